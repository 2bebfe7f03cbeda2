package com.zenterix.photopicker.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenterix.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * Picks photos from the gallery through the system's own picker (ACTION_GET_CONTENT of images). The activity
 * reads what was picked with PhotoPickerHelper.getPickedPaths(data). Several photos may be picked at once
 * (MULTI) while more than one more fits into the total beside the photos already chosen.
 */
public class PhotoPickerIntent extends Intent {

    private SelectModel selectModel = SelectModel.SINGLE;
    private int maxTotal = 1;
    private int selectedCount;

    public PhotoPickerIntent(Context context) {
        super(Intent.ACTION_GET_CONTENT);
        setType("image/*");
        addCategory(Intent.CATEGORY_OPENABLE);
    }

    public void setSelectModel(SelectModel selectModel) {
        this.selectModel = selectModel;
        updateMultiple();
    }

    /** The system picker has no camera tile (the camera is PhotoPickerHelper.getTakePhotoIntent). */
    public void setShowCamera(boolean showCamera) {
        if (showCamera) {
            throw new UnsupportedOperationException("the system picker offers no camera");
        }
    }

    public void setMaxTotal(int maxTotal) {
        this.maxTotal = maxTotal;
        updateMultiple();
    }

    /** The photos chosen before; they count towards the total. */
    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        selectedCount = selectedPaths == null ? 0 : selectedPaths.size();
        updateMultiple();
    }

    private void updateMultiple() {
        if (Build.VERSION.SDK_INT >= 18) {
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectModel == SelectModel.MULTI && maxTotal - selectedCount > 1);
        }
    }
}

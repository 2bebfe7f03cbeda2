/*
 * Builds a view intent for one photo out of a list. Whichever of setPhotoPaths and setCurrentItem
 * comes last sets the data, through PhotoPickerHelper.getUri.
 */
package com.zenterix.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.zenterix.photopicker.PhotoPickerHelper;

import java.io.File;
import java.util.ArrayList;

/** Shows one of the chosen photos (the current item) in the system's image viewer. */
public class PhotoPreviewIntent extends Intent {

    private final Context context;
    private ArrayList<String> photoPaths;
    private int currentItem;

    public PhotoPreviewIntent(Context context) {
        super(Intent.ACTION_VIEW);
        this.context = context;
        // The read grant lets the viewer open the FileProvider Uri that getUri returns on Android
        // 7 and later.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        updatePhoto();
    }

    public void setPhotoPaths(ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        updatePhoto();
    }

    private void updatePhoto() {
        // A null list or an index out of range leaves the data as it was, so the setters may come
        // in either order; index 2 of three paths shows the third.
        if (photoPaths != null && currentItem >= 0 && currentItem < photoPaths.size()) {
            setDataAndType(PhotoPickerHelper.getUri(context, new File(photoPaths.get(currentItem))), "image/*");
        }
    }
}

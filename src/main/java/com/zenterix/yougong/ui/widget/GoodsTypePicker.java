/*
 * Drives a wheel-based picker laid out inside a given root view. The constructor binds the title,
 * the OK and cancel buttons and the wheel data. The wheel's select callback then tracks the chosen
 * item, and OK hands that item to the caller's listener. After construction, setSelected can move
 * the wheel to an item matched by name.
 */
package com.zenterix.yougong.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.xue.support.model.WheelItem;
import com.xue.support.view.WheelView;

import java.util.ArrayList;

public class GoodsTypePicker {
    private View rootView;
    private ArrayList<WheelItem> items;
    private WheelView wheelView;
    private GoodsTypeActionListener callback;
    /**
     * Starts as the first item and changes on a wheel selection or on setSelected; OK passes this
     * value to onOk.
     */
    private WheelItem selectedItem;
    private int selectedIndex;

    public GoodsTypePicker(View rootView, ArrayList<WheelItem> items, String title, GoodsTypeActionListener callback){
        this.rootView = rootView;
        this.items = items;
        this.callback = callback;

        bindViews(title);
    }

    private void bindViews(String title) {
        wheelView = (WheelView) rootView.findViewById(R.id.type_picker_dialog);
        ((TextView) rootView.findViewById(R.id.title)).setText(title);

        rootView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOk(selectedItem);
            }
        });

        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
            }
        });

        wheelView.setData(items);
        wheelView.setDefault(0);
        // Seeded to match setDefault(0), so pressing OK before any scrolling reports the first
        // item; an empty list throws an IndexOutOfBoundsException here.
        selectedItem = items.get(0);

        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int id, WheelItem item) {
                // Only settled selections update the state; onSelecting below fires while the
                // wheel scrolls and is ignored.
                selectedItem = item;
                selectedIndex = id;
            }

            @Override
            public void onSelecting(int id, WheelItem item) {

            }
        });
    }

    public void setSelected(WheelItem selectedType){
        // With a null argument or no name match, the current selection stays as it is.
        if (selectedType != null){
            int size = items.size();
            for(int i=0;i<size;i++){
                // Compares names rather than references, so a separately built item with the same
                // name still matches; with duplicate names the last match wins because the loop
                // never breaks.
                if(selectedType.getName().equals(items.get(i).getName())){
                    wheelView.setDefault(i);
                    selectedItem = items.get(i);
                }
            }
        }
    }

    public interface GoodsTypeActionListener {
        void onCancel();

        void onOk(WheelItem selectedGoodsTypeId);
    }

    public interface GoodsTypeSelectListener {
        void onGoodsTypeSelected(WheelItem item);
    }
}

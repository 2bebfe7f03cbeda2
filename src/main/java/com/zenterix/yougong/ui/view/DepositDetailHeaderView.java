/*
 * Vertical header for a deposit detail screen with the deposit id, a time line and an embedded
 * AddressSelector. Construction sets the orientation, inflates the layout into this view and
 * caches the three children. setAddress and setInfo then write into them, and both need
 * construction to have finished.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Address;

public class DepositDetailHeaderView extends LinearLayout {

    private AppCompatTextView depositIdView;
    private AppCompatTextView timeView;
    private AddressSelector addressSelector;

    public DepositDetailHeaderView(Context context){
        this(context, null);
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DepositDetailHeaderView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public DepositDetailHeaderView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Orientation is set before inflating so the inflated children stack vertically instead of
        // in LinearLayout's default horizontal row.
        setOrientation(LinearLayout.VERTICAL);
        ViewUtils.inflate(getContext(), R.layout.deposit_detail_header, this, true);
        depositIdView = (AppCompatTextView)findViewById(R.id.deposit_detail_head_depositId);
        timeView = (AppCompatTextView)findViewById(R.id.deposit_detail_head_time);
        addressSelector = (AddressSelector)findViewById(R.id.address_selector);
    }

    public void setAddress(Address addr){
        addressSelector.setAddress(addr, false);
    }

    public void setInfo(String depositId, String time){
        // Unlike the footer, there is no empty check here: Java concatenation turns a null
        // depositId into the text null after the fixed label, and time goes to setText unchanged.
        depositIdView.setText("退单号：" + depositId);
        timeView.setText(time);
    }
}

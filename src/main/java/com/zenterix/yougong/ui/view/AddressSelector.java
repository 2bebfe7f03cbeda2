/*
 * Shows a delivery address header that displays either a contact name, phone and detail line, or a
 * placeholder when there is no address. AddressSelector inflates the layout into itself and hands
 * the views to AddressHolder. AddressHolder does the binding and, when made clickable, opens the
 * address list screen on tap. Through its constructor and init, AddressHolder can also wrap
 * another root whose layout holds the same view ids.
 */
package com.zenterix.yougong.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.ui.activity.AddressListActivity;

public class AddressSelector extends LinearLayout {

    private AddressHolder holder;

    public AddressSelector(Context context) {
        super(context);
        initView();
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddressSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        ViewUtils.inflate(getContext(), R.layout.address_selector, this, true);
        holder = new AddressHolder(this);
        holder.bindViews();
    }

    public void setAddress(Address address, boolean click) {
        holder.bind(address, click);
    }

    public static class AddressHolder implements View.OnClickListener {
        private View root;

        private View addressLayout;
        private View noAddressView;
        private AppCompatTextView nameText;
        private AppCompatTextView phoneText;
        private AppCompatTextView detailText;
        private View arrowView;

        private Address address;

        public AddressHolder(View root) {
            this.root = root;
        }


        /**
         * Must run before bind, which dereferences every view field; AddressSelector calls it in
         * initView and outside callers reach it through init.
         */
        private void bindViews() {
            addressLayout = root.findViewById(R.id.header_address);
            noAddressView = root.findViewById(R.id.header_address_none);
            nameText = (AppCompatTextView) root.findViewById(R.id.header_address_name);
            phoneText = (AppCompatTextView) root.findViewById(R.id.header_address_phone);
            detailText = (AppCompatTextView) root.findViewById(R.id.header_address_detail);
            arrowView = root.findViewById(R.id.header_address_arrow);
        }

        public void init() {
            bindViews();
        }

        /**
         * The stored address used on click is replaced only by a non-null argument, so after a
         * null call a tap still opens the list with the earlier address. The arrow view and
         * addressLayout are not touched in the null branch.
         */
        public void bind(Address address, boolean clickable) {
            if (address == null) {
                noAddressView.setVisibility(VISIBLE);
                nameText.setVisibility(GONE);
                phoneText.setVisibility(GONE);
                detailText.setVisibility(GONE);
            } else {
                this.address = address;
                nameText.setText(this.address.getContactName());
                phoneText.setText(this.address.getContactPhone());
                detailText.setText(this.address.getAddressDetail());
                noAddressView.setVisibility(GONE);
                nameText.setVisibility(VISIBLE);
                phoneText.setVisibility(VISIBLE);
                detailText.setVisibility(VISIBLE);
            }
            // clickable only ever turns the arrow, selector background and listener on; passing
            // false leaves whatever an earlier call set.
            if (clickable) {
                arrowView.setVisibility(VISIBLE);
                addressLayout.setBackgroundResource(R.drawable.white_selector);
                addressLayout.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Only a root whose context is an Activity can start the list screen; with any other
            // context the tap does nothing. The address passed is null if none was ever bound.
            if (v == addressLayout && root.getContext() instanceof Activity) {
                AddressListActivity.start((Activity) root.getContext(), 2, address);
            }
        }
    }
}

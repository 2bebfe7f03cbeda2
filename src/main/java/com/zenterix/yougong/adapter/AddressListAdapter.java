/*
 * Supplies the rows of an address list to a RecyclerView from an AddressListBean, which must be
 * handed in through setAddressList before any row appears. The create and bind callbacks pass
 * through typed helper methods to an inner view holder, which fills one row per address. A row's
 * click depends on the address being open and on the host: an AddressListActivity whose editing
 * flag is set gets the chosen address back as a result, and any other host opens
 * EditAddressActivity. The public selectedAddressId is read during binding to mark the checked
 * row.
 */
package com.zenterix.yougong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.AddressConfig;
import com.zenterix.yougong.bean.AddressListBean;
import com.zenterix.yougong.tool.RegionPicker;
import com.zenterix.yougong.ui.activity.AddressListActivity;
import com.zenterix.yougong.ui.activity.EditAddressActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;

import java.util.ArrayList;

public class AddressListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * In editing mode each open row compares this id with its own address id, so it must be
     * non-null before such rows bind.
     */
    public  String   selectedAddressId;

    public AddressListAdapter(Activity activity) {
        this.activity = activity;
    }

    private AddressListBean addressList;
    @Override
    public int getItemCount() {
        // Stays 0 until setAddressList supplies a bean, so nothing is bound before that.
        return addressList == null ? 0 : addressList.size();
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_list_item, parent, false);
        return new AddressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindAddress((AddressViewHolder) holder, position);
    }

    public void bindAddress(AddressViewHolder holder, final int position) {
        holder.bind(position);
    }

    /**
     * Only stores the bean and does not notify the RecyclerView, so the caller must notify it for
     * the list to redraw.
     */
    public void setAddressList(AddressListBean addressList) {
        this.addressList = addressList;
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        View               checkIcon;
        View               arrowIcon;
        AppCompatTextView  nameText;
        AppCompatTextView  phoneText;
        AppCompatTextView  defaultText;
        AppCompatTextView detailText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.address_check);
            arrowIcon = itemView.findViewById(R.id.address_arrow);
            nameText = (AppCompatTextView) itemView.findViewById(R.id.address_name);
            phoneText = (AppCompatTextView) itemView.findViewById(R.id.address_phone);
            defaultText = (AppCompatTextView) itemView.findViewById(R.id.address_default);
            detailText = (AppCompatTextView) itemView.findViewById(R.id.address_detail);
        }

        /**
         * Sends the address back as a JSON string under the "address" extra with RESULT_OK, then
         * closes the host activity so the caller receives it.
         */
        private void selectAddress(int position, Address address) {
            Intent intent = new Intent();
            intent.putExtra("address", address.toJsonString());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

        public void bind(final int position) {
            // Only the last row gets the footer tag, so DividerDecoration can tell it apart; with
            // 5 items only position 4 is tagged. Other rows clear the tag because recycled holders
            // may still carry it.
            if (position == getItemCount() - 1) {
                itemView.setTag(new DividerDecoration.FooterTag());
            } else {
                itemView.setTag(null);
            }
            final Address address = addressList.get(position);
            nameText.setText(address.getContactName());
            phoneText.setText(address.getContactPhone());
            defaultText.setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
            // Both icons are hidden first because holders are reused; the open-address branch
            // below shows the one it needs.
            checkIcon.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            // The detail line is the formatted province, city and county name followed directly by
            // the street address.
            detailText.setText(RegionPicker.formatName(address.getProvinceName(),
                    address.getCityName(), address.getCountyName()) + address.getAddress());
            // A closed address has its texts disabled and its row made non-clickable.
            if (!address.isOpen()) {
                nameText.setEnabled(false);
                phoneText.setEnabled(false);
                detailText.setEnabled(false);
                itemView.setClickable(false);
            } else {
                nameText.setEnabled(true);
                phoneText.setEnabled(true);
                detailText.setEnabled(true);
                itemView.setClickable(true);
                // Only an AddressListActivity with editing set turns a row click into picking the
                // address.
                if (activity instanceof AddressListActivity && ((AddressListActivity) activity).editing) {
                    checkIcon.setVisibility(View.VISIBLE);
                    checkIcon.setSelected(selectedAddressId.equals(address.getAddressId()));
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectAddress(position, address);
                        }
                    });
                } else {
                    arrowIcon.setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AddressConfig config = addressList.getAddressConfig();
                            // A missing config or missing list gives null; otherwise the list is
                            // copied into a new ArrayList for the edit screen.
                            ArrayList dateTypes = config == null ? null : config.getDateType() == null ? null : new ArrayList<>(config.getDateType());
                            ArrayList timeTypes = config == null ? null : config.getTimeTypes() == null ? null : new ArrayList<>(config.getTimeTypes());
                            // -1 is passed as the source when there is no config.
                            int source = config == null ? -1 : config.getActionType();
                            EditAddressActivity.start(activity, addressList.get(position), dateTypes, timeTypes, source);
                        }
                    });
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }
}

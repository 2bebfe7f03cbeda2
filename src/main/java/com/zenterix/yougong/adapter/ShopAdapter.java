/*
 * Shows a list of shop addresses in a RecyclerView, one inflated item row per Address.
 * onCreateViewHolder inflates a row and looks up its text views once, and onBindViewHolder fills
 * them and attaches a click listener. A click on a row whose status is "4" shows a one-button
 * dialog and stays put; any other status opens ShopDetailsActivity for that address id.
 * setAddresses swaps in a new list and redraws every row.
 */
package com.zenterix.yougong.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.activity.ShopDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter {

    /**
     * Never null after the constructor or setAddresses, since both substitute an empty list for
     * null. The caller's list is kept by reference, so later outside changes appear only once the
     * adapter is notified.
     */
    private List<Address> addresses;

    public ShopAdapter(List<Address> addresses) {
        this.addresses = addresses == null? new ArrayList<com.zenterix.yougong.bean.Address>() : addresses;
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0: addresses.size() ;
    }

    public ShopHolder createHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params while leaving
        // attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false);
        return new ShopHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ShopHolder.
        bindHolder((ShopHolder) holder, position);

    }

    public void bindHolder(final ShopHolder holder, int position) {
        final Address address = addresses.get(position);
        holder.bindAddress(address);
        // A new listener is set on every bind, so a recycled row always acts on the address at its
        // current position rather than one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //门店状态为4，无法进入门店页
                if("4".equals(address.getStatus())){
                    // The item view's context is cast to Activity, so this needs the list to be
                    // hosted directly in an Activity. The return below keeps the details page from
                    // opening after the dialog.
                    DialogHelper.showSingleButtonDialog((Activity)holder.itemView.getContext(),"提示","您的门店已暂停营业，请联系客服400-000-0000","确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },true);
                    return;
                }

                //进入门店详情页
                ShopDetailsActivity.launchWithAddressId(holder.itemView.getContext(), 1,address.getAddressId());
            }
        });
    }

    public void setAddresses(List<com.zenterix.yougong.bean.Address> addresses) {
        this.addresses = addresses==null? new ArrayList<com.zenterix.yougong.bean.Address>() : addresses;
        // Redraws every row, because no finer change information is available when the whole list
        // is replaced.
        notifyDataSetChanged();
    }

    class ShopHolder extends RecyclerView.ViewHolder{

        private TextView marketNameText;
        private TextView statusText;
        private TextView userText;
        private TextView phoneText;
        private TextView addressText;
        private TextView defaultText;


        public ShopHolder(View view) {
            super(view);
            findViews(view);
        }

        private void findViews(View view) {
            marketNameText = (TextView) view.findViewById(R.id.tv_name_shop_item);
            statusText = (TextView) view.findViewById(R.id.tv_status_shop_item);
            userText = (TextView) view.findViewById(R.id.tv_user_shop_item);
            phoneText = (TextView) view.findViewById(R.id.tv_phone_shop_item);
            addressText = (TextView) view.findViewById(R.id.tv_address_shop_item);
            defaultText = (TextView) view.findViewById(R.id.tv_default_shop_item);
        }

        /**
         * Every call sets the text, the status colour and the default marker's visibility, so a
         * recycled row keeps nothing from the address it showed before. Status colours: "1" and
         * "7" use c_ea5500, "4" and "5" use c_FE4D4D, "3" uses green_light, and anything else
         * falls back to c_333333.
         */
        public void bindAddress(Address address) {
            marketNameText.setText(address.getMarketName());
            statusText.setText(address.getStatusName());
            switch (address.getStatus()) {
                case "1": statusText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.c_ea5500)); break;
                case "3": statusText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.green_light)); break;
                case "4": statusText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.c_FE4D4D)); break;
                case "5": statusText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.c_FE4D4D)); break;
                case "7": statusText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.c_ea5500)); break;
                default: statusText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.c_333333)); break;
            }
            userText.setText(address.getContactName());
            phoneText.setText(address.getContactPhone());
            addressText.setText(address.getAddressDetail());
            // GONE rather than INVISIBLE, so non-default rows take up no space for the marker.
            defaultText.setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
        }
    }
}

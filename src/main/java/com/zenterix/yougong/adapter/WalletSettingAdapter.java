/*
 * Shows a list of labelled menu entries, each with an icon chosen by matching its text, and sends
 * the tapped label to an OnItemClickListener. Two entries can show a new badge, driven by the
 * hasNewDeposit and hasNewService flags. Setting either flag rebinds every row, so the badge
 * updates at once.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.ui.widget.ClickDelegate;

import java.util.List;

public class WalletSettingAdapter extends RecyclerView.Adapter {
    /**
     * Entries are matched by exact text in bindItem, so a label must equal one of the case strings
     * to get an icon.
     */
    private List<String> items;
    private OnItemClickListener listener;
    /**
     * Both flags are read during bind: hasNewService for the ic_helper_zxkf entry and
     * hasNewDeposit for the ic_tools_tuiyajin entry.
     */
    private boolean hasNewService = false;
    private boolean hasNewDeposit = false;

    public WalletSettingAdapter(List<String> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SettingViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_setting_user, parent, false);
        SettingViewHolder holder = new SettingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SettingViewHolder) holder, position);
    }

    public class SettingViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private View newBadge;

        public SettingViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.img_setting_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_setting_item);
            newBadge = itemView.findViewById(R.id.view_has_new);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void bindItem(String item) {
            titleView.setText(item);
            // The badge is hidden first because holders are reused; only the two flagged entries
            // turn it back on.
            newBadge.setVisibility(View.GONE);
            // A switch on a String throws NullPointerException for a null item, so items must not
            // hold null. Text that matches no case leaves the icon unchanged.
            switch (item) {
                case "\u9000\u62bc\u91d1":
                    iconView.setImageResource(R.drawable.ic_tools_tuiyajin);
                    if (hasNewDeposit) {
                        newBadge.setVisibility(View.VISIBLE);
                    }
                    break;
                case "\u4f18\u60e0\u5238":
                    iconView.setImageResource(R.drawable.ic_tools_yhq);
                    break;
                case "\u73b0\u91d1\u5238":
                    iconView.setImageResource(R.drawable.ic_tools_xjq);
                    break;
                case "\u6536\u85cf":
                    iconView.setImageResource(R.drawable.ic_tools_shoucang);
                    break;
                case "\u95e8\u5e97\u7ba1\u7406":
                    iconView.setImageResource(R.drawable.ic_tools_dzgl);
                    break;
                case "\u9000\u6b3e\u67e5\u8be2":
                    iconView.setImageResource(R.drawable.ic_tools_tkcx);
                    break;
                case "\u4e0a\u65b0\u9700\u6c42":
                    iconView.setImageResource(R.drawable.ic_tools_sxxq);
                    break;

                case "\u5728\u7ebf\u5ba2\u670d":
                    iconView.setImageResource(R.drawable.ic_helper_zxkf);
                    if (hasNewService) {
                        newBadge.setVisibility(View.VISIBLE);
                    }
                    break;
                case "\u7535\u8bdd\u5ba2\u670d":
                    iconView.setImageResource(R.drawable.ic_helper_dhkf);
                    break;
                case "\u610f\u89c1\u53cd\u9988":
                    iconView.setImageResource(R.drawable.ic_helper_yjfk);
                    break;
                case "\u5e2e\u52a9":
                    iconView.setImageResource(R.drawable.ic_helper_bangzhu);
                    break;
            }
        }
    }

    public void bindHolder(SettingViewHolder holder, int position) {
        // The item is captured as final so the click listener reports this row's label. The
        // listener is replaced on each bind.
        final String item = items.get(position);
        holder.bindItem(item);
        holder.itemView.setOnClickListener(new ClickDelegate(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The listener passed to the constructor is called directly, so it must not be
                // null.
                listener.onItemClick(item);
            }
        }));
    }

    /**
     * Rebinds every row so the badge on the ic_helper_zxkf entry shows or hides.
     */
    public void setServiceNew(boolean hasNew) {
        this.hasNewService = hasNew;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so the badge on the ic_tools_tuiyajin entry shows or hides.
     */
    public void setDepositNew(boolean hasNew) {
        this.hasNewDeposit = hasNew;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }
}

/*
 * Lists wallet entries from a WalletDetailListPage, one row per entry showing the channel name,
 * time, change amount, money text and an optional order id. Rows are filled by bindHolder through
 * WalletDetailViewHolder.bindDetail. setPage only swaps the page reference and does not notify, so
 * the owner must refresh the list.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.DateFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.WalletDetail;
import com.zenterix.yougong.bean.WalletDetailListPage;

import java.text.ParseException;

public class WalletDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private WalletDetailListPage page;

    public WalletDetailAdapter(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getItemCount() {
        // A null page shows no rows.
        return page == null ? 0 : page.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public WalletDetailViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.wallet_detail_list_item, parent, false);
        WalletDetailViewHolder holder = new WalletDetailViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WalletDetailViewHolder) holder, position);
    }

    class WalletDetailViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView channelNameView;
        private AppCompatTextView timeView;
        private AppCompatTextView changeMoneyView;
        private AppCompatTextView moneyView;
        private AppCompatTextView orderIdView;

        public WalletDetailViewHolder(View itemView) {
            super(itemView);
            findViews();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Looks up each text view once per holder, so binding only sets text and visibility.
         */
        private void findViews() {
            channelNameView = (AppCompatTextView) itemView.findViewById(R.id.channel_name);
            timeView = (AppCompatTextView) itemView.findViewById(R.id.time);
            changeMoneyView = (AppCompatTextView) itemView.findViewById(R.id.change_money);
            moneyView = (AppCompatTextView) itemView.findViewById(R.id.money);
            orderIdView = (AppCompatTextView) itemView.findViewById(R.id.order_id);
        }

        public void bindDetail(WalletDetail detail) {
            // A null entry changes nothing in the row.
            if (detail != null) {
                channelNameView.setText(detail.getChannelName());
                try {
                    // Multiplying by 1000L treats getTime as seconds and keeps the millisecond
                    // product in long arithmetic, so 1500000000 becomes 1500000000000. If
                    // formatting throws ParseException, the stack trace is printed and the time
                    // view keeps its previous text.
                    timeView.setText(DateFormatter.format(detail.getTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                changeMoneyView.setText(detail.getChangeMoneyText());
                moneyView.setText(detail.getMoney());
                // A null or empty order id hides its view with GONE so it takes no space. A
                // present id must be made VISIBLE again, because the holder may have hidden the
                // view for an earlier row.
                if (!TextUtils.isEmpty(detail.getOrderId())) {
                    orderIdView.setText(detail.getOrderId());
                    orderIdView.setVisibility(View.VISIBLE);
                } else {
                    orderIdView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void bindHolder(WalletDetailViewHolder holder, int position) {
        // Needs a non-null page whenever rows exist. getItemCount is 0 otherwise, so this is not
        // called then.
        holder.bindDetail(page.get(position));
    }

    public void setPage(WalletDetailListPage page) {
        this.page = page;
    }
}

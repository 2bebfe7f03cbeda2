/*
 * Shows a page of refund orders in a RecyclerView, one row per OrderInfo taken from an
 * OrderListPage. The adapter inflates refund_list_item into a RefundViewHolder, which looks up its
 * views once and refills them on every bind: price, an optional type label, creation time, up to
 * three product images, item count, and a status whose colour depends on the status code. Tapping
 * the row body or the status detail opens RefundDetailActivity for the bound order. Every holder
 * uses the adapter's Context for colours and navigation, so clicks only do something when that
 * Context is an Activity.
 */
package com.zenterix.yougong.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.DateFormatter;
import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.ImageList;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.bean.OrderListPage;
import com.zenterix.yougong.ui.activity.RefundDetailActivity;
import com.xue.imagecache.ImageLoader;

import java.text.ParseException;

public class RefundListAdapter extends RecyclerView.Adapter {

    private OrderListPage orderPage;

    private Context context;

    public RefundListAdapter(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast always holds because createHolder returns a RefundViewHolder for every
        // viewType.
        bindItem((RefundViewHolder) holder, position);

    }

    @Override
    public int getItemCount() {
        // A null page counts as zero rows, so the list can be attached before any data arrives.
        return orderPage == null ? 0 : orderPage.size();
    }

    public RefundViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refund_list_item, parent, false);
        return new RefundViewHolder(view);
    }

    public void bindItem(RefundViewHolder holder, int position) {

        holder.bindOrder(orderPage.get(position));
    }

    /**
     * This only swaps the reference and makes no notify call, so the list redraws only after the
     * caller notifies the adapter.
     */
    public void setOrderPage(OrderListPage orderPage) {
        this.orderPage = orderPage;
    }

    class RefundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OrderInfo orderInfo;
        private AppCompatTextView totalPriceView;
        private AppCompatTextView typeView;
        private AppCompatTextView timeView;
        private AppCompatImageView image1View;
        private AppCompatImageView image2View;
        private AppCompatImageView image3View;
        private AppCompatTextView descView;
        private AppCompatTextView stateTextView;
        private AppCompatTextView stateDetailView;
        private View mainView;

        public RefundViewHolder(View itemView) {
            super(itemView);
            bindViews();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void bindViews() {
            totalPriceView = (AppCompatTextView) itemView.findViewById(R.id.refund_item_total_price);
            typeView = (AppCompatTextView) itemView.findViewById(R.id.refund_item_type);
            timeView = (AppCompatTextView) itemView.findViewById(R.id.refund_item_time);
            image1View = (AppCompatImageView) itemView.findViewById(R.id.refund_item_image1);
            image2View = (AppCompatImageView) itemView.findViewById(R.id.refund_item_image2);
            image3View = (AppCompatImageView) itemView.findViewById(R.id.refund_item_image3);
            descView = (AppCompatTextView) itemView.findViewById(R.id.refund_item_desc);
            stateTextView = (AppCompatTextView) itemView.findViewById(R.id.refund_item_state_text);
            stateDetailView = (AppCompatTextView) itemView.findViewById(R.id.refund_item_state_detail);

            mainView = itemView.findViewById(R.id.refund_item_main);

            mainView.setOnClickListener(this);
            stateDetailView.setOnClickListener(this);
        }

        public void bindOrder(OrderInfo orderInfo) {
            // The order is stored before the null check. A null item therefore leaves the old view
            // contents in place but makes clicks do nothing.
            this.orderInfo = orderInfo;
            if (orderInfo == null) {
                return;
            }

            totalPriceView.setText("￥" + MoneyFormatter.format(orderInfo.getMoney()));

            if (orderInfo.getType() == 2) {
                typeView.setText("补单");
                typeView.setVisibility(View.VISIBLE);
            } else {
                typeView.setVisibility(View.GONE);
            }


            try {
                // Created time is treated as seconds and converted to milliseconds. The long cast
                // comes first so the multiplication is done in long arithmetic; for example,
                // 1,600,000,000 × 1000 would not fit in an int. A ParseException is only logged
                // and leaves the previous text.
                timeView.setText(DateFormatter.format(((long) orderInfo.getCreated_at()) * 1000l, "yyyy/MM/dd HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Holders are recycled, so all three slots are reset to the placeholder colour before
            // any loading. With a null image list they stay that way.
            image1View.setImageResource(R.color.white_light);
            image2View.setImageResource(R.color.white_light);
            image3View.setImageResource(R.color.white_light);

            ImageList imageList = orderInfo.getImageList();
            if (imageList != null) {
                // With at least one image, slots two and three are blanked and then refilled only
                // as far as the list reaches. Two images fill slots one and two and leave slot
                // three empty. An empty but non-null list leaves all three as placeholders.
                if (imageList.size() > 0) {
                    ImageLoader.load(itemView.getContext(), (Object) imageList.get(0).getDefaultImage(), R.color.white_light, R.color.white_light, image1View);
                    image2View.setImageDrawable(null);
                    image3View.setImageDrawable(null);
                }

                if (imageList.size() > 1) {
                    ImageLoader.load(itemView.getContext(), (Object) imageList.get(1).getDefaultImage(), R.color.white_light, R.color.white_light, image2View);

                }
                if (imageList.size() > 2) {
                    ImageLoader.load(itemView.getContext(), (Object) imageList.get(2).getDefaultImage(), R.color.white_light, R.color.white_light, image3View);
                }
            }

            // The SKU count is inserted as a string into the product_total_num format resource.
            descView.setText(String.format(itemView.getContext().getString(R.string.product_total_num), String.valueOf(orderInfo.getSkuCount())));


            stateTextView.setText(orderInfo.getStatusName());
            // Status 4 greys both the count and the status text, and any other status uses orange.
            // Both branches set the colour, so a recycled row never keeps the other state's
            // colour.
            if (orderInfo.getStatus() == 4) {
                descView.setTextColor(context.getResources().getColor(R.color.refund_grey_color));
                stateTextView.setTextColor(context.getResources().getColor(R.color.refund_grey_color));
            } else {
                descView.setTextColor(context.getResources().getColor(R.color.orange));
                stateTextView.setTextColor(context.getResources().getColor(R.color.orange));
            }
        }

        @Override
        public void onClick(View v) {
            // Both clickable views share this handler. Navigation also needs an Activity context,
            // because RefundDetailActivity.start takes an Activity.
            if((v == mainView || v == stateDetailView) && orderInfo != null){
                if(context instanceof Activity){
                    RefundDetailActivity.start((Activity) context,orderInfo.getOrderId(),orderInfo.getRefund_no());

                }
            }
        }
    }
}

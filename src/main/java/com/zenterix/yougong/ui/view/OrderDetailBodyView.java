/*
 * Lays out every package of an order page as a card. bindPage clears the view, then for each
 * OrderPageItem it inflates a card, wires the stored listeners into its footer and binds it
 * through an OrderItemHolder. Each holder fills a ProductSection, which picks one of four row
 * views per product and hides rows past a visible count until the expand button is tapped. For
 * shipped packages that button opens shipment details instead, and the comment link opens the
 * comment screen. The listener setters must be called before bindPage, because holders receive
 * them only when created.
 */
package com.zenterix.yougong.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.asyn.PayTask.PayStateListener;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.bean.OrderPage;
import com.zenterix.yougong.bean.OrderPageItem;
import com.zenterix.yougong.bean.OrderPageList;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.OrderProductList;
import com.zenterix.yougong.ui.activity.CommentActivity;
import com.zenterix.yougong.ui.activity.OrderDetailActivity.OrderType;
import com.zenterix.yougong.ui.activity.ShipDetailActivity;
import com.zenterix.yougong.ui.view.OrderDetailBodyFooter.ConfirmListener;
import com.zenterix.yougong.ui.view.OrderDetailBodyFooter.DelayPayListener;

import java.util.ArrayList;

public class OrderDetailBodyView extends LinearLayout {

    /**
     * Passed to each card's footer only during bindPage, so changing it later does not reach cards
     * already built.
     */
    private ConfirmListener confirmListener;
    private PayStateListener payStateListener;
    private DelayPayListener delayPayListener;

    /**
     * Read by each holder and by each ProductSection constructor to choose labels and the visible
     * row count, so bindPage sets it before building cards.
     */
    private OrderType orderType;

    /**
     * Holder of the card bound last, read by getProtocol.
     */
    private OrderItemHolder lastItemHolder;

    public OrderDetailBodyView(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public OrderDetailBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void bindPage(OrderPage page, OrderType orderType) {
        this.orderType = orderType;
        // Drops cards from any previous bind, so repeated calls replace the content rather than
        // append to it.
        removeAllViews();
        OrderPageList orderPageItems = page.getOrderPageItems();

        if (orderPageItems != null) {
            for (int i = 0; i < orderPageItems.size(); i++) {
                // Inflated with attachToRoot false and added by hand, so the holder can be built
                // and given its listeners before the card joins this view.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_list_body, this, false);
                OrderItemHolder holder = new OrderItemHolder(itemView);
                holder.setPayStateListener(payStateListener);
                holder.setDelayPayListener(delayPayListener);
                holder.setConfirmListener(confirmListener);
                addView(itemView);
                // Bound after addView with its list position, which becomes the shown package
                // number (index 0 shows 1).
                holder.bind(orderPageItems.get(i), i);
                lastItemHolder = holder;
            }
        }
    }

    /**
     * Reports the footer protocol of the last card only, or null before any card has been bound.
     */
    public String getProtocol(){
        return lastItemHolder == null ? null : lastItemHolder.getProtocol();
    }


    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;

    }

    public void setDelayPayListener(DelayPayListener delayPayListener) {
        this.delayPayListener = delayPayListener;

    }

    public void setPayStateListener(PayStateListener payStateListener) {
        this.payStateListener = payStateListener;
    }

    /**
     * Holds one card's views and state; as an inner class it reads orderType and getContext from
     * the enclosing view.
     */
    private class OrderItemHolder implements View.OnClickListener {

        /**
         * Taken from the order's extended status in bind; when true, at most two rows are built
         * and the expand button links to shipment details.
         */
        private boolean shipped;
        private String orderId;

        private View itemView;
        private LinearLayout container;
        private AppCompatTextView indexText;
        private AppCompatTextView numText;
        private View moreView;
        private AppCompatTextView expandButton;
        private AppCompatTextView statusText;
        private View commentView;

        private OrderDetailBodyFooter footer;

        /**
         * Starts false for each new holder, and bindPage builds new holders every time, so each
         * bind starts collapsed.
         */
        private boolean expanded;

        private ProductSection productSection;

        public OrderItemHolder(View itemView) {
            this.itemView = itemView;
            moreView = itemView.findViewById(R.id.order_list_item_more);
            expandButton = (AppCompatTextView) itemView.findViewById(R.id.order_list_item_more_expand);
            statusText = (AppCompatTextView) itemView.findViewById(R.id.order_list_item_more_status);
            commentView = itemView.findViewById(R.id.order_list_item_more_comment);

            container = (LinearLayout) itemView.findViewById(R.id.order_list_item_container);

            indexText = (AppCompatTextView) itemView.findViewById(R.id.order_list_item_index);
            numText = (AppCompatTextView) itemView.findViewById(R.id.order_list_item_num);
            footer = (OrderDetailBodyFooter) itemView.findViewById(R.id.footer);

            commentView.setOnClickListener(this);
            expandButton.setOnClickListener(this);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * An empty status name hides the status text; the comment link follows showComment.
         */
        private void updateStatus(String name, boolean showComment) {
            if (!TextUtils.isEmpty(name)) {
                statusText.setText(name);
                statusText.setVisibility(VISIBLE);
            } else {
                statusText.setVisibility(GONE);
            }
            commentView.setVisibility(showComment ? VISIBLE : GONE);
        }

        public String getProtocol(){
            return footer.getProtocol();
        }

        public void setPayStateListener(PayStateListener payStateListener) {
            footer.setPayStateListener(payStateListener);
        }

        public void bind(OrderPageItem item, int packageIndex) {
            boolean showComment = false;
            // Without order info or extended status, shipped and showComment stay false, so the
            // card is handled as not shipped.
            if (item.getOrderInfo() != null && item.getOrderInfo().getExtendStatus() != null) {
                shipped = item.getOrderInfo().getExtendStatus().isShipped();
                showComment = item.getOrderInfo().getExtendStatus().canComment();
            }
            orderId = item.getOrderInfo() != null ? item.getOrderInfo().getOrderId() : null;

            // Created on each bind; it reads the outer orderType for its visible count, and
            // shipped doubles as its collapsed flag.
            productSection = new ProductSection(container, shipped);

            OrderInfo orderInfo = item.getOrderInfo();
            OrderProductList productList = item.getOrderProductList();

            if (orderInfo != null) {
                footer.bindOrderInfo(item.getOrderInfo(), orderType);
                numText.setText(String.format(getResources().getString(R.string.product_total_num), String.valueOf(orderInfo.getSkuCount())));
                // Status and comment visibility are set only when order info exists, and the
                // visibility check further down relies on this.
                updateStatus(orderInfo.getShippingStatusName(), showComment);
            }

            if (productList != null) {
                productSection.addProducts(productList);

                if (shipped) {
                    moreView.setVisibility(VISIBLE);
                    expandButton.setVisibility(VISIBLE);
                    expandButton.setText("查看详情");
                } else {
                    expandButton.setText(expanded ? "收起全部" : "查看全部");

                    // A normal order with 5 products has visibleCount 2, so 5 > 2 shows the
                    // button. With 2 products the else branch runs, and the bar stays only if
                    // status or comment is visible.
                    if (productList.size() > productSection.visibleCount) {
                        moreView.setVisibility(VISIBLE);
                        expandButton.setVisibility(VISIBLE);
                    } else {
                        // Submit pages hide the whole bar and leave the expand button's own
                        // visibility as it was.
                        if (orderType == OrderType.Submit) {
                            moreView.setVisibility(View.GONE);
                        } else {
                            expandButton.setVisibility(View.GONE);
                            moreView.setVisibility(statusText.getVisibility() == VISIBLE || commentView.getVisibility() == VISIBLE ? VISIBLE : GONE);
                        }
                    }
                }

                if (orderType == OrderType.Submit) {
                    indexText.setText("商品清单");
                } else {
                    // Packages are numbered from one, so index 2 shows 配送3.
                    indexText.setText("配送" + (packageIndex + 1));
                }
            }
        }

        public void setConfirmListener(ConfirmListener confirmListener) {
            footer.setConfirmListener(confirmListener);
        }

        public void setDelayPayListener(DelayPayListener delayPayListener) {
            footer.setDelayPayListener(delayPayListener);
        }


        @Override
        public void onClick(View v) {
            if (v == expandButton) {
                // Shipped cards navigate away instead of toggling rows; an empty order id makes
                // the tap do nothing.
                if (shipped) {
                    if (!TextUtils.isEmpty(orderId)) {
                        ShipDetailActivity.start(getContext(), orderId);
                    }
                } else {
                    expanded = !expanded;
                    expandButton.setText(expanded ? "收起全部" : "查看全部");
                    // Only rows beyond visibleCount change; the first visibleCount rows stay
                    // visible.
                    productSection.setExtraVisible(expanded);
                }
            } else if (v == commentView) {
                if (!TextUtils.isEmpty(orderId)) {
                    // Casts the view's context to Activity to match startForResult's parameter;
                    // the comment screen is keyed by order id.
                    CommentActivity.startForResult((Activity) v.getContext(), orderId);
                }
            }
        }
    }

    /**
     * Builds product rows into one card's container and controls which are visible. productViews
     * keeps the rows in list order, so rows from index visibleCount onward are the extra ones.
     */
    private class ProductSection {

        private final int collapsedCount = 2;
        private final int submitCount = 4;
        /**
         * Overwritten in the constructor: 4 for submit pages, 2 otherwise.
         */
        public int visibleCount = collapsedCount;

        private ArrayList<View> productViews;
        private LinearLayout container;
        /**
         * When true, addProducts stops after collapsedCount products, so at most two rows are
         * built.
         */
        private boolean collapsed;

        public ProductSection(LinearLayout container, boolean collapsed) {
            createViewList();
            this.container = container;
            visibleCount = orderType == OrderType.Submit ? submitCount : collapsedCount;
            this.collapsed = collapsed;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void createViewList() {
            productViews = new ArrayList<View>();
        }

        public void addProducts(OrderProductList productList) {
            if (productList != null) {
                for (int i = 0; i < productList.size(); i++) {
                    // A shipped package with 5 products builds rows for indices 0 and 1 only.
                    if (collapsed && i >= collapsedCount) break;
                    OrderProduct product = productList.get(i);
                    // Chooses between four row types: package or single product, each with a Plus
                    // variant used when weigh info exists and marks a weighing zone.
                    if (product.isPackageFlag()) {
                        if(product.getWeighInfo() != null && product.getWeighInfo().getIsWeighZone()){
                            OrderDetailBodyPackageViewPlus packageView = new OrderDetailBodyPackageViewPlus(getContext());

                            packageView.bindProduct(product);
                            container.addView(packageView);
                            productViews.add(packageView);
                        }else{
                            OrderDetailBodyPackageView packageView = new OrderDetailBodyPackageView(getContext());
                            packageView.bindProduct(product);
                            container.addView(packageView);
                            productViews.add(packageView);
                        }
                    } else {
                        if(product.getWeighInfo() != null && product.getWeighInfo().getIsWeighZone()){
                            OrderDetailBodyProductViewPlus productView = new OrderDetailBodyProductViewPlus(getContext());
                            productView.bindProduct(product);
                            container.addView(productView);
                            productViews.add(productView);
                        }else{
                            OrderDetailBodyProductView productView = new OrderDetailBodyProductView(getContext());
                            productView.bindProduct(product);
                            container.addView(productView);
                            productViews.add(productView);
                        }
                    }
                }

                // Hides the extra rows after building them. A submit page with 6 products keeps
                // rows 0 to 3 and hides 4 and 5, while 3 products (below 4) skip this call.
                if (productList.size() >= visibleCount) {
                    setExtraVisible(false);
                }
            }
        }

        public void setExtraVisible(boolean visible) {
            // Does nothing unless more rows exist than visibleCount; a shipped card's two rows
            // against visibleCount 2 stay as they are.
            if (productViews != null && productViews.size() > visibleCount) {
                for (int i = visibleCount; i < productViews.size(); i++) {
                    productViews.get(i).setVisibility(visible ? VISIBLE : GONE);
                }
            }
        }
    }
}

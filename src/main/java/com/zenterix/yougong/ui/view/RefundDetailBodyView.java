/*
 * Builds the body of a refund detail page. bindPage inflates one refund_detail_list_body item per
 * OrderPageItem, and a BodyItemHolder fills each one with the page's shared refund info and tips.
 * Each holder hands its products to a ProductSection, which adds product or package views to the
 * item's container and hides those past the first two. When the refund order is marked extended,
 * only two products get views and the toggle opens RefundGoodActivity with the full list instead
 * of expanding in place.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.bean.OrderPage;
import com.zenterix.yougong.bean.OrderPageItem;
import com.zenterix.yougong.bean.OrderPageList;
import com.zenterix.yougong.bean.OrderProductList;
import com.zenterix.yougong.ui.activity.RefundGoodActivity;

import java.util.ArrayList;

public class RefundDetailBodyView extends LinearLayout{

    public RefundDetailBodyView(Context context) {
        super(context);
        initViews();
    }

    public RefundDetailBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RefundDetailBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){

    }

    /**
     * Clears earlier children first, so rebinding replaces items rather than appending them. page
     * must be non-null, and a null item list leaves the view empty. Each item is inflated with
     * attachToRoot false and then added explicitly, and its holder stays reachable as the click
     * listener of its toggle.
     */
    public void bindPage(OrderPage page){

        removeAllViews();

        OrderPageList pageList = page.getOrderPageItems();

        if(pageList != null){

            for (int i = 0;i < pageList.size();i ++){
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.refund_detail_list_body,this,false);
                BodyItemHolder holder = new BodyItemHolder(itemView);
                addView(itemView);
                holder.bindItem(pageList.get(i),i,page.getRefundInfo(),page.getTips());
            }
        }

    }


    /**
     * Holds one item's views and state: expanded tracks the in-place toggle, while extended marks
     * orders whose products are browsed on another screen.
     */
    private class BodyItemHolder implements View.OnClickListener{

        private LinearLayout productContainer;
        private AppCompatTextView expandText;
        private AppCompatTextView indexText;
        private AppCompatTextView numText;
        private RefundDetailBodyFooter footer;
        private View itemView;
        private View moreContainer;
        private ProductSection productSection;
        private OrderProductList productList;
        private boolean expanded;
        private String orderId;
        private boolean extended;

        public BodyItemHolder(View itemView){
            this.itemView = itemView;
            moreContainer = itemView.findViewById(R.id.refund_list_item_more);
            expandText = (AppCompatTextView) itemView.findViewById(R.id.refund_list_item_more_expand);
            productContainer = (LinearLayout) itemView.findViewById(R.id.refund_list_item_container);
            indexText = (AppCompatTextView) itemView.findViewById(R.id.refund_list_item_index);
            numText = (AppCompatTextView) itemView.findViewById(R.id.refund_list_item_num);
            footer = (RefundDetailBodyFooter) itemView.findViewById(R.id.footer);
            expandText.setOnClickListener(this);

        }

        /**
         * Order fields feed extended, orderId, the footer and the SKU count; with a null order
         * these stay unset and the footer is not bound. The ProductSection is created only after
         * extended is known, since that flag decides how many products get views.
         */
        public void bindItem(OrderPageItem pageItem,int position, OrderInfo order, String tips){

            if(order != null && order.getExtendStatus() != null){
                extended = order.getExtendStatus().isExtended();
            }
            orderId = order != null ? order.getOrderId() : null;
            productSection = new ProductSection(productContainer,extended);
            productList = pageItem.getOrderProductList();

            if(order != null){
                footer.bindOrder(order,tips);
                numText.setText(String.format(getResources().getString(R.string.product_total_num), String.valueOf(order.getSkuCount())));
            }


            if(productList != null){

                productSection.addProducts(productList);
                if(extended){
                    // the full list is shown on a separate screen
                    moreContainer.setVisibility(VISIBLE);
                    expandText.setVisibility(VISIBLE);
                    expandText.setText("查看详情");
                }else{
                    // Example without extension: five products give five views with the last three
                    // hidden and the button reading 查看全部, whereas two products give no button,
                    // since 2 is not above visibleCount.
                    expandText.setText(expanded ? "收起全部" : "查看全部");
                    if(productList.size() > productSection.visibleCount){
                        moreContainer.setVisibility(VISIBLE);
                        expandText.setVisibility(VISIBLE);
                    }else{
                        expandText.setVisibility(GONE);
                        moreContainer.setVisibility(GONE);
                    }
                }

            }
        }


        @Override
        public void onClick(View view) {
            if(view == expandText){
                // Extended orders open the full list elsewhere. Otherwise the flag flips and the
                // extra views are shown or hidden, so a second tap hides products three onward
                // again.
                if(extended){
                    RefundGoodActivity.start(getContext(),productList);
                }else{
                    expanded = !expanded;
                    expandText.setText(expanded ? "收起全部" : "查看全部");
                    productSection.setExtraVisible(expanded);
                }
            }
        }
    }


    /**
     * Owns the product views of one item; visibleCount is public so that the holder can compare
     * the product count against it.
     */
    private class ProductSection {

        private final int initialCount = 2;
        private ArrayList<View> productViews;
        private LinearLayout container;
        private boolean expandable;
        public int visibleCount = initialCount;

        public ProductSection(LinearLayout container,boolean expandable){
            initList();
            this.container = container;
            visibleCount = initialCount;
            this.expandable = expandable;
        }

        private void initList(){
            productViews = new ArrayList<View>();
        }

        /**
         * Package entries get an OrderDetailBodyPackageView and others an
         * OrderDetailBodyProductView. Each view is added both to the container and to
         * productViews, so list positions match product positions.
         */
        public void addProducts(OrderProductList products){

            if(products != null){
                // when expandable, only the first products are added at all
                for (int i = 0;i < products.size() && (!expandable || i < initialCount);i ++){

                    if(products.get(i).isPackageFlag()){
                        OrderDetailBodyPackageView packageView = new OrderDetailBodyPackageView(getContext());
                        packageView.bindProduct(products.get(i));
                        container.addView(packageView);
                        productViews.add(packageView);
                    }else{
                        OrderDetailBodyProductView productView = new OrderDetailBodyProductView(getContext());
                        productView.bindProduct(products.get(i));
                        container.addView(productView);
                        productViews.add(productView);
                    }

                }

                // Hides the views past visibleCount right after adding them; setExtraVisible does
                // nothing when there are visibleCount views or fewer.
                if(products.size() >= visibleCount){
                    setExtraVisible(false);
                }
            }
        }

        public void setExtraVisible(boolean visible){
            if(productViews != null && productViews.size() > visibleCount){
                for (int i = visibleCount;i < productViews.size();i ++){
                    productViews.get(i).setVisibility(visible ? VISIBLE :GONE);
                }
            }
        }
    }

}

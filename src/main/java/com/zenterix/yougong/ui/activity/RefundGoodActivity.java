/*
 * Lists the products of a refund. The launcher puts a product list into the intent, and
 * initContent reads it back as an ArrayList of OrderProduct, finds the container and sets the back
 * arrow. A small builder then adds one row view per product to the container. Package entries get
 * a package view and all other entries a plain product view, each bound to its own product.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.OrderProductList;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.OrderDetailBodyPackageView;
import com.zenterix.yougong.ui.view.OrderDetailBodyProductView;

import java.util.ArrayList;

public class RefundGoodActivity extends BaseActivity {

	private LinearLayout itemContainer;
	private Toolbar toolbar;
	private ArrayList<OrderProduct> productList;
	private ProductViewBuilder productViewBuilder;

	/**
	 * The extra is read back with a cast to ArrayList<OrderProduct>, so the object passed here
	 * must be serializable and castable to that type.
	 */
	public static void start(Context context, OrderProductList productLst) {
		Intent intent = new Intent(context, RefundGoodActivity.class);
		intent.putExtra("productList", productLst);
		context.startActivity(intent);
	}

	/**
	 * Only reads the intent extra; if the extra is missing, productList is null, which addProducts
	 * tolerates by adding nothing.
	 */
	private void checkLogin() {
		productList = (ArrayList<OrderProduct>)getIntent().getSerializableExtra("productList");
	}

	private void setupToolbar() {
		toolbar.setNavigationIcon(R.drawable.toolbar_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		itemContainer = (LinearLayout) findViewById(R.id.refund_good_item_container);
	}

	/**
	 * Appends views to the container and records each in addedViews; nothing is cleared first, so
	 * calling addProducts twice would duplicate rows.
	 */
	private class ProductViewBuilder {
		private LinearLayout container;
		private ArrayList<View> addedViews;

		public ProductViewBuilder(LinearLayout container) {
			initViewList();
			this.container = container;
		}

		private void initViewList() {
			addedViews = new ArrayList<View>();
		}

		public void addProducts(ArrayList<OrderProduct> product) {
            if (product != null) {
                for (int i = 0; i < product.size(); i++) {
                    // The package flag picks the view type; for example, a list of a package then
                    // a plain item yields a package view followed by a product view, in list
                    // order.
                    if(product.get(i).isPackageFlag()){
                        OrderDetailBodyPackageView orderDetailBodyPackageView = new OrderDetailBodyPackageView(RefundGoodActivity.this);
                        orderDetailBodyPackageView.bindProduct(product.get(i));
                        container.addView(orderDetailBodyPackageView);
                        addedViews.add(orderDetailBodyPackageView);
                    }else{
                        OrderDetailBodyProductView orderDetailBodyProductView = new OrderDetailBodyProductView(RefundGoodActivity.this);
                        orderDetailBodyProductView.bindProduct(product.get(i));
                        container.addView(orderDetailBodyProductView);
                        addedViews.add(orderDetailBodyProductView);
                    }

                }
            }
		}
	}

	/**
	 * Must run after initViews, because the builder keeps the container reference found there.
	 */
	private void bindProducts() {
		productViewBuilder = new ProductViewBuilder(itemContainer);
		productViewBuilder.addProducts(productList);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		checkLogin();
		initViews();
		setupToolbar();
		bindProducts();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.refund_goods_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

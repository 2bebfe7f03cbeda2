/*
 * Shows one refund's details. The intent carries an order id and a refund number, and the refund
 * number drives a network request through an inner HttpTask whose result fills the header and body
 * views and reveals the bottom bar. The same loader runs on first open, on pull-to-refresh and on
 * retry from the error view. Whether a page was already received decides whether a failure
 * replaces the screen with an error view or only ends the refresh. The bottom buttons open phone
 * or chat support, chat carrying the refund's details, and the loader is cancelled on destroy.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.tools.DateFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.bean.OrderPage;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.im.EasyLoginActivity;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.RefundDetailBodyView;
import com.zenterix.yougong.ui.view.RefundDetailHeaderView;

import java.text.ParseException;

public class RefundDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener , View.OnClickListener{

	private SwipeRefreshLayout swipeRefreshLayout;
	private RefundDetailHeaderView headerView;
	private RefundDetailBodyView bodyView;
	private View bottomView;
	private View phoneServerView;
	private View chatServerView;
	private Toolbar toolbar;
	private String orderId;
	private String refundNo;
	
	/**
	 * Last page received; it stays null until the first response, and that null is what picks the
	 * full-screen error over a quiet refresh failure.
	 */
	private OrderPage orderPage;
	
	private RefundDetailLoader loader;
	private boolean loading = false;
	
	public static void start(Activity activity , String orderId, String refundNo){
		Intent intent = new Intent(activity, RefundDetailActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("refund_no", refundNo);
		activity.startActivity(intent);
	}

	private void checkLogin() {
		orderId = getIntent().getStringExtra("orderId");
		refundNo = getIntent().getStringExtra("refund_no");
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
		swipeRefreshLayout = ((SwipeRefreshLayout)findViewById(R.id.swiperefreshlayout));
		headerView = (RefundDetailHeaderView) findViewById(R.id.refund_header);
		bodyView = (RefundDetailBodyView) findViewById(R.id.refund_body);
		bottomView = findViewById(R.id.refund_detail_bottom);
		phoneServerView = findViewById(R.id.refund_phone_server);
		chatServerView = findViewById(R.id.refund_chat_server);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		
		swipeRefreshLayout.setColorSchemeResources(R.color.orange);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setEnabled(true);
		
		phoneServerView.setOnClickListener(this);
		chatServerView.setOnClickListener(this);

		// The chat button is shown only while Tactic.isImOpen() returns true.
		chatServerView.setVisibility(Tactic.isImOpen() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each call makes a new loader and overwrites the field, so onDestroy cancels only the most
	 * recent one.
	 */
	private void loadOrder() {
		loader = new RefundDetailLoader(this);
		loader.start();
	}

	private class RefundDetailLoader extends HttpTask<OrderPage> {

		/**
		 * The full loading state appears only when nothing was received yet; during a refresh the
		 * swipe spinner is the only indicator.
		 */
		public RefundDetailLoader(Context context) {
			super(context, true);
			if (orderPage == null) {
				loadLayout.showLoading(false);
			}
		}

		@Override
		public void onSuccess(int code, OrderPage data) {
			loadLayout.resetState();
			swipeRefreshLayout.setRefreshing(false);

			// The page is stored before it is checked, so even an empty page makes later failures
			// take the non-null branch.
			orderPage = data;

			// An empty item list is treated as an error: a page with zero items shows the error
			// view, whose retry calls loadOrder again.
			if (orderPage == null || orderPage.getOrderPageItems().size() <= 0) {
				loadLayout.showNetError(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadOrder();
					}
				});
			} else {
				showOrderDetail();
			}
		}

		@Override
		public void onError(int code, String msg) {
			// With nothing received, the error view replaces the screen; otherwise the base class
			// handles the message and the spinner stops while the old details stay visible.
			if (orderPage == null) {
				loadLayout.showNetError(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadOrder();
					}
				});
			} else {
				super.onError(code, msg);
				swipeRefreshLayout.setRefreshing(false);
			}
		}

		@Override
		public com.xue.http.model.HttpResult<OrderPage> createRequest() {
			return YougongApi.getRefundOrder(refundNo);
		}

		@Override
		public void onFailure(int code, String msg) {
			// Same branching as onError, for a failed request.
			if (orderPage == null) {
				loadLayout.showNetError(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadOrder();
					}
				});
			} else {
				super.onFailure(code, msg);
				swipeRefreshLayout.setRefreshing(false);
			}
		}

		@Override
		public void onCancelled() {
			// Same branching again when the task is cancelled.
			if (orderPage == null) {
				loadLayout.showNetError(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadOrder();
					}
				});
			} else {
				super.onCancelled();
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}

	private void showOrderDetail() {
		// Views are bound only when the page has items and refund info; otherwise they keep their
		// previous content and the bottom bar is left unchanged.
		if(orderPage !=null && orderPage.getOrderPageItems().size()>0){
			OrderInfo khOrder = orderPage.getRefundInfo();
			if(khOrder!=null){
				headerView.bindOrder(khOrder);
				headerView.bindPayInfo(khOrder);
				bodyView.bindPage(orderPage);
				bottomView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		checkLogin();
		initViews();
		setupToolbar();
		loadOrder();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_refunddetail;
	}
	
	@Override
	protected boolean useLoadLayout() {
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == phoneServerView) {
			contactCustomerService(phoneServerView);
		} else if (v == chatServerView) {
			// This path reads orderPage and its refund info directly, so both must be non-null
			// when chat is tapped.
			String content = "订单号：" + orderPage.getRefundInfo().getOrderId();
			String status = "订单状态：" + orderPage.getRefundInfo().getStatusName();
			String time = "";
			try {
				// The stored time is multiplied by 1000L before formatting; on ParseException time
				// stays empty and chat still opens.
				time = DateFormatter.format(orderPage.getRefundInfo().getCreated_at() * 1000L, "yyyy/MM/dd HH:mm");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			EasyLoginActivity.start(this, content, status, "￥" + orderPage.getRefundInfo().getTotal_money(), time , orderPage.getFirstImageUrl(), orderPage.getRefundInfo().getImMisUrl(), true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// loader is null only if loadOrder never ran.
		if (loader != null) {
			loader.cancel();
		}
	}

	@Override
	public void onRefresh() {
		loadOrder();
	}
}

/*
 * Shows a paged list of refund orders fetched over HTTP, with pull-to-refresh and load-more on
 * scroll. initContent builds the views and starts the first load. Each RefundListLoader requests a
 * page at an offset taken from the items already held, merges the result into the shared
 * orderPage, and calls checkLogin to push it into the adapter. The loading flag is raised when a
 * loader is built and cleared in each of its callbacks, so a second request cannot start while one
 * is pending.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.OrderListWrapper;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.OrderListPage;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.widget.EmptyRecyclerView;

public class RefundListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private Toolbar toolbar;
	private SwipeRefreshLayout swipeRefreshLayout;
	private EmptyRecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private View emptyView;

	private OrderListWrapper orderListAdapter;

	/**
	 * Holds every item received so far. Its size is the next request's offset, and comparing it
	 * with its total decides the footer.
	 */
	private OrderListPage orderPage;

	private RefundListLoader loader;
	/**
	 * Number of items asked for in each request.
	 */
	private final int pageSize = 10;

	private boolean loading = false;

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		// Loads the next page once scrolling stops on the footer row and more items remain.
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
			super.onScrollStateChanged(recyclerView, scrollState);
			// For example, with 10 items held and a total of 25, this fires once scrolling stops
			// with the last visible position at 11.
			if (!loading && (scrollState == RecyclerView.SCROLL_STATE_IDLE) && ((lastVisiblePosition - 1) == orderPage.size()) && orderPage.size() < orderPage.getTotal()) {
				loadOrders(false, false);
			}
		}

		// Updated on every scroll so onScrollStateChanged can read it when scrolling settles.
		private int lastVisiblePosition;

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

		}
	};

	public static void start(Context activity) {
		activity.startActivity(new Intent(activity, RefundListActivity.class));
	}

	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
		emptyView = findViewById(R.id.empty_layout);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL, ViewUtils.dpToPx(this, 7), R.color.transparent));

		swipeRefreshLayout.setColorSchemeResources(R.color.orange);
		swipeRefreshLayout.setOnRefreshListener(this);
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

	/**
	 * Ends both the swipe spinner and the base class's loading layout. The null checks allow calls
	 * before those views exist.
	 */
	private void stopRefreshing() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
		if (loadLayout != null) {
			loadLayout.resetState();
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		initViews();
		setupToolbar();
		loadOrders(true, true);
	}

	/**
	 * clear restarts from offset zero and replaces the held items on success. showLoading shows
	 * the full-screen loading state. Calls made while a request is pending are ignored.
	 */
	public void loadOrders(boolean clear, boolean showLoading) {
		if (!loading) {
			loader = new RefundListLoader(this, clear, showLoading);
			loader.start();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_refundlist;
	}

	@Override
	protected boolean useLoadLayout() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the last loader can still be pending, because loadOrders starts no new loader while
		// loading is set.
		if (loader != null) {
			loader.cancel();
		}
	}

	private class RefundListLoader extends HttpTask<OrderListPage> {

		private boolean refresh;
		private boolean showLoading;
		private int offset;

		public RefundListLoader(Context context, boolean refresh, boolean showLoading) {
			super(context);
			this.refresh = refresh;
			this.showLoading = showLoading;
			// A refresh starts at 0. Otherwise the offset is the count already held: 20 items held
			// gives offset 20, so items 20 to 29 are asked for.
			offset = refresh ? 0 : (orderPage == null) ? 0 : orderPage.size();
			loading = true;
			if (showLoading) {
				loadLayout.updateVisibility(false, true);
			}
		}

		@Override
		public void onSuccess(int code, OrderListPage data) {
			loading = false;
			if (orderPage == null) {
				orderPage = new OrderListPage();
			}
			// A refresh drops the held items only once the new page arrives, so the old list stays
			// visible until then.
			if (refresh) {
				orderPage.clear();
			}
			orderPage.addAll(data);
			// The total comes from the latest response and drives both the load-more check and the
			// footer choice.
			orderPage.setTotal(data.getTotal());
			checkLogin();
		}

		@Override
		public void onError(int code, String msg) {
			super.onError(code, msg);
			loading = false;
			stopRefreshing();
			// Once a list is showing, the error goes to its footer. Before any list is shown there
			// is no adapter, so a full-screen error appears whose retry reloads from the start.
			if (orderListAdapter != null) {
				orderListAdapter.showErrorFoot();
			} else {
				loadLayout.showNetError(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadOrders(true, true);
					}
				});
			}
		}

		@Override
		public com.xue.http.model.HttpResult<OrderListPage> createRequest() {
			return YougongApi.getRefundOrderList(String.valueOf(offset), String.valueOf(pageSize));
		}

		@Override
		public void onFailure(int code, String msg) {
			super.onFailure(code, msg);
			loading = false;
			if (orderPage == null) {
				orderPage = new OrderListPage();
			}
			if (refresh) {
				orderPage.clear();
			}
			checkLogin();
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			loading = false;
			stopRefreshing();
			if (orderListAdapter != null) {
				orderListAdapter.showErrorFoot();
			} else {
				loadLayout.showNetError(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadOrders(true, true);
					}
				});
			}
		}
	}

	@Override
	public void onRefresh() {
		// Reloads from offset zero without the full-screen loading view, since the swipe spinner
		// already shows progress.
		loadOrders(true, false);
	}

	public void checkLogin() {
		stopRefreshing();
		if (orderPage != null || orderPage.size() > 0) {
			if (orderListAdapter == null) {
				orderListAdapter = new OrderListWrapper(this);
				// The scroll listener is added only here, so load-more cannot fire before a list
				// is first shown.
				recyclerView.addOnScrollListener(scrollListener);
			}
			if (recyclerView.getAdapter() == null) {
				recyclerView.setAdapter(orderListAdapter);
				recyclerView.setEmptyView(emptyView);
			}
			orderListAdapter.setPage(orderPage);
			orderListAdapter.notifyDataSetChanged();
			// For example, 25 of 25 held shows the no-more footer, while 20 of 25 keeps the
			// loading footer for the next page.
			if (orderPage.getTotal() == orderPage.size()) {
				orderListAdapter.showNoMoreFoot();
			} else {
				orderListAdapter.showLoadingFoot();
			}
		}
	}
}

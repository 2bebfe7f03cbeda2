/*
 * Shows a two-column staggered grid of shopping recommendations. It loads cached data first and
 * fetches from the API when nothing is cached. reload inflates the layout and sends message 1 to
 * the handler, which reads the cached ShoppingRec and posts refresh back through the view. refresh
 * binds whatever data exists and starts a ShoppingRecRequest if there is none. A successful
 * request rebinds and sends message 2, which writes the result to the cache under the same key.
 * release detaches everything and quits the handler's looper.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.ShoppingRecPresenter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.asyn.MessageHandler;
import com.zenterix.yougong.bean.ShoppingRec;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.tool.SerializeUtils;
import com.xue.http.model.HttpResult;

public class ShoppingRecView extends LinearLayout {

	private RecyclerView recyclerView;
	private ShoppingRecPresenter adapter;
	private ShoppingRec recData;
	private AddCartListener updateCarListener;
	/**
	 * Message 1 loads the cache and schedules a refresh; message 2 saves recData to the cache.
	 */
	private MessageHandler handler = new MessageHandler() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void dispatchMessage(Message msg) {
			if (msg.what == 1) {
				if (recyclerView != null) {
					recData = (ShoppingRec) SerializeUtils.get("shoppingRec");
					// refresh is posted through the view so it runs on the view's thread rather
					// than the handler's.
					post(new Runnable() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void run() {
							refresh();
						}
					});
				}
			} else if (msg.what == 2) {
				SerializeUtils.put(recData,"shoppingRec");
			}
		}
	};

	/**
	 * None of the constructors inflate anything; the grid exists only after reload calls initView.
	 */
	public ShoppingRecView(Context context) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public ShoppingRecView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShoppingRecView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView() {
		ViewUtils.inflate(getContext(), R.layout.fragment_shopping_rec, this, true);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.addItemDecoration(new GridHalfSpacingDecoration(ViewUtils.dpToPx(getContext(), 7)));
		recyclerView.setLayoutManager(getLayoutManager());
	}

	private void refresh() {
		// Does nothing after release, because release sets recyclerView to null.
		if (recyclerView != null) {
			bindAdapter();
			if (recData == null) {
				requestData();
			}
		}
	}

	private void requestData() {
		new ShoppingRecRequest(getContext()).start();
	}

	private class ShoppingRecRequest extends HttpTask<ShoppingRec> {

		public ShoppingRecRequest(Context context) {
			super(context);
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public HttpResult<ShoppingRec> createRequest() {
			return YougongApi.getShoppingRecommend();
		}

		@Override
		public void onSuccess(int resultStatus, ShoppingRec result) {
			// Replaces any cached data. The rebind runs before the save message is sent, so the
			// new data shows without waiting for the cache write.
			recData = result;
			bindAdapter();
			if (handler != null) {
				handler.postEmptyMessage(2);
			}
		}
	}

	/**
	 * Rebuilds the layout manager and the adapter each time. The adapter takes the listener that
	 * is current at this moment, so setUpdateCarListener must be called before data is bound for
	 * clicks to reach it.
	 */
	private void bindAdapter() {
		if (recyclerView != null) {
			recyclerView.setLayoutManager(getLayoutManager());
			recyclerView.setHasFixedSize(true);
			recyclerView.setItemAnimator(null);
			adapter = new ShoppingRecPresenter(getContext(), updateCarListener);
			adapter.setRecommendation(recData);
			recyclerView.setAdapter(adapter);
		}
	}

	private RecyclerView.LayoutManager getLayoutManager() {
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
		        StaggeredGridLayoutManager.VERTICAL);
		// GAP_HANDLING_NONE stops the manager from moving items to fill gaps between columns.
		layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		return layoutManager;
	}

	public void release() {
		if (recyclerView != null) {
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		adapter = null;
		if (recData != null) {
			recData = null;
		}
		// Quits the handler's looper, so messages sent after this are not handled. Any exception
		// is only printed, and the handler is still set to null.
		try {
			handler.getLooper().quit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		handler = null;
	}

	/**
	 * removeAllViews first, so calling this again replaces the previous grid instead of stacking a
	 * second one. After release, handler is null and no load is started.
	 */
	public void reload() {
		removeAllViews();
		initView();
		if (handler != null) {
			handler.postEmptyMessage(1);
		}
	}

	public void setUpdateCarListener(AddCartListener listener) {
		updateCarListener = listener;
	}
}

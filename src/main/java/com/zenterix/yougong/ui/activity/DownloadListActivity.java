/*
 * Shows a screen of downloadable files grouped under headers. Setup binds a recycler view to the
 * shared items list, then loads the list over HTTP through DownloadLoader, both on entry and on
 * pull-to-refresh. A successful response is flattened into headers followed by their unfolded
 * children, and an error or cancellation shows a retry view. Tapping a child either downloads the
 * file in a background task and toasts the result, or opens its URL in another app.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.DownloadListAdapter;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.asyn.MainThreadTask;
import com.zenterix.yougong.bean.DownloadChildBean;
import com.zenterix.yougong.bean.DownloadHeaderBean;
import com.zenterix.yougong.bean.DownloadListBean;
import com.zenterix.yougong.bean.DownloadResult;
import com.zenterix.yougong.bean.ThreeBaseBean;
import com.zenterix.yougong.net.FileDownloader;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.widget.EmptyRecyclerView;
import com.xue.http.model.HttpResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 文件下载列表
 */
public class DownloadListActivity extends BaseActivity{
	private Toolbar toolbar;
	private SwipeRefreshLayout refreshLayout;
	private EmptyRecyclerView listView;
	private View emptyView;
	/**
	 * Built over the same items list, so loader changes only appear after notifyDataSetChanged.
	 */
	private DownloadListAdapter<ThreeBaseBean> adapter;
	/**
	 * Holds only the latest loader, since each loadList call overwrites it.
	 */
	private DownloadLoader loadTask;
	private List<ThreeBaseBean> items = new ArrayList<>();

	public static void start(Context context) {
		Intent intent = new Intent(context, DownloadListActivity.class);
		context.startActivity(intent);
	}

	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		listView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
		emptyView = findViewById(R.id.empty_layout);
		listView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter receives this activity, presumably to route child taps to onChildClick.
		adapter = new DownloadListAdapter<>(items, this);
		listView.setAdapter(adapter);
		refreshLayout.setColorSchemeResources(R.color.orange);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down load passes true so the loader stops the refresh spinner when it
				// succeeds.
				loadList(true);
			}
		});
	}

	/**
	 * Adds only a back arrow to the toolbar, which closes the activity.
	 */
	private void checkLogin() {
		toolbar.setNavigationIcon(R.drawable.toolbar_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		initViews();
		checkLogin();
		loadList(false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_download_list;
	}

	@Override
	protected boolean useLoadLayout() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only the most recent load; an earlier loader replaced by loadList is no longer
		// referenced here.
		if (loadTask != null)
			loadTask.cancel();
	}

	private void loadList(boolean refresh) {
		loadTask = new DownloadLoader(this, refresh);
		loadTask.start();
	}

	private class DownloadLoader extends HttpTask<DownloadListBean> {
		private boolean refresh;

		public DownloadLoader(Context context, boolean refresh) {
			// The refresh flag is negated for the third constructor argument, so a pull-down load
			// and a first load differ in that option.
			super(context, true, !refresh, false);
			this.refresh = refresh;
		}

		private void showRetry() {
			loadLayout.showNetError(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retrying repeats a first load (refresh false), not a pull-down refresh.
					loadList(false);
				}
			});
		}

		@Override
		public HttpResult<DownloadListBean> createRequest() {
			return YougongApi.getDownloadList();
		}

		@Override
		public void onSuccess(int code, DownloadListBean result) {
			loadLayout.resetState();
			// Clears old rows first, so a reload replaces the list rather than appending to it.
			items.clear();
			if (result.getmList() != null && result.getmList().size() > 0) {
				items.addAll(flattenBeans(result.getmList()));
				adapter.notifyDataSetChanged();
			} else {
				// With no headers, the list stays empty and the empty layout is attached instead.
				listView.setEmptyView(emptyView);
			}

			if (refresh)
				refreshLayout.setRefreshing(false);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(int code, String msg) {
			super.onError(code, msg);
			showRetry();
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			showRetry();
		}
	}

	// Each header is followed by its children unless it is folded
	private Collection<? extends ThreeBaseBean> flattenBeans(List<DownloadHeaderBean> list) {
		// For a null list this returns null; onSuccess only calls it after its own non-null check.
		if (list == null) {
			return null;
		}

		ArrayList<ThreeBaseBean> beanList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			DownloadHeaderBean bean = list.get(i);
			beanList.add(bean);
			// For example, A (unfolded, children a1, a2) and B (folded) give [A, a1, a2, B].
			if (!bean.isFold() && bean.getBeans() != null) {
				beanList.addAll(bean.getBeans());
			}
		}
		return beanList;
	}

	public void onChildClick(final DownloadChildBean bean) {
        // A tag of 0 means download the file in-app; any other tag opens the URL with ACTION_VIEW.
        if (bean.getTag() == 0) {
            downloadFile(bean.getUrl());
        } else {
            openUrl(bean.getUrl());
        }
	}

    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }
    
    private void downloadFile(String url) {
        new FileDownloadTask(url).schedule();
    }

    private class FileDownloadTask extends MainThreadTask {

        String url, fileName;
        public FileDownloadTask(String url) {
            this.url = url;
            // file name is the last path segment of the url
            String[] split = url.split("/");
            // Java's split drops trailing empty strings, so "a/b/" gives "b" and "h/x/report.pdf"
            // gives "report.pdf".
            this.fileName = split[split.length - 1];
        }

        public void showResult(DownloadResult result) {
            ToastUtils.showToast(DownloadListActivity.this, result.getMsg());
        }

        @Override
        public void deliver(Object result) {
            // The cast holds because compute only returns the DownloadResult from download.
            showResult(((DownloadResult) result));
        }

        @Override
        public Object compute() {
            return download();
        }

        public DownloadResult download() {
            // The download runs through compute, so deliver can show the message from its result
            // as a toast.
            return FileDownloader.download(DownloadListActivity.this, url, fileName);
        }
    }
}

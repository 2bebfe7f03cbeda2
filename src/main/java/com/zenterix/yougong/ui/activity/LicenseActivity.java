/*
 * Shows the licenses fetched from the server in a vertical RecyclerView. initContent sets up the
 * views and toolbar, then checkLogin shows the load layout and starts LoadLicensesTask. On success
 * the task appends the items to the list held by LicensesAdapter and refreshes it. An empty result
 * or a server error shows a preparing message, while network-level failures show a retry view that
 * runs checkLogin again.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.LicensesAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.LicensesListBean;
import com.zenterix.yougong.ui.BaseActivity;
import com.xue.http.model.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class LicenseActivity extends BaseActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LicensesAdapter adapter;
    /**
     * This same list instance is handed to the adapter, so addAll followed by notifyDataSetChanged
     * is how loaded items reach the screen.
     */
    private List<LicensesListBean.LicenseItem> licenses = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, LicenseActivity.class));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        initViews();
        initToolbar();
        // Must come after initViews, because a successful load updates the adapter that initViews
        // creates.
        checkLogin();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_license;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    /**
     * Despite its name, only prepares the load layout and starts a new load; retry clicks call it
     * too.
     */
    private void checkLogin() {
        loadLayout.updateVisibility(false, true);
        new LoadLicensesTask(this).start();
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_license_act);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LicensesAdapter(licenses);
        recyclerView.setAdapter(adapter);
    }

    private class LoadLicensesTask extends HttpTask<LicensesListBean> {
        public LoadLicensesTask(Context context) {
            super(context);
        }

        @Override
        public HttpResult<LicensesListBean> createRequest() {
            return YougongApi.getLicenses();
        }

        @Override
        public void onSuccess(int status, LicensesListBean response) {
            loadLayout.resetState();
            // Both a null list and a zero-size list count as empty and show the preparing message
            // instead of an empty list.
            if (response.getList() != null && response.getList().size() > 0) {
                licenses.addAll(response.getList());
                adapter.notifyDataSetChanged();
            } else {
                loadLayout.showMessage("正在准备证照中……");
            }
        }

        /**
         * A server-reported error is handled like an empty result: the same message appears, with
         * no retry option.
         */
        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
            loadLayout.resetState();
            loadLayout.showMessage("正在准备证照中……");
        }

        @Override
        public void onFailure(int status, String errMsg) {
            super.onFailure(status, errMsg);
            loadLayout.showNetError(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkLogin();
                }
            });
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            loadLayout.showNetError(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkLogin();
                }
            });
        }
    }

}

/*
 * Lists the user's shops in three review-status tabs, each page a ShopListFragment in a ViewPager,
 * and keeps the pager and three radio buttons in step in both directions. The tab index read from
 * the launch intent picks the first page; -1 means no tab was chosen, so the screen opens on page
 * 0, then asks the server for the latest shop's tag and jumps to it, and going back reopens
 * MainActivity. The pendingApproval flag, set from outside, decides whether the add button opens
 * ShopDetailsActivity or shows a notice. Each onResume reloads the shops of the page on screen.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.BasePageAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.LatelyTagResult;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.fragment.ShopListFragment;
import com.zenterix.yougong.ui.widget.ViewPager;
import com.xue.http.model.HttpResult;

import java.util.Arrays;

public class ShopManagerActivity extends BaseActivity implements RadioButton.OnCheckedChangeListener {

    private final String[] statusNames = new String[]{"已审核", "待审核", "审核失败"};
    /**
     * One value per page in tab order; the adapter is built over this list, so index 0, 1 and 2
     * match the finished, checking and failed radio buttons.
     */
    private final String[] statusValues = new String[]{"1", "2", "3"};
    private ViewPager viewPager;
    private RadioButton finishedRadio;
    private RadioButton checkingRadio;
    private RadioButton failedRadio;

    private Toolbar toolbar;

    /**
     * Page index from the intent: -1 when opened through startShopManager, 0 when the extra is
     * missing, otherwise the caller's value.
     */
    private int curTab;

    private BasePageAdapter<String, ShopListFragment> tabAdapter;

    /**
     * Read on every click of the add button, so the last value passed to setPendingApproval
     * decides what the click does.
     */
    private boolean pendingApproval = false;// 是否有待审核门店

    /**
     * Passing -1 makes the screen request the latest tag on start and return to MainActivity on
     * back navigation.
     */
    public static void startShopManager(Context context) {
        Intent intent = new Intent(context, ShopManagerActivity.class);
        intent.putExtra("curTab", -1);
        context.startActivity(intent);
    }

    /**
     * The value goes straight to setCurrentItem once the pager is up, so it should be 0 to 2; a
     * negative value behaves like startShopManager.
     */
    public static void startShopManagerAt(Context context, int curTab) {
        Intent intent = new Intent(context, ShopManagerActivity.class);
        intent.putExtra("curTab", curTab);
        context.startActivity(intent);
    }

    private void requestLatelyTag() {
        new LatelyTagTask(this).start();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // curTab must be read before initToolbar and initTabs, which both use it, and initViews
        // must run before initTabs because the page listener sets the radio fields it fills.
        readCurTab();

        initViews();
        initToolbar();
        initTabs();
    }

    private void readCurTab() {
        curTab = getIntent().getIntExtra("curTab", 0);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.btn_add_shop_manager_act).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingApproval) {
                    DialogHelper.showSingleButtonDialog(ShopManagerActivity.this, "提示", "请等待门店审核通过再新增哦~", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, true);
                } else {
                    ShopDetailsActivity.launch(ShopManagerActivity.this, 2);
                }
            }
        });
        finishedRadio = (RadioButton) findViewById(R.id.rbtn_finished_manager_act);
        checkingRadio = (RadioButton) findViewById(R.id.rbtn_checking_manager_act);
        failedRadio = (RadioButton) findViewById(R.id.rbtn_failed_manager_act);
        // All three radios report to onCheckedChanged, which moves the pager to the matching page.
        finishedRadio.setOnCheckedChangeListener(this);
        checkingRadio.setOnCheckedChangeListener(this);
        failedRadio.setOnCheckedChangeListener(this);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a screen opened without a tab returns to MainActivity at tab index 4 before
                // closing; otherwise it just finishes.
                if (curTab < 0) {
                    MainActivity.startWithTabAndUpdate(ShopManagerActivity.this, 4, false);
                }
                finish();
            }
        });
    }

    private void initTabs() {
        tabAdapter = new BasePageAdapter<String, ShopListFragment>(getSupportFragmentManager(), Arrays.asList(statusValues)) {
            @Override
            protected ShopListFragment createFragment() {
                return new ShopListFragment();
            }

            @Override
            protected void prepareFragment(ShopListFragment fragment) {
            }
        };
        // Keeps the radios in step when the user swipes: page 0, 1 or 2 checks the finished,
        // checking or failed radio.
        tabAdapter.setOnPageSelectedListener(new BasePageAdapter.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        finishedRadio.setChecked(true);
                        break;
                    case 1:
                        checkingRadio.setChecked(true);
                        break;
                    case 2:
                        failedRadio.setChecked(true);
                        break;
                }
            }
        });
        tabAdapter.bindPager(viewPager);
        viewPager.setAdapter(tabAdapter);
        // Deferred to the view's message queue so the page is set after the adapter is attached; a
        // curTab of -1 is mapped to page 0.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null)
                    viewPager.setCurrentItem(curTab < 0 ? 0 : curTab, false);
                // the latest store's tab, asked for once the pager shows its first page (else that page would win)
                if (curTab < 0) {
                    requestLatelyTag();
                }
            }
        });
    }

    /**
     * Public setter for the flag the add button reads.
     */
    public void setPendingApproval(boolean pendingApproval) {
        this.pendingApproval = pendingApproval;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_manager;
    }

    @Override
    public String getPageName() {
        return "110005";
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one radio also unchecks the previous one, which fires with isChecked false;
        // only the newly checked button moves the pager.
        if (isChecked) {
            if (buttonView == finishedRadio) {
                viewPager.setCurrentItem(0, false);
            } else if (buttonView == checkingRadio) {
                viewPager.setCurrentItem(1, false);
            } else if (buttonView == failedRadio) {
                viewPager.setCurrentItem(2, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tabAdapter is cleared so that a late checkLogin finds nothing to reload.
        if (viewPager != null) viewPager.clearOnPageChangeListeners();
        tabAdapter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after ShopDetailsActivity, so the
        // visible list is refreshed.
        checkLogin();
    }

    public void checkLogin() {
        if (tabAdapter != null) {
            // The current fragment can be null before the pager has created its pages; then
            // nothing is loaded.
            ShopListFragment currentFragment = tabAdapter.getCurrentFragment(viewPager);
            if (currentFragment != null) {
                currentFragment.loadShops();
            }
        }
    }

    private class LatelyTagTask extends HttpTask<LatelyTagResult> {

        public LatelyTagTask(Context context) {
            super(context, true, true, false);
        }

        @Override
        public void onSuccess(int code, LatelyTagResult result) {
            // The menu tag is parsed as a number and treated as one-based: a tag of "2" selects
            // page 1, the pending-review tab.
            viewPager.setCurrentItem(Integer.valueOf(result.getMenuTag()) - 1, false);
        }

        @Override
        public HttpResult<LatelyTagResult> createRequest() {
            return YougongApi.getLatelyTags();
        }
    }
}

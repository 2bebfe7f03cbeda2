/*
 * Hosts the app's bottom-tab shell: tab positions 0 to 5 map to the home, category, cart, orders,
 * user and search fragments, and onTabSelected swaps the matching fragment into main_content. The
 * static start and createIntent helpers pack tabIndex, catId, isUpdate and pushType extras;
 * handleIntent reads these and the close extra on first launch and again in onNewIntent.
 * initContent must run initTabLayout and initFragments before handleIntent, because handleIntent
 * reads tabLayout and categoryFragment. A login token gates the review prompt, the coupon fetch
 * and ListCallbacks. An account change rebuilds the tab fragments, and polling through
 * IntervalCallManager follows tab selection, onPause and onResume.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;

import com.zenterix.tools.ToastUtils;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.asyn.CommentTask;
import com.zenterix.yougong.asyn.MainThreadTask;
import com.zenterix.yougong.bean.CommentOrder;
import com.zenterix.yougong.bean.Upgrade;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.tool.AnimationUtil;
import com.zenterix.yougong.tool.CartMoneyTracker;
import com.zenterix.yougong.tool.FragmentUtils;
import com.zenterix.yougong.tool.IntervalCallManager;
import com.zenterix.yougong.tool.StringLruCache;
import com.zenterix.yougong.tool.UpgradeHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.fragment.CategoryFragment;
import com.zenterix.yougong.ui.fragment.HomeFragment;
import com.zenterix.yougong.ui.fragment.OrdersListFragment;
import com.zenterix.yougong.ui.fragment.SearchFragment;
import com.zenterix.yougong.ui.fragment.ShoppingPageFragment;
import com.zenterix.yougong.ui.fragment.UserFragment;
import com.zenterix.yougong.ui.view.CouponDialog;
import com.zenterix.yougong.ui.view.ListCallbacks;
import com.zenterix.yougong.ui.view.MainTabLayout;

public class MainActivity extends BaseActivity implements CommentTask.CommentListener, MainTabLayout.TabSelectedListener {

    /**
     * Review-prompt loader, created in initContent only for logged-in launches whose pushType is
     * not 9, so it can be null; onDestroy detaches and cancels it.
     */
    private CommentTask loader;
    /**
     * Only tabs 0 and 1 update this, so Back on the search tab returns to the last of those two;
     * e.g. category (1), then cart (2), then search (5): Back selects tab 1.
     */
    private int currentTabIndex;

    private HomeFragment homeFragment;
    private CategoryFragment categoryFragment;
    private ShoppingPageFragment shoppingPageFragment;
    private OrdersListFragment ordersListFragment;
    private UserFragment userFragment;
    private SearchFragment searchFragment;

    private TabLayout tabLayout;
    private MainTabLayout mainTabLayout;
    /**
     * onBackPressed posts message 1 with a 1000 ms delay; clearing the flag here ends the window
     * in which a second Back press exits.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                backPressedOnce = false;
            }
        }
    };
    private boolean backPressedOnce = false;
    /**
     * Set from the close extra; when true, handleIntent finishes the activity and initContent
     * skips session and upgrade work.
     */
    private boolean shouldClose = false;
    /**
     * Read from the isUpdate extra, default true; only initContent checks it, so it matters only
     * when the activity is created.
     */
    private boolean shouldUpdate = true;


    /**
     * Opens the cart tab (index 2). A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start
     * an activity; from an activity, setFlags replaces any flags with CLEAR_TOP so activities
     * above an existing MainActivity are removed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tabIndex", 2);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    public static void startWithTab(Context context, int tabIndex) {
        startWithTabAndUpdate(context, tabIndex, true);
    }

    /**
     * Passing isUpdate false skips UpgradeHelper.checkUpgrade when this launch creates the
     * activity; an existing instance only stores the value through onNewIntent.
     */
    public static void startWithTabAndUpdate(Context context, int tabIndex, boolean isUpdate) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tabIndex", tabIndex);
        intent.putExtra("isUpdate", isUpdate);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Tab 1 plus a catId; handleIntent gives the id to categoryFragment before selecting the tab.
     */
    public static void startWithCategory(Context context, String catId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("catId", catId);
        intent.putExtra("tabIndex", 1);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Polling runs with mainTabLayout as its target while enabled; onTabSelected passes the tab
     * state, while onPause and onResume switch it off and on.
     */
    private void setNotificationEnabled(boolean enabled) {
        if (enabled) {
            IntervalCallManager.getInstance().start(this, mainTabLayout);
        } else {
            IntervalCallManager.getInstance().stop();
        }
    }

    public static Intent createIntent(Context context) {
        return createIntentWithPushType(context, -1);
    }

    public static Intent createIntentWithPushType(Context context, int pushType) {
        Intent intent = new Intent(context, MainActivity.class);
        // Only positive values are stored, so createIntent's -1 leaves the extra absent and
        // initContent reads its own default of -1; a value of 9 suppresses the review prompt.
        if (pushType > 0) {
            intent.putExtra("pushType", pushType);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    private void handleIntent(Intent intent) {
        // A close extra finishes at once and skips all tab handling.
        shouldClose = intent.getBooleanExtra("close", false);
        if (shouldClose) {
            finish();
        } else {
            shouldUpdate = intent.getBooleanExtra("isUpdate", true);
            // Without a tabIndex extra the current selection is kept; getSelectedTabPosition gives
            // -1 when no tab is selected yet, and that is mapped to the home tab.
            int tabIndex = intent.getIntExtra("tabIndex", tabLayout.getSelectedTabPosition());
            if (tabIndex == -1) {
                tabIndex = 0;
            }
            if (tabIndex == 1) {
                String catId = intent.getStringExtra("catId");
                if (!TextUtils.isEmpty(catId)) {
                    categoryFragment.setCategoryId(catId);
                    // When the category tab is already showing it is not selected again below, so
                    // the new id has to be bound here.
                    if (tabLayout.getSelectedTabPosition() == 1) {
                        categoryFragment.bindCategories();
                    }
                }
            }
            TabLayout.Tab tabAt = tabLayout.getTabAt(tabIndex);
            if (tabAt != null) {
                // Only an unselected tab is selected, leaving the visible fragment alone.
                if (!tabAt.isSelected()) {
                    tabAt.select();
                }
            }
        }
    }

    private void initTabLayout() {
        mainTabLayout = (MainTabLayout) findViewById(R.id.main_tab_layout);
        tabLayout = mainTabLayout.getTabLayout();
        mainTabLayout.setOnTabSelectedListener(this);
    }

    private void initFragments() {
        homeFragment = new HomeFragment();
        categoryFragment = new CategoryFragment();
        shoppingPageFragment = new ShoppingPageFragment();
        ordersListFragment = new OrdersListFragment();
        userFragment = new UserFragment();
    }

    /**
     * Runs after an account switch: it keeps the selected tab and the category id, clears the old
     * home page, builds new fragment instances, restores the id and reselects the tab. The id must
     * be read before initFragments replaces categoryFragment.
     */
    private void reloadFragments() {
        CartMoneyTracker.getInstance().reload();

        int tabIndex = tabLayout.getSelectedTabPosition();
        String catId = categoryFragment.getCategoryId();
        homeFragment.clearHomePage();

        initFragments();
        categoryFragment.setCategoryId(catId);
        tabLayout.getTabAt(tabIndex).select();
    }

    public void setTabBarVisibility(int visibility) {
        if (mainTabLayout.getVisibility() != visibility) {
            mainTabLayout.setVisibility(visibility);
        }
    }

    public void showSearchResult(int sortType, int saleType) {
        // With no attached search fragment, selecting tab 5 leads onTabSelected to create a new
        // SearchFragment and store it in searchFragment before the call below.
        if (searchFragment == null || !searchFragment.isAdded()) {
            selectSearchTab();
        }
        searchFragment.startProductSearch(sortType, saleType);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        initTabLayout();
        initFragments();

        new ClearCacheTask().schedule();
        handleIntent(getIntent());

        if (!shouldClose) {
            SessionManager sm = SessionManager.getInstance();
            if (sm.hasToken()) {
                // Launches from a push of type 9 skip the review check; coupons and ListCallbacks
                // still start.
                int pushType = getIntent().getIntExtra("pushType", -1);
                if (pushType != 9) {
                    loader = new CommentTask(this);
                    loader.setListener(this);
                    loader.start();
                }
                new CouponDialog(this).fetchCoupons();
                new ListCallbacks(this).start();
            }
            if (shouldUpdate) {
                UpgradeHelper.checkUpgrade(this);
            }
        }

    }

    //tab切换时执行
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        BaseFragment fragmentToShow = null;
        // Holds the activity's monitor while the tab fields and the fragment transaction are
        // updated.
        synchronized (this) {
            if (tab.getPosition() == 0) {//首页
                currentTabIndex = 0;
                fragmentToShow = homeFragment;

            } else if (tab.getPosition() == 1) {//分类
                currentTabIndex = 1;
                fragmentToShow = categoryFragment;

            } else if (tab.getPosition() == 2) {//购物车
                fragmentToShow = shoppingPageFragment;
                CartMoneyTracker.getInstance().reload();

            } else if (tab.getPosition() == 4) {//个人中心
                fragmentToShow = userFragment;

            } else if (tab.getPosition() == 5) {//搜索
                // Each visit to position 5 builds a new SearchFragment, so no earlier search state
                // is carried over.
                searchFragment = new SearchFragment();
                fragmentToShow = searchFragment;

            } else if (tab.getPosition() == 3) {//我的订单
                fragmentToShow = ordersListFragment;

            }
            // An already attached fragment is not replaced again; the tab text serves as the
            // fragment tag.
            if (!fragmentToShow.isAdded()) {
                FragmentUtils.replaceFragmentWithTag(getSupportFragmentManager(), R.id.main_content, fragmentToShow, tab.getText().toString());
            }
            // Polling stays on only for the home and cart tabs.
            setNotificationEnabled(tab.getPosition() == 0 || tab.getPosition() == 2);
        }
    }

    /**
     * show comment page for the given order
     */
    @Override
    public void onLoaded(CommentOrder commentOrder) {
        // CommentTask calls this through the listener set in initContent; onDestroy clears that
        // listener first.
        CommentActivity.start(this, commentOrder.getOrderId());
    }

    public void showSearchCode(String code, int saleType) {
        if (searchFragment == null || !searchFragment.isAdded()) {
            selectSearchTab();
        }
        searchFragment.setQueryAndMode(code, saleType);
    }

    public void openCategory(String catId, Ref ref) {
        // Ref and id are set before tab 1 is selected so the category fragment has them when it is
        // shown.
        categoryFragment.setRef(ref);
        categoryFragment.setCategoryId(catId);
        tabLayout.getTabAt(1).select();
    }

    public void addCartAnimation(View from) {
        // The fly animation is skipped when the tab layout has no count view to fly toward.
        if (mainTabLayout.getNumTextView() != null) {
            AnimationUtil.playFlyAnimation(this, from, mainTabLayout.getNumTextView(), 1.0f, ViewUtils.dpToPx(this, -16), 0);
        }
    }

    @Override
    protected void onPrepare(Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
    }

    //account变化时执行的逻辑
    @Override
    protected void onAccountChanged(String currentAccount) {
        // The string cache is emptied before reloadFragments, so the rebuilt pages start from an
        // empty cache.
        StringLruCache.getInstance().evictAll();
        reloadFragments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 12 returns from the upgrade flow; if the upgrade is forced, the app exits.
        if (requestCode == 12) {
            if (Upgrade.getInstance().isForceUpgrade()) {
                UpgradeHelper.exitApp(this);
            }
        } else if (requestCode == 1002 && resultCode == 1) {
            // Result 1 carries a code to search with sale type 3; result 2 switches to the cart
            // tab.
            String code = data.getStringExtra("code");
            showSearchCode(code, 3);

        } else if (requestCode == 1002 && resultCode == 2) {
            tabLayout.getTabAt(2).select();

        } else if (requestCode == 10025 && resultCode == Activity.RESULT_OK) {
            // An empty result does nothing; otherwise showSearchCode makes sure searchFragment
            // exists before setFilter gets the original result and the file path.
            String code = data.getStringExtra("result");
            if (!TextUtils.isEmpty(code)) {
                showSearchCode(code, 6);
                String originResult = data.getStringExtra("originResult");
                String filePath = data.getStringExtra("filePath");
                searchFragment.setFilter(originResult, filePath);
            }
        } else if (requestCode == 1010 && resultCode == RESULT_OK) {
            // Reloads the embedded orders tab, the same way OrdersListActivity reacts to code
            // 1010.
            ordersListFragment.refreshCurrentPage();
        }
    }

    @Override
    public void onBackPressed() {
        // On home, the first Back press shows a toast and arms backPressedOnce for one second, and
        // a second press within that window finishes. On search, Back returns to currentTabIndex
        // and shows the tab bar again; on any other tab it goes home.
        if (tabLayout.getTabAt(0).isSelected()) {
            if (!backPressedOnce) {
                backPressedOnce = true;
                handler.sendEmptyMessageDelayed(1, 1000);
                ToastUtils.showToast(this, "再次点击将退出客户端");
            } else {
                finish();
            }
        } else if (tabLayout.getTabAt(5).isSelected()) {
            tabLayout.getTabAt(currentTabIndex).select();
            setTabBarVisibility(View.VISIBLE);
        } else {
            selectHomeTab();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CartMoneyTracker.getInstance().destroy();
        if (loader != null) {
            // The listener is detached before cancel so a late result cannot open CommentActivity.
            loader.setListener(null);
            loader.cancel();
        }
        Upgrade.clear();
        StringLruCache.getInstance().evictAll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setNotificationEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainTabLayout.updateUnreadMessage();
        // Polling is turned back on whatever tab is selected; the next tab change sets it again.
        setNotificationEnabled(true);
        CartMoneyTracker.getInstance().reload();
    }

    public void selectHomeTab() {
        tabLayout.getTabAt(0).select();
    }

    public void selectSearchTab() {
        tabLayout.getTabAt(5).select();
    }

    /**
     * Scheduled once from initContent; compute only reloads CartMoneyTracker, and deliver ignores
     * the null result.
     */
    private class ClearCacheTask extends MainThreadTask<Void> {

        @Override
        public Void compute() {
            return clearCache();
        }

        @Override
        public void deliver(Void data) {

        }

        public Void clearCache() {
            CartMoneyTracker.getInstance().reload();
            return null;
        }
    }

}

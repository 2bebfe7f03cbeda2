/*
 * Shows a paged list of coupons or cash coupons, lets the user redeem a code, and in selection
 * mode hands a chosen coupon or a set of cash-coupon ids back to the caller. Intent extras read in
 * initContent pick the mode. loadPage starts a CouponListTask whose callbacks merge each page into
 * the shared coupons list, advance loadedCount and call updateList. updateList then picks between
 * the empty view, the list footer states and a two-phase usable/unusable display tracked by
 * showState. The scroll listener asks for the next page when scrolling stops on the matching row,
 * and the loading flag lets only one list request run at a time.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.zenterix.tools.ToastUtils;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.adapter.CouponAdapter;
import com.zenterix.yougong.adapter.CouponListAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Coupon;
import com.zenterix.yougong.bean.CouponList;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.xue.http.model.HttpResult;

import java.util.ArrayList;

import org.json.JSONArray;

public class CouponListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CouponAdapter.SelectionListener {

    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View addButton;
    private View emptyView, homeButton, invalidButton;
    private AppCompatImageView emptyIcon;
    private AppCompatTextView emptyText, confirmButton, tipsView;

    private CouponListAdapter adapter;

    /**
     * Accumulated list across all loaded pages, plus the totals and tips from the latest response;
     * it stays null until a list or redeem request succeeds.
     */
    private CouponList coupons;
    /**
     * An empty selectedCouponId means browsing mode: the home button is shown and different
     * statistics ids are used. pendingCode holds the last submitted redeem code until a redemption
     * succeeds.
     */
    private String selectedCouponId, pendingCode, statisticsPage, skuList, type;
    private int storageId;
    /**
     * initialCashIds is a copy taken at start, so onBackPressed can compare it with
     * selectedCashIds after onSelectionChanged replaces the list.
     */
    private ArrayList<String> selectedCashIds, initialCashIds;
    /**
     * Ensures reportStatistics sends its show event at most once per activity instance.
     */
    private boolean statisticsReported;

    public static void startForType(Activity activity, String type) {
        Intent intent = new Intent(activity, CouponListActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * An empty couponId is replaced with "-1", so selectedCouponId is never empty on this path and
     * the page always runs in selection mode; the result comes back under request code 1003.
     */
    public static void startForSelect(Activity activity, String couponId, String skuList, int storageId, String type, ArrayList<String> cashIds) {
        Intent intent = new Intent(activity, CouponListActivity.class);
        intent.putExtra("select_couponId", TextUtils.isEmpty(couponId) ? -1 + "" : couponId);
        intent.putExtra("sku_list", skuList);
        intent.putExtra("storage_id", storageId);
        intent.putExtra("type", type);
        intent.putStringArrayListExtra("cashIdList", cashIds);
        activity.startActivityForResult(intent, 1003);
    }

    /**
     * 从外部context启动，在主页之上打开本页
     */
    public static void startFromContext(Context context, String fromPageId, String description) {
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("type", description);
        // The new-task flag is added only when the caller is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // MainActivity's intent comes first in the array, so it sits beneath this page in the back
        // stack.
        context.startActivities(new Intent[]{
                MainActivity.createIntent(context),
                intent
        });
    }

    /**
     * 判断两次选择的现金券是否相同
     */
    private boolean isSameSelection(ArrayList<String> list1, ArrayList<String> list2) {
        // A null list on either side counts as unchanged, so back never prompts when no cash list
        // was passed in. Order is ignored: ["a","b"] and ["b","a"] match, while ["a"] and
        // ["a","b"] fail the size check.
        if (list1 == null || list2 == null) {
            return true;
        }

        if (list1.size() == list2.size()) {
            for (String item : list1) {
                if (!list2.contains(item)) {
                    return false;
                }
            }

            return true;

        } else {
            return false;
        }
    }

    private void updateConfirmButton(ArrayList<String> cashIds) {
        // For example, three selected ids give the label "确认(3)"; a null or empty list gives the
        // plain label.
        if (cashIds != null && cashIds.size() > 0) {
            confirmButton.setText("确认(" + cashIds.size() + ")");

        } else {
            confirmButton.setText("确认");
        }
    }

    /**
     * Returns false when no type extra is present, and initContent then finishes the activity. The
     * cash list is copied rather than shared, so later changes to selectedCashIds leave the
     * initial snapshot intact.
     */
    private boolean readIntentExtras() {
        selectedCouponId = getIntent().getStringExtra("select_couponId");
        skuList = getIntent().getStringExtra("sku_list");
        storageId = getIntent().getIntExtra("storage_id", -1);
        type = getIntent().getStringExtra("type");
        selectedCashIds = getIntent().getStringArrayListExtra("cashIdList");
        if (selectedCashIds != null) {
            initialCashIds = new ArrayList<String>();
            initialCashIds.addAll(selectedCashIds);
        }

        return !TextUtils.isEmpty(type);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty);
        homeButton = findViewById(R.id.coupon_home);
        invalidButton = findViewById(R.id.coupon_show_invalid);
        emptyIcon = (AppCompatImageView) findViewById(R.id.empty_icon);
        emptyText = (AppCompatTextView) findViewById(R.id.empty_text);
        confirmButton = (AppCompatTextView) findViewById(R.id.coupon_ok);
        tipsView = (AppCompatTextView) findViewById(R.id.coupon_head_tips);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, 1, ViewUtils.dpToPx(this, 7), R.color.transparent));
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
        confirmButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        invalidButton.setOnClickListener(this);
        // The home button is shown only in browsing mode. The confirm button is shown only for
        // type "2" when a cash list was supplied; type is known to be non-null because
        // readIntentExtras checked it.
        homeButton.setVisibility(TextUtils.isEmpty(selectedCouponId) ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(type.equals("2") && selectedCashIds != null ? View.VISIBLE : View.GONE);
        updateConfirmButton(selectedCashIds);
    }

    private void initToolbar() {
        // Type "1" gets the coupon title; any other type gets the cash-coupon title.
        toolbar.setTitle(type.equals("1") ? "优惠券" : "现金券");
        toolbar.inflateMenu(R.menu.menu_activity_couponlist);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The add button lives in the inflated toolbar menu, so it can only be found after
        // inflateMenu.
        addButton = toolbar.findViewById(R.id.coupon_item_add);
        addButton.setOnClickListener(this);
    }

    /**
     * The adapter is built only once. Later calls just swap the empty view for the list, so the
     * tips header and preselection are fixed from the first response that reaches here.
     */
    private void showList() {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        if (adapter == null) {
            if (TextUtils.isEmpty(coupons.getTips())) {
                adapter = new CouponListAdapter(this, type, false);
                tipsView.setVisibility(View.GONE);
            } else {
                adapter = new CouponListAdapter(this, type, true);
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(coupons.getTips());
            }
            adapter.setData(coupons, this);
            recyclerView.setAdapter(adapter);

            // Coupon mode highlights the single selected id; every other type passes the cash-id
            // list as tags.
            if (type.equals("1")) {
                if (!TextUtils.isEmpty(selectedCouponId)) {
                    adapter.setKeyword(selectedCouponId);
                }

            } else {
                adapter.setTags(selectedCashIds);
            }

            // The scroll listener is attached together with the adapter, so paging cannot start
            // before a list exists.
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void returnSelected() {
        Intent intent = new Intent();
        // When nothing is selected the "cash" extra is omitted, and the caller receives only the
        // type.
        if (selectedCashIds != null && selectedCashIds.size() > 0) {
            intent.putStringArrayListExtra("cash", selectedCashIds);
        }
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Extras must be read before initViews and initToolbar, because both read type and the
        // selection state. The first load shows the progress layout.
        if (readIntentExtras()) {
            initViews();
            initToolbar();
            loadPage(true, true, false);
            // The page name current at creation is kept as the referrer for the later show event.
            statisticsPage = StatisticUtil.currentPageName;

        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_couponlist;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    public void returnCoupon(Coupon coupon) {
        Intent intent = new Intent();
        // A null coupon still returns RESULT_OK with only the type. A coupon is sent as a JSON
        // string.
        if (coupon != null) {
            intent.putExtra("coupon", coupon.toJsonString());
        }
        intent.putExtra("type", type);

        setResult(RESULT_OK, intent);
        finish();
    }

    public void exchangeCoupon(String code) {
        // Blank or whitespace-only codes are rejected with a toast, and no request is made.
        if (TextUtils.isEmpty(code.trim())) {
            ToastUtils.showToast(this, "兑换码为空，不能兑换");

        } else {
            new ExchangeCouponTask(this, code, type).start();
        }
    }

    /**
     * The null checks matter because onDestroy clears refreshLayout while a task callback may
     * still arrive.
     */
    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadLayout != null) {
            loadLayout.resetState();
        }
    }

    private void reportStatistics() {
        if (!statisticsReported) {
            statisticsReported = true;
            String oid = null;
            // The statistics id depends on the type and on whether the page is in selection mode;
            // for any other type oid stays null. The payload lists the ids of every coupon loaded
            // so far.
            if ("2".equals(type)) {
                oid = TextUtils.isEmpty(selectedCouponId) ? "110022" : "110024";

            } else if ("1".equals(type)) {
                oid = TextUtils.isEmpty(selectedCouponId) ? "110006" : "110014";
            }

            JSONArray jsonArray = new JSONArray();
            for (Coupon c : coupons) {
                jsonArray.put(c.getCouponId());
            }

            StatisticKVPBean kvpBean = new StatisticKVPBean("coupon_list", jsonArray);
            StatisticUtil.reportShow(oid, StatisticUtil.toParamList(kvpBean), StatisticUtil.createRef(statisticsPage, new StatisticKVPBean("type", type)));
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<String> cashIds) {
        updateConfirmButton(cashIds);
        // Keeping the adapter's list here lets returnSelected and the back-press comparison see
        // the current choice.
        selectedCashIds = cashIds;
        adapter.setTags(selectedCashIds);
        adapter.notifyDataSetChanged();
    }

    /**
     * isResetList is true only after a redemption. That path shows the list, skips all footer
     * paging logic and returns before reportStatistics.
     */
    public void updateList(boolean isResetList) {
        stopRefreshing();
        if (coupons.getAllTotal() == 0) {
            if (isResetList) {
                showList();
                adapter.showEnd();
                adapter.hideEmptyView();
                adapter.notifyDataSetChanged();
                return;
            } else {
                // Only the cash type replaces the empty icon and text; other types keep the
                // layout's defaults.
                if (type.equals("2")) {
                    emptyIcon.setImageResource(R.drawable.cash_empty);
                    emptyText.setText("您还没有现金券");
                }
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(coupons.getTips())) {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText(coupons.getTips());
                }
            }

        } else {
            showList();
            if (isResetList) {
                adapter.notifyDataSetChanged();
                return;

            } else {
                //只有可用券，或从选择优惠券页进入
                if (coupons.getAbleTotal() > 0 && coupons.getUnableTotal() == 0 || !TextUtils.isEmpty(selectedCouponId)) {
                    if (loadedCount == coupons.getAbleTotal()) {
                        adapter.showEnd();

                    } else {
                        adapter.showLoading();
                    }
                    adapter.hideEmptyView();

                    //如果可用数量为0  但不可用大于0
                } else if (coupons.getAbleTotal() == 0 && coupons.getUnableTotal() > 0) {
                    // While in phase "1" with nothing usable, the first response switches to the
                    // empty view and offers invalidButton. Pull-to-refresh is disabled and
                    // showState moves to "2", so the next request asks for unusable coupons.
                    if (showState.equals("1")) {
                        refreshLayout.setEnabled(false);
                        refreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        invalidButton.setVisibility(View.VISIBLE);

                        if (type.equals("2")) {
                            emptyIcon.setImageResource(R.drawable.cash_empty);
                            emptyText.setText("您还没有现金券");
                        }
                        showState = "2";

                    } else {
                        if (loadedCount == coupons.getUnableTotal()) {
                            adapter.showEnd();

                        } else {
                            adapter.showLoading();
                        }
                        adapter.hideEmptyView();
                    }

                    //可用和不可用数量都大于0
                } else if (coupons.getAbleTotal() > 0 && coupons.getUnableTotal() > 0) {
                    // In phase "1" the usable coupons are paged until loadedCount equals
                    // ableTotal. At that point the adapter's empty-view row is shown, and
                    // showState moves to "2" for the unusable phase.
                    if (showState.equals("1")) {
                        if (loadedCount == coupons.getAbleTotal()) {
                            adapter.showEmptyView();
                            showState = "2";

                        } else {
                            adapter.showLoading();
                            adapter.hideEmptyView();
                        }

                    } else {
                        // In phase "2" the end is judged against unableTotal; loadedCount was
                        // reset to 0 when that phase began through checkLogin.
                        if (loadedCount == coupons.getUnableTotal()) {
                            adapter.showEnd();

                        } else {
                            adapter.showLoading();
                        }
                        adapter.hideEmptyView();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        reportStatistics();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always returns to the usable phase and reloads from offset 0.
        showState = "1";
        loadPage(true, false, false);
    }

    @Override
    public void onBackPressed() {
        // Coupon mode exits at once, and cash mode exits if the selection is unchanged. Otherwise,
        // including for any other type, a dialog appears; only its confirm button finishes, and
        // cancel just closes it.
        if (type.equals("1")) {
            super.onBackPressed();

        } else if (type.equals("2") && isSameSelection(initialCashIds, selectedCashIds)) {
            super.onBackPressed();

        } else {
            DialogHelper.showDualButtonDialog(this, "选择现金券金额及数量发生变化，是否放弃修改并返回？", "取消", "确定", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, false);
        }
    }

    public void checkLogin() {
        // skipLoadedCount resets offset and loadedCount to 0 but keeps the current coupons, so the
        // next results are appended and filterNew drops any already shown.
        adapter.hideEmptyView();
        loadPage(false, false, true);
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            // The dialog is prefilled with pendingCode, so a code whose redemption did not succeed
            // is offered again.
            DialogHelper.showEditDialog(this, type.equals("1") ? "添加优惠券" : "添加现金券", pendingCode, "请输入兑换码", "取消", "确认", null, new DialogHelper.TextInputListener() {
                @Override
                public void onTextConfirmed(String text) {
                    exchangeCoupon(text);
                }
            }, false);

        } else if (v == homeButton) {
            MainActivity.startWithTab(this, 0);
            finish();

        } else if (v == invalidButton) {
            // Undoes the phase-switch state set in updateList: the list is shown again and the
            // refresh disabled there is re-enabled. It then loads the unusable coupons from offset
            // 0.
            emptyView.setVisibility(View.GONE);
            invalidButton.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
            reportStatistics();
            checkLogin();

        } else if (v == confirmButton) {
            returnSelected();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views and the adapter are cleared here; CouponListTask callbacks that arrive afterwards
        // rely on the null checks in stopRefreshing and the error handlers.
        refreshLayout = null;
        if (recyclerView != null) {
            recyclerView.removeAllViewsInLayout();
            recyclerView.removeAllViews();
            recyclerView.setAdapter(null);
            recyclerView.clearOnScrollListeners();
        }
        recyclerView = null;
        adapter = null;
    }

    /**
     * "1" means the usable phase and "2" the unusable phase; the value is sent to the server as
     * the request's sort argument.
     */
    private String showState = "1";
    private final int pageSize = 10;
    /**
     * Offset of the next page. It counts every item the server returned, including duplicates that
     * filterNew dropped.
     */
    private int loadedCount;
    private boolean loading = false;

    /**
     * Calls made while a list request is running are dropped silently, with no queueing.
     */
    public void loadPage(boolean isResetList, boolean shouldShowProgress, boolean shouldSkipLoadedCount) {
        if (!loading) {
            new CouponListTask(this, isResetList, shouldShowProgress, type, showState, shouldSkipLoadedCount).start();
        }
    }

    /**
     * status receives the page type and sort receives showState, both taken when the task is
     * built.
     */
    private class CouponListTask extends HttpTask<CouponList> {
        private boolean refresh, showProgress;
        private int offset;
        private String status, sort;

        public CouponListTask(Context context, boolean refresh, boolean showProgress, String status, String sort, boolean skipLoadedCount) {
            super(context);
            this.refresh = refresh;
            this.showProgress = showProgress;
            this.status = status;
            this.sort = sort;

            // skipLoadedCount resets both values immediately. A refresh starts at 0 but resets
            // loadedCount only on success; otherwise the request continues from loadedCount, for
            // example offset 20 after two full pages.
            if (skipLoadedCount) {
                offset = 0;
                loadedCount = 0;
            } else {
                offset = refresh ? 0 : loadedCount;
            }

            // The flag is set in the constructor, before start, so a second loadPage during this
            // request is already blocked.
            loading = true;

            if (showProgress) {
                loadLayout.updateVisibility(false, true);
            }
        }

        @Override
        public HttpResult<CouponList> createRequest() {
            return YougongApi.getCouponList(skuList, String.valueOf(offset), String.valueOf(pageSize), storageId, status, sort);
        }

        /**
         * Relies on CouponList.contains and Coupon equality to skip coupons already present, such
         * as one inserted by a redemption that also arrives in a page.
         */
        private CouponList filterNew(CouponList data) {
            CouponList couponList = new CouponList();
            for (Coupon o : data) {
                if (!coupons.contains(o)) {
                    couponList.add(o);
                }
            }
            return couponList;
        }

        @Override
        public void onSuccess(int statusCode, CouponList data) {
            loading = false;
            if (coupons == null) {
                coupons = new CouponList();
            }

            // The list is cleared only when the refresh succeeds, so a failed refresh leaves the
            // old items visible.
            if (refresh) {
                coupons.clear();
                loadedCount = 0;
            }

            coupons.addAll(filterNew(data));
            coupons.setTotal(data.getTotal());
            coupons.setAllTotal(data.getAllTotal());
            coupons.setAbleTotal(data.getAbleTotal());
            coupons.setUnableTotal(data.getUnableTotal());
            coupons.setTips(data.getTips());
            // Counted from the raw response size, so offsets stay aligned with the server's paging
            // even when items were filtered.
            loadedCount += data.size();
            updateList(false);
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            super.onFailure(errCode, errMsg);
            loading = false;
            // After a failure an existing list is redrawn with its current data; with no list yet,
            // only the spinners are stopped.
            if (coupons != null) {
                updateList(false);
            } else {
                stopRefreshing();
            }
        }

        @Override
        public void onError(int statusCode, String errMsg) {
            super.onError(statusCode, errMsg);
            loading = false;
            stopRefreshing();
            // With a list on screen the adapter shows its error state; before any list exists, the
            // full-page network error offers a retry that does a full reload with progress.
            if (adapter != null) {
                adapter.showError();
            } else {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPage(true, true, false);
                    }
                });
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            loading = false;
            stopRefreshing();
            // Cancellation is handled the same way as an error.
            if (adapter != null) {
                adapter.showError();
            } else {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPage(true, true, false);
                    }
                });
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Updated on every scroll event and read when scrolling settles.
        private int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Nothing is requested before the first list exists or while a request is running.
            if (adapter == null || coupons == null || loading) {
                return;
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The next page is requested when the last visible position minus the header count
                // equals the inner item count plus one, for example position 12 with one header
                // and 10 items. A request is made only while loadedCount is below the server
                // total. The cast requires the inner adapter to be a CouponAdapter.
                if (lastVisiblePosition - adapter.getHeaderCount() == ((CouponAdapter) adapter.getInnerAdapter()).getItemCount() + 1) {
                    if (loadedCount < coupons.getTotal()) {
                        loadPage(false, false, false);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    private class ExchangeCouponTask extends HttpTask<Coupon> {
        private String code;
        private String type;

        public ExchangeCouponTask(Context context, String code, String type) {
            // This task's type field shadows the activity's, and is sent with the redeem request.
            // The code is stored in pendingCode as soon as the task is built.
            super(context, true, true, false);
            this.code = code;
            this.type = type;
            pendingCode = code;
        }

        @Override
        public HttpResult<Coupon> createRequest() {
            return YougongApi.validateCoupon(skuList, code, storageId, type);
        }

        @Override
        public void onSuccess(int statusCode, Coupon data) {
            // On success the code is cleared and the coupon is put first. loadedCount is not
            // changed, so page offsets still count only server results.
            pendingCode = null;
            if (coupons == null) {
                coupons = new CouponList();
            }
            coupons.add(0, data);
            updateList(true);
            // The toast uses the application context and the activity's type, not this task's
            // copy.
            ToastUtils.showToast(SessionManager.getApplication(), (CouponListActivity.this.type.equals("2") ? "现金券" : "优惠券") + "添加成功！");
        }
    }
}

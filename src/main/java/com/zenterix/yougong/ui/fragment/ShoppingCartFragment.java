/*
 * Shows the user's shopping cart: it asks the server to price the current selection, lists the
 * rows, and drives a bottom bar that switches between "计算中...", "刷新" and "结算(n)". Reload requests
 * go through requestReload or onQuantityChanged into messageHandler (what 1), which starts
 * LoadCartTask, or SelectCartTask when submitting; that task's success starts LoadCartTask with
 * localOnly set. LoadCartTask posts its page back as what 2, handled by showCartPage, or what 3
 * for the refresh state. In a localOnly pass, showCartPage opens order submission or points the
 * user at blocking rows. cartPage, the edit-mode selectedItems set, the payableIndexes and
 * selectedIndexes scroll targets, and the editing and visible flags are shared by all paths.
 * bindViews must have run in onActivityCreated before any message is handled, because the view
 * fields are used without null checks.
 */
package com.zenterix.yougong.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.TextViewUtil;
import com.zenterix.tools.ToastUtils;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.adapter.CartAdapterCallbacks;
import com.zenterix.yougong.adapter.ShoppingCartFooterPresenter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.CartItem;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.bean.ShoppingCartPage;
import com.zenterix.yougong.bean.ShoppingCartProduct;
import com.zenterix.yougong.bean.ShoppingCartProductBuy;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.statistic.CartStats;
import com.zenterix.yougong.statistic.SkuCarCache;
import com.zenterix.yougong.tool.CartMoneyTracker;
import com.zenterix.yougong.tool.CartValidator;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BasePageFragment;
import com.zenterix.yougong.ui.activity.LoginActivity;
import com.zenterix.yougong.ui.activity.OrderDetailActivity;
import com.zenterix.yougong.ui.view.CouponTipsView;
import com.zenterix.yougong.ui.view.ShoppingRecView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends BasePageFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ShoppingCartFooterPresenter.OnClearListener,
        CartAdapterCallbacks.ProductLongClickListener, CartAdapterCallbacks.CartQuantityListener,
        CartAdapterCallbacks.SelectionListener, com.zenterix.yougong.bean.listener.AddCartListener {

    /**
     * Told whenever editing is switched off by updateEditLabel or toggled by the edit button, so
     * the host can keep its own action label in sync.
     */
    private EditModeListener editModeListener;

    /**
     * Set by setLoaded; requestReload only posts work while this is true, so a hidden page does
     * not fetch prices.
     */
    private boolean visible;

    /**
     * Holds the most recent delete confirmation dialog so onPause can dismiss it.
     */
    private Dialog dialog;

    /**
     * Edit mode for bulk deletion; in this mode row taps change selectedItems, not the server-side
     * selected flag, and pull-to-refresh is disabled.
     */
    private boolean editing;

    private View listLayout;
    private AppCompatTextView minHintView;
    private AppCompatTextView discountTipsView;
    private AppCompatTextView couponMarginView;
    private AppCompatTextView totalView;

    private View loadingView;
    private AppCompatTextView checkoutButton;
    private View checkoutLayout;
    private AppCompatTextView selectAllView;
    private AppCompatTextView deleteView;
    private TextView editButton;
    private AppCompatTextView freightView;

    private ShoppingRecView emptyView;
    private RecyclerView recyclerView;
    private LinearLayout couponTipsLayout;
    private LinearLayout submitLayout;
    private SwipeRefreshLayout refreshLayout;

    private LoadCartTask loadTask = null;

    /**
     * Only created for checkout; its success chains into a localOnly LoadCartTask.
     */
    private SelectCartTask submitTask;
    private ShoppingCartPage cartPage = null;
    /**
     * Row positions that block settling, filled by updatePriceBar from
     * CartValidator.getErrorProductIndexes and walked one at a time by nextScrollIndex.
     */
    private ArrayList<Integer> payableIndexes = new ArrayList<>();
    /**
     * Row positions reported by CartValidator.getGiftShortageIndexes; firstScrollIndex uses the
     * first one and showCartPage collects these rows for the shortage dialog.
     */
    private ArrayList<Integer> selectedIndexes = new ArrayList<>();

    /**
     * Rows ticked while editing, used only for deletion; it is separate from each product's
     * selected flag sent to the server.
     */
    private Set<CartItem> selectedItems = new HashSet<>();

    private ShoppingCartFooterPresenter adapter;
    /**
     * Set after a successful return for request 1010 so the next displayed page scrolls to the
     * first problem row once.
     */
    private boolean pendingScrollToResult;
    /**
     * Position in payableIndexes last scrolled to; -1 makes the next nextScrollIndex call start at
     * entry 0.
     */
    private int scrollCursor = -1;


    // 1: reload (or submit) the cart, 2: show a loaded page, 3: show the refresh button
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each reload runs with submit or focus set, so any earlier price request is cancelled
            // first and only the newest selection gets priced.
            if (msg.what == 1) {
                boolean submit = msg.arg1 != 0;
                boolean focus = msg.arg2 != 0;
                if (focus || submit) {

                    if (loadTask != null) {
                        loadTask.cancel();
                        loadTask = null;
                    }

                    showCalculating();

                    // A plain reload prices the selection directly. A submit first sends it to
                    // checkCart, whose success starts the localOnly pricing pass that leads to
                    // checkout.
                    if (!submit) {
                        loadTask = new LoadCartTask(getContext(), buildSelectedJson(), submit);
                        loadTask.start();
                    } else {
                        submitTask = new SelectCartTask(getContext(), buildSelectedJson());
                        submitTask.start();
                    }
                }
            } else if (msg.what == 2) {
                ShoppingCartPage page = (ShoppingCartPage) msg.obj;
                showCartPage(page, msg.arg1 != 0);
            } else if (msg.what == 3) {
                showRefreshButton();
            }
        }
    };


    public ShoppingCartFragment() {
    }

    /**
     * Goes through the handler so the page is shown from a queued message. requestReload and
     * postRefreshButton remove any still-queued what 2 message, so a page superseded by a newer
     * request is dropped.
     */
    private void postCartPage(ShoppingCartPage page, boolean localOnly) {
        Message msg = new Message();
        msg.obj = page;
        msg.arg1 = localOnly ? 1 : 0;
        msg.what = 2;
        messageHandler.sendMessage(msg);
    }

    /**
     * Recomputes the gift-shortage and blocking-row lists, then styles the checkout bar. It is
     * orange when the cart can settle, or when at least one blocking row exists for the button to
     * step through. It is grey when nothing can be done.
     */
    private void updatePriceBar(ShoppingCartPage data) {

        ArrayList<Integer> shortage = CartValidator.getGiftShortageIndexes(data, getSourceId());
        selectedIndexes.clear();
        if (shortage.size() > 0) {
            selectedIndexes.addAll(shortage);
        }

        if (data.getPriceInfo().canSettle()) {
            checkoutLayout.setBackgroundResource(R.drawable.selector_orange);
            checkoutButton.setTextColor(getResources().getColor(R.color.white));
            minHintView.setVisibility(View.GONE);
        } else {
            // Only the non-settling branch rebuilds payableIndexes; when the cart can settle,
            // showCartPage and onClick use firstScrollIndex instead, so this list is not read.
            payableIndexes.clear();
            if (data.getPriceInfo().getTotalPrice() < data.getPriceInfo().getMinDeliveryPrice()) {
                // The minimum is cast to int before display, so a minimum of 29.9 shows as "29起送".
                minHintView.setText((int) data.getPriceInfo().getMinDeliveryPrice() + "起送");
                minHintView.setTextColor(getResources().getColor(R.color.white));
                minHintView.setVisibility(View.VISIBLE);
                checkoutLayout.setBackgroundResource(R.drawable.bg_shape_gray);
                checkoutButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                minHintView.setVisibility(View.GONE);

                ArrayList<Integer> errorIndexes = CartValidator.getErrorProductIndexes(data, getSourceId());
                if (errorIndexes.size() > 0) {
                    payableIndexes.addAll(errorIndexes);
                }

                // Reset with the new list so the first checkout tap scrolls to payableIndexes[0].
                scrollCursor = -1;

                if (payableIndexes.size() > 0) {
                    checkoutLayout.setBackgroundResource(R.drawable.selector_orange);
                    checkoutButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    checkoutLayout.setBackgroundResource(R.drawable.bg_shape_gray);
                    checkoutButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

        // The label counts units, not rows: two selected rows with quantities 2 and 3 give
        // "结算(5)", and the text is shrunk to fit 70dp.
        int qty = countSelectedQty();
        checkoutButton.setText(qty > 0 ? "结算(" + qty + ")" : "结算");
        TextViewUtil.fitTextSize(checkoutButton, checkoutButton.getText().toString(), ViewUtils.dpToPx(getContext(), 70));

        CartStats.reportSettleError(data);
    }

    /**
     * Binds a priced page to the list and bar. If localOnly is set, this call is the end of a
     * checkout request, so it either starts order submission or explains what blocks it. If
     * pendingScrollToResult is set, it only scrolls to the first problem row.
     */
    private void showCartPage(ShoppingCartPage data, boolean localOnly) {

        // A page can arrive after onDestroyView has nulled recyclerView or the fragment detached;
        // the update is then dropped.
        if (getContext() == null || recyclerView == null) {
            return;
        }

        if (!editing) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
        }

        cartPage = data;

        // showContent must run after cartPage is assigned, because it may call updatePriceBar on
        // cartPage to rebuild the bar and the scroll lists used below.
        showContent();

        if (!TextUtils.isEmpty(data.getDiscountTips())) {
            discountTipsView.setVisibility(View.VISIBLE);
            discountTipsView.setText(data.getDiscountTips());
        } else {
            discountTipsView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getPriceInfo().getCouponMarginTips())) {
            couponMarginView.setText(data.getPriceInfo().getCouponMarginTips());
            couponMarginView.setVisibility(View.VISIBLE);
        } else {
            couponMarginView.setVisibility(View.GONE);
        }

        totalView.setText("总计:￥" + MoneyFormatter.format(data.getPriceInfo().getTotalPrice()));
        if (!editing) {
            // In edit mode the select-all state reflects selectedItems instead, set by
            // applyEditMode and onItemSelected.
            selectAllView.setSelected(isAllSelected(cartPage));
        }
        freightView.setText(data.getFreightTips() == null ? "" : "不含运费");

        if (adapter == null) {
            adapter = new ShoppingCartFooterPresenter(getContext(), null, this, this, this, this, this);
        }

        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        // The footer for invalid rows only shows when the page has any.
        int invalidCount = cartPage.getInvalidShoppingCartPage().size();
        adapter.setCartPage(data);
        adapter.setEditMode(editing, selectedItems);
        adapter.setFooterVisible(invalidCount > 0);
        adapter.setPageType(getSourceId());
        adapter.notifyDataSetChanged();

        updateCouponTips();

        if (localOnly) {

            // Settling is allowed, but gift shortages or invalid rows first get a confirm dialog.
            // The left button only reports the change and the right one submits anyway, with 2 and
            // 1 passed to reportCartChange respectively.
            if (cartPage.getPriceInfo().canSettle()) {

                int index = firstScrollIndex();
                if (index >= 0) {

                    // Built from selectedIndexes, which updatePriceBar filled from the same page,
                    // so each index is a valid position in cartPage.
                    final ArrayList<CartItem> giftShortage = new ArrayList<>();
                    for (Integer i : selectedIndexes) {
                        giftShortage.add(cartPage.get(i));
                    }

                    String shortageTips = CartValidator.getGiftShortageTips(giftShortage, cartPage.getInvalidShoppingCartPage(), getSourceId());
                    if (!TextUtils.isEmpty(shortageTips)) {
                        DialogHelper.showDualButtonDialog(getActivity(), shortageTips, "取消", "去结算", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CartStats.reportCartChange(giftShortage, cartPage.getInvalidShoppingCartPage(), getSourceId(), 2);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OrderDetailActivity.startForSubmit(ShoppingCartFragment.this, buildSelectedJson(), getSourceId());
                                CartStats.reportCartChange(giftShortage, cartPage.getInvalidShoppingCartPage(), getSourceId(), 1);
                            }
                        }, false);
                        // Scrolls behind the open dialog and returns so the direct submission
                        // below is skipped.
                        recyclerView.scrollToPosition(index);
                        return;
                    }
                }

                // An empty string means no product rows, so the user is asked to pick something
                // instead of submitting.
                String json = buildSelectedJson();
                if (json.length() > 0) {
                    OrderDetailActivity.startForSubmit(this, json, getSourceId());
                } else {
                    ToastUtils.showToast(getActivity(), "请选择商品!");
                }
            } else {
                // Same handling as a checkout tap on an unsettleable cart in onClick: each call
                // moves to the next blocking row, and with none left a generic invalid-items or
                // minimum-order message is shown.
                int index = nextScrollIndex();
                if (index >= 0) {
                    String errorMessage = CartValidator.getErrorMessage(cartPage, index);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        DialogHelper.showSingleButtonDialog(getActivity(), errorMessage, "确认", null, false);
                    }
                    recyclerView.scrollToPosition(index);
                } else {
                    if (cartPage.getInvalidShoppingCartPage().size() > 0) {
                        DialogHelper.showSingleButtonDialog(getActivity(), "结算商品存在失效", "确认", null, false);
                    } else {
                        DialogHelper.showSingleButtonDialog(getActivity(), "结算商品不满起送", "确认", null, false);
                    }
                }
            }
        }

        // Consumed once, so later reloads do not keep jumping the list.
        if (pendingScrollToResult) {
            pendingScrollToResult = false;
            if (cartPage.getPriceInfo().canSettle()) {
                int index = firstScrollIndex();
                if (index >= 0) {
                    recyclerView.scrollToPosition(index);
                }
            } else {
                int index = nextScrollIndex();
                if (index >= 0) {
                    recyclerView.scrollToPosition(index);
                }
            }
        }
    }

    /**
     * Only rows of type 2 or 5 carry a ShoppingCartProduct and count here. A null or empty list
     * gives false, but a non-empty list with no product rows gives true.
     */
    private boolean isAllSelected(List<CartItem> items) {
        if (items != null && items.size() > 0) {
            for (CartItem item : items) {

                if (item.getType() != 2 && item.getType() != 5) {
                    continue;
                }

                ShoppingCartProduct product = (ShoppingCartProduct) item.getData();

                if (product.getShoppingCarBuy().getSelected() != 1) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Removes every queued handler message before posting, so rapid calls collapse into one
     * reload. Nothing is queued while the page is not visible.
     */
    private void requestReload(boolean submitOrder, boolean focus) {
        if (visible) {
            messageHandler.removeMessages(1);
            messageHandler.removeMessages(2);
            messageHandler.removeMessages(3);
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = submitOrder ? 1 : 0;
            msg.arg2 = focus ? 1 : 0;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * The recommendation view is reloaded only when it goes from hidden to shown, not on every
     * call.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.reload();
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes the selected flag on each product row locally; the caller must reload so the server
     * reprices the new selection.
     */
    private void selectAllItems(boolean checked) {
        if (cartPage != null && cartPage.size() > 0) {
            for (CartItem item : cartPage) {
                if (item.getType() != 2 && item.getType() != 5) {
                    continue;
                }
                ShoppingCartProduct product = (ShoppingCartProduct) item.getData();
                product.getShoppingCarBuy().setSelected(checked ? 1 : 0);
            }
        }
    }

    /**
     * Must run before any other method touches a view field; onActivityCreated calls it after the
     * base class has created the content view.
     */
    private void bindViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swiperefreshlayout);
        emptyView = (ShoppingRecView) findView(R.id.empty_layout);
        // The empty-cart recommendation view reports add-to-cart taps back through onAddToCart.
        emptyView.setUpdateCarListener(this);

        listLayout = findView(R.id.list_layout);

        minHintView = (AppCompatTextView) findView(R.id.minTextView);
        discountTipsView = (AppCompatTextView) findView(R.id.discountTipsTextView);
        couponMarginView = (AppCompatTextView) findView(R.id.couponMarginTextView);
        totalView = (AppCompatTextView) findView(R.id.totalTextView);
        couponTipsLayout = (LinearLayout) findView(R.id.coupon_tips);
        submitLayout = (LinearLayout) findView(R.id.select_submit);
        loadingView = findView(R.id.loadingProgressBar);
        checkoutButton = (AppCompatTextView) findView(R.id.placingTextView);
        checkoutLayout = findView(R.id.placingView);

        selectAllView = (AppCompatTextView) findView(R.id.select_all);
        deleteView = (AppCompatTextView) findView(R.id.select_delete);
        freightView = (AppCompatTextView) findView(R.id.tv_freight_shopcart_frg);

        checkoutLayout.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The button is disabled and grey with an empty set, otherwise orange and labelled with the
     * count, for example "删除(3)" style text built from the delete string plus "(3)".
     */
    private void updateDeleteButton() {
        if (selectedItems == null || selectedItems.size() == 0) {
            deleteView.setEnabled(false);
            deleteView.setText(R.string.delete);
            deleteView.setBackgroundResource(R.drawable.selector_grey);
        } else {
            deleteView.setEnabled(true);
            deleteView.setText(getString(R.string.delete) + "(" + selectedItems.size() + ")");
            deleteView.setBackgroundResource(R.drawable.selector_orange);

        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shoppingcart, container, false);
    }

    @Override
    public void onClear() {
        // Deletion only happens after the user confirms; the null check covers a page cleared by a
        // failed load while the dialog was open.
        DialogHelper.showDualButtonDialog(getActivity(), "是否清除失效商品", "取消", "确认", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cartPage != null) {
                            deleteInvalidItems();
                        }
                    }
                }, false);
    }

    /**
     * Posts a reload with focus directly, bypassing the visible check in requestReload; in edit
     * mode quantity changes do not trigger pricing.
     */
    @Override
    public void onQuantityChanged(int direct) {
        if (!editing) {
            messageHandler.removeMessages(1);
            messageHandler.removeMessages(2);
            messageHandler.removeMessages(3);
            messageHandler.obtainMessage(1, 0, 1).sendToTarget();
        }
    }


    /**
     * Called when the page becomes visible or hidden; the reload it requests only posts while
     * visible is true.
     */
    private void refreshEditMode() {
        applyEditMode();
        requestReload(false, true);
    }

    /**
     * Sends the current selection to checkCart for a checkout pre-check; the same JSON is then
     * priced with localOnly so showCartPage proceeds to submission.
     */
    private class SelectCartTask extends HttpTask<ResponseState> {
        private String cartJson;

        public SelectCartTask(Context context, String cartJson) {
            super(context, true, true, false);
            this.cartJson = cartJson;
        }

        @Override
        public void onSuccess(int method, ResponseState data) {
            loadTask = new LoadCartTask(ShoppingCartFragment.this.getContext(), cartJson, true);
            loadTask.start();
        }

        @Override
        public void onError(int method, String message) {
            if (TextUtils.isEmpty(message)) {
                super.onError(method, message);
            } else {
                // These three codes get a short toast; any other code with a message is reported
                // through CartStats and shown in a dialog.
                if (getCode() == 1001 || getCode() == 1002 || getCode() == 1111) {
                    ToastUtils.showToast(ShoppingCartFragment.this.getContext(), message);
                } else {
                    CartStats.reportConfirmError(getCode(), message);
                    DialogHelper.showSingleButtonDialog(getActivity(), message, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, false);
                }
            }
            // Restores the price bar from the still-current cartPage after the "计算中..." state set
            // before the request.
            showContent();
        }

        @Override
        public com.xue.http.model.HttpResult<ResponseState> createRequest() {
            return YougongApi.checkCart(cartJson, getSourceId());
        }
    }

    /**
     * Fetches a priced page for the given selection JSON; localOnly marks a pass that ends in the
     * checkout flow of showCartPage.
     */
    private class LoadCartTask extends HttpTask<ShoppingCartPage> {

        String cartJson;
        boolean localOnly;

        public LoadCartTask(Context context, String cartJson, boolean localOnly) {
            super(context, true);
            this.cartJson = cartJson;
            this.localOnly = localOnly;
            // Pull-to-refresh stays off while pricing runs; showCartPage or showRefreshButton
            // re-enable it outside edit mode.
            refreshLayout.setEnabled(false);
        }

        @Override
        public com.xue.http.model.HttpResult<ShoppingCartPage> createRequest() {

            com.xue.http.model.HttpResult<ShoppingCartPage> request;

            // For a checkout pass by an account that is not a normal user, a result is built
            // locally without calling the server, and onSuccess shows a toast instead of the cart.
            if (localOnly && !SessionManager.getInstance().isNormalUser()) {
                // version -11 marks an account that may not place orders yet
                ShoppingCartPage page = new ShoppingCartPage();
                page.setVersion(-11L);
                request = new com.xue.http.model.HttpResult<>();
                request.setData(page);
                request.setCode(260);
            } else {
                request = YougongApi.calculatePrice(cartJson, getSourceId());
            }

            return request;
        }

        @Override
        public void onLoadStart() {
            super.onLoadStart();
            // Posting the refresh state here removes any queued show-page message; the bar shows
            // "刷新" until a later page replaces it.
            postRefreshButton();
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            postRefreshButton();
        }

        @Override
        public void onSuccess(int method, ShoppingCartPage data) {
            // Detects the locally built result from createRequest; the bar is restored and no
            // checkout happens.
            if (data.getVersion() == -11L) {
                ToastUtils.showToast(SessionManager.getApplication(), "账号正在审核中,暂时不能下单");
                showContent();
            } else {
                CartMoneyTracker.getInstance().reload();
                SkuCarCache.getInstance().addFromCart(data);
                // applyEditMode runs before the page is posted so editing is switched off for a
                // now-empty cart before the list is bound.
                applyEditMode();
                postCartPage(data, localOnly);
            }
        }

        @Override
        public void onFailure(int type, String message) {
            super.onFailure(type, message);
            postRefreshButton();
        }

        /**
         * A server error drops the whole cart: the page, adapter and blocking rows are cleared and
         * the recommendation view replaces the list.
         */
        @Override
        public void onError(int type, String message) {
            super.onError(type, message);

            CartMoneyTracker.getInstance().reload();
            SkuCarCache.getInstance().clear();

            cartPage = null;
            adapter = null;
            recyclerView.setAdapter(null);
            payableIndexes.clear();
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
            loadLayout.resetState();
            listLayout.setVisibility(View.GONE);
            setEmptyViewVisible(true);
            // With cartPage now null this leaves the edit label unchanged.
            updateEditLabel();
        }
    }

    private void postRefreshButton() {
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
        messageHandler.removeMessages(3);
        Message msg = new Message();
        msg.what = 3;
        messageHandler.sendMessage(msg);
    }

    /**
     * Each ticked row becomes a quantity-0 entry. All of them go out in one request with type 257,
     * the value handleCartResult checks to clear the selection and reload.
     */
    private void deleteSelected() {
        JSONArray jsonArray = new JSONArray();
        if (selectedItems != null) {
            for (CartItem item : selectedItems) {
                ShoppingCartProduct product = (ShoppingCartProduct) item.getData();
                try {
                    Product pro=product.getProduct();
                    jsonArray.put(SkuCarBean.getValue(pro.getActivityId(),pro.getPromo_type(),"1",pro.getIsTarget(),pro.getSkuInfo().getSkuId(),0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        addToCart(jsonArray.toString(), null, 257, null);
    }

    /**
     * Lets the host hand over its own action view; taps on it toggle edit mode in onClick.
     */
    public void bindEditButton(TextView actionTextView) {
        editButton = actionTextView;
        editButton.setOnClickListener(this);
    }

    /**
     * Both branches switch editing off whenever there are no valid rows, whether or not invalid
     * rows remain, and tell the listener. The label then matches the final flag.
     */
    private void updateEditLabel() {
        if (cartPage != null && visible && editButton != null) {
            if (cartPage.size() <= 0 && cartPage.getInvalidShoppingCartPage().size() <= 0) {
                editing = false;
                if (editModeListener != null) {
                    editModeListener.onEditModeChanged(editing);
                }
            } else if (cartPage.size() == 0) {
                editing = false;
                if (editModeListener != null) {
                    editModeListener.onEditModeChanged(editing);
                }
            }

            editButton.setText(editing ? R.string.menu_action_finish : R.string.menu_action_edit);
        }
    }

    /**
     * Puts views and adapter in line with the editing flag. Leaving edit mode discards any ticked
     * rows; entering it hides the checkout bar and coupon tips and shows the delete button.
     */
    private void applyEditMode() {
        updateEditLabel();
        if (!editing) {
            deleteView.setVisibility(View.GONE);
            submitLayout.setVisibility(View.VISIBLE);
            selectAllView.setSelected(isAllSelected(cartPage));
            couponTipsLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
            selectedItems.clear();

            if (adapter != null) {
                adapter.setEditMode(false, selectedItems);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (adapter != null) {
                adapter.setEditMode(true, selectedItems);
                adapter.notifyDataSetChanged();
            }

            deleteView.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.GONE);
            couponTipsLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(false);
            refreshLayout.setRefreshing(false);
            selectAllView.setSelected(isAllItemsChecked());
            updateDeleteButton();
        }
    }

    /**
     * Rebuilds the strip of coupon, cash coupon and freight tips above the bar. The list's bottom
     * padding is set to 38dp per tip shown, for example 76dp for two, so the last rows can scroll
     * clear of it.
     */
    private void updateCouponTips() {
        if (cartPage.getCouponTips() == null && cartPage.getCashCouponTips() == null
                &&cartPage.getFreightTips()==null) {
            couponTipsLayout.setVisibility(View.GONE);

            recyclerView.setClipToPadding(true);
            recyclerView.setPadding(0, 0, 0, 0);
        } else {
            couponTipsLayout.removeAllViews();

            int count = 0;
            if (cartPage.getCouponTips() != null) {
                count++;
                CouponTipsView couponTipsView = new CouponTipsView(getContext());
                couponTipsView.setTips("优惠券", cartPage.getCouponTips());
                couponTipsLayout.addView(couponTipsView);
            }

            // The divider line only goes between the coupon and cash coupon tips, not before the
            // freight tip.
            if (cartPage.getCouponTips() != null && cartPage.getCashCouponTips() != null) {
                View view = new View(getContext());
                view.setBackgroundColor(getResources().getColor(R.color.grey_light));
                couponTipsLayout.addView(view, new LinearLayout.LayoutParams(-1, 1));
            }

            if (cartPage.getCashCouponTips() != null) {
                count++;
                CouponTipsView couponTipsView = new CouponTipsView(getContext());
                couponTipsView.setTips("现金券", cartPage.getCashCouponTips());
                couponTipsLayout.addView(couponTipsView);
            }
            if(cartPage.getFreightTips() != null) {
                count++;
                CouponTipsView couponTipsView = new CouponTipsView(getContext());
                couponTipsView.setTips(null, cartPage.getFreightTips());
                couponTipsLayout.addView(couponTipsView);
            }

            couponTipsLayout.setVisibility(View.VISIBLE);
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(0, 0, 0, ViewUtils.dpToPx(getActivity(), count * 38));
        }
    }

    private int countSelectedQty() {
        int qty = 0;
        if (cartPage != null && cartPage.size() > 0) {
            for (CartItem item : cartPage) {

                if (item.getType() != 2 && item.getType() != 5) {
                    continue;
                }

                ShoppingCartProductBuy yongongBuy = ((ShoppingCartProduct) item.getData()).getShoppingCarBuy();
                if (yongongBuy.getSelected() == 1) {
                    qty += yongongBuy.getQty();
                }
            }
        }
        return qty;
    }

    /**
     * Cycles through blocking rows on repeated calls: with payableIndexes [3, 7] the calls return
     * 3, 7, then wrap back to 3. An empty list returns -1.
     */
    private int nextScrollIndex() {
        int index = -1;
        if (payableIndexes.size() > 0) {
            scrollCursor += 1;
            if (scrollCursor >= payableIndexes.size()) {
                scrollCursor = 0;
            }
            index = payableIndexes.get(scrollCursor);
        }
        return index;
    }

    /**
     * Prefers the first gift-shortage row. Otherwise, when invalid rows exist, it returns the
     * valid row count, the position just after the valid rows. It returns -1 when neither applies.
     */
    private int firstScrollIndex() {
        int index = -1;
        if (selectedIndexes.size() > 0) {
            index = selectedIndexes.get(0);
        } else if (cartPage.getInvalidShoppingCartPage().size() > 0) {
            index = cartPage.size();
        }
        return index;
    }

    @Override
    public void onAddToCart(Product product, int qty, View animView) {
        // Adds the product with the chosen quantity under type 259; handleCartResult then marks it
        // selected and reloads only outside edit mode.
        addToCart(SkuCarBean.getOneJson(product.getActivityId(), product.getPromo_type(), "1", product.getIsTarget(), product.getSkuInfo().getSkuId(), qty), product, 259, animView);
    }

    @Override
    public void onProductLongClick(final Product product) {
        // Deletion is a quantity-0 update for that one product, sent with the same type 257 as
        // bulk delete after confirmation.
        dialog=DialogHelper.showDualButtonDialog(getActivity(), "确定要删除该条商品", "取消", "确认", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String json = SkuCarBean.getOneJson(product.getActivityId(), product.getPromo_type(), "1", product.getIsTarget(), product.getSkuInfo().getSkuId(), 0);
                        addToCart(json, product, 257, null);
                    }
                }, true);
    }

    /**
     * Gives the product rows of type 2 or 5, used when select-all is ticked in edit mode.
     */
    private List<CartItem> collectSelectable() {
        List<CartItem> list = new ArrayList<>();
        if (cartPage != null) {
            for (CartItem item : cartPage) {
                if (item.getType() != 2 && item.getType() != 5) {
                    continue;
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * True when every product row is in selectedItems, including when there are no product rows or
     * no page.
     */
    private boolean isAllItemsChecked() {
        if (cartPage != null) {
            for (CartItem item : cartPage) {
                if (item.getType() != 2 && item.getType() != 5) {
                    continue;
                }
                if (!selectedItems.contains(item)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Immediately prices the current selection, bypassing the handler and the visible check; used
     * after local selection changes and cart updates.
     */
    private void reloadCart() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }


        showCalculating();

        // loadTask was already set to null above, so this check never finds a task.
        if (loadTask != null) {
            if (!loadTask.isFinished()) {
                loadTask.cancel();
                loadTask = null;
            }
        }

        loadTask = new LoadCartTask(getContext(), buildSelectedJson(), false);
        loadTask.start();
    }

    /**
     * Only product rows among the invalid rows are sent, each at quantity 0; nothing is sent when
     * there are none.
     */
    private void deleteInvalidItems() {
        JSONArray jsonArray = new JSONArray();
        for (CartItem item : cartPage.getInvalidShoppingCartPage()) {
            if (item.getType() != 2 && item.getType() != 5) {
                continue;
            }
            try {
                Product product = ((ShoppingCartProduct) item.getData()).getProduct();
                jsonArray.put(SkuCarBean.getValue(product.getActivityId(), product.getPromo_type(), "1", product.getIsTarget(), product.getSkuInfo().getSkuId(), 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArray.length() > 0) {
            // Type 256 falls into the last branch of handleCartResult, which reloads the cart.
            addToCart(jsonArray.toString(), null, 256, null);
        }
    }

    public void setEditModeListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }


    /**
     * The base page reports visibility here; it gates requestReload and triggers a reload when
     * shown.
     */
    @Override
    public void setLoaded(boolean loaded) {
        visible = loaded;
        refreshEditMode();
    }

    /**
     * Only sets the flag; applyEditMode must run afterwards for the views to follow.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public interface EditModeListener {
        void onEditModeChanged(boolean editing);
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    /**
     * Runs after a cart update and branches on the type given with the request. A delete (257)
     * clears the edit selection before reloading. Other updates mark the product selected so it is
     * priced in the reload.
     */
    @Override
    protected void handleCartResult(Product product, UpdataCarResult result, String qty, int type, View animView) {
        super.handleCartResult(product, result, qty, type, animView);

        CartStats.reportCartAdd(getStatisticName(), "", "0", qty, null);

        if (257 == type) {
            selectedItems.clear();
            updateDeleteButton();
            emptyView.reload();
            reloadCart();
        } else if (259 == type) {
            if (product != null) {
                product.getmShoppingCartProductBuy().setSelected(1);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            emptyView.reload();
            if (!editing) {
                reloadCart();
            }
        } else {
            if (product != null) {
                product.getmShoppingCartProductBuy().setSelected(1);
            }
            adapter.notifyDataSetChanged();
            emptyView.reload();
            reloadCart();
        }
    }

    /**
     * Outside edit mode the tick changes the server-side selected flag and reprices at once; in
     * edit mode it only changes the local deletion set.
     */
    @Override
    public void onItemSelected(CartItem item, Product product, boolean selected) {
        if (!editing) {
            ShoppingCartProduct p = (ShoppingCartProduct) item.getData();
            p.getShoppingCarBuy().setSelected(selected ? 1 : 0);
            selectAllView.setSelected(isAllSelected(cartPage));
            reloadCart();
        } else {
            if (selected) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
            selectAllView.setSelected(isAllItemsChecked());
            updateDeleteButton();
        }
    }


    @Override
    public String getStatisticName() {
        return "110003";
    }


    @Override
    public boolean isLoaded() {
        return visible;
    }

    @Override
    public Object getData() {
        return getSourceId();
    }

    /**
     * Passed to the API calls, validators and adapter to identify this cart page.
     */
    public Integer getSourceId() {
        return 1;
    }

    /**
     * Builds the selection sent for pricing and checkout: one object per product row with sku_id,
     * activity_key and selected. It walks from the last row to the first, so the array is in
     * reverse display order. It returns "" for no page or no product rows and null if building the
     * JSON throws.
     */
    public String buildSelectedJson() {
        if (cartPage == null) {
            return "";
        } else {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = cartPage.size() - 1; i >= 0; i-- ) {

                    CartItem item = cartPage.get(i);

                    if (item.getType() != 2 && item.getType() != 5) {
                        continue;
                    }

                    ShoppingCartProduct product = (ShoppingCartProduct) item.getData();
                    ShoppingCartProductBuy productBuy = product.getShoppingCarBuy();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sku_id", product.getProduct().getSkuInfo().getSkuId());
                    jsonObject.put("activity_key", product.getProduct().getActivityId());
                    jsonObject.put("selected", productBuy.getSelected());
                    jsonArray.put(jsonObject);
                }
                String s = jsonArray.length() > 0 ? jsonArray.toString() : "";
                return s;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1010 with RESULT_OK leads to a reload that scrolls to the first problem
        // row.
        if (requestCode == 1010) {
            if (resultCode == Activity.RESULT_OK) {
                pendingScrollToResult = true;
                requestReload(false, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The button's own text decides what a tap does: "刷新" retries, any "结算" label tries to
        // check out, and "计算中..." does nothing.
        if (checkoutLayout == v) {

            if ("刷新".equals(checkoutButton.getText().toString())) {

                requestReload(false, true);

            } else if (checkoutButton.getText().toString().startsWith("结算")) {

                // A settleable cart needs a login first; otherwise a submit reload starts
                // SelectCartTask.
                if (cartPage.getPriceInfo().canSettle()) {

                    if (!SessionManager.getInstance().hasToken()) {
                        LoginActivity.start(getActivity());
                    } else {
                        requestReload(true, true);
                    }

                } else {

                    int index = nextScrollIndex();
                    if (index >= 0) {
                        String errorMessage = CartValidator.getErrorMessage(cartPage, index);
                        if (!TextUtils.isEmpty(errorMessage)) {
                            DialogHelper.showSingleButtonDialog(getActivity(), errorMessage, "确认", null, false);
                        }

                        recyclerView.scrollToPosition(index);
                    } else {
                        if (cartPage.getInvalidShoppingCartPage().size() > 0) {
                            DialogHelper.showSingleButtonDialog(getActivity(), "结算商品存在失效", "确认", null, false);
                        } else {
                            DialogHelper.showSingleButtonDialog(getActivity(), "结算商品不满起送", "确认", null, false);
                        }
                    }

                }
            }
        } else if (selectAllView == v) {

            // Outside edit mode select-all flips every product's selected flag and reprices; in
            // edit mode it fills or empties the local deletion set.
            if (!editing) {
                selectAllView.setSelected(!selectAllView.isSelected());
                selectAllItems(selectAllView.isSelected());
                reloadCart();
            } else {
                selectAllView.setSelected(!selectAllView.isSelected());
                if (selectAllView.isSelected()) {
                    selectedItems.addAll(collectSelectable());
                } else {
                    selectedItems.clear();
                }

                adapter.setEditMode(true, selectedItems);
                adapter.notifyDataSetChanged();
                updateDeleteButton();
            }
        } else if (deleteView == v) {
            dialog=DialogHelper.showDualButtonDialog(getActivity(), "确认删除该商品", "取消", "确认", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSelected();
                        }
                    }, true);
        } else if (editButton == v) {

            // Edit mode can only be turned on when there are valid rows; otherwise it is forced
            // off.
            if (cartPage != null && cartPage.size() > 0) {
                editing = !editing;
            } else {
                editing = false;
            }

            applyEditMode();

            if (editModeListener != null) {
                editModeListener.onEditModeChanged(editing);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Tasks are cancelled and the list released. recyclerView becomes null so any late page is
        // ignored by showCartPage.
        selectedItems.clear();
        if (loadTask != null) {
            loadTask.cancel();
        }

        if (submitTask != null) {
            submitTask.cancel();
        }

        payableIndexes.clear();


        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (emptyView != null) {
            emptyView.release();
            emptyView=null;
        }


        adapter = null;
    }

    /**
     * With no adapter yet, nothing was ever shown, so a full-page network error with a retry
     * replaces the content. Outside edit mode the bar also switches to a "刷新" button that retries
     * through onClick.
     */
    private void showRefreshButton() {
        if (adapter == null) {
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestReload(false, true);
                }
            });
        }

        if (!editing) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);

            // The text check skips rebuilding the bar when it already shows "刷新".
            if (!"刷新".equals(checkoutButton.getText().toString())) {
                discountTipsView.setVisibility(View.GONE);
                couponMarginView.setVisibility(View.GONE);
                totalView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                minHintView.setVisibility(View.GONE);
                checkoutLayout.setBackgroundResource(R.drawable.selector_orange);
                checkoutButton.setText("刷新");
                checkoutButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        } else {
            refreshLayout.setEnabled(false);
            updateDeleteButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * The full-page loader only appears before the first page is bound; afterwards just the bar
     * shows "计算中..." while the list stays visible.
     */
    private void showCalculating() {
        if (adapter == null) {
            loadLayout.showLoading(false);
        }

        if (!"计算中...".equals(checkoutButton.getText().toString())) {
            discountTipsView.setVisibility(View.GONE);
            couponMarginView.setVisibility(View.GONE);
            totalView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            minHintView.setVisibility(View.GONE);
            checkoutLayout.setBackgroundResource(R.drawable.bg_shape_gray);
            checkoutButton.setText("计算中...");
            checkoutButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
    }

    /**
     * updatePriceBar runs only when the bar is in another state such as "计算中..." or "刷新", which
     * showCalculating and showRefreshButton set around each request; otherwise the existing "结算"
     * bar is kept.
     */
    private void showContent() {
        loadLayout.resetState();

        if (TextUtils.isEmpty(checkoutButton.getText()) || !checkoutButton.getText().toString().startsWith("结算")) {
            updatePriceBar(cartPage);
            listLayout.setVisibility(View.VISIBLE);
            discountTipsView.setVisibility(View.VISIBLE);
            couponMarginView.setVisibility(View.VISIBLE);
            totalView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            setEmptyViewVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pull-to-refresh reprices the cart and reloads the money tracker.
     */
    @Override
    public void onRefresh() {
        requestReload(false, true);
        CartMoneyTracker.getInstance().reload();
    }

}

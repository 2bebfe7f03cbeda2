/*
 * Builds the account tab: the user's portrait, name, phone and member medal, order-status badges,
 * and two four-column grids of tool and helper entries. Views and lists are set up in
 * onActivityCreated, which also registers the fragment as an IM message listener; onDestroy
 * removes it. Each onResume first redraws from the cached session user, then starts HTTP tasks for
 * user info, order counts and refund state. Pull-to-refresh repeats the first two requests. The
 * inner tasks write their results back into the session, the Tactic feature flags and the
 * adapters, so the fragment's fields are their shared state.
 */
package com.zenterix.yougong.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.adapter.WalletSettingAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.DepositRefund;
import com.zenterix.yougong.bean.DepositWelcome;
import com.zenterix.yougong.bean.OrderCounts;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.im.ImManager;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.activity.BalanceActivity;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.activity.CouponListActivity;
import com.zenterix.yougong.ui.activity.DepositEmptyActivity;
import com.zenterix.yougong.ui.activity.DepositListActivity;
import com.zenterix.yougong.ui.activity.EditUserInfoActivity;
import com.zenterix.yougong.ui.activity.LoginActivity;
import com.zenterix.yougong.ui.activity.PutNewListActivity;
import com.zenterix.yougong.ui.activity.RecycleActivity;
import com.zenterix.yougong.ui.activity.RefundListActivity;
import com.zenterix.yougong.ui.activity.SettingActivity;
import com.zenterix.yougong.ui.activity.ShoppingHistoryActivity;
import com.zenterix.yougong.ui.view.FixedGridLayoutManager;
import com.zenterix.yougong.ui.view.OrderEntranceHolder;
import com.zenterix.yougong.ui.widget.ClickDelegate;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.xue.http.model.HttpResult;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One object serves as swipe-refresh listener, view click handler, grid item handler and IM
 * message listener, so every callback below runs against the same fields.
 */
public class UserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, WalletSettingAdapter.OnItemClickListener, ChatManager.MessageListener {
    /**
     * These titles are shown in the grid and are also the keys that initLists removes and
     * onItemClick switches on, so any edit must be matched in both places.
     */
    private static final String[] toolTitles = new String[]{"退押金", "退款查询", "门店管理", "收藏", "现金券", "优惠券", "上新需求"};

    /**
     * The first entry is dropped when the IM feature is off.
     */
    private static final String[] helperTitles = new String[]{"在线客服", "电话客服", "意见反馈", "帮助"};
    private SwipeRefreshLayout refreshLayout;

    private ImageView portraitView;
    private TextView nameView;
    private TextView phoneView;
    private TextView levelView;
    private OrderEntranceHolder orderStatusView;

    private RecyclerView toolsRecycler;
    private WalletSettingAdapter toolsAdapter;

    private RecyclerView helperRecycler;
    private WalletSettingAdapter helperAdapter;

    /**
     * Stays null until the first OrderCountsTask succeeds; updateOrderCounts checks it before
     * touching the badges.
     */
    private OrderCounts orderCounts;
    /**
     * These lists are handed to the adapters and rebuilt in place by initLists.
     */
    private List<String> toolItems = new ArrayList<>();
    private List<String> helperItems = new ArrayList<>();

    public UserFragment() {
        // never runs; only keeps a reference to the hotfix hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public String getStatisticName() {
        return "110004";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initLists();
        ImManager.getInstance().addMessageListener(this);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swiperefreshlayout);
        orderStatusView = new OrderEntranceHolder(getActivity(), findView(R.id.layout_user_order));

        toolsRecycler = (RecyclerView) findView(R.id.recycler_tools_user_frg);
        helperRecycler = (RecyclerView) findView(R.id.recycler_helper_user_frg);

        // the member medal is drawn on the phone text view
        levelView = (TextView) findView(R.id.tv_phone_user_frg);
        portraitView = (ImageView) findView(R.id.img_portrait_user_frg);
        nameView = (TextView) findView(R.id.tv_name_user_frg);
        phoneView = (TextView) findView(R.id.tv_phone_user_frg);


        refreshLayout.setOnRefreshListener(this);

        // The settings button uses this fragment directly as its listener; the other buttons wrap
        // it in ClickDelegate. Both paths end in onClick, which dispatches by view id.
        phoneView.setOnClickListener(new ClickDelegate(this));

        findView(R.id.ibtn_setting_user_frg).setOnClickListener(this);
        findView(R.id.btn_wallet_user_frg).setOnClickListener(new ClickDelegate(this));
        findView(R.id.btn_history_user_frg).setOnClickListener(new ClickDelegate(this));
        findView(R.id.btn_manage_status_user_frg).setOnClickListener(new ClickDelegate(this));

        refreshLayout.setColorSchemeResources(R.color.orange);
    }

    /**
     * Before any counts have arrived, the badges are left as they are. As a result, the zero reset
     * in requestOrderCounts only takes effect after an earlier success.
     */
    private void updateOrderCounts(int pending, int sending, int sent, int dealt) {
        if (orderCounts != null) {
            orderStatusView.setBadgeCounts(pending, sending, sent, dealt);
        }
    }

    private void updateRefundState(boolean hasRefund) {
        toolsAdapter.setDepositNew(hasRefund);
    }

    private void initLists() {
        // Rebuilds both lists from the full arrays each time. List.remove(Object) drops the
        // matching title and does nothing if it is absent. Example: with refund and push-new
        // closed, seven tools become five, laid out as a row of four plus one.
        toolItems.clear();
        toolItems.addAll(Arrays.asList(toolTitles));
        if (!Tactic.isRefundOpen()) {
            toolItems.remove("退押金");
        }
        if (!Tactic.isReturnOpen()) {
            toolItems.remove("退款查询");
        }
        if (!Tactic.isPushNewOpen()) {
            toolItems.remove("上新需求");
        }
        helperItems.clear();
        helperItems.addAll(Arrays.asList(helperTitles));
        if (!Tactic.isImOpen()) {
            helperItems.remove("在线客服");
        }
        // Four columns for both grids.
        toolsRecycler.setLayoutManager(new FixedGridLayoutManager(getContext(), 4));
        helperRecycler.setLayoutManager(new FixedGridLayoutManager(getContext(), 4));

        // With nested scrolling off, the grids do not take part in nested scrolling with the
        // surrounding layout.
        toolsRecycler.setHasFixedSize(true);
        toolsRecycler.setNestedScrollingEnabled(false);
        helperRecycler.setHasFixedSize(true);
        helperRecycler.setNestedScrollingEnabled(false);

        // Both adapters share this fragment as their item listener, so onItemClick handles titles
        // from either grid.
        toolsAdapter = new WalletSettingAdapter(toolItems, this);
        toolsRecycler.setAdapter(toolsAdapter);
        helperAdapter = new WalletSettingAdapter(helperItems, this);
        helperRecycler.setAdapter(helperAdapter);
    }

    /**
     * Sets the service flag when the unread count is above zero and clears it otherwise. This can
     * clear a flag that onMessage set.
     */
    private void refreshUnreadBadge() {
        helperAdapter.setServiceNew(ImManager.getInstance().getUnreadCount() > 0);
    }

    private void refreshUserInfo() {
        // Without a token, nothing is redrawn and the views keep their current content.
        if (SessionManager.getInstance().hasToken()) {
            User user = SessionManager.getInstance().getUser();
            ImageLoader.load(getContext(), user.getHead_url(), R.drawable.img_default_portrait, R.drawable.img_default_portrait, portraitView);
            // Only client id "1" shows the user's name; any other value shows the
            // pending-verification label.
            if ("1".equals(SessionManager.getInstance().getClientId())) {
                nameView.setText(user.getName());
            } else {
                nameView.setText("门店待认证");
            }
            phoneView.setText(user.getCellphone());
            orderStatusView.bindOrderStatus(user.getOrder_status_info());
            // An icon of 0 means no left drawable. Level 1 maps to ic_medal_isvip and 2 to
            // ic_medal_novip; any other non-zero level, such as 3, falls to ic_medal_hvip. With no
            // member info, or membership disabled, the icon stays 0.
            int icon = 0;
            if (user.getMemberInfo() != null && user.isMemberEnable()) {
                switch (user.getMemberInfo().getMemberLevel()) {
                    case 0:
                        icon = 0;
                        break;
                    case 1:
                        icon = R.drawable.ic_medal_isvip;
                        break;
                    case 2:
                        icon = R.drawable.ic_medal_novip;
                        break;
                    default:
                        icon = R.drawable.ic_medal_hvip;
                }
            }
            // Sets the medal on the left and an arrow on the right, replacing any drawables set
            // before.
            levelView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, R.drawable.ic_arrow_userinfo, 0);
        }
    }

    private void requestUserInfo() {
        new UserInfoTask(getActivity()).start();
    }

    private void requestOrderCounts() {
        // Resets the badges to zero, subject to the orderCounts check, before the new request goes
        // out.
        updateOrderCounts(0, 0, 0, 0);
        new OrderCountsTask(getActivity()).start();
    }

    private void requestDepositWelcome() {
        new DepositWelcomeTask(getActivity()).start();
    }

    private void requestRefundState() {
        new RefundStatusTask(getActivity()).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_user_frg:
                EditUserInfoActivity.launch((Activity) getContext());
                break;
            case R.id.ibtn_setting_user_frg:
                SettingActivity.start(getContext());
                break;
            case R.id.btn_wallet_user_frg:
                BalanceActivity.start(getActivity());
                break;
            case R.id.btn_history_user_frg:
                ShoppingHistoryActivity.start((Activity) getContext());
                break;
            case R.id.btn_manage_status_user_frg:
                // Opens a fixed web page in a single-page web view, titled with the label shown.
                BridgeWebViewActivity.startSinglePage(getActivity(), "https://h5.shop.example/#my/statistics", "经营状况");
                break;
        }
    }

    @Override
    public void onItemClick(String title) {
        // Dispatches on the title string, so an unmatched title does nothing. Both coupon entries
        // require a token and otherwise open login. The cash-coupon entry passes type "2" and the
        // other coupon entry passes "1".
        switch (title) {
            case "退押金":
                // Does not open a screen directly; DepositWelcomeTask chooses the screen from the
                // server's answer.
                requestDepositWelcome();
                break;
            case "退款查询":
                RefundListActivity.start(getActivity());
                break;
            case "门店管理":
                getBaseActivity().launchShopManager();
                break;
            case "现金券":
                if (SessionManager.getInstance().hasToken()) {
                    CouponListActivity.startForType(getActivity(), "2");
                } else {
                    LoginActivity.start(getActivity());
                }
                break;
            case "收藏":
                getBaseActivity().launchCollect(null);
                break;
            case "优惠券":
                if (SessionManager.getInstance().hasToken()) {
                    CouponListActivity.startForType(getActivity(), "1");
                } else {
                    LoginActivity.start(getActivity());
                }
                break;
            case "上新需求":
                PutNewListActivity.start(getActivity());
                break;
            case "在线客服":
                getBaseActivity().chatCustomerService(null);
                break;
            case "电话客服":
                getBaseActivity().contactCustomerService(null);
                break;
            case "意见反馈":
                getBaseActivity().launchFeedback(null);
                break;
            //帮助
            case "帮助":
                BridgeWebViewActivity.startSinglePage(getActivity(), "https://h5.shop.example/my/company/help", "帮助");
                break;
        }
    }

    @Override
    public void onRefresh() {
        refreshUnreadBadge();
        requestUserInfo();
        requestOrderCounts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the cached user at once, so the screen has content while the fresh request is
        // pending.
        refreshUserInfo();
        refreshUnreadBadge();
        requestUserInfo();
        requestOrderCounts();
        requestRefundState();
        // The UserInfoTask constructor has just disabled the swipe. With a token it is re-enabled
        // here at once; without one it stays off until a task callback enables it.
        if (SessionManager.getInstance().hasToken()) {
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * The constructor disables pull-to-refresh while the request is pending. Each completion
     * callback re-enables it and stops the spinner before deferring to the base handling.
     */
    private class UserInfoTask extends HttpTask<User> {

        public UserInfoTask(Context context) {
            super(context);
            UserFragment.this.refreshLayout.setEnabled(false);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public HttpResult<User> createRequest() {
            return YougongApi.getUserInfo();
        }

        @Override
        public void onSuccess(int statusCode, User info) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            // Stores the user and the four feature flags in the session state. initLists is only
            // called from onActivityCreated, so changed flags reach the grids only when the view
            // is set up again.
            SessionManager.getInstance().setUser(info);
            Tactic.setReturnOpen(info.isReturn_open());
            Tactic.setRefundOpen(info.isRefund_open());
            Tactic.setPushNewOpen(info.isPush_new_open());
            Tactic.setDownloadOpen(info.isDownload_open());
            refreshUserInfo();
        }

        @Override
        public void onFailure(int statusCode, String message) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            super.onFailure(statusCode, message);
        }

        @Override
        public void onError(int statusCode, String message) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            super.onError(statusCode, message);
        }

        @Override
        public void onNetworkError() {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            super.onNetworkError();
        }
    }

    /**
     * Only success is overridden. On failure, the spinner is stopped by the user-info callbacks
     * alone.
     */
    private class OrderCountsTask extends HttpTask<OrderCounts> {

        public OrderCountsTask(Context context) {
            super(context);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public HttpResult<OrderCounts> createRequest() {
            return YougongApi.getOrderCounts();
        }

        @Override
        public void onSuccess(int statusCode, OrderCounts info) {
            // Guards the spinner call; the counts are still applied after it.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            orderCounts = info;
            // The four counts feed the badges in order: getcWatiPay, getcSend, getcReceipt,
            // getcComment.
            updateOrderCounts(orderCounts.getcWatiPay(), orderCounts.getcSend(), orderCounts.getcReceipt(), orderCounts.getcComment());
        }
    }

    private class DepositWelcomeTask extends HttpTask<DepositWelcome> {

        public DepositWelcomeTask(Context context) {
            super(context, true, true, false);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public HttpResult<DepositWelcome> createRequest() {
            return YougongApi.getDepositWelcome("0", "10");
        }

        @Override
        public void onSuccess(int statusCode, DepositWelcome welcome) {
            // Clears the deposit marker before routing. Type 0 opens the empty screen, 1 the
            // deposit list, and 2 the recycle list; any other type opens nothing.
            toolsAdapter.setDepositNew(false);
            switch (welcome.getType()) {
                case 0:
                    DepositEmptyActivity.startEmpty(UserFragment.this.getActivity());
                    break;
                case 1:
                    DepositListActivity.startWithList(UserFragment.this.getActivity(), true, welcome.getDepositInfos(), welcome.getAddress());
                    break;
                case 2:
                    RecycleActivity.startWithList(UserFragment.this.getActivity(), true, welcome.getRecycleInfos(), welcome.getAddress());
                    break;
            }
        }
    }

    private class RefundStatusTask extends HttpTask<DepositRefund> {

        public RefundStatusTask(Context context) {
            super(context);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public HttpResult<DepositRefund> createRequest() {
            return YougongApi.getNotifyList();
        }

        @Override
        public void onSuccess(int statusCode, DepositRefund data) {
            // The isRefund result sets or clears the marker on the deposit tool entry.
            updateRefundState(data.isRefund());
        }
    }

    @Override
    public void onCmdMessage(List<Message> list) {

    }

    @Override
    public void onMessage(List<Message> list) {
        UserFragment.this.getActivity().runOnUiThread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                helperAdapter.setServiceNew(true);
            }
        });
    }

    @Override
    public void onMessageSent() {

    }

    @Override
    public void onMessageStatusUpdate() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImManager.getInstance().removeMessageListener(this);
    }
}

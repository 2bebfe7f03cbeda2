/*
 * Wraps a TabLayout built in code with six tabs. Each tab has a custom view holding its title and,
 * for the cart and "me" tabs, a red badge. Selections go through dispatch, which calls the outside
 * listener when one is set and otherwise starts MainActivity on that position; a reselection
 * dispatches only in the second case. The cart badge is fed by the CartMoneyTracker singleton
 * while the view is attached. The unread dot changes only when updateUnreadMessage is called.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.tool.CartMoneyTracker;
import com.zenterix.yougong.im.ImManager;
import com.zenterix.yougong.ui.activity.MainActivity;

/**
 * The bottom tab bar: home, category, cart, orders, me and the hidden search tab (positions 0..5, as MainActivity
 * reads them). The cart tab carries the number of items in the cart, the "me" tab a dot for unread support
 * messages. Without a listener (on other screens than MainActivity) a tap opens MainActivity on that tab.
 */
public class MainTabLayout extends FrameLayout implements CartMoneyTracker.MoneyListener {

    public interface TabSelectedListener {
        void onTabSelected(TabLayout.Tab tab);
    }

    /**
     * The order must match the positions MainActivity reads, and CART_TAB, USER_TAB and SEARCH_TAB
     * index into this array.
     */
    private static final String[] TITLES = {"首页", "分类", "购物车", "我的订单", "我的", "搜索"};
    private static final int CART_TAB = 2;
    private static final int USER_TAB = 4;
    private static final int SEARCH_TAB = 5;

    private final TabLayout tabLayout;
    private TextView numTextView;
    private View unreadView;
    private TabSelectedListener listener;
    /**
     * Kept so that detaching removes the listener from the same tracker it was added to.
     */
    private CartMoneyTracker moneyTracker;

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // A zero-height indicator removes the underline, so the selected tab shows only through
        // its text colour.
        tabLayout.setSelectedTabIndicatorHeight(0);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The tab strip is TabLayout's first child and holds one view per tab in order, so its
        // child SEARCH_TAB is the search tab's view. Hiding that view leaves the tab in place, so
        // it can still be selected by position.
        for (int i = 0; i < TITLES.length; i++) {
            // no tab is selected at first, so that MainActivity's first select() of any tab reaches the listener
            tabLayout.addTab(tabLayout.newTab().setText(TITLES[i]).setCustomView(createTabView(i)), false);
        }
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(SEARCH_TAB).setVisibility(GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                dispatch(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Inside MainActivity a reselection is ignored, while on other screens it still
                // opens MainActivity on that tab.
                if (listener == null) {
                    dispatch(tab);
                }
            }
        });
    }

    private View createTabView(int position) {
        Context context = getContext();
        FrameLayout tabView = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText(TITLES[position]);
        title.setGravity(Gravity.CENTER);
        // The selected state comes first because the empty state set matches any view; listed
        // first, it would always win.
        title.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.red_light), ContextCompat.getColor(context, R.color.black_light)}));
        tabView.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (position == CART_TAB) {
            numTextView = new TextView(context);
            numTextView.setTextSize(9);
            numTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
            numTextView.setGravity(Gravity.CENTER);
            // roundShape returns a new drawable on each call, so the badge and the dot each own
            // theirs.
            numTextView.setBackground(roundShape(context));
            numTextView.setVisibility(INVISIBLE);
            tabView.addView(numTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        } else if (position == USER_TAB) {
            unreadView = new View(context);
            unreadView.setBackground(roundShape(context));
            unreadView.setVisibility(INVISIBLE);
            // A 6 dp dot in the top end corner of the "me" tab.
            int size = ViewUtils.dpToPx(context, 6);
            tabView.addView(unreadView, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }
        return tabView;
    }

    private static GradientDrawable roundShape(Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ContextCompat.getColor(context, R.color.red_light));
        shape.setCornerRadius(ViewUtils.dpToPx(context, 8));
        return shape;
    }

    private void dispatch(TabLayout.Tab tab) {
        if (listener != null) {
            listener.onTabSelected(tab);
        } else {
            // The tab position, 0 to 5, is passed straight through.
            MainActivity.startWithTab(getContext(), tab.getPosition());
        }
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /** The cart tab's item count badge. */
    public TextView getNumTextView() {
        return numTextView;
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the dot on the "me" tab while the support chat has unread messages. */
    public void updateUnreadMessage() {
        // The count is read from ImManager at call time; nothing in this class listens for new
        // messages.
        unreadView.setVisibility(ImManager.getInstance().getUnreadCount() > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onMoneyChanged(float money, int num) {
        // A zero count clears the text and hides the badge, and a count of 3 shows "3".
        numTextView.setText(num > 0 ? String.valueOf(num) : null);
        numTextView.setVisibility(num > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens on attach because detach removes it, which keeps the two paired.
        moneyTracker = CartMoneyTracker.getInstance();
        moneyTracker.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // moneyTracker is set in onAttachedToWindow, which runs before any detach.
        moneyTracker.removeListener(this);
    }
}

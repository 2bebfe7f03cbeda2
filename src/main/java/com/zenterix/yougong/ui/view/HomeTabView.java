/*
 * A home-screen tab strip that inflates home_tab_view and shows one of two layouts. With exactly
 * one tab it binds a single clickable row that opens MainActivity at that tab's index; with more
 * it fills a RadioGroup inside an ObservableScrollView with one generated radio button per tab.
 * The outer view forwards every call to an inner TabGroupHolder, which shares the outer tabs list
 * and keeps the checked index and a first-selection flag. setTabs has to run before setCheck does
 * anything, and the listener's last argument is false for the first reported selection and true
 * afterwards.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.HomeItemTab;
import com.zenterix.yougong.ui.activity.MainActivity;

import java.util.ArrayList;

public class HomeTabView extends LinearLayout {
    private TabGroupHolder tabGroup;

    public HomeTabView(Context context) {
        super(context);
        initView();
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Last non-null list given to setTabs; the holder reads it when a button is checked, so
     * listener indices point into this list.
     */
    private ArrayList<HomeItemTab> tabs;

    private void initView() {
        // The holder looks its child views up once here, so the layout must provide the content,
        // tab_single, tab_muti and tab_scrollview ids.
        ViewGroup root = (ViewGroup) ViewUtils.inflate(getContext(), R.layout.home_tab_view, this, true);
        tabGroup = new TabGroupHolder(root);
    }

    public void setTabs(ArrayList<HomeItemTab> ts) {
        // A null list is ignored, leaving the previous tabs and buttons in place.
        if (ts == null) {
            return;
        }
        this.tabs = ts;
        tabGroup.setTabs(ts);
    }

    /**
     * Stays -1 until a tab is checked after the latest setTabs.
     */
    public int getCheckIndex() {
        return tabGroup.getCheckedIndex();
    }

    public ObservableScrollView getScrollView() {
        return tabGroup.getScrollView();
    }

    public void setCheck(int index) {
        tabGroup.checkTab(index);
    }

    public void setHomeTabClickListener(TabClickListener l) {
        tabGroup.setListener(l);
    }

    public interface TabClickListener {
        void onTabClick(HomeItemTab tab, int index, boolean touchCheck);
    }

    private class SingleTabHolder {
        private ViewGroup container;
        private AppCompatTextView title;
        private AppCompatTextView info;
        private View arrow;

        public SingleTabHolder(ViewGroup container) {
            this.container = container;
            initViews();
        }

        private void initViews() {
            title = (AppCompatTextView) container.findViewById(R.id.titleTextView);
            info = (AppCompatTextView) container.findViewById(R.id.tv_info_home);
            arrow = container.findViewById(R.id.arrowImageView);
        }

        public void bind(final HomeItemTab tab) {
            title.setText(tab.getLabel());
            // The badge text and hot icon are fixed for the single-tab row and do not depend on
            // the tab's data.
            info.setText("HOT");
            title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_hot), null, null, null);

            arrow.setVisibility(View.VISIBLE);
            container.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Tapping the row launches MainActivity with the tab's own tabIndex instead of
                    // calling TabClickListener.
                    MainActivity.startWithTab(getContext(), tab.getTabIndex());
                }

            });
        }

    }

    private class TabGroupHolder {

        private RadioGroup radioGroup;
        private ObservableScrollView scrollView;
        private ViewGroup singleContainer;
        private View multiContainer;

        private TabClickListener listener;

        /**
         * -1 means nothing is checked; setTabs resets it, and checkTab skips a request for the
         * index already held here.
         */
        private int checkedIndex = -1;
        /**
         * Cleared once a selection has reached a listener, so later callbacks pass touchCheck as
         * true.
         */
        private boolean firstSelection = true;
        private ViewGroup root;

        public TabGroupHolder(ViewGroup root) {
            this.root = root;
            initViews();
        }

        private RadioButton createTabButton(final HomeItemTab tab, final int index) {
            RadioButton btn = new RadioButton(getContext());
            btn.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            btn.setText(tab.getLabel());
            btn.setBackgroundResource(R.drawable.home_tab_item_selector);
            btn.setTextColor(getResources().getColorStateList(R.color.redlight_blacklight_selector));
            // An empty bitmap drawable hides the radio circle, leaving only the label and the
            // selector background.
            btn.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            btn.setGravity(Gravity.CENTER_VERTICAL);
            // Index 0 gets 10sp start padding and every other button gets 14sp, with 14sp end
            // padding on all.
            int defLen = ViewUtils.sp(getContext(), 14);
            int left = defLen;
            int right = ViewUtils.sp(getContext(), 14);
            if (index == 0) {// first item uses a smaller start padding
                left = ViewUtils.sp(getContext(), 10);
            }
            btn.setPadding(left, 0, right, 0);
            btn.setId(index);
            btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // Unchecked events from clearCheck or the group's exclusivity are ignored;
                    // only the newly checked button updates checkedIndex and notifies.
                    if (isChecked) {
                        checkedIndex = index;
                        if (listener != null) {
                            // tabs is the same list setTabs just received, because HomeTabView
                            // assigns it before building the buttons.
                            listener.onTabClick(tabs.get(index), index, !firstSelection);
                            firstSelection = false;
                        }
                    }
                }
            });
            return btn;
        }

        private void initViews() {
            radioGroup = (RadioGroup) root.findViewById(R.id.content);
            singleContainer = (ViewGroup) root.findViewById(R.id.tab_single);
            multiContainer = root.findViewById(R.id.tab_muti);
            scrollView = (ObservableScrollView) root.findViewById(R.id.tab_scrollview);
        }

        public ObservableScrollView getScrollView() {
            return scrollView;
        }

        public void checkTab(int index) {
            if (tabs == null) {
                return;
            }else if (checkedIndex == index) {
                return;
            }else if (tabs.size() == 1) {
                // Single-tab mode has no radio buttons, so the selection is reported directly for
                // index 0 whatever index was requested; without a listener nothing changes.
                if (listener != null) {
                    checkedIndex = 0;
                    listener.onTabClick(tabs.get(0), 0, firstSelection ? false : true);
                    firstSelection = false;
                }
                return;

            }else if (radioGroup.getChildCount() <= index) {
                return;
            }
            // Clearing unchecks the previous button; setChecked then fires the new button's
            // listener, which updates checkedIndex and notifies.
            radioGroup.clearCheck();
            ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
        }

        public void setListener(TabClickListener l) {
            this.listener = l;
        }

        public void setTabs(ArrayList<HomeItemTab> list) {
            if (list == null) {
                return;
            }

            checkedIndex = -1;
            // Only exactly one tab selects the single layout; an empty list takes the multi branch
            // and builds no buttons.
            boolean single = list.size() == 1;
            if (single) {
                HomeItemTab tab = list.get(0);
                new SingleTabHolder(singleContainer).bind(tab);
            } else {
                // Old buttons are removed first so each button's position and id match its index
                // in the new list.
                radioGroup.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    HomeItemTab tab = list.get(i);
                    RadioButton btn = createTabButton(tab, i);
                    radioGroup.addView(btn);
                }
            }

            // Exactly one of the two containers is visible, matching the branch taken above.
            multiContainer.setVisibility(single ? GONE : VISIBLE);
            singleContainer.setVisibility(single ? VISIBLE : GONE);
            setContentDescription("HomeTabView");
        }

        public int getCheckedIndex() {
            return checkedIndex;
        }

    }

}

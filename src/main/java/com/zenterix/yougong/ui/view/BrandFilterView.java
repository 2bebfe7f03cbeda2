/*
 * Adds a brand filter to the FrameLayout it is given: a bar naming the chosen brand and a
 * collapsible panel of brand cells, four to a row. The constructor inflates the overlay once and
 * keeps it hidden. setData rebuilds the cells, shows the overlay only for two or more brands and
 * pushes the frame's other children down by the bar height. Clicks on the bar, the mask and the
 * cells all come to onClick, which opens or closes the panel or records a choice and reports it.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.CategoryProductBrand;
import com.zenterix.yougong.bean.CategoryProductBrandList;

/**
 * 分类商品列表顶部的品牌筛选: 一条显示当前品牌的横栏, 点开后在列表上方展开全部品牌(每行四个),
 * 选中一个品牌即收起并通知监听者(品牌名和它在列表中的序号). 视图加在页面交给它的 FrameLayout 里.
 */
public class BrandFilterView implements View.OnClickListener {

    private static final int COLUMNS = 4;

    public interface OnBrandSelectedListener {
        void onBrandSelected(String brand, String id);
    }

    private final FrameLayout root;
    private final View overlay;
    private final View bar;
    private final TextView titleText;
    private final TextView arrowText;
    private final LinearLayout panel;
    private final View mask;
    /**
     * 40dp, the top margin given to the frame's other views while the bar is visible.
     */
    private final int barHeight;

    private CategoryProductBrandList brands;
    /**
     * Index in brands of the highlighted brand; each cell's tag holds its own index for
     * comparison.
     */
    private int selectedIndex;
    private OnBrandSelectedListener listener;

    public BrandFilterView(View root) {
        this.root = (FrameLayout) root;
        Context context = root.getContext();
        barHeight = ViewUtils.dpToPx(context, 40);
        overlay = LayoutInflater.from(context).inflate(R.layout.brand_filter_view, this.root, false);
        bar = overlay.findViewById(R.id.brand_filter_bar);
        titleText = (TextView) overlay.findViewById(R.id.brand_filter_title);
        arrowText = (TextView) overlay.findViewById(R.id.brand_filter_arrow);
        panel = (LinearLayout) overlay.findViewById(R.id.brand_filter_panel);
        mask = overlay.findViewById(R.id.brand_filter_mask);
        // The bar, the mask and every cell share this listener; onClick tells them apart by
        // identity or by the cell's Integer tag.
        bar.setOnClickListener(this);
        mask.setOnClickListener(this);
        overlay.setVisibility(View.GONE);
        this.root.addView(overlay);
    }

    public void setListener(OnBrandSelectedListener listener) {
        this.listener = listener;
    }

    /** brandName null means the first entry ("综合"); brandSort is the position handed out with it. */
    public void setData(CategoryProductBrandList brands, String brandName, String brandSort) {
        this.brands = brands;
        panel.removeAllViews();
        // A null, empty or one-brand list hides the overlay and resets the content margin to 0
        // before returning.
        boolean visible = brands != null && brands.size() > 1;
        overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        shiftContent(visible ? barHeight : 0);
        if (!visible) {
            return;
        }

        // Defaults to the first brand. A null or unknown name keeps 0, and when names repeat the
        // last match wins.
        selectedIndex = 0;
        for (int i = 0; i < brands.size(); i++) {
            if (brandName != null && brandName.equals(brands.get(i).getText())) {
                selectedIndex = i;
            }
        }
        Context context = root.getContext();
        int padding = ViewUtils.dpToPx(context, 8);
        LinearLayout row = null;
        for (int i = 0; i < brands.size(); i++) {
            // A new row starts every four cells, e.g. 10 brands give rows starting at indexes 0, 4
            // and 8.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                panel.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setSingleLine(true);
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setPadding(padding, padding, padding, padding);
            item.setText(brands.get(i).getText());
            item.setTag(i);
            item.setOnClickListener(this);
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Pads the last row with blank weighted views so its cells keep a quarter width. For
        // example, 10 brands leave 2 in the last row, so two blanks are added; a full last row
        // (remainder 0) gets none.
        for (int i = brands.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        showSelection();
        // A data change always leaves the panel collapsed.
        close();
    }

    private void showSelection() {
        titleText.setText("品牌：" + brands.get(selectedIndex).getText());
        for (int r = 0; r < panel.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) panel.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View item = row.getChildAt(c);
                if (item instanceof TextView) {
                    // Blank padding views are plain Views and are skipped; each cell's Integer tag
                    // is compared by value.
                    boolean selected = Integer.valueOf(selectedIndex).equals(item.getTag());
                    ((TextView) item).setTextColor(item.getResources().getColor(selected ? R.color.orange : R.color.c_333333));
                }
            }
        }
    }

    /** Runs the action once the views have been laid out. */
    public void postLayout(Runnable action) {
        overlay.post(action);
    }

    public void close() {
        panel.setVisibility(View.GONE);
        mask.setVisibility(View.GONE);
        arrowText.setText("▼");
    }

    private void open() {
        panel.setVisibility(View.VISIBLE);
        mask.setVisibility(View.VISIBLE);
        arrowText.setText("▲");
    }

    // keeps the page's own views below the bar
    private void shiftContent(int top) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // The overlay stays at the top; every other child must have FrameLayout parameters for
            // the cast below.
            if (child != overlay) {
                ((FrameLayout.LayoutParams) child.getLayoutParams()).topMargin = top;
                child.requestLayout();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == bar) {
            // The bar toggles the panel; tapping the mask only closes it.
            if (panel.getVisibility() == View.VISIBLE) {
                close();
            } else {
                open();
            }
        } else if (v == mask) {
            close();
        } else if (v.getTag() instanceof Integer) {
            // A cell closes the panel, then highlights and reports its brand even if it was
            // already chosen. The id passed on is the cell's index as text, e.g. "2".
            close();
            int index = (Integer) v.getTag();
            selectedIndex = index;
            showSelection();
            if (listener != null) {
                CategoryProductBrand brand = brands.get(index);
                listener.onBrandSelected(brand.getText(), String.valueOf(index));
            }
        }
    }
}

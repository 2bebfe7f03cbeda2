/*
 * Builds a coupon list on top of CouponAdapter, adding a spacer header, a paging footer and a
 * clickable empty-state footer. The constructor passes the preselected coupon id to the inner
 * adapter and builds the extra views. setData, setKeyword and setTags forward data and selection
 * state to the inner adapter. The paging footer and the empty view are toggled separately:
 * showEmptyView hides the footer area before showing the empty text, while hideEmptyView hides
 * only the text.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.bean.CouponList;
import com.zenterix.yougong.ui.activity.CouponListActivity;
import com.zenterix.yougong.ui.view.ListFootView;
import com.xue.support.view.HeaderFooterAdapter;

import java.util.ArrayList;

public class CouponListAdapter extends HeaderFooterAdapter<CouponAdapter> {


    private ListFootView footView;
    private TextView emptyView;

    public CouponListAdapter(Context context, String selectedCouponId, boolean isSelectMode) {
        super(new CouponAdapter(context, selectedCouponId));
        addHeaderAndFooter(context, isSelectMode);
    }

    private void addHeaderAndFooter(Context context, boolean isSelectMode) {
        View headerView = new View(context);

        // The header is 58dp tall in select mode and zero height otherwise, so space above the
        // first coupon appears only when selecting.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(0, isSelectMode ? ViewUtils.dpToPx(context, 58) : 0));
        addHeaderView(headerView);

        footView = new ListFootView(context);
        addFooterView(footView);

        // The empty-state view is added as a second footer after the paging footer. Because this
        // runs in the constructor, emptyView is set before showEmptyView or hideEmptyView can be
        // called.
        headerView = createEmptyView(context);
        addFooterView(headerView);
    }

    public View createEmptyView(final Context context) {
        emptyView = new TextView(context);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, ViewUtils.dpToPx(context, 2), 0, ViewUtils.dpToPx(context, 20));
        // Html.fromHtml turns the non-breaking space entities into spacing and colors the trailing
        // part of the text.
        String html = "暂无更多可用券&#160;&#160;&#160;&#160;<font color= '#ff8347'>查看失效券&#160;></font>";
        emptyView.setText(Html.fromHtml(html));
        emptyView.setTextSize(13);
        // The click handler casts the context to CouponListActivity, so this adapter must be built
        // with that activity as its context or a click throws ClassCastException.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CouponListActivity) context).checkLogin();
            }
        });
        return emptyView;
    }


    /**
     * The listener is set before the coupons, so it is in place when the new data is applied.
     */
    public void setData(CouponList couponList, CouponAdapter.SelectionListener listener) {
        getInnerAdapter().setListener(listener);
        getInnerAdapter().setCoupons(couponList);
    }

    public void setKeyword(String selectedId) {
        getInnerAdapter().setSelectedCouponId(selectedId);
    }

    public void setTags(ArrayList<String> tags) {
        getInnerAdapter().setSelectedIds(tags);
    }

    public void showEnd() {
        setFooterVisible(true);
        footView.showFinish();
    }

    public void showLoading() {
        setFooterVisible(true);
        footView.showLoading();
    }

    public void showError() {
        setFooterVisible(true);
        footView.showRefresh();
    }

    public void showEmptyView(){
        setFooterVisible(false);
        if(emptyView.getVisibility()!=View.VISIBLE){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView(){
        if(emptyView.getVisibility()!=View.GONE){
            emptyView.setVisibility(View.GONE);
        }
    }
}

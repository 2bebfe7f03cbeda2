/*
 * Fills the rows of a vertical banner with hot-list entries; each row has an optional colored
 * label stamp and an optional colored title. A row that has a URL opens it in a web view when
 * clicked and reports a click statistic first. createView inflates a row, and bindView fills it
 * from one item.
 */
package com.zenterix.yougong.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.HotListItem;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.view.StampView;
import com.zenterix.yougong.ui.view.VerticalBannerView;

import java.util.List;

public class HotBannerAdapter extends BannerAdapter2<HotListItem> {

    public HotBannerAdapter(List<HotListItem> beans) {
        super(beans);
    }

    @Override
    public View createView(VerticalBannerView view) {
        return LayoutInflater.from(view.getContext()).inflate(R.layout.hot_banner_item, null);
    }

    @Override
    public void bindView(final View itemView, final HotListItem item) {
        StampView stampView = (StampView) itemView.findViewById(R.id.hot_label);
        TextView label = (TextView) itemView.findViewById(R.id.hot_text);
        // A null item leaves the inflated row unbound and without a click listener.
        if (item != null) {

            if (TextUtils.isEmpty(item.getLabel())) {
                stampView.setVisibility(View.GONE);
            } else {
                // The label color is passed for both colour arguments, with white text and a 15dp
                // size value converted to pixels for the screen.
                stampView.setFillStamp(item.getLabel(), item.getLabelColor(), item.getLabelColor(), itemView.getResources().getColor(R.color.white), ViewUtils.dpToPx(stampView.getContext(), 15));
                stampView.setTextSize(13);
            }

            if (TextUtils.isEmpty(item.getTitle())) {
                label.setVisibility(View.GONE);
            } else {
                label.setText(item.getTitle());
                label.setTextColor(item.getTitleColor());
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows without a URL ignore clicks and report nothing; location "2" marks
                    // these as hot-banner clicks.
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        StatisticUtil.reportClick("110001", StatisticUtil.toParamList(new StatisticKVPBean("ad_position_id", item.getOther_id()), new StatisticKVPBean("location", "2")), null);
                        BridgeWebViewActivity.start(itemView.getContext(), item.getUrl());
                    }
                }
            });
        }

    }
}

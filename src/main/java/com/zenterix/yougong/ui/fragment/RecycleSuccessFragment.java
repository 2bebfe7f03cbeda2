/*
 * Shows the result of a submitted refund: refund id, time, total and tips. The values come through
 * setData and are drawn once by bindData in onActivityCreated, so setData must run before then.
 * Each of the four text views is hidden when its value is null or empty. The back button opens
 * MainActivity on tab 0.
 */
package com.zenterix.yougong.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.activity.MainActivity;

public class RecycleSuccessFragment extends BaseFragment implements View.OnClickListener {
    private AppCompatTextView recycleIdText;
    private AppCompatTextView recycleTimeText;
    private AppCompatTextView priceText;
    private AppCompatTextView tipsText;
    private View backHomeButton;

    private String recycleId;
    private String price;
    private String tips;
    private String recycleTime;

    public RecycleSuccessFragment() {
    }

    private void initViews() {
        recycleIdText = (AppCompatTextView) findView(R.id.recycle_success_recycle_id);
        recycleTimeText = (AppCompatTextView) findView(R.id.recycle_success_recycle_time);
        priceText = (AppCompatTextView) findView(R.id.recycle_success_price);
        tipsText = (AppCompatTextView) findView(R.id.recycle_success_tips);
        backHomeButton = findView(R.id.recycle_success_back_home);
        backHomeButton.setOnClickListener(this);
    }

    /**
     * A value of 20 shows as 总计：20, without the currency sign that the edit screen adds.
     * recycleTime is shown with no label.
     */
    private void bindData() {
        if (!TextUtils.isEmpty(recycleId)) {
            recycleIdText.setText("退单号：" + recycleId);
            recycleIdText.setVisibility(View.VISIBLE);
        } else {
            recycleIdText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(price)) {
            priceText.setText("总计：" + price);
            priceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setText(tips);
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(recycleTime)) {
            recycleTimeText.setText(recycleTime);
            recycleTimeText.setVisibility(View.VISIBLE);
        } else {
            recycleTimeText.setVisibility(View.GONE);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ViewUtils.inflate(getActivity(), R.layout.fragment_recycle_success, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must come first, because bindData writes to the views it looks up.
        initViews();
        bindData();
    }

    @Override
    public void onClick(View v) {
        if (v == backHomeButton) {
            MainActivity.startWithTab(getActivity(), 0);
        }
    }

    /**
     * Only stores the values; a call after the view is built does not refresh what is shown.
     */
    public void setData(String recycleId, String price, String tips, String recycleTime) {
        this.recycleId = recycleId;
        this.price = price;
        this.tips = tips;
        this.recycleTime = recycleTime;
    }
}

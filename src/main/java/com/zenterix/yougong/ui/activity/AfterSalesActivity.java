/*
 * Shows the after-sales application of one order product, passed as a Serializable "params_id"
 * extra. initContent reads the product, binds the views, wires the toolbar and starts
 * AfterSalesDetailTask. The task's result goes into workerBean, and bindData fills the screen from
 * it and from orderProduct. Depending on isIs_cancel, the action button either cancels the
 * application through CancelApplicationTask, which reloads the detail on success, or calls
 * contactCustomerService. Both requests are keyed by the product's sku id and order id.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.AfterSWorkerBean;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.ui.BaseActivity;
import com.xue.http.model.HttpResult;
import com.xue.imagecache.ImageLoader;

public class AfterSalesActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView statusText;
    private TextView tipsText;
    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView numText;
    private TextView reasonText;
    private TextView extendText;
    private TextView dateText;
    private Button actionButton;

    private OrderProduct orderProduct;
    private AfterSWorkerBean workerBean;

    /**
     * Uses toolbar, so it must run after bindViews.
     */
    private void checkLogin() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    public static void start(Context context, OrderProduct orderProduct) {
        Intent intent = new Intent(context, AfterSalesActivity.class);
        intent.putExtra("params_id", orderProduct);
        context.startActivity(intent);
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        statusText = (TextView) findViewById(R.id.tv_status_act_after_sales);
        tipsText = (TextView) findViewById(R.id.tv_tips_act_after_sales);
        goodsImage = (ImageView) findViewById(R.id.img_goods_act_after_sales);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_act_after_sales);
        numText = (TextView) findViewById(R.id.tv_num_act_after_sales);
        reasonText = (TextView) findViewById(R.id.tv_reason_act_after_sales);
        extendText = (TextView) findViewById(R.id.tv_extend_act_after_sales);
        dateText = (TextView) findViewById(R.id.tv_date_act_after_sales);
        actionButton = (Button) findViewById(R.id.btn_act_after_sales);
    }

    /**
     * Needs workerBean from a successful load and orderProduct from the intent.
     */
    private void bindData() {
        if (workerBean.isIs_cancel()) {
            actionButton.setText("撤销申请");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelApplication();
                }
            });
        } else {
            actionButton.setText("电话客服");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactCustomerService(v);
                }
            });
        }

        statusText.setText(workerBean.getTips1());
        tipsText.setText(workerBean.getTips2());
        AfterSWorkerBean.WorkerDetail detailBean = workerBean.getDetail();
        // Weight goods (getIsWeightGoods equal to 1) show the detail's subtitle in the weight
        // format; all other products show its title in the count format.
        if (orderProduct.getIsWeightGoods() != 1) {
            numText.setText(String.format(getString(R.string.s_back_num), detailBean.getTitle()));
        } else {
            numText.setText(String.format(getString(R.string.s_back_weight), detailBean.getSubtitle()));
        }
        reasonText.setText(String.format(getString(R.string.s_back_reason), detailBean.getContent()));
        extendText.setText(String.format(getString(R.string.s_back_extend), detailBean.getRemark()));
        // dateText is filled from the detail's getStatus value.
        dateText.setText(String.format(getString(R.string.s_back_date), detailBean.getStatus()));

        goodsNameText.setText(orderProduct.getSkuName());
        // Uses the default image of the first entry, so the product's image list must not be
        // empty.
        ImageLoader.load((FragmentActivity) this, (Object) orderProduct.getImageList().get(0).getDefaultImage(),
                R.color.white_light, R.color.white_light, goodsImage);
    }

    private void loadDetail() {
        new AfterSalesDetailTask(this).start();
    }

    private class CancelApplicationTask extends HttpTask<ResponseState> {

        public CancelApplicationTask(Context context) {
            super(context, true, true, true);
        }

        @Override
        public void onSuccess(int code, ResponseState bean) {
            // After a successful cancel the detail is fetched again, so the button and texts show
            // the new state.
            ToastUtils.showToast(AfterSalesActivity.this, "撤销成功");
            loadDetail();
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.cancelAfterSales(orderProduct.getSkuId(),
                    orderProduct.getOrderId());
        }
    }

    private void cancelApplication() {
        new CancelApplicationTask(this).start();
    }


    private class AfterSalesDetailTask extends HttpTask<AfterSWorkerBean> {

        public AfterSalesDetailTask(Context context) {
            super(context, true, true, false);
        }

        /**
         * Failure, error and cancellation all show the net-error overlay, and a click on it runs
         * loadDetail again.
         */
        private void showRetry() {
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDetail();
                }
            });
        }

        @Override
        public void onSuccess(int code, AfterSWorkerBean bean) {
            workerBean = bean;
            bindData();
        }

        @Override
        public void onFailure(int code, String message) {
            super.onFailure(code, message);
            showRetry();
        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            showRetry();
        }

        @Override
        public HttpResult<AfterSWorkerBean> createRequest() {
            return YougongApi.getAfterSalesApply(orderProduct.getSkuId(),
                    orderProduct.getOrderId());
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            showRetry();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // orderProduct must be set before loadDetail, because createRequest reads its sku and
        // order ids.
        orderProduct = (OrderProduct) getIntent().getSerializableExtra("params_id");

        bindViews();

        checkLogin();
        loadDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sales;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }
}

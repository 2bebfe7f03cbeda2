/*
 * Runs an HttpTask bound to the activity that asks the API for unactivated coupons. On a success
 * with a non-empty list it builds and shows a dialog. The dialog holds one CouponItemView per
 * coupon and two buttons, and both buttons dismiss it. The second button then opens the coupon
 * list screen. Only the activity is kept between calls, so each fetchCoupons call can show a new
 * dialog.
 */
package com.zenterix.yougong.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xue.http.model.HttpResult;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Coupon;
import com.zenterix.yougong.bean.CouponList;
import com.zenterix.yougong.ui.activity.CouponListActivity;

/**
 * 首页弹窗: 取回用户新得到(未查看)的优惠券, 有券时弹出列表, 可去"我的优惠券"查看
 */
public class CouponDialog {

    private final Activity activity;

    public CouponDialog(Activity activity) {
        this.activity = activity;
    }

    /** Fails quietly: the popup is only shown when the coupons came. */
    public void fetchCoupons() {
        new HttpTask<CouponList>(activity) {
            @Override
            public HttpResult<CouponList> createRequest() {
                return YougongApi.getUnactivatedCoupons();
            }

            @Override
            public void onSuccess(int statusCode, CouponList coupons) {
                // The answer can arrive after the user has left the screen, so no dialog is opened
                // on a finishing activity.
                if (coupons != null && coupons.size() > 0 && !activity.isFinishing()) {
                    show(coupons);
                }
            }
        }.start();
    }

    private void show(CouponList coupons) {
        final Dialog dialog = new Dialog(activity, R.style.transparentDialog);
        View content = ViewUtils.inflate(activity, R.layout.dialog_coupon, null);
        ((TextView) content.findViewById(R.id.coupon_dialog_title)).setText("您有" + coupons.size() + "张新的优惠券");
        // Coupons are added in the list's iteration order, one item view each. The title above
        // counts them, so three coupons give 您有3张新的优惠券.
        LinearLayout list = (LinearLayout) content.findViewById(R.id.coupon_dialog_list);
        for (Coupon coupon : coupons) {
            CouponItemView itemView = new CouponItemView(activity);
            itemView.setCoupon(coupon);
            list.addView(itemView);
        }
        Button closeButton = (Button) content.findViewById(R.id.coupon_dialog_close);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button viewButton = (Button) content.findViewById(R.id.coupon_dialog_view);
        viewButton.setText("去查看");
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog does not stay over the activity behind the coupon
                // list.
                dialog.dismiss();
                CouponListActivity.startForType(activity, "1");
            }
        });
        dialog.setContentView(content);
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        // The width is 85% of the screen, so a 1080 px screen gives 918 px, and the height follows
        // the content. It is set after setContentView and before show.
        attrs.width = (int) (ViewUtils.getScreenWidth(activity) * 0.85);
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attrs);
        dialog.show();
    }
}

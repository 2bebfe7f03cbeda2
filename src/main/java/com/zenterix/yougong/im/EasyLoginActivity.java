package com.zenterix.yougong.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.helpdesk.callback.Callback;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.tool.ConfigHolder;
import com.zenterix.yougong.ui.BaseActivity;

/**
 * The support chat's sign-in: signs the user (or this device as a visitor) in to the chat, then opens
 * ChatActivity with the service number and, if given, the card (order or user) the chat is about.
 */
public class EasyLoginActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EasyLoginActivity.class));
    }

    /** title, orderTitle, price, desc, imgUrl and itemUrl make the card; save shows it above the chat too. */
    public static void start(Activity activity, String title, String orderTitle, String price, String desc,
                             String imgUrl, String itemUrl, boolean save) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("orderTitle", orderTitle);
        bundle.putString("price", price);
        bundle.putString("desc", desc);
        bundle.putString("imgUrl", imgUrl);
        bundle.putString("itemUrl", itemUrl);
        bundle.putBoolean("save", save);
        Intent intent = new Intent(activity, EasyLoginActivity.class);
        intent.putExtra("extra_bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showLoading();
        ImManager.getInstance().connect(new Callback() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(EasyLoginActivity.this, ChatActivity.class);
                        intent.putExtra("extra_service_im_number", ConfigHolder.getImid());
                        intent.putExtra("extra_bundle", getIntent().getBundleExtra("extra_bundle"));
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(EasyLoginActivity.this, "客服连接失败：" + error);
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}

/*
 * Shows loading and connects through ImManager before anything else; on success toChat starts
 * ChatActivity with the service number from ConfigHolder and, when a start method put one in, the
 * card bundle, then finishes; on error it toasts the reason and finishes. Either way this activity
 * doesn't stay on the back stack once the connection settles.
 */
package com.zenterix.yougong.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.helpdesk.callback.Callback;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.tool.ConfigHolder;
import com.zenterix.yougong.ui.BaseActivity;

/**
 * 在线客服入口: signs in to the support chat through ImManager, then opens the chat with the service number,
 * carrying the product or order card (title, orderTitle, price, desc, imgUrl, itemUrl; save shows it as the
 * chat's header).
 */
public class EasyLoginActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EasyLoginActivity.class));
    }

    /**
     * The strings may be null; they go into the bundle as given, and save travels with them under
     * the same extra_bundle key.
     */
    public static void start(Activity activity, String title, String orderTitle, String price, String desc, String imgUrl, String itemUrl, boolean save) {
        Bundle card = new Bundle();
        card.putString("title", title);
        card.putString("orderTitle", orderTitle);
        card.putString("price", price);
        card.putString("desc", desc);
        card.putString("imgUrl", imgUrl);
        card.putString("itemUrl", itemUrl);
        card.putBoolean("save", save);
        Intent intent = new Intent(activity, EasyLoginActivity.class);
        intent.putExtra("extra_bundle", card);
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
            // Both outcomes go through runOnUiThread before they touch the loading view or start
            // an activity.
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        toChat();
                    }
                });
            }

            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoading();
                        ToastUtils.showToast(EasyLoginActivity.this, "连接客服失败: " + error);
                        finish();
                    }
                });
            }

            // Progress is ignored; loading stays up until success or error.
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void toChat() {
        hideLoading();
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("extra_service_im_number", ConfigHolder.getImid());
        // Null when the one-argument start opened this screen, and ChatActivity then gets only the
        // service number.
        Bundle card = getIntent().getBundleExtra("extra_bundle");
        if (card != null) {
            intent.putExtra("extra_bundle", card);
        }
        startActivity(intent);
        finish();
    }
}

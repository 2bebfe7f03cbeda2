/*
 * Feedback screen with a text box and a toolbar submit item that starts disabled and is handed to
 * TextViewUtil.watchInputs together with the text box. The submit path, feedBack, opens the H5
 * feedback page through launchFeedback and closes this screen instead of sending the typed text.
 * Leaving with non-empty text, by the back key or the toolbar arrow, first asks for confirmation
 * in a two-button dialog; empty text exits at once.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zenterix.tools.TextViewUtil;
import com.zenterix.yougong.R;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;

public class FeedbackActivity extends BaseActivity {
    private Toolbar toolbar = null;
    private View submitButton = null;
    AppCompatEditText feedbackEditText = null;

    boolean submitting = false;

    public static void start(Context context) {
        Intent i = new Intent(context, FeedbackActivity.class);
        context.startActivity(i);
    }

    private void bindViews() {
        feedbackEditText = (AppCompatEditText) findViewById(R.id.et_feedback);
        toolbar = (Toolbar) findViewById(R.id.feedback_toolbar);
    }

    private void setupToolbar() {
        // The menu must be inflated before the submit item can be found by id, and the item is
        // disabled here as its starting state.
        toolbar.inflateMenu(R.menu.menu_activity_feedback);
        toolbar.setNavigationOnClickListener(new FeedbackNavigationListener(this));
        submitButton = toolbar.findViewById(R.id.feedback_item_submit);
        submitButton.setEnabled(false);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        bindViews();
        setupToolbar();
        TextViewUtil.watchInputs(submitButton, new EditText[]{feedbackEditText}, new View[]{null});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }


    public void feedBack(MenuItem item) {
        if (!submitting) {
            new FeedbackSubmitTask(this,this).start();
            submitting = false;
        }
    }

    @Override
    public void onBackPressed() {
        String content = feedbackEditText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            // Only the confirm button gets a listener, which finishes the activity; the cancel
            // button gets none, so choosing it does not finish the activity.
            DialogHelper.showDualButtonDialog(this, "确定退出编辑", "取消", "确定", null, new FeedbackExitListener(this), true);
        } else {
            finish();
        }

    }

    /**
     * Sends the toolbar arrow through onBackPressed so it gets the same unsaved-text check as the
     * back key.
     */
    private static class FeedbackNavigationListener implements View.OnClickListener {
        private final FeedbackActivity activity;

        FeedbackNavigationListener(FeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    private static class FeedbackExitListener implements DialogInterface.OnClickListener {
        private final FeedbackActivity activity;

        FeedbackExitListener(FeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

    // The app's API has no feedback call: feedback is taken by the H5 feedback page (BaseActivity.launchFeedback).
    private static class FeedbackSubmitTask {
        private final Context context;
        private final FeedbackActivity activity;

        FeedbackSubmitTask(Context context, FeedbackActivity activity) {
            this.context = context;
            this.activity = activity;
        }

        /**
         * Opens the H5 page with a null argument and then finishes, so the typed text is not
         * passed on and this screen leaves the back stack.
         */
        void start() {
            activity.launchFeedback(null);
            activity.finish();
        }
    }
}

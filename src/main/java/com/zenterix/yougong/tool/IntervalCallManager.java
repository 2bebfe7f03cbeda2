/*
 * Runs a repeating prompt loop as a singleton. start records the activity and anchor view, marks
 * the loop started and arms a one-shot timer. When the timer fires while still started, it
 * requests the URL from the first interval-call tactic. A successful response is stored and shown
 * in a bottom popup, which closes itself after five seconds and re-arms the timer, so the cycle
 * repeats. A failure, error or cancellation clears started, which ends the loop, and stop clears
 * it and cancels the timer. Tapping the popup opens the screen named by the response's jump type
 * and info.
 */
package com.zenterix.yougong.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.IntervalCall;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.activity.PromotionDetailActivity;
import com.zenterix.yougong.ui.activity.SeckillActivity;
import com.zenterix.yougong.ui.view.KeyCodeLinearLayout;
import com.xue.http.model.HttpResult;

import java.util.Timer;
import java.util.TimerTask;

public class IntervalCallManager implements View.OnClickListener, KeyCodeLinearLayout.PreKeyCodeListener {
    private Activity activity;
    private boolean started = false;
    private IntervalCall intervalCall;
    private View anchorView;
    public static IntervalCallManager instance;
    private KeyCodeLinearLayout keyCodeLayout;
    private PopupWindow popupWindow;
    private Timer timer;

    private IntervalCallManager() {
    }

    public static IntervalCallManager getInstance() {
        if (instance == null) {
            instance = new IntervalCallManager();
        }
        return instance;
    }

    private void openUrl(String url) {
        new IntervalCallRequest(activity, url).start();
    }

    private void scheduleTimer() {
        // Only the first entry of the tactic list drives the loop; start checks only that the list
        // is non-null.
        final Tactic.IntervalCall call = (Tactic.IntervalCall) Tactic.getIntervalCalls().get(0);


        // A time that is zero or negative falls back to 60 * 1000 = 60000 ms, so a tactic with
        // time 0 fires after one minute.
        final long time = call.getTime() > 0 ? call.getTime() : 60 * 1000;

        // Cancelling the old timer keeps at most one pending fire.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // This schedules a single run after the delay, not a repeating one. The repetition comes
        // from showPopup calling scheduleTimer again.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // stop may have run during the delay, so started is checked again
                               // before the request goes out.
                               if (started) {
                                   openUrl(call.getUrl());
                               }
                           }
                       }
                , time);
    }

    private void showPopup() {
        // A response that arrives after stop or a failed round shows nothing and does not re-arm
        // the timer.
        if (!started) {
            return;
        }
        keyCodeLayout = (KeyCodeLinearLayout) ViewUtils.inflate(activity, R.layout.interval_call_view, null);
        AppCompatTextView tipsTextView = (AppCompatTextView) keyCodeLayout.findViewById(R.id.tipsTextView);
        tipsTextView.setText(intervalCall.getTips());

        boolean hasTarget = hasJumpTarget();
        // The right-hand view shows only when a tap would actually navigate.
        keyCodeLayout.findViewById(R.id.right).setVisibility(hasTarget ? View.VISIBLE : View.GONE);

        popupWindow = new PopupWindow(keyCodeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup gets a non-null background drawable, even though it has no bitmap, so that it
        // can react to touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.home_pop_style);
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);

        // The popup is pinned to the bottom of the anchor's window and lifted 110 dp.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, (int) ViewUtils.dpToPxF(activity, 110.0F));
        // The popup closes itself after 5000 ms unless the user has already closed it.
        keyCodeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, 5000);

        keyCodeLayout.setOnClickListener(this);
        keyCodeLayout.setPreKeyCodeListener(this);

        // The next round is armed only after a popup is shown, so each successful response
        // schedules exactly one more.
        scheduleTimer();
    }

    private boolean hasJumpTarget() {
        if (intervalCall == null) {
            return false;
        } else {
            int type = intervalCall.getJumpType();
            // This mirrors onClick: it is true only for jump types 1 through 6 with non-empty
            // info.
            return !TextUtils.isEmpty(intervalCall.getInfo()) && type >= 1 && type <= 6;
        }
    }


    /**
     * The call is ignored when no interval-call tactics exist or a loop is already running. A
     * second start with another activity keeps the first activity and anchor.
     */
    public synchronized void start(Activity activity, View anchorView) {
        if (Tactic.getIntervalCalls() == null) {
            return;
        }
        if (started) {
            return;
        }
        this.activity = activity;
        this.anchorView = anchorView;
        started = true;
        scheduleTimer();
    }

    @Override
    public boolean onPreKeyCode(KeyEvent event) {
        // Returns false so key events are never consumed here.
        return false;
    }

    /**
     * Clearing started also makes any in-flight response end quietly, because showPopup checks the
     * flag.
     */
    public synchronized void stop() {
        started = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == keyCodeLayout) {
            int type = intervalCall.getJumpType();
            String info = intervalCall.getInfo();
            if (TextUtils.isEmpty(info)) {
                return;
            }
            if (1 == type) {
                ProductDetailActivity.start(v.getContext(), info);
            } else if (2 == type) {
                PromotionDetailActivity.start(v.getContext(), info);
            } else if (3 == type) {
                BridgeWebViewActivity.start(v.getContext(), info);
            } else if (4 == type) {
                SeckillActivity.start(v.getContext(), info);
            } else if (5 == type || 6 == type) {
                // Types 5 and 6 both open a category. Inside MainActivity the category is switched
                // in place; elsewhere MainActivity is started with it.
                if (v.getContext() instanceof MainActivity) {
                    ((MainActivity) v.getContext()).openCategory(info, null);
                } else {
                    MainActivity.startWithCategory(v.getContext(), info);
                }
            } else {
                // Unknown types leave the popup open and do nothing.
                return;
            }

            // After navigating, the popup is closed so it doesn't stay over the new screen.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Fetches the interval-call payload from the tactic URL. Success feeds showPopup, and every
     * other outcome stops the loop by clearing started.
     */
    private class IntervalCallRequest extends HttpTask<IntervalCall> {
        private String url;

        public IntervalCallRequest(Context context, String url) {
            super(context);
            this.url = url;
        }

        @Override
        public void onSuccess(int requestId, IntervalCall result) {
            intervalCall = result;
            showPopup();
        }

        @Override
        public void onFailure(int requestId, String err) {
            super.onFailure(requestId, err);
            // After a failure the loop stays stopped until start is called again.
            started = false;
        }

        @Override
        public void onError(int requestId, String err) {
            super.onError(requestId, err);
            started = false;
        }

        @Override
        public HttpResult<IntervalCall> createRequest() {
            return YougongApi.callUrl(url);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            started = false;
        }
    }
}

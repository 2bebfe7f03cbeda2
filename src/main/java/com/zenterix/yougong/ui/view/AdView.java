/*
 * Shows a splash-style ad only once two things are true: its image has finished loading, and one
 * second has passed since start. start fetches the ad through AdTask and falls back to the copy in
 * PrefsStore on failure. bindAd then loads the image through Glide. The image callback and the
 * delayed handler message each set a flag and call refreshVisibility, so whichever arrives last
 * reveals the view. Once shown, the handler ticks a per-second countdown label, and taps on the
 * image or skip button go to activities, the AdListener and statistics reports.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenterix.tools.ViewUtils;
import com.zenterix.tools.WeakHandler;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.asyn.AdTask;
import com.zenterix.yougong.bean.AdInfo;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.activity.PromotionDetailActivity;
import com.zenterix.yougong.ui.activity.SeckillActivity;
import com.xue.imagecache.ImageLoader;

public class AdView extends RelativeLayout implements View.OnClickListener {

    private AdInfo adInfo;
    private AppCompatImageView adImage;
    private View overlookButton;
    private AppCompatTextView overlookTimeText;
    private AdListener listener;
    /**
     * Set by the Glide callback; together with delayPassed it gates visibility in
     * refreshVisibility.
     */
    private boolean imageLoaded = false;
    /**
     * Set when message 2 arrives, one second after start, so the ad never appears before start is
     * called.
     */
    private boolean delayPassed = false;

    public AdView(Context context) {
        super(context);
        initViews();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        ViewUtils.inflate(getContext(), R.layout.ad_view, this, true);
        adImage = (AppCompatImageView) findViewById(R.id.ad_im_view);
        overlookButton = findViewById(R.id.ad_overlook);
        overlookTimeText = (AppCompatTextView) findViewById(R.id.ad_overlook_time_text);
        adImage.setOnClickListener(this);
        overlookButton.setOnClickListener(this);
        // The view stays hidden until refreshVisibility finds both the image and the delay ready.
        setVisibility(View.GONE);
    }

    /**
     * Created in a field initializer, which runs after the super constructor, so getContext()
     * already returns the constructor's context. Message 1 drives the countdown label and message
     * 2 marks the one-second delay as passed.
     */
    private WeakHandler<Context> countdownHandler = new WeakHandler<Context>(getContext()) {
        @Override
        public void onHandle(Context context, Message msg) {
            // Skips all work when the handler hands over a null context.
            if (context != null) {
                if (msg.what == 1) {
                    // Example: showTime 3000 gives countdownSeconds 3, so the label shows 3, 2 and
                    // then 1 a second apart, and the fourth tick stops rescheduling. Nothing here
                    // hides the view; ending the ad is left to the listener.
                    if (countdownSeconds <= 0) {
                        this.clearRef();
                    } else {
                        overlookTimeText.setText(countdownSeconds + "秒");
                        countdownSeconds--;
                        sendEmptyMessageDelayed(1, 1000);
                    }
                } else if (msg.what == 2) {
                    delayPassed = true;
                    refreshVisibility();
                }
            }
        }
    };

    /**
     * Remaining whole seconds for the label; set from showTime in refreshVisibility and
     * decremented by message 1.
     */
    private int countdownSeconds;

    private void bindAd(final AdInfo ad) {
        // Drops the result when the hosting BaseActivity is already destroyed, so a late AdTask
        // result does not touch a closed screen.
        if (getContext() == null || (getContext() instanceof BaseActivity && ((BaseActivity) getContext()).isDestroyed())) {
            return;
        }
        // An ad without a default entry is ignored, leaving the view hidden.
        if (ad != null && ad.getDefaultAd() != null) {
            this.adInfo = ad;
            AdInfo.AD adInfo2 = ad.getDefaultAd();
            // The Glide request uses the application, and the callback rechecks the activity
            // because the bitmap can arrive after the screen is destroyed.
            ImageLoader.load(Glide.with(SessionManager.getApplication()), adInfo2.getImage().getDefaultImage(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (getContext() == null || (getContext() instanceof BaseActivity && ((BaseActivity) getContext()).isDestroyed())) {
                        return;
                    }
                    imageLoaded = true;
                    adImage.setImageBitmap(resource);
                    refreshVisibility();
                }
            });
        }
    }

    /**
     * The getVisibility check makes the show steps (countdown, onAdShow, show report) run once per
     * visible period; a repeat call while visible does nothing.
     */
    private void refreshVisibility() {
        if (imageLoaded && delayPassed) {
            if (adInfo != null) {
                if (adInfo.getDefaultAd() != null) {
                    if (getVisibility() != VISIBLE) {
                        setVisibility(View.VISIBLE);
                        AdInfo.AD adInfo2 = adInfo.getDefaultAd();
                        // Integer division, so a showTime of 2500 yields 2 seconds.
                        this.countdownSeconds = adInfo2.getShowTime() / 1000;
                        countdownHandler.sendEmptyMessage(1);
                        if (listener != null) {
                            // The listener receives the raw showTime, not the rounded seconds.
                            listener.onAdShow(adInfo2.getShowTime());
                        }
                        // The same page name is reused by both click reports in onClick.
                        StatisticUtil.currentPageName = "110025";
                        StatisticKVPBean startTypeKVPBean = new StatisticKVPBean("jump_type", adInfo2.getJumpType());
                        StatisticKVPBean topicIdOrImUrlKVPBean = new StatisticKVPBean("info", adInfo2.getInfo());
                        StatisticUtil.reportShow(StatisticUtil.currentPageName, StatisticUtil.toParamList(startTypeKVPBean, topicIdOrImUrlKVPBean), null);
                    }
                }
            }
        } else {
            // Reached while either flag is still false.
            setVisibility(View.GONE);
        }
    }

    /**
     * The one-second delay is scheduled before the fetch starts, so it counts from this call
     * however long the fetch takes. Each call sends another message 2 and starts another AdTask.
     */
    public void start(AdListener listener) {
        this.listener = listener;
        countdownHandler.sendEmptyMessageDelayed(2, 1000);
        new AdTask(getContext(), new AdTask.AdListener() {
            @Override
            public void onFailure() {
                // On fetch failure the last stored ad is shown instead; bindAd ignores it if it is
                // null.
                AdInfo adInfo = PrefsStore.getInstance().getAdInfo();
                bindAd(adInfo);
            }

            @Override
            public void onLoaded(AdInfo ad) {
                bindAd(ad);
            }

        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v == adImage) {
            if (adInfo != null && adInfo.getDefaultAd() != null) {
                AdInfo.AD adInfo2 = adInfo.getDefaultAd();
                int startType = adInfo2.getJumpType();
                // Jump types outside 1 to 6 make the tap do nothing at all: no navigation,
                // listener call or report.
                if (startType >= 1 && startType <= 6) {
                    // Types 1, 2, 3, 5 and 6 open a screen only when info is non-empty; type 4
                    // opens the seckill screen whatever info holds.
                    if (1 == startType && !TextUtils.isEmpty(adInfo2.getInfo())) {
                        ProductDetailActivity.startWithHome(v.getContext(), adInfo2.getInfo());
                    } else if (2 == startType && !TextUtils.isEmpty(adInfo2.getInfo())) {
                        PromotionDetailActivity.startWithHome(v.getContext(), adInfo2.getInfo());
                    } else if (3 == startType && !TextUtils.isEmpty(adInfo2.getInfo())) {
                        BridgeWebViewActivity.startWithHome(v.getContext(), adInfo2.getInfo());
                    } else if (4 == startType) {
                        SeckillActivity.startWithMain(v.getContext(), adInfo2.getInfo());
                    } else if ((5 == startType || 6 == startType) && !TextUtils.isEmpty(adInfo2.getInfo())) {
                        MainActivity.startWithCategory(getContext(), adInfo2.getInfo());
                    }
                    // Runs for every type in range, even when empty info meant no screen was
                    // opened.
                    if (listener != null) {
                        listener.onAdClick();
                    }
                    StatisticUtil.reportClick("110025", StatisticUtil.toParamList(new StatisticKVPBean("click_type", 1),
                            new StatisticKVPBean("jump_type", adInfo2.getJumpType()),
                            new StatisticKVPBean("info", adInfo2.getInfo())), null);
                }
            }
        } else if (v == overlookButton) {
            // The skip listener is notified even if no ad was bound; only the report needs the ad.
            if (listener != null) {
                listener.onOverlookClick();
            }
            if (adInfo != null && adInfo.getDefaultAd() != null) {
                AdInfo.AD adInfo2 = adInfo.getDefaultAd();
                StatisticUtil.reportClick("110025", StatisticUtil.toParamList(new StatisticKVPBean("click_type", 2),
                        new StatisticKVPBean("jump_type", adInfo2.getJumpType()),
                        new StatisticKVPBean("info", adInfo2.getInfo())), null);
            }
        }
    }

    /**
     * Callbacks to the hosting screen; onAdShow receives showTime as stored in the ad.
     */
    public interface AdListener {
        void onAdClick();

        void onAdShow(int showTime);

        void onOverlookClick();
    }
}

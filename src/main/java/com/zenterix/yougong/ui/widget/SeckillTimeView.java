/*
 * Drives a picker of up to four flash-sale sessions and a countdown clock, using views looked up
 * in the supplied root view. showSeckill renders the result's time list and keeps or re-matches
 * the selected session by time id and date. It highlights that session, tells the listener and
 * starts a one-second Timer whose ticks hop to the UI thread. At zero the tick advances the
 * session's status and calls showSeckill again, so the view re-renders itself. Slot clicks change
 * the selection and re-render, stopTimer and resume pause and restart the clock, and
 * clearSelection makes the next render pick the first session.
 */
package com.zenterix.yougong.ui.widget;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.SeckillInfoResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SeckillTimeView implements View.OnClickListener {
    private View rootView;

    /**
     * The four lists are filled in slot order by bindViews, so index i in each of them belongs to
     * slot i; showSeckill and onClick rely on this.
     */
    private List<View> sectionViews = new ArrayList<>();
    private List<TextView> tomorrowLabels = new ArrayList<>();
    private List<TextView> timeLabels = new ArrayList<>();
    private List<TextView> infoLabels = new ArrayList<>();
    private Activity activity;

    private TextView statusText;

    private TextView hourTens;
    private TextView hourOnes;

    private TextView minuteTens;
    private TextView minuteOnes;
    private TextView secondTens;
    private TextView secondOnes;

    private SeckillInfoResult seckillInfo;
    private Timer timer;
    private SeckillTimeListener callback;
    /**
     * Compared with list entries by time id plus date time rather than by reference, so a
     * selection survives a fresh result object.
     */
    private SeckillInfoResult.TimeBean selectedTime = null;
    /**
     * Written by startCountdown and counted down only inside the UI-thread runnable.
     */
    private long remainingSeconds = -1;

    public SeckillTimeView(View rootView, Activity activity, SeckillTimeListener callback) {
        this.rootView = rootView;
        this.activity = activity;
        this.callback = callback;
        bindViews();
    }

    /**
     * Splits seconds into two-digit fields, e.g. 3725 gives hour 1, minute 2, second 5, shown as 0
     * 1 : 0 2 : 0 5; hours wrap at 100, so 360000 seconds shows 00.
     */
    private void renderCountdown(long remainingSeconds) {
        long hour = remainingSeconds / 60 / 60 % 100;
        long minute = remainingSeconds / 60 % 60;
        long second = remainingSeconds % 60;

        hourTens.setText(String.valueOf(hour / 10));
        hourOnes.setText(String.valueOf(hour % 10));

        minuteTens.setText(String.valueOf(minute / 10));
        minuteOnes.setText(String.valueOf(minute % 10));

        secondTens.setText(String.valueOf(second / 10));
        secondOnes.setText(String.valueOf(second % 10));
    }

    /**
     * Cancels any previous timer first, so only one task ticks at a time.
     */
    private void startCountdown(long seconds) {
        this.remainingSeconds = seconds;

        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        timer = null;

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only schedules; the views and the shared fields are changed on
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A start value of zero or below, such as a session whose time has already
                        // passed, goes straight to the else branch on the first tick.
                        if (remainingSeconds > 0) {
                            remainingSeconds--;
                            renderCountdown(remainingSeconds);
                        } else {
                            // countdown reached zero: a pending session starts, a running one ends and is dropped
                            if (selectedTime.getProcess_status() == 1) {
                                // Status 1 becomes 2, and the re-render then counts down to
                                // end_at.
                                selectedTime.setProcess_status(2);
                            } else {
                                selectedTime.setProcess_status(3);
                                // With the selection cleared, the re-render selects the first
                                // remaining session.
                                seckillInfo.getTime_list().remove(selectedTime);
                                selectedTime = null;
                            }

                            // The re-render calls startCountdown or stopTimer, which replaces or
                            // ends this timer.
                            showSeckill(seckillInfo);
                        }
                    }
                });
            }
        };
        // Zero delay means the first tick runs at once, so a start of 10 shows 9 immediately.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Each findViewById result is used without a null check, so the layout must contain every one
     * of these ids.
     */
    private void bindViews() {
        View section1 = rootView.findViewById(R.id.ll_sec1);
        sectionViews.add(section1);
        section1.setOnClickListener(this);

        View section2 = rootView.findViewById(R.id.ll_sec2);
        sectionViews.add(section2);
        section2.setOnClickListener(this);

        View section3 = rootView.findViewById(R.id.ll_sec3);
        sectionViews.add(section3);
        section3.setOnClickListener(this);

        View section4 = rootView.findViewById(R.id.ll_sec4);
        sectionViews.add(section4);
        section4.setOnClickListener(this);

        tomorrowLabels.add((TextView) rootView.findViewById(R.id.tv_tomorrow_sec1));
        tomorrowLabels.add((TextView) rootView.findViewById(R.id.tv_tomorrow_sec2));
        tomorrowLabels.add((TextView) rootView.findViewById(R.id.tv_tomorrow_sec3));
        tomorrowLabels.add((TextView) rootView.findViewById(R.id.tv_tomorrow_sec4));

        timeLabels.add((TextView) rootView.findViewById(R.id.tv_time_sec1));
        timeLabels.add((TextView) rootView.findViewById(R.id.tv_time_sec2));
        timeLabels.add((TextView) rootView.findViewById(R.id.tv_time_sec3));
        timeLabels.add((TextView) rootView.findViewById(R.id.tv_time_sec4));

        infoLabels.add((TextView) rootView.findViewById(R.id.tv_info_sec1));
        infoLabels.add((TextView) rootView.findViewById(R.id.tv_info_sec2));
        infoLabels.add((TextView) rootView.findViewById(R.id.tv_info_sec3));
        infoLabels.add((TextView) rootView.findViewById(R.id.tv_info_sec4));

        statusText = (TextView) rootView.findViewById(R.id.tv_status);
        hourTens = (TextView) rootView.findViewById(R.id.tv_hour_1);
        hourOnes = (TextView) rootView.findViewById(R.id.tv_hour_2);

        minuteTens = (TextView) rootView.findViewById(R.id.tv_min_1);
        minuteOnes = (TextView) rootView.findViewById(R.id.tv_min_2);

        secondTens = (TextView) rootView.findViewById(R.id.tv_sec_1);
        secondOnes = (TextView) rootView.findViewById(R.id.tv_sec_2);
    }

    /**
     * Does nothing when no timer is running.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /** Restarts the countdown of the selected session from the current time (after {@link #stopTimer()}). */
    public void resume() {
        if (selectedTime == null) {
            return;
        }
        // begin_at and end_at are parsed with Long.valueOf, so they must be numeric strings in
        // epoch seconds or a NumberFormatException is thrown. A status other than 1 or 2 starts no
        // countdown.
        long unixNow = System.currentTimeMillis() / 1000;
        if (2 == selectedTime.getProcess_status()) {
            startCountdown(Long.valueOf(selectedTime.getEnd_at()) - unixNow);
        } else if (1 == selectedTime.getProcess_status()) {
            startCountdown(Long.valueOf(selectedTime.getBegin_at()) - unixNow);
        }
    }

    public void showSeckill(SeckillInfoResult seckillPair) {
        this.seckillInfo = seckillPair;

        List<SeckillInfoResult.TimeBean> timeList = seckillPair.getTime_list();
        if (timeList != null && timeList.size() > 0) {
            rootView.setVisibility(View.VISIBLE);

            // With no selection the first session is chosen; otherwise the equal session among the
            // first four replaces the stale bean.
            if (this.selectedTime == null) {
                this.selectedTime = timeList.get(0);
            } else {
                // If no match is found, selectedTime keeps the old bean, and no slot is
                // highlighted or counted down.
                for (int idx = 0; idx < Math.min(4, timeList.size()); idx++) {
                    if (selectedTime.getTime_id().equals(timeList.get(idx).getTime_id())
                            && selectedTime.getDate_time().equals(timeList.get(idx).getDate_time())) {
                        selectedTime = timeList.get(idx);
                    }
                }
            }

            // Every slot is hidden first, so slots from a longer earlier list do not stay visible.
            sectionViews.get(0).setVisibility(View.GONE);
            sectionViews.get(1).setVisibility(View.GONE);
            sectionViews.get(2).setVisibility(View.GONE);
            sectionViews.get(3).setVisibility(View.GONE);

            for (int idx = 0; idx < Math.min(4, timeList.size()); idx++) {
                sectionViews.get(idx).setVisibility(View.VISIBLE);

                SeckillInfoResult.TimeBean timeBean = timeList.get(idx);
                if (selectedTime.getTime_id().equals(timeBean.getTime_id())
                        && selectedTime.getDate_time().equals(timeBean.getDate_time())) {
                    sectionViews.get(idx).setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.icon_selected_sec));
                    // Fires on every render of the selected session, including renders triggered
                    // by clicks and by the timer reaching zero.
                    callback.onTimeSelected(this.seckillInfo.getActivity_id(), timeBean);

                    // For example, an end_at 1000 seconds ahead of now starts a 1000-second
                    // countdown.
                    long unixNow = System.currentTimeMillis() / 1000;
                    SeckillInfoResult.TimeBean currSecond = timeBean;

                    if (2 == currSecond.getProcess_status()) {
                        statusText.setText("距结束");
                        startCountdown(Long.valueOf(currSecond.getEnd_at()) - unixNow);
                    } else if (1 == currSecond.getProcess_status()) {
                        statusText.setText("距开始");
                        startCountdown(Long.valueOf(currSecond.getBegin_at()) - unixNow);
                    } else {
                        statusText.setText("已结束");
                        // The digits keep whatever value they last showed.
                        stopTimer();
                    }
                } else {
                    sectionViews.get(idx).setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.c_FCDC9A));
                }

                // Only the string "1" counts as today; any other value shows the date_week label.
                if ("1".equals(timeBean.getIs_today())) {
                    tomorrowLabels.get(idx).setVisibility(View.GONE);
                } else {
                    tomorrowLabels.get(idx).setVisibility(View.VISIBLE);
                    tomorrowLabels.get(idx).setText(timeBean.getDate_week());
                }
                timeLabels.get(idx).setText(timeBean.getName());
                if (2 == timeBean.getProcess_status()) {
                    infoLabels.get(idx).setText("抢购中");
                } else if (1 == timeBean.getProcess_status()) {
                    infoLabels.get(idx).setText("即将开始");
                } else {
                    infoLabels.get(idx).setText("已结束");
                }
            }
        } else {
            // A null or empty list hides the whole widget.
            rootView.setVisibility(View.GONE);
            stopTimer();
            callback.onNoTimes();
        }
    }

    /**
     * The next showSeckill will then select the first session.
     */
    public void clearSelection() {
        this.selectedTime = null;
    }

    @Override
    public void onClick(View v) {
        // Only slots backed by list entries are visible after a render, which keeps the index
        // valid for a clicked slot.
        switch (v.getId()) {
            case R.id.ll_sec1:
                selectedTime = seckillInfo.getTime_list().get(0);
                break;
            case R.id.ll_sec2:
                selectedTime = seckillInfo.getTime_list().get(1);
                break;
            case R.id.ll_sec3:
                selectedTime = seckillInfo.getTime_list().get(2);
                break;
            case R.id.ll_sec4:
                selectedTime = seckillInfo.getTime_list().get(3);
                break;
        }
        showSeckill(seckillInfo);
    }

    /**
     * Callbacks run on the UI thread when showSeckill runs there.
     */
    public interface SeckillTimeListener {
        void onNoTimes();
        void onTimeSelected(String activityId, SeckillInfoResult.TimeBean time);
    }
}

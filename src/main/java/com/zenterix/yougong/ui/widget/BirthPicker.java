/*
 * Shows three wheels for a birth year, month and day, and keeps the item last chosen on each wheel
 * in l1Time, l2Time and l3Time for callers to read. After inflation, onFinishInflate starts a
 * BirthDataLoader. Its createRequest builds the lists locally from the server clock into
 * birthData, and its onSuccess calls refreshWheels. refreshWheels picks the starting positions,
 * fills the wheels through setWheelDefaults, attaches selection listeners and swaps the loading
 * text for the wheels. The failure and network-error callbacks turn the loading text into a retry
 * button that restarts the loader.
 */
package com.zenterix.yougong.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.bean.Time;
import com.zenterix.yougong.tool.ServerTime;
import com.zenterix.yougong.tool.TimeSlotPicker;
import com.xue.support.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;

public class BirthPicker extends LinearLayout {

    /**
     * Looked up in onFinishInflate and null before it, so nothing may touch them earlier.
     */
    private WheelView<Time> yearWheel;
    private WheelView<Time> monthWheel;
    private WheelView<Time> dayWheel;
    private TextView loadingText;

    /**
     * Current selection per wheel: seeded with the starting items by setWheelDefaults, then
     * replaced whenever a wheel settles on an item with a non-empty name.
     */
    private Time l1Time;
    private Time l2Time;
    private Time l3Time;


    /**
     * Built lists: the day slot holds the year entries, the hour slot the months and the minute
     * slot the days of month.
     */
    private TimeSlotPicker birthData;
    private BirthDataLoader dataLoader;
    /**
     * Wanted starting values, matched through the index lookups in refreshWheels; when all three
     * are null or empty, the current date is used instead.
     */
    private String defaultYear;
    private String defaultMonth;
    private String defaultDay;

    public BirthPicker(Context context) {
        this(context, null);
    }

    public BirthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refreshWheels() {
        // Leaves the wheels hidden and the loading text up while data is missing or any list is
        // empty, since setWheelDefaults indexes into every list.
        if (birthData == null || birthData.getDayTimes() == null || birthData.getDayTimes().size() == 0
                || birthData.getHourTimes() == null || birthData.getHourTimes().size() == 0
                || birthData.getMinuteTimes() == null || birthData.getMinuteTimes().size() == 0) {
            return;
        }
        int yearIndex;
        int monthIndex;
        int dayIndex;
        // The clock is used only when all three defaults are empty; if any one is set, all three
        // are looked up by their own strings, empty ones included.
        if (TextUtils.isEmpty(defaultYear) && TextUtils.isEmpty(defaultMonth) && TextUtils.isEmpty(defaultDay)) {
            // The last year entry is the most recent one, fifteen years before the current year.
            yearIndex = birthData.getDayTimes().size() - 1;

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ServerTime.getServerTime());
            // Calendar months count from 0, so one is added; March gives 2 + 1 = 3, and the lookup
            // is made with the string "3".
            int mon = calendar.get(Calendar.MONTH) + 1;
            int dayOfM = calendar.get(Calendar.DAY_OF_MONTH);

            monthIndex = birthData.indexOfHour(String.valueOf(mon));
            dayIndex = birthData.indexOfMinute(String.valueOf(dayOfM));
        } else {
            yearIndex = birthData.indexOfDay(defaultYear);
            monthIndex = birthData.indexOfHour(defaultMonth);
            dayIndex = birthData.indexOfMinute(defaultDay);
        }
        // Fills the wheels and seeds the three selections before any listener exists, so the
        // getters return the starting items even if the user never scrolls.
        setWheelDefaults(yearIndex, monthIndex, dayIndex);

        // The WheelItem overrides cast and forward to the typed Time overloads; only onSelected
        // does work, and onSelecting is empty.
        yearWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            public void onSelected(int loopID, Time item) {
                // Items without a name are ignored, so the stored selection keeps its previous
                // value.
                if (item == null || TextUtils.isEmpty(item.getName()))
                    return;
                if (l1Time != item) {
                    l1Time = item;
                }
            }

            public void onSelecting(int loopID, Time item) {
            }

            @Override
            public void onSelecting(int loopID, com.xue.support.model.WheelItem item) {
                onSelecting(loopID, (Time) item);
            }

            @Override
            public void onSelected(int loopID, com.xue.support.model.WheelItem item) {
                onSelected(loopID, (Time) item);
            }

        });
        // Same pattern for the month wheel, stored in l2Time.
        monthWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            public void onSelected(int loopID, Time item) {
                if (item == null || TextUtils.isEmpty(item.getName()))
                    return;
                if (l2Time != item) {
                    l2Time = item;
                }
            }

            public void onSelecting(int loopID, Time item) {
            }

            @Override
            public void onSelecting(int loopID, com.xue.support.model.WheelItem item) {
                onSelecting(loopID, (Time) item);
            }

            @Override
            public void onSelected(int loopID, com.xue.support.model.WheelItem item) {
                onSelected(loopID, (Time) item);
            }
        });
        // Same pattern for the day wheel, stored in l3Time.
        dayWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            public void onSelected(int loopID, Time item) {
                if (item == null || TextUtils.isEmpty(item.getName()))
                    return;
                if (l3Time != item) {
                    l3Time = item;
                }
            }

            public void onSelecting(int loopID, Time item) {
            }

            @Override
            public void onSelecting(int loopID, com.xue.support.model.WheelItem item) {
                onSelecting(loopID, (Time) item);
            }

            @Override
            public void onSelected(int loopID, com.xue.support.model.WheelItem item) {
                onSelected(loopID, (Time) item);
            }
        });
        // The wheels are shown only once they hold data and listeners.
        yearWheel.setVisibility(VISIBLE);
        monthWheel.setVisibility(VISIBLE);
        dayWheel.setVisibility(VISIBLE);
        loadingText.setVisibility(GONE);
    }


    /**
     * Each index goes straight into ArrayList.get, so it must lie between 0 and size-1 or an
     * IndexOutOfBoundsException is thrown; with 66 years, yearDefault 65 selects the last year.
     */
    private void setWheelDefaults(int yearDefault, int monthDefault, int dayDefault) {
        ArrayList<Time> dayTimes = birthData.getDayTimes();
        yearWheel.setData(dayTimes);
        yearWheel.setDefault(yearDefault);
        l1Time = dayTimes.get(yearDefault);

        ArrayList<Time> hourTimes = birthData.getHourTimes();
        monthWheel.setData(hourTimes);
        monthWheel.setDefault(monthDefault);
        l2Time = hourTimes.get(monthDefault);

        ArrayList<Time> minuteTimes = birthData.getMinuteTimes();
        dayWheel.setData(minuteTimes);
        dayWheel.setDefault(dayDefault);
        l3Time = minuteTimes.get(dayDefault);

    }

    /**
     * Cancels any earlier loader before replacing it; called from onFinishInflate and from both
     * retry clicks.
     */
    private void getDataInfo() {
        if (dataLoader != null)
            dataLoader.cancel();
        dataLoader = new BirthDataLoader(getContext());
        dataLoader.start();
    }


    /**
     * Only stores the strings; they take effect the next time refreshWheels runs, which happens
     * when a load succeeds.
     */
    public void setDefaultDate(String yearDefault, String monthDefault, String dayDefault) {
        defaultYear = yearDefault;
        defaultMonth = monthDefault;
        defaultDay = dayDefault;
    }

    /**
     * Null until the first load has filled the wheels.
     */
    public Time getL1Time() {
        return l1Time;
    }

    public Time getL2Time() {
        return l2Time;
    }

    public Time getL3Time() {
        return l3Time;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the layout into this view before the lookups, and starts the load last because
        // the loader's constructor writes to loadingText.
        LayoutInflater.from(getContext()).inflate(R.layout.birth_picker, this);
        loadingText = (TextView) findViewById(R.id.loading_text);
        yearWheel = (WheelView<Time>) findViewById(R.id.l1Time);
        monthWheel = (WheelView<Time>) findViewById(R.id.l2Time);
        dayWheel = (WheelView<Time>) findViewById(R.id.l3Time);
        getDataInfo();
    }

    public interface OnBirthSelectedListener {
        void onSelected(Time l1Time, Time l2Time, Time l3Time);
    }

    private class BirthDataLoader extends HttpTask<ResponseState> {

        /**
         * Runs for each new loader: it shows the loading message and removes any retry click
         * handler, so taps do nothing while loading.
         */
        private BirthDataLoader(Context context) {
            super(context);
            loadingText.setText("正在加载...");
            loadingText.setOnClickListener(null);
        }

        /**
         * 构建生日时间数据
         */
        private TimeSlotPicker buildBirthData() {
            TimeSlotPicker tsp = new TimeSlotPicker();
            long serverTime = ServerTime.getServerTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(serverTime));
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int yearNum = calendar.get(Calendar.YEAR);

            ArrayList<Time> yearTimes = new ArrayList();
            ArrayList<Time> monthTimes = new ArrayList();
            ArrayList<Time> dayTimes = new ArrayList();
            long startTime = 0;

            // Years run from 80 to 15 years before the current one, inclusive: a year Y gives Y-80
            // through Y-15, which is 66 entries, each timed at January 1 and named by its number
            // plus 年.
            int yearC_1 = yearNum - 80;
            int yearC_2 = yearNum - 15;
            for (int i = yearC_1; i <= yearC_2; i++) {
                calendar.set(i, 0, 1);
                long time = calendar.getTimeInMillis();
                String idName = String.valueOf(i);
                String fullName = idName + "年";
                yearTimes.add(new Time(time, fullName, idName));
            }
            // Month times are offsets from January 1 of the current year, so January is 0 and
            // February is 31 days in milliseconds (2,678,400,000); ids are zero-padded, "01" to
            // "12".
            calendar.set(yearNum, 0, 1);
            startTime = calendar.getTimeInMillis();
            for (int m = 0; m < 12; m++) {

                calendar.set(yearNum, m, 1);
                long time = calendar.getTimeInMillis();
                long p = time - startTime;
                int m_0 = m + 1;
                String idName = new Formatter().format("%02d", m_0).toString();
                String fullName = idName + "月";

                monthTimes.add(new Time(p, fullName, idName));

            }
            // Ten days in milliseconds: 3,600,000 × 24 × 10 = 864,000,000, which still fits in an
            // int. Day m gets m times this in long arithmetic, so day 3 gets 2,592,000,000.
            long _add = 3600000 * 24 * 10;
            // Always 31 day entries, "01" to "31", whatever month is selected.
            for (int m = 1; m <= 31; m++) {
                String idName = new Formatter().format("%02d", m).toString();
                String fullName = idName + "日";

                dayTimes.add(new Time(_add * m, fullName, idName));

            }
            tsp.setDayTimes(yearTimes);
            tsp.setHourTimes(monthTimes);
            tsp.setMinuteTimes(dayTimes);
            return tsp;
        }

        @Override
        public void onSuccess(int apiId, ResponseState data) {
            // Draws the wheels from birthData; the response object itself is not read.
            refreshWheels();
        }

        @Override
        public void onFailure(int apiId, String error) {
            // Turns the message into a retry button that starts a fresh loader.
            loadingText.setText("加载失败,点击重试");
            loadingText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDataInfo();
                }
            });
        }

        @Override
        public com.xue.http.model.HttpResult<ResponseState> createRequest() {
            // The result is made here with a fixed code and an empty ResponseState, and building
            // the birth lists into birthData happens as a side effect of this call.
            com.xue.http.model.HttpResult<ResponseState> request = new com.xue.http.model.HttpResult<ResponseState>();
            request.setCode(260);
            birthData = buildBirthData();
            request.setData(new ResponseState());
            return request;
        }


        @Override
        public void onNetworkError() {
            // Same retry behaviour as onFailure, with a network message.
            loadingText.setText("网络异常,点击重试");
            loadingText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDataInfo();
                }
            });
        }


    }

}

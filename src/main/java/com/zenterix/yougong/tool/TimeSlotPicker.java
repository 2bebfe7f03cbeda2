/*
 * Holds the day, hour and minute option lists for a time picker, finds the position of a given
 * text in each list, and joins three chosen entries into a dash-separated string.
 */
package com.zenterix.yougong.tool;

import android.text.TextUtils;

import com.zenterix.yougong.bean.Time;

import java.util.ArrayList;

/**
 * 时间列表工具类
 */
public class TimeSlotPicker {

    private ArrayList<Time> dayTimes;
    private ArrayList<Time> hourTimes;
    private ArrayList<Time> minuteTimes;

    /**
     * Returns 0 for empty text, when nothing matches, or when the search throws, for example
     * because the list was never set; callers therefore cannot tell a miss from a match at
     * position 0.
     */
    private int indexOfText(ArrayList<Time> times, String text) {
        int index = 0;
        if (TextUtils.isEmpty(text)) {
            index = 0;
        } else {
            String temp = text;
            try {
                for (int i = 0; i < times.size(); i++) {
                    // Single-character text is padded with a leading zero so "5" matches an entry
                    // reading "05"; padding happens only once, since temp then has length 2.
                    if (temp.length() == 1) {
                        temp = "0" + temp;
                    }
                    if (TextUtils.equals(temp,
                            times.get(i).getText())) {
                        return i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            index = 0;
        }
        return index;
    }

    public int indexOfDay(String dayText) {
        return indexOfText(this.dayTimes, dayText);
    }

    public int indexOfHour(String hourText) {
        return indexOfText(this.hourTimes, hourText);
    }

    public int indexOfMinute(String minuteText) {
        return indexOfText(this.minuteTimes, minuteText);
    }

    public ArrayList<Time> getDayTimes() {
        return dayTimes;
    }

    public void setDayTimes(ArrayList<Time> dayTimes) {
        this.dayTimes = dayTimes;
    }

    public ArrayList<Time> getHourTimes() {
        return hourTimes;
    }

    public void setHourTimes(ArrayList<Time> hourTimes) {
        this.hourTimes = hourTimes;
    }

    public ArrayList<Time> getMinuteTimes() {
        return minuteTimes;
    }

    public void setMinuteTimes(ArrayList<Time> minuteTimes) {
        this.minuteTimes = minuteTimes;
    }

    public static String formatTimes(Time dayTime, Time hourTime, Time minuteTime) {
        // Any missing part gives null; otherwise the day, hour and minute texts are joined as
        // day-hour-minute.
        if (dayTime == null || hourTime == null || minuteTime == null) {
            return null;
        }
        return dayTime.getText() + "-" +
                hourTime.getText() + "-" +
                minuteTime.getText();
    }

}

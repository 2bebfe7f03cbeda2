/*
 * A two-wheel picker of start and end times drawn from the delivery_time string array.
 * onFinishInflate inflates the layout, finds both wheels, loads the array and calls initWheels, so
 * none of the other methods work before inflation. The start wheel offers every entry except the
 * last two. The end wheel offers entries from two places after the chosen start onward. Picking a
 * start rebuilds the end list and resets the end choice to its first entry, and the getters return
 * the current pair.
 */
package com.zenterix.yougong.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.DayTime;
import com.xue.support.view.WheelView;

import java.util.ArrayList;

public class DayTimePicker extends LinearLayout {

  private WheelView<DayTime> startTimeWheel;
  private WheelView<DayTime> endTimeWheel;

  private ArrayList<DayTime> startTimes = new ArrayList<>();

  private ArrayList<DayTime> endTimes = new ArrayList<>();

  /**
   * Current selection, kept in step with the wheels by the select listeners and by setDefault.
   */
  private DayTime fromHouseTime, toHouseTime;

  private String[] deliveryTimes;

  public DayTimePicker(Context context) {
    this(context, null);
  }

  public DayTimePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void initWheels() {
    getStartTimes();
    startTimeWheel.setData(startTimes);
    startTimeWheel.setDefault(0);
    // The array needs at least three entries; with fewer, startTimes is empty and get(0) throws.
    fromHouseTime = startTimes.get(0);
    updateEndTimes(null);
    endTimeWheel.setData(endTimes);
    endTimeWheel.setDefault(0);
    toHouseTime = endTimes.get(0);
    startTimeWheel.setOnSelectListener(new WheelView.OnSelectListener<DayTime>() {
      @Override public void onSelected(int id, DayTime item) {
        // The identity check skips work when the wheel reports the already selected object again.
        if (item == null || TextUtils.isEmpty(item.getName()) || fromHouseTime == item) return;
        fromHouseTime = item;
        updateEndTimes(item.getName());
        endTimeWheel.setData(endTimes);
        endTimeWheel.setDefault(0);
        toHouseTime = endTimes.get(0);
      }

      @Override public void onSelecting(int id, DayTime item) {

      }
    });
    endTimeWheel.setOnSelectListener(new WheelView.OnSelectListener<DayTime>() {
      @Override public void onSelected(int id, DayTime item) {
        if (item == null || TextUtils.isEmpty(item.getName()) || toHouseTime == item) return;
        toHouseTime = item;
      }

      @Override public void onSelecting(int id, DayTime item) {

      }
    });
  }

  /**
   * The end list begins two entries after the start's index in deliveryTimes; e.g. with six
   * entries and start at index 2, the end list holds indices 4 and 5. A null, empty or unmatched
   * start falls back to index 2, which follows the first start entry.
   */
  private void updateEndTimes(String startTime) {
    // Clearing first matters because the same list object is handed to endTimeWheel each time.
    endTimes.clear();
    int start = 2;
    if (!TextUtils.isEmpty(startTime)) {
      int count = deliveryTimes.length;
      for (int i = 0; i < count; i++) {
        if (startTime.equals(deliveryTimes[i])) {
          start = 2 + i;
          break;
        }
      }
    }
    int count = deliveryTimes.length;
    for (int i = start; i < count; i++) {
      endTimes.add(new DayTime(deliveryTimes[i]));
    }
  }

  private void getStartTimes() {
    int count = deliveryTimes.length;
    // Stopping at count - 2 keeps the last start at count - 3, so its end list (from count - 1)
    // still has one entry.
    for (int i = 0; i < count - 2; i++) {
      startTimes.add(new DayTime(deliveryTimes[i]));
    }
  }

  public DayTime getFHouseTime() {
    return fromHouseTime;
  }

  public DayTime getTHouseTime() {
    return toHouseTime;
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    LayoutInflater.from(getContext()).inflate(R.layout.day_time_picker, this);
    startTimeWheel = (WheelView) findViewById(R.id.time_from_house);
    endTimeWheel = (WheelView) findViewById(R.id.time_to_house);
    deliveryTimes = getResources().getStringArray(R.array.delivery_time);
    initWheels();
  }

  public interface OnHouseTimeSelectListener {
    void onHouseTimeSelected(DayTime from, DayTime to);
  }

  /**
   * If from matches no start entry, the end list is left as it was and to is looked up there. The
   * loop over end times has no break, so with duplicate names the last match wins.
   */
  public void setDefault(String from, String to) {
    int size = startTimes.size();
    for (int i = 0; i < size; i++) {
      DayTime ft = startTimes.get(i);
      if (ft.getName().equals(from)) {
        //start wheel
        startTimeWheel.setDefault(i);
        fromHouseTime = startTimes.get(i);
        //end wheel
        updateEndTimes(from);
        endTimeWheel.setData(endTimes);
        endTimeWheel.setDefault(0);
        toHouseTime = endTimes.get(0);
        break;
      }
    }

    size = endTimes.size();
    for (int i = 0; i < size; i++) {
      DayTime ft = endTimes.get(i);
      if (ft.getName().equals(to)) {
        endTimeWheel.setDefault(i);
        toHouseTime = endTimes.get(i);
      }
    }
  }
}

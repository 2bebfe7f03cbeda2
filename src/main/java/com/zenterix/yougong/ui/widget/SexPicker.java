/*
 * A single-wheel picker for sex. After inflation it schedules a SexLoader: compute fills
 * sexProvider with a fixed list (1 男, 2 女), and deliver loads that list into the wheel and selects
 * the first entry. getL1Sex returns null until delivery has run, and then follows the wheel's
 * selections.
 */
package com.zenterix.yougong.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenterix.yougong.R;
import com.zenterix.yougong.asyn.MainThreadTask;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.bean.Sex;
import com.zenterix.yougong.tool.SexPicker2;
import com.xue.support.view.WheelView;

import java.util.ArrayList;

public class SexPicker extends LinearLayout {

  private WheelView<Sex> sexWheel;
  private SexPicker2 sexProvider;
  private Sex selectedSex;

  private SexLoader sexLoader;

  public SexPicker(Context context) {
    this(context, null);
  }

  public SexPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Without loaded data the wheel is left untouched, and its visibility is not changed.
   */
  private void setupWheel() {
    if (sexProvider == null
        || sexProvider.getSexes() == null
        || sexProvider.getSexes().size() == 0) {
      return;
    }

    setDefault(0);
    sexWheel.setOnSelectListener(new WheelView.OnSelectListener<Sex>() {
      @Override
      public void onSelected(int id, Sex item) {
        // Ignores blank items and a repeat report of the current object.
        if (item == null || TextUtils.isEmpty(item.getName()) || selectedSex == item) return;
        selectedSex = item;
      }

      @Override
      public void onSelecting(int id, Sex item) {
      }
    });
    sexWheel.setVisibility(VISIBLE);
  }

  /**
   * Cancels any pending loader first so only the newest one sets up the wheel.
   */
  private void getDataInfo() {
    if (sexLoader != null) {
      sexLoader.cancel();
    }
    sexLoader = new SexLoader(getContext());
    sexLoader.schedule();
  }

  /**
   * index must be within the provider's list, or get throws.
   */
  private void setDefault(int index) {
    ArrayList<Sex> sexNows = sexProvider.getSexes();
    sexWheel.setData(sexNows);
    sexWheel.setDefault(index);
    selectedSex = sexNows.get(index);
  }

  public Sex getL1Sex() {
    return selectedSex;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    LayoutInflater.from(getContext()).inflate(R.layout.sex_picker, this);
    sexWheel = (WheelView) findViewById(R.id.l1Time);
    getDataInfo();
  }


  public interface OnSexSelectListener {
    void onSexSelected(Sex sex);
  }

  private class SexLoader extends MainThreadTask<ResponseState> {

    private SexLoader(Context context) {

      }

      private SexPicker2 buildSexList() {
        SexPicker2 result = new SexPicker2();
        ArrayList<Sex> sexes = new ArrayList<>();
        sexes.add(new Sex(1, "男"));
        sexes.add(new Sex(2, "女"));
        result.setSexes(sexes);
        return result;
      }

      /**
       * The result carries nothing used here; delivery only triggers wheel setup from sexProvider.
       */
      @Override
      public void deliver(ResponseState result) {
          setupWheel();
      }

      /**
       * Writes the outer sexProvider field, which setupWheel later reads.
       */
      public ResponseState loadSexData() {
        sexProvider = buildSexList();
        return new ResponseState();
      }

      @Override
      public ResponseState compute() {
        return loadSexData();
      }
    }
  }

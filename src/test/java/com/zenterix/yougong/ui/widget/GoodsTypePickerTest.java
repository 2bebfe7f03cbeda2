/*
 * Checks GoodsTypePicker's ok button: after the wheel is dragged up two rows it reports the third
 * item, and after setSelected it reports the item whose name matches the one given. The picker
 * sits on an inflated dialog layout with no window, so the test measures and lays it out itself
 * and feeds the wheel raw touch events. Each ok press reaches the test through onOk, which stores
 * the item in picked.
 */
package com.zenterix.yougong.ui.widget;

import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.xue.support.model.GoodsType;
import com.xue.support.model.WheelItem;
import com.zenterix.yougong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GoodsTypePickerTest {

    private WheelItem picked;

    @Test
    public void okReturnsTheItemTheWheelWasTurnedToOrThePresetOne() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.dialog_goods_type_picker, null);
        ArrayList<WheelItem> items = new ArrayList<>();
        for (String name : new String[]{"上午", "下午", "晚上"}) {
            GoodsType type = new GoodsType();
            type.setName(name);
            items.add(type);
        }
        GoodsTypePicker picker = new GoodsTypePicker(root, items, "请选择", new GoodsTypePicker.GoodsTypeActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk(WheelItem item) {
                picked = item;
            }
        });
        // Width exact at 480 pixels, height left to the layout so the wheel takes its own height.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, 480, root.getMeasuredHeight());

        // drag the wheel up by two rows: the third item comes to the centre
        View wheel = root.findViewById(R.id.type_picker_dialog);
        // One row is taken as 40dp converted to pixels by the screen density; two steps of that
        // move the wheel two rows.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        touch(wheel, MotionEvent.ACTION_DOWN, 100);
        touch(wheel, MotionEvent.ACTION_MOVE, 100 - row);
        touch(wheel, MotionEvent.ACTION_MOVE, 100 - 2 * row);
        touch(wheel, MotionEvent.ACTION_UP, 100 - 2 * row);
        root.findViewById(R.id.ok).performClick();
        // assertSame: the very object passed in, not just one with the same name.
        assertSame(items.get(2), picked);

        // the preset dialog selects the item named like the current value
        GoodsType preset = new GoodsType();
        preset.setName("下午");
        // Matched by name, not identity: preset is a new object named like items.get(1).
        picker.setSelected(preset);
        root.findViewById(R.id.ok).performClick();
        assertSame(items.get(1), picked);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 50 and only y moves; each event is recycled after dispatch, returning it to
        // MotionEvent's pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}

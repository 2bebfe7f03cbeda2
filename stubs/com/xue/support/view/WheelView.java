// Stand-in for com.xue.support (an outside widget library no registry serves): a vertical wheel that shows the
// names of its items, centres the selected one, scrolls by dragging and snaps to the nearest item; it tells
// its listener which item is under the centre while dragging (onSelecting) and which one it stopped at
// (onSelected).
package com.xue.support.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xue.support.model.WheelItem;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T extends WheelItem> extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private List<T> items = new ArrayList<>();
    private int selected;
    private float offset; // drag distance in pixels, positive = items moved down
    private float lastY;
    private OnSelectListener<T> listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = 40 * density;
    }

    public void setData(List<T> data) {
        items = data;
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        selected = index;
        offset = 0;
        invalidate();
    }

    public T getSelectedItem() {
        return selected < items.size() ? items.get(selected) : null;
    }

    public void setOnSelectListener(OnSelectListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                int steps = Math.round(offset / itemHeight);
                int index = Math.max(0, Math.min(items.size() - 1, selected - steps));
                if (index != selected) {
                    offset -= (selected - index) * itemHeight;
                    selected = index;
                    if (listener != null) listener.onSelecting(selected, items.get(selected));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null && !items.isEmpty()) listener.onSelected(selected, items.get(selected));
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        float x = getWidth() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centreY - itemHeight / 2, getWidth(), centreY - itemHeight / 2, paint);
        canvas.drawLine(0, centreY + itemHeight / 2, getWidth(), centreY + itemHeight / 2, paint);
        for (int i = 0; i < items.size(); i++) {
            float y = centreY + (i - selected) * itemHeight + offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            String name = items.get(i).getName();
            canvas.drawText(name == null ? "" : name, x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    public interface OnSelectListener<T extends WheelItem> {

        void onSelected(int id, T item);

        void onSelecting(int id, T item);
    }
}

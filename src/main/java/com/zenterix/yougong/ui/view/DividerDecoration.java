package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line of the given colour after each item of a linear list: below it (vertical) or to its right
 * (horizontal). A view tagged with a {@link FooterTag}, or with a {@link DividerCondition} that says no, gets none.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /** Tag of a view that gets no divider (headers, footers, spacers). */
    public static class FooterTag {
    }

    /** Tag of a view whose divider depends on the list's state at drawing time. */
    public interface DividerCondition {
        boolean shouldDraw();
    }

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerDecoration(Context context, int orientation, int size, int colorRes) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    private static boolean hasDivider(View view) {
        Object tag = view.getTag();
        if (tag instanceof FooterTag) {
            return false;
        }
        return !(tag instanceof DividerCondition) || ((DividerCondition) tag).shouldDraw();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + Math.round(child.getTranslationY());
                c.drawRect(child.getLeft(), top, child.getRight(), top + size, paint);
            } else {
                int left = child.getRight() + Math.round(child.getTranslationX());
                c.drawRect(left, child.getTop(), left + size, child.getBottom(), paint);
            }
        }
    }
}

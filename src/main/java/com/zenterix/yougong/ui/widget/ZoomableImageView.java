/*
 * Keeps its own image matrix, with scale counted relative to the fitted image (1 is the whole
 * image fit, up to 4). Pinches and double taps go through zoom, and drags pan only while zoomed.
 * Both paths end in keepInView, which corrects the matrix so the image stays in place, and
 * resetZoom rebuilds the fit matrix whenever the drawable or size changes.
 */
package com.zenterix.yougong.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image shown whole (fit centre) that can be zoomed by pinching or double-tapping and moved while zoomed.
 * Single taps go to the listener given by {@link #setSimpleOnGestureListener}.
 */
public class ZoomableImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private GestureDetector.SimpleOnGestureListener tapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix set by setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the scrolls and taps that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    resetZoom();
                } else {
                    // A double tap at fit zooms to 2x around the tap point; at any zoom, it
                    // returns to fit.
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return tapListener != null && tapListener.onSingleTapConfirmed(e);
            }
        });
    }

    public void setSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        this.tapListener = listener;
    }

    /** Back to the whole image, fit in the view. */
    public void resetZoom() {
        Drawable drawable = getDrawable();
        // Does nothing until the view has been laid out and the drawable has a size, since the
        // target rectangle needs both.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        // The total scale is clamped to 1–4 and only the relative change is applied: at scale 3 a
        // factor of 2 gives 4, so the matrix scales by 4/3 about the focus.
        float newScale = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
        matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        keepInView();
    }

    /** Centres the image where it is smaller than the view and leaves no gap at an edge where it is larger. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // When the image is smaller than the view, it is centred. For example, a view of 1000
            // with the image from 100 to 700 gives a shift of 100, moving it to 200–800.
            return (size - (end - start)) / 2 - start;
        }
        // When the image is larger, a gap at the start or the end is closed; otherwise it stays
        // where it is.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The fields are still unassigned if the superclass constructor sets a drawable, so the
        // reset is skipped then.
        if (scaleDetector != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, the parent may not intercept, so it cannot take a drag away from the
            // pan; at fit, it may.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        return true;
    }
}

/*
 * Draws a six-cell PIN field over a plain EditText. Each onTextChanged stores the text length and
 * redraws. onDraw paints a white background, six bordered cells and one filled dot per typed
 * character. A registered listener receives the text once it reaches exactly six characters.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class PwdEditText extends EditText {

    private int viewWidth;
    private int viewHeight;
    /**
     * Gap between cells; at 0 the cells touch and share borders.
     */
    private final int offset = 0;
    private final int maxLength = 6;
    private Rect cellRect;
    private Paint dotPaint;
    private Paint borderPaint;
    private int inputLength;
    private OnInputFinishListener listener;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint = new Paint();
        dotPaint.setColor(Color.BLACK);
        dotPaint.setStyle(Style.FILL);
        dotPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setColor(Color.LTGRAY);
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();

        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);

        canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);

        // Example: a width of 600 gives singleWidth 100, cells [0,100], [100,200] up to [500,600],
        // and dots centred at x 50, 150 and so on, each with radius height/6.
        int singleWidth = (viewWidth + offset) / maxLength;
        for (int i = 0; i < maxLength; i++) {
            cellRect = new Rect(0 + (singleWidth + offset) * i, 0, singleWidth
                    + (singleWidth + offset) * i, viewHeight
                    - offset);
            canvas.drawRect(cellRect, borderPaint);
        }

        int radius = viewHeight / 6;
        for (int i = 0; i < inputLength; i++) {
            canvas.drawCircle(
                    (singleWidth / 2)+singleWidth * i + offset * (i + 1), viewHeight / 2,
                    radius, dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        inputLength = s.toString().length();
        invalidate();
        // Fires only when the length equals 6 exactly, so deleting back to five and typing again
        // fires once more.
        if(inputLength == 6 && listener != null){
            listener.onInputFinished(s.toString());
        }
    }

    public interface OnInputFinishListener {
        void onInputFinished(String code);
    }

    public void setOnInputFinishListener(OnInputFinishListener listener){
        this.listener = listener;
    }
}

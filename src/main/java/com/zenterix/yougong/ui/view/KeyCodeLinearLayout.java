/*
 * A LinearLayout that lets one listener take over key events before the input method sees them.
 */
package com.zenterix.yougong.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class KeyCodeLinearLayout extends LinearLayout {
    private PreKeyCodeListener preKeyCodeListener;

    public KeyCodeLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyCodeLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyCodeLinearLayout(final Context context) {
        super(context);
    }

    @TargetApi(21)
    public KeyCodeLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr,
                               final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * When a listener is set, its return value is the whole result and super is not called, so
     * children get no pre-IME dispatch from here, and returning true marks the event consumed.
     * Without a listener, the normal LinearLayout path runs.
     */
    @Override
    public boolean dispatchKeyEventPreIme(final KeyEvent event) {
        return preKeyCodeListener == null ? super.dispatchKeyEventPreIme(event) : preKeyCodeListener.onPreKeyCode(event);
    }

    public PreKeyCodeListener getPreKeyCodeListener() {
        return preKeyCodeListener;
    }

    public void setPreKeyCodeListener(final PreKeyCodeListener l) {
        this.preKeyCodeListener = l;
    }

    public interface PreKeyCodeListener {
        boolean onPreKeyCode(KeyEvent event);
    }

}

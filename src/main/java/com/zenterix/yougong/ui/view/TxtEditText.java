/*
 * Makes an EditText that accepts typing only while focused or enabled; otherwise it drops its key
 * listener and truncates overlong text with an ellipsis at the end. The same toggle runs on focus
 * change and on setEnabled, and setOnFocusChangeListener wraps any listener so a caller's listener
 * cannot replace the toggle.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class TxtEditText extends EditText {

    public TxtEditText(Context context) {
        super(context);
        setupFocusListener();
    }

    public TxtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFocusListener();
    }

    public TxtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFocusListener();

    }

    /**
     * Goes through the overridden setOnFocusChangeListener below, so this listener is wrapped like
     * any other.
     */
    private void setupFocusListener() {
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A fresh listener with no auto-capitalization and no auto-text restores plain
                    // typing.
                    setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
                    setEllipsize(null);
                } else {
                    // A null key listener blocks keyboard input while the text stays shown.
                    setKeyListener(null);
                    setEllipsize(TextUtils.TruncateAt.END);
                }

            }
        });

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
            setEllipsize(null);
        } else {
            setKeyListener(null);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener listener) {
        super.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
                    setEllipsize(null);
                } else {
                    setKeyListener(null);
                    setEllipsize(TextUtils.TruncateAt.END);
                }
                // The caller's listener runs after the toggle, so it sees the field already in its
                // new state; with a null listener the toggle still applies.
                if (listener != null) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        });
    }
}

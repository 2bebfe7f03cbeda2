/*
 * Inflates a footer layout into itself and passes taps on its one button to an optional
 * HomeFootListener, so the host screen decides what a footer tap does.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class HomeFootView extends LinearLayout implements View.OnClickListener {

    private HomeFootListener listener;

    private View footerButton;

    public HomeFootView(Context context) {
        super(context);
        initView(context);
    }

    public HomeFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Attaches the inflated layout directly to this view and makes this view the button's click
     * handler, so the layout must contain footer_btn.
     */
    protected void initView(Context context) {
        ViewUtils.inflate(context, R.layout.home_foot_view, this, true);
        footerButton = findViewById(R.id.footer_btn);
        footerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // The identity check keeps clicks from any other view away from the listener, and with no
        // listener set the tap is ignored.
        if (v == footerButton) {
            if (listener != null) {
                listener.onFooterClick();
            }
        }
    }

    public void setHomeFooterListener(HomeFootListener l) {
        listener = l;
    }

    public interface HomeFootListener {
        void onFooterClick();
    }

}

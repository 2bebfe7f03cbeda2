/*
 * Inflates a cart bar with an edit label and a history control, and forwards taps on them to a
 * CartBarListener set through setHomeSearchViewClickListener.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class CartBarView extends RelativeLayout implements View.OnClickListener {

    private TextView editView;
    private View historyView;
    private CartBarListener listener;

    public CartBarView(Context context) {
        super(context);
        initView();
    }

    public CartBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CartBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ViewUtils.inflate(getContext(), R.layout.layout_cart_view, this, true);
        editView = (TextView) findViewById(R.id.tv_edit_cart_layout);
        historyView = findViewById(R.id.tv_history_cart_layout);
        editView.setOnClickListener(this);
        historyView.setOnClickListener(this);
    }

    /**
     * Exposes the label so callers can change its text, which onClick then passes along.
     */
    public TextView getEditView() {
        return editView;
    }

    public CartBarListener getHomeSearchViewClickListener() {
        return listener;
    }

    /**
     * Taps made before a listener is set are dropped silently.
     */
    @Override
    public void onClick(View v) {
        if (editView == v) {
            if (listener != null) {
                // Sends the label's text as it reads at the moment of the tap.
                listener.onEditClick(editView.getText().toString());
            }
        } else if (historyView == v) {
            if (listener != null) {
                listener.onHistoryClick();
            }
        }
    }

    public void setHomeSearchViewClickListener(CartBarListener listener) {
        this.listener = listener;
    }

    public interface CartBarListener {

        void onHistoryClick();

        void onEditClick(String content);
    }
}

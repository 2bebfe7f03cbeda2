/*
 * Inflates a search bar made of a search field plus scan, speech and history controls, and turns
 * each tap into the matching SearchListener callback. The field is a TextView that only reports
 * clicks, while setSearchText changes the text it displays. The listener is set and read through
 * setHomeSearchViewClickListener and getHomeSearchViewClickListener.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class CategorySearchView extends RelativeLayout implements View.OnClickListener {

    private TextView searchEditFrame;
    private View scanButton;
    private View speechButton;
    private View historyButton;

    private SearchListener listener;

    public CategorySearchView(Context context) {
        super(context);
        initView();
    }

    public CategorySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CategorySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every control gets this view as its click listener, so onClick identifies the source by
     * reference.
     */
    private void initView() {
        ViewUtils.inflate(getContext(), R.layout.category_search_view, this, true);
        searchEditFrame = (TextView) findViewById(R.id.search_edit_frame);
        scanButton = findViewById(R.id.search_scan_btn);
        speechButton = findViewById(R.id.search_speech_btn);
        historyButton = findViewById(R.id.search_history_btn);
        searchEditFrame.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        speechButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
    }

    public SearchListener getHomeSearchViewClickListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps on any control are ignored.
        if (searchEditFrame == v) {
            if (listener != null) {
                listener.onSearchClick();
            }
        } else if (scanButton == v) {
            if (listener != null) {
                listener.onScanClick();
            }
        } else if (speechButton == v) {
            if (listener != null) {
                listener.onSpeechClick();
            }
        } else if (historyButton == v) {
            if (listener != null) {
                listener.onHistoryClick();
            }
        }
    }

    public void setHomeSearchViewClickListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * The null check covers a layout that lacks the field id, since findViewById then returns
     * null; in that case the call does nothing.
     */
    public void setSearchText(String searchText) {
        if (searchEditFrame != null) {
            searchEditFrame.setText(searchText);
        }
    }

    public interface SearchListener {
        void onSearchClick();

        void onScanClick();

        void onSpeechClick();

        void onHistoryClick();
    }
}

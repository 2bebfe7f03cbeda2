/*
 * Builds the home search bar from a layout and turns taps on its four controls (search field,
 * scan, speech and history) into calls on one SearchClickListener. The field is a TextView that
 * serves both as a display and as a tap target, and setSearchText changes only the text it shows.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class HomeSearchView extends RelativeLayout implements View.OnClickListener {

    private TextView searchEdit;
    private View scanButton;
    private View speechButton;
    private View historyButton;

    private SearchClickListener clickListener;

    public HomeSearchView(Context context) {
        super(context);
        initViews();
    }

    public HomeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor runs this, so the child fields are set and wired before any caller can
     * reach onClick or setSearchText. Each id must be present in home_search_view.
     */
    private void initViews() {
        ViewUtils.inflate(getContext(), R.layout.home_search_view, this, true);

        searchEdit = (TextView) findViewById(R.id.search_edit_frame);
        scanButton = findViewById(R.id.search_scan_btn);
        speechButton = findViewById(R.id.search_speech_btn);
        historyButton = findViewById(R.id.search_history_btn);

        searchEdit.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        speechButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
    }

    public SearchClickListener getHomeSearchViewClickListener() {
        return clickListener;
    }

    @Override
    public void onClick(final View v) {
        if (searchEdit == v) {
            if (clickListener != null) {
                clickListener.onSearchEditClick();
            }
        } else if (scanButton == v) {
            if (clickListener != null) {
                clickListener.onScanClick();
            }
        } else if (speechButton == v) {
            if (clickListener != null) {
                clickListener.onSpeechClick();
            }
        } else if (historyButton == v) {
            if (clickListener != null) {
                clickListener.onHistoryClick();
            }
        }
    }

    public void setHomeSearchViewClickListener(SearchClickListener l) {
        clickListener = l;
    }

    public interface SearchClickListener {
        void onSearchEditClick();

        void onScanClick();

        void onSpeechClick();

        void onHistoryClick();
    }

    /**
     * Replaces the displayed text without going through the click path, so no listener method
     * fires.
     */
    public void setSearchText(String newText) {
        if (searchEdit != null) {
            searchEdit.setText(newText);
        }
    }

}

package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The search box of the search screen (menu_activity_search): a support SearchView with a voice button, whose
 * listener is also told when the shown hint (the default search word) is submitted with an empty box.
 */
public class SearchView extends android.support.v7.widget.SearchView {

    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);

        /** isHint: the query is the hint, submitted from an empty box. */
        boolean onQueryTextSubmit(String query, boolean isHint);
    }

    private final ImageView speechButton;

    public SearchView(Context context) {
        super(context);
        speechButton = new ImageView(context);
        speechButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        addView(speechButton);
    }

    public void setSpeechClick(View.OnClickListener listener) {
        speechButton.setOnClickListener(listener);
    }

    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        super.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.onQueryTextSubmit(query, false);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.onQueryTextChange(newText);
            }
        });
        TextView input = (TextView) findViewById(android.support.v7.appcompat.R.id.search_src_text);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (TextUtils.isEmpty(getQuery()) && !TextUtils.isEmpty(getQueryHint())) {
                    listener.onQueryTextSubmit(getQueryHint().toString(), true);
                } else {
                    setQuery(getQuery(), true);
                }
                return true;
            }
        });
    }
}

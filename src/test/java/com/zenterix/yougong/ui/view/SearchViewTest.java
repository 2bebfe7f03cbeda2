/*
 * Checks the project's SearchView: a search on an empty box submits the hint with isHint true, and
 * a typed query is submitted as itself with isHint false.
 */
package com.zenterix.yougong.ui.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.view.ContextThemeWrapper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {

    @Test
    public void anEmptyBoxSearchesTheHintAndATypedQuerySearchesItself() {
        // The appcompat views inside need an AppCompat theme, given here through the wrapper.
        SearchView searchView = new SearchView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light));
        final List<String> submitted = new ArrayList<>();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query, boolean isHint) {
                submitted.add(query + (isHint ? " (hint)" : ""));
                return false;
            }
        });
        TextView input = (TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchView.setQueryHint("default word");

        // The box is empty here, so this submits default word as a hint; after setQuery the same
        // action submits typed.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        searchView.setQuery("typed", false);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals("[default word (hint), typed]", submitted.toString());
    }
}

/*
 * Checks, by laying out a real RecyclerView under Robolectric, that the header/footer wrapper
 * places headers, inner items and the footer in that order, forwards an inner insert shifted past
 * the headers, and lets headers be cleared and replaced.
 */
package com.xue.support.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    /** A list adapter like the app's inner adapters: one TextView per string. */
    static class Names extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts with two names, so the wrapped list first holds 2 headers, 2 items and 1 footer.
         */
        final ArrayList<String> names = new ArrayList<>(Arrays.asList("a", "b"));

        @Override
        public int getItemCount() {
            return names.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(names.get(position));
        }
    }

    @Test
    public void headersItemsAndFooterTakeTheirPositionsInTheList() {
        Context context = RuntimeEnvironment.getApplication();
        Names names = new Names();
        HeaderFooterAdapter<Names> adapter = new HeaderFooterAdapter<>(names);
        View header1 = new View(context), header2 = new View(context), footer = new View(context);
        adapter.addHeaderView(header1);
        adapter.addHeaderView(header2);
        adapter.addFooterView(footer);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // The list has children only after a measure and layout pass.
        layout(list);

        // 2 headers + 2 names + 1 footer = 5.
        assertEquals(5, adapter.getItemCount());
        assertEquals(2, adapter.getHeaderCount());
        assertSame(header1, list.getChildAt(0));
        assertSame(header2, list.getChildAt(1));
        assertEquals("a", ((TextView) list.getChildAt(2)).getText().toString());
        assertEquals("b", ((TextView) list.getChildAt(3)).getText().toString());
        assertSame(footer, list.getChildAt(4));

        // the inner adapter's changes reach the list, shifted past the headers
        names.names.add("c");
        // Inner position 2 becomes position 4 in the wrapper, after the two headers.
        names.notifyItemInserted(2);
        layout(list);
        assertEquals("c", ((TextView) list.getChildAt(4)).getText().toString());
        // The footer moves down one, to position 5.
        assertSame(footer, list.getChildAt(5));

        // rebuilt headers (HomeAdapter, ShoppingRecPresenter) replace the old ones
        View newHeader = new View(context);
        adapter.clearHeaderViews();
        adapter.addHeaderView(newHeader);
        layout(list);
        // One header, three names and the footer make 5 children.
        assertEquals(5, list.getChildCount());
        assertSame(newHeader, list.getChildAt(0));
        assertEquals("a", ((TextView) list.getChildAt(1)).getText().toString());
    }

    private static void layout(RecyclerView list) {
        // Exact 480 × 2000 specs lay the list out without a window, and the height leaves room for
        // every row here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }
}

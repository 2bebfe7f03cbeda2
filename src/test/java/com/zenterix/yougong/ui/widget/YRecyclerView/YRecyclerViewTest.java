/*
 * Checks YRecyclerView's load-more: scrolling its inner list to the end asks for the next page
 * once, not again while that page loads, again after setloadMoreComplete, and never after
 * setNoMoreData(true).
 */
package com.zenterix.yougong.ui.widget.YRecyclerView;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YRecyclerViewTest {

    private int loadMoreCalls;

    @Test
    public void asksForTheNextPageOnceAtTheEndUntilThereIsNoMore() {
        YRecyclerView view = new YRecyclerView(RuntimeEnvironment.getApplication(), null);
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // 20 rows of 50 pixels make about 1000 pixels of content in a 300 pixel view, so
                // the end lies about 700 pixels down.
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        view.setLoadMoreEnabled(true);
        view.setRefreshAndLoadMoreListener(new YRecyclerView.RefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMoreCalls++;
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 300);
        // YRecyclerView holds a RecyclerView as a child, and scrolling has to go to that inner
        // list.
        RecyclerView list = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) view.getChildAt(i);
            }
        }

        // After 200 the view shows up to 500 of about 1000 pixels, short of the end.
        list.scrollBy(0, 200);
        assertEquals("not at the end yet", 0, loadMoreCalls);
        // 2000 is clamped at the end; going back 100 and down again reaches the end a second time
        // while the first load is still open.
        list.scrollBy(0, 2000);
        list.scrollBy(0, -100);
        list.scrollBy(0, 2000);
        assertEquals("one request while the page loads", 1, loadMoreCalls);

        // Closing the load lets the next arrival at the end ask again.
        view.setloadMoreComplete();
        list.scrollBy(0, -100);
        list.scrollBy(0, 2000);
        assertEquals(2, loadMoreCalls);

        view.setloadMoreComplete();
        // With no more data, arriving at the end asks for nothing.
        view.setNoMoreData(true);
        list.scrollBy(0, -100);
        list.scrollBy(0, 2000);
        assertEquals("no request after the last page", 2, loadMoreCalls);
    }
}

/*
 * Wraps a SearchListAdapter with a search header and a clear-history footer, using the
 * HeaderFooterAdapter base. The constructor builds both views and calls updateFooter, which
 * attaches the header and, once there are items, the footer. Clicking the footer deletes the
 * stored search history and empties the inner list.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.SearchListBean;
import com.zenterix.yougong.db.DaoRegistry;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.view.SearchRequestHeader;
import com.xue.support.view.HeaderFooterAdapter;

public class SearchHeaderAdapter extends HeaderFooterAdapter<SearchListAdapter> implements View.OnClickListener {

    private SearchRequestHeader header;
    private Context context;
    private View footer;

    public SearchHeaderAdapter(Context context, SearchListBean list) {
        super(new SearchListAdapter(list, context));
        this.context = context;
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initViews() {

        header = new SearchRequestHeader(context, null);
        footer = LayoutInflater.from(context).inflate(R.layout.searchrequest_list_footer, null);

        // One full-width, wrap-height params object is shared by both the header and the footer.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(lp);
        footer.setLayoutParams(lp);
        updateFooter();
    }


    public void setSearchList(SearchListBean listBean) {
        if (header != null)
            header.bindHotSearch(listBean);
    }

    public void setLoading(boolean isLoading) {
        if (header != null)
            header.setEmptyResultVisible(isLoading);
    }

    public synchronized void updateFooter() {

        // With no items only the history title shows; otherwise the title is hidden and the footer
        // gets attached.
        if (getItemCount() == 0) {
            header.setHistoryTitleVisible(true);
        } else {
            header.setHistoryTitleVisible(false);
            // Checking both the footer count and the footer's parent keeps repeated calls from
            // adding it twice. The tag and click listener are set only on that first attach.
            if (getFooterCount() == 0 && footer.getParent() == null) {
                addFooterView(footer);

                footer.setTag(new DividerDecoration.FooterTag());

                footer.setOnClickListener(this);
            }
        }


        // The header is attached at the end of every call where it is not yet present, whatever
        // the item count.
        if (getHeaderCount() == 0 && header.getParent() == null) {
            addHeaderView(header);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == footer) {
            // Storage is cleared first, then the views: the footer is removed, the title returns,
            // and the inner adapter's public list is emptied before the full refresh.
            DaoRegistry.cacheDao.deleteByType("search_history");
            removeFooterView(footer);
            header.setHistoryTitleVisible(true);
            ((SearchListAdapter) getInnerAdapter()).searchList.clear();
            notifyDataSetChanged();
        }
    }
}

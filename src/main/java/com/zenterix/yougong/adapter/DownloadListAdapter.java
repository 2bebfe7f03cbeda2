/*
 * Shows a flat list of collapsible header rows and downloadable child rows in a RecyclerView. Each
 * bean's getType picks the row kind, with 0 for a header and 1 for a child. Clicking a header's
 * container changes its fold flag and inserts its children into, or removes them from, the shared
 * beans list directly after it, then refreshes the whole list. A child's download button passes
 * its bean to the hosting DownloadListActivity.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.DownloadChildBean;
import com.zenterix.yougong.bean.DownloadHeaderBean;
import com.zenterix.yougong.bean.ThreeBaseBean;
import com.zenterix.yougong.ui.activity.DownloadListActivity;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter<T> extends RecyclerView.Adapter {

    /**
     * Backing list that headers change in place, so it must accept inserts and removals. Children
     * are present only while their header is expanded.
     */
    private List<ThreeBaseBean> beans;
    private Context context;

    public DownloadListAdapter(List<ThreeBaseBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ThreeBaseBean bean = beans.get(position);
        // The view type chosen here must match the holder class that onCreateViewHolder built for
        // the same type, because each holder is cast without a check.
        switch (getItemViewType(position)) {
            case 0:
                DownloadHeaderHolder downloadHeaderHolder = (DownloadHeaderHolder) holder;
                downloadHeaderHolder.bind(bean);
                break;
            case 1:
                DownloadChildHolder downloadChildHolder = (DownloadChildHolder) holder;
                downloadChildHolder.bind(bean);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return beans.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {

            case 0:
                holder = new DownloadHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_order, parent, false));
                break;
            case 1:
                holder = new DownloadChildHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_download, parent, false));
                break;
        }

        return holder;
    }

    class DownloadHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        Button foldButton;
        ViewGroup containerView;

        DownloadHeaderHolder(View view) {
            super(view);

            bindViews(view);
        }

        private void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_name_order_header);
            foldButton = (Button) view.findViewById(R.id.cb_fold_order_header);
            containerView = (ViewGroup) view.findViewById(R.id.ll_item);
        }

        void bind(ThreeBaseBean bean) {
            DownloadHeaderBean headerBean = (DownloadHeaderBean) bean;
            // The fold button is enabled only while the header is folded, so its look can signal
            // the collapsed state.
            foldButton.setEnabled(headerBean.isFold());
            itemView.setTag(bean);
            titleView.setText(headerBean.getTitle());

            // Both views share this listener, but onClick ignores the fold button, so only the
            // container toggles.
            containerView.setOnClickListener(this);
            foldButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view != foldButton) {
                // Reads the header bean from the clicked view's tag, not from the list, so the
                // state change applies to that bean object.
                DownloadHeaderBean bean = (DownloadHeaderBean) view.getTag();
                if (bean.isFold()) {
                    bean.setFold(false);
                    // Children go directly after the header. For a header at position 2 with 3
                    // children, they take positions 3, 4 and 5.
                    int start = getAdapterPosition() + 1;
                    List<ThreeBaseBean> childList = new ArrayList<>();
                    if (bean.getBeans() != null) childList.addAll(bean.getBeans());
                    beans.addAll(start, childList);
                    DownloadListAdapter.this.notifyDataSetChanged();
                } else {
                    bean.setFold(true);
                    // Removal relies on the header's children still sitting directly after it. For
                    // a header at 2 with 3 children, limit is 5 and rows 5, 4, 3 are removed.
                    // Going from high to low keeps the lower indices in place while items are
                    // removed.
                    int end = getAdapterPosition();
                    int limit = end + (bean.getBeans() == null ? 0 : bean.getBeans()
                            .size());
                    for (int i = limit; i > end; i--) {
                        beans.remove(beans.get(i));
                    }
                    DownloadListAdapter.this.notifyDataSetChanged();
                }
            }
        }
    }

    class DownloadChildHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        Button downloadButton;

        DownloadChildHolder(View view) {
            super(view);

            bindViews(view);
        }

        private void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title_child);
            downloadButton = (Button) view.findViewById(R.id.btn_download_child);
        }

        void bind(ThreeBaseBean bean) {
            final DownloadChildBean childBean = (DownloadChildBean) bean;

            titleView.setText(childBean.getTitle());

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks do nothing unless the adapter was built with a DownloadListActivity
                    // as its context.
                    if (context instanceof DownloadListActivity) {
                        ((DownloadListActivity) context).onChildClick(childBean);
                    }
                }
            });
        }
    }
}

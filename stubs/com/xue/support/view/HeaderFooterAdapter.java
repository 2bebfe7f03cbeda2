// Stand-in for com.xue.support (an outside widget library no registry serves): a RecyclerView adapter that
// wraps an inner adapter and shows fixed header views before its items and footer views after them.
// Positions: [0, headers) headers, then the inner adapter's items, then the footers. Each header or footer
// view has a view type of its own (negative; inner adapters use their own types >= 0).
package com.xue.support.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HeaderFooterAdapter<A extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final A innerAdapter;
    private final ArrayList<View> headers = new ArrayList<>();
    private final ArrayList<View> footers = new ArrayList<>();
    private final SparseArray<View> viewsByType = new SparseArray<>();
    private int nextViewType = -1;

    public HeaderFooterAdapter(A innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public A getInnerAdapter() {
        return innerAdapter;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void addHeaderView(View view) {
        headers.add(view);
        viewsByType.put(nextViewType--, view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        viewsByType.put(nextViewType--, view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        if (footers.remove(view)) {
            viewsByType.removeAt(viewsByType.indexOfValue(view));
            notifyDataSetChanged();
        }
    }

    public void clearHeaderViews() {
        for (View view : headers) viewsByType.removeAt(viewsByType.indexOfValue(view));
        headers.clear();
        notifyDataSetChanged();
    }

    public void clearFooterViews() {
        for (View view : footers) viewsByType.removeAt(viewsByType.indexOfValue(view));
        footers.clear();
        notifyDataSetChanged();
    }

    /** Shows or hides the footer views (they keep their positions). */
    public void setFooterVisible(boolean visible) {
        for (View view : footers) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Called by item decorations before they measure offsets; header and footer rows need no preparing. */
    public void onPrepareLayout() {
    }

    @Override
    public int getItemCount() {
        return headers.size() + innerAdapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        View fixed = fixedViewAt(position);
        return fixed != null ? viewsByType.keyAt(viewsByType.indexOfValue(fixed))
                : innerAdapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fixed = viewsByType.get(viewType);
        if (fixed != null) {
            return new RecyclerView.ViewHolder(fixed) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (fixedViewAt(position) == null) {
            innerAdapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && viewsByType.indexOfValue(holder.itemView) >= 0) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    private View fixedViewAt(int position) {
        if (position < headers.size()) return headers.get(position);
        int footer = position - headers.size() - innerAdapter.getItemCount();
        return footer >= 0 ? footers.get(footer) : null;
    }
}

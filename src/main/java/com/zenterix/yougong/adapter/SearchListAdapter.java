/*
 * Lists search entries from a SearchListBean as one text row per SearchBean, inflated from
 * searchrequest_list_item. Tapping a row sends its name to MainActivity as a new search with mode
 * 2. The list field is public because SearchHeaderAdapter clears it directly when history is
 * wiped.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.SearchBean;
import com.zenterix.yougong.bean.SearchListBean;
import com.zenterix.yougong.ui.activity.MainActivity;

public class SearchListAdapter extends RecyclerView.Adapter {

    public SearchListBean searchList;

    private Context context;

    public SearchListAdapter(SearchListBean list, Context context) {
        searchList = list;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast always holds because createHolder returns a SearchItemHolder for every
        // viewType.
        bindItem((SearchItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return searchList == null ? 0 : searchList.size();
    }

    public SearchItemHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchrequest_list_item, parent, false);

        return new SearchItemHolder(view);
    }

    public void bindItem(SearchItemHolder holder, int position) {

        holder.bind(searchList.get(position));
    }


    public class SearchItemHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView nameView;

        public SearchItemHolder(View itemView) {
            super(itemView);
            nameView = (AppCompatTextView) itemView.findViewById(R.id.search_list_item);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void bind(SearchBean searchBean) {

            nameView.setText(searchBean.getName());

            // Holders are reused across positions, so each bind replaces the previous listener
            // with a new one.
            itemView.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // The text is read from the view at click time, so it matches whatever was
                    // last bound. With any context other than MainActivity the tap is ignored.
                    if (context instanceof MainActivity) {

                        ((MainActivity) context).showSearchCode(nameView.getText().toString(), 2);
                    }
                }
            });
        }

    }
}

/*
 * Lists search suggestions as text rows and reports a tapped word to an OnSuggestClickListener.
 * Each holder's click listener is rebuilt on bind with the row's position, and it reads the list
 * size and the shown text at tap time. setSuggests does not notify the RecyclerView, so the caller
 * must refresh it.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.SuggestList;
import com.zenterix.yougong.ui.activity.MainActivity;

public class SuggestAdapter extends RecyclerView.Adapter {
    public SuggestAdapter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private OnSuggestClickListener listener;
    private SuggestList suggests;

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return suggests == null ? 0 : suggests.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SuggestViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.suggest_list_item, parent, false);
        SuggestViewHolder holder = new SuggestViewHolder(view);
        return holder;
    }

    public void setOnSuggestClickListener(OnSuggestClickListener listener) {
        this.listener = listener;
    }

    /**
     * position is one-based, and total is the list size at the moment of the tap.
     */
    public interface OnSuggestClickListener {
        public void onSuggestClick(int position, int total, String word);
    }

    public class SuggestViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView wordView;

        public SuggestViewHolder(View itemView) {
            super(itemView);
            wordView = (AppCompatTextView) itemView.findViewById(R.id.suggest_word);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void bindWord(final int position) {
            // The list element is cast to CharSequence for display.
            wordView.setText((CharSequence) suggests.get(position));
            wordView.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // Taps are reported only when the row's context is a MainActivity and a
                    // listener is set; otherwise they are ignored. For the third of 8 suggestions
                    // the call is onSuggestClick(3, 8, word).
                    if (wordView.getContext() instanceof MainActivity && listener != null) {
                        listener.onSuggestClick(position + 1, suggests.size(), wordView.getText().toString());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SuggestViewHolder) holder, position);
    }

    public void bindHolder(SuggestViewHolder holder, int position) {
        holder.bindWord(position);
    }

    public void setSuggests(SuggestList suggests) {
        this.suggests = suggests;
    }
}

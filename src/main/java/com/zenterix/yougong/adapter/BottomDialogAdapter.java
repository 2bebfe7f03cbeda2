/*
 * Shows a list of strings as rows of a RecyclerView, each row inflated from item_bottom_dialog
 * with its text in a single TextView. onCreateViewHolder builds a holder that looks up that
 * TextView once, and onBindViewHolder fills it and forwards row taps to the supplied AdapterView
 * listener.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenterix.yougong.R;

import java.util.List;

public class BottomDialogAdapter extends RecyclerView.Adapter{

    private List<String> items;

    private AdapterView.OnItemClickListener itemClickListener;


    public BottomDialogAdapter(List<String> items, AdapterView.OnItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return items == null? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates BottomDialogHolder.
        final BottomDialogHolder bottomDialogHolder = (BottomDialogHolder) holder;
        bottomDialogHolder.nameText.setText(items.get(position));

        bottomDialogHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes null as the parent and 0 as the id, so only the view and the position
                // carry information for the listener.
                itemClickListener.onItemClick(null,bottomDialogHolder.itemView,position,0);
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_dialog,parent,false);

        return new BottomDialogHolder(v);
    }


    class BottomDialogHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        public BottomDialogHolder(View itemView) {
            super(itemView);

            nameText = (TextView)  itemView.findViewById(R.id.tv_name_item_bottom_dialog);
        }
    }
}

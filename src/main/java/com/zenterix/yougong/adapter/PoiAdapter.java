/*
 * Lists map points of interest in a RecyclerView and reports taps to a listener. The list and
 * listener are set once in the constructor. onCreateViewHolder delegates to createHolder, which
 * inflates the item layout, and onBindViewHolder delegates to bindPoi. bindPoi highlights the
 * first item as the selected one and wires a click handler that passes the tapped PoiItem to the
 * listener.
 */
package com.zenterix.yougong.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;

import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter {
    private List<PoiItem> items;
    /**
     * Called on every item tap with no null check, so it has to be non-null whenever rows can be
     * clicked.
     */
    private OnPoiClickListener listener;

    public interface OnPoiClickListener {
        void onPoiClick(PoiItem poiItem);
    }

    class PoiViewHolder extends RecyclerView.ViewHolder {
        private View locationIcon;
        private TextView nameView;
        private TextView streetView;

        public PoiViewHolder(View itemView) {
            super(itemView);
            this.locationIcon = itemView.findViewById(R.id.img_location_map_item);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name_map_item);
            this.streetView = (TextView) itemView.findViewById(R.id.tv_street_map_item);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Every call sets both the icon visibility and the name color, so a recycled row never
         * keeps the styling of the item it showed before.
         */
        public void bind(PoiItem poiItem, boolean selected) {
            if (selected) {
                // 0 is View.VISIBLE; the selected row shows the location icon and uses the
                // c_ea5500 name color.
                this.locationIcon.setVisibility(0);
                this.nameView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.c_ea5500));
            } else {
                // 4 is View.INVISIBLE, which hides the icon but keeps its space so names stay
                // aligned across rows.
                this.locationIcon.setVisibility(4);
                this.nameView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.c_333333));
            }
            this.nameView.setText(poiItem.getTitle());
            // The address joins province, city, district name and snippet with no separators
            // between them.
            this.streetView.setText(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
        }
    }

    public PoiAdapter(List<PoiItem> items, OnPoiClickListener listener) {
        this.items = items;
        this.listener = listener;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    public PoiViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PoiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPoi((PoiViewHolder) holder, position);
    }

    // the first item is shown as the selected location
    public void bindPoi(PoiViewHolder holder, final int position) {
        // Highlighting depends only on position 0, not on what was tapped; a tap changes nothing
        // here and is only reported to the listener.
        holder.bind((PoiItem) this.items.get(position), position == 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound and looks it up in the list
                // at the moment of the tap.
                PoiAdapter.this.listener.onPoiClick((PoiItem) PoiAdapter.this.items.get(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        return createHolder(arg0, arg1);
    }
}

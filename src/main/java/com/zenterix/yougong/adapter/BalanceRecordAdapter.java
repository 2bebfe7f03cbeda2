/*
 * Shows a list of balance flow records in a RecyclerView. The adapter inflates one item layout per
 * row, and the nested holder caches its three text views. Binding fills time, remark and
 * description from the record, then colours the money text by the record's amount. A null list
 * shows zero rows.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.BalanceRecordBean;

import java.util.List;

/**
 * 我的  => 余额记录的适配器
 */
public class BalanceRecordAdapter extends RecyclerView.Adapter{
    /**
     * Held by reference, not copied; may be null.
     */
    private List<BalanceRecordBean.FlowRecord> items ;

    public BalanceRecordAdapter(List<BalanceRecordBean.FlowRecord> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items == null?0: items.size();
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    public BalanceRecordViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banlance_record, parent, false);
        return new BalanceRecordViewHolder(view, parent.getContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BalanceRecordViewHolder.
        bindRecord((BalanceRecordViewHolder) holder, position);
    }
    public void bindRecord(BalanceRecordViewHolder holder, int position) {
        // items cannot be null here, since a null list reports zero rows and no bind happens.
        holder.setRecord(items.get(position));
    }
    public class BalanceRecordViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept only to resolve colour resources in setRecord.
         */
        private Context context;
        private TextView dateText;
        private TextView idText;
        private TextView moneyText;

        public BalanceRecordViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            dateText  = (TextView) itemView.findViewById(R.id.tv_date_item_banlance);
            idText  = (TextView) itemView.findViewById(R.id.tv_id_item_banlance);
            moneyText  = (TextView) itemView.findViewById(R.id.tv_money_item_banlance);
        }
        public void setRecord(BalanceRecordBean.FlowRecord record){
            dateText.setText(record.getTime());
            idText.setText(record.getRemark());
            moneyText.setText(record.getDesc());
            // Amount 1 gives orange; any other value, such as 0 or 2, gives black_light. Both
            // branches set a colour because recycled holders would otherwise keep the previous
            // row's colour.
            if (record.getAmount() == 1) {
                moneyText.setTextColor(ContextCompat.getColor(context,R.color.orange));
            } else {
                moneyText.setTextColor(ContextCompat.getColor(context,R.color.black_light));
            }
        }

    }
}

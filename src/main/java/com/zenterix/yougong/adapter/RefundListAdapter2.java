/*
 * Shows refund records in a RecyclerView. Row 0 is always an address row, followed by one row per
 * deposit or, when the list is null or empty, a single empty-message row. View type 1 is a
 * deposit, 2 the address and 3 the empty row. bindHolder recomputes the type to decide what each
 * holder receives. Tapping a deposit opens DepositDetailActivity with its id and the adapter's
 * address. setData only stores values, so the caller refreshes the adapter afterwards.
 */
package com.zenterix.yougong.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.Deposit;
import com.zenterix.yougong.bean.DepositList;
import com.zenterix.yougong.bean.ImageList;
import com.zenterix.yougong.ui.activity.DepositDetailActivity;
import com.zenterix.yougong.ui.view.AddressSelector;
import com.xue.imagecache.ImageLoader;

public class RefundListAdapter2 extends RecyclerView.Adapter {
    /**
     * Shown in row 0 and passed to the detail screen when a deposit is tapped.
     */
    private Address address;
    private Context context;
    private DepositList deposits;

    abstract class DepositHolder extends RecyclerView.ViewHolder {
        /**
         * Takes Object so a single bind path can pass a Deposit, an Address or null, depending on
         * the row type.
         */
        public abstract void bindData(Object obj);

        public DepositHolder(View itemView) {
            super(itemView);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public class EmptyHolder extends DepositHolder {
        private AppCompatTextView emptyText;

        public EmptyHolder(View view) {
            super(view);
            this.emptyText = (AppCompatTextView) view.findViewById(R.id.empty_recyclelist_text1);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void bindData(Object data) {
            // Ignores its argument and always shows the same fixed message.
            this.emptyText.setText("目前暂无退单记录");
        }
    }

    public class AddressHolder extends DepositHolder {
        private AddressSelector.AddressHolder addressSelector = null;

        public AddressHolder(View view) {
            super(view);
            // The selector helper is created and initialised once per holder, not on every bind.
            this.addressSelector = new AddressSelector.AddressHolder(view);
            this.addressSelector.init();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void bindData(Object data) {
            // The cast passes a null address through unchanged.
            this.addressSelector.bind((Address) data, true);
        }
    }

    class RefundItemHolder extends DepositHolder implements View.OnClickListener {
        private Deposit deposit;
        private AppCompatTextView descText;
        private AppCompatImageView firstImage;
        private AppCompatTextView priceText;
        private View rootView;
        private AppCompatImageView secondImage;
        private AppCompatTextView timeText;
        private AppCompatImageView thirdImage;

        public RefundItemHolder(View itemView) {
            super(itemView);
            findViews();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void findViews() {
            this.priceText = (AppCompatTextView) this.itemView.findViewById(R.id.recycle_item_price);
            this.timeText = (AppCompatTextView) this.itemView.findViewById(R.id.recycle_item_time);
            this.firstImage = (AppCompatImageView) this.itemView.findViewById(R.id.recycle_item_image1);
            this.secondImage = (AppCompatImageView) this.itemView.findViewById(R.id.recycle_item_image2);
            this.thirdImage = (AppCompatImageView) this.itemView.findViewById(R.id.recycle_item_image3);
            this.descText = (AppCompatTextView) this.itemView.findViewById(R.id.recycle_item_desc);
            this.rootView = this.itemView.findViewById(R.id.recycle_item_main);
            // Clicks are taken on recycle_item_main, and onClick checks that the click came from
            // it.
            this.rootView.setOnClickListener(this);
        }

        @Override
        public void bindData(Object data) {
            this.deposit = (Deposit) data;
            // A null deposit skips binding, so a recycled row keeps its earlier contents.
            if (this.deposit != null) {
                this.priceText.setText("￥" + this.deposit.getMoney());
                this.timeText.setText(this.deposit.getCreateAt());
                // All three slots are reset to the placeholder color so a recycled row shows no
                // images from its previous deposit.
                this.firstImage.setImageResource(R.color.white_light);
                this.secondImage.setImageResource(R.color.white_light);
                this.thirdImage.setImageResource(R.color.white_light);
                ImageList imageList = this.deposit.getImageList();
                if (imageList != null) {
                    if (imageList.size() > 0) {
                        ImageLoader.load(this.itemView.getContext(), (Object) imageList.get(0).getDefaultImage(), R.color.white_light, R.color.white_light, (ImageView) this.firstImage);
                        // When at least one image exists, slots two and three are blanked and then
                        // filled only if images exist. For example, two images load slots one and
                        // two and leave the third empty. A null or empty list leaves all three
                        // showing the placeholder.
                        this.secondImage.setImageDrawable(null);
                        this.thirdImage.setImageDrawable(null);
                    }
                    if (imageList.size() > 1) {
                        ImageLoader.load(this.itemView.getContext(), (Object) imageList.get(1).getDefaultImage(), R.color.white_light, R.color.white_light, (ImageView) this.secondImage);
                    }
                    if (imageList.size() > 2) {
                        ImageLoader.load(this.itemView.getContext(), (Object) imageList.get(2).getDefaultImage(), R.color.white_light, R.color.white_light, (ImageView) this.thirdImage);
                    }
                }
                String status = this.deposit.getStatusName();
                StringBuilder desc = new StringBuilder();
                // The description holds the total quantity, then a full-width comma and the status
                // name when the status is not empty.
                desc.append(String.format("共%s件", String.valueOf(this.deposit.getTotalQty())));
                if (!TextUtils.isEmpty(status)) {
                    desc.append("，");
                    desc.append(status);
                }
                this.descText.setText(desc.toString());
            }
        }

        @Override
        public void onClick(View v) {
            // Opens the detail screen only when a deposit is bound and the context is an Activity,
            // passing the adapter's current address.
            if (v == this.rootView && this.deposit != null && (RefundListAdapter2.this.context instanceof Activity)) {
                DepositDetailActivity.startDetail((Activity) RefundListAdapter2.this.context, this.deposit.getDepositId(), RefundListAdapter2.this.address);
            }
        }
    }

    public RefundListAdapter2(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setData(DepositList deposits, Address address) {
        this.deposits = deposits;
        this.address = address;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DepositHolder) holder, position);
    }

    public DepositHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any viewType other than 1 or 2 gets the empty-message holder.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_list_item, parent, false);
            return new RefundItemHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_selector, parent, false);
            return new AddressHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_recyclelist, parent, false);
            return new EmptyHolder(view);
        }
    }

    public void bindHolder(DepositHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            // The address row occupies position 0, so position p shows deposit p-1; for example,
            // position 1 shows deposits.get(0).
            holder.bindData(this.deposits.get(position - 1));
        } else if (type == 2) {
            holder.bindData(this.address);
        } else if (type == 3) {
            holder.bindData(null);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 2 rows (address plus empty message); otherwise there is one row per
        // deposit plus the address, so 3 deposits give 4 rows.
        return isEmpty() ? 2 : this.deposits.size() + 1;
    }

    private boolean isEmpty() {
        return this.deposits == null || this.deposits.size() == 0;
    }

    // position 0 is the address row, followed by either the deposits or one empty row
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 2;
        }
        return isEmpty() ? 3 : 1;
    }
}

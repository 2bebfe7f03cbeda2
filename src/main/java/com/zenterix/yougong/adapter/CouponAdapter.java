/*
 * Shows a coupon list in a RecyclerView in one of two modes chosen by couponType. With "1",
 * discount rows allow a single choice, which is handed straight back to CouponListActivity through
 * returnCoupon. With any other value, cash rows add and remove ids in a shared selection list and
 * report each change through SelectionListener. An optional header row at position 0 offers the
 * "use none" choice and shifts every coupon down by one. The header is on or off depending on
 * whichever selection setter ran last. Setters only store values, so the caller must refresh the
 * adapter after calling them.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.DateFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Coupon;
import com.zenterix.yougong.bean.CouponList;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.activity.CouponListActivity;
import com.zenterix.yougong.ui.view.CouponLinearLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

public class CouponAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The value "1" selects the discount header and discount rows; any other string selects the
     * cash header and cash rows.
     */
    private String couponType;
    private CouponList coupons;
    /**
     * Discount-mode selection: a non-empty id turns on the header and makes usable discount rows
     * selectable.
     */
    private String selectedCouponId;
    /**
     * Cash-mode selection held by reference: rows add, remove and clear ids in this same list, so
     * the list object the caller passed sees every change.
     */
    private ArrayList<String> selectedIds;
    /**
     * Written by both setSelectedCouponId and setSelectedIds, so only the later of the two calls
     * decides it.
     */
    private boolean hasHeader = false;
    private SelectionListener listener;
    // the mutex warning for cash coupons is shown only once
    private boolean mutexWarningEnabled = true;

    public CouponAdapter(Context context, String couponType) {
        this.context = context;
        this.couponType = couponType;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CouponViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header, used only for position 0 when a header exists; every other
        // position is type 2, a coupon.
        return hasHeader && position == 0 ? 1 : 2;
    }

    public CouponViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Header and coupon rows inflate different layouts; couponType "1" picks the discount
        // holders and any other string picks the cash holders.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_list_item_header, parent, false);
            return couponType.equals("1") ? new NoDiscountHolder(view) : new NoCashHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_list_item, parent, false);
        return couponType.equals("1") ? new DiscountCouponHolder(view) : new CashCouponHolder(view);
    }

    public void bindHolder(CouponViewHolder holder, int position) {
        // With a header, position 0 binds null (header rows ignore the argument) and position p
        // binds coupon p-1; for example, position 3 shows coupons.get(2).
        if (this.hasHeader) {
            holder.bindCoupon(position > 0 ? this.coupons.get(position - 1) : null);
        } else {
            holder.bindCoupon(this.coupons.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows even when hasHeader is true, so the header cannot appear
        // before setCoupons has been called.
        if (this.coupons == null) {
            return 0;
        }
        int count = this.coupons.size();
        if (this.hasHeader) {
            // For example, 4 coupons plus the header give 5 rows.
            return count + 1;
        }
        return count;
    }

    public void setCoupons(CouponList coupons) {
        this.coupons = coupons;
    }

    public void setSelectedCouponId(String selectedCouponId) {
        this.selectedCouponId = selectedCouponId;
        // A null or empty id hides the header, and discount rows then bind in display-only mode.
        this.hasHeader = !TextUtils.isEmpty(this.selectedCouponId);
    }

    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
        // Only null hides the header; an empty list still shows it, and the header is then
        // checked.
        this.hasHeader = this.selectedIds != null;
    }

    class NoDiscountHolder extends HeaderHolder {
        public NoDiscountHolder(View itemView) {
            super(itemView);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void bindCoupon(Coupon coupon) {
            this.typeText.setText("不使用优惠券");
            // The header is checked only when the selected id is exactly "-1".
            this.checkIcon.setSelected(CouponAdapter.this.selectedCouponId.equals("-1"));
        }

        @Override
        public void onClick(View v) {
            // Returns a null coupon to the activity. Nothing happens unless the context is a
            // CouponListActivity.
            if (v == this.rootView && (CouponAdapter.this.context instanceof CouponListActivity)) {
                ((CouponListActivity) CouponAdapter.this.context).returnCoupon((Coupon) null);
            }
        }
    }

    class NoCashHolder extends HeaderHolder {
        public NoCashHolder(View itemView) {
            super(itemView);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void bindCoupon(Coupon coupon) {
            this.typeText.setText("不使用现金券");
            // The cash header is checked exactly when no cash coupon id is selected.
            if (CouponAdapter.this.selectedIds.size() > 0) {
                this.checkIcon.setSelected(false);
            } else {
                this.checkIcon.setSelected(true);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == this.rootView && (CouponAdapter.this.context instanceof CouponListActivity)) {
                // Empties the shared list in place; rows redraw only when the listener or the
                // caller refreshes the adapter.
                CouponAdapter.this.selectedIds.clear();
                if (CouponAdapter.this.listener != null) {
                    CouponAdapter.this.listener.onSelectionChanged(CouponAdapter.this.selectedIds);
                }
            }
        }
    }

    abstract class HeaderHolder extends CouponViewHolder implements View.OnClickListener {
        protected AppCompatImageView checkIcon;
        protected View rootView;
        protected AppCompatTextView typeText;

        public HeaderHolder(View itemView) {
            super(itemView);
            findViews();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void findViews() {
            this.rootView = this.itemView.findViewById(R.id.item_root);
            this.typeText = (AppCompatTextView) this.itemView.findViewById(R.id.coupon_item_type);
            this.checkIcon = (AppCompatImageView) this.itemView.findViewById(R.id.coupon_item_check);
            // The whole root view is the click target, and onClick checks that the click came from
            // it.
            this.rootView.setOnClickListener(this);
        }
    }

    abstract class CouponViewHolder extends RecyclerView.ViewHolder {
        public abstract void bindCoupon(Coupon coupon);

        public CouponViewHolder(View itemView) {
            super(itemView);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    abstract class CouponItemHolder extends CouponViewHolder implements View.OnClickListener {
        protected Coupon coupon;
        protected AppCompatImageView checkIcon;
        protected AppCompatTextView durationText;
        protected AppCompatTextView moneyText;
        protected View moneyPrefix;
        protected AppCompatTextView nameText;
        protected View rootView;
        protected AppCompatTextView scopeText;
        protected AppCompatImageView statusIcon;
        protected AppCompatTextView tipsText;
        protected AppCompatTextView typeText;
        protected CouponLinearLayout topLayout;
        protected AppCompatTextView useText;

        /**
         * Called by bindCoupon only for coupons that are unused and valid; each subclass sets the
         * check icon, clickability and enabled state according to its selection mode.
         */
        abstract void bindState();

        public CouponItemHolder(View itemView) {
            super(itemView);
            findViews();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void findViews() {
            this.rootView = this.itemView.findViewById(R.id.item_root);
            this.moneyText = (AppCompatTextView) this.itemView.findViewById(R.id.coupon_item_money);
            this.moneyPrefix = this.itemView.findViewById(R.id.coupon_item_money_prefix);
            this.typeText = (AppCompatTextView) this.itemView.findViewById(R.id.coupon_item_type);
            this.durationText = (AppCompatTextView) this.itemView.findViewById(R.id.coupon_item_duration);
            this.scopeText = (AppCompatTextView) this.itemView.findViewById(R.id.coupon_item_scope);
            this.tipsText = (AppCompatTextView) this.itemView.findViewById(R.id.coupon_item_tips);
            this.useText = (AppCompatTextView) this.itemView.findViewById(R.id.coupon_item_use);
            this.statusIcon = (AppCompatImageView) this.itemView.findViewById(R.id.coupon_item_status);
            this.checkIcon = (AppCompatImageView) this.itemView.findViewById(R.id.coupon_item_check);
            this.nameText = (AppCompatTextView) this.itemView.findViewById(R.id.coupon_item_name);
            this.topLayout = (CouponLinearLayout) this.itemView.findViewById(R.id.coupon_item_top);
            // The click is attached to itemView here; bindState may also attach it to rootView or
            // make rootView unclickable.
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void bindCoupon(Coupon coupon) {
            this.coupon = coupon;
            // Used coupons get the used stamp in place of the check icon (8 is View.GONE, 0 is
            // View.VISIBLE), a grey top and disabled views, and bindState is never called for
            // them.
            if (this.coupon.isUsed()) {
                this.checkIcon.setVisibility(8);
                this.statusIcon.setVisibility(0);
                this.statusIcon.setImageResource(R.drawable.coupon_used);
                this.useText.setText("已使用");
                this.topLayout.setColor(this.rootView.getContext().getResources().getColor(R.color.grey_darker));
                setItemsEnabled(false);
            } else {
                this.useText.setText("未使用");
                this.topLayout.setColor(this.rootView.getContext().getResources().getColor(R.color.red_light));
                // Valid coupons leave their state to bindState; invalid ones get the expired
                // stamp, a grey top and disabled views.
                if (this.coupon.isValid()) {
                    bindState();
                } else {
                    this.checkIcon.setVisibility(8);
                    this.statusIcon.setVisibility(0);
                    this.statusIcon.setImageResource(R.drawable.coupon_expired);
                    this.topLayout.setColor(this.rootView.getContext().getResources().getColor(R.color.grey_darker));
                    setItemsEnabled(false);
                }
            }
            // The fields below are filled in for every state.
            this.moneyText.setText(this.coupon.getValue());
            this.scopeText.setText("使用范围:" + this.coupon.getDesc());
            if (TextUtils.isEmpty(this.coupon.getCondition())) {
                this.typeText.setVisibility(8);
            } else {
                this.typeText.setText(this.coupon.getCondition());
                this.typeText.setVisibility(0);
            }
            if (TextUtils.isEmpty(this.coupon.getName())) {
                this.nameText.setVisibility(8);
            } else {
                this.nameText.setText(this.coupon.getName());
                this.nameText.setVisibility(0);
            }
            try {
                // Begin and end are widened to long before being multiplied by 1000 into
                // milliseconds, so 1500000000 seconds becomes 1500000000000 ms without int
                // overflow.
                this.durationText.setText("有效期:" + DateFormatter.format(((long) this.coupon.getBegin()) * 1000, "yyyy.MM.dd HH:mm") + "-" + DateFormatter.format(((long) this.coupon.getEnd()) * 1000, "yyyy.MM.dd HH:mm"));
            } catch (ParseException e) {
                // If formatting fails, the duration text keeps whatever an earlier binding of this
                // recycled holder left there.
                e.printStackTrace();
            }
        }

        /**
         * nameText and useText are not in this list, so their enabled state is left as it is.
         */
        protected void setItemsEnabled(boolean enabled) {
            this.rootView.setEnabled(enabled);
            this.moneyText.setEnabled(enabled);
            this.moneyPrefix.setEnabled(enabled);
            this.typeText.setEnabled(enabled);
            this.durationText.setEnabled(enabled);
            this.scopeText.setEnabled(enabled);
            this.tipsText.setEnabled(enabled);
        }
    }

    class CashCouponHolder extends CouponItemHolder {
        public CashCouponHolder(View itemView) {
            super(itemView);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        void bindState() {
            // A null selection list means display-only mode, handled at the end of this method.
            if (CouponAdapter.this.selectedIds != null) {
                if (this.coupon.isAble2Use()) {
                    this.checkIcon.setVisibility(0);
                    this.checkIcon.setSelected(false);
                    if (CouponAdapter.this.selectedIds.size() > 0) {
                        // Linear scan with equals; the check icon is selected if any stored id
                        // matches this coupon's id.
                        Iterator it = CouponAdapter.this.selectedIds.iterator();
                        while (it.hasNext()) {
                            if (((String) it.next()).equals(this.coupon.getCouponId())) {
                                this.checkIcon.setSelected(true);
                                break;
                            }
                        }
                    }
                    this.rootView.setOnClickListener(this);
                    this.statusIcon.setVisibility(8);
                    setItemsEnabled(true);
                    return;
                }
                // An unused but unusable coupon shows neither icon and is greyed and disabled.
                this.checkIcon.setVisibility(8);
                this.statusIcon.setVisibility(8);
                this.topLayout.setColor(this.rootView.getContext().getResources().getColor(R.color.grey_darker));
                setItemsEnabled(false);
                return;
            }
            // Display-only mode: no icons, root not clickable, views enabled.
            this.checkIcon.setVisibility(8);
            this.statusIcon.setVisibility(8);
            this.rootView.setClickable(false);
            setItemsEnabled(true);
        }

        private void toggleSelection() {
            // The check icon's current state decides between remove and add. The icon is not
            // changed here, so it updates only when the row is bound again.
            if (this.checkIcon.isSelected()) {
                CouponAdapter.this.selectedIds.remove(this.coupon.getCouponId());
            } else {
                // The add does not check for duplicates; the list stays duplicate-free only while
                // the icons match its contents.
                CouponAdapter.this.selectedIds.add(this.coupon.getCouponId());
            }
            if (CouponAdapter.this.listener != null) {
                CouponAdapter.this.listener.onSelectionChanged(CouponAdapter.this.selectedIds);
            }
        }

        @Override
        public void onClick(View v) {
            if (this.coupon.isMutex()) {
                // The warning is shown only when selecting (not deselecting) a mutex coupon while
                // the flag is still set. The flag is cleared before the dialog opens, so
                // cancelling also uses it up and later mutex selections toggle directly.
                if (CouponAdapter.this.mutexWarningEnabled && !this.checkIcon.isSelected()) {
                    CouponAdapter.this.mutexWarningEnabled = false;
                    // The cancel listener is null, so only confirm toggles. The cast requires the
                    // context to be a CouponListActivity.
                    DialogHelper.showDualButtonDialog((CouponListActivity) CouponAdapter.this.context, "当前现金券与订单折扣不能同时使用，确认使用现金券？", "取消", "确认", null, new DialogInterface.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CashCouponHolder.this.toggleSelection();
                        }
                    }, false);
                    return;
                }
                toggleSelection();
                return;
            }
            toggleSelection();
        }
    }

    class DiscountCouponHolder extends CouponItemHolder {
        public DiscountCouponHolder(View itemView) {
            super(itemView);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        void bindState() {
            // With no selected id, discount rows are display-only: no icons, root not clickable,
            // views enabled.
            if (TextUtils.isEmpty(CouponAdapter.this.selectedCouponId)) {
                this.checkIcon.setVisibility(8);
                this.statusIcon.setVisibility(8);
                this.rootView.setClickable(false);
                setItemsEnabled(true);
            } else if (this.coupon.isAble2Use()) {
                this.checkIcon.setVisibility(0);
                // Checked when this coupon's id equals the selected id.
                this.checkIcon.setSelected(CouponAdapter.this.selectedCouponId.equals(this.coupon.getCouponId()));
                this.rootView.setOnClickListener(this);
                this.statusIcon.setVisibility(8);
                setItemsEnabled(true);
            } else {
                this.checkIcon.setVisibility(8);
                this.statusIcon.setVisibility(8);
                this.topLayout.setColor(this.rootView.getContext().getResources().getColor(R.color.grey_darker));
                setItemsEnabled(false);
            }
        }

        @Override
        public void onClick(View v) {
            if (this.coupon.isMutex()) {
                // Unlike cash rows, the dialog is shown on every click of a mutex coupon. Confirm
                // returns the coupon and cancel does nothing.
                DialogHelper.showDualButtonDialog((CouponListActivity) CouponAdapter.this.context, "当前优惠券与订单折扣不能同时使用，确认使用优惠券？", "取消", "确认", null, new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((CouponListActivity) CouponAdapter.this.context).returnCoupon(DiscountCouponHolder.this.coupon);
                    }
                }, false);
            } else {
                ((CouponListActivity) CouponAdapter.this.context).returnCoupon(this.coupon);
            }
        }
    }

    public interface SelectionListener {
        /**
         * Receives the adapter's shared selection list itself, as the holders pass selectedIds
         * directly.
         */
        void onSelectionChanged(ArrayList<String> arrayList);
    }
}

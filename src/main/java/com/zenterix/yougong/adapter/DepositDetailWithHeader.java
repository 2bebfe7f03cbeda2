/*
 * Wraps DepositDetailItemAdapter in a HeaderFooterAdapter, so one list shows a header with the
 * deposit id, creation time and address, then the line items, then a footer with the money and
 * tips. The header and footer views are created once in the constructor, and setData fills all
 * three parts from a deposit.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.DepositDetail;
import com.zenterix.yougong.ui.view.DepositDetailFooterView;
import com.zenterix.yougong.ui.view.DepositDetailHeaderView;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.xue.support.view.HeaderFooterAdapter;

public class DepositDetailWithHeader extends HeaderFooterAdapter<DepositDetailItemAdapter> {
    private DepositDetailFooterView footerView;
    private DepositDetailHeaderView headerView;

    public DepositDetailWithHeader(Context context) {
        super(new DepositDetailItemAdapter());
        setupViews(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void setupViews(Context context) {
        this.headerView = new DepositDetailHeaderView(context);
        addHeaderView(this.headerView);
        this.footerView = new DepositDetailFooterView(context);
        // The footer carries a DividerDecoration.FooterTag as its view tag.
        this.footerView.setTag(new DividerDecoration.FooterTag());
        addFooterView(this.footerView);
    }

    public void setData(DepositDetail deposit, Address address) {
        // The deposit must be non-null. Its details go to the inner adapter, and nothing here
        // notifies the RecyclerView of the change.
        this.headerView.setInfo(deposit.getDepositId(), deposit.getCreateAt());
        this.headerView.setAddress(address);
        this.footerView.setData(deposit.getMoney(), deposit.getTips());
        getInnerAdapter().setDetails(deposit.getDetails());
    }
}

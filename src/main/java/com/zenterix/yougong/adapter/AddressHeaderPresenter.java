/*
 * Wraps an AddressListAdapter in a HeaderFooterAdapter and puts a 7dp spacer view above and below
 * its rows. Address data goes straight to the inner adapter through setAddress, and the presenter
 * keeps no state of its own.
 */
package com.zenterix.yougong.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.bean.AddressListBean;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.xue.support.view.HeaderFooterAdapter;

public class AddressHeaderPresenter extends HeaderFooterAdapter<AddressListAdapter> {
    public AddressHeaderPresenter(Activity activity) {
        super(new AddressListAdapter(activity));
        addSpacers(activity);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Both spacers have width 0 and a height of 7dp converted to pixels for this context, and both
     * carry a DividerDecoration.FooterTag. The constructor is the only caller, so each spacer is
     * added once.
     */
    private void addSpacers(Context context) {
        View headSpace = new View(context);
        headSpace.setLayoutParams(new ViewGroup.LayoutParams(0, ViewUtils.dpToPx(context, 7)));
        headSpace.setTag(new DividerDecoration.FooterTag());

        View footSpace = new View(context);
        footSpace.setLayoutParams(new ViewGroup.LayoutParams(0, ViewUtils.dpToPx(context, 7)));
        footSpace.setTag(new DividerDecoration.FooterTag());

        addHeaderView(headSpace);
        addFooterView(footSpace);
    }

    public void setAddress(AddressListBean address) {
        getInnerAdapter().setAddressList(address);
    }
}

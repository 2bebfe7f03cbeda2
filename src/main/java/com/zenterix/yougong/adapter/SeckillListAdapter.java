/*
 * Wraps a SeckillPageAdapter in a HeaderFooterAdapter and hands it the page list, listener and
 * keyword before any rows are built. A hint footer is added only when the hint text is non-empty.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.SeckillPageList;
import com.zenterix.yougong.ui.view.SeckillFootView;
import com.xue.support.view.HeaderFooterAdapter;

public class SeckillListAdapter extends HeaderFooterAdapter<SeckillPageAdapter> {
    private SeckillPageList pageList;
    private Context context = null;

    public SeckillListAdapter(Context context, String text, SeckillPageList pageList, ProductViewHolder2.BuyClickListener listener,String keyword) {
        super(new SeckillPageAdapter());
        this.pageList = pageList;
        this.context = context;
        getInnerAdapter().setData(pageList, context, listener,keyword);
        addHintFoot(text);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void addHintFoot(String text){
        // TextUtils.isEmpty treats null and an empty string alike, so either one means no footer.
        if(!TextUtils.isEmpty(text)) {
            SeckillFootView hintView = new SeckillFootView(context);
            hintView.setHintContent(text);
            addFooterView(hintView);
        }
    }
}

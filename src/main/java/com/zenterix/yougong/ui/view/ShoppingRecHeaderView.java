/*
 * Static header for the recommendations list: every constructor inflates shopping_rec_header
 * straight into this LinearLayout. The class keeps no state and has no other behavior.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class ShoppingRecHeaderView extends LinearLayout {

	public ShoppingRecHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ShoppingRecHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ShoppingRecHeaderView(Context context) {
		super(context);
		initView();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private void initView() {
		// With attachToRoot true, the header's views become direct children of this layout.
		ViewUtils.inflate(getContext(), R.layout.shopping_rec_header, this, true);
	}
}

/*
 * Title row that inflates layout_shopping_title_item into itself and keeps its title TextView for
 * setTitle. All three constructors run the same setup, so the view is ready whether built from XML
 * or in code.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class ShoppingRecTitleView extends LinearLayout {

	private AppCompatTextView titleView;

	public ShoppingRecTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ShoppingRecTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public ShoppingRecTitleView(Context context) {
		super(context);
		initView();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private void initView() {
		ViewUtils.inflate(getContext(), R.layout.layout_shopping_title_item, this, true);
		// The layout must hold titleTextView as an AppCompatTextView, or this cast fails.
		titleView = (AppCompatTextView) findViewById(R.id.titleTextView);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}

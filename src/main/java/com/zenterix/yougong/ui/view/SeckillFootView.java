/*
 * Footer row that inflates the seckill_foot layout and lets callers set the text of its hint
 * TextView. Both constructors run the same inflation.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class SeckillFootView extends LinearLayout {
	private TextView hintView;

	public SeckillFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public SeckillFootView(Context context) {
		super(context);
		initView(context);
	}

	protected void initView(Context context) {
		// The layout is inflated without a parent and then added, so its root becomes one child of
		// this LinearLayout.
		View rootView = ViewUtils.inflate(context, R.layout.seckill_foot, null);
		hintView = (TextView) rootView.findViewById(R.id.seckill_hint);
		addView(rootView);
	}

	/**
	 * This only works after initView has run, which every constructor does.
	 */
	public void setHintContent(String content) {
		hintView.setText(content);
	}
}

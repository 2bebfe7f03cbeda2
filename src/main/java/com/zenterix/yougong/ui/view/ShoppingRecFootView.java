/*
 * Footer for the recommendations list, with a button that leads to the home tab and a line of text
 * callers can hide. It inflates shopping_rec_foot straight into itself and listens only to the
 * button.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.ui.activity.MainActivity;

public class ShoppingRecFootView extends LinearLayout implements View.OnClickListener {

	private View footerButton;
	private View footerText;

	public ShoppingRecFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public ShoppingRecFootView(Context context) {
		super(context);
		initView(context);
	}

	protected void initView(Context context) {
		ViewUtils.inflate(context, R.layout.shopping_rec_foot, this, true);
		footerButton = findViewById(R.id.footer_btn);
		footerText = findViewById(R.id.footer_text);
		footerButton.setOnClickListener(this);
	}

	/**
	 * GONE rather than INVISIBLE, so the footer shrinks when the text is hidden.
	 */
	public void setFooterTextVisible(boolean visible) {
		footerText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == footerButton) {
			// Inside MainActivity the tab is switched in place. From any other context a
			// MainActivity is started with tab index 0.
			if(getContext() instanceof MainActivity){
				((MainActivity)getContext()).selectHomeTab();
			}else{
				MainActivity.startWithTab(getContext(), 0);
			}
		}
	}

}

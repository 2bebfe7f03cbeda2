/*
 * Header for a promotion detail page: an image area sized by ViewUtils with text below it. The
 * views are found once at construction, and bind loads the page's default image and description
 * into them.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.PromotionDetailPage;
import com.xue.imagecache.ImageLoader;

public class PromotionDetailHeaderView extends LinearLayout {

	private View imageLayout;
	private ImageView imageView;
	private TextView textView;
	
	public PromotionDetailHeaderView(Context context) {
		super(context);
		initView();
	}

	public PromotionDetailHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PromotionDetailHeaderView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.promotiondetail_header, this, true);
		setOrientation(VERTICAL);
		// The header sets its own layout params to wrap content in both directions.
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		imageLayout = findViewById(R.id.imageLayout);
		imageView = (ImageView) findViewById(R.id.imageview);
		textView = (TextView) findViewById(R.id.text1);
		// ViewUtils.setScaledSize sizes imageLayout, and the fixed arguments 320 and 118 are
		// passed unchanged.
		ViewUtils.setScaledSize(320, 118, imageLayout);
	}

	public void bind(PromotionDetailPage promotionDetailPage) {
		// The light-white colour fills both placeholder slots while the image loads.
		// promotionDetailPage must not be null.
		ImageLoader.load(getContext(), (Object) promotionDetailPage.getDefaultImage(),
				R.color.white_light, R.color.white_light, imageView);
		textView.setText(promotionDetailPage.getDescription());
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

}

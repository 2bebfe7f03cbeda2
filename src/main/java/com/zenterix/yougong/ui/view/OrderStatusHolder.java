/*
 * Paints a three-step status strip of one image and three labels for a given status code. The
 * constructor looks up the views once. setStatus then chooses the strip image, the colour of each
 * label and the texts of the centre and right labels, and leaves the left label's text as the
 * layout set it.
 */
package com.zenterix.yougong.ui.view;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenterix.yougong.R;

public class OrderStatusHolder {
	/**
	 * setStatus uses indexes 1 to 4: 1 for the centre label, and 2, 3 or 4 for the right label
	 * depending on the outcome.
	 */
	public static final String[] statusLabels = new String[] { "提交中", "待拜访", "待审核", "已审核",
			"审核失败" };
	private ImageView statusImage;
	private TextView leftText;
	private TextView centerText;
	private TextView rightText;

	private View rootView;

	public OrderStatusHolder(View rootView) {
		this.rootView = rootView;
		bindViews(rootView);
	}

	private void bindViews(View rootView) {
		statusImage = (ImageView) rootView
				.findViewById(R.id.img_status_shop_details_act);
		leftText = (TextView) rootView
				.findViewById(R.id.tv_status_left_shop_details_act);
		centerText = (TextView) rootView
				.findViewById(R.id.tv_status_center_shop_details_act);
		rightText = (TextView) rootView
				.findViewById(R.id.tv_status_right_shop_details_act);
	}

	public void setStatus(int status) {
		// Colours are resolved from rootView's context on every call, so the holder keeps no
		// Context of its own.
		int orangeColor = ContextCompat.getColor(
				rootView.getContext(), R.color.c_ea5500);
		int dangerColor = ContextCompat.getColor(
				rootView.getContext(), R.color.c_9B9B9B);
		int orderColor = ContextCompat.getColor(
				rootView.getContext(), R.color.c_333333);
		int redColor = ContextCompat.getColor(rootView.getContext(), R.color.c_FE4D4D);

		// Orange marks the active step; codes 0 and 2 render the same, and any code not among 0 to
		// 5 leaves the strip as it was.
		switch (status) {
		case 0:
			statusImage
					.setImageResource(R.drawable.ic_status_1);
			leftText.setTextColor(orangeColor);
			centerText.setTextColor(dangerColor);
			centerText.setText(statusLabels[1]);
			rightText.setTextColor(dangerColor);
			rightText.setText(statusLabels[2]);
			break;
		case 1:
			statusImage
					.setImageResource(R.drawable.ic_status_3);
			leftText.setTextColor(orderColor);
			centerText.setTextColor(orderColor);
			rightText.setTextColor(orangeColor);
			centerText.setText(statusLabels[1]);
			rightText.setText(statusLabels[2]);
			break;
		case 2:
			statusImage
					.setImageResource(R.drawable.ic_status_1);
			leftText.setTextColor(orangeColor);
			centerText.setTextColor(dangerColor);
			centerText.setText(statusLabels[1]);
			rightText.setTextColor(dangerColor);
			rightText.setText(statusLabels[2]);
			break;
		case 3:
			statusImage
					.setImageResource(R.drawable.ic_status_2);
			leftText.setTextColor(orderColor);
			centerText.setTextColor(orangeColor);
			rightText.setTextColor(dangerColor);
			centerText.setText(statusLabels[1]);
			rightText.setText(statusLabels[2]);
			break;
		// Code 5 shows the failure image and puts label 4 in red on the right.
		case 5:
			statusImage
					.setImageResource(R.drawable.ic_status_failed);
			leftText.setTextColor(orderColor);
			centerText.setTextColor(orderColor);
			rightText.setTextColor(redColor);
			centerText.setText(statusLabels[1]);
			rightText.setText(statusLabels[4]);
			break;
		// Code 4 shows the finished image with label 3 and gives all three labels the same colour.
		case 4:
			statusImage
					.setImageResource(R.drawable.ic_status_finished);
			leftText.setTextColor(orderColor);
			centerText.setTextColor(orderColor);
			rightText.setTextColor(orderColor);
			centerText.setText(statusLabels[1]);
			rightText.setText(statusLabels[3]);
			break;
		}
	}
}

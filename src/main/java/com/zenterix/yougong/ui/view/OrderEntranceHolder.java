/*
 * Drives the order-entry panel: it binds six buttons, their count badges and a latest-order
 * summary from a root view, then reacts to taps and to data the caller pushes in. Each button's
 * tap passes through a ClickDelegate to onClick. onClick first requires a session token and
 * otherwise opens the login screen; with a token, it starts OrdersListActivity with an index from
 * 0 to 5. setBadgeCounts fills four badges and bindOrderStatus shows or hides the summary, and
 * both can be called again to refresh.
 */
package com.zenterix.yougong.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.ui.activity.LoginActivity;
import com.zenterix.yougong.ui.activity.OrdersListActivity;
import com.zenterix.yougong.ui.widget.ClickDelegate;
import com.xue.imagecache.ImageLoader;

public class OrderEntranceHolder implements View.OnClickListener {

	/**
	 * Must be an Activity whenever a tap can happen without a session token, because checkLogin
	 * casts it to start the login screen.
	 */
	private Context context;
	private View rootView;

	private View allOrdersButton;
	private View payButton;
	private TextView payCountText;
	private View deliverButton;
	private TextView deliverCountText;
	private View receiveButton;
	private TextView receiveCountText;
	private View estimateButton;
	private TextView estimateCountText;
	private View finishedButton;
	private TextView finishedCountText;
	private View orderInfoLayout;
	private ImageView orderImage;
	private TextView statusText;
	private TextView dateText;
	private ImageView tagImage;

	public OrderEntranceHolder(Context context, View rootView) {
		this.rootView = rootView;
		this.context = context;
		bindViews();
	}

	/**
	 * rootView must contain every id looked up here; a missing button id yields null and the
	 * listener call on it fails.
	 */
	private void bindViews() {
		allOrdersButton = rootView.findViewById(R.id.btn_all_order_user_frg);
		payButton = rootView.findViewById(R.id.btn_pay_order_user_frg);
		payCountText = (TextView) rootView
				.findViewById(R.id.tv_num_pay_order_user_frg);
		deliverButton = rootView.findViewById(R.id.btn_deliver_order_user_frg);
		deliverCountText = (TextView) rootView
				.findViewById(R.id.tv_num_deliver_order_user_frg);
		receiveButton = rootView.findViewById(R.id.btn_receive_order_user_frg);
		receiveCountText = (TextView) rootView
				.findViewById(R.id.tv_num_receive_order_user_frg);
		estimateButton = rootView.findViewById(R.id.btn_estimate_order_user_frg);
		estimateCountText = (TextView) rootView
				.findViewById(R.id.tv_num_estimate_order_user_frg);
		finishedButton = rootView.findViewById(R.id.btn_finished_order_user_frg);
		finishedCountText = (TextView) rootView
				.findViewById(R.id.tv_num_finished_order_user_frg);

		orderImage = (ImageView) rootView.findViewById(R.id.img_order_user_frg);
		orderInfoLayout = rootView.findViewById(R.id.rl_order_info_user_frg);

		tagImage = (ImageView) rootView.findViewById(R.id.img_tag_order_user_frg);
		statusText = (TextView) rootView.findViewById(R.id.tv_status_order_item);
		dateText = (TextView) rootView.findViewById(R.id.tv_date_order_item);

		allOrdersButton.setOnClickListener(new ClickDelegate(this));
		payButton.setOnClickListener(new ClickDelegate(this));
		deliverButton.setOnClickListener(new ClickDelegate(this));
		receiveButton.setOnClickListener(new ClickDelegate(this));
		estimateButton.setOnClickListener(new ClickDelegate(this));
		finishedButton.setOnClickListener(new ClickDelegate(this));
	}

	/**
	 * Shows the number only when positive: 0 or a negative count hides the badge, 42 shows "42",
	 * and 100 or more shows "99+".
	 */
	private void setBadgeCount(TextView countText, int count) {
		if (count > 0) {
			String text = String.valueOf(count);
			if (count >= 100) {
				text = "99+";
			}
			countText.setText(text);
			countText.setVisibility(View.VISIBLE);
		} else {
			countText.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true when a token exists; otherwise it launches the login screen as a side effect
	 * and returns false.
	 */
	private boolean checkLogin() {
		boolean r = true;
		if (!SessionManager.getInstance().hasToken()) { // 未登录
			LoginActivity.start((Activity) context);
			r = false;
		}
		return r;
	}

	/**
	 * Only the pay, deliver, receive and estimate badges are updated by this call.
	 */
	public void setBadgeCounts(int payCount, int deliverCount,
			int receiveCount, int estimateCount) {
		setBadgeCount(payCountText, payCount);
		setBadgeCount(deliverCountText, deliverCount);
		setBadgeCount(receiveCountText, receiveCount);
		setBadgeCount(estimateCountText, estimateCount);
	}

	/**
	 * A null status hides the whole summary block, so callers can clear it by passing null.
	 */
	public void bindOrderStatus(OrderInfo.OrderStatus orderStatus) {
		if (orderStatus == null) {
			orderInfoLayout.setVisibility(View.GONE);
		} else {
			orderInfoLayout.setVisibility(View.VISIBLE);
			if (orderStatus.getImages() != null
					&& orderStatus.getImages().size() > 0) {
				// With no images the order image is not reloaded and keeps whatever it showed
				// before.
				ImageLoader.load(context, orderStatus.getImages().get(0)
						.getDefaultImage(), 4,
						R.color.gray_normal, R.color.transparent, orderImage);
			}

			statusText.setText(orderStatus.getName());
			dateText.setText(orderStatus.getStatus_time());
			int resId = 0;
			// Tag values 1, 2 and 3 pick their icons; any other value sets a plain white color
			// resource, so no earlier icon remains.
			if (orderStatus.getStatus_tag() == 1) {
				resId = R.drawable.ic_user_order_1;
			} else if (orderStatus.getStatus_tag() == 2) {
				resId = R.drawable.ic_user_pick_2;
			} else if (orderStatus.getStatus_tag() == 3) {
				resId = R.drawable.ic_user_car_3;
			} else {
				resId = R.color.white;
			}
			tagImage.setImageResource(resId);
		}
	}

	@Override
	public void onClick(View v) {
		// The login check runs before the id switch, so no list screen opens without a token.
		if (!checkLogin()) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_all_order_user_frg:
			OrdersListActivity.start(context, 0);
			break;
		case R.id.btn_pay_order_user_frg:
			OrdersListActivity.start(context, 1);
			break;
		case R.id.btn_deliver_order_user_frg:
			OrdersListActivity.start(context, 2);
			break;
		case R.id.btn_receive_order_user_frg:
			OrdersListActivity.start(context, 3);
			break;
		case R.id.btn_estimate_order_user_frg:
			OrdersListActivity.start(context, 4);
			break;
		case R.id.btn_finished_order_user_frg:
			OrdersListActivity.start(context, 5);
			break;

		default:
			break;
		}
	}

}

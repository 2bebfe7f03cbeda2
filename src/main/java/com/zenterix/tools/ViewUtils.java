package com.zenterix.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {

	/** Width in dp of the screen the layouts were drawn for; scaleToScreen maps it to the real width. */
	private static final int DESIGN_WIDTH = 320;

	private ViewUtils() {
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dpToPxF(context, dp));
	}

	public static float dpToPxF(Context context, float dp) {
		return dp * metrics(context).density;
	}

	public static int sp(Context context, int sp) {
		return Math.round(sp * metrics(context).scaledDensity);
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/** A size drawn for a 320-wide screen, scaled to this screen's width in pixels. */
	public static int scaleToScreen(Context context, int size) {
		return size * getScreenWidth(context) / DESIGN_WIDTH;
	}

	/** Sets the view's size to width x height drawn for a 320-wide screen, scaled to this screen. */
	public static void setScaledSize(int width, int height, View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = scaleToScreen(view.getContext(), width);
		lp.height = scaleToScreen(view.getContext(), height);
		view.setLayoutParams(lp);
	}

	public static View inflate(Context context, int layout, ViewGroup root) {
		return inflate(context, layout, root, root != null);
	}

	public static View inflate(Context context, int layout, ViewGroup root, boolean attachToRoot) {
		return LayoutInflater.from(context).inflate(layout, root, attachToRoot);
	}
}

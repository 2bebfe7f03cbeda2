/*
 * Flies a small add icon from one view to another over the activity's content view, then shrinks
 * it away and removes it. The icon starts just above fromView's window position. It moves by
 * translation to toView's position plus the given offsets, with the vertical move using an
 * anticipate curve. After the horizontal move finishes, both scales drop to zero in 200 ms, and
 * the end of that shrink removes the icon.
 */
package com.zenterix.yougong.tool;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;

public class AnimationUtil {

    /**
     * @param activity   the activity
     * @param fromView   动画起点
     * @param toView     动画终点
     * @param interval   y方向摇摆的幅值  需要一个float值
     * @param leftMargin 终点的偏移量
     */

    public static void playFlyAnimation(Activity activity, View fromView, View toView, float interval, int leftMargin, int topMargin) {

        // fromView and toView are used without null checks, so only the activity is guarded.
        if (activity == null)
            return;

        int[] fromPos = new int[2];
        fromView.getLocationInWindow(fromPos);

        int[] toPos = new int[2];
        toView.getLocationInWindow(toPos);


        Drawable draw = activity.getResources().getDrawable(R.drawable.ic_add);
        ImageView ivView = new ImageView(activity);
        ivView.setImageDrawable(draw);

        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        parent.addView(ivView);

        FrameLayout.LayoutParams imgViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        imgViewParam.leftMargin = fromPos[0];
        // Subtracting the drawable height puts the icon's bottom edge at fromView's top.
        imgViewParam.topMargin = fromPos[1] - draw.getMinimumHeight();

        ivView.setLayoutParams(imgViewParam);


        // Translations are relative to the start position, so the icon ends at toView's position
        // plus leftMargin/topMargin, still raised by the drawable height.
        int toX = toPos[0] + leftMargin - fromPos[0];
        int toY = toPos[1] + topMargin - fromPos[1];

        long duration = 540;
        if (!(activity instanceof com.zenterix.yougong.ui.activity.ProductDetailActivity)) {
            // Elsewhere the duration grows with vertical distance. With toY 0 it is 400 ms. With
            // toY equal to the screen height minus 60 dp it is 600 ms, and an upward move gives
            // under 400 ms.
            duration = (long) ((float) toY / (ViewUtils.getScreenHeight(SessionManager.getApplication()) - ViewUtils.dpToPx(activity, 60)) * 200 + 400);
        }

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(ivView, "translationX", 0, toX);
        animatorX.setDuration(duration);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(ivView, "translationY", 0, toY);
        animatorY.setDuration(duration);
        // interval is the anticipate tension: larger values pull the icon further back before it
        // moves.
        animatorY.setInterpolator(new AnticipateInterpolator(interval));


        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(ivView, "scaleX", 1, 0);
        scaleXAnimator.setDuration(200);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(ivView, "scaleY", 1, 0);
        scaleYAnimator.setDuration(200);

        scaleYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 最后除去组件
                if (parent != null)
                    parent.removeView(ivView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        // The shrink starts after animatorX, and animatorX runs alongside animatorY with the same
        // duration.
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).after(animatorX);

        animatorSet.start();

    }
}

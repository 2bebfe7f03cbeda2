/*
 * Wraps one content view in a FrameLayout and lays a loading spinner, a message text and a
 * network-error panel over it, showing one state at a time. initLayout builds these overlays and
 * runs from the one-argument constructor or, when inflated from XML, from onFinishInflate; it only
 * creates them when the layout has zero or one child. Each show method first calls resetState to
 * hide every overlay, then reveals one and sets the content view visible or gone. onSizeChanged
 * scales the error panel by this view's width relative to the screen width.
 */
package com.zenterix.yougong.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class PublicLoadLayout extends FrameLayout {

  /**
   * The single wrapped child, or an empty FrameLayout created when none was inflated; the overlays
   * are added after it, so they draw above it.
   */
  private View contentView;

  private View netErrorView;

  /**
   * Shared by the empty-data and message states; it is as tall as the parent, centred horizontally
   * and placed 13dp below the top.
   */
  private TextView emptyTextView;

  private CircleProgressBar loadingView;

  public PublicLoadLayout(Context context) {
    super(context);
    initLayout();
  }

  public PublicLoadLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 初始化各视图组件
   */
  private void initLayout() {
    setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    int childCount = getChildCount();
    // With zero children a holder is created so addContentView has a target, one child is adopted
    // as the content, and two or more children return before any overlay exists.
    switch (childCount) {
      case 0:
        FrameLayout content = new FrameLayout(getContext());
        content.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        addView(content);
        contentView = content;
        break;
      case 1:
        contentView = getChildAt(0);
        break;
      default:
        return;
    }
    // The add order makes the error panel the topmost child, above the text and the spinner.
    initLoadingView();
    initEmptyTextView();
    initNetErrorView();
  }

  private void initLoadingView() {
    loadingView = new CircleProgressBar(getContext());
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        getResources().getDimensionPixelOffset(R.dimen.dip_40),
        getResources().getDimensionPixelOffset(R.dimen.dip_40));
    params.gravity = Gravity.CENTER;
    loadingView.setLayoutParams(params);
    addView(loadingView);
    // Passing null still marks the spinner clickable, so taps on it are consumed rather than
    // reaching the content below.
    loadingView.setOnClickListener(null);
    loadingView.setVisibility(View.GONE);
  }

  private void initNetErrorView() {
    // Inflated without a parent, so addView gives it default FrameLayout params.
    netErrorView = ViewUtils.inflate(getContext(), R.layout.public_load_net_error, null);
    netErrorView.setVisibility(View.GONE);
    addView(netErrorView);
  }

  private void initEmptyTextView() {
    emptyTextView = new TextView(getContext());
    emptyTextView.setTextColor(getResources().getColor(R.color.grey_dark));//文字颜色
    // The plain setTextSize overload reads 11 as sp.
    emptyTextView.setTextSize(11);
    emptyTextView.setVisibility(View.GONE);
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip_13);
    params.gravity = Gravity.CENTER_HORIZONTAL;
    addView(emptyTextView, params);
  }

  /**
   * 显示数据为空
   */
  public void showEmpty() {
    showEmpty(false);
  }

  /**
   * 显示网络出错
   */
  public void showNetError(final OnClickListener l) {
    resetState();
    netErrorView.setVisibility(View.VISIBLE);
    // The retry listener is replaced on each call, so only the latest callback runs.
    final View retryButton = netErrorView.findViewById(R.id.net_error_btn);
    if (contentView != null) {
      contentView.setVisibility(GONE);
    }
    retryButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Hides only the error panel; the content stays gone until the caller shows another state.
        netErrorView.setVisibility(View.GONE);
        if (l != null) {
          l.onClick(retryButton);
        }
      }
    });
  }

  /**
   * 添加内容视图
   */
  public void addContentView(View v) {
    // Children go into the content view rather than this layout, so the overlays stay above them.
    if (v != null && contentView != null && contentView instanceof ViewGroup) {
      ((FrameLayout) contentView).addView(v);
    }
  }

  public void showMessage(String msg) {
    showMessage(msg, false);
  }

  public void showMessageWithIcon(String msg, Drawable icon, int padding, int pt) {
    resetState();
    // A null or empty msg leaves the text hidden while the content is still hidden, giving a blank
    // area.
    if (!TextUtils.isEmpty(msg)) {
      emptyTextView.setText(msg);
      emptyTextView.setVisibility(View.VISIBLE);
      emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
      emptyTextView.setCompoundDrawablePadding(padding);
      // The icon and top padding are not cleared by showMessage or showEmpty, so they stay on the
      // shared text view afterwards.
      emptyTextView.setPadding(0, pt, 0, 0);
    }
    if (contentView != null) {
      contentView.setVisibility(View.GONE);
    }
  }

  /**
   * valid keeps the content visible beneath the message instead of hiding it.
   */
  public void showMessage(String msg, boolean valid) {
    resetState();
    if (!TextUtils.isEmpty(msg)) {
      emptyTextView.setText(msg);
      emptyTextView.setVisibility(View.VISIBLE);
    }
    if (contentView != null) {
      contentView.setVisibility(valid ? VISIBLE : GONE);
    }
  }

  /**
   * 显示空界面，contentView是否可见
   */
  public void showEmpty(boolean valid) {
    resetState();
    if (contentView != null) {
      contentView.setVisibility(valid ? View.VISIBLE : View.GONE);
    }
    // Fixed text that overwrites any message set before.
    emptyTextView.setText("暂无数据！");
    emptyTextView.setVisibility(View.VISIBLE);
  }

  /**
   * 更改视图的显示状态
   *
   * @param valid 是否显示正常内容
   * @param isLoading 是否显示加载动画
   */
  public void updateVisibility(boolean valid, boolean isLoading) {
    // Each visibility is compared before being set, so an unchanged view gets no setVisibility
    // call.
    if (netErrorView.getVisibility() != View.GONE) {
      netErrorView.setVisibility(View.GONE);
    }
    if (emptyTextView.getVisibility() != View.GONE) {
      emptyTextView.setVisibility(View.GONE);
    }
    if (isLoading && loadingView.getVisibility() != View.VISIBLE) {
      loadingView.setVisibility(View.VISIBLE);
    } else if (!isLoading && loadingView.getVisibility() != View.GONE) {
      loadingView.setVisibility(View.GONE);
    }
    if (contentView != null) {
      if (valid && contentView.getVisibility() != View.VISIBLE) {
        contentView.setVisibility(View.VISIBLE);
      } else if (!valid && contentView.getVisibility() != View.GONE) {
        contentView.setVisibility(View.GONE);
      }
    }
  }

  public void resetState() {
    resetState(true);
  }

  /**
   * contentStatus decides whether the content stays visible behind the spinner.
   */
  public void showLoading(boolean contentStatus) {
    updateVisibility(contentStatus, true);
  }

  /**
   * 还原Layout
   */
  public void resetState(boolean defaultAction) {
    if (loadingView.getVisibility() != View.GONE) {
      loadingView.setVisibility(View.GONE);
    }
    if (netErrorView.getVisibility() != View.GONE) {
      netErrorView.setVisibility(View.GONE);
    }
    if (emptyTextView.getVisibility() != View.GONE) {
      emptyTextView.setVisibility(View.GONE);
    }
    if (contentView != null) {
      if (defaultAction && contentView.getVisibility() != View.VISIBLE) {
        contentView.setVisibility(View.VISIBLE);
      } else if (!defaultAction && contentView.getVisibility() != View.GONE) {
        contentView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initLayout();
  }

  @Override
  public void onFinishTemporaryDetach() {
    super.onFinishTemporaryDetach();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    View textView = netErrorView.findViewById(R.id.net_error_logo);
    AppCompatTextView netErrorBtn = (AppCompatTextView) netErrorView.findViewById(R.id.net_error_title);
    AppCompatTextView netErrorBtnSub = (AppCompatTextView) netErrorView.findViewById(R.id.net_error_sub);
    AppCompatButton retryButton = (AppCompatButton) netErrorView.findViewById(R.id.net_error_btn);
    // Example: a 540px-wide view on a 1080px screen gives 0.5, halving the title margin and the
    // text sizes.
    float zoomRate = getWidth() * 1.0f / ViewUtils.getScreenWidth(getContext());
    // 标题设置位置 textSize
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) netErrorBtn.getLayoutParams();
    // Scales the current value, so the factor applies again on each size change: two changes at
    // 0.5 leave the margin at a quarter.
    layoutParams.topMargin = (int) (layoutParams.topMargin * zoomRate);
    netErrorBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, netErrorBtn.getTextSize() * zoomRate);
    // logo 设置大小
    LinearLayout.LayoutParams layoutTextParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
    // The logo is computed from a fixed 109dp each time, so unlike the text sizes it does not
    // compound.
    layoutTextParams.width = (int) (ViewUtils.dpToPx(getContext(), 109) * zoomRate);
    layoutTextParams.height = (int) (ViewUtils.dpToPx(getContext(), 109) * zoomRate);
    netErrorBtnSub.setTextSize(TypedValue.COMPLEX_UNIT_PX, netErrorBtnSub.getTextSize() * zoomRate);
    //button textSize
    retryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, retryButton.getTextSize() * zoomRate);
  }

  /**
   * Adds nothing beyond the superclass behaviour.
   */
  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
  }
}

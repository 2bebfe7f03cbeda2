/*
 * A RecyclerView subclass that adds no behavior; each constructor passes its arguments unchanged
 * to the matching RecyclerView constructor.
 */
package com.zenterix.yougong.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FakeRecyclerView extends RecyclerView {

  public FakeRecyclerView(Context context) {
    super(context);
  }

  public FakeRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FakeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}

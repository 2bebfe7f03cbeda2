/*
 * A support ViewPager whose setCurrentItem, when both the current and the requested page are 0,
 * calls the base class's private dispatchOnPageSelected through reflection so page-selected
 * listeners still hear about page 0. Every other request goes to the normal setCurrentItem.
 */
package com.zenterix.yougong.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Method;

public class ViewPager extends android.support.v4.view.ViewPager {

  public ViewPager(Context context) {
    super(context);
  }

  public ViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returns true only when the reflective call completes; any exception, such as the method not
   * being found, is swallowed and yields false.
   */
  private boolean dispatchPageSelected(android.support.v4.view.ViewPager receiver, int position) {
    if (receiver == null) return false;
    boolean result = false;
    try {
      Method dispatchPageSelectedMethod = android.support.v4.view.ViewPager.class.getDeclaredMethod("dispatchOnPageSelected", new Class[]{int.class});
      if (dispatchPageSelectedMethod != null) {
        dispatchPageSelectedMethod.setAccessible(true);
        dispatchPageSelectedMethod.invoke(receiver, position);
        result = true;
      }
    } catch (Exception ignore) {

    }
    return result;
  }

  @Override
  public void setCurrentItem(int item) {
    // In this case the listener callback is sent directly, with no scroll, instead of going
    // through super.
    if (getCurrentItem() == 0 && item == 0) {
      dispatchPageSelected(this, 0);
    } else {
      super.setCurrentItem(item);
    }
  }

  @Override
  public void setCurrentItem(int item, boolean smoothScroll) {
    if (getCurrentItem() == 0 && item == 0) {
      dispatchPageSelected(this, 0);
    } else {
      super.setCurrentItem(item, smoothScroll);
    }
  }
}

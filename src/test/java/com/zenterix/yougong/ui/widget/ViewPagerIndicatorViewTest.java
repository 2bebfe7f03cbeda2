/*
 * Checks that a tap on a title in ViewPagerIndicatorView turns the linked ViewPager to that
 * title's page. The pager's adapter reports three pages and supplies only the count and the view
 * check. The indicator is laid out by hand and tapped with a raw down and up.
 */
package com.zenterix.yougong.ui.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerIndicatorViewTest {

    @Test
    public void tappingATitleTurnsThePagerToIt() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        ViewPagerIndicatorView indicator = new ViewPagerIndicatorView(pager.getContext(), null);
        indicator.setIndicatorTextArr(new String[]{"all", "to pay", "to receive"});
        indicator.setViewPager(pager);
        // Laid out 300 pixels wide for three titles; if they share the width equally, x = 250 lies
        // in the third, 200 to 300, which is page index 2.
        indicator.layout(0, 0, 300, 40);

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap.
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 20, 0));
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 250, 20, 0));

        assertEquals(2, pager.getCurrentItem());
    }
}

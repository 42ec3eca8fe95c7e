/*
 * Contract for an indicator that follows a ViewPager's page changes, can move the pager, pass page
 * callbacks on and redraw when data changes.
 */
package online.ho.View.CustomView.autoscrollviewpager;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}

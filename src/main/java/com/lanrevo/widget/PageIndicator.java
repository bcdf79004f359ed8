/*
 * Contract for an indicator bound to a ViewPager that receives its page changes and can forward
 * them to another listener.
 */
package com.lanrevo.widget;

import android.support.v4.view.ViewPager;

public  interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    void notifyDataSetChanged();
}

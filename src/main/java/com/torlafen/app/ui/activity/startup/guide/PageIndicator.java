/*
 * Contract for a view that tracks a ViewPager: it receives page changes, binds to a pager with an
 * optional starting page, and accepts another page-change listener.
 */
package com.torlafen.app.ui.activity.startup.guide;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager viewPager);

    public void setViewPager(ViewPager viewPager, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}

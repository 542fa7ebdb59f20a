package com.torlafen.app.ui.activity.startup.guide;

/**
 * Interface for a PagerAdapter to supply an icon for each page.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at <code>index</code> in the adapter.
     */
    int getIconResId(int index);

    /**
     * Get the number of pages in the adapter
     */
    int getCount();
}

package com.torlafen.app.ui.views.wheelmanage.view.wheelitem;

/**
 * itemIndex is an adapter index, not a screen position.
 */
public interface OnWheelClickedListener {
	/**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}

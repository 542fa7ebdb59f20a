package com.torlafen.app.ui.base;

/**
 * 点击返回键的监听接口
 * desc:    监听了 Fragment的 onBackPressed()
 */
public interface IContainerAction {

    /**
     * Implementers decide what the back key does for their container.
     */
    public void onBackPressed();
}

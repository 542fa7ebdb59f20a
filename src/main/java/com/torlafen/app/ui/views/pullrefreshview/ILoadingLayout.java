/*
 * Defines what a pull-to-refresh loading layout must provide: a readable and settable State from
 * the enum below, a reaction to pull progress given as a scale, and its current content height.
 */
package com.torlafen.app.ui.views.pullrefreshview;

public interface ILoadingLayout {
    public enum State {
        /**
         * 无数据
         */
        NONE,
        /**
         * 重置状态
         */
        RESET,
        /**
         * 下拉刷新
         */
        PULL_TO_REFRESH,
        /**
         * 释放刷新
         */
        RELEASE_TO_REFRESH,
        /**
         * 正在刷新
         */
        REFRESHING,
        /**
         * 正在加载
         */
        @Deprecated
        LOADING,
        /**
         * 没有更多数据
         */
        NO_MORE_DATA
    }

    public State getState();

    /**
     * @param state
     */
    public void setState(State state);

    /**
     * 下拉进行的相关操作
     * @param scale
     */
    public void onPull(float scale);

    /**
     * 返回当前的内容高度.
     *
     * @return
     */
    public int getContentSize();

}

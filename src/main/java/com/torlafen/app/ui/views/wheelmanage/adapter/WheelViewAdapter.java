package com.torlafen.app.ui.views.wheelmanage.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 适配器需要实现的接口
 */
public interface WheelViewAdapter {

	/**
	 * 返回数据项的总数
	 *
	 * @return 数据项的总数
	 */
	public int getItemsCount();

	/**
	 * 根据下标获得需要展示的数据(这个返回值可以是文字、可以是View等)
	 *
	 * @param index
	 *            数据的下标
	 * @param cachedView
	 *            被滑过去的view，可以复用，如果为空的话，就要重新生成一个
	 *            （这个view是在{@link #getEmptyItem(View, ViewGroup)}生成的）
	 * @param parent
	 *            item的父容器
	 * @return 要显示的item，这里可以返回任何view 或者 view的集合，或者其它
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 生成一个空的view（方便展示的时候重用，达到优化的目的）
	 *
	 * @param cachedView
	 *            上个被滑过去的view，可以复用
	 * @param parent
	 *            item的父容器
	 * @return 空view 有可能为null，要先判断一下再用
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * 注册一个数据集观察者
	 *
	 * @param observer
	 *            被注册的观察者
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消注册数据集观察者
	 *
	 * @param observer
	 *            要取消注册的观察者
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}

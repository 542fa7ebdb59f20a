package com.torlafen.app.ui.views.wheelmanage.listener;

/**
 * <b>主要功能:时间条滚动的内部滚动接口;;;这个Listener是让我们在设置了结果之后，在此做出自己的逻辑处理</b>  
 */
public interface ITimeWheelListener {
	
	//传回的时间格式 年月（没有补零，补零的事自己在此处理）
	public void onTimeChange(String time);
}

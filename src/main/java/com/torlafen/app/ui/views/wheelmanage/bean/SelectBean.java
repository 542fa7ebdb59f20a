/*
 * Serializable base for every wheel entry: a display name plus a checked flag that starts false.
 */
package com.torlafen.app.ui.views.wheelmanage.bean;

import java.io.Serializable;

/**
 * <b>主要功能:自定义选择项目的实体基类</b>  
 */
public class SelectBean implements Serializable{

	public SelectBean() {
	}
	
	public String name;
	
	//选中的项目信息
	public boolean isChecked = false;
}

/*
 * A selectable hour entry holding its minute options and two unit label strings.
 */
package com.torlafen.app.ui.views.wheelmanage.bean;

import java.util.ArrayList;

/**
 * <b>主要功能:带分钟的时间</b>  
 */
public class Time extends SelectBean {
	
	public ArrayList<Minute> minutes;
	
	public class Minute extends SelectBean {}

	public String unit1;
	public String unit2;
}

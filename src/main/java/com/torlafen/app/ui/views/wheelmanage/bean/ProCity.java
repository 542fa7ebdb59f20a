/*
 * A selectable province entry that also carries its own list of selectable cities.
 */
package com.torlafen.app.ui.views.wheelmanage.bean;

import java.util.ArrayList;

/**
 * <b>主要功能:带市的省</b>  
 */
public class ProCity extends SelectBean {
	
	public ArrayList<City> citys;
	
	/**
	 * <b>主要功能:城市</b>  
	 */
  public class City extends SelectBean {
		
	}
}

package com.torlafen.app.ui.views.wheelmanage.bean;

/**
 * <b>主要功能:城市的基类</b>  
 */
public class CityName extends SelectBean {

}

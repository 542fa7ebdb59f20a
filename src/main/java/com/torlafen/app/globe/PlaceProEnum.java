/*
 * Site categories coded 1 to 3 with display labels. getCodeStr builds the text by concatenation,
 * giving "1" for Site_Point, while ordinal() would give 0.
 */
package com.torlafen.app.globe;

/**器位属性  1.充电点 2.家庭 3.充电站*/
public enum PlaceProEnum {
    Site_Point(1,"充电点"),
    Site_Home(2,"家庭"),
    Site_Station(3,"充电站")
    ;

    private int code;
    private String name;

    private PlaceProEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }
    public String getCodeStr() {
        return ""+code;
    }

    public String getName() {
        return name;
    }
}

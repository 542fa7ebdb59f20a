/*
 * Charging pile connector kinds, standard with code 0 and non-standard with code 1, each with a
 * display label; here the codes match the ordinals.
 */
package com.torlafen.app.globe;

/**桩 接口*/
public enum PileInterfaceEnum {
    Standard(0 ,"国标"),
    UnStandard(1 ,"非标");

    private int code;
    private String name;

    private PileInterfaceEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCodeStr() {
        return String.valueOf(code);
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

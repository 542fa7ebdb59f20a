/*
 * Pile charging mode as an int value: -1 unknown, 0 quick, 1 slow. getStringValue turns -1 into
 * "-1".
 */
package com.torlafen.app.globe;

/**桩模式*/
public enum PilePatternEnum {
    Unknow(-1
    ),
    QUICK(0),//快充
    SLOW(1);//慢充

    private int value;

    private PilePatternEnum(int type) {
        this.value = type;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }
}

/*
 * Recharge states coded -1 to 2 with labels, from cancelled through created and confirming to
 * success. Each code is one less than the constant's ordinal; for example, RechargeCreate has code
 * 0 and ordinal 1.
 */
package com.torlafen.app.globe;

/**充值状态*/
public enum RechargeStatusEnum {

    Cancel(-1,"取消"),
    RechargeCreate(0,"创建"),
    Recharging(1,"付款确认中"),
    RechargeSuccess(2,"充值成功");

    private int code;
    private String name;

    private RechargeStatusEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }
    public String getCodeStr() {
        return String.valueOf(code);
    }

    public String getName() {
        return name;
    }


}

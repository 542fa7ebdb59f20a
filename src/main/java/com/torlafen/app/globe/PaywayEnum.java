/*
 * Payment methods with integer codes 0 to 6 and a fallback Unknow at 99, each with a display
 * label. Unknow's code is 99 but its ordinal is 7, so rely on getCode or getCodeStr rather than
 * ordinal().
 */
package com.torlafen.app.globe;

/**支付方式*/
public enum PaywayEnum {

    ZhiFuBao(0 ,"支付宝"),
    ZhiFuBao1(1 ,"支付宝手机网页支付"),
    ZhiFuBao2(2 ,"支付宝PC网页支付"),
    WeiXin(3 ,"微信"),
    WeiXin1(4 ,"微信公众账号支付"),
    WeiXin2(5 ,"微信公众账号扫码支付"),
    Balance(6 ,"余额"),
    Unknow(99 ,"未知");

    private int code;
    private String name;

    private PaywayEnum(int code, String name) {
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

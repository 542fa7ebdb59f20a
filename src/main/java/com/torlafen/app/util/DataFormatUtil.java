/*
 * Parses strings into an AppStr2Int result holder and rounds doubles half-up to a given number of
 * decimal places, returning either a double or its text.
 */
package com.torlafen.app.util;

import android.text.TextUtils;

import com.torlafen.app.business.dataslave.AppStr2Int;

import java.math.BigDecimal;

public class DataFormatUtil {

    public final static String TAG = DataFormatUtil.class.getSimpleName();

    /**
     * 将字符串转成整型，并根据合法性设置对象的状态
     *
     * @param source 字符串
     * @return 对象
     */
    public static AppStr2Int String2IntTrans(String source) {
        AppStr2Int str2IntTrans = new AppStr2Int(source);

        // Null or empty input skips parsing, so setSuccess is never called for it.
        if (!TextUtils.isEmpty(source)) {

            try {
                int i = Integer.parseInt(source);
                str2IntTrans.setSuccess(true);
                str2IntTrans.setIntResult(i);
            } catch (NumberFormatException e) {
                str2IntTrans.setSuccess(false);
                DLog.e(TAG, e.getMessage());
            }
        }
        return str2IntTrans;
    }

    public static double calcMoneyDoublePoint(int bit, double money) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly below
        // 2.675, rounds to 2.67 at two places, not 2.68.
        BigDecimal b = new BigDecimal(money);
        return b.setScale(bit, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 数字保留 bit 位小数点
     *
     * @param bit
     * @param money
     * @return
     */
    public static String calcMoneyPoint(int bit, double money) {
        String result;
        // Zero bypasses BigDecimal and returns a built string, so bit 2 gives "0.00".
        if (money == 0) {
            return cacleDefaultString(bit);
        }
        try {
            BigDecimal b = new BigDecimal(money);
            result = b.setScale(bit, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = String.valueOf(money);
        }
        return result;
    }

    /**
     * Builds "0." followed by bit zeros; bit 0 yields "0.", bit 3 yields "0.000".
     */
    private static String cacleDefaultString(int bit) {
        char[] chars = new char[bit + 2];
        chars[0] = 0x30;
        chars[1] = 0x2e;
        for (int x = 2; x < chars.length; x++) {
            chars[x] = 0x30;
        }

        return new String(chars);
    }

}

package com.selmevia.xianlaizhuan.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /** a mainland mobile number: 11 digits, 1 then 3-9 */
    public static boolean isMobileNum(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /** two decimals, rounded half up: 0.125 gives "0.13" */
    public static String getDecimal(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}

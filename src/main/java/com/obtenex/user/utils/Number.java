/*
 * Turns a number string into its integer part: "12.9" gives "12", while null, blank or non-numeric
 * input gives "0".
 */
package com.obtenex.user.utils;

import java.math.BigDecimal;

/**
 * 数字格式化：整数字符串，如 "12.00" → "12"；空值或非数字 → "0"。
 * 结果可直接 Integer.parseInt。
 */
public class Number {

    public static String format(String number) {
        try {
            return new BigDecimal(number.trim()).intValue() + "";
        } catch (Exception e) {
            return "0";
        }
    }
}

/*
 * Rounds a price string half up to two decimals, so "36.805" gives "36.81"; any parse failure,
 * null included, gives "0.00".
 */
package com.obtenex.user.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 价格格式化：保留两位小数，如 "36.8" → "36.80"；空值或非数字 → "0.00"。
 * 结果不带分组符号，可直接 Double.parseDouble。
 */
public class Price {

    public static String format(String price) {
        try {
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }
}

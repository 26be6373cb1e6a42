/*
 * Callback that receives one chosen entry as a map of string keys to string values.
 */
package com.obtenex.user.listener;

import java.util.Map;

/**
 * 选择优惠券
 */
public interface OnGoodCouponsListener {

    void onGoodCoupons(Map<String, String> map);
}

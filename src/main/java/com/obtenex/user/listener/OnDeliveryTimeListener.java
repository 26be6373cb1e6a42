/*
 * Callback that receives one chosen time as a plain string.
 */
package com.obtenex.user.listener;

/**
 * 选择配送时间
 */
public interface OnDeliveryTimeListener {

    void onDeliveryTime(String time);
}

/*
 * Callback pair: one method receives the typed amount as a string, the other receives the id of
 * the chosen option.
 */
package com.obtenex.user.listener;

public interface OnRechargeListener {

    /**
     * 输入充值的金额
     */
    void onRechargePrice(String price);

    /**
     * 选择充值方式
     */
    void onRechargeType(int id);
}

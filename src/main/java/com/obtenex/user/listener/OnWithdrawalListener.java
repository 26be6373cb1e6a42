/*
 * Callback that receives one chosen entry as a map of string keys to string values.
 */
package com.obtenex.user.listener;

import java.util.Map;

public interface OnWithdrawalListener {

    /**
     * 选择提现方式
     */
    void onWithdrawalWay(Map<String, String> map);
}

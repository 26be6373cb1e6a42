/*
 * Callback that receives one chosen entry as a map of string keys to string values.
 */
package com.obtenex.user.listener;

import java.util.Map;

/**
 * 选择银行卡
 */
public interface OnBankCheckListener {

    void onBankCheck(Map<String, String> map);
}

/*
 * Callback that receives one chosen entry as a map of string keys to string values.
 */
package com.obtenex.user.listener;

import java.util.Map;

/**
 * 退货原因列表
 */
public interface OnReturnReasonListener {

    void onReturnReason(Map<String, String> map);
}

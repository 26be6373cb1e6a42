/*
 * Callback that receives one chosen entry as a map of string keys to string values.
 */
package com.obtenex.user.listener;

import java.util.Map;

/**
 * 建议反馈类型
 */
public interface OnAdviceTypeSelectListener {

    void onAdviceTypeSelect(Map<String, String> map);
}

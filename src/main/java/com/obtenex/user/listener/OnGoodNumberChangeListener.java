/*
 * Callback that receives the changed list of string maps and the index of the changed entry.
 */
package com.obtenex.user.listener;

import java.util.List;
import java.util.Map;

/**
 * 商品数量变化
 */
public interface OnGoodNumberChangeListener {

    void onGoodNumberChange(List<Map<String, String>> list, int position);
}

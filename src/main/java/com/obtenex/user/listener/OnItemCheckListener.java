/*
 * Callback that receives the list of string maps and the index of the checked entry.
 */
package com.obtenex.user.listener;

import java.util.List;
import java.util.Map;

public interface OnItemCheckListener {

    /**
     * 子条目选中监听
     */
    void onItemCheck(List<Map<String, String>> list_good, int position);

}

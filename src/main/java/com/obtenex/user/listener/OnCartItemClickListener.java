/*
 * Callback that reports a checkbox change in a list together with its row index, its group index
 * and the list it came from.
 */
package com.obtenex.user.listener;

import java.util.List;
import java.util.Map;

public interface OnCartItemClickListener {

    /**
     * 单选选中监听
     */
    void onCartItemChecked(boolean isChecked, int position, int storePosition,
                           List<Map<String, String>> list_cart_temp);
}

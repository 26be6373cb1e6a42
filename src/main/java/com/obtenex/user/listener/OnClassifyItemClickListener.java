/*
 * Callback that receives the whole list of string maps and the index of the clicked entry.
 */
package com.obtenex.user.listener;

import java.util.List;
import java.util.Map;

/**
 * 商品分类
 */
public interface OnClassifyItemClickListener {

    void onClassifyItemClick(List<Map<String, String>> list_temp, int position);
}

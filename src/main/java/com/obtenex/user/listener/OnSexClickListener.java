/*
 * Callback that receives the chosen value as a plain string.
 */
package com.obtenex.user.listener;

/**
 * 选择性别
 */
public interface OnSexClickListener {

    void onSexClick(String sex);
}

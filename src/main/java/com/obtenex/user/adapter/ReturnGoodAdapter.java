package com.obtenex.user.adapter;

import com.obtenex.user.app.BaseAty;

/**
 * Lists the goods of the order an after-sale screen is about: the order's goods_msg rows, passed
 * on from screen to screen as the "list" extra. Display only, with the rows of the order detail.
 */
public class ReturnGoodAdapter extends OrderDetailAdapter {

    public ReturnGoodAdapter(BaseAty aty) {
        super(aty);
    }
}

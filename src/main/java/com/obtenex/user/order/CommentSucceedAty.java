/*
 * Confirmation page shown after a review is submitted; the back icon and the finish button both
 * just close it.
 */
package com.obtenex.user.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;

/**
 * 评价成功
 */
public class CommentSucceedAty extends BaseAty {

    @ViewInject(value = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(value = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(value = R.id.iv_menu)
    private ImageView iv_menu;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_comment_succeed;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("评价成功");
    }

    /**
     * Both ids call finish; CommentAty has already finished itself before opening this page.
     */
    @OnClick(value = { R.id.iv_back, R.id.tv_finish })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:
                finish();
                break;
        }
    }
}

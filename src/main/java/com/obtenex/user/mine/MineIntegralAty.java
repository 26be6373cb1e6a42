/*
 * Shows the score string passed in the "score" extra under a fixed title, and tv_detail opens the
 * score detail screen; no request is sent from here.
 */
package com.obtenex.user.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;

/**
 * 我的积分
 **/
public class MineIntegralAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_integral)
    private TextView  tv_integral;
    @ViewInject(R.id.tv_detail)
    private TextView tv_detail;

    @Override
    protected void onPrepare() {
        super.onPrepare();

        setStatusBarColor(R.color.color_white);

        tv_title.setText("我的云豆");

        // getStringExtra gives null when the extra is missing, so the figure shows only when the
        // starter passes "score", as MineFgt does.
        tv_integral.setText(getIntent().getStringExtra("score"));

    }

    @OnClick({R.id.iv_back, R.id.tv_detail})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_detail:
                startActivity(IntegralDetailAty.class, null);
                break;
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_integral;
    }
}

/*
 * Shows the withdrawal-success screen, whose back and finish buttons both close it and whose menu
 * icon opens CommonProblemsAty.
 */
package com.obtenex.user.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;

public class WithdrawalSucceedAty extends BaseAty
{

    @ViewInject (R.id.iv_back)
    private          ImageView iv_back;

    @ViewInject (R.id.iv_menu)
    private ImageView iv_menu;

    @ViewInject (R.id.tv_title)
    private TextView  tv_title;



    @Override
    protected int setContentLayoutById()
    {
        return R.layout.aty_withdrawal_succeed;
    }



    @Override
    protected void onPrepare()
    {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("提现成功");
    }



    @OnClick ({R.id.iv_back, R.id.iv_menu, R.id.btn_finish})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_menu:
                startActivity(CommonProblemsAty.class, null);
                break;

            // Finish does the same as back; WithdrawalAty closed itself before opening this
            // screen, so closing returns to the screen beneath that one.
            case R.id.btn_finish:
                finish();
                break;
        }
    }

}

/*
 * Runs the withdrawal screen: it shows the wallet balance passed in the Intent, loads the user's
 * bank cards through Wallet, lets the user pick one and enter an amount, and submits the
 * withdrawal. Replies to both requests arrive in onHttpSucceed, which tells them apart by URL. A
 * bank-list reply preselects the first card, and a successful withdrawal opens
 * WithdrawalSucceedAty and closes this screen. The fields list, bank_id and isClick carry state
 * between the click handler and these replies, so the chosen card is kept until submit.
 */
package com.obtenex.user.wallet;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.utils.SoftKeyboard;
import com.obtenex.user.R;
import com.obtenex.user.api.Wallet;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.listener.OnWithdrawalListener;
import com.obtenex.user.utils.MengYunDialog;
import com.obtenex.user.utils.PointUtils;
import com.obtenex.user.utils.Price;

import java.util.List;
import java.util.Map;

public class WithdrawalAty extends BaseAty implements OnWithdrawalListener
{

    @ViewInject (R.id.iv_back)
    private          ImageView iv_back;

    @ViewInject (R.id.tv_title)
    private TextView  tv_title;

    @ViewInject (R.id.tv_balance)
    private TextView  tv_balance;

    @ViewInject (R.id.tv_way)
    private TextView  tv_way;

    @ViewInject (R.id.et_price)
    private EditText et_price;

    @ViewInject (R.id.tv_all)
    private TextView  tv_all;

    /**
     * False until the first onResume has run, so the bank list is reloaded only on later resumes
     * and not when the screen first appears.
     */
    private boolean isOnResume;

    private String  all_balance;
    private String  recharge_money;
    private String  balance;
    private Wallet  wallet;

    /**
     * Id of the chosen card; empty until a bank-list reply or a pick in the dialog sets it, and
     * submit is refused while it is empty.
     */
    private String bank_id;
    //点击的时候
    private boolean isClick;

    /**
     * Bank cards from the last bank-list reply, each map marked with isCheck; while it is null,
     * tapping the way row requests the list instead of opening the dialog.
     */
    private List<Map<String, String>> list;



    @Override
    protected int setContentLayoutById()
    {
        return R.layout.aty_withdrawal;
    }



    @Override
    protected void onPrepare()
    {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("提现");

        wallet = new Wallet();
        all_balance = getIntent().getStringExtra("all_balance");
        recharge_money = getIntent().getStringExtra("recharge_money");
        balance = getIntent().getStringExtra("balance");
        tv_balance.setText("钱包余额 " + all_balance + ",");

        PointUtils.setPoint(et_price);
    }



    @OnClick ({R.id.iv_back, R.id.iv_menu, R.id.tv_way, R.id.tv_all, R.id.btn_submit})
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

            case R.id.tv_way:
                if (list != null)
                {
                    MengYunDialog.showWithdrawal(this, list, this);
                }
                else
                {
                    isClick = true;
                    wallet.bankList(this);
                }
                break;

            case R.id.tv_all:
                et_price.setText(all_balance);
                break;

            case R.id.btn_submit:
                SoftKeyboard.with(this).hide(WithdrawalAty.this, et_price);
                // Checks run in order: a card must be chosen, then the amount must be non-empty
                // and above zero, and only then is the loading dialog shown and the request sent.
                if (TextUtils.isEmpty(bank_id))
                {
                    showToast("请选择提现方式");
                    return;
                }

                String price = et_price.getText().toString();

                if (TextUtils.isEmpty(price))
                {
                    showToast("提现金额错误");
                    return;
                }

                // Amounts with a dot are parsed as double, others as a whole number, so both "0.00"
                // and "0" are rejected; what is no number formats to "0.00".
                if (price.contains(".") && Double.parseDouble(Price.format(price)) <= 0)
                {
                    showToast("提现金额错误");
                    return;
                }

                if (!price.contains(".") && Double.parseDouble(Price.format(price)) <= 0)
                {
                    showToast("提现金额错误");
                    return;
                }

                showLoadingDialog(LoadingMode.DIALOG);
                wallet.withdraw(bank_id, price, WithdrawalAty.this);
                break;
        }
    }



    @Override
    public void onWithdrawalWay(Map<String, String> map)
    {
        String bank_num = map.get("bank_num");
        // Shows the bank name with the last four characters of bank_num, e.g. a number ending in
        // 6789 shows as name(6789); bank_num needs at least four characters or substring throws.
        tv_way.setText(map.get("bank_name") + "(" + bank_num.substring(bank_num.length() - 4, bank_num.length()) + ")");
        bank_id = map.get("bank_id");
    }



    @Override
    protected void onResume()
    {
        super.onResume();

        // Reloads the cards when the user comes back to this screen, with isClick cleared so the
        // reload refreshes the way row without opening the dialog.
        if (isOnResume)
        {
            isClick = false;
            wallet.bankList(WithdrawalAty.this);
        }

        isOnResume = true;
    }



    @Override
    public void onHttpRequest()
    {
        super.onHttpRequest();

        // Clears isClick so this load fills the way row without opening the dialog.
        isClick = false;
        showLoadingDialog(LoadingMode.DIALOG);
        wallet.bankList(WithdrawalAty.this);
    }



    @Override
    public void onHttpSucceed(HttpResponse value)
    {
        super.onHttpSucceed(value);

        Body body = JsonParser.parseJSONObject(Body.class, value.body());
        if (body.getCode().equals("1"))
        {
            if (value.url().contains("bankList"))
            {
                list = JsonParser.parseJSONArray(body.getData());

                // Marks only the first card as checked (isCheck "1"), matching the card that
                // bank_id is set to just below.
                for (int i = 0; i < ListUtils.getSize(list); i++)
                {
                    list.get(i).put("isCheck", i == 0 ? "1" : "0");
                }

                if (ListUtils.getSize(list) != 0)
                {
                    bank_id = list.get(0).get("bank_id");
                    String bank_num = list.get(0).get("bank_num");
                    tv_way.setText(list.get(0).get("bank_name") + "(" + bank_num.substring(bank_num.length() - 4, bank_num.length()) + ")");
                }

                // Opens the picker only when this reply answers a tap on the way row; otherwise
                // the reply just refreshes the list and the preselection.
                if (isClick) MengYunDialog.showWithdrawal(WithdrawalAty.this, list, WithdrawalAty.this);
                isClick = false;
            }

            if (value.url().contains("withdraw"))
            {
                startActivity(WithdrawalSucceedAty.class, null);
                finish();
            }
        }
        else
        {
            showToast(body.getMessage());
        }
    }
}

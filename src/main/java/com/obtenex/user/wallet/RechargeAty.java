/*
 * Lets the user pick or type a recharge amount and choose a payment method, then pays through
 * Alipay or WeChat Pay. Submit sends the amount to Wallet.recharge, whose reply gives an order
 * number sn, and payType decides whether Pay exchanges sn for Alipay or WeChat parameters. The
 * Alipay callback, or a finish broadcast for WeChat, then asks findPayResult for the final status,
 * which is shown as a toast. The amount tiles and the text field stay in step through isClickItem
 * and a TextWatcher, and the WeChat receiver is registered in onPrepare and unregistered in
 * onDestroy.
 */
package com.obtenex.user.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.pay.alipay.AliPay;
import com.android.pay.alipay.AliPayListener;
import com.android.pay.wxpay.WxPay;
import com.android.view.MeasureGridView;
import com.android.view.MeasureListView;
import com.obtenex.user.R;
import com.obtenex.user.adapter.RechargeMoneyAdapter;
import com.obtenex.user.adapter.RechargePayAdapter;
import com.obtenex.user.api.Pay;
import com.obtenex.user.api.Wallet;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.listener.OnRechargeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：充值
 */
public class RechargeAty extends BaseAty implements OnRechargeListener {

    /**
     * Maximum digits kept after the decimal point; onTextChanged cuts anything longer, so 12.345
     * becomes 12.34.
     */
    private static final int DECIMAL_DIGITS = 2;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.mgv_price)
    private MeasureGridView mgv_price;

    @ViewInject(R.id.et_money)
    private EditText et_money;

    @ViewInject(R.id.mlv_way)
    private MeasureListView mlv_way;

    /**
     * moneyNames and moneys are parallel by index: one is the tile label, the other the matching
     * amount text. afterTextChanged matches against moneys, so both arrays must keep the same
     * order and length.
     */
    private String[] moneyNames = new String[]{"30元", "50元", "100元", "200元", "300元", "500元"};
    private String[] moneys = new String[]{"30", "50", "100", "200", "300", "500"};
    private String[] names = new String[]{"支付宝支付", "微信支付"};
    /**
     * Row maps for the two adapters, each holding a name and an isCheck flag of "1" or "0".
     */
    private List<Map<String, String>> rechargeList, payList;
    private RechargeMoneyAdapter moneyAdapter;
    private RechargePayAdapter payAdapter;
    private Pay pay;
    private Wallet wallet;
    /**
     * Order number from the recharge reply, reused by findPayResult after either payment path
     * ends, so it must be set before any payment starts.
     */
    private String sn;
    /**
     * True only while a tile click is writing the amount, so afterTextChanged leaves the tiles
     * alone for that one change; it is cleared after every change.
     */
    private boolean isClickItem;
    /**
     * In onHttpSucceed 9 selects Alipay and 10 selects WeChat; starting at 9 matches the first pay
     * row, Alipay, being checked.
     */
    private int payType = 9;
    private WXPayReceiver receiver;

    @OnClick({R.id.iv_back, R.id.btn_submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_submit:
                String money = et_money.getText().toString();
                showLoadingDialog(LoadingMode.DIALOG);
                // The field text is sent as typed, and an error code in the reply only produces a
                // toast in onHttpSucceed.
                wallet.recharge(money, this);
                break;

        }
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("充值");

        // Registered once here and removed in onDestroy, so the finish broadcast is caught for as
        // long as this screen exists.
        addWXPayReceiver();

        rechargeList = new ArrayList<>();
        for (int i = 0; i < moneyNames.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", moneyNames[i]);
            // The first tile, 30元, starts checked to match the 30 written into et_money just
            // below.
            map.put("isCheck", i == 0 ? "1" : "0");
            rechargeList.add(map);
        }
        // Set before the TextWatcher is attached, so this starting text does not run
        // afterTextChanged.
        et_money.setText("30");

        moneyAdapter = new RechargeMoneyAdapter(this, this);
        mgv_price.setAdapter(moneyAdapter);
        moneyAdapter.notifyDataSetChanged(rechargeList);

        payList = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", names[i]);
            // The first method, Alipay, starts checked to match payType's starting value of 9.
            map.put("isCheck", i == 0 ? "1" : "0");
            payList.add(map);
        }

        payAdapter = new RechargePayAdapter(this, this);
        mlv_way.setAdapter(payAdapter);
        payAdapter.notifyDataSetChanged(payList);

        pay = new Pay();
        wallet = new Wallet();

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // For 1.234 the dot is at index 1 and 5 - 1 - 1 = 3 > 2, so the text becomes
                    // subSequence(0, 4) = 1.23 with the cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                        // setText runs this watcher again on the shortened text, which needs no
                        // more trimming, so the nesting stops after one round.
                        et_money.setText(s);
                        et_money.setSelection(s.length());
                    }
                }
                // A lone dot becomes "0." with the cursor placed after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_money.setText(s);
                    et_money.setSelection(2);
                }

                // A leading zero followed by anything but a dot is cut back to "0", so 05 becomes
                // 0 while 0.5 stays.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_money.setText(s.subSequence(0, 1));
                        et_money.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Finds which preset, if any, equals the text exactly: 100 gives position 2, while
                // 100.0 or 150 match nothing and leave isAllUnCheck true.
                String nowPrice = s.toString();
                int position = 0;
                boolean isAllUnCheck = true;
                for (int i = 0; i < moneys.length; i++) {
                    boolean isNow = nowPrice.equals(moneys[i]);
                    if (isNow) {
                        position = i;
                    }
                    isAllUnCheck &= !isNow;
                }
                Log.i("RRL", getClass().getSimpleName() + "[afterTextChanged]------->nowPrice:" + nowPrice + ",position:" + position);
                // Typed text updates which tile is checked, but a change made by onRechargePrice
                // leaves the tiles as they are.
                if (!isClickItem) {
                    if (isAllUnCheck) {
                        moneyAdapter.setAllUnCheck();
                    } else {
                        moneyAdapter.setCheck(position);
                    }
                }
                isClickItem = false;
            }
        });
    }

    @Override
    public void onRechargePrice(String price) {
        // Set before setText because setText runs the watcher at once, and afterTextChanged reads
        // the flag and then clears it.
        isClickItem = true;
        et_money.setText(price);
    }

    @Override
    public void onRechargeType(int type) {
        // Only stored here and read when the recharge reply arrives, so a change made after submit
        // but before that reply still changes the payment path.
        payType = type;
    }

    private boolean isOnResume;
    private int count = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only sets isOnResume; every later resume, such as coming back from a
        // payment app, increments count.
        if (isOnResume) {
            count++;
        }
        isOnResume = true;
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1")) {
            // URL substring match; this branch requests getAlipayParam or getWXParam, whose
            // replies come back here and are caught by the checks below.
            if (response.url().contains("recharge")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                sn = map.get("sn");

                // A payType other than 9 or 10 matches no case, so no payment starts.
                switch (payType) {
                    case 9:
                        //支付宝
                        pay.getAlipayParam(sn, "1", this);
                        break;

                    case 10:
                        //微信
                        pay.getWXParam(sn, "1", this);
                        break;
                }
            }

            if (response.url().contains("getAlipayParam")) {
                count = 0;
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                String pay_string = map.get("pay_string");

                AliPay.Builder builder = new AliPay.Builder(this);
                builder.orderInfo(pay_string);
                builder.listener(new AliPayListener() {

                    @Override
                    public void aliPaySuccess(String resultInfo, String resultStatus, String memo) {
                        // Success and failure both ask the server, so the toast reflects the
                        // server's status rather than the SDK result.
                        pay.findPayResult(sn, "1", RechargeAty.this);
                    }

                    @Override
                    public void aliPayFail(String resultInfo, String resultStatus, String memo) {
                        pay.findPayResult(sn, "1", RechargeAty.this);
                    }

                    @Override
                    public void aliPaying(String resultInfo, String resultStatus, String memo) {

                    }
                });
                builder.version(AliPay.VERSION_NEW);
                builder.loading(true);
                builder.build().pay();
            }

            if (response.url().contains("getWXParam")) {
                // count is set to 1 for WeChat, just as the Alipay branch sets it to 0, before the
                // payment app opens.
                count = 1;
                Map<String, String> param = JsonParser.parseJSONObject(body.getData());
                String payKey = param.get("sign");
                String appId = param.get("appid");
                String nonceStr = param.get("nonce_str");
                String packageCode = param.get("package");
                String packageValue = param.get("package_value");
                String timeStamp = param.get("time_stamp");
                String prepayId = param.get("prepay_id");
                String partnerId = param.get("mch_id");

                WxPay.Builder builder = new WxPay.Builder(this);
                builder.sign(payKey);
                builder.appId(appId);
                builder.nonceStr(nonceStr);
                builder.packageValue(packageValue);
                builder.timeStamp(timeStamp);
                builder.prepayId(prepayId);
                builder.partnerId(partnerId);
                builder.extData(getResources().getString(R.string.app_name) + "充值");
                builder.build().pay();
            }

            if (response.url().contains("findPayResult")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                String status = map.get("status");
                // Only status "1" counts as success. Any other value is reported as failure.
                showToast("1".equals(status) ? "支付成功" : "支付失败");
            }
        } else {
            showToast(body.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onPrepare never ran, because onPrepare always creates the receiver through
        // addWXPayReceiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_recharge;
    }

    private class WXPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to ACTION_PAY_FINISH, and the outcome shown comes from the findPayResult
            // reply whatever PAY_RESULT holds.
            if (intent.getAction().equals("ACTION_PAY_FINISH")) {
                intent.getIntExtra("PAY_RESULT", -1);
                pay.findPayResult(sn, "1", RechargeAty.this);
            }
        }
    }

    private void addWXPayReceiver() {
        // This guard stops repeated calls from registering a second receiver.
        if (receiver == null) {
            receiver = new WXPayReceiver();
            IntentFilter filter = new IntentFilter("ACTION_PAY_FINISH");
            registerReceiver(receiver, filter);
        }
    }
}

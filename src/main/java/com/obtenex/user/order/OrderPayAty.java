/*
 * Pays for an existing order. onPrepare reads order_id, order_type and good_type, sets payType
 * from the order type, builds three payment rows with the wallet checked, and registers a receiver
 * for the WeChat finish broadcast. onHttpRequest loads the order detail, which fills in the
 * address, goods, fees and the order serial sn. The pay button calls pay(). Depending on the
 * checked row, pay() calls the balance API for that kind of order or asks Pay for Alipay or WeChat
 * parameters. The SDK result (Alipay callback or ACTION_PAY_FINISH broadcast) leads to
 * findPayResult, and status "1" there opens PaySucceedAty. showSumPrice recomputes the total when
 * the points box or a goods quantity changes.
 */
package com.obtenex.user.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.pay.alipay.AliPay;
import com.android.pay.alipay.AliPayListener;
import com.android.pay.wxpay.WxPay;
import com.android.utils.DataStorage;
import com.android.view.MeasureListView;
import com.obtenex.user.R;
import com.obtenex.user.adapter.OrderGoodAdapter;
import com.obtenex.user.adapter.ScanPayAdapter;
import com.obtenex.user.api.Group;
import com.obtenex.user.api.Order;
import com.obtenex.user.api.Pay;
import com.obtenex.user.api.Spike;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.good.PaySucceedAty;
import com.obtenex.user.listener.OnDeliveryTimeListener;
import com.obtenex.user.listener.OnGoodNumberChangeListener;
import com.obtenex.user.utils.Number;
import com.obtenex.user.utils.Phone;
import com.obtenex.user.utils.Price;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单支付
 */
public class OrderPayAty extends BaseAty implements OnDeliveryTimeListener, CompoundButton.OnCheckedChangeListener, OnGoodNumberChangeListener {

    @ViewInject(R.id.rl_address)
    private RelativeLayout rl_address;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;
    @ViewInject(R.id.tv_deliver_time)
    private TextView tv_deliver_time;
    @ViewInject(R.id.mvl_good)
    private MeasureListView mvl_good;
    @ViewInject(R.id.tv_distribution_price)
    private TextView tv_distribution_price;
    @ViewInject(R.id.tv_coupons_price)
    private TextView tv_coupons_price;
    @ViewInject(R.id.tv_integral_price)
    private TextView tv_integral_price;
    @ViewInject(R.id.tv_sum_price)
    private TextView tv_sum_price;
    @ViewInject(R.id.tv_name_tel)
    private TextView tv_name_tel;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.lv_way)
    private MeasureListView lv_way;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_empty_address)
    private TextView tv_empty_address;
    @ViewInject(R.id.cb_integral)
    private CheckBox cb_integral;
    @ViewInject(R.id.tv_integral_num)
    private TextView tv_integral_num;
    @ViewInject(R.id.ll_deliver_time)
    private LinearLayout ll_deliver_time;
    @ViewInject(R.id.v_coupons_line)
    private View v_coupons_line;
    @ViewInject(R.id.ll_coupons)
    private LinearLayout ll_coupons;

    /**
     * Payment-method rows; checkPosition returns the checked index in names order (0 wallet, 1
     * Alipay, 2 WeChat), which pay() switches on.
     */
    private ScanPayAdapter adapter;
    private OrderGoodAdapter goodAdapter;
    private List<Map<String, String>> goodList;
    private List<Map<String, String>> payList;
    private Order order;
    private Group group;
    private Spike spike;
    private Pay pay;
    private String order_id;
    /**
     * The order of these names fixes the indexes that pay() relies on.
     */
    private String[] names = {"钱包支付", "支付宝支付", "微信支付"};
    /**
     * Money covered by the points in use, computed as points / 100.
     */
    private double scorePrice = 0.0; // 积分转换成的金额
    private String address_id;
    private String merchant_id;

    private String is_need_pay;
    private int orderType;
    private String condition;
    private String cou_value;
    private String score;
    private String use_score;
    /**
     * Order serial, set from order_sn in orderInfo or from sn in the add*Order responses; it is
     * the id passed to every payment and result call.
     */
    private String sn;
    /**
     * Set once by chargePayType and sent with every Pay request.
     */
    private String payType;
    private String need_max_user_score; // 抵扣全部金额所需的积分
    private String delivery_fee; // 配送费
    /**
     * True from the pay button press until a findPayResult response arrives.
     */
    private boolean isClickPay;
    private boolean isOnResume;
    /**
     * Set to 0 by a coupon result and by Alipay parameters, set to 1 by WeChat parameters, and
     * raised by each resume after the first.
     */
    private int count = 0;
    private WXPayReceiver receiver;
    private int goodType;
    private String m_cou_id; // 优惠券id

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("订单支付");
        setStatusBarColor(R.color.color_white);
        addWXPayReceiver();
        order_id = getIntent().getStringExtra("order_id");
        orderType = getIntent().getIntExtra("order_type", 0); // 订单类型
        // A missing extra gives 6; the value is only handed to OrderGoodAdapter.
        goodType = getIntent().getIntExtra("good_type", 6); // 跳转逻辑
        // Must run before any payment call, since payType is sent with each one.
        chargePayType(orderType);
        /*
         * 初始化商品列表
         */
        goodList = new ArrayList<>();
        goodAdapter = new OrderGoodAdapter(this, false, goodType, this);
        mvl_good.setAdapter(goodAdapter);
        // The goods list starts empty until orderInfo replaces it.
        goodAdapter.notifyDataSetChanged(goodList);

        /*
         * 初始化付款方式
         */
        payList = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", names[i]);
            // Row 0 (wallet) starts checked, so pay() takes the balance branch unless the user
            // picks another row.
            if (i == 0) {
                map.put("isCheck", "1");
            } else {
                map.put("isCheck", "0");
            }
            payList.add(map);
        }
        adapter = new ScanPayAdapter(this);
        lv_way.setAdapter(adapter);
        adapter.notifyDataSetChanged(payList);
        order = new Order();
        // Read from DataStorage, with "" when nothing is stored.
        merchant_id = DataStorage.with(this).getString("merchant_id", "");
        cb_integral.setOnCheckedChangeListener(this);
        pay = new Pay();
        spike = new Spike();
        group = new Group();
    }

    @OnClick({R.id.iv_back, R.id.rl_deliver_time, R.id.rl_address, R.id.rl_coupons, R.id.rl_integral, R.id.btn_bug})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            /*
             * 支付
             */
            case R.id.btn_bug:
                showLoadingDialog(LoadingMode.DIALOG);
                isClickPay = true;
                // sn comes from the order detail. is_need_pay is set only by an add*Order
                // response, so after orderInfo alone it is null and pay() goes to the checked
                // method.
                pay(sn, is_need_pay);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnResume) {
            count = count + 1;
            if (isClickPay && count == 2 && !TextUtils.isEmpty(sn)) {

            }
        }
        isOnResume = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * 选择优惠券回调
         */
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            count = 0;
            m_cou_id = data.getStringExtra("m_cou_id");
            cou_value = data.getStringExtra("cou_value"); // 减少多少
            condition = data.getStringExtra("condition"); // 满多少
            /*
             * 满多少，可以实现减少多少优惠
             */
            tv_coupons_price.setText("满" + condition + "减" + cou_value);
            // With no coupon value the label says none is usable. Otherwise the points box is
            // unchecked, because showSumPrice applies either the coupon or points, never both;
            // unchecking only triggers showSumPrice if the box was checked.
            if (TextUtils.isEmpty(cou_value)) {
                tv_coupons_price.setText("无可用优惠劵");
            } else {
                cb_integral.setChecked(false);
            }
        }
    }

    @Override
    public void onDeliveryTime(String time) {
        tv_deliver_time.setText(time);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        Log.i("RRL", getClass().getSimpleName() + " [onHttpRequest] ---->orderType:" + orderType);
        showLoadingDialog(LoadingMode.DIALOG);
        // Types 0 and 1 are both goods orders, paid through Order as pay() does.
        if (orderType == 0 || orderType == 1) {
            order.orderInfo(order_id, this);
        }
        if (orderType == 2) {
            spike.orderInfo(order_id, this);
        }
        if (orderType == 3) {
            group.orderInfo(order_id, this);
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1")) {
            if (response.url().contains("orderInfo")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                /*
                 *设置默认地址
                 */
                Map<String, String> addressMap = JsonParser.parseJSONObject(map.get("address_msg"));
                address_id = addressMap.get("address_id");
                String name = addressMap.get("name");
                String tel = addressMap.get("mobile");
                String address = addressMap.get("address_area");
                String address1 = addressMap.get("address_detail");
                String lng = addressMap.get("lng");
                String lat = addressMap.get("lat");
                tv_name_tel.setText(name + "     " + Phone.secureValue(tel));
                tv_address.setText(address + address1);
                sn = map.get("order_sn");
                String time = map.get("ask_delivery_time");
                tv_deliver_time.setText(time);
                // Spike and group orders have no delivery time, so that row is hidden.
                if (orderType == 2 || orderType == 3) {
                    ll_deliver_time.setVisibility(View.GONE);
                }
                goodList = JsonParser.parseJSONArray(map.get("goods_msg"));
                goodAdapter.notifyDataSetChanged(goodList);
                // Kept for showSumPrice, which adds it to the goods total.
                delivery_fee = map.get("delivery_fee");
                tv_distribution_price.setText("¥ " + Price.format(delivery_fee));
                // These amounts come straight from the server; showSumPrice overwrites the total
                // and the points and coupon labels when the user changes points or quantities.
                tv_coupons_price.setText("- ¥ " + Price.format(map.get("cou_value")));
                tv_integral_price.setText("- ¥ " + Price.format(map.get("use_score_money")));
                tv_sum_price.setText("¥" + Price.format(map.get("order_price")));
            }
            /*
             * 商品立即购买提交订单
             */
            if (response.url().contains("addDirectOrder")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                sn = map.get("sn");
                is_need_pay = map.get("is_need_pay");
                pay(sn, is_need_pay);
            }
            /*
             * 商品购物车提交订单
             */
            if (response.url().contains("addCartOrder")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                sn = map.get("sn");
                is_need_pay = map.get("is_need_pay");
                pay(sn, is_need_pay);
            }
            /*
             * 余额支付
             */
            if (response.url().contains("balancePay")) {
                // A wallet payment is not checked through findPayResult; the screen just shows the
                // message and closes.
                showToast(body.getMessage());
                finish();
            }
            /*
             * 支付宝支付
             */
            if (response.url().contains("getAlipayParam")) {
                count = 0;
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                String pay_string = map.get("pay_string");
                /*
                 * 创建支付对象
                 */
                AliPay.Builder builder = new AliPay.Builder(this);
                /*
                 * 设置支付信息
                 */
                builder.orderInfo(pay_string);
                /*
                 * 设置回调
                 */
                builder.listener(new AliPayListener() {
                    @Override
                    public void aliPaySuccess(String resultInfo, String memo, String resultStatus) {
                        // Both success and failure callbacks ask the server for the result, so the
                        // status from findPayResult decides what the user sees.
                        pay.findPayResult(sn, payType, OrderPayAty.this);
                    }

                    @Override
                    public void aliPayFail(String resultInfo, String memo, String resultStatus) {
                        pay.findPayResult(sn, payType, OrderPayAty.this);
                    }

                    @Override
                    public void aliPaying(String resultStatus, String memo, String resultInfo) {

                    }
                });
                /*
                 * 设置新版支付宝版本
                 */
                builder.version(AliPay.VERSION_NEW);
                /*
                 * 显示加载框
                 */
                builder.loading(true);
                AliPay aliPay = builder.build();
                aliPay.pay();
            }
            /*
             * 微信支付
             */
            if (response.url().contains("getWXParam")) {
                count = 1;
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                String sign = map.get("sign");
                String appId = map.get("appid");
                String nonceStr = map.get("nonce_str");
                String packageX = map.get("package");
                String packageValue = map.get("package_value");
                String timeStamp = map.get("time_stamp");
                String prepayId = map.get("prepay_id");
                String partnerId = map.get("mch_id");
                WxPay.Builder builder = new WxPay.Builder(this);
                builder.sign(sign);
                builder.appId(appId);
                builder.nonceStr(nonceStr);
                builder.packageValue(packageValue);
                builder.timeStamp(timeStamp);
                builder.prepayId(prepayId);
                builder.partnerId(partnerId);
                builder.extData(getResources().getString(R.string.app_name) + "商品购买");
                WxPay wxPay = builder.build();
                wxPay.pay();
            }
            /*
             * 查询支付结果接口
             */
            if (response.url().contains("findPayResult")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                String status = map.get("status");
                // Only status "1" counts as paid and moves to PaySucceedAty; any other status
                // shows a failure toast and stays on this screen.
                if ("1".equals(status)) {
                    showToast(ToastMode.SUCCEED, "支付成功");
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", order_id);
                    bundle.putInt("order_type", orderType);
                    startActivity(PaySucceedAty.class, bundle);
                    finish();
                } else {
                    showToast(ToastMode.FAILURE, "支付失败");
                }
                // Reset whatever the status, so the press flag only covers one attempt.
                isClickPay = false;
            }
        } else {
            showToast(body.getMessage());
        }
    }

    /**
     * The first parameter hides the order_id field; callers pass sn. An is_need_pay of "0" means
     * nothing is owed, so the result is queried at once. Any other value, including null, pays
     * with the checked method.
     */
    private void pay(String order_id, String is_need_pay) {
        showLoadingDialog(LoadingMode.DIALOG);
        if ("0".equals(is_need_pay)) {
            pay.findPayResult(order_id, payType, this);
        } else {
            switch (adapter.checkPosition()) {
                case 0:
                    /*
                     * 积分商品余额支付
                     */
                    if (orderType == 1) {
                        order.balancePay(order_id, this);
                    }
                    /*
                     * 商品余额支付
                     */
                    if (orderType == 0) {
                        order.balancePay(order_id, this);
                    }
                    /*
                     * 秒杀余额支付
                     */
                    if (orderType == 2) {
                        spike.balancePay(order_id, this);
                    }
                    /*
                     * 团购余额支付
                     */
                    if (orderType == 3) {
                        group.balancePay(order_id, this);
                    }
                    break;
            /*
             * 支付宝支付
             */
                case 1:
                    pay.getAlipayParam(order_id, payType, this);
                    break;
            /*
             * 微信支付
             */
                case 2:
                    pay.getWXParam(order_id, payType, this);
                    break;
            }
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        showSumPrice();
    }

    @Override
    public void onGoodNumberChange(List<Map<String, String>> list, int position) {
        /*
         * 计算总额
         */
        showSumPrice();
    }

    /**
     * Example: goods 50 plus delivery 5 gives 55. With points off and a coupon of condition 50,
     * value 10, the total is 45. With points on, the coupon is skipped and need = 5500. A score of
     * 3000 uses 3000, covering 30.00 and leaving 25.00. A score of 8000 uses 5500, covering 55.00
     * and leaving 0.00.
     */
    private void showSumPrice() {
        double sumPrice = 0.0;
        sumPrice = goodAdapter.totalPrice() + Double.parseDouble(Price.format(delivery_fee));
        /*
         * 选中的优惠券金额（点单优惠）
         */
        if (!cb_integral.isChecked()) {
            // The coupon is subtracted only when the sum reaches its condition.
            if (sumPrice >= Double.parseDouble(Price.format(condition))) {
                sumPrice = sumPrice - Double.parseDouble(Price.format(cou_value));
            }
        }
        if (cb_integral.isChecked()) {
            // 100 points per unit of money; the int cast truncates, so 55.555 needs 5555 points.
            need_max_user_score = "" + (int) (sumPrice * 100);
            /*
             * 所需积分与可用积分比较，取两者之间的小值
             */
            if (Integer.parseInt(Number.format(need_max_user_score)) > Integer.parseInt(Number.format(score))) {
                use_score = score;
                tv_integral_num.setText(score);
                /*
                 * 积分转换之后的最大金额
                 */
                scorePrice = Double.parseDouble(Price.format(score)) / 100;
                tv_integral_price.setText("¥" + Price.format(scorePrice + ""));
            } else {
                use_score = need_max_user_score;
                tv_integral_num.setText(need_max_user_score);
                /*
                 * 积分转换之后的最大金额
                 */
                scorePrice = Double.parseDouble(Price.format(need_max_user_score)) / 100;
                tv_integral_price.setText("¥" + Price.format(scorePrice + ""));
            }
            tv_sum_price.setText("¥ " + Price.format((sumPrice - scorePrice) + ""));
            // The coupon label is replaced because the coupon was not applied while points are in
            // use.
            tv_coupons_price.setText("不使用优惠券");
            tv_integral_num.setText(use_score);
        } else {
            // With the box unchecked no points are used, and the label shows the full available
            // score.
            use_score = "0";
            tv_integral_num.setText(score);
            tv_sum_price.setText("¥ " + Price.format(sumPrice + ""));
        }
    }

    /**
     * Types 0 and 1 both give "5", type 2 gives "7" and type 3 gives "8"; any other type leaves
     * payType unset.
     */
    private void chargePayType(int orderType) {
        /*
         * 商品支付
         */
        if (orderType == 0) {
            payType = "5";
        }
        /*
         * 积分商品支付
         */
        if (orderType == 1) {
            payType = "5";
        }
        /*
         * 秒杀支付
         */
        if (orderType == 2) {
            payType = "7";
        }

        /*
         * 团购支付
         */
        if (orderType == 3) {
            payType = "8";
        }
    }

    private void addWXPayReceiver() {
        // Registers the receiver at most once; onDestroy removes it.
        if (receiver == null) {
            receiver = new WXPayReceiver();
            IntentFilter filter = new IntentFilter("ACTION_PAY_FINISH");
            registerReceiver(receiver, filter);
        }
    }

    private class WXPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Whatever the broadcast reports, the outcome shown comes from findPayResult.
            if (intent.getAction().equals("ACTION_PAY_FINISH")) {
                int result = intent.getIntExtra("PAY_RESULT", -1);
                pay.findPayResult(sn, payType, OrderPayAty.this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when the receiver was never created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_order_pay;
    }
}

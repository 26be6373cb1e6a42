/*
 * Builds and submits an order for the goods passed in the launching intent, then takes it through
 * payment to a result screen. onPrepare reads the order type and goods, fills the goods and
 * payment-method lists and creates the API helpers. onHttpRequest loads the default address and
 * the merchant data: delivery fee, free-delivery threshold, user points and whether a coupon
 * exists. The buy button posts the order through the helper that matches orderType, and
 * onHttpSucceed routes every reply by URL substring, so an order reply leads to pay() and a
 * payment reply leads to a result query. showSumPrice recomputes the delivery fee, coupon and
 * points deductions whenever the goods, the coupon or the points box change.
 */
package com.obtenex.user.good;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.obtenex.user.address.AddressListAty;
import com.obtenex.user.api.Group;
import com.obtenex.user.api.Order;
import com.obtenex.user.api.Pay;
import com.obtenex.user.api.Spike;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.listener.OnDeliveryTimeListener;
import com.obtenex.user.listener.OnGoodNumberChangeListener;
import com.obtenex.user.utils.MengYunDialog;
import com.obtenex.user.utils.Number;
import com.obtenex.user.utils.Phone;
import com.obtenex.user.utils.Price;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The points checkbox and goods-quantity callbacks both recompute totals through showSumPrice; the
 * delivery-time callback only updates its label.
 */
public class OrderSubmitAty extends BaseAty implements OnDeliveryTimeListener,CompoundButton.OnCheckedChangeListener,OnGoodNumberChangeListener {
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.tv_hint)
	private TextView tv_hint;
	
	@ViewInject(R.id.mvl_good)
	private MeasureListView mvl_good;//商品列表
	
	@ViewInject(R.id.tv_deliver_time)
	private TextView tv_deliver_time;//配送时间
	
	@ViewInject(R.id.ll_deliver_time)
	private LinearLayout ll_deliver_time;
	
	@ViewInject(R.id.cb_integral)
	private CheckBox cb_integral;//使用积分
	
	@ViewInject(R.id.lv_way)
	private MeasureListView lv_way;//支付方式列表
	
	@ViewInject(R.id.ll_coupons)
	private LinearLayout ll_coupons;//优惠券
	
	@ViewInject(R.id.tv_coupons_price)
	private TextView tv_coupons_price;//优惠券金额
	
	@ViewInject(R.id.et_remark)
	private EditText et_remark;//备注
	
	@ViewInject(R.id.tv_empty_address)
	private TextView tv_empty_address;//没有收货地址
	
	@ViewInject(R.id.rl_address)
	private RelativeLayout rl_address;
	
	@ViewInject(R.id.tv_name_tel)
	private TextView tv_name_tel;//姓名，电话
	
	@ViewInject(R.id.tv_address)
	private TextView tv_address;//地址
	
	@ViewInject(R.id.tv_distribution_price)
	private TextView tv_distribution_price;//配送价格
	
	@ViewInject(R.id.tv_integral_num)
	private TextView tv_integral_num;//积分数量
	
	@ViewInject(R.id.tv_integral_price)
	private TextView tv_integral_price;//积分价格
	
	@ViewInject(R.id.tv_sum_price)
	private TextView tv_sum_price;//总价格
	
	@ViewInject(R.id.v_coupons_line)
	private View v_coupons_line;
	
	/**
	 * Index order matters: pay() maps adapter.checkPosition() 0, 1 and 2 to wallet, Alipay and
	 * WeChat in this same order.
	 */
	private String[] names = {"钱包支付", "支付宝支付", "微信支付"};
	/**
	 * Also picks the create and wallet-pay helpers in onClick and pay(), and the payType in
	 * chargePayType.
	 */
	private int orderType;//订单类型
	private List<Map<String, String>> payList;
	private ScanPayAdapter adapter;
	private Order order;
	private Spike spike;
	private Group group;
	private Pay pay;
	private WXPayReceiver receiver;
	/**
	 * Stays false through the first onResume, so the default address is re-fetched only when the
	 * screen is shown again, for example after returning from AddressListAty.
	 */
	private boolean isOnResume;
	
	private String cou_value = "0";//优惠券价格
	private int goodType;
	private String score;//用户积分
	private List<Map<String, String>> goodList;
	private OrderGoodAdapter goodAdapter;
	/**
	 * An empty id means no coupon; this value is sent with the order.
	 */
	private String m_cou_id = "";
	private String condition;//使用条件
	private String need_max_user_score;
	private String use_score;//使用的积分
	/**
	 * Cash value of the points in use, taken as points divided by 100.
	 */
	private double scorePrice = 0;//积分价格
	private String merchant_id;
	private String spike_id;
	private String group_buy_id;
	private String parent_order_id;
	private String sn;
	private String order_id;
	private String is_need_pay;
	/**
	 * Reset to 0 by a coupon result and by the Alipay parameters reply, set to 1 by the WeChat
	 * parameters reply, and incremented on each later onResume.
	 */
	private int count = 0;
	/**
	 * Set once in onPrepare and sent with every payment and result-query call.
	 */
	private String payType;
	@Override
	protected void onPrepare() {
		super.onPrepare();
		tv_title.setText("订单提交");
		setStatusBarColor(R.color.color_white);
		addWXPayReceiver();
		spike_id = getIntent().getStringExtra("spike_id");
		group_buy_id = getIntent().getStringExtra("group_buy_id");
		parent_order_id = getIntent().getStringExtra("parent_order_id");
		orderType = getIntent().getIntExtra("order_type",0);//0立即购买  1购物车购买
		// Defaults to 6 when the extra is missing, which keeps the delivery-time row visible.
		goodType = getIntent().getIntExtra("good_type", 6);
		// Must run before any payment call, because payType is read by pay() and by the
		// payment-result queries.
		chargePayType(orderType);
		if(goodType==6) {
			ll_deliver_time.setVisibility(View.VISIBLE);
		}
		// Types 5 and 7 hide the delivery-time row, the hint and the coupon row, so onClick's
		// delivery-time check is left to orderType alone.
		if(goodType==5) {
			ll_deliver_time.setVisibility(View.GONE);
			tv_hint.setVisibility(View.GONE);
			ll_coupons.setVisibility(View.GONE);
			v_coupons_line.setVisibility(View.GONE);
		}
		if (goodType == 7) {
			ll_deliver_time.setVisibility(View.GONE);
			tv_hint.setVisibility(View.GONE);
			ll_coupons.setVisibility(View.GONE);
			v_coupons_line.setVisibility(View.GONE);
		}
		goodList = (List<Map<String, String>>) getIntent().getSerializableExtra("goodList");
		// Passing this as the listener makes every quantity change call onGoodNumberChange, which
		// recomputes the totals.
		goodAdapter = new OrderGoodAdapter(this,true, goodType, this);
		mvl_good.setAdapter(goodAdapter);
		goodAdapter.notifyDataSetChanged(goodList);
		
		payList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", names[i]);
			// Only the first entry starts checked, so wallet payment is the default choice.
			if (i == 0) {
				map.put("isCheck", "1");
			}else {
				map.put("isCheck", "0");
			}
			payList.add(map);
		}
		adapter = new ScanPayAdapter(this);
		lv_way.setAdapter(adapter);
		adapter.notifyDataSetChanged(payList);
		pay = new Pay();
		order = new Order();
		spike = new Spike();
		group = new Group();
		// Falls back to an empty string when no merchant id is stored.
		merchant_id = DataStorage.with(this).getString("merchant_id", "");
		cb_integral.setOnCheckedChangeListener(this);
	}
	
	@OnClick({R.id.iv_back,R.id.btn_bug,R.id.ll_coupons,R.id.tv_empty_address,R.id.rl_address,R.id.tv_deliver_time})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_bug://购买
			// Checks run in order: an address is required first, then a delivery time for direct
			// and cart orders only, detected by the label still showing its placeholder text.
			if(TextUtils.isEmpty(address_id)) {
				showToast("收货地址为空");
			} else {
				String deliverTime = tv_deliver_time.getText().toString();
				if (orderType == 0 || orderType == 1 ) {
					if (deliverTime.equals("请选择配送时间")) {
						showToast("请选择配送时间");
						return;
					}
				}
				String remark = et_remark.getText().toString();// 备注
				// Points and coupon are mutually exclusive: with points checked the coupon id is
				// cleared, otherwise the points sent become "0".
				if(cb_integral.isChecked()) {
					use_score = use_score;
				} else {
					use_score = "0";
				}
				if(cb_integral.isChecked()) {
					m_cou_id = "";
				} else {
					m_cou_id = m_cou_id;
				}
				// The dialog stays up until the reply reaches onHttpSucceed.
				showLoadingDialog(LoadingMode.DIALOG);
				//订单类型（0直接购买 1购物车购买 2秒杀 3团购）
				if (orderType == 0) {
					// Direct orders send goods ids and counts, cart orders send the cart JSON, and
					// spike and group orders send neither a merchant nor a delivery time; group
					// orders also send parent_order_id.
					order.addDirectOrder(merchant_id, goodAdapter.goods_id(), goodAdapter.num(), address_id, deliverTime, m_cou_id, use_score, remark, this); 
				}
				if (orderType == 1) {
					order.addCartOrder(merchant_id, goodAdapter.cart_json(), address_id, deliverTime, m_cou_id, use_score, remark, this);
				}
				if (orderType == 2) {
					spike.addOrder(spike_id,goodAdapter.num(),address_id,m_cou_id,use_score,remark,this);
				}
				if (orderType == 3) {
					group.addOrder(group_buy_id,goodAdapter.num(),address_id,m_cou_id,use_score,parent_order_id,remark,this);
				}
			}
			break;
		case R.id.ll_coupons://优惠券
			// Request code 111 is the one onActivityResult checks for.
			startActivityForResult(GoodCouponsAty.class, null, 111);
			break;
		case R.id.rl_address:
		case R.id.tv_empty_address:
			startActivity(AddressListAty.class,null);
			break;
		case R.id.tv_deliver_time://配送时间
			MengYunDialog.showDeliveryTime(OrderSubmitAty.this, tv_deliver_time.getText().toString(), this);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isOnResume) {
			order.getDefaultAddress(this);
			
			count++;
			if(count==2){
				TextUtils.isEmpty(sn);
			}
		}
		isOnResume = true ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coupon eligibility compares the goods total plus the current delivery fee with the
		// coupon condition; for example goods 45 + fee 5 = 50 against a condition of 50 passes,
		// shows "满50减10" and unchecks points, which fires onCheckedChanged.
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			boolean isNotUseCoupons = data.getBooleanExtra("isUserCoupons", false);// 是否选择不使用优惠券
			count = 0;
			m_cou_id = data.getStringExtra("m_cou_id");
			cou_value = data.getStringExtra("cou_value");// 优惠扣除的金额
			condition = data.getStringExtra("condition");
			if (goodAdapter.totalPrice()+Double.parseDouble(Price.format(delivery_fee)) >= Double.parseDouble(Price.format(condition))) {
				tv_coupons_price.setText("满" + condition + "减" + cou_value);
				cb_integral.setChecked(false);
			}else {
				// When the condition is not met, all three coupon fields are cleared so
				// showSumPrice and onClick see no coupon.
				m_cou_id = null;
				cou_value = null;
				condition = null;
				showToast("该优惠券不满足条件");
			}

			if (TextUtils.isEmpty(cou_value)) {
				tv_coupons_price.setText("无可用优惠劵");
			}else {
				cb_integral.setChecked(false);
			}
			// This extra overrides the label after the checks above have run.
			if (isNotUseCoupons) {
				tv_coupons_price.setText("不使用优惠券");
			}
			showSumPrice();
		}
	}
	
	@Override
	public void onDeliveryTime(String deliverTime) {
		tv_deliver_time.setText(deliverTime);
	}
	
	@Override
	public void onHttpRequest() {
		super.onHttpRequest();
		showLoadingDialog(LoadingMode.DIALOG);
		order.getDefaultAddress(this);
		order.getOtherMsg(merchant_id, this);
	}
	
	@Override
	public void onHttpSucceed(HttpResponse response) {
		super.onHttpSucceed(response);
		Body body = JsonParser.parseJSONObject(Body.class, response.body());
		// Any code other than "1" only shows the server message.
		if (body.getCode().equals("1")) {
			//获取默认地址
			if (response.url().contains("getDefaultAddress")) {
				// Null, empty, "null" or "{}" data all count as no address, and a null address_id
				// blocks the buy button.
				if (body.getData() == null || body.getData().equals("") || body.getData().equals("null") || body.getData().equals("{}")) {
					rl_address.setVisibility(View.GONE);
					tv_empty_address.setVisibility(View.VISIBLE);
					address_id = null;
				} else {
					tv_empty_address.setVisibility(View.GONE);
					rl_address.setVisibility(View.VISIBLE);
					Map<String, String> addressMap = JsonParser.parseJSONObject(body.getData());
					address_id = addressMap.get("address_id");
					String nameAddress = addressMap.get("name");
					String phoneAddress = addressMap.get("mobile");
					String area = addressMap.get("address_area");
					String specific = addressMap.get("address_detail");
					String lng = addressMap.get("lng");
					String lat = addressMap.get("lat");
					tv_name_tel.setText(nameAddress + "     "+Phone.secureValue(phoneAddress));
					tv_address.setText(area + specific);
				}
			}
			
			if (response.url().contains("getOtherMsg")) {
				Map<String, String> otherMap = JsonParser.parseJSONObject(body.getData());
				// These two values feed the free-delivery test in showSumPrice.
				merchant_delivery_fee = otherMap.get("delivery_fee");//配送费
				free_delivery_fee_condition = otherMap.get("free_delivery_fee_condition");//达到这个价格，包邮
				score = otherMap.get("score");
				if (otherMap.get("have_coupon").equals("0")) {
					tv_coupons_price.setText("无可用优惠劵");
				} else {
					tv_coupons_price.setText("有可用优惠劵");
				}
				showSumPrice();
			}
			
			//立即购买
			if (response.url().contains("addDirectOrder")) {
				Map<String, String> map = JsonParser.parseJSONObject(body.getData());
				sn = map.get("sn");
				order_id = map.get("order_id");
				is_need_pay = map.get("is_need_pay");
				pay(sn, is_need_pay);
			}
			//购物车购买
			if (response.url().contains("addCartOrder")) {
				Map<String, String> map = JsonParser.parseJSONObject(body.getData());
				sn = map.get("sn");
				order_id = map.get("order_id");
				is_need_pay = map.get("is_need_pay");
				pay(sn, is_need_pay);
			}
			//秒杀/团购
			if (response.url().contains("addOrder")) {
				Map<String, String> map = JsonParser.parseJSONObject(body.getData());
				sn = map.get("sn");
				order_id = map.get("order_id");
				is_need_pay = map.get("is_need_pay");
				pay(sn, is_need_pay);
			}
			//钱包支付成功/失败
			if(response.url().contains("balancePay")) {
				showToast(body.getMessage());
				finish();
			}
			//支付宝
			if (response.url().contains("getAlipayParam")) {
				count = 0;
				Map<String, String> payMap = JsonParser.parseJSONObject(body.getData());
				String orderInfo = payMap.get("pay_string");
				AliPay.Builder aliPay = new AliPay.Builder(this);
				aliPay.orderInfo(orderInfo);
				// Success and failure both ask the server for the order status, so the final
				// outcome shown comes from findPayResult.
				aliPay.listener(new AliPayListener() {
					
					@Override
					public void aliPaySuccess(String resultStatus, String resultMemo, String result) {
						pay.findPayResult(sn, payType, OrderSubmitAty.this);
					}
					
					@Override
					public void aliPayFail(String resultStatus, String resultMemo, String result) {
						pay.findPayResult(sn, payType, OrderSubmitAty.this);
					}
					
					@Override
					public void aliPaying(String resultStatus, String resultMemo, String result) {
						
					}
				});
				aliPay.version(AliPay.VERSION_NEW);
				aliPay.loading(true);
				
				aliPay.build().pay();
			}

			// 微信
			if (response.url().contains("getWXParam")) {
				// The WeChat result comes back through the ACTION_PAY_FINISH broadcast that
				// WXPayReceiver handles.
				count = 1;
				Map<String, String> map = JsonParser.parseJSONObject(body.getData());
				String sign = map.get("sign");
				String appId = map.get("appid");
				String nonceStr = map.get("nonce_str");
				String packageName = map.get("package");
				String packageValue = map.get("package_value");
				String timeStamp = map.get("time_stamp");
				String prepayId = map.get("prepay_id");
				String mch_id = map.get("mch_id");
				WxPay.Builder wxPay = new WxPay.Builder(this);
				wxPay.sign(sign);
				wxPay.appId(appId);
				wxPay.nonceStr(nonceStr);
				wxPay.packageValue(packageValue);
				wxPay.timeStamp(timeStamp);
				wxPay.prepayId(prepayId);
				wxPay.partnerId(mch_id);
				wxPay.extData(getResources().getString(R.string.app_name) + "商品购买");
				wxPay.build().pay();
			}
			//查询支付结果
			if (response.url().contains("findPayResult")) {
				Map<String, String> map = JsonParser.parseJSONObject(body.getData());
				String status = map.get("status");
				if ("1".equals(status)) {// (0 失败 1 成功)
					showToast(ToastMode.SUCCEED, "支付成功");
					Bundle bundle = new Bundle();
					bundle.putString("order_id", order_id);
					// Cart orders are passed on as type 0, so PaySucceedAty and the order detail
					// screen see them as normal orders.
					bundle.putInt("order_type", orderType == 1 ? 0 : orderType);// 购物车订单即普通订单
					startActivity(PaySucceedAty.class, bundle);
					finish();
				}else {
					// On failure the screen stays open.
					showToast(ToastMode.FAILURE,"支付失败");
				}
			}
		}else {
			showToast(body.getMessage());
		}
	}

	// 支付
	private void pay(final String sn, String isNeedPay) {
		// When is_need_pay is "0", no payment screen is opened and the status is queried straight
		// away.
		if (isNeedPay.equals("0")) {
			pay.findPayResult(sn, payType, this);
		} else {
			showLoadingDialog(LoadingMode.DIALOG);
			switch (adapter.checkPosition()) {
			case 0: // 钱包支付
				// Direct and cart orders share the order wallet call; spike and group orders use
				// their own helpers.
				if(orderType == 1){//购物车购买
					order.balancePay(sn,this);
				}
				if(orderType == 0){//立即购买
					order.balancePay(sn,this);
				}
				if(orderType == 2){//秒杀
					spike.balancePay(sn,this);
				}
				if(orderType == 3){//团购
					group.balancePay(sn,this);
				}
				break;
			case 1: // 支付宝
				pay.getAlipayParam(sn, payType, this);
				break;
			case 2: // 微信
				pay.getWXParam(sn, payType, this);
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
	public void onGoodNumberChange(List<Map<String, String>> goodList, int position) {
		showSumPrice();
	}
	
	private String delivery_fee;
	private String merchant_delivery_fee;
	private String free_delivery_fee_condition;
	private String address_id;
	/**
	 * 合计
	 */
	private void showSumPrice() {
		// Worked example: goods 40, threshold 49 and merchant fee 5 give a delivery fee of 5 and a
		// sum of 45; a free_delivery_fee_condition of 40 would make the fee "0.00".
		double totalPrice = goodAdapter.totalPrice();
		// 判断总额是否满足免配送费
		delivery_fee = totalPrice >= Double.parseDouble(Price.format(free_delivery_fee_condition)) ? "0.00" : merchant_delivery_fee;
		double sumPrice = totalPrice + Double.parseDouble(Price.format(delivery_fee));
		tv_distribution_price.setText("¥" + Price.format(delivery_fee));
		
		// The coupon amount is subtracted only when points are off and the sum still meets the
		// coupon condition.
		if(cb_integral.isChecked() == false){
			if (sumPrice >= Double.parseDouble(Price.format(condition))) {
				sumPrice = sumPrice - Double.parseDouble(Price.format(cou_value));
			}
		}
		
		if (cb_integral.isChecked()) {
			// Points are worth a hundredth each, so the maximum usable is the sum times 100,
			// truncated; a sum of 45.00 gives 4500.
			need_max_user_score = ((int) (sumPrice * 100)) + ""; // 该订单可用积分
			// 如果该订单最高可用积分大于用户积分，则默认使用用户积分
			if (Integer.parseInt(Number.format(need_max_user_score)) > Integer.parseInt(Number.format(score))) {
				use_score = score;
				tv_integral_num.setText(score);// 显示积分数量
				scorePrice = Double.parseDouble(Price.format(score)) / 100.00;
				tv_integral_price.setText("¥" + Price.format(scorePrice + ""));
			}else {// 否则使用该订单最大的积分可用
				use_score = need_max_user_score;
				tv_integral_num.setText(need_max_user_score);// 显示积分数量
				scorePrice = Double.parseDouble(Price.format(need_max_user_score)) / 100.00;
				tv_integral_price.setText("¥" + Price.format(scorePrice + ""));
			}
			sumPrice = sumPrice - scorePrice;// 减去积分抵现
			
			// The shown total is clamped at zero.
			tv_sum_price.setText("¥ "+ Price.format((sumPrice > 0 ? sumPrice : 0) + ""));
			// Turning points on always resets the coupon label, matching onClick clearing the
			// coupon id when points are checked.
			tv_coupons_price.setText("不使用优惠券");
			tv_integral_num.setText(use_score);
		}else {
			use_score = "0";
			tv_integral_num.setText(score);
			// The coupon label is restored only when a coupon id is still held.
			if (!TextUtils.isEmpty(m_cou_id)) tv_coupons_price.setText("满" + condition + "减" + cou_value);
			tv_sum_price.setText("¥ "+ Price.format((sumPrice > 0 ? sumPrice : 0) + ""));
		}
		
	}
	
	/**
	 * Order types 0 and 1 share payType "5", 2 maps to "7" and 3 to "8"; any other value leaves
	 * payType null.
	 */
	private void chargePayType(int order_type) {
		if (order_type == 0) {
			payType = "5";// 单品订单
		}
		
		if (order_type == 1) {
			payType = "5";//  购物车订单
		}
		if (order_type == 2) {
			payType = "7";// 秒杀订单
		}
		if (order_type == 3) {
			payType = "8";// 团购订单
		}
	}
	

	private class WXPayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Whatever PAY_RESULT the broadcast carries, the status is taken from the server for
			// the current sn.
			if (intent.getAction().equals("ACTION_PAY_FINISH")) {
				int payResult = intent.getIntExtra("PAY_RESULT", -1);
				pay.findPayResult(sn, payType, OrderSubmitAty.this);
			}
		}

	}
	
	private void addWXPayReceiver() {
		// Registers at most once per activity; onDestroy unregisters it.
		if (receiver == null) {
			receiver = new WXPayReceiver();
			IntentFilter filter = new IntentFilter("ACTION_PAY_FINISH");
			registerReceiver(receiver, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	@Override
	protected int setContentLayoutById() {
		return R.layout.aty_order_submit;
	}
}

/*
 * Shows the payment-success screen: the back button closes it, and the order-details button opens
 * OrderDetailAty with the same extras this screen was started with.
 */
package com.obtenex.user.good;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.order.OrderDetailAty;

public class PaySucceedAty extends BaseAty {
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@Override
	protected void onPrepare() {
		super.onPrepare();
		setStatusBarColor(R.color.color_white);
		tv_title.setText("支付成功");
	}
	
	@OnClick({R.id.iv_back,R.id.btn_orderDetails})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_orderDetails:
			// Forwards the order_id and order_type extras that OrderSubmitAty supplied.
			startActivity(OrderDetailAty.class, getIntent().getExtras());
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected int setContentLayoutById() {
		return R.layout.aty_pay_succeed;
	}
}

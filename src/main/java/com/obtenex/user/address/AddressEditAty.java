package com.obtenex.user.address;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.obtenex.user.R;
import com.obtenex.user.api.Address;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.utils.Location;

import java.util.HashMap;

/**
 * Screen for adding or editing one delivery address. The "type" extra picks the mode, and the
 * server's reply comes back through onHttpSucceed.
 */
public class AddressEditAty extends BaseAty implements AMapLocationListener {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.et_name)
	private EditText et_name;

	@ViewInject(R.id.et_phone)
	private EditText et_phone;

	@ViewInject(R.id.tv_area)
	private TextView tv_area;

	@ViewInject(R.id.et_address)
	private EditText et_address;

	private Address address;
	private int type;

	private String address_id;
	private String lng;
	private String lat;
	private String name;
	private String mobile;
	private String address_area;
	private String address_detail;

	@Override
	protected void onPrepare() {
		super.onPrepare();
		setStatusBarColor(R.color.color_white);

		address = new Address();
		// 4 = edit an existing address, 3 = add a new one
		type = getIntent().getIntExtra("type", 4);

		// Edit mode expects the "item" extra to be a serialized HashMap of string fields. Its
		// address_id is what identifies the record in modAddress.
		if (type == 4) {
			tv_title.setText("收货地址编辑");

			HashMap<String, Object> item = (HashMap<String, Object>) getIntent().getSerializableExtra("item");
			address_id = (String) item.get("address_id");

			name = (String) item.get("name");
			mobile = (String) item.get("mobile");
			address_area = (String) item.get("address_area");

			et_name.setText(name);
			et_phone.setText(mobile);

			address_area = (String) item.get("address_area");
			address_detail = (String) item.get("address_detail");
			lng = (String) item.get("lng");
			lat = (String) item.get("lat");

			tv_area.setText(address_area);
			et_address.setText(address_detail);
		}

		if (type == 3) {
			tv_title.setText("收货地址编辑");
		}

		// The device location only supplies lng and lat for the request while neither the row nor a
		// picked place has set them. It never changes the area or detail text on the form.
		Location.with(this).listener(this).start();
	}

	@OnClick({R.id.iv_back, R.id.btn_add, R.id.tv_area})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_add:
				name = et_name.getText().toString();
				// Fields are checked in form order, and only the first empty one is reported.
				// TextUtils.isEmpty does not trim, so a field holding only spaces passes.
				if (TextUtils.isEmpty(name)) {
					showToast("收货人姓名为空");
					return;
				}

				mobile = et_phone.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					showToast("手机号为空");
					return;
				}

				address_area = tv_area.getText().toString();
				if (TextUtils.isEmpty(address_area)) {
					showToast("所在地区为空");
					return;
				}

				address_detail = et_address.getText().toString();
				if (TextUtils.isEmpty(address_detail)) {
					showToast("详细地址为空");
					return;
				}

				showLoadingDialog(LoadingMode.DIALOG);
				if (type == 4) {
					// lng and lat hold the row's or the picked place's coordinates, else the device fix.
					address.modAddress(address_id, name, mobile, address_area, address_detail, lng, lat, this);
				}
				if (type == 3) {
					address.addAddress(name, mobile, address_area, address_detail, lng, lat, this);
				}

				break;

			case R.id.tv_area:
				startActivityForResult(SelectAddressAty.class, null, 111);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request code 111 matches the SelectAddressAty launch. The picked place's "lng" and "lat"
		// replace any coordinates held so far.
		if (resultCode == RESULT_OK && requestCode == 111) {
			tv_area.setText(intent.getStringExtra("address"));
			lng = intent.getStringExtra("lng");
			lat = intent.getStringExtra("lat");
		}
	}

	@Override
	protected int setContentLayoutById() {
		return R.layout.aty_address_edit;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Location.with(this).stop();
	}

	@Override
	public void onHttpSucceed(HttpResponse httpResponse) {
		super.onHttpSucceed(httpResponse);
		Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());

		// Code "1" is success, and only then does the form close. Any other code keeps the user's
		// input on screen beside the server message.
		if (body.getCode().equals("1")) {
			showToast(body.getMessage());
			finish();
		} else {
			showToast(body.getMessage());
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (lng == null && aMapLocation.getErrorCode() == 0) {
			lng = aMapLocation.getLongitude() + "";
			lat = aMapLocation.getLatitude() + "";
		}

		Log.i(getClass().getSimpleName(), "---->onLocationChanged lng:" + lng + ",lat:" + lat + "," + aMapLocation.getAddress());

		// Only a fix (not a location error) arriving before any coordinates are set fills lng and
		// lat. Fixes keep coming until one carries a street address, and then the locator is stopped.
		if (aMapLocation.getAddress() != null) {
			Location.with(this).stop();
		}
	}
}

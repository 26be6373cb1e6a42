/*
 * Lets the user pick a place on a map and returns it to the caller. A device location fix sets the
 * city and a starting address, centers the map and runs a place search; typed text and a city
 * chosen in SelectCityAty run that search again. Each successful search replaces the list and
 * centers the map on its first place, whose snippet and city code become the base for the next
 * search. Tapping a row sends back a readable address with its coordinates and closes the screen.
 * The map view needs its lifecycle calls forwarded, and the overrides below do that.
 */
package com.obtenex.user.address;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.obtenex.user.R;
import com.obtenex.user.adapter.SelectAddressAdapter;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.utils.Location;
import com.obtenex.user.utils.PoiQuery;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressAty extends BaseAty implements AMapLocationListener, PoiSearch.OnPoiSearchListener, TextWatcher {
	@ViewInject(R.id.mapView)
	private MapView mapView;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_location)
	private TextView tv_location;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.et_address)
	private EditText et_address;

	@ViewInject(R.id.lv_content)
	private ListView lv_content;

	private List<PoiItem> list;
	private SelectAddressAdapter adapter;

	/**
	 * Holds the last fix received; until it is set, typing in the search field runs no search.
	 */
	private AMapLocation aMapLocation;
	private LatLng latLng;
	/**
	 * City code and keyword for the next search, overwritten by each fix, each non-empty result
	 * and each city pick.
	 */
	private String cityCode;
	private String keywords;
	private boolean isSelectCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The MapView gets onCreate with the saved state before its map is touched; the zoom
		// buttons are then hidden.
		mapView.onCreate(savedInstanceState);
		mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
		tv_title.setText("选择所在地址");
		setStatusBarColor(R.color.color_white);

		list = new ArrayList<>();

		adapter = new SelectAddressAdapter(this);
		lv_content.setAdapter(adapter);
		adapter.notifyDataSetChanged(list);

		Location.with(this).listener(this).start();

		et_address.addTextChangedListener(this);

		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				PoiItem poiItem = list.get(i);

				String title = poiItem.getTitle();
				String province = poiItem.getProvinceName();
				String city = poiItem.getCityName();
				String region = poiItem.getAdName();
				String address = poiItem.getSnippet();
				// The province is left out when it equals the city: province P, city C, district R
				// and snippet S give "P C R S", but if P equals C the result is "C R S".
				intent.putExtra("address", ((province.equals(city)) ? city : province + " " + city) + " " + region + " " + address);
				intent.putExtra("snipet", address);
				intent.putExtra("title", title);

				// Coordinates are sent as strings, the form AddressEditAty reads back under "lng"
				// and "lat".
				intent.putExtra("lng", poiItem.getLatLonPoint().getLongitude() + "");
				intent.putExtra("lat", poiItem.getLatLonPoint().getLatitude() + "");
				setResult(RESULT_OK, intent);

				finish();
			}
		});
	}

	@OnClick({R.id.iv_back, R.id.tv_location, R.id.iv_location})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;

			case R.id.tv_location:
				// Request code 222 is matched in onActivityResult below.
				startActivityForResult(SelectCityAty.class, null, 222);
				break;

			case R.id.iv_location:
				// Restarts the locator; the next fix recenters the map and runs the search again.
				isSelectCity = false;
				Location.with(this).listener(this).start();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK && requestCode == 222) {
			isSelectCity = true;
			// The chosen city name serves as both the search keyword and the city code, so the
			// search looks up that name within that city.
			cityCode = keywords = intent.getStringExtra("region_name");
			tv_location.setText(keywords);

			PoiQuery.with(this).keyWord(keywords).cityCode(cityCode).poiSearchListener(this).query();
		}
	}

	@Override
	protected int setContentLayoutById() {
		return R.layout.aty_select_address;
	}

	@Override
	protected void onResume() {
		super.onResume();

		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		Location.with(this).stop();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		Log.i(getClass().getSimpleName(), "===>onLocationChanged " + aMapLocation.getAddress());
		this.aMapLocation = aMapLocation;
		latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		cityCode = aMapLocation.getCityCode();
		// The fix's street address becomes the keyword that empty typed text falls back to.
		keywords = aMapLocation.getAddress();

		tv_location.setText(aMapLocation.getProvince());

		showMapPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());

		// The locator is stopped only once a fix with a non-zero latitude arrives; until then each
		// update lands here again and starts another search.
		if (aMapLocation.getLatitude() != 0) {
			Location.with(this).stop();
		}

		isSelectCity = false;
		// The dialog is dismissed in onPoiSearched, whatever the result code.
		showLoadingDialog(LoadingMode.DIALOG);
		PoiQuery.with(this).keyWord(aMapLocation.getAddress()).cityCode(aMapLocation.getCityCode()).poiSearchListener(this).query();
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		dismissLoadingDialog();
		Log.i(getClass().getSimpleName(), "===>onPoiSearched");
		// 1000 is a search that succeeded; a failed one brings no result
		if (rCode != 1000) {
			return;
		}
		// The result's place list replaces the field, so the row click reads from the same list
		// the adapter shows.
		list = poiResult.getPois();
		adapter.notifyDataSetChanged(list);

		// nothing to center the map on when the search found no places
		if (list.isEmpty()) {
			return;
		}

		// The first place seeds the next search: clearing the text field, for example, would then
		// search this snippet within this city.
		keywords = list.get(0).getSnippet();
		cityCode = list.get(0).getCityCode();
		LatLonPoint latLonPoint = list.get(0).getLatLonPoint();
		showMapPoint(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		if (aMapLocation != null) {
			isSelectCity = false;
			// Clearing the field keeps the previous keyword, so deleting all the text repeats the
			// last search instead of searching for nothing.
			keywords = charSequence.toString().length() > 0 ? charSequence.toString() : keywords;
			PoiQuery.with(this).keyWord(keywords).cityCode(cityCode).poiSearchListener(this).query();
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	private void showMapPoint(double latitude, double longitude) {
		Log.i(getClass().getSimpleName(), "==>showMapPoint latitude:" + latitude + ",longitude:" + longitude);
		// Removes the previous marker and anything else drawn, so only one point shows.
		mapView.getMap().clear();

		LatLng latLng = new LatLng(latitude, longitude);

		// The camera is set to zoom 11 with no tilt or bearing; after the animation starts,
		// moveCamera sets the same position at once.
		CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 11, 0, 0));
		mapView.getMap().animateCamera(update);
		mapView.getMap().moveCamera(update);

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_map_location_point)));
		mapView.getMap().addMarker(markerOptions);
	}
}

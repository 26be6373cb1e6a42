/*
 * Keeps the user's last known location in DataStorage and shows it in a text view. setLocationInfo
 * saves a new fix and returns it as a UserLocation. getLocationInfo reads the saved fix and shows
 * it if an address is stored; otherwise it starts a single location request through Location,
 * using the caller's listener. A merchant id is stored under its own key.
 */
package com.obtenex.user.utils;

import android.util.Log;
import android.widget.TextView;

import com.amap.api.location.AMapLocationListener;
import com.android.utils.DataStorage;
import com.obtenex.user.app.MengYunApplication;
import com.obtenex.user.entity.UserLocation;

public class LocationInfo
{

	/**
	 * The label shows the trimmed street, or the trimmed address when the street is empty; a null
	 * address with an empty street throws.
	 */
	public static UserLocation setLocationInfo(TextView tv_address, String address,String street, String latitude, String longitude)
	{
		Log.i("RRL", LocationInfo.class.getClass().getSimpleName() + "---->[setLocationInfo]---->address:"+ address+",street：" + street);
		// 保存街道
		DataStorage.with(MengYunApplication.app).put("street", street);

		// 保存地址
		DataStorage.with(MengYunApplication.app).put("address", address);
		// 保存纬度
		DataStorage.with(MengYunApplication.app).put("latitude", latitude);
		// 保存经度
		DataStorage.with(MengYunApplication.app).put("longitude", longitude);
		//显示
		tv_address.setText(android.text.TextUtils.isEmpty(street)?address.trim():street.trim());

		//记录最后一次定位的位置
		UserLocation tUserLocation = new UserLocation();
		tUserLocation.setAddress(address);
		tUserLocation.setStreet(street);
		tUserLocation.setLng(longitude);
		tUserLocation.setLat(latitude);
		return tUserLocation;
	}

	public static UserLocation getLocationInfo(TextView tv_address, AMapLocationListener listener )
	{
		String address = DataStorage.with(MengYunApplication.app).getString("address","");
		String street = DataStorage.with(MengYunApplication.app).getString("street","");
		String lng = DataStorage.with(MengYunApplication.app).getString("longitude","");
		// Missing values read as empty strings, except latitude, which reads as "0".
		String lat = DataStorage.with(MengYunApplication.app).getString("latitude","0");

		//记录最后一次定位的位置
		UserLocation tUserLocation = new UserLocation();
		tUserLocation.setAddress(address);
		tUserLocation.setStreet(street);
		tUserLocation.setLng(lng);
		tUserLocation.setLat(lat);

		Log.i("RRL", LocationInfo.class.getClass().getSimpleName() + "---->[getLocationInfo]---->address:"+ address+",lng：" + lng+",lat:"+ lat);
		// 判断是否为空
		if (android.text.TextUtils.isEmpty(address) || address == null || address.length() == 0)
		{
			// 开始定位
			Location.with(MengYunApplication.app).onceLocation(true).listener(listener).start();
		} else
		{
			tv_address.setText(android.text.TextUtils.isEmpty(street)?address.trim():street.trim());
		}
		// The returned location holds the stored values even when a new fix has just been started,
		// so it stays empty until the listener stores a result.
		return tUserLocation;
	}

	public static void setMerchantId(String pMerchantId)
	{
		DataStorage.with(MengYunApplication.app).put("merchant_id", pMerchantId);
	}

	public static String getMerchantId()
	{
		// Gives "0" when no merchant id has been saved.
		return DataStorage.with(MengYunApplication.app).getString("merchant_id", "0");
	}


}

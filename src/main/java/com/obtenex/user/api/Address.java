/*
 * Wraps the member address endpoints of the remote API: adding, listing, reading, editing, marking
 * as default and deleting a delivery address. Each method builds a fresh RequestParams, puts the
 * current Token.value() in a "token" header, adds its own form fields and hands the URL, params
 * and the caller's listener to OkHttp.post. The class has no fields, so nothing is kept between
 * calls. addAddress and modAddress send the same field set; modAddress adds only address_id to
 * name the record.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obtenex.user.utils.Token;

/**
 * 地址
 */
public class Address {

    /**
     * 添加地址
     *
     * @param name           昵称
     * @param mobile         手机号
     * @param addressArea    地址区域
     * @param addressDetail  具体地址
     * @param lng            经度
     * @param lat            纬度
     */
    public void addAddress(String name, String mobile, String addressArea, String addressDetail, String lng, String lat, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/addAddress";

        RequestParams params = new RequestParams();
        // Token.value() is read on every call, so a token replaced after login is used by the next
        // request without rebuilding this object.
        params.addHeader("token", Token.value());
        params.add("name", name);
        params.add("mobile", mobile);
        params.add("address_area", addressArea);
        params.add("address_detail", addressDetail);
        // lng and lat go out as the exact strings given; no parsing or range check happens here,
        // so the caller must format them.
        params.add("lng", lng);
        params.add("lat", lat);

        OkHttp.post(url, params, on);
    }

    /**
     * 地址列表
     */
    public void addressList(OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/addressList";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());

        OkHttp.post(url, params, on);
    }

    /**
     * 地址详情
     *
     * @param address_id  地址id
     */
    public void addressInfo(String address_id, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/addressInfo";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // Sent under the snake_case key address_id, the same key that modAddress,
        // setDefaultAddress and deleteAddress use for the id.
        params.add("address_id", address_id);

        OkHttp.post(url, params, on);
    }

    /**
     * 修改地址
     *
     * @param addressId      地址id
     * @param name           昵称
     * @param mobile         手机号
     * @param addressArea    地址区域
     * @param addressDetail  具体地址
     * @param lng            经度
     * @param lat            纬度
     */
    public void modAddress(String addressId, String name, String mobile, String addressArea, String addressDetail, String lng, String lat, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/modAddress";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // address_id selects the stored address to overwrite; the remaining keys match addAddress
        // one for one.
        params.add("address_id", addressId);
        params.add("name", name);
        params.add("mobile", mobile);
        params.add("address_area", addressArea);
        params.add("address_detail", addressDetail);
        params.add("lng", lng);
        params.add("lat", lat);

        OkHttp.post(url, params, on);
    }

    /**
     * 设置默认地址
     *
     * @param addressId     地址id
     */
    public void setDefaultAddress(String addressId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/setDefaultAddress";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("address_id", addressId);

        OkHttp.post(url, params, on);
    }

    /**
     * 删除地址
     *
     * @param addressId     地址id
     */
    public void deleteAddress(String addressId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/deleteAddress";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("address_id", addressId);

        OkHttp.post(url, params, on);
    }
}

/*
 * Plain holder of one location: address and street can only be set, while the longitude and
 * latitude strings can be set and read back, unchecked and unconverted.
 */
package com.obtenex.user.entity;

/**
 * 用户最后一次定位的位置，经纬度为十进制字符串。
 */
public class UserLocation {

    private String address;
    private String street;
    private String lng;
    private String lat;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}

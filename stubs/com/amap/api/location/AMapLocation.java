/* Stand-in for the AMap location SDK (com.amap.api.location): one location fix. A fix read from the
   system property amap.location, or a location error (non-zero error code, zero coordinates, empty
   address parts). */
package com.amap.api.location;

import com.amap.api.services.core.Places;

public class AMapLocation {

    private final double longitude;
    private final double latitude;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String address;
    final int errorCode;
    private final String errorInfo;

    private AMapLocation(double longitude, double latitude, String province, String city, String district,
                         String street, String address, int errorCode, String errorInfo) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.address = address;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /**
     * The device's fix: amap.location = lng,lat,province,city,district,street,address. Unset (or with
     * fewer parts) it is a location error, code 13 as the SDK gives when no GPS, WIFI or cell is there.
     */
    static AMapLocation fromDevice() {
        String value = System.getProperty("amap.location");
        String[] parts = value == null ? new String[0] : value.split(",", 7);
        if (parts.length < 7) {
            return new AMapLocation(0, 0, "", "", "", "", "", 13,
                    "定位失败，没有可用的定位信息（未设置 amap.location）");
        }
        return new AMapLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                parts[2].trim(), parts[3].trim(), parts[4].trim(), parts[5].trim(), parts[6].trim(), 0, "success");
    }

    /** 0 for a fix, else the location error's code. */
    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getProvince() {
        return province;
    }

    /** The city's code from the places file the search stand-in uses, else the city name (a search takes either). */
    public String getCityCode() {
        return Places.cityCode(city);
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", errorInfo=" + errorInfo + ", lng=" + longitude
                + ", lat=" + latitude + ", province=" + province + ", city=" + city + ", district=" + district
                + ", street=" + street + ", address=" + address + "}";
    }
}

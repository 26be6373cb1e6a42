/*
 * Looks up coordinates for an address through the AMap geocoding service. One shared instance
 * holds a GeocodeSearch built from the first context given. Callers set the city, the address
 * keyword and a result listener, then call query, which sends an asynchronous request whose result
 * goes to that listener.
 */
package com.obtenex.user.utils;

import android.content.Context;

import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;

/**
 *  地理编码（地址转坐标）
 */
public class GeoCodeQuery
{
    public static GeoCodeQuery instance;

    private Context context;
    private GeocodeSearch geocoderSearch;
    private GeocodeSearch.OnGeocodeSearchListener listener;

    private String cityCode;
    private String keyWord;


    private GeoCodeQuery(Context context)
    {
        this.context = context;
        geocoderSearch = new GeocodeSearch(context);
    }


    /**
     * Only the first call builds the instance; later calls return it and ignore their context. The
     * lock is taken on PoiQuery.class, the same lock that PoiQuery's own with method uses.
     */
    public static GeoCodeQuery with(Context context)
    {
        if (instance == null)
        {
            synchronized (PoiQuery.class)
            {
                if (instance == null)
                {
                    instance = new GeoCodeQuery(context);
                }
            }
        }

        return instance;
    }

    public GeoCodeQuery cityCode(String cityCode)
    {
        this.cityCode = cityCode;
        return this;
    }

    public GeoCodeQuery keyWord(String keyWord)
    {
        this.keyWord = keyWord;
        return this;
    }

    public GeoCodeQuery geocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener)
    {
        this.listener = listener;
        return this;
    }

    public void query()
    {
        geocoderSearch.setOnGeocodeSearchListener(listener);
        // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        GeocodeQuery query = new GeocodeQuery(keyWord,cityCode);
        geocoderSearch.getFromLocationNameAsyn(query);
    }
}

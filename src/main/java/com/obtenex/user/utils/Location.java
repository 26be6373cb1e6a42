/*
 * Wraps an AMap location client behind one shared instance. Callers set the interval, single-shot
 * mode and a listener through chained setters, then call start. start stops any running client,
 * builds a fresh client and option from the stored fields, and begins locating, with results going
 * to the listener.
 */
package com.obtenex.user.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class Location
{
    private Context context;

    private static Location location;

    /**
     * By default the client refreshes every 2000 ms and takes a single fix only.
     */
    private int interval = 2000;
    private boolean onceLocation = true;

    private AMapLocationClientOption option;
    private AMapLocationClient client;
    private AMapLocationListener listener;


    private Location(Context context)
    {
        this.context = context;

        initClient();
    }

    private void initClient()
    {
        client = new AMapLocationClient(this.context);
        // The listener field is read here, so a listener set after construction takes effect only
        // when start rebuilds the client.
        client.setLocationListener(listener);

       option  = new AMapLocationClientOption();
        //设置定位模式为 AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        
        option.setInterval(interval);

        //设置为单次定位，只进行单次定位，不会发起连续定位请求，在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法停止定位
        //设置该参数为true时，setInterval(long)设置的过小也不会影响首次定位速度。
        option.setOnceLocation(onceLocation);
    }


    public Location interval(int interval)
    {
        this.interval = interval;
        // The value is also written into the current option, but start replaces that option with a
        // new one rebuilt from this field.
        this.option.setInterval(interval);
        return this;
    }

    public Location onceLocation(boolean onceLocation)
    {
        this.onceLocation = onceLocation;
        this.option.setOnceLocation(onceLocation);
        return this;
    }


    public Location listener(AMapLocationListener listener)
    {
        this.listener  = listener;
        return this;
    }

    /**
     * The first caller's context is kept for the life of the instance, and later contexts are
     * ignored.
     */
    public static Location with(Context context)
    {
        if(location == null)
        {
            synchronized (Location.class)
            {
                if(location == null)
                {
                    location = new Location(context);
                }
            }
        }

        return location;
    }


    /**
     * Stops the previous client, then makes a new client and option so the current listener is
     * used. The option takes the interval and mode last set.
     */
    public Location start()
    {
        this.stop();
        this.initClient();
        this.client.setLocationOption(option);
        this.client.startLocation();
        return this;
    }


    public Location stop()
    {
        if(this.client != null)
           this.client.stopLocation();
        return this;
    }
}

/* Stand-in for the AMap location SDK (com.amap.api.location): the location client of a device.
   startLocation() delivers one fix (see AMapLocation) to the listener on the main thread: at once
   when amap.location is set, else a location error after the option's interval (the time the
   device spends trying), so a caller that relocates on every error does not spin the main looper.
   stopLocation() drops a fix not yet delivered. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private AMapLocation fix;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(fix);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** A null listener is allowed: the fix is then dropped. */
    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        fix = AMapLocation.fromDevice();
        if (fix.errorCode == 0) {
            handler.post(deliver);
        } else {
            handler.postDelayed(deliver, option != null ? option.interval : 2000);
        }
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }
}

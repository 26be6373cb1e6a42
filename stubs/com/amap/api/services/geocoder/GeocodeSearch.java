/* Stand-in for the AMap search SDK (com.amap.api.services.geocoder): address to point, from the
   stand-in's places file (com.amap.api.services.core.Places, matched as the POI search matches),
   answered on the main thread with result code 1000. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> addresses = new ArrayList<>();
                for (PoiItem item : Places.search(query.locationName, query.city)) {
                    String city = item.getProvinceName().equals(item.getCityName())
                            ? item.getCityName() : item.getProvinceName() + item.getCityName();
                    addresses.add(new GeocodeAddress(city + item.getAdName() + item.getSnippet(), item.getLatLonPoint()));
                }
                if (listener != null) {
                    // Always 1000 in this stub, even with an empty list, whereas the SDK passes an
                    // error code when the search fails.
                    listener.onGeocodeSearched(new GeocodeResult(addresses), 1000);
                }
            }
        });
    }
}

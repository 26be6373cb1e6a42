/* Stand-in for the AMap search SDK (com.amap.api.services.poisearch): one page of a POI search. */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

    private final ArrayList<PoiItem> pois;

    PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    /** The page's places, never null. */
    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}

/* Stand-in for the AMap search SDK (com.amap.api.services.geocoder): the answer to a GeocodeQuery. */
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

    private final List<GeocodeAddress> geocodeAddressList;

    GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        this.geocodeAddressList = geocodeAddressList;
    }

    /** Never null; empty when no place matched. */
    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}

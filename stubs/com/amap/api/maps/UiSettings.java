/* Stand-in for the AMap map SDK (com.amap.api.maps): the map's UI settings, kept and not drawn. */
package com.amap.api.maps;

public class UiSettings {

    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}

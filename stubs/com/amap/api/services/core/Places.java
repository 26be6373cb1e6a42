/* Stand-in for the AMap search service's map data (no such class in the SDK): the places file
   com/amap/api/services/places.json on the class path, shared by the POI search, the geocoder and
   the location stand-in. A place has title, snippet (street address), province, city, citycode,
   district, lat and lng. */
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class Places {

    private Places() {
    }

    /** Every place of the file, in file order. */
    public static List<PoiItem> all() {
        List<PoiItem> list = new ArrayList<>();
        try (InputStream in = Places.class.getResourceAsStream("/com/amap/api/services/places.json")) {
            if (in == null) {
                throw new IllegalStateException("com/amap/api/services/places.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new PoiItem(o.getString("title"), o.getString("snippet"), o.getString("province"),
                        o.getString("city"), o.getString("citycode"), o.getString("district"),
                        new LatLonPoint(o.getDouble("lat"), o.getDouble("lng"))));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("places.json unreadable", e);
        }
        return list;
    }

    /**
     * The places matching a keyword (in the title or the full address, or a full address naming the
     * place's street address) in a city (its name, with or without 市, or its citycode); an empty
     * keyword or city matches all.
     */
    public static List<PoiItem> search(String keyword, String city) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem item : all()) {
            if (inCity(item, city) && matches(item, keyword)) {
                found.add(item);
            }
        }
        return found;
    }

    /** The citycode of a city named in the file, else the name itself. */
    public static String cityCode(String cityName) {
        if (cityName != null && cityName.length() > 0) {
            for (PoiItem item : all()) {
                if (inCity(item, cityName)) {
                    return item.getCityCode();
                }
            }
        }
        return cityName;
    }

    private static boolean inCity(PoiItem item, String city) {
        if (city == null || city.trim().length() == 0) {
            return true;
        }
        city = city.trim();
        return city.equals(item.getCityCode()) || item.getCityName().startsWith(city);
    }

    private static boolean matches(PoiItem item, String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return true;
        }
        keyword = keyword.trim();
        String fullAddress = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
        return item.getTitle().contains(keyword) || fullAddress.contains(keyword)
                || keyword.contains(item.getSnippet());
    }
}

/* Stand-in for the AMap search SDK (com.amap.api.services.poisearch): keyword search for places.
   No map data here: it searches the stand-in's places file (com.amap.api.services.core.Places) by
   keyword and city, one page of the query's size (pages numbered from 1), and always answers
   onPoiSearched on the main thread with result code 1000 (success). */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String query;
        final String category;
        final String city;
        int pageSize = 10;
        int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<PoiItem> found = Places.search(query.query, query.city);
                int from = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
                ArrayList<PoiItem> page = new ArrayList<>();
                for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
                    page.add(found.get(i));
                }
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(page), 1000);
                }
            }
        });
    }
}

/*
 * Runs an AMap keyword search for points of interest through one shared builder. Callers set the
 * city, keyword, page size, page number and listener, then call query. query builds a fresh
 * PoiSearch each time, and its results come back to the listener asynchronously. All settings stay
 * in the shared instance between queries.
 */
package com.obtenex.user.utils;

import android.content.Context;

import com.amap.api.services.poisearch.PoiSearch;

/**
 *  关键字查询
 */
public class PoiQuery
{
    public static PoiQuery instance;

    private Context context;
    private String cityCode;
    private String keyWord;
    /**
     * By default a page holds ten results, and paging starts from page 1.
     */
    private int    pageSize = 10;
    private int    pageNum = 1;
    private PoiSearch.OnPoiSearchListener listener;

    private PoiQuery(Context context)
    {
        this.context = context;
    }

    /**
     * Only the first context given is kept; later calls return the same instance.
     */
    public static PoiQuery with(Context context)
    {
        if (instance == null)
        {
            synchronized (PoiQuery.class)
            {
                if (instance == null)
                {
                    instance = new PoiQuery(context);
                }
            }
        }

        return instance;
    }

    public PoiQuery cityCode(String cityCode)
    {
        this.cityCode = cityCode;
        return this;
    }

    public PoiQuery keyWord(String keyWord)
    {
        this.keyWord = keyWord;
        return this;
    }

    public PoiQuery pageSize(int pageSize)
    {
        this.pageSize = pageSize;
        return this;
    }

    public PoiQuery pageNum(int pageNum)
    {
        this.pageNum = pageNum;
        return this;
    }

    public PoiQuery poiSearchListener(PoiSearch.OnPoiSearchListener listener)
    {
        this.listener  = listener;
        return this;
    }

    public void query()
    {
        // The second argument, the category, is left empty.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "",cityCode);
        query.setPageSize(pageSize);
        query.setPageNum(pageNum);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();
    }
}

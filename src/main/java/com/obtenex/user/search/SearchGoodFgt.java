/*
 * One tab of the search results: a paged product grid loaded through Index.goodsList with the
 * stored merchant_id, the category id, the keywords and a sort code. refresh is the single entry
 * point for requests. A shown refresh restarts at page 1, swipe refresh resets to page 1 without a
 * dialog, and swipe load advances the page. onHttpSucceed replaces the list for page 1 and appends
 * for later pages, and both reply handlers step a failed later page back and stop the swipe
 * indicators.
 */
package com.obtenex.user.search;

import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.GoodGridAdapter;
import com.obtenex.user.api.Index;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***************************************
 * 内容简介 :搜索列表
 ***************************************/
public class SearchGoodFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener,SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.gv_content)   private GridView gv_content;
    @ViewInject(R.id.ll_empty)     private LinearLayout ll_empty;
    @ViewInject(R.id.srl)          private SwipeRequestLayout srl;

    private GoodGridAdapter goodGridAdapter;
    private List<Map<String, String>> goodList;
    private String merchant_id,goods_type_id,keywords,type_name,sort;
    private Index index;
    private int page = 1,position;


    @Override
    protected void onPrepare() {
        super.onPrepare();

        // The empty layout is shown while the grid's adapter has no items, including before the
        // first reply.
        gv_content.setEmptyView(ll_empty);

        goodList = new ArrayList<>();
        goodGridAdapter = new GoodGridAdapter(this);
        gv_content.setAdapter(goodGridAdapter);
        goodGridAdapter.notifyDataSetChanged(goodList);

        // position comes from SearchGoodAty's arguments and defaults to 0, the all tab.
        position = getArguments().getInt("position",0);
        keywords = getArguments().getString("keywords");
        goods_type_id = getArguments().getString("goods_type_id");
        type_name = getArguments().getString("type_name");

        // merchant_id falls back to an empty string when nothing is stored.
        merchant_id = DataStorage.with(getContext()).getString("merchant_id","");

        index = new Index();
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }


    @Override
    public void onHttpRequest() {
        super.onHttpRequest();

        // This tab's initial sort. refresh() keeps the sort it is given, so swipe refresh and
        // load-more reuse the last sort chosen.
        if (position == 0) {
            sort = "1";
        }
        if (position == 1) {
            sort = "2";
        }
        if (position == 2) {
            sort = "4";
        }
        refresh(sort,true);
    }




    public void refresh(String sort,boolean isShow){
        this.sort = sort;
        // The keywords last typed on the results page are handed over in the arguments.
        keywords = getArguments().getString("keywords");
        if(isShow){
            // A shown load is a new query (first load, another sort or keywords): it starts at page 1.
            page = 1;
            showLoadingDialog(LoadingMode.DIALOG);
        }
        // page is sent as a string, for example "2" after the first load-more.
        index.goodsList(merchant_id,goods_type_id,keywords,sort,page+"",this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);

        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if(body.getCode().equals("1")) {


            // Page 1 replaces the list with a new one, so results of an earlier query or sort are
            // dropped.
            if (page == 1) {
                goodList = JsonParser.parseJSONArray(body.getData());
            } else {
                goodList.addAll(JsonParser.parseJSONArray(body.getData()));
            }

            goodGridAdapter.notifyDataSetChanged(goodList);

        } else {
            showToast(body.getMessage());
            // A rejected later page is taken back too, so the next load asks for it again.
            if (page > 1) page--;
        }

        // Both indicators are stopped, since the request may have come from either swipe action.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }


    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed load-more takes its page back, so the next load asks for it again.
        if (page > 1) page--;
        srl.setRefreshing(false);
        srl.setLoading(false);
    }


    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_search_good;
    }


    @Override
    public void onSwipeLoad() {


        // The page is advanced before the request; a failure or an error code steps it back.
        page++;
        refresh(sort,false);
    }

    @Override
    public void onSwipeRefresh() {



        // A swipe refresh reloads from page 1 with the last sort and no loading dialog.
        page = 1;
        refresh(sort,false);
    }
}

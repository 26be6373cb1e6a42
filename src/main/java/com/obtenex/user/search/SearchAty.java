/*
 * Search entry screen: it shows hot keywords fetched from the server and past keywords kept in a
 * local SQLite table named History, and opens the results screen for a typed keyword. onPrepare
 * binds both lists to their adapters. onHttpRequest and onResume fetch hot keywords through
 * Index.searchHot, and onHttpSucceed routes the reply by URL into the hot list. The isOnResume
 * flag skips the reload on the first onResume, so only later returns to this screen refetch hot
 * keywords and re-read the history table.
 */
package com.obtenex.user.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.sqlite.SQLiteHelper;
import com.android.view.FlowListView;
import com.obtenex.user.R;
import com.obtenex.user.adapter.SearchHistoryAdapter;
import com.obtenex.user.adapter.SearchHotAdapter;
import com.obtenex.user.api.Index;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***************************************
 * 内容简介 :搜索页
 ***************************************/
public class SearchAty extends BaseAty{

    @ViewInject(R.id.lv_history)  private ListView lv_history;
    @ViewInject(R.id.lv_hot)      private FlowListView lv_hot;
    @ViewInject(R.id.et_search)   private EditText et_search;

    private SearchHistoryAdapter historyAdapter;
    private SearchHotAdapter hotAdapter;
    private List<Map<String, String>> hotList,historyList;
    private Index index;
    private boolean isOnResume;

    @Override
    protected void onPrepare() {
        super.onPrepare();

        setStatusBarColor(R.color.color_white);//白色状态栏


        hotList = new ArrayList<>();
        hotAdapter = new SearchHotAdapter(this);
        lv_hot.setAdapter(hotAdapter);
        // The hot grid starts empty; hotList is replaced when the searchHot reply arrives.
        hotAdapter.notifyDataSetChanged(hotList);

        // History is created with a single keywords column before it is queried, so the query
        // below has a table to read.
        SQLiteHelper.with(this).createTable("History", new String[]{"keywords"});
        historyList = SQLiteHelper.with(this).query("select * from History");

        historyAdapter = new SearchHistoryAdapter(this);
        lv_history.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged(historyList);


        index = new Index();
    }

    @OnClick(value = {R.id.iv_back,R.id.tv_menu,R.id.iv_delete})
    private void onClick(View view){

        int id = view.getId();

        if (id == R.id.iv_back) {//返回

            finish();

        }else if (id == R.id.iv_delete) {//清空历史记录

            // Removes the History table through SQLiteHelper, then empties the in-memory list so
            // the view matches without a new query.
            SQLiteHelper.with(SearchAty.this).deleteTable("History");
            historyList.clear();
            historyAdapter.notifyDataSetChanged(historyList);
        }else if (id == R.id.tv_menu) {//搜索

            String keywords = et_search.getText().toString();
            // An empty or null field shows a toast and stops, so the results screen never gets an
            // empty keyword from here.
            if (TextUtils.isEmpty(keywords)) {
                showToast("请输入搜索关键词");
                return;
            }
            // The keyword is passed to hotAdapter.addHistory before the results screen opens;
            // onResume re-reads History when this screen comes back.
            hotAdapter.addHistory(keywords);

            Bundle bundle = new Bundle();
            // SearchGoodAty reads this extra as keywords and copies it into each tab's arguments.
            bundle.putString("keywords",keywords);
            startActivity(SearchGoodAty.class,bundle);
        }
    }


    @Override
    public void onHttpRequest() {
        super.onHttpRequest();

        showLoadingDialog(LoadingMode.DIALOG);

        index.searchHot(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes the hot keywords are refetched without a loading dialog, and history is
        // read again from the table.
        if (isOnResume) {

            index.searchHot(this);

            historyList = SQLiteHelper.with(this).query("select * from History");
            historyAdapter.notifyDataSetChanged(historyList);

        }
        isOnResume = true;
    }


    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);

        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // A code of "1" means success; any other code shows the server's message and leaves both
        // lists as they are.
        if(body.getCode().equals("1")) {

            // Only the searchHot reply is handled here; replies from other URLs are ignored.
            if (response.url().contains("searchHot")) {

                hotList = JsonParser.parseJSONArray(body.getData());
                hotAdapter.notifyDataSetChanged(hotList);

            }
        } else {
            showToast(body.getMessage());
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_search;
    }
}

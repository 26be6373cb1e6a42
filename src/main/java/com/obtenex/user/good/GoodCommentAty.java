/*
 * Shows the reviews for one product of one merchant as a paged list with pull-to-refresh and
 * pull-to-load-more. onPrepare reads the title, goods_id and merchant_id from the launching intent
 * and wires the adapter and swipe listeners. onHttpRequest, onSwipeRefresh and onSwipeLoad each
 * call Index.commentList with the current page, and onHttpSucceed either replaces or extends the
 * shared list. The page field links these calls: refresh resets it to 1, load-more raises it
 * before asking, and a failure takes a load-more back.
 */
package com.obtenex.user.good;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.GoodCommentAdapter;
import com.obtenex.user.api.Index;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodCommentAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.lv_content)
    private ListView     lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.tv_title)
    private TextView     tv_title;
    private GoodCommentAdapter adapter;
    private List<Map<String, String>> list;
    private Index                     index;
    private String goods_id, merchant_id;
    /**
     * One-based page number sent to commentList as a string; page 1 means a reply replaces the
     * list, any higher page means the reply is appended.
     */
    private int page = 1;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_good_comment;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        // 1.设置空布局
        lv_content.setEmptyView(ll_empty);
        // 2.设置标题
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        // 3.设置加载
        list = new ArrayList<>();
        adapter = new GoodCommentAdapter(this);
        lv_content.setAdapter(adapter);
        index = new Index();
        // GoodDetailAty passes goods_id, merchant_id and a title when it opens this screen.
        goods_id = getIntent().getStringExtra("goods_id");
        merchant_id = getIntent().getStringExtra("merchant_id");
        srl.setOnSwipeLoadListener(this);
        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View view) {
        if (view.getId() == R.id.iv_back) finish();
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // page + "" turns the number into the string argument the API takes; on the first request
        // it is "1".
        index.commentList(merchant_id, goods_id, page + "", this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Only code "1" counts as success; any other code shows the server message, and the
        // spinners are still stopped below.
        if (body.getCode().equals("1")) {
            Map<String, String> map = JsonParser.parseJSONObject(body.getData());
            // comment_list is a JSON array held as a string inside data, so it is parsed a second
            // time below.
            String comment_list = map.get("comment_list");
            if (page == 1) {
                list = JsonParser.parseJSONArray(comment_list);
            } else { // 加载
                list.addAll(JsonParser.parseJSONArray(comment_list));
            }
            // The count is the number of rows loaded so far, not a server total: after two pages
            // of 10 rows the title reads "(20)".
            tv_title.setText("商品评价 (" + ListUtils.getSize(list) + ")");
            adapter.notifyDataSetChanged(list);
        } else {
            showToast(body.getMessage());
        }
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
    public void onSwipeLoad() {
        // Raising the page before the call makes the request ask for the next page, e.g. 2 becomes
        // 3; onHttpFailure lowers it again if the call fails.
        page += 1;
        index.commentList(merchant_id, goods_id, page + "", this);
    }

    @Override
    public void onSwipeRefresh() {
        // Going back to 1 makes onHttpSucceed replace the list instead of appending to it.
        page = 1;
        index.commentList(merchant_id, goods_id, page + "", this);
    }

}

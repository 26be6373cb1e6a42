/*
 * Shows a paged list of one message category, chosen by the "type" extra. request() picks the
 * endpoint by type and sends the current page. onHttpSucceed replaces the list on page 1 and
 * appends on later pages, then hands the list to the adapter. Swipe refresh and return visits
 * reset to page 1, swipe load moves to the next page, and a network failure takes that page back.
 * Both swipe indicators are cleared after every reply.
 */
package com.obtenex.user.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.MessageAdapter;
import com.obtenex.user.api.Message;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @describe：消息列表界面
 */
public class MessageListAty extends BaseAty implements
        SwipeRequestLayout.OnSwipeRefreshListener,
        SwipeRequestLayout.OnSwipeLoadListener{

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    /**
     * Rows shown by the adapter; replaced on page 1 and grown by later pages.
     */
    private List<Map<String,String>> list;
    private MessageAdapter adapter;
    private Message message;
    private boolean isOnResume;
    /**
     * One-based page shared by request() and onHttpSucceed; its value when the reply arrives
     * decides whether rows are replaced or appended.
     */
    private int page = 1;
    private int type;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_message_list;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        message = new Message();
        // The ListView shows ll_empty in place of rows while the adapter has none.
        lv_content.setEmptyView(ll_empty);
        // A missing extra falls back to 1, the system list.
        type = getIntent().getIntExtra("type",1);
        // Only 2 gives the order title; any other value shows the system title.
        tv_title.setText(type==2?"订单消息":"系统消息");
        list = new ArrayList<>();
        adapter = new MessageAdapter(this,type);
        lv_content.setAdapter(adapter);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isOnResume){
            // A return reloads the list from page 1, which replaces it.
            page = 1;
            request();
        }
        isOnResume = true;
    }

    private void request(){
        // Only types 1 and 2 have a case, so any other type sends no request.
        switch (type){
            case 1:
                // The page goes as a string; page 3 is sent as "3".
                message.msgList("1",""+page,this);
                break;
            case 2:
                message.orderMsgList("1",""+page,this);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class,response.body());
        if(body.getCode().equals("1")){
            // After a refresh, page is 1 and the new rows replace the old ones; on page 3 the
            // third page is added after the first two.
            if(page == 1){
                list = JsonParser.parseJSONArray(body.getData());
            }else {
                list.addAll(JsonParser.parseJSONArray(body.getData()));
            }
            // The list is passed each time because page 1 swaps in a new list object.
            adapter.notifyDataSetChanged(list);
        }else {
            showToast(body.getMessage());
        }
        // Both indicators are cleared whether or not the code was a success.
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
        // Loading more from page 2 asks for page 3; if the network call fails, onHttpFailure sets
        // page back to 2.
        page++;
        request();
    }

    @Override
    public void onSwipeRefresh() {
        // Refresh starts again from page 1, so the reply replaces the whole list.
        page = 1;
        request();
    }
}

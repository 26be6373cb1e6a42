/*
 * Shows one message in full. The caller passes "title" and "msg_id" as intent extras.
 * onHttpRequest asks for that message's details by msg_id. onHttpSucceed hands the "content" field
 * to WebLoader, which fills the WebView; a failure code only shows a toast.
 */
package com.obtenex.user.message;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.WebLoader;
import com.obtenex.user.R;
import com.obtenex.user.api.Message;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.Map;

/**
 * @describe：消息详情
 */
public class MessageDetailAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.wb_content)
    private WebView wb_content;

    private Message message;

    private String title;
    private String msg_id;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_message_detail;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("消息");
        setStatusBarColor(R.color.color_white);
        // The caller's title replaces the placeholder text set just above.
        title = getIntent().getStringExtra("title");
        // Sent with the detail request, so the opening screen must put it in the intent.
        msg_id = getIntent().getStringExtra("msg_id");
        tv_title.setText(title);
        message = new Message();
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
        message.msgInfo("1",msg_id,this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class,response.body());
        if(body.getCode().equals("1")){
            Map<String,String> map = JsonParser.parseJSONObject(body.getData());
            // The content string is given to WebLoader as data for wb_content, and build() applies
            // it.
            WebLoader.Builder builder = new WebLoader.Builder(wb_content);
            builder.data(map.get("content"));
            builder.build();
        }else {
            showToast(body.getMessage());
        }
    }
}

/*
 * Shows a summary of the two message categories, system and order, each with its latest time, its
 * latest title and a dot for new messages. onHttpRequest makes the first summary request behind a
 * loading dialog. onResume repeats the request without a dialog on every later return.
 * onHttpSucceed fills both rows from the same response. Tapping a row opens MessageListAty with
 * the matching type.
 */
package com.obtenex.user.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.obtenex.user.R;
import com.obtenex.user.api.Message;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.Map;

/**
 * @describe：消息界面
 */
public class MessageAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_system_time)
    private TextView tv_system_time;

    @ViewInject(R.id.tv_system_info)
    private TextView tv_system_info;

    @ViewInject(R.id.v_system_dot)
    private View v_system_dot;

    @ViewInject(R.id.tv_order_time)
    private TextView tv_order_time;

    @ViewInject(R.id.tv_order_info)
    private TextView tv_order_info;

    @ViewInject(R.id.v_order_dot)
    private View v_order_dot;

    /**
     * Stays false until the first onResume ends, so the first resume sends no second request and
     * only later returns, such as back from MessageListAty, refresh the summary.
     */
    private boolean isOnResume;

    /**
     * Created in onPrepare; each request passes this activity, whose onHttpSucceed receives the
     * reply.
     */
    private Message message;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_message;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("消息");
        setStatusBarColor(R.color.color_white);
        message = new Message();
    }

    /**
     * The "type" extra tells MessageListAty which list to request: 1 for system messages, 2 for
     * order messages.
     */
    @OnClick({R.id.iv_back, R.id.rl_system, R.id.rl_order})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_system:
                Bundle systemBundle = new Bundle();
                systemBundle.putInt("type",1);
                startActivity(MessageListAty.class,systemBundle);
                break;
            case R.id.rl_order:
                Bundle orderBundle = new Bundle();
                orderBundle.putInt("type",2);
                startActivity(MessageListAty.class,orderBundle);
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Only this first request shows the dialog; resume reloads run quietly.
        showLoadingDialog(LoadingMode.DIALOG);
        message.msgIndex("1",this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isOnResume){
            message.msgIndex("1",this);
        }
        isOnResume = true;
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // The reply is wrapped in Body; code "1" is handled as success, and any other code shows
        // the server's message as a toast.
        Body body = JsonParser.parseJSONObject(Body.class,response.body());
        if(body.getCode().equals("1")){
            /* 消息数据 */
            Map<String,String> map = JsonParser.parseJSONObject(body.getData());

            /* 系统消息 */
            String is_have_sys_msg = map.get("is_have_sys_msg");
            // The dot shows only when the flag is exactly "1"; any other value sets it to GONE so
            // it takes no space.
            v_system_dot.setVisibility(is_have_sys_msg.equals("1")?View.VISIBLE:View.GONE);
            // Every hyphen in the server time becomes a slash before display; the same holds for
            // the order row below.
            tv_system_time.setText(map.get("sys_msg_create_time").replace("-","/"));
            tv_system_info.setText(map.get("sys_msg_title"));

            /* 订单消息 */
            String is_have_order_msg = map.get("is_have_order_msg");
            v_order_dot.setVisibility(is_have_order_msg.equals("1")?View.VISIBLE:View.GONE);
            tv_order_time.setText(map.get("order_msg_create_time").replace("-","/"));
            tv_order_info.setText(map.get("order_msg_title"));
        }else {
            showToast(body.getMessage());
        }
    }
}

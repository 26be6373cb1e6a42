/*
 * Reads and updates the signed-in user's messages: the message home view, the system and order
 * message lists, one message's detail, and marking a message as read. Every call sends the
 * Token.value() header and the caller's port value as the first field. List calls add a page p,
 * and single-message calls add msg_id.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obtenex.user.utils.Token;

/**
 * 消息
 */
public class Message {

    /**
     * 消息首页
     *
     * @param port 端口类型
     */
    public void msgIndex(String port, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Msg/msgIndex";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // port is not defaulted here; an empty string is sent as is.
        params.add("port", port);

        OkHttp.post(url, params, on);
    }

    /**
     * 系统消息列表
     * @param   port  端口类型
     * @param   p   页码
     */
    public void msgList(String port, String p, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Msg/msgList";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("port", port);
        params.add("p", p);

        OkHttp.post(url, params, on);
    }

    /**
     * 订单消息列表
     * @param   port  端口类型
     * @param   p   页码
     */
    public void orderMsgList(String port, String p, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Msg/orderMsgList";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // orderMsgList uses the same port and p fields as msgList; only the endpoint path picks
        // order messages over system ones.
        params.add("port", port);
        params.add("p", p);

        OkHttp.post(url, params, on);
    }

    /**
     * 消息详情
     * @param   port  端口类型
     * @param   msgId   消息id
     */
    public void msgInfo(String port, String msgId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Msg/msgInfo";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("port", port);
        params.add("msg_id", msgId);

        OkHttp.post(url, params, on);
    }

    /**
     * 设为已读状态
     * @param   port  端口类型
     * @param   msgId   消息id
     */
    public void setReadStatus(String port, String msgId, OnHttpListener on) {
        // setReadStatus sends the same fields as msgInfo, port and msg_id, but to a different
        // path; the read flag itself is changed on the server.
        String url = "http://api.example/index.php/Api/Msg/setReadStatus";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("port", port);
        params.add("msg_id", msgId);

        OkHttp.post(url, params, on);
    }
}

/*
 * Drives the group-buy order lifecycle against the remote API: fetching the default address and
 * extra purchase data, placing an order, paying it from balance, listing and reading orders,
 * cancelling, deleting, confirming, and after-sale and review requests. Every method builds its
 * own RequestParams with the Token.value() header and passes it with the caller's listener to
 * OkHttp.post, keeping no state. addOrder leaves out the coupon field when none is given.
 * afterSaleOne, afterSaleTwo and commentOrder attach local image files taken from a list of maps
 * and skip the "add" placeholder entry.
 */
package com.obtenex.user.api;

import android.text.TextUtils;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.android.utils.ListUtils;
import com.obtenex.user.utils.Token;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 拼团订单
 */
public class Group {

    /**
     * 获取默认地址
     */
    public void getDefaultAddress(OnHttpListener on) {
        // Points at the Member endpoint rather than a GroupBuyOrder one; only the token header is
        // sent.
        String url = "http://api.example/index.php/Api/Member/getDefaultAddress";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());

        OkHttp.post(url, params, on);
    }

    /**
     * 购买时其它参数
     *
     * @param merchantId    商家id
     */
    public void getOtherMsg(String merchantId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/GroupBuyOrder/getOtherMsg";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // merchant_id is the only field, so the extra purchase data is looked up per merchant.
        params.add("merchant_id", merchantId);

        OkHttp.post(url, params, on);
    }

    /**
     * 添加订单
     *
     * @param groupBuyId     拼团id
     * @param num            数量
     * @param addressId      地址id
     * @param couponId       优惠券id
     * @param useScore       使用的积分
     * @param parentOrderId  父订单id
     * @param remark         订单备注
     */
    public void addOrder(String groupBuyId, String num, String addressId, String couponId, String useScore, String parentOrderId, String remark, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/GroupBuyOrder/addOrder";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("group_buy_id", groupBuyId);
        params.add("num", num);
        params.add("address_id", addressId);
        // TextUtils.isEmpty is true for null and for an empty string, so m_cou_id is left out
        // entirely when no coupon is chosen: couponId "" sends no coupon field, while "15" sends
        // m_cou_id=15.
        if (!TextUtils.isEmpty(couponId))
            params.add("m_cou_id", couponId);
        // use_score, parent_order_id and remark have no such guard: null or empty values are
        // passed to params.add unchanged.
        params.add("use_score", useScore);
        params.add("parent_order_id", parentOrderId);
        params.add("remark", remark);

        OkHttp.post(url, params, on);
    }

    /**
     * 余额支付
     *
     * @param sn             流水号
     */
    public void balancePay(String sn, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/GroupBuyOrder/balancePay";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // sn is the order's serial number, a different key from the order_id used by the lifecycle
        // calls below.
        params.add("sn", sn);

        OkHttp.post(url, params, on);
    }

    /**
     * 订单列表
     *
     * @param type 类型
     * @param p    页码
     */
    public void orderList(String type, String p, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/GroupBuyOrder/orderList";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // type filters the list and p is the page number; both are strings sent verbatim, with no
        // default when empty.
        params.add("type", type);
        params.add("p", p);

        OkHttp.post(url, params, on);
    }

    /**
     * 订单详情
     *
     * @param orderId       订单id
     */
    public void orderInfo(String orderId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/GroupBuyOrder/orderInfo";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // The order_id key is shared by orderInfo, cancelOrder, deleteOrder, cancelAfterSale and
        // commitOrder; only the URL differs among them.
        params.add("order_id", orderId);

        OkHttp.post(url, params, on);
    }

    /**
     * 取消订单
     *
     * @param orderId       订单id
     */
    public void cancelOrder(String orderId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/GroupBuyOrder/cancelOrder";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("order_id", orderId);

        OkHttp.post(url, params, on);
    }

    /**
     * 删除订单
     *
     * @param orderId       订单id
     */
    public void deleteOrder(String orderId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/GroupBuyOrder/deleteOrder";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("order_id", orderId);

        OkHttp.post(url, params, on);
    }

    /**
     * 取消售后
     *
     * @param orderId       订单id
     */
    public void cancelAfterSale(String orderId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/GroupBuyOrder/cancelAfterSale";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("order_id", orderId);

        OkHttp.post(url, params, on);
    }

    /**
     * 确认订单
     *
     * @param orderId       订单id
     */
    public void commitOrder(String orderId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/GroupBuyOrder/commitOrder";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("order_id", orderId);

        OkHttp.post(url, params, on);
    }

    /**
     * 未对货售后原因
     */

    public void afterSaleGoodsReason(OnHttpListener on) {
        // Only the token header is sent; afterSaleMoneyReason has the same shape with another URL.
        String url = "http://api.example/index.php/Api/GroupBuyOrder/afterSaleGoodsReason";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());

        OkHttp.post(url, params, on);
    }

    /**
     * 对货售后原因
     */

    public void afterSaleMoneyReason(OnHttpListener on) {
        String url = "http://api.example/index.php/Api/GroupBuyOrder/afterSaleMoneyReason";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());

        OkHttp.post(url, params, on);
    }

    /**
     * 第一步 售后
     *
     * @param orderId            订单id
     * @param afterSaleReason    售后原因
     * @param askReturnPrice     申请金额
     * @param returnPriceDirections 说明
     * @param pictures           图片
     */
    public void afterSaleOne(String orderId, String afterSaleReason, String askReturnPrice, String returnPriceDirections, List<Map<String, String>> pictures, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/GroupBuyOrder/afterSaleOne";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("order_id", orderId);
        params.add("after_sale_reason", afterSaleReason);
        params.add("ask_return_price", askReturnPrice);
        params.add("return_price_directions", returnPriceDirections);

        // The loop index i keeps counting over skipped entries, so the indices can have gaps: for
        // [a.jpg, "add", b.jpg] the files go out as after_sale_picture[0] and
        // after_sale_picture[2]. With the placeholder last, [a.jpg, b.jpg, "add"] gives [0] and
        // [1].
        for (int i = 0; i < ListUtils.getSize(pictures); i++) {
            // Each map must hold the file path under "name"; a missing key leaves picturePath
            // null, and the equals call below then throws NullPointerException.
            String picturePath = pictures.get(i).get("name");
            // 跳过"add"占位项
            if (!picturePath.equals("add"))
                params.add("after_sale_picture[" + i + "]", new File(picturePath));
        }

        // The files are attached as File objects alongside the text fields in the same
        // RequestParams, so one post carries both.
        OkHttp.post(url, params, on);
    }

    /**
     * 第二步 售后
     *
     * @param orderId            订单id
     * @param afterSaleReason    售后原因
     * @param askReturnPrice     申请金额
     * @param returnPriceDirections 说明
     * @param pictures           图片
     */
    public void afterSaleTwo(String orderId, String afterSaleReason, String askReturnPrice, String returnPriceDirections, List<Map<String, String>> pictures, OnHttpListener on) {
        // Sends exactly the same fields and picture keys as afterSaleOne; only the endpoint path
        // differs.
        String url = "http://api.example/index.php/Api/GroupBuyOrder/afterSaleTwo";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("order_id", orderId);
        params.add("after_sale_reason", afterSaleReason);
        params.add("ask_return_price", askReturnPrice);
        params.add("return_price_directions", returnPriceDirections);

        // Same placeholder skip and index gaps as in afterSaleOne.
        for (int i = 0; i < ListUtils.getSize(pictures); i++) {
            String picturePath = pictures.get(i).get("name");
            // 跳过"add"占位项
            if (!picturePath.equals("add"))
                params.add("after_sale_picture[" + i + "]", new File(picturePath));
        }

        OkHttp.post(url, params, on);
    }

    /**
     * 评论订单
     *
     * @param orderId            订单id
     * @param score              评分
     * @param commentContent     评论内容
     * @param logisticsScore     物流评分
     * @param serviceScore       服务评分
     * @param pictures           图片
     */
    public void commentOrder(String orderId, String score, String commentContent, String logisticsScore, String serviceScore, List<Map<String, String>> pictures, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/GroupBuyOrder/commentOrder";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // score, logistics_score and service_score are strings sent unchecked; no range is
        // enforced on this side.
        params.add("order_id", orderId);
        params.add("score", score);
        params.add("comment_content", commentContent);
        params.add("logistics_score", logisticsScore);
        params.add("service_score", serviceScore);

        // Pictures use the comment_pic[i] key instead of after_sale_picture[i], with the same skip
        // rule, so [x.jpg, "add"] sends only comment_pic[0].
        for (int i = 0; i < ListUtils.getSize(pictures); i++) {
            String picturePath = pictures.get(i).get("name");
            // 跳过"add"占位项
            if (!picturePath.equals("add"))
                params.add("comment_pic[" + i + "]", new File(picturePath));
        }

        OkHttp.post(url, params, on);
    }
}

/*
 * Builds one POST request per order action, mostly against the server's Order endpoints plus the
 * Member default-address call. Each method creates a fresh RequestParams, adds a "token" header
 * from Token.value() and its arguments as form fields, then hands the params and the caller's
 * listener to OkHttp.post. The class holds no fields, so calls are independent of each other and
 * may come in any order. Any sequencing, such as placing an order before paying it by sn, is left
 * to the caller. Three methods also attach picture files taken from a list of maps.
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
 * Has no fields, so one instance can be shared or a new one created per call without any
 * difference.
 */
public class Order {

    /**
     * Sends the same request as Spike.getDefaultAddress: only the token header and no form fields.
     */
    public void getDefaultAddress(OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        OkHttp.post("http://mall.example/index.php/Api/Member/getDefaultAddress", httpParams, listener);
    }

    /**
     * merchant_id is added exactly as given, with no check here.
     */
    public void getOtherMsg(String merchantId, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("merchant_id", merchantId);
        OkHttp.post("http://mall.example/index.php/Api/Order/getOtherMsg", httpParams, listener);
    }

    /**
     * Places an order for a single goods item. Every value is a string, so num, useScore and
     * askDeliveryTime must already be in the form the server expects.
     */
    public void addDirectOrder(String merchantId, String goodsId, String num,
                                String addressId, String askDeliveryTime, String couponId, String useScore, String remark,
                                OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("merchant_id", merchantId);
        httpParams.add("goods_id", goodsId);
        httpParams.add("num", num);
        httpParams.add("address_id", addressId);
        httpParams.add("ask_delivery_time", askDeliveryTime);
        // TextUtils.isEmpty is true for null and for "", so the coupon field is left out in both
        // cases. For example, couponId "" sends no m_cou_id, while couponId "12" sends
        // m_cou_id=12. No other field gets this check.
        if (!TextUtils.isEmpty(couponId))
            httpParams.add("m_cou_id", couponId);
        httpParams.add("use_score", useScore);
        httpParams.add("remark", remark);
        OkHttp.post("http://mall.example/index.php/Api/Order/addDirectOrder", httpParams, listener);
    }

    /**
     * Cart counterpart of addDirectOrder. The goods_id and num pair is replaced by one cart_json
     * string that the caller must already have serialised. The remaining fields and the coupon
     * rule are the same.
     */
    public void addCartOrder(String merchantId, String cartJson,
                                 String addressId, String askDeliveryTime, String couponId, String useScore, String remark,
                                 OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("merchant_id", merchantId);
        httpParams.add("cart_json", cartJson);
        httpParams.add("address_id", addressId);
        httpParams.add("ask_delivery_time", askDeliveryTime);
        if (!TextUtils.isEmpty(couponId))
            httpParams.add("m_cou_id", couponId);
        httpParams.add("use_score", useScore);
        httpParams.add("remark", remark);
        OkHttp.post("http://mall.example/index.php/Api/Order/addCartOrder", httpParams, listener);
    }

    /**
     * Keyed by sn rather than by the order_id that the per-order calls below use.
     */
    public void balancePay(String sn, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("sn", sn);
        OkHttp.post("http://mall.example/index.php/Api/Order/balancePay", httpParams, listener);
    }

    /**
     * The page goes out under the short key p. For example, type "1" with page "2" sends type=1
     * and p=2.
     */
    public void orderList(String type, String page, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("type", type);
        httpParams.add("p", page);
        OkHttp.post("http://mall.example/index.php/Api/Order/orderList", httpParams, listener);
    }

    /**
     * This call and cancelOrder, deleteOrder, cancelAfterSale and commitOrder below each send only
     * order_id and differ only in endpoint.
     */
    public void orderInfo(String orderId, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("order_id", orderId);
        OkHttp.post("http://mall.example/index.php/Api/Order/orderInfo", httpParams, listener);
    }

    public void cancelOrder(String orderId, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("order_id", orderId);
        OkHttp.post("http://mall.example/index.php/Api/Order/cancelOrder", httpParams, listener);
    }

    public void deleteOrder(String orderId, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("order_id", orderId);
        OkHttp.post("http://mall.example/index.php/Api/Order/deleteOrder", httpParams, listener);
    }

    public void cancelAfterSale(String orderId, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("order_id", orderId);
        OkHttp.post("http://mall.example/index.php/Api/Order/cancelAfterSale", httpParams, listener);
    }

    public void commitOrder(String orderId, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("order_id", orderId);
        OkHttp.post("http://mall.example/index.php/Api/Order/commitOrder", httpParams, listener);
    }

    /**
     * The two reason calls send only the token header and differ only in endpoint.
     */
    public void afterSaleGoodsReason(OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        OkHttp.post("http://mall.example/index.php/Api/Order/afterSaleGoodsReason", httpParams, listener);
    }

    public void afterSaleMoneyReason(OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        OkHttp.post("http://mall.example/index.php/Api/Order/afterSaleMoneyReason", httpParams, listener);
    }

    /**
     * Sends order_id, reason, requested return price and directions as text fields, plus one file
     * part per picture entry. afterSaleTwo builds exactly the same request apart from its
     * endpoint.
     */
    public void afterSaleOne(String orderId, String afterSaleReason, String askReturnPrice,
                             String returnPriceDirections, List<Map<String, String>> picList, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("order_id", orderId);
        httpParams.add("after_sale_reason", afterSaleReason);
        httpParams.add("ask_return_price", askReturnPrice);
        httpParams.add("return_price_directions", returnPriceDirections);
        // Each entry must hold a "name" key, because a missing key gives a null photo and equals
        // then throws NullPointerException. The field index is the list position t, not a count of
        // files, so skipped entries leave gaps. For example, names [a, add, b] produce
        // after_sale_picture[0] and after_sale_picture[2].
        for (int t = 0; t < ListUtils.getSize(picList); t++) {
            String photo = picList.get(t).get("name");
            // entries named "add" are not files
            if (!photo.equals("add"))
                httpParams.add("after_sale_picture[" + t + "]", new File(photo));
        }
        OkHttp.post("http://mall.example/index.php/Api/Order/afterSaleOne", httpParams, listener);
    }

    public void afterSaleTwo(String orderId, String afterSaleReason, String askReturnPrice,
                             String returnPriceDirections, List<Map<String, String>> picList, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("order_id", orderId);
        httpParams.add("after_sale_reason", afterSaleReason);
        httpParams.add("ask_return_price", askReturnPrice);
        httpParams.add("return_price_directions", returnPriceDirections);
        // Same picture loop as afterSaleOne, with the same index gaps where entries are skipped.
        for (int t = 0; t < ListUtils.getSize(picList); t++) {
            String photo = picList.get(t).get("name");
            if (!photo.equals("add"))
                httpParams.add("after_sale_picture[" + t + "]", new File(photo));
        }
        OkHttp.post("http://mall.example/index.php/Api/Order/afterSaleTwo", httpParams, listener);
    }

    /**
     * The three scores arrive as strings and are sent unchanged. Pictures go out as comment_pic[t]
     * under the same skip and indexing rule as the after-sale calls.
     */
    public void commentOrder(String orderId, String score, String commentContent,
                             String logisticsScore, String serviceScore, List<Map<String, String>> picList, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("order_id", orderId);
        httpParams.add("score", score);
        httpParams.add("comment_content", commentContent);
        httpParams.add("logistics_score", logisticsScore);
        httpParams.add("service_score", serviceScore);
        for (int t = 0; t < ListUtils.getSize(picList); t++) {
            String photo = picList.get(t).get("name");
            if (!photo.equals("add"))
                httpParams.add("comment_pic[" + t + "]", new File(photo));
        }
        OkHttp.post("http://mall.example/index.php/Api/Order/commentOrder", httpParams, listener);
    }
}

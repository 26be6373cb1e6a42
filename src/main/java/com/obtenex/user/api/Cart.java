/*
 * Maintains the server-side shopping cart of the signed-in user: adding one item, listing,
 * bulk-modifying and bulk-deleting. Every request carries the Token.value() header. modCart and
 * delCart take a prebuilt JSON string rather than separate ids and send it as-is under cart_json.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obtenex.user.utils.Token;

/**
 * 购物车
 */
public class Cart {

    /**
     * 添加购物车
     *
     * @param merchantId    商家id
     * @param goodsId       商品id
     * @param num           数量
     */
    public void addCart(String merchantId, String goodsId, String num, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Cart/addCart";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // merchant_id and goods_id together name the item; num is the quantity as a string and is
        // not validated here.
        params.add("merchant_id", merchantId);
        params.add("goods_id", goodsId);
        params.add("num", num);

        OkHttp.post(url, params, on);
    }

    /**
     * 购物车列表
     */
    public void cartList(OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Cart/cartList";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());

        OkHttp.post(url, params, on);
    }

    /**
     * 修改购物车
     *
     * @param goodsJson     商品id json
     */
    public void modCart(String goodsJson, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Cart/modCart";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // The parameter is named goodsJson, but the field sent is cart_json; the string is not
        // parsed or checked locally, so its shape must match what the endpoint expects.
        params.add("cart_json", goodsJson);

        OkHttp.post(url, params, on);
    }

    /**
     * 从购物车删除
     *
     * @param goodsJson     商品id json
     */
    public void delCart(String goodsJson, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Cart/delCart";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("cart_json", goodsJson);

        OkHttp.post(url, params, on);
    }

}

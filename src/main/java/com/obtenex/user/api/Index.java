/*
 * Wraps the storefront endpoints: category and home pages, search hot words, coupons,
 * announcements, locating a merchant by position, product, group-buy and flash-sale listings and
 * details, comments, favourites, and scan-code payment. Every method sends the Token.value()
 * header, even for read-only pages, then adds its own fields and passes the caller's listener to
 * OkHttp.post, keeping no state. Location and merchant are the recurring inputs: many page methods
 * take merchant_id, alone or with lng and lat. Paged lists take p as a string page number. The
 * scan-code calls are keyed by receipt_token, by merchant_id with money, and by sn respectively.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obtenex.user.utils.Token;

/**
 * 首页
 */
public class Index {

    /**
     * 二级分类
     *
     * @param firGoodsTypeId 一级商品分类id
     * @param lng            经度
     * @param lat            纬度
     * @param merchantId     默认商家id
     */
    public void goodsType(String firGoodsTypeId, String lng, String lat, String merchantId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/goodsType";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // fir_goods_type_id is the first-level category; merchantId is sent even when empty, and
        // nothing here substitutes a default.
        params.add("fir_goods_type_id", firGoodsTypeId);
        params.add("merchant_id", merchantId);
        params.add("lng", lng);
        params.add("lat", lat);

        OkHttp.post(url, params, on);
    }

    /**
     * 搜索热词
     */
    public void searchHot(OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/searchHot";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());

        OkHttp.post(url, params, on);
    }

    /**
     * 首页
     *
     * @param lng        经度
     * @param lat        纬度
     * @param merchantId 商家id
     */
    public void index(String lng, String lat, String merchantId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/index";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // lng and lat go out as the exact strings given, so any rounding or formatting must happen
        // before the call.
        params.add("lng", lng);
        params.add("lat", lat);
        params.add("merchant_id", merchantId);

        OkHttp.post(url, params, on);
    }

    /**
     * 优惠券列表
     */
    public void couponList(OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/couponList";

        RequestParams params = new RequestParams();
        // couponList sends nothing but the token header; getCoupon below adds the chosen id.
        params.addHeader("token", Token.value());

        OkHttp.post(url, params, on);
    }

    /**
     * 领取优惠券
     *
     * @param couponId     优惠券id
     */
    public void getCoupon(String couponId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/getCoupon";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // The coupon id is sent as cou_id here, whereas Group.addOrder names a chosen coupon
        // m_cou_id.
        params.add("cou_id", couponId);

        OkHttp.post(url, params, on);
    }

    /**
     * 分类首页
     *
     * @param goodsTypeId 商品分类id
     * @param lng         经度
     * @param lat         纬度
     * @param merchantId  商家id
     */
    public void goodsTypeIndex(String goodsTypeId, String lng, String lat, String merchantId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/goodsTypeIndex";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // Sends goods_type_id, not the fir_goods_type_id of goodsType, together with location and
        // merchant.
        params.add("goods_type_id", goodsTypeId);
        params.add("lng", lng);
        params.add("lat", lat);
        params.add("merchant_id", merchantId);

        OkHttp.post(url, params, on);
    }

    /**
     * 公告详情
     * @param announcementId    公告id
     */
    public void announcementInfo(String announcementId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/announcementInfo";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // announcement_id names one announcement; like every call here, this is a POST even though
        // it only reads.
        params.add("announcement_id", announcementId);

        OkHttp.post(url, params, on);
    }

    /**
     * 定位所在商家
     * @param lng   经度
     * @param lat   纬度
     */
    public void getLocationMerchantId(String lng, String lat, OnHttpListener on) {
        // Takes no merchant id, only lng and lat, unlike the page calls that need one.
        String url = "http://api.example/index.php/Api/Index/getLocationMerchantId";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("lng", lng);
        params.add("lat", lat);

        OkHttp.post(url, params, on);
    }

    /**
     * 商品列表
     * @param merchantId    商家id
     * @param goodsTypeId   商品分类id
     * @param keywords      关键词
     * @param sort          排序
     * @param p             页码
     */
    public void goodsList(String merchantId, String goodsTypeId, String keywords, String sort, String p, OnHttpListener on) {
        // All five filters are added unconditionally, so callers pass a value for each; nothing
        // here omits unused ones.
        String url = "http://api.example/index.php/Api/Index/goodsList";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("merchant_id", merchantId);
        params.add("goods_type_id", goodsTypeId);
        params.add("keywords",keywords);
        params.add("sort", sort);
        params.add("p", p);

        OkHttp.post(url, params, on);
    }

    /**
     * 拼团列表
     */
    public void groupBuyList(String p, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/groupBuyList";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // p is the only field; the list is not tied to a merchant or location.
        params.add("p", p);

        OkHttp.post(url, params, on);
    }

    /**
     * 抢购首部
     */
    public void spikeListHead(OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/spikeListHead";

        // spikeListHead sends no fields; spikeListBody adds spike_time and a page p.
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());

        OkHttp.post(url, params, on);
    }

    /**
     * 抢购部体
     */
    public void spikeListBody(String spikeTime, String p, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/spikeListBody";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // spike_time is passed through unformatted; p selects the page within it.
        params.add("spike_time", spikeTime);
        params.add("p", p);

        OkHttp.post(url, params, on);
    }

    /**
     * 拼团详情页
     * @param groupBuyId  拼团id
     */
    public void groupBuyInfo(String groupBuyId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/groupBuyInfo";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // group_buy_id is the same key that Group.addOrder sends when ordering a group buy.
        params.add("group_buy_id", groupBuyId);

        OkHttp.post(url, params, on);
    }

    /**
     * 商品详情页
     * @param merchantId    商家id
     * @param goodsId   商品id
     */
    public void goodsInfo(String merchantId, String goodsId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/goodsInfo";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // goodsInfo, commentList, addCollect and delCollect all send the product as the pair
        // merchant_id and goods_id.
        params.add("merchant_id", merchantId);
        params.add("goods_id", goodsId);

        OkHttp.post(url, params, on);
    }

    /**
     * 商品评论
     * @param merchantId    商家id
     * @param goodsId   商品id
     * @param p 页码
     */
    public void commentList(String merchantId, String goodsId, String p, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/commentList";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("merchant_id", merchantId);
        params.add("goods_id", goodsId);
        // p pages through the comments of the one product named by merchant_id and goods_id.
        params.add("p", p);

        OkHttp.post(url, params, on);
    }

    /**
     * 抢购商品详情页
     * @param merchantId    商家id
     * @param spikeId   抢购id
     */
    public void spikeGoodsInfo(String merchantId, String spikeId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/spikeGoodsInfo";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("merchant_id", merchantId);
        // Flash-sale detail uses spike_id rather than goods_id, so it is keyed by the sale entry,
        // not the product.
        params.add("spike_id", spikeId);

        OkHttp.post(url, params, on);
    }

    /**
     * 添加收藏
     * @param merchantId    商家id
     * @param goodsId  商品id
     */
    public void addCollect(String merchantId, String goodsId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/addCollect";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // addCollect and delCollect send identical fields; only the URL decides whether the
        // favourite is added or removed.
        params.add("merchant_id", merchantId);
        params.add("goods_id", goodsId);

        OkHttp.post(url, params, on);
    }

    /**
     * 删除收藏
     * @param merchantId    商家id
     * @param goodsId  商品id
     */
    public void delCollect(String merchantId, String goodsId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/delCollect";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("merchant_id", merchantId);
        params.add("goods_id", goodsId);

        OkHttp.post(url, params, on);
    }

    /**
     * 扫码页
     * @param receiptToken    收款码
     */
    public void scanCodePage(String receiptToken, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/scanCodePage";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // receipt_token is the payment-code value, sent as-is.
        params.add("receipt_token", receiptToken);

        OkHttp.post(url, params, on);
    }

    /**
     * 添加收款单
     * @param merchantId    商家id
     * @param money         金额
     */
    public void addScanCodeOrder(String merchantId, String money, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/addScanCodeOrder";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("merchant_id", merchantId);
        // money is a string amount passed unchanged; no decimal parsing or positivity check
        // happens here, so "0" or "-1" would be sent as written.
        params.add("money", money);

        OkHttp.post(url, params, on);
    }

    /**
     * 余额支付收款单
     * @param sn    流水号
     */
    public void balancePayScanCodeOrder(String sn, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Index/balancePayScanCodeOrder";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // Pays by sn, the serial number, under the same key that Group.balancePay uses, but
        // against the Index endpoint.
        params.add("sn", sn);

        OkHttp.post(url, params, on);
    }
}

/*
 * Shows one product as a regular, flash-sale or group-buy item and lets the user share it, open
 * all its reviews, add it to the cart, buy it at once, or add or remove it as a favourite.
 * goodType decides which sections and buttons are visible. orderType separately decides which of
 * three Index detail calls request makes, and request also asks Article for share text each time.
 * Every reply arrives in onHttpSucceed, which tells replies apart by URL substring. showGoodDetail
 * fills the page and puts the product map into goodList, which the buy button hands to
 * OrderSubmitAty.
 */
package com.obtenex.user.good;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.utils.ListUtils;
import com.android.utils.WebLoader;
import com.android.view.BannerPager;
import com.android.view.MeasureListView;
import com.android.view.ShapeButton;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.GoodBannerAdapter;
import com.obtenex.user.adapter.GoodCommentAdapter;
import com.obtenex.user.adapter.GoodDetailGroupAdapter;
import com.obtenex.user.api.Article;
import com.obtenex.user.api.Cart;
import com.obtenex.user.api.Index;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.utils.BannerIntent;
import com.obtenex.user.utils.MengYunDialog;
import com.obtenex.user.utils.Price;
import com.obtenex.user.utils.SkillTime;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodDetailAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, UMShareListener, BannerPager.OnPageClickListener {

    @ViewInject(R.id.btn_add)
    private ShapeButton btn_add;
    @ViewInject(R.id.btn_bug)
    private ShapeButton btn_bug;
    @ViewInject(R.id.banner)
    private BannerPager banner;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_price_pass)
    private TextView tv_price_pass;
    @ViewInject(R.id.tv_sale)
    private TextView tv_sale;
    @ViewInject(R.id.tv_good_name)
    private TextView tv_good_name;
    @ViewInject(R.id.tv_cloud_bean)
    private TextView tv_cloud_bean;
    @ViewInject(R.id.ll_group)
    private LinearLayout ll_group;
    @ViewInject(R.id.tv_groud_count)
    private TextView tv_groud_count;
    @ViewInject(R.id.mlv_group)
    private MeasureListView mlv_group;
    @ViewInject(R.id.mlv_comment)
    private MeasureListView mlv_comment;
    @ViewInject(R.id.cb_collect)
    private CheckBox cb_collect;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.tv_hour)
    private TextView tv_hour;
    @ViewInject(R.id.tv_minute)
    private TextView tv_minute;
    @ViewInject(R.id.tv_second)
    private TextView tv_second;
    @ViewInject(R.id.ll_time_down)
    private LinearLayout ll_time_down;
    @ViewInject(R.id.tv_comment_count)
    private TextView tv_comment_count;
    @ViewInject(R.id.web_content)
    private WebView web_content;
    /**
     * goods_id starts from the intent and is then overwritten from each detail reply. is_collect
     * is "1" when the product is a favourite and decides which call the favourite box makes.
     */
    private String goods_id, merchant_id, invite_link, is_collect;
    /**
     * Filled from the getShareContent reply and handed to MengYunDialog.showShare; null until that
     * reply arrives.
     */
    private String share_title, share_content, invite_logo;
    private Article article;
    private Cart cart;
    private Index index;
    private GoodBannerAdapter bannerAdapter;
    private List<Map<String, String>> bannerList;
    /**
     * Holds at most the one current product map, with a "num" entry added, and is passed whole to
     * the order screen.
     */
    private List<Map<String, String>> goodList;
    private List<Map<String, String>> commentlist;                   // 商品评论列表
    private GoodDetailGroupAdapter groupAdapter;
    private List<Map<String, String>> groupList;
    private GoodCommentAdapter commentAdapter;
    /**
     * Per the inline notes, 6 is regular, 5 is flash sale and 7 is group buy; other values leave
     * the layout's own visibility in place.
     */
    private int goodType;
    /**
     * Selects the detail endpoint in request: 0 goodsInfo, 2 spikeGoodsInfo, 3 groupBuyInfo.
     */
    private int orderType;
    private String spike_id;
    private String group_buy_id;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_good_detail;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        // 1.获取商品类型
        goodType = getIntent().getIntExtra("good_type", 6);
        orderType = getIntent().getIntExtra("order_type", 0);    // 默认商城详情
        // 2.初始化信息
        if (goodType == 6) { //普通商品
            ll_time_down.setVisibility(View.GONE);
            ll_group.setVisibility(View.GONE);
        }
        if (goodType == 5) { //秒杀商品
            ll_group.setVisibility(View.GONE);
            btn_add.setVisibility(View.GONE);
            ll_time_down.setVisibility(View.VISIBLE); // 显示秒杀倒计时
        }
        // For group buys ll_group is left visible; the group orders are filled in by
        // showGoodDetail.
        if (goodType == 7) { //拼团商品
            btn_add.setVisibility(View.GONE);
            ll_time_down.setVisibility(View.VISIBLE); // 显示拼团倒计时
            btn_bug.setText("参与拼团");
        }
        goodList = new ArrayList<>();
        bannerList = new ArrayList<>();
        // 3.初始化团购列表
        groupAdapter = new GoodDetailGroupAdapter(this, goodType, orderType);
        groupList = new ArrayList<>();
        mlv_group.setAdapter(groupAdapter);
        // 4.初始化评论列表
        commentAdapter = new GoodCommentAdapter(this);
        commentlist = new ArrayList<>();
        mlv_comment.setAdapter(commentAdapter);
        // 5.初始化接口
        article = new Article();
        cart = new Cart();
        index = new Index();
        // 6.初始化数据
        merchant_id = DataStorage.with(this).getString("merchant_id", "");
        goods_id = getIntent().getStringExtra("goods_id");  // 得到商品id, 根据id加载数据
        // spike_id is used only when orderType is 2 and group_buy_id only when orderType is 3.
        // Both are also forwarded to the order screen.
        spike_id = getIntent().getStringExtra("spike_id");
        group_buy_id = getIntent().getStringExtra("group_buy_id");
        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.tv_look_comment, R.id.btn_add, R.id.btn_bug, R.id.cb_collect})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share: // 分享
                MengYunDialog.showShare(GoodDetailAty.this, invite_logo, share_title, share_content, invite_link, this);
                break;
            case R.id.tv_look_comment: // 查看评论列表
                Bundle bundle = new Bundle();
                // Reuses the text shown in the count label, e.g. "(12)" gives "商品评价 (12)";
                // GoodCommentAty later retitles itself with its own loaded count.
                bundle.putString("title", "商品评价 " + tv_comment_count.getText().toString());
                bundle.putString("merchant_id", merchant_id);
                bundle.putString("goods_id", goods_id);
                startActivity(GoodCommentAty.class, bundle);
                break;
            case R.id.btn_add: // 添加购物车
                showLoadingDialog(LoadingMode.DIALOG);
                // The quantity added to the cart is fixed at "1".
                cart.addCart(merchant_id, goods_id, "1", this);
                break;
            case R.id.btn_bug: // 立即购买
                Bundle bug = new Bundle();
                bug.putInt("good_type", goodType);
                bug.putInt("order_type", orderType);
                // The cast is needed because putSerializable takes a Serializable. It holds
                // because goodList was created as an ArrayList in onPrepare.
                bug.putSerializable("goodList", (ArrayList) goodList);
                bug.putString("group_buy_id", group_buy_id);
                bug.putString("spike_id", spike_id);
                startActivity(OrderSubmitAty.class, bug);
                break;
            case R.id.cb_collect: // 收藏或取消
                showLoadingDialog(LoadingMode.DIALOG);
                // Before the detail reply arrives, is_collect is null, which counts as not a
                // favourite, so the add call is made.
                if ("1".equals(is_collect)) {
                    index.delCollect(merchant_id, goods_id, this);
                } else {
                    index.addCollect(merchant_id, goods_id, this);
                }
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        request(true);
    }

    private void request(boolean showLoading) {
        if (showLoading) showLoadingDialog(LoadingMode.DIALOG);
        // An orderType other than 0, 2 or 3 sends no detail request, only the share request below.
        if (orderType == 0) {
            index.goodsInfo(merchant_id, goods_id, this);
        }
        if (orderType == 2) {
            index.spikeGoodsInfo(merchant_id, spike_id, this);
        }
        if (orderType == 3) {
            index.groupBuyInfo(group_buy_id, this);
        }
        // Share text is fetched again on every load and refresh, and its reply is handled in the
        // same onHttpSucceed.
        article.getShareContent(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1")) {
            // Replies are matched by URL substring with separate ifs. Only one detail request goes
            // out per load, so one detail branch runs.
            if (response.url().contains("/Index/goodsInfo")
                    || response.url().contains("/Index/spikeGoodsInfo")
                    || response.url().contains("/Index/groupBuyInfo")) {
                showGoodDetail(JsonParser.parseJSONObject(body.getData()), response.url());
            }
            if (response.url().contains("getShareContent")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                share_title = map.get("share_title");
                share_content = map.get("share_content");
                invite_logo = map.get("invite_logo");
                invite_link = map.get("invite_link");
            }
            if (response.url().contains("addCollect")) { // 加入收藏
                cb_collect.setChecked(true);
                cb_collect.setText("已收藏");
                is_collect = "1";
            }
            if (response.url().contains("delCollect")) { // 取消收藏
                cb_collect.setChecked(false);
                cb_collect.setText("我要收藏");
                is_collect = "0";
            }
            if (response.url().contains("addCart")) {// 加入购物车
                showToast(body.getMessage());
            }
        } else {
            // Tapping a CheckBox toggles it before onClick runs, so a rejected add or remove sets
            // the box and its label back to what they were.
            showToast(body.getMessage());
            if (response.url().contains("addCollect")) {
                cb_collect.setChecked(false);
                cb_collect.setText("我要收藏");
            }
            if (response.url().contains("delCollect")) {
                cb_collect.setChecked(true);
                cb_collect.setText("已收藏");
            }
        }
        // 关闭加载
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    /**
     * 显示商品信息
     */
    private void showGoodDetail(Map<String, String> map, String url) {
        // Clearing first keeps goodList at a single entry, even across refreshes.
        goodList.clear();
        // The order screen starts from a quantity of one.
        map.put("num", "1");                    // 默认购买数量为1
        goodList.add(map);                      // 得到商品列表
        // For flash-sale and group-buy loads, the request used spike_id or group_buy_id, so
        // goods_id is taken from the reply here.
        goods_id = map.get("goods_id");         // 获取到商品ID
        // 1.更新banner信息
        bannerList = JsonParser.parseJSONArray(map.get("goods_carousel"));
        bannerAdapter = new GoodBannerAdapter(this, bannerList);
        banner.setAdapter(bannerAdapter);
        banner.setOnPageClickListener(this);
        // 2.显示商品价格、销量、名称、赠送云豆
        if (url.contains("/Index/goodsInfo")) {
            tv_price.setText(Price.format(map.get("new_price")));  // 商品价格
        }
        if (url.contains("/Index/spikeGoodsInfo")) {
            tv_price.setText(Price.format(map.get("spike_price")));  // 商品秒杀价
        }
        if (url.contains("/Index/groupBuyInfo")) {
            tv_price.setText(Price.format(map.get("group_price")));  // 商品拼团价
        }
        // 3.需要显示倒计时
        if (url.contains("/Index/spikeGoodsInfo") || url.contains("/Index/groupBuyInfo")) { // 秒杀商品或拼团商品
            String start_time = map.get("start_time");             // 开始时间
            String end_time = map.get("end_time");                 // 结束时间
            String now_time = map.get("now_time");
            // SkillTime runs the hour, minute and second views from the start and end times.
            SkillTime.showSecondKillTime(start_time, end_time, tv_hour, tv_minute, tv_second);
        }
        // The list price is shown with a ¥ prefix beside the active price set above.
        tv_price_pass.setText("¥" + Price.format(map.get("goods_price")));
        tv_sale.setText("销量  " + map.get("sales"));
        tv_good_name.setText(map.get("goods_name"));
        tv_cloud_bean.setText(map.get("handsel_score"));
        // 4.显示商品组团
        if (goodType == 7) {
            groupList = JsonParser.parseJSONArray(map.get("order_list"));
            // The count is the number of group orders returned, e.g. 3 orders give "3人在拼团，可直接参与".
            tv_groud_count.setText(ListUtils.getSize(groupList) + "人在拼团，可直接参与");
            groupAdapter.notifyDataSetChanged(group_buy_id, groupList, goodList);
        }
        // 5.显示商品评论数量/评论列表
        String all_comment = map.get("all_comment");
        tv_comment_count.setText("(" + all_comment + ")");
        commentlist = JsonParser.parseJSONArray(map.get("comment_list"));
        commentAdapter.notifyDataSetChanged(commentlist);
        // 六. web内容加载
        String goods_detail = map.get("goods_detail");
        WebLoader.Builder builder = new WebLoader.Builder(web_content);
        builder.data(goods_detail);
        builder.build();
        // 七. 显示收藏状态
        is_collect = map.get("is_collect");
        // Only "1" shows the box ticked with the favourite label; any other value shows it
        // unticked.
        cb_collect.setChecked(is_collect.equals("1"));
        cb_collect.setText(is_collect.equals("1") ? "已收藏" : "我要收藏");
    }

    @Override
    public void onSwipeRefresh() {
        // A pull refresh shows the swipe spinner instead of the loading dialog.
        request(false);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        showToast("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        showToast("取消分享");
    }

    @Override
    public void onPageClick(int position) { // banner点击
        // position indexes bannerList, which showGoodDetail replaces together with the banner
        // adapter.
        BannerIntent.doIntent(this, bannerList.get(position));
    }
}

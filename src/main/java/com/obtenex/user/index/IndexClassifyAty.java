/*
 * Shows one goods category screen: the title and category id come from the launching intent, and
 * each request fetches that category's banners, subcategory grid and recommended goods for the
 * stored merchant and coordinates. onPrepare wires the adapters and the swipe listener.
 * onHttpRequest reads the saved longitude and latitude and sends the request behind a loading
 * dialog, and onHttpSucceed fills all three views from that one reply. A pull-to-refresh resends
 * the same request with the coordinates already held, and every reply, success or failure, stops
 * the refresh indicator.
 */
package com.obtenex.user.index;

import android.view.View;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.utils.ListUtils;
import com.android.view.BannerPager;
import com.android.view.MeasureGridView;
import com.android.view.MeasureListView;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.IndexBannerAdapter;
import com.obtenex.user.adapter.IndexClassifyAdapter;
import com.obtenex.user.adapter.IndexGoodBottomAdapter;
import com.obtenex.user.api.Index;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexClassifyAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener {
    @ViewInject(R.id.mgv_classify)
    private MeasureGridView mgv_classify;
    @ViewInject(R.id.mlv_bottom)
    private MeasureListView mlv_bottom;
    @ViewInject(R.id.banner)
    private BannerPager banner;
    @ViewInject(R.id.v_line)
    private View v_line;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    private String type_name;
    private String merchant_id;
    private String goods_type_id;
    /**
     * Set by onHttpRequest from storage and reused unchanged by onSwipeRefresh; like any
     * unassigned field they are null before the first onHttpRequest.
     */
    private String lng, lat;

    private IndexClassifyAdapter classifyAdapter;
    private IndexGoodBottomAdapter bottomAdapter;

    private List<Map<String, String>> classifyList;
    private List<Map<String, String>> bottomList;
    private List<Map<String, String>> bannerList;
    private IndexBannerAdapter bannerAdapter;

    private Index index;


    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_index_classify;
    }

    @Override
    protected int setNavigationBarViewById() {
        return R.id.ll_bar;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        // The stored merchant id, or "0" when none has been saved; it is read only here, so every
        // later request in this screen sends this same value.
        merchant_id = DataStorage.with(this).getString("merchant_id", "0");
        // The divider above the recommended goods stays hidden until a reply carries at least one
        // recommended item.
        v_line.setVisibility(View.GONE);
        classifyList = new ArrayList<Map<String, String>>();
        classifyAdapter = new IndexClassifyAdapter(this);
        mgv_classify.setAdapter(classifyAdapter);

        bottomList = new ArrayList<Map<String, String>>();
        bottomAdapter = new IndexGoodBottomAdapter(this);
        mlv_bottom.setAdapter(bottomAdapter);

        type_name = getIntent().getStringExtra("type_name");
        tv_title.setText(type_name);

        // The category id sent with every request, read from the same intent as the title.
        goods_type_id = getIntent().getStringExtra("goods_type_id");

        index = new Index();
        srl.setOnSwipeRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.iv_back})
    private void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        lng =  DataStorage.with(this).getString("longitude","");
        lat =  DataStorage.with(this).getString("latitude","");

        // The loading dialog is shown only on this path, while pull-to-refresh relies on the swipe
        // indicator instead.
        showLoadingDialog(LoadingMode.DIALOG);
        index.goodsTypeIndex(goods_type_id, lng, lat, merchant_id, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Only code "1" counts as success; any other code shows the server message and leaves the
        // lists already on screen untouched.
        if (body.getCode().equals("1")) {
            Map<String, String> map = JsonParser.parseJSONObject(body.getData());

            bannerList = JsonParser.parseJSONArray(map.get("advert_list"));
            // A new banner adapter is built for each reply rather than updating the previous one.
            bannerAdapter = new IndexBannerAdapter(this, bannerList);
            banner.setAdapter(bannerAdapter);
            // An empty banner list hides the banner, and a later reply with banners shows it again.
            banner.setVisibility(ListUtils.getSize(bannerList) == 0 ? View.GONE : View.VISIBLE);

            classifyList = JsonParser.parseJSONArray(map.get("goods_type_list"));
            classifyAdapter.notifyDataSetChanged(classifyList);

            bottomList = JsonParser.parseJSONArray(map.get("recommend_goods_list"));
            bottomAdapter.notifyDataSetChanged(bottomList);
            if (ListUtils.getSize(bottomList) == 0)
                v_line.setVisibility(View.GONE);
            else
                v_line.setVisibility(View.VISIBLE);


        } else {
            showToast(body.getMessage());
        }
        // Runs for both outcomes, so a pull-to-refresh never keeps spinning after a reply has
        // arrived.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // Reuses the coordinates from the last onHttpRequest without rereading storage, and shows
        // no loading dialog.
        index.goodsTypeIndex(goods_type_id, lng, lat, merchant_id, this);
    }


}

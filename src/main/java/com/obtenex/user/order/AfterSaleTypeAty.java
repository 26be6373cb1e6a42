/*
 * Shows one order's goods and lets the user choose between two after-sale screens, ReturnPriceAty
 * and ReturnGoodPriceAty. onPrepare reads the order map from the data extra and lists its goods
 * with ReturnGoodAdapter. The click handler forwards the order type, id, price and goods list to
 * whichever screen was picked.
 */
package com.obtenex.user.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.view.MeasureListView;
import com.obtenex.user.R;
import com.obtenex.user.adapter.ReturnGoodAdapter;
import com.obtenex.user.app.BaseAty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择售后类型
 */
public class AfterSaleTypeAty extends BaseAty {

    @ViewInject(value = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(value = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(value = R.id.mlv_content)
    private MeasureListView mlv_content;
    @ViewInject(value = R.id.iv_return_price_ico)
    private ImageView iv_return_price_ico;
    @ViewInject(value = R.id.tv_return_price_name)
    private TextView tv_return_price_name;
    @ViewInject(value = R.id.tv_return_price_hint)
    private TextView tv_return_price_hint;
    @ViewInject(value = R.id.rl_return_price)
    private RelativeLayout rl_return_price;
    @ViewInject(value = R.id.rl_return_good_price)
    private RelativeLayout rl_return_good_price;
    @ViewInject(value = R.id.iv_location)
    private ImageView iv_location;
    @ViewInject(value = R.id.tv_address)
    private TextView tv_address;
    @ViewInject(value = R.id.tv_name_tel)
    private TextView tv_name_tel;
    private ReturnGoodAdapter adapter;
    private List<Map<String, String>> list;
    /**
     * Defaults to 0 when the caller sends no order_type; it is only forwarded, never read here.
     */
    private int orderType;

    private HashMap<String, String> data;
    private String order_id, order_price;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_after_sale_type;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("选择售后类型");
        orderType = getIntent().getIntExtra("order_type", 0);
        // The data extra must be present, or the next line fails on a null map. The keys read are
        // order_id, order_price and goods_msg, the last being a JSON array string.
        data = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        order_id = data.get("order_id");
        order_price = data.get("order_price");
        // goods_msg is parsed once, and the same list feeds both the adapter and the forwarded
        // extras.
        list = JsonParser.parseJSONArray(data.get("goods_msg"));
        adapter = new ReturnGoodAdapter(this);
        mlv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(list);
    }

    @OnClick(value = {R.id.iv_back, R.id.rl_return_price, R.id.rl_return_good_price})
    private void onClick(View v) {
        // The extras are built on every click, including back, where they go unused.
        Bundle extras = new Bundle();
        extras.putInt("order_type", orderType);
        extras.putString("order_id", order_id);
        extras.putString("order_price", order_price);
        // The cast only works if parseJSONArray returned an ArrayList; any other List type throws
        // ClassCastException here.
        extras.putSerializable("list", (ArrayList<Map<String, String>>) list);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_return_price:
                startActivity(ReturnPriceAty.class, extras);
                break;
            case R.id.rl_return_good_price:
                startActivity(ReturnGoodPriceAty.class, extras);
                break;
        }
    }

}

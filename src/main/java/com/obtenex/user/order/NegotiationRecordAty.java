/*
 * Shows the after-sale negotiation record of one order. onPrepare reads the order id and type from
 * the intent and attaches the picture grid adapter. onHttpRequest fetches the order detail from
 * the API matching the type. onHttpSucceed then fills in the address block, the reason text and
 * the pictures from that single response.
 */
package com.obtenex.user.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.MeasureGridView;
import com.obtenex.user.R;
import com.obtenex.user.adapter.NegotiationImageAdapter;
import com.obtenex.user.api.Group;
import com.obtenex.user.api.Order;
import com.obtenex.user.api.Spike;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 协商历史: the after-sale reason and pictures and the address of the order named by the order_id and
 * order_type extras, from orderInfo of that kind.
 */
public class NegotiationRecordAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_location)
    private ImageView iv_location;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_reason)
    private TextView tv_reason;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_tel)
    private TextView tv_tel;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.mgv_content)
    private MeasureGridView mgv_content;
    @ViewInject(R.id.rl_address)
    private RelativeLayout rl_address;
    private NegotiationImageAdapter imageAdapter;
    private List<Map<String, String>> imageList;
    private String order_id;
    private int orderType;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("协商历史");
        order_id = getIntent().getStringExtra("order_id");
        // A missing extra gives 0, which is treated as a goods order.
        orderType = getIntent().getIntExtra("order_type", 0);
        imageList = new ArrayList<>();
        imageAdapter = new NegotiationImageAdapter(this);
        mgv_content.setAdapter(imageAdapter);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // orderType picks the API as on OrderDetailAty: 0 Order, 2 Spike, 3 Group.
        if (orderType == 0) {
            new Order().orderInfo(order_id, this);
        }
        if (orderType == 2) {
            new Spike().orderInfo(order_id, this);
        }
        if (orderType == 3) {
            new Group().orderInfo(order_id, this);
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1")) {
            Map<String, String> orderInfo = JsonParser.parseJSONObject(body.getData());
            // address_msg arrives as a nested JSON object string inside data, so it is parsed a
            // second time.
            Map<String, String> address_msg = JsonParser.parseJSONObject(orderInfo.get("address_msg"));
            tv_name.setText(address_msg.get("name"));
            tv_tel.setText(address_msg.get("mobile"));
            // Area and detail are joined with no separator between them.
            tv_address.setText(address_msg.get("address_area") + address_msg.get("address_detail"));
            tv_reason.setText(orderInfo.get("after_sale_reason"));
            // The after_sale_picture string is turned into grid rows by the adapter's pictures
            // helper.
            imageList = NegotiationImageAdapter.pictures(orderInfo.get("after_sale_picture"));
            imageAdapter.notifyDataSetChanged(imageList);
        } else {
            // A non-"1" code only shows the server message; no views are filled.
            showToast(body.getMessage());
        }
    }

    /**
     * Only the back button is handled, and it closes the screen.
     */
    @OnClick({R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_negotiation_record;
    }
}

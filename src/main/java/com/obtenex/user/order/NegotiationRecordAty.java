package com.obtenex.user.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.view.MeasureGridView;
import com.obtenex.user.R;
import com.obtenex.user.adapter.NegotiationImageAdapter;
import com.obtenex.user.app.BaseAty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the 协商历史 screen. Only the back button is handled, and it closes the screen.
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

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("协商历史");
        /*
         * 协商历史
         */
        imageList = new ArrayList<>();
        // The loop bound of 1 means the grid always starts with exactly one entry, whose name is
        // "add".
        for (int i = 0; i < 1; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", "add");
            imageList.add(map);
        }
        imageAdapter = new NegotiationImageAdapter(this);
        mgv_content.setAdapter(imageAdapter);
        // The adapter is attached to the grid before the data is pushed, so the grid shows the
        // entry as soon as the adapter is notified.
        imageAdapter.notifyDataSetChanged(imageList);
    }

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

/*
 * Shows the second-level types and the goods list for whichever first-level type the parent screen
 * picks. The parent calls onMenuClick with its menu list and a position. That reads the saved
 * coordinates and merchant id, shows a loading dialog and sends a goodsType request with this
 * fragment as the callback. onHttpSucceed fills the top grid from sec_list, with its first entry
 * checked, and the lower list from list. Tapping a grid entry calls onClassifyItemClick, which
 * scrolls to the list row at the same position.
 */
package com.obtenex.user.classify;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.utils.ListUtils;
import com.android.view.MeasureGridView;
import com.android.view.MeasureListView;
import com.obtenex.user.R;
import com.obtenex.user.adapter.ClassifyContentBelowAdapter;
import com.obtenex.user.adapter.ClassifyContentTopAdapter;
import com.obtenex.user.address.AddressEditAty;
import com.obtenex.user.api.Index;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.entity.Body;
import com.obtenex.user.listener.OnClassifyItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类内容
 * <p>
 * Content fragment: a grid of second-level types above a list of goods, loaded from the
 * first-level type picked in the menu of the parent fragment.
 */
public class ClassifyContentFgt extends BaseFgt implements OnClassifyItemClickListener {

    @ViewInject(R.id.mgv_content)
    private MeasureGridView mgv_content;
    @ViewInject(R.id.mlv_content)
    private MeasureListView mlv_content;
    @ViewInject(R.id.sv_content)
    private ScrollView sv_content;

    /**
     * Both lists are replaced by newly parsed lists on each successful response, not appended to.
     */
    private List<Map<String, String>> topList;
    private List<Map<String, String>> belowList;
    private ClassifyContentTopAdapter topAdapter;
    private ClassifyContentBelowAdapter belowAdapter;
    private Index index;
    private String lng;
    private String lat;
    private String merchant_id;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        topList = new ArrayList<>();
        topAdapter = new ClassifyContentTopAdapter(this, this);
        mgv_content.setAdapter(topAdapter);
        belowList = new ArrayList<>();
        belowAdapter = new ClassifyContentBelowAdapter(this);
        mlv_content.setAdapter(belowAdapter);
        index = new Index();
        // These are only starting values; onMenuClick reads the same three keys again before each
        // request.
        lat = DataStorage.with(getContext()).getString("latitude", "");
        lng = DataStorage.with(getContext()).getString("longitude", "");
        merchant_id = DataStorage.with(getContext()).getString("merchant_id", "");
    }

    @OnClick({R.id.iv_back, R.id.btn_add})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                Bundle b = new Bundle();
                b.putInt("type", 3);
                startActivity(AddressEditAty.class, b);
                break;
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_classify_content;
    }

    /**
     * The parent calls this with its own menu list, and position picks the goods_type_id that is
     * sent. The keys are read again here so that values saved since onPrepare are used.
     */
    public void onMenuClick(List<Map<String, String>> list, int position) {
        lat = DataStorage.with(getContext()).getString("latitude", "");
        lng = DataStorage.with(getContext()).getString("longitude", "");
        merchant_id = DataStorage.with(getContext()).getString("merchant_id", "");
        String goods_type_id = list.get(position).get("goods_type_id");
        showLoadingDialog(LoadingMode.DIALOG);
        index.goodsType(goods_type_id, lng, lat, merchant_id, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Any code other than "1" shows the server message and leaves both lists as they were.
        if (body.getCode().equals("1")) {
            Map<String, String> map = JsonParser.parseJSONObject(body.getData());
            topList = JsonParser.parseJSONArray(map.get("sec_list"));
            // Only the first second-level entry gets isCheck "1"; for three entries the flags are
            // "1", "0", "0".
            for (int i = 0; i < ListUtils.getSize(topList); i++) {
                topList.get(i).put("isCheck", i == 0 ? "1" : "0");
            }
            topAdapter.notifyDataSetChanged(topList);
            belowList = JsonParser.parseJSONArray(map.get("list"));
            belowAdapter.notifyDataSetChanged(belowList);
        } else {
            showToast(body.getMessage());
        }
    }

    @Override
    public void onClassifyItemClick(List<Map<String, String>> list, int position) {
        // A position with no child view gives null, so nothing scrolls.
        View view = mlv_content.getChildAt(position);
        if (view != null) {
            // The scroll is vertical only, to the y offset the row view reports.
            int y = (int) view.getY();
            sv_content.smoothScrollTo(0, y);
        }
    }
}

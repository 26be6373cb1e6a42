/*
 * Runs a limited-time flash-sale screen: the first HTTP request fetches a header with a background
 * image and the sale time slots, and only a successful header response goes on to request the
 * product list for a slot. The header decides which selector the user sees: a grid of slots
 * replaces the three fixed radio tabs when slots exist, otherwise the grid is hidden. Tab changes,
 * grid taps, swipe refresh and swipe load all set `page` and `spike_time` and call spikeListBody.
 * Responses are routed by URL substring, with page 1 replacing the list and later pages appending
 * to it.
 */
package com.obtenex.user.good;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.utils.Screen;
import com.android.view.MeasureListView;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.GoodSeckillAdapter;
import com.obtenex.user.adapter.GoodSeckillMenuAdapter;
import com.obtenex.user.api.Index;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.listener.OnItemCheckListener;
import com.obtenex.user.utils.ImageLoader;
import com.obtenex.user.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ClassName: GoodSeckillAty<br/>
 * Description: 限时秒杀<br/>
 */
public class GoodSeckillAty extends BaseAty implements RadioGroup.OnCheckedChangeListener, SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener, OnItemCheckListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rg_menu)
    private RadioGroup rg_menu;
    @ViewInject(R.id.rb_did)
    private RadioButton rb_did;
    @ViewInject(R.id.rb_doing)
    private RadioButton rb_doing;
    @ViewInject(R.id.rb_future)
    private RadioButton rb_future;
    @ViewInject(R.id.gv_menu)
    private GridView gv_menu;
    @ViewInject(R.id.iv_bg)
    private ImageView iv_bg;

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.mlv_content)
    private MeasureListView mlv_content;

    private GoodSeckillMenuAdapter menuAdapter;
    private GoodSeckillAdapter adapter;

    /**
     * Slots parsed from the header response; it stays null until that response arrives, which is
     * why every read goes through ListUtils.getSize first.
     */
    private List<Map<String, String>> spike_times;
    /**
     * Rows handed to the list adapter; replaced when a page-1 response arrives and extended by
     * later pages.
     */
    private List<Map<String, String>> list;

    private Index index;

    /**
     * One-based page number, sent as a string and reset to 1 whenever the slot changes or the user
     * refreshes.
     */
    private int page = 1;
    /**
     * Tab index 0 to 2, passed to the adapter with the rows; only onCheckedChanged sets it, so
     * grid taps keep the last tab's value.
     */
    private int position = 0;
    /**
     * Slot sent with every body request; it keeps "12:00" until the header or a selection supplies
     * another value.
     */
    private String spike_time = "12:00";

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_good_seckill;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("限时秒杀");
        // Each tab label passes through modifyPartText with the range 0 to 5, an 18dp size and
        // white.
        rb_did.setText(TextUtils.modifyPartText(rb_did.getText().toString(), 0, 5, (int) Screen.dpToPx(18.0F), Color.WHITE));
        rb_doing.setText(TextUtils.modifyPartText(rb_doing.getText().toString(), 0, 5, (int) Screen.dpToPx(18.0F), Color.WHITE));
        rb_future.setText(TextUtils.modifyPartText(rb_future.getText().toString(), 0, 5, (int) Screen.dpToPx(18.0F), Color.WHITE));
        // The second argument registers this activity as the item-check listener, so grid taps
        // reach onItemCheck.
        menuAdapter = new GoodSeckillMenuAdapter(this, this);
        list = new ArrayList<>();
        adapter = new GoodSeckillAdapter(this);
        mlv_content.setAdapter(adapter);

        index = new Index();

        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
        rg_menu.setOnCheckedChangeListener(this);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 返回

                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab takes the slot at its index only if the header returned that many entries;
        // otherwise the previous spike_time is sent again. Either way the list starts at page 1.
        page = 1;
        switch (checkedId) {
            case R.id.rb_did:
                position = 0;
                if (ListUtils.getSize(spike_times) > 0) {
                    spike_time = spike_times.get(0).get("spike_time");
                }
                index.spikeListBody(spike_time, page + "", this);
                break;
            case R.id.rb_doing:
                position = 1;
                if (ListUtils.getSize(spike_times) > 1) {
                    spike_time = spike_times.get(1).get("spike_time");
                }
                index.spikeListBody(spike_time, page + "", this);
                break;
            case R.id.rb_future:
                position = 2;
                if (ListUtils.getSize(spike_times) > 2) {
                    spike_time = spike_times.get(2).get("spike_time");
                }
                index.spikeListBody(spike_time, page + "", this);
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // The header is always requested first; the body request is chained from its success
        // handler, so the list never loads before the slots are known.
        showLoadingDialog(LoadingMode.DIALOG);
        index.spikeListHead(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());

        // A code of "1" marks success, and any other code shows the server message instead; both
        // paths end by clearing the swipe indicators.
        if (body.getCode().equals("1")) {

            if (response.url().contains("spikeListHead")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                ImageLoader.show(map.get("spike_pic"), iv_bg);

                spike_times = JsonParser.parseJSONArray(map.get("spike_times"));
                int size = ListUtils.getSize(spike_times);
                // With three slots the flags become "1", "0", "0", so the first slot starts
                // checked in the grid.
                for (int i = 0; i < size; i++) {
                    spike_times.get(i).put("isCheck", i == 0 ? "1" : "0");
                }

                // The column count equals the slot count, which puts every slot in a single row.
                gv_menu.setNumColumns(size);
                gv_menu.setAdapter(menuAdapter);
                menuAdapter.notifyDataSetChanged(spike_times);

                // With slots present the radio tabs are hidden and the first slot is used; with
                // none the grid is hidden, the tabs remain, and spike_time keeps its earlier
                // value.
                if (size != 0) {
                    rg_menu.setVisibility(View.GONE);
                    spike_time = spike_times.get(0).get("spike_time");
                } else {
                    gv_menu.setVisibility(View.GONE);
                }

                index.spikeListBody(spike_time, page + "", this);
            }

            if (response.url().contains("spikeListBody")) {
                // Page 1 replaces the rows, so after a refresh or a slot change the old slot's
                // items are dropped.
                if (page == 1) {
                    list = JsonParser.parseJSONArray(body.getData());
                } else {
                    list.addAll(JsonParser.parseJSONArray(body.getData()));
                }
                adapter.notifyDataSetChanged(position, list);
            }
        } else {
            showToast(body.getMessage());
        }

        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeLoad() {
        // The page is incremented before the request and failure does not undo it, so the next
        // load asks for the page after that.
        page++;
        index.spikeListBody(spike_time, page + "", this);
    }

    @Override
    public void onSwipeRefresh() {
        page = 1;
        index.spikeListBody(spike_time, page + "", this);
    }

    @Override
    public void onItemCheck(List<Map<String, String>> list, int position) {
        // The slot comes from the tapped grid entry, and the list restarts at page 1 for it.
        spike_time = list.get(position).get("spike_time");
        page = 1;
        index.spikeListBody(spike_time, page + "", this);
    }
}

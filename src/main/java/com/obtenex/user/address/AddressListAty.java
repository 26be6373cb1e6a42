/*
 * Shows the user's saved delivery addresses in a pull-to-refresh list and keeps it in step with
 * the server. The list is loaded in onHttpRequest behind a loading dialog, again on each swipe,
 * and on every resume after the first. Every response comes back to onHttpSucceed, which tells the
 * request kinds apart by URL. Default-address and delete responses are applied to the adapter's
 * current rows instead of reloading, and the add button opens AddressEditAty in add mode.
 */
package com.obtenex.user.address;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.AddressAdapter;
import com.obtenex.user.api.Address;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressListAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener {
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private AddressAdapter adapter;
    private List<Map<String, String>> list;

    private Address address;
    /**
     * False until the first onResume, so the resume that follows creation does not fetch; later
     * resumes, such as returning from the edit screen, reload the list.
     */
    private boolean isOnResume;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);

        lv_content.setEmptyView(ll_empty);
        tv_title.setText("收货地址管理");

        list = new ArrayList<>();

        adapter = new AddressAdapter(this);
        lv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(list);

        address = new Address();
        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick({R.id.iv_back, R.id.btn_add})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_add:
                Bundle bundle = new Bundle();
                // Type 3 makes AddressEditAty start with an empty form and add an address rather
                // than modify one.
                bundle.putInt("type", 3);
                startActivity(AddressEditAty.class, bundle);
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        address.addressList(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isOnResume) {
            address.addressList(this);
        }
        isOnResume = true;
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_address_list;
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);

        Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());

        if (body.getCode().equals("1")) {

            // Each branch matches a substring of the request URL, so a successful response whose
            // URL holds none of these names only stops the refresh spinner.
            if (httpResponse.url().contains("addressList")) {
                list = JsonParser.parseJSONArray(body.getData());
                adapter.notifyDataSetChanged(list);
            }

            if (httpResponse.url().contains("setDefaultAddress")) {
                list = adapter.getNowList();
                // Clears the flag on every row the adapter counts, then marks the row at the
                // adapter's current position, so afterwards exactly one row reads "1".
                for (int i = 0; i < adapter.getCount(); i++) {
                    list.get(i).put("is_default", "0");
                }
                list.get(adapter.getNowPosition()).put("is_default", "1");
                adapter.notifyDataSetChanged(list);
            }

            if (httpResponse.url().contains("deleteAddress")) {
                list = adapter.getNowList();
                // Removes the row locally rather than reloading; the position is read from the
                // adapter when the response arrives.
                list.remove(adapter.getNowPosition());
                adapter.notifyDataSetChanged(list);
            }

        } else {
            showToast(body.getMessage());
        }
        // Stops the swipe spinner on success and on a server error alike; onHttpFailure does the
        // same for failed requests.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse httpResponse) {
        super.onHttpFailure(httpResponse);

        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        address.addressList(this);
    }
}

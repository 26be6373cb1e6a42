/*
 * Runs the category screen: a first-level menu beside an embedded ClassifyContentFgt, plus entry
 * points for location, search, messages and scanning. Loading is a chain driven by response URLs
 * in onHttpSucceed. With merchant id "0" it asks for permissions, reads the location and requests
 * getLocationMerchantId; that response saves the id and sends goodsType. The goodsType response
 * fills the menu, loads the first entry into the content fragment and sends msgIndex, whose flags
 * set the red dot. Picking an address, granting permissions or a swipe-to-refresh location fix
 * restarts the chain at getLocationMerchantId, and every step shares merchant_id, lat and lng.
 */
package com.obtenex.user.classify;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.Badge;
import com.android.utils.ListUtils;
import com.android.widget.SwipeRequestLayout;
import com.android.zxing.android.CaptureActivity;
import com.obtenex.user.R;
import com.obtenex.user.adapter.ClassifyMenuAdapter;
import com.obtenex.user.address.SelectAddressAty;
import com.obtenex.user.api.Index;
import com.obtenex.user.api.Message;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.entity.Body;
import com.obtenex.user.entity.UserLocation;
import com.obtenex.user.index.ScanPayAty;
import com.obtenex.user.listener.OnClassifyItemClickListener;
import com.obtenex.user.message.MessageAty;
import com.obtenex.user.search.SearchAty;
import com.obtenex.user.utils.Location;
import com.obtenex.user.utils.LocationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类
 * <p>
 * Category screen: a first-level menu on the left and ClassifyContentFgt in fl_content. The
 * data flow is location → getLocationMerchantId → goodsType → msgIndex.
 */
public class ClassifyFgt extends BaseFgt implements OnClassifyItemClickListener, AMapLocationListener, SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.iv_search)
    private ImageView iv_search;
    @ViewInject(R.id.iv_message)
    private ImageView iv_message;
    @ViewInject(R.id.tv_location)
    private TextView tv_location;
    @ViewInject(R.id.lv_menu)
    private ListView lv_menu;
    @ViewInject(R.id.fl_content)
    private FrameLayout fl_content;
    @ViewInject(R.id.v_dot_red)
    private View v_dot_red;
    @ViewInject(R.id.iv_scan)
    private ImageView iv_scan;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    private List<Map<String, String>> list;
    private ClassifyMenuAdapter menuAdapter;
    /**
     * This single content fragment is added to fl_content in onPrepare; menu clicks and goodsType
     * responses are forwarded to it.
     */
    private ClassifyContentFgt contentFgt;
    private Index index;
    private String lng;
    private String lat;
    private String merchant_id;
    /**
     * False until the first onResume, so only later resumes reload the data.
     */
    private boolean isOnResume;
    private Message message;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_classify;
    }

    @Override
    protected int setFragmentContainerViewById() {
        return R.id.fl_content;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        srl.setOnSwipeRefreshListener(this);
        menuAdapter = new ClassifyMenuAdapter(this, this);
        list = new ArrayList<>();
        lv_menu.setAdapter(menuAdapter);
        contentFgt = new ClassifyContentFgt();
        addFragment(contentFgt);
        index = new Index();
        message = new Message();
        // Taken from LocationInfo; the value "0" makes onHttpRequest ask for permissions and look
        // up the merchant id first.
        merchant_id = LocationInfo.getMerchantId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the result of SelectAddressAty, started from tv_location. The chosen title is
        // shown, spaces are removed from the address before it is stored, and the merchant id is
        // looked up for the new coordinates.
        if (requestCode == 222) {
            if (resultCode == getActivity().RESULT_OK) {
                String title = data.getStringExtra("title");
                String address = data.getStringExtra("address");
                address = address.replace(" ", "");
                tv_location.setText(title);
                lng = data.getStringExtra("lng");
                lat = data.getStringExtra("lat");
                LocationInfo.setLocationInfo(tv_location, address, title, lat, lng);
                index.getLocationMerchantId(lng, lat, this);
            }
        }
        // This is the result of CaptureActivity, started after camera permission. An empty scan
        // shows a toast; otherwise the whole result bundle goes to ScanPayAty.
        if (requestCode == 111) {
            if (resultCode == getActivity().RESULT_OK) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString(CaptureActivity.CODE_CONTENT);
                if (TextUtils.isEmpty(result)) {
                    showToast("未识别到任何内容");
                    return;
                }
                startActivity(ScanPayAty.class, bundle);
            }
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        // Granted after onHttpRequest found merchant id "0"; the location is read and the chain
        // continues with getLocationMerchantId.
        if (requestCode == 1111) {
            UserLocation location = LocationInfo.getLocationInfo(tv_location, ClassifyFgt.this);
            lat = location.getLat();
            lng = location.getLng();
            index.getLocationMerchantId(lng, lat, this);
        }
        // The camera was granted from the scan icon; the scanner's result comes back under 111.
        if (requestCode == 123) {
            startActivityForResult(CaptureActivity.class, null, 111);
        }
    }

    @OnClick({R.id.tv_location, R.id.iv_search, R.id.iv_message, R.id.iv_scan})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                startActivity(SearchAty.class, null);
                break;
            case R.id.iv_message:
                startActivity(MessageAty.class, null);
                break;
            case R.id.tv_location:
                startActivityForResult(SelectAddressAty.class, null, 222);
                break;
            case R.id.iv_scan:
                checkRunTimePermissions(new String[]{Manifest.permission.CAMERA}, 123);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag; each later one calls onHttpRequest to reload the
        // menu.
        if (isOnResume) {
            onHttpRequest();
        }
        isOnResume = true;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // With a known merchant id, goodsType is sent at once with an empty type id. Otherwise
        // permissions are requested, and code 1111 continues the chain.
        if (merchant_id.equals("0")) {
            checkRunTimePermissions(new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1111);
        } else {
            UserLocation location = LocationInfo.getLocationInfo(tv_location, ClassifyFgt.this);
            lng = location.getLng();
            lat = location.getLat();
            index.goodsType("", lng, lat, merchant_id, this);
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Every response, whichever of the three requests it answers, ends the pull-to-refresh
        // spinner.
        srl.setRefreshing(false);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1")) {
            // Responses are told apart by substrings of their URL.
            if (response.url().contains("goodsType")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                String is_no_read_msg = map.get("is_no_read_msg");
                // is_no_read_msg sets the dot first; the msgIndex response sent below may then
                // change it.
                v_dot_red.setVisibility(is_no_read_msg.equals("1") ? View.VISIBLE : View.GONE);
                list = JsonParser.parseJSONArray(map.get("fir_list"));
                // Only the first menu entry is marked checked, and the content fragment is loaded
                // for position 0 to match.
                for (int i = 0; i < ListUtils.getSize(list); i++) {
                    list.get(i).put("isCheck", i == 0 ? "1" : "0");
                }
                menuAdapter.notifyDataSetChanged(list);
                if (contentFgt != null) {
                    contentFgt.onMenuClick(list, 0);
                }
                message.msgIndex("1", this);
            }
            if (response.url().contains("getLocationMerchantId")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                // The id is kept both in this field and in LocationInfo, so later onHttpRequest
                // calls go straight to goodsType unless the id is "0".
                merchant_id = map.get("merchant_id");
                LocationInfo.setMerchantId(merchant_id);
                index.goodsType("", lng, lat, merchant_id, this);
            }
            if (response.url().contains("msgIndex")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                String is_have_sys_msg = map.get("is_have_sys_msg");//是否有系统消息0:否1:是
                String is_have_order_msg = map.get("is_have_order_msg");//是否有订单消息0:否1:是
                // If either flag is "1", the dot is shown; if both are "0", it is hidden and the
                // badge is reset. Any other mix, such as "0" with an empty value, leaves the dot
                // as goodsType set it.
                if (is_have_sys_msg.equals("1") || is_have_order_msg.equals("1")) {
                    setMessageState(true);
                }
                if (is_have_sys_msg.equals("0") && is_have_order_msg.equals("0")) {
                    setMessageState(false);
                }
            }
        } else {
            showToast(body.getMessage());
        }
    }

    private void setMessageState(boolean isUp) {
        v_dot_red.setVisibility(isUp ? View.VISIBLE : View.GONE);
        // The badge is reset only when hiding the dot; showing it leaves the badge alone.
        if (!isUp) {
            Badge.reset(getContext());
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failure only stops the spinner, and the chain ends at the failed step because each
        // next request is sent only on success.
        srl.setRefreshing(false);
    }

    @Override
    public void onClassifyItemClick(List<Map<String, String>> list, int position) {
        // Menu taps pass the adapter's list and position straight to the content fragment, which
        // sends its own goodsType request.
        if (contentFgt != null) {
            contentFgt.onMenuClick(list, position);
        }
    }

    /**
     * Called with the one-shot location started in onSwipeRefresh. It stores the new address and
     * coordinates, then asks for the merchant id for that position. A location error only ends the
     * refresh.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location.getErrorCode() != 0) {
            srl.setRefreshing(false);
            return;
        }
        // The coordinates become strings by concatenation, so 30.5 gives "30.5", the string form
        // the requests take.
        lat = location.getLatitude() + "";
        lng = location.getLongitude() + "";
        LocationInfo.setLocationInfo(tv_location, location.getAddress().trim(), location.getStreet(), lat, lng);
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            index.getLocationMerchantId(lng, lat, this);
        }
    }

    @Override
    public void onSwipeRefresh() {
        // This starts a single location fix, and the refresh continues in onLocationChanged. The
        // spinner stops on the first response or on a location error.
        Location.with(getContext()).onceLocation(true).listener(this).start();
    }
}

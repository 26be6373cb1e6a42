/*
 * Drives the home screen: it resolves a merchant for the user's location, loads that merchant's
 * home data, and keeps a coupon list and an unread-message dot current. When no merchant is known
 * (id "0") it asks for location permissions, turns the coordinates into a merchant id, stores it,
 * and only then requests the home data. An address picked by the user, or a fresh one-shot fix on
 * pull-to-refresh, follows the same lookup path. All replies arrive in onHttpSucceed, which tells
 * them apart by URL and may chain further requests, such as the message-status check that follows
 * the home reply. Scanning goes through a camera permission, then the scanner screen, then a
 * payment screen.
 */
package com.obtenex.user.index;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.Badge;
import com.android.view.BannerPager;
import com.android.view.MeasureGridView;
import com.android.view.MeasureListView;
import com.android.widget.SwipeRequestLayout;
import com.android.zxing.android.CaptureActivity;
import com.obtenex.user.R;
import com.obtenex.user.adapter.IndexBannerAdapter;
import com.obtenex.user.adapter.IndexClassifyAdapter;
import com.obtenex.user.adapter.IndexGoodBottomAdapter;
import com.obtenex.user.adapter.IndexGoodGridAdapter;
import com.obtenex.user.address.SelectAddressAty;
import com.obtenex.user.api.Index;
import com.obtenex.user.api.Message;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.entity.Body;
import com.obtenex.user.entity.UserLocation;
import com.obtenex.user.message.MessageAty;
import com.obtenex.user.search.SearchAty;
import com.obtenex.user.utils.BannerIntent;
import com.obtenex.user.utils.Location;
import com.obtenex.user.utils.LocationInfo;
import com.obtenex.user.utils.MengYunDialog;
import com.obtenex.user.web.WebAty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexFgt extends BaseFgt implements AMapLocationListener, SwipeRequestLayout.OnSwipeRefreshListener, BannerPager.OnPageClickListener {
    @ViewInject(R.id.tv_location)
    private TextView tv_location;
    @ViewInject(R.id.tv_notice)
    private TextView tv_notice;
    @ViewInject(R.id.mgv_classify)
    private MeasureGridView mgv_classify;
    @ViewInject(R.id.mlv_good)
    private MeasureListView mlv_good;
    @ViewInject(R.id.mlv_bottom)
    private MeasureListView mlv_bottom;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.banner)
    private BannerPager banner;
    @ViewInject(R.id.v_dot_red)
    private View v_dot_red;
    @ViewInject(R.id.ll_notice)
    private LinearLayout ll_notice;

    /**
     * Coordinates and merchant id shared by every request; merchant_id starts from LocationInfo
     * and is replaced by each merchant lookup reply.
     */
    private String lng, lat, merchant_id;
    private Index index;
    private Message message;

    private IndexClassifyAdapter classifyAdapter;
    private IndexGoodGridAdapter goodAdapter;
    private IndexGoodBottomAdapter bottomAdapter;

    private List<Map<String, String>> classifyList;
    private List<Map<String, String>> goodList;
    private List<Map<String, String>> bottomList;
    private List<Map<String, String>> couponList;
    private List<Map<String, String>> bannerList;
    private IndexBannerAdapter bannerAdapter;

    /**
     * False until the first onResume, so only later resumes reload the page.
     */
    private boolean isOnResume;
    /**
     * Set only by the coupon icon, so that the next coupon-list reply opens the dialog; background
     * coupon loads leave it false.
     */
    private boolean isClickCoupons;
    /**
     * Saved from the home reply so that a notice tap can open the matching announcement page.
     */
    private String announcement_id;
    private String announcement_title;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_index;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        index = new Index();
        message = new Message();
        merchant_id = LocationInfo.getMerchantId();

        bannerList = new ArrayList<>();
        classifyList = new ArrayList<Map<String, String>>();
        classifyAdapter = new IndexClassifyAdapter(this);
        mgv_classify.setAdapter(classifyAdapter);

        goodList = new ArrayList<Map<String, String>>();
        goodAdapter = new IndexGoodGridAdapter(this);
        mlv_good.setAdapter(goodAdapter);

        bottomList = new ArrayList<Map<String, String>>();
        bottomAdapter = new IndexGoodBottomAdapter(this);
        mlv_bottom.setAdapter(bottomAdapter);

        srl.setOnSwipeRefreshListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 222 is the address picker. Spaces are stripped from the address before it
        // is shown and saved, and a merchant lookup runs only when both coordinates came back.
        if (resultCode == getActivity().RESULT_OK && requestCode == 222) {
            String title = data.getStringExtra("title");
            String address = data.getStringExtra("address");
            address = address.replace(" ", "");
            lng = data.getStringExtra("lng");
            lat = data.getStringExtra("lat");
            LocationInfo.setLocationInfo(tv_location, address, title, lat, lng);
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng))
                index.getLocationMerchantId(lng, lat, this);
        }
        // Request code 111 is the scanner. An empty result shows a toast; otherwise the scanner's
        // whole extras bundle is passed on to the payment screen.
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

    @OnClick({R.id.tv_location, R.id.iv_search, R.id.iv_message, R.id.iv_scan, R.id.iv_coupons,R.id.ll_notice})
    private void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.tv_location:
                startActivityForResult(SelectAddressAty.class, null, 222);
                break;
            case R.id.iv_search:
                startActivity(SearchAty.class, null);
                break;
            case R.id.iv_message:
                startActivity(MessageAty.class, null);
                break;
            case R.id.iv_scan:
                // Code 123 ties this camera permission to the scanner launch in
                // onRequestPermissionsSucceed.
                checkRunTimePermissions(new String[]{Manifest.permission.CAMERA}, 123);
                break;
            case R.id.iv_coupons:
                // Raising the flag before the request makes its reply open the receive-coupon
                // dialog.
                isClickCoupons = true;
                index.couponList(this);
                break;
            case R.id.ll_notice:
                bundle = new Bundle();
                bundle.putString("type", WebAty.TYPE_ANNOUNCEMENT_DETAILS);
                bundle.putString("title", announcement_title);
                bundle.putString("announcement_id", announcement_id);
                startActivity(WebAty.class, bundle);
                break;
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        // Code 555 is the location permission request made when no merchant is known. The
        // coordinates read here feed the merchant lookup, and its reply then loads the home data.
        if (requestCode == 555) {
            UserLocation location = LocationInfo.getLocationInfo(tv_location, this);
            lat = location.getLat();
            lng = location.getLng();
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng))
                index.getLocationMerchantId(lng, lat, this);
        }
        if (requestCode == 123) startActivityForResult(CaptureActivity.class, null, 111);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag; every later resume reloads the whole page.
        if (isOnResume) onHttpRequest();
        isOnResume = true;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // A merchant id of "0" means none has been resolved yet, so the home data waits for the
        // permission and lookup chain instead of being requested here.
        if (merchant_id.equals("0")) {
            checkRunTimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 555);
        } else {
            UserLocation location = LocationInfo.getLocationInfo(tv_location, this);
            lng = location.getLng();
            lat = location.getLat();
            index.index(lng, lat, merchant_id, this);
        }
        // Clearing the flag first keeps this background coupon load from opening the coupon
        // dialog.
        isClickCoupons = false;
        index.couponList(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1")) {

            // Replies are told apart by URL substring, and each block below handles one request
            // type.
            if (response.url().contains("/Index/index")) {

                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                String is_no_read_msg = map.get("is_no_read_msg");
                // "1" shows the unread dot; "0" also clears the app badge, and any other value
                // just hides the dot.
                v_dot_red.setVisibility(is_no_read_msg.equals("1") ? View.VISIBLE : View.GONE);
                if (is_no_read_msg.equals("0")) Badge.reset(getContext());


                bannerList = JsonParser.parseJSONArray(map.get("advert_list"));
                bannerAdapter = new IndexBannerAdapter(getActivity(), bannerList);
                // The click listener is set on every home reply together with a fresh adapter over
                // the new banner list.
                banner.setOnPageClickListener(this);
                banner.setAdapter(bannerAdapter);

                classifyList = JsonParser.parseJSONArray(map.get("goods_type_list"));
                classifyAdapter.notifyDataSetChanged(classifyList);

                String is_have_announcement = map.get("is_have_announcement");
                // The id and title are kept even when the notice is hidden, and the notice tap
                // uses them.
                announcement_id = map.get("announcement_id");
                announcement_title = map.get("announcement_title");
                if(is_have_announcement.equals("1")){
                    ll_notice.setVisibility(View.VISIBLE);
                    tv_notice.setText(announcement_title);
                }else{
                    ll_notice.setVisibility(View.GONE);
                }

                String spike_pic = map.get("spike_pic");
                String group_buy_pic = map.get("group_buy_pic");
                // Rebuilt each time with one entry per non-empty section: flash sale first with
                // type "5", then group buy with type "7", each carrying its raw list string and
                // picture. For example, a spike_list of "[]" with a filled group_buy_list leaves a
                // single type "7" entry.
                goodList.clear();
                for (int i = 0; i < 2; i++) {
                    Map<String, String> item = new HashMap<String, String>();
                    if (i == 0 && !map.get("spike_list").equals("[]")) {
                        item.put("list", map.get("spike_list"));
                        item.put("pic", spike_pic);
                        item.put("type", "5");//秒杀
                        goodList.add(item);
                    }
                    if (i == 1 && !map.get("group_buy_list").equals("[]")) {
                        item.put("list", map.get("group_buy_list"));
                        item.put("pic", group_buy_pic);
                        item.put("type", "7");//团购
                        goodList.add(item);
                    }
                }
                goodAdapter.notifyDataSetChanged(goodList);

                // The recommended list is replaced only when the field holds a JSON array;
                // otherwise the previous items stay on screen.
                if (map.get("recommend_goods_list").startsWith("[")) {
                    bottomList = JsonParser.parseJSONArray(map.get("recommend_goods_list"));
                    bottomAdapter.notifyDataSetChanged(bottomList);
                }

                //检测消息 状态
                message.msgIndex("1", this);
            }

            if (response.url().contains("couponList")) {
                // The list is always stored; the dialog opens only after a coupon icon tap, and
                // resetting the flag keeps later refreshes silent.
                couponList = JsonParser.parseJSONArray(body.getData());
                if (isClickCoupons) {
                    MengYunDialog.showReceiveCoupon(this, couponList);
                    isClickCoupons = false;
                }
            }
            if (response.url().contains("getCoupon")) {
                // After a coupon is claimed, the list is reloaded so it reflects the claim, and
                // the server message is shown.
                index.couponList(this);
                showToast(body.getMessage());
            }
            if (response.url().contains("getLocationMerchantId")) {
                // The resolved id is saved through LocationInfo and used straight away for the
                // home request, with the coordinates held in lng and lat.
                merchant_id = JsonParser.parseJSONObject(body.getData()).get("merchant_id");
                LocationInfo.setMerchantId(merchant_id);
                index.index(lng, lat, merchant_id, this);
            }

            if (response.url().contains("msgIndex")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                String is_have_sys_msg = map.get("is_have_sys_msg");
                String is_have_order_msg = map.get("is_have_order_msg");
                // Either flag at "1" turns the dot on, and both at "0" turn it off and reset the
                // badge; any other combination leaves the dot as it was.
                if (is_have_sys_msg.equals("1") || is_have_order_msg.equals("1")) {
                    setMessageState(true);
                }else if (is_have_sys_msg.equals("0") && is_have_order_msg.equals("0")) {
                    setMessageState(false);
                }
            }

        } else {
            showToast(body.getMessage());
        }
        // Runs after every reply, success or not, including the coupon and message checks.
        srl.setRefreshing(false);
    }

    /**
     * 信息提示状态
     *
     * @param state 消息提示状态
     */
    private void setMessageState(boolean state) {
        v_dot_red.setVisibility(state ? View.VISIBLE : View.GONE);
        // The app badge is cleared only when nothing is unread.
        if (!state) Badge.reset(getContext());
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (TextUtils.isEmpty(location.getAddress())) {
            // A location error ends the refresh; a fix with no address yet locates again and waits
            // for the next callback
            if (location.getErrorCode() != 0) {
                srl.setRefreshing(false);
                return;
            }
            Location.with(getContext()).onceLocation(true).listener(this).start();
            return;
        }
        String address = location.getAddress().trim();
        // getLongitude and getLatitude return doubles, so these strings are never empty and the
        // merchant lookup below always runs.
        lng = location.getLongitude() + "";
        lat = location.getLatitude() + "";
        LocationInfo.setLocationInfo(tv_location, address, location.getStreet(), lat, lng);
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) index.getLocationMerchantId(lng, lat, this);
    }

    @Override
    public void onSwipeRefresh() {
        // Starts a one-shot fix. The refresh continues in onLocationChanged, which resolves the
        // merchant again before the home data reloads; coupons are not reloaded on this path.
        Location.with(getContext()).onceLocation(true).listener(this).start();
    }

    @Override
    public void onPageClick(int position) {
        Log.i("RRL", getClass().getSimpleName() + " [onPageClick] ---->position:" + position);
        // position indexes the list from the latest home reply, which is the same list given to
        // the banner adapter.
        BannerIntent.doIntent(this,bannerList.get(position));
    }
}

/*
 * Lets a user ask for a return with refund on an order. The screen lists the order's goods and
 * shows the refundable amount, capped at 200. It collects a reason, a remark and up to three proof
 * images, then posts them to the after-sale endpoint for the order's kind. orderType comes from
 * the intent and picks Order, Spike or Group for both fetching reasons and submitting. Reasons are
 * fetched on load by onHttpRequest and cached in reasonList. The reason dialog opens from that
 * cache, or when the fetch returns if the user tapped before it arrived; onHttpSucceed routes each
 * response by a substring of its URL.
 */
package com.obtenex.user.order;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.view.MeasureGridView;
import com.android.view.MeasureListView;
import com.obtenex.user.R;
import com.obtenex.user.adapter.ImageAdapter;
import com.obtenex.user.adapter.ReturnGoodAdapter;
import com.obtenex.user.api.Group;
import com.obtenex.user.api.Order;
import com.obtenex.user.api.Spike;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.listener.OnReturnReasonListener;
import com.obtenex.user.utils.MengYunDialog;
import com.obtenex.user.utils.Price;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnGoodPriceAty extends BaseAty implements OnReturnReasonListener {

    @ViewInject(R.id.tv_title) private TextView tv_title;
    @ViewInject(R.id.tv_reason) private TextView tv_reason;
    @ViewInject(R.id.et_remark) private EditText et_remark;
    @ViewInject(R.id.tv_price) private TextView tv_price;
    @ViewInject(R.id.mlv_content) private MeasureListView mlv_content;
    @ViewInject(R.id.mgv_content) private MeasureGridView mgv_content;

    private Order order;
    private Spike spike;
    private Group group;

    /**
     * True only from a tap on the reason field that had no cached list until that fetch's response
     * arrives, so the dialog pops up only for a fetch the user asked for.
     */
    private boolean isClickReason;
    /**
     * Read from the intent with default 0; the values 0, 2 and 3 are the ones matched below.
     */
    private int orderType;
    private String order_id;
    private String order_price;
    /**
     * Null until a reason is picked in the dialog; the submit path passes it on as it is.
     */
    private String after_sale_reason;

    private ReturnGoodAdapter adapter;
    private List<Map<String, String>> list, reasonList;
    private ImageAdapter imageAdapter;
    /**
     * Tiles for the image grid: an entry whose "name" is "add" is the add-picture placeholder, and
     * any other entry holds a selected image's URI string.
     */
    private List<Map<String, String>> imageList;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("退货退款");

        order = new Order();
        spike = new Spike();
        group = new Group();
        orderType = getIntent().getIntExtra("order_type", 0);
        order_id = getIntent().getStringExtra("order_id");
        order_price = getIntent().getStringExtra("order_price");
        list = (List<Map<String, String>>) getIntent().getSerializableExtra("list");
        adapter = new ReturnGoodAdapter(this);
        mlv_content.setAdapter(adapter); //设置adapter
        adapter.notifyDataSetChanged(list); //更新adapter

        // Shows the smaller of the order price and 200, e.g. a price of "350.50" shows 200.00 and
        // "120" shows the formatted 120.
        if (Double.parseDouble(Price.format(order_price)) > 200) {
            tv_price.setText(Price.format("200.00"));
        } else {
            tv_price.setText(Price.format(order_price));
        }

        imageList = new ArrayList<>();
        // Runs once, so the grid starts with only the placeholder tile.
        for (int i = 0; i < 1; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", "add");
            imageList.add(map);
        }
        imageAdapter = new ImageAdapter(this);
        mgv_content.setAdapter(imageAdapter); //设置adapter
        imageAdapter.notifyDataSetChanged(imageList); //更新adapter
    }

    @OnClick({R.id.iv_back, R.id.tv_menu, R.id.tv_reason})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: //退出
                finish();
                break;
            case R.id.tv_menu: //提交
                String remarkContent = et_remark.getText().toString(); //退货说明
                // The remark is checked first, then at least one real image; either failure shows
                // a toast and sends nothing.
                if (TextUtils.isEmpty(remarkContent)) {
                    showToast("退款说明为空");
                    return;
                }
                if (!isHavePic()) {
                    showToast("请上传凭证");
                    return;
                }

                showLoadingDialog(LoadingMode.DIALOG);
                // Writes the same 200 cap into order_price itself, so the submitted amount matches
                // what tv_price shows.
                if (Double.parseDouble(Price.format(order_price)) > 200) {
                    order_price = "200.00";
                }
                // Only order types 0, 2 and 3 send a request here.
                switch (orderType) {
                    case 0: //普通订单
                        order.afterSaleOne(order_id, this.after_sale_reason, this.order_price, remarkContent, imageList, this);
                        break;
                    case 2: //秒杀拼单
                        spike.afterSaleOne(order_id, this.after_sale_reason, this.order_price, remarkContent, imageList, this);
                        break;
                    case 3: //团购
                        group.afterSaleOne(order_id, this.after_sale_reason, this.order_price, remarkContent, imageList, this);
                        break;
                }
                break;
            case R.id.tv_reason: //选择退货原因
                isClickReason = true;
                // Uses the cached reasons when present. Otherwise it fetches them for the order
                // kind, with any type other than 2 or 3 going to Order, and onHttpSucceed opens
                // the dialog because isClickReason is now true.
                if (reasonList != null) {
                    MengYunDialog.showReturnReason(this, reasonList, tv_reason.getText().toString(), this);
                } else if (orderType == 2) {
                    spike.afterSaleGoodsReason(this);
                } else if (orderType == 3) {
                    group.afterSaleGoodsReason(this);
                } else {
                    order.afterSaleGoodsReason(this);
                }
                break;
        }
    }

    /**
     * 选择退货原因
     *
     * @param map
     */
    @Override
    public void onReturnReason(Map<String, String> map) {
        // The chosen reason is kept both for submission and for display in tv_reason, which is
        // also handed back to the dialog on its next opening.
        this.after_sale_reason = map.get("reason");
        tv_reason.setText(map.get("reason")); //显示退货原因
    }

    /**
     * 添加照片
     *
     * @param uri
     */
    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);

        // Removes the placeholder so the new image is appended ahead of a freshly added
        // placeholder.
        for (int i = 0; i < ListUtils.getSize(imageList); i++) {
            if (imageList.get(i).get("name").equals("add")) {
                imageList.remove(i);
            }
        }
        Map<String, String> map1 = new HashMap<>();
        map1.put("name", uri.toString());
        imageList.add(map1);
        // The placeholder is re-added only while the list is below three: after one image it is
        // [uri1, add], after two [uri1, uri2, add], and after three [uri1, uri2, uri3] with no add
        // tile, which caps proofs at three.
        if (ListUtils.getSize(imageList) < 3) {
            Map<String, String> map2 = new HashMap<>();
            map2.put("name", "add");
            imageList.add(map2);
        }
        imageAdapter.notifyDataSetChanged(imageList); //更新adapter
    }

    /**
     * 判断是否有照片
     *
     * @return
     */
    private boolean isHavePic() {
        // Returns true at the first non-placeholder entry, so a grid holding only the placeholder
        // gives false.
        for (int i = 0; i < ListUtils.getSize(imageList); i++) {
            if (!imageList.get(i).get("name").equals("add")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Clearing the flag makes the load-time fetch only fill reasonList without opening the
        // dialog.
        isClickReason = false;
        switch (orderType) {
            case 0:
                order.afterSaleGoodsReason(this); //获取退货原因
                break;
            case 2:
                spike.afterSaleGoodsReason(this); //获取退货原因
                break;
            case 3:
                group.afterSaleGoodsReason(this); //获取退货原因
                break;
        }

    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // For any code other than "1", both the reason fetch and the submission just show the
        // server's message.
        if (body.getCode().equals("1")) {
            if (response.url().contains("afterSaleGoodsReason")) { //获取退货原因
                reasonList = JsonParser.parseJSONArray(body.getData());
                for (int i = 0; i < ListUtils.getSize(reasonList); i++) {
                    // Every reason is marked unchecked ("isCheck" set to "0") each time a fresh
                    // list arrives.
                    reasonList.get(i).put("isCheck", "0");
                }

                if (isClickReason) {
                    MengYunDialog.showReturnReason(this, reasonList, tv_reason.getText().toString(), this);
                    isClickReason = false;
                }
            }
            if (response.url().contains("afterSaleOne")) { //提交退货退款资料
                showToast(body.getMessage());
                // Also removes the AfterSaleTypeAty screen held by ActivityManager before
                // finishing this one, so neither stays open after a successful submission.
                ActivityManager.getInstance().removeActivity(AfterSaleTypeAty.class);
                finish();
            }
        } else {
            showToast(body.getMessage());
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_return_good_price;
    }

}

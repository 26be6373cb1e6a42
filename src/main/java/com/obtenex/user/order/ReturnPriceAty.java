/*
 * Lets a user ask for a refund without returning goods. It follows the same flow as the
 * return-with-refund screen but uses the money-reason endpoints (afterSaleMoneyReason) and submits
 * through afterSaleTwo. orderType from the intent picks Order, Spike or Group for both the reason
 * fetch and the submission. The refund shown and sent is capped at 200, and at least one proof
 * image is required. Reasons load once in onHttpRequest and are cached in reasonList. A tap before
 * they arrive sets isClickReason, so the dialog opens when the response lands; onHttpSucceed tells
 * responses apart by URL substring.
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

public class ReturnPriceAty extends BaseAty implements OnReturnReasonListener {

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
     * Set by a reason tap that found no cached list and cleared once the dialog is shown. The
     * load-time fetch clears it first, so only a user-requested fetch pops up the dialog.
     */
    private boolean isClickReason;
    private int orderType;
    private String order_id;
    /**
     * The refund amount from the intent; submission may overwrite it with "200.00".
     */
    private String order_price;
    /**
     * Holds the reason picked in the dialog; null until one is chosen.
     */
    private String after_sale_reason;
    
    private ReturnGoodAdapter adapter;
    private List<Map<String, String>> list, reasonList;
    private ImageAdapter imageAdapter;
    /**
     * Grid tiles: a "name" of "add" marks the add-picture placeholder, and other entries hold
     * selected image URI strings.
     */
    private List<Map<String, String>> imageList;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("仅退款");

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

        // Displays min(price, 200): "480.00" shows 200.00, while "59.9" shows the formatted 59.9.
        if (Double.parseDouble(Price.format(order_price)) > 200) {
            tv_price.setText(Price.format("200.00"));
        } else {
            tv_price.setText(Price.format(order_price));
        }

        imageList = new ArrayList<>();
        // The grid starts with only the placeholder tile, so a user must add at least one image
        // before isHavePic passes.
        Map<String, String> map = new HashMap<>();
        map.put("name", "add");
        imageList.add(map);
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
                String remarkContent = et_remark.getText().toString(); //退款说明
                // Checks run in order, remark then images, and each failure stops with a toast
                // before the loading dialog appears.
                if (TextUtils.isEmpty(remarkContent)) {
                    showToast("退款说明为空");
                    return;
                }
                if (!isHavePic()) {
                    showToast("请上传凭证");
                    return;
                }

                showLoadingDialog(LoadingMode.DIALOG);
                // Caps the stored amount itself, so the request carries the same value tv_price
                // displays.
                if (Double.parseDouble(Price.format(order_price)) > 200) {
                    order_price = "200.00";
                }
                // orderType picks the order kind's endpoint, as the reason fetch on load does.
                switch (orderType) {
                    case 0: //普通订单
                        order.afterSaleTwo(this.order_id, this.after_sale_reason, this.order_price, remarkContent, imageList, this);
                        break;
                    case 2: //秒杀拼单
                        spike.afterSaleTwo(this.order_id, this.after_sale_reason, this.order_price, remarkContent, imageList, this);
                        break;
                    case 3: //团购
                        group.afterSaleTwo(this.order_id, this.after_sale_reason, this.order_price, remarkContent, imageList, this);
                        break;
                }
                break;
            case R.id.tv_reason: //选择退款原因
                isClickReason = true;
                // The cached list opens the dialog at once. Without it, the money reasons are
                // fetched for the order kind, with types other than 2 and 3 going to Order, and
                // the dialog opens from onHttpSucceed.
                if (reasonList != null) {
                    MengYunDialog.showReturnReason(this, reasonList, tv_reason.getText().toString(), this);
                } else if (orderType == 2) {
                    spike.afterSaleMoneyReason(this);
                } else if (orderType == 3) {
                    group.afterSaleMoneyReason(this);
                } else {
                    order.afterSaleMoneyReason(this);
                }
                break;
        }
    }

    @Override
    public void onReturnReason(Map<String, String> map) {
        // The chosen reason is both kept for submission and shown in tv_reason, whose text is
        // passed back to the dialog when it reopens.
        this.after_sale_reason = map.get("reason");
        tv_reason.setText(map.get("reason")); //显示退款原因
    }

    /**
     * 添加照片
     *
     * @param uri
     */
    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);

        // Removes the placeholder tile so the new image can be appended before a placeholder is
        // added back.
        int size = ListUtils.getSize(imageList);
        for (int i = 0; i < size; i++) {
            if (imageList.get(i).get("name").equals("add")) {
                imageList.remove(i);
            }
        }
        Map<String, String> map1 = new HashMap<>();
        map1.put("name", uri.toString());
        imageList.add(map1);
        // The placeholder returns while the list has fewer than three entries: one image gives
        // [uri1, add], two give [uri1, uri2, add], and three give three images and no add tile.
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
        // Returns true at the first entry that is not the placeholder, and false for a list
        // holding only placeholders.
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
        // Cleared before the load-time fetch so its response only fills the cache.
        isClickReason = false;
        switch (orderType) {
            case 0:
                order.afterSaleMoneyReason(this); //获取仅退款原因
                break;
            case 2:
                spike.afterSaleMoneyReason(this); //获取仅退款原因
                break;
            case 3:
                group.afterSaleMoneyReason(this); //获取仅退款原因
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // A code other than "1" only shows the server message, whichever request it answers.
        if (body.getCode().equals("1")) {
            if (response.url().contains("afterSaleMoneyReason")) { //获取仅退款原因
                reasonList = JsonParser.parseJSONArray(body.getData());
                for (int i = 0; i < ListUtils.getSize(reasonList); i++) {
                    // Resets every fetched reason to unchecked ("isCheck" "0") before the dialog
                    // can use it.
                    reasonList.get(i).put("isCheck", "0");
                }

                if (isClickReason) {
                    MengYunDialog.showReturnReason(this, reasonList, tv_reason.getText().toString(), this);
                    isClickReason = false;
                }
            }
            if (response.url().contains("afterSaleTwo")) { //提交仅退款资料
                showToast(body.getMessage());
                // After a successful submission, the AfterSaleTypeAty screen held by
                // ActivityManager is removed and this screen finishes too.
                ActivityManager.getInstance().removeActivity(AfterSaleTypeAty.class);
                finish();
            }
        } else {
            showToast(body.getMessage());
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_return_price;
    }

}

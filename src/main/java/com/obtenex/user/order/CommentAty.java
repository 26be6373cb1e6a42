/*
 * Collects a review for one order: three star ratings, each mirrored to a text label, a required
 * text, and up to three images kept in imageList. Submitting checks the main rating, the text and
 * the other two ratings, then calls commentOrder on Order, Spike or Group, chosen by the
 * order_type extra. A success response opens CommentSucceedAty and closes this screen. imageList
 * holds a placeholder entry named add after the chosen images while fewer than three have been
 * picked.
 */
package com.obtenex.user.order;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.view.MeasureGridView;
import com.obtenex.user.R;
import com.obtenex.user.adapter.ImageAdapter;
import com.obtenex.user.adapter.ReturnGoodAdapter;
import com.obtenex.user.api.Group;
import com.obtenex.user.api.Order;
import com.obtenex.user.api.Spike;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单评价
 */
public class CommentAty extends BaseAty {

    @ViewInject(value = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(value = R.id.iv_good)
    private ImageView iv_good;
    @ViewInject(value = R.id.rating_level)
    private RatingBar rating_level;
    @ViewInject(value = R.id.tv_comment_level)
    private TextView tv_comment_level;
    @ViewInject(value = R.id.rating_logistics)
    private RatingBar rating_logistics;
    @ViewInject(value = R.id.tv_comment_logistics)
    private TextView tv_comment_logistics;
    @ViewInject(value = R.id.rating_service)
    private RatingBar rating_service;
    @ViewInject(value = R.id.tv_service_level)
    private TextView tv_service_level;
    @ViewInject(value = R.id.et_content)
    private EditText et_content;
    @ViewInject(value = R.id.mgv_content)
    private MeasureGridView mgv_content;

    private Order order;
    private Spike spike;
    private Group group;
    /**
     * 0 goes to Order, 2 to Spike and 3 to Group in onClick; defaults to 0 when the extra is
     * missing.
     */
    private int orderType;
    private ReturnGoodAdapter adapter;
    private List<Map<String, String>> list;
    private String order_id, goods_logo;
    private ImageAdapter imageAdapter;
    private List<Map<String, String>> imageList;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_comment;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        orderType = getIntent().getIntExtra("order_type", 0);
        goods_logo = getIntent().getStringExtra("goods_logo");
        ImageLoader.showNotCenter(goods_logo, iv_good);
        tv_title.setText("评价");
        order = new Order();
        spike = new Spike();
        group = new Group();
        order_id = getIntent().getStringExtra("order_id");

        // The list starts with one entry whose name is add, and ImageAdapter receives it like any
        // image entry.
        imageList = new ArrayList<Map<String, String>>();
        Map<String, String> data = new HashMap<String, String>();
        data.put("name", "add");
        imageList.add(data);

        imageAdapter = new ImageAdapter(this);
        mgv_content.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged(imageList);

        // Each bar updates its own label through levelName on every change, whether or not the
        // user made it.
        rating_level.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tv_comment_level.setText(levelName(rating));
            }
        });
        rating_logistics.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tv_comment_logistics.setText(levelName(rating));
            }
        });
        rating_service.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tv_service_level.setText(levelName(rating));
            }
        });
    }

    @OnClick(value = { R.id.iv_back, R.id.tv_menu })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu:
                // The rating is truncated to an int, so 0.5 stars becomes 0 and is rejected like
                // no rating, while 3.5 is sent as 3.
                String score = "" + (int) rating_level.getRating();
                if (score.equals("0")) {
                    showToast("评分错误");
                    return;
                }
                String evaluate = et_content.getText().toString();
                if (TextUtils.isEmpty(evaluate)) {
                    showToast("评价内容为空");
                    return;
                }
                String logistics = "" + (int) rating_logistics.getRating();
                if (logistics.equals("0")) {
                    showToast("物流评分错误");
                    return;
                }
                String serve = "" + (int) rating_service.getRating();
                if (serve.equals("0")) {
                    showToast("服务评分错误");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                // Only types 0, 2 and 3 send a request, all with the same arguments; imageList is
                // passed as is, so it may still hold the add entry.
                if (orderType == 0) {
                    order.commentOrder(order_id, score, evaluate, logistics, serve, imageList, this);
                }
                if (orderType == 2) {
                    spike.commentOrder(order_id, score, evaluate, logistics, serve, imageList, this);
                }
                if (orderType == 3) {
                    group.commentOrder(order_id, score, evaluate, logistics, serve, imageList, this);
                }
                break;
        }
    }

    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        int size = ListUtils.getSize(imageList);
        for (int i = 0; i < size; i++) {
            if (imageList.get(i).get("name").equals("add"))
                imageList.remove(i);
        }
        // Worked example: [add] becomes [u1, add], then [u1, u2, add]; the third pick gives [u1,
        // u2, u3], whose size 3 fails the check below, so no add entry returns and the list tops
        // out at three images.
        Map<String, String> data = new HashMap<String, String>();
        data.put("name", uri.toString());
        imageList.add(data);
        if (ListUtils.getSize(imageList) < 3) {
            Map<String, String> data1 = new HashMap<String, String>();
            data1.put("name", "add");
            imageList.add(data1);
        }
        imageAdapter.notifyDataSetChanged(imageList);

    }

    private boolean isHavePic() {
        for (int i = 0; i < ListUtils.getSize(imageList); i++) {
            if (!imageList.get(i).get("name").equals("add"))
                return true;
        }
        return false;
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // On code 1 for commentOrder, the success page opens and this screen finishes; any other
        // code shows the server message.
        if (body.getCode().equals("1")) {
            if (response.url().contains("commentOrder")) {
                startActivity(CommentSucceedAty.class, null);
                finish();
            }
        } else
            showToast(body.getMessage());
    }

    /**
     * Only 2, 3 and 4 are matched exactly. Below 2 reads 很差 and above 4 reads 非常满意, while half
     * steps such as 2.5 or 3.5 fall to the final else and read 一般.
     */
    private String levelName(float num) {
        if (num < 2) {
            return "很差";
        } else if (num == 2) {
            return "一般";
        } else if (num == 3) {
            return "还不错";
        } else if (num == 4) {
            return "满意";
        } else if (num > 4) {
            return "非常满意";
        } else {
            return "一般";
        }
    }

}

/*
 * Shows one order's details and runs the actions the user can take on it. onPrepare reads the
 * order type, order id and optional message id from the intent and builds the request helpers.
 * onHttpRequest shows a loading dialog, fetches the order and marks the message read.
 * onHttpSucceed fills every view from the response, restarts the payment countdown and calls
 * showOrderStateView, which sets the status texts and the label and visibility of five buttons.
 * onClick picks its action by comparing a button's current label, so the labels set in
 * showOrderStateView decide what each tap does; successful actions trigger a re-fetch, and so does
 * every onResume after the first.
 */
package com.obtenex.user.order;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.dialog.AlertDialog;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DateUtils;
import com.android.view.MeasureListView;
import com.obtenex.user.R;
import com.obtenex.user.adapter.OrderDetailAdapter;
import com.obtenex.user.api.Group;
import com.obtenex.user.api.Message;
import com.obtenex.user.api.Order;
import com.obtenex.user.api.Spike;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.utils.OrderTimer;
import com.obtenex.user.utils.Phone;
import com.obtenex.user.utils.Price;
import com.obtenex.user.utils.Tel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailAty extends BaseAty {

    @ViewInject(R.id.tv_title) private TextView tv_title;

    //订单状态布局
    @ViewInject(R.id.rl_order_state)   private RelativeLayout rl_order_state;
    @ViewInject(R.id.tv_order_state)   private TextView       tv_order_state;//订单状态
    @ViewInject(R.id.tv_state_hint)    private TextView       tv_state_hint;//状态提示
    /**
     * Countdown text, updated by OrderTimer; showOrderStateView makes it visible only for status 0
     * (awaiting payment).
     */
    @ViewInject(R.id.tv_down_time)     private TextView       tv_down_time;//倒计时
    /**
     * The five action buttons get their labels and visibility from showOrderStateView, and onClick
     * compares these labels to choose an action, so a label changed there must match the string
     * tested in onClick.
     */
    @ViewInject(R.id.tv_stroke_gray)   private TextView       tv_stroke_gray;//灰色框框
    @ViewInject(R.id.tv_stroke_left)   private TextView       tv_stroke_left;//左边框框
    @ViewInject(R.id.tv_stroke_middle) private TextView       tv_stroke_middle;//中间框框
    @ViewInject(R.id.tv_stroke_right)  private TextView       tv_stroke_right;//右边框框
    @ViewInject(R.id.tv_solid)         private TextView       tv_solid;//实边框框

    //收货地址布局
    @ViewInject(R.id.rl_address)  private RelativeLayout rl_address;
    @ViewInject(R.id.tv_address)  private TextView tv_address;//地址
    @ViewInject(R.id.iv_location) private ImageView iv_location;//位置

    //送货时间布局
    @ViewInject(R.id.ll_deliver_time) private LinearLayout ll_deliver_time;
    /**
     * Hidden along with ll_deliver_time for order types 2 and 3, so it is only seen for type 0.
     */
    @ViewInject(R.id.tv_deliver_time) private TextView     tv_deliver_time;//送货时间

    //商品信息
    @ViewInject(R.id.mvl_good) private MeasureListView    mvl_good;//商品列表

    //商品费用
    @ViewInject(R.id.tv_real_sum_price) private TextView tv_real_sum_price;//商品总额
    @ViewInject(R.id.tv_integral_price) private TextView tv_integral_price;//积分金额
    @ViewInject(R.id.tv_coupons_price)  private TextView tv_coupons_price;//优惠劵金额
    @ViewInject(R.id.tv_end_price)      private TextView tv_end_price;//最终金额
    @ViewInject(R.id.ll_coupons)        private LinearLayout ll_coupons;//积分优惠劵
    @ViewInject(R.id.ll_integral)       private LinearLayout ll_integral;//积分
    @ViewInject(R.id.ll_good_sum_price) private LinearLayout ll_good_sum_price;//商品总计
    @ViewInject(R.id.tv_send_single_price)private TextView tv_send_single_price;//配送费

    //其他
    @ViewInject(R.id.tv_send_price)      private TextView tv_send_price;//运费
    @ViewInject(R.id.tv_order_sn)        private TextView tv_order_sn;//订单编号
    @ViewInject(R.id.tv_pay_way)         private TextView tv_pay_way;//支付方式
    @ViewInject(R.id.tv_name_tel)        private TextView tv_name_tel;//联系方式
    @ViewInject(R.id.tv_order_start_time)private TextView tv_order_start_time;//起始时间

    @ViewInject(R.id.tv_remark)          private TextView tv_remark;//订单备注

    @ViewInject(R.id.tv_order_accept_time)private TextView tv_order_accept_time;//接单时间

    @ViewInject(R.id.tv_order_send_time)private TextView tv_order_send_time;//发货时间

    @ViewInject(R.id.tv_order_receive_time)private TextView tv_order_receive_time;//收货时间

    /**
     * The adapter gets the goods rows through notifyDataSetChanged(list) after each order fetch,
     * not at construction.
     */
    private OrderDetailAdapter  adapter;
    /**
     * Goods rows parsed from goods_msg; replaced on every fetch, and its first row supplies the
     * goods_logo passed to the comment screen.
     */
    private List<Map<String, String>> list;

    /**
     * Order id from the intent, sent with every detail and action request.
     */
    private String     order_id;
    /**
     * Last parsed order map; null until the first detail response, and sent whole to the
     * after-sale screen as the "data" extra.
     */
    private Map<String, String> orderInfo;
    /**
     * At most one countdown runs: the running timer is cancelled before a new one starts and again
     * in onDestroy.
     */
    private OrderTimer orderTimer;
    /**
     * Phone number dialed by both "联系TA" buttons; taken from address_msg, so it is null until the
     * first detail response.
     */
    private String     web_site_tel;
    /**
     * orderType picks the request helper: 0 uses order, 2 uses spike, 3 uses group; any other
     * value sends no request for detail or actions.
     */
    private Order      order;
    private Spike spike;
    private Group group;
    /**
     * Defaults to 0 when the intent has no order_type extra.
     */
    private int orderType;//订单类型
    /**
     * Stays false until the first onResume, which lets that first resume skip fetching because
     * onHttpRequest does the initial load.
     */
    private boolean isOnResume ;
    //未读消息传递
    private Message message;
    /**
     * Optional; when null or empty, no read-status request is sent.
     */
    private String msg_id;

    /**
     * Creates the helpers, list and adapter that onHttpRequest, onClick and onHttpSucceed rely on,
     * so those must not run before it.
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("订单详情");
        setStatusBarColor(R.color.color_white);
        //订单类型
        orderType =  getIntent().getIntExtra("order_type",0);
        message = new Message();
        order = new Order();
        spike = new Spike();
        group = new Group();
        order_id = getIntent().getStringExtra("order_id");
        msg_id = getIntent().getStringExtra("msg_id");
        list = new ArrayList<>();
        adapter = new OrderDetailAdapter(this);
        mvl_good.setAdapter(adapter);

        // Order types 2 and 3 have no requested delivery time, so the row is removed from layout.
        if (orderType==2||orderType==3){
            ll_deliver_time.setVisibility(View.GONE);
        }
    }

    /**
     * The click targets here are the R.id cases in the switch. A target without a matching case is
     * ignored.
     */
    @OnClick({R.id.iv_back, R.id.tv_negotiation, R.id.tv_stroke_gray, R.id.tv_stroke_left, R.id.tv_stroke_right, R.id.tv_solid, R.id.tv_stroke_middle})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: finish(); break;
            // Opens the negotiation record screen with the same order type and id this screen
            // uses.
            case R.id.tv_negotiation: // 协商记录
                Bundle negotiation = new Bundle();
                negotiation.putInt("order_type",orderType);
                negotiation.putString("order_id",order_id);
                startActivity(NegotiationRecordAty.class,negotiation);
                break;
            case R.id.tv_stroke_gray: //灰色按钮
                // The gray button reads "删除订单" only for statuses 7, 8 and 9; any other text makes
                // the tap do nothing.
                if ((tv_stroke_gray.getText().toString()).equals("删除订单")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailAty.this);
                    builder.msg("是否要删除订单？");
                    builder.cancel("否");
                    builder.translucent(true);
                    builder.confirm("是");
                    builder.listener(new AlertDialog.OnAlertDialogListener() {
                        @Override
                        public void onAlertDialogCancel(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onAlertDialogConfirm(Dialog dialog) {
                            dialog.dismiss();
                            // The loading dialog covers the delete request; on success
                            // onHttpSucceed finishes this screen.
                            showLoadingDialog(LoadingMode.DIALOG);
                            if (orderType==0){
                                order.deleteOrder(order_id,OrderDetailAty.this);
                            }
                            if (orderType==2){
                                spike.deleteOrder(order_id,OrderDetailAty.this);
                            }
                            if (orderType==3){
                                group.deleteOrder(order_id,OrderDetailAty.this);
                            }
                        }
                    });
                    Dialog  dialog = builder.build();
                    dialog.show();
                }
                break;
            case R.id.tv_stroke_left: //左边按钮
                // "申请售后" is shown for statuses 2, 3 and 6; the after-sale screen gets the order
                // type and the whole orderInfo map.
                if ((tv_stroke_left.getText().toString()).equals("申请售后")){
                    Bundle bundle = new Bundle();
                    bundle.putInt("order_type",orderType);
                    bundle.putSerializable("data", (HashMap<String, String>) orderInfo);
                    startActivity(AfterSaleTypeAty.class, bundle);
                }
                break;
            case R.id.tv_stroke_right: //右边按钮
                // The right button has two meanings: "取消订单" for statuses 0 and 1, "联系TA" for
                // statuses 2, 3 and 6. For 4 and 5 it is labelled "审核中" but hidden, so neither
                // branch runs.
                String string_right = (tv_stroke_right.getText().toString());
                if ((string_right).equals("取消订单")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailAty.this);
                    builder.msg("是否要取消订单？");
                    builder.cancel("否");
                    builder.confirm("是");
                    builder.translucent(true);
                    builder.listener(new AlertDialog.OnAlertDialogListener() {
                        @Override
                        public void onAlertDialogCancel(Dialog dialog) {
                            dialog.dismiss();}

                        @Override
                        public void onAlertDialogConfirm(Dialog dialog) {
                            dialog.dismiss();
                            showLoadingDialog(LoadingMode.DIALOG);
                            if (orderType==0){
                                // A successful cancel triggers a re-fetch in onHttpSucceed, which
                                // redraws the layout for the cancelled state.
                                order.cancelOrder(order_id, OrderDetailAty.this);
                            }
                            if (orderType==2){
                                spike.cancelOrder(order_id, OrderDetailAty.this);
                            }
                            if (orderType==3){
                                group.cancelOrder(order_id, OrderDetailAty.this);
                            }
                        }
                    });
                    Dialog  dialog = builder.build();
                    dialog.show();
                }
                if ((string_right).equals("联系TA")){
                    Tel.dial(OrderDetailAty.this, web_site_tel, true);
                }
                break;
            case R.id.tv_stroke_middle://中间按钮
                // The middle button is only shown, labelled "联系TA", for after-sale statuses 4 and
                // 5.
                if ((tv_stroke_middle.getText().toString()).equals("联系TA")){
                    Tel.dial(OrderDetailAty.this, web_site_tel, true);
                }
                break;
            case R.id.tv_solid://实体按钮
                // Solid button labels by status: "立即支付" for 0, "确认收货" for 3, "取消售后" for 4 and 5,
                // "去评价" for 6; it is hidden for the rest.
                String s = tv_solid.getText().toString();
                if (s.equals("立即支付")){
                    Bundle bundle = new Bundle();
                    bundle.putInt("order_type", orderType);
                    // The id goes in through putSerializable, unlike the putString used for the
                    // other screens.
                    bundle.putSerializable("order_id",order_id);
                    startActivity(OrderPayAty.class, bundle);
                }
                if ((s).equals("确认收货")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailAty.this);
                    builder.msg("是否确认收货？");
                    builder.cancel("否");
                    builder.confirm("是");
                    builder.translucent(true);
                    builder.listener(new AlertDialog.OnAlertDialogListener() {
                        @Override
                        public void onAlertDialogCancel(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onAlertDialogConfirm(Dialog dialog) {
                            dialog.dismiss();
                            showLoadingDialog(LoadingMode.DIALOG);
                            if (orderType==0){
                                // On success the order is re-fetched, which moves the layout to
                                // the next status the server reports.
                                order.commitOrder(order_id, OrderDetailAty.this);
                            }
                            if (orderType==2){
                                spike.commitOrder(order_id, OrderDetailAty.this);
                            }
                            if (orderType==3){
                                group.commitOrder(order_id, OrderDetailAty.this);
                            }
                        }
                    });
                    Dialog  dialog = builder.build();
                    dialog.show();
                }
                // Unlike cancel, delete and confirm-receipt, cancelling after-sale sends the
                // request at once with no confirmation dialog.
                if ((s).equals("取消售后")){
                    showLoadingDialog(LoadingMode.DIALOG);
                    if (orderType==0){
                        order.cancelAfterSale(order_id, OrderDetailAty.this);
                    }
                    if (orderType==2){
                        spike.cancelAfterSale(order_id, OrderDetailAty.this);
                    }
                    if (orderType==3){
                        group.cancelAfterSale(order_id, OrderDetailAty.this);
                    }
                }
                if ((s).equals("去评价")){
                    Bundle bundle = new Bundle();
                    bundle.putInt("order_type", orderType);
                    // Takes the logo from the first goods row only, from the list filled by the
                    // last detail response.
                    bundle.putString("goods_logo", list.get(0).get("goods_logo"));
                    bundle.putString("order_id", order_id);
                    startActivity(CommentAty.class,bundle);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume after creation; later resumes, such as returning from
        // payment, after-sale or comment screens, reload the order so the status reflects what
        // happened there.
        if (isOnResume){
            requestOrderInfo();
        }
        isOnResume = true;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // The loading dialog covers the first detail fetch; the read-status request runs alongside
        // it and its failures are not toasted.
        showLoadingDialog(LoadingMode.DIALOG);
        requestOrderInfo();
        if (!TextUtils.isEmpty(msg_id)){
            message.setReadStatus("1",msg_id,OrderDetailAty.this);
        }
    }

    /**
     * Shared by the first load, every later resume and the success handlers of cancel,
     * confirm-receipt and cancel-after-sale.
     */
    private void requestOrderInfo() {
        if (orderType==0){
            order.orderInfo(order_id, OrderDetailAty.this);
        }
        if (orderType==2){
            spike.orderInfo(order_id, OrderDetailAty.this);
        }
        if (orderType==3){
            group.orderInfo(order_id, OrderDetailAty.this);
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Each response is a Body; code "1" means success, and getData holds the payload as a JSON
        // string.
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1")) {
            // Responses are routed by a substring of the request URL. The cancel, confirm-receipt
            // and cancel-after-sale actions re-fetch the order, so the status layout below is
            // rebuilt from the server state; a delete closes the screen.
            if (response.url().contains("orderInfo")) {
                //订单信息
                orderInfo = JsonParser.parseJSONObject(body.getData());
                //地址信息
                Map<String, String> address_msg = JsonParser.parseJSONObject(orderInfo.get("address_msg"));
                // address_msg arrives as a JSON string nested inside orderInfo, so it is parsed a
                // second time here.
                String name = address_msg.get("name");
                String mobile = address_msg.get("mobile");
                String address_area = address_msg.get("address_area");
                String address_detail = address_msg.get("address_detail");
                String lng = address_msg.get("lng");
                String lat = address_msg.get("lat");
                // The dial number comes from the address block, not from the top level of
                // orderInfo.
                web_site_tel = address_msg.get("web_site_tel");

                // Name and the mobile as returned by Phone.secureValue, separated by four spaces.
                tv_name_tel.setText(name+"    "+ Phone.secureValue(mobile));
                tv_address.setText(address_area+address_detail);
                //送货时间
                tv_deliver_time.setText(orderInfo.get("ask_delivery_time"));

                //商品信息
                list = JsonParser.parseJSONArray(orderInfo.get("goods_msg"));
                adapter.notifyDataSetChanged(list);
                //商品费用
                tv_real_sum_price.setText("¥ "+ Price.format(orderInfo.get("goods_price")));
                tv_integral_price.setText("- ¥ "+ Price.format(orderInfo.get("use_score_money")));
                tv_coupons_price.setText("- ¥ "+ Price.format(orderInfo.get("cou_value")));
                tv_end_price.setText("¥"+Price.format(orderInfo.get("order_price")));
                String delivery_fee = orderInfo.get("delivery_fee");
                tv_send_single_price.setText("¥"+Price.format(delivery_fee));
                // The delivery fee appears twice: in its own row and in the "(含运费…)" note beside
                // the total.
                tv_send_price.setText("(含运费"+Price.format(delivery_fee)+")");

                //其他
                tv_order_sn.setText("订单编号："+orderInfo.get("order_sn"));
                String pay_type = orderInfo.get("pay_type");
                // pay_type passes through Number.format and is parsed as an index into pay_way;
                // for example "2" selects "支付宝支付" and "0" selects "未支付".
                String[] pay_way = {"未支付","钱包支付","支付宝支付","微信支付"};
                tv_pay_way.setText("支付方式："+pay_way[Integer.parseInt(com.obtenex.user.utils.Number.format(pay_type))]);
                //下单时间
                String create_time = orderInfo.get("create_time");
                // Timestamps are in seconds, as the countdown below compares create_time with
                // currentTimeMillis / 1000; dashes in the formatted date become slashes.
                tv_order_start_time.setText("下单时间："+ DateUtils.parseFromTimestamp(create_time).replace("-", "/"));

                //接单时间
                String get_time = orderInfo.get("get_time");
                tv_order_accept_time.setText("接单时间："+ DateUtils.parseFromTimestamp(get_time).replace("-","/"));

                //发货时间
                String delivery_time = orderInfo.get("delivery_time");
                // "0" means the order has not shipped, so the row is hidden; showOrderStateView
                // applies the same rule again.
                if (!delivery_time.equals("0")){
                    tv_order_send_time.setVisibility(View.VISIBLE);
                    tv_order_send_time.setText("发货时间："+ DateUtils.parseFromTimestamp(delivery_time).replace("-","/"));
                } else {
                    tv_order_send_time.setVisibility(View.GONE);
                }

                //收货时间
                String commit_time = orderInfo.get("commit_time");
                if (!commit_time.equals("0")){
                    tv_order_receive_time.setVisibility(View.VISIBLE);
                    tv_order_receive_time.setText("收货时间："+ DateUtils.parseFromTimestamp(commit_time).replace("-","/"));
                } else {
                    tv_order_receive_time.setVisibility(View.GONE);
                }

                //订单备注
                String remark = orderInfo.get("remark");
                // The remark may be missing or the literal text "null"; both show "无备注".
                if (remark==null||remark.equals("null")){
                    remark = "无备注";
                }
                tv_remark.setText(remark);

                //订单状态
                String status = orderInfo.get("status");
                //倒计时
                long now_time = System.currentTimeMillis() / 1000;
                long long_time = Long.parseLong(create_time) + (60 * 30);//半小时
                long down_time = (long_time - now_time); //获得相差秒数
                // Once the half hour has passed, down_time is zero or negative and no timer is
                // started. tv_down_time then keeps whatever text it already had.
                // A re-fetch replaces the timer that is running.
                if (orderTimer != null) orderTimer.cancel();
                if (down_time > 0) {
                    orderTimer = new OrderTimer(down_time * 1000, 1000, tv_down_time);
                    orderTimer.start();
                }
                // The status goes through Number.format before parsing; the three raw time strings
                // are passed so the layout can hide rows whose value is "0".
                showOrderStateView(Integer.parseInt(com.obtenex.user.utils.Number.format(status)),get_time,delivery_time,commit_time);
            }

            if (response.url().contains("cancelOrder")) {
                //取消订单
                requestOrderInfo();
            }

            if (response.url().contains("deleteOrder")) {
                //删除订单
                finish();
            }

            if (response.url().contains("commitOrder")) {
                //确认收货
                requestOrderInfo();
            }

            if (response.url().contains("cancelAfterSale")) {
                //取消售后
                requestOrderInfo();
            }
        } else {
            // Failed responses show the server message, except for the read-status request, whose
            // failure the user never sees.
            if (!response.url().contains("setReadStatus")){
                showToast(body.getMessage());
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling keeps the countdown from updating tv_down_time after the screen is gone.
        super.onDestroy();
        if (orderTimer != null) {
            orderTimer.cancel();
        }
    }

    /**
     * 订单状态布局
     */
    private void showOrderStateView(int status,String get_time,String delivery_time,String commit_time) {

        // A "0" timestamp hides its row; the accept-time row is only hidden here, while
        // onHttpSucceed had already set the other two.
        tv_order_accept_time.setVisibility(get_time.equals("0")?View.GONE:View.VISIBLE);
        tv_order_send_time.setVisibility(delivery_time.equals("0")?View.GONE:View.VISIBLE);
        tv_order_receive_time.setVisibility(commit_time.equals("0")?View.GONE:View.VISIBLE);

        //待付款
        if (status==0){
            tv_order_state.setText("待付款");
            tv_state_hint.setText("请您在倒计时结束之前付款");
            // Only status 0 shows the countdown; it offers cancel on the right and payment on the
            // solid button.
            tv_down_time.setVisibility(View.VISIBLE);

            tv_stroke_gray.setVisibility(View.GONE);
            tv_stroke_left.setVisibility(View.GONE);
            tv_stroke_middle.setVisibility(View.GONE);
            tv_stroke_right.setVisibility(View.VISIBLE);
            tv_solid.setVisibility(View.VISIBLE);

            tv_stroke_right.setText("取消订单");
            tv_solid.setText("立即支付");
        }

        //待接单
        if (status==1){
            tv_order_state.setText("待接单");
            tv_state_hint.setText("请您耐心等待商家接单");
            tv_down_time.setVisibility(View.GONE);

            tv_stroke_gray.setVisibility(View.GONE);
            tv_stroke_left.setVisibility(View.GONE);
            tv_stroke_middle.setVisibility(View.GONE);
            tv_stroke_right.setVisibility(View.VISIBLE);
            tv_solid.setVisibility(View.GONE);
            tv_stroke_right.setText("取消订单");
        }

        //待发货
        if (status==2){
            tv_order_state.setText("待发货");
            tv_state_hint.setText("请耐心等待商家发货");
            tv_down_time.setVisibility(View.GONE);

            tv_stroke_gray.setVisibility(View.GONE);
            tv_stroke_left.setVisibility(View.VISIBLE);
            tv_stroke_middle.setVisibility(View.GONE);
            tv_stroke_right.setVisibility(View.VISIBLE);
            tv_solid.setVisibility(View.GONE);

            tv_stroke_left.setText("申请售后");
            tv_stroke_right.setText("联系TA");
        }

        //待收货
        if (status==3){
            tv_order_state.setText("待收货");
            tv_state_hint.setText("商品正在配送中，请您耐心等待确认收货");
            tv_down_time.setVisibility(View.GONE);

            tv_stroke_gray.setVisibility(View.GONE);
            tv_stroke_left.setVisibility(View.VISIBLE);
            tv_stroke_middle.setVisibility(View.GONE);
            tv_stroke_right.setVisibility(View.VISIBLE);
            tv_solid.setVisibility(View.VISIBLE);

            tv_stroke_left.setText("申请售后");
            tv_stroke_right.setText("联系TA");
            tv_solid.setText("确认收货");
        }

        //售后中-退款退货
        if (status==4){
            tv_order_state.setText("申请售后中-退款退货");
            tv_state_hint.setText("您已申请售后，平台处理");
            tv_down_time.setVisibility(View.GONE);

            tv_stroke_gray.setVisibility(View.GONE);
            tv_stroke_left.setVisibility(View.GONE);
            tv_stroke_middle.setVisibility(View.VISIBLE);
            tv_stroke_right.setVisibility(View.GONE);
            tv_solid.setVisibility(View.VISIBLE);

            tv_solid.setText("取消售后");
            tv_stroke_middle.setText("联系TA");
            tv_stroke_right.setText("审核中");
        }

        //售后中-仅退款
        if (status==5){
            tv_order_state.setText("申请售后中-仅退款");
            tv_state_hint.setText("您已申请售后，平台处理");
            tv_down_time.setVisibility(View.GONE);

            tv_stroke_gray.setVisibility(View.GONE);
            tv_stroke_left.setVisibility(View.GONE);
            tv_stroke_middle.setVisibility(View.VISIBLE);
            tv_stroke_right.setVisibility(View.GONE);
            tv_solid.setVisibility(View.VISIBLE);

            tv_solid.setText("取消售后");
            tv_stroke_middle.setText("联系TA");
            tv_stroke_right.setText("审核中");
        }

        //待评价
        if (status==6){
            tv_order_state.setText("待评价");
            tv_state_hint.setText("您已确认收货，快去评价吧");
            tv_down_time.setVisibility(View.GONE);

            tv_stroke_gray.setVisibility(View.GONE);
            tv_stroke_left.setVisibility(View.VISIBLE);
            tv_stroke_middle.setVisibility(View.GONE);
            tv_stroke_right.setVisibility(View.VISIBLE);
            tv_solid.setVisibility(View.VISIBLE);

            tv_stroke_left.setText("申请售后");
            tv_stroke_right.setText("联系TA");
            tv_solid.setText("去评价");
        }

        //已完成
        if (status==7){
            tv_order_state.setText("已完成");
            tv_state_hint.setText("订单完成");
            tv_down_time.setVisibility(View.GONE);

            tv_stroke_gray.setVisibility(View.VISIBLE);
            tv_stroke_left.setVisibility(View.GONE);
            tv_stroke_middle.setVisibility(View.GONE);
            tv_stroke_right.setVisibility(View.GONE);
            tv_solid.setVisibility(View.GONE);
            tv_stroke_gray.setText("删除订单");
        }

        //已取消
        if (status==8){
            tv_order_state.setText("已取消");
            tv_state_hint.setText("订单取消");
            tv_down_time.setVisibility(View.GONE);

            tv_stroke_gray.setVisibility(View.VISIBLE);
            tv_stroke_left.setVisibility(View.GONE);
            tv_stroke_middle.setVisibility(View.GONE);
            tv_stroke_right.setVisibility(View.GONE);
            tv_solid.setVisibility(View.GONE);
            tv_stroke_gray.setText("删除订单");
        }

        //售后完成
        if (status==9){
            tv_order_state.setText("售后完成");
            tv_state_hint.setText("平台审核通过，如有疑问请联系客服");
            tv_down_time.setVisibility(View.GONE);

            tv_stroke_gray.setVisibility(View.VISIBLE);
            tv_stroke_left.setVisibility(View.GONE);
            tv_stroke_middle.setVisibility(View.GONE);
            tv_stroke_right.setVisibility(View.GONE);
            tv_solid.setVisibility(View.GONE);
            tv_stroke_gray.setText("删除订单");
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_order_detail;
    }
}

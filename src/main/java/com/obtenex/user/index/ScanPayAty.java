/*
 * Lets the user pay a merchant whose code was scanned. onHttpRequest, or a scan result returned to
 * onActivityResult, looks up the merchant page. The pay button then creates an order for the typed
 * amount, and the order's sn is sent to wallet, Alipay or WeChat Pay depending on the checked row.
 * Every server reply arrives in onHttpSucceed, which tells replies apart by a fragment of the
 * request URL. merchant_id must be filled by the page lookup before an order is placed, and sn is
 * reused by the payment-result query that onResume fires after an external payment app returns.
 */
package com.obtenex.user.index;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.pay.alipay.AliPay;
import com.android.pay.wxpay.WxPay;
import com.android.zxing.android.CaptureActivity;
import com.obtenex.user.R;
import com.obtenex.user.adapter.ScanPayAdapter;
import com.obtenex.user.api.Index;
import com.obtenex.user.api.Pay;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.utils.ImageLoader;
import com.obtenex.user.utils.PointUtils;
import com.obtenex.user.utils.Price;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanPayAty extends BaseAty {
    /**
     * The order of these names fixes the positions read back at checkPosition: 0 is wallet, 1 is
     * Alipay and 2 is WeChat Pay.
     */
    private String[] names = {"钱包支付", "支付宝支付", "微信支付"};
    private List<Map<String, String>> list;
    private ScanPayAdapter adapter;
    private String merchant_id;
    private String balance;
    private String sn;
    /**
     * isOnResume makes the first onResume skip counting, and count tallies later resumes so that
     * the result query fires at exactly 2.
     */
    private boolean isOnResume;
    private int count = 0;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;

    @ViewInject(R.id.et_price)
    private EditText et_price;

    @ViewInject(R.id.lv_way)
    private ListView lv_way;

    private Index index;
    private Pay pay;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_scan_pay;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("付款");
        setStatusBarColor(R.color.color_white);
        list = new ArrayList<>();

        for (int i = 0; i < names.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", names[i]);
            // Only the first row starts checked, so wallet payment is preselected.
            if (i == 0) {
                map.put("isCheck", "1");
            } else {
                map.put("isCheck", "0");
            }
            list.add(map);
        }

        adapter = new ScanPayAdapter(this);
        lv_way.setAdapter(adapter);
        adapter.notifyDataSetChanged(list);

        index = new Index();
        pay=new Pay();
        PointUtils.setPoint(et_price);
    }

    @OnClick({R.id.iv_back, R.id.btn_pay})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_pay:
                String price = et_price.getText().toString();
                // Only an empty field is rejected here; any other text goes to the server
                // unchanged.
                if(TextUtils.isEmpty(price)){
                    showToast("请输入支付金额");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                // The reply comes back to onHttpSucceed in the addScanCodeOrder branch, which
                // picks the payment route.
                index.addScanCodeOrder(merchant_id,price,this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, after WeChat Pay sets count to 1, the next resume makes it 2 and queries
        // the result. After Alipay sets it to 0, two resumes are needed.
        if(isOnResume){
            count++;
            if(count==2){
                pay.findPayResult(sn,"4",this);//查询支付结果
            }
        }
        isOnResume = true;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        String code = getIntent().getStringExtra(CaptureActivity.CODE_CONTENT);
        // Without scanned content no lookup is made and the screen closes.
        if(TextUtils.isEmpty(code)){
            showToast("未识别到任何内容");
            finish();
            return;
        }
        index.scanCodePage(code,this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 111 and RESULT_OK is handled; any other result is
        // ignored.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            String code = data.getExtras().getString(CaptureActivity.CODE_CONTENT);
            if(TextUtils.isEmpty(code)){
                showToast("未识别到任何内容");
                finish();
                return;
            }
            index.scanCodePage(code,this);
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Code "1" marks success. For any other code only the server message is shown, whichever
        // request it answers.
        if (body.getCode().equals("1")) {
            // Fills merchant_id, which addScanCodeOrder needs when the pay button is pressed.
            if (response.url().contains("scanCodePage")) {
                Map<String, String> m = JsonParser.parseJSONObject(body.getData());
                merchant_id = m.get("merchant_id");
                tv_name.setText(m.get("merchant_name"));
                ImageLoader.show(m.get("store_head_pic"),iv_head);
                balance = m.get("balance");
                tv_balance.setText("钱包余额 " + Price.format(balance));
            }

            if (response.url().contains("addScanCodeOrder")) {
                Map<String,String> m =JsonParser.parseJSONObject(body.getData());
                sn = m.get("sn");
                int position=adapter.checkPosition();
                if(position==0){
                    index.balancePayScanCodeOrder(sn,this);
                }
                if(position==1){
                    pay.getAlipayParam(sn,"4",this);//支付宝支付获取订单参数
                }

                if(position==2){
                    pay.getWXParam(sn,"4",this);//微信支付获取订单参数
                }
            }

            // A wallet payment finishes on the server, so the screen closes without a result
            // query.
            if(response.url().contains("balancePayScanCodeOrder")){//钱包支付
                showToast(body.getMessage());
                finish();
            }

            if(response.url().contains("getAlipayParam")){//支付宝支付请求参数
                // Starting at 0 means two resumes must pass before findPayResult is sent.
                count=0;
                Map<String,String> m =JsonParser.parseJSONObject(body.getData());
                String payString = m.get("pay_string");
                AliPay.Builder builder = new AliPay.Builder(this);
                builder.orderInfo(payString);
                builder.version(AliPay.VERSION_NEW);
                builder.loading(true);
                AliPay aliPay=builder.build();
                aliPay.pay();
            }

            if(response.url().contains("getWXParam")){//微信
                // Starting at 1 means the first resume after returning from WeChat sends
                // findPayResult.
                count=1;
                Map<String,String> m =JsonParser.parseJSONObject(body.getData());
                String sign=m.get( "sign" );
                String appId=m.get( "appid" );
                String nonceStr=m.get( "nonce_str" );
                String packageName=m.get( "package" );
                String packageValue=m.get( "package_value" );
                String timeStamp=m.get( "time_stamp" );
                String prepayId=m.get( "prepay_id" );
                String partnerId=m.get("mch_id");
                WxPay.Builder wx = new WxPay.Builder(this);
                wx.sign(sign);//签名
                wx.appId(appId);//appid
                wx.nonceStr(nonceStr);//随机字符串
                wx.packageValue(packageValue);//扩展字段
                wx.timeStamp(timeStamp);//时间戳
                wx.prepayId(prepayId);//预支付订单号
                wx.partnerId(partnerId);//商户号
                wx.extData(getResources().getString(R.string.app_name) + "充值");
                WxPay wxPay = wx.build();
                wxPay.pay();
            }
            if(response.url().contains("findPayResult")){//查询支付结果
                Map<String,String> m =JsonParser.parseJSONObject(body.getData());
                String status=m.get("status");
                // Only status "1" counts as success. Any other value is shown as failure.
                showToast("1".equals(status) ? "支付成功" : "支付失败");
            }
        } else {
            showToast(body.getMessage());
        }
    }
}

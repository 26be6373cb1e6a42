/*
 * Lets the user pick one of their coupons, or tick a box to use none, and hands the choice back to
 * the calling screen. onPrepare wires the adapter, which reports a tapped row to onGoodCoupons,
 * along with the checkbox and pull-to-refresh. onHttpRequest and onSwipeRefresh both load the
 * coupon list with the same fixed argument. A pick and the box undo each other: a pick unticks the
 * box, and ticking the box clears the pick and every row's isCheck mark. The back button puts the
 * box state and the last pick into the result intent.
 */
package com.obtenex.user.good;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.GoodCouponsAdapter;
import com.obtenex.user.api.User;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.listener.OnGoodCouponsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodCouponsAty extends BaseAty implements OnGoodCouponsListener,CompoundButton.OnCheckedChangeListener, SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.iv_back)
    private ImageView   iv_back;
    @ViewInject(R.id.tv_title)
    private TextView    tv_title;
    @ViewInject(R.id.cb_state)
    private CheckBox    cb_state;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.lv_content)
    private ListView   lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    private List<Map<String, String>>	list;
    private GoodCouponsAdapter adapter;
    private boolean isNotUseCoupons;
    /**
     * The coupon last reported by onGoodCoupons; null until a row is picked, and set back to null
     * whenever the box is ticked.
     */
    private String m_cou_id,cou_value,condition;

    private User user;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_good_coupons;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("选择优惠劵");
        // 1.设置空布局
        lv_content.setEmptyView(ll_empty);
        // 2.设置列表
        list = new ArrayList<>();
        // The activity is passed twice; it implements OnGoodCouponsListener, and its onGoodCoupons
        // below stores the picked row.
        adapter = new GoodCouponsAdapter(this,this);
        lv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(list);
        // 3.设置选择
        cb_state.setOnCheckedChangeListener(this);
        // 4.初始化数据
        user=new User();
        // 5.设置下拉刷新
        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View view) {
        // The result is always RESULT_OK. The coupon fields are whatever was last picked, and null
        // if no coupon was picked since the box was last ticked.
        if (view.getId() == R.id.iv_back){
            Intent intent=new Intent();
            // True means the box was ticked, which also cleared the three coupon fields sent
            // below.
            intent.putExtra("isUserCoupons",cb_state.isChecked());
            intent.putExtra("m_cou_id",m_cou_id);
            intent.putExtra("cou_value",cou_value);
            intent.putExtra("condition",condition);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onGoodCoupons(Map<String, String> map) {
        // If the box was ticked, this fires onCheckedChanged with false, which changes nothing, so
        // the fields set next are kept.
        cb_state.setChecked(false);
        m_cou_id=map.get("m_cou_id");
        cou_value=map.get("cou_value");
        condition=map.get("condition");

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking clears every row's "isCheck" mark and the picked coupon, so none is sent back.
        // Unticking changes nothing.
        if(isChecked){
            m_cou_id = cou_value = condition = null;
            for(int i=0;i<ListUtils.getSize(list);i++){
                Map<String,String>map= list.get(i);
                map.put("isCheck", "0");
            }
            adapter.notifyDataSetChanged(list);

        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // There is no paging on this screen: the first load and every refresh send the same fixed
        // argument.
        user.memberCouponList("1",this);
    }



    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body=	JsonParser.parseJSONObject(Body.class,response.body());
        if(body.getCode().equals("1")){
            // A refresh replaces the whole list and marks every row "0". Any earlier pick loses
            // its row mark, but m_cou_id and the other fields keep their values.
            list=JsonParser.parseJSONArray(body.getData());
            for(int i=0;i<ListUtils.getSize(list);i++){
                Map<String,String>map= list.get(i);
                map.put("isCheck", "0");
            }
            adapter.notifyDataSetChanged(list);
        }else{
            showToast(body.getMessage());
        }
        // Only the refresh indicator is stopped, since this screen has no load-more.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        user.memberCouponList("1",this);
    }
}

/*
 * Tabbed order list: each entry in names gets one MineOrderFgt, told its tab index, the order type
 * and the after-sale state. The fragments are shown through FragmentAdapter in a ViewPager tied to
 * a PagerSlidingTabStrip. The title depends on the order type, and selecting a page asks that
 * tab's fragment to request its data.
 */
package com.obtenex.user.order;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.obtenex.user.R;
import com.obtenex.user.adapter.FragmentAdapter;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MineOrderAty extends BaseAty implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.strip)
    private PagerSlidingTabStrip strip;
    @ViewInject(R.id.vp)
    private ViewPager vp;
    private List<BaseFgt> fgts;
    private List<String> list;
    private FragmentAdapter adapter;
    private String[] names = { "全部", "待付款", "待接单", "待发货", "待收货", "待评价", "售后" };
    private int position;
    private int orderType;//当前订单所属类型 0-普通订单  2-秒杀订单  3-团购订单
    /**
     * Defaults to 6, the index of 售后 in names, when the caller passes no good_type.
     */
    private int goodType;    //售后订单所属的状态

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_order;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        position = getIntent().getIntExtra("position", 0);
        orderType = getIntent().getIntExtra("order_type", 0);
        goodType = getIntent().getIntExtra("good_type",6);
        showTitle(orderType);
        list = new ArrayList<String>();
        fgts = new ArrayList<BaseFgt>();
        // names decides the tab count: seven fragments, all MineOrderFgt, so the cast in
        // onPageSelected holds.
        for (int i = 0; i < names.length; i++) {
            MineOrderFgt fgt = new MineOrderFgt();
            Bundle extras = new Bundle();
            extras.putInt("position", i);
            extras.putInt("order_type", orderType);
            extras.putInt("good_type",goodType);
            fgt.setArguments(extras);
            fgts.add(fgt);
            list.add(names[i]);
        }
        adapter = new FragmentAdapter(getSupportFragmentManager(), fgts, list);
        vp.setAdapter(adapter);
        strip.setViewPager(vp);
        // The listener is added after setCurrentItem, so selecting the opening tab here does not
        // go through onPageSelected.
        vp.setCurrentItem(position);
        vp.addOnPageChangeListener(this);
    }

    @OnClick(value = { R.id.iv_back })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
    
    private void showTitle(int type) {
    		// Types other than 0, 2 and 3 leave the title unset.
    		if (type==0) {
    			tv_title.setText("普通订单");
			}
    		if (type==2) {
    			tv_title.setText("秒杀订单");
			}
    		if (type==3) {
    			tv_title.setText("团购订单");
			}
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        ((MineOrderFgt) fgts.get(position)).request();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}

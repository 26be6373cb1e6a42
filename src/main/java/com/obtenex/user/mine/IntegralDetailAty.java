/*
 * Shows bean details in three tabs, all, in and out, over a ViewPager of three IntegralDetailFgt
 * pages, each given its index as "position". The radio group and the pager follow each other both
 * ways. Checking a button moves the pager and slides the underline. Swiping a page checks the
 * matching button, which runs onCheckedChanged again. The underline offset is a multiple of
 * rb_all's width.
 */
package com.obtenex.user.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.obtenex.user.R;
import com.obtenex.user.adapter.FragmentAdapter;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.utils.AnimatorUnderline;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：云豆明细
 */
public class IntegralDetailAty extends BaseAty implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.ll_underline)
    private LinearLayout ll_underline;

    @ViewInject(R.id.vp)
    private ViewPager vp;

    @ViewInject(R.id.rg_menu)
    private RadioGroup rg_menu;

    @ViewInject(R.id.rb_all)
    private RadioButton rb_all;

    @ViewInject(R.id.rb_in)
    private RadioButton rb_in;

    @ViewInject(R.id.rb_out)
    private RadioButton rb_out;

    private List<BaseFgt> fgts;
    private FragmentAdapter adapter;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_integral_detail;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("云豆明细");
        vp.addOnPageChangeListener(this);
        rg_menu.setOnCheckedChangeListener(this);
        fgts = new ArrayList<>();
        // Indexes 0, 1 and 2 match the order of the all, in and out buttons, which
        // onCheckedChanged and onPageSelected both rely on.
        for (int i = 0; i < 3; i++) {
            IntegralDetailFgt fgt = new IntegralDetailFgt();
            Bundle bundle = new Bundle();
            bundle.putInt("position",i);
            fgt.setArguments(bundle);
            fgts.add(fgt);
        }
        adapter = new FragmentAdapter(getSupportFragmentManager(),fgts);
        vp.setAdapter(adapter);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The offset is 0 widths for all, 1 for in and 2 for out; a 360-pixel rb_all gives 0, 360
        // or 720.
        int dis = rb_all.getWidth();
        int position = 0;
        switch (checkedId){
            case R.id.rb_all:
                dis = 0;
                position = 0;
                break;
            case R.id.rb_in:
                position = 1;
                break;
            case R.id.rb_out:
                dis *= 2;
                position = 2;
                break;
            // An unknown id goes back to page 0 with no offset.
            default:
                dis = 0;
                break;
        }
        // When a swipe started this change, the pager is already on this page, so only the
        // underline visibly moves.
        vp.setCurrentItem(position);
        AnimatorUnderline.startTranslate(ll_underline,dis);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Child index i must be the button for page i; checking it runs onCheckedChanged, which sets
     * the same page and moves the underline.
     */
    @Override
    public void onPageSelected(int index) {
        ((RadioButton)rg_menu.getChildAt(index)).setChecked(true);
    }
}

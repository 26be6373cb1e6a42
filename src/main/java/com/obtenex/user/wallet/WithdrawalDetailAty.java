/*
 * Hosts the withdrawal history as three pages of WithdrawalDetailFgt in a ViewPager, each fragment
 * told its index through the "position" argument. The RadioGroup above the pager and the pager
 * itself are kept in step both ways: checking a button moves the pager and slides the underline,
 * and a page swipe checks the button with the same index.
 */
package com.obtenex.user.wallet;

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

public class WithdrawalDetailAty extends BaseAty implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener
{

    @ViewInject (R.id.iv_back)
    private          ImageView         iv_back;

    @ViewInject (R.id.tv_title)
    private TextView          tv_title;

    @ViewInject (R.id.rg_menu)
    private RadioGroup rg_menu;

    @ViewInject (R.id.rb_all)
    private RadioButton       rb_all;

    @ViewInject (R.id.rb_in)
    private RadioButton       rb_in;

    @ViewInject (R.id.rb_out)
    private RadioButton       rb_out;

    @ViewInject (R.id.ll_underline)
    private LinearLayout      ll_underline;

    @ViewInject (R.id.vp)
    private ViewPager         vp;

    private List<BaseFgt>     fgts;
    private FragmentAdapter   adapter;



    @Override
    protected int setContentLayoutById()
    {
        return R.layout.aty_withdrawal_detail;
    }



    @Override
    protected void onPrepare()
    {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("提现明细");

        vp.addOnPageChangeListener(this);
        rg_menu.setOnCheckedChangeListener(this);

        // Fragment index i becomes the "position" argument that WithdrawalDetailFgt maps to its
        // record type.
        fgts = new ArrayList<BaseFgt>();

        for (int i = 0; i < 3; i++)
        {
            WithdrawalDetailFgt fgt = new WithdrawalDetailFgt();
            Bundle b = new Bundle();
            b.putInt("position", i);
            fgt.setArguments(b);
            fgts.add(fgt);
        }

        adapter = new FragmentAdapter(getSupportFragmentManager(), fgts);
        vp.setAdapter(adapter);
    }



    @OnClick ({R.id.iv_back})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
        }
    }



    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The underline moves by one button width per index, which assumes equal-width buttons;
        // e.g. with buttons 120 px wide, checking rb_out gives 120 × 2 = 240.
        int width = rb_all.getWidth();
        int i = 0;

        switch (checkedId)
        {
            //全部
            case R.id.rb_all:
                width = width * 0;
                i = 0;
                break;

            //收入
            case R.id.rb_in:
                width = width * 1;
                i = 1;
                break;

            //支出
            case R.id.rb_out:
                width = width * 2;
                i = 2;
                break;

            // An unknown id leaves i at 0, so the first page is shown and the underline returns to
            // the start.
            default:
                width = 0;
                break;
        }

        vp.setCurrentItem(i);
        AnimatorUnderline.startTranslate(ll_underline, width);
    }



    @Override
    public void onPageScrollStateChanged(int state)
    {
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }



    @Override
    public void onPageSelected(int position)
    {
        // Relies on the radio buttons being the group's children in page order; checking one calls
        // onCheckedChanged, which sets the pager to the page it is already on.
        RadioButton rb = (RadioButton) rg_menu.getChildAt(position);
        rb.setChecked(true);
    }
}

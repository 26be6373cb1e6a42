/*
 * Hosts three account-detail tabs, keeping a RadioGroup and a ViewPager in step in both
 * directions. Checking a radio button moves the pager and slides the underline, and swiping the
 * pager checks the matching radio button. Each page is an AccountDetailFgt that receives its tab
 * index as the "position" argument.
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

public class AccountDetailAty extends BaseAty implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rg_menu)
    private RadioGroup rg_menu;
    @ViewInject(R.id.rb_all)
    private RadioButton rb_all;
    @ViewInject(R.id.rb_in)
    private RadioButton rb_in;
    @ViewInject(R.id.rb_out)
    private RadioButton rb_out;
    @ViewInject(R.id.ll_underline)
    private LinearLayout ll_underline;
    @ViewInject(R.id.vp)
    private ViewPager vp;

    /**
     * The index in this list is the tab index and must match the order of the radio buttons inside
     * rg_menu.
     */
    private List<BaseFgt> fgts;
    private FragmentAdapter adapter;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_account_detail;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("账户明细");
        vp.addOnPageChangeListener(this);
        rg_menu.setOnCheckedChangeListener(this);

        fgts = new ArrayList<>();
        // Positions 0, 1 and 2 are handed to each fragment, which sends them to the server as the
        // log category.
        for (int i = 0; i < 3; i++) {
            AccountDetailFgt fgt = new AccountDetailFgt();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fgt.setArguments(bundle);
            fgts.add(fgt);
        }
        adapter = new FragmentAdapter(getSupportFragmentManager(), fgts);
        vp.setAdapter(adapter);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Underline offsets are multiples of rb_all's width: 0, 1× and 2×. Example: with 240 px
        // buttons, checking rb_out passes 480.
        int distanceX = rb_all.getWidth();
        int position=0;
        switch (checkedId) {
            case R.id.rb_all:
                distanceX=0;
                position=0;
                break;
            case R.id.rb_in:
                position=1;
                break;
            case R.id.rb_out:
                distanceX*=2;
                position=2;
                break;
            default:
                distanceX=0;
                break;
        }
        // Selecting a page fires onPageSelected, which re-checks the same button. That produces no
        // further change event, so the loop between the two listeners stops after one round.
        vp.setCurrentItem(position);
        AnimatorUnderline.startTranslate(ll_underline,distanceX);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Relies on the radio buttons being direct children of rg_menu at indexes 0 to 2, in page
        // order.
        RadioButton child = (RadioButton) rg_menu.getChildAt(position);
        child.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

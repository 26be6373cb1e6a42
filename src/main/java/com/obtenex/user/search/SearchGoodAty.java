/*
 * Search results screen with three tabs (all, price and sales), each a SearchGoodFgt page in a
 * ViewPager. The radio group and the pager follow each other: checking a tab sets the shared
 * position field and moves the pager, and swiping checks the matching tab. refreshContent then
 * maps position and the price direction isUp to a sort code, writes the current keywords into that
 * page's arguments and asks the page to reload. Keywords come from the intent and are updated on
 * each edit of the search field, which also reloads the current tab.
 */
package com.obtenex.user.search;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.obtenex.user.R;
import com.obtenex.user.adapter.FragmentAdapter;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.utils.AnimatorUnderline;

import java.util.ArrayList;
import java.util.List;

/***************************************
 * 内容简介 :搜索结果页
 ***************************************/
public class SearchGoodAty extends BaseAty implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener,TextWatcher {


    @ViewInject(R.id.iv_back)         private ImageView iv_back;
    @ViewInject(R.id.iv_down)         private ImageView iv_down;
    @ViewInject(R.id.iv_up)           private ImageView iv_up;
    @ViewInject(R.id.et_search)       private EditText et_search;
    @ViewInject(R.id.rb_all)          private RadioButton rb_all;
    @ViewInject(R.id.rb_price)        private RadioButton rb_price;
    @ViewInject(R.id.rb_sale)         private RadioButton rb_sale;
    @ViewInject(R.id.rg_menu)         private RadioGroup rg_menu;
    @ViewInject(R.id.vp)              private ViewPager vp;
    @ViewInject(R.id.ll_underline)    private LinearLayout ll_underline;

    private List<BaseFgt> fgts;
    private FragmentAdapter adapter;
    private boolean isUp = true;
    private String keywords,goods_type_id;
    private String type_name;

    @Override
    protected void onPrepare() {
        super.onPrepare();

        setStatusBarColor(R.color.color_white);//白色状态栏

        keywords = getIntent().getStringExtra("keywords");
        goods_type_id = getIntent().getStringExtra("goods_type_id");
        type_name = getIntent().getStringExtra("type_name");

        // The hint shows the category name, but keywords, set second, win when both extras are
        // present.
        if(!TextUtils.isEmpty(type_name)){
            et_search.setHint(type_name);
        }
        if(!TextUtils.isEmpty(keywords)) {
            et_search.setHint(keywords);
        }

        vp.addOnPageChangeListener(this);
        rg_menu.setOnCheckedChangeListener(this);

        fgts = new ArrayList<>();
        // Page i gets position i, which the fragment uses to pick its first sort code; the page
        // order must match the order of the radio buttons in rg_menu.
        for (int i = 0; i < 3; i++) {
            SearchGoodFgt searchProductFgt = new SearchGoodFgt();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putString("keywords", keywords);
            bundle.putString("type_name", type_name);
            bundle.putString("goods_type_id", goods_type_id);
            searchProductFgt.setArguments(bundle);
            fgts.add(searchProductFgt);
        }
        adapter = new FragmentAdapter(getSupportFragmentManager(), fgts);
        vp.setAdapter(adapter);
        // All three pages are kept, so a tab's page exists before refreshContent reaches it.
        vp.setOffscreenPageLimit(2);

        et_search.addTextChangedListener(this);
    }


    @OnClick(value = {R.id.iv_back,R.id.tv_menu,R.id.rb_price})
    private void onClick(View view){

        int id = view.getId();

        if (id == R.id.iv_back) {//返回

            finish();
        }else if (id == R.id.rb_price){

            // Each tap on the price tab flips the sort direction and sends the one request. A tap
            // that checks this tab flips the false set in onCheckedChanged, so it shows ascending.
            isUp = !isUp;
            switchPrice(true,isUp);
        }else if (id == R.id.tv_menu && !TextUtils.isEmpty(keywords)){//搜索
            refreshContent(isUp);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // distance is the underline's offset from the first tab, one rb_all width per step; with
        // rb_all 120 px wide, the sales tab moves it to 240.
        int distance=0;
        switch (checkedId){
            case R.id.rb_all:
                // Leaving the price tab resets both arrows and reloads page 0 with sort "1".
                position = 0;
                switchPrice(false,isUp);
                break;

            case R.id.rb_price:
                position = 1;
                distance=rb_all.getWidth();
                isUp = false;
                // vp is still on the old page when a tap checked this tab; onClick then refreshes.
                if (vp.getCurrentItem() == position) switchPrice(true,isUp);
                break;

            case R.id.rb_sale:
                position = 2;
                distance=rb_all.getWidth()*2;
                switchPrice(false,isUp);
                break;
        }

        // refreshContent above already used the new position, so the page it refreshed is the one
        // the pager moves to here.
        vp.setCurrentItem(position);

        AnimatorUnderline.startTranslate(ll_underline, distance);
    }


    /**
     * isPriceTab tells whether the price tab is active. On other tabs both arrows show unchecked,
     * and isUp only carries through to refreshContent.
     */
    private void switchPrice(boolean isPriceTab,boolean isUp){

        if (isPriceTab) {
            if (isUp) {
                iv_up.setImageResource(R.mipmap.ic_sort_up_check);
                iv_down.setImageResource(R.mipmap.ic_sort_down);
            } else {
                iv_up.setImageResource(R.mipmap.ic_sort_up);
                iv_down.setImageResource(R.mipmap.ic_sort_down_check);
            }
        } else {
            iv_up.setImageResource(R.mipmap.ic_sort_up);
            iv_down.setImageResource(R.mipmap.ic_sort_down);
        }

        // Each call reloads the current tab, so every tab switch and every price tap sends one
        // request.
        refreshContent(isUp);
    }

    @Override
    public void onPageSelected(int position) {
        ((RadioButton) rg_menu.getChildAt(position)).setChecked(true);
    }


    /**
     * Index of the active tab, written only by onCheckedChanged and read by refreshContent; 0
     * matches the pager's first page.
     */
    int position = 0;
    public void refreshContent(boolean isUp){
        SearchGoodFgt fgt = (SearchGoodFgt) fgts.get(position);
        // The fragment's refresh re-reads keywords from its arguments, so they are written there
        // first.
        fgt.getArguments().putString("keywords", keywords);
        switch (position){
            case 0:
                fgt.refresh("1",true);
                break;
            case 1:
                // Price sorts by direction: isUp true sends "2", false sends "3".
                fgt.refresh(isUp?"2":"3",true);
                break;
            case 2:
                fgt.refresh("4",true);
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit updates keywords; an emptied field sends no request and also blocks the
        // tv_menu search until text is typed again.
        keywords = s.toString();
        if(!TextUtils.isEmpty(keywords)){
            refreshContent(isUp);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_search_good;
    }
}

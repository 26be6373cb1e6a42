/*
 * First-run guide. A stored guide value above zero sends the user straight to LauncherAty;
 * otherwise three full-screen images are shown in a non-looping banner. The next button stays
 * hidden until the third page is selected. Tapping it stores guide as 1 and opens LoginAty, so
 * later launches skip the guide.
 */
package com.obtenex.user.main;

import android.view.View;
import android.widget.ImageView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.utils.DataStorage;
import com.android.utils.StatusBar;
import com.android.view.BannerPager;
import com.android.widget.BannerAdapter;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;

import java.util.ArrayList;
import java.util.List;

public class LauncherGuideAty extends BaseAty implements BannerPager.OnPageChangeListener {

    @ViewInject(R.id.banner)
    private BannerPager banner;

    @ViewInject(R.id.iv_next)
    private ImageView iv_next;

    private List<Integer> list;
    /**
     * The order here is the page order; onPageSelected treats index 2 as the last page, so a
     * different image count needs that index to match.
     */
    private int[] images = {R.mipmap.ic_launcher_banner_01, R.mipmap.ic_launcher_banner_02, R.mipmap.ic_launcher_banner_03};
    private BannerAdapter<Integer> imageAdapter;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_launcher_guide;
    }

    /**
     * 实例化对象
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();

        /* 设置全屏 */
        StatusBar.setTranslucent(this, null);

        // 隐藏
        iv_next.setVisibility(View.GONE);

        // 大于0时不显示引导页面
        int guide = DataStorage.with(this).getInt("guide", 0);

        // Animations are switched off before the guide check, so both the redirect and the guide
        // open without a transition.
        startAnimation(false);
        finishAnimation(false);
        // guide reads as 0 when it was never stored, so a first run falls through to the banner;
        // the return skips banner setup for a screen that is already finishing.
        if (guide > 0) {
            startActivity(LauncherAty.class, null);
            finish();
            return;
        }

        list = new ArrayList<Integer>();
        for (int i = 0; i < images.length; i++) {
            list.add(images[i]);
        }
        imageAdapter = new BannerAdapter<Integer>(this);
        // With looping off, the third image is the end of the pager, which is what makes it the
        // place for the next button.
        imageAdapter.setLoop(false);
        banner.setAdapter(imageAdapter);
        banner.setItems(list);
        // 翻页监听
        banner.addOnPageChangeListener(this);
    }

    @OnClick({
            // 下一步
            R.id.iv_next,
    })
    private void onClick(View v) {
        switch (v.getId()) {
            // The flag is written before leaving, so the next launch takes the guide > 0 branch
            // and goes to LauncherAty.
            case R.id.iv_next:
                // 下次进来引导页不显示
                DataStorage.with(this).put("guide", 1);

                // 跳转登录页面
                startActivity(LoginAty.class, null);

                finish();
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Example: swiping to position 2, the third image, shows the button, and going back to
        // position 1 hides it again.
        iv_next.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

package com.obtenex.user.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.view.BannerPager;
import com.obtenex.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void guide() {
        LauncherGuideAty aty = Robolectric.buildActivity(LauncherGuideAty.class).setup().get();
        BannerPager banner = aty.findViewById(R.id.banner);
        View next = aty.findViewById(R.id.iv_next);
        assertEquals(View.GONE, next.getVisibility());
        banner.setCurrentItem(2);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        Intent started = shadowOf(aty).getNextStartedActivity();
        assertEquals(LoginAty.class.getName(), started.getComponent().getClassName());
    }
}

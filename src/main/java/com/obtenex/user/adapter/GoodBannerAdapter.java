/*
 * Turns each carousel row into a full-size image page for the banner base class. The base class
 * receives the rows once, in the constructor, through setItems.
 */
package com.obtenex.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.widget.BannerAdapter;
import com.obtenex.user.utils.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 商品轮播图: goods_carousel rows, each showing the image URL under "pic". Page taps are handled by
 * the host through BannerPager.OnPageClickListener.
 */
public class GoodBannerAdapter extends BannerAdapter<Map<String, String>> {

    public GoodBannerAdapter(Context context, List<Map<String, String>> list) {
        super(context);
        setItems(list);
    }

    @Override
    protected View onCreateView(ViewGroup parent, Map<String, String> item, int dataIndex) {
        // A fresh ImageView is built for each page. CENTER_CROP fills the page while keeping the
        // image's aspect ratio and trims whatever overflows.
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.show(item.get("pic"), imageView);
        return imageView;
    }
}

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
 * Banner of the home and category pages (advert_list rows). Each page shows the row's pic;
 * page clicks are left to the host's BannerPager listener.
 */
public class IndexBannerAdapter extends BannerAdapter<Map<String, String>> {

    public IndexBannerAdapter(Context context, List<Map<String, String>> list) {
        super(context);
        setItems(list);
    }

    @Override
    protected View onCreateView(ViewGroup parent, Map<String, String> item, int dataIndex) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.show(item.get("pic"), iv);
        return iv;
    }
}

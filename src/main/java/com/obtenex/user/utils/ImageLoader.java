/*
 * Loads images into ImageView widgets with Glide, always through the application object held in
 * MengYunApplication.app rather than the view's screen.
 */
package com.obtenex.user.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obtenex.user.R;
import com.obtenex.user.app.MengYunApplication;

public class ImageLoader
{
	/**
	 * 加载圆形图片
	 */
	public static void showHead(String url, ImageView iv_thumb)
	{
		RequestOptions options = new RequestOptions();
		options.error(R.mipmap.ic_head);
		options.centerCrop();
		// Head images are centre-cropped and then given corners with a radius of 100 pixels; if a
		// load fails, the ic_head mipmap is shown instead.
		options.transform(new RoundedCorners(100));
		Glide.with(MengYunApplication.app).load(url).apply(options).into(iv_thumb);
	}


    /**
     * 加载普通图片
     */
    public static void show(String url, ImageView iv_thumb)
    {
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        Glide.with(MengYunApplication.app).load(url).apply(options).into(iv_thumb);
    }

	/**
	 * 加载普通图片
	 */
	public static void showNotCenter(String url, ImageView iv_thumb)
	{
		// No crop option is set here, unlike show.
		Glide.with(MengYunApplication.app).load(url).into(iv_thumb);
	}



    /**
     * 加载本地图片
     */
    public static void show(int res,ImageView iv_thumb)
    {
        // Works like the URL overload, but loads a resource id.
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        Glide.with(MengYunApplication.app).load(res).apply(options).into(iv_thumb);
    }


}

package com.obtenex.user.utils;

import com.obtenex.user.app.BaseAty;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMShare {
    /**
     * url is the thumbnail image and ads is the link being shared. The title and description go on
     * the web card.
     */
    public static void share(BaseAty context, SHARE_MEDIA platform, String url, String title, String discription, String ads, UMShareListener umShareListener) {
        UMImage thumb = new UMImage(context, url);
        //标题标题描述图片
        UMWeb web = new UMWeb(ads);
        web.setTitle(title);
        web.setThumb(thumb);
        web.setDescription(discription);

        new ShareAction(context).setPlatform(platform).withMedia(web).setCallback(umShareListener).share();
    }
}

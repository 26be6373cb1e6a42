package com.obtenex.user.utils;

import com.obtenex.user.app.BaseAty;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMShare {
    /**
     * imageUrl is the thumbnail image and link is the page being shared. The title and description
     * go on the web card.
     */
    public static void share(BaseAty context, SHARE_MEDIA platform, String imageUrl, String title, String description, String link, UMShareListener umShareListener) {
        UMImage thumb = new UMImage(context, imageUrl);
        //标题标题描述图片
        UMWeb web = new UMWeb(link);
        web.setTitle(title);
        web.setThumb(thumb);
        web.setDescription(description);

        new ShareAction(context).setPlatform(platform).withMedia(web).setCallback(umShareListener).share();
    }
}

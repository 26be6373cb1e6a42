/*
 * Shows a single image that the user can zoom: the launching intent's "url" extra is loaded with
 * Glide into a PhotoView, which allows scaling up to five times, and the back button closes the
 * screen.
 */
package com.obtenex.user.good;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.view.PhotoView;
import com.bumptech.glide.Glide;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;

/**
 * ClassName: ImageZoomAty<br/>
 * Description: 图片缩放<br/>
 */
public class ImageZoomAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.phoneView)
    private PhotoView photoView;

    private String url;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_imge_zoom;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("图片查看");
        // The caller must put the image address under the "url" key; a missing extra reaches Glide
        // as null.
        url = getIntent().getStringExtra("url");
        Glide.with(this).load(url).into(photoView);
        // The maximum scale is set before enable() turns on the gestures.
        photoView.setMaxScale(5.0f);
        photoView.enable();
    }

    @OnClick({R.id.iv_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 返回

                finish();
                break;
        }
    }
}

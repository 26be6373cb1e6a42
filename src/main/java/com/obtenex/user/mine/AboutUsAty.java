package com.obtenex.user.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.App;
import com.obtenex.user.R;
import com.obtenex.user.api.Article;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.utils.Tel;
import com.obtenex.user.web.WebAty;

import java.util.Map;

/**
 * @describe：关于我们
 */
public class AboutUsAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @ViewInject(R.id.tv_company)
    private TextView tv_company;
    @ViewInject(R.id.tv_tel)
    private TextView tv_tel;
    @ViewInject(R.id.tv_qq)
    private TextView tv_qq;
    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_about_us;
    }

    /**
     * Article API helper; each call passes this activity to receive the reply.
     */
    private Article article;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("关于我们");
        article = new Article();
        tv_name.setText(getResources().getString(R.string.app_name));
        // The version name is shown with a "v" prefix, so "1.0" displays as "v1.0".
        tv_version.setText("v"+App.getVersionName(this));
    }

    @OnClick({R.id.iv_back,R.id.ll_tel,R.id.ll_qq,R.id.tv_responsibility})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_tel:
                // Dials the text in tv_tel at tap time, which is the server number once the
                // aboutUs reply has arrived.
                Tel.dial(this, tv_tel.getText().toString(), true);
                break;
            case R.id.ll_qq:

                break;
            case R.id.tv_responsibility:
                // WebAty reads the "title" and "type" extras; both go as strings here.
                Bundle bundle = new Bundle();
                bundle.putString("title","协议及申明");
                bundle.putString("type","4");
                startActivity(WebAty.class,bundle);
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        article.aboutUs(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class,response.body());
        if(body.getCode().equals("1")){
            // Only a reply whose URL contains "aboutUs" fills the fields; other success replies
            // change nothing.
            if(response.url().contains("aboutUs")){
                Map<String,String> map = JsonParser.parseJSONObject(body.getData());
                tv_company.setText(map.get("company_name"));
                tv_tel.setText(map.get("web_site_tel"));
                tv_qq.setText(map.get("service_qq"));
                tv_copy.setText(map.get("copyright"));
            }
        }else {
            showToast(body.getMessage());
        }
    }
}

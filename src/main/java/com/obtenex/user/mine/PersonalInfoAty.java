/*
 * Shows and edits the signed-in member's profile. onHttpRequest fetches it through
 * User.memberBaseData, and onHttpSucceed fills the avatar, nickname, age, sex and masked phone.
 * The save menu sends the edited values back through modMemberBaseData. Tapping the avatar first
 * asks for storage and camera permissions, and the image selector opens only in the grant
 * callback; the picked image is kept in headFile for the next save. The account field is shared by
 * the load response, onResume and the phone row, which hands it to AuthenticateAty.
 */
package com.obtenex.user.mine;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.obtenex.user.R;
import com.obtenex.user.api.User;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.listener.OnSexClickListener;
import com.obtenex.user.utils.ImageLoader;
import com.obtenex.user.utils.MengYunDialog;
import com.obtenex.user.utils.Phone;
import com.obtenex.user.utils.Sex;

import java.io.File;
import java.util.Map;

public class PersonalInfoAty extends BaseAty implements OnSexClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView  iv_back;
    @ViewInject(R.id.tv_title)
    private TextView   tv_title;
    @ViewInject(R.id.tv_menu)
    private TextView   tv_menu;
    @ViewInject(R.id.iv_head)
    private ImageView  iv_head;
    @ViewInject(R.id.et_nickname)
    private EditText   et_nickname;
    @ViewInject(R.id.et_age)
    private EditText   et_age;
    @ViewInject(R.id.tv_sex)
    private TextView   tv_sex;
    @ViewInject(R.id.tv_phone)
    private TextView   tv_phone;
    @ViewInject(R.id.tv_modify_pwd)
    private TextView   tv_modify_pwd;

    private User       user;
    /**
     * Set from the stored user info on each resume, and from the memberBaseData response.
     */
    private String     account;
    /**
     * Avatar picked on this screen; it stays null until an image is selected, and whatever it
     * holds is what modMemberBaseData receives on save.
     */
    private File       headFile;

    @Override
    protected int setContentLayoutById()
    {
        return R.layout.aty_personal_info;
    }

    @Override
    protected void onPrepare()
    {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("个人信息");
        tv_menu.setText("保存");
        // Both the load request and the save request go through this one User instance.
        user = new User();
    }

    @OnClick(value = { R.id.iv_back, R.id.iv_head, R.id.tv_menu, R.id.tv_sex, R.id.tv_phone, R.id.tv_modify_pwd })
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_head:
                checkRunTimePermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA });
                break;
            case R.id.tv_menu:
                // The checks run in order nickname, age, sex; the first empty one shows its toast
                // and returns, so nothing is sent.
                String nickname = et_nickname.getText().toString();
                if (TextUtils.isEmpty(nickname))
                {
                    showToast("昵称为空");
                    return;
                }
                String age = et_age.getText().toString();
                if (TextUtils.isEmpty(age))
                {
                    showToast("年龄为空");
                    return;
                }
                String sex = tv_sex.getText().toString();
                if (TextUtils.isEmpty(sex))
                {
                    showToast("性别为空");
                    return;
                }
                // Only the exact text 男 maps to 1; any other non-empty sex text, e.g. 女, is sent
                // as 2.
                String sex_code = sex.equals("男") ? "1" : "2";
                showLoadingDialog(LoadingMode.DIALOG);
                user.modMemberBaseData(nickname, headFile, age, sex_code, this);
                break;
            case R.id.tv_sex:
                MengYunDialog.showSex(this, this);
                break;
            case R.id.tv_phone:
                Bundle extras = new Bundle();
                // Passes the full account, while the screen itself only shows the
                // Phone.secureValue form of it.
                extras.putString("account", account);
                startActivity(AuthenticateAty.class, extras);
                break;
            case R.id.tv_modify_pwd:
                startActivity(ModifyPasswordAty.class, null);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The stored account is shown again on return, so a phone changed in BingPhoneAty shows.
        account = getUserInfo().get("account");
        tv_phone.setText(Phone.secureValue(account));
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        ImageSelector.Builder opt = new ImageSelector.Builder(this);
        // Crop is turned off, so onImageSelectSucceed gets the selected image's URI without a crop
        // step.
        opt.crop(false);
        showImageSelector(opt);
    }

    @Override
    public void onImageSelectSucceed(Uri uri)
    {
        super.onImageSelectSucceed(uri);
        // The File is what gets uploaded on save, while the URI string only drives the preview;
        // both come from the same selection.
        headFile = IOUtils.decodeUri(this, uri);
        ImageLoader.showHead(uri.toString(), iv_head);
    }

    @Override
    public void onSexClick(String sex)
    {
        // The chosen sex is kept only in the view; the save branch reads it back from tv_sex.
        tv_sex.setText(sex);
    }

    @Override
    public void onHttpRequest()
    {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        user.memberBaseData(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response)
    {
        super.onHttpSucceed(response);
        // Both requests share this callback. Code 1 means success; any other code only toasts the
        // server message and leaves the screen open.
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1"))
        {
            // contains is case-sensitive, so the name modMemberBaseData alone does not match
            // memberBaseData (its M is upper-case), and a save response is not taken for a load.
            if (response.url().contains("memberBaseData"))
            {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                ImageLoader.showHead(map.get("head_pic"), iv_head);
                et_nickname.setText(map.get("nickname"));
                et_age.setText(map.get("age"));
                tv_sex.setText(Sex.value(map.get("sex")));
                // Replaces the account read in onResume with the server's value, which the phone
                // row then passes on.
                account = map.get("account");
                tv_phone.setText(Phone.secureValue(account));
            }
            if (response.url().contains("modMemberBaseData"))
            {
                showToast(body.getMessage());
                // A successful save toasts the server message and closes the screen.
                finish();
            }
        } else
            showToast(body.getMessage());
    }
}

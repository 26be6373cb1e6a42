/*
 * Lets the user choose a feedback type and submit text. onHttpRequest loads the type list quietly.
 * A tap on the type field also loads it if it is still null, and that reply then opens the picker.
 * Picking a type calls back onAdviceTypeSelect, which stores its id and shows its name. Submit
 * needs both a type and text, then sends addFeedback, and a successful reply shows a toast and
 * closes the screen. onHttpSucceed tells the two replies apart by URL.
 */
package com.obtenex.user.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.api.Feedback;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.listener.OnAdviceTypeSelectListener;
import com.obtenex.user.utils.MengYunDialog;

import java.util.List;
import java.util.Map;

/**
 * @describe：投诉和建议
 */
public class AdviceAty extends BaseAty implements OnAdviceTypeSelectListener{

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.et_content)
    private EditText et_content;

    @ViewInject(R.id.tv_type)
    private TextView tv_type;

    /**
     * Null until a type-list reply succeeds; while null, a tap on the type field fetches it
     * instead of opening the picker.
     */
    private List<Map<String,String>> f_type_list;
    private Feedback feedback;
    /**
     * Null until a type is picked; submit is refused while it is null.
     */
    private String f_type_id;
    /**
     * True only when a tap started the type-list request, so the reply opens the picker; the quiet
     * first load sets it false.
     */
    private boolean isClick;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_advice;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("投诉与建议");
        feedback = new Feedback();
    }

    @OnClick({R.id.iv_back,R.id.btn_submit,R.id.tv_type})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_type:
                if(f_type_list == null){
                    isClick = true;
                    showLoadingDialog(LoadingMode.DIALOG);
                    feedback.feedbackTypeList(this);
                }else {
                    // The list is cached, so the picker opens at once with the current label from
                    // tv_type.
                    MengYunDialog.showAdviceType(this,f_type_list,tv_type.getText().toString(),this);
                }
                break;
            case R.id.btn_submit:
                if(f_type_id == null){
                    showToast("请选择反馈建议类型");
                    return;
                }
                String content = et_content.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text; text of spaces alone
                // passes.
                if(TextUtils.isEmpty(content)){
                    showToast("请输入您的宝贵建议");
                    return;
                }
                feedback.addFeedback(f_type_id,content,this);
                break;
        }
    }

    @Override
    public void onAdviceTypeSelect(Map<String, String> item) {
        f_type_id = item.get("f_type_id");
        tv_type.setText(item.get("f_type_name"));
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Quiet first load: the reply stores the list but does not open the picker.
        isClick = false;
        feedback.feedbackTypeList(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class,response.body());
        if(body.getCode().equals("1")){
            if(response.url().contains("feedbackTypeList")){
                Map<String,String> map = JsonParser.parseJSONObject(body.getData());
                // The type list comes as a nested JSON string under "f_type_list" inside data.
                f_type_list = JsonParser.parseJSONArray(map.get("f_type_list"));
                for (int i = 0; i < ListUtils.getSize(f_type_list); i++) {
                    // Every item gets "isCheck" set to "1" before the list is cached or shown.
                    f_type_list.get(i).put("isCheck","1");
                }
                if(isClick){
                    MengYunDialog.showAdviceType(this,f_type_list,tv_type.getText().toString(),this);
                }
            }
            // A successful submit shows the server message and closes the screen.
            if(response.url().contains("addFeedback")){
                showToast(body.getMessage());
                finish();
            }
        }else {
            showToast(body.getMessage());
        }
    }
}

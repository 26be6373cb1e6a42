/*
 * Shows one common question and its answer, chosen by the problem_id intent extra. onPrepare reads
 * the id and creates the Problem client, and onHttpRequest shows a loading dialog and requests
 * that id's details. onHttpSucceed puts the question into a TextView and hands the answer string
 * to WebLoader, which loads it into the WebView.
 */
package com.obtenex.user.wallet;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.WebLoader;
import com.obtenex.user.R;
import com.obtenex.user.api.Problem;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.Map;

/**
 * 功能：常见问题详情
 */
public class CommonQuestionDetailAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_question)
    private TextView tv_question;

    @ViewInject(R.id.webView)
    private WebView webView;

    private Problem problem;
    private String problem_id;

    @OnClick({R.id.iv_back, 2131165521, 2131165517})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("常见问题");
        setStatusBarColor(R.color.color_white);

        // Read before any request is sent; if the extra is absent this stays null and is still
        // passed to problemInfo.
        problem_id = getIntent().getStringExtra("problem_id");

        problem = new Problem();
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        problem.problemInfo(problem_id, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // A code other than "1" only shows the server message, leaving the question text and the
        // WebView unfilled.
        if (body.getCode().equals("1")) {
            if (response.url().contains("problemInfo")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                String question = map.get("question");
                String answer = map.get("answer");

                tv_question.setText(question);

                WebLoader.Builder builder = new WebLoader.Builder(webView);
                // The answer is passed to the WebView as data, not set as plain text, so the
                // WebView renders it.
                builder.data(answer);
                builder.build();
            }
        } else {
            showToast(body.getMessage());
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_common_question_detail;
    }
}

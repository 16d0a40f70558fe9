/*
 * Serves two modes, chosen by the int "title" extra: when that extra is present the screen edits
 * the doctor's self-introduction, otherwise it submits feedback. Both modes share one text box
 * with a live count out of 1000 and a save button in the toolbar. On save the text is checked,
 * then sent either as a request object holding the token and intro, or as form parameters holding
 * the token, the content and, when known, the doctor's phone and name. A successful reply either
 * returns the text to the caller under "inputInf" with RESULT_OK, or shows a toast and closes.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.FeedBackResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

/**
 * <p>描述：个人信息编辑页面的输入框，也用作反馈页面</p>
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private TextView wordCountView;//展示输入总字数
    private EditText contentEdit;
    private String content;
    private TextView saveText;
    private Intent intent;
    /**
     * -1 means feedback mode. Any other value is a string resource id used as the toolbar title,
     * and it selects the intro-edit mode.
     */
    private int title = -1;
    private String url;

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        //从个人信息进来时, 把输入的内容返回
        if (title != -1) {
            intent.putExtra("inputInf", content);
            setResult(RESULT_OK, intent);
            finish();
        } else {//反馈成功并提示后关闭界面
            ToastUtils2.show("\u53cd\u9988\u6210\u529f\uff0c\u8c22\u8c22\u60a8\u7684\u53cd\u9988");
            finish();
        }
    }

    @Override
    protected void doGetErrorData(String errorData) {
        ToastUtils2.show(errorData);
    }


    @Override
    protected void initView() {
        contentEdit = (EditText) findViewById(R.id.et_feedback_input);
        wordCountView = (TextView) findViewById(R.id.tv_feedback_total);
        intent = getIntent();
        title = intent.getIntExtra("title", -1);
        // Prefill text for the intro. It is a local variable, so the content field stays null
        // until save.
        String content = intent.getStringExtra("content");
        if (title != -1) {
            setToolBarTitle(title);
            contentEdit.setHint("\u8bf7\u8f93\u5165\u5bf9\u81ea\u5df1\u7684\u4ecb\u7ecd(\u6700\u591a1000\u5b57)");
            url = "https://server.example:8443/api/doctor/updateInfo";
            if (!TextUtils.isEmpty(content)) {
                contentEdit.setText(content);
                // Puts the cursor at the end of the prefilled text.
                contentEdit.setSelection(content.length());
                // The watcher is only added below, after setText, so the count for the prefill has
                // to be set here by hand.
                wordCountView.setText(content.length() + "/1000");
            }
        }
        saveText = setRightTextName("\u4fdd\u5b58");
        saveText.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, including any past 1000. The limit is only enforced on
                // save.
                int currentNum = s.toString().length();
                wordCountView.setText(String.valueOf(currentNum).concat("/1000"));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toolbar_right://点击右上角保存
                content = contentEdit.getText().toString();
                // Exactly 1000 characters passes. At 1001 the over-limit toast is shown and
                // nothing is sent.
                if (content.length() > 1000) {
                    ToastUtils2.show("\u5185\u5bb9\u8d85\u8fc71000\u5b57");
                    return;
                }
                // Empty text shows a prompt toast and sends nothing.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils2.show("\u8bf7\u8f93\u5165\u5185\u5bb9");
                } else {
                    if (title != -1) {
                        FeedBackResponse request = new FeedBackResponse();
                        request.setToken(StoragePaths.authToken);
                        request.setSimpleIntro(content);
                        getDataFromServer(url, request, BaseResponse.class, true, saveText);
                    } else {
                        url = "https://server.example:8443/api/advice/add";
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        params.put("content", content);
                        // Phone and name are added only when the shared doctor info is loaded.
                        // Otherwise only the token and content are sent.
                        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
                        if (doctorInfo != null) {
                            params.put("mobile", doctorInfo.getPhone());
                            params.put("name", MainActivity.doctorInfo.getName());
                        }
                        getDataFromServer(url, params, BaseResponse.class, true, saveText);
                    }
                }
                break;
            default:
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_feedback, R.string.title_feedback_doctor);
    }
}

/*
 * Collects a new relative for the member passed in as memberNo and posts it to the server.
 * initView binds the fields and attaches watchers: character counters on two long text fields, a
 * one-decimal cap on weight, and clearing of any entry that starts with 0 in the height and age
 * fields. It also attaches touch listeners that let those multi-line fields scroll inside a
 * scrolling parent. onClick checks name, total age in months, sex, then optional height and weight
 * ranges, stopping at the first failure with focus on that field and a toast. A success response
 * shows a toast and closes the screen, after which the calling list screen reloads.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils;
import com.lzy.okgo.model.HttpParams;

/**
 * 添加用户界面
 */
public class AddAccountActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    private String memberNo;
    private EditText relativeEdit, nameEdit, ageYearsEdit, ageMonthsEdit, heightEdit
            ,weightEdit, pastSickEdit, allergicEdit;
    private RadioButton maleRadio,femaleRadio;
    /**
     * Stays empty until a confirm click reads the radio buttons, and an empty value blocks
     * submission.
     */
    private String sex = "";

    private TextView pastSickHint, allergicHint;

    // 检查EditText内容是否可滚动
    private boolean isTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollHeight = editText.getLayout().getHeight(); // total text height
        int viewHeight = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        if (scrollHeight - viewHeight == 0) return false; // No scrolling if the text exactly fits the view
        // With a range of 1 and scrollY 0, both tests fail and the method returns false.
        return scrollY > 0 || scrollY < scrollHeight - viewHeight - 1;
    }
            
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_account,R.string.add_account);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if(e instanceof BaseResponse){
            ToastUtils.show("添加成功");
            finish();
        }
    }

    @Override
    protected void initView() {
        intent = getIntent();
        memberNo = intent.getStringExtra("memberNo");
        nameEdit = findViewById(R.id.et_name);
        relativeEdit = findViewById(R.id.et_relative);
        ageYearsEdit = findViewById(R.id.et_sui);
        heightEdit = findViewById(R.id.et_height);
        weightEdit = findViewById(R.id.et_weight);
        pastSickEdit = findViewById(R.id.et_pastSick);
        ageMonthsEdit = findViewById(R.id.et_yue);
        allergicEdit = findViewById(R.id.et_allergic);
        maleRadio = findViewById(R.id.nan);
        femaleRadio = findViewById(R.id.nv);
        pastSickHint = findViewById(R.id.tv_pastSick_hint);
        allergicHint = findViewById(R.id.tv_allergic_hint);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        pastSickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count includes spaces, so "ab " shows "3/200". Blank or whitespace-only text
                // leaves the counter showing its previous value.
                if (!s.toString().trim().equals("")) {
                    pastSickHint.setText("" + s.toString().length() + "/200");
                }
            }
        });

        // While the text can scroll, the parent is told not to intercept, so a drag scrolls the
        // field instead of the page; ACTION_UP hands touches back to the parent. Returning false
        // lets the EditText still handle the touch for focus and cursor placement.
        pastSickEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_pastSick) {
                    if (isTextScrollable(pastSickEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        // Same touch handling as the past-sickness field, applied to the allergy field.
        allergicEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_allergic) {
                    if (isTextScrollable(allergicEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        // 体重 edit 逻辑
        weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String weightTxt = s.toString();
                // Keeps at most one digit after the dot. For "65.37", posDot is 2 and otherNum is
                // 4, which is less than the length 5, so the text becomes "65.3" with the cursor
                // at the end. The setText re-fires this watcher, but the shortened text no longer
                // passes the length test, so it does not loop.
                if (weightTxt.contains(".")) {
                    int posDot = weightTxt.indexOf(".");
                    int otherNum = posDot + 2;
                    if (otherNum < weightTxt.length()) {
                        weightTxt = weightTxt.substring(0, otherNum);
                        weightEdit.setText(weightTxt);
                        weightEdit.setSelection(weightTxt.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 第一位数字为0
                if(!"".equals(s.toString()) && s.toString().indexOf("0") == 0){
                    heightEdit.setText("");
                }
            }
        });

        ageMonthsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 第一位数字为0
                if(!"".equals(s.toString()) && s.toString().indexOf("0") == 0){
                    ageMonthsEdit.setText("");
                }
            }
        });

        ageYearsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 第一位数字为0
                if(!"".equals(s.toString()) && s.toString().indexOf("0") == 0){
                    ageYearsEdit.setText("");
                }
            }
        });

        allergicEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().trim().equals("")) {
                    // Same counter rule as the past-sickness field: the count includes spaces and
                    // is left unchanged when the text is blank.
                    allergicHint.setText("" + s.toString().length() + "/200");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            //保存
            int ageMonth = 0;
            try {
                ageMonth += Integer.parseInt(ageYearsEdit.getText().toString()) * 12;
            } catch (Exception e) {}
            try {
                ageMonth += Integer.parseInt(ageMonthsEdit.getText().toString());
            } catch (Exception e) {}
            if ("".equals(nameEdit.getText().toString())) {
                nameEdit.requestFocus();
                ToastUtils.show("请输入姓名");
                return;
            } else if (ageMonth == 0) {
                ageYearsEdit.requestFocus();
                ToastUtils.show("请输入年龄");
                return;
            } else {
                // If both buttons read as checked, the later FEMALE assignment wins.
                if (maleRadio.isChecked()) {
                    sex = "MALE";
                }
                if (femaleRadio.isChecked()) {
                    sex = "FEMALE";
                }
                if ("".equals(sex)) {
                    ToastUtils.show("请选择性别");
                    return;
                }

                // 校验身高和体重范围
                String height = heightEdit.getText().toString().trim();
                String weight = weightEdit.getText().toString().trim();
                // Height is optional, but when given it must be an integer from 25 to 250
                // inclusive: 24 is rejected and 250 is accepted.
                if (!height.isEmpty()) {
                    if (Integer.parseInt(height) < 25) {
                        heightEdit.requestFocus();
                        ToastUtils.show("身高不能低于25cm");
                        return;
                    } else if (Integer.parseInt(height) > 250) {
                        heightEdit.requestFocus();
                        ToastUtils.show("身高不能超过250cm");
                        return;
                    }
                }

                // Weight is optional, but when given it must be from 2 to 300 inclusive. Text that
                // does not parse, such as ".", shows the "enter a valid weight" toast.
                if (!weight.isEmpty()) {
                    try {
                        float weightNumber = Float.parseFloat(weight.trim());
                        if (weightNumber < 2) {
                            weightEdit.requestFocus();
                            ToastUtils.show("体重不能低于2kg");
                            return;
                        } else if (weightNumber > 300) {
                            weightEdit.requestFocus();
                            ToastUtils.show("体重不能超过300kg");
                            return;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        weightEdit.requestFocus();
                        ToastUtils.show("请输入正确的体重");
                        return;
                    }
                }

                HttpParams params = new HttpParams();
                params.put("token",StoragePaths.authToken);
                params.put("memberNo",memberNo);
                // The age is sent as total months, and a blank height or weight is sent as an
                // empty string. The reply is handled in doGetDataSuccess.
                params.put("ageMonth","" + ageMonth );
                params.put("height",height);
                params.put("weight",weight);
                params.put("allergic",allergicEdit.getText().toString());
                params.put("pastSick",pastSickEdit.getText().toString());
                params.put("name",nameEdit.getText().toString());
                params.put("sex",sex);
                params.put("relatives",relativeEdit.getText().toString());
                getDataFromServer("https://service.example:8443/api/member/saveRelativeInfo",params, BaseResponse.class, true,null);
            }
        }
    }
}

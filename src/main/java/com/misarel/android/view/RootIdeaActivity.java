/*
 * Edits a free-text note with a live "n/1000" character counter, starting from the "rootidea"
 * extra. The note goes back to the caller under the "idea" key with result code 200. Tapping the
 * toolbar's right-hand view always returns the text, while the back handler returns it only when
 * it is blank.
 */
package com.misarel.android.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

public class RootIdeaActivity extends BaseActivity implements View.OnClickListener{

    private TextView saveView;
    private EditText ideaInput;
    private TextView countView;


    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_root_idea,R.string.activity_root_idea);
    }


    @Override
    protected void initView() {

        saveView = (TextView) findViewById(R.id.tv_toolbar_right);
        ideaInput = (EditText)findViewById(R.id.et_zhusu);
        countView = (TextView) findViewById(R.id.tv_hint_num);
        saveView.setOnClickListener(this);
        saveView.setText("保存");

        // With no starting text, or an empty one, the counter keeps whatever the layout sets until
        // the first edit.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("rootidea"))) {
            ideaInput.setText(getIntent().getStringExtra("rootidea"));
            countView.setText(getIntent().getStringExtra("rootidea").length() + "/1000");
        }

        ideaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // The count covers the untrimmed text, so "ab " shows 3/1000.
                    countView.setText(s.toString().length() + "/1000");
                }else {
                    countView.setText( "0/1000");
                }

            }
        });

    }

    @Override
    protected void titleBackHandle() {
        // only a cleared text is passed back when leaving without saving
        if (TextUtils.isEmpty(ideaInput.getText().toString().trim())) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("idea",ideaInput.getText().toString());
            setResult(200,resultIntent);
        }
        // The screen closes whether or not a result was set. When none was set, the caller
        // receives the platform's default canceled result.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toolbar_right:
                Intent resultIntent = new Intent();
                // Saving returns the text exactly as typed, spaces included, while the back path
                // tests a trimmed copy.
                resultIntent.putExtra("idea",ideaInput.getText().toString());
                setResult(200,resultIntent);
                finish();
                break;

        }
    }
}

/*
 * Edits the wording of one open-text or symptom-picture question and hands it back to the form
 * screen over EventBus. The mode comes from the passed itemClass when an existing question is
 * edited; otherwise it comes from the itemPosition sentinel, 111111 for a picture question and
 * 333333 for a text one. Saving trims the title, requires 1 to 100 characters, builds a new
 * question with no options and posts it with itemPosition, which the form uses to replace or
 * append, before closing.
 */
package com.misarel.android.view.home.interrogation;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetailsRes;
import com.misarel.android.event.ClassListItem;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AddQuestionsSubjectActivity
 * @Description: 问答题
 */

public class AddQuestionsSubjectActivity extends BaseActivity implements View.OnClickListener {

    private TextView saveTextView;//保存
    private EditText titleEdit;//问答题的标题
    private EditablePictureAdapter imageAdapter;
    private List<String> imageItems = new ArrayList<>();
    private RecyclerView imageRecycler;
    private TextView limitTextView;
    private TextView titleTextView;

    SystemInterrogationDetailsRes.InquiryListBean.ClassListBean itemClass;
    /**
     * Either a sentinel for a new question or, when editing, the list index the form will replace.
     */
    private int itemPosition= 333333;//position

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_questions_subject, R.string.title_questions_and_answers);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.tv_toolbar_title);
        imageRecycler = findViewById(R.id.rcy_pic);
        saveTextView = findViewById(R.id.tv_toolbar_right);
        titleEdit = findViewById(R.id.interrogation_tit);
        limitTextView = findViewById(R.id.limit_num);

        saveTextView.setText("保存");

        itemClass= (SystemInterrogationDetailsRes.InquiryListBean.ClassListBean)getIntent().getSerializableExtra("itemClass");
         // The int extra is stored boxed, so getSerializableExtra returns it as an Integer.
         itemPosition= (Integer)getIntent().getSerializableExtra("itemPosition");

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            titleTextView.setText(getIntent().getStringExtra("title"));
        }
        // Picture mode hides the counter and shows a three-column grid seeded with one placeholder
        // item. An edit index matches neither branch and leaves the layout to the itemClass check
        // below.
        if (itemPosition==111111){
            limitTextView.setVisibility(View.GONE);
            imageItems.add("添加");
            imageRecycler.setVisibility(View.VISIBLE);
            imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            imageRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            imageAdapter = new EditablePictureAdapter(imageItems);
            imageRecycler.setAdapter(imageAdapter);
            imageAdapter.setListener(null);
        }else if (itemPosition==333333){
            limitTextView.setVisibility(View.VISIBLE);
            imageRecycler.setVisibility(View.GONE);
        }
        saveTextView.setOnClickListener(this);
        // An existing question overrides the sentinel-based setup and the toolbar title, choosing
        // the picture or text layout from its itemType and preloading its name.
        if (itemClass!=null){
            if (itemClass.itemType.equals("IMG")){
                limitTextView.setVisibility(View.GONE);
                imageItems.add("添加");
                imageRecycler.setVisibility(View.VISIBLE);
                imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                imageRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                imageAdapter = new EditablePictureAdapter(imageItems);
                imageRecycler.setAdapter(imageAdapter);
                imageAdapter.setListener(null);
                titleTextView.setText("症状图片");
            }else {
                limitTextView.setVisibility(View.VISIBLE);
                imageRecycler.setVisibility(View.GONE);
                titleTextView.setText("问答题");
                // Set by hand because the watcher is attached only after the preloading setText,
                // so it would not count the preloaded name.
                limitTextView.setText(itemClass.itemName.length()+"/"+"100");
            }
            titleEdit.setText(itemClass.itemName);
        }

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                    // Counts the raw text, while save checks the trimmed text, so "  abc " shows
                    // 6/100 but is saved as abc with length 3.
                    limitTextView.setText(s.length()+"/"+"100");


            }
        });


    }

    //退出dialog提示
    private void showExitDialog(){
        DialogUtils.showAlertDialog(mContext, "尚未保存，是否退出此次编辑？", "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(androidx.appcompat.app.AlertDialog alertDialog) {
                AddQuestionsSubjectActivity.this.finish();
                hideSoftInput();
            }

            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });

    }
    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            showExitDialog();
        }
        return false;
    }

    //标题栏返回键
    @Override
    protected void titleBackHandle() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_toolbar_right:
                // Both limits apply to the trimmed title: an empty one shows one toast, more than
                // 100 characters shows another, and in both cases nothing is posted.
                if (titleEdit.getText().toString().trim().length()<1){
                    ToastUtils2.show("请输入题目");
                }else if (titleEdit.getText().toString().trim().length()>100){
                    ToastUtils2.show("题目字数过长");
                }else {
                    SystemInterrogationDetailsRes.InquiryListBean.ClassListBean classListBean = new SystemInterrogationDetailsRes.InquiryListBean.ClassListBean();
                    classListBean.itemName = titleEdit.getText().toString().trim();
                    classListBean.itemOptions = null;
                    // itemType follows the edited question when there is one, else the sentinel;
                    // an edited question of any other type, or an unknown sentinel, leaves
                    // itemType unset.
                    if (itemClass!=null){
                        if (itemClass.itemType.equals("IMG")){
                            classListBean.itemType = "IMG";
                        }else if (itemClass.itemType.equals("TEXT")){
                            classListBean.itemType = "TEXT";
                        }
                    }else {
                        if (itemPosition==111111){
                            classListBean.itemType = "IMG";
                        }else if (itemPosition==333333) {
                            classListBean.itemType = "TEXT";
                        }
                    }
                    // The form's onEvent reads itemPosition to decide between replacing the
                    // question at that index and appending it.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ClassListItem(classListBean,itemPosition));
                    finish();
                    hideSoftInput();
                }
                break;

        }
    }

    //强制隐藏输入法键盘
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

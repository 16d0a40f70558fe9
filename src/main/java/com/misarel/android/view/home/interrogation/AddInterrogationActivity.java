/*
 * Lets a user build or edit an inquiry form as an ordered list of questions, then save it to the
 * server. An integer extra chooses the mode: the sentinel 2000000 starts with an empty form, and
 * any other value is loaded as a template id whose questions fill classList. Questions are added
 * through a four-item picker that opens one of two editor screens. Those screens post a
 * ClassListItem on EventBus, and onEvent either replaces the question at the carried index or
 * appends it. Saving checks the title and the list, wraps every question into one group and sends
 * it to the add or update endpoint; the response class then routes the reply in doGetDataSuccess.
 */
package com.misarel.android.view.home.interrogation;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.SystemInterrogationAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseIntResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetailsRes;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.CountHolder;
import com.misarel.android.event.ClassListItem;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.SelectDialog;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新增问诊单
 */
public class AddInterrogationActivity extends BaseActivity implements View.OnClickListener {

    private TextView saveTextView;//保存
    private Button addSubjectButton;//添加题目
    private EditText titleEdit;//问诊单标题
    private RecyclerView classRecycler;
    SystemInterrogationAdapter classAdapter;//类型的adapter
    /**
     * Single store of the questions: the adapter renders it, onEvent edits it in place, the
     * template load appends to it, and save serialises it as it is, so its order is the order sent
     * to the server.
     */
    List<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean> classList = new ArrayList<>();//类型的集合
    private int addType = 2000000;//模板id，2000000表示新建
    //添加  单选 / 问答
    private SelectDialog typeDialog;
    /**
     * The index of each label is the position the dialog reports, so the order here must match
     * cases 0 to 3 in the item listener below.
     */
    final List<String> typeNames = new ArrayList<>();
    private com.google.gson.GsonBuilder gson;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_interrogation, R.string.title_Add_Interrogation_list);
    }

    @Override
    protected void initView() {
        // Registration lasts until onDestroy, so questions posted while an editor screen covers
        // this one still reach onEvent; the isRegistered check matters because EventBus throws
        // when the same subscriber registers twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().register(this);

        saveTextView = findViewById(R.id.tv_toolbar_right);
        addSubjectButton = findViewById(R.id.add_subject);
        titleEdit = findViewById(R.id.interrogation_tit_show);
        classRecycler = findViewById(R.id.recyclerView_info);
        saveTextView.setText("保存");

        typeNames.add("单选题");
        typeNames.add("多选题");
        typeNames.add("问答题");
        typeNames.add("症状图片");

        saveTextView.setOnClickListener(this);
        addSubjectButton.setOnClickListener(this);

        // A missing extra gives 0, which is not the sentinel, so only an explicit 2000000 skips
        // the template load further down.
        addType = getIntent().getIntExtra("addType", 0);
        getIntent().getStringExtra("addTit");
        //选择添加项目类型
        typeDialog = new SelectDialog((android.app.Activity) mContext, R.style.transparentFrameWindowStyle,
                new SelectDialog.OnItemSelectListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent;
                        // Positions 0 and 1 open the choice editor with itemType RADIO or
                        // CHECKBOXS, and 2 and 3 open the text editor, with 3 also passing the
                        // picture title; a null itemClass tells the editor it is creating a new
                        // question.
                        switch (position) {
                            case 0:

                                intent = new Intent(mContext, AddSingleChoiceSubjectActivity.class);
                                intent.putExtra("itemClass",(Serializable)null);
                                intent.putExtra("itemType","RADIO");
                                // 333333 is not a real index: onEvent treats it, like 111111 in
                                // case 3, as append rather than replace, and the text editor uses
                                // 111111 to choose picture mode.
                                intent.putExtra("itemPosition",333333);
                                startActivity(intent);
                                break;
                            case 1:
                                intent = new Intent(mContext, AddSingleChoiceSubjectActivity.class);
                                intent.putExtra("itemClass",(Serializable)null);
                                intent.putExtra("itemType","CHECKBOXS");
                                intent.putExtra("itemPosition",333333);
                                startActivity(intent);
                                break;
                            case 2:
                                intent = new Intent(mContext, AddQuestionsSubjectActivity.class);
                                intent.putExtra("itemClass",(Serializable)null);
                                intent.putExtra("itemPosition",333333);
                                startActivity(intent);
                                break;
                            case 3:
                                intent = new Intent(mContext, AddQuestionsSubjectActivity.class);
                                intent.putExtra("itemClass",(Serializable)null);
                                intent.putExtra("title","症状图片");
                                intent.putExtra("itemPosition",111111);
                                startActivity(intent);
                                break;
                        }


                    }
                }, typeNames);
        //问诊类型展示的adapter
        classAdapter = new SystemInterrogationAdapter(this, classList, 0);
        classRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        classRecycler.setAdapter(classAdapter);
        classRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        gson = new com.google.gson.GsonBuilder();
        gson.create();

        // Only an existing template is fetched; its reply is a BaseStringResponse, which
        // doGetDataSuccess parses into classList.
        if (addType != 2000000) {
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("templateId", addType);
            getDataFromServer("https://app.service.example:8443/api/inquiry/v2GetInquiryById", params, BaseStringResponse.class, true, null);
        }
    }

    //退出dialog提示
    private void showExitDialog() {
        DialogUtils.showAlertDialog(mContext, "尚未保存，是否退出此次编辑？", "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(androidx.appcompat.app.AlertDialog alertDialog) {
                AddInterrogationActivity.this.finish();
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
        // Back opens the confirmation dialog instead of leaving at once; the screen closes only
        // from onConfirm.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
    protected <E extends BaseResponse> void doGetDataSuccess(E dataResponse) {
        // The response class passed to getDataFromServer picks the branch: BaseStringResponse for
        // the template load, BaseIntResponse for an update, and plain BaseResponse for an add,
        // whose only check is status 1.
        if (dataResponse instanceof BaseStringResponse) {
            String json = ((BaseStringResponse) dataResponse).getData();
            SystemInterrogationDetailsRes mSystemInterrogationDetailsRes = JsonUtils.fromJson(json, SystemInterrogationDetailsRes.class);
           // With more than one group, the questions of every group are flattened in order into
           // classList, because the screen and the save request use a single list; for example,
           // groups holding 2 and 3 questions give five rows.
           if (mSystemInterrogationDetailsRes.inquiryList.size()>1){
               Iterator<SystemInterrogationDetailsRes.InquiryListBean> it = mSystemInterrogationDetailsRes.inquiryList.iterator();
               while (it.hasNext()){
                   SystemInterrogationDetailsRes.InquiryListBean inquiryListBean = it.next();
                   List<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean> list = inquiryListBean.classList;
                   Iterator<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean> classIterator = list.iterator();
                   while (classIterator.hasNext()){
                       SystemInterrogationDetailsRes.InquiryListBean.ClassListBean classListBean = classIterator.next();
                       // A present isCopy extra marks a copy, so each option's doctorShow is
                       // cleared before the question is kept.
                       if (getIntent().getStringExtra("isCopy")!=null){
                           List<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean.ItemOptionsBean>itemOptions = classListBean.itemOptions;
                           if (itemOptions!=null){
                               Iterator<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean.ItemOptionsBean> it2 = itemOptions.iterator();
                               while (it2.hasNext()){
                                   SystemInterrogationDetailsRes.InquiryListBean.ClassListBean.ItemOptionsBean itemOptionsBean = it2.next();
                                   itemOptionsBean.doctorShow="";
                               }
                           }
                       }

                       classList.add(classListBean);
                   }
               }
           }else {
               // With a single group, its questions are taken as they are, except that when copying
               // doctorShow is blanked on each option.
               classList.addAll(mSystemInterrogationDetailsRes.inquiryList.get(0).classList);
               if (getIntent().getStringExtra("isCopy")!=null){
                   for (SystemInterrogationDetailsRes.InquiryListBean.ClassListBean classListBean : mSystemInterrogationDetailsRes.inquiryList.get(0).classList){
                       if (classListBean.itemOptions!=null){
                           for (SystemInterrogationDetailsRes.InquiryListBean.ClassListBean.ItemOptionsBean itemOptionsBean : classListBean.itemOptions){
                               itemOptionsBean.doctorShow="";
                           }
                       }
                   }
               }
           }
           // A copy does not take over the template's name; only a plain edit shows it in the
           // title field.
           if (getIntent().getStringExtra("isCopy")==null){
               titleEdit.setText(mSystemInterrogationDetailsRes.inquiryName);
           }

            classAdapter.notifyDataSetChanged();
        } else if (dataResponse instanceof BaseIntResponse) {
            // The integer in the update reply is posted as a CountHolder for other subscribers
            // before this screen closes.
            org.greenrobot.eventbus.EventBus.getDefault().post(new CountHolder(((BaseIntResponse) dataResponse).getData()));
            ToastUtils2.show("修改成功");
            finish();
        } else if (dataResponse.getStatus() == 1) {
            ToastUtils2.show("添加成功");
            finish();
        }
        super.doGetDataSuccess(dataResponse);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_subject:
                typeDialog.show();
                break;
            case R.id.tv_toolbar_right:

                // Both checks must pass before anything is sent: a title that trims to empty or an
                // empty question list only shows a toast.
                if (titleEdit.getText().toString().trim().length() < 1) {
                    ToastUtils2.show("请输入问诊单标题");
                } else if (classList.size() < 1) {
                    ToastUtils2.show("请添加新题");
                } else {
                    SystemInterrogationDetailsRes systemInterrogationDetailsRes = new SystemInterrogationDetailsRes();
                    systemInterrogationDetailsRes.inquiryName = titleEdit.getText().toString().trim();
                    // Every question goes into one group with an empty className, so a template
                    // loaded with several groups is saved back as a single group.
                    SystemInterrogationDetailsRes.InquiryListBean inquiryList = new SystemInterrogationDetailsRes.InquiryListBean();
                    List<SystemInterrogationDetailsRes.InquiryListBean> mInquiryList = new ArrayList<>();
                    inquiryList.classList = classList;
                    inquiryList.className = "";
                    mInquiryList.add(inquiryList);
                    systemInterrogationDetailsRes.inquiryList = mInquiryList;

                    HttpParams params = new HttpParams();
                    params.put("name", titleEdit.getText().toString().trim());
                    params.put("content", JsonUtils.toJson(systemInterrogationDetailsRes));
                    // For a new form this sends the sentinel 2000000 as the id.
                    params.put("id", addType);
                    // An existing template is updated unless isCopy equals "1", which saves it as
                    // a new form instead; when isCopy is absent, equals is called on null, it
                    // throws, and the catch sends the update. Any other isCopy value also updates.
                    if (addType != 2000000) {
                        try {
                            if (getIntent().getStringExtra("isCopy").equals("1")){
                                getDataFromServer("https://app.service.example:8443/api/inquiry/v2AddInquiry", params, BaseResponse.class, true, null);
                            }else {
                                getDataFromServer("https://app.service.example:8443/api/inquiry/v2UpdateInquiry", params, BaseIntResponse.class, true, null);
                            }
                        }catch (Exception  e){
                            getDataFromServer("https://app.service.example:8443/api/inquiry/v2UpdateInquiry", params, BaseIntResponse.class, true, null);
                        }
                    } else {
                        getDataFromServer("https://app.service.example:8443/api/inquiry/v2AddInquiry", params, BaseResponse.class, true, null);
                    }

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClassListItem item) {
        // An index that is neither sentinel is the list position of an edited question, so the
        // question is replaced there; otherwise it is appended. For example, index 2 swaps the
        // third row, while 333333 adds a row at the end.
        if (item.getIndex() != 333333&&item.getIndex() != 111111) {
            classList.remove(item.getIndex());
            classList.add(item.getIndex(), item.getClassItem());
        } else {
            classList.add(item.getClassItem());
        }

        classAdapter.notifyDataSetChanged();
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen leaves view, such as when an editor screen opens
        // over it.
        hideSoftInput();
    }

    //强制隐藏输入法键盘
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null while the window has no decor yet, so the check avoids asking
        // a missing view for its token.
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

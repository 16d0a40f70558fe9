/*
 * Screen for creating or editing one choice question: a title, a single (RADIO) or multiple
 * (CHECKBOXS) type, and an option list shown through OptionListAdapter. initView fills the form
 * either from an existing item passed in the intent or with two blank options. onClick handles the
 * type switches, the mutex toggle, adding options and saving. Saving validates the form and posts
 * a ClassListItem carrying the item and its position through EventBus before finishing. mutexState
 * is a one-shot flag: once armed, the next option added becomes the only mutex option, and the
 * flag then clears itself.
 */
package com.misarel.android.view.home.interrogation;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.OptionListAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetailsRes.InquiryListBean;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetailsRes.InquiryListBean.ClassListBean.ItemOptionsBean;
import com.misarel.android.event.ClassListItem;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.LinearDividerDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Both radio buttons, the mutex row, the add and delete views and the toolbar save button all
 * route to onClick below.
 */
public class AddSingleChoiceSubjectActivity extends BaseActivity implements View.OnClickListener {

    private TextView saveButton;
    private RecyclerView recyclerView;
    private RadioButton singleRadio;
    private RadioButton manyRadio;
    private EditText titleEdit;
    private EditText inputEdit;
    private LinearLayout addInputLayout;
    private TextView deleteInputView;
    private RelativeLayout inputQuestionsLayout;
     private LinearLayout mutexLayout;
    private ImageView itemImage;
    /**
     * Non-null when the screen opens on an existing item from the "itemClass" extra; null means a
     * new question.
     */
    private InquiryListBean.ClassListBean editingItem;

    OptionListAdapter adapter;
    /**
     * Armed with 1 by tapping the mutex row and consumed, back to 0, when the next option is
     * added.
     */
    private int mutexState = 0;//0没选中1选中
    /**
     * The same list instance is handed to the adapter, so changes show after notifyDataSetChanged;
     * on save it also becomes the saved item's itemOptions by reference.
     */
    private List<ItemOptionsBean> optionList = new ArrayList<>();
    /**
     * Overwritten in initView from the "itemPosition" extra and posted back unchanged with the
     * saved item.
     */
    private int itemPosition = 333333;

    /**
     * 提醒保存对话框
     */
    private void showExitConfirmDialog() {
        // Confirming closes the screen without posting anything, so edits are dropped; cancelling
        // only dismisses the dialog.
        DialogUtils.showAlertDialog(mContext, "尚未保存，是否退出此次编辑？", "确认", "取消",
                new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                // hideSoftInput runs after finish(); the window still exists at that point, so
                // peekDecorView can find the decor.
                finish();
                hideSoftInput();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    protected void initView() {
        saveButton=findViewById(R.id.tv_toolbar_right);
        recyclerView=findViewById(R.id.add_question_recycler_view);
        singleRadio=findViewById(R.id.single);
        singleRadio.setOnClickListener(this);
        manyRadio=findViewById(R.id.many);
        manyRadio.setOnClickListener(this);
        itemImage=findViewById(R.id.item_image);
        mutexLayout=findViewById(R.id.ll_mutex);
        mutexLayout.setOnClickListener(this);



        titleEdit=findViewById(R.id.interrogation_tit);
         addInputLayout=findViewById(R.id.add_question_input);
         deleteInputView=findViewById(R.id.delete_input);
         inputEdit=findViewById(R.id.edit_input);
         inputQuestionsLayout=findViewById(R.id.input_questions);

         saveButton.setText("保存");
         saveButton.setOnClickListener(this);
         deleteInputView.setOnClickListener(this);
         addInputLayout.setOnClickListener(this);




        // When the adapter reports a mutex change, focus moves to the title field and any armed
        // mutexState is disarmed, with its icon reset.
        adapter=new OptionListAdapter(this, optionList, new OptionListAdapter.OnMutexChangeListener() {
            @Override
            public void onMutexChanged() {//某项改变时
                titleEdit.requestFocus();
                mutexState=0;
                itemImage.setImageResource(R.mipmap.cb_normal_gray_single);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(mContext, LinearLayoutManager.VERTICAL));


        editingItem = (InquiryListBean.ClassListBean) getIntent().getSerializableExtra("itemClass");
        itemPosition= (int) getIntent().getSerializableExtra("itemPosition");
        if(null!=editingItem){//编辑对象
            titleEdit.setText(editingItem.itemName);

            optionList.addAll(editingItem.itemOptions);
            adapter.notifyDataSetChanged();
            // isCk is set on every option to mirror the question type: false under RADIO and true
            // under CHECKBOXS.
            if(editingItem.itemType.equals("RADIO")){
                singleRadio.setChecked(true);
                for (ItemOptionsBean o: optionList
                ) {
                    o.isCk=false;
                }
            }else if(editingItem.itemType.equals("CHECKBOXS")){
                manyRadio.setChecked(true);
                mutexLayout.setVisibility(View.VISIBLE);
                for (ItemOptionsBean o: optionList
                     ) {
                    // Options saved without a mutex flag get "n"; an existing "y" is kept.
                    if(null==o.isMutex){
                        o.isMutex="n";
                    }
                    o.isCk=true;
                }
            }

        }else{

            // For a new question the type comes from the "itemType" extra, and two blank options
            // are created because saving needs at least two.
            if(getIntent().getSerializableExtra("itemType").equals("RADIO")){
                singleRadio.setChecked(true);
            }else if(getIntent().getSerializableExtra("itemType").equals("CHECKBOXS")){
                manyRadio.setChecked(true);
                mutexLayout.setVisibility(View.VISIBLE);
            }
            ItemOptionsBean itemOptionsBean=new ItemOptionsBean();
            itemOptionsBean.userShow="";

            if(singleRadio.isChecked()){
                itemOptionsBean.isCk=false;
            }else if(manyRadio.isChecked()){
                itemOptionsBean.isCk=true;
                if(mutexState==0){
                    itemOptionsBean.isMutex="n";
                }else{
                    for (ItemOptionsBean o: optionList
                    ) {
                        o.isMutex="n";
                    }
                    itemOptionsBean.isMutex="y";
                    mutexState=0;
                    itemImage.setImageResource(R.mipmap.cb_normal_gray_single);
                }

            }
            ItemOptionsBean itemOptionsBean1=new ItemOptionsBean();
            itemOptionsBean1.userShow="";

            if(singleRadio.isChecked()){
                itemOptionsBean1.isCk=false;
            }else if(manyRadio.isChecked()){
                itemOptionsBean1.isCk=true;
                if(mutexState==0){
                    itemOptionsBean1.isMutex="n";
                }else{
                    for (ItemOptionsBean o: optionList
                    ) {
                        o.isMutex="n";
                    }
                    itemOptionsBean1.isMutex="y";
                    mutexState=0;
                    itemImage.setImageResource(R.mipmap.cb_normal_gray_single);
                }

            }
            // Both options are added only after their flags are set, and a single
            // notifyDataSetChanged then shows them.
            optionList.add(itemOptionsBean);
            optionList.add(itemOptionsBean1);
            adapter.notifyDataSetChanged();
            //始终显示软键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }




    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Switching to single clears isCk on every option, hides the mutex row and disarms
            // mutexState; isMutex values are left as they are.
            case  R.id.single:
                mutexState=0;
                for (ItemOptionsBean o: optionList
                     ) {
                    o.isCk=false;
                }

                mutexLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

                break;
            // Switching to multiple sets isCk on every option and resets every isMutex to "n", so
            // any earlier mutex option is dropped.
            case  R.id.many:
                for (ItemOptionsBean o: optionList
                ) {
                    o.isCk=true;
                    o.isMutex="n";
                }

                adapter.notifyDataSetChanged();
                mutexLayout.setVisibility(View.VISIBLE);
                break;

            // Example: options A("y") and B("n"). Tapping here sets both to "n" and arms
            // mutexState=1. Tapping add then creates C with "y", leaving A and B at "n", and
            // mutexState returns to 0. A second tap here before adding only disarms the flag.
            case R.id.ll_mutex:
                if(mutexState==0){//未选中时
                    for (ItemOptionsBean o: optionList
                    ) {
                        o.isCk=true;
                        o.isMutex="n";
                    }
                    itemImage.setImageResource(R.mipmap.cb_normal_gray_singless);
                    adapter.notifyDataSetChanged();
                    mutexState=1;
                }else{
                    mutexState=0;
                    itemImage.setImageResource(R.mipmap.cb_normal_gray_single);
                }
                break;

            case R.id.delete_input:
                inputEdit.setText("");
                break;

            // The checks run in order and the first one that fails shows a toast and returns
            // without saving; for example, a title of "  " trims to length 0.
            case R.id.tv_toolbar_right:
                titleEdit.requestFocus();
               if( titleEdit.getText().toString().trim().length()<1){
                   ToastUtils2.showToast("请输入题目");
                   return;
               }
               if(!singleRadio.isChecked()&&!manyRadio.isChecked()){
                   ToastUtils2.showToast("您还未选择题目类型");
                   return;
               }
               if(optionList.size()<2){
                   ToastUtils2.showToast("请添加至少两个选项");
                   return;
               }
               for (int i=0;i<optionList.size();i++){
                   // Only exactly empty text is rejected; an option made of spaces passes because
                   // it is not trimmed.
                   if(optionList.get(i).userShow.equals("")){
                       ToastUtils2.showToast("选项不能为空");
                       return;
                   }
               }

                // A fresh bean is built, so editingItem itself is never changed; the receiver gets
                // the result only through the event.
                InquiryListBean.ClassListBean needSave=new InquiryListBean.ClassListBean();

                needSave.itemName= titleEdit.getText().toString().trim();
                needSave.itemOptions=optionList;
                // "TEXT" can only remain if neither radio button is checked, which the check above
                // already rules out.
                needSave.itemType="TEXT";
                if(singleRadio.isChecked()){
                    needSave.itemType="RADIO";
                }else if(manyRadio.isChecked()){
                    needSave.itemType="CHECKBOXS";
                }

                // The event is posted before finish(), so the receiver gets the item together with
                // itemPosition to place it.
                EventBus.getDefault().post(new ClassListItem(needSave,itemPosition));
                finish();
                hideSoftInput();
                break;


            case R.id.add_question_input:


                // A new option follows the same flag rules as the ones created in initView; an
                // armed mutexState makes it the sole "y" option.
                ItemOptionsBean itemOptionsBean=new ItemOptionsBean();
                itemOptionsBean.userShow="";

                if(singleRadio.isChecked()){
                    itemOptionsBean.isCk=false;
                }else if(manyRadio.isChecked()){
                    itemOptionsBean.isCk=true;
                    if(mutexState==0){
                        itemOptionsBean.isMutex="n";
                    }else{
                        for (ItemOptionsBean o: optionList
                        ) {
                            o.isMutex="n";
                        }
                        itemOptionsBean.isMutex="y";
                        mutexState=0;
                        itemImage.setImageResource(R.mipmap.cb_normal_gray_single);
                    }

                }



               // After the option is added, the soft keyboard is kept visible so the new option
               // can be typed at once.
               optionList.add(itemOptionsBean);
                adapter.notifyDataSetChanged();
                //始终显示软键盘
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the same confirm dialog as the toolbar back; super is never called, so no key
        // gets the default handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirmDialog();
        }
        return false;
    }

    @Override
    protected void setLayout() {
        // Supplies the layout that the view ids above are looked up in, along with the toolbar
        // title.
        setLayoutView(R.layout.activity_add_single_choice_subject, R.string.title_single_choice_topic);
    }

    @Override
    protected void titleBackHandle() {
        showExitConfirmDialog();
    }

    /**
     * peekDecorView returns null if the window's decor has not been created, so the hide call is
     * skipped in that case.
     */
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}

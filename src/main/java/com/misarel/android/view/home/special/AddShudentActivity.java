/*
 * Screen where the logged-in doctor looks up another doctor by phone number and adds the match as
 * a teacher through the server. initView finds the views, then initData builds the adapter and
 * sets up the numeric search field, then setListenner wires the handlers. That order matters,
 * because setListenner registers on the adapter that initData creates. A keyboard search sends the
 * phone to the lookup endpoint, and doGetDataSuccess refills datas and switches between the result
 * list and the empty hint. Tapping add on a row posts that row's doctorNo, and a reply with status
 * 1 returns result code 200 and closes the screen.
 */
package com.misarel.android.view.home.special;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.PhoneResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.special.adapter.AddMemberAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加师傅和学生页面
 */

public class AddShudentActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Centred hint, shown while the field is unfocused and swapped with leftImg while editing.
     */
    private TextView hintText;
    private TextView emptyHint;
    private EditText searchEdit;
    private ImageView deleteImg;
    private ImageView  leftImg;
    private AddMemberAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<TeacherBeanResponse> list  = new ArrayList<>();
    /**
     * Rows shown by the AddMemberAdapter; each search reply clears and refills it, and add-clicks
     * index into it by position.
     */
    private List<PhoneResponse.DataBean> datas = new ArrayList<>();


    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_shudent, R.string.activity_add_shudent);
    }

    @Override
    protected void initView() {

        hintText = (TextView) findViewById(R.id.shape_center);
        searchEdit = (EditText) findViewById(R.id.search_tv);
        deleteImg = (ImageView) findViewById(R.id.image_view_del);
        leftImg = (ImageView) findViewById(R.id.shape_left);
        recyclerView = (RecyclerView) findViewById(R.id.item_recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.item_swiperefreshlayout);
        emptyHint = (TextView) findViewById(R.id.tv_show_hint);

        initData();
        setListenner();

    }

    /**
     * Sends the auth token and the chosen doctorNo; the reply is handled in the plain BaseResponse
     * branch of doGetDataSuccess.
     */
    private void addTeacher(String teacherNo) {

        HttpParams params =  new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("doctorNo", teacherNo);
        getDataFromServer("https://api.service.example:8443/api/doctor/teacher/add",params, BaseResponse.class,false,null);

    }

    /**
     * Sends the auth token and the typed phone; the PhoneResponse reply is handled in
     * doGetDataSuccess.
     */
    private void searchByPhone(String s) {

        HttpParams params =  new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("phone", s);
        getDataFromServer("https://api.service.example:8443/api/doctor/getByPhone",params,PhoneResponse.class,false,null);

    }


    private void setListenner() {
        deleteImg.setOnClickListener(this);

        // Tapping the field makes it focusable again, takes focus and opens the soft keyboard.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit ,mContext);
            }
        });

        // Gaining focus hides the centred hint and shows the left icon; losing focus reverses
        // this.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    hintText.setVisibility(View.GONE);
                    leftImg.setVisibility(View.VISIBLE);
                }else {
                    hintText.setVisibility(View.VISIBLE);
                    leftImg.setVisibility(View.GONE);
                }
            }
        });

        // Reacts only to the keyboard's search action; returning false leaves the event unconsumed
        // in every case.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(actionId == EditorInfo.IME_ACTION_SEARCH) {            //点击搜索按钮

                    // The clear icon is shown only when the trimmed text is non-empty.
                    if(v.getText().toString().trim().isEmpty()){
                        deleteImg.setVisibility(View.GONE);
                    }else {
                        deleteImg.setVisibility(View.VISIBLE);
                    }
                    // Stops the doctor from adding themselves by comparing against the logged-in
                    // doctor's phone, so MainActivity.doctorInfo must be set before any search.
                    if(MainActivity.doctorInfo.getPhone().equals(v.getText().toString().trim())){
                        ToastUtils2.show("不能添加自己为学生");
                        return false;
                    }
                    searchByPhone(v.getText().toString().trim());
                }
                return false;
            }
        });

        // The position indexes datas, so it matches the order in which the last search reply
        // filled that list.
        adapter.setListener(new AddMemberAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(int position) {

                addTeacher(datas.get(position).getDoctorNo());

            }
        });
        // When the keyboard opens, the editing layout and phone prompt are shown. When it closes
        // with an empty field, the centred hint returns; with text entered, the editing layout
        // stays.
        SoftKeyboardListener softKeyboardListener = new SoftKeyboardListener(this);
        softKeyboardListener.setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean keyboardVisible, int heightDiff) {
                if (keyboardVisible){
                    leftImg.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.GONE);
                    searchEdit.setHint("请输入手机号码");
                }else{
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                        leftImg.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                        searchEdit.setHint("");
                    }
                }
            }
        });

    }

    private void initData() {

        // The hint goes on the centred label, which covers the field until it is focused.
        hintText.setHint("输入手机号码");

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        list.add(new TeacherBeanResponse());

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AddMemberAdapter(datas);
        recyclerView.setAdapter(adapter);

        searchEdit.setMaxLines(1);
        searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});     // 限制EdiText只输入11位
        searchEdit.setInputType(InputType.TYPE_CLASS_NUMBER);                          // 限制EdiText只可输入数字

        // Focus and the keyboard are requested right away, so typing can start without a tap.
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();

        KeyboardUtils.showKeyboard(searchEdit ,this);

    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E t) {
        super.doGetDataSuccess(t);
        if (t instanceof PhoneResponse) {
            PhoneResponse  phoneResponse = (PhoneResponse) t;
            // Cleared before the reply is checked, so a failed or empty search leaves no old rows.
            // notifyDataSetChanged below runs in every case.
            datas.clear();
            KeyboardUtils.hideKeyboardFromView(searchEdit,this);
            // A null reply, null data and an empty list are all handled the same way: a not-found
            // toast, the list hidden and the empty hint shown.
            if (phoneResponse != null && phoneResponse.getData() != null){
                if (phoneResponse.getData().size() > 0){
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyHint.setVisibility(View.GONE);
                    datas.addAll(phoneResponse.getData());
                }else {
                    ToastUtils2.show("账户不存在");
                    recyclerView.setVisibility(View.GONE);
                    emptyHint.setVisibility(View.VISIBLE);
                }
            }else {
                ToastUtils2.show("账户不存在");
                recyclerView.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
        } else if (t instanceof BaseResponse){
            BaseResponse  baseResponse = (BaseResponse) t;
            if (baseResponse != null){
                // Only status 1 counts as added. The caller gets result code 200 with an empty
                // Intent, and any other status leaves the screen open.
                if (baseResponse.getStatus() == 1){
                    ToastUtils2.show(baseResponse.getMsg());
                    Intent intent = new Intent();
                    setResult(200,intent);
                    finish();
                }
            }
        }
    }


    @Override
    protected void doGetErrorData(String errMesg) {
        // Every request error is shown to the user as a toast with the server's message.
        super.doGetErrorData(errMesg);
        ToastUtils2.show(errMesg);
    }

    @Override
    protected void titleBackHandle() {
        // Hides the keyboard before finishing, so it does not stay open over the previous screen.
        super.titleBackHandle();
        KeyboardUtils.hideKeyboardFromView(searchEdit,this);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.image_view_del:
                // Only empties the field; the clear icon's visibility is updated again on the next
                // search action.
                searchEdit.setText("");
                break;
        }

    }


}

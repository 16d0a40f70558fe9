/*
 * Manages saved quick replies grouped by category: it fetches the category list, marks the
 * category named by the titleType extra as selected and fetches that category's replies, then lets
 * the user add, edit or delete replies. One screen toggles between a list panel and an edit panel,
 * and the toolbar's right text doubles as the mode flag, reading "添加" in the list and "提交" while
 * editing. Every request result arrives in doGetDataSuccess, which dispatches on the response
 * class. A successful add, update or delete returns to the list and reloads the current category.
 * initView must run initData before bindListeners, because the listeners are attached to adapters
 * that initData creates.
 */
package com.misarel.android.view.home;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.RecoverContentAdapter;
import com.misarel.android.adapter.TabooTitleAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.RecoverContentResponse;
import com.misarel.android.common.bean.RecoverTypeResonpse;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：管理回复
 */
public class EditRecoverActivity extends BaseActivity implements View.OnClickListener {
    private TextView toolbarRightText,titleTypeText,numText;
    private RecyclerView recyclerViewTitle,recyclerViewContent;
    private TabooTitleAdapter titleAdapter;
    private RecoverContentAdapter contentAdapter;
    /**
     * Category chips shown in the title list; the tap handler clears every flag before setting
     * one, and a successful submit resyncs the flags to kindId.
     */
    private List<TabooBean> titleList=new ArrayList<>();
    /**
     * Reply texts in the same order as recoverContent's data, so a list position also indexes the
     * server record used for edit and delete.
     */
    private List<String> contentList=new ArrayList<>();
    private LinearLayout listLayout,editLayout ;
    private RelativeLayout typeLayout;
    private EditText contentEdit;
    /**
     * Category label shown in the edit panel; it keeps this default until a category is matched
     * from the titleType extra or a chip is tapped.
     */
    private String currentTypeName="常用回复";
    private int editMode;//0 添加 1编辑
    private int kindId;//当前类别id
    private int recordId;//当前回复记录id
    /**
     * Last reply-list response, kept so edit and delete can look up a record id by list position.
     */
    private RecoverContentResponse recoverContent;


    //提交回复
    private void submitTip( int mode){
        // Mode 0 adds a reply to kindId, mode 1 rewrites record recordId, and mode 2 deletes that
        // record through the same update endpoint; any other mode builds params but sends nothing.
        // The result comes back to doGetDataSuccess as a BaseStringResponse.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("kindId",kindId);
        if (mode==0){
            // Only add mode rejects an empty box; mode 1 sends the text as it is.
            if (TextUtils.isEmpty(contentEdit.getText().toString())){
                ToastUtils2.showToast("请输入内容");
                return;
            }
            params.put("content",contentEdit.getText().toString());
            getDataFromServer("https://api.clinic.example:8443/api/chat/tip/add", params, BaseStringResponse.class, false, null);
        }else if (mode==1){
            params.put("id",recordId);
            params.put("content",contentEdit.getText().toString());
            getDataFromServer("https://api.clinic.example:8443/api/chat/tip/update", params, BaseStringResponse.class, false, null);
        }else if (mode==2){
            params.put("id",recordId);
            params.put("deleted",1);//1代表删除
            getDataFromServer("https://api.clinic.example:8443/api/chat/tip/update", params, BaseStringResponse.class, false, null);
        }

    }
    //查询回复
    private void loadTips(int kindId){
        // The result lands in doGetDataSuccess as a RecoverContentResponse, which replaces
        // contentList and recoverContent.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("kindId",kindId);
        getDataFromServer("https://api.clinic.example:8443/api/chat/tip/list", params, RecoverContentResponse.class, false, null);

    }

    //我的类别
    private void loadTipTypes() {
        // The category list returned here drives titleList and the first loadTips call.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://api.clinic.example:8443/api/chat/tip/kind", params, RecoverTypeResonpse.class, false, null);
    }

    private void bindListeners() {
        typeLayout.setOnClickListener(this);
        toolbarRightText.setOnClickListener(this);

        titleAdapter.setOnTitleClickListener(new TabooTitleAdapter.OnTitleClickListener() {
            @Override
            public void onTitleClick(int mPosition) {
                // Clears every flag before setting the tapped one, so only one chip shows as
                // selected.
                for (int i = 0; i < titleList.size(); i++) {
                    if (titleList.get(i).isSelect()) {
                        titleList.get(i).setSelect(false);
                    }
                }
                titleList.get(mPosition).setSelect(true);
                titleAdapter.notifyDataSetChanged();
                // Also moves kindId, which later submits use, and then reloads that category's
                // replies.
                currentTypeName=titleList.get(mPosition).getName();
                kindId=titleList.get(mPosition).getKindId();
                loadTips(kindId);
            }
        });

        contentAdapter.setActionListener(new RecoverContentAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemEdit(int position) {//编辑
                // Switches to the edit panel and sets editMode to 1, so the next toolbar tap sends
                // an update instead of an add.
                listLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                toolbarRightText.setText("提交");
                contentEdit.setText(contentList.get(position));
                titleTypeText.setText(currentTypeName);
                editMode=1;
                // The id is read at the same position as the text because contentList is built
                // from this data in order; when the data is empty, recordId keeps its previous
                // value.
                if (recoverContent!=null&&recoverContent.getData()!=null&&recoverContent.getData().size()>0){
                    recordId=recoverContent.getData().get(position).getId();
                }
            }

            @Override
            public void onItemDelete(int position) {
                DialogUtils.showAlertDialogNoCancel(mContext, "确认删除吗？", "不删除", "删除", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                        // Dismissing is all the confirm side does; the delete runs from onCancel.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                        // Looks up the record at the tapped position and sends mode 2; on a
                        // success status the list is reloaded.
                        if (recoverContent!=null&&recoverContent.getData()!=null&&recoverContent.getData().size()>0){
                            recordId=recoverContent.getData().get(position).getId();
                            submitTip(2 );
                        }


                    }

                    @Override
                    public void onDismiss() {

                    }
                });

            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200, so typing "hello" gives "5/200" and an
                // empty box gives "0/200"; the counter is display only and does not cap input.
                if (!TextUtils.isEmpty(s.toString())) {
                    numText.setText(s.toString().length()+"/200");
                } else {
                    numText.setText("0/200");
                }
            }
        });

    }



    private void initData(){
        // Starts in list mode with "添加" as the toolbar action, which onClick and titleBackHandle
        // test to know which panel is showing.
        toolbarRightText.setTextColor(getResources().getColor(R.color.black3));
        toolbarRightText.setText("添加");
        titleTypeText.setText(getIntent().getStringExtra("titleType"));

        titleAdapter = new TabooTitleAdapter(titleList);
        contentAdapter = new RecoverContentAdapter(contentList,"编辑");
        recyclerViewTitle.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerViewContent.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerViewTitle.setAdapter(titleAdapter);
        recyclerViewContent.setAdapter(contentAdapter);
        // Begins the load chain: categories first, then, in the response handler, the replies of
        // the matching category.
        loadTipTypes();


    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);

        if (response instanceof RecoverTypeResonpse) {
            RecoverTypeResonpse recoverTypeResonpse = (RecoverTypeResonpse)response;
            // Cleared before rebuilding so a repeated response does not duplicate chips.
            titleList.clear();
            if (recoverTypeResonpse!=null&&recoverTypeResonpse.getData()!=null&&recoverTypeResonpse.getData().size()>0){
                for (int i = 0; i < recoverTypeResonpse.getData().size(); i++) {
                   // Chips are added only when the titleType extra is non-empty. The entry whose
                   // name equals it is selected, sets kindId and triggers loadTips, and every
                   // other entry is added unselected; if several names match, each one fires its
                   // own request.
                   if (!TextUtils.isEmpty(getIntent().getStringExtra("titleType"))){
                       if (recoverTypeResonpse.getData().get(i).getName().equals(getIntent().getStringExtra("titleType"))){
                           currentTypeName=recoverTypeResonpse.getData().get(i).getName();
                           kindId=recoverTypeResonpse.getData().get(i).getKindId();
                           recordId=recoverTypeResonpse.getData().get(i).getKindId();
                           titleList.add(new TabooBean(recoverTypeResonpse.getData().get(i).getName(),true,recoverTypeResonpse.getData().get(i).getKindId()));
                           loadTips(recoverTypeResonpse.getData().get(i).getKindId());
                       }else {
                           titleList.add(new TabooBean(recoverTypeResonpse.getData().get(i).getName(),false,recoverTypeResonpse.getData().get(i).getKindId()));
                       }
                   }
                }
                titleAdapter.notifyDataSetChanged();

            }
        }else if(response instanceof RecoverContentResponse){
            // Kept in a field so later edit and delete taps can map list positions to record ids.
            recoverContent = (RecoverContentResponse)response;
            contentList.clear();
                // A missing or empty data list leaves contentList empty, and the adapter is still
                // refreshed so the list shows nothing.
                if (recoverContent!=null&&recoverContent.getData()!=null&&recoverContent.getData().size()>0){
                    for (RecoverContentResponse.DataBean data : recoverContent.getData()) {
                        contentList.add(data.getContent());
                    }
            }
            contentAdapter.notifyDataSetChanged();
        }else if(response instanceof BaseStringResponse ){
            // Only status 1 counts as success; any other status leaves the edit panel open with
            // its text.
            if (((BaseStringResponse) response).getStatus()==1){
                listLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                toolbarRightText.setText("添加");
                //隐藏键盘
                KeyboardUtils.hideKeyboardFromView(contentEdit, this);
                // Reloads kindId, which may be a category picked in the type dialog rather than
                // the last tapped chip.
                loadTips(kindId);
                contentEdit.setText("");
                // Resyncs the chip flags to kindId, since the type dialog changes kindId without
                // touching the chips.
                for (int i = 0; i < titleList.size(); i++) {
                    if (kindId==titleList.get(i).getKindId()){
                        titleList.get(i).setSelect(true);
                    }else {
                        titleList.get(i).setSelect(false);
                    }
                }
                titleAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void doGetErrorData(String errMsg) {
        super.doGetErrorData(errMsg);
        // Each failed request shows its error message as a toast.
        ToastUtils2.showToast(errMsg);
    }

    @Override
    protected void initView() {
        toolbarRightText = (TextView) findViewById(R.id.tv_toolbar_right);
        recyclerViewTitle = findViewById(R.id.recyclerView_title);
        recyclerViewContent = findViewById(R.id.recyclerView_content);
        listLayout = findViewById(R.id.ll_layout_list);
        editLayout = findViewById(R.id.ll_layout_edit);
        typeLayout = findViewById(R.id.rl_layout_type);
        contentEdit = findViewById(R.id.tv_edit_content);
        titleTypeText = findViewById(R.id.tv_title_type);
        numText = findViewById(R.id.tv_num);
        // initData must come first, because bindListeners registers on the adapters it creates.
        initData();
        bindListeners();

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_layout_type) {
            // Picking a type in the dialog sets kindId and the label for the reply being written;
            // the chip list is resynced only after a successful submit.
            DialogUtils.showRecoverTypeDialog(this, titleList, new DialogUtils.ItemSelectListener() {
                @Override
                public void onItemSelect(Dialog dialog, int position) {
                    kindId=titleList.get(position).getKindId();
                    titleTypeText.setText(titleList.get(position).getName());
                    dialog.dismiss();

                }
                @Override
                public void onDismiss() {

                }

                @Override
                public void onConfirmSelect(Dialog dialog, String typeName) {


                }
            });
        } else if (i == R.id.tv_toolbar_right) {
            // The label decides the action: "添加" opens an empty edit panel in add mode, and any
            // other label submits, as an update when editMode is 1 and as an add when it is 0.
            if ("添加".equals(toolbarRightText.getText().toString())) {
                editMode=0;
                listLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                titleTypeText.setText(currentTypeName);
                toolbarRightText.setText("提交");
                contentEdit.setText("");
            }else {
                if (editMode!=0){
                    submitTip(1);

                }else {
                    submitTip(0);

                }

            }

        }
    }




    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_edit_recover,R.string.activity_edit_recover);
    }

    @Override
    protected void titleBackHandle() {
        // While editing, back returns to the list and hides the keyboard without finishing; the
        // typed text stays in the box until the next add or edit replaces it.
        if ("提交".equals(toolbarRightText.getText().toString())) {
            listLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            toolbarRightText.setText("添加");
            //隐藏键盘
            KeyboardUtils.hideKeyboardFromView(contentEdit, this);
        } else {
            finish();
        }


    }
}

/*
 * Share screen where the doctor chooses either one fan group or a set of patients picked from a
 * contact list, and shares the item named by the zfId and index extras with them. loadGroups
 * fetches the groups, and doGetDataSuccess rebuilds the list, adding an extra pre-selected row
 * when contacts were picked. The check listener keeps at most one row selected and records groupId
 * and fansNum. The determine button opens PatientUserListActivity with request 10000, and its
 * result fills memberNos and reloads the groups. The toolbar share action posts either a
 * comma-joined member list or a groupId, and closes the screen on status 1.
 */
package com.misarel.android.view.home.special;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.GroupResonpse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.special.adapter.PatientSelectAdapter;
import com.misarel.android.view.user.AddUserGroupActivity;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatientListActivity extends BaseActivity implements View.OnClickListener {

    private TextView determineText,rightText;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PatientSelectAdapter groupAdapter;
    private List<GroupResonpse.DataBean>  groups = new ArrayList<>();
    /**
     * Never changes in this class, so every group load replaces the list instead of appending to
     * it.
     */
    private int pageIndex = 0;

    /**
     * 0 is read as no real group: it is the starting value, and it is set again when the
     * contact-pick row is appended. Deselecting a row sets -1.
     */
    private int  groupId = 0;
    /**
     * Patient count of the selected group; sharing is refused for a group whose count is 0.
     */
    private int fansNum = 0;
    /**
     * Member numbers returned by PatientUserListActivity; an empty list means no contacts were
     * picked.
     */
    private List<String> memberNos = new ArrayList<>();

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_patient_list, R.string.title_user_group_list);
    }

    @Override
    protected void initView() {

        rightText = (TextView) findViewById(R.id.tv_toolbar_right);
        determineText = (TextView) findViewById(R.id.text_draw_determine);
        recyclerView = (RecyclerView) findViewById(R.id.item_recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.item_swiperefreshlayout);

        initData();
        bindListeners();
    }

    private void initData() {

        rightText.setTextColor(getResources().getColor(R.color.black3));
        rightText.setText("分享");
        rightText.setTextSize(20);

        rightText.getPaint().setFakeBoldText(true);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        groupAdapter = new PatientSelectAdapter(groups);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(groupAdapter);

        loadGroups();

    }

    private void loadGroups() {

        HttpParams httpParams = new HttpParams();
        httpParams.put("token",StoragePaths.authToken);
        // Passing true makes this load differ from the other requests in this class, which pass
        // false.
        getDataFromServer("https://api.service.example:8443/api/doctor/fans/group",httpParams,GroupResonpse.class,true,null);

    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E t) {
        super.doGetDataSuccess(t);
        if (t instanceof GroupResonpse) {
            GroupResonpse response = (GroupResonpse) t;
            // Clears before refilling while pageIndex is 0, which is always the case here, so a
            // reload after picking contacts does not duplicate rows.
            if (pageIndex == 0) {
                groups.clear();
            }
            if (response != null && response.getData() != null){
                groups.addAll(response.getData());
            }

            // When contacts were picked, an extra row is appended that is already selected and
            // counts them, and groupId is reset to 0 so sharing uses the member list. Example:
            // three picks give a row with fansNum 3.
            if (memberNos != null && memberNos.size() > 0){
                GroupResonpse.DataBean dataBean = new GroupResonpse.DataBean();
                dataBean.setName("从通讯录中选择患者");
                dataBean.setFansNum(memberNos.size());
                dataBean.setSeclet(true);
                groups.add(dataBean);
                groupId = 0;
            }else {
                // With no picks the button keeps its pick-from-contacts label; onActivityResult
                // changes it once picks exist.
                determineText.setText("从通讯录中选择患者");
            }

            groupAdapter.notifyDataSetChanged();
        } else if (t instanceof BaseStringResponse){
            BaseStringResponse response = (BaseStringResponse) t;
            if (null != response){
                ToastUtils2.show(response.getMsg());
                if (response.getStatus() == 1){
                    finish();
                }
            }
        }
    }

    @Override
    protected void doGetErrorData(String errMesg) {
        super.doGetErrorData(errMesg);
        ToastUtils2.show(errMesg);
    }

    private void bindListeners() {
        determineText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        groupAdapter.setListener(new PatientSelectAdapter.OnPatientSelectListener() {
            @Override
            public void onCheckClick(int position) {

                // Deselecting sets groupId to -1, not 0. A later share then skips the
                // nothing-chosen check, and because fansNum is 0 it stops at the empty-group
                // message.
                if (groups.get(position).isSeclet()){
                    groups.get(position).setSeclet(false);;
                    groupId = -1;
                    fansNum = 0;
                }else {
                    // Single selection: every row is cleared before the tapped one is marked.
                    for (int i = 0;i < groups.size(); i++){
                        groups.get(i).setSeclet(false);
                    }
                    groupId = groups.get(position).getId();
                    fansNum = groups.get(position).getFansNum();
                    groups.get(position).setSeclet(true);
                    // The determine button stays visible when a row with id 0 is chosen or no
                    // contacts are picked; a real group chosen after picking contacts hides it.
                    if (groupId == 0 || (memberNos != null && memberNos.size() == 0)){
                        determineText.setVisibility(View.VISIBLE);
                    }else {
                        determineText.setVisibility(View.GONE);
                    }
                }
                groupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(int position) {
                // Rows with id 0 have no group to open, so taps on them are ignored.
                if (groups.get(position).getId() ==0){
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext,AddUserGroupActivity.class);
                intent.putExtra("title", groups.get(position).getName());
                intent.putExtra("id", groups.get(position).getId());
                intent.putExtra("num", groups.get(position).getFansNum());
                intent.putExtra("detail", "查看");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 200 result for request 10000 is handled; data must then carry the memberNo extra.
        if (requestCode == 10000 && resultCode == 200){
            memberNos = (List<String>) data.getSerializableExtra("memberNo");
            determineText.setText("继续添加");
            // Reloads so the contact-pick row is rebuilt with the new count.
            loadGroups();

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.text_draw_determine:
                Intent intent = new Intent();
                // The current picks are sent along under memberNoList, and the result returns
                // through onActivityResult.
                intent.putExtra("memberNoList",(Serializable)memberNos);
                intent.setClass(mContext,PatientUserListActivity.class);
                startActivityForResult(intent,10000);
                break;
            case R.id.tv_toolbar_right:

                // Blocks only when no group and no contacts are chosen; the remaining checks run
                // in shareToPatients.
                if (groupId == 0 && memberNos != null && memberNos.size() == 0){
                    ToastUtils2.show("未选择分享目标");
                }else {
                    shareToPatients();

                }

                break;

        }

    }

    /**
     * 分享给患者
     */
    private void shareToPatients() {

        HttpParams params = new HttpParams();
        // zfId and index come from the launching Intent and default to 0 when absent.
        params.put("zfId",getIntent().getIntExtra("zfId",0));
        params.put("index",getIntent().getIntExtra("index",0));
        params.put("channel","APP");
        // Contact picks are used only while groupId is 0. Numbers are joined with commas, so A, B
        // and C become A,B,C; the param is put again on each pass, so the last put holds the full
        // string.
        if (groupId == 0 && memberNos !=null && memberNos.size() > 0){
            String memberNo = "";

            for (int i = 0; i < memberNos.size(); i++){
                if (TextUtils.isEmpty(memberNo)){
                    memberNo = memberNos.get(i);
                }else {
                    memberNo =memberNo + "," + memberNos.get(i);
                }
                params.put("memberNoList",memberNo);
            }

        }else {
            // A selected group with no patients is refused before any request is sent.
            if (groupId != 0 && fansNum == 0){
                ToastUtils2.show("该分组没有患者，请重新选择");
                return;
            }
            params.put("groupId",groupId);
        }

        // rightText is passed with the request, and the reply is handled in the BaseStringResponse
        // branch of doGetDataSuccess.
        getDataFromServer("https://api.service.example:8443/api/doctor/zf/share",params,BaseStringResponse.class,false,rightText);

    }
}

/*
 * Lists the default inquiry templates fetched from the server and lets the doctor reassign one of
 * them to a template picked in a dialog. It also toggles a switch that mirrors one character of
 * the shared doctor flags string. initView builds the list and starts the template request. Every
 * server reply then arrives in doGetDataSuccess, which uses the response class plus requestType to
 * work out which of the three requests finished. A successful tag update reloads the templates,
 * and a flag reply flips both the stored flag and the switch.
 */
package com.misarel.android.view.home.interrogation;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.InterrogationSetAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.InterogationSetBaseponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.MyInterrogationControlRes;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class InterogationSetActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout showInfoLayout;
    private SwitchCompat switchSetting;
    /**
     * Set just before each request that returns a plain BaseResponse (1 for the tag update, 2 for
     * the flag update), because those two replies share a class and doGetDataSuccess cannot
     * otherwise tell them apart. The default 0 also falls into the flag branch.
     */
    private int requestType;

    private RecyclerView recyclerView;
    private InterrogationSetAdapter adapter;
    /**
     * Same list object the adapter was built with; it is cleared and refilled in place so the
     * adapter sees the new rows.
     */
    private List<InterogationSetBaseponse.DataBean.Data> templates = new ArrayList<>();
    private List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> systemInquiries = new ArrayList<>();
    private List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> userInquiries = new ArrayList<>();
    /**
     * selectedTag is read by updateTemplateTag, so it must be set before the dialog confirms.
     */
    private String selectedTitle = "", selectedTag = "";

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_interogation_set,R.string.title_Interrogation_list);
    }

    @Override
    protected void initView() {
        switchSetting = findViewById(R.id.switch_setting);
        showInfoLayout = findViewById(R.id.rl_setting_show_inf);

        recyclerView = findViewById(R.id.recyclerView);

        // initData needs recyclerView and switchSetting from the lookups above, and bindListeners
        // needs the adapter that initData creates, so this order matters.
        initData();
        bindListeners();
    }

    /**
     * Leaves requestType alone; its reply is recognised by the InterogationSetBaseponse type
     * instead.
     */
    private void requestDefaultTemplates() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.clinic.example:8443/api/inquiry/template/default", httpParams, InterogationSetBaseponse.class, true, null);
    }

    private void bindListeners() {
        showInfoLayout.setOnClickListener(this);
        adapter.setListener(new InterrogationSetAdapter.OnSetItemClickListener() {
            @Override
            public void onReplaceClick(int position) {
                // Maps the clicked row's tag to a dialog title and selectedTag. A tag other than
                // these three keeps the values from the previous click, or the empty strings on
                // the first click.
                if ("MALE".equals(templates.get(position).getTag())) {
                    selectedTitle = "成年男性通用问诊单";
                    selectedTag = "MALE";
                } else if ("FEMALE".equals(templates.get(position).getTag())) {
                    selectedTitle = "成年女性通用问诊单";
                    selectedTag = "FEMALE";
                } else if ("CHILD".equals(templates.get(position).getTag())) {
                    selectedTitle = "儿童通用问诊单";
                    selectedTag = "CHILD";
                }

                // The dialog offers the user and system templates handed over by the caller. On
                // confirm, the text it returns is sent as the template id.
                DialogUtils.showInterrogationSetDialog(InterogationSetActivity.this, selectedTitle, userInquiries, systemInquiries, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onItemSelect(final Dialog dialog, int selectedHandlerM) {

                    }

                    @Override
                    public void onConfirmSelect(final Dialog dialog, String text) {
                        dialog.dismiss();
                        updateTemplateTag(text);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
    }

    /**
     * The local flag and the switch are changed only when the server reply comes back, not here.
     */
    private void updateInquiryFlag() {
        requestType = 2;
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("type", "inquiry");
        getDataFromServer("https://app.clinic.example:8443/api/doctor/updateFlags", httpParams, BaseResponse.class, true, null);
    }

    /**
     * Pairs the id chosen in the dialog with the tag of the row that opened it.
     */
    private void updateTemplateTag(String id) {
        requestType = 1;
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("id", id);
        httpParams.put("tag", selectedTag);
        getDataFromServer("https://app.clinic.example:8443/api/inquiry/template/updateTag", httpParams, BaseResponse.class, true, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_show_inf:
                updateInquiryFlag();
                break;
        }
    }

    private void initData() {
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new InterrogationSetAdapter(templates);
        recyclerView.setAdapter(adapter);

        // Unchecked casts that replace the empty field lists with whatever the starting intent
        // carried under these keys.
        userInquiries = (List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean>) getIntent().getSerializableExtra("userInquiry");
        systemInquiries = (List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean>) getIntent().getSerializableExtra("systemInquiry");

        requestDefaultTemplates();

        // the 11th character of the doctor's flags holds this switch's state
        if (TextUtils.isEmpty(MainActivity.doctorInfo.getFlags()) || MainActivity.doctorInfo.getFlags().length() < 11) {
            // Empty flags, or flags shorter than 11 characters, count as off. For example,
            // "0000000000" (10 chars) shows off, while "00000000001" shows on.
            switchSetting.setChecked(false);
        } else {
            if ("1".equals(MainActivity.doctorInfo.getFlags().substring(10, 11))) {
                switchSetting.setChecked(true);
            } else {
                switchSetting.setChecked(false);
            }
        }
    }

    @Override
    protected void doGetErrorData(String erroStr) {
        super.doGetErrorData(erroStr);
        ToastUtils2.showToast(erroStr);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseRespose) {
        super.doGetDataSuccess(baseRespose);
        if (baseRespose instanceof InterogationSetBaseponse) {
            InterogationSetBaseponse response = (InterogationSetBaseponse) baseRespose;
            // An empty or missing list keeps the current rows rather than clearing them.
            if (response.getData() != null && response.getData().getTemplateList() != null && response.getData().getTemplateList().size() > 0) {
                templates.clear();
                templates.addAll(response.getData().getTemplateList());
                adapter.notifyDataSetChanged();
            }
        } else {
            if (requestType == 1) {
                if (baseRespose != null && baseRespose.getStatus() == 1) {
                    // Reloads the templates so the row shows its new assignment. Any status other
                    // than 1 leaves the list as it was.
                    requestDefaultTemplates();
                }
            } else {
                // Flips index 10 of the shared doctor flags, so "00000000001" becomes
                // "00000000000". Shorter flags are left untouched.
                if (!TextUtils.isEmpty(MainActivity.doctorInfo.getFlags()) && MainActivity.doctorInfo.getFlags().length() >= 11) {
                    StringBuilder sb = new StringBuilder(MainActivity.doctorInfo.getFlags());
                    if ("1".equals(MainActivity.doctorInfo.getFlags().substring(10, 11))) {
                        MainActivity.doctorInfo.setFlags(sb.replace(10, 11, "0").toString());
                    } else {
                        MainActivity.doctorInfo.setFlags(sb.replace(10, 11, "1").toString());
                    }
                }

                // The switch flips on every reply in this branch, whatever its status and whether
                // or not the stored flag changed.
                if (switchSetting.isChecked()) {
                    switchSetting.setChecked(false);
                } else {
                    switchSetting.setChecked(true);
                }
            }
        }
    }

}

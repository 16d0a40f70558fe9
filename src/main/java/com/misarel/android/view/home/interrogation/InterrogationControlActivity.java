/*
 * Shows the doctor's inquiry templates in two lists, user-owned and system. It also offers entries
 * to create one, copy one, view completed inquiries and open the template settings. onResume
 * fetches all templates each time the screen appears. doGetDataSuccess then splits them on whether
 * doctorNo is empty, rebuilds both adapters, updates the count badge and builds the copy dialog
 * from the full list. Picking a template posts a CodeTextHolder event, sets a result when the
 * caller asked for one, and closes the screen. The read value returned by the completed-inquiry
 * screen is passed back to this screen's caller on exit.
 */
package com.misarel.android.view.home.interrogation;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.InterrogationAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.MyInterrogationControlRes;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.CodeTextHolder;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InterrogationControlActivity extends BaseActivity implements View.OnClickListener {

    private TextView toolbarRightButton;
    private LinearLayout completeSetLayout;
    private RecyclerView userRecycler;
    private RecyclerView systemRecycler;
    private InterrogationAdapter userAdapter;
    private InterrogationAdapter systemAdapter;
    private List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> systemTemplates = new ArrayList<>();
    private List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> userTemplates = new ArrayList<>();
    private LinearLayout createConsultationLayout;
    /**
     * Holds the read value from CompletedInterrogationActivity, -1 when none came back. Only 0 is
     * forwarded to the caller on exit.
     */
    private int readResult = -1;
    private TextView countText;
    private LinearLayout completeInquiryLayout;
    /**
     * Stays null until the first template reply arrives, so the copy entry does nothing before
     * then.
     */
    private InquiryTemplateDialog copyDialog;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_interrogation_control, R.string.title_Interrogation_list);
    }

    @Override
    protected void initView() {
        toolbarRightButton = findViewById(R.id.tv_toolbar_right);
        countText = findViewById(R.id.num);
        completeSetLayout = findViewById(R.id.complete_set_inquiry);
        userRecycler = findViewById(R.id.userInterrogationControl);
        systemRecycler = findViewById(R.id.systemInterrogationControl);
        createConsultationLayout = findViewById(R.id.create_consultation);
        findViewById(R.id.create_consultation_form).setOnClickListener(this);
        completeInquiryLayout = findViewById(R.id.complete_inquiry);
        completeInquiryLayout.setOnClickListener(this);
        findViewById(R.id.copy_consultation).setOnClickListener(this);

        toolbarRightButton.setText("新增问诊单");
        toolbarRightButton.setOnClickListener(this);

        // When showType is "im", the add button and the completed-inquiry entry are hidden.
        if (getIntent().getStringExtra("showType").equals("im")) {
            toolbarRightButton.setVisibility(View.GONE);
            completeInquiryLayout.setVisibility(View.GONE);
        } else {
            toolbarRightButton.setVisibility(View.VISIBLE);
            completeInquiryLayout.setVisibility(View.VISIBLE);
        }

        completeSetLayout.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 matches the request code used in the complete_inquiry branch. A missing extra
        // leaves -1.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            readResult = data.getIntExtra("read", -1);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_toolbar_right:
                // The toolbar button toggles the create menu, and each menu action hides it again
                // afterwards.
                if (createConsultationLayout.getVisibility() == View.VISIBLE) {
                    createConsultationLayout.setVisibility(View.GONE);
                } else {
                    createConsultationLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.create_consultation_form:

                // With retryCount 0 the certification is checked first: a doctor it stops goes
                // no further, one it lets through reaches AddInterrogationActivity.
                if (StoragePaths.retryCount == 0) {

                    if (AuthUtils.checkCertification(MainActivity.doctorInfo, this)) {
                        return;
                    }
                }


                intent = new Intent(this, AddInterrogationActivity.class);
                intent.putExtra("addType", 2000000);
                intent.putExtra("addTit", "");
                startActivity(intent);
                createConsultationLayout.setVisibility(View.GONE);
                break;
            case R.id.complete_inquiry:
                Intent intentRead = new Intent();
                intentRead.setClass(InterrogationControlActivity.this, CompletedInterrogationActivity.class);
                startActivityForResult(intentRead, 10001);
                createConsultationLayout.setVisibility(View.GONE);
                break;
            case R.id.complete_set_inquiry:
                Intent intentSet = new Intent();
                intentSet.setClass(InterrogationControlActivity.this, InterogationSetActivity.class);
                // Hands both split lists to the settings screen under the keys it reads back. The
                // fields are ArrayLists, so the Serializable cast holds.
                intentSet.putExtra("userInquiry", (Serializable) userTemplates);
                intentSet.putExtra("systemInquiry", (Serializable) systemTemplates);
                startActivity(intentSet);
                break;
            case R.id.copy_consultation:
                if (copyDialog != null) {
                    copyDialog.show();
                }
                createConsultationLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: clears the shared pendingInquiryId, reports readResult only when it is 0, then
        // finishes. This is the same path as titleBackHandle, so both exits report the same
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyCode == KeyEvent.KEYCODE_BACK) {
            QueryUserQuestionSheetDetailsActivity.pendingInquiryId = "";
            if (readResult == 0) {
                Intent intent = new Intent();
                intent.putExtra("read", readResult);
                setResult(RESULT_OK, intent);
            }
            finish();
            return false;
        }
        return false;
    }

    @Override
    protected void titleBackHandle() {
        // Same exit steps as the back key, used by the title bar's back control.
        QueryUserQuestionSheetDetailsActivity.pendingInquiryId = "";
        if (readResult == 0) {
            Intent intent = new Intent();
            intent.putExtra("read", readResult);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        // Sent before super.onResume on every resume, so returning from the editor or the settings
        // screen reloads the lists.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.clinic.example:8443/api/inquiry/v3GetDoctorAllInquiry", httpParams, MyInterrogationControlRes.class, true, null);
        super.onResume();
    }

    @Override
    protected void doGetErrorData(String erroStr) {
        super.doGetErrorData(erroStr);
        ToastUtils2.showToast(erroStr);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseRespose) {
        //请求成功
        if (baseRespose instanceof MyInterrogationControlRes) {
            // Both lists are emptied before refilling, so repeated replies from onResume do not
            // duplicate rows.
            systemTemplates.clear();
            userTemplates.clear();

            MyInterrogationControlRes response = (MyInterrogationControlRes) baseRespose;
            for (MyInterrogationControlRes.DataBean.InquiryTemplatesBean bean : response.data.inquiryTemplates) {
                // TextUtils.isEmpty is true for null or "", so a template with no doctorNo goes to
                // the system list. Any other template goes to the user list.
                if (TextUtils.isEmpty(bean.doctorNo)) {
                    systemTemplates.add(bean);
                } else {
                    userTemplates.add(bean);
                }
            }
            // A count of 0 hides the badge; the text is set either way.
            if (response.data.count == 0) {
                countText.setVisibility(View.GONE);
            } else {
                countText.setVisibility(View.VISIBLE);
            }

            countText.setText(response.data.count + "");

            // Both adapters are recreated on every reply, so their listeners are attached again
            // each time as well.
            userAdapter = new InterrogationAdapter(InterrogationControlActivity.this, userTemplates, getIntent().getStringExtra("showType"));
            userRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            userRecycler.setAdapter(userAdapter);
            userRecycler.setNestedScrollingEnabled(false);
            userRecycler.setItemAnimator(new DefaultItemAnimator());
            userAdapter.notifyDataSetChanged();
            userAdapter.setCompleteListener(new InterrogationAdapter.OnGoClickListener() {
                @Override
                public void onGoClick() {
                    createConsultationLayout.setVisibility(View.GONE);
                }
            });

            userAdapter.setPositionListener(new InterrogationAdapter.OnPositionClickListener() {
                @Override
                public void onPositionClick(int position) {
                    // Only when the caller passed a non-empty "send" extra does the result code
                    // 200 carry the template id and name. The event is posted either way before
                    // closing.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("send"))) {
                        Intent intent = new Intent();
                        intent.putExtra("content", "补发问诊单");
                        intent.putExtra("id", userTemplates.get(position).id);
                        intent.putExtra("message", userTemplates.get(position).name);
                        setResult(200, intent);
                    }
                    EventBus.getDefault().post(new CodeTextHolder(userTemplates.get(position).id, userTemplates.get(position).name));
                    finish();
                }
            });

            systemAdapter = new InterrogationAdapter(InterrogationControlActivity.this, systemTemplates, getIntent().getStringExtra("showType"));
            systemRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            systemRecycler.setAdapter(systemAdapter);
            systemRecycler.setNestedScrollingEnabled(false);
            systemRecycler.setItemAnimator(new DefaultItemAnimator());
            systemAdapter.notifyDataSetChanged();
            systemAdapter.setCompleteListener(new InterrogationAdapter.OnGoClickListener() {
                @Override
                public void onGoClick() {
                    createConsultationLayout.setVisibility(View.GONE);
                }
            });

            // Built from the full unsplit list, so both user and system templates can be copied.
            copyDialog = new InquiryTemplateDialog(InterrogationControlActivity.this, R.style.transparentFrameWindowStyle, response.data.inquiryTemplates);
        }
        // Same pick handling as the user list, reading the row from systemTemplates.
        systemAdapter.setPositionListener(new InterrogationAdapter.OnPositionClickListener() {
            @Override
            public void onPositionClick(int position) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("send"))) {
                    Intent intent = new Intent();
                    intent.putExtra("content", "补发问诊单");
                    intent.putExtra("id", systemTemplates.get(position).id);
                    intent.putExtra("message", systemTemplates.get(position).name);
                    setResult(200, intent);
                }
                EventBus.getDefault().post(new CodeTextHolder(systemTemplates.get(position).id, systemTemplates.get(position).name));
                finish();
            }
        });
        // The parent handler runs only after the lists, adapters and dialog are in place.
        super.doGetDataSuccess(baseRespose);
    }

}

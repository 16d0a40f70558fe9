/*
 * Shows the doctor's patient list, fetched from the server a page at a time and filterable by
 * name, and sends a chosen patient or a header button to a prescription screen. The target screen
 * is picked from the "type", "typeActivity" and "kind" extras this activity was started with.
 * loadFans sends a paged request, and doGetDataSuccess takes the UserListResponse. It either
 * replaces or appends to allRows, marks rows whose member number is among the cached "userList"
 * entries, and redraws the adapter. When the local user store's size differs from a page's row
 * count, the store is cleared and rewritten on a background thread started through syncHandler,
 * coordinated by syncLock and syncRows.
 */
package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.CachedMemberEntry;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.database.UserInfoBean;
import com.misarel.android.database.UserInfoUtils;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.DataWebRespone;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseAllResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.diagnosis.AuxiliaryDiagnosisPrescriptionActivity;
import com.misarel.android.view.home.physiotherapy.PhysiotherapyActivity;
import com.misarel.android.view.home.presentparty.adapter.PatientChoiceAdapter;
import com.misarel.android.view.home.special.ZfPrescriptionActivity;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoicePrescriptionActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchEdit;
    private TextView lookParticlesText, cameraAppointText;
    private TextView particlesText, centerShapeText;
    private RecyclerView recyclerView;
    private PatientChoiceAdapter adapter;
    /**
     * Backing list for the adapter: it is passed to PatientChoiceAdapter, and the row listener
     * reads allRows.get(position), so after initView it is only cleared and appended to, not
     * reassigned.
     */
    private List<UserListResponse.DataBean.RowsBean> allRows;
    /**
     * Row offset sent as "start". Load-more adds the page size 15, so the third page asks for
     * start 30. Refresh and every search text change set it back to 0, and doGetDataSuccess clears
     * allRows only when it is 0.
     */
    private int pageOffset = 0;
    private SmartRefreshLayout refreshLayout;
    private ImageView leftShapeImage;
    /**
     * Taken from the "data" extra and passed on unchanged as "data" by onNavigate and by two
     * onClick branches.
     */
    private DataWebRespone dataWeb;
    /**
     * Optional order from the "updatePrescriptionSec" extra. When it is non-null it is forwarded
     * to the next screen, and some paths first copy the chosen patient's details into this same
     * object.
     */
    private ClassicalOrderResponse.DataBean updatePrescription;
    /**
     * The "type" extra. The row listener and onClick compare it with "dsf", "zcy", "kl", "liliao",
     * "zf" and "fz" to choose the target screen.
     */
    private String prescriptionType;
    private List<SpecialDiseaseAllResponse> specialDiseaseList;
    /**
     * jumpIntent is replaced with a fresh Intent at the start of each onClick, and every branch
     * only adds extras to it. Extras put by an earlier click, such as "change", "data" or
     * "specialDiseaseList", therefore do not reach later clicks.
     */
    private Intent jumpIntent = new Intent();
    private LinearLayout appointLayout, particlesLayout;
    private View styleView;

    /**
     * Requests one page of at most 15 rows starting at pageOffset, filtered by memberName str (""
     * for no filter), with the stored auth token. Callers set pageOffset first, and the reply
     * arrives in doGetDataSuccess as a UserListResponse.
     */
    public void loadFans(String str) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("start", pageOffset);
        httpParams.put("limit", 15);
        httpParams.put("memberName", str);
        httpParams.put("token", StoragePaths.authToken);
        getDataFromServer("https://api.host.example:8443/api/doctor/fans/list", httpParams, UserListResponse.class, false, null);
    }

    /**
     * The rows waiting to be written to the local user store. A new list is put here under
     * syncLock each time a sync starts, which is how a writer thread from an earlier sync notices
     * it should stop.
     */
    private List<UserListResponse.DataBean.RowsBean> syncRows;
    /**
     * Held while clearing the store and swapping syncRows, and while each single row is saved. A
     * save therefore cannot fall between a clear and the new list being set.
     */
    private final Object syncLock = new Object();
    // 在后台线程中把粉丝列表写入本地用户信息
    private Handler syncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled. syncRows is read when the message is processed, not when it
            // was sent, so a newer sync started in between is the one written.
            if (msg.what == 1) {
                final List<UserListResponse.DataBean.RowsBean> rows = syncRows;
                if (rows == null || rows.size() == 0) {
                    return;
                }
                // Saving runs off the handler's thread and takes the lock once per row, so a newer
                // sync can get the lock between two rows.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop reads the list taken when the message was handled, and stops
                        // once a later sync has replaced it and cleared the store. Two fields of
                        // each UserInfoBean are filled with empty strings.
                        for (int i = 0; i < rows.size(); i++) {
                            synchronized (syncLock) {
                                if (rows != syncRows) {
                                    return;
                                }
                                UserInfoUtils.saveUserInfo(new UserInfoBean(rows.get(i).getMemberNo(),
                                        rows.get(i).getHeadPath(), rows.get(i).getMobileNo(),
                                        "", rows.get(i).getMemberName(), ""), mContext);
                            }
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Every response passes through the base class first, and only UserListResponse is handled
     * here. For example, with pageOffset 15 and 15 rows returned, allRows keeps its first page and
     * grows to 30 entries.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);

        if (e instanceof UserListResponse) {
            // Cached entries of type "userList". A row whose member number matches one of them is
            // marked selected before it is shown.
            List<CachedMemberEntry> cachedList = PushInfoUtils.findByType(this, "userList");
            // A first-page reply replaces the list and later pages append to it. A first-page
            // reply with no rows still clears allRows, so an empty search shows an empty list.
            if (pageOffset == 0) {
                allRows.clear();
            }
            UserListResponse.DataBean data = ((UserListResponse) e).getData();
            if (data != null) {
                List<UserListResponse.DataBean.RowsBean> rows = data.getRows();
                if (rows != null && rows.size() > 0) {
                    // The store is resynced whenever its size differs from this page's row count.
                    // With 40 stored users and a 15-row page, the store is cleared and those 15
                    // rows are written.
                    if (UserInfoUtils.getAllUserInfo(this).size() != rows.size()) {
                        // The clear and the list swap happen together under the lock, so a writer
                        // still running from an earlier sync sees a different list at its next row
                        // and returns.
                        synchronized (syncLock) {
                            syncRows = new ArrayList<>();
                            UserInfoUtils.clearUserInfo(this);
                        }
                        syncRows.addAll(rows);
                        Message msg = new Message();
                        msg.what = 1;
                        syncHandler.sendMessage(msg);
                    }
                    // Compares each cached member number with each row, which costs cached size
                    // times row count. A match only ever sets the flag to true and never clears
                    // it.
                    for (int j = 0; j < cachedList.size(); j++) {
                        for (int i = 0; i < rows.size(); i++) {
                            if (cachedList.get(j).getMemberNo().equals(rows.get(i).getMemberNo())) {
                                rows.get(i).setSelectFlag(true);
                            }
                        }
                    }
                    allRows.addAll(rows);
                }
            }
            // Runs even when data or rows are null, so a cleared first page is redrawn.
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Reads the start extras, binds the views, sends the first unfiltered page request, and sets
     * up the list, its row listener, the search box, the refresh layout and which buttons are
     * visible.
     */
    @Override
    protected void initView() {
        // Absent extras leave these fields null, and each use of updatePrescription below checks
        // it for null first.
        updatePrescription = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
        specialDiseaseList = (List<SpecialDiseaseAllResponse>) getIntent().getSerializableExtra("specialDiseaseList");
        dataWeb = (DataWebRespone) getIntent().getSerializableExtra("data");
        prescriptionType = getIntent().getStringExtra("type");
        appointLayout = findViewById(R.id.ll_appoint);
        particlesLayout = findViewById(R.id.ll_particles);
        styleView = findViewById(R.id.view_style);
        cameraAppointText = findViewById(R.id.tv_home_camera_appoint);
        recyclerView = findViewById(R.id.choice_prescription_recy);
        particlesText = findViewById(R.id.tv_home_particles);
        lookParticlesText = findViewById(R.id.tv_home_look_particles);
        lookParticlesText.setOnClickListener(this);
        particlesText.setOnClickListener(this);
        findViewById(R.id.tv_new_user).setOnClickListener(this);
        findViewById(R.id.tv_wecar_user).setOnClickListener(this);
        // First load, with pageOffset 0 and no name filter.
        loadFans("");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        allRows = new ArrayList<>();
        adapter = new PatientChoiceAdapter(allRows, specialDiseaseList, prescriptionType);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new PatientChoiceAdapter.OnChoiceListener() {
            // On a row tap, builds a PatientInfEntity from allRows at the tapped position and
            // opens the screen for prescriptionType. For any other prescriptionType value nothing
            // is started.
            @Override
            public void onPatientSelected(int position) {

                Intent intent = new Intent();
                intent.putExtra("isShowLocal", "old");
                PatientInfEntity patientInf = new PatientInfEntity(allRows.get(position).getMobileNo(),
                        allRows.get(position).getMemberName(),
                        allRows.get(position).getSex(),
                        allRows.get(position).getMemberNo(),
                        "saoyisao",
                        allRows.get(position).getAgeMonth(),
                        allRows.get(position).getPastSick(),
                        allRows.get(position).getAllergic(),
                        allRows.get(position).getHeight(),
                        allRows.get(position).getWeight(),
                        allRows.get(position).getSubscribe(),
                        allRows.get(position).getRelativeId());
                intent.putExtra("patientInf", patientInf);
                if ("dsf".equals(prescriptionType)){
                    intent.setClass(mContext, ThirdPartyActivity.class);
                    // patientInf is a PatientInfEntity here: "tag" says so to ThirdPartyActivity.
                    intent.putExtra("tag", "tag");
                    if (updatePrescription != null) {
                        intent.putExtra("updatePrescriptionSec", updatePrescription);
                    }
                    startActivity(intent);
                }else if ("zcy".equals(prescriptionType)){
                    intent.setClass(mContext, ProprietaryActivity.class);
                    intent.putExtra("partnerNo", getIntent().getStringExtra("partnerNo"));
                    intent.putExtra("dataList", getIntent().getSerializableExtra("dataList"));
                    intent.putExtra("buttonMode", getIntent().getStringExtra("buttonMode"));
                    startActivity(intent);
                }else if ("kl".equals(prescriptionType)){
                    intent.putExtra("kind", "granules");
                    intent.setClass(mContext, RootpageActivity.class);
                    // Only this branch copies weight and height as well. updatePrescription is
                    // changed in place, so later navigation from this activity also carries this
                    // patient's details.
                    if (updatePrescription != null) {
                        intent.putExtra("updatePrescriptionSec", updatePrescription);
                        updatePrescription.setMobileNo(patientInf.getPhone());
                        updatePrescription.setMemberName(patientInf.getName());
                        updatePrescription.setMemberSex(patientInf.getSex());
                        updatePrescription.setAgeMonth(patientInf.getAgeMonth());
                        updatePrescription.setPastSick(patientInf.getPastSick());
                        updatePrescription.setAllergic(patientInf.getAllergic());
                        updatePrescription.setWeight(patientInf.getWeight());
                        updatePrescription.setHeight(patientInf.getHeight());
                    }
                    mContext.startActivity(intent);
                }else if ("liliao".equals(prescriptionType)){
                    intent.setClass(mContext, PhysiotherapyActivity.class);
                    if (updatePrescription != null) {
                        intent.putExtra("updatePrescriptionSec", updatePrescription);
                    }
                    mContext.startActivity(intent);
                }


            }

            // The adapter supplies an Intent it has prepared. This adds data, change, the order
            // and the patient, and sets kind to "granules" when typeActivity is non-empty,
            // otherwise to "medicine".
            @Override
            public void onNavigate(Intent intent, PatientInfEntity patientInf) {
                intent.putExtra("data", dataWeb);
                intent.putExtra("change", "change");
                if (updatePrescription != null) {
                    // With a null patientInf the order is forwarded as it is. Otherwise phone,
                    // name, sex, age, past illness and allergy are copied, but not height or
                    // weight.
                    if (patientInf != null) {
                        updatePrescription.setMobileNo(patientInf.getPhone());
                        updatePrescription.setMemberName(patientInf.getName());
                        updatePrescription.setMemberSex(patientInf.getSex());
                        updatePrescription.setAgeMonth(patientInf.getAgeMonth());
                        updatePrescription.setPastSick(patientInf.getPastSick());
                        updatePrescription.setAllergic(patientInf.getAllergic());
                    }
                    intent.putExtra("updatePrescriptionSec", updatePrescription);
                }
                intent.putExtra("patientInf", patientInf);
                if (!TextUtils.isEmpty(getIntent().getStringExtra("typeActivity"))) {
                    intent.putExtra("kind", "granules");
                } else {
                    intent.putExtra("kind", "medicine");
                }
                startActivity(intent);
            }
        });
        searchEdit = findViewById(R.id.search_tv);
        leftShapeImage = findViewById(R.id.shape_left);
        centerShapeText = findViewById(R.id.shape_center);

        // A non-empty typeActivity shows the particles buttons and hides the appointment row.
        // Otherwise it is the reverse, and styleView is hidden too.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("typeActivity"))) {
            particlesLayout.setVisibility(View.VISIBLE);
            appointLayout.setVisibility(View.GONE);
        } else {
            particlesLayout.setVisibility(View.GONE);
            appointLayout.setVisibility(View.VISIBLE);
            styleView.setVisibility(View.GONE);
        }
        // The camera appointment button is hidden for "zf". It is also hidden further down when an
        // order is being edited, or when the doctor's organisation type is non-empty and not
        // "self".
        if ("zf".equals(prescriptionType)) {
            cameraAppointText.setVisibility(View.GONE);
        }
        // A tap makes the box focusable and focused before the keyboard opens. The focus listener
        // below then swaps the centred hint for the left icon.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, mContext);
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean has) {
                if (has) {
                    centerShapeText.setVisibility(View.GONE);
                    leftShapeImage.setVisibility(View.VISIBLE);
                } else {
                    centerShapeText.setVisibility(View.VISIBLE);
                    leftShapeImage.setVisibility(View.GONE);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change sends a new request with the trimmed text. Whitespace-only
                // input becomes "", the same value the unfiltered loads send. pageOffset goes back
                // to 0, so each search starts a fresh first page.
                pageOffset = 0;
                loadFans(s.toString().trim());
            }
        });

        refreshLayout = findViewById(R.id.item_swiperefreshlayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // Both callbacks end the refresh or load animation right after sending the request, not
        // when the reply arrives.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to the first page, so the next successful response clears allRows. The name
                // filter is the text typed in the search box.
                pageOffset = 0;
                loadFans(searchEdit.getText().toString().trim());
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Next page: offset 0 becomes 15, then 30, and the reply is appended to allRows.
                pageOffset += 15;
                // Also sends the typed name, so this page comes from the same filtered list.
                loadFans(searchEdit.getText().toString().trim());
                refreshLayout.finishLoadMore();
            }
        });

        cameraAppointText.setOnClickListener(this);
        if (updatePrescription != null) {
            cameraAppointText.setVisibility(View.GONE);
        }

        //医生所属机构不是个人时，隐藏拍照预约按钮
        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
        // A null doctorInfo, or an empty organisation type, leaves the button's visibility as set
        // above.
        if (doctorInfo != null && (!TextUtils.isEmpty(doctorInfo.getOrgType()) && !"self".equals(MainActivity.doctorInfo.getOrgType()))) {
            cameraAppointText.setVisibility(View.GONE);
        }
    }

    /**
     * Each button opens a target chosen from typeActivity, prescriptionType and kind. isShowLocal
     * is "Show" for the look and new-user buttons and "wechat" or "wecar" for the others, and the
     * order is added when one is being edited.
     */
    @Override
    public void onClick(View v) {
        jumpIntent = new Intent();
        switch (v.getId()) {
            // Opens the appointment screen with no extras.
            case R.id.tv_home_camera_appoint://预约
                startActivity(new Intent(mContext, CameraAppointActivity.class));
                break;
            case R.id.tv_home_look_particles://查看颗粒剂
                // The checks run in order: typeActivity "中成药", then typeActivity "第三方", then
                // prescriptionType "kl" (the granules editor) and "liliao", and otherwise RootpageActivity.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("typeActivity")) && getIntent().getStringExtra("typeActivity").equals("中成药")) {
                    jumpIntent.setClass(mContext, ProprietaryActivity.class);
                    jumpIntent.putExtra("dataList", getIntent().getSerializableExtra("dataList"));
                    jumpIntent.putExtra("partnerNo", getIntent().getStringExtra("partnerNo"));
                    jumpIntent.putExtra("isShowLocal", "Show");
                    jumpIntent.putExtra("buttonMode", getIntent().getStringExtra("buttonMode"));
                    if (updatePrescription != null) {
                        jumpIntent.putExtra("updatePrescriptionSec", updatePrescription);
                    }
                    startActivity(jumpIntent);
                } else if ("第三方".equals(getIntent().getStringExtra("typeActivity"))) {
                    jumpIntent.setClass(mContext, RootpageActivity.class);
                    jumpIntent.putExtra("isShowLocal", "Show");
                    jumpIntent.putExtra("kind", "medicine");
                    if (updatePrescription != null) {
                        jumpIntent.putExtra("updatePrescriptionSec", updatePrescription);
                    }
                    jumpIntent.putExtra("specialDiseaseList", (Serializable) specialDiseaseList);
                    startActivity(jumpIntent);
                } else if ("kl".equals(prescriptionType)) {
                    jumpIntent.setClass(mContext, ParticlesActivity.class);
                    jumpIntent.putExtra("isShowLocal", "Show");
                    startActivity(jumpIntent);
                } else if ("liliao".equals(prescriptionType)){
                    jumpIntent.setClass(mContext, PhysiotherapyActivity.class);
                    jumpIntent.putExtra("isShowLocal", "Show");
                    if (updatePrescription != null) {
                        jumpIntent.putExtra("updatePrescriptionSec", updatePrescription);
                    }
                    startActivity(jumpIntent);
                } else {
                    jumpIntent.setClass(mContext, RootpageActivity.class);
                    jumpIntent.putExtra("isShowLocal", "Show");
                    jumpIntent.putExtra("kind", getIntent().getStringExtra("kind"));
                    if (updatePrescription != null) {
                        jumpIntent.putExtra("updatePrescriptionSec", updatePrescription);
                    }
                    startActivity(jumpIntent);
                }
                break;
            // Same order of checks as the look button but without a "kl" branch, and with
            // isShowLocal "wechat". Here the 中成药 branch does not forward updatePrescription.
            case R.id.tv_home_particles:
                if (!TextUtils.isEmpty(getIntent().getStringExtra("typeActivity")) && getIntent().getStringExtra("typeActivity").equals("中成药")) {
                    jumpIntent.setClass(mContext, ProprietaryActivity.class);
                    jumpIntent.putExtra("isShowLocal", "wechat");
                    jumpIntent.putExtra("buttonMode", getIntent().getStringExtra("buttonMode"));
                    jumpIntent.putExtra("partnerNo", getIntent().getStringExtra("partnerNo"));
                    jumpIntent.putExtra("dataList", getIntent().getSerializableExtra("dataList"));
                    startActivity(jumpIntent);
                } else if ("第三方".equals(getIntent().getStringExtra("typeActivity"))) {
                    jumpIntent.setClass(mContext, RootpageActivity.class);
                    jumpIntent.putExtra("isShowLocal", "wechat");
                    jumpIntent.putExtra("kind", "medicine");
                    jumpIntent.putExtra("specialDiseaseList", (Serializable) specialDiseaseList);
                    if (updatePrescription != null) {
                        jumpIntent.putExtra("updatePrescriptionSec", updatePrescription);
                    }
                    startActivity(jumpIntent);
                }  else if ("liliao".equals(prescriptionType)){
                    jumpIntent.setClass(mContext, PhysiotherapyActivity.class);
                    jumpIntent.putExtra("isShowLocal", "wechat");
                    if (updatePrescription != null) {
                        jumpIntent.putExtra("updatePrescriptionSec", updatePrescription);
                    }
                    startActivity(jumpIntent);
                } else {
                    jumpIntent.setClass(mContext, RootpageActivity.class);
                    jumpIntent.putExtra("kind", getIntent().getStringExtra("kind"));
                    jumpIntent.putExtra("isShowLocal", "wechat");
                    if (updatePrescription != null) {
                        jumpIntent.putExtra("updatePrescriptionSec", updatePrescription);
                    }
                    startActivity(jumpIntent);
                }
                break;
            case R.id.tv_new_user://找新患者
                // For "zf" the camera button is also hidden before the new screen opens.
                if ("zf".equals(prescriptionType)) {
                    cameraAppointText.setVisibility(View.GONE);
                    jumpIntent.setClass(mContext, ZfPrescriptionActivity.class);
                    jumpIntent.putExtra("isShowLocal", "Show");
                    jumpIntent.putExtra("specialDiseaseList", (Serializable) specialDiseaseList);
                    startActivity(jumpIntent);
                } else if ("fz".equals(prescriptionType)) {
                    jumpIntent.setClass(mContext, AuxiliaryDiagnosisPrescriptionActivity.class);
                    jumpIntent.putExtra("isShowLocal", "Show");
                    jumpIntent.putExtra("specialDiseaseList", (Serializable) specialDiseaseList);
                    startActivity(jumpIntent);
                } else {
                    jumpIntent.setClass(mContext, RootpageActivity.class);
                    jumpIntent.putExtra("isShowLocal", "Show");
                    jumpIntent.putExtra("change", "change");
                    // An empty or missing kind extra falls back to "medicine".
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("kind"))) {
                        jumpIntent.putExtra("kind", getIntent().getStringExtra("kind"));
                    } else {
                        jumpIntent.putExtra("kind", "medicine");
                    }
                    if (updatePrescription != null) {
                        jumpIntent.putExtra("updatePrescriptionSec", updatePrescription);
                    }
                    jumpIntent.putExtra("data", dataWeb);
                    startActivity(jumpIntent);
                }
                break;
            case R.id.tv_wecar_user://发起微信就诊
                // "zf" and "fz" send isShowLocal "wecar", while "dsf" and the fallback send
                // "wechat". The fallback forwards kind as received, even when it is null.
                if ("zf".equals(prescriptionType)) {
                    jumpIntent.setClass(mContext, ZfPrescriptionActivity.class);
                    jumpIntent.putExtra("isShowLocal", "wecar");
                    jumpIntent.putExtra("specialDiseaseList", (Serializable) specialDiseaseList);
                    startActivity(jumpIntent);
                } else if ("fz".equals(prescriptionType)) {
                    jumpIntent.setClass(mContext, AuxiliaryDiagnosisPrescriptionActivity.class);
                    jumpIntent.putExtra("isShowLocal", "wecar");
                    jumpIntent.putExtra("specialDiseaseList", (Serializable) specialDiseaseList);
                    startActivity(jumpIntent);
                } else if ("dsf".equals(prescriptionType)) {
                    jumpIntent.setClass(mContext, RootpageActivity.class);
                    jumpIntent.putExtra("isShowLocal", "wechat");
                    jumpIntent.putExtra("kind", "medicine");
                    jumpIntent.putExtra("specialDiseaseList", (Serializable) specialDiseaseList);
                    if (updatePrescription != null) {
                        jumpIntent.putExtra("updatePrescriptionSec", updatePrescription);
                    }
                    startActivity(jumpIntent);
                }else {
                    jumpIntent.setClass(mContext, RootpageActivity.class);
                    jumpIntent.putExtra("isShowLocal", "wechat");
                    jumpIntent.putExtra("change", "change");
                    jumpIntent.putExtra("data", dataWeb);
                    jumpIntent.putExtra("kind", getIntent().getStringExtra("kind"));
                    if (updatePrescription != null) {
                        jumpIntent.putExtra("updatePrescriptionSec", updatePrescription);
                    }
                    startActivity(jumpIntent);
                }
                break;
        }
    }

    @Override
    protected void setLayout() {
        // getJumpActivityTextSize(false) runs before setLayoutView installs the layout and title.
        getJumpActivityTextSize(false);
        setLayoutView(R.layout.activity_choice_prescription, R.string.title_choice_prescription);
    }

    @Override
    protected void titleBackHandle() {
        // The title-bar back action hides the search box keyboard before finishing.
        KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
        finish();
    }
}

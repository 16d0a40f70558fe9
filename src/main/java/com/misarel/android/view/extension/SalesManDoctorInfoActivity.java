/*
 * Shows one doctor passed in through the launching intent. The header is filled at once from that
 * object, and then departments, schedules and the introduction are requested from the server by
 * doctorNo. An edit panel takes a level (A to D) from a spinner and a remark. Commit sends both,
 * and any response other than the doctor-info one writes the chosen level and the typed remark
 * back into the header. The toolbar button opens visit records for this doctor. The doctor-code
 * button opens the card screen only for certified statuses.
 */
package com.misarel.android.view.extension;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter2.ScheduleTimeAdapter;
import com.misarel.android.adapter2.SkillAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.InvitedUserListResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorInfoResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitRecordResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.CircleImageView;
import com.misarel.android.widget.NoScrollRecyclerView;
import com.lzy.okgo.model.HttpParams;
import com.tencent.qalsdk.service.QalService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SalesManDoctorInfoActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView departmentRecycler;
    private NoScrollRecyclerView scheduleRecycler;
    private List<String> departments = new ArrayList<>();
    private List<SalesManDoctorInfoResponse.DataBean.SchedulesAddressBean> schedules = new ArrayList<>();
    private SkillAdapter departmentAdapter;
    private ScheduleTimeAdapter scheduleAdapter;
    private Spinner mLevel;
    private LinearLayout mShow;
    private LinearLayout mEdit;
    private TextView mCancel;
    private TextView mCommit;
    private TextView mTvLevelRight;
    private EditText mEditRemark;
    private TextView tvToolbarRight;
    private TextView doctorCode;
    /**
     * Read from the "doctorListBean" intent extra. initView and onClick call methods on it
     * directly, so the extra must be present.
     */
    private SalesManDoctorResponse.DataBean.DoctorListBean doctorListBean;


    private TextView tvLevle;
    private TextView tvIntro;
    /**
     * Set only by the spinner listener; sent as the "level" parameter and shown in the header
     * after a submit.
     */
    private String level;
    /**
     * Copied from the intent object in initView before loadData, which sends it with both server
     * requests.
     */
    private String doctorNo;

    private CircleImageView ivImageLeft;
    private TextView tvName;
    private TextView tvAgeSexPhone;
    private TextView tvType;
    private TextView tvTime;
    private TextView tvRemake;
    private ArrayAdapter<String> levelArrayAdapter = null;
    //医生等级集合
    private List<String> levelList = new ArrayList<>();
    /**
     * Carries the doctor number and name to ShowDoctorInviteUserActivity when the card is opened.
     */
    private InvitedUserListResponse.DataBean.RowsBean bean = new InvitedUserListResponse.DataBean.RowsBean();
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if (e instanceof SalesManDoctorInfoResponse) {
            SalesManDoctorInfoResponse.DataBean data = ((SalesManDoctorInfoResponse) e).getData();
            if (data != null) {
                if (data.getDepartments() != null) {
                    // The departments string is comma-separated; "A,B" becomes two entries. These
                    // are appended to whatever the list already holds.
                    String[] d = data.getDepartments().split(",");
                    for (int i = 0; i < d.length; i++) {
                        departments.add(d[i]);
                    }
                    departmentAdapter.notifyDataSetChanged();

                }
                // Schedules are appended the same way, and their adapter is notified only when the
                // server sent a list.
                if (data.getSchedulesAddress() != null) {
                    schedules.addAll(data.getSchedulesAddress());
                    scheduleAdapter.notifyDataSetChanged();
                }
                //简介
                tvIntro.setText(data.getSimpleIntro());


            }
        } else {
            // The only other request made here is the level-and-remark submission, so its reply
            // mirrors the chosen level and the current remark text into the header without
            // reloading.
            tvLevle.setText("医师等级：" + level);
            tvRemake.setText("备注：" + mEditRemark.getText().toString());
        }

    }

    @Override
    protected void initView() {
        //获取医生信息对象
        doctorListBean = (SalesManDoctorResponse.DataBean.DoctorListBean) getIntent().getSerializableExtra("doctorListBean");
        doctorCode = (TextView) findViewById(R.id.tv_doctor_code);
        tvToolbarRight = (TextView) findViewById(R.id.tv_toolbar_right);
        tvToolbarRight.setText("拜访管理");
        tvToolbarRight.setTextColor(Color.parseColor("#FFC128"));
        tvToolbarRight.setOnClickListener(this);
        // Runs before the doctorListBean null check further down, so it relies on the extra being
        // present.
        bean.setDoctorNo(doctorListBean.getDoctorNo());
        bean.setName(doctorListBean.getName());

        departmentRecycler = (RecyclerView) findViewById(R.id.rv_list);
        scheduleRecycler = (NoScrollRecyclerView) findViewById(R.id.rv_list_show_time);
        mShow = (LinearLayout) findViewById(R.id.ll_show);
        mEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        mCommit = (TextView) findViewById(R.id.tv_commit);
        mTvLevelRight = (TextView) findViewById(R.id.tv_edit);
        mEditRemark = (EditText) findViewById(R.id.et_beizhu);

        ivImageLeft = (CircleImageView) findViewById(R.id.civ_user_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAgeSexPhone = (TextView) findViewById(R.id.tv_age_sex_phone);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvRemake = (TextView) findViewById(R.id.tv_remake);

        tvLevle = (TextView) findViewById(R.id.tv_level);
        tvIntro = (TextView) findViewById(R.id.tv_introduce);
        if (doctorListBean != null) {
            doctorNo = doctorListBean.getDoctorNo();
            tvAgeSexPhone.setText(doctorListBean.getPhone());
            tvName.setText(doctorListBean.getName());
            // "revise" and "common" both count as certified. A status not listed here leaves
            // tvType showing whatever the layout set.
            if ("revise".equals(doctorListBean.getStatus())
                    || "common".equals(doctorListBean.getStatus())) {
                tvType.setText("已认证");
            } else if ("init".equals(doctorListBean.getStatus())) {
                tvType.setText("未传证件");
            } else if ("apply".equals(doctorListBean.getStatus())) {
                tvType.setText("待审核");
            } else if ("refuse".equals(doctorListBean.getStatus())) {
                tvType.setText("认证失败");
            } else if ("hangup".equals(doctorListBean.getStatus())) {
                tvType.setText("挂起");
            } else if ("seal".equals(doctorListBean.getStatus())) {
                tvType.setText("被封");
            }

            tvTime.setText(doctorListBean.getCreateTime());

            // A null level or remark shows just the label, without the word "null".
            if (doctorListBean.getLevel() == null) {
                tvLevle.setText("医师等级：");
            } else {
                tvLevle.setText("医师等级：" + doctorListBean.getLevel());
            }
            if (doctorListBean.getRemark() == null) {
                tvRemake.setText("备注：");
            } else {
                tvRemake.setText("备注：" + doctorListBean.getRemark());
            }
            MedicineUtils.loadAvatarByGender(ivImageLeft, doctorListBean.getHeadPath(), false);
        }
        mTvLevelRight.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        doctorCode.setOnClickListener(this);
        // Departments are laid out four per row.
        departmentRecycler.setLayoutManager(new GridLayoutManager(this, 4));

        scheduleAdapter = new ScheduleTimeAdapter(schedules);

        departmentAdapter = new SkillAdapter(departments);

        departmentRecycler.setAdapter(departmentAdapter);


        // This order fixes the spinner positions: position 0 is "A" and position 3 is "D".
        levelList.add("A");
        levelList.add("B");
        levelList.add("C");
        levelList.add("D");
        //医生等级
        mLevel = (Spinner) findViewById(R.id.spinner_equment_name);
        levelArrayAdapter = new ArrayAdapter<String>(SalesManDoctorInfoActivity.this, android.R.layout.simple_spinner_item, levelList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(QalService.context) {
            //禁止纵向滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        scheduleRecycler.setLayoutManager(layoutManager);
        scheduleRecycler.setAdapter(scheduleAdapter);
        levelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mLevel.setAdapter(levelArrayAdapter);
        //下拉列表监听
        mLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // mOldSelectedPosition is reset to -1 through reflection before the level is
                    // read. If the lookup or write throws, the catch also skips the assignment
                    // below, so level keeps its previous value.
                    Field mOldSelectedPosition = AdapterView.class.getDeclaredField("mOldSelectedPosition");
                    mOldSelectedPosition.setAccessible(true);  //设置mOldSelectedPosition可访问
                    mOldSelectedPosition.setInt(mLevel, -1);//设置mOldSelectedPosition的值
                    // The spinner position indexes straight into levelList, because the adapter
                    // was built from that same list.
                    level = levelList.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Called last, after doctorNo has been copied from the intent object.
        loadData();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_doctor_info, R.string.title_doctor_info);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                // Edit mode shows the edit panel and hides both the read-only panel and the edit
                // button.
                mEdit.setVisibility(View.VISIBLE);
                mShow.setVisibility(View.GONE);
                mTvLevelRight.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                // Cancel throws away the typed remark; the spinner choice in level is kept.
                mEditRemark.setText("");
                mEdit.setVisibility(View.GONE);
                mShow.setVisibility(View.VISIBLE);
                mTvLevelRight.setVisibility(View.VISIBLE);

                break;
            case R.id.tv_commit:
                // The panel is hidden before validation. With an empty remark, the toast shows but
                // the edit panel is already closed.
                mEdit.setVisibility(View.GONE);
                mShow.setVisibility(View.VISIBLE);
                mTvLevelRight.setVisibility(View.VISIBLE);
                //提交服务器
                submitRemark();
                break;
            case R.id.tv_toolbar_right:
                // Only the doctor name and number are filled in for the visit record screen.
                SalesManDoctorVisitRecordResponse.DataBean data = new SalesManDoctorVisitRecordResponse.DataBean();
                data.setDoctorName(doctorListBean.getName());
                data.setDoctorNo(doctorNo);
                Intent s = new Intent(mContext, SalesManVisitRecordActivity.class);
                s.putExtra("dataBean", data);
                startActivity(s);
                break;
            case R.id.tv_doctor_code:


                // Matches the statuses shown as "已认证" above; every other status gets the toast
                // instead.
                if ("common".equals(doctorListBean.getStatus()) || "revise".equals(doctorListBean.getStatus())) {
                    //点击医生名片的时候，需要拿到医生编码，然后跳转到名片界面来
                    Intent intent = new Intent(mContext, ShowDoctorInviteUserActivity.class);
                    intent.putExtra("DataBean", bean);
                    mContext.startActivity(intent);
                } else {
                    ToastUtils2.showToast("医生还未通过平台认证，无法生成名片");
                }

                break;


        }
    }

    /**
     * @Title: submitRemark
     * @Description: 提交服务器的备注
     */
    private void submitRemark() {
        // Only an exactly empty remark is rejected; a remark made only of spaces is still
        // submitted.
        if (!"".equals(mEditRemark.getText().toString())) {
            doubtReplay();
        } else {
            ToastUtils2.showToast("请输入备注");
        }
    }

    //请求医生详情
    private void loadData() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("doctorNo", doctorNo);
        // The reply is parsed as SalesManDoctorInfoResponse, which sends it down the first branch
        // of doGetDataSuccess.
        getDataFromServer("https://api.clinic.example:8443/api/repere/doctorInfo", params, SalesManDoctorInfoResponse.class, true, null);
    }

    //提交服务器等级和备注
    private void doubtReplay() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("doctorNo", doctorNo);
        params.put("level", level);
        params.put("remark", mEditRemark.getText().toString());
        // The reply is parsed as a plain BaseResponse, which lands in the else branch of
        // doGetDataSuccess.
        getDataFromServer("https://api.clinic.example:8443/api/repere/doctorLevel", params, BaseResponse.class, true, null);
    }
}

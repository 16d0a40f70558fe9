/*
 * Loads the signed-in doctor's profile from the server once in initView. When the
 * DoctorInfResponse arrives in doGetDataSuccess, it fills in the avatar, name, hospital, served
 * count and department tags. The avatar path is kept in headPath so that tapping the avatar opens
 * the image full screen in BrowseImageActvity.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.widget.CircleImageView;
import com.misarel.android.widget.TagGroup;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

/**
 * 医生个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced only by a non-null reply, so a reply without data keeps the previous value.
     */
    public DoctorInfResponse.DataBean doctorInfo;
    private CircleImageView avatarView;
    private TagGroup skillTags;
    private TextView nameText;
    private TextView companyText;
    private TextView fansText;
    private TextView skillText;
    /**
     * Overwritten by each reply, and possibly empty. An empty value makes the avatar tap do
     * nothing.
     */
    private String headPath;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_personal_center, R.string.title_personal_center);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E result) {
        // Only DoctorInfResponse replies are handled here; others are ignored.
        if (result instanceof DoctorInfResponse) {
            DoctorInfResponse doctorInfResponse = (DoctorInfResponse) result;
            if (doctorInfResponse.getData() != null) {
                doctorInfo = doctorInfResponse.getData();
            }
            if (doctorInfo != null) {
                String headPath = doctorInfo.getHeadPath();
                this.headPath = headPath;
                if (!TextUtils.isEmpty(headPath)) {
                    MedicineUtils.loadAvatar(avatarView, headPath);
                }
                String name = doctorInfo.getName();
                if (!TextUtils.isEmpty(name)) {
                    nameText.setText(name);
                } else {
                    // Falls back to the phone number when the name is empty.
                    nameText.setText(doctorInfo.getPhone());
                }
                String company = doctorInfo.getHospital();
                if (!TextUtils.isEmpty(company)) {
                    companyText.setText(company);
                }
                int fansCount = doctorInfo.getFansNum();
                // Any count of zero or below is shown as 0.
                if (fansCount > 0) {
                    fansText.setText("服务" + fansCount + "人");
                } else {
                    fansText.setText("服务0人");
                }
                String skill = doctorInfo.getDepartments();
                if (!TextUtils.isEmpty(skill)) {
                    // Departments arrive as one comma-separated string, so "A,B" becomes two tags.
                    String[] skillList = skill.split(",");
                    skillTags.setTags(skillList);
                } else {
                    skillTags.setVisibility(View.GONE);
                }
            } else {
                // When there is no profile at all, the tag group is hidden as well.
                skillTags.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView() {
        avatarView = findViewById(R.id.civ_head_portrait);
        nameText = findViewById(R.id.tv_doctor_name);
        companyText = findViewById(R.id.tv_doctor_company);
        fansText = findViewById(R.id.tv_doctor_return);
        skillText = findViewById(R.id.tv_doctor_skill);
        skillTags = findViewById(R.id.tg_doctor_skill);
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // Only the token is sent, and the request runs each time the screen is created.
        getDataFromServer("https://app.clinic.example:8443/api/doctor/myInfo", params, DoctorInfResponse.class, true, null);
        avatarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_head_portrait:
                if (!TextUtils.isEmpty(headPath)) {
                    // The viewer takes a list, so the single path is wrapped in one and shown at
                    // position 0.
                    ArrayList<String> imgBase64IdList = new ArrayList<>();
                    imgBase64IdList.add(headPath);
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", imgBase64IdList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
                break;
        }
    }
}

/*
 * Shows all skill names from the server in a three-column grid and pre-checks those passed in as a
 * comma-separated "skills" extra. On save, the checked names are joined with commas, posted to the
 * update endpoint and returned as "updateSkills". Both requests go through the base
 * getDataFromServer, and both results come back through doGetDataSuccess. There they are told
 * apart by type: a MedicineAvoidsResponse fills the grid, and any other response is treated as the
 * end of the save.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.SkillAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.SkillItem;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.FeedBackResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.GridSpacingDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class SkillsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This list backs the adapter. It is filled in place and then followed by
     * notifyDataSetChanged, so it must stay the same instance.
     */
    private List<SkillItem> skillItems;
    private SkillAdapter skillAdapter;
    private Intent resultIntent;
    /**
     * Stays null when the "skills" extra is missing or empty. In that case no item starts checked.
     */
    private String[] selectedSkills;
    /**
     * Built in onClick and read in doGetDataSuccess once the update call returns.
     */
    private String selectedSkillNames;
    private View saveButton;

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Only the skill list arrives as this type. The update request asks for a BaseResponse, so
        // its result falls through to the else branch.
        if (response instanceof MedicineAvoidsResponse) {
            MedicineAvoidsResponse skillResponse= (MedicineAvoidsResponse) response;
            List<String> skills = skillResponse.getData();
            for (String name : skills) {
                int i=0;
                SkillItem skillItem=new SkillItem(false, name);
                // Matching is exact string equality. For example, an extra of "A,B" and server
                // names ["A","C"] give A checked and C unchecked. B is dropped on save because
                // only grid items are joined.
                if (selectedSkills!=null&&selectedSkills.length>0){
                    for (i = 0; i < selectedSkills.length; i++) {
                        if(name!=null&&name.equals(selectedSkills[i])){
                            skillItem.setChecked(true);
                            break;
                        }
                    }
                }
                skillItems.add(skillItem);
            }
            skillAdapter.notifyDataSetChanged();
        } else {
            // Returns the names that were just sent, not a fresh copy from the server.
            resultIntent.putExtra("updateSkills", selectedSkillNames);
            setResult(RESULT_OK, resultIntent);
            finish();
        }


    }

    @Override
    protected void initView() {
        resultIntent = getIntent();
        String skills = resultIntent.getStringExtra("skills");

        if (!TextUtils.isEmpty(skills)) {
            // Parts are not trimmed, so "A, B" yields " B", which will not match a server name
            // "B".
            selectedSkills = skills.split(",");
        }

        saveButton = setRightTextName("保存");

        // onClick compares against R.id.tv_toolbar_right, so the view returned by setRightTextName
        // must carry that id.
        saveButton.setOnClickListener(this);
        RecyclerView rcySkill = (RecyclerView) findViewById(R.id.rcy_skill);
        rcySkill.setLayoutManager(new GridLayoutManager(mContext, 3));
        skillItems = new ArrayList<>();
        skillAdapter = new SkillAdapter(skillItems);
        rcySkill.setAdapter(skillAdapter);
        rcySkill.setItemAnimator(new DefaultItemAnimator());
        // The first argument matches the grid's span count of 3.
        rcySkill.addItemDecoration(new GridSpacingDecoration(3, 50, true));
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://api.clinic.example:8443/api/doctor/allSkilled", params, MedicineAvoidsResponse.class, true, null);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_toolbar_right) {
            // An empty grid, whether still loading or empty on the server, closes the screen
            // without setting a result.
            if (skillItems.size() <= 0) {
                finish();
                return;
            }
            // Resetting here keeps a second tap from appending to the previous join.
            selectedSkillNames = null;
            for (SkillItem item : skillItems) {
                if (item.isChecked()) {
                    if (TextUtils.isEmpty(selectedSkillNames)) {
                        selectedSkillNames = item.getName();
                    } else {
                        // For example, checked items A then C give "A" and then "A,C", in grid
                        // order.
                        selectedSkillNames = selectedSkillNames.concat(",").concat(item.getName());
                    }

                }

            }
            if (TextUtils.isEmpty(selectedSkillNames)) {
                ToastUtils2.showToast("请选择擅长技能");
            } else {
                // The joined names travel in the departments field of this object, which is sent
                // as the update request body.
                FeedBackResponse fakeBean=new FeedBackResponse();
                fakeBean.setToken(StoragePaths.authToken);
                fakeBean.setDepartments(selectedSkillNames);
                getDataFromServer("https://api.clinic.example:8443/api/doctor/updateInfo", fakeBean, BaseResponse.class, true, saveButton);
            }


        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_skills, R.string.title_doctor_skill);
    }
}

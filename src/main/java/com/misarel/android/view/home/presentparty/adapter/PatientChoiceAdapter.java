/*
 * Lists patients with avatar, sex icon, display name, source label, age, phone and a time line,
 * and decides what tapping a patient does from flowType. For "zf" and "fz" the adapter starts the
 * next activity itself. For "kl", "dsf", "zcy" and "liliao" it only passes the position to
 * OnChoiceListener.onPatientSelected. For any other value, including null, it builds a
 * PatientInfEntity and an Intent for RootpageActivity and hands both to onNavigate. The listener
 * is called without a null check in those last cases, so it must be set before a row is tapped.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.SpecialDiseaseAllResponse;
import com.misarel.android.common.okhttp.response.UserListResponse.DataBean.RowsBean;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.diagnosis.AuxiliaryDiagnosisPrescriptionActivity;
import com.misarel.android.view.home.special.ZfPrescriptionActivity;

import java.io.Serializable;
import java.util.List;

public class PatientChoiceAdapter extends BaseRecyclerAdapter<RowsBean> {
    private OnChoiceListener listener;
    /**
     * Passed as the "specialDiseaseList" extra in the "zf" flow, so the list object must be
     * Serializable for the cast there to succeed.
     */
    private List<SpecialDiseaseAllResponse> specialDiseases;
    // Decides what a click on a patient does: "zf", "fz", "kl", "dsf", "zcy", "liliao" or other
    private String flowType;

    public PatientChoiceAdapter(List<RowsBean> datas, List<SpecialDiseaseAllResponse> specialDiseases, String flowType) {
        super(datas);
        this.specialDiseases = specialDiseases;
        this.flowType = flowType;
    }

    @Override

    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // A position past the list or a null item leaves the row's views untouched.
        if (mDatas.size() > position) {
            final RowsBean rowsBean = mDatas.get(position);
            if (rowsBean == null) {
                return;
            }
            final ImageView civ_user_icon = (ImageView) commonViewHolder.getView(R.id.civ_user_icon);
            RelativeLayout choice_prescription_relative = (RelativeLayout) commonViewHolder.getView(R.id.choice_prescription_relative);
            // The last argument tells the loader whether the patient is male; any other sex value,
            // including null, passes false.
            if (Sex.MALE == rowsBean.getSex()) {
                MedicineUtils.loadAvatarDirect(civ_user_icon, rowsBean.getHeadPath(), true);
            } else {
                MedicineUtils.loadAvatarDirect(civ_user_icon, rowsBean.getHeadPath(), false);
            }
            TextView tv_user_type = (TextView) commonViewHolder.getView(R.id.tv_user_type);
            TextView tv_user_time = (TextView) commonViewHolder.getView(R.id.tv_user_time);
            TextView tv_user_phone = (TextView) commonViewHolder.getView(R.id.tv_user_phone);
            TextView tv_age_sex = (TextView) commonViewHolder.getView(R.id.tv_age_sex);
            ImageView iv_sex = (ImageView) commonViewHolder.getView(R.id.iv_sex);
            // The sex icon view is shown whenever a sex is set and hidden only when it is null.
            if (mDatas.get(position).getSex() != null) {
                if ("男".equals(mDatas.get(position).getSex().getChName())) {
                    iv_sex.setImageResource(R.drawable.sex_man);
                } else if ("女".equals(mDatas.get(position).getSex().getChName())) {
                    iv_sex.setImageResource(R.drawable.sex_woman);
                }
                iv_sex.setVisibility(View.VISIBLE);
            } else {
                iv_sex.setVisibility(View.GONE);
            }
            choice_prescription_relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before any flow runs, using the avatar view as the
                    // anchor.
                    KeyboardUtils.hideKeyboardFromView(civ_user_icon, mContext);
                    if ("zf".equals(flowType)) {
                        //点击后跳转到 ZfPrescriptionActivity
                        PatientInfEntity patientInfEntity = new PatientInfEntity(rowsBean.getMobileNo(), rowsBean
                                .getMemberName()
                                , rowsBean.getSex(), rowsBean
                                .getMemberNo(), "saoyisao", rowsBean.getAgeMonth(), rowsBean.getHeight(),
                                rowsBean.getWeight());
                        // This flow sends the raw row item as "patientInf", together with the
                        // special disease list.
                        Intent dasource = new Intent(mContext, ZfPrescriptionActivity.class);
                        dasource.putExtra("specialDiseaseList", (Serializable) specialDiseases);
                        dasource.putExtra("patientInf", rowsBean);
                        dasource.putExtra("isShowLocal", "old");
                        mContext.startActivity(dasource);
                    } else if ("fz".equals(flowType)) {
                        //点击后跳转到辅助诊断界面 AuxiliaryDiagnosisPrescriptionActivity
                        PatientInfEntity patientInfEntity = new PatientInfEntity(rowsBean.getMobileNo(), rowsBean
                                .getMemberName()
                                , rowsBean.getSex(), rowsBean
                                .getMemberNo(), "saoyisao", rowsBean.getAgeMonth(), rowsBean.getHeight(),
                                rowsBean.getWeight());
                        // This flow sends the built PatientInfEntity as "patientInf", which
                        // carries height and weight but no history fields.
                        Intent dasource = new Intent(mContext, AuxiliaryDiagnosisPrescriptionActivity.class);
                        dasource.putExtra("isShowLocal", "old");
                        dasource.putExtra("patientInf", patientInfEntity);
                        mContext.startActivity(dasource);
                    } else if ("kl".equals(flowType)) {
                        // These four flows share the same call, and the caller maps the position
                        // back to its own data.
                        listener.onPatientSelected(position);
                    } else if ("dsf".equals(flowType)) {
                        listener.onPatientSelected(position);
                    } else if ("zcy".equals(flowType)) {
                        listener.onPatientSelected(position);
                    } else if ("liliao".equals(flowType)) {
                        listener.onPatientSelected(position);
                    } else {
                        // This constructor form also carries past illness, allergy, subscription
                        // and relative id; the union id and set flag are added right after.
                        PatientInfEntity patientInfEntity = new PatientInfEntity(rowsBean.getMobileNo(), rowsBean
                                .getMemberName()
                                , rowsBean.getSex(), rowsBean
                                .getMemberNo(), "saoyisao", rowsBean.getAgeMonth(), rowsBean.getPastSick(),
                                rowsBean.getAllergic(), rowsBean.getHeight(), rowsBean.getWeight(), rowsBean
                                .getSubscribe(), rowsBean.getRelativeId());
                        patientInfEntity.setUnionId(rowsBean.getUnionId());
                        patientInfEntity.setIsSet(rowsBean.getIsSet());
                        // The Intent is only built here; starting it is left to whoever implements
                        // onNavigate.
                        Intent dasource = new Intent(mContext, RootpageActivity.class);
                        dasource.putExtra("tag", "tag");
                        dasource.putExtra("isShowLocal", "old");
                        dasource.putExtra("camera", "old");
                        listener.onNavigate(dasource, patientInfEntity);
                    }
                }
            });

            // With a self name, the brackets hold the alias (or the self name if there is no
            // alias) followed by the relation text, so member "M", no alias, self name "A" and
            // relation "B" give "M(AB)". With no self name and a relative id of 0, only the alias
            // is bracketed, or the member name stands alone.
            if (!TextUtils.isEmpty(rowsBean.getSelfName())) {
                if (!TextUtils.isEmpty(rowsBean.getAlias())) {
                    setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), rowsBean.getMemberName() +
                            "(" + rowsBean.getAlias() + rowsBean.getRelatives() + ")");
                } else {
                    setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), rowsBean.getMemberName() + "(" +
                            rowsBean.getSelfName() + rowsBean.getRelatives() + ")");
                }
            } else if (rowsBean.getRelativeId() != null && rowsBean.getRelativeId() == 0) {
                if (!TextUtils.isEmpty(rowsBean.getAlias())) {
                    setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), rowsBean.getMemberName() +
                            "(" + rowsBean.getAlias() + ")");
                } else {
                    setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), rowsBean.getMemberName());
                }
            }

            // A non-null, non-empty union id selects the first label; anything else, including an
            // empty string, selects the second.
            if (mDatas.get(position).getUnionId() != null && !"".equals(mDatas.get(position).getUnionId())) {
                tv_user_type.setText("微信患者");
            } else {
                tv_user_type.setText("手机患者");
            }

            // Ages are stored in months. A value of 0 shows the unfilled text, and up to 24 shows
            // months (18 gives " 18月"). Exact years show years (36 gives " 3岁"), and any other
            // value is divided by 12 and raised by one (30 gives 30/12+1, shown as " 3岁").
            if (mDatas.get(position).getAgeMonth() == 0) {
                tv_age_sex.setText("未填");
            } else if (mDatas.get(position).getAgeMonth() <= 24) {
                tv_age_sex.setText(" " + mDatas.get(position).getAgeMonth() + "月");
            } else if (mDatas.get(position).getAgeMonth() % 12 == 0) {
                tv_age_sex.setText(" " + mDatas.get(position).getAgeMonth() / 12 + "岁");
            } else {
                tv_age_sex.setText(" " + (mDatas.get(position).getAgeMonth() / 12 + 1) + "岁");
            }

            // Both an empty and a null number fall through to the placeholder text.
            if (!"".equals(mDatas.get(position).getMobileNo()) && mDatas.get(position).getMobileNo() != null) {
                tv_user_phone.setText(mDatas.get(position).getMobileNo());
            } else {
                tv_user_phone.setText("未填写手机号");
            }

            // The first prescription time is preferred, with the creation time as the fallback;
            // the tip text is appended after a space in both cases.
            if (!TextUtils.isEmpty(mDatas.get(position).getFirstPresTime())) {
                tv_user_time.setText(mDatas.get(position).getFirstPresTime() + " " + mDatas.get(position).getShowTip());
            } else {
                tv_user_time.setText(mDatas.get(position).getCreateTime() + " " + mDatas.get(position).getShowTip());

            }

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_choice_presciption;
    }
 /*-
  |
  | 接收选中的患者位置，或跳转用的intent和patientInfEntity
  -----------------------------------------------------------------------*/


    public interface OnChoiceListener {
        void onPatientSelected(int position);

        void onNavigate(Intent intent, PatientInfEntity entity);
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }
}

/*
 * Fills one row per prescription from the base adapter's mDatas. The title comes from the
 * prescription name and the zfNum multiplier. Then either a usage line or a dosage block is shown,
 * picked by the Chinese preparation type, followed by the prescription number or numbers, the
 * per-day values, the diet taboo and the remarks. zfNum is a string that may be null or
 * non-numeric, so each use of it goes through parseZfNum, a try/catch, or a null check.
 */
package com.misarel.android.view.home.special.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;

import java.util.List;

public class PrescriptionDetailAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {

    public PrescriptionDetailAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> datas, Context context) {
        super(datas);
        // Reads the "medicine" preference with an empty-string default, and hands it to JsonUtils
        // only when something was actually stored.
        String str = (String) PreferenceHelper.getPreference(context, "medicine", "");
        if (!TextUtils.isEmpty(str)) {
            JsonUtils.fromJson(str, GetAllMedicineResponse.DataBean.class);
        }
    }

    @Override
    protected int getNoDataLayoutId() {
        return super.getNoDataLayoutId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_zf_pf_details_online;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        TextView tv_consult_entry_name = (TextView) viewHolder.getView(R.id.tv_consult_entry_name);
        TextView tv_consult_entry_type = (TextView) viewHolder.getView(R.id.tv_consult_entry_type);
        TextView tv_all = (TextView) viewHolder.getView(R.id.tv_all);
        TextView tv_type = (TextView) viewHolder.getView(R.id.tv_type);
        TextView tv_num = (TextView) viewHolder.getView(R.id.tv_num);
        TextView tv_consult_entry_medication = (TextView) viewHolder.getView(R.id.tv_consult_entry_medication);
        TextView tv_consult_entry_taboo = (TextView) viewHolder.getView(R.id.tv_consult_entry_taboo);
        TextView tv_consult_entry_marks = (TextView) viewHolder.getView(R.id.tv_consult_entry_emarks);
        LinearLayout ll_entry_usage = (LinearLayout) viewHolder.getView(R.id.ll_entry_usage);
        TextView tv_consult_entry_usage = (TextView) viewHolder.getView(R.id.tv_consult_entry_usage);
        LinearLayout ll_tang = (LinearLayout) viewHolder.getView(R.id.ll_tang);
        LinearLayout ll_other = (LinearLayout) viewHolder.getView(R.id.ll_other);

        // When position is not inside mDatas, nothing is bound, and the recycled views keep
        // whatever they showed last.
        if (mDatas.size() > position) {
            // A name of "处方" or "" gets a generic title numbered from one, and any other name is
            // used as it is. A positive zfNum appends "  * zfNum", so position 0 with zfNum "3"
            // gives "处方1  * 3".
            try {
                if (mDatas.get(position).getPrescriptionName().equals("处方") || mDatas.get(position).getPrescriptionName().equals("")) {
                    if (mDatas.get(position).getZfNum() != null && Integer.parseInt(mDatas.get(position).getZfNum()) > 0) {
                        tv_consult_entry_name.setText("处方" + (position + 1) + "  * " + mDatas.get(position).getZfNum());
                    } else {
                        tv_consult_entry_name.setText("处方" + (position + 1));
                    }
                } else {
                    if (mDatas.get(position).getZfNum() != null && Integer.parseInt(mDatas.get(position).getZfNum()) > 0) {
                        tv_consult_entry_name.setText(mDatas.get(position).getPrescriptionName() + "  * " + mDatas.get(position).getZfNum());
                    } else {
                        tv_consult_entry_name.setText(mDatas.get(position).getPrescriptionName());
                    }
                }
            } catch (Exception e) {
                if (mDatas.get(position).getZfNum() != null && parseZfNum(mDatas.get(position).getZfNum()) > 0) {
                    tv_consult_entry_name.setText("处方" + (position + 1) + "  * " + mDatas.get(position).getZfNum());
                } else {
                    tv_consult_entry_name.setText("处方" + (position + 1));
                }
            }

            // A non-empty usage replaces the whole dosage block: both ll_tang and ll_other are
            // hidden, and the summary shows the packaging spec instead.
            if (!TextUtils.isEmpty(mDatas.get(position).getUsage())) {
                ll_tang.setVisibility(View.GONE);
                ll_other.setVisibility(View.GONE);
                ll_entry_usage.setVisibility(View.VISIBLE);
                tv_consult_entry_usage.setText(mDatas.get(position).getUsage());
                tv_all.setText("包装规格:" + mDatas.get(position).getSpec());
            } else {
                ll_entry_usage.setVisibility(View.GONE);
                // For a decoction, the per-unit count is treatmentNum divided by zfNum. With
                // treatmentNum 14 and zfNum "2" this gives "共7剂 *2=14剂". Math.max(1, …) keeps a
                // null, "0" or non-numeric zfNum from dividing by zero, and integer division
                // truncates, so 7 over "2" prints 3.
                if ("汤剂".equals(mDatas.get(position).getHandleTypeCN())) {
                    tv_all.setText("共" + (mDatas.get(position).getTreatmentNum() / Math.max(1, parseZfNum(mDatas.get(position).getZfNum()))) + "剂" + " *" +
                            mDatas.get(position).getZfNum() +
                            "=" +
                            mDatas.get(position).getTreatmentNum() + "剂");
                    ll_tang.setVisibility(View.VISIBLE);
                    ll_other.setVisibility(View.GONE);
                } else if ("膏方".equals(mDatas.get(position).getHandleTypeCN())) {
                    ll_tang.setVisibility(View.GONE);
                    ll_other.setVisibility(View.VISIBLE);
                    // The paste form shows dose per serving, and its summary repeats treatmentNum
                    // on both sides without dividing by zfNum.
                    tv_num.setText(String.valueOf(mDatas.get(position).getDose()));

                    tv_all.setText("共" + mDatas.get(position).getTreatmentNum() + "天" + " *" +
                            mDatas.get(position).getZfNum() +
                            "=" +
                            mDatas.get(position).getTreatmentNum() + "天");
                    // The decoctMedicine codes "b" and "c" give the unit 包, and every other value,
                    // including null, gives 克.
                    if ("b".equals(mDatas.get(position).getDecoctMedicine()) ||
                            "c".equals(mDatas.get(position).getDecoctMedicine())) {
                        tv_type.setText("包");
                    } else {
                        tv_type.setText("克");
                    }
                } else if ("蜜丸".equals(mDatas.get(position).getHandleTypeCN()) ||
                        "水丸".equals(mDatas.get(position).getHandleTypeCN()) ||
                        "粉剂".equals(mDatas.get(position).getHandleTypeCN())) {
                    // Pills and powder use the unit 克 and the same zfNum division as decoctions,
                    // but count in days.
                    viewHolder.getView(R.id.ll_tang).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_other).setVisibility(View.VISIBLE);
                    tv_num.setText(String.valueOf(mDatas.get(position).getDose()));
                    tv_type.setText("克");
                    tv_all.setText("共" + (mDatas.get(position).getTreatmentNum() / Math.max(1, parseZfNum(mDatas.get(position).getZfNum()))) + "天" + " *" +
                            mDatas.get(position).getZfNum() +
                            "=" +
                            mDatas.get(position).getTreatmentNum() + "天");

                } else if ("胶囊".equals(mDatas.get(position).getHandleTypeCN())) {
                    // Capsules follow the pill layout, but the unit is 粒.
                    viewHolder.getView(R.id.ll_tang).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_other).setVisibility(View.VISIBLE);
                    tv_num.setText(String.valueOf(mDatas.get(position).getDose()));
                    tv_type.setText("粒");
                    tv_all.setText("共" + (mDatas.get(position).getTreatmentNum() / Math.max(1, parseZfNum(mDatas.get(position).getZfNum()))) + "天" + " *" +
                            mDatas.get(position).getZfNum() +
                            "=" +
                            mDatas.get(position).getTreatmentNum() + "天");
                } else {
                    // Any other preparation type clears only the summary text.
                    tv_all.setText("");
                }
            }

            // Only the liquid type with a number list prints one "处方编号i:" line per entry, each
            // ending in a newline. Liquid without a list adds the treatmentNum in 剂. A null
            // handleType and every other type show the single number alone.
            if (null != mDatas.get(position).getHandleType()) {
                if (mDatas.get(position).getHandleType().equals(MedicinalType.liquid)) {
                    if (null != mDatas.get(position).getPrescriptionNoList()) {
                        String order_nos = "";
                        for (int i = 0; i < mDatas.get(position).getPrescriptionNoList().size(); i++) {
                            order_nos = order_nos + "处方编号" + (i + 1) + ":" + mDatas.get(position).getPrescriptionNoList().get(i) + "\n";
                        }
                        setTextViewValue(viewHolder.getView(R.id.order_no),
                                order_nos);
                    } else {
                        setTextViewValue(viewHolder.getView(R.id.order_no),
                                "处方编号:" + mDatas.get(position).getPrescriptionNo() + "(" + mDatas.get(position)
                                        .getTreatmentNum() + "剂)");
                    }
                } else {
                    setTextViewValue(viewHolder.getView(R.id.order_no),
                            "处方编号:" + mDatas.get(position).getPrescriptionNo());
                }
            } else {
                setTextViewValue(viewHolder.getView(R.id.order_no),
                        "处方编号:" + mDatas.get(position).getPrescriptionNo());
            }

            tv_consult_entry_type.setText(mDatas.get(position).getHandleTypeCN());
            // treatmentPer fills two views, and dose fills the one between them.
            setTextViewValue(viewHolder.getView(R.id.et_medicine_everyday), mDatas.get(position).getTreatmentPer() + "");
            setTextViewValue(viewHolder.getView(R.id.tv_everyday_appointment), mDatas.get(position).getDose() + "");
            setTextViewValue(viewHolder.getView(R.id.et_medicine_everyday1), mDatas.get(position).getTreatmentPer() + "");
            // ev_environ is set only when zfNum is non-null. A treatmentPer of 0 is written as "0"
            // rather than divided. Otherwise it gets the integer quotient, so 14 over 3 shows "4".
            if (mDatas.get(position).getZfNum() != null) {
                if (mDatas.get(position).getTreatmentPer() == 0) {
                    setTextViewValue(viewHolder.getView(R.id.ev_environ), mDatas.get(position).getTreatmentPer() + "");
                } else {
                    String s = (mDatas.get(position).getTreatmentNum()
                            / mDatas.get(position).getTreatmentPer()) + "";

                    setTextViewValue(viewHolder.getView(R.id.ev_environ), s);
                }
            }

            tv_consult_entry_medication.setText(mDatas.get(position).getTake());
            // A diet of "无" is shown blank. A null diet makes equals throw, and the catch also
            // leaves the field blank.
            try {
                if (mDatas.get(position).getDiet().equals("无")) {
                    tv_consult_entry_taboo.setText("");
                } else {
                    tv_consult_entry_taboo.setText(mDatas.get(position).getDiet());
                }
            } catch (Exception e) {
                tv_consult_entry_taboo.setText("");
            }
            tv_consult_entry_marks.setText(mDatas.get(position).getTreatment());

            setTextViewValue(viewHolder.getView(R.id.tv_consult_entry_doctor_remark),
                    mDatas.get(position).getDoctorRemark());
        }

    }

    /**
     * Turns zfNum into an int, returning 0 for any text parseInt rejects, and Integer.parseInt
     * also rejects null with NumberFormatException. Callers therefore treat 0 as "no multiplier".
     */
    private static int parseZfNum(String zfNum) {
        try {
            return Integer.parseInt(zfNum);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}

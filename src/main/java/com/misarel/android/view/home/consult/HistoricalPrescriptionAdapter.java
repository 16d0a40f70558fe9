/*
 * Binds each historical prescription to one card: a name, a handle-type label, dosage fields whose
 * units and visibility depend on the MedicinalType, a processing-method line, an
 * estimated-duration figure and a nested list of its herbs. bindData looks up every view of the
 * row and stores four of them in fields. It then calls updateEstimate, which reads those fields to
 * show or hide the duration and plaster rows, so the lookups must come before that call. The herb
 * list is shown by PrescriptionAdapter2 for 中成药 and by PrescriptionMedicineAdapter otherwise,
 * which receives the mode string. The medicine catalogue loaded from preferences supplies herb
 * kinds for the plaster estimate.
 */
package com.misarel.android.view.home.consult;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.SpanUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionAdapter2;

import java.util.List;

/**
 * Each constructor sets a different optional input: mode comes only from the three-argument one,
 * and the medicine catalogue only from the two-argument one.
 */
public class HistoricalPrescriptionAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {
    private Context context;
    /**
     * Selects a display variant in bindData: "k" and "g" change the layout, and the value is
     * passed on to PrescriptionMedicineAdapter; null or any other value gives the default layout.
     */
    private String mode;

    public HistoricalPrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> mDatas, Context context, String mode) {
        super(mDatas);
        this.context = context;
        this.mode = mode;
    }

    /**
     * Reassigned on every bind and read by updateEstimate, so they refer to the row currently
     * being bound.
     */
    private TextView gaoFangText;
    private TextView estimateDay;

    /**
     * Leaves mode null, so rows use the default layout; parses the catalogue JSON stored under the
     * "medicine" preference key into medicines, which stays null when nothing is stored.
     */
    public HistoricalPrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> mDatas, Context context) {
        super(mDatas);

        this.context = context;
        String medicine = (String) PreferenceHelper.getPreference(context, "medicine", "");
        if (!TextUtils.isEmpty(medicine)) {
            medicines = JsonUtils.parseList(medicine, GetAllMedicineResponse.DataBean.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_historical_details_entry;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        // The cast requires the holder to be a CommonViewHolder.
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;

        TextView tvName = (TextView) commonViewHolder.getView(R.id.tv_consult_entry_name);
        TextView tvType = (TextView) commonViewHolder.getView(R.id.tv_consult_entry_type);
        TextView tvIsHandle = (TextView) commonViewHolder.getView(R.id.tv_consult_entry_isHandle);
        TextView tvNumAll = (TextView) commonViewHolder.getView(R.id.tv_consult_entry_numAll);
        TextView tvNumDay = (TextView) commonViewHolder.getView(R.id.tv_consult_entry_numDay);
        TextView tvNumSecond = (TextView) commonViewHolder.getView(R.id.tv_consult_entry_numSecond);
        TextView tvNumMl = (TextView) commonViewHolder.getView(R.id.tv_consult_entry_numMl);
        TextView tvMedication = (TextView) commonViewHolder.getView(R.id.tv_consult_entry_medication);
        TextView tvTaboo = (TextView) commonViewHolder.getView(R.id.tv_consult_entry_taboo);
        TextView gaoFangType = (TextView) commonViewHolder.getView(R.id.gaoFang_tv_type);
        TextView tvRemarks = (TextView) commonViewHolder.getView(R.id.tv_consult_entry_emarks);
        TextView tvHide = (TextView) commonViewHolder.getView(R.id.tv_consult_hide);
        // These four go into fields rather than locals because updateEstimate, called below,
        // writes to them.
        gaoFangText = (TextView) commonViewHolder.getView(R.id.gaoFang_et);
        estimateDay = (TextView) commonViewHolder.getView(R.id.estimate_day);
        estimateDayLayout = (LinearLayout) commonViewHolder.getView(R.id.estimate_day_ll);
        gaoFangLayout = (LinearLayout) commonViewHolder.getView(R.id.gaoFang_ll);

        TextView tvTitleIsHandle = (TextView) commonViewHolder.getView(R.id.isHandle);
        LinearLayout llHideShow = (LinearLayout) commonViewHolder.getView(R.id.ll_consult_hide_show);
        LinearLayout ll_liquid_show = (LinearLayout) commonViewHolder.getView(R.id.ll_liquid_show);
        LinearLayout ll_sum_day = (LinearLayout) commonViewHolder.getView(R.id.ll_sum_day);
        RecyclerView rvSelected = (RecyclerView) commonViewHolder.getView(R.id.rv_consult_entry);
        TextView tv_prescription_unit = (TextView) commonViewHolder.getView(R.id.tv_prescription_unit);
        TextView tv_everyday_title = (TextView) commonViewHolder.getView(R.id.tv_everyday_title);
        TextView tv_ci = (TextView) commonViewHolder.getView(R.id.tv_ci);
        TextView tv_consult_entry_numke = (TextView) commonViewHolder.getView(R.id.tv_consult_entry_numke);
        TextView tv_title_ci = (TextView) commonViewHolder.getView(R.id.tv_title_ci);
        TextView tv_ml = (TextView) commonViewHolder.getView(R.id.tv_ml);
        LinearLayout ll_entry_layout = (LinearLayout) commonViewHolder.getView(R.id.ll_entry_layout);
        LinearLayout ll_remark_layout = (LinearLayout) commonViewHolder.getView(R.id.ll_remark_layout);
        LinearLayout ll_layout_Dosage = (LinearLayout) commonViewHolder.getView(R.id.ll_layout_Dosage);
        TextView tv_show_kl = (TextView) commonViewHolder.getView(R.id.tv_show_kl);
        TextView tv_bhoney_hint = (TextView) commonViewHolder.getView(R.id.tv_bhoney_hint);
        TextView tv_unit_hint = (TextView) commonViewHolder.getView(R.id.tv_unit_hint);

        // Binding is skipped entirely when position is past the end of the list.
        if (mDatas.size() > position) {
            String prescriptionName = "处方";
            // A name equal to "处方" or empty is replaced by a numbered default, so position 0 shows
            // "处方1"; a null name throws on equals, and the catch gives the same numbered default.
            try {
                if (mDatas.get(position).getPrescriptionName().equals("处方") || mDatas.get(position).getPrescriptionName().equals("")) {
                    prescriptionName = "处方" + (position + 1);
                    tvName.setText(prescriptionName);
                } else {
                    prescriptionName = mDatas.get(position).getPrescriptionName();
                    tvName.setText(prescriptionName);
                }
            } catch (Exception e) {
                prescriptionName = "处方" + (position + 1);
                tvName.setText(prescriptionName);
            }

            // Runs before the dosage branches below and only touches the estimate and plaster
            // rows.
            updateEstimate(mDatas.get(position).getTimeShow(), mDatas.get(position).getHandleType(), position);
            tvType.setText(mDatas.get(position).getHandleTypeCN());
            // The "" prefix turns each number into a String; passing an int directly would select
            // setText's resource-id overload.
            tvNumAll.setText("" + mDatas.get(position).getTreatmentNum());
            tvNumDay.setText("" + mDatas.get(position).getEveryDayAgent());
            tvNumSecond.setText("" + mDatas.get(position).getTreatmentPer());
            tvMedication.setText(mDatas.get(position).getTake());

            // Three layouts: enriched and liquid use the per-dose ml layout in the else branch,
            // teabag uses a bag layout, and every other type uses the per-day layout with unit
            // text chosen below.
            if (MedicinalType.enriched != mDatas.get(position).getHandleType() && MedicinalType.liquid != mDatas.get(position).getHandleType()) {
                if (MedicinalType.teabag == mDatas.get(position).getHandleType()) {
                    // Teabags hide the per-day counts and ml fields, keeping only the total row,
                    // labelled with 包 and 配.
                    tv_bhoney_hint.setVisibility(View.GONE);
                    tv_ml.setVisibility(View.GONE);
                    tv_title_ci.setVisibility(View.GONE);
                    tvNumMl.setVisibility(View.GONE);
                    tv_prescription_unit.setText("包");
                    tv_ml.setText("ml");
                    tv_consult_entry_numke.setVisibility(View.GONE);
                    ll_liquid_show.setVisibility(View.GONE);
                    tvNumSecond.setVisibility(View.GONE);
                    ll_sum_day.setVisibility(View.VISIBLE);
                    tv_ml.setVisibility(View.GONE);

                    tv_everyday_title.setVisibility(View.GONE);
                    tv_ci.setVisibility(View.GONE);
                    tv_everyday_title.setText("每剂");
                    tv_unit_hint.setText("配");
                } else {
                    // Per-day layout shared by the remaining types; the chain below only changes
                    // which amount fields show and their unit text.
                    tv_prescription_unit.setText("天");
                    tv_everyday_title.setText("每天");
                    tv_ci.setVisibility(View.VISIBLE);
                    tv_bhoney_hint.setVisibility(View.GONE);
                    if (MedicinalType.plaster == mDatas.get(position).getHandleType()) {
                        tvNumMl.setVisibility(View.GONE);
                        tv_ml.setVisibility(View.GONE);
                        tv_consult_entry_numke.setVisibility(View.GONE);
                        tv_title_ci.setVisibility(View.GONE);
                        ll_sum_day.setVisibility(View.GONE);
                    } else if (MedicinalType.powder == mDatas.get(position).getHandleType()) {
                        tvNumMl.setVisibility(View.GONE);
                        tv_ml.setVisibility(View.VISIBLE);
                        tv_ml.setText("克");
                        tv_consult_entry_numke.setVisibility(View.VISIBLE);
                        tv_consult_entry_numke.setText("");
                        ll_sum_day.setVisibility(View.GONE);
                    } else if (MedicinalType.capsule == mDatas.get(position).getHandleType()) {
                        tvNumMl.setVisibility(View.GONE);
                        tv_ml.setVisibility(View.GONE);
                        tv_ml.setText("粒");
                        tv_ci.setVisibility(View.GONE);
                        tv_consult_entry_numke.setVisibility(View.GONE);
                        tv_consult_entry_numke.setText("");
                        ll_sum_day.setVisibility(View.GONE);
                    } else if (MedicinalType.waifu == mDatas.get(position).getHandleType()) {
                        tvNumMl.setVisibility(View.GONE);
                        tv_ml.setVisibility(View.GONE);
                        tv_ml.setText("粒");
                        tv_consult_entry_numke.setVisibility(View.GONE);
                        tv_consult_entry_numke.setText("");
                        ll_sum_day.setVisibility(View.GONE);
                        tv_everyday_title.setText("装");
                        tv_ci.setText("包");
                        // waifu reuses the per-time field to show the treatment count, overwriting
                        // the treatmentPer value set earlier in this bind.
                        tvNumSecond.setText(String.valueOf(mDatas.get(position).getTreatmentNum()));
                    } else {
                        ll_sum_day.setVisibility(View.GONE);
                        tvNumMl.setVisibility(View.GONE);
                        tv_ml.setVisibility(View.VISIBLE);
                        tv_ml.setText("克");
                        tv_consult_entry_numke.setVisibility(View.VISIBLE);
                        tv_consult_entry_numke.setText("");
                    }
                    // bhoney overrides the amount set by the chain above: the amount field shows
                    // everyDayAgent with unit 丸, and a hint shows the dose per pill.
                    if (MedicinalType.bhoney == mDatas.get(position).getHandleType()) {
                        tv_bhoney_hint.setVisibility(View.VISIBLE);
                        tv_consult_entry_numke.setText("" + mDatas.get(position).getEveryDayAgent());
                        tv_ml.setText("丸");
                        String hint = "丸剂规格" + mDatas.get(position).getDose() + "克/丸";
                        // The span runs from index 4 to length minus 3, skipping the
                        // four-character prefix and three-character suffix, so only the dose is
                        // coloured: dose 9 gives "丸剂规格9克/丸", where indexes 4 to 5 cover "9".
                        tv_bhoney_hint.setText(SpanUtils.getColorSpan(context, hint, 4, hint.length() - 3, R.color.shape_status_bg));
                    } else {
                        tv_title_ci.setVisibility(View.GONE);
                        tv_consult_entry_numke.setText("" + mDatas.get(position).getDose());
                    }
                    ll_liquid_show.setVisibility(View.GONE);
                }
            } else {
                // Liquid and enriched show the per-dose ml amount taken from dose, along with the
                // total-dose row.
                tv_bhoney_hint.setVisibility(View.GONE);
                tv_ml.setVisibility(View.VISIBLE);
                tv_title_ci.setVisibility(View.VISIBLE);
                tvNumMl.setVisibility(View.VISIBLE);
                tv_prescription_unit.setText("剂");
                tv_ml.setText("ml");
                tv_consult_entry_numke.setVisibility(View.GONE);
                ll_sum_day.setVisibility(View.VISIBLE);
                tv_everyday_title.setText("每剂");
                ll_liquid_show.setVisibility(View.VISIBLE);
                tv_unit_hint.setText("共");
                tvNumMl.setText("" + mDatas.get(position).getDose());
            }
            setTextViewValue(commonViewHolder.getView(R.id.tv_consult_entry_doctor_remark), mDatas.get(position).getDoctorRemark());
            try {
                // A diet of "无" shows nothing; a null diet throws on equals and is also shown as
                // empty.
                if (mDatas.get(position).getDiet().equals("无")) {
                    tvTaboo.setText("");
                } else {
                    tvTaboo.setText(mDatas.get(position).getDiet());
                }
            } catch (Exception e) {
                tvTaboo.setText("");
            }
            // Both are reset to visible on every bind because several branches below hide them,
            // and a reused row would otherwise stay hidden.
            tvTitleIsHandle.setVisibility(View.VISIBLE);
            tvIsHandle.setVisibility(View.VISIBLE);
            // 汤剂 and 浓缩汤剂 show 代煎 or 自煎 from decoctMedicine in the else branch; every other type
            // is handled by the chain below.
            if (!mDatas.get(position).getHandleTypeCN().equals("汤剂") && !mDatas.get(position).getHandleTypeCN().equals("浓缩汤剂")) {
                if (mDatas.get(position).getHandleTypeCN().equals("膏方")) {
                    tvTitleIsHandle.setText("膏方包装");
                    // For 膏方, decoctMedicine "a" shows the dose in 克; any other value, null
                    // included, shows one 包.
                    if ("a".equals(mDatas.get(position).getDecoctMedicine())) {
                        gaoFangText.setText("" + mDatas.get(position).getDose());
                        gaoFangType.setText("克");
                    } else {
                        gaoFangText.setText("1");
                        gaoFangType.setText("包");
                    }
                    tvIsHandle.setText(mDatas.get(position).getDecoctMedicineCN());
                } else if (MedicinalType.powder == mDatas.get(position).getHandleType() || MedicinalType.waifu == mDatas.get(position).getHandleType() || MedicinalType.teabag == mDatas.get(position).getHandleType()) {
                    tvTitleIsHandle.setText("加工方式：");
                    tvIsHandle.setText("药房加工");
                } else if (MedicinalType.honey == mDatas.get(position).getHandleType() || MedicinalType.wbolus == mDatas.get(position).getHandleType()
                        || MedicinalType.ebolus == mDatas.get(position).getHandleType() || MedicinalType.hbolus == mDatas.get(position).getHandleType()) {
                    tvTitleIsHandle.setText("加工方式");
                    // isAddSugar codes "a" to "e" map to five labels; null or any other code hides
                    // both the title and the value.
                    if (mDatas.get(position).getIsAddSugar() != null) {
                        if (mDatas.get(position).getIsAddSugar().equals("a")) {
                            tvIsHandle.setText("重浓缩");
                        } else if (mDatas.get(position).getIsAddSugar().equals("b")) {
                            tvIsHandle.setText("轻浓缩");
                        } else if (mDatas.get(position).getIsAddSugar().equals("c")) {
                            tvIsHandle.setText("常规");
                        } else if (mDatas.get(position).getIsAddSugar().equals("d")) {
                            tvIsHandle.setText("少辅料");
                        } else if (mDatas.get(position).getIsAddSugar().equals("e")) {
                            tvIsHandle.setText("多辅料");
                        } else {
                            tvIsHandle.setVisibility(View.GONE);
                            tvTitleIsHandle.setVisibility(View.GONE);
                        }
                    } else {
                        tvIsHandle.setVisibility(View.GONE);
                        tvTitleIsHandle.setVisibility(View.GONE);
                    }
                } else if (MedicinalType.capsule == mDatas.get(position).getHandleType()) {
                    tvTitleIsHandle.setText("加工方式");

                    if ("d".equals(mDatas.get(position).getDecoctMedicine())) {
                        tvIsHandle.setText("打粉胶囊");
                    } else {
                        tvIsHandle.setText("成品胶囊");
                    }
                } else {
                    // Only the value is hidden here; the title keeps the visible state set above.
                    tvIsHandle.setVisibility(View.GONE);
                }
            } else {
                tvTitleIsHandle.setText("加工方式");
                if ("y".equals(mDatas.get(position).getDecoctMedicine())) {
                    tvIsHandle.setText("代煎");
                } else if ("n".equals(mDatas.get(position).getDecoctMedicine())) {
                    tvIsHandle.setText("自煎");
                }
                tvTitleIsHandle.setVisibility(View.VISIBLE);
                tvIsHandle.setVisibility(View.VISIBLE);
            }
            tvRemarks.setText(mDatas.get(position).getTreatment());

            // 中成药 uses a single-column list with dividers; other types use a two-column grid, and
            // only when the herb list is non-null.
            if ("中成药".equals(mDatas.get(position).getHandleTypeCN())) {
                PrescriptionAdapter2 finishedMedicineAdapter = new PrescriptionAdapter2(mDatas.get(position).getList());
                rvSelected.setLayoutManager(new LinearLayoutManager(mContext));
                // RecyclerView keeps decorations across binds, so the divider is added only once
                // per reused list view.
                if (rvSelected.getItemDecorationCount() == 0) {
                    rvSelected.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                }
                rvSelected.setAdapter(finishedMedicineAdapter);
            } else if (mDatas.get(position).getList() != null) {
                PrescriptionMedicineAdapter adapterContent = new PrescriptionMedicineAdapter(mDatas.get(position).getList(), mode);
                rvSelected.setLayoutManager(new GridLayoutManager(mContext, 2));
                rvSelected.setAdapter(adapterContent);
            }
            // Mode "k" relabels the type and replaces the dosage block with the usage text; "g"
            // hides the dosage, ll_entry_layout, remark and processing sections; any other mode,
            // null included, only hides the usage text.
            if (!TextUtils.isEmpty(mode) && mode.equals("k")) {
                tvType.setText("免煎颗粒");
                ll_layout_Dosage.setVisibility(View.GONE);
                tv_show_kl.setVisibility(View.VISIBLE);
                tv_show_kl.setText(mDatas.get(position).getUsage());
            } else if (!TextUtils.isEmpty(mode) && mode.equals("g")) {
                ll_layout_Dosage.setVisibility(View.GONE);
                ll_entry_layout.setVisibility(View.GONE);
                ll_remark_layout.setVisibility(View.GONE);
                tvTitleIsHandle.setVisibility(View.GONE);
                tvIsHandle.setVisibility(View.GONE);
                tv_show_kl.setVisibility(View.GONE);
            } else {
                tv_show_kl.setVisibility(View.GONE);
            }
            // Applied last so it overrides the ml fields that the liquid or enriched branch made
            // visible, for 浓缩汤剂 only.
            if (mDatas.get(position).getHandleTypeCN().equals("浓缩汤剂")) {
                tv_title_ci.setVisibility(View.GONE);
                tvNumMl.setVisibility(View.GONE);
                tv_ml.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind and captures this row's views, toggling the
            // hidden section and the button text between 收起 and 查看.
            tvHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (llHideShow.getVisibility() == View.GONE) {
                        llHideShow.setVisibility(View.VISIBLE);
                        tvHide.setText("收起");
                    } else {
                        llHideShow.setVisibility(View.GONE);
                        tvHide.setText("查看");
                    }
                }
            });
        }
    }

    private LinearLayout estimateDayLayout;
    private LinearLayout gaoFangLayout;
    /**
     * Used only to copy each herb's kind in the plaster estimate; null unless the two-argument
     * constructor found stored JSON.
     */
    private List<GetAllMedicineResponse.DataBean> medicines;

    // Shows the estimated number of days the prescription lasts, depending on its handle type
    private void updateEstimate(String timeShow, MedicinalType handleType, int index) {
        // Returns before touching any view when there is no data or the prescription has no herb
        // list, leaving the estimate rows unchanged.
        if (mDatas == null || mDatas.size() <= 0) return;
        if (mDatas.get(index).getList() == null) return;
        // allNum sums herb amounts: 克 items count as they are, non-克 items with ids 238, 239, 1857
        // and 2527 count as medicineNum times 20, 25, 15 and 15, and other non-克 items add
        // nothing. Two 克 herbs of 10 plus two of id 239 give 10 + 10 + 50 = 70.
        float allNum = 0;
        // Assigned rather than added, so it holds the amount of the last item whose unit is 粒.
        double granuleNum = 0;
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean : mDatas.get(index).getList()) {
            if ("克".equals(bean.getUnit())) {

                allNum += bean.getMedicineNum();
            } else {
                if (bean.getId() == 238) {
                    allNum += (bean.getMedicineNum() * 20);

                } else if (bean.getId() == 239) {
                    allNum += (bean.getMedicineNum() * 25);

                } else if (bean.getId() == 1857) {
                    allNum += (bean.getMedicineNum() * 15);

                } else if (bean.getId() == 2527) {
                    allNum += (bean.getMedicineNum() * 15);

                }

            }

            if ("粒".equals(bean.getUnit())) {
                granuleNum = bean.getMedicineNum();
            }
        }
        // liquid and enriched hide both rows; every other branch sets both visibilities before
        // writing the estimate.
        if (MedicinalType.liquid.equals(handleType) || MedicinalType.enriched.equals(handleType)) {
            gaoFangLayout.setVisibility(View.GONE);
            estimateDayLayout.setVisibility(View.GONE);
        } else if (MedicinalType.capsule.equals(handleType)) {//胶囊
            // With decoctMedicine "e", the days are the 粒 count divided by dose times
            // treatmentPer: 60 with dose 2 and treatmentPer 3 gives 60 / 6 = 10. A zero product
            // shows 0.
            if ("e".equals(mDatas.get(index).getDecoctMedicine())) {
                gaoFangLayout.setVisibility(View.GONE);
                estimateDayLayout.setVisibility(View.VISIBLE);
                int perDay = mDatas.get(index).getDose() * mDatas.get(index).getTreatmentPer();
                int estimateDays = perDay == 0 ? 0 : (int) granuleNum / perDay;
                estimateDay.setText(estimateDays + "");
            } else {
                gaoFangLayout.setVisibility(View.GONE);
                estimateDayLayout.setVisibility(View.VISIBLE);
                int perDay = mDatas.get(index).getDose() * mDatas.get(index).getTreatmentPer();
                // Other capsules use a range from 1.4 to 1.8 times allNum, truncated before the
                // integer division: allNum 100, dose 2 and treatmentPer 3 give 140 / 6 = 23 and
                // 180 / 6 = 30, shown as "23~30"; equal ends show one number.
                int starEstimate = perDay == 0 ? 0 : (int) (allNum * 0.7 * 2) / perDay;
                int endEstimateDays = perDay == 0 ? 0 : (int) (allNum * 0.9 * 2) / perDay;
                if (starEstimate == endEstimateDays) {
                    estimateDay.setText(endEstimateDays + "");
                } else {
                    estimateDay.setText(starEstimate + "~" + endEstimateDays);
                }
            }
        } else if (MedicinalType.powder.equals(handleType)) {
            gaoFangLayout.setVisibility(View.GONE);
            estimateDayLayout.setVisibility(View.VISIBLE);
            int perDay = mDatas.get(index).getDose() * mDatas.get(index).getTreatmentPer();
            // Powder uses 0.7 and 0.9 of allNum: allNum 100 with perDay 9 gives 70 / 9 = 7 and 90
            // / 9 = 10, shown as "7~10".
            int starEstimate = perDay == 0 ? 0 : (int) (allNum * 0.7) / perDay;
            int endEstimateDays = perDay == 0 ? 0 : (int) (allNum * 0.9) / perDay;
            if (starEstimate == endEstimateDays) {
                estimateDay.setText(endEstimateDays + "");
            } else {
                estimateDay.setText(starEstimate + "~" + endEstimateDays);
            }
        } else if (MedicinalType.plaster.equals(handleType)) {
            try {
                gaoFangLayout.setVisibility(View.VISIBLE);
                estimateDayLayout.setVisibility(View.VISIBLE);
                float bran = 0;
                float other = 0;
                // Recomputes the herb totals into bran and other, first copying each herb's kind
                // from the catalogue entry with the same id; this changes the beans in the
                // adapter's list.
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean : mDatas.get(index).getList()) {
                    for (GetAllMedicineResponse.DataBean item : medicines) {
                        if (bean.getId() == item.getId())
                            bean.setKind(item.getKind());
                    }

                    if (bean.getId() == 238) {
                        bran += (bean.getMedicineNum() * 20);
                    } else if (bean.getId() == 239) {
                        bran += (bean.getMedicineNum() * 25);
                    } else if (bean.getId() == 1857) {
                        bran += (bean.getMedicineNum() * 15);
                    } else if (bean.getId() == 2527) {
                        bran += (bean.getMedicineNum() * 15);
                    } else {
                        // Herbs with no kind, or kind "0" or "5", count toward bran; all other
                        // kinds go to other.
                        if (bean.getKind() == null || bean.getKind().equals("0") || bean.getKind().equals("5")) {
                            bran += bean.getMedicineNum();
                        } else {
                            other += bean.getMedicineNum();
                        }
                    }
                }
                int greaten = 0;
                int less = 0;
                // With timeShow present, the range is bran times 0.15 to 0.3, plus other; without
                // it, the range is 90% to 110% of bran times 0.15 plus other. bran 75 and other 5
                // give 16 to 27 in the first case and 14 to 17 in the second.
                if (!TextUtils.isEmpty(timeShow)) {
                    less = (int) (bran * 0.15 + other);
                    greaten = (int) (bran * 0.3 + other);
                } else {
                    double total = bran * 0.15 + other;
                    less = (int) (total * 0.90);
                    greaten = (int) (total * 1.10);
                }
                // A zero dose shows 0 and returns before any division.
                if (mDatas.get(index).getDose() == 0) {
                    estimateDay.setText("0");
                    return;
                } else {
                    int dose = 0;
                    if (mDatas.get(index).getDecoctMedicine() != null) {
                        // decoctMedicine "b" or "c" fixes the divisor dose at 20; otherwise the
                        // prescription's dose is used. With dose 4 and treatmentPer 2, the ranges
                        // above give "2~3" and "1~2".
                        if (mDatas.get(index).getDecoctMedicine().equals("b") || mDatas.get(index).getDecoctMedicine().equals("c")) {
                            dose = 20;
                        } else {
                            dose = mDatas.get(index).getDose();
                        }
                    } else {
                        dose = mDatas.get(index).getDose();
                    }
                    int lessDay = less / (dose * mDatas.get(index).getTreatmentPer());
                    int greatenDay = greaten / (dose * mDatas.get(index).getTreatmentPer());
                    if (lessDay == greatenDay) {
                        estimateDay.setText(greatenDay + "");
                    } else {
                        estimateDay.setText(lessDay + "~" + greatenDay);
                    }
                }
            } catch (Exception ex) {

            }

        } else if (MedicinalType.honey.equals(handleType) || MedicinalType.wbolus.equals(handleType) || MedicinalType.ebolus.equals(handleType)
                || MedicinalType.hbolus.equals(handleType)) {
            // Honey and the three bolus types show treatmentNum as the day count, with no
            // calculation.
            gaoFangLayout.setVisibility(View.GONE);
            estimateDayLayout.setVisibility(View.VISIBLE);
            estimateDay.setText(mDatas.get(index).getTreatmentNum() + "");
        } else {
            // bhoney likewise shows treatmentNum; every remaining type hides both rows.
            if (MedicinalType.bhoney == mDatas.get(index).getHandleType()) {
                gaoFangLayout.setVisibility(View.GONE);
                estimateDayLayout.setVisibility(View.VISIBLE);
                estimateDay.setText(mDatas.get(index).getTreatmentNum() + "");
            } else {
                gaoFangLayout.setVisibility(View.GONE);
                estimateDayLayout.setVisibility(View.GONE);
            }
        }
    }
}

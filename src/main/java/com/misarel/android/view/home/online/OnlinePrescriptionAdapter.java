/*
 * Binds each prescription of an order into one RecyclerView row. It builds the title, picks units
 * and which quantity fields to show from the handle type, and fills in the processing text, an
 * estimated day count, and a nested medicine list whose adapter and layout depend on the order
 * mode and type. Every constructor reads a cached medicine catalog from preferences, which the
 * plaster estimate uses to fill in missing kinds. bindData stores four views of the row it is
 * binding in fields, then calls updateEstimate, which writes to those fields, so the estimate must
 * be computed inside that same bind. Taps on expand and save-template go to an optional
 * PrescriptionActionListener along with the row position.
 */
package com.misarel.android.view.home.online;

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
import com.misarel.android.adapter.MedicineListAdapter;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.SpanUtils;
import com.misarel.android.view.home.consult.ConsultMedicineAdapter;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionAdapter2;

import java.util.List;

/**
 * Row adapter for ClassicalOrderResponse prescriptions, using the base adapter's mDatas list and
 * CommonViewHolder lookups.
 */
public class OnlinePrescriptionAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {
    private Context context;
    /**
     * Order mode code: "b" switches the nested list to MedicineListAdapter, "i" and "l" change the
     * purchase label. It stays null unless the listener constructor is used.
     */
    private String orderMode;
    /**
     * Catalog parsed from the "medicine" preference JSON. It stays null when that preference is
     * empty, and then the plaster estimate falls into its catch and shows an empty day count.
     */
    private List<GetAllMedicineResponse.DataBean> medicineList;
    /**
     * Any non-null value hides the doctor-remark and plan rows; the exact value "no" also hides
     * the save-template button.
     */
    private String saveTemplateFlag;
    /**
     * These four views belong to the row most recently bound and are reassigned on every bindData,
     * so updateEstimate only sees the views of the position it was called for.
     */
    private TextView estimateDayText;
    private LinearLayout estimateDayLayout;
    private LinearLayout gaoFangLayout;
    private TextView gaoFangText;
    /**
     * Null for the first and third constructors, in which case the expand and save taps only
     * toggle or do nothing.
     */
    private PrescriptionActionListener listener;

    /**
     * Minimal constructor: orderMode, saveTemplateFlag and listener all stay null.
     */
    public OnlinePrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> data, Context context) {
        super(data);
        this.context = context;
        // The preference is stored as a JSON string, and the empty default skips parsing so
        // medicineList stays null.
        String medicine = (String) PreferenceHelper.getPreference(context, "medicine", "");
        if (!TextUtils.isEmpty(medicine)) {
            medicineList = JsonUtils.parseList(medicine, GetAllMedicineResponse.DataBean.class);
        }
    }

    /**
     * The only constructor that sets orderMode and a listener, so only rows built this way report
     * taps.
     */
    public OnlinePrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> data, String
            orderMode, Context context, PrescriptionActionListener listener) {
        super(data);
        this.orderMode = orderMode;
        this.context = context;
        this.listener = listener;
        String medicine = (String) PreferenceHelper.getPreference(context, "medicine", "");
        if (!TextUtils.isEmpty(medicine)) {
            medicineList = JsonUtils.parseList(medicine, GetAllMedicineResponse.DataBean.class);
        }
    }

    /**
     * isModifyPre becomes saveTemplateFlag, which decides the visibility of the remark, plan and
     * save-template rows.
     */
    public OnlinePrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> data, Context
            context, String isModifyPre) {
        super(data);
        this.context = context;
        String medicine = (String) PreferenceHelper.getPreference(context, "medicine", "");
        this.saveTemplateFlag = isModifyPre;
        if (!TextUtils.isEmpty(medicine)) {
            medicineList = JsonUtils.parseList(medicine, GetAllMedicineResponse.DataBean.class);
        }
    }
    @Override
    protected int getNoDataLayoutId() {
        return super.getNoDataLayoutId();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_pf_details_online;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        // Every view is looked up fresh because RecyclerView reuses holders, and each bind must
        // reset whatever a previous row changed.
        CommonViewHolder myHolder = (CommonViewHolder) holder;
        TextView medicineName = (TextView) myHolder.getView(R.id.tv_consult_entry_name);
        TextView medicineType = (TextView) myHolder.getView(R.id.tv_consult_entry_type);
        TextView prescriptionIsHandle = (TextView) myHolder.getView(R.id.tv_consult_entry_isHandle);
        TextView prescriptionNumAll = (TextView) myHolder.getView(R.id.tv_consult_entry_numAll);
        TextView prescriptionNumDay = (TextView) myHolder.getView(R.id.tv_consult_entry_numDay);
        TextView prescriptionNumSecond = (TextView) myHolder.getView(R.id.tv_consult_entry_numSecond);
        TextView tvEentryNumMl = (TextView) myHolder.getView(R.id.tv_consult_entry_numMl);
        TextView prescriptionMedication = (TextView) myHolder.getView(R.id.tv_consult_entry_medication);
        TextView prescriptionTaboo = (TextView) myHolder.getView(R.id.tv_consult_entry_taboo);
        TextView gaoFangType = (TextView) myHolder.getView(R.id.gaoFang_tv_type);
        TextView prescriptionEmarks = (TextView) myHolder.getView(R.id.tv_consult_entry_emarks);
        TextView hide = (TextView) myHolder.getView(R.id.tv_consult_hide);
        LinearLayout medicationLayout = (LinearLayout) myHolder.getView(R.id.ll_entry_medication);
        TextView unitType = (TextView) myHolder.getView(R.id.tv_unit_hint);
        // Assigned here so that updateEstimate, called later in this method, writes into this
        // row's estimate and plaster views.
        gaoFangText = (TextView) myHolder.getView(R.id.gaoFang_et);
        estimateDayText = (TextView) myHolder.getView(R.id.estimate_day);
        estimateDayLayout = (LinearLayout) myHolder.getView(R.id.estimate_day_ll);
        gaoFangLayout = (LinearLayout) myHolder.getView(R.id.gaoFang_ll);
        TextView isHandle = (TextView) myHolder.getView(R.id.isHandle);
        LinearLayout isShow = (LinearLayout) myHolder.getView(R.id.ll_consult_hide_show);
        LinearLayout llSoup = (LinearLayout) myHolder.getView(R.id.ll_liquid_show);
        LinearLayout llSumDay = (LinearLayout) myHolder.getView(R.id.ll_sum_day);
        LinearLayout llEveryDay = (LinearLayout) myHolder.getView(R.id.ll_layout_dosage);
        LinearLayout llTaboo = (LinearLayout) myHolder.getView(R.id.ll_layout_taboo);
        LinearLayout llEmarks = (LinearLayout) myHolder.getView(R.id.ll_layout_emarks);

        // Same id as isShow; lhide is hidden for order mode "b", and isShow is the section toggled
        // by the hide tap.
        LinearLayout lhide = (LinearLayout) myHolder.getView(R.id.ll_consult_hide_show);
        RecyclerView recyConsultMedicineInfo = (RecyclerView) myHolder.getView(R.id.rv_consult_entry);
        TextView tvMedicineType = (TextView) myHolder.getView(R.id.tv_prescription_unit);
        TextView tvEveryday = (TextView) myHolder.getView(R.id.tv_everyday_title);
        TextView tvEentryNumCi = (TextView) myHolder.getView(R.id.tv_consult_entry_numke);
        TextView tvTitleCi = (TextView) myHolder.getView(R.id.tv_title_ci);
        TextView tvNumMi = (TextView) myHolder.getView(R.id.tv_ml);
        TextView saveTemplate = (TextView) myHolder.getView(R.id.tv_save_template);
        TextView bhoneyHint = (TextView) myHolder.getView(R.id.tv_bhoney_hint);
        View viewLine = myHolder.getView(R.id.view_line);
        TextView tvCiHint = (TextView) myHolder.getView(R.id.tv_ci_hint);

        if (mDatas.size() > position) {
            try {
                // A name of "处方" or empty becomes "处方" plus the 1-based position; any other name
                // gets "  * zfNum" appended when zfNum parses to a positive number, for example
                // "Tang  * 3".
                if (mDatas.get(position).getPrescriptionName().equals("处方") || mDatas.get(position).getPrescriptionName().equals
                        ("")) {
                    if (mDatas.get(position).getZfNum() != null && Integer.parseInt(mDatas.get(position).getZfNum()) > 0) {
                        medicineName.setText("处方" + (position + 1));
                    } else {
                        medicineName.setText("处方" + (position + 1));
                    }
                } else {
                    if (mDatas.get(position).getZfNum() != null && Integer.parseInt(mDatas.get(position).getZfNum()) > 0) {
                        medicineName.setText(mDatas.get(position).getPrescriptionName() + "  * " + mDatas.get(position).getZfNum());
                    } else {
                        medicineName.setText(mDatas.get(position).getPrescriptionName());
                    }
                }
            } catch (Exception e) {
                // The 1–9 digit check comes before parseInt, so the parse cannot fail or overflow
                // int here. For example, at position 0 with zfNum "3" the title is "处方1  * 3",
                // while zfNum "x" gives "处方1".
                if (mDatas.get(position).getZfNum() != null && mDatas.get(position).getZfNum().matches("\\d{1,9}") && Integer.parseInt(mDatas.get(position).getZfNum()) > 0) {
                    medicineName.setText("处方" + (position + 1) + "  * " + mDatas.get(position).getZfNum());
                } else {
                    medicineName.setText("处方" + (position + 1));
                }
            }
            if (saveTemplateFlag != null) {
                myHolder.getView(R.id.ll_consult_entry_doctor_remark).setVisibility(View.GONE);
                myHolder.getView(R.id.ll__consult_entry_planHandle).setVisibility(View.GONE);
            } else {
                myHolder.getView(R.id.ll_consult_entry_doctor_remark).setVisibility(View.VISIBLE);
                myHolder.getView(R.id.ll__consult_entry_planHandle).setVisibility(View.VISIBLE);
            }
            // A dose of 0 hides the ml fields first. The type branches below run afterwards and
            // may show them again; liquid and granules always do.
            if (mDatas.get(position).getDose() == 0) {
                tvEentryNumMl.setVisibility(View.GONE);
                tvTitleCi.setVisibility(View.GONE);
                tvNumMi.setVisibility(View.GONE);
            } else {
                tvEentryNumMl.setVisibility(View.VISIBLE);
                tvTitleCi.setVisibility(View.VISIBLE);
                tvNumMi.setVisibility(View.VISIBLE);
            }
            // These four are reset to visible on every bind because the teabag and waifu branches
            // hide them, and a recycled row would otherwise keep them hidden.
            tvEveryday.setVisibility(View.VISIBLE);
            prescriptionNumSecond.setVisibility(View.VISIBLE);
            tvCiHint.setVisibility(View.VISIBLE);
            tvMedicineType.setVisibility(View.VISIBLE);
            // Liquid and granule rows count in 剂, show the dose as millilitres, and show the soup
            // and total-day sections.
            if (MedicinalType.liquid.equals(mDatas.get(position).getHandleType()) || MedicinalType.granules.equals(mDatas.get(position)
                    .getHandleType())) {
                tvNumMi.setVisibility(View.VISIBLE);
                tvTitleCi.setVisibility(View.VISIBLE);
                tvEentryNumMl.setVisibility(View.VISIBLE);
                tvMedicineType.setText("剂");
                tvNumMi.setText("ml");
                tvEentryNumCi.setVisibility(View.GONE);
                llSumDay.setVisibility(View.VISIBLE);
                tvEveryday.setText("每剂");
                llSoup.setVisibility(View.VISIBLE);
                tvEentryNumMl.setText(mDatas.get(position).getDose() + "");
            } else if (MedicinalType.enriched == mDatas.get(position).getHandleType() || MedicinalType.tgranules == mDatas.get(position)
                    .getHandleType()) {//浓缩
                tvTitleCi.setVisibility(View.GONE);
                tvEentryNumMl.setVisibility(View.GONE);
                tvMedicineType.setText("剂");
                tvNumMi.setVisibility(View.GONE);
                tvEentryNumCi.setVisibility(View.GONE);
                llSumDay.setVisibility(View.VISIBLE);
                tvEveryday.setText("每剂");
                llSoup.setVisibility(View.VISIBLE);
            } else if (MedicinalType.teabag == mDatas.get(position).getHandleType()) {
                tvTitleCi.setVisibility(View.GONE);
                tvEentryNumMl.setVisibility(View.GONE);
                tvMedicineType.setText("包");
                tvNumMi.setVisibility(View.GONE);
                tvEentryNumCi.setVisibility(View.GONE);
                llSumDay.setVisibility(View.VISIBLE);
                tvEveryday.setText("每剂");
                unitType.setText("配");
                tvEveryday.setVisibility(View.GONE);
                llSoup.setVisibility(View.GONE);
                prescriptionNumSecond.setVisibility(View.GONE);
                tvCiHint.setVisibility(View.GONE);
            } else {
                tvTitleCi.setVisibility(View.VISIBLE);
                tvMedicineType.setText("天");
                tvEveryday.setText("每天");
                if (MedicinalType.plaster.equals(mDatas.get(position).getHandleType())) {// 膏方
                    tvEentryNumMl.setVisibility(View.GONE);
                    tvNumMi.setVisibility(View.GONE);
                    tvEentryNumCi.setVisibility(View.GONE);
                    tvTitleCi.setVisibility(View.GONE);
                    llSumDay.setVisibility(View.GONE);
                } else if (MedicinalType.powder.equals(mDatas.get(position).getHandleType())) {//散剂
                    tvEentryNumMl.setVisibility(View.GONE);
                    tvNumMi.setVisibility(View.VISIBLE);
                    tvNumMi.setText("克");
                    tvEentryNumCi.setVisibility(View.VISIBLE);
                    llSumDay.setVisibility(View.GONE);
                } else if (MedicinalType.waifu.equals(mDatas.get(position).getHandleType())) {//外敷
                    tvTitleCi.setText("装");
                    tvEentryNumMl.setVisibility(View.VISIBLE);
                    tvEentryNumMl.setText(mDatas.get(position).getTreatmentNum() + "");
                    tvNumMi.setVisibility(View.VISIBLE);
                    tvNumMi.setText("包");
                    tvEentryNumCi.setVisibility(View.GONE);
                    llSumDay.setVisibility(View.GONE);
                    prescriptionNumSecond.setVisibility(View.GONE);
                    tvEveryday.setVisibility(View.GONE);
                    tvMedicineType.setVisibility(View.GONE);
                    tvCiHint.setVisibility(View.GONE);
                } else if (MedicinalType.capsule.equals(mDatas.get(position).getHandleType())) {
                    tvEentryNumMl.setVisibility(View.GONE);
                    tvNumMi.setVisibility(View.VISIBLE);
                    tvNumMi.setText("粒");
                    tvEentryNumCi.setVisibility(View.VISIBLE);
                    tvEentryNumCi.setText("");
                    llSumDay.setVisibility(View.GONE);
                } else {
                    llSumDay.setVisibility(View.GONE);
                    tvEentryNumMl.setVisibility(View.GONE);
                    tvNumMi.setVisibility(View.VISIBLE);
                    tvNumMi.setText("克");
                    tvEentryNumCi.setVisibility(View.VISIBLE);
                    tvEentryNumCi.setText("");
                }

                // Pill rows show everyDayAgent as the pill count. The hint passes the range 4 to
                // length minus 3, which skips the four-character prefix and the three-character
                // "克/丸" suffix, so it spans only the dose digits; for a dose of 6 the string has
                // length 8 and the range is 4..5, covering "6".
                if (MedicinalType.bhoney == mDatas.get(position).getHandleType()) {
                    tvEentryNumCi.setText(mDatas.get(position).getEveryDayAgent() + "");
                    tvNumMi.setText("丸");
                    String s = "丸剂规格" + mDatas.get(position).getDose() + "克/丸";
                    bhoneyHint.setText(SpanUtils.setColorSpan(context, s, 4, s.length() - 3, R.color.shape_status_bg));
                } else {
                    tvEentryNumCi.setText(mDatas.get(position).getDose() + "");
                }
                // The soup section is hidden for every day-based type.
                llSoup.setVisibility(View.GONE);
            }
        }

        // These four texts are filled for every row, whatever the type.
        medicineType.setText(mDatas.get(position).getHandleTypeCN());
        prescriptionNumAll.setText(mDatas.get(position).getTreatmentNum() + "");
        prescriptionNumDay.setText(mDatas.get(position).getEveryDayAgent() + "");
        prescriptionNumSecond.setText(mDatas.get(position).getTreatmentPer() + "");

        //液体类型处方，逐行显示每个处方编号
        if (MedicinalType.liquid.equals(mDatas.get(position).getHandleType())) {

            // With a number list, liquid rows show one numbered line per entry; ["A","B"] gives
            // "处方编号1:A\n处方编号2:B\n" and shows the extra hint. Without a list, the single number is
            // followed by treatmentNum in 剂.
            if (mDatas.get(position).getPrescriptionNoList() != null) {
                String showStr = "";
                for (int i = 0; i < mDatas.get(position).getPrescriptionNoList().size(); i++) {
                    String str = "处方编号" + (i + 1) + ":" + mDatas.get(position).getPrescriptionNoList().get(i) + "\n";
                    showStr += str;
                }
                setTextViewValue(myHolder.getView(R.id.order_no), showStr);
                myHolder.getView(R.id.tv_hint_order).setVisibility(View.VISIBLE);
            } else {
                setTextViewValue(myHolder.getView(R.id.order_no), "处方编号:   " + mDatas.get(position)
                        .getPrescriptionNo() + "(" + mDatas.get(position).getTreatmentNum() + "剂)");
                myHolder.getView(R.id.tv_hint_order).setVisibility(View.GONE);
            }
        } else {
            setTextViewValue(myHolder.getView(R.id.order_no), "处方编号:   " + mDatas.get(position).getPrescriptionNo());
            myHolder.getView(R.id.tv_hint_order).setVisibility(View.GONE);
        }
        // An empty or null take instruction shows "无".
        if (!TextUtils.isEmpty(mDatas.get(position).getTake())) {
            prescriptionMedication.setText(mDatas.get(position).getTake());
        } else {
            prescriptionMedication.setText("无");
        }
        // planHandle "" or "0" shows "常规", and any other value N shows "N天后配药", so "3" shows
        // "3天后配药".
        if (mDatas.get(position).getPlanHandle().equals("")) {
            setTextViewValue(myHolder.getView(R.id.tv_consult_entry_planHandle), "常规");
        } else if (mDatas.get(position).getPlanHandle().equals("0")) {
            setTextViewValue(myHolder.getView(R.id.tv_consult_entry_planHandle), "常规");
        } else {
            setTextViewValue(myHolder.getView(R.id.tv_consult_entry_planHandle), mDatas.get(position).getPlanHandle() +
                    "天后配药");
        }
        // Any failure while reading the diet text also falls back to "无".
        try {
            if (TextUtils.isEmpty(mDatas.get(position).getDiet())) {
                prescriptionTaboo.setText("无");
            } else {
                prescriptionTaboo.setText(mDatas.get(position).getDiet());
            }
        } catch (Exception e) {
            prescriptionTaboo.setText("无");
        }
        // Must run after the field assignments at the top of this method; it reads the list of the
        // same position and writes the estimate and plaster views.
        updateEstimate(mDatas.get(position).getTimeShow(), mDatas.get(position).getHandleType(), position);
        //判断代煎或自煎
        prescriptionIsHandle.setVisibility(View.VISIBLE);
        // For decoctable types, the code "y" maps to 代煎 and "n" to 自煎; any other code clears the
        // text but keeps it visible.
        if (MedicinalType.liquid == mDatas.get(position).getHandleType() || MedicinalType.tgranules == mDatas.get(position)
                .getHandleType() || MedicinalType.enriched == mDatas.get(position).getHandleType() || MedicinalType.granules == mDatas.get
                (position).getHandleType()) {
            bhoneyHint.setVisibility(View.GONE);
            //代煎
            if ("y".equals(mDatas.get(position).getDecoctMedicine())) {
                prescriptionIsHandle.setText("代煎");
            } else if ("n".equals(mDatas.get(position).getDecoctMedicine())) {
                prescriptionIsHandle.setText("自煎");
            } else {
                prescriptionIsHandle.setText("");
            }
            prescriptionIsHandle.setVisibility(View.VISIBLE);
        } else if (MedicinalType.plaster == mDatas.get(position).getHandleType()) {
            bhoneyHint.setVisibility(View.GONE);
            // For plaster, the codes "a" and "b" show the dose in 克; any other code shows 1 包. The
            // processing label comes straight from getDecoctMedicineCN.
            if ("a".equals(mDatas.get(position).getDecoctMedicine()) || "b".equals(mDatas.get(position).getDecoctMedicine())) {

                gaoFangText.setText(mDatas.get(position).getDose() + "");
                gaoFangType.setText("克");
            } else {
                gaoFangText.setText("1");
                gaoFangType.setText("包");
            }
            prescriptionIsHandle.setText(mDatas.get(position).getDecoctMedicineCN());
        } else if (MedicinalType.powder == mDatas.get(position).getHandleType() || MedicinalType.waifu == mDatas.get(position).getHandleType())
        { //处理方式：散剂、外敷
            bhoneyHint.setVisibility(View.GONE);
            prescriptionIsHandle.setText("药房加工");
        } else if (MedicinalType.teabag == mDatas.get(position).getHandleType()) {
            bhoneyHint.setVisibility(View.GONE);
            prescriptionIsHandle.setText("药房加工");
        } else if (MedicinalType.honey.equals(mDatas.get(position).getHandleType()) || MedicinalType.wbolus.equals(mDatas.get(position)
                .getHandleType())
                || MedicinalType.ebolus.equals(mDatas.get(position).getHandleType()) || MedicinalType.hbolus.equals(mDatas.get(position)
                .getHandleType())) {
            bhoneyHint.setVisibility(View.GONE);
            // The codes a through e map to five processing labels, and null or any other code
            // falls back to "常规".
            if (mDatas.get(position).getIsAddSugar() != null) {
                if (mDatas.get(position).getIsAddSugar().equals("a")) {
                    prescriptionIsHandle.setText("重浓缩");
                } else if (mDatas.get(position).getIsAddSugar().equals("b")) {
                    prescriptionIsHandle.setText("轻浓缩");
                } else if (mDatas.get(position).getIsAddSugar().equals("c")) {
                    prescriptionIsHandle.setText("常规");
                } else if (mDatas.get(position).getIsAddSugar().equals("d")) {
                    prescriptionIsHandle.setText("少辅料");
                } else if (mDatas.get(position).getIsAddSugar().equals("e")) {
                    prescriptionIsHandle.setText("多辅料");
                } else {
                    prescriptionIsHandle.setText("常规");
                }
            } else {
                prescriptionIsHandle.setText("常规");
            }
        } else if (MedicinalType.capsule == mDatas.get(position).getHandleType()) {
            bhoneyHint.setVisibility(View.GONE);
            // Capsules show 打粉胶囊 only for code "d", and 成品胶囊 for everything else.
            if ("d".equals(mDatas.get(position).getDecoctMedicine())) {
                prescriptionIsHandle.setText("打粉胶囊");
            } else {
                prescriptionIsHandle.setText("成品胶囊");
            }
        } else if (MedicinalType.bhoney == mDatas.get(position).getHandleType()) {
            bhoneyHint.setVisibility(View.VISIBLE);
        } else {
            // Any type not listed above hides the processing label entirely.
            bhoneyHint.setVisibility(View.GONE);
            prescriptionIsHandle.setVisibility(View.GONE);
        }
        setTextViewValue(myHolder.getView(R.id.tv_consult_entry_doctor_remark), mDatas.get(position).getDoctorRemark());
        if (!TextUtils.isEmpty(mDatas.get(position).getTreatment())) {
            prescriptionEmarks.setText(mDatas.get(position).getTreatment());
        } else {
            prescriptionEmarks.setText("无");
        }
        // The nested list has three setups: mode "b" uses a plain linear MedicineListAdapter;
        // non-"处方药" rows with a list use a two-column ConsultMedicineAdapter keyed by the handle
        // type; everything else uses PrescriptionAdapter2 with dividers.
        if ("b".equals(orderMode)) {
            saveTemplate.setVisibility(View.GONE);
            llEveryDay.setVisibility(View.GONE);
            lhide.setVisibility(View.GONE);
            MedicineListAdapter adapter = new MedicineListAdapter(mDatas.get(position).getList());
            LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(mContext);
            recyConsultMedicineInfo.setLayoutManager(linearLayoutManager);
            recyConsultMedicineInfo.setAdapter(adapter);
        } else if (!"处方药".equals(mDatas.get(position).getHandleTypeCN()) && mDatas.get(position).getList() != null) {
            ConsultMedicineAdapter adapter = new ConsultMedicineAdapter(mDatas.get(position).getList(), mDatas.get(position).getHandleType()
                    .toString());
            GridLayoutManager mgr = new GridLayoutManager(mContext, 2);
            recyConsultMedicineInfo.setLayoutManager(mgr);
            recyConsultMedicineInfo.setAdapter(adapter);
            // Only the exact flag "no" hides the save button; a null flag or any other value shows
            // it.
            if ("no".equals(saveTemplateFlag)) {
                saveTemplate.setVisibility(View.GONE);
            } else {
                saveTemplate.setVisibility(View.VISIBLE);
            }
        } else {
            saveTemplate.setVisibility(View.GONE);
            PrescriptionAdapter2 adapter1 = new PrescriptionAdapter2(mDatas.get(position).getList());
            LinearLayoutManager mgr1 = new LinearLayoutManager(mContext);
            recyConsultMedicineInfo.setLayoutManager(mgr1);
            // A recycled holder already carries the divider, and the count check stops a second
            // one from stacking on each rebind.
            if (recyConsultMedicineInfo.getItemDecorationCount() == 0) {
                recyConsultMedicineInfo.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            }
            recyConsultMedicineInfo.setAdapter(adapter1);
        }
        // These overrides run last, so they take precedence over the visibility and text set above
        // for the same views. Granule-free rows also force the toggle label to "收起".
        if ("免煎颗粒".equals(mDatas.get(position).getHandleTypeCN())) {
            myHolder.getView(R.id.ll_consult_entry_doctor_remark).setVisibility(View.GONE);
            myHolder.getView(R.id.ll__consult_entry_planHandle).setVisibility(View.GONE);
            prescriptionIsHandle.setVisibility(View.GONE);
            isHandle.setVisibility(View.GONE);
            tvTitleCi.setVisibility(View.GONE);
            tvEentryNumMl.setVisibility(View.GONE);
            tvNumMi.setVisibility(View.GONE);
            hide.setText("收起");

        } else if ("处方药".equals(mDatas.get(position).getHandleTypeCN())) {
            llEveryDay.setVisibility(View.GONE);
            medicationLayout.setVisibility(View.GONE);
            myHolder.getView(R.id.ll_consult_entry_doctor_remark).setVisibility(View.GONE);
            myHolder.getView(R.id.ll__consult_entry_planHandle).setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            isHandle.setVisibility(View.GONE);
            // In mode "i", a prescription-drug row hides its type and shows 外购药. Otherwise the
            // title is replaced by the partner name and the processing text is cleared.
            if ("i".equals(orderMode)) {
                medicineType.setVisibility(View.GONE);
                myHolder.getView(R.id.tv_medisice_type).setVisibility(View.GONE);
                prescriptionIsHandle.setVisibility(View.VISIBLE);
                prescriptionIsHandle.setText("外购药");
            } else {
                medicineType.setVisibility(View.VISIBLE);
                myHolder.getView(R.id.tv_medisice_type).setVisibility(View.VISIBLE);
                medicineName.setText(mDatas.get(position).getPartnerName());
                prescriptionIsHandle.setText("");
            }
        } else {
            // In mode "l", a non-prescription-drug row also shows 外购药 as its processing label.
            if ("l".equals(orderMode)) {
                viewLine.setVisibility(View.GONE);
                isHandle.setVisibility(View.GONE);
                prescriptionIsHandle.setVisibility(View.VISIBLE);
                prescriptionIsHandle.setText("外购药");
            }
        }
        // The listener captures position at bind time. Expanding a row whose status is "separate"
        // also reports its prescription number, but collapsing only hides the section.
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow.getVisibility() == View.GONE) {
                    isShow.setVisibility(View.VISIBLE);
                    hide.setText("收起");

                    if ("separate".equals(mDatas.get(position).getPrescriptionStatus())) {
                        if (listener != null) {
                            listener.onSeparate(mDatas.get(position).getPrescriptionNo(), position);
                        }
                    }
                } else {
                    isShow.setVisibility(View.GONE);
                    hide.setText("查看");
                }
            }
        });
        // Save taps forward the bound position; nothing happens without a listener.
        saveTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSaveTemplate(position);
                }
            }
        });
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 计算并显示预计服药天数
     */
    private void updateEstimate(String timeShow, MedicinalType handleType, int position) {

        // Without a medicine list it returns before touching the estimate or plaster views.
        if (mDatas.get(position).getList() == null) {
            return;
        }
        // amount1 holds weighted non-粒 quantities, and amount holds 粒 quantities. For example,
        // items {id 238, 2 克}, {id 5, 10 克} and {id 7, 30 粒} give amount1 = 2×20 + 10 = 50 and
        // amount = 30.
        float amount1 = 0.00f;
        double amount = 0.00;

        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean : mDatas.get(position).getList()) {
            // Items with a null unit add nothing to either total.
            if (bean.getUnit() != null) {

                // These four ids are checked before the unit, so their weighted quantity goes into
                // amount1 even when the unit is 粒.
                if (bean.getId() == 238) {
                    amount1 += bean.getMedicineNum() * 20;

                } else if (bean.getId() == 239) {
                    amount1 += bean.getMedicineNum() * 25;

                } else if (bean.getId() == 1857) {
                    amount1 += bean.getMedicineNum() * 15;

                } else if (bean.getId() == 2527) {
                    amount1 += bean.getMedicineNum() * 15;

                } else if (!bean.getUnit().equals("粒")) {
                    amount1 += bean.getMedicineNum();
                }

                // amount sums the quantities of the items whose unit is "粒".
                if (bean.getUnit().equals("粒")) {
                    amount += bean.getMedicineNum();
                }
            }
        }

        // Liquid and enriched types show no estimate and hide gaoFangLayout.
        if (MedicinalType.liquid.equals(handleType) || MedicinalType.enriched.equals(handleType)) {

            gaoFangLayout.setVisibility(View.GONE);
            estimateDayLayout.setVisibility(View.GONE);

        } else if (MedicinalType.capsule.equals(handleType)) {//胶囊

            // Capsule code "e" divides the 粒 total by the daily count, dose × treatmentPer. For
            // example, 300 粒 at dose 2 × 3 times gives 50 days. The cast applies to amount before
            // the integer division.
            if ("e".equals(mDatas.get(position).getDecoctMedicine())) {
                gaoFangLayout.setVisibility(View.GONE);
                estimateDayLayout.setVisibility(View.VISIBLE);
                int perDay = mDatas.get(position).getDose() * mDatas.get(position).getTreatmentPer();
                // A daily count of 0 yields 0 days instead of dividing by zero.
                int days = perDay == 0 ? 0 : (int) amount / perDay;
                estimateDayText.setText(days + "");
            } else {
                gaoFangLayout.setVisibility(View.GONE);

                estimateDayLayout.setVisibility(View.VISIBLE);
                //最多天数
                int perDay = mDatas.get(position).getDose() * mDatas.get(position).getTreatmentPer();
                // Other capsules scale amount1 by 0.9 and 0.7, then by 2, to get a range. With
                // amount1 100 and 6 per day this gives 180/6 = 30 and 140/6 = 23, shown as
                // "23~30"; a single number is shown when both ends are equal.
                int consumeMaxDays = perDay == 0 ? 0 : (int) (amount1 * 0.9 * 2.0) / perDay;
                //最少天数
                int consumeMinDays = perDay == 0 ? 0 : (int) (amount1 * 0.7 * 2.0) / perDay;
                if (consumeMinDays == consumeMaxDays) {
                    estimateDayText.setText(consumeMaxDays + "");
                } else {
                    estimateDayText.setText(consumeMinDays + "~" + consumeMaxDays);
                }
            }
        } else if (MedicinalType.powder.equals(handleType)) {//散剂
            gaoFangLayout.setVisibility(View.GONE);

            estimateDayLayout.setVisibility(View.VISIBLE);
            //最多天数
            int perDay = mDatas.get(position).getDose() * mDatas.get(position).getTreatmentPer();
            // Powder uses the same range without the factor 2: amount1 100 at 5 per day gives 90/5
            // = 18 and 70/5 = 14, shown as "14~18".
            int consumeMaxDays = perDay == 0 ? 0 : (int) (amount1 * 0.9) / perDay;
            //最少天数
            int consumeMinDays = perDay == 0 ? 0 : (int) (amount1 * 0.7) / perDay;
            if (consumeMinDays == consumeMaxDays) {
                estimateDayText.setText(consumeMaxDays + "");
            } else {
                estimateDayText.setText(consumeMinDays + "~" + consumeMaxDays);
            }
        } else if (MedicinalType.plaster.equals(handleType)) {// 膏方
            // Any exception inside this block, such as a null medicineList, ends with an empty
            // estimate text.
            try {
                 gaoFangLayout.setVisibility(View.VISIBLE);
                 estimateDayLayout.setVisibility(View.VISIBLE);
                float amount3 = 0.00f;
                float amount2 = 0.00f;
                // Each item's kind is first copied from the catalog entry with the same id. Kind
                // null, "0" or "5" then counts toward amount3, and any other kind toward amount2;
                // the four special ids keep their weights.
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean b : mDatas.get(position).getList()) {
                    // 从缓存的药材列表中补全种类
                    for (GetAllMedicineResponse.DataBean d : medicineList) {
                        if (b.getId() == d.getId()) {
                            b.setKind(d.getKind());
                        }
                    }
                    if (b.getId() == 238) {
                        amount3 += b.getMedicineNum() * 20;
                    } else if (b.getId() == 239) {
                        amount3 += b.getMedicineNum() * 25;
                    } else if (b.getId() == 1857) {
                        amount3 += b.getMedicineNum() * 15;
                    } else if (b.getId() == 2527) {
                        amount3 += b.getMedicineNum() * 15;
                    } else if (b.getKind() == null || b.getKind().equals("0") || b.getKind().equals("5")) {
                        amount3 += b.getMedicineNum();
                    } else {
                        amount2 += b.getMedicineNum();
                    }

                }

                // amount3 is weighted at 0.3 and 0.15 and amount2 is added whole, giving the two
                // ends of the range before dividing by dose size.
                int consumeMaxDays = (int) (amount3 * 0.3 + amount2);
                int consumeMinDays = (int) (amount3 * 0.15 + amount2);

                // A dose of 0 shows "0" and returns before any division by dose size.
                if (mDatas.get(position).getDose() == 0) {
                    estimateDayText.setText("0");
                    return;
                }
                // Codes "b" and "c" use a fixed dose size of 20; any other code, or null, uses the
                // record's dose.
                int doseSize;
                if (mDatas.get(position).getDecoctMedicine() != null) {
                    if (mDatas.get(position).getDecoctMedicine().equals("b") || mDatas.get(position).getDecoctMedicine().equals("c")) {
                        doseSize = 20;
                    } else {
                        doseSize = mDatas.get(position).getDose();
                    }
                } else {
                    doseSize = mDatas.get(position).getDose();
                }

                // Codes "a" and "c" display the record's timeShow text, and every other code
                // displays treatmentNum.
                if (mDatas.get(position).getDecoctMedicine().equals("a") || mDatas.get(position).getDecoctMedicine().equals("c")) {
                    consumeMinDays = consumeMinDays / (mDatas.get(position).getTreatmentPer() * doseSize);
                    consumeMaxDays = consumeMaxDays / (doseSize * mDatas.get(position).getTreatmentPer());
                    estimateDayText.setText(mDatas.get(position).getTimeShow());
                } else {

                    estimateDayText.setText(mDatas.get(position).getTreatmentNum()+"");
                }
            } catch (Exception e) {
                estimateDayText.setText("");
            }
        }else if(MedicinalType.honey.equals(handleType)||MedicinalType.wbolus.equals(handleType)||MedicinalType.ebolus.equals(handleType)||
                MedicinalType.hbolus.equals(handleType)) {
            gaoFangLayout.setVisibility(View.GONE);
            estimateDayLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mDatas.get(position).getTimeShow())) {
                estimateDayText.setText(mDatas.get(position).getTimeShow());
            } else {
                estimateDayText.setText(mDatas.get(position).getTreatmentNum() + "");
            }
        }else if(MedicinalType.bhoney==mDatas.get(position).getHandleType()){//丸剂
            gaoFangLayout.setVisibility(View.GONE);

            estimateDayLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mDatas.get(position).getTimeShow())) {
                estimateDayText.setText(mDatas.get(position).getTimeShow());
            } else {
                estimateDayText.setText(mDatas.get(position).getTreatmentNum() + "");
            }
        } else{
            // Every remaining type, granules included, hides both the estimate and plaster
            // sections.
            gaoFangLayout.setVisibility(View.GONE);
            estimateDayLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 处方操作回调接口
     */
    public interface PrescriptionActionListener {
        /**
         * Called from the save-template button with the row position captured at bind time.
         */
        void onSaveTemplate(int position);
        /**
         * Called when a row with status "separate" is expanded, passing that row's prescription
         * number and position.
         */
        void onSeparate(String prescriptionNo, int position);
    }
}

/*
 * Binds each prescription of an order into an editable card in a RecyclerView. Each card has a
 * title, usage wording that depends on the dosage form, a herb grid, treatment and dose fields,
 * remark and advice text, take-time and taboo pickers, and an estimate section with a sugar
 * slider. Settings passed through the setters (dosage form, process type, usage type, template id,
 * sugar percent) are read on every bind, so they take effect at the next rebind. User edits are
 * written back into the bound PrescriptionsBean and reported through PrescriptionListener. Each
 * EditText keeps its current TextWatcher in its tag, so a recycled view drops the old watcher
 * before its text is reset.
 */
package com.misarel.android.view.home.player.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.EstimateBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionItemAdapter;
import com.misarel.android.widget.GridDividerDecoration;
import com.misarel.android.widget.ServiceSelectDialog;
import com.misarel.android.widget.addressSelector.TabooSelectDialog;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row's values live in mDatas and are shown again on every bind. bindData both reads from the
 * bean and writes derived values into it (timeShow, spec, treatmentNum, isAddSugar,
 * everyDayAgent), so binding a row can change its data even when the user does nothing.
 */
public class PrescriptionAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {
    /**
     * A single take-time dialog is built on first use and then reused for every row; takeView and
     * takePos are reassigned each time it opens, so its callback writes to the row clicked last.
     */
    private ServiceSelectDialog takeDialog;
    private EditText takeView;
    private int takePos;
    private PrescriptionListener listener = null;
    private String templateId;
    /**
     * Selects the layout branch in bindData. When it is null, none of the dosage-form branches
     * run, the treatment-count field is not filled from the bean, and its watcher does not store
     * edits.
     */
    private MedicinalType medicinalType;
    /**
     * Compared only with the literal codes "a", "b" and "c" in the plaster branch, and passed
     * unchanged to the estimate and to onAmountClick.
     */
    private String processType;
    /**
     * When non-empty, the doctor-remark row and the liquid per-dose value are shown; when empty,
     * both rows are hidden.
     */
    private String usageType;
    private String treatmentMode;
    /**
     * These three guard flags are fields of the adapter, not of a row, so one flag is shared by
     * every row's watcher of that kind. Each is set before a watcher rewrites its own field and
     * cleared at the end.
     */
    private boolean isUpdatingDose = false; // 防止循环触发
    private boolean isUpdatingTreatmentPer = false; // 防止循环触发
    private boolean isUpdatingTreatmentNum = false; // 防止循环触发
    /**
     * Starts at 50, which matches the slider default of "c" at progress 50. Only honey and
     * water-pill estimates receive it; every other form passes 0. Any row's slider overwrites it.
     */
    private int sugarPercent = 50;
    private Activity activity;
    /**
     * Handed as-is to the taboo dialog that each row opens.
     */
    private List<TabooBean> tabooList;

    public void setSugarPercent(int sugarPercent) {
        this.sugarPercent = sugarPercent;
    }

    public void setMedicinalType(MedicinalType medicinalType) {
        this.medicinalType = medicinalType;
    }

    public void setListener(PrescriptionListener listener) {
        this.listener = listener;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setUsageType(String usageType) {
        this.usageType = usageType;
    }

    /** Treatment mode of the editor, e.g. "noTreatment" once a prescription is added. */
    public void setTreatmentMode(String treatmentMode) {
        this.treatmentMode = treatmentMode;
    }

    /**
     * The data list goes to the base adapter, which exposes it as mDatas; rows are edited in
     * place, so the caller's beans receive the changes.
     */
    public PrescriptionAdapter(Activity activity, List<ClassicalOrderResponse.DataBean.PrescriptionsBean> datas, List<TabooBean> tabooList) {
        super(datas);
        this.activity = activity;
        this.tabooList = tabooList;
    }

    /**
     * Each position argument is the adapter position captured when the row was bound, not re-read
     * when the event fires.
     */
    public interface PrescriptionListener {
        void onAdviceChanged(int position, String advice);

        void onSugarPercentChanged(int position, int sugarPercent);

        void onEditMedicineList();

        void onDoseClick(int position);

        void onAmountClick(int position, MedicinalType medicinalType, String processType);

        void onTreatmentChanged(int position, int treatment);

        void onDoctorRemarkChanged(int position, String remark);

        void onTemplateClick();

        void onDoseChanged(int position, MedicinalType medicinalType, int dose);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_prescription;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    /**
     * Runs in a fixed order: title, then form-specific labels and visibility, remark section,
     * pickers, herb grid, treatment field, dose field, then either the per-dose field or the
     * estimate and slider, and finally take, diet and advice. The estimate has to come after the
     * dose and treatment fields because it reads the values those steps may have just written into
     * the bean.
     */
    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerAdapter.CommonViewHolder myHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;
        TextView tvTitle = myHolder.getView(R.id.tv_tit_present);
        RecyclerView rcvMedicineInfoList = myHolder.getView(R.id.rcv_add_medicine_list);
        ImageView tvEditMedicineList = myHolder.getView(R.id.tv_edit_medicine_list);
        EditText etMedicineSum = myHolder.getView(R.id.et_medicine_sum);
        TextView etMedicineEveryday = myHolder.getView(R.id.et_medicine_everyday);

        EditText etMedicineMl = myHolder.getView(R.id.et_medicine_ml);
        EditText etUseMedicineTime = myHolder.getView(R.id.et_use_medicine_time);
        EditText etTabooSelect = myHolder.getView(R.id.et_taboo_select);
        EditText etMedicineAdvice = myHolder.getView(R.id.et_medicine_advice);
        EditText etMedicineDoctorRemark = myHolder.getView(R.id.et_medicine_doctor_remark);
        RadioButton rb_single = myHolder.getView(R.id.single);
        RadioButton rb_many = myHolder.getView(R.id.many);
        TextView tvPrescriptionTemplate = myHolder.getView(R.id.tv_prescription_template);
        LinearLayout llLayoutCi = myHolder.getView(R.id.ll_layout_ci);
        TextView tvCiMedicineMl = myHolder.getView(R.id.et_ci_medicine_ml);
        LinearLayout llLayoutDoctorRemark = myHolder.getView(R.id.ll_doctor_remark);

        LinearLayout llLayouteEstimate = myHolder.getView(R.id.estimate_ll);
        TextView tvTitleEstimate = myHolder.getView(R.id.estimate_type);
        TextView tvEstimateG = myHolder.getView(R.id.estimate_g);
        TextView tvEstimateHint = myHolder.getView(R.id.estimate_hint);
        TextView tv_usage_hint = myHolder.getView(R.id.tv_usage_hint);
        TextView tv_prescription_unit = myHolder.getView(R.id.tv_prescription_unit);
        TextView tv_everyday_title = myHolder.getView(R.id.tv_everyday_title);
        TextView tvAgent = myHolder.getView(R.id.tv_agent);
        TextView tvTitleCi = myHolder.getView(R.id.tv_title_ci);
        TextView tvEveryDay = myHolder.getView(R.id.tv_every_Day);
        TextView tvMl = myHolder.getView(R.id.tv_ml);
        EditText etMedicineKe = myHolder.getView(R.id.et_medicine_ke);
        LinearLayout custom_section_color_ll = myHolder.getView(R.id.custom_section_color_ll);
        IndicatorSeekBar custom_section_color = myHolder.getView(R.id.custom_section_color);
        // Title rules. An empty name shows the bare default label. The default label gets the
        // 1-based index, so position 0 shows it followed by 1. Any other name gets "  * " plus
        // zfNum when zfNum parses to more than 0, for example a name with zfNum "3" ends in "  *
        // 3". Otherwise the name is shown alone. A non-null zfNum must be numeric text, because it
        // goes through Integer.parseInt.
        if (!TextUtils.isEmpty(mDatas.get(position).getPrescriptionName())) {
            if (mDatas.get(position).getPrescriptionName().equals("处方") || mDatas.get(position).getPrescriptionName().equals("")) {
                if (mDatas.get(position).getZfNum() != null) {
                    if (Integer.parseInt(mDatas.get(position).getZfNum()) > 0) {
                        tvTitle.setText("处方" + (position + 1));
                    } else {
                        tvTitle.setText("处方" + (position + 1));
                    }
                } else {
                    tvTitle.setText("处方" + (position + 1));
                }

            } else {
                if (mDatas.get(position).getZfNum() != null) {
                    if (Integer.parseInt(mDatas.get(position).getZfNum()) > 0) {
                        tvTitle.setText(mDatas.get(position).getPrescriptionName() + "  * " + mDatas.get(position).getZfNum());
                    } else {
                        tvTitle.setText(mDatas.get(position).getPrescriptionName());
                    }
                } else {
                    tvTitle.setText(mDatas.get(position).getPrescriptionName());
                }
            }
        } else {
            tvTitle.setText("处方");
        }

        //根据剂型切换用法文案与预估区域的显示
        if (medicinalType != null) {
            // Liquid cards show the per-dose row instead of the estimate. everyDayAgent is forced
            // to 1 and timeShow is cleared, which changes the bean as a side effect of binding.
            if (MedicinalType.liquid == medicinalType) {
                llLayoutCi.setVisibility(View.VISIBLE);
                llLayouteEstimate.setVisibility(View.GONE);
                tvEveryDay.setVisibility(View.GONE);
                etMedicineMl.setVisibility(View.VISIBLE);
                etMedicineKe.setVisibility(View.GONE);
                etMedicineEveryday.setVisibility(View.VISIBLE);
                mDatas.get(position).setEveryDayAgent(1);
                mDatas.get(position).setTimeShow("");
                tv_usage_hint.setText("共");
                tv_prescription_unit.setText("剂");
                tv_everyday_title.setText("，每天");
                etMedicineEveryday.setFocusable(false);
                // The click listener is removed so that a recycled view which was bound as another
                // form does not keep an amount-picker click.
                etMedicineEveryday.setOnClickListener(null);
                tvAgent.setText("剂");
                tvTitleCi.setText("，每剂");
                tvMl.setText("次");
            } else {
                llLayoutCi.setVisibility(View.GONE);
                llLayouteEstimate.setVisibility(View.VISIBLE);
                tvEveryDay.setVisibility(View.VISIBLE);
                etMedicineMl.setVisibility(View.GONE);
                etMedicineKe.setVisibility(View.GONE);
                etMedicineEveryday.setVisibility(View.VISIBLE);

                // For plaster, the per-pack hint is shown only when processType is "c" or "b" and
                // hidden for any other non-empty code. With an empty processType its visibility is
                // left as the recycled view had it.
                if (MedicinalType.plaster == medicinalType) {
                    tvTitleEstimate.setText("预计出膏");
                    if (!TextUtils.isEmpty(processType)) {
                        if ("c".equals(processType) || "b".equals(processType)) {
                            tvEstimateHint.setVisibility(View.VISIBLE);
                            tvEstimateHint.setText("(每包约20克)");
                        } else {
                            tvEstimateHint.setVisibility(View.GONE);
                        }
                    }
                    tv_usage_hint.setText("每天");
                    tv_prescription_unit.setText("次");
                    tv_everyday_title.setText("，每次");
                    etMedicineEveryday.setFocusable(false);
                    tvAgent.setText("包");
                    tvTitleCi.setText("，约用");
                    tvMl.setText("天");
                    // For process "a", the gram field replaces the per-time field. It cannot be
                    // focused, so its value is only changed through the listener's amount picker.
                    if ("a".equals(processType)) {
                        tv_everyday_title.setText("，每次");
                        etMedicineKe.setVisibility(View.VISIBLE);
                        etMedicineEveryday.setVisibility(View.GONE);
                        etMedicineKe.setFocusable(false);
                        etMedicineKe.setFocusableInTouchMode(false);
                        tvAgent.setText("克");
                        etMedicineKe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onAmountClick(position, medicinalType, processType);
                            }
                        });
                    } else {
                        // The click is cleared for the other plaster codes because a recycled view
                        // may still hold the picker click set for "a".
                        etMedicineKe.setOnClickListener(null);
                    }
                } else if (MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                    tvTitleEstimate.setText("预计出丸");

                    tv_usage_hint.setText("每天");
                    tv_prescription_unit.setText("次");
                    tv_everyday_title.setText("，每次");
                    tvEstimateHint.setVisibility(View.VISIBLE);
                    tvEstimateHint.setText("(约为药材总量的80%)");
                    tv_everyday_title.setText("，每次");
                    etMedicineKe.setVisibility(View.VISIBLE);
                    etMedicineEveryday.setVisibility(View.GONE);
                    etMedicineKe.setFocusable(false);
                    etMedicineKe.setFocusableInTouchMode(false);
                    tvAgent.setText("克");
                    tvTitleCi.setText("，约用");
                    tvMl.setText("天");
                    etMedicineKe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAmountClick(position, medicinalType, processType);
                        }
                    });
                } else if (MedicinalType.powder == medicinalType) {
                    tv_usage_hint.setText("每天");
                    tv_prescription_unit.setText("次");
                    tv_everyday_title.setText("，每次");
                    etMedicineKe.setVisibility(View.VISIBLE);
                    etMedicineEveryday.setVisibility(View.GONE);
                    etMedicineKe.setFocusable(true);
                    etMedicineKe.setFocusableInTouchMode(true);
                    etMedicineKe.setEnabled(true);
                    tvAgent.setText("克");
                    tvTitleCi.setText("，约用");
                    tvMl.setText("天");
                    tvTitleEstimate.setText("预计出粉");
                    tvEstimateHint.setVisibility(View.VISIBLE);
                    tvEstimateHint.setText("(约为药材总量的70%-90%)");
                } else if (MedicinalType.capsule == medicinalType) {
                    tvTitleEstimate.setText("预计出胶囊");
                    tv_usage_hint.setText("每天");
                    tv_prescription_unit.setText("次");
                    tv_everyday_title.setText("，每次");
                    etMedicineKe.setVisibility(View.VISIBLE);
                    etMedicineEveryday.setVisibility(View.GONE);
                    etMedicineKe.setFocusable(true);
                    etMedicineKe.setFocusableInTouchMode(true);
                    etMedicineKe.setEnabled(true);
                    tvAgent.setText("粒");
                    tvTitleCi.setText("，约用");
                    tvMl.setText("天");
                    tvEstimateHint.setVisibility(View.VISIBLE);
                    tvEstimateHint.setText("(胶囊约重0.5克/粒)");
                } else if (MedicinalType.enriched == medicinalType) {
                    llLayouteEstimate.setVisibility(View.GONE);
                    tvEveryDay.setVisibility(View.GONE);
                    etMedicineMl.setVisibility(View.VISIBLE);
                    mDatas.get(position).setTimeShow("");
                    tv_usage_hint.setText("共");
                    tv_prescription_unit.setText("剂");
                    tv_everyday_title.setText("，每天");
                    etMedicineEveryday.setFocusable(false);
                    etMedicineEveryday.setOnClickListener(null);
                    tvAgent.setText("剂");
                    tvTitleCi.setText("，每剂");
                    tvMl.setText("次");
                }
            }
        }
        if (!TextUtils.isEmpty(usageType)) {
            if (MedicinalType.liquid == medicinalType) {
                // A dose of 0 displays 200 only as text; the bean's dose stays 0 until the dose
                // picker changes it.
                if (mDatas.get(position).getDose() == 0) {
                    tvCiMedicineMl.setText("200");
                } else {
                    tvCiMedicineMl.setText(String.valueOf(mDatas.get(position).getDose()));
                }
            }
            llLayoutDoctorRemark.setVisibility(View.VISIBLE);
            // Taps routed to onFastClick are ignored, so only single taps open the dose picker.
            tvCiMedicineMl.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick() {
                    listener.onDoseClick(position);
                }

                @Override
                protected void onFastClick() {

                }
            });
            // The old watcher is removed before setText. Otherwise restoring this row's remark
            // would fire the previous row's watcher and report text under the wrong position.
            if (etMedicineDoctorRemark.getTag() instanceof TextWatcher) {
                etMedicineDoctorRemark.removeTextChangedListener((TextWatcher) etMedicineDoctorRemark.getTag());
            }
            if (!TextUtils.isEmpty(mDatas.get(position).getDoctorRemark())) {
                etMedicineDoctorRemark.setText(mDatas.get(position).getDoctorRemark());
            } else {
                etMedicineDoctorRemark.setText("");
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String doctorRemark = s.toString();
                    // The cursor position is read before the listener runs and put back
                    // afterwards, so a callback that changes the field does not move the caret.
                    int pos = etMedicineDoctorRemark.getSelectionStart();
                    try {
                        listener.onDoctorRemarkChanged(position, doctorRemark);
                        etMedicineDoctorRemark.setSelection(pos);
                    } catch (Exception e) {
                        etMedicineDoctorRemark.setText("");
                    }
                }
            };
            etMedicineDoctorRemark.addTextChangedListener(watcher);
            etMedicineDoctorRemark.setTag(watcher);
        } else {
            // Without a usage type, both the per-dose row and the remark row are hidden, even if
            // the liquid branch made the per-dose row visible above.
            llLayoutCi.setVisibility(View.GONE);
            llLayoutDoctorRemark.setVisibility(View.GONE);
        }
        // Opens the shared take-time dialog. Its selection goes into the field and into this row's
        // take value.
        etUseMedicineTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakeDialog(etUseMedicineTime, position);
            }
        });
        // A new taboo dialog is created on every tap. The chosen text goes into the field and into
        // the bean's diet, without any listener call.
        etTabooSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabooSelectDialog dialog = new TabooSelectDialog(activity, "请选择服药期间禁忌",
                        tabooList, taboo -> {
                    etTabooSelect.setText(taboo);
                    mDatas.get(position).setDiet(taboo);
                });
                dialog.show();
            }
        });
        // Once a template id is set, the template link is hidden on every row.
        if (!TextUtils.isEmpty(templateId)) {
            tvPrescriptionTemplate.setVisibility(View.GONE);
        } else {
            tvPrescriptionTemplate.setVisibility(View.VISIBLE);
        }
        tvPrescriptionTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTemplateClick();
                }
            }
        });

        // A new herb adapter is attached on every bind. The divider is added only when none
        // exists, because a recycled RecyclerView keeps its decorations and would otherwise stack
        // a divider on each rebind.
        rcvMedicineInfoList.setLayoutManager(new GridLayoutManager(mContext, 2));
        rcvMedicineInfoList.setNestedScrollingEnabled(false);
        rcvMedicineInfoList.setAdapter(new PrescriptionItemAdapter(mContext, mDatas.get(position).getList(), ""));
        if (rcvMedicineInfoList.getItemDecorationCount() == 0) {
            rcvMedicineInfoList.addItemDecoration(new GridDividerDecoration(mContext));
        }
        rcvMedicineInfoList.setItemAnimator(new DefaultItemAnimator());
        tvEditMedicineList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditMedicineList();
                }
            }
        });
        // etMedicineSum holds treatmentNum for liquid and enriched, and treatmentPer for every
        // other form. The same watcher writes to whichever one applies.
        if (etMedicineSum.getTag() instanceof TextWatcher) {
            etMedicineSum.removeTextChangedListener((TextWatcher) etMedicineSum.getTag());
        }
        if (medicinalType != null) {
            if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                if (mDatas.get(position).getTreatmentNum() != 0) {
                    etMedicineSum.setText("" + mDatas.get(position).getTreatmentNum());
                    etMedicineSum.setSelection(etMedicineSum.getText().toString().trim().length());
                } else {
                    etMedicineSum.setText("");
                }
            } else {
                if (mDatas.get(position).getTreatmentPer() > 0) {
                    etMedicineSum.setText(String.valueOf(mDatas.get(position).getTreatmentPer()));
                    etMedicineSum.setSelection(etMedicineSum.getText().toString().trim().length());
                } else {
                    etMedicineSum.setText("");
                }
            }
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Flow: a re-entrant call returns at once. "0" is cleared, which re-enters with
                // empty text and stores 0. Non-empty text is written back trimmed and stored.
                // Empty text stores 0. Each path reports through onTreatmentChanged.
                String treatmentNum = s.toString().trim();
                try {
                    if (isUpdatingTreatmentNum) return;
                    // A lone zero is not kept. For example, typing "0" calls setText(""), which
                    // fires this watcher again with "", takes the empty branch, stores 0 and
                    // reports 0.
                    if ("0".equals(treatmentNum)) {
                        etMedicineSum.setText("");
                        return;
                    }
                    if (!TextUtils.isEmpty(treatmentNum)) {
                        isUpdatingTreatmentNum = true;
                        if (medicinalType != null) {
                            // The trimmed text is written back, so " 7" becomes "7". The guard
                            // flag set just before stops this setText from running the watcher a
                            // second time.
                            etMedicineSum.setText(treatmentNum);
                            if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                mDatas.get(position).setTreatmentNum(Integer.parseInt(treatmentNum));
                            } else {
                                mDatas.get(position).setTreatmentPer(Integer.parseInt(treatmentNum));
                            }
                        }

                        etMedicineSum.setSelection(treatmentNum.length());
                        // The value reported is the same parsed integer that was stored, so the
                        // bean and the listener stay in step.
                        listener.onTreatmentChanged(position, Integer.parseInt(treatmentNum));
                    } else {
                        isUpdatingTreatmentNum = true;
                        etMedicineSum.setText("");
                        if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                            mDatas.get(position).setTreatmentNum(0);
                        } else {
                            mDatas.get(position).setTreatmentPer(0);
                        }
                        listener.onTreatmentChanged(position, 0);
                    }
                } catch (Exception e) {
                    etMedicineSum.setText("");
                    listener.onTreatmentChanged(position, 0);
                    isUpdatingTreatmentNum = true;
                }
                // Always cleared at the end, including after the catch, so the next real edit is
                // handled.
                isUpdatingTreatmentNum = false;
            }
        };
        etMedicineSum.addTextChangedListener(watcher);
        etMedicineSum.setTag(watcher);

        // Forms measured in doses per day always show 1 per day in this field.
        if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType || MedicinalType.granules == medicinalType) {
            etMedicineEveryday.setText("1");
        } else {
            //移除之前的TextWatcher
            if (etMedicineKe.getTag() instanceof TextWatcher) {
                etMedicineKe.removeTextChangedListener((TextWatcher) etMedicineKe.getTag());
            }
            // Powder and capsule get an editable dose field with its own watcher. Every other
            // non-dose form only shows the stored dose.
            if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType) {
                //移除之前的TextWatcher
                if (etMedicineKe.getTag() instanceof TextWatcher) {
                    etMedicineKe.removeTextChangedListener((TextWatcher) etMedicineKe.getTag());
                }
                // A dose of 0 or less shows as empty rather than "0", which matches the watcher
                // treating "0" as empty.
                if (mDatas.get(position).getDose() > 0) {
                    etMedicineKe.setText(String.valueOf(mDatas.get(position).getDose()));
                    etMedicineKe.setSelection(etMedicineKe.getText().toString().length());
                } else {
                    etMedicineKe.setText("");
                }
                TextWatcher watcher2 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Same pattern as the treatment watcher. Non-empty text stores the dose
                        // and reports onDoseChanged with this row's form. Empty text stores and
                        // reports 0. "0" is cleared and comes back here as empty.
                        String dose = s.toString().trim();
                        try {
                            if (isUpdatingDose) return;
                            if ("0".equals(dose)) {
                                etMedicineKe.setText("");
                                return;
                            }
                            if (!TextUtils.isEmpty(dose)) {
                                isUpdatingDose = true;
                                mDatas.get(position).setDose(Integer.parseInt(dose));
                                listener.onDoseChanged(position, medicinalType, Integer.parseInt(dose));
                                etMedicineKe.setSelection(dose.length());
                            } else {
                                isUpdatingDose = true;
                                etMedicineKe.setText("");
                                mDatas.get(position).setDose(0);
                                listener.onDoseChanged(position, medicinalType, 0);
                                etMedicineKe.setSelection(dose.length());
                            }
                        } catch (Exception e) {
                            isUpdatingDose = true;
                            etMedicineKe.setText("");
                            mDatas.get(position).setDose(0);
                            listener.onDoseChanged(position, medicinalType, 0);
                        }
                        isUpdatingDose = false;
                    }
                };
                etMedicineKe.addTextChangedListener(watcher2);
                etMedicineKe.setTag(watcher2);
            } else {
                // For click-only forms the field just shows the stored dose; new values arrive
                // through onAmountClick and a rebind.
                if (mDatas.get(position).getDose() > 0) {
                    etMedicineKe.setText(String.valueOf(mDatas.get(position).getDose()));
                    etMedicineKe.setSelection(etMedicineKe.getText().toString().length());
                } else {
                    etMedicineKe.setText("");
                }
            }
        }
        EstimateBean bean;
        if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType || MedicinalType.granules == medicinalType) {
            // These forms have no spec and no sugar slider, so both are cleared. Their second
            // number is the per-dose amount held in treatmentPer.
            mDatas.get(position).setSpec("");
            custom_section_color_ll.setVisibility(View.GONE);
            //移除之前的TextWatcher
            if (etMedicineMl.getTag() instanceof TextWatcher) {
                etMedicineMl.removeTextChangedListener((TextWatcher) etMedicineMl.getTag());
            }

            if (mDatas.get(position).getTreatmentPer() != 0) {
                etMedicineMl.setText("" + mDatas.get(position).getTreatmentPer());
            } else {
                etMedicineMl.setText("");
            }
            // Stores the per-dose amount in treatmentPer and does not call the listener. "0",
            // empty text and parse failures all store 0.
            TextWatcher watcher1 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String ml = s.toString().trim();
                    try {
                        if (isUpdatingTreatmentPer) return;
                        if ("0".equals(ml)) {
                            etMedicineMl.setText("");
                            return;
                        }
                        if (!TextUtils.isEmpty(ml)) {
                            isUpdatingTreatmentPer = true;
                            etMedicineMl.setText(ml);
                            mDatas.get(position).setTreatmentPer(Integer.parseInt(ml));
                            etMedicineMl.setSelection(ml.length());
                        } else {
                            isUpdatingTreatmentPer = true;
                            etMedicineMl.setText("");
                            mDatas.get(position).setTreatmentPer(0);
                        }
                    } catch (Exception e) {
                        isUpdatingTreatmentPer = true;
                        etMedicineMl.setText("");
                        mDatas.get(position).setTreatmentPer(0);
                    }
                    isUpdatingTreatmentPer = false;
                }
            };
            etMedicineMl.addTextChangedListener(watcher1);
            etMedicineMl.setTag(watcher1);
        } else {
            // The estimate is computed fresh from the bean on every bind, so it reflects the
            // latest dose and treatment values written above.
            if (MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                // The estimate uses this prescription's herbs, dose, per-time amount, times per
                // day and timeShow. Honey and water pills also
                // pass sugarPercent, while other types pass 0.
                bean = MedicineUtils.estimateUsage(mDatas.get(position).getList(), medicinalType, processType, mDatas.get(position).getDose(), mDatas.get(position).getTreatmentPer(), mDatas.get(position).getEveryDayAgent(), sugarPercent, mDatas.get(position).getTimeShow());
            } else {
                bean = MedicineUtils.estimateUsage(mDatas.get(position).getList(), medicinalType, processType, mDatas.get(position).getDose(), mDatas.get(position).getTreatmentPer(), mDatas.get(position).getEveryDayAgent(), 0, mDatas.get(position).getTimeShow());
            }
            // Each estimate field is copied into the bean, and a missing value is stored as empty
            // or 0 rather than left stale. A null estimate only resets the displayed text.
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getNumG())) {
                    tvEstimateG.setText(bean.getNumG());
                } else {
                    tvEstimateG.setText("0克~0克");
                }
                // numDay is stored as timeShow, and timeShow is passed back into the next estimate
                // for this row.
                if (!TextUtils.isEmpty(bean.getNumDay())) {
                    tvEveryDay.setText(bean.getNumDay());
                    mDatas.get(position).setTimeShow(bean.getNumDay());
                } else {
                    mDatas.get(position).setTimeShow("");
                    tvEveryDay.setText("");
                }
                if (!TextUtils.isEmpty(bean.getSpec())) {
                    mDatas.get(position).setSpec(bean.getSpec());
                } else {
                    mDatas.get(position).setSpec("");
                }
                // The estimate's minimum day count becomes the row's treatmentNum, or 0 when there
                // is none.
                if (bean.getMinDay() != 0) {
                    mDatas.get(position).setTreatmentNum(bean.getMinDay());
                } else {
                    mDatas.get(position).setTreatmentNum(0);
                }
                // The slider is shown only when the estimate supplies tick labels.
                if (bean.getTickTextsArr() != null && bean.getTickTextsArr().length > 0) {
                    custom_section_color_ll.setVisibility(View.VISIBLE);
                    custom_section_color.customTickTexts(bean.getTickTextsArr());
                    // isAddSugar letters map to slider progress in steps of 25: "a" is 0, "b" is
                    // 25, "c" is 50, "d" is 75, "e" is 100, for example "d" sets progress 75. Each
                    // letter also has its own hint. Any other letter is stored but leaves progress
                    // and hint as they were.
                    if (!TextUtils.isEmpty(bean.getIsAddSugar())) {
                        mDatas.get(position).setIsAddSugar(bean.getIsAddSugar());
                        if ("a".equals(bean.getIsAddSugar())) {
                            custom_section_color.setProgress(0);
                            tvEstimateHint.setText("(约为药材总量的40%)");
                        } else if ("b".equals(bean.getIsAddSugar())) {
                            custom_section_color.setProgress(25);
                            tvEstimateHint.setText("(约为药材总量的60%)");
                        } else if ("c".equals(bean.getIsAddSugar())) {
                            custom_section_color.setProgress(50);
                            tvEstimateHint.setText("(约为药材总量的80%)");
                        } else if ("d".equals(bean.getIsAddSugar())) {
                            custom_section_color.setProgress(75);
                            tvEstimateHint.setText("(约为药材总量的100%)");
                        } else if ("e".equals(bean.getIsAddSugar())) {
                            custom_section_color.setProgress(100);
                            tvEstimateHint.setText("(约为药材总量的120%)");
                        }
                    } else {
                        // With no letter from the estimate, the row defaults to "c" at progress
                        // 50.
                        mDatas.get(position).setIsAddSugar("c");
                        custom_section_color.setProgress(50);
                    }
                    custom_section_color.setOnSeekChangeListener(new OnSeekChangeListener() {
                        @Override
                        public void onSeeking(SeekParams seekParams) {
                            // The progress is written into the adapter-wide sugarPercent, so the
                            // next bind of any honey or water-pill row estimates with this value.
                            // It is also reported for this row's position.
                            sugarPercent = seekParams.seekBar.getProgress();
                            listener.onSugarPercentChanged(position, sugarPercent);
                        }

                        @Override
                        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                        }
                    });
                } else {
                    // Without a slider, the row's sugar choice is cleared so that a stale letter
                    // is not kept.
                    mDatas.get(position).setIsAddSugar("");
                    custom_section_color_ll.setVisibility(View.GONE);
                }
            } else {
                tvEstimateG.setText("0克~0克");
                tvEveryDay.setText("");
            }

        }

        // Take time and diet are restored from the bean on every bind, so picker choices made
        // earlier show up again after recycling.
        if (!TextUtils.isEmpty(mDatas.get(position).getTake())) {
            etUseMedicineTime.setText(mDatas.get(position).getTake());
        } else {
            etUseMedicineTime.setText("");
        }
        if (!TextUtils.isEmpty(mDatas.get(position).getDiet())) {
            etTabooSelect.setText(mDatas.get(position).getDiet());
        } else {
            etTabooSelect.setText("");
        }
        // The advice field follows the remark pattern: the old watcher is removed first, the text
        // is restored, then a new watcher is attached.
        if (etMedicineAdvice.getTag() instanceof TextWatcher) {
            etMedicineAdvice.removeTextChangedListener((TextWatcher) etMedicineAdvice.getTag());
        }
        if (!TextUtils.isEmpty(mDatas.get(position).getTreatment())) {
            etMedicineAdvice.setText(mDatas.get(position).getTreatment());
        } else {
            etMedicineAdvice.setText("");
        }
        TextWatcher watcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String advice = s.toString();
                // The caret is saved before onAdviceChanged and restored afterwards, so
                // listener-side changes do not jump the cursor.
                int pos = etMedicineAdvice.getSelectionStart();
                try {
                    listener.onAdviceChanged(position, advice);
                    etMedicineAdvice.setSelection(pos);
                } catch (Exception e) {
                    etMedicineAdvice.setText("");
                }

            }
        };
        etMedicineAdvice.addTextChangedListener(watcher1);
        etMedicineAdvice.setTag(watcher1);
    }

    private void showTakeDialog(EditText view, int pos) {
        // The options are fixed, and the dialog is given this list only when it is first created.
        // Later calls build the list again but reuse the existing dialog.
        List<String> list = new ArrayList<>(5);
        list.add("饭前一小时服用");
        list.add("饭后一小时服用");
        list.add("空腹服用");
        list.add("晨起服用");
        list.add("自定义");

        // Both are set before the dialog is shown because its callback, created once, reads them
        // when a value is picked instead of capturing the row.
        takeView = view;
        takePos = pos;
        if (takeDialog == null) {
            takeDialog = new ServiceSelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, new ServiceSelectDialog.DialogResultListener() {
                @Override
                public void onValueSelected(String value) {
                    takeView.setText(value);
                    mDatas.get(takePos).setTake(value);
                }
            }, list, "外", "");
            takeDialog.show();
        } else {
            takeDialog.show();
        }
    }

    public void onTextUpdate(String id) {
    }
}

/*
 * Turns the order handed over in the intent into text views. initView binds the views and reads
 * the three extras, initData fills the patient, phone, diagnosis, pharmacy, price and button
 * lines, and addPrescription appends one generated TextView per prescription. The button's label
 * and its click action follow the same test on recordNo and handleStatus. Only the confirm case
 * reaches the server: its success override shows a toast, returns RESULT_OK to the caller and
 * closes, while a failure shows the returned text.
 */
package com.misarel.android.view.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

/**
 * Read-only preview of a prescription order passed in as "dataBean". The prescribing screens
 * (FY "y", third-party / granules "k", proprietary goods "g", given as "isClass") open it with the
 * order they assembled, before it is sent; the order list opens it for a saved classics record.
 * "isShowLocal" is the order's source; "wecar" orders go to the patient by WeChat, so no phone is
 * shown. An unsent order is only shown: the button goes back to the form, which submits it. A
 * saved record awaiting the doctor's confirmation ("waitConfirm") is confirmed here.
 */
public class ClassicalPrescriptionPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the intent carries no "dataBean"; initData then only relabels the button, and a
     * tap just finishes.
     */
    private ClassicalOrderResponse.DataBean order;
    /**
     * Only the value "g" is tested: it puts the company in the prescription title and each item's
     * spec after its name.
     */
    private String prescriptionKind;
    /**
     * Only compared with "wecar", which hides the phone line.
     */
    private String orderSource;

    private TextView patientText;
    private TextView phoneText;
    private TextView diagnosisText;
    private TextView pharmacyText;
    private LinearLayout prescriptionLayout;
    private TextView priceText;
    private TextView confirmButton;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_classical_prescription_preview, R.string.title_preview_appoint);
    }

    @Override
    protected void initView() {
        patientText = (TextView) findViewById(R.id.tv_preview_patient);
        phoneText = (TextView) findViewById(R.id.tv_preview_phone);
        diagnosisText = (TextView) findViewById(R.id.tv_preview_diagnosis);
        pharmacyText = (TextView) findViewById(R.id.tv_preview_pharmacy);
        prescriptionLayout = (LinearLayout) findViewById(R.id.ll_preview_prescriptions);
        priceText = (TextView) findViewById(R.id.tv_preview_price);
        confirmButton = (TextView) findViewById(R.id.tv_preview_confirm);
        confirmButton.setOnClickListener(this);

        // The extra must hold this exact type, or the cast throws.
        order = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("dataBean");
        prescriptionKind = getIntent().getStringExtra("isClass");
        orderSource = getIntent().getStringExtra("isShowLocal");
        initData();
    }

    private void initData() {
        if (order == null) {
            confirmButton.setText("返回");
            return;
        }
        StringBuilder patient = new StringBuilder("患者：");
        if (!TextUtils.isEmpty(order.getMemberName())) {
            patient.append(order.getMemberName());
        }
        // Any sex other than MALE prints 女; a null sex adds nothing.
        if (order.getMemberSex() != null) {
            patient.append("  ").append(Sex.MALE == order.getMemberSex() ? "男" : "女");
        }
        // Up to 24 months the age shows in months, above that in years rounded up.
        if (order.getAgeMonth() > 0) {
            if (order.getAgeMonth() > 24) {
                // For example 30 months gives 30/12+1 = 3岁, 36 months gives exactly 3岁, and 24
                // months stays 24月; 0 or less shows no age at all.
                patient.append("  ").append(order.getAgeMonth() % 12 == 0 ? order.getAgeMonth() / 12 : order.getAgeMonth() / 12 + 1).append("岁");
            } else {
                patient.append("  ").append(order.getAgeMonth()).append("月");
            }
        }
        patientText.setText(patient.toString());

        // The phone line is hidden for WeChat-sourced orders and when no number is set.
        if ("wecar".equals(orderSource) || TextUtils.isEmpty(order.getMobileNo())) {
            phoneText.setVisibility(View.GONE);
        } else {
            phoneText.setText("手机号：" + order.getMobileNo());
        }

        // The diagnosis inside sickState wins and the order-level one is the fallback; if both are
        // null the line shows an empty diagnosis.
        String diagnosis = order.getSickState() != null ? order.getSickState().getDiagnosis() : null;
        if (TextUtils.isEmpty(diagnosis)) {
            diagnosis = order.getDiagnosis();
        }
        diagnosisText.setText("诊断：" + (diagnosis == null ? "" : diagnosis));

        if (TextUtils.isEmpty(order.getPartnerName())) {
            pharmacyText.setVisibility(View.GONE);
        } else {
            pharmacyText.setText("药房：" + order.getPartnerName());
        }

        // Prescriptions are added in list order, so the numbering in addPrescription follows their
        // index.
        if (order.getPrescriptions() != null) {
            for (int i = 0; i < order.getPrescriptions().size(); i++) {
                addPrescription(i, order.getPrescriptions().get(i));
            }
        }

        // A total of zero or below hides the line; otherwise the amount goes through
        // formatCentsToYuan.
        if (order.getAllPrescriptionPrice() > 0) {
            priceText.setText("合计：¥" + MedicineUtils.formatCentsToYuan(order.getAllPrescriptionPrice()));
        } else {
            priceText.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(order.getRecordNo())) {
            // Not sent yet: the form that opened this screen submits it.
            confirmButton.setText("返回修改");
        } else if ("waitConfirm".equals(order.getHandleStatus())) {
            // Only a saved record in waitConfirm gets an action that calls the server; onClick
            // repeats this exact test, so label and action stay in step.
            confirmButton.setText("确认处方");
        } else {
            // Saved records in any other status have no button.
            confirmButton.setVisibility(View.GONE);
        }
    }

    /** One block per prescription: its title, then one line per medicine or goods item. */
    private void addPrescription(int index, ClassicalOrderResponse.DataBean.PrescriptionsBean prescription) {
        // index + 1 numbers the blocks from 1, so the first reads 处方1：.
        StringBuilder text = new StringBuilder("处方" + (index + 1) + "：");
        // Title precedence: the company (only for "g" orders), then the Chinese handle type text,
        // then the handle type's Chinese name; when none applies only the number shows.
        if ("g".equals(prescriptionKind) && !TextUtils.isEmpty(prescription.getCompany())) {
            text.append(prescription.getCompany());
        } else if (!TextUtils.isEmpty(prescription.getHandleTypeCN())) {
            text.append(prescription.getHandleTypeCN());
        } else if (prescription.getHandleType() != null) {
            text.append(prescription.getHandleType().getChName());
        }
        // The dose count shows only when positive.
        if (prescription.getTreatmentNum() > 0) {
            text.append("  共").append(prescription.getTreatmentNum()).append("剂");
        }
        if (prescription.getList() != null) {
            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item : prescription.getList()) {
                text.append("\n").append(item.getMedicineName() == null ? "" : item.getMedicineName());
                if ("g".equals(prescriptionKind) && !TextUtils.isEmpty(item.getSpec())) {
                    text.append("（").append(item.getSpec()).append("）");
                }
                float num = item.getMedicineNum();
                // A whole amount drops its decimals: 10.0 prints 10, while 2.5 prints 2.5.
                text.append("  ").append(num == (int) num ? String.valueOf((int) num) : String.valueOf(num));
                if (item.getUnit() != null) {
                    text.append(item.getUnit());
                }
            }
        }
        if (!TextUtils.isEmpty(prescription.getDoctorRemark())) {
            text.append("\n医嘱：").append(prescription.getDoctorRemark());
        }
        TextView view = new TextView(this);
        view.setText(text.toString());
        view.setTextColor(getResources().getColor(R.color.black3));
        // 8 dp converted to pixels: at density 2.0 this is 16 px on each side.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        prescriptionLayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_preview_confirm) {
            // Any case other than a saved waitConfirm record just closes the screen, which for an
            // unsent order returns to the form.
            if (order != null && !TextUtils.isEmpty(order.getRecordNo()) && "waitConfirm".equals(order.getHandleStatus())) {
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", order.getRecordNo());
                params.put("sign", 1);
                getDataFromServer("https://app.clinic.example:8443/api/order/confirm", params, BaseResponse.class, true, confirmButton);
            } else {
                finish();
            }
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // The reply's content is not read; success alone counts as confirmed, and RESULT_OK tells
        // the opener the record was confirmed.
        super.doGetDataSuccess(response);
        ToastUtils2.showToast("处方已确认");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void doGetErrorData(String response) {
        super.doGetErrorData(response);
        // The error text itself is what the user sees in the toast.
        ToastUtils2.showToast(response);
    }
}

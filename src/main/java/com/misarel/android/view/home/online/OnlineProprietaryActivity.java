/*
 * Shows one online prescription order passed in through the intent and lets the user approve or
 * reject it. initView binds the views and the four view helpers, reads the order, then calls
 * initData. initData fills the patient, disease, pharmacy, prescription and price views, and
 * chooses which status rows, buttons and price section are visible based on the handle status.
 * Approval posts at once, while rejection first collects a reason in a text dialog; both send the
 * same request with a different auditStatus. A successful string response ends the screen with
 * RESULT_OK, and an error response is shown as a toast.
 */
package com.misarel.android.view.home.online;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.MedicineDemandAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.OrderStatus;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ScreenUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.DiseaseInfoViews;
import com.misarel.android.widget.DividerItemDecoration;
import com.misarel.android.widget.PatientInfoViews;
import com.misarel.android.widget.PharmacyViews;
import com.misarel.android.widget.PriceViews;
import com.lzy.okgo.model.HttpParams;

public class OnlineProprietaryActivity extends BaseActivity {

    private PatientInfoViews patientInfo;                       //会员相关

    private DiseaseInfoViews medicalHistory;                    //患者疾病信息

    private PharmacyViews prescriptionInfo;                     //处方单出方药房信息

    public PriceViews priceInfo;                                //处方价格信息

    private MedicineDemandAdapter prescriptionAdapter;            //草方单/单药信息

    /**
     * Order read from the "dataBean" extra. When it is null, no field is filled, but both buttons
     * are still wired.
     */
    private ClassicalOrderResponse.DataBean order;

    private TextView applicationStatusHint;

    private TextView applicationStatus;

    private TextView rejectionReasonHint;

    private TextView rejectionReason;

    private TextView rejectPrescriptionButton;

    private TextView commitPrescriptionButton;

    private RelativeLayout bottomLayout;

    private LinearLayout priceLayout;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_online_proprietary, R.string.activity_online_proprietary);
    }

    /**
     * Must run after the views and the four view helpers are found, since it writes into them.
     */
    private void initData() {
        if (order != null) {
            patientInfo.name.setText(order.getMemberName());
            patientInfo.phone.setText(order.getMobileNo());
            // A null sex leaves the field as laid out, and any value other than MALE is shown as
            // female.
            if (order.getMemberSex() != null) {
                if (Sex.MALE == order.getMemberSex()) {
                    patientInfo.sex.setText("男");
                } else {
                    patientInfo.sex.setText("女");
                }
            }
            //24个月及以内按月显示，否则按岁显示（不足整岁时进一）
            if (order.getAgeMonth() > 0) {
                // Worked examples: 36 months gives 36 / 12 = 3 years, 30 months gives 30 / 12 = 2
                // plus 1 = 3 years, and 24 months stays as 24 months. Zero or a negative value
                // leaves the age text unset.
                if (order.getAgeMonth() > 24) {
                    if (order.getAgeMonth() % 12 == 0) {
                        patientInfo.age.setText(order.getAgeMonth() / 12 + "岁");
                    } else {
                        patientInfo.age.setText(order.getAgeMonth() / 12 + 1 + "岁");
                    }
                } else {
                    patientInfo.age.setText(order.getAgeMonth() + "月");
                }
            }

            // Past illness and diagnosis both come from the sick state, so a null sick state
            // leaves both unset while allergy is still written.
            if (order.getSickState() != null) {
                patientInfo.pastSick.setText(order.getSickState().getPastSick());
                medicalHistory.diseaseInfoText.setText(order.getSickState().getDiagnosis());
            }
            patientInfo.allergy.setText(order.getAllergic());

            prescriptionInfo.pharmacyName.setText(order.getPartnerName());
            MedicineUtils.loadImageWithPlaceholder(prescriptionInfo.pharmacyImage, order.getLabel());

            // Only the first prescription's item list is shown. An absent or empty prescription
            // list leaves the item list without an adapter.
            if (order.getPrescriptions() != null && order.getPrescriptions().size() > 0) {
                prescriptionAdapter = new MedicineDemandAdapter(this, order.getPrescriptions().get(0).getList(), order.getDiet());
                prescriptionInfo.itemList.addItemDecoration(new DividerItemDecoration(this, R.drawable.adapter_line,
                        ScreenUtils.dipToPx(this, 16.0F), ScreenUtils.dipToPx(this, 16.0F)));
                prescriptionInfo.itemList.setLayoutManager(new LinearLayoutManager(this));
                prescriptionInfo.itemList.setAdapter(prescriptionAdapter);
            }

            prescriptionInfo.proprietaryCount.setText(order.getRecordNo());

            priceInfo.priceText.setText(MedicineUtils.formatCentsToYuan(order.getAllPrescriptionPrice()));

            // Waiting for audit keeps both buttons on a white bar and hides the status, reason and
            // price. Rejected shows the reject label and the order remark, and hides both buttons
            // and the price. Any other status, including null, hides the whole bottom bar and
            // shows the price.
            if (OrderStatus.waitAudit.toString().equals(order.getHandleStatus())) {
                applicationStatusHint.setVisibility(View.GONE);
                applicationStatus.setVisibility(View.GONE);
                rejectionReasonHint.setVisibility(View.GONE);
                rejectionReason.setVisibility(View.GONE);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.white));
                priceLayout.setVisibility(View.GONE);
            } else {
                if (OrderStatus.reject.toString().equals(order.getHandleStatus())) {
                    applicationStatusHint.setVisibility(View.VISIBLE);
                    applicationStatus.setVisibility(View.VISIBLE);
                    rejectionReasonHint.setVisibility(View.VISIBLE);
                    rejectionReason.setVisibility(View.VISIBLE);
                    rejectPrescriptionButton.setVisibility(View.GONE);
                    commitPrescriptionButton.setVisibility(View.GONE);
                    applicationStatus.setText(OrderStatus.reject.getChName());
                    rejectionReason.setText(order.getRemark());
                    priceLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    priceLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        rejectPrescriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRejectDialog();
            }
        });

        commitPrescriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval sends the stored auth token, the order's record number and auditStatus
                // "pass". The reply arrives in doGetDataSuccess or doGetErrorData.
                HttpParams httpParams = new HttpParams();
                httpParams.put("token", StoragePaths.authToken);
                httpParams.put("recordNo", order.getRecordNo());
                httpParams.put("auditStatus", "pass");
                getDataFromServer("https://app.example:8443/api/record/guide/confirm", httpParams, BaseStringResponse.class, true, commitPrescriptionButton);
            }
        });
    }

    /**
     * Confirming the text dialog posts the typed content as remark with auditStatus "reject" to
     * the same endpoint as approval. The request is sent before the dialog is dismissed.
     */
    private void showRejectDialog() {
        DialogUtils.showEditContentDialog(this, "驳回理由", new DialogUtils.ItemSelectListener() {

            @Override
            public void onConfirmSelect(Dialog dlg, String content) {
                HttpParams httpParams = new HttpParams();
                httpParams.put("token", StoragePaths.authToken);
                httpParams.put("recordNo", order.getRecordNo());
                httpParams.put("auditStatus", "reject");
                httpParams.put("remark", content);
                getDataFromServer("https://app.example:8443/api/record/guide/confirm", httpParams, BaseStringResponse.class, true, commitPrescriptionButton);
                dlg.dismiss();
            }

            // Neither list selection nor dismissal does anything; only confirmation sends a
            // request.
            @Override
            public void onItemSelect(Dialog dlg, int index) {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * After the base handling, any BaseStringResponse, whether from approval or rejection, sets
     * RESULT_OK and closes the screen. Other response types get no further handling here.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof BaseStringResponse) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The raw error string is shown as a toast after the base class has handled it.
     */
    @Override
    protected void doGetErrorData(String response) {
        super.doGetErrorData(response);
        ToastUtils2.showToast(response);
    }

    @Override
    protected void initView() {
        applicationStatusHint = (TextView) findViewById(R.id.tv_application_status_hint);
        applicationStatus = (TextView) findViewById(R.id.tv_application_status);
        rejectionReasonHint = (TextView) findViewById(R.id.tv_rejection_reason_hint);
        rejectionReason = (TextView) findViewById(R.id.tv_rejection_reason);
        rejectPrescriptionButton = (TextView) findViewById(R.id.tv_rejection_prescription);
        commitPrescriptionButton = (TextView) findViewById(R.id.tv_commit_prescription);

        bottomLayout = (RelativeLayout) findViewById(R.id.ll_bootom);
        priceLayout = (LinearLayout) findViewById(R.id.rl_price);

        patientInfo = new PatientInfoViews(this);
        patientInfo.findViews();
        medicalHistory = new DiseaseInfoViews(this);
        medicalHistory.findViews();
        prescriptionInfo = new PharmacyViews(this);
        prescriptionInfo.findViews();
        priceInfo = new PriceViews(this);
        priceInfo.findViews();

        // The order is read last so that initData, called right after, finds both the views and
        // the order in place.
        order = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("dataBean");
        initData();
    }

    /**
     * Closes without setting a result, so unless one was set earlier the caller receives the
     * default RESULT_CANCELED.
     */
    @Override
    protected void titleBackHandle() {
        finish();
    }
}

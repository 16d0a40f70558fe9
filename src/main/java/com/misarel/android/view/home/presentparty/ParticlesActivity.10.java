package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    private TextView titleView;
    private boolean isAutoRefresh;
    private String areaNo;//当前选择诊所
    private String typeActivity;
    private int expressFee;//当前选择的诊所快递费
    private LinearLayout prescriptionLayout;
    private PrescriptionAdapter prescriptionAdapter;
    private EditText nameInput;
    private EditText sexInput;
    private TextView hintText;
    private boolean isCustomPrescription;
    private EditText ageInput;
    private EditText heightInput;
    private EditText weightInput;
    private EditText treatmentNumInput;
    private EditText pastSickInput;
    private EditText diagnosisServiceInput;
    private EditText allergyInput;
    private int medicineCount;
    private int ageMonth;
    private TextView ageUnitText;
    private TextView partnerNameText;
    private boolean isAgeInMonths;//true为月龄
    private ClassicalOrderResponse.DataBean orderBean = new ClassicalOrderResponse.DataBean();//当前提交订单
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();//单张选择处方
    public List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();//选中药品
    private String recordCreateUrl = "https://app.example:8443/api/record/create";//提交订单地址
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();
    private String diagnosisServicePercent = "30%";
    private int expressThroat = 0;
    private int defaultCount = 0;
    private int definiteMedicineCount = 0;

    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();//界面处方集合

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9665 && resultCode == 200) {
            UserListResponse.DataBean.RowsBean user = (UserListResponse.DataBean.RowsBean) data.getSerializableExtra("userInf");
            fillPatientInfo(user);
        } else if (requestCode == 15) {
            if (resultCode == 4 && data != null) {
                if (data.getSerializableExtra("account") != null) {
                    AccountSelectRespone.DataBean dataBean = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                    String name = dataBean.getName();
                    ageMonth = dataBean.getAgeMonth();
                    Sex sex = dataBean.getSex();
                    // A null sex shows "未知" in the input, but orderBean still receives the null
                    // sex below.
                    if (dataBean.getSex() == null) {
                        sexInput.setText("未知");
                    } else {
                        sexInput.setText(sex.getChName());
                    }
                    nameInput.setText(name);
                    // An age month of 0 is treated as unknown, so the age input is cleared rather
                    // than showing 0.
                    if (ageMonth == 0) {
                        isAgeInMonths = false;
                        ageUnitText.setText("岁");
                        ageInput.setText("");
                    } else if (ageMonth <= 24) {
                        isAgeInMonths = true;
                        ageUnitText.setText("月");
                        ageInput.setText(ageMonth + "");
                    } else {
                        isAgeInMonths = false;
                        ageUnitText.setText("岁");
                        // Ages over 24 months are shown in whole years, rounded up: 36 months
                        // shows 3, and 30 months shows 30/12+1 = 3.
                        if (ageMonth % 12 == 0) {
                            ageInput.setText(ageMonth / 12 + "");
                        } else {
                            ageInput.setText((ageMonth / 12 + 1) + "");
                        }
                    }
                    Sex sex1 = dataBean.getSex();
                    // Empty values clear the input, so a previously selected patient's data does
                    // not remain on screen.
                    if (!TextUtils.isEmpty(dataBean.getHeight())) {
                        heightInput.setText(dataBean.getHeight());
                    } else {
                        heightInput.setText("");
                    }
                    if (!TextUtils.isEmpty(dataBean.getWeight())) {
                        weightInput.setText(dataBean.getWeight());
                    } else {
                        weightInput.setText("");
                    }
                    if (!TextUtils.isEmpty(dataBean.getAllergic())) {
                        allergyInput.setText(dataBean.getAllergic());
                    } else {
                        allergyInput.setText("");
                    }
                    if (!TextUtils.isEmpty(dataBean.getPastSick())) {
                        pastSickInput.setText(dataBean.getPastSick());
                    } else {
                        pastSickInput.setText("");
                    }
                    // Only name, age month and sex go into orderBean here. Height, weight, allergy
                    // and past sickness only fill the inputs.
                    orderBean.setMemberName(name);
                    orderBean.setAgeMonth(ageMonth);
                    orderBean.setMemberSex(sex1);
                }
            }
        } else if (requestCode == 188) {
            if (resultCode == RESULT_OK) {
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia.size() > 0) {
                    medicineCount = 0;
                    try {
                        // From API 29 the picked path is parsed as a content Uri and resolved to a
                        // file path through the MediaStore DATA column before compressing.
                        if (Build.VERSION.SDK_INT >= 29) {
                            File file;
                            String filePath;
                            // Only the first selected image is compressed and uploaded.
                            Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
                            int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualImageCursor.moveToFirst();
                            filePath = actualImageCursor.getString(actual_image_column_index);
                            file = new Compressor(mContext).compressToFile(new File(filePath));
                            uploadFile("https://app.example:8443/api/file/upload", file);
                        } else {
                            uploadFile("https://app.example:8443/api/file/upload",
                                    new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getPath())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 10 && resultCode == 200) {
            areaNo = data.getStringExtra("partnerNo");
            // There is no break, so if several entries share the partner number, the last one
            // wins. If none match, the previous fees and partner name stay.
            for (MedicineListBean.DataBean item : medicineList) {
                if (item.getPartnerNo().equals(areaNo)) {
                    expressFee = item.getExpressFee();
                    expressThroat = item.getExpressThroat();
                    orderBean.setPartnerName(item.getPartnerName());
                }
            }
            partnerNameText.setText(data.getStringExtra("name"));
            // The cached medicine version is stored per clinic under "party_new_medicine_box" plus
            // areaNo, and defaults to 0 when none is saved.
            long version = (long) PreferenceHelper.get(mContext, "party_new_medicine_box" + areaNo, 0L);
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("areaNo", areaNo);
            params.put("version", version);
            getDataFromServer("https://app.example:8443/api/medicinalPrice/v4List", params, GetAllMedicineSecResponse.class, true, null);
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            if (data.getSerializableExtra("prescriptionRequest") != null) {
                // The list is cleared before adding, so after this request it holds exactly one
                // prescription.
                prescriptionList.clear();
                prescriptionBean = ((ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest"));
                selectedMedicines = (List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList");
                if (data.getStringExtra("templateName") != null) {
                    prescriptionBean.setPrescriptionName(data.getStringExtra("templateName"));
                } else {
                    // TextUtils.isEmpty already covers null and "", so an unnamed prescription
                    // always gets the default name "处方".
                    if (TextUtils.isEmpty(prescriptionBean.getPrescriptionName()) || prescriptionBean.getPrescriptionName().equals("")) {
                        prescriptionBean.setPrescriptionName("处方");
                    }
                }
                prescriptionList.add(prescriptionBean);
                prescriptionAdapter.onTextUpdate("noTreatment");
                prescriptionAdapter.notifyDataSetChanged();
                // The treatment count comes from orderBean's first prescription, not the returned
                // one. A count of 0 shows as blank.
                if (prescriptionBean != null && orderBean.getPrescriptions() != null && orderBean.getPrescriptions().size() > 0) {
                    if (orderBean.getPrescriptions().get(0).getTreatmentNum() != 0) {
                        treatmentNumInput.setText(String.valueOf(orderBean.getPrescriptions().get(0).getTreatmentNum()));
                    } else {
                        treatmentNumInput.setText("");
                    }
                } else {
                    treatmentNumInput.setText("");
                }
                // Prices are recalculated after the list and treatment input are updated, so they
                // reflect the new prescription.
                updatePrices();
            }
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {
            if (data.getSerializableExtra("prescriptionRequest") != null) {
                prescriptionBean = ((ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest"));
                selectedMedicines = (List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList");
                if (data.getStringExtra("templateName") != null) {
                    prescriptionBean.setPrescriptionName(data.getStringExtra("templateName"));
                } else {
                    if (TextUtils.isEmpty(prescriptionBean.getPrescriptionName()) || prescriptionBean.getPrescriptionName().equals("")) {
                        prescriptionBean.setPrescriptionName("处方");
                    }
                }
                // This replaces index 0, so it requires the list to already hold a prescription,
                // as set by request 11 or 10010.
                prescriptionList.set(0, prescriptionBean);
                prescriptionAdapter.onTextUpdate("noTreatment");
                prescriptionAdapter.notifyDataSetChanged();
                if (prescriptionBean != null && orderBean.getPrescriptions() != null && orderBean.getPrescriptions().size() > 0) {
                    if (orderBean.getPrescriptions().get(0).getTreatmentNum() != 0) {
                        treatmentNumInput.setText(String.valueOf(orderBean.getPrescriptions().get(0).getTreatmentNum()));
                    } else {
                        treatmentNumInput.setText("");
                    }
                } else {
                    treatmentNumInput.setText("");
                }
                updatePrices();
            }
        } else if (requestCode == 10010 && resultCode == RESULT_OK) {
            // Loading another order drops the current medicines and prescriptions before the new
            // order replaces orderBean.
            selectedMedicines.clear();
            prescriptionList.clear();
            prescriptionLayout.setVisibility(View.GONE);
            typeActivity = data.getStringExtra("typeActivity");
            recordCreateUrl = "https://app.example:8443/api/record/create";
            orderBean = (ClassicalOrderResponse.DataBean) data.getSerializableExtra("updatePrescriptionSec");
            orderBean.setVoucherId(0);
            // For "noConsultation" the prescriptions and sick-state fields are cleared, and the
            // list gets one empty prescription named "处方".
            if (orderBean != null && orderBean.getIsNew() != null && orderBean.getIsNew().equals("noConsultation")) {
                orderBean.getPrescriptions().clear();
                prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
                orderBean.getSickState().setPastSick("");
                orderBean.getSickState().setBewrite("");
                orderBean.getSickState().setDiagnosis("");
                orderBean.getSickState().setDiagnosisImg("");
                orderBean.getSickState().setExamination("");
                orderBean.getSickState().setSickenDate("");
                prescriptionBean.setPrescriptionName("处方");
            }
            if (orderBean.getPrescriptions() != null && orderBean.getPrescriptions().size() > 0) {
                // keep only the first prescription
                while (orderBean.getPrescriptions().size() > 1) {
                    orderBean.getPrescriptions().remove(orderBean.getPrescriptions().size() - 1);
                }
                // Unless isClassics is "k", a first prescription that is not liquid is dropped as
                // well.
                if (!"k".equals(orderBean.getIsClassics())) {
                    if (orderBean.getPrescriptions().get(0).getHandleType() != MedicinalType.liquid) {
                        orderBean.getPrescriptions().clear();
                    }
                }
            }
            // Binding happens after trimming, so the screen shows the reduced order.
            bindOrderData(orderBean);
        } else if (requestCode == 11111) {
            if (resultCode == RESULT_OK) {
                // An empty value keeps the previous percent, which starts at "30%".
                if (!TextUtils.isEmpty(data.getStringExtra("diagnosisSrevice"))) {
                    diagnosisServicePercent = data.getStringExtra("diagnosisSrevice");
                }
                // isCustomPrescription takes the "isoff" extra. false shows "开启" and true shows
                // "关闭".
                if (!(isCustomPrescription = data.getBooleanExtra("isoff", false))) {
                    diagnosisServiceInput.setText("开启");
                    diagnosisServiceInput.setTextColor(getResources().getColor(R.color.black3));
                } else {
                    diagnosisServiceInput.setText("关闭");
                    diagnosisServiceInput.setTextColor(getResources().getColor(R.color.IndicatorSeekBar_right));
                }
                // Prices are recalculated because the service setting changed.
                updatePrices();
            }
        }
    }
}

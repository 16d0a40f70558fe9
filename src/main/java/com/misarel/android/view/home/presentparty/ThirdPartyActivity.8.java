package com.misarel.android.view.home.presentparty;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private EditText phoneEdit, pastSickEdit, allergyEdit, nameEdit, priceEdit, sexEdit,
            ageEdit, heightEdit, weightEdit, diagnosisEdit, examinationEdit, amountEdit, chiefComplaintEdit;
    private LinearLayout memberInfoLayout, phoneLayout;
    private TextView ageUnitText, partnerNameText, countText, priceText, unitPriceText, remarkText2;
    private PrescriptionAdapter medicineAdapter;//处方adapter
    private EditablePictureAdapter tagAdapter;
    private MedicineTypeAdapter handleTypeAdapter;//加工方式
    private String feeLabel;
    private boolean ageInMonths;//是否是月龄
    private String memberName;
    private String channel;
    private String memberNo, partnerNo;
    private IWXAPI wxApi;
    private int[] feeArray;
    private int picCount;//上传图片个数
    private float inquiryPrice;
    private float extraPrice = 0;
    private String chargeType;
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    //代煎煮
    private String adviceVoice = "";
    private List<MedicineListBean.DataBean> partnerList = new ArrayList<>();//合作方机构
    private List<MedicainalTypeBean> medicinalTypes = new ArrayList<>();//加工方式
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<String> diagnosisImgList = new ArrayList<>();
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private String decoctMedicine = "";
    private String consultationNote;
    private int treatmentNum = 1;
    private boolean hasDiagnosis;
    private List<String> percentOptions = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();

    private String defaultPercent = "30%";
    private String cachedOrderJson = "";
    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();

    /**
     * Fields are applied in a fixed order: partner, member and case fields, then prescriptions,
     * then fee percentages. Totals are recalculated last so they see every field already set.
     */
    private void fillOrderInfo(ClassicalOrderResponse.DataBean data) {
        if (!TextUtils.isEmpty(data.getPartnerNo())) {
            if ("t".equals(data.getIsClassics())) {
                // For a classic order, a partner number of "0" means none was chosen, so the first
                // entry in partnerList becomes the default. With an empty list, partnerNo keeps
                // its earlier value.
                if (!"0".equals(data.getPartnerNo())) {
                    partnerNo = data.getPartnerNo();
                } else {
                    if (partnerList != null && partnerList.size() > 0) {
                        partnerNo = partnerList.get(0).getPartnerNo();
                    }
                }
            }
            if (partnerList != null && partnerList.size() > 0) {
                // The loop does not stop on a match, so if several partners share the number, the
                // last one's name is shown.
                for (int i = 0; i < partnerList.size(); i++) {
                    if (!TextUtils.isEmpty(partnerList.get(i).getPartnerNo()) && partnerList.get(i).getPartnerNo().equals(partnerNo)) {
                        partnerList.get(i).getExpressThroat();
                        partnerNameText.setText(partnerList.get(i).getPartnerName());
                    }
                }
            } else {
                if (!TextUtils.isEmpty(data.getPartnerName())) {
                    partnerNameText.setText(data.getPartnerName());
                }
            }
        } else {
            if (!TextUtils.isEmpty(data.getPartnerName())) {
                partnerNameText.setText(data.getPartnerName());
            }
        }

        if (!"wecar".equals(channel)) {
            if (!TextUtils.isEmpty(data.getMemberNo())) {
                memberInfoLayout.setVisibility(View.VISIBLE);
            }
            // Only an 11-digit number starting with 1, or an 8-digit number not starting with 1,
            // is copied and looked up. Anything else leaves the phone field as it was. The "wecar"
            // channel skips this whole block.
            if (!TextUtils.isEmpty(data.getMobileNo())) {
                if (data.getMobileNo().length() == 11) {
                    if (data.getMobileNo().startsWith("1")) {
                        consultationNote = data.getMobileNo();
                        phoneEdit.setText(data.getMobileNo());
                        loadMemberByMobile(data.getMobileNo());
                    }
                } else if (data.getMobileNo().length() == 8) {
                    if (!data.getMobileNo().startsWith("1")) {
                        consultationNote = data.getMobileNo();
                        phoneEdit.setText(data.getMobileNo());
                        loadMemberByMobile(data.getMobileNo());
                    }
                }
            }
        }
        memberNo = data.getMemberNo();
        memberName = data.getMemberName();
        nameEdit.setText(data.getMemberName());


        if (!TextUtils.isEmpty(data.getHeight())) {
            heightEdit.setText(data.getHeight());
        } else {
            heightEdit.setText("");
        }
        if (!TextUtils.isEmpty(data.getWeight())) {
            weightEdit.setText(data.getWeight());
        } else {
            weightEdit.setText("");
        }
        // An ageMonth of 0 leaves the field blank, and values up to 24 are shown in months. Above
        // 24 the age is shown in whole years rounded up, e.g. 25 months shows 3 and 36 shows 3.
        if (data.getAgeMonth() == 0) {
            ageInMonths = false;
            ageUnitText.setText("岁");
            ageEdit.setText("");
        } else if (data.getAgeMonth() <= 24) {
            ageInMonths = true;
            ageUnitText.setText("月");
            ageEdit.setText(data.getAgeMonth() + "");
        } else {
            ageInMonths = false;
            ageUnitText.setText("岁");
            if (data.getAgeMonth() % 12 == 0) {
                ageEdit.setText(data.getAgeMonth() / 12 + "");
            } else {
                ageEdit.setText((data.getAgeMonth() / 12 + 1) + "");
            }
        }
        if (data.getMemberSex() != null) {
            sexEdit.setText(data.getMemberSex().getChName());
        } else {
            sexEdit.setText("");
        }
        if (!TextUtils.isEmpty(data.getAllergic())) {
            allergyEdit.setText(data.getAllergic());
        } else {
            allergyEdit.setText("");
        }
        if (data.getSickState() != null) {
            if (!TextUtils.isEmpty(data.getSickState().getPastSick())) {
                pastSickEdit.setText(data.getSickState().getPastSick());
            } else {
                pastSickEdit.setText("");
            }
            if (!TextUtils.isEmpty(data.getSickState().getBewrite())) {
                chiefComplaintEdit.setText(data.getSickState().getBewrite());
            } else {
                chiefComplaintEdit.setText("");
            }
            if (!TextUtils.isEmpty(data.getSickState().getDiagnosis())) {
                hasDiagnosis = true;
                diagnosisEdit.setText(data.getSickState().getDiagnosis());
            } else {
                diagnosisEdit.setText("");
            }
            if (!TextUtils.isEmpty(data.getSickState().getExamination())) {
                examinationEdit.setText(data.getSickState().getExamination());
            } else {
                examinationEdit.setText("");
            }
            // The count label is set from the real images before any placeholder is appended. "添加"
            // is added only below eight images and "示例" always goes last, which onUploadPicSuccess
            // depends on.
            if (!TextUtils.isEmpty(data.getSickState().getDiagnosisImg())) {
                try {
                    if (diagnosisImgList != null && diagnosisImgList.size() > 0) {
                        diagnosisImgList.clear();
                    }
                    diagnosisImgList.addAll(Arrays.asList(data.getSickState().getDiagnosisImg().split(",")));
                    countText.setText("(" + diagnosisImgList.size() + "/8)");
                    if (diagnosisImgList.size() != 8) {
                        diagnosisImgList.add("添加");
                    }
                    diagnosisImgList.add("示例");
                } catch (Exception e) {
                    // If splitting fails, the raw string is kept as a single entry with no
                    // placeholders and no count update.
                    diagnosisImgList.add(data.getSickState().getDiagnosisImg());
                }
                tagAdapter.notifyDataSetChanged();
            }
        }
        // The order's price is applied only when the price field already holds text. The value is
        // in cents, and above 200000 cents the label is capped at 2000 yuan. For example, 250000
        // shows the cap while 150000 shows 1500.
        if (!TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
            inquiryPrice = data.getInquiryPrice();
            priceEdit.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));
            if (data.getInquiryPrice() / 100.0f > 2000) {
                priceText.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                priceText.setText("¥" + MedicineUtils.formatFloatCents(data.getInquiryPrice()));
            }
        }

        if (data.getPrescriptions() != null && data.getPrescriptions().size() > 0) {
            // All types are cleared first, so only those matching the first prescription's
            // handleType end up selected. The first prescription decides the handle type for the
            // whole order.
            if (medicinalTypes != null && medicinalTypes.size() > 0) {
                for (int i = 0; i < medicinalTypes.size(); i++) {
                    medicinalTypes.get(i).setSelect(false);
                }
                for (int i = 0; i < medicinalTypes.size(); i++) {
                    if (data.getPrescriptions().get(0).getHandleType() == medicinalTypes.get(i).getMedicinalType()) {
                        medicinalTypes.get(i).setSelect(true);
                    }
                }
                handleTypeAdapter.notifyDataSetChanged();
            }
            applyMedicinalType(data.getPrescriptions().get(0).getHandleType());
            prescriptionList.clear();
            prescriptionList.addAll(data.getPrescriptions());
            medicineAdapter.onTextUpdate("noTreatment");
            if (data.getPrescriptions().get(0).getHandleType() == MedicinalType.liquid || data.getPrescriptions().get(0).getHandleType() == MedicinalType.enriched) {
                treatmentNum = data.getPrescriptions().get(0).getTreatmentNum();
                // amountEdit is filled only for a nonzero count. A nonzero return-visit value set
                // below overwrites it.
                if (data.getPrescriptions().get(0).getTreatmentNum() != 0) {
                    amountEdit.setText(String.valueOf(data.getPrescriptions().get(0).getTreatmentNum()));
                }
            } else if (data.getPrescriptions().get(0).getHandleType() == MedicinalType.honey || data.getPrescriptions().get(0).getHandleType() == MedicinalType.wbolus) {
                // Sugar codes a to e map to 0, 25, 50, 75 and 100 percent. An empty code defaults
                // to 50, and an unknown letter leaves the adapter's setting unchanged.
                if (!TextUtils.isEmpty(data.getPrescriptions().get(0).getIsAddSugar())) {
                    if ("a".equals(data.getPrescriptions().get(0).getIsAddSugar())) {
                        medicineAdapter.setSugarPercent(0);
                    } else if ("b".equals(data.getPrescriptions().get(0).getIsAddSugar())) {
                        medicineAdapter.setSugarPercent(25);
                    } else if ("c".equals(data.getPrescriptions().get(0).getIsAddSugar())) {
                        medicineAdapter.setSugarPercent(50);
                    } else if ("d".equals(data.getPrescriptions().get(0).getIsAddSugar())) {
                        medicineAdapter.setSugarPercent(75);
                    } else if ("e".equals(data.getPrescriptions().get(0).getIsAddSugar())) {
                        medicineAdapter.setSugarPercent(100);
                    }
                } else {
                    medicineAdapter.setSugarPercent(50);
                }
            }
            medicineAdapter.setProcessType(decoctMedicine);
            medicineAdapter.notifyDataSetChanged();
        } else {
            // An order with no prescriptions still gets one blank entry, because showDoseDialog
            // reads prescriptionList.get(0).
            prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
            medicineAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("disanfang")) && getIntent().getStringExtra("disanfang").equals("修改处方")) {
            feeLabel = "基础药费" + data.getTreatmentPercent() + "%";
            defaultPercent = data.getTreatmentPercent() + "%";
        } else {
            feeLabel = "基础药费" + MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
            defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
        }
        if (data.getReturnVisit() != 0) {
            amountEdit.setText(String.valueOf(data.getReturnVisit()));
        }
        // This block runs last and sets defaultPercent and feeLabel on both branches, so its
        // values are the ones that stay. Options are built once, only while the list is empty, in
        // steps of 10 up to the maximum inclusive; a maximum of 35 gives 0% to 30%. A default of 0
        // leaves the list empty and feeArray with length 0.
        if (!TextUtils.isEmpty(chargeType) && "self".equals(chargeType)) {
            defaultPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
            feeLabel = "基础药费" + defaultPercent;
            if (percentOptions != null && percentOptions.size() == 0) {
                if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                    defaultPercent = "0%";
                    feeLabel = "基础药费" + 0 + "%";
                } else {
                    for (int i = 0; i <= MainActivity.doctorInfo.getPrescriptionPercent(); i = i + 10) {
                        percentOptions.add(i + "%");
                    }
                    defaultPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                    feeLabel = "基础药费" + MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                }

                // feeArray has to match the option count before refreshPrice runs.
                feeArray = new int[percentOptions.size()];
                refreshPrice();
            }
        } else {
            defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
            feeLabel = "基础药费" + defaultPercent;
            if (percentOptions != null && percentOptions.size() == 0) {
                if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                    defaultPercent = "0%";
                    feeLabel = "基础药费" + 0 + "%";
                } else {
                    for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i = i + 10) {
                        percentOptions.add(i + "%");
                    }
                    defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                    feeLabel = "基础药费" + MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                }

                feeArray = new int[percentOptions.size()];
                refreshPrice();
            }
        }
        recalculateTotals();
    }

    /**
     * For a member with a unionId, the name is shown only when isSet is "y". Otherwise the name
     * field and memberName are cleared.
     */
    private void fillMemberInfo(UserListResponse.DataBean.RowsBean userInfo) {
        memberNo = userInfo.getMemberNo();
        orderData.setMemberNo(memberNo);
        if (!TextUtils.isEmpty(userInfo.getMobileNo())) {
            phoneEdit.setText(userInfo.getMobileNo());
        }

        if (!TextUtils.isEmpty(userInfo.getUnionId())) {
            if (!TextUtils.isEmpty(userInfo.getIsSet()) && "y".equals(userInfo.getIsSet())) {
                nameEdit.setText(userInfo.getMemberName());
                memberName = userInfo.getMemberName();
            } else {
                nameEdit.setText("");
                memberName = "";
            }
        } else {
            nameEdit.setText(userInfo.getMemberName());
            memberName = userInfo.getMemberName();
        }
        // Without a mobile number, the order is flagged to fetch user info, and the phone row is
        // hidden only for members with a unionId. With a number, the row is shown and the member
        // lookup runs.
        if (TextUtils.isEmpty(userInfo.getMobileNo())) {
            consultationNote = "";
            phoneEdit.setText("");
            orderData.setGetUserInfo(true);
            if (!TextUtils.isEmpty(userInfo.getUnionId())) {
                phoneLayout.setVisibility(View.GONE);
            }
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            loadMemberByMobile(userInfo.getMobileNo());
        }

        if (userInfo.getSex() != null) {
            sexEdit.setText(userInfo.getSex().getChName());
        }
        // This uses the same month and year rounding as fillOrderInfo, but ageInMonths is not
        // updated here.
        if (userInfo.getAgeMonth() == 0) {
            ageUnitText.setText("岁");
            ageEdit.setText("");
        } else if (userInfo.getAgeMonth() <= 24) {
            ageUnitText.setText("月");
            ageEdit.setText(userInfo.getAgeMonth() + "");
        } else {
            ageUnitText.setText("岁");
            if (userInfo.getAgeMonth() % 12 == 0) {
                ageEdit.setText(userInfo.getAgeMonth() / 12 + "");
            } else {
                ageEdit.setText((userInfo.getAgeMonth() / 12 + 1) + "");
            }
        }
        if (!TextUtils.isEmpty(userInfo.getHeight())) {
            heightEdit.setText(userInfo.getHeight());
        } else {
            heightEdit.setText("");
        }
        if (!TextUtils.isEmpty(userInfo.getWeight())) {
            weightEdit.setText(userInfo.getWeight());
        } else {
            weightEdit.setText("");
        }
        //会员编号存在
        if (!TextUtils.isEmpty(memberNo)) {
            memberInfoLayout.setVisibility(View.VISIBLE);
        } else {
            memberInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * List position maps to the dose values in order. The choice is written only to the first
     * prescription.
     */
    private void showDoseDialog() {
        List<String> doseList = new ArrayList<>();
        doseList.add("50");
        doseList.add("100");
        doseList.add("150");
        doseList.add("200");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        prescriptionList.get(0).setDose(50);
                        break;
                    case 1:
                        prescriptionList.get(0).setDose(100);
                        break;
                    case 2:
                        prescriptionList.get(0).setDose(150);
                        break;
                    case 3:
                        prescriptionList.get(0).setDose(200);
                        break;
                }
                medicineAdapter.notifyDataSetChanged();
            }
        }, doseList);
    }

    /**
     * Uploads are chained. Each success inserts its URL into the list and then starts the next
     * file in selectedMedia, so files go up one at a time in selection order. A failed upload
     * never reaches this method, so the files after it are not sent.
     */
    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse upLoadPicModel) {
        // An empty adviceVoice sends the result into the diagnosis image list. Otherwise the
        // returned value replaces adviceVoice and the image list is left alone.
        if (TextUtils.isEmpty(adviceVoice)) {
            if (!TextUtils.isEmpty(upLoadPicModel.getData())) {
                // picCount is both the insert position here and the index into selectedMedia. The
                // URL lands ahead of the trailing "添加" and "示例" entries only while picCount is not
                // past the images already before them.
                diagnosisImgList.add(picCount, upLoadPicModel.getData());
                countText.setVisibility(View.VISIBLE);
                // Ten entries means eight images plus both placeholders. Dropping "添加" then blocks
                // further adds, so only "示例" is subtracted from the count. Below ten both
                // placeholders are subtracted, e.g. 5 entries show (3/8).
                if (diagnosisImgList.size() == 10) {
                    diagnosisImgList.remove("添加");
                    countText.setText("(" + (diagnosisImgList.size() - 1) + "/8)");
                } else {
                    countText.setText("(" + (diagnosisImgList.size() - 2) + "/8)");
                }
                picCount = picCount + 1;
                // The adapter is notified only after the last selected file. Earlier uploads
                // change the list without a refresh.
                if (picCount > selectedMedia.size() - 1) {
                    tagAdapter.notifyDataSetChanged();
                } else {
                    try {
                        // From Android Q the stored path is parsed as a content URI. It is
                        // resolved to a file path through the MediaStore DATA column before
                        // compressing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Cursor cursor = managedQuery(Uri.parse(selectedMedia.get(picCount).getPath()), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            String pathStr = cursor.getString(column_index);
                            uploadFile("https://upload.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(pathStr)));
                        } else {
                            uploadFile("https://upload.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(picCount).getPath())));
                        }
                    } catch (IOException e) {
                        // A compression or read failure ends the chain here. No further file is
                        // uploaded, and picCount stays on the index of the file that failed.
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(upLoadPicModel.getData())) {
                adviceVoice = upLoadPicModel.getData();
            }
        }
    }
}

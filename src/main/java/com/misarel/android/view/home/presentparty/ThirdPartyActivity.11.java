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

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;

/**
 * Form for a prescription order sent to a partner. Each picker returns through onActivityResult,
 * which updates both the on-screen fields and orderData.
 */
public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private static final int SELECT_USER_REQUEST = 15;
    private static final int SELECT_PARTNER_REQUEST = 10;
    private static final int GET_PRESCRIPTION_REQUEST = 11;
    private static final int REQUEST_CODE_PHOTO = 188;
    private static final int EDIT_PRESCRIPTION_REQUEST = 10000;
    private static final int EDIT_WAIT_PRESCRIPTION_REQUEST = 10010;
    private static final int FILE_CODE = 9665;
    private static final int DIAGONOSISKIND = 11111;
    private TextView priceText;
    /**
     * True while the age field is shown in months rather than years.
     */
    private boolean ageInMonths;
    private int picCount;
    /**
     * Selected member's age in months; 0 means no age given.
     */
    private int ageInMonths2;

    private LinearLayout prescriptionLayout;
    private String feeLabel;


    private EditText nameEdit;
    private EditText sexEdit;
    private TextView remarkText2;
    private EditText ageEdit;
    private EditText heightEdit;
    private EditText weightEdit;
    private int[] feeArray;
    private EditText amountEdit;
    private EditText pastSickEdit;
    private EditText diagnosisServiceEdit;
    private EditText allergyEdit;
    private TextView ageUnitText;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private TextView partnerNameText;
    private PrescriptionAdapter medicineAdapter;
    private boolean isDiagnosisOff;
    private String partnerNo;

    private IWXAPI wxApi;
    private String chargeType;
    //进行选择的合作方列表
    private List<MedicineListBean.DataBean> partnerList = new ArrayList<>();
    /**
     * 总药品集合
     */
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();


    /**
     * Compared against "a" when setting plaster doses.
     */
    private String decoctMedicine = "";

    /**
     * 疗程数或次数 默认为1
     */
    private int treatmentNum = 1;

    /**
     * 返点可选列表
     */
    private List<String> percentOptions = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    /**
     * Held as a percentage string such as "30%".
     */
    private String defaultPercent = "30%";
    private boolean isModify = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*会员*/
        if (requestCode == FILE_CODE && resultCode == 200) {
            fillMemberInfo((UserListResponse.DataBean.RowsBean) data.getSerializableExtra("userInf"));
        } else if (requestCode == REQUEST_CODE_PHOTO) {
            // -1 is Activity.RESULT_OK.
            if (resultCode == -1) {
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia.size() > 0) {
                    // The counter is reset before each new upload.
                    picCount = 0;
                    try {
                        // From Android 10 the picked path is treated as a content Uri and resolved
                        // to a file path through the MediaStore DATA column. Below that it is used
                        // as a file path directly. Only the first picked item is uploaded.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                            String[] proj = {MediaStore.Images.Media.DATA};
                            // managedQuery ties the cursor's lifecycle to this activity, so it is
                            // not closed here.
                            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            String img_path = actualimagecursor.getString(actual_image_column_index);
                            File file = new File(img_path);
                            uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).a(file));
                        } else {
                            File file_head = new File(selectedMedia.get(0).getPath());
                            uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).a(file_head));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (requestCode == SELECT_USER_REQUEST) {
                if (resultCode == 4) {
                    // Leaves without touching the form when the account extra is missing.
                    if (data == null || data.getSerializableExtra("account") == null) {
                        return;
                    }
                    AccountSelectRespone.DataBean accountSelectRespone = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                    String name = accountSelectRespone.getName();
                    ageInMonths2 = accountSelectRespone.getAgeMonth();
                    Sex sexType = accountSelectRespone.getSex();
                    // A member with no sex on record is shown as 未知.
                    if (accountSelectRespone.getSex() == null) {
                        sexEdit.setText("未知");
                    } else {
                        sexEdit.setText(sexType.getChName());
                    }

                    nameEdit.setText(name);
                    // Age is held in months. 0 clears the field with the unit in years, and up to
                    // 24 is shown in months. Above 24 it is shown in whole years rounded up: 36
                    // gives 3, 30 gives 3, 37 gives 4.
                    if (ageInMonths2 == 0) {
                        ageInMonths = false;
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    } else if (ageInMonths2 <= 24) {
                        ageInMonths = true;
                        ageUnitText.setText("月");
                        ageEdit.setText(ageInMonths2 + "");
                    } else {
                        ageInMonths = false;
                        ageUnitText.setText("岁");
                        if (ageInMonths2 % 12 == 0) {
                            ageEdit.setText(ageInMonths2 / 12 + "");
                        } else {
                            ageEdit.setText(ageInMonths2 / 12 + 1 + "");
                        }
                    }

                    Sex sex = accountSelectRespone.getSex();

                    // Each optional field is cleared when empty so values from a previously
                    // selected member do not linger.
                    if (!TextUtils.isEmpty(accountSelectRespone.getHeight())) {
                        heightEdit.setText(accountSelectRespone.getHeight());
                    } else {
                        heightEdit.setText("");
                    }
                    if (!TextUtils.isEmpty(accountSelectRespone.getWeight())) {
                        weightEdit.setText(accountSelectRespone.getWeight());
                    } else {
                        weightEdit.setText("");
                    }
                    if (!TextUtils.isEmpty(accountSelectRespone.getAllergic())) {
                        allergyEdit.setText(accountSelectRespone.getAllergic());
                    } else {
                        allergyEdit.setText("");
                    }
                    if (!TextUtils.isEmpty(accountSelectRespone.getPastSick())) {
                        pastSickEdit.setText(accountSelectRespone.getPastSick());
                    } else {
                        pastSickEdit.setText("");
                    }
                    // The order keeps the raw month count, not the figure shown in the age field.
                    orderData.setMemberName(name);
                    orderData.setAgeMonth(ageInMonths2);
                    orderData.setMemberSex(sex);
                }
            } else if (requestCode == SELECT_PARTNER_REQUEST) {
                if (resultCode == 200) {
                    partnerNo = data.getStringExtra("partnerNo");
                    String partnerName = data.getStringExtra("name");
                    partnerNameText.setText(partnerName);
                    chargeType = data.getStringExtra("type");
                    // Copies the name of the partner whose number matches the returned partnerNo
                    // into the order.
                    for (MedicineListBean.DataBean partner : partnerList) {
                        if (partner.getPartnerNo().equals(partnerNo)) {
                            partner.getExpressThroat();
                            orderData.setPartnerName(partner.getPartnerName());
                        }
                    }
                    percentOptions.clear();
                    // Self-charged partners use the prescription percentages and the locally
                    // cached medicine list. Other partners use the third-party percentages and
                    // fetch the partner's medicine price list.
                    if (!TextUtils.isEmpty(chargeType) && chargeType.equals("self")) {
                        if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                            defaultPercent = "0%";
                            feeLabel = "基础药费0%";
                        } else {
                            defaultPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                            feeLabel = "基础药费" + defaultPercent;
                        }
                        //返点列表
                        for (int i = 0; i <= MainActivity.doctorInfo.getPrescriptionPercent(); i += 10) {
                            percentOptions.add(i + "%");
                        }
                        // feeArray is sized to match the rebate choices, one slot per option.
                        feeArray = new int[percentOptions.size()];
                        // Cleared first so that an empty "medicine" preference leaves the list
                        // empty rather than holding the previous partner's medicines.
                        allMedicines.clear();
                        String medicineList = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
                        if (!TextUtils.isEmpty(medicineList)) {
                            //存在药品列表
                            allMedicines = JsonUtils.parseList(medicineList, GetAllMedicineResponse.DataBean.class);
                        }
                        HttpParams kindParams = new HttpParams();
                        kindParams.put("token", StoragePaths.authToken);
                        // The self-charged fee request carries only the token; the partner request
                        // below also sends areaNo and kind.
                        getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", kindParams, PrescriptionKindsMoneyResponse.class, true, null);
                    } else {
                        // The list was cleared just above, so this block always runs.
                        if (percentOptions != null && percentOptions.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                                defaultPercent = "0%";
                                feeLabel = "基础药费0%";
                            } else {
                                defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                                feeLabel = "基础药费" + defaultPercent;
                            }
                            //返点列表
                            for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i += 10) {
                                percentOptions.add(i + "%");
                            }
                            feeArray = new int[percentOptions.size()];
                        }
                        HttpParams kindParams = new HttpParams();
                        kindParams.put("token", StoragePaths.authToken);
                        kindParams.put("areaNo", partnerNo);
                        kindParams.put("kind", "medicine");
                        getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", kindParams, PrescriptionKindsMoneyResponse.class, true, null);
                        // The medicine list version is cached per partner under
                        // "party_new_medicine_box" plus partnerNo, defaulting to 0. The stored
                        // value must be a long for this cast.
                        long version = (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + partnerNo, 0L);
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        params.put("areaNo", partnerNo);
                        params.put("version", version);
                        getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v4List", params, GetAllMedicineSecResponse.class, true, null);
                    }
                }
            } else if (requestCode == GET_PRESCRIPTION_REQUEST) {
                if (resultCode == RESULT_OK) {
                    if (null != data.getSerializableExtra("prescriptionRequest")) {
                        // isModify defaults to true when the extra is absent.
                        isModify = data.getBooleanExtra("ismodify", true);
                        // Adding replaces the whole list, so the order holds exactly one
                        // prescription.
                        prescriptionList.clear();
                        prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest");
                        medicineList2 = (List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList");
                        // A returned template name takes precedence. Otherwise a missing or blank
                        // name becomes 处方.
                        if (null != data.getStringExtra("templateName")) {
                            prescription.setPrescriptionName(data.getStringExtra("templateName"));
                        } else if (null == prescription.getPrescriptionName() || prescription.getPrescriptionName().equals("")) {
                            prescription.setPrescriptionName("处方");
                        }

                        prescriptionList.add(prescription);
                        medicineAdapter.setTreatmentMode("noTreatment");
                        orderData.setPrescriptions(prescriptionList);


                        if (null == prescription || null == orderData.getPrescriptions() || orderData.getPrescriptions().size() <= 0) {
                            amountEdit.setText("");
                        } else {
                            //添加首方的时候 疗程 次数 粉剂
                            if (MedicinalType.liquid == prescriptionList.get(0).getHandleType()) {
                                if (orderData.getPrescriptions().get(0).getTreatmentNum() != 0) {
                                    treatmentNum = orderData.getPrescriptions().get(0).getTreatmentNum();
                                    amountEdit.setText(String.valueOf(orderData.getPrescriptions().get(0).getTreatmentNum()));
                                } else {
                                    amountEdit.setText("");
                                }
                            } else if (MedicinalType.wbolus == prescription.getHandleType() || MedicinalType.honey == prescription.getHandleType()) {

                            } else if (MedicinalType.plaster == prescription.getHandleType()) {//膏方的代煎袋数
                                // With decoctMedicine equal to "a", a plaster dose survives only
                                // as 10, 20 or 40 and anything else becomes 0; in every other case
                                // the dose is forced to 1.
                                if ("a".equals(decoctMedicine)) {
                                    if (prescription.getDose() != 10 && prescription.getDose() != 20 && prescription.getDose() != 40) {
                                        prescription.setDose(0);
                                    }
                                } else {
                                    prescription.setDose(1);
                                }
                            }
                        }
                        // The list is refreshed and totals recalculated after any dose change
                        // above.
                        medicineAdapter.notifyDataSetChanged();
                        recalculateTotals();
                    }
                }
            } else if (requestCode == EDIT_PRESCRIPTION_REQUEST) {
                if (resultCode == RESULT_OK) {
                    if (null != data.getSerializableExtra("prescriptionRequest")) {
                        prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest");
                        medicineList2 = (List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList");
                        if (null != data.getStringExtra("templateName")) {
                            prescription.setPrescriptionName(data.getStringExtra("templateName"));
                        } else if (null == prescription.getPrescriptionName() || prescription.getPrescriptionName().equals("")) {
                            prescription.setPrescriptionName("处方");
                        }
                        // Assumes an earlier add put a first entry in prescriptionList. On an
                        // empty list, set(0, ...) throws IndexOutOfBoundsException.
                        prescriptionList.set(0, prescription);
                        medicineAdapter.setTreatmentMode("noTreatment");
                        orderData.setPrescriptions(prescriptionList);


                        if (null == prescription || null == orderData.getPrescriptions() || orderData.getPrescriptions().size() <= 0) {
                            amountEdit.setText("");
                        } else {
                            //添加首方的时候 疗程 次数 粉剂
                            if (MedicinalType.liquid == prescriptionList.get(0).getHandleType()) {
                                if (orderData.getPrescriptions().get(0).getTreatmentNum() != 0) {
                                    treatmentNum = orderData.getPrescriptions().get(0).getTreatmentNum();
                                    amountEdit.setText(String.valueOf(orderData.getPrescriptions().get(0).getTreatmentNum()));
                                } else {
                                    amountEdit.setText("");
                                }
                            } else if (MedicinalType.plaster == prescription.getHandleType()) {//膏方的代煎袋数
                                if ("a".equals(decoctMedicine)) {
                                    if (prescription.getDose() != 10 && prescription.getDose() != 20 && prescription.getDose() != 40) {
                                        prescription.setDose(0);
                                    }
                                } else {
                                    prescription.setDose(1);
                                }
                            } else {
                                // Editing resets the dose to 0 for types other than liquid and
                                // plaster, including wbolus and honey. Adding a prescription
                                // leaves those doses unchanged.
                                prescription.setDose(0);
                            }
                        }
                        medicineAdapter.notifyDataSetChanged();
                        recalculateTotals();
                    }
                }
            } else if (requestCode == EDIT_WAIT_PRESCRIPTION_REQUEST && resultCode == RESULT_OK) {
                // Loading a pending order discards the current prescriptions and medicines and
                // keeps only the order's first prescription.
                medicineList2.clear();
                prescriptionList.clear();
                prescriptionLayout.setVisibility(View.GONE);
                // This local shadows the field; the field is assigned on the next line.
                ClassicalOrderResponse.DataBean orderData = (ClassicalOrderResponse.DataBean) data.getSerializableExtra("updatePrescriptionSec");
                this.orderData = orderData;
                if (null != orderData && null != orderData.getPrescriptions() && orderData.getPrescriptions().size() > 0) {
                    // Order and record numbers are blanked and the voucher id reset to 0 before
                    // the form is filled.
                    this.orderData.setOrderNo("");
                    this.orderData.setRecordNo("");
                    prescription = orderData.getPrescriptions().get(0);
                    prescriptionList.add(orderData.getPrescriptions().get(0));
                }
                this.orderData.setVoucherId(0);
                fillOrderData(this.orderData);

                boolean visible = false;
                for (int i = 0; i < partnerList.size(); i++) {
                    //先匹配合作方的范围和剂型
                    if (!TextUtils.isEmpty(partnerList.get(i).getHandleRange())) {
                        //区分大小写
                        if (null != prescription && null != prescription.getHandleType() && (partnerList.get(i).getHandleRange().matches(".*" + prescription.getHandleType().toString() + ".*"))) {
                            partnerNo = partnerList.get(i).getPartnerNo();
                            partnerNameText.setText(partnerList.get(i).getPartnerName());
                            visible = true;
                            chargeType = partnerList.get(i).getType();
                            partnerList.get(i).getExpressThroat();
                            HttpParams params = new HttpParams();
                            params.put("token", StoragePaths.authToken);
                            params.put("areaNo", partnerNo);
                            getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params, PrescriptionKindsMoneyResponse.class, true, null);
                            break;
                        }
                    }
                }
                // If no partner matched, the fee request reuses whatever partnerNo was set before,
                // which may still be null.
                if (!visible) {
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("areaNo", partnerNo);
                    getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params, PrescriptionKindsMoneyResponse.class, true, null);
                }

            } else if (requestCode == DIAGONOSISKIND && resultCode == RESULT_OK) {
                // The percentage is replaced only when a non-empty value comes back.
                if (!TextUtils.isEmpty(data.getStringExtra("diagnosisSrevice"))) {
                    defaultPercent = data.getStringExtra("diagnosisSrevice");
                }
                // A missing isoff extra counts as on and shows 开启.
                isDiagnosisOff = data.getBooleanExtra("isoff", false);
                if (!isDiagnosisOff) {
                    diagnosisServiceEdit.setText("开启");
                    diagnosisServiceEdit.setTextColor(getResources().getColor(R.color.black3));
                } else {
                    diagnosisServiceEdit.setText("关闭");
                    diagnosisServiceEdit.setTextColor(getResources().getColor(R.color.IndicatorSeekBar_right));
                }
                recalculateTotals();
            }
        }
    }

}

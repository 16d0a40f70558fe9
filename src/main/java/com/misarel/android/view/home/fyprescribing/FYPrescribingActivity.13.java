package com.misarel.android.view.home.fyprescribing;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.FzGaoQuestionResponse;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetFyMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Prescribing screen that gathers patient, partner, images, diagnosis and fee settings from the
 * screens it launches, and keeps them in orderData and sickState.
 */
public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private LinearLayout container;

    private EditText etGender;

    private EditText heightEdit;

    private EditText weightEdit;

    private EditText allergyInput;

    private EditText pastSickEdit;

    private TextView consultTypeText;

    private TextView detailText;

    private TextView bottomLabel;

    private ImageView addMedicineIcon;

    private ImageView addressArrowIcon;

    private TextView eyeCountText;

    private TextView tongueCountText;

    private TextView diagnosisServiceText;

    private EditText diagnosisEdit2;

    private RelativeLayout ageUnitLayout;

    private TextView cancelButtonLabel;

    private ImageView tongueImage;

    private ImageView diagnosisImage1DeleteIcon;

    private ImageView allergyArrowIcon;

    private TextView packageTextView;

    private TextView courseTextView;

    private LinearLayout layoutVoucher;

    private TextView voucherNameText;

    private TextView amountText;

    private TextView discountText;

    private TextView extraNoteText;

    private TextView imageCountLabel;

    private View divider;

    /**
     * 1 routes returned images to the eye slot, 2 to the tongue slot, and any other value to the
     * case picture list.
     */
    private int imageTypeFlag = 0;

    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();

    private VoucherResponse.DataBean appliedVoucher;

    private TextView frequencyLabel2;

    private String diagnosisImagePath = "";

    private String tongueImagePath = "";

    /**
     * Default service percent. It is replaced once a partner is chosen or set on the fee screen.
     */
    private int treatmentPercent = 40;

    private boolean isFlatFee;

    private float voucherMoney = 0f;

    private String selectedVoucherType = "";

    private TextView addPrescriptionText;

    private TextView dateText;

    private TextView ageLabelText;

    private TextView ageTypeText;

    private EditText ageEdit;

    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private EditText mobileInput;

    private EditText nameEdit;

    private String genderName = "";

    private boolean isMonthAge;

    private int ageInMonths;

    private int ageInYears;

    private String partnerType;

    private String memberNo = "";

    private String baseFeeNote;

    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();

    private Intent resultIntent = new Intent();

    private UserListResponse.DataBean.RowsBean selectedMember;

    private GetFyMedicineResponse fyMedicine;

    private FzGaoQuestionResponse gaoQuestion;

    private String areaNo;

    private List<String> percentOptions = new ArrayList<>();

    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();

    /**
     * Must be set before case pictures come back from request 20020. It holds the picture paths
     * plus the "添加" entry.
     */
    private List<String> imageList;

    private String inquiryId;

    private String answer = "";

    private String templateId;

    private String patientSymptoms;

    private EditablePictureAdapter imageAdapter;

    private int uploadIndex;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code belongs to one launched screen. Several of them check their own result
        // codes rather than RESULT_OK.
        switch (requestCode) {
            case 188:
                if (resultCode == Activity.RESULT_OK) {
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia.size() > 0) {
                        // 图片选择结果回调
                        uploadIndex = 0;
                        try {
                            // From Android Q on, the picked path is parsed as a content Uri and
                            // resolved to a file path through the DATA column. Below Q, the path
                            // is used as a file path directly. Either way only the first picked
                            // item is compressed and uploaded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                                String[] p = {MediaStore.Images.Media.DATA};
                                Cursor cursor = managedQuery(uri, p, null, null, null);
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                String filepath = cursor.getString(column_index);
                                File file = new File(filepath);
                                file = new id.zelory.compressor.Compressor(mContext).compressToFile(file);
                                uploadFile("https://api.clinic.example:8443/api/file/upload", file);
                                break;
                            } else {
                                File file = new File(selectedMedia.get(0).getPath());
                                file = new id.zelory.compressor.Compressor(mContext).compressToFile(file);
                                uploadFile("https://api.clinic.example:8443/api/file/upload", file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    areaNo = data.getStringExtra("partnerNo");
                    partnerType = data.getStringExtra("type");
                    String partnerCategory = data.getStringExtra("splitFlag");
                    String partnerLabel = data.getStringExtra("name");
                    detailText.setText(partnerLabel);
                    if (!TextUtils.isEmpty(data.getStringExtra("label"))) {
                        String labelUrl = data.getStringExtra("label");
                        MedicineUtils.loadImageWithPlaceholder(addMedicineIcon, labelUrl);
                    } else {
                        addMedicineIcon.setVisibility(View.GONE);
                    }
                    // The partner name comes from the medicineList entry with the same partnerNo.
                    // If several match, the last one wins. If none match, the previous name stays.
                    for (MedicineListBean.DataBean data1 : medicineList) {
                        if (data1.getPartnerNo().equals(areaNo)) {
                            orderData.setPartnerName(data1.getPartnerName());
                        }
                    }
                    // Switching partner clears any applied voucher: money 0, id -1, empty type and
                    // the default display.
                    appliedVoucher = null;
                    cancelButtonLabel.setVisibility(View.VISIBLE);
                    voucherNameText.setText("");
                    packageTextView.setVisibility(View.GONE);
                    courseTextView.setVisibility(View.VISIBLE);
                    discountText.setText("¥0.00");
                    amountText.setVisibility(View.GONE);
                    voucherMoney = 0f;
                    selectedVoucherType = "";
                    orderData.setVoucherMoney(voucherMoney);
                    orderData.setVoucherId(-1);
                }
                //刷新显示不同的界面
                if (MainActivity.doctorInfo != null) {
                    if (!TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                        //判断是不是个体诊所
                        if (!"self".equals(MainActivity.doctorInfo.getOrgType())) {
                            ageUnitLayout.setVisibility(View.GONE);
                            treatmentPercent = 0;
                        } else {
                            ageUnitLayout.setVisibility(View.VISIBLE);
                            percentOptions.clear();
                            if (!TextUtils.isEmpty(partnerType) && "self".equals(partnerType)) {
                                // percentOptions was cleared just above, so this size check always
                                // passes and the default percent is always applied.
                                if (percentOptions != null && percentOptions.size() == 0) {
                                    if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                                        baseFeeNote = "基础药费0%";
                                        treatmentPercent = 0;
                                    } else {
                                        treatmentPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                                    }
                                }
                            } else if (!TextUtils.isEmpty(partnerType) && "direct".equals(partnerType)) {//直营
                                if (percentOptions != null && percentOptions.size() == 0) {
                                    if (MainActivity.doctorInfo.getDefaultDirectPercent() == 0) {
                                        baseFeeNote = "基础药费0%";
                                        treatmentPercent = 0;
                                    } else {
                                        treatmentPercent = MainActivity.doctorInfo.getDefaultDirectPercent();
                                    }
                                }
                            } else {
                                if (percentOptions != null && percentOptions.size() == 0) {
                                    if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                                        baseFeeNote = "基础药费0%";
                                        treatmentPercent = 0;
                                    } else {
                                        treatmentPercent = MainActivity.doctorInfo.getDefaultThirdPercent();
                                    }
                                }
                            }
                        }
                    }
                }
                percentOptions.clear();
                HttpParams params4 = new HttpParams();
                params4.l("token", StoragePaths.authToken);
                params4.l("shopNo", areaNo);
                getDataFromServer("https://api.clinic.example:8443/api/record/handleFee", params4, PrescriptionKindsMoneyResponse.class, true, null);
                break;
            case 11111:
                if (resultCode == Activity.RESULT_OK) {
                    if (!TextUtils.isEmpty(data.getStringExtra("diagnosisSrevice")))
                        treatmentPercent = Integer.parseInt(data.getStringExtra("diagnosisSrevice").substring(0, data.getStringExtra("diagnosisSrevice").length() - 1));
                    isFlatFee = data.getBooleanExtra("isoff", false);
                    if (!isFlatFee) {
                        diagnosisServiceText.setText("开启");
                        diagnosisServiceText.setTextColor(getResources().getColor(R.color.black3));
                    } else {
                        diagnosisServiceText.setText("关闭");
                        diagnosisServiceText.setTextColor(getResources().getColor(R.color.IndicatorSeekBar_right));
                    }
                    // Totals are recomputed because the percent or the flat-fee switch may have
                    // changed.
                    calculateTotals();
                }
                break;
            case 20020:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> images = (List<String>) data.getSerializableExtra("imglist");
                    // imageTypeFlag 1 stores an eye image and 2 a tongue image, and each uses only
                    // the first path. Any other value appends case pictures. The returned list
                    // must not be empty when the flag is 1 or 2.
                    if (imageTypeFlag == 1) {
                        if (images != null) {
                            MedicineUtils.loadImageWithPlaceholder(addressArrowIcon, images.get(0));
                            eyeCountText.setText("(" + 1 + "/" + 1 + ")");
                            diagnosisImage1DeleteIcon.setVisibility(View.VISIBLE);
                            sickState.setEyeImg(images.get(0));
                            diagnosisImagePath = images.get(0);
                        }
                    } else if (imageTypeFlag == 2) {
                        if (images != null) {
                            tongueImagePath = images.get(0);
                            MedicineUtils.loadImageWithPlaceholder(tongueImage, images.get(0));
                            tongueCountText.setText("(" + 1 + "/" + 1 + ")");
                            allergyArrowIcon.setVisibility(View.VISIBLE);
                            sickState.setTongueImg(images.get(0));
                        }
                    } else {
                        // New picture paths are inserted at the front in their returned order, so
                        // entries already in imageList, including the "添加" entry, stay after them.
                        // The list holds the pictures plus two extra entries, so with 3 pictures
                        // its size is 5 and the label reads (3/8). At 10 entries "添加" is removed,
                        // leaving 9 with 8 pictures, so the label reads (8/8).
                        if (images != null) {
                            for (int i = 0; i < images.size(); i++) {
                                imageList.add(i, images.get(i));
                            }
                            imageCountLabel.setVisibility(View.VISIBLE);
                            if (imageList.size() == 10) {
                                imageList.remove("添加");
                                imageCountLabel.setText("(" + (imageList.size() - 1) + "/" + 8 + ")");
                            } else {
                                imageCountLabel.setText("(" + (imageList.size() - 2) + "/" + 8 + ")");
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 15:
                // This screen signals a chosen account with result code 4, not RESULT_OK.
                if (resultCode == 4) {
                    if (data != null) {
                        if (data.getSerializableExtra("account") != null) {
                            AccountSelectRespone.DataBean itemsBean = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                            String name = itemsBean.getName();
                            int ageMonth = itemsBean.getAgeMonth();
                            Sex sex = itemsBean.getSex();
                            // A missing sex shows "未知" and stores a null sex in the order.
                            if (itemsBean.getSex() == null) {
                                etGender.setText("未知");
                            } else {
                                etGender.setText(sex.getChName());
                            }
                            nameEdit.setText(name);
                            if (ageMonth == 0) {
                                isMonthAge = false;
                                ageTypeText.setText("岁");
                                ageEdit.setText("");
                            } else if (ageMonth <= 24) {
                                isMonthAge = true;
                                ageTypeText.setText("月");
                                ageEdit.setText(ageMonth + "");
                            } else {
                                isMonthAge = false;
                                ageTypeText.setText("岁");
                                // Ages over 24 months are shown in whole years, rounded up: 30
                                // months shows 3, 36 shows 3. Up to 24 months they are shown in
                                // months. 0 leaves the age field empty. ageInMonths always keeps
                                // the raw month count.
                                if (ageMonth % 12 == 0) {
                                    ageEdit.setText(ageMonth / 12 + "");
                                } else {
                                    ageEdit.setText(ageMonth / 12 + 1 + "");
                                }
                            }
                            ageInMonths = ageMonth;
                            sex = itemsBean.getSex();
                            heightEdit.setText(itemsBean.getHeight());
                            weightEdit.setText(itemsBean.getWeight());
                            allergyInput.setText(itemsBean.getAllergic());
                            pastSickEdit.setText(itemsBean.getPastSick());
                            orderData.setMemberName(name);
                            orderData.setAgeMonth(ageMonth);
                            orderData.setMemberSex(sex);
                            // The id must be numeric, or parsing throws.
                            if (!TextUtils.isEmpty(itemsBean.getId()))
                                orderData.setRelativeId(Integer.parseInt(itemsBean.getId()));
                        }
                    }
                }
                break;
            case 9665:
                if (resultCode == 9665) {
                    selectedMember = (UserListResponse.DataBean.RowsBean) data.getSerializableExtra("userInf");
                    // With no mobile number, the voucher row is hidden and setGetUserInfo(true) is
                    // set. Otherwise the patient is filled in from the mobile number.
                    if (TextUtils.isEmpty(selectedMember.getMobileNo())) {
                        genderName = "";
                        orderData.setGetUserInfo(true);
                        layoutVoucher.setVisibility(View.GONE);
                    } else {
                        layoutVoucher.setVisibility(View.VISIBLE);
                        fillPatientByMobile(selectedMember.getMobileNo());
                    }
                    mobileInput.setText(selectedMember.getMobileNo());
                    nameEdit.setText(selectedMember.getMemberName());
                    if (selectedMember.getSex() != null)
                        etGender.setText(selectedMember.getSex().getChName());
                    //还是需要计算出年龄的代码
                    if (selectedMember.getAgeMonth() == 0) {
                        ageTypeText.setText("岁");
                        ageEdit.setText("");
                    } else if (selectedMember.getAgeMonth() <= 24) {
                        ageTypeText.setText("月");
                        ageEdit.setText(selectedMember.getAgeMonth() + "");
                        ageInYears = selectedMember.getAgeMonth();
                    } else {
                        ageTypeText.setText("岁");
                        if (selectedMember.getAgeMonth() % 12 == 0) {
                            ageEdit.setText(selectedMember.getAgeMonth() / 12 + "");
                            ageInYears = selectedMember.getAgeMonth() / 12;
                        } else {
                            ageEdit.setText(selectedMember.getAgeMonth() / 12 + 1 + "");
                            ageInYears = selectedMember.getAgeMonth() / 12 + 1;
                        }
                    }
                    // patientSymptoms follows the gender text on screen. When the member has no
                    // sex, etGender keeps its earlier text, and any other text leaves
                    // patientSymptoms unchanged.
                    if (etGender.getText().toString().trim().equals("男")) {
                        patientSymptoms = "MALE";
                    } else if (etGender.getText().toString().trim().equals("女")) {
                        patientSymptoms = "FEMALE";
                    }
                    orderData.setRelativeId(selectedMember.getRelativeId());
                    ageInMonths = selectedMember.getAgeMonth();
                    memberNo = selectedMember.getMemberNo();
                    orderData.setMemberNo(memberNo);
                }
                break;
            // The result code is ignored: any returned data replaces the thinking note, and an
            // empty note hides the divider.
            case 101010:
                if (data != null) {
                    String idea = data.getStringExtra("idea");
                    if (!TextUtils.isEmpty(idea)) {
                        divider.setVisibility(View.VISIBLE);
                        sickState.setThinkWay(data.getStringExtra("idea"));
                    } else {
                        divider.setVisibility(View.GONE);
                        sickState.setThinkWay("");
                    }
                }
                break;
            case 10001:
                //201 返回膏方数据，其余返回辨证结果
                if (resultCode == 201) {
                    gaoQuestion = (FzGaoQuestionResponse) data.getSerializableExtra("gaofang_data");
                    if (gaoQuestion != null && gaoQuestion.getData() != null) {
                        if (!TextUtils.isEmpty(gaoQuestion.getData().getMenberNo()))
                            memberNo = gaoQuestion.getData().getMenberNo();
                        fetchInquiryByMember();
                    }
                    fillFzGaoPrescription();
                } else {
                    if (data != null) {
                        // The syndrome, answer and templateId are overwritten only by non-empty
                        // values, so earlier ones persist otherwise.
                        if (!TextUtils.isEmpty(data.getStringExtra("syndrome"))) {
                            diagnosisEdit2.setText(data.getStringExtra("syndrome"));
                        }
                        if (!TextUtils.isEmpty(data.getStringExtra("answer"))) {
                            answer = data.getStringExtra("answer");
                        }
                        if (!TextUtils.isEmpty(data.getStringExtra("templateId"))) {
                            templateId = data.getStringExtra("templateId");
                        }
                        fyMedicine = (GetFyMedicineResponse) data.getSerializableExtra("GetFyMedicineResponse");
                        if (fyMedicine != null && fyMedicine.getData() != null) {
                            if (fyMedicine.getData().getInquiryID() != null)
                                inquiryId = String.valueOf(fyMedicine.getData().getInquiryID());
                            if (!TextUtils.isEmpty(fyMedicine.getData().getMenberNo()))
                                memberNo = fyMedicine.getData().getMenberNo();
                            fetchInquiryByMember();
                        }
                        fillLifaMedicines();
                    }
                }
                break;
            default:
                break;
        }
    }

}

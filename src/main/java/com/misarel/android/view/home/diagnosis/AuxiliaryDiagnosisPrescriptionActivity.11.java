package com.misarel.android.view.home.diagnosis;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSickRe;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen for writing a prescription with auxiliary diagnosis. A saved order can be loaded into it,
 * either with the phone, member lookup and eye and tongue images or without them.
 */
public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private TextView liuBingLabel;
    private LinearLayout inquiryAnswerLayout;
    private ImageView clearIcon;
    private EditText phoneEdit;
    private PrescriptionAdapter2 prescriptionAdapter;
    private EditText ageEdit;
    private ImageView eyeImageView;
    private EditText sexEdit;
    private ImageView eyeImageDelete;
    private EditText nameEdit;
    private EditText priceEdit;
    private TextView tipText;
    private EditText describeEdit;
    private EditText diagnosisEdit;
    private EditText examinationEdit;
    private ImageView tongueImageView;
    private EditText followUpEditText;
    private EditText fourPassEdit;
    private ImageView tongueImageDelete;
    private CheckBox returnFlagCheckBox;
    private EditText discountInput;
    private EditText heightEdit;
    private EditText weightEdit;
    private EditText pastSickEdit;
    private EditText allergyEdit;
    private EditText complexEdit;
    private TextView ageUnitText;
    private TextView hintText;
    private long lastClickTime;
    private TextView diagnosisMoneyTitleText;
    /**
     * Holds the diagnosis image URLs followed by the "添加" and "示例" placeholder entries used by
     * imageAdapter.
     */
    private List<String> imageUrls;
    private String showMode;
    private MedicinalTypeAdapter epitopeAdapter;
    private MedicinalTypeAdapter lunarAdapter;
    private MedicinalTypeAdapter yangmingAdapter;
    private TextView discountAmount;
    private TextView remarkText;
    private TreatmentOptionAdapter biaoliAdapter;
    private List<MedicinalTypeItem> epitopeItems;
    private List<MedicinalTypeItem> lunarItems;
    private EditablePictureAdapter imageAdapter;
    private List<MedicinalTypeItem> yangmingItems;
    private List<MedicinalTypeItem> biaoliOptions;
    private TextView priceText;
    private List<MedicinalTypeItem> liuBingOptions;
    private TextView paymentStatusText;
    private TextView imageCountText;
    private TextView summaryText;
    private TextView syndromeText;
    /**
     * Replaced by the loaded record at the end of fillRecord and fillRecordWithoutImages.
     */
    private ClassicalOrderResponse.DataBean bean = new ClassicalOrderResponse.DataBean();
    private String memberMobile = "";
    private String memberNo = "";
    private List<LocalMedia> selectedMediaList = new ArrayList<>();
    private String eyeImageUrl = "";
    private String tongueImageUrl = "";
    private String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private GetMedicinalByBasicSickRe requestBeanL = new GetMedicinalByBasicSickRe();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    /**
     * Set only when a loaded record carries a discount below 100.
     */
    private int discountPercent;

    /**
     * Fills the form, the option selections and bean from a saved record. It uses the views,
     * option lists and adapters without null checks, so they must be set up before this runs.
     */
    private void fillRecord(ClassicalOrderResponse.DataBean data) {
        // The hint and clear icon are only ever made visible here. A record without a member
        // number does not hide them.
        if (data.getMemberNo() != null && !data.getMemberNo().equals("")) {
            hintText.setVisibility(View.VISIBLE);
            clearIcon.setVisibility(View.VISIBLE);
        }
        if (data.getMobileNo() != null) {
            // The number is shown and kept only when it is 11 digits starting with "1" or 8 digits
            // not starting with "1". Any other number leaves phoneEdit and memberMobile unchanged,
            // though bean and the lookup below still get the raw value.
            if (data.getMobileNo().length() == 11) {
                if (data.getMobileNo().startsWith("1")) {
                    phoneEdit.setText(data.getMobileNo());
                    memberMobile = data.getMobileNo();
                }
            } else if (data.getMobileNo().length() == 8) {
                if (!data.getMobileNo().startsWith("1")) {
                    phoneEdit.setText(data.getMobileNo());
                    memberMobile = data.getMobileNo();
                }
            }
            // The member lookup is skipped only when showMode is "old".
            if (!"old".equals(showMode)) {
                queryMemberByMobile(data.getMobileNo());
            }
        }
        heightEdit.setText(data.getHeight());
        weightEdit.setText(data.getWeight());
        bean.setMobileNo(data.getMobileNo());
        bean.setAgeMonth(data.getAgeMonth());
        nameEdit.setText(data.getMemberName());
        bean.setMemberName(data.getMemberName());
        bean.setAgeMonth(data.getAgeMonth());
        bean.setMemberSex(data.getMemberSex());
        bean.setMemberNo(data.getMemberNo());
        // Up to 24 months the age is shown in months, above that in years rounded up
        if (data.getAgeMonth() == 0) {
            ageUnitText.setText("岁");
            ageEdit.setText("");
        } else if (data.getAgeMonth() <= 24) {
            ageUnitText.setText("月");
            ageEdit.setText(data.getAgeMonth() + "");
        } else {
            ageUnitText.setText("岁");
            // Examples: 36 months gives 3 years, and 30 months gives 30 / 12 + 1 = 3 years.
            if (data.getAgeMonth() % 12 == 0) {
                ageEdit.setText(data.getAgeMonth() / 12 + "");
            } else {
                ageEdit.setText((data.getAgeMonth() / 12 + 1) + "");
            }
        }
        memberNo = data.getMemberNo();
        if (data.getMemberSex() != null) {
            sexEdit.setText(data.getMemberSex().getChName());
        } else {
            sexEdit.setText("");
        }
        if (data.getInquiryAnswer() != null && !data.getInquiryAnswer().equals("")) {
            showInquiry(data.getInquiryAnswer());
            // An inquiry id of 0 is not copied into bean.
            if (data.getInquiryId() != 0) {
                bean.setInquiryId(data.getInquiryId());
            }
        } else {
            inquiryAnswerLayout.setVisibility(View.GONE);
        }

        // If getSickState() returns null, the exception is swallowed here and every field in this
        // block is left as it was, including the follow-up and allergy fields.
        try {
            if (data.getSickState().getDiagnosisImg() != null && !data.getSickState().getDiagnosisImg().equals("")) {
                try {
                    if (imageUrls != null && imageUrls.size() > 0) {
                        imageUrls.clear();
                    }
                    // The images arrive as one comma-separated string, e.g. "a,b,c". The count is
                    // taken before the placeholders are appended, so it shows "(3/8)" and the list
                    // becomes [a, b, c, 添加, 示例].
                    imageUrls.addAll(Arrays.asList(data.getSickState().getDiagnosisImg().split(",")));
                    imageCountText.setText("(" + imageUrls.size() + "/8)");
                    // The "添加" entry is left out only when exactly 8 images are present. "示例" is
                    // always appended last.
                    if (imageUrls.size() != 8) {
                        imageUrls.add("添加");
                    }
                    imageUrls.add("示例");
                } catch (Exception e) {
                    imageUrls.add(data.getSickState().getDiagnosisImg());
                }
                imageAdapter.notifyDataSetChanged();
            }
            if (data.getSickState().getEyeImg() != null && !TextUtils.isEmpty(data.getSickState().getEyeImg())) {
                MedicineUtils.loadImageWithPlaceholder(eyeImageView, data.getSickState().getEyeImg());
                eyeImageUrl = data.getSickState().getEyeImg();
                eyeImageDelete.setVisibility(View.VISIBLE);
            }
            if (data.getSickState().getTongueImg() != null && !TextUtils.isEmpty(data.getSickState().getTongueImg())) {
                MedicineUtils.loadImageWithPlaceholder(tongueImageView, data.getSickState().getTongueImg());
                tongueImageUrl = data.getSickState().getTongueImg();
                tongueImageDelete.setVisibility(View.VISIBLE);
            }
            // A non-zero return-visit value is shown and ticks the checkbox. Otherwise the
            // checkbox follows isFollow().
            if (data.getReturnVisit() != 0) {
                followUpEditText.setText(data.getReturnVisit() + "");
                returnFlagCheckBox.setChecked(true);
            } else {
                if (data.isFollow()) {
                    returnFlagCheckBox.setChecked(true);
                } else {
                    returnFlagCheckBox.setChecked(false);
                }
            }
            pastSickEdit.setText(data.getSickState().getPastSick());
            examinationEdit.setText(data.getSickState().getExamination());
            describeEdit.setText(data.getSickState().getBewrite());
            allergyEdit.setText(data.getAllergic());
            diagnosisEdit.setText(data.getSickState().getDiagnosis());
            allergyEdit.setText(data.getAllergic());
        } catch (Exception e) {
        }

        // A value below 100 is treated as a discount and stored. At 100 or above the input is
        // cleared, and discountPercent and bean keep their previous discount.
        if (data.getDiscount() < 100) {
            discountInput.setText(MedicineUtils.formatOneDecimal(data.getDiscount()).concat("折"));
            discountPercent = data.getDiscount();
            bean.setDiscount(discountPercent);
        } else {
            discountInput.setText("");
        }
        discountAmount.setText("-¥" + MedicineUtils.formatFloatCents(data.getVoucherMoney()));
        priceEdit.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));
        // Amounts are in cents. The label is capped at 2000 yuan while priceEdit above keeps the
        // full value, e.g. 250000 cents shows 2500 in the field but ¥2000 in the label.
        if (data.getInquiryPrice() / 100f > 2000f) {
            priceText.setText("¥".concat(MedicineUtils.formatCentsToYuan(200000)));
        } else {
            priceText.setText("¥".concat(MedicineUtils.formatFloatCents(data.getInquiryPrice())));
        }
        // Changes the first prescription inside data before it is copied into the adapter's list.
        if (data.getPrescriptions().size() != 0) {
            ((ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getPrescriptions().get(0)).setShowUp(false);
        }
        if (data.getSickTreatment() != null) {
            if (data.getSickTreatment().getSurface() != null) {
                // Surface is a comma-separated list of names; each matching item is selected.
                // Selections are only added, never cleared, so items selected before this call
                // stay selected.
                for (String serial : data.getSickTreatment().getSurface().split(",")) {
                    for (MedicinalTypeItem item : epitopeItems) {
                        if (serial.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                epitopeAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getLunar() != null) {
                for (String serial : data.getSickTreatment().getLunar().split(",")) {
                    for (MedicinalTypeItem item : lunarItems) {
                        if (serial.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                lunarAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getYangming() != null) {
                for (String serial : data.getSickTreatment().getYangming().split(",")) {
                    for (MedicinalTypeItem item : yangmingItems) {
                        if (serial.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                yangmingAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getComplex() != null) {
                complexEdit.setText(data.getSickTreatment().getComplex());
            } else {
                complexEdit.setText("");
            }
            if (data.getSickTreatment().getFourpass() != null) {
                fourPassEdit.setText(data.getSickTreatment().getFourpass());
            } else {
                fourPassEdit.setText("");
            }
            // Biaoli holds a single name. A match also becomes the request's inOutSide value.
            if (data.getSickTreatment().getBiaoli() != null) {
                for (MedicinalTypeItem item : biaoliOptions) {
                    if (data.getSickTreatment().getBiaoli().equals(item.getName())) {
                        item.setSelected(true);
                        requestBeanL.setInOutSide(item.getName());
                    }
                }
                biaoliAdapter.notifyDataSetChanged();
            }
            // A matching liubing also copies zhuzheng and sizheng into the request and shows them
            // as "zhuzheng:sizheng".
            if (data.getSickTreatment().getLiubing() != null) {
                for (MedicinalTypeItem item : liuBingOptions) {
                    if (data.getSickTreatment().getLiubing().equals(item.getName())) {
                        item.setSelected(true);
                        requestBeanL.setLiuBing(item.getName());
                        requestBeanL.setZhuZheng(data.getSickTreatment().getZhuzheng());
                        requestBeanL.setSiZheng(data.getSickTreatment().getSizheng());
                        syndromeText.setVisibility(View.VISIBLE);
                        syndromeText.setText(data.getSickTreatment().getZhuzheng() + ":" + data.getSickTreatment().getSizheng());
                        liuBingLabel.setVisibility(View.VISIBLE);
                    }
                }
                biaoliAdapter.notifyDataSetChanged();
            }
        }
        try {
            // The whole block is inside a try, so any exception while testing the record number or
            // isNew skips the price styling and leaves the fields as set above.
            if (data.getRecordNo() == null || data.getRecordNo().equals("") || data.getIsNew() != null || data.getIsNew().equals("consultation")) {
                // An "inquiry" channel locks the price field against editing, copies the inquiry
                // number and price into bean, and shows the price struck through in grey.
                if ("inquiry".equals(data.getChannelType())) {
                    priceEdit.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));
                    priceEdit.setFocusable(false);
                    priceEdit.setFocusableInTouchMode(false);
                    bean.setInquiryNo(data.getInquiryNo());
                    bean.setInquiryPrice(data.getInquiryPrice());
                    bean.setChannelType("inquiry");
                    diagnosisMoneyTitleText.setText("已交诊金");
                    priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    priceText.setTextColor(getResources().getColor(R.color.black9));
                    paymentStatusText.setText("已交诊金");
                } else {
                    // The paint outlives this call, so clearing its flags removes a strike-through
                    // set by an earlier inquiry record. It also drops the anti-alias flag.
                    priceText.getPaint().setFlags(0);
                    priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                    diagnosisMoneyTitleText.setText("补充诊金");
                }
            }
        } catch (Exception e) {
        }
        // Appends to whatever the list already holds; it is not cleared first, so each call adds
        // that record's prescriptions again.
        prescriptions.addAll(data.getPrescriptions());
        prescriptionAdapter.notifyDataSetChanged();
        // From here bean is the passed object itself. Values written to the previous bean above
        // (inquiry id, discount, inquiry fields) carry over only if data already holds them. The
        // token is then set on data.
        bean = data;
        bean.setToken(StoragePaths.authToken);
        // Runs last so the price totals see the new bean and the filled prescription list.
        recalculatePrices();
    }

    // Like fillRecord, but without showing the phone number, looking up the member or loading eye and tongue images
    private void fillRecordWithoutImages(ClassicalOrderResponse.DataBean data) {
        if (data.getMemberNo() != null && !data.getMemberNo().equals("")) {
            hintText.setVisibility(View.VISIBLE);
            clearIcon.setVisibility(View.VISIBLE);
        }
        // Only memberMobile is set here, under the same length and prefix rule as in fillRecord.
        // The phone field is not filled and no member lookup runs.
        if (data.getMobileNo() != null) {
            if (data.getMobileNo().length() == 11) {
                if (data.getMobileNo().startsWith("1")) {
                    memberMobile = data.getMobileNo();
                }
            } else if (data.getMobileNo().length() == 8) {
                if (!data.getMobileNo().startsWith("1")) {
                    memberMobile = data.getMobileNo();
                }
            }
        }
        if (data.getInquiryAnswer() != null && !data.getInquiryAnswer().equals("")) {
            showInquiry(data.getInquiryAnswer());
            if (data.getInquiryId() != 0) {
                bean.setInquiryId(data.getInquiryId());
            }
        } else {
            inquiryAnswerLayout.setVisibility(View.GONE);
        }
        heightEdit.setText(data.getHeight());
        weightEdit.setText(data.getWeight());
        bean.setMobileNo(data.getMobileNo());
        bean.setAgeMonth(data.getAgeMonth());
        nameEdit.setText(data.getMemberName());
        bean.setMemberName(data.getMemberName());
        bean.setAgeMonth(data.getAgeMonth());
        bean.setMemberSex(data.getMemberSex());
        bean.setMemberNo(data.getMemberNo());
        // Up to 24 months the age is shown in months, above that in years rounded up
        if (data.getAgeMonth() == 0) {
            ageUnitText.setText("岁");
            ageEdit.setText("");
        } else if (data.getAgeMonth() <= 24) {
            ageUnitText.setText("月");
            ageEdit.setText(data.getAgeMonth() + "");
        } else {
            ageUnitText.setText("岁");
            if (data.getAgeMonth() % 12 == 0) {
                ageEdit.setText(data.getAgeMonth() / 12 + "");
            } else {
                ageEdit.setText((data.getAgeMonth() / 12 + 1) + "");
            }
        }
        memberNo = data.getMemberNo();
        if (data.getMemberSex() != null) {
            sexEdit.setText(data.getMemberSex().getChName());
        } else {
            sexEdit.setText("");
        }

        // As in fillRecord, a null sick state skips the rest of this block, including the
        // follow-up and allergy fields.
        try {
            if (data.getSickState().getDiagnosisImg() != null && !data.getSickState().getDiagnosisImg().equals("")) {
                try {
                    if (imageUrls != null && imageUrls.size() > 0) {
                        imageUrls.clear();
                    }
                    // Same layout as in fillRecord: the real images, then "添加" unless exactly 8,
                    // then "示例".
                    imageUrls.addAll(Arrays.asList(data.getSickState().getDiagnosisImg().split(",")));
                    imageCountText.setText("(" + imageUrls.size() + "/8)");
                    if (imageUrls.size() != 8) {
                        imageUrls.add("添加");
                    }
                    imageUrls.add("示例");
                } catch (Exception e) {
                    imageUrls.add(data.getSickState().getDiagnosisImg());
                }
                imageAdapter.notifyDataSetChanged();
            }
            if (data.getReturnVisit() != 0) {
                followUpEditText.setText(data.getReturnVisit() + "");
                returnFlagCheckBox.setChecked(true);
            } else {
                if (data.isFollow()) {
                    returnFlagCheckBox.setChecked(true);
                } else {
                    returnFlagCheckBox.setChecked(false);
                }
            }
            pastSickEdit.setText(data.getSickState().getPastSick());
            examinationEdit.setText(data.getSickState().getExamination());
            describeEdit.setText(data.getSickState().getBewrite());
            allergyEdit.setText(data.getAllergic());
            diagnosisEdit.setText(data.getSickState().getDiagnosis());
            allergyEdit.setText(data.getAllergic());
        } catch (Exception e) {
        }

        if (data.getDiscount() < 100) {
            discountInput.setText(MedicineUtils.formatOneDecimal(data.getDiscount()).concat("折"));
            discountPercent = data.getDiscount();
            bean.setDiscount(discountPercent);
        } else {
            discountInput.setText("");
        }
        discountAmount.setText("-¥" + MedicineUtils.formatFloatCents(data.getVoucherMoney()));
        priceEdit.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));
        // The label is capped at 2000 yuan while priceEdit keeps the full amount in cents.
        if (data.getInquiryPrice() / 100f > 2000f) {
            priceText.setText("¥".concat(MedicineUtils.formatCentsToYuan(200000)));
        } else {
            priceText.setText("¥".concat(MedicineUtils.formatFloatCents(data.getInquiryPrice())));
        }
        if (data.getPrescriptions().size() != 0) {
            ((ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getPrescriptions().get(0)).setShowUp(false);
        }
        if (data.getSickTreatment() != null) {
            if (data.getSickTreatment().getSurface() != null) {
                for (String serial : data.getSickTreatment().getSurface().split(",")) {
                    for (MedicinalTypeItem item : epitopeItems) {
                        if (serial.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                epitopeAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getLunar() != null) {
                for (String serial : data.getSickTreatment().getLunar().split(",")) {
                    for (MedicinalTypeItem item : lunarItems) {
                        if (serial.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                lunarAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getYangming() != null) {
                for (String serial : data.getSickTreatment().getYangming().split(",")) {
                    for (MedicinalTypeItem item : yangmingItems) {
                        if (serial.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                yangmingAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getComplex() != null) {
                complexEdit.setText(data.getSickTreatment().getComplex());
            } else {
                complexEdit.setText("");
            }
            if (data.getSickTreatment().getFourpass() != null) {
                fourPassEdit.setText(data.getSickTreatment().getFourpass());
            } else {
                fourPassEdit.setText("");
            }
            if (data.getSickTreatment().getBiaoli() != null) {
                for (MedicinalTypeItem item : biaoliOptions) {
                    if (data.getSickTreatment().getBiaoli().equals(item.getName())) {
                        item.setSelected(true);
                        requestBeanL.setInOutSide(item.getName());
                    }
                }
                biaoliAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getLiubing() != null) {
                for (MedicinalTypeItem item : liuBingOptions) {
                    if (data.getSickTreatment().getLiubing().equals(item.getName())) {
                        item.setSelected(true);
                        requestBeanL.setLiuBing(item.getName());
                        requestBeanL.setZhuZheng(data.getSickTreatment().getZhuzheng());
                        requestBeanL.setSiZheng(data.getSickTreatment().getSizheng());
                        syndromeText.setVisibility(View.VISIBLE);
                        syndromeText.setText(data.getSickTreatment().getZhuzheng() + ":" + data.getSickTreatment().getSizheng());
                        liuBingLabel.setVisibility(View.VISIBLE);
                    }
                }
                biaoliAdapter.notifyDataSetChanged();
            }
        }
        try {
            // Any exception while testing the record number or isNew skips the price styling.
            if (data.getRecordNo() == null || data.getRecordNo().equals("") || data.getIsNew() != null || data.getIsNew().equals("consultation")) {
                if ("inquiry".equals(data.getChannelType())) {
                    priceEdit.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));
                    priceEdit.setFocusable(false);
                    priceEdit.setFocusableInTouchMode(false);
                    bean.setInquiryNo(data.getInquiryNo());
                    bean.setInquiryPrice(data.getInquiryPrice());
                    bean.setChannelType("inquiry");
                    diagnosisMoneyTitleText.setText("已交诊金");
                    priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    priceText.setTextColor(getResources().getColor(R.color.black9));
                    paymentStatusText.setText("已交诊金");
                } else {
                    // Clears flags left on the shared paint by an earlier inquiry record.
                    priceText.getPaint().setFlags(0);
                    priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                    diagnosisMoneyTitleText.setText("补充诊金");
                }
            }
        } catch (Exception e) {
        }
        // Appends rather than replaces, as in fillRecord.
        prescriptions.addAll(data.getPrescriptions());
        prescriptionAdapter.notifyDataSetChanged();
        // Replaces bean with data, so earlier writes to the old bean carry over only if data
        // already holds them.
        bean = data;
        bean.setToken(StoragePaths.authToken);
        // Runs after bean and the prescription list are updated so the totals use them.
        recalculatePrices();
    }
}

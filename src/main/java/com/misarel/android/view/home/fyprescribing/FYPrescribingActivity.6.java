package com.misarel.android.view.home.fyprescribing;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.adapter.MedicineTypeAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * FYPrescribingActivity
 */
public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView addPrescriptionText;
    private ImageView ageUnitArrowIcon;
    private RelativeLayout ageUnitLayout;
    private ImageView editMedicineListIcon;
    private RadioButton maleRadio;
    private TextView tvSubmit;
    private ImageView heightArrowIcon;
    private RadioButton singleRadio;
    private TextView dateText;
    private ImageView accountIcon;
    private AppCompatCheckBox cbAutoFill;
    private TextView phoneLabel;
    private ImageView ivSearch;
    private ImageView addressArrowIcon;
    private ImageView diagnosisArrowIcon;
    private ImageView diagnosisImage1DeleteIcon;
    private TextView decoctionFeeText;
    private TextView plasterCButton;
    private ImageView tongueImage;
    private TextView plasterBButton;
    private ImageView ivPhotoTwo;
    private TextView allergyLabel;
    private ImageView allergyArrowIcon;
    private TextView remarkLabel;
    private TextView countLabel;
    private TextView doctorLabel;
    private TextView unitText;
    private TextView hintText;
    private TextView decoctLabel;
    private TextView everydayText;
    private TextView ageLabel;
    private TextView feeLabelTitle;
    private TextView countView;
    private TextView packHintText;
    private TextView diagnosisServiceText;
    private RecyclerView mRecyclerView;
    private DecoctAdapter decoctAdapter;
    private RecyclerView mRecyclerViewItem;
    private RecyclerView decoctRecycler;
    private EditText mobileInput;
    private MedicineTypeAdapter itemAdapter;
    private EditText nameEdit;
    private EditablePictureAdapter pictureAdapter;
    private EditText pastSickEdit;
    private EditText weightEdit;
    private List<String> imageList;
    private EditText diagnosisEdit;
    private TextView ellipsizeLabel;
    private TextView imageCountLabel;
    private EditText allergyEdit;
    private EditText allergyInput;
    private TextView genderValueView;
    private EditText diagnosisEdit2;
    private TextView clearPhoneButton;
    private EditText doctorRemarkEdit;
    private TextView allergyLabelText;
    private EditText ageInput;
    private EditText doctorEdit;
    private TextView expandButton;
    private EditText etTakeTime;
    private TextView confirmLabel;
    private EditText dietInput;
    private EditText doseCountInput;
    private LinearLayout container;
    private EditText addressInput;
    private EditText noteEdit;
    private EditText doctorInput;
    private LinearLayout estimateLayout;
    private TextView backLabel;
    private EditText customDoseInput;
    private LinearLayout followUpListLayout;
    private EditText examinationInput;
    private RelativeLayout voucherLayout;
    private EditText birthInput;
    private RelativeLayout dosageContainer;
    private ImageView ivHelp;
    private List<MedicinalTypeItem> dataItem = new ArrayList<>();
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctItemList = new ArrayList<>();//煎法
    private float inquiryPrice = 0;//诊金,单位是分
    private int medicineWeight = 0;
    /**
     * Holds the last mobile number looked up, not a gender.
     */
    private String genderName = "";
    public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    /**
     * Read as cents by formatCentsToYuan and added to inquiryPrice for the total.
     */
    private int herbTotal = 0;
    /**
     * Starts at 1. It is overwritten only when the count field holds a parseable number.
     */
    private int numberOfPrescribing = 1;
    /**
     * Reset to 0 before the picture chooser opens from the "添加" entry.
     */
    private int imageTypeFlag = 0;

    /**
     * Wires every click target to onClick and adds the text watchers that correct input and keep
     * the price and count fields current. The adapters and views must already exist when this
     * runs.
     */
    private void initListeners() {
        tongueImage.setOnClickListener(this);
        ivPhotoTwo.setOnClickListener(this);
        allergyArrowIcon.setOnClickListener(this);
        addressArrowIcon.setOnClickListener(this);

        diagnosisArrowIcon.setOnClickListener(this);
        diagnosisImage1DeleteIcon.setOnClickListener(this);
        countLabel.setOnClickListener(this);
        ageUnitLayout.setOnClickListener(this);
        hintText.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        diagnosisServiceText.setOnClickListener(this);
        ageLabel.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        doctorEdit.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        ageUnitArrowIcon.setOnClickListener(this::onClick);

        cbAutoFill.setOnClickListener(this::onClick);
        dosageContainer.setOnClickListener(this);
        addPrescriptionText.setOnClickListener(this);
        followUpListLayout.setOnClickListener(this);

        allergyLabelText.setOnClickListener(this);

        etTakeTime.setOnClickListener(this);
        dietInput.setOnClickListener(this);
        doseCountInput.setOnClickListener(this);

        editMedicineListIcon.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        maleRadio.setOnClickListener(this);
        singleRadio.setOnClickListener(this);
        heightArrowIcon.setOnClickListener(this);
        accountIcon.setOnClickListener(this);
        phoneLabel.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        allergyLabel.setOnClickListener(this);
        plasterBButton.setOnClickListener(this);
        plasterCButton.setOnClickListener(this);
        doctorInput.setOnClickListener(this);

        weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    // Keeps one digit after the dot: "12.34" has its dot at 2 and 2 + 2 < 5, so it
                    // becomes "12.3". The setText reruns this watcher, and the shorter text is
                    // left alone.
                    if (posDot + 2 < temp.length()) {
                        temp = temp.substring(0, posDot + 2);
                        weightEdit.setText(temp);
                        weightEdit.setSelection(temp.length());
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        pictureAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                if ("添加".equals(imageList.get(position))) {  // 点击添加
                    KeyboardUtils.hideCurrentKeyboard(FYPrescribingActivity.this);
                    if (AuthUtils.isLoginRequired(MainActivity.docInfoResponse, FYPrescribingActivity.this)) {
                        return;
                    }
                    // The list holds up to eight photos plus the "添加" and "示例" entries, so ten
                    // items means eight photos are already there.
                    if (imageList.size() == 10) {
                        ToastUtils2.showToast("最多支持八张图片");
                        return;
                    }
                    imageTypeFlag = 0;
                    showChoosePicDialog();
                } else if ("示例".equals(imageList.get(position))) {
                    Intent intent = new Intent(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {  //点击图片 放大预览
                    // The preview gets only real image paths. Both marker strings are removed from
                    // a copy, so imageList keeps them.
                    List<String> drawImgList = new ArrayList<>();
                    drawImgList.addAll(imageList);
                    drawImgList.remove("添加");
                    drawImgList.remove("示例");
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", (ArrayList<String>) drawImgList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                // The count drops the marker entries from the size. If "添加" was gone because the
                // list was full, it is put back before the last item. The count is read before
                // that insert, so one marker is subtracted, not two.
                imageList.remove(position);
                boolean flag = false;

                for (String item : imageList
                ) {
                    if (item.equals("添加")) {
                        flag = true;
                    }
                }
                if (!flag) {
                    // Example: "示例" and eight photos, one removed, leaves eight items. The label
                    // then shows (7/8), and "添加" makes nine items.
                    imageCountLabel.setText("(" + (imageList.size() - 1) + "/8)");
                    imageList.add(imageList.size() - 1, "添加");
                } else {
                    imageCountLabel.setText("(" + (imageList.size() - 2) + "/8)");
                }

                pictureAdapter.notifyDataSetChanged();
            }
        });


        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumStr = s.toString().trim();
                // genderName holds the last number sent to fillPatientByMobile. Skipping a repeat
                // keeps the lookup from running again when the text is reset to the same number.
                if (phoneNumStr.equals(genderName)) {
                    return;
                }
                // Lookup runs only for an 11-digit number starting with "1" or an 8-digit number
                // not starting with "1". Other lengths do nothing.
                if (phoneNumStr.length() == 11) {
                    if (phoneNumStr.startsWith("1")) {
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        fillPatientByMobile(phoneNumStr);
                        genderName = phoneNumStr;
                        KeyboardUtils.hideKeyboardFromView(mobileInput, FYPrescribingActivity.this);
                    }
                } else if (phoneNumStr.length() == 8 && !phoneNumStr.startsWith("1")) {
                    PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                    genderName = phoneNumStr;
                    fillPatientByMobile(phoneNumStr);
                    KeyboardUtils.hideKeyboardFromView(mobileInput, FYPrescribingActivity.this);
                }
            }


        });

        diagnosisEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String returnStr = s.toString();
                // Caps the fee at 2000, e.g. "2500" becomes "2000". The setText reruns this
                // watcher on the capped text, so this pass returns early.
                if (MedicineUtils.parseFloatOrDefault(returnStr, 0) > 2000) {
                    diagnosisEdit.setText("2000");
                    ToastUtils2.showToast("诊金不得超过2000");
                    diagnosisEdit.setSelection(diagnosisEdit.getText().toString().length());
                    return;
                }
                // A zero or unparseable fee refreshes the labels here with herbTotal alone. The
                // parse and refresh below still run.
                if (MedicineUtils.parseFloatOrDefault(returnStr, 0) == 0) {
                    inquiryPrice = 0;
                    confirmLabel.setText("¥" + MedicineUtils.formatCentsToYuan(herbTotal));
                    genderValueView.setText("¥" + "0");
                    backLabel.setText("¥" + MedicineUtils.formatFloatCents(inquiryPrice + herbTotal));
                }
                // A leading dot becomes "0." with the cursor after it. "0.00" is cut back to
                // "0.0", so the fee can't be written as a run of zeros.
                if (returnStr.startsWith(".")) {
                    diagnosisEdit.setText("0.");
                    diagnosisEdit.setSelection(2);
                } else if (returnStr.startsWith("0.00")) {
                    String cutStr = "0.0";
                    diagnosisEdit.setText(cutStr);
                    diagnosisEdit.setSelection(cutStr.length());
                } else if (returnStr.contains(".") && (returnStr.length() - returnStr.indexOf(".") - 1 > 2)) {
                    int pos = returnStr.indexOf(".");
                    returnStr = returnStr.substring(0, pos + 2 + 1);
                    diagnosisEdit.setText(returnStr);
                    diagnosisEdit.setSelection(returnStr.length());
                } else if (!TextUtils.isEmpty(returnStr)) {
                    genderValueView.setText("¥" + MedicineUtils.formatTwoDecimals(Float.parseFloat(returnStr)));
                } else {
                    genderValueView.setText("¥" + "0");
                }

                try {
                    // Yuan to cents, e.g. "12.34" gives about 1234. Empty or unparseable text,
                    // such as ".", throws and leaves the fee at 0.
                    float price = Float.parseFloat(returnStr) * 100;
                    inquiryPrice = price;
                } catch (Exception e) {
                    inquiryPrice = 0;
                }
                refreshPriceDisplay();
            }
        });

        ageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A lone "0" is cleared. Any other non-empty age checks cbAutoFill and empty text
                // unchecks it, so the box follows whether an age is present.
                if ("0".equals(s.toString())) {
                    ageInput.setText("");
                } else {
                    if (!s.toString().equals("")) {
                        cbAutoFill.setChecked(true);
                    } else {
                        cbAutoFill.setChecked(false);
                    }
                }
            }
        });

        customDoseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!s.toString().equals("")) {
                    try {
                        // Values up to 60 select maleRadio over singleRadio. Anything larger drops
                        // the last typed character, e.g. "65" becomes "6". Non-numeric text and
                        // values too large for an int throw, and the exception is ignored.
                        if (Integer.parseInt(s.toString()) <= 60) {
                            maleRadio.setChecked(true);
                            singleRadio.setChecked(false);
                        } else {
                            customDoseInput.setText(s.toString().substring(0, s.length() - 1));
                            customDoseInput.setSelection(customDoseInput.getText().toString().length());
                        }

                    } catch (Exception e) {
                    }
                }
            }
        });

        itemAdapter.setOnTypeSelectListener(new MedicineTypeAdapter.OnTypeSelectListener() {
        });

        decoctAdapter.setListener(new DecoctAdapter.OnDecoctSelectListener() {
            @Override
            public void onDecoctSelected(int position) {
                // Single choice: every method is cleared before the tapped one is marked.
                for (int i = 0; i < decoctItemList.size(); i++) {
                    decoctItemList.get(i).setSelect(false);
                }
                decoctItemList.get(position).setSelect(true);

                // "c" fixes the per-dose amount at 1 包 and sets everyDayAgent to 1. The input is
                // locked and its click handler removed. Clearing addressInput reruns its watcher.
                if ("c".equals(decoctItemList.get(position).getDecoct())) {
                    countView.setText("");
                    prescription.setTimeShow("");
                    packHintText.setText("(每包约为20克)");
                    prescription.setDecoctMedicine("c");
                    prescription.setDecoctMedicineCN("流浸膏");
                    remarkLabel.setText(",每次");
                    doctorInput.setEnabled(false);
                    doctorInput.setFocusable(false);
                    doctorInput.setText("1");
                    prescription.setEveryDayAgent(1);
                    doctorInput.setOnClickListener(null);
                    unitText.setText("包");
                    decoctLabel.setText(",约用");
                    addressInput.setText("");
                    estimateLayout.setVisibility(View.VISIBLE);
                } else if ("b".equals(decoctItemList.get(position).getDecoct())) {
                    countView.setText("");
                    packHintText.setText("");
                    prescription.setTimeShow("");
                    prescription.setDecoctMedicine("b");
                    prescription.setDecoctMedicineCN("切片膏");
                    remarkLabel.setText(",每次");
                    doctorInput.setEnabled(false);
                    doctorInput.setFocusable(false);
                    doctorInput.setText("20");
                    doctorInput.setOnClickListener(null);
                    unitText.setText("克");
                    decoctLabel.setText(",约用");
                    addressInput.setText("");
                    estimateLayout.setVisibility(View.GONE);
                    prescription.setDose(20);
                } else if ("a".equals(decoctItemList.get(position).getDecoct())) {
                    countView.setText("");
                    packHintText.setText("");
                    prescription.setTimeShow("");
                    prescription.setDecoctMedicine("a");
                    prescription.setDecoctMedicineCN("罐装膏");
                    remarkLabel.setText(",每次");

                    doctorInput.setEnabled(true);
                    doctorInput.setFocusable(true);
                    doctorInput.setText("");
                    doctorInput.setOnClickListener(FYPrescribingActivity.this);
                    unitText.setText("克");
                    decoctLabel.setText(",约用");
                    addressInput.setText("");
                    estimateLayout.setVisibility(View.VISIBLE);
                }
                decoctAdapter.notifyDataSetChanged();
            }
        });


        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String dataStr = s.toString();
                // Only when the "fz_gf" extra is "fz_gaofang" does this field drive
                // computeDecoctionDosage. Otherwise it sets the prescription count.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                    if ("0".equals(dataStr)) {
                        addressInput.setText("");
                        decoctLabel.setText(",约用");
                    } else {
                        computeDecoctionDosage();
                    }
                } else {
                    // A count of "0" is cleared rather than used.
                    if ("0".equals(dataStr)) {
                        addressInput.setText("");
                    } else if (!TextUtils.isEmpty(dataStr)) {
                        try {
                            // With cbAutoFill checked, the count is mirrored into ageInput. Its
                            // watcher then keeps the box checked, because the text is not empty.
                            if (cbAutoFill.isChecked()) {
                                ageInput.setText(s);
                            }
                            // A count that fails to parse leaves numberOfPrescribing and the
                            // follow-up list unchanged, but totals are still recalculated.
                            numberOfPrescribing = Integer.parseInt(dataStr);
                            refreshReturnVisit();
                        } catch (Exception e) {

                        }
                        calculateTotals();
                    }
                }

            }
        });
        KeyboardUtils.bindEditTextFocus(this, nameEdit);
        KeyboardUtils.bindEditTextFocus(this, allergyInput);
        KeyboardUtils.bindEditTextFocus(this, allergyEdit);
        KeyboardUtils.bindEditTextFocus(this, doctorRemarkEdit);

        KeyboardUtils.bindEditTextFocus(this, diagnosisEdit2);
        KeyboardUtils.bindEditTextFocus(this, examinationInput);
        KeyboardUtils.bindEditTextFocus(this, birthInput);
        KeyboardUtils.bindEditTextFocus(this, noteEdit);
    }

}

package com.misarel.android.view.home.diagnosis;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.warkiz.widget.IndicatorSeekBar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen for entering patient details and prescriptions with their fees. Clicks on the listed
 * views are routed to this activity's onClick.
 */
public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private TextView headerText;
    private ImageView backImage;
    private EditText nameEdit;
    private EditText ageEdit2;
    private EditText weightEdit;
    private EditText pastSickEdit;
    private EditText allergyEdit;
    private ImageView tongueImageView;
    private EditText diagnosisEdit;
    private EditText examinationEdit;
    private EditText diagnosisServiceEdit;
    private CheckBox returnFlagCheckBox;
    private ImageView moneyDetailImage;
    private TextView priceText;
    private TextView prescriptionDiagnoseMoneyText;
    private AppCompatCheckBox agreeCheck;
    private RecyclerView herbList;
    private com.misarel.android.view.home.presentparty.MedicinalTypeAdapter lunarAdapter;
    private com.misarel.android.view.home.presentparty.MedicinalTypeAdapter epitopeAdapter;
    private com.misarel.android.view.home.presentparty.MedicinalTypeAdapter syndromeAdapter;
    private TextView packagingPriceNum;
    private LaboratoryExaminationAdapter laboratoryExamination;
    private List<com.misarel.android.view.home.presentparty.MedicinalTypeItem> laboratoryItems;
    private ImageView closeImage;
    private EditText phoneEdit;
    private IndicatorSeekBar dosageSeekBar;
    private TextView historicalVisitMoreText;
    private PrescriptionAdapter2 prescriptionAdapter;
    private TextView counterText;
    /**
     * The prescription callbacks set this back to false before they refresh or recalculate.
     */
    private boolean suppressRefresh;
    private EditText priceEdit;
    private EditText remarkEdit;
    private TextView addText;
    private EditText followUpEditText;
    private ImageView addIcon;
    private ImageView eyeImageView;
    private TextView doctorLabel;
    private TextView liuBingLabel2;
    private TextView dateText;
    private TextView hintView;
    private TextView footerText;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;

    private boolean loaded = false;
    private PatientInfEntity patientInfo;
    private String showMode;
    private List<TabooBean> tabooList = new ArrayList<>();

    private String diagnosisText = "";
    /**
     * Held in hundredths of the entered consultation fee.
     */
    private float inquiryPrice = 0;

    private List<LocalMedia> selectedImages = new ArrayList<>();

    private String eyeImageUrl = "";
    private int dosageLevel = 0;
    private List<VoucherResponse.DataBean> voucherList = new ArrayList<>();
    List<CommonPrescriptionResponse.DataBean.RowsBean> commonPrescriptionRows;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private List<String> textOptions;
    /**
     * Set back to 0 when a prescription is removed or its data changes.
     */
    private int packagingFee;

    /**
     * Nested scrolling is off, so the list scrolls together with the enclosing page. The adapter
     * shares the prescriptions and taboo lists with this activity.
     */
    private void setupPrescriptionRecycler() {
        RecyclerView prescriptionRecycler = findViewById(R.id.rv_prescription);

        prescriptionRecycler.setLayoutManager(new LinearLayoutManager(this));
        prescriptionRecycler.setNestedScrollingEnabled(false);
        this.prescriptionAdapter = new PrescriptionAdapter2(this.prescriptions, this, this.tabooList, new PrescriptionAdapter2.PrescriptionActionListener() {
            @Override
            public void onItemRemoved(int position) {
                AuxiliaryDiagnosisPrescriptionActivity.this.suppressRefresh = false;
                // The adapter position is used directly as an index into commonPrescriptionRows.
                // Both lists must stay in the same order.
                AuxiliaryDiagnosisPrescriptionActivity.this.commonPrescriptionRows.remove(position);
                // The packaging fee is reset before prices are recalculated, so a stale fee is not
                // carried into the new total.
                AuxiliaryDiagnosisPrescriptionActivity.this.packagingFee = 0;
                AuxiliaryDiagnosisPrescriptionActivity.this.recalculatePrices();
            }

            @Override
            public void onTreatmentNumChanged(int position, int treatmentNum) {
                AuxiliaryDiagnosisPrescriptionActivity.this.recalculatePrices();
            }

            @Override
            public void onDosageSelected(int position, int treatmentNum) {
                // The items at this position are replaced with a freshly built list for the same
                // position.
                AuxiliaryDiagnosisPrescriptionActivity.this.prescriptions.get(position)
                        .setList(AuxiliaryDiagnosisPrescriptionActivity.this.buildPrescriptionList()
                                .get(position).getList());

                AuxiliaryDiagnosisPrescriptionActivity.this.prescriptionAdapter.notifyDataSetChanged();

                    // Prices are recalculated here only when the count is 1.
                    if (treatmentNum == 1) {
                        AuxiliaryDiagnosisPrescriptionActivity.this.suppressRefresh = false;
                        AuxiliaryDiagnosisPrescriptionActivity.this.recalculatePrices();
                    }
            }

            @Override
            public void onDataChanged() {
                AuxiliaryDiagnosisPrescriptionActivity.this.suppressRefresh = false;
                AuxiliaryDiagnosisPrescriptionActivity.this.packagingFee = 0;
                AuxiliaryDiagnosisPrescriptionActivity.this.recalculatePrices();
            }
            @Override
            public void onDosageUpdated(int index, ClassicalOrderResponse.DataBean.PrescriptionsBean newBean,int treatmentNum) {
                suppressRefresh = false;
                // Exactly one of the three dosage flags is set for a count of 1, 2 or 3. Any other
                // count leaves the flags as they were, but the amounts below are still divided by
                // it.
                if (treatmentNum ==1){
                    prescriptions.get(index).setDosageOne(true);
                    prescriptions.get(index).setDosagetwo(false);
                    prescriptions.get(index).setDosagethree(false);
                }else if (treatmentNum==2){
                    prescriptions.get(index).setDosageOne(false);
                    prescriptions.get(index).setDosagetwo(true);
                    prescriptions.get(index).setDosagethree(false);
                }else if (treatmentNum==3){
                    prescriptions.get(index).setDosageOne(false);
                    prescriptions.get(index).setDosagetwo(false);
                    prescriptions.get(index).setDosagethree(true);
                }
                for (int i = 0; i < prescriptions.get(index).getList().size(); i++) {
                    // Each herb amount is divided by the chosen count, rounded to one decimal,
                    // then to a whole number, and never drops below 1. For example, 10 / 3 gives
                    // 3.3 and then 3, while 1 / 3 gives 0.3, which rounds to 0 and is raised to 1.
                    // The division works on the current amounts in place.
                    float weight = MedicineUtils.roundToScale((double) prescriptions.get(index).getList().get(i).getMedicineNum() / treatmentNum, 1);

                    if (Math.round(weight) == 0) {
                        weight = 1;
                    }
                    prescriptions.get(index).getList().get(i).setMedicineNum((int) Math.round(weight));
                }

                prescriptionAdapter.notifyDataSetChanged();

                refreshPrescriptionMedicines();
            }
            @Override
            public void onDoseEditRequested(int position) {
            // 创建一个新的List来存储doseItem
                List<String> doseList = new ArrayList<>();
                // 检查kindsMoneyList是否为空，并且有数据
                if (kindsMoneyList != null && kindsMoneyList.size() > 0) {
                    for (int i = 0; i < kindsMoneyList.size(); i++) {

                        if (MedicinalType.liquid == kindsMoneyList.get(i).getHandleType()) {
                            if (!TextUtils.isEmpty(kindsMoneyList.get(i).getDoseItem())) {
                                doseList.addAll(Arrays.asList(kindsMoneyList.get(i).getDoseItem().split(",")));
                            }
                        }
                    }
                }
                // 如果数组没有数据（或者长度为0），则将其初始化为预定义的值
                if (doseList.size() == 0) {
                    doseList.add("50");
                    doseList.add("100");
                    doseList.add("150");
                    doseList.add("200");
                }
                showDialog(new SelectDialog.OnItemSelectListener() {
                               @Override
                               public void onItemClick(AdapterView<?> parent, View view, int position_, long id) {
                                   // Only the first four choices are handled, and each must parse
                                   // as an integer or parseInt throws.
                                   switch (position_) {
                                       case 0:
                                           prescriptions.get(position).setDose(Integer.parseInt(doseList.get(0)));
                                           prescriptionAdapter.notifyDataSetChanged();
                                           break;
                                       case 1:
                                           prescriptions.get(position).setDose(Integer.parseInt(doseList.get(1)));
                                           prescriptionAdapter.notifyDataSetChanged();

                                           break;
                                       case 2:
                                           prescriptions.get(position).setDose(Integer.parseInt(doseList.get(2)));
                                           prescriptionAdapter.notifyDataSetChanged();

                                           break;
                                       case 3:
                                           prescriptions.get(position).setDose(Integer.parseInt(doseList.get(3)));
                                           prescriptionAdapter.notifyDataSetChanged();

                                           break;
                                   }
                               }


                           },doseList
                );

            }
        });
        prescriptionRecycler.setAdapter(prescriptionAdapter);
    }

    /**
     * All views must be bound before this is called, because every listener is attached straight
     * to the fields.
     */
    private void setupListeners() {
        this.moneyDetailImage.setOnClickListener(this);
        this.agreeCheck.setOnClickListener(this);
        this.doctorLabel.setOnClickListener(this);
        this.tongueImageView.setOnClickListener(this);
        this.closeImage.setOnClickListener(this);
        this.backImage.setOnClickListener(this);

        this.addText.setOnClickListener(this);

        this.followUpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // A follow-up value of "0" is not accepted. Clearing it fires this watcher again
                // with empty text, which unchecks the return flag.
                if ("0".equals(s.toString())) {
                    followUpEditText.setText("");
                    return;
                }
                if (!s.toString().equals("")) {
                    returnFlagCheckBox.setChecked(true);
                } else {
                    returnFlagCheckBox.setChecked(false);
                }
            }
        });
        this.weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String temp = s.toString();
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    // 保留一位小数
                    if (posDot + 2 < temp.length()) {
                        temp = temp.substring(0, posDot + 2);
                        weightEdit.setText(temp);
                        // 将光标放在字尾
                        weightEdit.setSelection(temp.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." is not a weight, so it is cleared.
                if (s.toString().length() == 1 && ".".equals(s.toString())) {
                    s.clear();
                }
            }
        });
        this.priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                double moneyD = MedicineUtils.parseFloatOrDefault(temp, 0);
                // Rewriting the text fires this watcher again with "2000". That text passes the
                // cap, so the nesting stops after one more pass.
                if (moneyD > 2000) {
                    priceEdit.setText("2000");
                    ToastUtils2.showMessage("诊金不得超过2000");
                    priceEdit.setSelection(priceEdit.getText().toString().length());
                } else {
                    // 如果第一个数为点
                    if (temp.startsWith(".")) {
                        priceEdit.setText("0.");
                        priceEdit.setSelection(2);
                    } else {
                        // 以防客户在01处连带输入"00"
                        if (temp.startsWith("0.00")) {
                            priceEdit.setText("0.0");
                            priceEdit.setSelection(3);
                        } else {
                            // 其它情况，判断小数点后位数
                            if (temp.contains(".") && temp.length() - temp.indexOf(".") - 1 > 2) {
                                String truncated = temp.substring(0, temp.indexOf(".") + 3);
                                priceEdit.setText(truncated);
                                priceEdit.setSelection(truncated.length());
                            } else if (!TextUtils.isEmpty(temp)) {
                                priceText.setText("¥" + temp);
                            } else {
                                priceText.setText("¥" + "0");
                            }

                        }

                    }

                    try {
                        // The fee is kept in hundredths of the typed amount, so "12.5" becomes
                        // 1250. Text that fails to parse gives 0. This line also runs after the
                        // text has been rewritten above, and the nested change event then
                        // recomputes the fee from the new text.
                        inquiryPrice = Float.parseFloat(temp) * 100;
                    } catch (Exception e1) {
                        inquiryPrice = 0;
                    }

                    recalculatePrices();
                }

            }
        });


        this.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString().trim();
                // diagnosisText holds the last accepted number, so the same number is not handled
                // twice.
                if (phone.equals(diagnosisText)) {
                    return;
                }
                // An 11-digit number must start with 1 and an 8-digit number must not. A member
                // lookup runs only while no patient is loaded.
                if (phone.length() == 11) {
                    if (phone.startsWith("1")) {
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        if (patientInfo == null) {
                            queryMemberByMobile(phone);
                        }
                        diagnosisText = phone;
                    }
                } else if (phone.length() == 8) {
                    if (!phone.startsWith("1")) {
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        diagnosisText = phone;
                        if (patientInfo == null) {
                            queryMemberByMobile(phone);
                        }
                    }
                } else {
                    // Any other length drops the loaded patient, so a later valid number can
                    // trigger a new lookup.
                    patientInfo = null;
                }
            }
        });
        this.dosageSeekBar.setOnSeekChangeListener(new com.warkiz.widget.OnSeekChangeListener() {
            @Override
            public void a(IndicatorSeekBar seekBar) {

            }

            @Override
            public void b(IndicatorSeekBar seekBar) {
                try {
                    // b stores the bar's progress in dosageLevel.
                    dosageLevel = seekBar.getProgress();
                } catch (Exception ignored) {

                }

            }

            @Override
            public void onSeeking(com.warkiz.widget.SeekParams seekParams) {

            }
        });


        KeyboardUtils.bindEditTextFocus(this, nameEdit);
        KeyboardUtils.bindEditTextFocus(this, pastSickEdit);
        KeyboardUtils.bindEditTextFocus(this, allergyEdit);
        KeyboardUtils.bindEditTextFocus(this, ageEdit2);
        KeyboardUtils.bindEditTextFocus(this, diagnosisEdit);
        KeyboardUtils.bindEditTextFocus(this, examinationEdit);
        KeyboardUtils.bindEditTextFocus(this, diagnosisServiceEdit);
        KeyboardUtils.bindEditTextFocus(this, remarkEdit);

        this.eyeImageView.setOnClickListener(this);
        this.addIcon.setOnClickListener(this);
        this.liuBingLabel2.setOnClickListener(this);
        this.historicalVisitMoreText.setOnClickListener(this);
        this.footerText.setOnClickListener(this);


    }

}

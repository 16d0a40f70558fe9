package com.misarel.android.view.home.special;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.utils.LastInputEditText;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.ServiceSelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import java.util.ArrayList;
import java.util.List;

/**
 * This screen edits a prescription template: medicine type, dosage, usage and the split of the
 * service fee. Every registered click is handled by this class's onClick.
 */
public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private MedicinalType currentMedicinalType;
    private LinearLayout layoutPublicSwitch;
    private TextView capsuleA;
    private TextView capsuleB;
    private EditText doseEdit;
    private TextView decoctOptionC;
    private TextView decoctOptionB;
    private TextView studentFeeTip;
    private TextView decoctOptionA;
    private CheckBox awardCheckBox;
    private CheckBox cbMedicationPublic;
    private IndicatorSeekBar dayProgressSeekBar;
    private ImageView clearImage;
    private ImageView specificationsImage;
    private TextView hintText;
    private TextView submitButton;
    private LastInputEditText treatmentPerInput;
    private LastInputEditText treatmentNumInput;
    private TextView titleText;
    private LastInputEditText dayCountInput;
    private TextView editButton;
    private TextView decoctYesBtn;
    private TextView decoctNoBtn;
    private EditText etName;
    private EditText amountEdit;
    private EditText bhoneyInput;
    private EditText capsuleDoseInput;
    private EditText etUnitCount;
    private TextView commitClose;
    private EditText etUsage;
    private EditText dietEdit;
    private EditText amountEdit2;
    private EditText awardFeeInput;
    private TextView adapterDivider;
    private LinearLayout contentLayout;
    private TextView teacherFeeText;
    private TextView granulesButton;
    private TextView granules;

    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();
    private MedicinalType currentMedicinalTypeUnusedGuard;
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();//选中的药品数据
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private String handleTypeName;//煎法名
    private String defaultTimes = "1";
    private float totalPrice = 0.00f;
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private int currentPage = 1;
    private int doctorFee = 0;
    private int awardFee = 0;
    private ServiceSelectDialog dialogHelper;
    private String areaNo;

    /**
     * When set to -1, this disables the service fee watcher.
     */
    private int decoctState = 0;
    private TextView editText;
    /**
     * This is the upper bound for the special service fee. The toast text in the fee watcher
     * repeats 2999 literally, so both must change together.
     */
    private int maxDosage = 2999;
    private boolean isDeleting = false;
    String medicineFeeStr = "";

    /**
     * 根据医生所选的分类加载药品列表
     */
    private void loadMedicineList(MedicinalType medicinalType) {
        // When the title reads "编辑我的模板", the medicine list is never reloaded here.
        if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
            // A request is only sent when the old or the new type is granules. Switching between
            // two other types keeps the current list. kind is "granules" only when the new type's
            // Chinese name is "免煎颗粒".
            if (currentMedicinalType == MedicinalType.granules && medicinalType != MedicinalType.granules) {
                HttpParams params = new HttpParams();
                if ("免煎颗粒".equals(medicinalType.getChName())) {
                    params.l("kind", "granules");
                } else {
                    params.l("kind", "medicine");
                }
                params.l("token", StoragePaths.authToken);
                getDataFromServer("https://app.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);
            } else if (currentMedicinalType == MedicinalType.granules || medicinalType == MedicinalType.granules) {
                HttpParams params = new HttpParams();
                if ("免煎颗粒".equals(medicinalType.getChName())) {
                    params.l("kind", "granules");
                } else {
                    params.l("kind", "medicine");
                }
                params.l("token", StoragePaths.authToken);
                getDataFromServer("https://app.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);
            }
        }
    }

    /**
     * 加载指定门店默认价格策略
     */
    private void loadDefaultPrices() {
        // 已认证的医生带上本地缓存的价格版本号
        long version = MainActivity.doctorInfo == null ? 0 : MainActivity.doctorInfo.getStatusX() == null ? 0 : "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName()) && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L) != null && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L) != "" ? ((Long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L)) : 0;
        // version is 0 unless doctorInfo and its status are present and the status name is "已认证".
        // In that case it is the cached value stored under "party_new_medicine_box" + work number
        // + areaNo, with 0 as the default.
        HttpParams params = new HttpParams();
        params.l("token", StoragePaths.authToken);
        params.l("areaNo", MainActivity.doctorInfo.getCurrenWorkNo());
        params.l("shopNo", areaNo);
        params.f("version", version);
        getDataFromServer("https://app.example:8443/api/medicinalPrice/v2/default", params, GetAllMedicinesPesponse.class, true, null);
    }

    /**
     *  初始化页面之后，需要通过页面元素的监听事件，获取页面的信息并且设置处方信息
     */
    private void bindListeners() {
        this.granulesButton.setOnClickListener(this);
        this.granules.setOnClickListener(this);
        this.commitClose.setOnClickListener(this);
        this.editText.setOnClickListener(this);
        this.capsuleA.setOnClickListener(this);
        this.capsuleB.setOnClickListener(this);
        this.decoctOptionC.setOnClickListener(this);
        this.decoctOptionB.setOnClickListener(this);
        this.decoctOptionA.setOnClickListener(this);
        this.clearImage.setOnClickListener(this);
        this.etUsage.setOnClickListener(this);
        this.dietEdit.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        amountEdit.setOnClickListener(this);
        etUnitCount.setOnClickListener(this);
        bhoneyInput.setOnClickListener(this);
        decoctYesBtn.setOnClickListener(this);
        decoctNoBtn.setOnClickListener(this);
        adapterDivider.setOnClickListener(this);
        specificationsImage.setOnClickListener(this);
        awardCheckBox.setOnClickListener(this);
        cbMedicationPublic.setOnClickListener(this);
        layoutPublicSwitch.setOnClickListener(this);

        doseEdit.setOnClickListener(this);
        amountEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //专方服务费输入框
                if (!TextUtils.isEmpty(s.toString())) {
                    // A value of -1 in either field stops all fee handling, so doctorFee keeps its
                    // old value and the price is not refreshed.
                    if (decoctState == -1 || maxDosage == -1) {
                        return;
                    }
                    // Text that is not a whole number, or is too large for an int, parses to 0
                    // here and is cleared exactly as a typed zero would be.
                    int doctorFeeInt = 0;
                    try {
                        doctorFeeInt = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                    }
                    if (doctorFeeInt == 0) {
                        amountEdit2.setText("");
                        // doctorFee still holds the previous value at this point, because a zero
                        // entry never overwrites it.
                        if (doctorFee < awardFee) {
                            awardFeeInput.setText("");//学生服务费输入框
                            teacherFeeText.setText("¥" + ("0.00"));//老师服务费
                        }
                    } else {
                        // Values above maxDosage are cut back to it. The setText call fires this
                        // watcher again with the capped text, so typing 3500 ends with the field
                        // showing 2999 and doctorFee at 2999.
                        if (doctorFeeInt > maxDosage) {
                            ToastUtils2.show("专方服务费不能超过2999");
                            amountEdit2.setText(String.valueOf(maxDosage));
                            amountEdit2.setSelection(String.valueOf(maxDosage).length());
                            doctorFee = maxDosage;
                        } else {
                            doctorFee = Integer.parseInt(s.toString());
                        }
                        // The student fee may never exceed the doctor fee. Clearing awardFeeInput
                        // runs its own watcher, which resets awardFee to 0. Otherwise the teacher
                        // fee is the difference, e.g. 100 - 30 shows "¥70".
                        if (doctorFee < awardFee) {
                            awardFeeInput.setText("");//学生服务费输入框
                            teacherFeeText.setText("¥" + ("0.00"));//老师服务费
                        } else if (awardFee != 0) {
                            teacherFeeText.setText("¥" + (doctorFee - awardFee));
                        }

                        editButton.setVisibility(View.VISIBLE);
                        updatePriceDisplay();
                    }
                } else {
                    // An empty field means no service fee, so the edit button is hidden and the
                    // price is recomputed with doctorFee at 0.
                    doctorFee = 0;
                    editButton.setVisibility(View.GONE);
                    updatePriceDisplay();
                }


            }
        });

        awardFeeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //学生服务费输入框

                if (!TextUtils.isEmpty(s.toString())) {
                    // A student fee is only accepted once a positive doctor fee exists. Clearing
                    // the field re-enters this watcher with empty text, which zeroes awardFee and
                    // hides the tip.
                    if (doctorFee <= 0) {
                        awardFeeInput.setText("");
                        ToastUtils2.show("请先输入专方服务费");
                        return;
                    }
                    if (Integer.parseInt(s.toString()) == 0) {
                        awardFeeInput.setText("");
                        teacherFeeText.setText("¥" + (doctorFee));
                        return;
                    }
                    // The student fee is capped at the doctor fee. With doctorFee 100, typing 150
                    // sets the field to 100, awardFee to 100 and the teacher fee to "¥0.00". The
                    // re-fired watcher then takes the else branch and shows "¥0".
                    if (Integer.parseInt(s.toString()) > doctorFee) {
                        ToastUtils2.show("学生服务费不能超过专方服务费");
                        awardFee = doctorFee;
                        awardFeeInput.setText(String.valueOf(doctorFee));
                        awardFeeInput.setSelection(awardFeeInput.getText().toString().trim().length());
                        teacherFeeText.setText("¥" + ("0.00"));
                    } else {
                        awardFee = Integer.parseInt(s.toString());
                        teacherFeeText.setText("¥" + (doctorFee - Integer.parseInt(s.toString())));
                    }
                    studentFeeTip.setVisibility(View.VISIBLE);
                } else {
                    awardFee = 0;
                    teacherFeeText.setText("¥" + (doctorFee));
                    studentFeeTip.setVisibility(View.GONE);
                }


            }
        });

        // This moves the cursor to the end of any text already present before the watcher is
        // attached.
        this.treatmentNumInput.setSelection(this.treatmentNumInput.getText().toString().length());
        this.treatmentNumInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // currentPage follows the treatment count and feeds updatePriceDisplay. An
                    // empty field leaves the previous count in place.
                    currentPage = Integer.parseInt(s.toString());
                    updatePriceDisplay();

                }
            }
        });

        this.dayProgressSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // applySugarRatio runs before the day text is parsed. If the tick text is null or
                // empty, the substring call throws, the exception is swallowed, and the ratio
                // stays applied while dayCountInput is left unchanged.
                try {
                    applySugarRatio(seekParams.seekBar.getProgress());
                    String tickText = seekParams.tickText;
                    // 去掉刻度文字的最后一个字符（单位）
                    String dayText = tickText.substring(0, tickText.length() - 1);
                    dayCountInput.setText(dayText);
                } catch (Exception e) {

                }
            }

            @Override
            public void a(IndicatorSeekBar seekBar) {
            }

            @Override
            public void b(IndicatorSeekBar seekBar) {
            }
        });


        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    refreshDosageDisplay(prescription.getHandleType());
                    // The dosage display refreshes on every edit, but the price is only recomputed
                    // when the decoction method is "免煎颗粒". Both inner branches do the same thing.
                    if ("免煎颗粒".equals(handleTypeName)) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            updatePriceDisplay();
                        } else {
                            updatePriceDisplay();
                        }
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        treatmentPerInput.addTextChangedListener(textWatcher);

        this.capsuleDoseInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    refreshDosageDisplay(prescription.getHandleType());
                } catch (Exception e) {

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!(s.toString().length() > 0)) {
                        submitButton.setEnabled(false);
                        submitButton.setBackgroundResource(R.drawable.shape_bg_gray_status);
                    } else {
                        // Submit becomes enabled only when there is a name and at least one
                        // selected medicine. With a name but no medicines, the button keeps
                        // whatever state it already had.
                        if (selectedMedicines.size() > 0) {
                            submitButton.setEnabled(true);
                            submitButton.setBackgroundResource(R.drawable.shape_home_status);
                        }
                    }
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_bg_gray_status);
                }


            }
        });
    }

    /**
     * The usage choices are shown in list order, and the chosen text replaces whatever is in
     * etUsage.
     */
    private void showMedicineTypeDialog() {
        List<String> meclist = new ArrayList<>(5);
        meclist.add("饭前一小时服用");
        meclist.add("饭后一小时服用");
        meclist.add("空腹服用");
        meclist.add("晨起服用");
        meclist.add("自定义");
        this.dialogHelper = new ServiceSelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, new ServiceSelectDialog.DialogResultListener() {
            @Override
            public void onValueSelected(String value) {
                AddSpecialActivity.this.etUsage.setText(value);
            }
        }, meclist, "外", "");
    }

}

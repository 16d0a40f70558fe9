/*
 * Builds or edits one herbal prescription: the doctor picks a dosage form, picks medicines in
 * AddMedicineActivity, fills dosing fields, and sees yield, duration and fee estimates before
 * sending the result back. initView reads the intent extras and any stored draft, lays out the
 * form for the chosen type, and backfills an existing prescription through fillEditPrescription.
 * Field watchers and clicks call updateUiForType for the yield and day estimates and updateMoney
 * for the fees; a returned medicine list goes through calculateTotals, which refreshes totalWeight
 * and totalPrice first. The shared `prescription` bean collects every value and is checked by
 * validateAndSubmit before submitPrescription returns it or posts it. Leaving by back or title
 * saves an unchecked draft under a key built from the stored uid and spName.
 */
package com.misarel.android.view.home.presentparty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ADDBaseResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.config.AppConstants;
import com.misarel.android.event.PrescriptionItem;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.PrescriptionTemplateActivity;
import com.misarel.android.widget.GridDividerDecoration;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widget.ServiceSelectDialog;
import com.misarel.android.widget.addressSelector.TabooSelectDialog;
import com.lzy.okgo.model.HttpParams;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, so every view registered with `this` reaches onClick and
 * is dispatched by view id. The lint suppressions cover that id switch and the many concatenated
 * setText strings.
 */
@SuppressLint({"NonConstantResourceId", "SetTextI18n"})
public class AddPrescriptionActivity extends BaseActivity implements View.OnClickListener {


    // Each input feeds a different bean field depending on the type. mlInput is the liquid dose,
    // gramInput is the capsule or powder dose, pillsGramInput is the pill dose, and
    // decoctAmountInput is the plaster dose. sumInput is the dose count for liquid and enriched,
    // everydayDoseInput is the times per day, and everydayAgentInput is the doses per day.
    private EditText appointmentNameInput, medicineAdviceInput, doctorRemarkInput, mlInput, dispensingDayInput, gramInput,
            sumInput, everydayDoseInput, everydayAgentInput, tabooInput, useTimeInput, decoctAmountInput, pillsGramInput;
    // estimateDayText shows either one day count or a range such as "8~12". Callers that parse it
    // as an int only succeed when it holds a single number, which is what the pill estimate
    // writes.
    private TextView estimateDayText, unitTextMl, titleCiText, unitText, everydayTitle, typeTipsText, toastText, deleteButton, commitButton, titleText, estimateTypeText,
            estimateGramText, yesDecoct, noDecoct, plasterA, plasterB, plasterC, templateButton, estimateHintText, capsuleA, capsuleB, decoctTypeText;
    // These containers are shown or hidden per dosage form by initView, fillEditPrescription,
    // applyType and updateUiForType. Keep the four consistent when adding a type.
    private LinearLayout liquidLayout, sumDayLayout, decoctLayout, decoctAmountLayout, plasterLayout,
            customSectionLayout, estimateLayout, estimateDayLayout, doctorRemarkLayout, dispensingTimeLayout,
            saveTemplateLayout, capsuleLayout, sugarLayout;
    private View decoctBottomView;
    private NestedScrollView scrollView;
    // Per-type pricing and start amounts from the "mapKind" extra; it may be null. When the map is
    // non-empty, lookups here assume every selectable type has an entry.
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindMoneyMap;
    // Holds the entry last looked up from kindMoneyMap. It is reassigned whenever the type changes
    // or validation starts.
    private PrescriptionKindsMoneyResponse.DataBean kindMoney;
    private CheckBox saveTemplateCheck;
    private RecyclerView medicineTypeList;
    private ImageView pillsHintImage;
    // These radios choose the dispensing plan. "many" takes the day count from dispensingDayInput
    // into planHandle; "single" or an empty day count stores "0".
    RadioButton manyRadio, singleRadio;
    private MedicineTypeAdapter medicineTypeAdapter;
    private PrescriptionContentAdapter medicineAdapter;
    // selectedMedicines is created once in initMedicineList and only changed in place with clear
    // and addAll, so medicineAdapter keeps seeing the same list. allMedicines is the catalog
    // cached under the preference "medicine" and is used to fill in each medicine's kind by id; it
    // stays null when nothing is cached.
    private List<GetAllMedicineResponse.DataBean> selectedMedicines, allMedicines;
    // `prescription` is the bean being built and sent out. editPrescription carries an incoming
    // prescription for backfill. After fillEditPrescription runs, both fields refer to the same
    // object.
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription, editPrescription;
    private ImageView editMedicineList;
    // typeName is the Chinese name of the starting type and is matched against
    // MedicinalType.getChName. The three defaults prefill a new liquid prescription's doses per
    // day, times per dose and millilitres.
    String typeName, memberNo, defaultEveryDay, defaultEachDose, defaultEveryTime;
    private IndicatorSeekBar sugarSeekBar;
    private RadioGroup sugarRadioGroup;
    // Holds "y", "n" or "". In updateMoney, only "y" adds the DOSE-mode processing fee.
    private String liquidFlag = "";          //液体剂是否代煎

    // editPosition is echoed back in PrescriptionItem events. startMake is the minimum amount for
    // the current type. treatmentNum is the dose count typed in sumInput; it multiplies the price
    // and is checked against the doses per day.
    private int editPosition, startMake = 0, treatmentNum = 0, sumMoney;// 编辑第几个
    // Returned to the caller as the "ismodify" extra when the "add" extra is present. It takes the
    // value from each medicine picker result, which defaults to true.
    private boolean modified = false;//是否有增改
    float totalFee = 0;
    // Sent with the delete event so the receiver can identify a stored prescription. It is filled
    // only when the edited bean has a number.
    private String prescriptionNo;
    // "noHaveData" makes submit post an "add" event; any other value posts "up".
    private String editType = "";  //新增或修改
    // Suffix of the draft preference key, which is the stored uid plus PRESCRIPTION_KEY plus this
    // value. A non-null spName also lets initView restore a saved draft.
    String spName = "";
    // Built once in initTimingPopup; its selection is written straight into useTimeInput.
    private ServiceSelectDialog timePopup;            //时间选择

    // Options for the taboo dialog, each starting unselected. They are appended by handler message
    // 16 and by any MedicineAvoidsResponse that arrives, so both sources add to the same list.
    private List<TabooBean> tabooList = new ArrayList<>();
    // Rebuilt by calculateTotals and reset to 0 when the list is cleared on a type switch. Items
    // with the unit "粒" are left out, and four specific ids count a multiple of their quantity.
    private float totalWeight = 0;    //处方克数
    // Sum over all medicines of ceil(price × quantity), so each line rounds up on its own before
    // being added.
    private int totalPrice = 0;        //处方总价
    // The processing fee after dividing the fee values by 100. updateMoney recomputes it on each
    // call.
    private float boid_money;
    // Text returned by the taboo dialog or restored from the bean. An empty value is stored as "无"
    // on save and submit.
    private String diet = "";
    // A day count taken from a returned prescription's treatmentNum. The pill estimate matches it
    // against the slider ticks to restore the slider position; saveTemplate resets it to 0.
    private int progressValue = 0;
    // Type to revert to when a packaging or capsule dialog is declined. applyType updates it only
    // for types other than plaster and capsule, while the plaster choice handlers set it to
    // plaster.
    private MedicinalType lastType;
    // "y" for the no-sugar radio and "n" otherwise, copied into the bean's isAddSugar for plaster.
    private String sugarFlag = "";
    // Items of the type selector, from the "typeList" extra. In teacher mode their select flags
    // are rewritten to keep the current type marked.
    private List<MedicainalTypeBean> medicinalTypes = new ArrayList<>();
    // Time of the last accepted click; onClick ignores any click within 500 ms of it.
    private long lastClickTime;

    // Created while the activity is constructed on the main thread, so its messages run on the UI
    // thread. Message 1 ends the two-second hint, and message 16 loads the taboo options.
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Posted 2000 ms after a click that needs a type first; it hides the hint text
                    // and removes the highlight drawn around the type list.
                    toastText.setVisibility(View.GONE);
                    medicineTypeList.setBackground(null);
                    break;
                case 16:
                    // Inline JSON in the same shape as a server MedicineAvoidsResponse, so one
                    // parser handles both. Each entry becomes an unselected TabooBean; a second
                    // message 16 would append duplicates.
                    String str = "{\"data\":[\"无\",\"忌辛辣\",\"忌油腻\",\"忌生冷\",\"忌烟酒\",\"忌茶\",\"忌发物\",\"忌荤腥\",\"忌酸涩\",\"忌刺激性食物\",\"忌光敏性食物\",\"忌难消化食物\",\"备孕忌服\",\"经期停服\",\"感冒停服\",\"忌与西药同服\",\"忌水果\",\"忌剧烈运动\",\"忌牛奶及奶制品\",\"忌房事\"],\"msg\":\"成功\",\"status\":1}";
                    MedicineAvoidsResponse response = JsonUtils.fromJson(str, MedicineAvoidsResponse.class);
                    for (int i = 0; i < response.getData().size(); i++) {
                        tabooList.add(new TabooBean(response.getData().get(i), false));
                    }
                    break;
                default:
                    break;
            }

        }
    };

    // Order matters here. Extras and the draft decide the type, bindViews must run before any view
    // is touched, and the type adapter needs the handle type. initMedicineList must come before
    // fillEditPrescription, which adds to selectedMedicines. bindListeners comes last, so the
    // setText calls made during backfill do not yet fire the text watchers.
    @Override
    protected void initView() {
        // Starts with no handle type. A typeName matching one of the branches below, from the
        // extra or the draft, is needed before the adapter setup reads the handle type's name.
        prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
        editPrescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) getIntent().getSerializableExtra("editDean");
        editPosition = getIntent().getIntExtra("editPosition", 0);
        editType = getIntent().getStringExtra("editType");
        spName = getIntent().getStringExtra("spName");
        typeName = getIntent().getStringExtra("type");
        //spName是处方的key，有key的话就是值存在了，那么就赋值 已经储存的值
        if (spName != null) {
            // The uid prefix keeps drafts apart per user. A non-empty stored JSON replaces any
            // editPrescription from the intent, and its type name overrides the "type" extra.
            String formulaName = (String) PreferenceHelper.get(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.PRESCRIPTION_KEY + spName, "");

            if (!formulaName.isEmpty()) {
                editPrescription = JsonUtils.fromJson(formulaName, ClassicalOrderResponse.DataBean.PrescriptionsBean.class);
                typeName = editPrescription.getHandleType().getChName();
            }
        }
        medicinalTypes = (List<MedicainalTypeBean>) getIntent().getSerializableExtra("typeList");
        memberNo = getIntent().getStringExtra("memberNo");
        dispensingTimeLayout = findViewById(R.id.ll_dispensing_time);
        doctorRemarkLayout = findViewById(R.id.ll_doctor_remark);
        // Any "dispensing" extra hides the dispensing-time and doctor-remark sections; without it
        // both are shown.
        if (getIntent().getStringExtra("dispensing") != null) {
            dispensingTimeLayout.setVisibility(View.GONE);
            doctorRemarkLayout.setVisibility(View.GONE);
        } else {
            dispensingTimeLayout.setVisibility(View.VISIBLE);
            doctorRemarkLayout.setVisibility(View.VISIBLE);
        }
        kindMoneyMap = (HashMap<MedicinalType, PrescriptionKindsMoneyResponse.DataBean>) getIntent().getSerializableExtra("mapKind");
        //液体处方默认的  每天剂数   每天几次  每次毫升数
        defaultEveryDay = "1";
        // These values were saved by submitPrescription after the last liquid prescription. The
        // "1" and "200" defaults apply on first use.
        defaultEachDose = (String) PreferenceHelper.get(mContext, "square_each_dose", "1");
        defaultEveryTime = (String) PreferenceHelper.get(mContext, "square_every_time", "200");
        // Only the four millilitre values offered by showPillDosePicker are accepted; any other
        // stored value, including an empty one, falls back to "200".
        if (!defaultEveryTime.equals("200") && !defaultEveryTime.equals("100") && !defaultEveryTime.equals("150") && !defaultEveryTime.equals("50")) {
            defaultEveryTime = "200";
        }
        String aes = (String) PreferenceHelper.get(mContext, "medicine", "");
        // Queued rather than run directly, so tabooList is filled on the next loop pass after
        // initView returns.
        messageHandler.sendEmptyMessage(16);
        if (!TextUtils.isEmpty(aes)) {
            // Without this cache, allMedicines stays null, and the kind lookups in
            // fillEditPrescription and validateAndSubmit have no catalog to read.
            allMedicines = JsonUtils.fromJsonList(aes, GetAllMedicineResponse.DataBean.class);
        }
        bindViews();
        // Maps the type name to the bean's handle type and refreshes the estimate view. Honey is
        // stored as honey but refreshed as hbolus, which shows the pill estimate with the day
        // slider hidden. Liquid gets its three default dose fields instead of a refresh.
        if (typeName != null && !"".equals(typeName)) {
            if (typeName.equals(MedicinalType.enriched.getChName())) {
                prescription.setHandleType(MedicinalType.enriched);
                updateUiForType(MedicinalType.enriched);
            } else if (typeName.equals(MedicinalType.honey.getChName())) {
                prescription.setHandleType(MedicinalType.honey);
                updateUiForType(MedicinalType.hbolus);
            } else if (typeName.equals(MedicinalType.plaster.getChName())) {
                prescription.setHandleType(MedicinalType.plaster);
                updateUiForType(MedicinalType.plaster);
            } else if (typeName.equals(MedicinalType.liquid.getChName())) {
                //液体处方   日天数 ， 每天几次， 每次几毫升
                everydayAgentInput.setText(defaultEveryDay);
                everydayDoseInput.setText(defaultEachDose);
                mlInput.setText(defaultEveryTime);

                prescription.setHandleType(MedicinalType.liquid);
            } else if (typeName.equals(MedicinalType.powder.getChName())) {
                updateUiForType(MedicinalType.powder);
                prescription.setHandleType(MedicinalType.powder);
            } else if (typeName.equals(MedicinalType.wbolus.getChName())) {
                prescription.setHandleType(MedicinalType.wbolus);
                updateUiForType(MedicinalType.wbolus);
            } else if (typeName.equals(MedicinalType.ebolus.getChName())) {
                prescription.setHandleType(MedicinalType.ebolus);
                updateUiForType(MedicinalType.ebolus);
            } else if (typeName.equals(MedicinalType.hbolus.getChName())) {
                prescription.setHandleType(MedicinalType.hbolus);
                updateUiForType(MedicinalType.hbolus);
            } else if (typeName.equals(MedicinalType.capsule.getChName())) {
                updateUiForType(MedicinalType.capsule);
                prescription.setHandleType(MedicinalType.capsule);
            }
            // Records the starting type, so a declined packaging or capsule dialog can return to
            // it.
            lastType = prescription.getHandleType();

            // Liquid shows the decoction choice with both buttons grey, so no choice is made until
            // the doctor picks one.
            if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                decoctLayout.setVisibility(View.VISIBLE);
                yesDecoct.setBackgroundResource(R.drawable.shape_prescription_gary);
                yesDecoct.setTextColor(mContext.getResources().getColor(R.color.black3));
                noDecoct.setBackgroundResource(R.drawable.shape_prescription_gary);
                noDecoct.setTextColor(mContext.getResources().getColor(R.color.black3));
            } else {
                decoctLayout.setVisibility(View.GONE);
            }

            // All types other than liquid and enriched are counted per day: "天" and "每天". The
            // plaster, powder, capsule and pill branches differ only in which dose input and unit
            // label they show.
            if (!prescription.getHandleType().equals(MedicinalType.liquid) && !prescription.getHandleType().equals(MedicinalType.enriched)) {
                titleCiText.setVisibility(View.VISIBLE);

                if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                    mlInput.setVisibility(View.GONE);
                    unitTextMl.setVisibility(View.GONE);
                    gramInput.setVisibility(View.GONE);
                    titleCiText.setVisibility(View.GONE);
                    sumDayLayout.setVisibility(View.GONE);

                } else if (prescription.getHandleType().equals(MedicinalType.powder)) {
                    mlInput.setVisibility(View.GONE);
                    unitTextMl.setVisibility(View.VISIBLE);
                    unitTextMl.setText("克");
                    gramInput.setVisibility(View.VISIBLE);
                    gramInput.setText("");
                    sumDayLayout.setVisibility(View.GONE);

                } else if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                    sumDayLayout.setVisibility(View.GONE);
                    mlInput.setVisibility(View.GONE);
                    unitTextMl.setVisibility(View.VISIBLE);
                    unitTextMl.setText("粒");
                    gramInput.setVisibility(View.VISIBLE);
                    gramInput.setText("");

                } else {
                    sumDayLayout.setVisibility(View.GONE);
                    mlInput.setVisibility(View.GONE);
                    unitTextMl.setVisibility(View.VISIBLE);
                    unitTextMl.setText("克");
                    gramInput.setVisibility(View.VISIBLE);
                    gramInput.setText("");
                }
                everydayAgentInput.setText("");
                unitText.setText("天");
                everydayTitle.setText("每天");
                liquidLayout.setVisibility(View.GONE);
            } else {

                unitTextMl.setVisibility(View.VISIBLE);
                titleCiText.setVisibility(View.VISIBLE);
                mlInput.setVisibility(View.VISIBLE);
                unitText.setText("剂");
                // startMake stays 0 when the map is missing or empty, and the tip then shows 0. A
                // non-empty map must hold the looked-up type.
                if (prescription.getHandleType() == MedicinalType.liquid) {
                    if (kindMoneyMap != null && kindMoneyMap.size() > 0) {
                        kindMoney = kindMoneyMap.get(MedicinalType.liquid);
                        //起点量
                        startMake = kindMoney.getStartMake();
                    }
                    String str = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMake + "剂起做";
                    typeTipsText.setText(Html.fromHtml(str));
                } else {
                    if (kindMoneyMap != null && kindMoneyMap.size() > 0) {
                        kindMoney = kindMoneyMap.get(MedicinalType.enriched);
                        startMake = kindMoney.getStartMake();
                    }
                    String str = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMake + "剂起做";
                    typeTipsText.setText(Html.fromHtml(str));
                }

                unitTextMl.setText("ml.");
                gramInput.setVisibility(View.GONE);
                everydayTitle.setText("每剂");
                sumDayLayout.setVisibility(View.VISIBLE);
                liquidLayout.setVisibility(View.VISIBLE);
                if (prescription.getHandleType().equals(MedicinalType.enriched)) {
                    unitTextMl.setVisibility(View.GONE);
                    titleCiText.setVisibility(View.GONE);
                    mlInput.setVisibility(View.GONE);
                }
            }
            //胶囊
            if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                capsuleLayout.setVisibility(View.VISIBLE);
                capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
                capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
                capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
                if (kindMoneyMap != null && kindMoneyMap.size() > 0) {
                    kindMoney = kindMoneyMap.get(MedicinalType.capsule);
                    //起点量
                    startMake = kindMoney.getStartMake();
                }
                String str = "注：胶囊开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMake + "克</font>方可制成胶囊";
                typeTipsText.setText(Html.fromHtml(str));
            }
            if (prescription.getHandleType().equals(MedicinalType.powder)) {
                if (kindMoneyMap != null && kindMoneyMap.size() > 0) {
                    kindMoney = kindMoneyMap.get(MedicinalType.powder);
                    //起点量
                    startMake = kindMoney.getStartMake();
                }
                String str = "注：粉剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMake + "克</font>方可打粉";
                typeTipsText.setText(Html.fromHtml(str));
            }
            if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                if (kindMoneyMap != null && kindMoneyMap.size() > 0) {
                    kindMoney = kindMoneyMap.get(MedicinalType.plaster);
                    //起点量
                    startMake = kindMoney.getStartMake();
                }
                String str = "注：膏方开方<font color=\"#1677FF\">总量</font><font color=\"#1677FF\">" + startMake + "克</font>方可制膏";
                typeTipsText.setText(Html.fromHtml(str));
            } else {
                sugarLayout.setVisibility(View.GONE);
            }

            if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                plasterLayout.setVisibility(View.VISIBLE);
            } else {
                plasterLayout.setVisibility(View.GONE);
            }
            // Honey reads its own pricing entry, while the other three pill types share the wbolus
            // entry for their start amount. All pill types use pillsGramInput instead of
            // gramInput.
            if (prescription.getHandleType().equals(MedicinalType.honey) || prescription.getHandleType().equals(MedicinalType.wbolus) || prescription.getHandleType().equals(MedicinalType.ebolus) || prescription.getHandleType().equals(MedicinalType.hbolus)) {
                if (prescription.getHandleType().equals(MedicinalType.honey)) {
                    kindMoney = kindMoneyMap.get(MedicinalType.honey);

                } else {
                    kindMoney = kindMoneyMap.get(MedicinalType.wbolus);
                }
                //起点量
                startMake = kindMoney.getStartMake();
                String str = "注：丸剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMake + "克</font>方可制丸";
                typeTipsText.setText(Html.fromHtml(str));
                pillsGramInput.setVisibility(View.VISIBLE);
                gramInput.setVisibility(View.GONE);
            } else {
                pillsGramInput.setVisibility(View.GONE);
            }
        }
        // Needs the handle type set above. Its name marks which item starts selected.
        medicineTypeAdapter = new MedicineTypeAdapter(medicinalTypes, prescription.getHandleType().getChName(), "yes");
        medicineTypeList = findViewById(R.id.rcy_medicine_type);
        // Four columns laid out vertically for the dosage-form choices.
        medicineTypeList.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        medicineTypeList.setItemAnimator(new DefaultItemAnimator());
        medicineTypeList.setAdapter(medicineTypeAdapter);
        initMedicineList();
        initTimingPopup();
        fillEditPrescription();
        bindListeners();

        // Any non-empty "teacher" extra hides dispensing time, delete and template. The type
        // listener in bindListeners also refuses type changes in this mode.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))) {
            dispensingTimeLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            templateButton.setVisibility(View.GONE);
        }

    }

    // Called from initView and again for each prescription returned by a picker. It repeats the
    // per-type layout for editPrescription's type, copies its values into the inputs, appends its
    // medicines, and then makes it the working bean before recomputing totals. Because it appends,
    // onActivityResult clears and reloads the list afterwards when a medicine list is returned.
    private void fillEditPrescription() {
        //回填待编辑的处方
        if (editPrescription != null) {
            // Same layout rules as in initView, but keyed on the edited bean's type, so a restored
            // draft or returned prescription lays out the form by its own type.
            if (editPrescription.getHandleType().equals(MedicinalType.liquid) || editPrescription.getHandleType().equals(MedicinalType.enriched)) {
                unitTextMl.setVisibility(View.VISIBLE);
                titleCiText.setVisibility(View.VISIBLE);
                mlInput.setVisibility(View.VISIBLE);
                unitText.setText("剂");
                if (editPrescription.getHandleType() == MedicinalType.liquid) {
                    if (kindMoneyMap != null && kindMoneyMap.size() > 0) {
                        kindMoney = kindMoneyMap.get(MedicinalType.liquid);
                        //起点量
                        startMake = kindMoney.getStartMake();
                    }
                    String str = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMake + "剂起做";
                    typeTipsText.setText(Html.fromHtml(str));
                } else {
                    if (kindMoneyMap != null && kindMoneyMap.size() > 0) {
                        kindMoney = kindMoneyMap.get(MedicinalType.enriched);
                        startMake = kindMoney.getStartMake();
                    }
                    String str = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMake + "剂起做";
                    typeTipsText.setText(Html.fromHtml(str));
                }

                unitTextMl.setText("ml.");
                gramInput.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(defaultEveryTime) && !defaultEveryTime.equals(0)) {
                    mlInput.setText(defaultEveryTime);
                } else {
                    mlInput.setText("");
                }
                everydayTitle.setText("每剂");
                sumDayLayout.setVisibility(View.VISIBLE);
                liquidLayout.setVisibility(View.VISIBLE);
                if (editPrescription.getHandleType() == MedicinalType.enriched) {
                    titleCiText.setVisibility(View.GONE);
                    mlInput.setVisibility(View.GONE);
                    unitTextMl.setVisibility(View.GONE);
                }
            } else {
                titleCiText.setVisibility(View.VISIBLE);
                if (editPrescription.getHandleType().equals(MedicinalType.plaster)) {
                    mlInput.setVisibility(View.GONE);
                    unitTextMl.setVisibility(View.GONE);
                    gramInput.setVisibility(View.GONE);
                    decoctAmountInput.setText("");

                    titleCiText.setVisibility(View.GONE);
                    sumDayLayout.setVisibility(View.GONE);

                } else if (editPrescription.getHandleType().equals(MedicinalType.powder)) {
                    mlInput.setVisibility(View.GONE);
                    unitTextMl.setVisibility(View.VISIBLE);
                    unitTextMl.setText("克");
                    gramInput.setVisibility(View.VISIBLE);
                    gramInput.setText("");
                    sumDayLayout.setVisibility(View.GONE);

                } else if (editPrescription.getHandleType().equals(MedicinalType.capsule)) {
                    mlInput.setVisibility(View.GONE);
                    unitTextMl.setVisibility(View.VISIBLE);
                    unitTextMl.setText("粒");
                    gramInput.setVisibility(View.VISIBLE);
                    gramInput.setText("");
                    sumDayLayout.setVisibility(View.GONE);
                } else {
                    sumDayLayout.setVisibility(View.GONE);
                    mlInput.setVisibility(View.GONE);
                    unitTextMl.setVisibility(View.VISIBLE);
                    unitTextMl.setText("克");
                    gramInput.setVisibility(View.VISIBLE);
                }
                everydayAgentInput.setText("");
                unitText.setText("天");
                everydayTitle.setText("每天");
                liquidLayout.setVisibility(View.GONE);
            }

            // Highlights whichever capsule kind the bean carries, "d" as the first button and "e"
            // as the second. Any other value leaves both buttons as they were.
            if (editPrescription.getHandleType().equals(MedicinalType.capsule)) {
                capsuleLayout.setVisibility(View.VISIBLE);
                if ("d".equals(editPrescription.getDecoctMedicine())) {
                    capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                    capsuleA.setTextColor(Color.WHITE);
                    capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                    capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));

                } else if ("e".equals(editPrescription.getDecoctMedicine())) {
                    capsuleB.setBackgroundResource(R.drawable.shape_login_btn);
                    capsuleB.setTextColor(Color.WHITE);
                    capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
                    capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
                }
                if (kindMoneyMap != null && kindMoneyMap.size() > 0) {
                    kindMoney = kindMoneyMap.get(MedicinalType.capsule);
                    //起点量
                    startMake = kindMoney.getStartMake();
                }
                String str = "注：胶囊开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMake + "克</font>方可制成胶囊";
                typeTipsText.setText(Html.fromHtml(str));
            } else {
                capsuleLayout.setVisibility(View.GONE);
            }
            if (editPrescription.getHandleType().equals(MedicinalType.powder)) {
                if (kindMoneyMap != null && kindMoneyMap.size() > 0) {
                    kindMoney = kindMoneyMap.get(MedicinalType.powder);
                    //起点量
                    startMake = kindMoney.getStartMake();
                }
                String str = "注：粉剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMake + "克</font>方可打粉";
                typeTipsText.setText(Html.fromHtml(str));
            }
            if (editPrescription.getHandleType().equals(MedicinalType.plaster)) {
                if (kindMoneyMap != null && kindMoneyMap.size() > 0) {
                    kindMoney = kindMoneyMap.get(MedicinalType.plaster);
                    //起点量
                    startMake = kindMoney.getStartMake();
                }
                String str = "注：膏方开方<font color=\"#1677FF\">总量</font><font color=\"#1677FF\">" + startMake + "克</font>方可制膏";
                typeTipsText.setText(Html.fromHtml(str));

                // Maps the bean's sugar flag to the radios: "y" checks no-sugar and "n" checks
                // normal. On a later call the radio listener is already attached and writes the
                // same flag back.
                if ("y".equals(editPrescription.getIsAddSugar())){
                    sugarRadioGroup.check(R.id.no_sugar);        //无糖
                }else if ("n".equals(editPrescription.getIsAddSugar())){
                    sugarRadioGroup.check(R.id.normal_sugar);      //含糖
                }
                sugarFlag = editPrescription.getIsAddSugar();

                // Packaging "a" is weighed in grams chosen from showDosePicker, so the field stays
                // clickable and is cleared. "b" and "c" are fixed at "1" pack with the picker
                // detached; updateUiForType counts each pack as 20 g.
                if ("a".equals(editPrescription.getDecoctMedicine())) {
                    plasterA.setBackgroundResource(R.drawable.shape_login_btn);
                    plasterA.setTextColor(Color.WHITE);
                    plasterB.setBackgroundResource(R.drawable.shape_prescription_gary);
                    plasterB.setTextColor(mContext.getResources().getColor(R.color.black3));
                    plasterC.setBackgroundResource(R.drawable.shape_prescription_gary);
                    plasterC.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctTypeText.setText("克");
                    decoctAmountInput.setText("");
                    decoctAmountInput.setOnClickListener(this);
                    decoctBottomView.setVisibility(View.VISIBLE);
                } else if ("b".equals(editPrescription.getDecoctMedicine())) {
                    plasterB.setBackgroundResource(R.drawable.shape_login_btn);
                    plasterB.setTextColor(Color.WHITE);
                    plasterA.setBackgroundResource(R.drawable.shape_prescription_gary);
                    plasterA.setTextColor(mContext.getResources().getColor(R.color.black3));
                    plasterC.setBackgroundResource(R.drawable.shape_prescription_gary);
                    plasterC.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctTypeText.setText("包");
                    decoctBottomView.setVisibility(View.GONE);
                    decoctAmountInput.setText("1");
                    decoctAmountInput.setOnClickListener(null);
                } else if ("c".equals(editPrescription.getDecoctMedicine())) {
                    plasterC.setBackgroundResource(R.drawable.shape_login_btn);
                    plasterC.setTextColor(Color.WHITE);
                    plasterA.setBackgroundResource(R.drawable.shape_prescription_gary);
                    plasterA.setTextColor(mContext.getResources().getColor(R.color.black3));
                    plasterB.setBackgroundResource(R.drawable.shape_prescription_gary);
                    plasterB.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctTypeText.setText("包");

                    decoctAmountInput.setText("1");
                    decoctAmountInput.setOnClickListener(null);
                }
            } else {

                sugarLayout.setVisibility(View.GONE);
            }

            if (editPrescription.getHandleType().equals(MedicinalType.plaster)) {
                plasterLayout.setVisibility(View.VISIBLE);
            } else {
                plasterLayout.setVisibility(View.GONE);
            }

            // For pill types, the dose goes back into pillsGramInput only when it is one of the
            // picker values 3, 5, 8 or 10; anything else leaves the field empty.
            if (editPrescription.getHandleType().equals(MedicinalType.honey) || editPrescription.getHandleType().equals(MedicinalType.wbolus) || editPrescription.getHandleType().equals(MedicinalType.ebolus) || editPrescription.getHandleType().equals(MedicinalType.hbolus)) {
                if (prescription.getHandleType().equals(MedicinalType.honey)) {
                    kindMoney = kindMoneyMap.get(MedicinalType.honey);

                } else {
                    kindMoney = kindMoneyMap.get(MedicinalType.wbolus);
                }
                //起点量
                startMake = kindMoney.getStartMake();
                String str = "注：丸剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMake + "克</font>方可制丸";
                typeTipsText.setText(Html.fromHtml(str));
                if (editPrescription.getDose() == 3 || editPrescription.getDose() == 5 || editPrescription.getDose() == 8 || editPrescription.getDose() == 10) {
                    pillsGramInput.setText(editPrescription.getDose() + "");
                } else {
                    pillsGramInput.setText("");
                }
                pillsGramInput.setVisibility(View.VISIBLE);
                gramInput.setVisibility(View.GONE);
            } else {
                pillsGramInput.setVisibility(View.GONE);
            }

            // The liquid decoction buttons follow the bean's decoctMedicine, "y" or "n", and set
            // liquidFlag to match. Any other value leaves both buttons grey and liquidFlag
            // unchanged.
            if (editPrescription.getHandleType().equals(MedicinalType.liquid)) {
                decoctLayout.setVisibility(View.VISIBLE);
                yesDecoct.setBackgroundResource(R.drawable.shape_prescription_gary);
                yesDecoct.setTextColor(mContext.getResources().getColor(R.color.black3));
                noDecoct.setBackgroundResource(R.drawable.shape_prescription_gary);
                noDecoct.setTextColor(mContext.getResources().getColor(R.color.black3));
                if ("y".equals(editPrescription.getDecoctMedicine())) {
                    liquidFlag = "y";
                    yesDecoct.setBackgroundResource(R.drawable.shape_login_btn);
                    yesDecoct.setTextColor(Color.WHITE);
                    noDecoct.setBackgroundResource(R.drawable.shape_prescription_gary);
                    noDecoct.setTextColor(mContext.getResources().getColor(R.color.black3));
                } else if ("n".equals(editPrescription.getDecoctMedicine())) {
                    liquidFlag = "n";
                    noDecoct.setBackgroundResource(R.drawable.shape_login_btn);
                    noDecoct.setTextColor(Color.WHITE);
                    yesDecoct.setBackgroundResource(R.drawable.shape_prescription_gary);
                    yesDecoct.setTextColor(mContext.getResources().getColor(R.color.black3));
                }
            } else {
                decoctLayout.setVisibility(View.GONE);
                // Enriched has no visible decoction choice but is always marked "y". This makes
                // updateMoney charge the DOSE-mode fee for it.
                if (editPrescription.getHandleType() == MedicinalType.enriched) {
                    yesDecoct.setBackgroundResource(R.drawable.shape_login_btn);
                    yesDecoct.setTextColor(Color.WHITE);
                    noDecoct.setBackgroundResource(R.drawable.shape_prescription_gary);
                    noDecoct.setTextColor(mContext.getResources().getColor(R.color.black3));
                    liquidFlag = "y";
                    prescription.setLiquidFlag(true);
                    prescription.setDecoctMedicine("y");
                }

            }

            // List entries are rebuilt as catalog-style beans for the adapter. Their kind is not
            // copied over; it is looked up afterwards in allMedicines by matching id, so an entry
            // missing from the catalog keeps no kind.
            List<GetAllMedicineResponse.DataBean> medicines = new ArrayList<>();
            if (editPrescription.getList() != null && editPrescription.getList().size() > 0) {
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean l : editPrescription.getList()) {
                    GetAllMedicineResponse.DataBean bean1 = new GetAllMedicineResponse.DataBean();
                    bean1.setId(l.getId());
                    bean1.setMedicinalNum(l.getMedicineNum());
                    bean1.setName(l.getMedicineName());
                    bean1.setOverTip(l.getOverTip());
                    bean1.setPrice(l.getPrice());
                    bean1.setUnit(l.getUnit());
                    bean1.setIs_over_sign(l.getOverSign());
                    bean1.setHandle(l.getHandle());
                    bean1.setReverseIds(l.getReverseIds());
                    medicines.add(bean1);
                }
                selectedMedicines.addAll(medicines);
                for (GetAllMedicineResponse.DataBean b1 : selectedMedicines) {
                    for (GetAllMedicineResponse.DataBean b2 : allMedicines) {
                        if (b1.getId() == b2.getId()) {
                            b1.setKind(b2.getKind());
                        }
                    }
                }
                medicineAdapter.notifyDataSetChanged();
            }
            // A failure here, such as a null name, is swallowed and leaves the title and the
            // template check as they were. A name of "处方" or an empty name shows the default
            // title.
            try {
                if (!editPrescription.getPrescriptionName().equals("处方") && !"".equals(editPrescription.getPrescriptionName())) {
                    titleText.setText(editPrescription.getPrescriptionName());
                } else {
                    titleText.setText("处方");
                }
                if (editPrescription.getIsTemplate()) {
                    saveTemplateCheck.setChecked(true);
                } else {
                    saveTemplateCheck.setChecked(false);
                }
            } catch (Exception e) {
            }

            // Doses per day always restart at "1" on backfill, whatever the bean held.
            everydayAgentInput.setText("1");

            // One stored dose value fills the ml, gram and (except for plaster) decoction inputs
            // alike. Only the input visible for the type is later read back, so the others are
            // harmless.
            if (editPrescription.getDose() != 0) {
                mlInput.setText(editPrescription.getDose() + "");
            } else {
                mlInput.setText("");

            }
            if (editPrescription.getDose() != 0) {
                gramInput.setText(editPrescription.getDose() + "");
            } else {
                gramInput.setText("");
            }
            if (!editPrescription.getHandleType().equals(MedicinalType.plaster)) {
                if (editPrescription.getDose() != 0) {
                    decoctAmountInput.setText(editPrescription.getDose() + "");
                } else {
                    decoctAmountInput.setText("");

                }
            }
            if (editPrescription.getTreatmentNum() != 0) {
                sumInput.setText(editPrescription.getTreatmentNum() + "");
            } else {
                sumInput.setText("");
            }
            if (editPrescription.getTreatmentPer() != 0) {
                everydayDoseInput.setText(editPrescription.getTreatmentPer() + "");
            } else {
                everydayDoseInput.setText("");
            }
            useTimeInput.setText(editPrescription.getTake());
            tabooInput.setText(editPrescription.getDiet());
            diet = editPrescription.getDiet();
            medicineAdviceInput.setText(editPrescription.getTreatment());
            doctorRemarkInput.setText(editPrescription.getDoctorRemark());
            // The "many" plan is restored only for a non-empty day count other than "0"; otherwise
            // the radios keep their current state.
            if (!TextUtils.isEmpty(editPrescription.getPlanHandle()) && !editPrescription.getPlanHandle().equals("0")) {
                manyRadio.setChecked(true);
                dispensingDayInput.setText(editPrescription.getPlanHandle());
            }
            // From here on, edits to `prescription` also change editPrescription, because both
            // fields hold the same object.
            prescription = editPrescription;
            if (prescription.getPrescriptionNo() != null) {
                prescriptionNo = editPrescription.getPrescriptionNo();
            }
            // Seeds the multiplier for updateMoney, which calculateTotals calls next, before the
            // user touches sumInput.
            treatmentNum = prescription.getTreatmentNum();
            medicineTypeAdapter.notifyDataSetChanged();
            calculateTotals();
        }

    }

    // Looks up every view once. It also registers `this` for the fields that open pickers or
    // dialogs (ml, pill grams, plaster grams, taboo, use time) and for the type-specific buttons.
    private void bindViews() {
        pillsHintImage = (ImageView) findViewById(R.id.image_pills_hint);
        scrollView = (NestedScrollView) findViewById(R.id.allLL);
        customSectionLayout = (LinearLayout) findViewById(R.id.custom_section_color_ll);
        decoctBottomView = findViewById(R.id.gaoFang_et_bottom);
        decoctTypeText = (TextView) findViewById(R.id.gaoFang_tv_type);
        pillsGramInput = (EditText) findViewById(R.id.et_pills_g);
        pillsGramInput.setOnClickListener(this);
        sugarSeekBar = (IndicatorSeekBar) findViewById(R.id.custom_section_color);
        capsuleA = (TextView) findViewById(R.id.tv_capsule_a);
        capsuleB = (TextView) findViewById(R.id.tv_capsule_b);
        capsuleB.setOnClickListener(this);
        capsuleA.setOnClickListener(this);
        capsuleLayout = (LinearLayout) findViewById(R.id.ll_capsule_package);
        // The toolbar's right button is reused as delete; its handler asks for confirmation first.
        deleteButton = (TextView) findViewById(R.id.tv_toolbar_right);
        deleteButton.setText("删除");
        deleteButton.setOnClickListener(this);
        medicineAdviceInput = (EditText) findViewById(R.id.et_medicine_advice);
        doctorRemarkInput = (EditText) findViewById(R.id.et_doctor_remark);
        dispensingDayInput = (EditText) findViewById(R.id.dispensing_day);
        sugarRadioGroup = (RadioGroup) findViewById(R.id.rg);
        manyRadio = findViewById(R.id.many);
        manyRadio.setOnClickListener(this);
        singleRadio = findViewById(R.id.single);
        appointmentNameInput = (EditText) findViewById(R.id.et_appointment_name);
        titleText = (TextView) findViewById(R.id.tv_tit_present);
        toastText = (TextView) findViewById(R.id.tv_toast);
        templateButton = (TextView) findViewById(R.id.tv_prescription_template);
        templateButton.setOnClickListener(this);
        unitTextMl = (TextView) findViewById(R.id.tv_ml);
        titleCiText = (TextView) findViewById(R.id.tv_title_ci);
        mlInput = (EditText) findViewById(R.id.et_medicine_ml);
        unitText = (TextView) findViewById(R.id.tv_prescription_unit);
        typeTipsText = (TextView) findViewById(R.id.tv_type_tips);
        gramInput = (EditText) findViewById(R.id.et_medicine_g);
        everydayTitle = (TextView) findViewById(R.id.tv_everyday_title);
        liquidLayout = (LinearLayout) findViewById(R.id.ll_liquid_show);
        sumDayLayout = (LinearLayout) findViewById(R.id.ll_sum_day);
        everydayAgentInput = (EditText) findViewById(R.id.et_everyday_agent);
        everydayDoseInput = (EditText) findViewById(R.id.et_medicine_everyday1);
        sugarLayout = (LinearLayout) findViewById(R.id.ll_sugar);
        plasterLayout = (LinearLayout) findViewById(R.id.ll_plaster_package);
        editMedicineList = (ImageView) findViewById(R.id.tv_edit_medicine_list);
        plasterA = (TextView) findViewById(R.id.tv_plaster_a);
        plasterB = (TextView) findViewById(R.id.tv_plaster_b);
        plasterC = (TextView) findViewById(R.id.tv_plaster_c);
        yesDecoct = (TextView) findViewById(R.id.tv_yes_decoct);
        noDecoct = (TextView) findViewById(R.id.tv_no_decoct);
        decoctLayout = (LinearLayout) findViewById(R.id.ll_decoct);
        sumInput = (EditText) findViewById(R.id.et_medicine_sum);
        tabooInput = (EditText) findViewById(R.id.et_taboo_select);
        useTimeInput = (EditText) findViewById(R.id.et_use_medicine_time);
        saveTemplateLayout = findViewById(R.id.check_save_appointment1);
        saveTemplateCheck = (CheckBox) findViewById(R.id.check_save_appointment);
        commitButton = (TextView) findViewById(R.id.tv_commit_add_prescription);
        estimateDayText = (TextView) findViewById(R.id.estimate_day);
        estimateDayLayout = (LinearLayout) findViewById(R.id.estimate_day_ll);
        decoctAmountLayout = (LinearLayout) findViewById(R.id.gaoFang_ll);
        decoctAmountInput = (EditText) findViewById(R.id.gaoFang_et);
        // Packaging choices "b" and "c" detach this listener later, so only "a" opens the gram
        // picker.
        decoctAmountInput.setOnClickListener(this);

        estimateTypeText = (TextView) findViewById(R.id.estimate_type);
        estimateHintText = (TextView) findViewById(R.id.estimate_hint);
        estimateGramText = (TextView) findViewById(R.id.estimate_g);
        estimateLayout = (LinearLayout) findViewById(R.id.estimate_ll);
        mlInput.setOnClickListener(this);

        yesDecoct.setOnClickListener(this);
        noDecoct.setOnClickListener(this);
        plasterA.setOnClickListener(this);
        plasterB.setOnClickListener(this);
        plasterC.setOnClickListener(this);
        tabooInput.setOnClickListener(this);
        useTimeInput.setOnClickListener(this);
        editMedicineList.setOnClickListener(this);
        saveTemplateLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);

    }

    // Two columns with nested scrolling disabled, so the list scrolls with the outer
    // NestedScrollView. selectedMedicines is created here and must exist before
    // fillEditPrescription or any handler that reads it.
    private void initMedicineList() {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_add_medicine_list);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setNestedScrollingEnabled(false);
        selectedMedicines = new ArrayList<>();
        medicineAdapter = new PrescriptionContentAdapter(this, selectedMedicines);
        recyclerView.setAdapter(medicineAdapter);
        recyclerView.addItemDecoration(new GridDividerDecoration(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    // Five fixed timing options. Whatever string the dialog reports is written into useTimeInput
    // unchanged.
    private void initTimingPopup() {
        List<String> times = new ArrayList<>(5);
        times.add("饭前一小时服用");
        times.add("饭后一小时服用");
        times.add("空腹服用");
        times.add("晨起服用");
        times.add("自定义");
        timePopup = new ServiceSelectDialog(this, R.style.transparentFrameWindowStyle, new ServiceSelectDialog.DialogResultListener() {
            @Override
            public void onValueSelected(String value) {
                useTimeInput.setText(value);
            }
        }, times, "外", "");
    }

    // Three paths. If the current type is capsule or plaster and the target equals lastType, the
    // type is applied at once. Capsule and plaster targets are also applied at once, since they
    // still need a kind or packaging choice. Any other target shows a dialog: its confirm callback
    // restores the selector to the current type, and its cancel callback applies the new type and
    // opens AddMedicineActivity with request 11.
    private void switchType(MedicinalType type) {
        // Example: on plaster after liquid (lastType stays liquid because applyType does not
        // record plaster), picking liquid again switches straight back with no dialog.
        if (lastType != null && (prescription.getHandleType().equals(MedicinalType.capsule) || prescription.getHandleType().equals(MedicinalType.plaster)) && lastType.equals(type)) {
            applyType(type);
        } else if (type.equals(MedicinalType.capsule) || type.equals(MedicinalType.plaster)) {
            applyType(type);
        } else {
            DialogUtils.showAlertDialog(mContext, "是否切换至" + type.getChName(), "不切换", "切换", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    medicineTypeAdapter.setSelectedType(prescription.getHandleType().getChName());
                    dialog.dismiss();
                }

                @Override
                public void onCancel(AlertDialog dialog1) {
                    applyType(type);
                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                    intent.putExtra("medicineList", (Serializable) selectedMedicines);
                    intent.putExtra("prescriptionRequest", prescription);
                    intent.putExtra("memberNo", memberNo);
                    intent.putExtra("startMake", startMake);
                    // The price factor and class-input extras are passed through from this
                    // activity's own intent; the price factor defaults to 1.00.
                    intent.putExtra("priceFactor", getIntent().getDoubleExtra("priceFactor", 1.00));
                    intent.putExtra("isClassInput", getIntent().getStringExtra("isClassInput"));
                    intent.putExtra("MedicinalType", type.getChName());
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))) {
                        intent.putExtra("teacher", "teacher");
                    }
                    startActivityForResult(intent, 11);
                    dialog1.dismiss();
                }

                @Override
                public void onDismiss() {

                }
            });
        }


    }

    // Attaches listeners only after backfill, so the programmatic setText calls during initView do
    // not trigger recomputation.
    private void bindListeners() {
        sugarSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                try {
                    // The slider's ticks are day counts ending in "天". The tick text minus its
                    // last character becomes the displayed day count: "12天" shows "12". Errors,
                    // such as an empty pill dose, are swallowed.
                    applySugarRatio(seekParams.seekBar.getProgress());
                    String a = seekParams.tickText;
                    String str = a.substring(0, a.length() - 1);
                    estimateDayText.setText(str);
                } catch (Exception e) {

                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        sugarRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Stores "y" for the no-sugar radio and "n" for any other, straight into the bean.
                if (i == R.id.no_sugar) {       //无糖
                    sugarFlag = "y";
                } else {                              //含糖
                    sugarFlag = "n";
                }
                prescription.setIsAddSugar(sugarFlag);
            }
        });


        medicineTypeAdapter.setOnTypeSelectListener(new MedicineTypeAdapter.OnTypeSelectListener() {
            @Override
            public void onTypeSelected(MedicinalType type) {
                // In teacher mode a type change is refused: the flags are rewritten so that only
                // the current type counts as selected, and nothing else changes.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))
                        && prescription != null && prescription.getHandleType() != null) {
                    for (int i = 0; i < medicinalTypes.size(); i++) {
                        if (medicinalTypes.get(i).getMedicinalType() == prescription.getHandleType()) {
                            medicinalTypes.get(i).setSelect(true);
                        } else {
                            medicinalTypes.get(i).setSelect(false);
                        }
                    }
                    return;
                }
                if (selectedMedicines.size() > 0) {
                    // Per-piece capsules ("e") hold medicines counted by piece. Switching away
                    // first asks to clear the list; on confirm the list and totalWeight are reset
                    // and the type applied, then switchType runs as well and may show its own
                    // dialog.
                    if ("e".equals(prescription.getDecoctMedicine())) {
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "取消", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                selectedMedicines.clear();
                                totalWeight = 0;
                                medicineAdapter.notifyDataSetChanged();
                                applyType(type);
                                dialog.dismiss();
                                switchType(type);
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                medicineTypeAdapter.setSelectedType(prescription.getHandleType().getChName());
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        switchType(type);
                    }
                } else {
                    // With an empty list there is nothing to keep consistent, so the type applies
                    // at once with no prompt.
                    applyType(type);
                }
            }
        });
        dispensingDayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Values up to 60 select the "many" plan. Larger values drop the last typed
                // character, so "61" becomes "6", and the cursor moves to the end. Non-numeric
                // text is ignored.
                if (!editable.toString().equals("")) {
                    try {
                        if (Integer.parseInt(editable.toString()) <= 60) {
                            manyRadio.setChecked(true);
                            singleRadio.setChecked(false);
                        } else {
                            dispensingDayInput.setText(editable.toString().substring(0, editable.length() - 1));
                            dispensingDayInput.setSelection(dispensingDayInput.getText().toString().length());
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        everydayDoseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int counts) {
                try {
                    // For pill types the day count is cleared before recomputing, so it comes from
                    // the new estimate rather than the old value.
                    if (prescription.getHandleType().equals(MedicinalType.honey) || prescription.getHandleType().equals(MedicinalType.wbolus) || prescription.getHandleType().equals(MedicinalType.ebolus) || prescription.getHandleType().equals(MedicinalType.hbolus)) {
                        prescription.setTreatmentNum(0);
                    }
                    updateUiForType(prescription.getHandleType());
                } catch (Exception e) {

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        gramInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Recomputes the capsule or powder estimate on each keystroke; an incomplete
                    // value fails inside updateUiForType's own catch.
                    updateUiForType(prescription.getHandleType());
                } catch (Exception e) {

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        decoctAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // A new plaster pack size changes the day range, which is minimum or maximum
                    // grams divided by the pack grams times daily count.
                    updateUiForType(prescription.getHandleType());
                } catch (Exception e) {

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String num = editable.toString();
                // A typed "0" is replaced by "1", so the dose count never shows zero. Clearing the
                // field keeps treatmentNum at its previous value, and no fee refresh happens.
                if ("0".equals(num)) {
                    sumInput.setText("1");
                    sumInput.setSelection(1);
                } else if (!TextUtils.isEmpty(num)) {
                    try {
                        treatmentNum = Integer.parseInt(num);
                    } catch (Exception e) {

                    }

                    // Refreshes the fee, because types priced per dose multiply totalPrice by
                    // treatmentNum.
                    updateMoney();
                }
            }
        });
    }

    // Snapshots the form into a new bean with no validation; any value that fails to parse is left
    // at the bean's default. The sugar flag, template flag and liquid flag are not copied, so a
    // restored draft lacks them. The JSON goes under the same key initView reads.
    private void saveDraft() {

        ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
        prescriptionsBean.setHandleType(prescription.getHandleType());
        prescriptionsBean.setHandleTypeCN(prescription.getHandleTypeCN());

        if (manyRadio.isChecked()) {
            if ("".equals(dispensingDayInput.getText().toString().trim())) {
                prescriptionsBean.setPlanHandle("0");

            } else {
                prescriptionsBean.setPlanHandle(dispensingDayInput.getText().toString().trim());

            }
        } else {
            prescriptionsBean.setPlanHandle("0");
        }
        // The "single" radio wins over "many", forcing planHandle to "0".
        if (singleRadio.isChecked()) {
            prescriptionsBean.setPlanHandle("0");
        }
        String decoctWeightStr = decoctAmountInput.getText().toString().trim();
        String pillsWeightStr = pillsGramInput.getText().toString().trim();
        String sum = sumInput.getText().toString().trim();
        String everyDose = everydayDoseInput.getText().toString().trim();
        String dose = mlInput.getText().toString().trim();
        String dose2 = gramInput.getText().toString().trim();
        String every = everydayAgentInput.getText().toString().trim();
        //每天几次
        if (!TextUtils.isEmpty(everyDose)) {
            try {
                int num = Integer.parseInt(everyDose);


                prescriptionsBean.setTreatmentPer(num);

            } catch (Exception e) {


            }
        }

        // The dose comes from a different input per type: gramInput for capsule and powder,
        // pillsGramInput for the remaining non-liquid types (pills, plaster and enriched), and
        // mlInput for liquid.
        if (prescriptionsBean.getHandleType().equals(MedicinalType.capsule)) {
            //胶囊（每次）
            if (!TextUtils.isEmpty(dose2)) {
                try {
                    int num = Integer.parseInt(dose2);

                    prescriptionsBean.setDose(num);

                } catch (Exception e) {

                }
            }
        } else if (prescriptionsBean.getHandleType().equals(MedicinalType.powder)) {
            //粉剂（每次）
            if (!TextUtils.isEmpty(dose2)) {
                try {
                    int num = Integer.parseInt(dose2);

                    prescriptionsBean.setDose(num);

                } catch (Exception e) {

                }
            }
        } else if (!prescriptionsBean.getHandleType().equals(MedicinalType.liquid)) {
            if (!TextUtils.isEmpty(pillsWeightStr)) {
                try {
                    int num = Integer.parseInt(pillsWeightStr);

                    prescriptionsBean.setDose(num);

                } catch (Exception e) {

                }
            }
            // A day range such as "8~12" cannot be parsed, so the draft then stores 0 days.
            try {
                if (!TextUtils.isEmpty(estimateDayText.getText().toString())) {
                    int hand = Integer.parseInt(estimateDayText.getText().toString());

                    prescriptionsBean.setTreatmentNum(hand);

                }
            } catch (Exception e) {
                prescriptionsBean.setTreatmentNum(0);

            }

        } else {
            if (!TextUtils.isEmpty(sum)) {
                try {

                    if (prescriptionsBean.getHandleType().equals(MedicinalType.liquid)) {

                        int num = Integer.parseInt(sum);

                        prescriptionsBean.setTreatmentNum(num);

                    }
                } catch (Exception e) {

                }
            }
            if (!TextUtils.isEmpty(dose)) {
                try {

                    int num = Integer.parseInt(dose);

                    prescriptionsBean.setDose(num);

                } catch (Exception e) {

                }
            }
            if (!TextUtils.isEmpty(every)) {
                try {
                    int num = Integer.parseInt(every);


                    prescriptionsBean.setEveryDayAgent(num);
                } catch (Exception e) {


                }
            }
        }

        // The default title "处方" is stored as an empty name; fillEditPrescription shows the
        // default again for an empty name.
        if (titleText.getText().toString().trim().equals("处方")) {
            prescriptionsBean.setPrescriptionName("");

        } else {
            prescriptionsBean.setPrescriptionName(titleText.getText().toString().trim());
        }
        if (TextUtils.isEmpty(diet)) {
            prescriptionsBean.setDiet("无");
        } else {
            prescriptionsBean.setDiet(diet);
        }

        String medAdvice = medicineAdviceInput.getText().toString().trim();
        if (!TextUtils.isEmpty(medAdvice)) {
            prescriptionsBean.setTreatment(medAdvice);

        } else {
            prescriptionsBean.setTreatment("");
        }
        String remark = doctorRemarkInput.getText().toString().trim();
        if (!TextUtils.isEmpty(remark)) {
            prescriptionsBean.setDoctorRemark(remark);

        } else {
            prescriptionsBean.setDoctorRemark("");
        }
        String useTime = useTimeInput.getText().toString();
        if (!"".equals(useTime)) {
            prescriptionsBean.setTake(useTime);
        }

        prescriptionsBean.setDecoctMedicine(prescription.getDecoctMedicine());
        // For plaster the packaging amount overrides the dose taken from the pill input earlier.
        if (prescriptionsBean.getHandleType().equals(MedicinalType.plaster)) {
            if (!TextUtils.isEmpty(decoctWeightStr)) {
                prescriptionsBean.setDose(Integer.parseInt(decoctWeightStr));

            }
        }

        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> listBeans = new ArrayList<>();

        if (selectedMedicines.size() > 0) {
            for (GetAllMedicineResponse.DataBean d : selectedMedicines
            ) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                listBean.setId(d.getId());
                listBean.setMedicineNum(d.getMedicinalNum());
                listBean.setMedicineName(d.getName());
                listBean.setKind(d.getKind());
                listBean.setOverTip(d.getOverTip());
                listBean.setPrice(d.getPrice());
                listBean.setUnit(d.getUnit());
                listBean.setOverSign(d.getIs_over_sign());
                listBean.setHandle(d.getHandle());
                listBean.setReverseIds(d.getReverseIds());
                listBeans.add(listBean);
            }
            prescriptionsBean.setList(listBeans);
        }
        // Overwrites any earlier draft for this spName; submitPrescription and delete clear it
        // with an empty string.
        PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.PRESCRIPTION_KEY + spName, JsonUtils.toJson(prescriptionsBean));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always saves a draft before closing, so an unfinished form is restored on the next
        // open with the same spName.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            saveDraft();
            finish();
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also saves the draft whenever the system saves state, for example when a picker activity
        // is opened.
        saveDraft();
    }

    @Override
    protected void titleBackHandle() {
        // The title back button takes the same path as the hardware back key.
        saveDraft();
        finish();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_prescription, R.string.title_add_manager);

    }

    /**
     * 按剂型刷新预计产出量与服用天数的显示
     *
     * @param type
     */
    private void updateUiForType(MedicinalType type) {
        // The whole body is guarded; a parse failure (empty count field) or similar error stops it
        // silently, leaving the views as far as they were updated. The day text and gram text are
        // cleared first, so a stopped run shows blanks rather than old numbers.
        try {
            estimateDayText.setText("");
            typeTipsText.setVisibility(View.VISIBLE);
            templateButton.setVisibility(View.VISIBLE);
            estimateGramText.setText("");
            // Liquid and enriched have no yield estimate; they are counted by dose in
            // sumDayLayout.
            if (type.equals(MedicinalType.liquid) || type.equals(MedicinalType.enriched)) {
                customSectionLayout.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.GONE);
                estimateDayLayout.setVisibility(View.GONE);
                sumDayLayout.setVisibility(View.VISIBLE);
                decoctAmountLayout.setVisibility(View.GONE);
                if (type.equals(MedicinalType.enriched)) {
                    titleCiText.setVisibility(View.GONE);
                    mlInput.setVisibility(View.GONE);
                    unitTextMl.setVisibility(View.GONE);
                }

            } else if (type.equals(MedicinalType.capsule)) {
                // Pieces per time are limited to one digit, 1 to 9.
                gramInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                customSectionLayout.setVisibility(View.GONE);
                sumDayLayout.setVisibility(View.GONE);
                decoctAmountLayout.setVisibility(View.GONE);

                // No estimate is shown until a capsule kind is chosen; any other value hides it
                // and returns.
                if (prescription.getDecoctMedicine().equals("e") || prescription.getDecoctMedicine().equals("d")) {
                    estimateLayout.setVisibility(View.VISIBLE);
                } else {
                    estimateLayout.setVisibility(View.GONE);
                    return;
                }
                // Per-piece capsules: days = pieces counted in "粒" units ÷ (pieces per time ×
                // times per day), using integer division. Example: 180 pieces, 2 per time, 3 times
                // a day gives 180 / 6 = 30 days, also stored as treatmentNum.
                if ("e".equals(prescription.getDecoctMedicine())) {
                    templateButton.setVisibility(View.GONE);
                    double all = 0;
                    if (selectedMedicines != null) {
                        for (GetAllMedicineResponse.DataBean data : selectedMedicines) {
                            if (data.getUnit().equals("粒")) {
                                all += data.getMedicinalNum();
                            }
                        }
                    }
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    estimateLayout.setVisibility(View.GONE);
                    typeTipsText.setVisibility(View.GONE);
                    int timeShow = (int) all / (Integer.parseInt(gramInput.getText().toString()) * Integer.parseInt(everydayDoseInput.getText().toString()));
                    estimateDayText.setText(timeShow + "");
                    prescription.setTreatmentNum(timeShow);

                } else {
                    estimateTypeText.setText("预计出胶囊");
                    estimateLayout.setVisibility(View.VISIBLE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    estimateHintText.setText("(约为药材总量的70%-90%,胶囊约重0.5克/粒)");
                    // Custom capsules assume 70% to 90% yield at 0.5 g per piece, hence ×2.
                    // Example: 300 g gives 420 to 540 pieces; at 3 pieces 3 times a day, 420/9 =
                    // 46 and 540/9 = 60, shown as "46~60".
                    estimateGramText.setText((int) (totalWeight * 0.7 * 2) + "粒 ~ " + (int) (totalWeight * 0.9 * 2) + "粒");
                    prescription.setSpec("预计出胶囊" + (int) (totalWeight * 0.7 * 2) + "粒 ~ " + (int) (totalWeight * 0.9 * 2) + "粒");
                    if (gramInput.getText().toString().isEmpty()) {
                        return;
                    }
                    int timeShow = (int) (totalWeight * 0.7 * 2) / (Integer.parseInt(gramInput.getText().toString()) * Integer.parseInt(everydayDoseInput.getText().toString()));
                    int timeShow1 = (int) (totalWeight * 0.9 * 2) / (Integer.parseInt(gramInput.getText().toString()) * Integer.parseInt(everydayDoseInput.getText().toString()));
                    if (timeShow == timeShow1) {
                        estimateDayText.setText(timeShow1 + "");

                    } else {
                        estimateDayText.setText(timeShow + "" + "~" + timeShow1);

                    }
                    // The lower day count is stored, so the bean keeps the shorter estimate.
                    prescription.setTreatmentNum(timeShow);

                }
            } else if (type.equals(MedicinalType.powder)) {
                // Powder grams per time are limited to two digits, 1 to 99.
                gramInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                customSectionLayout.setVisibility(View.GONE);
                sumDayLayout.setVisibility(View.GONE);
                estimateTypeText.setText("预计出粉");
                estimateLayout.setVisibility(View.VISIBLE);
                decoctAmountLayout.setVisibility(View.GONE);
                estimateDayLayout.setVisibility(View.VISIBLE);
                estimateHintText.setText("(约为药材总量的70%-90%)");
                estimateGramText.setText((int) (totalWeight * 0.7) + "克 ~ " + (int) (totalWeight * 0.9) + "克");
                prescription.setSpec("预计出粉" + (int) (totalWeight * 0.7) + "克 ~ " + (int) (totalWeight * 0.9) + "克");
                if (gramInput.getText().toString().isEmpty()) {
                    return;
                }
                // Example: 200 g of herbs yields 140 to 180 g; at 5 g twice a day, 140/10 = 14 and
                // 180/10 = 18 days, shown as "14~18". Equal bounds show a single number.
                int timeShow = (int) (totalWeight * 0.7) / (Integer.parseInt(gramInput.getText().toString()) * Integer.parseInt(everydayDoseInput.getText().toString()));
                prescription.setTreatmentNum(timeShow);
                int timeShow1 = (int) (totalWeight * 0.9) / (Integer.parseInt(gramInput.getText().toString()) * Integer.parseInt(everydayDoseInput.getText().toString()));
                if (timeShow == timeShow1) {
                    estimateDayText.setText(timeShow1 + "");

                } else {
                    estimateDayText.setText(timeShow + "" + "~" + timeShow1);

                }


            } else if (type.equals(MedicinalType.plaster)) {

                // Plaster yield splits medicines into groups. Base grams (ideGram) count partly;
                // the other groups count fully or at a fixed share. Ids 238, 239, 1857 and 2527
                // add their quantity times 20, 25, 15 and 15 to the base.
                customSectionLayout.setVisibility(View.GONE);
                sumDayLayout.setVisibility(View.GONE);
                estimateTypeText.setText("预计出膏");
                estimateLayout.setVisibility(View.VISIBLE);
                estimateDayLayout.setVisibility(View.VISIBLE);
                decoctAmountLayout.setVisibility(View.VISIBLE);
                float ideGram = 0;        //按基础比例出膏的药材
                float normalGram = 0;     //全量计入的药材
                float sugarGram = 0;      //切片膏糖类，按八成计
                float dongChongGram = 0;  //切片膏 类别7
                float zhongCaoGram = 0;   //切片膏 类别2
                float ideGram2 = 0;       //切片膏 编号762
                for (GetAllMedicineResponse.DataBean data1 : selectedMedicines) {
                    if (data1.getId() == 238) {
                        ideGram += data1.getMedicinalNum() * 20;
                    } else if (data1.getId() == 239) {
                        ideGram += data1.getMedicinalNum() * 25;
                    } else if (data1.getId() == 1857) {
                        ideGram += data1.getMedicinalNum() * 15;
                    } else if (data1.getId() == 2527) {
                        ideGram += data1.getMedicinalNum() * 15;
                    } else {
                        // Kind null, "0" or "5" is base, except that sliced packaging ("b") skips
                        // items measured in "ml". Only under "b" are kinds "7", "2" and "1" split
                        // out; kind "1" id 762 counts fully, id 970 joins the base, and the rest
                        // count 80% rounded up. Everything else, including those kinds under "a"
                        // or "c", counts fully as normalGram.
                        if (data1.getKind() == null || data1.getKind().equals("0") || data1.getKind().equals("5")) {
                            if ("b".equals(prescription.getDecoctMedicine()) && "ml".equals(data1.getUnit())) {     //切片膏
                                continue;
                            }
                            ideGram += data1.getMedicinalNum();
                        } else if ("b".equals(prescription.getDecoctMedicine()) && data1.getKind().equals("7")) {
                            dongChongGram += data1.getMedicinalNum();
                        } else if ("b".equals(prescription.getDecoctMedicine()) && data1.getKind().equals("2")) {
                            zhongCaoGram += data1.getMedicinalNum();
                        } else if ("b".equals(prescription.getDecoctMedicine()) && data1.getKind().equals("1")) {
                            if (data1.getId() == 762) {
                                ideGram2 += data1.getMedicinalNum();
                            } else if (data1.getId() == 970) {
                                ideGram += data1.getMedicinalNum();
                            } else {
                                sugarGram += (int) Math.ceil(data1.getMedicinalNum() * 0.8);
                            }
                        } else {
                            normalGram += data1.getMedicinalNum();
                        }
                    }
                }
                int maxTemp;
                int minTemp;
                // Sliced: total = base × 0.15 + other groups, ±10%. Example: base 1000, sugar 100,
                // other 50 gives 300, shown as 270 to 330. Otherwise min = base × 0.15 + normal
                // and max = base × 0.3 + normal; base 1000 and normal 200 give 350 to 500.
                if ("b".equals(prescription.getDecoctMedicine())) {
                    double total = ideGram * 0.15 + sugarGram + zhongCaoGram + ideGram2 + dongChongGram;
                    minTemp = Integer.parseInt(String.format("%.0f", 0.9 * total));
                    maxTemp = Integer.parseInt(String.format("%.0f", total * 1.1));
                } else {
                    maxTemp = (int) (ideGram * 0.3 + normalGram);
                    minTemp = (int) (0.15 * ideGram + normalGram);
                }
                estimateGramText.setText(minTemp + "克 ~ " + maxTemp + "克");
                prescription.setSpec("预计出膏" + minTemp + "克 ~ " + maxTemp + "克"); //处方规格
                if (!decoctAmountInput.getText().toString().isEmpty()) {
                    int packGram;
                    // Packaging "b" and "c" count each pack as 20 g; "a" and a missing value use
                    // the grams typed in decoctAmountInput.
                    if (prescription.getDecoctMedicine() != null) {
                        if (prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c")) {
                            packGram = 20;
                            estimateHintText.setText("(每包约为20克)");
                        } else {
                            packGram = Integer.parseInt(decoctAmountInput.getText().toString());
                            estimateHintText.setText("");
                        }
                    } else {
                        estimateHintText.setText("");
                        packGram = Integer.parseInt(decoctAmountInput.getText().toString());
                    }

                    // Example: 350 to 500 g, 20 g per time, twice a day gives 350/40 = 8 and
                    // 500/40 = 12 days. The lower bound goes to treatmentNum and the full range to
                    // timeShow.
                    int timeShow = minTemp / (Integer.parseInt(everydayDoseInput.getText().toString()) * packGram);
                    int timeShow1 = maxTemp / (packGram * Integer.parseInt(everydayDoseInput.getText().toString()));
                    if (timeShow == timeShow1) {
                        estimateDayText.setText(timeShow1 + "");
                    } else {
                        estimateDayText.setText(timeShow + "" + "~" + timeShow1);
                    }
                    prescription.setTreatmentNum(timeShow);
                    prescription.setTimeShow(timeShow + "" + "~" + timeShow1);
                } else {
                    estimateHintText.setText("");
                }
            } else {
                // Pills assume an 80% yield. No day estimate or slider is shown until grams per
                // time are picked.
                if (type.equals(MedicinalType.honey) || type.equals(MedicinalType.wbolus) || type.equals(MedicinalType.ebolus) || type.equals(MedicinalType.hbolus)) {
                    estimateTypeText.setText("预计出丸");
                    sumDayLayout.setVisibility(View.GONE);
                    decoctAmountLayout.setVisibility(View.GONE);
                    estimateLayout.setVisibility(View.VISIBLE);
                    estimateHintText.setText("(约为药材总量的80%)");

                    estimateDayLayout.setVisibility(View.VISIBLE);
                    estimateGramText.setText((int) (totalWeight * 0.8) + "克");
                    prescription.setSpec("预计出丸" + (int) (totalWeight * 0.8) + "克");
                    if (pillsGramInput.getText().toString().isEmpty()) {
                        customSectionLayout.setVisibility(View.GONE);
                        return;
                    }
                    // One-time guide: the first time a non-empty pill estimate appears, the flag
                    // is stored as 332 and the form is swapped for the hint image until it is
                    // tapped.
                    int guidelines = (Integer) PreferenceHelper.get(this, "PillsHint", 0);
                    if (totalWeight != 0) {
                        if (guidelines != 332) {
                            PreferenceHelper.put(this, "PillsHint", 332);
                            scrollView.setVisibility(View.GONE);
                            pillsHintImage.setVisibility(View.VISIBLE);
                            pillsHintImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    scrollView.setVisibility(View.VISIBLE);
                                    pillsHintImage.setVisibility(View.GONE);
                                }
                            });


                        }
                    }

                    // Stops before dividing by a zero daily count.
                    if(Integer.parseInt(everydayDoseInput.getText().toString())==0){
                        return;
                    }
                    // Example: 500 g gives 400 g; at 5 g twice a day, 400/10 = 40 days, and the
                    // ticks become 20, 30, 40, 50 and 60 days.
                    double timeShow = (totalWeight * 0.8) / (Integer.parseInt(pillsGramInput.getText().toString()) * Integer.parseInt(everydayDoseInput.getText().toString()));
                    int pillsSum = (int) timeShow;
                    estimateDayText.setText(pillsSum + "");
                    if (type.equals(MedicinalType.honey) || type.equals(MedicinalType.wbolus)) {
                        customSectionLayout.setVisibility(View.VISIBLE);
                        // The five ticks are 0.5, 0.75, 1, 1.25 and 1.5 times the base estimate.
                        // They line up with slider progress 0, 25, 50, 75 and 100 in
                        // applySugarRatio.
                        String[] arr = new String[]{(int) (timeShow * 0.5) + "天", (int) (timeShow * 0.75) + "天", pillsSum + "天", (int) (timeShow * 1.25) + "天", (int) (timeShow * 1.5) + "天"};
                        sugarSeekBar.customTickTexts(arr);
                        if (prescription != null) {
                            // A day count carried over from a returned prescription picks the tick
                            // it equals. With no carried count, the bean's flag "a" to "e" picks
                            // the tick; an unknown value falls back to the middle.
                            if (progressValue != 0) {
                                if (progressValue == Integer.parseInt(arr[0].substring(0, arr[0].length() - 1))) {
                                    sugarSeekBar.setProgress(0);
                                    applySugarRatio(0);
                                } else if (progressValue == Integer.parseInt(arr[1].substring(0, arr[1].length() - 1))) {
                                    sugarSeekBar.setProgress(25);
                                    applySugarRatio(25);
                                } else if (progressValue == Integer.parseInt(arr[2].substring(0, arr[2].length() - 1))) {
                                    sugarSeekBar.setProgress(50);
                                    applySugarRatio(50);
                                } else if (progressValue == Integer.parseInt(arr[3].substring(0, arr[3].length() - 1))) {
                                    sugarSeekBar.setProgress(75);
                                    applySugarRatio(75);
                                } else if (progressValue == Integer.parseInt(arr[4].substring(0, arr[4].length() - 1))) {
                                    sugarSeekBar.setProgress(100);
                                    applySugarRatio(100);
                                } else {
                                    applySugarRatio(50);
                                }
                            } else {    //修改时无进度，有标记
                                if ("a".equals(prescription.getIsAddSugar())) {    //标记a
                                    sugarSeekBar.setProgress(0);
                                    applySugarRatio(0);
                                } else if ("b".equals(prescription.getIsAddSugar())) {    //标记b
                                    sugarSeekBar.setProgress(25);
                                    applySugarRatio(25);
                                } else if ("c".equals(prescription.getIsAddSugar())) {    //标记c
                                    sugarSeekBar.setProgress(50);
                                    applySugarRatio(50);
                                } else if ("d".equals(prescription.getIsAddSugar())) {    //标记d
                                    sugarSeekBar.setProgress(75);
                                    applySugarRatio(75);
                                } else if ("e".equals(prescription.getIsAddSugar())) {    //标记e
                                    sugarSeekBar.setProgress(100);
                                    applySugarRatio(100);
                                } else {
                                    applySugarRatio(50);
                                }
                            }
                        } else {
                            sugarSeekBar.setProgress(50);
                            prescription.setIsAddSugar("c");
                        }
                    } else {
                        customSectionLayout.setVisibility(View.GONE);
                    }
                } else {
                    customSectionLayout.setVisibility(View.GONE);
                    decoctAmountLayout.setVisibility(View.GONE);
                    estimateLayout.setVisibility(View.GONE);
                    estimateDayLayout.setVisibility(View.GONE);
                    templateButton.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {

        }

    }

    //数据回传
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 comes from the template screen and 11 from the medicine picker, and both are
        // handled the same way. A returned prescription is backfilled first, and a returned
        // medicine list then replaces the current one.
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 10 || requestCode == 11) && resultCode == RESULT_OK) {
            if (data.getSerializableExtra("prescriptionRequest") != null) {
                editPrescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest");
                // Remembers the returned day count so the pill slider can return to the matching
                // tick.
                progressValue = editPrescription.getTreatmentNum();
                fillEditPrescription();
            }
            modified = data.getBooleanExtra("ismodify", true);
            // Pill types drop the old day count, because a new medicine list changes the estimate.
            if (prescription.getHandleType().equals(MedicinalType.honey) || prescription.getHandleType().equals(MedicinalType.wbolus) || prescription.getHandleType().equals(MedicinalType.ebolus) || prescription.getHandleType().equals(MedicinalType.hbolus)) {
                prescription.setTreatmentNum(0);
            }
            if (data != null && data.getSerializableExtra("medicineList") != null) {
                // A returned template name replaces the title and the name input; otherwise only
                // the default title is reaffirmed.
                if (data.getStringExtra("templateName") != null) {
                    prescription.setPrescriptionName(data.getStringExtra("templateName"));
                    titleText.setText(data.getStringExtra("templateName"));
                    appointmentNameInput.setText(data.getStringExtra("templateName"));
                } else {
                    if ("处方".equals(titleText.getText().toString())) {
                        prescription.setPrescriptionName("处方");
                        titleText.setText("处方");
                    }

                }
                // Cleared and refilled in place so medicineAdapter keeps the same list object.
                selectedMedicines.clear();
                selectedMedicines.addAll((List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList"));
                //界面刷新
                medicineAdapter.notifyDataSetChanged();

                //计算总费用
                calculateTotals();

            }
        }
    }

    // Rebuilds totalPrice and totalWeight from selectedMedicines, then refreshes the estimate and
    // the fee in that order, since both read the new totals.
    private void calculateTotals() {
        //处方总价
        totalPrice = 0;
        //涉及计价单位为克时，称重总克数
        totalWeight = 0;

        // Example: a price of 0.35 for 12 units adds ceil(4.2) = 5 to totalPrice. In weight, id
        // 238 with quantity 2 adds 40 g, and any item measured in "粒" adds nothing.
        for (
                GetAllMedicineResponse.DataBean d : selectedMedicines) {
            //进一法取整
            totalPrice += (int) Math.ceil(d.getPrice() * d.getMedicinalNum());

            if (d.getId() == 238) {
                totalWeight += d.getMedicinalNum() * 20;
            } else if (d.getId() == 239) {
                totalWeight += d.getMedicinalNum() * 25;
            } else if (d.getId() == 1857) {
                totalWeight += d.getMedicinalNum() * 15;
            } else if (d.getId() == 2527) {
                totalWeight += d.getMedicinalNum() * 15;
            } else {
                if (!d.getUnit().equals("粒"))
                    totalWeight += d.getMedicinalNum();
            }
            // One item with over-sign "2" marks the whole prescription. Nothing here clears the
            // mark once set.
            if ("2".equals(d.getIs_over_sign())) {
                prescription.setIs_over_sign("2");
            }
        }

        updateUiForType(prescription.getHandleType());


        //总费用
        updateMoney();
    }

    @SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
    @Override
    public void onClick(View view) {
        // One debounce covers every view: any click within 500 ms of the last accepted one is
        // ignored.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.many:
                //获取焦点、自动弹出键盘
                focusAndShowKeyboard(dispensingDayInput);
                dispensingDayInput.requestFocus();
                break;
            case R.id.check_save_appointment1:
                // Opens the name dialog only while the box is unchecked. An empty name unchecks it
                // and marks the bean unsaved; a name becomes the title and is saved as a template.
                // The soft-input mode is reset either way.
                if (!saveTemplateCheck.isChecked()) {
                    DialogUtils.showEditAlertDialog(mContext, "请输入模板名称", "确定", "取消", new DialogUtils.EditListener() {
                        @Override
                        public void onCancel(AlertDialog dialog) {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            dialog.dismiss();
                        }

                        @Override
                        public void onEditConfirm(AlertDialog dialog, String edit) {
                            if (edit.trim().length() == 0) {
                                saveTemplateCheck.setChecked(false);
                                prescription.setIsSave("n");
                                ToastUtils2.showToast("请输入处方名称");
                            } else {
                                titleText.setText(edit.toString());
                                saveTemplate();
                            }

                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            dialog.dismiss();
                        }
                    });

                }
                break;

            case R.id.tv_commit_add_prescription:
                //验证处方内容
                validateAndSubmit();

                break;
            case R.id.et_taboo_select:
                showTabooDialog();
                break;
            case R.id.et_use_medicine_time:
                if (timePopup != null) {
                    KeyboardUtils.hideKeyboardFromView(everydayDoseInput, mContext);
                    timePopup.show();
                } else {
                    ToastUtils2.showToast("无选项可选");
                }
                break;
            case R.id.et_medicine_ml:
                showPillDosePicker();
                break;
            case R.id.et_pills_g:    //丸剂每次克数
                showPackageDosePicker();
                break;
            case R.id.gaoFang_et:    //膏方克数
                showDosePicker();
                break;
            case R.id.tv_toolbar_right:
                DialogUtils.showAlertDialog(mContext, "确认删除数据吗？", "确认", "取消", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        //处方删除
                        dialog.dismiss();
                        // Position 100000 only closes the page; any other position posts a delete
                        // event with the position and prescriptionNo. The draft is cleared in both
                        // cases when spName is set.
                        if (editPosition == 100000) {
                            closePage();
                        } else {
                            EventBus.getDefault().post(new PrescriptionItem("delete", null,
                                    editPosition, prescriptionNo));
                        }
                        if (spName != null){
                            PreferenceHelper.put(mContext,PreferenceHelper.get(mContext,"uid","")+PreferenceHelper.PRESCRIPTION_KEY + spName,"");
                        }

                        finish();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });

                break;
            //膏方
            case R.id.tv_plaster_a:
                // Canned plaster ("a"). With medicines present, the dialog's confirm callback
                // returns to lastType, and its cancel callback selects "a" and reopens the picker
                // with the packaging. With no medicines the choice applies at once.
                if (selectedMedicines.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            medicineTypeAdapter.setSelectedType(lastType.getChName());
                            if (lastType != null) {
                                if (!lastType.equals(MedicinalType.plaster)) {
                                    applyType(lastType);
                                }
                            } else if (prescription.getHandleType() != null) {
                                medicineTypeAdapter.setSelectedType(prescription.getHandleType().getChName());
                            }

                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            lastType = MedicinalType.plaster;
                            plasterA.setBackgroundResource(R.drawable.shape_login_btn);
                            plasterA.setTextColor(Color.WHITE);
                            decoctAmountInput.setText("");
                            // Packaging "a" is weighed in grams, so the field is cleared and the
                            // gram picker attached.
                            estimateHintText.setText("(约为药材总量的30%-50%)");
                            plasterB.setBackgroundResource(R.drawable.shape_prescription_gary);
                            plasterB.setTextColor(mContext.getResources().getColor(R.color.black3));
                            plasterC.setBackgroundResource(R.drawable.shape_prescription_gary);
                            plasterC.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("a");
                            decoctTypeText.setText("克");
                            decoctAmountInput.setOnClickListener(AddPrescriptionActivity.this);
                            decoctBottomView.setVisibility(View.VISIBLE);
                            updateUiForType(prescription.getHandleType());
                            updateMoney();
                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) selectedMedicines);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("memberNo", memberNo);
                            intent.putExtra("startMake", startMake);
                            intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))) {
                                intent.putExtra("teacher", "teacher");
                            }
                            startActivityForResult(intent, 11);
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    lastType = MedicinalType.plaster;
                    plasterA.setBackgroundResource(R.drawable.shape_login_btn);
                    plasterA.setTextColor(Color.WHITE);
                    decoctAmountInput.setText("");
                    estimateHintText.setText("(约为药材总量的30%-50%)");
                    plasterB.setBackgroundResource(R.drawable.shape_prescription_gary);
                    plasterB.setTextColor(mContext.getResources().getColor(R.color.black3));
                    plasterC.setBackgroundResource(R.drawable.shape_prescription_gary);
                    plasterC.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("a");
                    decoctTypeText.setText("克");
                    decoctAmountInput.setOnClickListener(this);
                    decoctBottomView.setVisibility(View.VISIBLE);
                    updateUiForType(prescription.getHandleType());
                    updateMoney();
                }
                break;
            case R.id.tv_plaster_b:
                // Sliced plaster ("b"). It changes which medicines count toward yield in
                // updateUiForType and requires sesame in validateAndSubmit; the pack count is
                // fixed at 1 with no picker.
                if (selectedMedicines.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            medicineTypeAdapter.setSelectedType(lastType.getChName());
                            if (lastType != null) {
                                if (!lastType.equals(MedicinalType.plaster)) {
                                    applyType(lastType);
                                }
                            } else if (prescription.getHandleType() != null) {
                                medicineTypeAdapter.setSelectedType(prescription.getHandleType().getChName());
                            }

                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            lastType = MedicinalType.plaster;
                            plasterB.setBackgroundResource(R.drawable.shape_login_btn);
                            plasterB.setTextColor(Color.WHITE);
                            estimateHintText.setText("(约为药材总量的30%-50%,每包约为20克)");
                            plasterA.setBackgroundResource(R.drawable.shape_prescription_gary);
                            plasterA.setTextColor(mContext.getResources().getColor(R.color.black3));
                            plasterC.setBackgroundResource(R.drawable.shape_prescription_gary);
                            plasterC.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("b");
                            decoctTypeText.setText("包");
                            decoctAmountInput.setText("1");
                            decoctBottomView.setVisibility(View.GONE);
                            decoctAmountInput.setOnClickListener(null);
                            updateUiForType(prescription.getHandleType());
                            updateMoney();
                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) selectedMedicines);
                            intent.putExtra("memberNo", memberNo);
                            intent.putExtra("startMake", startMake);
                            intent.putExtra("priceFactor", getIntent().getDoubleExtra("priceFactor", 1.00));
                            intent.putExtra("isClassInput", getIntent().getStringExtra("isClassInput"));

                            intent.putExtra("prescriptionRequest", prescription);
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))) {
                                intent.putExtra("teacher", "teacher");
                            }
                            intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                            startActivityForResult(intent, 11);
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    lastType = MedicinalType.plaster;
                    plasterB.setBackgroundResource(R.drawable.shape_login_btn);
                    plasterB.setTextColor(Color.WHITE);
                    estimateHintText.setText("(约为药材总量的30%-50%,每包约为20克)");
                    plasterA.setBackgroundResource(R.drawable.shape_prescription_gary);
                    plasterA.setTextColor(mContext.getResources().getColor(R.color.black3));
                    plasterC.setBackgroundResource(R.drawable.shape_prescription_gary);
                    plasterC.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("b");
                    decoctTypeText.setText("包");
                    decoctAmountInput.setText("1");
                    decoctBottomView.setVisibility(View.GONE);
                    decoctAmountInput.setOnClickListener(null);
                    updateUiForType(prescription.getHandleType());
                    updateMoney();
                }
                break;
            case R.id.tv_plaster_c:
                // Liquid-extract plaster ("c"). Like "b" it counts 20 g per pack, but it uses the
                // "a" yield formula and the sugar check in validateAndSubmit.
                if (selectedMedicines.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            medicineTypeAdapter.setSelectedType(lastType.getChName());
                            if (lastType != null) {
                                if (!lastType.equals(MedicinalType.plaster)) {
                                    applyType(lastType);
                                }
                            } else if (prescription.getHandleType() != null) {
                                medicineTypeAdapter.setSelectedType(prescription.getHandleType().getChName());
                            }

                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            lastType = MedicinalType.plaster;
                            plasterC.setBackgroundResource(R.drawable.shape_login_btn);
                            plasterC.setTextColor(Color.WHITE);
                            estimateHintText.setText("(约为药材总量的30%-50%,每包约为20克)");
                            plasterB.setBackgroundResource(R.drawable.shape_prescription_gary);
                            plasterB.setTextColor(mContext.getResources().getColor(R.color.black3));
                            plasterA.setBackgroundResource(R.drawable.shape_prescription_gary);
                            plasterA.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("c");
                            decoctTypeText.setText("包");
                            decoctAmountInput.setText("1");
                            decoctAmountInput.setOnClickListener(null);
                            decoctBottomView.setVisibility(View.GONE);
                            updateUiForType(prescription.getHandleType());
                            updateMoney();
                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) selectedMedicines);
                            intent.putExtra("memberNo", memberNo);
                            intent.putExtra("startMake", startMake);
                            intent.putExtra("priceFactor", getIntent().getDoubleExtra("priceFactor", 1.00));
                            intent.putExtra("isClassInput", getIntent().getStringExtra("isClassInput"));
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))) {
                                intent.putExtra("teacher", "teacher");
                            }

                            startActivityForResult(intent, 11);
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    lastType = MedicinalType.plaster;
                    plasterC.setBackgroundResource(R.drawable.shape_login_btn);
                    plasterC.setTextColor(Color.WHITE);
                    estimateHintText.setText("(约为药材总量的30%-50%,每包约为20克)");
                    plasterB.setBackgroundResource(R.drawable.shape_prescription_gary);
                    plasterB.setTextColor(mContext.getResources().getColor(R.color.black3));
                    plasterA.setBackgroundResource(R.drawable.shape_prescription_gary);
                    plasterA.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("c");
                    decoctTypeText.setText("包");
                    decoctAmountInput.setText("1");
                    decoctAmountInput.setOnClickListener(null);
                    decoctBottomView.setVisibility(View.GONE);
                    updateUiForType(prescription.getHandleType());
                    updateMoney();
                }

                break;

            case R.id.tv_capsule_a:
                //胶囊
                if (selectedMedicines.size() > 0) {
                    // Going from per-piece capsules ("e") to custom ("d") needs an empty list,
                    // since "e" lists hold piece-counted medicines. Confirming clears it and
                    // selects "d" with no picker.
                    if ("e".equals(prescription.getDecoctMedicine())) {
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "不继续", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                selectedMedicines.clear();
                                medicineAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleA.setTextColor(Color.WHITE);
                                typeTipsText.setVisibility(View.VISIBLE);
                                templateButton.setVisibility(View.VISIBLE);
                                estimateLayout.setVisibility(View.VISIBLE);
                                capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("d");
                                updateUiForType(MedicinalType.capsule);
                                updateMoney();
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                    } else {
                        // From no kind or "d" with medicines present, the dialog's cancel callback
                        // selects "d" and opens the picker with request 11, and its confirm
                        // callback returns to lastType.
                        DialogUtils.showAlertDialog(mContext, "是否切换至开方胶囊", "不切换", "切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                if (lastType != null) {
                                    medicineTypeAdapter.setSelectedType(lastType.getChName());
                                    applyType(lastType);
                                } else if (prescription.getHandleType() != null) {
                                    medicineTypeAdapter.setSelectedType(prescription.getHandleType().getChName());
                                }

                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleA.setTextColor(Color.WHITE);
                                typeTipsText.setVisibility(View.VISIBLE);
                                templateButton.setVisibility(View.VISIBLE);
                                estimateLayout.setVisibility(View.VISIBLE);

                                capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("d");
                                updateUiForType(MedicinalType.capsule);
                                updateMoney();
                                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                intent.putExtra("prescriptionRequest", prescription);
                                intent.putExtra("memberNo", memberNo);
                                intent.putExtra("startMake", startMake);
                                intent.putExtra("priceFactor", getIntent().getDoubleExtra("priceFactor", 1.00));
                                intent.putExtra("isClassInput", getIntent().getStringExtra("isClassInput"));
                                intent.putExtra("MedicinalType", MedicinalType.capsule.getChName());
                                if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))) {
                                    intent.putExtra("teacher", "teacher");
                                }
                                startActivityForResult(intent, 11);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                } else {
                    capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                    capsuleA.setTextColor(Color.WHITE);
                    typeTipsText.setVisibility(View.VISIBLE);
                    templateButton.setVisibility(View.VISIBLE);
                    estimateLayout.setVisibility(View.VISIBLE);

                    capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                    capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("d");
                    updateUiForType(MedicinalType.capsule);
                    updateMoney();
                }
                break;
            case R.id.tv_capsule_b:

                if (selectedMedicines.size() > 0) {
                    // Per-piece capsules accept only "粒" items, so the list is cleared only if
                    // some item uses another unit; otherwise "e" applies without asking.
                    boolean have = false;
                    if (selectedMedicines.size() > 0) {
                        for (GetAllMedicineResponse.DataBean data : selectedMedicines) {
                            if (!data.getUnit().equals("粒")) {
                                have = true;
                            }
                        }
                    }
                    if (have) {
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "不继续", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                selectedMedicines.clear();
                                medicineAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                capsuleB.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleB.setTextColor(Color.WHITE);
                                estimateLayout.setVisibility(View.GONE);
                                templateButton.setVisibility(View.GONE);
                                typeTipsText.setVisibility(View.GONE);
                                capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("e");
                                updateUiForType(MedicinalType.capsule);
                                updateMoney();
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dialog.dismiss();
                                // When the clearing dialog is declined, the selector returns to
                                // lastType or the current type. For a capsule that is already "d"
                                // the form is kept as is.
                                if (lastType != null) {
                                    if (lastType.equals(MedicinalType.capsule)) {
                                        if (!prescription.getDecoctMedicine().equals("d")) {
                                            medicineTypeAdapter.setSelectedType(lastType.getChName());
                                            applyType(lastType);
                                        }
                                    } else {
                                        medicineTypeAdapter.setSelectedType(lastType.getChName());
                                        applyType(lastType);
                                    }
                                } else if (prescription.getHandleType() != null) {

                                    if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                                        if (!prescription.getDecoctMedicine().equals("d")) {
                                            medicineTypeAdapter.setSelectedType(prescription.getHandleType().getChName());
                                            applyType(prescription.getHandleType());
                                        }
                                    } else {
                                        medicineTypeAdapter.setSelectedType(prescription.getHandleType().getChName());
                                        applyType(prescription.getHandleType());
                                    }
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                    } else {
                        capsuleB.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleB.setTextColor(Color.WHITE);
                        typeTipsText.setVisibility(View.GONE);
                        estimateLayout.setVisibility(View.GONE);
                        templateButton.setVisibility(View.GONE);
                        capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
                        prescription.setDecoctMedicine("e");
                        updateUiForType(MedicinalType.capsule);
                        updateMoney();
                    }
                } else {
                    capsuleB.setBackgroundResource(R.drawable.shape_login_btn);
                    capsuleB.setTextColor(Color.WHITE);
                    templateButton.setVisibility(View.GONE);
                    typeTipsText.setVisibility(View.GONE);
                    estimateLayout.setVisibility(View.GONE);
                    capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
                    capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("e");
                    updateUiForType(MedicinalType.capsule);
                    updateMoney();
                }


                break;
            case R.id.tv_edit_medicine_list:
                // A type must be chosen first; otherwise the type list is highlighted for two
                // seconds. Capsules need "d" or "e" and plaster needs "a", "b" or "c" before the
                // picker opens, and the chosen value is passed along.
                if (!"".equals(prescription.getHandleType()) && prescription.getHandleType() != null) {
                    Intent intent = new Intent(this, AddMedicineActivity.class);
                    if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                        if (prescription.getDecoctMedicine() == null) {
                            ToastUtils2.showToast("请选择胶囊类型");
                            return;
                        }
                        if (prescription.getDecoctMedicine().equals("d") || prescription.getDecoctMedicine().equals("e")) {
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());

                        } else {
                            ToastUtils2.showToast("请选择胶囊类型");
                            return;
                        }
                    }
                    if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                        if (prescription.getDecoctMedicine() == null) {
                            ToastUtils2.showToast("请选择膏方包装方式");
                            return;
                        }
                        if (prescription.getDecoctMedicine().equals("a") || prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c")) {
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());

                        } else {
                            ToastUtils2.showToast("请选择膏方包装方式");
                            return;
                        }
                    }
                    intent.putExtra("system", "template");
                    intent.putExtra("medicineList", (Serializable) selectedMedicines);
                    intent.putExtra("prescriptionRequest", prescription);
                    intent.putExtra("memberNo", memberNo);
                    intent.putExtra("startMake", startMake);
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))) {
                        intent.putExtra("teacher", "teacher");
                    }
                    intent.putExtra("priceFactor", getIntent().getDoubleExtra("priceFactor", 1.00));
                    intent.putExtra("isClassInput", getIntent().getStringExtra("isClassInput"));
                    if (prescription.getHandleType() != null) {
                        intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                    }
                    startActivityForResult(intent, 11);

                } else {
                    medicineTypeList.setBackground(getResources().getDrawable(R.drawable.rv_shape_bg));
                    toastText.setVisibility(View.VISIBLE);
                    messageHandler.sendEmptyMessageDelayed(1, 2000);
                }
                break;
            //液体处方
            case R.id.tv_yes_decoct:
                if (prescription.getHandleType() == null) {
                    toastText.setVisibility(View.VISIBLE);
                    messageHandler.sendEmptyMessageDelayed(1, 2000);
                } else {
                    // Decocting sets liquidFlag "y", which makes updateMoney add the DOSE-mode fee
                    // times the dose count.
                    liquidFlag = "y";
                    yesDecoct.setBackgroundResource(R.drawable.shape_login_btn);
                    yesDecoct.setTextColor(Color.WHITE);
                    noDecoct.setBackgroundResource(R.drawable.shape_prescription_gary);
                    noDecoct.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setLiquidFlag(true);
                    prescription.setDecoctMedicine("y");
                    updateMoney();
                }
                break;
            case R.id.tv_no_decoct:
                if (prescription.getHandleType() == null) {
                    toastText.setVisibility(View.VISIBLE);
                    messageHandler.sendEmptyMessageDelayed(1, 2000);
                } else {
                    liquidFlag = "n";
                    noDecoct.setBackgroundResource(R.drawable.shape_login_btn);
                    noDecoct.setTextColor(Color.WHITE);
                    yesDecoct.setBackgroundResource(R.drawable.shape_prescription_gary);
                    yesDecoct.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setLiquidFlag(false);
                    prescription.setDecoctMedicine("n");
                    updateMoney();
                }
                break;
            // Same type and kind checks as editing medicines, but opens the template screen with
            // request 10.
            case R.id.tv_prescription_template:
                if (!"".equals(prescription.getHandleType()) && prescription.getHandleType() != null) {
                    Intent intent = new Intent(mContext, PrescriptionTemplateActivity.class);
                    if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                        if (prescription.getDecoctMedicine() == null) {
                            ToastUtils2.showToast("请选择胶囊类型");
                            return;
                        }
                        if (prescription.getDecoctMedicine().equals("d") || prescription.getDecoctMedicine().equals("e")) {
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());

                        } else {
                            ToastUtils2.showToast("请选择胶囊类型");
                            return;
                        }
                    }
                    if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                        if (prescription.getDecoctMedicine() == null) {
                            ToastUtils2.showToast("请选择膏方包装方式");
                            return;
                        }
                        if (prescription.getDecoctMedicine().equals("a") || prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c")) {
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());

                        } else {
                            ToastUtils2.showToast("请选择膏方包装方式");
                            return;
                        }
                    }
                    intent.putExtra("memberNo", memberNo);
                    intent.putExtra("startMake", startMake);
                    intent.putExtra("medicineList", (Serializable) selectedMedicines);
                    intent.putExtra("type", prescription.getHandleType().getChName());
                    intent.putExtra("prescriptionRequest", prescription);
                    intent.putExtra("handlerType", prescription.getHandleType().getChName());
                    startActivityForResult(intent, 10);
                } else {
                    medicineTypeList.setBackground(getResources().getDrawable(R.drawable.rv_shape_bg));
                    toastText.setVisibility(View.VISIBLE);
                    messageHandler.sendEmptyMessageDelayed(1, 2000);
                }
                break;

        }
    }

    // The four millilitre options match the values initView accepts as a stored default; position
    // 0 to 3 maps to 50 to 200 ml.
    private void showPillDosePicker() {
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
                        mlInput.setText("50");
                        break;
                    case 1:
                        mlInput.setText("100");
                        break;
                    case 2:
                        mlInput.setText("150");
                        break;
                    case 3:
                        mlInput.setText("200");
                        break;
                }
            }
        }, doseList);

    }

    // Grams per time for canned plaster; only packaging "a" attaches this picker.
    private void showDosePicker() {
        List<String> doseList = new ArrayList<>();
        doseList.add("10");
        doseList.add("20");

        doseList.add("40");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                decoctAmountInput.setText(doseList.get(position));

            }
        }, doseList);

    }

    // Pill grams per time. Picking one clears the day count and recomputes the estimate at once,
    // since the text watchers do not cover this field.
    private void showPackageDosePicker() {
        List<String> doseList = new ArrayList<>();
        doseList.add("3");
        doseList.add("5");
        doseList.add("8");
        doseList.add("10");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pillsGramInput.setText(doseList.get(position));
                prescription.setTreatmentNum(0);
                updateUiForType(prescription.getHandleType());
            }
        }, doseList);

    }

    // Checks run in a fixed order, and each failure shows a toast and returns. Values already
    // written into `prescription` before a failure, such as planHandle, stay there. Only a full
    // pass reaches submitPrescription.
    private void validateAndSubmit() {

        //成品膏方（类别4）时为false
        boolean g = true;
        // Refreshes each medicine's kind from the catalog. A kind "4" item cannot be mixed with
        // anything: with others present submission stops, and alone it clears `g` so the packaging
        // content checks are skipped.
        for (GetAllMedicineResponse.DataBean b1 : selectedMedicines) {
            for (GetAllMedicineResponse.DataBean b2 : allMedicines) {
                if (b1.getId() == b2.getId()){
                    b1.setKind(b2.getKind());
                    if ("4".equals(b1.getKind())) {
                        if (selectedMedicines.size() > 1) {
                            ToastUtils2.showToast("成品膏方不能跟其他药材混用");
                            return;
                        } else {
                            g = false;
                        }
                    }

                }

            }
        }
        // startMake is looked up again for the current type, so the minimums below use fresh
        // values.
        if (kindMoneyMap != null && kindMoneyMap.size() > 0) {
            kindMoney = kindMoneyMap.get(prescription.getHandleType());
            //起点量
            startMake = kindMoney.getStartMake();
        }
        if (prescription.getHandleType().equals(MedicinalType.plaster)) {
            if ("".equals(prescription.getDecoctMedicine()) || "e".equals(prescription.getDecoctMedicine()) || "d".equals(prescription.getDecoctMedicine()) || "n".equals(prescription.getDecoctMedicine()) || "y".equals(prescription.getDecoctMedicine()) || prescription.getDecoctMedicine() == null) {
                ToastUtils2.showToast("请选择膏方包装方式");
                return;
            } else {
                if (g) {
                    // Packaging "a" and "c" need at least one kind "1" medicine.
                    if ("a".equals(prescription.getDecoctMedicine()) || "c".equals(prescription.getDecoctMedicine())) {
                        boolean gzgt = false;

                        for (GetAllMedicineResponse.DataBean d : selectedMedicines) {
                            if (d.getKind() != null&&d.getKind().equals("1")) {
                                gzgt = true;
                            }
                        }
                        if (!gzgt) {
                            ToastUtils2.showToast("请添加糖/代糖");
                            return;
                        }
                    } else if ("b".equals(prescription.getDecoctMedicine())) {
                        // Sliced plaster needs enough kind "7" medicine. Sugar and gum count only
                        // kind "1" ids 1542, 2582, 1715, 2560 and 762 plus every kind "2"; base
                        // uses the same id multipliers as the yield. Example: base 1000 and
                        // sugar/gum 100 give (150 + 100) / 2 = 125, so at least 125 g is needed.
                        float sesameGram = 0;
                        // Grams of the base herbs and of the sugars and gums, which set how much sesame and walnut
                        // the slices need: at least half of the sum of 15% of the base and the sugars and gums.
                        float baseGram = 0, sugarGumGram = 0;

                        for (GetAllMedicineResponse.DataBean d : selectedMedicines) {
                            if (d.getKind() != null && !(d.getKind().equals("0")) && !(d.getKind().equals("5"))) {
                                if (d.getKind().equals("1")) {
                                    if (d.getId() == 1542 || d.getId() == 2582 || d.getId() == 1715 || d.getId() == 2560) {
                                        sugarGumGram += d.getMedicinalNum();
                                    }
                                    if (d.getId() == 762) {
                                        sugarGumGram += d.getMedicinalNum();
                                    }


                                } else if (d.getKind().equals("2")) {
                                    sugarGumGram += d.getMedicinalNum();
                                } else if (d.getKind().equals("7")) {
                                    sesameGram += d.getMedicinalNum();
                                }

                            } else {
                                if (d.getId() == 238) {
                                    baseGram += d.getMedicinalNum() * 20;
                                } else if (d.getId() == 239) {
                                    baseGram += d.getMedicinalNum() * 25;
                                } else if (d.getId() == 1857) {
                                    baseGram += d.getMedicinalNum() * 15;
                                } else if (d.getId() == 2527) {
                                    baseGram += d.getMedicinalNum() * 15;
                                } else {

                                    baseGram += d.getMedicinalNum();
                                }
                            }
                        }
                        if (sesameGram == 0) {
                            ToastUtils2.showToast("请添加芝麻,核桃仁");

                            return;
                        } else if ((int) (baseGram * 0.15 + sugarGumGram) / 2 > sesameGram) {
                            ToastUtils2.showToast("请添加芝麻");
                            return;
                        }
                    }
                }

            }
        }
        if (manyRadio.isChecked()) {
            if ("".equals(dispensingDayInput.getText().toString().trim())) {
                prescription.setPlanHandle("0");
                ToastUtils2.showToast("请输入配药时间");
                return;
            } else {
                prescription.setPlanHandle(dispensingDayInput.getText().toString().trim());
            }
        } else {
            prescription.setPlanHandle("0");
        }

        if (singleRadio.isChecked()) {
            prescription.setPlanHandle("0");
        }


        String decoctWeightStr = decoctAmountInput.getText().toString().trim(); //处方克数 (膏方)
        String pillsWeightStr = pillsGramInput.getText().toString().trim(); //丸剂每次克数
        String sum = sumInput.getText().toString().trim();             //处方计量
        String everyDose = everydayDoseInput.getText().toString().trim();   //每天几次
        String dose = mlInput.getText().toString().trim();              //每剂药的ml数
        String dose2 = gramInput.getText().toString().trim();              //克数
        String every = everydayAgentInput.getText().toString().trim();//每天服用几剂
        // An empty list stops here, before any per-type dose checks.
        if (selectedMedicines.size() < 1) {
            ToastUtils2.showToast("请编辑处方药材");
            return;
        }

        //每天几次
        if (TextUtils.isEmpty(everyDose)) {
            if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                ToastUtils2.showToast("请输入每剂服用次数");
            } else {
                ToastUtils2.showToast("请输入每天服用次数");
            }
            return;
        }
        // Times per day must be 1 to 10; a non-number clears the field.
        try {
            int num = Integer.parseInt(everyDose);
            if (num <= 0) {
                ToastUtils2.showToast("每天剂量不能为0");
                return;
            } else if (num > 10) {
                ToastUtils2.showToast("每天不能超过10次");
                return;
            }

            prescription.setTreatmentPer(num);

        } catch (Exception e) {
            ToastUtils2.showToast("每天几次药输入不合法，请重新输入");
            everydayDoseInput.setText("");
            return;
        }

        // Capsules need a positive piece count and a kind of "d" or "e".
        if (prescription.getHandleType().equals(MedicinalType.capsule)) {
            //胶囊（每次）
            if (TextUtils.isEmpty(dose2)) {
                ToastUtils2.showToast("请输入多少粒");
                return;
            } else {
                try {
                    int num = Integer.parseInt(dose2);
                    if (num <= 0) {
                        ToastUtils2.showToast("每次药计量不能为0");
                        return;
                    }

                    prescription.setDose(num);

                } catch (Exception e) {
                    ToastUtils2.showToast("每天剂量输入不合法，请重新输入");
                    gramInput.setText("");
                    return;
                }
            }
            if (prescription.getDecoctMedicine() == null) {
                ToastUtils2.showToast("请选择胶囊类型");
                return;

            }
            if (!prescription.getDecoctMedicine().equals("d") && !prescription.getDecoctMedicine().equals("e")) {
                ToastUtils2.showToast("请选择胶囊类型");
                return;
            }
        } else if (prescription.getHandleType().equals(MedicinalType.powder)) {
            //粉剂（每次）
            if (TextUtils.isEmpty(dose2)) {
                ToastUtils2.showToast("请输入服用克数");
                return;
            } else {
                try {
                    int num = Integer.parseInt(dose2);
                    if (num <= 0) {
                        ToastUtils2.showToast("每次药计量不能为0");
                        return;
                    }

                    prescription.setDose(num);

                } catch (Exception e) {
                    ToastUtils2.showToast("每天剂量输入不合法，请重新输入");
                    gramInput.setText("");
                    return;
                }
            }
        } else if (prescription.getHandleType().equals(MedicinalType.plaster)) {
            //膏方在后面校验
        } else if (prescription.getHandleType().equals(MedicinalType.liquid) || prescription.getHandleType().equals(MedicinalType.enriched)) {
            // Liquid and enriched need a dose count of at least startMake; example: startMake 7
            // rejects 5. A non-numeric count is skipped silently here. Liquid also needs a
            // positive ml value, while enriched always stores a dose of 20.
            if (TextUtils.isEmpty(sum)) {
                ToastUtils2.showToast("请输入处方剂数");
                return;
            } else {
                try {
                    if (prescription.getHandleType().equals(MedicinalType.liquid) || prescription.getHandleType().equals(MedicinalType.enriched)) {
                        int num = Integer.parseInt(sum);

                        if (num < startMake) {
                            if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                                ToastUtils2.showToast("汤剂" + startMake + "起做");
                            } else {
                                ToastUtils2.showToast("浓缩汤剂" + startMake + "起做");
                            }

                            return;
                        }

                        prescription.setTreatmentNum(num);
                    }

                } catch (Exception e) {

                }
                if (prescription.getHandleType().equals(MedicinalType.liquid)) {

                    if (TextUtils.isEmpty(dose)) {
                        ToastUtils2.showToast("请输入ml数");
                        return;
                    } else {
                        try {

                            int num = Integer.parseInt(dose);

                            if (num <= 0) {
                                ToastUtils2.showToast("每天几次药不能为0");
                                return;
                            }
                            prescription.setDose(num);

                        } catch (Exception e) {
                            ToastUtils2.showToast("每天剂量输入不合法，请重新输入");
                            mlInput.setText("");
                            return;
                        }
                    }
                } else {
                    prescription.setDose(20);
                }
                if (TextUtils.isEmpty(every)) {
                    ToastUtils2.showToast("请输入每天服用数剂");
                    return;
                } else {
                    try {
                        // Doses per day must be 1 to 10 and no more than treatmentNum, which the
                        // sumInput watcher keeps in step with the dose count.
                        int num = Integer.parseInt(every);
                        if (num <= 0) {
                            ToastUtils2.showToast("每天几次药不能为0");
                            return;
                        } else if (treatmentNum < num) {
                            ToastUtils2.showToast("计量错误，每天计量不能大于总剂量");
                            return;
                        } else if (num > 10) {
                            ToastUtils2.showToast("每天不能超过10剂");
                            return;
                        }
                        prescription.setEveryDayAgent(num);

                    } catch (Exception e) {
                        ToastUtils2.showToast("每天剂量输入不合法，请重新输入");
                        everydayAgentInput.setText("");
                        return;
                    }
                }

            }
        } else {
            // Pill types need a positive gram dose. The day count comes from the estimate text,
            // which for pills holds a single integer.
            if (TextUtils.isEmpty(pillsWeightStr)) {
                ToastUtils2.showToast("请输入每次服用克数");
                return;
            } else {
                try {
                    int num = Integer.parseInt(pillsWeightStr);
                    if (num <= 0) {
                        ToastUtils2.showToast("每次药不能为0");
                        return;
                    }

                    prescription.setDose(num);

                } catch (Exception e) {
                    ToastUtils2.showToast("每次药不能为0，请重新输入");
                    mlInput.setText("");
                    return;
                }
            }
            prescription.setTreatmentNum(Integer.parseInt(estimateDayText.getText().toString()));
        }


        if (titleText.getText().toString().trim().equals("处方")) {
            prescription.setPrescriptionName("");

        } else {
            prescription.setPrescriptionName(titleText.getText().toString().trim());
        }
        if (TextUtils.isEmpty(diet)) {
            prescription.setDiet("无");
        } else {
            prescription.setDiet(diet);
        }


        String medAdvice = medicineAdviceInput.getText().toString().trim();
        if (!TextUtils.isEmpty(medAdvice)) {
            // Advice and remark are limited to 40 characters each after trimming.
            if (medAdvice.length() > 40) {
                ToastUtils2.showToast("医嘱不能超过40个字符");
                return;
            } else {
                prescription.setTreatment(medAdvice);
            }

        } else {
            prescription.setTreatment("");
        }

        String remark = doctorRemarkInput.getText().toString().trim();
        if (!TextUtils.isEmpty(remark)) {
            if (remark.length() > 40) {
                ToastUtils2.showToast("备注不能超过40个字符");
                return;
            } else {
                prescription.setDoctorRemark(remark);
            }
        } else {
            prescription.setDoctorRemark("");
        }


        String useTime = useTimeInput.getText().toString();
        if (!"".equals(useTime)) {
            prescription.setTake(useTime);
        }
        //最少服药克数
        if (prescription.getHandleType().equals(MedicinalType.hbolus) || prescription.getHandleType().equals(MedicinalType.honey) || prescription.getHandleType().equals(MedicinalType.wbolus) || prescription.getHandleType().equals(MedicinalType.ebolus)) {
            if (totalWeight < startMake) {
                ToastUtils2.showToast("丸剂起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                return;
            }
        } else if (prescription.getHandleType().equals(MedicinalType.powder)) {
            if (!hasMaterialUnit() && totalWeight < startMake) {
                ToastUtils2.showToast("粉剂起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                return;
            }
        } else if (prescription.getHandleType().equals(MedicinalType.capsule)) {
            if (!hasMaterialUnit() && totalWeight < startMake) {
                ToastUtils2.showToast("胶囊起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                return;
            }
        } else if (prescription.getHandleType().equals(MedicinalType.plaster)) {
            if (!TextUtils.isEmpty(decoctWeightStr)) {
                if (totalWeight >= startMake) {
                    prescription.setDose(Integer.parseInt(decoctWeightStr));
                } else {
                    ToastUtils2.showToast("膏方起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                    return;
                }

            } else {
                ToastUtils2.showToast("每次用药不能为空");
                return;
            }
        }

        submitPrescription();
    }

    // Needs at least one medicine. It marks the bean saved and as a template, locks the checkbox
    // and removes the row's listener so this cannot run twice. The success message shows right
    // away; the request sends token, name and the medicine list as JSON.
    private void saveTemplate() {
        progressValue = 0;
        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> listBeans = new ArrayList<>();
        if (selectedMedicines.size() > 0) {
            for (GetAllMedicineResponse.DataBean d : selectedMedicines
            ) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                listBean.setId(d.getId());
                listBean.setMedicineNum(d.getMedicinalNum());
                listBean.setMedicineName(d.getName());
                listBean.setOverTip(d.getOverTip());
                listBean.setPrice(d.getPrice());
                listBean.setUnit(d.getUnit());
                listBean.setKind(d.getKind());
                listBean.setOverSign(d.getIs_over_sign());
                listBean.setHandle(d.getHandle());
                listBean.setReverseIds(d.getReverseIds());
                listBeans.add(listBean);
            }
            saveTemplateCheck.setChecked(true);
            prescription.setIsSave("y");
            saveTemplateCheck.setClickable(false);
            saveTemplateLayout.setOnClickListener(null);
            ToastUtils2.showMessage("保存成功，可去“处方模板”>“常用处方”查看修改");
            prescription.setIsTemplate(true);
            HttpParams httpParams = new HttpParams();
            httpParams.put("token", AppConstants.authToken);
            httpParams.put("name", titleText.getText().toString());
            httpParams.put("content", JsonUtils.toJson(listBeans));
            getDataFromServer("https://api.clinic.example:8443/api/doctorPrescription/add", httpParams, ADDBaseResponse.class, false, null);
        } else {
            ToastUtils2.showMessage("请编辑处方药材");
            return;
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E result) {
        super.doGetDataSuccess(result);
        // Only a MedicineAvoidsResponse adds taboo options; other results, such as the template
        // save, need nothing beyond the base handling.
        if (result instanceof MedicineAvoidsResponse) {
            MedicineAvoidsResponse response = (MedicineAvoidsResponse) result;
            for (int i = 0; i < response.getData().size(); i++) {
                tabooList.add(new TabooBean(response.getData().get(i), false));
            }

        }
    }

    @Override
    protected void doGetErrorData(String result) {
        super.doGetErrorData(result);
        // Shows the error text as received.
        ToastUtils2.showToast(result);
    }

    // Copies the medicines into the bean and, for liquid, stores the current dose fields as
    // defaults that initView reads next time. It then clears the draft and hands the bean back.
    // The "add" extra returns it as an activity result; otherwise an EventBus event posts "add" or
    // "up" by editType.
    private void submitPrescription() {
        if (selectedMedicines.size() < 1) {
            return;
        }
        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> listBeans = new ArrayList<>();
        if (selectedMedicines.size() > 0) {
            for (GetAllMedicineResponse.DataBean d : selectedMedicines) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                listBean.setId(d.getId());
                listBean.setMedicineNum(d.getMedicinalNum());
                listBean.setMedicineName(d.getName());
                listBean.setKind(d.getKind());
                listBean.setOverTip(d.getOverTip());
                listBean.setPrice(d.getPrice());
                listBean.setUnit(d.getUnit());
                listBean.setOverSign(d.getIs_over_sign());
                listBean.setHandle(d.getHandle());
                listBean.setReverseIds(d.getReverseIds());
                listBeans.add(listBean);
            }
            prescription.setList(listBeans);
        }
        if (prescription.getHandleType() != null) {
            if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                String daily = everydayAgentInput.getText().toString().trim();
                String eachDose = everydayDoseInput.getText().toString().trim();
                String everyTime = mlInput.getText().toString().trim();
                PreferenceHelper.put(mContext, "square_daily", daily);
                PreferenceHelper.put(mContext, "square_each_dose", eachDose);
                PreferenceHelper.put(mContext, "square_every_time", everyTime);
            }
        }
        prescription.setStartMake(startMake);
        //提交后清空草稿
        PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.PRESCRIPTION_KEY + spName, "");

        if (!TextUtils.isEmpty(getIntent().getStringExtra("add"))) {
            Intent intent = new Intent();
            intent.putExtra("ismodify", modified);
            intent.putExtra("addPrescription", prescription);
            setResult(RESULT_OK, intent);
        } else {
            //新建返回处方
            if ("noHaveData".equals(editType)) {
                prescription.setNewBean(true);
                prescription.setStartMake(startMake);
                EventBus.getDefault().post(new PrescriptionItem("add", prescription, editPosition, ""));
            } else {
                prescription.setStartMake(startMake);
                EventBus.getDefault().post(new PrescriptionItem("up", prescription, editPosition, ""));
            }
        }


        finish();
    }

    // Resets the per-type inputs, sets the new handle type and start amount, lays out the form,
    // and finally refreshes estimate and fee. Types other than plaster and capsule become lastType
    // and clear decoctMedicine, so a later switch to plaster starts with no packaging selected.
    private void applyType(MedicinalType type) {
        everydayDoseInput.setText("");
        pillsGramInput.setText("");
        prescription.setHandleType(type);
        medicineAdapter.notifyDataSetChanged();
        if (kindMoneyMap != null && kindMoneyMap.size() > 0) {
            kindMoney = kindMoneyMap.get(type);
            //起点量
            startMake = kindMoney.getStartMake();
        }
        if (type.equals(MedicinalType.liquid) || type.equals(MedicinalType.enriched)) {
            //液体处方   日天数 ， 每天几次， 每次几毫升

            sumInput.setText("");
            unitTextMl.setVisibility(View.VISIBLE);
            titleCiText.setVisibility(View.VISIBLE);

            mlInput.setVisibility(View.VISIBLE);
            unitText.setText("剂");
            String str = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMake + "剂起做";
            typeTipsText.setText(Html.fromHtml(str));
            unitTextMl.setText("ml.");
            gramInput.setVisibility(View.GONE);
            everydayAgentInput.setText("1");
            everydayTitle.setText("每剂");
            sumDayLayout.setVisibility(View.VISIBLE);
            liquidLayout.setVisibility(View.VISIBLE);
            everydayAgentInput.setText(defaultEveryDay);

            // New liquid and enriched prescriptions reuse the last submitted times-per-dose value,
            // unless it is empty or "0".
            if (!TextUtils.isEmpty(defaultEachDose) && !defaultEachDose.equals("0")) {
                everydayDoseInput.setText(defaultEachDose);
            } else {
                everydayDoseInput.setText("");
            }
            if (!TextUtils.isEmpty(defaultEveryTime) && !defaultEveryTime.equals(0)) {
                mlInput.setText(defaultEveryTime);
            } else {
                mlInput.setText("");
            }
            if (type.equals(MedicinalType.enriched)) {
                titleCiText.setVisibility(View.GONE);
                mlInput.setVisibility(View.GONE);
                unitTextMl.setVisibility(View.GONE);
            }

        } else {

            titleCiText.setVisibility(View.VISIBLE);

            if (type.equals(MedicinalType.plaster)) {
                mlInput.setVisibility(View.GONE);
                unitTextMl.setVisibility(View.GONE);
                gramInput.setVisibility(View.GONE);
                titleCiText.setVisibility(View.GONE);
                sumDayLayout.setVisibility(View.GONE);

            } else if (type.equals(MedicinalType.powder)) {
                sumDayLayout.setVisibility(View.GONE);
                mlInput.setVisibility(View.GONE);
                unitTextMl.setVisibility(View.VISIBLE);
                unitTextMl.setText("克");
                gramInput.setVisibility(View.VISIBLE);
                gramInput.setText("");

            } else if (type.equals(MedicinalType.capsule)) {
                sumDayLayout.setVisibility(View.GONE);
                mlInput.setVisibility(View.GONE);
                unitTextMl.setVisibility(View.VISIBLE);
                unitTextMl.setText("粒");
                gramInput.setVisibility(View.VISIBLE);
                gramInput.setText("");

            } else {
                sumDayLayout.setVisibility(View.GONE);
                mlInput.setVisibility(View.GONE);
                unitTextMl.setVisibility(View.VISIBLE);
                unitTextMl.setText("克");
                gramInput.setVisibility(View.VISIBLE);
                gramInput.setText("");
            }
            everydayAgentInput.setText("");
            unitText.setText("天");
            everydayTitle.setText("每天");
            liquidLayout.setVisibility(View.GONE);
        }

        if (type.equals(MedicinalType.capsule)) {
            capsuleLayout.setVisibility(View.VISIBLE);
            capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
            capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
            capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
            capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
            String str = "注：胶囊开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMake + "克</font>方可制成胶囊";
            typeTipsText.setText(Html.fromHtml(str));
        } else {
            capsuleLayout.setVisibility(View.GONE);
        }
        if (type.equals(MedicinalType.powder)) {
            String str = "注：粉剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMake + "克</font>方可打粉";
            typeTipsText.setText(Html.fromHtml(str));
        }
        if (type.equals(MedicinalType.plaster)) {
            decoctAmountInput.setText("");
            String str = "注：膏方开方<font color=\"#1677FF\">总量</font><font color=\"#1677FF\">" + startMake + "克</font>方可制膏";
            typeTipsText.setText(Html.fromHtml(str));
        } else {
            sugarLayout.setVisibility(View.GONE);
        }
        //膏方
        if (type.equals(MedicinalType.plaster)) {
            plasterLayout.setVisibility(View.VISIBLE);
            plasterA.setBackgroundResource(R.drawable.shape_prescription_gary);
            plasterA.setTextColor(mContext.getResources().getColor(R.color.black3));
            plasterB.setBackgroundResource(R.drawable.shape_prescription_gary);
            plasterB.setTextColor(mContext.getResources().getColor(R.color.black3));
            plasterC.setBackgroundResource(R.drawable.shape_prescription_gary);
            plasterC.setTextColor(mContext.getResources().getColor(R.color.black3));
            // Keeps an existing packaging choice highlighted; a capsule kind such as "d" matches
            // none of the buttons, so all stay grey.
            if (prescription.getDecoctMedicine() != null) {
                if ("a".equals(prescription.getDecoctMedicine())) {
                    plasterA.setBackgroundResource(R.drawable.shape_login_btn);
                    plasterA.setTextColor(Color.WHITE);
                    decoctTypeText.setText("克");
                    decoctAmountInput.setText("");
                    decoctAmountInput.setOnClickListener(this);
                    decoctBottomView.setVisibility(View.VISIBLE);
                } else if ("b".equals(prescription.getDecoctMedicine())) {
                    plasterB.setBackgroundResource(R.drawable.shape_login_btn);
                    plasterB.setTextColor(Color.WHITE);
                    decoctTypeText.setText("包");
                    decoctBottomView.setVisibility(View.GONE);
                    decoctAmountInput.setText("1");
                    decoctAmountInput.setOnClickListener(null);
                } else if ("c".equals(prescription.getDecoctMedicine())) {
                    plasterC.setBackgroundResource(R.drawable.shape_login_btn);
                    plasterC.setTextColor(Color.WHITE);
                    decoctTypeText.setText("包");
                    decoctAmountInput.setText("1");
                    decoctAmountInput.setOnClickListener(null);
                }
            }
        } else {
            plasterLayout.setVisibility(View.GONE);
        }
        if (!type.equals(MedicinalType.plaster) && !type.equals(MedicinalType.capsule)) {
            lastType = type;
            prescription.setDecoctMedicine("");
        }
        if (type.equals(MedicinalType.honey) || type.equals(MedicinalType.wbolus) || type.equals(MedicinalType.ebolus) || type.equals(MedicinalType.hbolus)) {
            if (type.equals(MedicinalType.honey)) {
                kindMoney = kindMoneyMap.get(MedicinalType.honey);
            } else {
                kindMoney = kindMoneyMap.get(MedicinalType.wbolus);
            }
            String str = "注：丸剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMake + "克</font>方可制丸";
            typeTipsText.setText(Html.fromHtml(str));
            pillsGramInput.setVisibility(View.VISIBLE);
            pillsGramInput.setText("");
            gramInput.setVisibility(View.GONE);
        } else {
            pillsGramInput.setVisibility(View.GONE);
        }
        //液体处方是否代煎
        if (type.equals(MedicinalType.liquid)) {
            decoctLayout.setVisibility(View.VISIBLE);
            liquidFlag = "n";
            prescription.setLiquidFlag(false);
            prescription.setDecoctMedicine(null);
            yesDecoct.setBackgroundResource(R.drawable.shape_prescription_gary);
            yesDecoct.setTextColor(mContext.getResources().getColor(R.color.black3));
            noDecoct.setBackgroundResource(R.drawable.shape_prescription_gary);
            noDecoct.setTextColor(mContext.getResources().getColor(R.color.black3));
        } else {
            liquidFlag = "n";
            decoctLayout.setVisibility(View.GONE);
            prescription.setLiquidFlag(false);
        }
        updateUiForType(type);
        updateMoney();
    }

    // True when any unit contains "料". Powder and capsule then skip the start-amount check.
    private boolean hasMaterialUnit() {
        boolean ret = false;
        for (int i = 0; i < selectedMedicines.size(); i++) {
            String unit = selectedMedicines.get(i).getUnit();
            if (unit.contains("料")) {
                ret = true;
            }
        }
        return ret;
    }

    private void closePage() {
        finish();
    }

    // Types priced per dose (liquid, enriched, capsule) multiply totalPrice by treatmentNum when
    // it is above zero; plaster, powder and pills keep the flat total. Example: 120 over 7 doses
    // gives 840.
    private void updateMoney() {

        sumMoney = totalPrice;
        if (treatmentNum > 0) {
            if (prescription.getHandleType() == null) {
                return;
            }
            if (prescription.getHandleType().equals(MedicinalType.plaster) || prescription.getHandleType().equals(MedicinalType.powder) || prescription.getHandleType().equals(MedicinalType.honey) || prescription.getHandleType().equals(MedicinalType.wbolus) || prescription.getHandleType().equals(MedicinalType.ebolus) || prescription.getHandleType().equals(MedicinalType.hbolus)) {
                sumMoney = totalPrice;
            } else {
                sumMoney = totalPrice * treatmentNum;
            }

        }
        prescription.setSumMoney(sumMoney);
        // With no map, or no entry for the type, the previous boid_money is kept and stored again
        // without recomputing.
        if (kindMoneyMap != null) {
            PrescriptionKindsMoneyResponse.DataBean kindMoney = kindMoneyMap.get(prescription.getHandleType());
            if (kindMoney == null) {
                totalFee += boid_money;
                prescription.setBoidMoney(boid_money);
                return;
            }
            boid_money = 0;
            // DOSE charges fee × doses only when decocted, TIMES charges one fee, and UNIT charges
            // per computeUnit of weight with the given rounding. Example UNIT: 500 g ÷ 100 × 300 =
            // 1500, which becomes 15.00.
            if (kindMoney.getComputeMode().equals("DOSE")) {
                //计价方式:计量;

                if ("y".equals(liquidFlag)) {
                    boid_money += (float) kindMoney.getFee() * treatmentNum / 100.0F;

                }

            } else if (kindMoney.getComputeMode().equals("TIMES")) {
                //计价方式:次数;
                boid_money += kindMoney.getFee() / 100.0F;

            } else if (kindMoney.getComputeMode().equals("UNIT")) {
                if (kindMoney.getRoundType().equals("CELL")) {
                    boid_money += (int) Math.ceil(totalWeight / kindMoney.getComputeUnit() * kindMoney.getFee()) / 100.0F;
                } else if (kindMoney.getRoundType().equals("FLOOR")) {
                    boid_money += (int) Math.floor(totalWeight / kindMoney.getComputeUnit() * kindMoney.getFee()) / 100.0F;
                } else if (kindMoney.getRoundType().equals("COMMON")) {
                    boid_money += Math.round(totalWeight / kindMoney.getComputeUnit() * kindMoney.getFee()) / 100.0F;
                }

            }

        }
        totalFee += boid_money;
        prescription.setBoidMoney(boid_money);

    }

    private void focusAndShowKeyboard(EditText editText) {
        // Makes the field focusable first, so the request and the soft keyboard reach it even if
        // it was not focusable before.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)
                editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    //显示忌口的列表
    private void showTabooDialog() {
        // The selection string becomes both the shown text and `diet`, which save and submit
        // store.
        TabooSelectDialog dialog = new TabooSelectDialog(this, "请选择服药期间禁忌", tabooList, new TabooSelectDialog.OnTabooSelectedListener() {
            @Override
            public void onTabooSelected(String details) {
                diet = details;
                tabooInput.setText(details);
            }
        });
        dialog.show();
    }

    /**
     * 按滑块进度设置标记并刷新预计天数与克数
     *
     * @param progress 滑动比例
     */
    private void applySugarRatio(int progress) {
        // Each slider stop sets flag "a" to "e" and scales the 80% yield by 0.5, 0.75, 1, 1.25 or
        // 1.5. Example: 500 g at progress 25 gives 300 g, which at 5 g twice a day is 30 days.
        // Other progress values change nothing. Callers catch the parse errors from an empty pill
        // dose.
        if (progress == 0) {
            prescription.setIsAddSugar("a");
            estimateHintText.setText("(约为药材总量的40%)");
            double timeShow = totalWeight * 0.8 * 0.5 / (Integer.parseInt(pillsGramInput.getText().toString()) * Integer.parseInt(everydayDoseInput.getText().toString()));
            estimateDayText.setText((int) timeShow + "");
            estimateGramText.setText((int) (totalWeight * 0.8 * 0.5) + "克");
        } else if (progress == 25) {
            prescription.setIsAddSugar("b");
            estimateHintText.setText("(约为药材总量的60%)");
            double timeShow = totalWeight * 0.8 * 0.75 / (Integer.parseInt(pillsGramInput.getText().toString()) * Integer.parseInt(everydayDoseInput.getText().toString()));
            estimateDayText.setText((int) timeShow + "");
            estimateGramText.setText((int) (totalWeight * 0.8 * 0.75) + "克");

        } else if (progress == 50) {
            prescription.setIsAddSugar("c");
            estimateHintText.setText("(约为药材总量的80%)");
            double timeShow = totalWeight * 0.8 / (Integer.parseInt(pillsGramInput.getText().toString()) * Integer.parseInt(everydayDoseInput.getText().toString()));
            estimateDayText.setText((int) timeShow + "");
            estimateGramText.setText((int) (totalWeight * 0.8) + "克");
        } else if (progress == 75) {
            prescription.setIsAddSugar("d");
            estimateHintText.setText("(约为药材总量的100%)");
            double timeShow = totalWeight * 0.8 * 1.25 / (Integer.parseInt(pillsGramInput.getText().toString()) * Integer.parseInt(everydayDoseInput.getText().toString()));
            estimateDayText.setText((int) timeShow + "");
            estimateGramText.setText((int) (totalWeight * 0.8 * 1.25) + "克");
        } else if (progress == 100) {
            prescription.setIsAddSugar("e");
            estimateHintText.setText("(约为药材总量的120%)");
            double timeShow = totalWeight * 0.8 * 1.5 / (Integer.parseInt(pillsGramInput.getText().toString()) * Integer.parseInt(everydayDoseInput.getText().toString()));
            estimateDayText.setText((int) timeShow + "");
            estimateGramText.setText((int) (totalWeight * 0.8 * 1.5) + "克");
        }
    }

    // Skips showing when the activity is finishing but still returns the dialog.
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener mOnItemSelectListener, List<String> mDatas) {
        SelectDialog mDialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                mOnItemSelectListener, mDatas);
        if (!isFinishing()) {
            mDialog.show();
        }
        return mDialog;
    }
}

package com.misarel.android.view.home.special;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.LastInputEditText;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

//添加专病处方

public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private LinearLayout contentLayout;
    //当前剂型
    private MedicinalType currentMedicinalType;
    private EditText doseEdit;
    private TextView typeText;
    private CheckBox awardCheckBox;
    //药费
    private TextView medicineFeeText;
    //总费用
    private TextView allMoney;
    //起做量
    private int startMake;
    private NestedScrollView scrollView;
    //茶包最大饮片量
    private int maxDailyWeight;
    private LastInputEditText treatmentPerInput;
    private LastInputEditText treatmentNumInput;
    private String stateValue;
    //标题
    private TextView titleText;
    //服用天数
    private LastInputEditText dayCountInput;
    private float currentAllDrugWeight;
    //专方名称
    private EditText etName;
    private EditText amountEdit;
    private EditText amountInput;
    private EditText bhoneyInput;
    private EditText capsuleDoseInput;
    //膏方用量
    private EditText etUnitCount;
    //剂型名称
    private String handleTypeName;
    //用法
    private EditText etUsage;
    //忌口
    private EditText dietEdit;
    //专方服务费
    private EditText amountEdit2;
    //主治
    private EditText adviceEdit;
    //备注
    private EditText doctorRemarkEdit;
    //诊断
    private EditText diagnosisEdit;
    //功能主治
    private EditText beWriteInput;
    //学生所得服务费
    private EditText awardFeeInput;
    //药房编号
    private String areaNo;
    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();
    //药房药材
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    //已选药材
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    /**
     * Refilled from selectedMedicines on every save, then serialized into content and set as
     * prescription's list.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> prescriptionItems = new Stack<>();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private SpecialDiseaseDetailResponse.DataBean detailData2 = new SpecialDiseaseDetailResponse.DataBean();
    private String typeFlag = "1";
    private float totalPrice = 0;
    //总重量
    private float totalWeight = 0;
    //缺货药材
    private List<GetAllMedicineResponse.DataBean> allMedicines2 = new ArrayList<>();
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    //图片地址
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * 0 means saving adds a new special prescription. A non-zero value is sent as the id of an
     * update.
     */
    private int specialId = 0;
    /**
     * The lower bound of the day range. In template mode it also becomes treatmentNum for capsule,
     * powder, plaster and bhoney.
     */
    private int minServiceDays = 0;
    /**
     * A value of 0 turns off the day range check.
     */
    private int maxServiceDays = 0;

    //保存处方
    private void savePrescription() {
        // Checks the form from top to bottom and stops at the first failure with a toast. Only
        // after every check passes does it send one of the save requests, sometimes behind a
        // confirmation dialog. Some plaster cases open AddMedicineActivity instead and return
        // without saving.
        if (!TextUtils.isEmpty(etName.getText().toString().trim())) {
            //保存方剂名称

            detailData2.name = etName.getText().toString().trim();
            // A "prescriptionType" extra means template mode. In that mode diagnosis, function
            // text and pharmacy number are not read, and most usage fields below become optional
            // instead of blocking the save.
            if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                if (!TextUtils.isEmpty(diagnosisEdit.getText().toString().trim())) {
                    detailData2.diagnosis = diagnosisEdit.getText().toString().trim();
                } else {
                    ToastUtils2.show("请填写专方诊断");
                    scrollView.scrollTo(0, 30);
                    return;
                }
                if (!TextUtils.isEmpty(beWriteInput.getText().toString().trim())) {
                    //功能主治
                    detailData2.bewrite = beWriteInput.getText().toString().trim();
                }
                detailData2.handleShopNo = areaNo;
            }
            //校验剂型
            if (detailData2 != null) {
                // handleTypeName is non-empty from here on, so the later equals calls on it never
                // see null. An empty name stops the save without scrolling.
                if (!TextUtils.isEmpty(handleTypeName)) {
                    // A name containing "分类", such as "未分类", passes without a handleType.
                    if (!handleTypeName.contains("分类") && detailData2.handleType == null) {
                        ToastUtils2.show("请选择剂型");
                        scrollView.scrollTo(0, 70);
                        return;
                    }
                } else {
                    ToastUtils2.show("请选择剂型");
                    return;
                }
                //处方药材
                if (selectedMedicines.size() > 0) {
                    String error = "";
                    // The stock check runs only when no "detail" extra was passed.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                        // Maps pharmacy medicines by id. A duplicate id keeps the last entry.
                        Map<Integer, GetAllMedicineResponse.DataBean> tmp2 = new HashMap<>();
                        if (allMedicines != null) {
                            for (int i = 0; i < allMedicines.size(); i++) {
                                tmp2.put(allMedicines.get(i).getId(), allMedicines.get(i));
                            }
                            // Every selected medicine's flag is rewritten, so items that are back
                            // in stock lose their marking.
                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                if (tmp2.get(selectedMedicines.get(i).getId()) == null) {
                                    allMedicines2.add(selectedMedicines.get(i));
                                    //标记缺货药材
                                    selectedMedicines.get(i).setSetColor(true);
                                } else {
                                    selectedMedicines.get(i).setSetColor(false);
                                }
                            }
                            // Any selected medicine missing from the pharmacy list stops the save.
                            // The marked items stay flagged for display.
                            if (allMedicines2.size() > 0) {
                                for (int i = 0; i < allMedicines2.size(); i++) {
                                    error += (allMedicines2.get(i).getName() + "\n");
                                }
                                ToastUtils2.show("部分药材缺货");
                                scrollView.scrollTo(0, 200);
                                return;
                            }
                        }
                    }

                    // The list is cleared first so that repeated saves do not stack items from
                    // earlier attempts.
                    prescriptionItems.clear();
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                        listBean.setMedicineName(selectedMedicines.get(i).getName());
                        listBean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                        listBean.setId(selectedMedicines.get(i).getId());
                        listBean.setOverTip(selectedMedicines.get(i).getOverTip());
                        listBean.setPrice(selectedMedicines.get(i).getPrice());
                        listBean.setUnit(selectedMedicines.get(i).getUnit());
                        listBean.setKind(selectedMedicines.get(i).getKind());
                        listBean.setReverseIds(selectedMedicines.get(i).getReverseIds());
                        listBean.setOverQuatity(selectedMedicines.get(i).getOverquatity());
                        listBean.setHandle(selectedMedicines.get(i).getHandle());
                        listBean.setCnum(selectedMedicines.get(i).getCnum());
                        prescriptionItems.add(listBean);
                    }
                    detailData2.content = JsonUtils.toJson(prescriptionItems);
                    prescription.setList(prescriptionItems);

                    //成品膏方不能跟其他药材混用
                    boolean bl1 = false;
                    // This loop also overwrites each selected medicine's price and kind from the
                    // pharmacy list. prescriptionItems and content were built above from the
                    // values before this refresh.
                    for (GetAllMedicineResponse.DataBean d : selectedMedicines) {
                        for (GetAllMedicineResponse.DataBean dd : allMedicines) {
                            if (d.getId() == dd.getId()) {
                                d.setPrice(dd.getPrice());
                                d.setKind(dd.getKind());
                                if ("4".equals(d.getKind())) {
                                    // A kind "4" item fails the save whenever any other medicine
                                    // is selected, wherever it sits in the list.
                                    if (selectedMedicines.size() > 1) {
                                        ToastUtils2.show("成品膏方不能跟其他药材混用");
                                        scrollView.scrollTo(0, 1500);
                                        return;
                                    }
                                    // bl1 is true only when the whole prescription is a single
                                    // kind "4" item, and that skips the sugar checks below.
                                    bl1 = true;
                                }
                            }
                        }
                    }

                    if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                        // For plaster, decoct codes "e" and "d" are treated as no packaging
                        // chosen.
                        if ("e".equals(prescription.getDecoctMedicine()) || "d".equals(prescription.getDecoctMedicine())) {
                            ToastUtils2.show("请选择膏方包装方式");
                            scrollView.scrollTo(0, 130);
                            return;
                        }
                        if (!bl1) {
                            // Codes "a" and "c" need at least one kind "1" item, which the message
                            // names as sugar or sugar substitute.
                            if ("a".equals(prescription.getDecoctMedicine()) || "c".equals(prescription.getDecoctMedicine())) {
                                boolean bl = false;
                                for (GetAllMedicineResponse.DataBean d : selectedMedicines) {
                                    if (d.getKind() != null && d.getKind().equals("1")) {
                                        bl = true;
                                    }
                                }
                                if (!bl) {
                                    ToastUtils2.show("请添加糖/代糖");
                                    scrollView.scrollTo(0, 200);
                                    return;
                                }
                            } else if ("b".equals(prescription.getDecoctMedicine())) {
                                int sugar = 0;
                                int fruit = 0;
                                int medium = 0;
                                for (GetAllMedicineResponse.DataBean d : selectedMedicines) {
                                    for (GetAllMedicineResponse.DataBean dd : allMedicines) {
                                        if (d.getId() == dd.getId()) {
                                            d.setPrice(dd.getPrice());
                                            d.setKind(dd.getKind());
                                        }
                                    }
                                    // Only kinds "1", "2" and "7" feed the sugar, fruit and medium
                                    // totals, and kinds "0" and "5" add to none of them. Every
                                    // selected medicine needs a kind here, because equals is
                                    // called on it.
                                    if (!d.getKind().equals("0") && !d.getKind().equals("5")) {
                                        if (d.getKind().equals("1")) {
                                            sugar += d.getMedicinalNum();
                                        } else if (d.getKind().equals("2")) {
                                            fruit += d.getMedicinalNum();
                                        } else if (d.getKind().equals("7")) {
                                            medium += d.getMedicinalNum();
                                        }
                                    } else {
                                        if (d.getId() == 238) {
                                            d.getMedicinalNum();
                                        } else if (d.getId() == 239) {
                                            d.getMedicinalNum();
                                        } else if (d.getId() == 1857) {
                                            d.getMedicinalNum();
                                        } else if (d.getId() == 2527) {
                                            d.getMedicinalNum();
                                        } else {
                                            d.getMedicinalNum();
                                        }
                                    }
                                }

                                // An empty timeShow, or a range containing "~", opens
                                // AddMedicineActivity and ends the save. Nothing is stored on this
                                // path.
                                if (TextUtils.isEmpty(prescription.getTimeShow()) || prescription.getTimeShow().contains("~")) {
                                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                    if (prescription.getHandleType() == MedicinalType.plaster && prescription.getDecoctMedicine() == null) {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                    intent.putExtra("myState", "我的专方");
                                    intent.putExtra("startMake", startMake);
                                    intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                    //prescriptionRequest传的时候用来记录其中包含的数据
                                    intent.putExtra("prescriptionRequest", prescription);
                                    intent.putExtra("addType", "openToday");
                                    if (handleTypeName != null) {
                                        // "免煎颗粒" is passed on as liquid's Chinese name. Any other
                                        // name passes through unchanged.
                                        if ("免煎颗粒".equals(handleTypeName)) {
                                            intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
                                        } else {
                                            intent.putExtra("MedicinalType", handleTypeName);
                                        }
                                    }
                                    // The pharmacy number and the "药材库" source are passed only
                                    // when the title is not "编辑我的模板".
                                    if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
                                        intent.putExtra("areaNo", areaNo);
                                        intent.putExtra("particlesType", "药材库");
                                    }
                                    if (prescription.getDecoctMedicine().equals("b")) {
                                        if (!TextUtils.isEmpty(prescription.getTimeShow()))
                                            intent.putExtra("timeShow", prescription.getTimeShow());
                                        if (selectedMedicines.size() > 0) {
                                            // numG sums only kinds "0" and "5". For example, two
                                            // such items at 10 and 15 plus a kind "1" item at 30
                                            // give numG 25.
                                            int nums = 0;
                                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                                if ("0".equals(selectedMedicines.get(i).getKind()) || "5".equals(selectedMedicines.get(i).getKind())) {
                                                    nums += selectedMedicines.get(i).getMedicinalNum();
                                                }
                                            }
                                            intent.putExtra("numG", nums);
                                        }
                                    }
                                    // Request code 11 tags this launch for the result callback.
                                    // The else-if branch below uses the same code.
                                    startActivityForResult(intent, 11);
                                    return;
                                } else if (!MedicineUtils.isPointInArea(Integer.parseInt(prescription.getTimeShow()), fruit, sugar, medium)) {
                                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                    if (prescription.getHandleType().equals(MedicinalType.plaster) && prescription.getDecoctMedicine() == null) {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                    intent.putExtra("myState", "我的专方");
                                    intent.putExtra("startMake", startMake);
                                    intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                    //prescriptionRequest传的时候用来记录其中包含的数据
                                    intent.putExtra("prescriptionRequest", prescription);
                                    intent.putExtra("addType", "openToday");
                                    if (handleTypeName != null) {
                                        if ("免煎颗粒".equals(handleTypeName)) {
                                            intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
                                        } else {
                                            intent.putExtra("MedicinalType", handleTypeName);
                                        }
                                    }
                                    if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
                                        intent.putExtra("areaNo", areaNo);
                                        intent.putExtra("particlesType", "药材库");
                                    }
                                    if (prescription.getDecoctMedicine().equals("b")) {
                                        if (!TextUtils.isEmpty(prescription.getTimeShow()))
                                            intent.putExtra("timeShow", prescription.getTimeShow());
                                        if (selectedMedicines.size() > 0) {
                                            int nums = 0;
                                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                                if ("0".equals(selectedMedicines.get(i).getKind()) || "5".equals(selectedMedicines.get(i).getKind())) {
                                                    nums += selectedMedicines.get(i).getMedicinalNum();
                                                }
                                            }
                                            intent.putExtra("numG", nums);
                                        }
                                    }
                                    startActivityForResult(intent, 11);
                                    return;
                                }
                            }
                        }
                    }

                    // Only types outside this list take the first branch. A null
                    // currentMedicinalType goes to the else branch, where no case matches and no
                    // usage field is read.
                    if (currentMedicinalType != null && currentMedicinalType != MedicinalType.unclassified && currentMedicinalType != MedicinalType.liquid && currentMedicinalType != MedicinalType.granules && currentMedicinalType != MedicinalType.teabag && currentMedicinalType != MedicinalType.enriched && currentMedicinalType != MedicinalType.tgranules) {
                        if (currentMedicinalType == MedicinalType.waifu) {
                            // For waifu the treatmentPerInput value is stored as treatmentNum, and
                            // treatmentPer is forced to 0. amountEdit is parsed whenever
                            // treatmentPerInput is filled, so it must then hold an integer.
                            if (!TextUtils.isEmpty(treatmentPerInput.getText().toString().trim()) && Integer.parseInt(amountEdit.getText().toString().trim()) != 0) {
                                detailData2.treatmentNum = Integer.parseInt(treatmentPerInput.getText().toString().trim());
                                detailData2.treatmentPer = 0;
                            } else {
                                // Outside template mode a missing value stops the save. In
                                // template mode the field is left unset, and the same rule repeats
                                // for the usage fields below.
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                        } else if (currentMedicinalType == MedicinalType.bhoney) {
                            if (!TextUtils.isEmpty(doseEdit.getText().toString().trim())) {
                                detailData2.dose = doseEdit.getText().toString().trim();
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                            if (!TextUtils.isEmpty(treatmentPerInput.getText().toString().trim())) {
                                detailData2.treatmentPer = Integer.parseInt(treatmentPerInput.getText().toString().trim());
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                            if (!TextUtils.isEmpty(bhoneyInput.getText().toString().trim())) {
                                detailData2.everydayAgent = bhoneyInput.getText().toString().trim();
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                            // The day count is optional for bhoney. An empty field or a 0 leaves
                            // treatmentNum unchanged.
                            if (!TextUtils.isEmpty(dayCountInput.getText().toString().trim()) && Integer.parseInt(dayCountInput.getText().toString().trim()) != 0) {
                                detailData2.treatmentNum = Integer.parseInt(dayCountInput.getText().toString().trim());
                            }
                        } else {
                            if (!TextUtils.isEmpty(treatmentPerInput.getText().toString().trim()) && Integer.parseInt(treatmentPerInput.getText().toString().trim()) != 0) {
                                detailData2.treatmentPer = Integer.parseInt(treatmentPerInput.getText().toString().trim());
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 240);
                                    return;
                                }
                            }
                            //保存用量
                            if (handleTypeName.equals(MedicinalType.plaster.getChName())) {
                                // The dose source depends on the form: plaster reads etUnitCount,
                                // powder and capsule read capsuleDoseInput, and honey and wbolus
                                // read bhoneyInput. In each case 0 counts as missing.
                                if (!TextUtils.isEmpty(etUnitCount.getText().toString().trim()) && Integer.parseInt(etUnitCount.getText().toString().trim()) != 0) {
                                    detailData2.dose = etUnitCount.getText().toString().trim();
                                } else {
                                    if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                        ToastUtils2.show("请填写用法用量");
                                        scrollView.scrollTo(0, 240);
                                        return;
                                    }
                                }
                            } else if (handleTypeName.equals(MedicinalType.powder.getChName()) || handleTypeName.equals(MedicinalType.capsule.getChName())) {
                                if (!TextUtils.isEmpty(capsuleDoseInput.getText().toString().trim()) && Integer.parseInt(capsuleDoseInput.getText().toString().trim()) != 0) {
                                    detailData2.dose = capsuleDoseInput.getText().toString().trim();
                                } else {
                                    if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                        ToastUtils2.show("请填写用法用量");
                                        scrollView.scrollTo(0, 240);
                                        return;
                                    }
                                }
                            } else if (handleTypeName.equals(MedicinalType.honey.getChName()) || handleTypeName.equals(MedicinalType.wbolus.getChName())) {
                                if (!TextUtils.isEmpty(bhoneyInput.getText().toString().trim()) && Integer.parseInt(bhoneyInput.getText().toString().trim()) != 0) {
                                    detailData2.dose = bhoneyInput.getText().toString().trim();
                                } else {
                                    if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                        ToastUtils2.show("请填写用法用量");
                                        scrollView.scrollTo(0, 240);
                                        return;
                                    }
                                }
                            }
                            // In template mode, capsule, powder, plaster and bhoney take
                            // minServiceDays as treatmentNum and ignore the day count input.
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType")) && (handleTypeName.equals(MedicinalType.capsule.getChName()) || handleTypeName.equals(MedicinalType.powder.getChName()) || handleTypeName.equals(MedicinalType.plaster.getChName()) || handleTypeName.equals(MedicinalType.bhoney.getChName()))) {
                                detailData2.treatmentNum = minServiceDays;
                            } else if (!TextUtils.isEmpty(dayCountInput.getText().toString().trim()) && Integer.parseInt(dayCountInput.getText().toString().trim()) != 0) {
                                //服用天数
                                detailData2.treatmentNum = Integer.parseInt(dayCountInput.getText().toString().trim());
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 240);
                                    return;
                                }
                            }
                        }
                    } else {
                        if (currentMedicinalType == MedicinalType.liquid) {
                            if (!TextUtils.isEmpty(treatmentNumInput.getText().toString().trim()) && Integer.parseInt(treatmentNumInput.getText().toString().trim()) != 0) {
                                // Liquid needs a decoct choice once a dose count is entered.
                                // everydayAgent is fixed at "1".
                                if (TextUtils.isEmpty(prescription.getDecoctMedicine())) {
                                    ToastUtils2.show("请选择是否代煎");
                                    return;
                                }
                                detailData2.treatmentNum = Integer.parseInt(treatmentNumInput.getText().toString().trim());
                                detailData2.everydayAgent = "1";
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                            if (!TextUtils.isEmpty(amountInput.getText().toString().trim()) && Integer.parseInt(amountInput.getText().toString().trim()) != 0) {
                                detailData2.dose = amountInput.getText().toString().trim();
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                            if (!TextUtils.isEmpty(treatmentPerInput.getText().toString().trim()) && Integer.parseInt(treatmentPerInput.getText().toString().trim()) != 0) {
                                detailData2.treatmentPer = Integer.parseInt(treatmentPerInput.getText().toString().trim());
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 240);
                                    return;
                                }
                            }
                        } else if (currentMedicinalType == MedicinalType.teabag) {
                            // Teabag stores only the dose count. everydayAgent, treatmentPer and
                            // dose are all set to zero.
                            if (!TextUtils.isEmpty(treatmentNumInput.getText().toString().trim()) && Integer.parseInt(treatmentNumInput.getText().toString().trim()) != 0) {
                                detailData2.treatmentNum = Integer.parseInt(treatmentNumInput.getText().toString().trim());
                                detailData2.everydayAgent = "0";
                                detailData2.treatmentPer = 0;
                                detailData2.dose = "0";
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                        } else if (currentMedicinalType == MedicinalType.tgranules || currentMedicinalType == MedicinalType.ebolus || currentMedicinalType == MedicinalType.granules || currentMedicinalType == MedicinalType.enriched) {
                            if (!TextUtils.isEmpty(treatmentNumInput.getText().toString().trim()) && Integer.parseInt(treatmentNumInput.getText().toString().trim()) != 0) {
                                detailData2.treatmentNum = Integer.parseInt(treatmentNumInput.getText().toString().trim());
                                detailData2.everydayAgent = "1";
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                            if (!TextUtils.isEmpty(treatmentPerInput.getText().toString().trim()) && Integer.parseInt(treatmentPerInput.getText().toString().trim()) != 0) {
                                detailData2.treatmentPer = Integer.parseInt(treatmentPerInput.getText().toString().trim());
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 240);
                                    return;
                                }
                            }
                        }
                    }

                    //设置id
                    if (getIntent().getIntExtra("templateId", 0) != 0) {
                        // A non-zero templateId makes the request carry that id.
                        detailData2.id = getIntent().getIntExtra("templateId", 0);
                    }

                    //膏方须选择包装方式
                    if (handleTypeName.equals("膏方")) {
                        // Packaging is checked on detailData2 here, while the plaster block above
                        // checks prescription.
                        if (TextUtils.isEmpty(detailData2.decoctMedicine)) {
                            ToastUtils2.show("请选择膏方包装方式");
                            scrollView.scrollTo(0, 140);
                            return;
                        }
                    }

                    //起配量判断
                    if (!"编辑我的模板".equals(titleText.getText().toString().trim()) && !handleTypeName.equals("未分类")) {
                        // The minimum-amount checks are skipped when the title is "编辑我的模板" or the
                        // form is "未分类".
                        if (currentMedicinalType == MedicinalType.liquid) {
                            // For these forms startMake counts doses. For example, startMake 5
                            // with treatmentNum 3 shows the form name followed by "5剂起做".
                            if (detailData2.treatmentNum < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + startMake + "剂起做");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (currentMedicinalType == MedicinalType.granules) {
                            if (detailData2.treatmentNum < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + startMake + "剂起做");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (currentMedicinalType == MedicinalType.tgranules) {
                            if (detailData2.treatmentNum < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + startMake + "剂起做");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (currentMedicinalType == MedicinalType.teabag) {
                            if (detailData2.treatmentNum < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + startMake + "剂起做");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                            float allDrugWeight = 0;
                            if (prescriptionItems != null && prescriptionItems.size() > 0) {
                                for (int i = 0; i < prescriptionItems.size(); i++) {
                                    allDrugWeight += prescriptionItems.get(i).getMedicineNum();
                                }
                            }
                            // A maxDailyWeight of 0 turns off the teabag weight limit.
                            if (maxDailyWeight != 0) {
                                // The summed item weight is truncated before the comparison. With
                                // maxDailyWeight 300, a total of 300.9 passes and 301.2 fails.
                                if ((int) allDrugWeight > maxDailyWeight) {
                                    ToastUtils2.show(detailData2.handleTypeCN + "最大饮片量为" + maxDailyWeight + "克");
                                    scrollView.scrollTo(0, 180);
                                    return;
                                }
                            }
                        } else if (currentMedicinalType == MedicinalType.enriched) {
                            if (detailData2.treatmentNum < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + startMake + "剂起做");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (handleTypeName.equals(MedicinalType.hbolus.getChName()) || handleTypeName.equals(MedicinalType.honey.getChName()) || handleTypeName.equals(MedicinalType.wbolus.getChName()) || handleTypeName.equals(MedicinalType.ebolus.getChName())) {
                            // For these forms startMake is a gram amount compared with
                            // totalWeight.
                            if (totalWeight < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + "起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (handleTypeName.equals(MedicinalType.plaster.getChName())) {
                            if (totalWeight < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + "起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (handleTypeName.equals(MedicinalType.powder.getChName())) {
                            // Powder and capsule skip the gram minimum whenever hasDosePackUnit()
                            // returns true.
                            if (!hasDosePackUnit() && totalWeight < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + "起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (handleTypeName.equals(MedicinalType.capsule.getChName())) {
                            if (!hasDosePackUnit() && totalWeight < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + "起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (handleTypeName.equals(MedicinalType.bhoney.getChName())) {
                            if (totalWeight < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + "起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (handleTypeName.equals(MedicinalType.waifu.getChName())) {
                            if (totalWeight < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + "起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        }
                        // The day range is checked only when no "detail" extra was passed, and
                        // only for these six forms.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                            if (currentMedicinalType == MedicinalType.plaster || currentMedicinalType == MedicinalType.honey || currentMedicinalType == MedicinalType.wbolus || currentMedicinalType == MedicinalType.capsule || currentMedicinalType == MedicinalType.powder || currentMedicinalType == MedicinalType.bhoney) {
                                //校验服用天数范围
                                if (!TextUtils.isEmpty(dayCountInput.getText().toString().trim())) {
                                    // The day count must be an integer here, or parseInt throws.
                                    int num = Integer.parseInt(dayCountInput.getText().toString().trim());
                                    // A maxServiceDays of 0 turns off the range check.
                                    if (maxServiceDays > 0) {
                                        if (MedicinalType.wbolus != prescription.getHandleType() && MedicinalType.honey != prescription.getHandleType() && MedicinalType.bhoney != prescription.getHandleType() && MedicinalType.plaster != prescription.getHandleType()) {
                                            // Capsule and powder show one combined range message.
                                            // For example, min 7, max 30 and 40 days gives
                                            // "服用天数不能超出7~30天". With min 0 only the maximum is
                                            // shown.
                                            if (num < minServiceDays || num > maxServiceDays) {
                                                if (minServiceDays == 0) {
                                                    ToastUtils2.show("服用天数不能超出" + maxServiceDays + "天");
                                                } else {
                                                    ToastUtils2.show("服用天数不能超出" + minServiceDays + "~" + maxServiceDays + "天");
                                                }
                                                return;
                                            }
                                        } else {
                                            // wbolus, honey, bhoney and plaster get separate
                                            // messages for too short and too long.
                                            if (num < minServiceDays) {
                                                ToastUtils2.show("服用天数不能小于" + minServiceDays + "天");
                                                return;
                                            }
                                            if (num > maxServiceDays) {
                                                ToastUtils2.show("服用天数不能超出" + maxServiceDays + "天");
                                                return;
                                            }
                                        }
                                    }
                                } else {
                                    // An empty day count stops the save without any message.
                                    return;
                                }
                            }
                        }
                    }


                    //用法
                    if (!TextUtils.isEmpty(etUsage.getText().toString().trim())) {
                        // Optional text fields are written only when non-empty. Clearing one does
                        // not remove a value already set on detailData2.
                        detailData2.take = etUsage.getText().toString().trim();
                    }

                    //保存忌口
                    if (!TextUtils.isEmpty(dietEdit.getText().toString().trim())) {
                        detailData2.diet = dietEdit.getText().toString().trim();
                    }

                    //保存主治备注
                    if (!TextUtils.isEmpty(adviceEdit.getText().toString().trim())) {
                        detailData2.treatment = adviceEdit.getText().toString().trim();
                    }
                    //备注
                    if (!TextUtils.isEmpty(doctorRemarkEdit.getText().toString().trim())) {
                        detailData2.doctorRemark = doctorRemarkEdit.getText().toString().trim();
                    }

                    // Images, fees and the total price are set only outside template mode.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                        //拼接图片地址
                        String result = "";
                        if (imagePaths.size() > 0) {
                            for (int i = 0; i < imagePaths.size(); i++) {
                                // The "添加" entry is left out. Every other entry except the one at
                                // the last index gets a trailing comma.
                                if (!imagePaths.get(i).equals("添加")) {
                                    if (i != imagePaths.size() - 1) {
                                        result += (imagePaths.get(i) + ",");
                                    } else {
                                        result += imagePaths.get(i);
                                    }
                                }
                            }
                        }
                        try {
                            if (result.lastIndexOf(",") > 0) {
                                result = result.substring(0, result.lastIndexOf(","));
                            }
                            if (result.length() > 0) {
                                detailData2.images = result;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //设置药费
                        detailData2.medicinePrice = Float.parseFloat(medicineFeeText.getText().toString().replaceAll("¥", "")) * 100;

                        //设置服务费
                        if(TextUtils.isEmpty(amountEdit2.getText().toString().trim())){
                            ToastUtils2.show("请输入专方服务费");
                            return;
                        }
                        // Fees are stored as the entered or displayed amount times 100, so
                        // "¥12.50" becomes 1250.0. Each text must parse as a number, or parseFloat
                        // throws.
                        detailData2.doctorPrice = Float.parseFloat(amountEdit2.getText().toString()) * 100;
                        // The student share is required only while awardCheckBox is checked.
                        if (awardCheckBox.isChecked()) {
                            if (TextUtils.isEmpty(awardFeeInput.getText().toString().trim())) {
                                ToastUtils2.show("请输入学生所得服务费");
                                return;
                            }
                            detailData2.awardPrice = Float.parseFloat(awardFeeInput.getText().toString()) * 100;
                        }

                        //药费与服务费
                        detailData2.price = Float.parseFloat(allMoney.getText().toString().replaceAll("¥", "")) * 100;
                    }
                    List<AutographResponse.DataBean> tempList = new ArrayList<>();

                    String result1 = "";
                    String tipContent = "";
                    String result2 = "";
                    String IS_OVER_SIGN = prescription.getIs_over_sign();
                    // The exclusion and limit checks run only while IS_OVER_SIGN is empty. The
                    // single entry built here is what the sign dialog receives.
                    if (TextUtils.isEmpty(IS_OVER_SIGN) && !"2".equals(IS_OVER_SIGN)) {
                        AutographResponse.DataBean mData1 = new AutographResponse.DataBean();
                        //"1" 互斥或超量，"2" 仅超标
                        String showType = "";
                        // prescription's list was set from prescriptionItems above, so this loop
                        // reads the items built from the current selection.
                        for (int i = 0; i < prescription.getList().size(); i++) {
                            ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean1 = prescription.getList().get(i);
                            //查找互斥药材
                            if (!TextUtils.isEmpty(listBean1.getReverseIds())) {
                                // Each pair is tested only once, and only against the earlier
                                // item's reverseIds. A hit appends "A和B、" and sets showType to
                                // "1".
                                for (int j = i + 1; j < prescription.getList().size(); j++) {
                                    ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean2 = prescription.getList().get(j);
                                    // Ids are matched with a comma on each side, so reverseIds
                                    // must wrap every id, as in ",12,34,". Id 34 then matches
                                    // through ",34," while id 3 does not.
                                    String id = ",".concat(String.valueOf(listBean2.getId())).concat(",");
                                    if (listBean1.getReverseIds().contains(id)) {
                                        tipContent = tipContent.concat(listBean1.getMedicineName().concat("和").concat(listBean2.getMedicineName()).concat("、"));
                                        showType = "1";
                                    }
                                }
                            }
                            //超量药材
                            if (listBean1.getOverQuatity() > 0 && listBean1.getMedicineNum() > listBean1.getOverQuatity()) {
                                // The over-quantity check applies only when overQuatity is
                                // positive, so a limit of 0 turns it off. A hit appends the name,
                                // amount and unit followed by "、".
                                result1 = result1.concat(listBean1.getMedicineName().concat("     ").concat(String.valueOf(listBean1.getMedicineNum())).concat(listBean1.getUnit()).concat("、"));
                                showType = "1";
                            }

                            //超标药材
                            if (!MedicinalType.capsule.getChName().equals(handleTypeName) && !MedicinalType.plaster.getChName().equals(handleTypeName)
                                    && !MedicinalType.powder.getChName().equals(handleTypeName) && !MedicinalType.honey.getChName().equals(handleTypeName)
                                    && !MedicinalType.wbolus.getChName().equals(handleTypeName) && !MedicinalType.ebolus.getChName().equals(handleTypeName)
                                    && !MedicinalType.hbolus.getChName().equals(handleTypeName) && listBean1.getOverTip() > 0
                                    && listBean1.getMedicineNum() > listBean1.getOverTip()) {
                                // Over-standard is not checked for capsule, plaster, powder,
                                // honey, wbolus, ebolus and hbolus. A hit sets showType to "2"
                                // only when no "1" was set before, so "1" is never downgraded.
                                result2 = result2.concat(listBean1.getMedicineName().concat("     ").concat(String.valueOf(listBean1.getMedicineNum())).concat(listBean1.getUnit()).concat("、"));
                                if (!"1".equals(showType)) {
                                    showType = "2";
                                }
                            }
                        }

                        mData1.setIsShowType(showType);
                        mData1.setOverQuantityTip(result1);
                        mData1.setOverMedicineTip(result2);
                        mData1.setTipContent(tipContent);
                        tempList.add(mData1);
                    }

                    //无提示时直接保存
                    if (TextUtils.isEmpty(tipContent) && TextUtils.isEmpty(result1) && TextUtils.isDigitsOnly(result2)) {
                        // Reached only when no exclusion, over-quantity or over-standard text was
                        // collected. In template mode a non-zero templateId updates after
                        // confirmation; otherwise the template is added right away.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                            if (getIntent().getIntExtra("templateId", 0) != 0) {
                                DialogUtils.showAlertDialogNoCancel(mContext,
                                        "是否确认当前模板?", "确认",
                                        "取消", new DialogUtils.AlertListener() {
                                            @Override
                                            public void onConfirm(AlertDialog dialog) {
                                                getDataFromServer("https://app.example:8443/api/template/update", detailData2, BaseStringResponse.class, true, null);
                                                dialog.dismiss();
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
                                getDataFromServer("https://app.example:8443/api/template/add", detailData2, BaseStringResponse.class, true, null);
                            }
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                            // A "detail" extra sends the update that skips audit, with no
                            // confirmation.
                            getDataFromServer("https://app.example:8443/api/doctor/zf/template/updateNoAudit", detailData2, BaseStringResponse.class, true, null);
                        } else {
                            // A specialId of 0 creates a new special prescription. A non-zero id
                            // updates after confirmation.
                            if (specialId == 0) {
                                // The fields are checked in the order name, diagnosis, function
                                // text, and only the first with 8 or more characters raises a
                                // warning. Confirming still saves. For example, a 9-character name
                                // warns even when the diagnosis is short.
                                if (etName.getText().toString().trim().length() >= 8) {
                                    DialogUtils.showAlertDialogNoCancel(mContext,
                                            "专方名称字数过多，可能会影响后续处方或分享海报显示?", "确认",
                                            "返回修改", new DialogUtils.AlertListener() {
                                                @Override
                                                public void onConfirm(AlertDialog dialog) {
                                                    getDataFromServer("https://app.example:8443/api/doctor/zf/template/add", detailData2, BaseStringResponse.class, true, null);
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onCancel(AlertDialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onDismiss() {

                                                }
                                            });
                                } else if (diagnosisEdit.getText().toString().trim().length() >= 8) {
                                    DialogUtils.showAlertDialogNoCancel(mContext,
                                            "诊断字数过多，可能会影响后续处方或分享海报显示?", "确认",
                                            "返回修改", new DialogUtils.AlertListener() {
                                                @Override
                                                public void onConfirm(AlertDialog dialog) {
                                                    getDataFromServer("https://app.example:8443/api/doctor/zf/template/add", detailData2, BaseStringResponse.class, true, null);
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onCancel(AlertDialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onDismiss() {

                                                }
                                            });
                                } else if (!TextUtils.isEmpty(beWriteInput.getText().toString().trim()) && beWriteInput.getText().toString().trim().length() >= 8) {
                                    DialogUtils.showAlertDialogNoCancel(mContext,
                                            "功能主治字数过多，可能会影响后续处方或分享海报显示?", "确认",
                                            "返回修改", new DialogUtils.AlertListener() {
                                                @Override
                                                public void onConfirm(AlertDialog dialog) {
                                                    getDataFromServer("https://app.example:8443/api/doctor/zf/template/add", detailData2, BaseStringResponse.class, true, null);
                                                    dialog.dismiss();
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
                                    getDataFromServer("https://app.example:8443/api/doctor/zf/template/add", detailData2, BaseStringResponse.class, true, null);
                                }
                            } else {
                                DialogUtils.showAlertDialogNoCancel(mContext,
                                        "是否确认当前专病方?", "确认",
                                        "取消", new DialogUtils.AlertListener() {
                                            @Override
                                            public void onConfirm(AlertDialog dialog) {
                                                // The id is assigned inside the confirm callback, so
                                                // cancelling leaves detailData2.id unchanged.
                                                detailData2.id = specialId;
                                                getDataFromServer("https://app.example:8443/api/doctor/zf/template/update", detailData2, BaseStringResponse.class, true, null);
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onCancel(AlertDialog dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                            }

                        }
                    } else if (TextUtils.isEmpty(tipContent) && TextUtils.isEmpty(result1) && !TextUtils.isDigitsOnly(result2)) {
                        // Only the over-standard list is filled here, because names followed by an
                        // amount and unit are never digits only. That list goes to isModifyCheck
                        // instead of saving.
                        isModifyCheck(result2);
                    } else {
                        // Any mutual-exclusion or over-quantity hit leads to the sign dialog
                        // rather than a save.
                        showSignDialog(tempList);
                    }
                } else {
                    ToastUtils2.show("请编辑处方药材");
                    scrollView.scrollTo(0, 200);
                }
            }

        } else {
            // The missing-name message refers to a template in template mode and to a special
            // prescription otherwise.
            if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                ToastUtils2.show("请填写专方名称");
                scrollView.scrollTo(0, 30);
            } else {
                ToastUtils2.show("请填写模板名称");
                scrollView.scrollTo(0, 30);
            }

        }
    }

}

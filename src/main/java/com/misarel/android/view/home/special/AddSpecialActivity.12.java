package com.misarel.android.view.home.special;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.AppConfig;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.LastInputEditText;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastUtils;
import com.lzy.okgo.model.HttpParams;
import com.warkiz.widget.IndicatorSeekBar;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 添加专方/编辑专方
 */
public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private EditablePictureAdapter picAdapter;
    private ImageView ivPartnerLabel; // 合作商标识
    private Dialog tipDialog;
    private LinearLayout customSectionColorLayout;
    private LinearLayout extraLayout;
    private MedicineTypeAdapter medicinalTypeAdapter;
    private TextView capsuleA;
    private DecoctAdapter decoctAdapter;
    private TextView capsuleB;
    private EditText doseEdit;
    private RelativeLayout rlFollowUpDetail;
    private TextView studentFeeTip;
    private float extraFee;
    private TextView packUnitText;
    private LinearLayout awardLayout; // 助教
    private TextView ciTitle;
    private CheckBox awardCheckBox;
    private CheckBox cbMedicationPublic;
    private TextView mlText;
    private IndicatorSeekBar dayProgressSeekBar; // 天数自定义进度条
    private LinearLayout layoutPartnerSection;
    private ImageView clearImage;
    private boolean isEditMode;
    private TextView medicineFeeText; // 医材金额
    private TextView allMoney; // 总费用
    private TextView imageTipText;
    private RecyclerView medicineRecyclerView;
    private MedicineListBean medicineListBean;
    // 临时存储专方对象
    private SpecialDiseaseDetailResponse.DataBean detailData;
    private TextView submitButton;//提交
    private LastInputEditText treatmentPerInput;
    private boolean editMode; // 编辑模板
    private TextView doseUnitText;
    private LastInputEditText treatmentNumInput;
    private String dosageForm;
    private TextView titleText;
    private LastInputEditText dayCountInput;
    private float changeRatio;
    private TextView editButton;
    private RecyclerView medicineTypeRecyclerView;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> feeMap;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsList;
    private EditText etName; // 专方名
    private EditText extraEdit;
    private EditText amountInput;
    private EditText bhoneyInput;
    private TextView nameHint;
    private EditText capsuleDoseInput;
    private EditText etUnitCount;
    private String handleTypeName;
    private EditText etUsage; // 用法
    private TextView awardFeeText; // 助教金额
    private TextView doctorFeeText; // 医师金额
    private EditText dietEdit; // 饮食禁忌
    private EditText doseHintView;
    private PrescriptionContentAdapter medicineAdapter;
    private EditText adviceEdit;
    // 剂型选中
    private MedicinalType currentMedicinalType2;
    private EditText doctorRemarkEdit; // 医师备注
    private EditText diagnosisEdit; // 证候诊断
    private EditText beWriteInput;
    private EditText awardFeeInput;
    private TextView partnerNameText; // 合作商名字
    private TextView editEntryText;
    private TextView numCi;
    private TextView dayUnitText;
    private TextView teacherFeeText; // 老师金额
    private TextView editText;
    private String areaNo;
    private TextView granulesButton;
    private RelativeLayout klLayout;
    private TextView granules;
    private LinearLayout layoutUnclassified;

    // 所有剂型数据
    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();
    // 专方所有药材
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    // 专方具体选择药材
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    /**
     * Used only through the List interface.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> prescriptionItems = new Stack<>();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private SpecialDiseaseDetailResponse.DataBean detailData2 = new SpecialDiseaseDetailResponse.DataBean();
    private String defaultTimes = "1";
    private float totalPrice = 0f, totalWeight = 0f;

    private List<TabooBean> tabooList = new ArrayList<>();
    private List<MedicineListBean.DataBean> partnerList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> tempMedicines = new ArrayList<>();
    private List<LocalMedia> selectedPictures = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Remembered day count, set when a saved prescription supplies one.
     */
    private int dayNumTemp = 1;

    /**
     * Zero for a new special prescription, and positive when one is opened.
     */
    private int specialId = 0;
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    /**
     * Whole yuan, truncated from the cents in detail data.
     */
    private int doctorFee = 0;
    private int awardFee = 0;
    private int currentIndex = 0;
    private boolean isDeleting = false;
    String medicineFeeStr = "";

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof PrescriptionKindsMoneyResponse) {
            prescriptionKindsList = ((PrescriptionKindsMoneyResponse) response).getData();
            if (prescriptionKindsList != null) {
                feeMap = new HashMap<>();
                medicinalTypeList.clear();

                // With a prescriptionType extra, a fixed list of six types is offered and feeMap
                // stays empty. Otherwise the types and their fees come from the server list.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.liquid, "汤剂", false));
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.plaster, "膏方", false));
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.powder, "粉剂", false));
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.capsule, "胶囊", false));
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.honey, "蜜丸", false));
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.wbolus, "水丸", false));
                } else {
                    for (int i = 0; i < prescriptionKindsList.size(); i++) {
                        // feeMap is keyed by handle type, so a later entry with the same type
                        // replaces an earlier one.
                        feeMap.put(prescriptionKindsList.get(i).getHandleType(), prescriptionKindsList.get(i));
                        medicinalTypeList.add(new MedicainalTypeBean(prescriptionKindsList.get(i).getHandleType(), prescriptionKindsList.get(i).getHandleTypeCN(), false));
                    }
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("addspecial"))) {
                        //当前剂型在可选剂型中时默认选中
                        boolean isExist = prescription != null && prescription.getHandleType() != null && prescriptionKindsList.stream()
                                .anyMatch(data -> prescription.getHandleType() == data.getHandleType());
                        if (isExist) {
                            if (medicinalTypeList != null && medicinalTypeList.size() > 0) {
                                for (int j = 0; j < medicinalTypeList.size(); j++) {
                                    if (medicinalTypeList.get(j).getMedicinalType() == prescription.getHandleType())
                                        medicinalTypeList.get(j).setSelect(true);
                                }
                            }
                            // Only plaster keeps a decoction choice that must exist in some kind's
                            // decoction list. A stored value found in none is reset to empty.
                            if (prescription.getHandleType() == MedicinalType.plaster) {
                                //煎服方式不在可选列表中时清空
                                boolean found = false;
                                if (!TextUtils.isEmpty(prescription.getDecoctMedicine())) {
                                    // 遍历找到匹配的 decoct
                                    for (int i = 0; i < prescriptionKindsList.size(); i++) {
                                        if (prescriptionKindsList.get(i).getDecoctList() != null && prescriptionKindsList.get(i).getDecoctList().size() > 0) {
                                            for (int j = 0; j < prescriptionKindsList.get(i).getDecoctList().size(); j++) {
                                                if (prescriptionKindsList.get(i).getDecoctList().get(j).getDecoct().equals(prescription.getDecoctMedicine())) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!found) {
                                    prescription.setDecoctMedicine("");
                                    prescription.setDecoctMedicineCN("");
                                }
                            }
                            applyMedicinalType(prescription.getHandleType());
                        } else {
                            if (prescription != null) {
                                prescription.setHandleType(null);
                                currentMedicinalType2 = null;
                            }
                        }
                    }
                }
                // When prescription content was passed in, the medicines are filled from it
                // instead of following the template or unclassified setup.
                if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                    fillPrescriptionMedicines();
                } else {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                        // Template id 0 means a new template. It starts preselected as
                        // unclassified, and the unclassified layout is hidden.
                        if (getIntent().getIntExtra("templateId", 0) == 0) {
                            MedicinalType type = MedicinalType.unclassified;
                            medicinalTypeList.add(new MedicainalTypeBean(type, "不分类", true));
                            prescription.setHandleType(type);
                            layoutUnclassified.setVisibility(View.GONE);
                            handleTypeName = type.getChName();
                        } else {
                            // editMode is cleared after the detail request, so later fee responses
                            // do not request the template again.
                            if (editMode) {
                                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.unclassified, "不分类", false));
                                HttpParams params = new HttpParams();
                                params.put("token", AppConfig.token);
                                params.put("id", getIntent().getIntExtra("templateId", 0));
                                getDataFromServer("https://api.example:8443/api/template/detail", params, SpecialDiseaseDetailResponse.class, true, null);
                                editMode = false;
                            }
                        }
                    }
                }
                medicinalTypeAdapter.notifyDataSetChanged();
            }
            // A positive specialId means an existing prescription. The detail extra chooses
            // read-only wording over edit wording.
            if (specialId > 0) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail")))
                    titleText.setText("专方详情");
                else
                    titleText.setText("编辑专方");
            }

            // Default prices are loaded after every kinds response, even when its list is null.
            loadDefaultPrices();
        } else if (response instanceof MedicineAvoidsResponse) {
            List<String> tempTabooList = ((MedicineAvoidsResponse) response).getData();
            // Taboo entries are appended each time this response arrives. The list is not cleared
            // first.
            for (int i = 0; i < tempTabooList.size(); i++) {
                tabooList.add(new TabooBean(tempTabooList.get(i), false));
            }
        } else if (response instanceof MedicineListBean) {
            medicineListBean = (MedicineListBean) response;
            partnerList.clear();
            String medicine_list_bean = (String) PreferenceHelper.getPreference(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), "");
            String partnerNo2 = "";
            for (int i = 0; i < partnerList.size(); i++) {
                partnerNo2 = TextUtils.isEmpty(partnerNo2) ? partnerNo2 + partnerList.get(i).getPartnerNo() : partnerNo2 + "," + partnerList.get(i).getPartnerNo();
            }
            if (!TextUtils.isEmpty(medicine_list_bean))
                PreferenceHelper.putPreference(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), (medicine_list_bean + "," + partnerNo2));
            else
                PreferenceHelper.putPreference(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo2);

            // A preset shop number, taken from the loaded detail, selects the matching partner's
            // name, ratio and label. With none set, the first partner becomes the default.
            if (!TextUtils.isEmpty(areaNo) && medicineListBean != null) {
                partnerList.addAll(medicineListBean.getData());
                if (partnerList != null && partnerList.size() > 0) {
                    for (int i = 0; i < partnerList.size(); i++) {
                        if (partnerList.get(i).getPartnerNo().equals(areaNo)) {
                            partnerNameText.setText(partnerList.get(i).getPartnerName());
                            changeRatio = partnerList.get(i).getChangeRatio();
                            // Index i is valid for getData() too, because partnerList was cleared
                            // and then filled from that same list in the same order.
                            if (!TextUtils.isEmpty(medicineListBean.getData().get(i).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(ivPartnerLabel, medicineListBean.getData().get(i).getLabel());
                            } else {
                                ivPartnerLabel.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
            } else if (medicineListBean != null) {
                partnerList.addAll(medicineListBean.getData());
                if (partnerList.size() != 0) {
                    medicineTypeRecyclerView.setVisibility(View.VISIBLE);
                    klLayout.setVisibility(View.VISIBLE);
                    // The first partner becomes the default shop. Its ratio drives granule
                    // conversion in the medicine adapter.
                    areaNo = partnerList.get(0).getPartnerNo();
                    changeRatio = partnerList.get(0).getChangeRatio();
                    if (!TextUtils.isEmpty(medicineListBean.getData().get(0).getLabel())) {
                        MedicineUtils.loadImageWithPlaceholder(ivPartnerLabel, medicineListBean.getData().get(0).getLabel());
                    } else {
                        ivPartnerLabel.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(partnerList.get(0).getPartnerName())) {
                        partnerNameText.setText(partnerList.get(0).getPartnerName());
                    }
                } else {
                    medicineTypeRecyclerView.setVisibility(View.GONE);
                    klLayout.setVisibility(View.GONE);
                }
            }

            if ("granules".equals(dosageForm))
                medicineAdapter.updateDosageForm(dosageForm, changeRatio, handleTypeName);
            // 处理编辑我的模板逻辑
            if ("编辑我的模板".equals(titleText.getText().toString().trim()) && detailData != null) {
                layoutPartnerSection.setVisibility(View.GONE);
                klLayout.setVisibility(View.GONE);

                // Each item takes the kind of the medicine with the same id. All pairs are
                // compared, so the cost grows with both list sizes.
                for (int k = 0; k < allMedicines.size(); k++) {
                    for (int j = 0; j < prescriptionItems.size(); j++) {
                        if (prescriptionItems.get(j).getId() == allMedicines.get(k).getId()) {
                            prescriptionItems.get(j).setKind(allMedicines.get(k).getKind());
                        }
                    }
                }
                // Items are rebuilt as DataBean objects because the medicine adapter works on
                // selectedMedicines.
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptionItems) {
                    GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                    dataBean.setName(listBean.getMedicineName());
                    dataBean.setMedicinalNum(listBean.getMedicineNum());
                    dataBean.setId(listBean.getId());
                    dataBean.setOverTip(listBean.getOverTip());

                    dataBean.setPrice(listBean.getPrice());
                    dataBean.setUnit(listBean.getUnit());
                    dataBean.setKind(listBean.getKind());
                    dataBean.setHandle(listBean.getHandle());
                    dataBean.setReverseIds(listBean.getReverseIds());
                    dataBean.setOverquatity(listBean.getOverQuatity());
                    dataBean.setHandle(listBean.getHandle());
                    selectedMedicines.add(dataBean);
                }

                if (selectedMedicines.size() > 0) {
                    medicineRecyclerView.setVisibility(View.VISIBLE);
                    medicineAdapter.notifyDataSetChanged();
                    // Prices and amounts go through BigDecimal built from strings, so 0.1 × 3 sums
                    // to exactly 0.3 before the final float conversion.
                    BigDecimal sum = new BigDecimal("0.00");
                    for (GetAllMedicineResponse.DataBean item : selectedMedicines) {
                        sum = sum.add(new BigDecimal(String.valueOf(item.getPrice())).multiply(new BigDecimal(String.valueOf(item.getMedicinalNum()))));
                        // Weight rule: ids 238, 239, 1857 and 2527 count 20, 25, 15 and 15 per
                        // unit, and other items in 粒 add nothing. Example: 2 units of id 239 plus
                        // 30 of an ordinary herb add 50 + 30 = 80. The total is added onto the
                        // existing totalWeight field.
                        if (item.getId() == 238)
                            totalWeight = totalWeight + item.getMedicinalNum() * 20;
                        else if (item.getId() == 239)
                            totalWeight = totalWeight + item.getMedicinalNum() * 25;
                        else if (item.getId() == 1857)
                            totalWeight = totalWeight + item.getMedicinalNum() * 15;
                        else if (item.getId() == 2527)
                            totalWeight = totalWeight + item.getMedicinalNum() * 15;
                        else if (!item.getUnit().equals("粒"))
                            totalWeight += item.getMedicinalNum();
                        // One item marked "2" is enough to mark the whole prescription.
                        if("2".equals(item.getIs_over_sign()))
                            prescription.setIs_over_sign("2");
                    }
                    totalPrice = Float.parseFloat(String.valueOf(sum));
                }

                if (detailData != null && !TextUtils.isEmpty(detailData.name))
                    etName.setText(detailData.name);

                if (detailData != null && !TextUtils.isEmpty(detailData.diagnosis))
                    diagnosisEdit.setText(detailData.diagnosis);

                // The label 颗粒剂 is stored under the granules enum's own Chinese name so later name
                // comparisons match.
                if ("颗粒剂".equals(detailData.handleTypeCN))
                    handleTypeName = MedicinalType.granules.getChName();
                else
                    handleTypeName = detailData.handleTypeCN;

                MedicinalType medicinalType = null;
                // Codes outside this set leave the type null. An empty code means unclassified.
                if (!TextUtils.isEmpty(detailData.handleType)) {
                    if (detailData.handleType.equals("liquid"))
                        medicinalType = MedicinalType.liquid;
                    else if (detailData.handleType.equals("plaster"))
                        medicinalType = MedicinalType.plaster;
                    else if (detailData.handleType.equals("powder"))
                        medicinalType = MedicinalType.powder;
                    else if (detailData.handleType.equals("honey"))
                        medicinalType = MedicinalType.honey;
                    else if (detailData.handleType.equals("wbolus"))
                        medicinalType = MedicinalType.wbolus;
                    else if (detailData.handleType.equals("capsule"))
                        medicinalType = MedicinalType.capsule;
                    else if (detailData.handleType.equals("granules")) {
                        medicinalType = MedicinalType.granules;
                        if (!TextUtils.isEmpty(detailData.bewrite))
                            beWriteInput.setText(detailData.bewrite);
                        if (!TextUtils.isEmpty(detailData.diagnosis))
                            diagnosisEdit.setText(detailData.diagnosis);
                    }
                } else {
                    medicinalType = MedicinalType.unclassified;
                }

                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    // Removing inside the index loop skips the entry after each removal, so the
                    // outer while repeats until one entry remains. That survivor is selected just
                    // below.
                    while (medicinalTypeList.size() > 1) {
                        for (int i = 0; i < medicinalTypeList.size(); i++) {
                            if (!handleTypeName.equals(medicinalTypeList.get(i).getMedicinalType().getChName())) {
                                medicinalTypeList.remove(i);
                            }
                        }
                    }
                    if (medicinalTypeList.size() == 1)
                        medicinalTypeList.get(0).setSelect(true);
                } else {
                    for (int i = 0; i < medicinalTypeList.size(); i++) {
                        // The saved type name 未分类 corresponds to the list entry labelled 不分类.
                        if (handleTypeName.equals("未分类")) {
                            if (medicinalTypeList.get(i).getMedicinalType().getChName().equals("不分类"))
                                medicinalTypeList.get(i).setSelect(true);
                        } else {
                            if (handleTypeName.equals(medicinalTypeList.get(i).getMedicinalType().getChName()))
                                medicinalTypeList.get(i).setSelect(true);
                        }
                    }
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_home_status);
                }

                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType")))
                    medicinalTypeAdapter.setSelection(null, "no");
                medicinalTypeAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(detailData.decoctMedicine))
                    selectDecoctType(detailData.decoctMedicine);
                applyMedicinalType(medicinalType);

                if (!TextUtils.isEmpty(detailData.handleType)) {
                    // Per-day style types show day count and times per day. Liquid also shows the
                    // amount, teabag clears the per-day field, and granule-like types mirror the
                    // per-day value into the day input.
                    if (detailData.handleType.equals("liquid") || detailData.handleType.equals("granules") || detailData.handleType.equals("enriched") || detailData.handleType.equals("tgranules") || detailData.handleType.equals("teabag")) {
                        if (detailData.treatmentNum == 0)
                            treatmentNumInput.setText("");
                        else
                            treatmentNumInput.setText(String.valueOf(detailData.treatmentNum));
                        if (detailData.treatmentPer == 0)
                            treatmentPerInput.setText("");
                        else
                            treatmentPerInput.setText(String.valueOf(detailData.treatmentPer));

                        if (detailData.handleType.equals("liquid")) {
                            if (!TextUtils.isEmpty(detailData.dose))
                                amountInput.setText(String.valueOf(detailData.dose));
                            else
                                amountInput.setText("");
                        } else if (detailData.handleType.equals("teabag")) {
                            treatmentPerInput.setText("");
                        } else {
                            if (detailData.treatmentPer == 0)
                                dayCountInput.setText("");
                            else
                                dayCountInput.setText(String.valueOf(detailData.treatmentPer));
                        }
                    } else {
                        if (detailData.treatmentNum != 0)
                            dayCountInput.setText(String.valueOf(detailData.treatmentNum));
                        if (detailData.treatmentPer != 0)
                            treatmentPerInput.setText(String.valueOf(detailData.treatmentPer));

                        if (handleTypeName.equals(MedicinalType.powder.getChName()) || handleTypeName.equals(MedicinalType.capsule.getChName())) {
                            // The dose must be an integer string here, because parseInt throws on
                            // empty or decimal text.
                            if (Integer.parseInt(detailData.dose) != 0)
                                capsuleDoseInput.setText(detailData.dose);
                        } else if (handleTypeName.equals(MedicinalType.honey.getChName()) || handleTypeName.equals(MedicinalType.wbolus.getChName())) {
                            if (Integer.parseInt(detailData.dose) != 0)
                                bhoneyInput.setText(detailData.dose);
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                prescription.setIsAddSugar(detailData.isAddSugar);
                                //计算蜜丸
                                float medicineWeight = 0;
                                for (GetAllMedicineResponse.DataBean medicine : selectedMedicines) {
                                    if (medicine.getId() == 238)
                                        medicineWeight += medicine.getMedicinalNum() * 20;
                                    else if (medicine.getId() == 239)
                                        medicineWeight += medicine.getMedicinalNum() * 25;
                                    else if (medicine.getId() == 1857)
                                        medicineWeight += medicine.getMedicinalNum() * 15;
                                    else if (medicine.getId() == 2527)
                                        medicineWeight += medicine.getMedicinalNum() * 15;
                                    else if (!medicine.getUnit().equals("粒"))
                                        medicineWeight += medicine.getMedicinalNum();
                                }
                                // Without a dose and a per-day count the day ticks cannot be
                                // computed. This return leaves the rest of the handler unrun, so
                                // usage, diet, images and fees are not filled in on this path.
                                if (treatmentPerInput.getText().toString().equals("") || bhoneyInput.getText().toString().equals(""))
                                    return;
                                //结果取整
                                double dayNum = (medicineWeight * 0.8) / ((Integer.parseInt(bhoneyInput.getText().toString()))
                                        * (Integer.parseInt(treatmentPerInput.getText().toString())));
                                String[] dayProgressSection = {(int) (dayNum * 0.5) + "天", (int) (dayNum * 0.75) + "天", (int) (dayNum) + "天", (int) (dayNum * 1.25) + "天", (int) (dayNum * 1.5) + "天"};
                                dayProgressSeekBar.customTickTexts(dayProgressSection);
                                int barProgress = 0;
                                // The saved day count is matched against the truncated ticks to
                                // restore the slider. The ticks map to progress 0/25/50/75/100 and
                                // sugar codes a–e. A count that matches no tick falls into the
                                // last branch (100, "e"). A count of 0 means nothing was saved, so
                                // the middle tick (50, "c") is used.
                                if (prescription.getTreatmentNum() != 0) {
                                    customSectionColorLayout.setVisibility(View.VISIBLE);
                                    if (prescription.getTreatmentNum() == (int) (dayNum * 0.5)) {
                                        barProgress = 0;
                                        prescription.setIsAddSugar("a");
                                    } else if (prescription.getTreatmentNum() == (int) (dayNum * 0.75)) {
                                        barProgress = 25;
                                        dayProgressSeekBar.setProgress(0f);
                                        prescription.setIsAddSugar("b");
                                    } else if (prescription.getTreatmentNum() == (int) (dayNum)) {
                                        barProgress = 50;
                                        prescription.setIsAddSugar("c");
                                    } else if (prescription.getTreatmentNum() == (int) (dayNum * 1.25)) {
                                        barProgress = 75;
                                        prescription.setIsAddSugar("d");
                                    } else {
                                        barProgress = 100;
                                        prescription.setIsAddSugar("e");
                                    }
                                } else {
                                    barProgress = 50;
                                    prescription.setIsAddSugar("c");
                                }
                                dayProgressSeekBar.setProgress(barProgress);

                                // The sugar ratio follows the slider position, so it must be
                                // applied after the progress is set.
                                applySugarRatio(barProgress);
                            }
                        } else if (handleTypeName.equals(MedicinalType.plaster.getChName())) {
                            if (!TextUtils.isEmpty(detailData.dose)) {
                                etUnitCount.setText(detailData.dose);
                            }

                            prescription.setDecoctMedicine(detailData.decoctMedicine);
                        }
                    }

                    // A capsule always sets decoction code "d" in both prescription and
                    // detailData2, with capsuleA shown as chosen.
                    if (handleTypeName.equals(MedicinalType.capsule.getChName())) {
                        currentMedicinalType2 = MedicinalType.capsule;
                        capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleA.setTextColor(Color.WHITE);
                        capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));

                        prescription.setDecoctMedicine("d");
                        detailData2.decoctMedicine = "d";
                    }
                }

                if (!TextUtils.isEmpty(detailData.take))
                    etUsage.setText(detailData.take);

                if (!TextUtils.isEmpty(detailData.diet))
                    dietEdit.setText(detailData.diet);

                if (!TextUtils.isEmpty(detailData.doctorRemark))
                    doctorRemarkEdit.setText(detailData.doctorRemark);

                if (!TextUtils.isEmpty(detailData.treatment))
                    adviceEdit.setText(detailData.treatment);

                imagePaths.clear();
                if (!TextUtils.isEmpty(detailData.images)) {
                    // Images are stored as one comma-separated string. The "添加" placeholder is
                    // appended while fewer than three exist, so "a,b" gives [a, b, 添加] and the tip
                    // reads (2/3).
                    imageTipText.setText("请上传能说明是专方协定方的材料(" + Arrays.asList(detailData.images.split(",")).size() + "/3)");
                    imagePaths.addAll(Arrays.asList(detailData.images.split(",")));
                    if (imagePaths.size() > 0 && imagePaths.size() < 3)
                        imagePaths.add("添加");
                } else {
                    imageTipText.setText("请上传能说明是专方协定方的材料(0/3)");
                    imagePaths.add("添加");
                }

                picAdapter.notifyDataSetChanged();
                // Template id 0 means a special prescription with fee fields. Otherwise the screen
                // saves a template and fees are left untouched.
                if (getIntent().getIntExtra("templateId", 0) == 0) {
                    submitButton.setText("确认提交");
                    editText.setText("编辑");
                    editText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    // doctorPrice is in cents. The cast applies before the division, so the fee is
                    // whole yuan truncated: 1999 becomes 19.
                    doctorFee = (int) detailData.doctorPrice / 100;
                    doseHintView.setText(String.valueOf(doctorFee));
                    doctorFeeText.setText("¥".concat(MedicineUtils.formatFloatCents(detailData.doctorPrice)));

                    if (!TextUtils.isEmpty(detailData.secondKind)) {
                        awardCheckBox.setChecked(true);
                        detailData2.secondKind = "teacher";
                        rlFollowUpDetail.setVisibility(View.VISIBLE);
                        awardLayout.setVisibility(View.VISIBLE);
                        awardFee = (int) detailData.awardPrice / 100;
                        awardFeeInput.setText(String.valueOf(awardFee));
                        awardFeeText.setText("¥".concat(MedicineUtils.formatTwoDecimals(awardFee)));
                        // The teacher's share is what remains of the doctor fee after the
                        // assistant's fee, for example 50 − 20 = 30.
                        teacherFeeText.setText("¥".concat(MedicineUtils.formatTwoDecimals(doctorFee - awardFee)));
                    } else {
                        detailData2.secondKind = "";
                        rlFollowUpDetail.setVisibility(View.GONE);
                        awardLayout.setVisibility(View.GONE);
                    }
                    medicineFeeText.setText("¥".concat(MedicineUtils.formatTwoDecimals(detailData.medicinePrice / 100f)));
                    // Total equals the doctor fee plus the extra fee plus the medicine fee in
                    // yuan, for example 19 + 0 + 1250 / 100 = 31.5.
                    allMoney.setText("¥".concat(MedicineUtils.formatTwoDecimals((doctorFee + extraFee + detailData.medicinePrice / 100f))));
                } else {
                    submitButton.setText("保存模板");
                }

                // Detail mode makes every input read-only, hides submit and fee editing, and shows
                // fixed fee texts instead.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {//详情状态不可编辑
                    submitButton.setVisibility(View.GONE);
                    etName.setEnabled(false);
                    diagnosisEdit.setEnabled(false);
                    beWriteInput.setEnabled(false);

                    editEntryText.setVisibility(View.GONE);
                    doseHintView.setBackground(null);
                    doseHintView.setEnabled(false);
                    clearImage.setVisibility(View.GONE);
                    treatmentNumInput.setBackground(null);
                    treatmentNumInput.setEnabled(false);
                    treatmentPerInput.setBackground(null);
                    treatmentPerInput.setEnabled(false);
                    amountInput.setBackground(null);
                    amountInput.setEnabled(false);

                    bhoneyInput.setBackground(null);
                    bhoneyInput.setEnabled(false);

                    capsuleDoseInput.setBackground(null);
                    capsuleDoseInput.setEnabled(false);
                    etUnitCount.setBackground(null);
                    etUnitCount.setEnabled(false);
                    dayCountInput.setBackground(null);
                    dayCountInput.setEnabled(false);
                    etUsage.setEnabled(false);
                    extraEdit.setBackground(null);
                    extraEdit.setEnabled(false);
                    dietEdit.setEnabled(false);
                    adviceEdit.setEnabled(false);
                    doctorRemarkEdit.setEnabled(false);
                    detailData2.id = specialId;
                    isEditMode = true;
                    editButton.setVisibility(View.GONE);
                    studentFeeTip.setVisibility(View.GONE);
                    doseHintView.setVisibility(View.GONE);
                    awardFeeInput.setVisibility(View.GONE);
                    awardFeeText.setVisibility(View.VISIBLE);
                    doctorFeeText.setVisibility(View.VISIBLE);
                }
            } else {
                requestHandleFee(areaNo);
            }
        } else if (response instanceof GetAllMedicinesPesponse) {
            GetAllMedicinesPesponse getAllMedicinesPesponse = (GetAllMedicinesPesponse) response;
            // This is the counterpart of the template branch. It fills the form whenever the title
            // is not 编辑我的模板 and detail data has arrived. The list below is always handed to
            // handleMedicineList afterwards.
            if (!"编辑我的模板".equals(titleText.getText().toString().trim()) && detailData != null) {

                layoutPartnerSection.setVisibility(View.GONE);
                klLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(detailData.name))
                    etName.setText(detailData.name);

                if (!TextUtils.isEmpty(detailData.diagnosis))
                    diagnosisEdit.setText(detailData.diagnosis);

                if (!TextUtils.isEmpty(detailData.bewrite)) {
                    beWriteInput.setText(detailData.bewrite);
                }


                // Granules are recognised by either Chinese label or by shop kind, and only this
                // path sets dosageForm to granules.
                if ("颗粒剂".equals(detailData.handleTypeCN) || "免煎颗粒".equals(detailData.handleTypeCN) || "granules".equals(detailData.shopKind)) {
                    handleTypeName = MedicinalType.granules.getChName();
                    dosageForm = "granules";
                } else
                    handleTypeName = detailData.handleTypeCN;

                selectedMedicines.clear();
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptionItems) {
                    GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                    dataBean.setName(listBean.getMedicineName());
                    dataBean.setMedicinalNum(listBean.getMedicineNum());
                    dataBean.setId(listBean.getId());
                    dataBean.setOverTip(listBean.getOverTip());
                    dataBean.setPrice(listBean.getPrice());
                    dataBean.setUnit(listBean.getUnit());
                    dataBean.setKind(listBean.getKind());
                    dataBean.setHandle(listBean.getHandle());
                    dataBean.setReverseIds(listBean.getReverseIds());
                    dataBean.setOverquatity(listBean.getOverQuatity());
                    dataBean.setHandle(listBean.getHandle());
                    // Unlike the template branch, cnum is carried over here as well.
                    dataBean.setCnum(listBean.getCnum());
                    selectedMedicines.add(dataBean);
                }

                // For granule shops each medicine's conversion ratio comes from the local
                // database, keyed by work number, shop and id. Medicines not found keep their
                // ratio unchanged.
                if ("granules".equals(detailData.shopKind)) {
                    List<Integer> medicineIds = new ArrayList<>();
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptionItems) {
                        medicineIds.add(listBean.getId());
                    }
                    List<MedicinalBean> medicinalBeans = MedicinalBeanDao.getInstance(this).queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, medicineIds);
                    if (medicinalBeans != null && medicinalBeans.size() > 0) {
                        for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                            for (MedicinalBean medicinalBean : medicinalBeans) {
                                if (dataBean.getId() == medicinalBean.getId())
                                    dataBean.setChangeRatio(medicinalBean.getChangeRatio());
                            }
                        }
                    }
                }

                MedicinalType medicinalType = null;
                if (!TextUtils.isEmpty(detailData.handleType)) {
                    if (detailData.handleType.equals("liquid")) {
                        medicinalType = MedicinalType.liquid;
                        // Only liquid restores the saved decoction method at this point. Plaster
                        // does it further down.
                        prescription.setDecoctMedicine(detailData.decoctMedicine);
                    } else if (detailData.handleType.equals("tgranules")) {
                        medicinalType = MedicinalType.tgranules;
                    } else if (detailData.handleType.equals("teabag")) {
                        medicinalType = MedicinalType.teabag;
                    } else if (detailData.handleType.equals("enriched")) {
                        medicinalType = MedicinalType.enriched;
                    } else if (detailData.handleType.equals("plaster")) {
                        medicinalType = MedicinalType.plaster;
                    } else if (detailData.handleType.equals("powder")) {
                        medicinalType = MedicinalType.powder;
                    } else if (detailData.handleType.equals("waifu")) {
                        medicinalType = MedicinalType.waifu;
                    } else if (detailData.handleType.equals("honey")) {
                        medicinalType = MedicinalType.honey;
                    } else if (detailData.handleType.equals("wbolus")) {
                        medicinalType = MedicinalType.wbolus;
                    } else if (detailData.handleType.equals("capsule")) {
                        medicinalType = MedicinalType.capsule;
                    } else if (detailData.handleType.equals("bhoney")) {
                        medicinalType = MedicinalType.bhoney;
                    } else if (detailData.handleType.equals("granules")) {
                        medicinalType = MedicinalType.granules;
                        if (!TextUtils.isEmpty(detailData.diagnosis))
                            diagnosisEdit.setText(detailData.diagnosis);

                    }
                } else {
                    medicinalType = MedicinalType.unclassified;
                }

                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    // Here entries are compared by the enum's string form against the handleType
                    // code, not by Chinese name as in the template branch.
                    while (medicinalTypeList.size() > 1) {
                        for (int i = 0; i < medicinalTypeList.size(); i++) {
                            if (!detailData.handleType.equals(medicinalTypeList.get(i).getMedicinalType().toString())) {
                                medicinalTypeList.remove(i);
                            }
                        }
                    }
                    if (medicinalTypeList.size() == 1)
                        medicinalTypeList.get(0).setSelect(true);
                } else {
                    for (int i = 0; i < medicinalTypeList.size(); i++) {
                        // The saved type name 未分类 matches the list entry named 不分类.
                        if (handleTypeName.equals("未分类")) {
                            if (medicinalTypeList.get(i).getMedicinalType().getChName().equals("不分类"))
                                medicinalTypeList.get(i).setSelect(true);
                        } else {
                            if (handleTypeName.equals(medicinalTypeList.get(i).getMedicinalType().getChName()))
                                medicinalTypeList.get(i).setSelect(true);
                        }
                    }
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_home_status);
                }

                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType")))
                    medicinalTypeAdapter.setSelection(null, "no");
                applyMedicinalType(medicinalType);
                if (!TextUtils.isEmpty(detailData.decoctMedicine))
                    selectDecoctType(detailData.decoctMedicine);

                if (!TextUtils.isEmpty(detailData.handleType)) {
                    // Per-day style types restore day count and times per day. The day count is
                    // also kept in dayNumTemp.
                    if (detailData.handleType.equals("liquid") || detailData.handleType.equals("granules") || detailData.handleType.equals("tgranules") || detailData.handleType.equals("enriched")) {
                        if (detailData.treatmentNum == 0) {
                            treatmentNumInput.setText("");
                        } else {
                            dayNumTemp = detailData.treatmentNum;
                            treatmentNumInput.setText(String.valueOf(detailData.treatmentNum));
                        }
                        if (detailData.treatmentPer == 0)
                            treatmentPerInput.setText("");
                        else
                            treatmentPerInput.setText(String.valueOf(detailData.treatmentPer));

                        if (detailData.handleType.equals("liquid")) {
                            if (!TextUtils.isEmpty(detailData.dose))
                                amountInput.setText(String.valueOf(detailData.dose));
                            else
                                amountInput.setText("");
                        }
                    } else if (detailData.handleType.equals("teabag")) {
                        if (detailData.treatmentNum == 0) {
                            treatmentNumInput.setText("");
                        } else {
                            dayNumTemp = detailData.treatmentNum;
                            treatmentNumInput.setText(String.valueOf(detailData.treatmentNum));
                        }

                    } else if (MedicinalType.waifu == medicinalType) {
                        packUnitText.setText("装");
                        packUnitText.setVisibility(View.VISIBLE);
                        numCi.setText("包");
                        amountInput.setVisibility(View.GONE);
                        mlText.setVisibility(View.GONE);
                        mlText.setText("克");
                        capsuleDoseInput.setVisibility(View.GONE);
                        doseUnitText.setVisibility(View.GONE);
                        treatmentPerInput.setText(String.valueOf(detailData.treatmentNum));
                        nameHint.setVisibility(View.GONE);
                        dayCountInput.setVisibility(View.GONE);
                        dayUnitText.setVisibility(View.GONE);
                        ciTitle.setVisibility(View.GONE);
                    } else if (MedicinalType.bhoney == medicinalType) {
                        doseEdit.setText(detailData.dose);

                        treatmentPerInput.setText(String.valueOf(detailData.treatmentPer));
                        bhoneyInput.setText(detailData.everydayAgent);

                        dayCountInput.setText(String.valueOf(detailData.treatmentNum));
                    } else {
                        if (detailData.treatmentNum != 0)
                            dayCountInput.setText(String.valueOf(detailData.treatmentNum));
                        if (detailData.treatmentPer != 0)
                            treatmentPerInput.setText(String.valueOf(detailData.treatmentPer));

                        if (handleTypeName.equals(MedicinalType.powder.getChName()) || handleTypeName.equals(MedicinalType.capsule.getChName())) {
                            // The dose is parsed as an integer, so empty or decimal text throws
                            // here.
                            if (Integer.parseInt(detailData.dose) != 0)
                                capsuleDoseInput.setText(detailData.dose);
                        } else if (handleTypeName.equals(MedicinalType.honey.getChName()) || handleTypeName.equals(MedicinalType.wbolus.getChName())) {
                            if (Integer.parseInt(detailData.dose) != 0)
                                bhoneyInput.setText(detailData.dose);
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                prescription.setIsAddSugar(detailData.isAddSugar);
                                //计算蜜丸
                                float medicineWeight = 0;
                                for (GetAllMedicineResponse.DataBean medicine : selectedMedicines) {
                                    if (medicine.getId() == 238)
                                        medicineWeight += medicine.getMedicinalNum() * 20;
                                    else if (medicine.getId() == 239)
                                        medicineWeight += medicine.getMedicinalNum() * 25;
                                    else if (medicine.getId() == 1857)
                                        medicineWeight += medicine.getMedicinalNum() * 15;
                                    else if (medicine.getId() == 2527)
                                        medicineWeight += medicine.getMedicinalNum() * 15;
                                    else if (!medicine.getUnit().equals("粒"))
                                        medicineWeight += medicine.getMedicinalNum();
                                }
                                // This early return also skips filling usage, diet, remarks,
                                // images, the decoction list and fees for this response.
                                if (treatmentPerInput.getText().toString().equals("") || bhoneyInput.getText().toString().equals(""))
                                    return;
                                //结果取整
                                double dayNum = (medicineWeight * 0.8) / ((Integer.parseInt(bhoneyInput.getText().toString()))
                                        * (Integer.parseInt(treatmentPerInput.getText().toString())));
                                String[] dayProgressSection = {(int) (dayNum * 0.5) + "天", (int) (dayNum * 0.75) + "天", (int) (dayNum) + "天", (int) (dayNum * 1.25) + "天", (int) (dayNum * 1.5) + "天"};
                                dayProgressSeekBar.customTickTexts(dayProgressSection);
                                int barProgress = 0;
                                // The saved day count, copied into prescription when the detail
                                // response arrived, picks the tick. A value matching none of the
                                // first four ticks ends on 100/"e". Zero selects the middle tick
                                // 50/"c".
                                if (prescription.getTreatmentNum() != 0) {
                                    customSectionColorLayout.setVisibility(View.VISIBLE);
                                    if (prescription.getTreatmentNum() == (int) (dayNum * 0.5)) {
                                        barProgress = 0;
                                        prescription.setIsAddSugar("a");
                                    } else if (prescription.getTreatmentNum() == (int) (dayNum * 0.75)) {
                                        barProgress = 25;
                                        dayProgressSeekBar.setProgress(0f);
                                        prescription.setIsAddSugar("b");
                                    } else if (prescription.getTreatmentNum() == (int) (dayNum)) {
                                        barProgress = 50;
                                        prescription.setIsAddSugar("c");
                                    } else if (prescription.getTreatmentNum() == (int) (dayNum * 1.25)) {
                                        barProgress = 75;
                                        prescription.setIsAddSugar("d");
                                    } else {
                                        barProgress = 100;
                                        prescription.setIsAddSugar("e");
                                    }
                                } else {
                                    barProgress = 50;
                                    prescription.setIsAddSugar("c");
                                }
                                dayProgressSeekBar.setProgress(barProgress);

                                applySugarRatio(barProgress);
                            }
                        } else if (handleTypeName.equals(MedicinalType.plaster.getChName())) {
                            if (!TextUtils.isEmpty(detailData.dose)) {
                                etUnitCount.setText(detailData.dose);
                            }
                            prescription.setDecoctMedicine(detailData.decoctMedicine);
                        }
                    }

                    // Capsule forces decoction code "d" and highlights capsuleA, as in the
                    // template branch.
                    if (handleTypeName.equals(MedicinalType.capsule.getChName())) {
                        currentMedicinalType2 = MedicinalType.capsule;
                        capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleA.setTextColor(Color.WHITE);
                        capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));

                        prescription.setDecoctMedicine("d");
                        detailData2.decoctMedicine = "d";
                    }
                }

                if (!TextUtils.isEmpty(detailData.take))
                    etUsage.setText(detailData.take);

                if (!TextUtils.isEmpty(detailData.diet))
                    dietEdit.setText(detailData.diet);

                if (!TextUtils.isEmpty(detailData.doctorRemark))
                    doctorRemarkEdit.setText(detailData.doctorRemark);

                if (!TextUtils.isEmpty(detailData.treatment))
                    adviceEdit.setText(detailData.treatment);

                imagePaths.clear();
                // A comma list of up to three images. With fewer than three, "添加" is appended as
                // the add tile; with none, the add tile is the only entry.
                if (!TextUtils.isEmpty(detailData.images)) {
                    imageTipText.setText("请上传能说明是专方协定方的材料(" + Arrays.asList(detailData.images.split(",")).size() + "/3)");
                    imagePaths.addAll(Arrays.asList(detailData.images.split(",")));
                    if (imagePaths.size() > 0 && imagePaths.size() < 3)
                        imagePaths.add("添加");
                } else {
                    imageTipText.setText("请上传能说明是专方协定方的材料(0/3)");
                    imagePaths.add("添加");
                }

                if (decoctList != null && decoctList.size() > 0) {
                    // 只保留与专方煎服方式匹配的 decoct
                    if (!TextUtils.isEmpty(detailData.decoctMedicine)) {
                        Iterator<PrescriptionKindsMoneyResponse.DataBean.DococtBean> iterator = decoctList.iterator();
                        while (iterator.hasNext()) {
                            if (!iterator.next().getDecoct().equals(detailData.decoctMedicine)) {
                                iterator.remove();
                            }
                        }
                    }
                    decoctList.get(0).setSelect(true);
                    decoctAdapter.notifyDataSetChanged();
                }

                picAdapter.notifyDataSetChanged();

                if (getIntent().getIntExtra("templateId", 0) == 0) {
                    submitButton.setText("确认提交");
                    editText.setText("编辑");
                    editText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    // The cast binds before the division, so cents become whole truncated yuan,
                    // for example 2550 becomes 25.
                    doctorFee = (int) detailData.doctorPrice / 100;
                    doseHintView.setText(String.valueOf(doctorFee));
                    doctorFeeText.setText("¥".concat(MedicineUtils.formatFloatCents(detailData.doctorPrice)));

                    if (!TextUtils.isEmpty(detailData.secondKind)) {
                        awardCheckBox.setChecked(true);
                        detailData2.secondKind = "teacher";
                        rlFollowUpDetail.setVisibility(View.VISIBLE);
                        awardLayout.setVisibility(View.VISIBLE);

                        awardFee = (int) detailData.awardPrice / 100;
                        awardFeeInput.setText(String.valueOf(awardFee));
                        awardFeeText.setText("¥".concat(MedicineUtils.formatTwoDecimals(awardFee)));
                        // The teacher share is the doctor fee minus the assistant fee, for example
                        // 40 − 15 = 25.
                        teacherFeeText.setText("¥".concat(MedicineUtils.formatTwoDecimals(doctorFee - awardFee)));
                    } else {
                        detailData2.secondKind = "";
                        rlFollowUpDetail.setVisibility(View.GONE);
                        awardLayout.setVisibility(View.GONE);
                    }
                    medicineFeeText.setText("¥".concat(MedicineUtils.formatTwoDecimals(detailData.medicinePrice / 100f)));

                    // Total shown equals doctorFee + extraFee + medicinePrice / 100, for example
                    // 25 + 5 + 8.00 = 38.00.
                    allMoney.setText("¥".concat(MedicineUtils.formatTwoDecimals((doctorFee + extraFee + detailData.medicinePrice / 100f))));
                } else {
                    submitButton.setText("保存模板");
                }

                // Detail view locks every editable field and shows fees as plain text. detailData2
                // keeps the special id.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    //详情状态不可编辑
                    submitButton.setVisibility(View.GONE);
                    etName.setEnabled(false);
                    diagnosisEdit.setEnabled(false);
                    beWriteInput.setEnabled(false);

                    editEntryText.setVisibility(View.GONE);
                    doseHintView.setBackground(null);
                    doseHintView.setEnabled(false);
                    clearImage.setVisibility(View.GONE);
                    treatmentNumInput.setBackground(null);
                    treatmentNumInput.setEnabled(false);
                    treatmentPerInput.setBackground(null);
                    treatmentPerInput.setEnabled(false);
                    amountInput.setBackground(null);
                    amountInput.setEnabled(false);

                    bhoneyInput.setBackground(null);
                    bhoneyInput.setEnabled(false);

                    capsuleDoseInput.setBackground(null);
                    capsuleDoseInput.setEnabled(false);
                    etUnitCount.setBackground(null);
                    etUnitCount.setEnabled(false);
                    dayCountInput.setBackground(null);
                    dayCountInput.setEnabled(false);

                    etUsage.setEnabled(false);
                    extraEdit.setBackground(null);
                    extraEdit.setEnabled(false);
                    dietEdit.setEnabled(false);
                    adviceEdit.setEnabled(false);
                    doctorRemarkEdit.setEnabled(false);
                    detailData2.id = specialId;
                    isEditMode = true;
                    editButton.setVisibility(View.GONE);
                    studentFeeTip.setVisibility(View.GONE);
                    doseHintView.setVisibility(View.GONE);
                    awardFeeInput.setVisibility(View.GONE);
                    awardFeeText.setVisibility(View.VISIBLE);
                    doctorFeeText.setVisibility(View.VISIBLE);
                }

                medicinalTypeAdapter.notifyDataSetChanged();

                // Only "y" marks the prescription as public. Any other value, including null,
                // leaves the box unchecked.
                if ("y".equals(detailData.isPublic)) {
                    cbMedicationPublic.setChecked(true);
                } else {
                    cbMedicationPublic.setChecked(false);
                }
            }
            // This runs for every medicine list response, whether or not the form was filled
            // above.
            handleMedicineList(getAllMedicinesPesponse);
        } else if (response instanceof SpecialDiseaseDetailResponse) {
            tempMedicines.clear();
            detailData = ((SpecialDiseaseDetailResponse) response).getData();
            // The saved day count goes into prescription before any form filling, because the pill
            // branches later match it against the computed day ticks.
            prescription.setTreatmentNum(detailData.treatmentNum);

            selectedMedicines.clear();
            prescriptionItems.clear();
            // The content field holds a JSON list of medicine items, which replaces the current
            // items and selection.
            prescriptionItems.addAll(JsonUtils.parseList(detailData.content, ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.class));

            // Keeping the shop number here makes the partner response pick this exact partner
            // instead of defaulting to the first one.
            areaNo = detailData.handleShopNo;

            HttpParams params = new HttpParams();
            params.put("token", AppConfig.token);

            //根据专方是否是免煎颗粒切换按钮样式并请求对应合作商
            if ("granules".equals(detailData.handleType)) {
                granulesButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                granulesButton.setTextColor(getResources().getColor(R.color.black3));
                granules.setBackgroundResource(R.drawable.shape_back1_05);
                granules.setTextColor(Color.WHITE);
                params.put("kind", "granules");
            } else {
                granulesButton.setBackgroundResource(R.drawable.shape_back1_05);
                granulesButton.setTextColor(Color.WHITE);
                granules.setBackgroundResource(R.drawable.shape_prescription_gary);
                granules.setTextColor(getResources().getColor(R.color.black3));
                params.put("kind", "medicine");
            }

            // The partner list answer arrives as MedicineListBean. That branch then either fills
            // the template form or requests handling fees.
            getDataFromServer("https://api.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);

        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse addPrescriptionResponse = (BaseStringResponse) response;
            // Template saves return result 10200 for an existing template and 1020 for a new one,
            // with the type name as handlerType.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                if (getIntent().getIntExtra("templateId", 0) != 0) {
                    Intent intent = new Intent();
                    if (handleTypeName.equals("未分类")) {
                        intent.putExtra("handlerType", "未分类");
                    } else {
                        intent.putExtra("handlerType", handleTypeName);
                    }
                    setResult(10200, intent);
                } else {
                    Intent intent = new Intent();
                    if (handleTypeName.equals("未分类")) {
                        intent.putExtra("handlerType", "未分类");
                    } else {
                        intent.putExtra("handlerType", handleTypeName);
                    }
                    setResult(1020, intent);
                }
                finish();
            } else {
                // A delete only closes the screen when the server data reads 操作成功, and then
                // returns result 200.
                if (isDeleting) {
                    if (addPrescriptionResponse.getData() != null) {
                        if (addPrescriptionResponse.getData().equals("操作成功")) {
                            ToastUtils.s(this, "删除成功");
                            setResult(200);
                            finish();
                        }
                    }
                } else {
                    // A save outside detail mode shows the server message in an audit dialog.
                    // Detail mode shows a toast instead. Message 2 follows after two seconds in
                    // both cases.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                        tipDialog = DialogUtils.showAuditMessageDialog(this, true, "", addPrescriptionResponse.getData(), "");
                        tipDialog.show();
                    } else {
                        ToastUtils.s(this, "保存成功");
                    }
                    messageHandler.sendEmptyMessageDelayed(2, 2000);
                }
            }
        }
    }
}

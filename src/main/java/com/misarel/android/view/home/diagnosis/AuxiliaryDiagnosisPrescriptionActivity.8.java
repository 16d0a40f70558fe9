package com.misarel.android.view.home.diagnosis;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.QuestionSheetDetailsAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.bean.InquiryFormData.QuestionSheetEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSickRe;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetails;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 辅助诊疗--开单
 */
public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private EditText nameEdit;
    private TextView ageUnitText;//年龄单位
    private EditText sexEdit;
    private EditText ageEdit;
    private EditText phoneEdit;
    private EditText conditionEdit;
    private EditText diagnosisEdit;
    private EditText pastSickEdit;
    private EditText allergyEdit;
    private EditText heightEdit;
    private EditText weightEdit;
    private TextView loadingView;
    private String recordCreateUrl = "https://app.clinic.example:8443/api/record/create";
    private ClassicalOrderResponse.DataBean.SickTreatmentBean sickTreatment = new ClassicalOrderResponse.DataBean.SickTreatmentBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private String memberNo = "";
    private RecyclerView inquiryRecyclerView;
    private EditText followUpEditText;
    private CheckBox returnFlagCheckBox;
    private List<String> imageUrls;
    private TextView counterText;
    private EditText examinationEdit;
    private NestedScrollView scrollView;

    private QuestionSheetDetailsAdapter inquiryAdapter;
    private LinearLayout inquiryAnswerLayout;
    private LinearLayout basicInfoLayout;
    private ImageView arrowImage;

    private float inquiryPrice = 0.0f;
    private EditText fourPassEdit;

    private List<LocalMedia> localMediaList = new ArrayList<>();
    private TextView jinxueNameText;

    private String partnerNo;

    private String eyeImageUrl = "";//眼象图
    private int jinxueType = 0;

    private GetMedicinalByBasicSickRe basicSickInfo = new GetMedicinalByBasicSickRe();
    private List<VoucherResponse.DataBean> voucherList = new ArrayList<>();
    private int selectedVoucherIndex = 0;

    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private List<TabooBean> tabooList = new ArrayList<>();
    private TextView drugPriceText;

    private int basePercent;
    private int treatmentFee;
    private Handler handler;
    private MedicinalPriceDao medicinalPriceDao;
    private Map<String, SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean.bzRelationBean> bzRelationMap;
    private long lastClickTime;
    private EditText complexEdit;
    private MedicinalTypeAdapter medicinalTypeAdapter;
    private List<MedicinalTypeItem> epitopeItems;// 表位
    private List<MedicinalTypeItem> lunarItems;// 太阴
    private List<MedicinalTypeItem> yangmingItems;// 阳明
    private TextView diagnosisStatusText;
    private boolean loaded = false;
    private boolean isFlatRate;

    private int inquiryId;

    private List<FyInquiryAllBean.Data> inquiryDataList = new ArrayList<>();

    /**
     * 提交记录
     */
    private void submitRecord() {

        orderData.setInquiryPrice(inquiryPrice);

        // Patient fields are read and checked only while the basic-info block is visible; when it
        // is hidden, orderData keeps whatever name, sex, age, height and weight it already holds.
        if (basicInfoLayout.getVisibility() == View.VISIBLE) {
            String name = nameEdit.getText().toString().trim();
            String sex = sexEdit.getText().toString().trim();
            String age = ageEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();

            // A phone number is required only when no member number is set, i.e. for a patient who
            // is not yet a member; an existing member may leave it blank.
            if ("".equals(memberNo) || memberNo == null) {
                if (phone.isEmpty()) {
                    ToastUtils2.showWarning("请输入手机号");
                    return;
                }
                orderData.setMobileNo(phone);
            }

            // A non-empty phone must have 11 characters if it starts with "1" and 8 otherwise, so
            // "1" followed by ten digits passes and an 8-digit number not starting with "1"
            // passes.
            if (!TextUtils.isEmpty(phone)) {
                // 以1开头的号码须为11位，其他号码须为8位
                if (phone.startsWith("1")) {
                    if (phone.length() != 11) {
                        ToastUtils2.showWarning("请输入正确的手机号码");
                        return;
                    }
                } else if (phone.length() != 8) {
                    ToastUtils2.showWarning("请输入正确的手机号码");
                    return;
                }
            }

            if (name.isEmpty()) {
                ToastUtils2.showWarning("请输入姓名");
                return;
            }
            orderData.setMemberName(name);

            if ("".equals(sex)) {
                ToastUtils2.showWarning("请选择性别");
                return;
            }
            // Any sex text other than the female Chinese name is stored as MALE.
            if (sex.equals(Sex.FEMALE.getChName())) {
                orderData.setMemberSex(Sex.FEMALE);
            } else {
                orderData.setMemberSex(Sex.MALE);
            }

            // Only the literal texts "", "0" and "00" are rejected here; any other value goes to
            // Integer.parseInt.
            if ("".equals(age) || "0".equals(age) || "00".equals(age)) {
                ToastUtils2.showWarning("年龄不能为0");
                return;
            }
            // Age is sent in months: the value is used as is when the unit is "月", otherwise it is
            // taken as years and multiplied by 12, e.g. 3 becomes 36.
            if ("月".equals(ageUnitText.getText().toString())) {
                orderData.setAgeMonth(Integer.parseInt(age));
            } else {
                orderData.setAgeMonth(Integer.parseInt(age) * 12);
            }

            String height = heightEdit.getText().toString().trim();
            String weight = weightEdit.getText().toString().trim();

            if (height.isEmpty()) {
                orderData.setHeight("");
            } else {
                // Both bounds are exclusive, so 25 and 250 are rejected and 26 to 249 accepted;
                // the value must parse as a whole number.
                if (!(Integer.parseInt(height) > 25) || !(Integer.parseInt(height) < 250)) {
                    ToastUtils2.showWarning("身高范围在25cm-250cm之间");
                    return;
                }
                orderData.setHeight(height);
            }
            if (weight.isEmpty()) {
                orderData.setWeight("");
            } else {
                // Bounds are exclusive (2 and 300 rejected) and decimals such as 2.5 are accepted.
                if (!(Float.parseFloat(weight) > 2) || !(Float.parseFloat(weight) < 300)) {
                    ToastUtils2.showWarning("体重范围在2kg-300kg之间");
                    return;
                }
                orderData.setWeight(weight);
            }
        }

        String orderIdeaStr = conditionEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(orderIdeaStr)) {
            if (EmojiUtils.containsEmoji(orderIdeaStr)) {
                ToastUtils2.showWarning("病情内容不能包含表情符号");
                return;
            }

            sickState.setBewrite(orderIdeaStr);
        }

        String xyzdStr = diagnosisEdit.getText().toString().trim();
        // A diagnosis with no Chinese character blocks submission unless isNew is set and is not
        // "y"; a null isNew counts as new.
        if (!containsChineseChar(xyzdStr)) {
            if (orderData.getIsNew() == null || orderData.getIsNew().equals("y")) {
                showDiagnosisRequiredDialog();
                return;
            }
        } else {
            if (!TextUtils.isEmpty(xyzdStr)) {
                if (EmojiUtils.containsEmoji(xyzdStr)) {
                    ToastUtils2.showWarning("诊断内容不能包含表情符号");
                    return;
                }
                sickState.setDiagnosis(xyzdStr);
            }
        }

        String pastSick = pastSickEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(pastSick)) {
            if (EmojiUtils.containsEmoji(pastSick)) {
                ToastUtils2.showWarning("既往史不能包含表情符号");
                return;
            }
            sickState.setPastSick(pastSick);
        }

        String allergyStr = allergyEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(allergyStr)) {
            if (EmojiUtils.containsEmoji(allergyStr)) {
                ToastUtils2.showWarning("过敏历史内容不能包含表情符号");
                return;
            }
            orderData.setAllergic(allergyStr);
        } else {
            // Set to an empty string rather than left alone so a cleared field overwrites a value
            // from an earlier attempt on the reused orderData.
            orderData.setAllergic("");
        }

        // Flat-rate orders send zero percent and zero fee; otherwise the fee is multiplied by 100,
        // e.g. 30 becomes 3000, the same scale as the voucher threshold that is divided by 100 for
        // display as 元.
        if (!isFlatRate) {
            orderData.setTreatmentPercent(basePercent);
            orderData.setTreatmentFee(treatmentFee * 100);
        } else {
            orderData.setTreatmentPercent(0);
            orderData.setTreatmentFee(0);
        }

        String examination = examinationEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(examination)) {
            if (EmojiUtils.containsEmoji(examination)) {
                ToastUtils2.showWarning("西医诊断不能包含表情符号");
                return;
            }
            sickState.setExamination(examination);
        } else {
            sickState.setExamination("");
        }

        // When the box is checked the day count must be present and non-zero; when unchecked the
        // count is reset to 0.
        if (returnFlagCheckBox.isChecked()) {
            if (TextUtils.isEmpty(followUpEditText.getText().toString().trim())) {
                ToastUtils2.showWarning("请输入随访单天数");
                return;
            }
            if (!TextUtils.isEmpty(followUpEditText.getText().toString().trim())) {
                int returnCount = Integer.parseInt(followUpEditText.getText().toString().trim());
                if (returnCount == 0) {
                    ToastUtils2.showWarning("随访单天数不能为0");
                    return;
                }
                orderData.setReturnVisit(returnCount);
            }
        } else {
            orderData.setReturnVisit(0);
        }

        StringBuffer stringBuffer = new StringBuffer();
        // Placeholder entries "添加" and "示例" are skipped, and the rest are joined with commas
        // without a trailing one, e.g. ["a", "添加", "b"] gives "a,b" and no real images gives "".
        for (int i = 0; i < imageUrls.size(); i++) {
            if (!"添加".equals(imageUrls.get(i)) && !"示例".equals(imageUrls.get(i))) {
                stringBuffer.append(imageUrls.get(i) + ",");
            }
        }
        int indexs = stringBuffer.length() - 1;
        String hinsImages = "";
        if (indexs < 0) {
            hinsImages = "";
        } else {
            hinsImages = stringBuffer.substring(0, stringBuffer.length() - 1);
        }

        String biaowei = "";
        // Each of the three groups is sent as the comma-joined names of its selected items, or ""
        // when none are selected.
        for (MedicinalTypeItem epitopeItem : epitopeItems) {
            if (epitopeItem.isSelected()) {
                if (biaowei.equals("")) {
                    biaowei = epitopeItem.getName();
                } else {
                    biaowei = biaowei + "," + epitopeItem.getName();
                }
            }
        }

        String tayin = "";
        for (MedicinalTypeItem item : lunarItems) {
            if (item.isSelected()) {
                if (tayin.equals("")) {
                    tayin = item.getName();
                } else {
                    tayin = tayin + "," + item.getName();
                }
            }
        }

        String yangMing = "";
        for (MedicinalTypeItem ym : yangmingItems) {
            if (ym.isSelected()) {
                if (yangMing.equals("")) {
                    yangMing = ym.getName();
                } else {
                    yangMing = yangMing + "," + ym.getName();
                }
            }
        }

        String fuhe = complexEdit.getText().toString().trim();
        String fourpass = fourPassEdit.getText().toString().trim();

        double drugPrice = 0;
        // The price label is parsed after removing the yen sign, so it must otherwise hold only a
        // number.
        String drugPriceStr = drugPriceText.getText().toString().replaceAll("\u00a5", "");
        drugPrice = Double.parseDouble(drugPriceStr);

        // A voucher id of 1 or more means a voucher is chosen; the drug price in 元 is scaled by
        // 100 to match the threshold, e.g. 50.00 becomes 5000 and fails against a threshold of
        // 6000.
        if (orderData.getVoucherId() >= 1) {
            if (!(drugPrice * 100 >= orderData.getVoucherThroat())) {
                ToastUtils2.showToast("药材费用超过" + (orderData.getVoucherThroat() / 100f) + "元，才能使用此优惠劵，请选择其他优惠卷");
                return;
            }
        }

        if (!TextUtils.isEmpty(eyeImageUrl)) {
            sickState.setEyeImg(eyeImageUrl);
        }
        // The type is always sent, but its name only when the type is not 0.
        sickState.setJinxue(jinxueType);

        if (jinxueType != 0) {
            sickState.setJinxueName(jinxueNameText.getText().toString().trim());
        }

        sickTreatment.setSurface(biaowei);
        sickTreatment.setLunar(tayin);
        sickTreatment.setYangming(yangMing);
        sickTreatment.setComplex(fuhe);
        sickTreatment.setFourpass(fourpass);
        sickTreatment.setBiaoli(basicSickInfo.getInOutSide());
        sickTreatment.setSizheng(basicSickInfo.getSiZheng());
        sickTreatment.setZhuzheng(basicSickInfo.getZhuZheng());
        sickTreatment.setLiubing(basicSickInfo.getLiuBing());
        orderData.setSickTreatment(sickTreatment);

        sickState.setDiagnosisImg(hinsImages);
        orderData.setMemberNo(memberNo);
        orderData.setSickState(sickState);

        if (prescriptions != null && prescriptions.size() > 0) {
            for (int i = 0; i < prescriptions.size(); i++) {
                // Each prescription needs at least its startMake count; the message numbers
                // prescriptions from 1.
                if (prescriptions.get(i).getTreatmentNum() < prescriptions.get(i).getStartMake()) {
                    ToastUtils2.showWarning("处方" + (i + 1) + "中，汤剂" + prescriptions.get(i).getStartMake() + "剂起做");
                    return;
                }
            }
        }

        orderData.setPrescriptions(prescriptions);
        orderData.setIsClassics("z");
        orderData.setPartnerNo(partnerNo);
        orderData.setInquiryId(inquiryId);

        //生成订单
        String message = "是否提交处方?";
        // The zero-fee wording is shown only for doctors whose org type is "self" and whose
        // basePercent is 0.
        if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
            if ("self".equals(MainActivity.doctorInfo.getOrgType()) && basePercent == 0) {
                message = "当前诊后病程管理费为0元," + "是否提交处方?";
            }
        }
        DialogUtils.showAlertDialog(mContext, message, "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                // The request is sent only on confirm; cancelling leaves orderData filled, so the
                // next attempt starts from these values.
                getDataFromServer(recordCreateUrl, orderData, BaseStringResponse.class, true, loadingView);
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

    /**
     * Parses the stored answer JSON, keeps the raw text on the order, and rebuilds both the list
     * items and bzRelationMap from it.
     */
    private void showInquiry(String inquiryAnswer) {
        orderData.setInquiryAnswer(inquiryAnswer);
        inquiryAnswerLayout.setVisibility(View.VISIBLE);
        List<QuestionSheetEntity.ItemBean> inquiryItemBeans = new ArrayList<>();
        SystemInterrogationDetails details = JsonUtils.fromJson(inquiryAnswer, SystemInterrogationDetails.class);

        // Cleared first so relations from a previously shown answer cannot trigger highlights.
        bzRelationMap.clear();
        for (SystemInterrogationDetails.InquiryListBean list : details.inquiryList) {
            List<SystemInterrogationDetails.InquiryListBean.ClassListBean> classList = list.classList;
            String className = list.className;
            if (className == null || className.equals("")) {
                // Without a class name, every question becomes its own item.
                for (SystemInterrogationDetails.InquiryListBean.ClassListBean classListBean : classList) {
                    QuestionSheetEntity.ItemBean itemBean = new QuestionSheetEntity.ItemBean();
                    itemBean.itemType = classListBean.itemType;
                    itemBean.title = classListBean.itemName;
                    List<String> options = new ArrayList<>();
                    for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean itemOptions : classListBean.itemOptions) {
                        // doctorShow takes precedence over userShow, an option with neither is
                        // dropped, and IMG options are prefixed with the question name and a
                        // comma.
                        if (!TextUtils.isEmpty(itemOptions.doctorShow)) {
                            if (itemBean.itemType.equals("IMG")) {
                                options.add(itemBean.title + "," + itemOptions.doctorShow);
                            } else {
                                options.add(itemOptions.doctorShow);
                            }
                        } else if (!TextUtils.isEmpty(itemOptions.userShow)) {
                            if (itemBean.itemType.equals("IMG")) {
                                options.add(itemBean.title + "," + itemOptions.userShow);
                            } else {
                                options.add(itemOptions.userShow);
                            }
                        }
                    }

                    itemBean.options = options;
                    itemBean.isMandatory = "y";
                    inquiryItemBeans.add(itemBean);
                }
            } else {
                // 有分类名时，整个分类合并为一项
                QuestionSheetEntity.ItemBean itemBean = new QuestionSheetEntity.ItemBean();
                // With a class name, all options of every question in the class go into one item
                // titled with the class name; each pass rebuilds the full list, so the item ends
                // with the last question's type.
                for (SystemInterrogationDetails.InquiryListBean.ClassListBean classListBean : classList) {
                    itemBean.title = list.className;
                    List<String> options = new ArrayList<>();
                    itemBean.itemType = classListBean.itemType;
                    try {
                        for (SystemInterrogationDetails.InquiryListBean.ClassListBean listBeans : classList) {
                            for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean itemOptions : listBeans.itemOptions) {
                                if (!TextUtils.isEmpty(itemOptions.doctorShow)) {
                                    if (listBeans.itemType.equals("IMG")) {
                                        options.add(listBeans.itemName + "," + itemOptions.doctorShow);
                                    } else {
                                        options.add(itemOptions.doctorShow);
                                    }
                                    // Only doctorShow options under a named class are recorded,
                                    // keyed by their text, so a repeated text keeps the relation
                                    // seen last.
                                    bzRelationMap.put(itemOptions.doctorShow, itemOptions.bzRelation);
                                } else if (!TextUtils.isEmpty(itemOptions.userShow)) {
                                    options.add(itemOptions.userShow);
                                }
                            }

                        }
                        itemBean.options = options;
                        itemBean.isMandatory = "y";
                    } catch (Exception e) {
                    }
                }
                inquiryItemBeans.add(itemBean);

            }
        }

        // The arrow and the list are shown only when at least one item was built.
        if (inquiryItemBeans.size() > 0) {
            arrowImage.setImageResource(R.mipmap.present_party_down);
            inquiryRecyclerView.setVisibility(View.VISIBLE);
        }

        inquiryAdapter = new QuestionSheetDetailsAdapter(this, inquiryItemBeans);
        inquiryRecyclerView.setAdapter(inquiryAdapter);
        // Lets the list scroll together with the outer NestedScrollView.
        inquiryRecyclerView.setNestedScrollingEnabled(false);// 禁止滑动
        inquiryRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        inquiryRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 遍历问诊选项的辨证关系，找出与所选证型匹配的选项并标红
     */
    private void highlightMatches(String medicinalType, String epitope) {
        List<String> selectedKeys = new ArrayList<>();
        selectedKeys.clear();

        if (bzRelationMap != null && bzRelationMap.size() > 0) {
            for (Map.Entry<String, SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean.bzRelationBean> entry : bzRelationMap.entrySet()) {
                SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean.bzRelationBean bzRelationBean = entry.getValue();
                // Matching is by substring in either direction, so "AB" matches both "A" and
                // "ABC"; a type other than the three names matches nothing.
                if (medicinalType.equals("表位")) {
                    if (bzRelationBean != null && !TextUtils.isEmpty(bzRelationBean.surface)) {
                        if (epitope.indexOf(bzRelationBean.surface) != -1 || bzRelationBean.surface.indexOf(epitope) != -1) {
                            selectedKeys.add(entry.getKey());
                        }
                    }
                } else if (medicinalType.equals("太阴")) {
                    if (bzRelationBean != null && !TextUtils.isEmpty(bzRelationBean.lunar)) {
                        if (epitope.indexOf(bzRelationBean.lunar) != -1 || bzRelationBean.lunar.indexOf(epitope) != -1) {
                            selectedKeys.add(entry.getKey());
                        }
                    }
                } else if (medicinalType.equals("阳明")) {
                    if (bzRelationBean != null && !TextUtils.isEmpty(bzRelationBean.yangming)) {
                        if (epitope.indexOf(bzRelationBean.yangming) != -1 || bzRelationBean.yangming.indexOf(epitope) != -1) {
                            selectedKeys.add(entry.getKey());
                        }
                    }
                }

            }

            // One red span per matched key, in the same order as selectedKeys.
            int optionIndex = selectedKeys.size();
            ForegroundColorSpan[] spans = new ForegroundColorSpan[optionIndex];
            for (int i = 0; i < optionIndex; i++) {
                spans[i] = new ForegroundColorSpan(Color.RED);
            }

            // The adapter is updated and the view scrolled to a fixed offset of 3000 pixels only
            // when something matched.
            if (selectedKeys.size() > 0) {
                inquiryAdapter.updateSelection(selectedKeys, spans);
                scrollView.scrollTo(0, 3000);
            }
        }
    }

}

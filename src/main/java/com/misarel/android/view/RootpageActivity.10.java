package com.misarel.android.view;

import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.adapter.QuestionSheetDetailsAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.InquiryFormData.QuestionSheetEntity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetails;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.adapter.DiagnosisImageAdapter;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PrescriptionView;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener, MedicalRecordViews.MedicalRecordListener, PrescriptionView.PrescriptionAddListener, FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener, View.OnClickListener {

    private DiagnosisImageAdapter tagAdapter;
    private List<MedicinalTypeItem> exteriorSyndromes;
    private List<MedicinalTypeItem> bloodSyndromes;
    private List<MedicinalTypeItem> firstGroupItems;
    private MedicinalTypeAdapter exteriorAdapter;
    private boolean keyboardDismissed;
    private MedicinalTypeAdapter bloodAdapter;
    private MedicinalTypeAdapter firstGroupAdapter;
    private QuestionSheetDetailsAdapter questionAdapter;
    private String memberNo;
    private String channel;
    private boolean isAgeInMonths;
    private float discountRate;
    private PrescriptionListAdapter prescriptionListAdapter;
    private PermissionHelper dialogHelper;
    private boolean inquiryPending;
    private String voucherType;
    private PatientFormViews formViews;
    private float extraRate;
    private MedicalRecordViews classicalView;
    private PrescriptionPanel adviceViews;
    private FollowUpFormView detailViews;
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private List<String> diagnosisImages = new ArrayList<>();
    private String eyeImgPath = "";
    private String tongueImgPath = "";
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();
    private String percent = "30%";
    private String partnerNo = "";
    private int powderAmount = 40;
    private float percentValue = 0.0F;
    private String lastPhone = "";
    private String extraText = "";
    private List<String> extraItems = new ArrayList<>();

    /**
     * f is the scaling ratio. A null type is treated the same as granules.
     */
    private void calculateMedicineNum(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean, float f, MedicinalType type) {
        if (type != null) {
            //细末 只计算克数
            if ("granules".equals(type.toString())) {
                //如果有克数，则计算剂量数量
                if (listBean.getCnum() > 0) {
                    // Scales the grams by f and always rounds up. The float goes through
                    // String.valueOf so BigDecimal gets its short decimal form rather than the
                    // binary expansion. For example, 10 g with f = 1.25 gives 12.5, which becomes
                    // 13.
                    listBean.setMedicineNum(new BigDecimal(listBean.getCnum()).multiply(new BigDecimal(String.valueOf(f))).setScale(0, RoundingMode.CEILING).intValue());
                } else {
                    //没有克数，剂量数量作为克数，再乘以散出来的比例
                    listBean.setCnum((int) listBean.getMedicineNum());
                    listBean.setMedicineNum(new BigDecimal(listBean.getCnum()).multiply(new BigDecimal(String.valueOf(f))).setScale(0, RoundingMode.CEILING).intValue());
                }
            } else {
                // Types other than granules are never scaled. Any non-zero cnum, including a
                // negative one, is copied straight into the dose count; with cnum 0 the dose is
                // left unchanged.
                if (listBean.getCnum() != 0) {
                    listBean.setMedicineNum(listBean.getCnum());
                }
            }

        } else {
            //如果有克数，则计算剂量数量
            if (listBean.getCnum() > 0) {
                listBean.setMedicineNum(new BigDecimal(listBean.getCnum()).multiply(new BigDecimal(String.valueOf(f))).setScale(0, RoundingMode.CEILING).intValue());
            } else {
                //没有克数，剂量数量作为克数，再乘以散出来的比例
                listBean.setCnum((int) listBean.getMedicineNum());
                listBean.setMedicineNum(new BigDecimal(listBean.getCnum()).multiply(new BigDecimal(String.valueOf(f))).setScale(0, RoundingMode.CEILING).intValue());
            }
        }
    }

    /**
     * 去除列表中的重复元素，保留原有顺序
     */
    private void removeDuplicates(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Object element : list) {
            if (set.add(element)) {
                newList.add(element);
            }
        }
        list.clear();
        list.addAll(newList);
    }

    //匹配返回具体的药材信息
    private GetAllMedicineResponse.DataBean findMatchingMedicine(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean medicine, List<GetAllMedicineResponse.DataBean> list) {
        GetAllMedicineResponse.DataBean myTesthaha = null;
        // The exact-name search only runs on API 24 and above. Below that, only the alias loop
        // decides the match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            myTesthaha = list.stream()
                    .filter(myTest -> medicine.getMedicineName().equals(myTest.getName()))
                    .findFirst().orElse(null);
        }
        if (myTesthaha != null) {
            return myTesthaha;
        } else {
            for (GetAllMedicineResponse.DataBean myTest : list) {
                if (myTest.getAllAlias() != null) {
                    // 如果别名中包含该药材名称，则查询成功返回
                    if (myTest.getAllAlias().contains(medicine.getMedicineName())) {
                        return myTest;
                    }
                }
            }
        }
        // Used when neither an exact name nor an alias matches. The list must not be empty, or
        // this throws IndexOutOfBoundsException.
        return list.get(0);
    }

    /**
     * Copies a saved order into the form views and fields. Set-type fields from earlier calls are
     * added to, not reset, except the diagnosis images.
     */
    private void fillFromOrder(ClassicalOrderResponse.DataBean res) {
        // Old orders lock the phone field before it is filled below.
        if (res.isOld()) {
            formViews.phoneEdit.setEnabled(false);
        }
        // Only the "inquiry" channel keeps the inquiry number and shows the paid fee struck
        // through. Every other channel clears the inquiry number.
        if ("inquiry".equals(res.getChannelType())) {
            inquiryPending = true;
            detailViews.inquiryPriceEdit.setText(MedicineUtils.formatFloatCents(res.getInquiryPrice()));
            detailViews.inquiryPriceEdit.setFocusable(false);
            detailViews.inquiryPriceEdit.setFocusableInTouchMode(false);
            orderData.setInquiryNo(res.getInquiryNo());
            orderData.setInquiryPrice(res.getInquiryPrice());
            orderData.setChannelType("inquiry");
            detailViews.inquiryPriceLabel.setText("已 交 诊 金");
            adviceViews.inquiryFeeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            adviceViews.inquiryFeeText.setTextColor(getResources().getColor(R.color.black9));
            adviceViews.inquiryFeeLabel.setText("已交诊金");
        } else {
            inquiryPending = false;
            orderData.setInquiryNo("");
            adviceViews.inquiryFeeText.getPaint().setFlags(0);
            adviceViews.inquiryFeeText.setTextColor(getResources().getColor(R.color.payMoneyColor));
            detailViews.inquiryPriceLabel.setText("补 充 诊 金");
            adviceViews.inquiryFeeLabel.setText("补充诊金");
        }
        memberNo = res.getMemberNo();
        //是否是小程序过来的
        if (!"wechat".equals(channel)) {
            if (!TextUtils.isEmpty(res.getMemberNo())) {
                formViews.memberInfoLayout.setVisibility(View.VISIBLE);
            }
            //手机号回显
            if (!TextUtils.isEmpty(res.getMobileNo())) {
                // The phone is echoed and looked up only when it is 11 characters starting with
                // "1" or 8 characters not starting with "1". Any other value is dropped without a
                // lookup.
                if (res.getMobileNo().length() == 11) {
                    if (res.getMobileNo().startsWith("1")) {
                        lastPhone = res.getMobileNo();
                        formViews.phoneEdit.setText(res.getMobileNo());
                        findPatient(res.getMobileNo());
                    }
                } else {
                    if (res.getMobileNo().length() == 8) {
                        if (!res.getMobileNo().startsWith("1")) {
                            lastPhone = res.getMobileNo();
                            formViews.phoneEdit.setText(res.getMobileNo());
                            findPatient(res.getMobileNo());
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(res.getMemberName())) {
            formViews.nameText.setText(res.getMemberName());
        } else {
            formViews.nameText.setText("");
        }
        if (!TextUtils.isEmpty(res.getHeight())) {
            formViews.heightText.setText(res.getHeight());
        } else {
            formViews.heightText.setText("");
        }
        if (!TextUtils.isEmpty(res.getWeight())) {
            formViews.weightText.setText(res.getWeight());
        } else {
            formViews.weightText.setText("");
        }

        if (res.getAgeMonth() == 0) {
            isAgeInMonths = false;
            formViews.ageUnitText.setText("岁");
            formViews.ageText.setText("");
        } else {
            // Up to 24 months is shown in months. An age of 0 shows an empty field with the years
            // unit.
            if (res.getAgeMonth() <= 24) {
                isAgeInMonths = true;
                formViews.ageUnitText.setText("月");
                formViews.ageText.setText(res.getAgeMonth() + "");
            } else {
                isAgeInMonths = false;
                formViews.ageUnitText.setText("岁");
                if (res.getAgeMonth() % 12 == 0) {
                    formViews.ageText.setText(res.getAgeMonth() / 12 + "");
                } else {
                    // Months above 24 are shown in years, rounded up to the next whole year. For
                    // example, 25 shows 3 and 36 shows 3.
                    formViews.ageText.setText(res.getAgeMonth() / 12 + 1 + "");
                }
            }
        }
        if (res.getMemberSex() != null) {
            formViews.sexText.setText(res.getMemberSex().getChName());
        } else {
            formViews.sexText.setText("");
        }

        if (!TextUtils.isEmpty(res.getAllergic())) {
            formViews.allergyText.setText(res.getAllergic());
        } else {
            formViews.allergyText.setText("");
        }
        if (res.getSickState() != null) {
            if (!TextUtils.isEmpty(res.getSickState().getPastSick())) {
                formViews.pastSickText.setText(res.getSickState().getPastSick());
            } else {
                formViews.pastSickText.setText("");
            }
            if (!TextUtils.isEmpty(res.getSickState().getBewrite())) {
                classicalView.descriptionText.setText(res.getSickState().getBewrite());
            } else {
                classicalView.descriptionText.setText("");
            }
            if (!TextUtils.isEmpty(res.getSickState().getDiagnosis())) {
                // Set only when a diagnosis is present; it is never reset to false here.
                keyboardDismissed = true;
                classicalView.diagnosisText.setText(res.getSickState().getDiagnosis());
            } else {
                classicalView.diagnosisText.setText("");
            }
            if (!TextUtils.isEmpty(res.getSickState().getExamination())) {
                classicalView.examinationText.setText(res.getSickState().getExamination());
            } else {
                classicalView.examinationText.setText("");
            }
            if (!TextUtils.isEmpty(res.getSickState().getDiagnosisImg())) {
                try {
                    if (diagnosisImages != null && diagnosisImages.size() > 0) {
                        diagnosisImages.clear();
                    }
                    // Images are split on commas, and the count is shown before the placeholders
                    // are added. "添加" is appended unless there are exactly 8 images, and "示例" is
                    // always appended last.
                    diagnosisImages.addAll(Arrays.asList(res.getSickState().getDiagnosisImg().split(",")));
                    classicalView.diagnosisImageCount.setText("(" + diagnosisImages.size() + "/8)");
                    //如果不满8个对象则加上添加进去
                    if (diagnosisImages.size() != 8) {
                        diagnosisImages.add("添加");
                    }
                    diagnosisImages.add("示例");
                } catch (Exception e) {
                    // On any exception the raw, unsplit string is added as a single entry.
                    diagnosisImages.add(res.getSickState().getDiagnosisImg());
                }
                tagAdapter.notifyDataSetChanged();
            }
            if (!TextUtils.isEmpty(res.getSickState().getEyeImg())) {
                MedicineUtils.loadImageWithPlaceholder(classicalView.eyeImage, res.getSickState().getEyeImg());
                classicalView.eyeImageCount.setText("(1/1)");
                classicalView.eyeImageDelete.setVisibility(View.VISIBLE);
                sickState.setEyeImg(res.getSickState().getEyeImg());
                eyeImgPath = res.getSickState().getEyeImg();
            }
            if (!TextUtils.isEmpty(res.getSickState().getTongueImg())) {
                tongueImgPath = res.getSickState().getTongueImg();
                MedicineUtils.loadImageWithPlaceholder(classicalView.tongueImage, res.getSickState().getTongueImg());
                classicalView.tongueImageCount.setText("(1/1)");
                classicalView.tongueImageDelete.setVisibility(View.VISIBLE);
                sickState.setTongueImg(res.getSickState().getTongueImg());
            }
        }

        // Only overwrites the fee when the price field already has text, as the inquiry branch
        // above guarantees. Prices above 2000 after dividing by 100 show the fixed value 200000
        // instead.
        if (!TextUtils.isEmpty(detailViews.inquiryPriceEdit.getText().toString().trim())) {
            detailViews.inquiryPriceEdit.setText(MedicineUtils.formatFloatCents(res.getInquiryPrice()));
            if ((res.getInquiryPrice() / 100.0F) > 2000.0F) {
                adviceViews.inquiryFeeText.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                adviceViews.inquiryFeeText.setText("¥" + MedicineUtils.formatFloatCents(res.getInquiryPrice()));
            }
        }
        //复制开方或复诊时，没有手机号且未关注则改为分享微信好友
        if (("复制开方".equals(getIntent().getStringExtra("disanfang")) || "复诊".equals(getIntent().getStringExtra("disanfang")) || "复诊不带处方".equals(getIntent().getStringExtra("disanfang"))) && TextUtils.isEmpty(formViews.phoneEdit.getText().toString().trim()) && res.getSubscribe() == 0) {
            this.channel = "wechat";
            orderData.setRecordKind("wechat");
            adviceViews.shareText.setText("点击分享微信好友");
        }
        String isPublic = res.getIsPublic();
        if ("1".equals(isPublic)) {
            detailViews.publicModeText.setText("药材名、克数均可见");
        } else if ("2".equals(isPublic)) {
            detailViews.publicModeText.setText("药材名可见，克数不可见");
        } else {
            // Any value other than "1" or "2", including null, falls to the most restrictive mode.
            detailViews.publicModeText.setText("药材名、克数均不可见");
        }
        //回显之前选择的症候
        if (res.getSickTreatment() != null) {
            if (res.getSickTreatment().getSurface() != null) {
                // Only sets matching names to selected and never clears earlier selections. Names
                // not found in the list are ignored.
                String[] surfaces = res.getSickTreatment().getSurface().split(",");
                for (String surface : surfaces) {
                    for (MedicinalTypeItem exteriorSyndrome : exteriorSyndromes) {
                        if (surface.equals(exteriorSyndrome.getName())) {
                            exteriorSyndrome.setSelected(true);
                        }
                    }
                }
                exteriorAdapter.notifyDataSetChanged();
            }
            if (res.getSickTreatment().getLunar() != null) {
                String[] bloods = res.getSickTreatment().getLunar().split(",");
                for (String blood : bloods) {
                    for (MedicinalTypeItem bloodSyndrome : bloodSyndromes) {
                        if (blood.equals(bloodSyndrome.getName())) {
                            bloodSyndrome.setSelected(true);
                        }
                    }
                }
                bloodAdapter.notifyDataSetChanged();
            }
            if (res.getSickTreatment().getYangming() != null) {
                String[] firstGroups = res.getSickTreatment().getYangming().split(",");
                for (String firstGroup : firstGroups) {
                    for (MedicinalTypeItem medicinalTypeItem : firstGroupItems) {
                        if (firstGroup.equals(medicinalTypeItem.getName())) {
                            medicinalTypeItem.setSelected(true);
                        }
                    }
                }
                firstGroupAdapter.notifyDataSetChanged();
            }
            if (res.getSickTreatment().getComplex() != null) {
                classicalView.complexText.setText(res.getSickTreatment().getComplex());
            } else {
                classicalView.complexText.setText("");
            }
            if (res.getSickTreatment().getFourpass() != null) {
                classicalView.fourPassText.setText(res.getSickTreatment().getFourpass());
            } else {
                classicalView.fourPassText.setText("");
            }
        }
        if (!TextUtils.isEmpty(res.getPartnerNo())) {
            // A partner number of "0" falls back to the first medicine list entry, if there is
            // one. An empty partner number keeps the previous value.
            if (!"0".equals(res.getPartnerNo())) {
                partnerNo = res.getPartnerNo();
                classicalView.partnerNameText.setText(res.getPartnerName());
            } else {
                if (medicineList != null && medicineList.size() > 0) {
                    partnerNo = medicineList.get(0).getPartnerNo();
                    classicalView.partnerNameText.setText(medicineList.get(0).getPartnerName());
                }
            }
        }
        // The percent label and powderAmount both take the same treatment percent. This replaces
        // the defaults of "30%" and 40.
        percent = res.getTreatmentPercent() + "%";
        powderAmount = res.getTreatmentPercent();
        if (res.getReturnVisit() != 0) {
            detailViews.returnVisitText.setText(String.valueOf(res.getReturnVisit()));
        }
        //是否有代金券信息
        if (res.getVoucher() != null && res.getVoucher().getMoney() != 0) {
            detailViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(res.getVoucher().getMoney()));
            voucherType = res.getVoucher().getVoucherType();
            percentValue = res.getVoucher().getMoney() / 100;
            detailViews.voucherEntryView.setVisibility(View.GONE);
            detailViews.voucherArrow.setVisibility(View.GONE);
            adviceViews.voucherLayout.setVisibility(View.VISIBLE);
            adviceViews.voucherTypeText.setText("(" + res.getVoucher().getVoucherTypeCN() + ")");
            adviceViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(res.getVoucher().getMoney()));
        }
        if (res.getPrescriptions() != null && res.getPrescriptions().size() > 0) {
            for (int a = 0; a < res.getPrescriptions().size(); a++) {
                //胶饴和蜂蜜类的处方计算糖水的类型
                if (res.getPrescriptions().get(a).getHandleType() == MedicinalType.honey
                        || res.getPrescriptions().get(a).getHandleType() == MedicinalType.wbolus) {
                    // Maps the sugar letter to an amount: a=0, b=25, c=50, d=75, e=100. Any other
                    // value leaves sugarNum as it was. Only honey and wbolus prescriptions are
                    // touched.
                    if ("a".equals(res.getPrescriptions().get(a).getIsAddSugar())) {
                        res.getPrescriptions().get(a).setSugarNum(0);
                    } else if ("b".equals(res.getPrescriptions().get(a).getIsAddSugar())) {
                        res.getPrescriptions().get(a).setSugarNum(25);
                    } else if ("c".equals(res.getPrescriptions().get(a).getIsAddSugar())) {
                        res.getPrescriptions().get(a).setSugarNum(50);
                    } else if ("d".equals(res.getPrescriptions().get(a).getIsAddSugar())) {
                        res.getPrescriptions().get(a).setSugarNum(75);
                    } else if ("e".equals(res.getPrescriptions().get(a).getIsAddSugar())) {
                        res.getPrescriptions().get(a).setSugarNum(100);
                    }
                }
            }

            // Appends to whatever is already in the field list and never clears it first. The
            // sugar amounts set above travel with these same objects.
            prescriptions.addAll(res.getPrescriptions());
            if (prescriptions != null && prescriptions.size() > 0) {
                for (int i = 0; i < prescriptions.size(); i++) {
                    if (prescriptions.get(i).getList() != null && prescriptions.get(i).getList().size() > 0) {
                        for (int j = 0; j < prescriptions.get(i).getList().size(); j++) {
                            //剂量四舍五入，为0时按1处理
                            prescriptions.get(i).getList().get(j).setMedicineNum(Math.round(prescriptions.get(i).getList().get(j).getMedicineNum()) == 0 ? 1 : Math.round(prescriptions.get(i).getList().get(j).getMedicineNum()));
                        }
                    }
                }
            }
        } else {
            // The view is refreshed here only when the order has no prescriptions. The branch
            // above fills the list without refreshing anything.
            refreshPrescriptionView();
        }
    }

    private void loadInquiryQuestions(String inquiryAnswer) {
        orderData.setInquiryAnswer(inquiryAnswer);
        classicalView.inquiryContainer.setVisibility(View.VISIBLE);
        classicalView.inquiryHeader.setVisibility(View.VISIBLE);
        List<QuestionSheetEntity.ItemBean> mList = new ArrayList<>();
        String inquiryAnswer2 = inquiryAnswer;
        SystemInterrogationDetails displaySystemInterrogationDetailsResponse = JsonUtils.fromJson(inquiryAnswer2, SystemInterrogationDetails.class);
        //采集字段列表
        List<SystemInterrogationDetails.InquiryListBean> inquiryList = displaySystemInterrogationDetailsResponse.inquiryList;
        for (SystemInterrogationDetails.InquiryListBean bean : inquiryList) {
            List<SystemInterrogationDetails.InquiryListBean.ClassListBean> classList = bean.classList;
            String className = bean.className;
            // With no class name, each entry becomes its own item. IMG options are prefixed with
            // the item name and a comma, and doctorShow wins over userShow.
            if (className == null || className.equals("")) {
                for (SystemInterrogationDetails.InquiryListBean.ClassListBean list : classList) {
                    QuestionSheetEntity.ItemBean itemBean = new QuestionSheetEntity.ItemBean();
                    itemBean.itemType = list.itemType;
                    itemBean.title = list.itemName;
                    List<String> options = new ArrayList<>();
                    //选项列表
                    List<SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean> itemOptions = list.itemOptions;
                    for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean IoBean : itemOptions) {
                        //是否是IMG类型
                        if (!TextUtils.isEmpty(IoBean.doctorShow)) {
                            if (itemBean.itemType.equals("IMG")) {
                                options.add(itemBean.title + "," + IoBean.doctorShow);
                            } else {
                                options.add(IoBean.doctorShow);
                            }
                        } else {
                            if (itemBean.itemType.equals("IMG")) {
                                options.add(itemBean.title + "," + IoBean.userShow);
                            } else {
                                options.add(IoBean.userShow);
                            }
                        }
                    }
                    itemBean.options = options;
                    // Every item is marked mandatory "y", whatever the source data says.
                    itemBean.isMandatory = "y";
                    mList.add(itemBean);
                }
            } else {
                // 有分类名时整个分类合并为一项
                QuestionSheetEntity.ItemBean itemBean = new QuestionSheetEntity.ItemBean();
                // With a class name, every pass of this loop rebuilds the same options from the
                // whole class, so only the last pass counts. The item then takes the last entry's
                // type. An empty class list adds an item with no title.
                for (SystemInterrogationDetails.InquiryListBean.ClassListBean list : classList) {
                    itemBean.title = bean.className;
                    List<String> options = new ArrayList<>();
                    itemBean.itemType = list.itemType;
                    try {
                        for (SystemInterrogationDetails.InquiryListBean.ClassListBean list1 : classList) {
                            //选项列表
                            List<SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean> itemOptions = list1.itemOptions;
                            for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean IoBean : itemOptions) {
                                //是否是IMG类型
                                if (!TextUtils.isEmpty(IoBean.doctorShow)) {
                                    if (list1.itemType.equals("IMG")) {
                                        options.add(list1.itemName + "," + IoBean.doctorShow);
                                    } else {
                                        options.add(IoBean.doctorShow);
                                    }
                                } else {
                                    // In a merged class, userShow options get no IMG prefix,
                                    // unlike doctorShow ones.
                                    options.add(IoBean.userShow);
                                }
                            }
                        }
                        itemBean.options = options;
                        itemBean.isMandatory = "y";
                    } catch (Exception e) {
                    }
                }
                mList.add(itemBean);
            }
        }
        // A new adapter is built on each call, replacing the previous question list.
        questionAdapter = new QuestionSheetDetailsAdapter(this, mList);
        classicalView.questionRecycler.setAdapter(questionAdapter);
        classicalView.questionRecycler.setNestedScrollingEnabled(false);
        classicalView.questionRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        classicalView.questionRecycler.setItemAnimator(new DefaultItemAnimator());
    }
}

/*
 * Shows one patient's inquiry sheet to a doctor and starts the prescribing screens from it. Each
 * onResume requests the sheet details. doGetDataSuccess then fills the text views, the two exam
 * images, the picture grid and the question list, sets which action buttons show, and builds
 * patientInf and three relation lists that the click handlers pass on as Intent extras. Clicks on
 * the main button branch on its current label, so the labels set while loading decide which screen
 * opens. The consultation button parks the inquiry id in a static field that the EventBus
 * subscriber sends with a chat message, and that message's reply triggers a fresh detail request
 * and a result on exit.
 */
package com.misarel.android.view.home.interrogation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.ImagePreviewAdapter;
import com.misarel.android.adapter.QuestionSheetDetailsAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.InquiryFormData.QuestionSheetEntity;
import com.misarel.android.common.bean.InquiryFormData.SendInterrogationEntity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.UserInqueryTodayResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetails;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.CodeTextHolder;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.diagnosis.AuxiliaryDiagnosisPrescriptionActivity;
import com.misarel.android.view.home.fyprescribing.FYPathogenesisActivity;
import com.misarel.android.view.home.fyprescribing.FyInterrogationActivity;
import com.misarel.android.view.home.fyprescribing.FzGaoQuestionActivity;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查看用户问诊单详情
 */
public class QueryUserQuestionSheetDetailsActivity extends BaseActivity implements View.OnClickListener {

    //开处方的病人信息
    private PatientInfEntity patientInf;
    //病人性别
    private Sex sex;
    //问诊图片列表
    private List<String> imageList;
    //问诊图片列表-适配器
    private ImagePreviewAdapter pictureAdapter;
    //接收传递动态释义的列表
    private List<String> yangmingList = new ArrayList<>();
    /**
     * yangmingList, lunarList and epitopeList are cleared and refilled from each parsed answer.
     * lunarList takes bzRelation.lunar, epitopeList takes bzRelation.surface and yangmingList
     * takes bzRelation.yangming, each split at commas. All three are cast to Serializable and
     * passed as extras to the prescribing screens.
     */
    private List<String> lunarList = new ArrayList<>();
    private List<String> epitopeList = new ArrayList<>();

    //问诊单问题列表
    private List<QuestionSheetEntity.ItemBean> questionItems;
    /**
     * Shares the questionItems list created in initView. doGetDataSuccess clears and refills that
     * same list in place and then notifies this adapter, so the field must never be pointed at a
     * new list object.
     */
    private QuestionSheetDetailsAdapter inquiryAdapter;  //问诊单问题列表适配器
    private RecyclerView pictureRecycler, inquiryRecycler;  //全部图片，问诊单列表
    private Button auxiliaryButton,prescriptionButton, consultationButton;  //辅助开方，开处方，查看问诊单
    private TextView phoneText, ageText, pastSickText, genderText, weightText, heightText, allergyText, describeText, nameText, teacherText, eyeCountText;
    private ImageView diagnosisImage, tongueImage;  //诊断图片
    private LinearLayout problemLayout, tongueLayout;  //关于问诊单的检查
    private RelativeLayout eyelidLayout;  //眼睑检查图布局
    private String eyelidImageUrl, tongueImageUrl;  //眼睑检查图,舌苔检查
    /**
     * Read from the "userOrderId" extra, defaulting to 0 when absent, before every detail request.
     * It is also sent as the "inquiryId" extra to the prescribing screens.
     */
    private int orderId = 0;  //问诊单的服务器ID
    /**
     * auxiliaryMode records which prescribing button was pressed last, so onResume relabels that
     * button. needResult becomes true once a response of none of the three handled types arrives,
     * and after that, leaving the screen sets result 200.
     */
    private boolean auxiliaryMode = false, needResult;
    /**
     * Prescription record number taken from the details. When it is non-empty, the main button
     * reads "查看处方" unless a later type rule relabels it, and the fallback click path fetches that
     * prescription instead of building a new one.
     */
    private String recordNo;

    //问诊单详情数据
    private UserInquiryDetailsRes.DataBean detailData;  //问诊单详情数据

    //关于传递给处方值
    public static boolean refreshInquiry = false;  //是否调用接口，"查看问诊单"入口
    /**
     * Static hand-off from the consultation click to sendInterrogtion. The empty string means
     * nothing is pending, and it is restored after the id has been sent.
     */
    public static String pendingInquiryId = "";  //问诊单ID，"查看问诊单"入口
    /**
     * Shared by several click branches. The auxiliary and teacher branches add extras to it
     * without recreating it, so extras from earlier uses stay on it. Other branches assign a fresh
     * Intent.
     */
    private Intent carryIntent = new Intent();  //携带的Intent信息

    /**
     * 接口成功回调
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);

        // Four outcomes, keyed on the response class: sheet details, today's inquiry, an existing
        // prescription order, and any other response, which includes the reply to the chat
        // message.
        if (response instanceof UserInquiryDetailsRes) {
            detailData = new UserInquiryDetailsRes.DataBean();  //问诊单的详情
            detailData = ((UserInquiryDetailsRes) response).getData();
            // Non-empty intent extras for name, age, sex, height and weight override the server
            // values before anything is shown. The age extra is read as a count of months, and a
            // non-numeric value makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("name")) && getIntent().getStringExtra("name").length() > 0) {
                detailData.name = getIntent().getStringExtra("name");
            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("age")) && getIntent().getStringExtra("age").length() > 0) {
                detailData.ageMonth = Integer.parseInt(getIntent().getStringExtra("age"));
            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("sex")) && getIntent().getStringExtra("sex").length() > 0) {
                detailData.sex = getIntent().getStringExtra("sex");
            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("height")) && getIntent().getStringExtra("height").length() > 0) {
                detailData.height = getIntent().getStringExtra("height");
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("weight")) && getIntent().getStringExtra("weight").length() > 0) {
                detailData.weight = getIntent().getStringExtra("weight");
            }
            // relativesId always comes from the extra, 0 when absent, replacing whatever the
            // server sent.
            Integer relativeId = getIntent().getIntExtra("relativeId", 0);
            detailData.relativesId = relativeId;

            nameText.setText("  " + detailData.name + "  ");
            phoneText.setText("  " + detailData.mobileNo + "  ");

            // A null allergy shows blanks instead of the text "null" that string concatenation
            // would produce.
            if (detailData.allergic == null) {
                allergyText.setText("     ");
            } else {
                allergyText.setText("  " + detailData.allergic + "  ");
            }

            // Only the exact strings "FEMALE" and "MALE" are recognised. Any other value leaves
            // both the gender text and the sex field unchanged, and sex is what goes into
            // patientInf.
            if (detailData.sex != null) {
                if (detailData.sex.equals("FEMALE")) {
                    genderText.setText("  女  ");
                    sex = Sex.FEMALE;
                } else if (detailData.sex.equals("MALE")) {
                    genderText.setText("  男  ");
                    sex = Sex.MALE;
                }
            }
            recordNo = detailData.recordNo;

            if (!TextUtils.isEmpty(detailData.bewrite)) {
                describeText.setText("  " + detailData.bewrite + "  ");
            }

            // ageMonth is a count of months. Zero shows "0岁", values up to 24 show months, whole
            // years show years, and anything else rounds up to the next year. For example, 18
            // gives "18月", 36 gives 36 / 12 = "3岁", and 30 gives 30 / 12 + 1 = "3岁", because the
            // integer addition runs before the string concatenation.
            if (detailData.ageMonth == 0) {
                ageText.setText(detailData.ageMonth + "岁");
            } else if (detailData.ageMonth <= 24) {
                ageText.setText(detailData.ageMonth + "月");
            } else if (detailData.ageMonth % 12 == 0) {
                ageText.setText(detailData.ageMonth / 12 + "岁");
            } else {
                ageText.setText(detailData.ageMonth / 12 + 1 + "岁");
            }

            // Each exam-image section is hidden when its URL is empty. Otherwise the URL is kept
            // in a field for the full-screen viewer that onClick opens.
            if (!TextUtils.isEmpty(detailData.eyelidImg)) {
                MedicineUtils.loadImageWithPlaceholder(diagnosisImage, detailData.eyelidImg);
                eyelidImageUrl = detailData.eyelidImg;  //眼睑
                eyeCountText.setText("1/1");
            } else {
                eyelidLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(detailData.tongueImg)) {
                tongueImageUrl = detailData.tongueImg;  //舌苔
                MedicineUtils.loadImageWithPlaceholder(tongueImage, tongueImageUrl);
            } else {
                tongueLayout.setVisibility(View.GONE);
            }

            // The button rules run in sequence, and later ones override earlier ones: this type
            // check, the reissue check, the recordNo check, the inquiryType check, the per-type
            // block and finally the openType check. Any new rule must be placed with this order in
            // mind.
            if (detailData.type != null) {
                if ("classics".equals(detailData.type)) {
                    prescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                    prescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                    auxiliaryButton.setVisibility(View.VISIBLE);
                }
            } else {
                // With no type, the prescription button is hidden for any non-empty inquiryType
                // other than "before".
                if (!TextUtils.isEmpty(detailData.inquiryType) && !detailData.inquiryType.equals("before")) {
                    prescriptionButton.setVisibility(View.GONE);
                }
            }

            if (detailData.weight != null && !"".equals(detailData.weight)) {
                weightText.setText(detailData.weight + "kg");
            }
            if (detailData.height != null && !"".equals(detailData.height)) {
                heightText.setText(detailData.height + "cm");
            }
            String pastSickStr = detailData.pastSick;
            if (pastSickStr != null) {
                pastSickText.setText(pastSickStr);
            }

            //赋值图片
            if (detailData.images != null) {
                // imageList is the list the picture adapter holds, so it is cleared and refilled
                // in place. split drops trailing empty parts, so "a.jpg,b.jpg," yields two paths.
                // The catch adds the whole string as a single path.
                imageList.clear();
                try {
                    List<String> path = Arrays.asList(detailData.images.split(","));
                    imageList.addAll(path);
                } catch (Exception e) {
                    imageList.add(detailData.images);
                }
            }

            //处理诊前信息——问诊单的三种情况
            if (detailData.isReissue != null) {
                // With an isReissue other than "y", the consultation button shows only when the
                // "before" extra equals "before". With "y" it is hidden, and the problem section
                // shows unless status is "N". With no isReissue at all, it shows.
                if (!detailData.isReissue.equals("y")) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("before")) && getIntent().getStringExtra("before").equals("before")) {
                        consultationButton.setVisibility(View.VISIBLE);
                    } else {
                        consultationButton.setVisibility(View.GONE);
                    }
                } else {
                    consultationButton.setVisibility(View.GONE);
                    if (!"N".equals(detailData.status)) {
                        problemLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                consultationButton.setVisibility(View.VISIBLE);
            }
            // An existing prescription record turns the main button into "查看处方" and hides the
            // consultation button, the auxiliary button and the teacher link. The per-type block
            // below may still change these.
            if (recordNo != null && !recordNo.equals("")) {
                prescriptionButton.setText("查看处方");
                consultationButton.setVisibility(View.GONE);
                auxiliaryButton.setVisibility(View.GONE);
                teacherText.setVisibility(View.GONE);
            }

            // This notification makes the refilled imageList visible in the grid.
            pictureAdapter.notifyDataSetChanged();
            // An inquiryType of "inquiry" hides the consultation button, though the fuyang branch
            // below can show it again.
            if ("inquiry".equals(detailData.inquiryType)) {
                consultationButton.setVisibility(View.GONE);
            }

            //关于扶阳，膏方，问问诊单问题的技术处理
            if (detailData.type != null && detailData.type.equals("fuyang")) {
                // For type "fuyang" without a record, status "N" hides every action. It then shows
                // either the consultation button (no templateId) or the "扶阳开方" button (templateId
                // set). Any other status shows "扶阳开方" and the teacher link. With a record, only
                // the teacher link is hidden.
                if (TextUtils.isEmpty(recordNo)) {
                    if (detailData.status.equals("N")) {
                        problemLayout.setVisibility(View.GONE);
                        prescriptionButton.setVisibility(View.GONE);
                        auxiliaryButton.setVisibility(View.GONE);
                        teacherText.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(detailData.templateId)) {
                            consultationButton.setVisibility(View.VISIBLE);
                        } else {
                            prescriptionButton.setText("扶阳开方");
                            prescriptionButton.setVisibility(View.VISIBLE);
                            consultationButton.setVisibility(View.GONE);
                        }
                    } else {
                        prescriptionButton.setText("扶阳开方");
                        prescriptionButton.setVisibility(View.VISIBLE);
                        consultationButton.setVisibility(View.GONE);
                        auxiliaryButton.setVisibility(View.GONE);
                        teacherText.setVisibility(View.VISIBLE);
                    }
                } else {
                    teacherText.setVisibility(View.GONE);
                }
            } else if (detailData.type != null && detailData.type.equals("plaster")) {
                // Type "plaster" shows "体质膏方开方" and the teacher link regardless of recordNo,
                // replacing the "查看处方" label set above.
                prescriptionButton.setText("体质膏方开方");
                prescriptionButton.setVisibility(View.VISIBLE);
                consultationButton.setVisibility(View.GONE);
                auxiliaryButton.setVisibility(View.GONE);
                teacherText.setVisibility(View.VISIBLE);
            } else if (detailData.type != null && detailData.type.equals("classics")) {
                // For "classics" the teacher link shows only while there is no prescription
                // record.
                teacherText.setVisibility(View.VISIBLE);
                if (recordNo != null && !recordNo.equals("")) {
                    teacherText.setVisibility(View.GONE);
                }
            }

            //传入打开方式时隐藏开方按钮
            if (!TextUtils.isEmpty(getIntent().getStringExtra("openType"))) {
                // Any non-empty "openType" extra hides the prescription button last, overriding
                // every rule above.
                prescriptionButton.setVisibility(View.GONE);
            }

            //解析接口数据问诊单----
            SystemInterrogationDetails systemInterrogationDetails = null;
            // A status of "N", or parsing that yields no object, skips the whole block below.
            // questionItems and the three relation lists then keep whatever they held before.
            if (!detailData.status.equals("N")) {
                systemInterrogationDetails = JsonUtils.fromJson(detailData.answer, SystemInterrogationDetails.class);
            }

            if (systemInterrogationDetails != null) {
                questionItems.clear();
                // Each inquiryList group becomes either one question, when it has a className, or
                // one question per entry of its classList.
                for (SystemInterrogationDetails.InquiryListBean inquiryListBeans : systemInterrogationDetails.inquiryList) {
                    List<SystemInterrogationDetails.InquiryListBean.ClassListBean> classList = inquiryListBeans.classList;
                    //有类别名时，整个类别合并为一个问题
                    if (inquiryListBeans.className != null && !inquiryListBeans.className.equals("")) {
                        QuestionSheetEntity.ItemBean itemBeanQuestion = new QuestionSheetEntity.ItemBean();
                        // The outer loop repeats the full option collection once per entry, and
                        // each pass builds a new list from every entry in the class. The item
                        // keeps the last pass's list and the itemType of the last entry. For an
                        // IMG entry the option is itemName + "," + doctorShow, so itemName "A"
                        // with doctorShow "B" gives "A,B". userShow is used only when doctorShow
                        // is empty, and gets no prefix here.
                        for (SystemInterrogationDetails.InquiryListBean.ClassListBean classListBean : classList) {
                            itemBeanQuestion.title = inquiryListBeans.className;  //每一个问题
                            List<String> options = new ArrayList<>();  //每一个问题的选项

                            itemBeanQuestion.itemType = classListBean.itemType;
                            // If any entry has null itemOptions, or a null itemType while
                            // doctorShow is set, the exception skips assigning options and
                            // isMandatory. The item is still added with just its title and type.
                            try {
                                for (SystemInterrogationDetails.InquiryListBean.ClassListBean classListBeans : classList) {
                                    for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean itemOptionsBean : classListBeans.itemOptions) {  //对每一个子类降级
                                        if (!TextUtils.isEmpty(itemOptionsBean.doctorShow)) {
                                            if (classListBeans.itemType.equals("IMG")) {
                                                options.add(classListBeans.itemName + "," + itemOptionsBean.doctorShow);
                                            } else {
                                                options.add(itemOptionsBean.doctorShow);  //约定doctorShow优先
                                            }
                                        } else if (!TextUtils.isEmpty(itemOptionsBean.userShow)) {
                                            options.add(itemOptionsBean.userShow);  //没有的话再加载userShow
                                        }
                                    }
                                }
                                itemBeanQuestion.options = options;
                                itemBeanQuestion.isMandatory = "y";
                            } catch (Exception e) {
                                //选项数据不完整时跳过本次赋值
                            }
                        }
                        // An empty classList still adds an item, one with no title and no options.
                        questionItems.add(itemBeanQuestion);
                    } else {
                        // Here each entry is its own question, titled by its itemName. A null
                        // itemOptions leaves an empty option list, and IMG entries put the title
                        // in front of both doctorShow and userShow.
                        for (SystemInterrogationDetails.InquiryListBean.ClassListBean classListBean : classList) {  //对每一个子类降级
                            QuestionSheetEntity.ItemBean itemBeanQuestion = new QuestionSheetEntity.ItemBean();
                            itemBeanQuestion.itemType = classListBean.itemType;
                            itemBeanQuestion.title = classListBean.itemName;  //每一个问题
                            List<String> options = new ArrayList<>();  //每一个问题的选项

                            if (classListBean.itemOptions != null) {
                                for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean itemOptionsBean : classListBean.itemOptions) {
                                    if (!TextUtils.isEmpty(itemOptionsBean.doctorShow)) {
                                        if (itemBeanQuestion.itemType.equals("IMG")) {
                                            options.add(itemBeanQuestion.title + "," + itemOptionsBean.doctorShow);
                                        } else {
                                            options.add(itemOptionsBean.doctorShow);  //约定doctorShow优先
                                        }
                                    } else if (!TextUtils.isEmpty(itemOptionsBean.userShow)) {
                                        if (itemBeanQuestion.itemType.equals("IMG")) {
                                            options.add(itemBeanQuestion.title + "," + itemOptionsBean.userShow);
                                        } else {
                                            options.add(itemOptionsBean.userShow);
                                        }
                                    }
                                }
                            }
                            itemBeanQuestion.options = options;
                            itemBeanQuestion.isMandatory = "y";
                            questionItems.add(itemBeanQuestion);
                        }
                    }
                }
                // Makes the rebuilt questionItems visible. Every item built above is flagged
                // mandatory "y" unless the catch skipped it.
                inquiryAdapter.notifyDataSetChanged();

                //获取的动态释义
                yangmingList.clear();
                lunarList.clear();
                epitopeList.clear();
                for (SystemInterrogationDetails.InquiryListBean inquiryListBeans : systemInterrogationDetails.inquiryList) {
                    for (SystemInterrogationDetails.InquiryListBean.ClassListBean classListBean : inquiryListBeans.classList) {
                        if (classListBean.itemOptions == null) continue;
                        for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean itemOptionsBean : classListBean.itemOptions) {
                            SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean.bzRelationBean relation = itemOptionsBean.bzRelation;
                            if (relation == null) continue;

                            //根据逗号隔开
                            if (relation.lunar != null) {
                                // A value without a comma is added whole, even an empty string.
                                // Otherwise split drops trailing empty parts, so "a,b," adds "a"
                                // and "b". The same rule applies to surface, into epitopeList, and
                                // to yangming.
                                if (!relation.lunar.contains(",")) {
                                    lunarList.add(relation.lunar);
                                } else {
                                    for (String lunarStr : relation.lunar.split(",")) {
                                        lunarList.add(lunarStr);
                                    }
                                }
                            }
                            if (relation.surface != null) {
                                if (!relation.surface.contains(",")) {
                                    epitopeList.add(relation.surface);
                                } else {
                                    for (String epitope : relation.surface.split(",")) {
                                        epitopeList.add(epitope);
                                    }
                                }
                            }
                            if (relation.yangming != null) {
                                if (!relation.yangming.contains(",")) {
                                    yangmingList.add(relation.yangming);
                                } else {
                                    for (String yangmingStr : relation.yangming.split(",")) {
                                        yangmingList.add(yangmingStr);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // patientInf is rebuilt on every detail response. A non-empty reservationNo makes it
            // an "inquiry" patient carrying the reservation price and number. Otherwise it is a
            // "saoyisao" patient with no price or number.
            if (detailData.reservationNo != null && !detailData.reservationNo.equals("")) { //是否预约号
                patientInf = new PatientInfEntity(detailData.mobileNo, detailData.name, sex, detailData.menberNo, "inquiry", detailData.ageMonth);
                patientInf.setInquiryPrice(detailData.reservationPrice);
                patientInf.setInquiryNo(detailData.reservationNo);
            } else {
                patientInf = new PatientInfEntity(detailData.mobileNo, detailData.name, sex, detailData.menberNo, "saoyisao", detailData.ageMonth);
            }
        } else if (response instanceof UserInqueryTodayResponse) {  //判断之前的问诊单和之后的问诊单
            // This branch reads detailData for the patient fields, so it relies on a detail
            // response having arrived first. When data is null, the defaults stay: price 0, an
            // empty number and type "saoyisao".
            UserInqueryTodayResponse.DataBean data = ((UserInqueryTodayResponse) response).getData();
            int inquiryPrice = 0;
            String inquiryType = "saoyisao", inquiryNo = "";
            if (data != null) {
                inquiryPrice = data.getInquiryPrice();
                inquiryNo = data.getInquiryNo();
                inquiryType = "inquiry";
            }
            // Without the "before" extra, a missing isReissue gives a plain "saoyisao" patient.
            // isReissue "y" adds the price and number, and any other value keeps the type but adds
            // no price or number. With "before", the price and number are always added.
            if (getIntent().getStringExtra("before") == null) {
                //再次开方的服务器返回值
                if (getIntent().getStringExtra("isReissue") == null) {  //再次开方
                    patientInf = new PatientInfEntity(detailData.mobileNo, detailData.name, sex, detailData.menberNo, "saoyisao", detailData.ageMonth);
                } else if (getIntent().getStringExtra("isReissue").equals("y")) {  //再次开方的服务器返回值
                    patientInf = new PatientInfEntity(detailData.mobileNo, detailData.name, sex, detailData.menberNo, inquiryType, detailData.ageMonth);
                    patientInf.setInquiryPrice(inquiryPrice);
                    patientInf.setInquiryNo(inquiryNo);
                } else {
                    patientInf = new PatientInfEntity(detailData.mobileNo, detailData.name, sex, detailData.menberNo, inquiryType, detailData.ageMonth);
                }
            } else {
                patientInf = new PatientInfEntity(detailData.mobileNo, detailData.name, sex, detailData.menberNo, inquiryType, detailData.ageMonth);
                patientInf.setInquiryPrice(inquiryPrice);
                patientInf.setInquiryNo(inquiryNo);
            }

        } else if (response instanceof ClassicalOrderResponse) {  //查看已开处方的订单
            // Handles the reply to the recordNo request in onClick by opening the preview of the
            // existing prescription. Unless payStatus is "completepay", the preview also receives
            // the "change" extra. A null data opens nothing.
            ClassicalOrderResponse.DataBean data = ((ClassicalOrderResponse) response).getData();
            if (data != null) {
                Intent intent = new Intent(QueryUserQuestionSheetDetailsActivity.this, OnlineAppointPreviewActivity.class);
                intent.putExtra("dataBean", data);
                if (!"completepay".equals(data.getPayStatus())) {
                    intent.putExtra("change", "change");
                }
                startActivityForResult(intent, 100);
            }
        } else {
            // Any other response, such as the BaseResponse from sendInterrogtion, sets needResult
            // and requests the sheet details again, so the screen reloads after the message is
            // sent.
            needResult = true;
            orderId = getIntent().getIntExtra("userOrderId", 0);
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("id", orderId);
            getDataFromServer("https://app.inquiry-service.example:8443/api/inquiry/v2GetUserInquiry", params, UserInquiryDetailsRes.class, true, null);
        }
    }

    /**
     * 获取View的Id
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // 注册Eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        eyeCountText = findViewById(R.id.tv_eys_count);
        eyelidLayout = findViewById(R.id.rl_layout);
        diagnosisImage = findViewById(R.id.iv_diagnosis_img);
        phoneText = findViewById(R.id.user_interrogation_phone);
        nameText = findViewById(R.id.user_interrogation_name);
        pastSickText = findViewById(R.id.user_interrogation_pastSick);
        heightText = findViewById(R.id.user_interrogation_height);
        weightText = findViewById(R.id.user_interrogation_weight);
        genderText = findViewById(R.id.user_interrogation_gender);
        ageText = findViewById(R.id.user_interrogation_age);
        problemLayout = findViewById(R.id.ll_problem);
        describeText = findViewById(R.id.user_interrogation_describe);

        pictureRecycler = findViewById(R.id.recyclerView_picture);  //赋值图片布局
        inquiryRecycler = findViewById(R.id.recyclerView_user_interrogation);  //问诊单问题列表
        allergyText = findViewById(R.id.user_interrogation_allergy);  //过敏原显示布局
        prescriptionButton = findViewById(R.id.go_prescription); //开方
        teacherText = findViewById(R.id.tv_teacher);  //老师问诊
        auxiliaryButton = findViewById(R.id.go_auxiliary_prescription);
        auxiliaryButton.setOnClickListener(this::onClick);
        consultationButton = findViewById(R.id.go_consultation_list); //查看问诊单列表
        tongueLayout = findViewById(R.id.ll_tongue_coating);  //舌苔
        tongueImage = findViewById(R.id.iv_tongue_coating_img);  //舌苔图片
        prescriptionButton.setOnClickListener(this); //开方
        consultationButton.setOnClickListener(this); //查看问诊单
        teacherText.setOnClickListener(this);
        diagnosisImage.setOnClickListener(this);
        tongueImage.setOnClickListener(this);  //舌苔图片跳转

        //标题的修改
        if (getIntent().getStringExtra("before") == null) {
            setToolBarTitle("问诊单详情");
            consultationButton.setVisibility(View.GONE);  //查看诊单按钮
        } else { //从诊后查看，标题修改——关于"查看诊后信息"/“诊前信息”的问题
            setToolBarTitle("诊前信息");
            if (getIntent().getStringExtra("isReissue") != null) {
                consultationButton.setVisibility(View.GONE);
                problemLayout.setVisibility(View.GONE);
            } else {
                problemLayout.setVisibility(View.GONE);
            }
        }

        // imageList and questionItems are created here and handed to their adapters. The response
        // handler mutates these same objects, so initView must run before any response arrives.
        imageList = new ArrayList<>();  //图片列表
        pictureAdapter = new ImagePreviewAdapter(this, imageList);  //图片适配器
        pictureRecycler.setAdapter(pictureAdapter);
        // The pictures are laid out three to a row.
        pictureRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        pictureRecycler.setItemAnimator(new DefaultItemAnimator());

        questionItems = new ArrayList<>();
        inquiryAdapter = new QuestionSheetDetailsAdapter(this, questionItems);
        inquiryRecycler.setAdapter(inquiryAdapter);
        inquiryRecycler.setNestedScrollingEnabled(false);
        inquiryRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        inquiryRecycler.setItemAnimator(new DefaultItemAnimator());

        // Tapping the page background moves focus to the allergy text and then clears focus from
        // the allergy, description and past-illness fields.
        findViewById(R.id.ll_sheet_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allergyText.requestFocus();
                allergyText.clearFocus();
                describeText.clearFocus();
                pastSickText.clearFocus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The prescription case then dispatches on the button's current
        // label, set by doGetDataSuccess and onResume. Most branches read detailData, so clicks
        // assume the details have loaded.
        switch (v.getId()) {
            case R.id.go_prescription:  //通用方剂选方页面
                // Marks the plain prescription button as the one last pressed, so onResume
                // relabels it "继续开方" on return.
                auxiliaryMode = false;
                if ("扶阳开方".equals(prescriptionButton.getText().toString())) {
                    // When templateId is set and status is "N", prescribing is refused with a
                    // toast and nothing opens.
                    if (!TextUtils.isEmpty(detailData.templateId) && detailData.status.equals("N")) {
                        ToastUtils2.show("该患者未填写问诊单无法开方");
                        return;
                    }
                    carryIntent = new Intent(this, FYPathogenesisActivity.class);
                    carryIntent.putExtra("type", false);
                    carryIntent.putExtra("userData", detailData);
                    startActivity(carryIntent);
                } else if ("体质膏方开方".equals(prescriptionButton.getText().toString())) {
                    if (!TextUtils.isEmpty(detailData.templateId) && detailData.status.equals("N")) {
                        ToastUtils2.show("该患者未填写问诊单无法开方");
                        return;
                    }
                    // carryIntent is a shared field and is recreated here, so extras put by
                    // earlier clicks on other buttons do not travel along with this one.
                    carryIntent = new Intent(this, FzGaoQuestionActivity.class);
                    carryIntent.putExtra("fz_gf", "fz_gaofang");
                    carryIntent.putExtra("userData", detailData);
                    startActivity(carryIntent);
                } else if ("继续开普方".equals(prescriptionButton.getText().toString())) {  //与旧问诊单区别，不传问诊单内容
                    // Opens SelectiveDosageActivity with the whole detailData as "msg", along with
                    // patientInf and orderId.
                    Intent it = new Intent(mContext, SelectiveDosageActivity.class);
                    it.putExtra("msg", detailData);
                    it.putExtra("isShowLocal", "old");
                    it.putExtra("entity", patientInf);
                    it.putExtra("inquiryId", orderId);
                    startActivity(it);
                } else {  //需要点击从查方进入"开方按钮"，再进入方剂选择页面
                    try {
                        // A record number means a prescription already exists. Its detail is
                        // fetched instead, and the ClassicalOrderResponse branch opens the
                        // preview.
                        if (!TextUtils.isEmpty(recordNo)) {
                            HttpParams httpParams = new HttpParams();
                            httpParams.put("token", StoragePaths.authToken);
                            httpParams.put("recordNo", recordNo);
                            getDataFromServer("https://app.inquiry-service.example:8443/api/userPrescription/detail", httpParams, ClassicalOrderResponse.class, true, null);
                        } else {
                            String answer = detailData.answer;
                            carryIntent = new Intent(mContext, SelectiveDosageActivity.class);
                            carryIntent.putExtra("bewrite", detailData.bewrite);
                            carryIntent.putExtra("allergy", detailData.allergic);
                            carryIntent.putExtra("url", detailData.images);
                            carryIntent.putExtra("height", detailData.height);
                            carryIntent.putExtra("weight", detailData.weight);
                            carryIntent.putExtra("msg", detailData);
                            carryIntent.putExtra("isShowLocal", "old");
                            // answer is the full sheet answer when the "before" extra is absent.
                            // With "before", it is kept only when isReissue is "y" and is
                            // otherwise an empty string. For example, "before" present with no
                            // isReissue gives "".
                            answer = getIntent().getStringExtra("isReissue") == null ? "" : getIntent().getStringExtra("isReissue").equals("y") ? answer : "";
                            answer = getIntent().getStringExtra("before") == null ? detailData.answer : answer;
                            carryIntent.putExtra("answer", answer);
                            carryIntent.putExtra("pastSick", detailData.pastSick);
                            carryIntent.putExtra("entity", patientInf);

                            carryIntent.putExtra("tag", "tag");

                            carryIntent.putExtra("YangmingList", (Serializable) yangmingList);
                            carryIntent.putExtra("epitopeList", (Serializable) epitopeList);
                            carryIntent.putExtra("lunarList", (Serializable) lunarList);

                            carryIntent.putExtra("inquiryId", orderId);
                            carryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(carryIntent);
                        }
                    } catch (Exception e) {
                        // Runs when building or starting the first intent throws. It opens
                        // OpenPrescriptionSecActivity with the same data, but patientInf goes
                        // under "patientInf" and a missing isReissue keeps the answer rather than
                        // emptying it. A null answer becomes empty only when the "before" extra is
                        // present.
                        String answer = detailData.answer;
                        if (answer == null) {
                            answer = "";
                        }
                        Intent it = new Intent(mContext, OpenPrescriptionSecActivity.class);
                        it.putExtra("bewrite", detailData.bewrite);
                        it.putExtra("allergy", detailData.allergic);
                        it.putExtra("url", detailData.images);
                        it.putExtra("height", detailData.height);
                        it.putExtra("weight", detailData.weight);
                        it.putExtra("pastSick", detailData.pastSick);
                        it.putExtra("patientInf", patientInf);
                        answer = getIntent().getStringExtra("isReissue") == null ? answer : getIntent().getStringExtra("isReissue").equals("y") ? answer : "";
                        it.putExtra("answer", (getIntent().getStringExtra("before") == null) ? detailData.answer : answer);
                        it.putExtra("tag", "tag");

                        it.putExtra("YangmingList", (Serializable) yangmingList);
                        it.putExtra("epitopeList", (Serializable) epitopeList);
                        it.putExtra("lunarList", (Serializable) lunarList);

                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("inquiryId", orderId);
                        startActivity(it);
                    }
                }
                break;
            case R.id.go_auxiliary_prescription:
                //进入辅助诊断开方页面
                auxiliaryMode = true;
                if (TextUtils.isEmpty(detailData.answer)) {
                    ToastUtils2.show("用户未填写问诊单");
                } else {
                    String answer = detailData.answer;
                    // carryIntent is reused here without being recreated, so extras from earlier
                    // branches remain on it. The answer follows the same before/isReissue rule as
                    // the prescription button.
                    carryIntent.putExtra("bewrite", detailData.bewrite);
                    carryIntent.putExtra("allergy", detailData.allergic);
                    carryIntent.putExtra("url", detailData.images);
                    carryIntent.putExtra("eyeimg", detailData.eyelidImg);
                    carryIntent.putExtra("tongueImg", detailData.tongueImg);
                    carryIntent.putExtra("height", detailData.height);
                    carryIntent.putExtra("weight", detailData.weight);
                    answer = getIntent().getStringExtra("isReissue") == null ? "" : getIntent().getStringExtra("isReissue").equals("y") ? answer : "";
                    answer = getIntent().getStringExtra("before") == null ? detailData.answer : answer;
                    carryIntent.putExtra("answer", answer);
                    carryIntent.putExtra("pastSick", detailData.pastSick);
                    carryIntent.putExtra("patientInf", patientInf);

                    carryIntent.putExtra("tag", "tag");

                    carryIntent.putExtra("YangmingList", (Serializable) yangmingList);
                    carryIntent.putExtra("epitopeList", (Serializable) epitopeList);
                    carryIntent.putExtra("lunarList", (Serializable) lunarList);

                    carryIntent.putExtra("isShowLocal", "old");
                    carryIntent.putExtra("status", "修改手机号");
                    carryIntent.putExtra("inquiryId", orderId);
                    // When the screen was opened with queryType "查看", the extras go back to the
                    // caller as result 200 and the screen closes. Otherwise the same intent is
                    // given its target class and started.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("queryType")) && getIntent().getStringExtra("queryType").equals("查看")) {
                        setResult(200, carryIntent);
                        finish();
                    } else {
                        carryIntent.setClass(mContext, AuxiliaryDiagnosisPrescriptionActivity.class);
                        startActivity(carryIntent);
                    }

                }

                break;
            case R.id.go_consultation_list://跳转到问诊管理页面
                // The inquiry id is parked in the static pendingInquiryId for sendInterrogtion. A
                // null id leaves any earlier pending value in place.
                if (detailData.inquiryId != null) {
                    pendingInquiryId = detailData.inquiryId;
                }
                Intent intent = new Intent(mContext, InterrogationControlActivity.class);
                intent.putExtra("showType", "im");
                intent.putExtra("inquiryId", "inquiryId");
                startActivityForResult(intent, 1);
                break;

            case R.id.iv_diagnosis_img:    //眼睑检查图
            {
                ArrayList<String> list = new ArrayList<>();
                // The viewer always receives a one-element list holding the URL stored while
                // loading.
                list.add(eyelidImageUrl);
                Intent intents = new Intent(mContext, BrowseImageActvity.class);
                intents.putStringArrayListExtra("drawImgList", list);
                startActivity(intents);
                break;
            }
            case R.id.iv_tongue_coating_img:  //舌苔检查图
            {
                ArrayList<String> list = new ArrayList<>();
                list.add(tongueImageUrl);
                Intent intents = new Intent(mContext, BrowseImageActvity.class);
                intents.putStringArrayListExtra("drawImgList", list);
                startActivity(intents);
                break;
            }
            case R.id.tv_teacher:  //老师问诊
                // Adds the sheet's sex, age, answer, id, type and templateId to the shared
                // carryIntent, labelled "校正问诊单", and opens FyInterrogationActivity.
                carryIntent.putExtra("sex", detailData.sex);
                carryIntent.putExtra("agemonth", detailData.ageMonth);
                carryIntent.putExtra("answer", detailData.answer);
                carryIntent.putExtra("id", detailData.inquiryId);
                carryIntent.putExtra("status", "校正问诊单");
                carryIntent.putExtra("type", detailData.type);
                carryIntent.putExtra("templateId", detailData.templateId);
                carryIntent.setClass(QueryUserQuestionSheetDetailsActivity.this, FyInterrogationActivity.class);
                startActivity(carryIntent);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscriber that initView registered.
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }


    /**
     * 点击手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through titleBackHandle. The method returns false for every key and never
        // calls super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            titleBackHandle();
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        // While the shared StoragePaths.loginRequired flag is true, the button last pressed,
        // according to auxiliaryMode, is relabelled "继续开辅诊方" or "继续开方". A relabelled main button
        // takes the generic prescribing path on its next click, unless the detail request that
        // follows relabels it again.
        if (StoragePaths.loginRequired) {
            if (auxiliaryMode) {
                auxiliaryButton.setText("继续开辅诊方");
            } else {
                prescriptionButton.setText("继续开方");
            }
        }
        // Consumes the static flag set by sendInterrogtion, so the consultation button stays
        // hidden after a message has been sent.
        if (refreshInquiry) {
            consultationButton.setVisibility(View.GONE);
            refreshInquiry = false;
        }
        // The details are requested on every resume, so returning from any screen opened here
        // reloads the sheet.
        orderId = getIntent().getIntExtra("userOrderId", 0);
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("id", orderId);
        getDataFromServer("https://app.inquiry-service.example:8443/api/inquiry/v2GetUserInquiry", httpParams, UserInquiryDetailsRes.class, true, null);
    }

    //收到模板消息事件后发送问诊消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendInterrogtion(CodeTextHolder msgHolder) {
        // Sends a chat message built from the event's code and text to the patient's menberNo. The
        // inquiryId is attached only when one is pending. It is then cleared and refreshInquiry is
        // set, so the next onResume hides the consultation button. The BaseResponse reply reaches
        // the fallback branch of doGetDataSuccess, and the sticky event is removed so it is not
        // delivered again.
        SendInterrogationEntity data = new SendInterrogationEntity();
        HttpParams params = new HttpParams();
        if (!pendingInquiryId.equals("")) {
            params.put("inquiryId", pendingInquiryId);
            pendingInquiryId = "";
            refreshInquiry = true;
        }
        params.put("toNo", detailData.menberNo);  //家庭成员
        params.put("type", "INQUIRY");   //用户问诊消息
        params.put("templateId", msgHolder.getCode());   //消息模板
        params.put("message", msgHolder.getText());  //消息模板的文本
        getDataFromServer("https://app.inquiry-service.example:8443/api/chat/sendMsg", params, BaseResponse.class, false, null);
        EventBus.getDefault().removeStickyEvent(msgHolder);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_query_user_question_sheet_details, R.string.title_Add_Interrogation_details);
    }

    @Override
    protected void titleBackHandle() {
        // Clears the shared loginRequired flag, so onResume no longer relabels the buttons. Result
        // 200 is set only after a fallback response has set needResult.
        StoragePaths.loginRequired = false;
        if ("继续开辅诊方".equals(auxiliaryButton.getText().toString())) {

        } else if ("继续开方".equals(prescriptionButton.getText().toString())) {

        }
        if (needResult) {
            setResult(200);
        }
        finish();
    }
}

/*
 * Shows one online-appointment prescription record read-only, computes its fee breakdown, and
 * offers the actions its state allows: confirm, edit, copy, return visit, teacher review, delete,
 * reissue and case sharing. initView fills every section from the intent's record and picks
 * bottom-button labels from change reason, pay and handle status, record code and teacher. The
 * click handlers then dispatch on those labels. Requests go through getDataFromServer, and
 * doGetDataSuccess branches on the reply's class. Edit-type actions mutate classicalOrder in
 * place, pass it on and finish. Sharing depends on the effect-detail reply that initView requests
 * for finished records.
 */
package com.misarel.android.view.home.online;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.request.OpenPrescriptionRequest;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.ObtainTreatmentFeedbackResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.warkiz.widget.IndicatorSeekBar;
import java.util.ArrayList;
import java.util.List;
import android.graphics.Paint;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.misarel.android.view.mine.DecoctingProgressActivity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import androidx.appcompat.app.AlertDialog;
import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.medical.GetAllPictureResponse;
import com.misarel.android.common.okhttp.response.medical.UploadPictureResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.view.home.consilia.PictureListActivity;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.wxapi.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import com.misarel.android.MainActivity;
import com.misarel.android.adapter.ImagePreviewAdapter;
import com.misarel.android.common.bean.ZcyDetailBean;
import com.misarel.android.common.okhttp.response.ADDBaseResponse;
import com.misarel.android.common.okhttp.response.DeleteResponse;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.common.okhttp.response.UserInqueryTodayResponse;
import com.misarel.android.common.okhttp.response.VoucherInfoResponse;
import com.misarel.android.config.AppConstants;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.consultation.ReturnVisitAdapter;
import com.misarel.android.view.home.presentparty.ProprietaryActivity;
import java.util.Arrays;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.SeparateNoResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.fyprescribing.FYPrescribingActivity;
import com.misarel.android.view.home.physiotherapy.PhysiotherapyActivity;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.lzy.okgo.cache.CacheMode;
import okhttp3.Call;
import okhttp3.Response;
import android.media.MediaPlayer;
import com.misarel.android.event.ClassicalOrderHolder;
import com.misarel.android.utils.AudioPlayer;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import org.greenrobot.eventbus.EventBus;

//线上预约 处方 临床 预览


// 看诊预览页：展示处方、诊断、费用等信息，并根据订单状态设置操作按钮

/**
 * 【在线预约】处方详情
 */
public class OnlineAppointPreviewActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameLabel;
    /**
     * Adapter over classicalOrder's prescription list. initView builds it only when the record has
     * at least one prescription, so it stays null otherwise. The separate-number callback writes a
     * new number list into one prescription, refreshes the whole adapter and scrolls to its last
     * item. Stable ids are switched on before it is attached to the recycler.
     */
    private com.misarel.android.view.home.online.OnlinePrescriptionAdapter medicineAdapter;
    private int imageWidthSmall;
    private TextView ageText;
    private LinearLayout bottomLayout;
    private TextView priceLabel;
    private LinearLayout toolbarLayout;
    private RecyclerView medicineRecycler;
    private TextView ageText2;
    private LinearLayout recipeBottomLayout;
    /**
     * Feedback handed to the feedback editor by openFeedbackEdit. initView starts it as an empty
     * bean so that reading its fields there does not hit a null reference. The effect-detail reply
     * replaces it with feedbackData2 only when that reply's return-visit flag is "y"; until then
     * the editor receives the empty bean's fields.
     */
    private ObtainTreatmentFeedbackResponse.DataBean feedbackData;
    private TextView statusText;
    private LinearLayout actualPayLayout;
    /**
     * Data of the latest effect-detail reply, or null until that reply arrives. initView only
     * requests it for records in the complete, orderComment, orderCommentAgain or uncomplete
     * handle states. The sharing code reads its return-visit list, isNew flag, chief complaint
     * (bewrite) and supplement images, so sharing behaves as a single-visit share while it is
     * still null.
     */
    private ObtainTreatmentFeedbackResponse.DataBean feedbackData2;
    private TextView doctorText;
    private TextView doctorLabel;
    /**
     * Diagnosis picture URLs split from the sick state's comma-separated diagnosisImg in initView.
     * It stays null when the record has no sick state or no diagnosis pictures, and checkShareData
     * treats null and empty alike as "no pictures".
     */
    private List<String> diagnosisImages;
    private TextView dateText;
    private TextView dateLabel;
    /**
     * Supplement picture URLs from the effect-detail reply. It is only assigned when the
     * return-visit flag is "y" and the supplement image text is non-empty; checkShareData reads it
     * when deciding whether the visit has any pictures.
     */
    private List<String> remissionImages;
    private TextView followUpText;
    private TextView processText;
    private TextView pharmacyMsgText;
    private TextView ageText3;
    private TextView phoneText;
    private LinearLayout containerLayout;
    private int imageWidthLarge;
    private TextView phoneLabel;
    private LinearLayout ruleLayout;
    /**
     * Holds the service fee in cents under this name. It is copied from serviceFee near the end of
     * initView's fee setup, so for record codes k, g and n it is 0. applyVoucherPrice adds it into
     * every total, and the money-detail click rounds it up to whole yuan.
     */
    private int decoctionFee;
    private TextView addressText;
    private TextView addressLabel;
    private TextView titleAge;
    private RelativeLayout actionLayout;
    private TextView lunarText;
    private ImageView editIcon;
    private TextView ageLabel;
    private TextView diagnosisMoneyText;
    private TextView decoctMoneyText;
    private TextView amountView;
    private TextView amountText;
    private View divider;
    private String token;
    private TextView exteriorInteriorText;
    /**
     * Intent extra "tag". It only matters when changeReason is empty and the record's pay status
     * is null. A missing or empty tag then offers 复制开方 and the return-visit button, and any other
     * tag hides the bottom buttons.
     */
    private String entryTag;
    /**
     * WeChat API handle, created again on every shareWebpage call rather than kept between shares.
     */
    private IWXAPI wxApi;
    /**
     * Frame animation running on the voice bubble while the advice audio plays. The voice click
     * stops and clears a running one before starting a new one, and the playback-completion
     * callback stops and clears it again.
     */
    private AnimationDrawable loadingAnimation;
    private TextView epitopeText;
    private TextView eyesText;
    private TextView eyesCountText;
    private TextView allergicHistoryText;
    private TextView isNewPastSickText;
    private TextView degreeText;
    private TextView remissionText;
    private LinearLayout adviceLayout;
    private TextView diagnosisTypeText;
    private LinearLayout diagnosisLayout;
    private TextView phoneText2;
    private LinearLayout fuheLayout;
    private TextView addressText2;
    private TextView diagnosisText;
    private LinearLayout phoneLayout;
    private TextView diagnosisText2;
    private ImageView photoIcon;
    private RelativeLayout bottomLayout2;
    private TextView chiefComplaintText;
    private ImageView closeIcon;
    private RelativeLayout headerLayout;
    private TextView chiefComplaintText2;
    private ImageView arrowIcon;
    private RelativeLayout sickLayout;
    private TextView compoundPathogenesisText;
    private ImageView diagnosisImage;
    private RelativeLayout checkLayout;
    private TextView prescriptionMoneyDiscountText;
    private ImageView arrowImage;
    private TextView routeText;
    private TextView doseText;
    private LinearLayout doctorLayout;
    private TextView fourCardsText;
    private TextView remarkText;
    private EditText inputEditText;
    private TextView pastSickText;
    private TextView allergicText;
    private IndicatorSeekBar indicatorSeekBar;
    private TextView chiefComplaintTitleText;
    // 文本视图引用
    private TextView chiefComplaint11Text;
    private LinearLayout otherInfoLayout;
    /**
     * Local medicine catalogue parsed in initView from the JSON stored under the "medicine"
     * preference. It stays null when that preference is empty. confirmOrder refuses to continue
     * while it is null or empty, and it matches prescription medicines against it by id to refresh
     * their price, reverse ids, dose limits and display name.
     */
    private List<GetAllMedicineResponse.DataBean> allMedicineList;
    private TextView followUpText2;
    private LinearLayout feedbackLayout;
    //外部参数
    private OpenPrescriptionRequest prescriptionRequest;
    private TextView distributePriceText;
    private LinearLayout prescriptionLayout;
    /**
     * The record on display, from intent extra "dataBean". Nearly every view is filled only when
     * it is non-null. The copy, return-visit and edit handlers mutate this same object before
     * passing it as "updatePrescriptionSec", so each flow first clears the fields the next screen
     * must not inherit: ids, voucher, teacher, advice, images, or whole prescriptions.
     */
    private ClassicalOrderResponse.DataBean classicalOrder;
    private TextView feeText2;
    private LinearLayout moreTreatmentLayout;
    private LinearLayout ideaLayout;
    private TextView feeText;
    private LinearLayout symptomLayout;
    private LinearLayout ageLayout;
    private TextView serviceMoneyText;
    private LinearLayout followUpLayout;
    private LinearLayout exteriorInteriorLayout;
    private TextView diagnosisMoneyTitleText;

    // 业务数据对象
    private OrderListResponse.DataBean.RowsBean orderRow;
    private TextView priceText2;
    private String voiceTagBg;
    private String voiceLength;
    private TextView nameText;
    private String diagnosisImg;
    private String makeEquipment;
    private TextView orderNoText;
    private TextView payKeyText;
    private TextView discountText;
    private TextView diagnosisTips;
    private TextView pulseTips;
    private TextView pictureTips;
    private TextView distributeUnitPrice;
    private TextView followUpText11;
    private TextView followUp2;
    private RecyclerView diagnosisRecycler;
    private TextView jxsdText;
    private RecyclerView pulseRecycler;
    private TextView fpzjText;
    private RecyclerView pictureRecycler;
    /**
     * Holds the treatment fee in cents under this name; initView copies it from treatmentFee.
     * applyVoucherPrice adds it into every total and the money-detail screen receives it as
     * "serviceMoney".
     */
    private int colIndex;
    private TextView statusText2;
    private RecyclerView diagnosisBgRecycle;
    private int discount;
    /**
     * Which flow asked for the goods detail: "复制开方", "修改处方" or "复诊带处方". The ZcyDetailBean reply
     * uses it to choose the "zcy" and "anotherSide" extras for ProprietaryActivity. It starts
     * empty, and a reply arriving with any other value opens that screen without those two extras.
     */
    private String consultType;
    /**
     * Voice bubble view currently showing playback state, or null. The shown code only ever stores
     * divider or null in it. The voice click compares it with divider to decide whether a tap
     * stops the current playback or starts a new one.
     */
    private View contentView;
    /**
     * Voucher id sent as "voucherId" with sign-1 order confirmations, where -1 means no voucher.
     * checkVoucherAmount sets it to the record's voucher id when the voucher's threshold is met
     * and back to -1 with a warning toast when it is not. The sign-2 confirmation from
     * showMedicineDialog does not send it.
     */
    private int voucherIdValue;
    /**
     * Holds the extra fees in cents (urgent plus delivery price from the trade order) under this
     * name; initView copies it from extraFee. applyVoucherPrice adds it to the totals, including
     * the free-delivery voucher case.
     */
    private int maxCount;
    /**
     * Amount subtracted from the total when the record carries no voucher object in
     * applyVoucherPrice. The constructor sets it to 0.
     */
    private int minCount;

    // 金额
    private int decoctTotal;
    /**
     * Percentage scale for the prescription weight sum in applyVoucherPrice's generic voucher
     * branch. The sum is multiplied by it and divided by 100, so with the default 100 a sum of
     * 4500 stays 4500, while 80 would make it 3600.
     */
    private int defaultPrice;
    /**
     * Medicine total in cents, taken from the record in initView. The CASH and PRESCRIPTION
     * voucher branches compare the voucher money against it to decide whether the medicine part of
     * the bill drops to zero.
     */
    private int allMedicinePrice;
    /**
     * Full URL of the teacher's advice audio: the image base URL followed by the sick state's
     * adviceVoice path. It stays empty unless the advice text is empty and a voice path exists,
     * and the voice click passes it to AudioPlayer.
     */
    private String adviceVoiceUrl;
    /**
     * Diagnosis pictures from the effect-detail reply, filled only for records whose isNew is "n".
     * It starts as an empty list, so checkShareData can read its size before any reply. A
     * non-empty list counts as pictures when deciding how to share.
     */
    private List<String> diagnosisImages2;
    private Intent intentHolder;
    /**
     * Return-visit option for keeping the prescriptions, set by the first option of the
     * return-visit dialog. It starts as "y". When it is empty or "n" in onCancel, the prescription
     * list is cleared; only when it is "y" are the remark and treatment options applied to each
     * prescription.
     */
    private String classicsFlagB;
    /**
     * Return-visit option for keeping the complaint, diagnosis and examination, set by the fifth
     * dialog option. It starts as "y"; when it is empty or "n" in onCancel, those three sick-state
     * fields are blanked.
     */
    private String classicsFlagC;
    private String memberInfoFlag;
    /**
     * Return-visit option set by the fourth dialog option. It starts empty, so unless the dialog
     * sets it to something else, each kept prescription's treatment text is cleared.
     */
    private String doctorAdviceChoice;
    /**
     * Return-visit option set by the third dialog option. It starts empty, so unless the dialog
     * sets it to something else, each kept prescription's doctor remark is cleared.
     */
    private String doctorRemarkFlag;
    /**
     * True when only the current visit is being shared. shareWebpage and the picture-list screen
     * then take the chief complaint from this record instead of from the effect-detail feedback.
     * The all-visits choice sets it to false before fetching every visit's pictures.
     */
    private boolean fromSickState;

    /**
     * Sets defaults before the activity is created. A voucherIdValue of -1 means no voucher. The
     * "y" return-visit flags keep the prescription list and the complaint unless the dialog
     * changes them. defaultPrice 100 leaves weight sums unscaled.
     */
    public OnlineAppointPreviewActivity() {
        new ArrayList<>();
        consultType = "";
        contentView = null;
        voucherIdValue = -1;
        maxCount = 0;
        minCount = 0;
        decoctTotal = 0;
        defaultPrice = 100;
        allMedicinePrice = 0;
        adviceVoiceUrl = "";
        diagnosisImages2 = new ArrayList<>();
        // Created once and reused by every money-detail click, which sets its target class and
        // overwrites the extras it puts on each time.
        baseIntent = new Intent();
        new ArrayList<>();
        classicsFlagB = "y";
        classicsFlagC = "y";
        memberInfoFlag = "y";
        doctorAdviceChoice = "";
        doctorRemarkFlag = "";
        fromSickState = false;
    }

    /**
     * Builds a WeChat transaction id by appending the current epoch milliseconds to the suffix, so
     * each request gets a different id. For example, with the clock reading 123 ms, "webpage"
     * gives "webpage123". A null suffix gives the digits alone.
     */
    private String appendTimestamp(String suffix) {
        return suffix == null ? String.valueOf(System.currentTimeMillis()) : suffix + System.currentTimeMillis();
    }

    /**
     * Confirms the prescription. It needs the local catalogue, and records whose isNew is set and
     * not "n" must also have a diagnosis. It refreshes every medicine from the catalogue, then
     * builds one warning entry per prescription not flagged Is_over_sign "2". Any type-"1" warning
     * (a reverse pair, or a dose over the absolute limit) opens the must-tick dialog, which
     * confirms with sign 2. Type-"2" warnings alone open an information list whose cancel callback
     * confirms with sign 1. With no warnings it confirms with sign 1 at once. A record without a
     * prescription list sends nothing.
     */
    private void confirmOrder() {
        // A null catalogue and an empty one both stop here with the same toast, because the prices
        // and limits below come only from the catalogue.
        if (allMedicineList == null) {
            ToastUtils2.showToast("请更新药材库");
            return;
        }
        if (allMedicineList.size() == 0) {
            ToastUtils2.showToast("请更新药材库");
            return;
        }

        // A null isNew skips the diagnosis requirement, and so does isNew "n"; every other value
        // is checked.
        if (classicalOrder.getIsNew() != null && !classicalOrder.getIsNew().equals("n")) {
            //没诊断，提醒输入
            if (classicalOrder.getSickState().getDiagnosis().equals("")) {
                // An empty diagnosis stops confirmation entirely. The dialog offers to open the
                // second-step editor, where the diagnosis can be filled in.
                showDiagnosisDialog();
                return;
            }
        }

        // The request object is converted from the record before the medicine refresh below runs.
        // Afterwards only its record number and the token set here are read, by every confirm
        // request in this class. The dialogs that confirm later depend on this line having run
        // first.
        prescriptionRequest = MedicineUtils.convertModel(classicalOrder, OpenPrescriptionRequest.class);
        prescriptionRequest.setToken(StoragePaths.authToken);

        //补充价格信息
        List<AutographResponse.DataBean> tipsList = new ArrayList<>();
        if (classicalOrder.getPrescriptions() != null) {

            if (allMedicineList != null) {
                // Refreshes each prescription medicine from the catalogue entry with the same id:
                // price, reverse ids, absolute dose limit (overQuatity) and usual dose limit
                // (overTip). The scan is nested, so the work grows with the number of
                // prescriptions times medicines times catalogue entries. Medicines with no
                // catalogue match keep their old values.
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean p : classicalOrder.getPrescriptions()) {
                    if (p.getList() != null) {
                        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medList = p.getList();
                        for (int n = 0; n < medList.size(); n++) {
                            for (int i = 0; i < allMedicineList.size(); i++) {
                                if (medList.get(n).getId() == allMedicineList.get(i).getId()) {
                                    medList.get(n).setPrice(allMedicineList.get(i).getPrice());
                                    medList.get(n).setReverseIds(allMedicineList.get(i).getReverseIds());
                                    medList.get(n).setOverQuatity(allMedicineList.get(i).getOverquatity());
                                    medList.get(n).setOverTip(allMedicineList.get(i).getOverTip());

                                    // A medicine keeps its name when the catalogue's alias text
                                    // contains it as a substring. Otherwise it takes the first
                                    // "#"-separated alias, or the whole alias text when there is
                                    // no "#". For example, aliases "A#B" with current name "C"
                                    // rename it to "A", while the current name "B" is kept.
                                    if (medList.get(n).getMedicineName() != null && !TextUtils.isEmpty(medList.get(n).getMedicineName()) && allMedicineList.get(i).getAllAlias().contains(medList.get(n).getMedicineName())) {
                                    } else {
                                        if (allMedicineList.get(i).getAllAlias().contains("#")) {
                                            String all = allMedicineList.get(i).getAllAlias();
                                            String[] nameArr = all.split("#");
                                            medList.get(n).setMedicineName(nameArr[0]);
                                        } else {
                                            medList.get(n).setMedicineName(allMedicineList.get(i).getAllAlias());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }


            // The warning title uses the 1-based prescription position, so the third prescription
            // is titled "处方3" even when an earlier prescription was skipped.
            for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                AutographResponse.DataBean oneTips = new AutographResponse.DataBean();
                //正常计算类的   跳过
                if ("2".equals(classicalOrder.getPrescriptions().get(i).getIs_over_sign())) {

                } else {
                    oneTips.setTit("处方" + (i + 1));
                    ClassicalOrderResponse.DataBean.PrescriptionsBean pList = classicalOrder.getPrescriptions().get(i);
                    // The type stays "" when there is no warning. It becomes "1" for a reverse
                    // pair or a dose over the absolute limit, and "2" only for a liquid dose over
                    // the usual limit. Within this loop a "1" is never turned into "2". The tip
                    // strings each collect entries ending in "、".
                    String mIsShowType = "";
                    String overQuantityTip = "";
                    String overUnitTip = "";
                    String tipContent = "";
                    for (int j = 0; j < classicalOrder.getPrescriptions().get(i).getList().size(); j++) {
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean mlist = pList.getList().get(j);
                        //相反药材
                        if (!TextUtils.isEmpty(mlist.getReverseIds())) {

                            // Only medicines after the current one are checked, so each reverse
                            // pair is reported once, from the earlier medicine's side. The other
                            // id is wrapped as ",id," before matching, so id 12 does not match
                            // inside ",112,", and the stored reverse-id text needs commas on both
                            // sides of each id to match at all.
                            for (int r = j + 1; r < classicalOrder.getPrescriptions().get(i).getList().size(); r++) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean rlist = pList.getList().get(r);
                                String rId = "," + String.valueOf(rlist.getId()) + "," ;
                                if (mlist.getReverseIds().contains(rId)) {
                                    mIsShowType = "1";
                                    // Each reverse pair appends "nameA和nameB、" to the tip text;
                                    // the trailing "、" is left in the text shown.
                                    tipContent = tipContent.concat(mlist.getMedicineName() + "和" + rlist.getMedicineName() + "、");
                                }
                            }
                        }
                        //极致剂量
                        if (mlist.getOverQuatity() > 0) {
                            // An absolute limit of 0 or less means no limit. For example, with a
                            // limit of 30 and a dose of 45, the entry "name     45" followed by
                            // the unit and "、" is added and the type becomes "1".
                            if (mlist.getMedicineNum() > mlist.getOverQuatity()) {
                                mIsShowType = "1";
                                overQuantityTip = overQuantityTip.concat(mlist.getMedicineName() + "     " + String.valueOf(mlist.getMedicineNum()) + mlist.getUnit() + "、");
                            }
                        }
                        //超常用量提示
                        if (MedicinalType.liquid.getChName().equals(pList.getHandleType().getChName())) {
                            // This usual-dose check runs only for liquid prescriptions, compared
                            // by Chinese display name. For example, with a usual limit of 15 and a
                            // dose of 20, the entry is added and the type becomes "2" unless an
                            // earlier check already made it "1".
                            if (mlist.getOverTip() > 0) {
                                if (mlist.getMedicineNum() > mlist.getOverTip()) {
                                    overUnitTip = overUnitTip.concat(mlist.getMedicineName() + "     " + String.valueOf(mlist.getMedicineNum()) + mlist.getUnit() + "、");
                                    if (!"1".equals(mIsShowType)) {
                                        mIsShowType = "2";
                                    }
                                }
                            }
                        }
                    }

                    oneTips.setIsShowType(mIsShowType);
                    oneTips.setOverQuantityTip(overQuantityTip);
                    oneTips.setOverMedicineTip(overUnitTip);
                    oneTips.setTipContent(tipContent);
                    tipsList.add(oneTips);
                }
            }

            // Entries with type "" are dropped, so the dialogs only list prescriptions that
            // actually have a warning.
            List<AutographResponse.DataBean> showTipsList = new ArrayList<>();
            boolean tips = false;
            boolean overTips = false;
            for (AutographResponse.DataBean t : tipsList) {
                if ("1".equals(t.getIsShowType())) {
                    showTipsList.add(t);
                    tips = true;
                }
                if ("2".equals(t.getIsShowType())) {
                    showTipsList.add(t);
                    overTips = true;
                }
            }

            // A single type-"1" entry is enough for the must-tick dialog, and that dialog also
            // lists the type-"2" entries collected beside it.
            if (tips) {
                showMedicineDialog(showTipsList);
            } else if (overTips) {
                // Information-only list for usual-dose warnings. Its onConfirm only closes it, and
                // its onCancel confirms the order with sign 1 and the current voucherIdValue.
                DialogUtils.showAutographListDialog(mContext, showTipsList, new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        params.put("recordNo", prescriptionRequest.getRecordNo());
                        params.put("sign", 1);
                        params.put("voucherId", voucherIdValue);
                        getDataFromServer("https://app.clinic.example:8443/api/order/confirm", params, BaseResponse.class, true, null);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            } else {
                // No warnings at all: confirm directly with sign 1 and the voucher id, which is -1
                // when no voucher passed checkVoucherAmount.
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", prescriptionRequest.getRecordNo());
                params.put("sign", 1);
                params.put("voucherId", voucherIdValue);
                getDataFromServer("https://app.clinic.example:8443/api/order/confirm", params, BaseResponse.class, true, null);
            }

        }

    }


    /**
     * Decides whether the record's voucher can be applied and stores the outcome in
     * voucherIdValue. "z" records are left unchanged. For other records the voucher passes when
     * some prescription's handle type string equals the voucher type, or the voucher type is
     * "PRESCRIPTION", and the weight sum for that type plus the service and treatment fees reaches
     * the voucher's threshold. For example, a weight sum of 5000 plus fees of 1000 and 500 against
     * a threshold of 6000 passes. A failing check shows a toast and resets the id to -1.
     */
    private void checkVoucherAmount(ClassicalOrderResponse.DataBean.VoucherEntity data) {
        if ("z".equals(classicalOrder.getIsClassics())) {

        } else {
            boolean flag = false;
            for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                if (classicalOrder.getPrescriptions().get(i).getHandleType().toString().equals(data.getVoucherType())) {
                    float a = MedicineUtils.sumPrescriptionWeight(data.getVoucherType(), classicalOrder.getPrescriptions());
                    if ((a + classicalOrder.getServiceFee() + classicalOrder.getTreatmentFee()) >= data.getThroat()) {
                        flag = true;
                    }
                } else if (data.getVoucherType().equals("PRESCRIPTION")) {
                    float a = MedicineUtils.sumPrescriptionWeight(data.getVoucherType(), classicalOrder.getPrescriptions());
                    if ((a + classicalOrder.getServiceFee() + classicalOrder.getTreatmentFee()) >= data.getThroat()) {
                        flag = true;
                    }
                }
            }

            if (flag) {
                // The order's voucher id is what confirmOrder sends as voucherId.
                voucherIdValue = classicalOrder.getVoucherId();
            } else {
                ToastUtils2.showWarning("药材费用不足，或剂型不匹配，请选择其他优惠卷");
                voucherIdValue = -1;
            }
        }


    }


    // Shares only the current visit; without any pictures it shares with an empty picture list.
    private void checkShareData(String target) {
        // Only the target "this" does anything. When neither diagnosis list nor the remission list
        // has pictures, the share dialog opens straight away with an empty first-record number and
        // no image list. Otherwise the user chooses between sharing directly and processing the
        // pictures first. Any exception during the check also falls back to the share dialog.
        if (target.equals("this")) {
            try {
                if (diagnosisImages == null || diagnosisImages.size() == 0) {
                    if (diagnosisImages2 == null || diagnosisImages2.size() == 0) {
                        if (remissionImages.size() == 0 || remissionImages == null) {
                            updateShareImages("",null);
                            return;
                        }
                    }

                }

                showShareChoiceDialog2();

            }catch (Exception ex) {
                updateShareImages("",null);
            }
        }
    }

    /**
     * Opens the feedback editor in edit mode for this record, passing the stored remission, its
     * Chinese label, the supplement text and the supplement images, then finishes this screen. The
     * values come from the empty bean set in initView unless an effect-detail reply with
     * return-visit flag "y" has replaced it.
     */
    private void openFeedbackEdit() {
        Intent intent = new Intent(mContext, FeedbackFormworkActivity.class);
        intent.putExtra("type","edit");
        intent.putExtra("from","details");
        intent.putExtra("recordNo",classicalOrder.getRecordNo());
        intent.putExtra("remission",feedbackData.remission);
        intent.putExtra("remissionCN", feedbackData.remissionCN);
        intent.putExtra("supplement", feedbackData.supplement);
        intent.putExtra("supplementImg", feedbackData.supplementImg);
        startActivity(intent);
        finish();
    }


    /**
     * Bound in initView to the same view as prescriptionTotalText (tv_prescription_total).
     * applyVoucherPrice shows the pre-voucher total here with a strike-through, and hides it again
     * for CASH vouchers.
     */
    private TextView originalPriceText;
    /**
     * Bound in initView to the same view as totalText (tv_total), so applyVoucherPrice replaces
     * the total that initView wrote earlier.
     */
    private TextView hintText;
    private TextView noteText;


    // Shows the voucher deduction and the amount left to pay.
    private void applyVoucherPrice(ClassicalOrderResponse.DataBean.VoucherEntity entity) {
        // Shows the voucher deduction and the amount still to pay. In every branch,
        // inquiry-channel records leave the inquiry price out of the payable total, matching the
        // 已交诊金 label initView sets for that channel; other channels add it. Integer totals are
        // formatted with formatCentsToYuan, and float totals, which appear once a weight sum or
        // the inquiry price is involved, with formatFloatCents.
        if (entity != null) {
            // The pre-voucher total is decoction plus service (decoctionFee), extras (maxCount),
            // the record's medicine price, treatment (colIndex) and inquiry price, all in cents.
            // For example, 2300 + 500 + 800 + 10000 + 1000 + 2000 shows 16600 cents.
            originalPriceText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + maxCount + classicalOrder.getAllMedicinePrice() + colIndex + classicalOrder.getInquiryPrice()));
            originalPriceText .setVisibility(View.VISIBLE);
            originalPriceText .getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // CASH: the voucher is deducted from the medicine price only, and the medicine part
            // never drops below zero. The strike-through total is hidden for this type.
            if (entity.getVoucherType().equals("CASH")) {
                dateLabel .setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()) + "(" + entity.getVoucherTypeCN() + ")");
                originalPriceText .setVisibility(View.GONE);
                ageText2.setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()));
                // Provisional total, which one of the channel branches below always overwrites.
                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + decoctionFee + colIndex + maxCount + classicalOrder.getInquiryPrice()));
                if ("inquiry".equals(classicalOrder.getChannelType())) {

                    // For example, medicine 10000 with a voucher of 3000 leaves 7000 of medicine
                    // in the total. A voucher of 12000 removes the medicine entirely, leaving
                    // decoction, service, treatment and extras. A voucher of 0 or less deducts
                    // nothing.
                    if (entity .getMoney() > 0) {
                        if (entity .getMoney() - allMedicinePrice > 0) {
                            hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + decoctionFee + colIndex + maxCount));
                        } else {
                            hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice - entity.getMoney()));
                        }
                    } else {
                        hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + decoctionFee + colIndex + maxCount));

                    }
                } else {

                    // Same floor rule as the inquiry case above, with the inquiry price added to
                    // each total.
                    if (entity .getMoney() > 0) {
                        if (entity .getMoney() - allMedicinePrice > 0) {
                            hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + colIndex + maxCount + classicalOrder.getInquiryPrice()));
                        } else {
                            hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice + classicalOrder.getInquiryPrice() - entity.getMoney()));
                        }
                    } else {
                        hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice + classicalOrder.getInquiryPrice()));

                    }

                }

            } else if(entity.getVoucherType().equals("PRESCRIPTION")){
                // PRESCRIPTION: the threshold check only updates voucherIdValue; the labels and
                // total are computed regardless of its outcome.
                checkVoucherAmount(entity);
                dateLabel .setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()) + "(" + entity.getVoucherTypeCN() + ")");
                ageText2.setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()));

                int costFee;
                // costFee is service + treatment + medicine − voucher, with the medicine part
                // floored at zero. For example, service 500, treatment 1000, medicine 10000 and
                // voucher 3000 give 8500; a voucher of 12000 gives 1500.
                if(allMedicinePrice > entity.getMoney()){
                    costFee = decoctionFee + allMedicinePrice + colIndex - entity.getMoney();
                }else{
                    costFee = decoctionFee + colIndex;
                }


                // Codes k, g, n and y use costFee as computed. Any other code instead deducts
                // either the weight sum of the voucher's type or the voucher money, depending on
                // the comparisons below.
                if ("k".equals(classicalOrder.getIsClassics()) || "g".equals(classicalOrder.getIsClassics()) || "n".equals(classicalOrder.getIsClassics()) || "y".equals(classicalOrder.getIsClassics())) {

                    if ("inquiry".equals(classicalOrder.getChannelType())) {

                        hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + costFee + maxCount));

                    } else {

                        hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal+ costFee + maxCount + classicalOrder.getInquiryPrice()));

                    }

                } else {

                    // Single prescription: when the medicine price is below the voucher money, the
                    // weight sum is subtracted instead of the voucher; otherwise the voucher money
                    // is subtracted from the full total.
                    if (classicalOrder.getPrescriptions().size() == 1) {

                        if ("inquiry".equals(classicalOrder.getChannelType())) {

                            if (allMedicinePrice < entity.getMoney()) {

                                // Multiplying by 100 and then dividing by 100 leaves the weight
                                // sum as it is, kept as a float.
                                float weight = MedicineUtils.sumPrescriptionWeight(classicalOrder.getVoucher().getVoucherType(), classicalOrder.getPrescriptions()) * 100.0F / 100.0F;


                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + decoctionFee + colIndex - weight));

                            } else {


                                // When the voucher does not exceed the medicine price, the voucher
                                // money is subtracted here.
                                hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + allMedicinePrice + maxCount + decoctionFee + colIndex - entity.getMoney()));

                            }
                        } else {
                            if (allMedicinePrice < entity.getMoney()) {

                                float weight = MedicineUtils.sumPrescriptionWeight(classicalOrder.getVoucher().getVoucherType(), classicalOrder.getPrescriptions()) * 100.0F / 100.0F;


                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + decoctionFee + classicalOrder.getInquiryPrice() + colIndex - weight));

                            } else {

                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + decoctionFee + classicalOrder.getInquiryPrice() + colIndex - entity.getMoney()));

                            }
                        }

                    } else {

                        // Several prescriptions: here the weight sum itself, not the medicine
                        // price, is compared with the voucher money to choose what is subtracted.
                        float weight = MedicineUtils.sumPrescriptionWeight(classicalOrder.getVoucher().getVoucherType(), classicalOrder.getPrescriptions()) * 100.0F / 100.0F;

                        if ("inquiry".equals(classicalOrder.getChannelType())) {

                            if (weight < entity.getMoney()) {

                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + decoctionFee + colIndex - weight));

                            } else {

                                hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + allMedicinePrice + maxCount + decoctionFee + colIndex - entity.getMoney()));

                            }
                        } else {
                            if (weight < entity.getMoney()) {


                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + classicalOrder.getInquiryPrice() + maxCount + decoctionFee + colIndex - weight));

                            } else {

                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + classicalOrder.getInquiryPrice() + maxCount + decoctionFee + colIndex - entity.getMoney()));

                            }
                        }

                    }

                }
            }else if(entity.getVoucherType().equals("CASH")){

                dateLabel .setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()) + "(" + entity.getVoucherTypeCN() + ")");
                ageText2.setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()));

            } else {
                // HANDLE: no money is deducted; the total leaves out decoctTotal, and the method
                // returns before the shared calculation at the end of this block.
                if(entity.getVoucherType().equals("HANDLE")){
                    dateLabel .setText("免加工费");
                    ageText2.setText("免加工费");

                    if ("inquiry".equals(classicalOrder.getChannelType())) {


                        hintText .setText("¥" + MedicineUtils.formatCentsToYuan( maxCount + decoctionFee + colIndex + allMedicinePrice));


                    }else {

                        hintText.setText("¥" + MedicineUtils.formatFloatCents(allMedicinePrice + decoctionFee + colIndex + maxCount + classicalOrder.getInquiryPrice()));
                    }

                    return;

                }else if(entity.getVoucherType().equals("DELIVERY")){

                    // DELIVERY: only the labels change here, and the payable total comes from the
                    // shared calculation below.
                    dateLabel .setText("免快递费");
                    ageText2.setText("免快递费");

                }else {
                    // Any other voucher type runs the threshold check, shows the money deduction
                    // and then falls through to the shared calculation.
                    checkVoucherAmount(entity);
                    dateLabel .setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()) + "(" + entity.getVoucherTypeCN() + ")");
                    ageText2.setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()));

                }
                // Shared calculation: the weight sum of the voucher's type is scaled by
                // defaultPrice/100, which with 100 leaves it unchanged. When that scaled sum is
                // below the voucher money, the scaled sum is subtracted; otherwise the voucher
                // money is. For example, a sum of 4000 with a 5000 voucher subtracts 4000.
                if ("inquiry".equals(classicalOrder.getChannelType())) {

                    if ((MedicineUtils.sumPrescriptionWeight(entity.getVoucherType(), classicalOrder.getPrescriptions()) * defaultPrice / 100.0F) < entity.getMoney()) {


                        hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice - MedicineUtils.sumPrescriptionWeight(entity.getVoucherType(), classicalOrder.getPrescriptions()) * defaultPrice / 100.0F));


                    } else {


                        hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice - entity.getMoney()));


                    }


                } else {
                    // For codes k, g, n and y, a voucher larger than the scaled weight sum removes
                    // the whole medicine price from the total; otherwise the voucher money is
                    // subtracted from the full total.
                    if ("k".equals(classicalOrder.getIsClassics()) || "g".equals(classicalOrder.getIsClassics()) || "n".equals(classicalOrder.getIsClassics()) || "y".equals(classicalOrder.getIsClassics())) {
                        if ((MedicineUtils.sumPrescriptionWeight(entity.getVoucherType(), classicalOrder.getPrescriptions()) * defaultPrice / 100.0F) < entity.getMoney()) {


                            hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + maxCount + classicalOrder.getInquiryPrice() + decoctionFee + colIndex));


                        } else {

                            hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + colIndex + allMedicinePrice + maxCount + classicalOrder.getInquiryPrice() - entity.getMoney()));

                        }


                    } else {
                        // Other codes follow the same single- and multiple-prescription split as
                        // the PRESCRIPTION branch, with the inquiry price always included because
                        // this is the non-inquiry channel.
                        if (classicalOrder.getPrescriptions().size() == 1) {


                            if (allMedicinePrice < entity.getMoney()) {

                                float weight = MedicineUtils.sumPrescriptionWeight(classicalOrder.getVoucher().getVoucherType(), classicalOrder.getPrescriptions()) * 100.0F / 100.0F;

                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + classicalOrder.getInquiryPrice() + decoctionFee + colIndex - weight));

                            } else {
                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + classicalOrder.getInquiryPrice() + decoctionFee + colIndex - entity.getMoney()));

                            }

                        } else {
                            float weight = MedicineUtils.sumPrescriptionWeight(classicalOrder.getVoucher().getVoucherType(), classicalOrder.getPrescriptions()) * 100.0F / 100.0F;


                            if (weight < entity.getMoney()) {

                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + classicalOrder.getInquiryPrice() + decoctionFee + colIndex - weight));

                            } else {

                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + classicalOrder.getInquiryPrice() + decoctionFee + colIndex - entity.getMoney()));

                            }


                        }

                    }

                }
            }

        } else {

            // No voucher object: the plain total minus minCount, following the same
            // inquiry-channel rule as the branches above.
            if ("inquiry".equals(classicalOrder.getChannelType())) {
                hintText.setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice - minCount));

            } else {
                hintText.setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice + classicalOrder.getInquiryPrice() - minCount));
            }
        }
    }

    /**
     * With exactly one return visit, or none known, the dialog is skipped and only the current
     * visit is shared.
     */
    private void showShareChoiceDialog() {

        // The choice flag is set after checkShareData, which is fine because it is only read
        // later, once the user acts on the dialogs that checkShareData opens. While feedbackData2
        // is still null this single-visit path is the one taken.
        if (feedbackData2 == null || feedbackData2.returnVisitList == null || feedbackData2.returnVisitList.size() == 1) {
            checkShareData("this");
            fromSickState = true;
            return;
        }
        // The first button shares this visit only. The second clears fromSickState and fetches
        // every visit's pictures by the first record number. Cancel only closes the dialog.
        DialogUtils.showListDialog(mContext, "提示", "该主诉有多条看诊记录，请选择如何分享", "只分享本次看诊", "分享全部看诊", "取消", new DialogUtils.ThreeButtonListener() {
            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSecondClick(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
                fromSickState = false;
                fetchAllPictures();

            }

            @Override
            public void onFirstClick(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
                fromSickState = true;
                checkShareData("this");

            }
        });

    }

    /**
     * Endpoints for the all-pictures fetch, the share-image update and the signed confirmation.
     * The other requests in this class pass their URLs inline.
     */
    private static final String kUrlGetAllSeeDoctorImgPath = "https://api.clinic.example:8443/api/record/getAllSeeDoctorImg";
    private static final String kUrlUpdateShareImgPath = "https://api.clinic.example:8443/api/record/updateShareImg";
    private static final String kUrlConfirmOrderPath = "https://api.clinic.example:8443/api/order/confirm";
    /**
     * Intent extra "positionInput", 0 by default. Opening a visit from the other-visits list
     * passes its position + 1, so 0 means the screen was opened from elsewhere. Only 0 shows the
     * other-visits section, and 1 makes picture sharing use this record's complaint rather than
     * the feedback's.
     */
    private int positionInput;
    private TextView dateText2;
    /**
     * Count text taken from after the first comma of the share dialog's link text; it is sent as
     * showMedicineNum with the share-image update.
     */
    private String recordNo;
    /**
     * Share scene name reported by the share dialog. "WXSceneTimeline" posts the webpage to the
     * timeline, and any other value sends it to a chat session.
     */
    private String patientName;
    /**
     * Intent extra "change". A non-empty value selects the edit-mode button set in initView and is
     * forwarded as "change" to the edit screens opened from here.
     */
    private String changeReason;
    private TextView priceText;

    /**
     * Alert whose only action opens the second-step editor with this record, plus changeReason
     * when it is set, and finishes this screen; onCancel just closes it. confirmOrder shows it
     * when a diagnosis is required but empty.
     */
    private void showDiagnosisDialog() {
        DialogUtils.showAlertDialog(
                this
                , "根据国家法律规定，请填写诊断"
                , "去填写"
                , null
                , new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog submitDialog) {
                        submitDialog.dismiss();
                        Intent intent = new Intent(mContext, OpenPrescriptionSecActivity.class);
                        intent.putExtra("updatePrescriptionSec", classicalOrder);
                        if (!"".equals(changeReason) && changeReason != null) {
                            intent.putExtra("change", changeReason);
                        }
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCancel(AlertDialog submitDialog) {
                        submitDialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                }
        );
    }


    /**
     * Sends the server-provided page URL to WeChat as a webpage message titled with the doctor's
     * name, with the chief complaint in the description. The complaint comes from this record when
     * one visit is shared, or when there is exactly one return visit. Otherwise it comes from the
     * feedback's bewrite for isNew "n" records and from this record for the rest; a null complaint
     * leaves it empty.
     */
    private void shareWebpage(String url) {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        String chiefComplaints = "";
        if (fromSickState) {
            if (classicalOrder.getSickState().getBewrite()!=null){
                chiefComplaints = classicalOrder.getSickState().getBewrite();
            }

        } else {
            // fromSickState is false only after the all-visits choice, which is offered only when
            // feedbackData2 has more than one return visit, so feedbackData2 is non-null here.
            if (feedbackData2.returnVisitList.size() == 1) {
                if (classicalOrder.getSickState().getBewrite()!=null){
                    chiefComplaints = classicalOrder.getSickState().getBewrite();
                }

            } else {
                if (feedbackData2.isNew.equals("n")) {
                    if (feedbackData2.bewrite != null) {
                        chiefComplaints = feedbackData2.bewrite;
                    }
                } else {
                    if (classicalOrder.getSickState().getBewrite()!=null) {
                        chiefComplaints = classicalOrder.getSickState().getBewrite();
                    }

                }
            }
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "示例医生" + classicalOrder.getDoctorName() + "看诊分享";
        msg.description = "数字化诊疗更高效\n主诉:" + chiefComplaints;

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
        msg.thumbData = BitmapUtils.toPngBytes(thumb, true);        //  设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives every share request its own transaction id.
        req.transaction = appendTimestamp("webpage");
        if ("WXSceneTimeline".equals(patientName)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        req.message = msg;
        wxApi.sendReq(req);
    }

    /**
     * 上传分享图片设置
     */
    private void updateShareImages(String fistRecordNo, List<UploadPictureResponse.DoctorUploadShareImg> doctorUploadShareImgs) {
        // The share dialog reports the scene and count through separate callbacks. The link
        // callback then takes both from its own "scene,count" text and posts the share-image
        // update. That reply is a BaseStringResponse whose data, when it contains neither "SD" nor
        // "补发", is passed to shareWebpage as the page URL.
        DialogUtils.showShareConsultDialog(this, new DialogUtils.ShareListener() {
            @Override
            public void onShareWeChat(Dialog shareDialog, String name) {
                patientName = name;
            }

            @Override
            public void onShareSession(Dialog shareDialog, String number) {
                recordNo = number;
            }

            @Override
            public void onShareLink(Dialog shareDialog, String text) {
                // Builds the update request. Without a passed-in list it sends a single entry
                // holding only this record's number. The link text must contain a comma; for
                // example, "WXSceneSession,3" gives the scene "WXSceneSession" and the count "3",
                // which is sent as showMedicineNum.
                UploadPictureResponse response = new UploadPictureResponse();
                response.fistRecordNo = fistRecordNo;

                List<UploadPictureResponse.DoctorUploadShareImg> doctorUploadShareImgList = new ArrayList<>();

                UploadPictureResponse.DoctorUploadShareImg doctorUploadShareImg = new UploadPictureResponse.DoctorUploadShareImg();
                doctorUploadShareImgList.add(doctorUploadShareImg);
                doctorUploadShareImg.recordNo = classicalOrder.getRecordNo();
                if (doctorUploadShareImgs == null) {

                    response.doctorUploadShareImgs = doctorUploadShareImgList;
                } else {
                    response.doctorUploadShareImgs = doctorUploadShareImgs;
                }
                // text 形如 "场景,数量"
                patientName = text.substring(0, text.indexOf(","));
                recordNo = text.substring(text.indexOf(",") + 1);
                response.showMedicineNum = recordNo;
                getDataFromServer(kUrlUpdateShareImgPath, response, BaseStringResponse.class, true, null);

            }

            @Override
            public void onSharePhoto(Dialog shareDialog, int chooseCardNum) {
            }

            @Override
            public void onShareMoments(Dialog shareDialog, int shareCount) {
            }
        });
    }

    /**
     * 显示签名列表确认的Dialog，勾选后确认订单
     */
    private void showMedicineDialog(List<AutographResponse.DataBean> autographs) {
        // Not cancelable, so it only closes through its own OK and cancel buttons.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);

        MaxHeightRecyclerView autographRV = dialogView.findViewById(R.id.recyclerView);
        AutographAdapter autographAdapter = new AutographAdapter(autographs);
        autographRV.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        autographRV.setAdapter(autographAdapter);

        final CheckBox checkBox = dialogView.findViewById(R.id.cb_medicine_protocol);
        // The checkbox only recolours the OK button; the OK handler checks it again before doing
        // anything.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                }
            }
        });

        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkBox.isChecked()){
                    ToastUtils2.showToast("请勾选无需修改选择框");
                    return;
                }
                // Confirms with sign 2 and without a voucher id, after the user has ticked the
                // checkbox; the reply lands in doGetDataSuccess's fallback branch.
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", prescriptionRequest.getRecordNo());
                params.put("sign", 2);
                getDataFromServer(kUrlConfirmOrderPath, params, BaseResponse.class, true, null);
                dialog.dismiss();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Replacing the window content after show() puts the inflated layout in place of the
        // dialog's default content.
        dialog.getWindow().setContentView(dialogView);
    }


    /**
     * Requests every visit's pictures by the first record number. The GetAllPictureResponse reply
     * then chooses between the picture-processing dialog and opening the share dialog with the
     * whole visit list.
     */
    public void fetchAllPictures() {
        HttpParams params = new HttpParams();
        params.put("fistRecordNo", classicalOrder.getFistRecordNo());
        getDataFromServer(kUrlGetAllSeeDoctorImgPath, params, GetAllPictureResponse.class, true, null);
    }

    /**
     * Offered when this visit has pictures. "直接分享" and cancel both open the share dialog without
     * an image list. The second choice builds three image slots from the diagnosis and supplement
     * pictures and opens the picture-list screen to process them first.
     */
    public void showShareChoiceDialog2() {
        DialogUtils.showListDialog(mContext
                , "提示"
                , "详情中有症状图片，请选择是否直接分享？"
                , "直接分享"
                , "处理图片后再分享"
                , "取消"
                , new DialogUtils.ThreeButtonListener() {
                    @Override
                    public void onFirstClick(AlertDialog dialog) {
                        dialog.dismiss();
                        updateShareImages("", null);
                    }

                    @Override
                    public void onSecondClick(AlertDialog dialog) {
                        dialog.dismiss();
                        List<UploadPictureResponse.DoctorUploadShareImg> doctorUploadShareImgs = new ArrayList<>();
                        UploadPictureResponse response = new UploadPictureResponse();
                        response.fistRecordNo = "";
                        String[] diagnosisImgs = new String[]{};
                        if (classicalOrder.getSickState().getDiagnosisImg()!=null){
                            diagnosisImgs = classicalOrder.getSickState().getDiagnosisImg().split(",");
                        }

                        String[] supplementImgs = new String[]{};

                        if (feedbackData2 != null && feedbackData2.supplementImg != null) {
                            supplementImgs = feedbackData2.supplementImg.split(",");
                        }
                        // There are exactly three slots, named record number + "000" + 1 to 3.
                        // Slot i takes the i-th image of each list, or "" when that list is
                        // shorter. For example, two diagnosis images and no supplement images fill
                        // slots 1 and 2 with diagnosis images and leave slot 3 empty. Images
                        // beyond the third are not carried over.
                        for (int i = 1; i < 4; i++) {
                            UploadPictureResponse.DoctorUploadShareImg doctorUploadShareImg = new UploadPictureResponse.DoctorUploadShareImg();
                            doctorUploadShareImg.recordNo = classicalOrder.getRecordNo() + "000" + i;
                            if (i - 1 < diagnosisImgs.length) {
                                doctorUploadShareImg.diagnosisImg = diagnosisImgs[i - 1];
                            } else {
                                doctorUploadShareImg.diagnosisImg = "";
                            }
                            if (i - 1 < supplementImgs.length) {
                                doctorUploadShareImg.supplementImg = supplementImgs[i - 1];
                            } else {
                                doctorUploadShareImg.supplementImg = "";
                            }
                            doctorUploadShareImgs.add(doctorUploadShareImg);
                        }

                        response.doctorUploadShareImgs = doctorUploadShareImgs;
                        Intent intent = new Intent(mContext, PictureListActivity.class);
                        intent.putExtra("urlList", response);
                        intent.putExtra("name", classicalOrder.getDoctorName() + "看诊");
                        // The complaint passed to the picture screen is this record's when one
                        // visit is shared or when positionInput is 1, and the feedback's
                        // otherwise; a null complaint is passed as "".
                        if (fromSickState) {
                            if (classicalOrder.getSickState().getBewrite()==null) {
                                intent.putExtra("bewrite", "");
                            }else {
                                intent.putExtra("bewrite", classicalOrder.getSickState().getBewrite());
                            }
                        } else {
                            if (positionInput == 1) {
                                if (classicalOrder.getSickState().getBewrite()==null) {
                                    intent.putExtra("bewrite", "");
                                }else {
                                    intent.putExtra("bewrite", classicalOrder.getSickState().getBewrite());
                                }
                            } else {
                                if (feedbackData2.bewrite == null) {
                                    intent.putExtra("bewrite", "");
                                }else {
                                    intent.putExtra("bewrite", feedbackData2.bewrite);
                                }
                            }
                        }

                        mContext.startActivity(intent);
                    }


                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                        updateShareImages("", null);
                    }
                });
    }

    /**
     * Its current label drives both its own click handler and the fallback branch of
     * doGetDataSuccess, so initView's label choices decide what a click and its reply do.
     */
    private TextView commitPrescriptionButton;

    // RecyclerView
    private RecyclerView moreTreatmentList;
    private TextView dateLabelTwo;
    /**
     * Reissue action, shown by the effect-detail reply and hidden again once the reissue reply
     * arrives.
     */
    private TextView reissueText;

    /**
     * Handles each reply by its response class. Replies no branch matches, such as the
     * BaseResponse from the confirm and guidance requests, fall to the last branch, which picks
     * its message and result code from the commit button's label.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof BaseStringResponse) {
            BaseStringResponse baseStringResponse = (BaseStringResponse) response;
            // BaseStringResponse answers several requests, told apart only by content. Data
            // containing "SD" opens an editor and finishes this screen, data containing "补发" is
            // the reissue result, and anything else is treated as the share URL.
            if (baseStringResponse.getData().contains("SD")) {
                // Records whose code is empty or not "k" reopen the medicine editor. "k" records
                // first have every prescription set to liquid with the Chinese name 汤剂 and the
                // signature flag cleared, then open the granules editor in update mode.
                if (TextUtils.isEmpty(classicalOrder.getIsClassics()) || !classicalOrder.getIsClassics().equals("k")) {
                    Intent intent = new Intent(mContext, RootpageActivity.class);
                    intent.putExtra("kind", "medicine");
                    intent.putExtra("prescription", "修改处方");
                    intent.putExtra("updatePrescriptionSec", classicalOrder);
                    if (!"".equals(changeReason) && null != changeReason) {
                        intent.putExtra("change", changeReason);
                    }
                    startActivity(intent);
                } else {
                    for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                        classicalOrder.getPrescriptions().get(i).setIs_over_sign(null);
                        classicalOrder.getPrescriptions().get(i).setHandleType(MedicinalType.liquid);
                        classicalOrder.getPrescriptions().get(i).setDecoctMedicineCN("汤剂");
                    }
                    Intent intent = new Intent(mContext, RootpageActivity.class);
                    intent.putExtra("updatePrescriptionSec", classicalOrder);
                    intent.putExtra("keliji", "看诊详情");
                    intent.putExtra("kind", "granules");
                    intent.putExtra("prescription", "修改处方");
                    intent.putExtra("particlesupdate", "update");
                    if ("wechat".equals(classicalOrder.getHandleStatus())) {
                        intent.putExtra("isShowLocal", "wechat");
                    }
                    startActivity(intent);
                }
                finish();
            } else if (baseStringResponse.getData().contains("补发")) {

                ToastUtils2.show(baseStringResponse.getData());
                reissueText.setVisibility(View.GONE);
            } else {
                shareWebpage(baseStringResponse.getData());
            }
        } else if (response instanceof GetAllPictureResponse) {
            // Any visit with a non-empty supplement or diagnosis image counts as having pictures,
            // and then the user chooses between direct sharing and processing. Without pictures
            // the share dialog receives the whole visit list. A null data list does nothing.
            GetAllPictureResponse doctorUploadShareImg = (GetAllPictureResponse) response;
            boolean containSign = false;
            if (doctorUploadShareImg.getData() != null) {
                for (UploadPictureResponse.DoctorUploadShareImg b : doctorUploadShareImg.getData()
                ) {
                    if (b.supplementImg != null && !b.supplementImg.equals("")) {
                        containSign = true;
                    }
                    if (b.diagnosisImg != null && !b.diagnosisImg.equals("")) {
                        containSign = true;
                    }
                }

                if (containSign) {
                    DialogUtils.showThreeButtonDialog(mContext, "提示", "详情中有症状图片，请选择是否直接分享？", "直接分享", "处理图片后再分享", "取消", new DialogUtils.ThreeButtonListener() {
                        @Override
                        public void onFirstClick(androidx.appcompat.app.AlertDialog c2) {
                            c2.dismiss();
                            UploadPictureResponse uploadPictureResponse = new UploadPictureResponse();
                            uploadPictureResponse.fistRecordNo = classicalOrder.getFistRecordNo();
                            // Direct sharing sends only the first record number, without an image
                            // list.
                            getDataFromServer("https://api.example:8443/api/record/updateShareImg", uploadPictureResponse, BaseStringResponse.class, true, null);
                        }

                        @Override
                        public void onSecondClick(androidx.appcompat.app.AlertDialog c2) {
                            c2.dismiss();
                            //跳转处理图片页面
                            List<UploadPictureResponse.DoctorUploadShareImg> urlList = new ArrayList<>();
                            UploadPictureResponse uploadPictureResponse = new UploadPictureResponse();
                            uploadPictureResponse.fistRecordNo = classicalOrder.getFistRecordNo();
                            for (UploadPictureResponse.DoctorUploadShareImg b : doctorUploadShareImg.getData()
                            ) {
                                String[] supplementImgArr = new String[]{};
                                if (b.supplementImg != null) {
                                    supplementImgArr = b.supplementImg.split(",");
                                }
                                String[] diagnosisImgArr = new String[]{};
                                if (b.diagnosisImg != null) {
                                    diagnosisImgArr = b.diagnosisImg.split(",");
                                }
                                // Three slots per visit, named that visit's record number + "000"
                                // + 1 to 3, each taking the matching index from both image lists
                                // or "". For example, two visits produce six slots.
                                for (int i = 1; i < 4; i++) {
                                    UploadPictureResponse.DoctorUploadShareImg dp = new UploadPictureResponse.DoctorUploadShareImg();
                                    dp.recordNo = b.recordNo + "000" + i;
                                    if (i - 1 < supplementImgArr.length) {
                                        dp.supplementImg = supplementImgArr[i - 1];
                                    } else {
                                        dp.supplementImg = "";
                                    }
                                    if (i - 1 < diagnosisImgArr.length) {
                                        dp.diagnosisImg = diagnosisImgArr[i - 1];
                                    } else {
                                        dp.diagnosisImg = "";
                                    }
                                    urlList.add(dp);
                                }

                            }
                            uploadPictureResponse.doctorUploadShareImgs = urlList;
                            Intent alertPicture = new Intent(mContext, PictureListActivity.class);
                            alertPicture.putExtra("urlList", uploadPictureResponse);
                            alertPicture.putExtra("name", classicalOrder.getDoctorName() + "看诊");
                            if (fromSickState) {
                                if (classicalOrder.getSickState().getBewrite() == null) {
                                    alertPicture.putExtra("bewrite", "");
                                } else {
                                    alertPicture.putExtra("bewrite", classicalOrder.getSickState().getBewrite());
                                }
                            } else {
                                if (positionInput == 1) {
                                    if (classicalOrder.getSickState().getBewrite() == null) {
                                        alertPicture.putExtra("bewrite", "");
                                    } else {
                                        alertPicture.putExtra("bewrite", classicalOrder.getSickState().getBewrite());
                                    }
                                } else {
                                    if (feedbackData2.bewrite == null) {
                                        alertPicture.putExtra("bewrite", "");
                                    } else {
                                        alertPicture.putExtra("bewrite", feedbackData2.bewrite);
                                    }
                                }
                            }
                            mContext.startActivity(alertPicture);
                        }

                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog c2) {
                            c2.dismiss();
                        }
                    });

                } else {
                    updateShareImages(classicalOrder.getFistRecordNo(), doctorUploadShareImg.getData());
                }
            }
        } else if (response instanceof ObtainTreatmentFeedbackResponse) {
            // Effect-detail reply, kept in feedbackData2 for sharing. With isNew set, it relabels
            // the complaint titles, fills this visit's fields from the feedback for isNew "n",
            // shows treatment feedback and the reissue action when the return-visit flag is "y",
            // and lists the other visits when there are several. With isNew null it only hides the
            // feedback block.
            feedbackData2 = ((ObtainTreatmentFeedbackResponse) response).getData();
            if (feedbackData2 != null) {
                if (classicalOrder.getIsNew() != null) {
                    // Codes "s" and "z" keep their original complaint titles.
                    if (!classicalOrder.getIsClassics().equals("s") && !classicalOrder.getIsClassics().equals("z")) {
                        chiefComplaint11Text.setText("主诉辨证");
                        ageLabel.setText("主诉及辨证");
                    }

                    // isNew "n": the feedback's complaint, diagnosis, examination, allergy, past
                    // illness and diagnosis pictures replace this visit's values on screen. The
                    // pictures also go into diagnosisImages2, which sharing then counts.
                    if (classicalOrder.getIsNew().equals("n")) {
                        feedbackLayout.setVisibility(View.GONE);
                        chiefComplaintText.setText(feedbackData2.bewrite);
                        diagnosisText.setText(feedbackData2.diagnosis);
                        dateLabelTwo.setText(feedbackData2.examination);
                        allergicText.setText(feedbackData2.allergic);
                        isNewPastSickText.setText(feedbackData2.pastSick);
                        if (feedbackData2.diagnosisImg != null && !feedbackData2.diagnosisImg.equals("")) {

                            diagnosisImages2 = new ArrayList<>();
                            try {
                                diagnosisImages2.addAll(Arrays.asList(feedbackData2.diagnosisImg.split(",")));
                            } catch (Exception e) {
                                diagnosisImages2.add(feedbackData2.diagnosisImg);
                            }
                            ImagePreviewAdapter imagePreviewAdapter = new ImagePreviewAdapter(this, diagnosisImages2);
                            diagnosisRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                            diagnosisRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                            diagnosisRecycler.setAdapter(imagePreviewAdapter);
                            imagePreviewAdapter.notifyDataSetChanged();
                        } else {

                            diagnosisRecycler.setVisibility(View.GONE);
                        }


                    }
                    // When a return visit was recorded, the remission level, supplement text and
                    // pictures are shown, and feedbackData becomes this reply, so the feedback
                    // editor opens with it.
                    if ("y".equals(feedbackData2.returnVisitFlag)) {

                        prescriptionLayout.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.GONE);
                        remissionText.setText(feedbackData2.remissionCN);
                        doseText.setText(feedbackData2.supplement);
                        if (feedbackData2.supplementImg != null && !feedbackData2.supplementImg.equals("")) {

                            remissionImages = new ArrayList<>();
                            try {
                                remissionImages.addAll(Arrays.asList(feedbackData2.supplementImg.split(",")));
                            } catch (Exception e) {
                                remissionImages.add(feedbackData2.supplementImg);
                            }
                            ImagePreviewAdapter imagePreviewAdapter = new ImagePreviewAdapter(this, remissionImages);
                            pulseRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                            pulseRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                            pulseRecycler.setAdapter(imagePreviewAdapter);
                            imagePreviewAdapter.notifyDataSetChanged();
                        } else {

                            pulseRecycler.setVisibility(View.GONE);
                        }
                        if (feedbackData2.returnVisitFlag.equals("y")) {
                            phoneLabel.setVisibility(View.VISIBLE);
                            remissionText.setVisibility(View.VISIBLE);
                            feedbackData = feedbackData2;
                        } else {
                            remissionText.setVisibility(View.GONE);
                            phoneLabel.setVisibility(View.GONE);
                        }
                        // Reissue is offered only when the record's return-visit count is 0 and
                        // its subscribe value is 1.
                        if (classicalOrder.getReturnVisit() == 0 && classicalOrder.getSubscribe() == 1) {
                            reissueText.setVisibility(View.VISIBLE);

                            reissueText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //补发
                                    HttpParams httpParams = new HttpParams();
                                    httpParams.put("token", AppConstants.authToken);
                                    // The request identifies the order by prescriptionNo when
                                    // orderRow is set, otherwise by recordNo. The reply is
                                    // handled by the "补发" branch above.
                                    if (orderRow != null) {
                                        httpParams.put("prescriptionNo", orderRow.getPrescriptionNo());
                                    } else {
                                        if (classicalOrder != null) {
                                            httpParams.put("recordNo", classicalOrder.getRecordNo());
                                        }
                                    }
                                    getDataFromServer("https://api.example:8443/api/returnVisit/supplement", httpParams, BaseStringResponse.class, true, null);

                                }
                            });
                        } else {
                            reissueText.setVisibility(View.GONE);
                        }

                    }
                    // Unpaid records hide the treatment feedback block even when the return-visit
                    // flag showed it just above.
                    if ("nopay".equals(classicalOrder.getPayStatus())) {
                        prescriptionLayout.setVisibility(View.GONE);
                    }

                    // "f" records: paid ones hide the bottom bar. Unpaid ones hide the
                    // further-consultation button and show the commit button labelled 修改.
                    if (classicalOrder.getIsClassics().equals("f")) {
                        if (classicalOrder.getPayStatusCN() != null && classicalOrder.getPayStatusCN().equals("支付完成")) {
                            doctorLayout.setVisibility(View.GONE);
                        } else {
                            amountText.setVisibility(View.GONE);
                            commitPrescriptionButton.setText("修改");
                            commitPrescriptionButton.setVisibility(View.VISIBLE);

                        }
                    }
                    if (feedbackData2.returnVisitList != null) {
                        // The list leaves out this record itself. The section is shown only for
                        // positionInput 0, so a visit opened from this list does not show it
                        // again, although its list is still built.
                        if (feedbackData2.returnVisitList.size() > 1) {
                            List<ObtainTreatmentFeedbackResponse.DataBean.ReturnVisitListBean> returnVisitListBeans = new ArrayList<>();
                            if (positionInput == 0) {
                                moreTreatmentLayout.setVisibility(View.VISIBLE);
                            }

                            for (int i = 0; i <= feedbackData2.returnVisitList.size() - 1; i++) {
                                if (!feedbackData2.returnVisitList.get(i).recordNo.equals(classicalOrder.getRecordNo())) {
                                    returnVisitListBeans.add(feedbackData2.returnVisitList.get(i));
                                }
                            }
                            ReturnVisitAdapter returnVisitAdapter = new ReturnVisitAdapter(returnVisitListBeans);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
                            moreTreatmentList.setLayoutManager(gridLayoutManager);
                            moreTreatmentList.setAdapter(returnVisitAdapter);
                            // Tapping a visit loads its detail and stores its 1-based position,
                            // which the ClassicalOrderResponse branch passes to the new screen.
                            returnVisitAdapter.setOnItemClickListener2(new ReturnVisitAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(String s, int position) {
                                    HttpParams httpParams = new HttpParams();
                                    httpParams.put("token", AppConstants.authToken);
                                    httpParams.put("recordNo", s);
                                    positionInput = position + 1;
                                    getDataFromServer("https://api.example:8443/api/userPrescription/detail", httpParams, ClassicalOrderResponse.class, true, null);
                                }
                            });
                        }
                    }

                } else {

                    feedbackLayout.setVisibility(View.GONE);
                }
            }
        } else if (response instanceof UserInqueryTodayResponse) {
            UserInqueryTodayResponse.DataBean data = ((UserInqueryTodayResponse) response).getData();
            // orderRow takes priority over classicalOrder. Whichever is used gets "inquiry" with
            // the inquiry price and number when today's data exists, and "saoyisao" when it is
            // null.
            if (orderRow != null) {
                if (data != null) {
                    orderRow.setOrderType("inquiry");
                    orderRow.setInquiryPrice(data.getInquiryPrice());
                    orderRow.setInquiryNo(data.getInquiryNo());

                } else {
                    orderRow.setOrderType("saoyisao");
                }

                Intent intent = new Intent(mContext, OpenPrescriptionSecActivity.class);
                intent.putExtra("updatePrescription", orderRow);

                if (!"".equals(changeReason) && null != changeReason) {
                    intent.putExtra("change", changeReason);
                }
                startActivity(intent);
                finish();
            } else {
                if (classicalOrder != null) {
                    // Every prescription is marked as order-paid before the record goes to the
                    // editor.
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : classicalOrder.getPrescriptions()
                    ) {
                        prescriptionsBean.setIsOrderPay(true);
                    }
                    if (data != null) {
                        classicalOrder.setChannelType("inquiry");
                        classicalOrder.setInquiryPrice(data.getInquiryPrice());
                        classicalOrder.setInquiryNo(data.getInquiryNo());

                    } else {
                        classicalOrder.setChannelType("saoyisao");
                    }
                    Intent intent = new Intent(mContext, OpenPrescriptionSecActivity.class);
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : classicalOrder.getPrescriptions()
                    ) {
                        prescriptionsBean.setIsOrderPay(true);
                    }
                    intent.putExtra("updatePrescriptionSec", classicalOrder);

                    if (!"".equals(changeReason) && null != changeReason) {
                        intent.putExtra("change", changeReason);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        } else if (response instanceof VoucherInfoResponse) {
            VoucherInfoResponse voucherInfoResponse = (VoucherInfoResponse) response;
            voucherInfoResponse.getData();

        } else if (response instanceof DeleteResponse) {
            // Deletion succeeded: result code 200 is returned to the caller before the screen
            // closes.
            ToastUtils2.show("删除成功");
            Intent intent = new Intent();
            setResult(200, intent);
            finish();
        } else if (response instanceof ClassicalOrderResponse) {
            // Detail of another visit: a new instance of this screen opens with that record and
            // its position, and this one stays open. Visits not fully paid open with "change", so
            // they get the edit-mode buttons.
            ClassicalOrderResponse.DataBean data1 = ((ClassicalOrderResponse) response).getData();
            if (data1 != null) {
                Intent intent = new Intent(mContext, OnlineAppointPreviewActivity.class);
                intent.putExtra("dataBean", data1);
                intent.putExtra("positionInput", positionInput);
                if (!"completepay".equals(data1.getPayStatus())) {
                    intent.putExtra("change", "change");
                }
                startActivity(intent);
            }
        } else if (response instanceof ZcyDetailBean) {
            // Goods-detail reply: one supplier entry is built for every prescription medicine
            // whose id appears in the detail. The quantity (truncated to int), usage and sale
            // price come from the prescription, and the rest from the goods data. Medicines absent
            // from the detail are left out.
            ArrayList<SupplierResponse.DataBean> dataBeans = new ArrayList<>();
            ZcyDetailBean zcyDetailBean = (ZcyDetailBean) response;
            if (zcyDetailBean.getData() != null && zcyDetailBean.getData().size() != 0) {
                if (classicalOrder.getPrescriptions() != null) {
                    for (int j = 0; j < classicalOrder.getPrescriptions().size(); j++) {
                        for (int k = 0; k < classicalOrder.getPrescriptions().get(j).getList().size(); k++) {
                            for (int i = 0; i < zcyDetailBean.getData().size(); i++) {
                                if (classicalOrder.getPrescriptions().get(j).getList().get(k).getId() == zcyDetailBean.getData().get(i).getId()) {
                                    SupplierResponse.DataBean dataBean = new SupplierResponse.DataBean();
                                    dataBean.setId(zcyDetailBean.getData().get(i).getId());
                                    dataBean.setShoppingNum((int) classicalOrder.getPrescriptions().get(j).getList().get(k).getMedicineNum());
                                    dataBean.setCompany(zcyDetailBean.getData().get(i).getCompany());
                                    dataBean.setDiet(zcyDetailBean.getData().get(i).getDiet());
                                    dataBean.setEffect(zcyDetailBean.getData().get(i).getEffect());
                                    dataBean.setExpressFee(zcyDetailBean.getData().get(i).getExpressFee());
                                    dataBean.setPercent(zcyDetailBean.getData().get(i).getPercent());
                                    dataBean.setExpressRange(zcyDetailBean.getData().get(i).getExpressRange());
                                    dataBean.setExpressThroat(zcyDetailBean.getData().get(i).getExpressThroat());
                                    dataBean.setKind(zcyDetailBean.getData().get(i).getKind());
                                    dataBean.setImage(zcyDetailBean.getData().get(i).getImage());
                                    dataBean.setUsage(classicalOrder.getPrescriptions().get(j).getList().get(k).getUsage());
                                    dataBean.setUnit(zcyDetailBean.getData().get(i).getUnit());
                                    dataBean.setSalePrice(classicalOrder.getPrescriptions().get(j).getList().get(k).getPrice());
                                    dataBean.setServiceZone(zcyDetailBean.getData().get(i).getServiceZone());
                                    dataBean.setSpecification(zcyDetailBean.getData().get(i).getSpecification());
                                    dataBean.setPartnerName(zcyDetailBean.getData().get(i).getPartnerName());
                                    dataBean.setName(zcyDetailBean.getData().get(i).getName());
                                    dataBean.setStock(zcyDetailBean.getData().get(i).getStock());
                                    dataBean.setFeeMode(zcyDetailBean.getData().get(i).getFeeMode());
                                    dataBean.setSelfFee(zcyDetailBean.getData().get(i).getSelfFee());
                                    dataBeans.add(dataBean);
                                }

                            }
                        }
                    }
                }
                // consultType picks the "zcy" mode and "anotherSide"; with no matching value
                // neither extra is set.
                Intent intent = new Intent(this, ProprietaryActivity.class);
                if (consultType.equals("复制开方")) {
                    intent.putExtra("zcy", "复制开方");
                    intent.putExtra("anotherSide", "yes");
                } else if (consultType.equals("修改处方")) {
                    intent.putExtra("zcy", "修改处方");
                    intent.putExtra("anotherSide", "yes");
                } else if (consultType.equals("复诊带处方")) {
                    intent.putExtra("zcy", "复诊带处方");
                    intent.putExtra("anotherSide", "yes");
                }
                if ("wechat".equals(classicalOrder.getHandleStatus())) {
                    intent.putExtra("isShowLocal", "wechat");
                }
                // The editor opens only when the record's area number equals the signed-in
                // doctor's current work number; otherwise only the mismatch toast appears and this
                // screen stays open.
                if (classicalOrder.getAreaNo().equals(MainActivity.doctorInfo.getCurrenWorkNo())) {
                    intent.putExtra("updatePrescriptionSec", classicalOrder);
                    intent.putExtra("dataList", dataBeans);

                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils2.show("机构不一致，无法复制或复诊开方");
                }
            }
        } else if (response instanceof ADDBaseResponse) {
            ToastUtils2.show("保存成功");
        } else {
            // Fallback for the remaining replies. RESULT_OK is set first. "取消老师指导" only shows the
            // message. "无需修改" shows the message and replaces the result with 200. Any other label
            // counts as a prescription submission: it opens the order list and broadcasts
            // ACTION_MAIN. The screen then finishes in every case.
            setResult(RESULT_OK);
            if ("取消老师指导".equals(commitPrescriptionButton.getText())) {
                ToastUtils2.show(response.getMsg());
            } else if ("无需修改".equals(commitPrescriptionButton.getText())) {
                ToastUtils2.show(response.getMsg());
                Intent intent = new Intent();
                setResult(200, intent);
            } else {
                ToastUtils2.show("处方提交成功");
                startActivity(new Intent(mContext, OrderListActivity.class));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                sendBroadcast(intent);
            }
            finish();
        }
    }

    // 布局引用
    private LinearLayout treatmentEffectLayout;
    /**
     * Teacher row, shown only when the record names a teacher.
     */
    private LinearLayout teacherLayout;
    private LinearLayout teacherIdeaLayout;
    private LinearLayout isNewLayout;
    private LinearLayout urgentPriceLayout;
    private LinearLayout discountLayout;
    private LinearLayout notShowMedicineLayout;
    private LinearLayout otherLayout;
    private LinearLayout treatmentProcessLayout;
    private LinearLayout bottomButtonLayout;
    private LinearLayout sixDiseasesLayout;
    private LinearLayout sizhengLayout;
    private RelativeLayout adviceAudioLayout, voucherLayout, pharmacyLayout, serviceMoneyOneLayout, tongueLayout;
    private TextView heightText;
    private TextView weightText;
    private TextView isNewZhusu;
    private TextView isNewDiagnosis;
    private TextView isNewAllergicPastSickText;
    private TextView isNewAllergic;
    private TextView deletePrescriptionButton;
    private TextView voucherMoneyShowText;
    private TextView complaintText;
    private TextView inquiryFeeText;
    private TextView prescriptionTotalText;
    private TextView tongueCountText;
    private TextView sexText;
    private TextView examinationText;
    private TextView yangmingText;
    private TextView treatmentEffectExplainText;
    private TextView useMedicineDiscount;
    private TextView notShowMedicineText;
    private TextView diagnosisTitleText;
    private TextView treatmentEffectTypeText;
    private TextView pictureText;
    private TextView userComplaintText;
    private TextView toolbarRightText;
    private TextView isNewExamination;
    private TextView totalText;
    private TextView voucherMoneyText;
    private TextView treatmentEffectText;
    private TextView serviceMoneyOneText;
    private TextView ageTypeText;
    private TextView prescriptionMoneyText;
    private TextView serviceNameText;
    private TextView teacherNameText;
    private TextView teacherIdeaText;
    private TextView voiceLengthText;
    private TextView treatmentFollowUpText;
    private TextView furtherConsultationButton;
    private TextView sixDiseasesText;
    private TextView commitConfirmButton;
    private TextView urgentPriceText;
    private TextView pharmacyNameText;
    private TextView decoctMethodText;
    // 图片视图
    private ImageView treatmentEffectImage;
    private ImageView pharmacyImage;
    private ImageView moneyDetailIcon;
    private ImageView tongueImage;
    private ImageView voiceBackground;
    private View voiceAnimation;
    private EditText remarkEdit;
    private IndicatorSeekBar seekBar;
    private RecyclerView inquiryPictureRecycler;
    private RecyclerView isNewPictureRecycler;
    /**
     * Eye and tongue image URLs, set in initView only when the record has them and opened
     * full-screen by the image clicks.
     */
    private String eyeImageUrl;
    private String tongueImageUrl;
    private String detailRequestAction;
    // 复制开方时各项内容是否保留（"y"/"n"）
    private String copyPatientInfo, copyPrescription, copyDiagnosis, copyTreatment, copyDoctorRemark;
    /**
     * Voice bubble width bounds: 28% and 12% of the screen width, computed only when advice is
     * available as voice.
     */
    private int voiceMaxWidth;
    private int voiceMinWidth;
    /**
     * Urgent plus delivery price in cents from the trade order; it stays 0 when the record has no
     * trade order.
     */
    private int extraFee;
    /**
     * Voucher money in cents, left at 0 when the record has no voucher.
     */
    private int voucherMoney;
    /**
     * Treatment fee in cents from the record, set in initView for every record code.
     */
    private int treatmentFee;
    /**
     * Service fee in cents, set in initView only for codes other than k, g and n, so for those
     * three it stays 0 in the totals.
     */
    private int serviceFee;

    /**
     * Shows the error message as a toast after the base class has handled the error.
     */
    @Override
    protected void doGetErrorData(String errorMsg) {
        super.doGetErrorData(errorMsg);
        ToastUtils2.showToast(errorMsg);
    }

    /**
     * Reads the extras and binds the views. When a record was passed, it fills every section,
     * computes the totals, picks the bottom buttons and wires the commit button. For finished
     * states it requests the effect detail, and it applies the voucher when there is one. The
     * delete button is wired even without a record, but not when the teacher branch returns early.
     */
    @Override
    protected void initView() {
        // 1. 获取传递的数据
        Intent intent = getIntent();
        orderRow = (OrderListResponse.DataBean.RowsBean) intent.getSerializableExtra("orderBean");
        // Either extra may be missing. Without "dataBean", only the views are bound and the delete
        // button is wired.
        classicalOrder = (ClassicalOrderResponse.DataBean) intent.getSerializableExtra("dataBean");
        changeReason = intent.getStringExtra("change");
        entryTag = intent.getStringExtra("tag");
        positionInput = intent.getIntExtra("positionInput", 0);

        feedbackData = new ObtainTreatmentFeedbackResponse.DataBean();
        // The catalogue is stored as JSON under "medicine". An empty preference leaves
        // allMedicineList null, and confirmation is then refused.
        String localMedicines = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
        if (!TextUtils.isEmpty(localMedicines)) {
            allMedicineList = JsonUtils.fromJsonList(localMedicines, GetAllMedicineResponse.DataBean.class);
        }

        // 2. 绑定布局文件中的View
        treatmentFollowUpText = findViewById(R.id.tv_this_treatment_suifang);
        NestedScrollView svOrderDetail = findViewById(R.id.nested_scroll_view);
        notShowMedicineLayout = findViewById(R.id.ll_not_show_medicine);
        tongueLayout = findViewById(R.id.rl_tongue_layout);
        tongueImage = findViewById(R.id.iv_tongue_img);
        tongueCountText = findViewById(R.id.tv_tongue_count);
        ideaLayout = findViewById(R.id.ll_layout_idea);
        remarkEdit = findViewById(R.id.tv_root_idea);
        decoctMethodText = (TextView) findViewById(R.id.tv_sqlit);
        otherInfoLayout = findViewById(R.id.ll_layou_other);
        voiceAnimation = findViewById(R.id.voice_left_anim);
        voiceLengthText = findViewById(R.id.tv_voice_left_length);
        voiceBackground = findViewById(R.id.iv_voice_left_bg);
        adviceAudioLayout = findViewById(R.id.patients_audio);
        teacherIdeaLayout = findViewById(R.id.ll_layout_teacher_idea);
        teacherIdeaText = findViewById(R.id.tv_teacher_idea);
        teacherLayout = findViewById(R.id.ll_layout_teacher_vertical);
        teacherNameText = findViewById(R.id.tv_teacher_name);
        moneyDetailIcon = findViewById(R.id.iv_money_detail);
        serviceMoneyOneText = findViewById(R.id.tv_service_money_one);
        serviceMoneyOneLayout = findViewById(R.id.rl_service_money_one);
        pharmacyMsgText = findViewById(R.id.tv_pharmacy_msg);
        voucherLayout = findViewById(R.id.rl_voucher);
        isNewAllergicPastSickText = findViewById(R.id.isNew_allergic_pastSick);

        toolbarRightText = findViewById(R.id.tv_toolbar_right);
        toolbarRightText.setTextColor(getResources().getColor(R.color.black3));
        eyesText = findViewById(R.id.tv_eys);
        diagnosisLayout = findViewById(R.id.ll_layout);
        diagnosisImage = findViewById(R.id.iv_diagnosis_img);
        seekBar = findViewById(R.id.custom_section_color);
        degreeText = findViewById(R.id.tv_degree);
        eyesCountText = findViewById(R.id.tv_eys_count);
        fuheLayout = findViewById(R.id.ll_fuhe);
        distributePriceText = findViewById(R.id.tv_distribute_price);
        inquiryPictureRecycler = findViewById(R.id.rcy_pic_wen);
        phoneLayout = findViewById(R.id.ll_et_phone);
        phoneText = findViewById(R.id.et_phone);
        nameText = findViewById(R.id.et_name);
        sexText = findViewById(R.id.et_sex);
        ageText = findViewById(R.id.et_age);
        complaintText = findViewById(R.id.et_zhusu);
        diagnosisText = findViewById(R.id.et_diagnosis);
        allergicText = findViewById(R.id.et_allergic_history);
        isNewPictureRecycler = findViewById(R.id.rcy_pic_is_new);
        ageTypeText = findViewById(R.id.tv_age_type);
        voucherMoneyText = findViewById(R.id.tv_voucher_money);
        bottomButtonLayout = findViewById(R.id.ll_jin);
        prescriptionTotalText = findViewById(R.id.tv_prescription_total);
        totalText = findViewById(R.id.tv_total);
        urgentPriceLayout = findViewById(R.id.ll_urgentPrice);
        treatmentProcessLayout = findViewById(R.id.treatment_process);
        inquiryFeeText = findViewById(R.id.tv_prescription_diagnose_money);
        decoctMoneyText = findViewById(R.id.tv_decotc_money);
        followUpText = findViewById(R.id.et_follow_up_list);
        followUpLayout = findViewById(R.id.ll_follow_up_list);
        LinearLayout scrollChildLayout = findViewById(R.id.user_ll);
        urgentPriceText = findViewById(R.id.tv_vouche_urgentPrice);
        exteriorInteriorLayout = findViewById(R.id.ll_exterior_and_interior);
        exteriorInteriorText = findViewById(R.id.tv_exterior_and_interior);
        sixDiseasesText = findViewById(R.id.tv_six_diseases);
        sixDiseasesLayout = findViewById(R.id.ll_six_diseases);
        discountLayout = findViewById(R.id.ll_discount);
        serviceNameText = findViewById(R.id.tv_sevice_name);
        epitopeText = findViewById(R.id.tv_epitope_input);
        lunarText = findViewById(R.id.tv_lunar_input);
        yangmingText = findViewById(R.id.tv_Yangming_input);
        treatmentEffectExplainText = findViewById(R.id.et_treatment_effect_explain);
        voucherMoneyShowText = findViewById(R.id.tv_voucher_money_show);
        compoundPathogenesisText = findViewById(R.id.compound_pathogenesis);
        fourCardsText = findViewById(R.id.four_cards);
        chiefComplaintText = findViewById(R.id.ondition_record);
        sizhengLayout = findViewById(R.id.ll_sizheng);
        heightText = findViewById(R.id.height);
        weightText = findViewById(R.id.weight);
        pastSickText = findViewById(R.id.et_pastSick);
        examinationText = findViewById(R.id.et_examination);
        userComplaintText = findViewById(R.id.tv_user_zhusu1);
        chiefComplaint11Text = findViewById(R.id.tv_zhusu11);
        chiefComplaintTitleText = findViewById(R.id.tv_zhusu_title);
        diagnosisTitleText = findViewById(R.id.tv_diagnosis_title);
        diagnosisMoneyTitleText = findViewById(R.id.tv_diagnosis_money_title);
        diagnosisTypeText = findViewById(R.id.tv_diagnosis_type);
        deletePrescriptionButton = findViewById(R.id.tv_delete_prescription);
        commitPrescriptionButton = findViewById(R.id.tv_commit_prescription);
        useMedicineDiscount = findViewById(R.id.et_use_medicine_discount);
        pharmacyLayout = findViewById(R.id.ll_pharmacy_msg);
        diagnosisMoneyText = findViewById(R.id.et_diagnosis_money);
        serviceMoneyText = findViewById(R.id.tv_sevice_money);
        pictureRecycler = findViewById(R.id.rcy_pic);
        notShowMedicineText = findViewById(R.id.cb_not_show_medicine);
        otherLayout = findViewById(R.id.ll_other);
        prescriptionMoneyText = findViewById(R.id.tv_prescription_money);
        prescriptionMoneyDiscountText = findViewById(R.id.tv_prescription_money_discount);
        LinearLayout couponsLayout = findViewById(R.id.ll_coupons);
        commitConfirmButton = findViewById(R.id.tv_commit_confirm);

        commitConfirmButton.setOnClickListener(this);
        treatmentEffectText = findViewById(R.id.tv_this_treatment_effect);
        treatmentEffectText.setOnClickListener(this);
        treatmentEffectLayout = findViewById(R.id.ll_this_treatment_effect);
        treatmentEffectTypeText = findViewById(R.id.tv_treatment_effect_type);
        treatmentEffectImage = findViewById(R.id.iv_treatment_effect);
        processText = findViewById(R.id.tv_process);
        processText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the record's decoction progress: its record number goes under "orderNo", as the orders list sends it
                Intent intent = new Intent(mContext, DecoctingProgressActivity.class);
                intent.putExtra("orderNo", classicalOrder.getRecordNo());
                startActivity(intent);
            }
        });
        isNewLayout = findViewById(R.id.isNew);
        isNewZhusu = findViewById(R.id.isNew_zhusu);
        isNewDiagnosis = findViewById(R.id.isNew_diagnosis);
        isNewExamination = findViewById(R.id.isNew_et_examination);
        isNewAllergic = findViewById(R.id.isNew_allergic_history);
        moreTreatmentLayout = findViewById(R.id.ll_this_more_treatment);
        moreTreatmentList = findViewById(R.id.rv_more_treatment);
        furtherConsultationButton = findViewById(R.id.tv_further_consultation);
        furtherConsultationButton.setOnClickListener(this);
        pictureText = findViewById(R.id.tv_picture);
        LinearLayout medicineInfoLayout = findViewById(R.id.ll_fuyang_money);
        medicineRecycler = findViewById(R.id.present_recycler);
        pharmacyNameText = findViewById(R.id.tv_pharmacy_name);
        pharmacyImage = findViewById(R.id.tv_pharmacy_img);
        diagnosisImage.setOnClickListener(this);
        moneyDetailIcon.setOnClickListener(this);
        voiceBackground.setOnClickListener(this);
        tongueImage.setOnClickListener(this);
        // Views that the price, feedback and click code reach under their own names.
        originalPriceText = findViewById(R.id.tv_prescription_total);
        dateLabel = findViewById(R.id.tv_voucher_money);
        ageText2 = findViewById(R.id.tv_voucher_money_show);
        hintText = findViewById(R.id.tv_total);
        ageLabel = findViewById(R.id.tv_user_zhusu1);
        feedbackLayout = findViewById(R.id.isNew);
        dateLabelTwo = findViewById(R.id.et_examination);
        isNewPastSickText = findViewById(R.id.et_pastSick);
        diagnosisRecycler = findViewById(R.id.rcy_pic_is_new);
        prescriptionLayout = findViewById(R.id.ll_this_treatment_effect);
        arrowImage = findViewById(R.id.iv_treatment_effect);
        remissionText = findViewById(R.id.tv_treatment_effect_type);
        doseText = findViewById(R.id.et_treatment_effect_explain);
        pulseRecycler = findViewById(R.id.rcy_pic_wen);
        phoneLabel = findViewById(R.id.tv_this_treatment_suifang);
        reissueText = findViewById(R.id.tv_reissue);
        doctorLayout = findViewById(R.id.ll_jin);
        amountText = findViewById(R.id.tv_further_consultation);
        divider = findViewById(R.id.voice_left_anim);

        if (classicalOrder != null) {
            otherLayout.setVisibility(View.VISIBLE);
            // The first prescription starts expanded. Without prescriptions no adapter is attached
            // and medicineAdapter stays null.
            if (classicalOrder.getPrescriptions() != null && classicalOrder.getPrescriptions().size() > 0) {
                classicalOrder.getPrescriptions().get(0).setShowUp(true);
                if (classicalOrder.getIsClassics() != null && classicalOrder.getIsClassics().equals("k")) {
                    pharmacyMsgText.setText("药房信息");
                } else if (classicalOrder.getIsClassics() != null && classicalOrder.getIsClassics().equals("t")) {
                    pharmacyMsgText.setText("药房信息");
                }
                medicineAdapter = new OnlinePrescriptionAdapter(classicalOrder.getPrescriptions(), classicalOrder.getIsClassics(), OnlineAppointPreviewActivity.this, new OnlinePrescriptionAdapter.PrescriptionActionListener() {
                    @Override
                    public void onSaveTemplate(int position) {
                        DialogUtils.showEditAlertDialog(mContext, "请输入模板名称", "确定", "取消", new DialogUtils.EditListener() {
                            @Override
                            public void onCancel(final AlertDialog materialDialog) {
                                OnlineAppointPreviewActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                materialDialog.dismiss();
                            }

                            @Override
                            public void onEditConfirm(final AlertDialog materialDialog, String userInput) {
                                if (userInput.trim().length() == 0) {
                                    ToastUtils2.showToast("请输入处方名称");
                                } else {
                                    SpecialDiseaseDetailResponse.DataBean template = new SpecialDiseaseDetailResponse.DataBean();
                                    List<Object> normalMedicines = new ArrayList<>();
                                    normalMedicines.addAll(classicalOrder.getPrescriptions().get(position).getList());
                                    if (normalMedicines.size() > 0) {
                                        template.name = userInput;
                                        template.content = JsonUtils.toJson(normalMedicines);
                                        getDataFromServer("https://app.clinic.example:8443/api/template/add", template, ADDBaseResponse.class, true, null);
                                    }
                                }
                                OnlineAppointPreviewActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                materialDialog.dismiss();
                            }
                        });

                    }

                    @Override
                    public void onSeparate(final String prescriptionNo, final int position) {
                        // Fetches the split prescription numbers directly through OkGo without
                        // caching instead of through getDataFromServer. The numbers are stored on
                        // that prescription before the adapter refreshes and the list scrolls to
                        // its end.
                        com.lzy.okgo.request.BaseRequest request = com.lzy.okgo.OkGo.get("https://app.clinic.example:8443/api/userPrescription/separateNo");
                        request.params("prescriptionNo", prescriptionNo);
                        com.lzy.okgo.request.BaseRequest cacheRequest = (com.lzy.okgo.request.GetRequest) request;
                        cacheRequest.cacheMode(CacheMode.NO_CACHE);
                        cacheRequest.execute(new com.lzy.okgo.callback.StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                SeparateNoResponse entity = JsonUtils.fromJson(s, SeparateNoResponse.class);
                                List<String> prescriptionNoList = entity.getData();
                                classicalOrder.getPrescriptions().get(position).setPrescriptionNoList(prescriptionNoList);
                                medicineAdapter.notifyDataSetChanged();
                                medicineRecycler.scrollToPosition(medicineAdapter.getItemCount() - 1);
                            }
                        });
                    }
                });
                medicineRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                medicineAdapter.setHasStableIds(true);
                medicineRecycler.setAdapter(medicineAdapter);
                medicineRecycler.setNestedScrollingEnabled(false);
            }

            if (classicalOrder.getHeight() != null && !"".equals(classicalOrder.getHeight())) {
                heightText.setText(classicalOrder.getHeight() + "cm");
            }
            if (classicalOrder.getWeight() != null && !"".equals(classicalOrder.getWeight())) {
                weightText.setText(classicalOrder.getWeight() + "kg");
            }
            try {
                if (!classicalOrder.getSickState().getPastSick().isEmpty()) {
                    pastSickText.setText(classicalOrder.getSickState().getPastSick());
                }
            } catch (Exception e) {
            }
            try {
                if (!classicalOrder.getSickState().getExamination().isEmpty()) {
                    examinationText.setText(classicalOrder.getSickState().getExamination());
                }
            } catch (Exception e) {
            }

            // Age is stored in months. Up to 24 it is shown in months; above that, in years
            // rounded up. For example, 30 months shows 3 岁, 36 months also shows 3, and 0 hides
            // the unit.
            if (classicalOrder.getAgeMonth() > 0) {
                ageTypeText.setVisibility(View.VISIBLE);
                if (classicalOrder.getAgeMonth() <= 24) {
                    ageTypeText.setText("月");
                    ageText.setText("" + classicalOrder.getAgeMonth());
                } else {
                    ageTypeText.setText("岁");
                    if ((classicalOrder.getAgeMonth() % 12) == 0) {
                        ageText.setText("" + classicalOrder.getAgeMonth() / 12);
                    } else {
                        ageText.setText("" + ((classicalOrder.getAgeMonth() / 12) + 1));
                    }
                }
            } else {
                ageTypeText.setVisibility(View.GONE);
            }

            // A missing mobile number hides the phone row, but its text is still set from the
            // record.
            if (classicalOrder.getMobileNo() == null || "".equals(classicalOrder.getMobileNo())) {
                phoneLayout.setVisibility(View.GONE);
            }
            phoneText.setText(classicalOrder.getMobileNo());
            if (classicalOrder.getMemberSex() != null) {
                if (Sex.MALE == classicalOrder.getMemberSex()) {
                    sexText.setText("男");
                } else {
                    sexText.setText("女");
                }
            }
            // Decoction text: soak flag "y" means normal decoction (正常煎煮) and any other value the
            // classic method (经方煮法). Split flag "y" appends the split note. Then the dosage
            // combination whose first character equals splitNum is appended.
            if (!TextUtils.isEmpty(classicalOrder.getSoakFlag())) {
                String soak = "煎煮方式：   ";
                if ("y".equals(classicalOrder.getSoakFlag())) {
                    soak += "正常煎煮";
                    decoctMethodText.setText(soak);
                } else {
                    soak += "经方煮法";
                    decoctMethodText.setText(soak);
                }

                if (!TextUtils.isEmpty(classicalOrder.getSplitFlag())) {
                    if ("y".equals(classicalOrder.getSplitFlag())) {
                        soak += " ,分拆煎煮";
                    }
                    decoctMethodText.setText(soak);
                }

                // Counts the liquid prescriptions and asks for their dosage combinations. A
                // splitNum of 0 appends nothing; otherwise each combination's first character is
                // parsed as a digit and compared with splitNum.
                if (classicalOrder.getPrescriptions().size() > 0) {
                    int tangshu = 0;
                    for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                        if (MedicinalType.liquid == classicalOrder.getPrescriptions().get(i).getHandleType()) {
                            tangshu++;
                        }
                    }
                    List<String> data2 = MedicineUtils.buildDosageCombinations(tangshu);
                    if (data2 != null && data2.size() > 0) {
                        for (int i = 0; i < data2.size(); i++) {
                            if (classicalOrder.getSplitNum() == 0) {
                                continue;
                            } else if (Integer.parseInt(data2.get(i).substring(0, 1)) == classicalOrder.getSplitNum()) {
                                soak += data2.get(i);
                            } else {
                                continue;
                            }
                        }
                        decoctMethodText.setText(soak);
                    }
                }
            }

            // A present eye or tongue image is loaded and its URL kept for the full-screen viewer,
            // and a missing one hides its section. Without a sick state both sections are hidden.
            if (classicalOrder.getSickState() != null) {
                if (!TextUtils.isEmpty(classicalOrder.getSickState().getEyeImg())) {
                    MedicineUtils.loadImageWithPlaceholder(diagnosisImage, classicalOrder.getSickState().getEyeImg());
                    eyeImageUrl = classicalOrder.getSickState().getEyeImg();
                    eyesCountText.setText("(1/1)");
                } else {
                    diagnosisImage.setVisibility(View.GONE);
                    eyesCountText.setVisibility(View.INVISIBLE);
                    diagnosisLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(classicalOrder.getSickState().getTongueImg())) {
                    MedicineUtils.loadImageWithPlaceholder(tongueImage, classicalOrder.getSickState().getTongueImg());
                    tongueImageUrl = classicalOrder.getSickState().getTongueImg();
                    tongueCountText.setText("(1/1)");
                } else {
                    eyesCountText.setVisibility(View.INVISIBLE);
                    tongueLayout.setVisibility(View.GONE);
                }

                // Jinxue is shown on a disabled, non-clickable seek bar; a value of 0 leaves the
                // bar at its default position.
                if (classicalOrder.getSickState().getJinxue() != 0) {
                    seekBar.setProgress(classicalOrder.getSickState().getJinxue());
                }
                seekBar.setClickable(false);
                seekBar.setEnabled(false);
                seekBar.setFocusable(false);
                if (!TextUtils.isEmpty(classicalOrder.getSickState().getJinxueName())) {
                    degreeText.setText(classicalOrder.getSickState().getJinxueName());
                }
            } else {
                tongueLayout.setVisibility(View.GONE);
                diagnosisLayout.setVisibility(View.GONE);
            }

            // The urgent and delivery prices add to extraFee, which later becomes maxCount in the
            // voucher totals. A null or 0 urgent price hides nothing and adds nothing, while a 0
            // delivery price shows ¥0.00.
            if (classicalOrder.getTradeOrder() != null) {
                if (classicalOrder.getTradeOrder().getUrgentPrice() != null && classicalOrder.getTradeOrder().getUrgentPrice() != 0) {
                    urgentPriceLayout.setVisibility(View.VISIBLE);
                    urgentPriceText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getTradeOrder().getUrgentPrice())));
                    extraFee += classicalOrder.getTradeOrder().getUrgentPrice();
                }
                if (classicalOrder.getTradeOrder().getDistributePrice() != 0) {
                    distributePriceText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getTradeOrder().getDistributePrice())));
                    extraFee += classicalOrder.getTradeOrder().getDistributePrice();
                } else {
                    distributePriceText.setText("¥0.00");
                }
            }

            if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("z")) {
                fuheLayout.setVisibility(View.GONE);
            }
            // Codes other than y, f and z use the 主诉辨证 titles and show the treatment process only
            // when sick-treatment data exists. Codes y, f and z, and a null code, show the lunar,
            // surface and yangming fields together with the treatment process.
            if (classicalOrder.getIsClassics() != null && !classicalOrder.getIsClassics().equals("y") && !classicalOrder.getIsClassics().equals("f") && !classicalOrder.getIsClassics().equals("z")) {
                chiefComplaintTitleText.setText("主诉辨证");
                diagnosisTitleText.setText("诊         断");
                chiefComplaintText.setText("主诉及辨证");
                if (classicalOrder.getSickTreatment() != null) {
                    treatmentProcessLayout.setVisibility(View.VISIBLE);
                }
            } else {
                lunarText.setVisibility(View.VISIBLE);
                epitopeText.setVisibility(View.VISIBLE);
                yangmingText.setVisibility(View.VISIBLE);
                treatmentProcessLayout.setVisibility(View.VISIBLE);
            }
            // z records show the exterior/interior and six-disease fields, joining zhuzheng and
            // sizheng as "zhuzheng:sizheng" and then hiding the sizheng row. y and n records use
            // the fourpass text in the four-cards field instead.
            if (classicalOrder.getSickTreatment() != null) {
                if ("z".equals(classicalOrder.getIsClassics())) {
                    exteriorInteriorLayout.setVisibility(View.VISIBLE);
                    sixDiseasesLayout.setVisibility(View.VISIBLE);
                    if (classicalOrder.getSickTreatment().getSizheng() != null) {
                        fourCardsText.setText(classicalOrder.getSickTreatment().getSizheng());
                    } else {
                        fourCardsText.setText("");
                    }
                    if (classicalOrder.getSickTreatment().getBiaoli() != null) {
                        exteriorInteriorText.setText(classicalOrder.getSickTreatment().getBiaoli());
                    }
                    if (classicalOrder.getSickTreatment().getZhuzheng() != null && classicalOrder.getSickTreatment().getSizheng() != null) {
                        sixDiseasesText.setText(classicalOrder.getSickTreatment().getZhuzheng() + ":" + classicalOrder.getSickTreatment().getSizheng());
                        sizhengLayout.setVisibility(View.GONE);
                    }
                } else if ("y".equals(classicalOrder.getIsClassics()) || "n".equals(classicalOrder.getIsClassics())) {
                    if (classicalOrder.getSickTreatment().getFourpass() != null) {
                        fourCardsText.setText(classicalOrder.getSickTreatment().getFourpass());
                    } else {
                        fourCardsText.setText("");
                    }
                }
                if (classicalOrder.getSickTreatment().getLunar() != null) {
                    lunarText.setText(classicalOrder.getSickTreatment().getLunar());
                }
                if (classicalOrder.getSickTreatment().getYangming() != null) {
                    yangmingText.setText(classicalOrder.getSickTreatment().getYangming());
                }
                if (classicalOrder.getSickTreatment().getSurface() != null) {
                    epitopeText.setText(classicalOrder.getSickTreatment().getSurface());
                }
                if (classicalOrder.getSickTreatment().getComplex() != null) {
                    compoundPathogenesisText.setText(classicalOrder.getSickTreatment().getComplex());
                } else {
                    compoundPathogenesisText.setText("");
                }
            }
            // The inquiry channel labels the consultation fee as already paid (已交诊金); every other
            // channel labels it as a supplementary fee (补充诊金).
            if ("inquiry".equals(classicalOrder.getChannelType())) {
                diagnosisMoneyTitleText.setText("已交诊金:");
                diagnosisTypeText.setText("已交诊金");
            } else {
                diagnosisTypeText.setText("补充诊金");
                diagnosisMoneyTitleText.setText("补充诊金:");
            }
            nameText.setText(classicalOrder.getMemberName());
            if (classicalOrder.getSickState() != null) {
                complaintText.setText(classicalOrder.getSickState().getBewrite());
                diagnosisText.setText(classicalOrder.getSickState().getDiagnosis());
                if (classicalOrder.getSickState() != null) {
                    if (!TextUtils.isEmpty(classicalOrder.getSickState().getThinkWay())) {
                        remarkEdit.setText(classicalOrder.getSickState().getThinkWay());
                    } else {
                        ideaLayout.setVisibility(View.GONE);
                    }
                } else {
                    ideaLayout.setVisibility(View.GONE);
                }

                // For the teacher's advice, text takes precedence over voice. With voice only, the
                // bubble width is min + (max − min) / 15 × 20. For example, on a 1000 px screen,
                // max 280 and min 120 give 120 + 213 = 333 px.
                if (!TextUtils.isEmpty(classicalOrder.getSickState().getAdvice())) {
                    adviceAudioLayout.setVisibility(View.GONE);
                    teacherIdeaText.setVisibility(View.VISIBLE);
                    teacherIdeaText.setText(classicalOrder.getSickState().getAdvice());
                } else if (!TextUtils.isEmpty(classicalOrder.getSickState().getAdviceVoice())) {
                    teacherIdeaText.setVisibility(View.GONE);
                    adviceAudioLayout.setVisibility(View.VISIBLE);
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(metrics);
                    int screenWidth = metrics.widthPixels;
                    voiceMaxWidth = (int) (screenWidth * 0.28f);
                    voiceMinWidth = (int) (screenWidth * 0.12f);
                    ViewGroup.LayoutParams layoutParams = voiceBackground.getLayoutParams();
                    int minWidth = voiceMinWidth;
                    layoutParams.width = (int) (minWidth + (voiceMaxWidth - minWidth) / 15.0f * 20.0f);
                    adviceVoiceUrl = ApiUrls.imageBaseUrl + classicalOrder.getSickState().getAdviceVoice();
                } else {
                    teacherIdeaText.setVisibility(View.GONE);
                    adviceAudioLayout.setVisibility(View.GONE);
                    teacherIdeaLayout.setVisibility(View.GONE);
                }
            }
            allergicText.setText(classicalOrder.getAllergic());

            // The medicine total and the discounted prescription price come straight from the
            // record, and the medicine-discount text is cleared.
            allMedicinePrice = classicalOrder.getAllMedicinePrice();
            prescriptionMoneyDiscountText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getAllPrescriptionPrice())));
            useMedicineDiscount.setText("");
            if (classicalOrder.getReturnVisit() != 0) {
                followUpLayout.setVisibility(View.VISIBLE);
                followUpText.setText(classicalOrder.getReturnVisit() + "");
            } else {
                followUpLayout.setVisibility(View.GONE);
                followUpText.setText("");
            }
            if ("1".equals(classicalOrder.getIsPublic())) {
                notShowMedicineText.setText("药材名、克数均可见");
            } else if ("2".equals(classicalOrder.getIsPublic())) {
                notShowMedicineText.setText("药材名可见、克数不可见");
            } else {
                notShowMedicineText.setText("药材名、克数均不可见");
            }
            // decoctTotal sums the decoction prices in cents. A liquid prescription counts only
            // when its decoctMedicine is "y", other non-null handle types always count, and "g"
            // records add nothing. For example, a liquid at 1500 with "y" plus a powder at 800
            // gives 2300.
            if (!"g".equals(classicalOrder.getIsClassics())) {
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean bean : classicalOrder.getPrescriptions()) {
                    if (bean.getHandleType() != null) {
                        if (bean.getHandleType() == MedicinalType.liquid) {
                            if (bean.getDecoctMedicine() != null && bean.getDecoctMedicine().equals("y")) {
                                decoctTotal += bean.getDecoctPrice();
                            }
                        } else {
                            decoctTotal += bean.getDecoctPrice();
                        }
                    }
                }
            }

            decoctMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(decoctTotal)));
            inquiryFeeText.setText("¥".concat(MedicineUtils.formatFloatCents(classicalOrder.getInquiryPrice())));
            // A record without a voucher throws inside the try and shows -¥0.00, leaving
            // voucherMoney at 0.
            try {
                voucherMoneyShowText.setText("-¥" + MedicineUtils.formatCentsToYuan(classicalOrder.getVoucher().getMoney()));
                voucherMoney = classicalOrder.getVoucher().getMoney();
            } catch (Exception e) {
                voucherMoneyShowText.setText("-¥0.00");
            }
            // Fees per code: k, g and n set only treatmentFee, so serviceFee stays 0 in the totals
            // although the service fee is displayed. y and t show the treatment fee in the single
            // service row. All other codes set both fees.
            if ("k".equals(classicalOrder.getIsClassics()) || "g".equals(classicalOrder.getIsClassics()) || "n".equals(classicalOrder.getIsClassics())) {
                treatmentFee = classicalOrder.getTreatmentFee();
                serviceMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getServiceFee())));
            } else if ("y".equals(classicalOrder.getIsClassics()) || "t".equals(classicalOrder.getIsClassics())) {
                treatmentFee = classicalOrder.getTreatmentFee();
                serviceFee = classicalOrder.getServiceFee();
                serviceMoneyOneText.setText("¥".concat(MedicineUtils.formatCentsToYuan(treatmentFee)));
            } else {
                treatmentFee = classicalOrder.getTreatmentFee();
                serviceFee = classicalOrder.getServiceFee();
                serviceMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getServiceFee())));
            }
            // The total is the trade order's real amount when there is one. Otherwise the inquiry
            // channel shows decoction + extras + medicine + fees − voucher. Other channels also
            // add the inquiry price, and when medicine + fees − voucher is negative, only
            // decoction, extras and the inquiry price remain. For example, medicine 1000, fees 500
            // and a voucher of 3000 give decoction + extras + inquiry.
            if ("inquiry".equals(classicalOrder.getChannelType())) {
                if (classicalOrder.getTradeOrder() != null) {
                    totalText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getTradeOrder().getRealAmt())));
                } else {
                    totalText.setText("¥".concat(MedicineUtils.formatCentsToYuan(decoctTotal + extraFee + allMedicinePrice + treatmentFee + serviceFee - voucherMoney)));
                }
            } else {
                float totelPrice;
                if ((allMedicinePrice + treatmentFee + serviceFee - voucherMoney) < 0) {
                    totelPrice = decoctTotal + extraFee + classicalOrder.getInquiryPrice();
                }
                else {
                    float b = decoctTotal + allMedicinePrice + extraFee + treatmentFee + serviceFee + classicalOrder.getInquiryPrice() - voucherMoney;
                    totelPrice = b;
                }
                if (classicalOrder.getTradeOrder() != null) {
                    totalText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getTradeOrder().getRealAmt())));
                } else {
                    totalText.setText("¥".concat(MedicineUtils.formatFloatCents(totelPrice)));
                }
            }
            // The voucher and money-detail code reads the same fees under these names.
            decoctionFee = serviceFee;
            colIndex = treatmentFee;
            maxCount = extraFee;
            // z records get no commit, confirm or further-consultation buttons. b records hide the
            // treatment process, voucher, medicine-visibility and money-detail sections.
            if ("z".equals(classicalOrder.getIsClassics())) {
                commitConfirmButton.setVisibility(View.GONE);
                commitPrescriptionButton.setVisibility(View.GONE);
                furtherConsultationButton.setVisibility(View.GONE);
            } else if ("b".equals(classicalOrder.getIsClassics())) {
                treatmentProcessLayout.setVisibility(View.GONE);
                voucherLayout.setVisibility(View.GONE);
                notShowMedicineLayout.setVisibility(View.GONE);
                moneyDetailIcon.setVisibility(View.GONE);
            }
            diagnosisMoneyText.setText("¥".concat(MedicineUtils.formatFloatCents(classicalOrder.getInquiryPrice())));
            if (!"completepay".equals(classicalOrder.getPayStatus())) {
                classicalOrder.getHandleStatusCN().equals("微信处方");
            }
            // The other-info section is visible only for fully paid records, overriding the
            // VISIBLE set at the start of this block.
            if ("completepay".equals(classicalOrder.getPayStatus())) {
                otherLayout.setVisibility(View.VISIBLE);
            } else {
                otherLayout.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(classicalOrder.getTeacherName())) {
                teacherLayout.setVisibility(View.VISIBLE);
                teacherNameText.setText("    " + classicalOrder.getTeacherName());
            } else {
                teacherLayout.setVisibility(View.GONE);
            }
            // A non-empty changeReason selects the edit-mode button set. Within it, action "copy"
            // is handled first, then the handle status and whether the signed-in doctor is the
            // teacher. The labels set here are exactly what the commit click handler and the
            // fallback reply branch compare against.
            if (!TextUtils.isEmpty(changeReason)) {
                // Copy action: waitConfirm offers 复制开方 with confirm, and waitGuide offers
                // cancelling the teacher's guidance. waitSign lets the teacher approve or reject.
                // Any other status offers delete and 复制开方, and "a" records hide the commit button.
                if (!TextUtils.isEmpty(classicalOrder.getAction()) && classicalOrder.getAction().equals("copy")) {
                    if ("waitConfirm".equals(classicalOrder.getHandleStatus())) {
                        deletePrescriptionButton.setVisibility(View.GONE);
                        commitPrescriptionButton.setText("复制开方");
                        commitConfirmButton.setVisibility(View.VISIBLE);
                        toolbarRightText.setVisibility(View.GONE);
                        commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                    } else if ("waitGuide".equals(classicalOrder.getHandleStatus())) {
                        deletePrescriptionButton.setVisibility(View.GONE);
                        commitPrescriptionButton.setText("取消老师指导");
                        commitConfirmButton.setVisibility(View.GONE);
                        toolbarRightText.setVisibility(View.GONE);
                        commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                    } else if ("waitSign".equals(classicalOrder.getHandleStatus())) {
                        // Only the teacher named on the record gets the approve (通过) and reject
                        // (不通过) pair, with other info hidden; anyone else keeps the default
                        // buttons.
                        if (!TextUtils.isEmpty(classicalOrder.getTeacherNo())) {
                            if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                                otherInfoLayout.setVisibility(View.GONE);
                                deletePrescriptionButton.setVisibility(View.GONE);
                                commitPrescriptionButton.setText("通过");
                                furtherConsultationButton.setVisibility(View.VISIBLE);
                                furtherConsultationButton.setText("不通过");
                                commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                                commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                            }
                        }
                    } else {
                        if ("a".equals(classicalOrder.getIsClassics())) {
                            commitPrescriptionButton.setVisibility(View.GONE);
                        }
                        deletePrescriptionButton.setVisibility(View.VISIBLE);
                        commitPrescriptionButton.setText("复制开方");
                        commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                        commitConfirmButton.setVisibility(View.GONE);
                    }
                } else {
                    // waitConfirm: the teacher sees no bottom bar, and everyone else gets 修改 plus
                    // 确认处方, whose click runs confirmOrder.
                    if ("waitConfirm".equals(classicalOrder.getHandleStatus())) {
                        if (!TextUtils.isEmpty(classicalOrder.getTeacherNo())) {
                            if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                                bottomButtonLayout.setVisibility(View.GONE);
                            } else {
                                deletePrescriptionButton.setVisibility(View.GONE);
                                commitPrescriptionButton.setText("修改");
                                commitConfirmButton.setText("确认处方");
                                commitConfirmButton.setVisibility(View.VISIBLE);
                                commitConfirmButton.setTextColor(getResources().getColor(R.color.black3));
                                commitConfirmButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                                toolbarRightText.setVisibility(View.GONE);
                                commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                            }
                        } else {
                            deletePrescriptionButton.setVisibility(View.GONE);
                            commitPrescriptionButton.setText("修改");
                            commitConfirmButton.setVisibility(View.VISIBLE);
                            toolbarRightText.setVisibility(View.GONE);
                            commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                        }
                    } else if ("waitGuide".equals(classicalOrder.getHandleStatus())) {
                        if (!TextUtils.isEmpty(classicalOrder.getTeacherNo())) {
                            if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                                otherInfoLayout.setVisibility(View.GONE);
                                deletePrescriptionButton.setVisibility(View.GONE);
                                commitPrescriptionButton.setText("无需修改");
                                furtherConsultationButton.setVisibility(View.VISIBLE);
                                furtherConsultationButton.setText("修改");
                                commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                                commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                            } else {
                                deletePrescriptionButton.setVisibility(View.GONE);
                                commitPrescriptionButton.setText("取消老师指导");
                                commitConfirmButton.setVisibility(View.GONE);
                                toolbarRightText.setVisibility(View.GONE);
                                commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                            }
                        }
                    } else if ("waitSign".equals(classicalOrder.getHandleStatus())) {
                        if (!TextUtils.isEmpty(classicalOrder.getTeacherNo())) {
                            if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                                otherInfoLayout.setVisibility(View.GONE);
                                deletePrescriptionButton.setVisibility(View.GONE);
                                commitPrescriptionButton.setText("通过");
                                furtherConsultationButton.setVisibility(View.VISIBLE);
                                furtherConsultationButton.setText("不通过");
                                commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                                commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                            }
                        }
                    } else {
                        if ("a".equals(classicalOrder.getIsClassics())) {
                            commitPrescriptionButton.setVisibility(View.GONE);
                        }
                        // When the signed-in doctor is the teacher and the status is none of the
                        // above, the bottom bar is hidden and initView returns here. That skips
                        // the pharmacy, picture, commit-click, effect-detail, voucher and
                        // delete-button setup below.
                        if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                            bottomButtonLayout.setVisibility(View.GONE);
                            return;
                        } else {
                            if (!TextUtils.isEmpty(classicalOrder.getTeacherNo())) {
                                if ("waitPurch".equals(classicalOrder.getHandleStatus())) {
                                    deletePrescriptionButton.setText("删除");
                                    deletePrescriptionButton.setVisibility(View.VISIBLE);
                                    commitPrescriptionButton.setText("修改");
                                    commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);

                                } else {
                                    deletePrescriptionButton.setVisibility(View.VISIBLE);
                                    commitPrescriptionButton.setText("修改");
                                    commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                                    commitConfirmButton.setVisibility(View.GONE);
                                }
                            } else {
                                deletePrescriptionButton.setVisibility(View.VISIBLE);
                                commitPrescriptionButton.setText("修改");
                                commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                                commitConfirmButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                // Without changeReason, a null pay status with no entry tag offers 复制开方 and the
                // return-visit button; with a tag the bottom buttons are hidden.
                if (classicalOrder.getPayStatus() == null) {
                    if ("".equals(entryTag) || entryTag == null) {
                        deletePrescriptionButton.setVisibility(View.GONE);
                        commitPrescriptionButton.setText("复制开方");
                        commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                        commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                        furtherConsultationButton.setVisibility(View.VISIBLE);
                        commitPrescriptionButton.setVisibility(View.VISIBLE);
                    } else {
                        if ("completepay".equals(classicalOrder.getPayStatus())) {
                            deletePrescriptionButton.setVisibility(View.GONE);
                            commitPrescriptionButton.setText("复制开方");
                            furtherConsultationButton.setVisibility(View.VISIBLE);
                            commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                            commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                        } else {
                            furtherConsultationButton.setVisibility(View.GONE);
                            deletePrescriptionButton.setVisibility(View.GONE);
                            commitPrescriptionButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Paid records: the teacher on waitSign gets 通过 with the reject button hidden,
                    // and other doctors get 复制开方 and return visit. On other statuses the teacher
                    // sees neither the other-info section, the feedback nor the bottom bar. Unpaid
                    // records hide all three buttons.
                    if ("completepay".equals(classicalOrder.getPayStatus())) {
                        if ("waitSign".equals(classicalOrder.getHandleStatus())) {
                            if (!TextUtils.isEmpty(classicalOrder.getTeacherNo())) {
                                if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                                    otherInfoLayout.setVisibility(View.GONE);
                                    deletePrescriptionButton.setVisibility(View.GONE);
                                    commitPrescriptionButton.setText("通过");
                                    furtherConsultationButton.setVisibility(View.GONE);
                                    furtherConsultationButton.setText("不通过");
                                } else {
                                    deletePrescriptionButton.setVisibility(View.GONE);
                                    commitPrescriptionButton.setText("复制开方");
                                    commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                                    commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                                    furtherConsultationButton.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                                otherLayout.setVisibility(View.GONE);
                                treatmentEffectLayout.setVisibility(View.GONE);
                                bottomButtonLayout.setVisibility(View.GONE);
                            } else {
                                deletePrescriptionButton.setVisibility(View.GONE);
                                commitPrescriptionButton.setText("复制开方");
                                commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                                commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                                furtherConsultationButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        deletePrescriptionButton.setVisibility(View.GONE);
                        commitPrescriptionButton.setVisibility(View.GONE);
                        furtherConsultationButton.setVisibility(View.GONE);
                    }
                }
                if ("z".equals(classicalOrder.getIsClassics())) {
                    bottomButtonLayout.setVisibility(View.GONE);
                }

            }
            // Sets up the pharmacy section per record code. It also hides the bottom bar and
            // treatment process for paid f, p and a records, and for every m record.
            if ("f".equals(classicalOrder.getIsClassics()) || "n".equals(classicalOrder.getIsClassics()) || "s".equals(classicalOrder.getIsClassics()) || "p".equals(classicalOrder.getIsClassics()) || "a".equals(classicalOrder.getIsClassics())) {
                pharmacyLayout.setVisibility(View.VISIBLE);
                MedicineUtils.loadImageWithPlaceholder(pharmacyImage, classicalOrder.getLabel());
                pharmacyNameText.setText("    " + classicalOrder.getPartnerName());
                if ("n".equals(classicalOrder.getIsClassics()) || "y".equals(classicalOrder.getIsClassics())) {
                    serviceNameText.setText("诊后病程管理");
                } else if ("f".equals(classicalOrder.getIsClassics()) || "p".equals(classicalOrder.getIsClassics()) || "a".equals(classicalOrder.getIsClassics())) {
                    if ("支付完成".equals(classicalOrder.getPayStatusCN())) {
                        bottomButtonLayout.setVisibility(View.GONE);
                        treatmentProcessLayout.setVisibility(View.GONE);
                    }
                }
            } else if ("k".equals(classicalOrder.getIsClassics()) || "t".equals(classicalOrder.getIsClassics())) {
                treatmentProcessLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                serviceNameText.setText("诊后病程管理");
                pharmacyLayout.setVisibility(View.VISIBLE);
                MedicineUtils.loadImageWithPlaceholder(pharmacyImage, classicalOrder.getLabel());
                pharmacyNameText.setText("    " + classicalOrder.getPartnerName());
            } else if ("g".equals(classicalOrder.getIsClassics())) {
                serviceNameText.setText("诊后病程管理");
                pharmacyLayout.setVisibility(View.VISIBLE);
                MedicineUtils.loadImageWithPlaceholder(pharmacyImage, classicalOrder.getLabel());
                pharmacyNameText.setText("    " + classicalOrder.getPartnerName());
            } else if ("m".equals(classicalOrder.getIsClassics())) {
                bottomButtonLayout.setVisibility(View.GONE);
                treatmentProcessLayout.setVisibility(View.GONE);
            } else {
                treatmentProcessLayout.setVisibility(View.VISIBLE);
            }
            if ("z".equals(classicalOrder.getIsClassics()) || "f".equals(classicalOrder.getIsClassics()) || "p".equals(classicalOrder.getIsClassics())) {
                serviceMoneyOneText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getTreatmentFee())));
            }
            // Diagnosis pictures appear in a three-column grid; without them the grid is hidden
            // and diagnosisImages stays null.
            if (classicalOrder.getSickState() != null) {
                if (classicalOrder.getSickState().getDiagnosisImg() != null && !classicalOrder.getSickState().getDiagnosisImg().equals("")) {
                    diagnosisImages = new ArrayList<>();
                    try {
                        String[] x = classicalOrder.getSickState().getDiagnosisImg().split(",");
                        diagnosisImages.addAll(Arrays.asList(x));
                    } catch (Exception e) {
                        diagnosisImages.add(classicalOrder.getSickState().getDiagnosisImg());
                    }
                    pictureRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                    pictureRecycler.setItemAnimator(new DefaultItemAnimator());
                    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new ImagePreviewAdapter(OnlineAppointPreviewActivity.this, diagnosisImages);
                    pictureRecycler.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    pictureRecycler.setVisibility(View.GONE);
                }
            } else {
                pictureRecycler.setVisibility(View.GONE);
            }


            classicalOrder.getPrescriptions();

            // The commit button dispatches on its current label. 复制开方 opens the copy-options
            // dialog, and 修改 routes to an editor by record code. 取消老师指导, 无需修改 and 通过 send guidance
            // requests.
            commitPrescriptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commitPrescriptionButton.getText().toString().trim().equals("复制开方")) {
                        // The copy runs in the dialog's onCancel callback. The choices recorded by
                        // the onSelect callbacks decide which fields survive, and an option that
                        // was never set counts as "n".
                        DialogUtils.showSkillDialog(OnlineAppointPreviewActivity.this, "", "f", new DialogUtils.SkillSelectListener() {
                            @Override
                            public void onCancel() {
                                // Every copy drops the signature flags, plan handling, "~" time
                                // ranges of "b" decoctions, the voucher, teacher data, advice, and
                                // the diagnosis, eye and tongue images.
                                for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                                    ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = classicalOrder.getPrescriptions().get(i);

                                    prescriptionsBean.setIs_over_sign(null);
                                    prescriptionsBean.setPlanHandle("");
                                    if ("b".equals(prescriptionsBean.getDecoctMedicine())) {
                                        if (prescriptionsBean.getTimeShow().contains("~")) {
                                            prescriptionsBean.setTimeShow("");
                                        }
                                    }
                                }
                                if (classicalOrder.getVoucher() != null) {
                                    classicalOrder.setVoucher(null);
                                    classicalOrder.setVoucherId(0);
                                    classicalOrder.setVoucherMoney(0.0f);
                                }
                                classicalOrder.setTeacherName("");
                                classicalOrder.setTeacherPercent(0);
                                classicalOrder.setTeacherNo("");
                                if (TextUtils.isEmpty(copyPatientInfo) || "n".equals(copyPatientInfo)) {
                                    classicalOrder.setMemberName("");
                                    classicalOrder.setMemberNo("");
                                    classicalOrder.setMobileNo("");
                                    classicalOrder.setAgeMonth(0);
                                    classicalOrder.setMemberSex(null);
                                    classicalOrder.setHeight("");
                                    classicalOrder.setWeight("");
                                }
                                if (classicalOrder.getSickState() != null) {
                                    classicalOrder.getSickState().setAdvice("");
                                    classicalOrder.getSickState().setAdviceVoice("");
                                    if (TextUtils.isEmpty(copyDiagnosis) || "n".equals(copyDiagnosis)) {
                                        classicalOrder.getSickState().setBewrite("");
                                        classicalOrder.getSickState().setDiagnosis("");
                                        classicalOrder.getSickState().setExamination("");
                                    }
                                    classicalOrder.getSickState().setDiagnosisImg("");
                                    // The thinking notes and sick treatment survive only if at
                                    // least one of the five options was "y".
                                    if (!"y".equals(copyPatientInfo) && !"y".equals(copyDiagnosis) && !"y".equals(copyPrescription) && !"y".equals(copyTreatment) && !"y".equals(copyDoctorRemark)) {
                                        classicalOrder.getSickState().setThinkWay("");
                                        classicalOrder.setSickTreatment(null);
                                    }

                                    classicalOrder.getSickState().setEyeImg("");
                                    classicalOrder.getSickState().setTongueImg("");
                                }
                                // Declining the prescriptions empties the list itself, so the
                                // remark and treatment loop below has nothing to do.
                                if (TextUtils.isEmpty(copyPrescription) || "n".equals(copyPrescription)) {
                                    classicalOrder.getPrescriptions().clear();
                                }
                                for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                                    if ("y".equals(copyPrescription)) {
                                        if (TextUtils.isEmpty(copyDoctorRemark) || "n".equals(copyDoctorRemark)) {
                                            classicalOrder.getPrescriptions().get(i).setDoctorRemark("");
                                        }
                                        if (TextUtils.isEmpty(copyTreatment) || "n".equals(copyTreatment)) {
                                            classicalOrder.getPrescriptions().get(i).setTreatment("");
                                        }
                                    }
                                }
                                // g and i records first fetch the goods detail, and the
                                // ZcyDetailBean reply opens ProprietaryActivity with consultType
                                // "复制开方".
                                if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && (classicalOrder.getIsClassics().equals("g") || classicalOrder.getIsClassics().equals("i"))) {
                                    HttpParams httpParams = new HttpParams();
                                    httpParams.put("recordNo", classicalOrder.getRecordNo());
                                    detailRequestAction = "复制开方";
                                    consultType = "复制开方";
                                    getDataFromServer("https://app.clinic.example:8443/api/medicinal/goods/detail", httpParams, ZcyDetailBean.class, true, null);
                                } else if ("b".equals(classicalOrder.getIsClassics())) {
                                    // b records go to the physiotherapy editor after their record,
                                    // order and father numbers, handle status and decoction flags
                                    // are cleared.
                                    Intent physiotherapyIntent = new Intent(mContext, PhysiotherapyActivity.class);
                                    classicalOrder.setFistRecordNo(null);
                                    classicalOrder.setFatherRecordNo(null);
                                    classicalOrder.setRecordNo("");
                                    classicalOrder.setOrderNo("");
                                    classicalOrder.setHandleStatus("");
                                    classicalOrder.setHandleStatusCN("");
                                    classicalOrder.setSplitFlag("");
                                    classicalOrder.setSoakFlag("");
                                    classicalOrder.setSplitNum(0);
                                    physiotherapyIntent.putExtra("noPrescriptions", "复制开方");
                                    physiotherapyIntent.putExtra("updatePrescriptionSec", classicalOrder);
                                    if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                        physiotherapyIntent.putExtra("isShowLocal", "wechat");
                                    }
                                    startActivity(physiotherapyIntent);
                                    finish();
                                } else {
                                    // Several prescriptions, or one whose handle type is none of
                                    // those listed, go to the medicine editor with channel
                                    // "saoyisao". A single listed type, or a list emptied above,
                                    // goes to dosage selection instead.
                                    if (classicalOrder.getPrescriptions().size() == 1
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.liquid
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.plaster
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.enriched
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.capsule
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.wbolus
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.honey
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.powder
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.granules
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.tgranules
                                            || classicalOrder.getPrescriptions().size() > 1) {
                                        if (classicalOrder.getIsNew() != null && !"y".equals(classicalOrder.getIsNew())) {
                                            classicalOrder.setSickTreatment(null);
                                        }
                                        classicalOrder.setSplitFlag("");
                                        classicalOrder.setSoakFlag("");
                                        classicalOrder.setSplitNum(0);
                                        classicalOrder.setChannelType("saoyisao");
                                        Intent intent = new Intent(mContext, RootpageActivity.class);
                                        intent.putExtra("kind", "medicine");
                                        intent.putExtra("updatePrescriptionSec", classicalOrder);
                                        if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                            intent.putExtra("isShowLocal", "wechat");
                                        } else {
                                            intent.putExtra("isShowLocal", "Show");
                                        }
                                        intent.putExtra("anotherSide", "yes");
                                        startActivity(intent);
                                        finish();
                                        return;
                                    }
                                    // The record, order and father numbers, handle status and
                                    // decoction flags are cleared before the record reaches dosage
                                    // selection as a copy.
                                    Intent intent = new Intent();
                                    intent.putExtra("noPrescriptions", "复制开方");
                                    intent.setClass(OnlineAppointPreviewActivity.this, SelectiveDosageActivity.class);
                                    intent.putExtra("updatePrescriptionSec", classicalOrder);
                                    intent.putExtra("keliji","复制开方");
                                    classicalOrder.setFistRecordNo(null);
                                    classicalOrder.setFatherRecordNo(null);
                                    classicalOrder.setRecordNo("");
                                    classicalOrder.setOrderNo("");
                                    classicalOrder.setHandleStatus("");
                                    classicalOrder.setHandleStatusCN("");
                                    classicalOrder.setSplitFlag("");
                                    classicalOrder.setSoakFlag("");
                                    classicalOrder.setSplitNum(0);
                                    if (classicalOrder.getSickState() != null) {
                                        classicalOrder.getSickState().setAdviceVoice("");
                                        classicalOrder.getSickState().setAdvice("");
                                    }

                                    intent.putExtra("updatePrescriptionSec", classicalOrder);
                                    intent.putExtra("disanfang", "复制开方");
                                    if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                        intent.putExtra("isShowLocal", "wechat");
                                    } else {
                                        intent.putExtra("isShowLocal", "Show");
                                    }
                                    if (classicalOrder.getIsNew() != null && !"y".equals(classicalOrder.getIsNew())) {
                                        classicalOrder.setSickTreatment(null);
                                    }
                                    classicalOrder.setChannelType("saoyisao");
                                    intent.putExtra("updatePrescriptionSec", classicalOrder);
                                    intent.putExtra("anotherSide", "yes");
                                    startActivity(intent);
                                    finish();
                                }
                            }

                            // Options one to five set whether to keep the prescriptions, patient
                            // info, doctor remarks, treatment and diagnosis respectively.
                            @Override
                            public void onSelectOne(String one) {
                                copyPrescription = one;
                            }

                            @Override
                            public void onSelectTwo(String two) {
                                copyPatientInfo = two;
                            }

                            @Override
                            public void onSelectThree(String three) {
                                copyDoctorRemark = three;
                            }

                            @Override
                            public void onSelectFour(String four) {
                                copyTreatment = four;
                            }

                            @Override
                            public void onSelectFive(String five) {
                                copyDiagnosis = five;
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                    // 修改 is refused when the signed-in doctor has an organisation and its current
                    // work number differs from the record's area. Otherwise it routes by code to
                    // FYPrescribingActivity, the granules or medicine editor, the goods-detail
                    // fetch, or PhysiotherapyActivity.
                    if ("修改".equals(commitPrescriptionButton.getText())) {
                        if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgName())) {
                            if (!MainActivity.doctorInfo.getCurrenWorkNo().equals(classicalOrder.getAreaNo())) {
                                ToastUtils2.showToast("机构不一致，不支持修改");
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("f")) {
                            Intent intent = new Intent(mContext, FYPrescribingActivity.class);
                            intent.putExtra("updatePrescriptionSec", classicalOrder);
                            intent.putExtra("yuyue", "n");
                            startActivity(intent);
                            finish();
                        } else if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("p")) {
                            Intent intent = new Intent(mContext, FYPrescribingActivity.class);
                            intent.putExtra("updatePrescriptionSec", classicalOrder);
                            intent.putExtra("yuyue", "n");
                            intent.putExtra("fz_gf", "fz_gaofang");
                            startActivity(intent);
                            finish();
                        } else if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("k")) {
                            Intent intent = new Intent(mContext, RootpageActivity.class);
                            intent.putExtra("updatePrescriptionSec", classicalOrder);
                            intent.putExtra("keliji", "看诊详情");
                            intent.putExtra("kind", "granules");
                            intent.putExtra("prescription", "修改处方");
                            intent.putExtra("particlesupdate", "update");
                            if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                intent.putExtra("isShowLocal", "wechat");
                            }
                            startActivity(intent);
                            finish();
                        } else if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("t")) {
                            for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = classicalOrder.getPrescriptions().get(i);
                                prescriptionsBean.setIs_over_sign(null);
                            }
                            Intent intent = new Intent(mContext, RootpageActivity.class);
                            intent.putExtra("updatePrescriptionSec", classicalOrder);
                            intent.putExtra("kind", "medicine");
                            intent.putExtra("prescription", "修改处方");
                            intent.putExtra("particlesupdate", "update");
                            if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                intent.putExtra("isShowLocal", "wechat");
                            }
                            startActivity(intent);
                            finish();
                        } else if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && (classicalOrder.getIsClassics().equals("g") || classicalOrder.getIsClassics().equals("i"))) {
                            detailRequestAction = "修改处方";
                            consultType = "修改处方";
                            HttpParams httpParams = new HttpParams();
                            httpParams.put("recordNo", classicalOrder.getRecordNo());
                            getDataFromServer("https://app.clinic.example:8443/api/medicinal/goods/detail", httpParams, ZcyDetailBean.class, true, null);
                        } else if (classicalOrder.getIsClassics().equals("b")) {
                            Intent intent = new Intent(mContext, PhysiotherapyActivity.class);
                            intent.putExtra("updatePrescriptionSec", classicalOrder);
                            if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                intent.putExtra("isShowLocal", "wechat");
                            }
                            intent.putExtra("prescription", "修改处方");
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(mContext, RootpageActivity.class);
                            intent.putExtra("updatePrescriptionSec", classicalOrder);
                            intent.putExtra("kind", "medicine");
                            if (!"".equals(changeReason) && changeReason != null) {
                                intent.putExtra("change", changeReason);
                            }
                            if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                intent.putExtra("isShowLocal", "wechat");
                            }
                            intent.putExtra("prescription", "修改处方");
                            startActivity(intent);
                            finish();
                        }
                    } else if ("取消老师指导".equals(commitPrescriptionButton.getText())) {
                        // The two callbacks differ. onConfirm cancels the guidance with type
                        // "update" and expects a BaseStringResponse. onCancel sends no type, and
                        // its reply lands in the fallback branch, which only shows the message.
                        DialogUtils.showAlertDialog(mContext, "取消老师指导后，立即提交处方?", "返回修改", "立即提交", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog materialDialog) {
                                HttpParams entity = new HttpParams();
                                entity.put("token", StoragePaths.authToken);
                                entity.put("recordNo", classicalOrder.getRecordNo());
                                entity.put("type", "update");
                                getDataFromServer("https://app.clinic.example:8443/api/record/guide/cancel", entity, BaseStringResponse.class, true, commitPrescriptionButton);

                                materialDialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog materialDialog) {
                                HttpParams entity = new HttpParams();
                                entity.put("token", StoragePaths.authToken);
                                entity.put("recordNo", classicalOrder.getRecordNo());
                                getDataFromServer("https://app.clinic.example:8443/api/record/guide/cancel", entity, BaseResponse.class, true, commitPrescriptionButton);
                                materialDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                    } else if ("无需修改".equals(commitPrescriptionButton.getText().toString().trim())) {
                        // 无需修改 confirms the guidance directly. The fallback reply branch then
                        // shows the message and returns result 200.
                        HttpParams entity = new HttpParams();
                        entity.put("token", StoragePaths.authToken);
                        entity.put("recordNo", classicalOrder.getRecordNo());
                        getDataFromServer("https://app.clinic.example:8443/api/record/guide/confirm", entity, BaseResponse.class, true, commitPrescriptionButton);
                    } else if ("通过".equals(commitPrescriptionButton.getText().toString().trim())) {
                        // For 通过, onCancel is the callback that sends the guidance confirmation;
                        // onConfirm only closes the dialog.
                        DialogUtils.showAlertDialog(mContext, "我同意，并为该处方签字转往" + classicalOrder.getPartnerName() + "药房处理。", "取消", "确定", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog materialDialog) {
                                materialDialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog materialDialog) {
                                HttpParams entity = new HttpParams();
                                entity.put("token", StoragePaths.authToken);
                                entity.put("recordNo", classicalOrder.getRecordNo());
                                getDataFromServer("https://app.clinic.example:8443/api/record/guide/confirm", entity, BaseResponse.class, true, commitPrescriptionButton);
                                materialDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                }
            });
            // Finished records get the 案例分享 share action and request the effect detail that the
            // sharing and feedback views depend on.
            if ("complete".equals(classicalOrder.getHandleStatus()) || "orderComment".equals(classicalOrder.getHandleStatus()) || "orderCommentAgain".equals(classicalOrder.getHandleStatus()) || "uncomplete".equals(classicalOrder.getHandleStatus())) {
                toolbarRightText.setText("案例分享");
                toolbarRightText.setOnClickListener(this);
                toolbarRightText.setVisibility(View.VISIBLE);
                if (classicalOrder.getRecordNo() != null && !classicalOrder.getRecordNo().equals("")) {
                    HttpParams entity = new HttpParams();
                    entity.put("token", StoragePaths.authToken);
                    entity.put("recordNo", classicalOrder.getRecordNo());
                    getDataFromServer("https://app.clinic.example:8443/api/record/effectDetail", entity, ObtainTreatmentFeedbackResponse.class, true, commitPrescriptionButton);
                }
            } else {
                toolbarRightText.setVisibility(View.GONE);
            }
            // Only a voucher id other than 0 and -1 recalculates the totals through
            // applyVoucherPrice, which overwrites the total computed above.
            if (classicalOrder != null && classicalOrder.getVoucherId() != 0 && classicalOrder.getVoucherId() != -1) {
                applyVoucherPrice(classicalOrder.getVoucher());
            }
        }
        deletePrescriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showAlertDialog(mContext, "是否删除该看诊？", "不删除", "删除", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog materialDialog) {
                        materialDialog.dismiss();
                    }

                    // onCancel is the deleting callback. It identifies the record by prescription
                    // number when a list row was passed and by record number otherwise, and the
                    // DeleteResponse reply closes the screen with result 200.
                    @Override
                    public void onCancel(AlertDialog materialDialog) {
                        materialDialog.dismiss();
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("token", StoragePaths.authToken);
                        if (orderRow != null) {
                            httpParams.put("prescriptionNo", orderRow.getPrescriptionNo());
                        }else if (classicalOrder != null){
                            httpParams.put("recordNo", classicalOrder.getRecordNo());
                        }
                        getDataFromServer("https://app.clinic.example:8443/api/userPrescription/delete", httpParams, DeleteResponse.class, true, null);

                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
        });

    }

    private TextView titleText;
    private TextView patientNameText;
    private TextView patientSexText;
    private TextView patientAgeText;
    private TextView leftLabel;
    private Intent baseIntent;

    /**
     * Handles clicks for the views registered with this listener in initView; the commit and
     * delete buttons use their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_right:
                showShareChoiceDialog();
                break;
            case R.id.tv_this_treatment_effect:
                openFeedbackEdit();
                break;
            case R.id.iv_diagnosis_img: {//诊断图片
                // The viewer gets a one-item list. eyeImageUrl is set only when the record has an
                // eye image, and the image is hidden otherwise.
                ArrayList list = new ArrayList<String>();
                list.add(eyeImageUrl);
                Intent intent = new Intent(mContext, BrowseImageActvity.class);
                intent.putStringArrayListExtra("drawImgList", list);
                startActivity(intent);
                break;
            }
            case R.id.iv_tongue_img: {//舌象图片
                ArrayList list1 = new ArrayList<String>();
                list1.add(tongueImageUrl);
                Intent intent1 = new Intent(mContext, BrowseImageActvity.class);
                intent1.putStringArrayListExtra("drawImgList", list1);
                startActivity(intent1);
                break;
            }
            // Voice toggle: tapping the bubble while it plays stops the audio and restores the
            // icon. Otherwise any earlier bubble is reset, a running animation is stopped, and
            // playback of adviceVoiceUrl starts with the animated background, which the completion
            // callback restores.
            case R.id.iv_voice_left_bg:
                if (contentView != null && contentView == divider && AudioPlayer.isPlaying()) { // 上次播放的消息未播放完
                    AudioPlayer.stop();                                                            // 停止播放并复位
                    contentView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    contentView = null;
                    return;
                } else if (contentView != null) {
                    contentView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    contentView = null;
                }
                if (loadingAnimation != null) {
                    if (loadingAnimation.isRunning()) {
                        loadingAnimation.stop();
                        loadingAnimation = null;
                    }
                }
                contentView = divider;
                contentView.setBackgroundResource(R.drawable.voice_play_receive_anim);
                loadingAnimation = (AnimationDrawable) contentView.getBackground();
                loadingAnimation.start();
                AudioPlayer.play(adviceVoiceUrl, new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer player) {
                        AudioPlayer.stop();// 停止播放并复位
                        loadingAnimation.stop();
                        loadingAnimation = null;
                        contentView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    }
                });
                break;
            case R.id.iv_money_detail:
                // Money detail: the medicine price comes from the record, and the service fee is
                // rounded up to whole yuan. For example, a formatted fee of 12.50 becomes 13. The
                // treatment fee is passed in cents, with a display mode per record code.
                baseIntent.setClass(mContext, MoneyDetailActivity.class);
                float medicinePrice = classicalOrder.getAllPrescriptionPrice(); //获取所有处方单价总和
                baseIntent.putExtra("medicinePrice", medicinePrice);
                baseIntent.putExtra("serviceMoneyNum", (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(decoctionFee))));
                baseIntent.putExtra("serviceMoney", colIndex);
                if ("g".equals(classicalOrder.getIsClassics())) {
                    baseIntent.putExtra("show", "cfy");
                } else if ("f".equals(classicalOrder.getIsClassics()) || "z".equals(classicalOrder.getIsClassics())) {
                    baseIntent.putExtra("yp", "辅诊");
                } else {
                    baseIntent.putExtra("yp", "yp");
                }
                startActivity(baseIntent);
                break;
            case R.id.tv_commit_confirm:
                confirmOrder();
                break;
            case R.id.tv_further_consultation: //复诊
                // Paid records start a return visit: the teacher, status, advice, signatures, plan
                // handling, "~" time ranges and voucher are cleared before asking which parts to
                // keep. Unpaid records are edited instead, after the same organisation check.
                if ("completepay".equals(classicalOrder.getPayStatus())) {   //已支付后复诊
                    classicalOrder.setTeacherNo("");
                    classicalOrder.setTeacherName("");
                    classicalOrder.setHandleStatus("");
                    classicalOrder.setHandleStatusCN("");

                    if (classicalOrder.getSickState() != null) {
                        classicalOrder.getSickState().setAdviceVoice("");
                        classicalOrder.getSickState().setAdvice("");
                    }

                    for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                        classicalOrder.getPrescriptions().get(i).setIs_over_sign(null);
                        classicalOrder.getPrescriptions().get(i).setPlanHandle("");

                        if ("b".equals(classicalOrder.getPrescriptions().get(i).getDecoctMedicine())
                                && classicalOrder.getPrescriptions().get(i).getTimeShow().contains("~")) {
                            classicalOrder.getPrescriptions().get(i).setTimeShow("");
                        }
                    }

                    if (classicalOrder.getVoucher() != null) {
                        classicalOrder.setVoucher(null);
                        classicalOrder.setVoucherId(0);
                        classicalOrder.setVoucherMoney(0);
                    }

                    // onCancel applies the chosen options and opens an editor that carries
                    // prescriptions. onDismiss clears the whole sick state and opens a return
                    // visit without a prescription. Option two is ignored.
                    DialogUtils.showSkillDialog(mContext, "", "z", new DialogUtils.SkillSelectListener() {
                        @Override
                        public void onSelectOne(String msg) {
                            classicsFlagB = msg;   //开方选项
                        }

                        @Override
                        public void onSelectTwo(String msg) {

                        }

                        @Override
                        public void onSelectThree(String msg) {
                            doctorRemarkFlag = msg;
                        }

                        @Override
                        public void onSelectFour(String msg) {
                            doctorAdviceChoice = msg;
                        }

                        @Override
                        public void onSelectFive(String msg) {
                            classicsFlagC = msg; //望闻问切
                        }

                        @Override
                        public void onCancel() {
                            if (classicalOrder.getSickState() != null) {
                                classicalOrder.getSickState().setAdvice("");
                                classicalOrder.getSickState().setAdviceVoice("");
                                classicalOrder.getSickState().setDiagnosisImg("");
                                classicalOrder.getSickState().setEyeImg("");
                                classicalOrder.getSickState().setTongueImg("");

                                if (TextUtils.isEmpty(classicsFlagC) || "n".equals(classicsFlagC)) {
                                    classicalOrder.getSickState().setBewrite("");
                                    classicalOrder.getSickState().setDiagnosis("");
                                    classicalOrder.getSickState().setExamination("");
                                }
                            }

                            if (TextUtils.isEmpty(classicsFlagB) || "n".equals(classicsFlagB)) {
                                classicalOrder.getPrescriptions().clear();
                            }

                            for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                                if ("y".equals(classicsFlagB)) {  //开处方
                                    if (TextUtils.isEmpty(doctorRemarkFlag) || "n".equals(doctorRemarkFlag)) {
                                        classicalOrder.getPrescriptions().get(i).setDoctorRemark("");
                                    }
                                    if (TextUtils.isEmpty(doctorAdviceChoice) || "n".equals(doctorAdviceChoice)) {
                                        classicalOrder.getPrescriptions().get(i).setTreatment("");
                                    }
                                }
                            }

                            // g and i records go through the goods detail with consultType 复诊带处方,
                            // and b records go to physiotherapy. Several prescriptions, or one of
                            // an unlisted type, post the record on EventBus and open the medicine
                            // editor. The rest go to dosage selection. All are marked with channel
                            // "saoyisao".
                            if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && (classicalOrder.getIsClassics().equals("g") || classicalOrder.getIsClassics().equals("i"))) {
                                consultType = "复诊带处方"; //选择复诊带处方
                                HttpParams params = new HttpParams();
                                params.put("recordNo", classicalOrder.getRecordNo());
                                getDataFromServer("https://api.clinic.example:8443/api/medicinal/goods/detail", params, ZcyDetailBean.class, true, null);
                            } else if (classicalOrder.getIsClassics().equals("b")) { //理疗
                                Intent intent = new Intent(mContext, PhysiotherapyActivity.class);
                                classicalOrder.setHandleStatus("");
                                classicalOrder.setHandleStatusCN("");
                                classicalOrder.setSplitFlag("");
                                classicalOrder.setSoakFlag("");
                                classicalOrder.setSplitNum(0);
                                intent.putExtra("prescription", classicsFlagB);
                                intent.putExtra("doctorAdvice", doctorAdviceChoice);
                                intent.putExtra("remark", doctorRemarkFlag);
                                classicalOrder.setChannelType("saoyisao");
                                intent.putExtra("prescription", "复诊");
                                intent.putExtra("updatePrescriptionSec", classicalOrder);
                                startActivity(intent);
                                finish();
                            } else if (classicalOrder.getPrescriptions().size() == 1 &&
                                    !(classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.liquid ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.plaster ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.enriched ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.capsule ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.wbolus ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.honey ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.powder ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.granules ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.tgranules ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.teabag)
                                    || classicalOrder.getPrescriptions().size() > 1) {
                                // The record is posted as "again" with isNew "consultation", and
                                // its split and soak fields are cleared only after posting.
                                classicalOrder.setIsNew("consultation");
                                classicalOrder.setChannelType("saoyisao");
                                EventBus.getDefault().post(new ClassicalOrderHolder(classicalOrder, "again"));

                                classicalOrder.setSplitFlag("");
                                classicalOrder.setSoakFlag("");
                                classicalOrder.setSplitNum(0);

                                Intent intent = new Intent(mContext, RootpageActivity.class);
                                intent.putExtra("update", "y");
                                intent.putExtra("kind", "medicine");
                                intent.putExtra("anotherSide", "yes");  //复诊跳转
                                intent.putExtra("updatePrescriptionSec", classicalOrder);
                                startActivity(intent);
                                finish();
                            } else { //复诊带处方
                                Intent intent = new Intent();
                                intent.setClass(OnlineAppointPreviewActivity.this, SelectiveDosageActivity.class);
                                classicalOrder.setChannelType("saoyisao");
                                intent.putExtra("updatePrescriptionSec", classicalOrder);
                                intent.putExtra("keliji", "看诊详情");
                                classicalOrder.setSplitFlag("");
                                classicalOrder.setSoakFlag("");
                                classicalOrder.setSplitNum(0);
                                intent.putExtra("disanfang", "复诊");
                                intent.putExtra("noPrescriptions", "带处方不显示中成药");

                                classicalOrder.setIsNew("consultation");
                                intent.putExtra("update", "y");
                                intent.putExtra("anotherSide", "yes");  //复诊跳转
                                startActivity(intent);
                                finish();
                            }
                        }

                        // The no-prescription return visit: advice, complaint, diagnosis,
                        // examination, thinking notes and every image are blanked first.
                        @Override
                        public void onDismiss() {
                            if (classicalOrder.getSickState() != null) {
                                classicalOrder.getSickState().setAdvice("");
                                classicalOrder.getSickState().setAdviceVoice("");
                                classicalOrder.getSickState().setBewrite("");
                                classicalOrder.getSickState().setDiagnosis("");
                                classicalOrder.getSickState().setDiagnosisImg("");
                                classicalOrder.getSickState().setThinkWay("");
                                classicalOrder.getSickState().setExamination("");
                                classicalOrder.getSickState().setEyeImg("");
                                classicalOrder.getSickState().setTongueImg("");
                            }

                            // b records return early to physiotherapy with an empty prescription
                            // list and cleared order number.
                            if (classicalOrder.getIsClassics().equals("b")) {
                                Intent intent = new Intent(mContext, PhysiotherapyActivity.class);
                                classicalOrder.setOrderNo("");
                                classicalOrder.setHandleStatus("");
                                classicalOrder.setHandleStatusCN("");
                                classicalOrder.setSplitFlag("");
                                classicalOrder.setSoakFlag("");
                                classicalOrder.setSplitNum(0);
                                classicalOrder.getPrescriptions().clear();
                                classicalOrder.setChannelType("saoyisao");
                                intent.putExtra("prescription", "复诊无处方");
                                intent.putExtra("updatePrescriptionSec", classicalOrder);
                                startActivity(intent);
                                finish();
                                return;
                            }

                            Intent intent2 = null;
                            // g and i records open ProprietaryActivity, and others open dosage
                            // selection with the pharmacy cleared. Both empty the prescriptions,
                            // mark the record "noConsultation" and finish this screen.
                            if (classicalOrder.getIsClassics().equals("g") || classicalOrder.getIsClassics().equals("i")) {
                                intent2 = new Intent();
                                intent2.setClass(OnlineAppointPreviewActivity.this, ProprietaryActivity.class);
                                classicalOrder.getPrescriptions().clear();
                                classicalOrder.setSplitFlag("");
                                classicalOrder.setSoakFlag("");
                                classicalOrder.setSplitNum(0);
                                intent2.putExtra("updatePrescriptionSec", classicalOrder);
                                intent2.putExtra("zcy", "不带处方");

                                classicalOrder.setIsNew("noConsultation");
                                classicalOrder.setChannelType("saoyisao");
                                intent2.putExtra("update", "y");
                                intent2.putExtra("anotherSide", "yes");  //复诊跳转
                                startActivity(intent2);
                            } else {
                                Intent intent1 = new Intent();
                                intent1.setClass(OnlineAppointPreviewActivity.this, SelectiveDosageActivity.class);
                                classicalOrder.setChannelType("saoyisao");
                                classicalOrder.getPrescriptions().clear();
                                classicalOrder.setPartnerName("");
                                classicalOrder.setPartnerNo("");
                                classicalOrder.setSplitFlag("");
                                classicalOrder.setSoakFlag("");
                                classicalOrder.setSplitNum(0);
                                intent1.putExtra("updatePrescriptionSec", classicalOrder);
                                intent1.putExtra("keliji", "不带处方");
                                intent1.putExtra("disanfang", "复诊不带处方");

                                classicalOrder.setIsNew("noConsultation");
                                classicalOrder.setChannelType("saoyisao");
                                intent1.putExtra("update", "y");
                                intent1.putExtra("anotherSide", "yes");  //复诊跳转
                                startActivity(intent1);
                            }
                            finish();
                        }
                    });
                } else { //未完成支付
                    // Unpaid records: the organisation check matches the one for 修改. After it, t
                    // records open the medicine editor in update mode directly.
                    if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgName())) {
                        if (!MainActivity.doctorInfo.getCurrenWorkNo().equals(classicalOrder.getAreaNo())) {
                            ToastUtils2.show("机构不一致，不支持修改");
                            return;
                        }
                    }

                    //处方修改
                    if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("t")) {
                        Intent intent = new Intent(mContext, RootpageActivity.class);
                        intent.putExtra("updatePrescriptionSec", classicalOrder);
                        intent.putExtra("prescription", "修改处方");
                        intent.putExtra("kind", "medicine");
                        intent.putExtra("particlesupdate", "update");

                        if ("wechat".equals(classicalOrder.getHandleStatus())) {
                            intent.putExtra("isShowLocal", "wechat");
                        }
                        startActivity(intent);
                        finish();
                    } else if ("修改".equals(amountText.getText().toString().trim())) {
                        Intent intent = new Intent(mContext, RootpageActivity.class);
                        if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("k")) {
                            intent.putExtra("kind", "granules");
                        } else {
                            intent.putExtra("kind", "medicine");
                        }
                        intent.putExtra("prescription", "修改处方");
                        intent.putExtra("updatePrescriptionSec", classicalOrder);
                        if (!TextUtils.isEmpty(changeReason)) {
                            intent.putExtra("change", changeReason);
                        }
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }


	/**
	 * Supplies the layout and title resource that the base activity uses for this screen.
	 */
	@Override
	protected void setLayout() {
		setLayoutView(R.layout.activty_online_appoint_preview, R.string.title_preview_appoint);
	}
}

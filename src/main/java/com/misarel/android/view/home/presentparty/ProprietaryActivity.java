/*
 * Drives the form a doctor uses to write a prescription of packaged goods from a chosen partner:
 * patient details, diagnosis, symptom images, goods grouped into prescriptions, fees, and then a
 * submit or a preview. initView binds the views, scales the text, queues loading of the default
 * taboo entries, then calls initData, which reads the launch extras and doctor settings to pick a
 * mode, and finally setListeners. Chosen goods live in selectedSuppliers and are merged into
 * prescriptionList by updateSupplierPrescriptions; each change ends in calculatePrices, which
 * feeds refreshPriceSummary, and both write their totals into orderData. Server replies arrive in
 * doGetDataSuccess, told apart by response class, and results from other screens arrive in
 * onActivityResult, told apart by request code. submitPrescription copies the checked form into
 * orderData and either posts it or opens the preview.
 */
package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.database.StringStoreUtils;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionAdapter;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import java.util.ArrayList;
import java.util.List;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.GridLayoutManager;
import com.misarel.android.MainActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.WeChatUtils;
import com.misarel.android.wxapi.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.ScreenUtils;
import com.misarel.android.view.home.ClassicalPrescriptionPreviewActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import com.misarel.android.common.bean.ZcyDetailResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.view.home.BrowseImageActvity;
import java.io.Serializable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse.DataBean.PrescriptionsBean;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.widget.LinearDividerDecoration;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import java.util.HashMap;
import java.util.Iterator;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.PriceUtils;
import id.zelory.compressor.Compressor;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.consult.CaseListAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitDetailsActivity;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import android.app.Dialog;
import android.os.Bundle;
import com.misarel.android.view.DiseaseCourseMgeActivity;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.OpenPhotoActivity;
import com.misarel.android.view.RootIdeaActivity;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.consult.HistoricalVisitActivity;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;




/**
 * 中成药处方
 */

/**
 * 开方
 */

//患者线下信息 药品自营  成品药

/**
 * 描述  中成药
 */
public class ProprietaryActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    private TextView priceText;
    private RelativeLayout discountLayout;
    private TextView titleText;
    private RelativeLayout diagnoseMoneyLayout;
    private int number;
    private TextView subtitleText;
    private LinearLayout otherLayout;//其他选项
    /**
     * Subtracted from each total in refreshPriceSummary, after the drug, diagnosis and service
     * parts have been added.
     */
    private float discountRate;
    private TextView nameMark;
    private LinearLayout diagnosisSectionLayout;
    private TextView sexMark;
    private RelativeLayout partnerLayoutDetails;
    private TextView ageMark;
    private NestedScrollView contentScrollView;
    private TextView heightName;
    private TextView allergyLabel;
    private TextView discountLabel;
    private View inputView;
    private EditablePictureAdapter editablePictureAdapter;
    private TextView hintText;
    private ImageView avatarImage;
    private TextView optionalText;
    private TextView tipIcon;
    private TextView pictureLabel;
    private ImageView chooseDrugIcon;
    private TextView returnVisitLabel;
    private LinearLayout drugListLayout;
    private TextView rootIdea;
    private LinearLayout memberLayout2;
    /**
     * Set in updateSupplierPrescriptions to the same object as medicineAdapter, which also
     * receives tabooList; the handler's message 1 refreshes it after appending the default taboo
     * entries, so that message needs the adapter to exist by the time it is handled.
     */
    private PrescriptionAdapter tabooAdapter;
    private TextView examinationLabel;

    private LinearLayout diagnosisContainer;//诊金的布局
    private PermissionHelper permissionHelper;
    private TextView pharmacy;
    private RelativeLayout memberLayout;
    private TextView contentText;
    private RecyclerView imageRecycler;
    private TextView detailLabel;
    private RecyclerView prescriptionRecyclerView;
    /**
     * Created anew by each shareToWeChat call just before its request is sent.
     */
    private IWXAPI wxApi;
    private TextView fourthLabel;
    private RecyclerView caseRecyclerView;
    /**
     * Freight per prescription index, filled by calculatePrices: an entry holds that
     * prescription's express fee when its amount stays below its expressThroat threshold and 0
     * otherwise. refreshPriceSummary adds the entries and shows the sum through formatCentsToYuan;
     * the array is null when there are no prescriptions, which shows a freight of 0.
     */
    private int[] expressFees;
    private AppCompatCheckBox followUpCheckBox;
    private TextView inquiryLabel;
    private TextView ageLabel;
    private TextView addDrugText;
    /**
     * Member number of the current patient; when it is empty, submitPrescription requires a phone
     * number and applyPatientEntity hides the account picker row.
     */
    private String memberNo;
    private EditText diagnosisServiceEdit;
    private TextView decotcMoney;
    private String memberName;
    private TextView partnerNameText;
    private TextView allergicHistoryTitle;

    /**
     * Set by the patient picker or by the "old" launch extras; while it is non-null the phone
     * watcher does not search by phone, and a phone text of any length other than 8 or 11 clears
     * it.
     */
    private PatientInfEntity matchedPatient;//选择过的就诊人
    private TextView diagnosisTitle;
    private TextView historicalVisitMore;
    private TextView diagnosisText;
    private TextView prescriptionMessage;

    /**
     * Partner name of the goods chosen last; request 11 in onActivityResult looks it up in
     * medicineList to fill the partner row, and an empty value hides that row.
     */
    private String partnerName;//已选的合作方
    private EditText phoneEdit;
    private TextView physiotherapyHint;
    private TextView medicineHint;
    /**
     * Set from the service-fee screen (request 11111). When true the percentage part of the
     * service fee is left out of the totals and submitPrescription sends a treatment percent and
     * fee of 0.
     */
    private boolean isOff;
    private EditText nameEdit;
    private TextView voucherContent;
    private TextView selectAccount;
    //合作方编号
    private String partnerNo;
    private EditText sexEdit;
    private TextView voucherNum;

    /**
     * Built as "0%", "5%" and so on up to the doctor's goods percent; once drug prices exist,
     * calculatePrices overwrites each entry with the money it would give, such as "¥1". The list
     * goes to the service-fee screen as "serviceList".
     */
    private List<String> percentOptions = new ArrayList<>(); //医生服务百分比选项
    /**
     * Editing mode from the "zcy" launch extra, compared against fixed labels in initData and
     * doGetDataSuccess; typing a new 8- or 11-digit phone clears it so that the patient found by
     * phone fills the form.
     */
    private String orderMode;
    private EditText ageEdit;
    private TextView examinationText;
    /**
     * Submit layout, taken from the launch extra and then from the chosen partner: "both" shows
     * both submit buttons, "liu" shows only the circulate button and drops the diagnosis fee, and
     * "commit" shows only the plain submit button.
     */
    private String buttonMode;
    private EditText heightEdit;
    private TextView isPublicText;
    private EditText descriptionEdit;
    private TextView conditionRecord;
    private EditText chooseDrug;
    private TextView couponText;
    private EditText weightEdit;
    private TextView previewButton;
    private int ageYears;
    private EditText diagnosisEdit;
    private TextView addPrescriptionLabel;
    /**
     * Temporary age value: the account result (request 15) stores months here, while the
     * appointment dialog stores months up to 24 and whole years above that.
     */
    private int ageMonth;
    private EditText remarkEdit;
    private TextView mobileLabel;

    // 状态表示类
    private int medicineCount = 0;
    private EditText pastSickEdit;
    private TextView msgUser;
    private EditText adviceEdit;
    private TextView discountHintView;
    private EditText dosageEdit;
    private TextView imageTitle;
    private AppointmentDialog appointmentDialog;
    private EditText allergicEdit;
    private TextView commitPrescription;
    /**
     * Reservations returned for the current member; setupAppointmentDialog lists them and reads
     * the chosen one back by position.
     */
    private List<ReservationResponse.DataBean> reservations; // 预约列表
    //诊金
    private EditText priceEdit;// 诊金
    private TextView diagnosisType;// 诊金类型
    //问诊费用
    private float inquiryPrice;
    private ImageView addPicIcon;
    private TextView moneyAmountText;
    private boolean isAdmin;
    private ImageView deletePicIcon;
    private TextView imageCountText;//添加病症图片数量
    /**
     * True when the diagnosis fee is already paid, through the inquiry channel or a chosen
     * reservation; refreshPriceSummary then leaves that fee out of the total and the fee label is
     * struck through.
     */
    private boolean hasReservation;
    private TextView ageUnitText;//周岁还是月
    private ImageView picture;
    private TextView otherTitle;
    private TextView diagnosisMoneyTitle;// 已交诊金/补充诊金
    private TextView expressFeeLabel;
    private TextView selectedMedicineText;
    /**
     * Set when a suggestion from the diagnosis popup is picked; from then on message 17 still
     * updates the popup data but no longer shows it.
     */
    private boolean diagnosisSelected;
    private TextView imageNumLabel;
    private TextView freightMoney;
    /**
     * Suggestion popup under the diagnosis field, created by the first message 17 that finds
     * results and reused after that; any scroll of the form dismisses it.
     */
    private SelectMenuPopup confirmDialog;
    private TextView diagnosisLabel;
    private LinearLayout doctorLayout;
    private String doctorNo;
    private TextView imageLabel;
    private LinearLayout presentUserLayout;
    /**
     * Source of the order, from the "isShowLocal" extra ("wechat", "old" or "Show");
     * applyPatientEntity also sets "wechat" for a patient without a phone whose subscribe value is
     * 0. With "wechat" the name, sex and age become optional and an accepted submit shares a link
     * instead of opening the order list.
     */
    private String orderSource;
    private TextView diagnosisTitle2;
    private LinearLayout diagnosisInputLayout;
    private String goodsName;
    private TextView inquiryTitle;
    //合作方布局
    private RelativeLayout partnerLayout;
    /**
     * Label such as "总服务费的85%" shown in diagnosisServiceEdit while the money toggle is on; it is
     * rebuilt whenever currentPercent is set in initData, calculatePrices and fillFromOrder.
     */
    private String moneyText;
    /**
     * This object is replaced whole when a case is picked, so a reference held elsewhere can go
     * stale.
     */
    //新建
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    /**
     * Only its handle type is set, in initData; updateSupplierPrescriptions declares a local of
     * the same name that hides this field inside that method.
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    /**
     * Sick-state part of the order: submitPrescription fills it from the form and attaches it to
     * orderData, while the diagnosis-idea result (request 101010) and fillFromOrder set its
     * thinking text.
     */
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    /**
     * Address submitPrescription posts orderData to; initData, applyPatientEntity and the WeChat
     * branches switch it between the create, update and WeChat-create endpoints.
     */
    private String createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/create";
    /**
     * Files returned by the picture picker (request 188); the upload chain walks through it with
     * currentImageIndex, one file per upload reply.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Taboo entries shown by the prescription adapter; message 1 appends the defaults, each
     * unchecked.
     */
    private List<TabooBean> tabooList = new ArrayList<>();//禁忌数据
    // 数据列表类
    // 图片list
    private List<String> imageList = new ArrayList<>();
    /**
     * Last vertical scroll position, written together with scrollOffset by the scroll listener.
     */
    private int currentPage = 0;
    //当前选择的服务费百分比
    /**
     * This default is used until the privilege screen returns a non-empty percentage.
     */
    //特权
    private String currentPercent = "100%";



    /**
     * Set when a new order without a record number is accepted; onStart then calls
     * onPrescriptionSubmitted, so returning to this screen after the WeChat share closes it and
     * opens the order list.
     */
    private boolean dataLoaded = false;//接口数据是否请求成功过
    /**
     * Scroll position in pixels that message 17 reads to decide where the suggestion popup goes
     * and whether to scroll back first.
     */
    private int scrollOffset = 0;
    /**
     * Drug cost of all prescriptions, each counted item adding price × 1000 × count, e.g. a price
     * of 12.5 and a count of 2 add 25000. calculatePrices resets and rebuilds it on each call, and
     * refreshPriceSummary divides it by 1000 again for the total.
     */
    private int serviceNum = 0;
    /**
     * Multiplier for the drug total in refreshPriceSummary, applied only when it is above 0.
     */
    private int expressCount = 0;
    /**
     * Shown in discountHintView by refreshPriceSummary, with a leading minus sign only when the
     * diagnosis fee is already paid.
     */
    float discountAmount = 0.0F;
    /**
     * Percentage service fee. The calculatePrices loop recomputes it from the running percentSum,
     * so after the loop it covers all prescriptions; see the worked example there.
     */
    private float prescriptionFee = 0.0F;
    /**
     * Held alongside selectedSuppliers but not read by the price or submit code shown here.
     */
    private List<SupplierResponse.DataBean> suppliers = new ArrayList<>();

    /**
     * The same list object is handed to medicineAdapter and to orderData, so it is cleared and
     * refilled in place rather than reassigned; calculatePrices adds an empty prescription
     * whenever it finds it empty, so the list keeps at least one entry.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>(); // 用户选择的方剂

    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();
    /**
     * Filled from the partners reply; used to show the chosen partner's name and label, and passed
     * to MedicineListActivity when a partner is picked.
     */
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();//合作方列表
    /**
     * Reused for the preview launch in submitPrescription.
     */
    private Intent resultIntent = new Intent();

    //处方号
    private String prescriptionNo = "";
    private boolean isOncePatientCRM = false;
    private boolean isOnce = false;
    private boolean isGetMessageData = false;
    private int selectedPosition = 0;

    /**
     * When true, updateSupplierPrescriptions clears the prescriptions already stored in orderData
     * before rebuilding them.
     */
    private boolean isSupplierChosen = false;//是否选择了合作方  默认为false 没选
    /**
     * Money toggle state set by the iv_show click. While false the service label stays masked and
     * refreshPriceSummary does not write the service amount when there are drugs.
     */
    private boolean moneyVisible = false;
    /**
     * Main-thread handler for two messages: 1 loads the default taboo entries, and 17 looks up
     * stored diagnosis suggestions for the text in message.obj and shows them under the diagnosis
     * field. Any other message code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what != 1) {
                // 诊断输入联想结果
                if (what == 17) {
                    String text = message.obj.toString();
                    // Suggestions come from local storage matching the typed text; a null or empty
                    // result only dismisses an open popup.
                    ArrayList<String> list = StringStoreUtils.query(mContext, text);
                    if (list != null && list.size() > 0) {
                        // On later messages the same popup is closed and given the new data before
                        // it may be shown again.
                        if (confirmDialog == null) {
                            confirmDialog = new SelectMenuPopup(mContext, list);
                        } else {
                            confirmDialog.dismiss();
                            confirmDialog.setData(list);
                        }
                        // The listener is set again on each message; picking an item fills the
                        // field, moves the cursor to its end and stops further popups through
                        // diagnosisSelected.
                        confirmDialog.setOnSelectListener(new SelectMenuPopup.OnSelectListener() {
                            @Override
                            public void onSelect(String selected) {
                                diagnosisEdit.setText(selected);
                                diagnosisEdit.setSelection(selected.length());
                                diagnosisSelected = true;
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                confirmDialog.dismiss();
                            }
                        });
                        if (!diagnosisSelected) {
                            // The static flag in OpenPrescriptionSecActivity selects between two
                            // layouts with different scroll limits; with "wecar" the form is first
                            // scrolled back to 500 px when it is further down, then the delayed
                            // dropdown is used.
                            if (!OpenPrescriptionSecActivity.isShowLocal.equals("wecar")) {
                                // With the input layout showing, a scroll of 810 px or more shows
                                // the popup as a dropdown shifted 30 px up after 200 ms, and less
                                // uses showAtView at once. With it hidden, scrolls from 470 px use
                                // the delayed dropdown, first moving back to 990 px when at 1050
                                // px or more, and smaller scrolls use showAtView.
                                if (diagnosisInputLayout.getVisibility() == View.VISIBLE) {
                                    if (scrollOffset >= 810) {
                                        // The scroll listener dismisses the popup on each scroll
                                        // change, so showing it 200 ms later keeps a scroll still
                                        // in progress from closing it straight away.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                confirmDialog.showAsDropDown(diagnosisEdit, 0, -30);
                                            }
                                        }, 200L);
                                    } else {
                                        confirmDialog.showAtView(confirmDialog, diagnosisEdit);
                                    }
                                } else if (scrollOffset >= 470) {
                                    if (scrollOffset >= 1050) {
                                        contentScrollView.scrollTo(0, 990);
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            confirmDialog.showAsDropDown(diagnosisEdit, 0, -30);
                                        }
                                    }, 200L);
                                } else {
                                    confirmDialog.showAtView(confirmDialog, diagnosisEdit);
                                }
                            } else {
                                // Same delayed dropdown as above, after capping the scroll at 500
                                // px.
                                if (scrollOffset >= 500) {
                                    contentScrollView.scrollTo(0, 500);
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        confirmDialog.showAsDropDown(diagnosisEdit, 0, -30);
                                    }
                                }, 200L);
                            }
                        }
                    } else if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            } else {
                // 加载默认禁忌
                MedicineAvoidsResponse response = JsonUtils.fromJson("{\"data\":[\"\u65e0\",\"\u5fcc\u8f9b\u8fa3\",\"\u5fcc\u6cb9\u817b\",\"\u5fcc\u751f\u51b7\",\"\u5fcc\u70df\u9152\",\"\u5fcc\u8336\",\"\u5fcc\u53d1\u7269\",\"\u5fcc\u8364\u8165\",\"\u5fcc\u9178\u6da9\",\"\u5fcc\u523a\u6fc0\u6027\u98df\u7269\",\"\u5fcc\u5149\u654f\u6027\u98df\u7269\",\"\u5fcc\u96be\u6d88\u5316\u98df\u7269\",\"\u5907\u5b55\u5fcc\u670d\",\"\u7ecf\u671f\u505c\u670d\",\"\u611f\u5192\u505c\u670d\",\"\u5fcc\u4e0e\u897f\u836f\u540c\u670d\",\"\u5fcc\u6c34\u679c\",\"\u5fcc\u5267\u70c8\u8fd0\u52a8\",\"\u5fcc\u725b\u5976\u53ca\u5976\u5236\u54c1\",\"\u5fcc\u623f\u4e8b\"],\"msg\":\"\u6210\u529f\",\"status\":1}",
                        MedicineAvoidsResponse.class);
                // Parses the fixed JSON text held in this method into a MedicineAvoidsResponse and
                // appends each entry to tabooList as unchecked; initView sends this message once.
                for (int i = 0; i < response.getData().size(); i++) {
                    tabooList.add(new TabooBean(response.getData().get(i), false));
                }
                tabooAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Service fee computed by calculatePrices: the fixed per-prescription fees plus, unless
     * hasManualPrice is set, a tenth of prescriptionFee, rounded up to a whole number.
     * submitPrescription sends it times 100 as the treatment fee, and the fee screens receive it
     * cast to int.
     */
    private float serviceFee = 0.0F;
    /**
     * Filled only when hasManualPrice is true, with both fee parts, and passed to the service-fee
     * screen.
     */
    private float temporaryServiceFee = 0.0F;
    /**
     * Non-zero fixed service fees, one per prescription that has any, rebuilt by calculatePrices;
     * whether it is empty decides which price formula refreshPriceSummary uses.
     */
    List<Integer> feeList = new ArrayList<>();

    /**
     * Copies a chosen patient into the form and orderData. An "inquiry" channel marks the
     * diagnosis fee as paid and locks the price field; other channels clear the inquiry number and
     * mark the fee as supplementary. A patient without a phone asks the server for user info and,
     * when subscribe is 0, switches the order to the WeChat share flow. When a member number is
     * known, the reservations for it are requested at the end.
     */
    private void applyPatientEntity(PatientInfEntity e) {
        memberNo = e.getMemberNo();
        orderData.setMemberNo(e.getMemberNo());
        orderData.setRelativeId(e.getRelativeId());

        if ("inquiry".equals(e.getChannelType())) {
            hasReservation = true;
            priceEdit.setText(MedicineUtils.formatCentsToYuan(e.getInquiryPrice()));
            priceEdit.setFocusable(false);
            priceEdit.setFocusableInTouchMode(false);
            orderData.setInquiryNo(e.getInquiryNo());
            orderData.setInquiryPrice(e.getInquiryPrice());
            orderData.setChannelType("inquiry");

            diagnosisMoneyTitle.setText("已交诊金");
            // The strike-through marks a paid fee; ANTI_ALIAS_FLAG is set with it because setFlags
            // replaces the whole flag set.
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            priceText.setTextColor(getResources().getColor(R.color.black9));
            diagnosisType.setText("已交诊金");
            
        } else {
            hasReservation = false;
            orderData.setInquiryNo("");
            // A value of 0 removes the strike-through together with every other paint flag.
            priceText.getPaint().setFlags(0);
            priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
            diagnosisMoneyTitle.setText("补充诊金");
            diagnosisType.setText("补充诊金");
        }

        if (null != e.getPhone() && !TextUtils.isEmpty(e.getPhone()))
            phoneEdit.setText(e.getPhone());

        // With a unionId the stored name is shown only when isSet is "y", otherwise the name field
        // is cleared; without a unionId the name is always shown.
        if (null != e.getUnionId() && !TextUtils.isEmpty(e.getUnionId())){
            if (null!=e.getIsSet() && !TextUtils.isEmpty(e.getIsSet()) && "y".equals(e.getIsSet())){
                nameEdit.setText(e.getName());
            }else {
                nameEdit.setText("");
            }
        }else {
            nameEdit.setText(e.getName());
        }

        // Without a phone the order asks the server to fill in user info, and a patient with a
        // unionId also loses the phone row.
        if(null==e.getPhone() || TextUtils.isEmpty(e.getPhone())){
            phoneEdit.setText("");
            orderData.setGetUserInfo(true);

            if (null!=e.getUnionId() && !TextUtils.isEmpty(e.getUnionId())){
                memberLayout2.setVisibility(View.GONE);
            }

            if(e.getSubscribe()==0){
                orderSource =  "wechat";
                createGoodsUrl =  "https://app.clinic.example:8443/api/medicinal/goods/createWx";
                commitPrescription.setText("点击分享微信好友");
                orderData.setRecordKind("wechat");
            }

        }else {
            memberLayout2.setVisibility(View.VISIBLE);
        }

        // 设置性别
        if (null != e.getSex())
            sexEdit.setText(e.getSex().getChName());

        // Ages up to 24 months are shown in months; above that in years rounded up, e.g. 30 months
        // give 30 / 12 = 2 with a remainder, so 3, while 36 months give exactly 3. An age of 0
        // leaves the field empty.
        if (e.getAgeMonth() == 0){
            ageUnitText.setText("岁");
            ageEdit.setText("");
        }else if (e.getAgeMonth() <= 24){
            ageUnitText.setText("月");
            ageEdit.setText(e.getAgeMonth()+"");
        }else {
            ageUnitText.setText("岁");
            if (e.getAgeMonth()%12 == 0){
                ageEdit.setText((e.getAgeMonth()/12)+"");
            }else {
                ageEdit.setText((e.getAgeMonth()/12)+1+"");
            }
        }

        heightEdit.setText(e.getHeight());

        weightEdit.setText(e.getWeight());
        allergicEdit.setText(e.getAllergic());
        pastSickEdit.setText(e.getPastSick());

        if (!TextUtils.isEmpty(memberNo)){
            doctorLayout.setVisibility(View.VISIBLE);
        }else {
            doctorLayout.setVisibility(View.GONE);
        }

        orderData.setRelativeId(e.getRelativeId());

        // 获取预约信息
        if (!TextUtils.isEmpty(memberNo)) {
            // The reply comes back as ReservationResponse in doGetDataSuccess, which either resets
            // the fee to supplementary or opens the appointment dialog.
            HttpParams params = new HttpParams();
            params.put("memberNo", memberNo);
            getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo", params, ReservationResponse.class, true, null);
        }
    }

    /**
     * Offers the two sex labels in a SelectDialog and writes the chosen one into sexEdit;
     * submitPrescription later maps that text to the Sex enum.
     */
    private void showGenderDialog() {
        final List<String> items = new ArrayList<>();
        items.add("男");
        items.add("女");

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        sexEdit.setText(items.get(0));
                        break;
                    case 1:
                        sexEdit.setText(items.get(1));
                        break;
                }
            }
        }, items);
    }

    /**
     * Shown when the diagnosis holds no Chinese character; confirming scrolls to the top, focuses
     * the diagnosis field and opens the keyboard, and cancelling only closes the dialog.
     */
    private void showDiagnosisRequiredDialog() {
        DialogUtils.showAlertDialog(this, "根据国家法律规定，请填写诊断", "去填写", null, new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                dialog.dismiss();
                contentScrollView.scrollTo(0, 0);
                diagnosisEdit.setFocusableInTouchMode(true);
                diagnosisEdit.requestFocus();
                KeyboardUtils.showKeyboard(diagnosisEdit, ProprietaryActivity.this);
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
     * Turns the figures from calculatePrices into the freight, service, prescription and total
     * labels and stores the total in orderData. The drug part is in the thousandfold scale of
     * serviceNum and is divided by 1000 for the total. There are three formulas: fixed fees
     * present with the percentage fee on, fixed fees present with it off, and no fixed fees, where
     * serviceFee is added instead.
     */
    private void refreshPriceSummary() {
        // The drug total keeps serviceNum's scale and is multiplied by expressCount only when that
        // is above 0.
        medicineCount = serviceNum;
        if (expressCount > 0) {
            medicineCount *= expressCount;
        }

        // Freight is the sum of expressFees shown through formatCentsToYuan; a null array shows 0.
        int i = 0;
        if (null != expressFees) {
            for (int k = 0; k < expressFees.length; k++) {
                i += expressFees[k];
            }
        }
        freightMoney.setText("¥" + MedicineUtils.formatCentsToYuan(i));

        // String1 is the drug total as text; String2 is the diagnosis fee read back from priceText
        // with the currency sign removed.
        String String1 = String.valueOf(medicineCount).replaceAll("¥", "");//中药
        String String2 = priceText.getText().toString().replaceAll("¥", "");//诊金

        // A fee that is already paid, or the "liu" layout, counts the diagnosis fee as 0.
        if (diagnosisType.getText().toString().trim().equals("已交诊金") || "liu".equals(buttonMode)) {
            String2 = "0.00";
        }

        float serviceFeeValue = 0;

        // Without drugs the service amount shows 0.00 and serviceFeeValue stays 0.
        if (medicineCount > 0) {
            if (moneyVisible)
                moneyAmountText.setText("¥" + MedicineUtils.formatTwoDecimals(serviceFee));
            serviceFeeValue = Float.parseFloat(MedicineUtils.formatTwoDecimals(serviceFee));
        } else {
            moneyAmountText.setText("¥0.00");
        }

        String String3 = "";
        float promissory = 0;
        // With fixed fees and the percentage fee on, the prescription amount is the drug total
        // plus 100 × prescriptionFee rounded up to a whole number (e.g. 123.4 becomes 124); with
        // it off, the drug total alone.
        if (null != feeList && feeList.size() > 0) {
            if (!isOff) {
                float RMB = 100 * prescriptionFee;
                String RMB2 = MedicineUtils.formatFloatCents(RMB);
                promissory = (int) Math.ceil(Double.parseDouble(RMB2));//向上取整
                String3 = MedicineUtils.formatTwoDecimals(medicineCount + promissory);
            } else {
                String3 =  MedicineUtils.formatTwoDecimals(medicineCount);
            }

        } else {
            // With no fixed fees, serviceFee is scaled by 1000 to match the drug total before
            // being added.
            String3 = MedicineUtils.formatTwoDecimals(medicineCount +1000 * serviceFee);
        }
        float finalCount = Float.parseFloat(String3);
        inquiryTitle.setText("¥" + MedicineUtils.formatThousandth(finalCount));// 处方金额

        float totalPrice;
        // A paid diagnosis fee leaves String2 out of the total, otherwise it is added; each branch
        // subtracts discountRate.
        if (hasReservation) {
            if (null != feeList && feeList.size() > 0) {
                if (!isOff) {
                    totalPrice = promissory + MedicineUtils.parseFloatOrDefault(String1,0) / 1000 - discountRate;
                }else {
                    totalPrice = MedicineUtils.parseFloatOrDefault(String1,0) / 1000 - discountRate;
                }
            } else {
                totalPrice = MedicineUtils.parseFloatOrDefault(String1,0) / 1000 + serviceFeeValue - discountRate;
            }

            discountHintView.setText("-" + "¥" + MedicineUtils.formatFloatCents(discountAmount));
        } else {
            if (null != feeList && feeList.size() > 0) {
                if (!isOff) {
                    totalPrice = MedicineUtils.parseFloatOrDefault(String1,0) / 1000 + MedicineUtils.parseFloatOrDefault(String2,0) + promissory - discountRate;
                }else {
                    totalPrice = MedicineUtils.parseFloatOrDefault(String1,0) / 1000 + MedicineUtils.parseFloatOrDefault(String2,0) - discountRate;
                }

            } else {
                totalPrice = MedicineUtils.parseFloatOrDefault(String1,0)/ 1000 + MedicineUtils.parseFloatOrDefault(String2,0) + serviceFeeValue - discountRate;
            }
            discountHintView.setText("¥" + MedicineUtils.formatFloatCents(discountAmount));
        }
        // The total is shown with two decimals and stored in cents, e.g. 58.5 becomes 5850 after
        // Math.round.
        diagnosisTitle2.setText("¥" + MedicineUtils.formatTwoDecimals(totalPrice));
        // 元转分
        orderData.setAllPrescriptionPrice(Math.round(totalPrice * 100));
    }

    /**
     * Permission helper created on first use in initData; onRequestPermissionsResult forwards
     * results to it.
     */
    private PermissionHelper loadingDialog;
    // true = month, false = year
    private boolean ageInMonths;//年龄是否以月显示

    private EditablePictureAdapter imageAdapter;

    private int discountType = 0;

    private int discountNum = 0;

    /**
     * The same index is both the insert position in imageList for the next uploaded address and
     * the position in selectedMedia of the next file to upload.
     */
    private int currentImageIndex; // 用于跟踪当前处理的图片索引

    /**
     * Created once by updateSupplierPrescriptions over prescriptionList; setListeners and the
     * empty-list branch of calculatePrices use it, so they need that method to have run first.
     */
    private PrescriptionAdapter medicineAdapter;//处方adapter
    private TextView feeHintView;

    private boolean hasDiagnosis;

    /**
     * Chooses between the two service-fee branches at the end of calculatePrices.
     */
    private boolean hasManualPrice;

    /**
     * Shares the prescription link as a webpage card to a WeChat chat; the title carries the
     * doctor's name, and the description carries the patient's name when one was typed. Without
     * WeChat installed it shows a toast and runs onPrescriptionSubmitted at once. After a send,
     * dataLoaded, set by the caller, makes onStart finish the flow when the user comes back.
     */
    private void shareToWeChat(String url) {
        if (WeChatUtils.isWeChatInstalled(mContext)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            WXMediaMessage message = new WXMediaMessage(webpageObject);
            message.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
            if (!TextUtils.isEmpty(nameEdit.getText().toString().trim()))
                message.description = MainActivity.doctorInfo.getName() + "医师给" + nameEdit.getText().toString().trim() + "开了处方，点击前往查看";
            else
                message.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
            // The thumbnail is the app's share icon encoded as PNG bytes.
            message.thumbData = BitmapUtils.toPngBytes(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Transaction id built from the tag and the millisecond clock.
            req.transaction = buildTransactionId("webpage");
            req.scene = SendMessageToWX.Req.WXSceneSession;//分享到好友
            req.message = message;

            wxApi.sendReq(req);
        } else {
            ToastUtils2.showToast("处方已提交，未安装微信请到应用市场下载发送");
            onPrescriptionSubmitted();
        }
    }

    /**
     * Changing the unit clears the age, so a number typed for one unit is not read as the other
     * when submitPrescription converts it to months.
     */
    private void showAgeUnitDialog() {
        List<String> dataList = new ArrayList<>();
        dataList.add("月");
        dataList.add("岁");

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        ageEdit.setText("");
                        ageInMonths = true;
                        ageUnitText.setText("月");
                        break;
                    case 1:
                        ageEdit.setText("");
                        ageInMonths = false;
                        ageUnitText.setText("岁");
                        break;
                }
            }
        }, dataList);
    }

    /**
     * Prepares the form from the doctor's settings and the launch extras. The service percent is
     * set in this order, each later step overriding the earlier ones: the doctor's goods percent,
     * then a saved preference or the doctor's default, then the order's own percent in edit modes.
     * With a "zcy" mode the whole order comes from the extras and is shown through
     * applyInquiryState; otherwise the "isShowLocal" source chooses between the WeChat,
     * existing-patient and plain paths. The partner list request at the end fixes the submit
     * layout.
     */
    private void initData() {
        if (loadingDialog == null) {
            loadingDialog = new PermissionHelper(this);
        }

        // The image grid starts with only the add marker "添加" and the example marker "示例";
        // uploaded addresses go before them. The adapter keeps this list object, so the rest of
        // the class changes it in place and never reassigns it.
        imageList = new ArrayList<>();

        imageList.add("添加");
        imageList.add("示例");

        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        imageAdapter = new EditablePictureAdapter(imageList);
        imageRecycler.setAdapter(imageAdapter);

        prescription.setHandleType(MedicinalType.liquid);

        previewButton.setText("预览");

        // The fee starts from the doctor's reservation price in cents. The label is capped: when
        // the price divided by 100 in whole-number division is above 2000, e.g. 250000 gives 2500,
        // the label shows the formatted 200000 instead.
        if (MainActivity.doctorInfo != null) {
            inquiryPrice = MainActivity.doctorInfo.getReservationPrice();
            priceEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            if((MainActivity.doctorInfo.getReservationPrice()/100) > 2000){
                priceText.setText(MedicineUtils.formatCentsToYuan(200000));
            }else{
                priceText.setText("¥" + MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            }
            // Follow-up starts checked unless the doctor's return flag is "n".
            if(MainActivity.doctorInfo.getReturnFlag().equals("n")){
                followUpCheckBox.setChecked(false);
            }else{
                followUpCheckBox.setChecked(true);
            }
            // Options run from 0% upward in steps of 5 while not above the goods percent, e.g. 30
            // gives 0% to 30% in 7 entries and 32 also stops at 30%. Below 100 the last option
            // becomes the current percent.
            if (MainActivity.doctorInfo.getGoodsPercent() != null && MainActivity.doctorInfo.getGoodsPercent() != 0) {
                percentOptions.clear();
                for (int i = 0; i <= MainActivity.doctorInfo.getGoodsPercent(); i += 5) {
                    percentOptions.add(i + "%");
                }

                // 如果设置的百分比小于100，默认选中最后一个百分比
                if(MainActivity.doctorInfo.getGoodsPercent() < 100){
                    currentPercent = percentOptions.get(percentOptions.size() - 1);
                    moneyText = "总服务费的" + currentPercent;
                } else {//否则默认为100%
                    moneyText = "总服务费的100%";
                }
            } else {
                currentPercent = "0%";
                moneyText = "总服务费的0%";
            }
        }
        buttonMode = getIntent().getStringExtra("buttonMode");

        // 读取保存的百分比设置
        int preferenceValue = (Integer) PreferenceHelper.getPreference(mContext,
                PreferenceHelper.proprietaryZcyPercentageKey, 0);
        // A saved percent other than 0 wins; otherwise the doctor's default percent is used when
        // it is present.
        if (preferenceValue != 0) {
            currentPercent = preferenceValue + "%";
            moneyText = "总服务费的" + currentPercent;
        } else if (MainActivity.doctorInfo.getDefaultGoodsPercent() != null) {
            // 使用默认的百分比设置
            currentPercent = MainActivity.doctorInfo.getDefaultGoodsPercent() + "%";
            moneyText = "总服务费的" + currentPercent;
        }
        orderSource = getIntent().getStringExtra("isShowLocal");
        orderMode = getIntent().getStringExtra("zcy");
        partnerNo = getIntent().getStringExtra("partnerNo");

        // Rejects a whole inserted chunk when it holds any character other than ASCII letters,
        // digits or Chinese characters from U+4E00 to U+9FA5, e.g. pasting "ab c" inserts nothing
        // because of the space; returning null keeps the input as typed.
        InputFilter inputFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                String regex = "[^a-zA-Z\\u4E00-\\u9FA50-9]";

                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(source);


                if (m.find()) {//含有中文、字母、数字以外的字符
                    return "";
                }
                return null;
            }
        };
        nameEdit.setFilters(new InputFilter[]{inputFilter});
        // Requests the shop details for the partner number currently held in orderData; the reply
        // is handled as ZcyDetailResponse.
        fetchShopDetail();
        if (!TextUtils.isEmpty(orderMode)) {
            // Edit modes take the whole order from the "updatePrescriptionSec" extra; each mode
            // then picks the endpoint and which fields stay editable.
            orderData = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
            // Edits post to the update endpoint, hide the patient picker, lock the phone and keep
            // the order's percent.
            if (orderMode.equals("修改处方")) {
                createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/update";
                drugListLayout.setVisibility(View.GONE);
                phoneEdit.setFocusable(false);
                currentPercent = orderData.getTreatmentPercent() + "%";
                moneyText = "总服务费的" + currentPercent;
            } else if (orderMode.equals("复诊带处方")) {
                createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/create";
                drugListLayout.setVisibility(View.GONE);
                phoneEdit.setFocusable(false);
                currentPercent = orderData.getTreatmentPercent() + "%";
                moneyText = "总服务费的" + currentPercent;
            } else if (orderMode.equals("不带处方")) {
                createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/create";
                drugListLayout.setVisibility(View.GONE);
                phoneEdit.setFocusable(false);
                orderData.getPrescriptions().clear();
                orderData.setReturnVisit(0);
            } else if (orderMode.equals("复制开方")) {
                createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/create";
                currentPercent = orderData.getTreatmentPercent() + "%";
                moneyText = "总服务费的" + currentPercent;
                // 清除父诊单和复诊信息
                orderData.setFistRecordNo(null);
                orderData.setFatherRecordNo(null);
                orderData.setReturnVisit(0);
            }
            // WeChat orders hide the patient picker, account row and add-image icon and drop the
            // required marks, matching the optional name, sex and age on that path.
            if ("wechat".equals(orderSource)) {
                memberLayout2.setVisibility(View.GONE);
                drugListLayout.setVisibility(View.GONE);
                doctorLayout.setVisibility(View.GONE);
                addPicIcon.setVisibility(View.GONE);
                optionalText.setVisibility(View.VISIBLE);
                nameMark.setVisibility(View.GONE);
                feeHintView.setVisibility(View.GONE);
                ageMark.setVisibility(View.GONE);
                commitPrescription.setText("点击分享微信好友");
                orderData.setRecordKind("wechat");
            }
            // Shows the order's fee state and fields, then rebuilds the prescriptions from the
            // goods list in the extras, replacing any selection.
            applyInquiryState(orderData);
            List<SupplierResponse.DataBean> dataList = (List<SupplierResponse.DataBean>) getIntent().getSerializableExtra("dataList");
            updateSupplierPrescriptions(dataList,"n");

        } else if (!TextUtils.isEmpty(orderSource)) {
            List<SupplierResponse.DataBean> dataList = (List<SupplierResponse.DataBean>) getIntent().getSerializableExtra("dataList");
            if (dataList != null && dataList.size() > 0) {
                partnerName = dataList.get(0).getPartnerName();
            }
            if (orderSource.equals("wechat")) {
                memberLayout2.setVisibility(View.GONE);
                drugListLayout.setVisibility(View.GONE);
                doctorLayout.setVisibility(View.GONE);
                addPicIcon.setVisibility(View.GONE);
                optionalText.setVisibility(View.VISIBLE);
                nameMark.setVisibility(View.GONE);
                feeHintView.setVisibility(View.GONE);
                ageMark.setVisibility(View.GONE);
                createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/createWx";
                commitPrescription.setText("点击分享微信好友");
                orderData.setRecordKind("wechat");
                updateSupplierPrescriptions(dataList,"n");
            } else if (orderSource.equals("old")) {
                drugListLayout.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(getIntent().getStringExtra("tag"))){
                    if(matchedPatient == null){
                        matchedPatient = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
                    }
                }else {
                    matchedPatient = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
                }
                if(matchedPatient != null && !TextUtils.isEmpty(matchedPatient.getMemberNo()) && TextUtils.isEmpty(matchedPatient.getPhone())){
                    memberLayout2.setVisibility(View.GONE);
                }
                applyPatientEntity(matchedPatient);
                updateSupplierPrescriptions(dataList,"n");
            } else if ("Show".equals(orderSource)) {
                updateSupplierPrescriptions(dataList,"n");
            }
        }
        // The partners reply picks the partner, its label and the submit layout in
        // doGetDataSuccess.
        fetchPartnerList();
    }

    /**
     * Joins the tag and the millisecond clock, or uses the clock alone for a null tag.
     */
    private String buildTransactionId(String tag) {
        return tag == null ? String.valueOf(System.currentTimeMillis()) : tag + System.currentTimeMillis();
    }

    /**
     * Recomputes drug cost, fixed and percentage service fees, freight and the fee options from
     * prescriptionList, then calls refreshPriceSummary. Items with a count of 0 or less are
     * skipped. A "float" fee mode adds a percentage of each item's cost, and any other mode adds
     * the item's fixed fee times its count. An empty list gets one empty prescription and the
     * method runs again.
     */
    private void calculatePrices() {
        serviceNum = 0;
        prescriptionFee = 0.0f;
        serviceFee = 0.0f;
        // 非自营时隐藏该区域，服务费百分比置为0%
        if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
            // Only "self" organisations show the service section; any other type hides it and uses
            // 0%.
            diagnosisSectionLayout.setVisibility(View.VISIBLE);
        } else {
            diagnosisSectionLayout.setVisibility(View.GONE);
            currentPercent = "0%";
            moneyText = "总服务费的" + currentPercent;
        }

        if(prescriptionList != null && prescriptionList.size() > 0) {

            int expressFee=0;
            int expressThroat=0;
            expressFees = new int[prescriptionList.size()];
            int[] pricePer = new int[prescriptionList.size()];
            feeList.clear();
            long percentSum = 0L;// 各方百分比服务费的累计
            // prescriptionFee is reset here but then recomputed from the running percentSum, so
            // after the loop it covers every prescription.
            for (int m = 0; m < prescriptionList.size(); m++) {
                prescriptionFee = 0.0f;
                if(prescriptionList.get(m).getList() == null || prescriptionList.get(m).getList().size()<=0)
                    continue;

                int price = 0;// 每个方的药费
                int fee=0;// 计算每个方的自定义服务费
                int percent=0;// 计算每个方的百分比服务费
                // For each counted item the cost is price × 1000 × count, added both to the
                // overall serviceNum and to this prescription's price.
                for (int i = 0; i < prescriptionList.get(m).getList().size(); i++) {
                    // 过滤掉数量为0的药材
                    if (prescriptionList.get(m).getList().get(i).getMedicineNum() <= 0) {
                        continue;
                    }

                    serviceNum += prescriptionList.get(m).getList().get(i).getPrice() * 1000.0f *
                            prescriptionList.get(m).getList().get(i).getMedicineNum();
                    price += prescriptionList.get(m).getList().get(i).getPrice() * 1000.0f *
                            prescriptionList.get(m).getList().get(i).getMedicineNum();
                    float allDrugPrice = prescriptionList.get(m).getList().get(i).getPrice() * 1000.0f
                            * prescriptionList.get(m).getList().get(i).getMedicineNum();
                    if (!TextUtils.isEmpty(prescriptionList.get(m).getFeeMode()) &&
                            "float".equals(prescriptionList.get(m).getFeeMode())) {
                        percent += allDrugPrice * prescriptionList.get(m).getList().get(i).getPercent();
                    } else {
                        fee += prescriptionList.get(m).getList().get(i).getSelfFee() *
                                (int)prescriptionList.get(m).getList().get(i).getMedicineNum();
                    }
                    // The freight values kept are those of the last counted item of the
                    // prescription.
                    expressFee = prescriptionList.get(m).getList().get(i).getExpressFee();
                    expressThroat = prescriptionList.get(m).getList().get(i).getExpressThroat();
                }

                try {
                    if (fee != 0)
                        feeList.add(fee);

                    pricePer[m] = percent;
                    percentSum += pricePer[m];
                    // e.g. a percentSum of 50000 at 80% gives ceil(80 × 50000 / 10000) = 400,
                    // divided by 100 into 4.0; a NumberFormatException from currentPercent is
                    // caught below.
                    prescriptionFee = (int) Math.ceil(Integer.parseInt(currentPercent.substring(0, currentPercent.length() - 1)) * percentSum / 10000.0f) / 100.0f;

                    BigDecimal percentFee;
                    if (!TextUtils.isEmpty(prescriptionList.get(m).getFeeMode()) &&
                            "float".equals(prescriptionList.get(m).getFeeMode())) {
                        // BigDecimal rounded up at two decimals; prescriptions not in "float" mode
                        // get no percentage part.
                        percentFee = new BigDecimal(pricePer[m] * Double.parseDouble(MedicineUtils.percentToDecimal(currentPercent)))
                                .setScale(2, BigDecimal.ROUND_UP);
                    } else {
                        percentFee = new BigDecimal(0.0).setScale(2, BigDecimal.ROUND_UP);
                    }
                    // 每个方的金额
                    double prescriptionPrice = price / 1000 + Double.parseDouble(percentFee.toString()) / 100.0 / 1000.0;
                    // The prescription amount uses integer division for price / 1000, e.g. 25400
                    // gives 25, plus the percentage part scaled down alike. Freight applies only
                    // while that amount is below expressThroat / 100, also whole-number division,
                    // e.g. 25 against 9900 / 100 = 99 charges the express fee while 120 charges
                    // none.
                    if (prescriptionPrice < expressThroat / 100) {
                        expressFees[m]=expressFee;
                    }else {
                        expressFees[m]=0;
                        expressFee = 0;
                    }
                    // 设置优惠选项
                    if (MainActivity.doctorInfo.getGoodsPercent() != null && MainActivity.doctorInfo.getGoodsPercent() != 0) {
                        // The options are rebuilt for each prescription; without a goods percent
                        // the current percent falls to 0%.
                        percentOptions.clear();
                        for (int i = 0; i <= MainActivity.doctorInfo.getGoodsPercent(); i += 5) {
                            percentOptions.add(i + "%");
                        }
                    } else {
                        currentPercent = "0%";
                    }
                    // 如果当前有计算出的药费
                    if (serviceNum > 0 && percentOptions != null && percentOptions.size() > 0) {

                        // 重新设置百分比选项的数值：显示总服务费
                        int sumFee=0;
                        if(feeList != null && feeList.size() > 0){
                            for(int q = 0 ; q < feeList.size(); q ++){
                                sumFee += feeList.get(q);
                            }
                        }
                        // Each option is relabelled with the money it gives: percentSum / 1000 ×
                        // option, divided by 100 and rounded up, then divided by 100, added to the
                        // fixed fees and rounded up again. For a percentSum of 50000 and 80%: 50 ×
                        // 80 = 4000, then 40, then 0.4, giving "¥1" with no fixed fees; a result
                        // of 0 shows the fixed fees or "¥0".
                        for (int i = 0; i < percentOptions.size(); i++) {
                            double result = percentSum/1000L *
                                    Integer.parseInt(percentOptions.get(i).substring(0, percentOptions.get(i).length() - 1));

                            if(result == 0.0 ){
                                if(sumFee > 0) {
                                    percentOptions.set(i, "¥" + (int)Math.ceil(sumFee));
                                }else
                                    percentOptions.set(i, "¥0");
                            }else {
                                int result1 = (int)Math.ceil(result / 100);
                                if(sumFee > 0) {
                                    percentOptions.set(i, "¥" + (int)Math.ceil((result1/100.0f) + sumFee));
                                }else
                                    percentOptions.set(i,  "¥" + (int)Math.ceil((result1/100.0f)));
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure in one prescription's fee step is printed and the loop goes on
                    // with the next prescription.
                    e.printStackTrace();
                }
            }
        }else{
            // With no prescriptions the freight array is cleared and one empty prescription added;
            // the second call finds that prescription's list null and skips it, so the recursion
            // stops after one level. medicineAdapter must already exist here.
            expressFees= null;
            prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
            medicineAdapter.notifyDataSetChanged();
            calculatePrices();
        }
        // Normal case: fixed fees plus a tenth of prescriptionFee, rounded up, e.g. fixed fees of
        // 300 and a prescriptionFee of 4.0 give 300.4 and then 301.
        if (!hasManualPrice) {
            if(feeList != null && feeList.size() > 0){
                for (int i = 0; i < feeList.size(); i++) {
                    serviceFee += feeList.get(i);
                }
            }
            serviceFee += prescriptionFee/10.0f;
            serviceFee = (int)Math.ceil(Double.parseDouble(MedicineUtils.formatTwoDecimals(serviceFee)));
            temporaryServiceFee = 0;
        }else {
            // Manual case: serviceFee holds only the fixed fees, while temporaryServiceFee holds
            // both parts.
            if(feeList != null && feeList.size() > 0){
                for (int i = 0; i < feeList.size(); i++) {
                    serviceFee += feeList.get(i);
                }
            }
            serviceFee = (int)Math.ceil(Double.parseDouble(MedicineUtils.formatTwoDecimals(serviceFee)));
            if(feeList != null && feeList.size() > 0){
                for (int i = 0; i < feeList.size(); i++) {
                    temporaryServiceFee += feeList.get(i);
                }
            }
            temporaryServiceFee += prescriptionFee/10.0f;
            temporaryServiceFee = (int)Math.ceil(Double.parseDouble(MedicineUtils.formatFloatCents(temporaryServiceFee)));
        }
        refreshPriceSummary();
    }


    /**
     * Closes the suggestion popup on each scroll change and clears hasDiagnosis.
     */
    private void dismissPopup() {
        PopupWindow popup = confirmDialog;
        if (popup != null) {
            hasDiagnosis = false;
            popup.dismiss();
        }
    }
    /**
     * Follow-up container whose height applyTextSize sets from the screen width and text scale.
     */
    private LinearLayout containerLayout;
    private TextView heightTitle;
    private TextView extraLabel;
    private TextView pastSickTitle;
    private TextView examinationTitle;
    private TextView diagnosisServiceText;
    /**
     * Bound in initView to the same view as discountEdit, so the follow-up days typed there are
     * what submitPrescription reads.
     */
    private EditText returnVisitEdit;
    private EditText examinationEdit;
    private EditText discountEdit;
    /**
     * Appointment dialog, rebuilt by setupAppointmentDialog for each non-empty reservations reply.
     */
    private AppointmentDialog activityHelper;
    /**
     * Bound to the same view as priceText; here it only receives the text size.
     */
    private TextView inquiryPriceText;

    // Validates the form, fills the order and either asks to commit it or opens the preview.
    private void submitPrescription(boolean isShowLocal) {
        // A checked follow-up needs the days text, parsed as an integer; text that is not digits
        // throws here, outside the try block below. An unchecked box sends 0.
        if (followUpCheckBox.isChecked()) {
            if (TextUtils.isEmpty(returnVisitEdit.getText().toString().trim())) {
                ToastUtils2.showToast("请输入随访单发送时间");
                return;
            }

            if (!TextUtils.isEmpty(returnVisitEdit.getText().toString().trim())) {
                int invisitDateOnte = Integer.parseInt(returnVisitEdit.getText().toString().trim());
                orderData.setReturnVisit(invisitDateOnte);
            }
        } else {
            orderData.setReturnVisit(0);
        }

        String patientName = nameEdit.getText().toString().trim();
        String patientSex = sexEdit.getText().toString().trim();
        String patientAge = ageEdit.getText().toString().trim();
        String patientPhone = phoneEdit.getText().toString().trim();

        // Non-WeChat orders need a phone (unless a member is known), a name, a sex and an age;
        // each failed check shows a toast, scrolls to the top and stops.
        if (!"wechat".equals(orderSource)) {

            try {
                // Phone rule: a number starting with "1" must have 11 characters and any other
                // must have 8, e.g. a 10-character number starting with "1" is refused.
                if (TextUtils.isEmpty(memberNo)) {
                    if (patientPhone.isEmpty()) {
                        ToastUtils2.showToast("请输入看诊人手机");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }
                    if (patientPhone.startsWith("1")) {
                        if (patientPhone.length() != 11) {
                            ToastUtils2.showToast("请输入正确的手机号码");
                            contentScrollView.scrollTo(0, 0);
                            return;
                        }
                    } else {
                        if (!patientPhone.startsWith("1") && patientPhone.length() != 8) {
                            ToastUtils2.showToast("请输入正确的手机号码");
                            contentScrollView.scrollTo(0, 0);
                            return;
                        }
                    }
                }
                orderData.setMemberNo(memberNo);

                // Unless the static reopen flag is set, a typed phone is checked with the same
                // rule even for a known member.
                if (!OpenPrescriptionSecActivity.reopenFlag) {
                    if (!patientPhone.isEmpty()) {
                        if (patientPhone.startsWith("1")) {
                            if (patientPhone.length() != 11) {
                                ToastUtils2.showToast("请输入正确的手机号码");
                                contentScrollView.scrollTo(0, 0);
                                return;
                            }
                        } else {
                            if (!patientPhone.startsWith("1") && patientPhone.length() != 8) {
                                ToastUtils2.showToast("请输入正确的手机号码");
                                contentScrollView.scrollTo(0, 0);
                                return;
                            }
                        }
                    }
                }

                if (patientName.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人姓名");
                    contentScrollView.scrollTo(0, 0);
                    return;
                }
                orderData.setMemberName(patientName);


                if (patientSex.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人性别");
                    contentScrollView.scrollTo(0, 0);
                    return;
                } else {
                    // "未知" counts as missing; the female label maps to FEMALE and any other text
                    // to MALE.
                    if ("未知".equals(patientSex)) {
                        ToastUtils2.showToast("请输入看诊人性别");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    } else if (patientSex.equals(Sex.FEMALE.getChName())) {
                        //女
                        orderData.setMemberSex(Sex.FEMALE);
                    } else {//男
                        orderData.setMemberSex(Sex.MALE);
                    }
                }

                if (patientAge.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人年龄");
                    contentScrollView.scrollTo(0, 0);
                    return;
                } else {
                    // "0" and "00" are refused; months are stored as typed and years times 12,
                    // e.g. 3 years become 36 months.
                    if ("0".equals(patientAge) || "00".equals(patientAge)) {
                        ToastUtils2.showToast("年龄不能为0");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }

                    if (ageInMonths) {
                        orderData.setAgeMonth(Integer.parseInt(patientAge));
                    } else {
                        orderData.setAgeMonth(Integer.parseInt(patientAge) * 12);
                    }
                }

                String patientHeight = heightEdit.getText().toString().trim();
                String patientWeight = weightEdit.getText().toString().trim();

                // Empty height and weight are sent as empty strings.
                if (patientHeight.isEmpty()) {
                    orderData.setHeight("");
                } else {
                    // Height may have decimals and must be from 25 to 250 cm inclusive. Text that
                    // is not a number throws into the catch block below.
                    float height = Float.parseFloat(patientHeight);
                    if (height < 25) {
                        ToastUtils2.showToast("身高不能低于25cm");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    } else if (height > 250) {
                        ToastUtils2.showToast("身高不能超过250cm");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setHeight(patientHeight);
                }

                if (patientWeight.isEmpty()) {
                    orderData.setWeight("");
                } else {
                    try {
                        // Limits are 2 to 300 kg; a weight that does not parse is printed and then
                        // stored as typed.
                        if (Float.parseFloat(patientWeight.trim()) < 2) {
                            ToastUtils2.showToast("体重不能低于2kg");
                            contentScrollView.scrollTo(0, 0);
                            return;
                        } else if (Float.parseFloat(patientWeight.trim()) > 300) {
                            ToastUtils2.showToast("体重不能超过300kg");
                            contentScrollView.scrollTo(0, 0);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    orderData.setWeight(patientWeight);
                }

                orderData.setMobileNo(patientPhone);

                // inquiryPrice is in cents; a fee typed in the price field replaces it further
                // down unless the fee is already paid.
                orderData.setInquiryPrice(inquiryPrice);

            } catch (Exception e) {
                // Reached when a parse above throws, such as non-numeric height or age text. The
                // same checks run again with height and weight parsed as whole numbers and no
                // catch around them, so a failure here leaves the method by exception.
                if (patientPhone.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人手机");
                    contentScrollView.scrollTo(0, 0);
                    return;
                }


                if (patientPhone.startsWith("1")) {
                    if (patientPhone.length() != 11) {
                        ToastUtils2.showToast("请输入正确的手机号码");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }
                } else {
                    if (!patientPhone.startsWith("1") && patientPhone.length() != 8) {
                        ToastUtils2.showToast("请输入正确的手机号码");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }
                }

                if (patientName.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人姓名");
                    contentScrollView.scrollTo(0, 0);
                    return;
                }
                orderData.setMemberName(patientName);


                if (patientSex.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人性别");
                    contentScrollView.scrollTo(0, 0);
                    return;
                } else {
                    if ("未知".equals(patientSex)) {
                        ToastUtils2.showToast("请输入看诊人性别");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    } else if (patientSex.equals(Sex.FEMALE.getChName())) {
                        //女
                        orderData.setMemberSex(Sex.FEMALE);
                    } else {//男
                        orderData.setMemberSex(Sex.MALE);
                    }
                }

                if (patientAge.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人年龄");
                    contentScrollView.scrollTo(0, 0);
                    return;
                } else {
                    if ("0".equals(patientAge) || "00".equals(patientAge)) {
                        ToastUtils2.showToast("年龄不能为0");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }

                    if (ageInMonths) {
                        orderData.setAgeMonth(Integer.parseInt(patientAge));
                    } else {
                        orderData.setAgeMonth(Integer.parseInt(patientAge) * 12);
                    }
                }

                String patientHeight = heightEdit.getText().toString().trim();
                String patientWeight = weightEdit.getText().toString().trim();

                if (patientHeight.isEmpty()) {
                    orderData.setHeight("");
                } else {
                    if (Integer.parseInt(patientHeight) < 25) {
                        ToastUtils2.showToast("身高不能低于25cm");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    } else if (Integer.parseInt(patientHeight) > 250) {
                        ToastUtils2.showToast("身高不能超过250cm");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setHeight(patientHeight);
                }

                if (patientWeight.isEmpty()) {
                    orderData.setWeight("");
                } else {
                    if (Integer.parseInt(patientWeight) < 2) {
                        ToastUtils2.showToast("体重不能低于2kg");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    } else if (Integer.parseInt(patientWeight) > 300) {
                        ToastUtils2.showToast("体重不能超过300kg");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setWeight(patientWeight);
                }

            }

        } else {

            // WeChat path: name, sex and age are optional and an empty age is sent as 0, but "未知",
            // "0" and "00" are still refused.
            if (!patientName.isEmpty()) {
                orderData.setMemberName(patientName);
            } else {
                orderData.setMemberName("");
            }


            if (!patientSex.isEmpty()) {
                if ("未知".equals(patientSex)) {
                    ToastUtils2.showToast("请输入看诊人性别");
                    contentScrollView.scrollTo(0, 0);
                    return;
                } else if (patientSex.equals(Sex.FEMALE.getChName())) {
                    //女
                    orderData.setMemberSex(Sex.FEMALE);
                } else {//男
                    orderData.setMemberSex(Sex.MALE);
                }
            }

            if (!patientAge.isEmpty()) {
                if ("0".equals(patientAge) || "00".equals(patientAge)) {
                    ToastUtils2.showToast("年龄不能为0");
                    contentScrollView.scrollTo(0, 0);
                    return;
                }

                if (ageInMonths) {
                    orderData.setAgeMonth(Integer.parseInt(patientAge));
                } else {
                    orderData.setAgeMonth(Integer.parseInt(patientAge) * 12);
                }
            } else {
                orderData.setAgeMonth(0);
            }
        }

        // Joins the real image addresses with commas and skips both markers, e.g. [a, b, 添加, 示例]
        // gives "a,b" and no images give "".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < imageList.size(); i++) {
            if (!"添加".equals(imageList.get(i)) && !"示例".equals(imageList.get(i))) {
                stringBuffer.append(imageList.get(i) + ",");
            }
        }
        String images = stringBuffer.length() - 1 < 0 ? "" : stringBuffer.substring(0, stringBuffer.length() - 1);
        sickState.setDiagnosisImg(images);

        // Each free-text field refuses emoji with a toast and a scroll to 1500 px; empty allergy
        // and past-illness texts are sent as "".
        String allergic = allergicEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(allergic)) {
            if (EmojiUtils.containsEmoji(allergic)) {
                ToastUtils2.showToast("过敏历史内容不能包含表情符号");
                contentScrollView.scrollTo(0, 1500);
                return;
            }
            orderData.setAllergic(allergic);
        } else {
            orderData.setAllergic("");
        }

        String description = descriptionEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(description)) {
            if (EmojiUtils.containsEmoji(description)) {
                ToastUtils2.showToast("病情内容不能包含表情符号");
                contentScrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setBewrite(description);
        }

        String diagnosis = diagnosisEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(diagnosis)) {
            if (EmojiUtils.containsEmoji(diagnosis)) {
                ToastUtils2.showToast("诊断内容不能包含表情符号");
                contentScrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setDiagnosis(diagnosis);
        }

        // The diagnosis must contain at least one character from U+4E00 to U+9FA5; an empty or
        // Latin-only diagnosis opens the required-diagnosis dialog and stops.
        if (!containsChineseText(diagnosis)) {
            showDiagnosisRequiredDialog();
            return;
        }
        sickState.setDiagnosis(diagnosis);

        String pastSickString = pastSickEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(pastSickString)) {
            if (EmojiUtils.containsEmoji(pastSickString)) {
                ToastUtils2.showToast("既往史不能包含表情符号");
                contentScrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setPastSick(pastSickString);
        } else {
            sickState.setPastSick("");
        }

        String examination = examinationEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(examination)) {
            if (EmojiUtils.containsEmoji(examination)) {
                ToastUtils2.showToast("西医检查不能包含表情符号");
                contentScrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setExamination(examination);
        }

        orderData.setSickState(sickState);


        // An unpaid fee is taken from the typed yuan and sent in cents, e.g. "50.5" gives 5050.0.
        String diagnosisType1 = diagnosisType.getText().toString().trim();
        if (!TextUtils.equals(diagnosisType1, "已交诊金")) {
            String diagPrice = priceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(diagPrice)) {
                orderData.setInquiryPrice(Float.valueOf(diagPrice) * 100);
            }
        }


        // With the percentage fee on, the number before '%' and serviceFee × 100 truncated are
        // sent, e.g. 301 gives 30100; with it off both are 0.
        if (!isOff) {
            if (!TextUtils.isEmpty(currentPercent)) {
                orderData.setTreatmentPercent(Integer.parseInt(currentPercent.substring(0, currentPercent.indexOf("%"))));
            }
            int sign = (int) (serviceFee * 100);
            orderData.setTreatmentFee(sign);
        } else {
            if (!TextUtils.isEmpty(moneyText)) {
                orderData.setTreatmentPercent(0);
            }
            orderData.setTreatmentFee(0);
        }
        // The discount is sent as 100 on each submit that reaches this point.
        orderData.setDiscount(100);

        // The partner number comes from the launch extra, the loaded order or the chosen partner;
        // the list attached next is the same object as prescriptionList.
        orderData.setPartnerNo(partnerNo);
        //设置处方集合
        orderData.setPrescriptions(prescriptionList);
        // true posts the order after a confirm dialog, with the reply arriving as
        // BaseStringResponse; false opens the preview instead.
        if (isShowLocal) {

            DialogUtils.showAlertDialog(mContext, "确认提交处方吗？", "确认", "取消", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    if (createGoodsUrl.equals("https://api.clinic-service.example:8443/api/medicinal/goods/createWx")) {
                        getDataFromServer(createGoodsUrl, orderData, BaseStringResponse.class, true, commitPrescription);
                    } else {
                        getDataFromServer(createGoodsUrl, orderData, BaseStringResponse.class, true, commitPrescription);
                    }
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
            //判断处方是否为空
            if (prescriptionList != null && prescriptionList.size() > 0 && !TextUtils.isEmpty(prescriptionList.get(0).getCompany())) {
                // The preview needs a first prescription with a company; it receives orderData,
                // "isClass" set to "g" and the order source.
                resultIntent.setClass(this, ClassicalPrescriptionPreviewActivity.class);
                resultIntent.putExtra("isClass", "g");
                resultIntent.putExtra("dataBean", orderData);
                resultIntent.putExtra("isShowLocal", orderSource);
                startActivity(resultIntent);
            } else {
                ToastUtils2.showToast("请添加处方信息");
            }
        }
    }

    // Applies the saved text size to the form and adjusts the layout height to the screen width.
    private void applyTextSize() {

        // Scale factor from preferences, default 1; each label gets 15 × factor, e.g. 1.2 gives
        // 18.
        float time = PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1);
        mobileLabel.setTextSize(15 * time);
        msgUser.setTextSize(15 * time);
        selectAccount.setTextSize(15 * time);
        allergyLabel.setTextSize(15 * time);

        phoneEdit.setTextSize(15 * time);
        diagnosisLabel.setTextSize(15 * time);
        returnVisitLabel.setTextSize(15 * time);

        nameEdit.setTextSize(15 * time);
        extraLabel.setTextSize(15 * time);
        sexEdit.setTextSize(15 * time);
        examinationLabel.setTextSize(15 * time);

        ageEdit.setTextSize(15 * time);
        ageUnitText.setTextSize(15 * time);
        heightName.setTextSize(15 * time);
        heightEdit.setTextSize(15 * time);
        imageLabel.setTextSize(15 * time);

        fourthLabel.setTextSize(15 * time);
        weightEdit.setTextSize(15 * time);
        addPrescriptionLabel.setTextSize(15 * time);
        pastSickTitle.setTextSize(15 * time);
        pastSickEdit.setTextSize(15 * time);

        allergicHistoryTitle.setTextSize(15 * time);
        allergicEdit.setTextSize(15 * time);
        rootIdea.setTextSize(15 * time);
        imageTitle.setTextSize(15 * time);
        conditionRecord.setTextSize(15 * time);
        descriptionEdit.setTextSize(15 * time);

        diagnosisTitle.setTextSize(15 * time);
        diagnosisEdit.setTextSize(15 * time);
        examinationTitle.setTextSize(15 * time);
        examinationEdit.setTextSize(15 * time);
        pictureLabel.setTextSize(15 * time);

        otherTitle.setTextSize(15 * time);
        diagnosisMoneyTitle.setTextSize(15 * time);
        inquiryPriceText.setTextSize(15 * time);
        priceEdit.setTextSize(15 * time);
        physiotherapyHint.setTextSize(15 * time);
        returnVisitEdit.setTextSize(15 * time);

        addDrugText.setTextSize(15 * time);
        pharmacy.setTextSize(15 * time);
        partnerNameText.setTextSize(15 * time);
        couponText.setTextSize(15 * time);

        prescriptionMessage.setTextSize(15 * time);
        heightTitle.setTextSize(15 * time);
        discountEdit.setTextSize(15 * time);
        diagnosisServiceText.setTextSize(15 * time);
        discountLabel.setTextSize(15 * time);

        medicineHint.setTextSize(15 * time);
        diagnosisType.setTextSize(15 * time);
        inquiryTitle.setTextSize(15 * time);
        priceText.setTextSize(15 * time);

        inquiryLabel.setTextSize(15 * time);
        commitPrescription.setTextSize(15 * time);

        // At factor 1 a screen width up to 1080 px sets the follow-up container to 130 px; at
        // other factors widths strictly between 1080 and 1440 give 210 and all others 260. Factor
        // 1 on a wider screen leaves the height unchanged.
        if (time == 1.0) {
            if (ScreenUtils.getScreenWidth() <= 1080) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                params.height = 130;
                containerLayout.setLayoutParams(params);
            }
        } else {
            if (1080 < ScreenUtils.getScreenWidth() && ScreenUtils.getScreenWidth() < 1440) {//1080-1440
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                params.height = 210;
                containerLayout.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                params.height = 260;
                containerLayout.setLayoutParams(params);
            }
        }

    }
    private TextView activityMoneyDetail;
    private TextView commitCirculate;
    private EditText remarksEdit;
    private EditText ageUnitEdit;
    private ImageView moneyDetailImage;

    /**
     * Goods picked on the supplier screen with their counts; refreshPrescriptionItem copies edits
     * back into it and drops entries whose count reaches 0, and updateSupplierPrescriptions
     * rebuilds the prescriptions from it.
     */
    private List<SupplierResponse.DataBean> selectedSuppliers = new ArrayList<>();   // 已选择的商品
    List<Integer> selectedCoupons = new ArrayList<>();
    /**
     * Last phone searched; the watcher skips text equal to it. fillFromOrder sets it before
     * writing the phone, so that write does not start a second search.
     */
    private String lastPhoneInput;
    /**
     * Item being edited, kept with editingPrescriptionIndex and editingMedicineNumView until the
     * keyboard hides and the count is committed.
     */
    private int medicineItemIndex;
    /**
     * These three flags tell the keyboard listener which pending edit to commit; each is cleared
     * once committed.
     */
    private boolean isEditingMedicineNum = false;
    private boolean isEditingFromItem = false;
    private boolean isEditingStockItem = false;
    private EditText editingMedicineNumView;
    private int editingPrescriptionIndex = 0;
    /**
     * Reused for most screen launches; each use sets the target class and its extras on this same
     * object.
     */
    private Intent navIntent = new Intent();
    private TextView morePatientInfo;

    // 获取商城店铺信息
    private void fetchShopDetail() {
        // Shop details request; the reply arrives as ZcyDetailResponse.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("shopNo", orderData.getPartnerNo());
        getDataFromServer("https://app.clinic.example:8443/api/medicinal/shop/detail", httpParams, ZcyDetailResponse.class, true, null);
    }

    /**
     * Requests the partners that offer goods; the reply picks the partner, its label and the
     * submit layout.
     */
    private void fetchPartnerList() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("kind", "goods");
        getDataFromServer("https://app.clinic.example:8443/api/medicinal/partners", httpParams, MedicineListBean.class, true, null);
    }

    // 手机号搜索患者
    private void searchMemberByMobile(String input) {
        // Orders without a channel are marked "saoyisao". An all-digit input is searched as a
        // mobile number, and anything else searches by the current memberNo; the reply arrives as
        // GetPatientInfResponse.
        if (TextUtils.isEmpty(orderData.getChannelType())) {
            orderData.setChannelType("saoyisao");
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        if (input.matches("\\d+")) {
            httpParams.put("mobileNo", input);
        } else {
            httpParams.put("memberNo", memberNo);
        }
        getDataFromServer("https://app.clinic.example:8443/api/doctor/findMemByMobile", httpParams, GetPatientInfResponse.class, true, null);
    }

    /**
     * Pushes one edited item back into selectedSuppliers, then prunes the prescriptions, rebuilds
     * them when none are left, refreshes the list and recalculates prices. A supplier entry
     * matched by id takes the item's count and usage and the prescription's treatment and diet; a
     * count of 0 or less removes the entry instead.
     */
    private void refreshPrescriptionItem(int prescriptionIndex, int medicineIndex, boolean skipUpdateSuppliers) {
        // 1. 安全地遍历 prescriptionList
        if (prescriptionList != null && prescriptionList.size() > 0 &&
                prescriptionList.get(prescriptionIndex).getList() != null &&
                prescriptionList.get(prescriptionIndex).getList().size() > 0) {
            // 2. 安全地遍历 selectedSuppliers
            if (selectedSuppliers != null && selectedSuppliers.size() > 0) {
                for (SupplierResponse.DataBean suppliersBean : selectedSuppliers) {
                    if (prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).getId() == suppliersBean.getId()) {
                        if (prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).getMedicineNum() > 0) {
                            suppliersBean.setShoppingNum((int) prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).getMedicineNum());

                            suppliersBean.setUsage(prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).getUsage());
                            suppliersBean.setTreatment(prescriptionList.get(prescriptionIndex).getTreatment());
                            suppliersBean.setDiet(prescriptionList.get(prescriptionIndex).getDiet());
                        } else {
                            // Leaving the for-each right after remove keeps its iterator from
                            // being used again, which would throw ConcurrentModificationException.
                            selectedSuppliers.remove(suppliersBean);
                            break;
                        }
                    }
                }
            }
        }

        // 3. 安全地移除空药物和空药方
        if (prescriptionList != null && prescriptionList.size() > 0) {
            // Per prescription at most one item with a count of 0 is removed per call, for the
            // same reason; the first prescription left empty is removed and the scan stops there.
            for (int i = 0; i < prescriptionList.size(); i++) {
                if (prescriptionList.get(i).getList() == null || prescriptionList.get(i).getList().size() == 0) {
                    continue;
                }
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean itemBean : prescriptionList.get(i).getList()) {
                    if (itemBean == null || (int) itemBean.getMedicineNum() != 0) {
                        continue;
                    }
                    prescriptionList.get(i).getList().remove(itemBean);
                    break;
                }
                if (prescriptionList.get(i).getList().size() == 0) {
                    prescriptionList.remove(i);
                    break;
                }
            }
        }

        // 4. 安全地处理空的 prescriptionList
        if (prescriptionList != null && prescriptionList.size() == 0) {
            // With every prescription gone this call ends with selectedSuppliers empty and one
            // empty prescription in the list, because "n" clears selectedSuppliers, the same list
            // it is given, before copying from it.
            updateSupplierPrescriptions(selectedSuppliers, "n");
        }

        medicineAdapter.notifyDataSetChanged();
        calculatePrices();
    }

    /**
     * Wires the click handler, text watchers, adapter listeners, keyboard listener and scroll
     * listener; it needs imageAdapter from initData and medicineAdapter from
     * updateSupplierPrescriptions.
     */
    private void setListeners() {
        rootIdea.setOnClickListener(this);
        moneyDetailImage.setOnClickListener(this);
        chooseDrugIcon.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        ageUnitText.setOnClickListener(this);
        sexEdit.setOnClickListener(this);
        couponText.setOnClickListener(this);
        drugListLayout.setOnClickListener(this);
        addPicIcon.setOnClickListener(this);
        doctorLayout.setOnClickListener(this);
        ageUnitEdit.setOnClickListener(this);
        deletePicIcon.setOnClickListener(this);
        discountLayout.setOnClickListener(this);
        historicalVisitMore.setOnClickListener(this);
        commitPrescription.setOnClickListener(this);
        diagnosisServiceEdit.setOnClickListener(this);
        followUpCheckBox.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        addDrugText.setOnClickListener(this);
        commitCirculate.setOnClickListener(this);
        // Phone watcher: unchanged text is ignored. An 11-digit number starting with "1", or an
        // 8-digit one not starting with "1", clears the stored setting and orderMode so the found
        // patient fills the form, and searches only when no patient is matched; any other length
        // clears matchedPatient.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                if (input.equals(lastPhoneInput)) {
                    return;
                }
                if (input.length() == 11) {
                    if (input.startsWith("1")) {
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        orderMode = "";
                        if (matchedPatient == null) {
                            searchMemberByMobile(input);
                        }
                        lastPhoneInput = input;
                    }
                } else if (input.length() == 8) {
                    if (!input.startsWith("1")) {
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        orderMode = "";
                        lastPhoneInput = input;
                        if (matchedPatient == null) {
                            searchMemberByMobile(input);
                        }
                    }
                } else {
                    matchedPatient = null;  // 重置匹配信息
                }
            }
        });


        // Fee watcher: above 2000 the text is reset to "2000", which runs this watcher again, and
        // 0 resets the fee labels. A leading "." becomes "0.", "0.00" becomes "0.0", and more than
        // two decimals are cut, e.g. "12.345" becomes "12.34"; each setText runs the watcher again
        // before the fee is stored and prices recalculated.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String priceStr = s.toString();
                if (MedicineUtils.parseFloatOrDefault(priceStr, 0.0f) > 2000) {
                    priceEdit.setText("2000");

                    ToastUtils2.show("诊金不得超过2000");

                    priceEdit.setSelection(priceEdit.getText().toString().length());
                    return;
                }
                if (MedicineUtils.parseFloatOrDefault(priceStr, 0.0f) == 0.0f) {
                    inquiryPrice = 0.00f;
                    inquiryTitle.setText("¥" + MedicineUtils.formatCentsToYuan(medicineCount));
                    priceText.setText("¥" + "0");
                    diagnosisTitle2.setText("¥" + MedicineUtils.formatFloatCents(inquiryPrice + medicineCount));
                }

                if (priceStr.startsWith(".")) {
                    priceEdit.setText("0.");
                    priceEdit.setSelection(2);
                } else if (priceStr.startsWith("0.00")) {
                    priceEdit.setText("0.0");
                    priceEdit.setSelection(3);
                } else if (priceStr.contains(".") && priceStr.length() - priceStr.indexOf(".") - 1 > 2) { // 如果"."后面的长度大于2才能进if体执行，否则会越界，运行报错。
                    String prevContent = priceStr.substring(0, priceStr.indexOf(".") + 3);
                    priceEdit.setText(prevContent);
                    priceEdit.setSelection(prevContent.length());
                } else {
                    if (!TextUtils.isEmpty(priceStr)) {
                        priceText.setText("¥" + MedicineUtils.formatTwoDecimals(Float.parseFloat(priceStr)));
                    } else {
                        priceText.setText("¥" + "0");
                    }
                }

                try {
                    // The fee is kept in cents, e.g. "12.5" gives 1250.0; empty text throws and
                    // sets it to 0.
                    float price = Float.parseFloat(s.toString());
                    inquiryPrice = price * 100;
                } catch (Exception e) {
                    inquiryPrice = 0;
                }
                calculatePrices();
            }
        });

        // 编辑状态照片适配器监听
        imageAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            // The add marker checks authorisation and the limit, where a size of 10 is 8 images
            // plus the two markers; the example marker opens the sample screen; an image opens the
            // browser without the markers at the same position, which matches because images come
            // before the markers.
            @Override
            public void onImageClick(int position) {
                if ("添加".equals(imageList.get(position))) {
                    KeyboardUtils.hideCurrentKeyboard(ProprietaryActivity.this);

                    if (AuthUtils.isUnauthorized(MainActivity.doctorInfo, ProprietaryActivity.this)) {
                        return;
                    } else if (imageList.size() == 10) {
                        ToastUtils2.show("最多支持八张图片");
                        return;
                    } else {
                        showChoosePicDialog();
                    }
                } else if ("示例".equals(imageList.get(position))) {
                    navIntent.setClass(mContext, PhotoInstanceActivity.class);
                    startActivity(navIntent);
                } else {
                    List<String> imgList = new ArrayList<>();
                    imgList.addAll(imageList);
                    imgList.remove("添加");
                    imgList.remove("示例");
                    navIntent.setClass(mContext, BrowseImageActvity.class);
                    navIntent.putStringArrayListExtra("drawImgList", (ArrayList<String>) imgList);
                    navIntent.putExtra("position", position);
                    startActivity(navIntent);
                }
            }

            // 删除后若列表中没有"添加"项，则补回
            @Override
            public void remove(int position) {
                // e.g. removing one image from [8 images, 示例] leaves size 8, so the count shows 7
                // and the add marker is put back before the example marker.
                imageList.remove(position);
                boolean hasAdd = false;
                for (String image : imageList) {
                    if (image.equals("添加")) {
                        hasAdd = true;
                    }
                }
                if (!hasAdd) {
                    imageCountText.setText("(" + (imageList.size() - 1) + "/8)");
                    imageList.add(imageList.size() - 1, "添加");
                } else {
                    imageCountText.setText("(" + (imageList.size() - 2) + "/8)");
                }
                imageAdapter.notifyDataSetChanged();
            }
        });

        // 编辑状态药方适配器监听
        medicineAdapter.setListener(new PrescriptionAdapter.MedicineActionListener() {
            // Adding goods opens the supplier screen with the current selection; the pick returns
            // under request 11.
            @Override
            public void onAddMedicine() {
                KeyboardUtils.hideCurrentKeyboard(ProprietaryActivity.this);
                navIntent.setClass(mContext, ProprietarySupplierActivity.class);
                navIntent.putExtra("addData", "add");
                navIntent.putExtra("buttonMode", buttonMode);
                if (selectedSuppliers != null && selectedSuppliers.size() > 0)
                    navIntent.putExtra("rowsBeanList", (Serializable) selectedSuppliers);
                navIntent.putExtra("title", "no");
                navIntent.putExtra("partnerNo", partnerNo);
                startActivityForResult(navIntent, 11);
            }

            // Treatment and diet edits only note which prescription changed; the keyboard listener
            // commits them when the keyboard hides.
            @Override
            public void onTreatmentChanged(int prescriptionIndex, int medicineIndex, EditText editText) {
                editingPrescriptionIndex = prescriptionIndex;
                isEditingStockItem = true;
            }

            @Override
            public void onDietChanged(int prescriptionIndex, int medicineIndex, EditText editText) {
                editingPrescriptionIndex = prescriptionIndex;
                isEditingFromItem = true;
            }

            @Override
            public void onMedicineFlagChanged(int prescriptionIndex, int medicineIndex, boolean isChecked) {

                refreshPrescriptionItem(prescriptionIndex, medicineIndex, isChecked);
            }

            // Count edits are committed by the editor action here or when the keyboard hides; a
            // count above stock is refused with a toast and the model keeps the old count, while
            // empty text sets 0, which removes the item.
            @Override
            public void onMedicineChanged(int prescriptionIndex, int medicineIndex, EditText editText) {
                isEditingMedicineNum = true;
                editingPrescriptionIndex = prescriptionIndex;
                medicineItemIndex = medicineIndex;
                editingMedicineNumView = editText;
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        View view = v.focusSearch(View.FOCUS_DOWN);
                        if (view != null) {
                            view.requestFocus(View.FOCUS_DOWN);
                        }
                        String numText = editText.getText().toString();
                        if (!TextUtils.isEmpty(numText) && Integer.parseInt(numText) > prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).getStock()) {
                            ToastUtils2.show("输入的数量超过库存数量");
                        } else {
                            if (!TextUtils.isEmpty(numText)) {
                                prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).setMedicineNum(Integer.parseInt(numText));
                            } else {
                                prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).setMedicineNum(0);
                            }
                            refreshPrescriptionItem(prescriptionIndex, medicineIndex, false);
                        }
                        KeyboardUtils.hideKeyboardFromView(editText, mContext);
                        return false;
                    }
                });

            }

            @Override
            public void onMedicineDeleted(int prescriptionIndex, int medicineIndex) {

                refreshPrescriptionItem(prescriptionIndex, medicineIndex, false);
            }
        });

        // 监听软键盘的显示和隐藏
        new SoftKeyboardListener(this).setListener(new SoftKeyboardListener.KeyboardListener() {
            // On keyboard hide the pending edit is committed: a count is checked against stock as
            // in the editor action, and treatment or diet edits refresh with item index 0.
            @Override
            public void onKeyboardChanged(boolean keyboardIsVsible, int keyboardHeight) {
                if (!keyboardIsVsible) {
                    if (isEditingMedicineNum) {
                        String numText = editingMedicineNumView.getText().toString();
                        if (!TextUtils.isEmpty(numText) && Integer.parseInt(numText) > prescriptionList.get(editingPrescriptionIndex).getList().get(medicineItemIndex).getStock()) {
                            ToastUtils2.show("输入的数量超过库存数量");
                        } else {
                            if (!TextUtils.isEmpty(numText)) {
                                prescriptionList.get(editingPrescriptionIndex).getList().get(medicineItemIndex).setMedicineNum(Integer.parseInt(numText));
                            } else {
                                prescriptionList.get(editingPrescriptionIndex).getList().get(medicineItemIndex).setMedicineNum(0);
                            }
                            refreshPrescriptionItem(editingPrescriptionIndex, medicineItemIndex, false);
                        }
                        isEditingMedicineNum = false;
                    } else if (isEditingFromItem) {
                        refreshPrescriptionItem(editingPrescriptionIndex, 0, false);
                        isEditingFromItem = false;
                    } else if (isEditingStockItem) {
                        refreshPrescriptionItem(editingPrescriptionIndex, 0, false);
                        isEditingStockItem = false;
                    }
                }
            }
        });


        // Shares its view with returnVisitEdit. "0" is cleared, any other text checks the
        // follow-up box, and empty text unchecks it.
        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("0".equals(s.toString())) {
                    discountEdit.setText("");
                    return;
                }
                if (!s.toString().equals("")) {
                    followUpCheckBox.setChecked(true);
                } else {
                    followUpCheckBox.setChecked(false);
                }
            }
        });
        // Each non-empty change posts message 17 with the Editable, which the handler reads with
        // toString; emptying the field closes the popup.
        diagnosisEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    Message msg = new Message();
                    msg.what = 17;
                    msg.obj = s;
                    handler.sendMessage(msg);
                } else {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }

            }
        });
        diagnosisEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false so the key is still handled by the field.
                hasDiagnosis = false;
                return false;
            }
        });
        // Records the scroll for popup placement and closes the popup.
        contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                currentPage = scrollY;
                scrollOffset = scrollY;
                dismissPopup();
            }
        });
    }
    private TextView prescriptionTitleText;
    private boolean onlyPharmacy;
    List<Integer> selectedIndexes = new ArrayList<>();


    /**
     * Offers camera and album, plus import from consultation when the phone text has at least 8
     * characters; camera and album return under request 188, and the import goes to
     * showPicturephotoDialog.
     */
    private void showChoosePicDialog() {

        List<String> itemList = new ArrayList<>();
        itemList.add("拍照");
        itemList.add("相册");
        //有手机号的情况下，才能走从咨询导入
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() >= 8) {
            itemList.add("从咨询导入");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                switch (position) {
                    case 0://拍照
                        currentImageIndex = 0;

                        PictureSelector.create(ProprietaryActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)

                                .enablePreviewAudio(false)

                                .isCamera(false)

                                .enableCrop(false)
                                .compress(false)
                                .selectionMedia(selectedMedia)
                                .previewEggs(false)
                                .minimumCompressSize(100)
                                .forResult(188);

                        break;
                    case 1://相册
                        if (selectedMedia.size() > 0) {
                            selectedMedia.clear();
                        }
                        currentImageIndex = 0;
                        // The album allows 10 minus the list size, e.g. three images plus the two
                        // markers leave 5, and no images leave 8.
                        int count = 10;
                        int imageSize = imageList.size();
                        if (imageList != null && imageSize != 0) {
                            count = 10 - imageSize;
                        }

                        PictureSelector.create(ProprietaryActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .imageSpanCount(4)
                                .maxSelectNum(count)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(false)
                                .isZoomAnim(true)
                                .enableCrop(false) // 是否裁剪
                                .compress(false) // 是否压缩

                                .withAspectRatio(1, 1)
                                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                .circleDimmedLayer(false)
                                .showCropFrame(true)
                                .showCropGrid(false)
                                .openClickSound(false)
                                .selectionMedia(selectedMedia)
                                .forResult(188);

                        break;
                    case 2:
                        showPicturephotoDialog();
                        break;
                }
            }
        }, itemList);
    }

    /**
     * Skips showing while the activity is finishing but still returns the dialog.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> list) {
        SelectDialog dialog_sex = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, list);
        if (!this.isFinishing()) {
            dialog_sex.show();
        }
        return dialog_sex;
    }


    /**
     * Builds the dialog over the current reservations. Picking one fills sex, age and name, marks
     * the fee as paid with its amount and inquiry number and locks the price; cancelling marks the
     * fee as supplementary, reads the amount back from priceText into cents, sets the "saoyisao"
     * channel and recalculates.
     */
    private void setupAppointmentDialog() {
        activityHelper = new AppointmentDialog(this,
                R.style.transparentFrameWindowStyle,
                reservations,
                new AppointmentDialog.AppointmentListener() {
                    @Override
                    public void onItemSelected(int position) {
                        activityHelper.dismiss();
                        ReservationResponse.DataBean reservation = reservations.get(position);
                        boolean isSelected = (reservation != null);

                        if (isSelected) {

                            // 性别 年龄
                            if (!TextUtils.isEmpty(reservation.memberSex)) {
                                if ("MALE".equals(reservation.memberSex)) {
                                    sexEdit.setText("男");
                                } else if ("FEMALE".equals(reservation.memberSex)) {
                                    sexEdit.setText("女");
                                }
                            }

                            // Up to 24 months the age is shown in months; above that ageMonth
                            // holds years rounded up, e.g. 30 months give 3.
                            if (reservation.ageMonth == 0) {
                                ageInMonths = false;
                                ageUnitText.setText("岁");
                                ageEdit.setText("");
                            } else if (reservation.ageMonth <= 24) {
                                ageInMonths = true;
                                ageUnitText.setText("月");
                                ageMonth = reservation.ageMonth;
                                ageEdit.setText(String.valueOf(reservation.ageMonth));
                            } else {
                                ageInMonths = false;
                                ageUnitText.setText("岁");
                                if (reservation.ageMonth % 12 == 0) {
                                    ageMonth = reservation.ageMonth / 12;
                                } else {
                                    ageMonth = reservation.ageMonth / 12 + 1;
                                }
                                ageEdit.setText(String.valueOf(ageMonth));
                            }
                            nameEdit.setText(reservation.memberName);

                            hasReservation = true;


                            priceEdit.setFocusable(false);
                            priceEdit.setFocusableInTouchMode(false);

                            priceEdit.setText(MedicineUtils.formatCentsToYuan(reservation.inquiryPrice));
                            diagnosisMoneyTitle.setText("已 交 诊 金");
                            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加删除线
                            priceText.setTextColor(getResources().getColor(R.color.black9));
                            diagnosisType.setText("已交诊金");

                            orderData.setInquiryPrice(reservation.inquiryPrice);
                            orderData.setInquiryNo(reservation.inquiryNo);
                            orderData.setChannelType("inquiry");
                        }
                    }

                    @Override
                    public void onCancel() {
                        hasReservation = false;
                        // The label text with its currency sign removed is yuan, stored times 100
                        // as cents.
                        orderData.setInquiryPrice(Float.valueOf(priceText.getText().toString().replaceAll("\u00a5", "")) * 100);
                        orderData.setInquiryNo("");
                        orderData.setChannelType("saoyisao");

                        // The flag expression evaluates to 0, so every paint flag is cleared, as
                        // setFlags(0) does in applyPatientEntity.
                        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));

                        diagnosisMoneyTitle.setText("补 充 诊 金");

                        // Clearing the options lets calculatePrices rebuild them from the doctor's
                        // goods percent.
                        percentOptions.clear();
                        calculatePrices();
                    }
                });
    }


    //判断是否包含中文
    private boolean containsChineseText(String text) {
        // Null and empty text give false; the first character from U+4E00 to U+9FA5 gives true.
        if (text == null) {
            return false;
        }
        // 检查字符是否为中文字符
        char[] charArray = text.toCharArray();
        for (char c : charArray) {
            if (isChineseChar(c)) {
                return true; // 字符串中包含至少一个中文字符
            }
        }
        return false; // 字符串中不包含任何中文字符
    }

    /**
     * Sets the diagnosis fee state from an order, as applyPatientEntity does for a patient, then
     * fills the form through fillFromOrder; old orders keep the phone fixed.
     */
    private void applyInquiryState(ClassicalOrderResponse.DataBean bean) {
        if (bean.isOld()) {
            phoneEdit.setEnabled(false);
        }

        if ("inquiry".equals(bean.getChannelType())) {
            hasReservation = true;

            priceEdit.setText(MedicineUtils.formatFloatCents(bean.getInquiryPrice()));
            priceEdit.setFocusable(false);
            priceEdit.setFocusableInTouchMode(false);

            orderData.setInquiryNo(bean.getInquiryNo());
            orderData.setInquiryPrice(bean.getInquiryPrice());
            orderData.setChannelType("inquiry");

            diagnosisMoneyTitle.setText("已交诊金");
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加删除线
            priceText.setTextColor(getResources().getColor(R.color.black9));

            diagnosisType.setText("已交诊金");
        } else {
            hasReservation = false;
            orderData.setInquiryNo("");
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG & ~Paint.STRIKE_THRU_TEXT_FLAG);
            priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
            diagnosisMoneyTitle.setText("补充诊金");
            diagnosisType.setText("补充诊金");
        }

        fillFromOrder(bean);
    }

    /**
     * Rebuilds prescriptionList from chosen goods. With "n" the selection is replaced by the given
     * list and the prescriptions emptied first. Goods are grouped by partner name: the first item
     * creates a prescription, and later items of the same partner update the item with the same id
     * or are appended, their diets joined by commas; items no longer selected are then removed
     * from the first prescription. Null or empty input leaves one empty prescription; prices
     * recalculate at the end.
     */
    private void updateSupplierPrescriptions(List<SupplierResponse.DataBean> dataBean, String keepPalyButtonModecpy) {
        if (dataBean != null && dataBean.size() > 0) {
            if ("n".equals(keepPalyButtonModecpy)) {
                selectedSuppliers.clear();
                prescriptionList.clear();
                selectedSuppliers.addAll(dataBean);
            }
            if (selectedSuppliers != null && selectedSuppliers.size() > 0) {
                if (orderData.getPrescriptions() != null && isSupplierChosen) {
                    orderData.getPrescriptions().clear();
                }

                for (int i = 0; i < selectedSuppliers.size(); i++) {
                    PrescriptionsBean prescription = new PrescriptionsBean();
                    PrescriptionsBean.ListBean medicine = new PrescriptionsBean.ListBean();
                    List<PrescriptionsBean.ListBean> listBeans = new ArrayList<>();
                    // 处方列表为空，新建处方
                    if (prescriptionList == null || prescriptionList.size() == 0) {
                        // The first goods item starts a prescription carrying its partner,
                        // company, label, zone, treatment and diet, with "无" for an empty diet.
                        prescription.setPartnerName(selectedSuppliers.get(i).getPartnerName());
                        prescription.setCompany(selectedSuppliers.get(i).getCompany());
                        prescription.setLabel(selectedSuppliers.get(i).getLabel());
                        prescription.setServiceZone(selectedSuppliers.get(i).getServiceZone());
                        prescription.setTreatment(selectedSuppliers.get(i).getTreatment());

                        if (!TextUtils.isEmpty(selectedSuppliers.get(i).getDiet())) {
                            prescription.setDiet(selectedSuppliers.get(i).getDiet());
                        } else {
                            prescription.setDiet("无");
                        }

                        prescription.setFeeMode(selectedSuppliers.get(i).getFeeMode());
                        medicine.setId(selectedSuppliers.get(i).getId());
                        medicine.setMedicineName(selectedSuppliers.get(i).getName());
                        medicine.setPrice(selectedSuppliers.get(i).getSalePrice());
                        medicine.setUnit(selectedSuppliers.get(i).getUnit());
                        medicine.setMedicineNum(selectedSuppliers.get(i).getShoppingNum());
                        medicine.setCompany(selectedSuppliers.get(i).getCompany());
                        medicine.setSpecification(selectedSuppliers.get(i).getSpecification());
                        medicine.setPercent(selectedSuppliers.get(i).getPercent());
                        medicine.setExpressFee(selectedSuppliers.get(i).getExpressFee());
                        medicine.setExpressThroat(selectedSuppliers.get(i).getExpressThroat());
                        medicine.setUsage(selectedSuppliers.get(i).getUsage());

                        medicine.setStock(selectedSuppliers.get(i).getStock());

                        medicine.setSelfFee(selectedSuppliers.get(i).getSelfFee());
                        listBeans.add(medicine);

                        prescription.setList(listBeans);
                        prescriptionList.add(prescription);


                        // A treatment already present on the loaded order's first prescription is
                        // kept for the new first prescription.
                        if (orderData.getPrescriptions() != null) {
                            if (orderData.getPrescriptions() != null && orderData.getPrescriptions().size() > 0
                                    && !TextUtils.isEmpty(orderData.getPrescriptions().get(0).getTreatment())) {
                                prescriptionList.get(0).setTreatment(orderData.getPrescriptions().get(0).getTreatment());
                            }
                        }

                    } else {
                        for (PrescriptionsBean prescriptionsBean : prescriptionList) {
                            // A prescription without a partner name is replaced at index 0 by a
                            // new one for this item, its diet joined to the old one, e.g. "A" and
                            // "B" give "A,B", and "A" with an empty new diet gives "A,无".
                            if (TextUtils.isEmpty(prescriptionsBean.getPartnerName())) {
                                prescription.setPartnerName(selectedSuppliers.get(i).getPartnerName());
                                prescription.setCompany(selectedSuppliers.get(i).getCompany());
                                prescription.setLabel(selectedSuppliers.get(i).getLabel());
                                prescription.setServiceZone(selectedSuppliers.get(i).getServiceZone());
                                prescription.setTreatment(selectedSuppliers.get(i).getTreatment());

                                if (!TextUtils.isEmpty(prescriptionsBean.getDiet())) {
                                    if (!TextUtils.isEmpty(selectedSuppliers.get(i).getDiet())) {
                                        prescription.setDiet(prescriptionsBean.getDiet() + "," + selectedSuppliers.get(i).getDiet());
                                    } else {
                                        prescription.setDiet(prescriptionsBean.getDiet() + "," + "无");
                                    }
                                } else {
                                    prescription.setDiet(selectedSuppliers.get(i).getDiet());
                                }


                                prescription.setFeeMode(selectedSuppliers.get(i).getFeeMode());
                                medicine.setId(selectedSuppliers.get(i).getId());
                                medicine.setMedicineName(selectedSuppliers.get(i).getName());
                                medicine.setPrice(selectedSuppliers.get(i).getSalePrice());
                                medicine.setUnit(selectedSuppliers.get(i).getUnit());
                                medicine.setMedicineNum(selectedSuppliers.get(i).getShoppingNum());
                                medicine.setCompany(selectedSuppliers.get(i).getCompany());
                                medicine.setSpecification(selectedSuppliers.get(i).getSpecification());
                                medicine.setPercent(selectedSuppliers.get(i).getPercent());
                                medicine.setExpressFee(selectedSuppliers.get(i).getExpressFee());
                                medicine.setExpressThroat(selectedSuppliers.get(i).getExpressThroat());
                                medicine.setUsage(selectedSuppliers.get(i).getUsage());
                                medicine.setStock(selectedSuppliers.get(i).getStock());

                                medicine.setSelfFee(selectedSuppliers.get(i).getSelfFee());
                                listBeans.add(medicine);
                                prescription.setList(listBeans);
                                prescriptionList.set(0, prescription);
                                break;
                            } else {
                                // Same partner: an item with the same id is refreshed from the
                                // goods data, and a new one is appended with its diet joined by
                                // the same rule.
                                if (selectedSuppliers.get(i).getPartnerName().equals(prescriptionsBean.getPartnerName())) {
                                    boolean hasMedicine = false;
                                    int pd = 0;
                                    for (int k = 0; k < prescriptionsBean.getList().size(); k++) {
                                        if (selectedSuppliers.get(i).getId() == prescriptionsBean.getList().get(k).getId()) {
                                            hasMedicine = true;
                                            pd = k;
                                            break;
                                        }
                                    }
                                    if (hasMedicine) {
                                        prescriptionsBean.getList().get(pd).setId(selectedSuppliers.get(i).getId());
                                        prescriptionsBean.getList().get(pd).setMedicineName(selectedSuppliers.get(i).getName());
                                        prescriptionsBean.getList().get(pd).setPrice(selectedSuppliers.get(i).getSalePrice());
                                        prescriptionsBean.getList().get(pd).setUnit(selectedSuppliers.get(i).getUnit());
                                        prescriptionsBean.getList().get(pd).setMedicineNum(selectedSuppliers.get(i).getShoppingNum());
                                        prescriptionsBean.getList().get(pd).setCompany(selectedSuppliers.get(i).getCompany());
                                        prescriptionsBean.getList().get(pd).setSpecification(selectedSuppliers.get(i).getSpecification());
                                        prescriptionsBean.getList().get(pd).setPercent(selectedSuppliers.get(i).getPercent());
                                        prescriptionsBean.getList().get(pd).setExpressFee(selectedSuppliers.get(i).getExpressFee());
                                        prescriptionsBean.getList().get(pd).setExpressThroat(selectedSuppliers.get(i).getExpressThroat());
                                        prescriptionsBean.getList().get(pd).setUsage(selectedSuppliers.get(i).getUsage());
                                        prescriptionsBean.getList().get(pd).setStock(selectedSuppliers.get(i).getStock());

                                        prescriptionsBean.getList().get(pd).setSelfFee(selectedSuppliers.get(i).getSelfFee());
                                    } else {
                                        medicine.setId(selectedSuppliers.get(i).getId());
                                        medicine.setMedicineName(selectedSuppliers.get(i).getName());
                                        medicine.setPrice(selectedSuppliers.get(i).getSalePrice());
                                        medicine.setUnit(selectedSuppliers.get(i).getUnit());
                                        medicine.setMedicineNum(selectedSuppliers.get(i).getShoppingNum());
                                        medicine.setCompany(selectedSuppliers.get(i).getCompany());
                                        medicine.setSpecification(selectedSuppliers.get(i).getSpecification());
                                        medicine.setPercent(selectedSuppliers.get(i).getPercent());
                                        medicine.setExpressFee(selectedSuppliers.get(i).getExpressFee());
                                        medicine.setExpressThroat(selectedSuppliers.get(i).getExpressThroat());
                                        medicine.setUsage(selectedSuppliers.get(i).getUsage());
                                        medicine.setStock(selectedSuppliers.get(i).getStock());

                                        medicine.setSelfFee(selectedSuppliers.get(i).getSelfFee());
                                        prescriptionsBean.getList().add(medicine);

                                        if (!TextUtils.isEmpty(prescriptionsBean.getDiet())) {
                                            if (!TextUtils.isEmpty(selectedSuppliers.get(i).getDiet())) {
                                                prescriptionsBean.setDiet(prescriptionsBean.getDiet() + "," + selectedSuppliers.get(i).getDiet());
                                            } else {
                                                prescriptionsBean.setDiet(prescriptionsBean.getDiet() + "," + "无");
                                            }
                                        } else {
                                            prescriptionsBean.setDiet(selectedSuppliers.get(i).getDiet());
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                // Items whose id is missing from the selection are removed from the first
                // prescription, which exists because the first goods item created it; the
                // iterator's own remove avoids the ConcurrentModificationException a for-each
                // would raise.
                HashMap<Integer, SupplierResponse.DataBean> supplierMap = new HashMap<>();

                for (SupplierResponse.DataBean dataBean2 : selectedSuppliers) {

                    supplierMap.put(dataBean2.getId(), dataBean2);
                }
                // 移除已不在所选药品中的条目
                Iterator<PrescriptionsBean.ListBean> iterator = prescriptionList.get(0).getList().iterator();
                while (iterator.hasNext()) {
                    PrescriptionsBean.ListBean listBean = iterator.next();
                    if (!supplierMap.containsKey(listBean.getId())) {
                        iterator.remove();
                    }
                }

            } else {
                prescriptionList.clear();

                prescriptionList.add(new PrescriptionsBean());
            }
        } else {
            // Null or empty input: the percent options are rebuilt and one empty prescription is
            // left.
            if (MainActivity.doctorInfo.getGoodsPercent() != null && MainActivity.doctorInfo.getGoodsPercent() != 0) {
                percentOptions.clear();
                for (int i = 0; i <= MainActivity.doctorInfo.getGoodsPercent(); i += 5) {
                    percentOptions.add(i + "%");
                }
            } else {
                currentPercent = "0%";
            }

            prescriptionList.clear();

            prescriptionList.add(new PrescriptionsBean());
        }


        // Created once over prescriptionList and tabooList, with tabooAdapter naming the same
        // object; change animations are turned off and the animator then removed, so list updates
        // draw without animation.
        if (medicineAdapter == null) {
            prescriptionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            medicineAdapter = new PrescriptionAdapter(prescriptionList, this, tabooList, buttonMode);
            tabooAdapter = medicineAdapter; // the adapter that shows tabooList

            RecyclerView.ItemDecoration divider = new LinearDividerDecoration(this, 1);
            prescriptionRecyclerView.addItemDecoration(divider);

            prescriptionRecyclerView.setAdapter(medicineAdapter);
            ((SimpleItemAnimator) prescriptionRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            prescriptionRecyclerView.setItemAnimator(null);
        } else {
            medicineAdapter.notifyDataSetChanged();
        }

        calculatePrices();
    }
    /**
     * Percent text of a loaded order, used only to build moneyText in fillFromOrder.
     */
    private String treatmentPercentText = "100%";


    /**
     * Copies an order into the form. A valid phone is written with lastPhoneInput set first, so
     * the watcher skips it, and is then searched explicitly. The mobile number and sick state must
     * be non-null. Ages follow the months/years rule of applyPatientEntity, and images are split
     * on commas and followed by the markers.
     */
    private void fillFromOrder(ClassicalOrderResponse.DataBean dataBean) {
        if (!TextUtils.isEmpty(dataBean.getPartnerNo())) {
            partnerNo = dataBean.getPartnerNo();
        }
        //合作方
        if (!TextUtils.isEmpty(dataBean.getPartnerName())) {
            partnerNameText.setText(dataBean.getPartnerName());
        }
        //初始化手机号
        if (!"wechat".equals(orderSource)) {
            if (!TextUtils.isEmpty(dataBean.getMemberNo())) {
                doctorLayout.setVisibility(View.VISIBLE);
            }
            if (dataBean.getMobileNo().length() == 11) {
                if (dataBean.getMobileNo().startsWith("1")) {
                    lastPhoneInput = dataBean.getMobileNo();
                    phoneEdit.setText(dataBean.getMobileNo());
                    searchMemberByMobile(dataBean.getMobileNo());
                }
            } else if (dataBean.getMobileNo().length() == 8 && !dataBean.getMobileNo().startsWith("1")) {
                lastPhoneInput = dataBean.getMobileNo();
                phoneEdit.setText(dataBean.getMobileNo());
                searchMemberByMobile(dataBean.getMobileNo());
            }
        }
        memberNo = dataBean.getMemberNo();
        memberName = dataBean.getMemberName();
        if (!TextUtils.isEmpty(dataBean.getHeight())) {
            heightEdit.setText(dataBean.getHeight());
        } else {
            heightEdit.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getWeight())) {
            weightEdit.setText(dataBean.getWeight());
        } else {
            weightEdit.setText("");
        }
        nameEdit.setText(dataBean.getMemberName());
        if (dataBean.getAgeMonth() == 0) {
            ageInMonths = false;
            ageUnitText.setText("岁");
            ageEdit.setText("");
        } else if (dataBean.getAgeMonth() <= 24) {
            ageInMonths = true;
            ageUnitText.setText("月");
            ageEdit.setText(dataBean.getAgeMonth() + "");
        } else {
            ageInMonths = false;
            ageUnitText.setText("岁");
            if ((dataBean.getAgeMonth() % 12) == 0) {
                ageEdit.setText((dataBean.getAgeMonth() / 12) + "");
            } else {

                ageEdit.setText((dataBean.getAgeMonth() / 12 + 1) + "");

            }
        }
        if (dataBean.getMemberSex() != null) {
            sexEdit.setText(dataBean.getMemberSex().getChName());
        } else {
            sexEdit.setText("");

        }
        if (dataBean.getSickState() != null) {
            if (!TextUtils.isEmpty(dataBean.getSickState().getThinkWay())) {
                inputView.setVisibility(View.VISIBLE);
                sickState.setThinkWay(dataBean.getSickState().getThinkWay());
            } else {
                inputView.setVisibility(View.GONE);
                sickState.setThinkWay("");
            }
        }
        if (!TextUtils.isEmpty(dataBean.getSickState().getPastSick())) {
            pastSickEdit.setText(dataBean.getSickState().getPastSick());
        } else {
            pastSickEdit.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getAllergic())) {
            allergicEdit.setText(dataBean.getAllergic());
        } else {
            allergicEdit.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getSickState().getBewrite())) {
            descriptionEdit.setText(dataBean.getSickState().getBewrite());
        } else {
            descriptionEdit.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getSickState().getDiagnosis())) {
            hasDiagnosis = true;
            diagnosisEdit.setText(dataBean.getSickState().getDiagnosis());
        } else {
            diagnosisEdit.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getSickState().getExamination())) {
            examinationEdit.setText(dataBean.getSickState().getExamination());
        } else {
            examinationEdit.setText("");
        }
        // e.g. "u1,u2" becomes [u1, u2, 添加, 示例] with the count "(2/8)"; eight images get no add
        // marker. A failure adds the whole text as one entry.
        if (!TextUtils.isEmpty(dataBean.getSickState().getDiagnosisImg())) {
            try {
                if (imageList != null && imageList.size() > 0) {
                    imageList.clear();
                }
                imageList.addAll(Arrays.asList(dataBean.getSickState().getDiagnosisImg().split(",")));
                imageCountText.setText("(" + imageList.size() + "/8)");
                if (imageList.size() != 8) {
                    imageList.add("添加");
                }
                imageList.add("示例");
            } catch (Exception e) {
                imageList.add(dataBean.getSickState().getDiagnosisImg());
            }
            imageAdapter.notifyDataSetChanged();
        }
        // The fee is taken from the order only when the price field already has text; the label is
        // capped as in initData, so 250000 cents show the formatted 200000.
        if (!TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
            inquiryPrice = dataBean.getInquiryPrice();
            priceEdit.setText(PriceUtils.formatPrice(dataBean.getInquiryPrice()));
            if (dataBean.getInquiryPrice() / 100.0F > 2000.0F) {
                priceText.setText(PriceUtils.formatPriceWithSymbol(200000));
            } else {
                priceText.setText("¥" + PriceUtils.formatPrice(dataBean.getInquiryPrice()));
            }

        }
        if (dataBean.getTreatmentPercent() != 0) {
            treatmentPercentText = dataBean.getTreatmentPercent() + "%";
            moneyText = "总服务费的" + treatmentPercentText;
        }
        // Return-visit days go into discountEdit, whose watcher then checks the follow-up box.
        if (dataBean.getReturnVisit() != 0) {
            discountEdit.setText(String.valueOf(dataBean.getReturnVisit()));
        }
    }

    /**
     * Handles one uploaded image and starts the next. The address is inserted at
     * currentImageIndex, so new images go first in pick order, e.g. [a, 添加, 示例] plus uploads x and
     * y gives [x, y, a, 添加, 示例]. At size 10 the add marker is dropped. While files remain in
     * selectedMedia the next one is compressed and uploaded, and after the last the grid is
     * refreshed once.
     */
    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        if (!TextUtils.isEmpty(response.getData())) {
            imageList.add(currentImageIndex, response.getData());
            imageCountText.setVisibility(View.VISIBLE);
            if (imageList.size() == 10) {
                imageList.remove("添加");
                imageCountText.setText("(" + (imageList.size() - 1) + "/8)");
            } else {
                imageCountText.setText("(" + (imageList.size() - 2) + "/8)");
            }
            currentImageIndex++;
            if (currentImageIndex > selectedMedia.size() - 1) {
                imageAdapter.notifyDataSetChanged();
            } else {
                //压缩后上传
                try {
                    // On Android Q and later the picked path is looked up as a content URI to read
                    // its DATA column; when no row comes back the path is used as it is.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Cursor cursor = managedQuery(Uri.parse(selectedMedia.get(currentImageIndex).getPath()), new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                        String path = selectedMedia.get(currentImageIndex).getPath();
                        if (cursor != null && cursor.moveToFirst()) {
                            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        }
                        uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(path)));
                    } else {
                        uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(currentImageIndex).getPath())));
                    }
                } catch (IOException e) {
                    // A compression failure stops the chain, refreshes the grid with what was
                    // uploaded and asks the user to pick again.
                    e.printStackTrace();
                    imageAdapter.notifyDataSetChanged();
                    ToastUtils2.showToast("图片处理失败，请重新选择");
                }
            }
        }
    }



    private EditText patientEdit;
    private ImageView labelImage;//合作方标记小图标
    private LinearLayout caseListLayout;//是否选择病例跳转 遮盖背景

    /**
     * Handles successful replies, told apart by class: submit results, payment links, patient
     * lookup, reservations, partner list and shop details. Any other reply type is treated as a
     * successful submit.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof BaseStringResponse) {
            BaseStringResponse response1= (BaseStringResponse) response;
            // An order with a record number is an edit: the cached draft is cleared and the screen
            // moves to the order list, closing each other activity but the main and order-list
            // ones.
            if (!TextUtils.isEmpty(orderData.getRecordNo())) {

                //删除处方缓存
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "")+PreferenceHelper.medicalZfyKey, "");
                ToastUtils2.show("处方提交成功");
                navIntent.setClass(mContext, OrderListActivity.class);
                navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(navIntent);

                Intent action = new Intent();
                action.setAction(Intent.ACTION_MAIN);
                mContext.sendBroadcast(action);
                finish();
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class,OrderListActivity.class);
            }else {
                // A new order sets dataLoaded; WeChat orders share the returned link, and the
                // others finish like an edit.
                this.dataLoaded = true;
                if ("wechat".equals(orderSource)) {
                    // 通过微信支付
                    shareToWeChat(response1.getData());
                } else {
                    //删除处方缓存
                    PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "")+PreferenceHelper.medicalZfyKey, "");
                    ToastUtils2.show("处方提交成功");
                    navIntent.setClass(mContext, OrderListActivity.class);
                    navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(navIntent);

                    Intent action = new Intent();
                    action.setAction(Intent.ACTION_MAIN);
                    mContext.sendBroadcast(action);
                    finish();
                    ActivityTracker.getInstance().finishAllExcept(MainActivity.class,OrderListActivity.class);
                }
            }

        }else if(response instanceof PayForOtherResponse){
            //获取支付url回调
            String payUrl=((PayForOtherResponse) response).getData();
            // A payment link is shared as a webpage card to a chat; an empty link shows a failure
            // toast.
            if (!TextUtils.isEmpty(payUrl)){
                final IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = payUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title= "示例应用";
                msg.description = "点击进行支付";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
                msg.thumbData = BitmapUtils.toPngBytes(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransactionId("webpage");
                req.message = msg;
                // SendMessageToWX.Req.WXSceneSession 表示分享给好友
                // SendMessageToWX.Req.WXSceneTimeline 表示分享到朋友圈
                // SendMessageToWX.Req.WXSceneFavorite 表示添加到收藏
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }else {
                ToastUtils2.show("生成支付链接失败");
            }
        }else if (response instanceof GetPatientInfResponse) {
            // The reply replaces patientInfo; a non-null result sets the member and shows the
            // account picker row.
            patientInfo = ((GetPatientInfResponse) response).getData();

            // 检查 patientInfo 是否为 null
            if (patientInfo != null) {

                memberNo=patientInfo.getMemberNo();
                memberName=patientInfo.getMemberName();
                doctorLayout.setVisibility(View.VISIBLE);

                String settingMan=(String)PreferenceHelper.getPreference(this,"seeting_the_man","");
                // Patient fields fill the form only when neither an edit mode nor the stored
                // setting is active; the phone watcher clears both before searching, so a typed
                // phone fills the form while an opened order keeps its own data.
                if (TextUtils.isEmpty(orderMode) && TextUtils.isEmpty(settingMan)) {

                    heightEdit.setText(patientInfo.getHeight());
                    weightEdit.setText(patientInfo.getWeight());
                    allergicEdit.setText(patientInfo.getAllergic());
                    pastSickEdit.setText(patientInfo.getPastSick());
                    if (!TextUtils.isEmpty(patientInfo.getSex())) {
                        if ("male".equals(patientInfo.getSex().toLowerCase())) {
                            sexEdit.setText("男");
                        } else if ("female".equals(patientInfo.getSex().toLowerCase())) {
                            sexEdit.setText("女");
                        }
                    }
                    // Same months/years rule as applyPatientEntity, kept in ageYears.
                    if (patientInfo.getAgeMonth()==0){
                        ageInMonths=false;
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    }else if (patientInfo.getAgeMonth()<=24){
                        ageInMonths=true;
                        ageUnitText.setText("月");
                        ageYears = patientInfo.getAgeMonth();
                        ageEdit.setText(String.valueOf(ageYears));
                    }else {
                        ageInMonths=false;
                        ageUnitText.setText("岁");
                        if ((patientInfo.getAgeMonth() % 12) == 0) {
                            ageYears = patientInfo.getAgeMonth() / 12;
                        }else {
                            ageYears = patientInfo.getAgeMonth() / 12;
                            ageYears+=1;
                        }
                        ageEdit.setText(String.valueOf(ageYears));
                    }

                    nameEdit.setText(patientInfo.getMemberName());
                }

                if (getIntent().getSerializableExtra("updatePrescriptionSec") == null && !TextUtils.isEmpty(prescriptionNo)) {
                    if (!TextUtils.isEmpty(patientInfo.getAllergic())) {
                        allergicEdit.setText(patientInfo.getAllergic());
                    } else {
                        allergicEdit.setText("");
                    }
                    if (!TextUtils.isEmpty(patientInfo.getPastSick())) {
                        pastSickEdit.setText(patientInfo.getPastSick());
                    } else {
                        pastSickEdit.setText("");
                    }
                }

                // Without a chosen case the patient's cases are listed; once a case was picked
                // (request 10010) the picker is hidden and the phone locked instead.
                if (TextUtils.isEmpty(doctorNo)) {
                    //设置适配器列表
                    if (patientInfo.getCaseList() == null || JsonUtils.toJson(patientInfo.getCaseList()).equals("[]")) {
                        // A null list, or one that serialises to "[]", counts as no cases.
                        caseListLayout.setVisibility(View.GONE);
                    } else {
                        RecyclerView.Adapter<RecyclerView.ViewHolder> caseAdapter = new CaseListAdapter(patientInfo.getCaseList(), new HistoricalVisitAdapter.ItemClickListener() {
                            @Override
                            public void call(int position) {
                                // 处理点击事件
                                navIntent.setClass(mContext, HistoricalVisitDetailsActivity.class);
                                navIntent.putExtra("memberNo", patientInfo.getCaseList().get(position).memberNo);
                                navIntent.putExtra("recordNo", patientInfo.getCaseList().get(position).recordNo);
                                navIntent.putExtra("memberName", patientInfo.getCaseList().get(position).memberName);
                                navIntent.putExtra("typeActivity", "中成药");  // 传递当前页面信息
                                // Case details return under request 10010.
                                startActivityForResult(navIntent, 10010);

                            }
                        });
                        caseListLayout.setVisibility(View.VISIBLE);
                        caseRecyclerView.setAdapter(caseAdapter);
                        caseRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                        caseRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        caseAdapter.notifyDataSetChanged();
                    }
                }else {
                    drugListLayout.setVisibility(View.GONE);
                    phoneEdit.setFocusable(false);
                }


                //请求接口判断是否是预约过
                if (!hasReservation && !TextUtils.isEmpty(memberNo)) {
                    // Reservations are requested only while the fee is not already paid.
                    HttpParams params = new HttpParams();
                    params.put("memberNo",memberNo);
                    getDataFromServer("https://api.example:8443/api/reservation/byMemberNo", params, ReservationResponse.class, true, null);
                }

                if (!TextUtils.isEmpty(orderMode) && (orderMode.equals("复诊带处方")||orderMode.equals("修改处方")||orderMode.equals("不带处方"))) {
                    caseListLayout.setVisibility(View.GONE);
                }
            } else {
                // 无患者信息，清空表单
                memberNo = "";
                // No patient found: the member number and patient fields are cleared.
                caseListLayout.setVisibility(View.GONE);
                heightEdit.setText("");
                weightEdit.setText("");
                allergicEdit.setText("");
                pastSickEdit.setText("");
                nameEdit.setText("");
                ageEdit.setText("");
                sexEdit.setText("");
            }
        } else if (response instanceof ReservationResponse) {
            reservations = ((ReservationResponse) response).data;
            // An empty list resets the fee to supplementary and recalculates; otherwise the
            // appointment dialog opens.
            if (reservations.size()==0){
                hasReservation=false;
                priceText.getPaint().setFlags(0);
                priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                diagnosisMoneyTitle.setText("补充诊金");
                diagnosisType.setText("补充诊金");
                calculatePrices();

            }else {
                // The dialog is rebuilt for each response so that it lists the current
                // reservations.
                if (activityHelper!=null){
                    activityHelper.dismiss();
                }
                setupAppointmentDialog();
                activityHelper.show();
            }
        } else if (response instanceof MedicineListBean) {
            MedicineListBean medicineListBean= (MedicineListBean) response;
            if (medicineListBean != null && medicineListBean.getData() != null){
                if (medicineListBean.getData().size()>0) {
                    medicineList.clear();
                    medicineList.addAll(medicineListBean.getData());

                    // A launch partner number picks the matching partner and updates the adapter's
                    // source; when none matches, or there is no launch number, the first partner
                    // is used.
                    if (!TextUtils.isEmpty(partnerNo)){
                        partnerLayout.setVisibility(View.VISIBLE);
                        boolean flag=false;
                        if (medicineList!=null && medicineList.size()>0) {
                            for (MedicineListBean.DataBean dataBean : medicineList) {
                                if (partnerNo.equals(dataBean.getPartnerNo())) {
                                    flag=true;
                                    partnerNameText.setText(dataBean.getPartnerName());
                                    partnerNo = dataBean.getPartnerNo();
                                    buttonMode = dataBean.getButtonMode();
                                    if (!TextUtils.isEmpty(dataBean.getLabel())) {
                                        MedicineUtils.loadImageWithPlaceholder(labelImage,dataBean.getLabel());
                                    } else {
                                        labelImage.setVisibility(View.GONE);
                                    }

                                    medicineAdapter.setSource(buttonMode);
                                    medicineAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            if (!flag){
                                partnerNameText.setText(medicineListBean.getData().get(0).getPartnerName());
                                partnerNo=medicineListBean.getData().get(0).getPartnerNo();
                                buttonMode=medicineListBean.getData().get(0).getButtonMode();
                                if (!TextUtils.isEmpty(medicineList.get(0).getLabel())) {
                                    MedicineUtils.loadImageWithPlaceholder(labelImage,medicineList.get(0).getLabel());
                                } else {
                                    labelImage.setVisibility(View.GONE);
                                }
                            }
                        }

                    }else {
                        if (medicineList!=null && medicineList.size()>0){
                            partnerLayout.setVisibility(View.VISIBLE);
                            partnerNameText.setText(medicineListBean.getData().get(0).getPartnerName());
                            partnerNo = medicineListBean.getData().get(0).getPartnerNo();
                            buttonMode = medicineListBean.getData().get(0).getButtonMode();
                            if (!TextUtils.isEmpty(medicineList.get(0).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(labelImage, medicineList.get(0).getLabel());
                            } else {
                                labelImage.setVisibility(View.GONE);
                            }
                        }
                    }

                    // "both" shows both buttons and the fee sections and resets the fee to the
                    // doctor's price; "liu" hides the fee sections, sets the fee to 0.00 and
                    // disables the field; "commit" shows only the plain submit button.
                    if (!TextUtils.isEmpty(buttonMode)){
                        if ("both".equals(buttonMode)) {
                            // 提交处方与提交并流转都显示
                            commitCirculate.setVisibility(View.VISIBLE);
                            commitPrescription.setVisibility(View.VISIBLE);

                            diagnosisContainer.setVisibility(View.VISIBLE);
                            diagnoseMoneyLayout.setVisibility(View.VISIBLE);

                            otherLayout.setVisibility(View.VISIBLE);

                            if (MainActivity.doctorInfo!=null) {
                                priceEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
                            }

                            priceEdit.setEnabled(true);
                        } else if ("liu".equals(buttonMode)) {
                            // 提交处方并流转
                            commitCirculate.setVisibility(View.VISIBLE);
                            commitPrescription.setVisibility(View.GONE);

                            diagnosisContainer.setVisibility(View.GONE);
                            diagnoseMoneyLayout.setVisibility(View.GONE);
                            priceEdit.setText("0.00");
                            priceEdit.setEnabled(false);

                            otherLayout.setVisibility(View.GONE);
                        } else if ("commit".equals(buttonMode)) {
                            // 只提交处方
                            commitCirculate.setVisibility(View.GONE);
                            commitPrescription.setVisibility(View.VISIBLE);

                            diagnosisContainer.setVisibility(View.VISIBLE);
                            diagnoseMoneyLayout.setVisibility(View.VISIBLE);

                            otherLayout.setVisibility(View.VISIBLE);

                            if (MainActivity.doctorInfo!=null) {
                                priceEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
                            }
                            priceEdit.setEnabled(true);
                        }
                    }
                }
            }
        } else if(response instanceof ZcyDetailResponse){
            ZcyDetailResponse zcyDetailResponse= (ZcyDetailResponse) response;

        }else {
            //删除处方缓存
            PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "")+PreferenceHelper.medicalZfyKey, "");
            // Any other reply type clears the cached draft and moves to the order list as a
            // finished submit.
            ToastUtils2.show("处方提交成功");
            navIntent.setClass(mContext, OrderListActivity.class);
            navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(navIntent);

            Intent action = new Intent();
            action.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(action);
            finish();
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class,OrderListActivity.class);
        }
    }

    /**
     * Shows the server's error text as a toast after the base handling.
     */
    @Override
    protected void doGetErrorData(String s) {
        super.doGetErrorData(s);
        ToastUtils2.show(s);
    }
    private TextView prescriptionMoney;
    private TextView userSexText;
    private TextView addPrescriptionTitle;
    private ProprietaryHelper proprietaryHelper;

    /**
     * Binds views, scales text, queues message 1, reads the launch data and attaches listeners, in
     * that order; applyTextSize needs the bound views, and setListeners needs the adapters created
     * while reading the launch data.
     */
    @Override
    protected void initView() {
        containerLayout = ((LinearLayout) findViewById(R.id.ll_follow_up_list));
        otherLayout = ((LinearLayout) findViewById(R.id.ll_other));
        inputView = (findViewById(R.id.view_input));
        rootIdea = ((TextView) findViewById(R.id.tv_root_idea));
        optionalText = ((TextView) findViewById(R.id.tv_optional));
        nameMark = (TextView) findViewById(R.id.tv_name_mark);
        feeHintView = (TextView) findViewById(R.id.tv_sex_mark);
        ageMark = (TextView) findViewById(R.id.tv_age_mark);
        moneyDetailImage = ((ImageView) findViewById(R.id.iv_money_detail));
        chooseDrugIcon = ((ImageView) findViewById(R.id.iv_show));
        avatarImage = ((ImageView) findViewById(R.id.follow_up_list));
        phoneEdit = ((EditText) findViewById(R.id.et_phone));
        nameEdit = ((EditText) findViewById(R.id.et_name));
        sexEdit = ((EditText) findViewById(R.id.et_sex));
        ageEdit = ((EditText) findViewById(R.id.et_age));
        heightEdit = ((EditText) findViewById(R.id.height));
        weightEdit = ((EditText) findViewById(R.id.weight));
        pastSickEdit = ((EditText) findViewById(R.id.et_pastSick));
        allergicEdit = ((EditText) findViewById(R.id.et_allergic_history));
        doctorLayout = ((LinearLayout) findViewById(R.id.ll_select_user));
        LinearLayout ll_allergy_history = ((LinearLayout) findViewById(R.id.ll_allergy_history));
        presentUserLayout = ((LinearLayout) findViewById(R.id.ll_fragment_present_user));
        addPicIcon = ((ImageView) findViewById(R.id.iv_fragment_present_user));
        drugListLayout = ((LinearLayout) findViewById(R.id.ll_select_account));
        ageUnitText = (TextView) findViewById(R.id.tv_age_type);
        descriptionEdit = ((EditText) findViewById(R.id.et_zhusu));
        diagnosisEdit = ((EditText) findViewById(R.id.et_diagnosis));
        examinationEdit = ((EditText) findViewById(R.id.et_examination));
        imageRecycler = ((RecyclerView) findViewById(R.id.rcy_pic));
        prescriptionRecyclerView = ((RecyclerView) findViewById(R.id.recyclerView_prescription));
        priceEdit = ((EditText) findViewById(R.id.et_diagnosis_money));
        ageUnitEdit = ((EditText) findViewById(R.id.et_use_medicine_discount));
        pharmacy = ((TextView) findViewById(R.id.tv_pharmacy));
        partnerNameText = ((TextView) findViewById(R.id.tv_pharmacy_name));
        couponText = ((TextView) findViewById(R.id.tv_select_pharmacy));
        memberLayout = ((RelativeLayout) findViewById(R.id.rl_voucher));
        subtitleText = ((TextView) findViewById(R.id.tv_tips_str));
        tipIcon = ((TextView) findViewById(R.id.tv_tip_icon));
        AppCompatCheckBox notShowMedicineBox = ((AppCompatCheckBox) findViewById(R.id.cb_not_show_medicine));
        isPublicText = ((TextView) findViewById(R.id.tv_show_medicine_name));
        followUpCheckBox = ((AppCompatCheckBox) findViewById(R.id.cb_follow_up_list));
        prescriptionMoney = ((TextView) findViewById(R.id.tv_prescription_money));
        inquiryTitle = ((TextView) findViewById(R.id.tv_prescription_money_discount));
        priceText = ((TextView) findViewById(R.id.tv_prescription_diagnose_money));
        contentScrollView = ((NestedScrollView) findViewById(R.id.nested_scroll_view));
        titleText = ((TextView) findViewById(R.id.tv_unit_price));
        decotcMoney = ((TextView) findViewById(R.id.tv_decotc_money));
        voucherContent = ((TextView) findViewById(R.id.tv_vouche_content));
        hintText = ((TextView) findViewById(R.id.tv_voucher_money_show));
        pictureLabel = ((TextView) findViewById(R.id.tv_picture));
        imageCountText = ((TextView) findViewById(R.id.tv_picture_count));
        deletePicIcon = ((ImageView) findViewById(R.id.iv_specifications));
        voucherNum = ((TextView) findViewById(R.id.tv_voucher_num));
        diagnosisText = ((TextView) findViewById(R.id.tv_voucher_money));
        discountHintView = ((TextView) findViewById(R.id.tv_prescription_total));
        caseListLayout = ((LinearLayout) findViewById(R.id.ll_historical_visit));
        caseRecyclerView = ((RecyclerView) findViewById(R.id.rcy_historical_visit));
        historicalVisitMore = ((TextView) findViewById(R.id.tv_historical_visit_more));
        commitCirculate = ((TextView) findViewById(R.id.tv_commit_circulate));
        commitPrescription = ((TextView) findViewById(R.id.tv_commit_prescription));
        memberLayout2 = ((LinearLayout) findViewById(R.id.ll_et_phone));
        diagnosisType = ((TextView) findViewById(R.id.tv_diagnosis_type));
        moneyAmountText = ((TextView) findViewById(R.id.tv_service_money));
        diagnosisTitle2 = ((TextView) findViewById(R.id.tv_total));
        LinearLayout userLayout = ((LinearLayout) findViewById(R.id.user_ll));
        discountLayout = ((RelativeLayout) findViewById(R.id.ll_not_show_medicine));
        diagnosisMoneyTitle = ((TextView) findViewById(R.id.tv_diagnosis_money_title));
        diagnosisServiceEdit = ((EditText) findViewById(R.id.et_diagnosis_srevice));
        discountEdit = ((EditText) findViewById(R.id.et_follow_up_list));
        previewButton = ((TextView) findViewById(R.id.tv_toolbar_right));
        freightMoney = ((TextView) findViewById(R.id.tv_freight_money));
        labelImage = ((ImageView) findViewById(R.id.iv_pharmacy_img));
        partnerLayout = ((RelativeLayout) findViewById(R.id.rl_layout_pharmacy));
        diagnosisContainer = ((LinearLayout) findViewById(R.id.ll_layout_diagnosis));
        diagnoseMoneyLayout = ((RelativeLayout) findViewById(R.id.ll_layout_diagnose_money));
        mobileLabel = ((TextView) findViewById(R.id.tv_toolbar_title));
        msgUser = (TextView) findViewById(R.id.tv_msg_user);
        ageLabel = ((TextView) findViewById(R.id.tv_iphone_name));
        returnVisitLabel = ((TextView) findViewById(R.id.tv_user_name));
        userSexText = (TextView) findViewById(R.id.tv_user_sex);
        diagnosisLabel = (TextView) findViewById(R.id.tv_user_age);
        heightName = ((TextView) findViewById(R.id.tv_height_name));
        heightTitle = ((TextView) findViewById(R.id.tv_select_user));
        selectAccount = ((TextView) findViewById(R.id.tv_select_account));
        examinationLabel = ((TextView) findViewById(R.id.textView3));
        imageLabel = ((TextView) findViewById(R.id.tv_weight_name));
        fourthLabel = ((TextView) findViewById(R.id.tv_text4));
        addPrescriptionLabel = ((TextView) findViewById(R.id.tv_pastSick_name));
        conditionRecord = ((TextView) findViewById(R.id.ondition_record));
        imageTitle = ((TextView) findViewById(R.id.tv_zhusu_title));
        allergyLabel = ((TextView) findViewById(R.id.tv_diagnosis_srevice_title));
        diagnosisTitle = (TextView) findViewById(R.id.tv_diagnosis_title);
        addPrescriptionTitle = (TextView) findViewById(R.id.tv_examination);
        otherTitle = ((TextView) findViewById(R.id.tv_other_title));
        physiotherapyHint = ((TextView) findViewById(R.id.tv_physiother_hint));
        addDrugText = ((TextView) findViewById(R.id.tv_follow_hint));
        discountLabel = (TextView) findViewById(R.id.tv_price_title);
        prescriptionMessage = (TextView) findViewById(R.id.tv_prescription_msg);
        inquiryLabel = ((TextView) findViewById(R.id.tv_sum_price));
        medicineHint = (TextView) findViewById(R.id.tv_medicine_hint);
        allergicHistoryTitle = (TextView) findViewById(R.id.tv_allergic_history_title);
        diagnosisSectionLayout = (LinearLayout) findViewById(R.id.ll_diagnosis_layout);
        // extraLabel, pastSickTitle and addPrescriptionLabel share one view, as do
        // examinationTitle and addPrescriptionTitle, diagnosisServiceText and
        // diagnosisServiceEdit, inquiryPriceText and priceText, and returnVisitEdit and
        // discountEdit.
        extraLabel = (TextView) findViewById(R.id.tv_pastSick_name);
        pastSickTitle = (TextView) findViewById(R.id.tv_pastSick_name);
        examinationTitle = (TextView) findViewById(R.id.tv_examination);
        diagnosisServiceText = (TextView) findViewById(R.id.et_diagnosis_srevice);
        inquiryPriceText = (TextView) findViewById(R.id.tv_prescription_diagnose_money);
        returnVisitEdit = (EditText) findViewById(R.id.et_follow_up_list);
        applyTextSize();

        // The message is queued on the main looper, so it runs after initView has returned.
        handler.sendEmptyMessage(1);

        initData();

        setListeners();
    }

    /**
     * Handles results by request code: 9665 patient, 15 account, 188 pictures, 20020 consultation
     * images, 101010 diagnosis idea, 10010 case, 11 goods, 11111 service-fee settings and 10
     * partner. Each branch also checks a result code, and some need data to be non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9665 && resultCode == 200) {//选择的就诊人信息
            // The chosen patient is copied into the form and orderData.
            matchedPatient = (PatientInfEntity) data.getSerializableExtra("userInf");
            applyPatientEntity(matchedPatient);
        }

        else if (requestCode == 15) {//选择的证件信息回来
            // The account's age is kept in months in ageMonth and shown with the months/years
            // rule; a missing sex shows a fixed placeholder text.
            if (resultCode==4&&data!=null&&data.getSerializableExtra("account")!=null){
                AccountSelectRespone.DataBean dataBean = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                String name = dataBean.getName();

                ageMonth = dataBean.getAgeMonth();

                Sex sex = dataBean.getSex();
                if (dataBean.getSex() == null) {
                    sexEdit.setText("\u672a\u77e5");
                } else {
                    sexEdit.setText(sex.getChName());
                }
                nameEdit.setText(name);

                if (ageMonth == 0) {
                    ageInMonths = false;
                    ageUnitText.setText("\u5c81");
                    ageEdit.setText("");
                } else if (ageMonth <= 24) {
                    ageInMonths = true;
                    ageUnitText.setText("\u6708");
                    ageEdit.setText(ageMonth + "");
                } else {
                    ageInMonths = false;
                    ageUnitText.setText("\u5c81");
                    if (ageMonth % 12 == 0) {
                        ageEdit.setText(ageMonth / 12 + "");
                    } else {
                        ageEdit.setText((ageMonth / 12 + 1) + "");
                    }
                }

                Sex sex1 = dataBean.getSex();
                String height = dataBean.getHeight();
                String weight = dataBean.getWeight();
                String allergic = dataBean.getAllergic();
                String pastSick = dataBean.getPastSick();

                if (!TextUtils.isEmpty(height)) {
                    heightEdit.setText(height);
                } else {
                    heightEdit.setText("");
                }
                if (!TextUtils.isEmpty(weight)) {
                    weightEdit.setText(weight);
                } else {
                    weightEdit.setText("");
                }
                if (!TextUtils.isEmpty(allergic)) {
                    allergicEdit.setText(allergic);
                } else {
                    allergicEdit.setText("");
                }
                if (!TextUtils.isEmpty(pastSick)) {
                    pastSickEdit.setText(pastSick);
                } else {
                    pastSickEdit.setText("");
                }

                orderData.setMemberName(name);//名称
                orderData.setAgeMonth(ageMonth);//年龄

                orderData.setMemberSex(sex1);//性别
                // The account id text is parsed as an integer relative id.
                if(!TextUtils.isEmpty(dataBean.getId())){
                    orderData.setRelativeId(Integer.parseInt(dataBean.getId()));
                }
            }
        }

        else if (requestCode == 188) {
            // Only the first picked file is uploaded here; onUploadPicSuccess continues with the
            // rest.
            if (resultCode == RESULT_OK) {
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia.size()>0){
                    currentImageIndex = 0; // 重置当前图片索引
                    try {
                        String imgPath;
                        // On Android Q and later the picked path is resolved through the DATA
                        // column before compressing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // 获取选中的图片的 URI
                            Uri imagePath = Uri.parse(selectedMedia.get(0).getPath());
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cur = managedQuery(imagePath, filePathColumn, null, null, null);
                            //获取列名，这里指我们传进来的filePathColumn这个参数
                            int columnIndex = cur.getColumnIndexOrThrow(filePathColumn[0]);
                            //将光标移至开头 ，这个很重要，不小心很容易引起越界
                            cur.moveToFirst();
                            //最后根据索引值获取图片路径
                            imgPath = cur.getString(columnIndex);
                            //上传图片
                            uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(imgPath)));
                        } else {
                            uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getPath())));
                        }
                    }
                    catch (Exception e){
                        // Any failure while resolving, compressing or uploading is printed and
                        // told in a toast; nothing is uploaded.
                        e.printStackTrace();
                        ToastUtils2.showToast("图片处理失败，请重新选择");
                    }

                }
            }
        }
        //病症图片返回
        else if (requestCode == 20020) {
            // Consultation images are inserted at the front; the request limited them to the free
            // slots, e.g. three images (size 5) allow 5 more, which gives size 10 and drops the
            // add marker.
            if (resultCode == RESULT_OK) {
                List<String> list = (List<String>) data.getSerializableExtra("imglist");
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        imageList.add(i, list.get(i));
                    }
                    imageCountText.setVisibility(View.VISIBLE);
                    //添加新的数字
                    if (imageList.size() == 10) {
                        imageList.remove("\u6dfb\u52a0");
                        imageCountText.setText("(" + (imageList.size() - 1) + "/8)");
                    } else {
                        imageCountText.setText("(" + (imageList.size() - 2) + "/8)");
                    }

                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
        //诊断思路返回
        else if (requestCode == 101010) {
            // A non-empty idea shows the idea row; an empty one hides it and clears the stored
            // idea.
            if (resultCode == 200) {
                if (data!=null){
                    if (!TextUtils.isEmpty(data.getStringExtra("idea"))){
                        inputView.setVisibility(View.VISIBLE);
                        sickState.setThinkWay(data.getStringExtra("idea"));
                    }else {//不选择
                        inputView.setVisibility(View.GONE);
                        sickState.setThinkWay("");
                    }
                }
            }
        }
        //病例选择返回
        else if (requestCode == 10010) {
            // doctorNo receives the "typeActivity" extra, which hides the case list in later
            // patient lookups. A "noConsultation" order keeps patient data but starts with an
            // empty prescription and cleared sick-state fields; otherwise the prescriptions are
            // rebuilt from the returned goods. Either way the order is then shown by
            // applyInquiryState.
            if (resultCode == RESULT_OK) {
                caseListLayout.setVisibility(View.GONE);
                doctorNo = data.getStringExtra("typeActivity");

                ClassicalOrderResponse.DataBean updatePrescriptionSec = (ClassicalOrderResponse.DataBean) data.getSerializableExtra("updatePrescriptionSec");

                orderData = updatePrescriptionSec;

                if (orderData != null && orderData.getIsNew() != null && orderData.getIsNew().equals("noConsultation")) {
                    orderData.getPrescriptions().clear();
                    prescriptionList.clear();
                    selectedSuppliers.clear();
                    prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
                    orderData.getSickState().setPastSick("");
                    orderData.getSickState().setBewrite("");
                    orderData.getSickState().setDiagnosis("");
                    orderData.getSickState().setDiagnosisImg("");
                    orderData.getSickState().setExamination("");
                    orderData.getSickState().setSickenDate("");

                    medicineAdapter.notifyDataSetChanged();
                }
                else {
                    List<SupplierResponse.DataBean> selectDataList = (List<SupplierResponse.DataBean>) data.getSerializableExtra("dataList");//传合作方集合
                    updateSupplierPrescriptions(selectDataList,"n");
                }
                applyInquiryState(orderData);
            }
        }
        //选择合作方回调
        else if (requestCode == 11) {
            // An empty pick clears prescriptions and selection, and calculatePrices then adds one
            // empty prescription.
            if (resultCode == RESULT_OK) {
                isSupplierChosen = true;//选择了就是true

                List<SupplierResponse.DataBean> selectDataList = (List<SupplierResponse.DataBean>) data.getSerializableExtra("dataList");//传合作方集合

                //避免溢出
                if (selectDataList != null && selectDataList.size() > 0) {
                    partnerName = selectDataList.get(0).getPartnerName();//赋予partnerName
                    updateSupplierPrescriptions(selectDataList,"n");

                } else {
                    prescriptionList.clear();
                    selectedSuppliers.clear();
                    calculatePrices();
                }

                // The partner row shows the matching partner's name, number and label; with no
                // name it is hidden.
                if (!TextUtils.isEmpty(partnerName)) {      //判断是否选中合作方名称
                    for (int i = 0; i < medicineList.size(); i++) {
                        if (partnerName.equals(medicineList.get(i).getPartnerName())) {
                            partnerNameText.setText(medicineList.get(i).getPartnerName());
                            partnerNo = medicineList.get(i).getPartnerNo();//合作方编号

                            if (!TextUtils.isEmpty(medicineList.get(i).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(labelImage, medicineList.get(i).getLabel());
                            } else {
                                labelImage.setVisibility(View.GONE);
                            }

                            break;
                        }
                    }
                } else {
                    partnerLayout.setVisibility(View.GONE);
                }
            }
        }
        //特权
        else if (requestCode == 11111) {
            // The percent is replaced only by a non-empty value; isOff sets the state text and
            // colour, and prices are recalculated.
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(data.getStringExtra("diagnosisSrevice"))) {
                    currentPercent = data.getStringExtra("diagnosisSrevice");
                }
                isOff = data.getBooleanExtra("isoff", false);

                if (!isOff) {
                    diagnosisServiceEdit.setText("\u5f00\u542f");
                    diagnosisServiceEdit.setTextColor(getResources().getColor(R.color.black3));
                } else {
                    diagnosisServiceEdit.setText("\u5173\u95ed");
                    diagnosisServiceEdit.setTextColor(getResources().getColor(R.color.IndicatorSeekBar_right));
                }
                calculatePrices();//调整价格
            }

        }
        else if (requestCode == 10) {//选择合作方返回
            // The partner screen returns the number, name, label and submit layout, with layout
            // branches matching doGetDataSuccess. With "del" set to "y" the first prescription's
            // goods, the partner, the selection and the cached draft are cleared.
            if (resultCode == RESULT_OK) {
                partnerNo = data.getStringExtra("partnerNo");//合作方编码
                buttonMode = data.getStringExtra("buttonMode");//按钮样式

                partnerName = data.getStringExtra("name");
                partnerNameText.setText(partnerName);//合作方

                if (!TextUtils.isEmpty(data.getStringExtra("label"))) {
                    MedicineUtils.loadImageWithPlaceholder(labelImage, data.getStringExtra("label"));
                } else {
                    labelImage.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(buttonMode)) {
                    if ("both".equals(buttonMode)) {
                        commitCirculate.setVisibility(View.VISIBLE);
                        commitPrescription.setVisibility(View.VISIBLE);
                        diagnosisContainer.setVisibility(View.VISIBLE);
                        diagnoseMoneyLayout.setVisibility(View.VISIBLE);
                        otherLayout.setVisibility(View.VISIBLE);
                        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
                        if (doctorInfo != null) {
                            priceEdit.setText(MedicineUtils.formatCentsToYuan(doctorInfo.getReservationPrice()));//默认诊金
                        }
                        priceEdit.setEnabled(true);
                    } else if ("liu".equals(buttonMode)) {
                        commitCirculate.setVisibility(View.VISIBLE);
                        commitPrescription.setVisibility(View.GONE);
                        diagnosisContainer.setVisibility(View.GONE);
                        diagnoseMoneyLayout.setVisibility(View.GONE);
                        priceEdit.setText("0.00");
                        priceEdit.setEnabled(false);
                        otherLayout.setVisibility(View.GONE);
                    } else if ("commit".equals(buttonMode)) {
                        commitCirculate.setVisibility(View.GONE);
                        commitPrescription.setVisibility(View.VISIBLE);
                        diagnosisContainer.setVisibility(View.VISIBLE);
                        diagnoseMoneyLayout.setVisibility(View.VISIBLE);
                        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
                        if (doctorInfo != null) {
                            priceEdit.setText(MedicineUtils.formatCentsToYuan(doctorInfo.getReservationPrice()));//默认诊金
                        }
                        otherLayout.setVisibility(View.VISIBLE);
                        priceEdit.setEnabled(true);
                    }
                }
                //删除对应合作方的选中药物
                if ("y".equals(data.getStringExtra("del"))) {
                    prescriptionList.get(0).getList().clear();
                    orderData.setDiet("");//饮食
                    prescriptionList.get(0).setPartnerName("");//合作方
                    orderData.setPartnerNo("");
                    selectedSuppliers.clear();
                    PreferenceHelper.putString(mContext, PreferenceHelper.getString(mContext, "uid", "") + PreferenceHelper.KEY_PRESCRIPTION_SUFFIX, "");
                    medicineAdapter.notifyDataSetChanged();
                    calculatePrices();
                }
            }
        }

    }
    private TextView followTipText;
    private TextView totalPriceText;
    private EditText patientNameEdit;
    private EditText patientAgeEdit;

    /**
     * Covers U+4E00 to U+9FA5 inclusive, e.g. 'A' gives false.
     */
    private boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * Dispatches clicks on the views wired in setListeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_follow_up_list:
                // Unchecking follow-up clears any typed discount, and toggling closes the keyboard
                // on that field.
                if (!followUpCheckBox.isChecked()) {
                    discountEdit.setText("");
                }
                if (followUpCheckBox.isChecked()) {
                    followUpCheckBox.setChecked(true);
                } else {
                    followUpCheckBox.setChecked(false);
                }
                KeyboardUtils.hideKeyboardFromView(discountEdit, mContext);
                break;
            // The service-fee screen opens only when there is a drug cost; it gets both fees, the
            // percent as text and as a number, and the option list, and returns under 11111.
            case R.id.et_diagnosis_srevice:
                //处方服务
                if (serviceNum > 0) {
                    navIntent.setClass(this, DiseaseCourseMgeActivity.class);
                    navIntent.putExtra("serviceMoneys", (int) serviceFee);
                    navIntent.putExtra("temporaryServiceMoneyNum", (int) temporaryServiceFee);
                    navIntent.putExtra("serviceType", "cfy");
                    navIntent.putExtra("isOff", isOff);
                    navIntent.putExtra("diagnosisSrevice", currentPercent);
                    navIntent.putExtra("discount", Integer.parseInt(currentPercent.substring(0, currentPercent.length() - 1)));
                    navIntent.putExtra("serviceList", (Serializable) percentOptions);
                    startActivityForResult(navIntent, 11111);
                }
                break;
            case R.id.et_sex:
                showGenderDialog();
                break;
            case R.id.follow_up_list:
            case R.id.tv_follow_hint:

                navIntent.setClass(mContext, FeedbackFormworkActivity.class);
                navIntent.putExtra("type", "see");
                startActivity(navIntent);
                break;
            case R.id.iv_fragment_present_user:
                if (presentUserLayout.getVisibility() == View.VISIBLE) {
                    addPicIcon.setImageResource(R.mipmap.fragment_present_user_down);
                    presentUserLayout.setVisibility(View.GONE);
                } else {
                    addPicIcon.setImageResource(R.mipmap.fragment_present_user_up);
                    presentUserLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_money_detail:

                //点击查看费用详情
                navIntent.setClass(mContext, MoneyDetailActivity.class);
                // The price label is read back as yuan and converted to fen, e.g. "¥12.50" gives
                // 1250.0. A label that is not a plain number after removing "¥" and thousands
                // separators throws NumberFormatException.
                float medicinePrice = Float.parseFloat(inquiryTitle.getText().toString().replaceAll("¥", "").replaceAll(",", "")) * 100;
                navIntent.putExtra("medicinePrice", medicinePrice);
                navIntent.putExtra("show", "cfy");
                navIntent.putExtra("serviceMoneyNum", (int) serviceFee);
                navIntent.putExtra("serviceMoney", 0);
                startActivity(navIntent);
                break;
            case R.id.iv_show:

                // Showing reveals the percent label and prescriptionFee; hiding masks both with
                // "****".
                if (!moneyVisible) {
                    moneyVisible = true;
                    diagnosisServiceEdit.setText(moneyText);
                    chooseDrugIcon.setImageResource(R.drawable.icon_show);
                    if (medicineCount > 0) {
                        moneyAmountText.setText('\u00a5' + MedicineUtils.formatTwoDecimals(prescriptionFee));
                    } else {
                        moneyAmountText.setText("¥" + "0.00");
                    }
                } else {
                    moneyVisible = false;
                    diagnosisServiceEdit.setText("****");
                    moneyAmountText.setText("****");
                    chooseDrugIcon.setImageResource(R.drawable.icon_gone);

                }
                break;
            case R.id.iv_specifications:
                //点击进入  规格
                navIntent.setClass(mContext, SpecificationsActivity.class);
                Bundle param = new Bundle();
                navIntent.putExtras(param);
                startActivity(navIntent);

                break;
            // The visibility choice maps to isPublic "1", "2" or "3".
            case R.id.ll_not_show_medicine:
                List<String> options = new ArrayList<>();
                options.add("药材名、克数均可见");
                options.add("药材名可见、克数不可见");
                options.add("药材名、克数均不可见");
                DialogUtils.showBottomContentDialog(this, "服务费", options, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onConfirmSelect(Dialog dialog, String selectedText) {
                        isPublicText.setText(selectedText);
                        if ("药材名、克数均可见".equals(selectedText)) {
                            // 用户选择了第一个选项的处理逻辑
                            orderData.setIsPublic("1");
                        } else if ("药材名可见、克数不可见".equals(selectedText)) {
                            // 用户选择了第二个选项的处理逻辑
                            orderData.setIsPublic("2");
                        } else if ("药材名、克数均不可见".equals(selectedText)) {
                            // 用户选择了第三个选项的处理逻辑
                            orderData.setIsPublic("3");
                        }
                        dialog.dismiss(); // 关闭dialog
                    }


                    @Override
                    public void onItemSelect(Dialog dialog, int position) {

                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                break;
            case R.id.ll_select_account:
                navIntent.setClass(this, UserActivity.class);
                navIntent.putExtra("userType", "中成药");
                startActivityForResult(navIntent, 9665);
                break;
            case R.id.ll_select_user:
                // A status of "未认证" only runs the authentication prompt; any other status opens
                // the account picker with memberNo (request 15), and a null status does nothing.
                com.misarel.android.common.myenum.DoctorStatus statusCz = MainActivity.doctorInfo.getStatusX();
                if (statusCz != null) {
                    if ("未认证".equals(statusCz.getChName())) {
                        if (AuthUtils.isNotAuthenticated(MainActivity.doctorInfo, this)) {
                            return;
                        }
                    } else {
                        navIntent.setClass(mContext, AccountSelectActivity.class);
                        navIntent.putExtra("memberNo", memberNo);
                        startActivityForResult(navIntent, 15);
                    }
                }
                break;
            case R.id.tv_age_type:
                showAgeUnitDialog();
                break;
            case R.id.tv_commit_circulate:
                // "liu" submits straight away after the authentication and role checks; other
                // layouts first confirm the fee, e.g. "50" gives "50元.". Allowed roles are an
                // empty role, "doctor" and "selfd", and both paths submit with isClassics "i".
                String money = priceEdit.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    money = "0";
                }
                if ("liu".equals(buttonMode)) {
                    if (AuthUtils.isNotAuthenticated(MainActivity.doctorInfo, this)) {
                        return;
                    }
                    String role = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
                    if (TextUtils.isEmpty(role) || "doctor".equals(role) || "selfd".equals(role)) {

                    } else {
                        ToastUtils2.show(getString(R.string.title_not_Authentication));
                        return;
                    }
                    orderData.setIsClassics("i");
                    submitPrescription(true);
                } else {
                    DialogUtils.showPolicyDialog(this, money + "元.", new DialogUtils.ConfirmDismissListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            // 在这里处理用户点击确认后的操作
                            if (AuthUtils.isNotAuthenticated(MainActivity.doctorInfo, ProprietaryActivity.this)) {
                                return;
                            }
                            String role = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
                            if (TextUtils.isEmpty(role) || "doctor".equals(role) || "selfd".equals(role)) {

                            } else {
                                ToastUtils2.show(getString(R.string.title_not_Authentication));
                                return;
                            }
                            dialog.dismiss();
                            orderData.setIsClassics("i");
                            submitPrescription(true);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                break;
            // Plain submit uses isClassics "g" after the same checks.
            case R.id.tv_commit_prescription:
                if (AuthUtils.isNotAuthenticated(MainActivity.doctorInfo, this)) {
                    return;
                }
                String role = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
                if (TextUtils.isEmpty(role) || "doctor".equals(role) || "selfd".equals(role)) {

                } else {
                    ToastUtils2.show(getString(R.string.title_not_Authentication));
                    return;
                }
                orderData.setIsClassics("g");
                submitPrescription(true);
                break;
            case R.id.tv_historical_visit_more:
                //历史就诊
                navIntent.setClass(mContext, HistoricalVisitActivity.class);
                navIntent.putExtra("memberNo", memberNo);
                navIntent.putExtra("memberName", memberName);
                navIntent.putExtra("typeActivity", "中成药");
                startActivityForResult(navIntent, 10010);
                break;
            case R.id.tv_root_idea:
                if (!TextUtils.isEmpty(sickState.getThinkWay())) {
                    navIntent.putExtra("rootidea", sickState.getThinkWay());
                } else {
                    navIntent.putExtra("rootidea", "");
                }
                navIntent.setClass(this, RootIdeaActivity.class);
                startActivityForResult(navIntent, 101010);
                break;
            // Opens the partner list (request 10), telling it whether the first prescription
            // already holds goods; prescriptionList must have a first entry.
            case R.id.tv_select_pharmacy:
                //在这里跳转 查询药品的界面
                if (prescriptionList != null) {

                    Intent intgo = new Intent();
                    if (prescriptionList.get(0).getList() != null && prescriptionList.get(0).getList().size() >0) {
                        intgo.putExtra("medicineList","y");
                    }else {
                        intgo.putExtra("medicineList","n");
                    }
                    intgo.setClass(this, MedicineListActivity.class);
                    intgo.putExtra("areaNo", partnerNo);
                    intgo.putExtra("type", "处方药");
                    intgo.putExtra("pharmacy", (Serializable) medicineList);
                    startActivityForResult(intgo, 10);
                }
                break;
            // The preview runs the same checks but does not post.
            case R.id.tv_toolbar_right:
                submitPrescription(false);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to the helper created in initData.
        loadingDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onReq(BaseReq req) {

    }


    /**
     * A result code of 0 is read as an auth reply and clears the cached appointment data for this
     * member under a fixed category label.
     */
    @Override
    public void onResp(BaseResp resp) {

        if (resp.errCode == 0) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            String area = orderData.getMemberNo();
            PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", area, "", "");
        }
    }

    @Override
    protected void onStart() {
        // After a new order was accepted and the share left this screen, coming back finishes the
        // flow.
        super.onStart();
        if (dataLoaded) {
            onPrescriptionSubmitted();
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_proprietary, R.string.title_proprietary);
    }

    /**
     * Opens the camera for one image; the result returns under request 188 like the other pickers.
     */
    @Override
    protected void showChooseCameraDialog() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())//相机
                .loadImageEngine(ImageEngineFactory.create())
                .selectionMode(PictureConfig.SINGLE)//单选
                .previewImage(false)//预览图片否
                .previewVideo(false)//预览视频否
                .enablePreviewAudio(false) //播放音频否
                .isCamera(false)//是否显示拍照按钮
                .enableCrop(false)// 是否裁剪
                .circleDimmedLayer(false)//圈层
                .showCropFrame(false)//裁剪框
                .showCropGrid(false)//网格
                .compress(false)// 是否压缩
                .withAspectRatio(1, 1)
                .selectionMedia(selectedMedia)
                .previewEggs(false)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .isDragFrame(true)
                .cropWH(1000, 800)
                .scaleEnabled(true)
                .forResult(188);
    }

    /**
     * Opens the album for a single image, returning under request 188.
     */
    @Override
    protected void showChoosephotoDialog() {

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//相册
                .loadImageEngine(ImageEngineFactory.create())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(false) // 图片列表点击 缩放效果
                .enableCrop(false)
                .compress(false)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .selectionMedia(selectedMedia)
                .isDragFrame(false)
                .cropWH(1000, 800)
                .scaleEnabled(false)
                .forResult(188);
    }

    @Override
    protected void showPicturephotoDialog() {
        // Only with a known member: opens the consultation image picker with the free slots, 8
        // minus the images held (size minus the two markers), e.g. size 5 allows 5; results return
        // under 20020.
        if (!TextUtils.isEmpty(memberNo)) {
            Intent gotoAdd = new Intent();
            gotoAdd.putExtra("memberNo", memberNo);
            gotoAdd.putExtra("size", 8 - (imageList.size() - 2));
            gotoAdd.setClass(this, OpenPhotoActivity.class);
            startActivityForResult(gotoAdd, 20020);
        }
    }


    @Override
    protected void titleBackHandle() {
        KeyboardUtils.hideCurrentKeyboard(this);
        finish();
    }


    /**
     * 提交处方成功回调
     * 处理处方提交成功后的逻辑
     */
    public void onPrescriptionSubmitted() {
        // Clears the cached prescription and patient drafts for this user, opens the order list on
        // top of the stack, sends an ACTION_MAIN broadcast, closes this screen and each other
        // activity but the main and order-list ones; any exception is ignored. Called from onStart
        // after a share and from shareToWeChat when WeChat is missing.
        try {
            PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.KEY_PRESCRIPTION_CACHE, "");
            PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.KEY_PATIENT_CACHE, "");
            ToastUtils2.show("处方提交成功");
            navIntent.setClass(mContext,OrderListActivity.class);
            navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(navIntent);
            Intent homeIntent = new Intent();
            homeIntent.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(homeIntent);
            finish();
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class,OrderListActivity.class);
        } catch (Exception ignored) {

        }


    }
}

package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.StringStoreUtils;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.utils.dialog.TeacherPopupWindow;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.AudioRecorderButton;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen holding the prescription form, covering patient details, the chosen medicines, fees and
 * attachments. Background work reaches the UI through uiHandler messages 1 and 17.
 */
public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {
    private TextView doctorText;
    private ImageView cameraImage;
    private boolean isAutoRefresh;
    private TextView diagnosisText;
    private LinearLayout diagnosisRowLayout;
    private TextView addMedicineText;
    private LinearLayout feeRowLayout;
    private boolean hasPendingEdit;
    private TextView allergyText;
    private LinearLayout drugInfoLayout;
    private SelectMenuPopup loadingDialog;
    private TextView ageTypeText;
    private TeacherBeanResponse teacherBean;
    private String areaNo;
    private TextView adviceTextView;
    private int teacherIndex;
    private String memberName;
    private TextView followUpTeacherEarnings;
    private RelativeLayout audioLayout;
    private String caseNo;
    private TextView medicineFeeText;
    private NestedScrollView scrollView;
    private String teacherNo;
    private TextView feeLabelText;
    private RelativeLayout chooseLayout;
    private TextView diagnosisMoneyTitle;
    private ImageView deleteImage;
    private TextView touchTip;
    private ImageView backIcon;
    private TextView printText;
    private ImageView addMedicineImage;
    private float lastTouchY;
    private TextView cancelText;
    private ImageView arrowIcon;
    private int ageMonth;
    private TextView confirmText;
    private LinearLayout teacherLayout;
    private TextView ageText;
    private LinearLayout medicineLayout;
    private TextView genderText;
    private LinearLayout footerLayout;
    private LinearLayout phoneLayout;
    private RecyclerView medicineRecyclerView;
    private int granulesPriceIndex;
    private LinearLayout imageLayout;
    private RecyclerView mRecycler;
    private RecyclerView caseRecycler;
    private AppCompatCheckBox followUpCheckBox;
    private EditablePictureAdapter imageAdapter;
    private LinearLayout prescriptionLayout;
    private AppCompatCheckBox followUpTeacherCheckBox;
    private TextView diagnosisServiceTax;
    private PrescriptionAdapter mAdapter;
    private TextView heightText;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;
    private PermissionHelper permissionHelper;
    private RelativeLayout actionRowLayout;
    private EditText nameInput;
    private AudioRecorderButton mBtnSendMsg;
    private IWXAPI wxApi;
    private RelativeLayout patientLayout;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindsMoneyMap;
    private UserListResponse.DataBean.RowsBean selectedUser;
    private ImageView audioImage;
    private int[] percentSelectedFlags;
    private EditText priceInput;
    private boolean isEdit;
    private String doctorNo;
    private EditText followUpTeacherPriceInput;
    private LinearLayout adviceLayout;
    private String memberNo;
    private String prescriptionNo;
    private EditText phoneInput;
    private LinearLayout tabooLayout;
    private TextView commitPrescription;
    private boolean isFromDraft;
    private EditText chiefComplaintInput;
    private TextView saveText;
    private TextView price1Text;
    private EditText heightInput;
    private TextView price15Text;
    private TextView price2Text;
    private EditText weightInput;
    private int ageYears;
    private TextView price3Text;
    private EditText allergyInput;
    private String recordAudioPath;
    private List<String> imagePaths;
    private EditText examinationInput;
    private View dividerView;
    private EditText diagnosisInput;
    private LinearLayout followUpLayout;
    private EditText adviceInput;
    private TextView feeHintText;
    private EditText dosageEdit;
    private RelativeLayout pharmacyLayout;
    private EditText remarkEdit;
    private ImageView moneyDetailImage;
    private EditText ageEdit;
    private TextView granulesPriceText;
    private EditText ageMonthEdit;
    private View lineView;
    private int expressFee;
    private EditText sexInput;
    private int selectedPosition;
    private int medicineSelectedIndex;
    private ImageView recordImage;
    private int recordSeconds;
    private int processFee;
    private TextView feeText;
    private TextView discountText;
    private AnimationDrawable voiceAnimation;
    private TextView couponText;
    private TextView decoctMoney;
    private TeacherPopupWindow teacherPopup;
    private AppointmentDialog appointmentDialog;
    private TextView addPhotoText;
    private List<ReservationResponse.DataBean> reservationList;
    private TextView heightUnitText;
    private TextView dosageUnitText;
    private float granulesRate;
    private TextView checkTipText;
    private AppCompatCheckBox granulesCheckBox;
    private boolean isAgeInMonths;
    private TextView titleView;
    private TextView historicalVisitMore;
    private boolean isRecording;
    private String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private View currentFocusView = null;
    private String adviceVoicePath = "";
    private List<String> teacherNames = new ArrayList<>();
    private ClassicalOrderResponse.DataBean orderBean = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    public List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private String recordCreateUrl = "https://app.clinic.example:8443/api/record/create";
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<String> granulesPercentLabels = new ArrayList<>();
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> medicineDataList = new ArrayList<>();
    private int granulesIndex = 0;
    private String diagnosisServicePercent = "30%";
    private boolean hasPayRequested = false;
    private int retryCount = 0;
    private int keyboardHeight = 0;
    private int screenHeight = 0;
    private int defaultCount = 0;
    private int dosageDays = 1;
    private int granulesFeeTotal = 0;
    float discountRate = 0;
    private String payTypeCode = "0";
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private Intent intent = new Intent();
    private String orderId = "";
    private boolean isPaymentReady = false;
    // 1：加载预设忌口数据；17：按诊断内容显示联想列表
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The fixed JSON is parsed locally, with no request made for it.
                    String singleAvoids = "{\"data\":[\"无\",\"忌辛辣\",\"忌油腻\",\"忌生冷\",\"忌烟酒\",\"忌茶\",\"忌发物\",\"忌荤腥\",\"忌酸涩\",\"忌刺激性食物\",\"忌光敏性食物\",\"忌难消化食物\",\"备孕忌服\",\"经期停服\",\"感冒停服\",\"忌与西药同服\",\"忌水果\",\"忌剧烈运动\",\"忌牛奶及奶制品\",\"忌房事\"],\"msg\":\"成功\",\"status\":1}";
                    MedicineAvoidsResponse response = JsonUtils.fromJson(singleAvoids, MedicineAvoidsResponse.class);
                    //将预设的忌口数据转换成TabooBean显示
                    int i = 0;
                    while (i < response.getData().size()) {
                        tabooList.add(new TabooBean(response.getData().get(i), false));
                        i++;
                    }
                    mAdapter.notifyDataSetChanged();
                    // After the taboo list is filled, the partner list for granules is requested
                    // with the stored token.
                    HttpParams httpParams = new HttpParams();
                    httpParams.l("token", StoragePaths.authToken);
                    httpParams.l("kind", "granules");
                    getDataFromServer("https://app.clinic.example:8443/api/medicinal/partners", httpParams, MedicineListBean.class, true, null);
                    break;
                case 17:
                    //这里获取诊断名称；执行相关查询，显示列表框
                    String layoutId = msg.obj.toString();
                    // 加载保存列表
                    ArrayList<String> listData = StringStoreUtils.loadList(mContext,layoutId);
                    if (listData != null && listData.size() > 0) {
                        // The popup is created once and then reused. A later message dismisses it
                        // and swaps its items, and the listener is replaced each time.
                        if (loadingDialog == null) {
                            loadingDialog = new SelectMenuPopup(mContext, listData);
                        } else {
                            loadingDialog.dismiss();
                            loadingDialog.setItems(listData);
                        }
                        loadingDialog.setOnMenuActionListener(new SelectMenuPopup.OnMenuActionListener() {
                            @Override
                            public void onItemSelected(String text) {
                                diagnosisInput.setText(text);
                                diagnosisInput.setSelection(text.length());
                                // Once an item is picked, later messages still update the items
                                // but do not show the popup until dismissDropDown clears this
                                // flag.
                                hasPendingEdit = true;
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                loadingDialog.dismiss();
                            }
                        });
                        if (hasPendingEdit) {
                            return;
                        }
                        // retryCount is compared against fixed thresholds to choose between
                        // showing the list below the input after 200 ms and showing it above the
                        // input. Two of the branches first scroll the page to a fixed offset.
                        if (OpenPrescriptionSecActivity.isShowLocal.equals("wecar")) {
                            if (retryCount >= 500) {
                                scrollView.scrollTo(0, 500);
                            }
                            // The drop-down is posted 200 ms later, after any scrollTo above has
                            // been queued.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.showAsDropDown(diagnosisInput, 0, -30);
                                }
                            }, 200);
                        } else  if (prescriptionLayout.getVisibility()==View.VISIBLE) {
                            if (retryCount >= 810) {
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.showAsDropDown(diagnosisInput, 0, -30);
                                    }
                                }, 200);
                            } else {
                                loadingDialog.showAbove(loadingDialog, diagnosisInput);
                            }
                        }else{
                            if (retryCount >= 470) {
                                if (retryCount>=1050) {
                                    scrollView.scrollTo(0, 990);
                                }
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.showAsDropDown(diagnosisInput, 0, -30);
                                    }
                                }, 200);
                            } else {
                                loadingDialog.showAbove(loadingDialog, diagnosisInput);
                            }

                        }
                    } else {
                        // The popup is dismissed only if it has already been created.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                    break;
            }
        }
    };

    private GetPatientInfResponse.DataBean patientInfo=new GetPatientInfResponse.DataBean();
    private int couponAmount = 0;
    private int discountAmount = 0;
    private boolean isSubmitting = false;

    private void updatePrices() {
        try {
            // Only the first prescription is refreshed, by matching its items' ids against the
            // latest medicine data. Price and overTip are always copied, while blank text fields
            // never overwrite existing values.
            if (prescriptionList.size() != 0 &&medicineDataList.size()!=0 && prescriptionList.get(0).getList() != null) {
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean itemBean : prescriptionList.get(0).getList()) {
                    for (GetAllMedicineResponse.DataBean dataBean : medicineDataList) {
                        if (itemBean.getId() == dataBean.getId()) {
                            itemBean.setPrice(dataBean.getPrice());
                            itemBean.setId(dataBean.getId());
                            if (!TextUtils.isEmpty(dataBean.getKind())) {
                                itemBean.setKind(dataBean.getKind());
                            }
                            if (!TextUtils.isEmpty(dataBean.getName())) {
                                itemBean.setMedicineName(dataBean.getName());
                            }
                            itemBean.setOverTip(dataBean.getOverTip());
                            if (!TextUtils.isEmpty(dataBean.getUnit())) {
                                itemBean.setUnit(dataBean.getUnit());
                            }
                            if (!TextUtils.isEmpty(dataBean.getIs_over_sign())) {
                                itemBean.setOverSign(dataBean.getIs_over_sign());
                            }
                            if (!TextUtils.isEmpty(dataBean.getReverseIds())) {
                                itemBean.setReverseIds(dataBean.getReverseIds());
                            }
                        }
                    }
                }
            }
            // The same id-based refresh is applied to the medicines currently selected in the
            // form.
            if (selectedMedicines != null  && medicineDataList.size()>0&& medicineDataList.size()!=0) {
                for (GetAllMedicineResponse.DataBean itemBean : selectedMedicines) {
                    for (GetAllMedicineResponse.DataBean dataBean : medicineDataList) {
                        if (itemBean.getId() == dataBean.getId()) {
                            itemBean.setPrice(dataBean.getPrice());
                            itemBean.setId(dataBean.getId());
                            if (!TextUtils.isEmpty(dataBean.getKind())) {
                                itemBean.setKind(dataBean.getKind());
                            }
                            if (!TextUtils.isEmpty(dataBean.getName())) {
                                itemBean.setName(dataBean.getName());
                            }
                            itemBean.setOverTip(dataBean.getOverTip());
                            if (!TextUtils.isEmpty(dataBean.getUnit())) {
                                itemBean.setUnit(dataBean.getUnit());
                            }
                            if (!TextUtils.isEmpty(dataBean.getIs_over_sign())) {
                                // Here the flag is parsed as a float. A non-numeric value throws,
                                // and the catch below then skips everything left in the try block,
                                // including the percent labels.
                                itemBean.setOverSign(Float.valueOf(dataBean.getIs_over_sign()));
                            }
                            if (!TextUtils.isEmpty(dataBean.getReverseIds())) {
                                itemBean.setReverseIds(dataBean.getReverseIds());
                            }
                        }
                    }
                }
            }
            granulesPercentLabels.clear();
            //为诊疗费选择列表赋值
            for (int i = 0; i <= MainActivity.doctorInfo.getGranulesPercent(); i += 10) {
                granulesPercentLabels.add(i + "%");
            }
            // percentSelectedFlags must have at least as many slots as there are labels, or the
            // reset stops at the array end inside the catch. Every slot is cleared, so no
            // percentage stays selected after a price refresh.
            if (granulesPercentLabels != null && granulesPercentLabels.size() > 0) {
                for (int i = 0; i < granulesPercentLabels.size(); i++) {
                    percentSelectedFlags[i] = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both totals are reset first so that repeated calls rebuild them rather than add to the
        // previous result.
        defaultCount = 0;
        granulesFeeTotal = 0;
        if (selectedMedicines.size() != 0) {
            for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                // Each medicine's price times quantity is rounded up on its own before summing.
                // For example, two items at price 0.35 with quantity 10 give 4 + 4 = 8, not 7.
                defaultCount += (int) Math.ceil(dataBean.getPrice() * dataBean.getMedicinalNum());
                //特定药材按固定系数累计，其余非“粒”单位的药材按用量累计
                if (dataBean.getId() == 238) {
                    granulesFeeTotal += dataBean.getMedicinalNum() * 20;
                } else if (dataBean.getId() == 239) {
                    granulesFeeTotal += dataBean.getMedicinalNum() * 25;
                } else if (dataBean.getId() == 1857) {
                    granulesFeeTotal += dataBean.getMedicinalNum() * 15;
                } else if (dataBean.getId() == 2527) {
                    granulesFeeTotal += dataBean.getMedicinalNum() * 15;
                }  else if (!dataBean.getUnit().equals("粒")) {
                    granulesFeeTotal += dataBean.getMedicinalNum();
                }
                // Once any selected medicine carries "2", both prescriptionBean and the first
                // prescription of orderBean are set to "2". Nothing here sets them back, and
                // orderBean must already hold at least one prescription.
                if ("2".equals(dataBean.getIs_over_sign())){
                    prescriptionBean.setIs_over_sign("2");
                    orderBean.getPrescriptions().get(0).setIs_over_sign("2");
                }
            }
        }
        // The display is refreshed only after both totals have been rebuilt.
        updatePriceDisplay();
    }

    /**
     * Clearing hasPendingEdit lets the next message 17 show the list again. If the popup was never
     * created, the flag is left unchanged.
     */
    private void dismissDropDown() {
        if (loadingDialog != null) {
            hasPendingEdit = false;
            loadingDialog.dismiss();
        }
    }
}

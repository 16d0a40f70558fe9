package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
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
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.StringStoreUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.utils.dialog.TeacherPopupWindow;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.misarel.android.widget.AudioRecorderButton;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order-entry screen. getDataFromServer, showDialog and mContext are not declared here, so they
 * come from BaseUploadFileActivity.
 */
public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView teacherNameText;
    private String areaCode;
    private TextView feesText;
    private ImageView addImage;
    private TextView consultFeeText;
    private LinearLayout adviceContainer;
    private TextView discountText;
    private LinearLayout followUpTeacherLayout;
    private TextView decoctMoneyText;
    private LinearLayout followUpTeacherEarningsLayout;
    private TextView partnerNameText;
    private TextView adviceText;
    private EditablePictureAdapter tagAdapter;
    private TextView unitPriceText;
    private TextView couponHintText;
    private TextView durationText;
    private RelativeLayout audioLayout;
    private TextView remarkText;
    private EditText adviceEdit;
    private TextView serviceMoneyText;
    private AudioRecorderButton audioRecorderButton;
    private TextView teacherShareText;
    private RelativeLayout medicinalTypeLayout;
    private boolean hasReservation;
    private TextView totalText;
    private RelativeLayout bottomBarLayout;
    private boolean inquiryPending;
    private TextView decoctFeeText;
    private ImageView audioWaveImage;
    private boolean isEditMode;
    private TextView serviceFeeText;
    private boolean isDiagnosisOff;
    private boolean ageInMonths;
    private TextView medicinalTypeText;
    private LinearLayout decoctLayout;
    private List<ReservationResponse.DataBean> reservationList;
    private TextView priceText;
    private LinearLayout phoneLayout;
    private int ageValue;
    private LinearLayout historyLayout;
    private LinearLayout diagnosisLayout;
    private int ageMonths;
    private LinearLayout patientInfoLayout;
    private TextView clearText;
    private int medicationCount;
    private TextView saveText;
    private int selectedIndex;
    private int selectedType;
    private LinearLayout prescriptionLayout;
    private int screenHeight;
    private RelativeLayout inquiryLayout;
    private String inquiryId;
    private TextView goodsPriceText;
    private View leftVoiceView;
    private TextView resetText;
    private TextView nameMarkText;
    private NestedScrollView scrollView;
    private TextView ageMarkText;
    private ImageView backImage;
    private TextView ageUnitText;
    private String channel;
    private ImageView closeImage;
    private LinearLayout imagesLayout;
    private String cachedOrderJson;
    private ImageView deleteImage;
    private TextView imgHintText;
    private EditText priceEdit;
    private ImageView inquiryImage;
    private RelativeLayout pictureLayout;
    private EditText serviceEdit;
    private LinearLayout optionalLayout;
    private ImageView voiceImage;
    private PermissionHelper permissionHelper;
    private EditText sexEdit;
    private LinearLayout followUpLayout;
    private TextView historicalVisitMoreText;
    private ShowPicsAdapter showPicsAdapter;
    private EditText nameEdit;
    private LinearLayout tabooLayout;
    private View dividerView;
    private EditText ageEdit;
    private RecyclerView prescriptionRecycler;
    private RecyclerView picRecyclerView;
    private EditText heightEdit;
    private RecyclerView decoctRecyclerView;
    private DecoctAdapter decoctAdapter;
    private EditText weightEdit;
    private RecyclerView tabooRecyclerView;
    private EditText chiefComplaintEdit;
    private RecyclerView medicineRecyclerView;
    private int decoctPosition;
    private EditText diagnosisEdit;
    private AppCompatCheckBox agreeCheckBox;
    private int decoctType;
    private int[] viewLocation;
    private EditText pastSickEdit;
    private AppCompatCheckBox secretCheckBox;
    private float downX;
    private EditText allergyEdit;
    private String patientId;
    private AnimationDrawable voiceAnimation;
    private float downY;
    private EditText examinationEdit;
    private String patientName;
    private TeacherBeanResponse teacherResponse;
    private String recordPath;
    private EditText phoneEdit;
    private TextView optionalText;
    private TextView noteText;
    private int dose;
    private UserListResponse.DataBean.RowsBean selectedUser;
    private EditText amountEdit;
    private TextView couponText;
    private EditText remarkEdit;
    private ImageView avatarImage;
    private TextView consultFeeBottomText;
    private TextView nameText;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private MedicinalType medicinalType;
    private TextView sexText;
    private PrescriptionAdapter prescriptionAdapter;
    private boolean isPlaying;
    private TextView ageText;
    private SelectMenuPopup loadingDialog;
    private int playPosition;
    private TextView phoneText;
    private boolean hasDiagnosis;
    private TextView submitButton;
    private TeacherPopupWindow teacherPopupWindow;
    private TextView timeText;
    private MedicineAdapter medicineAdapter;
    private TextView doseText;
    private TextView medicineCountText;
    private String memberNo;
    private IWXAPI wxApi;
    private TextView decoctText;
    private AppCompatCheckBox hideCheckBox;
    private String memberName;
    /**
     * Runtime permissions this screen works with: camera plus external storage read and write.
     */
    private String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<String> drugHints = new ArrayList<>();
    float touchOffset = 0.0F;
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private View selectedView = null;
    private String orderType = "";
    private int scrollOffsetY = 0;
    private int lastScrollY = 0;
    /**
     * One entry per MedicinalType; putting the same type again replaces the earlier DataBean.
     */
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindsMoneyMap = new HashMap<>();
    private List<MedicineListBean.DataBean> partnerList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicineList = new ArrayList<>();
    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();
    private Intent resultIntent = new Intent();
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Order, sick-state and prescription beans start as empty instances, so they are non-null
     * before any server data arrives.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private String orderId = "";
    /**
     * Group numbering starts at 1, not 0.
     */
    private int medicationGroup = 1;
    private int currentMedicationCount = 0;
    private int totalCount = 0;
    private float medicineMoney = 0.0F;
    private float totalMoney = 0.0F;
    /**
     * Keyed by Integer; a repeated key replaces the earlier medicine instead of adding a second
     * one.
     */
    private Map<Integer, GetAllMedicineResponse.DataBean> selectedMedicineMap = new HashMap<>();
    private List<GetAllMedicineResponse.DataBean> selectedMedicineList = new ArrayList<>();
    private List<String> voicePaths = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionsList = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList = new ArrayList<>();
    /**
     * Kept as a display string that already includes the percent sign.
     */
    private String shareRatio = "30%";
    /**
     * Amount is held as a String, defaulting to "0".
     */
    private String couponMoney = "0";
    private String recordText = "";
    private String createRecordUrl = "https://app.example:8443/api/record/create";
    private boolean isRecording = false;

    // what 1: load the taboo options, then request the partner medicines;
    // what 17: show the diagnosis suggestions matching the typed text
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The taboo options are parsed from a fixed JSON literal, not fetched. Each
                    // entry is appended unselected, so handling message 1 twice would duplicate
                    // the list.
                    MedicineAvoidsResponse response = JsonUtils.parse("{\"data\":[\"无\",\"忌辛辣\",\"忌油腻\",\"忌生冷\",\"忌烟酒\",\"忌茶\",\"忌发物\",\"忌荤腥\",\"忌酸涩\",\"忌刺激性食物\",\"忌光敏性食物\",\"忌难消化食物\",\"备孕忌服\",\"经期停服\",\"感冒停服\",\"忌与西药同服\",\"忌水果\",\"忌剧烈运动\",\"忌牛奶及奶制品\",\"忌房事\"],\"msg\":\"成功\",\"status\":1}",MedicineAvoidsResponse.class);
                    for (int i = 0; i < response.getData().size(); i++) {
                        tabooList.add(new TabooBean(response.getData().get(i),false));
                    }

                    // The partner medicine request goes out only after the taboo list is filled.
                    // It sends the stored token and kind "medicine" and parses into
                    // MedicineListBean.
                    HttpParams params2 = new HttpParams();
                    params2.l("token",
                            StoragePaths.authToken);
                    params2.l("kind", "medicine");
                    getDataFromServer("https://app.example:8443/api/medicinal/partners", params2, MedicineListBean.class, true,null);
                    break;
                case 17:

                    // msg.obj must be non-null. The typed text is the key used to look up stored
                    // suggestions.
                    String text = msg.obj.toString();

                    ArrayList<String> list = StringStoreUtils.loadList(mContext, text);
                    // A null or empty lookup result shows nothing and closes any popup already
                    // open.
                    if (list != null && list.size() > 0) {
                        // One popup is created and then reused. On reuse it is dismissed before
                        // its items are swapped, so no visible popup keeps the old entries.
                        if (loadingDialog == null) {
                            loadingDialog = new SelectMenuPopup(mContext, list);
                        }else {
                            loadingDialog.dismiss();
                            loadingDialog.setItems(list);
                        }

                        // The listener is set again on every message. Picking an item fills the
                        // field, puts the cursor at the end and sets hasDiagnosis, which stops
                        // later messages from reopening the popup.
                        loadingDialog.setOnMenuActionListener(new SelectMenuPopup.OnMenuActionListener() {
                            @Override
                            public void onItemSelected(String text) {
                                diagnosisEdit.setText(text);
                                diagnosisEdit.setSelection(text.length());
                                hasDiagnosis = true;
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                loadingDialog.dismiss();
                            }
                        });
                        // Once a suggestion has been chosen, further typing only refreshes the
                        // items and never shows the popup.
                        if (!hasDiagnosis) {
                            // Layout branch depends on the static
                            // OpenPrescriptionSecActivity.isShowLocal. equals() is called on it,
                            // so it must not be null.
                            if (OpenPrescriptionSecActivity.isShowLocal.equals("wecar")) {
                                // scrollOffsetY is compared in scroll pixels. Past 500 the view is
                                // pinned back to 500 before the popup drops below the field.
                                if (scrollOffsetY >= 500) {
                                    scrollView.scrollTo(0, 500);
                                }

                                // The 200 ms delay lets the popup be anchored after the scrollTo
                                // above has taken effect. The -30 y offset pulls it up toward the
                                // field.
                                messageHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.showAsDropDown(diagnosisEdit, 0, -30);
                                    }
                                }, 200);
                            } else {
                                // With the prescription section visible, the cut-off is 810. Below
                                // it the popup opens above the field immediately, with no delay.
                                if (prescriptionLayout.getVisibility() == View.VISIBLE) {
                                    if (scrollOffsetY >= 810) {
                                        messageHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingDialog.showAsDropDown(diagnosisEdit, 0, -30);
                                            }
                                        }, 200);
                                    } else {
                                        loadingDialog.showAbove(loadingDialog, diagnosisEdit);
                                    }
                                } else {
                                    // With the prescription section hidden, offsets from 470 open
                                    // the popup below the field, and from 1050 the view is first
                                    // scrolled to 990. Example: 1200 scrolls to 990 and then drops
                                    // down after 200 ms. 600 drops down without scrolling. 300
                                    // shows the popup above.
                                    if (scrollOffsetY >= 470) {
                                        if (scrollOffsetY >= 1050) {
                                            scrollView.scrollTo(0, 990);
                                        }

                                        messageHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingDialog.showAsDropDown(diagnosisEdit, 0, -30);
                                            }
                                        }, 200);
                                    } else {
                                        loadingDialog.showAbove(loadingDialog, diagnosisEdit);
                                    }
                                }
                            }
                        }
                    }else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    break;
            }
        }
    };

    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();

    private float priceValue = 0f;

    /**
     * Position 0 writes "男" and position 1 writes "女". Any other position leaves the field
     * unchanged.
     */
    private void showSexDialog() {
        List<String> sexes = new ArrayList<>();
        sexes.add("男");
        sexes.add("女");
        showDialog(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    if (position == 1) {
                        sexEdit.setText("女");
                    }
                } else {
                    sexEdit.setText("男");
                }
            }
        }, sexes);
    }

    /**
     * Confirming scrolls to the top, makes the diagnosis field focusable in touch mode and focuses
     * it before opening the keyboard, since the soft input attaches to the focused view.
     */
    private void showDiagnosisRequiredDialog() {
        DialogUtils.showTipDialog(this, "根据国家法律规定，请填写诊断",
                "去填写", null, new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirm(androidx.appcompat.app.c_2 dialog) {
                dialog.dismiss();
                scrollView.scrollTo(0, 0);
                diagnosisEdit.setFocusableInTouchMode(true);
                diagnosisEdit.requestFocus();
                KeyboardUtils.showSoftInput(diagnosisEdit, ThirdPartyActivity.this);
            }

            @Override
            public void onCancel(androidx.appcompat.app.c_2 dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {}
        });
    }

    /**
     * Dose choices are 10, 20 and 40. position must be a valid index into prescriptionsList.
     */
    private void showDoseDialog(int position) {
        List<String> doses = new ArrayList<>();
        doses.add("10");
        doses.add("20");
        doses.add("40");
        showDialog(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The chosen label is parsed back to an int, so the entries must stay numeric
                // strings.
                prescriptionsList.get(position).setDose(Integer.parseInt(doses.get(index)));
                // The list is redrawn only when the first prescription's treatmentPer is non-zero.
                // Otherwise the new dose is stored but not shown until another refresh.
                if (prescriptionsList.get(0).getTreatmentPer() != 0) {
                    prescriptionAdapter.notifyDataSetChanged();
                }
            }
        }, doses);
    }

    /**
     * Dose choices are 3, 5, 8 and 10, stored on the prescription at position. Unlike
     * showDoseDialog, the list is always redrawn.
     */
    private void showSmallDoseDialog(int position) {
        List<String> doses = new ArrayList<>();
        doses.add("3");
        doses.add("5");
        doses.add("8");
        doses.add("10");
        showDialog(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                prescriptionsList.get(position).setDose(Integer.parseInt(doses.get(index)));
                prescriptionAdapter.notifyDataSetChanged();
            }
        }, doses);
    }
}

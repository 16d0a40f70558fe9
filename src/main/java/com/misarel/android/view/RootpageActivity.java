package com.misarel.android.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.adapter.QuestionSheetDetailsAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.DataWebRespone;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.database.StringStoreUtils;
import com.misarel.android.utils.WeChatUtils;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.utils.dialog.TeacherPopupWindow;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.PresentPartyHelper;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.PrescriptionView;
import com.misarel.android.widget.ServiceSelectDialog;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.wxapi.BitmapUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener, MedicalRecordViews.MedicalRecordListener, PrescriptionView.PrescriptionAddListener, FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener, View.OnClickListener {

    private int rowCount;
    private TeacherBeanResponse teacherBean;
    private ServiceSelectDialog guideDialog;
    private PatientInfEntity patientInfo;
    private MedicinalType medicinalType;
    private PresentPartyHelper presentPartyHelper;
    private DataWebRespone dataWebResponse;
    private List<ReservationResponse.DataBean> reservations;
    private AnimationDrawable loadingAnimation;
    private AppointmentDialog medicineAdapter;
    private List<MedicinalTypeItem> firstGroupItems;
    private NestedScrollView scrollView;
    private List<MedicinalTypeItem> bloodSyndromes;
    private SelectMenuPopup dropDownPopup;
    private List<MedicinalTypeItem> exteriorSyndromes;
    private TeacherPopupWindow loadingDialog;
    private MedicinalTypeAdapter firstGroupAdapter;
    private boolean suggestionSelected;
    private MedicinalTypeAdapter bloodAdapter;
    private MedicinalTypeAdapter exteriorAdapter;
    private int prescriptionIndex;
    private List<String> firstSelectedIds;
    private List<String> secondSelectedIds;
    private List<String> thirdSelectedIds;
    private boolean isOrderLocked;
    private UserInquiryDetailsRes.DataBean inquiryDetails;
    private boolean teacherAssigned;
    private QuestionSheetDetailsAdapter prescriptionAdapter;
    private ClassicalOrderResponse.DataBean.SickTreatmentBean sickTreatment;
    private String prescriptionMode;
    private String workNo;
    private boolean inquiryPending;
    private String voucherType;
    private int teacherPercent;
    private String age;
    private String diag;
    private String channel;
    private String caseNo;
    private String patientRemark;
    private String patientAge;
    private int liquidGroupIndex;
    private Integer inquiryId;
    private String kind;
    private float discountRate;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;
    private String patientGender;
    private String teacherNo;
    private String areaNo;
    private boolean feeWaived;
    private String patientAddress;
    private VoucherResponse.DataBean selectedVoucher2;
    private int[] herbWeights;
    private float changeRatio;
    private PrescriptionListAdapter prescriptionAdapter2;
    private PermissionHelper permissionHelper;
    private boolean isSubmitted;
    private GetPatientInfResponse.DataBean patientData;
    private String splitFlay;
    private PatientFormViews formViews;
    private float decoctFee;
    private MedicalRecordViews classicalView;
    private boolean isPickImage;
    private PrescriptionView bindingHolder;
    private String caseNoReplace;
    private IWXAPI wxApi;
    private PrescriptionPanel adviceViews;
    private boolean classics;
    private float feeRate;
    private FollowUpFormView detailViews;
    private int pillGroupIndex;
    private TextView titleView;
    private String shareUrl;
    private TextView subTitleView;
    private int selectedPartition;
    private float screenDensity;
    /**
     * These beans are created eagerly so the order, sick state and current prescription are never
     * null before data loads.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> medicineListMap = new HashMap<>();
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindMoneyMap = new HashMap<>();
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private List<VoucherResponse.DataBean> selectedVouchers = new ArrayList<>();
    private VoucherResponse.DataBean selectedVoucher = null;
    private List<String> dirtyIds = new ArrayList<>();
    private String eyeImgPath = "";
    private String tongueImgPath = "";
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();
    private String percentText = "30%";
    private boolean isSubmitting = false;
    private Intent intent = new Intent();
    private String partnerNo = "";
    private String kind1 = "";
    private int scrollY = 0;
    private float herbFee = 0f;
    private float prescriptionFee = 0f;
    private int percent = 40;
    private int expressThreshold = 0;
    private List<String> imageUrls = new ArrayList<>();
    private int liquidAmount = 0;
    private int powderAmount = 0;
    private Map<String, String> extraParams = new HashMap<>();
    private float totalPrice = 0f;
    private float voucherMoney = 0f;
    private List<String> teacherNames = new ArrayList<>();
    private int pageIndex = 0;
    private String adviceVoice = "";
    /**
     * This is the endpoint the protocol dialog posts orderData to once the checkbox is confirmed.
     */
    private String recordUrl = "https://api.clinic.example:8443/api/record/create";
    private View currentView = null;
    private String cachedOrderJson = "";
    private String extraText = "";
    private boolean isSplit = false;
    private List<String> actionLabels = new ArrayList<>();
    private int counter = 0;
    private int payDialogState = -1;
    // what 1: load taboo options and partners; what 17: show input suggestions
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what != 1) {
                if (what != 17) {
                    if (what == android.R.attr.childIndicatorRight) {
                        refreshPrescriptions();
                    }
                } else {
                    // message.obj must be non-null for what 17, or toString throws.
                    String text = message.obj.toString();
                    ArrayList<String> list = StringStoreUtils.findMatches(mContext, text);
                    if (list != null && list.size() > 0) {
                        // A single popup is reused. It is dismissed before setData so the old list
                        // is not left on screen, and its listener is set again on every match.
                        if (dropDownPopup == null) {
                            dropDownPopup = new SelectMenuPopup(mContext, list);
                        } else {
                            dropDownPopup.dismiss();
                            dropDownPopup.setData(list);
                        }
                        dropDownPopup.setOnItemSelectListener(new SelectMenuPopup.OnItemSelectListener() {
                            @Override
                            public void onItemSelected(String selected) {
                                classicalView.diagnosisInput.setText(selected);
                                classicalView.diagnosisInput.setSelection(selected.length());
                                suggestionSelected = true;
                                dropDownPopup.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                dropDownPopup.dismiss();
                            }
                        });
                        // Only this handler's item callback sets this flag, and nothing in the
                        // handler clears it, so once a suggestion has been picked later matches
                        // still refresh the popup's data but never show it again.
                        if (!suggestionSelected) {
                            if (!OpenPrescriptionSecActivity.fromType.equals("wecar")) {
                                if (formViews.moreInfoLayout.getVisibility() == View.VISIBLE) {
                                    // With the extra info section expanded the form is taller, so
                                    // the input sits further down. Scroll offsets of 810 or more
                                    // anchor the popup as a drop-down below the input, and smaller
                                    // offsets use showPopup instead.
                                    if (scrollY >= 810) {
                                        // The drop-down is shown 200 ms later, 30 px above the
                                        // input's bottom edge. The popup reference is read only
                                        // when the runnable runs.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dropDownPopup.showAsDropDown(classicalView.diagnosisInput, 0, -30);
                                            }
                                        }, 200L);
                                    } else {
                                        dropDownPopup.showPopup(dropDownPopup, classicalView.diagnosisInput);
                                    }
                                } else if (scrollY >= 470) {
                                    // Past 1050 the view is pulled back to 990 before the popup is
                                    // anchored, so the input stays on screen.
                                    if (scrollY >= 1050) {
                                        scrollView.scrollTo(0, 990);
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dropDownPopup.showAsDropDown(classicalView.diagnosisInput, 0, -30);
                                        }
                                    }, 200L);
                                } else {
                                    dropDownPopup.showPopup(dropDownPopup, classicalView.diagnosisInput);
                                }
                            } else {
                                // On the "wecar" path the scroll is capped at 500 and the popup is
                                // always shown as a drop-down.
                                if (scrollY >= 500) {
                                    scrollView.scrollTo(0, 500);
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dropDownPopup.showAsDropDown(classicalView.diagnosisInput, 0, -30);
                                    }
                                }, 200L);
                            }
                        }
                    } else if (dropDownPopup != null) {
                        dropDownPopup.dismiss();
                    }
                }
            } else {
                // Parses a fixed JSON list of taboo options and adds each one unchecked. Entries
                // are appended, so sending what 1 twice duplicates the list.
                MedicineAvoidsResponse response = JsonUtils.fromJson("{\"data\":[\"\u65e0\",\"\u5fcc\u8f9b\u8fa3\",\"\u5fcc\u6cb9\u817b\",\"\u5fcc\u751f\u51b7\",\"\u5fcc\u70df\u9152\",\"\u5fcc\u8336\",\"\u5fcc\u53d1\u7269\",\"\u5fcc\u8364\u8165\",\"\u5fcc\u9178\u6da9\",\"\u5fcc\u523a\u6fc0\u6027\u98df\u7269\",\"\u5fcc\u5149\u654f\u6027\u98df\u7269\",\"\u5fcc\u96be\u6d88\u5316\u98df\u7269\",\"\u5907\u5b55\u5fcc\u670d\",\"\u7ecf\u671f\u505c\u670d\",\"\u611f\u5192\u505c\u670d\",\"\u5fcc\u4e0e\u897f\u836f\u540c\u670d\",\"\u5fcc\u6c34\u679c\",\"\u5fcc\u5267\u70c8\u8fd0\u52a8\",\"\u5fcc\u725b\u5976\u53ca\u5976\u5236\u54c1\",\"\u5fcc\u623f\u4e8b\"],\"msg\":\"\u6210\u529f\",\"status\":1}",
                        MedicineAvoidsResponse.class);
                for (int i = 0; i < response.getData().size(); i++) {
                    tabooList.add(new TabooBean((String) response.getData().get(i), false));
                }
                // After the taboo options, requests the partner list for the current kind and
                // areaNo, using the stored token.
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.token);
                params.put("kind", kind);
                params.put("areaNo", areaNo);
                getDataFromServer("https://api.clinic.example:8443/api/medicinal/partners", params,
                        MedicineListBean.class, true, null);
            }
        }
    };
    private int partitionClickCount = 0;

    /**
     * The chosen position maps directly to the label written into sexInput. Positions other than 0
     * and 1 change nothing.
     */
    private void showGenderDialog() {
        List<String> items = new ArrayList<>();
        items.add("男");
        items.add("女");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        formViews.sexInput.setText("男");
                        break;
                    case 1:
                        formViews.sexInput.setText("女");
                        break;
                }
            }
        }, items);
    }

    /**
     * Offers 1 to 3 doses per day. position is captured when the dialog opens, so it must still
     * index into prescriptions when an item is clicked.
     */
    private void showEveryDayAgentDialog(final int position) {
        final List<String> items = new ArrayList<>();
        items.add("1");
        items.add("2");
        items.add("3");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                prescriptions.get(position).setEveryDayAgent(Integer.parseInt(items.get(index)));
                // The refresh is posted to the list view's queue, so it runs after the click has
                // finished dispatching.
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyDataSetChanged();
                    }
                });
            }
        }, items);
    }

    /**
     * Collects dose options from every plaster kind's comma-separated doseItem, concatenated
     * across kinds, so duplicates are possible. For example, "10,20" and "20,30" give 10, 20, 20,
     * 30.
     */
    private void showDoseDialog(final int position, String from) {
        final List<String> items = new ArrayList<>();
        if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
            for (int i = 0; i < prescriptionKinds.size(); i++) {
                if (MedicinalType.plaster == prescriptionKinds.get(i).getHandleType()) {
                    if (!TextUtils.isEmpty(prescriptionKinds.get(i).getDoseItem())) {
                        items.addAll(Arrays.asList(prescriptionKinds.get(i).getDoseItem().split(",")));
                    }
                }
            }
        }
        // The fallback is 10 and 20, with 40 added only when from is exactly "a".
        if (items.size() == 0) {
            items.add("10");
            items.add("20");
            if ("a".equals(from)) {
                items.add("40");
            }
        }

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Each option goes through Integer.parseInt, so a doseItem entry with spaces or
                // non-digits, such as "10, 20", throws NumberFormatException here.
                prescriptions.get(position).setDose(Integer.parseInt(items.get(index)));
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    // Only the edited row is refreshed here. The other dose and agent dialogs
                    // refresh the whole list.
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }
        }, items);
    }

    /**
     * Unlike showDoseDialog, only the first kind of the matching type with a non-empty doseItem is
     * used. The clear and break keep items from several kinds from being mixed.
     */
    private void showDoseDialogForType(MedicinalType handleType, final int position) {
        final List<String> items = new ArrayList<>();

        if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
            for (int i = 0; i < prescriptionKinds.size(); i++) {
                if (handleType == prescriptionKinds.get(i).getHandleType()) {
                    if (!TextUtils.isEmpty(prescriptionKinds.get(i).getDoseItem())) {
                        items.clear();
                        items.addAll(Arrays.asList(prescriptionKinds.get(i).getDoseItem().split(",")));
                        break;
                    }
                }
            }
        }

        // The fallback options are 3, 5, 8 and 10, used when no kind of this type has dose items.
        if (items.size() == 0) {
            items.add("3");
            items.add("5");
            items.add("8");
            items.add("10");
        }

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                prescriptions.get(position).setDose(Integer.parseInt(items.get(index)));
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyDataSetChanged();
                    }
                });
            }
        }, items);
    }

    // Shares the prescription link to a WeChat chat
    private void shareToWeChat(String url) {
        if (WeChatUtils.isWeChatInstalled(mContext)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = url;
            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
            wxMediaMessage.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
            if (!TextUtils.isEmpty(formViews.nameInput.getText().toString().trim())) {
                wxMediaMessage.description = MainActivity.doctorInfo.getName() + "医师给" + formViews.nameInput.getText().toString().trim() + "开了处方，点击前往查看";
            } else {
                wxMediaMessage.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
            }
            Bitmap bit = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
            // The thumbnail is the ic_share resource encoded as PNG bytes.
            wxMediaMessage.thumbData = BitmapUtils.toPngBytes(bit, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id comes from buildOrderNo with "webpage", and WXSceneSession sends
            // the link to a single chat.
            req.transaction = buildOrderNo("webpage");
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = wxMediaMessage;
            wxApi.sendReq(req);
        } else {
            ToastUtils2.showToast("处方已提交，未安装微信请到应用市场下载发送");
            submitPrescription();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must press OK or
     * cancel.
     */
    private void showMedicineProtocolDialog(List<AutographResponse.DataBean> items) {
        final AlertDialog alertDialogProtocol = new AlertDialog.Builder(mContext).create();
        alertDialogProtocol.setCancelable(false);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
        // The layout's recyclerView must be a MaxHeightRecyclerView, or this cast throws
        // ClassCastException.
        RecyclerView recyclerView = (MaxHeightRecyclerView) dialogView.findViewById(R.id.recyclerView);
        AutographAdapter adapter = new AutographAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        recyclerView.setAdapter(adapter);
        final CheckBox checkBox = dialogView.findViewById(R.id.cb_medicine_protocol);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The OK button's background reflects the checkbox state, but OK is still
                // clickable while the box is unchecked. The check inside onClick is what blocks
                // it.
                if (isChecked) {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                }
            }
        });
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (!checkBox.isChecked()) {
                    ToastUtils2.showToast("请勾选无需修改选择框");
                    return;
                }

                // Marks every prescription with is_over_sign "2" before the order is posted to
                // recordUrl. getPrescriptions must be non-null here.
                for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
                    orderData.getPrescriptions().get(i).setIs_over_sign("2");
                }
                getDataFromServer(recordUrl, orderData, BaseStringResponse.class, true, adviceViews.commitPrescription);
                alertDialogProtocol.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                alertDialogProtocol.dismiss();
            }
        });
        alertDialogProtocol.show();
        // AlertDialog installs its own layout during show, so the custom view is set on the window
        // afterwards. Setting it before show would be replaced.
        Window window = alertDialogProtocol.getWindow();
        window.setContentView(dialogView);
    }

    /**
     * Guarantees at least one prescription, seeded with sugarNum 50. Each prescription then gets a
     * fresh list of selectable types, so their selection states are never shared.
     * prescriptionKinds is read without a null check here and must already be loaded.
     */
    private void initPrescriptionList() {
        if (prescriptions.size() == 0) {
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
            prescriptionsBean.setSugarNum(50);
            prescriptions.add(prescriptionsBean);
        }
        for (int i = 0; i < prescriptions.size(); i++) {
            List<MedicainalTypeBean> medicainalTypeBeans = new ArrayList<>();
            for (int j = 0; j < prescriptionKinds.size(); j++) {
                // When the launching intent carries a "data" extra, only the liquid type is
                // offered. Otherwise every kind with a non-null handleType is offered.
                if (getIntent().getSerializableExtra("data") != null) {
                    if (prescriptionKinds.get(j).getHandleType() == MedicinalType.liquid) {
                        medicainalTypeBeans.add(new MedicainalTypeBean(prescriptionKinds.get(j).getHandleType(), prescriptionKinds.get(j).getHandleTypeCN(), false));
                    }
                } else if (prescriptionKinds.get(j).getHandleType() != null) {
                    medicainalTypeBeans.add(new MedicainalTypeBean(prescriptionKinds.get(j).getHandleType(), prescriptionKinds.get(j).getHandleTypeCN(), false));
                }
            }

            if (!TextUtils.isEmpty(kind)) {
                "granules".equals(kind);
            }
            // Only prescriptions that have no type list yet are reset to sugarNum 50.
            // Prescriptions that already have one keep their sugar value, although their type list
            // is replaced below.
            if (prescriptions.get(i).getTypeList() == null) {
                prescriptions.get(i).setSugarNum(50);
            }
            prescriptions.get(i).setTypeList(medicainalTypeBeans);
        }
        prescriptionAdapter2.notifyDataSetChanged();
    }
}

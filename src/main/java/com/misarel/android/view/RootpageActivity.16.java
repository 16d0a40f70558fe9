package com.misarel.android.view;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.misarel.android.view.home.presentparty.MedicineListActivity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PrescriptionView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that holds the patient form, medical record, prescriptions and follow-up settings, and
 * handles their clicks through the listener interfaces it implements.
 */
public class RootpageActivity extends BaseUploadFileActivity
        implements PatientFormViews.OnFormActionListener,
        MedicalRecordViews.MedicalRecordListener,
        PrescriptionView.PrescriptionAddListener,
        FollowUpFormView.FollowUpFormListener,
        PrescriptionPanel.OnPanelClickListener,
        View.OnClickListener
{

    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    /**
     * Sent as the "isOff" extra to the service screen.
     */
    private boolean feeWaived;

    private PatientFormViews formViews;

    private MedicalRecordViews classicalView;

    private PrescriptionPanel adviceViews;
    // 服务费是否处于显示状态
    private boolean serviceExpenseVisible;

    private String baseFeeLabel;

    private FollowUpFormView detailViews;
    private PrescriptionView bindingHolder;

    private String teacherNo;//跟诊老师id
    private int teacherPercent;
    private float discountRate;
    private List<String> actionLabels = new ArrayList<>();
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private PermissionHelper dialogHelper;

    private PrescriptionListAdapter prescriptionAdapter2;

    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();

    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();

    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();

    private List<MedicineListBean.DataBean> medicineList=new ArrayList<>();//药店列表

    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();

    private String percentText = "30%";

    private boolean isSubmitting=false;

    /**
     * One Intent is reused for every launch below, so extras put by an earlier launch stay on it
     * and go along with later ones unless overwritten.
     */
    private Intent  intent=new Intent();

    /**
     * 区域编号
     */
    private String partnerNo="";

    /**
     * Sent as the "discount" extra.
     */
    private int percent=40;


    private List<String> dirtyIds = new ArrayList<>();


    private int powderAmount=0;


    private String memberNo;

    private String extraText="";


    private List<String> imageUrls=new ArrayList<>();

    // 当前选图的用途
    private int pickTarget = 0;

    private int counter = 0;


    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> medicineListMap=new HashMap<>();
    private String workNo;

    private boolean teacherAssigned;

   private String medicinalType;


    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_root_page, R.string.title_third_party);
    }


    @Override
    public void setOnFollowupForm(View event) {
        intent.setClass(this, FeedbackFormworkActivity.class);
        intent.putExtra("type", "see");
        startActivity(intent);
    }

    @Override
    public void setOnShowServiceExpense(View view) {

        // Toggles between the fee label and a "****" mask, with the eye icon matching the state.
        if (!serviceExpenseVisible) {
            // 👉 点击显示
            serviceExpenseVisible = true;
            detailViews.diagnosisServiceText.setText(baseFeeLabel);
            detailViews.showImage.setImageResource(R.drawable.icon_show);
        } else {
            // 👉 点击隐藏
            serviceExpenseVisible = false;

            detailViews.diagnosisServiceText.setText("****");
            detailViews.showImage.setImageResource(R.drawable.icon_gone);

        }
    }


    @Override
    protected void showChooseCameraDialog() {
        /**
         * 开启相机
         */

        PictureSelector.create(this)
                // 选择类型
                .openCamera(PictureMimeType.ofImage())
                // 选择图片加载方式，在 ImageEngine 中实现
                .loadImageEngine(ImageEngineFactory.createEngine())
                // 主动选择类型 值为2是多选  值为1是单选
                .selectionMode(1)
                // 是否开启图片多选后预览功能（配合 selectionMode 使用）
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .enableCrop(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .compress(false)
                .withAspectRatio(1, 1)
                .selectionMedia(selectedMedia)
                .previewEggs(false)
                .minimumCompressSize(100)
                .isDragFrame(true)
                .cropWH(1000, 800)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void showChoosephotoDialog() {
        // Target 0 allows several pictures; any other target allows one.
        if (pickTarget == 0) {
            PictureSelector.create(this)
                    // 选择类型
                    .openGallery(PictureMimeType.ofImage())
                    // 选择图片加载方式，在 ImageEngine 中实现
                    .loadImageEngine(ImageEngineFactory.createEngine())
                    // 设置一行中图片的数量
                    .imageSpanCount(4)
                    // 主动选择类型 值为2是多选  值为1是单选
                    .selectionMode(PictureConfig.MULTIPLE)
                    // 是否开启图片多选后预览功能（配合 selectionMode 使用）
                    .previewImage(false)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(false)
                    .isZoomAnim(false)
                    .enableCrop(false)
                    .compress(false)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(false)
                    // 自由裁剪
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    // 是否开启点击声音
                    .openClickSound(false)
                    .selectionMedia(selectedMedia)
                    .isDragFrame(false)
                    .cropWH(1000, 800)
                    .scaleEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            PictureSelector.create(this)
                    // 选择类型
                    .openGallery(PictureMimeType.ofImage())
                    // 选择图片加载方式，在 ImageEngine 中实现
                    .loadImageEngine(ImageEngineFactory.createEngine())
                    // 设置一行中图片的数量
                    .imageSpanCount(4)
                    // 主动选择类型 值为2是多选  值为1是单选
                    .selectionMode(1)
                    // 是否开启图片多选后预览功能（配合 selectionMode 使用）
                    .previewImage(false)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(false)
                    .isZoomAnim(false)
                    .enableCrop(false)
                    .compress(false)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(false)
                    // 自由裁剪
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    // 是否开启点击声音
                    .openClickSound(false)
                    .selectionMedia(selectedMedia)
                    .isDragFrame(false)
                    .cropWH(1000, 800)
                    .scaleEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    @Override
    protected void showPicturephotoDialog() {
        // Nothing opens without a member number, since the picture screen is keyed by it.
        if (!TextUtils.isEmpty(memberNo)) {
            Intent intent = new Intent();
            intent.putExtra("memberNo", memberNo);
            // Targets 1 and 2 each take a single picture.
            if (pickTarget == 1||pickTarget == 2) {
                intent.putExtra("size", 1);
            } else {
                // Remaining picture slots out of 8, with two labels not counted; with 5 labels
                // this asks for 8 - (5 - 2) = 3 pictures.
                intent.putExtra("size", 8 - (actionLabels.size() - 2));
            }
            intent.setClass(this, OpenPhotoActivity.class);
            // Result comes back under request code 20020.
            startActivityForResult(intent, 20020);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Submission resumes when the screen comes back while a submit is still marked as in
        // progress.
        if (isSubmitting) {
            submitPrescription();
        }
    }


    @Override
    public void onTongueSketchMap(View event) {
        intent.setClass(mContext, PhotoInstanceActivity.class);
        startActivity(intent);
    }

    @Override
    public void onVoucherClick() {
        if (vouchers.size() > 0) {
            refreshVoucherList();
            showVoucherDialog();
        }
    }

    @Override
    public void onDiagnosisServiceClick() {
        // With no prescriptions the checks are skipped and the service screen still opens.
        if (prescriptions != null && prescriptions.size() > 0) {
            for (int i = 0; i < prescriptions.size(); i++) {
                // A prescription with no medicine list blocks the whole launch, and the toast
                // names no index.
                if (prescriptions.get(i).getList() == null) {
                    // 未选择药物
                    ToastUtils2.show("请先添加处方");
                    return;
                }

                // Only liquid and enriched forms need a dose count; other forms pass with zero.
                if (prescriptions.get(i).getHandleType() == MedicinalType.liquid || prescriptions.get(i).getHandleType() == MedicinalType.enriched) {
                    if (prescriptions.get(i).getTreatmentNum() == 0) {
                        ToastUtils2.show("处方" + (i + 1) + ":请输入与剂数");
                        return;
                    }
                }

            }
        }
        // Result comes back under request code 11111.
        intent.setClass(this, DiseaseCourseMgeActivity.class);
        intent.putExtra("serviceMoneys", counter);
        // Cents are formatted to yuan, then rounded up to a whole number, so "12.5" becomes 13.
        // parseDouble throws if the formatted text is not numeric.
        intent.putExtra("temporaryServiceMoneyNum",(int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(powderAmount))));
        intent.putExtra("serviceType", "dsf");
        intent.putExtra("isOff", feeWaived);
        intent.putExtra("areaType", medicinalType);
        intent.putExtra("kind", getIntent().getStringExtra("kind"));
        // The key spelling must match what the receiving screen reads.
        intent.putExtra("diagnosisSrevice", percentText);
        intent.putExtra("discount", percent);

        // Passed as the list itself, so the receiver gets whatever ids are in it at launch time.
        intent.putExtra("serviceList", (Serializable) dirtyIds);

        startActivityForResult(intent, 11111);

    }

    /**
     * 添加处方
     */
    @Override
    public void onaddPrescription(View event) {


        // With an empty prescription list no prescription is added and no toast is shown.
        if (prescriptions != null && prescriptions.size() > 0) {
            int index = 0;
            boolean isExceeded = false;
            // Stops at the first prescription with no medicines; index then points to it. A new
            // one is added only when every existing prescription has at least one medicine.
            for (int i = 0; i < prescriptions.size(); i++) {
                if (prescriptions.get(i).getList() != null && prescriptions.get(i).getList().size() > 0) {
                    index = i;
                    isExceeded = true;
                } else {
                    index = i;
                    isExceeded = false;
                    break;
                }

            }
            if (isExceeded) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean bean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
                prescriptions.add(bean);
                initPrescriptionList();
                // Posted so the adapter refresh runs after the list rebuild reaches the
                // RecyclerView.
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyDataSetChanged();
                    }
                });


            } else {
                ToastUtils2.show("处方" + (index + 1) + "中缺少药材");
            }
        }

    }

    @Override
    public void onShowPastSick(View view) {
        if (!pastSickVisible) {
            formViews.presentUserLayout.setVisibility(View.VISIBLE);
            pastSickVisible = true;
        } else {
            formViews.presentUserLayout.setVisibility(View.GONE);
            pastSickVisible = false;
        }
    }

    /**
     * Starts false, so the first tap shows the past sickness layout.
     */
    private boolean pastSickVisible;

    @Override
    public void onShowPartyInquiry(View view) {
        // The arrow icon shows "up" while the list is hidden and "down" while it is shown.
        if (classicalView.presentPartyInquiryList.getVisibility() == View.VISIBLE) {

            classicalView.presentPartyImage.setImageResource(R.mipmap.present_party_up);


            classicalView.presentPartyInquiryList.setVisibility(View.GONE);
        } else {
            classicalView.presentPartyImage.setImageResource(R.mipmap.present_party_down);
            classicalView.presentPartyInquiryList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowUnfold(View view) {
        if (classicalView.unfoldLayout.getVisibility() == View.VISIBLE) {
            classicalView.unfoldButton.setText("展开");
            classicalView.unfoldLayout.setVisibility(View.GONE);
        } else {
            classicalView.unfoldButton.setText("收起");
            classicalView.unfoldLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowPharmacy(View view) {
        // The doctor who is the order's follow-up teacher cannot change the pharmacy.
        if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
            return;
        }
        if (prescriptions != null && prescriptions.size() > 0) {
            String str = "";
            for (int i = 0; i < prescriptions.size(); i++) {
                if (prescriptions.get(i).getList() != null && prescriptions.get(i).getList().size() > 0) {
                    // Keys are "处方1", "处方2" and so on by position. Entries are overwritten but
                    // never removed here, so a key stays after its prescription empties.
                    medicineListMap.put("处方" + (i + 1), prescriptions.get(i).getList());
                }
                // Builds a comma-joined list of handle types, skipping nulls at the first and last
                // position, e.g. "liquid,enriched".
                if (i == 0 || i == prescriptions.size() - 1) {
                    if (prescriptions.get(i).getHandleType() != null) {
                        if (TextUtils.isEmpty(str)) {
                            str = prescriptions.get(i).getHandleType().toString();
                        } else {
                            str = str + "," + prescriptions.get(i).getHandleType().toString();
                        }
                    }

                } else {

                    if (prescriptions.get(i).getHandleType() != null) {
                        str = str + "," + prescriptions.get(i).getHandleType().toString();
                    }
                }
            }

            ArrayList<MedicineListBean.DataBean> dataBeans = new ArrayList<>();
            for (MedicineListBean.DataBean listBean : medicineList) {
                if ((!TextUtils.isEmpty(listBean.getHandleRange())) && getIntent().getSerializableExtra("data") != null) {
                    // A pharmacy qualifies only if its range text contains the whole joined
                    // string, not each type separately.
                    if (listBean.getHandleRange().contains(str)) {
                        dataBeans.add(listBean);
                    }
                }


            }
            intent.setClass(this, MedicineListActivity.class);
            intent.putExtra("areaNo", partnerNo);
            intent.putExtra("type", "");
            intent.putExtra("shopNo", workNo);
            // The filtered pharmacies are used only when launched with order data and at least one
            // prescription has medicines; otherwise the full list is sent.
            if (getIntent().getSerializableExtra("data") != null && medicineListMap != null && medicineListMap.size() > 0) {
                intent.putExtra("pharmacy", dataBeans);
            } else {
                intent.putExtra("pharmacy", (Serializable) medicineList);
            }

            intent.putExtra("medicineList", (Serializable) medicineListMap);
            // Result comes back under request code 10.
            startActivityForResult(intent, 10);
        } else {
            intent.setClass(this, MedicineListActivity.class);
            intent.putExtra("areaNo", partnerNo);
            intent.putExtra("type", "");
            intent.putExtra("shopNo", workNo);
            intent.putExtra("pharmacy", (Serializable) medicineList);

            intent.putExtra("medicineList", (Serializable) medicineListMap);
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public void onFollowUpTeacherChecked(AppCompatCheckBox checkBox) {
        // ✅ 场景1：待确认的订单，保持勾选
        if (orderData != null && "waitConfirm".equals(orderData.getHandleStatus())) {
            teacherAssigned = true;

            checkBox.setChecked(true);

            return;
        }

        // ✅ 场景2：修改处方且已有跟诊老师
        if ("修改处方".equals(getIntent().getStringExtra("prescription")) && !TextUtils.isEmpty(orderData.getTeacherName())) {
            teacherAssigned = true;
            checkBox.setChecked(true);
            return;
        }

        // ✅ 场景3：正常交互逻辑
        if (checkBox.isChecked()) {
            // 用户勾选
            teacherAssigned = true;
            checkBox.setChecked(true);
            detailViews.followUpTeacherEarningsLayout.setVisibility(View.VISIBLE);
        } else {
            // 用户取消勾选：清空老师信息
            teacherAssigned = false;
            detailViews.followUpTeacherText.setText("");
            checkBox.setChecked(false);
            detailViews.followUpTeacherEarningsLayout.setVisibility(View.GONE);
            teacherPercent = 0;
            teacherNo = "";
            classicalView.imageHint.setVisibility(View.INVISIBLE);
            classicalView.zhusuHint.setVisibility(View.INVISIBLE);
            adviceViews.commitPrescription.setText("提交");
            detailViews.followUpTeacherText.setText("");
            detailViews.followUpTeacherEarningsEdit.setText("");
            orderData.setTeacherName("");
            orderData.setTeacherPercent(0);


        }


    }


    @Override
    protected void titleBackHandle() {
        KeyboardUtils.hideCurrentKeyboard(this);
        // The order is saved before the screen closes, so leaving by the title back button keeps
        // the entered data.
        saveOrder();
        finish();
    }


}

package com.misarel.android.view.home.diagnosis;

import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {

   private EditText heightEdit, weightEdit, pastSickEdit,
            allergyEdit, priceEdit;
    private int pageType;
    private MedicinalPriceDao loadingHelper;
    private boolean loaded = false;
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private String memberNo = "";
    private long lastClickTime;
    private EditText ageEdit2, extraEdit;

    private LinearLayout addPrescriptionLayout;
    private float inquiryPrice = 0f;//问诊价格
    private TextView wechatShareText;
    private AppointmentDialog presentPartyAdapter;
    private List<ReservationResponse.DataBean> reservationList;
    private EditablePictureAdapter imageAdapter;
    private TextView hintText, countLabel, counterText;
    private List<String> imageUrls;
    private EditText diagnosisEdit;
    private boolean finishedFlag;
    private int inquiryId;
    private TextView hintView;
    private List<LocalMedia> selectedImages = new ArrayList<>();
    private ImageView closeImage;
    private TextView imageCountText;
    private ImageView clearIcon;
    private String eyeImageUrl = "";
    private String tongueImageUrl = "";
    private ImageView eyeImageView, tongueImageView;
    private TextView diagnosisTypeText;//问诊缴费类型
    private String[] requiredPermissions={"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"};//相机与存储权限
    private List<VoucherResponse.DataBean> voucherList=new ArrayList<>();
    private MedicinalTypeAdapter yangmingAdapter;
    private MedicinalTypeAdapter lunarAdapter;
    private MedicinalTypeAdapter epitopeAdapter;
    private List<MedicinalTypeItem> liuBingOptions;
    private List<MedicinalTypeItem> lunarItems;
    private List<MedicinalTypeItem> epitopeItems;
    private List<MedicinalTypeItem> yangmingItems;
    private  PatientInfEntity patientInfo;
    private int currentPosition;
    private String answer;
    private String cacheKey;
    private Handler handler;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private TextView doctorLabel;
    private TextView diagnosisMoneyTitleText;
    private List<String> doseOptions;
    /**
     * 预约选择弹框
     */
    private void showReservationDialog() {
        presentPartyAdapter = new AppointmentDialog(this, R.style.transparentFrameWindowStyle,
                reservationList, new AppointmentDialog.AppointmentListener() {
            @Override
            public void onItemSelected(int position) {
                presentPartyAdapter.dismiss();
                ReservationResponse.DataBean data = new ReservationResponse.DataBean();
                data = reservationList.get(position);
                if (data != null) {
                    // After a reservation is chosen the price field is locked, because the fee is
                    // already paid. The raw data.inquiryPrice is stored in orderData and
                    // inquiryPrice; only the displayed text goes through formatCentsToYuan.
                    priceEdit.setFocusable(false);
                    priceEdit.setFocusableInTouchMode(false);
                    priceEdit.setText(MedicineUtils.formatCentsToYuan(data.inquiryPrice));
                    diagnosisMoneyTitleText.setText("已交诊金");
                    diagnosisTypeText.setText("已交诊金");
                    orderData.setInquiryPrice(data.inquiryPrice);
                    orderData.setInquiryNo(data.inquiryNo);
                    orderData.setChannelType("inquiry");
                    // setFlags replaces every paint flag, so anti-aliasing is set again together
                    // with the strike-through.
                    wechatShareText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    wechatShareText.setTextColor(getResources().getColor(R.color.black9));
                    inquiryPrice = data.inquiryPrice;
                    // This runs after inquiryPrice is updated so that totals use the reserved fee.
                    recalculatePrices();
                }
            }

            @Override
            public void onCancel() {
                presentPartyAdapter.dismiss();
            }
        });


    }
    /**
     * 加载缓存数据
     */
    private void loadCachedData() {
        String cached = (String) PreferenceHelper.getPreference(mContext, cacheKey, "");

        // When cacheKey is the uid plus onlineOpenAppointFzKey and the stored value contains that
        // same prefix followed by "yh", the stored value is treated as another preference key and
        // read once more. Only one level of this indirection is followed.
        if ((PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineOpenAppointFzKey).equals(cacheKey) && cached.contains(PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineOpenAppointFzKey + "yh")) {
            cached = (String) PreferenceHelper.getPreference(mContext, cached, "");
        }

        if (!TextUtils.isEmpty(cached)) {
            ClassicalOrderResponse.DataBean bean = JsonUtils.fromJson(cached, ClassicalOrderResponse.DataBean.class);

            // The empty-string test comes first, so a null member number skips this block without
            // an exception. A non-empty member number is appended to cacheKey, giving a per-member
            // key for later use. Keys that already contain "yh" are left as they are.
            if (!"".equals(bean.getMemberNo()) && bean.getMemberNo() != null && !cacheKey.contains("yh")) {
                cacheKey = cacheKey + bean.getMemberNo();
                String memberCache = (String) PreferenceHelper.getPreference(mContext, cacheKey + bean.getMemberNo(), "");
                // The cached bean is replaced only when a per-member record exists; otherwise the
                // general record stays.
                if (!TextUtils.isEmpty(memberCache)) {
                    bean = JsonUtils.fromJson(memberCache, ClassicalOrderResponse.DataBean.class);
                }
            }

            // A non-zero inquiryId extra takes precedence over the cached record. The form is then
            // filled from the intent and message 2 is posted. The cached bean is applied only when
            // the extra is absent or zero.
            if (getIntent().getIntExtra("inquiryId", 0) != 0) {

                fillFormFromIntent();
                inquiryId = getIntent().getIntExtra("inquiryId", 0);
                handler.sendEmptyMessage(2);
            } else {

                fillRecord(bean);
                inquiryId = bean.getInquiryId();
            }
            bean.setChannelType("saoyisao");
        } else {
            if (getIntent().getIntExtra("inquiryId", 0) != 0) {
                inquiryId = getIntent().getIntExtra("inquiryId", 0);
                handler.sendEmptyMessage(2);
            }
            fillFormFromIntent();
        }
    }
    /**
     * 检查处方
     */
    private void checkPrescriptions() {
        // With no prescriptions nothing is validated or submitted.
        if (prescriptions.size() > 0) {
            KeyboardUtils.hideKeyboardFromView(diagnosisEdit, mContext);
            if (MainActivity.doctorInfo.getFlags() != null) {
                // The feature is unlocked only when the second character of the doctor's flags is
                // "1". A null flags string shows the same locked message.
                if ("1".equals(MainActivity.doctorInfo.getFlags().substring(1, 2))) {

                    // Validation stops at the first failing prescription and field, so only one
                    // toast appears. Numbering in the message is 1-based, so index 0 shows as 处方1.
                    // A missing plan handle (null, empty or "0") only counts when isIsmany is
                    // true.
                    for (int i = 0; i < prescriptions.size(); i++) {
                        if ((prescriptions.get(i).getPlanHandle() == null || "".equals(prescriptions.get(i).getPlanHandle()) || "0".equals(prescriptions.get(i).getPlanHandle())) && prescriptions.get(i).isIsmany()) {
                            ToastUtils2.showToast("处方" + (i + 1) + "请输入配药时间");
                            return;
                        }
                        if (prescriptions.get(i).getTreatmentPer() == 0) {
                            ToastUtils2.showToast("处方" + (i + 1) + "请输入每剂多少次");
                            return;
                        }
                        if (prescriptions.get(i).getTreatmentNum() == 0) {
                            ToastUtils2.showToast("处方" + (i + 1) + "请输入共多少剂");
                            return;
                        }
                        if (prescriptions.get(i).getDose() == 0) {
                            ToastUtils2.showToast("处方" + (i + 1) + "请选择每剂多少ml");
                            return;
                        }
                        if (prescriptions.get(i).isIsmany() && "".equals(prescriptions.get(i).getPlanHandle())) {
                            ToastUtils2.showToast("处方" + (i + 1) + "请输入几天后配药");
                            return;
                        }
                    }
                    List<AutographResponse.DataBean> autographList = new ArrayList<>();
                    for (int i = 0; i < prescriptions.size(); i++) {
                        // Prescriptions whose getIs_over_sign is "2" get no warning entry at all.
                        if (!"2".equals(prescriptions.get(i).getIs_over_sign())) {
                            AutographResponse.DataBean checkItemBean = new AutographResponse.DataBean();
                            checkItemBean.setTit("处方" + (i + 1));
                            String tipContent = "";
                            String adviceString = "";
                            for (int j = 0; j < prescriptions.get(i).getList().size(); j++) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = prescriptions.get(i).getList().get(j);
                                // Over-quantity applies only when a limit is set (getOverQuatity >
                                // 0). For example, a limit of 30 with 45 entered and unit "g" adds
                                // "<name>     45g、" to the tip, and every entry keeps a trailing
                                // "、".
                                if (listBean.getOverQuatity() > 0 && listBean.getMedicineNum() > listBean.getOverQuatity()) {
                                    tipContent = tipContent.concat(listBean.getMedicineName().concat("     ").concat(String.valueOf(listBean.getMedicineNum())).concat(listBean.getUnit()).concat("、"));
                                    checkItemBean.setIsShowType("1");
                                }
                                // getReverseIds is matched as a comma-wrapped list, so id 12
                                // matches only ",12," and never 112 or 123. An id at either end of
                                // the string matches only if the string itself starts and ends
                                // with a comma.
                                if (!TextUtils.isEmpty(listBean.getReverseIds())) {
                                    // Only items after j are tested against item j's list, so each
                                    // pair is checked once, using the earlier item's reverse ids.
                                    for (int k = j + 1; k < prescriptions.get(i).getList().size(); k++) {
                                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean1 = prescriptions.get(i).getList().get(k);
                                        if (listBean.getReverseIds().contains(","
                                                .concat(String.valueOf(listBean1.getId())).concat(","))) {
                                            adviceString = adviceString.concat(listBean.getMedicineName().concat("和").concat(listBean1.getMedicineName()).concat("\n"));
                                            checkItemBean.setIsShowType("1");
                                        }
                                    }
                                }
                            }
                            checkItemBean.setOverQuantityTip(tipContent);
                            checkItemBean.setTipContent(adviceString);
                            autographList.add(checkItemBean);
                        }
                    }
                    List<AutographResponse.DataBean> showList = new ArrayList<>();
                    boolean isShow = false;
                    // Only prescriptions flagged "1" go to the dialog. If none is flagged, the
                    // record is submitted directly with no confirmation.
                    for (AutographResponse.DataBean checkItemBean : autographList) {
                        if ("1".equals(checkItemBean.getIsShowType())) {
                            isShow = true;
                            showList.add(checkItemBean);
                        }
                    }
                    if (isShow) {
                        showProtocolDialog(showList);
                    } else {
                        submitRecord();
                    }
                } else {
                    ToastUtils2.showToast("青木AI辅诊系统尚未解锁，详情请联系青木客服");
                }
            } else {
                ToastUtils2.showToast("青木AI辅诊系统尚未解锁，详情请联系青木客服");
            }
        } else {
            ToastUtils2.showToast("请添加处方");
        }
    }

    /**
     * 填充表单
     */
    private void fillFormFromIntent() {

        // Everything below depends on the "bewrite" extra. Without it the form is left as it is
        // and no request is sent.
        if (getIntent().getStringExtra("bewrite") != null) {

            // patientInfo must already be set here, since memberNo is read from it and used in
            // both requests.
            memberNo = patientInfo.getMemberNo();
            if (getIntent().getStringExtra("bewrite") != null) {
                finishedFlag = true;
                HttpParams params = new HttpParams();

                params.l("memberNo", memberNo);


                getDataFromServer("https://api.clinic.example:8443/api/reservation/byMemberNo", params, ReservationResponse.class, true, null);
                ageEdit2.setText(getIntent().getStringExtra("bewrite"));
            }
            fillPatientInfo();

            //获取过敏史
            if (getIntent().getStringExtra("allergy") != null) {

                allergyEdit.setText(getIntent().getStringExtra("allergy"));
            }
            if (getIntent().getStringExtra("answer") != null) {
                if (getIntent().getStringExtra("answer") != null && !getIntent().getStringExtra("answer").equals("")) {
                    String content = getIntent().getStringExtra("answer");
                    showInquiry(content);

                }
            }

            //获取身高
            if (getIntent().getStringExtra("height") != null) {

                heightEdit.setText(getIntent().getStringExtra("height"));
            }

            //获取体重
            if (getIntent().getStringExtra("weight") != null) {

                weightEdit.setText(getIntent().getStringExtra("weight"));
            }

            //获取既往史
            if (getIntent().getStringExtra("pastSick") != null) {

                pastSickEdit.setText(getIntent().getStringExtra("pastSick"));
            }
            //图片URL
            if (getIntent().getStringExtra("url") != null) {
                String url = getIntent().getStringExtra("url");
                if (url != null && !url.equals("")) {
                    try {
                        try {
                            // The grid list is rebuilt from the comma-separated extra, and the
                            // counter counts only real images. For example, "a,b,c" shows (3/8)
                            // and gives [a, b, c, 添加, 示例]. At exactly 8 images the "添加" tile is
                            // left out, so no more can be added. "示例" is always last.
                            if (imageUrls != null && imageUrls.size() > 0) {
                                imageUrls.clear();
                            }

                            String[] parts = url.split(",");
                            imageUrls.addAll(Arrays.asList(parts));
                            imageCountText.setText("(" + imageUrls.size() + "/8)");
                            if (imageUrls.size() != 8) {
                                imageUrls.add("添加");
                            }
                            imageUrls.add("示例");
                        } catch (Exception e) {
                            imageUrls.add(url);
                        }
                        hintText.setVisibility(View.VISIBLE);
                        clearIcon.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        imageUrls.add(url);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            } else {
                // With no url extra the grid holds only the two placeholder tiles.
                imageUrls.clear();
                imageUrls.add("添加");
                imageUrls.add("示例");
                imageAdapter.notifyDataSetChanged();
            }
            //眼图
            if (!TextUtils.isEmpty(getIntent().getStringExtra("eyeimg"))) {
                MedicineUtils.loadImageWithPlaceholder(eyeImageView, getIntent().getStringExtra("eyeimg"));
                eyeImageUrl = getIntent().getStringExtra("eyeimg");
            }
            //舌图
            if (!TextUtils.isEmpty(getIntent().getStringExtra("tongueImg"))) {
                MedicineUtils.loadImageWithPlaceholder(tongueImageView, getIntent().getStringExtra("tongueImg"));
                tongueImageUrl = getIntent().getStringExtra("tongueImg");
                // The close icon appears only for a tongue image; an eye image alone does not show
                // it.
                closeImage.setVisibility(View.VISIBLE);
            }

            if (getIntent().getIntExtra("inquiryId", 0) != 0) {
                orderData.setInquiryId(getIntent().getIntExtra("inquiryId", 0));

            }


            // Names may carry a "(轻)" suffix, which is stripped before exact matching against item
            // names. Matching only ever sets selection and never clears an earlier one.
            List<String> yangmingList = (List<String>) getIntent().getSerializableExtra("YangmingList");
            if (yangmingList != null && yangmingList.size() > 0) {
                for (String sarr : yangmingList) {
                    sarr = sarr.replace("(轻)", "");
                    for (MedicinalTypeItem item : yangmingItems) {
                        if (sarr.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                yangmingAdapter.notifyDataSetChanged();
            }

            List<String> lunarList = (List<String>) getIntent().getSerializableExtra("lunarList");
            if (lunarList != null && lunarList.size() > 0) {
                for (String sarr : lunarList) {
                    sarr = sarr.replace("(轻)", "");
                    for (MedicinalTypeItem item : lunarItems) {
                        if (sarr.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                lunarAdapter.notifyDataSetChanged();
            }

            List<String> epitopeList = (List<String>) getIntent().getSerializableExtra("epitopeList");

            if (epitopeList != null && epitopeList.size() > 0) {
                for (String sarr : epitopeList) {
                    sarr = sarr.replace("(轻)", "");
                    for (MedicinalTypeItem item : epitopeItems) {
                        if (sarr.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }

                epitopeAdapter.notifyDataSetChanged();
            }

            //获取问诊详情
            StoragePaths.loginRequired = true;
            // Full inquiry details are requested only when a member number is known.
            if (!TextUtils.isEmpty(memberNo)) {
                HttpParams params = new HttpParams();
                params.l("memberNo", memberNo);
                params.l("type", "classics");
                getDataFromServer("https://api.clinic.example:8443/api/fy/getFyInquiryAll", params, FyInquiryAllBean.class, true, null);
            }
        }
    }

}

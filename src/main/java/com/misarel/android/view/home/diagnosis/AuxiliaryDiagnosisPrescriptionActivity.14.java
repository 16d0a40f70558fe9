package com.misarel.android.view.home.diagnosis;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.view.home.presentparty.PresentPartyAdapter;
import com.misarel.android.view.home.presentparty.PresentPartyItem;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.lzy.okgo.model.HttpParams;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private LinearLayout basicInfoLayout;
    private EditText nameEdit;
    private EditText priceEdit;
    private ImageView iconImage;
    private ImageView extraIconImage;
    private CheckBox returnFlagCheckBox;
    private AppCompatCheckBox agreeCheck;
    private int currentPosition;
    private EditText noteEdit;
    private PatientInfEntity patientInf;
    // 图片
    private List<String> imageUrls;
    private String showMode;
    private int pageType;
    private PresentPartyAdapter mainPartyAdapter;
    private PermissionHelper permissionHelper;
    private PresentPartyAdapter extraPartyAdapter;
    private PresentPartyAdapter otherPartyAdapter;
    private TextView infoText;
    private DiagnosisAdapter diagnosisAdapter;
    private TextView doseLabel;
    private List<PresentPartyItem> mainPartyItems;
    private TextView statusText;
    private EditablePictureAdapter imageAdapter;
    private TextView priceText;
    private List<PresentPartyItem> extraPartyItems;
    private List<PresentPartyItem> otherPartyItems;
    private String defaultPercentText;
    private RecyclerView partyRecycler;
    private RecyclerView extraRecycler;
    private TextView imageCountText;
    private TextView summaryText;
    private MedicinalPriceDao loadingHelper;
    private RecyclerView imageRecycler;
    private boolean isLoaded = false;
    private List<TabooBean> tabooList = new ArrayList<>();
    private String recordCreateUrl = "https://app.herbal-clinic.example:8443/api/record/create";
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private String ImageBase64 = "";
    private String priceStr = "";
    private int basePercent;
    private String cacheKey;
    private boolean imageClicked;
    private int pendingImageType;
    private Handler mHandler;

    @Override
    protected void doGetErrorData(String str) {
        super.doGetErrorData(str);
        ToastUtils2.show(str);
    }

    @Override
    protected void getDataError(String str) {
        super.getDataError(str);
        ToastUtils2.show(str);
    }

    @Override
    protected void initView() {
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        loadingHelper = new MedicinalPriceDao(this);
        findViews();
        // setFlags replaces all paint flags, so anti-aliasing is set again along with the
        // strike-through.
        doseLabel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 删除线
        setupPrescriptionRecycler();
        setupListeners();
        try {
            // Any exception here, including doctorInfo being null, leaves the checkbox in its
            // layout state. Only the Chinese name of YesAndNo.no unchecks it; any other non-null
            // value checks it.
            if (MainActivity.doctorInfo.getReturnFlag() != null) {
                if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getReturnFlag())) {
                    returnFlagCheckBox.setChecked(false);
                } else {
                    returnFlagCheckBox.setChecked(true);
                }
            }
        } catch (Exception e) {
        }

        // A stored 0 counts as unset and leaves defaultPercentText null. A stored 30 gives
        // "基础药费的30%".
        if ((int) PreferenceHelper.getPreference(mContext, PreferenceHelper.auxiliaryPrescriptionKey, 0) != 0) {
            basePercent = (int) PreferenceHelper.getPreference(mContext, PreferenceHelper.auxiliaryPrescriptionKey, 0);
            defaultPercentText = "基础药费的" + basePercent + "%";
        }
        if (MainActivity.doctorInfo != null) {
            priceEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            priceText.setText("¥".concat(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice())));
        }

        // This is read before the mode branches, because "old" mode reads patientInf.getMemberNo()
        // and needs the "patientInf" extra.
        patientInf = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
        showMode = getIntent().getStringExtra("isShowLocal");
        initOptionViews();
        // 只允许输入字母、汉字和数字
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = "[^a-zA-Z\\u4E00-\\u9FA50-9]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source);
                // Any disallowed character rejects the whole inserted chunk. Pasting "ab-c"
                // inserts nothing. Returning null keeps the input as typed.
                if (matcher.find()) return "";
                else return null;
            }
        };
        nameEdit.setFilters(new InputFilter[]{filter});

        if ("wecar".equals(showMode)) {
            basicInfoLayout.setVisibility(View.GONE);
            recordCreateUrl = "https://app.herbal-clinic.example:8443/api/record/create";
            // Every branch sets cacheKey, which loadCachedData() relies on further down.
            cacheKey = PreferenceHelper.getPreference(mContext, "uid", "")
                    + PreferenceHelper.weCarOpenAppointFzKey;
            orderData.setHandleStatus("wechat");
        } else if ("old".equals(showMode)) {
            // The member number is added so each patient gets separate cached data.
            cacheKey = PreferenceHelper.getPreference(mContext, "uid", "")
                    + PreferenceHelper.onlineOpenAppointFzKey + patientInf.getMemberNo();
            fillPatientInfo();
        } else if ("Show".equals(showMode)) {
            cacheKey = PreferenceHelper.getPreference(mContext, "uid", "")
                    + PreferenceHelper.onlineOpenAppointFzKey;

        } else {
            cacheKey = PreferenceHelper.getPreference(mContext, "uid", "")
                    + PreferenceHelper.onlineOpenAppointFzKey;
        }

        // 请求医生忌食表
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.herbal-clinic.example:8443/api/doctor/allDiets", params,
                MedicineAvoidsResponse.class, true, null);

        // 图片
        imageUrls = new ArrayList<String>();
        // Order matters: remove() puts "添加" back before the last entry, which relies on "示例"
        // staying last.
        imageUrls.add("添加");
        imageUrls.add("示例");
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecycler.setItemAnimator(new DefaultItemAnimator());
        imageAdapter = new EditablePictureAdapter(imageUrls);
        imageRecycler.setAdapter(imageAdapter);

        imageAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                if ("添加".equals(imageUrls.get(position))) {
                    // 添加图片逻辑
                    imageClicked = false;
                    KeyboardUtils.hideCurrentKeyboard(AuxiliaryDiagnosisPrescriptionActivity.this);
                    // If certification is still required, the picker is not opened.
                    if (AuthUtils.needsCertification(MainActivity.doctorInfo, AuxiliaryDiagnosisPrescriptionActivity.this)) {
                        return;
                    }
                    // The list always holds the "添加" and "示例" entries besides the pictures, so 10
                    // entries means 8 pictures, the limit named in the toast.
                    if (imageUrls.size() == 10) {
                        ToastUtils2.show("最多支持八张图片");
                        return;
                    }
                    pendingImageType = 0;
                    showChoosePicDialog();
                } else if ("示例".equals(imageUrls.get(position))){
                    Intent intent = new Intent(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {
                    // Drop the placeholder entries so the browser only receives picture paths.
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.addAll(imageUrls);
                    arrayList.remove("添加");
                    arrayList.remove("示例");
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", arrayList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                imageUrls.remove(position);
                // 判断是否含有"添加"字段
                boolean flag = false;
                Iterator<String> iterator = imageUrls.iterator();
                while (iterator.hasNext()) {
                    String str = iterator.next();
                    if (str.equals("添加")) {
                        flag = true;
                    }
                }

                // 没有"添加"时，把它插回到最后一项之前
                if (!flag) {
                    // Without "添加" only "示例" sits among the pictures, so the count is size - 1.
                    // Example: 8 pictures + "示例" = 9 entries; removing one leaves 8, showing
                    // (7/8), then "添加" goes back in at index 7.
                    imageCountText.setText("(" + (imageUrls.size() - 1) + "/8)");
                    // This assumes "示例" is the last entry, so "添加" lands just before it.
                    imageUrls.add(imageUrls.size() - 1, "添加");
                } else {
                    // Both placeholder entries are present, so the count is size - 2.
                    imageCountText.setText("(" + (imageUrls.size() - 2) + "/8)");
                }
                // Only the two placeholder entries remain, so no pictures are left and the counter
                // is hidden.
                if (imageUrls.size() == 2) {
                    imageCountText.setVisibility(View.GONE);
                }
                imageAdapter.notifyDataSetChanged();
            }
        });
        // This runs only after cacheKey and the picture list are set up.
        loadCachedData();
        mHandler.sendEmptyMessage(1);
    }

}

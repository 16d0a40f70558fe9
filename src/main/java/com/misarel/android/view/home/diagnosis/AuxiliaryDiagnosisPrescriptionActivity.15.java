package com.misarel.android.view.home.diagnosis;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.InquiryListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.AuxiDegreeResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetails;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.presentparty.adapter.ImageGridAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import id.zelory.compressor.Compressor;

/**
 * Screen for creating an auxiliary-diagnosis prescription. It gathers patient details, the three
 * syndrome checklists, tongue, eyelid and case images, partner, voucher and fees into recordBean.
 */
public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView diagnosisServiceEdit;
    private ImageView clearIcon;
    private EditText phoneEdit;
    private TextView tipText;
    private EditText ageEdit;
    private ImageView eyeImageView;
    private EditText sexEdit;
    private ImageView addIcon;
    private EditText nameEdit;
    private TextView hintText;
    private EditText priceEdit;
    private EditText ageEdit2;
    private ImageView tabImg;
    private TextView tabsText;
    private ImageView tongueImageView;
    private ImageView backImage;
    private EditText heightEdit;
    private EditText weightEdit;
    private EditText pastSickEdit;
    private EditText allergyEdit;
    private TextView ageUnitText;
    private int inquiryId;
    private PatientInfEntity patientInf;
    private TextView imageTipText;
    private long lastTime;
    private String templateId;
    private TextView diagnosisMoneyTitleText;
    private List<String> hiddenurls;
    private String isShowLocal;
    private TextView labelText;
    private int pageType;
    private TextView statusText;
    private PermissionHelper permissionHelper;
    private com.misarel.android.view.home.presentparty.MedicinalTypeAdapter yangmingAdapter, lunarAdapter, epitopeAdapter;
    private TextView expressLabel;
    private TextView skipVoucherText;
    private TextView voucherText;
    private List<com.misarel.android.view.home.presentparty.MedicinalTypeItem> yangmingItems, lunarItems, epitopeItems;
    private TextView detailText;
    private ImageGridAdapter imageAdapter;
    private InquiryListAdapter diagnosisDetailAdapter;
    private TextView wechatMoneyText1;
    private TextView feeTitleText;
    private TextView discountText;
    private boolean isFlatRate;
    private TextView imageStateView;
    private TextView noteText;
    private MedicinalPriceDao loadingHelper;
    private String partnerNo;
    private String areaType;
    private TextView noVoucherImg;
    private TextView invoiceText;
    private boolean quickControl = false;
    private String createRecordUrl = "https://app.clinic.example:8443/api/record/create";
    private ClassicalOrderResponse.DataBean.SickStateBean recordImg = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean recordBean = new ClassicalOrderResponse.DataBean();
    private String getMemberNo = "";
    private float inquiryPrice = 0.0F;

    // 上传图像集合
    private List<LocalMedia> localImgList = new ArrayList<>();
    private List<LocalMedia> select = new ArrayList<>();

    private String eyeImgUrl = "";
    private String tongueImgUrl = "";
    private String[] storagePermissionArray = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private List<VoucherResponse.DataBean> voucherList = new ArrayList<>();
    private VoucherResponse.DataBean voucherBean;
    private float voucherMoney;
    private String voucherNo;
    private List<String> yangmingList, lunarList, epitopeList;
    private int baseDiagnosisService;
    private List<MedicineListBean.DataBean> medicineList2;
    private String recordKey;
    private boolean isClickImg;
    private String answer;
    private List<String> tagList;
    private int diagnosticPosition;
    private Handler handler;
    private boolean finishedFlag;

    /**
     * Results are dispatched by request code. Each case fills form fields, checklists, images or
     * prices from the returned extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 66:
                if (data != null && data.getSerializableExtra("account") != null) {
                    PreferenceHelper.putPreference(this, "seeting_the_man", "看诊人");
                    AccountSelectRespone.DataBean dataBean = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                    String name = dataBean.getName();
                    int ageMonth = dataBean.getAgeMonth();
                    Sex sex = dataBean.getSex();
                    if (dataBean.getSex() == null) {
                        sexEdit.setText("未知");
                    } else {
                        sexEdit.setText(sex.getChName());
                    }
                    nameEdit.setText(name);

                    // Age is kept in months. 0 leaves the field blank with the unit 岁, and up to
                    // 24 is shown in months. Above that it is rounded up to whole years: 30 months
                    // gives 30/12 + 1 = 3, while 36 gives exactly 3.
                    if (ageMonth == 0) {
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    } else if (ageMonth <= 24) {
                        ageUnitText.setText("月");
                        ageEdit.setText("" + ageMonth);
                    } else {
                        ageUnitText.setText("岁");
                        if (ageMonth % 12 == 0) {
                            ageEdit.setText("" + ageMonth / 12);
                        } else {
                            ageEdit.setText("" + (ageMonth / 12 + 1));
                        }
                    }

                    heightEdit.setText(dataBean.getHeight());
                    weightEdit.setText(dataBean.getWeight());
                    allergyEdit.setText(dataBean.getAllergic());
                    pastSickEdit.setText(dataBean.getPastSick());

                    recordBean.setMemberName(name);
                    recordBean.setAgeMonth(ageMonth);
                    recordBean.setMemberSex(sex);
                    // The relative id is parsed only when present. A non-numeric id makes parseInt
                    // throw.
                    if(!TextUtils.isEmpty(dataBean.getId())){
                        recordBean.setRelativeId(Integer.parseInt(dataBean.getId()));
                    }

                }
                break;
            case 10001:
                if (data != null) {
                    HttpParams params = new HttpParams();
                    templateId = data.getStringExtra("templateId");
                    // templateId is only sent when present, while answer is always sent.
                    if (!TextUtils.isEmpty(templateId)) {
                        params.l("templateId", templateId);
                    }
                    answer = data.getStringExtra("answer");
                    params.l("answer", answer);
                    // Member number and name are only sent once a member has been chosen.
                    if (!TextUtils.isEmpty(getMemberNo)) {
                        params.l("memberNo", getMemberNo);
                        params.l("name", nameEdit.getText().toString());
                    }
                    // Set before the request is issued; the patient-info result clears it again.
                    quickControl = true;
                    getDataFromServer("https://app.clinic.example:8443/api/inquiry/addGetSz", params,
                            AuxiDegreeResponse.class, true, null);
                    if (!TextUtils.isEmpty(answer)) {
                        showInquiry(answer);
                    }
                    SystemInterrogationDetails bean = JsonUtils.fromJson(answer, SystemInterrogationDetails.class);
                    for (SystemInterrogationDetails.InquiryListBean inquiry : bean.inquiryList) {
                        List<SystemInterrogationDetails.InquiryListBean.ClassListBean> classList = inquiry.classList;
                        for (SystemInterrogationDetails.InquiryListBean.ClassListBean classBean :
                                classList) {
                            List<SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean> itemOptions = classBean.itemOptions;
                            if (itemOptions != null) {
                                for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean option : itemOptions) {
                                    SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean.bzRelationBean relation = option.bzRelation;
                                    if (relation != null) {

                                        if (relation.lunar != null) {
                                            // Entries are appended and the list is not cleared, so
                                            // names from earlier results remain and are checked
                                            // again below. Values without a comma are added whole;
                                            // comma-separated values add each part.
                                            if (!relation.lunar.contains(",")) {
                                                lunarList.add(relation.lunar);
                                            } else {
                                                String[] split = relation.lunar.split(",");
                                                for (String value : split) {
                                                    lunarList.add(value);
                                                }
                                            }
                                        }

                                        if (relation.surface != null) {
                                            if (!relation.surface.contains(",")) {
                                                epitopeList.add(relation.surface);
                                            } else {
                                                String[] split = relation.surface.split(",");
                                                for (String value : split) {
                                                    epitopeList.add(value);
                                                }
                                            }
                                        }

                                        if (relation.yangming != null) {
                                            if (!relation.yangming.contains(",")) {
                                                yangmingList.add(relation.yangming);
                                            } else {
                                                String[] split = relation.yangming.split(",");
                                                for (String value : split) {
                                                    yangmingList.add(value);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 阳明证
                    for (int i = 0; i < yangmingItems.size(); i++) {
                        yangmingItems.get(i).setChecked(false);
                        yangmingItems.get(i).setMild(false);
                    }
                    if (yangmingList != null && yangmingList.size() > 0) {
                        if (yangmingList.size() > 0) {
                            for (String item : yangmingList) {
                                // A "(轻)" marker is stripped before matching. Example: "X(轻)"
                                // checks the item named "X", and its mild flag stays false.
                                if (item.contains("(轻)")) {
                                    item = item.replace("(轻)", "");
                                }
                                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem typeItem : yangmingItems) {
                                    if (item.equals(typeItem.getName())) {
                                        typeItem.setChecked(true);
                                    }
                                }
                            }
                            yangmingAdapter.setActionText("查看");
                            yangmingAdapter.notifyDataSetChanged();
                        }
                    }

                    for (int i = 0; i < lunarItems.size(); i++) {
                        lunarItems.get(i).setChecked(false);
                        lunarItems.get(i).setMild(false);
                    }
                    if (lunarList != null && lunarList.size() > 0) {
                        if (lunarList.size() > 0) {
                            for (String item : lunarList) {
                                if (item.contains("(轻)")) {
                                    item = item.replace("(轻)", "");
                                }
                                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem typeItem : lunarItems) {
                                    if (item.equals(typeItem.getName())) {
                                        typeItem.setChecked(true);
                                    }
                                }
                            }
                            lunarAdapter.setActionText("查看");
                            lunarAdapter.notifyDataSetChanged();
                        }
                    }

                    for (int i = 0; i < epitopeItems.size(); i++) {
                        epitopeItems.get(i).setChecked(false);
                        epitopeItems.get(i).setMild(false);
                    }
                    if (epitopeList != null && epitopeList.size() > 0) {
                        if (epitopeList.size() > 0) {
                            for (String item : epitopeList) {
                                if (item.contains("(轻)")) {
                                    item = item.replace("(轻)", "");
                                }
                                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem typeItem : epitopeItems) {
                                    if (item.equals(typeItem.getName())) {
                                        typeItem.setChecked(true);
                                    }
                                }
                            }
                            epitopeAdapter.setActionText("查看");
                            epitopeAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 7534:
                // Request 7534 returns from the permission screen. The picker opens only if all
                // three permissions are now granted.
                if (permissionHelper.checkPermissions(mContext, storagePermissionArray)) {
                    showChoosePicDialog();
                }
                break;
            case 188:
                if (resultCode == RESULT_OK) {
                    // isClickImg routes the pick to eyelid recognition; otherwise it goes to the
                    // general file upload.
                    if (isClickImg) {
                        try {
                            select = PictureSelector.obtainMultipleResult(data);
                            // From API 29 on, the picker path is treated as a content URI and
                            // resolved to a file path through the media DATA column. Below that,
                            // the path is used directly. Only the first selected image is
                            // compressed and uploaded. Any failure is printed and nothing is sent.
                            if (Build.VERSION.SDK_INT >= 29) {
                                Uri uri = Uri.parse(select.get(0).getPath());
                                String[] proj = {MediaStore.Images.Media.DATA};
                                //好像是android多媒体数据库的封装接口，具体的看Android文档
                                Cursor cursor = managedQuery(uri, proj, null, null, null);
                                //按我个人理解 这个是获得用户选择的图片的索引值
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                //将光标移至开头 ，这个很重要，不小心很容易引起越界
                                cursor.moveToFirst();
                                //最后根据索引值获取图片路径
                                String path = cursor.getString(column_index);
                                File f = new Compressor(mContext).compressToFile(new File(path));
                                uploadForRecognition(f, "https://app.clinic.example:8443/api/doctor/picture/eyelidImage");
                            } else {
                                File f = new Compressor(mContext).compressToFile(new File(select.get(0).getPath()));
                                uploadForRecognition(f, "https://app.clinic.example:8443/api/doctor/picture/eyelidImage");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        localImgList = PictureSelector.obtainMultipleResult(data);
                        if (localImgList.size() > 0) {
                            // pageType is reset to 0 before the general upload starts.
                            pageType = 0;
                            try {
                                if (Build.VERSION.SDK_INT >= 29) {
                                    Uri uri = Uri.parse(localImgList.get(0).getPath());
                                    String[] proj = {MediaStore.Images.Media.DATA};
                                    //好像是android多媒体数据库的封装接口，具体的看Android文档
                                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                                    //按我个人理解 这个是获得用户选择的图片的索引值
                                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    //将光标移至开头 ，这个很重要，不小心很容易引起越界
                                    cursor.moveToFirst();
                                    //最后根据索引值获取图片路径
                                    String path = cursor.getString(column_index);
                                    File f = new Compressor(mContext).compressToFile(new File(path));
                                    uploadFile("https://app.clinic.example:8443/api/file/upload", f);
                                } else {
                                    File f = new Compressor(mContext).compressToFile(new File(localImgList.get(0).getPath()));
                                    uploadFile("https://app.clinic.example:8443/api/file/upload", f);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case 10002:
                quickControl = false;
                if (data != null) {
                    isShowLocal = data.getStringExtra("isShowLocal");
                    patientInf = (PatientInfEntity) data.getSerializableExtra("patientInf");
                    getMemberNo = patientInf.getMemberNo();
                    finishedFlag = true;
                    HttpParams params = new HttpParams();
                    params.l("memberNo", getMemberNo);
                    getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo", params,
                            ReservationResponse.class, true, null);
                    if (!TextUtils.isEmpty(data.getStringExtra("bewrite"))) {
                        ageEdit2.setText(data.getStringExtra("bewrite"));
                    }
                    fillPatientInfo();
                    if (data.getStringExtra("allergy") != null) {
                        allergyEdit.setText(data.getStringExtra("allergy"));
                    }
                    if (data.getStringExtra("answer") != null && data.getStringExtra("answer") != null && !data.getStringExtra("answer").equals("")) {
                        showInquiry(data.getStringExtra("answer"));
                    }

                    if (data.getStringExtra("height") != null) {
                        heightEdit.setText(data.getStringExtra("height"));
                    }

                    if (data.getStringExtra("weight") != null) {
                        weightEdit.setText(data.getStringExtra("weight"));
                    }

                    if (data.getStringExtra("pastSick") != null) {
                        pastSickEdit.setText(data.getStringExtra("pastSick"));
                    }

                    if (data.getStringExtra("url") != null) {
                        String url = data.getStringExtra("url");
                        if (url != null && !url.equals("")) {
                            // when the list cannot be built, the whole value is kept as one url
                            try {
                                try {
                                    if (hiddenurls != null && hiddenurls.size() > 0) {
                                        hiddenurls.clear();
                                    }
                                    // The value is a comma-separated list. Example: "a,b,c"
                                    // becomes [a, b, c, 添加, 示例] with the label "(3/8)". "添加" is
                                    // only added below 8 entries, and "示例" always comes last.
                                    String[] split = url.split(",");
                                    List<String> li = Arrays.asList(split);
                                    hiddenurls.addAll(li);
                                    imageStateView.setText("(" + hiddenurls.size() + "/8)");
                                    if(hiddenurls.size()!=8){
                                        hiddenurls.add("添加");
                                    }
                                    hiddenurls.add("示例");
                                } catch (Exception e) {
                                    hiddenurls.add(url);
                                }
                                imageTipText.setVisibility(View.VISIBLE);
                                clearIcon.setVisibility(View.VISIBLE);
                            } catch (Exception ee) {
                                hiddenurls.add(url);
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Without a url extra the grid is reset to just the two placeholders. An
                        // empty but present url leaves the list untouched.
                        hiddenurls.clear();
                        hiddenurls.add("添加");
                        hiddenurls.add("示例");
                        imageAdapter.notifyDataSetChanged();
                    }

                    if (!TextUtils.isEmpty(data.getStringExtra("eyeimg"))) {
                        MedicineUtils.loadImage(eyeImageView, data.getStringExtra("eyeimg"));
                        eyeImgUrl = data.getStringExtra("eyeimg");
                        addIcon.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(data.getStringExtra("tongueImg"))) {
                        MedicineUtils.loadImage(tongueImageView, data.getStringExtra("tongueImg"));
                        tongueImgUrl = data.getStringExtra("tongueImg");
                        backImage.setVisibility(View.VISIBLE);
                    }

                    // The record's inquiry id is only overwritten by a non-zero extra. The field
                    // then mirrors the record either way.
                    if (data.getIntExtra("inquiryId", 0) != 0) {
                        recordBean.setInquiryId(data.getIntExtra("inquiryId", 0));
                    }
                    inquiryId = recordBean.getInquiryId();

                    handler.sendEmptyMessage(2);

                    // Unlike the questionnaire result, items are not unchecked first here, so
                    // earlier checks remain. Each matched item also has its mild flag cleared.
                    List<String> yangmingList2 = (List<String>) data.getSerializableExtra("YangmingList");
                    if (yangmingList2 != null) {
                        if (yangmingList2.size() > 0) {
                            for (String item : yangmingList2) {
                                if (item.contains("(轻)")) {
                                    item = item.replace("(轻)", "");
                                }
                                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem typeItem : yangmingItems) {
                                    if (item.equals(typeItem.getName())) {
                                        typeItem.setChecked(true);
                                        typeItem.setMild(false);
                                    }
                                }
                            }
                            yangmingAdapter.setActionText("查看");
                            yangmingAdapter.notifyDataSetChanged();

                        }
                    }

                    List<String> lunarList2 = (List<String>) data.getSerializableExtra("lunarList");
                    if (lunarList2 != null) {
                        if (lunarList2.size() > 0) {
                            for (String item : lunarList2) {
                                if (item.contains("(轻)")) {
                                    item = item.replace("(轻)", "");
                                }
                                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem typeItem : lunarItems) {
                                    if (item.equals(typeItem.getName())) {
                                        typeItem.setChecked(true);
                                        typeItem.setMild(false);
                                    }
                                }
                            }
                            lunarAdapter.setActionText("查看");
                            lunarAdapter.notifyDataSetChanged();
                        }
                    }

                    List<String> epitopeList2 = (List<String>) data.getSerializableExtra("epitopeList");
                    if (epitopeList2 != null) {
                        if (epitopeList2.size() > 0) {
                            for (String item : epitopeList2) {
                                if (item.contains("(轻)")) {
                                    item = item.replace("(轻)", "");
                                }
                                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem typeItem : epitopeItems) {
                                    if (item.equals(typeItem.getName())) {
                                        typeItem.setChecked(true);
                                        typeItem.setMild(false);
                                    }
                                }
                            }
                            epitopeAdapter.setActionText("查看");
                            epitopeAdapter.notifyDataSetChanged();
                        }
                    }
                    StoragePaths.loginRequired = true;
                    diagnosisDetailAdapter.setTitleText("看诊详情");
                    diagnosisDetailAdapter.notifyDataSetChanged();
                }
                break;
            case 11111:
                if (resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(data.getStringExtra("diagnosisSrevice"))) {
                        // The last character of the extra is dropped before parsing, so a number
                        // followed by one unit character parses to that number. Anything else left
                        // over makes parseInt throw.
                        baseDiagnosisService = Integer.parseInt(data.getStringExtra("diagnosisSrevice").substring(0, data.getStringExtra("diagnosisSrevice").length() - 1));
                    }
                    isFlatRate = data.getBooleanExtra("isoff", false);
                    if (!isFlatRate) {
                        diagnosisServiceEdit.setText("开启");
                        diagnosisServiceEdit.setTextColor(getResources().getColor(R.color.black3));
                    } else {
                        diagnosisServiceEdit.setText("关闭");
                        diagnosisServiceEdit.setTextColor(getResources().getColor(R.color.IndicatorSeekBar_right));
                    }
                    // Prices are recalculated after the flat-rate switch and base service fee
                    // change.
                    recalculatePrices();
                }
                break;
            case 20020:
                if (resultCode == RESULT_OK) {
                    List<String> imgList = (List<String>) data.getSerializableExtra("imglist");
                    if (diagnosticPosition == 1) {
                        if (imgList != null) {
                            backImage.setVisibility(View.VISIBLE);
                            recordImg.setTongueImg(imgList.get(0));
                            MedicineUtils.loadImage(tongueImageView, imgList.get(0));
                        }
                    } else if (diagnosticPosition == 2) {
                        eyeImgUrl = imgList.get(0);
                        handler.sendEmptyMessage(5);
                    } else {
                        if (imgList != null) {
                            for (int i = 0; i < imgList.size(); i++) {
                                // Each new image is inserted at index i, so the batch keeps its
                                // order and sits ahead of the existing entries and placeholders.
                                hiddenurls.add(i, imgList.get(i));
                            }

                            imageStateView.setVisibility(View.VISIBLE);

                            // The list holds the picked images plus the "添加" and "示例"
                            // placeholders, so a size of 10 means 8 images. "添加" is then removed
                            // by value, and the count is size minus 1. Otherwise the count is size
                            // minus 2, e.g. 3 images plus 2 placeholders gives "(3/8)".
                            if (hiddenurls.size() == 10) {
                                hiddenurls.remove("添加");
                                imageStateView.setText("(" + (hiddenurls.size() - 1) + "/8)");
                            } else {
                                imageStateView.setText("(" + (hiddenurls.size() - 2) + "/8)");
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 10: {
                if (resultCode == RESULT_OK) {
                    partnerNo = data.getStringExtra("partnerNo");
                    areaType = data.getStringExtra("type");
                    String name = data.getStringExtra("name");

                    tabsText.setText(name);
                    if (!TextUtils.isEmpty(data.getStringExtra("label"))) {
                        MedicineUtils.loadImage(tabImg, data.getStringExtra("label"));
                    } else {
                        tabImg.setVisibility(View.GONE);
                    }
                    // The partner name comes from the entry whose partnerNo matches. With several
                    // matches the last one wins; with none the name is left as it was.
                    for (MedicineListBean.DataBean bean : medicineList2) {
                        if (bean.getPartnerNo().equals(partnerNo)) {
                            recordBean.setPartnerName(bean.getPartnerName());
                        }
                    }

                    // Vouchers belong to the chosen partner, so any selected voucher and its
                    // discount are cleared on a partner change.
                    voucherBean = null;
                    expressLabel.setVisibility(View.VISIBLE);
                    voucherText.setText("");
                    skipVoucherText.setVisibility(View.GONE);
                    noVoucherImg.setVisibility(View.VISIBLE);
                    discountText.setText("¥0.00");
                    invoiceText.setVisibility(View.GONE);
                    voucherMoney = 0;
                    voucherNo = "";

                    recordBean.setVoucherMoney(0);
                    // No voucher is recorded as id -1 together with zero voucher money.
                    recordBean.setVoucherId(-1);
                }

                // The fee and voucher requests run even when the result is not RESULT_OK, using
                // the partnerNo kept from before.
                HttpParams params = new HttpParams();
                params.l("token", StoragePaths.authToken);
                params.l("shopNo", partnerNo);
                getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params,
                        PrescriptionKindsMoneyResponse.class, true, null);

                getVoucherList(partnerNo);
                break;
            }
            case 33: {
                UserListResponse.DataBean.RowsBean rowsBean = data != null
                        ? (UserListResponse.DataBean.RowsBean) data.getSerializableExtra("userInf") : null;
                if (data != null && rowsBean != null) {
                    patientInf = new PatientInfEntity(rowsBean.getMobileNo(), rowsBean.getMemberName(), rowsBean.getSex(), rowsBean.getHeight(), rowsBean.getWeight(), rowsBean.getMemberNo(), "saoyisao", rowsBean.getAgeMonth(), rowsBean.getRelativeId(), rowsBean.getUnionId(), rowsBean.getIsSet(), rowsBean.getPastSick(), rowsBean.getAllergic());
                    PreferenceHelper.putPreference(this, "seeting_the_man", "");
                    // A cached record is only looked up when the previous screen asked for local
                    // display with "Show".
                    if ("Show".equals(isShowLocal)) {
                        recordKey = PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineOpenAppointFzKey
                                + patientInf.getMemberNo();
                        // The cached record lives under uid + onlineOpenAppointFzKey + memberNo.
                        String record = (String) PreferenceHelper.getPreference(mContext, recordKey, "");
                        if (!"".equals(record) && record != null) {
                            // If the stored value itself contains the uid + key + "yh" prefix, it
                            // is treated as another key and resolved one more level.
                            if (record.contains(PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineOpenAppointFzKey + "yh")) {
                                record = (String) PreferenceHelper.getPreference(mContext, record, "");
                            }
                            // The form is reset before the cached record is filled in, so no
                            // fields from the previous patient remain.
                            resetForm();
                            fillRecordBasic(JsonUtils.fromJson(record, ClassicalOrderResponse.DataBean.class));
                            HttpParams params = new HttpParams();
                            // getMemberNo still holds the value from before this result here; it
                            // is updated from patientInf further down.
                            params.l("memberNo", getMemberNo);
                            getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo", params,
                                    ReservationResponse.class, true, null);
                        } else {
                            // 无缓存
                            priceEdit.setFocusable(true);
                            priceEdit.setFocusableInTouchMode(true);
                            priceEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
                            diagnosisMoneyTitleText.setText("补充诊金");
                            feeTitleText.setText("补充诊金");
                            recordBean.setInquiryPrice(0);
                            recordBean.setInquiryNo("");
                            recordBean.setChannelType("saoyisao");
                            float reservationPrice = MainActivity.doctorInfo.getReservationPrice();
                            inquiryPrice = reservationPrice;
                            // The reservation price is in cents. The displayed amount is capped at
                            // 2000 yuan, so 250000 cents shows 200000 cents formatted, while
                            // 150000 shows as is. inquiryPrice keeps the uncapped value.
                            if (reservationPrice / 100f > 2000f) {
                                wechatMoneyText1.setText("¥".concat(MedicineUtils.formatCentsToYuan(200000)));
                            } else {
                                wechatMoneyText1.setText("¥".concat(MedicineUtils.formatFloatCents(reservationPrice)));
                            }
                            recalculatePrices();
                        }
                    }
                    // A patient without a phone number marks the record so that user info is
                    // fetched.
                    if (TextUtils.isEmpty(patientInf.getPhone())) {
                        recordBean.setGetUserInfo(true);
                    }
                    phoneEdit.setText(patientInf.getPhone());
                    nameEdit.setText(patientInf.getName());
                    if(patientInf.getSex()!=null){
                        sexEdit.setText(patientInf.getSex().getChName());
                    }
                    // Same month-to-age rule as the account result: 0 leaves it blank, up to 24
                    // shows months, and above that rounds up to years (25 gives 3).
                    if(patientInf.getAgeMonth()==0){
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    }else if(patientInf.getAgeMonth()<=24){
                        ageUnitText.setText("月");
                        ageEdit.setText(""+patientInf.getAgeMonth());
                    }else{
                        ageUnitText.setText("岁");
                        if(patientInf.getAgeMonth()%12==0){
                            ageEdit.setText(""+ patientInf.getAgeMonth()/12);
                        }else{
                            ageEdit.setText(""+ (patientInf.getAgeMonth()/12+1));
                        }
                    }
                    if(!TextUtils.isEmpty(patientInf.getHeight())){
                        heightEdit.setText(patientInf.getHeight());
                    }
                    if(!TextUtils.isEmpty(patientInf.getWeight())){
                        weightEdit.setText(patientInf.getWeight());
                    }
                    recordBean.setRelativeId(patientInf.getRelativeId());
                    // Allergy and past illness are cleared when empty, while empty height and
                    // weight leave the fields as they are.
                    if(!TextUtils.isEmpty(patientInf.getAllergic())){
                        allergyEdit.setText(patientInf.getAllergic());
                    }else {
                        allergyEdit.setText("");
                    }
                    if(!TextUtils.isEmpty(patientInf.getPastSick())){
                        pastSickEdit.setText(patientInf.getPastSick());
                    }else {
                        pastSickEdit.setText("");
                    }
                    getMemberNo = patientInf.getMemberNo();
                    recordBean.setMemberNo(getMemberNo);
                }
                // This runs even when no user was returned, as long as a member number is already
                // known.
                if (!TextUtils.isEmpty(getMemberNo)) {
                    HttpParams paramsAA = new HttpParams();
                    paramsAA.l("memberNo", getMemberNo);
                    paramsAA.l("type", "classics");
                    getDataFromServer("https://app.clinic.example:8443/api/fy/getFyInquiryAll", paramsAA,
                            FyInquiryAllBean.class, true, null);
                }
                break;
            }
        }
    }

}

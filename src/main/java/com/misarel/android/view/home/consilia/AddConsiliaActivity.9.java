package com.misarel.android.view.home.consilia;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ADDBaseResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.presentparty.AddPrescriptionActivity;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.view.home.presentparty.PresentPartyPrescriptionAdapter;
import com.misarel.android.view.home.presentparty.adapter.PictureAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.warkiz.widget.IndicatorSeekBar;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects patient details, up to 10 diagnosis and 10 supplement pictures, and a prescription,
 * then passes the prescription on to AddPrescriptionActivity.
 */
public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private static final int CHANGE_RV_BG = 0x01;
    private static final int CHOOSE_PIC_REQUEST_CODE = 188;

    private String addConsiliaUrl = "https://app.consilia.example:8443/api/consilia/addConsilia";
    private View contentView;

    private PresentPartyPrescriptionAdapter prescriptionAdapter;
    private EditablePictureAdapter diagnosisAdapter;
    private PictureAdapter exampleAdapter;
    private LinearLayout decoctLayout;
    private TextView toastView;

    private List<LocalMedia> localPictures = new ArrayList<>();
    private List<LocalMedia> localSupplementPictures = new ArrayList<>();
    private List<String> diagnosisImageList;
    private List<String> exampleList;
    private PermissionHelper imagePicker;
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private List<TabooBean> tabooList = new ArrayList<>();
    private boolean isSubmitted = false;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private List<MedicainalTypeBean> medicainalTypeBeans = new ArrayList<>();
    /**
     * selectedIndex and doneCount are the upload cursors for localPictures and
     * localSupplementPictures respectively.
     */
    private int selectedIndex, doneCount, sampleCount;
    private UserListResponse.DataBean.RowsBean selectedMember;
    private Boolean flagValue = false;
    private int capsuleStartWeight = 100;
    private RecyclerView medicineRecycler;
    private MedicineTypeAdapter medicineAdapter;
    private List<MedicinalType> medicinalTypes;
    private IndicatorSeekBar colorSeekBar;
    private TextView noteText, estimateGView, estimateDayView, estimateHintView;
    private float totalWeight = 0.0F;
    private List<GetAllMedicineResponse.DataBean> allMedicines;
    private TextView cycleUnitText;
    private EditText heightEdit;
    private EditText weightEdit;
    private EditText takeEdit;
    private EditText sexEdit;
    private EditText allergyEdit;
    private EditText pastSickEdit;
    private EditText phoneEdit;
    private TextView ageLayoutText;
    private EditText nameEdit;
    private EditText ageEdit;
    private TextView ageUnitText;
    private EditText diagnosisEdit;
    private EditText amountInput;
    private EditText treatmentPerEdit;
    private EditText remarkEdit;
    private boolean deleteRequested = false;
    private int ageMonthValue = 0;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> priceMap;
    private String diagnosisText, memberNo;

    /**
     * Maps the seek-bar position 0, 25, 50, 75 or 100 to sugar tag a to e. Any other value changes
     * nothing. The added grams are totalWeight × 0.8 × factor, with factor 0.5, 0.75, 1, 1.25 or
     * 1.5. The hint percentage is 0.8 × factor, from 40% to 120%.
     */
    private void applySugarRatio(int ratio) {
        String sugarTag;
        if (ratio == 0) {
            sugarTag = "a";
            prescription.setIsAddSugar(sugarTag);
            estimateHintView.setText("(约为药材总量的40%)");
            // Example: totalWeight 500 gives 200 g. With amount 10 and per-use 2, the per-use
            // figure is 200 / 20 = 10. Empty or non-numeric inputs make parseInt throw. A zero
            // product yields Infinity, which the int cast turns into Integer.MAX_VALUE.
            double additionG = totalWeight * 0.8 * 0.5;
            double additionAvg = additionG / (Integer.parseInt(amountInput.getText().toString())
                    * Integer.parseInt(treatmentPerEdit.getText().toString()));
            estimateDayView.setText("" + (int) additionAvg);
            estimateGView.setText((int) (totalWeight * 0.8 * 0.5) + "克");

        } else if (ratio == 25) {
            sugarTag = "b";
            prescription.setIsAddSugar(sugarTag);
            estimateHintView.setText("(约为药材总量的60%)");
            double additionG = totalWeight * 0.8 * 0.75;
            double additionAvg = additionG / (Integer.parseInt(amountInput.getText().toString())
                    * Integer.parseInt(treatmentPerEdit.getText().toString()));
            estimateDayView.setText("" + (int) additionAvg);
            estimateGView.setText((int) (totalWeight * 0.8 * 0.75) + "克");

        } else if (ratio == 50) {
            sugarTag = "c";
            prescription.setIsAddSugar(sugarTag);
            estimateHintView.setText("(约为药材总量的80%)");
            double additionG = totalWeight * 0.8;
            double additionAvg = additionG / (Integer.parseInt(amountInput.getText().toString())
                    * Integer.parseInt(treatmentPerEdit.getText().toString()));
            estimateDayView.setText("" + (int) additionAvg);
            estimateGView.setText((int) (totalWeight * 0.8) + "克");

        } else if (ratio == 75) {
            sugarTag = "d";
            prescription.setIsAddSugar(sugarTag);
            estimateHintView.setText("(约为药材总量的100%)");
            double additionG = totalWeight * 0.8 * 1.25;
            double additionAvg = additionG / (Integer.parseInt(amountInput.getText().toString())
                    * Integer.parseInt(treatmentPerEdit.getText().toString()));
            estimateDayView.setText("" + (int) additionAvg);
            estimateGView.setText((int) (totalWeight * 0.8 * 1.25) + "克");

        } else if (ratio == 100) {
            sugarTag = "e";
            prescription.setIsAddSugar(sugarTag);
            estimateHintView.setText("(约为药材总量的120%)");
            double additionG = totalWeight * 0.8 * 1.5;
            double additionAvg = additionG / (Integer.parseInt(amountInput.getText().toString())
                    * Integer.parseInt(treatmentPerEdit.getText().toString()));
            estimateDayView.setText("" + (int) additionAvg);
            estimateGView.setText((int) (totalWeight * 0.8 * 1.5) + "克");

        }
    }



    /**
     * The helper and the two StoragePaths texts are set up only on first use. The picture dialog
     * opens only after the permissions are granted, and denial does nothing.
     */
    private void getCameraPermissions() {
        if (imagePicker == null) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            imagePicker = new PermissionHelper(this);
        }

        imagePicker.requestPermission("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosePicDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {
            }
        }, permissions);
    }

    private void showChoosePicDialog() {
        List<String> strings = new ArrayList<>();
        strings.add("拍照");
        strings.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Both upload cursors restart at 0 so the chain in onUploadPicSuccess
                        // begins with the first picked image.
                        selectedIndex = 0;
                        doneCount = 0;
                        PictureSelector.create(AddConsiliaActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.create())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(false)
                                .enableCrop(false)
                                .compress(false)
                                .previewEggs(false)
                                .minimumCompressSize(100)
                                .forResult(CHOOSE_PIC_REQUEST_CODE);
                        break;
                    case 1:
                        // Both batches are cleared so the gallery result replaces the previous
                        // batch, and the empty localPictures is passed as the preselection.
                        if (localPictures.size() > 0) {
                            localPictures.clear();
                        }

                        if (localSupplementPictures.size() > 0) {
                            localSupplementPictures.clear();
                        }

                        selectedIndex = 0;
                        doneCount = 0;
                        int picSize;
                        // flagValue picks the target list: true fills exampleList from
                        // localSupplementPictures, false fills diagnosisImageList from
                        // localPictures. At most 10 entries are allowed, so 3 existing entries
                        // allow 7 more.
                        if (flagValue) {
                            picSize = 10 - exampleList.size();
                        } else {
                            picSize = 10 - diagnosisImageList.size();
                        }
                        PictureSelector.create(AddConsiliaActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.create())
                                .imageSpanCount(4)// 每行显示个数
                                .maxSelectNum(picSize)// 最大图片选择数量
                                .selectionMode(PictureConfig.MULTIPLE)// 多选
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false)// 是否可播放音频
                                .isCamera(false)
                                .isZoomAnim(true)// 图片列表点击缩放效果
                                .enableCrop(false)// 是否裁剪
                                .compress(false)// 是否压缩
                                .withAspectRatio(1, 1)
                                .hideBottomControls(true)// 隐藏uCrop工具栏
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                .circleDimmedLayer(false)// 是否圆形裁剪
                                .showCropFrame(true)// 是否显示裁剪矩形边框
                                .showCropGrid(false)// 是否显示裁剪矩形网格
                                .openClickSound(false)// 是否开启点击声音
                                .selectionMedia(localPictures)// 传入已选图片
                                .forResult(CHOOSE_PIC_REQUEST_CODE);//结果回调onActivityResult code
                        break;
                }
            }
        }, strings);
    }

    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> strings) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, strings);
        // The dialog is shown only while the activity is not finishing. It is still returned
        // either way.
        if (!super.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 跳转开方页面
     */
    private void openPrescriptionPage() {
        Intent intent = new Intent(mContext, AddPrescriptionActivity.class);
        intent.putExtra("dispensing", "yes");
        intent.putExtra("typeList", (Serializable) medicainalTypeBeans);
        intent.putExtra("memberNo", memberNo);
        intent.putExtra("mapKind", (Serializable) priceMap);
        if (prescription.getHandleType() != null) {
            intent.putExtra("type", prescription.getHandleType().getChName());
        }

        intent.putExtra("editPosition", 100000);
        intent.putExtra("editType", "noHaveData");
        // The key combines uid, onlineMedicalRecordKey and memberNo, so stored data is kept per
        // user and per member.
        intent.putExtra("spName",
                PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineMedicalRecordKey + memberNo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 校验处方后跳转开方页面
     */
    private void submitConsilia() {
        // Without a handle type, the warning and highlighted background are shown, and
        // CHANGE_RV_BG is posted to the handler after 2 seconds.
        if (prescription.getHandleType() == null) {
            toastView.setVisibility(View.VISIBLE);
            medicineRecycler.setBackground(getResources().getDrawable(R.drawable.rv_shape_bg));
            handler.sendEmptyMessageDelayed(CHANGE_RV_BG, 2000);
        } else if (validatePrescription()) {
            // The medicine list is copied into the prescription before it is stored and passed on.
            fillPrescriptionMedicines();
            // This replaces the first prescription. When the list is empty, set throws and the
            // catch inserts at position 0 instead.
            try {
                prescriptions.set(0, prescription);
            } catch (Exception exception) {
                prescriptions.add(0, prescription);
            }
            openPrescriptionPage();
        }
    }

    /**
     * Changing the unit clears the age, so a number typed in one unit is not read in the other.
     */
    private void showUnitDialog() {
        List<String> list = new ArrayList<>();
        list.add("月");
        list.add("岁");

        showDialog(new SelectDialog.OnItemSelectListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        ageEdit.setText("");
                        ageUnitText.setText("月");
                        break;
                    case 1:
                        ageEdit.setText("");
                        ageUnitText.setText("岁");
                        break;
                }
            }
        }, list);

    }

    /**
     * Only medicines with unit 克 count. Reset to 0 first so repeated calls don't accumulate. Any
     * medicine with is_over_sign "2" marks the prescription as "2", and nothing here clears that
     * mark again.
     */
    private void recalcTotalWeight() {
        totalWeight = 0;
        for (GetAllMedicineResponse.DataBean medicine : medicineList) {
            if (medicine.getUnit().equals("克")) {
                if (medicine.getUnit().equals("克")) {
                    totalWeight += medicine.getMedicinalNum();
                }

                // These four ids add their count once more times the factor shown. For example, id
                // 238 with count 2 adds 2 + 40 = 42.
                if (medicine.getId() == 238) {
                    totalWeight += (medicine.getMedicinalNum() * 20.0F);
                } else if (medicine.getId() == 239) {
                    totalWeight += (medicine.getMedicinalNum() * 25.0F);
                } else if (medicine.getId() == 1857) {
                    totalWeight += (medicine.getMedicinalNum() * 15.0F);
                } else if (medicine.getId() == 2527) {
                    totalWeight += (medicine.getMedicinalNum() * 15.0F);
                }
            }

            if ("2".equals(medicine.getIs_over_sign())) {
                prescription.setIs_over_sign("2");
            }
        }
    }

    /**
     * Returns true if any unit contains 料. An empty list gives false.
     */
    private boolean hasMaterialUnit() {
        boolean flag = false;
        for (int i = 0; i < medicineList.size(); i++) {
            if (medicineList.get(i).getUnit().contains("料")) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * An empty medicine list leaves the prescription's existing list untouched. Otherwise the list
     * is replaced with fresh copies.
     */
    private void fillPrescriptionMedicines() {
        if (medicineList.size() > 0) {
            List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicines = new ArrayList<>();
            for (GetAllMedicineResponse.DataBean medicine : medicineList) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean medicineBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                medicineBean.setId(medicine.getId());
                medicineBean.setKind(medicine.getKind());
                medicineBean.setMedicineNum(medicine.getMedicinalNum());
                medicineBean.setMedicineName(medicine.getName());
                medicineBean.setOverTip(medicine.getOverTip());
                medicineBean.setPrice(medicine.getPrice());
                medicineBean.setUnit(medicine.getUnit());
                medicineBean.setOverSign(medicine.getIs_over_sign());
                medicineBean.setHandle(medicine.getHandle());
                medicineBean.setReverseIds(medicine.getReverseIds());

                medicines.add(medicineBean);
            }
            prescription.setList(medicines);
        }
    }

    /**
     * Uploads run one at a time. Each success stores the returned URL, advances the cursor and
     * starts the next upload. After the last picture, the adapter is refreshed instead. An empty
     * data field stops the chain without refreshing.
     */
    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        int version = Build.VERSION.SDK_INT;
        if (!TextUtils.isEmpty(response.getData())) {
            if (flagValue) {
                // Inserting at the cursor index keeps new URLs in pick order ahead of the entries
                // already in the list. For example, with [A, B], two uploads give [u0, u1, A, B].
                exampleList.add(doneCount, response.getData());
                // At 10 entries, the first "添加" entry is removed, so the list never shows more
                // than 10 items. This matches the 10 - size limit used when opening the gallery.
                if (exampleList.size() == 10) {
                    exampleList.remove("添加");
                }

                doneCount++;
                // This is the same test as doneCount >= localSupplementPictures.size(). With 3
                // pictures, the adapter refreshes after the third success.
                if (!(doneCount <= localSupplementPictures.size() - 1)) {
                    exampleAdapter.notifyDataSetChanged();
                    return;
                }

                try {
                    // On API 29 and above, the stored path is parsed as a content URI and resolved
                    // to a file path through the MediaStore DATA column. Below that level, it is
                    // used directly as a file path.
                    if (version >= 29) {
                        Uri uri = Uri.parse(localSupplementPictures.get(doneCount).getPath());
                        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(column_index);

                        uploadFile("https://app.consilia.example:8443/api/file/upload",
                                new Compressor(mContext).a(new File(path)));
                    } else {
                        uploadFile("https://app.consilia.example:8443/api/file/upload",
                                new Compressor(mContext).a(new File(localSupplementPictures.get(doneCount).getPath())));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Same chain as above, but for diagnosis pictures, driven by selectedIndex over
                // localPictures.
                diagnosisImageList.add(selectedIndex, response.getData());

                if (diagnosisImageList.size() == 10) {
                    diagnosisImageList.remove("添加");
                }

                selectedIndex++;
                if (!(selectedIndex <= localPictures.size() - 1)) {
                    diagnosisAdapter.notifyDataSetChanged();
                    return;
                }

                try {
                    if (version >= 29) {
                        Uri uri = Uri.parse(localPictures.get(selectedIndex).getPath());
                        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(column_index);

                        uploadFile("https://app.consilia.example:8443/api/file/upload",
                                new Compressor(mContext).a(new File(path)));
                    } else {
                        uploadFile("https://app.consilia.example:8443/api/file/upload",
                                new Compressor(mContext).a(new File(localPictures.get(selectedIndex).getPath())));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断字符串是否包含中文
     *
     * @param str 待校验字符串
     * @return 是否包含中文
     */
    public boolean containsChineseChar(String str) {
        // Null and empty strings both return false.
        if (str == null) {
            return false;
        }
        char[] ch = str.toCharArray();
        for (char c : ch) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if (e instanceof GetPatientInfResponse) {//就诊人详情信息
            GetPatientInfResponse bean = (GetPatientInfResponse) e;
            GetPatientInfResponse.DataBean data = bean.getData();

            if (null != data) {
                // Patient fields are filled only when no member was selected. Allergy and past
                // history below are set in both cases.
                if (selectedMember == null) {
                    ageLayoutText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getSex())) {
                        // The comparison ignores case. Any non-empty sex other than "male" shows
                        // 女.
                        if ("male".equals(data.getSex().toLowerCase())) {
                            sexEdit.setText("男");
                        } else {
                            sexEdit.setText("女");
                        }
                    }
                    heightEdit.setText(data.getHeight());
                    weightEdit.setText(data.getWeight());
                    // An age of 0 months shows an empty age in 岁. Up to 24 months is shown in
                    // months. Above that, it is shown in years rounded up: 30 months gives 3, and
                    // 36 gives 3.
                    if (data.getAgeMonth() == 0) {
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    } else {
                        if (data.getAgeMonth() <= 24) {//月
                            ageUnitText.setText("月");
                            int month_value = ageMonthValue = data.getAgeMonth();
                            ageEdit.setText(String.valueOf(month_value));

                        } else {//岁
                            ageUnitText.setText("岁");
                            if (data.getAgeMonth() % 12 == 0) {
                                // ageMonthValue holds years in this branch but months in the
                                // branch above.
                                ageMonthValue = data.getAgeMonth() / 12;
                            } else {
                                ageMonthValue = data.getAgeMonth() / 12 + 1;
                            }
                            ageEdit.setText(String.valueOf(ageMonthValue));

                        }
                    }
                    nameEdit.setText(data.getMemberName());
                    memberNo = data.getMemberNo();
                }

                // diagnosisText must be non-null here, or equals throws.
                if (diagnosisText.equals("addFirst")) {
                    checkDraft();
                }

                allergyEdit.setText(data.getAllergic());
                pastSickEdit.setText(data.getPastSick());
            }
        } else if (e instanceof PrescriptionKindsMoneyResponse) {
            // The enriched kind is priced in priceMap but never added to medicinalTypes. Any
            // exception is swallowed, leaving both partly filled and the adapter not notified.
            try {
                boolean isHas = false;
                medicinalTypes = new ArrayList<>();

                PrescriptionKindsMoneyResponse moneyResponse = (PrescriptionKindsMoneyResponse) e;
                priceMap = new HashMap<>();
                for (PrescriptionKindsMoneyResponse.DataBean bean : moneyResponse.getData()) {
                    priceMap.put(bean.getHandleType(), bean);
                    if (bean.getHandleType().equals(MedicinalType.enriched)) {
                        isHas = true;
                    }

                    if (!bean.getHandleType().equals(MedicinalType.enriched)) {
                        medicinalTypes.add(bean.getHandleType());

                        if (bean.getHandleType().equals(MedicinalType.enriched)) {
                            isHas = true;
                        }
                    }
                }
                // When the server returned kinds but none was enriched, enriched is mapped to
                // null. Readers of priceMap must handle that null value.
                if (priceMap != null && priceMap.size() > 0 && !isHas) {
                    priceMap.put(MedicinalType.enriched, null);
                }

                medicineAdapter.notifyDataSetChanged();

            } catch (Exception exception) {
            }
        } else if (e instanceof MedicineAvoidsResponse) {
            MedicineAvoidsResponse avoidsResponse = (MedicineAvoidsResponse) e;
            List<String> medicines = avoidsResponse.getData();

            // Entries are appended without clearing, so a repeated response adds duplicates. Every
            // new entry starts unchecked.
            for (int i = 0; i < medicines.size(); i++) {
                TabooBean bean = new TabooBean(medicines.get(i), false);
                tabooList.add(bean);
            }
        } else if (e instanceof ADDBaseResponse) {

        } else {
            // Any other response with status 1 counts as success for either a delete or a submit.
            // Only a submit clears the cached data for this member before the screen closes.
            if (e.getStatus() == 1) {
                if (deleteRequested) {
                    ToastUtils2.showToast("删除成功");
                } else {
                    ToastUtils2.showToast("提交成功");
                    PreferenceHelper.clearCachedAppointData(mContext, "Show", memberNo, "kai",
                            (String) PreferenceHelper.getPreference(mContext, "uid", ""));
                }

                isSubmitted = true;

                finish();
            } else {
                ToastUtils2.showToast(e.getMsg());
            }
        }
    }

    @Override
    protected void doGetErrorData(String msg) {
        super.doGetErrorData(msg);
        ToastUtils2.showToast(msg);
    }

}

package com.misarel.android.view.home.special;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.LastInputEditText;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widget.addressSelector.TabooSelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for creating or editing a special-disease prescription or template. It handles fee
 * display, the pill estimate, evidence-image uploads and the signing dialog that submits
 * detailData2.
 */
public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private LastInputEditText treatmentPerInput;
    private LastInputEditText dayCountInput;
    private TextView medicineFeeText;
    private TextView allMoney;
    private EditText dietEdit;
    private LinearLayout bottomLayout;
    private LinearLayout contentLayout;
    private TextView decoctMoney;
    private TextView uploadHintText;
    private MedicinalType currentMedicinalType;
    private EditablePictureAdapter picAdapter;
    private LinearLayout decoctLayout;
    private EditText bhoneyInput;
    private EditText capsuleDoseInput;
    private LinearLayout gaoFangLayout;
    private LinearLayout estimateDayLayout;
    private LinearLayout frequencyLayout;
    private TextView estimateDosageHint;
    private TextView estimateGram;
    private TextView titleText;
    private TextView estimateType;
    private TextView dayLabel;
    private LinearLayout decoctLayout2;
    private SpecialDiseaseDetailResponse.DataBean detailData;
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private SpecialDiseaseDetailResponse.DataBean detailData2 = new SpecialDiseaseDetailResponse.DataBean();
    /**
     * Per-dose medicine price in yuan; the display converts it to cents with ×100.
     */
    private float totalPrice = 0;
    private float totalWeight = 0;
    /**
     * Fee rules per medicinal type. While it is null, the decoction fee stays 0.
     */
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> feeMap;
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Index into selectedMedia of the image being uploaded, and the insert position in imagePaths.
     */
    private int picIndex = 0;
    /**
     * Used as the dose count that multiplies the per-dose medicine price and the DOSE-mode fee.
     */
    private int currentPage = 1;
    private Intent editIntent = new Intent();
    private int specialId = 0;
    private int doctorFee = 0;
    private int awardFee = 0;
    String medicineFeeStr = "";
    private float extraFee;


    //更新显示金额
    private void updatePriceDisplay() {
        //计算是否有代煎费
        extraFee = 0;
        // Any exception inside, such as no entry for the type in feeMap or a non-integer
        // per-treatment count, is caught here. decoctMoney then shows whatever had been added to
        // extraFee before the failure.
        try {
            //有效的剂量
            if (totalPrice > 0 && feeMap != null) {
                PrescriptionKindsMoneyResponse.DataBean charges = feeMap.get(currentMedicinalType);
                // In DOSE mode, a decocted prescription ("y") always pays the per-dose fee.
                // Otherwise only granules, teabag, tgranules and enriched pay it.
                if (charges.getComputeMode().equals("DOSE")) {
                    if (!"y".equals(prescription.getDecoctMedicine())) {
                        if (MedicinalType.granules == currentMedicinalType
                                || MedicinalType.teabag == currentMedicinalType
                                || MedicinalType.tgranules == currentMedicinalType
                                || MedicinalType.enriched == currentMedicinalType) {//帖装颗粒、颗粒剂、袋装
                            // In DOSE mode the fee is in cents per dose, so it is multiplied by
                            // currentPage and divided by 100 to get yuan. For example, fee 500 and
                            // currentPage 7 give 35.00.
                            extraFee += (float) charges.getFee() * currentPage / (float) 100;
                        }
                    } else {
                        extraFee += (float) charges.getFee() * currentPage / (float) 100;
                    }
                    // External-application (waifu) prescriptions also pay packFee cents for each
                    // unit entered in treatmentPerInput. This part is skipped when that field is
                    // blank.
                    if (MedicinalType.waifu == currentMedicinalType && !TextUtils.isEmpty(treatmentPerInput.getText().toString().trim())) {//外敷
                        extraFee += Integer.parseInt(treatmentPerInput.getText().toString().trim()) * charges.getPackFee() / (float) 100;
                    }

                } else if (charges.getComputeMode().equals("TIMES")) {
                    // TIMES charges the fee once, no matter how many doses or how much weight.
                    extraFee += charges.getFee() / (float) 100;
                    if (MedicinalType.waifu == currentMedicinalType && !TextUtils.isEmpty(treatmentPerInput.getText().toString().trim())) {//外敷
                        extraFee += Integer.parseInt(treatmentPerInput.getText().toString().trim()) * charges.getPackFee() / (float) 100;
                    }

                } else if (charges.getComputeMode().equals("UNIT")) {
                    if (charges.getRoundType().equals("CELL")) {
                        // In UNIT mode the weight is cut into computeUnit blocks, and each block
                        // is charged fee cents. With totalWeight 250, unit 100 and fee 300, CELL
                        // rounds 2.5 up to 3 and gives 9.00.
                        extraFee += (float) (Math.ceil(totalWeight / charges.getComputeUnit()) * charges.getFee()) / 100;
                        if (MedicinalType.waifu == currentMedicinalType && !TextUtils.isEmpty(treatmentPerInput.getText().toString().trim())) {//外敷
                            extraFee += (float) Math.ceil(Integer.parseInt(treatmentPerInput.getText().toString().trim()) * charges.getPackFee()) / 100;
                        }

                    } else if (charges.getRoundType().equals("FLOOR")) {
                        // FLOOR drops the partial block, so 250 / 100 becomes 2 blocks. With fee
                        // 300 that gives 6.00.
                        extraFee += (float) (Math.floor(totalWeight / charges.getComputeUnit()) * charges.getFee()) / 100;
                        if (MedicinalType.waifu == currentMedicinalType && !TextUtils.isEmpty(treatmentPerInput.getText().toString().trim())) {//外敷
                            extraFee += (float) Math.floor(Integer.parseInt(treatmentPerInput.getText().toString().trim()) * charges.getPackFee()) / 100;
                        }

                    } else if (charges.getRoundType().equals("COMMON")) {
                        // COMMON rounds half up with Math.round, so 2.5 becomes 3 and 2.4 becomes
                        // 2.
                        extraFee += Math.round(totalWeight / charges.getComputeUnit()) * charges.getFee() / (float) 100;
                        if (MedicinalType.waifu == currentMedicinalType && !TextUtils.isEmpty(treatmentPerInput.getText().toString().trim())) {//外敷
                            extraFee += (float) Math.round(Integer.parseInt(treatmentPerInput.getText().toString().trim()) * charges.getPackFee()) / 100;
                        }

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        decoctMoney.setText("¥".concat(MedicineUtils.formatTwoDecimals(extraFee)));

        // When showing a loaded detail, only the decoction fee is refreshed here. The medicine fee
        // and the total keep the values they already show.
        if ("专方详情".equals(titleText.getText().toString().trim()) && detailData != null) {
            return;
        }

        // totalPrice × 100 × currentPage is the medicine cost in cents for all doses. For example,
        // 12.5 × 100 × 3 gives 3750.
        medicineFeeStr = MedicineUtils.formatFloatCents(totalPrice * 100 * currentPage);
        medicineFeeText.setText("¥".concat(medicineFeeStr));

        Float minFee = 0f;
        if (doctorFee != 0) {
            minFee = (float) doctorFee;
        }
        // medicineFeeStr is parsed back and added to the yuan fees, so it must stay a plain
        // decimal string in yuan. doctorFee is added as it stands, with no cents conversion.
        float allFloat = Float.parseFloat(medicineFeeStr) + extraFee + minFee;
        allMoney.setText("¥".concat(MedicineUtils.formatTwoDecimals(allFloat)));
    }

    private void showTabooPeriodDialog() {
        TabooSelectDialog dialog = new TabooSelectDialog(this, "请选择服药期间禁忌", tabooList, new TabooSelectDialog.OnTabooSelectedListener() {

            @Override
            public void onTabooSelected(String taboo) {
                // The chosen taboo replaces the diet text rather than being added to it.
                dietEdit.setText(taboo);
            }
        });
        dialog.show();
    }


    private void showSignDialog(List<AutographResponse.DataBean> data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog dialog = builder.create();
        // Not cancelable, so only the OK and cancel buttons close it.
        dialog.setCancelable(false);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
        MaxHeightRecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);
        AutographAdapter adapter = new AutographAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        recyclerView.setAdapter(adapter);
        CheckBox modifyCheckbox = inflate.findViewById(R.id.cb_medicine_protocol);

        modifyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    inflate.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    inflate.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);

                }
            }
        });
        //点击事件
        inflate.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The template flow saves without the no-modification checkbox. A non-zero
                // templateId means update rather than add.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    if (getIntent().getIntExtra("templateId", 0) != 0) {
                        getDataFromServer("https://app.herbalcare.example:8443/api/template/update", detailData2, BaseStringResponse.class, true,
                                null);
                    } else {
                        getDataFromServer("https://app.herbalcare.example:8443/api/template/add", detailData2, BaseStringResponse.class, true,
                                null);
                    }
                } else {
                    // The checkbox only restyles the OK button, so the check has to be enforced
                    // again here.
                    if (!modifyCheckbox.isChecked()) {
                        ToastUtils2.show("请勾选无需修改选择框");
                        return;
                    }
                    detailData2.isSign = "2";
                    detailData2.awardPrice = awardFee;
                    // A "detail" extra takes precedence and goes to updateNoAudit, whatever
                    // specialId is.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                        getDataFromServer("https://app.herbalcare.example:8443/api/doctor/zf/template/updateNoAudit", detailData2, BaseStringResponse.class, true, null);
                    } else {
                        if (specialId == 0) {
                            getDataFromServer("https://app.herbalcare.example:8443/api/doctor/zf/template/add", detailData2, BaseStringResponse.class, true, null);
                        } else {
                            //编辑专方弹窗
                            DialogUtils.showAlertDialogNoCancel(mContext, "是否确认当前专病方?", "确认", "取消", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    // The id is set only on confirm, so the update carries the
                                    // special being edited.
                                    detailData2.id = specialId;
                                    getDataFromServer("https://app.herbalcare.example:8443/api/doctor/zf/template/update", detailData2, BaseStringResponse.class, true, null);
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

                        }
                        // This closes the sign dialog even while the confirmation dialog is still
                        // open.
                        dialog.dismiss();

                    }

                }

            }
        });

        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // The content view is set after show(), once the window exists, so the inflated layout
        // replaces the default one.
        dialog.getWindow().setContentView(inflate);

    }


    //上传图片
    private void showChoosePicDialog() {
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    picIndex = 0;
                    PictureSelector.create(AddSpecialActivity.this)
                            .openCamera(PictureMimeType.ofImage())
                            .loadImageEngine(ImageEngineFactory.create())
                            .selectionMode(PictureConfig.SINGLE)
                            .previewImage(false)
                            .previewVideo(false)
                            .enablePreviewAudio(false)
                            .isCamera(false)
                            .enableCrop(false)// 是否裁剪
                            .compress(false)// 是否压缩
                            .selectionMedia(selectedMedia)// 是否传入已选图片
                            .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(188);
                } else if (position == 1) {
                    // A gallery pick starts from an empty selection, so picIndex walks only the
                    // new batch.
                    if (selectedMedia.size() > 0) {
                        selectedMedia.clear();
                    }
                    picIndex = 0;
                    int imgSize;
                    // imagePaths holds the uploaded paths plus a trailing "添加" placeholder, so
                    // size - 1 is the number already uploaded. With one upload the size is 2,
                    // which leaves 2 of the 3 slots.
                    imgSize = 3 - (imagePaths.size() - 1);
                    PictureSelector.create(AddSpecialActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .loadImageEngine(ImageEngineFactory.create())//加载图片引擎
                            .imageSpanCount(4)// 每行显示个数 int
                            .maxSelectNum(imgSize)// 最大图片选择数量 int
                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                            .previewImage(false)// 是否可预览图片 true or false
                            .previewVideo(false)// 是否可预览视频 true or false
                            .enablePreviewAudio(false) // 是否可播放音频 true or false
                            .isCamera(false)// 是否显示拍照按钮 true or false
                            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                            .enableCrop(false)// 是否裁剪 true or false
                            .compress(false)// 是否压缩 true or false
                            .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int
                            .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                            .openClickSound(false)// 是否开启点击声音 true or false
                            .selectionMedia(selectedMedia)// 是否传入已选图片
                            .forResult(188);
                }
            }
        }, list);
    }

    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> list) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, list);
        // Showing a dialog on a finishing activity can throw a window token error. The dialog is
        // still returned.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Maps ratio 0, 25, 50, 75 or 100 to isAddSugar "a" to "e". The estimate is 80% of the weight
     * scaled by 0.5, 0.75, 1, 1.25 or 1.5. Any other ratio changes neither the estimate nor the
     * flags.
     */
    private void applySugarRatio(int ratio) {

        float totalweight = 0;
        for (GetAllMedicineResponse.DataBean commonMedicine : selectedMedicines) {
            // These ids are counted as medicinalNum times a fixed gram factor (20, 25, 15 and 15).
            // Items whose unit is "粒" add no weight at all.
            if (commonMedicine.getId() == 238) {//阿胶特殊处理
                totalweight += (float) (commonMedicine.getMedicinalNum() * 20);
            } else if (commonMedicine.getId() == 239) {//龟板胶
                totalweight += (float) (commonMedicine.getMedicinalNum() * 25);
            } else if (commonMedicine.getId() == 1857) {//鹿角胶
                totalweight += (float) (commonMedicine.getMedicinalNum() * 15);
            } else if (commonMedicine.getId() == 2527) {//驴皮胶
                totalweight += (float) (commonMedicine.getMedicinalNum() * 15);
            } else if (!commonMedicine.getUnit().equals("粒")) {
                totalweight += (float) (commonMedicine.getMedicinalNum());
            }
            // One over-sign medicine marks the whole prescription "2". Nothing here sets it back.
            if ("2".equals(commonMedicine.getIs_over_sign())) {
                prescription.setIs_over_sign("2");
            }
        }
        // The pill estimate and the day count apply only when a prescriptionType extra was passed.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
            estimateType.setText("预计出丸");
            frequencyLayout.setVisibility(View.GONE);
            gaoFangLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            estimateDayLayout.setVisibility(View.VISIBLE);
            estimateDosageHint.setText("(约为药材总量的80%)");
            double estimateWeight = totalweight * 0.8;
            estimateGram.setText((int) estimateWeight + "克");
            if (ratio == 0) {
                estimateDosageHint.setText("(约为药材总量的40%)");
                double totle = estimateWeight * 0.5;
                // Both bhoneyInput and treatmentPerInput must hold integers before this runs;
                // otherwise parseInt throws out of the method. Days = grams ÷ (bhoney ×
                // treatmentPer), truncated. For example, 600 g at 6 × 3 gives 33 days.
                int day = (int) ((totle) / (Integer.parseInt(bhoneyInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString())));
                dayCountInput.setText(day + "");
                estimateGram.setText((int) totle + "克");
                prescription.setIsAddSugar("a");
                detailData2.isAddSugar = "a";
            } else if (ratio == 25) {
                estimateDosageHint.setText("(约为药材总量的60%)");
                double totle = estimateWeight * 0.75;
                int day = (int) ((totle) / (Integer.parseInt(bhoneyInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString())));
                dayCountInput.setText(day + "");
                estimateGram.setText((int) totle + "克");
                prescription.setIsAddSugar("b");
                detailData2.isAddSugar = "b";
            } else if (ratio == 50) {
                estimateDosageHint.setText("(约为药材总量的80%)");
                double totle = estimateWeight;
                int day = (int) ((totle) / (Integer.parseInt(bhoneyInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString())));
                dayCountInput.setText(day + "");
                estimateGram.setText((int) totle + "克");
                prescription.setIsAddSugar("c");
                detailData2.isAddSugar = "c";

            } else if (ratio == 75) {
                estimateDosageHint.setText("(约为药材总量的100%)");
                double totle = estimateWeight * 1.25;
                int day = (int) ((totle) / (Integer.parseInt(bhoneyInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString())));
                dayCountInput.setText(day + "");
                estimateGram.setText((int) totle + "克");
                prescription.setIsAddSugar("d");
                detailData2.isAddSugar = "d";
            } else if (ratio == 100) {
                estimateDosageHint.setText("(约为药材总量的120%)");
                double totle = estimateWeight * 1.5;
                int day = (int) ((totle) / (Integer.parseInt(bhoneyInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString())));
                dayCountInput.setText(day + "");
                estimateGram.setText((int) totle + "克");
                prescription.setIsAddSugar("e");
                detailData2.isAddSugar = "e";
            }
        }
    }


    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        // Each uploaded path is inserted at picIndex, ahead of the placeholder. The placeholder
        // stays last until the list holds three real paths.
        imagePaths.add(picIndex, response.getData());
        // At four entries with the placeholder last, the placeholder is dropped, so the list holds
        // exactly 3 paths and the hint reads 3/3.
        if (imagePaths.size() == 4) {
            //去掉添加图片的标记
            if (imagePaths.get(3).equals("添加")) {
                imagePaths.remove("添加");
            }
            uploadHintText.setText("请上传能说明是专方协定方的材料(" + imagePaths.size() + "/3)");
        } else {
            uploadHintText.setText("请上传能说明是专方协定方的材料(" + (imagePaths.size() - 1) + "/3)");
        }
        picIndex++;
        // Uploads run one at a time. Each success starts the next selected image, and the adapter
        // is refreshed only after the last one.
        if (picIndex > selectedMedia.size() - 1) {
            picAdapter.notifyDataSetChanged();
        } else {
            try {
                // On API 29 and above the picked path is resolved through MediaStore's DATA column
                // before it is read as a file.
                if (Build.VERSION.SDK_INT >= 29)//android 10
                {
                    Cursor res = managedQuery(Uri.parse(selectedMedia.get(picIndex).getPath()), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    int column_index = res.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res.moveToFirst();
                    String path = res.getString(column_index);
                    // Each image is compressed before upload. An IOException skips that image and
                    // stops the chain.
                    uploadFile("https://app.herbalcare.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(path)));

                } else {
                    uploadFile("https://app.herbalcare.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(picIndex).getPath())));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}

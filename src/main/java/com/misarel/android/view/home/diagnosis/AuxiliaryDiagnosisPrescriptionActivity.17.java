package com.misarel.android.view.home.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineItem;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSickRe;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.event.RowsHolder;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.OpenPhotoActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private boolean preserveSelection;
    /**
     * 常方
     **/
    List<CommonPrescriptionResponse.DataBean.RowsBean> commonPrescriptionRows;
    /**
     * 药材列表
     **/
    private List<GetAllMedicineResponse.DataBean> medicineList;
    /**
     * 预约
     **/
    private List<ReservationResponse.DataBean> reservationList;

    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private LinearLayout addPrescriptionLayout;
    private LinearLayout contentLayout;
    private EditText diagnosisEdit;
    private TextView summaryText;
    private TextView titleText;
    private TextView infoText;
    private List<String> imageUrls;
    private String memberNo = "";
    private List<LocalMedia> localMediaList = new ArrayList<>();
    private GetMedicinalByBasicSickRe basicSickInfo = new GetMedicinalByBasicSickRe();
    public boolean isSubmitting;
    private PermissionHelper permissionHelper;   //动态权限申请类
    private int pendingImageType;

    /**
     * True only for chars in the basic CJK Unified Ideographs block, U+4E00 to U+9FA5; full-width
     * punctuation and other scripts give false.
     */
    public boolean isChineseChar(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5);
    }

    //接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RowsHolder rowsHolder) {
        if (rowsHolder.getRows() == null) return;
        // With no LiuBing value and preserveSelection off, earlier picks are cleared so the
        // incoming rows replace them instead of adding to them.
        if (TextUtils.isEmpty(basicSickInfo.getLiuBing()) && !preserveSelection) {
            prescriptions.clear();
            commonPrescriptionRows.clear();
        }
        if (commonPrescriptionRows != null) {
            for (int i = 0; i < commonPrescriptionRows.size(); i++) {
                // Only the first incoming row's name is compared; a match shows a toast and drops
                // the whole event, so none of its rows are added.
                if (commonPrescriptionRows.get(i).getPrescriptionName().equals(rowsHolder.getRows().get(0).getPrescriptionName())) {
                    ToastUtils2.show(commonPrescriptionRows.get(i).getPrescriptionName() + "已添加");
                    return;
                }
            }
        }
        // Rows are appended in the same order as the prescriptions built below, one prescription
        // per row, so both lists stay index-aligned.
        commonPrescriptionRows.addAll(rowsHolder.getRows());
        for (CommonPrescriptionResponse.DataBean.RowsBean rowsBean : rowsHolder.getRows()) {
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
            prescriptionsBean.setSelfPId("" + rowsBean.getId());
            // New entries start as liquid decoctions, one dose a day, zero treatment counts and
            // diet "无".
            prescriptionsBean.setHandleType(MedicinalType.liquid);
            prescriptionsBean.setPrescriptionName(rowsBean.getPrescriptionName());
            prescriptionsBean.setPriceFactor(rowsBean.getPriceFactor());
            prescriptionsBean.setDecoctMedicine("y");
            prescriptionsBean.setTreatmentPer(0);
            prescriptionsBean.setTreatmentNum(0);
            prescriptionsBean.setDose(0);
            prescriptionsBean.setEveryDayAgent(1);
            prescriptionsBean.setDiet("无");
            prescriptionsBean.setTreatment("");
            prescriptionsBean.setTake("");
            List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
            // Names of medicines without a catalogue id, to be marked as self-supplied
            String all = "";
            if (!TextUtils.isEmpty(rowsBean.getContent())) {
                List<MedicineItem> medicineItems = JsonUtils.parseList(rowsBean.getContent(), MedicineItem.class);
                // Medicines are read only once the catalogue is loaded; otherwise the prescription
                // is added with an empty medicine list.
                if (medicineList != null) {
                    for (MedicineItem medicineItem : medicineItems) {
                        // Id 0 marks a medicine outside the catalogue; names are joined with no
                        // separator, e.g. A and B give "AB自备" as the treatment note.
                        if (medicineItem.getId() == 0) {
                            all = all + medicineItem.getMedicineName();
                        }
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                        // Price, handling and over-limit data come from the first catalogue entry
                        // with the same id; an item with no match keeps the ListBean defaults but
                        // is still added with its name, unit and quantity.
                        for (GetAllMedicineResponse.DataBean dataBean : medicineList) {
                            if (dataBean.getId() == medicineItem.getId()) {
                                listBean.setPrice(dataBean.getPrice());
                                listBean.setHandle(dataBean.getHandle());
                                listBean.setOverSign(dataBean.getIs_over_sign());
                                listBean.setOverQuatity(dataBean.getOverquatity());
                                listBean.setOverTip(dataBean.getOverTip());
                                listBean.setReverseIds(dataBean.getReverseIds());
                                listBean.setRatio(dataBean.getRatio());
                                break;
                            }
                        }
                        listBean.setId(medicineItem.getId());
                        listBean.setMedicineName(medicineItem.getMedicineName());
                        listBean.setUnit(medicineItem.getUnit());
                        listBean.setMedicineNum(medicineItem.getMedicineNum());
                        list.add(listBean);
                    }
                }
            }
            prescriptionsBean.setList(list);
            // The treatment note is overwritten only when at least one self-supplied medicine was
            // found; otherwise it stays "".
            if (!"".equals(all)) {
                prescriptionsBean.setTreatment(all + "自备");
            }
            prescriptions.add(prescriptionsBean);
        }
        addPrescriptionLayout.setVisibility(View.VISIBLE);
        refreshPrescriptionMedicines();
        EventBus.c().r(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            titleBackHandle();
        }
        // Returns false for every key, so the event is reported as not handled even after the back
        // key ran titleBackHandle.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the flag is still set on returning to the screen, submission is run again.
        if (isSubmitting) {
            submitPrescription();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_auxiliary_diagnosis, R.string.title_auxiliary_diagnosis);
    }

    /**
     * 拍照跳转
     */
    @Override
    protected void showChooseCameraDialog() {
        // Camera and gallery both return under request code 188, with localMediaList passed as the
        // current selection.
        PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.createEngine())
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)    //是否预览图片
                .previewVideo(false)    //是否预览视频
                .enablePreviewAudio(false)  //是不是预览音频
                .isCamera(false) /*是否显示拍照按钮*/
                .enableCrop(false)  //是否裁剪
                .circleDimmedLayer(false)    //圆形裁剪
                .showCropFrame(false)
                .showCropGrid(false)
                .compress(false)
                .withAspectRatio(1, 1)
                .selectionMedia(localMediaList)
                .previewEggs(false)
                .minimumCompressSize(100)/*小于100kb的图片不压缩*/
                .isDragFrame(true)  //是否可拖动裁剪框(固定)
                .cropWH(1000, 800)
                .scaleEnabled(true)
                .forResult(188);
    }

    /**
     * 相册选择跳转
     */
    @Override
    protected void showChoosephotoDialog() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.createEngine())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)    //是否预览图片
                .previewVideo(false)    //是否预览视频
                .enablePreviewAudio(false)  //是不是预览音频
                .isCamera(false) /*是否显示拍照按钮*/
                .isZoomAnim(false)//动画
                .enableCrop(false)  //是否裁剪
                .compress(false)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)    //圆形裁剪
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                /**保留已选可撤回图片*/
                .selectionMedia(localMediaList)
                .isDragFrame(false)  //是否可拖动裁剪框(固定)
                .cropWH(1000, 800)
                .scaleEnabled(false)
                .forResult(188);
    }

    /**
     * 图片选择
     */
    @Override
    protected void showPicturephotoDialog() {
        // Nothing opens until memberNo is set, since it starts as "".
        if (!TextUtils.isEmpty(memberNo)) {
            Intent intent = new Intent();
            intent.putExtra("memberNo", memberNo);
            if (pendingImageType == 1 || pendingImageType == 2) {
                intent.putExtra("size", 1);
            } else {
                // Types 1 and 2 take a single image; otherwise two entries of imageUrls are not
                // counted against the limit of 8, e.g. 5 urls allow 8 - (5 - 2) = 5 more.
                intent.putExtra("size", 8 - (imageUrls.size() - 2));
            }
            intent.setClass(this, OpenPhotoActivity.class);
            startActivityForResult(intent, 20020);
        }
    }

    @Override
    protected void titleBackHandle() {
        // The keyboard is hidden before finish so it does not stay open over the previous screen.
        KeyboardUtils.hideKeyboardFromView(diagnosisEdit, mContext);
        finish();
    }
}

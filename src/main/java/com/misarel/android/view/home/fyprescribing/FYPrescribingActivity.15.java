package com.misarel.android.view.home.fyprescribing;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.misarel.android.R;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.view.OpenPhotoActivity;
import com.misarel.android.event.ConsiliaRequestHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener{

    private int imageTypeFlag = 0;
    private PermissionHelper permissionHelper;//权限
    private DecoctAdapter decoctAdapter;
    private PrescriptionContentAdapter medicineAdapter;
    private TextView ageLabelText;
    private TextView birthdayLabel;
    private TextView amountView;
    private TextView countView;
    private List<String> imageList;
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private String memberNo = "";
    public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private TextView footerLabel;

    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();

    public boolean isSubmitting;

    // true for characters in the basic CJK unified ideographs range
    private boolean isChineseChar(char c) {
        return (c >= '\u4E00') && (c <= '\u9FA5');
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, the bus no longer delivers events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onErrorResponse(Exception e) {
        super.onErrorResponse(e);
        // The "none available" text is shown only when no vouchers have been loaded.
        if (vouchers.size() == 0) {
            birthdayLabel.setText("暂无可用");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsiliaRequestHelper event) {
        event.getStatus();
        // The list is cleared and refilled in place rather than reassigned, so every holder of
        // this reference sees the new contents.
        medicineList2.clear();
        medicineList2.addAll(event.getMedicineList());
        medicineAdapter.notifyDataSetChanged();
        try {
            // Honey and the three bolus handle types reset the treatment count to 0. If the handle
            // type is null, the exception is swallowed and the time-show update below is skipped
            // as well.
            if (prescription.getHandleType().equals(MedicinalType.honey)
                    || prescription.getHandleType().equals(MedicinalType.wbolus)
                    || prescription.getHandleType().equals(MedicinalType.ebolus)
                    || prescription.getHandleType().equals(MedicinalType.hbolus)) {
                prescription.setTreatmentNum(0);
            }
            // An empty time show from the event keeps the value already on the prescription.
            if (!TextUtils.isEmpty(event.getTimeShow())) {
                prescription.setTimeShow(event.getTimeShow());
            }
        } catch (Exception e) {

        }
        // Prices are recomputed only after the medicine list, treatment count and time show are
        // updated.
        refreshMedicinePrices();
        EventBus.getDefault().r(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded so the helper can finish its pending permission request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inquiry is fetched again on every resume, including when returning from the picker
        // activities.
        fetchInquiryByMember();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A pending submit navigates away once on the next start. The flag is then cleared so
        // later starts do not repeat it.
        if (isSubmitting) {
            navigateAfterSubmit();
        }
        isSubmitting = false;
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_fy_prescribing, R.string.title_fy_diagnosis);
    }

    @Override
    protected void showChooseCameraDialog() {
        // Camera and gallery both return under request code 188, so their results cannot be told
        // apart by code. Passing selectedMedia keeps earlier picks preselected.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.createEngine())//设置自定义图片加载引擎
                .selectionMode(1)//单选模式
                .previewImage(false)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .enableCrop(false)// 是否裁剪
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .compress(false)// 是否压缩
                .withAspectRatio(1, 1)// 裁剪比例
                .selectionMedia(selectedMedia)// 已选图片
                .previewEggs(false)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .isDragFrame(true)//是否可拖动裁剪框
                .cropWH(1000, 800)
                .scaleEnabled(true)
                .forResult(188);
    }

    @Override
    protected void showChoosephotoDialog() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) //全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(ImageEngineFactory.createEngine())//设置自定义图片加载引擎
                .imageSpanCount(4) // 每行显示个数
                .selectionMode(1)
                .previewImage(false)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(false)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(false)
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectedMedia)// 是否传入已选图片
                .isDragFrame(false)//是否可拖动裁剪框
                .cropWH(1000, 800)
                .scaleEnabled(false)
                .forResult(188);
    }

    @Override
    protected void showPicturephotoDialog() {
        // Without a member number the photo picker is never opened.
        if (!TextUtils.isEmpty(memberNo)) {
            Intent intent = new Intent();
            intent.putExtra("memberNo", memberNo);
            // Image types 1 and 2 allow only one photo to be picked.
            if (imageTypeFlag == 1 || imageTypeFlag == 2) {
                intent.putExtra("size", 1);
            } else {
                int photoSize = 8;
                // The limit is 8 minus (imageList size minus 2). For example, 5 entries give 8 - 3
                // = 5, and 2 entries give the full 8.
                intent.putExtra("size", (photoSize - (imageList.size() - 2)));
            }
            intent.setClass(FYPrescribingActivity.this, OpenPhotoActivity.class);
            // Results for this picker arrive under request code 20020.
            startActivityForResult(intent, 20020);
        }
    }

    @Override
    protected void titleBackHandle() {
        finish();
        KeyboardUtils.hideSoftInput(this);
    }

}

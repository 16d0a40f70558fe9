/*
 * Shows a doctor's picture album as a three-column grid whose first cell is an add-picture entry,
 * and lets the user upload, view and delete pictures. Tapping that entry runs an auth check, a
 * camera and storage permission request, a camera-or-gallery choice and the picture selector;
 * onActivityResult then compresses the picked image and uploads it. Replies reaching
 * doGetDataSuccess are told apart by their response type: the list reply fills the grid, the
 * upload reply inserts the new picture, and any other type is taken as a delete reply. Deletes are
 * matched to their replies through the deletingList queue, which doGetErrorData also pops.
 */
package com.misarel.android.view.home.doctor;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.GaofangActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;

public class DoctorPersonalAlbumActivity extends BaseActivity {

    private RecyclerView rv_list;
    private DoctorPersonalAdapter mAdapter;
    /**
     * Holds the last picker result, which is also passed back to the picker as its preselected
     * media. Only its first entry is uploaded.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private PermissionHelper permissionsUtil;
    /**
     * Both permissions are requested together before the picture source dialog may open.
     */
    private String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Grid data handed to the adapter, and every change is followed by notifyDataSetChanged. Index
     * 0 holds the add-picture entry from initView, so server pictures start at index 1.
     */
    private List<DoctorPictureListResponse.DataBean> list = new ArrayList<>();
    private TextView tv_font;
    private int index;
    /**
     * FIFO of items whose delete request is still pending. The head is the item that the next
     * delete reply, or the next error, applies to.
     */
    private List<DoctorPictureListResponse.DataBean> deletingList = new ArrayList<>();

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_doctor_personal_album, R.string.doctor_album_list);
    }


    /**
     * Only the request is sent here. The item is removed from the list when the delete response
     * arrives, taken from deletingList in request order, so callers must queue the item first.
     */
    private void deleteData(int index) {
        // Only the id at the given position is sent. For example, position 2 in [add, A, B] sends
        // [A's id].
        DoctorCommitData commitData = new DoctorCommitData();
        commitData.setToken(StoragePaths.authToken);
        List<Integer> strings = new ArrayList<>();
        strings.add(list.get(index).getId());
        commitData.setPicIds(strings);
        getDataFromServer("https://app.example:8443/api/doctor/picture/delete", commitData, BaseResponse.class, true, null);

    }

    private void getCameraPermissions() {
        if (permissionsUtil == null) {
            // These two shared static fields are set just before the helper is first created. The
            // helper is then reused for later requests and for onRequestPermissionsResult.
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionsUtil = new PermissionHelper(this);
        }

        permissionsUtil.requestPermission("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                //获取到权限，你需要做的事
                showChoosePicDialog();

            }

            // A denial does nothing, so no picture source dialog opens and the user has to tap the
            // add entry again.
            @Override
            public void doAfterDenied(String... permission) {
            }
        }, permissions);

    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof DoctorPictureResponse){
            DoctorPictureResponse doctorPictureResponse = (DoctorPictureResponse) response;
            DoctorPictureResponse.DataBean data = doctorPictureResponse.getData();
            if (data != null){
                // The upload reply's bean is copied field by field into the list's bean type so it
                // can sit in the grid.
                DoctorPictureListResponse.DataBean data1 = new DoctorPictureListResponse.DataBean();
                data1.setId(data.getId());
                data1.setNumber(data.getNumber());
                data1.setPicture(data.getPicture());
                data1.setDoctorNo(data.getDoctorNo());
                data1.setCreateTime(data.getCreateTime());
                // Inserting at index 1 keeps the add entry first. For example, [add, A, B] with
                // new picture C becomes [add, C, A, B].
                if (list.size() > 0){
                    list.add(1, data1);
                    mAdapter.notifyDataSetChanged();
                }
                // The notice dialog appears on every upload reply with non-null data, whether or
                // not the list had entries.
                setShowDialog();
            }

        }else if (response instanceof DoctorPictureListResponse){
            DoctorPictureListResponse doctorPictureListResponse = (DoctorPictureListResponse) response;
            List<DoctorPictureListResponse.DataBean> data = doctorPictureListResponse.getData();
            if (data != null){
                // Server pictures are appended after the add entry, so a reply of [A, B] gives
                // [add, A, B].
                list.addAll(data);
                mAdapter.notifyDataSetChanged();
            }
        }else {
            // Removes the oldest queued item, and skips the removal when nothing is queued.
            if (!deletingList.isEmpty()){
                // Removal is by the queued object, not by position, so an upload inserted at index
                // 1 in between does not shift the target. For example, with [add, C, A, B] and A
                // queued, the reply yields [add, C, B].
                list.remove(deletingList.remove(0));
                mAdapter.notifyDataSetChanged();
            }

        }


    }

    @Override
    protected void doGetErrorData(String message) {
        super.doGetErrorData(message);
        // A refused delete leaves its picture in the list and takes it off the queue.
        if (!deletingList.isEmpty()) {
            deletingList.remove(0);
        }
    }

    @Override
    protected void initView() {
        tv_font = findViewById(R.id.tv_font);

        // The add-picture entry has only its id set. It is added before the adapter and the list
        // request, so server pictures land behind it and uploads can insert at index 1.
        DoctorPictureListResponse.DataBean dataBean = new DoctorPictureListResponse.DataBean();
        dataBean.setId(-22);
        list.add(dataBean);
        rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new DoctorPersonalAdapter(list);
        rv_list.setAdapter(mAdapter);
        initData();
        mAdapter.setCallBackListener(new DoctorPersonalAdapter.CallBackListener() {
            @Override
            public void call(int position) {
                // The tapped item is queued so the delete response removes the same item.
                index = position;
                deletingList.add(list.get(position));
                deleteData(position);

            }

            @Override
            public void addorshow(int position) {
                if (list.get(position).getId()== -22){
                    // When checkAuth returns true, the tap ends here before any permission
                    // request.
                    if (AuthUtils.checkAuth(MainActivity.doctorInfo, DoctorPersonalAlbumActivity.this)) {
                        return;
                    }
                    getCameraPermissions();
                }else {
                    // A real picture opens the browser with a one-item list holding only that
                    // picture, so position 0 is passed rather than the grid position.
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(list.get(position).getPicture());
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", arrayList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }

            }
        });


        //setTypeface
        Typeface fontType = Typeface.createFromAsset(mContext.getAssets(), "font/fzkatong.ttf");
        tv_font.setTypeface(fontType);
        // Only a single click opens the next screen. onFastClick is empty, so rapid repeat taps
        // are dropped.
        tv_font.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                startActivity(new Intent(mContext, GaofangActivity.class));
            }

            @Override
            protected void onFastClick() {

            }
        });
    }


    private void initData() {
        // 个人医生相册
        HttpParams params = new HttpParams();
        // The list request carries only the token. The reply is parsed as
        // DoctorPictureListResponse, which sends it to the list branch of doGetDataSuccess.
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.example:8443/api/doctor/picture/list", params, DoctorPictureListResponse.class, true, null);

    }

    /**
     * Notice shown after a successful upload. It closes through its cancel view or, because it is
     * cancelable, through the back key.
     */
    private void setShowDialog() {

        final AlertDialog dig = new AlertDialog.Builder(mContext).create();
        dig.setCancelable(true);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_title, null);
        v.findViewById(R.id.tv_input_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dig.dismiss();
            }
        });
        dig.setView(v);
        dig.show();


    }

    /**
     * 选择图片来源（拍照或相册）的对话框
     */

    private void showChoosePicDialog() {
        // Item order matters: position 0 opens the camera and position 1 the gallery in
        // onItemClick below.
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");

        showDialog(new SelectDialog.OnItemSelectListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // 拍照
                        PictureSelector.create(DoctorPersonalAlbumActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(false)
                                .enableCrop(false)
                                .compress(false)
                                .selectionMedia(selectList)
                                .previewEggs(false)
                                .minimumCompressSize(100)
                                .forResult(188);  //结果回掉onActivityResult code

                        break;

                    case 1:
                        // 相册
                        PictureSelector.create(DoctorPersonalAlbumActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)
                                .isZoomAnim(true) // 图片列表点击 缩放效果
                                .enableCrop(false)// 是否裁剪
                                .compress(false)
                                .withAspectRatio(1, 1)// 裁剪比例
                                .hideBottomControls(true)// 隐藏uCrop工具栏
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                .circleDimmedLayer(false)// 是否圆形裁剪
                                .showCropFrame(true)// 是否显示裁剪矩形边框
                                .showCropGrid(false)// 是否显示裁剪矩形网格
                                .openClickSound(false)
                                .selectionMedia(selectList)// 传入已选图片
                                .forResult(188);//结果回调onActivityResult code

                        break;

                    default:

                        break;
                }
            }
        }, list);

    }


    private SelectDialog showDialog(SelectDialog.OnItemSelectListener itemLister, List<String> list) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, itemLister, list);
        // Showing is skipped while the activity is finishing, but the dialog is still built and
        // returned.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:

                // 图片选择结果回调
                if (resultCode == RESULT_OK) {
                    // Replaces the stored selection, and only its first item is processed below.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        try {
                            String unDecryptPath = "";
                            // On Android 10 and later, the picker path is parsed as a Uri and
                            // looked up in the MediaStore DATA column. If the cursor is null or
                            // has no row, the raw path string is used as the file path.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // resolve the picked content uri to a file path
                                String uriStr = selectList.get(0).getPath();
                                Uri uri = Uri.parse(uriStr);
                                String[] proj = {MediaStore.Images.Media.DATA};
                                Cursor cursor = managedQuery(uri, proj, null, null, null);
                                unDecryptPath = uriStr;
                                if (cursor != null && cursor.moveToFirst()) {
                                    unDecryptPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                }
                                // Compressor writes a compressed copy of the picture, and that
                                // copy is what gets uploaded.
                                uploadImgFile(new Compressor(mContext).compressToFile(new File(unDecryptPath)));
                            } else {
                                uploadImgFile(new Compressor(mContext).compressToFile(new File(selectList.get(0).getPath())));
                            }

                        } catch (IOException e) {
                            // A failed compression uploads nothing and is told in a toast.
                            e.printStackTrace();
                            ToastUtils2.showToast("图片处理失败，请重新选择");
                        }

                    }
                }
                break;
        }
    }

    private void uploadImgFile(File file) {
        // A null file shows the upload failure toast and sends no request.
        if (file == null){
            ToastUtils2.showToast(R.string.upload_pic_fail);
            return;
        }
        // 上传个人医生图片
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("file", file);
        // The reply is parsed as DoctorPictureResponse, which sends it to the upload branch of
        // doGetDataSuccess.
        getDataFromServer("https://app.example:8443/api/doctor/picture/upload", params,
                DoctorPictureResponse.class, true, null);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes every result to the helper created in getCameraPermissions, which then runs the
        // grant or deny callback given there.
        permissionsUtil.handlePermissionResult(requestCode, permissions, grantResults);
    }
}

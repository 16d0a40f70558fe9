package com.misarel.android.view.home.fyprescribing;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widget.VoucherDialog;
import com.misarel.android.widget.addressSelector.TabooSelectDialog;
import com.luck.picture.lib.entity.LocalMedia;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for filling in a prescription order: diagnosis pictures, medication taboos and a voucher,
 * then submitting the order through a signing dialog.
 */
public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView tvSubmit, amountView, discountView, addPrescriptionText, dateText, extraNoteText, diagnosisTitleText;
    private EditText dietInput, mobileInput, doseCountInput;
    private TextView eyeCountText,tongueCountText, countView,expandButton, cancelButtonLabel;
    private TextView amountText, packageTextView, voucherNameText, discountText, courseTextView;
    private LinearLayout container, layoutVoucher;
    private RecyclerView decoctRecycler, epitopeRecycler;
    private DecoctAdapter decoctAdapter;
    private EditablePictureAdapter imageAdapter;
    private List<String> imageList;
    private PermissionHelper permissionHelper;
    private VoucherResponse.DataBean appliedVoucher;
    private List<VoucherResponse.DataBean> availableVouchers = new ArrayList<>();
    private List<MedicinalTypeItem> selectedItems = new ArrayList<>();
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Defaults are strings, so "0" and "" stand in until real values are set.
     */
    private String decoctFee = "0", ageUnitName = "0", genderName = "", memberNo="";
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean(), existingOrder;
    private List<TabooBean> tabooList = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private float voucherMoney =0;
    private String appliedVoucherType ="";
    /**
     * voucherId starts at 0 and becomes -1 once a voucher is cleared. uploadIndex is both the next
     * picture to send and the insert position in imageList.
     */
    private int voucherId = 0, uploadIndex;
    private String selectedVoucherType = "", diet = "";
    /**
     * Decides where an uploaded picture goes: 1 is the eye picture, 2 the tongue picture, anything
     * else the multi-picture list.
     */
    private int imageTypeFlag = 0;
    private TextView rightText,imageCountLabel;
    private ImageView diagnosisImage1DeleteIcon, addressArrowIcon, tongueImage,allergyArrowIcon;
    //舌象图片
    private String tongueImagePath = "";
    private String diagnosisImagePath = "";


    /**
     * The view is made focusable first because requestFocus has no effect on a view that cannot
     * take focus.
     */
    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // 请求焦点
        editText.requestFocus();
        // 显示软键盘
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
    /**
     * diet is kept in step with dietInput so the chosen taboo text is available even if the field
     * is read elsewhere.
     */
    private void showTabooDialog() {
        new TabooSelectDialog(
                this,
                "请选择服药期间禁忌",
                tabooList,
                new TabooSelectDialog.OnTabooSelectedListener() {
                    @Override
                    public void onTabooSelected(String content) {
                        diet = content;
                        dietInput.setText(content);

                    }
                }
        ).show();
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so only tv_ok with the box ticked,
     * or tv_cancel, closes it.
     */
    private void showMedicineProtocolDialog(List<AutographResponse.DataBean> autographResponseList) {
        final AlertDialog medicineProtocol = new AlertDialog.Builder(mContext).create();
        medicineProtocol.setCancelable(false);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
        // The cast throws if R.id.recyclerView in dialog_add_medicine is not a
        // MaxHeightRecyclerView.
        RecyclerView rv = (MaxHeightRecyclerView) dialogView.findViewById(R.id.recyclerView);
        AutographAdapter autographAdapter = new AutographAdapter (autographResponseList);
        rv.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        rv.setAdapter(autographAdapter);
        CheckBox cb_medicine_protocol = dialogView.findViewById(R.id.cb_medicine_protocol);
        cb_medicine_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                }
            }
        });
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (!cb_medicine_protocol.isChecked()) {
                        ToastUtils2.show("请勾选无需修改选择框");
                    } else {
                        // Every prescription is marked "2" before submitting; getPrescriptions()
                        // must not be null here.
                        for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
                            orderData.getPrescriptions().get(i).setIs_over_sign("2");
                        }
                        // An existing order is updated, otherwise a new one is created; the two
                        // calls expect different response types.
                        if (existingOrder != null) {
                            getDataFromServer("https://app.clinic.example:8443/api/record/update", orderData, BaseResponse.class, true, tvSubmit);
                        } else {
                            getDataFromServer("https://app.clinic.example:8443/api/record/create", orderData, BaseStringResponse.class, true, tvSubmit);
                        }
                        medicineProtocol.dismiss();
                    }


            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                medicineProtocol.dismiss();
            }
        });
        medicineProtocol.show();
        // The content view is set after show(), because an AlertDialog installs its own layout
        // when first shown and would replace it.
        Window window = medicineProtocol.getWindow();
        window.setContentView(dialogView);
    }

    private void showVoucherDialog() {
        // Each selection rewrites voucherMoney, the voucher throat, the voucher id and type, and
        // the price labels, then recalculates totals.
        Dialog voucherDialog = new VoucherDialog(mContext,this, availableVouchers, appliedVoucher, new VoucherDialog.VoucherSelectListener() {
            @Override
            public void onVoucherSelected(VoucherResponse.DataBean selectedVoucher) {
                appliedVoucher = selectedVoucher;
                // Only these medicine-form types carry a money discount into the order; every
                // other type sends a throat of 0 and money of 0.
                if (selectedVoucher.getVoucherType().equals("PRESCRIPTION")|| selectedVoucher.getVoucherType().equals("liquid") || selectedVoucher.getVoucherType().equals("plaster") || selectedVoucher.getVoucherType().equals("powder")|| selectedVoucher.getVoucherType().equals("enriched")|| selectedVoucher.getVoucherType().equals("honey")|| selectedVoucher.getVoucherType().equals("wbolus")|| selectedVoucher.getVoucherType().equals("ebolus")|| selectedVoucher.getVoucherType().equals("hbolus")){
                    amountText.setVisibility(View.VISIBLE);
                    // setFlags replaces all paint flags, leaving only anti-aliasing and
                    // strike-through.
                    amountText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    // getMoney() is in cents, for example 1500 gives 15 yuan.
                    voucherMoney = selectedVoucher.getMoney()/100;
                    orderData.setVoucherThroat(selectedVoucher.getThroat());
                }else {
                    orderData.setVoucherThroat(0);
                    voucherMoney = 0;
                }
                // CASH and DELIVERY are settled on the order, so the struck-through amount is
                // hidden.
                if (selectedVoucher.getVoucherType().equals("CASH")) {
                    packageTextView.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    amountText.setVisibility(View.GONE);
                    voucherNameText.setText("订单优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元,订单处结算");
                    discountText.setText("");
                } else if (selectedVoucher.getVoucherType().equals("PRESCRIPTION")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("药材优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("HANDLE")) {
                    packageTextView.setText("免加工费");
                    discountText.setText("");
                } else if (selectedVoucher.getVoucherType().equals("DELIVERY")) {
                    voucherNameText.setText("免快递费,订单处结算");
                    discountText.setText("");
                    packageTextView.setText("免快递费");
                    amountText.setVisibility(View.GONE);
                } else if (selectedVoucher.getVoucherType().equals("liquid")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("汤剂优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("plaster")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("膏方优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("powder")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("粉剂优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("enriched")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("浓缩优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("honey")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("蜜丸优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("wbolus")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("水丸优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("ebolus")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("浓缩水丸"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("hbolus")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("浓缩蜜丸"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                }

                // appliedVoucherType is only ever "HANDLE" or "". A HANDLE voucher shows the
                // struck-through amount again.
                if (selectedVoucher.getVoucherType().equals("HANDLE")){
                    appliedVoucherType ="HANDLE";
                    amountText.setVisibility(View.VISIBLE);
                    amountText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

                }else {
                    appliedVoucherType ="";
                }

                voucherId = selectedVoucher.getId();
                orderData.setVoucherId(voucherId);
                orderData.setVoucherMoney(voucherMoney);
                orderData.setVoucheType(selectedVoucher.getVoucherType());

                cancelButtonLabel.setVisibility(View.GONE);
                selectedVoucherType = selectedVoucher.getVoucherType();
                packageTextView.setVisibility(View.VISIBLE);
                courseTextView.setVisibility(View.GONE);
                calculateTotals();

            }

            @Override
            public void onVoucherCleared() {
                 appliedVoucher = null;
                 appliedVoucherType ="";
                cancelButtonLabel.setVisibility(View.VISIBLE);
                voucherNameText.setText("");
                packageTextView.setVisibility(View.GONE);
                courseTextView.setVisibility(View.VISIBLE);
                discountText.setText("¥0.00");
                amountText.setVisibility(View.GONE);
                voucherMoney = 0;
                orderData.setVoucherMoney(0);
                // calculateTotals runs while voucherId still holds the previous id; it is set to
                // -1 only afterwards.
                calculateTotals();
                voucherId = -1;
                orderData.setVoucherId(voucherId);
            }
        });
        voucherDialog.setCanceledOnTouchOutside(true);
        voucherDialog.show();
    }

    /**
     * The third option, importing from a consultation, is only offered when the mobile field has
     * at least 8 characters, so case 2 is reachable only then.
     */
    private void showChoosePicDialog(){
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");
        if (!TextUtils.isEmpty(mobileInput.getText().toString())&&mobileInput.getText().toString().length()>=8){
        list.add("从咨询导入");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i){
                    case 0:
                        uploadIndex = 0;
                        getCameraPermissions(permissionHelper);
                        break;
                    case 1:
                        // An album pick starts a new batch, so earlier picks are dropped and the
                        // upload index restarts at 0.
                        if ( selectedMedia.size()>0){
                            selectedMedia.clear();
                        }
                        uploadIndex = 0;
                        getWritePermissions(permissionHelper);
                        break;
                    case 2:
                        showPicturephotoDialog();
                        break;
                }
            }
        },list);
    }


    /**
     * The dialog is not shown while the activity is finishing, but it is still returned.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> list) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener,  list);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    /**
     * 打开软键盘
     *
     * @param editText 编辑框
     */
    public static void showKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }
    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        if (!TextUtils.isEmpty(response.getData())) {
            // The eye and tongue slots hold one picture each, so their counters are fixed at
            // (1/1).
            if (imageTypeFlag ==1){
                if (response.getData()!= null && !TextUtils.isEmpty(response.getData())){
                    MedicineUtils.loadImageWithPlaceholder(addressArrowIcon, response.getData());
                    eyeCountText.setText("(1/1)");
                    diagnosisImage1DeleteIcon.setVisibility(View.VISIBLE);
                    sickState.setEyeImg(response.getData());
                    diagnosisImagePath = response.getData();
                }
            }else if ( imageTypeFlag ==2){
                if (response.getData()!= null && !TextUtils.isEmpty(response.getData())){
                    tongueImagePath = response.getData();
                    MedicineUtils.loadImageWithPlaceholder(tongueImage, response.getData());
                    tongueCountText.setText("(1/1)");
                    allergyArrowIcon.setVisibility(View.VISIBLE);
                    sickState.setTongueImg(response.getData());
                }
            }else {
                // Pictures are inserted at uploadIndex, keeping them ahead of the trailing entries
                // in upload order.
                imageList.add(uploadIndex,response.getData());
                // The "添加" entry is removed when the list reaches 10, which leaves 9 and shows
                // (8/8). Below that the label subtracts 2; for example, 5 entries show (3/8).
                if (imageList.size()==10){
                    imageList.remove("添加");
                    imageCountLabel.setText("("+(imageList.size()-1)+"/8)");
                }else {
                    imageCountLabel.setText("("+(imageList.size()-2)+"/8)");
                }
                // Uploads are chained: each success starts the next picture, and the adapter
                // refreshes only after the last one.
                uploadIndex++;
                if (uploadIndex > selectedMedia.size() - 1) { // 最后一张上传成功
                    imageAdapter.notifyDataSetChanged();
                } else {
                    try {
                        // From Android Q on, the stored path is treated as a content Uri and
                        // resolved to a file path through the DATA column; earlier versions use
                        // the path as a file directly.
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q) {
                            Uri uri = Uri.parse(  selectedMedia.get(uploadIndex).getPath());
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            String img_path = actualimagecursor.getString(actual_image_column_index);
                            File imgFile = new File(img_path);
                            // 压缩图片，再上传
                            File file = new Compressor(mContext).compressToFile(imgFile);
                            uploadFile("https://app.clinic.example:8443/api/file/upload", file);
                        }else {
                            // 压缩图片，再上传
                            File file = new Compressor(mContext).compressToFile(new File(selectedMedia.get(uploadIndex).getPath()));
                            uploadFile("https://app.clinic.example:8443/api/file/upload", file);
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Despite the name, this returns true only when some character passes isChineseChar; null and
     * empty strings return false.
     */
    public boolean containsSpecialChar(String word) {
        if (word == null) {
            return false;
        }
        for (char c : word.toCharArray()) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the order list with CLEAR_TOP, sends an ACTION_MAIN broadcast, then closes this screen
     * and every tracked activity except MainActivity and OrderListActivity.
     */
    public void navigateAfterSubmit() {
        try {
            ToastUtils2.show("处方提交成功");
            Intent intent = new Intent(mContext, OrderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent intentReceiver = new Intent();
            intentReceiver.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(intentReceiver);
            finish();
            // This runs after finish() so that the order list started above survives the cleanup.
            ActivityTracker.getInstance().finishAllExcept( MainActivity.class, OrderListActivity.class);
        } catch (Exception e) {
        }

    }



}

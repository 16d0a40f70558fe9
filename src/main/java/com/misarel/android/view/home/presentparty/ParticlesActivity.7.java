package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.misarel.android.MainActivity;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;

/**
 * Screen for entering a granule prescription order, uploading its diagnosis images one at a time,
 * and caching the draft order.
 */
public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    /*界面控件*/
    private EditText ageEdit, etSex, ageInput, phoneInput, chiefComplaintInput, diagnosisInput, allergyInput, etHeight,
            etWeight, etPastTreat, tvlinchuang, examinationInput, priceInput;
    private TextView tvDoctorName, feeHintText, partnerNameText, cancelText, titleView;
    private AppCompatCheckBox granulesCheckBox, followUpCheckBox;
    /*传递参数*/
    private String sourceType, memberNo, cacheKey, areaNo, patientId;
    private String remarkEdit2 = "";
    private int medicineCount, retryCount;
    private ClassicalOrderResponse.DataBean orderBean = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private Intent intent = new Intent();
    private boolean isFormReset = false;
    //rec
    private EditablePictureAdapter imageAdapter;
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<String> imagePaths;
    private List<TabooBean> tabooList = new ArrayList<>();
    private boolean isAgeInMonths, isCustomPrescription;
    private boolean isInquiryPaid;
    private boolean isEditMode;

    /**
     * 在前缀后拼接当前时间戳
     */
    private String appendTimestamp(String prefix) {
        // A null prefix yields the bare millisecond timestamp rather than "null" plus the
        // timestamp.
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }
    //上传图片回调

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse bean) {
        // While remarkEdit2 is empty, each result belongs to the image chain; once it holds a
        // value, later results replace remarkEdit2 instead.
        if (TextUtils.isEmpty(remarkEdit2)) {

            if (!TextUtils.isEmpty(bean.getData())) {
                // medicineCount is both the index of the file just uploaded in selectedMedia and
                // its insertion slot in imagePaths, so the list keeps selection order ahead of the
                // trailing entries.
                imagePaths.add(medicineCount, bean.getData());
                cancelText.setVisibility(View.VISIBLE);
                // At 10 entries the list holds 8 photos and two other entries, so "添加" is dropped
                // and 9 - 1 shows "(8/8)". Below that, both non-photo entries are subtracted, e.g.
                // 5 entries show "(3/8)".
                if (imagePaths.size() == 10) {
                    imagePaths.remove("添加");
                    cancelText.setText("(" + (imagePaths.size() - 1) + "/8)");
                }else {
                    cancelText.setText("(" + (imagePaths.size() - 2) + "/8)");
                }

                medicineCount += 1;
                // Uploads are chained: the next file goes up only after this callback. The adapter
                // refreshes once, after the last selected file.
                if (medicineCount > selectedMedia.size() - 1) {
                    imageAdapter.notifyDataSetChanged();
                    return;
                }

                try {
                    File filepayCert;
                    // From Android Q the media path is a content URI, so the DATA column is
                    // queried to get a file path before compressing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri contentUri = Uri.parse(selectedMedia.get(medicineCount).getPath());
                        Cursor content2 = managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        int column_index = content2.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        content2.moveToFirst();
                        String path = content2.getString(column_index);
                        filepayCert = new File(path);
                        filepayCert = new Compressor(mContext).compressToFile(filepayCert);
                    } else {
                        filepayCert = new File(selectedMedia.get(medicineCount).getPath());
                        filepayCert = new Compressor(mContext).compressToFile(filepayCert);
                    }
                    uploadFile("https://app.example:8443/api/file/upload", filepayCert);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            if (!TextUtils.isEmpty(bean.getData())) {
                remarkEdit2 = bean.getData();
            }
        }
    }
    //处方保存

    public void savePrescription() {
        // After a form reset, an empty ageEdit means there is nothing to cache.
        if (isFormReset && TextUtils.isEmpty(ageEdit.getText().toString().trim())) {
            return;
        }
        // Any parse failure below, such as a non-numeric age, abandons the rest of the save,
        // including the cache write.
        try {
            String ss7 = ageEdit.getText().toString().trim();
            String ss1 = etSex.getText().toString().trim();
            String ss2 = ageInput.getText().toString().trim();
            String ss3 = phoneInput.getText().toString().trim();
            String ss4 = allergyInput.getText().toString().trim();
            String ss5 = chiefComplaintInput.getText().toString().trim();
            String ss8 = diagnosisInput.getText().toString().trim();
            String ss13 = etPastTreat.getText().toString().trim();
            String ss17 = etHeight.getText().toString().trim();
            String ss18 = etWeight.getText().toString().trim();
            orderBean.setMemberNo(memberNo);
            orderBean.setMobileNo(ss3);
            // The text of ageEdit is stored as the member name.
            orderBean.setMemberName(ss7);
            if (ss17.isEmpty()) {
                orderBean.setHeight("");
            } else {
                orderBean.setHeight(ss17);
            }
            if (ss18.isEmpty()) {
                orderBean.setWeight("");
            } else {
                orderBean.setWeight(ss18);
            }

            if (ss1.equals(Sex.FEMALE.getChName())) {
                orderBean.setMemberSex(Sex.FEMALE);
            } else if (ss1.equals(Sex.MALE.getChName())) {
                orderBean.setMemberSex(Sex.MALE);
            }
            if (!ss2.isEmpty()) {
                if (isAgeInMonths) {
                    orderBean.setAgeMonth(Integer.parseInt(ss2));
                } else {
                    // Age is stored in months, e.g. an input of 3 years gives 36.
                    orderBean.setAgeMonth((Integer.parseInt(ss2)) * 12);
                }
            }
            // The checked box gives "2" and the unchecked box gives "1".
            if (this.granulesCheckBox.isChecked()) {
                orderBean.setIsPublic("2");
            } else {
                orderBean.setIsPublic("1");
            }
            if (this.followUpCheckBox.isChecked()) {
                orderBean.setFollow(true);//是否返诊
                if (!TextUtils.isEmpty(tvlinchuang.getText().toString().trim()) && !TextUtils.isEmpty(tvlinchuang.getText().toString().trim())) {
                    int returnVisit = Integer.parseInt(tvlinchuang.getText().toString().trim());
                    orderBean.setReturnVisit(returnVisit);//返诊天数
                }
            } else {
                // The return visit is set only when follow-up is checked and a day count is
                // entered. Unchecked always gives 0.
                orderBean.setReturnVisit(0);
            }

            if (!TextUtils.isEmpty(ss13)) {
                // A remark over 40 characters keeps whatever value was set before.
                if(ss13.length()<=40){
                    prescriptionBean.setDoctorRemark(ss13);//医嘱
                }
            } else {
                prescriptionBean.setDoctorRemark("");
            }
            if (!TextUtils.isEmpty(ss4)) {
                // Text containing emoji is not stored, so the previous value stays.
                if (!EmojiUtils.containsEmoji(ss4)) {
                    orderBean.setAllergic(ss4);//过敏史
                }
            } else {
                orderBean.setAllergic("");
            }

            // 拼接已上传的图片地址，跳过"添加"和"示例"占位项
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < imagePaths.size(); i++) {
                if (!"添加".equals(imagePaths.get(i)) && !"示例".equals(imagePaths.get(i))) {
                    sb.append(imagePaths.get(i)).append(",");
                }
            }
            // The trailing comma is cut off, e.g. ["a", "添加", "b"] gives "a,b". A list with no
            // photos gives "".
            String sb1 = sb.length() - 1 < 0 ? "" : sb.substring(0, sb.length() - 1).toString();
            sickState.setDiagnosisImg(sb1);
            //既往史
            String ageMonth = etPastTreat.getText().toString().trim();
            if (!TextUtils.isEmpty(ageMonth)) {
                if (!EmojiUtils.containsEmoji(ageMonth)) {
                    sickState.setPastSick(ageMonth);//既往史
                }
            } else {
                sickState.setPastSick("");
            }
            // 检查
            String examinationInput2 = examinationInput.getText().toString().trim();
            if (!TextUtils.isEmpty(examinationInput2)) {
                if (!EmojiUtils.containsEmoji(examinationInput2)) {
                    sickState.setExamination(examinationInput2);
                }
            }
            // The raw text is set first, so it remains if the emoji check below rejects the same
            // text. The diagnosis at 233 works the same way.
            sickState.setBewrite(ss5);
            // 问诊费
            String inputBzDemo2 = priceInput.getText().toString().trim();
            if (!TextUtils.isEmpty(inputBzDemo2)) {
                if (!isInquiryPaid) {
                    float p = Float.parseFloat(inputBzDemo2);
                    // The price field is converted to cents. When the inquiry is already paid, the
                    // stored price is left as it was.
                    float fen = MedicineUtils.toCents(p);
                    orderBean.setInquiryPrice(fen);
                }
            } else {
                orderBean.setInquiryPrice(0);
            }
            sickState.setDiagnosis(ss8);

            String ss15 = allergyInput.getText().toString().trim();
            if (!TextUtils.isEmpty(ss15)) {
                if (!EmojiUtils.containsEmoji(ss15)) {
                    orderBean.setAllergic(ss15);//过敏史
                }
            } else {
                orderBean.setAllergic("");
            }
            String chiefComplaint = chiefComplaintInput.getText().toString().trim();
            if (!TextUtils.isEmpty(chiefComplaint)) {
                if (!EmojiUtils.containsEmoji(chiefComplaint)) {
                    sickState.setBewrite(chiefComplaint);//主诉
                }
            }
            String diagnosis = diagnosisInput.getText().toString().trim();
            if (!TextUtils.isEmpty(diagnosis)) {
                if (!EmojiUtils.containsEmoji(diagnosis)) {
                    sickState.setDiagnosis(diagnosis);//诊断
                }
            }
            orderBean.setSickState(sickState);
            // 去掉前4个字符和最后一个字符，其余部分作为比例
            if (!TextUtils.isEmpty(patientId)) {
                // The first 4 characters and the last one are dropped, e.g. "abcd25x" gives 25.
                // Shorter or non-numeric values throw and skip the cache write.
                orderBean.setTreatmentPercent(Integer.parseInt(patientId.substring(4, patientId.length() - 1)));
            } else {
                orderBean.setTreatmentPercent(30);
            }
            String ss20 = partnerNameText.getText().toString().trim();
            if (!TextUtils.isEmpty(ss20)) {
                orderBean.setPartnerName(ss20);
            }
            if (!TextUtils.isEmpty(areaNo)) {
                orderBean.setPartnerNo(areaNo);
            }
            // Any teacher already on the order is always cleared.
            if (!TextUtils.isEmpty(orderBean.getTeacherName())) {
                orderBean.setTeacherName("");
                orderBean.setTeacherNo("");
                orderBean.setTeacherPercent(0);
            }

            orderBean.setPrescriptions(prescriptionList);
            // In update mode, no draft is cached.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("particlesupdate"))) {
                return;
            }
            // 缓存处方数据
            if (sourceType.equals("old")) {
                PreferenceHelper.putPreference(mContext, cacheKey, JsonUtils.toJson(orderBean));
            } else if (sourceType.equals("wechar")) {
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesWearKey, JsonUtils.toJson(orderBean));
            } else {
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesAllMsgKey, JsonUtils.toJson(orderBean));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //跳转订单列表

    public void finishAndOpenOrders() {
        try {

            // The cached granule draft for this member is cleared before leaving, so it does not
            // reappear.
            PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", orderBean.getMemberNo(), "", "");
            ToastUtils2.showToast("处方提交成功");
            intent.setClass(mContext, OrderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent i = new Intent();
            i.setAction("android.intent.action.MAIN");
            mContext.sendBroadcast(i);
            finish();
            // Runs after finish() so that only MainActivity and OrderListActivity stay open. All
            // exceptions in this method are ignored.
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        } catch (Exception e) {

        }
    }

}

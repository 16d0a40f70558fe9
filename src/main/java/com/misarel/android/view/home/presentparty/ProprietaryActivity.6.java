package com.misarel.android.view.home.presentparty;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.PriceUtils;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProprietaryActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    private View inputView;
    private int currentImageIndex;
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private EditablePictureAdapter imageAdapter;
    private boolean hasDiagnosis;
    private EditText allergicEdit;
    private EditText weightEdit;
    private EditText heightEdit;
    private EditText discountEdit;
    private LinearLayout doctorLayout;
    private String lastPhoneInput;
    private boolean ageInMonths;
    private EditText ageEdit;
    private TextView ageUnitText;
    private String memberName;
    private String memberNo;
    private TextView partnerNameText;
    private String partnerNo;  //合作方编号
    private TextView priceText;
    private float inquiryPrice;
    private String orderSource;
    private EditText priceEdit;
    private String doctorNo;
    private String moneyText;
    private String treatmentPercentText = "100%";
    private TextView imageCountText;
    private EditText examinationEdit;
    private EditText diagnosisEdit;
    private EditText pastSickEdit;
    private EditText descriptionEdit;
    private EditText phoneEdit;
    private EditText nameEdit;
    private TextView titleText;
    private EditText sexEdit;
    private List<String> imageList;


    private ClassicalOrderResponse.DataBean.SickStateBean  sickState = new ClassicalOrderResponse.DataBean.SickStateBean();

    private String createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/create";


    /**
     * Copies an existing order into the form fields. Empty values clear their field.
     */
    private void fillFromOrder(ClassicalOrderResponse.DataBean dataBean) {
        if (!TextUtils.isEmpty(dataBean.getPartnerNo())) {
            partnerNo = dataBean.getPartnerNo();
        }
        //合作方
        if (!TextUtils.isEmpty(dataBean.getPartnerName())) {
            partnerNameText.setText(dataBean.getPartnerName());
        }
        //初始化手机号
        if (!"wechat".equals(orderSource)) {
            if (!TextUtils.isEmpty(dataBean.getMemberNo())) {
                doctorLayout.setVisibility(View.VISIBLE);
            }
            // Only an 11-digit number starting with "1" or an 8-digit number not starting with "1"
            // is filled in and searched. Other lengths leave the field untouched.
            if (dataBean.getMobileNo().length() == 11) {
                if (dataBean.getMobileNo().startsWith("1")) {
                    lastPhoneInput = dataBean.getMobileNo();
                    phoneEdit.setText(dataBean.getMobileNo());
                    searchMemberByMobile(dataBean.getMobileNo());
                }
            } else if (dataBean.getMobileNo().length() == 8 && !dataBean.getMobileNo().startsWith("1")) {
                lastPhoneInput = dataBean.getMobileNo();
                phoneEdit.setText(dataBean.getMobileNo());
                searchMemberByMobile(dataBean.getMobileNo());
            }
        }
        memberNo = dataBean.getMemberNo();
        memberName = dataBean.getMemberName();
        if (!TextUtils.isEmpty(dataBean.getHeight())) {
            heightEdit.setText(dataBean.getHeight());
        } else {
            heightEdit.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getWeight())) {
            weightEdit.setText(dataBean.getWeight());
        } else {
            weightEdit.setText("");
        }
        nameEdit.setText(dataBean.getMemberName());
        // Age is kept in months. 0 leaves the field empty in years, up to 24 is shown in months,
        // and above that it is shown in years rounded up. Example: 30 months shows 3, 36 months
        // shows 3.
        if (dataBean.getAgeMonth() == 0) {
            ageInMonths = false;
            ageUnitText.setText("岁");
            ageEdit.setText("");
        } else if (dataBean.getAgeMonth() <= 24) {
            ageInMonths = true;
            ageUnitText.setText("月");
            ageEdit.setText(dataBean.getAgeMonth() + "");
        } else {
            ageInMonths = false;
            ageUnitText.setText("岁");
            if ((dataBean.getAgeMonth() % 12) == 0) {
                ageEdit.setText((dataBean.getAgeMonth() / 12) + "");
            } else {

                ageEdit.setText((dataBean.getAgeMonth() / 12 + 1) + "");

            }
        }
        if (dataBean.getMemberSex() != null) {
            sexEdit.setText(dataBean.getMemberSex().getChName());
        } else {
            sexEdit.setText("");

        }
        // A non-empty thinkWay shows inputView and is kept in sickState. Otherwise the view is
        // hidden and thinkWay is cleared.
        if (dataBean.getSickState() != null) {
            if (!TextUtils.isEmpty(dataBean.getSickState().getThinkWay())) {
                inputView.setVisibility(View.VISIBLE);
                sickState.setThinkWay(dataBean.getSickState().getThinkWay());
            } else {
                inputView.setVisibility(View.GONE);
                sickState.setThinkWay("");
            }
        }
        if (!TextUtils.isEmpty(dataBean.getSickState().getPastSick())) {
            pastSickEdit.setText(dataBean.getSickState().getPastSick());
        } else {
            pastSickEdit.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getAllergic())) {
            allergicEdit.setText(dataBean.getAllergic());
        } else {
            allergicEdit.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getSickState().getBewrite())) {
            descriptionEdit.setText(dataBean.getSickState().getBewrite());
        } else {
            descriptionEdit.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getSickState().getDiagnosis())) {
            // hasDiagnosis is only ever set to true here and is never reset.
            hasDiagnosis = true;
            diagnosisEdit.setText(dataBean.getSickState().getDiagnosis());
        } else {
            diagnosisEdit.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getSickState().getExamination())) {
            examinationEdit.setText(dataBean.getSickState().getExamination());
        } else {
            examinationEdit.setText("");
        }
        // Rebuilds the picture list from the comma-separated URLs, then appends the "添加" tile
        // unless all 8 slots are used, and always appends "示例" last. Example: 3 URLs give a list
        // of 5 (3 URLs, 添加, 示例) and a count of "(3/8)".
        if (!TextUtils.isEmpty(dataBean.getSickState().getDiagnosisImg())) {
            try {
                if (imageList != null && imageList.size() > 0) {
                    imageList.clear();
                }
                imageList.addAll(Arrays.asList(dataBean.getSickState().getDiagnosisImg().split(",")));
                imageCountText.setText("(" + imageList.size() + "/8)");
                if (imageList.size() != 8) {
                    imageList.add("添加");
                }
                imageList.add("示例");
            } catch (Exception e) {
                imageList.add(dataBean.getSickState().getDiagnosisImg());
            }
            imageAdapter.notifyDataSetChanged();
        }
        // The price is only overwritten when the price field already holds text.
        if (!TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
            inquiryPrice = dataBean.getInquiryPrice();
            priceEdit.setText(PriceUtils.formatPrice(dataBean.getInquiryPrice()));
            // getInquiryPrice() is divided by 100 here. Values above 2000 after that (e.g. 250000
            // → 2500) display the fixed 200000 amount instead.
            if (dataBean.getInquiryPrice() / 100.0F > 2000.0F) {
                priceText.setText(PriceUtils.formatPriceWithSymbol(200000));
            } else {
                priceText.setText("¥" + PriceUtils.formatPrice(dataBean.getInquiryPrice()));
            }

        }
        // A percent of 0 keeps the default "100%".
        if (dataBean.getTreatmentPercent() != 0) {
            treatmentPercentText = dataBean.getTreatmentPercent() + "%";
            moneyText = "总服务费的" + treatmentPercentText;
        }
        if (dataBean.getReturnVisit() != 0) {
            discountEdit.setText(String.valueOf(dataBean.getReturnVisit()));
        }
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        if (!TextUtils.isEmpty(response.getData())) {
            // The same index is used for the position in imageList and for the next entry of
            // selectedMedia. Inserting before the trailing tiles keeps "添加" and "示例" at the end.
            imageList.add(currentImageIndex, response.getData());
            imageCountText.setVisibility(View.VISIBLE);
            // A size of 10 means 8 pictures plus both tiles, so "添加" is dropped and the count
            // excludes only "示例" (9 - 1 = 8). Otherwise both tiles are excluded from the count.
            if (imageList.size() == 10) {
                imageList.remove("添加");
                imageCountText.setText("(" + (imageList.size() - 1) + "/8)");
            } else {
                imageCountText.setText("(" + (imageList.size() - 2) + "/8)");
            }
            currentImageIndex++;
            // Uploads run one at a time. Each success starts the next selected picture, and the
            // adapter is refreshed only after the last one.
            if (currentImageIndex > selectedMedia.size() - 1) {
                imageAdapter.notifyDataSetChanged();
            } else {
                //压缩后上传
                try {
                    // On Android Q and later the media path is resolved as a content Uri to its
                    // DATA column. Older versions use the path as a file directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Cursor cursor = managedQuery(Uri.parse(selectedMedia.get(currentImageIndex).getPath()), new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(column_index);
                        uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(path)));
                    } else {
                        uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(currentImageIndex).getPath())));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

package com.misarel.android.view.home.fyprescribing;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.ClassicalPrescriptionPreviewActivity;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that collects patient details, case notes and medicines, checks them, and then either
 * runs a stock check or opens ClassicalPrescriptionPreviewActivity with the assembled order.
 */
public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private AppCompatCheckBox cbAutoFill;
    private boolean isFlatFee;
    private TextView titleTv;
    private TextView subtitleTv;
    private TextView hintTv;
    private TextView tipTv;
    private NestedScrollView scrollView;
    private EditText ageEdit;
    private EditText mobileInput;
    private EditText nameEdit;
    private TextView labelTv;
    private boolean isMonthAge;
    private EditText etGender;
    private EditText heightEdit;
    private EditText weightEdit;
    private List<String> imageList;
    private TextView valueTv;
    private EditText allergyInput;
    private EditText pastSickEdit;
    private EditText diagnosisEdit2;
    private EditText allergyEdit;
    private EditText ageInput;
    private LinearLayout contentLayout;
    private MedicinalTypeItem medicinalTypeItem;
    private EditText addressInput;
    private EditText examinationInput;
    private float inquiryPrice = 0.0F;
    private String memberNo = "";
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList2 = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    public List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private int treatmentPercent = 40;
    public boolean isFirstLoad = false;
    private int decoctCount = 0;

    /**
     * Does nothing unless cbAutoFill is checked. On first load it fills ageInput and the order's
     * return visit from the prescription list. Otherwise it copies addressInput into ageInput, and
     * does so only when the current prescription is liquid.
     */
    private void refreshReturnVisit() {

            if (cbAutoFill.isChecked()) {

                if(isFirstLoad){
                    // use the longest liquid treatment among the prescriptions
                    if(prescriptionList.size()==0){
                        // An empty list leaves both ageInput and the stored return visit
                        // unchanged.
                        return;
                    }
                    int retTime = 0;
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription : prescriptionList) {
                        if (prescription.getHandleType().equals(MedicinalType.liquid)){
                            if(retTime<prescription.getTreatmentNum()){
                                retTime =prescription.getTreatmentNum();
                            }
                        }
                    }

                    // Liquid treatments of 7 and 14 give 14. If no prescription is liquid, 0 is
                    // written.
                    ageInput.setText(retTime+"");
                    orderData.setReturnVisit(retTime);


                }else {
                    // A non-liquid current prescription leaves ageInput and the stored return
                    // visit as they were.
                    if (!prescription.getHandleType().equals(MedicinalType.liquid)) return;

                    ageInput.setText(addressInput.getText().toString().trim());

                    if (!TextUtils.isEmpty(ageInput.getText().toString().trim())) {

                        int retTime = Integer.parseInt(ageInput.getText().toString().trim());
                        orderData.setReturnVisit(retTime);
                    }

                }
            }

    }
    /**
     * Checks fields in a fixed order and stops at the first failure with a toast and a scroll.
     * orderData and sickState are written as checks pass, so values set before a failure stay set.
     * A true checkMedicine hands off to checkMedicineStock; false builds the preview.
     */
    private void submitPrescription(boolean checkMedicine) {
        if (!checkPrescriptionInput()) return;


        // With auto fill on, ageInput is required and becomes the return visit. With it off, the
        // return visit is forced to 0.
        if(cbAutoFill.isChecked()) {
            if (TextUtils.isEmpty(ageInput.getText().toString().trim())) {
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u968f\u8bbf\u5355\u53d1\u9001\u65f6\u95f4");
                return;
            }
            if (!TextUtils.isEmpty(ageInput.getText().toString().trim())) {

                int retTime = Integer.parseInt(ageInput.getText().toString().trim());
                orderData.setReturnVisit(retTime);
            }
        }else {
            orderData.setReturnVisit(0);
        }
        try {
            String name = nameEdit.getText().toString().trim();

            String sex = etGender.getText().toString().trim();
            String age = ageEdit.getText().toString().trim();
            String mobile = mobileInput.getText().toString().trim();
            orderData.setMobileNo(mobile);

            // numbers starting with 1 need 11 digits, all others 8
            if("".equals(memberNo) || memberNo == null) {
                if (mobile.isEmpty()) {
                    ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u624b\u673a");
                    scrollView.scrollTo(0, 0);
                    return;
                } else  if (mobile.startsWith("1")) {
                    if (mobile.length() != 11) {
                        ToastUtils2.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                } else {
                    if (!mobile.startsWith("1")) {
                        if(mobile.length()==8){
                        }else {
                            ToastUtils2.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                            scrollView.scrollTo(0, 0);
                            return;
                        }

                    }
                }
            }

            // Outside reopen mode, a non-empty number must also meet the length rule, even when
            // memberNo is set. An empty number passes this check.
            if(!OpenPrescriptionSecActivity.reopenFlag) {
                if (!mobile.isEmpty()) {
                    if (mobile.startsWith("1")) {
                        if (mobile.length() != 11) {
                            ToastUtils2.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    } else {
                        if (!mobile.startsWith("1")) {
                            if (mobile.length() == 8) {
                            } else {
                                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                                scrollView.scrollTo(0, 0);
                                return;
                            }

                        }
                    }
                }
            }




            if (name.isEmpty()) {
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u59d3\u540d");
                scrollView.scrollTo(0, 0);
                return;
            } else {
                orderData.setMemberName(name);
            }

            if (sex.isEmpty()) {
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u6027\u522b");
                scrollView.scrollTo(0, 0);
                return;
            }
            // This literal is refused in the same way as an empty sex field.
            if("\u672a\u77e5".equals(sex)){
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u6027\u522b");
                scrollView.scrollTo(0, 0);
                return;
            }

            // Any text other than the female name is stored as MALE.
            if (sex.equals(Sex.FEMALE.getChName())) orderData.setMemberSex(Sex.FEMALE);
            else orderData.setMemberSex(Sex.MALE);

            if (age.isEmpty()) {
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u5e74\u9f84");
                scrollView.scrollTo(0, 0);
                return;
            }
            // Only the exact texts "0" and "00" are refused here.
            if("0".equals(age)||"00".equals(age)){
                ToastUtils2.showToast("\u5e74\u9f84\u4e0d\u80fd\u4e3a0");
                scrollView.scrollTo(0, 0);
                return;
            }
            // Age is stored in months. With isMonthAge off, an entry of 3 is stored as 36.
            if (isMonthAge) {
                orderData.setAgeMonth(Integer.parseInt(age));
            } else {
                orderData.setAgeMonth(Integer.parseInt(age) * 12);
            }

            String height = heightEdit.getText().toString().trim();
            String weight = weightEdit.getText().toString().trim();
            if (height.isEmpty()) orderData.setHeight("");
            else {

                // Height must be a whole number of cm from 25 to 250 inclusive. An empty field is
                // stored as "".
                if (Integer.parseInt(height) < 25){
                    ToastUtils2.showToast("\u8eab\u9ad8\u4e0d\u80fd\u4f4e\u4e8e25cm");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (Integer.parseInt(height) > 250){
                    ToastUtils2.showToast("\u8eab\u9ad8\u4e0d\u80fd\u8d85\u8fc7250cm");
                    scrollView.scrollTo(0, 0);
                    return;
                }else {
                    orderData.setHeight(height);
                }
            }
            if (weight.isEmpty()) orderData.setWeight("");
            else {

                // Weight is read as a float and must be from 2 to 300 inclusive. Text that does
                // not parse is only logged here and is then stored as typed.
                try {
                    if (Float.parseFloat(weight.trim()) < 2){
                        ToastUtils2.showToast("\u4f53\u91cd\u4e0d\u80fd\u4f4e\u4e8e2kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Float.parseFloat(weight.trim()) > 300){
                        ToastUtils2.showToast("\u4f53\u91cd\u4e0d\u80fd\u8d85\u8fc7300kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }


                orderData.setWeight(weight);
            }


            // An "fz_gf" extra equal to "fz_gaofang" gives classics flag "p". Any other value, or
            // no extra, gives "f".
            if(!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf"))){
                if(getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {

                    orderData.setIsClassics("p");

                }else {
                    orderData.setIsClassics("f");
                }

            }else {
                orderData.setIsClassics("f");
            }
            orderData.setMobileNo(mobile);
            orderData.setInquiryPrice(inquiryPrice);
        }catch (Exception e){
            String name = nameEdit.getText().toString().trim();
            String sex = etGender.getText().toString().trim();
            String age = ageEdit.getText().toString().trim();
            String mobile = mobileInput.getText().toString().trim();


            if(mobile.isEmpty()){
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u624b\u673a");
                scrollView.scrollTo(0, 0);
                return;
            }else  if (mobile.startsWith("1")) {
                if (mobile.length() != 11) {
                    ToastUtils2.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                    scrollView.scrollTo(0, 0);
                    return;
                }
            } else {
                if (!mobile.startsWith("1")) {
                    if(mobile.length()==8){
                    }else {
                        ToastUtils2.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                        scrollView.scrollTo(0, 0);
                        return;
                    }

                }
            }

            if(name.isEmpty()){
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u59d3\u540d");
                scrollView.scrollTo(0, 0);
                return;
            }else {
                orderData.setMemberName(name);
            }

            if (sex.isEmpty()) {
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u6027\u522b");
                scrollView.scrollTo(0, 0);
                return;
            }
            if("\u672a\u77e5".equals(sex)){
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u6027\u522b");
                scrollView.scrollTo(0, 0);
                return;
            }

            if (sex.equals(Sex.FEMALE.getChName())) orderData.setMemberSex(Sex.FEMALE);
            else orderData.setMemberSex(Sex.MALE);

            if (age.isEmpty()) {
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u5e74\u9f84");
                scrollView.scrollTo(0, 0);
                return;
            }
            if("0".equals(age)||"00".equals(age)){
                ToastUtils2.showToast("\u5e74\u9f84\u4e0d\u80fd\u4e3a0");
                scrollView.scrollTo(0, 0);
                return;
            }
            if (isMonthAge) {
                orderData.setAgeMonth(Integer.parseInt(age));
            } else {
                orderData.setAgeMonth(Integer.parseInt(age) * 12);
            }

            String height = heightEdit.getText().toString().trim();
            String weight = weightEdit.getText().toString().trim();
            if (height.isEmpty()) orderData.setHeight("");
            else {
                if (Integer.parseInt(height) < 25){
                    ToastUtils2.showToast("\u8eab\u9ad8\u4e0d\u80fd\u4f4e\u4e8e25cm");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (Integer.parseInt(height) > 250){
                    ToastUtils2.showToast("\u8eab\u9ad8\u4e0d\u80fd\u8d85\u8fc7250cm");
                    scrollView.scrollTo(0, 0);
                    return;
                }else {
                    orderData.setHeight(height);
                }
            }
            if (weight.isEmpty()) orderData.setWeight("");
            else {
                if (Integer.parseInt(weight) < 2){
                    ToastUtils2.showToast("\u4f53\u91cd\u4e0d\u80fd\u4f4e\u4e8e2kg");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (Integer.parseInt(weight) > 300){
                    ToastUtils2.showToast("\u4f53\u91cd\u4e0d\u80fd\u8d85\u8fc7300kg");
                    scrollView.scrollTo(0, 0);
                    return;
                }

                orderData.setWeight(weight);
            }
        }


        // join the uploaded image names, skipping the placeholder entries
        StringBuffer stringBuffer = new StringBuffer();
        for (int j = 0; j < imageList.size(); j++) {
            if(!"\u6dfb\u52a0".equals(imageList.get(j))&&!"\u793a\u4f8b".equals(imageList.get(j))) {
                String name = imageList.get(j);
                stringBuffer.append(name + ",");
            }
        }
        String diagnosisImg = "";
        // Drops the trailing comma, so "a.jpg,b.jpg," becomes "a.jpg,b.jpg". If only placeholder
        // entries are present, diagnosisImg stays "".
        if (stringBuffer.length() - 1 >= 0) diagnosisImg = stringBuffer.substring(0, stringBuffer.length() - 1).toString();
        sickState.setDiagnosisImg(diagnosisImg);

        // A flat fee zeroes both the percent and the fee. Otherwise the fee is decoctCount*100, so
        // 3 gives 300, and the percent defaults to 40.
        if(!isFlatFee){
            orderData.setTreatmentPercent(treatmentPercent);
            orderData.setTreatmentFee(decoctCount*100);
        }else {
            orderData.setTreatmentPercent(0);
            orderData.setTreatmentFee(0);
        }


        // An empty allergy field is written as "", which clears any earlier value. Of the
        // sickState texts, only pastSick is cleared the same way. Empty description, diagnosis and
        // examination fields keep whatever those setters last held.
        String s = allergyInput.getText().toString().trim();
        if(!TextUtils.isEmpty(s)) {
            if (EmojiUtils.containsEmoji(s)){
                ToastUtils2.showToast("\u8fc7\u654f\u5386\u53f2\u5185\u5bb9\u4e0d\u80fd\u5305\u542b\u8868\u60c5\u7b26\u53f7");
                // Case-note failures scroll to y 1500, while patient-field failures scroll to the
                // top.
                scrollView.scrollTo(0, 1500);
                return;
            }
            orderData.setAllergic(s);
        }else{
            orderData.setAllergic("");
        }

        String s3 = allergyEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(s3)) {
            if (EmojiUtils.containsEmoji(s3)){
                ToastUtils2.showToast("\u75c5\u60c5\u5185\u5bb9\u4e0d\u80fd\u5305\u542b\u8868\u60c5\u7b26\u53f7");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setBewrite(s3);
        }

        String s2 = diagnosisEdit2.getText().toString().trim();
        if(!TextUtils.isEmpty(s2)) {
            if (EmojiUtils.containsEmoji(s2)){
                ToastUtils2.showToast("\u8bca\u65ad\u5185\u5bb9\u4e0d\u80fd\u5305\u542b\u8868\u60c5\u7b26\u53f7");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setDiagnosis(s2);
        }

        String s4 = pastSickEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(s4)) {
            if (EmojiUtils.containsEmoji(s4)){
                ToastUtils2.showToast("\u65e2\u5f80\u53f2\u4e0d\u80fd\u5305\u542b\u8868\u60c5\u7b26\u53f7");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setPastSick(s4);
        }else {
            sickState.setPastSick("");
        }

        String s5 = examinationInput.getText().toString().trim();
        if(!TextUtils.isEmpty(s5)) {
            if (EmojiUtils.containsEmoji(s5)){
                ToastUtils2.showToast("\u897f\u533b\u68c0\u67e5\u4e0d\u80fd\u5305\u542b\u8868\u60c5\u7b26\u53f7");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setExamination(s5);
        }

       if(checkMedicine){
           checkMedicineStock(checkMedicine);
       }else{
            // This is the same object as orderData, not a copy.
            ClassicalOrderResponse.DataBean dataBean = orderData;
            // This local list shadows the field of the same name. this.prescription is used below
            // for the single bean.
            List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescription = new ArrayList<>();

            prescription.addAll(prescriptionList);
            // The field object itself, so setList and setDecoctMedicine below change
            // this.prescription.
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = this.prescription;
            // no saved prescriptions: build one from the selected medicines
            if (prescription.size() < 1) {
                // With no saved prescriptions and no selected medicines, the method returns
                // without any message.
                if (medicineList2.size() > 0) {
                    List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
                    if(medicineList2.size()>0) {
                        for (GetAllMedicineResponse.DataBean i : medicineList2) {
                            ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                            listBean.setId(i.getId());
                            listBean.setKind(i.getKind());
                            listBean.setMedicineNum(i.getMedicinalNum());
                            listBean.setMedicineName(i.getName());
                            listBean.setOverTip(i.getOverTip());
                            listBean.setPrice(i.getPrice());
                            listBean.setUnit(i.getUnit());
                            listBean.setOverSign(i.getIs_over_sign());
                            listBean.setHandle(i.getHandle());
                            listBean.setReverseIds(i.getReverseIds());
                            list.add(listBean);
                        }
                        prescriptionsBean.setList(list);
                    }



                    // decoctMedicine is set to "y" unless the "fz_gf" extra is "fz_gaofang". In
                    // that case it is left as it was.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf"))) {
                        if (getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {

                        } else {
                            prescriptionsBean.setDecoctMedicine("y");
                        }
                    } else {
                        prescriptionsBean.setDecoctMedicine("y");
                    }
                    prescription.add(prescriptionsBean);
                }else {
                    return;
                }
            }


           try {
               // The local copy taken above still holds this entry, so the preview receives it. On
               // an empty list the exception is swallowed.
               prescriptionList.remove(0);
           }catch (Exception e){

           }

            dataBean.setSickState(sickState);
            dataBean.setPrescriptions(prescription);
            // The preview is opened with the order under "dataBean" and "isClass" set to "y".
            Intent i = new Intent(this, ClassicalPrescriptionPreviewActivity.class);
            i.putExtra("dataBean", dataBean);
            i.putExtra("isClass", "y");
            startActivity(i);

        }
    }
}

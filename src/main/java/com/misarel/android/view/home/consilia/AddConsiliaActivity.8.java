package com.misarel.android.view.home.consilia;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.medical.AddMedicalRecordResponse;
import com.misarel.android.config.AppConfig;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widget.addressSelector.TabooSelectDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen that collects patient details, images and one or more prescriptions, then posts them
 * together as one consilia record.
 */
public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView ageUnitText;
    private TextView doctorText;
    private List<String> diagnosisImageList;
    private TextView toastView;
    private List<String> exampleList;
    private String memberNo;
    private TextView memberText;
    private TextView addressText;
    private TextView phoneText;
    private TextView priceText;
    private AddMedicalRecordResponse.DataBean recordData;
    private TextView createTimeText;
    private String createTime;
    private TextView remarkText;
    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText sexEdit;
    private EditText ageEdit;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private EditText describeEdit;
    private MedicinalType medicinalType;
    private EditText diagnosisEdit;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private EditText allergyEdit;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private EditText otherEdit;
    private List<GetAllMedicineResponse.DataBean> searchResultList;
    private EditText countEdit;
    private EditText capacityEdit;
    private NestedScrollView scrollView;
    private EditText amountInput;
    private EditText pastSickEdit;
    private EditText examinationEdit;
    private EditText searchEdit;
    private String searchKey;
    private EditText dietEdit;
    private EditText usageEdit;
    private EditText supplementEdit;
    private EditText heightEdit;
    private EditText weightEdit;
    private EditText thinkWayEdit;
    private RecyclerView medicineRecycler;
    private EditablePictureAdapter pictureAdapter;
    private List<TabooBean> tabooList = new ArrayList<>();
    private String diet = "";
    private String catabatic = "";
    private boolean isEditMode = false;
    private boolean hasItems = false;
    private String addConsiliaUrl = "https://api.clinic.example:8443/api/consilia/addConsilia";
    private int capsuleStartWeight = 100;


    private void chooseCapacity() {
        List<String> list = new ArrayList<>();
        list.add("50");
        list.add("100");
        list.add("150");
        list.add("200");
        showDialog(
            new SelectDialog.OnItemSelectListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog position matches the order of the list above, so entry 2 yields
                // "150".
                switch (position) {
                  case 0:
                    capacityEdit.setText("50");
                    break;
                  case 1:
                    capacityEdit.setText("100");
                    break;
                  case 2:
                    capacityEdit.setText("150");
                    break;
                  case 3:
                    capacityEdit.setText("200");
                    break;
                  default:
                    break;
                }
              }
            },
            list);
    }

    private void showDiagnosisWarning() {

        DialogUtils.showAlertDialog(this, "根据国家法律规定，请填写诊断", "去填写", null, new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog alertDialog) {
                alertDialog.dismiss();

                scrollView.scrollTo(0, 0);
                diagnosisEdit.setFocusableInTouchMode(true);
                diagnosisEdit.requestFocus();

                // confirmPrescription put the current prescription at index 0 before submitting. A
                // single entry is cleared so that the next confirm starts from an empty list.
                if (prescriptions.size() == 1) {
                    prescriptions.clear();
                }
            }

            @Override
            public void onCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }


    private void chooseCount() {
        final List<String> list = new ArrayList<>();

        list.add("10");
        list.add("20");
        list.add("40");
        showDialog(
            new SelectDialog.OnItemSelectListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is final so the listener can read the picked value by position.
                countEdit.setText(list.get(position));
              }
            },
            list);
    }


    private void chooseTreatmentDays() {
        final List<String> list = new ArrayList<>();

        list.add("3");
        list.add("5");
        list.add("8");
        list.add("10");
        showDialog(
            new SelectDialog.OnItemSelectListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                amountInput.setText(list.get(position));
                // The treatment number is reset to 0 so that updateForMedicinalType recomputes it
                // for the new day count. The prescription must already be set here.
                prescription.setTreatmentNum(0);
                updateForMedicinalType(prescription.getHandleType());
              }
            },
            list);
    }



    private void chooseTaboo() {
        TabooSelectDialog dialog = new TabooSelectDialog(this, "请选择服药期间禁忌", tabooList, new TabooSelectDialog.OnTabooSelectedListener() {
            @Override
            public void onTabooSelected(String taboo) {
                // The choice is kept in diet as well as in the field.
                diet = taboo;
                dietEdit.setText(taboo);
            }
        });
        dialog.show();

    }



    private void confirmPrescription() {
        // A true result from checkAuth stops the confirm before anything is validated or
        // submitted.
        if(AuthUtils.checkAuth(MainActivity.doctorInfo, this)) return;
        if(!isEditMode) {
            // With no handle type, the toast view is shown and the list is highlighted. Message 1
            // is then sent to handler after 2000 ms.
            if (prescription.getHandleType()==null) {
                toastView.setVisibility(View.VISIBLE);
                medicineRecycler.setBackground(getResources().getDrawable(R.drawable.rv_shape_bg));

                handler.sendEmptyMessageDelayed(1, 2000);
                return;
            }


            if (!validatePrescription()) return;

            prepareSubmitData();

            // set(0) throws on an empty list, and the catch then inserts at index 0. Either way
            // the current prescription ends up first.
            try {
                prescriptions.set(0, prescription);
            } catch(Exception e){
                prescriptions.add(0, prescription);
            }

            submitConsilia2();
        } else {
            submitConsilia2();
        }
    }

    private void submitConsilia2() {
        // When hasItems is true, none of the patient field checks run. Height, weight and the
        // prescription checks still do.
        if(!hasItems) {
            // The phone is checked only when there is no memberNo. It must start with "1" and be
            // 11 or 8 characters long.
            if(("".equals(memberNo)   || memberNo == null) && (!phoneEdit.getText().toString().startsWith("1") || (phoneEdit.getText().toString().length() != 11 && phoneEdit.getText().toString().length() != 8))){
                ToastUtils2.show("您的电话输入有误");
                return;
            }

            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                ToastUtils2.show("请输入您的姓名");
                return;
            }

            if (TextUtils.isEmpty(sexEdit.getText().toString())) {
                ToastUtils2.show("请输入您的性别");
                return;
            }

            if (TextUtils.isEmpty(ageEdit.getText().toString())) {
                ToastUtils2.show("请输入您的年龄");
                return;
            }

            if(!isDiagnosisValid(diagnosisEdit.getText().toString())) {
                showDiagnosisWarning();
                return;
            }
        }



        //用户信息
        recordData.setToken(AppConfig.authToken);
        recordData.setMemberMobile(phoneEdit.getText().toString().trim());
        recordData.setMemberName(nameEdit.getText().toString().trim());
        // Any value other than "男" is stored as FEMALE.
        if (sexEdit.getText().toString().trim().equals("男")) {
            recordData.setSex(Sex.MALE);
        } else {
            recordData.setSex(Sex.FEMALE);
        }

        if (!ageEdit.getText().toString().trim().isEmpty()) {
            // The age is sent in months. With the "岁" unit, 3 becomes 36; otherwise the number is
            // taken as months. The field must hold an integer, or parseInt throws.
            if (ageUnitText.getText().toString().equals("岁")) {
                recordData.setAgeMonth(Integer.parseInt(ageEdit.getText().toString().trim()) * 12);
            } else {
                recordData.setAgeMonth(Integer.parseInt(ageEdit.getText().toString().trim()));
            }
        }

        String height = heightEdit.getText().toString().trim();
        String weight = weightEdit.getText().toString().trim();

        recordData.setCreateTime(createTime);
        //身高 体重

        if (height.isEmpty()) {
            recordData.setHeight("");
        } else {
            // Height is parsed as an integer, so "170.5" throws. It is accepted only strictly
            // between 25 and 250.
            if (Integer.parseInt(height) > 25 && Integer.parseInt(height) < 250) {
                recordData.setHeight(height);
            } else {
                ToastUtils2.show("身高范围在25cm-250cm之间");
                return;
            }
        }
        if (weight.isEmpty()) {
            recordData.setWeight("");
        } else {
            // Weight is parsed as a float and accepted only strictly between 2 and 301.
            if (Float.parseFloat(weight) > 2 && Float.parseFloat(weight) < 301) {
                recordData.setWeight(weight);
            } else {
                ToastUtils2.show("体重范围在2k-200k之间");
                return;
            }
        }

        recordData.setCreateTime(createTime);

        //病情描述
        recordData.setBewrite(describeEdit.getText().toString());
        //诊断
        recordData.setDiagnosis(diagnosisEdit.getText().toString());

        //既往病史
        recordData.setPastSick(pastSickEdit.getText().toString());

        //既往检查结果
        recordData.setExamination(examinationEdit.getText().toString());
        //过敏药材
        recordData.setAllergic(allergyEdit.getText().toString());

        StringBuffer diagnosisImgBuff = new StringBuffer();

        // Placeholder entries "添加" and "示例" are skipped. ["a","添加","b"] gives "a,b" once the
        // trailing comma is cut. A list with only placeholders gives "".
        for (int i = 0; i < diagnosisImageList.size(); i++) {
            if ("添加".equals(diagnosisImageList.get(i)) || "示例".equals(diagnosisImageList.get(i))) {
                continue;
            }

            diagnosisImgBuff.append(diagnosisImageList.get(i) + ",");
        }

        String diagnosisImgValue;
        int diagnosisImgNum = diagnosisImgBuff.length() - 1;
        if(diagnosisImgNum < 0) diagnosisImgValue = "";
        else {
            diagnosisImgValue = diagnosisImgBuff.substring(0, diagnosisImgNum).toString();
        }


        //判断每个处方是否合格

        if(prescriptions.size()!=0){
            String isOK = "";//文字提示
            String nameStr = "";
            for (int i = 0; i < prescriptions.size(); i++) {
                float extractSum = 0;//提取物总克数量
                float emulsionSum = 0;//胶类总克数
                float carbohydrateSum = 0;//糖类总克数
                float goldWeight = 0;//计算时,各饮片的金重
                boolean hasChengYao = false;


                // Price and kind are copied from medicineList by matching id. An item with no
                // match keeps its old kind.
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean s : prescriptions.get(i).getList()) {
                    for (GetAllMedicineResponse.DataBean m : medicineList) {
                        if (s.getId() == m.getId()) {
                            s.setPrice(m.getPrice());
                            s.setKind(m.getKind());
                            if("4".equals(s.getKind())){
                                hasChengYao = true;
                                // A kind "4" item must be the only item in its prescription.
                                if(prescriptions.get(i).getList().size()>1){
                                    ToastUtils2.show("成品膏方不能跟其他药材混用");
                                    return;
                                }
                            }
                        }
                    }
                }

            if(prescriptions.get(i).getHandleType().equals(MedicinalType.wbolus)){
               // A pill prescription needs a non-zero dose.
               if(prescriptions.get(i).getDose()==0){
                   ToastUtils2.show("第"+(i+1)+"处方丸剂每次几克为空");
                   return;
               }
            }


            //膏方验证
            if(!hasChengYao){
                if(prescriptions.get(i).getHandleType().equals(MedicinalType.plaster)){
                    boolean isHunhe = false;
                    // For decoct types "a" and "c", at least one kind "1" item is required.
                    if("a".equals(prescriptions.get(i).getDecoctMedicine())||
                            "c".equals(prescriptions.get(i).getDecoctMedicine())){
                        isHunhe = false;
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean : prescriptions.get(i).getList()) {
                            if (bean.getKind()!=null && bean.getKind().equals("1")) {
                                isHunhe = true;
                            }
                        }
                        if(!isHunhe){
                            nameStr = nameStr + "处方" + (i+1) + "请添加糖/代糖,";
                        }
                    } else if("b".equals(prescriptions.get(i).getDecoctMedicine())){

                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean : prescriptions.get(i).getList()) {
                            // For type "b", kind null or "0" counts toward goldWeight, "1" toward
                            // sugar, "2" toward gel and "7" toward extract. Other kinds are
                            // ignored.
                            if (bean.getKind()==null || bean.getKind().equals("0")) {
                                //计算各饮片金重
                                if (bean.getId() == 238) {
                                    goldWeight += bean.getMedicineNum() * 20.0F;
                                } else if (bean.getId() == 239) {
                                    goldWeight += bean.getMedicineNum() * 25.0F;
                                } else if (bean.getId() == 1857 || bean.getId() == 2527) {
                                    goldWeight += bean.getMedicineNum() * 15.0F;
                                } else {
                                    goldWeight += bean.getMedicineNum();
                                }
                                continue;
                            }
                            if (bean.getKind().equals("1")) {
                                carbohydrateSum += bean.getMedicineNum();
                                continue;
                            }
                            if (bean.getKind().equals("2")) {
                                emulsionSum += bean.getMedicineNum();
                                continue;
                            }
                            if (bean.getKind().equals("7")) {
                                extractSum += bean.getMedicineNum();
                            }
                        }

                        // Only the first matching branch applies, so a prescription lacking all
                        // three gets the single three-part message.
                        if(carbohydrateSum==0&&emulsionSum==0&&extractSum==0){
                            nameStr = nameStr + "处方" + (i + 1) + "请添加糖/代糖，胶类，芝麻核桃仁,";

                        }else if(carbohydrateSum==0&&emulsionSum==0){
                            nameStr = nameStr + "处方" + (i + 1) + "请添加糖/代糖，胶类,";

                        }else if(carbohydrateSum==0&&extractSum==0){
                            nameStr = nameStr + "处方" + (i + 1) + "请添加糖/代糖，芝麻核桃仁,";

                        }else if(emulsionSum==0&&extractSum==0){
                            nameStr = nameStr + "处方" + (i + 1) + "请添加胶类，芝麻核桃仁,";

                        }else if(carbohydrateSum==0){

                            nameStr = nameStr + "处方" + (i + 1) + "请添加糖/代糖,";

                        }else if(emulsionSum==0){
                            nameStr = nameStr + "处方" + (i + 1) + "请添加胶类,";

                        }else if(extractSum==0){
                            nameStr = nameStr + "处方" + (i + 1) + "请添加芝麻核桃仁,";

                        }else {

                            //计算芝麻核桃仁比例
                            int r = (int) (goldWeight * 0.15 + emulsionSum + carbohydrateSum) / 2;
                            if(r>extractSum){
                                nameStr = nameStr + "处方" + (i + 1) + "芝麻核桃仁总量不足" + r + "克，请调整,";
                            }
                        }

                    }
                }

            }

            }
            // The toast keeps the trailing comma of the last entry.
            if(!nameStr.equals("")){
                isOK = nameStr;
                ToastUtils2.show(isOK);
                return;
            }
        }

        recordData.setDiagnosisImg(diagnosisImgValue);

        recordData.setThinkWay(thinkWayEdit.getText().toString());
        recordData.setOther(otherEdit.getText().toString());
        recordData.setSupplement(supplementEdit.getText().toString());



        StringBuffer exampleImgBuff = new StringBuffer();

        for (int i = 0; i < exampleList.size(); i++) {
            if ("添加".equals(exampleList.get(i)) || "示例".equals(exampleList.get(i))) {
                continue;
            }

            exampleImgBuff.append(exampleList.get(i) + ",");
        }

        String exampleImgValue;
        int exampleImgNum = exampleImgBuff.length() - 1;
        if(exampleImgNum < 0) exampleImgValue = "";
        else {
            exampleImgValue = exampleImgBuff.substring(0, exampleImgNum).toString();
        }

        recordData.setSupplementImg(exampleImgValue);

        recordData.setCatabatic(catabatic);

        // The prescriptions list is attached as it stands after the checks, with prices and kinds
        // updated above.
        recordData.setConsiliaUserPrescriptions(prescriptions);

        getDataFromServer(addConsiliaUrl, recordData, BaseResponse.class, true, null);

        Context ctx = mContext;
        // The cached appointment data for this memberNo and uid is cleared right after
        // getDataFromServer returns, not in a response callback.
        String uid = (String) PreferenceHelper.getPreference(ctx, "uid", "");
        PreferenceHelper.clearCachedAppointData(ctx, "", memberNo, "", uid);

    }

    private void chooseGender() {
        List<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        showDialog(
            new SelectDialog.OnItemSelectListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position follows the list order, so 0 is "男" and 1 is "女".
                switch (position) {
                  case 0:
                    sexEdit.setText("男");
                    break;
                  case 1:
                    sexEdit.setText("女");
                    break;
                  default:
                    break;
                }
              }
            },
            list);
    }

    private void showDatePicker() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(1970, 1, 1);

        Calendar endDate = Calendar.getInstance();
        // The picker runs up to the current moment.
        Date date = new Date();
        endDate.setTime(date);

        com.bigkoo.pickerview.b_2.a pvCustomTime = new com.bigkoo.pickerview.b_2.a(this, new com.bigkoo.pickerview.b_2.b_3() {
            @Override
            public void a(Date date, View v) {

                // The chosen date is stored in createTime in DateUtils.datePattern and sent with
                // the record.
                createTime = DateUtils.formatWithPattern(date, DateUtils.datePattern);
                createTimeText.setText(createTime);
            }
        });
        pvCustomTime.R(new boolean[]{true, true, true, false, false, false});
        pvCustomTime.P(startDate, endDate);
        pvCustomTime.O(endDate);
        pvCustomTime.N(false);
        pvCustomTime.M().v();

    }


}

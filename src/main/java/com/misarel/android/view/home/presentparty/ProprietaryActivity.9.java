package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;

//患者线下信息 药品自营  成品药
public class ProprietaryActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * This object is replaced whole when a case is picked, so a reference held elsewhere can go
     * stale.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();//新建
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();

    private LinearLayout diagnosisContainer;//诊金的布局
    private RelativeLayout diagnoseMoneyLayout;
    private EditText priceEdit;//诊金
    private TextView partnerNameText;
    private TextView ageUnitText;//周岁还是月
    private String orderSource;
    private ImageView labelImage;//合作方标记小图标

    private TextView priceText;
    private EditText nameEdit, sexEdit,ageEdit, weightEdit, heightEdit, pastSickEdit, allergicEdit ;
    private EditText diagnosisServiceEdit;
    private LinearLayout otherLayout;//其他选项
    private TextView imageCountText;//添加病症图片数量
    private LinearLayout caseListLayout;//是否选择病例跳转 遮盖背景
    private TextView commitCirculate,commitPrescription;

    private String createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/create";

    private String partnerName;//已选的合作方
    private String partnerNo,buttonMode;//partnerNo 合作方编号参数

    private PrescriptionAdapter medicineAdapter;//处方adapter

    private boolean isSupplierChosen = false;//是否选择了合作方  默认为false 没选
    private RelativeLayout partnerLayout;//合作方布局

    /**
     * This default is used until the privilege screen returns a non-empty percentage.
     */
    private String currentPercent = "100%";//特权

    private boolean dataLoaded = false;

    private int currentPage = 0;
    private List<SupplierResponse.DataBean> selectedSuppliers = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private EditablePictureAdapter imageAdapter;
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<String> imageList;
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();//合作方列表

    private PatientInfEntity matchedPatient;//选择过的就诊人
    private View inputView;
    /**
     * This is true only for ages from 1 to 24 months, which are shown in months.
     */
    private boolean ageInMonths;//年龄是否以月显示

    private int currentImageIndex; // 用于跟踪当前处理的图片索引
    private int ageMonth,medicineCount;
    private boolean isOff;
    private String doctorNo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is a custom result code from the patient picker, not RESULT_OK.
        if (requestCode == 9665 && resultCode == 200) {//选择的就诊人信息
            matchedPatient = (PatientInfEntity) data.getSerializableExtra("userInf");
            fillFromPatient(matchedPatient);
        }

        else if (requestCode == 15) {//选择的证件信息回来
            // This result is used only with result code 4 and a non-null account extra. Any other
            // result is ignored.
            if (resultCode==4&&data!=null&&data.getSerializableExtra("account")!=null){
                AccountSelectRespone.DataBean dataBean = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                String name = dataBean.getName();

                ageMonth = dataBean.getAgeMonth();

                Sex sex = dataBean.getSex();
                // A missing sex shows a fallback text instead of calling getChName on null.
                if (dataBean.getSex() == null) {
                    sexEdit.setText("\u672a\u77e5");
                } else {
                    sexEdit.setText(sex.getChName());
                }
                nameEdit.setText(name);

                if (ageMonth == 0) {
                    ageInMonths = false;
                    ageUnitText.setText("\u5c81");
                    ageEdit.setText("");
                } else if (ageMonth <= 24) {
                    ageInMonths = true;
                    ageUnitText.setText("\u6708");
                    ageEdit.setText(ageMonth + "");
                } else {
                    ageInMonths = false;
                    ageUnitText.setText("\u5c81");
                    // Ages over 24 months are shown in years, rounded up on any remainder: 36
                    // months gives 3 and 30 months gives 3. From 1 to 24 months the value stays in
                    // months, and 0 leaves the field blank.
                    if (ageMonth % 12 == 0) {
                        ageEdit.setText(ageMonth / 12 + "");
                    } else {
                        ageEdit.setText((ageMonth / 12 + 1) + "");
                    }
                }

                Sex sex1 = dataBean.getSex();
                String height = dataBean.getHeight();
                String weight = dataBean.getWeight();
                String allergic = dataBean.getAllergic();
                String pastSick = dataBean.getPastSick();

                if (!TextUtils.isEmpty(height)) {
                    heightEdit.setText(height);
                } else {
                    heightEdit.setText("");
                }
                if (!TextUtils.isEmpty(weight)) {
                    weightEdit.setText(weight);
                } else {
                    weightEdit.setText("");
                }
                if (!TextUtils.isEmpty(allergic)) {
                    allergicEdit.setText(allergic);
                } else {
                    allergicEdit.setText("");
                }
                if (!TextUtils.isEmpty(pastSick)) {
                    pastSickEdit.setText(pastSick);
                } else {
                    pastSickEdit.setText("");
                }

                orderData.setMemberName(name);//名称
                orderData.setAgeMonth(ageMonth);//年龄

                orderData.setMemberSex(sex1);//性别
                // The id must be a decimal integer string, because parseInt throws otherwise. An
                // empty id leaves relativeId unchanged.
                if(!TextUtils.isEmpty(dataBean.getId())){
                    orderData.setRelativeId(Integer.parseInt(dataBean.getId()));
                }
            }
        }

        else if (requestCode == 188) {
            if (resultCode == RESULT_OK) {
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia.size()>0){
                    currentImageIndex = 0; // 重置当前图片索引
                    try {
                        String imgPath;
                        if (Build.VERSION.SDK_INT >= 29) {
                            // 获取选中的图片的 URI
                            Uri imagePath = Uri.parse(selectedMedia.get(0).getPath());
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cur = managedQuery(imagePath, filePathColumn, null, null, null);
                            //获取列名，这里指我们传进来的filePathColumn这个参数
                            int columnIndex = cur.getColumnIndexOrThrow(filePathColumn[0]);
                            //将光标移至开头 ，这个很重要，不小心很容易引起越界
                            cur.moveToFirst();
                            //最后根据索引值获取图片路径
                            imgPath = cur.getString(columnIndex);
                            //上传图片
                            uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).a(new File(imgPath)));
                        } else {
                            uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).a(new File(selectedMedia.get(0).getPath())));
                        }
                    }
                    catch (Exception e){
                        // Any failure while resolving, compressing or uploading is printed and
                        // dropped, so nothing is uploaded and the user gets no message.
                        e.printStackTrace();
                    }

                }
            }
        }
        //病症图片返回
        else if (requestCode == 20020) {
            if (resultCode == RESULT_OK) {
                List<String> list = (List<String>) data.getSerializableExtra("imglist");
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        // Returned paths are inserted at the front in their returned order, ahead
                        // of the entries already in the list.
                        imageList.add(i, list.get(i));
                    }
                    imageCountText.setVisibility(View.VISIBLE);
                    //添加新的数字
                    if (imageList.size() == 10) {
                        imageList.remove("\u6dfb\u52a0");
                        imageCountText.setText("(" + (imageList.size() - 1) + "/8)");
                    } else {
                        imageCountText.setText("(" + (imageList.size() - 2) + "/8)");
                    }

                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
        //诊断思路返回
        else if (requestCode == 101010) {
            // An empty idea hides the input view and clears thinkWay, so that deselecting also
            // resets the order.
            if (resultCode == 200) {
                if (data!=null){
                    if (!TextUtils.isEmpty(data.getStringExtra("idea"))){
                        inputView.setVisibility(View.VISIBLE);
                        sickState.setThinkWay(data.getStringExtra("idea"));
                    }else {//不选择
                        inputView.setVisibility(View.GONE);
                        sickState.setThinkWay("");
                    }
                }
            }
        }
        //病例选择返回
        else if (requestCode == 10010) {
            if (resultCode == RESULT_OK) {
                caseListLayout.setVisibility(View.GONE);
                doctorNo = data.getStringExtra("typeActivity");

                ClassicalOrderResponse.DataBean updatePrescriptionSec = (ClassicalOrderResponse.DataBean) data.getSerializableExtra("updatePrescriptionSec");

                // The order is replaced by whatever the picker returned, and may be null.
                // Everything after this line reads the new object.
                orderData = updatePrescriptionSec;

                if (orderData != null && orderData.getIsNew() != null && orderData.getIsNew().equals("noConsultation")) {
                    // A "noConsultation" case keeps the patient but drops prescriptions, suppliers
                    // and illness details. One empty prescription row is added back so the list
                    // still has an entry at index 0.
                    orderData.getPrescriptions().clear();
                    prescriptionList.clear();
                    selectedSuppliers.clear();
                    prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
                    orderData.getSickState().setPastSick("");
                    orderData.getSickState().setBewrite("");
                    orderData.getSickState().setDiagnosis("");
                    orderData.getSickState().setDiagnosisImg("");
                    orderData.getSickState().setExamination("");
                    orderData.getSickState().setSickenDate("");

                    medicineAdapter.notifyDataSetChanged();
                }
                else {
                    List<SupplierResponse.DataBean> selectDataList = (List<SupplierResponse.DataBean>) data.getSerializableExtra("dataList");//传合作方集合
                    // Only a case that is not "noConsultation" carries suppliers into the
                    // prescription list.
                    applySuppliers(selectDataList,"n");
                }
                // This runs in both branches so that the form always shows the order that was just
                // returned.
                applyOrderData(orderData);
            }
        }
        //选择合作方回调
        else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                // This flag becomes true even when the returned list is empty.
                isSupplierChosen = true;//选择了就是true

                List<SupplierResponse.DataBean> selectDataList = (List<SupplierResponse.DataBean>) data.getSerializableExtra("dataList");//传合作方集合

                //避免溢出
                if (selectDataList != null && selectDataList.size() > 0) {
                    partnerName = selectDataList.get(0).getPartnerName();//赋予partnerName
                    applySuppliers(selectDataList,"n");

                } else {
                    // An empty selection clears the prescriptions and suppliers and recalculates
                    // prices. It leaves partnerName at its previous value, so the lookup below can
                    // still match the old partner.
                    prescriptionList.clear();
                    selectedSuppliers.clear();
                    calculatePrices();
                }

                if (!TextUtils.isEmpty(partnerName)) {      //判断是否选中合作方名称
                    // The first entry in medicineList whose name matches supplies the shown name,
                    // partnerNo and label icon. If none matches, those views keep their old
                    // values.
                    for (int i = 0; i < medicineList.size(); i++) {
                        if (partnerName.equals(medicineList.get(i).getPartnerName())) {
                            partnerNameText.setText(medicineList.get(i).getPartnerName());
                            partnerNo = medicineList.get(i).getPartnerNo();//合作方编号

                            if (!TextUtils.isEmpty(medicineList.get(i).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(labelImage, medicineList.get(i).getLabel());
                            } else {
                                labelImage.setVisibility(View.GONE);
                            }

                            break;
                        }
                    }
                } else {
                    partnerLayout.setVisibility(View.GONE);
                }
            }
        }
        //特权
        else if (requestCode == 11111) {
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(data.getStringExtra("diagnosisSrevice"))) {
                    // The previous percentage is kept when the extra is missing or empty. isOff
                    // defaults to false when its extra is absent.
                    currentPercent = data.getStringExtra("diagnosisSrevice");
                }
                isOff = data.getBooleanExtra("isoff", false);

                if (!isOff) {
                    diagnosisServiceEdit.setText("\u5f00\u542f");
                    diagnosisServiceEdit.setTextColor(getResources().getColor(R.color.black3));
                } else {
                    diagnosisServiceEdit.setText("\u5173\u95ed");
                    diagnosisServiceEdit.setTextColor(getResources().getColor(R.color.IndicatorSeekBar_right));
                }
                // Prices depend on currentPercent and isOff, so they are recalculated only after
                // both are updated.
                calculatePrices();//调整价格
            }

        }
        else if (requestCode == 10) {//选择合作方返回
            if (resultCode == RESULT_OK) {
                partnerNo = data.getStringExtra("partnerNo");//合作方编码
                buttonMode = data.getStringExtra("buttonMode");//按钮样式

                partnerName = data.getStringExtra("name");
                partnerNameText.setText(partnerName);//合作方

                if (!TextUtils.isEmpty(data.getStringExtra("label"))) {
                    MedicineUtils.loadImageWithPlaceholder(labelImage, data.getStringExtra("label"));
                } else {
                    labelImage.setVisibility(View.GONE);
                }
                // An empty or unrecognised buttonMode leaves the buttons, fee layouts and fee
                // field as they were.
                if (!TextUtils.isEmpty(buttonMode)) {
                    if ("both".equals(buttonMode)) {
                        commitCirculate.setVisibility(View.VISIBLE);
                        commitPrescription.setVisibility(View.VISIBLE);
                        diagnosisContainer.setVisibility(View.VISIBLE);
                        diagnoseMoneyLayout.setVisibility(View.VISIBLE);
                        otherLayout.setVisibility(View.VISIBLE);
                        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
                        if (doctorInfo != null) {
                            priceEdit.setText(MedicineUtils.formatCentsToYuan(doctorInfo.getReservationPrice()));//默认诊金
                        }
                        priceEdit.setEnabled(true);
                    } else if ("liu".equals(buttonMode)) {
                        commitCirculate.setVisibility(View.VISIBLE);
                        commitPrescription.setVisibility(View.GONE);
                        diagnosisContainer.setVisibility(View.GONE);
                        diagnoseMoneyLayout.setVisibility(View.GONE);
                        // In "liu" mode the fee is forced to 0.00 and cannot be edited. "both" and
                        // "commit" restore the doctor's default fee, converted from cents to yuan,
                        // only when doctorInfo has been loaded.
                        priceEdit.setText("0.00");
                        priceEdit.setEnabled(false);
                        otherLayout.setVisibility(View.GONE);
                    } else if ("commit".equals(buttonMode)) {
                        commitCirculate.setVisibility(View.GONE);
                        commitPrescription.setVisibility(View.VISIBLE);
                        diagnosisContainer.setVisibility(View.VISIBLE);
                        diagnoseMoneyLayout.setVisibility(View.VISIBLE);
                        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
                        if (doctorInfo != null) {
                            priceEdit.setText(MedicineUtils.formatCentsToYuan(doctorInfo.getReservationPrice()));//默认诊金
                        }
                        otherLayout.setVisibility(View.VISIBLE);
                        priceEdit.setEnabled(true);
                    }
                }
                //删除对应合作方的选中药物
                if ("y".equals(data.getStringExtra("del"))) {
                    // This requires at least one prescription row and only clears the first one.
                    prescriptionList.get(0).getList().clear();
                    orderData.setDiet("");//饮食
                    prescriptionList.get(0).setPartnerName("");//合作方
                    orderData.setPartnerNo("");
                    selectedSuppliers.clear();
                    // The stored prescription for the current uid is overwritten with an empty
                    // string so that it is not restored later.
                    PreferenceHelper.putString(mContext, PreferenceHelper.getString(mContext, "uid", "") + PreferenceHelper.KEY_PRESCRIPTION_SUFFIX, "");
                    medicineAdapter.notifyDataSetChanged();
                    calculatePrices();
                }
            }
        }

    }

}

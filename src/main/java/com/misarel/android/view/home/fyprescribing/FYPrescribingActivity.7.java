package com.misarel.android.view.home.fyprescribing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.widget.ServiceSelectDialog;
import com.misarel.android.widget.SelectDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {

  private List<GetAllMedicineResponse.DataBean> allMedicineList;
  private TextView hourPeiyaoText;
  private TextView tvSubmit;
  private TextView beizhuText;
  private TextView departmentLabel;
  private List<ReservationResponse.DataBean> reservationList;
  // 读取模版
  private ClassicalOrderResponse.DataBean existingOrder;
  private AppointmentDialog medicineChooser;
  private TextView tvDiscount;
  private TextView dateText;
  private TextView tvDiscountCount;
  private TextView discountView;
  private ServiceSelectDialog medicineDialog;
  private RecyclerView epitopeRecycler;
  private NestedScrollView scrollView;
  private EditText ageEdit;
  private String inquiryId;
  private EditText mEdtInputMobile;
  private int uploadIndex;
  private String templateId;
  private EditText nameEdit;
  private boolean isMonthAge;
  private EditText etGender;
  private boolean isDecoctMode;
  private boolean isNegativeTotal;
  private EditText diagnosisEdit;
  private TextView countView;
  private TextView genderValueView;
  private EditText diagnosisEdit2;
  private TextView diagnosisMoneyTitleText;
  private TextView consultFeeStatusText;
  private TextView decoctionFeeText;
  private EditText etTakeTime;
  private TextView priceLabel;
  private TextView tvReservationTip;
  private EditText doseCountInput;
  private LinearLayout container;
  private MedicinalTypeItem tempItem;
  private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsList;
  private EditText doctorInput;
  private TextView backLabel;
  private int[] colorIds;
  private List<MedicinalTypeItem> selectedItems = new ArrayList<>();
  private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctItemList = new ArrayList<>();
  private float inquiryPrice = 0;
  private float extraFee = 0;
  private int checkedDiscountIndex = 0;
  private int medicineWeight = 0;
  private String genderName = "";
  private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
  public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
  private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList2 = new ArrayList<>();
  private int herbTotal = 0;
  private String answer = "";
  private Intent resultIntent = new Intent();

  /**
   * Fills each prescription's medicines from the medicine library, builds one warning entry per
   * prescription, and then either shows a warning dialog or submits the order. The order is
   * submitted directly only when no entry needs showing.
   */
  private void submitPrescription2() {
    List<AutographResponse.DataBean> autographList = new ArrayList<>(); // 所有处方的提示列表

    // When the medicine library has not loaded, no warnings are built at all, and the order goes
    // straight to submission.
    if (allMedicineList != null) {
      // 用药品库数据补全处方药物的价格、相反药物和用量上限
      for (ClassicalOrderResponse.DataBean.PrescriptionsBean parentBean : orderData.getPrescriptions()) {
        if (parentBean.getList() == null) {
          continue;
        }

        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> prescriptionItemList = parentBean.getList();
        for (int j = 0; j < prescriptionItemList.size(); j++) {
          for (int k = 0; k < allMedicineList.size(); k++) {
            // This loop does not stop at the first match, so if the library holds the same id
            // twice, the last match wins.
            if (prescriptionItemList.get(j).getId() == allMedicineList.get(k).getId()) {
              prescriptionItemList.get(j).setPrice(allMedicineList.get(k).getPrice());
              prescriptionItemList.get(j).setReverseIds(allMedicineList.get(k).getReverseIds());
              prescriptionItemList.get(j).setOverQuatity(allMedicineList.get(k).getOverquatity());
              prescriptionItemList.get(j).setOverTip(allMedicineList.get(k).getOverTip());
              // The name is replaced only when it is empty or is not one of the library's aliases.
              // For example, with aliases "A#B#C" and the name "A" or "B", the name stays. With
              // the name "X", it becomes "A", the first alias.
              if (TextUtils.isEmpty(prescriptionItemList.get(j).getMedicineName()) || !allMedicineList.get(k).getAllAlias().contains(prescriptionItemList.get(j).getMedicineName())) {
                if (allMedicineList.get(k).getAllAlias().contains("#")) {
                  String[] arr = allMedicineList.get(k).getAllAlias().split("#");
                  prescriptionItemList.get(j).setMedicineName(arr[0]);
                } else {
                  prescriptionItemList.get(j).setMedicineName(allMedicineList.get(k).getAllAlias());
                }
              }
            }
          }
        }
      }

      // 判断处方是否有需要提示的药物
      for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
        ClassicalOrderResponse.DataBean.PrescriptionsBean parentBean = orderData.getPrescriptions().get(i);
        // A prescription whose is_over_sign is "2" gets no entry, so it can never trigger a
        // dialog.
        if ("2".equals(parentBean.getIs_over_sign())) {
          continue;
        }
        AutographResponse.DataBean data = new AutographResponse.DataBean();
        data.setTit("处方" + (i + 1));
        String isShowType = "";  // 1 相反或超量药物  2 仅超过提示量药物
        String overMedicineTip = ""; // 超过提示量药物拼接
        String overQuantityTip = ""; // 超量药物拼接
        String tipContent = ""; // 相反药物拼接
        for (int j = 0; j < parentBean.getList().size(); j++) {
          ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean = parentBean.getList().get(j);
          if (!TextUtils.isEmpty(bean.getReverseIds())) {
            // Starting at j + 1 reports each pair once, from the earlier item's side. A pair is
            // found only if the earlier item lists the later one as reverse.
            for (int k = j + 1; k < parentBean.getList().size(); k++) {
              ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean2 = parentBean.getList().get(k);
              // The id is wrapped in commas so that id 1 does not match inside ",12,". The reverse
              // list must therefore have commas around every id, including the first and last.
              String targetStr = "," + bean2.getId() + ",";
              if (bean.getReverseIds().contains(targetStr)) {
                tipContent = tipContent + (bean.getMedicineName() + "和" + bean2.getMedicineName() + "、");
                isShowType = "1";
              }
            }
          }

          // A limit of 0 or below means no limit is set.
          if (bean.getOverQuatity() > 0 && bean.getMedicineNum() > bean.getOverQuatity()) {
            overQuantityTip = overQuantityTip + (bean.getMedicineName() + "     " + bean.getMedicineNum() + bean.getUnit() + "、");
            isShowType = "1";
          }

          // The softer "over the tip amount" check applies only to liquid prescriptions.
          if (MedicinalType.liquid.getChName().equals(parentBean.getHandleType().getChName())) {
            if (bean.getOverTip() > 0 && bean.getMedicineNum() > bean.getOverTip()) {
              overMedicineTip = overMedicineTip + (bean.getMedicineName() + "     " + bean.getMedicineNum() + bean.getUnit() + "、");
              // Type "1" outranks "2". Once a reverse pair or overdose is found, a tip-only
              // finding cannot downgrade it.
              if (!"1".equals(isShowType)) {
                isShowType = "2";
              }
            }
          }
        }
        data.setIsShowType(isShowType);
        data.setOverQuantityTip(overQuantityTip);
        data.setOverMedicineTip(overMedicineTip);
        data.setTipContent(tipContent);

        autographList.add(data);
      }
    }

    List<AutographResponse.DataBean> isShowList = new ArrayList<>(); // 需要展示的列表
    boolean isShowEfficacy = false; // 是否有相反或超量药物
    boolean isShowOverEpitope = false; // 是否有超过提示量的药物
    for (AutographResponse.DataBean bean : autographList) {
      if ("1".equals(bean.getIsShowType())) {
        isShowList.add(bean);
        isShowEfficacy = true;
      }

      if ("2".equals(bean.getIsShowType())) {
        isShowList.add(bean);
        isShowOverEpitope = true;
      }
    }

    // Integer.parseInt throws if the inquiry id is not purely numeric.
    if (!TextUtils.isEmpty(inquiryId)) {
      orderData.setInquiryId(Integer.parseInt(inquiryId));
    }
    if (templateId != null) {
      orderData.setTemplateId(templateId);
    }
    if (answer != null) {
      orderData.setAnswer(answer);
    }
    // Any type "1" entry sends the whole list, including type "2" entries, to the protocol dialog
    // instead of the plain list dialog.
    if (isShowEfficacy) {
      showMedicineProtocolDialog(isShowList);
    } else if (isShowOverEpitope) {
      // In this dialog, cancel means "submit anyway" and confirm only closes it so the doctor can
      // edit.
      DialogUtils.showAutographListDialog(mContext, isShowList, new DialogUtils.AlertListener() {
        @Override
        public void onConfirm(AlertDialog a) {
          a.dismiss();
        }

        @Override
        public void onCancel(AlertDialog a) {
          // An existing order is updated and a new one created. The two endpoints reply with
          // different response classes.
          if (existingOrder != null) {
            getDataFromServer("https://api.clinic.example:8443/api/record/update", orderData, BaseResponse.class, true, tvSubmit);
          } else {
            getDataFromServer("https://api.clinic.example:8443/api/record/create", orderData, BaseStringResponse.class, true, tvSubmit);
          }
        }

        @Override
        public void onDismiss() {

        }
      });
    } else {
      if (existingOrder != null) {
        getDataFromServer("https://api.clinic.example:8443/api/record/update", orderData, BaseResponse.class, true, tvSubmit);
      } else {
        getDataFromServer("https://api.clinic.example:8443/api/record/create", orderData, BaseStringResponse.class, true, tvSubmit);
      }
    }
  }

  private void showTakeTimeDialog() {
    List<String> monthList = new ArrayList<>(5);
    monthList.add("饭前一小时服用");
    monthList.add("饭后一小时服用");
    monthList.add("空腹服用");
    monthList.add("晨起服用");
    monthList.add("自定义");

    medicineDialog = new ServiceSelectDialog(((Activity) mContext), R.style.transparentFrameWindowStyle,
        new ServiceSelectDialog.DialogResultListener() {

          @Override
          public void onValueSelected(String value) {
            etTakeTime.setText(value);
          }
        }, monthList, "外", "");
  }

  private void initReservationDialog() {
    medicineChooser = new AppointmentDialog(FYPrescribingActivity.this, R.style.transparentFrameWindowStyle, reservationList, new AppointmentDialog.AppointmentListener() {
      @Override
      public void onItemSelected(int position) {
        medicineChooser.dismiss();
        ReservationResponse.DataBean bean = new ReservationResponse.DataBean();

        bean = (ReservationResponse.DataBean) reservationList.get(position);
        if (bean != null) {
          // Choosing a paid reservation locks the fee field to the amount already paid. It also
          // marks the channel as "inquiry", which updateTotalFee uses to leave the fee out of the
          // total.
          isNegativeTotal = true;
          diagnosisEdit.setFocusable(false);
          diagnosisEdit.setFocusableInTouchMode(false);
          diagnosisEdit.setText(MedicineUtils.formatCentsToYuan(bean.inquiryPrice));
          diagnosisMoneyTitleText.setText("已交诊金");
          genderValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
          genderValueView.setTextColor(getResources().getColor(R.color.black9));
          consultFeeStatusText.setText("已交诊金");
          orderData.setInquiryPrice(bean.inquiryPrice);
          orderData.setInquiryNo(bean.inquiryNo);
          orderData.setChannelType("inquiry");
        }
      }

      @Override
      public void onCancel() {
        // Leaving the reservation dialog resets both flags and recomputes the totals. The channel
        // type and the fee already set on orderData are left as they are.
        isDecoctMode = false;
        isNegativeTotal = false;
        genderValueView.getPaint().setFlags(0);
        genderValueView.setTextColor(getResources().getColor(R.color.payMoneyColor));
        diagnosisMoneyTitleText.setText("补充诊金");
        calculateTotals();
      }
    });

  }

  // 更新处方药费和合计
  private void updateTotalFee() {
    // The total is rebuilt from zero on every call, adding getPicture() × zfNum for each
    // prescription. For example, 1250 with zfNum "7" adds 8750. A null zfNum counts as zero, and a
    // non-numeric one throws.
    herbTotal = 0;
    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription : prescriptionList2) {
      if (prescription.getZfNum() != null) {
        herbTotal += prescription.getPicture() * Integer.parseInt(prescription.getZfNum());
      }
    }

    // inquiryPrice is a float, so 200050 / 100 = 2000.5 exceeds 2000, and the display is capped at
    // 200000. Only this label is capped; the edit field and the total use the raw value.
    if (inquiryPrice / 100 > 2000) {
      genderValueView.setText(MedicineUtils.formatCentsToYuan(200000));
    } else {
      genderValueView.setText(MedicineUtils.formatFloatCents(inquiryPrice));
    }
    diagnosisEdit.setText(MedicineUtils.formatFloatCents(inquiryPrice));
    priceLabel.setText("¥" + MedicineUtils.formatCentsToYuan(herbTotal));
    // For a reservation that is already paid, the total shows only the herb cost.
    if ("inquiry".equals(orderData.getChannelType())) {
      backLabel.setText("¥" + MedicineUtils.formatCentsToYuan(herbTotal));
    } else {
      backLabel.setText("¥" + MedicineUtils.formatFloatCents(inquiryPrice + herbTotal));
    }
  }

  /**
   * Phone, name and age are always locked or unlocked together.
   */
  private void setInputsEnabled(boolean isEnable) {
    mEdtInputMobile.setFocusableInTouchMode(isEnable);
    mEdtInputMobile.setFocusable(isEnable);
    mEdtInputMobile.setEnabled(isEnable);
    nameEdit.setFocusableInTouchMode(isEnable);
    nameEdit.setFocusable(isEnable);
    nameEdit.setEnabled(isEnable);
    ageEdit.setFocusableInTouchMode(isEnable);
    ageEdit.setFocusable(isEnable);
    ageEdit.setEnabled(isEnable);
  }

  private void showLiquidDoseDialog() {

    List<String> itemList = new ArrayList<>();
    // Dose options come from every liquid kind's comma-separated doseItem, concatenated in the
    // order the kinds are listed.
    if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
      for (int i = 0; i < prescriptionKindsList.size(); i++) {
        if (MedicinalType.liquid == prescriptionKindsList.get(i).getHandleType() && !TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
          itemList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
        }
      }
    }

    // These fallback choices are used only when the server provides none.
    if (itemList.size() == 0) {
      itemList.add("50");
      itemList.add("100");
      itemList.add("150");
      itemList.add("200");
    }

    showDialog(new SelectDialog.OnItemSelectListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
          case 0:
            doseCountInput.setText(itemList.get(0));
            break;
          case 1:
            doseCountInput.setText(itemList.get(1));
            break;
          case 2:
            doseCountInput.setText(itemList.get(2));
            break;
          case 3:
            doseCountInput.setText(itemList.get(3));
            break;
        }
      }
    }, itemList);
  }

  // 选择性别dialog
  private void showGenderDialog() {
    List<String> mStrList = new ArrayList<>();
    mStrList.add("男");
    mStrList.add("女");

    showDialog(new SelectDialog.OnItemSelectListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
          case 0:
            etGender.setText("男");
            break;
          case 1:
            etGender.setText("女");
            break;
        }
      }
    }, mStrList);
  }

  private void showDiagnosisRequiredDialog() {
    DialogUtils.showAlertDialog(this, "根据国家法律规定，请填写诊断", "去填写", null, new DialogUtils.AlertListener() {
      @Override
      public void onConfirm(AlertDialog a) {
        a.dismiss();
        // Scrolls to the top so the diagnosis field is visible before it takes focus.
        scrollView.scrollTo(0, 0);
        diagnosisEdit2.setFocusableInTouchMode(true);
        diagnosisEdit2.requestFocus();
        showKeyboard(diagnosisEdit2);
      }

      @Override
      public void onCancel(AlertDialog a) {
        a.dismiss();
      }

      @Override
      public void onDismiss() {

      }
    });
  }

  private void showPlasterDoseDialog(String type) {
    List<String> itemList = new ArrayList<>();
    if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
      for (int i = 0; i < prescriptionKindsList.size(); i++) {
        if (MedicinalType.plaster == prescriptionKindsList.get(i).getHandleType() && !TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
          itemList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
        }
      }
    }

    // Type "a" adds a 40 option, but only when falling back to the defaults.
    if (itemList.size() == 0) {
      itemList.add("10");
      itemList.add("20");
      if ("a".equals(type)) {
        itemList.add("40");
      }
    }

    showDialog(new SelectDialog.OnItemSelectListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        doctorInput.setText(itemList.get(position));
        // Server-provided dose items must be integers, or parseInt throws. The dose must be set
        // before computeDecoctionDosage, which recomputes from it.
        prescription.setDose(Integer.parseInt(itemList.get(position)));
        computeDecoctionDosage();
      }
    }, itemList);
  }
}

package com.misarel.android.view.home.special;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.utils.LastInputEditText;
import com.misarel.android.utils.MedicineUtils;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Form for adding a special-disease prescription. Its layout is switched by medicinal type, with
 * limits and dose options taken from prescriptionKindsList.
 */
public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {
  // 煎药
  private TextView decoctOptionA;
  private TextView decoctOptionB;
  private TextView decoctOptionC;

  private TextView capsuleA;
  private TextView capsuleB;

  private TextView decoctYesBtn;
  private TextView decoctNoBtn;
  private EditText etUnitCount;
  private TextView packUnitLabel;
  private LinearLayout gaoFangLayout;
  private View gaoFangBottom;
  private EditText amountEdit;
  private EditText amountInput;
  private EditText bhoneyInput;
  private EditText singleDoseInput;
  private LinearLayout decoctLayout2;

  private RecyclerView decoctRecyclerView;
  /**
   * Shared with decoctAdapter and rebuilt for plaster and liquid types, so the adapter must be
   * notified after each rebuild.
   */
  private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
  private DecoctAdapter decoctAdapter;

  private LastInputEditText dayCountInput;
  private TextView dayLabel;
  private TextView ciTitle;
  private TextView mlText;
  private LinearLayout estimateDayLayout;
  private LinearLayout decoctLayout;
  private LinearLayout frequencyLayout;
  private LinearLayout capsuleLayout;
  private LastInputEditText treatmentPerInput;
  private TextView everydayTitle;
  private TextView totalLabel;
  private TextView packageLabel;
  private TextView doseHintView;
  private TextView noteView;
  private TextView numCi;
  private LinearLayout quantityLayout;
  private LinearLayout packLayout;
  private TextView packLabel;
  private TextView packTipView;
  private LinearLayout llContainer;
  private LinearLayout extraLayout;
  private LinearLayout layoutFlagEntry;
  private LinearLayout bottomLayout;
  private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
  private float totalPrice = 0f;
  private SpecialDiseaseDetailResponse.DataBean detailData;
  /**
   * Collects the chosen handleType, handleTypeCN and decoctMedicine as the type changes.
   */
  private SpecialDiseaseDetailResponse.DataBean detailData2 = new SpecialDiseaseDetailResponse.DataBean();
  private String defaultTimes = "1";
  /**
   * Fallback single-dose and liquid amount when a type has no doseItem options.
   */
  private String defaultHoneyAmount = "200";
  private List<LocalMedia> selectedMedia = new ArrayList<>();
  private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsList;
  /**
   * Minimum order figure of the matched kind, shown in the notes. Its unit follows the type: 剂, 包
   * or 克.
   */
  private int startMake;
  private int maxDailyWeight;
  private int maxDosage = 2999;
  private TextView nameHint;
  private String handleTypeName;
  private MedicinalType currentMedicinalType;
  /**
   * Last selected type other than plaster.
   */
  private MedicinalType currentMedicinalType2;

  /**
   * Reconfigures labels, visible inputs, notes and prescription fields for the given medicinal
   * type. A null type leaves everything unchanged. Every branch both shows and hides views, so one
   * call fully replaces the layout left by the previous type.
   */
  private void applyMedicinalType(MedicinalType type) {
    if (type == null) {
      return;
    }
    // currentMedicinalType2 remembers the last type other than plaster, so it is left unchanged
    // when plaster is chosen.
    if (type != MedicinalType.plaster) {
      currentMedicinalType2 = type;
    }
    handleTypeName = type.getChName();
    currentMedicinalType = type;
    nameHint.setText(",约用");
    dayLabel.setText("天");

    // A non-empty "prescriptionType" extra switches the form to a mode where handleType comes
    // straight from the type. In that mode startMake is not refreshed from the kinds list.
    if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
      layoutFlagEntry.setVisibility(View.GONE);
      // "不分类" means no handling type: handleType becomes null and the decoction, packaging and
      // capsule sections are hidden.
      if (type.getChName().equals("不分类")) {
        detailData2.handleType = null;
        // 无类型则不显示代煎
        decoctLayout.setVisibility(View.GONE);
        llContainer.setVisibility(View.GONE);
        capsuleLayout.setVisibility(View.GONE);
        noteView.setVisibility(View.GONE);
      } else {
        detailData2.handleType = type.toString();
      }
      decoctRecyclerView.setVisibility(View.GONE);
    } else {
      // Without the prescriptionType extra, the per-type limits come from the first kinds entry
      // with the same handle type. If no entry matches, startMake and the detailData2 type fields
      // keep their earlier values.
      if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
        for (int i = 0; i < prescriptionKindsList.size(); i++) {
          // 茶包
          if (MedicinalType.teabag == type) {
            if (prescriptionKindsList.get(i).getHandleType() == MedicinalType.teabag) {
              startMake = prescriptionKindsList.get(i).getStartMake();
              maxDailyWeight = prescriptionKindsList.get(i).getMaxMake();
              detailData2.handleType = prescriptionKindsList.get(i).getHandleType().toString();
              detailData2.handleTypeCN = prescriptionKindsList.get(i).getHandleTypeCN();
              handleTypeName = type.getChName();
              break;
            }
          } else if (prescriptionKindsList.get(i).getHandleType() == type) {
            startMake = prescriptionKindsList.get(i).getStartMake();
            detailData2.handleType = prescriptionKindsList.get(i).getHandleType().toString();
            detailData2.handleTypeCN = prescriptionKindsList.get(i).getHandleTypeCN();
            handleTypeName = type.getChName();
            break;
          }
        }
      }
    }
    // The pill input is cleared on every type change, so a count typed for one pill type is never
    // reused for another.
    bhoneyInput.setText("");
    prescription.setHandleType(type);

    if (type == MedicinalType.liquid) {
      estimateDayLayout.setVisibility(View.GONE);
      mlText.setVisibility(View.VISIBLE);
      ciTitle.setVisibility(View.VISIBLE);
      amountInput.setVisibility(View.VISIBLE);
      packageLabel.setText("剂");
      treatmentPerInput.setEnabled(true);
      treatmentPerInput.setFocusable(true);
      treatmentPerInput.setFocusableInTouchMode(true);
      treatmentPerInput.setOnClickListener(null);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        bottomLayout.setVisibility(View.GONE);
        decoctLayout.setVisibility(View.VISIBLE);
        if (detailData != null) {
          // Decoction defaults to "n" unless detailData says "y"; a null or any other value counts
          // as no. The choice is written to prescription and detailData2 together so both agree.
          if ("y".equals(detailData.decoctMedicine)) {
            decoctYesBtn.setBackgroundResource(R.drawable.shape_login_btn);
            decoctYesBtn.setTextColor(Color.WHITE);
            decoctNoBtn.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctNoBtn.setTextColor(mContext.getResources().getColor(R.color.black3));
            prescription.setLiquidFlag(true);
            prescription.setDecoctMedicine("y");
            detailData2.decoctMedicine = "y";
          } else {
            decoctNoBtn.setBackgroundResource(R.drawable.shape_login_btn);
            decoctNoBtn.setTextColor(Color.WHITE);
            decoctYesBtn.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctYesBtn.setTextColor(mContext.getResources().getColor(R.color.black3));
            prescription.setLiquidFlag(false);
            prescription.setDecoctMedicine("n");
            detailData2.decoctMedicine = "n";
          }
        }
      }
      // startMake is embedded in an HTML note with a highlighted span. With startMake 3 this reads
      // "...开克数,3剂起做".
      String s = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMake + "剂起做";
      noteView.setText(Html.fromHtml(s));

      mlText.setText("ml.");
      numCi.setText("次");
      totalLabel.setText("共");
      singleDoseInput.setVisibility(View.GONE);
      everydayTitle.setText("每剂");
      frequencyLayout.setVisibility(View.VISIBLE);
      decoctLayout2.setVisibility(View.VISIBLE);
      quantityLayout.setVisibility(View.VISIBLE);
      amountEdit.setText(defaultTimes);
      extraLayout.setVisibility(View.GONE);
    } else if (type == MedicinalType.granules
            || type == MedicinalType.tgranules
            || type == MedicinalType.enriched) {
      decoctLayout.setVisibility(View.GONE);
      estimateDayLayout.setVisibility(View.GONE);
      if (type == MedicinalType.granules) {// 颗粒剂
        mlText.setVisibility(View.GONE);
        ciTitle.setVisibility(View.GONE);
        amountInput.setVisibility(View.GONE);
      } else {
        amountInput.setVisibility(View.VISIBLE);
        ciTitle.setVisibility(View.VISIBLE);
        mlText.setVisibility(View.VISIBLE);
      }
      packageLabel.setText("剂");
      totalLabel.setText("共");
      treatmentPerInput.setEnabled(true);
      treatmentPerInput.setFocusable(true);
      treatmentPerInput.setFocusableInTouchMode(true);
      treatmentPerInput.setOnClickListener(null);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        bottomLayout.setVisibility(View.GONE);
      }
      // Decoction fields are cleared so a liquid yes/no choice does not carry over to granule
      // types.
      prescription.setDecoctMedicine("");
      prescription.setDecoctMedicineCN("");
      String s = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMake + "剂起做";
      noteView.setText(Html.fromHtml(s));

      mlText.setText("ml.");
      numCi.setVisibility(View.VISIBLE);
      numCi.setText("次");
      singleDoseInput.setVisibility(View.GONE);
      everydayTitle.setText("每剂");
      frequencyLayout.setVisibility(View.VISIBLE);
      quantityLayout.setVisibility(View.VISIBLE);
      decoctLayout2.setVisibility(View.VISIBLE);
      amountEdit.setText(defaultTimes);
      doseHintView.setVisibility(View.GONE);
      everydayTitle.setVisibility(View.VISIBLE);
      refreshDosageDisplay(type);
      extraLayout.setVisibility(View.GONE);
    } else if (type == MedicinalType.teabag) { // 茶包
      decoctLayout.setVisibility(View.GONE);
      estimateDayLayout.setVisibility(View.GONE);
      mlText.setVisibility(View.GONE);
      ciTitle.setVisibility(View.GONE);
      amountInput.setVisibility(View.GONE);
      packageLabel.setText("包");
      totalLabel.setText("配");
      treatmentPerInput.setEnabled(true);
      treatmentPerInput.setFocusable(true);
      treatmentPerInput.setFocusableInTouchMode(true);
      treatmentPerInput.setOnClickListener(null);

      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        bottomLayout.setVisibility(View.GONE);
      }

      prescription.setDecoctMedicine("");
      prescription.setDecoctMedicineCN("");
      String s = "注：茶包" + startMake + "包起做";
      noteView.setText(Html.fromHtml(s));
      mlText.setText("ml.");
      numCi.setText("次");
      singleDoseInput.setVisibility(View.GONE);
      everydayTitle.setText("每剂");
      frequencyLayout.setVisibility(View.VISIBLE);
      decoctLayout2.setVisibility(View.GONE);
      amountEdit.setText(defaultTimes);
      amountInput.setText("");
      doseHintView.setVisibility(View.GONE);
      amountInput.setVisibility(View.GONE);
      mlText.setVisibility(View.GONE);
      numCi.setVisibility(View.GONE);
      everydayTitle.setVisibility(View.GONE);
      refreshDosageDisplay(type);
      extraLayout.setVisibility(View.GONE);
      quantityLayout.setVisibility(View.GONE);
    } else {
      decoctLayout.setVisibility(View.GONE);
      quantityLayout.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        bottomLayout.setVisibility(View.VISIBLE);
      }
      doseHintView.setVisibility(View.VISIBLE);
      estimateDayLayout.setVisibility(View.VISIBLE);
      dayCountInput.setVisibility(View.VISIBLE);
      frequencyLayout.setVisibility(View.GONE);
      ciTitle.setText(",每次");
      dayLabel.setVisibility(View.VISIBLE);
      ciTitle.setVisibility(View.VISIBLE);
      if (type == MedicinalType.plaster) { // 膏方
        everydayTitle.setText("每天");
        everydayTitle.setVisibility(View.VISIBLE);
        numCi.setText("次");
        amountInput.setVisibility(View.GONE);
        mlText.setVisibility(View.GONE);
        singleDoseInput.setVisibility(View.GONE);
        ciTitle.setVisibility(View.GONE);
        extraLayout.setVisibility(View.GONE);
      } else if (type == MedicinalType.powder) {// 粉剂
        everydayTitle.setText("每天");
        everydayTitle.setVisibility(View.VISIBLE);
        numCi.setText("次");

        amountInput.setVisibility(View.GONE);
        mlText.setVisibility(View.VISIBLE);
        mlText.setText("克");

        singleDoseInput.setVisibility(View.VISIBLE);
        singleDoseInput.setText("");
        singleDoseInput.setFocusable(true);
        singleDoseInput.setEnabled(true);
        singleDoseInput.setFocusableInTouchMode(true);


        doseHintView.setText("");
        treatmentPerInput.setEnabled(true);
        treatmentPerInput.setFocusable(true);
        treatmentPerInput.setFocusableInTouchMode(true);
        // Powder and waifu route taps on treatmentPerInput to this activity; the other branches
        // remove the listener.
        treatmentPerInput.setOnClickListener(this);
        String s = "注：粉剂开方<font color=\"#1677FF\">总量</font>达" + "<font color=\"#1677FF\">" + startMake + "</font>" + "克方可打粉";
        noteView.setText(Html.fromHtml(s));
        prescription.setDecoctMedicine("");
        prescription.setDecoctMedicineCN("");
        extraLayout.setVisibility(View.GONE);
      } else if (type == MedicinalType.waifu) {// 外敷
        everydayTitle.setText("装");
        everydayTitle.setVisibility(View.VISIBLE);
        numCi.setText("包");

        amountInput.setVisibility(View.GONE);
        mlText.setVisibility(View.GONE);
        mlText.setText("克");
        singleDoseInput.setVisibility(View.GONE);

        doseHintView.setVisibility(View.GONE);
        treatmentPerInput.setVisibility(View.VISIBLE);
        treatmentPerInput.setEnabled(true);
        treatmentPerInput.setFocusable(true);
        treatmentPerInput.setFocusableInTouchMode(true);
        treatmentPerInput.setOnClickListener(this);
        // Waifu counts by 包 per pack with no day count, so the day inputs and name hint are
        // hidden.
        nameHint.setVisibility(View.GONE);
        dayCountInput.setVisibility(View.GONE);
        dayLabel.setVisibility(View.GONE);
        ciTitle.setVisibility(View.GONE);
        String s = "注：外敷包开方<font color=\"#1677FF\">总量</font>" + "达<font color=\"#1677FF\">" + startMake + "</font>克方可出品";
        noteView.setText(Html.fromHtml(s));
        prescription.setDecoctMedicine("");
        prescription.setDecoctMedicineCN("");
        extraLayout.setVisibility(View.GONE);
        refreshDosageDisplay(type);
      } else if (type == MedicinalType.capsule) {// 胶囊
        everydayTitle.setText("每天");
        everydayTitle.setVisibility(View.VISIBLE);
        numCi.setText("次");

        amountInput.setVisibility(View.GONE);
        mlText.setVisibility(View.VISIBLE);
        mlText.setText("粒");
        singleDoseInput.setVisibility(View.VISIBLE);
        singleDoseInput.setText("");
        singleDoseInput.setFocusable(true);
        singleDoseInput.setEnabled(true);
        singleDoseInput.setFocusableInTouchMode(true);

        prescription.setDecoctMedicine("");
        prescription.setDecoctMedicineCN("");
        extraLayout.setVisibility(View.GONE);
      } else if (type == MedicinalType.granules) {// 颗粒剂
        ciTitle.setText(",每天");
        everydayTitle.setText("共");
        numCi.setText("剂");
        nameHint.setText(",每剂");

        dayLabel.setText(" 次");
        doseHintView.setVisibility(View.GONE);


        amountInput.setVisibility(View.GONE);
        mlText.setVisibility(View.VISIBLE);
        mlText.setText("剂");

        singleDoseInput.setVisibility(View.VISIBLE);
        singleDoseInput.setText("1");
        singleDoseInput.setBackground(null);
        singleDoseInput.setFocusable(false);
        singleDoseInput.setEnabled(false);
        singleDoseInput.setFocusableInTouchMode(false);
        extraLayout.setVisibility(View.GONE);
      } else if (type == MedicinalType.bhoney) { // 蜜丸 胶蜜丸
        numCi.setText("次");
        everydayTitle.setText("每天");
        amountInput.setVisibility(View.VISIBLE);
        mlText.setVisibility(View.VISIBLE);
        mlText.setText("丸");
        singleDoseInput.setVisibility(View.VISIBLE);

        // doseItem is a comma-separated option list, taken from the first bhoney entry with a
        // non-empty value. With a list present: if doseItem is empty, the field gets "200"; a
        // value outside the options is replaced by the first one; an empty field stays empty. For
        // "100,200,300", "250" becomes "100" and "200" is kept.
        List<String> capsuleFooterList = new ArrayList<>();
        if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
          for (int i = 0; i < prescriptionKindsList.size(); i++) {
            if (MedicinalType.bhoney == prescriptionKindsList.get(i).getHandleType()) {
              if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                capsuleFooterList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                break;
              }
            }
          }
          if (capsuleFooterList.size() == 0) {
            singleDoseInput.setText(defaultHoneyAmount);
          } else {
            if (!TextUtils.isEmpty(singleDoseInput.getText().toString().trim())) {
              if (!MedicineUtils.containsId(capsuleFooterList, Integer.parseInt(singleDoseInput.getText().toString().trim()))) {
                singleDoseInput.setText(capsuleFooterList.get(0));
              }
            } else {
              singleDoseInput.setText("");
            }
          }
        } else {
          singleDoseInput.setText("");
        }

        singleDoseInput.setFocusable(true);
        singleDoseInput.setEnabled(true);
        singleDoseInput.setFocusableInTouchMode(true);
        extraLayout.setVisibility(View.VISIBLE);
      } else {
        extraLayout.setVisibility(View.GONE);
        numCi.setText("次");
        everydayTitle.setText("每天");
        amountInput.setVisibility(View.VISIBLE);
        mlText.setVisibility(View.VISIBLE);
        mlText.setText("克");

        singleDoseInput.setVisibility(View.VISIBLE);
        // Only honey and wbolus look up doseItem options. ebolus, hbolus and other types find no
        // match, so with a kinds list they fall back to "200".
        List<String> capsuleFooterList = new ArrayList<>();
        if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
          for (int i = 0; i < prescriptionKindsList.size(); i++) {
            // 蜜丸
            if (type == MedicinalType.honey && MedicinalType.honey == prescriptionKindsList.get(i).getHandleType()) {
              if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                capsuleFooterList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                break;
              }
            } else if (type == MedicinalType.wbolus && MedicinalType.wbolus == prescriptionKindsList.get(i).getHandleType()) {
              if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                capsuleFooterList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                break;
              }
            }
          }
          if (capsuleFooterList.size() == 0) {
            singleDoseInput.setText(defaultHoneyAmount);
          } else {
            if (!TextUtils.isEmpty(singleDoseInput.getText().toString().trim())) {
              if (!MedicineUtils.containsId(capsuleFooterList, Integer.parseInt(singleDoseInput.getText().toString().trim()))) {
                singleDoseInput.setText(capsuleFooterList.get(0));
              }
            } else {
              singleDoseInput.setText("");
            }
          }
        } else {
          singleDoseInput.setText("");
        }
        singleDoseInput.setFocusable(true);
        singleDoseInput.setEnabled(true);
        singleDoseInput.setFocusableInTouchMode(true);
      }
      packageLabel.setText("天");
      decoctLayout2.setVisibility(View.GONE);
    }
    // Capsule always sets decoctMedicine to "d", so capsuleA is the highlighted option after every
    // switch to capsule.
    if (type == MedicinalType.capsule) {
      doseHintView.setVisibility(View.GONE);
      capsuleLayout.setVisibility(View.GONE);
      prescription.setDecoctMedicine("d");
      detailData2.decoctMedicine = "d";
      capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
      capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
      capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
      capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
      String s = "注：胶囊开方<font color=\"#1677FF\">总量</font>达" + "<font color=\"#1677FF\">" + startMake + "</font>" + "克方可制成胶囊";
      noteView.setText(Html.fromHtml(s));
      if (prescription.getDecoctMedicine() != null) {
        if ("d".equals(prescription.getDecoctMedicine())) {
          capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
          capsuleA.setTextColor(Color.WHITE);
        } else if ("e".equals(prescription.getDecoctMedicine())) {
          decoctOptionB.setBackgroundResource(R.drawable.shape_login_btn);
          decoctOptionB.setTextColor(Color.WHITE);
        }
      }
    } else {
      capsuleLayout.setVisibility(View.GONE);
    }
    // Plaster shows its own layout. In prescriptionType mode the day count is hidden for plaster.
    if (type.equals(MedicinalType.plaster)) {
      doseHintView.setText("(每包约20克)");
      String s = "注：膏方开方<font color=\"#1677FF\">总量达</font><font color=\"#1677FF\">" + startMake + "</font>" + "克方可制膏";
      noteView.setText(Html.fromHtml(s));
      gaoFangLayout.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        dayCountInput.setVisibility(View.GONE);
      }
    } else {
      gaoFangLayout.setVisibility(View.GONE);
    }
    if (type == MedicinalType.plaster) {
      packTipView.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        llContainer.setVisibility(View.VISIBLE);
        packLayout.setVisibility(View.GONE);
        packLabel.setText("膏方包装");
      } else {
        packLayout.setVisibility(View.VISIBLE);
        llContainer.setVisibility(View.VISIBLE);
      }

      // All three packaging buttons are greyed first, so only the one matching the current choice
      // ends up highlighted.
      decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
      decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
      decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
      decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));
      decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);
      decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
      // decoctList is rebuilt from every plaster entry, not just the first. The current
      // decoctMedicine is marked selected where it matches. If nothing matches, the choice is
      // cleared to "" so no stale option from another type survives.
      if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
        decoctList.clear();
        for (int i = 0; i < prescriptionKindsList.size(); i++) {
          if (prescriptionKindsList.get(i).getHandleType() == MedicinalType.plaster) {
            decoctList.addAll(prescriptionKindsList.get(i).getDecoctList());
          }
        }
        if (decoctList != null && decoctList.size() > 0) {
          boolean isContainDecoct = false;
          for (int i = 0; i < decoctList.size(); i++) {
            if (decoctList.get(i).getDecoct().equals(prescription.getDecoctMedicine())) {
              decoctList.get(i).setSelect(true);
              isContainDecoct = true;
            }
          }
          if (!isContainDecoct) {
            prescription.setDecoctMedicine("");
            for (int i = 0; i < decoctList.size(); i++) {
              decoctList.get(i).setSelect(false);
            }
          }
        }
        decoctAdapter.notifyDataSetChanged();
      }
      // Packaging option rules. "a" takes its unit count from the plaster doseItem options and
      // stays clickable. "b" is fixed at 20 克. "c" is fixed at 1 包. For "a", a count outside the
      // options is replaced by the first option, e.g. "30" with "20,50" becomes "20".
      if (!TextUtils.isEmpty(prescription.getDecoctMedicine())) {
        if ("a".equals(prescription.getDecoctMedicine())) {
          decoctOptionA.setBackgroundResource(R.drawable.shape_login_btn);
          decoctOptionA.setTextColor(Color.WHITE);
          packUnitLabel.setText("克");

          List<String> capsuleFooterList = new ArrayList<>();
          if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
            for (int i = 0; i < prescriptionKindsList.size(); i++) {
              if (MedicinalType.plaster == prescriptionKindsList.get(i).getHandleType()) {
                if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                  capsuleFooterList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                  break;
                }
              }
            }
          }
          if (capsuleFooterList.size() == 0) {
            etUnitCount.setText("");
          } else {
            if (!TextUtils.isEmpty(etUnitCount.getText().toString().trim())) {
              if (!MedicineUtils.containsId(capsuleFooterList, Integer.parseInt(etUnitCount.getText().toString()))) {
                etUnitCount.setText(capsuleFooterList.get(0));
              }
            } else {
              etUnitCount.setText("");
            }
          }
          etUnitCount.setOnClickListener(this);
          gaoFangBottom.setVisibility(View.VISIBLE);
        } else if ("b".equals(prescription.getDecoctMedicine())) {
          decoctOptionB.setBackgroundResource(R.drawable.shape_login_btn);
          decoctOptionB.setTextColor(Color.WHITE);
          packUnitLabel.setText("克");
          gaoFangBottom.setVisibility(View.VISIBLE);
          etUnitCount.setText("20");
          etUnitCount.setOnClickListener(null);
        } else if ("c".equals(prescription.getDecoctMedicine())) {
          decoctOptionC.setBackgroundResource(R.drawable.shape_login_btn);
          decoctOptionC.setTextColor(Color.WHITE);
          packUnitLabel.setText("包");
          etUnitCount.setText("1");
          etUnitCount.setOnClickListener(null);
        }
      }
      refreshDosageDisplay(type);
    } else if (type == MedicinalType.liquid) {
      llContainer.setVisibility(View.GONE);
      packLayout.setVisibility(View.GONE);
      // The "是否代煎" row is shown only without the prescriptionType extra; in that mode decoctLayout
      // handles the choice instead.
      if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        llContainer.setVisibility(View.VISIBLE);
        packLabel.setText("是否代煎");
      }
      packTipView.setVisibility(View.VISIBLE);
      List<String> capsuleFooterList = new ArrayList<>();
      // Liquid ml amount from the liquid entry's doseItem. An empty field or a value not in the
      // list becomes the first option. No doseItem gives "200". For "150,200" and a current "180",
      // the result is "150".
      if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
        for (int i = 0; i < prescriptionKindsList.size(); i++) {
          if (MedicinalType.liquid == prescriptionKindsList.get(i).getHandleType()) {
            if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
              capsuleFooterList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
              break;
            }
          }
        }
        if (capsuleFooterList.size() == 0) {
          amountInput.setText(defaultHoneyAmount);
        } else {
          if (!TextUtils.isEmpty(amountInput.getText().toString().trim())) {
            if (!MedicineUtils.containsId(capsuleFooterList, Integer.parseInt(amountInput.getText().toString().trim()))) {
              amountInput.setText(capsuleFooterList.get(0));
            }
          } else {
            if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
              amountInput.setText(capsuleFooterList.get(0));
            } else {
              amountInput.setText(defaultHoneyAmount);
            }
          }
        }
      } else {
        amountInput.setText(defaultHoneyAmount);
      }
      doseHintView.setVisibility(View.GONE);
      if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
        decoctList.clear();
        for (int i = 0; i < prescriptionKindsList.size(); i++) {
          if (prescriptionKindsList.get(i).getHandleType() == MedicinalType.liquid) {
            decoctList.addAll(prescriptionKindsList.get(i).getDecoctList());
          }
        }
        if (decoctList != null && decoctList.size() > 0) {
          boolean isContainDecoct = false;
          for (int i = 0; i < decoctList.size(); i++) {
            if (decoctList.get(i).getDecoct().equals(prescription.getDecoctMedicine())) {
              decoctList.get(i).setSelect(true);
              isContainDecoct = true;
            }
          }
          // Unlike plaster, an unmatched decoction choice is only deselected in the list;
          // prescription's value is left as it was.
          if (!isContainDecoct) {
            for (int i = 0; i < decoctList.size(); i++) {
              decoctList.get(i).setSelect(false);
            }
          }
        }
        decoctAdapter.notifyDataSetChanged();
      }
      refreshDosageDisplay(type);
    } else {
      packLayout.setVisibility(View.GONE);
      llContainer.setVisibility(View.GONE);
    }

    // Pill types swap singleDoseInput and amountInput for bhoneyInput. This block runs after the
    // per-type branches on purpose: it overrides the visibility they set (the bhoney branch shows
    // singleDoseInput, and this hides it again). Moving it earlier would leave both inputs
    // visible.
    if (type == MedicinalType.honey || type == MedicinalType.wbolus || type == MedicinalType.ebolus
            || type == MedicinalType.hbolus) {
      String s = "注：丸剂开方<font color=\"#1677FF\">总量</font>达" + "<font color=\"#1677FF\">" + startMake + "</font>" + "克方可制丸";
      noteView.setText(Html.fromHtml(s));
      doseHintView.setText("");
      dayCountInput.setText("");
      bhoneyInput.setVisibility(View.VISIBLE);
      singleDoseInput.setVisibility(View.GONE);
      amountInput.setVisibility(View.GONE);
      // In prescriptionType mode the day count for pills is cleared and locked, so it cannot be
      // typed.
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        doseHintView.setVisibility(View.GONE);
        dayCountInput.setEnabled(false);
        dayCountInput.setFocusable(false);
        dayCountInput.setFocusableInTouchMode(false);
      }
    } else if (type == MedicinalType.bhoney) {
      String s = "注：丸剂开方<font color=\"#1677FF\">总量</font>达" + "<font color=\"#1677FF\">" + startMake + "</font>" + "克方可制丸";
      noteView.setText(Html.fromHtml(s));
      doseHintView.setText("");
      dayCountInput.setText("");
      bhoneyInput.setVisibility(View.VISIBLE);
      singleDoseInput.setVisibility(View.GONE);
      amountInput.setVisibility(View.GONE);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        doseHintView.setVisibility(View.GONE);
        dayCountInput.setEnabled(false);
        dayCountInput.setFocusable(false);
        dayCountInput.setFocusableInTouchMode(false);
      }
    } else {
      bhoneyInput.setVisibility(View.GONE);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        doseHintView.setVisibility(View.GONE);
        dayCountInput.setEnabled(true);
        dayCountInput.setFocusable(true);
        dayCountInput.setFocusableInTouchMode(true);
      }
    }
  }
}

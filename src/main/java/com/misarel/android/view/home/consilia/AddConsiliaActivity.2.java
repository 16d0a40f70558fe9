package com.misarel.android.view.home.consilia;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.view.home.presentparty.adapter.PictureAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * Form for entering a prescription whose visible fields change with the medicinal type. Also
 * handles clicks on the views it registers itself on.
 */
public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private EditText countEdit,doseEdit,daysEdit,amountInput,treatmentNumEdit,
            quantityEdit,treatmentPerEdit,takeEdit,dietEdit,treatmentEdit,planHandleEdit;
    private TextView frequencyText,prescriptionNameView;
    private TextView noteText;
    private TextView doseUnitText;
    private TextView cycleUnitText;
    private TextView doseLabel;
    private TextView capsuleAView,capsuleBView;
    private TextView decoctAView, decoctBView,decoctButtonC;
    private TextView decoctYesView, decoctNoView;
    private TextView gaoFangTypeView;
    private RecyclerView medicineRecycler;
    private RadioGroup sugarRadioGroup;
    private RadioButton manyRadioButton;
    private MedicineTypeAdapter medicineAdapter;
    private CheckBox cbSaveTemplate;
    private LinearLayout liquidLayout,sugarLayout,decoctLayout3,decoctLayout2
            ,decoctLayout,capsuleLayout,estimateDayLayout,checkSaveAppointmentLayout;
    private View contentView;
    private List<MedicainalTypeBean> medicainalTypeBeans = new ArrayList<>();
    private PrescriptionContentAdapter medicineAdapter2;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    /**
     * Copies of the loaded prescription's diet and sugar values. addSugar takes the raw value, so
     * it can be null or something other than "y"/"n".
     */
    private String diet = "",addSugar = "";
    /**
     * Set from the prescription's treatment number, but only for the honey and bolus types.
     */
    private int sampleCount = 0;
    private Boolean flagValue = Boolean.FALSE;

    private PictureAdapter exampleAdapter;
    private List<String> exampleList;
    private List<GetAllMedicineResponse.DataBean> allMedicines;
    private MedicinalType medicinalType;

    private ClassicalOrderResponse.DataBean.PrescriptionsBean
            prescription;

    // Fills the form from the loaded prescription, adapting the layout to its handle type.
    private void fillPrescriptionIfAny() {
        if (prescription != null) {
            // Without a handle type the form is left exactly as it was, including the medicine
            // list and the type adapter.
            if (prescription.getHandleType() == null) {
                return;
            }

            medicinalType = prescription.getHandleType();
            if (prescription != null) {
                // Liquid and enriched are dosed per pack ("剂", ml), so the days field is hidden
                // and the per-dose field is shown.
                if (prescription.getHandleType().equals(MedicinalType.liquid) ||
                        prescription.getHandleType().equals(MedicinalType.enriched)) {
                    doseUnitText.setVisibility(View.VISIBLE);
                    doseLabel.setVisibility(View.VISIBLE);
                    doseEdit.setVisibility(View.VISIBLE);
                    cycleUnitText.setText("剂");
                    noteText.setText(Html.fromHtml("注：按<font color=\"#1677FF\">单剂用量</font>开克数"));
                    doseUnitText.setText("ml");
                    daysEdit.setVisibility(View.GONE);
                    frequencyText.setText("每剂");
                    liquidLayout.setVisibility(View.VISIBLE);
                    decoctLayout2.setVisibility(View.VISIBLE);
                } else {
                    liquidLayout.setVisibility(View.GONE);
                    doseLabel.setVisibility(View.VISIBLE);
                    // Plaster hides every dose input and the dose label; its quantity is entered
                    // through the decoct section below.
                    if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                        doseEdit.setVisibility(View.GONE);
                        doseUnitText.setVisibility(View.GONE);
                        daysEdit.setVisibility(View.GONE);
                        doseLabel.setVisibility(View.GONE);

                    } else if (prescription.getHandleType().equals(MedicinalType.powder)) {
                        doseEdit.setVisibility(View.GONE);
                        doseUnitText.setVisibility(View.VISIBLE);
                        doseUnitText.setText("克");
                        daysEdit.setText(prescription.getDose() + "");
                        daysEdit.setVisibility(View.VISIBLE);
                    } else if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                        doseEdit.setVisibility(View.GONE);
                        doseUnitText.setVisibility(View.VISIBLE);
                        doseUnitText.setText("粒");
                        daysEdit.setVisibility(View.VISIBLE);
                        daysEdit.setText("");
                    } else {
                        doseEdit.setVisibility(View.GONE);
                        doseUnitText.setVisibility(View.VISIBLE);
                        doseUnitText.setText("克");
                        daysEdit.setVisibility(View.VISIBLE);
                        daysEdit.setText("");
                    }
                    cycleUnitText.setText("天");
                    frequencyText.setText("每天");
                    decoctLayout2.setVisibility(View.GONE);
                }




                // The note text is overwritten by later branches, so the last matching type
                // decides which note stays. Types with no branch of their own keep the previous
                // note.
                if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                    capsuleLayout.setVisibility(View.VISIBLE);


                    // Capsule options come as "d" or "e". Any other value leaves both buttons
                    // styled as they were before.
                    if ("d".equals(prescription.getDecoctMedicine())) {
                        capsuleAView.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleAView.setTextColor(Color.WHITE);
                        capsuleBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    } else if ("e".equals(prescription.getDecoctMedicine())) {
                        capsuleBView.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleBView.setTextColor(Color.WHITE);
                        capsuleAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    }
                    noteText.setText(Html.fromHtml("注：胶囊开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">100克</font>方可制成胶囊"));
                } else {
                    capsuleLayout.setVisibility(View.GONE);
                }

                if (prescription.getHandleType().equals(MedicinalType.powder)) {
                    noteText.setText(Html.fromHtml("注：粉剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">100克</font>方可打粉"));
                }

                if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                    noteText.setText(Html.fromHtml("注：膏方开方<font color=\"#1677FF\">总量</font><font color=\"#1677FF\">1500克</font>方可制膏"));
                    decoctLayout.setVisibility(View.VISIBLE);

                    // "y" selects the no_sugar button and "n" selects normal_sugar. Any other
                    // value leaves the group's selection unchanged.
                    if ("y".equals(prescription.getIsAddSugar())) {
                        sugarRadioGroup.check(R.id.no_sugar);
                    } else if ("n".equals(prescription.getIsAddSugar())) {
                        sugarRadioGroup.check(R.id.normal_sugar);
                    }
                    addSugar = prescription.getIsAddSugar();

                    // Only option "a" is measured in grams and lets quantityEdit be clicked. "b"
                    // and "c" use packs with a quantity of 1, and their listener is removed so a
                    // click does nothing.
                    if ("a".equals(prescription.getDecoctMedicine())) {
                        decoctAView.setBackgroundResource(R.drawable.shape_login_btn);
                        decoctAView.setTextColor(Color.WHITE);

                        decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
                        gaoFangTypeView.setText("克");
                        quantityEdit.setText("");
                        contentView.setVisibility(View.VISIBLE);
                        quantityEdit.setOnClickListener(this);
                    } else if ("b".equals(prescription.getDecoctMedicine())) {
                        decoctBView.setBackgroundResource(R.drawable.shape_login_btn);
                        decoctBView.setTextColor(Color.WHITE);

                        decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
                        gaoFangTypeView.setText("包");
                        quantityEdit.setText("1");
                        contentView.setVisibility(View.GONE);
                        quantityEdit.setOnClickListener(null);
                    } else if ("c".equals(prescription.getDecoctMedicine())) {
                        decoctButtonC.setBackgroundResource(R.drawable.shape_login_btn);
                        decoctButtonC.setTextColor(Color.WHITE);

                        decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                        gaoFangTypeView.setText("包");
                        quantityEdit.setText("1");
                        contentView.setVisibility(View.GONE);
                        quantityEdit.setOnClickListener(null);

                    }

                } else {
                    // The sugar layout is only hidden here. The plaster branch above never makes
                    // it visible.
                    sugarLayout.setVisibility(View.GONE);
                    decoctLayout.setVisibility(View.GONE);
                }


                // All pill types use the amount input instead of the days field.
                if (prescription.getHandleType().equals(MedicinalType.honey) ||
                        prescription.getHandleType().equals(MedicinalType.wbolus)
                        ||prescription.getHandleType().equals(MedicinalType.hbolus)
                        ||prescription.getHandleType().equals(MedicinalType.ebolus)){

                    noteText.setText(Html.fromHtml("注：丸剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">1千克</font>方可制丸"));
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    sampleCount = prescription.getTreatmentNum();

                    amountInput.setVisibility(View.VISIBLE);
                    daysEdit.setVisibility(View.GONE);
                }else{
                    amountInput.setVisibility(View.GONE);
                }





                // Only liquid (not enriched) offers the decoct yes/no choice. Both buttons are
                // reset to grey first, so a value other than "y"/"n" leaves neither selected.
                if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                    decoctLayout3.setVisibility(View.VISIBLE);
                    decoctYesView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctYesView.setTextColor(mContext.getResources().getColor(R.color.black3));

                    decoctNoView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctNoView.setTextColor(mContext.getResources().getColor(R.color.black3));


                    if ("y".equals(prescription.getDecoctMedicine())) {


                        decoctYesView.setBackgroundResource(R.drawable.shape_login_btn);
                        decoctYesView.setTextColor(Color.WHITE);

                        decoctNoView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctNoView.setTextColor(mContext.getResources().getColor(R.color.black3));

                    } else if ("n".equals(prescription.getDecoctMedicine())) {
                        decoctNoView.setBackgroundResource(R.drawable.shape_login_btn);
                        decoctNoView.setTextColor(Color.WHITE);

                        decoctYesView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctYesView.setTextColor(mContext.getResources().getColor(R.color.black3));

                    }

                } else {
                    decoctLayout3.setVisibility(View.GONE);
                }




                // Any exception here stops the medicine copy at that point and moves on to the
                // name section. The list may then be partly filled, or filled but without kinds.
                try {

                    // The list is cleared first so that loading again replaces the medicines
                    // instead of appending to them. It is cleared even when the prescription has
                    // no list.
                    medicineList.clear();

                    if (prescription.getList()!= null){
                        List<GetAllMedicineResponse.DataBean> dataBeans = new ArrayList<>();
                        if (prescription.getList().size() > 0) {
                            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescription.getList()) {
                                GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();

                                dataBean.setId(listBean.getId());
                                dataBean.setMedicinalNum(listBean.getMedicineNum());
                                dataBean.setName(listBean.getMedicineName());
                                dataBean.setOverTip(listBean.getOverTip());
                                dataBean.setPrice(listBean.getPrice());
                                dataBean.setUnit(listBean.getUnit());
                                dataBean.setIs_over_sign(listBean.getOverSign());
                                dataBean.setHandle(listBean.getHandle());
                                dataBean.setReverseIds(listBean.getReverseIds());
                                dataBeans.add(dataBean);

                            }

                            medicineList.addAll(dataBeans);
                            // The adapter is notified before kinds are copied. Kinds set after
                            // this call show only on the next refresh of the list.
                            medicineAdapter2.notifyDataSetChanged();

                            // Copy each medicine's kind from the full medicine list
                            for (GetAllMedicineResponse.DataBean dataBean : medicineList) {
                                for (GetAllMedicineResponse.DataBean dataBean1 : allMedicines) {
                                    // If several entries share an id, the kind of the last match
                                    // is kept.
                                    if (dataBean.getId() == dataBean1.getId()) {
                                        dataBean.setKind(dataBean1.getKind());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
                try {

                    // An empty name falls back to the default "处方" label. If this throws, the
                    // template checkbox below is skipped too.
                    if (prescription.getPrescriptionName().equals("处方") || prescription.getPrescriptionName().equals("")) {

                        prescriptionNameView.setText("处方");

                    } else {
                        prescriptionNameView.setText(prescription.getPrescriptionName());
                    }

                    // Template prescriptions are shown checked, and the layout's click listener is
                    // removed so the box cannot be toggled from the layout.
                    if (prescription.getIsTemplate()) {
                        cbSaveTemplate.setChecked(true);
                        checkSaveAppointmentLayout.setOnClickListener(null);
                    } else {
                        checkSaveAppointmentLayout.setOnClickListener(this);
                        cbSaveTemplate.setChecked(false);
                    }


                } catch (Exception ignored) {

                }
                // These run after the type-specific branches, so they replace texts set there. For
                // example, capsule's cleared days field and plaster's "1" quantity both end up
                // showing the dose. The count always restarts at 1.
                countEdit.setText("1");
                // The dose is written into every dose-like field so that whichever one the type
                // shows holds it. With a dose of 7, all four fields show "7".
                doseEdit.setText(prescription.getDose() + "");
                daysEdit.setText(prescription.getDose() + "");
                amountInput.setText(prescription.getDose() + "");
                treatmentNumEdit.setText(prescription.getTreatmentNum() + "");
                quantityEdit.setText(prescription.getDose() + "");

                treatmentPerEdit.setText(prescription.getTreatmentPer() + "");
                takeEdit.setText(prescription.getTake());
                dietEdit.setText(prescription.getDiet());
                diet = prescription.getDiet();

                treatmentEdit.setText(prescription.getTreatment());

                // "" and "0" mean there is no multi-dose plan. This only ever checks
                // manyRadioButton and never unchecks it.
                if (!prescription.getPlanHandle().equals("") &&
                        !prescription.getPlanHandle().equals("0")) {
                    manyRadioButton.setChecked(true);
                    planHandleEdit.setText(prescription.getPlanHandle());

                }



                // A new type adapter is built on every fill and replaces the old one.
                // setMedicinalTypeListener is called afterwards so it works on this new instance.
                medicineAdapter = new MedicineTypeAdapter(medicainalTypeBeans, prescription.getHandleType().getChName(), "yes");
                medicineRecycler.setAdapter(medicineAdapter);
                medicineAdapter.notifyDataSetChanged();

                setMedicinalTypeListener();
                // The summary is refreshed after the medicine list and dose fields are filled, so
                // it uses the loaded values.
                refreshPriceSummary();
                updateForMedicinalType(prescription.getHandleType());


            }
        }
    }
}

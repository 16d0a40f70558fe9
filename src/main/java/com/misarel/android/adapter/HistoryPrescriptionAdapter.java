/*
 * Lists past prescription orders and lets the user reuse one. Each row parses the order's JSON
 * content into medicine beans and shows them as one joined summary. It also wires a "use" button
 * that acts on medicinalType. For "medicineActivity" it posts a MedicineListHolder or
 * PrescriptionDetail event on EventBus and finishes the host activity. Otherwise it merges the
 * medicines into a copy of medicineList and starts AddMedicineActivity for result with request
 * code 100. The constructor supplies the shared prescription, medicine list and numbers;
 * setExtraInfo supplies the source, kind and inquiry details read at tap time.
 */
package com.misarel.android.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.MedicineItem;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.event.MedicineListHolder;
import com.misarel.android.event.PrescriptionDetail;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.PrescriptionTemplateActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryPrescriptionAdapter extends BaseRecyclerAdapter<OrderListResponse.DataBean.RowsBean> {

    /**
     * Held by reference. The medicineActivity path with a medicine source clears and rewrites its
     * list and resets its usage fields in place, so the same object the caller passed in is
     * changed.
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription ;

    /**
     * Compared against "颗粒剂", "第三方饮片", "medicineActivity" and the MedicinalType Chinese names to
     * pick what the use button does.
     */
    private String medicinalType;
    private String memberNo;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    /**
     * Sent only as the changeRatio extra on the granule path.
     */
    private float changeRatio;
    private int startMake;
    private String medicineSource;
    private String kind;
    /**
     * Both default to empty, so until setExtraInfo sets an inquiry id the TextUtils checks pick
     * the event constructors and intent without answer and inquiryId.
     */
    private String answer = "";
    private String inquiryId = "" ;

    public HistoryPrescriptionAdapter(List<OrderListResponse.DataBean.RowsBean> datas, ClassicalOrderResponse.DataBean.PrescriptionsBean prescription,
                                      List<GetAllMedicineResponse.DataBean> decoctMedicine, String medicinalType, String memberNo, List<GetAllMedicineResponse.DataBean> medicineList, int startMake, float changeRatio) {
        super(datas);
        this.prescription = prescription;
        this.medicinalType = medicinalType;
        this.memberNo = memberNo;
        this.medicineList = medicineList;
        this.startMake = startMake;
        this.changeRatio = changeRatio;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        BaseRecyclerAdapter.CommonViewHolder commonHolder= (CommonViewHolder) holder;
        // Rows whose position is past the data list are left unbound.
        if (mDatas.size() > position) {
            setTextViewValue(commonHolder.getView(R.id.tv_title_time),mDatas.get(position).getCreateTime());
            if (!TextUtils.isEmpty(mDatas.get(position).getDiagnosis())){
                setTextViewValue(commonHolder.getView(R.id.tv_effect_content),mDatas.get(position).getDiagnosis());
            }else {
                setTextViewValue(commonHolder.getView(R.id.tv_effect_content),"无");
            }

            String contentText = "";
            // Rebuilt on every bind and captured by the use-button listener, so a tap uses the
            // medicines parsed at the most recent bind.
            List<GetAllMedicineResponse.DataBean> list=new ArrayList<>();
            if (!TextUtils.isEmpty(mDatas.get(position).getContent())) {
                List<MedicineItem> medicineItemdecoctnumber = JsonUtils.jsonToList(mDatas.get(position).getContent(), MedicineItem.class);
                for (MedicineItem medicineitemdecoctnumber : medicineItemdecoctnumber) {
                    GetAllMedicineResponse.DataBean itemdecoct = new GetAllMedicineResponse.DataBean();
                    itemdecoct.setHandle(medicineitemdecoctnumber.getHandle());
                    itemdecoct.setId(medicineitemdecoctnumber.getId());
                    itemdecoct.setName(medicineitemdecoctnumber.getMedicineName());
                    itemdecoct.setUnit(medicineitemdecoctnumber.getUnit());
                    // The quantity is cnum when it is positive, otherwise medicineNum; for
                    // example, cnum 0 with medicineNum 12 gives 12.
                    if (medicineitemdecoctnumber.getCnum()>0) {
                        itemdecoct.setMedicinalNum(medicineitemdecoctnumber.getCnum());
                    }else {
                        itemdecoct.setMedicinalNum(medicineitemdecoctnumber.getMedicineNum());
                    }
                    itemdecoct.setOverquatity(medicineitemdecoctnumber.getOverQuatity());
                    itemdecoct.setCnum(medicineitemdecoctnumber.getCnum());
                    list.add(itemdecoct);

                    // Each medicine appends its name, its quantity, its unit and "、". A missing
                    // name falls back to "未知" and a missing unit to "克". A bean named X with no
                    // unit adds X, its quantity, "克" and "、".
                    contentText = contentText.concat(medicineitemdecoctnumber.getMedicineName() == null ? "未知" : medicineitemdecoctnumber.getMedicineName()).concat(String.valueOf(itemdecoct.getMedicinalNum())).concat(itemdecoct.getUnit() == null ? "克" : itemdecoct.getUnit()).concat("、");
                    // The trailing "、" is cut before display. The view is rewritten on every pass,
                    // so after the last pass it shows every medicine.
                    String shownText = contentText.substring(0, contentText.length() - 1);
                    setTextViewValue(commonHolder.getView(R.id.tv_prescription_content), shownText);
                }
                setTextViewValue(commonHolder.getView(R.id.dosageForm), mDatas.get(position).getHandleTypeCN());
                // Flips the row's itemStaus flag and rebinds only this row.
                commonHolder.getView(R.id.tv_open_or_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDatas.get(position).isItemStaus()) {
                            mDatas.get(position).setItemStaus(false);
                        }else {
                            mDatas.get(position).setItemStaus(true);
                        }
                        notifyItemChanged(position);
                    }
                });

                commonHolder.getView(R.id.tv_use_this_prescription).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A content string that parsed to no medicines shows a toast instead.
                            if (!list.isEmpty()) {
                                // The two granule types skip this block and go straight to
                                // AddMedicineActivity with the extra granule extras below.
                                if (!TextUtils.isEmpty(medicinalType) && !medicinalType.equals("颗粒剂") && !medicinalType.equals("第三方饮片")) {
                                    // This branch always finishes the host activity and returns,
                                    // so AddMedicineActivity is never started from it.
                                    if("medicineActivity".equals(medicinalType)){
                                        // Without a medicine source the parsed beans are posted as
                                        // they are; with one they are first copied into the shared
                                        // prescription.
                                        if(TextUtils.isEmpty(medicineSource)){
                                            if (!TextUtils.isEmpty(inquiryId)){
                                                EventBus.getDefault().post(new MedicineListHolder(list,startMake,answer,inquiryId));
                                            }else {
                                                EventBus.getDefault().post(new MedicineListHolder(list,startMake));
                                            }
                                        }else {
                                            List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list1= new ArrayList<>();
                                            // Either clears the existing list or installs a new
                                            // empty one, so the loop below can add to
                                            // prescription.getList() in both cases.
                                            if(prescription.getList() != null){
                                                prescription.getList().clear();
                                            }else{

                                                prescription.setList(list1);
                                            }
                                            ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean;
                                            // Inserting at index i into the emptied list keeps the
                                            // parsed order.
                                            for (int i = 0;i<list.size();i++) {
                                                listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                                                listBean.setId(list.get(i).getId());
                                                listBean.setHandle(list.get(i).getHandle());
                                                listBean.setMedicineName(list.get(i).getName());
                                                listBean.setMedicineNum(list.get(i).getMedicinalNum());
                                                listBean.setOverSign(list.get(i).getIs_over_sign());
                                                listBean.setOverTip(list.get(i).getOverTip());
                                                listBean.setUnit(list.get(i).getUnit());
                                                listBean.setPrice(list.get(i).getPrice());
                                                listBean.setReverseIds(list.get(i).getReverseIds());
                                                listBean.setKind(list.get(i).getKind());
                                                prescription.getList().add(i,listBean);
                                            }

                                            // Diet, dose, course, usage and remark fields are
                                            // reset and unilateral is set to true, so only the
                                            // medicines carry over from the history order.
                                            prescription.setDiet("");
                                            prescription.setTreatmentPer(0);
                                            prescription.setDose(0);
                                            prescription.setTreatmentNum(0);
                                            prescription.setTake("");
                                            prescription.setTreatment("");
                                            prescription.setDoctorRemark("");
                                            prescription.setUnilateral(true);

                                            if (!TextUtils.isEmpty(inquiryId)){
                                                EventBus.getDefault().post(new PrescriptionDetail(prescription,startMake,answer,inquiryId));
                                            }else {
                                                EventBus.getDefault().post(new PrescriptionDetail(prescription,startMake));
                                            }
                                        }
                                        ((FragmentActivity) mContext).finish();
                                        return;
                                    }
                                    // For any other non-granule type that matches a MedicinalType
                                    // Chinese name, the row's handle type is overwritten with that
                                    // enum before the row is sent as the RowsBean extra. A name
                                    // that matches none leaves the handle type unchanged.
                                    if (medicinalType.equals(MedicinalType.enriched.getChName()))
                                        mDatas.get(position).setHandleType(MedicinalType.enriched);
                                    else if (medicinalType.equals(MedicinalType.honey.getChName()))
                                        mDatas.get(position).setHandleType(MedicinalType.honey);
                                    else if (medicinalType.equals(MedicinalType.plaster.getChName()))
                                        mDatas.get(position).setHandleType(MedicinalType.plaster);
                                    else if (medicinalType.equals(MedicinalType.liquid.getChName()))
                                        mDatas.get(position).setHandleType(MedicinalType.liquid);
                                    else if (medicinalType.equals(MedicinalType.powder.getChName()))
                                        mDatas.get(position).setHandleType(MedicinalType.powder);
                                    else if (medicinalType.equals(MedicinalType.wbolus.getChName()))
                                        mDatas.get(position).setHandleType(MedicinalType.wbolus);
                                    else if (medicinalType.equals(MedicinalType.ebolus.getChName()))
                                        mDatas.get(position).setHandleType(MedicinalType.ebolus);
                                    else if (medicinalType.equals(MedicinalType.hbolus.getChName()))
                                        mDatas.get(position).setHandleType(MedicinalType.hbolus);
                                    else if (medicinalType.equals(MedicinalType.capsule.getChName()))
                                        mDatas.get(position).setHandleType(MedicinalType.capsule);

                                }
                                Intent i1 = new Intent(mContext, AddMedicineActivity.class);

                                // deep copy of the full medicine list through JSON
                                String listjson = JsonUtils.toJson(medicineList);
                                List<GetAllMedicineResponse.DataBean> medicineLists = new ArrayList<>();
                                medicineLists = JsonUtils.jsonToList(listjson, GetAllMedicineResponse.DataBean.class);

                                // Merges by id. A history medicine already in the copy marks that
                                // entry repeat "1" and lowers the entry's quantity to the history
                                // quantity when the entry's is larger; for example, copy 15 and
                                // history 10 gives 10. A history medicine that is not found is
                                // appended.
                                if(medicineLists != null && medicineLists.size() > 0){
                                    for (GetAllMedicineResponse.DataBean bean : list) {
                                        boolean canBeAdd = false;
                                        for (GetAllMedicineResponse.DataBean beans : medicineLists) {
                                            if (beans.getId() == bean.getId()) {
                                                canBeAdd = true;
                                                beans.setRepeat("1");
                                                if (beans.getMedicinalNum() > bean.getMedicinalNum()) {
                                                    beans.setMedicinalNum(bean.getMedicinalNum());
                                                }
                                            }
                                        }
                                        if (!canBeAdd){
                                            medicineLists.add(bean);
                                        }
                                    }
                                } else {
                                    medicineLists.addAll(list);
                                }
                                    // The inquiry extras are added only when setExtraInfo gave a
                                    // non-empty inquiry id.
                                    if(!TextUtils.isEmpty(inquiryId)){
                                        i1.putExtra("answer", answer);
                                        i1.putExtra("inquiryId", String.valueOf(inquiryId));
                                    }
                                    i1.putExtra("medicineList", (Serializable) medicineLists);
                                    // The whole row is sent, including any handle type set above.
                                    i1.putExtra("RowsBean", mDatas.get(position));
                                    i1.putExtra("memberNo", memberNo);
                                    i1.putExtra("kind", kind);
                                    // The granule-type extras are sent only for "颗粒剂" and "第三方饮片",
                                    // which only a PrescriptionTemplateActivity host passes.
                                    if (!TextUtils.isEmpty(medicinalType) && (medicinalType.equals("颗粒剂") || medicinalType.equals("第三方饮片"))){
                                        i1.putExtra("particlesType", medicinalType);
                                        i1.putExtra("areaNo", ((PrescriptionTemplateActivity) mContext).getAreaNo());
                                        i1.putExtra("changeRatio", changeRatio);
                                        i1.putExtra("MedicinalType", ((PrescriptionTemplateActivity) mContext).getMedicinalType());
                                    }
                                    // startMake is sent on every path to AddMedicineActivity.
                                    i1.putExtra("startMake", startMake);
                                    // A null prescription is replaced with an empty bean, so this
                                    // extra is always non-null.
                                    i1.putExtra("prescriptionRequest", prescription != null ? prescription : new ClassicalOrderResponse.DataBean.PrescriptionsBean());
                                    // Comes from the host only when it is a
                                    // PrescriptionTemplateActivity, otherwise null.
                                    i1.putExtra("decoctMedicine", mContext instanceof PrescriptionTemplateActivity ? ((PrescriptionTemplateActivity) mContext).getDecoctMedicine() : null);
                                    ((FragmentActivity) mContext).startActivityForResult(i1, 100);
                            }else {
                                ToastUtils2.show("药材列表为空，无法使用该处方");
                            }
                        }
                    });
            } else {
                // Rows with no content show "无" and clear both click listeners, because a recycled
                // view could still hold the listeners of an earlier row.
                setTextViewValue(commonHolder.getView(R.id.tv_prescription_content), "无");
                setTextViewValue(commonHolder.getView(R.id.tv_effect_content), "无");
                setTextViewValue(commonHolder.getView(R.id.dosageForm), mDatas.get(position).getHandleTypeCN());
                commonHolder.getView(R.id.tv_open_or_close).setOnClickListener(null);
                commonHolder.getView(R.id.tv_use_this_prescription).setOnClickListener(null);
            }
        }
    }

    /**
     * Values are read when the button is tapped, not when the row is bound, so calling this before
     * the user taps is enough. A non-empty inquiry id switches the events and intent to the
     * variants carrying answer and inquiryId.
     */
    public void setExtraInfo(String medicineSource, String kind,String answer,String inquiryid) {
        this.medicineSource = medicineSource;
        this.kind = kind;
        this.answer = answer;
        this.inquiryId = inquiryid;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_history_prescription_sec;
    }

    @Override
    protected int getNoDataLayoutId() {
        // Used instead of the base class's default no-data layout.
        return R.layout.item_prescription_no_data;
    }
}

package com.misarel.android.view.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PlasterResultBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.event.ConsiliaRequestHelper;
import com.misarel.android.event.PrescriptionTextHolder;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.presentparty.MedicinalMaterialsDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout frameLayout;
    private String recordId;
    private String templateName;
    private boolean isAddingMedicines;
    List<GetAllMedicineResponse.DataBean> selectedMedicines;
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    MedicineListAdapter4 medicineAdapter;
    String classical;

    private LinearLayout contentLayout;
    private RelativeLayout relativeLayout;
    private LinearLayout bottomLayout;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;

    private AlertDialog alertDialog;
    private PlasterResultBean plasterResult;
    private OrderListResponse.DataBean.RowsBean orderRow;
    String medicinalType;
    private String mode;
    private int currentAmount=0;
    private int minAmount=0;
    private boolean bFlag=false;//标记是大蜜丸处方是否修改过

    /**
     * Offers a choice between editing and keeping the prescription. The confirm button only
     * dismisses, leaving the user on this screen to edit; all the hand-off logic runs on the
     * cancel button.
     */
    private void showModifyConfirmDialog(String content) {
        try {
            alertDialog = DialogUtils.showSimpleAlertDialog(mContext, content, "修改", "不修改", new DialogUtils.AlertListener() {

                @Override
                public void onConfirm(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    // Assumes selectedMedicines is non-empty. If get(0) or any later step throws,
                    // the catch still returns RESULT_OK with the current list and template name.
                    try {
                        ((GetAllMedicineResponse.DataBean)selectedMedicines.get(0)).setIs_over_sign("2");
                        // When addType is present, the result is posted on EventBus instead of
                        // returned through setResult, and the activity closes.
                        if(getIntent().getStringExtra("addType")!=null) {
                            if(getIntent().getStringExtra("addType").equals("openToday") &&
                                    TextUtils.isEmpty(getIntent().getStringExtra("system"))
                                    ){
                                // Only mode "b" passes bFlag, so the receiver can tell whether the
                                // big honey pill prescription was edited in the dialog.
                                if("b".equals(mode)){
                                    EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName,bFlag,""));
                                }else {
                                    EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName));
                                }
                            }else{
                                EventBus.getDefault().post(new PrescriptionTextHolder(prescription,templateName));
                            }
                            finish();
                        }else{
                            Intent intent=getIntent();
                            // A non-empty granules extra sends the user back to RootpageActivity,
                            // reusing this activity's own intent with its extras, rather than
                            // returning a result.
                            if(!TextUtils.isEmpty(getIntent().getStringExtra("granules"))){
                                ClassicalOrderResponse.DataBean dataBean=(ClassicalOrderResponse.DataBean)getIntent().getSerializableExtra("updatePrescriptionSec");
                                intent.setClass(mContext, RootpageActivity.class);
                                // Only the first prescription's list is rebuilt. Every field is
                                // copied from the selected medicine so the list matches the
                                // current selection exactly.
                                dataBean.getPrescriptions().get(0).getList().clear();
                                for(int i=0;i<selectedMedicines.size();i++){
                                    ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean=new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                                    bean.setId(selectedMedicines.get(i).getId());
                                    bean.setKind(selectedMedicines.get(i).getKind());
                                    bean.setPrice(selectedMedicines.get(i).getPrice());
                                    bean.setMedicineName(selectedMedicines.get(i).getName());
                                    bean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                                    bean.setHandle(selectedMedicines.get(i).getHandle());
                                    bean.setReverseIds(selectedMedicines.get(i).getReverseIds());
                                    bean.setOverTip(selectedMedicines.get(i).getOverTip());
                                    bean.setRatio(selectedMedicines.get(i).getRatio());
                                    bean.setOverQuatity(selectedMedicines.get(i).getOverquatity());
                                    bean.setIs_over_sign(selectedMedicines.get(i).getIs_over_sign());
                                    bean.setUnit(selectedMedicines.get(i).getUnit());
                                    bean.setUsage(selectedMedicines.get(i).getUsage());
                                    bean.setCnum(selectedMedicines.get(i).getCnum());
                                    dataBean.getPrescriptions().get(0).getList().add(bean);
                                }
                                intent.putExtra("updatePrescriptionSec", dataBean);
                                intent.putExtra("anotherSide", getIntent().getStringExtra("anotherSide"));
                                intent.putExtra("keliji", getIntent().getStringExtra("keliji"));
                                startActivity(intent);
                                finish();
                            }else{
                                Bundle bundle= new Bundle();
                                // Mode "b" adds the ismodify flag, which other modes do not send.
                                if("b".equals(mode)) {
                                    intent.putExtra("ismodify",true);
                                }
                                intent.putExtra("classical",classical);
                                intent.putExtra("id",recordId);
                                intent.putExtra("templateName",templateName);
                                // The same template name goes under two keys, templateName and
                                // templateNameInput.
                                intent.putExtra("templateNameInput",templateName);
                                bundle.putSerializable("medicineList", (Serializable)selectedMedicines);
                                bundle.putSerializable("RowsBean",orderRow);
                                bundle.putSerializable("prescriptionRequest", prescription);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        intent.putExtra("templateName",templateName);
                        bundle.putSerializable("medicineList", (Serializable)selectedMedicines);
                        bundle.putSerializable("prescriptionRequest", prescription);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                        dialog.dismiss();
                    }
                    // finish() does not end this method, so this cleanup runs on every path,
                    // including the catch. It empties the list and clears the saved materials
                    // preference for the current uid.
                    selectedMedicines.clear();
                    medicineAdapter.notifyDataSetChanged();
                    PreferenceHelper.putPreference(mContext,
                            PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicinalMaterialsKey,
                            "");
                }

                @Override
                public void onDismiss() {
                }
            });
        } catch (Exception e) {
        }
    }

    TextView countText;

    /**检测大蜜丸处方中蜂蜜类药材（1542、2582）的用量是否在区间内
     */
    private boolean checkMedicineAmount() {

        int totalMedicineCount=0;
        int specialMedicineCount=0;
        for (int i=0;i<selectedMedicines.size();i++){
            // Medicines 238, 239, 1857 and 2527 count toward the total at 20, 25, 15 and 15 times
            // their quantity. The honey-type ids are summed separately, and every other medicine
            // counts once.
            if(selectedMedicines.get(i).getId()==238){
                totalMedicineCount+=selectedMedicines.get(i).getMedicinalNum()*20;
            }else if(selectedMedicines.get(i).getId()==239){
                totalMedicineCount+=selectedMedicines.get(i).getMedicinalNum()*25;
            }else if(selectedMedicines.get(i).getId()==1857){
                totalMedicineCount+=selectedMedicines.get(i).getMedicinalNum()*15;
            }else if(selectedMedicines.get(i).getId()==2527){
                totalMedicineCount+=selectedMedicines.get(i).getMedicinalNum()*15;
            }else if(selectedMedicines.get(i).getId()==1542 || 2582==selectedMedicines.get(i).getId() ){
                specialMedicineCount+=selectedMedicines.get(i).getMedicinalNum();
            }else {
                totalMedicineCount += selectedMedicines.get(i).getMedicinalNum();
            }
        }
        List<GetAllMedicineResponse.DataBean> limitedMedicines = new ArrayList<>();
        limitedMedicines.clear();
        for (GetAllMedicineResponse.DataBean dataBean : allMedicines) {
            if(dataBean.getKind()!=null) {
                if(dataBean.getKind().equals("1")){
                    if(dataBean.getId()==1542 || dataBean.getId()==2582){
                        // The JSON round trip makes a separate copy, so setting quantities below
                        // does not alter the entries in allMedicines. Copies with a blank name
                        // fall back to the alias.
                        GetAllMedicineResponse.DataBean dataBean1 = JsonUtils.fromJson(JsonUtils.toJson(dataBean), GetAllMedicineResponse.DataBean.class);
                        if (dataBean1 != null && TextUtils.isEmpty(dataBean1.getName())){
                            dataBean1.setName(dataBean1.getAllAlias());
                        }
                        limitedMedicines.add(dataBean1);
                    }
                }
            }
        }
        // If the library lists no kind "1" honey material, only a toast is shown and the method
        // returns false.
        if(limitedMedicines.size()>0) { // 找出 大蜜丸处方中可用的药品
            for (GetAllMedicineResponse.DataBean nn : selectedMedicines) {
                if (nn.getKind() != null) {
                    if (nn.getKind().equals("1")) {
                        //处理 以处方所拥有的药
                        for (GetAllMedicineResponse.DataBean bean : limitedMedicines) {
                            // Preloads each candidate with the quantity already in the
                            // prescription, so the dialog opens on the current amounts.
                            if (bean.getId() == nn.getId()) {
                                bean.setMedicinalNum(nn.getMedicinalNum());
                            }
                        }
                    }
                }
            }
            BigDecimal startAmount=new BigDecimal("0.00");
            BigDecimal endAmount=new BigDecimal("0.00");
            // 0.6*1.3 - 0.8*1.3
            BigDecimal totalAmount = new BigDecimal(String.valueOf(totalMedicineCount));
            // The bounds are the total times 0.78 and 1.04, truncated to whole numbers. For
            // example, a total of 100 gives 78 to 104 before MedicineUtils.roundDosage adjusts
            // them.
            startAmount=totalAmount.multiply(new BigDecimal("0.6").multiply(new BigDecimal("1.3"))).setScale(0, BigDecimal.ROUND_DOWN);
            endAmount=totalAmount.multiply( new BigDecimal("0.8").multiply(new BigDecimal("1.3"))).setScale(0, BigDecimal.ROUND_DOWN);
            int mStartAmount=MedicineUtils.roundDosage((int) Float.parseFloat(String.valueOf(startAmount)));
            int mEndAmount=MedicineUtils.roundDosage((int) Float.parseFloat(String.valueOf(endAmount)));
            // Both ends of the range are inclusive.
            if(specialMedicineCount>=mStartAmount && specialMedicineCount<=mEndAmount){
                return true;
            }else {
                Dialog dialog = new MedicinalMaterialsDialog(this, "bhoney", mStartAmount, false, false,false,"", plasterResult,mEndAmount, limitedMedicines,
                        null,null,null, new MedicinalMaterialsDialog.OnMaterialsSelectedListener() {
                    @Override
                    public void onMaterialsSelected(List<GetAllMedicineResponse.DataBean> materials, int total) {
                        // Entries with the same id as a picked material are removed before the
                        // picks are appended, replacing the old amounts.
                        for (GetAllMedicineResponse.DataBean dataBean : materials) {
                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                if (dataBean.getId() == selectedMedicines.get(i).getId()) {
                                    selectedMedicines.remove(i);
                                }
                            }
                        }
                        // This flag stays true until the dialog's dismiss callback resets it.
                        isAddingMedicines = true;
                        selectedMedicines.addAll(materials);//重新设置数据
                        medicineAdapter.notifyDataSetChanged();
                        calculateTotals();
                        // Only big honey pill prescriptions are marked as modified and
                        // auto-submitted. Submission happens only when the amount computed by
                        // calculateTotals() reaches minAmount.
                        if (MedicinalType.bhoney.getChName().equals(medicinalType)) {
                            bFlag=true;
                            prescription.setModify(true);
                            if(currentAmount<minAmount){
                                ToastUtils2.show("大蜜丸起始量为"+minAmount+"克，目前尚未达到，请调整药材用量");
                            }else{
                                submitMedicines();
                            }
                        }
                    }

                    @Override
                    public void dismiss() {
                        isAddingMedicines = false;
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }else{
            ToastUtils2.show("请联系客服，药材库暂未上架蜂蜜类药材");
        }
        // Returns false whenever the honey amount is out of range or no honey material exists. Any
        // submission then happens later, from the dialog callback.
        return false;
    }

    private void showPartialShortage(String shortageMedicines) {
        ToastUtils2.show("部分药材缺货");
    }

}

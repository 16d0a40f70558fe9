package com.misarel.android.view.home.consilia;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.event.ConsiliaRequestHelper;
import com.misarel.android.event.PrescriptionItem;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.view.home.presentparty.PresentPartyPrescriptionAdapter;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新增会诊
 *
 */
public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView infoText;
    private List<String> nameList;
    private TextView prescriptionNameView;
    private EditText primaryInput;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private PrescriptionContentAdapter medicineAdapter2;
    private EditText secondaryInput;
    private View layoutView;
    private boolean isStateSaved = false;
    private boolean hasSubmitted = false;
    private boolean deleteRequested = false;
    private boolean hasItems = false;
    private Boolean flagValue = Boolean.FALSE;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsiliaRequestHelper event) {
        // The list is refilled in place rather than reassigned, so the field keeps the same
        // object.
        medicineList.clear();
        medicineList.addAll(event.getMedicineList());
        prescriptionNameView.setText(event.getPrescriptionName());
        medicineAdapter2.notifyDataSetChanged();
        refreshContentView();
        updateForMedicinalType(prescription.getHandleType());

        EventBus.getDefault().register(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            titleBackHandle();
        }
        // Super is never called, so every key, back included, skips the default Activity handling
        // in this method.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStateSaved = false;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This flag stays true from the state save until the next onResume clears it.
        isStateSaved = true;
        if (!hasSubmitted){
            submitConsilia();
        }
    }

    private LinearLayout emptyLayout;
    private RecyclerView prescriptionList;
    private PresentPartyPrescriptionAdapter prescriptionAdapter;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_consilia,R.string.title_add_record);
    }

    @Override
    protected void titleBackHandle() {
        // diagnosisText must be set before back is handled. The value "addFirst" skips the save
        // dialog and submits directly.
        if (!diagnosisText.equals("addFirst")){

            DialogUtils.showAlertDialog(mContext, "是否保存已填信息？", "保存", "取消",
                new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                        // This flag is cleared before confirming, so a save from this dialog never
                        // carries an earlier delete request.
                        deleteRequested = false;
                        confirmPrescription();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                    @Override
                    public void onDismiss() {}
                });


        } else {
            submitConsilia();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrescriptionItem event){

        //添加
        if (event.getCode().equals("add")) {
            // Adding a prescription also empties the medicine list.
            hasItems = true;
            medicineList.clear();
            prescriptions.add(event.getPrescription());
            prescriptionList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            //修改
        }else if (event.getCode().equals("up")){
            // The count from the event is used as a list index and must lie within the current
            // size.
            prescriptions.set(event.getCount(), event.getPrescription());
            //删除
        }else if (event.getCode().equals("delete")){
            prescriptions.remove(event.getCount());
            if (prescriptions.size() == 0){
                hasItems = false;
            }
        }

        // When exactly one prescription remains, it moves into the single prescription field and
        // is bound there, the list is cleared and the empty layout shows again. So the list never
        // stays at one entry after this handler.
        if (prescriptions.size() == 1){
            emptyLayout.setVisibility(View.VISIBLE);
            prescriptionList.setVisibility(View.GONE);
            prescription = prescriptions.get(0);
            bindPrescription();
            prescriptions.clear();
            hasItems = false;
        }

        prescriptionAdapter.notifyDataSetChanged();
        EventBus.getDefault().register(this);
    }

    private String diagnosisText;

    /**
     * 判断是否是中文
     *
     * @param c 字符
     * @return 是否是中文
     */
    public boolean isChineseChar(char c) {
        // Only the range 0x4E00 to 0x9FA5 inclusive counts, so Chinese punctuation and characters
        // outside this block return false.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据字符编码判断
    }
}

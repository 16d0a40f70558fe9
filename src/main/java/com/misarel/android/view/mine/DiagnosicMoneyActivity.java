/*
 * Lets the doctor choose a consultation fee from server-supplied prices or a custom amount, then
 * saves it. initView sets up the list and requests the price options, and doGetDataSuccess turns
 * them into items with the doctor's current price preselected, recording the selected fee in
 * money. Item taps move the single selection and update money. The save button sends money to the
 * server, and any response that is not a price list is treated as that save succeeding: the fee is
 * written into MainActivity.doctorInfo and returned to the caller with result code 200.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.DiagnosisMoneyAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.DiagnosicMoneyItem;
import com.misarel.android.common.okhttp.request.UpdateInfRequest;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DiagnosicMoneyResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class DiagnosicMoneyActivity extends BaseActivity implements View.OnClickListener {
    private List<DiagnosicMoneyItem> items;
    private DiagnosisMoneyAdapter adapter;
    private TextView rightSaveText;
    /**
     * Fee to save, in the server's units: the selected item's displayed amount times 100, so an
     * item showing 30 gives 3000.
     */
    private int money=0;
    /**
     * Set once any server price equals the doctor's current reservation price.
     */
    private boolean hasSelection=false;

    @Override
    protected void initView() {
        findViewById(R.id.tv_diagnosis_money_set).setOnClickListener(this);
        rightSaveText = setRightTextName("保存");
        rightSaveText.setOnClickListener(this);


        RecyclerView diagnosicRCV = (RecyclerView) findViewById(R.id.rcv_diagnosic_money);
        diagnosicRCV.setLayoutManager(new LinearLayoutManager(mContext));
        items = new ArrayList<>();
        adapter = new DiagnosisMoneyAdapter((ArrayList<DiagnosicMoneyItem>) items);
        diagnosicRCV.setAdapter(adapter);
        diagnosicRCV.setItemAnimator(new DefaultItemAnimator());
        diagnosicRCV.addItemDecoration(new LinearDividerDecoration(mContext,RecyclerView.VERTICAL));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Tapping the item that is already selected changes nothing; otherwise only the
                // tapped item stays selected.
                if (!items.get(pos).isSelected()) {
                    for (int i = 0; i < items.size(); i++) {
                        if (i == pos) {
                            items.get(i).setSelected(true);
                        } else {
                            items.get(i).setSelected(false);
                        }
                    }
                    // The whole list is redrawn because the previously selected row may be
                    // anywhere in it.
                    adapter.notifyDataSetChanged();
                    money=items.get(pos).getMoney()*100;
                }
            }
        });

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        getDataFromServer("https://server.example:8443/api/doctor/inquiryPrices",httpParams,DiagnosicMoneyResponse.class,true, null);
    }


    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof  DiagnosicMoneyResponse){
            // Server prices are divided by 100 with integer division for display, so 3000 becomes
            // an item of 30.
            List<Integer> data =  ((DiagnosicMoneyResponse)response).getData();
            for (int i=0; i<data.size();i++){
                DiagnosicMoneyItem diagnosicMoneyItem=null;
                if (MainActivity.doctorInfo!=null){
                    if (data.get(i).intValue()==MainActivity.doctorInfo.getReservationPrice()){
                        hasSelection=true;
                        diagnosicMoneyItem = new DiagnosicMoneyItem(data.get(i)/100,true);
                    }else {
                        diagnosicMoneyItem = new DiagnosicMoneyItem(data.get(i)/100,false);
                    }
                }else {
                    diagnosicMoneyItem = new DiagnosicMoneyItem(data.get(i)/100,false);
                }

                items.add(diagnosicMoneyItem);
            }
            // When no option matched, the current price is appended as its own selected item.
            // Without doctor info the first option is selected instead, and an empty list leaves
            // nothing selected.
            if (!hasSelection) {
                if (MainActivity.doctorInfo != null) {
                    DiagnosicMoneyItem diagnosicMoneyItem = new DiagnosicMoneyItem(MainActivity.doctorInfo.getReservationPrice() / 100, true);
                    items.add(diagnosicMoneyItem);
                }else {
                    if (items.size()>0){
                        items.get(0).setSelected(true);
                    }
                }
            }
            // If several items are selected, the last one wins; with none selected, money keeps
            // its previous value, which is 0 on first load.
            for (DiagnosicMoneyItem item:items){
                if (item.isSelected()){
                    money=item.getMoney()*100;
                }
            }
            adapter.notifyDataSetChanged();
        }else {
            if (MainActivity.doctorInfo != null) {
                MainActivity.doctorInfo.setReservationPrice(money);
            }
            ToastUtils2.show("诊金设置成功");
            Intent intent = new Intent();
            intent.putExtra("money", money);
            // EarningsActivity reads this result under request 1001 and code 200, taking the money
            // extra.
            setResult(200, intent);
            finish();
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_diagnosic_money, R.string.title_diagnosis_fee);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_diagnosis_money_set:
                showInputDialog();
                break;
            case R.id.tv_toolbar_right:
                // Saves whatever money holds, which is 0 before any selection or price response.
                updateReservationPrice(money);
                break;
        }
    }

    private void showInputDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_money_input, null);
        final EditText inputEdit = (EditText) inflate.findViewById(R.id.et_input_dialog_name);
        inflate.findViewById(R.id.tv_input_money_dialog_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputContent = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(inputContent)) {
                    ToastUtils2.show("请输入诊金");
                    return;
                }
                int money_ = 0;
                try {
                    // Decimals are dropped, so 12.5 becomes 12; text that cannot be parsed leaves
                    // money_ at 0, which passes the range check below.
                    money_ = (int) Float.parseFloat(inputContent);
                } catch (Exception e) {
                }
                if (money_ > 2000 || money_ < 0) {
                    ToastUtils2.show("诊金在0到2000之间");
                    return;
                }
                // The new amount is added unselected, so it only becomes the fee once the user
                // taps it.
                DiagnosicMoneyItem diagnosicMoneyItem = new DiagnosicMoneyItem(money_, false);
                items.add(diagnosicMoneyItem);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString();
                // Each setText below fires this watcher again; every rewritten value passes these
                // checks unchanged, so the loop stops after one extra pass.
                if (MedicineUtils.parseFloat(data, 0.0F) > 2000) {
                    inputEdit.setText(2000 + "");
                    ToastUtils2.show("诊金不得超过2000");
                    inputEdit.setSelection(inputEdit.getText().toString().length());
                } else {
                    // A leading dot is rewritten as 0. with the cursor placed after it.
                    if (data.startsWith(".")) {
                        inputEdit.setText("0.");
                        inputEdit.setSelection(2);
                    } else if (data.startsWith("0.00")) {
                        inputEdit.setText("0.01");
                        inputEdit.setSelection(4);
                    } else if (data.contains(".") && data.length() - data.indexOf(".") - 1 > 2) {
                        data = data.substring(0, data.indexOf(".") + 3);
                        inputEdit.setText(data);
                        inputEdit.setSelection(data.length());
                    }
                }
            }
        });

        inflate.findViewById(R.id.tv_input_money_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setView(inflate);
        dialog.show();
    }

    private void updateReservationPrice(int money){
        UpdateInfRequest updateInfRequest = new UpdateInfRequest();
        updateInfRequest.setToken(StoragePaths.authToken);
        updateInfRequest.setReservationPrice(money);
        // The request carries the fee in the same hundredths-based units as money; its response is
        // handled by the non-price branch of doGetDataSuccess.
        getDataFromServer("https://server.example:8443/api/doctor/updateInfo",updateInfRequest,BaseResponse.class,true,rightSaveText);

    }
}

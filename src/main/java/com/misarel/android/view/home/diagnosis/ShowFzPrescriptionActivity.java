/*
 * Shows recommended prescriptions passed in through the intent and lets the user choose some to
 * return. The liubing, sizheng and biao extras go to the adapter. A server request for medicinal
 * explanation names returns through doGetDataSuccess into the adapter's name list. Taps toggle
 * each prescription's click flag: when liubing equals the literal 无六病 only one can be chosen at a
 * time, otherwise any number. Confirm posts the chosen ones as a RowsHolder event and closes the
 * screen, or shows a toast when none is chosen.
 */
package com.misarel.android.view.home.diagnosis;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.RowsHolder;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 辅助推荐处方
 */
public class ShowFzPrescriptionActivity extends BaseActivity {
  private RecyclerView     recyclerView;
  private PrescriptionAdapter3 prescriptionAdapter;
  private ImageView        clearButton;
  private LinearLayout     panelLayout;
  private TextView         confirmButton;

  private String       liubing;    // 六病分类
  private String       sizheng;
  private String       biao;

  private List<String> medicinalExplainNames = new ArrayList<>(); // 药材说明名称

  @Override
  protected <E extends BaseResponse> void doGetDataSuccess(E response) {
    // Handles only string responses, which is the reply to the request sent at the end of
    // initView.
    if (response instanceof BaseStringResponse){
      medicinalExplainNames.clear();
      BaseStringResponse baseStringResponse = (BaseStringResponse) response;
      if (!TextUtils.isEmpty(baseStringResponse.getData())){
        // The names arrive as one comma-separated string, so "A,B" becomes two entries; empty data
        // leaves the list cleared and the adapter untouched.
        medicinalExplainNames.addAll(Arrays.asList(baseStringResponse.getData().split(",")));

        // The adapter is created in initView before the request is sent, so it exists by the time
        // this runs.
        if (medicinalExplainNames != null && medicinalExplainNames.size() > 0) {
          prescriptionAdapter.setSelectedNames(medicinalExplainNames);
        }
      }
    }
  }

  @Override
  protected void setLayout() {
    setLayoutView(R.layout.activity_show_fz_prescription, R.string.title_auxiliary_recommended_prescription);
  }

  @Override
  protected void initView() {
    clearButton = findViewById(R.id.demss);
    panelLayout = findViewById(R.id.ll_dess);
    confirmButton = findViewById(R.id.tv_Ok);

    liubing = getIntent().getStringExtra("liubing");
    sizheng = getIntent().getStringExtra("sizheng");
    biao = getIntent().getStringExtra("biao");

    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The close icon only hides the panel; nothing on this screen shows it again.
        panelLayout.setVisibility(View.GONE);
      }
    });

    recyclerView = findViewById(R.id.rv_prescription);

    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

    // Selection state lives on these same objects, which the adapter and both listeners below
    // share.
    List<CommonPrescriptionResponse.DataBean.RowsBean> prescriptions = (List<CommonPrescriptionResponse.DataBean.RowsBean>) getIntent().getSerializableExtra("showPrescription");
    prescriptionAdapter = new PrescriptionAdapter3(prescriptions);
    prescriptionAdapter.setDiagnosisInfo(liubing, sizheng, biao);
    recyclerView.setAdapter(prescriptionAdapter);

    prescriptionAdapter.setOnPrescriptionClickListener(new PrescriptionAdapter3.OnPrescriptionClickListener() {
      @Override
      public void onPrescriptionClick(int position) {
        // Single-choice mode: choosing a new item first clears every flag, and tapping the chosen
        // item clears it. With A chosen, tapping B leaves only B; tapping B again leaves none.
        if (!TextUtils.isEmpty(liubing) && liubing.equals("无六病")) {
          if (prescriptions.get(position).isClick()) {
            prescriptions.get(position).setClick(false);
          } else {
            for (int i = 0; i < prescriptions.size(); i++) {
              prescriptions.get(i).setClick(false);
            }
            prescriptions.get(position).setClick(true);
          }
        } else {
          // Multi-choice mode: each tap simply flips that item's flag.
          if (prescriptions.get(position).isClick()) {
            prescriptions.get(position).setClick(false);
          } else {
            prescriptions.get(position).setClick(true);
          }
        }
        prescriptionAdapter.notifyDataSetChanged();
      }
    });

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        List<CommonPrescriptionResponse.DataBean.RowsBean> selectedPrescriptions = new ArrayList<>();
        // Counts the chosen items; zero means there is nothing to return.
        int                                                i                     = 0;
        for (CommonPrescriptionResponse.DataBean.RowsBean prescription : prescriptions) {
          if (prescription.isClick()) {
            i++;
            selectedPrescriptions.add(prescription);
          }
        }
        if (i == 0) {
          ToastUtils2.show("请选择推荐处方");
          return;
        }
        // The posted list holds the same objects that were shown, with their click flags still
        // set.
        EventBus.getDefault().post(new RowsHolder(selectedPrescriptions));
        finish();
      }
    });

    // Sent last, after the adapter exists, because the response handler writes into it.
    HttpParams params = new HttpParams();
    params.put("token", StoragePaths.authToken);
    String url = "https://app.herbclinic.example:8443/api/doctor/diagnosis/getMedicinalExplain";
    getDataFromServer(
            url, params, BaseStringResponse.class, true, null);
  }
}

/*
 * Sends the patient data passed in the launching Intent to a diagnose endpoint and shows the
 * result: returned syndromes as a single-select two-column grid, the method text, a reason text,
 * and a sentence listing each state with the method, each highlighted in red. pathogenesisList
 * backs the adapter, syndrome holds the current selection, and resultIntent gathers extras for
 * both the back path and the go path. A non-empty "status" extra makes both paths return a result
 * to the caller. Without it, the go button opens FYPrescribingActivity instead.
 */
package com.misarel.android.view.home.fyprescribing;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.PathogenesisListAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PathogenesisBaseponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetFyMedicineResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.GridLayoutManagerWrapper;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class FYPathogenesisActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView tvSifaAnalyze, tvSifaDetail, tvSifa;
    private Button goPrescriptionButton;
    private UserInquiryDetailsRes.DataBean userData;
    private PathogenesisListAdapter adapter;
    private GetFyMedicineResponse medicineResponse;
    private boolean typeFlag;
    //接口调用
    private String patientName, memberNo, mobileNo, sex, templateId, answer, inquiryId, syndrome;
    private int ageMonth;
    /**
     * The adapter holds this same list, so it must be changed in place and never reassigned, or
     * the grid stops reflecting it.
     */
    private List<PathogenesisBaseponse> pathogenesisList = new ArrayList<>();
    private Intent resultIntent = new Intent();

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_pathogenesis, R.string.activity_pathogenesis);

    }

    @Override
    protected void titleBackHandle() {
        // Back goes through the same result path as the go button, so a caller waiting for a
        // result still gets the inquiry id.
        backWithResult();
    }

    @Override
    protected void initView() {
        tvSifaAnalyze = findViewById(R.id.tv_sifa_analyze);
        tvSifaDetail = findViewById(R.id.tv_sifa_detail);
        recyclerView = findViewById(R.id.recyclerView);
        goPrescriptionButton = findViewById(R.id.go_prescription);
        tvSifa = findViewById(R.id.tv_sifa);
        // initData must run before setListeners, because setListeners uses the adapter that
        // initData creates.
        initData();
        setListeners();
    }
    private void setListeners(){
        goPrescriptionButton.setOnClickListener(this);
        adapter.setOnItemSelectListener(new PathogenesisListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int postion) {
                // Tapping a selected item clears it and empties syndrome; for example, with items
                // A and B and A selected, tapping A leaves nothing selected and syndrome is empty.
                if(pathogenesisList.get(postion).isSelcet()){// 已选状态,设为未选取状态
                    pathogenesisList.get(postion).setSelcet(false);
                    syndrome = "";
                }else{
                    // Clearing every item before marking the tapped one keeps at most one
                    // selected; for example, with A selected, tapping B leaves only B selected and
                    // syndrome becomes B's value.
                    for (int i = 0; i < pathogenesisList.size(); i++){// 设置所有item 未选状态
                        pathogenesisList.get(i).setSelcet(false);
                    }
                    syndrome = pathogenesisList.get(postion).getSyndrome();
                    pathogenesisList.get(postion).setSelcet(true);// 设置已选状态
                }

                // A full refresh is used because up to two items change state at once.
                adapter.notifyDataSetChanged();
            }
        });
    }
    private void backWithResult(){
        // With a non-empty "status" extra the caller gets result code 10100 and the inquiry id,
        // which may have been replaced by the server's value in doGetDataSuccess.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("status"))){
            resultIntent.putExtra("inquiryID",inquiryId);
            setResult(10100,resultIntent);
        }
        finish();
    }
    private void initData(){
        // The launching Intent must carry userData; it is dereferenced below without a null check.
        userData = (UserInquiryDetailsRes.DataBean) getIntent().getSerializableExtra("userData");
        typeFlag = getIntent().getBooleanExtra("type",false);
        adapter = new PathogenesisListAdapter(pathogenesisList);
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(this,2));
        recyclerView.setAdapter(adapter);

        // The member number takes priority; the mobile number is kept only when it is empty, and
        // requestDiagnose applies the same rule when choosing which one to send.
        if (!TextUtils.isEmpty(userData.menberNo)) {
            memberNo = userData.menberNo;
        } else {
            mobileNo = userData.mobileNo;
        }

        sex = userData.sex;
        templateId = userData.templateId;
        answer = userData.answer;
        ageMonth = userData.ageMonth;
        patientName = userData.name;
        inquiryId = userData.inquiryId;

        requestDiagnose();
    }
    /**
     * 问诊确认结果
     */
    private void requestDiagnose() {
        HttpParams params = new HttpParams();
        params.put("name", patientName);
        if (!TextUtils.isEmpty(memberNo))
            params.put("memberNo", memberNo);
        else
            params.put("mobileNo", mobileNo);
        // inquiryID and templateId are sent only when non-empty; the other fields are sent as they
        // are.
        if (!TextUtils.isEmpty(inquiryId))
            params.put("inquiryID", inquiryId);
        params.put("sex", sex);
        params.put("ageMonth", ageMonth);
        if (!TextUtils.isEmpty(templateId))
            params.put("templateId", templateId);
        params.put("answer", answer);
        // The parsed GetFyMedicineResponse arrives in doGetDataSuccess, and a failure arrives in
        // doGetErrorData.
        getDataFromServer("https://api.service.example:8443/api/fy/v3/diagnose", params, GetFyMedicineResponse.class, true, goPrescriptionButton);
    }
    private void goToPrescribing() {
        // In caller mode the caller gets result code 100 with the diagnosis and any selected
        // syndrome; otherwise the same extras, plus userData and the type flag, start the
        // prescribing screen; this screen finishes in both cases.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("status"))){
            resultIntent.putExtra("GetFyMedicineResponse",medicineResponse);
            if(!TextUtils.isEmpty(syndrome)){
                resultIntent.putExtra("syndrome",syndrome);
            }
            setResult(100,resultIntent);
        }else{
            if(!TextUtils.isEmpty(syndrome)){
                resultIntent.putExtra("syndrome",syndrome);
            }
            resultIntent.setClass(this, FYPrescribingActivity.class);
            resultIntent.putExtra("userData",userData);
            resultIntent.putExtra("GetFyMedicineResponse",medicineResponse);
            resultIntent.putExtra("type", typeFlag);
            startActivity(resultIntent);
        }
        finish();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof GetFyMedicineResponse) {
            medicineResponse = (GetFyMedicineResponse) response;
            if(medicineResponse!=null && medicineResponse.getData()!=null){
                if(medicineResponse.getData().getSyndrome()!=null
                        && medicineResponse.getData().getSyndrome().size()>0){
                    // Each syndrome string is wrapped in a new bean and appended to the existing
                    // list; the list is not cleared first.
                    for (int i =0; i<medicineResponse.getData().getSyndrome().size(); i++){
                        PathogenesisBaseponse baseponse = new PathogenesisBaseponse();
                        baseponse.setSyndrome(medicineResponse.getData().getSyndrome().get(i));
                        pathogenesisList.add(baseponse);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The server's inquiry id replaces the one taken from userData.
                if(medicineResponse.getData().getInquiryID()!=null)
                    inquiryId = String.valueOf(medicineResponse.getData().getInquiryID());
                //法
                tvSifa.setText(medicineResponse.getData().getLifa());
                //原因
                if(!TextUtils.isEmpty(medicineResponse.getData().getExplain_text()))
                    tvSifaAnalyze.setText(medicineResponse.getData().getExplain_text());
                else
                    tvSifaAnalyze.setText("");
                if(medicineResponse.getData().getState()!=null && medicineResponse.getData().getState().size()>0){
                    //症
                    String strZheng = "";
                    // Builds one sentence from the states: for states [a, b] and method L the
                    // result is "因患者a、b，故选择：L"; a single state [a] gives "因患者a，故选择：L".
                    for (int j =0; j<medicineResponse.getData().getState().size(); j++){
                        if(TextUtils.isEmpty(strZheng)){
                            if(medicineResponse.getData().getState().size() == 1){
                                strZheng = strZheng+"因患者"+medicineResponse.getData().getState().get(j)+"，"+"故选择：" + medicineResponse.getData().getLifa();
                            }else{
                                strZheng = "因患者"+medicineResponse.getData().getState().get(j);
                            }
                        }else{
                            if(j == medicineResponse.getData().getState().size()-1){
                                strZheng = strZheng+"、"+medicineResponse.getData().getState().get(j)+"，"+"故选择：" + medicineResponse.getData().getLifa();
                            }else{
                                strZheng = strZheng+"、"+medicineResponse.getData().getState().get(j);
                            }
                        }
                    }
                    if(TextUtils.isEmpty(strZheng))
                        return;
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(strZheng);
                    //症
                    for (int i =0; i < medicineResponse.getData().getState().size(); i++){
                        ColorClickableSpan clickableSpan = new ColorClickableSpan(R.color.EE0A0A);
                        // Each span covers the first occurrence of the text found by indexOf, so a
                        // state whose text also appears earlier in the sentence colours that
                        // earlier spot.
                        spannableString.setSpan(clickableSpan, strZheng.indexOf(medicineResponse.getData().getState().get(i)),
                                strZheng.indexOf(medicineResponse.getData().getState().get(i))+
                                        medicineResponse.getData().getState().get(i).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //法
                        ColorClickableSpan clickableSpanSifa = new ColorClickableSpan(R.color.EE0A0A);
                        // The method span is added again on every pass over the same range, and
                        // the text is set on each pass, so after the last pass the view shows all
                        // of the spans.
                        spannableString.setSpan(clickableSpanSifa, strZheng.indexOf(medicineResponse.getData().getLifa()),
                                strZheng.indexOf(medicineResponse.getData().getLifa()) + medicineResponse.getData().getLifa().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //设置超链接可被点击
                        tvSifaDetail.setMovementMethod(LinkMovementMethod.getInstance());
                        tvSifaDetail.setText(spannableString);
                    }
                }else{
                    // When no states are returned, one method value gets a fixed explanation and
                    // any other value gets a placeholder.
                    if("非附桂法".equals(medicineResponse.getData().getLifa())){
                        tvSifaDetail.setText("因患者不适用桂枝法与附子法，故使用非附桂法，采以合适患者的君药与相应之配伍来进行治疗。");
                    }else
                        tvSifaDetail.setText("暂无内容");
                }

            }
        }
    }

    @Override
    protected void doGetErrorData(String resultException) {
        super.doGetErrorData(resultException);
        ToastUtils2.showToast(resultException);
        // After a failed request the go button is greyed out and disabled, so a result is never
        // returned without a diagnosis.
        goPrescriptionButton.setBackgroundResource(R.drawable.shape_bg_gray_status);
        goPrescriptionButton.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.go_prescription){
            goToPrescribing();
        }
    }
    /**
     * A clickable span used only for colour: its click does nothing, and drawing sets the given
     * colour resource and removes the default link underline.
     */
    public class ColorClickableSpan extends ClickableSpan{
        private int colorRes;
        public ColorClickableSpan(int colorRes) {
            this.colorRes = colorRes;
        }
        @Override
        public void onClick(View view) {
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // colorRes is a resource id, resolved through mContext each time the span is drawn.
            ds.setColor(mContext.getResources().getColor(colorRes));
            ds.setUnderlineText(false);
        }
    }

}

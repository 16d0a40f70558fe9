/*
 * Shows a doctor's rating summary and a filterable list of patient comments, and lets the doctor
 * open a comment's prescription or file an appeal against it. initView binds the views, links the
 * adapter to evaluateRows, then sends two requests: one for the score summary and one for the
 * "ALL" comment list. Every request goes through getDataFromServer, and each reply comes back to
 * doGetDataSuccess, which tells them apart only by response class: score, comment list,
 * prescription detail, or anything else taken as a finished appeal. The four count labels also act
 * as filter tabs; onClick restyles them and reloads the list with that tab's type.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.EvaluationAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.DoctorEvalusteResponse;
import com.misarel.android.common.okhttp.response.DoctorSocrce;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.misarel.android.view.home.special.ZfOnlineAppointPreviewActivity;
import com.misarel.android.widget.AppealDialog;
import com.misarel.android.widget.TagGroup;
import com.misarel.android.widget.sticky.SpaceItemDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class MyEvaluateActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView sumScoreText;
    private TextView inquiryScoreText;
    private TextView attitudeScoreText;
    private TextView effectScoreText;
    private TextView allCountText;
    private TextView badCountText;
    private TextView goodCountText;
    private TextView commonCountText;
    private LinearLayout infoLayout;

    private EvaluationAdapter evaluateAdapter;
    /**
     * Initial filter passed to loadEvaluateList in initView; the tab clicks pass their own type
     * literals and leave this field at "ALL".
     */
    private String currentType = "ALL";
    /**
     * Same list object that is handed to the adapter in initView; replies clear and refill it in
     * place and then notify the adapter, so it must not be reassigned.
     */
    private List<DoctorEvalusteResponse.DataBean.RowsBean> evaluateRows = new ArrayList<>();
    /**
     * Holds the most recently opened appeal dialog so the appeal reply can dismiss it; it stays
     * null until an appeal is started.
     */
    private AppealDialog appealDialog;

    /**
     * 加载评价列表
     */
    private void loadEvaluateList(String type) {
        // Always asks for a single page from offset 0 with at most 200 rows and never requests
        // later pages, so with 250 comments of one type only the first 200 are listed. In this
        // class type is one of "ALL", "GOOD", "COMMON" or "BAD".
        HttpParams params = new HttpParams();
        params.put("start", 0);
        params.put("limit", 200);
        params.put("token", StoragePaths.authToken);
        params.put("type", type);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/getDoctorCommentList", params,
                DoctorEvalusteResponse.class, true, null);
    }

    /**
     * 加载处方详情
     */
    private void loadPrescriptionDetail(String recordNo) {
        // recordNo is the row's order number; the reply goes to the ClassicalOrderResponse branch,
        // which opens a preview screen.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("recordNo", recordNo);
        getDataFromServer("https://app.clinic.example:8443/api/userPrescription/detail", params,
                ClassicalOrderResponse.class, true, null);
    }

    /**
     * 提交申述
     */
    private void submitAppeal(String appealContent, int commentId) {
        // The reply is parsed as a plain BaseResponse, so doGetDataSuccess falls through to its
        // last branch and treats it as a successful appeal.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("appeal", appealContent);
        params.put("commentId", commentId);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/commentAppeal", params,
                BaseResponse.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // Base handling runs first for every reply; the branches below then dispatch on the
        // concrete response class, so a new request type needs its own branch placed before the
        // final else.
        super.doGetDataSuccess(response);

        if (response instanceof DoctorSocrce) {
            DoctorSocrce socrce = (DoctorSocrce) response;
            // A sum score of exactly 0.0 is read as no ratings yet: all four score labels show the
            // placeholder instead of "0.0", while the counts below are still written. Otherwise
            // each score is shown by string concatenation, e.g. 4.5 becomes "4.5".
            if (socrce.getData().getSumScore() == 0.0) {
                sumScoreText.setText("暂无评价");
                inquiryScoreText.setText("暂无评价");
                attitudeScoreText.setText("暂无评价");
                effectScoreText.setText("暂无评价");
            } else {
                sumScoreText.setText("" + socrce.getData().getSumScore());
                inquiryScoreText.setText("" + socrce.getData().getInquiryScore());
                attitudeScoreText.setText("" + socrce.getData().getAttitudeScore());
                effectScoreText.setText("" + socrce.getData().getEffectScore());
            }
            // Counts are formatted into the tab labels, e.g. a good count of 12 gives "好评（12）";
            // these same labels are the filter tabs handled in onClick.
            allCountText.setText("全部评价（" + socrce.getData().getAllCount() + "）");
            goodCountText.setText("好评（" + socrce.getData().getGoodCount() + "）");
            commonCountText.setText("中评（" + socrce.getData().getCommonCount() + "）");
            badCountText.setText("差评（" + socrce.getData().getBadCount() + "）");
        } else if (response instanceof DoctorEvalusteResponse) {
            // Old rows are cleared before appending so switching tabs replaces the list instead of
            // adding to it; when data is null the list stays empty and the adapter is still
            // notified, which shows an empty list.
            if (evaluateRows.size() > 0) {
                evaluateRows.clear();
            }

            DoctorEvalusteResponse response1 = (DoctorEvalusteResponse) response;
            if (response1.getData() != null) {
                evaluateRows.addAll(response1.getData().getRows());
            }
            evaluateAdapter.notifyDataSetChanged();
        } else if (response instanceof ClassicalOrderResponse) {
            ClassicalOrderResponse response1 = (ClassicalOrderResponse) response;
            if (response1.getData() != null) {
                Intent intent;
                // An isClassics value of "s" sends the order to the Zf preview screen; any other
                // value, null included, uses the standard preview. The data bean itself travels as
                // the "dataBean" extra.
                if ("s".equals(response1.getData().getIsClassics())) {
                    intent = new Intent(mContext, ZfOnlineAppointPreviewActivity.class);
                } else {
                    intent = new Intent(mContext, OnlineAppointPreviewActivity.class);
                }
                intent.putExtra("dataBean", response1.getData());
                mContext.startActivity(intent);
            }
        } else {
            // Any reply that is not one of the three classes above lands here and is treated as a
            // successful appeal submit; the dismiss depends on appealDialog having been set in
            // onAppealClick.
            ToastUtils2.showToast("提交成功！");
            appealDialog.dismiss();
        }
    }

    @Override
    protected void initView() {
        TagGroup tagGroup = (TagGroup) findViewById(R.id.tg_open_prescription_avoid);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_evaluate);
        sumScoreText = (TextView) findViewById(R.id.tv_sumScore);
        inquiryScoreText = (TextView) findViewById(R.id.tv_inquiryScore);
        attitudeScoreText = (TextView) findViewById(R.id.tv_attitudeScore);
        effectScoreText = (TextView) findViewById(R.id.tv_effectScore);
        allCountText = (TextView) findViewById(R.id.tv_allCount);
        badCountText = (TextView) findViewById(R.id.tv_badCount);
        goodCountText = (TextView) findViewById(R.id.tv_goodCount);
        commonCountText = (TextView) findViewById(R.id.tv_commonCount);
        infoLayout = (LinearLayout) findViewById(R.id.ll_info);

        //调用点击事件
        allCountText.setOnClickListener(this);
        badCountText.setOnClickListener(this);
        goodCountText.setOnClickListener(this);
        commonCountText.setOnClickListener(this);

        // The adapter is attached before either request is sent, so a list reply can notify it
        // without a null check.
        evaluateAdapter = new EvaluationAdapter(evaluateRows);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        recyclerView.setAdapter(evaluateAdapter);

        // 获取评分
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/getDoctorScore", params,
                DoctorSocrce.class, true, null);

        // 加载评价列表
        loadEvaluateList(currentType);

        // Row actions: tapping the appointment loads its prescription detail by order number, and
        // tapping appeal opens a dialog only for comments whose statusX is "common".
        evaluateAdapter.setListener(new EvaluationAdapter.EvaluationActionListener() {
            @Override
            public void onAppointClick(DoctorEvalusteResponse.DataBean.RowsBean bean) {
                loadPrescriptionDetail(bean.getOrderNo());
            }

            @Override
            public void onAppealClick(DoctorEvalusteResponse.DataBean.RowsBean bean) {
                // Rows with any other status, null included, ignore the appeal tap. Each dialog's
                // submit listener captures the tapped row's id, so the appeal is filed against
                // that comment.
                if ("common".equals(bean.getStatusX())) {
                    appealDialog = new AppealDialog(MyEvaluateActivity.this);
                    appealDialog.setSubmitListener(new AppealDialog.SubmitListener() {
                        @Override
                        public void onSubmit(String content) {
                            submitAppeal(content, bean.getId());
                        }
                    });
                    // The dialog is anchored on infoLayout and centred with no offset.
                    appealDialog.showAtLocation(infoLayout, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab follows the same pattern: the chosen label gets white text on shape_login_btn,
        // the other three get #666666 text on shape_prescription_input, then the list reloads with
        // that tab's type. Clicking the tab that is already active still sends a new request.
        switch (v.getId()) {
            case R.id.tv_allCount:
                commonCountText.setTextColor(Color.parseColor("#666666"));
                badCountText.setTextColor(Color.parseColor("#666666"));
                goodCountText.setTextColor(Color.parseColor("#666666"));
                allCountText.setTextColor(Color.WHITE);
                allCountText.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));
                goodCountText.setBackground(getResources().getDrawable(R.drawable.shape_prescription_input));
                commonCountText.setBackground(getResources().getDrawable(R.drawable.shape_prescription_input));
                badCountText.setBackground(getResources().getDrawable(R.drawable.shape_prescription_input));
                loadEvaluateList("ALL");
                break;

            case R.id.tv_badCount:
                allCountText.setTextColor(Color.parseColor("#666666"));
                commonCountText.setTextColor(Color.parseColor("#666666"));
                goodCountText.setTextColor(Color.parseColor("#666666"));
                badCountText.setTextColor(Color.WHITE);
                badCountText.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));
                goodCountText.setBackground(getResources().getDrawable(R.drawable.shape_prescription_input));
                commonCountText.setBackground(getResources().getDrawable(R.drawable.shape_prescription_input));
                allCountText.setBackground(getResources().getDrawable(R.drawable.shape_prescription_input));
                loadEvaluateList("BAD");
                break;

            case R.id.tv_commonCount:
                allCountText.setTextColor(Color.parseColor("#666666"));
                badCountText.setTextColor(Color.parseColor("#666666"));
                goodCountText.setTextColor(Color.parseColor("#666666"));
                commonCountText.setTextColor(Color.WHITE);
                commonCountText.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));
                goodCountText.setBackground(getResources().getDrawable(R.drawable.shape_prescription_input));
                allCountText.setBackground(getResources().getDrawable(R.drawable.shape_prescription_input));
                badCountText.setBackground(getResources().getDrawable(R.drawable.shape_prescription_input));
                loadEvaluateList("COMMON");
                break;

            case R.id.tv_goodCount:
                allCountText.setTextColor(Color.parseColor("#666666"));
                badCountText.setTextColor(Color.parseColor("#666666"));
                commonCountText.setTextColor(Color.parseColor("#666666"));
                goodCountText.setTextColor(Color.WHITE);
                goodCountText.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));
                badCountText.setBackground(getResources().getDrawable(R.drawable.shape_prescription_input));
                commonCountText.setBackground(getResources().getDrawable(R.drawable.shape_prescription_input));
                allCountText.setBackground(getResources().getDrawable(R.drawable.shape_prescription_input));
                loadEvaluateList("GOOD");
                break;

            // Only the four count labels register this listener, so any other id is ignored.
            default:
                break;
        }
    }

    @Override
    protected void setLayout() {
        // Supplies the layout and the title string resource to the base class's setLayoutView.
        super.setLayoutView(R.layout.activity_my_evaluate, R.string.title_my_evaluate);
    }
}

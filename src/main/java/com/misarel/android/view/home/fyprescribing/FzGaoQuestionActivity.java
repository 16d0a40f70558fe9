/*
 * Shows nine constitution choices in a three-column grid, loads the paste-formula data for one
 * inquiry, and fills the constitution, illness, additional and explanation views from it. The
 * launch intent decides how it starts. With a "fz_gao" extra, the passed FzGaoQuestionResponse is
 * rendered at once; otherwise the "userData" or "res" bean is read and getInit asks the server.
 * Picking a grid item resets the sentence prefix and the comments, then requests again with that
 * constitution as "physically", and doGetDataSuccess renders the reply. The shared fields
 * physically, response and userData feed either the result intent or the launch of
 * FYPrescribingActivity when the prescription button is pressed.
 */
package com.misarel.android.view.home.fyprescribing;

import android.content.Intent;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.FuncAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.FzGaoQuestionResponse;
import com.misarel.android.common.bean.HomeFuncItem;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.utils.SpanUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class FzGaoQuestionActivity extends BaseActivity implements View.OnClickListener {
    private Button goLast;
    private Button goPrescription;
    private RecyclerView recyclerView;
    private FuncAdapter adapter;
    /**
     * Holds the grid items, and the adapter is built on this same list, so changing select flags
     * here and calling notifyDataSetChanged redraws the grid.
     */
    private List<HomeFuncItem> list = new ArrayList<>();
    private TextView tvPhysically;
    private TextView tvBasicSick;
    private TextView tvAdditional;
    private TextView tvShow;
    private TextView tvHint;
    private TextView tvShow1;
    private String physically;
    private String inquiryId;
    /**
     * One Intent is reused for both setResult paths and for starting FYPrescribingActivity, so
     * extras put on it earlier stay on it.
     */
    private Intent intent = new Intent();
    private FzGaoQuestionResponse response;
    /**
     * Built by appending in initData and doGetDataSuccess, so it must be emptied before a new
     * request or the next reply's comments are joined onto the old ones.
     */
    private String comments = "";
    /**
     * Opening words of the illness sentence; each basicSick entry is appended to it, so it is set
     * back to this value before each new request from the grid.
     */
    private String basicSick1 = "因患者有";
    private TextView tvGaofangHint;
    private TextView tvGaofangDetail;
    private String showInfo = "医师可根据患者实际情况在下一页点击「编辑药材」进行调整。";
    private String showInfo1 = "若需要调整患者部分特别不适症状，可返回上 一页进行「医师校正」。";
    /**
     * Source of the inquiry id and patient fields; it is replaced by the passed bean in two launch
     * modes and filled field by field in the "fz_gao" mode.
     */
    private UserInquiryDetailsRes.DataBean userData = new UserInquiryDetailsRes.DataBean();

    public FzGaoQuestionActivity() {
        new Canvas();
    }

    /**
     * Posts the token, the inquiry id and, when one is chosen, the constitution; with physically
     * empty that parameter is left out. A FzGaoQuestionResponse reply is rendered in
     * doGetDataSuccess, and an error code is shown as a toast in doGetErrorData.
     */
    private void getInit() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("inquiryID", userData.inquiryId);
        if (!TextUtils.isEmpty(physically)) {
            params.put("physically", physically);
        }
        getDataFromServer("https://app.clinic.example:8443/api/fy/getPlasterMedicine", params, FzGaoQuestionResponse.class, true, goPrescription);
    }

    private void setListener() {
        goLast.setOnClickListener(this);
        goPrescription.setOnClickListener(this);
        adapter.setListener(new FuncAdapter.OnFuncClickListener() {
            @Override
            public void onPositionClick(int position) {
                // Both strings are reset before the request because doGetDataSuccess appends to
                // them; without this the new sentence would start with the previous illnesses and
                // comments.
                comments = "";
                basicSick1 = "因患者有";
                // Clears every flag so that only the tapped constitution stays selected.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                list.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                // The item title itself becomes the physically parameter of the next request and
                // of the prescription intents.
                physically = list.get(position).getTitle();
                getInit();
            }
        });
    }

    @Override
    protected void titleBackHandle() {
        zhuangtai();
    }

    /**
     * Shared by the title back action and the go_last button. Only in the "fz_gao" mode is result
     * code 10100 set with the inquiry id; otherwise the activity finishes without a result.
     */
    private void zhuangtai() {

        if (getIntent().getSerializableExtra("fz_gao") != null) {
            intent.putExtra("inquiryID", inquiryId);
            setResult(10100, intent);
        }
        finish();
    }

    @Override
    protected void initView() {
        tvGaofangHint = (TextView) findViewById(R.id.tv_gaofang_hint);
        tvGaofangDetail = (TextView) findViewById(R.id.tv_gaofang_detail);
        ImageView ivShow = (ImageView) findViewById(R.id.iv_show);
        goLast = (Button) findViewById(R.id.go_last);
        goPrescription = (Button) findViewById(R.id.go_prescription);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvPhysically = (TextView) findViewById(R.id.tv_physically);
        tvBasicSick = (TextView) findViewById(R.id.tv_basicSick);
        tvAdditional = (TextView) findViewById(R.id.tv_additional);
        tvShow = (TextView) findViewById(R.id.tv_show);
        tvShow1 = (TextView) findViewById(R.id.tv_show1);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        // initData builds the adapter, so it must run before setListener, which attaches the click
        // listener to that adapter.
        initData();
        setListener();

    }

    private void initData() {
        list.add(new HomeFuncItem(0, "气虚质", 0, false));
        list.add(new HomeFuncItem(0, "平和质", 0, false));
        list.add(new HomeFuncItem(0, "阴虚质", 0, false));
        list.add(new HomeFuncItem(0, "湿热质", 0, false));
        list.add(new HomeFuncItem(0, "阳虚质", 0, false));
        list.add(new HomeFuncItem(0, "瘀血质", 0, false));
        list.add(new HomeFuncItem(0, "痰湿质", 0, false));
        list.add(new HomeFuncItem(0, "气郁质", 0, false));
        list.add(new HomeFuncItem(0, "特禀质", 0, false));
        // 一行显示3个
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        //设置添加和删除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FuncAdapter(list);
        recyclerView.setAdapter(adapter);
        // In this mode the server is not asked: the passed response is shown, and the patient
        // fields are copied into userData.
        if (getIntent().getSerializableExtra("fz_gao") != null) {
            userData.ageMonth = getIntent().getIntExtra("ageMonth", 0);
            userData.mobileNo = getIntent().getStringExtra("phone");
            userData.menberNo = getIntent().getStringExtra("memberNo");
            userData.sex = getIntent().getStringExtra("sex");
            userData.name = getIntent().getStringExtra("name");
            userData.answer = getIntent().getStringExtra("answer");
            response = (FzGaoQuestionResponse) getIntent().getSerializableExtra("fz_gao");
            if (response.getData() != null) {
                // The same id is kept twice: inquiryId is returned by zhuangtai, and
                // userData.inquiryId is sent by getInit.
                inquiryId = String.valueOf(response.getData().getInquiryID());
                userData.inquiryId = String.valueOf(response.getData().getInquiryID());
                if (!TextUtils.isEmpty(response.getData().getPhysically())) {
                    tvPhysically.setText("[" + response.getData().getPhysically() + "]");
                    physically = response.getData().getPhysically();
                    // Marks the grid item whose title equals the returned constitution; with no
                    // match, nothing is marked.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getTitle().equals(response.getData().getPhysically())) {
                            list.get(i).setSelect(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                if (!TextUtils.isEmpty(response.getData().getAdditional())) {
                    tvAdditional.setText(response.getData().getAdditional());
                }

                // Example: basicSick [A, B] gives "因患者有【A】、【B】，", where the last item ends with
                // the full-width comma that the highlight search below looks for. A null list
                // empties the prefix, and an empty list leaves "因患者有" unchanged.
                if (response.getData().getBasicSick() != null) {
                    for (int i = 0; i < response.getData().getBasicSick().size(); i++) {
                        if (i == (response.getData().getBasicSick().size() - 1)) {
                            basicSick1 += "【" + response.getData().getBasicSick().get(i) + "】，";
                        } else {
                            basicSick1 += "【" + response.getData().getBasicSick().get(i) + "】、";
                        }
                    }
                } else {
                    basicSick1 = "";
                }
                // Comments are joined with 、 and no trailing mark, so [X, Y] gives "X、Y".
                if (response.getData().getComments() != null) {
                    for (int j = 0; j < response.getData().getComments().size(); j++) {
                        if (j == (response.getData().getComments().size() - 1)) {
                            comments += response.getData().getComments().get(j);
                        } else {
                            comments += response.getData().getComments().get(j) + "、";
                        }
                    }
                } else {
                    comments = "";
                }
                if (!TextUtils.isEmpty(comments)) {
                    String strShow = basicSick1 + "且" + comments;
                    // The highlight starts just after "，且", at the first comment. For
                    // "因患者有【A】，且X", indexOf gives 7 and the start is 9. If basicSick was null,
                    // strShow is "且X", indexOf returns -1 and the start is 1, which is still the
                    // first comment character.
                    SpannableStringBuilder basicSick2 = SpanUtils.highlightText(this, strShow, strShow.indexOf("，且") + 2, strShow.length(), R.color.text_color_FF3B30);
                    tvBasicSick.setText(basicSick2);
                } else {
                    tvBasicSick.setText(basicSick1);
                }
                // The explanation label and detail are shown or hidden together, depending on
                // whether explain_text is non-empty.
                if(!TextUtils.isEmpty(response.getData().getExplain_text())){
                    tvGaofangHint.setVisibility(View.VISIBLE);
                    tvGaofangDetail.setVisibility(View.VISIBLE);
                    tvGaofangDetail.setText(response.getData().getExplain_text());
                }else {
                    tvGaofangHint.setVisibility(View.GONE);
                    tvGaofangDetail.setVisibility(View.GONE);
                }
            }
        } else if (getIntent().getSerializableExtra("userData") != null) {
            // In both request modes the whole bean comes from the intent, and getInit sends its
            // inquiryId.
            userData = (UserInquiryDetailsRes.DataBean) getIntent().getSerializableExtra("userData");
            getInit();
        } else {
            userData = (UserInquiryDetailsRes.DataBean) getIntent().getSerializableExtra("res");
            getInit();
        }
        // The range runs from "编" to six characters before the end, which covers 编辑药材 and leaves
        // 」进行调整。 out. The next line's range, from "医" to two characters before the end, covers
        // 医师校正.
        tvShow.setText(SpanUtils.emphasizeText(this, showInfo, showInfo.indexOf("编"), showInfo.length() - 6, R.color.black));
        tvShow1.setText(SpanUtils.emphasizeText(this, showInfo1, showInfo1.indexOf("医"), showInfo1.length() - 2, R.color.black));

    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Repeats initData's rendering for a server reply, except that tvHint follows whether
        // additional text came back.
        if (response instanceof FzGaoQuestionResponse) {
            this.response = (FzGaoQuestionResponse) response;
            if (this.response.getData() != null) {
                if (!TextUtils.isEmpty(this.response.getData().getPhysically())) {
                    tvPhysically.setText("[" + this.response.getData().getPhysically() + "]");
                    // physically is overwritten with the server's value, so the next request and
                    // the prescription intents carry the returned constitution.
                    physically = this.response.getData().getPhysically();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getTitle().equals(this.response.getData().getPhysically())) {
                            list.get(i).setSelect(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                if (!TextUtils.isEmpty(this.response.getData().getAdditional())) {
                    tvAdditional.setText(this.response.getData().getAdditional());
                    tvHint.setVisibility(View.VISIBLE);
                } else {
                    // With no additional text, the earlier text is cleared and tvHint is hidden
                    // until a reply brings additional text again.
                    tvAdditional.setText("");
                    tvHint.setVisibility(View.GONE);
                }
                // basicSick1 and comments are appended to, not assigned, so they depend on the
                // reset in the grid click listener; on the first reply they still hold their
                // initial values.
                if (this.response.getData().getBasicSick() != null) {
                    for (int i = 0; i < this.response.getData().getBasicSick().size(); i++) {
                        if (i == (this.response.getData().getBasicSick().size() - 1)) {
                            basicSick1 += "【" + this.response.getData().getBasicSick().get(i) + "】，";
                        } else {
                            basicSick1 += "【" + this.response.getData().getBasicSick().get(i) + "】、";
                        }
                    }
                } else {
                    basicSick1 = "";
                }
                if (this.response.getData().getComments() != null) {
                    for (int j = 0; j < this.response.getData().getComments().size(); j++) {
                        if (j == (this.response.getData().getComments().size() - 1)) {
                            comments += this.response.getData().getComments().get(j);
                        } else {
                            comments += this.response.getData().getComments().get(j) + "、";
                        }
                    }
                } else {
                    comments = "";
                }
                if (!TextUtils.isEmpty(comments)) {
                    String strShow = basicSick1 + "且" + comments;
                    SpannableStringBuilder basicSick2 = SpanUtils.highlightText(this, strShow, strShow.indexOf("，且") + 2, strShow.length(), R.color.text_color_FF3B30);
                    tvBasicSick.setText(basicSick2);
                } else {
                    tvBasicSick.setText(basicSick1);
                }
                if(!TextUtils.isEmpty(this.response.getData().getExplain_text())){
                    tvGaofangHint.setVisibility(View.VISIBLE);
                    tvGaofangDetail.setVisibility(View.VISIBLE);
                    tvGaofangDetail.setText(this.response.getData().getExplain_text());
                }else {
                    tvGaofangHint.setVisibility(View.GONE);
                    tvGaofangDetail.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void doGetErrorData(String errorCode) {
        super.doGetErrorData(errorCode);
        // The error code string itself is used as the toast text.
        ToastUtils2.showToast(errorCode);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_fz_gaofang, R.string.title_fz_question);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_last:
                zhuangtai();
                break;
            case R.id.go_prescription:
                // In the "fz_gao" mode, the caller receives result code 2001 with the chosen
                // constitution and the latest response. In the other modes, FYPrescribingActivity
                // is started with userData, whose physically is set from the current choice, and
                // this activity stays open.
                if (getIntent().getSerializableExtra("fz_gao") != null) {
                    intent.putExtra("physically", physically);
                    intent.putExtra("gaofang_data", response);
                    setResult(2001, intent);
                    finish();
                } else {
                    userData.physically = physically;
                    intent.setClass(FzGaoQuestionActivity.this, FYPrescribingActivity.class);
                    intent.putExtra("fz_gf", "fz_gaofang");
                    intent.putExtra("userData", userData);
                    intent.putExtra("gaofang_data", response);
                    startActivity(intent);
                }
                break;
        }
    }

}

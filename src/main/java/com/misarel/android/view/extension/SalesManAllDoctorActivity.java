/*
 * Shows a salesman's doctors, split by certification status into five tabs with counts, and allows
 * a name search and a time-range filter. loadDoctors sends the token, the time range, menuIndex
 * and an optional name. The success hook rebuilds the tab titles and sorts the returned list into
 * one list per status. Tab clicks only copy one of those lists into displayedDoctors, which the
 * doctor adapter renders, so switching tabs makes no request. Changing the filter, submitting a
 * search, or returning from a doctor's detail screen reloads from the server.
 */
package com.misarel.android.view.extension;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter2.DoctorListAdapter;
import com.misarel.android.adapter2.TitleAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManTitleResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 康代-->全部医生
 */
public class SalesManAllDoctorActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView titleRecyclerView, detailRecyclerView;
    private LinearLayout searchLayout, selectAllLayout, selectTimeLayout, searchShowLayout, selectTimeLayout2;
    private LinearLayout allTitleLayout;
    /**
     * Tab titles shared with TitleAdapter. The index of each entry must match the cases in the tab
     * click switch.
     */
    private List<SalesManTitleResponse> titles = new ArrayList<>();
    private TitleAdapter titleAdapter;
    private DoctorListAdapter doctorAdapter;
    private DisplayMetrics screenMetrics;
    private TextView startTimeText, endTimeText, achievementTitleText,contentText;    //业绩标题：查看趋势图
    private EditText searchEditText;
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> allDoctors = new ArrayList<>();    //全部医生
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> initDoctors = new ArrayList<>();    //未传证件
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> applyDoctors = new ArrayList<>();    //待审核
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> refuseDoctors = new ArrayList<>();    //认证失败
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> commonDoctors = new ArrayList<>();    //已认证
    /**
     * The same list instance is handed to DoctorListAdapter, so it is cleared and refilled in
     * place and never replaced.
     */
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> displayedDoctors = new ArrayList<>();    //展示的医生
    private String tag;
    private String searchName;
    /**
     * Month texts such as "2024-03", set in initView unless the achievement tag is given. They are
     * sent only when the isRepre extra is false.
     */
    private String startTime = "", endTime = "";
    private List<String> filterOptions=new ArrayList<>();
    /**
     * Filter code sent to the server: "3" for the current month (the default), "4" for the
     * previous month, "10" for all.
     */
    private String menuIndex="3";
    /**
     * 搜索面板消失
     */
    private void hideSearchPanel() {
        // Slides the search panel left by one screen width. Visibility is swapped only when the
        // animation ends, so the panel stays visible while it moves.
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(searchLayout, "translationX", 0, -screenMetrics.widthPixels);
        moveOut.setDuration(300);
        moveOut.start();
        moveOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                selectAllLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 请求数据
     */
    private void loadDoctors() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // The time range is skipped entirely for the isRepre case.
        if (!getIntent().getBooleanExtra("isRepre",false)) {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        params.put("menuIndex",menuIndex);
        // A null or empty search name omits the name parameter, so the server receives no name
        // filter.
        if (!TextUtils.isEmpty(searchName)) {
            params.put("name", searchName);
        }

        getDataFromServer("https://app.service-host.example:8443/api/repere/allDoctor", params, SalesManDoctorResponse.class, true,
                null);
    }

    /**
     * 搜索面板展开
     */
    private void showSearchPanel() {
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(searchLayout, "translationX", -screenMetrics.widthPixels, 0);
        moveIn.setDuration(300);
        moveIn.start();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof SalesManDoctorResponse) {
            SalesManDoctorResponse.DataBean data = ((SalesManDoctorResponse) response).getData();
            if (data != null) {
                // Titles are rebuilt on every response, so counts stay current and only the first
                // tab is marked selected.
                if (titles.size() > 0) {
                    titles.clear();
                }
                titles.add(new SalesManTitleResponse("全部", data.getAllCount()));
                titles.add(new SalesManTitleResponse("已认证", data.getCommonCount()));
                titles.add(new SalesManTitleResponse("未传证件", data.getInitCount()));
                titles.add(new SalesManTitleResponse("待审核", data.getApplyCount()));
                titles.add(new SalesManTitleResponse("认证失败", data.getRefuseCount()));
                titles.get(0).setSelect(true);
                titleAdapter.notifyDataSetChanged();
                // Every bucket is cleared before refilling; otherwise each reload would append
                // duplicates.
                displayedDoctors.clear();
                allDoctors.clear();
                commonDoctors.clear();
                initDoctors.clear();
                applyDoctors.clear();
                refuseDoctors.clear();
                // The view resets to the full list after each load, matching the first tab being
                // selected, whatever tab was open before.
                displayedDoctors.addAll(data.getDoctorList());
                allDoctors.addAll(data.getDoctorList());
                doctorAdapter.notifyDataSetChanged();
                for (int i = 0; i < data.getDoctorList().size(); i++) {
                    // Both "common" and "revise" count as certified. A status that matches none of
                    // the four branches appears only under the all tab.
                    if ("common".equals(data.getDoctorList().get(i).getStatus())||"revise".equals(data.getDoctorList().get(i).getStatus())) {
                        commonDoctors.add(data.getDoctorList().get(i));
                    } else if ("init".equals(data.getDoctorList().get(i).getStatus())) {
                        initDoctors.add(data.getDoctorList().get(i));
                    } else if ("apply".equals(data.getDoctorList().get(i).getStatus())) {
                        applyDoctors.add(data.getDoctorList().get(i));
                    } else if ("refuse".equals(data.getDoctorList().get(i).getStatus())) {
                        refuseDoctors.add(data.getDoctorList().get(i));
                    }
                }
            }
        }
    }

    @Override
    protected void initView() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenMetrics = new DisplayMetrics();
        // Screen width is needed by both slide animations as their travel distance.
        wm.getDefaultDisplay().getMetrics(screenMetrics);
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        // Reads the "starTime" key as it stands. In the non-achievement branch below this value is
        // replaced.
        startTime = intent.getStringExtra("starTime");
        endTime = intent.getStringExtra("endTime");
        achievementTitleText = (TextView) findViewById(R.id.tv_toolbar_right);
        achievementTitleText.setText("查看趋势图");
        achievementTitleText.setTextColor(Color.parseColor("#FFC128"));
        achievementTitleText.setOnClickListener(this);
        allTitleLayout = (LinearLayout) findViewById(R.id.ll_all_title);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        contentText=  (TextView) findViewById(R.id.tv_content);
        selectTimeLayout = (LinearLayout) findViewById(R.id.ll_select_time_show);
        searchShowLayout = (LinearLayout) findViewById(R.id.ll_search_show);
        selectTimeLayout2 = (LinearLayout) findViewById(R.id.ll_select_time_show2);
        selectTimeLayout.setOnClickListener(this);
        selectTimeLayout2.setOnClickListener(this);
        searchShowLayout.setOnClickListener(this);
        titleRecyclerView = (RecyclerView) findViewById(R.id.rv_list_title);
        // Five columns, one for each of the five title tabs.
        titleRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        detailRecyclerView = (RecyclerView) findViewById(R.id.rv_list_detail);
        searchEditText = (EditText) findViewById(R.id.et_search);
        titleAdapter = new TitleAdapter(titles);
        titleRecyclerView.setAdapter(titleAdapter);

        doctorAdapter = new DoctorListAdapter(displayedDoctors);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        detailRecyclerView.setLayoutManager(layoutManager);
        detailRecyclerView.setAdapter(doctorAdapter);
        detailRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than idle (dragging or settling) slides the search panel away.
                if (newState > 0) {
                    hideSearchPanel();
                }
            }
        });
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);

        titleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Exactly one title is marked selected, the clicked one.
                for (int i = 0; i < titles.size(); i++) {
                    if (i == position) {
                        titles.get(position).setSelect(true);
                    } else {
                        titles.get(i).setSelect(false);
                    }
                }

                // Cleared before the switch so the chosen bucket replaces the previous one rather
                // than being added to it.
                displayedDoctors.clear();
                titleAdapter.notifyDataSetChanged();
                switch (position) {
                    //全部
                    case 0:
                        displayedDoctors.addAll(allDoctors);
                        break;
                    //已认证
                    case 1:
                        displayedDoctors.addAll(commonDoctors);
                        break;
                    //未传证件
                    case 2:
                        displayedDoctors.addAll(initDoctors);
                        break;
                    //待审核
                    case 3:
                        displayedDoctors.addAll(applyDoctors);
                        break;
                    //认证失败
                    case 4:
                        displayedDoctors.addAll(refuseDoctors);
                        break;
                    default:
                        break;
                }
                doctorAdapter.notifyDataSetChanged();
            }
        });

        // The achievement tag hides the status tabs and keeps the time range from the intent.
        // Otherwise the range becomes the current month.
        if (tag != null && tag.equals("achievement")) {
            allTitleLayout.setVisibility(View.GONE);
            achievementTitleText.setVisibility(View.VISIBLE);
        } else {
            achievementTitleText.setVisibility(View.GONE);
            allTitleLayout.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so 1 is added. Months below 10 get a leading zero:
            // index 2 gives "-03", while index 10 gives "-11".
            if ((calendar.get(Calendar.MONTH) + 1) >= 10) {
                startTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
                endTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
            } else {
                startTime = calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1);
                endTime = calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1);
            }
        }

        achievementTitleText.setVisibility(View.GONE);

        doctorAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(mContext, SalesManDoctorInfoActivity.class);
                // The row position indexes displayedDoctors, the list the adapter shows, not
                // allDoctors.
                intent.putExtra("doctorListBean", (Serializable) displayedDoctors.get(position));
                startActivityForResult(intent, 2000);
            }
        });

        // Runs after the time range has been settled above, so the first request uses it.
        loadDoctors();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query. Returning false lets the
                // default editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchName = searchEditText.getText().toString();
                    loadDoctors();
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the detail screen, including cancel, reloads the list and counts.
        if (requestCode == 2000) {
            loadDoctors();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_time_show:
                // The options are added only on the first open, so reopening the dialog does not
                // duplicate them.
                if (filterOptions!=null&&filterOptions.size()==0){
                    filterOptions.add("本月");
                    filterOptions.add("上月");
                    filterOptions.add("全部");
                }
                DialogUtils.showBottomContentDialog(this, "服务费", filterOptions, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onItemSelect(Dialog dialog, int index) {

                    }

                    @Override
                    public void onConfirmSelect(Dialog dialog, String result) {
                        // The label shows the chosen option text, and the same text selects the
                        // code below. A text that matches none of the three keeps the previous
                        // code.
                        contentText.setText(result);
                        if (result.equals("本月")){
                            menuIndex = "3";
                        }else if (result.equals("上月")){
                            menuIndex="4";
                        }else if (result.equals("全部")){
                            menuIndex="10";
                        }
                        // Switching the filter drops the search name for the request, though the
                        // search box text is not cleared.
                        searchName="";
                        loadDoctors();
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            case R.id.ll_search_show:
                // Makes the panel visible before sliding it in from the left edge, the reverse of
                // hideSearchPanel.
                selectAllLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                showSearchPanel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_all_doctor, R.string.title_all_doctor);
    }
}

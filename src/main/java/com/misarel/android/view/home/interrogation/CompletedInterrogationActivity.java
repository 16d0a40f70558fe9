/*
 * Shows a paged, searchable list of completed inquiry questionnaires fetched from the server, with
 * a right-hand drawer for a status filter and a date range. Every request goes through loadData,
 * which fills the shared completedInterrogationControl with the offset pageStart, the search text
 * and a type taken from the "type" extra, then calls getDataFromServer. Answers arrive in
 * doGetDataSuccess, which replaces or extends rows, the list the adapter displays. A non-empty
 * "type" extra also switches the screen into a prescribing layout, whose old-user lookup answers
 * through the same doGetDataSuccess. The judge counter tracks rows with status "Y" that have not
 * been opened, and leaving the screen with it at 0 returns a RESULT_OK result.
 */
package com.misarel.android.view.home.interrogation;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.request.BaseClassResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.CompletedInterrogationControl;
import com.misarel.android.common.okhttp.response.questionInterrogation.CompletedInterrogationControlRes;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MyCalendarView;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.diagnosis.AuxiliaryDiagnosisPrescriptionActivity;
import com.misarel.android.view.home.fyprescribing.FYPrescribingActivity;
import com.misarel.android.view.home.fyprescribing.FyCodeActivity;
import com.misarel.android.view.home.fyprescribing.FyQuestionDetailsActivity;
import com.misarel.android.view.home.fyprescribing.UserLIstActivity;
import com.misarel.android.view.home.interrogation.system.SystemInterrogationDetailsActivity;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊中心-已完成
 */
public class CompletedInterrogationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shared by the new_user and tv_commit_prescription branches of onClick; it is reused rather
     * than recreated, so extras put on it by an earlier tap stay on it.
     */
    private Intent intent = new Intent();
    /**
     * Count of listed rows whose status is "Y" and that have not been opened here; -1 means none
     * were counted. onPositionClick lowers it, and 0 is the only value that makes the back
     * handlers return a result. Example: a load with three "Y" rows sets it to 3, and opening each
     * of them once brings it to 0.
     */
    private int judge = -1;  //接口返回信息判断
    /**
     * Request body reused by every list load; filter fields set from the drawer stay on it until a
     * search, a reset or deselecting a status clears them.
     */
    private CompletedInterrogationControl completedInterrogationControl = new CompletedInterrogationControl();
    /**
     * Offset of the first row requested; 0 means a fresh list, and each load-more adds the page
     * size of 15 that loadData sends.
     */
    private int pageStart;
    private RecyclerView completed_recycler;
    private CompletedInterrogationAdapter completedInterrogationAdapter;
    /**
     * The same list instance is handed to the adapter, so doGetDataSuccess and onPositionClick
     * change what is shown by mutating it and then notifying the adapter.
     */
    private List<CompletedInterrogationControlRes.DataBean.RowsBean> rows = new ArrayList<>();
    private SmartRefreshLayout item_swiperefreshlayout;

    DrawerLayout drawerLayout;

    /**
     * tv_num shows the number of loaded rows and is visible only in the prescribing layout.
     */
    TextView tv_qr, tv_cz, tv_pf, tv_zf, tv_num, tv_toolbar_right;
    MyCalendarView calendar_view;
    private TextView start_time,end_time,tv_commit_prescription;
    private TextView tv_toolbar_title,tv_content_hint;

    /**
     * Tells onDateSelected whether the picked date belongs to the start or the end field; set by
     * whichever of the two fields was tapped last.
     */
    private boolean selectingStartTime;
    /**
     * Selection flags of the two status buttons, either "y" or "n"; resetData puts both back to
     * "n".
     */
    private String pfStatus = "n";
    private String zfStatus = "n";
    /**
     * Chosen dates as yyyy-MM-dd text, or null before a pick and after resetData; tv_qr copies
     * them into the request.
     */
    private String chooseStart, chooseEnd;

    RelativeLayout wecarUser,new_user;
    /**
     * Last answer of the old-user lookup, stored by doGetDataSuccess.
     */
    BaseClassResponse defaultDetails;//fy的

    TextView is_time_ok;
    /**
     * Result of the most recent range check in onDateSelected; false until a date is first picked.
     */
    boolean isTimeOk;

    private LinearLayout ll_bar,ll_layout_fy;


    //搜索栏
    private EditText search_tv;
    private ImageView shape_left;
    private TextView shape_center;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_completed_interrogation,R.string.title_completed_interrogation);
    }

    @Override
    protected void initView() {
        drawerLayout = findViewById(R.id.drawer_layout);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        calendar_view = findViewById(R.id.calendar_view);
        tv_cz = findViewById(R.id.tv_cz);
        tv_qr = findViewById(R.id.tv_qr);
        is_time_ok = findViewById(R.id.is_time_ok);
        tv_pf = findViewById(R.id.tv_pf);
        tv_zf = findViewById(R.id.tv_zf);
        tv_toolbar_right = findViewById(R.id.tv_toolbar_right);
        item_swiperefreshlayout = findViewById(R.id.item_swiperefreshlayout);
        wecarUser = findViewById(R.id.wecar_user);
        new_user = findViewById(R.id.new_user);

        tv_content_hint = findViewById(R.id.tv_content_hint);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);

        ll_bar = findViewById(R.id.ll_bar);
        ll_layout_fy = findViewById(R.id.ll_layout_fy);
        completed_recycler = findViewById(R.id.completed_recycler);
        tv_commit_prescription = findViewById(R.id.tv_commit_prescription);

        //搜索框
        search_tv = findViewById(R.id.search_tv);
        shape_left = findViewById(R.id.shape_left);
        shape_center = findViewById(R.id.shape_center);

        tv_num = findViewById(R.id.tv_num);

        completedInterrogationAdapter = new CompletedInterrogationAdapter(CompletedInterrogationActivity.this,rows);
        completed_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        completed_recycler.setAdapter(completedInterrogationAdapter);

        tv_toolbar_right.setText("筛选");

        // Locked closed, the drawer cannot be swiped open by the user; it opens only through
        // openDrawer in the filter button's listener.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        tv_commit_prescription.setOnClickListener(this);
        wecarUser.setOnClickListener(this);
        new_user.setOnClickListener(this);

        // Any non-empty "type" extra selects the prescribing layout; the values "fy", "fz" and
        // "fg" are told apart only later, in onClick and loadData, so any other value gets this
        // layout but no request type.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
            tv_toolbar_title.setText("开方选择");
            ll_bar.setVisibility(View.GONE);
            ll_layout_fy.setVisibility(View.VISIBLE);
            tv_content_hint.setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.VISIBLE);
        }else {
            ll_layout_fy.setVisibility(View.GONE);
            tv_content_hint.setVisibility(View.GONE);
            tv_num.setVisibility(View.GONE);
            tv_toolbar_title.setText("已填写问诊单");
        }

        //焦点改变
        search_tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With focus the centered hint is hidden and the left icon shown; losing focus
                // reverses this.
                if (hasFocus){
                    //获得焦点
                    shape_center.setVisibility(View.GONE);
                    shape_left.setVisibility(View.VISIBLE);
                }else {
                    //失去焦点
                    shape_center.setVisibility(View.VISIBLE);
                    shape_left.setVisibility(View.GONE);

                }
            }
        });
        // The field is made focusable and given focus before the keyboard opens, so the keyboard
        // has a focused target.
        search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_tv.setFocusable(true);
                search_tv.setFocusableInTouchMode(true);
                search_tv.requestFocus();
                KeyboardUtils.showKeyboard(search_tv,mContext);
            }
        });

        //搜索框的监听
        search_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, deletions included, starts a new search from offset 0 with the
                // trimmed text. The status and date fields are cleared only after loadData has
                // been called, so they are dropped from later loads, while the drawer's flags and
                // chosen dates keep their values.
                pageStart = 0;
                loadData(s.toString().trim());
                completedInterrogationControl.setStatus("");
                completedInterrogationControl.setStartTime("");
                completedInterrogationControl.setEndTime("");
            }
        });

        item_swiperefreshlayout.setRefreshHeader(new ClassicsHeader(mContext));
        item_swiperefreshlayout.setRefreshFooter(new ClassicsFooter(mContext));
        item_swiperefreshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more passes an empty search text, so the next page is requested without the
                // typed username; finishLoadMore is called as soon as the request is issued, not
                // when its answer arrives.
                pageStart += 15;
                loadData("");
                item_swiperefreshlayout.finishLoadMore();

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at offset 0 makes doGetDataSuccess clear rows before adding the
                // answer; finishRefresh likewise runs right after the request is issued.
                pageStart = 0;
                loadData("");
                item_swiperefreshlayout.finishRefresh();
            }
        });

        //滑动监听
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                //状态有三个：STATE_IDLE（关闭或打开时）————STATE_DRAGGING(拖动时)————STATE_SETTLING(正在关闭或打开时，手指抬起是的过渡状态)
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        });


        // updateStatus repaints both buttons from their flags before the drawer opens; resetData
        // changes the flags without repainting, so this is where the plain look comes back.
        tv_toolbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus(tv_pf, pfStatus);
                updateStatus(tv_zf, zfStatus);
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        tv_pf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two status filters are mutually exclusive: tapping one always clears the
                    // other's flag and look. The "y"/"n" flags drive only the appearance. The
                    // request status is set separately, to "read" here and "y" for tv_zf, and
                    // cleared when the tapped filter is deselected.
                    zfStatus = "n";
                    tv_zf.setTextColor(getResources().getColor(R.color.black3));
                    tv_zf.setBackgroundResource(R.drawable.shape_f5_5dp);
                    if ("y".equals(pfStatus)) {
                        pfStatus = "n";
                        completedInterrogationControl.setStatus("");
                        tv_pf.setTextColor(getResources().getColor(R.color.black3));
                        tv_pf.setBackgroundResource(R.drawable.shape_f5_5dp);
                    } else {
                        pfStatus = "y";
                        tv_pf.setTextColor(getResources().getColor(R.color.shape_status_bg));
                        tv_pf.setBackgroundResource(R.drawable.shape_back_05);
                        completedInterrogationControl.setStatus("read");
                    }
                }
            });

        // Mirror of the tv_pf listener with the two buttons' roles swapped.
        tv_zf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pfStatus = "n";
                tv_pf.setTextColor(getResources().getColor(R.color.black3));
                tv_pf.setBackgroundResource(R.drawable.shape_f5_5dp);
                if ("y".equals(zfStatus)) {
                    zfStatus = "n";
                    completedInterrogationControl.setStatus("");
                    tv_zf.setTextColor(getResources().getColor(R.color.black3));
                    tv_zf.setBackgroundResource(R.drawable.shape_f5_5dp);
                } else {
                    zfStatus = "y";
                    tv_zf.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    tv_zf.setBackgroundResource(R.drawable.shape_back_05);
                    completedInterrogationControl.setStatus("y");
                }
            }
        });

        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectingStartTime = true;
                calendar_view.setVisibility(View.VISIBLE);

                // With no start chosen yet, the calendar's current date is taken as the start at
                // once; later taps move the calendar to the saved start instead. A date taken this
                // way skips the range check, which runs only in onDateSelected.
                if (TextUtils.isEmpty(chooseStart)) {
                    start_time.setText(calendar_view.getDate());
                    chooseStart = calendar_view.getDate();
                } else {
                    calendar_view.setDate(chooseStart);
                }
            }
        });

        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectingStartTime = false;
                calendar_view.setVisibility(View.VISIBLE);

                // Same defaulting as for the start field, applied to the end date.
                if (TextUtils.isEmpty(chooseEnd)) {
                    end_time.setText(calendar_view.getDate());
                    chooseEnd = calendar_view.getDate();
                } else {
                    calendar_view.setDate(chooseEnd);
                }
            }
        });

        // The calendar starts on today, so a first tap on either date field with nothing chosen
        // takes today.
        calendar_view.setDate(DateUtils.formatDay(DateUtils.today()));

        calendar_view.setOnDateSelectedListener(new MyCalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // Builds yyyy-MM-dd text with zero padding; month 3 and day 7 give "-03-07" after
                // the year, while month 11 and day 25 give "-11-25".
                String result = year + "-";
                if (month < 10) {
                    result += "0" + month + "-";
                } else {
                    result += month + "-";
                }
                if (day < 10) {
                    result += "0" + day;
                } else {
                    result += day + "";
                }
                //判断当前日期有没有超过今天
                long overToday = DateUtils.daysBetween(DateUtils.formatDay(DateUtils.today()), result, "yyyy-MM-dd");
                //超过
                if(overToday > 0){
                    // A picked date later than today is replaced by today in both the text and the
                    // calendar, so neither end of the range can lie in the future.
                    result = DateUtils.formatDay(DateUtils.today());
                    calendar_view.setDate(DateUtils.formatDay(DateUtils.today()));
                }
                // The clamped or picked text goes to whichever field was tapped last and is kept
                // for the range check below and for tv_qr.
                if (selectingStartTime) {
                    start_time.setText(result);
                    chooseStart = result;
                } else {
                    end_time.setText(result);
                    chooseEnd = result;
                }

                // The range is rejected when it is longer than 180 days, when the count is 0, or
                // when the chosen end comes before the start. Only the last two show a toast.
                // isTimeOk and the is_time_ok hint follow the same result.
                long days2 = DateUtils.daysBetween(chooseStart, chooseEnd, "yyyy-MM-dd");
                // For example, a start and end 30 days apart give 30 and pass; the same day for
                // both gives 0 and fails with the toast; 200 days apart fails with only the hint
                // shown.
                if(days2 > 180 || days2 == 0 || (days2 < 0 && !TextUtils.isEmpty(chooseEnd))){
                    is_time_ok.setVisibility(View.VISIBLE);
                    isTimeOk = false;
                    if(days2 <= 0){
                        ToastUtils2.showToast("起始时间不能超过截止时间");
                    }
                }else{
                    is_time_ok.setVisibility(View.GONE);
                    isTimeOk = true;
                }
            }
        });

        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetData();
            }
        });

        tv_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A range that the calendar check rejected is not sent; its hint stays shown.
                if (!TextUtils.isEmpty(chooseStart) && !TextUtils.isEmpty(chooseEnd) && !isTimeOk) {
                    is_time_ok.setVisibility(View.VISIBLE);
                    return;
                }
                // With one or both dates unset the check above is skipped and the null or single
                // date is sent as it is; the list then restarts from offset 0 with no search text.
                completedInterrogationControl.setStartTime(chooseStart);
                completedInterrogationControl.setEndTime(chooseEnd);
                drawerLayout.closeDrawer(Gravity.RIGHT);
                pageStart = 0;
                loadData("");
            }
        });

        completedInterrogationAdapter.setClickListener(new CompletedInterrogationAdapter.OnPositionClickListener() {
            @Override
            public void onPositionClick(int position) {
                //跳转详情
                Intent intent=new Intent();

                // Names containing "扶阳" or "膏方" open the same details screen with different
                // "typestyle" extras; "扶阳" is tested first, so a name holding both opens with
                // "开方". Every other row opens QueryUserQuestionSheetDetailsActivity.
                if(rows.get(position).name.contains("扶阳")){
                    intent.setClass(mContext,FyQuestionDetailsActivity.class);
                    intent.putExtra("typestyle","开方");
                }
                else if (rows.get(position).name.contains("膏方")){
                    intent.setClass(mContext,FyQuestionDetailsActivity.class);
                    intent.putExtra("typestyle","开膏方");
                }else {
                    intent.setClass(mContext, QueryUserQuestionSheetDetailsActivity.class);
                }

                // An unopened "Y" row lowers judge once; its status is then overwritten with
                // "read" in the list, so tapping the same row again does not lower it twice. The
                // judge > 0 guard keeps it from dropping below 0 and leaves -1 untouched.
                if (!TextUtils.isEmpty(rows.get(position).status) && "Y".equals(rows.get(position).status)) {
                    if(judge>0){
                        judge-- ;
                    }
                }

                rows.get(position).status = "read";
                intent.putExtra("userOrderId",rows.get(position).id);

                intent.putExtra("name",rows.get(position).memberName);
                intent.putExtra("age",rows.get(position).ageMonth);
                intent.putExtra("sex",rows.get(position).sex);
                intent.putExtra("height",rows.get(position).height);
                intent.putExtra("weight",rows.get(position).weight);

                // relativeId is put only when present, so the details screen gets no such extra
                // for rows without one.
                if (rows.get(position).relativeId != null)
                    intent.putExtra("relativeId",rows.get(position).relativeId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_user:
            {
                // Without a "type" extra no branch matches and the tap does nothing. "fz" builds
                // its own Intent, while "fy" and "fg" reuse the shared field.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("fy")){
                    intent.putExtra("status","修改手机号");
                    intent.setClass(this, FYPrescribingActivity.class);
                    startActivity(intent);
                }else if (!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("fz")){
                    Intent i = new Intent(mContext, AuxiliaryDiagnosisPrescriptionActivity.class);
                    i.putExtra("status","修改手机号");
                    i.putExtra("type", "classics");
                    startActivity(i);
                }else if (!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("fg")){
                    intent.setClass(this, FYPrescribingActivity.class);
                    intent.putExtra("status","修改手机号");
                    intent.putExtra("fz_gf","fz_gaofang");
                    startActivity(intent);
                }
            }
            break;
            case R.id.tv_commit_prescription:
            {
                // The empty "status" replaces any value an earlier new_user tap left on the shared
                // intent.
                intent.putExtra("status","");
                intent.setClass(this,UserLIstActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tv_toolbar_right: //跳转到预览码
            {
                intent.setClass(this, FyCodeActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.wecar_user: //判断老用户扶阳，膏方，辅助诊断
            {
                // The old-user lookup sends the token and, for the three known type values, the
                // matching type name; its answer comes back as a BaseClassResponse in
                // doGetDataSuccess.
                HttpParams httpParams = new HttpParams();
                httpParams.put("token", StoragePaths.authToken);

                if (!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("fy")){
                    httpParams.put("type","fuyang");
                }else if (!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("fz")) {
                    httpParams.put("type", "classics");
                }else if(!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("fg"))
                    httpParams.put("type", "plaster");

                getDataFromServer("https://api.clinic.example:8443/api/inquiry/getFyNewInquiry",httpParams,BaseClassResponse.class,true,null);
            }
            break;
            default:
                break;
        }
    }

    //获取接口信息
    @Override
    protected <T extends BaseResponse> void doGetDataSuccess(T t) {
        super.doGetDataSuccess(t);
        if (t instanceof CompletedInterrogationControlRes) {
            // An answer that arrives while pageStart is 0 replaces the list; otherwise it is
            // appended. tv_num shows how many rows are loaded so far, not a total from the server.
            if (pageStart == 0) {
                rows.clear();
                tv_num.setText("(" + 0 + ")");
            }

            // judge keeps 0 across reloads once every counted row was opened; any other value goes
            // back to -1 and is recounted below.
            if(judge!=0){
                judge = -1;
            }
            CompletedInterrogationControlRes completedInterrogationControlRes = (CompletedInterrogationControlRes) t;
            if (completedInterrogationControlRes.data != null) {
                if (completedInterrogationControlRes.data.rows != null) {

                    rows.addAll(completedInterrogationControlRes.data.rows);
                    tv_num.setText("(" + rows.size() + ")");
                }
            }
            completedInterrogationAdapter.notifyDataSetChanged();

            // The count covers every row in rows, not only the new page, which is why judge is
            // reset first. From -1 the first "Y" row jumps to 1 and each further one adds 1, so n
            // such rows give n; starting from 0 they also give n. Example: statuses "Y", "read",
            // "Y" leave judge at 2.
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    if ("Y".equals(rows.get(i).status)) {
                        if(judge == -1){
                            judge += 2 ;
                        }else{
                            judge++ ;
                        }

                    }
                }
            }

            } else if(t instanceof BaseClassResponse){
                //老用户会在这里判断
                defaultDetails = (BaseClassResponse) t;
                // Only status 1 opens the details screen; parseInt needs the returned id to be a
                // decimal integer string and throws NumberFormatException otherwise.
                if (defaultDetails.getStatus() == 1){
                    Intent intent = new Intent(mContext, SystemInterrogationDetailsActivity.class);
                    intent.putExtra("detailsId", Integer.parseInt(defaultDetails.getData().getId()));
                    intent.putExtra("addTit", defaultDetails.getData().getName());
                    mContext.startActivity(intent);
                }

        }
    }

    /**
     * 重置筛选条件
     */
    private void resetData() {
        // Clears the flags, the dates and the request's filter fields, hides the calendar, closes
        // the drawer and reloads from offset 0 with no search text. Button colors are repainted
        // only when the drawer next opens; isTimeOk and the is_time_ok hint keep their last state.
        zfStatus = "n";
        pfStatus = "n";

        start_time.setText("起始时间");
        end_time.setText("截止时间");
        chooseStart = null;
        chooseEnd = null;

        completedInterrogationControl.setStatus("");
        completedInterrogationControl.setStartTime("");
        completedInterrogationControl.setEndTime("");

        calendar_view.setVisibility(View.GONE);

        drawerLayout.closeDrawer(Gravity.RIGHT);

        pageStart = 0;
        loadData("");
    }

    /**
     * "y" gives the selected look and "n" the plain one; any other value leaves the view
     * unchanged.
     */
    private void updateStatus(TextView tv, String reply_status) {
        if ("y".equals(reply_status)) {
            tv.setTextColor(getResources().getColor(R.color.shape_status_bg));
            tv.setBackgroundResource(R.drawable.shape_back_05);
        } else if ("n".equals(reply_status)) {
            tv.setTextColor(getResources().getColor(R.color.black3));
            tv.setBackgroundResource(R.drawable.shape_f5_5dp);
        }
    }

    /***
     * 请求接口信息
     */
    private void loadData(String searchContent) {

        // The page size of 15 matches the step onLoadMore adds to pageStart. The type is set only
        // for "fy", "fz" and "fg"; otherwise the request's type is left as it was.
        completedInterrogationControl.setLimit(15);
        completedInterrogationControl.setStart(pageStart);
        completedInterrogationControl.setToken(StoragePaths.authToken);
        completedInterrogationControl.setUsername(searchContent);

        if(!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("fy"))
            completedInterrogationControl.setType("fuyang");
        else if(!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("fz"))
            completedInterrogationControl.setType("classics");
        else if(!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("fg"))
            completedInterrogationControl.setType("plaster");


        // The shared control object is sent, so filters left on it by the drawer go with every
        // list load, refresh and load-more included.
        getDataFromServer("https://api.clinic.example:8443/api/inquiry/searchInquiry", completedInterrogationControl
                , CompletedInterrogationControlRes.class, true, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard, returns judge as the "read" extra with RESULT_OK only when it
        // is 0, then finishes; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //隐藏软键盘
            KeyboardUtils.hideKeyboardFromView(this.search_tv, this.mContext);
            // 0 means every "Y" row counted since the last reset was opened here; -1, meaning none
            // were counted, or any count still left gives no result.
            if (judge == 0) {
                Intent intent = new Intent();
                intent.putExtra("read", judge);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        // This reloads whenever the screen returns to the foreground, including after coming back
        // from a details screen, restarting from offset 0 with no search text.
        pageStart = 0;
        loadData("");
        super.onResume();
    }

    /**
     * Same steps as the back key in onKeyDown, run from the toolbar's back control.
     */
    @Override
    protected void titleBackHandle() {
        //隐藏软键盘
        KeyboardUtils.hideKeyboardFromView(this.search_tv, this.mContext);
        if (judge == 0) {
            Intent intent = new Intent();
            intent.putExtra("read", judge);
            setResult(RESULT_OK, intent);
        }

        finish();

    }

}

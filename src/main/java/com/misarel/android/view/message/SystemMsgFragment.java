/*
 * Shows the signed-in doctor's system messages as a paged swipe-refresh list and sends taps on a
 * message to other screens. initData posts a request with the auth token, a target built from the
 * doctor's phone, a limit of 10 and a row offset. The reply reaches onResponseSuccess, which
 * replaces the list on refresh (offset 0) or appends to it on load-more, then decides whether more
 * rows may exist. refreshData and hideFooter set the offset before calling initData. A tap either
 * opens a screen chosen by the message's push type or parses its skip JSON; a course skip sends a
 * second request whose GetByCourseNo reply also lands in onResponseSuccess and opens the course
 * screen.
 */
package com.misarel.android.view.message;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.SystemMsgAdapter;
import com.misarel.android.base.BaseSwipeListFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.SkipBean;
import com.misarel.android.common.okhttp.response.SystemMsgResponse;
import com.misarel.android.common.okhttp.response.player.GetByCourseNo;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.LookAppointListActivity;
import com.misarel.android.view.home.appointment.AppointmentDetailsActivity;
import com.misarel.android.view.home.player.CurriculumMainActivity;
import com.misarel.android.view.home.player.FollowActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 系统消息
 */

public class SystemMsgFragment extends BaseSwipeListFragment {

    /**
     * Read by the click handler and filled by onResponseSuccess; it is created in initAdapter,
     * which must run before any reply arrives because onResponseSuccess reads its size.
     */
    private List<SystemMsgResponse.DataBean.RowsBean> messages;

    /**
     * Despite its name this is the row offset sent as "start", not a page number: 0 on refresh,
     * and the count of rows already shown on load-more.
     */
    private int pageIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_msg;
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);

        // Replies to course lookups from a tapped message share this callback; they pass the
        // course data through the static field on CurriculumMainActivity and the course number as
        // an extra, then return so the message list is left alone.
        if (response instanceof GetByCourseNo) {
            GetByCourseNo getByCourseNo = (GetByCourseNo) response;
            CurriculumMainActivity.courseData = getByCourseNo.getData();
            Intent intent = new Intent(context, CurriculumMainActivity.class);
            intent.putExtra("courseNo", getByCourseNo.getData().getCourseNo());
            startActivity(intent);
            return;
        }

        // An offset of 0 means a refresh, so the old rows are replaced; any other offset appends
        // after them.
        if (messages.size() > 0 && pageIndex == 0) {
            //如果不清除会重复添加
            messages.clear();
        }

        // Every reply that is not a course lookup is treated as a page of messages.
        SystemMsgResponse.DataBean data = ((SystemMsgResponse) response).getData();
        if (data != null && data.getRows() != null) {
            messages.addAll(data.getRows());

            // Fewer rows than the limit of 10 marks the last page: 10 rows give hasMore true and a
            // later load-more with start 10; if that returns 4 rows, hasMore turns false.
            if (data.getRows().size() < 10) {
                setHasMore(false);
            } else {
                setHasMore(true);
            }

        } else {
            setHasMore(false);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
        // Without doctor info no request is sent, so onResponseSuccess never runs for this page.
        if (doctorInfo != null) {

            // The target is the letter D followed by the doctor's phone; if reading or appending
            // the phone throws, only "D" is sent.
            String deviceToken = "D";
            try {
                deviceToken = deviceToken.concat(doctorInfo.getPhone());
            } catch (Exception e) {
            }

            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("target", deviceToken);
            params.put("limit", 10);
            params.put("start", pageIndex);

            requestWithResponse("https://app.medplatform.example:8443/api/message", params, SystemMsgResponse.class, true, null);
        }
    }

    @Override
    protected boolean tryLoadData() {
        return loadDataIfReady(true);
    }

    @Override
    protected void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        enableLoadMore(true);
        messages = new ArrayList<>();
        adapter = new SystemMsgAdapter(messages);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

                // When checkDoctorStatus returns true the tap does nothing more; the cast requires
                // the host activity to be MainActivity.
                if (((MainActivity) activity).checkDoctorStatus()) {
                    return;
                }

                // Messages with a null or empty skip are routed by push type alone; push types
                // other than request and order do nothing.
                if (messages.get(position).getSkip() == null || "".equals(messages.get(position).getSkip())) {
                    if ("request".equals(messages.get(position).getPushType())) {//如是请求医生信息，跳转到查看申请列表
                        context.startActivity(new Intent(context, LookAppointListActivity.class));
                    } else if ("order".equals(messages.get(position).getPushType())) {//如是订单消息，跳转到预约详情
                        context.startActivity(new Intent(context, AppointmentDetailsActivity.class));
                    }
                    return;
                }

                // The skip field holds JSON with a target type and number; institute and lecturer
                // both open FollowActivity and differ only in the type extra, while other skip
                // types do nothing.
                SkipBean skipBean = JsonUtils.fromJson(messages.get(position).getSkip(), SkipBean.class);
                if ("institute".equals(skipBean.getSkipType())) { //机构
                    Intent intent = new Intent(context, FollowActivity.class);
                    intent.putExtra("type", "mechanism");
                    intent.putExtra("lecturerNo", skipBean.getNo());
                    intent.putExtra("isFollow", "common");
                    startActivity(intent);
                } else if ("lecturer".equals(skipBean.getSkipType())) { //专家
                    Intent intent = new Intent(context, FollowActivity.class);
                    intent.putExtra("type", "lecturer");
                    intent.putExtra("lecturerNo", skipBean.getNo());
                    intent.putExtra("isFollow", "common");
                    startActivity(intent);
                } else if ("course".equals(skipBean.getSkipType())) { //课程
                    HttpParams params = new HttpParams();
                    params.put("courseNo", skipBean.getNo());

                    // The result comes back through onResponseSuccess as a GetByCourseNo.
                    requestWithResponse("https://app.medplatform.example:8443/api/college/period/getByCourseNo", params, GetByCourseNo.class, false, null);
                }
            }
        });
    }

    @Override
    protected void hideFooter() {
        //加载更多
        pageIndex = messages.size();
        initData();
    }

    @Override
    protected void refreshData() {
        //刷新加载
        pageIndex = 0;
        initData();
    }
}

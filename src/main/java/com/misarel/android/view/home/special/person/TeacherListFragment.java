/*
 * Shows a paged list of the user's teachers from the teacher/list endpoint with type "teacher", 20
 * rows per request, and lets the user confirm or end each relationship. It works like the student
 * list: offset picks the page and, when 0, makes the next list response replace the rows; status
 * changes post to the update endpoint, and a BaseResponse with status 1 calls initData again. It
 * has no empty-state view and no add screen, and both adapter callbacks open a dialog instead.
 */
package com.misarel.android.view.home.special.person;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.special.adapter.StudentTeacherAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class TeacherListFragment extends BaseLazyFragment {
    private StudentTeacherAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Rows given to the adapter at construction; changed only in place with clear and addAll, each
     * followed by notifyDataSetChanged.
     */
    private List<TeacherBeanResponse.DataBean.Data> teachers = new ArrayList<>();
    /**
     * Sent as "start"; 0 also makes onResponseSuccess clear the rows before adding the new page.
     */
    private int offset;

    private void bindListeners() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                offset = teachers.size();
                initData();
                // Load-more starts after the rows already received, 20 a page (the limit in initData).
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                offset = 0;
                initData();
                // The refresh indicator is closed as soon as initData returns, not when the
                // response arrives.
                refreshLayout.finishRefresh();
            }
        });
        adapter.setListener(new StudentTeacherAdapter.OnItemOperateListener() {
            @Override
            public void onAddRequest(int position) {
                // In this dialog only onCancel sends a change ("delete"); onConfirm just closes
                // it.
                DialogUtils.showAlertDialog(context, "解绑与" + teachers.get(position).getName() + "的师生关系吗？", "不解除", "解除", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                        // Reset before the update so that the reload after a status-1 reply starts
                        // from the first page and clears the list.
                        offset = 0;
                        updateStatus(teachers.get(position).getId(), "delete");
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }

            @Override
            public void onItemAction(int position) {
                // onConfirm sets the relationship to "common" and onCancel to "delete"; onDismiss
                // sends nothing.
                DialogUtils.showAlertDialog(context, teachers.get(position).getName() + "是不是您老师？", "是", "不是", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                        offset = 0;
                        updateStatus(teachers.get(position).getId(), "common");
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                        offset = 0;
                        updateStatus(teachers.get(position).getId(), "delete");
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
    }

    public static TeacherListFragment newInstance() {
        return new TeacherListFragment();
    }

    /**
     * The reply is a plain BaseResponse, handled by the last branch of onResponseSuccess.
     */
    private void updateStatus(int id, String status) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("status", status);
        httpParams.put("id", id);
        requestWithResponse("https://api.clinic.example:8443/api/doctor/teacher/update", httpParams, BaseResponse.class, false, null);
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The "teacher" argument selects the adapter's mode; initData sends the same word as its
        // type.
        adapter = new StudentTeacherAdapter(teachers, "teacher");
        recyclerView.setAdapter(adapter);
        initData();
    }

    @Override
    protected void onRequestError(String msg) {
        super.onRequestError(msg);
        ToastUtils2.showToast(msg);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if (response instanceof TeacherBeanResponse) {
            TeacherBeanResponse teacherResponse = (TeacherBeanResponse) response;
            if (offset == 0) {
                teachers.clear();
            }
            // Stops appending once the list holds total rows. For example, with total 30, pages at
            // start 0 and 20 give 30 rows, and load-more at start 30 returns here after notifying.
            if (teachers.size() >= teacherResponse.getData().getTotal()) {
                adapter.notifyDataSetChanged();
                return;
            }

            // An empty page changes nothing here, so the list keeps whatever rows it had.
            if (teacherResponse != null && teacherResponse.getData() != null && teacherResponse.getData().getRows() != null && teacherResponse.getData().getRows().size() > 0) {
                teachers.addAll(teacherResponse.getData().getRows());
                adapter.notifyDataSetChanged();
            }

        } else if (response instanceof BaseResponse) {
            // Status 1 on an update reply reloads the list from the current offset.
            if (response != null && response.getStatus() == 1) {
                initData();
            }
        }
    }

    @Override
    protected void initData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("type", "teacher");
        httpParams.put("limit", 20);
        httpParams.put("start", offset);
        requestWithResponse("https://api.clinic.example:8443/api/doctor/teacher/list", httpParams, TeacherBeanResponse.class, false, null);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.item_recyclerview);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.item_swiperefreshlayout);
        // Header and footer styles are set here, before setupList issues the first request.
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        setupList();
        bindListeners();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_teacher;
    }
}

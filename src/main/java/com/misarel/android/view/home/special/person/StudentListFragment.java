/*
 * Shows a paged list of students fetched from the teacher/list endpoint with type "student", 20
 * rows per request, and lets the user remove a student or open the add screen. The offset field
 * decides which rows initData requests and, in onResponseSuccess, whether the list is cleared
 * first: any path that sets offset to 0 makes the next list response replace the rows rather than
 * append to them. A removal posts to the update endpoint, and a BaseResponse with status 1 then
 * calls initData again. initView must run first, because setupList creates the adapter that
 * bindListeners attaches to.
 */
package com.misarel.android.view.home.special.person;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.misarel.android.view.home.special.AddShudentActivity;
import com.misarel.android.view.home.special.adapter.StudentTeacherAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class StudentListFragment extends BaseLazyFragment implements View.OnClickListener {
    private StudentTeacherAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    /**
     * Sent as the "start" parameter; 0 also tells onResponseSuccess to clear the rows before
     * adding the new page.
     */
    private int offset;
    private TextView addButton;
    /**
     * Rows given to the adapter when it is built; they are only changed in place with clear and
     * addAll, each followed by notifyDataSetChanged.
     */
    private List<TeacherBeanResponse.DataBean.Data> students = new ArrayList<>();

    private void bindListeners() {
        addButton.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Load-more starts after the rows already received, 20 a page (the limit in
                // initData). For example, the third page requests start=40.
                offset = students.size();
                initData();
                // The load-more indicator is closed as soon as initData returns, not from the
                // response callbacks.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                // A refresh requests the first page, and offset 0 makes the response replace the
                // list instead of appending.
                offset = 0;
                initData();
                refreshLayout.finishRefresh();
            }
        });

        adapter.setListener(new StudentTeacherAdapter.OnItemOperateListener() {
            @Override
            public void onItemAction(int position) {
                // The position is read again inside onConfirm, so the row removed is whichever one
                // sits at that index when the user confirms.
                DialogUtils.showAlertDialog(context, "确认要移除" + students.get(position).getName() + "吗？", "移除", "取消", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                        // Reset before the update so that the reload triggered by its status-1
                        // response fetches the first page and clears the list.
                        offset = 0;
                        updateStatus(students.get(position).getId(), "delete");
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }

            @Override
            public void onAddRequest(int position) {
                Intent intent = new Intent(context, AddShudentActivity.class);
                // Request code 10000 is the one onActivityResult checks before reloading.
                startActivityForResult(intent, 10000);
            }
        });
    }


    public static StudentListFragment newInstance() {
        return new StudentListFragment();
    }

    /**
     * Posts the row id with a status string; the reply arrives as a plain BaseResponse and is
     * handled by the last branch of onResponseSuccess.
     */
    private void updateStatus(int id, String status) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("status", status);
        httpParams.put("id", id);
        requestWithResponse("https://api.clinic.example:8443/api/doctor/teacher/update", httpParams, BaseResponse.class, false, null);
    }

    private void setupList() {
        //设置下拉刷新样式
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The "student" argument selects the adapter's mode; initData sends the same word as its
        // type.
        adapter = new StudentTeacherAdapter(students, "student");
        recyclerView.setAdapter(adapter);
        // First load runs with offset at its default of 0, so the response fills an empty list.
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
                students.clear();
            }
            // Once the list holds total rows, nothing more is appended. For example, with total
            // 45, pages at start 0, 20 and 40 bring the list to 45, and a further load-more at
            // start 45 stops here. After a clear at offset 0 this can only stop when total is 0.
            if (students.size() >= teacherResponse.getData().getTotal()) {
                adapter.notifyDataSetChanged();
                return;
            }
            // A non-empty page is appended and makes emptyLayout visible; an empty first page
            // hides it, and an empty later page leaves it as it was.
            if (teacherResponse != null && teacherResponse.getData() != null && teacherResponse.getData().getRows() != null && teacherResponse.getData().getRows().size() > 0) {
                students.addAll(teacherResponse.getData().getRows());
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.VISIBLE);
            } else if (offset == 0) {
                emptyLayout.setVisibility(View.GONE);
            }

        } else if (response instanceof BaseResponse) {
            // Status 1 on an update reply reloads the list from the current offset.
            if (response != null && response.getStatus() == 1) {
                initData();
            }
        }
    }

    /**
     * One request serves the first load, refresh, load-more and every reload after a change; only
     * offset differs between them.
     */
    @Override
    protected void initData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("type", "student");
        httpParams.put("limit", 20);
        httpParams.put("start", offset);
        requestWithResponse("https://api.clinic.example:8443/api/doctor/teacher/list", httpParams, TeacherBeanResponse.class, false, null);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.item_recyclerview);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.item_swiperefreshlayout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_layout);
        addButton = (TextView) rootView.findViewById(R.id.text_draw_determine);
        // setupList must come before bindListeners, because it creates the adapter that
        // bindListeners gives a listener to.
        setupList();
        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            // Only result code 200 from the add screen triggers a reload, and the reload starts
            // again from the first page.
            if (resultCode == 200) {
                offset = 0;
                initData();
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_shudent;
    }

    @Override
    public void onClick(View v) {
        // The add button opens the same screen with the same request code as the adapter's add
        // callback.
        if (v.getId() == R.id.text_draw_determine) {
            Intent intent = new Intent(context, AddShudentActivity.class);
            startActivityForResult(intent, 10000);
        }
    }

}

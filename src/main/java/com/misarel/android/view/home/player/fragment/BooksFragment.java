/*
 * Lists an author's books in a paged, pull-to-refresh view and opens the reader on tap, resuming
 * from a saved shelf position when one matches. initView registers with the event bus, binds the
 * views, loads the saved shelf records, builds the adapter over the shared books list and then
 * attaches the listeners. Book requests return through onResponseSuccess, where the start offset
 * decides between replacing and appending. A tap first requires the storage permissions, whose
 * grant callback sets permissionGranted. onEvent reloads the shelf records when a code-2 event
 * arrives, so later taps see new reading positions.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.PhsicianBooksResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.BookshelfNovelData;
import com.misarel.android.database.BookshelfNovels;
import com.misarel.android.event.ResultHolder;
import com.misarel.android.utils.EventBusUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.ReadActivity;
import com.misarel.android.view.home.player.adapter.PhysicianBooksAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BooksFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private String author;
    /**
     * Storage permissions asked for before a book may be opened; passed as the varargs to
     * PermissionHelper.requestPermissions.
     */
    private String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE};
    private PhysicianBooksAdapter adapter;
    private List<PhsicianBooksResponse.DataBean.Data> books = new ArrayList<>();
    private int start = 0;
    /**
     * Local shelf records, loaded in initList and reloaded on code-2 events; matched by name to
     * find a resume position.
     */
    private List<BookshelfNovelData> readRecords = new ArrayList<>();
    /**
     * Reassigned on every tap so extras from one book never carry into the next launch.
     */
    private Intent intent = new Intent();

    private PermissionHelper permissionHelper;
    /**
     * Starts false in each new instance, so the first tap asks for permission and opens nothing;
     * the first tap after a grant goes through.
     */
    private boolean permissionGranted = false;
    /**
     * Flag scoped to one tap: set when a shelf record matches and reset to false after the
     * activity starts, so the next tap begins clean.
     */
    private boolean hasReadRecord = false;

    public static BooksFragment newInstance() {
        return new BooksFragment();
    }

    private void initList() {
        // Runs before the adapter is attached, so the first tap already has shelf records to match
        // against.
        readRecords.addAll(BookshelfNovels.getAllNovels(getContext()));
        adapter = new PhysicianBooksAdapter(books);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            //上拉加载更多的监听
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Offset starts after the rows already received: 0, 10, 20, ...
                start = books.size();
                requestBooks();
                refreshLayout.finishLoadMore();
            }

            // 下拉刷新的监听
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                start = 0;
                requestBooks();
                refreshLayout.finishRefresh();
            }
        });

        adapter.setOnBookClickListener(new PhysicianBooksAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(int position) {
                if (!permissionGranted) {
                    requestPermission();
                    return;
                }
                intent = new Intent();
                // resume from the saved reading position if this book is already on the shelf
                if (readRecords != null && readRecords.size() > 0) {
                    for (BookshelfNovelData bookshelfNovels : readRecords) {
                        // The match is a substring test on the stored name: a shelf entry named
                        // 'Collected Notes Vol 2' matches a book named 'Collected Notes', and the
                        // first match in shelf order wins.
                        if (!TextUtils.isEmpty(bookshelfNovels.getName()) && bookshelfNovels.getName().contains(books.get(position).getName())) {
                            hasReadRecord = true;
                            intent.putExtra("read_key_novel_url", bookshelfNovels.getNovelUrl());
                            intent.putExtra("read_key_name", bookshelfNovels.getName());
                            intent.putExtra("read_key_cover", bookshelfNovels.getCover());
                            intent.putExtra("read_key_chapter_index", bookshelfNovels.getChapterIndex());
                            intent.putExtra("read_key_position", bookshelfNovels.getPosition());
                            intent.putExtra("read_key_second_position", bookshelfNovels.getSecondPosition());
                            break;
                        }
                    }
                }
                // Without a shelf match the reader is given the book name and an empty novel URL
                // instead of a saved position.
                if (!hasReadRecord) {
                    intent.putExtra("name", books.get(position).getName());
                    intent.putExtra("read_key_novel_url", "");
                }
                // The server id and the fixed read type 2 are added in both cases.
                intent.putExtra("id", books.get(position).getId());
                intent.setClass(context, ReadActivity.class);
                intent.putExtra("read_key_type", 2);
                context.startActivity(intent);
                hasReadRecord = false;
            }
        });
    }

    private void requestPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(context);
        }
        // The helper is created on first use and reused; a denial leaves permissionGranted false,
        // so every later tap asks again.
        permissionHelper.requestPermissions("获取读写权限便于访问本地文件", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                permissionGranted = true;
            }

            @Override
            public void doAfterDenied(String... permission) {
            }
        }, permissions);
    }

    private void requestBooks() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("author", author);
        params.put("start", start);
        requestWithResponse("https://app.service.example:8443/api/college/book/list", params, PhsicianBooksResponse.class, false, null);
    }

    public void unregisterEventBus() {
        EventBusUtils.unregister(this);
    }

    @Override
    protected void initData() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("author", author);
        // Sends the current start, which is 0 on a fresh instance, so the response is handled as a
        // first page.
        params.put("start", start);
        requestWithResponse("https://app.service.example:8443/api/college/book/list", params, PhsicianBooksResponse.class, false, null);
    }

    @Override
    protected void initView() {
        EventBusUtils.register(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.item_swiperefreshlayout);
        initList();
        initRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView; unregisterEventBus offers the same step to
        // callers that need it earlier.
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultHolder resultHolder) {
        // Only code 2 is handled: it reloads the shelf from storage so positions updated since
        // initList are used on the next tap; other codes are ignored.
        switch (resultHolder.getCode()) {
            case 2:
                readRecords.clear();
                readRecords.addAll(BookshelfNovels.getAllNovels(getContext()));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissionHelper is only created by requestPermission, so this forwarding expects a
        // request to have been made first.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    protected void onRequestError(String msg) {
        super.onRequestError(msg);
        ToastUtils2.showToast(msg);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if (response instanceof PhsicianBooksResponse) {
            PhsicianBooksResponse phsicianBooksResponse = (PhsicianBooksResponse) response;
            if (start == 0) {
                books.clear();
                adapter.notifyDataSetChanged();
            }
            // A server total equal to the books held means everything is already loaded, so the
            // page is dropped; a start-0 response with total 0 leaves the list empty.
            if (null != phsicianBooksResponse.getData() && phsicianBooksResponse.getData().getTotal() == books.size()) {
                return;
            }
            // An empty rows list is skipped, so no adapter refresh happens for it.
            if (null != phsicianBooksResponse && null != phsicianBooksResponse.getData() && null != phsicianBooksResponse.getData().getRows() && phsicianBooksResponse.getData().getRows().size() > 0) {
                books.addAll(phsicianBooksResponse.getData().getRows());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phsician_books;
    }
}

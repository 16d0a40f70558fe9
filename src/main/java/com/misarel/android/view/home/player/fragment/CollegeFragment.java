/*
 * Shows one category of the user's college collection as a paged list and opens a tapped entry in
 * the reader. newInstance stores the category label as the "type" argument. initData and the
 * refresh-layout callbacks call loadData, which posts the token, pageOffset and an English type
 * key to the collection-list endpoint; onResponseSuccess then hands the rows to
 * ContentListAdapter. A tap reaches the adapter's click listener, which checks storage permission
 * and looks for a matching entry in novelList, which is set from outside by setNovelList. It then
 * starts ReadActivity with either the bookshelf reading position or just the name.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.SearchListResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.BookshelfNovelData;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.ReadActivity;
import com.misarel.android.view.home.player.adapter.ContentListAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CollegeFragment extends BaseLazyFragment{
    private RecyclerView recyclerView;
    private ContentListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Start index sent as "start": 0 for the first load or a refresh, and the adapter's item count
     * for load-more; it is also passed to updateData with each response.
     */
    private int pageOffset = 0;//分页标识
    /**
     * One HttpParams instance is reused by every loadData call, and each call puts token, start
     * and type into it again before sending.
     */
    private HttpParams params = new HttpParams();
    /**
     * Bookshelf entries searched on each tap; it starts empty, so until setNovelList is called
     * every tap opens the reader by name only.
     */
    private List<BookshelfNovelData> novelList = new ArrayList<>();
    private Intent intent = new Intent();
    private PermissionHelper permissionHelper;
    /**
     * Set on each tap by the bookshelf search and read right after it to choose which extras go
     * into the intent.
     */
    private boolean novelMatched = false;
    /**
     * The label stored here is read back in loadData and initView; loadData accepts either the
     * Chinese or the English category name.
     */
    public static CollegeFragment newInstance(String type) {
        CollegeFragment fragment = new CollegeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    //请求收藏列表
    public void loadData() {
        params.put("token", StoragePaths.authToken);
        params.put("start", pageOffset);

        // A Chinese label and its English key map to the same type value, so "方剂" and
        // "prescription" both send type=prescription; a label that matches no case sends no
        // request.
        String type = getArguments().getString("type");
        switch (type){
            case "医书":
            case "book":
                params.put("type","book");
                requestWithResponse("https://server.example:8443/api/college/collection/list",params,SearchListResponse.class,false,null);
                break;
            case "方剂":
            case "prescription":
                params.put("type","prescription");
                requestWithResponse("https://server.example:8443/api/college/collection/list",params,SearchListResponse.class,false,null);
                break;
            case "药材":
            case "medicine":
                params.put("type","medicine");
                requestWithResponse("https://server.example:8443/api/college/collection/list",params,SearchListResponse.class,false,null);
                break;
            case "中成药":
            case "patent":
                params.put("type","patent");
                requestWithResponse("https://server.example:8443/api/college/collection/list",params,SearchListResponse.class,false,null);
                break;
            case "医案":
            case "consilia":
                params.put("type","consilia");
                requestWithResponse("https://server.example:8443/api/college/collection/list",params,SearchListResponse.class,false,null);
                break;
        }
    }
    public void setNovelList(List<BookshelfNovelData> novelList) {
        this.novelList = novelList;
    }

    @Override
    protected void onRequestError(String msg) {
        super.onRequestError(msg);
        ToastUtils2.showToast(msg);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E data) {
        super.onResponseSuccess(data);
        // Responses of other types get only the base class handling.
        if (data instanceof SearchListResponse){
            SearchListResponse itemData = (SearchListResponse) data;
            // A missing data object or row list is passed on as a null list with zero total and
            // zero offset.
            if (itemData == null || itemData.getData() == null || itemData.getData().getRows() == null) {
                adapter.updateData(null, 0, 0, "");
            } else {
                // The current pageOffset travels with the rows and the server total, so the
                // adapter receives the position of this page.
                adapter.updateData(itemData.getData().getRows(), itemData.getData().getTotal(), pageOffset, "");
            }
        }
    }

    @Override
    protected void initData() {
        // The first lazy load requests offset 0, since pageOffset starts at 0.
        loadData();
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView_content);
        // The adapter gets the same type label and the "college" source tag for this list.
        adapter = new ContentListAdapter(getContext(),getArguments().getString("type"),"college");
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.item_swiperefreshlayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The offset starts after the rows already received: 0, 10, 20 and so on.
                pageOffset = adapter.getItemCount();
                loadData();
                // The load-more and refresh indicators are closed as soon as the request is sent,
                // not when its response arrives.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageOffset = 0;//分页标识
                loadData();
                refreshLayout.finishRefresh();
            }
        });
        adapter.setOnItemClickListener(new ContentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name, String urlForVideo, int id) {
                // The helper is created on the first tap and kept for later ones.
                if (permissionHelper == null) {
                    permissionHelper = new PermissionHelper(getActivity());
                }
                if(!permissionHelper.checkPermission(getActivity(),"Manifest.permission.READ_EXTERNAL_STORAGE")) {
                    ToastUtils2.showToast("未打开文件访问权限无法阅读书籍");
                    return;
                }
                // The flag and the intent are rebuilt on every tap, so extras from an earlier tap
                // cannot carry over.
                novelMatched = false;
                intent = new Intent();
                //判断该点击书籍是否在书架若在就使用书架书籍
                if (novelList != null && novelList.size()>0){
                    for (BookshelfNovelData book :novelList){
                        if (!TextUtils.isEmpty(book.getName()) && book.getName().contains(name)){
                            novelMatched = true;
                            intent.putExtra("read_key_novel_url", book.getNovelUrl());
                            intent.putExtra("read_key_name", book.getName());
                            intent.putExtra("read_key_cover", book.getCover());
                            intent.putExtra("read_key_chapter_index", book.getChapterIndex());
                            intent.putExtra("read_key_position", book.getPosition());
                            intent.putExtra("read_key_second_position", book.getSecondPosition());
                            break;
                        }
                    }
                }
                // Without a shelf match the reader gets the name and an empty novel URL instead of
                // a saved position.
                if (!novelMatched){
                    intent.putExtra("name", name);
                    intent.putExtra("read_key_novel_url","");
                }
                // The entry id and reader type 2 are sent in both cases.
                intent.putExtra("id", id);
                intent.setClass(context, ReadActivity.class);
                intent.putExtra("read_key_type", 2);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_college;
    }
}

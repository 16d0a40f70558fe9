/*
 * Shows a paged list of medical books that can be narrowed by a dynasty filter and a type filter,
 * each picked from a drop-down popup, and opens a tapped book in the reader. initView binds the
 * views, then initData builds the option lists, adapter and popup listeners and makes the first
 * request, and setListeners must come after it because it uses the adapter. Every filter change or
 * reset puts the offset start back to 0 and calls loadBooks; doGetDataSuccess clears the list when
 * start is 0 and otherwise appends, and doGetErrorData steps a failed page back. A tap searches
 * the cached bookshelf records in readRecords to resume reading where one matches, and an EventBus
 * event with code 2 reloads that cache.
 */
package com.misarel.android.view.home.player;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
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
import com.misarel.android.utils.dialog.ContentPopup;
import com.misarel.android.view.home.player.adapter.PhysicianBooksAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicalBookActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout classificationLayout, provenanceLayout, filterLayout;
    private TextView classificationText, provenanceText;
    private ImageView toolbarRightImage;
    private ImageView classificationIcon, provenanceIcon,clearButton;
    /**
     * Option lists for the two popups; each starts with the "全部" entry, followed by the
     * comma-split values passed in the launching Intent.
     */
    private List<String> dynastyOptions = new ArrayList<>();
    private List<String> typeOptions = new ArrayList<>();
    /**
     * One Intent is reused for every book tap and for the search button, so extras put by one
     * action stay on it for the next unless removed, as the no-record branch does.
     */
    private Intent resultIntent = new Intent();
    /**
     * Current filters; an empty string means no filter and is sent as an empty parameter. Choosing
     * "全部" stores "" rather than the label.
     */
    private String dynasty = "";
    private String type = "";
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Row offset sent as "start"; refresh and every filter change set it to 0, and each load-more
     * adds 10, so pages are 10 rows apart.
     */
    private int start;
    /**
     * Backing list handed to the adapter in initData; every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<PhsicianBooksResponse.DataBean.Data> books = new ArrayList<>();
    private PhysicianBooksAdapter adapter;
    /**
     * Cached bookshelf records used to resume a book; filled in initData and refreshed by onEvent.
     */
    private List<BookshelfNovelData> readRecords = new ArrayList<>();
    private TextView categoryText, provenanceContentText;
    /**
     * Set only by the grant callback; while it is false a book tap is refused and the request is
     * repeated.
     */
    private boolean hasStoragePermission = false;
    private PermissionHelper permissionRequester;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Creates the helper lazily on first use, so onRequestPermissionsResult relies on this having
     * run, which setListeners ensures during initView. A denial leaves hasStoragePermission false.
     */
    private void requestStoragePermission() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionHelper(this);
        }
        permissionRequester.requestPermissions("获取读写权限便于访问本地文件", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                hasStoragePermission = true;
            }

            @Override
            public void doAfterDenied(String... permission) {
            }
        }, permissions);
    }

    /**
     * Builds the query from the current filters and offset, so those fields must be set before
     * calling. The reply is expected as PhsicianBooksResponse, which doGetDataSuccess checks for,
     * and failures reach doGetErrorData.
     */
    private void loadBooks() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("dynasty", dynasty);
        params.put("type", type);
        params.put("start", start);
        getDataFromServer("https://app.medical.example:8443/api/college/book/list", params, PhsicianBooksResponse.class, false, null);
    }

    /**
     * Wires the header, search and clear clicks, asks for storage permission once, and sets up
     * pull-to-refresh and load-more. It dereferences adapter, so it must run after initData.
     */
    private void setListeners() {
        classificationLayout.setOnClickListener(this);
        provenanceLayout.setOnClickListener(this);
        toolbarRightImage.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        requestStoragePermission();
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));// 下拉时候出现的header
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));// 上拉时候出现的footer
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Refresh starts again from offset 0, so doGetDataSuccess clears the list before
                // adding the first page.
                start = 0;
                loadBooks();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Example: after the first page start is 0; one pull-up asks for 10 and the next
                // for 20. If a page fails, doGetErrorData returns start to the previous value.
                start += 10;
                loadBooks();
                refreshLayout.finishLoadMore();
            }
        });
        adapter.setOnBookClickListener(new PhysicianBooksAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(int position) {
                // Without permission the tap only asks again; the book is not opened after a
                // grant, so the user must tap again.
                if (!hasStoragePermission) {
                    requestStoragePermission();
                    return;
                }
                boolean openedFromRecord = false;
                // The first record whose name contains the book's name wins; for example, a record
                // named "AB" matches a book named "A". Records with empty names are skipped. On a
                // match, the chapter and position extras let the reader resume where it stopped.
                if (readRecords != null && readRecords.size() > 0) {
                    for (BookshelfNovelData novel : readRecords) {
                        if (!TextUtils.isEmpty(novel.getName())) {
                            if (novel.getName().contains(books.get(position).getName())) {
                                openedFromRecord = true;
                                resultIntent.putExtra("read_key_novel_url", novel.getNovelUrl());
                                resultIntent.putExtra("read_key_name", novel.getName());
                                resultIntent.putExtra("read_key_cover", novel.getCover());
                                resultIntent.putExtra("read_key_chapter_index", novel.getChapterIndex());
                                resultIntent.putExtra("read_key_position", novel.getPosition());
                                resultIntent.putExtra("read_key_second_position", novel.getSecondPosition());
                                break;
                            }
                        }
                    }
                }
                // With no matching record, the name is passed and the novel URL is set to "", and
                // the record extras left from an earlier tap are removed, so none is reused.
                if (!openedFromRecord) {
                    resultIntent.putExtra("name", books.get(position).getName());
                    resultIntent.putExtra("read_key_novel_url", "");
                    resultIntent.removeExtra("read_key_name");
                    resultIntent.removeExtra("read_key_cover");
                    resultIntent.removeExtra("read_key_chapter_index");
                    resultIntent.removeExtra("read_key_position");
                    resultIntent.removeExtra("read_key_second_position");
                }
                // The id, the reader class and read_key_type 2 are set on every tap, whichever
                // branch ran.
                resultIntent.putExtra("id", books.get(position).getId());
                resultIntent.setClass(mContext, ReadActivity.class);
                resultIntent.putExtra("read_key_type", 2);
                mContext.startActivity(resultIntent);
            }
        });

    }

    /**
     * Loads bookshelf records, attaches the adapter, builds the option lists and popups, sets the
     * popup listeners, shows the default filter banner and makes the first request with empty
     * filters at offset 0.
     */
    private void initData() {
        readRecords.addAll(BookshelfNovels.getAllNovels(this));
        adapter = new PhysicianBooksAdapter(books);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        dynastyOptions.add("全部");
        // Example: an extra "A,B" gives the options ["全部", "A", "B"]; a missing or empty extra
        // leaves only "全部".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("dynastyList"))) {
            dynastyOptions.addAll(Arrays.asList(getIntent().getStringExtra("dynastyList").split(",")));
        }
        typeOptions.add("全部");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("famousBookType"))) {
            typeOptions.addAll(Arrays.asList(getIntent().getStringExtra("famousBookType").split(",")));
        }


        // Each popup is created once, from the option list built just above.
        if (classificationPopup == null) {
            classificationPopup = new ContentPopup(this, dynastyOptions);
        }
        if (provenancePopup == null) {
            provenancePopup = new ContentPopup(this, typeOptions);
        }

        classificationPopup.setListener(new ContentPopup.PopupListener() {
            @Override

            public void onConfirm(String content) {
                // Confirming resets the offset and reloads; onSelectionChanged below (the other
                // header tapped while this popup is open) does the same.
                start = 0;
                // Stored before the check so a real dynasty is kept; "全部" is then replaced by ""
                // so that no dynasty is sent.
                dynasty = content;
                if ("全部".equals(content)) {
                    dynasty = "";
                    // Choosing "全部" returns the banner to its neutral look unless a type filter is
                    // still set, in which case the type label, highlight and clear button stay.
                    filterLayout.setVisibility(View.VISIBLE);
                    filterLayout.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                    categoryText.setText("全部");
                    categoryText.setTextColor(getResources().getColor(R.color.black9));
                    provenanceContentText.setText("");
                    clearButton.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(type)) {
                        provenanceContentText.setText("类型:" + type);
                        filterLayout.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A real dynasty shows its label in the highlight colour and shows the clear
                    // button.
                    categoryText.setText("朝代:" + content);
                    categoryText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    categoryText.setVisibility(View.VISIBLE);
                    filterLayout.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                    clearButton.setVisibility(View.VISIBLE);
                }
                loadBooks();
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onSelectionChanged(String content) {
                // Same steps and outcome as onConfirm above.
                start = 0;
                dynasty = content;
                if ("全部".equals(content)) {
                    dynasty = "";
                    filterLayout.setVisibility(View.VISIBLE);
                    filterLayout.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                    categoryText.setText("全部");
                    categoryText.setTextColor(getResources().getColor(R.color.black9));
                    provenanceContentText.setText("");
                    clearButton.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(type)) {
                        provenanceContentText.setText("类型:" + type);
                        filterLayout.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    categoryText.setText("朝代:" + content);
                    categoryText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    categoryText.setVisibility(View.VISIBLE);
                    filterLayout.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                    clearButton.setVisibility(View.VISIBLE);
                }
                loadBooks();
            }
        });
        provenancePopup.setListener(new ContentPopup.PopupListener() {
            @Override
            public void onConfirm(String content) {
                // The branch depends on whether a dynasty filter is active: if it is, the banner
                // stays highlighted even when "全部" clears the type, and the type label shows the
                // picked text as it is.
                start = 0;
                type = content;
                if (!TextUtils.isEmpty(dynasty) && !"全部".equals(dynasty)) {
                    if ("全部".equals(content)) {
                        type = "";
                    }
                    provenanceContentText.setText("类型:" + content);
                    categoryText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    categoryText.setVisibility(View.VISIBLE);
                    filterLayout.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    // With no dynasty filter, "全部" clears the type and returns the banner to
                    // neutral; any other type highlights it.
                    if ("全部".equals(content)) {
                        type = "";
                        filterLayout.setVisibility(View.VISIBLE);
                        filterLayout.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                        categoryText.setText("全部");
                        categoryText.setTextColor(getResources().getColor(R.color.black9));
                        provenanceContentText.setText("");
                        clearButton.setVisibility(View.GONE);
                    } else {
                        provenanceContentText.setText("类型:" + content);
                        categoryText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                        categoryText.setVisibility(View.VISIBLE);
                        filterLayout.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                        clearButton.setVisibility(View.VISIBLE);

                    }
                }
                loadBooks();
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onSelectionChanged(String content) {
                // Same outcome as onConfirm above; the dynasty test is written the other way
                // round, so the two branches appear in swapped order.
                start = 0;
                type = content;
                if (TextUtils.isEmpty(dynasty) || "全部".equals(dynasty)) {
                    if ("全部".equals(content)) {
                        type = "";
                        filterLayout.setVisibility(View.VISIBLE);
                        filterLayout.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                        categoryText.setText("全部");
                        categoryText.setTextColor(getResources().getColor(R.color.black9));
                        provenanceContentText.setText("");
                        clearButton.setVisibility(View.GONE);
                    } else {
                        provenanceContentText.setText("类型:" + content);
                        categoryText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                        categoryText.setVisibility(View.VISIBLE);
                        filterLayout.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                        clearButton.setVisibility(View.VISIBLE);

                    }
                } else {
                    if ("全部".equals(content)) {
                        type = "";
                    }
                    provenanceContentText.setText("类型:" + content);
                    categoryText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    categoryText.setVisibility(View.VISIBLE);
                    filterLayout.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                    clearButton.setVisibility(View.VISIBLE);
                }
                loadBooks();
            }


        });

        // Initial banner: neutral background, "全部" label, empty type label and no clear button,
        // matching the empty filters.
        filterLayout.setVisibility(View.VISIBLE);
        filterLayout.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
        categoryText.setText("全部");
        categoryText.setTextColor(getResources().getColor(R.color.black9));
        provenanceContentText.setText("");
        clearButton.setVisibility(View.GONE);

        loadBooks();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof PhsicianBooksResponse) {
            PhsicianBooksResponse bookResponse = (PhsicianBooksResponse) response;
            if (start == 0) {
                books.clear();
                adapter.notifyDataSetChanged();
            }

            // When the reply has no data or the server total equals rows held, nothing is
            // appended; with total 25 and 25 books held, the response is ignored.
            if (bookResponse.getData() == null || bookResponse.getData().getTotal() == books.size()) {
                return;
            }


            // Rows are appended only when the reply holds a non-empty list; an empty page leaves
            // the list unchanged.
            if (bookResponse != null && bookResponse.getData().getRows() != null && bookResponse.getData().getRows().size() > 0) {
                books.addAll(bookResponse.getData().getRows());
                adapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    protected void doGetErrorData(String str) {
        super.doGetErrorData(str);
        // A failed load-more steps the offset back so the same page is asked for again.
        if (start >= 10) {
            start -= 10;
        }
        ToastUtils2.show(str);
    }

    /**
     * Popups for the dynasty and type filters; built in initData and toggled by the header clicks
     * in onClick.
     */
    private ContentPopup classificationPopup, provenancePopup;

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so onEvent receives ResultHolder posts
        // only while the screen exists.
        EventBusUtils.register(this);
        classificationIcon = findViewById(R.id.iv_icon);
        provenanceIcon = findViewById(R.id.iv_img_type);
        toolbarRightImage = findViewById(R.id.tv_toolbar_right_img);
        toolbarRightImage.setImageResource(R.mipmap.search_curriculum);
        classificationLayout = findViewById(R.id.rl_classification);
        provenanceLayout = findViewById(R.id.rl_provenance);
        filterLayout=findViewById(R.id.ll_gone);
        classificationText = findViewById(R.id.tv_classification);
        provenanceText = findViewById(R.id.tv_provenance);
        categoryText = findViewById(R.id.tv_catetory);
        provenanceContentText = findViewById(R.id.tv_provenance_content);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.item_swiperefreshlayout);
        clearButton=findViewById(R.id.image_gone);

        // Views must be bound first because initData sets text and colours on them, and
        // setListeners needs the adapter that initData creates.
        initData();
        setListeners();

    }

    @Override
    public void onClick(View v) {
        // Each header click closes the other popup first, then toggles its own.
        switch (v.getId()) {
            case R.id.rl_classification:
                // If the other popup is open, its header goes back to normal style and
                // notifySelection is called on it before it is dismissed.
                if (provenancePopup != null && provenancePopup.isShowing()) {
                    provenanceText.setTextColor(getResources().getColor(R.color.black3));
                    provenanceText.setTextSize(15);
                    provenanceText.setTypeface(null); // 恢复默认字体样式
                    provenanceIcon.setImageResource(R.mipmap.icon_down);
                    provenancePopup.notifySelection();
                    provenancePopup.dismiss();
                }

                // Toggle: an open popup is closed and its header restored to 15sp regular with the
                // down icon; a closed one is shown under the header, with its title in bold 17sp
                // and the up icon.
                if (classificationPopup != null && classificationPopup.isShowing()) {
                    classificationPopup.dismiss();
                    classificationText.setTextColor(getResources().getColor(R.color.black3));
                    classificationText.setTextSize(15);
                    classificationText.setTypeface(null); // 恢复默认字体样式
                    classificationIcon.setImageResource(R.mipmap.icon_down);
                } else {
                    classificationText.setTextColor(getResources().getColor(R.color.black));
                    classificationText.setTextSize(17);
                    classificationIcon.setImageResource(R.mipmap.icon_up);
                    classificationText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 选中时设置为粗体
                    classificationPopup.showAsDropDown(classificationLayout, 0, 0);
                }
                break;
            case R.id.rl_provenance:
                if (classificationPopup != null && classificationPopup.isShowing()) {
                    classificationText.setTextColor(getResources().getColor(R.color.black3));
                    classificationText.setTextSize(15);
                    classificationText.setTypeface(null); // 恢复默认字体样式
                    classificationIcon.setImageResource(R.mipmap.icon_down);
                    classificationPopup.notifySelection();
                    classificationPopup.dismiss();
                }

                if (provenancePopup != null && provenancePopup.isShowing()) {
                    provenancePopup.dismiss();
                    provenanceText.setTextColor(getResources().getColor(R.color.black3));
                    provenanceText.setTextSize(15);
                    provenanceText.setTypeface(null); // 恢复默认字体样式
                    provenanceIcon.setImageResource(R.mipmap.icon_down);
                } else {
                    provenanceText.setTextColor(getResources().getColor(R.color.black));
                    provenanceText.setTextSize(17);
                    provenanceIcon.setImageResource(R.mipmap.icon_up);
                    provenanceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 选中时设置为粗体
                    // Both popups drop down from the same anchor, the classification layout.
                    provenancePopup.showAsDropDown(classificationLayout, 0, 0);
                }
                break;
            case R.id.tv_toolbar_right_img:
                // Reuses the shared Intent, so any book extras left from an earlier tap are also
                // carried to the search screen.
                resultIntent.putExtra("type", "医书");
                resultIntent.setClass(this, SearchActivity.class);
                startActivity(resultIntent);
                break;

            case R.id.image_gone:
                // Clears both filters and both popup selections, restores the neutral banner and
                // reloads from offset 0.
                start = 0;
                dynasty = "";
                type = "";
                if (classificationPopup!=null){
                    classificationPopup.clearSelection();
                }
                if (provenancePopup!=null){
                    provenancePopup.clearSelection();
                }

                filterLayout.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                categoryText.setText("全部");
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setTextColor(getResources().getColor(R.color.black9));
                provenanceContentText.setText("");
                clearButton.setVisibility(View.GONE);
                loadBooks();
                break;

        }

    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_medical_book, R.string.title_medical_book);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultHolder result) {
        // Only code 2 reloads the bookshelf records, so the next tap sees updated reading
        // positions; other codes are ignored.
        if (result.getCode() == 2) {
            readRecords.clear();
            readRecords.addAll(BookshelfNovels.getAllNovels(this));

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the helper so its grant and deny callbacks run; permissionRequester is
        // already set during initView.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

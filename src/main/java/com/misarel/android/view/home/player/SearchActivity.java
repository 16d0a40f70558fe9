/*
 * Runs a search page for one category, chosen by the "type" intent extra, that pages results from
 * a server, keeps a keyword history per category and opens a clicked result in ReadActivity.
 * initView binds the views, then initData builds the adapters and keyboard observer that
 * setupListeners wires up, so that order must hold. Every search goes through requestSearch, which
 * picks an endpoint by searchType; its reply comes back in doGetDataSuccess, which saves history,
 * switches between the history, no-result and list layouts and gives the rows to the result
 * adapter. pageStart, searchType, historyKeywords and the reused resultIntent are shared by all
 * the handlers.
 */
package com.misarel.android.view.home.player;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.config.AppConfig;
import com.misarel.android.database.BookshelfNovelData;
import com.misarel.android.database.BookshelfNovels;
import com.misarel.android.database.StringStoreUtils;
import com.misarel.android.common.bean.SearchListResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.event.ResultHolder;
import com.misarel.android.utils.EventBusUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.AddInputDialog;
import com.misarel.android.utils.dialog.SearchPopup;
import com.misarel.android.view.GridLayoutManagerWrapper;
import com.misarel.android.view.home.player.adapter.ContentListAdapter;
import com.misarel.android.view.home.player.adapter.SearchAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 * 按类型(医书、医家、医案、方剂、药材、中成药、学生名)搜索的页面
 * </pre>
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prompt text; for 医书 it becomes a clickable feedback link, and for other types an empty
     * result replaces it with a no-data text.
     */
    private TextView hintText;
    private TextView closeButton;
    private EditText searchInput;              // 输入框
    private ImageView clearHistoryButton;         // 删除历史记录按钮

    /**
     * Panel holding the history grid; shown only while the input is empty, no results are listed
     * and history exists, and kept hidden for 学生名.
     */
    private RelativeLayout historyEmptyLayout;
    /**
     * Shown when a search of any type other than 学生名 returns no rows.
     */
    private RelativeLayout noResultLayout;
    private ImageView clearTextButton;         // 删除输入框信息的按钮

    private SmartRefreshLayout refreshLayout;  // 刷新加载控件

    private RecyclerView historyList;          // 历史记录recyclerView
    private RecyclerView resultList;           // 搜索结果recyclerView

    /**
     * Row offset sent as "start": 0 for a new search, the current item count for load-more, and
     * also passed to updateData with the rows.
     */
    private int pageStart;                       // 记录页码
    /**
     * Replaced in initView by the "type" extra; most checks use TextUtils.isEmpty or call equals
     * on a constant, so a missing extra does not throw there.
     */
    private String searchType = "";            // 记录搜索类型
    /**
     * The same list instance is handed to SearchAdapter, so it is changed in place (clear, addAll)
     * and then notified, never reassigned.
     */
    private List<String> historyKeywords = new ArrayList<>(); // 存放历史记录
    private SearchAdapter historyAdapter;      // 历史记录的适配器
    private ContentListAdapter resultAdapter;           // 搜索结果的适配器
    private SearchPopup suggestionPopup;       // 模糊显示的弹窗
    /**
     * Filled only for 医书 in initData and reloaded on a code-2 event; item clicks scan it for a
     * shelf copy of the clicked book.
     */
    private List<BookshelfNovelData> books = new ArrayList<>();  // 当前书架中的所有书
    /**
     * Created only for 医书; BookLinkSpan and the feedback reply both use it.
     */
    private AddInputDialog authorDialog;
    /**
     * Created in initData before setupListeners attaches its listener.
     */
    private SoftKeyboardListener keyboardObserver;

    // 跳转阅读页时使用的Intent
    private Intent resultIntent = new Intent();
    /**
     * Set per item click: true when a shelf book matched, which decides whether resultIntent
     * carries shelf progress or an empty URL.
     */
    private boolean chapterMatched = false;

    /**
     * <pre>
     * 处理软键盘和历史输入痕迹的Handler
     * </pre>
     */
    private Handler uiHandler = new Handler() {
        // Message 1 focuses the input and opens the keyboard and is sent 200 ms after initData;
        // message 2 reloads history after a successful search has stored a keyword.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    searchInput.requestFocus();
                    KeyboardUtils.showKeyboard(searchInput, mContext);
                    break;
                case 2:
                    //历史记录刷新
                    historyKeywords.clear();
                    // Reloads from preferences so the keyword just added by addHistory shows in
                    // the grid.
                    historyKeywords.addAll(PreferenceHelper.getHistoryList(mContext, searchType));
                    historyAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * <pre>
     * 用于请求搜索内容获取的
     * </pre>
     */
    private void requestSearch() {
        // api请求
        HttpParams params = new HttpParams();
        // Each request asks for at most 15 rows starting at row pageStart, searching the trimmed
        // input.
        params.put("token", AppConfig.authToken);
        params.put("start", pageStart);
        params.put("limit", 15);
        params.put("search", searchInput.getText().toString().trim());
        // When opened with a "date" extra, "time" becomes the text before its last dash, e.g.
        // "a-b-c" gives "a-b", and zfId (0 if absent) is added.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("date"))) {
            //传递时间参数
            resultIntent.putExtra("time", getIntent().getStringExtra("date").substring(0, getIntent().getStringExtra("date").lastIndexOf("-")));
            params.put("zfId", getIntent().getIntExtra("zfId", 0));
        }
        // Each type maps to one endpoint; any other value sends no request. All replies are parsed
        // as SearchListResponse, so they reach the first branch of doGetDataSuccess.
        switch (searchType) {
            //方剂
            case "方剂":
                getDataFromServer("https://server.example:8443/api/college/prescription/list", params, SearchListResponse.class, false, null);
                break;
            //医书
            case "医书":
                getDataFromServer("https://server.example:8443/api/college/book/list", params, SearchListResponse.class, false, null);
                break;
            //药材
            case "药材":
                getDataFromServer("https://server.example:8443/api/college/medicine/list", params, SearchListResponse.class, false, null);
                break;
            //医家
            case "医家":
                getDataFromServer("https://server.example:8443/api/college/doctor/list", params, SearchListResponse.class, false, null);
                break;
            //医案
            case "医案":
                getDataFromServer("https://server.example:8443/api/college/consilia/list", params, SearchListResponse.class, false, null);
                break;
            //中成药
            case "中成药":
                getDataFromServer("https://server.example:8443/api/college/goods/list", params, SearchListResponse.class, false, null);
                break;
            //学生名
            case "学生名":
                getDataFromServer("https://server.example:8443/api/doctor/zf/sell/list", params, SearchListResponse.class, false, null);
                break;
        }
    }

    /**
     * <pre>
     * 显示模糊的搜索结果
     * </pre>
     *
     * @param words 当前搜索所用的关键字
     */
    private void showSuggestions(final String words) {

        // Stored strings are looked up with the trimmed input as the key.
        ArrayList<String> matchList = StringStoreUtils.loadList(mContext, words.trim());

        if (matchList != null && matchList.size() > 0) {
            // One popup is built on first use and then reused: it is dismissed, given the new
            // items, and shown again below the input.
            if (suggestionPopup == null) {
                suggestionPopup = new SearchPopup(this, matchList);
            } else {
                suggestionPopup.dismiss();
                suggestionPopup.setItems(matchList);
            }

            historyEmptyLayout.setVisibility(View.GONE);
            suggestionPopup.showAsDropDown(searchInput);
            // The select listener is set again on each call; picking an item fills the input and
            // searches from the first page.
            suggestionPopup.setOnItemSelectListener(new SearchPopup.OnSearchItemSelectListener() {
                @Override
                public void onItemSelected(String item) {
                    searchInput.setText(item);
                    suggestionPopup.dismiss();
                    pageStart = 0;
                    requestSearch();
                    KeyboardUtils.hideKeyboardFromView(searchInput, mContext);
                }
            });
        } else {
            if (suggestionPopup != null) {
                suggestionPopup.dismiss();
            }
            // With no matches the history panel returns only if no results are listed and history
            // exists.
            if (resultAdapter.getItemCount() == 0 && historyKeywords.size() > 0) {
                historyEmptyLayout.setVisibility(View.VISIBLE);
            }
        }

        // While suggestions are showing, the no-result hint and the result list are hidden so the
        // popup is not drawn over them.
        if (suggestionPopup != null && suggestionPopup.isShowing()) {
            noResultLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * <pre>
     * 反馈作者
     * </pre>
     */
    private class BookLinkSpan extends ClickableSpan {
        /**
         * The confirm listener is set again on each tap before the dialog opens; confirming sends
         * the entered name and author as feedback.
         */
        @Override
        public void onClick(View widget) {
            authorDialog.setOnConfirmListener(new AddInputDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String bookName, String author) {
                    submitFeedback(bookName, author);
                }
            });
            authorDialog.show();
        }

        /**
         * Colours the link text and removes the underline ClickableSpan draws by default.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //重写此方法可以去掉下划线
            ds.setColor(getResources().getColor(R.color.shape_status_bg));
            ds.setUnderlineText(false);
        }
    }

    /**
     * <pre>
     * 发送反馈请求
     * </pre>
     *
     * @param bookName   书名
     * @param authorName 作者名
     */
    private void submitFeedback(String bookName, String authorName) {
        // Sends only name and author; the reply is a BaseStringResponse, which doGetDataSuccess
        // shows as a toast before closing authorDialog.
        HttpParams params = new HttpParams();
        params.put("name", bookName);
        params.put("author", authorName);
        getDataFromServer("https://server.example:8443/api/college/book/feedback", params, BaseStringResponse.class, false, null);
    }

    /**
     * <pre>
     * 设置监听
     * <p>
     * 1. 监测键盘弹出，显示/隐藏历史记录布局
     * 2. 监测检索框文本变化，显示/隐藏删除文本按钮
     * 3. 输入法的搜索动作调用
     * 4. 历史记录的单击事件
     * 5. 下拉刷新和上滑加载响应
     * 6. RecyclerView item的点击事件, 跳转到阅读器
     *    书架中已有名称相符的书时, 使用书架中的数据,
     *    否则传递一个地址为空的数据给阅读器
     * </pre>
     */
    private void setupListeners() {

        // 关闭页面
        closeButton.setOnClickListener(this);

        // 清空历史记录
        clearHistoryButton.setOnClickListener(this);

        // 清空输入框
        clearTextButton.setOnClickListener(this);

        // For 学生名 the history panel always stays hidden. When the keyboard opens, history shows
        // only with an empty input, no results and saved keywords; when it closes, history hides
        // if results are listed.
        keyboardObserver.setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isKeyboardShown, int keyboardHeight) {
                if (!TextUtils.isEmpty(searchType) && searchType.equals("学生名")) {
                    historyEmptyLayout.setVisibility(View.GONE);
                    return;
                }
                if (isKeyboardShown) {
                    if (historyKeywords.size() <= 0) {
                        historyEmptyLayout.setVisibility(View.GONE);
                    } else if (historyKeywords.size() > 0) {
                        if (TextUtils.isEmpty(searchInput.getText().toString().trim()) && resultAdapter.getItemCount() == 0 && historyKeywords.size() > 0) {
                            historyEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (resultAdapter.getItemCount() > 0) {
                    historyEmptyLayout.setVisibility(View.GONE);
                }
            }
        });

        // 监听输入法的搜索按钮
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key starts a fresh search from row 0; returning false
                // leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageStart = 0;
                    requestSearch();
                    if (suggestionPopup != null) {
                        suggestionPopup.dismiss();
                    }
                }
                return false;
            }
        });

        // 监听输入
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 学生名 skips all text handling, so the clear button is never shown for it.
                if (!TextUtils.isEmpty(searchType) && searchType.equals("学生名")) {
                    return;
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    clearTextButton.setVisibility(View.VISIBLE);
                    // Moves the caret to the end, since setText from history or a suggestion would
                    // otherwise leave it at the start.
                    searchInput.setSelection(s.toString().length());
                } else {
                    if (resultAdapter.getItemCount() == 0 && historyKeywords.size() > 0) {
                        historyEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    noResultLayout.setVisibility(View.GONE);
                    clearTextButton.setVisibility(View.GONE);
                }
                // Only 医案 gets live suggestions; clearing its input also empties the result list.
                if ("医案".equals(searchType)) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        showSuggestions(s.toString());
                    } else {
                        if (suggestionPopup != null) {
                            suggestionPopup.dismiss();
                        }
                        // updateData(null, 0, 0, "") is the empty-list call also used by the clear
                        // button.
                        resultAdapter.updateData(null, 0, 0, "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 监听历史记录点击
        historyAdapter.setListener(new SearchAdapter.OnSearchItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Fills the input with the tapped keyword and searches from row 0, like the search
                // key.
                searchInput.setText(historyKeywords.get(index));
                searchInput.setSelection(searchInput.getText().toString().length());
                //历史记录索索重置页面
                pageStart = 0;
                requestSearch();
                KeyboardUtils.hideKeyboardFromView(searchInput, mContext);
                if (suggestionPopup != null) {
                    suggestionPopup.dismiss();
                }
            }
        });

        // 列表刷新和加载
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // Both callbacks end the indicator right after sending the request, before any reply
        // arrives.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageStart = 0;
                requestSearch();//搜索接口
                // Refresh restarts from row 0, so a reply is passed with offset 0.
                SearchActivity.this.refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // "start" is a row offset, not a page number; it starts after the rows already
                // received, so with full pages of 15 loads go 0, 15, 30.
                pageStart = resultAdapter.getItemCount();
                requestSearch();//搜索接口
                SearchActivity.this.refreshLayout.finishLoadMore();
            }
        });

        // recyclerView的item的点击事件监听
        resultAdapter.setOnItemClickListener(new ContentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name, String tName, int position) {
                // resultIntent is one field reused for every click, so extras from an earlier
                // click stay in it unless overwritten or removed here; the flag is reset for each
                // click.
                chapterMatched = false;
                //当前是否再书架已有
                if (books != null && books.size() > 0) {
                    // First match wins: a shelf book matches when its name contains the clicked
                    // name, e.g. a shelf name "AB" matches a clicked "A".
                    for (BookshelfNovelData book : books) {
                        if (!TextUtils.isEmpty(book.getName()) && book.getName().contains(name)) {
                            chapterMatched = true;
                            // Shelf data lets the reader open the stored URL at the saved chapter
                            // and positions.
                            resultIntent.putExtra("read_key_novel_url", book.getNovelUrl());
                            resultIntent.putExtra("read_key_name", book.getName());
                            resultIntent.putExtra("read_key_cover", book.getCover());
                            resultIntent.putExtra("read_key_chapter_index", book.getChapterIndex());
                            resultIntent.putExtra("read_key_position", book.getPosition());
                            resultIntent.putExtra("read_key_second_position", book.getSecondPosition());
                            break;
                        }
                    }
                }
                if (!chapterMatched) {
                    //当前书架无此书
                    resultIntent.putExtra("name", name);
                    // Without a shelf copy the URL is empty and the progress extras left by an
                    // earlier match are removed.
                    resultIntent.putExtra("read_key_novel_url", "");
                    resultIntent.removeExtra("read_key_name");
                    resultIntent.removeExtra("read_key_cover");
                    resultIntent.removeExtra("read_key_chapter_index");
                    resultIntent.removeExtra("read_key_position");
                    resultIntent.removeExtra("read_key_second_position");
                }
                // 存储传递的数据
                resultIntent.putExtra("id", position);
                resultIntent.setClass(mContext, ReadActivity.class);
                resultIntent.putExtra("read_key_type", 2);
                mContext.startActivity(resultIntent);
            }
        });
    }

    /**
     * <pre>
     * 1. 初始化适配器
     * 2. 初始化软键盘观察者
     * </pre>
     */
    private void initData() {
        // Sets a type-specific hint; only 医书 loads the bookshelf, and 学生名 also hides the history
        // panel.
        if (!TextUtils.isEmpty(searchType) && searchType.equals("方剂")) {
            searchInput.setHint("请输入方剂名称、主治、功用");
        } else if (!TextUtils.isEmpty(searchType) && searchType.equals("医书")) {
            books.addAll(BookshelfNovels.getAllNovels(this));
            searchInput.setHint("请输入书名、作者");
        } else if (!TextUtils.isEmpty(searchType) && searchType.equals("医案")) {
            searchInput.setHint("请输入医案、症状、作者");
        } else if (!TextUtils.isEmpty(searchType) && searchType.equals("医家")) {
            searchInput.setHint("请输入医家名");
        } else if (!TextUtils.isEmpty(searchType) && searchType.equals("药材")) {
            searchInput.setHint("请输入药材名称、功能主治");
        } else if (!TextUtils.isEmpty(searchType) && searchType.equals("中成药")) {
            searchInput.setHint("请输入处方药名称、功能主治");
        } else if (!TextUtils.isEmpty(searchType) && searchType.equals("学生名")) {
            searchInput.setHint("请输入学生名字");
            historyEmptyLayout.setVisibility(View.GONE);
        }
        // History is stored per searchType, so each category keeps its own keywords.
        if (PreferenceHelper.getHistoryList(mContext, searchType) != null) {
            historyKeywords.addAll(PreferenceHelper.getHistoryList(mContext, searchType));
        }
        historyAdapter = new SearchAdapter(historyKeywords);
        // History keywords appear in a three-column grid; results appear in a vertical list with
        // dividers.
        historyList.setLayoutManager(new GridLayoutManagerWrapper(mContext, 3));
        historyList.setAdapter(historyAdapter);
        resultAdapter = new ContentListAdapter(this, searchType, "list");
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        resultList.setAdapter(resultAdapter);

        // 软键盘
        keyboardObserver = new SoftKeyboardListener(this);
        // After 200 ms the runnable sends message 1, which focuses the input and opens the
        // keyboard.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(1);
            }
        }, 200);

        // 反馈作者信息设置
        if ("医书".equals(searchType)) {
            EventBusUtils.register(this);
            authorDialog = new AddInputDialog(this);
            SpannableStringBuilder style = new SpannableStringBuilder(hintText.getText().toString().trim());
            style.setSpan(new BookLinkSpan(), 5, hintText.getText().toString().trim().length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            hintText.setText(style);
            hintText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * <pre>
     * 1. 初始化控件
     * 2. 初始化数据
     * 3. 设置监听
     * </pre>
     */
    @Override
    protected void initView() {
        // Read first because initData picks hints, history and the adapter from it.
        searchType = getIntent().getStringExtra("type");
        noResultLayout = (RelativeLayout) findViewById(R.id.rl_layout_hint);
        hintText = (TextView) findViewById(R.id.tv_hint);
        closeButton = (TextView) findViewById(R.id.iv_close);
        searchInput = (EditText) findViewById(R.id.search_tv);
        clearHistoryButton = (ImageView) findViewById(R.id.iv_delete);
        historyEmptyLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        clearTextButton = (ImageView) findViewById(R.id.image_view_del);
        historyList = (RecyclerView) findViewById(R.id.recyclerView);
        resultList = (RecyclerView) findViewById(R.id.recyclerView_content);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.item_swiperefreshlayout);
        initData();
        // Must run after initData, which creates historyAdapter, resultAdapter and
        // keyboardObserver used here.
        setupListeners();
    }

    @Override
    protected void setLayout() {
        // Runs through BaseActivity to set the content view these lookups read from.
        setLayoutView(R.layout.activity_search);
    }

    /**
     * <pre>
     * 获得数据成功
     * </pre>
     *
     * @param baseResponse 基础响应
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseResponse) {
        // Any search reply with a non-empty input, empty or not, adds the keyword to history,
        // except for 学生名.
        super.doGetDataSuccess(baseResponse);
        if (baseResponse instanceof SearchListResponse) {
            SearchListResponse searchResponse = (SearchListResponse) baseResponse;
            if (!TextUtils.isEmpty(searchType) && !searchType.equals("学生名") && !TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                PreferenceHelper.addHistory(mContext, searchInput.getText().toString().trim(), searchType);
                uiHandler.sendEmptyMessage(2);
            }
            KeyboardUtils.hideKeyboardFromView(searchInput, mContext);
            // Empty reply: on a first page (pageStart 0) the list is cleared; on load-more the
            // rows already shown are kept.
            if (searchResponse == null || searchResponse.getData() == null || searchResponse.getData().getRows() == null
                    || searchResponse.getData().getRows().size() <= 0) {
                if (pageStart == 0) {
                    resultAdapter.updateData(null, 0, pageStart, searchInput.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(searchType) && !searchType.equals("学生名")) {
                    historyEmptyLayout.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                    // For 医书 the list stays visible when earlier pages exist, and its hint is left
                    // alone so the feedback link survives; other types show a no-data text.
                    if ("医书".equals(searchType)) {
                        if (resultAdapter.getItemCount() == 0) {
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        hintText.setText("暂无数据");
                    }
                }
                return;
            }
            historyEmptyLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // The rows, the server total, the offset and the keyword go to the adapter together.
            resultAdapter.updateData(searchResponse.getData().getRows(), searchResponse.getData().getTotal(), pageStart, searchInput.getText().toString().trim());
        } else if (baseResponse instanceof BaseStringResponse) {
            // The reply from submitFeedback: its data is shown as a toast and the feedback dialog
            // closes.
            BaseStringResponse feedBackResponse = (BaseStringResponse) baseResponse;
            ToastUtils2.show(feedBackResponse.getData());
            authorDialog.dismiss();
        }
    }

    /**
     * <pre>
     * 获得失败
     * </pre>
     *
     * @param message 错误消息
     */
    @Override
    protected void doGetErrorData(String message) {
        super.doGetErrorData(message);
        // Server errors only raise a toast; the layouts stay as they were.
        ToastUtils2.show(message);
    }

    @Override
    public void onClick(View v) {
        // Close clears any input, which fires onTextChanged, hides the keyboard and finishes the
        // page.
        switch (v.getId()) {
            case R.id.iv_close:
                if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    searchInput.setText("");
                }
                KeyboardUtils.hideKeyboardFromView(searchInput, mContext);
                finish();
                break;
            // Clears the history in memory, in the grid and in this type's stored preferences.
            case R.id.iv_delete:
                //删除历史记录
                historyKeywords.clear();
                historyAdapter.notifyDataSetChanged();
                PreferenceHelper.clearSuperServicePrefs(mContext, searchType);
                historyEmptyLayout.setVisibility(View.GONE);
                break;
            // setText("") fires onTextChanged first; afterwards the popup is closed, history is
            // shown only if a popup existed, and results are emptied.
            case R.id.image_view_del:
                searchInput.setText("");
                if (suggestionPopup != null) {
                    suggestionPopup.dismiss();
                    historyEmptyLayout.setVisibility(View.VISIBLE);
                }
                noResultLayout.setVisibility(View.GONE);
                resultAdapter.updateData(null, 0, 0, "");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, which only the 医书 setup registered for.
        super.onDestroy();
        // 取消EventBus
        EventBusUtils.unregister(this);
    }

    /**
     * <pre>
     * EventBus传递过来的数据
     * </pre>
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultHolder event) {
        // Code 2 reloads the bookshelf list so later item clicks match the current shelf.
        if (event.getCode() == 2) {
            books.clear();
            books.addAll(BookshelfNovels.getAllNovels(this));
        }
    }
}

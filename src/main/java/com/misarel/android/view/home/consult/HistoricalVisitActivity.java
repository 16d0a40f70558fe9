/*
 * Shows one member's past visits as a paged list, searchable by text and refreshable by pull
 * gestures. Each query goes through loadCases with the current pageStart offset. doGetDataSuccess
 * replaces caseList when pageStart is 0 and appends to it otherwise. Because caseList is the same
 * list instance handed to HistoricalVisitAdapter, changing it and calling notifyDataSetChanged is
 * how the view updates. A tapped row opens HistoricalVisitDetailsActivity, either for a result
 * when the launching intent carries "typeActivity" or as a plain start carrying "kind".
 */
package com.misarel.android.view.home.consult;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.HistoricalVisitResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.KeyboardUtils;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class HistoricalVisitActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private EditText searchEdit;
    private ImageView clearButton;
    private SmartRefreshLayout refreshLayout;
    private ImageView leftIcon;
    private TextView titleText;

    /**
     * Row offset of the next request, not a page number: it goes 0, 25, 50 as more pages load.
     */
    private int pageStart = 0;
    private int pageSize = 25;
    private HistoricalVisitAdapter adapter;
    /**
     * Replaced in initView by the "memberNo" intent extra, which scopes every query to one member.
     */
    private String memberNo = "";
    /**
     * Shared with the adapter, so it must be changed in place rather than reassigned, or the
     * adapter would keep showing the old list.
     */
    private List<HistoricalVisitResponse.DataBean.RowsBean> caseList = new ArrayList<>();


    /**
     * Sends the current pageStart and pageSize together with the search text. The returned
     * HistoricalVisitResponse is handled in doGetDataSuccess.
     */
    private void loadCases(String content) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("memberNo", memberNo);
        params.put("start", pageStart);
        params.put("limit", pageSize);
        params.put("searchContent", content);
        getDataFromServer("https://api.clinic.example:8443/api/member/caseList", params, HistoricalVisitResponse.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof HistoricalVisitResponse) {
            HistoricalVisitResponse listResponse = (HistoricalVisitResponse) response;
            // An offset of 0 means a new search or a refresh, so earlier rows are dropped. Any
            // other offset means load-more, so rows are added after the ones already shown. For
            // example, at pageStart 50 the new rows follow the 50 already listed.
            if (pageStart == 0) {
                caseList.clear();
            }
            // A missing data object or rows list adds nothing, but the adapter is still notified,
            // so a cleared list shows as empty.
            if (listResponse != null && listResponse.getData() != null
                    && listResponse.getData().rows != null) {
                caseList.addAll(listResponse.getData().rows);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rcy_historical_visit_all);
        // The title is the "memberName" extra followed by a fixed suffix. A missing extra shows as
        // "null".
        setToolBarTitle(getIntent().getStringExtra("memberName") + "的历史看诊");
        memberNo=getIntent().getStringExtra("memberNo");
        loadCases("");
        searchEdit = (EditText) findViewById(R.id.search_tv);
        leftIcon = (ImageView) findViewById(R.id.shape_left);
        titleText = (TextView) findViewById(R.id.shape_center);
        clearButton = (ImageView) findViewById(R.id.image_view_del);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.item_swiperefreshlayout);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        // While the search box has focus the left icon replaces the centre title, and the title
        // comes back when focus is lost.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleText.setVisibility(View.GONE);
                    leftIcon.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    leftIcon.setVisibility(View.GONE);
                }
            }
        });
        // A tap makes the field focusable and focused before showing the keyboard, so it works
        // even if the layout starts it as not focusable.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, mContext);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Every edit resets to the first page, so the results of a new search replace
                    // the list rather than being added to it.
                    pageStart = 0;
                    // The length test uses the untrimmed text, so text made only of spaces still
                    // shows the clear button while searching for "".
                    if (editable.toString().length() > 0) {
                        loadCases(editable.toString().trim());
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                        loadCases("");
                    }
                } catch (Exception s) {
                }
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Moves the offset on by one page of 25 and repeats the current search, so the
                // rows that come back are appended.
                pageStart = pageStart + 25;
                loadCases(searchEdit.getText().toString().trim());
                HistoricalVisitActivity.this.refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to offset 0 makes the reply replace the whole list.
                pageStart = 0;
                loadCases(searchEdit.getText().toString().trim());
                HistoricalVisitActivity.this.refreshLayout.finishRefresh();
            }
        });
        adapter = new HistoricalVisitAdapter(caseList, new HistoricalVisitAdapter.ItemClickListener() {
            @Override
            public void call(int position) {
                Intent intent=new Intent(mContext, HistoricalVisitDetailsActivity.class);
                // When the launching intent carries "typeActivity", the details screen is started
                // for result code 10010, which onActivityResult relays. Otherwise it is simply
                // started with the "kind" extra passed along.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("typeActivity"))) {
                    intent.putExtra("memberNo",caseList.get(position).memberNo);
                    intent.putExtra("recordNo",caseList.get(position).recordNo);
                    intent.putExtra("memberName",caseList.get(position).memberName);
                    intent.putExtra("typeActivity",getIntent().getStringExtra("typeActivity"));
                    startActivityForResult(intent, 10010);
                }else {
                    intent.putExtra("memberNo",caseList.get(position).memberNo);
                    intent.putExtra("recordNo",caseList.get(position).recordNo);
                    intent.putExtra("memberName",caseList.get(position).memberName);
                    intent.putExtra("kind", getIntent().getStringExtra("kind"));
                    mContext.startActivity(intent);
                }
                KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the details screen is passed unchanged to whoever started this screen,
        // and this screen then closes, so the result travels back up the chain.
        if (requestCode == 10010 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_historical_visit, R.string.histotical_visit);
    }

    @Override
    protected void titleBackHandle() {
        KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
        finish();
    }
}

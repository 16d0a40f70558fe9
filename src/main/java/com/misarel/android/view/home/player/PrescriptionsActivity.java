/*
 * Shows a paged, filterable list of prescriptions fetched from a server, with two drop-down popups
 * that filter by a two-level category and by source book. The filter state lives in group1Name,
 * group2Name and provenance, along with the offset start. Every popup selection, pull-to-refresh,
 * load-more and clear-filter tap updates these fields and then calls requestList, which sends them
 * with a page size of 15. Successful responses replace the rows when start is 0 and append them
 * otherwise, and a failure steps the offset back one page. The popup menus are built once from
 * intent extras, and tapping a row opens a detail screen with that row's name and id.
 */
package com.misarel.android.view.home.player;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.ProvenanceAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.BasisResponse;
import com.misarel.android.common.bean.ClassificationResponse;
import com.misarel.android.common.bean.KnowledgeTypeResponse;
import com.misarel.android.common.bean.PrescriptionsResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.dialog.CategoryPopup;
import com.misarel.android.utils.dialog.ClassificationPopup;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the search icon, the two filter headers and the
 * clear-filter icon, all routed through onClick by view id.
 */
public class PrescriptionsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvDown, mIvUpBank, mIvSearch, mImageGone;
    /**
     * Dimming overlay shown whenever a filter popup opens; each popup's onDismiss hides it again.
     */
    private View view;
    private TextView mTextCatetory, mTvClassification, mTvProvenance, mTextProvenanceContent;
    private RelativeLayout mRlClassification, mRlProvenance, mRlGone;
    private RecyclerView recyclerView;
    private CategoryPopup categoryPopup;
    private ClassificationPopup classificationPopup;
    private ProvenanceAdapter adapter;
    /**
     * One Intent instance is reused for both the detail screen and the search screen, so extras
     * put on it stay on it between launches.
     */
    private Intent intent = new Intent();
    /**
     * Top-level category titles handed to CategoryPopup, one per category from the intent extra.
     */
    private List<ClassificationResponse> mList = new ArrayList<>();
    /**
     * Source-book titles handed to ClassificationPopup: a leading 全部 entry followed by each
     * comma-separated name, or empty when no names were passed.
     */
    private List<ClassificationResponse> mList2 = new ArrayList<>();
    private List<BasisResponse> mBeansList = new ArrayList<>();
    /**
     * Maps a top-level category name to its child titles; categories with no children get no
     * entry.
     */
    private Map<String, List<ClassificationResponse>> map = new HashMap<>();
    private SmartRefreshLayout mSwiperefreshlayout;


    //页面加载起始位置
    private int start = 0;
    //分类
    private String group1Name = "";
    /**
     * In both group names an empty string means no choice at that level, and a 全部 pick is turned
     * into an empty string before any request.
     */
    private String group2Name = "";
    //出处
    private String provenance = "";


    /*获取方剂名词*/
    private void requestList() {

        //接口参数
        HttpParams params = new HttpParams();
        // Every request sends the full current filter state, so after any filter change the server
        // is asked for the whole filtered result from the given offset.
        params.put("token", StoragePaths.authToken);
        params.put("group1Name", group1Name);
        params.put("group2Name", group2Name);
        params.put("provenance", provenance);
        // The offset advances by 15 in onLoadMore and goes back by 15 in doGetErrorData, so those
        // steps must stay equal to this limit. The response is handled in doGetDataSuccess or
        // doGetErrorData.
        params.put("start", start);
        params.put("limit", 15);
        //请求数据接口
        getDataFromServer("https://api.prescriptions.example:8443/api/college/prescription/list", params,
                PrescriptionsResponse.class, false, null);
    }

    //分类
    private void initDefaultMenu(List<KnowledgeTypeResponse.DataBean.ChildListData> category, String provenanceStr) {
        // Clearing both lists first means the menus hold only the entries built from this call's
        // arguments.
        List<String> provenanceList = new ArrayList<>();
        mList2.clear();
        mList.clear();
        if (!TextUtils.isEmpty(provenanceStr)) {
            // A comma-separated string such as "A,B" gives the entries A and B, so mList2 becomes
            // [全部, A, B].
            String[] provenanceArr = provenanceStr.split(",");
            provenanceList.addAll(Arrays.asList(provenanceArr));
        }

        // The 全部 entry is added only when at least one source name exists, so an empty or null
        // string leaves the source popup with no entries.
        if (provenanceList.size() > 0) {
            //添加默认"全部"
            ClassificationResponse classificationManager = new ClassificationResponse();
            classificationManager.setTitle("全部");
            mList2.add(classificationManager);
            for (int i = 0; i < provenanceList.size(); i++) {
                ClassificationResponse classificationManager2 = new ClassificationResponse();
                classificationManager2.setTitle(provenanceList.get(i));
                mList2.add(classificationManager2);
            }
        }

        // A null or empty category list leaves mList and map empty, which CategoryPopup then
        // receives as-is.
        if (category != null && category.size() > 0) {
            for (int i = 0; i < category.size(); i++) {
                ClassificationResponse classificationManager2 = new ClassificationResponse();
                classificationManager2.setTitle(category.get(i).getName());
                mList.add(classificationManager2);
                //二级目录
                if (category.get(i).getChildList() != null && category.get(i).getChildList().size() > 0) {
                    List<ClassificationResponse> childList = new ArrayList<>();
                    for (int j = 0; j < category.get(i).getChildList().size(); j++) {
                        ClassificationResponse childBean = new ClassificationResponse();
                        childBean.setTitle(category.get(i).getChildList().get(j).getName());
                        childList.add(childBean);
                    }
                    // The parent's name is the key, so two top-level categories with the same name
                    // share one entry and the later one wins.
                    map.put(category.get(i).getName(), childList);
                }
            }
        }
    }

    @Override
    protected void initView() {
        mIvDown = this.findViewById(R.id.iv_down);
        mIvUpBank = this.findViewById(R.id.iv_up_bank);
        view = this.findViewById(R.id.view);
        // A drawable alpha of 100 out of 255 makes the overlay's background partly see-through.
        view.getBackground().setAlpha(100);
        mTextCatetory = this.findViewById(R.id.tv_catetory);
        mTextProvenanceContent = this.findViewById(R.id.tv_provenance_content);
        mIvSearch = this.findViewById(R.id.tv_toolbar_right_img);
        mIvSearch.setImageResource(R.mipmap.search_curriculum);
        mRlClassification = this.findViewById(R.id.rl_classification);
        mRlProvenance = this.findViewById(R.id.rl_provenance);
        mTvClassification = this.findViewById(R.id.tv_classification);
        mTvProvenance = this.findViewById(R.id.tv_provenance);
        recyclerView = this.findViewById(R.id.recyclerView);
        mRlGone = this.findViewById(R.id.ll_gone);
        mImageGone = this.findViewById(R.id.image_gone);
        mSwiperefreshlayout = this.findViewById(R.id.item_swiperefreshlayout);

        mIvSearch.setOnClickListener(this);
        mRlClassification.setOnClickListener(this);
        mRlProvenance.setOnClickListener(this);
        mImageGone.setOnClickListener(this);

        // The adapter must exist before initData runs, because initData attaches the row click
        // listener to it.
        adapter = new ProvenanceAdapter(mBeansList, "");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        // initData runs last so every view field above is already bound when the popups, listeners
        // and default banner use them.
        initData();

    }

    private void initData() {
        // The category list arrives as a Serializable extra and may be null, which initDefaultMenu
        // accepts.
        List<KnowledgeTypeResponse.DataBean.ChildListData> category = (List<KnowledgeTypeResponse.DataBean.ChildListData>) getIntent().getSerializableExtra("menuList");
        //分类信息和出处信息
        String provenanceStr = getIntent().getStringExtra("famousBookList");

        initDefaultMenu(category, provenanceStr);

        // The popups are built with lists filled just above, so initDefaultMenu must run before
        // this line.
        categoryPopup = new CategoryPopup(this, mList, map);
        categoryPopup.setListener(new CategoryPopup.SelectionListener() {
            @Override
            public void onSelect(String str) {
                // The popup reports "parent、child" and the string is split at the first 、: "A、B"
                // gives group1Name "A" and group2Name "B".
                group1Name = str.substring(0, str.indexOf("、"));
                group2Name = str.substring(str.indexOf("、") + 1);

                // Choosing 全部 at both levels with no source filter returns the banner to its
                // neutral look: grey background, plain 全部 label, no clear icon.
                if ("全部".equals(group1Name) && "全部".equals(group2Name) && TextUtils.isEmpty(provenance)) {
                    group1Name = "";
                    group2Name = "";
                    mRlGone.setVisibility(View.VISIBLE);
                    mRlGone.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                    mTextCatetory.setText("全部");
                    mTextCatetory.setTextColor(getResources().getColor(R.color.black9));
                    mTextProvenanceContent.setText("");
                    mImageGone.setVisibility(View.GONE);
                } else {
                    // Otherwise either level may still be 全部, which is sent as an empty string
                    // while the banner keeps the full "分类:" text the popup returned.
                    if ("全部".equals(group1Name)) {
                        group1Name = "";
                    }
                    if ("全部".equals(group2Name)) {
                        group2Name = "";
                    }
                    mTextCatetory.setText("分类:" + str);
                    mTextCatetory.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    mTextCatetory.setVisibility(View.VISIBLE);
                    mRlGone.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                    mImageGone.setVisibility(View.VISIBLE);
                }

                // Any category change restarts paging from the first page so the old rows are
                // replaced, not appended to.
                start = 0;
                requestList();

            }

            @Override
            public void onDismiss() {
                // Dismissal, whether from a selection or an outside tap, restores the header to
                // its closed style: 15sp, normal weight, black3.
                view.setVisibility(View.GONE);
                mTvClassification.setTextColor(getResources().getColor(R.color.black3));
                mTvClassification.setTextSize(15.0f);
                mTvClassification.setTypeface(null);
            }
        });
        //出处
        classificationPopup = new ClassificationPopup(this, mList2);
        classificationPopup.setOnClassificationSelectListener(new ClassificationPopup.OnClassificationSelectListener() {
            @Override
            public void onSelect(String str) {
                // The picked title is stored first and cleared below only in the branches that
                // treat 全部 as no filter.
                provenance = str;
                // Because && binds tighter than ||, this branch runs when either group name holds
                // a real choice, meaning non-empty and not 全部.
                if (!TextUtils.isEmpty(group1Name) && !"全部".equals(group1Name) || !TextUtils.isEmpty(group2Name) && !"全部".equals(group2Name)) {
                    if ("全部".equals(str)) {
                        provenance = "";
                    }
                    mTextProvenanceContent.setText("出处:" + str);
                    mTextProvenanceContent.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    classificationPopup.dismiss();
                    // With a category active, a bare 全部 category label would clash with the source
                    // text, so that label is hidden.
                    if (!TextUtils.isEmpty(mTextCatetory.getText().toString().trim())) {
                        if (mTextCatetory.getText().toString().equals("全部")) {
                            mTextCatetory.setText("");
                            mTextCatetory.setVisibility(View.GONE);
                        }
                    }
                    mRlGone.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                    mImageGone.setVisibility(View.VISIBLE);
                } else if ("全部".equals(str)) {
                    classificationPopup.dismiss();
                    provenance = "";
                    mRlGone.setVisibility(View.VISIBLE);
                    mRlGone.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                    mTextCatetory.setText("全部");
                    mTextCatetory.setTextColor(getResources().getColor(R.color.black9));
                    mTextProvenanceContent.setText("");
                    mImageGone.setVisibility(View.GONE);
                } else {
                    mTextProvenanceContent.setText("出处:" + str);
                    mTextProvenanceContent.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    classificationPopup.dismiss();
                    // A source is being set with no category, so a bare 全部 label becomes "分类:全部"
                    // to match the highlighted source text.
                    if (!TextUtils.isEmpty(mTextCatetory.getText().toString().trim())) {
                        if (mTextCatetory.getText().toString().equals("全部")) {
                            mTextCatetory.setText("分类:全部");
                            mTextCatetory.setTextColor(getResources().getColor(R.color.shape_status_bg));
                        }
                    }
                    mRlGone.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                    mImageGone.setVisibility(View.VISIBLE);
                }
                // As with category picks, any source change reloads from offset 0.
                start = 0;
                requestList();
            }

            @Override
            public void onDismiss() {
                view.setVisibility(View.GONE);
                mTvProvenance.setTextColor(getResources().getColor(R.color.black3));
                mTvProvenance.setTextSize(15.0f);
                mTvProvenance.setTypeface(null);
            }
        });

        adapter.setListener(new ProvenanceAdapter.OnItemClickListener() {
            @Override
            public void onPositionClick(int position) {
                // The position indexes mBeansList, the list doGetDataSuccess fills, and the detail
                // screen gets that row's name as title and its id.
                intent.putExtra("title", mBeansList.get(position).getName());
                intent.putExtra("id", mBeansList.get(position).getId());
                intent.setClass(PrescriptionsActivity.this, PrescDetailActivity.class);
                startActivity(intent);
            }
        });

        mSwiperefreshlayout.setRefreshHeader(new ClassicsHeader(mContext));
        mSwiperefreshlayout.setRefreshFooter(new ClassicsFooter(mContext));
        //下拉刷新与上拉加载
        mSwiperefreshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {//上拉加载
                // Load-more asks for the next page: from start 0 it moves to 15, then 30. The
                // footer is closed right after the request is sent, without waiting for its
                // result.
                start += 15;
                requestList();
                mSwiperefreshlayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新
                start = 0;
                requestList();
                mSwiperefreshlayout.finishRefresh();
            }
        });
        // The banner starts in its neutral state, matching the empty filter fields, before the
        // first unfiltered page is requested.
        mRlGone.setVisibility(View.VISIBLE);
        mRlGone.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
        mTextCatetory.setText("全部");
        mTextCatetory.setTextColor(getResources().getColor(R.color.black9));
        mTextProvenanceContent.setText("");
        mImageGone.setVisibility(View.GONE);

        requestList();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_gone:
                // The clear icon resets all three filters and the offset together, then reloads,
                // so the list and banner stay in step.
                group1Name = "";
                group2Name = "";
                provenance = "";
                mRlGone.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                mTextCatetory.setText("全部");
                mTextCatetory.setVisibility(View.VISIBLE);
                mTextCatetory.setTextColor(getResources().getColor(R.color.black9));
                mTextProvenanceContent.setText("");
                mImageGone.setVisibility(View.GONE);
                start = 0;
                requestList();
                break;
            case R.id.rl_classification:
                // The source popup is closed first so the two drop-downs are never open at once.
                if (classificationPopup != null && classificationPopup.isShowing()) {
                    mIvUpBank.setImageResource(R.mipmap.icon_down);
                    classificationPopup.dismiss();
                    mTvProvenance.setTextColor(getResources().getColor(R.color.black3));
                    mTvProvenance.setTextSize(15.0f);
                    mTvProvenance.setTypeface(null);
                }
                // A second tap on an open category header closes it; otherwise the header is
                // styled as active and the popup drops below it.
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                    mIvDown.setImageResource(R.mipmap.icon_down);
                    mTvClassification.setTextColor(getResources().getColor(R.color.black3));
                    mTvClassification.setTextSize(15.0f);
                    mTvClassification.setTypeface(null);
                } else {
                    mIvDown.setImageResource(R.mipmap.icon_up);
                    mTvClassification.setTextColor(getResources().getColor(R.color.black));
                    mTvClassification.setTextSize(17.0f);
                    mTvClassification.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    view.setVisibility(View.VISIBLE);
                    categoryPopup.showAsDropDown(mRlClassification);
                }
                break;
            case R.id.rl_provenance:
                // Mirrors the category case: close the other popup, then toggle this one against
                // its own header.
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                    mIvDown.setImageResource(R.mipmap.icon_down);
                    mTvClassification.setTextColor(getResources().getColor(R.color.black3));
                    mTvClassification.setTextSize(15.0f);
                    mTvClassification.setTypeface(null);
                }
                if (classificationPopup != null && classificationPopup.isShowing()) {
                    mIvUpBank.setImageResource(R.mipmap.icon_down);
                    classificationPopup.dismiss();
                    mTvProvenance.setTextColor(getResources().getColor(R.color.black3));
                    mTvProvenance.setTextSize(15.0f);
                    mTvProvenance.setTypeface(null);
                } else {
                    mIvUpBank.setImageResource(R.mipmap.icon_up);
                    view.setVisibility(View.VISIBLE);
                    mTvProvenance.setTextColor(getResources().getColor(R.color.black));
                    mTvProvenance.setTextSize(17.0f);
                    mTvProvenance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    classificationPopup.showAsDropDown(mRlProvenance);
                }
                break;

            case R.id.tv_toolbar_right_img:
                // The search screen receives a type string saying which kind of item to search; it
                // goes on the shared Intent.
                intent.putExtra("type", "方剂");
                intent.setClass(PrescriptionsActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setLayout() {
        // Supplies the layout and title string to the base activity.
        setLayoutView(R.layout.activity_prescriptions, R.string.title_prescriptions);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E result) {
        super.doGetDataSuccess(result);
        // The base class may deliver other response types, so only a PrescriptionsResponse is
        // handled.
        if (result instanceof PrescriptionsResponse) {
            PrescriptionsResponse mPrescriptionsResponse = (PrescriptionsResponse) result;
            // An offset of 0 means a new filter, refresh or first load, so the old rows are
            // dropped before the new page is added.
            if (start == 0) {
                mBeansList.clear();
                adapter.notifyDataSetChanged();
            }
            // Once the row count equals the server's total, a further page adds nothing. With
            // total 30, two pages of 15 give 30 rows, and the third response returns here.
            if (mPrescriptionsResponse.getData() != null && mPrescriptionsResponse.getData().getTotal() == mBeansList.size()) {
                return;
            }
            if (mPrescriptionsResponse != null && mPrescriptionsResponse.getData() != null && mPrescriptionsResponse.getData().getContentList() != null) {
                for (int i = 0; i < mPrescriptionsResponse.getData().getContentList().size(); i++) {
                    // Each item is copied into a BasisResponse holding id, name and source, the
                    // fields the row click handler reads back.
                    BasisResponse titleBean = new BasisResponse(mPrescriptionsResponse.getData().getContentList().get(i).getId(),
                            mPrescriptionsResponse.getData().getContentList().get(i).getName(),
                            mPrescriptionsResponse.getData().getContentList().get(i).getProvenance());
                    mBeansList.add(titleBean);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void doGetErrorData(String msg) {
        // The base handling runs first, then the offset is rolled back and the message shown as a
        // toast.
        super.doGetErrorData(msg);
        // A failed load-more steps the offset back so the same page is asked for again.
        if (start >= 15) {
            // The guard keeps start from going below 0, so a failed first page stays at 0 and a
            // failed load from 30 goes back to 15.
            start -= 15;
        }
        ToastUtils2.show(msg);
    }

}

/*
 * Shows a paged list of herbs that can be narrowed by effect and by nature, flavor and meridian,
 * reloading from the server whenever a filter is confirmed or cleared. The filter choices arrive
 * as comma-separated intent extras, which fillFilterData splits into the option lists behind the
 * two dropdown popups. The popup listeners and the clear button write the four filter fields, and
 * requestHerbs sends them with pageOffset and a page size of 15. doGetDataSuccess then replaces or
 * extends basisList for the adapter. initView must find the views before initData builds the
 * popups and adapter and fires the first request, and bindListeners then needs that adapter.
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
import com.misarel.android.common.bean.CategoryResponse;
import com.misarel.android.common.bean.PrescriptionsResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.CategoryFilterPopup;
import com.misarel.android.utils.dialog.LabelPopupWindow;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own click listener; onClick dispatches by view id for the clear button, the
 * search icon and the two filter headers.
 */
public class HerbsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView provenanceArrow, classificationArrow, searchIcon; //工具栏右侧搜索按钮
    private RelativeLayout classificationLayout, provenanceLayout, selectedBarLayout;//classificationLayout功效布局 selectedBarLayout筛选条件布局
    private TextView classificationText, provenanceText, categoryText, provenanceContentText; //分类文本 药材文本 分类
    private ImageView clearButton;//清空
    /**
     * One Intent object is reused for both the detail screen and the search screen, so extras put
     * on it for one launch remain on it for the next.
     */
    private Intent detailIntent = new Intent();
    private ProvenanceAdapter adapter;//适配器
    private RecyclerView recyclerView;//列表
    private SmartRefreshLayout refreshLayout;
    /**
     * Backing list for the adapter; it is never reassigned, only cleared on page 0 and appended
     * to, so the adapter and the item click handler index the same data.
     */
    private List<BasisResponse> basisList = new ArrayList<>();//药材基础集合
    /**
     * Always starts with the "全部" entry added in fillFilterData, followed by the split effect
     * values.
     */
    private List<String> effectOptions = new ArrayList<>(); // 功效
    /**
     * Holds exactly three groups, in the order nature, flavor, meridian, built in initData from
     * the three item lists below.
     */
    private List<CategoryResponse> categories = new ArrayList<>(); // 性味归经列表
    /**
     * Filled by fillFilterData; the same list instances are wrapped into the category groups, so
     * they must be filled before categoryPopup is created.
     */
    private List<CategoryResponse.DataBean> propertyItems = new ArrayList<>(); // 性
    private List<CategoryResponse.DataBean> flavorItems = new ArrayList<>(); // 味
    private List<CategoryResponse.DataBean> meridianItems = new ArrayList<>(); // 归经


    private LabelPopupWindow effectPopup; //功效筛选
    private CategoryFilterPopup categoryPopup; //分类

    /**
     * Null before any choice and "" when cleared; requestHerbs treats both as no filter and omits
     * the parameter.
     */
    private String effectFilter; // 当前功效
    private String natureFilter; // 当前性
    private String flavorFilter; // 当前味
    private String meridianFilter; // 当前归经
    /**
     * Index of the first record to request, moved in steps of 15 to match the fixed limit; for
     * example, the third page is requested with start 30.
     */
    private int pageOffset = 0;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_herbs, R.string.title_herbs);
    }

    @Override
    protected void initView() {
        provenanceArrow = findViewById(R.id.iv_up_bank);
        classificationArrow = findViewById(R.id.iv_down);
        searchIcon = findViewById(R.id.tv_toolbar_right_img);
        searchIcon.setImageResource(R.mipmap.search_curriculum);
        classificationLayout = findViewById(R.id.rl_classification);
        provenanceLayout = findViewById(R.id.rl_provenance);
        classificationText = findViewById(R.id.tv_classification);
        provenanceText = findViewById(R.id.tv_provenance);
        selectedBarLayout = findViewById(R.id.ll_gone);
        categoryText = findViewById(R.id.tv_catetory);
        provenanceContentText = findViewById(R.id.tv_provenance_content);
        clearButton = findViewById(R.id.image_gone);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.item_swiperefreshlayout);
        // initData must run after the views are found, because it writes to them, and before
        // bindListeners, because bindListeners calls adapter.setListener and adapter is only
        // created inside initData.
        initData();
        bindListeners();
    }

    /**
     * 构建药材请求参数（仅传非空筛选条件），并发起网络请求。
     */
    private void requestHerbs() {
        // The token is always sent; each filter is added only when non-empty. For example, effect
        // "A" with the other three unset gives token, effect, start and limit.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        if (!TextUtils.isEmpty(effectFilter)) {
            params.put("effect", effectFilter);
        }
        if (!TextUtils.isEmpty(natureFilter)) {
            params.put("xing", natureFilter);
        }
        if (!TextUtils.isEmpty(flavorFilter)) {
            params.put("wei", flavorFilter);
        }
        if (!TextUtils.isEmpty(meridianFilter)) {
            params.put("meridian", meridianFilter);
        }
        // start is the current offset and limit is fixed at 15, the same step used by onLoadMore
        // and doGetErrorData.
        params.put("start", pageOffset);
        params.put("limit", 15);
        // PrescriptionsResponse here is the type doGetDataSuccess casts its result to.
        getDataFromServer("https://app.herbs.example:8443/api/college/medicine/list", params,
                PrescriptionsResponse.class, false, null);
    }

    private void bindListeners() {
        // The clear button, search icon and both filter headers all route to onClick.
        clearButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        classificationLayout.setOnClickListener(this);
        provenanceLayout.setOnClickListener(this);

        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout j) {
                // Advances one page before requesting; from 0 this asks for records starting at
                // 15.
                pageOffset += 15;
                requestHerbs();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout j) {
                // Resetting to 0 makes doGetDataSuccess clear the list before adding, so a refresh
                // replaces rather than appends.
                pageOffset = 0;
                requestHerbs();
                refreshLayout.finishRefresh();
            }
        });

        adapter.setListener(new ProvenanceAdapter.OnItemClickListener() {
            @Override
            public void onPositionClick(int position) {
                // position indexes basisList, the same list handed to the adapter, so the id and
                // name match the tapped row.
                detailIntent.putExtra("title", basisList.get(position).getName());
                detailIntent.putExtra("id", basisList.get(position).getId());
                detailIntent.setClass(HerbsActivity.this, HerbsDetailsActivity.class);
                startActivity(detailIntent);
            }
        });

    }

    private void initData() {
        // 获取即将展示的药材相关的特征数据：功效、性、味、归经。
        fillFilterData(
                getIntent().getStringExtra("medicineEffect"),
                getIntent().getStringExtra("medicineEffectXing"),
                getIntent().getStringExtra("medicineEffectWei"),
                getIntent().getStringExtra("medicineEffectJing")
        );
        // fillFilterData has already run, so effectOptions holds "全部" plus the split effects when
        // it is handed to the popup.
        effectPopup = new LabelPopupWindow(HerbsActivity.this, "", effectOptions);
        effectPopup.setListener(new LabelPopupWindow.OnLabelConfirmListener() {
            @Override
            public void onConfirm(String result) {
                // A non-empty choice sets the effect filter; choosing "全部" maps to "" so no effect
                // parameter is sent, while the bar still reads "功效:全部" and the clear button is
                // shown.
                if (!TextUtils.isEmpty(result)) {
                    if (result.equals("全部")) {
                        effectFilter = "";
                    } else {
                        effectFilter = result;
                    }
                    classificationText.setTextColor(getResources().getColor(R.color.black3));
                    classificationText.setTextSize(15);
                    classificationText.setTypeface(null);
                    categoryText.setText("功效:" + result);
                    categoryText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    categoryText.setVisibility(View.VISIBLE);
                    selectedBarLayout.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    // An empty choice clears the effect; the bar returns to its default "全部" look
                    // only when no nature, flavor or meridian text is showing, so a category
                    // selection is not wiped.
                    effectFilter = "";
                    categoryText.setText("");
                    if (TextUtils.isEmpty(provenanceContentText.getText().toString().trim())) {
                        selectedBarLayout.setVisibility(View.VISIBLE);
                        selectedBarLayout.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                        categoryText.setText("全部");
                        categoryText.setTextColor(getResources().getColor(R.color.black9));
                        provenanceContentText.setText("");
                        clearButton.setVisibility(View.GONE);
                    }
                }
                // Confirming dismisses the popup and reloads from page 0, whereas onSelected below
                // only updates the filter and labels without requesting.
                effectPopup.dismiss();
                pageOffset = 0;
                requestHerbs();
            }

            @Override
            public void onSelected(String result) {
                // Same state and label changes as onConfirm, but the popup stays open and no
                // request is made, so the list keeps its old contents until a confirm, clear or
                // refresh.
                if (!TextUtils.isEmpty(result)) {
                    if (result.equals("全部")) {
                        effectFilter = "";
                    } else {
                        effectFilter = result;
                    }
                    classificationText.setTextColor(getResources().getColor(R.color.black3));
                    classificationText.setTextSize(15);
                    classificationText.setTypeface(null);
                    categoryText.setText("功效:" + result);
                    categoryText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    categoryText.setVisibility(View.VISIBLE);
                    selectedBarLayout.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    effectFilter = "";
                    categoryText.setText("");
                    if (TextUtils.isEmpty(provenanceContentText.getText().toString().trim())) {
                        selectedBarLayout.setVisibility(View.VISIBLE);
                        selectedBarLayout.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                        categoryText.setText("全部");
                        categoryText.setTextColor(getResources().getColor(R.color.black9));
                        provenanceContentText.setText("");
                        clearButton.setVisibility(View.GONE);
                    }
                }
            }

        });


        // Group order here fixes which list feeds which column of the category popup; the item
        // lists are the ones fillFilterData filled.
        categories.add(new CategoryResponse("性", propertyItems));
        categories.add(new CategoryResponse("味", flavorItems));
        categories.add(new CategoryResponse("归经", meridianItems));

        categoryPopup = new CategoryFilterPopup(HerbsActivity.this, categories);
        categoryPopup.setListener(new CategoryFilterPopup.OnFilterListener() {
            @Override
            public void onConfirm(String nature, String flavor, String meridian) {
                // Joins the non-empty parts with commas, skipping empty ones so no stray comma
                // appears; nature "A", flavor "" and meridian "C" give "A,C".
                String result = "";
                if (!TextUtils.isEmpty(nature)) {
                    result += nature;
                }
                if (!TextUtils.isEmpty(flavor)) {
                    if (!TextUtils.isEmpty(result)) {
                        result += "," + flavor;
                    } else {
                        result += flavor;
                    }
                }
                if (!TextUtils.isEmpty(meridian)) {
                    if (!TextUtils.isEmpty(result)) {
                        result += "," + meridian;
                    } else {
                        result += meridian;
                    }
                }

                // Stored as received, possibly null; requestHerbs drops null or empty values.
                natureFilter = nature;
                flavorFilter = flavor;
                meridianFilter = meridian;
                categoryPopup.dismiss();
                // When neither an effect nor any category part is chosen, all three are reset to
                // "" and the bar returns to the same default state that initData sets up.
                if (TextUtils.isEmpty(effectFilter) && TextUtils.isEmpty(result)) {
                    natureFilter = "";
                    flavorFilter = "";
                    meridianFilter = "";
                    selectedBarLayout.setVisibility(View.VISIBLE);
                    selectedBarLayout.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                    categoryText.setText("全部");
                    categoryText.setTextColor(getResources().getColor(R.color.black9));
                    provenanceContentText.setText("");
                    clearButton.setVisibility(View.GONE);
                    provenanceContentText.setText("");
                } else {
                    // Otherwise the header drops back to its closed style and the bar is
                    // highlighted with the clear button shown.
                    provenanceText.setTextColor(getResources().getColor(R.color.black3));
                    provenanceText.setTextSize(15);
                    provenanceText.setTypeface(null);
                    selectedBarLayout.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(result)) {
                    if (result.lastIndexOf(",") != 0) {
                        provenanceContentText.setText("性味归经:" + result);
                    }
                } else {
                    // An empty combination clears the label text, though the label itself stays
                    // visible below.
                    provenanceContentText.setText("");
                }
                provenanceContentText.setVisibility(View.VISIBLE);
                provenanceContentText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                // 根据最新筛选条件刷新药材列表。
                pageOffset = 0;
                requestHerbs();
            }

            @Override
            public void onSelected(String nature, String flavor, String meridian) {
                // Mirrors onConfirm's joining and label logic and also dismisses the popup, but it
                // neither resets pageOffset nor requests, so the list is not reloaded.
                String result = "";
                if (!TextUtils.isEmpty(nature)) {
                    result += nature;
                }
                if (!TextUtils.isEmpty(flavor)) {
                    if (!TextUtils.isEmpty(result)) {
                        result += "," + flavor;
                    } else {
                        result += flavor;
                    }
                }
                if (!TextUtils.isEmpty(meridian)) {
                    if (!TextUtils.isEmpty(result)) {
                        result += "," + meridian;
                    } else {
                        result += meridian;
                    }
                }
                // These fields are updated now, so the next refresh or load-more already uses the
                // new nature, flavor and meridian even though no request is sent here.
                natureFilter = nature;
                flavorFilter = flavor;
                meridianFilter = meridian;
                categoryPopup.dismiss();
                if (TextUtils.isEmpty(effectFilter) && TextUtils.isEmpty(result)) {
                    natureFilter = "";
                    flavorFilter = "";
                    meridianFilter = "";
                    selectedBarLayout.setVisibility(View.VISIBLE);
                    selectedBarLayout.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                    categoryText.setText("全部");
                    categoryText.setTextColor(getResources().getColor(R.color.black9));
                    provenanceContentText.setText("");
                    clearButton.setVisibility(View.GONE);
                    provenanceContentText.setText("");
                } else {
                    provenanceText.setTextColor(getResources().getColor(R.color.black3));
                    provenanceText.setTextSize(15);
                    provenanceText.setTypeface(null);
                    selectedBarLayout.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(result)) {
                    if (result.lastIndexOf(",") != 0) {
                        provenanceContentText.setText("性味归经:" + result);
                    }
                } else {
                    provenanceContentText.setText("");
                }
                provenanceContentText.setVisibility(View.VISIBLE);
                provenanceContentText.setTextColor(getResources().getColor(R.color.shape_status_bg));
            }
        });


        // The adapter is created here, which is why bindListeners can only run after initData.
        adapter = new ProvenanceAdapter(basisList, "药材");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Header and footer for the pull-to-refresh and load-more gestures whose handlers are set
        // in bindListeners.
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));

        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        // Default filter bar: grey background, "全部" label, empty category text and no clear
        // button, the same state the clear button restores.
        selectedBarLayout.setVisibility(View.VISIBLE);
        selectedBarLayout.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
        categoryText.setText("全部");
        categoryText.setTextColor(getResources().getColor(R.color.black9));
        provenanceContentText.setText("");
        clearButton.setVisibility(View.GONE);

        // First load, at offset 0 and with no filters unless they were set earlier.
        requestHerbs();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        // A page-0 result replaces the list, so it is cleared before anything is added.
        if (pageOffset == 0) {
            basisList.clear();
            adapter.notifyDataSetChanged();
        }
        PrescriptionsResponse response = (PrescriptionsResponse) e;
        // Stops when the list already holds the server's total; for example, with total 30 and 30
        // rows shown, a further load-more adds nothing. Right after a page-0 clear this only
        // happens when the total is 0.
        if (response != null && response.getData() != null && response.getData().getTotal() == basisList.size()) {
            return;
        }
        if (response != null && response.getData() != null && response.getData().getContentList() != null) {
            for (int i = 0; i < response.getData().getContentList().size(); i++) {
                // Each returned item is reduced to id, name and provenance for the adapter.
                BasisResponse bean = new BasisResponse(
                        response.getData().getContentList().get(i).getId(),
                        response.getData().getContentList().get(i).getName(),
                        response.getData().getContentList().get(i).getProvenance());
                basisList.add(bean);
            }
            // One notify after the whole page is appended, rather than one per item.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void doGetErrorData(String msg) {
        super.doGetErrorData(msg);
        // A failed load-more steps the offset back so the same page is asked for again.
        if (pageOffset >= 15) {
            // The check above keeps the offset from going negative, so a failed refresh stays at
            // 0; a failed load at 30 returns to 15, and the next load-more asks for 30 again.
            pageOffset -= 15;
        }
        // The server or network message is shown as-is.
        ToastUtils2.showToast(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_gone://清空筛选条件
                // Resets both popups' selections (each null-checked) so their UI matches the
                // cleared filters below.
                if (categoryPopup != null) {
                    categoryPopup.resetSelection();
                }
                if (effectPopup != null) {
                    effectPopup.refreshLabels();
                }
                selectedBarLayout.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                categoryText.setText("全部");
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setTextColor(getResources().getColor(R.color.black9));
                provenanceContentText.setText("");
                clearButton.setVisibility(View.GONE);
                // All four filters are cleared together and the list reloads from page 0 without
                // any filter.
                effectFilter = "";
                natureFilter = "";
                flavorFilter = "";
                meridianFilter = "";
                pageOffset = 0;
                requestHerbs();
                break;
            case R.id.rl_classification: //功效分类
                // 分类窗口已经弹出，关闭它
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    // Tapping the effect header first closes an open category popup and restores
                    // its header style, so the two dropdowns are not left open together.
                    provenanceArrow.setImageResource(R.mipmap.icon_down);
                    provenanceText.setTextColor(getResources().getColor(R.color.black3));
                    provenanceText.setTextSize(15);
                    provenanceText.setTypeface(null);
                    categoryPopup.notifySelected();
                    categoryPopup.dismiss();
                }
                // 功效弹出框已经弹出，关闭它
                if (effectPopup != null && effectPopup.isShowing()) {
                    // A second tap on the same header closes the effect popup and returns the
                    // header to normal 15-size text.
                    classificationArrow.setImageResource(R.mipmap.icon_down);
                    effectPopup.dismiss();
                    classificationText.setTextColor(getResources().getColor(R.color.black3));
                    classificationText.setTextSize(15);
                    classificationText.setTypeface(null);
                } else { // 功效弹出框未显示，打开它
                    // Opening marks the header as active: arrow up, black bold text at size 17
                    // instead of 15.
                    classificationArrow.setImageResource(R.mipmap.icon_up);
                    classificationText.setTextColor(getResources().getColor(R.color.black));
                    classificationText.setTextSize(17);
                    classificationText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    effectPopup.showAsDropDown(classificationLayout);
                }
                break;
            case R.id.rl_provenance:
                // 功效弹出框已经弹出，关闭它
                if (effectPopup != null && effectPopup.isShowing()) {
                    // Symmetric to the effect header: an open effect popup is closed first, with
                    // notifySelected called before it is dismissed.
                    classificationArrow.setImageResource(R.mipmap.icon_down);
                    classificationText.setTextColor(getResources().getColor(R.color.black3));
                    classificationText.setTextSize(15);
                    classificationText.setTypeface(null);
                    effectPopup.notifySelected();
                    effectPopup.dismiss();
                }
                // 分类窗口已经弹出，关闭它
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                    provenanceArrow.setImageResource(R.mipmap.icon_down);
                    provenanceText.setTextColor(getResources().getColor(R.color.black3));
                    provenanceText.setTextSize(15);
                    provenanceText.setTypeface(null);
                } else { // 分类窗口未显示，打开它
                    // Opens the category popup below its header with the same active styling used
                    // for the effect header.
                    provenanceArrow.setImageResource(R.mipmap.icon_up);
                    provenanceText.setTextColor(getResources().getColor(R.color.black));
                    provenanceText.setTextSize(17);
                    provenanceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    categoryPopup.showAsDropDown(provenanceLayout);
                }
                break;
            case R.id.tv_toolbar_right_img://搜索
                // Opens the search screen for the "药材" type, reusing the shared intent.
                detailIntent.putExtra("type", "药材");
                detailIntent.setClass(HerbsActivity.this, SearchActivity.class);
                startActivity(detailIntent);
                break;
        }
    }
    
    /**
     * 将传入的以逗号分隔的功效、性、味、归经拆分为筛选面板的数据。
     */
    private void fillFilterData(String effects, String natures, String flavors, String meridians) {
        // "全部" is always the first option; the effect listeners map it to an empty filter.
        effectOptions.add("全部");
        if (!TextUtils.isEmpty(effects)) {
            // String.split drops trailing empty parts, so "a,b," gives a and b, while an empty
            // middle part such as "a,,b" stays as an empty option.
            effectOptions.addAll(Arrays.asList(effects.split(",")));
        }

        List<String> natureList = new ArrayList<>();
        if (!TextUtils.isEmpty(natures)) {
            // Each list is cleared and refilled only when its extra is non-empty; a null or empty
            // extra leaves that list as it was, which on first use means empty.
            propertyItems.clear();
            natureList.addAll(Arrays.asList(natures.split(",")));
            for (int index = 0; index < natureList.size(); index++) {
                CategoryResponse.DataBean bean = new CategoryResponse.DataBean();
                // Each split value becomes one selectable item whose content is the raw text
                // between commas.
                bean.setContent(natureList.get(index));
                propertyItems.add(bean);
            }
        }

        List<String> flavorList = new ArrayList<>();
        if (!TextUtils.isEmpty(flavors)) {
            flavorItems.clear();
            // Flavors follow the same split-and-wrap steps as natures, feeding the second category
            // group.
            flavorList.addAll(Arrays.asList(flavors.split(",")));
            for (int index = 0; index < flavorList.size(); index++) {
                CategoryResponse.DataBean bean = new CategoryResponse.DataBean();
                bean.setContent(flavorList.get(index));
                flavorItems.add(bean);
            }
        }

        List<String> meridianList = new ArrayList<>();
        if (!TextUtils.isEmpty(meridians)) {
            meridianItems.clear();
            // Meridians follow the same steps, feeding the third category group.
            meridianList.addAll(Arrays.asList(meridians.split(",")));
            for (int index = 0; index < meridianList.size(); index++) {
                CategoryResponse.DataBean bean = new CategoryResponse.DataBean();
                bean.setContent(meridianList.get(index));
                meridianItems.add(bean);
            }
        }
    }
}

/*
 * Lets the user pick one or more saved prescription templates from a paged, pull-to-refresh list
 * and turns the picks into a medicine list for the host PrescriptionTemplateActivity. The host
 * sets scope and preparation type through configure or reloadWithParams. Requests then go to the
 * template list endpoint, or first to the menu endpoint for public plaster templates, whose
 * left-hand menu narrows the list by a level-one or level-two id. Each list response lands in
 * onResponseSuccess, which appends rows, re-marks remembered picks and posts to messageHandler so
 * each row's medicine list is built from its JSON content. Tapping the select button merges the
 * chosen templates' medicines. It then posts an EventBus event and finishes the host, or starts
 * AddMedicineActivity, or, for a single private template, fetches the template detail first.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.CommonPrescriptionAdapter3;
import com.misarel.android.adapter.GaoFangMenuAdapter;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.MedicineItem;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GaoFangTemplateResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.MedicineListHolder;
import com.misarel.android.event.PrescriptionDetail;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.PrescriptionTemplateActivity;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * function: 常用处方的Fragment
 */
public class CommonPrescriptionSelectFragment extends BaseLazyFragment implements View.OnClickListener{
    private SmartRefreshLayout refreshLayout;//下拉刷新上拉加载更多
    private RecyclerView itemRecyclerView;//常用处方选择列表
    private RecyclerView menuRecyclerView;//膏方的左侧菜单
    private TextView selectCountView;//选择常用处方个数
    private GaoFangMenuAdapter menuAdapter;
    private CommonPrescriptionAdapter3 prescriptionAdapter;
    /**
     * Preparation type sent to the server as handleType; configure and reloadWithParams collapse
     * liquid, enriched, granules, tgranules and teabag all to liquid.
     */
    private String handleType;
    /**
     * Type exactly as passed to configure, handed to the adapter's setFilter; reloadWithParams
     * leaves it unchanged.
     */
    private String rawHandleType;
    /**
     * Sent as the request's type and used as the prefix of every selectionMap key; it must be set
     * before any request or row tap, since several methods call scope.equals on it.
     */
    private String scope;
    private String memberNo;
    private int level = 1;//当前一级选项还是二级选项   1表示一级，2表示二级
    private int selectedLevelId;//当前一级或二级分类的ID
    /**
     * Row offset sent as start; when it is 0 the next list response replaces rows instead of
     * appending to them.
     */
    private int pageStart = 0;
    private String answer = "";//问卷答案
    private String inquiryId = "";//问诊id
    private String searchName;//当前搜索关键字
    /**
     * The same list instance is handed to CommonPrescriptionAdapter3, so changing it and then
     * calling notifyDataSetChanged redraws the list.
     */
    private List<CommonPrescriptionResponse.DataBean.RowsBean> rows;
    private String sourcePage;//判断是从哪个Activity跳转过来的
    private String templateName = "";//常用处方名称
    /**
     * Names toggled on by row taps, in tap order; the last remaining one becomes templateName.
     */
    private List<String> selectedNames = new ArrayList<>();//已选中的常用处方名称
    /**
     * Kept in step with selectedNames and stored as the value in selectionMap, so every key
     * written from a tap refers to this one list object.
     */
    private List<String> selectionNameList = new ArrayList<>();
    /**
     * Set on the first pick so the host's tab count is raised only once for this fragment
     * instance.
     */
    private boolean hasSelected;
    /**
     * Keys are scope followed by category, for example "public" and "未分类" give "public未分类"; while
     * category is null the key becomes "publicnull".
     */
    private Map<String, List<String>> selectionMap = new HashMap<>();//每种常用处方类型所选中的名称
    private List<GetAllMedicineResponse.DataBean> allMedicines;//字典表中所有的饮片
    private String category; //左侧菜单对应的名称
    private List<GaoFangTemplateResponse.DataBean> menuItems = new ArrayList<>();
    /**
     * Handler bound to the looper of the thread that constructs the fragment; message 1, sent
     * after every non-empty list response, fills each row's medicine list after the response
     * callback has returned.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Prefers the host's third-party medicine list and falls back to the JSON
                // dictionary saved under the "medicine" preference; the host must be a
                // PrescriptionTemplateActivity, otherwise the cast throws ClassCastException.
                if (((PrescriptionTemplateActivity)context).getThirdPartyMedicine() != null) {
                    allMedicines = ((PrescriptionTemplateActivity)context).getThirdPartyMedicine();
                } else {
                    String medicines = (String) PreferenceHelper.getPreference(context, "medicine", "");
                    allMedicines = JsonUtils.parseList(medicines, GetAllMedicineResponse.DataBean.class);
                }
                List<GetAllMedicineResponse.DataBean> medicineList;
                // Every row is rebuilt, including rows from earlier pages, each time a page
                // arrives.
                for (int i = 0; i < rows.size(); i++) {
                    medicineList = new ArrayList<>(50);
                    List<MedicineItem> data = JsonUtils.parseList(rows.get(i).getContent(), MedicineItem.class);
                    for (MedicineItem item : data) {
                        GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                        // The price comes from the dictionary entry with the same id; with no
                        // match it stays at the new bean's default, and with several matches the
                        // last one wins.
                        for (GetAllMedicineResponse.DataBean bean : allMedicines) {
                            if (bean.getId()==item.getId()) {
                                dataBean.setPrice(bean.getPrice());
                            }
                        }
                        dataBean.setHandle(item.getHandle());
                        dataBean.setId(item.getId());
                        dataBean.setName(item.getMedicineName());
                        // A missing unit defaults to grams (克).
                        if(item.getUnit()==null){
                            dataBean.setUnit("克");
                        }else{
                            dataBean.setUnit(item.getUnit());
                        }
                        dataBean.setKind(item.getKind());

                        dataBean.setMedicinalNum(item.getMedicineNum());
                        dataBean.setOverquatity(item.getOverQuatity());

                        medicineList.add(dataBean);
                    }
                    rows.get(i).setMedicineList(medicineList);
                }
            }
        }
    };
    /**
     * Prescription being filled; it must be supplied through setPrescription before a select tap
     * that leads to AddMedicineActivity or to a detail request, because those paths dereference
     * it.
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    /**
     * Empty list attached to prescription when the prescription has none, then filled in place.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> prescriptionList = new ArrayList<>();
    /**
     * Merged medicines of all chosen templates, rebuilt on every select tap and reused by the
     * detail response branch.
     */
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new  ArrayList<>();
    /**
     * Maps a medicine id to its merged entry, so the merge can find medicines already seen.
     */
    private Map<Integer, GetAllMedicineResponse.DataBean> medicineMap = new HashMap<>();
    /**
     * Host's current medicine list merged with selectedMedicines; sent as the medicineList extra.
     */
    private List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    /**
     * Id of the last chosen row in row order; used for the detail request and sent as the id
     * extra.
     */
    private String selectedTemplateId = "";
    private int startMake;
    /**
     * Set by configure and sent as changeRatio only for the two particle source pages.
     */
    private float changeRatio;
    private String kind;
    private String subType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_prescription_select;
    }

    /**
     * Binds the views, reads back the arguments written by newInstance, and wires the item, menu
     * and refresh listeners; rows is created here before the adapter receives it.
     */
    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        itemRecyclerView = rootView.findViewById(R.id.item_recyclerview);
        menuRecyclerView = rootView.findViewById(R.id.item_menu);
        menuAdapter = new GaoFangMenuAdapter(menuItems);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        menuRecyclerView.setAdapter(menuAdapter);

        itemRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        memberNo = getArguments().getString("memberNo");
        startMake = getArguments().getInt("startMake");
        answer = getArguments().getString("answer");
        inquiryId = getArguments().getString("inquiryId");
        rows = new ArrayList<>();
        selectCountView = rootView.findViewById(R.id.tv_common_prescription_next);
        selectCountView.setOnClickListener(this);
        // Row taps arrive here with the tapped row's index in rows.
        prescriptionAdapter = new CommonPrescriptionAdapter3(context, rows, new CommonPrescriptionAdapter3.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                // scope must be non-null here, so reloadWithParams or configure has to run
                // before any row is tapped. Picking in one scope drops the other scope's
                // selections for "未分类" and for the current category, and also empties the shared
                // name lists.
                if (scope.equals("public")) {
                    //清空私有常用处方中所有已选择方剂
                    if (selectionMap.get("doctor未分类") != null && selectionMap.get("doctor未分类").size() > 0) {
                        selectionNameList.clear();
                        selectedNames.clear();
                        selectionMap.remove("doctor未分类");
                    }
                    if (selectionMap.get("doctor" + category) != null && selectionMap.get("doctor" + category).size() > 0) {
                        selectionNameList.clear();
                        selectedNames.clear();
                        selectionMap.remove("doctor" + category);
                    }
                    ((PrescriptionTemplateActivity)context).setUserEditable(true);
                } else {
                    //清空公开常用处方中所有已选方剂
                    if (selectionMap.get("public未分类") != null && selectionMap.get("public未分类").size() > 0) {
                        selectionNameList.clear();
                        selectedNames.clear();
                        selectionMap.remove("public未分类");
                    }
                    if (selectionMap.get("public" + category) != null && selectionMap.get("public" + category).size() > 0) {
                        selectionNameList.clear();
                        selectedNames.clear();
                        selectionMap.remove("public" + category);
                    }
                    ((PrescriptionTemplateActivity)context).setSearchEditable(true);
                }
                // Toggles the tapped row by name: if it is already in selectedNames it is removed
                // from both name lists, otherwise it is added to both.
                boolean isSelected = false;
                for (String name : selectedNames) {
                    if (name.equals(rows.get(index).getName())) {
                        isSelected = true;
                    }
                }
                if (isSelected) {
                    selectionNameList.remove(rows.get(index).getName());
                    selectedNames.remove(rows.get(index).getName());
                } else {
                    selectionNameList.add(rows.get(index).getName());
                    selectedNames.add(rows.get(index).getName());
                    // The host's tab count goes up only on the first pick; later removals do not
                    // lower it.
                    if (!hasSelected) {
                        hasSelected = true;
                        ((PrescriptionTemplateActivity)context).incrementTabCount(true);
                    }
                }
                // Stores the shared name list under the current scope and category even when a
                // removal has just left it empty.
                selectionMap.put(scope + category, selectionNameList);
                // The most recent remaining pick names the template; once none remain the name is
                // empty.
                if (selectedNames.size() > 0) {
                    templateName = selectedNames.get(selectedNames.size() - 1);
                } else {
                    templateName = "";
                }
                // The button shows the count for the current key, for example three picks give
                // 选择处方(3).
                if ((selectionMap.get(scope + category) != null) && (selectionMap.get(scope + category).size() > 0)) {
                    selectCountView.setText("选择处方(" + selectionMap.get(scope + category).size() + ")");
                } else {
                    selectCountView.setText("选择处方");
                }
            }
        });
        itemRecyclerView.setAdapter(prescriptionAdapter);
        itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
        menuAdapter.setGroupClickListener(new GaoFangMenuAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(int groupPosition) {
                // Tapping the group that is already selected deselects every group, and tapping
                // another group selects only that one; either way that group's level-one list is
                // requested from offset 0.
                if (menuItems.get(groupPosition).isSelect()) {
                    for (int i = 0; i < menuItems.size(); i++) {
                        menuItems.get(i).setSelect(false);
                    }
                } else {
                    for (int i = 0; i < menuItems.size(); i++) {
                        menuItems.get(i).setSelect(false);
                    }
                    menuItems.get(groupPosition).setSelect(true);
                }
                level = 1;
                pageStart = 0;
                selectedLevelId = menuItems.get(groupPosition).getId();
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("type", scope);
                // The menu only exists for public plaster templates, so plaster is sent without
                // consulting handleType.
                params.put("handleType", "plaster");
                params.put("level1Id", selectedLevelId);
                requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
            }
        });
        menuAdapter.setChildClickListener(new GaoFangMenuAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                // Only siblings within this group are deselected; the chosen child's id becomes
                // the level-two filter that later paging and searches reuse.
                for (int i = 0; i < menuItems.get(groupPosition).getChildList().size(); i++) {
                    menuItems.get(groupPosition).getChildList().get(i).setSelect(false);
                }
                menuItems.get(groupPosition).getChildList().get(childPosition).setSelect(true);
                level = 2;
                pageStart = 0;
                selectedLevelId = menuItems.get(groupPosition).getChildList().get(childPosition).getId();
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("type", scope);
                params.put("handleType", "plaster");
                params.put("level2Id", selectedLevelId);
                requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The spinner is closed as soon as the request is sent, not when its response
                // arrives.
                pageStart = 0;
                requestTemplateList();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Each page starts after the rows already received: 0, then 10, then 20.
                pageStart = rows.size();
                requestTemplateList();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Relies on scope and handleType already being set, as configure does. Public plaster starts
     * with the menu, whose response then requests the first group's list. Any other combination
     * requests the list directly, without a start offset.
     */
    @Override
    protected void initData() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", scope);
        params.put("handleType", handleType);
        if(!TextUtils.isEmpty(searchName)){
            params.put("name", searchName);
        }
        if ("public".equals(scope) && "plaster".equals(handleType)) {
            menuRecyclerView.setVisibility(View.VISIBLE);
            requestWithResponse("https://api.clinic.example:8443/api/template/menu", params, GaoFangTemplateResponse.class, true, null);
        } else {
            menuRecyclerView.setVisibility(View.GONE);
            requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
        }
    }

    /**
     * Packs the values that initView reads back under the same keys.
     */
    public static CommonPrescriptionSelectFragment newInstance(String memberNo, String answer, String id, int startMake) {
        CommonPrescriptionSelectFragment fragment = new CommonPrescriptionSelectFragment();
        Bundle args = new Bundle();
        args.putString("memberNo", memberNo);
        args.putString("answer", answer);
        args.putString("inquiryId", id);
        args.putInt("startMake", startMake);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * function:传入要显示的常用处方类型
     *
     * @param from
     * @param handleType    汤剂  丸剂  膏方  贴膏  颗粒
     * @param scope:公开    私有
     */
    public void reloadWithParams(String from, String handleType, String scope) {
        // Resets paging and applies a new source, type and scope, then requests at once; unlike
        // configure it leaves rawHandleType, level and selectedLevelId as they were.
        pageStart = 0;
        sourcePage = from;
        this.scope = scope;
        this.handleType = handleType;
        // Several preparation types share the liquid templates, for example granules is sent as
        // liquid.
        if ("liquid".equals(handleType) || "enriched".equals(handleType) || "granules".equals(handleType) || "tgranules".equals(handleType) || "teabag".equals(handleType)) {
            this.handleType = "liquid";
        } else {
            this.handleType = handleType;
        }
        // The menu is shown for public templates whose type is given either as plaster or as 膏方.
        if (scope.equals("public") && (handleType.equals("plaster") || handleType.equals("膏方"))) {
            menuRecyclerView.setVisibility(View.VISIBLE);
        } else {
            menuRecyclerView.setVisibility(View.GONE);
        }
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", scope);
        params.put("handleType", this.handleType);
        if(!TextUtils.isEmpty(searchName)){
            params.put("name", searchName);
        }
        if ("public".equals(scope) && "plaster".equals(this.handleType)) {
            requestWithResponse("https://api.clinic.example:8443/api/template/menu", params, GaoFangTemplateResponse.class, true, null);
        } else {
            requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
        }
    }

    /***
     * 清除公开常用处方中已缓存的选中记录
     * */
    public void clearCategoryCache(boolean isDoctor) {
        // Removes only the public entries for 未分类 and for the current category; selectedNames and
        // the shared name list keep their contents.
        if (selectionMap.get("public未分类") != null && selectionMap.get("public未分类").size() > 0) {
            selectionMap.remove("public未分类");
        }
        if (selectionMap.get("public" + category) != null && selectionMap.get("public" + category).size() > 0) {
            selectionMap.remove("public" + category);
        }
    }

    /**
     * 设置左侧菜单对应的分类名称
     * @param category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * function:切换常用处方名称时
     */
    public void searchTemplates(String searchName) {
        // Always restarts at offset 0 and keeps the current level filter for public plaster, so a
        // search made inside a menu group stays inside that group. An empty keyword is sent as an
        // empty name rather than left out.
        this.searchName = searchName;
        pageStart = 0;
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", scope);
        params.put("handleType", handleType);
        params.put("start", pageStart);
        if (scope.equals("public") && handleType.equals("plaster")) {
            if (level == 1) {
                params.put("level1Id", selectedLevelId);
            } else {
                params.put("level2Id", selectedLevelId);
            }
        }
        if(!TextUtils.isEmpty(searchName)){
            params.put("name", searchName);
        }else{
            params.put("name", "");
        }
        requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);     }

    public void setPrescription(ClassicalOrderResponse.DataBean.PrescriptionsBean prescription) {
        this.prescription = prescription;
    }

    /**
     * Stores all settings without sending a request; the next initData, refresh or search uses
     * them. rawHandleType keeps the type as given, while handleType holds the collapsed one.
     */
    public void configure(String from, String kind,float changeRatio, String subType,String handleType, String scope,String searchName) {
        this.subType = subType;
        this.searchName=searchName;
        this.sourcePage = from;
        this.kind = kind;
        this.changeRatio=changeRatio;
        this.scope = scope;
        this.rawHandleType = handleType;
        if("liquid".equals(handleType) || "enriched".equals(handleType) || "granules".equals(handleType) || "tgranules".equals(handleType) || "teabag".equals(handleType)){
            this.handleType = "liquid";
        }else{
            this.handleType = handleType;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_common_prescription_next) {
            if (prescriptionAdapter != null) {
                boolean isChecked = false;
                // Both are cleared so each tap rebuilds the merge from the rows chosen at that
                // moment.
                selectedMedicines.clear();
                medicineMap.clear();
                // Walks all loaded rows, on every page received so far; only rows marked chosen
                // contribute medicines.
                for (CommonPrescriptionResponse.DataBean.RowsBean bean : rows) {
                    if (bean.isChoosed()) {
                        isChecked = true;
                        selectedTemplateId = String.valueOf(bean.getId());
                        //保证每味中草药及每味中草药所对应的数量唯一（一个草药对应的数量唯一）
                        if (bean.getMedicineList() != null) {
                            for (GetAllMedicineResponse.DataBean medicineBean : JsonUtils.parseList(JsonUtils.toJson(bean.getMedicineList()), GetAllMedicineResponse.DataBean.class)) {
                                // selectedMedicines and medicineMap start empty on each tap and hold
                                // copies, so the template's own doses stay as they are. When
                                // several chosen templates share a medicine id, the smallest dose
                                // wins and every copy is flagged repeat "1". For example, 10 g
                                // from one template and 6 g from another gives 6 g on both
                                // entries.
                                if (medicineMap.containsKey(medicineBean.getId())) {
                                    GetAllMedicineResponse.DataBean data = medicineMap.get(medicineBean.getId());
                                    data.setRepeat("1");
                                    if (data.getMedicinalNum() > medicineBean.getMedicinalNum()) {
                                        data.setMedicinalNum(medicineBean.getMedicinalNum());
                                    }
                                    medicineMap.put(medicineBean.getId(), data);
                                    for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                                        if (dataBean.getId() == medicineBean.getId()) {
                                            dataBean.setRepeat("1");
                                            dataBean.setMedicinalNum(data.getMedicinalNum());
                                        }
                                    }
                                } else {
                                    selectedMedicines.add(medicineBean);
                                    medicineMap.put(medicineBean.getId(), medicineBean);
                                }
                            }
                        }
                    }
                }
                //需要判断selectedMedicines中与medicineList重复的元素
                List<GetAllMedicineResponse.DataBean> medicineList = ((PrescriptionTemplateActivity) context).getMedicineList();
                // The host's list is serialized and parsed back into medicineList2, and the merged
                // picks are folded in: an id already present is flagged repeat "1" and keeps the
                // smaller dose, for example 12 g held and 9 g picked gives 9 g, while new ids are
                // appended.
                medicineList2 = JsonUtils.parseList(JsonUtils.toJson(medicineList), GetAllMedicineResponse.DataBean.class);
                if (medicineList2 != null && medicineList2.size() > 0) {
                    for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                        boolean temp = false;
                        for (GetAllMedicineResponse.DataBean dataBean1 : medicineList2) {
                            if (dataBean1.getId() == dataBean.getId()) {
                                dataBean1.setRepeat("1");
                                if (dataBean1.getMedicinalNum() > dataBean.getMedicinalNum()) {
                                    dataBean1.setMedicinalNum(dataBean.getMedicinalNum());
                                }
                                temp = true;
                            }
                        }
                        if (!temp) {
                            medicineList2.add(dataBean);
                        }
                    }
                } else {
                    medicineList2.addAll(selectedMedicines);
                }
                // With nothing chosen only a toast appears. Public picks lead straight to a
                // result; private picks go the same way when more than one name is picked,
                // otherwise the template detail is fetched first.
                if (isChecked) {
                    if (scope.equals("public")) {
                        // Coming from the medicine screen, the merged list goes back as an
                        // EventBus event, with answer and inquiry id only when an inquiry id
                        // exists, and the host activity closes.
                        if ("medicineActivity".equals(sourcePage)) {
                            if (!TextUtils.isEmpty(inquiryId)) {
                                EventBus.getDefault().post(new MedicineListHolder(selectedMedicines, startMake, answer, inquiryId));
                            } else {
                                EventBus.getDefault().post(new MedicineListHolder(selectedMedicines, startMake));
                            }
                            ((FragmentActivity) context).finish();
                            return;
                        }
                        // An existing list is emptied and refilled in place; otherwise the empty
                        // prescriptionList is attached first. Entries follow selectedMedicines
                        // order, so add(i, …) on the empty list appends.
                        if (this.prescription.getList() != null) {
                            this.prescription.getList().clear();
                        } else {
                            this.prescription.setList(prescriptionList);
                        }
                        //将所选药材填入处方，并跳转到添加药材页面
                        for (int i = 0; i < selectedMedicines.size(); i++) {
                            ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                            listBean.setId(selectedMedicines.get(i).getId());
                            listBean.setHandle(selectedMedicines.get(i).getHandle());
                            listBean.setMedicineName(selectedMedicines.get(i).getName());
                            listBean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                            listBean.setOverSign(selectedMedicines.get(i).getIs_over_sign());
                            listBean.setOverTip(selectedMedicines.get(i).getOverTip());
                            listBean.setUnit(selectedMedicines.get(i).getUnit());
                            listBean.setPrice(selectedMedicines.get(i).getPrice());
                            listBean.setReverseIds(selectedMedicines.get(i).getReverseIds());
                            listBean.setKind(selectedMedicines.get(i).getKind());
                            this.prescription.getList().add(i, listBean);
                        }
                        // Usage fields are blanked and the prescription is marked unilateral
                        // before it is sent as prescriptionRequest.
                        prescription.setDiet("");
                        prescription.setTreatmentPer(0);
                        prescription.setDose(0);
                        prescription.setTreatmentNum(0);
                        prescription.setTake("");
                        prescription.setTreatment("");
                        prescription.setDoctorRemark("");
                        prescription.setUnilateral(true);
                        Intent intent = new Intent(context, AddMedicineActivity.class);
                        intent.putExtra("medicineList", ((Serializable) medicineList2));
                        intent.putExtra("templateName", templateName);
                        intent.putExtra("startMake", startMake);
                        intent.putExtra("kind",kind);
                        // For the two particle source pages the extras carry the particle type,
                        // ratio and area, and MedicinalType is the host's handler type; for any
                        // other page MedicinalType is the source page itself.
                        if (!TextUtils.isEmpty(sourcePage)&&(sourcePage.equals("颗粒剂")||sourcePage.equals("第三方饮片"))){
                            intent.putExtra("particlesType",sourcePage);
                            intent.putExtra("changeRatio",changeRatio);
                            intent.putExtra("areaNo", ((PrescriptionTemplateActivity) context).getAreaNo());
                            intent.putExtra("MedicinalType", ((PrescriptionTemplateActivity) context).getHandlerType());
                        }else{
                            intent.putExtra("MedicinalType", sourcePage);
                        }
                        if (!TextUtils.isEmpty(inquiryId)) {
                            intent.putExtra("answer", answer);
                            intent.putExtra("inquiryId", String.valueOf(inquiryId));
                        }
                        intent.putExtra("id", selectedTemplateId);
                        intent.putExtra("classical", "classical");
                        intent.putExtra("memberNo", memberNo);
                        intent.putExtra("prescriptionRequest", prescription);
                        intent.putExtra("decoctMedicine", ((PrescriptionTemplateActivity) context).getDecoctMedicine());
                        ((FragmentActivity) context).startActivityForResult(intent, 100);
                    } else {
                        //此处要分为两种情况，一种是只选择了一种常用处方，
                        // 另外一种是选择了两种或两种以上的处方
                        if (selectedNames.size() > 1) {
                            //如果是常用处方则从私有常用处方列表带中选择参数，并跳转到煎药处方Activity
                            if ("medicineActivity".equals(sourcePage)) {
                                if (!TextUtils.isEmpty(inquiryId)) {
                                    EventBus.getDefault().post(new MedicineListHolder(selectedMedicines, templateName, answer, inquiryId));
                                } else {
                                    EventBus.getDefault().post(new MedicineListHolder(selectedMedicines, templateName));
                                }
                                ((FragmentActivity) context).finish();
                                return;
                            }
                            if (this.prescription.getList() != null) {
                                this.prescription.getList().clear();
                            } else {
                                this.prescription.setList(prescriptionList);
                            }
                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                                listBean.setId(selectedMedicines.get(i).getId());
                                listBean.setHandle(selectedMedicines.get(i).getHandle());
                                listBean.setMedicineName(selectedMedicines.get(i).getName());
                                listBean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                                listBean.setOverSign(selectedMedicines.get(i).getIs_over_sign());
                                listBean.setOverTip(selectedMedicines.get(i).getOverTip());
                                listBean.setUnit(selectedMedicines.get(i).getUnit());
                                listBean.setPrice(selectedMedicines.get(i).getPrice());
                                listBean.setReverseIds(selectedMedicines.get(i).getReverseIds());
                                listBean.setKind(selectedMedicines.get(i).getKind());
                                this.prescription.getList().add(i, listBean);
                            }
                            this.prescription.setDiet("");
                            this.prescription.setTreatmentPer(0);
                            this.prescription.setDose(0);
                            this.prescription.setTreatmentNum(0);
                            this.prescription.setTake("");
                            this.prescription.setTreatment("");
                            this.prescription.setDoctorRemark("");
                            this.prescription.setUnilateral(true);
                            Intent intent = new Intent(context, AddMedicineActivity.class);
                            intent.putExtra("medicineList", ((Serializable) medicineList2));
                            intent.putExtra("templateName", templateName);
                            intent.putExtra("startMake", startMake);
                            intent.putExtra("kind",kind);
                            if (!TextUtils.isEmpty(sourcePage)&&(sourcePage.equals("颗粒剂")||sourcePage.equals("第三方饮片"))){
                                intent.putExtra("particlesType",sourcePage);
                                intent.putExtra("changeRatio",changeRatio);
                                intent.putExtra("areaNo", ((PrescriptionTemplateActivity) context).getAreaNo());
                            }else{
                                intent.putExtra("MedicinalType", sourcePage);
                            }
                            // Answer and inquiry id are added here when an answer exists.
                            if (!TextUtils.isEmpty(answer)) {
                                intent.putExtra("answer", answer);
                                intent.putExtra("inquiryId", String.valueOf(inquiryId));
                            }
                            intent.putExtra("id", selectedTemplateId);
                            intent.putExtra("classical", "classical");
                            intent.putExtra("memberNo", memberNo);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("decoctMedicine", ((PrescriptionTemplateActivity) context).getDecoctMedicine());
                            ((FragmentActivity) context).startActivityForResult(intent, 100);
                        } else {
                            /**获取对应常用处方ID的参数值*/
                            HttpParams params = new HttpParams();
                            // A single private pick fetches its detail; the
                            // SpecialDiseaseDetailResponse branch then completes the flow using
                            // the selectedMedicines stored by this tap.
                            params.put("token", StoragePaths.authToken);
                            params.put("id", selectedTemplateId);
                            requestWithResponse("https://api.clinic.example:8443/api/template/detail", params, SpecialDiseaseDetailResponse.class, true, null);
                        }
                    }
                } else {
                    ToastUtils2.showToast("请选择常用处方");
                }
            } else {
                ToastUtils2.showToast("无常用处方可选择");
            }
        }
    }

    /**
     * function:请求网络成功后处理相应Response
     * @param response
     * @param <E>
     */
    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        // Dispatches on the response type; each of the three endpoints this fragment calls is
        // handled by one branch.
        if (response instanceof CommonPrescriptionResponse) {
            CommonPrescriptionResponse.DataBean data = ((CommonPrescriptionResponse) response).getData();
            // Offset 0 means a fresh query, so earlier rows are dropped even when this response
            // carries no rows.
            if (pageStart == 0) {
                rows.clear();
            }
            if (data != null) {
                if (data.getRows() != null && data.getRows().size() > 0) {
                    List<CommonPrescriptionResponse.DataBean.RowsBean> list = data.getRows();
                    rows.addAll(data.getRows());
                    // Rows whose name matches a remembered pick for the current key are marked
                    // chosen, so picks survive paging, refreshes and menu changes; matching is by
                    // name, so two rows with the same name are both marked.
                    if (selectionMap.get(scope + category) != null && selectionMap.get(scope + category).size() > 0) {
                        //判断当前已选中的处方在列表中进行标注选中属性
                        for (int i = 0; i < selectionMap.get(scope + category).size(); i++) {
                            for (int j = 0; j < rows.size(); j++) {
                                if (rows.get(j).getName().equals(selectionMap.get(scope + category).get(i))) {
                                    rows.get(j).setChoosed(true);
                                }
                            }
                        }
                    }
                    // Medicine lists are filled later on the handler's looper, after this method
                    // returns, so they are absent until that message runs.
                    messageHandler.sendEmptyMessage(1);
                    // The adapter receives the current selection key and the type as given to
                    // configure.
                    prescriptionAdapter.setFilter(scope + category, rawHandleType);
                    prescriptionAdapter.notifyDataSetChanged();
                } else {
                    prescriptionAdapter.notifyDataSetChanged();
                }
            }
            if ((selectionMap.get(scope + category) != null) && (selectionMap.get(scope + category).size() > 0)) {
                selectCountView.setText("选择处方(" + selectionMap.get(scope + category).size() + ")");
            } else {
                selectCountView.setText("选择处方");
            }
        } else if (response instanceof GaoFangTemplateResponse) {
            List<GaoFangTemplateResponse.DataBean> data = ((GaoFangTemplateResponse) response).getData();
            // A null or empty menu leaves the existing menu and list untouched.
            if (data != null && data.size() > 0) {
                menuItems.clear();
                menuItems.addAll(data);
                // Only the first group is selected, and its id drives the follow-up level-one list
                // request.
                for (int i = 0; i < menuItems.size(); i++) {
                    if (i == 0) {
                        menuItems.get(i).setSelect(true);
                    }
                }
                selectedLevelId = menuItems.get(0).getId();
                menuAdapter.notifyDataSetChanged();
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("type", scope);
                params.put("handleType", "plaster");
                params.put("level1Id", selectedLevelId);
                requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
            }
            //加载方法详情页数据
        } else if (response instanceof SpecialDiseaseDetailResponse) {
            // Detail for the single private pick: medicines come from selectedMedicines and the
            // usage fields come from the detail.
            SpecialDiseaseDetailResponse.DataBean bean = ((SpecialDiseaseDetailResponse) response).getData();
            //如果是常用处方则从私有常用处方列表带中选择参数，并跳转到煎药处方Activity
            if (prescription.getList() != null) {
                this.prescription.getList().clear();
            } else {
                prescription.setList(prescriptionList);
            }
            for (int i = 0; i < selectedMedicines.size(); i++) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                listBean.setId(selectedMedicines.get(i).getId());
                listBean.setHandle(selectedMedicines.get(i).getHandle());
                listBean.setMedicineName(selectedMedicines.get(i).getName());
                listBean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                listBean.setOverSign(selectedMedicines.get(i).getIs_over_sign());
                listBean.setOverTip(selectedMedicines.get(i).getOverTip());
                listBean.setUnit(selectedMedicines.get(i).getUnit());
                listBean.setPrice(selectedMedicines.get(i).getPrice());
                listBean.setReverseIds(selectedMedicines.get(i).getReverseIds());
                listBean.setKind(selectedMedicines.get(i).getKind());
                prescription.getList().add(i, listBean);
            }
            prescription.setDiet(bean.diet);
            prescription.setTreatmentPer(bean.treatmentPer);
            // dose arrives as a string; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            prescription.setDose(Integer.parseInt(bean.dose));
            prescription.setTreatmentNum(bean.treatmentNum);
            prescription.setTake(bean.take);
            prescription.setTreatment(bean.treatment);
            prescription.setDoctorRemark(bean.doctorRemark);
            prescription.setUnilateral(true);
            // From the medicine screen a non-empty subType sends the whole prescription, otherwise
            // only the merged medicines, and in both cases the host activity closes.
            if ("medicineActivity".equals(sourcePage)) {
                if (!TextUtils.isEmpty(subType)) {
                    if (!TextUtils.isEmpty(inquiryId)) {
                        EventBus.getDefault().post(new PrescriptionDetail(prescription, startMake, answer, inquiryId));
                    } else {
                        EventBus.getDefault().post(new PrescriptionDetail(prescription, startMake));
                    }
                } else {
                    if (!TextUtils.isEmpty(inquiryId)) {
                        EventBus.getDefault().post(new MedicineListHolder(selectedMedicines, startMake, answer, inquiryId));
                    } else {
                        EventBus.getDefault().post(new MedicineListHolder(selectedMedicines, startMake));
                    }
                }
                ((FragmentActivity) context).finish();
            } else {
                Intent intent = new Intent(context, AddMedicineActivity.class);
                intent.putExtra("medicineList", ((Serializable) medicineList2));
                intent.putExtra("templateName", templateName);
                if (!TextUtils.isEmpty(sourcePage)&&(sourcePage.equals("颗粒剂")||sourcePage.equals("第三方饮片"))){
                    intent.putExtra("particlesType",sourcePage);
                    intent.putExtra("areaNo", ((PrescriptionTemplateActivity) context).getAreaNo());
                    intent.putExtra("changeRatio",changeRatio);
                }else{
                    intent.putExtra("MedicinalType", sourcePage);
                }
                if (!TextUtils.isEmpty(inquiryId)) {
                    intent.putExtra("answer", answer);
                    intent.putExtra("inquiryId", String.valueOf(inquiryId));
                }
                intent.putExtra("id", selectedTemplateId);
                intent.putExtra("classical", "classical");
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("kind",kind);
                // For the two particle source pages MedicinalType is the activity's handler type,
                // as on the public path.
                if (!TextUtils.isEmpty(sourcePage)&&(sourcePage.equals("颗粒剂")||sourcePage.equals("第三方饮片"))){
                    intent.putExtra("MedicinalType", ((PrescriptionTemplateActivity) context).getHandlerType());
                }
                // The prescription records which private template it was built from.
                prescription.setSelfPId(selectedTemplateId);
                intent.putExtra("startMake", startMake);
                intent.putExtra("prescriptionRequest", prescription);
                intent.putExtra("decoctMedicine", ((PrescriptionTemplateActivity) context).getDecoctMedicine());
                ((FragmentActivity) context).startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * function:分页请求常用处方列表
     */
    private void requestTemplateList() {
        /**如果缓存有数据并且是从第一页开始请求，就清除缓存中的数据**/
        if ((selectionMap.get(scope) != null) && (selectionMap.get(scope).size() > 0) && (pageStart == 0)) {
            // A first-page request clears the shared name lists only when a non-empty entry is
            // stored under the bare scope key.
            selectionNameList.clear();
            selectedNames.clear();
            selectionMap.remove(scope);
        }
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", scope);
        params.put("handleType", handleType);
        // Public plaster lists are narrowed by the same level filter as the last menu tap, with
        // level choosing between level1Id and level2Id.
        params.put("start", pageStart);
        if ("public".equals(scope) && "plaster".equals(handleType)) {
            if (level == 1) {
                params.put("level1Id", selectedLevelId);
            } else {
                params.put("level2Id", selectedLevelId);
            }
        }
        if (!TextUtils.isEmpty(searchName)) {
            params.put("name", searchName);
        }
        requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
    }
}

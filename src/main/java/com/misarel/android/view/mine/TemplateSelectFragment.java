/*
 * Shows a pageable list of prescription templates from the template list endpoint, lets the user
 * toggle templates by name, and on the select button merges the chosen templates' medicines into
 * one list. The hosting PrescriptionTemplateActivity supplies the current medicine list,
 * third-party medicines, area, handler type and decoction data, and receives editability and
 * tab-count updates. Selected names live in two parallel lists plus selectionCache, keyed by list
 * type and category, and that cache decides which rows are re-marked as chosen when a page
 * arrives. With more than one name selected the merge is used directly. With one, the template
 * detail is fetched first and onResponseSuccess finishes the hand-off, either by posting an
 * EventBus event and closing the activity or by starting AddMedicineActivity.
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
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.MedicineItem;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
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
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateSelectFragment extends BaseLazyFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private CommonPrescriptionAdapter3 adapter;
    /**
     * Rows received so far across pages; onLoadMore uses its size as the next offset, and the
     * adapter reads the same list instance.
     */
    private List<CommonPrescriptionResponse.DataBean.RowsBean> prescriptionRows;
    private TextView selectButton;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionRequest;
    /**
     * Id sent with the detail request and to AddMedicineActivity; onClick sets it to the last
     * chosen row's id, and a detail response may replace it with the last entry of medicineList.
     */
    private String selfPrescriptionId = "";
    /**
     * Names toggled in onItemSelected; its size picks the merge path in onClick (more than one
     * name skips the detail request).
     */
    private List<String> selectedNames = new ArrayList<>();
    private String memberNo;
    private SmartRefreshLayout refreshLayout;
    /**
     * Fallback list given to prescriptionRequest when that request has no list yet, so the same
     * list object is reused on later selections.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> prescriptionItems = new ArrayList<>();
    /**
     * Offset sent as "start"; 0 means the next list response replaces the rows instead of
     * appending.
     */
    private int pageStart = 0;
    private String prescriptionSource;
    private List<String> selectedTemplateNames = new ArrayList<>();
    /**
     * Maps listType+category, for example "doctor" plus "未分类", to the selected-names list;
     * onItemSelected stores the selectedTemplateNames object itself, so later edits to that list
     * show through the cache.
     */
    private Map<String,List<String>> selectionCache = new HashMap<>();
    /**
     * Set on the first name ever added and never reset here, so the host's tab count is
     * incremented at most once per fragment instance.
     */
    private boolean hasSelection;
    private String category;
    private String kind;
    /**
     * Medicines merged from every chosen row in onClick, one entry per medicine id.
     */
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private float changeRatio;
    /**
     * Index from medicine id to its entry in selectedMedicines, used to spot the same medicine
     * appearing in several templates.
     */
    private Map<Integer,GetAllMedicineResponse.DataBean> medicineById = new HashMap<>();
    /**
     * The host activity's medicine list with the selected medicines merged in; passed to
     * AddMedicineActivity and read for the last id after a detail response.
     */
    private List<GetAllMedicineResponse.DataBean> medicineList = new ArrayList<>();;
    private String listType;
    private String sourceType;
    private String searchName;
    /**
     * Last name still in selectedNames, or empty when none remain; sent to AddMedicineActivity.
     */
    private String templateName;
    private int startMakeValue;
    private String inquiryAnswer = "";
    private String inquiryId = "";
    @Override
    protected void initData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token",StoragePaths.authToken);
        httpParams.put("type",listType);
        httpParams.put("handleType","common");
        requestWithResponse("https://app.herbal.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
    }

    /**
     * Packs the member number, inquiry answer and id, and the start-make value under the bundle
     * keys that initView reads back.
     */
    public static TemplateSelectFragment newInstance(String memberNo,String inquiryAnswer, String inquiryId,int starts) {
        TemplateSelectFragment fragment = new TemplateSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("memberNo", memberNo);
        bundle.putString("answer", inquiryAnswer);
        bundle.putString("inquiryId", inquiryId);
        bundle.putInt("startMake", starts);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.item_recyclerview);
        // Arguments exist only when the fragment was built by newInstance; getArguments() is
        // dereferenced directly.
        memberNo = getArguments().getString("memberNo");
        startMakeValue = getArguments().getInt("startMake");
        inquiryAnswer = getArguments().getString("answer");
        inquiryId = getArguments().getString("inquiryId");
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        prescriptionRows = new ArrayList<>();
        selectButton = rootView.findViewById(R.id.tv_common_prescription_next);
        selectButton.setOnClickListener(this);

        // The listener keeps one list type's selection at a time and refreshes the button label
        // with the selected count.
        adapter = new CommonPrescriptionAdapter3(context,prescriptionRows,new CommonPrescriptionAdapter3.OnItemSelectListener() {

            @Override
            public void onItemSelected(int position) {
                // Choosing in one list type discards the cached selection of the other type, both
                // its uncategorized entry and its current category entry, and clears both name
                // lists before the toggle; listType must be non-null here.
                if (listType.equals("doctor")) {
                    if (selectionCache.get("public未分类")!=null&&selectionCache.get("public未分类").size()>0) {
                        selectedTemplateNames.clear();
                        selectedNames.clear();
                        selectionCache.remove("public未分类");
                    }
                    if (selectionCache.get("public"+category)!=null&&selectionCache.get("public"+category).size()>0) {
                        selectedTemplateNames.clear();
                        selectedNames.clear();
                        selectionCache.remove("public"+category);
                    }
                    ((PrescriptionTemplateActivity)context).setSearchEditable(true);
                } else {

                    if (selectionCache.get("doctor未分类")!=null&&selectionCache.get("doctor未分类").size()>0) {
                        selectedTemplateNames.clear();
                        selectedNames.clear();
                        selectionCache.remove("doctor未分类");
                    }
                    if (selectionCache.get("doctor"+category)!=null&&selectionCache.get("doctor"+category).size()>0) {
                        selectedTemplateNames.clear();
                        selectedNames.clear();
                        selectionCache.remove("doctor"+category);
                    }
                    ((PrescriptionTemplateActivity)context).setUserEditable(true);
                }
                // Membership is checked by name, not by row position, so rows with the same name
                // count as one selection.
                boolean isSel = false;
                for (String name: selectedNames) {
                    if (name.equals(prescriptionRows.get(position).getName())) {
                        isSel = true;
                    }
                }
                // Toggle example: with ["A"] selected, tapping B gives ["A","B"], templateName B
                // and label "选择处方(2)"; tapping B again returns to ["A"] and templateName A.
                if (isSel) {
                    selectedTemplateNames.remove(prescriptionRows.get(position).getName());
                    selectedNames.remove(prescriptionRows.get(position).getName());
                } else {
                    selectedTemplateNames.add(prescriptionRows.get(position).getName());
                    selectedNames.add(prescriptionRows.get(position).getName());
                    // Only the first addition notifies the host; removals never decrement.
                    if (!hasSelection) {
                        hasSelection = true;
                        ((PrescriptionTemplateActivity)context).incrementTabCount(true);
                    }
                }
                // Stores the live list reference, so the cache entry and selectedTemplateNames
                // stay the same object until one of the clear/remove branches runs.
                selectionCache.put(listType+category,selectedTemplateNames);
                if (selectedNames.size()>0) {
                    templateName = selectedNames.get(selectedNames.size() - 1);

                } else {
                    templateName = "";
                }
                // The label counts the cached list for the current type and category, which is the
                // same object as selectedTemplateNames.
                if (selectionCache.get(listType+category)!=null && selectionCache.get(listType+category).size() > 0) {
                    selectButton.setText("选择处方(" + selectionCache.get(listType+category).size() + ")");
                } else {
                    selectButton.setText("选择处方");
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置刷新的样式
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        //下拉刷新和加载更多
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {


                // The offset starts after the rows already received. onResponseSuccess clears rows
                // only when the offset is 0, so these pages are appended.
                pageStart = prescriptionRows.size();
                loadTemplates();
                // Called right after issuing the request rather than in onResponseSuccess, so the
                // footer closes without waiting for the page.
                refreshLayout.finishLoadMore();
            }
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Offset 0 makes onResponseSuccess clear the rows and lets loadTemplates drop the
                // cached selection under listType.
                pageStart = 0;

                loadTemplates();
                refreshLayout.finishRefresh();
            }
        });
    }
    // Builds each row's medicine list from its JSON content, taking prices from the full medicine list
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 is posted after each page of rows is appended; every row, old and new,
                // gets its medicine list rebuilt.
                case 1:
                    String medicines;
                    // Prices come from the host's third-party medicine list when it has one,
                    // otherwise from the JSON stored in preferences under "medicine", parsed again
                    // on each message.
                    if (((PrescriptionTemplateActivity)context).getThirdPartyMedicine() != null) {
                        allMedicines = ((PrescriptionTemplateActivity)context).getThirdPartyMedicine();
                    } else {
                        medicines = (String) PreferenceHelper.getPreference(context, "medicine", "");
                        allMedicines = JsonUtils.parseList(medicines,GetAllMedicineResponse.DataBean.class);
                    }
                    for (int i = 0; i < prescriptionRows.size(); i++) {
                        List<GetAllMedicineResponse.DataBean> medicineRows = new ArrayList<>(50);
                        // Each row's content is a JSON array of medicine items; each item becomes
                        // one entry, keeping the item order.
                        List<MedicineItem> medicines1 = JsonUtils.parseList(prescriptionRows.get(i).getContent(),MedicineItem.class);
                        for (MedicineItem item : medicines1
                        ) {
                            GetAllMedicineResponse.DataBean medici = new GetAllMedicineResponse.DataBean();
                            // A linear scan over all medicines; if several share the id the last
                            // one's price wins, and with no match the price stays at the bean's
                            // default.
                            for (GetAllMedicineResponse.DataBean medicine : allMedicines) {
                                if (medicine.getId() == item.getId()) {
                                    medici.setPrice(medicine.getPrice());
                                }
                            }
                            medici.setHandle(item.getHandle());
                            medici.setId(item.getId());
                            medici.setName(item.getMedicineName());
                            // A missing unit defaults to "克"; any non-null unit, even empty, is
                            // kept as given.
                            if (item.getUnit() == null) {
                                medici.setUnit("克");
                            } else {
                                medici.setUnit(item.getUnit());
                            }
                            medici.setKind(item.getKind());
                            medici.setMedicinalNum(item.getMedicineNum());
                            medici.setOverquatity(item.getOverQuatity());
                            medicineRows.add(medici);
                        }
                        prescriptionRows.get(i).setMedicineList(medicineRows);
                    }
                    break;
            }
        }
    };
    /**
     * Replaced by the handler on every message with the list it just picked as the price source.
     */
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        if (response instanceof CommonPrescriptionResponse) {
            CommonPrescriptionResponse.DataBean dataBean = ((CommonPrescriptionResponse) response).getData();
            // Only a request with offset 0 (first load, refresh, search, type change) replaces the
            // rows; load-more pages are appended.
            if (pageStart == 0) {
                prescriptionRows.clear();
            }

            if (dataBean != null) {
                if (dataBean.getRows() != null && dataBean.getRows().size() > 0) {
                    List<CommonPrescriptionResponse.DataBean.RowsBean> rowsBeans = dataBean.getRows();
                    prescriptionRows.addAll(dataBean.getRows());
                    // Restores the chosen flag from the uncategorized cache for the type by
                    // matching names against every row, old and new, so selections survive paging
                    // and reloads.
                    if (selectionCache.get(listType+"未分类") != null && selectionCache.get(listType+"未分类").size() > 0) {

                        for (int i = 0; i < selectionCache.get(listType+"未分类").size(); i++) {
                            for (int j = 0; j < prescriptionRows.size(); j++) {
                                if (prescriptionRows.get(j).getName().equals(selectionCache.get(listType+"未分类").get(i))) {
                                    prescriptionRows.get(j).setChoosed(true);
                                }
                            }
                        }


                    }

                    // The message is handled after this method returns, so the adapter is notified
                    // before the rows' medicine lists are rebuilt.
                    dataHandler.sendEmptyMessage(1);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                }
                // The label here counts the uncategorized cache, not the listType+category key
                // used in onItemSelected.
                if (selectionCache.get(listType+"未分类") != null && selectionCache.get(listType+"未分类").size() > 0) {
                    selectButton.setText("选择处方(" + selectionCache.get(listType+"未分类").size() + ")");
                } else {
                    selectButton.setText("选择处方");
                }
            }

        } else if (response instanceof SpecialDiseaseDetailResponse) {
            SpecialDiseaseDetailResponse.DataBean dataBean = ((SpecialDiseaseDetailResponse) response).getData();
            // Reached only after a single-selection click; prescriptionRequest must already be
            // set, and its list is rebuilt from selectedMedicines in merge order.
            if (prescriptionRequest.getList() != null) {
                prescriptionRequest.getList().clear();
            } else {
                prescriptionRequest.setList(prescriptionItems);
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
                prescriptionRequest.getList().add(i, listBean);

            }
            // Takes the id of the last entry in medicineList; when the list is empty the index is
            // -1, the exception is printed, and the chosen row's id from onClick is kept.
            try {
                selfPrescriptionId = String.valueOf(medicineList.get(medicineList.size()-1).getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            prescriptionRequest.setDiet(dataBean.diet);
            prescriptionRequest.setTreatmentPer(dataBean.treatmentPer);
            // dose must be a decimal integer string; otherwise parseInt throws and nothing after
            // this line runs.
            prescriptionRequest.setDose(Integer.parseInt(dataBean.dose));
            prescriptionRequest.setTreatmentNum(dataBean.treatmentNum);
            prescriptionRequest.setTake(dataBean.take);
            prescriptionRequest.setTreatment(dataBean.treatment);
            prescriptionRequest.setDoctorRemark(dataBean.doctorRemark);
            prescriptionRequest.setUnilateral(true);
            // For "medicineActivity" a non-empty prescriptionSource sends the whole prescription
            // with the detail fields; otherwise only the merged medicines go out. The inquiry
            // answer and id are added only when the id is non-empty, and the host activity is
            // finished either way.
            if ("medicineActivity".equals(sourceType)) {
                if (!TextUtils.isEmpty(prescriptionSource)) {
                    if (!TextUtils.isEmpty(inquiryId)) {
                        EventBus.getDefault().post(new PrescriptionDetail(prescriptionRequest,startMakeValue,inquiryAnswer,inquiryId));
                    } else {
                        EventBus.getDefault().post(new PrescriptionDetail(prescriptionRequest,startMakeValue));
                    }
                } else {
                    if (!TextUtils.isEmpty(inquiryId)) {
                        EventBus.getDefault().post(new MedicineListHolder(selectedMedicines,startMakeValue,inquiryAnswer,inquiryId));
                    } else {
                        EventBus.getDefault().post(new MedicineListHolder(selectedMedicines,startMakeValue));
                    }
                }
                ((FragmentActivity) context).finish();
            } else {
                Intent intent = new Intent(context, AddMedicineActivity.class);
                intent.putExtra("medicineList", (Serializable) medicineList);
                intent.putExtra("templateName", templateName);
                intent.putExtra("startMake", startMakeValue);
                intent.putExtra("kind", kind);
                // In the else branch below, the second "MedicinalType" put replaces this one with
                // sourceType; only 颗粒剂 and 第三方饮片 keep the host's handler type and also carry area
                // and change ratio.
                intent.putExtra("MedicinalType", ((PrescriptionTemplateActivity)context).getHandlerType());
                if (!TextUtils.isEmpty(sourceType) && (sourceType.equals("颗粒剂") || sourceType.equals("第三方饮片"))) {
                    intent.putExtra("particlesType", sourceType);
                    intent.putExtra("areaNo",((PrescriptionTemplateActivity)context).getAreaNo());
                    intent.putExtra("changeRatio",changeRatio);
                } else {
                    intent.putExtra("MedicinalType",sourceType);
                }

                if (!TextUtils.isEmpty(inquiryId)) {
                    intent.putExtra("answer",inquiryAnswer);
                    intent.putExtra("inquiryId",String.valueOf(inquiryId));
                }
                intent.putExtra("id",selfPrescriptionId);
                // Marks this request as coming from the single-template detail path; the
                // multi-template path in onClick sends "common".
                intent.putExtra("classical","classical");
                intent.putExtra("memberNo",memberNo);
                prescriptionRequest.setSelfPId(selfPrescriptionId);
                intent.putExtra("prescriptionRequest", prescriptionRequest);
                intent.putExtra("decoctMedicine", ((PrescriptionTemplateActivity)context).getDecoctMedicine());
                ((FragmentActivity) context).startActivityForResult(intent, 100);
            }


        }

    }
    private void loadTemplates() {
        // Cleared only on offset 0, and only under the bare listType key; onItemSelected stores
        // under listType+category, so the two keys meet only when category is an empty string.
        if (selectionCache.get(listType) != null && selectionCache.get(listType).size() > 0 && pageStart == 0) {

            selectedTemplateNames.clear();
            selectedNames.clear();
            selectionCache.remove(listType);
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("token",StoragePaths.authToken);
        httpParams.put("type",listType);
        httpParams.put("start",pageStart);
        httpParams.put("handleType","common");
        // The saved search name travels with refresh and load-more requests, so paging keeps the
        // current filter.
        if (!TextUtils.isEmpty(searchName)) {
            httpParams.put("name",searchName);
        }
        requestWithResponse("https://app.herbal.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);

    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_prescription_select;
    }
    /**
     * Switches the list type and source, resets paging and requests the first page without a
     * search name; the cached selection is not cleared here.
     */
    public void loadTemplateType(String sourceType,String type) {
        this.sourceType = sourceType;
        pageStart = 0;
        this.listType = type;
        HttpParams httpParams = new HttpParams();
        httpParams.put("token",StoragePaths.authToken);
        httpParams.put("type",type);
        httpParams.put("handleType","common");
        requestWithResponse("https://app.herbal.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
    }
    public void setCategory(String category) {
        this.category = category;
    }
    /**
     * Drops only the doctor-keyed cache entries for uncategorized and the current category; the
     * argument is not read, and selectedNames and selectedTemplateNames keep their contents.
     */
    public void clearUncategorizedCache(boolean isUncategorized) {
        if (selectionCache.get("doctor未分类") != null && selectionCache.get("doctor未分类").size() > 0) {
            selectionCache.remove("doctor未分类");
        }
        if (selectionCache.get("doctor"+category) != null && selectionCache.get("doctor"+category).size() > 0) {
            selectionCache.remove("doctor"+category);
        }
    }
    /**
     * Remembers the text so later paging reuses it, restarts at offset 0, and always sends a
     * "name" parameter, empty when there is no text.
     */
    public void searchTemplates(String text) {
        searchName = text;
        HttpParams httpParams = new HttpParams();
        httpParams.put("token",StoragePaths.authToken);
        pageStart = 0;
        httpParams.put("type",listType);
        httpParams.put("start",pageStart);
        httpParams.put("handleType","common");
        if (!TextUtils.isEmpty(text)) {
            httpParams.put("name",text);
        } else {
            httpParams.put("name","");
        }
        requestWithResponse("https://app.herbal.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
    }


    /**
     * Must be set before a single-template detail response arrives or a multi-template selection
     * outside "medicineActivity", since both write into this object.
     */
    public void setPrescriptionRequest(ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionRequest) {
        this.prescriptionRequest = prescriptionRequest;
    }

    /**
     * Stores the mode fields read by the request and hand-off code; listType must be set by this
     * call or loadTemplateType before any request or item tap.
     */
    public void setTemplateParams(String sourceType, String kind, float changeRatio, String prescriptionSource, String listType, String searchName) {
        this.prescriptionSource = prescriptionSource;
        this.sourceType = sourceType;
        this.kind = kind;
        this.changeRatio  = changeRatio;
        this.listType = listType;
        this.searchName = searchName;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_common_prescription_next) {
            // Rows count as selected by their chosen flag, not by selectedNames; the name count
            // only chooses between the direct and the detail path afterwards.
            if (adapter != null) {
                int isCheck = 0;
                selectedMedicines = new ArrayList<>();
                medicineById.clear();
                for (CommonPrescriptionResponse.DataBean.RowsBean rowsBean : prescriptionRows) {
                    if (rowsBean.isChoosed()) {
                        isCheck++;
                        selfPrescriptionId = rowsBean.getId() + "";
                        if (rowsBean.getMedicineList() != null) {
                            // Each chosen row's medicines are parsed again from JSON; a row whose
                            // medicine list was never built by dataHandler contributes nothing.
                            for (GetAllMedicineResponse.DataBean medicine: JsonUtils.parseList(JsonUtils.toJson(rowsBean.getMedicineList()),GetAllMedicineResponse.DataBean.class)) {
                                // Duplicates across templates keep one entry with the smaller
                                // quantity and repeat "1": id 7 with 10 in one template and 6 in
                                // another becomes a single id 7 with 6; a third with 8 leaves 6.
                                if (medicineById.containsKey(medicine.getId())) {
                                    GetAllMedicineResponse.DataBean medici = medicineById.get(medicine.getId());
                                    medici.setRepeat("1");
                                    if (medici.getMedicinalNum() > medicine.getMedicinalNum()) {
                                        medici.setMedicinalNum(medicine.getMedicinalNum());
                                    }
                                    medicineById.put(medicine.getId(),medici);
                                    for (GetAllMedicineResponse.DataBean medicinenew: selectedMedicines) {
                                        if (medicinenew.getId() == medicine.getId()) {
                                            medicinenew.setRepeat("1");
                                            medicinenew.setMedicinalNum(medici.getMedicinalNum());
                                        }
                                    }
                                } else {
                                    selectedMedicines.add(medicine);
                                    medicineById.put(medicine.getId(),medicine);
                                }
                            }
                        }
                    }
                }
                // Merges into the host's current medicine list the same way: an existing id is
                // marked repeat "1" and takes the smaller quantity (9 and 6 give 6), and a new id
                // is appended.
                medicineList = JsonUtils.parseList(JsonUtils.toJson(((PrescriptionTemplateActivity)(context)).getMedicineList()),GetAllMedicineResponse.DataBean.class);
                if (medicineList != null && medicineList.size() > 0) {
                    for (GetAllMedicineResponse.DataBean medicine : selectedMedicines) {
                        boolean has = false;
                        for (GetAllMedicineResponse.DataBean listed: medicineList) {
                            if (listed.getId() == medicine.getId()) {
                                listed.setRepeat("1");
                                has = true;
                                if (listed.getMedicinalNum() > medicine.getMedicinalNum()) {
                                    listed.setMedicinalNum(medicine.getMedicinalNum());
                                }
                            }
                        }
                        if (!has) {
                            medicineList.add(medicine);
                        }
                    }
                } else {
                    medicineList.addAll(selectedMedicines);
                }

                if (isCheck > 0) {
                    // With several names selected, the merged medicines are used directly and no
                    // template detail is fetched.
                    if (selectedNames.size() > 1) {
                        // Unlike the single-template path, this branch always posts
                        // MedicineListHolder, whatever prescriptionSource holds.
                        if ("medicineActivity".equals(sourceType)) {
                            if (!TextUtils.isEmpty(inquiryId)) {
                                EventBus.getDefault().post(new MedicineListHolder(selectedMedicines,startMakeValue,inquiryAnswer,inquiryId));
                            } else {
                                EventBus.getDefault().post(new MedicineListHolder(selectedMedicines,startMakeValue));
                            }
                            ((FragmentActivity) context).finish();
                        } else {
                            // Rebuilds the prescription list from the merged medicines and, below,
                            // blanks diet, dosage, take, treatment and remark, since no single
                            // template's details apply to a merge.
                            if (prescriptionRequest.getList() != null) {
                                prescriptionRequest.getList().clear();
                            } else {
                                prescriptionRequest.setList(prescriptionItems);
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
                                prescriptionRequest.getList().add(i, listBean);

                            }
                            prescriptionRequest.setDiet("");
                            prescriptionRequest.setTreatmentPer(0);
                            prescriptionRequest.setDose(0);
                            prescriptionRequest.setTreatmentNum(0);
                            prescriptionRequest.setTake("");
                            prescriptionRequest.setTreatment("");
                            prescriptionRequest.setDoctorRemark("");
                            prescriptionRequest.setUnilateral(true);

                            Intent intent = new Intent(context, AddMedicineActivity.class);
                            intent.putExtra("medicineList", (Serializable) medicineList);
                            intent.putExtra("templateName", templateName);
                            intent.putExtra("startMake", startMakeValue);
                            intent.putExtra("kind", kind);
                            if (!TextUtils.isEmpty(sourceType) && (sourceType.equals("颗粒剂") || sourceType.equals("第三方饮片"))) {
                                intent.putExtra("particlesType", sourceType);
                                intent.putExtra("changeRatio",changeRatio);
                                intent.putExtra("areaNo",((PrescriptionTemplateActivity)context).getAreaNo());
                                intent.putExtra("MedicinalType", ((PrescriptionTemplateActivity)context).getHandlerType());
                            } else {
                                intent.putExtra("MedicinalType",sourceType);
                            }
                            if (!TextUtils.isEmpty(inquiryId)) {
                                intent.putExtra("answer",inquiryAnswer);
                                intent.putExtra("inquiryId",String.valueOf(inquiryId));
                            }
                            intent.putExtra("memberNo",memberNo);
                            intent.putExtra("classical","common");
                            intent.putExtra("id",selfPrescriptionId);
                            intent.putExtra("decoctMedicine", ((PrescriptionTemplateActivity)context).getDecoctMedicine());
                            intent.putExtra("prescriptionRequest", prescriptionRequest);
                            ((FragmentActivity) context).startActivityForResult(intent, 100);
                        }
                    } else {
                        // One name (or a chosen flag set without more than one name) fetches the
                        // detail of the last chosen row; onResponseSuccess finishes the hand-off.
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("token",StoragePaths.authToken);
                        httpParams.put("id",selfPrescriptionId);
                        requestWithResponse("https://app.herbal.example:8443/api/template/detail", httpParams, SpecialDiseaseDetailResponse.class, true, null);
                    }
                } else {
                    // No row carries the chosen flag, so nothing is merged or sent.
                    ToastUtils2.showToast("请选择常用处方");
                }
            } else {
                // The adapter is null only before initView has run.
                ToastUtils2.showToast("无常用处方可选择");
            }


        }
    }
}

/*
 * Shows a paged list of prescription templates of one type, with search, pull-to-refresh,
 * load-more and delete, and gives the adapter a medicine catalog. initView builds the list and
 * restores the catalog from the "medicine" preference. initData then either fetches the catalog
 * first, when none was restored, or requests the template list at once; a catalog response is
 * flattened, cached and followed by the template request. The start field is the shared paging
 * offset: a template response replaces the rows when start is 0 and appends them otherwise.
 * Deletes and editor results of 10200 reload from offset 0, and scrolling toggles the host's
 * tabEnabled flag, so the context must be a CommonPrescriptionManagerActivitySec.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionTemplateAdapter;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class CommonPrescriptionFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Last search term; loadTemplates keeps sending it as name until search stores a new value.
     */
    private String searchName;
    private SmartRefreshLayout refreshLayout;
    private PrescriptionTemplateAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing list given to the adapter as this same instance in initView, so it is changed in
     * place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<CommonPrescriptionResponse.DataBean.RowsBean> prescriptions = new ArrayList<>();
    /**
     * Paging offset sent to the server. At 0 the next template response replaces the rows; any
     * other value appends it. For example, after load-more with 20 rows shown, start is 20 and the
     * new page follows them.
     */
    private int start = 0;
    /**
     * Set by deleteTemplate and 0 by default; the fallback branch of onResponseSuccess shows the
     * delete toast and reloads only when it is 0 or more.
     */
    private int deletePosition;
    /**
     * Returns a fragment with no arguments; the type is supplied later through setType.
     */
    public static CommonPrescriptionFragment newInstance() {
        return new CommonPrescriptionFragment();
    }


    /**
     * Requests one page from the current offset with the current type and, if set, the search
     * term; onResponseSuccess then uses start to choose replace or append.
     */
    private void loadTemplates() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", type);
        params.put("start", start);
        if (!TextUtils.isEmpty(searchName)) {
            params.put("name", searchName);
        }
        requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
    }


    /**
     * Uses request code 10000, the code onActivityResult matches, so a result of 10200 from the
     * launched screen reloads the list.
     */
    public void startForResult(Intent intent) {
        startActivityForResult(intent,10000);

    }

    /**
     * The term is kept for later offset loads. A blank term is sent as an empty name, and start is
     * reset to 0 so the results replace the rows.
     */
    public void search(String searchName) {
        this.searchName = searchName;
        start = 0;
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", type);
        params.put("start", start);
        if (!TextUtils.isEmpty(searchName)) {
            params.put("name", searchName);
        } else {
            params.put("name", "");
        }
        requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
    }

    /**
     * Stores the type used by every later request. Outside select mode it also resets the offset
     * and empties the rows, then asks for the first page without a start or name. In select mode
     * only the type changes.
     */
    public void setType(boolean isSelectMode, String type) {
        this.type = type;
        if (!isSelectMode) {
            start = 0;
            prescriptions.clear();
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("type", this.type);
            requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
        }
    }

    /**
     * Branches on the concrete response class: the medicine catalog, a template page, or anything
     * else, such as the BaseResponse from deleteTemplate.
     */
    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        if (response instanceof GetAllMedicinesPesponse) {
            GetAllMedicinesPesponse pesponse = (GetAllMedicinesPesponse) response;
            // Only the first data entry is read, and only when it holds a non-empty list;
            // otherwise medicineList is left as it was and the template request below still goes
            // out.
            if (pesponse.getData()!=null&&pesponse.getData().size()>0){
                if (pesponse.getData().get(0).getList()!=null&&pesponse.getData().get(0).getList().size()>0){
                    // A fresh list replaces any catalog restored from the preference cache.
                    medicineList = new ArrayList<>();
                    for (int i = 0; i <pesponse.getData().get(0).getList().size() ; i++) {
                        // An alias containing "#" is split into one catalog entry per alias, each
                        // copying the same id, price, unit and other fields. For example "A#B"
                        // gives two entries named "A" and "B"; Java's split drops trailing empty
                        // parts, so "A#" gives one.
                        if (pesponse.getData().get(0).getList().get(i).getAllAlias()!=null&&pesponse.getData().get(0).getList().get(i).getAllAlias().contains("#")){
                            String[] alias1 = pesponse.getData().get(0).getList().get(i).getAllAlias().split("#");
                            for (int j = 0; j < alias1.length; j++) {
                                GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                                dataBean.setId(pesponse.getData().get(0).getList().get(i).getId());
                                dataBean.setName(alias1[j]);
                                dataBean.setPrice(pesponse.getData().get(0).getList().get(i).getPrice());
                                dataBean.setUnit(pesponse.getData().get(0).getList().get(i).getUnit());
                                dataBean.setReverseIds(pesponse.getData().get(0).getList().get(i).getReverseIds());
                                dataBean.setHandle(pesponse.getData().get(0).getList().get(i).getHandle());
                                dataBean.setOverTip(pesponse.getData().get(0).getList().get(i).getOverTip());
                                dataBean.setOverquatity(pesponse.getData().get(0).getList().get(i).getOverquatity());
                                dataBean.setMatch(pesponse.getData().get(0).getList().get(i).getMatch());
                                dataBean.setKind(pesponse.getData().get(0).getList().get(i).getKind());
                                dataBean.setAllAlias(pesponse.getData().get(0).getList().get(i).getAllAlias());
                                medicineList.add(dataBean);
                            }
                        }else {
                            // Without "#", a single entry is made whose name is the whole alias,
                            // or an empty string when the alias is null.
                            GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                            GetAllMedicineSecResponse.DataBean.ListBean listBean = pesponse.getData().get(0).getList().get(i);
                            dataBean.setId(pesponse.getData().get(0).getList().get(i).getId());
                            dataBean.setPrice(pesponse.getData().get(0).getList().get(i).getPrice());
                            dataBean.setUnit(pesponse.getData().get(0).getList().get(i).getUnit());
                            dataBean.setReverseIds(pesponse.getData().get(0).getList().get(i).getReverseIds());
                            dataBean.setHandle(pesponse.getData().get(0).getList().get(i).getHandle());
                            dataBean.setOverTip(pesponse.getData().get(0).getList().get(i).getOverTip());
                            dataBean.setOverquatity(pesponse.getData().get(0).getList().get(i).getOverquatity());
                            dataBean.setMatch(pesponse.getData().get(0).getList().get(i).getMatch());
                            dataBean.setKind(pesponse.getData().get(0).getList().get(i).getKind());
                            dataBean.setAllAlias(pesponse.getData().get(0).getList().get(i).getAllAlias());
                            if (listBean.getAllAlias()!=null){
                                dataBean.setName(listBean.getAllAlias());
                            }else {
                                dataBean.setName("");
                            }
                            medicineList.add(dataBean);
                        }
                    }
                    // The flattened list is cached as JSON together with the catalog version;
                    // initView restores the list, and initData sends the version with the next
                    // catalog request.
                    PreferenceHelper.putPreference(context,"medicine", JsonUtils.toJson(medicineList));
                    PreferenceHelper.putPreference(context,"medicine_update_time",pesponse.getData().get(0).getVersion());
                    adapter.setMedicines(medicineList);

                }
            }

            // The template request is sent after the catalog response is handled, and it
            // carries the token and the type.
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("type", type);
            requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);

        }else if (response instanceof CommonPrescriptionResponse) {
            // A first-page response clears the old rows before appending, so refresh, search and
            // reloads do not duplicate entries.
            if (start == 0) {
                if (prescriptions.size() > 0) {
                    prescriptions.clear();
                    adapter.notifyDataSetChanged();
                }
            }
            CommonPrescriptionResponse.DataBean data = ((CommonPrescriptionResponse) response).getData();
            if (data != null) {
                // Non-empty pages are appended and the adapter receives the current type; an empty
                // page only refreshes the view, which still shows the clear above.
                if (data.getRows() != null && data.getRows().size() > 0) {
                    List<CommonPrescriptionResponse.DataBean.RowsBean> list = data.getRows();
                    prescriptions.addAll(data.getRows());
                    adapter.setViewType(type);
                    adapter.notifyDataSetChanged();
                }else {
                    adapter.notifyDataSetChanged();
                }

            }
        } else {
            // Reached for any response that is neither a catalog nor a template page. The reload
            // from offset 0 sends no name, so the search term is not applied again until the next
            // loadTemplates or search.
            if (deletePosition>=0){
                ToastUtils2.show("删除成功");
                start = 0;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("type", type);
                requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
            }

        }
    }


    /**
     * medicineList is non-null here only if initView restored it from the cache. Otherwise the
     * catalog is fetched with the stored version, or 0 when none is stored, and the template list
     * is requested from its response instead of here.
     */
    @Override
    protected void initData() {
        if (medicineList ==null){
            long time = (long) PreferenceHelper.getPreference(context, "medicine_update_time", 0L);
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("version",time);
            requestWithResponse("https://api.example:8443/api/medicinalPrice/v2/default", params, GetAllMedicinesPesponse.class, true, null);
        }else {
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("type", type);
            requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
        }

    }

    /**
     * Connects the list to the shared prescriptions instance, restores the catalog, and sets up
     * refresh, load-more and scroll handling.
     */
    @Override
    protected void initView() {
        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.item_recyclerview);
        //创建默认的线性LayoutManager
        recyclerView.setLayoutManager(myLinearLayoutManager);
        // The adapter receives this fragment and the same list instance the fragment later
        // changes.
        adapter = new PrescriptionTemplateAdapter(prescriptions, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // An empty string means nothing is cached yet, which leaves medicineList null so that
        // initData fetches the catalog.
        String map = (String) PreferenceHelper.getPreference(context, "medicine", "");
        if (!TextUtils.isEmpty(map)) {
            medicineList = JsonUtils.fromJsonList(map, GetAllMedicineResponse.DataBean.class);
            adapter.setMedicines(medicineList);
        }

        rootView.findViewById(R.id.tv_add_common_prescription).setOnClickListener(this);


        //设置 Header
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // 设置 Footer
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // The first callback starts after the rows already received. The second sets start to
        // 0 so the next response replaces rows.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                start = prescriptions.size();
                loadTemplates();
                // The footer is finished as soon as the request is sent, not when the page
                // arrives.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                start = 0;
                loadTemplates();
                refreshLayout.finishRefresh();
            }
        });

        // While the list moves vertically the host's tabEnabled is false, and every scroll state
        // change sets it back to true. Both casts need the context to be
        // CommonPrescriptionManagerActivitySec.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ((CommonPrescriptionManagerActivitySec) context).tabEnabled = true;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Horizontal-only movement, with dy of 0, leaves the flag unchanged.
                if (dy != 0) {
                    ((CommonPrescriptionManagerActivitySec) context).tabEnabled = false;
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rows are not cleared here. start is reset to 0, so the response replaces them.
        if (requestCode==10000&&resultCode==10200){
            start = 0;
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("type", type);
            requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
            // The returned handlerType extra picks the tab the host shows; with no result intent
            // the tab stays as it is.
            if (data!=null){
                String selectType = data.getStringExtra("handlerType");
                ((CommonPrescriptionManagerActivitySec) context).selectTab(selectType);
            }
        }
    }

    /**
     * When doctor info is loaded and AuthUtils.check returns true, the click is stopped. With no
     * doctor info the check is skipped and the add screen opens.
     */
    @Override
    public void onClick(View v) {
        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
        if (doctorInfo != null) {
            if (AuthUtils.check(doctorInfo, getActivity())) {
                return;
            }
        }

        if (v.getId() == R.id.tv_add_common_prescription) {
            Intent intent = new Intent(context, AddMedicineManagerActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Flattened medicine catalog handed to the adapter; null until it is restored from the
     * preference or built from a catalog response.
     */
    private List<GetAllMedicineResponse.DataBean> medicineList;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Stores the row and asks the server to delete that template by its id; onResponseSuccess
     * shows the toast and reloads when the reply arrives. pos must be a valid index into
     * prescriptions, or get throws.
     */
    public void deleteTemplate(int pos) {
        deletePosition=pos;
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("id", prescriptions.get(pos).getId());
        requestWithResponse("https://api.example:8443/api/template/delete", params, BaseResponse.class, true, null);
    }


    /**
     * Template type sent with every list request; null until setType is called.
     */
    private String type;

    /**
     * Only toggles checkboxes in the adapter, so initView must already have created the adapter.
     */
    public void setSelectMode(boolean selectMode) {
        adapter.setCheckable(selectMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * The layout must contain refreshLayout, item_recyclerview and tv_add_common_prescription,
     * which initView looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_commen_prescription;
    }


}

/*
 * Shows a list of label-and-text rows built from herb or medicine details, and opens a detail
 * screen when a link inside a row is tapped. Rows are added only by fillHerbDetails and
 * fillMedicineDetails, since initData loads nothing. Both append to the list the adapter was built
 * with, then notify the adapter. openDetail starts an activity directly for most type codes. For
 * doctors it requests the detail first and opens the screen from onResponseSuccess. One Intent is
 * shared across these steps and every tap.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.DataResponse;
import com.misarel.android.common.bean.HerbsDetailsResponse;
import com.misarel.android.common.bean.OverViewResponse;
import com.misarel.android.common.bean.PhysicianResponse;
import com.misarel.android.common.bean.ZCYMedicineResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.BasisDetailActivity;
import com.misarel.android.view.home.player.HerbsDetailsActivity;
import com.misarel.android.view.home.player.PhsicianDetailActivity;
import com.misarel.android.view.home.player.PrescDetailActivity;
import com.misarel.android.view.home.player.ZCYMedicineDetailActivity;
import com.misarel.android.view.home.player.adapter.OverviewContentAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class OverviewFragment2 extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private OverviewContentAdapter overviewAdapter;
    /**
     * Created with the field, so it is never null, and handed to the adapter in initView; rows
     * appended here appear after notifyDataSetChanged.
     */
    private List<OverViewResponse> overviewList = new ArrayList<>();
    /**
     * Reused for every open, so extras set by an earlier tap, such as bean, remain on it for later
     * ones.
     */
    private Intent intent = new Intent();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_attending;
    }

    public static OverviewFragment2 newInstance() {
        return new OverviewFragment2();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        overviewAdapter = new OverviewContentAdapter(overviewList);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.setAdapter(overviewAdapter);
        // Each link tap in a row is routed to openDetail with its type code, title and id.
        overviewAdapter.setListener(new OverviewContentAdapter.OnLinkClickListener() {
            @Override
            public void onLinkClick(String type, String title, String id) {
                openDetail(type, title, id);
            }
        });
    }

    /**
     * Puts title and the numeric id on the intent, then picks the target by type code. The id must
     * be decimal integer text, or parseInt throws before the switch. A type not listed starts
     * nothing.
     */
    private void openDetail(String type, String title, String id) {


        intent.putExtra("title", title);
        intent.putExtra("id", Integer.parseInt(id));
        switch (type) {
            case "a":
                intent.setClass(getContext(), HerbsDetailsActivity.class);
                startActivity(intent);
                break;
            case "d":
                intent.setClass(context, BasisDetailActivity.class);
                startActivity(intent);
                break;
            case "b":
                intent.setClass(getContext(), PrescDetailActivity.class);
                startActivity(intent);
                break;
            case "f":
                intent.setClass(getContext(), ZCYMedicineDetailActivity.class);
                startActivity(intent);
                break;

            // Doctor links send the stored auth token and the id as text. The screen opens only
            // when the reply reaches onResponseSuccess.
            case "c":
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("id", id);
                requestWithResponse("https://app.example:8443/api/college/doctor/detail", params, DataResponse.class, false, null);
                break;

        }
    }


    @Override
    protected void onRequestError(String error) {
        super.onRequestError(error);
        // Shows the request error text as a toast after the base class has handled it.
        ToastUtils2.showToast(error);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        // Copies five fields of the reply into a PhysicianResponse.DataBean, passes it as the bean
        // extra, and opens the doctor screen with the shared intent that still holds title and id.
        // A reply with no data bean opens nothing.
        if (response instanceof DataResponse) {
            DataResponse temp = ((DataResponse) response);
            if (temp != null && temp.getDataBean() != null) {
                PhysicianResponse.DataBean dataBean = new PhysicianResponse.DataBean();
                dataBean.setHeadPath(temp.getDataBean().getHeadPath());
                dataBean.setName(temp.getDataBean().getName());
                dataBean.setIntroduction(temp.getDataBean().getIntroduction());
                dataBean.setId(temp.getDataBean().getId());
                dataBean.setInitial(temp.getDataBean().getInitial());
                intent.putExtra("bean", dataBean);
                intent.setClass(getContext(), PhsicianDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Adds one row for each non-empty field in the order written below, skipping null or empty
     * values. Example: usage and attention set, the other two empty, gives two rows. Rows are
     * appended, not replaced, so a second call adds them again. getData must be non-null, and
     * initView must have run so overviewAdapter exists.
     */
    public void fillHerbDetails(HerbsDetailsResponse herbsDetailsResponse) {
        if (!TextUtils.isEmpty(herbsDetailsResponse.getData().getUsage())) {
            OverViewResponse item = new OverViewResponse("用法用量", herbsDetailsResponse.getData().getUsage());
            overviewList.add(item);
        }


        if (!TextUtils.isEmpty(herbsDetailsResponse.getData().getAttention())) {
            OverViewResponse item = new OverViewResponse("注意事项", herbsDetailsResponse.getData().getAttention());
            overviewList.add(item);
        }

        if (!TextUtils.isEmpty(herbsDetailsResponse.getData().getPrescription())) {
            OverViewResponse item = new OverViewResponse("附方", herbsDetailsResponse.getData().getPrescription());
            overviewList.add(item);
        }

        if (!TextUtils.isEmpty(herbsDetailsResponse.getData().getFuncReason())) {
            OverViewResponse item = new OverViewResponse("药理作用", herbsDetailsResponse.getData().getFuncReason());
            overviewList.add(item);
        }

        // One notification after all rows are added refreshes the whole list.
        overviewAdapter.notifyDataSetChanged();
    }

    /**
     * Same rules as fillHerbDetails with up to three rows: group name, type and resource, in that
     * order, each only when non-empty. Rows add to any already shown, and getData must be
     * non-null.
     */
    public void fillMedicineDetails(ZCYMedicineResponse zcyMedicineResponse) {
        if (!TextUtils.isEmpty(zcyMedicineResponse.getData().getGroupName())) {
            OverViewResponse item = new OverViewResponse("用途分类", zcyMedicineResponse.getData().getGroupName());
            overviewList.add(item);
        }


        if (!TextUtils.isEmpty(zcyMedicineResponse.getData().getType())) {
            OverViewResponse item = new OverViewResponse("药品类型", zcyMedicineResponse.getData().getType());
            overviewList.add(item);
        }

        if (!TextUtils.isEmpty(zcyMedicineResponse.getData().getResource())) {
            OverViewResponse item = new OverViewResponse("处方来源", zcyMedicineResponse.getData().getResource());
            overviewList.add(item);
        }

        // Needs the adapter from initView, as in fillHerbDetails.
        overviewAdapter.notifyDataSetChanged();
    }
}

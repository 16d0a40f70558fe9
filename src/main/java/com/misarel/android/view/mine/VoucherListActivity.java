/*
 * Fetches the user's owned vouchers with the stored token and shows them in a vertical list. The
 * response is appended to the same list instance the adapter was built with, and the adapter is
 * then refreshed.
 */
package com.misarel.android.view.mine;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.VoucherAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.widget.sticky.SpaceItemDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class VoucherListActivity extends BaseActivity{

   private RecyclerView recyclerView;
    private VoucherAdapter voucherAdapter;
    /**
     * Created at the field so the adapter made in initView holds this same instance that
     * doGetDataSuccess fills.
     */
    private List<VoucherResponse.DataBean> vouchers=new ArrayList<>();

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Cast without a check, because the one request made here asks for a VoucherResponse.
        VoucherResponse voucherResponse= (VoucherResponse) response;
        if (voucherResponse.getData()!=null){
            // Each response appends rather than replaces, so a second delivery would show the
            // vouchers twice.
            vouchers.addAll(voucherResponse.getData());
            voucherAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        recyclerView = ((RecyclerView) findViewById(R.id.lv_list));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        voucherAdapter=new VoucherAdapter(vouchers,null);
        recyclerView.setAdapter(voucherAdapter);
        HttpParams params=new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://api.clinic.example:8443/api/doctor/getOwnedVoucherListV1", params, VoucherResponse.class, true, null);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_voucher_list,R.string.title_voucher_list);
    }
}

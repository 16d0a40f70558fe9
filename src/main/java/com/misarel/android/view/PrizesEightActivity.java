/*
 * Shows a three-column scratch grid built from a JSON payload in the launching intent and posts a
 * lottery-over request once every covered item has been scratched. initView binds the list, then
 * initData parses the payload, sets each item's covered state from the status extra and counts the
 * covered items. bindAdapterListener then attaches the scratch callback to the adapter that
 * initData created. The server's reply text is shown in a dialog, and an error message is shown in
 * a toast.
 */
package com.misarel.android.view;

import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.PrizeAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PrizesPicRadResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/*
 * description: 刮刮卡
 */
public class PrizesEightActivity extends BaseActivity {

    private RecyclerView recyclerView;

    /**
     * Backing list given to the adapter; the scratch callback sets flags on it by adapter
     * position.
     */
    private List<PrizesPicRadResponse.DataBean> prizeList = new ArrayList<>();

    private PrizeAdapter prizeAdapter;

    /** 待刮开的总数量 **/
    private int pendingCount = 0;

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);

        // Only a non-empty reply from the lottery-over call is shown, in a wide dialog with an
        // empty title; both buttons only dismiss it.
        if (response instanceof BaseStringResponse) {
            BaseStringResponse baseStringResponse = (BaseStringResponse) response;
            if (!TextUtils.isEmpty(baseStringResponse.getData())) {
                DialogUtils.showAlertDialogWide(mContext, baseStringResponse.getData(), "",
                        null, new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(androidx.appcompat.app.AlertDialog alertDialog) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onCancel(androidx.appcompat.app.AlertDialog alertDialog) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
            }
        }
    }

    @Override
    protected void doGetErrorData(String data) {
        super.doGetErrorData(data);

        // After the base class handles the error, its text is also shown as a toast.
        ToastUtils2.show(data);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_prizes_eight, R.string.title_eight);
    }

    @Override
    protected void initView() {

        recyclerView = findViewById(R.id.recycler_view);

        // initData must run before bindAdapterListener, which dereferences the adapter that
        // initData builds.
        initData();

        bindAdapterListener();

    }

    private void bindAdapterListener() {
        prizeAdapter.setScratchListener(new PrizeAdapter.OnScratchListener() {
            @Override
            public void onScratch(int position) {
                // The count is decremented before the item is marked, but checked only after the
                // grid is rebound; the request fires only on the step from 1 to 0, so any later
                // scratch sends nothing more.
                --pendingCount;

                prizeList.get(position).setSelect(true);
                prizeAdapter.notifyDataSetChanged();

                if (pendingCount == 0) {
                    submitLotteryOver();
                }
            }
        });
    }

    private void initData() {
        Typeface fontFaceArcadeSeries = Typeface.createFromAsset(mContext.getAssets(), "font/qihei.ttf");   //字体库

        // A null parse result skips everything below, leaving the grid empty and the count at 0.
        PrizesPicRadResponse response = JsonUtils.fromJson(getIntent().getStringExtra("content"),
                PrizesPicRadResponse.class);
        if (response != null) {
                // A missing status keeps each item's select flag from the JSON. A closed status
                // covers every item; any other status uncovers every item, so the count below is 0
                // and no scratch can bring it to 0.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
                    if ("closed".equals(getIntent().getStringExtra("status"))) {
                        if (response.getNumList() != null && response.getNumList().size() > 0) {
                            for (int i = 0; i < response.getNumList().size(); i++) {
                                response.getNumList().get(i).setSelect(false);
                            }
                        }
                    } else {
                        if (response.getNumList() != null && response.getNumList().size() > 0) {
                            for (int i = 0; i < response.getNumList().size(); i++) {
                                response.getNumList().get(i).setSelect(true);
                            }
                        }
                    }
                }

            if (response.getNumList() != null) {
                prizeList.addAll(response.getNumList());
            }
            // Only grid items still covered are counted here, so completion follows the last grid
            // scratch; for example, 9 covered items need 9 scratches.
            pendingCount = 0;
            for (PrizesPicRadResponse.DataBean item : prizeList) {
                if (!item.isSelect()) {
                    pendingCount++;
                }
            }
        }

        // Built even when the response is null, so bindAdapterListener always has an adapter.
        prizeAdapter = new PrizeAdapter(prizeList, fontFaceArcadeSeries);
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(this, 3));
        recyclerView.setAdapter(prizeAdapter);
    }

    /**
     * Posts the session token and the intent's id extra (0 when absent) to the lottery-over
     * endpoint; the reply comes back through doGetDataSuccess or doGetErrorData.
     */
    private void submitLotteryOver() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("id", getIntent().getIntExtra("id", 0));
        getDataFromServer("https://api.example:8443/api/doctor/lottery/over", httpParams,
                BaseStringResponse.class, true, null);
    }
}

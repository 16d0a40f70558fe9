/*
 * Runs a scratch-card screen with a three-column prize grid, one luck label pair, two result
 * labels and three tap-to-remove overlays, all built from a JSON payload in the launching intent.
 * initView binds the views, initData fills them and sets pendingCount, and bindListeners then
 * wires the overlays and the adapter that initData created. Grid scratches and overlay taps both
 * go through onPrizeSelected, which decrements the shared count and posts the lottery-over request
 * when it reaches zero. The reply is shown in a dialog and errors in a toast.
 */
package com.misarel.android.view;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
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

/**
 * <p>description：刮刮卡</p>
 */
public class PrizesPicRadActivity extends BaseActivity implements View.OnClickListener {
    private TextView numView;
    private TextView numHintView;
    private TextView oneView;
    private TextView twoView;
    /**
     * 刮刮卡
     */
    private TextView scratchView;
    /**
     * 第一个 刮刮卡
     */
    private TextView scratchOneView;
    /**
     * 第二个 刮刮卡
     */
    private TextView scratchTwoView;
    private RecyclerView recyclerView;
    private PrizeAdapter prizeAdapter;
    private int pendingCount = 0;
    /**
     * Backing list given to the adapter; the scratch callback sets flags on it by adapter
     * position.
     */
    private List<PrizesPicRadResponse.DataBean> prizeList = new ArrayList<>();

    private void initData() {
        Typeface fontFaceArcadeSeries = Typeface.createFromAsset(mContext.getAssets(), "font/qihei.ttf");   //字体库

        // The content extra carries the whole card as JSON; a null parse result leaves the grid
        // empty and the count at 0.
        PrizesPicRadResponse response = JsonUtils.fromJson(getIntent().getStringExtra("content"),
                PrizesPicRadResponse.class);
        if (response != null) {
            // Both the grid list and the luck list must be non-null; otherwise no label is filled,
            // the grid stays empty and the count stays 0.
            if (response.getNumList() != null && response.getLuckList() != null) {
                // A missing status keeps each item's select flag from the JSON. A closed status
                // covers every item; any other status uncovers every item and hides all three
                // overlays.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
                    if ("closed".equals(getIntent().getStringExtra("status"))) {
                        if (response.getNumList() != null && response.getNumList().size() > 0) {
                            for (int i = 0; i < response.getNumList().size(); i++) {
                                response.getNumList().get(i).setSelect(false);
                            }
                        }
                    } else {
                        scratchView.setVisibility(View.GONE);
                        scratchOneView.setVisibility(View.GONE);
                        scratchTwoView.setVisibility(View.GONE);
                        if (response.getNumList() != null && response.getNumList().size() > 0) {
                            for (int i = 0; i < response.getNumList().size(); i++) {
                                response.getNumList().get(i).setSelect(true);
                            }
                        }
                    }
                }

                prizeList.addAll(response.getNumList());

                // Only the first luck entry is shown, so the luck list needs at least one entry:
                // with no num, the award goes in the main label and the hint is hidden; otherwise
                // num goes in the main label and award in the hint.
                if (TextUtils.isEmpty(response.getLuckList().get(0).getNum())) {
                    numView.setText(response.getLuckList().get(0).getAward());
                    numHintView.setVisibility(View.GONE);
                } else {
                    numView.setText(response.getLuckList().get(0).getNum());
                    numHintView.setText(response.getLuckList().get(0).getAward());
                }
                // The result list is not null-checked and must hold at least two entries;
                // String.valueOf keeps setText on its text overload rather than the resource-id
                // one.
                oneView.setText(String.valueOf(response.getResultList().get(0).getNum()));
                twoView.setText(String.valueOf(response.getResultList().get(1).getNum()));
                // Every grid item is counted whatever its select flag, plus one per luck and
                // result entry. For example, 9 items, 1 luck and 2 result entries give 12,
                // matching nine grid scratches plus the three overlays.
                pendingCount = prizeList.size()  + response.getLuckList().size() + response.getResultList().size();
            }
        }

        // Built even when the lists were null, so bindListeners always has an adapter to attach
        // its callback to.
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


    /**
     * Each overlay is hidden on its first tap, so it can report at most one scratch.
     */
    private void bindListeners() {
        scratchView.setOnClickListener(this);
        scratchOneView.setOnClickListener(this);
        scratchTwoView.setOnClickListener(this);
        // A grid scratch marks its item uncovered and rebinds the whole grid before the shared
        // count is decremented.
        prizeAdapter.setScratchListener(new PrizeAdapter.OnScratchListener() {
            @Override
            public void onScratch(int position) {
                prizeList.get(position).setSelect(true);
                prizeAdapter.notifyDataSetChanged();
                onPrizeSelected();
            }
        });
    }

    @Override
    protected  <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);

        // A non-empty reply from the lottery-over call appears in a wide dialog with an empty
        // title; both buttons only dismiss it.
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
        setLayoutView(R.layout.activity_prizes_pic_rad, R.string.title_gao_prizes_pic_rad);
    }

    @Override
    protected void initView() {
        // All views must be bound before initData, which writes the labels and may hide the
        // overlays.
        numHintView = findViewById(R.id.tv_num_hint);
        numView = findViewById(R.id.tv_num);
        oneView = findViewById(R.id.tv_one);
        twoView = findViewById(R.id.tv_two);
        scratchView = findViewById(R.id.tv_scratch);
        scratchOneView = findViewById(R.id.scratch_one);
        scratchTwoView = findViewById(R.id.scratch_two);
        NestedScrollView mainView = findViewById(R.id.nested_scroll_view);

        recyclerView = findViewById(R.id.recycler_view);

        // initData must come first: it creates prizeAdapter, which bindListeners dereferences.
        initData();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        // Ids without a case here fall to default and are ignored.
        switch (v.getId()) {
            case R.id.tv_scratch: {
                scratchView.setVisibility(View.GONE);
                onPrizeSelected();
                break;
            }
            case R.id.scratch_one: {
                scratchOneView.setVisibility(View.GONE);
                onPrizeSelected();
                break;
            }
            case R.id.scratch_two: {
                scratchTwoView.setVisibility(View.GONE);
                onPrizeSelected();
                break;
            }
            default:
                break;
        }
    }

    /**
     * The pre-decrement means the request fires only on the step from 1 to 0; later calls push the
     * count negative and send nothing more. For example, with 12 pending, the twelfth scratch or
     * tap sends it.
     */
    private void onPrizeSelected() {
        if (--pendingCount == 0) {
            submitLotteryOver();
        }
    }
}

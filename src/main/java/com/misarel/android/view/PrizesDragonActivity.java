/*
 * Runs a scratch-card screen with a three-column prize grid and five tap-to-remove overlay views,
 * all built from a JSON payload passed in the launching intent. initView binds the views, then
 * initData parses the payload, decides which grid items start covered, fills the luck and result
 * labels and sets how many scratches remain. bindListeners must run after initData because it uses
 * the adapter that initData creates. Grid scratches and overlay taps both go through
 * onPrizeSelected, which decrements the shared pendingCount and posts the lottery-over request
 * when it reaches zero. The server's reply text is shown in a dialog, and an error message is
 * shown in a toast.
 */
package com.misarel.android.view;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
public class PrizesDragonActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout styleThreeLayout;
    private TextView numView;
    private TextView numTwoView;
    private TextView numThreeView;
    private TextView numHintView;
    private TextView numTwoHintView;
    private TextView numThreeHintView;
    private TextView detailView;
    private TextView oneView;
    private TextView twoView;
    private RecyclerView recyclerView;
    /**
     * Backing list given to the adapter; the scratch callback indexes it by adapter position and
     * sets that item's select flag before notifying the adapter.
     */
    private List<PrizesPicRadResponse.DataBean> prizeList = new ArrayList<>();
    private PrizeAdapter prizeAdapter;
    /**
     * 待完成的刮开次数
     */
    private int pendingCount = 0;

    /** 第一个刮刮卡 **/
    private TextView scratchView;
    /** 第二个刮刮卡 **/
    private TextView scratchTwoView;
    /** 第三个刮刮卡 **/
    private TextView scratchThreeView;
    /** 第四个刮刮卡 **/
    private TextView scratchFourView;
    /** 第五个刮刮卡 **/
    private TextView scratchFiveView;

    private void initData() {
        // Loaded from the app's assets once per screen and handed to the adapter for the grid
        // text.
        Typeface fontFaceArcadeSeries = Typeface.createFromAsset(mContext.getAssets(), "font/qihei.ttf");   //字体库

        // The content extra carries the whole card as JSON; when the parse result is null
        // everything below is skipped, so the grid stays empty and pendingCount stays 0, and
        // overlay taps then only push the count negative and never submit.
        PrizesPicRadResponse response = JsonUtils.fromJson(getIntent().getStringExtra("content"),
                PrizesPicRadResponse.class);
        if (response != null) {
            // A missing or empty status keeps each item's select flag as it came in the JSON. A
            // closed status covers every item, and any other status uncovers every item and hides
            // all five overlays.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
                if ("closed".equals(getIntent().getStringExtra("status"))) {
                    if (response.getNumList() != null && response.getNumList().size() > 0) {
                        for (int i = 0; i < response.getNumList().size(); i++) {
                            response.getNumList().get(i).setSelect(false);
                        }
                    }
                } else {
                    scratchView.setVisibility(View.GONE);
                    scratchTwoView.setVisibility(View.GONE);
                    scratchThreeView.setVisibility(View.GONE);
                    scratchFourView.setVisibility(View.GONE);
                    scratchFiveView.setVisibility(View.GONE);
                    if (response.getNumList() != null && response.getNumList().size() > 0) {
                        for (int i = 0; i < response.getNumList().size(); i++) {
                            response.getNumList().get(i).setSelect(true);
                        }
                    }
                }
            }
            // A null numList simply leaves the grid empty; the luck and result lists below are
            // read without a null check.
            if (response.getNumList() != null) {
                prizeList.addAll(response.getNumList());
            }

            // Each of the first three luck entries fills one label pair: with no num, the award
            // text moves into the main label and its hint label is hidden; otherwise num goes in
            // the main label and award in the hint. The luck list must hold at least three
            // entries, or get fails.
            if (TextUtils.isEmpty(response.getLuckList().get(0).getNum())) {
                numHintView.setVisibility(View.GONE);
                numView.setText(response.getLuckList().get(0).getAward());
            } else {
                numView.setText(response.getLuckList().get(0).getNum());
                numHintView.setText(response.getLuckList().get(0).getAward());
            }
            if (TextUtils.isEmpty(response.getLuckList().get(1).getNum())) {
                numTwoHintView.setVisibility(View.GONE);
                numTwoView.setText(response.getLuckList().get(1).getAward());
            } else {
                numTwoView.setText(response.getLuckList().get(1).getNum());
                numTwoHintView.setText(response.getLuckList().get(1).getAward());
            }
            if (TextUtils.isEmpty(response.getLuckList().get(2).getNum())) {
                numThreeHintView.setVisibility(View.GONE);
                numThreeView.setText(response.getLuckList().get(2).getAward());
            } else {
                numThreeView.setText(response.getLuckList().get(2).getNum());
                numThreeHintView.setText(response.getLuckList().get(2).getAward());
            }

            // The result list must hold at least two entries. String.valueOf keeps setText on its
            // text overload, which matters if num is numeric, since setText(int) reads a string
            // resource id.
            oneView.setText(String.valueOf(response.getResultList().get(0).getNum()));
            twoView.setText(String.valueOf(response.getResultList().get(1).getNum()));
            // One scratch per covered grid item plus one per luck and result entry. For example, 9
            // covered items, 3 luck and 2 result entries give 14, matching nine grid scratches and
            // the five overlays.
            pendingCount = response.getLuckList().size() + response.getResultList().size();
            // Items that the status step uncovered add nothing here.
            for (PrizesPicRadResponse.DataBean item : prizeList) {
                if (!item.isSelect()) {
                    pendingCount++;
                }
            }
        }

        // The adapter is built even when the response was null, so bindListeners always has one to
        // attach its callback to.
        prizeAdapter = new PrizeAdapter(prizeList, fontFaceArcadeSeries);
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(this, 3));
        recyclerView.setAdapter(prizeAdapter);
    }

    /**
     * Posts the session token and the intent's id extra (0 when absent) to the lottery-over
     * endpoint; the reply arrives as a BaseStringResponse in doGetDataSuccess, or as error text in
     * doGetErrorData.
     */
    private void submitLotteryOver() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("id", getIntent().getIntExtra("id", 0));
        getDataFromServer("https://api.example:8443/api/doctor/lottery/over", httpParams,
                BaseStringResponse.class, true, null);
    }

    private void bindListeners() {
        detailView.setOnClickListener(this);

        // Each overlay is hidden on its first tap, so it can report at most one scratch.
        scratchView.setOnClickListener(this);
        scratchTwoView.setOnClickListener(this);
        scratchThreeView.setOnClickListener(this);
        scratchFourView.setOnClickListener(this);
        scratchFiveView.setOnClickListener(this);
        // A grid scratch reports its adapter position; the item is marked uncovered and the whole
        // grid rebound before the shared count is decremented.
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

        // Only the string reply of the lottery-over call is handled; a non-empty message appears
        // in a wide dialog with an empty title, and both buttons only dismiss it.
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
        setLayoutView(R.layout.activity_prizes_dragon, R.string.title_gao_prizes_dragon);
    }

    @Override
    protected void initView() {
        // Every view must be bound before initData, which writes the labels and may hide the
        // overlays.
        styleThreeLayout = findViewById(R.id.rl_layout_style_three);
        numThreeHintView = findViewById(R.id.tv_num_three_hint);
        numTwoHintView = findViewById(R.id.tv_num_two_hint);
        numHintView = findViewById(R.id.tv_num_hint);
        detailView = findViewById(R.id.tv_detail);
        recyclerView = findViewById(R.id.recyclerview);
        numView = findViewById(R.id.tv_num);
        numTwoView = findViewById(R.id.tv_num_two);
        numThreeView = findViewById(R.id.tv_num_three);
        scratchFiveView = findViewById(R.id.tv_scratch_five);
        scratchFourView = findViewById(R.id.tv_scratch_four);
        scratchThreeView = findViewById(R.id.tv_scratch_three);
        scratchTwoView = findViewById(R.id.tv_scratch_two);
        scratchView = findViewById(R.id.tv_scratch);
        oneView = findViewById(R.id.tv_one);
        twoView = findViewById(R.id.tv_two);

        // initData must come first: it creates prizeAdapter, which bindListeners dereferences.
        initData();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        // Taps on views without a case here, such as the detail view, fall to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.tv_scratch:
                scratchView.setVisibility(View.GONE);
                onPrizeSelected();
                break;
            case R.id.tv_scratch_two:
                scratchTwoView.setVisibility(View.GONE);
                onPrizeSelected();
                break;
            case R.id.tv_scratch_three:
                scratchThreeView.setVisibility(View.GONE);
                onPrizeSelected();
                break;
            case R.id.tv_scratch_four:
                scratchFourView.setVisibility(View.GONE);
                onPrizeSelected();
                break;
            case R.id.tv_scratch_five:
                scratchFiveView.setVisibility(View.GONE);
                onPrizeSelected();
                break;
            default:
                break;
        }
    }

    /**
     * The pre-decrement means the request fires only on the step from 1 to 0; later calls push the
     * count negative and send nothing more. For example, with 14 pending, the fourteenth scratch
     * or tap sends the request.
     */
    private void onPrizeSelected() {
        if (--pendingCount == 0) {
            submitLotteryOver();
        }
    }
}

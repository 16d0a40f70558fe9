/*
 * Shows a course's introduction and its periods, in a horizontal strip and a vertical catalog, and
 * drives playback in the hosting SuperPlayerActivity. initData loads all periods of the course.
 * When they arrive, the entry matching the periodNo argument becomes current and
 * requestPeriodDetail runs. The detail reply replaces the shared static
 * SuperPlayerActivity.periodData, refreshes labels and the pay bar, and may call signPeriod
 * through checkPlayAccess. The sign reply hands its data to the host's playVideo, after an
 * optional network prompt. Both adapters are handed the same periods list and are notified
 * together after each change to it.
 */
package com.misarel.android.view.home.player.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.GetAllByCourse;
import com.misarel.android.common.okhttp.response.player.GetByPeriodNo;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.event.SelectionFlag;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.NetworkUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.player.CoursePaymentActivity;
import com.misarel.android.view.home.player.LinearLayoutMgr;
import com.misarel.android.view.home.player.SuperPlayerActivity;
import com.misarel.android.view.home.player.adapter.CatalogAdapter2;
import com.misarel.android.view.home.player.adapter.CourseListAdapter;
import com.misarel.android.view.home.player.dialog.PurchaseClassDialog;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseIntroFragment extends BaseLazyFragment {

    private WebView introWebView;
    private RecyclerView periodList;
    /**
     * Periods of the course in display order. The course response fills it, and the sort icon
     * reverses it in place, so any index into it depends on the current sort direction.
     */
    private List<GetAllByCourse.DataEntity> periods;
    private CatalogAdapter2 periodAdapter;
    private RecyclerView catalogList;
    private CourseListAdapter catalogAdapter;
    private TextView titleText;
    private TextView payButton;
    private TextView viewerCount;
    /**
     * Index in periods of the entry being shown. It stays -1 until the course list contains the
     * periodNo argument, and requestPeriodDetail reads it to pick the period to fetch.
     */
    private int currentIndex = -1;
    /**
     * Starts as the fragment argument and is replaced by the selected entry's number each time
     * requestPeriodDetail runs with an index other than -1.
     */
    private String periodNo;
    /**
     * fileId and screenUrl are copied from the last period detail and passed to playVideo when the
     * sign reply comes back.
     */
    private String fileId;
    private String screenUrl;
    /**
     * True when the current entry's status is TRY_SEE. The detail response sets it; it is
     * forwarded to playVideo and makes updatePurchaseState return early.
     */
    private boolean isTrySee;
    private LinearLayout payLayout;
    private TextView classHourAll;
    private ImageView sortIcon;
    /**
     * Tracks the catalog order so each tap on the sort icon can flip its image.
     */
    private boolean sortReversed = false;
    private TextView catalogTitle;
    private NestedScrollView introScrollView;
    private ImageView introArrow;
    private LinearLayout catalogLayout;
    private TextView allClassHourText;
    /**
     * Watched value of the current entry, read from the course list on each detail response and
     * forwarded to playVideo.
     */
    private int haveWatch = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_introduction;
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from failing. onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        periods = new ArrayList<>();
        // Arguments come from newInstance. Without them getArguments returns null and this line
        // throws.
        periodNo = getArguments().getString("periodNo");
        introScrollView = rootView.findViewById(R.id.nestedScrollView);
        catalogList = rootView.findViewById(R.id.recyclerViewCatalog);
        titleText = rootView.findViewById(R.id.title);
        payButton = rootView.findViewById(R.id.jump_pay);
        viewerCount = rootView.findViewById(R.id.number_of_people);
        sortIcon = rootView.findViewById(R.id.sort);
        payLayout = rootView.findViewById(R.id.is_show_pay);
        periodList = rootView.findViewById(R.id.recyclerView);
        classHourAll = rootView.findViewById(R.id.class_hour_all);
        catalogTitle = rootView.findViewById(R.id.catalog_title);
        introArrow = rootView.findViewById(R.id.course_introduction_down);
        allClassHourText = rootView.findViewById(R.id.allClassHour);
        catalogLayout = rootView.findViewById(R.id.catalog);
        introWebView = rootView.findViewById(R.id.curriculum_intro);

        // periodData is a static field of SuperPlayerActivity. It may already hold a period when
        // this view is built, and is used to fill the title and intro before any request returns.
        if (SuperPlayerActivity.periodData != null && !TextUtils.isEmpty(SuperPlayerActivity.periodData.getCourseName())) {
            catalogTitle.setText(SuperPlayerActivity.periodData.getCourseName());
        }

        WebSettings settings = introWebView.getSettings();
        // These settings fit the HTML intro to the view width. A text zoom of 300 draws text at
        // three times normal size.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextSize(WebSettings.TextSize.LARGEST);
        settings.setTextZoom(300);

        periods = new ArrayList<>();

        // Switches from the intro panel to the full catalog, and the arrow handler below switches
        // back. Both call toggleTabContainer so the host's tabs follow the panel change.
        classHourAll.setOnClickListener(view -> {
            introScrollView.setVisibility(View.GONE);
            catalogLayout.setVisibility(View.VISIBLE);
            ((SuperPlayerActivity) activity).toggleTabContainer();

        });

        introArrow.setOnClickListener(view -> {
            introScrollView.setVisibility(View.VISIBLE);
            catalogLayout.setVisibility(View.GONE);
            ((SuperPlayerActivity) activity).toggleTabContainer();

        });

        if (SuperPlayerActivity.periodData != null) {
            introWebView.loadDataWithBaseURL(null, SuperPlayerActivity.periodData.getIntro(), "text/html", "utf-8", null);
        }

        payButton.setOnClickListener(v -> showPaymentDialog());

        // The catalog adapter gets the list and the starting periodNo. The detail response later
        // moves its selection with setSelectedPeriodNo.
        catalogAdapter = new CourseListAdapter(periods, periodNo);
        catalogList.setLayoutManager(new LinearLayoutMgr(context));
        catalogList.setAdapter(catalogAdapter);
        // Selecting an entry first refreshes the purchase state of the outgoing period from
        // periodData, then moves currentIndex so requestPeriodDetail fetches the chosen one.
        catalogAdapter.setListener(new CourseListAdapter.CourseClickListener() {
            @Override
            public void onItemClick(int position) {
                updatePurchaseState();
                currentIndex = position;
                requestPeriodDetail();
            }
        });

        sortIcon.setOnClickListener(view -> {

            // Reverses the shared list in place, and currentIndex is mirrored so it still points
            // at the same period. For example, index 1 of 5 entries becomes 5 - 1 - 1 = 3.
            Collections.reverse(periods);
            if (currentIndex != -1) {
                currentIndex = periods.size() - 1 - currentIndex;
                periodAdapter.setPlayingPosition(currentIndex);
            }
            if (sortReversed) {
                sortReversed = false;
                sortIcon.setImageResource(R.mipmap.course_introduct_up);
            } else {
                sortReversed = true;
                sortIcon.setImageResource(R.mipmap.course_introduct_down);
            }
            // Both adapters are notified because both were built on this same list.
            periodAdapter.notifyDataSetChanged();
            catalogAdapter.notifyDataSetChanged();
        });

        // currentIndex is still -1 here. The detail response later sets the real playing position
        // with setPlayingPosition.
        periodAdapter = new CatalogAdapter2(periods, currentIndex);
        LinearLayoutManager layoutManager = new LinearLayoutMgr(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        periodList.setLayoutManager(layoutManager);
        periodList.setAdapter(periodAdapter);

        // Same selection path as the catalog: refresh the purchase state, move currentIndex, then
        // fetch the detail.
        periodAdapter.setOnChapterClickListener(new CatalogAdapter2.OnChapterClickListener() {
            @Override
            public void onChapterClick(int position) {
                updatePurchaseState();
                currentIndex = position;
                requestPeriodDetail();
            }
        });

    }

    @Override
    protected void initData() {
        // Loads every period of the course named by the courseNo argument. The reply reaches
        // onResponse as GetAllByCourse.
        HttpParams httpParams = new HttpParams();
        httpParams.put("courseNo", getArguments().getString("courseNo"));
        requestWithResponse("https://app.course.example:8443/api/college/period/getAllByCourseNo", httpParams, GetAllByCourse.class, false, null);
    }

    /**
     * Both values are read back from the arguments: courseNo in initData and periodNo in initView.
     */
    public static CourseIntroFragment newInstance(String courseNo, String periodNo) {
        CourseIntroFragment fragment = new CourseIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseNo", courseNo);
        bundle.putString("periodNo", periodNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Any failed request shows the host's unregistered lock.
     */
    @Override
    protected void onRequestError(String msg) {
        ((SuperPlayerActivity) activity).showUnregisteredLock();
    }

    @Override
    protected <E extends BaseResponse> void onResponse(E response) {

        if (response instanceof GetAllByCourse) {
            GetAllByCourse periodsData = (GetAllByCourse) response;
            // The loop does not stop at a match, so if several entries share periodNo the last one
            // becomes current. With no match, currentIndex keeps its earlier value.
            for (int index = 0; index < periodsData.data.size(); index++) {
                if (periodsData.data.get(index).getPeriodNo().equals(periodNo)) {
                    currentIndex = index;
                }
            }

            //合集课程
            if (SuperPlayerActivity.periodData == null ||
                    (SuperPlayerActivity.periodData.getCourseIsPurchase() != null &&
                            SuperPlayerActivity.periodData.getCourseIsPurchase().equals("common"))) {
                // With no period data yet, or when the course carries the "common" marker, every
                // entry gets the same "common" marker before it is shown.
                for (GetAllByCourse.DataEntity item : periodsData.data) {
                    item.setIsPurchase("common");
                }
            }

            // New entries are appended to the list the adapters were built on, so the notify calls
            // below are enough to show them.
            periods.addAll(periodsData.data);
            // The header shows the entry count; for example, 12 entries gives 全部课时(12).
            allClassHourText.setText("全部课时(" + periods.size() + ")");
            catalogAdapter.notifyDataSetChanged();
            periodAdapter.notifyDataSetChanged();

            // Fetches the detail of the matched entry, or of the periodNo argument when none
            // matched.
            requestPeriodDetail();
        } else if (response instanceof BaseStringResponse) {
            // When the "is_play" preference is true and getNetworkType returns anything but 1, the
            // user is asked before playing. Confirming plays, and cancelling shows the host's
            // not-Wi-Fi hint.
            if ((boolean) PreferenceHelper.getPreference(context, "is_play", false)) {
                if (NetworkUtils.getNetworkType(context) != 1) {
                    DialogUtils.showAlertDialog(context, "系统设置仅WiFi下可播放，是否修改为流量播放?", "确定", "返回", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                            // Clearing the preference means later sign replies play without asking
                            // again.
                            PreferenceHelper.putPreference(context, "is_play", false);
                            ((SuperPlayerActivity) activity).playVideo(fileId, ((BaseStringResponse) response).getData(), screenUrl, isTrySee,haveWatch);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                            ((SuperPlayerActivity) activity).showNotWifiHint();
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    ((SuperPlayerActivity) activity).playVideo(fileId, ((BaseStringResponse) response).getData(), screenUrl, isTrySee,haveWatch);
                }
            } else {
                ((SuperPlayerActivity) activity).playVideo(fileId, ((BaseStringResponse) response).getData(), screenUrl, isTrySee,haveWatch);
            }
        } else if (response instanceof GetByPeriodNo) {
            ((SuperPlayerActivity) activity).getPeriodNo();
            // The detail replaces the shared static periodData. Every later step here, and the
            // purchase checks in other methods, read this new period.
            SuperPlayerActivity.periodData = ((GetByPeriodNo) response).getData();
            ((SuperPlayerActivity) activity).setToolBarTitle2("  ");

            if (SuperPlayerActivity.periodData != null) {
                titleText.setText(SuperPlayerActivity.periodData.getPeriodName());
            }
            // Shows the number of loaded entries; for example, 12 gives 已更新12节课时   >.
            classHourAll.setText("已更新" + periods.size() + "节课时   >");

            if (SuperPlayerActivity.periodData != null) {
                viewerCount.setText(SuperPlayerActivity.periodData.getViewCount() + "人学习");
                fileId = SuperPlayerActivity.periodData.getFileId();
                screenUrl = SuperPlayerActivity.periodData.getScreenUrl();
            }
            if (currentIndex != -1) {

                // These values come from the list entry rather than the detail: the watched value
                // for playVideo, and max watch and duration for the host's progress.
                // Float.parseFloat throws if the duration is null or not numeric.
                haveWatch = periods.get(currentIndex).getHaveWatch();

                ((SuperPlayerActivity) activity).updateProgress(
                        periods.get(currentIndex).getMaxWatch(),
                        Float.parseFloat(periods.get(currentIndex).getDuration())
                        );


                // Only the exact status TRY_SEE sets try-see; any other status clears it for this
                // period.
                if ("TRY_SEE".equals(periods.get(currentIndex).getStatus())) {
                    isTrySee = true;
                } else {
                    isTrySee = false;
                }
            }

            //合集课程
            if (SuperPlayerActivity.periodData != null) {
                // The interior role is judged on interior fees and any other role on normal fees.
                // A course-level fee of 0 forces the period fee to 0 and the course marker to
                // "common".
                if (SuperPlayerActivity.periodData.getInteriorRole() != null && SuperPlayerActivity.periodData.getInteriorRole().equals("common")) {
                    if (SuperPlayerActivity.periodData.getCoureseInteriorFee() == 0) {
                        SuperPlayerActivity.periodData.setInteriorFee(0);
                        SuperPlayerActivity.periodData.setCourseIsPurchase("common");
                    }
                } else {
                    if (SuperPlayerActivity.periodData.getCoureseFee() == 0) {
                        SuperPlayerActivity.periodData.setFee(0);
                        SuperPlayerActivity.periodData.setCourseIsPurchase("common");
                    }
                }
            }

            ((SuperPlayerActivity) activity).setPeriodNo(periodNo);

            // With no detail, or with a course marked "common", the period itself is marked
            // "common". This keeps the pay bar below hidden and lets checkPlayAccess sign it.
            if (SuperPlayerActivity.periodData == null ||
                (SuperPlayerActivity.periodData.getCourseIsPurchase() != null && SuperPlayerActivity.periodData.getCourseIsPurchase().equals("common"))) {
                if (SuperPlayerActivity.periodData != null){
                    SuperPlayerActivity.periodData.setIsPurchase("common");
                }
                try {
                    for (GetAllByCourse.DataEntity item : ((GetAllByCourse) response).data) {
                        item.setIsPurchase("common");
                    }
                    catalogAdapter.notifyDataSetChanged();
                    periodAdapter.notifyDataSetChanged();
                }catch (Exception e){

                }
            }

            if (SuperPlayerActivity.periodData != null) {
                introWebView.loadDataWithBaseURL(null, SuperPlayerActivity.periodData.getIntro(), "text/html", "utf-8", null);
            }

            // The pay bar shows when the period is not marked "common", and also when the period
            // is marked but the course is not. It is hidden only when both carry the marker or
            // there is no detail.
            if (SuperPlayerActivity.periodData != null &&
                    (SuperPlayerActivity.periodData.getIsPurchase() == null || !SuperPlayerActivity.periodData.getIsPurchase().equals("common"))) {
                payLayout.setVisibility(View.VISIBLE);
                payButton.setText("立即报名");
            } else {
                payLayout.setVisibility(View.GONE);
                if (SuperPlayerActivity.periodData != null &&
                        (SuperPlayerActivity.periodData.getCourseIsPurchase() == null || !SuperPlayerActivity.periodData.getCourseIsPurchase().equals("common"))){
                    payButton.setText("立即报名");
                    payLayout.setVisibility(View.VISIBLE);
                }
            }
            // Moves both lists' selection to the current entry after each selection, sort or
            // reload.
            catalogAdapter.setSelectedPeriodNo(periodNo);
            periodList.scrollToPosition(currentIndex);
            periodAdapter.setPlayingPosition(currentIndex);
            if (SuperPlayerActivity.periodData != null) {
                // checkPlayAccess chooses between signing the period, which leads to playback, and
                // showing a lock or advertisement.
                checkPlayAccess(SuperPlayerActivity.periodData.getIsPurchase());
            }
        }
    }

    /**
     * Advances to the next entry in the current sort order. It does nothing at the end of the list
     * or when the next entry has no file id, and currentIndex is left unchanged in those cases.
     */
    public void playNextPeriod() {
        updatePurchaseState();
        int index = currentIndex + 1;
        if (index == periods.size()) {
            return;
        }

        if (periods.get(index).getFileId() == null || "".equals(periods.get(index).getFileId())) {
            return;
        }

        currentIndex++;
        requestPeriodDetail();
    }

    /**
     * Signs the current periodNo. The reply arrives as BaseStringResponse, and onResponse passes
     * its data to playVideo.
     */
    public void signPeriod() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("periodNo", periodNo);
        requestWithResponse("https://app.course.example:8443/api/college/period/sign", httpParams, BaseStringResponse.class, false, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any SelectionFlag posted on the bus reloads the current period's detail on the main thread.
     * Unlike requestPeriodDetail, it does not reset the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectionFlag flag) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("periodNo", periodNo);
        requestWithResponse("https://app.course.example:8443/api/college/period/getByPeriodNo", httpParams, GetByPeriodNo.class, false, null);
        EventBus.getDefault().removeStickyEvent(this);
    }

    public void unlockPlayback() {
    }

    /**
     * With no file id, the host shows an advertisement instead of playing. Otherwise a fee of 0
     * for the role in effect signs at once and returns. Otherwise a positive try-see duration
     * signs, and the purchase marker then chooses between signing and showing the lock.
     */
    private void checkPlayAccess(String isPurchase) {
        if (SuperPlayerActivity.periodData.getFileId() != null && !"".equals(SuperPlayerActivity.periodData.getFileId())) {
            // 先根据收费类型检查免费观看权限
            if (SuperPlayerActivity.periodData.getInteriorRole() != null &&
                    SuperPlayerActivity.periodData.getInteriorRole().equals("common")) {
                if (SuperPlayerActivity.periodData.getInteriorFee() == 0) {
                    signPeriod();
                    return;
                }
            } else {
                if (SuperPlayerActivity.periodData.getFee() == 0) {
                    signPeriod();
                    return;
                }
            }

            // 再根据试看时长检查试看权限
            if (SuperPlayerActivity.periodData.getTrySeeDuration() > 0) {
                signPeriod();
            }

            // 最后根据是否已购买检查播放权限
            if (isPurchase != null && isPurchase.equals("common")) {
                signPeriod();
            } else {
                ((SuperPlayerActivity) activity).showUnregisteredLock();
            }
        } else {
            ((SuperPlayerActivity) activity).showAdvertisement();
        }
    }

    private void showPaymentDialog() {
        // The state passed to the dialog is built so that later checks win. A fee of 0 gives
        // "free", which "isSingle" overwrites whenever isSingle is not "y", and "isPurchase"
        // overwrites both when the period is marked "common". For example, a free period that is
        // not single and not marked ends as "isSingle".
        String buyState = "";
        if (SuperPlayerActivity.periodData.getInteriorRole() != null && SuperPlayerActivity.periodData.getInteriorRole().equals("common")) {
            if (SuperPlayerActivity.periodData.getInteriorFee() == 0) {
                buyState = "free";
            }
        } else {
            if (SuperPlayerActivity.periodData.getFee() == 0) {
                buyState = "free";
            }
        }
        if (SuperPlayerActivity.periodData.getIsSingle() != null && "y".equals(SuperPlayerActivity.periodData.getIsSingle())) {
        } else {
            buyState = "isSingle";
        }
        if (SuperPlayerActivity.periodData.getIsPurchase() != null && SuperPlayerActivity.periodData.getIsPurchase().equals("common")) {
            buyState = "isPurchase";
        }
        // Entry fees come from the list and course fees from periodData, so currentIndex must
        // point at a valid entry when the pay button is tapped.
        Dialog dialog = new PurchaseClassDialog(getActivity(), getActivity(), buyState, currentIndex,
                periods.get(currentIndex).getFee(), periods.get(currentIndex).getInteriorFee(), periods.size(),
                SuperPlayerActivity.periodData.getCoureseFee(), SuperPlayerActivity.periodData.getCoureseInteriorFee(),
                periods.get(currentIndex).getPeriodNo(), SuperPlayerActivity.periodData.getCourseNo(),
                new PurchaseClassDialog.OnPurchaseListener() {
                    @Override
                    public void onPurchase(String fee, String interiorFee, String oderState, String type) {
                        // canResume is cleared before leaving for CoursePaymentActivity. The
                        // dialog's oderState value travels under the courseNo extra.
                        SuperPlayerActivity.canResume = false;
                        Intent intent = new Intent(context, CoursePaymentActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("fee", fee);
                        intent.putExtra("interiorFee", interiorFee);
                        intent.putExtra("courseNo", oderState);
                        intent.putExtra("classTitle", titleText.getText().toString());
                        intent.putExtra("interior", SuperPlayerActivity.periodData.getInteriorRole());
                        intent.putExtra("title", SuperPlayerActivity.periodData.getCourseName());
                        startActivity(intent);
                    }

                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Resets the host player, then fetches the detail of the entry at currentIndex, or of the
     * current periodNo while the index is -1. onResponse handles the GetByPeriodNo reply.
     */
    private void requestPeriodDetail() {
        ((SuperPlayerActivity) activity).resetPlayer();
        if (currentIndex != -1) {
            periodNo = periods.get(currentIndex).getPeriodNo();
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("periodNo", periodNo);
        requestWithResponse("https://app.course.example:8443/api/college/period/getByPeriodNo", httpParams, GetByPeriodNo.class, false, null);
    }

    /**
     * Runs before switching entries and needs periodData to be non-null. A try-see period returns
     * at once; otherwise a period whose fee for the role in effect is 0 is marked "common" in
     * periodData.
     */
    private void updatePurchaseState() {
        if(isTrySee) {
            unlockPlayback();
            return;
        }

        if (SuperPlayerActivity.periodData.getInteriorRole() != null && SuperPlayerActivity.periodData.getInteriorRole().equals("common")) {
            if (SuperPlayerActivity.periodData.getInteriorFee() == 0) {
                SuperPlayerActivity.periodData.setIsPurchase("common");
            }
        } else {
            if (SuperPlayerActivity.periodData.getFee() == 0) {
                SuperPlayerActivity.periodData.setIsPurchase("common");
            }
        }

        if (SuperPlayerActivity.periodData.getIsPurchase() != null && SuperPlayerActivity.periodData.getIsPurchase().equals("common")) {
            unlockPlayback();
        }
    }

}

/*
 * Lists a course's periods and starts playback of the chosen one. The course number comes from the
 * arguments set by newInstance; onResume and reloadPeriods each fetch the period list, and
 * onResponseSuccess refills the adapter's list in place. A tap only records selectedIndex and
 * notifies the host activity, which must implement FragmentInteraction or onAttach throws. The
 * host then calls playSelected to open SuperPlayerActivity for that period.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.GetAllByCourse;
import com.misarel.android.view.home.player.CurriculumMainActivity;
import com.misarel.android.view.home.player.LinearLayoutMgr;
import com.misarel.android.view.home.player.SuperPlayerActivity;
import com.misarel.android.view.home.player.adapter.CourseListAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class CatalogFragment extends BaseLazyFragment {
    private RecyclerView recyclerView;
    private CourseListAdapter adapter;

    /**
     * Backing list shared with the adapter. It is cleared and refilled but never replaced, so the
     * adapter keeps seeing the same list.
     */
    private List<GetAllByCourse.DataEntity> periods;
    private String courseNo;
    /**
     * Position of the last tapped item, read by playSelected.
     */
    private int selectedIndex;

    /**
     * Host callback fired on each period tap; playback starts only when the host calls
     * playSelected.
     */
    public interface FragmentInteraction {
        void onPeriodSelected();
    }

    private FragmentInteraction interaction;

    /**
     * Use this rather than the constructor: onResume and reloadPeriods read courseNo from these
     * arguments, and getArguments() would otherwise be null.
     */
    public static CatalogFragment newInstance(String courseNo) {
        CatalogFragment fragment = new CatalogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseNo", courseNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        if (response instanceof GetAllByCourse) {
            try {
                // Clearing first makes a repeated fetch replace the list instead of appending
                // duplicates.
                if (null != periods && periods.size() > 0) {
                    periods.clear();
                    adapter.notifyDataSetChanged();
                }
                // When the course as a whole is purchased ("common"), every period is marked
                // purchased before display; for example, three periods arriving all get isPurchase
                // "common".
                if(CurriculumMainActivity.courseData.getIsPurchase()!=null&&CurriculumMainActivity.courseData.getIsPurchase().equals("common")){
                    for(GetAllByCourse.DataEntity d:((GetAllByCourse) response).data){
                        d.setIsPurchase("common");
                    }
                }
                periods.addAll(((GetAllByCourse) response).data);
                adapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        periods = new ArrayList<>();
        adapter = new CourseListAdapter(periods);
        RecyclerView.LayoutManager mgr = new LinearLayoutMgr(context);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new CourseListAdapter.CourseClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    selectedIndex = position;
                    interaction.onPeriodSelected();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked on attach, so a host without the callback fails at once rather than on the first
        // tap.
        if (context instanceof CatalogFragment.FragmentInteraction) {
            this.interaction = (CatalogFragment.FragmentInteraction) context;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_catalog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from the player reloads the list; the response
        // clears the old entries first.
        courseNo = getArguments().getString("courseNo");
        HttpParams params = new HttpParams();
        params.put("courseNo", courseNo);
        requestWithResponse("https://app.example:8443/api/college/period/getAllByCourseNo", params, GetAllByCourse.class, false, null);
    }

    /**
     * Uses the index from the last tap, which is 0 if no tap has happened. An index out of range,
     * for example after a refetch returned fewer periods, throws and is swallowed, and nothing
     * starts.
     */
    public void playSelected() {
        try {
            Intent i = new Intent(context, SuperPlayerActivity.class);
            i.putExtra("periodNo", periods.get(selectedIndex).getPeriodNo());
            i.putExtra("courseNo", courseNo);
            startActivity(i);
        } catch (Exception ignored) {

        }
    }

    /**
     * Sends the same request as onResume, for refreshing without a resume.
     */
    public void reloadPeriods() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        courseNo = getArguments().getString("courseNo");
        HttpParams params = new HttpParams();
        params.put("courseNo", courseNo);
        requestWithResponse("https://app.example:8443/api/college/period/getAllByCourseNo", params, GetAllByCourse.class, false, null);
    }
}

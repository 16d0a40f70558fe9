/*
 * Shows a three-column grid of six fixed knowledge entries and opens a matching activity when one
 * is tapped, passing lists from a catalogue response when one has arrived. initView builds the
 * grid and its click handling, then calls requestData, which runs initData to send the stored
 * token to the server. onResponseSuccess keeps the parsed KnowledgeTypeResponse in
 * knowledgeResponse. Clicks read that field at tap time, so a tap made before the response
 * arrives, or after a failed request, still opens the activity but without the catalogue extras. A
 * separate account text view opens CollegeContentActivity.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.HomeFuncItem;
import com.misarel.android.common.bean.KnowledgeTypeResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.view.GridLayoutManagerWrapper;
import com.misarel.android.view.home.player.BasisActivity;
import com.misarel.android.view.home.player.CollegeContentActivity;
import com.misarel.android.view.home.player.HerbsActivity;
import com.misarel.android.view.home.player.MedicalBookActivity;
import com.misarel.android.view.home.player.PhysicianActivity;
import com.misarel.android.view.home.player.PrescriptionsActivity;
import com.misarel.android.view.home.player.ZCYMedicineActivity;
import com.misarel.android.view.home.player.adapter.HomeFuncAdapter;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ Description：知识页
 */
public class KnowledgeFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private TextView accountText;
    private HomeFuncAdapter adapter;
    /**
     * Backing list for the grid. initView appends the six entries, and the order of those appends
     * defines the positions that the click switch maps to activities.
     */
    private List<HomeFuncItem> funcItems = new ArrayList<>();
    /**
     * One Intent is reused for every launch from this fragment. setClass only swaps the target, so
     * extras put by an earlier click remain on it when a later entry is opened.
     */
    private Intent intent = new Intent();
    //大纲数据
    private KnowledgeTypeResponse knowledgeResponse;

    private void requestData() {
        initData();
    }

    public static KnowledgeFragment newInstance() {
        return new KnowledgeFragment();
    }

    @Override
    protected void initData() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // Requests the catalogue with the stored token and has it parsed as KnowledgeTypeResponse.
        // The result comes back through onResponseSuccess.
        requestWithResponse("https://api.example:8443/api/college/book/element", params, KnowledgeTypeResponse.class, false, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_knowledge;
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        // Only a KnowledgeTypeResponse is kept and any other BaseResponse passed in is ignored.
        // Each new catalogue overwrites the one cached before it.
        if (response instanceof KnowledgeTypeResponse) {
            knowledgeResponse = (KnowledgeTypeResponse) response;
        }
    }

    @Override
    protected void initView() {

        accountText = rootView.findViewById(R.id.tv_mine_my_account);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        // Each item is built from an icon, a label, 0 and false. The positions 0 to 5 they get in
        // funcItems below are the cases handled in the click switch, so reordering these adds must
        // be mirrored there.
        HomeFuncItem item = new HomeFuncItem(R.mipmap.icon_prescription, "方剂", 0, false);
        HomeFuncItem item1 = new HomeFuncItem(R.mipmap.icon_medical_book, "医书", 0, false);
        HomeFuncItem item2 = new HomeFuncItem(R.mipmap.icon_basis, "医案", 0, false);
        HomeFuncItem item3 = new HomeFuncItem(R.mipmap.icon_physician, "医家", 0, false);
        HomeFuncItem item4 = new HomeFuncItem(R.mipmap.icon_herbs, "药材", 0, false);
        HomeFuncItem item5 = new HomeFuncItem(R.mipmap.icon_zcy_medicine, "处方药", 0, false);
        funcItems.add(item);
        funcItems.add(item1);
        funcItems.add(item2);
        funcItems.add(item3);
        funcItems.add(item4);
        funcItems.add(item5);
        adapter = new HomeFuncAdapter(funcItems);
        // Three columns for six items gives two rows of three.
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(context, 3));
        recyclerView.setAdapter(adapter);

        accountText.setOnClickListener(v -> {
            startActivity(new Intent(context, CollegeContentActivity.class));
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0: //方剂
                        intent.setClass(context, PrescriptionsActivity.class);
                        // Both the response and its data are checked before reading lists. When
                        // either is missing the activity still starts, just without these extras.
                        // The lists are cast to Serializable so that each is stored as a single
                        // extra.
                        if (knowledgeResponse != null && knowledgeResponse.getData() != null) {
                            intent.putExtra("menuList", (Serializable) knowledgeResponse.getData().getMenuList());
                            intent.putExtra("famousBookList", (Serializable) knowledgeResponse.getData().getFamousBookList());
                        }
                        startActivity(intent);
                        break;
                    case 1: //医书
                        intent.setClass(context, MedicalBookActivity.class);
                        if (knowledgeResponse != null && knowledgeResponse.getData() != null) {
                            intent.putExtra("dynastyList", knowledgeResponse.getData().getDynastyList());
                            intent.putExtra("famousBookType", knowledgeResponse.getData().getFamousBookType());
                        }
                        startActivity(intent);
                        break;
                    case 2: //医案
                        intent.setClass(context, BasisActivity.class);
                        if (knowledgeResponse != null && knowledgeResponse.getData() != null) {
                            intent.putExtra("deptList", knowledgeResponse.getData().getDeptList());
                        }
                        startActivity(intent);
                        break;
                    case 3: //医家
                        // This entry passes no catalogue data of its own.
                        intent.setClass(context, PhysicianActivity.class);
                        startActivity(intent);
                        break;
                    case 4://药材
                        intent.setClass(context, HerbsActivity.class);
                        if (knowledgeResponse != null && knowledgeResponse.getData() != null) {
                            intent.putExtra("medicineEffect", knowledgeResponse.getData().getMedicineEffect());
                            intent.putExtra("medicineEffectXing", knowledgeResponse.getData().getMedicineEffectXing());
                            intent.putExtra("medicineEffectWei", knowledgeResponse.getData().getMedicineEffectWei());
                            intent.putExtra("medicineEffectJing", knowledgeResponse.getData().getMedicineEffectJing());
                        }
                        startActivity(intent);
                        break;
                    case 5://处方药
                        intent.setClass(context, ZCYMedicineActivity.class);
                        if (knowledgeResponse != null && knowledgeResponse.getData() != null) {
                            // Sends the same deptList as position 2.
                            intent.putExtra("deptList", knowledgeResponse.getData().getDeptList());
                        }
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // Runs last, after the click handling is attached, so the catalogue fetch starts once the
        // view is fully set up.
        requestData();
    }
}

/*
 * Lets the user edit one of two medicinal lists, chosen by the "type" extra: the fanggan selection
 * or the exclusion list. initView reads both current selections and the full pool from the intent,
 * copies the pool into a candidate list, and marks the candidates already selected as clicked.
 * Tapping a candidate appends it to the selection unless it is already there or sits in the other
 * list; removing a selected item unmarks its candidate. Every edit of the search box rebuilds the
 * candidate list from the pool, and the confirm view posts the selection as a MedicineGroup event
 * and closes the screen.
 */
package com.misarel.android.view.home.diagnosis;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.AllUsuallyMedicinalResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.event.MedicineGroup;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.sticky.SpaceItemDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加方干或排除药材
 */
public class AddFZMedicinalActivity extends BaseActivity {

    private RecyclerView addRecycler;
    private RecyclerView medicinalRecycler;

    /**
     * Replaced in initView by the "fangGan" extra, so it is whatever list the caller sent;
     * exclusion mode reads it too, to refuse medicinals already in the fanggan selection.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> selectedList=new ArrayList<>();                 //方甘药材选定列表
    /**
     * Search source in fanggan mode; candidateList is filled from it by reference, so setting a
     * click flag on a candidate also sets it on the pool entry.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> fangGanAllList=new ArrayList<>();               //方甘药材全部列表
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> candidateList=new ArrayList<>();                  //方甘药材候选列表
    /**
     * Replaced by the "del" extra; fanggan mode reads it too, so a medicinal already excluded
     * cannot be added to the selection.
     */
    private List<AllUsuallyMedicinalResponse.DataBean> delList=new ArrayList<>();                           //排除药材选定列表
    /**
     * Search source in exclusion mode; delCandidateList starts from the same extra and the search
     * box refills it from this list.
     */
    private List<AllUsuallyMedicinalResponse.DataBean> delAllList=new ArrayList<>();                        //排除药材全部列表
    private List<AllUsuallyMedicinalResponse.DataBean> delCandidateList=new ArrayList<>();                     //排除药材候选列表

    private EditText searchInput;
    private ImageView clearButton;
    private TextView addressView;
    private SelectedMedicineAdapter selectedAdapter;
    private MedicineAddAdapter candidateAdapter;

    private UsuallyMedicinalRemoveAdapter delAdapter;
    private UsuallyMedicinalAddAdapter allAdapter;
    /**
     * Set once in initView: only a "type" extra equal to "fanggan" clears it, and any other value
     * or none selects exclusion mode; the search box and the confirm view branch on it.
     */
    private boolean delMode=false;



    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_f_z_medicinal,R.string.title_add_medicine);
    }

    @Override
    protected void initView() {
        addRecycler=findViewById(R.id.rv_add);
        medicinalRecycler=findViewById(R.id.rv_medicinal);
        searchInput=findViewById(R.id.search_tv);
        clearButton=findViewById(R.id.del_et);
        addressView=findViewById(R.id.tv_add_address);

        // Both current selections arrive in either mode so that each add listener can check the
        // opposite list before accepting an item.
        String type=getIntent().getStringExtra("type");
        selectedList= (List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>) getIntent().getSerializableExtra("fangGan");
        delList= (List<AllUsuallyMedicinalResponse.DataBean>) getIntent().getSerializableExtra("del");

        if("fanggan".equals(type)){
            delMode=false;
            fangGanAllList= (List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>) getIntent().getSerializableExtra("fangGanMedicinalsAll");
            if(selectedList!=null){
                // With no pool supplied, the selection itself becomes the pool.
                if(fangGanAllList==null){
                    fangGanAllList=new ArrayList<>();
                    fangGanAllList.addAll(selectedList);
                }else{
                    // Selected items missing from the pool, compared by id, are appended so every
                    // selection can appear among the candidates. Example: selected ids 3 and 7
                    // with pool ids 3 and 5 leave the pool as 3, 5, 7.
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean temp:selectedList) {
                        boolean isSame=false;
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean temp4:fangGanAllList) {
                            if(temp4.getId()==temp.getId()){
                                isSame=true;
                            }
                        }
                        if(!isSame){
                            fangGanAllList.add(temp);
                        }
                    }
                }
                if(fangGanAllList!=null){
                    for (int i=0;i<fangGanAllList.size();i++) {
                        // chMatch holds the lowercased medicine name and is the only field the
                        // fanggan search compares against.
                        fangGanAllList.get(i).setChMatch(fangGanAllList.get(i).getMedicineName().toLowerCase());
                    }
                    candidateList.addAll(fangGanAllList);

                    // Marks each candidate whose id matches a selected item; in the example above
                    // 3 and 7 are marked and 5 is not.
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean temp5:selectedList) {
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean temp6:
                             candidateList) {
                            if(temp5.getId()==temp6.getId()){
                                temp6.setClick(true);
                            }
                        }
                    }
                }

            }
            //已选甘药材
            selectedAdapter = new SelectedMedicineAdapter(selectedList, new SelectedMedicineAdapter.OnMedicineRemoveListener() {
                @Override
                public void remove(int pos) {
                    // Unmarks the candidate with the same id as the selectedList entry at pos,
                    // then redraws the candidates so the flag change shows.
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean temp:candidateList) {
                        if(selectedList.get(pos).getId()==temp.getId()){
                            temp.setClick(false);
                        }
                    }
                    candidateAdapter.notifyDataSetChanged();
                }
            });

            //搜索得到的中药材
            candidateAdapter = new MedicineAddAdapter(candidateList, new MedicineAddAdapter.OnMedicineAddListener() {
                @Override
                public void add(int pos) {
                    // The duplicate test uses equals on the entry, while the exclusion test below
                    // compares ids, because the two lists hold different bean types.
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean temp:selectedList) {
                        if(candidateList.get(pos).equals(temp)){
                            ToastUtils2.showToast("已添加此药材");
                            return;
                        }
                    }
                    for (AllUsuallyMedicinalResponse.DataBean temp2:delList) {
                        if(candidateList.get(pos).getId()==temp2.getMedicinalId().intValue()){
                            ToastUtils2.showToast("排除中已添加此药材");
                            return;
                        }
                    }
                    // The item is appended before the search text is cleared, because clearing
                    // runs afterTextChanged, which rebuilds candidateList and would change what
                    // pos points to.
                    selectedList.add(candidateList.get(pos));
                    selectedAdapter.notifyDataSetChanged();
                    // An empty key matches every pool entry, so the whole pool is shown again with
                    // the selected entries marked.
                    searchInput.setText("");
                }
            });

            //显示默认中药材
            medicinalRecycler.setNestedScrollingEnabled(false);
            medicinalRecycler.addItemDecoration(new SpaceItemDecoration(12));
            medicinalRecycler.setLayoutManager(new ScrollLayoutManager(mContext, true));
            medicinalRecycler.setAdapter(candidateAdapter);

            addRecycler.addItemDecoration(new SpaceItemDecoration(12));
            addRecycler.setLayoutManager(new ScrollLayoutManager(mContext, true));
            addRecycler.setAdapter(selectedAdapter);

        }else{
            delMode=true;
            // The same extra feeds the pool and the candidate list, so before any search every
            // medicinal in the pool is listed.
            delAllList= (List<AllUsuallyMedicinalResponse.DataBean>) getIntent().getSerializableExtra("delMedicinalsAll");
            delCandidateList.addAll((List<AllUsuallyMedicinalResponse.DataBean>)getIntent().getSerializableExtra("delMedicinalsAll"));
            delAdapter=new UsuallyMedicinalRemoveAdapter(delList, new UsuallyMedicinalRemoveAdapter.OnMedicinalRemoveListener() {
                @Override
                public void remove(int pos) {
                    for (AllUsuallyMedicinalResponse.DataBean temp:delCandidateList) {
                        // Exclusion entries compare the boxed medicinalId with equals rather than
                        // ==, so two Integer objects holding the same value still match.
                        if(delList.get(pos).getMedicinalId().equals(temp.getMedicinalId())){
                            temp.setClick(false);
                        }
                    }
                    allAdapter.notifyDataSetChanged();
                }
            });
            addRecycler.addItemDecoration(new SpaceItemDecoration(12));
            addRecycler.setLayoutManager(new ScrollLayoutManager(mContext, true));
            addRecycler.setAdapter(delAdapter);

            // Marks candidates already excluded; a null delList skips the marking.
            if(delList!=null){
                for (AllUsuallyMedicinalResponse.DataBean temp5:delList) {
                    for (AllUsuallyMedicinalResponse.DataBean temp6:
                            delCandidateList) {
                        if(temp5.getMedicinalId().equals(temp6.getMedicinalId())){
                            temp6.setClick(true);
                        }
                    }
                }
            }

            allAdapter=new UsuallyMedicinalAddAdapter(delCandidateList, new UsuallyMedicinalAddAdapter.OnMedicinalAddListener() {
                @Override
                public void add(int pos) {
                    // Mirrors the fanggan checks: an equal entry already excluded, or a
                    // medicinalId equal to a fanggan selection id, stops the add with a toast.
                    for (AllUsuallyMedicinalResponse.DataBean temp3:delList) {
                        if(delCandidateList.get(pos).equals(temp3)){
                            ToastUtils2.showToast("已添加此药材");
                            return;
                        }
                    }
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean temp4:selectedList) {
                        if(delCandidateList.get(pos).getMedicinalId().intValue()==temp4.getId()){
                            ToastUtils2.showToast("方干中已添加此药材");
                            return;
                        }
                    }
                    delList.add(delCandidateList.get(pos));
                    delAdapter.notifyDataSetChanged();
                    searchInput.setText("");
                }
            });

            medicinalRecycler.setNestedScrollingEnabled(false);
            medicinalRecycler.addItemDecoration(new SpaceItemDecoration(12));
            medicinalRecycler.setLayoutManager(new ScrollLayoutManager(mContext, true));
            medicinalRecycler.setAdapter(allAdapter);
        }



        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // keyString decides whether the clear button shows; in fanggan mode it is the
                // trimmed text, in exclusion mode it is overwritten with the untrimmed lowercase
                // text.
                String keyString=s.toString().trim();
                try{
                    if(delMode){
                        String pinyinStr=s.toString().toLowerCase();      //匹配药材拼音
                        String chStr=s.toString().toLowerCase();          //匹配药材中文
                        keyString=s.toString().toLowerCase();             //该变量用于控制清除按钮显示
                        // Each edit clears and refills the candidates from the full pool rather
                        // than narrowing the previous result, so deleting characters widens the
                        // match again.
                        if(delCandidateList.size()>0){
                            delCandidateList.clear();
                        }
                        for (AllUsuallyMedicinalResponse.DataBean p:delAllList) {
                            // An entry matches when the lowercased input is a substring of its
                            // pinyin or of its name, and empty input matches all entries. Example:
                            // input "ab" matches pinyin "xaby" but not "axb".
                            if(p.getPinyin().contains(pinyinStr)||p.getMedicinalName().contains(chStr)){
                                delCandidateList.add(p);
                            }
                        }

                        // Re-marks the refilled candidates against the current exclusion list,
                        // matching medicinalId with equals.
                        for (AllUsuallyMedicinalResponse.DataBean temp5:delCandidateList) {
                            for (AllUsuallyMedicinalResponse.DataBean temp6:delList) {
                                if(temp6.getMedicinalId().equals(temp5.getMedicinalId())){
                                    temp5.setClick(true);
                                }
                            }
                        }
                        allAdapter.notifyDataSetChanged();
                    }else{
                        if(candidateList.size()>0){
                            candidateList.clear();
                        }
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean p:fangGanAllList) {
                            // The trimmed input is compared against the lowercased name kept in
                            // chMatch.
                            if(p.getChMatch().contains(keyString)){
                                candidateList.add(p);
                            }
                        }
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean temp5:candidateList) {
                            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean temp6:selectedList) {
                                if(temp6.getId()==temp5.getId()){
                                    temp5.setClick(true);
                                }
                            }
                        }
                        candidateAdapter.notifyDataSetChanged();
                    }
                    // The clear button shows only while there is input; this step is skipped when
                    // the filtering throws.
                    if (keyString.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }

                }catch (Exception e){
                    // An exception while filtering, such as a null pinyin or name, leaves the
                    // candidate list as far as it got and only redraws it.
                    if(delMode){
                        allAdapter.notifyDataSetChanged();
                    }else{
                        candidateAdapter.notifyDataSetChanged();
                    }

                }

            }
        });

        //清除输入框
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs afterTextChanged, which restores the full candidate list
                // and hides this button.
                searchInput.setText("");
            }
        });

        //确定添加方干药材
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title tells the receiver which list to replace; the slot for the other list
                // is null.
                if(delMode){
                    EventBus.getDefault().post(new MedicineGroup("del", null,delList));
                }else{
                    EventBus.getDefault().post(new MedicineGroup("fanggan", selectedList,null));
                }
                finish();
            }
        });


    }


}

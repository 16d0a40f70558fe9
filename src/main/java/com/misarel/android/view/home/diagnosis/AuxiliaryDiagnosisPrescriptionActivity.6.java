package com.misarel.android.view.home.diagnosis;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSickRe;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import java.util.ArrayList;
import java.util.List;

public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener
{
    private RecyclerView epitopeRecyclerView;
    private MedicinalTypeAdapter epitopeAdapter;
    private MedicinalTypeAdapter lunarAdapter;
    private MedicinalTypeAdapter yangmingAdapter;
    private List<MedicinalTypeItem> epitopeItems;
    private List<MedicinalTypeItem> lunarItems;
    private List<MedicinalTypeItem> yangmingItems;

    ////////////////证候选择
    private List<MedicinalTypeItem> pendingItems;
    private MedicinalTypeAdapter syndromeAdapter;

    private String selectedSyndrome;

    private boolean preserveSelection;
    private String showMode;


     ///////////表里
    private OptionAdapter biaoliAdapter;
    private RecyclerView exteriorAndInteriorRecyclerView;
    private RecyclerView exteriorAndCardsRecyclerView;
    private RecyclerView herbList;

    private List<MedicinalTypeItem> biaoliOptions;

    ////////六病选择
    private RecyclerView rvMeridian;
    private OptionAdapter meridianAdapter;
    private List<MedicinalTypeItem> liuBingOptions;

    private TextView confirmClearPrescription;
    private List<String> imageUrls;


    private RecyclerView rvYang;

    /**
     * This starts false, so highlight clicks are ignored until it is set, unless showMode is
     * "old".
     */
    private boolean loaded=false;

///////////////////////////


    /*** 禁忌标记 */
    private TextView hintView;
    private List<TabooBean> tabooList = new ArrayList<>();

    /** 诊断 */
    private String diagnosisText = "";
    private String eyeImageUrl = "";


    /**
     * This starts non-null, so the listeners can call getLiuBing and setInOutSide without a null
     * check.
     */
    private GetMedicinalByBasicSickRe basicSickInfo = new GetMedicinalByBasicSickRe();
///////////////////////////////////////////////////////////////////////////
    // 初始化选项视图
    private void initOptionViews() {

        //表位
        epitopeItems = new ArrayList<>();
        lunarItems =new ArrayList<>();
        yangmingItems = new ArrayList<>();

        biaoliOptions=new ArrayList<>();
        liuBingOptions =new ArrayList<>();

        pendingItems = new ArrayList<>();

        MedicinalTypeItem item=new MedicinalTypeItem();
        item.setName("表束");
        epitopeItems.add(item);

        MedicinalTypeItem item2=new MedicinalTypeItem();
        item2.setName("表寒");
        epitopeItems.add(item2);

        MedicinalTypeItem item3=new MedicinalTypeItem();
        item3.setName("中风");
        epitopeItems.add(item3);

        MedicinalTypeItem item4=new MedicinalTypeItem();
        item4.setName("伤营");
        epitopeItems.add(item4);

        MedicinalTypeItem item5=new MedicinalTypeItem();
        item5.setName("伤精");
        epitopeItems.add(item5);


        //// 里证
        MedicinalTypeItem item6=new MedicinalTypeItem();
        item6.setName("伤血");
        lunarItems.add(item6);

        MedicinalTypeItem item7=new MedicinalTypeItem();
        item7.setName("血少");
        lunarItems.add(item7);

        MedicinalTypeItem item8=new MedicinalTypeItem();
        item8.setName("里虚");
        lunarItems.add(item8);

        MedicinalTypeItem item9=new MedicinalTypeItem();
        item9.setName("里寒");
        lunarItems.add(item9);

        MedicinalTypeItem item10=new MedicinalTypeItem();
        item10.setName("水饮");
        lunarItems.add(item10);

        //阳明
        MedicinalTypeItem item12=new MedicinalTypeItem();
        item12.setName("里热");
        yangmingItems.add(item12);

        MedicinalTypeItem item13=new MedicinalTypeItem();
        item13.setName("里结");
        yangmingItems.add(item13);

        MedicinalTypeItem item14=new MedicinalTypeItem();
        item14.setName("里燥");
        yangmingItems.add(item14);

        MedicinalTypeItem item15=new MedicinalTypeItem();
        item15.setName("水热");
        yangmingItems.add(item15);

        MedicinalTypeItem item16=new MedicinalTypeItem();
        item16.setName("外热");
        yangmingItems.add(item16);

        MedicinalTypeItem item17=new MedicinalTypeItem();
        item17.setName("外结");
        yangmingItems.add(item17);

        MedicinalTypeItem item18=new MedicinalTypeItem();
        item18.setName("外燥");
        yangmingItems.add(item18);

        //两病证候
        MedicinalTypeItem itemZheng=new MedicinalTypeItem();
        itemZheng.setName("水证");
        pendingItems.add(itemZheng);

        MedicinalTypeItem itemzheng2=new MedicinalTypeItem();
        itemzheng2.setName("火证");
        pendingItems.add(itemzheng2);

        MedicinalTypeItem itemzheng3=new MedicinalTypeItem();
        itemzheng3.setName("气证");
        pendingItems.add(itemzheng3);

        MedicinalTypeItem itemzheng4=new MedicinalTypeItem();
        itemzheng4.setName("血证");
        pendingItems.add(itemzheng4);


        MedicinalTypeItem itemzheng5=new MedicinalTypeItem();
        // This label must stay exactly "不选". The syndrome listener compares names against it to
        // clear the selection.
        itemzheng5.setName("不选");

        pendingItems.add(itemzheng5);

        // Each adapter gets the list itself. Listeners change items in these lists and then call
        // notifyDataSetChanged, so the list order defines the click positions.
        epitopeAdapter = new MedicinalTypeAdapter(epitopeItems);
        lunarAdapter = new MedicinalTypeAdapter(lunarItems);
        yangmingAdapter = new MedicinalTypeAdapter(yangmingItems);
        syndromeAdapter = new MedicinalTypeAdapter(pendingItems);


        // 设置RecyclerView，每行显示3个item
        epitopeRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        epitopeRecyclerView.setItemAnimator(new DefaultItemAnimator());

        herbList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        herbList.setItemAnimator(new DefaultItemAnimator());

        rvYang.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvYang.setItemAnimator(new DefaultItemAnimator());

        exteriorAndCardsRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        exteriorAndCardsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // In "old" mode only the three highlight adapters switch to "查看". The syndrome, 表里 and
        // six-disease adapters keep their default mode.
        if("old".equals(showMode)){
            epitopeAdapter.setSelectMode("查看");
            lunarAdapter.setSelectMode("查看");
            yangmingAdapter.setSelectMode("查看");
        }


        epitopeRecyclerView.setAdapter(epitopeAdapter);
        // lunarItems (里证) are shown in herbList, and yangmingItems in rvYang.
        herbList.setAdapter(lunarAdapter);
        rvYang.setAdapter(yangmingAdapter);
        epitopeAdapter.setListener(new MedicinalTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(int position) {
                // Highlight clicks do nothing unless showMode is "old" or loaded is true. Only the
                // other two groups are cleared here; this group is left as it is before
                // highlightMatches runs.
                if("old".equals(showMode) || loaded) {

                    if(lunarItems!=null&&lunarItems.size()>0){
                        for(int i=0;i<lunarItems.size();i++){
                            MedicinalTypeItem mItem=lunarItems.get(i);
                            mItem.setHighlighted(false);
                        }
                        lunarAdapter.notifyDataSetChanged();
                    }
                    if(yangmingItems!=null&&yangmingItems.size()>0){
                        for(int i=0;i<yangmingItems.size();i++){
                            MedicinalTypeItem mItem=yangmingItems.get(i);
                            mItem.setHighlighted(false);
                        }
                        yangmingAdapter.notifyDataSetChanged();
                    }
                    // The group key passed here is "表位". The lunar and yangming listeners pass
                    // "太阴" and "阳明". Each listener clears the other two lists, so only one group
                    // ever shows highlights from a click.
                    highlightMatches("表位",epitopeItems.get(position).getName());
                }
            }
        });

        lunarAdapter.setListener(new MedicinalTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(int position) {
                if("old".equals(showMode) || loaded) {

                    if(epitopeItems!=null&&epitopeItems.size()>0){
                        for(int i=0;i<epitopeItems.size();i++){
                            MedicinalTypeItem mItem=epitopeItems.get(i);
                            mItem.setHighlighted(false);
                        }
                        epitopeAdapter.notifyDataSetChanged();
                    }
                    if(yangmingItems!=null&&yangmingItems.size()>0){
                        for(int i=0;i<yangmingItems.size();i++){
                            MedicinalTypeItem mItem=yangmingItems.get(i);
                            mItem.setHighlighted(false);
                        }
                        yangmingAdapter.notifyDataSetChanged();
                    }

                    // This list's key is "太阴", even though the items are the 里证 group shown in
                    // herbList.
                    highlightMatches("太阴",lunarItems.get(position).getName());

                }
            }
        });

        yangmingAdapter.setListener(new MedicinalTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(int position) {

                if("old".equals(showMode) || loaded) {

                    if(epitopeItems!=null&&epitopeItems.size()>0){
                        for(int i=0;i<epitopeItems.size();i++){
                            MedicinalTypeItem mItem=epitopeItems.get(i);
                            mItem.setHighlighted(false);
                        }
                        epitopeAdapter.notifyDataSetChanged();
                    }
                    if(lunarItems!=null&&lunarItems.size()>0){
                        for(int i=0;i<lunarItems.size();i++){
                            MedicinalTypeItem mItem=lunarItems.get(i);
                            mItem.setHighlighted(false);
                        }
                        lunarAdapter.notifyDataSetChanged();
                    }

                    highlightMatches("阳明",yangmingItems.get(position).getName());

                }
            }
        });

        // The 两病证候 choices are shown in exteriorAndCardsRecyclerView.
        exteriorAndCardsRecyclerView.setAdapter(syndromeAdapter);

        /////////////////////////////////
        MedicinalTypeItem item301=new MedicinalTypeItem();
        item301.setName("表");
        biaoliOptions.add(item301);
        MedicinalTypeItem item302=new MedicinalTypeItem();
        item302.setName("里");
        biaoliOptions.add(item302);
        MedicinalTypeItem item303=new MedicinalTypeItem();
        // This label must match the "表+里" comparison in the listener below.
        item303.setName("表+里");
        biaoliOptions.add(item303);
        MedicinalTypeItem item304=new MedicinalTypeItem();
        // This label must match the "不选" comparison in the listener below, which maps it to an
        // empty inOutSide.
        item304.setName("不选");
        biaoliOptions.add(item304);


        biaoliAdapter = new OptionAdapter(biaoliOptions, new OptionAdapter.OnOptionClickListener() {
            @Override
            public void onItemClick(int position) {
                for(MedicinalTypeItem item:biaoliOptions){
                    item.setSelected(false);
                }
                biaoliOptions.get(position).setSelected(true);

                // "表+里" is refused while a six-disease value is set, meaning getLiuBing is neither
                // null nor empty. In that case a toast is shown and inOutSide is not changed.
                if(biaoliOptions.get(position).getName().equals("表+里")){

                    if(!TextUtils.isEmpty(basicSickInfo.getLiuBing())) {
                        ToastUtils2.showToast("请选择表或里");
                        return;
                    }
                    // The stored value is "表里", not the "表+里" label shown to the user.
                    basicSickInfo.setInOutSide("表里");
                }else if(biaoliOptions.get(position).getName().equals("不选")){
                    // "不选" stores an empty string, so inOutSide reads as unset through
                    // TextUtils.isEmpty.
                    basicSickInfo.setInOutSide("");
                }else {
                    basicSickInfo.setInOutSide(biaoliOptions.get(position).getName());
                }

                biaoliAdapter.notifyDataSetChanged();

            }
        });
        exteriorAndInteriorRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        exteriorAndInteriorRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The 表里 choices are shown in exteriorAndInteriorRecyclerView.
        exteriorAndInteriorRecyclerView.setAdapter(biaoliAdapter);


        ///////////////////////////////
        syndromeAdapter.setListener(new MedicinalTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(int position) {
                // This is single selection: every item is cleared, then only the clicked one is
                // marked.
                for(int i=0;i<pendingItems.size();i++){
                    MedicinalTypeItem item=pendingItems.get(i);
                    item.setSelected(false);
                }

                pendingItems.get(position).setSelected(true);
                // "不选" clears selectedSyndrome only. Any siZheng already stored on basicSickInfo
                // stays as it was.
                if(pendingItems.get(position).getName().equals("不选")){
                    selectedSyndrome="";
                }else{
                    selectedSyndrome=pendingItems.get(position).getName();

                    // Unlike the check at the 表/里 listener, this test is only for null. An empty
                    // liuBing string still blocks writing siZheng here.
                    if(basicSickInfo.getLiuBing()==null) {
                        basicSickInfo.setSiZheng(pendingItems.get(position).getName());
                    }

                }
                // This is reset on every syndrome click, including "不选".
                preserveSelection=false;

            }
        });

        ///////////////////////////////////////////

        MedicinalTypeItem taiyangItem=new MedicinalTypeItem();
        taiyangItem.setName("太阳");
        liuBingOptions.add(taiyangItem);

        MedicinalTypeItem yangmingItem=new MedicinalTypeItem();
        yangmingItem.setName("阳明");
        liuBingOptions.add(yangmingItem);

        MedicinalTypeItem shaoyangItem=new MedicinalTypeItem();
        shaoyangItem.setName("少阳");
        liuBingOptions.add(shaoyangItem);

        MedicinalTypeItem taiyinItem=new MedicinalTypeItem();
        taiyinItem.setName("太阴");
        liuBingOptions.add(taiyinItem);

        MedicinalTypeItem shaoyinItem=new MedicinalTypeItem();
        shaoyinItem.setName("少阴");
        liuBingOptions.add(shaoyinItem);

        MedicinalTypeItem jueyinItem=new MedicinalTypeItem();
        jueyinItem.setName("厥阴");
        liuBingOptions.add(jueyinItem);


        meridianAdapter = new OptionAdapter(liuBingOptions, new OptionAdapter.OnOptionClickListener() {
            @Override
            public void onItemClick(int position) {

                // The six-disease click only opens the confirmation dialog. No selection or
                // basicSickInfo change happens here.
                showTwoDiseaseConfirmDialog(position);

            }
        });
        rvMeridian.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvMeridian.setItemAnimator(new DefaultItemAnimator());
        rvMeridian.setAdapter(meridianAdapter);


    }




}

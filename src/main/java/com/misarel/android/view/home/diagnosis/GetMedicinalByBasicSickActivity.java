/*
 * Shows the fanggan and excluded medicinals chosen for a diagnosis and asks the server for a best
 * prescription built from them. initView fills the fanggan list and its pool from the "data"
 * extra, loads the pool for exclusions from a once-a-day preference cache or the server, and wires
 * two buttons that open AddFZMedicinalActivity in fanggan or exclusion mode. That screen returns
 * its edited list as a MedicineGroup event, which onEvent copies into the matching list. The
 * confirm view sends both id lists with the diagnosis fields, and doGetDataSuccess opens
 * ShowFzPrescriptionActivity with the result.
 */
package com.misarel.android.view.home.diagnosis;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.AllUsuallyMedicinalResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.BestPrescriptionRe;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.ClassicalResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSick;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSickRe;
import com.misarel.android.config.constant.JsonCallback;
import com.misarel.android.event.MedicineGroup;
import com.misarel.android.event.RowsHolder;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.sticky.SpaceItemDecoration;
import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选经对用药材界面
 */
public class GetMedicinalByBasicSickActivity extends BaseActivity {


    /**
     * Replaced by the data extra's fanggan list when present, before fangGanAdapter is built;
     * onEvent later edits it in place so the adapter keeps showing this same list.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> fangGanList =new ArrayList<>();   //方干药材选定列表
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> fangGanAllList=new ArrayList<>();   //方干药材全部列表
    /**
     * Only edited in place through add, clear and addAll, so delAdapter, which holds this same
     * list, sees each change after notifyDataSetChanged.
     */
    private List<AllUsuallyMedicinalResponse.DataBean> delList=new ArrayList<>();               //排除药材选定全部
    /**
     * Pool for the exclusion picker; filled from the cache, or replaced by the server's list on
     * success.
     */
    private List<AllUsuallyMedicinalResponse.DataBean> delAllList=new ArrayList<>();            //排除药材全部列表

    private RecyclerView fangGanRecycler;
    private RecyclerView delRecycler;
    private SelectedMedicineAdapter fangGanAdapter;
    private UsuallyMedicinalRemoveAdapter delAdapter;
    private TextView fangGanButton;
    private TextView delButton;
    private TextView addressView;


    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // Only ClassicalResponse results are handled here; other response types are ignored.
        if(response instanceof ClassicalResponse){
            List<CommonPrescriptionResponse.DataBean.RowsBean> data=((ClassicalResponse) response).getData();
            Intent intent=new Intent(GetMedicinalByBasicSickActivity.this,ShowFzPrescriptionActivity.class);       //显示出经老方界面
            intent.putExtra("showPrescription", (Serializable) data);
            // The diagnosis extras pass through unchanged to the result screen.
            intent.putExtra("sizheng",getIntent().getStringExtra("sizheng"));
            intent.putExtra("biao",getIntent().getStringExtra("biao"));
            startActivity(intent);
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_get_medicinal_by_basic_sick,R.string.title_auxiliary_get_medicinal);
    }

    @Override
    protected void initView() {

        // EventBus throws if an already registered subscriber registers again, hence the check;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        GetMedicinalByBasicSick.DataBean data= (GetMedicinalByBasicSick.DataBean) getIntent().getSerializableExtra("data");
        GetMedicinalByBasicSickRe getMedicinalByBasicSickRe = (GetMedicinalByBasicSickRe) getIntent().getSerializableExtra("getMedicinalByBasicSickRe");
        // Without data or its fanggan list both fanggan lists stay empty; the pool is taken as the
        // first entry of the medicinals list.
        if(data!=null&&data.getFangGan()!=null){
            fangGanList =data.getFangGan();
            fangGanAllList=data.getMedicinals().get(0);

        }

        fangGanAdapter = new SelectedMedicineAdapter(fangGanList, new SelectedMedicineAdapter.OnMedicineRemoveListener() {
            @Override
            public void remove(int pos) {
                // Removing a fanggan entry also adds it to the exclusions, as a new bean carrying
                // the entry's id and name, so the dropped medicinal is excluded from the next
                // request.
                AllUsuallyMedicinalResponse.DataBean temp=new AllUsuallyMedicinalResponse.DataBean();
                temp.setMedicinalId(fangGanList.get(pos).getId());
                temp.setMedicinalName(fangGanList.get(pos).getMedicineName());
                delList.add(temp);
                delAdapter.notifyDataSetChanged();
            }



        });

        delAdapter=new UsuallyMedicinalRemoveAdapter(delList);

        addressView=findViewById(R.id.tv_add_address);
        fangGanRecycler=findViewById(R.id.rv_fang_gan);
        delRecycler=findViewById(R.id.rv_del);
        fangGanRecycler.addItemDecoration(new SpaceItemDecoration(12));
        fangGanRecycler.setLayoutManager(new ScrollLayoutManager(mContext, true));
        delRecycler.addItemDecoration(new SpaceItemDecoration(12));
        delRecycler.setLayoutManager(new ScrollLayoutManager(mContext, true));
        fangGanRecycler.setAdapter(fangGanAdapter);
        delRecycler.setAdapter(delAdapter);

        //获取全部常用药材，当天已缓存则直接读取缓存
        boolean isEqual=DateUtils.formatDay(DateUtils.today()).equals(PreferenceHelper.getPreference(mContext,"allUsuallyMedicinalTime",""));
        if(isEqual){
            String str= (String) PreferenceHelper.getPreference(mContext,"allUsuallyMedicinal","");
            // An empty cached string leaves the pool empty.
            if(!TextUtils.isEmpty(str)){
                delAllList.addAll(JsonUtils.parseList(str, AllUsuallyMedicinalResponse.DataBean.class));
            }
        }else{
            OkGo.get("https://api.clinic.example:8443/api/doctor/diagnosis/allUsuallyMedicinal").execute(new JsonCallback<AllUsuallyMedicinalResponse>() {
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    onErrorResponse(e);
                }

                @Override
                public void onSuccess(AllUsuallyMedicinalResponse allUsuallyMedicinalResponse, Call call, Response response) {
                    PreferenceHelper.putPreference(mContext,"allUsuallyMedicinalTime",DateUtils.formatDay(DateUtils.today()));
                    // The field is replaced rather than filled in place; the exclusion button
                    // reads the field on each click, so it passes this list once the request has
                    // finished and the empty list before.
                    delAllList=allUsuallyMedicinalResponse.getData();
                    // Date and JSON are stored together so that later launches on the same day
                    // read the cache.
                    PreferenceHelper.putPreference(mContext,"allUsuallyMedicinal",JsonUtils.toJson(delAllList));
                }
            });
        }

        //开始添加方干
        fangGanButton=findViewById(R.id.tv_fang_gan);
        fangGanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(GetMedicinalByBasicSickActivity.this,AddFZMedicinalActivity.class);
                    intent.putExtra("type","fanggan");
                    // The exclusion list goes along so the picker can refuse medicinals already
                    // excluded; the edited selection comes back only through the MedicineGroup
                    // event.
                    intent.putExtra("fangGan", (Serializable) fangGanList);
                    intent.putExtra("del", (Serializable) delList);
                    intent.putExtra("fangGanMedicinalsAll", (Serializable) fangGanAllList);
                    startActivity(intent);

            }
        });

        //开始添加排除
        delButton=findViewById(R.id.tv_del);
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(GetMedicinalByBasicSickActivity.this,AddFZMedicinalActivity.class);
                    // Same launch as the fanggan button with the roles swapped and the
                    // common-medicinal pool as the search source.
                    intent.putExtra("type","del");
                    intent.putExtra("del", (Serializable) delList);
                    intent.putExtra("fangGan", (Serializable) fangGanList);
                    intent.putExtra("delMedicinalsAll", (Serializable) delAllList);
                    startActivity(intent);

            }
        });

        //根据方干药材、排除药材及病证信息重新获取最佳处方
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BestPrescriptionRe bestPrescriptionRe=new BestPrescriptionRe();
                bestPrescriptionRe.setLiuBing(getMedicinalByBasicSickRe.getLiuBing());
                bestPrescriptionRe.setSiZheng(getMedicinalByBasicSickRe.getSiZheng());
                bestPrescriptionRe.setZhuZheng(getMedicinalByBasicSickRe.getZhuZheng());
                bestPrescriptionRe.setInOutSide(getMedicinalByBasicSickRe.getInOutSide());
                bestPrescriptionRe.setContentList(getMedicinalByBasicSickRe.getContentList());

                // exclude is set only when something is excluded. Example: exclusion id 5 with
                // fanggan ids 3 and 7 gives exclude [5] and include [3, 7].
                if(delList.size()>0){
                    List<Integer> exclude=new ArrayList<>();
                    for (AllUsuallyMedicinalResponse.DataBean temp:delList) {
                        exclude.add(temp.getMedicinalId());
                    }
                    bestPrescriptionRe.setExclude(exclude);
                }

                // The request is sent only with at least one fanggan medicinal; otherwise a toast
                // asks for one and nothing is sent.
                if(fangGanList.size()>0){
                    List<Integer> include=new ArrayList<>();
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean temp:fangGanList) {
                        include.add(temp.getId());
                    }
                    bestPrescriptionRe.setInclude(include);
                    getDataFromServer("https://api.clinic.example:8443/api/doctor/diagnosis/bestPrescription", bestPrescriptionRe, ClassicalResponse.class, true,null);
                }else{
                    ToastUtils2.showToast("请添加方干药材");
                }
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MedicineGroup event) {
        // A "del" title replaces the exclusion list with the event's medicines; any other title
        // replaces the fanggan list with its items, leaving it empty when items is null or empty.
        if("del".equals(event.getTitle())){
            if(delList.size()>0){
                delList.clear();
            }
            delList.addAll(event.getMedicines());
            delAdapter.notifyDataSetChanged();
        }else{
            if(fangGanList.size()>0){
                fangGanList.clear();
            }
            if(event.getItems()!=null&&event.getItems().size()>0){
                fangGanList.addAll(event.getItems());
            }
            fangGanAdapter.notifyDataSetChanged();
        }

        EventBus.getDefault().removeStickyEvent(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RowsHolder event) {
        // A RowsHolder event closes this screen.
        finish();
        EventBus.getDefault().removeStickyEvent(this);
    }


}

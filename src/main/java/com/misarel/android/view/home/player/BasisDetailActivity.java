/*
 * Shows the detail of one record fetched by the id extra, lets the user toggle its collected
 * state, and sends taps inside the list to other screens. initView starts the detail request.
 * Every server answer comes back through doGetDataSuccess, which tells the three requests apart by
 * response class. A detail answer fills the adapter and sets the collect icon, a doctor-detail
 * answer opens the physician screen, and any other answer is taken as the reply to a collect
 * toggle. One Intent field and one set of prescription holders are reused by every navigation
 * path.
 */
package com.misarel.android.view.home.player;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.BasisDetailResponse;
import com.misarel.android.common.bean.DataResponse;
import com.misarel.android.common.bean.PhysicianResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.adapter.BasisAdapter;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.misarel.android.view.home.special.AddSpecialActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class BasisDetailActivity extends BaseActivity
{

    private BasisAdapter adapter;
    private RecyclerView recyclerView;
    private TextView     titleView;
    private ImageView    collectionIcon;
    /**
     * Mirrors the server's favourite state; collect() sends its negation, and only a successful
     * answer flips it.
     */
    private boolean      collected = false;

    /**
     * Reused holders filled by the adapter callbacks; each callback clears the lists before
     * filling them, so every launch carries one prescription built from the latest content.
     */
    private ClassicalOrderResponse.DataBean classicsData = new ClassicalOrderResponse.DataBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionItem  = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicineList       =
            new ArrayList<>();
    /**
     * Shared by every launch from this screen; each path sets its own target class, so a launch
     * also carries any extras an earlier path put on it.
     */
    private Intent intent = new Intent();

    @Override
    protected void initView()
    {
        titleView = findViewById(R.id.tv_toolbar_title);
        // openDetailByType case "d" reopens this same screen with a new title and id, which are
        // read here and by initData and collect.
        titleView.setText(getIntent().getStringExtra("title"));
        collectionIcon = findViewById(R.id.tv_toolbar_right_img);
        // Starts uncollected until the detail answer says otherwise.
        collectionIcon.setImageResource(R.mipmap.icon_no_collection);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new BasisAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Runs after the adapter exists because the detail answer calls adapter.setData;
        // setListeners also needs the adapter and the icon to be non-null.
        initData();
        setListeners();

    }

    private void setListeners()
    {
        collectionIcon.setOnClickListener(new SingleClickListener()
        {
            @Override
            protected void onSingleClick()
            {
                // The request carries the opposite of the current flag. The flag and the icon
                // change only in doGetDataSuccess, once the server answers.
               collect();
            }

            @Override
            protected void onFastClick()
            {

            }
        });

        adapter.setListener(new BasisAdapter.BasisListener()
        {
            @Override
            public void onLinkClick(String type, String title,String keyId)
            {
                openDetailByType(type, title,keyId);
            }

            @Override
            public void onSave(String content)
            {

                // Clearing first keeps a second tap from appending to the medicines or
                // prescriptions of the previous tap.
                medicineList.clear();
                prescriptionList.clear();
                intent.setClass(mContext, AddSpecialActivity.class);
                intent.putExtra("prescriptionType", "处方模板");
                prescriptionItem.setHandleType(MedicinalType.liquid);
                prescriptionItem.setHandleTypeCN("汤剂");

                // The content string is parsed into medicine items with JsonUtils and becomes the
                // list of the single prescription.
                medicineList.addAll(JsonUtils.jsonToList(content, ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.class));


                prescriptionItem.setList(medicineList);
                prescriptionItem.setContent(content);
                prescriptionList.add(prescriptionItem);

                // This path sends the bare prescription item, while onAddPrescription wraps the
                // same item in classicsData.
                intent.putExtra("updatePrescriptionSec", prescriptionItem);
                startActivity(intent);

            }

            @Override
            public void onAddPrescription(String content)
            {

                medicineList.clear();
                prescriptionList.clear();
                prescriptionItem.setHandleType(MedicinalType.liquid);
                prescriptionItem.setHandleTypeCN("汤剂");

                medicineList.addAll(JsonUtils.jsonToList(content, ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.class));

                prescriptionItem.setList(medicineList);

                // classicsData wraps the one prescription together with the raw content and fixed
                // classics and channel flags for the dosage screen.
                classicsData.setContent(content);
                classicsData.setIsClassics("n");
                classicsData.setChannelType("saoyisao");


                prescriptionList.add(prescriptionItem);
                classicsData.setPrescriptions(prescriptionList);

                intent.putExtra("updatePrescriptionSec", classicsData);
                intent.putExtra("knowledge", "knowledge");
                intent.setClass(BasisDetailActivity.this, SelectiveDosageActivity.class);
                startActivity(intent);
            }
        });
    }

    private void openDetailByType(String type, String title, String keyId)
    {
        intent.putExtra("title", title);
        // Parsed before the switch, so a non-numeric keyId throws NumberFormatException for every
        // type, including ones the default ignores; "12" becomes 12.
        intent.putExtra("id",Integer.parseInt(keyId));
        switch (type)
        {
            case "a":
                intent.setClass(mContext, HerbsDetailsActivity.class);
                startActivity(intent);
                break;
            case "d":
                intent.setClass(mContext, BasisDetailActivity.class);
                startActivity(intent);
                break;
            case "c":
                // 医生详情先从服务器获取，成功后再跳转
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("id", keyId);
                // No screen opens here; the answer returns as a DataResponse in doGetDataSuccess,
                // which adds the doctor bean to this same intent before starting the physician
                // screen.
                getDataFromServer("https://app.herbal-service.example:8443/api/college/doctor/detail", params, DataResponse.class, false, null);
                break;
            case "f":
                intent.setClass(mContext, ZCYMedicineDetailActivity.class);
                startActivity(intent);
                break;
            case "b":
                intent.setClass(mContext, PrescDetailActivity.class);
                startActivity(intent);
                break;
            // Unknown types leave the title and id extras on the shared intent and open nothing.
            default:
                break;
        }
    }

    /**
     * Sends the opposite of the current collected value as isLike for the id this screen was opened with.
     */
    private void collect()
    {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // Defaults to 0 when the screen was started without an id.
        params.put("id", getIntent().getIntExtra("id", 0));
        params.put("type", "consilia");
        // With collected false the request asks for isLike true; a successful answer then flips
        // collected to true and shows the filled icon.
        params.put("isLike", !collected);
        getDataFromServer("https://app.herbal-service.example:8443/api/college/collection/add", params, BaseResponse.class, false, null);
    }

    private void initData()
    {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("id", getIntent().getIntExtra("id", 0));
        // The answer is handled by the BasisDetailResponse branch of doGetDataSuccess.
        getDataFromServer("https://app.herbal-service.example:8443/api/college/consilia/detail", params, BasisDetailResponse.class, false, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response)
    {
        super.doGetDataSuccess(response);
        // Order of checks matters: both specific classes are BaseResponse too, so testing
        // BaseResponse first would treat every answer as a collect reply and flip the flag.
        if (response instanceof BasisDetailResponse)
        {
            BasisDetailResponse basisDetailResponse = (BasisDetailResponse) response;
            if (basisDetailResponse != null && basisDetailResponse.getData() != null)
            {
                adapter.setData(basisDetailResponse);
                if (basisDetailResponse.getData().isFavorite())
                {
                    collected = true;
                    collectionIcon.setImageResource(R.mipmap.icon_yes_collection);
                }
                else
                {
                    collected = false;
                    collectionIcon.setImageResource(R.mipmap.icon_no_collection);
                }
            }
            else
            {
                // Missing data is shown as uncollected, and the adapter keeps whatever it held
                // before.
                collected = false;
                collectionIcon.setImageResource(R.mipmap.icon_no_collection);
            }


        }
        else if (response instanceof DataResponse)
        {
            DataResponse dataResponse = (DataResponse) response;
            if (dataResponse != null && dataResponse.getDataBean() != null)
            {
                // Copies the doctor fields into the bean type the physician screen takes; the
                // intent still carries the title and id put there by openDetailByType.
                PhysicianResponse.DataBean annotationItem = new PhysicianResponse.DataBean();
                annotationItem.setHeadPath(dataResponse.getDataBean().getHeadPath());
                annotationItem.setName(dataResponse.getDataBean().getName());
                annotationItem.setIntroduction(dataResponse.getDataBean().getIntroduction());
                annotationItem.setId(dataResponse.getDataBean().getId());
                annotationItem.setInitial(dataResponse.getDataBean().getInitial());

                intent.putExtra("bean", annotationItem);
                intent.setClass(mContext, PhsicianDetailActivity.class);
                startActivity(intent);
            }
        }
        else if (response instanceof BaseResponse)
        {
            // Any other answer, in practice the collect reply, flips the flag instead of reading
            // it from the server, so it relies on collect having sent the negated value.
            collected = !collected;
            if (collected)
            {
                collectionIcon.setImageResource(R.mipmap.icon_yes_collection);
            }
            else
            {
                collectionIcon.setImageResource(R.mipmap.icon_no_collection);
            }
        }
    }

    @Override
    protected void doGetErrorData(String errorData)
    {
        // Failures leave collected and the icon unchanged, so a failed toggle shows only the
        // toast.
        super.doGetErrorData(errorData);
        ToastUtils2.showToast(errorData);

    }

    @Override
    protected void setLayout()
    {
        setLayoutView(R.layout.activity_basis_detail, R.string.title_basis);
    }
}

/*
 * Shows the pickup points passed in the "pointCity" extra. Tapping one returns it as
 * "medicinePoint" with RESULT_OK and closes the screen. The toolbar's right button shows popupMenu
 * only when one has been set.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.MedicinePointAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.MedicinePointCityResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MedicinePointActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    private PopupMenu popupMenu;
    private TextView rightText;
    private List<MedicinePointCityResponse.DataBean> pointCities;
    private MedicinePointAdapter adapter;

    @Override
    protected void setLayout() {

        setLayoutView(R.layout.activity_medicine_point, R.string.title_medicine_point);
    }

    @Override
    protected void initView() {
        intent = getIntent();
        // Made final so the click listener can echo this caller-supplied position back; it
        // defaults to 0.
        final int position = intent.getIntExtra("position",0);
        String address = intent.getStringExtra("address");
        rightText = setRightTextName("");
        RecyclerView medicinePointRecyclerView = (RecyclerView)findViewById(R.id.rcy_medicine_point);
        medicinePointRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        pointCities = new ArrayList<>();
        // The extra must be a Collection; a missing extra makes addAll throw.
        pointCities.addAll((Collection) getIntent().getSerializableExtra("pointCity"));
        adapter = new MedicinePointAdapter(pointCities,address);
        medicinePointRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position1) {
                MedicinePointCityResponse.DataBean pointCity = pointCities.get(position1);
                // shopNo is set to the caller's position, not the clicked index, so the caller can
                // tell which slot the choice was made for.
                pointCity.setShopNo(position);
                // Reusing the incoming intent as the result sends its original extras back along
                // with the choice.
                intent.putExtra("medicinePoint", pointCity);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toolbar_right:
                if (popupMenu != null) {
                    popupMenu.show();
                }

                break;

        }
    }


}

/*
 * Fetches all categories once and shows them in a three-column grid. On a tap it posts the chosen
 * position and category number through EventBus and closes, so subscribers elsewhere receive the
 * choice instead of an activity result.
 */
package com.misarel.android.view.home.player;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.CollegeName;
import com.misarel.android.event.CountedTextHolder;
import com.misarel.android.view.home.player.adapter.CollegeAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreCategoriesActivity extends BaseActivity {

    private RecyclerView categoriesRecyclerView;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_more_categories, R.string.title_categories);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof CollegeName) {
            final List<CollegeName.DataBean> categories = ((CollegeName) response).getData();
            CollegeAdapter adapter = new CollegeAdapter(categories);
            GridLayoutManager manager = new GridLayoutManager(this, 3); // 设置列数为3
            categoriesRecyclerView.setLayoutManager(manager);
            categoriesRecyclerView.setAdapter(adapter);
            adapter.setListener(new CollegeAdapter.OnCollegeClickListener() {
                @Override
                public void onCollegeClick(int position) {
                    // Posted before finish, so the choice goes out as the screen closes.
                    EventBus.getDefault().post(new CountedTextHolder(position,categories.get(position).getCategoryNo()));
                    finish();
                }
            });
        }
    }

    @Override
    protected void initView() {
        categoriesRecyclerView = findViewById(R.id.recyclerView);
        // The category request carries no parameters.
        HttpParams params = new HttpParams();
        getDataFromServer("https://app.medical.example:8443/api/college/category/getAll", params, CollegeName.class, false, null);
    }
}

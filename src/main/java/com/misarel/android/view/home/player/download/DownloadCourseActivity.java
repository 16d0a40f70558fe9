/*
 * Shows the lessons that have finished downloading and how many are still pending. All
 * CurriculumDao rows are read once in initView. Rows with state "2" go into the adapter list, and
 * every other row raises the remaining count.
 */
package com.misarel.android.view.home.player.download;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.database.CurriculumDao;
import com.misarel.android.view.home.player.CurriculumItem;
import com.misarel.android.view.home.player.adapter.DownloadedAdapter;

import java.util.ArrayList;
import java.util.List;

public class DownloadCourseActivity extends BaseActivity {
    private List<CurriculumItem> lessonList;
    private TextView surplusView;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_download_course, R.string.title_mass_down_load);
    }

    @Override
    protected void initView() {
        LinearLayout ll_down = (LinearLayout) findViewById(R.id.ll_down);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        surplusView = (TextView) findViewById(R.id.surplus);
        lessonList = new ArrayList<>();
        DownloadedAdapter adapter = new DownloadedAdapter(lessonList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        int surplus = 0;
        CurriculumDao lessonDatabase = new CurriculumDao();
        // Read once; the list and count do not refresh while the screen stays open.
        List<CurriculumItem> models = lessonDatabase.queryAllCurriculum();
        for (CurriculumItem item : models) {
            if ("2".equals(item.getState())) {
                lessonList.add(item);
            } else {
                surplus++;
            }
        }

        // For example, five rows with three in state "2" list three lessons and report two
        // remaining.
        surplusView.setText("剩余" + surplus + "个课时");
    }
}

/*
 * Lets the user pick lessons of one course fetched from the server and download them for offline
 * play through TXVodDownloadManager. initView reads the course and period numbers from the intent
 * and calls loadLessons. doGetDataSuccess then fills the shared lessons list and its adapter, and
 * taps toggle each lesson's click flag. The commit button needs at least one selected lesson and
 * storage permission. saveSelectedLessons then writes new rows to CurriculumDao and
 * downloadFirstLesson starts the head of the download queue. Each finished download records its
 * play path and course totals, then starts the queue head again, so downloads chain one after
 * another.
 */
package com.misarel.android.view.home.player.download;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.GetAllByCourse;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.BitmapUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.database.CurriculumDao;
import com.misarel.android.view.home.player.CurriculumItem;
import com.misarel.android.view.home.player.CurriculumMainActivity;
import com.misarel.android.view.home.player.adapter.ClassDownloadAdapter;
import com.misarel.android.view.home.player.dialog.ShareItem;
import com.lzy.okgo.model.HttpParams;
import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.tencent.rtmp.downloader.ITXVodDownloadListener;
import com.tencent.rtmp.downloader.TXVodDownloadDataSource;
import com.tencent.rtmp.downloader.TXVodDownloadManager;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;

import java.util.List;

public class CollegeDownLoadActivity extends BaseActivity {
    private CurriculumDao lessonDatabase;
    private ClassDownloadAdapter adapter;
    /**
     * Null until the server response arrives; the select-all and commit handlers return early
     * while it is null.
     */
    private List<GetAllByCourse.DataEntity> lessons;
    /**
     * Tracks only the select-all icon state; single item taps in the adapter listener never change
     * it.
     */
    private boolean allSelected = false;
    private ImageView commonSelectView;
    private TextView availableSpaceView;
    private TextView payView;
    private String courseNo;
    private String periodNo;
    private RecyclerView recyclerView;
    private TextView titleView;
    private BitmapUtils storageUtils;
    /**
     * Created lazily in checkStoragePermission and read again in onActivityResult.
     */
    protected PermissionHelper permissionHelper;

    /**
     * Sets the download directory, builds a data source from the item's fileId, starts it and
     * registers a listener that mirrors progress and completion into CurriculumDao rows keyed by
     * that fileId.
     */
    private void startDownload2(CurriculumItem item) {
        String defaultPath = storageUtils.getDownloadPath();
        TXVodDownloadManager downloadManager = TXVodDownloadManager.getInstance();
        downloadManager.setDownloadPath(defaultPath);
        TXPlayerAuthBuilder auth = new TXPlayerAuthBuilder();
        auth.setAppId(0); // Tencent Cloud VOD app id
        auth.setFileId(item.getFileId());
        TXVodDownloadDataSource downloadDataSource = new TXVodDownloadDataSource(auth, 0);
        downloadManager.startDownload(downloadDataSource);
        downloadManager.setListener(new ITXVodDownloadListener() {

            @Override
            public void onDownloadStart(TXVodDownloadMediaInfo txVodDownloadMediaInfo) {
                Logger.info("wwwwwww","视频下载开始" + JsonUtils.toJson(txVodDownloadMediaInfo));
            }

            @Override
            public void onDownloadProgress(TXVodDownloadMediaInfo txVodDownloadMediaInfo) {
                Logger.info("wwwwwww","视频下载中" + JsonUtils.toJson(txVodDownloadMediaInfo));
                // Progress is stored as strings. For example, a 52428800-byte file that is half
                // done stores total "52428800" and downloaded "26214400".
                Object[] cd = new Object[]{"" + txVodDownloadMediaInfo.getDownloadSize()};
                lessonDatabase.updateTotalSize(mContext, new String[]{
                        "" + txVodDownloadMediaInfo.getSize(),
                        item.getFileId()
                });
                lessonDatabase.updateDownloadSize(mContext, cd);
            }

            @Override
            public void onDownloadStop(TXVodDownloadMediaInfo txVodDownloadMediaInfo) {
                // 下载停止时的回调
            }

            @Override
            public void onDownloadFinish(TXVodDownloadMediaInfo txVodDownloadMediaInfo) {
                Logger.info("wwwwwww","视频下载完成");
                // Saves the local play path for this fileId so the lesson can later play from
                // disk, then marks the row finished.
                lessonDatabase.updatePlayPath(mContext, new String[]{
                        txVodDownloadMediaInfo.getPlayPath(),
                        item.getFileId()
                });
                lessonDatabase.markFinished(mContext, new String[]{
                        item.getFileId()
                });
                // Runs after markFinished so the queue is read with this lesson already finished,
                // and before the per-course totals are updated.
                downloadFirstLesson();

                // The course row aggregates total bytes and the number of finished lessons for the
                // course number.
                ShareItem shareItem = lessonDatabase.queryCourse(item.getCourseNo());
                if (shareItem == null) {
                    // The first finished lesson of a course creates the row with its own size and
                    // a count of "1".
                    lessonDatabase.insertCourse(mContext, new String[]{
                        item.getCourseName(),
                            "" + txVodDownloadMediaInfo.getSize(),
                            "1",
                            item.getCourseNo(),
                            item.getCourseScreenUrl()
                    });
                } else {
                    // Adds this lesson to the stored totals. For example, stored "1000" and "2"
                    // plus a 500-byte lesson gives "1500" and "3". Non-numeric stored values make
                    // parseInt throw.
                    int allSize = Integer.parseInt(shareItem.getSize());
                    int allItemCount = Integer.parseInt(shareItem.getCount());
                    int itemSize = (int) txVodDownloadMediaInfo.getSize();
                    allSize = allSize + itemSize;
                    allItemCount = allItemCount + 1;
                    lessonDatabase.updateCourse(mContext, new String[]{
                            ""+allSize,
                            ""+allItemCount,
                            item.getCourseNo()
                    });
                }
            }

            @Override
            public void onDownloadError(TXVodDownloadMediaInfo txVodDownloadMediaInfo, int i, String s) {
                // Only logs; the row keeps its state and no further queue item is started from
                // here.
                Logger.info("wwwwwww","视频下载出错"+ s);
            }

            @Override
            public int hlsKeyVerify(TXVodDownloadMediaInfo txVodDownloadMediaInfo, String s, byte[] bytes) {
                // Returns 0 for every key check.
                return 0;
            }
        });
    }

    /**
     * Starts the first item of the download queue. Does nothing when the queue is empty.
     */
    private void downloadFirstLesson() {
        List<CurriculumItem> clist = lessonDatabase.queryDownloadQueue();
        if (clist.isEmpty()) return;
        startDownload2(clist.get(0));
    }

    /**
     * Only lessons that are both selected and flagged "common" are saved, so selected lessons
     * without that flag are ignored. A fileId already in the table is skipped, so selecting a
     * lesson again does not duplicate it. New rows get state "1" and course fields from the intent
     * extras.
     */
    private void saveSelectedLessons() {
        for (GetAllByCourse.DataEntity lesson : lessons) {
            if (lesson.getIsPurchase() != null && lesson.getIsPurchase().equals("common")) {
                if (lesson.isClick()) {
                    CurriculumItem model = lessonDatabase.queryCurriculum(lesson.getFileId());
                    if (model == null) {
                        lessonDatabase.insertCurriculum(mContext, new Object[]{
                                lesson.getFileId(),
                                lesson.getPeriodName(),
                                getIntent().getStringExtra("instituteName"),
                                lesson.getScreenUrl(),
                                null,
                                null,
                                "1",
                                getIntent().getStringExtra("courseName"),
                                getIntent().getStringExtra("courseScreenUrl"),
                                getIntent().getStringExtra("courseNo")
                        });
                    }
                }
            }
        }
        // Runs even when nothing new was inserted, so pressing commit again restarts the queue
        // head.
        downloadFirstLesson();
    }

    /**
     * The request is asynchronous; its result is handled in doGetDataSuccess.
     */
    public void loadLessons() {
        HttpParams params = new HttpParams();
        params.put("courseNo", courseNo);
        getDataFromServer("https://api.clinic.example:8443/api/college/period/getAllByCourseNo", params,
                GetAllByCourse.class, false, null);
    }

    /**
     * Grant continues to saveSelectedLessons; denial closes this screen.
     */
    protected void checkStoragePermission() {
        if (permissionHelper == null) permissionHelper = new PermissionHelper(mContext);
        permissionHelper.requestPermissions("获取读写权限", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                saveSelectedLessons();
            }

            @Override
            public void doAfterDenied(String... permission) {
                finish();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_college_down_load, R.string.title_select_download);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E body) {
        if (body instanceof GetAllByCourse) {
            lessons = ((GetAllByCourse) body).data;
            // When the course from CurriculumMainActivity's static courseData is "common", every
            // lesson is flagged "common" so saveSelectedLessons accepts it; courseData must be set
            // before this runs.
            if (CurriculumMainActivity.courseData.getIsPurchase() != null && CurriculumMainActivity.courseData.getIsPurchase().equals("common") ) {
                for (GetAllByCourse.DataEntity lesson : lessons) {
                    lesson.setIsPurchase("common");
                }
            }
            // A new adapter is created for every response and is given periodNo.
            adapter = new ClassDownloadAdapter(lessons, periodNo);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setListener(new ClassDownloadAdapter.DownloadClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Flips one lesson's selection and redraws; the select-all icon and
                    // allSelected stay as they were.
                    if (lessons.get(position).isClick()) {
                        lessons.get(position).setClick(false);
                    } else {
                        lessons.get(position).setClick(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void initView() {
        lessonDatabase = new CurriculumDao();
        courseNo = getIntent().getStringExtra("courseNo");
        periodNo = getIntent().getStringExtra("periodNo");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        availableSpaceView = (TextView) findViewById(R.id.available_space);
        payView = (TextView) findViewById(R.id.tv_pay_commit);
        commonSelectView = (ImageView) findViewById(R.id.rb_common_prescription);
        titleView = (TextView) findViewById(R.id.title);
        storageUtils = new BitmapUtils();
        // Lessons already downloaded are listed on their own screen.
        setRightTextName("已下载").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, DownloadCourseActivity.class));
            }
        });

        commonSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lessons == null) return;
                if (allSelected) {
                    for (GetAllByCourse.DataEntity lesson : lessons) {
                        lesson.setClick(false);
                    }
                    allSelected = false;
                    commonSelectView.setImageResource(R.mipmap.cb_normal_common);
                }else {
                    for (GetAllByCourse.DataEntity lesson : lessons) {
                        lesson.setClick(true);
                    }
                    allSelected = true;
                    commonSelectView.setImageResource(R.mipmap.class_down_load_click);
                }
                // Safe to reach only after a response, since lessons and adapter are assigned
                // together.
                adapter.notifyDataSetChanged();
            }
        });

        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lessons == null) return;
                int selectedCount = 0;
                for (GetAllByCourse.DataEntity entity : lessons) {
                    if (entity.isClick()) selectedCount++;
                }
                // With zero selected lessons, a toast is shown instead of asking for permission.
                if (selectedCount != 0) {
                    checkStoragePermission();
                } else {
                    ToastUtils2.show("请选择下载课时");
                }
            }
        });

        // Title and free space are shown while the lesson request is still pending.
        loadLessons();
        titleView.setText(CurriculumMainActivity.courseData.getCourseName());
        // Free space comes from the SD card when one is available, otherwise from internal
        // storage.
        if (BitmapUtils.isSdCardAvailable()) {
            availableSpaceView.setText("可用空间" + BitmapUtils.getSdCardAvailableSize(this));
        } else {
            availableSpaceView.setText("可用空间" + BitmapUtils.getInternalAvailableSize(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result for request code 7534 arrives, permission is checked again and saving
        // continues only if write access is now held.
        if (requestCode == 7534) {
            if (permissionHelper.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveSelectedLessons();
            }
        }
    }

}

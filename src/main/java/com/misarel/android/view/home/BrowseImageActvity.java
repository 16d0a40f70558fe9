/*
 * Shows a swipeable pager of images, optionally with a horizontal thumbnail strip that marks the
 * current page, and saves the current image to the device gallery. onCreate wires the back button,
 * then loadData runs initView, setListeners and initData in that order, because the listeners and
 * data use the views and thumbnail adapter that initView creates. selectedFlags is shared with the
 * thumbnail adapter and holds "y" for the current page and "n" for the rest, while currentImageUrl
 * follows the page shown. Saving first asks for storage permissions, then downloads
 * currentImageUrl on a background thread, writes it as a PNG and posts a toast through
 * messageHandler.
 */
package com.misarel.android.view.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.misarel.android.R;
import com.misarel.android.adapter.PhotoPagerAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.ImageViewPager;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览多张图片的Activity
 */
public class BrowseImageActvity extends AppCompatActivity {
    private ImageViewPager imageViewPager;
    private ImageView backButton;
    private PhotoPagerAdapter imagePagerAdapter;
    private int position;
    private ArrayList<Integer> imageIds;                // 图片资源 id
    private ArrayList<String> imageUrls;                // 多图片数据
    private String httpHeader;                          // 图片 请求头
    private RecyclerView indicatorRecycler;
    private UserBrowseImageAdapter thumbnailAdapter;    // 缩略图指示器适配器
    /**
     * One entry per image URL, with "y" only at the current page. The thumbnail adapter holds this
     * list, so editing it and notifying redraws the strip.
     */
    private List<String> selectedFlags = new ArrayList<>();
    private String currentImageUrl = "";
    private TextView pageNumText;
    private PermissionHelper permissionHelper;  // 权限申请
    private TextView saveButton;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * can show the toast. The message's what value is not read.
     */
    private Handler messageHandler = new Handler() {        // 通知消息显示
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtils2.showToast("图片保存到相册");
        }
    };

    // 权限申请
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_browse_image);
        backButton=findViewById(R.id.iv_arrow_left);
        saveButton=findViewById(R.id.tv_save_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadData();
    }

    public void loadData() {
        initView();
        setListeners();
        initData();
    }

    private void setListeners() {
        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {

                // A non-empty style extra selects counter mode: for page index 2 of 5 images the
                // text reads "3/5". Otherwise the thumbnail flags are updated instead.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("style"))) {
                    pageNumText.setText(pos + 1 + "" + "/" + imageUrls.size());
                } else {
                    position = pos;
                    // 切换页卡 及时更新缓略图用户点击状态
                    for (int i = 0; i <= selectedFlags.size() - 1; i++) {
                        selectedFlags.set(i, "n");
                    }
                    // Swiping to index 2 of 4 images turns the flags into n, n, y, n.
                    selectedFlags.set(position, "y");
                    thumbnailAdapter.notifyDataSetChanged();
                }
                // The save button always downloads this URL, so it is rebuilt on every page change
                // by prefixing imageBaseUrl to the stored path.
                currentImageUrl= ApiUrls.imageBaseUrl+ imageUrls.get(pos);
            }


            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCameraPermissions();
            }
        });
    }

    private void initData() {

        Intent intent = getIntent();
        // Defaults to the first image; the value must be a valid index into the URL list, or the
        // flag update below throws.
        position = intent.getIntExtra("position", 0);
        // The extra key is read as written; its value is handed to the pager adapter through
        // setImageBucket.
        httpHeader = intent.getStringExtra("httpHeard");
        imageUrls = intent.getStringArrayListExtra("drawImgList");

        String isShowPoint = intent.getStringExtra("style");
        if (!TextUtils.isEmpty(isShowPoint))
            indicatorRecycler.setVisibility(View.GONE);
        else
            indicatorRecycler.setVisibility(View.VISIBLE);

        // 多图
        if (imageUrls != null && imageUrls.size() > 0) {
            imagePagerAdapter = new PhotoPagerAdapter(this, imageUrls);
            imagePagerAdapter.setImageBucket(httpHeader);
            // The flags are filled before setCurrentItem because the page listener is already
            // attached and may fire and index selectedFlags.
            for (String s : imageUrls) {
                selectedFlags.add("n");
            }
            imageViewPager.setAdapter(imagePagerAdapter);
            imageViewPager.setCurrentItem(position);
            selectedFlags.set(position, "y");
            thumbnailAdapter.notifyDataSetChanged();
        }
        // 图片资源 id
        else if (imageIds != null && imageIds.size() > 0) {
            imagePagerAdapter = new PhotoPagerAdapter(imageIds, this);
            imageViewPager.setAdapter(imagePagerAdapter);
            imageViewPager.setCurrentItem(position);

        }
        // For a start position of 0 no page change fires, so this sets the URL that saving uses
        // before any swipe.
        if (imageUrls != null && imageUrls.size() > 0)
            currentImageUrl=ApiUrls.imageBaseUrl+imageUrls.get(position);
    }

    private void initView() {
        pageNumText = (TextView) findViewById(R.id.tv_img_num);
        imageViewPager = (ImageViewPager) findViewById(R.id.skim_imgs_viewpager);
        indicatorRecycler = (RecyclerView) findViewById(R.id.indicator_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        indicatorRecycler.setLayoutManager(linearLayoutManager);
        // Receives the same selectedFlags instance that the page listener edits.
        thumbnailAdapter = new UserBrowseImageAdapter(this, selectedFlags);
        indicatorRecycler.setAdapter(thumbnailAdapter);
    }
    private void downloadImage(final String address, int type) {

        // The download and save run off the main thread. The whole image is buffered in memory
        // before decoding.
        new Thread() {

            @Override
            public void run() {

                HttpURLConnection connect = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL(address);
                    connect = (HttpURLConnection) url.openConnection();
                    inputStream = connect.getInputStream();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((len = inputStream.read(buffer)) != -1)
                        outputStream.write(buffer, 0, len);

                    byte[] data = outputStream.toByteArray();
                    // 保存图片到相册
                    if (type == 1) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // The file name is the current millisecond count plus ".png". An
                        // IOException thrown by the save lands in the catch below, so no toast is
                        // shown.
                        saveImageToGallery(bitmap, System.currentTimeMillis() + ".png");

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connect != null) {
                        connect.disconnect();
                    }
                }
            }

        }.start();

    }
    private void saveImageToGallery(Bitmap bitmap, String picname) throws IOException {
        String fs ;
        // 保存目录
        String rootdir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        String xiaomidir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        String huaweidir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";

        String xiaomi = "xiaomi";
        String xiaomi2 = "XIAOMI";

        String huawei = "HUAWEI";
        String huawei2 = "HONOR";
        //检测设备类型
        String brand = Build.BRAND;
        // The brand is matched case-sensitively against exactly these spellings; a match switches
        // the target to DCIM/Camera, and any other brand keeps DCIM.
        if (brand.equals(xiaomi) || brand.equals(xiaomi2)) {
            rootdir = xiaomidir;
        } else if (brand.equals(huawei) || brand.equals(huawei2)) {
            rootdir = huaweidir;
        }
        FileOutputStream fos = null;
        File file = null;
        String fullPath = null;
        // Stays false when the file cannot be opened or compression fails, which sends control to
        // the MediaStore fallback below.
        boolean written = false;
        try {
            file = new File(rootdir, picname);
            fullPath = file.toString();
            fos = new FileOutputStream(fullPath);//获得文件输出流对象
            //将图片数据压缩到输出流中
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The fallback inserts the bitmap through MediaStore, with fullPath as the title. A null
        // result throws, and downloadImage's catch then skips the toast.
        if (!written) {
            //文件未写入时把图片插入到系统相册
            if (MediaStore.Images.Media.insertImage(getContentResolver(),
                    bitmap, fullPath, null) == null) {
                throw new IOException("image not saved");
            }
        } else {
            //发送广播更新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast asks the media scanner to index the new file so it shows up in
            // the gallery.
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
        }

        // Reached only after one of the two save routes succeeds; the handler shows the toast on
        // the main thread.
        messageHandler.sendEmptyMessage(1);
    }


    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The whole result is handed to the helper, which calls the grant or denial callback
        // registered in getCameraPermissions.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 保存图片时可写权限检查
     */
    private void getCameraPermissions() {
        // The helper is created on the first save tap and reused on later taps; the two
        // StoragePaths strings are assigned just before it is built.
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享";
            permissionHelper = new PermissionHelper(this);
        }
        // Once granted, the current page's image is downloaded and saved; a denial does nothing.
        permissionHelper.requestPermission("获取读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {

                //调用写入保存图片数据
                downloadImage(currentImageUrl, 1);
            }

            @Override
            public void doAfterDenied(String... permission) {

            }
        }, permissions);
    }


}

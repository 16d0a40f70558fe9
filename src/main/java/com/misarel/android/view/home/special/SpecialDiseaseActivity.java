/*
 * Runs the screen for browsing, carting and sharing formulas. Departments load first, the first
 * one selects itself, and its paged rows come from the list endpoint into diseaseItems;
 * doGetDataSuccess routes the server replies by response class. Counts set on a row are mirrored
 * into cartItems by zfId and totalled by refreshCart. Unless the "type" extra is "add", the cart
 * is also saved as JSON under the user's uid key, which onResume reads back. Sharing a row copies
 * its fields into activity state, then chains a share request, a storage permission check, two
 * background downloads handed back through messageHandler, and drawPoster, which paints the poster
 * and opens the share dialog. From that dialog the poster or a web page goes out through the
 * WeChat SDK, the poster is saved to the gallery, or the background picker opens, and its result
 * redraws the poster.
 */
package com.misarel.android.view.home.special;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.common.bean.SpecialListResponse;
import com.misarel.android.common.bean.ZFShareResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseAllResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseListResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseTypeResponse;
import com.misarel.android.common.okhttp.response.ZfPosterResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.event.SpecialDiseaseListHolder;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.LoadingDialog;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.ShareDialog;
import com.misarel.android.view.home.numberdoctor.DownContentActivity;
import com.misarel.android.view.home.player.LinearLayoutMgr;
import com.misarel.android.view.home.presentparty.ChoicePrescriptionActivity;
import com.misarel.android.view.home.special.adapter.DiseaseTypeAdapter;
import com.misarel.android.view.home.special.adapter.SpecialDiseaseListAdapter;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SpecialDiseaseActivity extends BaseActivity {
    //////////权限相关
    private PermissionHelper permissionHelper;
    /**
     * Both storage permissions are requested together by requestStoragePermission, and their grant
     * is what lets loadBackground start the poster download.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private TextView rightText;
    private RecyclerView typeList;
    /**
     * Department entries for the left list. After the department reply it holds the server's
     * entries followed by one blank entry with an empty name, and the adapter shows the selected
     * one through isChick.
     */
    private List<SpecialDiseaseTypeResponse.DataBean> typeItems = new ArrayList<>();
    private DiseaseTypeAdapter typeAdapter;
    private int selectedTypeIndex;
    private RecyclerView diseaseList;
    /**
     * Row offset sent as "start". It is reset to 0 for a fresh load and grows in steps of limit,
     * so with limit 10 the pages start at 0, 10 and 20.
     */
    private int pageOffset=0;
    private final static int limit = 10;

    /**
     * Rows of the current department or search, rebuilt from the list replies. shoppingNum on a
     * row is the count in its stepper, and it is kept in step with the cart by zfId.
     */
    private List<SpecialDiseaseAllResponse> diseaseItems = new ArrayList<>();
    private SpecialDiseaseListAdapter diseaseAdapter;
    private SpecialDiseaseTypeResponse.DataBean selectedType;
    private SmartRefreshLayout refreshLayout;
    private Button prescriptionButton;
    private String entryType;
    private BaseStringResponse stringResponse;
    /**
     * zfId of the row last opened, shared or selected. 0 means none has been chosen, which the
     * next-step button checks in select mode.
     */
    private int selectedZfId = 0;
    /**
     * Index into diseaseItems of the row being shared. showShareDialog and the default-background
     * reset read it back, so it must still point at that row when the dialog acts.
     */
    private int selectedIndex;

    /**
     * Cart contents, matched to rows by zfId. onIncrease adds the row object itself, so that entry
     * and its row are one object; entries built from saved JSON or intent extras are separate
     * objects.
     */
    private List<SpecialDiseaseAllResponse> cartItems = new ArrayList<>();
    private TextView cartCount;
    private TextView cartPrice;
    private ShoppingDetailsDialog cartDialog;
    private FrameLayout cartLayout;
    private TextView centerText;
    private EditText searchEdit;
    private ImageView searchLeftIcon;
    private ImageView searchDeleteIcon;
    private ImageView cartIcon;
    /**
     * Trimmed search box text. When it is non-empty, loadDiseaseList searches by name instead of
     * by category.
     */
    private String searchText = "";
    /**
     * Title, text and link used for web-page shares. onShare fills them from the row, and a share
     * reply overwrites them.
     */
    private String shareTitle = "";
    private String shareContent = "";
    private String shareUrl = "";
    /**
     * diseaseName through location, together with qrUrl and imageSize, are the poster inputs.
     * onShare and the background picker fill them, and drawPoster reads them after the downloads
     * finish.
     */
    private String diseaseName;
    private String handleType;
    private String spec;
    private String diagnosis;
    private String description;

    private float price;
    private String typefaceColor;
    private String bgImage;
    private Bitmap bgBitmap;
    private Bitmap contentBitmap;
    private String location;
    private String qrUrl;
    /**
     * Content image size as "width,height". loadBackground falls back to "170,170" when a saved
     * background has no stored size.
     */
    private String imageSize = "";
    private String shareChannel;
    private ShareDialog shareDialog;
    private View inflatedView;
    /**
     * Created on the main thread while the activity is constructed, so it runs on the main looper.
     * The download threads post their type here to step the poster chain: 1 (background fetched)
     * starts the content download, 2 draws the poster, and 3 sends the article web page. A failed
     * download still posts its type, so the chain goes on with whatever bitmap the field holds.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ((int) msg.obj == 1) {
                // With no content image the download still runs, but drawPoster skips the image
                // because contentImage is empty.
                loadBitmap(ApiUrls.imageBaseUrl.concat(contentImage), 2);
            } else if ((int) msg.obj == 2) {
                drawPoster(bgImageView, bgBitmap);
            } else if ((int) msg.obj == 3) {
                shareWebpage();
            }
        }
    };
    private ImageView bgImageView;
    /**
     * Relative path of the content image. Empty means the poster is drawn without one.
     */
    private String contentImage="";
    /**
     * Chat scene chosen in the share dialog, 0 for a session and 1 for the timeline. shareWebpage
     * reads it after the article download.
     */
    private int shareScene;
    /**
     * Created lazily by shareImage or shareToWeixin before its first use.
     */
    private IWXAPI wxApi;



    /**
     * Paints the poster on a copy of the background scaled to fit 375x560, then opens the share
     * dialog with it. A null background, for example after a failed download, only dismisses the
     * loading dialog. There are two layouts: with no location string each element sits at a fixed
     * distance above the bottom edge; otherwise the location entries give the positions of the
     * name block and the QR code, and the other texts follow those.
     */
    private void drawPoster(ImageView sImageView, Bitmap bitmap) {
        if (bitmap == null) {
            LoadingDialog.dismiss(mContext);
            return;
        }
        // The aspect ratio is kept, so a 750x1000 background becomes 375x500. The offsets below
        // apply to these scaled pixels.
        Bitmap wxBitmap = scaleBitmap(bitmap, 375, 560);
        int bgWidth = wxBitmap.getWidth();
        int bgHeight = wxBitmap.getHeight();
        Bitmap bitmap2qr = wxBitmap;
        // The Canvas needs a fresh mutable bitmap to draw into. The scaled background is copied in
        // first, so the texts and the QR code land on top of it.
        Bitmap newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);

        Canvas cl = new Canvas(newBitmap);
        Paint p = new Paint();
        p.setDither(true);
        p.setFilterBitmap(true);
        p.setAntiAlias(true);

        Rect src = new Rect(0, 0, bgWidth, bgHeight);
        Rect dst = new Rect(0, 0, bgWidth, bgHeight);

        cl.drawBitmap(bitmap2qr, src, dst, p);

        // 话术图片的 x y
        float xOffset = 0;
        float yOffset = 0;

        // 名称文字的 x y
        float pFnumXOffset = 0;
        float pFnumYOffset = 0;

        // 二维码的 x y
        int pSnumXOffset = 0;
        int pSnumYOffset = 0;

        Map<String, List<String>> NameMap = null;
        if (!TextUtils.isEmpty(location)) {
            //获取数据方法
            NameMap = MedicineUtils.parseImageNameQrcode(location);
            if (NameMap != null) {
                // The keys "图片", "名称" and "二维码" give the origins of the content image, the name
                // block and the QR code. A missing key leaves that origin at 0,0.
                List<String> qrParams = NameMap.get("图片");
                List<String> pFnum = NameMap.get("名称");
                List<String> pSnum = NameMap.get("二维码");
                //配置x，y

                if (qrParams != null) {
                    xOffset = Float.parseFloat(qrParams.get(0));
                    yOffset = Float.parseFloat(qrParams.get(1));
                }
                if (pFnum != null) {
                    pFnumXOffset = Float.parseFloat(pFnum.get(0));
                    pFnumYOffset = Float.parseFloat(pFnum.get(1));
                }
                if (pSnum != null) {
                    pSnumXOffset = (int) Float.parseFloat(pSnum.get(0));
                    pSnumYOffset = (int) Float.parseFloat(pSnum.get(1));
                }
            }
        }

        // 有自定义话术图片时才绘制
        if (!TextUtils.isEmpty(contentImage) && contentBitmap != null) {
            drawContentImage(cl, imageSize, (int) xOffset, (int) yOffset);
        }

        // 小标题
        List<String> colorList = new ArrayList<>();

        if (!TextUtils.isEmpty(typefaceColor)) {
            colorList.addAll(Arrays.asList((typefaceColor.trim()).split(",")));
        }

        Paint firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        firstPaint.setTextSize(19.0F);
        firstPaint.setTypeface(Typeface.DEFAULT_BOLD);
        if (colorList.size() > 0) {
            firstPaint.setColor(Color.parseColor(colorList.get(0)));
        } else {
            firstPaint.setColor(mContext.getResources().getColor(R.color.transparent7));
        }
        // 小标题的 x y
        if (!TextUtils.isEmpty(diseaseName)) {
            if (NameMap == null) {
                if (diseaseName.length() >= 14) {
                    cl.drawText(diseaseName.substring(0, 14) + "...", 30, bgHeight - 200, firstPaint);
                } else {
                    cl.drawText(diseaseName, 30, bgHeight - 200, firstPaint);
                }
            }else {
                if (diseaseName.length() >= 14) {
                    cl.drawText(diseaseName.substring(0, 14) + "...", pFnumXOffset, pFnumYOffset, firstPaint);
                } else {
                    cl.drawText(diseaseName, pFnumXOffset, pFnumYOffset, firstPaint);
                }
            }
        }


        Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        secondPaint.setTextSize(19.0F);

        if (colorList.size() > 1) {
            secondPaint.setColor(Color.parseColor(colorList.get(0).trim()));
        } else {
            secondPaint.setColor(mContext.getResources().getColor(R.color.transparent7));
        }
        // 剂型与规格
        if (NameMap == null) {
            cl.drawText(handleType + " (" + spec + ")", 30, bgHeight - 170, secondPaint);
        } else {
            cl.drawText(handleType + " (" + spec + ")", pFnumXOffset, pFnumYOffset + 30, secondPaint);
        }

        //价格
        Paint fourPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        fourPaint.setTextSize(16.0F);
        fourPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // 设置文字颜色
        if (colorList.size() > 1) {
            fourPaint.setColor(Color.parseColor(colorList.get(1).trim()));
        } else {
            fourPaint.setColor(mContext.getResources().getColor(R.color.D8551E));
        }

        if (NameMap == null) {
            cl.drawText("¥ " + MedicineUtils.formatFloatCents(price), 30, bgHeight - 140, fourPaint);
        } else {
            cl.drawText("¥ " + MedicineUtils.formatFloatCents(price), pFnumXOffset, pFnumYOffset + 60, fourPaint);
        }

        // 二维码
        Paint p2 = new Paint();
        Bitmap bitmap2 = null;

        // The QR code encodes qrUrl from the share reply. Without location, a 160x160 code is
        // squeezed into a 100x100 box 10 pixels from the right edge whose bottom is 80 above the
        // poster's bottom. An encoding failure is printed and the poster goes on without a code.
        if (NameMap == null) {
            try {
                bitmap2 = com.xys.libzxing.zxing.encoding.EncodingUtils.createQRCode(qrUrl, 160, 160);
                cl.drawBitmap(bitmap2, null, new Rect(bgWidth - 110, bgHeight - 180, bgWidth - 10, bgHeight - 80), p2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With location, a white square from origin+8 to origin+72 is painted first, then an
            // 80x80 code is drawn at the origin itself, so the code covers the square.
            try {
                Paint paint2 = new Paint();
                paint2.setColor(Color.WHITE);
                paint2.setStyle(Paint.Style.FILL);
                cl.drawRect(pSnumXOffset + 8, pSnumYOffset + 8, pSnumXOffset + 72, pSnumYOffset + 72, paint2);
                bitmap2 = com.xys.libzxing.zxing.encoding.EncodingUtils.createQRCode(qrUrl, 80, 80, null);
                cl.drawBitmap(bitmap2, pSnumXOffset, pSnumYOffset, p2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 二维码提示文字
        Paint threePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        threePaint.setTextSize(11.0F);
        if (colorList.size() > 2) {
            threePaint.setColor(Color.parseColor(colorList.get(2).trim()));
        } else {
            threePaint.setColor(mContext.getResources().getColor(R.color.transparent7));
        }

        // Two hint lines go under the QR code: 60 and 40 above the bottom without location, or 95
        // and 110 below the QR origin with it.
        if (NameMap == null) {
            cl.drawText("长按图片识别", bgWidth - 100, bgHeight - 60, threePaint);
        } else {
            cl.drawText("长按图片识别", pSnumXOffset+5, pSnumYOffset+95, threePaint);
        }

        Paint fivethPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        fivethPaint.setTextSize(11.0F);
        if (colorList.size() > 2) {
            fivethPaint.setColor(Color.parseColor(colorList.get(2)));
        } else {
            fivethPaint.setColor(mContext.getResources().getColor(R.color.transparent7));
        }

        if (NameMap == null) {
            cl.drawText("二维码查看详情", bgWidth - 105, bgHeight - 40, fivethPaint);
        } else {
            cl.drawText("二维码查看详情", pSnumXOffset, pSnumYOffset + 110, fivethPaint);
        }
        // 适用证型与功能主治
        TextPaint sixPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        sixPaint.setTextSize(13.0F);

        //配置颜色
        if (colorList.size() > 2) {
            sixPaint.setColor(Color.parseColor(colorList.get(2)));
        } else {
            sixPaint.setColor(mContext.getResources().getColor(R.color.transparent7));
        }

        StaticLayout layout = null;
        String textContent = "";
        // Either part may be empty. With both present the description follows a blank line, and
        // with neither the paragraph is empty.
        if (!TextUtils.isEmpty(diagnosis)){
            textContent += "适用证型：" + diagnosis;
        }
        if (!TextUtils.isEmpty(description)){
            textContent += ("\n\n" + "功能主治：" + description);
        }

        // The paragraph wraps at the poster width minus 50, with 1.2 line spacing. The canvas is
        // translated to the paragraph origin so the layout draws at its own 0,0; that origin is 80
        // above the bottom, or 90 under the name origin.
        if (NameMap == null) {
            layout = new StaticLayout(textContent, sixPaint, bgWidth - 50, Layout.Alignment.ALIGN_NORMAL, 1.2F, 1.0F, true);
            cl.translate(30, bgHeight - 80);
            layout.draw(cl);
        } else {
            layout = new StaticLayout(textContent, sixPaint, bgWidth - 50, Layout.Alignment.ALIGN_NORMAL, 1.2F, 1.0F, true);
            cl.translate(pFnumXOffset, pFnumYOffset + 30 + 60);
            layout.draw(cl);
        }
        cl.save();
        cl.restore();

        // The dialog takes the new poster bitmap. Only the QR bitmap is recycled afterwards,
        // because the poster must stay usable for saving and sharing.
        showShareDialog(shareChannel, newBitmap, "", "");
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            bitmap2.recycle();
        }
    }

    /**
     * Transaction id for a WeChat request: the type followed by the current time in milliseconds,
     * or the time alone when the type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Downloads url on a new thread and decodes it, type 1 into bgBitmap and types 2 and 3 into
     * contentBitmap. It then posts the type to messageHandler, also after an exception, so the
     * main thread moves to the next step. A body that does not decode leaves the field null.
     */
    private void loadBitmap(final String url, final int type) {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL picUrl = new URL(url);
                    HttpURLConnection connUrl = (HttpURLConnection) picUrl.openConnection();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The body is read fully into memory in 1 KB chunks. Try-with-resources closes
                    // the stream, and the finally block disconnects even when reading fails.
                    try (InputStream iStream = connUrl.getInputStream()) {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = iStream.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                    } finally {
                        connUrl.disconnect();
                    }
                    byte[] bt = baos.toByteArray();
                    if (type == 1) {
                        bgBitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                    } else if (type == 2) {
                        contentBitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                    } else if (type == 3) {
                        contentBitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                    }
                    Message msg = new Message();
                    msg.obj = type;
                    messageHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = type;
                    messageHandler.sendMessage(msg);
                }
            }
        }.start();
    }
    /**
     * PNG is lossless, so the quality argument of 100 has no effect. The bytes become the
     * thumbnail of a WeChat message.
     */
    private byte[] bitmapToPngBytes(Bitmap bitmap){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        byte[] imageData = bytes.toByteArray();

        return imageData;
    }
    /**
     * The helper is built once, and the two StoragePaths strings are set just before it is
     * created. A grant continues the poster chain with loadBackground; a denial ends it by
     * dismissing the loading dialog that the share step opened.
     */
    private void requestStoragePermission() {
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享";
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.requestWithRationale("获取读写权限便于访问和存储图片",
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void doAfterGrand(String... permission) {
                        loadBackground();
                    }

                    @Override
                    public void doAfterDenied(String... permission) {
                        LoadingDialog.dismiss(mContext);
                    }
                }, permissions);
    }

    /**
     * Picks the background for the selected formula and starts its download. A saved background
     * lives in a chain of preferences where each key is "<zfId>bg" plus the previous value. For
     * zfId 12 with image path p: "12bg" holds p, "12bgp" holds the color list c, "12bgc" holds the
     * location l, and "12bgl" holds the size. Without a saved path it uses the row's bgImage, or a
     * fixed default address when that is empty.
     */
    private void loadBackground() {
        if (inflatedView == null){
            // Inflated once and kept, only to take bgImageView from it.
            inflatedView = LayoutInflater.from(this).inflate(R.layout.activity_test_iamge, null);
        }
        String imgType = "https://wap.doctor-platform.example/private/zf/background_v2.png";
        bgImageView = inflatedView.findViewById(R.id.iv_img);
        String url = (String) PreferenceHelper.getPreference(this, selectedZfId + "bg", "");
        if (!TextUtils.isEmpty(url)) {
            bgImage = url;
            String url1 = (String) PreferenceHelper.getPreference(this, selectedZfId + "bg" + url, "");
            if (!TextUtils.isEmpty(url1)){
                typefaceColor = url1;
            }
            String url2 = (String) PreferenceHelper.getPreference(this, selectedZfId + "bg" + url1, "");
            if (!TextUtils.isEmpty(url2)){
                location = url2;
            }
            String imageSizeUrl = (String) PreferenceHelper.getPreference(this, selectedZfId + "bg" + url2, "");
            if (!TextUtils.isEmpty(imageSizeUrl)){
                imageSize = imageSizeUrl;
            }else {
                imageSize = "170,170";
            }
            // Saved and row paths are relative and are joined to ApiUrls.imageBaseUrl; the
            // fallback default is a full address and is passed as it is.
            loadBitmap(ApiUrls.imageBaseUrl + bgImage, 1);
        } else {
            if (TextUtils.isEmpty(bgImage)){
                loadBitmap(imgType, 1);
            }else {
                loadBitmap(ApiUrls.imageBaseUrl + bgImage, 1);
            }
        }
    }

    /**
     * Opens the patient list for the current formula, with index 3 for the article channel, 2 for
     * the purchase link, and no index for other channels.
     */
    private void openPatientList() {
        Intent intent = new Intent();
        if ("患教文章".equals(shareChannel)){
            intent.putExtra("index", 3);
        }else if ("购买链接".equals(shareChannel)){
            intent.putExtra("index", 2);
        }
        intent.putExtra("zfId", selectedZfId);
        intent.setClass(mContext, PatientListActivity.class);
        startActivity(intent);
    }
    /**
     * 加载专方列表
     */
    private void loadDiseaseList() {
        // Nothing is requested until the department reply has chosen a type.
        if (selectedType == null) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("start",pageOffset);
        params.put("limit", limit);
        params.put("departmentId", selectedType.departmentId);
        // A search ignores the category and hides the department list; clearing the search shows
        // the list again.
        if (TextUtils.isEmpty(searchText)) {
            params.put("category", selectedType.category);
            typeList.setVisibility(View.VISIBLE);
        } else {
            params.put("name", searchText);
            typeList.setVisibility(View.GONE);
        }
        getDataFromServer("https://app.doctor-platform.example:8443/api/doctor/zf/list", params,
                SpecialDiseaseListResponse.class, true,null);
    }

    /**
     * Sends the share request for selectedZfId according to shareChannel. The poster channel asks
     * without an index and the article channel with index 3. The purchase link asks with index 2
     * at both the share and the poster endpoints, and the two replies arrive separately in
     * doGetDataSuccess. Other channel values send nothing.
     */
    private void requestShareData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("zfId", selectedZfId);
        if ("生成海报".equals(shareChannel)) {
            getDataFromServer("https://app.doctor-platform.example:8443/api/doctor/zf/share", httpParams,
                    ZFShareResponse.class, false,null);
        }else if ("患教文章".equals(shareChannel)){
            httpParams.put("index", 3);
            getDataFromServer("https://app.doctor-platform.example:8443/api/doctor/zf/share", httpParams,
                    ZFShareResponse.class, false,null);
        }else if ("购买链接".equals(shareChannel)){
            httpParams.put("index", 2);
            getDataFromServer("https://app.doctor-platform.example:8443/api/doctor/zf/share", httpParams,
                    ZFShareResponse.class, false,null);
            getDataFromServer("https://app.doctor-platform.example:8443/api/doctor/zf/poster", httpParams,
                    ZfPosterResponse.class, false,null);

        }
    }
    /**
     * Shares shareUrl as a web page with the app icon as thumbnail, using shareScene to pick
     * session or timeline. It is reached from messageHandler after the article download.
     */
    private void shareWebpage() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareContent;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.doctor_icon);
        msg.thumbData =  BitmapUtils.toPngBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        if (shareScene==0){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        req.message = msg;
        wxApi.sendReq(req);
    }
    /**
     * The same web-page share with a given thumbnail. Scene 1 goes to the timeline; any other
     * value, including 3, goes to a session.
     */
    private void shareWebpageWithThumb(byte[] thumbData, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareContent;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        if(1 == scene){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else{
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        req.message = msg;
        wxApi.sendReq(req);
    }

    /**
     * A blocking download, so shareToWeixin runs it on a worker thread. The image is decoded,
     * fitted into 256x256 by scaleBitmap and turned into PNG bytes, and the share itself is posted
     * to the main looper. A failed request, a missing body or an undecodable image shares nothing.
     */
    private void downloadThumbAndShare(final String url, final int scene) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    InputStream is = response.body().byteStream();
                    Bitmap thumb = BitmapFactory.decodeStream(is);
                    is.close();
                    if (thumb != null) {
                        thumb = scaleBitmap(thumb, 256, 256);
                        byte[] thumbData = BitmapUtils.toPngBytes(thumb, true);
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> {
                            shareWebpageWithThumb(thumbData, scene);
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Recomputes the cart badge and total from cartItems. For example, one row at 12.5 with count
     * 2 and one at 3.0 with count 1 give a badge of 3 and a total of 28.0, formatted by
     * formatFloatCents. It then saves the cart, copies cart counts onto the matching rows by zfId,
     * and passes the badge text to the adapter; that text is empty when the cart is empty.
     */
    private void refreshCart() {
        if (cartItems.size() > 0) {
            cartIcon.setImageResource(R.mipmap.have_expert_selected);//显示铜色
            cartPrice.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.FB4D44));
            float priceSum = 0;
            int Count = 0;
            for (SpecialDiseaseAllResponse spec : cartItems) {
                priceSum += (spec.price * spec.shoppingNum);
                Count += spec.shoppingNum;
            }
            cartCount.setText(Count + "");
            cartPrice.setText("¥" + MedicineUtils.formatFloatCents(priceSum));
            cartCount.setVisibility(View.VISIBLE);
        } else {
            cartCount.setText("");
            cartIcon.setImageResource(R.mipmap.no_expert_selected);//隐藏
            cartCount.setVisibility(View.GONE);
            cartPrice.setText("未选择专方");
            cartPrice.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.C0C0C0));

        }

        // The cart is saved under the user's uid plus medicalZfKey only when the "type" extra is
        // present and not "add". In "add" mode, goToPrescription posts the cart as an event
        // instead.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            if (!getIntent().getStringExtra("type").equals("add")) {
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "")+ PreferenceHelper.medicalZfKey, JsonUtils.toJson(cartItems));
            }
        }
        if (diseaseItems.size() > 0) {
            for (SpecialDiseaseAllResponse cart : cartItems) {
                for (SpecialDiseaseAllResponse all : diseaseItems) {
                    if (Objects.equals(cart.zfId, all.zfId)) {
                        all.shoppingNum = cart.shoppingNum;
                    }
                }
            }
        }
        // cartCount is read after it was set above, so the adapter gets the count just computed.
        diseaseAdapter.setCartFlag(cartCount.getText().toString().trim());
        diseaseAdapter.notifyDataSetChanged();

    }
    /*
     * 保存图片到系统相册
     */
    private void saveImageToGallery(Bitmap bmp ,String imgName ) throws IOException {
        // 首先保存图片
        // 通过Build.BRAND方法获取到厂商的名称
        String brand = Build.BRAND;
        // The folder depends on Build.BRAND: two brand groups use DCIM/Camera under external
        // storage, and the rest use DCIM. The test is exact and case-sensitive, so only the
        // spellings listed match.
        String appDir;
        // 通过不同的厂商名称获取到各个不同厂商的图库所在位置
        if (brand.equals("xiaomi") ||(brand.equals("XIAOMI"))) {
            appDir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (brand.equals("HUAWEI") || brand.equals("HONOR")) {
            appDir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else {
            appDir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }

        // The caller names the file after the formula plus ".png", so saving the same formula
        // twice writes the same file again.
        File file = new File(appDir, imgName);
        FileOutputStream fos = null;
        // A write failure shows the failure toast and returns before the gallery insert and the
        // scan broadcast.
        try {
            fos = new FileOutputStream(file.toString());
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.show("图片保存失败");
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 其次把文件插入到系统图库

        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bmp, file.toString(), null);
        // 最后通知图库刷新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
        ToastUtils2.show("图片保存成功");
    }

    /**
     * 分享图片到微信
     */
    private void shareImage(int flag, Bitmap bitmap) {
        // wxApi is created here if no earlier share has created it.
        if(wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }

        // The bitmap passed in is recycled once the image object and the thumbnail have been made
        // from it. Callers therefore pass a copy and keep their own poster usable.
        WXImageObject imageObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        // The thumbnail is scaled to exactly 150x150, so a non-square poster is stretched to a
        // square.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        msg.thumbData = bitmapToPngBytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        // flag 1 sends to the timeline; any other value sends to a chat session.
        if(1 == flag){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else{
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        req.message = msg;
        wxApi.sendReq(req);
    }
    /**
     * Shares the current link. The article channel downloads the doctor's head image as content
     * type 3, and messageHandler then calls shareWebpage with shareScene. Other channels treat
     * imgUrl as the thumbnail path: a non-empty path is downloaded on a new thread by
     * downloadThumbAndShare, and an empty one sends the web page at once with the app icon.
     */
    private void shareToWeixin(int flag, String imgUrl) {
        if(wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        if ("患教文章".equals(shareChannel)){
            loadBitmap(ApiUrls.imageBaseUrl.concat(MainActivity.doctorInfo.getHeadPath()),3);

        }else {
            String s = "";
            if (!TextUtils.isEmpty(imgUrl)) {
                s = ApiUrls.imageBaseUrl.concat(imgUrl);
            }

            if (!TextUtils.isEmpty(s)) {
                String imgUrl2 = s;
                new Thread(() -> {
                    downloadThumbAndShare(imgUrl2, flag);
                }).start();
            } else {
                // This inline send matches shareWebpageWithThumb, with the app icon bytes as
                // thumbnail.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareContent;
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.doctor_icon);
                msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                if (1 == flag) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                req.message = msg;
                wxApi.sendReq(req);
            }
        }

    }

    /**
     * 弹出分享对话框
     */
    private void showShareDialog(String type, Bitmap bitmap, String title1, String title2) {
        // The local title and link shadow the fields of the same name; they feed only the dialog,
        // while the WeChat calls still read the fields. The poster channel dismisses the loading
        // dialog here because drawing has finished. The article link comes from the row at
        // selectedIndex, and the purchase link is ApiUrls.appShopUrl.
        String shareTitle = "";
        String shareUrl = "";
        if ("生成海报".equals(type)){
            LoadingDialog.dismiss(mContext);
            shareTitle = "分享宣传海报";
        }else if("患教文章".equals(type)){
            shareTitle = "分享患教文章";
            shareUrl = diseaseItems.get(selectedIndex).shareUrl;
        }else if ("购买链接".equals(type)){
            shareTitle = "分享购买链接";
            shareUrl = ApiUrls.appShopUrl;
        }
        // One dialog is kept and refilled with updateContent, so a later share reuses it and shows
        // it again only if it is hidden.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, shareTitle, bitmap,shareUrl,title1);
            shareDialog.show();
        }else {
            shareDialog.updateContent(shareTitle,bitmap, shareUrl, title1);
            if (!shareDialog.isShowing()){
                shareDialog.show();
            }
        }
        // The listener is set again on every call so its callbacks capture this call's bitmap and
        // title2. title2 is the thumbnail path for link shares and is empty for the poster and the
        // article.
        shareDialog.setListener(new ShareDialog.ShareActionListener() {
            @Override
            public void onPhotoClick(Dialog dialog, int type) {
                try {
                    // Saves the bitmap given to this call under the formula name; an IOException
                    // is only printed.
                    saveImageToGallery(bitmap, diseaseName + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWechatClick(Dialog dialog, String title) {
                // shareScene is stored first because the article path reads it later, in
                // shareWebpage, after the download finishes.
                shareScene = 0;
                if ("生成海报".equals(shareChannel)) {
                    // A copy is passed because shareImage recycles the bitmap it gets.
                    shareImage(0, bitmap.copy(bitmap.getConfig(), false));
                } else {
                    shareToWeixin(0,title2);
                }
            }

            @Override
            public void onMomentsClick(Dialog dialog, int destType) {
                shareScene = 1;
                if ("生成海报".equals(shareChannel)){
                    shareImage(1, bitmap.copy(bitmap.getConfig(), false));
                } else{
                    shareToWeixin(1,title2);
                }
            }

            @Override
            public void onTextClick(Dialog dialog, String editSignature) {
                // An empty signature opens the background picker, whose result comes back as
                // request 10001 in onActivityResult. The value "默认" resets to the row's own
                // background. The saved chain is read to its end first, because each key is built
                // from the value before it, and is then cleared from the deepest key back to
                // "<zfId>bg".
                if (TextUtils.isEmpty(editSignature)){
                    Intent intent = new Intent();
                    intent.setClass(SpecialDiseaseActivity.this, SpecialBgActivity.class);
                    intent.putExtra("imgUrl", bgImage);
                    intent.putExtra("zfId", selectedZfId);
                    startActivityForResult(intent, 10001);
                }else if ("默认".equals(editSignature)){
                    String imageUrl = (String) PreferenceHelper.getPreference(SpecialDiseaseActivity.this, selectedZfId + "bg", "");
                    String colorUrl = (String) PreferenceHelper.getPreference(SpecialDiseaseActivity.this, selectedZfId + "bg" + imageUrl, "");
                    String url2 = (String) PreferenceHelper.getPreference(SpecialDiseaseActivity.this, selectedZfId + "bg" + colorUrl, "");
                    String s = (String) PreferenceHelper.getPreference(SpecialDiseaseActivity.this, selectedZfId + "bg" + url2, "");
                    if (!TextUtils.isEmpty(s)) {
                        PreferenceHelper.putPreference(SpecialDiseaseActivity.this, selectedZfId + "bg" + url2, "");
                    }
                    if (!TextUtils.isEmpty(url2)) {
                        PreferenceHelper.putPreference(SpecialDiseaseActivity.this, selectedZfId + "bg" + colorUrl, "");
                    }
                    if (!TextUtils.isEmpty(colorUrl)) {
                        PreferenceHelper.putPreference(SpecialDiseaseActivity.this, selectedZfId + "bg" + imageUrl, "");
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                        PreferenceHelper.putPreference(SpecialDiseaseActivity.this, selectedZfId + "bg", "");
                    }
                    // The row's defaults are restored before loadBackground, which now finds no
                    // saved path, downloads bgImage again and redraws the poster.
                    typefaceColor = diseaseItems.get(selectedIndex).typefaceColor;
                    bgImage = diseaseItems.get(selectedIndex).bgImgNew;
                    imageSize = diseaseItems.get(selectedIndex).imgSize;
                    if (!TextUtils.isEmpty(diseaseItems.get(selectedIndex).contentImg)) {
                        contentImage = diseaseItems.get(selectedIndex).contentImg;
                    }else {
                        contentImage = "";
                    }
                    location = diseaseItems.get(selectedIndex).location;
                    loadBackground();
                }



            }
            @Override
            public void onLinkClick(Dialog dialog, String linkType) {
                // "app" sends the link to a patient inside the app. Other types share to a WeChat
                // session, since shareToWeixin treats 3 like 0.
                if ("app".equals(linkType)){
                    openPatientList();
                }else{
                    shareToWeixin(3,title2);
                }
                dialog.dismiss();
            }
        });
    }
    /**
     * Scales by the smaller of the two ratios, so the result fits inside newWidth x newHeight with
     * its aspect ratio kept. For example, 750x1000 into 375x560 uses 0.5 and gives 375x500. Sizes
     * are truncated to int.
     */
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        float scale = Math.min(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createScaledBitmap(origin, (int) (scale * width), (int) (scale * height), true);
        return newBM;
    }

    /**
     * Draws contentBitmap, which must be non-null. imageSize "w,h" scales it to exactly that size,
     * so "170,170" gives 170x170; "0,0" draws nothing, and an empty size draws it unscaled.
     * Without a custom background it goes at 26,218; with one, it goes at the image origin taken
     * from location.
     */
    private void drawContentImage(Canvas cl, String imageSize, int PfnumXOffset, int pFnumYOffset) {
        Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
        pt.setAntiAlias(true);
        List<String> sizeList = new ArrayList<>();


        // The size needs at least two integer entries. A decimal such as "170.5" makes
        // Integer.parseInt throw NumberFormatException, and a single entry throws
        // IndexOutOfBoundsException.
        if (!TextUtils.isEmpty(imageSize)){
            sizeList.addAll(Arrays.asList((imageSize).split(",")));
            if (Integer.parseInt(sizeList.get(0))!=0 || Integer.parseInt(sizeList.get(1))!=0){
                Bitmap scaleContent = Bitmap.createScaledBitmap(contentBitmap, Integer.parseInt(sizeList.get(0)),Integer.parseInt(sizeList.get(1)), true);
                if (TextUtils.isEmpty(bgImage)){
                    cl.drawBitmap(scaleContent, 26, 218, pt);
                }else {
                    cl.drawBitmap(scaleContent, PfnumXOffset, pFnumYOffset, pt);
                }
            }
        }else {
            if (TextUtils.isEmpty(bgImage)){
                cl.drawBitmap(contentBitmap, 26, 218, pt);
            }else {
                cl.drawBitmap(contentBitmap, PfnumXOffset, pFnumYOffset, pt);
            }
        }
    }
    /**
     * In "add" mode the cart is posted as a SpecialDiseaseListHolder event and the screen closes.
     * Otherwise the prescription screen starts with the cart list and type "zf".
     */
    private void goToPrescription() {
        if ("add".equals(entryType)) {
            EventBus.getDefault().post(new SpecialDiseaseListHolder(cartItems));
            finish();
        } else {
            Intent intent = new Intent(mContext, ChoicePrescriptionActivity.class);
            intent.putExtra("specialDiseaseList", (Serializable) cartItems);
            intent.putExtra("type", "zf");
            startActivity(intent);
        }
    }

    /**
     * Routes server replies by their class. Several replies drive later steps: the share reply
     * starts the poster chain, and a successful string reply reloads the first page.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // Departments are appended to typeItems, the first one is selected and its rows are
        // loaded, and one blank, unselected entry goes at the end, so two departments make three
        // entries. An empty reply selects nothing, leaving selectedType null and the list
        // unloaded.
        if (response instanceof SpecialDiseaseTypeResponse) {
            typeItems.addAll(((SpecialDiseaseTypeResponse) response).getData());
            if(typeItems.size()>0){
                selectedType = typeItems.get(0);
                typeItems.get(0).isChick = true;
                loadDiseaseList();
            }
            SpecialDiseaseTypeResponse.DataBean bean = new SpecialDiseaseTypeResponse.DataBean();
            bean.isChick = false;
            bean.name = "";
            typeItems.add(bean);
            typeAdapter.notifyDataSetChanged();
        } else if (response instanceof SpecialDiseaseListResponse) {
            // Page 0 replaces the rows and ends the pull-to-refresh; later pages append rows and
            // end load-more.
            if (pageOffset == 0) {
                diseaseItems.clear();
                diseaseAdapter.showFootView();
                refreshLayout.finishRefresh();
                diseaseAdapter.hideFootView();
            } else {
                refreshLayout.finishLoadMore();
            }
            SpecialDiseaseListResponse datas = ((SpecialDiseaseListResponse) response);
            // A reply with null rows is handled as an empty page.
            for (SpecialDiseaseListResponse.DataBean.RowsBean rowsBean : datas.getData().rows != null ? datas.getData().rows : new ArrayList<SpecialDiseaseListResponse.DataBean.RowsBean>()) {
                SpecialDiseaseAllResponse listResponse = new SpecialDiseaseAllResponse();
                listResponse.bewrite = rowsBean.getBewrite();
                listResponse.name = rowsBean.getName();
                listResponse.doctorName = rowsBean.getDoctorName();
                listResponse.dose = rowsBean.getDose() + "";
                listResponse.everydayAgent = rowsBean.getEverydayAgent() + "";
                listResponse.handleType = rowsBean.getHandleType();
                listResponse.treatmentPer = rowsBean.getTreatmentPer();
                listResponse.handleTypeCN = rowsBean.getHandleTypeCN();
                listResponse.price = rowsBean.getPrice();
                listResponse.treatmentNum = rowsBean.getTreatmentNum();
                listResponse.zfId = rowsBean.getZfId();
                listResponse.status = rowsBean.getStatus();
                listResponse.remark = rowsBean.getRemark();
                listResponse.decoctMedicineCN = rowsBean.getDecoctMedicineCN();
                listResponse.usage = rowsBean.getUsage();
                listResponse.spec = rowsBean.getSpec();
                listResponse.unit = rowsBean.getUnit();
                listResponse.shareTitle = rowsBean.getShareTitle();
                listResponse.shareUrl = rowsBean.getShareUrl();
                listResponse.bewrite = rowsBean.getBewrite();
                listResponse.diagnosis = rowsBean.getDiagnosis();
                listResponse.typefaceColor = rowsBean.getTypefaceColor();
                listResponse.bgImgNew = rowsBean.getBgImgNew();
                listResponse.contentImg = rowsBean.getContentImg();
                listResponse.location = rowsBean.getLocation();
                listResponse.imgSize = rowsBean.getImgSize();
                listResponse.treatment = rowsBean.getTreatment();
                listResponse.images = rowsBean.getImages();
                listResponse.doctorRemark = rowsBean.getDoctorRemark();
                diseaseItems.add(listResponse);
            }
            // An empty page hides the footer. Paging then stops, since the row count stays short
            // of the next offset plus limit in the scroll check.
            if(datas != null && datas.getData() != null && (datas.getData().rows == null || datas.getData().rows.size() == 0)){
                diseaseAdapter.hideFootView();
            }
            // Cart counts are copied onto the new rows by zfId so rows already in the cart show
            // their count; refreshCart also saves the cart.
            if (cartItems != null && cartItems.size() > 0) {
                for (SpecialDiseaseAllResponse listItem : diseaseItems) {
                    for (SpecialDiseaseAllResponse itemCart : cartItems) {
                        if (itemCart.zfId.equals(listItem.zfId)) {
                            listItem.shoppingNum = itemCart.shoppingNum;
                        }
                    }
                }
                refreshCart();
            }
            String tabName = selectedType.name;
            diseaseAdapter.setTabName(tabName);

            String flag = cartCount.getText().toString().trim();
            diseaseAdapter.setCartFlag(flag);
            //设置选中
            if (!TextUtils.isEmpty(getIntent().getStringExtra("doctortype"))) {
                for (int i = 0; i < diseaseItems.size(); i++) {
                    if (selectedZfId == diseaseItems.get(i).zfId) {
                        diseaseItems.get(i).isSelect = true;
                        break;
                    }
                }
                prescriptionButton.setText("下一步");

            }
            diseaseAdapter.notifyDataSetChanged();
        } else if (response instanceof SpecialDiseaseDetailResponse) {
            SpecialDiseaseDetailResponse.DataBean data = ((SpecialDiseaseDetailResponse) response).getData();
            // A "doctor" kind opens the editor in detail mode, and its result reloads the list as
            // request 1002. Other kinds copy the detail onto the matching row and open the detail
            // screen with it, stopping at the first match.
            if (!TextUtils.isEmpty(data.kind) && data.kind.equals("doctor")) {
                Intent intent = new Intent(SpecialDiseaseActivity.this, AddSpecialActivity.class);
                intent.putExtra("id", selectedZfId);
                intent.putExtra("detail", "detail");
                startActivityForResult(intent, 1002);
            } else {
                for (SpecialDiseaseAllResponse listItem : diseaseItems) {
                    if (listItem.zfId == selectedZfId) {
                        listItem.bewrite = data.bewrite;
                        listItem.content = data.content;
                        listItem.departmentId = data.departmentId;
                        listItem.departmentName = data.departmentName;
                        listItem.diet = data.diet;
                        listItem.doctorName = data.doctorName;
                        listItem.diseaseCase = data.diseaseCase;
                        listItem.doctorNo = data.doctorNo;
                        listItem.dose = data.dose;
                        listItem.everydayAgent = data.everydayAgent;
                        listItem.handleType = data.handleType;
                        listItem.handleTypeCN = data.handleTypeCN;
                        listItem.id = data.id;
                        listItem.images = data.images;
                        listItem.isHot = data.isHot;
                        listItem.medicine = data.medicine;
                        listItem.name = data.name;
                        listItem.price = data.price;
                        listItem.treatment = data.treatment;
                        listItem.sortId = data.sortId;
                        listItem.badEffect = data.badEffect;
                        listItem.status = data.status;
                        listItem.take = data.take;
                        listItem.templateNo = data.templateNo;
                        listItem.treatmentNum = data.treatmentNum;
                        listItem.usage = data.usage;
                        listItem.spec = data.spec;
                        listItem.unit = data.unit;
                        listItem.detailImages = data.detailImages;
                        listItem.makeImage = data.makeImage;
                        Intent intent3 = new Intent(SpecialDiseaseActivity.this, ZfDetailActivity.class);
                        intent3.putExtra("detail", listItem);
                        startActivity(intent3);
                        break;
                    }
                }
            }


        }else if (response instanceof ZfPosterResponse){
            ZfPosterResponse datas1 = (ZfPosterResponse) response;
            // Poster replies act only for the purchase link. The reply data goes to the dialog as
            // JSON in title1, and the first of its comma-separated images goes as title2, the
            // thumbnail path shareToWeixin uses later. Without images, title2 is empty and the app
            // icon is used.
            if ("购买链接".equals(shareChannel)) {
                if (datas1.getData()==null){
                    ToastUtils2.show("网络异常，请稍后再试");
                    return;
                }
                if (!TextUtils.isEmpty(datas1.getData().getImages())){
                    String[] s = datas1.getData().getImages().split(",");
                    showShareDialog(shareChannel, null, new Gson().toJson(datas1.getData()),s[0]);
                }else {
                    showShareDialog(shareChannel, null, new Gson().toJson(datas1.getData()), "");
                }
            }
        } else if (response instanceof ZFShareResponse) {
            ZFShareResponse datas1 = (ZFShareResponse) response;
            // For the poster, the reply supplies the QR link and the permission step continues the
            // chain. For other channels it fills the share title, text and link, and opens the
            // dialog except for the purchase link, whose dialog opens on the poster reply.
            if (shareChannel.equals("生成海报")) {
                qrUrl = datas1.getData().getUrl();
                requestStoragePermission();
            } else{
                shareContent = datas1.getData().getContent();
                shareTitle = datas1.getData().getTitle();
                shareUrl = datas1.getData().getUrl();
                if (!"购买链接".equals(shareChannel)){
                    showShareDialog(shareChannel, null, "", "");
                }
            }
        } else if (response instanceof BaseStringResponse) {
            stringResponse = (BaseStringResponse) response;
            // A data value of "操作成功" reloads the first page. Other data is handled like a share
            // reply, with the data string itself as the QR link.
            if (stringResponse.getData() != null && stringResponse.getData().equals("操作成功")) {
                pageOffset=0;
                loadDiseaseList();
            } else {
                if (shareChannel.equals("生成海报")) {
                    qrUrl = stringResponse.getData();
                    requestStoragePermission();
                } else {
                    if (!"购买链接".equals(shareChannel)){
                        showShareDialog(shareChannel, null, "", "");
                    }
                }
            }
        }
    }

    @Override
    protected void doGetErrorData(String responseString) {
        // Shows the server's error text as a toast after the base handling.
        super.doGetErrorData(responseString);
        ToastUtils2.show(responseString);
    }

    /**
     * 网络恢复时处理
     */
    @Override
    protected void getNetworkReceive() {
        // Reloads with the current pageOffset, so after paging it requests the last page asked
        // for, not page 0.
        loadDiseaseList();
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        // Reads the mode from the "type" extra, binds the views and sends the department request,
        // whose reply triggers the first list load. The listeners below read and write the shared
        // row, cart and share fields.
        entryType = getIntent().getStringExtra("type");
        refreshLayout = findViewById(R.id.refreshLayout);
        rightText = findViewById(R.id.tv_toolbar_right);
        typeList = findViewById(R.id.special_home_type);
        diseaseList = findViewById(R.id.special_home_list);
        cartCount = findViewById(R.id.image_shopping_num);
        cartIcon = findViewById(R.id.image_shopping_cat);
        cartPrice = findViewById(R.id.tv_shopping_pice);
        cartLayout = findViewById(R.id.rl_shopping_details);
        prescriptionButton = findViewById(R.id.zf_prescription);
        centerText = findViewById(R.id.shape_center);
        searchEdit = findViewById(R.id.search_tv);
        searchLeftIcon = findViewById(R.id.shape_left);
        searchDeleteIcon = findViewById(R.id.image_view_del);

        getDataFromServer("https://app.doctor-platform.example:8443/api/doctor/zf/department", null,
                SpecialDiseaseTypeResponse.class, false,null);

        // Selecting a department clears the other flags, makes rows read-only for category
        // "doctor", resets paging and reloads. Category "me" shows the add action unless the
        // screen is in select mode, and any other category hides it.
        typeAdapter = new DiseaseTypeAdapter(typeItems, position -> {
            for (SpecialDiseaseTypeResponse.DataBean item : typeItems) {
                item.isChick = false;
            }
            selectedTypeIndex = position;
            typeItems.get(position).isChick = true;//选中的加上背景

            typeAdapter.notifyDataSetChanged();
            if (("doctor").equals(typeItems.get(position).category)) {
                diseaseAdapter.setReadOnly("y");
            } else {
                diseaseAdapter.setReadOnly("n");
            }
            pageOffset=0;
            selectedType = typeItems.get(position);

            if (("me").equals(selectedType.category)) {
                if (TextUtils.isEmpty(getIntent().getStringExtra("doctortype"))) {
                    rightText.setText("添加");
                    rightText.setTextColor(mContext.getResources().getColor(R.color.black3));
                    rightText.setVisibility(View.VISIBLE);
                    // The click listener is replaced each time "me" is chosen. Confirming the
                    // notice opens the editor to add a formula, and its result, request 1001,
                    // reloads the first page.
                    rightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//添加自定义
                            DialogUtils.showMessageDialog(SpecialDiseaseActivity.this, "two",
                                    "     杏林医生在充分尊重医生多年临床经验，以及方便开方的基础上，推出专属医生个人的“我的专方”：\n" +
                                            "1、“我的专方”定义：是您的个人协定方/保密方，是您或家人经过一定时间的使用,积累一定的经验和疗效而形成的验方，专用于治某病，不需要药材加减。只有您可见可用，平台上其他人看不到。\n" +
                                            "2、“我的专方”收益：添加我的专方时您可设置专方服务费，用户看到的是包含药材价与服务费的专方总价。用户支付后您将获得90%的专方服务费（另外的10%用于缴纳相关税费），同时不再享有药材**%的收益（其他公共专方收益不变）\n" +
                                            "3、“我的专方”添加规则：\n" +
                                            "  （1）支持汤剂、膏方、丸剂、粉剂等多种剂型，添加时请遵循对应剂型的要求。\n" +
                                            "  （2）众所周知的处方（如经方）不属于个人专方，请勿添加。\n" +
                                            "4、“我的专方”平台审核：提交个人专方后，平台将在2个工作日内完成审核，审核通过即可正常使用。\n" +
                                            "5、平台对专方提交实施合规性审核，重点核验用途匹配性、内容完整性及异常使用风险。对疑似非善意或不合理使用，平台可提示、暂缓或不予通过。审核仅针对功能使用的合规性，不构成对医疗决策之评价；您可对审核结果申请复核。平台依最小必要原则处理相关信息。", new DialogUtils.ConfirmDismissListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    Intent intent = new Intent(SpecialDiseaseActivity.this, AddSpecialActivity.class);
                                    intent.putExtra("addspecial", "add");
                                    startActivityForResult(intent, 1001);
                                    dialog.cancel();
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });

                        }
                    });

                }


            } else {
                rightText.setVisibility(View.GONE);
            }

            loadDiseaseList();
        });
        typeList.setLayoutManager(new LinearLayoutMgr(mContext));
        typeList.setAdapter(typeAdapter);

        diseaseAdapter = new SpecialDiseaseListAdapter(this, diseaseItems, new SpecialDiseaseListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // Opening a row fetches its detail. The reply in doGetDataSuccess uses the
                // selectedZfId set here to find the row and choose between the editor and the
                // detail screen.
                HttpParams params = new HttpParams();
                selectedZfId = diseaseItems.get(position).zfId;
                params.put("zfId", selectedZfId);
                getDataFromServer("https://app.doctor-platform.example:8443/api/doctor/zf/detail", params,
                        SpecialDiseaseDetailResponse.class, false,null);
            }

            @Override
            public void onIncrease(int position) {

                // The adapter has already raised the row's shoppingNum. An existing cart entry
                // with the same zfId takes that count; otherwise the row object itself is added,
                // so later steps on that row also change the cart entry.
                if (cartItems.size() > 0) {
                    boolean flag = false;
                    for (SpecialDiseaseAllResponse itemCart : cartItems) {
                        if (itemCart.zfId.equals(diseaseItems.get(position).zfId)) {
                            flag = true;
                            itemCart.shoppingNum = diseaseItems.get(position).shoppingNum;
                        }
                    }
                    if (!flag) {
                        SpecialDiseaseAllResponse item = new SpecialDiseaseAllResponse();
                        item = diseaseItems.get(position);
                        cartItems.add(item);//都拿到购物车list
                    }
                } else {
                    SpecialDiseaseAllResponse item = new SpecialDiseaseAllResponse();
                    item = diseaseItems.get(position);
                    cartItems.add(item);
                }
                refreshCart();

            }

            @Override
            public void onDecrease(int position) {

                // The row's new count is copied to the matching cart entry, and an entry that
                // reaches 0 is removed.
                if (cartItems.size() > 0) {
                    for (int i = 0; i <= cartItems.size() - 1; i++) {
                        if (cartItems.get(i).zfId.equals(diseaseItems.get(position).zfId)) {
                            cartItems.get(i).shoppingNum = diseaseItems.get(position).shoppingNum;
                            if (cartItems.get(i).shoppingNum == 0) {
                                cartItems.remove(i);
                            }

                        }
                    }
                }
                refreshCart();


            }

            @Override
            public void onCountChanged(int position, EditText countEdit) {
                // An empty box counts as 0. Other text must be digits, or Integer.parseInt throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(countEdit.getText().toString()))
                    diseaseItems.get(position).shoppingNum = Integer.parseInt(countEdit.getText().toString());
                else
                    diseaseItems.get(position).shoppingNum = 0;
                // The badge and total here are summed over the loaded rows, so counts of 2 and 1
                // on two rows give 3. The cart entries then take the row counts by zfId.
                if (diseaseItems.size() > 0) {
                    cartIcon.setImageResource(R.mipmap.have_expert_selected);//显示铜色
                    cartPrice.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.FB4D44));
                    float priceSum = 0;
                    int Count = 0;
                    for (SpecialDiseaseAllResponse spec : diseaseItems) {
                        priceSum += spec.price * spec.shoppingNum;
                        Count += spec.shoppingNum;
                    }
                    cartCount.setText(Count + "");
                    cartPrice.setText("¥" + MedicineUtils.formatFloatCents(priceSum));
                    cartCount.setVisibility(View.VISIBLE);
                } else {
                    cartCount.setText("");
                    cartIcon.setImageResource(R.mipmap.no_expert_selected);//隐藏
                    cartCount.setVisibility(View.GONE);
                    cartPrice.setText("未选择专方");
                    cartPrice.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.C0C0C0));

                }

                if (diseaseItems.size() > 0) {
                    for (SpecialDiseaseAllResponse itemall : diseaseItems) {
                        for (SpecialDiseaseAllResponse itemCart : cartItems) {
                            if (Objects.equals(itemCart.zfId, itemall.zfId)) {
                                itemCart.shoppingNum = itemall.shoppingNum;
                            }
                        }
                    }
                }
                // The cart is saved after the loop above copies row counts into it, so the saved
                // JSON holds the synced counts.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                    if (!getIntent().getStringExtra("type").equals("add")) {
                        PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfKey, JsonUtils.toJson(cartItems));
                    }
                }
            }

            @Override
            public void onModify(int position) {//点击我的专方时

                // Editing an own formula passes its status, and the editor's result, request 1002,
                // reloads the first page.
                Intent intent = new Intent(SpecialDiseaseActivity.this, AddSpecialActivity.class);
                selectedZfId = diseaseItems.get(position).zfId;
                intent.putExtra("id", selectedZfId);
                intent.putExtra("status", diseaseItems.get(position).status);
                startActivityForResult(intent, 1002);
            }

            @Override
            public void onDoctorClick(int position) {// 按医生名切换到对应分类
                // Switches to the department whose name equals the row's doctor name. The last
                // match wins, and with no match the first department is chosen. The rows are
                // cleared before the reload.
                int pos = 0;
                for (int i = 0; i <= typeItems.size() - 1; i++) {
                    typeItems.get(i).isChick = false;
                    if (diseaseItems.get(position).doctorName.equals(typeItems.get(i).name)) {
                        pos = i;
                    }
                }
                typeItems.get(pos).isChick = true;

                typeAdapter.notifyDataSetChanged();
                if (("doctor").equals(typeItems.get(pos).category)) {
                    diseaseAdapter.setReadOnly("y");
                } else {
                    diseaseAdapter.setReadOnly("n");
                }
                pageOffset=0;
                diseaseItems.clear();
                selectedType = typeItems.get(pos);
                loadDiseaseList();


            }

            @Override
            public void onNumClick(int position) {
                // 跳转到使用详情
                Intent intent = new Intent();
                intent.putExtra("zfId", diseaseItems.get(position).zfId);
                intent.setClass(mContext, UseDetailActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSelect(int position) {
                // Selection is single. Tapping the selected row clears the selection and the cart
                // text; tapping another row selects only that row and shows its name in the cart
                // bar.
                if (diseaseItems.get(position).isSelect) {
                    for (int i = 0; i < diseaseItems.size(); i++) {
                        diseaseItems.get(i).isSelect = false;
                    }
                    cartPrice.setText("未选择专方");
                    cartPrice.setTextColor(getResources().getColor(R.color.C0C0C0));
                    cartIcon.setImageResource(R.mipmap.no_expert_selected);
                } else {
                    for (int i = 0; i < diseaseItems.size(); i++) {
                        diseaseItems.get(i).isSelect = false;
                    }
                    selectedZfId = diseaseItems.get(position).zfId;
                    diseaseItems.get(position).isSelect = true;
                    cartPrice.setText(diseaseItems.get(position).name);
                    cartPrice.setTextColor(getResources().getColor(R.color.black3));
                    cartIcon.setImageResource(R.mipmap.have_expert_selected);//显示铜色

                }
                diseaseAdapter.notifyDataSetChanged();

            }

            @Override
            public void onShare(int position) {

                // Sharing needs doctor status "common" or "revise". "apply" and other statuses
                // only show a toast, and a missing doctorInfo or status does nothing.
                if (MainActivity.doctorInfo!=null && MainActivity.doctorInfo.getStatusX()!=null) {
                    if ("common".equals(MainActivity.doctorInfo.getStatusX().toString()) || "revise".equals(MainActivity.doctorInfo.getStatusX().toString()) ) {
                        // The row's fields are copied into the share and poster state now, because
                        // the later share reply, the downloads and drawPoster read these fields
                        // and not the row.
                        selectedZfId = diseaseItems.get(position).zfId;
                        shareTitle = diseaseItems.get(position).shareTitle;
                        shareUrl = diseaseItems.get(position).shareUrl;
                        diseaseName = diseaseItems.get(position).name;
                        handleType = diseaseItems.get(position).handleTypeCN;
                        spec = diseaseItems.get(position).spec;
                        diagnosis = diseaseItems.get(position).diagnosis;
                        description = diseaseItems.get(position).bewrite;
                        price = diseaseItems.get(position).price;
                        typefaceColor = diseaseItems.get(position).typefaceColor;
                        bgImage = diseaseItems.get(position).bgImgNew;
                        imageSize = diseaseItems.get(position).imgSize;
                        if (!TextUtils.isEmpty(diseaseItems.get(position).contentImg)){
                            contentImage = diseaseItems.get(position).contentImg;
                        }else {
                            contentImage = "";
                        }
                        location = diseaseItems.get(position).location;
                        selectedIndex = position;

                        // When opened from a chat, sharing returns the formula id and name with
                        // result code 200 and closes, instead of opening the share sheet.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("chatType"))) {
                            Intent intent = new Intent();
                            intent.putExtra("zfId", selectedZfId);
                            intent.putExtra("name", diseaseName);
                            setResult(200, intent);
                            finish();
                        }else {
                            DialogUtils.showShareBottomDialog(SpecialDiseaseActivity.this, shareTitle,shareUrl, new DialogUtils.ShareListener() {

                                @Override
                                public void onSharePhoto(Dialog dialog, int style) {
                                    // The poster path shows a loading dialog here; the poster
                                    // dialog step, a permission denial or a missing background
                                    // dismisses it.
                                    LoadingDialog.showLoading(mContext);
                                    shareChannel = "生成海报";
                                    requestShareData();
                                }

                                @Override
                                public void onShareWeChat(Dialog dialog, String description) {
                                    // This handler and the next only record the channel; neither
                                    // sends a request.
                                    shareChannel = "微信好友";

                                }

                                @Override
                                public void onShareMoments(Dialog dialog, int destType) {
                                    shareChannel = "朋友圈";
                                }

                                @Override
                                public void onShareSession(Dialog dialog, String destType) {
                                    Intent intent = new Intent();
                                    intent.setClass(SpecialDiseaseActivity.this, SpecialBgActivity.class);
                                    intent.putExtra("imgUrl", bgImage);
                                    intent.putExtra("zfId", selectedZfId);
                                    startActivityForResult(intent, 10001);

                                }

                                @Override
                                public void onShareLink(Dialog dialog, String linkType) {
                                    // The link type becomes the channel, so it must be one of the
                                    // values requestShareData checks for, or nothing is sent.
                                    shareChannel = linkType;
                                    requestShareData();
                                }
                            });
                        }
                    }else if ("apply".equals(MainActivity.doctorInfo.getStatusX().toString())) {
                        ToastUtils2.show("您的信息正在认证中,请耐心等待");
                    } else {
                        ToastUtils2.show("请您先完善医生资质信息");
                    }
                }

            }


        });
        diseaseAdapter.showFootView();

        cartLayout.setOnClickListener(new View.OnClickListener() {//小车点击事件
            @Override
            public void onClick(View v) {
                // The cart dialog opens only when the cart has items, and it works on cartItems
                // directly. Its callbacks go on to prescribing, copy counts back to the rows, or
                // clear the cart and rows.
                if (cartItems.size()>0) {
                    cartDialog = new ShoppingDetailsDialog(SpecialDiseaseActivity.this, mContext, R.style.transparentFrameWindowStyle, cartItems, new ShoppingDetailsDialog.ShoppingCallback() {
                        @Override
                        public void confirm() {
                            goToPrescription();
                        }

                        @Override
                        public void onChanged() {
                            for (SpecialDiseaseAllResponse aitem1 : diseaseItems) {
                                for (SpecialDiseaseAllResponse aitem : cartItems) {
                                    if (aitem.zfId.equals(aitem1.zfId)) {
                                        aitem1.shoppingNum = aitem.shoppingNum;
                                    }
                                }
                            }
                            diseaseAdapter.notifyDataSetChanged();
                            refreshCart();
                            // 刷新列表
                        }

                        @Override
                        public void clear() {
                            for (SpecialDiseaseAllResponse item : diseaseItems) {
                                item.shoppingNum = 0;
                            }
                            cartItems.clear();
                            for (SpecialDiseaseAllResponse item : diseaseItems) {
                                item.shoppingNum = 0;
                            }
                            diseaseAdapter.notifyDataSetChanged();

                            refreshCart();
                            cartDialog.dismiss();
                            //清空购物车
                            PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfKey, "");
                            ToastUtils2.show("清空成功");
                        }

                    });
                    cartDialog.show();
                }
            }
        });
        diseaseList.setLayoutManager(new LinearLayoutMgr(mContext));
        diseaseList.setAdapter(diseaseAdapter);
        diseaseAdapter.setSelectMode(getIntent().getStringExtra("doctortype"));
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        // Load-more in the refresh layout is off; the scroll listener below does the paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageOffset = 0;
                loadDiseaseList();
                // The refresh indicator is ended at once here, as well as when the page 0 reply
                // arrives.
                SpecialDiseaseActivity.this.refreshLayout.finishRefresh();
            }
        });
        diseaseList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (diseaseItems == null || diseaseItems.size() == 0) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Another page is requested only at the bottom and when the rows fill the pages
                // requested so far. With limit 10, 10 rows at offset 0 move the offset to 10,
                // while 7 rows stop paging. The size test also blocks repeat requests while a page
                // loads, since the rows stay short until its reply arrives.
                if (!recyclerView.canScrollVertically(1)) {//到达底部时判定条件
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount()-1
                            && diseaseItems.size() >= pageOffset + limit) {
                        pageOffset += limit;
                        loadDiseaseList();
                    }
                }
            }
        });

        SoftKeyboardListener listener = new SoftKeyboardListener(this);
        listener.setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isShow, int keyboardHeight) {
                if (!isShow) {
                    // The cart bar reappears 150 ms after the keyboard hides, and it is hidden
                    // while the keyboard shows.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cartLayout.setVisibility(View.VISIBLE);
                        }
                    }, 150);

                    if (cartItems != null && cartItems.size() > 0) {
                        // At most one zero-count entry is removed per keyboard hide. The break
                        // ends the for-each right after the removal, since going on after removing
                        // from an ArrayList throws ConcurrentModificationException.
                        for (SpecialDiseaseAllResponse cartItem : cartItems) {
                            if (cartItem.shoppingNum == 0) {
                                cartItems.remove(cartItem);
                                break;
                            }
                        }

                    }
                    // The remaining entries then take the row counts by zfId before the cart is
                    // recomputed and saved.
                    if (cartItems != null && cartItems.size() > 0) {
                        for (SpecialDiseaseAllResponse cartItem : cartItems) {
                            for (SpecialDiseaseAllResponse allItem : diseaseItems) {
                                if (allItem.zfId.equals(cartItem.zfId)) {
                                    cartItem.shoppingNum = allItem.shoppingNum;
                                }
                            }
                        }

                    }

                    refreshCart();


                } else {
                    cartLayout.setVisibility(View.GONE);
                }
            }
        });

        prescriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode a formula must be chosen. The next screen gets the formula id,
                // type "3" and the face, side-face and sound extras passed through, and this
                // screen closes.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("doctortype"))) {
                    if (selectedZfId == 0) {
                        ToastUtils2.show("请选择专方");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("title", "专方推广科普文案");
                    intent.putExtra("type", "3");
                    intent.putExtra("zfId", selectedZfId);
                    intent.putExtra("faceimg", getIntent().getStringExtra("faceimg"));
                    intent.putExtra("sidefaceimg", getIntent().getStringExtra("sidefaceimg"));
                    intent.putExtra("soundurl", getIntent().getStringExtra("soundurl"));
                    intent.setClass(SpecialDiseaseActivity.this, DownContentActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    goToPrescription();
                }
            }
        });

        // When opened from a chat, the cart bar is hidden and the adapter filters rows by the
        // chatType value.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("chatType"))) {
            cartLayout.setVisibility(View.GONE);
            //设置点击之后返回  数据
            diseaseAdapter.setStatusFilter(getIntent().getStringExtra("chatType"));
        }

        centerText.setText("搜索");
        // The box becomes focusable only after a tap, which then focuses it and shows the
        // keyboard.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, mContext);
            }
        });
        // Focus swaps the centered hint for the left icon, and losing focus swaps them back.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    centerText.setVisibility(View.GONE);
                    searchLeftIcon.setVisibility(View.VISIBLE);
                } else {
                    centerText.setVisibility(View.VISIBLE);
                    searchLeftIcon.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // searchText is only stored here; it takes effect on the next loadDiseaseList, such as
            // the one an editor action triggers.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    searchText = s.toString().trim();
                } else {
                    searchText = "";
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search action resets to page 0; with an empty box the department then shows
                // from its start. Any editor action hides the keyboard and reloads.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString().trim();
                    if (text.isEmpty()) {
                        pageOffset = 0;
                        searchDeleteIcon.setVisibility(View.GONE);

                    } else {
                        pageOffset = 0;
                        searchDeleteIcon.setVisibility(View.VISIBLE);
                    }
                }
                KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
                loadDiseaseList();
                return true;
            }
        });

        searchDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the text and paging, shows the department list again and reloads
                // by category.
                searchText = "";
                pageOffset = 0;
                searchEdit.setText("");
                searchEdit.clearFocus();
                searchDeleteIcon.setVisibility(View.GONE);
                typeList.setVisibility(View.VISIBLE);
                loadDiseaseList();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1001 and 1002 come from the formula editor and reload the first page.
        if (requestCode == 1001) {//表示添加自定义专方
            pageOffset = 0;
            loadDiseaseList();
        } else if (requestCode == 1002) {
            pageOffset = 0;
            loadDiseaseList();
        } else if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                LoadingDialog.showLoading(mContext);
                typefaceColor = data.getStringExtra("bgColor");
                bgImage = data.getStringExtra("bitmap");
                location = data.getStringExtra("location");
                loadBackground();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper exists once requestStoragePermission has run, and that method is what asks
        // for these permissions.
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String json = "";
        // The cart source depends on the "type" extra. "add" takes the list passed in the intent
        // once, and its cart from then on, as it is saved nowhere.
        // Any other value, or none, reads the JSON saved under uid + medicalZfKey.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            if (getIntent().getStringExtra("type").equals("add")) {
                // The intent list is used only while the cart is empty, and the extra is removed,
                // so later resumes in "add" mode reload the in-memory cart from its own JSON.
                json = JsonUtils.toJson(cartItems.isEmpty() ? getIntent().getSerializableExtra("specialDiseaseList") : cartItems);
                getIntent().removeExtra("specialDiseaseList");
            } else {
                json = (String) PreferenceHelper.getPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfKey, "");
            }
        } else {
            json = (String) PreferenceHelper.getPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfKey, "");
        }

        // "" and "[]" both mean no cart. A loaded cart replaces the current list, and
        // JsonUtils.parseList builds new objects, so the cart no longer shares objects with rows.
        if (!json.isEmpty() && !"[]".equals(json)) {
            if (cartItems.size() > 0) {
                cartItems.clear();
            }

            cartItems.addAll(JsonUtils.parseList(json, SpecialDiseaseAllResponse.class));
            // The home item joins the saved cart, one more of it if the cart holds it already. The
            // extra is then dropped, as the saved cart keeps the item for the next resume.
            if (getIntent().getSerializableExtra("HomeSpecialDiseaseList") != null) {
                SpecialDiseaseDetailResponse HomeData = (SpecialDiseaseDetailResponse) getIntent().getSerializableExtra("HomeSpecialDiseaseList");
                getIntent().removeExtra("HomeSpecialDiseaseList");
                if (HomeData != null && HomeData.getData() != null) {
                    if (cartItems != null && cartItems.size() > 0) {
                        boolean flag = false;
                        for (SpecialDiseaseAllResponse itemCart : cartItems) {
                            if (itemCart.zfId.equals(HomeData.getData().id)) {
                                // A home item already in the cart adds one to its count, so a
                                // count of 2 becomes 3.
                                itemCart.shoppingNum++;
                                flag = true;
                            }
                        }
                        if(!flag){
                            SpecialDiseaseAllResponse listResponse2 = new SpecialDiseaseAllResponse();
                            listResponse2.bewrite = HomeData.getData().bewrite;
                            listResponse2.doctorName = HomeData.getData().doctorName;
                            listResponse2.dose = HomeData.getData().dose;
                            listResponse2.everydayAgent = HomeData.getData().everydayAgent;
                            listResponse2.handleType = HomeData.getData().handleType;
                            listResponse2.handleTypeCN = HomeData.getData().handleTypeCN;
                            listResponse2.name = HomeData.getData().name;
                            listResponse2.price = HomeData.getData().price;
                            listResponse2.remark = HomeData.getData().doctorRemark;
                            listResponse2.shoppingNum = 1;
                            listResponse2.status = HomeData.getData().status;
                            listResponse2.treatment = HomeData.getData().treatment;
                            listResponse2.treatmentNum = HomeData.getData().treatmentNum;
                            listResponse2.treatmentPer = HomeData.getData().treatmentPer;
                            listResponse2.zfId = HomeData.getData().id;
                            listResponse2.usage = HomeData.getData().usage;
                            listResponse2.spec = HomeData.getData().spec;
                            listResponse2.unit = HomeData.getData().unit;
                            cartItems.add(listResponse2);
                            // 购物车没有   拿到数据然后添加进去
                        }

                    }
                }
            }
            refreshCart();


        } else {
            // With no saved cart the list is replaced by a new one, and a home item then becomes
            // its only entry with count 1.
            cartItems = new ArrayList<>();

            if (getIntent().getSerializableExtra("HomeSpecialDiseaseList") != null) {
                SpecialDiseaseDetailResponse HomeData = (SpecialDiseaseDetailResponse) getIntent().getSerializableExtra("HomeSpecialDiseaseList");
                // Dropped as above: the cart saved by refreshCart below keeps the item.
                getIntent().removeExtra("HomeSpecialDiseaseList");
                if (HomeData != null && HomeData.getData() != null) {
                    SpecialDiseaseAllResponse listResponse2 = new SpecialDiseaseAllResponse();
                    listResponse2.bewrite = HomeData.getData().bewrite;
                    listResponse2.doctorName = HomeData.getData().doctorName;
                    listResponse2.dose = HomeData.getData().dose;
                    listResponse2.everydayAgent = HomeData.getData().everydayAgent;
                    listResponse2.handleType = HomeData.getData().handleType;
                    listResponse2.handleTypeCN = HomeData.getData().handleTypeCN;
                    listResponse2.name = HomeData.getData().name;
                    listResponse2.price = HomeData.getData().price;
                    listResponse2.remark = HomeData.getData().doctorRemark;
                    listResponse2.shoppingNum = 1;
                    listResponse2.status = HomeData.getData().status;
                    listResponse2.treatment = HomeData.getData().treatment;
                    listResponse2.treatmentNum = HomeData.getData().treatmentNum;
                    listResponse2.treatmentPer = HomeData.getData().treatmentPer;
                    listResponse2.zfId = HomeData.getData().id;
                    listResponse2.usage = HomeData.getData().usage;
                    listResponse2.spec = HomeData.getData().spec;
                    listResponse2.unit = HomeData.getData().unit;
                    cartItems.add(listResponse2);
                    diseaseAdapter.notifyDataSetChanged();
                    refreshCart();
                }
            }

        }

        // A "listData" extra replaces whatever cart was loaded above. Each row's shoppingNum is
        // taken from the extra, overriding the 1 set just before it. The extra is then dropped,
        // as the saved cart keeps these rows for the next resume.
        if (getIntent().getSerializableExtra("listData") != null) {
            cartItems.clear();
            SpecialListResponse listData = (SpecialListResponse) getIntent().getSerializableExtra("listData");
            getIntent().removeExtra("listData");
            if (listData != null && listData.getData() != null && listData.getData().size() > 0) {
                for (int i = 0; i < listData.getData().size(); i++) {
                    SpecialDiseaseAllResponse listResponse2 = new SpecialDiseaseAllResponse();
                    listResponse2.bewrite = listData.getData().get(i).bewrite;
                    listResponse2.doctorName = listData.getData().get(i).doctorName;
                    listResponse2.dose = listData.getData().get(i).dose;
                    listResponse2.everydayAgent = listData.getData().get(i).everydayAgent;
                    listResponse2.handleType = listData.getData().get(i).handleType;
                    listResponse2.handleTypeCN = listData.getData().get(i).handleTypeCN;
                    listResponse2.name = listData.getData().get(i).name;
                    listResponse2.price = listData.getData().get(i).price;
                    listResponse2.remark = listData.getData().get(i).doctorRemark;
                    listResponse2.shoppingNum = 1;
                    listResponse2.status = listData.getData().get(i).status;
                    listResponse2.treatment = listData.getData().get(i).treatment;
                    listResponse2.treatmentNum = listData.getData().get(i).treatmentNum;
                    listResponse2.treatmentPer = listData.getData().get(i).treatmentPer;
                    listResponse2.zfId = listData.getData().get(i).id;
                    listResponse2.usage = listData.getData().get(i).usage;
                    listResponse2.spec = listData.getData().get(i).spec;
                    listResponse2.unit = listData.getData().get(i).unit;
                    listResponse2.shoppingNum = listData.getData().get(i).shoppingNum;
                    cartItems.add(listResponse2);

                }
                // Only the rows are redrawn here; the badge and total are not recomputed at this
                // point.
                diseaseAdapter.notifyDataSetChanged();

            }
        }

    }

    @Override
    protected void setLayout() {
        // Sets the layout and the title resource through the base class.
        setLayoutView(R.layout.activity_special_disease, R.string.title_appointment_special_disease);
    }

    @Override
    protected void titleBackHandle() {
        // The back button closes the screen without setting a result.
        finish();
    }
}

/*
 * Downloads a background image on a worker thread when the view is set up, then composes a poster
 * over it on the main thread. The worker stores the decoded bitmap in downloadedBitmap and posts
 * an empty message. The handler then shows either an error icon or the image, which drawPoster
 * immediately replaces with a same-size copy carrying a circular avatar, fixed text lines, a box,
 * a divider, a price and a QR-area image. Every poster position is a fixed pixel offset, not
 * scaled to the image size.
 */
package com.misarel.android.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.ImageView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TestImageActivity extends BaseActivity {

    private ImageView imageView;

    private Bitmap downloadedBitmap;

    /**
     * Built when the activity is constructed, on the main thread, so handleMessage runs there and
     * may touch imageView. The message content is ignored, and only downloadedBitmap is read.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Null when decoding failed or the download threw an exception.
            if (downloadedBitmap == null) {
                imageView.setImageResource(R.mipmap.icon_load_error);
                return;
            }
            // 更新UI
            imageView.setImageBitmap(downloadedBitmap);

            // The product name is drawn with its baseline starting at pixel (520, 230) of the
            // poster.
            drawPoster(imageView, downloadedBitmap, "茯苓祛湿膏", 520, 230);
        }
    };

    /**
     * The output bitmap matches the source's pixel size. Coordinates assume a large image, so on
     * smaller ones anything outside is clipped. With a width of 1080, start and end come out at
     * 110 and 970.
     */
    private void drawPoster(ImageView imgView, Bitmap bitmap, String name, int x, int y) {
        int posterWidth = bitmap.getWidth();
        int posterHeight = bitmap.getHeight();
        //生成海报的bitmap
        Bitmap posterBitmap = Bitmap.createBitmap(posterWidth, posterHeight, Bitmap.Config.ARGB_8888);

        //创建Canvas画布
        Canvas canvas = new Canvas(posterBitmap);

        //创建画笔
        Paint paint = new Paint();
        //抗抖动
        paint.setDither(true);
        //开启双线性过滤
        paint.setFilterBitmap(true);

        //设置原始图大小
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        //设置目标图 这里是显示在屏幕上的图片大小
        Rect dst = new Rect(0, 0, posterWidth, posterHeight);
        //绘制背景图片
        canvas.drawBitmap(bitmap, src, dst, paint);

        // The avatar is decoded from the load-error icon resource and cropped to a circle by
        // drawCircleAvatar.
        Bitmap headImg = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_load_error);
        //画头像
        drawCircleAvatar(canvas, headImg);

        //画标题
        //创建画笔
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint2.setTextSize(60f);
        Typeface typeface = Typeface.DEFAULT_BOLD;
        paint2.setTypeface(typeface);//设置粗体
        paint2.setColor(Color.BLACK);
        //第二个参数为绘制文字的原点x坐标，第三个是原点y坐标，基线上的
        canvas.drawText(name, x, y, paint2);

        //画标题1
        //创建画笔
        Paint paint21 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint21.setTextSize(50f);
        Typeface typeface1 = Typeface.DEFAULT_BOLD;
        paint21.setTypeface(typeface1);//设置粗体
        // The subtitle shares the title's x position but uses the fixed baseline 370.
        paint21.setColor(mContext.getResources().getColor(R.color.black3));
        //第二个参数为绘制文字的原点x坐标，第三个是原点y坐标，基线上的
        canvas.drawText("中医内科，中医妇科，中医儿科，", x, 370f, paint21);

        //画框
        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(mContext.getResources().getColor(R.color.transparent4));
        paint3.setStyle(Paint.Style.STROKE);//设置空心
        int start = 110;
        int end = posterWidth - 110;
        int y1 = 700;
        int y2 = 1600;
        // The outline and then the fill cover the same rectangle, spanning y 700 to 1600 and inset
        // 110 px on each side.
        canvas.drawRect(start, y1, end, y2, paint3);

        Paint paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(mContext.getResources().getColor(R.color.transparent2));
        paint4.setStyle(Paint.Style.FILL);//实心
        canvas.drawRect(start, y1, end, y2, paint4);

        //画标题2
        //创建画笔
        Paint paint5 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint5.setTextSize(60f);
        Typeface typeface2 = Typeface.DEFAULT_BOLD;
        paint5.setTypeface(typeface2);//设置粗体
        paint5.setColor(mContext.getResources().getColor(R.color.transparent3));
        //第二个参数为绘制文字的原点x坐标，第三个是原点y坐标，基线上的
        canvas.drawText("清肺排毒汤（代煎/自煎饮片）", start + 40, y1 + 150, paint5);

        //画标题3
        //创建画笔
        Paint paint6 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint6.setTextSize(50f);
        Typeface typeface3 = Typeface.DEFAULT_BOLD;
        paint6.setTypeface(typeface3);//设置粗体
        paint6.setColor(mContext.getResources().getColor(R.color.transparent4));
        //第二个参数为绘制文字的原点x坐标，第三个是原点y坐标，基线上的
        canvas.drawText("汤剂 • 5 剂", start + 40, y1 + 250, paint6);

        //画线
        Paint paint7 = new Paint();
        paint7.setColor(mContext.getResources().getColor(R.color.transparent5));
        paint7.setStrokeWidth(4f);
        paint7.setTextSize(30f);
        // The divider runs at y 1050 from start + 40 to width - start - 90. With a width of 1080
        // that is x 150 to 880.
        canvas.drawLine(start + 40, y1 + 350, posterWidth - start - 90, y1 + 350, paint7);

        //画标题价格
        Paint paint8 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint8.setTextSize(60f);
        Typeface typeface4 = Typeface.DEFAULT_BOLD;
        paint8.setTypeface(typeface4);//设置粗体
        paint8.setColor(mContext.getResources().getColor(R.color.transparent6));
        //第二个参数为绘制文字的原点x坐标，第三个是原点y坐标，基线上的
        canvas.drawText("¥ 368.00", start + 40, y1 + 500, paint8);

        //画标题使用证型
        Paint paint9 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint9.setTextSize(50f);
        Typeface typeface5 = Typeface.DEFAULT_BOLD;
        paint9.setTypeface(typeface5);//设置粗体
        paint9.setColor(mContext.getResources().getColor(R.color.transparent6));
        //第二个参数为绘制文字的原点x坐标，第三个是原点y坐标，基线上的
        canvas.drawText("使用证型：寒湿藴肺证", start + 40, y1 + 600, paint9);

        //画二维码位置的图片
        Paint paint10 = new Paint();
        Bitmap qrBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jincao_icon_doc);
        // The image box is 300 by 300 px, set 150 px in from the right edge. On a 1080 by 1920
        // poster it spans (630, 820) to (930, 1120).
        Rect logoVo = new Rect(posterWidth - 450, posterHeight - 1100, posterWidth - 150, posterHeight - 800);//二维码logo位置
        // A null source rect scales the whole image into the box.
        canvas.drawBitmap(qrBitmap, null, logoVo, paint10);

        //画标题
        //创建画笔
        Paint paint11 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint11.setTextSize(40f);
        Typeface typeface6 = Typeface.DEFAULT_BOLD;
        paint11.setTypeface(typeface6);//设置粗体
        paint11.setColor(mContext.getResources().getColor(R.color.transparent6));
        //第二个参数为绘制文字的原点x坐标，第三个是原点y坐标，基线上的
        canvas.drawText("长按图片识别", posterWidth - 420, posterHeight - 750, paint11);

        Paint paint12 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint12.setTextSize(40f);
        Typeface typeface7 = Typeface.DEFAULT_BOLD;
        paint12.setTypeface(typeface7);//设置粗体
        paint12.setColor(mContext.getResources().getColor(R.color.transparent6));
        //第二个参数为绘制文字的原点x坐标，第三个是原点y坐标，基线上的
        canvas.drawText("二维码查看详情", posterWidth - 440, posterHeight - 700, paint12);
        //保存
        canvas.save();

        //还原
        canvas.restore();

        //填充到ImageView上
        imgView.setImageBitmap(posterBitmap);
    }

    /**
     * The first decode reads only the size into outWidth. The second sets inDensity to that width
     * and inTargetDensity to the target, so the width scales to targetDiameter. A 400 px wide
     * image with a target of 200 comes out 200 px wide.
     */
    private Bitmap loadScaledBitmap(int targetDiameter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.jincao_icon_doc, options);

        options.inJustDecodeBounds = false;
        options.inDensity = options.outWidth;
        options.inTargetDensity = targetDiameter;
        return BitmapFactory.decodeResource(getResources(), R.drawable.jincao_icon_doc, options);
    }

    /**
     * The whole response body is read into memory in 1 KB chunks before decoding.
     */
    private void downloadImage(String imageUrl) {
        // 创建新线程，下载图片
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    // 创建连接
                    URL url = new URL(imageUrl);
                    connection = (HttpURLConnection) url.openConnection();

                    // 获取图片字节流
                    inputStream = connection.getInputStream();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    byte[] imageData = outputStream.toByteArray();

                    // 解码字节流为Bitmap
                    downloadedBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    updateHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A message is sent on failure as well, so the handler runs exactly once per
                    // call whether or not the download worked.
                    updateHandler.sendEmptyMessage(0);
                } finally {
                    // Runs on every path, so the stream is closed and the connection released even
                    // after an exception.
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (IOException ignored) {
                    }
                    if (connection != null) connection.disconnect();
                }
            }
        }.start();
    }

    /**
     * The avatar is scaled to 200 dp wide with its aspect ratio kept, so at density 3 a 400 by 300
     * source becomes 600 by 450 px. The shader maps the bitmap from the canvas origin, so the
     * circle at (100 dp, 100 dp) with radius 50 dp shows its central part.
     */
    private void drawCircleAvatar(Canvas canvas, Bitmap avatarBitmap) {
        // 创建画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 按目标尺寸缩放头像Bitmap
        Bitmap headerBitmap = Bitmap.createScaledBitmap(avatarBitmap, dpToPx(200),
                dpToPx(200) * avatarBitmap.getHeight() / avatarBitmap.getWidth(), true);

        // 创建BitmapShader
        BitmapShader shader = new BitmapShader(headerBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        // 绘制圆形头像
        int circleX = dpToPx(100); // 圆心X坐标
        int circleY = dpToPx(100); // 圆心Y坐标
        int radius = dpToPx(50); // 圆的半径
        canvas.drawCircle(circleX, circleY, radius, paint);
    }

    /**
     * Uses the system display metrics, not the activity's own. Adding 0.5 rounds to nearest: 50 dp
     * at density 2.625 is 131.25, which gives 131.
     */
    private int dpToPx(float dp) {
        // 将dp转换为px，四舍五入
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_test_iamge, R.string.title);
    }

    @Override
    protected void initView() {
        // imageView must be set before the download starts, because the handler writes to it as
        // soon as the worker posts.
        imageView = findViewById(R.id.iv_img);
        downloadImage("https://wap.herbal.example/private/zf/background_v2.png");
    }
}

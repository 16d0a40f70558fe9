/*
 * Static helpers for a medicine-prescription client. They turn medicine records from several
 * response and request shapes into GetAllMedicineResponse.DataBean lists, reorder those lists,
 * format cent and weight amounts as text, estimate how much a prescription yields and how many
 * days it lasts for each dosage form, and start Glide image loads against the application context.
 * The class keeps no state of its own; it reads MainActivity.doctorInfo and ApiUrls.imageBaseUrl.
 * estimateUsage and estimateUsageWithGranules first total item weights and then branch on the
 * dosage form, passing pill forms to buildTickEstimate and granule plasters through
 * medicinalBeansToDataList into calculatePlasterResult. Several methods change the list they are
 * given in place, so callers must pass modifiable lists.
 */
package com.misarel.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.common.bean.EstimateBean;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.bean.PlasterResultBean;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.myenum.MedicinalHandleType;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.config.constant.ApiUrls;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicineUtils {


    /**
     * Reorders the given list in place and returns that same list. Items whose id is 2839 or 2840
     * are pulled to the front, keeping their relative order, and the rest keep theirs. Example:
     * ids [5, 2840, 7, 2839] become [2840, 2839, 5, 7]. The list must be non-null and modifiable.
     */
    public static List<GetAllMedicineResponse.DataBean> prioritizeMedicines(List<GetAllMedicineResponse.DataBean> medicineList)  {
        // 寻找并移出 id 为 2839、2840 的药材
        List<GetAllMedicineResponse.DataBean> priorityItems = new ArrayList<>();
        for (int i=0;i<medicineList.size();i++){
            if (medicineList.get(i).getId()==2839||medicineList.get(i).getId()==2840){
                priorityItems.add(medicineList.get(i));
            }
        }
        // 从原列表中移除优先级药材
        medicineList.removeAll(priorityItems);
        // 将优先级药材添加到列表的开头
        medicineList.addAll(0, priorityItems);
        // 返回调整后的列表
        return medicineList;
    }

    /**
     * Splits the text on '#' and then each segment on ','. Segment 0 is stored under 图片, segment 1
     * under 名称 and segment 2 under 二维码; further segments are ignored. Example: "a.png,b.png#A,B"
     * gives 图片=[a.png, b.png] and 名称=[A, B] with no 二维码 key, so callers must check for absent
     * keys. The lists come from Arrays.asList and are fixed-size. A null qrCode throws
     * NullPointerException.
     */
    public static Map<String, List<String>> parseImageNameQrcode(String qrCode){

        Map<String, List<String>> hashMap=new HashMap<>();

        List<String> strings = new ArrayList<>();
        strings.addAll(Arrays.asList(qrCode.split("#")));
        // String.split drops trailing empty strings, so input such as "#" splits into no segments
        // at all and the map comes back empty. By contrast, "" splits into one empty segment and
        // maps 图片 to [""].
        if (strings.size() > 0) {
            for (int i = 0; i < strings.size(); i++) {
                if (i == 0) {
                    hashMap.put("图片", Arrays.asList(strings.get(0).split(",")));
                } else if (i == 1) {
                    hashMap.put("名称", Arrays.asList(strings.get(1).split(",")));
                } else if (i == 2) {
                    hashMap.put("二维码", Arrays.asList(strings.get(2).split(",")));
                }
            }
        }
        return hashMap;
    }

    /**
     * Copies one MedicinalBean into a new DataBean; a null argument yields a blank bean, never
     * null. overSign is written to overquatity and chmatch to match. The display name comes from
     * allAlias and falls back to "" when that is empty or null. Unlike medicinalBeansToMedicines,
     * medicinalNum is not copied.
     */
    public static GetAllMedicineResponse.DataBean toMedicineData(MedicinalBean medicinalBean){
        GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
        if(medicinalBean!=null) {
            dataBean.setId(medicinalBean.getId());
            dataBean.setPrice(medicinalBean.getPrice());
            dataBean.setUnit(medicinalBean.getUnit());
            dataBean.setReverseIds(medicinalBean.getReverseIds());
            // The emptiness check also keeps a null handle out of the switch, since switching on a
            // null String throws NullPointerException. A handle text matching none of the eight
            // cases leaves the bean's handle unset; "包煎", for example, maps to
            // MedicinalHandleType.P.
            if(!TextUtils.isEmpty(medicinalBean.getHandle())) {
                switch (medicinalBean.getHandle()) {
                    case "无":
                        dataBean.setHandle(MedicinalHandleType.N);
                        break;
                    case "包煎":
                        dataBean.setHandle(MedicinalHandleType.P);
                        break;
                    case "先煎":
                        dataBean.setHandle(MedicinalHandleType.F);
                        break;
                    case "烊化":
                        dataBean.setHandle(MedicinalHandleType.M);
                        break;
                    case "打碎":
                        dataBean.setHandle(MedicinalHandleType.B);
                        break;
                    case "另煎":
                        dataBean.setHandle(MedicinalHandleType.O);
                        break;
                    case "冲服":
                        dataBean.setHandle(MedicinalHandleType.C);
                        break;
                    case "后下":
                        dataBean.setHandle(MedicinalHandleType.A);
                }
            }
            dataBean.setOverTip(medicinalBean.getOverTip());
            dataBean.setOverquatity(medicinalBean.getOverSign());
            dataBean.setMatch(medicinalBean.getChmatch());
            dataBean.setKind(medicinalBean.getKind());
            dataBean.setAllAlias(medicinalBean.getAllAlias());
            dataBean.setChangeRatio(medicinalBean.getChangeRatio());
            dataBean.setRatio(medicinalBean.getRatio());
            if (!TextUtils.isEmpty(medicinalBean.getAllAlias())) {
                dataBean.setName(medicinalBean.getAllAlias());
            } else {
                dataBean.setName("");
            }
        }
        return dataBean;
    }

    /**
     * Builds one new DataBean per prescription item, in input order. Items are dereferenced
     * without a null check, so the list must hold no nulls. Handle is copied as already typed,
     * overSign goes to is_over_sign, and cnum and ratio are carried over. changeRatio, match and
     * overquatity are not set here, which is where this differs from medicinalBeansToDataList.
     */
    public static List<GetAllMedicineResponse.DataBean> prescriptionItemsToMedicines(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list){
        List<GetAllMedicineResponse.DataBean> dataBeans = new ArrayList<>();
        dataBeans.clear();
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean:list){

            GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();

            dataBean.setName(listBean.getMedicineName());
            dataBean.setId(listBean.getId());
            dataBean.setMedicinalNum(listBean.getMedicineNum());
            dataBean.setOverTip(listBean.getOverTip());
            dataBean.setPrice(listBean.getPrice());
            dataBean.setUnit(listBean.getUnit());
            dataBean.setIs_over_sign(listBean.getOverSign());
            dataBean.setHandle(listBean.getHandle());
            dataBean.setReverseIds(listBean.getReverseIds());
            dataBean.setRatio(listBean.getRatio());
            dataBean.setKind(listBean.getKind());
            dataBean.setCnum(listBean.getCnum());
            dataBeans.add(dataBean);
        }

        return dataBeans;
    }

    /**
     * Batch form of the toMedicineData mapping that also copies medicinalNum. Null elements are
     * skipped, so the result can be shorter than the input and indexes need not line up. Handle
     * text goes through the same eight-way switch, and an empty or unknown handle leaves it unset.
     */
    public static List<GetAllMedicineResponse.DataBean> medicinalBeansToMedicines(List<MedicinalBean> list){
        List<GetAllMedicineResponse.DataBean> dataBeans = new ArrayList<>();
        dataBeans.clear();
        for (MedicinalBean listBean:list) {
            GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
            // The bean is allocated before this check but added only inside it, so a null element
            // leaves nothing behind.
            if (listBean != null) {
                dataBean.setId(listBean.getId());
                dataBean.setPrice(listBean.getPrice());
                dataBean.setUnit(listBean.getUnit());
                dataBean.setChangeRatio(listBean.getChangeRatio());
                dataBean.setReverseIds(listBean.getReverseIds());
                dataBean.setMedicinalNum(listBean.getMedicinalNum());
                if(!TextUtils.isEmpty(listBean.getHandle())) {
                    switch (listBean.getHandle()) {
                        case "无":
                            dataBean.setHandle(MedicinalHandleType.N);
                            break;
                        case "包煎":
                            dataBean.setHandle(MedicinalHandleType.P);
                            break;
                        case "先煎":
                            dataBean.setHandle(MedicinalHandleType.F);
                            break;
                        case "烊化":
                            dataBean.setHandle(MedicinalHandleType.M);
                            break;
                        case "打碎":
                            dataBean.setHandle(MedicinalHandleType.B);
                            break;
                        case "另煎":
                            dataBean.setHandle(MedicinalHandleType.O);
                            break;
                        case "冲服":
                            dataBean.setHandle(MedicinalHandleType.C);
                            break;
                        case "后下":
                            dataBean.setHandle(MedicinalHandleType.A);
                    }
                }
                dataBean.setOverTip(listBean.getOverTip());
                dataBean.setOverquatity(listBean.getOverSign());
                dataBean.setMatch(listBean.getChmatch());
                dataBean.setKind(listBean.getKind());
                dataBean.setAllAlias(listBean.getAllAlias());
                dataBean.setRatio(listBean.getRatio());
                if (!TextUtils.isEmpty(listBean.getAllAlias())) {
                    dataBean.setName(listBean.getAllAlias());
                } else {
                    dataBean.setName("");
                }
                dataBeans.add(dataBean);
            }
        }

        return dataBeans;
    }

    /**
     * Linear scan that parses each entry with Integer.parseInt until one equals id. Example:
     * ["12", "7"] with id 7 returns true after two parses. An empty list returns false. A null
     * list, or a null or non-numeric entry met before a match (such as "7a"), throws.
     */
    public static boolean containsId (List<String> stringList,int id){
        boolean change=false;
        if (stringList.size()>0) {
            for (int i = 0; i < stringList.size(); i++) {
                if (id == Integer.parseInt(stringList.get(i))) {
                    change=true;
                    break;
                }
            }
        }
        return change;
    }

    /**
     * Converts prescription items to new DataBeans, skipping null items. Compared with
     * prescriptionItemsToMedicines it also fills changeRatio, overquatity (from overQuatity) and
     * match (from chMatch), but not ratio, cnum or is_over_sign. The name falls back to "" when
     * medicineName is empty. Because the beans are new objects, estimateUsageWithGranules can let
     * calculatePlasterResult write to them without touching the caller's items.
     */
    public static List<GetAllMedicineResponse.DataBean> medicinalBeansToDataList(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list){
        List<GetAllMedicineResponse.DataBean> dataBeans = new ArrayList<>();
        dataBeans.clear();
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean:list) {
            GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
            if (listBean != null) {
                dataBean.setId(listBean.getId());
                dataBean.setPrice(listBean.getPrice());
                dataBean.setUnit(listBean.getUnit());
                dataBean.setChangeRatio(listBean.getChangeRatio());
                dataBean.setReverseIds(listBean.getReverseIds());
                dataBean.setHandle(listBean.getHandle());
                dataBean.setOverTip(listBean.getOverTip());
                dataBean.setMedicinalNum(listBean.getMedicineNum());
                dataBean.setOverquatity(listBean.getOverQuatity());
                dataBean.setMatch(listBean.getChMatch());
                dataBean.setKind(listBean.getKind());
                if (!TextUtils.isEmpty(listBean.getMedicineName())) {
                    dataBean.setName(listBean.getMedicineName());
                } else {
                    dataBean.setName("");
                }
                dataBeans.add(dataBean);
            }
        }

        return dataBeans;
    }

    /**
     * Reads the pixel height of the default display through the window service obtained from
     * context; getScreenWidth below does the same for the width.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);//获取窗口管理器
        windowManager.getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;//获取屏幕高度
    }

    public static int getScreenWidth(Context context){
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);//获取窗口管理器
        windowManager.getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;//获取屏幕宽度  pixels
    }

    /**
     * Works in whole-thousand steps of session. Anything up to 2000, including zero and negatives
     * where session/1000 is not positive, gives 60. Above 2000 the result is (session/1000 + 1) ×
     * 30 with integer division. Examples: 2000 gives 60, 2001 gives 90, 4500 gives 150.
     */
    public static int getSessionInterval(int session){
        int result=60;
        int s1=session/1000;
        if (s1>0){
            if (session<=2000){
                result=60;
            }else {
                result=(s1+1)*30;
            }
        }
        return result;
    }

    /**
     * Tests whether x shifted by Margin, together with y, falls inside a rectangle derived from
     * screenHeight by integer steps. x1 = screenHeight/30*600/4; the box spans 150 units across
     * from x1 and x1 units down from 3 × x1. Example: screenHeight 300 gives x1 = 10*600/4 = 1500,
     * so X must be 1500..1649 and y 4500..5999. A screenHeight below 30 makes x1 0, so the y range
     * 0..-1 is empty and the result is false.
     */
    public static boolean isPointInArea(int screenHeight, int Margin,int x, int y) {
        boolean inArea=false;

       int x1 = screenHeight/30*600/4;
       int y1 = x1*3;

       int X=x+Margin;

       int height=x1;
        if (X>=x1&&X<=x1+149&&y>=y1&&y<=y1+height-1){
            inArea=true;
        }

        return inArea;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Looks up this app's own PackageInfo. When the lookup throws NameNotFoundException, the
     * message and stack trace go to standard output and "" is returned. versionName itself can be
     * null when the package declares none.
     */
    public static String getVersionName(Context context){
        String verName = "";
        try {
            //第二个参数为可选标志位，常用的值为0
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("工程包名不正确！");
            e.printStackTrace();
        }
        return verName;
    }


    /**
     * Same lookup as getVersionName, returning the int versionCode field, or 0 when the package is
     * not found.
     */
    public static int getVersionCode(Context context){
        int verCode = 0;
        try {
            //第二个参数为可选标志位，常用的值为0
            verCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("工程包名不正确！");
            e.printStackTrace();
        }
        return verCode;
    }
    /**
     *
     * @return 返回可用屏幕高度
     */
    public static int getDisplayHeight(Activity activity){
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // The returned value is Display.getHeight of the window manager's default display, in
        // pixels.
        int screenHeight = wm.getDefaultDisplay().getHeight();

        return screenHeight;
    }

    /**
     * Exact, case-sensitive match of six lower-case codes to MedicinalType constants. An empty or
     * null code and any other code (for example "Powder" or "enriched") return null, so callers
     * must handle null.
     */
    public static MedicinalType parseMedicinalType(String medicinalType){
        MedicinalType medicinalType1=null;
        if(TextUtils.isEmpty(medicinalType))
            return null;
        if("liquid".equals(medicinalType)){
            medicinalType1= MedicinalType.liquid;
        }else if("plaster".equals(medicinalType)){
            medicinalType1= MedicinalType.plaster;
        }else if("powder".equals(medicinalType)){
            medicinalType1= MedicinalType.powder;
        }else if("honey".equals(medicinalType)){
            medicinalType1= MedicinalType.honey;
        }else if("wbolus".equals(medicinalType)){
            medicinalType1= MedicinalType.wbolus;
        }else if("capsule".equals(medicinalType)){
            medicinalType1= MedicinalType.capsule;
        }
        return medicinalType1;
    }

    /**
     * Rounds up to the next multiple of ten with a floor of 10: 41 gives 50, 50 stays 50, and 0 or
     * any negative price gives 10.
     */
    public static int roundUpToTen(int price) {
        if(price < 10) {
            return 10;
        } else if(price % 10 != 0) {
            return ((price/10)+1) * 10;
        } else {
            return price;
        }
    }

    /**
     * Rounds by the last digit: remainders 0 to 4 round down and 5 to 9 round up, so 78 gives 80,
     * 104 gives 100 and 45 gives 50. Java's remainder keeps the sign, so a negative price such as
     * -7 gives remainder -7, takes the first branch and ends at 0.
     */
    public static int roundToNearestTen(int price) {
        int result=0;
        int i=price%10;
        if (i<5){
            result=(price/10)*10;
        }else {
            result=(price/10+1)*10;
        }
        return result;
    }

    /**
     * Truncates to a multiple of ten, so 47 gives 40. 0 stays 0, but any other price below 10,
     * including 1 to 9 and negatives, gives 10.
     */
    public static int roundDownToTen(int price){
        if(price < 10) {
            return price==0?0:10;
        } else{
            return price/10*10;
        }
    }
    /**
     * 验证医生账号
     */
    public static boolean isDoctorInfoValid(){
        // Reads the static MainActivity.doctorInfo, so it reflects whatever the main screen last
        // stored. Missing info returns false silently, and statuses common and revise pass. Any
        // other status shows a toast with the status's Chinese name and returns false, so callers
        // need not show their own message.
        if (MainActivity.doctorInfo==null){
            return false;
        }
        DoctorStatus doctorStatus=MainActivity.doctorInfo.getStatusX();
        if (DoctorStatus.common==doctorStatus||DoctorStatus.revise==doctorStatus){
            return true;
        }else {
            ToastUtils2.showToast("医生资料：".concat(doctorStatus.getChName()));
            return false;
        }

    }

    /**
     * Maps a dosage-form code to its Chinese label by exact comparison, with "PRESCRIPTION"
     * meaning 全部. Any other code is returned unchanged; "teabag", for example, stays "teabag". A
     * null code throws NullPointerException.
     */
    public static String getTypeChineseName(String code) {
        if(code.equals("liquid")) {
            code="汤剂";
            //汤剂，膏方，粉剂，浓缩，蜜丸，水丸，浓缩水丸，浓缩蜜丸
        }else if(code.equals("plaster")) {
            code = "膏方";
        }else if(code.equals("powder")) {
            code = "粉剂";
        }else if(code.equals("enriched")) {
            code = "浓缩";
        }else if(code.equals("honey")) {
            code = "蜜丸";
        }else if(code.equals("wbolus")) {
            code = "水丸";
        }else if(code.equals("ebolus")) {
            code = "浓缩水丸";
        }else if(code.equals("hbolus")) {
            code = "浓缩蜜丸";
        } else if(code.equals("PRESCRIPTION")) {
            code = "全部";
        }
        return code;
    }

    //头像加载
    public static void loadAvatar(ImageView iv, String url){
        // A null view returns without loading. A null or empty url becomes "", so the request goes
        // to imageBaseUrl alone; if that load fails, the doctor icon set as error image is shown.
        if(iv == null){
            return;
        }
        if(TextUtils.isEmpty(url)){
            url = "";
        }
        RequestOptions mRequestOptions = new RequestOptions().dontAnimate().placeholder(R.mipmap.doctor_icon).error(R.mipmap.doctor_icon);

        // Glide is bound to the application context, so the request follows the application's
        // lifecycle rather than that of the screen holding iv.
        Glide.with(BaseApplication.getAppContext())
                .load(ApiUrls.imageBaseUrl.concat(url))
                .apply(mRequestOptions)
                .into(iv);
    }
    //加载普通图片
    public static void loadImageWithPlaceholder(ImageView imageView, String url) {
        //未找到资源会直接抛异常  先判空
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        // The url is appended to imageBaseUrl whatever it holds, so callers pass a server-relative
        // path. There is no placeholder, only the error drawable.
        Glide.with(BaseApplication.getAppContext())
                .load(ApiUrls.imageBaseUrl.concat(url))
                .error(R.drawable.icon_load_img_off)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadImageWithPlaceholderRes(ImageView imageView, String url, int resId) {

        if (!TextUtils.isEmpty(url) && !url.contains("http")) {
            url = ApiUrls.imageBaseUrl.concat(url);
        } else if (TextUtils.isEmpty(url)) {
            url = "";
        }
        RequestOptions mRequestOptions = new RequestOptions().dontAnimate().placeholder(resId).error(resId);
        Glide.with(BaseApplication.getAppContext()).load(url).apply(mRequestOptions).into(imageView);
    }

    //加载圆角图片
    public static void loadRoundedImage(ImageView imageView, String url, int radius) {

        if(imageView == null){
            return;
        }
        if(TextUtils.isEmpty(url)){
            url = "";
        }
        new RequestOptions();
        // RoundedCorners takes its radius in pixels, and bitmapTransform applies it to the decoded
        // bitmap. The url is loaded as given, with no base URL added.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        Glide.with(BaseApplication.getAppContext())
                .load(url)
                .error(R.drawable.icon_load_img_off)
                .dontAnimate()
                .apply(requestOptions)
                .into(imageView);
    }

    //加载图片
    public static void loadImageWithoutCache(ImageView imageView, String url, int radius) {

        if(imageView == null){
            return;
        }
        if(TextUtils.isEmpty(url)){
            url = "";
        }
        RequestOptions requestOptions = null;
        new RequestOptions();
        requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius));

        // Disk caching is turned off with DiskCacheStrategy.NONE, while skipMemoryCache(false)
        // keeps the memory cache, so a repeat load in the same process can be served from memory.
        // The url is used as given, and the rounded-corner options are applied after the error and
        // cache settings.
        RequestBuilder<Drawable> testGlideRequest = Glide.with(BaseApplication.getAppContext())
                .load(url)
                .error(R.mipmap.icon_defoult_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .dontAnimate();

            testGlideRequest.apply(requestOptions).into(imageView);

    }
    /**
     * Multiplies by 100 and casts, which truncates toward zero: 1.999f gives 199, and -1.5f gives
     * -150.
     */
    public static int toCents(float amount) {

        return (int)(amount * 100);
    }

    /**
     * Parses with the default locale's percent format, which divides by 100: "25%" parses to 0.25
     * and is printed as "0.25" with two decimals (DecimalFormat, half-even rounding). On
     * ParseException the stack trace is printed.
     */
    public static String formatPercent(String s) {

        NumberFormat nf = NumberFormat.getPercentInstance();
        Number number = null;
        try {
            number=nf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DecimalFormat df = new DecimalFormat("0.00");

        return df.format(number);
    }

    /**
     * new BigDecimal(double) keeps the double's exact binary value, so half-up applies to that
     * value. 1.25, exact in binary, gives 1.3 at scale 1, while 2.675, stored just below, gives
     * 2.67 at scale 2. The rounded text is then parsed back into a float, which may not hold the
     * decimal exactly.
     */
    public static float roundToScale(double value, int scale) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return Float.parseFloat(bd.toString());

    }

    /**
     * The product price × ratio is computed in int before widening, so it must fit in an int. It
     * is divided by 100, then rounded up when isOutSum is true and down otherwise. Example: price
     * 250 and ratio 3 give 750 / 100 = 7.5, so 8 with isOutSum and 7 without.
     */
    public static int calcWeight(int price, int ratio, boolean isOutSum){

        double price1=price*ratio;
        int result= (int) (isOutSum?Math.ceil((price1/100)):Math.floor((price1/100)));

        return result;
    }

    /**
     * Totals the granule weight of a plaster prescription and derives the expected ointment range.
     * Returns null when medicineType is empty or the list is null or empty; beyond that check,
     * medicineType is not consulted. The item loop accumulates totalGranuleWeight and sugarWeight
     * by type ("a" and "c" together, "b" separately). The totals are then rounded up and scaled by
     * 1.2, 0.95 and 1.05. Items with ids 238, 239, 1857 and 2527 are modified: their converted
     * amount is written back with setIsTransformation.
     */
    public static PlasterResultBean calculatePlasterResult(List<GetAllMedicineResponse.DataBean> list, String medicineType, String type)  {
        if(TextUtils.isEmpty(medicineType))
            return null;
        PlasterResultBean result = new PlasterResultBean();
        if(list == null || list.isEmpty()) {
            return null;
        }

        BigDecimal totalGranuleWeight = new BigDecimal("0");
        BigDecimal proportion = new BigDecimal("1.2");//系数1.2
        int sugarWeight=0;
        // Loop example for type "a": an item of kind "0" with num 100 and changeRatio 0.5 adds 50
        // to the granule total, and an item of kind "1" with num 30 adds 30 to sugarWeight
        // unscaled. With type "b" the kind "0" item adds its raw 100 and the ratio is ignored.
        // With any other type, including empty, only the four id cases add anything.
        for(GetAllMedicineResponse.DataBean mItem:list) {
            // Building BigDecimal from the float's string form keeps its short decimal spelling.
            // 0.1f becomes 0.1, whereas new BigDecimal(0.1f) would carry
            // 0.100000001490116119384765625 into the sums.
            BigDecimal r = new BigDecimal(String.valueOf(mItem.getChangeRatio()));//转换比例
            // These four ids bypass the kind and type rules and are counted for every type. Fixed
            // multipliers 20, 25, 15 and 15 apply to the entered number before the conversion
            // ratio. Example: id 239 with num 2 and changeRatio 1.0 adds 50. The continue
            // statements stop them from being counted a second time below.
            if(mItem.getId() == 238) {
               totalGranuleWeight = totalGranuleWeight.add(r.multiply(new BigDecimal(String.valueOf(mItem.getMedicinalNum() *20f))));
               mItem.setIsTransformation(mItem.getMedicinalNum() *20f);
               continue;
           }

           if(mItem.getId() == 239) {
               totalGranuleWeight = totalGranuleWeight.add(r.multiply(new BigDecimal(String.valueOf(mItem.getMedicinalNum() *25f))));
               mItem.setIsTransformation(mItem.getMedicinalNum() *25f);
               continue;
           }

           if(mItem.getId() == 1857) {
               totalGranuleWeight = totalGranuleWeight.add(r.multiply(new BigDecimal(String.valueOf(mItem.getMedicinalNum() *15f))));
               mItem.setIsTransformation(mItem.getMedicinalNum() *15f);
               continue;
           }
           if(mItem.getId()==2527){

               totalGranuleWeight = totalGranuleWeight.add(r.multiply(new BigDecimal(String.valueOf(mItem.getMedicinalNum() *15f))));
               mItem.setIsTransformation(mItem.getMedicinalNum() *15f);

               continue;
           }

            if(!TextUtils.isEmpty(type)) {
               if(("a".equals(type)||"c".equals(type))) {
                   // For "a" and "c", any kind other than "1", including a missing kind, counts as
                   // granule weight scaled by the conversion ratio; kind "1" goes to sugarWeight.
                   if(mItem.getKind()==null||!("1".equals(mItem.getKind()))){
                       totalGranuleWeight=totalGranuleWeight.add(r.multiply(new BigDecimal(String.valueOf(mItem.getMedicinalNum()))));
                   } else if ("1".equals(mItem.getKind())) {
                       sugarWeight+=mItem.getMedicinalNum();
                   }

               } else if("b".equals(type)) {

                   // For "b", only a missing kind or kinds "0" and "5" count, at their raw number.
                   // Kind "1" goes to sugarWeight, and every other kind is left out.
                   if(mItem.getKind()==null||("0".equals(mItem.getKind())||"5".equals(mItem.getKind()))) {
                       totalGranuleWeight = totalGranuleWeight.add(new BigDecimal(String.valueOf(mItem.getMedicinalNum())));
                   }else {
                       if ("1".equals(mItem.getKind())) {
                           sugarWeight+=mItem.getMedicinalNum();
                       }

                   }

               }
            }
        }

        // Ceiling rounding of the total turns 99.2 into 100. With scale 0 the string form is a
        // plain integer, which is what lets Integer.valueOf parse it.
        totalGranuleWeight=totalGranuleWeight.setScale(0,RoundingMode.CEILING);
        result.totalGranuleWeight = Integer.valueOf(String.valueOf(totalGranuleWeight));

        // clearOintWeight keeps its fraction here; only the stored field is rounded up, and
        // theoryTotalOint is computed from the unrounded product. Example: a total of 101 gives
        // 121.2, stored as 122, and with sugarWeight 50 theoryTotalOint is ceil(171.2) = 172.
        BigDecimal clearOintWeight = totalGranuleWeight.multiply(proportion);


        result.clearOintWeight = Integer.valueOf(String.valueOf(clearOintWeight.setScale(0,RoundingMode.CEILING)));

        result.sugarWeight=sugarWeight;

        BigDecimal theoryTotalOint = clearOintWeight.add(new BigDecimal(String.valueOf(sugarWeight))).setScale(0,RoundingMode.CEILING);

        result.theoryTotalOint = Integer.valueOf(String.valueOf(theoryTotalOint));

        // The theoretical total is widened by 5 % each way and passed through
        // DecimalRounder.roundUpToTens; for 172 the inputs are 163.40 and 180.60.
        result.minRealOint = Integer.valueOf(String.valueOf((DecimalRounder.roundUpToTens(theoryTotalOint.multiply(new BigDecimal("0.95"))))));
        result.maxRealOint = Integer.valueOf(String.valueOf((DecimalRounder.roundUpToTens(theoryTotalOint.multiply(new BigDecimal("1.05"))))));

        // Only type "c" gets the per-pack hint. spec and numG are filled only for "a" and "c", so
        // this method leaves them unset for "b".
        if("c".equals(type)){
            result.sugarHint="(每包约20克)";
        }else{
            result.sugarHint="";
        }
        if("a".equals(type)||"c".equals(type)){
            result.spec = "出膏"+result.minRealOint +"克~"+ result.maxRealOint +"克";

            result.numG=result.minRealOint +"克~"+ result.maxRealOint +"克";
        }


        return result;
    }

    /**
     * Loads url as given, with no base prefix. Disk caching is off and the memory cache stays on,
     * as in loadImageWithoutCache but without rounded corners.
     */
    public static void loadImageNoMemory(ImageView imageView, String url) {
        //未找到资源会直接抛异常  先判空
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
       Glide.with(BaseApplication.getAppContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .dontAnimate()
                .error(R.drawable.icon_load_img_off)
                .into(imageView);

    }

    /**
     * Produces two-decimal text via DecimalFormat, which rounds half-even on the float's binary
     * value: 0.125f gives "0.12" and 0.375f gives "0.38". The pattern uses the default locale's
     * symbols, so the decimal separator follows the device locale. formatTwoDecimals below gives
     * the same output.
     */
    public static String formatFloatTwoDecimals(float number) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(number);
    }

    public static String formatTwoDecimals(float number) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(number);
    }

    // float 类型保留三位小数格式化
    public static String formatFloatThreeDecimals(float number) {
        // Three-decimal variant with the same half-even rounding: 0.0625f gives "0.062".
        DecimalFormat df = new DecimalFormat("0.000");
        return df.format(number);
    }

    /**
     * A non-positive ratio formats price itself as cents; otherwise calcWeight scales it first.
     * Example: price 250, ratio 3 and isOutSum true give 8, shown as "0.08". Results below 1 print
     * "0.00" because formatCentsToYuan clamps them.
     */
    public static String formatWeight(int price,int ratio, boolean isOutSum) {

        if(ratio<=0){
           return  MedicineUtils.formatCentsToYuan(price);
        }else{
            return  MedicineUtils.formatCentsToYuan(calcWeight(price,ratio,isOutSum));
        }
    }

    /**
     * Fixes isOutSum to true, so the scaled value is rounded up before formatting.
     */
    public static String formatWeightCeil(int price,int ratio){

       return MedicineUtils.formatWeight(price,ratio,true);

    }

    // 按名称把药材移到列表开头，未找到时插入一个空药材
    public static List<GetAllMedicineResponse.DataBean> moveMedicineToFrontByName(List<GetAllMedicineResponse.DataBean> list, String name) {
        // Only the first item whose name equals name is moved. When none matches, the freshly
        // created empty bean is inserted instead, so the list grows by one and its head carries no
        // data. name must be non-null and the list modifiable.
        GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getName())) {
                dataBean = list.get(i);
                list.remove(i);
                break;
            }
        }
        list.add(0, dataBean);
        return list;
    }

    // 千分位小数位数格式化
    public static String formatThousandth(float number) {
        // Zero and negative inputs print "0.00". Otherwise the value is divided by 1000 and shown
        // with two decimals, so 1500 gives "1.50".
        if (number <= 0){
            return "0.00";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        double result=number/1000d;
        return df.format(result);
    }

    // 除以10后保留两位小数
    public static String formatTenth(float number) {
        // Divides by 10 with two decimals: 125 gives "12.50", and non-positive input gives "0.00".
        // sumTreatmentWeight and sumPrescriptionWeight parse this text back into a number.
        if (number <= 0){
            return "0.00";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        double result=number/10d;
        return df.format(result);
    }

    /**
     * 以万分位的方式 格式化金额 最多保留小数点后2位
     * @param unitPrice 多少分
     */
    public static String formatTenThousandth(int unitPrice) {
        // Divides by 10000: 12500 gives "1.25" and 5 gives "0.00" after rounding. Non-positive
        // input short-circuits to "0.00".
        if (unitPrice <= 0){
            return "0.00";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        double result=unitPrice/10000d;
        return df.format(result);
    }

    // 金额的百分位绝对值格式化
    public static String formatAmountAbs(int amount) {
        // The sign is kept, so -150 gives "-1.50". Only zero takes the early return, plus
        // Integer.MIN_VALUE, whose Math.abs stays negative.
        if (Math.abs(amount) <= 0){
            return "0.00";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        double result=amount / 100d;
        return df.format(result);
    }
    // 百分位小数位数格式化
    public static String formatFloatCents(float number) {
        // Divides by 100 with two decimals, so 1999f gives "19.99". Zero and negatives give
        // "0.00".
        if (number <= 0){
            return "0.00";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        double result=number/100d;
        return df.format(result);
    }


    public static String formatCentsToYuan(int cents) {
        // Amounts below one cent, negatives included, print "0.00"; 5 gives "0.05" and 12345 gives
        // "123.45".
        if (cents < 1){
            return "0.00";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(cents / 100d);
    }

    public static String formatCentsSimple(int cents) {
        // Same conversion without the clamp, so -150 gives "-1.50".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(cents / 100d);
    }



    /**
     * 将字符串解析为float
     * @param value 输入值
     * @return 解析结果，若为空或解析失败则返回defValue
     */
    public static float parseFloatOrDefault(String value, float defValue) {
        // Float.parseFloat accepts surrounding whitespace, exponents and type suffixes, so " 1e3 "
        // gives 1000.0 and "2f" gives 2.0. Text such as "abc" falls to the catch and returns
        // defValue. "NaN" parses to NaN rather than to the default.
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defValue;
        }
    }


    /** 从媒体库删除文件记录并通知系统扫描 */
    public static  void deleteMediaFile(Context context, String filePath) {
        // Finds the image row whose DATA column equals filePath and deletes it by id. When no
        // image row matches, the same lookup runs on the video table. Only the first matching row
        // in either table is deleted. The scan broadcast at the end is sent whether or not a row
        // was found.
        ContentResolver resolver = context.getContentResolver();
        // 查询条件
        String where = MediaStore.Images.Media.DATA + "=?";
        // 参数
        String[] selectionArgs = new String[] { filePath };

        // 删除图片文件的记录
        Cursor  cursor = MediaStore.Images.Media.query(
                resolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                where,
                selectionArgs,
                null);
        if (cursor.moveToFirst()) {
            // 获取文件ID
            long id = cursor.getLong(0);
            // 获取文件Uri
            Uri contentUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id);
            // 删除记录
            context.getContentResolver().delete(contentUri, null, null);
        } else {
            // The image cursor is closed before the variable is reused for the video query. The
            // close after the if/else then releases whichever cursor is current, so each query's
            // cursor is closed once.
            cursor.close();
            // 删除视频文件的记录
            cursor = MediaStore.Images.Media.query(
                    resolver,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID},
                    where,
                    selectionArgs,
                    null);
            if (cursor.moveToFirst()) {
                // 获取文件ID
                long id = cursor.getLong(0);
                // 获取文件Uri
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        id);
                // 删除记录
                context.getContentResolver().delete(contentUri, null, null);
            }
        }
        cursor.close();

        // 通知系统扫描文件
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }



    /**
     * Estimates yield and days of use for one prescription. A first pass totals weights from the
     * items according to medicineType and handleWay, and a second step formats text fields for the
     * dosage form. A null data returns an empty bean, a null item anywhere returns null, and
     * liquid, enriched or a null medicineType leave the bean empty. Capsule, powder, waifu and
     * plaster return a partly filled bean when their divisors are zero, while honey and wbolus
     * return null in that case.
     */
    public static EstimateBean estimateUsage(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> data, MedicinalType medicineType, String handleWay, int dayRate, int numDay, int oneDayRate, int tickPercent, String cNum) {

        EstimateBean estimateBean = new EstimateBean();

        if(data != null) {

            int totalGranuleWeight = 0;
            int accessoryWeight = 0;
            int sugarWeight=0;
            for(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean mItem:data) {

                if(mItem ==null){
                    return null;
                }

                if("粒".equals(mItem.getUnit())){
                     mItem.getMedicineNum();
                }

                // int += float compiles to a cast back to int, so each of these four ids adds its
                // number times the fixed factor with any fraction dropped; num 2 with factor 25
                // adds 50. They are counted this way for every dosage form and skip the rules
                // below.
                if(mItem.getId() == 238) {
                   totalGranuleWeight += (mItem.getMedicineNum() *20f);
                   continue;
               }

               if(mItem.getId() == 239) {
                   totalGranuleWeight += (mItem.getMedicineNum() *25f);
                   continue;
               }

               if(mItem.getId() == 1857) {
                   totalGranuleWeight += (mItem.getMedicineNum() *15f);
                   continue;
               }

               if(mItem.getId() == 2527) {
                   totalGranuleWeight += (mItem.getMedicineNum() *15f);
                   continue;
               }

                // Plaster rules: a missing kind or kinds "0" and "5" count as main weight, except
                // that handleWay "b" leaves out items measured in "ml". For "b", kinds "7" and "2"
                // add nothing and kind "1" goes to sugarWeight. Every remaining kind other than
                // "6", for any handleWay, goes to accessoryWeight.
                if(MedicinalType.plaster== medicineType){//膏方需要单独判断

                    if(mItem.getKind()==null||("0".equals(mItem.getKind())||"5".equals(mItem.getKind()))) {
                        if ("b".equals(handleWay)){
                            if ("ml".equals(mItem.getUnit())){
                                // 毫升单位不计入总量
                            }else {
                                totalGranuleWeight = (int) (totalGranuleWeight+mItem.getMedicineNum()); //总量
                            }
                        }else{
                            totalGranuleWeight = (int) (totalGranuleWeight+mItem.getMedicineNum()); //总量
                        }

                    }else if("b".equals(handleWay)&&mItem.getKind().equals("7")){
                        mItem.getMedicineNum();
                    }else if("b".equals(handleWay)&&mItem.getKind().equals("2")){

                        mItem.getMedicineNum();
                    } else if("b".equals(handleWay)&&mItem.getKind().equals("1")){


                        sugarWeight+=mItem.getMedicineNum();
                    }else{
                        if(!"6".equals(mItem.getKind())){
                            accessoryWeight=(int)(accessoryWeight+mItem.getMedicineNum());
                        }
                    }

                }else if(MedicinalType.bhoney== medicineType) {
                    if(1542 == mItem.getId()||2582==mItem.getId()){
                        sugarWeight+=mItem.getMedicineNum();
                    }else {
                        totalGranuleWeight = (int) (totalGranuleWeight+mItem.getMedicineNum()); //总量
                    }
                } else {
                    if(!"6".equals(mItem.getKind())) {
                        totalGranuleWeight = (int) (totalGranuleWeight + mItem.getMedicineNum()); //总量
                    }
                }

            }

            if(medicineType!=null&&(MedicinalType.liquid== medicineType||MedicinalType.enriched.equals(medicineType))) {
                // 汤剂、浓缩不做估算

            }else if(MedicinalType.capsule== medicineType) {
                int a1=(int)(totalGranuleWeight*0.7*2);
                int a2=(int)(totalGranuleWeight*0.9*2);//粒

                estimateBean.setNumG(a1+"粒~"+a2+"粒");

                estimateBean.setSpec("预计出胶囊"+(int)(totalGranuleWeight*0.8)+"克");

                estimateBean.setSugarHint("(约为药材总量的70%-90%,胶囊重约0.5克/粒)");

                if(dayRate == 0 || numDay == 0) {
                    return estimateBean;
                }
                int a3=a1/(dayRate*numDay);
                int a4=a2/(dayRate*numDay);
                if(a3 == a4) {
                    estimateBean.setNumDay(String.valueOf(a3));
                } else {
                    estimateBean.setNumDay(a3+"~"+a4);
                }
               estimateBean.setMinDay(a3);

            }else if(MedicinalType.powder== medicineType||MedicinalType.waifu== medicineType){//粉剂一天计算可用天数

                    int a1=(int)(totalGranuleWeight*0.7);
                    int a2=(int)(totalGranuleWeight*0.9);
                    estimateBean.setNumG(a1+"克~"+a2+"克");
                    estimateBean.setSpec("预计出粉"+a1+"克~"+a2+"克");

                    if(dayRate == 0 || numDay == 0) {
                        return estimateBean;
                    }
                    int a3=a1/(dayRate*numDay);
                    int a4=a2/(dayRate*numDay);
                    if(a3 == a4) {
                        estimateBean.setNumDay(String.valueOf(a3));
                    } else {
                        estimateBean.setNumDay(a3+"~"+a4);
                    }
                    estimateBean.setMinDay(a3);

            } else if(MedicinalType.plaster== medicineType){
                // Plaster: handleWay "b" keeps the gram bounds at 0, so the piece text carries 0
                // and the day figure comes from cNum. Other ways take 15 % and 30 % of the main
                // total plus the accessory weight. Example: a total of 400 and accessory weight 50
                // give 110 and 170, shown as "出膏110克~170克".
                int a1=0;int a2=0;

                if("b".equals(handleWay)){
                    a1=0;a2=0;
                }else {
                    a1 = (int) (totalGranuleWeight * 0.15+accessoryWeight);
                    a2 = (int) (totalGranuleWeight * 0.3+accessoryWeight);
                }
                if("b".equals(handleWay)){
                    estimateBean.setNumG(a2+"片");
                    estimateBean.setSpec("出切片膏"+a2+"片");
                }else if(a1 == 0) {
                    estimateBean.setNumG(a2+"克");
                    estimateBean.setSpec("出膏"+a2+"克");
                }else{
                    estimateBean.setNumG(a1+"克~"+a2+"克");
                    estimateBean.setSpec("出膏"+a1+"克~"+a2+"克");
                }
                if("c".equals(handleWay)||"b".equals(handleWay)){
                    estimateBean.setSugarHint("(每包约20克)");
                }else {
                    estimateBean.setSugarHint("");
                }

                // The guard depends on handleWay: "c" checks oneDayRate and numDay, the others
                // dayRate and numDay. Either way a failing guard returns the bean with its text
                // set but no day figure.
                if("c".equals(handleWay)) {
                    if(oneDayRate == 0 || numDay == 0) {
                        return estimateBean;
                    }
                }else {
                    if(dayRate == 0 || numDay == 0) {
                        return estimateBean;
                    }
                }
                // Days for "b" divide the parsed cNum by numDay, and a non-numeric cNum throws
                // NumberFormatException. "c" divides grams by numDay × 20, the 20 matching the
                // per-pack hint, and other ways divide by dayRate × numDay. Example for "c": 110
                // and 170 over 7 × 20 = 140 give 0 and 1, and the zero lower bound makes numDay
                // "1" and minDay 1.
                int aa1=0;
                int aa2=0;
                if("b".equals(handleWay)){
                   if(!TextUtils.isEmpty(cNum)){
                       aa1=Integer.parseInt(cNum)/numDay;
                       aa2=aa1;
                   }
                }else {
                    if ("c".equals(handleWay)){
                        aa1=a1/(numDay*20);
                        aa2=a2/(numDay*20);
                    }else {
                        aa1=a1/(dayRate*numDay);
                        aa2=a2/(dayRate*numDay);
                    }

                }
                if(aa1 == 0) {
                    estimateBean.setNumDay(String.valueOf(aa2));
                    estimateBean.setMinDay(aa2);
                } else {
                    if(aa1 == aa2) {
                        estimateBean.setNumDay(String.valueOf(aa1));
                    } else {
                        if(aa1 == 0) {
                            estimateBean.setNumDay(""+aa2);
                        }else{
                            estimateBean.setNumDay(aa1+"~"+aa2);
                        }

                    }
                    estimateBean.setMinDay(aa1);
                }
            }else if(MedicinalType.honey== medicineType||MedicinalType.wbolus== medicineType) {
                // honey and wbolus hand the total to buildTickEstimate. Unlike the other forms, a
                // zero dayRate or numDay makes the whole method return null. The chosen day count
                // gets "天" appended here.
                if(dayRate == 0 || numDay == 0) {
                    return null;
                }
                EstimateBean estimateBean1 = buildTickEstimate(totalGranuleWeight,dayRate,numDay,tickPercent);
                if(estimateBean1 != null) {
                    estimateBean.setTickTextsArr(estimateBean1.getTickTextsArr());
                    estimateBean.setSugarHint(estimateBean1.getSugarHint());
                    estimateBean.setNumDay(estimateBean1.getNumDay()+"天");
                    estimateBean.setNumG(estimateBean1.getNumG());
                    estimateBean.setSpec(estimateBean1.getSpec());

                    estimateBean.setMinDay(estimateBean1.getMinDay());
                    estimateBean.setIsAddSugar(estimateBean1.getIsAddSugar());
                }
            } else if(MedicinalType.bhoney== medicineType) {

                // bhoney: the gram range is 0.6 (min) or 0.8 (max) of the main total plus 0.85 of
                // sugarWeight, truncated and then passed through roundDownToTen. Example: a total
                // of 500 and sugar of 100 give 385 and 485, then 380 and 480.
                BigDecimal minGram=new BigDecimal("0.0");
                BigDecimal maxGram=new BigDecimal("0.0");

                BigDecimal weightWM = new BigDecimal(String.valueOf(totalGranuleWeight));
                BigDecimal weightFdTotal = new BigDecimal(String.valueOf(sugarWeight));

                //min1
                minGram=minGram.add(weightWM.multiply(new BigDecimal("0.6")))
                        .add(weightFdTotal.multiply(new BigDecimal("0.85")))
                        .setScale(0,RoundingMode.DOWN);
                //max1
                maxGram=maxGram.add(weightWM.multiply(new BigDecimal("0.8")))
                        .add(weightFdTotal.multiply(new BigDecimal("0.85")))
                        .setScale(0,RoundingMode.DOWN);



                int minGramInt=    roundDownToTen((int) Float.parseFloat(String.valueOf(minGram)));
                int maxGramInt=    roundDownToTen((int) Float.parseFloat(String.valueOf(maxGram)));


                int tmpMin=0;
                int tmpMax=0;

                // Per-dose grams divide by dayRate when it is positive, and days further divide by
                // numDay × oneDayRate. Continuing the example with dayRate 2, numDay 10 and
                // oneDayRate 3: 190 and 240, then 6 and 8, so numDay is "6~8". If either quotient
                // is 0 the day fields are left untouched; if numDay or oneDayRate is not positive
                // they are cleared.
                if(dayRate > 0){
                    tmpMin=minGramInt/dayRate;
                    tmpMax=maxGramInt/dayRate;
                }

                if(numDay > 0&&oneDayRate>0) {
                    int tmpMin2=tmpMin/(numDay*oneDayRate);
                    int tmpMax2=tmpMax/(numDay*oneDayRate);

                    if(tmpMin2 > 0 && tmpMax2 > 0) {
                        estimateBean.setNumDay(tmpMin2 +"~"+tmpMax2);
                        estimateBean.setMinDay(tmpMin2);
                    }
                }else{
                    estimateBean.setNumDay("");
                    estimateBean.setMinDay(0);
                }
                estimateBean.setNumG(minGramInt +"克~"+maxGramInt+"克");
                estimateBean.setSpec("预计出丸"+minGramInt +"克~"+maxGramInt+"克");

            }

        }

        return   estimateBean;

    }

    /**
     * Uses the same weighting and per-form estimates as estimateUsage, with one addition. For
     * plaster, when medicineGrannule is "granules", the yield comes from calculatePlasterResult
     * instead of the 15 %–30 % rule, and that branch returns from inside.
     */
    public static EstimateBean estimateUsageWithGranules(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> data, MedicinalType medicineType, String handleWay, int dayRate, int numDay, int oneDayRate, int tickPercent, String cNum, String medicineGrannule) {

        EstimateBean estimateBean = new EstimateBean();

        if(data != null) {

            int totalGranuleWeight = 0;
            int accessoryWeight = 0;
            int sugarWeight=0;
            for(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean mItem:data) {

                if(mItem ==null){
                    return null;
                }

                if("粒".equals(mItem.getUnit())){
                    mItem.getMedicineNum();
                }

                if(mItem.getId() == 238) {
                    totalGranuleWeight += (mItem.getMedicineNum() *20f);
                    continue;
                }

                if(mItem.getId() == 239) {
                    totalGranuleWeight += (mItem.getMedicineNum() *25f);
                    continue;
                }

                if(mItem.getId() == 1857) {
                    totalGranuleWeight += (mItem.getMedicineNum() *15f);
                    continue;
                }

                if(mItem.getId() == 2527) {
                    totalGranuleWeight += (mItem.getMedicineNum() *15f);
                    continue;
                }

                if(MedicinalType.plaster== medicineType){//膏方需要单独判断

                    if(mItem.getKind()==null||("0".equals(mItem.getKind())||"5".equals(mItem.getKind()))) {
                        if ("b".equals(handleWay)){
                            if ("ml".equals(mItem.getUnit())){
                                // 毫升单位不计入总量
                            }else {
                                totalGranuleWeight = (int) (totalGranuleWeight+mItem.getMedicineNum()); //总量
                            }
                        }else{
                            totalGranuleWeight = (int) (totalGranuleWeight+mItem.getMedicineNum()); //总量
                        }

                    }else if("b".equals(handleWay)&&mItem.getKind().equals("7")){
                        mItem.getMedicineNum();
                    }else if("b".equals(handleWay)&&mItem.getKind().equals("2")){

                        mItem.getMedicineNum();
                    } else if("b".equals(handleWay)&&mItem.getKind().equals("1")){


                        sugarWeight+=mItem.getMedicineNum();
                    }else{
                        if(!"6".equals(mItem.getKind())){
                            accessoryWeight=(int)(accessoryWeight+mItem.getMedicineNum());
                        }
                    }

                }else if(MedicinalType.bhoney== medicineType) {
                    if(1542 == mItem.getId()||2582==mItem.getId()){
                        sugarWeight+=mItem.getMedicineNum();
                    }else {
                        totalGranuleWeight = (int) (totalGranuleWeight+mItem.getMedicineNum()); //总量
                    }
                } else {
                    if(!"6".equals(mItem.getKind())) {
                        totalGranuleWeight = (int) (totalGranuleWeight + mItem.getMedicineNum()); //总量
                    }
                }

            }

            if(medicineType!=null&&(MedicinalType.liquid== medicineType||MedicinalType.enriched.equals(medicineType))) {
                // 汤剂、浓缩不做估算
            }else if(MedicinalType.capsule== medicineType) {
                int a1=(int)(totalGranuleWeight*0.7*2);
                int a2=(int)(totalGranuleWeight*0.9*2);//粒

                estimateBean.setNumG(a1+"粒~"+a2+"粒");

                estimateBean.setSpec("预计出胶囊"+(int)(totalGranuleWeight*0.8)+"克");

                estimateBean.setSugarHint("(约为药材总量的70%-90%,胶囊重约0.5克/粒)");

                if(dayRate == 0 || numDay == 0) {
                    return estimateBean;
                }
                int a3=a1/(dayRate*numDay);
                int a4=a2/(dayRate*numDay);
                if(a3 == a4) {
                    estimateBean.setNumDay(String.valueOf(a3));
                } else {
                    estimateBean.setNumDay(a3+"~"+a4);
                }
                estimateBean.setMinDay(a3);

            }else if(MedicinalType.powder== medicineType||MedicinalType.waifu== medicineType){//粉剂一天计算可用天数

                int a1=(int)(totalGranuleWeight*0.7);
                int a2=(int)(totalGranuleWeight*0.9);
                estimateBean.setNumG(a1+"克~"+a2+"克");
                estimateBean.setSpec("预计出粉"+a1+"克~"+a2+"克");

                if(dayRate == 0 || numDay == 0) {
                    return estimateBean;
                }
                int a3=a1/(dayRate*numDay);
                int a4=a2/(dayRate*numDay);
                if(a3 == a4) {
                    estimateBean.setNumDay(String.valueOf(a3));
                } else {
                    estimateBean.setNumDay(a3+"~"+a4);
                }
                estimateBean.setMinDay(a3);

            } else if(MedicinalType.plaster== medicineType){
                // The items are copied by medicinalBeansToDataList before calculatePlasterResult,
                // so its setIsTransformation writes land on the copies and data is untouched. "膏方"
                // only has to be non-empty there.
                if ("granules".equals(medicineGrannule)){

                    PlasterResultBean result = MedicineUtils.calculatePlasterResult(medicinalBeansToDataList(data),"膏方",handleWay);

                    // For "a" and "c", days are minRealOint and maxRealOint divided by numDay × 20
                    // for "c" or by dayRate × numDay for "a". spec, numG and the hint come from
                    // the plaster result. Example for "a": 160 and 190 g with dayRate 2 and numDay
                    // 10 give "8~9". A null result falls through to the end, and the bean is
                    // returned empty.
                    if ("a".equals(handleWay)||"c".equals(handleWay)){
                        if (result != null) {
                            if("c".equals(handleWay)) {
                                if(numDay == 0) {
                                    return estimateBean;
                                }
                            } else {
                                if(dayRate == 0 || numDay == 0) {
                                    return estimateBean;
                                }
                            }

                            int a3 = 0;
                            int a4 = 0;

                            if("c".equals(handleWay)) {
                                a3 = result.minRealOint /(20*numDay);
                                a4 = result.maxRealOint /(20*numDay);
                            } else {
                                a3 = result.minRealOint /(dayRate*numDay);
                                a4 = result.maxRealOint /(dayRate*numDay);
                            }

                            estimateBean.setMinDay(a3);

                            if(a3 == a4) {
                                estimateBean.setNumDay(String.valueOf(a3));
                            } else {
                                estimateBean.setNumDay(a3+"~"+a4);
                            }
                            estimateBean.setSugarHint(result.sugarHint);
                            estimateBean.setSpec(result.spec);
                            estimateBean.setNumG(result.numG);
                            return estimateBean;
                        }
                    }else if ("b".equals(handleWay)){
                        // For "b", the piece count per day is cNum divided by numDay, or 0 when
                        // cNum is empty; no spec is set. Any other handleWay sets nothing in the
                        // granule branch.
                        if(numDay == 0) {
                            return estimateBean;
                        }
                        int a3=0;
                        if (!TextUtils.isEmpty(cNum)){

                            a3= Integer.parseInt(cNum)/numDay;
                        }
                        estimateBean.setNumG(a3+"片");
                        estimateBean.setMinDay(a3);
                        estimateBean.setNumDay(String.valueOf(a3));
                        estimateBean.setSugarHint("");
                        return estimateBean;

                    }

                }else {
                    int a1 = 0;
                    int a2 = 0;

                    if ("b".equals(handleWay)) {
                        a1 = 0;
                        a2 = 0;
                    } else {
                        a1 = (int) (totalGranuleWeight * 0.15 + accessoryWeight);
                        a2 = (int) (totalGranuleWeight * 0.3 + accessoryWeight);
                    }
                    if ("b".equals(handleWay)) {
                        estimateBean.setNumG(a2 + "片");
                        estimateBean.setSpec("出切片膏" + a2 + "片");
                    } else if (a1 == 0) {
                        estimateBean.setNumG(a2 + "克");
                        estimateBean.setSpec("出膏" + a2 + "克");
                    } else {
                        estimateBean.setNumG(a1 + "克~" + a2 + "克");
                        estimateBean.setSpec("出膏" + a1 + "克~" + a2 + "克");
                    }
                    if ("c".equals(handleWay) || "b".equals(handleWay)) {
                        estimateBean.setSugarHint("(每包约20克)");
                    } else {
                        estimateBean.setSugarHint("");
                    }

                    if ("c".equals(handleWay)) {
                        if (oneDayRate == 0 || numDay == 0) {
                            return estimateBean;
                        }
                    } else {
                        if (dayRate == 0 || numDay == 0) {
                            return estimateBean;
                        }
                    }
                    int aa1 = 0;
                    int aa2 = 0;
                    if ("b".equals(handleWay)) {
                        if (!TextUtils.isEmpty(cNum)) {
                            aa1 = Integer.parseInt(cNum) / numDay;
                            aa2 = aa1;
                        }
                    } else {
                        if ("c".equals(handleWay)) {
                            aa1 = a1 / (numDay * 20);
                            aa2 = a2 / (numDay * 20);
                        } else {
                            aa1 = a1 / (dayRate * numDay);
                            aa2 = a2 / (dayRate * numDay);
                        }

                    }
                    if (aa1 == 0) {
                        estimateBean.setNumDay(String.valueOf(aa2));
                        estimateBean.setMinDay(aa2);
                    } else {
                        if (aa1 == aa2) {
                            estimateBean.setNumDay(String.valueOf(aa1));
                        } else {
                            if (aa1 == 0) {
                                estimateBean.setNumDay("" + aa2);
                            } else {
                                estimateBean.setNumDay(aa1 + "~" + aa2);
                            }

                        }
                        estimateBean.setMinDay(aa1);
                    }
                }
            }else if(MedicinalType.honey== medicineType||MedicinalType.wbolus== medicineType) {
                if(dayRate == 0 || numDay == 0) {
                    return null;
                }
                EstimateBean estimateBean1 = buildTickEstimate(totalGranuleWeight,dayRate,numDay,tickPercent);
                if(estimateBean1 != null) {
                    estimateBean.setTickTextsArr(estimateBean1.getTickTextsArr());
                    estimateBean.setSugarHint(estimateBean1.getSugarHint());
                    estimateBean.setNumDay(estimateBean1.getNumDay()+"天");
                    estimateBean.setNumG(estimateBean1.getNumG());
                    estimateBean.setSpec(estimateBean1.getSpec());

                    estimateBean.setMinDay(estimateBean1.getMinDay());
                    estimateBean.setIsAddSugar(estimateBean1.getIsAddSugar());
                }
            } else if(MedicinalType.bhoney== medicineType) {

                BigDecimal minGram=new BigDecimal("0.0");
                BigDecimal maxGram=new BigDecimal("0.0");

                BigDecimal weightWM = new BigDecimal(String.valueOf(totalGranuleWeight));
                BigDecimal weightFdTotal = new BigDecimal(String.valueOf(sugarWeight));

                //min1
                minGram=minGram.add(weightWM.multiply(new BigDecimal("0.6")))
                        .add(weightFdTotal.multiply(new BigDecimal("0.85")))
                        .setScale(0,RoundingMode.DOWN);
                //max1
                maxGram=maxGram.add(weightWM.multiply(new BigDecimal("0.8")))
                        .add(weightFdTotal.multiply(new BigDecimal("0.85")))
                        .setScale(0,RoundingMode.DOWN);



                int minGramInt=    roundDownToTen((int) Float.parseFloat(String.valueOf(minGram)));
                int maxGramInt=    roundDownToTen((int) Float.parseFloat(String.valueOf(maxGram)));


                int tmpMin=0;
                int tmpMax=0;

                if(dayRate > 0){
                    tmpMin=minGramInt/dayRate;
                    tmpMax=maxGramInt/dayRate;
                }

                if(numDay > 0&&oneDayRate>0) {
                    int tmpMin2=tmpMin/(numDay*oneDayRate);
                    int tmpMax2=tmpMax/(numDay*oneDayRate);

                    if(tmpMin2 > 0 && tmpMax2 > 0) {
                        estimateBean.setNumDay(tmpMin2 +"~"+tmpMax2);
                        estimateBean.setMinDay(tmpMin2);
                    }
                }else{
                    estimateBean.setNumDay("");
                    estimateBean.setMinDay(0);
                }
                estimateBean.setNumG(minGramInt +"克~"+maxGramInt+"克");
                estimateBean.setSpec("预计出丸"+minGramInt +"克~"+maxGramInt+"克");

            }

        }

        return   estimateBean;

    }

    /**
     * One decimal after dividing by 10: 125 gives "12.5", and zero and negatives give "0.0".
     */
    public  static String formatOneDecimal(int number){
        if (number<=0){
            return "0.0";
        }
        DecimalFormat df = new DecimalFormat("0.0");
        double result=number/10d;
        return df.format(result);
    }


    // 保留三位小数
    public static String formatThreeDecimals(double number) {

        // Three decimals with half-even rounding; negatives are formatted as they are.
        DecimalFormat df = new DecimalFormat("0.000");
        return df.format(number);

    }

    /**
     * Derives five candidate day counts from 80 % of the total weight, scaled by 0.5, 0.75, 1,
     * 1.25 and 1.5 and divided by dayRate × numDay, which callers check is non-zero. tickPercent
     * 0, 25, 50, 75 or 100 selects one, with letter "a" to "e" and grams text; each hint
     * percentage is 0.8 times the scale, e.g. 0.8 × 0.5 = 40 %. Example: total 500, dayRate 2,
     * numDay 10 give 400 g and ticks 10, 15, 20, 25, 30 天, and tickPercent 50 picks 20. Other
     * tickPercent values fill only the tick texts.
     */
    private static EstimateBean buildTickEstimate(float totalGranuleWeight,int dayRate,int numDay,int tickPercent) {
        EstimateBean estimateBean = new EstimateBean();
        double tmpWeight=totalGranuleWeight*0.8;
        int ntmpA0=(int)((tmpWeight*0.5)/(double)(dayRate*numDay));
        int ntmpA1=(int)((tmpWeight*0.75)/(double)(dayRate*numDay));
        int ntmpA2=(int)((tmpWeight)/(double)(dayRate*numDay));
        int ntmpA3=(int)((tmpWeight*1.25)/(double)(dayRate*numDay));
        int ntmpA4=(int)((tmpWeight*1.5)/(double)(dayRate*numDay));

        String[] tickTexts={ntmpA0+"天",ntmpA1+"天",ntmpA2+"天",ntmpA3+"天",ntmpA4+"天"};

        if (tickPercent==0){
            estimateBean.setIsAddSugar("a");
            estimateBean.setSugarHint("(约为药材总量的40%)");
            estimateBean.setNumDay(ntmpA0+"");
            estimateBean.setNumG((int)(tmpWeight*0.5)+"克");
            estimateBean.setSpec("出丸"+(int)(tmpWeight*0.5)+"克");//预计数值
            estimateBean.setMinDay(ntmpA0);
        }else if (tickPercent==25){
            estimateBean.setIsAddSugar("b");
            estimateBean.setSugarHint("(约为药材总量的60%)");
            estimateBean.setNumDay(ntmpA1+"");
            estimateBean.setNumG((int)(tmpWeight*0.75)+"克");
            estimateBean.setSpec("出丸"+(int)(tmpWeight*0.75)+"克");//预计数值
            estimateBean.setMinDay(ntmpA1);
        }else if (tickPercent==50){
            estimateBean.setIsAddSugar("c");
            estimateBean.setSugarHint("(约为药材总量的80%)");
            estimateBean.setNumDay(ntmpA2+"");
            estimateBean.setNumG((int)(tmpWeight)+"克");
            estimateBean.setSpec("出丸"+(int)(tmpWeight)+"克");//预计数值
            estimateBean.setMinDay(ntmpA2);
        }else if (tickPercent==75){
            estimateBean.setIsAddSugar("d");
            estimateBean.setSugarHint("(约为药材总量的100%)");
            estimateBean.setNumDay(ntmpA3+"");
            estimateBean.setNumG((int)(tmpWeight*1.25)+"克");
            estimateBean.setSpec("出丸"+(int)(tmpWeight*1.25)+"克");//预计数值
            estimateBean.setMinDay(ntmpA3);
        }else if (tickPercent==100){
            estimateBean.setIsAddSugar("e");
            estimateBean.setSugarHint("(约为药材总量的120%)");
            estimateBean.setNumDay(ntmpA4+"");
            estimateBean.setNumG((int)(tmpWeight*1.5)+"克");
            estimateBean.setSpec("出丸"+(int)(tmpWeight*1.5)+"克");//预计数值
            estimateBean.setMinDay(ntmpA4);
        }
        estimateBean.setTickTextsArr(tickTexts);
        return estimateBean;
    }

    /**
     * url is always prefixed with imageBaseUrl and must be non-null. The bitmap is set on
     * imageView once it is ready.
     */
    public static void loadBitmap(ImageView imageView, String url) {

        // A SimpleTarget replaces into(imageView), so Glide does not size the request to the view
        // and decodes at the original size. There is no placeholder or error image, and a failed
        // load leaves the view as it was.
        Glide.with(BaseApplication.getAppContext()).asBitmap().load(ApiUrls.imageBaseUrl.concat(url)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }
                });

    }

    /**
     * 通过 Gson 序列化再反序列化，将对象转换为目标类型
     * @param sourceModel 源对象
     * @param cls 目标类型
     */
    public static <B> B convertModel(Object sourceModel, Class<B> cls) {

        // Serialises sourceModel to JSON with Gson and reads it back as cls, so fields are matched
        // by their JSON names and fields the target lacks are dropped. Any exception during
        // conversion is logged under "devtag" and null is returned.
        try {
            Gson mGson = new Gson();
            String gsonText=mGson.toJson(sourceModel);
            B entity = mGson.fromJson(gsonText, cls);

            Log.d("devtag", "modelA2B A=" + sourceModel.getClass() + " B=" + cls + " 转换后=" + entity);
            return entity;
        } catch (Exception e) {
            Log.e("devtag", "modelA2B Exception=" + sourceModel.getClass() + " " + cls + " " + e.getMessage());
        }
        return null;
    }

    /**
     * For each prescription, price × 1000 × number is summed over its items, divided by 10 and
     * again by 10 inside formatTenth, rounded up to a whole number and multiplied by treatmentNum,
     * so a treatmentNum of 0 adds nothing. Example: one item with price 2 and number 10 gives
     * 20000, then 2000, "200.00" and 200, and with treatmentNum 3 it adds 600. type must be
     * non-null, and each prescription's list must be non-null.
     */
    public static float sumTreatmentWeight(String type, List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionsBeans){
        float totalWeight=0f;
        String newType=type;
        if (type.equals("liquid")){ //汤剂
            newType="liquid";
        }else if (type.equals("enriched")){//浓缩
            newType="liquid";
        }else if (type.equals("plaster")){ //膏方
            newType="plaster";
        }else if (type.equals("powder")){//粉剂
            newType="powder";
        }else if (type.equals("enriched")){//浓缩
            newType="enriched";
        }else if (type.equals("honey")){ //蜜丸
            newType="honey";
        }else if (type.equals("wbolus")){ //水丸
            newType="wbolus";
        }else if (type.equals("ebolus")){ //浓缩水丸
            newType="ebolus";
        }else if (type.equals("capsule")){ //胶囊
            newType="capsule";
        }else if (type.equals("tgranules")){
            newType="tgranules";
        }else if (type.equals("teabag")){
            newType="teabag";
        } else if (type.equals("PRESCRIPTION")) {
            newType="全部";
        }
        if (newType==null){
            return totalWeight;
        }
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription:prescriptionsBeans){
            float wTotal=0f;
            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean:prescription.getList()){
                wTotal+=listBean.getPrice()*1000*listBean.getMedicineNum();
            }
            double thSum=Double.parseDouble(MedicineUtils.formatTenth(wTotal/10f));
            totalWeight +=Float.parseFloat(String.valueOf((int)Math.ceil(thSum)))*prescription.getTreatmentNum();
        }

        return totalWeight;
    }

    /**
     * 按剂型合计处方中药材的金额
     */
    public static float sumPrescriptionWeight(String type, List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionsBeans){
        // Sums price × 1000 × number per prescription, divided by 10 through formatTenth and
        // rounded up. An unrecognised type, "PRESCRIPTION" included, counts all prescriptions:
        // null, liquid, tgranules, teabag, enriched and granules forms are multiplied by
        // treatmentNum (0 counted as 1), other forms once. A named type counts only prescriptions
        // whose handleType's toString equals it, multiplying by treatmentNum for liquid only.
        // Example for "liquid": price 3 and number 10 give 30000, "3000.00" and 3000, and
        // treatmentNum 7 adds 21000. Prescriptions with a null or empty list are skipped.
        float totalWeight=0f;
        String newType=null;
        if (type.equals("liquid")){ //汤剂
            newType="liquid";
        }else if (type.equals("plaster")){ //膏方
            newType="plaster";
        }else if (type.equals("powder")){//粉剂
            newType="powder";
        }else if (type.equals("enriched")){//浓缩
            newType="enriched";
        }else if (type.equals("honey")){ //蜜丸
            newType="honey";
        }else if (type.equals("wbolus")){ //水丸
            newType="wbolus";
        }else if (type.equals("ebolus")){ //浓缩水丸
            newType="ebolus";
        } else if (type.equals("capsule")){ //胶囊
            newType="capsule";
        } else if (type.equals("tgranules")){
            newType="tgranules";
        }else if (type.equals("teabag")){
            newType="teabag";
        }else {
            newType="全部";
        }
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription:prescriptionsBeans){
            float wTotal=0f;
            if (prescription.getList() != null && prescription.getList().size() > 0){
                if(newType.equals("全部")){
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean:prescription.getList()){
                        wTotal+=listBean.getPrice()*1000*listBean.getMedicineNum();
                    }
                    double thSum=Double.parseDouble(MedicineUtils.formatTenth(wTotal));
                    if(prescription.getHandleType() == null || MedicinalType.liquid == prescription.getHandleType()
                            || MedicinalType.tgranules == prescription.getHandleType()
                            || MedicinalType.teabag == prescription.getHandleType()
                            || MedicinalType.enriched == prescription.getHandleType()
                            || MedicinalType.granules == prescription.getHandleType()
                    ){
                        if(prescription.getTreatmentNum() != 0){
                            totalWeight += Float.parseFloat(String.valueOf((int)Math.ceil(thSum))) * prescription.getTreatmentNum();
                        }else{
                            totalWeight += Float.parseFloat(String.valueOf((int)Math.ceil(thSum))) * 1;
                        }
                    }else{
                        totalWeight = totalWeight + Float.parseFloat(String.valueOf((int)Math.ceil(thSum)));
                    }

                }else{
                    if (prescription.getHandleType() != null && prescription.getHandleType().getChName( )!= null) {
                        if (prescription.getHandleType().toString().equals(newType)){

                            if( newType.equals(MedicinalType.liquid.toString())){
                                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean:prescription.getList()){
                                    wTotal += listBean.getPrice()*1000*listBean.getMedicineNum();
                                }
                            }else{
                                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean:prescription.getList()){
                                    wTotal+=listBean.getPrice()*1000*listBean.getMedicineNum();
                                }
                            }

                        }
                        // Prescriptions of another form still reach this line with wTotal 0;
                        // formatTenth turns that into "0.00", so they add 0.
                        double thSum2=Double.parseDouble(MedicineUtils.formatTenth(wTotal));

                        if(!newType.equals(MedicinalType.liquid.toString())){
                            totalWeight += Float.parseFloat(String.valueOf((int)Math.ceil(thSum2)));
                        }else{
                            if(prescription.getTreatmentNum() != 0){
                                totalWeight += Float.parseFloat(String.valueOf((int)Math.ceil(thSum2))) * prescription.getTreatmentNum();
                            }else{
                                totalWeight += Float.parseFloat(String.valueOf((int)Math.ceil(thSum2))) * 1;
                            }
                        }
                    }
                }
            }
        }

        return totalWeight;
    }

    /**
     * Returns five strings, one per digit 1 to 5, each repeating the digit dosageForm times joined
     * by "-". dosageForm 3 gives "1-1-1" through "5-5-5", and zero or a negative dosageForm yields
     * five empty strings.
     */
    public static List<String> buildDosageCombinations(int dosageForm) {
        List<String> dosageCombinations = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            StringBuilder combination = new StringBuilder();
            for (int j = 0; j < dosageForm; j++) {
                combination.append(i);
                if (j < dosageForm - 1) {
                    combination.append("-");
                }
            }
            dosageCombinations.add(combination.toString());
        }
        return dosageCombinations;
    }

    // 按性别加载头像
    public static void loadAvatarByGender(ImageView iv, String url, boolean isMale) {
        // A null url loads "" without a prefix. A url containing "http" anywhere is used as is,
        // and any other non-null url, "" included, is appended to imageBaseUrl. isMale chooses the
        // male or female icon as both placeholder and error image.
        if (iv == null) {
            return;
        }

        // 内部拼接完整 URL
        String fullUrl = url != null ? url : "";
        if (url != null && !url.contains("http")) {
            fullUrl = ApiUrls.imageBaseUrl.concat(url);  // 这里拼接 URL
        }

        if (isMale) {
            // 设置男性头像的 RequestOptions
            RequestOptions mOptions = new RequestOptions()
                    .dontAnimate()
                    .placeholder(R.mipmap.icon_male_load_error)
                    .error(R.mipmap.icon_male_load_error);

            Glide.with(BaseApplication.getAppContext())
                    .load(fullUrl)
                    .apply(mOptions)
                    .into(iv);
        } else {
            // 设置女性头像的 RequestOptions
            RequestOptions mOptions = new RequestOptions()
                    .dontAnimate()
                    .placeholder(R.mipmap.icon_female_load_error)
                    .error(R.mipmap.icon_female_load_error);

            Glide.with(BaseApplication.getAppContext())
                    .load(fullUrl)
                    .apply(mOptions)
                    .into(iv);
        }
    }

    /**
     * 直接使用 URL 加载头像
     *
     * @param iv      目标 ImageView
     * @param fullUrl 直接传入完整的图片 URL
     * @param isMale  是否为男性
     */
    public static void loadAvatarDirect(ImageView iv, String fullUrl, boolean isMale) {
        // fullUrl goes to Glide unchanged, with no prefix and no null or empty handling; only the
        // icon pair differs by isMale.
        if (iv == null) {
            return;
        }

        if (isMale) {
            // 男性头像请求选项
            RequestOptions mRequestOptions = new RequestOptions()
                    .dontAnimate()
                    .placeholder(R.mipmap.icon_male_load_error)
                    .error(R.mipmap.icon_male_load_error);
            Glide.with(BaseApplication.getAppContext())
                    .load(fullUrl)
                    .apply(mRequestOptions)
                    .into(iv);
        } else {
            // 女性头像请求选项
            RequestOptions mRequestOptions = new RequestOptions()
                    .dontAnimate()
                    .placeholder(R.mipmap.icon_female_load_error)
                    .error(R.mipmap.icon_female_load_error);
            Glide.with(BaseApplication.getAppContext())
                    .load(fullUrl)
                    .apply(mRequestOptions)
                    .into(iv);
        }
    }

    // Money is kept in cents (fen); these give yuan text with two decimals, rounded half up.

    /** Cents as yuan: 12345 gives "123.45", -150 gives "-1.50". */
    public static String formatPrice(double cents) {
        // Double.toString gives the shortest decimal spelling, so 0.1 enters as 0.1 rather than
        // its binary expansion. Dividing that decimal by 100 always terminates, so no rounding
        // mode is needed there. Half-up then fixes two places, so 12345.5 gives "123.46".
        // toPlainString avoids exponent form for large amounts. NaN or infinite input throws
        // NumberFormatException.
        return new BigDecimal(Double.toString(cents)).divide(new BigDecimal(100))
                .setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The float is widened to double first, so Double.toString sees the float's exact value. 0.1f,
     * for example, enters as 0.10000000149011612, which still rounds to "0.00" after dividing by
     * 100.
     */
    public static String formatFloatPrice(float cents) {
        return formatPrice(cents);
    }

    /**
     * int cents convert exactly: 7 gives "0.07" and -150 gives "-1.50". formatFenToYuan below is
     * the same.
     */
    public static String centsToYuan(int cents) {
        return formatPrice(cents);
    }

    public static String formatFenToYuan(int cents) {
        return formatPrice(cents);
    }

    /** value as a float; defValue when empty or not a number. */
    public static float toFloat(String value, float defValue) {
        // Behaves exactly as parseFloatOrDefault, as does parseFloat below.
        return parseFloatOrDefault(value, defValue);
    }

    public static float parseFloat(String value, float defValue) {
        return parseFloatOrDefault(value, defValue);
    }

    /** A dosage bound to the nearest ten grams: 78 gives 80, 104 gives 100. */
    public static int roundDosage(int amount) {
        // Negative amounts behave as in roundToNearestTen, so -7 gives 0.
        return roundToNearestTen(amount);
    }

    /** "25%" gives "0.25". */
    public static String percentToDecimal(String percent) {
        // Parsing uses the default locale's percent format, and on a parse failure formatPercent
        // prints the stack trace.
        return formatPercent(percent);
    }

    /** Chinese name of a dosage-form code ("liquid" gives "汤剂"); other codes come back as given. */
    public static String voucherTypeToChName(String type) {
        // MedicinalType.contains must accept only real constant names, because valueOf throws
        // IllegalArgumentException for a name without a constant and matches case-sensitively.
        if (MedicinalType.contains(type)) {
            return MedicinalType.valueOf(type).getChName();
        }
        return type;
    }

    /** Moves the first item named name to the front; the list is unchanged when there is none. */
    public static List<GetAllMedicineResponse.DataBean> moveNameToTop(List<GetAllMedicineResponse.DataBean> list, String name) {
        // list.remove(i) returns the removed item, which add(0, …) puts back at the head, so the
        // list size is unchanged. Unlike moveMedicineToFrontByName, no blank bean is added. name
        // must be non-null.
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getName())) {
                list.add(0, list.remove(i));
                break;
            }
        }
        return list;
    }

    /** The prescription items as new medicine beans (see medicinalBeansToDataList). */
    public static List<GetAllMedicineResponse.DataBean> copyMedicineList(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list) {
        // medicinalBeansToDataList drops null items, so the copy can be shorter than the input.
        return medicinalBeansToDataList(list);
    }

    /** A server image path (prefixed with imageBaseUrl), a full URL or a local file. */
    public static void loadImage(ImageView imageView, String url) {
        // The checks run in order: an existing local file wins, then text not starting with "http"
        // is appended to imageBaseUrl, and otherwise the url is used as is; null loads "".
        // File.exists touches the file system on the calling thread.
        if (imageView == null) {
            return;
        }
        Object source = url == null ? "" : url;
        if (url != null && new File(url).exists()) {
            source = new File(url);
        } else if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            source = ApiUrls.imageBaseUrl.concat(url);
        }
        Glide.with(BaseApplication.getAppContext())
                .load(source)
                .error(R.drawable.icon_load_img_off)
                .dontAnimate()
                .into(imageView);
    }

    // Names some screens use for the converters and loaders above.

    public static List<GetAllMedicineResponse.DataBean> toMedicineList(List<MedicinalBean> list) {
        // Both aliases drop null elements, as medicinalBeansToMedicines does.
        return medicinalBeansToMedicines(list);
    }

    public static List<GetAllMedicineResponse.DataBean> toMedicineBeans(List<MedicinalBean> list) {
        return medicinalBeansToMedicines(list);
    }

    public static void loadUserAvatar(ImageView iv, String url) {
        // Same as loadAvatar: url is appended to imageBaseUrl and the doctor icon is the
        // placeholder.
        loadAvatar(iv, url);
    }
}

/*
 * Shows one product's details from a goods-detail request, lets the user change how many of it sit
 * in a cart, and passes the cart on to prescription screens or back to the caller. The shown item
 * is itemList index 0 and the cart is cartItems. The plus, minus, typed-count and cart-dialog
 * handlers change one or both, then call refreshCartView, which redraws the badge, total and count
 * box and, when kindType is set, caches the cart in preferences. Network replies reach
 * doGetDataSuccess, which fills the detail views or opens the share dialog. Sharing runs
 * prepareShare, then downloadFile for the icon, then onDownloadSuccess, which sends the WeChat
 * request.
 */
package com.misarel.android.view.home.presentparty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.HomeBannerAdapter;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.HomeInfoBean;
import com.misarel.android.common.bean.ZFShareResponse;
import com.misarel.android.common.bean.ZcyDetailResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.SupplierListHolder;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.LoadingDialog;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.ShoppingDetailsDialog;
import com.misarel.android.view.home.player.dialog.ShareDialog;
import com.misarel.android.view.home.presentparty.adapter.DetailImageAdapter;
import com.misarel.android.widget.FullyLinearLayoutManager;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

//zcy 中成药详情
public class ProprietaryDetailActivity extends BaseUploadFileActivity {

    private TextView shareButton;
    private TextView nameView;
    private RelativeLayout medicineLayout;
    private RelativeLayout cartLayout;
    private LinearLayout bottomLayout;
    private TextView plusButton;
    private EditText countInput;
    private TextView minusButton;
    private TextView shopTab;
    private TextView detailTab;
    private Banner bannerView;
    private IWXAPI wxApi;
    private WXMediaMessage wxMessage;
    private Bitmap thumbBitmap;
    /**
     * Share target picked in the share dialog. onDownloadSuccess sends to a single chat when it is
     * 0 and to the timeline for any other value.
     */
    private int shareScene = 0;
    private TextView cartPriceView;
    private TextView effectView;
    private TextView usageView;
    private TextView dietView;
    private ImageView cartIcon;
    private TextView cartCountView;
    private PermissionHelper permissionHelper;
    private Button prescriptionButton;
    private LinearLayout detailLayout;
    private RecyclerView imageList;
    private String shareTitle;
    private String shareDescription;
    private String shareUrl;
    private DetailImageAdapter imageAdapter;
    private RelativeLayout shoppingLayout;
    private ImageView noImageView;
    private TextView companyView;
    /**
     * Read from the "buttonMode" extra in initData. "liu" hides all purchase controls and "commit"
     * hides the share button. It is also passed to the supplier screen, the cart dialog and the
     * prescription screens.
     */
    private String buttonMode = "";
    /**
     * Non-empty only when the caller passes "kindType". It turns on the preference cart cache and
     * stops the back press from posting SupplierListHolder.
     */
    private String kindType;
    private ShoppingDetailsDialog cartDialog;
    private HomeBannerAdapter bannerAdapter;
    /**
     * Shared by reference with imageAdapter, so adding detail image URLs here and notifying the
     * adapter fills the list.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Shared by reference with bannerAdapter, which initData builds before any data arrives.
     * doGetDataSuccess appends entries to it later.
     */
    private List<HomeInfoBean.Data.DataBean> bannerBeans = new ArrayList<>();
    private TextView priceView;
    /**
     * Holds only the item passed in as "itemData". The handlers read it at index 0.
     */
    private List<SupplierResponse.DataBean> itemList = new ArrayList<>();
    /**
     * Starts from the "Datas" extra. It can be replaced whole by the supplier screen's result or
     * by the preference cache.
     */
    private List<SupplierResponse.DataBean> cartItems = new ArrayList<>();
    /**
     * Count of the shown item on entry. titleBackHandle compares it with the current count to
     * decide whether to post SupplierListHolder.
     */
    private int originalShoppingNum = 0;
    private ZcyDetailResponse detailResponse;
    /**
     * Stays -1 until the detail reply supplies it. refreshCartView skips caching while it is -1,
     * so no cache key is built from -1.
     */
    private int partnerNo = -1;
    private ZFShareResponse shareResponse;


    /**
     * Builds the WeChat transaction id as the prefix followed by the current epoch milliseconds,
     * for example "webpage" plus the millisecond count. A null prefix gives the millisecond count
     * alone.
     */
    private String makeTransactionId(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_propietary_detail, R.string.title_propietary_detail);
    }

    @Override
    protected void initView() {
        shareButton = findViewById(R.id.tv_toolbar_right);
        nameView = findViewById(R.id.tv_medicine_name);
        priceView = findViewById(R.id.tv_introduce);
        medicineLayout = findViewById(R.id.rl_medicine);
        cartLayout = findViewById(R.id.rl_shop_cat);
        bottomLayout = findViewById(R.id.ll_layout);
        plusButton = findViewById(R.id.tv_jia);
        countInput = findViewById(R.id.tv_jinput);
        minusButton = findViewById(R.id.tv_jian);
        shopTab = findViewById(R.id.tv_shop);
        detailTab = findViewById(R.id.tv_detail);
        bannerView = findViewById(R.id.banner);
        cartPriceView = findViewById(R.id.tv_shopping_pice);
        effectView = findViewById(R.id.tv_zhuzhi);
        usageView = findViewById(R.id.tv_yongfa);
        dietView = findViewById(R.id.tv_jinji);
        cartIcon = findViewById(R.id.image_shopping_cat);
        cartCountView = findViewById(R.id.image_shopping_num);
        prescriptionButton = findViewById(R.id.zf_prescription);
        detailLayout = findViewById(R.id.ll_medicine_detail);
        imageList = findViewById(R.id.recyclerView_img);
        NestedScrollView nestedScrollView = findViewById(R.id.myNestedScrollView);
        shoppingLayout = findViewById(R.id.rl_shopping_details);
        noImageView = findViewById(R.id.iv_no_show);
        companyView = findViewById(R.id.tv_company);

        // initData reads the extras and fills itemList before bindListeners runs, and the handlers
        // assume itemList has an element.
        initData();
        bindListeners();
    }


    /**
     * Adds one to the item at position and mirrors the change in the cart. If the cart already has
     * an entry with the same id, that entry takes the item's new count. Otherwise the item object
     * itself is appended, so later count changes on it also show in the cart. Example: count 2
     * with a matching entry becomes 3 in both.
     */
    private void addToCart(int position) {
        if (cartItems.size() > 0) {
            boolean flag = false;
            for (SupplierResponse.DataBean item : cartItems) {
                if (item.getId() == itemList.get(position).getId()) {
                    flag = true;
                    int realCount = (itemList.get(position).getShoppingNum());
                    int count = realCount + 1;
                    itemList.get(position).setShoppingNum(count);
                    item.setShoppingNum(itemList.get(position).getShoppingNum());
                }
            }
            if (!flag) {
                int realCount = (itemList.get(position).getShoppingNum());
                int count = realCount + 1;
                itemList.get(position).setShoppingNum(count);
                SupplierResponse.DataBean dataBean = itemList.get(position);
                cartItems.add(dataBean);
            }
        } else {
            int realCount = (itemList.get(position).getShoppingNum());
            int count = realCount + 1;
            itemList.get(position).setShoppingNum(count);
            SupplierResponse.DataBean dataBean = itemList.get(position);
            cartItems.add(dataBean);
        }

        refreshCartView();
    }

    /**
     * 从文件加载图片，失败时返回null
     */
    private Bitmap decodeBitmap(String filePath) {
        // Catches OutOfMemoryError as well as exceptions, so an image too large to decode leaves
        // the result null instead of ending the app.
        Bitmap bitmap = null;
        File file = new File(filePath);

        try {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Before closing, reports a changed count to the list screen, but only in the normal flow
     * where kindType is empty. Example: 2 on entry and 3 now posts SupplierListHolder with
     * itemList and partnerNo, while an unchanged count posts nothing.
     */
    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        if (TextUtils.isEmpty(kindType)) {// 普通就诊调用
            if (itemList.size() > 0) {
                if (originalShoppingNum != itemList.get(0).getShoppingNum()) // 数量有变化，需要更新
                {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SupplierListHolder(itemList,partnerNo));
                }
            }
        }

        finish();
    }

    /**
     * Takes the cart back from the supplier screen opened with request code 10101, which replies
     * with result code 200 and the list under "result". The shown item takes the count of the
     * entry with its id, or 0 when no entry matches, so the count box and the cart agree.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10101 && resultCode == 200 && data != null) {
            cartItems = (List<SupplierResponse.DataBean>) data.getSerializableExtra("result");
            if (itemList.size() > 0) {
                int num = 0;
                for (SupplierResponse.DataBean bean : cartItems) {
                    if (bean.getId() == itemList.get(0).getId()) {
                        num = bean.getShoppingNum();
                        break;
                    }
                }
                itemList.get(0).setShoppingNum(num);
            }
            refreshCartView();
        }
    }

    /**
     * Called by the cart dialog with an item id and its new count. The shown item is updated when
     * its id matches. The cart entry with that id then takes that count and is dropped at 0 or below.
     */
    private void updateCartItemNum(int id, int number) {
        // The dialog can report ids other than the shown item's, and those leave itemList
        // untouched.
        if (itemList.get(0).getId() == id) {
            itemList.get(0).setShoppingNum(number);
        }
        //购物车内
        if (cartItems != null && cartItems.size() > 0) {
            boolean flag = false;
            for (SupplierResponse.DataBean bean : cartItems) {
                if (id == bean.getId()) {
                    flag = true;
                    bean.setShoppingNum(number);
                    if (bean.getShoppingNum() <= 0) {
                        // Stopping right after the removal is required, because going on with a
                        // for-each over a list that was just changed makes the iterator throw
                        // ConcurrentModificationException.
                        cartItems.remove(bean);
                        break;
                    }
                }
            }
            // Reached when no cart entry matched the dialog's id above. Any matching cart entry is
            // then updated directly from the dialog's id and number.
            if (!flag) {
                for (SupplierResponse.DataBean bean : cartItems) {
                    if (bean.getId() == id) {
                        bean.setShoppingNum(number);
                        break;
                    }
                }
            }

        }
        refreshCartView();
    }

    /**
     * Lowers the shown item and its cart entry by one together. At 0 the entry is removed and the
     * loop stops, since later indexes shift. Example: count 1 becomes 0 and the entry is dropped,
     * while count 3 becomes 2 in both. If no cart entry has the item's id, nothing changes.
     */
    private void removeFromCart(int position) {
        if (itemList.size() > 0) {
            for (int i = 0; i <= cartItems.size() - 1; i++) {
                if (cartItems.get(i).getId() == itemList.get(position).getId()) {
                    int count = itemList.get(position).getShoppingNum() - 1;
                    itemList.get(position).setShoppingNum(count);
                    if (count == 0) {
                        cartItems.remove(i);
                        break;
                    } else {
                        cartItems.get(i).setShoppingNum(count);
                    }
                }
            }
        }
        refreshCartView();
    }

    /**
     * Copies the count already set on the shown item into its cart entry, or appends the item when
     * no entry has its id. It runs after a typed count is applied. An entry at 0 stays in the cart
     * but adds nothing to the totals in refreshCartView.
     */
    private void syncCartItem(int position) {
        if (itemList.size() > 0) {
            boolean flag = false;
            for (SupplierResponse.DataBean item : cartItems) {
                if (item.getId() == itemList.get(position).getId()) {
                    flag = true;
                    int realCount = (itemList.get(position).getShoppingNum());
                    int count = realCount;
                    item.setShoppingNum(count);
                }
            }
            if (!flag) {
                SupplierResponse.DataBean dataBean = itemList.get(position);
                cartItems.add(dataBean);
            }
        } else {
            SupplierResponse.DataBean dataBean = itemList.get(position);
            cartItems.add(dataBean);
        }

        refreshCartView();
    }

    private void bindListeners() {
        // 分享
        shareButton.setOnClickListener(view -> {
            // Sharing is allowed only for doctor status "common" or "revise". "apply" means review
            // is pending, and any other status means the qualifications are incomplete. The goods
            // id comes from the "itemId" extra, or -1 when it is absent.
            if ("common".equals(MainActivity.doctorInfo.getStatusX().toString()) || "revise".equals(MainActivity.doctorInfo.getStatusX().toString())) {
                HttpParams params = new HttpParams();
                params.put("goodsId", getIntent().getIntExtra("itemId", -1));
                params.put("token", StoragePaths.authToken);
                getDataFromServer("https://api.example:8443/api/medicinal/goods/share", params, ZFShareResponse.class, true, null);
            } else if ("apply".equals(MainActivity.doctorInfo.getStatusX().toString())) {
                ToastUtils2.showToast("您的信息正在认证中,请耐心等待");
            } else {
                ToastUtils2.showToast("请您先完善医生资质信息");
            }

        });

        // 增加一单位
        plusButton.setOnClickListener(view -> {
            addToCart(0);
        });

        // 减少一单位
        minusButton.setOnClickListener(view -> {
            removeFromCart(0);
        });

        // 输入商品数量
        countInput.setOnEditorActionListener((view, actionId, event) -> {
            // Moves focus to the next view down before the count is applied, so the field gives up
            // focus after the action key.
            View view1 = view.focusSearch(View.FOCUS_DOWN);
            if (view1 != null) {
                view1.requestFocus(View.FOCUS_DOWN);
            }
            // Limits a typed count to the item's stock: with stock 5, typing 8 sets the count to
            // 5. An empty field sets 0. In each case syncCartItem updates the cart, and
            // refreshCartView rewrites the field with the final count.
            if (!TextUtils.isEmpty(countInput.getText().toString())
                    && Integer.parseInt(countInput.getText().toString()) > itemList.get(0).getStock()) {
                itemList.get(0).setShoppingNum(itemList.get(0).getStock());
                syncCartItem(0);
            } else {
                if (!TextUtils.isEmpty(countInput.getText().toString())) {
                    itemList.get(0).setShoppingNum(Integer.parseInt(countInput.getText().toString()));
                } else {
                    itemList.get(0).setShoppingNum(0);
                }
                syncCartItem(0);
                KeyboardUtils.hideKeyboardFromView(countInput, mContext);
            }
            return true;
        });
        //选择药材
        medicineLayout.setOnClickListener(view -> {
            // Opens the supplier list with request code 10101, handled in onActivityResult. The
            // detail extras are added only once the detail reply has arrived, and medicineId
            // carries partnerNo, which is still -1 before that.
            Intent intent = new Intent();
            intent.setClass(mContext, ProprietarySupplierActivity.class);
            intent.putExtra("type", "zcy");
            intent.putExtra("title", "no");
            intent.putExtra("typeActivity", "中成药");
            intent.putExtra("buttonMode", buttonMode);
            if (detailResponse != null && detailResponse.getData() != null) {
                intent.putExtra("partnerNo", String.valueOf(detailResponse.getData().getPartnerNo()));
                intent.putExtra("label", detailResponse.getData().getLabel());
                intent.putExtra("name", detailResponse.getData().getPartnerName());
                intent.putExtra("expressDetail", detailResponse.getData().getExpressTime());
                intent.putExtra("introduction", detailResponse.getData().getIntroduction());
            }
            intent.putExtra("kindType", kindType);
            intent.putExtra("medicineId", partnerNo);
            if (itemList.size() > 0) {
                intent.putExtra("lists", (Serializable) cartItems);
            }
            startActivityForResult(intent, 10101);
        });

        //购物车
        cartLayout.setOnClickListener(view -> {
            // 购物车展示
            if (cartItems.size() > 0) {
                // The dialog opens only when the cart is non-empty. All three count callbacks go
                // through updateCartItemNum, which keeps the shown item and the cart in step with
                // the dialog.
                cartDialog = new ShoppingDetailsDialog(ProprietaryDetailActivity.this, cartItems, buttonMode,
                        new ShoppingDetailsDialog.ShoppingDetailsListener() {
                            @Override
                            public void onIncrease(int id, int number) {
                                updateCartItemNum(id, number);
                            }

                            @Override
                            public void onDecrease(int id, int number) {
                                updateCartItemNum(id, number);
                            }

                            @Override
                            public void onNumberChanged(int id, int number) {
                                updateCartItemNum(id, number);
                            }

                            @Override
                            public void clear() {
                                // Clearing sets every count to 0 but keeps the entries.
                                // refreshCartView then sees a total of 0, shows an empty cart and,
                                // with kindType set, blanks the cached cart.
                                for (SupplierResponse.DataBean item : itemList) {
                                    item.setShoppingNum(0);
                                }
                                for (SupplierResponse.DataBean item : cartItems) {
                                    item.setShoppingNum(0);
                                }
                                refreshCartView(); // 刷新购物车
                                cartDialog.dismiss();
                                ToastUtils2.showToast("清空成功");
                            }

                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent();
                                // Without an "addData" extra the cart goes on to prescription
                                // selection. With it, the cart is returned to the caller as
                                // RESULT_OK under "dataList" and this screen closes.
                                if (TextUtils.isEmpty(getIntent().getStringExtra("addData"))) {
                                    intent.setClass(ProprietaryDetailActivity.this, ChoicePrescriptionActivity.class);
                                    intent.putExtra("dataList", (Serializable) cartItems);
                                    intent.putExtra("type", "zcy");
                                    intent.putExtra("typeActivity", "中成药");
                                    startActivity(intent);
                                } else {
                                    intent.putExtra("dataList", (Serializable) cartItems);
                                    ProprietaryDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            }
                        });
                cartDialog.show();
            }

        });

        shopTab.setOnClickListener(view -> {
            // The two tabs switch between the detail image list and the text detail block, and
            // change the label colours to match.
            shopTab.setTextColor(getResources().getColor(R.color.black));
            shopTab.setTypeface(null, Typeface.BOLD);
            detailTab.setTextColor(getResources().getColor(R.color.black9));
            detailLayout.setVisibility(View.GONE);
            imageList.setVisibility(View.VISIBLE);
        });

        detailTab.setOnClickListener(view -> {
            shopTab.setTextColor(getResources().getColor(R.color.black9));
            detailTab.setTextColor(getResources().getColor(R.color.black));
            detailTab.setTypeface(null, Typeface.BOLD);
            detailLayout.setVisibility(View.VISIBLE);
            imageList.setVisibility(View.GONE);
        });

        // 选择处方笺
        prescriptionButton.setOnClickListener(view -> {
            // Uses the same "addData" rule as the dialog's confirm. Otherwise it forwards chosen
            // extras from this screen's intent. The target is ProprietaryActivity when patient
            // info or a prescription to update was passed in, and ChoicePrescriptionActivity
            // otherwise.
            Intent intent = new Intent();
            if (TextUtils.isEmpty(getIntent().getStringExtra("addData"))) {
                intent.putExtra("dataList", (Serializable) cartItems);
                intent.putExtra("type", "zcy");
                intent.putExtra("partnerNo", getIntent().getStringExtra("partnerNo"));
                intent.putExtra("typeActivity", "中成药");
                if (!TextUtils.isEmpty(getIntent().getStringExtra("isShowLocal"))) {
                    intent.putExtra("isShowLocal", getIntent().getStringExtra("isShowLocal"));
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
                    intent.putExtra("tag", "tag");
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("zcy"))) {
                    intent.putExtra("zcy", "不带处方");
                }
                if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                    intent.putExtra("updatePrescriptionSec", getIntent().getSerializableExtra("updatePrescriptionSec"));
                }
                intent.putExtra("buttonMode", buttonMode);
                if (getIntent().getSerializableExtra("patientInf") != null
                        || getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                    intent.putExtra("patientInf", getIntent().getSerializableExtra("patientInf"));
                    intent.setClass(mContext, ProprietaryActivity.class);
                } else {
                    intent.setClass(this, ChoicePrescriptionActivity.class);
                }
                startActivity(intent);
            } else {
                intent.putExtra("dataList", (Serializable) cartItems);
                ProprietaryDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }

        });
    }

    private void initData() {
        kindType = getIntent().getStringExtra("kindType");
        buttonMode = getIntent().getStringExtra("buttonMode");
        // The caller must pass "Datas", because addAll throws NullPointerException when the extra
        // is missing.
        cartItems.addAll((Collection<SupplierResponse.DataBean>) getIntent().getSerializableExtra("Datas"));

        // The handlers call methods on index 0, so the caller must pass "itemData".
        itemList.add((SupplierResponse.DataBean) getIntent().getSerializableExtra("itemData"));

        shareButton.setText("分享");
        shareButton.setTextColor(getResources().getColor(R.color.black3));
        // Visibility by mode: "liu" is view-only with sharing, "commit" keeps the purchase
        // controls but hides sharing, and any other value, null included, shows the purchase
        // controls.
        if ("liu".equals(buttonMode)) {
            bottomLayout.setVisibility(View.GONE);
            cartLayout.setVisibility(View.GONE);
            prescriptionButton.setVisibility(View.GONE);
            shoppingLayout.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
        } else if ("commit".equals(buttonMode)) {
            shareButton.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            cartLayout.setVisibility(View.VISIBLE);
            prescriptionButton.setVisibility(View.VISIBLE);
        }
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }

        // A non-empty "medicine" extra hides the row that opens the supplier list.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("medicine"))) {
            medicineLayout.setVisibility(View.GONE);
        }
        imageAdapter = new DetailImageAdapter(imageUrls);
        imageList.setLayoutManager(new FullyLinearLayoutManager(this));
        imageList.setAdapter(imageAdapter);
        // Requests the detail by the "itemId" extra, default 0. doGetDataSuccess handles the
        // reply.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("id", getIntent().getIntExtra("itemId", 0));
        getDataFromServer("https://api.example:8443/api/medicinal/goods/detailById", params, ZcyDetailResponse.class, true, null);
        // Records the entry count for titleBackHandle before any handler can change it.
        if (itemList.size() > 0) {
            originalShoppingNum = itemList.get(0).getShoppingNum();
        }
        // Draws the cart from the passed-in list at once. Caching is skipped here because
        // partnerNo is still -1.
        refreshCartView();

        bannerAdapter = new HomeBannerAdapter(bannerBeans);

    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards every permission result to permissionHelper, which initData creates and the
        // share dialog passes to getSaveFileWritePermissions.
        permissionHelper.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    /**
     * 生成二维码并保存到相册
     */
    private void saveQrCode(String url, String title) {
        // Encodes the share URL as a 200 by 200 pixel QR bitmap and saves it under the share title
        // plus ".png". An IOException from the save is only printed.
        Bitmap qrBitmap = com.xys.libzxing.zxing.encoding.EncodingUtils.createQRCode(url,
                200, 200);

        try {
            saveBitmapToGallery(qrBitmap, title + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 保存图片到相册
     * @param bitName 图片名称
     * @throws IOException
     */
    private void saveBitmapToGallery(Bitmap bitmap, String bitName) throws IOException {
        String savePath = null;
        File fileName = null;

        //判断手机型号
        String brand = Build.BRAND;
        // Picks the folder by device brand: two brand groups save to DCIM/Camera and every other
        // brand to DCIM, both at the root of external storage. The comparisons are exact, so other
        // spellings of those brands go to DCIM.
        if (brand.equals("xiaomi") || brand.equals("XIAOMI")) {
            savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (brand.equals("HUAWEI") || brand.equals("HONOR")) {
            savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else { //其他手机
            savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }
        FileOutputStream fos = null;
        // On any failure the user is told and the method returns before the gallery insert. The
        // finally block still closes the stream when it was opened.
        try {
            //文件路径
            fileName = new File(savePath, bitName);
            String path = fileName.toString();
            //图片输出流
            fos = new FileOutputStream(path);
            //调用compress方法，将图片压缩成字节流
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showToast("图片保存失败");
            return;
        } finally {
            try {
                if (fos != null) {
                    //释放资源
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //保存图片至相册
        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, fileName.toString(), null);
        //发送广播，通知刷新图库的显示
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Asks the media scanner to index the written file so gallery apps list it.
        // MediaStore.insertImage above stores its own entry for the same bitmap.
        Uri uri = Uri.fromFile(fileName);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
        ToastUtils2.showToast("图片已保存到相册");
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Handles two kinds of reply: a share reply opens the share dialog, and a detail reply
        // fills the screen.
        if (response instanceof ZFShareResponse) {
            shareResponse = (ZFShareResponse) response;
            if (shareResponse != null && shareResponse.getData() != null) {
                // The API object is created once and reused. It is made here, before any share
                // option can run, so it exists when onDownloadSuccess calls sendReq.
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                }
                ShareDialog shareDialog = new ShareDialog(mContext, this, "处方药", new ShareDialog.OnShareTypeListener() {
                    @Override
                    public void onShareType(int share) {
                        // Option 1 shares to a chat (scene 0) and option 2 to the timeline (scene
                        // 1). Both pass the icon as the thumbnail source and the share URL as the
                        // page. Option 4 asks for write permission instead, and other values do
                        // nothing.
                        switch (share) {
                            case 1:
                                prepareShare(0, shareResponse.getData().getTitle(), shareResponse.getData().getSaleContent(), shareResponse.getData().getIcon(), shareResponse.getData().getUrl());
                                break;
                            case 2:
                                prepareShare(1, shareResponse.getData().getTitle(), shareResponse.getData().getSaleContent(), shareResponse.getData().getIcon(), shareResponse.getData().getUrl());
                                break;
                            case 4:
                                getSaveFileWritePermissions(permissionHelper, "申请写入权限", "为了您更好的使用app中的部分开方");
                                break;
                        }
                    }
                });
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.show();
            }
        } else if (response instanceof ZcyDetailResponse) {
            detailResponse = (ZcyDetailResponse) response;
            if (detailResponse != null && detailResponse.getData() != null) {
                if (!TextUtils.isEmpty(detailResponse.getData().getName())) {
                    nameView.setText(detailResponse.getData().getName());
                }

                if (!TextUtils.isEmpty(detailResponse.getData().getEffect())) {
                    effectView.setText(detailResponse.getData().getEffect());
                }
                if (!TextUtils.isEmpty(detailResponse.getData().getUsage())) {
                    usageView.setText(detailResponse.getData().getUsage());
                }
                if (!TextUtils.isEmpty(detailResponse.getData().getDiet())) {
                    dietView.setText(detailResponse.getData().getDiet());
                }
                if (!TextUtils.isEmpty(detailResponse.getData().getCompany())) {
                    companyView.setText(detailResponse.getData().getCompany());
                }
                // partnerNo is set before the cache read below, because the cache key includes it.
                partnerNo = detailResponse.getData().getPartnerNo();

                // The image field is a comma-separated list. Two URLs joined by a comma give two
                // banner entries, appended to the list bannerAdapter already holds. With no image,
                // the placeholder is shown instead.
                if (!TextUtils.isEmpty(detailResponse.getData().getImage())) {
                    List<String> images = new ArrayList<>();

                    images.addAll(Arrays.asList(detailResponse.getData().getImage().split(",")));
                    for (String item : images) {
                        HomeInfoBean.Data.DataBean dataBean = new HomeInfoBean.Data.DataBean();
                        dataBean.setImgUrl(item);
                        bannerBeans.add(dataBean);
                    }
                    noImageView.setVisibility(View.GONE);
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView
                            .setAdapter(bannerAdapter)
                            .addBannerLifecycleObserver(this)//添加生命周期观察者
                            .setIndicator(new CircleIndicator(mContext));
                }  else {
                    noImageView.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.GONE);
                }

                // Detail images fill imageUrls for the list and select the shop tab. Without them,
                // the text detail block and the detail tab are shown.
                if (!TextUtils.isEmpty(detailResponse.getData().getDetailImg())) {
                    List<String> images = new ArrayList<>();

                    images.addAll(Arrays.asList(detailResponse.getData().getDetailImg().split(",")));
                    detailLayout.setVisibility(View.GONE);
                    shopTab.setTextColor(getResources().getColor(R.color.black));
                    detailTab.setTextColor(getResources().getColor(R.color.black9));
                    shopTab.setTypeface(null, Typeface.BOLD);
                    imageUrls.addAll(images);
                    imageAdapter.notifyDataSetChanged();
                    imageList.setVisibility(View.VISIBLE);
                }else {
                    detailLayout.setVisibility(View.VISIBLE);
                    imageList.setVisibility(View.GONE);
                    shopTab.setTextColor(getResources().getColor(R.color.black9));
                    detailTab.setTextColor(getResources().getColor(R.color.black));
                    detailTab.setTypeface(null, Typeface.BOLD);
                }

                // With kindType set, a cart cached under the user id, medicalZfyKey and partnerNo
                // replaces cartItems. The shown item takes the count of its matching entry, and
                // with no match its count stays as it was.
                if (!TextUtils.isEmpty(kindType)) {
                    Object account = PreferenceHelper.getPreference(mContext, "uid", "");
                    //读取缓存的购物车数据
                    String zfyString = (String) PreferenceHelper.getPreference(mContext, account + PreferenceHelper.medicalZfyKey + partnerNo, "");
                    if (!TextUtils.isEmpty(zfyString)) {
                        cartItems = JsonUtils.parseList(zfyString, SupplierResponse.DataBean.class);
                        if (itemList != null && itemList.size() > 0) {
                            //同步缓存信息列表中的数据数量
                            for (int i = 0; i < cartItems.size(); i++) {
                                if (cartItems.get(i).getId() == itemList.get(0).getId()) {
                                    itemList.get(0).setShoppingNum(cartItems.get(i).getShoppingNum());
                                    break;
                                }
                            }
                        }
                        refreshCartView();
                    }
                }

            }
            // The price is written only when it is greater than 0, so a zero price leaves the
            // layout's text in place.
            if (detailResponse.getData() != null && detailResponse.getData().getSalePrice() > 0) {
                priceView.setText("¥".concat(MedicineUtils.formatTwoDecimals(
                        detailResponse.getData().getSalePrice())));
            }
        }
    }

    @Override
    protected void doGetErrorData(String error) {
        // Shows the server's error text as a toast after the base class handling.
        super.doGetErrorData(error);
        ToastUtils2.showToast(error);
    }

    /**
     * Stores the share target and text, then downloads the icon URL into the app directory under a
     * timestamped .png name. The send happens in onDownloadSuccess once the file arrives.
     */
    private void prepareShare(int number, String title, String content, String url, String sharePageUrl) {
        shareScene = number;
        shareTitle = title;
        shareDescription = content;
        shareUrl = sharePageUrl;
        downloadFile(url, StoragePaths.externalAppDirPath, System.currentTimeMillis() + ".png");
    }

    @Override
    protected void showChoosephotoDialog() {
        // Here the photo-choice hook saves the share QR code instead. It relies on shareResponse
        // from an earlier share reply.
        saveQrCode(shareResponse.getData().getUrl(), shareResponse.getData().getTitle());
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
    }

    @Override
    protected void downloadFile(String url, String destFileDir, String destFileName) {
        // Read and write timeouts are both 60 seconds. onBefore shows the loading dialog, and both
        // success and error dismiss it.
        com.lzy.okgo.OkGo.<File>get(url)//
                .readTimeOut(60000L)
                .writeTimeOut(60000L)
                .execute(new com.lzy.okgo.callback.FileCallback(destFileDir, destFileName) {
                    @Override
                    public void downloadProgress(long bytesWritten, long totalSize, float progress, long networkSpeed) {
                        // Logs progress as a whole percent: 512 of 2048 bytes logs 25.
                        Logger.errorTagged("ok", "-----" + (int) ((bytesWritten * 100) / totalSize));
                    }

                    @Override
                    public void onBefore(com.lzy.okgo.request.BaseRequest request) {
                        LoadingDialog.showLoading(mContext);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LoadingDialog.dismissLoading(mContext);
                        ToastUtils2.showToast("下载失败");
                        // onDownloadFailed is called only when an HTTP response exists. A failure
                        // with no response produces only the toast.
                        if (response != null) {
                            onDownloadFailed(response.message());
                        }
                    }

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        onDownloadSuccess(file);
                        LoadingDialog.dismissLoading(mContext);
                    }
                });

    }

    @Override
    public void onDownloadSuccess(File file) {
        // A failed decode gives a null bitmap. Any exception while building or sending the request
        // is caught and printed.
        thumbBitmap = decodeBitmap(file.toString());
        try {
            WXWebpageObject webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = shareUrl;
            wxMessage = new WXMediaMessage(webpageObj);
            wxMessage.title = shareTitle;
            wxMessage.description = shareDescription;
            byte[] quarterThumb = BitmapUtils.bmpToByteArray(thumbBitmap, true);
            wxMessage.thumbData = quarterThumb;

            SendMessageToWX.Req fullRequest = new SendMessageToWX.Req();
            fullRequest.transaction = makeTransactionId("webpage");
            // shareScene 0, from dialog option 1, goes to a chat, and any other value goes to the
            // timeline.
            if (shareScene == 0) {
                fullRequest.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                fullRequest.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            fullRequest.message = wxMessage;
            wxApi.sendReq(fullRequest);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the cart summary from cartItems and the count box from itemList, then caches or
     * clears the stored cart.
     */
    private void refreshCartView() {
        int totalShoppingNum = 0;
        String amount = "";
        if (cartItems.size() > 0) {
            cartIcon.setImageResource(R.mipmap.have_expert_selected);
            cartPriceView.setTextColor(BaseApplication.getAppContext()
                    .getResources().getColor(R.color.FB4D44));
            float tempAmount = 0;
            for (SupplierResponse.DataBean cartItem : cartItems) {
                totalShoppingNum += cartItem.getShoppingNum();
                // Worked example: price 12.5 and count 2 add 1000 × 12.5 × 2 = 25000. The sum
                // divided by 10, here 2500, is the value formatFloatCents receives.
                tempAmount += 1000 * cartItem.getSalePrice() * cartItem.getShoppingNum();
            }
            // A cart whose entries are all 0, as after clear, is shown the same as an empty one.
            if (totalShoppingNum > 0) {
                cartCountView.setText(totalShoppingNum + "");
                cartCountView.setVisibility(View.VISIBLE);
                amount = "¥".concat(MedicineUtils.formatFloatCents(tempAmount / 10));
                cartPriceView.setText(amount);
            } else {
                cartIcon.setImageResource(R.mipmap.no_expert_selected);
                cartCountView.setText("");
                cartCountView.setVisibility(View.GONE);
                cartPriceView.setText("");
            }
        } else {
            cartIcon.setImageResource(R.mipmap.no_expert_selected);
            cartCountView.setText("");
            cartCountView.setVisibility(View.GONE);
            cartPriceView.setText("");
        }

        int realCount = 0;
        if (itemList.size() > 0) {
            for (SupplierResponse.DataBean item : itemList) {
                realCount += item.getShoppingNum();
            }
        }
        // The minus button and the count box appear only for a positive count. setSelection puts
        // the cursor after the last digit, at index 2 for "12".
        if (realCount > 0) {
            minusButton.setVisibility(View.VISIBLE);
            countInput.setVisibility(View.VISIBLE);
            countInput.setText("" + realCount);
            countInput.setSelection(String.valueOf(realCount).length());
        } else {
            minusButton.setVisibility(View.GONE);
            countInput.setVisibility(View.GONE);
            countInput.setText("");
        }
        // Caching needs kindType and a loaded partnerNo. The key matches the one read in
        // doGetDataSuccess, and an empty string there is skipped as no cached cart.
        if (!TextUtils.isEmpty(kindType) && partnerNo != -1) {
            if (totalShoppingNum > 0) {
                //不为0的话，则缓存购物车数据
                Object account = PreferenceHelper.getPreference(mContext, "uid", "");
                PreferenceHelper.putPreference(mContext, account + PreferenceHelper.medicalZfyKey + partnerNo, JsonUtils.toJson(cartItems));
            } else {
                //为0的话，则清空缓存
                Object account = PreferenceHelper.getPreference(mContext, "uid", "");
                PreferenceHelper.putPreference(mContext, account + PreferenceHelper.medicalZfyKey + partnerNo, "");
            }
        }
    }

}

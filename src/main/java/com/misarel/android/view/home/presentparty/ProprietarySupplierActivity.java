/*
 * Shows one supplier's goods as a searchable, kind-filtered list loaded ten rows at a time, and
 * keeps a cart of chosen items that becomes a prescription; an item can also be shared as a WeChat
 * webpage or saved as a QR image. initView binds the views, then initData starts the kind and
 * shop-detail requests and initListeners wires all input; each server reply reaches
 * doGetDataSuccess, which picks its branch by response type. goodsList holds the loaded rows and
 * cartList the chosen entries, both carrying a shopping count, and the cart methods copy counts
 * between them by id. refreshSummary then redraws the cart bar, stores the cart as JSON in
 * preferences and pushes counts back to the rows. onResume rebuilds the cart from an intent extra
 * or preferences, and onEvent merges counts that arrive on the event bus.
 */
package com.misarel.android.view.home.presentparty;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.ZFShareResponse;
import com.misarel.android.common.bean.ZcyDetailResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseTypeResponse;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.event.SupplierListHolder;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.ShoppingDetailsDialog;
import com.misarel.android.view.WebActivity;
import com.misarel.android.view.home.player.LinearLayoutMgr;
import com.misarel.android.view.home.player.dialog.ShareDialog;
import com.misarel.android.view.home.presentparty.adapter.SupplierAdapter;
import com.misarel.android.view.home.special.adapter.DiseaseTypeAdapter;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes part of its lifecycle from BaseUploadFileActivity: initView, setLayout, titleBackHandle
 * and the upload, download and photo-dialog callbacks are overrides, and server replies come back
 * through doGetDataSuccess.
 */
public class ProprietarySupplierActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView medicineImage;
    private AppBarLayout appBarLayout;
    private RelativeLayout medicineLayout;
    private TextView medicineNameView;
    private TextView medicineDetailText;
    private TextView allDetailText;
    private List<SpecialDiseaseTypeResponse.DataBean> typeList = new ArrayList<>();
    private TextView searchHint;
    private EditText searchEdit;
    private ImageView searchIcon;
    private TextView cancelText;
    private Button prescriptionButton;
    private RecyclerView typeRecycler;
    private DiseaseTypeAdapter typeAdapter;
    private SpecialDiseaseTypeResponse.DataBean selectedType;
    private TextView toolbarRight;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView listRecycler;
    private SupplierAdapter supplierAdapter;
    /**
     * Start index of the next goods request; it moves in steps of 10, matching the limit sent in
     * loadGoods, and goes back to 0 whenever the list must reload from the top.
     */
    private int pageOffset = 0;
    /**
     * Items chosen for the prescription. Entries may be the same objects as rows in goodsList, or
     * separate copies restored from preferences or intents, so counts are copied by id rather than
     * relied on to be shared.
     */
    private List<SupplierResponse.DataBean> cartList = new ArrayList<>();
    /**
     * Rows currently shown by supplierAdapter, which was built over this same list, so the list is
     * cleared and appended in place and never reassigned.
     */
    private List<SupplierResponse.DataBean> goodsList = new ArrayList<>();
    private LinearLayout shoppingLayout;
    private ImageView cartIcon;
    private TextView cartCountText;
    private TextView cartPriceText;
    /**
     * One Intent reused for several navigations and results, so extras put by an earlier click
     * stay on it for later ones.
     */
    private Intent resultIntent = new Intent();
    private ZcyDetailResponse detailResponse;
    private IWXAPI wxApi;
    private ZFShareResponse shareResponse;
    private ShoppingDetailsDialog shoppingDialog;
    private Bitmap shareBitmap;
    /**
     * Item id used to pick a second preference key for the cart; it is set from the "medicineId"
     * extra in onResume or from an event in onEvent, and is used only when it is above 0.
     */
    private int medicineId;
    private WXMediaMessage wxMessage;
    /**
     * kindType selects which preference key refreshSummary writes and how onEvent treats events;
     * buttonMode "liu" hides the cart bar and sends the count to the adapter as a note.
     */
    private String kindType, buttonMode = "";
    /**
     * 0 sends the next share to a chat and any other value to the timeline; it is read once the
     * icon download finishes.
     */
    private int shareScene = 0;
    private PermissionHelper permissionHelper;
    private String shareTitle, shareDescription, shareUrl;
    /**
     * Used only to post the delayed reappearance of the cart bar after the keyboard closes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

    /**
     * Wires every listener. It must run after initData, because it calls setListener on
     * supplierAdapter, which initData creates.
     */
    private void initListeners() {
        typeAdapter = new DiseaseTypeAdapter(typeList, "中成药", new DiseaseTypeAdapter.OnTypeSelectListener() {
            @Override
            public void onTypeSelected(int position) {
                // All flags are cleared first so only the tapped kind stays marked; the list then
                // reloads from offset 0 for that kind.
                for (SpecialDiseaseTypeResponse.DataBean dataBean : typeList) {
                    dataBean.isChick = false;
                }
                pageOffset = 0;
                typeList.get(position).isChick = true;
                typeAdapter.notifyDataSetChanged();
                selectedType = typeList.get(position);

                loadGoods();
            }
        });

        toolbarRight.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        shoppingLayout.setOnClickListener(this);
        allDetailText.setOnClickListener(this);
        prescriptionButton.setOnClickListener(this);

        typeRecycler.setLayoutManager(new LinearLayoutMgr(mContext));
        typeRecycler.setAdapter(typeAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBackHandle();
            }
        });

        // Focus is given to the field only when it is tapped, and the keyboard is then opened by
        // hand.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, mContext);
            }
        });

        // On focus the hint text gives way to the search icon; on losing focus the hint comes back
        // only if nothing was typed.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchHint.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        searchHint.setVisibility(View.VISIBLE);
                        searchIcon.setVisibility(View.GONE);
                    }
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

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text reloads the first page, which then filters by the selected
                // kind again because loadGoods sees an empty search.
                if (!s.toString().trim().isEmpty()) {
                    cancelText.setVisibility(View.VISIBLE);
                } else {
                    pageOffset = 0;
                    loadGoods();
                    cancelText.setVisibility(View.GONE);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action toggles the cancel label, but any editor action with
                // non-blank text starts a new search from offset 0; blank text just closes the
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v.getText().toString().trim().isEmpty()) {
                        cancelText.setVisibility(View.GONE);
                    } else {
                        cancelText.setVisibility(View.VISIBLE);
                    }
                }
                if (!v.getText().toString().trim().isEmpty()) {
                    pageOffset = 0;
                    goodsList.clear();
                    loadGoods();
                }
                KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
                return true;
            }
        });

        // finishRefresh is called right away here, and again when the reply for offset 0 arrives.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageOffset = 0;
                loadGoods();
                ProprietarySupplierActivity.this.refreshLayout.finishRefresh();
            }
        });

        // Row callbacks from the adapter: each position indexes goodsList.
        supplierAdapter.setListener(new SupplierAdapter.SupplierActionListener() {
            @Override
            public void onAdd(int position) {
                addToCart(position);
            }

            @Override
            public void onRemove(int position) {
                syncCartItem(position);
            }

            @Override
            public void onInputChanged(int position, EditText editText) {
                // Each call replaces the action listener of that row's EditText. Focus moves to
                // the next field first, then the typed count is checked against stock.
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        View nextView = v.focusSearch(View.FOCUS_DOWN);
                        if (nextView != null) {
                            nextView.requestFocus(View.FOCUS_DOWN);
                        }

                        // A count above stock is set to the stock value; in that branch
                        // updateCartItem is not called and the keyboard stays open. Example: stock
                        // 5 and input 8 leave a count of 5.
                        if (!TextUtils.isEmpty(editText.getText().toString()) && Integer.parseInt(editText.getText().toString()) > goodsList.get(position).getStock()) {
                            ToastUtils2.showToast("输入的数量超过库存数量");
                            goodsList.get(position).setShoppingNum(goodsList.get(position).getStock());
                        } else {
                            if (!TextUtils.isEmpty(editText.getText().toString())) {
                                // An empty field counts as 0, and parseInt is only reached when
                                // the text is non-empty.
                                goodsList.get(position).setShoppingNum(Integer.parseInt(editText.getText().toString()));
                            } else {
                                goodsList.get(position).setShoppingNum(0);
                            }

                            // After this the keyboard closes; the keyboard listener then drops a
                            // zero-count cart entry, copies counts and calls refreshSummary, so
                            // updateCartItem itself redraws nothing.
                            updateCartItem(position);
                            KeyboardUtils.hideKeyboardFromView(editText, mContext);
                        }
                        return true;
                    }
                });
            }

            @Override
            public void onItemClick(int position) {
                // Opens the item detail screen with the current cart and the item itself. With an
                // "addData" extra it waits for a result under request code 513, which
                // onActivityResult handles.
                Intent intent = new Intent();
                intent.setClass(ProprietarySupplierActivity.this, ProprietaryDetailActivity.class);
                intent.putExtra("itemId", goodsList.get(position).getId());
                intent.putExtra("buttonMode", goodsList.get(position).getButtonMode());
                intent.putExtra("Datas", (Serializable) cartList);
                intent.putExtra("itemData", (Serializable) goodsList.get(position));

                // "medicine" is set to "no" only when the shop header is showing, which initData
                // does for title "no".
                if (medicineLayout.getVisibility() == View.VISIBLE) {
                    intent.putExtra("medicine", "no");
                }
                intent.putExtra("kindType", getIntent().getStringExtra("kindType"));
                if (!TextUtils.isEmpty(getIntent().getStringExtra("addData"))) {
                    intent.putExtra("addData", getIntent().getStringExtra("addData"));
                    startActivityForResult(intent, 513);
                } else {
                    startActivity(intent);
                }
            }

            @Override
            public void onShareClick(int position) {
                // Sharing needs a doctor status of "common" or "revise"; "apply" and any other
                // status only show a toast, and nothing happens when the doctor info or its status
                // is null.
                if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null) {
                    if ("common".equals(MainActivity.doctorInfo.getStatusX().toString()) || "revise".equals(MainActivity.doctorInfo.getStatusX().toString())) {
                        HttpParams params = new HttpParams();
                        params.put("goodsId", goodsList.get(position).getId());
                        params.put("token", StoragePaths.authToken);
                        getDataFromServer("https://server.example:8443/api/medicinal/goods/share", params, ZFShareResponse.class, true, null);
                    } else if ("apply".equals(MainActivity.doctorInfo.getStatusX().toString())) {
                        ToastUtils2.showToast("您的信息正在认证中,请耐心等待");
                    } else {
                        ToastUtils2.showToast("请您先完善医生资质信息");
                    }
                }
            }
        });

        // Endless loading: the next page is requested from this scroll listener, since load-more
        // on the refresh layout is turned off in initData.
        listRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No page is requested until the list has rows, and none while the loaded rows fit
                // on screen without scrolling.
                if (goodsList != null && goodsList.size() != 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // 检查是否需要加载更多数据
                    if (isContentFitting(layoutManager)) {
                        return;
                    } else {
                        // A new page is requested only at the very bottom and only if the last
                        // reply filled its page. Example: 10 rows at offset 0 move the offset to
                        // 10; if the next reply holds 7, the size 17 is below 20 and loading
                        // stops.
                        if (!recyclerView.canScrollVertically(1) && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1
                                && goodsList.size() >= pageOffset + 10) {
                            pageOffset += 10;
                            loadGoods();
                        }
                    }
                }
            }
        });

        // Hides the cart bar while the keyboard is up and brings it back, with the cart made
        // consistent, once the keyboard goes down.
        SoftKeyboardListener softKeyboardListener = new SoftKeyboardListener(this);

        softKeyboardListener.setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean shown, int height) {
                if (!shown) {
                    // The bar reappears 150 ms after the keyboard closes, while the cart clean-up
                    // below runs at once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shoppingLayout.setVisibility(View.VISIBLE);
                        }
                    }, 150);
                    // At most one zero-count entry is dropped per keyboard close; the loop stops
                    // right after the removal instead of iterating further over the list it just
                    // changed.
                    if (cartList != null && cartList.size() > 0) {
                        for (SupplierResponse.DataBean dataBean : cartList) {
                            if (dataBean.getShoppingNum() == 0) {
                                cartList.remove(dataBean);
                                break;
                            }
                        }
                    }

                    // Counts flow from the rows to the cart here, so a count typed into a row wins
                    // over the cart's copy.
                    if (cartList != null && cartList.size() > 0) {
                        for (SupplierResponse.DataBean cartItem : cartList) {
                            for (SupplierResponse.DataBean listItem : goodsList) {
                                if (listItem.getId() == cartItem.getId()) {
                                    cartItem.setShoppingNum(listItem.getShoppingNum());
                                }
                            }
                        }
                    }
                    // Redraws the totals, stores the cart and copies counts back to the rows.
                    refreshSummary();
                } else {
                    shoppingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns true when the row views laid out now are no taller together than the list, or when
     * there are no items; only attached children are measured, not the full data set.
     */
    private boolean isContentFitting(LinearLayoutManager layoutManager) {
        int childCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();

        if (itemCount == 0) {
            return true; // 如果没有数据项，认为内容适配
        }

        int totalHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            if (child != null) {
                totalHeight += child.getHeight();
            }
        }

        // Example: rows of 120 px each and a list 600 px tall fit with 5 laid-out rows (600 is not
        // above 600) but not with 6 (720).
        if (totalHeight > listRecycler.getHeight()) {
            return false;
        } else {
            return true;
        }

    }

    // ==================== 数据加载 ====================

    private void loadGoods() {

        // Search text takes priority: while the field holds text the kind filter is left out, and
        // the name is sent trimmed although the emptiness check uses the untrimmed text.
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            params.put("goodsName", searchEdit.getText().toString().trim());
        } else {
            if (selectedType != null) {
                params.put("kindId", selectedType.kindId);
            }
        }
        // The reply goes to doGetDataSuccess, which clears goodsList when pageOffset is 0 and
        // appends otherwise, so pageOffset must be set before this call.
        params.put("start", pageOffset);
        params.put("limit", 10);
        params.put("token", StoragePaths.authToken);
        // The supplier number from the launching intent narrows the goods list and the kinds, and
        // is sent as "shopNo" for the shop detail.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("partnerNo"))) {
            params.put("partnerNo", getIntent().getStringExtra("partnerNo"));//商家编号
        }
        getDataFromServer("https://server.example:8443/api/medicinal/goods/list", params, SupplierResponse.class, false, null);
    }

    /**
     * The reply fills the shop header in the ZcyDetailResponse branch of doGetDataSuccess.
     */
    private void loadShopDetail() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("partnerNo"))) {
            params.put("shopNo", getIntent().getStringExtra("partnerNo"));
        }
        getDataFromServer("https://server.example:8443/api/medicinal/shop/detail", params, ZcyDetailResponse.class, true, null);
    }

    /**
     * The reply fills the kind list and then selects a kind, which is what triggers the first
     * goods request.
     */
    private void loadGoodsKinds() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("partnerNo"))) {
            params.put("partnerNo", getIntent().getStringExtra("partnerNo"));//商家编号
        }
        getDataFromServer("https://server.example:8443/api/medicinal/goods/kind", params, SpecialDiseaseTypeResponse.class, false, null);
    }

    // ==================== 数据处理 ====================

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // Handles all four request types; the branch is chosen by the runtime class of the
        // response.
        if (response instanceof SpecialDiseaseTypeResponse) {
            SpecialDiseaseTypeResponse model = (SpecialDiseaseTypeResponse) response;
            if (model.getData() != null) {
                // Kinds are appended to whatever typeList already holds.
                typeList.addAll(model.getData());
            }
            if (typeList.size() > 0) {
                // With title "yes" the kind whose id equals the "kind" extra is selected (default
                // -10 when the extra is missing); if none matches, no goods request is made.
                // Otherwise the first kind is selected.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("title")) && "yes".equals(getIntent().getStringExtra("title"))) {
                    for (int i = 0; i < typeList.size(); i++) {
                        if (getIntent().getIntExtra("kind", -10) == typeList.get(i).kindId) {
                            selectedType = typeList.get(i);
                            typeList.get(i).isChick = true;
                            loadGoods();
                            break;
                        }
                    }
                } else {
                    selectedType = typeList.get(0);
                    typeList.get(0).isChick = true;
                    loadGoods();
                }
            }

            // The adapter was given typeList itself, so a notify is enough to show the appended
            // kinds.
            typeAdapter.notifyDataSetChanged();
        } else if (response instanceof SupplierResponse) {
            SupplierResponse model = (SupplierResponse) response;
            // The kind strip is hidden while a search text is present.
            if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                typeRecycler.setVisibility(View.GONE);
            } else {
                typeRecycler.setVisibility(View.VISIBLE);
            }
            // Offset 0 means a fresh list: scroll to the top and drop the old rows before
            // appending; any other offset only ends the load-more state.
            if (pageOffset == 0) {
                listRecycler.scrollToPosition(0);
                goodsList.clear();
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            if (model.getData() != null && model.getData().getContentList() != null && model.getData().getContentList().size() > 0) {
                goodsList.addAll(model.getData().getContentList());

                // Unless the doctor's organisation type is "self", each price is multiplied by one
                // plus the doctor's tax rate.
                if (!"self".equals(MainActivity.doctorInfo.getOrgType())) {
                    // String.valueOf keeps the float's short decimal form, so the BigDecimal works
                    // from that text rather than from the exact binary value.
                    BigDecimal s = new BigDecimal(String.valueOf(MainActivity.doctorInfo.getTaxRate())).add(new BigDecimal("1"));

                    for (int i = 0; i < goodsList.size(); i++) {
                        // Only rows whose organisation type is still empty are taxed, and the type
                        // is then set, so rows kept from earlier pages are not taxed again.
                        if (TextUtils.isEmpty(goodsList.get(i).getOrgType())) {
                            goodsList.get(i).setOrgType(MainActivity.doctorInfo.getOrgType());

                            // Rounds half up to 3 places, then up to 2. Example: rate 0.13 and
                            // price 10.05 give 11.3565, then 11.357, then 11.36.
                            BigDecimal num = new BigDecimal(String.valueOf(goodsList.get(i).getSalePrice())).multiply(s).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.UP);

                            goodsList.get(i).setSalePrice(Float.parseFloat(String.valueOf(num)));

                        }
                    }
                }

                // Freshly loaded rows take their counts from matching cart entries, so items
                // already in the cart show their quantity.
                if (cartList != null && cartList.size() > 0) {
                    for (SupplierResponse.DataBean listItem : goodsList) {
                        for (SupplierResponse.DataBean cartItem : cartList) {
                            if (cartItem.getId() == listItem.getId()) {
                                listItem.setShoppingNum(cartItem.getShoppingNum());
                            }
                        }
                    }
                }

                // The footer is hidden when fewer than 3 rows are loaded, and also when a reply
                // brings no rows.
                if (goodsList.size() < 3) {
                    supplierAdapter.hideFootView();
                }
                supplierAdapter.notifyDataSetChanged();
            } else {
                supplierAdapter.notifyDataSetChanged();
            }
            if (model != null && model.getData() != null && (model.getData().getContentList() == null || model.getData().getContentList().size() == 0)) {
                supplierAdapter.hideFootView();
            }
        } else if (response instanceof ZFShareResponse) {
            // The share dialog is built only when the reply carries data; the WeChat API object is
            // made once and kept for onDownloadSuccess.
            shareResponse = (ZFShareResponse) response;
            if (shareResponse != null && shareResponse.getData() != null) {

                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                }

                // Types 1 and 2 share the page to a chat or the timeline through shareWebpage;
                // type 4 asks for write permission through the base class for the QR save; other
                // types do nothing.
                Dialog dialog = new ShareDialog(mContext, this, "处方药", new ShareDialog.OnShareTypeListener() {
                    @Override
                    public void onShareType(int type) {
                        switch (type) {
                            case 1:
                                shareWebpage(0, shareResponse.getData().getTitle(), shareResponse.getData().getSaleContent(), shareResponse.getData().getIcon(), shareResponse.getData().getUrl());
                                break;
                            case 2:
                                shareWebpage(1, shareResponse.getData().getTitle(), shareResponse.getData().getSaleContent(), shareResponse.getData().getIcon(), shareResponse.getData().getUrl());
                                break;
                            case 4:
                                getSaveFileWritePermissions(permissionHelper, "申请写入权限", "为了您更好的使用app中的部分开方");
                                break;
                            default:
                        }
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        } else if (response instanceof ZcyDetailResponse) {
            // Fills the shop header; the logo is loaded only when a label path is present and is
            // joined to the image base URL.
            detailResponse = (ZcyDetailResponse) response;
            if (detailResponse != null && detailResponse.getData() != null) {
                if (!TextUtils.isEmpty(detailResponse.getData().getLabel())) {
                    MedicineUtils.loadImageWithoutCache(medicineImage, ApiUrls.imageBaseUrl + detailResponse.getData().getLabel(), 10);
                }
                medicineNameView.setText(detailResponse.getData().getPartnerName());
                medicineDetailText.setText(detailResponse.getData().getExpressTime());
            }
        }
    }

    /**
     * Puts a typed count into the cart: a matching entry takes the row's count, and with no match
     * the row object itself is added, even with a count of 0 and without the supplier check that
     * addToCart makes.
     */
    private void updateCartItem(int position) {
        if (cartList.size() > 0) {
            boolean s = false;
            for (SupplierResponse.DataBean dataBean : cartList) {
                if (dataBean.getId() == goodsList.get(position).getId()) {
                    s = true;
                    dataBean.setShoppingNum(goodsList.get(position).getShoppingNum());
                }
            }

            if (!s) {
                SupplierResponse.DataBean dataDTOBean = goodsList.get(position);
                cartList.add(dataDTOBean);
            }

        } else {
            SupplierResponse.DataBean dataDTOBean = goodsList.get(position);
            cartList.add(dataDTOBean);
        }
    }

    /**
     * Called after a row's count is lowered: the matching cart entry takes the row's count, and
     * every zero-count entry is removed; i is stepped back after a removal so the entry that moved
     * into that slot is checked too.
     */
    private void syncCartItem(int position) {
        if (cartList.size() > 0) {
            for (int i = 0; i <= cartList.size() - 1; i++) {
                if (goodsList.get(position).getId() == cartList.get(i).getId()) {
                    cartList.get(i).setShoppingNum(goodsList.get(position).getShoppingNum());
                }

                if (cartList.get(i).getShoppingNum() == 0) {
                    cartList.remove(i);
                    i--;
                }
            }

        }
        // Rebinds rows from the changed one to the end before refreshSummary redraws the totals.
        supplierAdapter.notifyItemRangeChanged(position, goodsList.size());
        refreshSummary();
    }

    /**
     * Adds one unit of a row. An item already in the cart is incremented and its count copied to
     * the cart entry; a new item is added only if its supplier name equals that of the first cart
     * entry, so the cart only holds goods from a single supplier.
     */
    private void addToCart(int position) {
        if (cartList.size() > 0) {
            boolean s = false;
            for (SupplierResponse.DataBean dataBean : cartList) {
                if (dataBean.getId() == goodsList.get(position).getId()) {
                    s = true;
                    // The row's count goes up first, then the cart entry copies it, so both agree
                    // even when they are separate objects.
                    goodsList.get(position).setShoppingNum(goodsList.get(position).getShoppingNum() + 1);
                    dataBean.setShoppingNum(goodsList.get(position).getShoppingNum());
                }
            }
            if (!s) {
                if (cartList.get(0).getPartnerName().equals(goodsList.get(position).getPartnerName())) {

                    SupplierResponse.DataBean dataDTOBean = goodsList.get(position);
                    goodsList.get(position).setShoppingNum(goodsList.get(position).getShoppingNum() + 1);
                    cartList.add(dataDTOBean);

                } else {
                    // A different supplier is refused with a toast; the rows are rebound so that
                    // any count the row shows is redrawn from the unchanged data, and the totals
                    // are left alone.
                    ToastUtils2.showToast(this, "每张处方只能选择同一个供应商的药品");
                    supplierAdapter.notifyItemRangeChanged(position, goodsList.size());
                    return;
                }
            }
        } else {
            goodsList.get(position).setShoppingNum(goodsList.get(position).getShoppingNum() + 1);

            SupplierResponse.DataBean dataDTOBean = goodsList.get(position);
            cartList.add(dataDTOBean);
        }

        supplierAdapter.notifyItemRangeChanged(position, goodsList.size());
        refreshSummary();
    }

    /**
     * Recomputes the cart bar from cartList, stores the cart, then copies cart counts onto the
     * rows, or zeroes every row when the cart is empty.
     */
    private void refreshSummary() {
        if (cartList.size() > 0) {
            cartIcon.setImageResource(R.mipmap.have_expert_selected);
            cartPriceText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.FB4D44));

            float totalPrice = 0;
            int totalQuantity = 0;
            for (SupplierResponse.DataBean dataBean : cartList) {
                // The price is scaled by 1000 to build the total. Example: two entries at 12.5 × 2
                // and 3.2 × 1 give 25000 + 3200 = 28200, and 2820 is what reaches
                // formatFloatCents.
                totalPrice = totalPrice + dataBean.getSalePrice() * 1000 * dataBean.getShoppingNum();
                totalQuantity = totalQuantity + dataBean.getShoppingNum();
            }

            if (totalQuantity > 0) {
                cartCountText.setText(totalQuantity + "");

                // A cart whose counts all sum to 0 is drawn the same way as an empty cart.
                cartPriceText.setText("¥".concat(MedicineUtils.formatFloatCents(totalPrice / 10)));
                cartCountText.setVisibility(View.VISIBLE);
            } else {
                cartCountText.setText("");
                cartIcon.setImageResource(R.mipmap.no_expert_selected);
                cartCountText.setVisibility(View.GONE);

                cartPriceText.setText("");
                cartPriceText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.C0C0C0));
            }
        } else {
            cartCountText.setText("");
            cartIcon.setImageResource(R.mipmap.no_expert_selected);
            cartCountText.setVisibility(View.GONE);

            cartPriceText.setText("");
            cartPriceText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.C0C0C0));
        }
        // Without kindType the cart is stored under the user id followed by medicalZfyKey; with
        // kindType it goes under that key plus medicineId, and only when medicineId is above 0. An
        // empty cart stores an empty string.
        if (TextUtils.isEmpty(kindType)) {
            if (cartList != null && cartList.size() > 0) {
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfyKey, JsonUtils.toJson(cartList));
            } else {
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfyKey, "");
            }
        } else {
            if (medicineId > 0) {
                if (cartList != null && cartList.size() > 0) {
                    PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfyKey + medicineId, JsonUtils.toJson(cartList));
                } else {
                    PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfyKey + medicineId, "");
                }
            }
        }
        // Counts flow from the cart to the rows here, the opposite of the keyboard listener.
        if (cartList != null && cartList.size() > 0) {
            for (SupplierResponse.DataBean cartItem : cartList) {
                for (SupplierResponse.DataBean listItem : goodsList) {
                    if (listItem.getId() == cartItem.getId()) {
                        listItem.setShoppingNum(cartItem.getShoppingNum());
                    }
                }
            }
        } else {
            for (SupplierResponse.DataBean goodsDataBean : goodsList) {
                goodsDataBean.setShoppingNum(0);
            }
        }

        // In "liu" mode the count text just set above is passed to the adapter; it is empty when
        // the cart is empty.
        if (!TextUtils.isEmpty(buttonMode) && "liu".equals(buttonMode)) {
            supplierAdapter.setNote(cartCountText.getText().toString().trim());
        }

        supplierAdapter.notifyDataSetChanged();
    }

    /**
     * Applies a count from the cart dialog. The first argument is compared with each entry's id,
     * so callers must pass an item id rather than a list index.
     */
    private void updateShoppingNum(int position, int num) {
        for (int i = 0; i < cartList.size(); i++) {
            // Every cart entry with that id takes the count, the rows are synced, and zero-count
            // entries are then dropped, with z stepped back after each removal so the shifted
            // entry is checked too.
            if (cartList.get(i).getId() == position) {
                cartList.get(i).setShoppingNum(num);
            }
        }

        if (cartList != null && cartList.size() > 0) {
            for (SupplierResponse.DataBean listItem : goodsList) {
                for (SupplierResponse.DataBean cartItem : cartList) {
                    if (cartItem.getId() == listItem.getId()) {
                        listItem.setShoppingNum(cartItem.getShoppingNum());
                    }
                }
            }
        }

        for (int z = 0; z < cartList.size(); z++) {
            if (cartList.get(z).getShoppingNum() == 0) {
                cartList.remove(z);
                z--;
            }
        }

        supplierAdapter.notifyDataSetChanged();
        refreshSummary();
    }

    // ==================== 初始化 ====================

    @Override
    protected void initView() {
        // Binds every view field first; initData and initListeners both read these fields.
        appBarLayout = (AppBarLayout) findViewById(R.id.app_layout);
        backButton = (ImageView) findViewById(R.id.iv_left_back);

        medicineImage = (ImageView) findViewById(R.id.iv_medicine);
        medicineLayout = (RelativeLayout) findViewById(R.id.rl_medicine_layout);
        medicineNameView = (TextView) findViewById(R.id.tv_medicine_name);
        medicineDetailText = (TextView) findViewById(R.id.medicine_detail);
        allDetailText = (TextView) findViewById(R.id.tv_all_detail);

        searchHint = (TextView) findViewById(R.id.shape_center);
        searchEdit = (EditText) findViewById(R.id.search_tv);
        searchIcon = (ImageView) findViewById(R.id.shape_left);
        typeRecycler = (RecyclerView) findViewById(R.id.special_home_type);
        listRecycler = (RecyclerView) findViewById(R.id.special_home_list);
        prescriptionButton = (Button) findViewById(R.id.zf_prescription);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        toolbarRight = (TextView) findViewById(R.id.tv_toolbar_right);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cartCountText = (TextView) findViewById(R.id.image_shopping_num);
        shoppingLayout = (LinearLayout) findViewById(R.id.rl_shopping_details);
        cartIcon = (ImageView) findViewById(R.id.image_shopping_cat);
        cartPriceText = (TextView) findViewById(R.id.tv_shopping_pice);

        // The order matters: initData creates supplierAdapter and starts the requests, and
        // initListeners then attaches to the adapter.
        initData();
        initListeners();
    }

    /**
     * Reads the launch extras, registers for events, builds the goods adapter, sets the layout for
     * the "title" mode and starts the kind and shop-detail requests.
     */
    private void initData() {
        kindType = getIntent().getStringExtra("kindType");
        // The registration check avoids registering twice, which the event bus rejects; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        buttonMode = getIntent().getStringExtra("buttonMode");
        searchHint.setText("输入药品名搜索");
        toolbarRight.setText("药房信息");
        toolbarRight.setVisibility(View.GONE);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // Load-more on the refresh layout stays off because paging is driven by the scroll
        // listener.
        refreshLayout.setEnableLoadMore(false);

        supplierAdapter = new SupplierAdapter(this, goodsList, buttonMode, getIntent().getStringExtra("title"));

        listRecycler.setLayoutManager(new LinearLayoutManager(this));
        listRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        listRecycler.setAdapter(supplierAdapter);
        // With no item animator, the frequent notify calls redraw rows without change animations.
        listRecycler.setItemAnimator(null);


        // The "liu" mode hides the cart bar; title "yes" hides it too, further down.
        if ("liu".equals(buttonMode)) {
            shoppingLayout.setVisibility(View.GONE);
        }

        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        loadGoodsKinds();
        // Title "no" shows the back button and shop header and hides the app bar; title "yes"
        // hides the back button and cart bar and shows the app bar; other values leave the layout
        // alone.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")) && "no".equals(getIntent().getStringExtra("title"))) {
            backButton.setVisibility(View.VISIBLE);
            medicineLayout.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("title")) && "yes".equals(getIntent().getStringExtra("title"))) {
            backButton.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.VISIBLE);
            shoppingLayout.setVisibility(View.GONE);

        }

        loadShopDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of a detail screen opened with code 513: its "dataList" replaces the cart and is
        // passed straight up as this screen's result before finishing.
        if (requestCode == 513 && resultCode == RESULT_OK) {
            if (data != null) {
                cartList = (List<SupplierResponse.DataBean>) data.getSerializableExtra("dataList");
                resultIntent.putExtra("dataList", (Serializable) cartList);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the views that initListeners registered with this activity as the click
        // listener.
        switch (view.getId()) {
            // Cancel clears the search and reloads the first page; setText also triggers the text
            // watcher, which reloads as well.
            case R.id.tv_cancel:
                searchEdit.setText("");
                cancelText.setVisibility(View.GONE);
                pageOffset = 0;
                loadGoods();
                KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
                break;
            case R.id.zf_prescription:
                // Zero-count entries are dropped through the iterator, which allows removal while
                // iterating.
                if (cartList != null && cartList.size() > 0) {
                    Iterator<SupplierResponse.DataBean> iterator = cartList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getShoppingNum() == 0) {
                            iterator.remove();
                        }
                    }
                }

                // Without "addData" the cart starts a new screen: ChoicePrescriptionActivity when
                // neither "patientInf" nor "updatePrescriptionSec" was passed in, otherwise
                // ProprietaryActivity with the patient info. With "addData" the cart is returned
                // as the result instead.
                if (TextUtils.isEmpty(getIntent().getStringExtra("addData"))) {
                    resultIntent.putExtra("dataList", (Serializable) cartList);
                    resultIntent.putExtra("type", "zcy");
                    resultIntent.putExtra("partnerNo", getIntent().getStringExtra("partnerNo"));//商家编号
                    resultIntent.putExtra("typeActivity", "中成药");

                    if (!TextUtils.isEmpty(getIntent().getStringExtra("isShowLocal"))){
                        resultIntent.putExtra("isShowLocal",(getIntent().getStringExtra("isShowLocal")));
                    }

                    if (!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
                        resultIntent.putExtra("tag", "tag");
                    }

                    if (!TextUtils.isEmpty(getIntent().getStringExtra("zcy"))) {
                        resultIntent.putExtra("zcy", "不带处方");
                    }

                    if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                        resultIntent.putExtra("updatePrescriptionSec", getIntent().getSerializableExtra("updatePrescriptionSec"));
                    }

                    resultIntent.putExtra("buttonMode", buttonMode);
                    if (getIntent().getSerializableExtra("patientInf") == null && getIntent().getSerializableExtra("updatePrescriptionSec") == null) {
                        resultIntent.setClass(this, ChoicePrescriptionActivity.class);
                    } else {
                        resultIntent.putExtra("patientInf", getIntent().getSerializableExtra("patientInf"));
                        resultIntent.setClass(mContext, ProprietaryActivity.class);
                    }
                    startActivity(resultIntent);
                } else {
                    resultIntent.putExtra("dataList", (Serializable) cartList);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                break;
            case R.id.rl_shopping_details:
                // The dialog opens only for a non-empty cart; its count changes all go through
                // updateShoppingNum.
                if (cartList.size() > 0) {
                    shoppingDialog = new ShoppingDetailsDialog(this, cartList, buttonMode, new ShoppingDetailsDialog.ShoppingDetailsListener() {

                        @Override
                        public void onIncrease(int position, int num) {
                            updateShoppingNum(position, num);
                        }

                        @Override
                        public void onDecrease(int position, int num) {
                            updateShoppingNum(position, num);
                        }

                        @Override
                        public void onNumberInput(int position, int num) {
                            updateShoppingNum(position, num);
                        }

                        @Override
                        public void clear() {
                            // Counts are zeroed before the list is cleared, so entries shared with
                            // goodsList also show 0 on their rows.
                            for (SupplierResponse.DataBean dataBean : cartList) {
                                dataBean.setShoppingNum(0);
                            }
                            cartList.clear();

                            for (SupplierResponse.DataBean dataBean : goodsList) {
                                dataBean.setShoppingNum(0);
                            }
                            supplierAdapter.notifyDataSetChanged();
                            refreshSummary();
                            shoppingDialog.dismiss();
                            // refreshSummary has already stored an empty string under the key
                            // without kindType or medicineId; this write repeats it for that key
                            // only.
                            PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfyKey, "");
                            ToastUtils2.showToast("清空成功");
                        }

                        @Override
                        public void onConfirm() {
                            // Confirming goes the same two ways as the prescription button, but
                            // without the extra launch details and always to
                            // ChoicePrescriptionActivity.
                            if (TextUtils.isEmpty(getIntent().getStringExtra("addData"))) {
                                resultIntent.setClass(ProprietarySupplierActivity.this, ChoicePrescriptionActivity.class);
                                resultIntent.putExtra("dataList", (Serializable) cartList);
                                resultIntent.putExtra("type", "zcy");
                                resultIntent.putExtra("typeActivity", "中成药");
                                startActivity(resultIntent);
                            } else {
                                resultIntent.putExtra("dataList", (Serializable) cartList);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            }
                        }
                    });
                    shoppingDialog.show();
                }
                break;
            case R.id.tv_all_detail:
                // The full shop description opens in a web page only once the detail reply has
                // arrived with an intro path, which is joined to the image base URL.
                if (detailResponse != null && detailResponse.getData() != null && !TextUtils.isEmpty(detailResponse.getData().getIntro())) {
                    resultIntent.setClass(this, WebActivity.class);
                    resultIntent.putExtra("title", detailResponse.getData().getPartnerName());
                    resultIntent.putExtra("url", ApiUrls.imageBaseUrl.concat(detailResponse.getData().getIntro()));
                    startActivity(resultIntent);
                }
                break;
            case R.id.tv_toolbar_right:
                // The toolbar button is hidden in initData, so this runs only if it is made
                // visible elsewhere.
                resultIntent.setClass(this, MedicineListActivity.class);
                resultIntent.putExtra("title", "选择药房");
                resultIntent.putExtra("type", "处方药");
                startActivity(resultIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse model) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData; the share thumbnail is recycled here because it
        // is kept in a field after sharing.
        EventBus.getDefault().unregister(this);
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;

        }
        finish();
    }

    @Override
    public void onDownloadSuccess(File file) {
        // Called when the icon requested by shareWebpage has downloaded; it builds the share from
        // the title, text, URL and scene that shareWebpage stored just before the download.
        shareBitmap = decodeBitmap(file.toString());
        try {
            WXWebpageObject webpage;

            webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            wxMessage = new WXMediaMessage(webpage);
            wxMessage.title = shareTitle;
            wxMessage.description = shareDescription;
            // The decoded icon becomes the thumbnail; any exception while building or sending is
            // printed and the share is dropped.
            wxMessage.thumbData = BitmapUtils.toPngBytes(shareBitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("webpage");
            // Scene 0, set for dialog type 1, goes to a chat; scene 1, from type 2, goes to the
            // timeline.
            if (shareScene == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            req.message = wxMessage;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the type followed by the current time in milliseconds, or the time alone when the
     * type is null, so that each request gets a different id.
     */
    private String buildTransactionId(String type) {
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }

    /**
     * Returns null when the file cannot be decoded, which decodeFile itself signals with null, and
     * also when decoding throws, including out of memory.
     */
    private Bitmap decodeBitmap(String path) {
        File file = new File(path);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Merges a single item's count into the cart when kindType is empty; otherwise only takes the
     * event's count as medicineId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SupplierListHolder holder) {
        if (TextUtils.isEmpty(kindType)) {
            List<SupplierResponse.DataBean> dataBeans = holder.getSuppliers();
            if (dataBeans != null && dataBeans.size() > 0 && cartList.size() > 0) {
                boolean s = false;
                for (int i = 0; i < cartList.size(); i++) {
                    // Only the first element of the event list is used. A match with count 0
                    // zeroes the cart entry and empties the list, so the two checks below skip it;
                    // the entry stays in the cart with count 0.
                    if (dataBeans.size() > 0 && cartList.get(i).getId() == dataBeans.get(0).getId() && dataBeans.get(0).getShoppingNum() == 0) {
                        dataBeans.clear();
                        cartList.get(i).setShoppingNum(0);
                    }

                    // A match with a positive count overwrites the cart entry's count and marks
                    // the item as found.
                    if (dataBeans.size() > 0 && cartList.get(i).getId() == dataBeans.get(0).getId() && dataBeans.get(0).getShoppingNum() > 0) {
                        cartList.get(i).setShoppingNum(dataBeans.get(0).getShoppingNum());
                        s = true;
                    }
                }

                // An unmatched item is appended, as is any item when the cart is empty;
                // refreshSummary then stores the cart and syncs the rows.
                if (!s && dataBeans.size() > 0) {
                    cartList.add(dataBeans.get(0));
                }
            } else {
                if (dataBeans != null && dataBeans.size() > 0) {
                    cartList.add(dataBeans.get(0));
                }
            }
            refreshSummary();
            // The merged event is removed; later events, one per detail screen left with a changed
            // count, are merged in turn until this activity is destroyed.
            EventBus.getDefault().removeStickyEvent(holder);
        } else {
            // With kindType set the event carries no cart change; the value becomes the key suffix
            // refreshSummary uses from then on.
            medicineId = holder.getCount();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the helper, which was created in initData.
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the cart on each resume. A "rowsBeanList" extra replaces the cart and wins over
        // anything stored in preferences.
        String cartData = (String) PreferenceHelper.getPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfyKey, "");

        if (getIntent().getSerializableExtra("rowsBeanList") != null) {
            cartList.clear();
            cartList.addAll((Collection<SupplierResponse.DataBean>) getIntent().getSerializableExtra("rowsBeanList"));
            buttonMode = getIntent().getStringExtra("buttonMode");

            refreshSummary();
        } else {
            if (TextUtils.isEmpty(cartData)) {
                cartList.clear();
            } else {
                // Otherwise the stored JSON replaces the list object, and an empty stored string
                // clears it.
                cartList = JsonUtils.parseList(cartData, SupplierResponse.DataBean.class);
            }

            List<SupplierResponse.DataBean> dataDTOBeans = null;
            // When a medicine id was passed in, the list stored under that id's key is read, and
            // its first element is merged as in onEvent.
            medicineId = getIntent().getIntExtra("medicineId", -1);
            if (medicineId > 0) {
                String dara = (String) PreferenceHelper.getPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfyKey + medicineId, "");
                dataDTOBeans = JsonUtils.parseList(dara, SupplierResponse.DataBean.class);
            }

            if (dataDTOBeans != null && dataDTOBeans.size() > 0) {
                if (cartList.size() > 0) {
                    boolean s = false;
                    for (int i = 0; i < cartList.size(); i++) {
                        // A matching stored item with count 0 removes the cart entry and empties
                        // the stored list; a matching item with a positive count overwrites the
                        // entry's count.
                        if (dataDTOBeans.size() > 0 && cartList.get(i).getId() == dataDTOBeans.get(0).getId() && dataDTOBeans.get(0).getShoppingNum() == 0) {
                            dataDTOBeans.clear();
                            cartList.remove(i);
                        }
                        if (dataDTOBeans.size() > 0 && cartList.get(i).getId() == dataDTOBeans.get(0).getId() && dataDTOBeans.get(0).getShoppingNum() > 0) {
                            cartList.get(i).setShoppingNum(dataDTOBeans.get(0).getShoppingNum());
                            s = true;
                        }
                    }

                    if (!s && dataDTOBeans.size() > 0) {
                        cartList.add(dataDTOBeans.get(0));
                    }
                } else {
                    // With an empty cart the whole stored list is added.
                    cartList.addAll(dataDTOBeans);
                }
            }
            // refreshSummary stores the merged cart back and syncs the rows.
            refreshSummary();
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_proprietary_supplier, R.string.title_proprietary);

    }

    @Override
    protected void showChoosephotoDialog() {
        // Runs for dialog type 4 once write access is dealt with; the QR code holds the share URL
        // and is named after the share title.
        saveQrCode(shareResponse.getData().getUrl(), shareResponse.getData().getTitle());
    }

    @Override
    protected void titleBackHandle() {
        // A result is set only when a non-empty "lists" extra was passed in and its size differs
        // from the cart's. Example: 3 items passed in and 2 in the cart return the cart with code
        // 200; 3 and 3 set no result.
        List<SupplierResponse.DataBean> datas = (List<SupplierResponse.DataBean>) getIntent().getSerializableExtra("lists");
        if (datas != null && datas.size() > 0 && datas.size() != cartList.size()) {
            Intent intent = new Intent();
            intent.putExtra("result", (Serializable) cartList);
            setResult(200, intent);
        }
        finish();
    }

    private void saveQrCode(String url, String fileName) {
        // The QR bitmap is 200 × 200 and is saved as the given name plus ".png".
        Bitmap bitmap = com.xys.libzxing.zxing.encoding.EncodingUtils.createQRCode(url, 200, 200);
        // A failed save is printed here; saveBitmapToGallery reports its own failures with a
        // toast.
        try {
            saveBitmapToGallery(bitmap, fileName + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveBitmapToGallery(Bitmap bitmap, String fileName) throws IOException {
        String a = null;
        String path;
        // The two brand checks compare exact spellings and save into the camera folder under DCIM;
        // any other brand saves into DCIM itself.
        if (Build.BRAND.equals("xiaomi") || Build.BRAND.equals("XIAOMI")) { // 小米手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {  // 华为手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else {  // 其他手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }


        FileOutputStream outputStream = null;
        File file = null;
        try {
            // The file's path string is kept in a and later used as the title of the media store
            // entry.
            file = new File(path, fileName);
            // 通过io流的方式来压缩保存图片
            a = file.toString();
            outputStream = new FileOutputStream(a);

            // PNG is lossless, so the quality value 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showToast("图片保存失败");
            return;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 保存图片后发送广播通知更新数据库
        // 最后通知图库更新
        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, a, null);
        //发送广播通知更新相册
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // After writing the file the image is also inserted through MediaStore, and a scan
        // broadcast for the file asks the gallery to pick it up; these steps are skipped when
        // writing failed.
        intent.setData(Uri.fromFile(file));
        mContext.sendBroadcast(intent);
        ToastUtils2.showToast("图片已保存到相册");

    }

    private void shareWebpage(int shareType, String pictureTitle, String text, String shareIcon, String weChatUrl) {
        // Stores the share details in fields because they are only used once the icon download
        // completes in onDownloadSuccess; each download gets a timestamp file name.
        shareScene = shareType;
        shareTitle = pictureTitle;
        shareDescription = text;
        shareUrl = weChatUrl;
        downloadFile(shareIcon, StoragePaths.externalAppDirPath, System.currentTimeMillis() + ".png");
    }
}

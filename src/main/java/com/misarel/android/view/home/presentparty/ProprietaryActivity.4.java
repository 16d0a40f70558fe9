package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;

import com.misarel.android.MainActivity;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.ZcyDetailResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionAdapter;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Order-entry screen: patient lookup by phone, consultation fee, photos, and a goods prescription
 * built from selected suppliers.
 */
public class ProprietaryActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {
    private TextView priceText, diagnosisTitle2, inquiryTitle, couponText, historicalVisitMore,
            imageCountText, ageUnitText, previewButton, activityMoneyDetail, commitPrescription, addDrugText
            , rootIdea, commitCirculate;
    private EditText remarksEdit, diagnosisServiceEdit, priceEdit, pastSickEdit, allergicEdit, examinationEdit,
            diagnosisEdit,
            phoneEdit, nameEdit, ageEdit, ageUnitEdit, sexEdit, descriptionEdit, discountEdit;
    private RelativeLayout memberLayout, discountLayout;
    private ImageView chooseDrugIcon, deletePicIcon, addPicIcon, moneyDetailImage, avatarImage;
    private LinearLayout drugListLayout, doctorLayout;
    private EditablePictureAdapter imageAdapter;
    private PrescriptionAdapter medicineAdapter;
    private NestedScrollView contentScrollView;
    private AppCompatCheckBox followUpCheckBox;

    private int currentPage = 0;
    private String doctorNo;
    private String partnerNo;

    // 数据列表类
    private List<String> imageList; // 图片list

    /**
     * Suppliers chosen for the order. Their quantity, usage, treatment and diet are synced from
     * prescriptionList in refreshPrescriptionItem.
     */
    private List<SupplierResponse.DataBean> selectedSuppliers = new ArrayList<>();   // 已选择的商品

    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>(); // 用户选择的方剂
    private List<ReservationResponse.DataBean> reservations; // 预约列表
    List<Integer> selectedCoupons = new ArrayList<>();

    // 状态表示类
    private int medicineCount = 0;
    /**
     * Consultation fee in cents, the entered yuan value times 100.
     */
    private float inquiryPrice;
    private String orderMode;
    private String buttonMode;
    private String lastPhoneInput, memberNo;
    private int currentImageIndex;
    private boolean ageInMonths;
    private boolean hasReservation;
    private boolean hasDiagnosis;
    private int medicineItemIndex;
    private boolean isEditingMedicineNum = false;
    private boolean isEditingFromItem = false;
    private boolean isEditingStockItem = false;
    private EditText editingMedicineNumView;
    private int editingPrescriptionIndex = 0;

    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();

    private SelectMenuPopup confirmDialog;
    private Intent navIntent = new Intent();
    private PatientInfEntity matchedPatient;
    private TextView morePatientInfo;
    private boolean dataLoaded = false;

    // 获取商城店铺信息
    private void fetchShopDetail() {
        HttpParams httpParams = new HttpParams();
        httpParams.l("token", StoragePaths.authToken);
        httpParams.l("shopNo", orderData.getPartnerNo());
        getDataFromServer("https://app.clinic.example:8443/api/medicinal/shop/detail", httpParams, ZcyDetailResponse.class, true, null);
    }

    private void fetchPartnerList() {
        HttpParams httpParams = new HttpParams();
        httpParams.l("token", StoragePaths.authToken);
        httpParams.l("kind", "goods");
        getDataFromServer("https://app.clinic.example:8443/api/medicinal/partners", httpParams, MedicineListBean.class, true, null);
    }

    // 手机号搜索患者
    private void searchMemberByMobile(String input) {
        // Fills in a channel type only when none is set yet, so an existing one is kept.
        if (TextUtils.isEmpty(orderData.getChannelType())) {
            orderData.setChannelType("saoyisao");
        }
        HttpParams httpParams = new HttpParams();
        httpParams.l("token", StoragePaths.authToken);
        // Only an all-digit input is sent as the mobile number. Anything else sends the stored
        // memberNo instead of the input.
        if (input.matches("\\d+")) {
            httpParams.l("mobileNo", input);
        } else {
            httpParams.l("memberNo", memberNo);
        }
        getDataFromServer("https://app.clinic.example:8443/api/doctor/findMemByMobile", httpParams, GetPatientInfResponse.class, true, null);
    }

    /**
     * Both indices must be valid for prescriptionList whenever it is non-empty. Otherwise get()
     * throws before any guard on them is reached.
     */
    private void refreshPrescriptionItem(int prescriptionIndex, int medicineIndex, boolean skipUpdateSuppliers) {
        // 1. 安全地遍历 prescriptionList
        if (prescriptionList != null && prescriptionList.size() > 0 &&
                prescriptionList.get(prescriptionIndex).getList() != null &&
                prescriptionList.get(prescriptionIndex).getList().size() > 0) {
            // 2. 安全地遍历 selectedSuppliers
            if (selectedSuppliers != null && selectedSuppliers.size() > 0) {
                for (SupplierResponse.DataBean suppliersBean : selectedSuppliers) {
                    if (prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).getId() == suppliersBean.getId()) {
                        if (prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).getMedicineNum() > 0) {
                            // The float quantity is truncated to int for the supplier, so 3.9
                            // becomes 3.
                            suppliersBean.setShoppingNum((int) prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).getMedicineNum());

                            suppliersBean.setUsage(prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).getUsage());
                            suppliersBean.setTreatment(prescriptionList.get(prescriptionIndex).getTreatment());
                            suppliersBean.setDiet(prescriptionList.get(prescriptionIndex).getDiet());
                        } else {
                            // Removing during the for-each is only safe because of the break that
                            // follows. The scan therefore ends at the first matching supplier
                            // whose quantity has dropped to zero.
                            selectedSuppliers.remove(suppliersBean);
                            break;
                        }
                    }
                }
            }
        }

        // 3. 安全地移除空药物和空药方
        if (prescriptionList != null && prescriptionList.size() > 0) {
            for (int i = 0; i < prescriptionList.size(); i++) {
                if (prescriptionList.get(i).getList() == null || prescriptionList.get(i).getList().size() == 0) {
                    continue;
                }
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean itemBean : prescriptionList.get(i).getList()) {
                    if (itemBean == null || (int) itemBean.getMedicineNum() != 0) {
                        continue;
                    }
                    // Removing inside the for-each and then breaking avoids a
                    // ConcurrentModificationException. As a result, only the first zero-quantity
                    // medicine of each prescription is dropped per call.
                    prescriptionList.get(i).getList().remove(itemBean);
                    break;
                }
                // Only the first prescription found empty is removed, and the loop stops there.
                // This keeps index i valid after the removal.
                if (prescriptionList.get(i).getList().size() == 0) {
                    prescriptionList.remove(i);
                    break;
                }
            }
        }

        // 4. 安全地处理空的 prescriptionList
        if (prescriptionList != null && prescriptionList.size() == 0) {
            // Runs only once every prescription has been removed. It passes the current selection
            // with "n".
            updateSuppliers(selectedSuppliers, "n");
        }

        // The adapter is refreshed and prices recomputed after every change, including when
        // nothing was removed.
        medicineAdapter.notifyDataSetChanged();
        calculatePrices();
    }

    private void setListeners() {
        rootIdea.setOnClickListener(this);
        moneyDetailImage.setOnClickListener(this);
        chooseDrugIcon.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        ageUnitText.setOnClickListener(this);
        sexEdit.setOnClickListener(this);
        couponText.setOnClickListener(this);
        drugListLayout.setOnClickListener(this);
        addPicIcon.setOnClickListener(this);
        doctorLayout.setOnClickListener(this);
        ageUnitEdit.setOnClickListener(this);
        deletePicIcon.setOnClickListener(this);
        discountLayout.setOnClickListener(this);
        historicalVisitMore.setOnClickListener(this);
        commitPrescription.setOnClickListener(this);
        diagnosisServiceEdit.setOnClickListener(this);
        followUpCheckBox.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        addDrugText.setOnClickListener(this);
        commitCirculate.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                // Repeating the last accepted input, including a setText of the same text, does
                // not trigger another lookup.
                if (input.equals(lastPhoneInput)) {
                    return;
                }
                // An 11-character input starting with "1" is looked up. An 8-character input not
                // starting with "1" is also looked up. Other lengths never query.
                if (input.length() == 11) {
                    if (input.startsWith("1")) {
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        orderMode = "";
                        // The lookup runs only while no patient is matched. Any other length
                        // clears the match (see the else branch), so the next complete number
                        // queries again.
                        if (matchedPatient == null) {
                            searchMemberByMobile(input);
                        }
                        lastPhoneInput = input;
                    }
                } else if (input.length() == 8) {
                    if (!input.startsWith("1")) {
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        orderMode = "";
                        lastPhoneInput = input;
                        if (matchedPatient == null) {
                            searchMemberByMobile(input);
                        }
                    }
                } else {
                    matchedPatient = null;  // 重置匹配信息
                }
            }
        });


        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String priceStr = s.toString();
                // Fees above 2000 are clamped. setText re-enters this watcher with "2000", which
                // runs the remaining steps, so this pass returns early.
                if (MedicineUtils.parseFloatOrDefault(priceStr, 0.0f) > 2000) {
                    priceEdit.setText("2000");

                    ToastUtils2.show("诊金不得超过2000");

                    priceEdit.setSelection(priceEdit.getText().toString().length());
                    return;
                }
                // A zero or unparseable fee resets the labels to the medicine total alone.
                if (MedicineUtils.parseFloatOrDefault(priceStr, 0.0f) == 0.0f) {
                    inquiryPrice = 0.00f;
                    inquiryTitle.setText("¥" + MedicineUtils.formatCentsToYuan(medicineCount));
                    priceText.setText("¥" + "0");
                    diagnosisTitle2.setText("¥" + MedicineUtils.formatFloatCents(inquiryPrice + medicineCount));
                }

                // Each setText below re-triggers the watcher with the corrected text. That later
                // pass updates the displayed price and the stored fee.
                if (priceStr.startsWith(".")) {
                    priceEdit.setText("0.");
                    priceEdit.setSelection(2);
                } else if (priceStr.startsWith("0.00")) {
                    priceEdit.setText("0.0");
                    priceEdit.setSelection(3);
                } else if (priceStr.contains(".") && priceStr.length() - priceStr.indexOf(".") - 1 > 2) { // 如果"."后面的长度大于2才能进if体执行，否则会越界，运行报错。
                    String prevContent = priceStr.substring(0, priceStr.indexOf(".") + 3);
                    priceEdit.setText(prevContent);
                    priceEdit.setSelection(prevContent.length());
                } else {
                    if (!TextUtils.isEmpty(priceStr)) {
                        priceText.setText("¥" + MedicineUtils.formatTwoDecimals(Float.parseFloat(priceStr)));
                    } else {
                        priceText.setText("¥" + "0");
                    }
                }

                // The fee is stored in cents, e.g. "12.5" gives 1250.0. Text that fails to parse,
                // such as "" or ".", gives 0.
                try {
                    float price = Float.parseFloat(s.toString());
                    inquiryPrice = price * 100;
                } catch (Exception e) {
                    inquiryPrice = 0;
                }
                calculatePrices();
            }
        });

        // 编辑状态照片适配器监听
        imageAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                // imageList mixes photo paths with the placeholder strings "添加" and "示例". Tapping
                // a placeholder is an action, not a photo.
                if ("添加".equals(imageList.get(position))) {
                    KeyboardUtils.hideCurrentKeyboard(ProprietaryActivity.this);

                    if (AuthUtils.isUnauthorized(MainActivity.doctorInfo, ProprietaryActivity.this)) {
                        return;
                    } else if (imageList.size() == 10) {
                        ToastUtils2.show("最多支持八张图片");
                        return;
                    } else {
                        showChoosePicDialog();
                    }
                } else if ("示例".equals(imageList.get(position))) {
                    navIntent.setClass(mContext, PhotoInstanceActivity.class);
                    startActivity(navIntent);
                } else {
                    // Works on a copy so the placeholders are stripped for the viewer without
                    // touching the adapter's list.
                    List<String> imgList = new ArrayList<>();
                    imgList.addAll(imageList);
                    imgList.remove("添加");
                    imgList.remove("示例");
                    navIntent.setClass(mContext, BrowseImageActvity.class);
                    navIntent.putStringArrayListExtra("drawImgList", (ArrayList<String>) imgList);
                    navIntent.putExtra("position", position);
                    startActivity(navIntent);
                }
            }

            // 删除后若列表中没有"添加"项，则补回
            @Override
            public void remove(int position) {
                // Counts exclude placeholders. If "添加" is gone (the list was full), the remaining
                // entries are photos plus one other placeholder, so the count is size - 1. "添加" is
                // then re-inserted before the last entry. Example: 9 entries, delete one, 8
                // remain, shows (7/8). With "添加" still present, two placeholders are subtracted.
                imageList.remove(position);
                boolean hasAdd = false;
                for (String image : imageList) {
                    if (image.equals("添加")) {
                        hasAdd = true;
                    }
                }
                if (!hasAdd) {
                    imageCountText.setText("(" + (imageList.size() - 1) + "/8)");
                    imageList.add(imageList.size() - 1, "添加");
                } else {
                    imageCountText.setText("(" + (imageList.size() - 2) + "/8)");
                }
                imageAdapter.notifyDataSetChanged();
            }
        });

        // 编辑状态药方适配器监听
        medicineAdapter.setListener(new PrescriptionAdapter.MedicineActionListener() {
            @Override
            public void onAddMedicine() {
                KeyboardUtils.hideCurrentKeyboard(ProprietaryActivity.this);
                navIntent.setClass(mContext, ProprietarySupplierActivity.class);
                navIntent.putExtra("addData", "add");
                navIntent.putExtra("buttonMode", buttonMode);
                if (selectedSuppliers != null && selectedSuppliers.size() > 0)
                    navIntent.putExtra("rowsBeanList", (Serializable) selectedSuppliers);
                navIntent.putExtra("title", "no");
                navIntent.putExtra("partnerNo", partnerNo);
                // Request code 11 identifies this result when the supplier screen returns.
                startActivityForResult(navIntent, 11);
            }

            @Override
            public void onTreatmentChanged(int prescriptionIndex, int medicineIndex, EditText editText) {
                // Treatment edits are only flagged here. They are applied when the keyboard hides.
                editingPrescriptionIndex = prescriptionIndex;
                isEditingStockItem = true;
            }

            @Override
            public void onDietChanged(int prescriptionIndex, int medicineIndex, EditText editText) {
                // Diet edits are likewise deferred until the keyboard hides.
                editingPrescriptionIndex = prescriptionIndex;
                isEditingFromItem = true;
            }

            @Override
            public void onMedicineFlagChanged(int prescriptionIndex, int medicineIndex, boolean isChecked) {

                refreshPrescriptionItem(prescriptionIndex, medicineIndex, isChecked);
            }

            @Override
            public void onMedicineChanged(int prescriptionIndex, int medicineIndex, EditText editText) {
                // The view and indices are kept so the keyboard-hide handler can commit the same
                // edit if the user dismisses the keyboard instead of pressing the action key.
                isEditingMedicineNum = true;
                editingPrescriptionIndex = prescriptionIndex;
                currentImageIndex = medicineIndex;
                editingMedicineNumView = editText;
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        View view = v.focusSearch(View.FOCUS_DOWN);
                        if (view != null) {
                            view.requestFocus(View.FOCUS_DOWN);
                        }
                        String numText = editText.getText().toString();
                        // A quantity above stock is rejected with a toast and not written. Empty
                        // text is stored as 0, which makes refreshPrescriptionItem drop the
                        // medicine.
                        if (!TextUtils.isEmpty(numText) && Integer.parseInt(numText) > prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).getStock()) {
                            ToastUtils2.show("输入的数量超过库存数量");
                        } else {
                            if (!TextUtils.isEmpty(numText)) {
                                prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).setMedicineNum(Integer.parseInt(numText));
                            } else {
                                prescriptionList.get(prescriptionIndex).getList().get(medicineIndex).setMedicineNum(0);
                            }
                            refreshPrescriptionItem(prescriptionIndex, medicineIndex, false);
                        }
                        KeyboardUtils.hideKeyboardFromView(editText, mContext);
                        // Returning false lets the default editor action still run after focus
                        // moves down.
                        return false;
                    }
                });

            }

            @Override
            public void onMedicineDeleted(int prescriptionIndex, int medicineIndex) {

                refreshPrescriptionItem(prescriptionIndex, medicineIndex, false);
            }
        });

        // 监听软键盘的显示和隐藏
        new SoftKeyboardListener(this).setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean keyboardIsVsible, int keyboardHeight) {
                // At most one pending edit is committed per keyboard hide, in this order:
                // quantity, diet, treatment.
                if (!keyboardIsVsible) {
                    if (isEditingMedicineNum) {
                        String numText = editingMedicineNumView.getText().toString();
                        if (!TextUtils.isEmpty(numText) && Integer.parseInt(numText) > prescriptionList.get(editingPrescriptionIndex).getList().get(currentImageIndex).getStock()) {
                            ToastUtils2.show("输入的数量超过库存数量");
                        } else {
                            if (!TextUtils.isEmpty(numText)) {
                                prescriptionList.get(editingPrescriptionIndex).getList().get(currentImageIndex).setMedicineNum(Integer.parseInt(numText));
                            } else {
                                prescriptionList.get(editingPrescriptionIndex).getList().get(currentImageIndex).setMedicineNum(0);
                            }
                            refreshPrescriptionItem(editingPrescriptionIndex, currentImageIndex, false);
                        }
                        // Cleared even when the quantity was rejected, so the rejected text is not
                        // retried on the next hide.
                        isEditingMedicineNum = false;
                    } else if (isEditingFromItem) {
                        // Medicine index 0 is used because diet and treatment belong to the
                        // prescription, not to one medicine.
                        refreshPrescriptionItem(editingPrescriptionIndex, 0, false);
                        isEditingFromItem = false;
                    } else if (isEditingStockItem) {
                        refreshPrescriptionItem(editingPrescriptionIndex, 0, false);
                        isEditingStockItem = false;
                    }
                }
            }
        });


        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "0" discount is cleared, and setText re-enters this watcher with empty
                // text, which unchecks follow-up.
                if ("0".equals(s.toString())) {
                    discountEdit.setText("");
                    return;
                }
                // Any non-empty discount checks the follow-up box, and an empty one unchecks it.
                if (!s.toString().equals("")) {
                    followUpCheckBox.setChecked(true);
                } else {
                    followUpCheckBox.setChecked(false);
                }
            }
        });
        diagnosisEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Non-empty diagnosis text is posted as message 17 with the live Editable.
                    // Empty text only dismisses the dialog if it exists.
                    Message msg = new Message();
                    msg.what = 17;
                    msg.obj = s;
                    messageHandler.sendMessage(msg);
                } else {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }

            }
        });
        diagnosisEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key event on the diagnosis field resets hasDiagnosis. Returning false keeps
                // normal key handling.
                hasDiagnosis = false;
                return false;
            }
        });
        contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Records the scroll offset, and open popups are dismissed on every scroll.
                currentPage = scrollY;
                dismissPopup();
            }
        });
    }

}

package com.misarel.android.view.home.presentparty;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse.DataBean.PrescriptionsBean;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionAdapter;
import com.misarel.android.widget.LinearDividerDecoration;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Form for a patient's details, consultation fee, images and supplier prescriptions.
 */
public class ProprietaryActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    private String orderSource;
    private String buttonMode;
    private TextView isPublicText;
    private EditText phoneEdit;

    private EditText nameEdit;
    private EditText ageEdit;
    private TextView ageUnitText;
    private EditText priceEdit;// 诊金
    private EditText descriptionEdit;
    private EditText sexEdit;
    private TextView priceText;
    private EditText examinationEdit;
    private TextView diagnosisType;// 诊金类型
    private List<String> imageList;
    private ImageView moneyDetailImage;
    private TextView diagnosisMoneyTitle;// 已交诊金/补充诊金
    private RecyclerView prescriptionRecyclerView;
    private PrescriptionAdapter medicineAdapter;
    private boolean hasReservation;
    private SelectMenuPopup confirmDialog;
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<ReservationResponse.DataBean> reservations;
    private AppointmentDialog activityHelper;
    private TextView prescriptionTitleText;
    private List<TabooBean> tabooList = new ArrayList<>();
    private int ageMonth;
    private String partnerNo;
    private String doctorNo;
    private boolean ageInMonths; // true = month, false = year
    private boolean onlyPharmacy;
    private List<String> percentOptions = new ArrayList<>();
    private int discountType = 0;
    private String currentPercent = "100%";
    private int medicineCount;
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private List<SupplierResponse.DataBean> selectedSuppliers = new ArrayList<>();
    private List<PrescriptionsBean> prescriptionList = new ArrayList<>();
    private boolean isSupplierChosen = false;
    private int currentImageIndex;
    List<Integer> selectedIndexes = new ArrayList<>();


    /**
     * Offers camera, gallery and, when a phone number is entered, import from consultation as
     * image sources.
     */
    private void showChoosePicDialog() {

        List<String> itemList = new ArrayList<>();
        itemList.add("拍照");
        itemList.add("相册");
        //有手机号的情况下，才能走从咨询导入
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() >= 8) {
            itemList.add("从咨询导入");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                switch (position) {
                    case 0://拍照
                        currentImageIndex = 0;

                        // Single capture. Camera and gallery share request code 188, so one result
                        // handler serves both.
                        PictureSelector.create(ProprietaryActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)

                                .enablePreviewAudio(false)

                                .isCamera(false)

                                .enableCrop(false)
                                .compress(false)
                                .selectionMedia(selectedMedia)
                                .previewEggs(false)
                                .minimumCompressSize(100)
                                .forResult(188);

                        break;
                    case 1://相册
                        // The gallery starts with no preselection, unlike the camera path, which
                        // passes the current selectedMedia.
                        if (selectedMedia.size() > 0) {
                            selectedMedia.clear();
                        }
                        currentImageIndex = 0;
                        // At most 10 images in total. With 3 already attached, the gallery allows
                        // 7 more.
                        int count = 10;
                        int imageSize = imageList.size();
                        if (imageList != null && imageSize != 0) {
                            count = 10 - imageSize;
                        }

                        PictureSelector.create(ProprietaryActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .imageSpanCount(4)
                                .maxSelectNum(count)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(false)
                                .isZoomAnim(true)
                                .enableCrop(false) // 是否裁剪
                                .compress(false) // 是否压缩

                                .withAspectRatio(1, 1)
                                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                .circleDimmedLayer(false)
                                .showCropFrame(true)
                                .showCropGrid(false)
                                .openClickSound(false)
                                .selectionMedia(selectedMedia)
                                .forResult(188);

                        break;
                    // Reachable only when the import option was added above.
                    case 2:
                        showPicturephotoDialog();
                        break;
                }
            }
        }, itemList);
    }

    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> list) {
        SelectDialog dialog_sex = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, list);
        // A dialog is shown only while the activity is not finishing, since showing a window on a
        // finishing activity can throw. The dialog is returned either way.
        if (!this.isFinishing()) {
            dialog_sex.show();
        }
        return dialog_sex;
    }


    /**
     * Lists the reservations. Picking one fills the patient fields and the paid fee, and
     * cancelling reverts to a supplementary fee.
     */
    private void setupAppointmentDialog() {
        activityHelper = new AppointmentDialog(this,
                R.style.transparentFrameWindowStyle,
                reservations,
                new AppointmentDialog.AppointmentListener() {
                    @Override
                    public void onItemSelected(int position) {
                        activityHelper.dismiss();
                        ReservationResponse.DataBean reservation = reservations.get(position);
                        // A null entry leaves the form untouched apart from closing the dialog.
                        boolean isSelected = (reservation != null);

                        if (isSelected) {

                            // 性别 年龄
                            if (!TextUtils.isEmpty(reservation.memberSex)) {
                                if ("MALE".equals(reservation.memberSex)) {
                                    sexEdit.setText("男");
                                } else if ("FEMALE".equals(reservation.memberSex)) {
                                    sexEdit.setText("女");
                                }
                            }

                            // An ageMonth of 0 leaves the age blank and switches the unit back to
                            // years.
                            if (reservation.ageMonth == 0) {
                                ageInMonths = false;
                                ageUnitText.setText("岁");
                                ageEdit.setText("");
                            } else if (reservation.ageMonth <= 24) {
                                ageInMonths = true;
                                ageUnitText.setText("月");
                                ageMonth = reservation.ageMonth;
                                ageEdit.setText(String.valueOf(reservation.ageMonth));
                            } else {
                                ageInMonths = false;
                                ageUnitText.setText("岁");
                                if (reservation.ageMonth % 12 == 0) {
                                    ageMonth = reservation.ageMonth / 12;
                                } else {
                                    ageMonth = reservation.ageMonth / 12 + 1;
                                }
                                ageEdit.setText(String.valueOf(ageMonth));
                            }
                            nameEdit.setText(reservation.memberName);

                            // A chosen reservation means the consultation fee is already paid. The
                            // price becomes read-only and is shown struck through as a paid
                            // amount.
                            hasReservation = true;


                            priceEdit.setFocusable(false);
                            priceEdit.setFocusableInTouchMode(false);

                            priceEdit.setText(MedicineUtils.formatCentsToYuan(reservation.inquiryPrice));
                            diagnosisMoneyTitle.setText("已 交 诊 金");
                            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加删除线
                            priceText.setTextColor(getResources().getColor(R.color.black9));
                            diagnosisType.setText("已交诊金");

                            // Ties the order to the reservation. Cancelling switches the channel
                            // to "saoyisao" and clears the inquiry number.
                            orderData.setInquiryPrice(reservation.inquiryPrice);
                            orderData.setInquiryNo(reservation.inquiryNo);
                            orderData.setChannelType("inquiry");
                        }
                    }

                    @Override
                    public void onCancel() {
                        hasReservation = false;
                        // Reads the shown price without its "¥" sign and stores it in cents, so
                        // "¥12.5" becomes 1250.0. Text that does not parse as a number throws
                        // NumberFormatException.
                        orderData.setInquiryPrice(Float.valueOf(priceText.getText().toString().replaceAll("\u00a5", "")) * 100);
                        orderData.setInquiryNo("");
                        orderData.setChannelType("saoyisao");

                        // This expression evaluates to 0, so every paint flag is cleared, the
                        // strike-through included.
                        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));

                        diagnosisMoneyTitle.setText("补 充 诊 金");

                        // Discount options are cleared before prices are recalculated for the
                        // unpaid fee.
                        percentOptions.clear();
                        calculatePrices();
                    }
                });
    }


    //判断是否包含中文
    private boolean containsChineseText(String text) {
        if (text == null) {
            return false;
        }
        // 检查字符是否为中文字符
        char[] charArray = text.toCharArray();
        for (char c : charArray) {
            if (isChineseChar(c)) {
                return true; // 字符串中包含至少一个中文字符
            }
        }
        return false; // 字符串中不包含任何中文字符
    }

    /**
     * Restores the fee state of a saved order. An "inquiry" channel locks the price as already
     * paid, and any other channel shows it as a supplementary fee. The remaining fields are then
     * filled from the order.
     */
    private void applyInquiryState(ClassicalOrderResponse.DataBean bean) {
        // Phone editing is disabled for orders flagged as old.
        if (bean.isOld()) {
            phoneEdit.setEnabled(false);
        }

        if ("inquiry".equals(bean.getChannelType())) {
            hasReservation = true;

            priceEdit.setText(MedicineUtils.formatFloatCents(bean.getInquiryPrice()));
            priceEdit.setFocusable(false);
            priceEdit.setFocusableInTouchMode(false);

            orderData.setInquiryNo(bean.getInquiryNo());
            orderData.setInquiryPrice(bean.getInquiryPrice());
            orderData.setChannelType("inquiry");

            diagnosisMoneyTitle.setText("已交诊金");
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加删除线
            priceText.setTextColor(getResources().getColor(R.color.black9));

            diagnosisType.setText("已交诊金");
        } else {
            hasReservation = false;
            orderData.setInquiryNo("");
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG & ~Paint.STRIKE_THRU_TEXT_FLAG);
            priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
            diagnosisMoneyTitle.setText("补充诊金");
            diagnosisType.setText("补充诊金");
        }

        fillFromOrder(bean);
    }

    /**
     * Rebuilds prescriptionList from the selected supplier items, binds it to the list view, and
     * recalculates prices.
     */
    private void updateSupplierPrescriptions(List<SupplierResponse.DataBean> dataBean, String keepPalyButtonModecpy) {
        if (dataBean != null && dataBean.size() > 0) {
            // Mode "n" replaces the current selection with dataBean and drops the built
            // prescriptions. Any other mode keeps the existing selectedSuppliers and merges into
            // the existing prescriptions, leaving dataBean unused.
            if ("n".equals(keepPalyButtonModecpy)) {
                selectedSuppliers.clear();
                prescriptionList.clear();
                selectedSuppliers.addAll(dataBean);
            }
            if (selectedSuppliers != null && selectedSuppliers.size() > 0) {
                // Once a supplier has been chosen, the order's saved prescriptions are cleared so
                // they are rebuilt from the selection.
                if (orderData.getPrescriptions() != null && isSupplierChosen) {
                    orderData.getPrescriptions().clear();
                }

                for (int i = 0; i < selectedSuppliers.size(); i++) {
                    PrescriptionsBean prescription = new PrescriptionsBean();
                    PrescriptionsBean.ListBean medicine = new PrescriptionsBean.ListBean();
                    List<PrescriptionsBean.ListBean> listBeans = new ArrayList<>();
                    // 处方列表为空，新建处方
                    if (prescriptionList == null || prescriptionList.size() == 0) {
                        prescription.setPartnerName(selectedSuppliers.get(i).getPartnerName());
                        prescription.setCompany(selectedSuppliers.get(i).getCompany());
                        prescription.setLabel(selectedSuppliers.get(i).getLabel());
                        prescription.setServiceZone(selectedSuppliers.get(i).getServiceZone());
                        prescription.setTreatment(selectedSuppliers.get(i).getTreatment());

                        if (!TextUtils.isEmpty(selectedSuppliers.get(i).getDiet())) {
                            prescription.setDiet(selectedSuppliers.get(i).getDiet());
                        } else {
                            prescription.setDiet("无");
                        }

                        prescription.setFeeMode(selectedSuppliers.get(i).getFeeMode());
                        medicine.setId(selectedSuppliers.get(i).getId());
                        medicine.setMedicineName(selectedSuppliers.get(i).getName());
                        medicine.setPrice(selectedSuppliers.get(i).getSalePrice());
                        medicine.setUnit(selectedSuppliers.get(i).getUnit());
                        medicine.setMedicineNum(selectedSuppliers.get(i).getShoppingNum());
                        medicine.setCompany(selectedSuppliers.get(i).getCompany());
                        medicine.setSpecification(selectedSuppliers.get(i).getSpecification());
                        medicine.setPercent(selectedSuppliers.get(i).getPercent());
                        medicine.setExpressFee(selectedSuppliers.get(i).getExpressFee());
                        medicine.setExpressThroat(selectedSuppliers.get(i).getExpressThroat());
                        medicine.setUsage(selectedSuppliers.get(i).getUsage());

                        medicine.setStock(selectedSuppliers.get(i).getStock());

                        medicine.setSelfFee(selectedSuppliers.get(i).getSelfFee());
                        listBeans.add(medicine);

                        prescription.setList(listBeans);
                        prescriptionList.add(prescription);


                        // An existing treatment on the order's first prescription overrides the
                        // supplier's default treatment.
                        if (orderData.getPrescriptions() != null) {
                            if (orderData.getPrescriptions() != null && orderData.getPrescriptions().size() > 0
                                    && !TextUtils.isEmpty(orderData.getPrescriptions().get(0).getTreatment())) {
                                prescriptionList.get(0).setTreatment(orderData.getPrescriptions().get(0).getTreatment());
                            }
                        }

                    } else {
                        // The merge branch first looks for a placeholder prescription (empty
                        // partner name) and replaces slot 0 with it. Otherwise it merges into the
                        // first prescription with the same partner name. A supplier whose partner
                        // name matches no prescription adds nothing.
                        for (PrescriptionsBean prescriptionsBean : prescriptionList) {
                            if (TextUtils.isEmpty(prescriptionsBean.getPartnerName())) {
                                prescription.setPartnerName(selectedSuppliers.get(i).getPartnerName());
                                prescription.setCompany(selectedSuppliers.get(i).getCompany());
                                prescription.setLabel(selectedSuppliers.get(i).getLabel());
                                prescription.setServiceZone(selectedSuppliers.get(i).getServiceZone());
                                prescription.setTreatment(selectedSuppliers.get(i).getTreatment());

                                // Diets are appended with a comma, and "无" stands in for a
                                // supplier without one. For example "忌辛辣" plus such a supplier
                                // gives "忌辛辣,无".
                                if (!TextUtils.isEmpty(prescriptionsBean.getDiet())) {
                                    if (!TextUtils.isEmpty(selectedSuppliers.get(i).getDiet())) {
                                        prescription.setDiet(prescriptionsBean.getDiet() + "," + selectedSuppliers.get(i).getDiet());
                                    } else {
                                        prescription.setDiet(prescriptionsBean.getDiet() + "," + "无");
                                    }
                                } else {
                                    prescription.setDiet(selectedSuppliers.get(i).getDiet());
                                }


                                prescription.setFeeMode(selectedSuppliers.get(i).getFeeMode());
                                medicine.setId(selectedSuppliers.get(i).getId());
                                medicine.setMedicineName(selectedSuppliers.get(i).getName());
                                medicine.setPrice(selectedSuppliers.get(i).getSalePrice());
                                medicine.setUnit(selectedSuppliers.get(i).getUnit());
                                medicine.setMedicineNum(selectedSuppliers.get(i).getShoppingNum());
                                medicine.setCompany(selectedSuppliers.get(i).getCompany());
                                medicine.setSpecification(selectedSuppliers.get(i).getSpecification());
                                medicine.setPercent(selectedSuppliers.get(i).getPercent());
                                medicine.setExpressFee(selectedSuppliers.get(i).getExpressFee());
                                medicine.setExpressThroat(selectedSuppliers.get(i).getExpressThroat());
                                medicine.setUsage(selectedSuppliers.get(i).getUsage());
                                medicine.setStock(selectedSuppliers.get(i).getStock());

                                medicine.setSelfFee(selectedSuppliers.get(i).getSelfFee());
                                listBeans.add(medicine);
                                prescription.setList(listBeans);
                                prescriptionList.set(0, prescription);
                                break;
                            } else {
                                if (selectedSuppliers.get(i).getPartnerName().equals(prescriptionsBean.getPartnerName())) {
                                    boolean hasMedicine = false;
                                    int pd = 0;
                                    // A medicine already in the prescription (same id) is updated
                                    // in place rather than added a second time.
                                    for (int k = 0; k < prescriptionsBean.getList().size(); k++) {
                                        if (selectedSuppliers.get(i).getId() == prescriptionsBean.getList().get(k).getId()) {
                                            hasMedicine = true;
                                            pd = k;
                                            break;
                                        }
                                    }
                                    if (hasMedicine) {
                                        prescriptionsBean.getList().get(pd).setId(selectedSuppliers.get(i).getId());
                                        prescriptionsBean.getList().get(pd).setMedicineName(selectedSuppliers.get(i).getName());
                                        prescriptionsBean.getList().get(pd).setPrice(selectedSuppliers.get(i).getSalePrice());
                                        prescriptionsBean.getList().get(pd).setUnit(selectedSuppliers.get(i).getUnit());
                                        prescriptionsBean.getList().get(pd).setMedicineNum(selectedSuppliers.get(i).getShoppingNum());
                                        prescriptionsBean.getList().get(pd).setCompany(selectedSuppliers.get(i).getCompany());
                                        prescriptionsBean.getList().get(pd).setSpecification(selectedSuppliers.get(i).getSpecification());
                                        prescriptionsBean.getList().get(pd).setPercent(selectedSuppliers.get(i).getPercent());
                                        prescriptionsBean.getList().get(pd).setExpressFee(selectedSuppliers.get(i).getExpressFee());
                                        prescriptionsBean.getList().get(pd).setExpressThroat(selectedSuppliers.get(i).getExpressThroat());
                                        prescriptionsBean.getList().get(pd).setUsage(selectedSuppliers.get(i).getUsage());
                                        prescriptionsBean.getList().get(pd).setStock(selectedSuppliers.get(i).getStock());

                                        prescriptionsBean.getList().get(pd).setSelfFee(selectedSuppliers.get(i).getSelfFee());
                                    } else {
                                        medicine.setId(selectedSuppliers.get(i).getId());
                                        medicine.setMedicineName(selectedSuppliers.get(i).getName());
                                        medicine.setPrice(selectedSuppliers.get(i).getSalePrice());
                                        medicine.setUnit(selectedSuppliers.get(i).getUnit());
                                        medicine.setMedicineNum(selectedSuppliers.get(i).getShoppingNum());
                                        medicine.setCompany(selectedSuppliers.get(i).getCompany());
                                        medicine.setSpecification(selectedSuppliers.get(i).getSpecification());
                                        medicine.setPercent(selectedSuppliers.get(i).getPercent());
                                        medicine.setExpressFee(selectedSuppliers.get(i).getExpressFee());
                                        medicine.setExpressThroat(selectedSuppliers.get(i).getExpressThroat());
                                        medicine.setUsage(selectedSuppliers.get(i).getUsage());
                                        medicine.setStock(selectedSuppliers.get(i).getStock());

                                        medicine.setSelfFee(selectedSuppliers.get(i).getSelfFee());
                                        prescriptionsBean.getList().add(medicine);

                                        if (!TextUtils.isEmpty(prescriptionsBean.getDiet())) {
                                            if (!TextUtils.isEmpty(selectedSuppliers.get(i).getDiet())) {
                                                prescriptionsBean.setDiet(prescriptionsBean.getDiet() + "," + selectedSuppliers.get(i).getDiet());
                                            } else {
                                                prescriptionsBean.setDiet(prescriptionsBean.getDiet() + "," + "无");
                                            }
                                        } else {
                                            prescriptionsBean.setDiet(selectedSuppliers.get(i).getDiet());
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                // Only membership by id matters. With duplicate ids the later supplier replaces
                // the earlier one in the map.
                HashMap<Integer, SupplierResponse.DataBean> supplierMap = new HashMap<>();

                for (SupplierResponse.DataBean dataBean2 : selectedSuppliers) {

                    supplierMap.put(dataBean2.getId(), dataBean2);
                }
                // 移除已不在所选药品中的条目
                Iterator<PrescriptionsBean.ListBean> iterator = prescriptionList.get(0).getList().iterator();
                while (iterator.hasNext()) {
                    PrescriptionsBean.ListBean listBean = iterator.next();
                    if (!supplierMap.containsKey(listBean.getId())) {
                        iterator.remove();
                    }
                }

            } else {
                // With no selected suppliers the list is reset to a single empty prescription, so
                // the adapter still shows one row.
                prescriptionList.clear();

                prescriptionList.add(new PrescriptionsBean());
            }
        } else {
            // Builds discount options from 0 up to goodsPercent in steps of 5. For example 20
            // gives 0%, 5%, 10%, 15%, 20%, and 12 gives 0%, 5%, 10%. A null or zero goodsPercent
            // fixes the percent at "0%".
            if (MainActivity.doctorInfo.getGoodsPercent() != null && MainActivity.doctorInfo.getGoodsPercent() != 0) {
                percentOptions.clear();
                for (int i = 0; i <= MainActivity.doctorInfo.getGoodsPercent(); i += 5) {
                    percentOptions.add(i + "%");
                }
            } else {
                currentPercent = "0%";
            }

            prescriptionList.clear();

            prescriptionList.add(new PrescriptionsBean());
        }


        // The adapter is created once over prescriptionList. Later calls mutate that same list in
        // place, so notifyDataSetChanged is enough, and replacing the list object would leave the
        // adapter showing the old one.
        if (medicineAdapter == null) {
            prescriptionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            medicineAdapter = new PrescriptionAdapter(prescriptionList, this, tabooList, buttonMode);

            RecyclerView.ItemDecoration divider = new LinearDividerDecoration(this, 1);
            prescriptionRecyclerView.addItemDecoration(divider);

            prescriptionRecyclerView.setAdapter(medicineAdapter);
            ((SimpleItemAnimator) prescriptionRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // With no item animator, full refreshes redraw rows without any change animation.
            prescriptionRecyclerView.setItemAnimator(null);
        } else {
            medicineAdapter.notifyDataSetChanged();
        }

        // Totals are recalculated on every path, after the prescription list has settled.
        calculatePrices();
    }

}

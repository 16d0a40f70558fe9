/*
 * Builds a screen that opens a new prescription or edits an existing one, starting from an order
 * passed in the launch intent. fillFromOrder copies that order into the form, into openRequest
 * (the body sent to the server) and into previewEntity (what the preview screen shows). Changes to
 * the medicine list, discount or dose count go through buildMedicineContent and updatePrice, which
 * keep both objects and the price labels in step. Picked images go through a permission request,
 * the picture selector, compression and upload before landing in imagePaths. submitPrescription
 * validates the form and either opens the preview or, after optional conflict and commit dialogs,
 * posts openRequest to commitUrl; a successful response closes the screen with RESULT_OK.
 */
package com.misarel.android.view.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineItem;
import com.misarel.android.common.bean.OpenPrescriptionPreviewEntity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.request.OpenPrescriptionRequest;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.mine.PrescriptionHistoryActivity;
import com.misarel.android.widget.GridDividerDecoration;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widget.TagGroup;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;

/**
 * 开方界面
 * 包括开液体处方、其他剂型处方
 */
public class UpdatePrescriptionActivity extends BaseUploadFileActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Shows the placeholder "请选择" until a usage time is picked. submitPrescription sends this text
     * only when it differs from that placeholder, so an untouched selector leaves take unset.
     */
    private TextView useMedicineTimeText;//请选择
    private LinearLayout diagnosisImgLayout;
    private LinearLayout prescriptionImgLayout;
    private LinearLayout useMedicineTimeLayout;
    private ImageView prescriptionImgView;
    private ImageView prescriptionImgDeleteView;
    /**
     * 是新开处方吗？
     */
    private boolean isOpenNewPrescription = false;
    /**
     * Holds the same list instance as medicineList. Code elsewhere therefore clears and refills
     * that list in place and then calls notifyDataSetChanged, rather than assigning a new list.
     */
    private PrescriptionContentAdapter medicineAdapter;
    /**
     * Display-side mirror of openRequest: discount as label text, prices as yuan floats, patient
     * kind as text. It is handed to PrescriptionDetailActivity for the preview and is never
     * posted.
     */
    private OpenPrescriptionPreviewEntity previewEntity;
    /**
     * Checked means the medicine list is hidden from the patient (isPublic "2"). Unchecked means
     * it is shown (isPublic "1").
     */
    private CheckBox notShowMedicineCheck;
    private RadioGroup patientKindGroup;
    private RadioGroup allergyGroup;
    private TextView editMedicineListText;

    /**
     * Created only when the prescription kinds response arrives, and that request is only made for
     * a new prescription. When editing it stays null, so tapping the title does nothing.
     */
    private PopupMenu handleTypeMenu;
    /**
     * Menu item ids in handleTypeMenu are indices into this list, which is how onMenuItemClick
     * maps a tapped item back to its type.
     */
    private List<com.misarel.android.common.myenum.MedicinalType> handleTypes;
    /**
     * Kept so that the same intent can be returned as result data after a successful submit.
     */
    private Intent launchIntent;
    /**
     * Request body that is filled step by step: first from the order, then by each control's
     * listener, and finally by submitPrescription just before posting.
     */
    private OpenPrescriptionRequest openRequest;
    /**
     * Starts as the record-update endpoint, and fillFromOrder keeps that for edits. For a new
     * prescription, submitPrescription switches it to the list-based or the image-based endpoint
     * depending on whether medicines were chosen.
     */
    private String commitUrl = "https://app.clinic-service.example:8443/api/record/update";
    private TextView diagnoseMoneyText;
    private RelativeLayout addMedicineLayout;
    private LinearLayout addMedicineManagerLayout;
    /**
     * Created once in initMedicineList and never reassigned afterwards. Every later change mutates
     * this instance because the adapter holds it.
     */
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private List<GetAllMedicineResponse.DataBean> oldMedicineList;
    private TextView addPrescriptionText;
    private TextView toolbarTitleText;

    private LinearLayout medicineAdviceLayout;
    private SelectDialog useTimeDialog;
    private SelectDialog discountDialog;
    private SelectDialog makeDialog;
    private EditText patientMsgInput;
    private TextView prescriptionHistoryText;
    private TextView commitText;
    private TextView discountText;
    private TextView prescriptionUnitText;
    private TextView prescriptionMoneyText;
    private TextView diagnosisContentTipText;
    private EditText allergyContentInput;
    private TextView diagnosisMoneyTitleText;
    private EditText diagnosisContentInput;
    private LinearLayout medicineAvoidLayout;
    private TextView patientMsgTipText;
    private EditText medicineAvoidInput;
    private EditText medicineMlInput;
    private EditText medicineAdviceInput;
    private EditText everyDayDoseInput;
    private ImageView diagnosisImg1DeleteView;
    private ImageView diagnosisImg2DeleteView;
    private TextView medicineAvoidText;
    /**
     * Created lazily on the first image request. onRequestPermissionsResult forwards results to
     * it.
     */
    private PermissionHelper permissionHelper;
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageView diagnosisImg1View;
    private ImageView diagnosisImg2View;
    private EditText medicineSumInput;
    /**
     * A null or empty entry marks an empty slot. Slot 2 and a non-empty medicine list exclude each
     * other: building the list blanks slot 2, and uploading slot 2 clears the list.
     */
    private String[] imagePaths; //0、1 为诊断图片，2 为处方图片
    private TextView selectAccountText;
    private TextView diagnosisImgTipText;
    private TextView prescriptionImgTipText;
    private TextView useTimeTipText;
    private EditText diagnosisMoneyInput;
    /**
     * Tag chips filled from the allDiets response. Clicks on them maintain avoidList.
     */
    private TagGroup avoidTagGroup;
    private TextView patientNameText;
    private TextView patientSexText;
    private TextView patientAgeText;

    private TextView prescriptionMoneyDiscountText;
    /**
     * 个人设置折扣百分比，如80%，87%
     */
    private int discountPercent = 100;

    private TextView makeText;
    private RadioButton allergyYesButton;

    /**
     * Null until the first tag click. While it is null or empty, submit falls back to the typed
     * text, or to "无" when no text was typed.
     */
    private List<String> avoidList;
    /**
     * Set when the loaded order already carries is_over_sign "2", and reset when a new medicine
     * list comes back. When set, submit runs checkMedicineConflicts before the commit
     * confirmation.
     */
    private boolean isOverQuantityConfirmed; //是否已确认过超量或配伍禁忌
    /**
     * The "无" chip seen most recently. It is unchecked as soon as any real avoid tag is chosen.
     */
    private TagGroup.TagView selectedAvoidTag;

    /**
     * Real avoid tags that were checked, kept so that choosing "无" can uncheck all of them
     * together.
     */
    private List<TagGroup.TagView> selectedAvoidTagViews;

    /**
     * Number of doses. It is written by the medicineSumInput watcher and by the order, and
     * updatePrice multiplies the single-dose price by it.
     */
    private int treatmentNum;//共几剂药   单独拎出来   因为这个要改 总价的。

    /**
     * Price of one dose in cents, as shown by formatCentsToYuan in updatePrice.
     * buildMedicineContent recomputes it from medicineList.
     */
    private int prescriptionPrice;//单剂药价，不含折扣

    /**
     * Slot 0–2 in imagePaths that the running pick/upload belongs to. openImageAt sets it and
     * onUploadPicSuccess reads it.
     */
    private int pendingImageIndex; //弹出图片选择框时 选择的图片位置

    /**
     * True for orders of type "inquiry". For those the fee field is read-only and submit keeps the
     * order's inquiryPrice.
     */
    private boolean isInquiry;//是不是会诊订单

    /**
     * Passed back to the picture selector as already-selected media, and replaced by each picker
     * result.
     */
    private List<LocalMedia> selectedMediaList = new ArrayList<>();

    /**
     * Deepest discount the doctor may give. For example, 20 allows choices down to 80% of the
     * price; values outside 0–99 produce no discount dialog at all.
     */
    private int prescriptionPercent;//开方费百分比，限制可选折扣

    /**
     * Recomputes the single-dose price and the content JSON from medicineList. Each item's price ×
     * quantity is rounded up on its own before it is added: for example, price 12.5 × 3 = 37.5
     * adds 38, so the total can exceed the exact sum.
     */
    private void buildMedicineContent() {
        List<OpenPrescriptionRequest.MedicineInfBean> list = new ArrayList<>();
        prescriptionPrice = 0;
        for (GetAllMedicineResponse.DataBean medicineItem : medicineList) {
            prescriptionPrice += Math.ceil(medicineItem.getPrice() * medicineItem.getMedicinalNum());
            OpenPrescriptionRequest.MedicineInfBean medicineInfBean = new OpenPrescriptionRequest.MedicineInfBean();
            medicineInfBean.setId(medicineItem.getId());
            medicineInfBean.setMedicineNum(medicineItem.getMedicinalNum());
            medicineInfBean.setHandle(medicineItem.getHandle());
            list.add(medicineInfBean);

            // If any one item carries is_over_sign "2", the whole request is flagged "2". Nothing
            // in this method resets the flag back.
            if ("2".equals(medicineItem.getIs_over_sign())) {
                openRequest.setIs_over_sign("2");

            }
        }
        // A non-empty list becomes the content JSON and empties the prescription image slot, which
        // keeps the list and the image mutually exclusive.
        if (list.size() > 0) {
            openRequest.setContent(JsonUtils.toJson(list));

            previewEntity.setMedicineList(medicineList);
            imagePaths[2] = "";//处方图片不要了

        } else {
            // With no medicines, content is null and the preview shows no list. submitPrescription
            // then requires a prescription image.
            openRequest.setContent(null);
            previewEntity.setMedicineList(null);
        }
        // Runs last so that the price labels use the prescriptionPrice just computed.
        updatePrice();
    }

    /**
     * On grant, the chooser dialog opens directly. Denial does nothing, so the tapped slot stays
     * empty and pendingImageIndex keeps its value.
     */
    private void getCameraPermissions() {
        if (permissionHelper == null) {
            // Assigns two explanatory texts to shared StoragePaths fields before the helper is
            // constructed.
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(mContext);
        }
        permissionHelper.requestPermissions("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosePicDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {

            }
        }, permissions);
    }

    /**
     * Receives the visibility from before the toggle, so the text describes the next tap. GONE
     * means the section is about to expand, so the label becomes "点击收起" (tap to collapse).
     */
    private void setExpandLabel(TextView label, int visibility) {
        if (visibility == View.GONE) {
            label.setText("点击收起");
        } else {
            label.setText("点击展开");
        }
    }

    /**
     * Last step of every normal submit. Confirming posts openRequest to the current commitUrl, and
     * doGetDataSuccess treats the plain BaseResponse reply as success.
     */
    private void showCommitConfirm() {
        DialogUtils.showAlertDialog(mContext, "确认提交处方吗？", "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog alertDialog) {
                alertDialog.dismiss();
                // Uses whatever commitUrl holds at this moment, which submitPrescription may have
                // switched just before.
                getDataFromServer(commitUrl, openRequest, BaseResponse.class, true, commitText);
            }

            @Override
            public void onCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Called with true by the commit button and with false by the toolbar "预览" preview button.
     * Each check shows a toast and returns early, but any values already copied into openRequest
     * and previewEntity before a failed check stay there.
     */
    private void submitPrescription(boolean openDirectly) {
        // Diagnosis fee in yuan as typed. The watcher set up in fillFromOrder already limits it to
        // two decimals.
        String inputDianogePrice = diagnosisMoneyInput.getText().toString().trim();
        if (!TextUtils.isEmpty(inputDianogePrice)) {
            try {
                if (!isInquiry) {//如果是会诊价就不设置
                    // Float.parseFloat throws on malformed text such as "1.2.3". The catch below
                    // clears the field and aborts the submit.
                    openRequest.setInquiryPrice(MedicineUtils.toCents(Float.parseFloat(inputDianogePrice)));
                }
                previewEntity.setInquiryType(isInquiry);
                previewEntity.setDianosisPrice(Float.parseFloat(inputDianogePrice));
            } catch (Exception e) {
                ToastUtils2.show("诊金输入不合法，请重新输入");
                diagnosisMoneyInput.setText("");
                return;
            }

        } else {
            // An empty fee sends 0. This happens for inquiry orders too, because this branch does
            // not check isInquiry.
            openRequest.setInquiryPrice(0);
            previewEntity.setDianosisPrice(0.0f);
        }

        // At least one of the two is required: a prescription image or a medicine list.
        if (TextUtils.isEmpty(imagePaths[2]) && medicineList.size() <= 0) {
            ToastUtils2.show("请上传处方图片或者添加处方列表");
            return;
        }
        if (isOpenNewPrescription) { //新开处方的话  区分是用剂型创建处方  还是用图片
            if (medicineList.size() > 0) {
                commitUrl = "https://app.clinic-service.example:8443/api/order/openPrescription";
            } else {
                // The image-only endpoint gets an empty content string rather than null.
                commitUrl = "https://app.clinic-service.example:8443/api/order/openPrescriptionByImg";

                openRequest.setContent("");
                previewEntity.setMedicineList(null);

            }
        }

        // Example: slots "a" and "b" give "a;b". Only slot 0 gives "a;", which fillFromOrder
        // splits back into slot 0. Only slot 1 gives "b", which reloads into slot 0 because it has
        // no separator.
        String diagnosisImg = "";
        if (!TextUtils.isEmpty(imagePaths[0])) {
            diagnosisImg += imagePaths[0] + ";";
        }
        if (!TextUtils.isEmpty(imagePaths[1])) {
            diagnosisImg += imagePaths[1];
        }

        openRequest.setDiagnosisImg(diagnosisImg);//诊断图片
        openRequest.setPicture(imagePaths[2]);//处方图片，没有药品列表时  是必传（上传图片）

        previewEntity.setImgPaths(imagePaths);

        String sumPrice = medicineSumInput.getText().toString().trim();
        String everyDayDose = everyDayDoseInput.getText().toString().trim();
        String medicineMl = medicineMlInput.getText().toString().trim();

        //没有处方图片时  以下几项必填
        if (!TextUtils.isEmpty(sumPrice)) {
            // The field text is not parsed here; treatmentNum already holds what the
            // medicineSumInput watcher last parsed.
            openRequest.setTreatmentNum(treatmentNum);
            previewEntity.setMedicineSum(sumPrice);
        } else {
            // Dose count, times per day and amount are required only when there is no prescription
            // image.
            if (TextUtils.isEmpty(imagePaths[2])) {
                ToastUtils2.show("请输入共几剂药");
                return;
            }
        }

        if (!TextUtils.isEmpty(everyDayDose)) {
            try {
                // Integer.parseInt rejects decimals and overflow. The catch clears the field and
                // aborts the submit.
                openRequest.setTreatmentPer(Integer.parseInt(everyDayDose));
                previewEntity.setEveryDayNum(everyDayDose);
            } catch (Exception e) {
                ToastUtils2.show("每日几次药输入不合法，请重新输入");
                everyDayDoseInput.setText("");
                return;
            }
        } else {
            if (TextUtils.isEmpty(imagePaths[2])) {
                ToastUtils2.show("请输入每日几次药");
                return;
            }
        }
        if (!TextUtils.isEmpty(medicineMl)) {
            try {
                int medicineMlNum = Integer.parseInt(medicineMl);
                // The amount must be positive. Zero or a negative number aborts with a toast.
                if (medicineMlNum > 0) {
                    openRequest.setDose(medicineMlNum);
                } else {
                    ToastUtils2.show("每天几次药不能为0");
                    return;
                }
                previewEntity.setMedicineML(medicineMl);

            } catch (Exception e) {
                ToastUtils2.show("每日剂量输入不合法，请重新输入");
                medicineMlInput.setText("");
                return;
            }
        } else {
            if (TextUtils.isEmpty(imagePaths[2])) {
                ToastUtils2.show("请输入剂量");
                return;
            }
        }

        String inputMedicineAvoid = medicineAvoidInput.getText().toString().trim();
        // Merges the chosen tags with the typed text. Example: tags [A, B] and input "C" give "A,
        // B,C". Tags alone give "A, B", text alone gives "C", and neither gives "无".
        if (avoidList == null && TextUtils.isEmpty(inputMedicineAvoid)) {
            openRequest.setDiet("无");
            previewEntity.setMedicineAvoid("无");
        } else if (avoidList == null) {
            openRequest.setDiet(inputMedicineAvoid);
            previewEntity.setMedicineAvoid(inputMedicineAvoid);
        } else if (TextUtils.isEmpty(inputMedicineAvoid)) {
            if (avoidList.size() > 0) {
                String avoidMedicine = avoidList.toString();
                // List.toString() yields "[A, B]", so trimming the first and last characters
                // leaves "A, B".
                avoidMedicine = avoidMedicine.substring(1, avoidMedicine.length() - 1);
                openRequest.setDiet(avoidMedicine);
                previewEntity.setMedicineAvoid(avoidMedicine);
            } else {
                openRequest.setDiet("无");
                previewEntity.setMedicineAvoid("无");
            }
        } else {
            String finalAvoid = inputMedicineAvoid;//用户输入的 必须要放到后面
            if (avoidList.size() > 0) {
                String avoidMedicine = avoidList.toString();
                //去除首尾 '[' ']'
                avoidMedicine = avoidMedicine.substring(1, avoidMedicine.length() - 1);
                avoidMedicine += ",";
                avoidMedicine += finalAvoid;
                openRequest.setDiet(avoidMedicine);
                previewEntity.setMedicineAvoid(avoidMedicine);
            } else {
                openRequest.setDiet(finalAvoid);
                previewEntity.setMedicineAvoid(finalAvoid);
            }
        }

        String useTime = useMedicineTimeText.getText().toString();
        // Comparing with the placeholder text is the only way to tell whether a time was chosen.
        if (!"请选择".equals(useTime)) {
            openRequest.setTake(useTime);
            previewEntity.setTake(useTime);
        }

        // With "yes" checked, allergy text is mandatory and may not contain emoji. With "no"
        // checked, nothing is written, so any earlier allergic value on openRequest stays.
        if (allergyYesButton.isChecked()) {
            String allergyContent = allergyContentInput.getText().toString().trim();
            if (TextUtils.isEmpty(allergyContent)) {
                ToastUtils2.show("请输入过敏症状");
                return;
            } else if (EmojiUtils.containsEmoji(allergyContent)) {
                ToastUtils2.show("过敏历史内容不能包含表情符号");
                return;
            }
            openRequest.setAllergic(allergyContent);
            previewEntity.setAllergyContent(allergyContent);
        }

        // The free-text fields (patient description, diagnosis, advice) are all optional. Each is
        // rejected only if it contains emoji, and an empty field leaves the request value as it
        // was.
        String bewrite = patientMsgInput.getText().toString().trim();
        if (!TextUtils.isEmpty(bewrite)) {
            if (EmojiUtils.containsEmoji(bewrite)) {
                ToastUtils2.show("诊断内容不能包含表情符号");
                return;
            }
            openRequest.setBewrite(bewrite);
            previewEntity.setBewrite(bewrite);
        }

        String diagnosisContent = diagnosisContentInput.getText().toString().trim();
        if (!TextUtils.isEmpty(diagnosisContent)) {
            if (EmojiUtils.containsEmoji(diagnosisContent)) {
                ToastUtils2.show("诊断内容不能包含表情符号");
                return;
            }
            openRequest.setDiagnosis(diagnosisContent);
            previewEntity.setDianosisContent(diagnosisContent);
        }

        String medicineAdviceContent = medicineAdviceInput.getText().toString().trim();
        if (!TextUtils.isEmpty(medicineAdviceContent)) {
            if (EmojiUtils.containsEmoji(medicineAdviceContent)) {
                ToastUtils2.show("用药建议不能包含表情符号");
                return;
            }
            openRequest.setTreatment(medicineAdviceContent);
            previewEntity.setMedicineAdvice(medicineAdviceContent);
        }

        if (openDirectly) {
            // A flag already set sends the list through checkMedicineConflicts, which ends either
            // in the commit confirmation or in the conflict dialog. Otherwise the commit
            // confirmation is shown directly.
            if (isOverQuantityConfirmed) { //已经弹过弹窗（显示被用药是否符合要求了）
                checkMedicineConflicts(); // 二次判断是否存在配伍禁忌
            } else {
                showCommitConfirm(); // 提交确认
            }
        } else {
            //预览
            Intent medicineListIntent = new Intent(mContext, PrescriptionDetailActivity.class);
            // The preview only shows previewEntity; nothing is posted on this path.
            medicineListIntent.putExtra("prescriptionDetail", previewEntity);
            startActivity(medicineListIntent);
        }
    }


    /**
     * Builds labels in steps of 5 up to prescriptionPercent. Example: 20 gives the labels "无",
     * then formatOneDecimal(95), (90), (85) and (80), each followed by "折".
     */
    private void initDiscountDialog() {
        // Outside 0–99 the dialog stays null, and tapping the discount label then only shows a
        // toast.
        if (prescriptionPercent >= 0 && prescriptionPercent < 100) {
            final List<String> discountLabels = new ArrayList<>(5);
            int percent = 0;
            // The bound is inclusive, so the deepest allowed discount is offered when
            // prescriptionPercent is a multiple of 5.
            for (int i = 0; i <= this.prescriptionPercent; i += 5) {
                if (i == 0) {
                    discountLabels.add("无");
                } else {
                    percent = 100 - i;
                    String price = MedicineUtils.formatOneDecimal(percent);
                    discountLabels.add(price + "折");
                }

            }
            discountDialog = new SelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, new SelectDialog.OnItemSelectListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    discountText.setText(discountLabels.get(position));
                    // Position 0 means no discount: 100 is sent and the struck-through original
                    // price is hidden.
                    if (position == 0) {
                        openRequest.setDiscount(100);//100就是无折扣
                        previewEntity.setDiscount("无");
                        prescriptionMoneyText.setVisibility(View.INVISIBLE);

                        discountPercent = 100;
                    } else {
                        // The label at position p was built from i = 5p, so the percent is 100 −
                        // 5p. For example, position 2 gives 90.
                        discountPercent = 100 - position * 5;
                        prescriptionMoneyText.setVisibility(View.VISIBLE);
                        openRequest.setDiscount(discountPercent);
                        previewEntity.setDiscount(discountLabels.get(position));
                    }
                    // Recomputes the discounted total shown right away and stored in
                    // previewEntity.
                    updatePrice();

                }
            }, discountLabels);

        }
    }

    /**
     * "无" and the real tags exclude each other. Choosing "无" clears avoidList and unchecks every
     * real tag, and choosing a real tag unchecks the "无" chip.
     */
    private void initAvoidTagGroup() {
        avoidTagGroup = findViewById(R.id.tg_open_prescription_avoid);

        avoidTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tagName, boolean isChecked, TagGroup.TagView tagView) {
                if (avoidList == null) {
                    avoidList = new ArrayList<>();
                }
                // A checked "无" empties the list, so submit sends "无" unless text was typed.
                if (isChecked) { //选中  或取消全部选择
                    if ("无".equals(tagName)) {
                        selectedAvoidTag = tagView;
                        avoidList.clear();
                        if (selectedAvoidTagViews != null && selectedAvoidTagViews.size() > 0) {
                            for (TagGroup.TagView tagView1 : selectedAvoidTagViews) {
                                tagView1.setCheckedInOnAppend(false);
                            }
                            selectedAvoidTagViews.clear();
                        }
                    } else {
                        // Only the last "无" chip seen is tracked, and it is unchecked here.
                        if (selectedAvoidTag != null) {
                            selectedAvoidTag.setCheckedInOnAppend(false);
                        }
                        avoidList.add(tagName);
                        if (selectedAvoidTagViews == null) {
                            selectedAvoidTagViews = new ArrayList<>();
                        }
                        selectedAvoidTagViews.add(tagView);
                    }

                } else {
                    // Unchecking "无" changes nothing in the list. Unchecking a real tag removes
                    // its name.
                    if (!"无".equals(tagName)) {
                        avoidList.remove(tagName);
                    }
                }

            }
        });
    }

    /**
     * Shows the medicines in a two-column grid. Items parsed from the order's content JSON are
     * converted to DataBean, and the method ends with buildMedicineContent, so the order's stored
     * prescriptionPrice is replaced by the recomputed one.
     */
    private void initMedicineList(String content) {
        RecyclerView medicineListView = findViewById(R.id.rcv_add_medicine_list);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);

        medicineListView.setLayoutManager(layoutManager);
        // The single list instance for the screen's lifetime, shared with the adapter created
        // below.
        medicineList = new ArrayList<>();
        // Empty or null content leaves the list empty, and buildMedicineContent then sets the
        // request content to null.
        if (!TextUtils.isEmpty(content)) {
            List<MedicineItem> contents = JsonUtils.fromJsonList(content, MedicineItem.class);
            GetAllMedicineResponse.DataBean medicineItem;
            for (MedicineItem dataBean : contents) {
                medicineItem = new GetAllMedicineResponse.DataBean();
                medicineItem.setId(dataBean.getId());
                medicineItem.setName(dataBean.getMedicineName());
                medicineItem.setMedicinalNum(dataBean.getMedicineNum());
                medicineItem.setPrice(dataBean.getPrice());
                medicineItem.setUnit(dataBean.getUnit());
                medicineItem.setHandle(dataBean.getHandle());
                medicineList.add(medicineItem);

            }
        }
        medicineAdapter = new PrescriptionContentAdapter(this, medicineList);
        medicineListView.setAdapter(medicineAdapter);
        medicineListView.setItemAnimator(new DefaultItemAnimator());
        medicineListView.addItemDecoration(new GridDividerDecoration(mContext));
        //把药计算一下
        buildMedicineContent();

    }

    /**
     * Runs once from initView after all views are found and the dose-count watcher is attached. It
     * does so before the radio, checkbox and click listeners are attached, so the programmatic
     * checks here do not fire them. A missing extra leaves the form at its defaults.
     */
    private void fillFromOrder() {
        OrderListResponse.DataBean.RowsBean rowsBean = (OrderListResponse.DataBean.RowsBean) launchIntent.getSerializableExtra("updatePrescription");
        if (rowsBean != null) {
            if (TextUtils.isEmpty(rowsBean.getPrescriptionNo())) { //新开处方
                // For a new prescription the generic title shows first. The handle type below may
                // overwrite it.
                setToolBarTitle(R.string.title_open_prescription);
                isOpenNewPrescription = true;
                // New prescriptions also fetch the prescription kinds. Their response builds the
                // handle-type menu in doGetDataSuccess.
                openRequest.setInquiryPrice(rowsBean.getInquiryPrice());

                openRequest.setInquiryNo(rowsBean.getInquiryNo());
                HttpParams httpParams = new HttpParams();
                httpParams.put("token", StoragePaths.authToken);
                getDataFromServer("https://app.clinic-service.example:8443/api/doctorPrescription/kinds", httpParams, PrescriptionKindsResponse.class, true, null);
            } else {
                isOpenNewPrescription = false;
                commitUrl = "https://app.clinic-service.example:8443/api/record/update";
            }
            // Carried straight over from the order, so a later submit keeps these values even if
            // no control touches them.
            openRequest.setToken(StoragePaths.authToken);
            openRequest.setMemberNo(rowsBean.getMemberNo());
            openRequest.setDoctorNo(rowsBean.getDoctorNo());
            openRequest.setChannelType(rowsBean.getOrderType());
            openRequest.setContent(rowsBean.getContent());
            openRequest.setIsPublic(rowsBean.getIsPublic());
            openRequest.setIsAdult(rowsBean.getIsAdult());
            openRequest.setDiscount(rowsBean.getDiscount());
            openRequest.setOrderNo(rowsBean.getOrderNo());
            openRequest.setPrescriptionNo(rowsBean.getPrescriptionNo());
            // Overwritten again by the recomputation in initMedicineList further down.
            prescriptionPrice = rowsBean.getPrescriptionPrice();
            treatmentNum = rowsBean.getTreatmentNum();
            // Both this value and treatmentNum must be set before initMedicineList, because its
            // updatePrice reads them.
            discountPercent = rowsBean.getDiscount();

            // With no handle type, the title and unit text stay as set earlier.
            if (rowsBean.getHandleType() != null) {
                previewEntity.setHandleType(rowsBean.getHandleType());
                openRequest.setHandleType(rowsBean.getHandleType());

                setToolBarTitle(rowsBean.getHandleType().getChName());

                if (com.misarel.android.common.myenum.MedicinalType.liquid == rowsBean.getHandleType()) {
                    prescriptionUnitText.setText(R.string.liquid_prescription_unit);
                } else {
                    prescriptionUnitText.setText(R.string.other_prescription_unit);
                }
            }

            // Only values strictly between 0 and 100 count as a discount. Both 0 and 100 show "无".
            if (discountPercent > 0 && discountPercent < 100) {
                prescriptionMoneyText.setVisibility(View.VISIBLE);
                discountText.setText(MedicineUtils.formatOneDecimal(discountPercent) + "折");
                previewEntity.setDiscount(MedicineUtils.formatOneDecimal(discountPercent) + "折");
            } else {
                discountText.setText("无");
                previewEntity.setDiscount("无");
            }

            // An order with content shows the medicine grid in place of the "add prescription"
            // entry.
            if (!TextUtils.isEmpty(rowsBean.getContent())) {
                addPrescriptionText.setVisibility(View.GONE);
                addMedicineLayout.setVisibility(View.VISIBLE);
            }

            initMedicineList(rowsBean.getContent());

            // An order already flagged "2" enables the conflict check on submit and requests the
            // medicine price list, passing the version stored under "medicine_update_time", which
            // defaults to 0.
            if ("2".equals(rowsBean.getIs_over_sign())) {
                isOverQuantityConfirmed = true;
                long lastUpdateTime = (long) PreferenceHelper.getPreference(mContext, "medicine_update_time", 0l);

                HttpParams httpParams = new HttpParams();
                httpParams.put("token", StoragePaths.authToken);
                httpParams.put("version", lastUpdateTime);

                getDataFromServer("https://app.clinic-service.example:8443/api/medicinalPrice/listv1.1", httpParams,
                        GetAllMedicineSecResponse.class, true, null);

            }

            // isPublic is already on openRequest from above, so only the checkbox and the preview
            // need updating. Values other than "1" and "2" leave the checkbox untouched.
            if ("1".equals(rowsBean.getIsPublic())) {
                previewEntity.setToPublic(true);
                notShowMedicineCheck.setChecked(false);
            } else if ("2".equals(rowsBean.getIsPublic())) {
                notShowMedicineCheck.setChecked(true);
            }

            // Any value other than "2" counts as adult for display. openRequest keeps the raw
            // value copied from the order.
            if ("2".equals(rowsBean.getIsAdult())) {
                previewEntity.setPatientKind("儿童");
                patientKindGroup.check(R.id.rb_patient_child);
            } else {
                previewEntity.setPatientKind("成人");
                patientKindGroup.check(R.id.rb_patient_adult);
            }

            if (!TextUtils.isEmpty(rowsBean.getDiagnosisImg())) {
                //; 就说明这是个数组
                String img = rowsBean.getDiagnosisImg();
                // Example: "a;b" fills both slots. "a;" splits into just ["a"] because split drops
                // trailing empty strings, which is case 1. More than two parts match no case, so
                // no image is loaded.
                if (img.contains(";")) {
                    String[] imgs = img.split(";");
                    switch (imgs.length) {
                        case 1:
                            imagePaths[0] = imgs[0];
                            MedicineUtils.loadImageWithPlaceholder(diagnosisImg1View, imagePaths[0]);
                            diagnosisImg1DeleteView.setVisibility(View.VISIBLE);

                            break;
                        case 2:
                            imagePaths[0] = imgs[0];
                            imagePaths[1] = imgs[1];
                            MedicineUtils.loadImageWithPlaceholder(diagnosisImg1View, imagePaths[0]);
                            diagnosisImg1DeleteView.setVisibility(View.VISIBLE);

                            MedicineUtils.loadImageWithPlaceholder(diagnosisImg2View, imagePaths[1]);
                            diagnosisImg2DeleteView.setVisibility(View.VISIBLE);

                            break;
                    }

                } else {
                    imagePaths[0] = img;
                    MedicineUtils.loadImageWithPlaceholder(diagnosisImg1View, imagePaths[0]);
                    diagnosisImg1DeleteView.setVisibility(View.VISIBLE);
                }
            }
            // The prescription image section is expanded only when an image exists.
            if (!TextUtils.isEmpty(rowsBean.getPicture())) {
                imagePaths[2] = rowsBean.getPicture();
                prescriptionImgLayout.setVisibility(View.VISIBLE);
                MedicineUtils.loadImageWithPlaceholder(prescriptionImgView, imagePaths[2]);
                prescriptionImgDeleteView.setVisibility(View.VISIBLE);

            }
            // The "yes" button is checked before the group listener exists, so the input is made
            // visible here by hand.
            if (!TextUtils.isEmpty(rowsBean.getAllergic())) {
                allergyGroup.check(R.id.rb_allergy_yes);
                allergyContentInput.setVisibility(View.VISIBLE);
                allergyContentInput.setText(rowsBean.getAllergic());

            }
            patientMsgInput.setText(rowsBean.getBewrite());
            // A dose count of 0 writes "0", which the watcher immediately clears to an empty
            // field.
            medicineSumInput.setText(String.valueOf(rowsBean.getTreatmentNum()));
            medicineMlInput.setText(String.valueOf(rowsBean.getDose()));
            everyDayDoseInput.setText(String.valueOf(rowsBean.getTreatmentPer()));
            useMedicineTimeText.setText(rowsBean.getTake());
            medicineAdviceInput.setText(rowsBean.getTreatment());
            diagnosisContentInput.setText(rowsBean.getDiagnosis());
            medicineAvoidInput.setText(rowsBean.getDiet());

            String name = rowsBean.getMemberName();
            int age = rowsBean.getMemberAge();
            Sex sex = rowsBean.getMemberSex();

            patientNameText.setText(name);
            patientSexText.setText(sex == null ? "未知" : sex.getChName());
            // Example: age 35 shows "35岁".
            patientAgeText.setText(String.format("%s岁", age));

            openRequest.setMemberName(name);
            openRequest.setMemberSex(sex);

            previewEntity.setName(name);
            previewEntity.setSex(sex);
            previewEntity.setAge(String.valueOf(age));

            // For inquiry orders the fee is shown from cents as "已收诊金" (fee already collected) and
            // the field cannot be focused, so it cannot be edited.
            if ("inquiry".equals(rowsBean.getOrderType())) {
                isInquiry = true;
                diagnosisMoneyTitleText.setText("已收诊金");
                diagnosisMoneyInput.setText(MedicineUtils.formatCentsToYuan(rowsBean.getInquiryPrice()));
                diagnoseMoneyText.setText(MedicineUtils.formatCentsToYuan(rowsBean.getInquiryPrice()));

                diagnosisMoneyInput.setFocusable(false);
                diagnosisMoneyInput.setFocusableInTouchMode(false);
            } else { //是普通订单  可以调整会诊费用   其他还是按普通的走
                isInquiry = false;
                int inquiryPrice = rowsBean.getInquiryPrice();

                // The order's fee in cents is shown as yuan in both the input and the summary
                // label.
                diagnosisMoneyInput.setText(MedicineUtils.formatCentsToYuan(inquiryPrice));
                diagnoseMoneyText.setText(MedicineUtils.formatCentsToYuan(inquiryPrice));
                openRequest.setInquiryPrice(inquiryPrice);

                // Parses the formatted yuan text back into a float for the preview.
                previewEntity.setDianosisPrice(Float.parseFloat(MedicineUtils.formatCentsToYuan(inquiryPrice)));

                diagnosisMoneyInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Calling setText from inside afterTextChanged runs this watcher again;
                        // the corrected text then falls through to the last branch and updates the
                        // summary label.
                        String inputDianosisPrice = s.toString();
                        // Example: ".5" becomes "0." (the digit is dropped), and "0.00" becomes
                        // "0.01", so a fee of zero cents cannot be typed with decimals.
                        if (inputDianosisPrice.startsWith(".")) {
                            diagnosisMoneyInput.setText("0.");
                            diagnosisMoneyInput.setSelection(2);
                        } else if (inputDianosisPrice.startsWith("0.00")) {
                            diagnosisMoneyInput.setText("0.01");
                            diagnosisMoneyInput.setSelection(4);
                        } else if (inputDianosisPrice.contains(".") && inputDianosisPrice.length() - inputDianosisPrice.indexOf(".") - 1 > 2) {
                            String temp = inputDianosisPrice.substring(0, inputDianosisPrice.indexOf(".") + 3);
                            diagnosisMoneyInput.setText(temp);
                            diagnosisMoneyInput.setSelection(temp.length());

                        } else {
                            // An empty field shows "0" in the summary, but the value actually
                            // submitted is decided by submitPrescription.
                            if (!TextUtils.isEmpty(inputDianosisPrice)) {
                                diagnoseMoneyText.setText(inputDianosisPrice);
                            } else {
                                diagnoseMoneyText.setText("0");
                            }
                        }

                    }
                });
            }

        }
    }

    /**
     * 验证超量药 和冲药问题
     */
    private void checkMedicineConflicts() {
        //更新药品超量数据
        if (oldMedicineList != null) {
            for (GetAllMedicineResponse.DataBean medicineItem : oldMedicineList) {
                for (GetAllMedicineResponse.DataBean medicineItem1 : medicineList) {
                    if (medicineItem.getId() == medicineItem1.getId()) {
                        if (!TextUtils.isEmpty(medicineItem.getReverseIds())) {
                            medicineItem1.setReverseIds(medicineItem.getReverseIds());
                        }
                        if (medicineItem.getOverquatity() > 0) {
                            medicineItem1.setOverquatity(medicineItem.getOverquatity());
                        }
                    }
                }
            }
        }

        // Collects two kinds of warning text, one line per finding. Empty strings mean nothing was
        // found.
        String conflictMedicine = "";
        String outLimitMedicine = "";
        GetAllMedicineResponse.DataBean medicine, medicine1;
        for (int i = 0; i < medicineList.size(); i++) {
            medicine = medicineList.get(i);
            // A limit of 0 means the medicine has no limit. Example: a limit of 30 and a quantity
            // of 45 adds the name followed by "45" and the unit.
            if (medicine.getOverquatity() > 0) {
                if (medicine.getMedicinalNum() > medicine.getOverquatity()) {
                    outLimitMedicine += (medicine.getName() + medicine.getMedicinalNum() + medicine.getUnit()) + "\n";
                }
            }
            // Each pair is checked once with i < j, and only when both medicines have reverseIds.
            // Only i's list is searched for j's id; j's list is never consulted.
            if (!TextUtils.isEmpty(medicine.getReverseIds())) {
                for (int j = i + 1; j < medicineList.size(); j++) {
                    medicine1 = medicineList.get(j);
                    if (!TextUtils.isEmpty(medicine1.getReverseIds())) {
                        // Wrapping the id in commas gives exact matches: ",2," is not found inside
                        // ",21,28,".
                        String medicineId = "," + medicine1.getId() + ",";
                        //   medicine.getReverseIds()  ,41,21,28,22,

                        if (medicine.getReverseIds().contains(medicineId)) {
                            conflictMedicine += medicine.getName() + "和" + medicine1.getName() + "\n";
                        }
                    }
                }
            }
        }
        // With no findings the commit confirmation appears; otherwise the doctor must acknowledge
        // the findings in the conflict dialog.
        if (TextUtils.isEmpty(conflictMedicine) && TextUtils.isEmpty(outLimitMedicine)) {
            showCommitConfirm();
        } else {
            showConflictDialog(conflictMedicine, outLimitMedicine);
        }

    }

    /**
     * Adds a down arrow to the title and fills a popup with the prescription kinds, with liquid
     * always listed first.
     */
    private void initHandleTypeMenu() {
        Drawable drawable = getResources().getDrawable(R.mipmap.open_prescription_arrow_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        toolbarTitleText.setCompoundDrawables(null, null, drawable, null);
        handleTypeMenu = new PopupMenu(this, toolbarTitleText, Gravity.CENTER);
        handleTypeMenu.getMenuInflater().inflate(R.menu.city, handleTypeMenu.getMenu());
        handleTypeMenu.setOnMenuItemClickListener(this);
        //剔除液体剂型   然后添加到第一位
        for (MedicinalType medicinalType : handleTypes) {
            if (com.misarel.android.common.myenum.MedicinalType.liquid == medicinalType) {
                handleTypes.remove(medicinalType);
                break;
            }
        }
        // Liquid is put first even when the server did not list it, and this shifts every other
        // index by one.
        handleTypes.add(0, com.misarel.android.common.myenum.MedicinalType.liquid);
        // The item id is the list index. Null entries are skipped but keep their index, so ids
        // still match handleTypes positions.
        for (int i = 0; i < handleTypes.size(); i++) {
            if (handleTypes.get(i) != null) {
                handleTypeMenu.getMenu().add(Menu.NONE, i, Menu.NONE, handleTypes.get(i).getChName());
            }
        }
    }

    /**
     * Offers four fixed usage times plus a custom entry.
     */
    private void initUseTimeDialog() {
        final List<String> labels = new ArrayList<>();
        labels.add("饭前一小时");
        labels.add("饭后一小时");
        labels.add("空腹服");
        labels.add("晨起服");
        labels.add("自定义");
        useTimeDialog = new SelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last entry, "自定义" (custom), opens a text input instead of using its own
                // label.
                if (position == labels.size() - 1) {
                    //最后一项  弹窗  需要填写
                    showCustomUsageDialog();
                } else {
                    useMedicineTimeText.setText(labels.get(position));
                }
            }
        }, labels);
    }

    /**
     * A filled slot opens the viewer with its single URL. An empty slot records the slot index and
     * starts the permission → chooser → upload chain.
     */
    private void openImageAt(int i) {
        if (!TextUtils.isEmpty(imagePaths[i])) {
            List<String> urls = new ArrayList<>();
            urls.add(imagePaths[i]);

            Intent drawImgBrowseIntent = new Intent(mContext, BrowseImageActvity.class);
            drawImgBrowseIntent.putStringArrayListExtra("drawImgList", (ArrayList<String>) urls);
            drawImgBrowseIntent.putExtra("position", 0);
            startActivity(drawImgBrowseIntent);
        } else {
            // Must be set before the chain starts, because onUploadPicSuccess reads it when the
            // upload returns.
            pendingImageIndex = i;
            getCameraPermissions();
        }
    }

    /**
     * Shared by the hardware back key and the toolbar back button. Only confirming finishes the
     * screen; nothing is saved.
     */
    private void confirmDiscardEdit() {
        DialogUtils.showAlertDialog(mContext, "确认放弃修改处方吗？", "放弃", "不放弃", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog alertDialog) {
                alertDialog.dismiss();
                finish();
            }

            @Override
            public void onCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Both choices select a single image and leave compression off; compression is done afterwards
     * with Compressor. Results return under request code 188 to onActivityResult.
     */
    private void showChoosePicDialog() {
        final List<String> labels = new ArrayList<>();
        labels.add("拍照");
        labels.add("相册");

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the camera and position 1 the gallery, matching the label order
                // above.
                switch (position) {
                    case 0:
                        //拍照
                        PictureSelector.create(UpdatePrescriptionActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(false)
                                .enableCrop(false)
                                .compress(false)
                                .selectionMedia(selectedMediaList)
                                .previewEggs(false)
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(188);
                        break;
                    case 1:
                        //从相册选择
                        PictureSelector.create(UpdatePrescriptionActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .enableCrop(false)
                                .compress(false)
                                .withAspectRatio(1, 1)
                                .hideBottomControls(true)
                                .freeStyleCropEnabled(false)
                                .circleDimmedLayer(false)
                                .showCropFrame(true)
                                .showCropGrid(false)
                                .openClickSound(false)
                                .selectionMedia(selectedMediaList)// 传入已选图片
                                .forResult(188);
                        break;
                }
            }
        }, labels);
    }

    /**
     * Builds a dialog and shows it unless the activity is already finishing, since showing a
     * window for a finishing activity can fail.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener selectListener, List<String> labels) {
        SelectDialog selectDialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, selectListener, labels);
        if (!isFinishing()) {
            selectDialog.show();
        }
        return selectDialog;
    }

    /**
     * Confirming only opens the picker. The medicine list is cleared later, in onUploadPicSuccess,
     * so cancelling the picker or a failed upload keeps the list.
     */
    private void confirmReplacePrescriptionImage() {
        DialogUtils.showAlertDialog(mContext, "上传处方图片会丢失所选择药材，确认要上传处方图片吗？", "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog alertDialog) {
                openImageAt(2);
                alertDialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Example: 1250 cents per dose × 3 doses = 3750. The struck-through label shows
     * formatCentsToYuan(3750) and the discounted total comes from formatWeightCeil(3750,
     * discountPercent). A dose count of 0 prices a single dose.
     */
    private void updatePrice() {
        int totalPrice = prescriptionPrice;
        String totalWithDiscount = MedicineUtils.formatCentsToYuan(totalPrice);


        if (treatmentNum > 0) {
            totalPrice = prescriptionPrice * treatmentNum;
            totalWithDiscount = MedicineUtils.formatCentsToYuan(totalPrice);//几剂药后的 总价
        }
        // discountPercent starts at 100, so this branch normally runs; only an order discount of 0
        // skips it and leaves the undiscounted total.
        if (discountPercent > 0) {
            prescriptionMoneyText.setText("¥" + MedicineUtils.formatCentsToYuan(totalPrice));
            totalWithDiscount = MedicineUtils.formatWeightCeil(totalPrice, discountPercent);

        }


        // parseFloat needs a dot-decimal string from the MedicineUtils formatter; anything else
        // throws here.
        previewEntity.setMedicinePrice(Float.parseFloat(totalWithDiscount));

        prescriptionMoneyDiscountText.setText("¥" + totalWithDiscount);
    }

    /**
     * Non-cancelable dialog listing the findings. The doctor either confirms and submits, or goes
     * back to edit the list.
     */
    private void showConflictDialog(String conflictMedicine, String outLimitMedicine) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);

        TextView medicineText = dialogView.findViewById(R.id.tv_medicine_name);
        TextView tipText = dialogView.findViewById(R.id.tv_special_medicine_tip);
        TextView quantityTipText = dialogView.findViewById(R.id.tv_quantity_medicine_tip);
        TextView quantityMedicineText = dialogView.findViewById(R.id.tv_medicine_quantity_name);


        // A single kind of finding uses the main text with a matching heading. Both kinds show the
        // second pair of views as well.
        if (!TextUtils.isEmpty(conflictMedicine) && TextUtils.isEmpty(outLimitMedicine)) {
            tipText.setText("以下药材为十八反或十九畏，超常规使用:");
            medicineText.setText(conflictMedicine);
        } else if (TextUtils.isEmpty(conflictMedicine) && !TextUtils.isEmpty(outLimitMedicine)) {
            tipText.setText("以下药材超过常规用量:");
            medicineText.setText(outLimitMedicine);

        } else {
            quantityTipText.setVisibility(View.VISIBLE);
            quantityMedicineText.setVisibility(View.VISIBLE);

            medicineText.setText(conflictMedicine);
            quantityMedicineText.setText(outLimitMedicine);
        }

        CheckBox confirmCheckbox = dialogView.findViewById(R.id.cb_medicine_protocol);
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The acknowledgement checkbox must be ticked before anything is sent.
                if (!confirmCheckbox.isChecked()) {
                    ToastUtils2.show("请勾选无需修改选择框");
                } else {
                    // Flags the request as over-limit acknowledged and posts at once, without the
                    // separate commit confirmation.
                    openRequest.setIs_over_sign("2");

                    getDataFromServer(commitUrl, openRequest, BaseResponse.class, true, commitText);

                    alertDialog.dismiss();
                }

            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the medicine editor with the current list. The edited list returns under
                // request code 11 and resets the conflict flag.
                alertDialog.dismiss();
                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                intent.putExtra("medicineList", (Serializable) medicineList);
                startActivityForResult(intent, 11);
            }
        });
        alertDialog.show();
        // Set after show() so that it replaces the content AlertDialog installs when it is shown.
        alertDialog.getWindow().setContentView(dialogView);
    }

    /**
     * Prompts for free text as the usage time. An empty entry keeps the dialog open with a toast.
     */
    private void showCustomUsageDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);

        TextView promptText = dialogView.findViewById(R.id.tv_input_dialog_title);
        promptText.setText("自定义用药方法");
        EditText customInput = dialogView.findViewById(R.id.et_input_dialog_name);
        customInput.setHint("内容不能超过10个字");
        dialogView.findViewById(R.id.tv_input_dialog_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = customInput.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    ToastUtils2.show("用药时间输入不能为空");
                } else {
                    // The custom text goes into the same label as preset choices, so submit sends
                    // it unless it equals the placeholder.
                    useMedicineTimeText.setText(value);
                    alertDialog.dismiss();
                    KeyboardUtils.hideKeyboard(customInput, mContext);
                }


            }
        });
        dialogView.findViewById(R.id.tv_input_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.show();

    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse body) {
        // An empty returned path changes nothing, not even the slot.
        if (!TextUtils.isEmpty(body.getData())) {
            switch (pendingImageIndex) {
                case 0:
                    MedicineUtils.loadImageWithPlaceholder(diagnosisImg1View, body.getData());
                    diagnosisImg1DeleteView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    MedicineUtils.loadImageWithPlaceholder(diagnosisImg2View, body.getData());
                    diagnosisImg2DeleteView.setVisibility(View.VISIBLE);
                    break;
                // A prescription image replaces the whole medicine list. The list is cleared
                // before buildMedicineContent, so that call does not blank slot 2, and it resets
                // content and price to zero.
                case 2:
                    MedicineUtils.loadImageWithPlaceholder(prescriptionImgView, body.getData());
                    prescriptionImgDeleteView.setVisibility(View.VISIBLE);
                    //处理药材
                    medicineList.clear();
                    addPrescriptionText.setVisibility(View.VISIBLE);
                    addMedicineLayout.setVisibility(View.GONE);
                    //处理金额

                    buildMedicineContent();
                    break;
            }
            // Written after the switch, so slot 2 receives the new path once the list has already
            // been emptied.
            imagePaths[pendingImageIndex] = body.getData();

        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // Dispatches on the concrete response type. Any other type, such as the commit's
        // BaseResponse, is treated as a finished submit.
        super.doGetDataSuccess(response);
        // Even though this branch is empty, it keeps the price-list response out of the final
        // branch, which would otherwise close the screen as if submitted.
        if (response instanceof GetAllMedicineSecResponse) {
        } else if (response instanceof MedicineAvoidsResponse) {
            List<String> data = ((MedicineAvoidsResponse) response).getData();
            // Without any tags the chip group is hidden; the text input still works.
            if (data != null && data.size() > 0) {
                avoidTagGroup.setTags(data);
            } else {
                avoidTagGroup.setVisibility(View.GONE);
            }
        } else if (response instanceof PrescriptionKindsResponse) {
            handleTypes = ((PrescriptionKindsResponse) response).getData();
            // An empty kinds list leaves handleTypeMenu null, so the title cannot be tapped to
            // change the type.
            if (handleTypes != null && handleTypes.size() > 0) {
                initHandleTypeMenu();
            }
        } else {
            //处方开完了
            ToastUtils2.show("处方提交成功");
            // Hands the launch intent back as result data and closes the screen.
            setResult(RESULT_OK, launchIntent);
            finish();
        }
    }

    /**
     * The order of steps matters: the request objects and views come first, then the dose watcher,
     * then fillFromOrder, then the listeners, and finally the dialogs and the avoid-tag fetch.
     */
    @Override
    protected void initView() {
        // Default title is the liquid type. fillFromOrder may change it.
        toolbarTitleText = setToolBarTitle(com.misarel.android.common.myenum.MedicinalType.liquid.getChName());


        // The right toolbar text, "预览", leads to submitPrescription(false) through onClick.
        setRightTextName("预览").setOnClickListener(this);

        // Without doctor info the percent stays 0, so the discount dialog offers only "无".
        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
        if (doctorInfo != null) {
            prescriptionPercent = doctorInfo.getPrescriptionPercent();
        }

        launchIntent = getIntent();
        openRequest = new OpenPrescriptionRequest();
        previewEntity = new OpenPrescriptionPreviewEntity();

        // Entries start as null, which TextUtils.isEmpty treats as an empty slot.
        imagePaths = new String[3];

        notShowMedicineCheck = findViewById(R.id.cb_not_show_medicine);
        patientKindGroup = findViewById(R.id.rg_patient_kind);
        allergyGroup = findViewById(R.id.rg_allergy);
        patientNameText = findViewById(R.id.tv_patient_name);
        patientSexText = findViewById(R.id.tv_patient_sex);
        patientAgeText = findViewById(R.id.tv_patient_age);
        diagnosisMoneyTitleText = findViewById(R.id.tv_diagnosis_money_title);
        useMedicineTimeText = findViewById(R.id.tv_use_medicine_time);
        editMedicineListText = findViewById(R.id.tv_edit_medicine_list);
        diagnosisContentTipText = findViewById(R.id.tv_diagnosis_content_tip);
        patientMsgTipText = findViewById(R.id.tv_patient_msg_tip);
        diagnosisImgTipText = findViewById(R.id.tv_diagnosis_img_tip);
        prescriptionImgTipText = findViewById(R.id.tv_prescription_img_tip);
        useTimeTipText = findViewById(R.id.tv_use_time_tip);
        medicineAvoidText = findViewById(R.id.tv_medicine_avoid);
        prescriptionUnitText = findViewById(R.id.tv_prescription_unit);
        selectAccountText = findViewById(R.id.tv_select_account);



        // Wires the chip click handling; the chips themselves arrive later from the allDiets
        // response.
        initAvoidTagGroup();
        //患者过敏情况
        allergyContentInput = findViewById(R.id.et_allergy_content);

        diagnosisContentInput = findViewById(R.id.et_diagnosis_content);
        patientMsgInput = findViewById(R.id.et_patient_msg);
        medicineSumInput = findViewById(R.id.et_medicine_sum);
        everyDayDoseInput = findViewById(R.id.et_medicine_everyday);
        medicineAdviceInput = findViewById(R.id.et_medicine_advice);
        medicineAvoidInput = findViewById(R.id.et_medicine_avoid);
        diagnosisMoneyInput = findViewById(R.id.et_diagnosis_money);
        medicineMlInput = findViewById(R.id.et_medicine_ml);

        diagnosisImg1View = findViewById(R.id.iv_diagnosis_img1);
        diagnosisImg2View = findViewById(R.id.iv_diagnosis_img2);
        prescriptionImgView = findViewById(R.id.iv_prescription_img);

        diagnosisImg1DeleteView = findViewById(R.id.iv_diagnosis_img1_delete);
        diagnosisImg2DeleteView = findViewById(R.id.iv_diagnosis_img2_delete);
        prescriptionImgDeleteView = findViewById(R.id.iv_prescription_img_delete);

        addPrescriptionText = findViewById(R.id.tv_add_prescription);
        prescriptionHistoryText = findViewById(R.id.tv_prescription_history);
        commitText = findViewById(R.id.tv_commit_prescription);
        discountText = findViewById(R.id.tv_use_medicine_discount);
        makeText = findViewById(R.id.tv_use_medicine_make);

        prescriptionMoneyText = findViewById(R.id.tv_prescription_money);
        prescriptionMoneyDiscountText = findViewById(R.id.tv_prescription_money_discount);
        diagnoseMoneyText = findViewById(R.id.tv_prescription_diagnose_money);
        // Draws the undiscounted total struck through, next to the discounted one.
        prescriptionMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        prescriptionUnitText = findViewById(R.id.tv_prescription_unit);

        addMedicineLayout = findViewById(R.id.rcv_add_medicine);
        addMedicineManagerLayout = findViewById(R.id.ll_add_medicine_manager);

        diagnosisImgLayout = findViewById(R.id.ll_diagnosis_img);
        prescriptionImgLayout = findViewById(R.id.ll_prescription_img);

        useMedicineTimeLayout = findViewById(R.id.ll_use_medicine_time);

        medicineAdviceLayout = findViewById(R.id.ll_medicine_advice);
        medicineAvoidLayout = findViewById(R.id.ll_medicine_avoid);

        // Attached before fillFromOrder so that the order's dose count, written into this field,
        // also passes through here.
        medicineSumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // "0" is cleared at once. Text that cannot be parsed keeps the previous
                // treatmentNum, and an empty field changes nothing.
                if ("0".equals(input)) {
                    medicineSumInput.setText("");
                } else if (!TextUtils.isEmpty(input)) {
                    try {
                        treatmentNum = Integer.parseInt(input);
                    } catch (Exception ignored) {
                    }
                    updatePrice();
                }

            }
        });
        // Runs while the radio, checkbox and click listeners are still unattached.
        fillFromOrder();


        diagnosisImg1View.setOnClickListener(this);
        diagnosisImg2View.setOnClickListener(this);
        prescriptionImgView.setOnClickListener(this);

        diagnosisImg1DeleteView.setOnClickListener(this);
        diagnosisImg2DeleteView.setOnClickListener(this);
        prescriptionImgDeleteView.setOnClickListener(this);
        addPrescriptionText.setOnClickListener(this);
        prescriptionHistoryText.setOnClickListener(this);
        useMedicineTimeText.setOnClickListener(this);
        editMedicineListText.setOnClickListener(this);
        commitText.setOnClickListener(this);
        discountText.setOnClickListener(this);
        makeText.setOnClickListener(this);
        toolbarTitleText.setOnClickListener(this);

        selectAccountText.setOnClickListener(this);

        findViewById(R.id.tv_prescription_history).setOnClickListener(this);

        findViewById(R.id.fl_diagnosis_content).setOnClickListener(this);

        findViewById(R.id.fl_patient_msg).setOnClickListener(this);

        findViewById(R.id.fl_diagnosis_img).setOnClickListener(this);

        findViewById(R.id.fl_prescription_img).setOnClickListener(this);

        findViewById(R.id.fl_use_medicine_time).setOnClickListener(this);

        findViewById(R.id.fl_medicine_avoid).setOnClickListener(this);

        allergyYesButton = findViewById(R.id.rb_allergy_yes);

        // Attached only now, so the checks made by fillFromOrder did not call these handlers.
        allergyGroup.setOnCheckedChangeListener(this);
        patientKindGroup.setOnCheckedChangeListener(this);
        notShowMedicineCheck.setOnCheckedChangeListener(this);
        initUseTimeDialog();
        // Needs prescriptionPercent, which was read from the doctor info above.
        initDiscountDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.clinic-service.example:8443/api/doctor/allDiets", httpParams, MedicineAvoidsResponse.class, true, null);


    }


    /**
     * Request codes 10 (history) and 11 (medicine editor) return a medicine list, 15 returns a
     * chosen account, 188 returns picked media, and 7534 triggers a fresh permission check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
            case 10:
                // Only RESULT_OK with a "medicineList" extra replaces the list; cancelling leaves
                // everything as it was.
                if (resultCode == RESULT_OK && data != null) {

                    if (data.getSerializableExtra("medicineList") != null) {
                        // A newly chosen list has not been acknowledged yet, so submit goes
                        // straight to the commit confirmation again.
                        isOverQuantityConfirmed = false;
                        addPrescriptionText.setVisibility(View.GONE);
                        addMedicineLayout.setVisibility(View.VISIBLE);
                        // Refilled in place because the adapter holds this same list.
                        medicineList.clear();
                        medicineList.addAll((List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList"));
                        medicineAdapter.notifyDataSetChanged();

                        //自动填充诊断，用药建议
                        if (data.getSerializableExtra("RowsBean") != null) {
                            // A history pick may carry its order, which pre-fills the text fields
                            // and the visibility. The allergy radio buttons are not changed.
                            OrderListResponse.DataBean.RowsBean rowsBean = (OrderListResponse.DataBean.RowsBean) data.getSerializableExtra("RowsBean");

                            allergyContentInput.setText(rowsBean.getAllergic());
                            patientMsgInput.setText(rowsBean.getBewrite());
                            diagnosisContentInput.setText(rowsBean.getDiagnosis());
                            // These writes pass through the dose watcher like typed input, so a
                            // value of 0 is cleared.
                            medicineSumInput.setText("" + rowsBean.getTreatmentNum());
                            everyDayDoseInput.setText("" + rowsBean.getTreatmentPer());
                            medicineMlInput.setText("" + rowsBean.getDose());

                            // Unlike fillFromOrder, this sets openRequest.isPublic explicitly. Any
                            // value other than "1" counts as hidden.
                            if ("1".equals(rowsBean.getIsPublic())) {
                                notShowMedicineCheck.setChecked(false);

                                previewEntity.setToPublic(true);
                                openRequest.setIsPublic("1");
                            } else {
                                notShowMedicineCheck.setChecked(true);

                                previewEntity.setToPublic(false);
                                openRequest.setIsPublic("2");
                            }
                        }
                        // Recomputes content and price, and empties the prescription image slot
                        // when the list is non-empty.
                        buildMedicineContent();
                    }
                }
                break;

            case 15:
                // The account screen answers with result code 4 instead of RESULT_OK.
                if (resultCode == 4 && data != null) {
                    if (data.getSerializableExtra("account") != null) {
                        // Updates only the name, sex and age shown and sent. A null sex shows "未知"
                        // (unknown).
                        AccountSelectRespone.DataBean account = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                        String name = account.getName();
                        int age = account.getAge();
                        Sex sex = account.getSex();


                        if (account.getSex() == null) {
                            patientSexText.setText("未知");
                        } else {
                            patientSexText.setText(sex.getChName());
                        }

                        patientNameText.setText(name);
                        patientAgeText.setText(String.format("%s岁", age));

                        openRequest.setMemberName(name);
                        openRequest.setMemberSex(sex);


                        previewEntity.setName(name);
                        previewEntity.setSex(sex);
                        previewEntity.setAge(String.valueOf(age));
                    }
                }
                break;

            // The picture selector result: only the first item is used. It is compressed and
            // uploaded, and the upload callback fills the slot recorded in pendingImageIndex.
            case 188:
                if (resultCode == RESULT_OK) {
                    selectedMediaList = PictureSelector.obtainMultipleResult(data);
                    // 图片选择结果回调
                    if (selectedMediaList.size() > 0) {
                        try {
                            // On Android 10 and later the path may be a content URI, so the file
                            // path is looked up through the DATA column, falling back to the raw
                            // path when the query finds no row.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri uri = Uri.parse(selectedMediaList.get(0).getPath());

                                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                                Cursor cursor = this.managedQuery(uri, filePathColumn, null, null, null);
                                String imgFile = selectedMediaList.get(0).getPath();
                                if (cursor != null && cursor.moveToFirst()) {
                                    imgFile = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                }
                                // The file is compressed before upload. Compression errors surface
                                // as IOException below.
                                File file = new File(imgFile);
                                File file1 = new Compressor(mContext)
                                        .compressToFile(file);
                                uploadFile("https://app.clinic-service.example:8443/api/file/upload", file1);

                            } else {
                                File file = new File(selectedMediaList.get(0).getPath());
                                File compressedImage = new Compressor(mContext)
                                        .compressToFile(file);

                                uploadFile("https://app.clinic-service.example:8443/api/file/upload", compressedImage);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed compression leaves the slot empty and asks the user to pick
                            // again.
                            ToastUtils2.showToast("图片处理失败，请重新选择");
                        }

                    }

                }
                break;

            // After returning from this request, the chooser opens only if every permission in the
            // array is now granted.
            case 7534:
                if (permissionHelper.hasPermissions(mContext, permissions)) {
                    //权限已全部授予  可以进行下一步操作

                    showChoosePicDialog();
                }
                break;
        }

    }

    /**
     * Shared by the allergy group and the patient-kind group; the checked button id tells the two
     * apart.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_allergy_yes:
                // Choosing "yes" reveals the allergy input and focuses it with the keyboard.
                allergyContentInput.setVisibility(View.VISIBLE);
                allergyContentInput.requestFocus();
                KeyboardUtils.showKeyboard(allergyContentInput, mContext);
                break;
            case R.id.rb_allergy_no:
                // Choosing "no" clears the text, so nothing stale is shown if "yes" is chosen
                // again.
                allergyContentInput.setText("");
                allergyContentInput.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(allergyContentInput, mContext);
                break;
            case R.id.rb_patient_child:
                // 1 成人  2 儿童
                openRequest.setIsAdult("2");
                previewEntity.setPatientKind("儿童");
                break;
            case R.id.rb_patient_adult:
                openRequest.setIsAdult("1");
                previewEntity.setPatientKind("成人");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the section toggles, the image slots, the navigation to other screens, and
        // submit and preview.
        switch (v.getId()) {
            case R.id.fl_diagnosis_content:
                //切换显示隐藏状态
                setExpandLabel(diagnosisContentTipText, diagnosisContentInput.getVisibility());

                // Each section header toggles its input and shows or hides the keyboard to match.
                if (diagnosisContentInput.getVisibility() == View.GONE) {
                    diagnosisContentInput.setVisibility(View.VISIBLE);

                    diagnosisContentInput.requestFocus();
                    KeyboardUtils.showKeyboard(diagnosisContentInput, mContext);
                } else {
                    diagnosisContentInput.setVisibility(View.GONE);

                    KeyboardUtils.hideKeyboard(diagnosisContentInput, mContext);
                }
                break;

            case R.id.fl_patient_msg:

                //切换显示隐藏状态
                setExpandLabel(patientMsgTipText, patientMsgInput.getVisibility());

                if (patientMsgInput.getVisibility() == View.GONE) {
                    patientMsgInput.setVisibility(View.VISIBLE);

                    patientMsgInput.requestFocus();
                    KeyboardUtils.showKeyboard(patientMsgInput, mContext);
                } else {
                    patientMsgInput.setVisibility(View.GONE);

                    KeyboardUtils.hideKeyboard(patientMsgInput, mContext);
                }
                break;

            case R.id.fl_diagnosis_img:

                //切换显示隐藏状态
                setExpandLabel(diagnosisImgTipText, diagnosisImgLayout.getVisibility());

                if (diagnosisImgLayout.getVisibility() == View.GONE) {
                    diagnosisImgLayout.setVisibility(View.VISIBLE);
                } else {
                    diagnosisImgLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.fl_prescription_img:

                //切换显示隐藏状态
                setExpandLabel(prescriptionImgTipText, prescriptionImgLayout.getVisibility());

                if (prescriptionImgLayout.getVisibility() == View.GONE) {
                    prescriptionImgLayout.setVisibility(View.VISIBLE);
                } else {
                    prescriptionImgLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.fl_use_medicine_time:

                //切换显示隐藏状态
                setExpandLabel(useTimeTipText, useMedicineTimeLayout.getVisibility());

                // The usage-time section expands and collapses together with the medicine-advice
                // section.
                if (useMedicineTimeLayout.getVisibility() == View.GONE) {
                    useMedicineTimeLayout.setVisibility(View.VISIBLE);
                    medicineAdviceLayout.setVisibility(View.VISIBLE);
                } else {
                    useMedicineTimeLayout.setVisibility(View.GONE);
                    medicineAdviceLayout.setVisibility(View.GONE);

                    KeyboardUtils.hideKeyboard(medicineAdviceInput, mContext);
                }
                break;

            case R.id.fl_medicine_avoid:

                //切换显示隐藏状态
                setExpandLabel(medicineAvoidText, medicineAvoidLayout.getVisibility());

                // The avoid section expands and collapses together with its tag chips.
                if (medicineAvoidLayout.getVisibility() == View.GONE) {
                    medicineAvoidLayout.setVisibility(View.VISIBLE);
                    avoidTagGroup.setVisibility(View.VISIBLE);
                } else {
                    medicineAvoidLayout.setVisibility(View.GONE);
                    avoidTagGroup.setVisibility(View.GONE);

                    KeyboardUtils.hideKeyboard(medicineAvoidInput, mContext);

                }
                break;
            case R.id.iv_diagnosis_img1:
                openImageAt(0);
                break;

            // Deleting sets the slot to "" and hides its delete button. The layout of the other
            // slots is unchanged.
            case R.id.iv_diagnosis_img1_delete:
                diagnosisImg1View.setImageDrawable(null);
                imagePaths[0] = "";
                diagnosisImg1DeleteView.setVisibility(View.GONE);

                break;

            case R.id.iv_diagnosis_img2:
                openImageAt(1);
                break;

            case R.id.iv_diagnosis_img2_delete:
                diagnosisImg2View.setImageDrawable(null);
                imagePaths[1] = "";
                diagnosisImg2DeleteView.setVisibility(View.GONE);

                break;

            case R.id.iv_prescription_img:
                // With medicines already chosen, the user must confirm first, because a
                // prescription image replaces the list.
                if (medicineList.size() > 0) { //  已经选了药了  再上传图片  确认一下
                    confirmReplacePrescriptionImage();
                } else {
                    openImageAt(2);
                }

                break;

            // Deleting the prescription image shows the medicine manager area again.
            case R.id.iv_prescription_img_delete:
                prescriptionImgView.setImageDrawable(null);
                imagePaths[2] = "";
                prescriptionImgDeleteView.setVisibility(View.GONE);
                addMedicineManagerLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_toolbar_title: //开方类型弹窗
                // The menu exists only for new prescriptions whose kinds have loaded.
                if (handleTypeMenu != null) {
                    handleTypeMenu.show();
                }

                break;
            case R.id.tv_prescription_history:
                // The history screen's result arrives as request code 10 and may carry a list and
                // an order.
                Intent historyIntent = new Intent(mContext, PrescriptionHistoryActivity.class);
                historyIntent.putExtra("memberNo", openRequest.getMemberNo());
                startActivityForResult(historyIntent, 10);
                break;

            case R.id.tv_select_account:
                // The account screen returns with result code 4 under request code 15.
                Intent memberIntent = new Intent(mContext, AccountSelectActivity.class);
                memberIntent.putExtra("memberNo", openRequest.getMemberNo());
                startActivityForResult(memberIntent, 15);
                break;

            case R.id.tv_add_prescription:
                // Opens an empty medicine editor. The chosen list returns under request code 11.
                Intent addMedicineIntent = new Intent(mContext, AddMedicineActivity.class);
                startActivityForResult(addMedicineIntent, 11);
                break;

            case R.id.tv_edit_medicine_list:
                Intent medicineListIntent = new Intent(mContext, AddMedicineActivity.class);
                // Passes the current list in for editing under the same request code.
                medicineListIntent.putExtra("medicineList", (Serializable) medicineList);

                startActivityForResult(medicineListIntent, 11);
                break;

            case R.id.tv_commit_prescription:
                submitPrescription(true);
                break;

            case R.id.tv_toolbar_right:

                submitPrescription(false);
                break;

            // The keyboard is hidden before each selection dialog opens so that it does not cover
            // the dialog.
            case R.id.tv_use_medicine_time:
                if (useTimeDialog != null) {
                    KeyboardUtils.hideKeyboard(everyDayDoseInput, mContext);
                    useTimeDialog.show();
                } else {
                    ToastUtils2.show("无选项可选");
                }
                break;

            case R.id.tv_use_medicine_discount:
                // Null when prescriptionPercent is outside 0–99.
                if (discountDialog != null) {
                    KeyboardUtils.hideKeyboard(everyDayDoseInput, mContext);
                    discountDialog.show();
                } else {
                    ToastUtils2.show("暂无折扣可选");
                }
                break;

            case R.id.tv_use_medicine_make:
                // makeDialog is never created in this class, so this tap always shows the toast.
                if (makeDialog != null) {
                    KeyboardUtils.hideKeyboard(everyDayDoseInput, mContext);
                    makeDialog.show();
                } else {
                    ToastUtils2.show("暂无其他方式可选");
                }
                break;

        }
    }


    /**
     * The back key asks for confirmation instead of leaving. Every key, back included, returns
     * false from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmDiscardEdit();
                break;
        }
        return false;
    }

    /**
     * The item id is an index into handleTypes, as assigned in initHandleTypeMenu. The new type
     * goes into both the request and the preview.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        toolbarTitleText.setText(item.getTitle());
        previewEntity.setHandleType(handleTypes.get(item.getItemId()));
        openRequest.setHandleType(handleTypes.get(item.getItemId()));

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissionHelper already exists here, because it is created before the first permission
        // request.
        permissionHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setLayout() {
        // Starts with the edit title. initView and fillFromOrder replace it according to the order
        // and its handle type.
        setLayoutView(R.layout.activity_open_prescription,
                R.string.title_update_prescription);
    }

    @Override
    protected void titleBackHandle() {
        // The toolbar back button uses the same confirmation as the hardware back key.
        confirmDiscardEdit();
    }

    /**
     * The only checkbox listener on the screen: checked hides the medicine list from the patient
     * ("2"), unchecked shows it ("1").
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            openRequest.setIsPublic("2");

            previewEntity.setToPublic(false);
        } else {
            openRequest.setIsPublic("1");
            previewEntity.setToPublic(true);
        }
    }


}

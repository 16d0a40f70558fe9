/*
 * Shows one prescription read-only, filled from one of two intent extras: a freshly built preview
 * entity, or an order row that can be edited, deleted or reissued. initView binds every view and
 * fills the page from whichever extra is present, the preview winning if both are. It records each
 * image it loads in imgPaths, then hides any picture section whose slots stayed empty. onClick
 * uses those paths and the stored order row to open images, launch the edit screen, or send delete
 * and today's-inquiry requests. doGetDataSuccess tells the two replies apart by response type, and
 * any child screen that returns RESULT_OK closes this one with RESULT_OK too.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.MedicineItem;
import com.misarel.android.common.bean.OpenPrescriptionPreviewEntity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.OrderStatus;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.common.okhttp.response.UserInqueryTodayResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.GridDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class PrescriptionDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_medicine_money_title;

    private TextView tv_medicine_diagnosis_money;
    private TextView tv_medicine_money;
    private TextView tv_diagnosis_money;
    private TextView tv_diagnose_money_title;

    private TextView tv_patient_name;
    private TextView tv_patient_sex;
    private TextView tv_patient_age;
    private TextView tv_allergy_content;
    private TextView tv_diagnosis_content;

    private TextView tv_patient_msg;
    private TextView tv_medicine_sum;
    private TextView tv_medicine_everyday;

    private TextView tv_patient_kind;
    private TextView tv_use_medicine_time;
    private TextView tv_medicine_advice;
    private TextView tv_medicine_avoid;
    private TextView tv_medicine_public;

    private TextView tv_prescription_detail_update; //编辑处方
    private TextView tv_prescription_detail_delete; //删除处方
    private TextView tv_use_medicine_make; //制作方式
    private TextView tv_use_medicine_discount; //开方折扣

    private TextView tv_prescription_detail_again; //再开一方
    private TextView tv_prescription_unit; //开方的单位

    private TextView tv_medicine_ml; //剂量

    private ImageView iv_diagnosis_img1;
    private ImageView iv_diagnosis_img2;
    private ImageView iv_prescription_img;
    private LinearLayout ll_medicine_diagnosis;

    private LinearLayout ll_prescription_detail_operation;
    private LinearLayout ll_prescription_detail_diagnosis_pic;
    private LinearLayout ll_prescription_detail_medicine_pic;

    private PrescriptionContentAdapter contentAdapter;
    private LinearLayout ll_add_medicine_manager;


    /**
     * Slots 0 and 1 hold diagnosis image paths and slot 2 the prescription picture; onClick reads
     * them by index, and the end of initView hides a picture section when its slots are empty.
     */
    private String[] imgPaths = new String[3];

    /**
     * The order row from the "orderBean" extra. In preview mode it is usually null, and that mode
     * hides the operation bar and the reissue button.
     */
    private OrderListResponse.DataBean.RowsBean updatePrescription;

    /**
     * When this equals "tag", the operation bar stays hidden even for an editable order.
     */
    private String tag;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_prescription_detail, R.string.title_prescription_detail);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        OpenPrescriptionPreviewEntity previewEntity = (OpenPrescriptionPreviewEntity) intent.getSerializableExtra("prescriptionDetail");
        updatePrescription = (OrderListResponse.DataBean.RowsBean) intent.getSerializableExtra("orderBean");

        tv_medicine_money_title = findViewById(R.id.tv_medicine_money_title);
        tv_medicine_diagnosis_money = findViewById(R.id.tv_medicine_diagnosis_money);
        tv_medicine_money = findViewById(R.id.tv_medicine_money);
        tv_diagnosis_money = findViewById(R.id.tv_diagnosis_money);
        tv_diagnose_money_title = findViewById(R.id.tv_diagnose_money_title);

        tv_patient_name = findViewById(R.id.tv_patient_name);
        tv_patient_sex = findViewById(R.id.tv_patient_sex);
        tv_patient_age = findViewById(R.id.tv_patient_age);
        tv_allergy_content = findViewById(R.id.tv_allergy_content);

        tv_diagnosis_content = findViewById(R.id.tv_diagnosis_content);
        tv_patient_msg = findViewById(R.id.tv_patient_msg);
        tv_medicine_sum = findViewById(R.id.tv_medicine_sum);
        tv_medicine_everyday = findViewById(R.id.tv_medicine_everyday);

        tv_patient_kind = findViewById(R.id.tv_patient_kind);
        tv_use_medicine_time = findViewById(R.id.tv_use_medicine_time);
        tv_medicine_advice = findViewById(R.id.tv_medicine_advice);
        tv_medicine_avoid = findViewById(R.id.tv_medicine_avoid);
        tv_medicine_public = findViewById(R.id.tv_medicine_public);

        tv_prescription_detail_update = findViewById(R.id.tv_prescription_detail_update);
        tv_prescription_detail_delete = findViewById(R.id.tv_prescription_detail_delete);
        tv_use_medicine_make = findViewById(R.id.tv_use_medicine_make);
        tv_use_medicine_discount = findViewById(R.id.tv_use_medicine_discount);
        tv_prescription_detail_again = findViewById(R.id.tv_prescription_detail_again);

        tv_prescription_unit = findViewById(R.id.tv_prescription_unit);
        tv_medicine_ml = findViewById(R.id.tv_medicine_ml);

        ll_medicine_diagnosis = findViewById(R.id.ll_medicine_diagnosis);
        ll_prescription_detail_operation = findViewById(R.id.ll_prescription_detail_operation);
        //图片显示
        ll_prescription_detail_diagnosis_pic = findViewById(R.id.ll_prescription_detail_diagnosis_pic);
        ll_prescription_detail_medicine_pic = findViewById(R.id.ll_prescription_detail_medicine_pic);
        iv_diagnosis_img1 = findViewById(R.id.iv_diagnosis_img1);
        iv_diagnosis_img2 = findViewById(R.id.iv_diagnosis_img2);
        iv_prescription_img = findViewById(R.id.iv_prescription_img);
        iv_diagnosis_img1.setOnClickListener(this);
        iv_diagnosis_img2.setOnClickListener(this);
        iv_prescription_img.setOnClickListener(this);

        tv_prescription_detail_update.setOnClickListener(this);
        tv_prescription_detail_delete.setOnClickListener(this);
        tv_prescription_detail_again.setOnClickListener(this);

        ll_add_medicine_manager = findViewById(R.id.ll_add_medicine_manager);

        // Preview mode is checked first, so an order row passed alongside a preview entity is
        // ignored.
        if (previewEntity != null) {
            ll_prescription_detail_operation.setVisibility(View.GONE);
            tv_prescription_detail_again.setVisibility(View.GONE);
            MedicinalType type = previewEntity.getHandleType();
            if (type != null) {
                setToolBarTitle(previewEntity.getHandleType().getChName());
                if (MedicinalType.liquid == previewEntity.getHandleType()) {
                    tv_prescription_unit.setText(R.string.liquid_prescription_unit);
                } else {
                    tv_prescription_unit.setText(R.string.other_prescription_unit);
                }
            }

            //view的适配器
            setAdapter(previewEntity.getMedicineList());

            // For an inquiry-type preview, the consultation fee was already collected, so the
            // total is the medicine price alone. Otherwise both are summed; for example 30.5 +
            // 20.0 shows "¥50.5".
            float totalMoney;
            if (previewEntity.isInquiryType()) {
                tv_diagnose_money_title.setText("已收诊金:");
                totalMoney = previewEntity.getMedicinePrice();
            } else {
                totalMoney = previewEntity.getMedicinePrice() + previewEntity.getDianosisPrice();
            }


            setData(tv_medicine_diagnosis_money, "¥"+totalMoney);
            setData(tv_medicine_money, "¥"+previewEntity.getMedicinePrice());
            setData(tv_diagnosis_money, "¥"+previewEntity.getDianosisPrice());
            setData(tv_patient_name, previewEntity.getName());
            setData(tv_patient_sex, previewEntity.getSex() != null ? previewEntity.getSex().getChName() : "未知");
            setData(tv_patient_age, String.format("%s岁", previewEntity.getAge()));
            setData(tv_patient_msg, previewEntity.getBewrite());

            setData(tv_allergy_content, previewEntity.getAllergyContent());
            setData(tv_diagnosis_content, previewEntity.getDianosisContent());
            setData(tv_medicine_sum, previewEntity.getMedicineSum());
            setData(tv_medicine_everyday, previewEntity.getEveryDayNum());
            setData(tv_medicine_ml, previewEntity.getMedicineML());

            // Patient kind is suffixed with "使用" directly, unlike the order branch, which picks
            // adult or child from a code.
            setData(tv_patient_kind, previewEntity.getPatientKind().concat("使用"));
            setData(tv_use_medicine_time, previewEntity.getTake());
            setData(tv_medicine_advice, previewEntity.getMedicineAdvice());
            setData(tv_medicine_avoid, previewEntity.getMedicineAvoid());
            setData(tv_use_medicine_discount, previewEntity.getDiscount());

            if (previewEntity.isToPublic()) {
                setData(tv_medicine_public, "向用户公开药方剂量");
            } else {
                setData(tv_medicine_public, "不对用户公开药方剂量");
            }

            //加载图片
            String[] imgs = previewEntity.getImgPaths();
            // Image count selects how many leading slots are filled, and blank entries in a slot
            // are skipped. An array of length 0 or longer than 3 loads nothing, so both sections
            // end up hidden.
            if (imgs != null) {
                switch (imgs.length) {
                    case 1:
                        if (!TextUtils.isEmpty(imgs[0])) {
                            MedicineUtils.loadImageWithPlaceholder(iv_diagnosis_img1, imgs[0]);
                            imgPaths[0] = imgs[0];
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(imgs[0])) {
                            MedicineUtils.loadImageWithPlaceholder(iv_diagnosis_img1, imgs[0]);
                            imgPaths[0] = imgs[0];
                        }
                        if (!TextUtils.isEmpty(imgs[1])) {
                            MedicineUtils.loadImageWithPlaceholder(iv_diagnosis_img2, imgs[1]);
                            imgPaths[1] = imgs[1];
                        }
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(imgs[0])) {
                            MedicineUtils.loadImageWithPlaceholder(iv_diagnosis_img1, imgs[0]);
                            imgPaths[0] = imgs[0];
                        }
                        if (!TextUtils.isEmpty(imgs[1])) {
                            MedicineUtils.loadImageWithPlaceholder(iv_diagnosis_img2, imgs[1]);
                            imgPaths[1] = imgs[1];
                        }
                        // A non-empty third image marks a photographed prescription. It hides the
                        // medicine list and the fee breakdown, and replaces the total set above
                        // with the diagnosis price alone, relabelled "诊费".
                        if (!TextUtils.isEmpty(imgs[2])) {
                            MedicineUtils.loadImageWithPlaceholder(iv_prescription_img, imgs[2]);
                            ll_add_medicine_manager.setVisibility(View.GONE);
                            imgPaths[2] = imgs[2];

                            ll_medicine_diagnosis.setVisibility(View.GONE);
                            tv_medicine_money_title.setText("诊费");
                            setData(tv_medicine_diagnosis_money, "¥"+previewEntity.getDianosisPrice());
                        }
                        break;
                }
            }

        } else if (updatePrescription != null) {
            MedicinalType type = updatePrescription.getHandleType();
            if (type != null) {
                setToolBarTitle(updatePrescription.getHandleType().getChName());
                if (MedicinalType.liquid == updatePrescription.getHandleType()) {
                    tv_prescription_unit.setText(R.string.liquid_prescription_unit);
                } else {
                    tv_prescription_unit.setText(R.string.other_prescription_unit);
                }
            }
            // Orders awaiting purchase or in picture state get the edit/delete bar. Otherwise, a
            // completed payment, checked on either the status or the pay state, shows the reissue
            // button instead.
            if (OrderStatus.waitPurch == updatePrescription.getPrescriptionStatus()
                    || OrderStatus.picture == updatePrescription.getPrescriptionStatus()) {
                //显示操作栏
                ll_prescription_detail_operation.setVisibility(View.VISIBLE);
            } else if (OrderStatus.completePay == updatePrescription.getPrescriptionStatus()
                    || OrderStatus.completepay == updatePrescription.getPayState()) {
                //显示再开一方
                tv_prescription_detail_again.setVisibility(View.VISIBLE);
            }
            //tag为"tag"时不显示操作栏
            if ("tag".equals(tag)) {
                ll_prescription_detail_operation.setVisibility(View.GONE);
            }
            //设置有数据的适配器
            List<GetAllMedicineResponse.DataBean> medicineList = new ArrayList<>();
            // The stored content is a JSON list of MedicineItem. Each item is copied into the
            // DataBean type the adapter takes, keeping only name, quantity, unit and handling.
            // Empty content leaves the list empty, and the list is hidden further down.
            if (!TextUtils.isEmpty(updatePrescription.getContent())) {
                List<MedicineItem> medicineList2 = JsonUtils.parseList(
                        updatePrescription.getContent(), MedicineItem.class);
                for (MedicineItem item : medicineList2) {
                    GetAllMedicineResponse.DataBean deta = new GetAllMedicineResponse.DataBean();
                    deta.setName(item.getMedicineName());
                    deta.setMedicinalNum(item.getMedicineNum());
                    deta.setUnit(item.getUnit());
                    deta.setHandle(item.getHandle());
                    medicineList.add(deta);
                }
            }
            setAdapter(medicineList);

            // Order mode always drops the fee breakdown and shows only the inquiry price,
            // converted through formatCentsToYuan.
            ll_medicine_diagnosis.setVisibility(View.GONE);
            tv_medicine_money_title.setText("诊费");
            setData(tv_medicine_diagnosis_money, "¥".concat(MedicineUtils.formatCentsToYuan(updatePrescription.getInquiryPrice())));

            setData(tv_patient_name, updatePrescription.getMemberName());
            if (updatePrescription.getMemberSex() != null) {
                setData(tv_patient_sex, updatePrescription.getMemberSex().getChName());
            } else {
                setData(tv_patient_sex, "未知");
            }
            setData(tv_patient_age, String.format("%s岁", updatePrescription.getMemberAge()));
            setData(tv_patient_msg, updatePrescription.getBewrite());

            setData(tv_allergy_content, updatePrescription.getAllergic());
            setData(tv_diagnosis_content, updatePrescription.getDiagnosis());
            // These numeric fields go through String.valueOf, so setData only falls back to "无" if
            // that text comes out empty.
            setData(tv_medicine_sum, String.valueOf(updatePrescription.getTreatmentNum()));
            setData(tv_medicine_everyday, String.valueOf(updatePrescription.getTreatmentPer()));
            setData(tv_medicine_ml, String.valueOf(updatePrescription.getDose()));

            // Only the code "2" means child; any other value, null included, shows adult.
            if ("2".equals(updatePrescription.getIsAdult())) {
                setData(tv_patient_kind, "小孩" + "使用");
            } else {
                setData(tv_patient_kind, "成人" + "使用");
            }

            setData(tv_use_medicine_time, updatePrescription.getTake());
            setData(tv_medicine_advice, updatePrescription.getTreatment());
            setData(tv_medicine_avoid, updatePrescription.getDiet());

            // Only "1" means the dosage is shown to the user; anything else, null included, shows
            // it as not public.
            if ("1".equals(updatePrescription.getIsPublic())) {
                setData(tv_medicine_public, "向用户公开药方剂量");
            } else {
                setData(tv_medicine_public, "不对用户公开药方剂量");
            }


            // A discount strictly between 0 and 100 shows as a one-decimal figure with "折". Values
            // such as 0, 100 or negative show "无".
            if (updatePrescription.getDiscount() > 0  && updatePrescription.getDiscount() < 100) {
                setData(tv_use_medicine_discount, MedicineUtils.formatOneDecimal(updatePrescription.getDiscount()).concat("折"));
            } else {
                setData(tv_use_medicine_discount, "无");
            }

            //添加病例图片
            String[] diagnosisImgs = null;

            // Diagnosis images are one ";"-separated string. "a.jpg" gives one entry. "a.jpg;"
            // also gives one, because split drops trailing empty strings. ";b.jpg" gives two, with
            // the blank first entry skipped below.
            String diagnosisImg = updatePrescription.getDiagnosisImg();
            if (!TextUtils.isEmpty(diagnosisImg)) {
                if (diagnosisImg.contains(";")) {
                    diagnosisImgs = diagnosisImg.split(";");
                } else {
                    diagnosisImgs = new String[]{diagnosisImg};
                }
            }

            if (diagnosisImgs != null) {
                // Only one or two entries are handled; three or more segments load no diagnosis
                // image at all.
                switch (diagnosisImgs.length) {
                    case 1:
                        if (!TextUtils.isEmpty(diagnosisImgs[0])) {
                            MedicineUtils.loadImageWithPlaceholder(iv_diagnosis_img1, diagnosisImgs[0]);
                            imgPaths[0] = diagnosisImgs[0];
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(diagnosisImgs[0])) {
                            MedicineUtils.loadImageWithPlaceholder(iv_diagnosis_img1, diagnosisImgs[0]);
                            imgPaths[0] = diagnosisImgs[0];
                        }
                        if (!TextUtils.isEmpty(diagnosisImgs[1])) {
                            MedicineUtils.loadImageWithPlaceholder(iv_diagnosis_img2, diagnosisImgs[1]);
                            imgPaths[1] = diagnosisImgs[1];
                        }
                        break;
                }
            }

            //药方图片
            if (!TextUtils.isEmpty(updatePrescription.getPicture())) {
                MedicineUtils.loadImageWithPlaceholder(iv_prescription_img, updatePrescription.getPicture());
                imgPaths[2] = updatePrescription.getPicture();
            }

            //无药品内容时隐藏药品列表
            if (TextUtils.isEmpty(updatePrescription.getContent())) {
                ll_add_medicine_manager.setVisibility(View.GONE);
            }
        }

        // Runs for both modes and also when neither extra was passed. In that last case every slot
        // is empty and both picture sections are hidden.
        if (TextUtils.isEmpty(imgPaths[0]) && TextUtils.isEmpty(imgPaths[1])) {
            ll_prescription_detail_diagnosis_pic.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(imgPaths[2])) {
            ll_prescription_detail_medicine_pic.setVisibility(View.GONE);
        }

    }

    /**
     * Lays the medicines out in two columns. Nested scrolling is turned off so the list does not
     * scroll by itself inside the page. Each call adds a new divider decoration, and initView
     * calls this once per branch taken.
     */
    private void setAdapter(List<GetAllMedicineResponse.DataBean> medicineList) {
        RecyclerView rcv_add_medicine_list = findViewById(R.id.rcv_add_medicine_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        rcv_add_medicine_list.setLayoutManager(gridLayoutManager);
        rcv_add_medicine_list.setNestedScrollingEnabled(false);
        contentAdapter = new PrescriptionContentAdapter(this, medicineList);
        rcv_add_medicine_list.setAdapter(contentAdapter);
        rcv_add_medicine_list.setItemAnimator(new DefaultItemAnimator());
        rcv_add_medicine_list.addItemDecoration(new GridDividerDecoration(mContext));
    }

    /**
     * A tap on a slot with no recorded path does nothing. Otherwise the image viewer opens on a
     * single-item list at position 0.
     */
    private void imgOnClick(String path) {
        if (!TextUtils.isEmpty(path)) {
            ArrayList<String> imgList = new ArrayList<>();
            imgList.add(path);
            Intent intent = new Intent(mContext, BrowseImageActvity.class);
            intent.putStringArrayListExtra("drawImgList", imgList);
            intent.putExtra("position", 0);
            startActivity(intent);
        }

    }

    /**
     * Null or empty content shows "无", so every field reads the same when data is missing.
     */
    private void setData(TextView textView, String content) {
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        } else {
            textView.setText("无");
        }
    }

    @Override
    public void onClick(View view) {
        // Image taps read the imgPaths slot matching the tapped view, so they only open images
        // that initView actually loaded.
        switch (view.getId()) {
            case R.id.iv_diagnosis_img1:
                imgOnClick(imgPaths[0]);
                break;
            case R.id.iv_diagnosis_img2:
                imgOnClick(imgPaths[1]);
                break;
            case R.id.iv_prescription_img:
                imgOnClick(imgPaths[2]);
                break;
            case R.id.tv_prescription_detail_update: //编辑
                // Request code 100 is shared with the reissue flow; onActivityResult does not
                // check it and closes on any RESULT_OK.
                Intent intent = new Intent(mContext, UpdatePrescriptionActivity.class);
                intent.putExtra("updatePrescription", updatePrescription);
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_prescription_detail_delete: //删除
                // Deletion runs only after confirmation. It sends the token and the row's
                // prescription number, and any reply that is not a today's-inquiry response is
                // handled as a successful delete in doGetDataSuccess.
                DialogUtils.showConfirmDialog(mContext, "确认删除该处方吗？",
                        "确认", "取消", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                dialog.dismiss();
                                HttpParams params = new HttpParams();
                                params.put("token", StoragePaths.authToken);
                                params.put("prescriptionNo", updatePrescription.getPrescriptionNo());
                                getDataFromServer("https://api.clinic.example:8443/api/userPrescription/delete",
                                        params, BaseResponse.class, true, null);
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                break;
            case R.id.tv_prescription_detail_again: //再开一方
                // Order and prescription numbers are blanked on the held row itself, not on a
                // copy. The reissue edit screen later receives this blanked row, and it also stays
                // blanked in this activity.
                updatePrescription.setOrderNo("");
                updatePrescription.setPrescriptionNo("");
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                // The member number asks whether the patient has an inquiry today; the answer
                // decides the order type set in doGetDataSuccess.
                params.put("memberNo", updatePrescription.getMemberNo());
                getDataFromServer("https://api.clinic.example:8443/api/inquiry/getTodayInquiry",
                        params, UserInqueryTodayResponse.class, true, tv_prescription_detail_again);
                break;
        }

    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E bean) {
        // With today's inquiry data, the row becomes an "inquiry" order carrying that inquiry's
        // price and number. Without it, the order type is "saoyisao". Either way the edit screen
        // then opens with the row.
        if (bean instanceof UserInqueryTodayResponse) { //再开一方
            UserInqueryTodayResponse.DataBean dataBean = ((UserInqueryTodayResponse) bean).getData();
            if (dataBean != null) {
                updatePrescription.setOrderType("inquiry");
                updatePrescription.setInquiryPrice(dataBean.getInquiryPrice());
                updatePrescription.setInquiryNo(dataBean.getInquiryNo());
            } else {
                updatePrescription.setOrderType("saoyisao");
            }

            Intent intent = new Intent(mContext, UpdatePrescriptionActivity.class);
            intent.putExtra("updatePrescription", updatePrescription);
            startActivityForResult(intent, 100);
        } else { //删除处方
            ToastUtils2.showToast("删除订单成功");
            setResult(RESULT_OK, getIntent());
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //编辑返回结束自己
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, getIntent());
            this.finish();
        }

    }
}

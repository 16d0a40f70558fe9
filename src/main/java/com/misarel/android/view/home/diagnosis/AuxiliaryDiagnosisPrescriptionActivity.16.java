package com.misarel.android.view.home.diagnosis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.InquiryListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSickRe;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetails;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.DiseaseCourseMgeActivity;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.MedicineListActivity;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.view.home.presentparty.PresentPartyManager;
import com.misarel.android.widget.SelectDialog;
import com.warkiz.widget.IndicatorSeekBar;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

/**
 * 描述：辅助诊断处方界面
 */
public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private EditText allergyEdit;
    private EditText noteEdit;
    private TextView et_diagnosis_srevice, tv_historical_visit_more;
    private ImageView iv_show;
    private RecyclerView inquiryRecyclerView; // 问诊
    private RecyclerView herbList;
    private ImageView addIcon, backImage;
    private IndicatorSeekBar dosageSeekBar;
    private List<String> serviceList;
    private TextView diagnosisImgNameView, diagnosisImgHintView;
    private PermissionHelper permissionHelper;
    private SelectDialog discountDialog;
    /**
     * These are request codes for startActivityForResult. They must stay distinct from each other
     * and from the literal 33 used for the payment-info screen.
     */
    private static final int DIAG_MENU_REQ = 11111;
    /**
     * The field shares its type's name, so calls on MedicinalTypeAdapter below resolve to this
     * field.
     */
    private MedicinalTypeAdapter MedicinalTypeAdapter;
    private ImageView arrowImage;
    private InquiryListAdapter diagnosisDetailAdapter;
    private boolean isOff;
    private String areaType;
    private TextView liuBingLabel, liuBingDetailLabel;
    private List<MedicinalTypeItem> mListSix;
    private List<MedicinalTypeItem> mListSix1;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private LinearLayout bottomLayout;
    private static final int CHANGE_APPOINTMENT = 10, CHANGE_PATIENT_TYPE = 66;
    private ImageView presentPartyUserImage;
    private AppointmentDialog presentPartyAdapter;
    private PresentPartyManager presentPartyManager;
    private TextView tvPrescriptionNum, tvPrescriptionLable, publicSettingView, commonSickTv;
    private TextView packagingFeeText, countLabel;
    private TextView addPrescriptionButtonText; // 右边添加处方
    private ImageView eyeImageView, tongueImageView;
    private EditText followUpEditText;
    private Map<String, SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean.bzRelationBean> map;
    private String eyeImageUrl = "", partnerNo, memberNo = "", defaultPercentText, tongueImageUrl = "";
    private List<FyInquiryAllBean.Data> mlist = new ArrayList<>();
    private long lastClickTime;
    /**
     * pendingImageType holds 1 for a tongue photo and 2 for a diagnosis photo, and it is set just
     * before the picker dialog opens.
     */
    private int dosageLevel = 0, pendingImageType, serviceCount = 0, selectedIndex;
    private ClassicalOrderResponse.DataBean.SickStateBean SickStateBean = new ClassicalOrderResponse.DataBean.SickStateBean();
    private GetMedicinalByBasicSickRe bean = new GetMedicinalByBasicSickRe();
    private PatientInfEntity inf;
    private List<VoucherResponse.DataBean> vo = new ArrayList<>();
    private boolean priceVisible, isOpen = false, isClickImg, isReturn;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private Intent intent;
    private List<TabooBean> mTaboo = new ArrayList<>();
    private ClassicalOrderResponse.DataBean ClassicalOrder = new ClassicalOrderResponse.DataBean();
    private int packagingFee, processingFee;
    private float medicinesMoney = 0.0F;
    private int packagingFeeAlt;
    private int basePercent;
    /**
     * Keys are "处方N". The field shares its name with java.util.Map, so Map.put below resolves to
     * this field.
     */
    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> Map;

    private List<MedicineListBean.DataBean> list2;

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // The keyboard is hidden before the debounce check, so even a rejected click closes it.
        KeyboardUtils.hideCurrentKeyboard(this); // 隐藏键盘
        // Clicks less than 500 ms after the last accepted one are dropped for every control here,
        // toggles included. lastClickTime moves only when a click passes, so a steady stream of
        // fast taps still gets one through every 500 ms.
        if (System.currentTimeMillis() - lastClickTime < 500L) {
            return;// 屏蔽二次点击 设置两次点击的最小时间间隔为500毫秒
        }
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.addPrescription: // 添加处方
                submitPrescriptionRequest();
                break;

            case R.id.iv_fragment_present_user: // 患者信息扩充
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    presentPartyUserImage.setImageResource(R.mipmap.fragment_present_user_down);
                    bottomLayout.setVisibility(View.GONE);
                    // Returning here has the same effect as break, because nothing runs after the
                    // switch.
                    return;
                }
                presentPartyUserImage.setImageResource(R.mipmap.fragment_present_user_up);
                bottomLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.cb_follow_up_list:// 清空输入
                followUpEditText.setText("");
                KeyboardUtils.hideKeyboardFromView(followUpEditText, mContext);
                break;

            case R.id.tv_historical_visit_more: // 查看问诊历史记录展开或者收回
                // Expanded or collapsed state is read back from the button text. Expanded shows
                // all mlist entries, and collapsed shows 2.
                if (tv_historical_visit_more.getText().toString().trim().equals("展开")) {
                    diagnosisDetailAdapter.setShowCount(mlist.size());
                    tv_historical_visit_more.setText("收起");
                } else {
                    diagnosisDetailAdapter.setShowCount(2);
                    tv_historical_visit_more.setText("展开");
                }
                diagnosisDetailAdapter.notifyDataSetChanged();
                break;

            case R.id.iv_diagnosis_img: // 获取诊断照片
                isClickImg = true;
                // A visible addIcon means a diagnosis image is present, so tapping opens the
                // viewer. Otherwise the picker opens with pendingImageType 2.
                if (addIcon.getVisibility() == View.VISIBLE) {
                    ArrayList<String> drawImgList = new ArrayList<>();
                    drawImgList.add(eyeImageUrl);
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", drawImgList);
                    startActivity(intent);
                } else {
                    pendingImageType = 2;
                    showChoosePicDialog();
                }
                break;

            case R.id.iv_diagnosis_img1_delete: // 删除诊断照片
                dosageLevel = 0;
                // Progress -1 puts the seek bar below any level, matching dosageLevel 0.
                dosageSeekBar.setProgress(-1.0F);
                eyeImageView.setImageResource(R.mipmap.upload_pic);
                diagnosisImgNameView.setText("");
                diagnosisImgHintView.setVisibility(View.INVISIBLE);
                addIcon.setVisibility(View.GONE);
                break;

            case R.id.ll_not_show_medicine: // 选择药材可见方式
                List<String> downs = new ArrayList<>();
                downs.add("药材名、克数均可见");
                downs.add("药材名可见、克数不可见");
                downs.add("药材名、克数均不可见");
                DialogUtils.showBottomContentDialog(AuxiliaryDiagnosisPrescriptionActivity.this, "服务费", downs, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onItemSelect(Dialog dialog, int pos) {

                    }

                    @Override
                    public void onConfirmSelect(Dialog dialog, String s) {
                        publicSettingView.setText(s);
                        // isPublic is "1", "2" or "3" in list order. Any other text changes the
                        // label but leaves isPublic as it was.
                        if ("药材名、克数均可见".equals(s)) {
                            ClassicalOrder.setIsPublic("1");
                        } else if ("药材名可见、克数不可见".equals(s)) {
                            ClassicalOrder.setIsPublic("2");
                        } else if ("药材名、克数均不可见".equals(s)) {
                            ClassicalOrder.setIsPublic("3");
                        }
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.iv_tongue_img: // 获取舌苔照片
                isClickImg = true;
                // A visible backImage means a tongue image is present. Otherwise the picker opens
                // with pendingImageType 1.
                if (backImage.getVisibility() == View.VISIBLE) {
                    ArrayList<String> drawImgList = new ArrayList<>();
                    drawImgList.add(tongueImageUrl);
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", drawImgList);
                    startActivity(intent);
                } else {
                    pendingImageType = 1;
                    showChoosePicDialog();
                }
                break;

            case R.id.iv_tongue_img1: // 获取舌苔(示例)
                // This reuses the shared intent field. Extras put on it earlier, such as the
                // service-fee extras, travel along to PhotoInstanceActivity.
                intent.setClass(mContext, PhotoInstanceActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_tongue_img1_delete: // 删除舌苔照片
                tongueImageUrl = "";
                backImage.setVisibility(View.GONE);
                countLabel.setVisibility(View.INVISIBLE);
                tongueImageView.setImageResource(R.mipmap.upload_pic);
                SickStateBean.setTongueImg("");
                break;

            case R.id.tv_fuyong_day:
            case R.id.follow_up_list: {
                Intent intent = new Intent(mContext, FeedbackFormworkActivity.class);
                intent.putExtra("type", "see");
                startActivity(intent);
                break;
            }

            case R.id.iv_present_party_inquiry_list: // 问诊信息扩充
            case R.id.iv_present_party: // 问诊信息扩充
                if (inquiryRecyclerView.getVisibility() == View.VISIBLE) {
                    arrowImage.setImageResource(R.mipmap.present_party_up);
                    inquiryRecyclerView.setVisibility(View.GONE);
                    return;
                }
                arrowImage.setImageResource(R.mipmap.present_party_down);
                inquiryRecyclerView.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_six_clear: // 清空已选六病
                liuBingDetailLabel.setText("");
                liuBingDetailLabel.setVisibility(View.GONE);
                liuBingLabel.setVisibility(View.GONE);
                bean.setLiuBing(null);
                addPrescriptionButtonText.setText("获取处方");
                // Only the item at selectedIndex is deselected. Other selected items keep their
                // state.
                for (int i = 0; i < mListSix.size(); i++) {
                    if (i == selectedIndex) {
                        mListSix.get(i).setSelected(false);
                    }
                }
                MedicinalTypeAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_select_account: // 选择患者支付信息
            case R.id.iv_account_icon: // 选择患者支付信息
                Intent intent1 = new Intent(AuxiliaryDiagnosisPrescriptionActivity.this, UserActivity.class);
                intent1.putExtra("userType", "开经方界面跳转");
                startActivityForResult(intent1, 33);
                break;

            case R.id.et_diagnosis_srevice: // 服务费设置
                // The service-fee screen opens only when serviceCount is above zero.
                if (serviceCount > 0) {
                    intent.setClass(this, DiseaseCourseMgeActivity.class);
                    intent.putExtra("serviceMoneys", packagingFee);
                    intent.putExtra("temporaryServiceMoneyNum", packagingFeeAlt);
                    intent.putExtra("serviceType", "dsf");
                    intent.putExtra("isOff", isOff);
                    intent.putExtra("areaType", areaType);
                    // The same discount is sent twice, as "N%" text and as an int.
                    intent.putExtra("diagnosisSrevice", basePercent + "%");
                    intent.putExtra("discount", basePercent);
                    intent.putExtra("serviceList", (Serializable) serviceList);
                    startActivityForResult(intent, DIAG_MENU_REQ);
                }
                break;
            case R.id.rl_voucher: // 选择代金券
                // The voucher dialog opens only with at least one voucher, and the list is
                // refreshed before it is shown.
                if (vo.size() > 0) {
                    refreshVoucherList();
                    showVoucherDialog();
                }
                break;
            case R.id.et_use_medicine_discount: // 修改用药优惠
                if (discountDialog != null) {
                    discountDialog.show();
                } else {
                    ToastUtils2.showToast("暂无折扣可选");
                }
                break;

            case R.id.tv_age_type: // 选择年龄类型
                showAgeUnitDialog();
                break;

            case R.id.et_sex: // 选择性别
                showGenderDialog();
                break;

            case R.id.iv_specifications: // 规格
                Intent i = new Intent(mContext, SpecificationsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mapKind", (Serializable) kindsMoneyList);
                i.putExtras(bundle);
                startActivity(i);
                break;

            case R.id.iv_show: // 显示或隐藏金额
                if (priceVisible) {
                    priceVisible = false;
                    // Hiding covers only the service fee and packaging fee texts.
                    et_diagnosis_srevice.setText("****");
                    packagingFeeText.setText("****");
                    iv_show.setImageResource(R.drawable.icon_gone);
                } else {
                    priceVisible = true;
                    et_diagnosis_srevice.setText(defaultPercentText);
                    iv_show.setImageResource(R.drawable.icon_show);
                    // While prices are visible, the packaging fee shows 0.00 whenever
                    // medicinesMoney is not positive, whatever packagingFee holds.
                    if (medicinesMoney <= 0) {
                        packagingFeeText.setText("¥" + "0.00");
                    } else {
                        packagingFeeText.setText("¥" + MedicineUtils.formatCentsToYuan(packagingFee));
                    }
                }
                break;

            case R.id.iv_money_detail: // 费用明细
                intent.setClass(mContext, MoneyDetailActivity.class);
                // The fee detail gets medicinesMoney minus packagingFee times 100 minus
                // processingFee, as a float. For example, 5000 - 10*100 - 300 = 3700.
                intent.putExtra("medicinePrice", medicinesMoney - packagingFee * 100 - processingFee);
                intent.putExtra("serviceMoneyNum", packagingFee);
                intent.putExtra("serviceMoney", processingFee);
                startActivity(intent);
                break;

            case R.id.search_prescriptions: // 搜索处方
                isReturn = true;
                startActivity(new Intent(this, SearchTemplateActivity.class));
                break;

            case R.id.tv_commit_prescription: // 点击开方
                checkPrescriptions();
                break;

            case R.id.tv_add_prescription: // 添加处方
                List<String> list = new ArrayList<>();
                list.add("获取方干");
                list.add("搜索经方");
                showDialog(new SelectDialog.OnItemSelectListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        if (pos == 0) {
                            // The menu path to a prescription requires a chosen 六病 label. The
                            // addPrescription button submits without this check.
                            if (!TextUtils.isEmpty(liuBingDetailLabel.getText().toString().trim())) {
                                submitPrescriptionRequest();
                            } else {
                                ToastUtils2.showToast("请选择六病");
                            }
                        } else if (pos == 1) {
                            isReturn = true;
                            startActivity(new Intent(AuxiliaryDiagnosisPrescriptionActivity.this, SearchTemplateActivity.class));
                        }
                    }
                }, list);
                break;

            case R.id.tv_select_user: // 选择患者
                // A null status makes this a no-op. An uncertified doctor never reaches account
                // selection, whatever handleUncertified returns.
                DoctorStatus statusX = MainActivity.doctorInfo.getStatusX();
                if (statusX != null) {
                    if ("未认证".equals(statusX.getChName())) {
                        if (AuthUtils.handleUncertified(MainActivity.doctorInfo, this)) {
                            return;
                        }
                        break;
                    }
                    Intent intent2 = new Intent(mContext, AccountSelectActivity.class);
                    intent2.putExtra("memberNo", memberNo);
                    startActivityForResult(intent2, CHANGE_PATIENT_TYPE);
                }
                break;

            case R.id.tv_select_pharmacy: { // 选择药房
                // When the current doctor's number equals the order's teacher number, pharmacy
                // selection does nothing.
                if (MainActivity.doctorInfo.getDoctorNo().equals(ClassicalOrder.getTeacherNo())) {
                    return;
                }
                Intent intent = new Intent();
                String handleType = "";
                // This builds handleType from every prescription. The first and last types are
                // joined with "," and the ones in between with ", ". With types A, B and C the
                // result is "A, B,C". Middle types are appended even while the string is still
                // empty.
                for (int i1 = 0; i1 < prescriptions.size(); i1++) {
                    if (prescriptions.get(i1).getList() != null && prescriptions.get(i1).getList().size()>0){
                        // Keys are one-based ("处方1", "处方2", ...). Only prescriptions with a
                        // non-empty herb list are put in the map.
                        Map.put("处方" + (i1 + 1), prescriptions.get(i1).getList());
                    }
                    if ((i1 == 0 || i1 == prescriptions.size() - 1)) {
                        if (prescriptions.get(i1).getHandleType() != null) {
                            if (TextUtils.isEmpty(handleType)) {
                                handleType = prescriptions.get(i1).getHandleType().toString();
                            } else {
                                handleType += "," + prescriptions.get(i1).getHandleType().toString();
                            }
                        }
                    } else {
                        if (prescriptions.get(i1).getHandleType() != null) {
                            handleType += ", " + prescriptions.get(i1).getHandleType().toString();
                        }
                    }
                }
                // When no prescription has a handle type, pharmacies are filtered as "liquid".
                if (TextUtils.isEmpty(handleType)) {
                    handleType = "liquid";
                }
                List<MedicineListBean.DataBean> content = new ArrayList<>();
                for (MedicineListBean.DataBean dataBean : list2) {
                    // This is a substring match against the whole joined handleType text. With
                    // several types, a pharmacy's handleRange must contain the full joined string
                    // to be kept.
                    if (!TextUtils.isEmpty(dataBean.getHandleRange()) && dataBean.getHandleRange().contains(handleType)) {
                        content.add(dataBean);
                    }
                }
                intent.setClass(this, MedicineListActivity.class);
                intent.putExtra("areaNo", partnerNo);
                intent.putExtra("type", "");
                intent.putExtra("shopNo", MainActivity.doctorInfo.getCurrenWorkNo());
                // When no pharmacy matches, the full list2 is passed instead of an empty list.
                if (content.size() > 0) {
                    // The cast holds because content was created as an ArrayList.
                    intent.putExtra("pharmacy", (ArrayList<MedicineListBean.DataBean>) content);
                } else {
                    intent.putExtra("pharmacy", (Serializable) list2);
                }
                intent.putExtra("medicineList", (Serializable) Map);
                startActivityForResult(intent, CHANGE_APPOINTMENT);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this); // 解除绑定
    }

}

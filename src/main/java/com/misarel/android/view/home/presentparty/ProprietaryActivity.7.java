package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.bean.ZcyDetailResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.consult.CaseListAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitDetailsActivity;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionAdapter;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * 中成药处方
 */
public class ProprietaryActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    private boolean hasReservation;
    private AppointmentDialog activityHelper;

    private String memberNo;
    private String doctorNo;
    private String memberName;

    /**
     * Starts non-null so fields can be read before any response arrives.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();

    private LinearLayout diagnosisContainer;
    private TextView commitCirculate;
    private TextView commitPrescription;
    private LinearLayout otherLayout;

    private List<TabooBean> tabooList = new ArrayList<>();



    /**
     * Set only when a new record is submitted, never on the existing-record path.
     */
    private boolean dataLoaded = false;//接口数据是否请求成功过

    private String orderMode;

    private int currentImageIndex;
    private int selectedPosition;

    private TextView titleText, subtitleText;
    private String buttonMode;

    private int expressCount = 0;

    /**
     * Can become null when a patient response has no data.
     */
    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();



    private LinearLayout doctorLayout;
    private LinearLayout drugListLayout;
    private RelativeLayout diagnoseMoneyLayout;



    private EditText patientEdit;
    private EditText heightEdit;
    private EditText weightEdit;
    private EditText allergicEdit;
    private EditText pastSickEdit;
    private EditText remarkEdit;

    private EditText sexEdit;
    private EditText ageEdit;

    /**
     * True only while the age field holds months (1 to 24 months).
     */
    private boolean ageInMonths ;
    private TextView ageUnitText;
    private int ageYears;
    private int ageMonth;


    private RelativeLayout partnerLayout;
    private TextView partnerNameText;
    private String partnerNo;
    private PrescriptionAdapter medicineAdapter;

    private ImageView labelImage;
    private EditText nameEdit;
    private TextView priceText;

    private String orderSource;

    private TextView diagnosisType;

    private TextView hintText;
    private EditText priceEdit;
    private EditText descriptionEdit;

    private LinearLayout caseListLayout;
    private RecyclerView caseRecyclerView;
    private TextView imageLabel;

    private TextView addPrescriptionLabel;

    private List<ReservationResponse.DataBean> reservations;
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();
    /**
     * One intent is shared by case-detail and order-list navigation, so extras put on it earlier
     * stay on it.
     */
    private Intent navIntent = new Intent();
    private TextView diagnosisMoneyTitle;

    //处方号
    private String prescriptionNo = "";

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof BaseStringResponse) {
            BaseStringResponse response1= (BaseStringResponse) response;
            // A non-empty record number means the record already exists, so the submit response
            // always finishes here, even when the order source is "wechat". Only a new record can
            // take the WeChat branch below.
            if (!TextUtils.isEmpty(orderData.getRecordNo())) {

                //删除处方缓存
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "")+PreferenceHelper.medicalZfyKey, "");
                ToastUtils2.show("处方提交成功");
                navIntent.setClass(mContext, OrderListActivity.class);
                // CLEAR_TOP reuses an OrderListActivity already in the task and drops everything
                // above it.
                navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(navIntent);

                // This broadcast carries only ACTION_MAIN, so every receiver registered for that
                // action gets it.
                Intent action = new Intent();
                action.setAction(Intent.ACTION_MAIN);
                mContext.sendBroadcast(action);
                finish();
                // Runs after finish(), so this page closes too. Only MainActivity and
                // OrderListActivity are left open.
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class,OrderListActivity.class);
            }else {
                this.dataLoaded = true;
                // The WeChat path neither clears the prescription cache nor leaves the page. It
                // only passes the returned string to shareToWeChat.
                if ("wechat".equals(orderSource)) {
                    // 通过微信支付
                    shareToWeChat(response1.getData());
                } else {
                    //删除处方缓存
                    PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "")+PreferenceHelper.medicalZfyKey, "");
                    ToastUtils2.show("处方提交成功");
                    navIntent.setClass(mContext, OrderListActivity.class);
                    navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(navIntent);

                    Intent action = new Intent();
                    action.setAction(Intent.ACTION_MAIN);
                    mContext.sendBroadcast(action);
                    finish();
                    ActivityTracker.getInstance().finishAllExcept(MainActivity.class,OrderListActivity.class);
                }
            }

        }else if(response instanceof PayForOtherResponse){
            //获取支付url回调
            String payUrl=((PayForOtherResponse) response).getData();
            // With no pay URL nothing is sent to WeChat; the user only sees the failure toast.
            if (!TextUtils.isEmpty(payUrl)){
                final IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = payUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title= "示例应用";
                msg.description = "点击进行支付";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
                msg.thumbData = BitmapUtils.toPngBytes(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The SDK returns this transaction string in its response, which is how the reply
                // is matched to this request.
                req.transaction = buildTransactionId("webpage");
                req.message = msg;
                // SendMessageToWX.Req.WXSceneSession 表示分享给好友
                // SendMessageToWX.Req.WXSceneTimeline 表示分享到朋友圈
                // SendMessageToWX.Req.WXSceneFavorite 表示添加到收藏
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }else {
                ToastUtils2.show("生成支付链接失败");
            }
        }else if (response instanceof GetPatientInfResponse) {
            // getData() may be null; the else branch below then clears the patient form.
            patientInfo = ((GetPatientInfResponse) response).getData();

            // 检查 patientInfo 是否为 null
            if (patientInfo != null) {

                memberNo=patientInfo.getMemberNo();
                memberName=patientInfo.getMemberName();
                doctorLayout.setVisibility(View.VISIBLE);

                String settingMan=(String)PreferenceHelper.getPreference(this,"seeting_the_man","");
                // The form is prefilled from the server only when there is no order mode and the
                // "seeting_the_man" preference is empty. Otherwise the current field contents are
                // kept.
                if (TextUtils.isEmpty(orderMode) && TextUtils.isEmpty(settingMan)) {

                    heightEdit.setText(patientInfo.getHeight());
                    weightEdit.setText(patientInfo.getWeight());
                    allergicEdit.setText(patientInfo.getAllergic());
                    pastSickEdit.setText(patientInfo.getPastSick());
                    if (!TextUtils.isEmpty(patientInfo.getSex())) {
                        // Matching is case-insensitive. Any value other than male or female leaves
                        // the sex field unchanged.
                        if ("male".equals(patientInfo.getSex().toLowerCase())) {
                            sexEdit.setText("男");
                        } else if ("female".equals(patientInfo.getSex().toLowerCase())) {
                            sexEdit.setText("女");
                        }
                    }
                    if (patientInfo.getAgeMonth()==0){
                        ageInMonths=false;
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    }else if (patientInfo.getAgeMonth()<=24){
                        ageInMonths=true;
                        ageUnitText.setText("月");
                        ageYears = patientInfo.getAgeMonth();
                        ageEdit.setText(String.valueOf(ageYears));
                    }else {
                        ageInMonths=false;
                        ageUnitText.setText("岁");
                        // Months over 24 are shown in whole years, rounded up: 36 months gives 3,
                        // 30 months gives 2 remainder 6, so 3.
                        if ((patientInfo.getAgeMonth() % 12) == 0) {
                            ageYears = patientInfo.getAgeMonth() / 12;
                        }else {
                            ageYears = patientInfo.getAgeMonth() / 12;
                            ageYears+=1;
                        }
                        ageEdit.setText(String.valueOf(ageYears));
                    }

                    nameEdit.setText(patientInfo.getMemberName());
                }

                // This runs even when the prefill above was skipped. Outside an update with a
                // prescription number, allergy and past illness always follow the server, and
                // empty values clear the fields.
                if (getIntent().getSerializableExtra("updatePrescriptionSec") == null && !TextUtils.isEmpty(prescriptionNo)) {
                    if (!TextUtils.isEmpty(patientInfo.getAllergic())) {
                        allergicEdit.setText(patientInfo.getAllergic());
                    } else {
                        allergicEdit.setText("");
                    }
                    if (!TextUtils.isEmpty(patientInfo.getPastSick())) {
                        pastSickEdit.setText(patientInfo.getPastSick());
                    } else {
                        pastSickEdit.setText("");
                    }
                }

                // The case list is offered only when no doctor number is set. With a doctor number
                // the drug list is hidden and the patient field is locked.
                if (TextUtils.isEmpty(doctorNo)) {
                    //设置适配器列表
                    if (patientInfo.getCaseList() == null || JsonUtils.toJson(patientInfo.getCaseList()).equals("[]")) {
                        caseListLayout.setVisibility(View.GONE);
                    } else {
                        RecyclerView.Adapter<RecyclerView.ViewHolder> caseAdapter = new CaseListAdapter(patientInfo.getCaseList(), new HistoricalVisitAdapter.ItemClickListener() {
                            @Override
                            public void call(int position) {
                                // 处理点击事件
                                navIntent.setClass(mContext, HistoricalVisitDetailsActivity.class);
                                navIntent.putExtra("memberNo", patientInfo.getCaseList().get(position).memberNo);
                                navIntent.putExtra("recordNo", patientInfo.getCaseList().get(position).recordNo);
                                navIntent.putExtra("memberName", patientInfo.getCaseList().get(position).memberName);
                                navIntent.putExtra("typeActivity", "中成药");  // 传递当前页面信息
                                // The detail page reports back under request code 10010.
                                startActivityForResult(navIntent, 10010);

                            }
                        });
                        caseListLayout.setVisibility(View.VISIBLE);
                        caseRecyclerView.setAdapter(caseAdapter);
                        caseRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                        caseRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        caseAdapter.notifyDataSetChanged();
                    }
                }else {
                    drugListLayout.setVisibility(View.GONE);
                    patientEdit.setFocusable(false);
                }


                //请求接口判断是否是预约过
                if (!hasReservation && !TextUtils.isEmpty(memberNo)) {
                    HttpParams params = new HttpParams();
                    params.put("memberNo",memberNo);
                    getDataFromServer("https://api.example:8443/api/reservation/byMemberNo", params, ReservationResponse.class, true, null);
                }

                // Placed after the case-list setup so these modes hide the list even when it was
                // just filled.
                if (!TextUtils.isEmpty(orderMode) && (orderMode.equals("复诊带处方")||orderMode.equals("修改处方")||orderMode.equals("不带处方"))) {
                    caseListLayout.setVisibility(View.GONE);
                }
            } else {
                // 无患者信息，清空表单
                memberNo = "";
                caseListLayout.setVisibility(View.GONE);
                heightEdit.setText("");
                weightEdit.setText("");
                allergicEdit.setText("");
                pastSickEdit.setText("");
                nameEdit.setText("");
                ageEdit.setText("");
                sexEdit.setText("");
            }
        } else if (response instanceof ReservationResponse) {
            reservations = ((ReservationResponse) response).data;
            // An empty list means no reservation. setFlags(0) clears all paint flags on the price
            // text, which removes any strike-through, and the fee is relabeled as a supplementary
            // consultation fee before prices are recalculated.
            if (reservations.size()==0){
                hasReservation=false;
                priceText.getPaint().setFlags(0);
                priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                diagnosisMoneyTitle.setText("补充诊金");
                diagnosisType.setText("补充诊金");
                calculatePrices();

            }else {
                // The dialog is built once and reused for later responses.
                if (activityHelper==null){
                    initActivityHelper();
                }
                activityHelper.show();
            }
        } else if (response instanceof MedicineListBean) {
            MedicineListBean medicineListBean= (MedicineListBean) response;
            if (medicineListBean != null && medicineListBean.getData() != null){
                // An empty medicine list leaves partner, button mode and buttons exactly as they
                // were.
                if (medicineListBean.getData().size()>0) {
                    medicineList.clear();
                    medicineList.addAll(medicineListBean.getData());

                    // A previously chosen partner is kept if it appears in the new list; otherwise
                    // the first entry is used. Only the matched partner pushes its button mode
                    // into the adapter.
                    if (!TextUtils.isEmpty(partnerNo)){
                        partnerLayout.setVisibility(View.VISIBLE);
                        boolean flag=false;
                        if (medicineList!=null && medicineList.size()>0) {
                            for (MedicineListBean.DataBean dataBean : medicineList) {
                                if (partnerNo.equals(dataBean.getPartnerNo())) {
                                    flag=true;
                                    partnerNameText.setText(dataBean.getPartnerName());
                                    partnerNo = dataBean.getPartnerNo();
                                    buttonMode = dataBean.getButtonMode();
                                    if (!TextUtils.isEmpty(dataBean.getLabel())) {
                                        MedicineUtils.loadImageWithPlaceholder(labelImage,dataBean.getLabel());
                                    } else {
                                        labelImage.setVisibility(View.GONE);
                                    }

                                    medicineAdapter.setSource(buttonMode);
                                    medicineAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            if (!flag){
                                partnerNameText.setText(medicineListBean.getData().get(0).getPartnerName());
                                partnerNo=medicineListBean.getData().get(0).getPartnerNo();
                                buttonMode=medicineListBean.getData().get(0).getButtonMode();
                                if (!TextUtils.isEmpty(medicineList.get(0).getLabel())) {
                                    MedicineUtils.loadImageWithPlaceholder(labelImage,medicineList.get(0).getLabel());
                                } else {
                                    labelImage.setVisibility(View.GONE);
                                }
                            }
                        }

                    }else {
                        if (medicineList!=null && medicineList.size()>0){
                            partnerLayout.setVisibility(View.VISIBLE);
                            partnerNameText.setText(medicineListBean.getData().get(0).getPartnerName());
                            partnerNo = medicineListBean.getData().get(0).getPartnerNo();
                            buttonMode = medicineListBean.getData().get(0).getButtonMode();
                            if (!TextUtils.isEmpty(medicineList.get(0).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(labelImage, medicineList.get(0).getLabel());
                            } else {
                                labelImage.setVisibility(View.GONE);
                            }
                        }
                    }

                    // buttonMode decides which submit buttons and fee sections show. Any value
                    // other than both, liu or commit leaves them unchanged.
                    if (!TextUtils.isEmpty(buttonMode)){
                        if ("both".equals(buttonMode)) {
                            // 提交处方与提交并流转都显示
                            commitCirculate.setVisibility(View.VISIBLE);
                            commitPrescription.setVisibility(View.VISIBLE);

                            diagnosisContainer.setVisibility(View.VISIBLE);
                            diagnoseMoneyLayout.setVisibility(View.VISIBLE);

                            otherLayout.setVisibility(View.VISIBLE);

                            if (MainActivity.doctorInfo!=null) {
                                // Without doctorInfo the price field keeps its previous text but
                                // stays editable.
                                priceEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
                            }

                            priceEdit.setEnabled(true);
                        } else if ("liu".equals(buttonMode)) {
                            // 提交处方并流转
                            commitCirculate.setVisibility(View.VISIBLE);
                            commitPrescription.setVisibility(View.GONE);

                            diagnosisContainer.setVisibility(View.GONE);
                            diagnoseMoneyLayout.setVisibility(View.GONE);
                            // In circulate-only mode the consultation fee is fixed at 0.00 and
                            // cannot be edited.
                            priceEdit.setText("0.00");
                            priceEdit.setEnabled(false);

                            otherLayout.setVisibility(View.GONE);
                        } else if ("commit".equals(buttonMode)) {
                            // 只提交处方
                            commitCirculate.setVisibility(View.GONE);
                            commitPrescription.setVisibility(View.VISIBLE);

                            diagnosisContainer.setVisibility(View.VISIBLE);
                            diagnoseMoneyLayout.setVisibility(View.VISIBLE);

                            otherLayout.setVisibility(View.VISIBLE);

                            if (MainActivity.doctorInfo!=null) {
                                priceEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
                            }
                            priceEdit.setEnabled(true);
                        }
                    }
                }
            }
        } else if(response instanceof ZcyDetailResponse){
            ZcyDetailResponse zcyDetailResponse= (ZcyDetailResponse) response;

        }else {
            //删除处方缓存
            PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "")+PreferenceHelper.medicalZfyKey, "");
            ToastUtils2.show("处方提交成功");
            navIntent.setClass(mContext, OrderListActivity.class);
            navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(navIntent);

            Intent action = new Intent();
            action.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(action);
            finish();
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class,OrderListActivity.class);
        }
    }

    @Override
    protected void doGetErrorData(String s) {
        super.doGetErrorData(s);
        // The server or base-class message is shown to the user unchanged.
        ToastUtils2.show(s);
    }
}

package com.misarel.android.view.home.online;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.request.OpenPrescriptionRequest;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.ObtainTreatmentFeedbackResponse;
import com.misarel.android.common.okhttp.response.medical.GetAllPictureResponse;
import com.misarel.android.common.okhttp.response.medical.UploadPictureResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.view.home.consilia.PictureListActivity;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Previews an online appointment record, lets the doctor share it to WeChat with or without
 * reworked symptom pictures, and confirms the order after the signature list is acknowledged.
 */
public class OnlineAppointPreviewActivity extends BaseActivity implements View.OnClickListener {

    private static final String kUrlGetAllSeeDoctorImgPath = "https://api.clinic.example:8443/api/record/getAllSeeDoctorImg";
    private static final String kUrlUpdateShareImgPath = "https://api.clinic.example:8443/api/record/updateShareImg";
    private static final String kUrlConfirmOrderPath = "https://api.clinic.example:8443/api/order/confirm";

    private int positionInput;
    private TextView dateText2;
    private ObtainTreatmentFeedbackResponse.DataBean feedbackData2;
    private TextView ageText2;
    private TextView dateLabel;
    private LinearLayout containerLayout;
    private RelativeLayout headerLayout;
    private String recordNo;
    private TextView exteriorInteriorText;
    private String patientName;
    private IWXAPI wxApi;
    private AnimationDrawable loadingAnimation;
    private TextView fourCardsText;
    private TextView compoundPathogenesisText;
    private TextView addressText2;
    private TextView followUpText;
    private TextView chiefComplaintTitleText;
    private TextView doctorText;
    private TextView phoneText;
    private TextView amountText;
    private TextView feeText;
    private TextView addressText;
    //外部参数
    private OpenPrescriptionRequest prescriptionRequest;
    private TextView remarkText;
    private ClassicalOrderResponse.DataBean classicalOrder;
    private String changeReason;
    private TextView ageText3;
    private TextView priceText;
    private TextView hintText;
    private View contentView;
    private boolean fromSickState;

    private void showDiagnosisDialog() {
        DialogUtils.showAlertDialog(
                this
                , "根据国家法律规定，请填写诊断"
                , "去填写"
                , null
                , new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog submitDialog) {
                        submitDialog.dismiss();
                        Intent intent = new Intent(mContext, OpenPrescriptionSecActivity.class);
                        intent.putExtra("updatePrescriptionSec", classicalOrder);
                        // The extra is added only for a non-null, non-empty reason;
                        // "".equals(null) is false, so the check order cannot throw.
                        if (!"".equals(changeReason) && changeReason != null) {
                            intent.putExtra("change", changeReason);
                        }
                        startActivity(intent);
                        // Closing the preview means going back from the prescription screen skips
                        // it.
                        finish();
                    }

                    @Override
                    public void onCancel(AlertDialog submitDialog) {
                        submitDialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                }
        );
    }


    private void shareWebpage(String url) {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        String chiefComplaints = "";
        // Chief complaint source: fromSickState, or exactly one return visit, or isNew other than
        // "n" all use the sick-state description; only isNew "n" with several visits uses the
        // feedback one. Outside fromSickState, returnVisitList and isNew must be non-null. A null
        // description leaves the "" default.
        if (fromSickState) {
            if (classicalOrder.getSickState().getBewrite()!=null){
                chiefComplaints = classicalOrder.getSickState().getBewrite();
            }

        } else {
            if (feedbackData2.returnVisitList.size() == 1) {
                if (classicalOrder.getSickState().getBewrite()!=null){
                    chiefComplaints = classicalOrder.getSickState().getBewrite();
                }

            } else {
                if (feedbackData2.isNew.equals("n")) {
                    if (feedbackData2.bewrite != null) {
                        chiefComplaints = feedbackData2.bewrite;
                    }
                } else {
                    if (classicalOrder.getSickState().getBewrite()!=null) {
                        chiefComplaints = classicalOrder.getSickState().getBewrite();
                    }

                }
            }
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "示例医生" + classicalOrder.getDoctorName() + "看诊分享";
        // chiefComplaints is never null here, so a missing complaint just leaves the text ending
        // in "主诉:".
        msg.description = "数字化诊疗更高效\n主诉:" + chiefComplaints;

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
        msg.thumbData = BitmapUtils.toPngBytes(thumb, true);        //  设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("webpage");
        // patientName holds the scene name split from the share dialog text; any other value, null
        // included, shares to a chat session instead of Moments.
        if ("WXSceneTimeline".equals(patientName)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        req.message = msg;
        wxApi.sendReq(req);
    }

    /**
     * 上传分享图片设置
     */
    private void updateShareImages(String fistRecordNo, List<UploadPictureResponse.DoctorUploadShareImg> doctorUploadShareImgs) {
        DialogUtils.showShareConsultDialog(this, new DialogUtils.ShareListener() {
            @Override
            public void onShareWeChat(Dialog shareDialog, String name) {
                // The share dialog callbacks keep the scene in patientName and the count in
                // recordNo; shareWebpage reads patientName later.
                patientName = name;
            }

            @Override
            public void onShareSession(Dialog shareDialog, String number) {
                recordNo = number;
            }

            @Override
            public void onShareLink(Dialog shareDialog, String text) {
                UploadPictureResponse response = new UploadPictureResponse();
                response.fistRecordNo = fistRecordNo;

                List<UploadPictureResponse.DoctorUploadShareImg> doctorUploadShareImgList = new ArrayList<>();

                UploadPictureResponse.DoctorUploadShareImg doctorUploadShareImg = new UploadPictureResponse.DoctorUploadShareImg();
                doctorUploadShareImgList.add(doctorUploadShareImg);
                doctorUploadShareImg.recordNo = classicalOrder.getRecordNo();
                // With no caller list, one entry carrying only this order's recordNo is sent; a
                // caller list is used as given and the built list is dropped.
                if (doctorUploadShareImgs == null) {

                    response.doctorUploadShareImgs = doctorUploadShareImgList;
                } else {
                    response.doctorUploadShareImgs = doctorUploadShareImgs;
                }
                // text 形如 "场景,数量"
                patientName = text.substring(0, text.indexOf(","));
                recordNo = text.substring(text.indexOf(",") + 1);
                // The count after the comma is sent as showMedicineNum.
                response.showMedicineNum = recordNo;
                getDataFromServer(kUrlUpdateShareImgPath, response, BaseStringResponse.class, true, null);

            }

            @Override
            public void onSharePhoto(Dialog shareDialog, int chooseCardNum) {
            }

            @Override
            public void onShareMoments(Dialog shareDialog, int shareCount) {
            }
        });
    }

    /**
     * 显示签名列表确认的Dialog，勾选后确认订单
     */
    private void showMedicineDialog(List<AutographResponse.DataBean> autographs) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);

        MaxHeightRecyclerView autographRV = dialogView.findViewById(R.id.recyclerView);
        AutographAdapter autographAdapter = new AutographAdapter(autographs);
        autographRV.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        autographRV.setAdapter(autographAdapter);

        final CheckBox checkBox = dialogView.findViewById(R.id.cb_medicine_protocol);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The background only signals the state; the click handler below does the real
                // check.
                if(isChecked){
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                }
            }
        });

        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming is refused until the box is ticked.
                if(!checkBox.isChecked()){
                    ToastUtils2.showToast("请勾选无需修改选择框");
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", prescriptionRequest.getRecordNo());
                params.put("sign", 2);
                getDataFromServer(kUrlConfirmOrderPath, params, BaseResponse.class, true, null);
                dialog.dismiss();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // AlertDialog builds its own layout during show(), so the custom view is set after show()
        // to replace it.
        dialog.getWindow().setContentView(dialogView);
    }


    public void fetchAllPictures() {
        HttpParams params = new HttpParams();
        // All pictures are fetched by the first record number, not by this record's number.
        params.put("fistRecordNo", classicalOrder.getFistRecordNo());
        getDataFromServer(kUrlGetAllSeeDoctorImgPath, params, GetAllPictureResponse.class, true, null);
    }

    public void showShareChoiceDialog2() {
        DialogUtils.showListDialog(mContext
                , "提示"
                , "详情中有症状图片，请选择是否直接分享？"
                , "直接分享"
                , "处理图片后再分享"
                , "取消"
                , new DialogUtils.ThreeButtonListener() {
                    @Override
                    public void onFirstClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSecondClick(AlertDialog dialog) {
                        dialog.dismiss();
                        List<UploadPictureResponse.DoctorUploadShareImg> doctorUploadShareImgs = new ArrayList<>();
                        UploadPictureResponse response = new UploadPictureResponse();
                        // The picture list screen starts with an empty fistRecordNo.
                        response.fistRecordNo = "";
                        // Empty arrays let a missing picture string give "" entries instead of
                        // null.
                        String[] diagnosisImgs = new String[]{};
                        if (classicalOrder.getSickState().getDiagnosisImg()!=null){
                            diagnosisImgs = classicalOrder.getSickState().getDiagnosisImg().split(",");
                        }

                        String[] supplementImgs = new String[]{};

                        if (feedbackData2.supplementImg != null) {
                            supplementImgs = feedbackData2.supplementImg.split(",");
                        }
                        // Always exactly three entries, i = 1..3, each recordNo suffixed "000" +
                        // i, taking picture i-1 or "" when there are fewer. Pictures past the
                        // third are dropped. Example: recordNo "R12" with diagnosisImg
                        // "a.jpg,b.jpg" gives R120001/a.jpg, R120002/b.jpg, R120003/"".
                        for (int i = 1; i < 4; i++) {
                            UploadPictureResponse.DoctorUploadShareImg doctorUploadShareImg = new UploadPictureResponse.DoctorUploadShareImg();
                            doctorUploadShareImg.recordNo = classicalOrder.getRecordNo() + "000" + i;
                            if (i - 1 < diagnosisImgs.length) {
                                doctorUploadShareImg.diagnosisImg = diagnosisImgs[i - 1];
                            } else {
                                doctorUploadShareImg.diagnosisImg = "";
                            }
                            if (i - 1 < supplementImgs.length) {
                                doctorUploadShareImg.supplementImg = supplementImgs[i - 1];
                            } else {
                                doctorUploadShareImg.supplementImg = "";
                            }
                            doctorUploadShareImgs.add(doctorUploadShareImg);
                        }

                        response.doctorUploadShareImgs = doctorUploadShareImgs;
                        Intent intent = new Intent(mContext, PictureListActivity.class);
                        intent.putExtra("urlList", response);
                        intent.putExtra("name", classicalOrder.getDoctorName() + "看诊");
                        if (fromSickState) {
                            if (classicalOrder.getSickState().getBewrite()==null) {
                                intent.putExtra("bewrite", "");
                            }else {
                                intent.putExtra("bewrite", classicalOrder.getSickState().getBewrite());
                            }
                        } else {
                            // Outside fromSickState, positionInput 1 uses the sick-state
                            // description and any other position uses the feedback one; null
                            // becomes "".
                            if (positionInput == 1) {
                                if (classicalOrder.getSickState().getBewrite()==null) {
                                    intent.putExtra("bewrite", "");
                                }else {
                                    intent.putExtra("bewrite", classicalOrder.getSickState().getBewrite());
                                }
                            } else {
                                if (feedbackData2.bewrite == null) {
                                    intent.putExtra("bewrite", "");
                                }else {
                                    intent.putExtra("bewrite", feedbackData2.bewrite);
                                }
                            }
                        }

                        mContext.startActivity(intent);
                    }


                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                        // The third button still opens the share settings, with an empty
                        // fistRecordNo and no picture list, so the single default entry is
                        // uploaded.
                        updateShareImages("", null);
                    }
                });
    }

}

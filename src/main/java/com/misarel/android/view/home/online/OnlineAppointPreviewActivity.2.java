package com.misarel.android.view.home.online;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.ObtainTreatmentFeedbackResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import java.util.List;

public class OnlineAppointPreviewActivity extends BaseActivity implements View.OnClickListener {
    private ClassicalOrderResponse.DataBean classicalOrder;
    /**
     * Set nowhere in this class; it is only declared here.
     */
    private String adviceVoiceUrl;


    private ObtainTreatmentFeedbackResponse.DataBean feedbackData;

    private RelativeLayout headerLayout;
    private ImageView closeIcon;
    private ObtainTreatmentFeedbackResponse.DataBean feedbackData2;

    private List<String> remissionImages;
    private List<String> diagnosisImages;
    private List<String> diagnosisImages2;
    private boolean fromSickState;


    // Shares only the current visit; without any pictures it shares with an empty picture list.
    private void checkShareData(String target) {
        // Only the "this" target does anything; any other value returns without sharing. The
        // target must not be null, because equals is called on it.
        if (target.equals("this")) {
            try {
                if (diagnosisImages == null || diagnosisImages.size() == 0) {
                    if (diagnosisImages2 == null || diagnosisImages2.size() == 0) {
                        // The empty-picture share happens only when all three lists are empty. A
                        // picture in any one of them leads to the choice dialog instead.
                        if (remissionImages.size() == 0 || remissionImages == null) {
                            updateShareImages("",null);
                            return;
                        }
                    }

                }

                showShareChoiceDialog2();

            }catch (Exception ex) {
                updateShareImages("",null);
            }
        }
    }

    /**
     * Opens the feedback form in edit mode with the current feedback and closes this screen. Both
     * classicalOrder and feedbackData must be non-null here.
     */
    private void openFeedbackEdit() {
        Intent intent = new Intent(mContext, FeedbackFormworkActivity.class);
        intent.putExtra("type","edit");
        intent.putExtra("from","details");
        intent.putExtra("recordNo",classicalOrder.getRecordNo());
        intent.putExtra("remission",feedbackData.remission);
        intent.putExtra("remissionCN", feedbackData.remissionCN);
        intent.putExtra("supplement", feedbackData.supplement);
        intent.putExtra("supplementImg", feedbackData.supplementImg);
        startActivity(intent);
        // Closing here means backing out of the editor does not return to this preview.
        finish();
    }


    private TextView originalPriceText;
    private TextView dateLabel;
    private TextView ageText2, ageText3;
    private TextView hintText;
    private TextView feeText, feeText2;
    private TextView amountText, amountView;
    private TextView noteText;
    private int colIndex;
    private int decoctTotal;
    private int maxCount;
    private int minCount;
    private int defaultPrice;
    private int decoctionFee;
    private int allMedicinePrice;
    private View divider;
    private TextView doctorText;
    private TextView orderRow, isNewPastSickText;


    // Shows the voucher deduction and the amount left to pay.
    private void applyVoucherPrice(ClassicalOrderResponse.DataBean.VoucherEntity entity) {
        if (entity != null) {
            // This is the full price before any voucher, drawn struck through. It is made visible
            // before the voucher-type branches, and the CASH branch hides it again.
            originalPriceText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + maxCount + classicalOrder.getAllMedicinePrice() + colIndex + classicalOrder.getInquiryPrice()));
            originalPriceText .setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag, so only strike-through and anti-aliasing stay
            // set on this view.
            originalPriceText .getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // getVoucherType() must not be null, because equals is called on it directly.
            if (entity.getVoucherType().equals("CASH")) {
                dateLabel .setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()) + "(" + entity.getVoucherTypeCN() + ")");
                originalPriceText .setVisibility(View.GONE);
                ageText2.setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()));
                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + decoctionFee + colIndex + maxCount + classicalOrder.getInquiryPrice()));
                // Totals on the "inquiry" channel leave out the inquiry price; every other channel
                // adds getInquiryPrice().
                if ("inquiry".equals(classicalOrder.getChannelType())) {

                    if (entity .getMoney() > 0) {
                        // When the voucher exceeds the medicine price, the medicine part is
                        // dropped entirely, so the surplus never reduces the other fees.
                        if (entity .getMoney() - allMedicinePrice > 0) {
                            hintText .setText("¥" + (decoctTotal + decoctionFee + colIndex + maxCount));
                        } else {
                            hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice - entity.getMoney()));
                        }
                    } else {
                        hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + decoctionFee + colIndex + maxCount));

                    }
                } else {

                    if (entity .getMoney() > 0) {
                        if (entity .getMoney() - allMedicinePrice > 0) {
                            hintText .setText("¥" + (decoctTotal + decoctionFee + colIndex + maxCount + classicalOrder.getInquiryPrice()));
                        } else {
                            hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice + classicalOrder.getInquiryPrice() - entity.getMoney()));
                        }
                    } else {
                        hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice + classicalOrder.getInquiryPrice()));

                    }

                }

            } else if(entity.getVoucherType().equals("PRESCRIPTION")){
                checkVoucherAmount(entity);
                dateLabel .setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()) + "(" + entity.getVoucherTypeCN() + ")");
                ageText2.setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()));

                int costFee;
                // This voucher only offsets the medicine price, so the medicine part never goes
                // below zero. Example: decoctionFee 500, allMedicinePrice 3000, colIndex 200,
                // money 1000 gives 2700; with money 5000 it gives 700.
                if(allMedicinePrice > entity.getMoney()){
                    costFee = decoctionFee + allMedicinePrice + colIndex - entity.getMoney();
                }else{
                    costFee = decoctionFee + colIndex;
                }


                // For these four isClassics codes the total is built from costFee. Any other code
                // goes through the prescription-count branches.
                if ("k".equals(classicalOrder.getIsClassics()) || "g".equals(classicalOrder.getIsClassics()) || "n".equals(classicalOrder.getIsClassics()) || "y".equals(classicalOrder.getIsClassics())) {

                    if ("inquiry".equals(classicalOrder.getChannelType())) {

                        hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + costFee + maxCount));

                    } else {

                        hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal+ costFee + maxCount + classicalOrder.getInquiryPrice()));

                    }

                } else {

                    // With one prescription the voucher is compared against allMedicinePrice. With
                    // several, the summed prescription weight is used for the comparison.
                    if (classicalOrder.getPrescriptions().size() == 1) {

                        if ("inquiry".equals(classicalOrder.getChannelType())) {

                            if (allMedicinePrice < entity.getMoney()) {

                                // Multiplying by 100.0F and then dividing by 100.0F leaves the
                                // weight unchanged apart from float rounding.
                                float weight = MedicineUtils.sumPrescriptionWeight(classicalOrder.getVoucher().getVoucherType(), classicalOrder.getPrescriptions()) * 100.0F / 100.0F;


                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + decoctionFee + colIndex - weight));

                            } else {


                                // When the voucher does not exceed the medicine price, minCount is
                                // subtracted here, not the voucher money.
                                hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + allMedicinePrice + maxCount + decoctionFee + colIndex - minCount));

                            }
                        } else {
                            if (allMedicinePrice < entity.getMoney()) {

                                float weight = MedicineUtils.sumPrescriptionWeight(classicalOrder.getVoucher().getVoucherType(), classicalOrder.getPrescriptions()) * 100.0F / 100.0F;


                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + decoctionFee + classicalOrder.getInquiryPrice() + colIndex - weight));

                            } else {

                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + decoctionFee + classicalOrder.getInquiryPrice() + colIndex - minCount));

                            }
                        }

                    } else {

                        float weight = MedicineUtils.sumPrescriptionWeight(classicalOrder.getVoucher().getVoucherType(), classicalOrder.getPrescriptions()) * 100.0F / 100.0F;

                        if ("inquiry".equals(classicalOrder.getChannelType())) {

                            if (weight < entity.getMoney()) {

                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + decoctionFee + colIndex - weight));

                            } else {

                                hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + allMedicinePrice + maxCount + decoctionFee + colIndex - minCount));

                            }
                        } else {
                            if (weight < entity.getMoney()) {


                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + classicalOrder.getInquiryPrice() + maxCount + decoctionFee + colIndex - weight));

                            } else {

                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + classicalOrder.getInquiryPrice() + maxCount + decoctionFee + colIndex - minCount));

                            }
                        }

                    }

                }
            }else if(entity.getVoucherType().equals("CASH")){

                dateLabel .setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()) + "(" + entity.getVoucherTypeCN() + ")");
                ageText2.setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()));

            } else {
                // HANDLE returns early and skips the shared deduction code below. Its total leaves
                // out decoctTotal and subtracts nothing.
                if(entity.getVoucherType().equals("HANDLE")){
                    dateLabel .setText("免加工费");
                    ageText2.setText("免加工费");

                    if ("inquiry".equals(classicalOrder.getChannelType())) {


                        hintText .setText("¥" + MedicineUtils.formatCentsToYuan( maxCount + decoctionFee + colIndex + allMedicinePrice));


                    }else {

                        hintText.setText("¥" + MedicineUtils.formatFloatCents(allMedicinePrice + decoctionFee + colIndex + maxCount + classicalOrder.getInquiryPrice()));
                    }

                    return;

                }else if(entity.getVoucherType().equals("DELIVERY")){

                    // DELIVERY only sets the labels, then falls through to the deduction code
                    // below like the other non-cash types.
                    dateLabel .setText("免快递费");
                    ageText2.setText("免快递费");

                }else {
                    checkVoucherAmount(entity);
                    dateLabel .setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()) + "(" + entity.getVoucherTypeCN() + ")");
                    ageText2.setText("-¥" + MedicineUtils.formatCentsToYuan(entity.getMoney()));

                }
                if ("inquiry".equals(classicalOrder.getChannelType())) {

                    // The weight times defaultPrice / 100 is the medicine value the voucher
                    // covers. When it is below the voucher money, that value is subtracted instead
                    // of the money. Example: weight 300, defaultPrice 10 gives 30.0; with money
                    // 50, 30.0 is taken off.
                    if ((MedicineUtils.sumPrescriptionWeight(entity.getVoucherType(), classicalOrder.getPrescriptions()) * defaultPrice / 100.0F) < entity.getMoney()) {


                        hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice - MedicineUtils.sumPrescriptionWeight(entity.getVoucherType(), classicalOrder.getPrescriptions()) * defaultPrice / 100.0F));


                    } else {


                        hintText .setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice - entity.getMoney()));


                    }


                } else {
                    if ("k".equals(classicalOrder.getIsClassics()) || "g".equals(classicalOrder.getIsClassics()) || "n".equals(classicalOrder.getIsClassics()) || "y".equals(classicalOrder.getIsClassics())) {
                        if ((MedicineUtils.sumPrescriptionWeight(entity.getVoucherType(), classicalOrder.getPrescriptions()) * defaultPrice / 100.0F) < entity.getMoney()) {


                            // For the four classic codes, when the covered value is below the
                            // voucher money, the medicine price is dropped from the total
                            // entirely.
                            hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + maxCount + classicalOrder.getInquiryPrice() + decoctionFee + colIndex));


                        } else {

                            hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + colIndex + allMedicinePrice + maxCount + classicalOrder.getInquiryPrice() - entity.getMoney()));

                        }


                    } else {
                        if (classicalOrder.getPrescriptions().size() == 1) {


                            if (allMedicinePrice < entity.getMoney()) {

                                float weight = MedicineUtils.sumPrescriptionWeight(classicalOrder.getVoucher().getVoucherType(), classicalOrder.getPrescriptions()) * 100.0F / 100.0F;

                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + classicalOrder.getInquiryPrice() + decoctionFee + colIndex - weight));

                            } else {
                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + classicalOrder.getInquiryPrice() + decoctionFee + colIndex - minCount));

                            }

                        } else {
                            float weight = MedicineUtils.sumPrescriptionWeight(classicalOrder.getVoucher().getVoucherType(), classicalOrder.getPrescriptions()) * 100.0F / 100.0F;


                            if (weight < entity.getMoney()) {

                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + classicalOrder.getInquiryPrice() + decoctionFee + colIndex - weight));

                            } else {

                                hintText .setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + allMedicinePrice + maxCount + classicalOrder.getInquiryPrice() + decoctionFee + colIndex - minCount));

                            }


                        }

                    }

                }
            }

        } else {

            // With no voucher, minCount is the only amount taken off the total.
            if ("inquiry".equals(classicalOrder.getChannelType())) {
                hintText.setText("¥" + MedicineUtils.formatCentsToYuan(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice - minCount));

            } else {
                hintText.setText("¥" + MedicineUtils.formatFloatCents(decoctTotal + decoctionFee + colIndex + maxCount + allMedicinePrice + classicalOrder.getInquiryPrice() - minCount));
            }
        }
    }

    /**
     * With exactly one return visit the dialog is skipped and only the current visit is shared.
     * returnVisitList must not be null.
     */
    private void showShareChoiceDialog() {

        if (feedbackData2.returnVisitList.size() == 1) {
            checkShareData("this");
            fromSickState = true;
            return;
        }
        // The three buttons are: share this visit only, share all visits, or cancel. Cancel only
        // dismisses the dialog.
        DialogUtils.showListDialog(mContext, "提示", "该主诉有多条看诊记录，请选择如何分享", "只分享本次看诊", "分享全部看诊", "取消", new DialogUtils.ThreeButtonListener() {
            @Override
            public void onCancel(androidx.appcompat.app.c_2 dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSecondClick(androidx.appcompat.app.c_2 dialog) {
                dialog.dismiss();
                // fromSickState false marks the all-visits share; it is set before the pictures
                // are fetched.
                fromSickState = false;
                fetchAllPictures();

            }

            @Override
            public void onFirstClick(androidx.appcompat.app.c_2 dialog) {
                dialog.dismiss();
                // fromSickState true marks the current-visit share and is set before the share
                // check runs.
                fromSickState = true;
                checkShareData("this");

            }
        });

    }


}

/*
 * Fills each prescription order row into a card showing the member's name with a shortened alias,
 * the original and discounted prices, the consultation fee, type badges, the organization name,
 * the status text and a set of action buttons. bindData decides which buttons show through a chain
 * of rules: first by the isClassics code "h", then by pay status and handle status, then by wechat
 * and picture handle statuses, then in a final pass over non-refund rows. Later steps overwrite
 * earlier ones, so their order matters. Most taps are passed to a PrescriptionActionListener,
 * while the process and chat buttons start activities themselves. The chat buttons use the
 * UserCache entry for the row's member and delete stored push records for the row's record number.
 * The optional mode string only affects the select-user button.
 */
package com.misarel.android.adapter;

import static com.misarel.android.common.myenum.OrderStatus.nopay;
import static com.misarel.android.common.myenum.OrderStatus.picture;
import static com.misarel.android.common.myenum.OrderStatus.refund;
import static com.misarel.android.common.myenum.OrderStatus.reject;
import static com.misarel.android.common.myenum.OrderStatus.waitAudit;
import static com.misarel.android.common.myenum.OrderStatus.waitConfirm;
import static com.misarel.android.common.myenum.OrderStatus.waitGuide;
import static com.misarel.android.common.myenum.OrderStatus.waitPurch;
import static com.misarel.android.common.myenum.OrderStatus.wechat;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.OrderStatus;
import com.misarel.android.common.okhttp.response.OrderListResponseSec;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.cache.UserCache;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AppointmentChatActivity;
import com.misarel.android.view.mine.DecoctingProgressSecActivity;

import java.util.List;

public class PrescriptionAdapter extends BaseRecyclerAdapter<OrderListResponseSec.DataBean.RowsBean> {

    /**
     * Leaves mode null, so in the final pass the select-user button is shown on rows that are not
     * wechat, "h" or refund.
     */
    public PrescriptionAdapter(List<OrderListResponseSec.DataBean.RowsBean> dataList) {
        super(dataList);
    }


    @Override
    protected int getLayoutId() {
        // Layout for each prescription card; every view id looked up in bindData must exist in it.
        return R.layout.item_today_prescription;
    }

    @Override
    protected int getNoDataLayoutId() {
        // Second layout handed to BaseRecyclerAdapter, named for the no-data case.
        return R.layout.item_todayprescri_no_data;
    }

    /**
     * Controls only tv_select_user: "n" hides it, while null or empty lets the final pass show it.
     * Any other value leaves the button in whatever state it already had.
     */
    private String mode;
    /**
     * Use this constructor when the screen needs to control the select-user button through mode.
     */
    public PrescriptionAdapter(List<OrderListResponseSec.DataBean.RowsBean> data, String mode) {
        super(data);
        this.mode = mode;
    }

    /**
     * Receives the detail, pay, play-code, select-user and send-wechat taps. Call setListener
     * before any of those buttons can be tapped, because their handlers call it without a null
     * check.
     */
    private PrescriptionActionListener listener;
    public void setListener(PrescriptionActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(final RecyclerView.ViewHolder holder1, final int position) {
        CommonViewHolder holder = (CommonViewHolder) holder1;
        LinearLayout orgn_layout = holder.getView(R.id.ll_prescription_tion);
        // Cached user for this row's member, looked up by member number. It drives the red dot and
        // the iv_user_msg chat button.
        UserListResponse.DataBean.RowsBean userInfo = UserCache.getInstance().getUsers().get(mDatas.get(position).getMemberNo());

        if (mDatas.size() <= position) {
            return;
        }
        TextView tv_prescription_price_title = holder.getView(R.id.tv_prescription_price_title);
        TextView tv_order_name = holder.getView(R.id.tv_prescription_username);
        tv_prescription_price_title.setText("处方价格:");
        // With an alias, the display name depends on length. A name of 12 or more characters is
        // cut to its first 11 plus "..." and the alias is dropped. A name of 8 to 11 characters
        // keeps only the first alias character when the alias is longer than 2. Shorter names keep
        // up to 4 alias characters, so "Zhang" with alias "Grandmother" becomes "Zhang(Gran...)".
        if (!TextUtils.isEmpty(mDatas.get(position).getMemberAlias())) {
            if (!TextUtils.isEmpty(mDatas.get(position).getMemberName()) && mDatas.get(position).getMemberName().length() >= 12) {
                tv_order_name.setText(mDatas.get(position).getMemberName().substring(0, 11) + "...");
            } else {
                if (!TextUtils.isEmpty(mDatas.get(position).getMemberName()) && mDatas.get(position).getMemberName().length() >= 8) {
                    if (mDatas.get(position).getMemberAlias().length() > 2) {
                        tv_order_name.setText(mDatas.get(position).getMemberName() + "(" + mDatas.get(position).getMemberAlias().substring(0, 1) + "...)");
                    } else {
                        tv_order_name.setText(mDatas.get(position).getMemberName() + "(" + mDatas.get(position).getMemberAlias() + ")");
                    }
                } else {
                    if (mDatas.get(position).getMemberAlias().length() > 4) {
                        tv_order_name.setText(mDatas.get(position).getMemberName() + "(" + mDatas.get(position).getMemberAlias().substring(0, 4) + "...)");
                    } else {
                        tv_order_name.setText(mDatas.get(position).getMemberName() + "(" + mDatas.get(position).getMemberAlias() + ")");
                    }
                }
            }
        } else {
            tv_order_name.setText(mDatas.get(position).getMemberName());
        }


        TextView tv_prescription_price_discount = holder.getView(R.id.tv_prescription_price_discount);
        TextView tv_prescription_price = holder.getView(R.id.tv_prescription_price);
        TextView tv_prescription_status = holder.getView(R.id.tv_prescription_status);
        TextView tv_prescription_organization = holder.getView(R.id.tv_prescription_organization);
        TextView tv_select_user = holder.getView(R.id.tv_select_user);
        //原价加删除线
        tv_prescription_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Saves the view's original text colors in a tag on the first bind only. The picture
        // branch later recolors this view, and restoring the saved colors on every bind stops that
        // color leaking into a recycled row.
        if (tv_prescription_price_discount.getTag(R.id.tv_prescription_price_discount) == null) {
            tv_prescription_price_discount.setTag(R.id.tv_prescription_price_discount, tv_prescription_price_discount.getTextColors());
        }
        tv_prescription_price_discount.setTextColor((ColorStateList) tv_prescription_price_discount.getTag(R.id.tv_prescription_price_discount));

        // A discount of 100 or less shows the value from formatWeightCeil of price and discount as
        // the main price, with the full price struck through beside it. A larger discount value
        // shows only the full price and clears the struck-through text.
        if (mDatas.get(position).getDiscount() <= 100) {
            setTextViewValue(tv_prescription_price_discount, MedicineUtils.formatWeightCeil(mDatas.get(position).getPrescriptionPrice(), mDatas.get(position).getDiscount()).concat("元"));
            setTextViewValue(tv_prescription_price, MedicineUtils.formatCentsToYuan(mDatas.get(position).getPrescriptionPrice()).concat("元"));
        } else {
            setTextViewValue(tv_prescription_price_discount, MedicineUtils.formatCentsToYuan(mDatas.get(position).getPrescriptionPrice()).concat("元"));
            tv_prescription_price.setText("");
        }

        LinearLayout ll_prescription_price_diagnose = holder.getView(R.id.ll_prescription_price_diagnose);
        // Both branches show the same inquiry price. Only the label in front of it depends on
        // whether the channel type is "saoyisao".
        if ("saoyisao".equals(mDatas.get(position).getChannelType())) {
            setTextViewValue(holder.getView(R.id.tv_prescription_price_diagnose), MedicineUtils.formatCentsToYuan(mDatas.get(position).getInquiryPrice()).concat("元"));
            setTextViewValue(holder.getView(R.id.tv_prescription_price_type), "补充诊金:");
        } else {
            setTextViewValue(holder.getView(R.id.tv_prescription_price_diagnose), MedicineUtils.formatCentsToYuan(mDatas.get(position).getInquiryPrice()).concat("元"));
            setTextViewValue(holder.getView(R.id.tv_prescription_price_type), "已交诊金:");
        }
        // Each check compares isClassics with a different letter, so at most one of these five
        // badges is visible per row. Any other code hides all five.
        if ("s".equals(mDatas.get(position).getIsClassics())) {
            holder.getView(R.id.iv_isZf).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_isZf).setVisibility(View.GONE);
        }
        if ("z".equals(mDatas.get(position).getIsClassics())) {
            holder.getView(R.id.iv_isfz).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_isfz).setVisibility(View.GONE);
        }
        if ("f".equals(mDatas.get(position).getIsClassics())) {
            holder.getView(R.id.iv_isfy).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_isfy).setVisibility(View.GONE);
        }
        if ("b".equals(mDatas.get(position).getIsClassics())) {
            holder.getView(R.id.iv_isliliao).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_isliliao).setVisibility(View.GONE);
        }
        if ("h".equals(mDatas.get(position).getIsClassics())) {
            holder.getView(R.id.icon_zf_pre_medi_hint).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.icon_zf_pre_medi_hint).setVisibility(View.GONE);
        }
        // Record number and creation time are shown exactly as received.
        setTextViewValue(holder.getView(R.id.tv_prescription_number), mDatas.get(position).getRecordNo());
        setTextViewValue(holder.getView(R.id.tv_prescription_time), mDatas.get(position).getCreateTime());
        ImageView iv_red=holder.getView(R.id.iv_red);
        LinearLayout ll_prescription_pay = holder.getView(R.id.ll_prescription_pay);
        // The organization text is cleared as well as hidden, so a recycled card never shows the
        // previous row's name.
        if (!TextUtils.isEmpty(mDatas.get(position).getOrgName())) {
            orgn_layout.setVisibility(View.VISIBLE);
            tv_prescription_organization.setText(mDatas.get(position).getOrgName());
        } else {
            orgn_layout.setVisibility(View.GONE);
            tv_prescription_organization.setText("");
        }

        // Three top-level cases follow. Rows with isClassics "h" get their own button set, and
        // only when payStatus is non-null. Other rows with a payStatus are handled by handle
        // status. Rows with no payStatus lose the whole pay row and their status text.
        OrderStatus orderStatus = mDatas.get(position).getPayStatus();
        if ("h".equals(mDatas.get(position).getIsClassics())) {
            if (orderStatus != null) {
                // Rows awaiting audit show a single action button inside the doctor-pay area,
                // relabeled for audit. Every other button is hidden.
                if (mDatas.get(position).getHandleStatus() == waitAudit) {
                    ll_prescription_pay.setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_prescription_doctor_pay).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_prescription_detail).setVisibility(View.GONE);
                    holder.getView(R.id.tv_play_code).setVisibility(View.GONE);
                    holder.getView(R.id.tv_to_pay).setVisibility(View.VISIBLE);
                    setTextViewValue(holder.getView(R.id.tv_to_pay), "去审核");
                    holder.getView(R.id.tv_transfer).setVisibility(View.GONE);
                    holder.getView(R.id.iv_user_msg).setVisibility(View.GONE);
                    holder.getView(R.id.tv_zixun).setVisibility(View.GONE);
                    holder.getView(R.id.tv_process).setVisibility(View.GONE);
                } else {
                    setTextViewValue(holder.getView(R.id.tv_prescription_detail), "看诊详情");
                    holder.getView(R.id.tv_prescription_detail).setVisibility(View.VISIBLE);
                    ll_prescription_pay.setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_to_pay).setVisibility(View.GONE);
                    holder.getView(R.id.tv_play_code).setVisibility(View.GONE);
                    holder.getView(R.id.tv_transfer).setVisibility(View.GONE);

                    // Unpaid, awaiting-purchase and rejected "h" rows hide both the process button
                    // and the doctor-pay area. All other "h" statuses show both.
                    if (mDatas.get(position).getHandleStatus() == nopay || mDatas.get(position).getHandleStatus() == waitPurch || mDatas.get(position).getHandleStatus() == reject){
                        holder.getView(R.id.tv_process).setVisibility(View.GONE);
                        holder.getView(R.id.ll_prescription_doctor_pay).setVisibility(View.GONE);
                    }else {
                        holder.getView(R.id.tv_process).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_prescription_doctor_pay).setVisibility(View.VISIBLE);
                    }
                }
            }
            // The status label gets the circulation count in brackets when it is positive, for
            // example label "X" with 3 gives "X(3)". This runs even when payStatus is null.
            int num=mDatas.get(position).getLiuZhuanNum();
            if (num>0){
                tv_prescription_status.setText(mDatas.get(position).getHandleStatusCN()+"("+num+")");
            }else {
                tv_prescription_status.setText(mDatas.get(position).getHandleStatusCN());
            }
        } else if (orderStatus != null) {
            // && binds tighter than ||, so this covers any pay status other than nopay and
            // waitPurch, plus the picture and waitConfirm handle statuses whatever the pay status
            // is. Unpaid rows that are in neither state fall to the waitGuide, refund or default
            // branches below.
            if (orderStatus != nopay && orderStatus != waitPurch
                    || mDatas.get(position).getHandleStatus() == picture
                    || mDatas.get(position).getHandleStatus() == waitConfirm) {
                if (mDatas.get(position).getHandleStatus() == picture) {
                    //图片转方中，无支付按钮
                    holder.getView(R.id.ll_prescription_doctor_pay).setVisibility(View.VISIBLE);
                    ll_prescription_pay.setVisibility(View.GONE);
                    holder.getView(R.id.tv_to_pay).setVisibility(View.GONE);
                    holder.getView(R.id.tv_play_code).setVisibility(View.GONE);
                    holder.getView(R.id.tv_transfer).setVisibility(View.GONE);
                    tv_prescription_price_title.setText("处方状态:");
                    tv_prescription_price_discount.setText("转换中");
                    tv_prescription_price_discount.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    holder.getView(R.id.tv_prescription_detail).setVisibility(View.GONE);
                    holder.getView(R.id.iv_user_msg).setVisibility(View.GONE);
                    holder.getView(R.id.tv_zixun).setVisibility(View.GONE);
                    holder.getView(R.id.tv_process).setVisibility(View.GONE);
                    setTextViewValue(holder.getView(R.id.tv_prescription_detail), "看诊详情");
                } else if (mDatas.get(position).getHandleStatus() == waitConfirm) {
                    //患者待确认，有转方按钮
                    holder.getView(R.id.ll_prescription_doctor_pay).setVisibility(View.GONE);
                    ll_prescription_pay.setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_transfer).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_to_pay).setVisibility(View.GONE);
                    holder.getView(R.id.tv_play_code).setVisibility(View.GONE);
                    holder.getView(R.id.tv_prescription_detail).setVisibility(View.VISIBLE);
                    setTextViewValue(holder.getView(R.id.tv_prescription_detail), "查看详情");
                    holder.getView(R.id.iv_user_msg).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_zixun).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_process).setVisibility(View.GONE);
                } else {
                    // Paid rows in any other handle status can view the process and the detail,
                    // and can chat.
                    holder.getView(R.id.ll_prescription_doctor_pay).setVisibility(View.VISIBLE);
                    setTextViewValue(holder.getView(R.id.tv_prescription_detail), "看诊详情");
                    holder.getView(R.id.tv_process).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_prescription_detail).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_user_msg).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_zixun).setVisibility(View.VISIBLE);
                    ll_prescription_pay.setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_to_pay).setVisibility(View.GONE);
                    holder.getView(R.id.tv_play_code).setVisibility(View.GONE);
                    holder.getView(R.id.tv_transfer).setVisibility(View.GONE);
                }

            } else if (mDatas.get(position).getHandleStatus() == waitGuide) {
                //待指导
                ll_prescription_pay.setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_prescription_doctor_pay).setVisibility(View.GONE);
                setTextViewValue(holder.getView(R.id.tv_prescription_detail), "看诊详情");
                holder.getView(R.id.tv_play_code).setVisibility(View.GONE);
                holder.getView(R.id.tv_to_pay).setVisibility(View.GONE);
                holder.getView(R.id.tv_transfer).setVisibility(View.GONE);
                holder.getView(R.id.iv_user_msg).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_zixun).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_process).setVisibility(View.GONE);
            }else if(mDatas.get(position).getHandleStatus() == refund){
                ll_prescription_pay.setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_prescription_doctor_pay).setVisibility(View.GONE);
                holder.getView(R.id.tv_prescription_detail).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_play_code).setVisibility(View.GONE);
                holder.getView(R.id.tv_to_pay).setVisibility(View.GONE);
                holder.getView(R.id.tv_transfer).setVisibility(View.GONE);
                holder.getView(R.id.iv_user_msg).setVisibility(View.GONE);
                holder.getView(R.id.tv_zixun).setVisibility(View.GONE);
                holder.getView(R.id.tv_process).setVisibility(View.GONE);
                setTextViewValue(holder.getView(R.id.tv_prescription_detail), "看诊详情");
            } else {
                ll_prescription_pay.setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_prescription_doctor_pay).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_prescription_detail).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_to_pay).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_play_code).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_transfer).setVisibility(View.GONE);
                holder.getView(R.id.iv_user_msg).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_zixun).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_process).setVisibility(View.GONE);
                setTextViewValue(holder.getView(R.id.tv_prescription_detail), "看诊详情");
            }
            int num=mDatas.get(position).getLiuZhuanNum();
            if (num>0){
                tv_prescription_status.setText(mDatas.get(position).getHandleStatusCN()+"("+num+")");
            }else {
                tv_prescription_status.setText(mDatas.get(position).getHandleStatusCN());
            }

            // A row whose Chinese status label matches this text has its name replaced by that
            // label. The member's name is added in brackets when it is present.
            if (mDatas.get(position).getHandleStatusCN().equals("微信处方")){
                if (!TextUtils.isEmpty(mDatas.get(position).getMemberName())){
                    tv_order_name.setText("微信处方(" + mDatas.get(position).getMemberName() + ")");
                }else {
                    tv_order_name.setText("微信处方");
                }
            }
        } else {
            ll_prescription_pay.setVisibility(View.GONE);
            setTextViewValue(holder.getView(R.id.tv_prescription_status), "");
        }
        // Runs before the final pass, which can show the button again only when mode is empty. So
        // "n" keeps it hidden for the whole row.
        if(!TextUtils.isEmpty(mode) && mode.equals("n")){
            tv_select_user.setVisibility(View.GONE);
        }

        // Wechat and picture handle statuses color the name blue and override the name text set
        // earlier. For picture rows the price row is hidden and the status text is replaced, which
        // also drops any circulation count added above.
        if (wechat == mDatas.get(position).getHandleStatus() || picture == mDatas.get(position).getHandleStatus()) {
            tv_order_name.setTextColor(Color.parseColor("#69A8E5"));
            if (wechat == mDatas.get(position).getHandleStatus()) {
                if (!TextUtils.isEmpty(mDatas.get(position).getMemberName()))
                    tv_order_name.setText("微信处方(" + mDatas.get(position).getMemberName() + ")");
                else
                    tv_order_name.setText("微信处方");
                holder.getView(R.id.ll_chu_jia_ge).setVisibility(View.VISIBLE);
            } else if (picture == mDatas.get(position).getHandleStatus()) {
                tv_order_name.setText("图片处方");
                holder.getView(R.id.ll_chu_jia_ge).setVisibility(View.GONE);
                tv_prescription_status.setText("转方中");
            }
        } else {
            holder.getView(R.id.ll_chu_jia_ge).setVisibility(View.VISIBLE);
            // Non-highlighted rows reset the name color, because a recycled view may still carry
            // the blue.
            tv_order_name.setTextColor(mContext.getResources().getColor(R.color.black3));
        }
        // Only these two status labels are drawn red; every other label is grey.
        if ("待支付".equals(mDatas.get(position).getHandleStatusCN()) || "待确认".equals(mDatas.get(position).getHandleStatusCN())) {
            tv_prescription_status.setTextColor(Color.parseColor("#D05252"));
        } else {
            tv_prescription_status.setTextColor(Color.parseColor("#666666"));
        }
        // The red dot needs both the row's select flag and a cached user with a non-empty unionId.
        // Missing either one hides it.
        if(mDatas.get(position).isSelectFlag()){
            if(null == userInfo  || userInfo.getUnionId() == null || "".equals(userInfo.getUnionId())){
                iv_red.setVisibility(View.GONE);
            }else{
                iv_red.setVisibility(View.VISIBLE);
            }
        }else{
            iv_red.setVisibility(View.GONE);
        }

        // Opens the progress screen directly, with the row's record number sent as "orderNo". This
        // button does not go through the listener.
        holder.getView(R.id.tv_process).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, DecoctingProgressSecActivity.class);
                intent.putExtra("orderNo", mDatas.get(position).getRecordNo());
                mContext.startActivity(intent);
            }

        });
        holder.getView(R.id.tv_prescription_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.call(position);
            }
        });
        // For wechat rows this handler is replaced further down by one that sends the prescription
        // instead of paying.
        holder.getView(R.id.ll_prescription_doctor_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPayClick(position);
            }
        });
        holder.getView(R.id.tv_play_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener always receives "code" as the mode from this button.
                listener.onPlayCodeClick(position, "code");
            }
        });
        holder.getView(R.id.iv_user_msg).setOnClickListener(new View.OnClickListener() {
            // The select flag is cleared before the unionId check, so it stays cleared even when
            // the chat cannot be opened. notifyDataSetChanged then redraws the row without the red
            // dot.
            @Override
            public void onClick(View v) {
                //更新是否需要小红点提示
                mDatas.get(position).setSelectFlag(false);
                // Uses the user captured when the row was bound, not a fresh cache lookup. Any
                // exception from building or starting the chat is ignored with no message.
                try {
                    if (userInfo != null && userInfo.getUnionId() != null && !"".equals(userInfo.getUnionId())
                            ) {
                        PatientInfEntity patientInfEntity = new PatientInfEntity(userInfo.getMobileNo(), userInfo.getMemberName(), userInfo.getSex(), userInfo.getMemberNo(), "saoyisao", userInfo.getAgeMonth());
                        Intent intent = new Intent(mContext, AppointmentChatActivity.class);
                        intent.putExtra("patientInf", patientInfEntity);
                        intent.putExtra("userInf", userInfo);
                        intent.putExtra("memberNo", mDatas.get(position).getMemberNo());
                        intent.putExtra("inquiryNo", mDatas.get(position).getRecordNo());
                        intent.putExtra("username", mDatas.get(position).getMemberName());
                        intent.putExtra("url", "url");
                        intent.putExtra("img", userInfo.getHeadPath());
                        //删除对应收到的此用户的推送消息
                        if (null != PushInfoUtils.findByData(mContext, mDatas.get(position).getRecordNo())) {
                            PushInfoUtils.deleteByData(mContext, mDatas.get(position).getRecordNo());
                        }
                        mContext.startActivity(intent);
                        notifyDataSetChanged();
                    } else {
                        ToastUtils2.showToast("该用户未关注注册“示例诊所”微信公众号，暂不能进行对话");
                    }
                }catch(Exception e){
                }
            }
        });
        holder.getView(R.id.tv_zixun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //更新是否需要小红点提示
                mDatas.get(position).setSelectFlag(false);

                try {
                    // Unlike the iv_user_msg handler, this reads the cache again at tap time and
                    // sends no "img" extra. A member missing from the cache makes rowsBean null,
                    // and the resulting exception is caught and shown as the same toast.
                    UserListResponse.DataBean.RowsBean rowsBean = UserCache.getInstance().getUsers().get(mDatas.get(position).getMemberNo());
                    if (rowsBean.getUnionId() != null && !"".equals(rowsBean.getUnionId())
                            ) {
                        PatientInfEntity patientInfEntity = new PatientInfEntity(rowsBean.getMobileNo(), rowsBean.getMemberName(), rowsBean.getSex(), rowsBean.getMemberNo(), "saoyisao", rowsBean.getAgeMonth());
                        Intent intent = new Intent(mContext, AppointmentChatActivity.class);
                        intent.putExtra("patientInf", patientInfEntity);
                        intent.putExtra("userInf", rowsBean);
                        intent.putExtra("memberNo", mDatas.get(position).getMemberNo());
                        intent.putExtra("inquiryNo", mDatas.get(position).getRecordNo());
                        intent.putExtra("username", mDatas.get(position).getMemberName());
                        intent.putExtra("url", "url");
                        //删除对应收到的此用户的推送消息
                        if (null != PushInfoUtils.findByData(mContext, mDatas.get(position).getRecordNo())) {
                            PushInfoUtils.deleteByData(mContext, mDatas.get(position).getRecordNo());
                        }
                        mContext.startActivity(intent);
                        notifyDataSetChanged();
                    } else {
                        ToastUtils2.showToast("该用户未关注注册“示例诊所”微信公众号，暂不能进行对话");
                    }
                }catch(Exception e){
                    ToastUtils2.showToast("该用户未关注注册“示例诊所”微信公众号，暂不能进行对话");
                }
            }
        });

        holder.getView(R.id.tv_select_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectUserClick(position);
            }
        });

        // The final pass runs after every status branch above, so for non-refund rows its
        // visibility settings win.
        if (refund != mDatas.get(position).getHandleStatus()) {
            try {
                // Compares the enum's string form with "wechat". A null handle status throws here,
                // and the catch below then hides both chat buttons.
                if ("wechat".equals(mDatas.get(position).getHandleStatus().toString())) {
                    holder.getView(R.id.tv_zixun).setVisibility(View.GONE);
                    holder.getView(R.id.iv_user_msg).setVisibility(View.GONE);
                    holder.getView(R.id.tv_play_code).setVisibility(View.VISIBLE);
                    tv_select_user.setVisibility(View.GONE);
                    setTextViewValue(holder.getView(R.id.tv_to_pay), "去发送");
                    // Replaces the pay handler set above, so tapping the doctor-pay area on a
                    // wechat row calls onSendWechatClick instead of onPayClick.
                    holder.getView(R.id.ll_prescription_doctor_pay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onSendWechatClick(position);
                        }
                    });
                } else {
                    // Non-"h" rows are forced back to the pay layout: the to-pay label, both chat
                    // buttons, and no play code. This happens even when an earlier branch hid
                    // those buttons, for example for picture rows.
                    if (!"h".equals(mDatas.get(position).getIsClassics())) {
                        if(TextUtils.isEmpty(mode))
                            tv_select_user.setVisibility(View.VISIBLE);
                        setTextViewValue(holder.getView(R.id.tv_to_pay), "去支付");
                        holder.getView(R.id.tv_zixun).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_play_code).setVisibility(View.GONE);
                        holder.getView(R.id.iv_user_msg).setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                holder.getView(R.id.tv_zixun).setVisibility(View.GONE);
                holder.getView(R.id.iv_user_msg).setVisibility(View.GONE);
            }
            // Codes i, l and m show the circulation icon and hide the doctor-pay area whatever the
            // status branches chose.
            if ("i".equals(mDatas.get(position).getIsClassics()) || "l".equals(mDatas.get(position).getIsClassics()) || "m".equals(mDatas.get(position).getIsClassics())) {
                holder.getView(R.id.iv_circulate).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_prescription_doctor_pay).setVisibility(View.GONE);
            }else{
                holder.getView(R.id.iv_circulate).setVisibility(View.GONE);
            }
        }else{
            // Refunded rows never show the circulation icon, and the doctor-pay area is hidden for
            // them.
            holder.getView(R.id.iv_circulate).setVisibility(View.GONE);
            if(refund == mDatas.get(position).getHandleStatus())
            {
                holder.getView(R.id.ll_prescription_doctor_pay).setVisibility(View.GONE);
            }else{
                holder.getView(R.id.ll_prescription_doctor_pay).setVisibility(View.VISIBLE);

            }

        }

    }

    /**
     * Callbacks for row actions, each given the adapter position captured when the row was bound.
     * The host maps that position back to its own list. onPlayCodeClick also receives the mode
     * string "code" from this adapter.
     */
    public interface PrescriptionActionListener {
        void onPayClick(int position);

        void call(int position);

        void onPlayCodeClick(int position, String mode);

        void onSelectUserClick(int position);

        void onSendWechatClick(int position);
    }
}

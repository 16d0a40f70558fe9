/*
 * Shows patient members in rows with avatar, sex icon, a composed display name, contact type, age,
 * phone and a time line. The constructor's source string decides what a tap does. A tap either
 * opens the member's profile or an inquiry screen, posts the member number on EventBus, or hands
 * the member back to the calling screen through setResult with a code per source and then finishes
 * it. A long press vibrates and reports the position to the optional OnUserSelectListener, which
 * can also take over starting the profile.
 */
package com.misarel.android.adapter;

import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.event.LabelHolder;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.fyprescribing.FyInterrogationActivity;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.view.home.special.ZfPrescriptionActivity;
import com.misarel.android.view.user.UserInfActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class UserListAdapter extends BaseRecyclerAdapter<UserListResponse.DataBean.RowsBean> {
    /**
     * Selects the tap behaviour and is matched exactly against fixed strings in the click handler.
     * A value matching none of them leaves taps doing nothing. It must be non-null, since taps
     * call source.equals.
     */
    String source = "";
    /**
     * Optional: the profile tap and the long press both check it for null before use.
     */
    private UserListAdapter.OnUserSelectListener listener;

    public UserListAdapter(List<UserListResponse.DataBean.RowsBean> data, String source) {
        super(data);
        this.source = source;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_choice_presciption;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_userlist_no_data;
    }

    public void setSelectListener(UserListAdapter.OnUserSelectListener listener) {
        this.listener = listener;
    }

    /** Same as setSelectListener. */
    public void setOnUserSelectListener(UserListAdapter.OnUserSelectListener listener) {
        setSelectListener(listener);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            final UserListResponse.DataBean.RowsBean item = mDatas.get(position);
            // A null item skips binding for this row entirely.
            if (item == null) {
                return;
            }

            ImageView imageView = (ImageView) commonViewHolder.getView(R.id.civ_user_icon);
            // Passes true only for Sex.MALE; a null or any other sex passes false.
            if (Sex.MALE == item.getSex()) {
                MedicineUtils.loadAvatarDirect(imageView, item.getHeadPath(), true);
            } else {
                MedicineUtils.loadAvatarDirect(imageView, item.getHeadPath(), false);
            }

            TextView userType = (TextView) commonViewHolder.getView(R.id.tv_user_type);
            TextView userTime = (TextView) commonViewHolder.getView(R.id.tv_user_time);
            TextView userPhone = (TextView) commonViewHolder.getView(R.id.tv_user_phone);
            TextView tvSex = (TextView) commonViewHolder.getView(R.id.tv_age_sex);
            ImageView ivSex = (ImageView) commonViewHolder.getView(R.id.iv_sex);
            // The icon is hidden only when sex is null; a getChName() of "男" picks sex_man and "女"
            // picks sex_woman.
            if (mDatas.get(position).getSex()!=null){
                if ("男".equals(mDatas.get(position).getSex().getChName())){
                    ivSex.setImageResource(R.drawable.sex_man);
                }else if ("女".equals(mDatas.get(position).getSex().getChName())){
                    ivSex.setImageResource(R.drawable.sex_woman);
                }
                ivSex.setVisibility(View.VISIBLE);
            }else {
                ivSex.setVisibility(View.GONE);
            }

            // Display name rules when an alias exists. A member name of 12 or more characters is
            // cut to its first 10 plus "..." and the alias is dropped. A name of 8 to 11
            // characters cuts an alias longer than 5 to 4 characters plus "...". Shorter names cut
            // an alias longer than 7 to 6 characters plus "...", or else append getRelatives() to
            // the alias when relativeId is non-null and non-zero. Example: a 9-character name with
            // alias "abcdefg" gives name + "(abcd...)".
            if (!TextUtils.isEmpty(item.getAlias())) {
                if (item.getMemberName().length() >= 12) {
                    setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), item.getMemberName().substring(0, 10) + "...");
                } else if (item.getMemberName().length() >= 8) {
                    if (item.getAlias().length() > 5) {
                        setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), item.getMemberName() + "(" + item.getAlias().substring(0, 4) + "...)");
                    } else {
                        setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), item.getMemberName() + "(" + item.getAlias() + ")");
                    }
                } else {
                    if (item.getAlias().length() > 7) {
                        setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), item.getMemberName() + "(" + item.getAlias().substring(0, 6) + "...)");
                    } else if (item.getRelativeId() != null && item.getRelativeId() != 0) {
                        setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), item.getMemberName() + "(" + item.getAlias() + item.getRelatives() + ")");
                    } else {
                        setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), item.getMemberName() + "(" + item.getAlias() + ")");
                    }
                }
            } else {
                // Without an alias, a non-zero relativeId shows selfName and relatives in brackets
                // after the member name; otherwise the member name stands alone.
                if (item.getRelativeId() != null && item.getRelativeId() != 0) {
                    String name = item.getMemberName() + "(" + item.getSelfName() + item.getRelatives() + ")";
                    setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), name);
                } else {
                    setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), item.getMemberName());
                }
            }


            // A non-null, non-empty unionId picks the first label, and anything else picks the
            // second.
            if (mDatas.get(position).getUnionId() != null && !"".equals(mDatas.get(position).getUnionId())) {
                userType.setText("微信患者");
            } else {
                userType.setText("手机患者");
            }

            // Age is derived from months. 0 shows "未填", 1 to 24 show months, and above 24 shows
            // whole years with a partial year rounded up. So 30 months gives 30 / 12 = 2, plus 1,
            // "3岁", and 36 months also gives "3岁".
            if (mDatas.get(position).getAgeMonth() == 0) {
                tvSex.setText("未填");
            } else if (mDatas.get(position).getAgeMonth() <= 24) {
                tvSex.setText(" " + mDatas.get(position).getAgeMonth() + "月");
            } else {
                if (mDatas.get(position).getAgeMonth() % 12 == 0) {
                    tvSex.setText(" " + (mDatas.get(position).getAgeMonth() / 12) + "岁");
                } else {
                    int age = mDatas.get(position).getAgeMonth() / 12;
                    tvSex.setText(" " + (age + 1) + "岁");
                }
            }
            // A null or empty number shows the placeholder text instead.
            if (!"".equals(mDatas.get(position).getMobileNo()) && mDatas.get(position).getMobileNo() != null) {
                userPhone.setText(mDatas.get(position).getMobileNo());
            } else {
                userPhone.setText("未填写手机号");
            }

            // The first prescription time is preferred over the creation time, and showTip follows
            // after a space either way.
            if (!TextUtils.isEmpty(mDatas.get(position).getFirstPresTime())) {
                userTime.setText(mDatas.get(position).getFirstPresTime() + " " + mDatas.get(position).getShowTip());
            } else {
                userTime.setText(mDatas.get(position).getCreateTime() + " " + mDatas.get(position).getShowTip());
            }

            // Tap behaviour depends only on source. The item captured at bind goes into the
            // intents, while flags and member numbers are read again from mDatas at the bound
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (source.equals("用户界面跳转")) {
                        // Clears the selection flag and any stored push info for this member. A
                        // listener starts the profile itself (for a result); else it starts here.
                        // The list is redrawn afterwards.
                        mDatas.get(position).setSelectFlag(false);
                        Intent intent = new Intent(mContext, UserInfActivity.class);
                        intent.putExtra("userInf", item);

                        // The stored entry is looked up first, so deleteByData runs only when one
                        // exists for this member number.
                        if (PushInfoUtils.findByData(mContext, mDatas.get(position).getMemberNo())!=null){
                            PushInfoUtils.deleteByData(mContext,mDatas.get(position).getMemberNo());
                        }
                        if (listener != null) {
                            listener.onUserChosen(intent);
                        } else {
                            mContext.startActivity(intent);
                        }
                        notifyDataSetChanged();

                    } else if (source.equals("在线开方界面跳转")) {
                        // Returns the raw item under "userInf" with result code 10 and finishes
                        // the screen; setResult does not start the intent's target activity. This
                        // and the other result branches require mContext to be a FragmentActivity.
                        Intent intent = new Intent(mContext, OpenPrescriptionSecActivity.class);
                        intent.putExtra("userInf", item);
                        ((FragmentActivity) mContext).setResult(10, intent);
                        ((FragmentActivity) mContext).finish();
                    } else if (source.equals("用户发送问诊单")) {

                        // Only members with a non-empty openId can be messaged: their member
                        // number goes out in a LabelHolder event and the screen closes. Other
                        // members get a toast and the screen stays open.
                        if (mDatas.get(position).getOpenId()!=null&&!"".equals(mDatas.get(position).getOpenId())){
                            EventBus.getDefault().post(new LabelHolder(mDatas.get(position).getMemberNo()));
                            ((FragmentActivity) mContext).finish();
                        }else {
                            ToastUtils2.show("该用户未关注注册示例平台公众号，暂时不能进行对话");
                        }


                    } else if (source.equals("开经方界面跳转")) {
                        // Same hand-back as the online prescribing branch, but with result code
                        // 9665.
                        Intent intent = new Intent(mContext, OpenPrescriptionSecActivity.class);
                        intent.putExtra("userInf", item);
                        ((FragmentActivity) mContext).setResult(9665, intent);
                        ((FragmentActivity) mContext).finish();
                    } else if (source.equals("新建医案页面跳转")) {
                        // Identical to the online prescribing branch, including result code 10.
                        Intent intent = new Intent(mContext, OpenPrescriptionSecActivity.class);
                        intent.putExtra("userInf", item);
                        ((FragmentActivity) mContext).setResult(10, intent);
                        ((FragmentActivity) mContext).finish();
                    } else if (source.equals("开专访界面跳转")) {
                        // Hands the raw item back with result code 9527 and finishes the screen.
                        Intent intent = new Intent(mContext, ZfPrescriptionActivity.class);
                        intent.putExtra("userInf", item);
                        ((FragmentActivity) mContext).setResult(9527, intent);
                        ((FragmentActivity) mContext).finish();
                    } else if (source.equals("用户界面跳转扶阳问诊")) {
                        // Starts FyInterrogationActivity directly. Since source equals this
                        // literal, which has no comma, lastIndexOf(",") gives -1, so substring(0,
                        // length) puts the whole source string into "inquiry".
                        Intent intent = new Intent(mContext, FyInterrogationActivity.class);
                        intent.putExtra("inquiry", source.substring(source.lastIndexOf(",") + 1, source.length()));
                        intent.putExtra("userInf", item);
                        mContext.startActivity(intent);
                    } else if (source.equals("颗粒剂") || source.equals("第三方饮片")) {
                        // Both sources hand back a new PatientInfEntity built from the member's
                        // fields with the fixed tag "saoyisao", rather than the raw item, under
                        // result code 200.
                        Intent intent = new Intent(mContext, OpenPrescriptionSecActivity.class);
                        intent.putExtra("userInf", new PatientInfEntity(item.getMobileNo(), item.getMemberName(), item.getSex(), item.getHeight(), item.getWeight(), item.getMemberNo(), "saoyisao", item.getAgeMonth(),item.getRelativeId(),item.getUnionId(),item.getIsSet(),item.getPastSick(),item.getAllergic()));
                        ((FragmentActivity) mContext).setResult(200, intent);
                        ((FragmentActivity) mContext).finish();
                    }
                    else if (source.equals("中成药")) {
                        // Same payload and result code as the branch above, in an intent with no
                        // target, since only its extras reach the caller.
                        Intent intent = new Intent();
                        intent.putExtra("userInf", new PatientInfEntity(item.getMobileNo(), item.getMemberName(), item.getSex(), item.getHeight(), item.getWeight(), item.getMemberNo(), "saoyisao", item.getAgeMonth(),item.getRelativeId(),item.getUnionId(),item.getIsSet(),item.getPastSick(),item.getAllergic()));
                        ((FragmentActivity) mContext).setResult(200, intent);
                        ((FragmentActivity) mContext).finish();
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // Vibrates for 100 ms before notifying the listener. Any exception here is
                        // printed and ignored, and returning true consumes the press in every case
                        // so no click follows it.
                        Vibrator vibrator = (Vibrator) mContext.getApplicationContext().getSystemService(mContext.VIBRATOR_SERVICE);
                        vibrator.vibrate(100);
                        if (listener != null) {
                            listener.onItemLongClicked(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * onUserChosen receives the ready profile intent from a profile-source tap, and
     * onItemLongClicked receives the bind-time position.
     */
    public interface OnUserSelectListener {
        void onUserChosen(Intent intent);

        void onItemLongClicked(int position);
    }
}

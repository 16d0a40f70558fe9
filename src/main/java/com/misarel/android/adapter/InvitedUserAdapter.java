/*
 * Binds invited-user rows whose look depends on userType. For "user", a row shows a user avatar, a
 * sex icon, an age and a time labelled as a follow; for any other type it shows an avatar loaded
 * another way and a time labelled as an invite, with the sex and age row hidden. Name, phone and
 * status text are set for each row, and tapping the phone hands the number to phoneListener.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.InvitedUserListResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class InvitedUserAdapter extends BaseRecyclerAdapter<InvitedUserListResponse.DataBean.RowsBean> {

    /**
     * Called with the row's phone on a phone tap; it must be set before such a tap because the
     * handler calls it directly.
     */
    private OnPhoneClickListener phoneListener;
    /**
     * Fixed at construction; only the exact value "user" selects the user layout, while null,
     * empty or any other value selects the other.
     */
    private String      userType;

    public void setPhoneListener(OnPhoneClickListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    public interface OnPhoneClickListener {
        void onPhoneClick(String phone);
    }


    public InvitedUserAdapter(List<InvitedUserListResponse.DataBean.RowsBean> datas, String userType) {
        super(datas);
        this.userType=userType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_invited_user;
    }


    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        InvitedUserAdapter.CommonViewHolder commonViewHolder = (InvitedUserAdapter.CommonViewHolder) holder;
        LinearLayout ll_user_sex = (LinearLayout) commonViewHolder.getView(R.id.ll_user_sex);
        ImageView iv_sex = (ImageView) commonViewHolder.getView(R.id.iv_sex);
        TextView tv_age_sex = (TextView) commonViewHolder.getView(R.id.tv_age_sex);

        // Rows at or past the list size stay unbound; the three views above are looked up before
        // this check.
        if (mDatas.size() > position) {

            if (mDatas.get(position)!=null){
                if(!TextUtils.isEmpty(userType)&&userType.equals("user"))
                {
                    ll_user_sex.setVisibility(View.VISIBLE);
                    MedicineUtils.loadUserAvatar((ImageView) commonViewHolder.getView(R.id.civ_invite_user_icon), mDatas.get(position).getHeadPath());
                    //              设置性别和年龄
                    if (mDatas.get(position).getSex() != null) {
                        // Sex strings are compared exactly, and any other non-null value sets no
                        // image but still makes the icon visible.
                        if ("MALE".equals(mDatas.get(position).getSex())) {
                            iv_sex.setImageResource(R.drawable.sex_man);

                        } else if ("FEMALE".equals(mDatas.get(position).getSex())) {
                            iv_sex.setImageResource(R.drawable.sex_woman);
                        }
                        iv_sex.setVisibility(View.VISIBLE);
                        
                        
                    } else iv_sex.setVisibility(View.GONE);
                    //              设置年龄
                    if (mDatas.get(position).getAge() == 0)
                        tv_age_sex.setText(" 0岁");
                    else
                        tv_age_sex.setText(" " + mDatas.get(position).getAge() + "岁");

                    // The time text is the raw create time plus a suffix, so a create time T shows
                    // as "T 关注".
                    setTextViewValue(commonViewHolder.getView(R.id.tv_time), mDatas.get(position).getCreateTime() + " 关注");
                }
                else{
                    ll_user_sex.setVisibility(View.GONE);

                    MedicineUtils.loadAvatar((ImageView) commonViewHolder.getView(R.id.civ_invite_user_icon), mDatas.get(position).getHeadPath());

                    setTextViewValue(commonViewHolder.getView(R.id.tv_time), mDatas.get(position).getCreateTime() + " 邀请");
                }


            }

            setTextViewValue(commonViewHolder.getView(R.id.tv_invite_user_name), mDatas.get(position).getName());
            setTextViewValue(commonViewHolder.getView(R.id.tv_invite_user_phone), mDatas.get(position).getPhone());
            // Status is optional; when it is null the status view keeps whatever text it already
            // had.
            if (mDatas.get(position).getStatus()!=null){
                setTextViewValue(commonViewHolder.getView(R.id.iv_invite_user_status), mDatas.get(position).getStatus().getChName());
            }

            // Only for a non-empty type other than "user", the row container gets a click handler
            // with an empty body, which makes it take taps.
            if(!TextUtils.isEmpty(userType)&&!userType.equals("user"))
            {
                commonViewHolder.getView(R.id.rl_click).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            commonViewHolder.getView(R.id.tv_invite_user_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phoneListener.onPhoneClick(mDatas.get(position).getPhone());
                }
            });
        }
    }
}

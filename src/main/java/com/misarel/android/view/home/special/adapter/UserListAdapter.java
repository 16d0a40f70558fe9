/*
 * Binds one patient row per RowsBean. Each row shows an avatar and sex icon, a selection mark, the
 * member name with a truncated alias, the account kind, the age worked out from months, and the
 * phone number. A tap is passed through SingleClickListener to the ItemClickListener stored by
 * setOnItemClickListener4. That listener has to be set before any row is tapped, because the click
 * handler calls it without a null check.
 */
package com.misarel.android.view.home.special.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class UserListAdapter extends BaseRecyclerAdapter<UserListResponse.DataBean.RowsBean> {
    /**
     * This stays null until setOnItemClickListener4 is called, and onSingleClick dereferences it
     * directly.
     */
    private ItemClickListener listener;

    public UserListAdapter(List<UserListResponse.DataBean.RowsBean> datas) {
        super(datas);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener4(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_patient_user_list;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        UserListResponse.DataBean.RowsBean data = mDatas.get(position);

        ImageView civ_user_icon = (ImageView) viewHolder.getView(R.id.civ_user_icon);
        // Sex.MALE passes true to loadAvatarDirect, and any other value, null included, passes
        // false.
        if (Sex.MALE == data.getSex()) {
            MedicineUtils.loadAvatarDirect(civ_user_icon, data.getHeadPath(), true);
        } else {
            MedicineUtils.loadAvatarDirect(civ_user_icon, data.getHeadPath(), false);
        }

        TextView tv_user_type = (TextView) viewHolder.getView(R.id.tv_user_type);
        TextView tv_user_phone = (TextView) viewHolder.getView(R.id.tv_user_phone);
        TextView tv_age_sex = (TextView) viewHolder.getView(R.id.tv_age_sex);
        ImageView iv_sex = (ImageView) viewHolder.getView(R.id.iv_sex);
        ImageView iv_select = (ImageView) viewHolder.getView(R.id.iv_select);

        // The icon is chosen by the Chinese sex name. A non-null sex whose name is neither 男 nor 女
        // keeps the recycled image but is still made visible.
        if (mDatas.get(position).getSex() != null) {
            if ("男".equals(mDatas.get(position).getSex().getChName())) {
                iv_sex.setImageResource(R.drawable.sex_man);
            } else if ("女".equals(mDatas.get(position).getSex().getChName())) {
                iv_sex.setImageResource(R.drawable.sex_woman);
            }
            iv_sex.setVisibility(View.VISIBLE);
        } else {
            iv_sex.setVisibility(View.GONE);
        }

        if (mDatas.get(position).isSelcet()) {
            iv_select.setImageResource(R.drawable.icon_select_item);
        } else {
            iv_select.setImageResource(R.drawable.icon_no_select_item);
        }

        // When an alias exists, the member name and the alias are each cut to their first four
        // characters plus "..." once they are longer than four. So name "ABCDEF" with alias "xy"
        // becomes "ABCD...(xy)". The member name must be non-null whenever an alias is present.
        if (!TextUtils.isEmpty(data.getAlias())) {
            if (data.getMemberName().length() > 4) {
                if (data.getAlias().length() > 4) {
                    setTextViewValue(
                            viewHolder.getView(R.id.tv_user_name),
                            data.getMemberName().substring(0, 4) + "...(" + data.getAlias().substring(0, 4) + "...)");
                } else {
                    setTextViewValue(viewHolder.getView(R.id.tv_user_name), data.getMemberName().substring(0, 4) + "...(" + data.getAlias() + ")");
                }
            } else {
                if (data.getAlias().length() > 4) {
                    setTextViewValue(
                            viewHolder.getView(R.id.tv_user_name),
                            data.getMemberName() + "(" + data.getAlias().substring(0, 4) + "...)");
                } else {
                    setTextViewValue(viewHolder.getView(R.id.tv_user_name), data.getMemberName() + "(" + data.getAlias() + ")");

                }
            }
        } else {
            setTextViewValue(viewHolder.getView(R.id.tv_user_name), data.getMemberName());
        }

        // A non-empty unionId marks a WeChat patient, and anything else counts as a phone patient.
        if (mDatas.get(position).getUnionId() != null && !"".equals(mDatas.get(position).getUnionId())) {
            tv_user_type.setText("微信患者");
        } else {
            tv_user_type.setText("手机患者");
        }

        // An age of 0 months shows as unfilled, and up to 24 months the age is shown in months.
        // Above that it is shown in years, rounded up: 36 gives 3岁, and 30 gives 30/12 = 2, plus
        // one, so 3岁.
        if (mDatas.get(position).getAgeMonth() == 0) {
            tv_age_sex.setText("未填");
        } else if (mDatas.get(position).getAgeMonth() <= 24) {
            tv_age_sex.setText(" " + mDatas.get(position).getAgeMonth() + "月");
        } else {
            if (mDatas.get(position).getAgeMonth() % 12 == 0) {
                tv_age_sex.setText(" " + mDatas.get(position).getAgeMonth() / 12 + "岁");
            } else {
                tv_age_sex.setText(" " + ((mDatas.get(position).getAgeMonth() / 12) + 1) + "岁");
            }
        }

        // "".equals(null) is false, so a null number passes the first test and is then caught by
        // the null check. Both null and empty show the placeholder text.
        if (!"".equals(mDatas.get(position).getMobileNo()) && mDatas.get(position).getMobileNo() != null) {
            tv_user_phone.setText(mDatas.get(position).getMobileNo());
        } else {
            tv_user_phone.setText("未填写手机号");
        }

        // SingleClickListener forwards only clicks it treats as single, sending the position
        // captured when the row was bound. Fast repeat clicks fall into the empty onFastClick.
        holder.itemView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                listener.onItemClick(position);
            }

            @Override
            protected void onFastClick() {
            }
        });
    }

}

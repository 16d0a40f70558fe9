/*
 * Binds patient rows with an avatar, sex icon, display name, account-type label, age, phone and a
 * remove action. The displayed name uses the alias when there is one, age is derived from a month
 * count, and a missing phone or age falls back to placeholder text. While a filter key is set the
 * remove action is hidden; otherwise a tap on it reports the row position to the remove listener.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class PatientListAdapter extends BaseRecyclerAdapter<UserListResponse.DataBean.RowsBean> {
    private OnRemoveClickListener removeListener;
    /**
     * Only tested for emptiness; any non-empty value hides the remove action on rows bound
     * afterwards.
     */
    private String filterKey;

    public PatientListAdapter(List<UserListResponse.DataBean.RowsBean> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_choice_presciption;
    }

    //  添加移除监听器
    public void setOnRemoveListener(OnRemoveClickListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, final int position) {
        BaseRecyclerAdapter.CommonViewHolder vh = (BaseRecyclerAdapter.CommonViewHolder) viewHolder;
        UserListResponse.DataBean.RowsBean data = mDatas.get(position);
        ImageView civUserIcon = (ImageView) vh.getView(R.id.civ_user_icon);
        // The avatar is loaded with the male flag only for Sex.MALE; a null or any other sex loads
        // with false.
        if (Sex.MALE == data.getSex()) {
            MedicineUtils.loadAvatarDirect(civUserIcon, data.getHeadPath(), true);
        } else {
            MedicineUtils.loadAvatarDirect(civUserIcon, data.getHeadPath(), false);
        }
        TextView userType = (TextView) vh.getView(R.id.tv_user_type);
        TextView userMove = (TextView) vh.getView(R.id.tv_user_time);
        TextView userPhone = (TextView) vh.getView(R.id.tv_user_phone);
        TextView userAge = (TextView) vh.getView(R.id.tv_age_sex);
        final ImageView sex = (ImageView) vh.getView(R.id.iv_sex);
        if (mDatas.get(position).getSex() != null) {   /*根据性别设置对应的图标*/
            // The icon is chosen from the Chinese name of the sex, "男" or "女".
            if ("男".equals(mDatas.get(position).getSex().getChName())) {
                sex.setImageResource(R.drawable.sex_man);
            } else if ("女".equals(mDatas.get(position).getSex().getChName())) {
                sex.setImageResource(R.drawable.sex_woman);
            }
            sex.setVisibility(View.VISIBLE);
        } else {
            sex.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getAlias())) {    /*判断别名，如果有别名就显示别名，没有就显示真实姓名*/
            setTextViewValue(vh.getView(R.id.tv_user_name), data.getAlias());
        } else {
            setTextViewValue(vh.getView(R.id.tv_user_name), data.getMemberName());
        }
        // A non-empty union id gives the "微信患者" label; null or empty gives "手机患者".
        if (mDatas.get(position).getUnionId() != null && !"".equals(mDatas.get(position).getUnionId())) {
            userType.setText("微信患者");
        } else {
            userType.setText("手机患者");
        }
        // Age is stored in months: 0 means not filled in, up to 24 is shown in months, and above
        // that years round up, e.g. 30 months shows 3 and 36 shows 3.
        if (mDatas.get(position).getAgeMonth() == 0) {
            userAge.setText("未填");
        } else if (mDatas.get(position).getAgeMonth() <= 24) {
            userAge.setText(" " + mDatas.get(position).getAgeMonth() + "月");
        } else {
            if (mDatas.get(position).getAgeMonth() % 12 == 0) {
                userAge.setText(" " + mDatas.get(position).getAgeMonth() / 12 + "岁");
            } else {
                userAge.setText(" " + (mDatas.get(position).getAgeMonth() / 12 + 1) + "岁");
            }
        }
        // Null and empty numbers both show the placeholder.
        if (!"".equals(mDatas.get(position).getMobileNo()) && mDatas.get(position).getMobileNo() != null) {
            userPhone.setText(mDatas.get(position).getMobileNo());
        } else {
            userPhone.setText("未填写手机号");
        }
        if (!TextUtils.isEmpty(filterKey)) {
            userMove.setVisibility(View.GONE);
        } else {
            //  最后加上移除事件
            userMove.setText("移除");
            userMove.setTextColor(mContext.getResources().getColor(R.color.line_Color_E3AE58));
            userMove.setVisibility(View.VISIBLE);
            // The remove listener must be set before a tap, and it receives the position captured
            // at bind time; the fast-click callback is left empty, so only onSingleClick acts.
            userMove.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick() {
                    removeListener.onRemoveClicked(position);
                }

                @Override
                protected void onFastClick() {
                }
            });
        }
    }

    /**
     * Only stores the key; a refresh is needed before rows already bound pick up the change.
     */
    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    /**
     * 移除事件监听回调
     */
    public interface OnRemoveClickListener {
        // 移除按钮点击处理方法
        void onRemoveClicked(int position);
    }
}

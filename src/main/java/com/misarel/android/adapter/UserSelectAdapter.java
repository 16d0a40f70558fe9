/*
 * Binds patient rows for a selection list: an avatar chosen by sex, a name with optional alias, a
 * patient type, an age, a phone number and a select marker. Taps on the row go through
 * SingleClickListener to OnUserSelectListener with the position. The adapter only reads isSelect,
 * so toggling is up to the listener and a following rebind.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.UserGroupListResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class UserSelectAdapter extends BaseRecyclerAdapter<UserGroupListResponse.DataBean.Data> {
	public UserSelectAdapter(List<UserGroupListResponse.DataBean.Data> list) {
		super(list);
	}

	/**
	 * Invoked on row taps without a null check, so it must be set before the list is used.
	 */
	private OnUserSelectListener selectListener;

	public void setSelectListener(UserSelectAdapter.OnUserSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	protected void bindData(RecyclerView.ViewHolder holder, int position) {
		CommonViewHolder commonHolder = (CommonViewHolder) holder;
		final UserGroupListResponse.DataBean.Data data = mDatas.get(position);
		ImageView civIconImage = (ImageView) commonHolder.getView(R.id.civ_user_icon);
		// Any sex other than "MALE", including null, loads the avatar with the false flag.
		if ("MALE".equals(data.getSex())) {
			MedicineUtils.loadAvatarDirect(civIconImage, data.getHeadPath(), true);
		} else {
			MedicineUtils.loadAvatarDirect(civIconImage, data.getHeadPath(), false);
		}
		//设置此行的点击事件
		final RelativeLayout relativeLayout = (RelativeLayout) commonHolder.getView(R.id.choice_prescription_relative);
		//用户类型
		final TextView tvUserType = (TextView) commonHolder.getView(R.id.tv_user_type);
		//用户手机号
		final TextView tvUserPhone = (TextView) commonHolder.getView(R.id.tv_user_phone);
		//用户性别/年龄
		final TextView tvAgeSex = (TextView) commonHolder.getView(R.id.tv_age_sex);
		//判断用户性别
		final ImageView ivSex = (ImageView) commonHolder.getView(R.id.iv_sex);
		//选择或取消
		final ImageView ivSelect = (ImageView) commonHolder.getView(R.id.iv_select);
		// The icon is made visible for any non-null sex; a value other than "MALE" or "FEMALE"
		// sets no new image.
		if (mDatas.get(position).getSex() != null) {
			if ("MALE".equals(mDatas.get(position).getSex())) {
				ivSex.setImageResource(R.drawable.sex_man);
			} else if ("FEMALE".equals(mDatas.get(position).getSex())) {
				ivSex.setImageResource(R.drawable.sex_woman);
			}
			ivSex.setVisibility(View.VISIBLE);
		} else {
			ivSex.setVisibility(View.GONE);
		}
		// 有别名时显示 名字(别名)，超过四个字时截断
		if (!TextUtils.isEmpty(data.getAlias())) {
			// Name and alias are each cut to four characters plus "..." only when longer than
			// four: name "abcdef" with alias "Li" gives "abcd...(Li)".
			if (data.getMemberName().length() > 4) {
				if (data.getAlias().length() > 4) {
					setTextViewValue(commonHolder.getView(R.id.tv_user_name), data.getMemberName().substring(0, 4) + "..." + "(" + data.getAlias().substring(0, 4) + "...)");
				} else {
					setTextViewValue(commonHolder.getView(R.id.tv_user_name), data.getMemberName().substring(0, 4) + "..." + "(" + data.getAlias() + ")");
				}
			} else {
				if (data.getAlias().length() > 4) {
					setTextViewValue(commonHolder.getView(R.id.tv_user_name), data.getMemberName() + "(" + data.getAlias().substring(0, 4) + "...)");
				} else {
					setTextViewValue(commonHolder.getView(R.id.tv_user_name), data.getMemberName() + "(" + data.getAlias() + ")");
				}
			}

		} else {
			// With no alias, the full name is shown without truncation.
			setTextViewValue(commonHolder.getView(R.id.tv_user_name), data.getMemberName());
		}
		//判断用户的类型(微信用户,手机用户)
		if ((mDatas.get(position).getUnionId() != null) && (!"".equals(mDatas.get(position).getUnionId()))) {
			tvUserType.setText("微信患者");
		} else {
			tvUserType.setText("手机患者");
		}
		//年龄的判断
		if (mDatas.get(position).getAgeMonth() == 0) {
			tvAgeSex.setText("未填");
		} else if (mDatas.get(position).getAgeMonth() <= 24) {
			tvAgeSex.setText(" " + mDatas.get(position).getAgeMonth() + "月");
		} else if (mDatas.get(position).getAgeMonth() % 12 == 0) {
			tvAgeSex.setText(" " + mDatas.get(position).getAgeMonth() / 12 + "岁");
		} else {
			tvAgeSex.setText(" " + (mDatas.get(position).getAgeMonth() / 12 + 1) + "岁");
		}
		//手机号的判断,防空指针异常
		if (("".equals(mDatas.get(position).getMobileNo())) || (mDatas.get(position).getMobileNo() == null)) {
			tvUserPhone.setText("未填写手机号");
		} else {
			tvUserPhone.setText(mDatas.get(position).getMobileNo());
		}

		// The else branch resets the marker on recycled views.
		if (mDatas.get(position).isSelect()) {
			ivSelect.setImageResource(R.drawable.icon_select_item);
		} else {
			ivSelect.setImageResource(R.drawable.icon_no_select_item);
		}
		// The anonymous listener captures position, which works because the parameter is
		// effectively final; reassigning it in this method would stop this from compiling.
		relativeLayout.setOnClickListener(new SingleClickListener() {
			@Override
			protected void onSingleClick() {
				selectListener.onSelect(position);
			}

			@Override
			protected void onFastClick() {

			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_user_gourp_list;
	}


	public interface OnUserSelectListener {
		void onSelect(int position);
	}

}

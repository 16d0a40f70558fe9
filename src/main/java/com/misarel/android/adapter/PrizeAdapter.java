/*
 * Shows prize cards with a number and an award amount, and puts a scratch cover over each card not
 * yet selected. A tap on the cover reports the position to OnScratchListener. SingleClickListener
 * sends rapid repeat taps to the empty onFastClick instead. The adapter only reads isSelect, so
 * revealing a card relies on the data changing and the row being rebound.
 */
package com.misarel.android.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.PrizesPicRadResponse;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class PrizeAdapter extends BaseRecyclerAdapter<PrizesPicRadResponse.DataBean> {
	public PrizeAdapter(List<PrizesPicRadResponse.DataBean> list,Typeface typeface) {
		super(list);
		this.typeface = typeface;
	}

	private OnScratchListener scratchListener;
	/**
	 * Applied to the prize number on every bind.
	 */
	private Typeface typeface;

	public void setScratchListener(OnScratchListener scratchListener) {
		this.scratchListener = scratchListener;
	}

	@Override
	protected void bindData(RecyclerView.ViewHolder holder, final int position) {
		CommonViewHolder commonHolder = (CommonViewHolder) holder;
		TextView oneText = commonHolder.getView(R.id.tv_one);
		TextView numText = commonHolder.getView(R.id.tv_num);
		TextView moneyText = commonHolder.getView(R.id.tv_money);
		TextView scratchtext = commonHolder.getView(R.id.scratch_one);
		// The cover stays visible while the card is unselected; the else branch hides it again on
		// recycled views.
		if (!mDatas.get(position).isSelect()) {
			scratchtext.setVisibility(View.VISIBLE);
		} else {
			scratchtext.setVisibility(View.GONE);
		}
		scratchtext.setOnClickListener(new SingleClickListener() {
			@Override
			protected void onSingleClick() {
				// isSelect is checked again at tap time, so a card that becomes selected before it
				// is rebound ignores taps; with no listener set, nothing happens.
				if (!mDatas.get(position).isSelect() && scratchListener != null) {
					scratchListener.onScratch(position);
				}
			}

			@Override
			protected void onFastClick() {

			}
		});
		numText.setText(String.valueOf(mDatas.get(position).getNum()));
		numText.setTypeface(typeface);
		// Numbers longer than three characters drop to 15sp, so "1000" is smaller while "999"
		// stays at 18sp; the else branch resets recycled views.
		if (mDatas.get(position).getNum().length()>3){
			numText.setTextSize(15);
		}else {
			numText.setTextSize(18);
		}
		moneyText.setText(String.valueOf(mDatas.get(position).getAward()));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_prizes_pic_rad;
	}

	public interface OnScratchListener {
		void onScratch(int position);
	}
}

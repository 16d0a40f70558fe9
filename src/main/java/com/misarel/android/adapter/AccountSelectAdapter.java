/*
 * Binds account entries into selectable rows, one per list element. Each row shows a display name
 * built from the name and alias, an age derived from a month count, sex, height, weight, allergy
 * and past-illness text, an optional relatives label, and a highlight when the entry is checked.
 * Tapping a row rewrites the check flag of every entry so exactly one is checked. It then reports
 * the index to OnAccountSelectListener and redraws all rows. setDatas swaps the whole list and
 * redraws.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;

import java.util.List;

public class AccountSelectAdapter extends BaseRecyclerAdapter<AccountSelectRespone.DataBean> {
    /**
     * Receives the tapped row index; the click handler calls it with no null check, so it has to
     * be set through setListener before rows can be tapped.
     */
    private OnAccountSelectListener listener;

    public AccountSelectAdapter(Context context, List<AccountSelectRespone.DataBean> dataBeanArrayList) {
        super(dataBeanArrayList);
    }

    /**
     * Replaces the backing list outright and redraws every row; taps later write their check flags
     * straight into the elements of the list passed here.
     */
    public void setDatas(List<AccountSelectRespone.DataBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            AccountSelectRespone.DataBean item = mDatas.get(position);
            RelativeLayout ll_item = commonViewHolder.getView(R.id.ll_item);
            TextView tv_name = commonViewHolder.getView(R.id.tv_name);
            TextView tv_age = commonViewHolder.getView(R.id.tv_age);
            TextView tv_sex = commonViewHolder.getView(R.id.tv_sex);
            TextView tv_relative = commonViewHolder.getView(R.id.tv_relative);
            ImageView iv_choice_consult = commonViewHolder.getView(R.id.iv_choice_consult);
            TextView tv_allergic = commonViewHolder.getView(R.id.tv_allergic);
            TextView tv_pastSick = commonViewHolder.getView(R.id.tv_pastSick);
            TextView tv_weight = commonViewHolder.getView(R.id.tv_weight);
            TextView tv_height = commonViewHolder.getView(R.id.tv_height);

            //昵称显示，过长时截断 ...
            if (!TextUtils.isEmpty(item.getMemberAlias())) {
                    // A name of 12 or more characters takes precedence and is cut to its first 11
                    // plus "..." with no alias shown. Otherwise the alias goes in brackets after
                    // the name, cut to 5 characters plus "..." once it is longer than 6, so alias
                    // "abcdefgh" gives "Name(abcde...)".
                    if (!TextUtils.isEmpty(item.getName()) && item.getName().length() >= 12) {
                        String contectMen = item.getName().substring(0, 11) + "...";
                        tv_name.setText(contectMen);

                    } else {
                        if (mDatas.get(position).getMemberAlias().length() > 6) {
                            String contectMen = mDatas.get(position).getName() + "(" + mDatas.get(position).getMemberAlias()
                                    .substring(0, 5) + "..." + ")";
                            tv_name.setText(contectMen);
                        } else {
                            String contectMen = mDatas.get(position).getName() + "(" + mDatas.get(position).getMemberAlias() + ")";
                            tv_name.setText(contectMen);
                        }
                    }
            } else {
                tv_name.setText(item.getName());
            }

            // Age arrives in months: 0 shows "0岁", up to 24 shows months, exact multiples of 12
            // show whole years, and anything else rounds the year up, so 30 months gives 30/12 =
            // 2, plus 1, hence "3岁".
            if (item.getAgeMonth() != null) {
                if (item.getAgeMonth() == 0){
                    tv_age.setText(item.getAgeMonth()+"岁");
                } else if(item.getAgeMonth() <= 24){
                    tv_age.setText(item.getAgeMonth() + "月");
                }else if(item.getAgeMonth() % 12 == 0){
                    tv_age.setText(item.getAgeMonth()/12 + "岁");
                }else{
                    tv_age.setText(item.getAgeMonth()/12 + 1 + "岁");
                }
            } else {
                tv_age.setText("");
            }
            Sex sex = item.getSex();
            if (sex != null) {
                tv_sex.setText(sex.getChName());
            }
            // The checked entry gets the white background and a visible tick; every other entry
            // gets the search background with the tick removed, which also resets recycled rows.
            if (item.isCheck()) {
                ll_item.setBackgroundResource(R.drawable.shape_open_prescription_white);
                iv_choice_consult.setVisibility(View.VISIBLE);
            } else {
                ll_item.setBackgroundResource(R.drawable.shape_search_bg);
                iv_choice_consult.setVisibility(View.GONE);
            }

            //过敏史   height   weight   pastSick
            if (!TextUtils.isEmpty(mDatas.get(position).getHeight())) {
                // The left operand is a String, so each char is appended as text rather than
                // summed as a number; a height of "170" becomes "170cm", and weight works the same
                // way with "kg".
                tv_height.setText(mDatas.get(position).getHeight() + 'c'+'m');
            } else {
                tv_height.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).getWeight())) {
                tv_weight.setText(mDatas.get(position).getWeight()  + 'k' +'g');
            } else {
                tv_weight.setText("");
            }
                tv_allergic.setText(mDatas.get(position).getAllergic() );
                tv_pastSick.setText(mDatas.get(position).getPastSick() );

            if (item.getRelatives() == null || "".equals(item.getRelatives())) {
                tv_relative.setVisibility(View.GONE);
            } else {
                tv_relative.setVisibility(View.VISIBLE);
                tv_relative.setText(item.getRelatives());
            }
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Makes the selection single: only the tapped index stays checked. The
                    // listener then hears that index, and a full redraw moves the highlight to the
                    // new row.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (i == position) {
                            mDatas.get(i).setCheck(true);
                        } else {
                            mDatas.get(i).setCheck(false);
                        }
                    }
                    listener.onSelect(position);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_account_select;
    }


    public interface OnAccountSelectListener {
        void onSelect(int position);
    }
}

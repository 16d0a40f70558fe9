/*
 * Shows the user's saved delivery addresses as rows with receiver, phone and one combined address
 * line. Item taps, edit and delete are passed by position to an optional listener. The address
 * line is the district with its commas stripped, followed by the street address.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.UserAddressResponse;

import java.util.List;

public class UserAddressAdapter extends BaseRecyclerAdapter<UserAddressResponse.DataBean>{

    /**
     * Protected, so subclasses can reach it. While it is null, every action does nothing.
     */
    protected OnAddressActionListener listener;

    public void setListener(OnAddressActionListener listener) {
        this.listener = listener;
    }

    public interface OnAddressActionListener{
        void onItemClick(View v,int position);
        void onEdit(int position);
        void onDelete(int position);
    }

    public UserAddressAdapter(List<UserAddressResponse.DataBean> datas) {
        super(datas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        BaseRecyclerAdapter.CommonViewHolder commonHolder= (CommonViewHolder) holder;
        // Rows whose position is past the data list are left unbound, with no listeners attached.
        if(mDatas.size() > position) {
            setTextViewValue(commonHolder.getView(R.id.tv_user_address_name),mDatas.get(position).getReceiver());
            setTextViewValue(commonHolder.getView(R.id.tv_user_address_phone),mDatas.get(position).getReceivePhone());
            // Both ASCII "," and full-width "，" are removed from the district before the street
            // address is appended. For example, district "A,B，C" becomes "AB，C" and then "ABC",
            // and with address "D" the line shows "ABCD".
            String txt_pro = mDatas.get(position).getDistrict();
            // Starts as the raw district, so a district with no ASCII comma goes on unchanged to
            // the full-width check.
            String txt_pro_new = txt_pro;
            if (!TextUtils.isEmpty(txt_pro)){
                // Stays null when there is no full-width comma, which makes the display use
                // txt_pro_new.
                String txt_pro_new2 = null;
                if (txt_pro.contains(",")) {
                    txt_pro_new = txt_pro.replace(",", "");
                }
                if (txt_pro_new.contains("，")){
                    txt_pro_new2 = txt_pro_new.replace("，", "");
                }
                if (txt_pro_new2 != null){
                    setTextViewValue(commonHolder.getView(R.id.tv_user_address_address),txt_pro_new2.concat(mDatas.get(position).getAddress()));
                }else {
                    setTextViewValue(commonHolder.getView(R.id.tv_user_address_address),txt_pro_new.concat(mDatas.get(position).getAddress()));
                }
            }else {
                // A null or empty district shows only the street address.
                setTextViewValue(commonHolder.getView(R.id.tv_user_address_address),mDatas.get(position).getAddress());
            }
            // Each action captures the bind-time position; the item click also passes the tapped
            // view to the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onItemClick(v,position);
                    }
                }
            });
            commonHolder.getView(R.id.tv_address_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onEdit(position);
                }
            });
            commonHolder.getView(R.id.tv_address_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDelete(position);
            }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_addrss;
    }

    @Override
    protected int getNoDataLayoutId() {
        // Replaces the base class's no-data layout with the address-specific one.
        return R.layout.item_address_no_data;
    }
}

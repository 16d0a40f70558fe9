/*
 * Binds address records into rows that show the area and street text, a default-address radio
 * button, and edit and delete actions. selectedPosition holds the row last bound or clicked as the
 * default, so a click can clear the old default's flag in mDatas, mark the new one and refresh the
 * old row. Setting the default and deleting are handed to the hosting AddressActivity, and editing
 * opens AddAddressActivity for a result. The activity passed in is cast to AddressActivity on
 * those clicks, so any other Activity type throws ClassCastException there.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.common.okhttp.response.AddressResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.view.mine.AddAddressActivity;
import com.misarel.android.view.mine.AddressActivity;

import java.util.List;

public class AddressListAdapter extends BaseRecyclerAdapter<AddressResponse.DataBean> {

    /**
     * -1 means no default row has been seen yet; the click handler skips clearing an old default
     * while it is negative.
     */
    private int selectedPosition = -1;
    private Activity activity;

    public AddressListAdapter(List<AddressResponse.DataBean> mDatas, Activity activity) {
        super(mDatas);
        this.activity = activity;
    }

    // 通过 Handler 推迟到下一次消息循环再刷新指定项
    private void refreshItemDelayed(int position) {
        // new Handler() with no argument attaches to the calling thread's looper, so this must be
        // called from the main thread, as the click handler below is.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;

        // A position past the end of the data returns at once and leaves the row's views as they
        // were.
        if (mDatas.size() <= position) {
            return;
        }

        String areaName = mDatas.get(position).getAreaName();
        // Commas are dropped rather than replaced with spaces, so an area of "A,B,C" is shown as
        // "ABC".
        if (!TextUtils.isEmpty(areaName) && areaName.contains(",")) {
            areaName = areaName.replace(",", "");
        }

        // Area and street are joined with no separator.
        String address = areaName + mDatas.get(position).getAddress();
        setTextViewValue(viewHolder.getView(R.id.tv_address_content), address);

        RadioButton rbSetDefault = (RadioButton) viewHolder.getView(R.id.rb_address_defalut);
        TextView tvType = (TextView) viewHolder.getView(R.id.tv_type);

        String defaultFlag = mDatas.get(position).getIsDefault();

        // Only the exact YesAndNo.yes text counts as default; any other value, null included,
        // falls to the else branch. Binding a default row also records its position.
        if (YesAndNo.yes.getChName().equals(defaultFlag)) {
            selectedPosition = position;
            rbSetDefault.setChecked(true);
            tvType.setText("默认地址");
        } else {
            rbSetDefault.setChecked(false);
            tvType.setText("设为默认地址");
        }

        rbSetDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the default is row 0 and row 2 is clicked, so row 0 is flagged no and
                // row 2 yes, and row 0 is refreshed; the clicked row needs no refresh because the
                // click has already checked its button. Clicking the current default sets its flag
                // to no and then yes, leaving it yes.
                if (selectedPosition >= 0 && position < mDatas.size() && selectedPosition < mDatas.size()) {
                    // 更新数据
                    mDatas.get(selectedPosition).setIsDefault(YesAndNo.no.getChName());
                    mDatas.get(position).setIsDefault(YesAndNo.yes.getChName());

                    // 刷新原默认项
                    refreshItemDelayed(selectedPosition);
                }

                // 更新选中状态
                if (position < mDatas.size()) {
                    // Runs even when no earlier default existed, so the first click still records
                    // the new default and reports its id to the activity.
                    selectedPosition = position;
                    ((AddressActivity) activity).setDefaultAddress(mDatas.get(position).getId());
                }
            }
        });

        viewHolder.getView(R.id.tv_address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddAddressActivity.class);
                // The whole record is passed under "addressInf" so the edit screen can prefill it.
                intent.putExtra("addressInf", mDatas.get(position));
                // The edit result comes back to the activity's onActivityResult with request code
                // 100.
                activity.startActivityForResult(intent, 100);
            }
        });

        viewHolder.getView(R.id.tv_address_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs from onCancel with the row's bound position; onConfirm only
                // dismisses the dialog.
                DialogUtils.showAlertDialog(mContext, "确定删除该地址?", "不删除", "删除", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                        ((AddressActivity) activity).deleteAddress(position);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_address;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_address_no_data;
    }
}

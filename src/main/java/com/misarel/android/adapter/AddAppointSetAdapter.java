/*
 * Binds one editable row per appointment time slot (start and end time, inquiry count, address and
 * service org), opening a picker or dialog on tap and writing the choice both into the row's
 * TextViews and into its bean in mDatas. bindData caches each row's four TextViews in
 * viewsByPosition, and each click handler stores its row in selectedPosition before showing a
 * picker, so the picker callbacks know which row and bean to update. When no addresses are loaded,
 * tapping the address starts the add-address screen with request code 100 and sets
 * awaitingAddress. The public methods updateAddress, onAddressCreated, setAddresses and
 * refreshAddressViews then apply address changes made outside the adapter to the rows.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.request.AddAppointSetRequest;
import com.misarel.android.common.okhttp.response.AddressResponse;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.AddressPickerDialog;
import com.misarel.android.utils.dialog.AddressPickerListener;
import com.misarel.android.utils.dialog.BottomDialogBuilder;
import com.misarel.android.utils.dialog.DialogHandle;
import com.misarel.android.utils.dialog.TimeRangeListener;
import com.misarel.android.utils.dialog.TimeRangePicker;
import com.misarel.android.view.home.appointsetting.AddAppointSetActivity;
import com.misarel.android.view.mine.AddAddressActivity;
import com.misarel.android.view.mine.AddressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAppointSetAdapter extends BaseRecyclerAdapter<AddAppointSetRequest.DataBean> {
    private OnServiceClickListener serviceListener;
    private Context context;
    /**
     * Row position to its TextViews, always in the order start, end, inquiry, address, so
     * callbacks read them with get(0) to get(3); each bind replaces the entry for that position.
     */
    private Map<Integer, List<TextView>> viewsByPosition;
    /**
     * Row whose picker or dialog is open; set by the click handlers before showing it and read by
     * every picker callback.
     */
    private int selectedPosition;
    private List<AddressResponse.DataBean> addressList;
    /**
     * Set when an added address is applied to a row in updateAddress and cleared by
     * onAddressCreated.
     */
    private boolean addressSelected;
    /**
     * True from launching the add-address screen (address list empty) until the matching "add"
     * update; updateAddress ignores "add" events while it is false.
     */
    private boolean awaitingAddress;
    /**
     * Row that received the newly added address, so onAddressCreated can store the id the new
     * address was given.
     */
    private int addressPosition;
    private com.bigkoo.pickerview.OptionsPickerView inquiryPicker;

    public interface OnServiceClickListener {
        void onServiceClick(int position);
    }

    public AddAppointSetAdapter(Context context, List<AddAppointSetRequest.DataBean> datas) {
        super(datas);
        addressSelected = false;
        awaitingAddress = false;
        this.context = context;
        viewsByPosition = new HashMap<>();
        // Must run after context is assigned, because the picker builder is created with context.
        initInquiryPicker();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_add_appoint_set;
    }

    /**
     * Builds a picker of up to three columns from options; viewId decides whether a selection
     * writes the address or the inquiry count of the row in selectedPosition. With one list, as
     * from initInquiryPicker, optionCount is 1 and the second and third columns are passed as
     * null, giving a single-column picker.
     */
    private com.bigkoo.pickerview.OptionsPickerView buildOptionsPicker(String titleText, final int viewId, final List<List<String>> options) {
        int optionCount = options.size();
        int mOption1 = 0;
        int mOption2 = 0;
        int mOption3 = 0;
        com.bigkoo.pickerview.OptionsPickerView.Builder builder = new com.bigkoo.pickerview.OptionsPickerView.Builder(context, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                List<TextView> textViews = viewsByPosition.get(selectedPosition);
                TextView inquiryText = textViews.get(2);
                TextView addressText = textViews.get(3);
                if (viewId == R.id.tv_add_appoint_address) {
                    addressText.setText(addressList.get(options1).getAreaName() + addressList.get(options1).getAddress());
                    mDatas.get(selectedPosition).setAddress(addressList.get(options1).getAddress());
                    mDatas.get(selectedPosition).setAreaName(addressList.get(options1).getAreaName());
                    mDatas.get(selectedPosition).setAddressID(String.valueOf(addressList.get(options1).getId()));
                } else if (viewId == R.id.tv_add_appoint_people) {
                    // options1 is the index picked in the first column; its label is parsed back
                    // to a number, e.g. index 5 gives "5" and then 5.
                    int value = Integer.parseInt(options.get(mOption1).get(options1));
                    inquiryText.setText(options.get(mOption1).get(options1));
                    mDatas.get(selectedPosition).setInquiryCount(value);
                }
            }
        });

        builder.setTitleText(titleText);
        builder.setSubmitColor(Color.parseColor("#1677FF"));
        builder.setCancelColor(Color.parseColor("#1F2329"));

        com.bigkoo.pickerview.OptionsPickerView pickerView = builder.build();
        pickerView.setNPicker(options.get(mOption1), optionCount < 2 ? null : options.get(mOption2), optionCount < 3 ? null : options.get(mOption3));
        return pickerView;
    }

    /**
     * The inquiry picker lists "0" to "12", so a list index always equals the count it shows,
     * which lets the click handler pass the count as the selected index.
     */
    private void initInquiryPicker() {
        List<List<String>> options = new ArrayList<>(3);
        List<String> list1 = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            list1.add(i + "");
        }
        options.add(list1);
        inquiryPicker = buildOptionsPicker("", R.id.tv_add_appoint_people, options);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, final int position) {
        // Skips positions past the end of mDatas, so binding never reads a missing bean.
        if (mDatas.size() > position) {
            List<TextView> views = new ArrayList<>();
            final TextView startText = (TextView) ((CommonViewHolder) viewHolder).getView(R.id.tv_add_appoint_starttime);
            final TextView endText = (TextView) ((CommonViewHolder) viewHolder).getView(R.id.tv_add_appoint_endtime);
            TextView inquiryText = (TextView) ((CommonViewHolder) viewHolder).getView(R.id.tv_add_appoint_people);
            TextView addressText = (TextView) ((CommonViewHolder) viewHolder).getView(R.id.tv_add_appoint_address);
            TextView tvTime = (TextView) ((CommonViewHolder) viewHolder).getView(R.id.time_tv);
            RelativeLayout rlDiagnosis = (RelativeLayout) ((CommonViewHolder) viewHolder).getView(R.id.rl_diagnosis);
            TextView etDiagnosisSrevice  = (TextView) ((CommonViewHolder) viewHolder).getView(R.id.et_diagnosis_srevice);
            // Rows 0 to 2 are labelled morning, afternoon and evening; other positions leave the
            // label untouched, so a recycled view keeps its earlier text.
            if (position == 0) {
                tvTime.setText("上午");
            } else if (position == 1) {
                tvTime.setText("下午");
            } else if (position == 2) {
                tvTime.setText("晚上");
            }
            // Bean times are millisecond values shown through DateUtils.timePattern;
            // showTimePicker parses with the same pattern, so both directions agree.
            String startTime = DateUtils.formatMillis(mDatas.get(position).getStartTime(), DateUtils.timePattern);
            String endTime = DateUtils.formatMillis(mDatas.get(position).getEndTime(), DateUtils.timePattern);
            setTextViewValue(startText, startTime);
            setTextViewValue(endText, endTime);
            setTextViewValue(inquiryText, String.valueOf(mDatas.get(position).getInquiryCount()));
            // With no address the prompt depends on the loaded list: "select address" if it has
            // entries, otherwise "add address". Commas are removed from stored area and address
            // text before display.
            if (mDatas.get(position).getAddress() == null) {
                if (addressList != null && addressList.size() > 0) {
                    setTextViewValue(addressText, "点击选择地址");
                } else {
                    setTextViewValue(addressText, "点击添加地址");
                }
            } else {
                if (mDatas.get(position).getAreaName() == null) {
                    setTextViewValue(addressText, mDatas.get(position).getAddress().replace(",", ""));
                } else {
                    setTextViewValue(addressText, mDatas.get(position).getAreaName().replace(",", "") + mDatas.get(position).getAddress().replace(",", ""));
                }
            }
            views.add(startText);
            views.add(endText);
            views.add(inquiryText);
            views.add(addressText);
            viewsByPosition.put(position, views);

            // The diagnosis-service row is shown only when the activity's static allWorkags holds
            // more than one data entry.
            if(AddAppointSetActivity.allWorkags != null
                    && AddAppointSetActivity.allWorkags.getData() != null
                    && AddAppointSetActivity.allWorkags.getData().size() > 1){
                rlDiagnosis.setVisibility(View.VISIBLE);
            } else {
                rlDiagnosis.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mDatas.get(position).getOrgName())){
                etDiagnosisSrevice.setText(mDatas.get(position).getOrgName());
            } else {
                etDiagnosisSrevice.setText("");
            }
            etDiagnosisSrevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (serviceListener != null){
                        serviceListener.onServiceClick(position);
                    }
                }
            });
            ((CommonViewHolder) viewHolder).getView(R.id.ll_time).setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick() {
                    selectedPosition = position;
                    showTimePicker(position + 1, startText.getText().toString(), endText.getText().toString());
                }

                @Override
                protected void onFastClick() {
                    ToastUtils2.show("不要重复点击");
                }
            });
            inquiryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inquiryPicker != null) {
                        selectedPosition = position;
                        // A positive count is used directly as the picker index, e.g. 4 selects
                        // "4"; zero or a negative count selects "0".
                        if (mDatas.get(position).getInquiryCount() > 0) {
                            inquiryPicker.setSelectOptions(mDatas.get(position).getInquiryCount());
                        } else {
                            inquiryPicker.setSelectOptions(0);
                        }
                        inquiryPicker.show();
                    }
                }
            });
            addressText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // With addresses loaded, the picker opens preset to the current label;
                    // otherwise awaitingAddress is set before leaving, so the later "add" result
                    // is applied to this row.
                    if (addressList != null && addressList.size() > 0) {
                        showAddressPicker(addressText.getText().toString());
                    } else {
                        awaitingAddress = true;
                        openAddAddress();
                    }
                }
            });
            ((CommonViewHolder) viewHolder).getView(R.id.iv_delete_appoint).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row at its bound position, then rebinds every row after it so
                    // their captured positions and viewsByPosition entries move down; e.g. with 3
                    // rows, deleting row 0 rebinds the range (0, 2). If the captured position is
                    // past the end, the last row is removed instead, and an empty list is left
                    // alone.
                    if (position < mDatas.size()) {
                        mDatas.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, mDatas.size() - position);
                    } else {
                        if (mDatas.size() == 0) {
                            return;
                        } else {
                            int lastIndex = mDatas.size() - 1;
                            mDatas.remove(lastIndex);
                            notifyItemRemoved(lastIndex);
                            notifyItemRangeChanged(lastIndex, mDatas.size() - lastIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * Request code 100 is also used by the manage-address action; context must be a
     * FragmentActivity for the cast to work.
     */
    public void openAddAddress() {
        Intent addAddressIntent = new Intent(mContext, AddAddressActivity.class);
        ((FragmentActivity) context).startActivityForResult(addAddressIntent, 100);
    }

    public boolean isAddressSelected() {
        return addressSelected;
    }

    /**
     * Events other than "add" are always handled; "add" is handled only while awaitingAddress. The
     * label joins province and content with commas removed, e.g. "A,B" and "C" give "ABC".
     */
    public void updateAddress(String addressType, String addressID, String provinceName, String addressContent) {
        String addressCN;
        if (!"add".equals(addressType) || awaitingAddress){
            addressCN = provinceName.replace(",", "")+addressContent.replace(",", "");
            // An added address goes to the row that launched the add screen; that row is recorded
            // in addressPosition and awaitingAddress is cleared, so later "add" events are
            // ignored.
            if ("add".equals(addressType)) {
                viewsByPosition.get(selectedPosition).get(3).setText(addressCN);
                mDatas.get(selectedPosition).setAddress(addressContent);
                mDatas.get(selectedPosition).setAreaName(provinceName);
                mDatas.get(selectedPosition).setAddressID(addressID);
                addressSelected = true;
                addressPosition = selectedPosition;
                awaitingAddress = false;
            } else {
                // For other events, every row already holding the same addressID is rewritten,
                // e.g. editing address 7 updates each row whose id is "7".
                for (int i = 0; i < mDatas.size(); i++) {
                    if (addressID.equals(mDatas.get(i).getAddressID())) {
                        viewsByPosition.get(i).get(3).setText(addressCN);
                        mDatas.get(i).setAddress(addressContent);
                        mDatas.get(i).setAreaName(provinceName);
                        mDatas.get(i).setAddressID(addressID);
                    }
                }
            }
        }
    }

    /**
     * Replaces the address list. When isChanged is true, it clears the address fields of every row
     * whose id no longer appears in the list (every row if the list is null), then rebinds all
     * rows so cleared rows show the prompt. A row's addressID must be numeric, because it is
     * parsed as an int.
     */
    public void setAddresses(List<AddressResponse.DataBean> addresses, boolean isChanged) {
        addressList = addresses;
        if (isChanged) {
            for (AddAppointSetRequest.DataBean bean : mDatas) {
                boolean isExist = false;
                if (addresses != null) {
                    for (AddressResponse.DataBean address : addresses) {
                        if (bean.getAddressID() != null) {
                            if (Integer.parseInt(bean.getAddressID()) == address.getId()) {
                                isExist = true;
                            }
                        }
                    }
                }
                if (!isExist) {
                    bean.setAddressID(null);
                    bean.setAddress(null);
                    bean.setAreaName(null);
                }
            }
            notifyDataSetChanged();
        }
    }

    private void showAddressPicker(String address) {
        // This local list holds the labels; this.addressList is the source. The current row text
        // is matched against each label with commas ignored.
        List<String> addressList = new ArrayList<>();
        int selectedIndex = -1;
        for (int i = 0; i <= this.addressList.size() - 1; i++) {
            addressList.add(this.addressList.get(i).getAreaName() + this.addressList.get(i).getAddress());
            if (address.replace(",", "").equals((this.addressList.get(i).getAreaName() + this.addressList.get(i).getAddress()).replace(",", ""))) {
                selectedIndex = i;
            }
        }
        // With no label matching the row text, the middle entry is preselected, e.g. 5 labels give
        // index 2.
        if (selectedIndex == -1) {
            selectedIndex = addressList.size() / 2;
        }
        BottomDialogBuilder<AddressPickerDialog> builder = new AddressPickerDialog(mContext, addressList);
        builder.setTitleText("")
                .setConfirmText("确定")
                .setSelectedIndex(selectedIndex)
                .setCancelText("取消")
                .setListener(new AddressPickerListener() {
                    @Override
                    public void onCancel(DialogHandle handle) {
                    }

                    @Override
                    public void onManageAddress(DialogHandle handle) {
                        Intent intent = new Intent(mContext, AddressActivity.class);
                        if (mDatas.get(selectedPosition).getAddressID() == null) {
                            intent.putExtra("addressID", "");
                        } else {
                            intent.putExtra("addressID", mDatas.get(selectedPosition).getAddressID());
                        }
                        ((FragmentActivity) context).startActivityForResult(intent, 100);
                    }

                    @Override
                    public void onAddressSelected(DialogHandle handle, int which) {
                        // which indexes the dialog labels, which were built in the same order as
                        // this.addressList, so it selects the matching entry; this label keeps its
                        // commas, unlike the bound text.
                        viewsByPosition.get(selectedPosition).get(3).setText(AddAppointSetAdapter.this.addressList.get(which).getAreaName() + AddAppointSetAdapter.this.addressList.get(which).getAddress());
                        mDatas.get(selectedPosition).setAddress(AddAppointSetAdapter.this.addressList.get(which).getAddress());
                        mDatas.get(selectedPosition).setAreaName(AddAppointSetAdapter.this.addressList.get(which).getAreaName());
                        mDatas.get(selectedPosition).setAddressID(String.valueOf(AddAppointSetAdapter.this.addressList.get(which).getId()));
                    }
                })
                .show();
    }

    /**
     * position here is the 1-based slot passed from bindData, not an adapter position.
     */
    private void showTimePicker(int position, String startTime, String endTime) {
        BottomDialogBuilder<TimeRangePicker> builder = new TimeRangePicker(mContext, position);
        builder
                .setTitleText("")
                .setConfirmText("确定")
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setCancelText("取消")
                .setListener(new TimeRangeListener() {
                    @Override
                    public void onCancel(DialogHandle handle) {
                    }

                    @Override
                    public void onConfirm(DialogHandle handle, String start_hour, String start_minute, String end_hour, String end_minute) {
                        List<TextView> textViews = viewsByPosition.get(selectedPosition);
                        // Strips the hour and minute unit suffixes from the picker values and
                        // joins them as "hour:minute", e.g. "08 时" and "30 分" give "08:30".
                        start_hour = start_hour.replace(" 时", "");
                        end_hour = end_hour.replace(" 时", "");
                        start_minute = start_minute.replace(" 分", "");
                        end_minute = end_minute.replace(" 分", "");
                        String startTime = start_hour + ":" + start_minute;
                        String endTime = end_hour + ":" + end_minute;
                        long startLongTime = DateUtils.parseMillis(startTime, DateUtils.timePattern);
                        long endLongTime = DateUtils.parseMillis(endTime, DateUtils.timePattern);
                        // Only a start strictly before the end is saved, so equal times are
                        // refused too; otherwise an "end must be after start" toast is shown and
                        // the row is unchanged.
                        if (startLongTime < endLongTime) {
                            textViews.get(0).setText(startTime);
                            mDatas.get(selectedPosition).setStartTime(startLongTime);
                            textViews.get(1).setText(endTime);
                            mDatas.get(selectedPosition).setEndTime(endLongTime);
                        } else {
                            ToastUtils2.show("结束时间必须要大于开始时间");
                        }
                    }
                })
                .show();
    }

    /**
     * Stores the id of the newly added address on the row recorded by updateAddress and clears
     * addressSelected.
     */
    public void onAddressCreated(int addressID) {
        mDatas.get(addressPosition).setAddressID("" + addressID);
        addressSelected = false;
    }

    public void setServiceListener(OnServiceClickListener listener) {
        this.serviceListener = listener;
    }


    /**
     * For each row, finds the address whose id, as a string, equals the row's addressID and
     * rewrites its comma-free label and bean fields. addressList must have been set through
     * setAddresses, or the inner loop throws.
     */
    public void refreshAddressViews() {
        for (int i = 0; i < mDatas.size(); i++) {
            for (AddressResponse.DataBean address : addressList) {
                if (("" + address.getId()).equals(mDatas.get(i).getAddressID())) {
                    List<TextView> textViews = viewsByPosition.get(i);
                    TextView addressText = textViews.get(3);
                    String addressCN = address.getAreaName().replace(",", "") + address.getAddress().replace(",", "");
                    addressText.setText(addressCN);
                    mDatas.get(i).setAddress(address.getAddress());
                    mDatas.get(i).setAreaName(address.getAreaName());
                    mDatas.get(i).setAddressID("" + address.getId());
                }
            }
        }
    }
}

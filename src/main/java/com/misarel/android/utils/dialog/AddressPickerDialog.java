package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;

import java.util.List;

/**
 * Bottom dialog with one wheel of clinic addresses and a "manage addresses" entry. Confirm reports
 * the index of the snapped row.
 */
public final class AddressPickerDialog extends BottomDialogBuilder<AddressPickerDialog> implements PickerLayoutManager.OnPickListener {
    private AddressPickerListener listener;
    private final RecyclerView addressView;
    private final AddressAdapter adapter;
    private final PickerLayoutManager layoutManager;

    public AddressPickerDialog(Context context, List<String> addresses) {
        super(context);
        setContentLayout(R.layout.address_picker_dialog);
        addressView = (RecyclerView) findViewById(R.id.rv_address_picker);
        TextView manageView = (TextView) findViewById(R.id.tv_manage_address);

        adapter = new AddressAdapter(context);
        adapter.setData(addresses);
        PickerLayoutManager.Builder builder = new PickerLayoutManager.Builder(context);
        builder.setVisibleCount(5);
        builder.setMinScale(1.0f);
        layoutManager = builder.build();
        layoutManager.setOnPickListener(this);
        addressView.setLayoutManager(layoutManager);
        addressView.setAdapter(adapter);
        setOnClickListener(manageView);
    }

    /** Scrolls the wheel to index and highlights it; an index out of range is ignored. */
    public AddressPickerDialog setSelectedIndex(int index) {
        if (index >= 0 && index < adapter.getItemCount()) {
            addressView.scrollToPosition(index);
            adapter.setHighlightPosition(index);
        }
        return this;
    }

    public AddressPickerDialog setListener(AddressPickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onPicked(RecyclerView recyclerView, int position) {
        adapter.setHighlightPosition(position);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.tv_ui_cancel) {
            tryDismiss();
            if (listener != null) {
                listener.onCancel(getDialog());
            }
        } else if (vid == R.id.tv_ui_confirm) {
            tryDismiss();
            if (listener != null && adapter.getItemCount() > 0) {
                listener.onAddressSelected(getDialog(), layoutManager.findSnapPosition());
            }
        } else if (vid == R.id.tv_manage_address) {
            tryDismiss();
            if (listener != null) {
                listener.onManageAddress(getDialog());
            }
        }
    }

    private static final class AddressAdapter extends BaseListAdapter<String> {
        private int highlightPosition = -1;

        private AddressAdapter(Context context) {
            super(context);
        }

        @Override
        public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddressHolder();
        }

        void setHighlightPosition(int highlightPosition) {
            this.highlightPosition = highlightPosition;
            notifyDataSetChanged();
        }

        private final class AddressHolder extends RecyclerHelper.ItemViewHolder {
            private final TextView nameView;

            AddressHolder() {
                super(R.layout.picker_item1);
                nameView = (TextView) findViewById(R.id.tv_picker_name);
            }

            @Override
            public void onBindView(int position) {
                nameView.setTextColor(Color.parseColor(highlightPosition == position ? "#1F2329" : "#8F959E"));
                nameView.setText(AddressAdapter.this.getItem(position));
            }
        }
    }
}

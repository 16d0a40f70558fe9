/*
 * Shows a list of address strings in a picker wheel inside a bottom dialog, with a tappable "管理地址"
 * line below the wheel. The wheel's PickerLayoutManager reports each settled position to onPicked,
 * which recolours that row through WheelAdapter, and setSelectedIndex does the same for a starting
 * index. Cancel, confirm and the manage line each dismiss the dialog first and then call the
 * AddressPickerListener, if one is set. Confirm reads its index from the layout manager's snap
 * position, not from the highlight.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;

import java.util.List;

/**
 * Bottom dialog with a wheel of addresses and a "管理地址" entry. Confirm reports the index of the
 * address at the wheel's centre.
 */
public final class AddressPickerDialog extends BottomDialogBuilder<AddressPickerDialog> implements PickerLayoutManager.OnPickListener {

    private AddressPickerListener listener;
    private final RecyclerView wheelView;
    private final PickerLayoutManager wheelLayout;
    private final WheelAdapter adapter;

    private static final class WheelAdapter extends BaseListAdapter<String> {
        /**
         * Row drawn in the highlight colour. -1 matches no row, so every row starts in the plain
         * colour until a pick or a call to setSelectedIndex.
         */
        private int highlightPosition = -1;

        private WheelAdapter(Context context) {
            super(context);
        }

        @Override
        public WheelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WheelHolder();
        }

        private final class WheelHolder extends RecyclerHelper.ItemViewHolder {
            private final TextView nameView;

            WheelHolder() {
                super(R.layout.picker_item1);
                nameView = (TextView) findViewById(R.id.tv_picker_name);
            }

            @Override
            public void onBindView(int position) {
                // The colour is chosen on each bind, so a highlight change only shows once the
                // rows are bound again.
                nameView.setTextColor(Color.parseColor(highlightPosition == position ? "#1F2329" : "#8F959E"));
                nameView.setText(WheelAdapter.this.getItem(position));
            }
        }

        void setHighlightPosition(int position) {
            highlightPosition = position;
            // Rebinds every row, so the old highlighted row loses its colour and the new one gains
            // it.
            notifyDataSetChanged();
        }
    }

    public AddressPickerDialog(Context context, List<String> addresses) {
        super(context);
        // The wheel sits above the manage line in one vertical column, and that column becomes the
        // dialog content.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        wheelView = new RecyclerView(context);
        layout.addView(wheelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView manageView = new TextView(context);
        manageView.setText("管理地址");
        manageView.setGravity(Gravity.CENTER);
        manageView.setTextColor(Color.parseColor("#3370FF"));
        manageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Converts 12 dp to pixels for the current screen, e.g. 24 px at density 2.0. The cast
        // drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        manageView.setPadding(padding, padding, padding, padding);
        layout.addView(manageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addContentView(layout);

        adapter = new WheelAdapter(context);
        adapter.setData(addresses);
        PickerLayoutManager.Builder builder = new PickerLayoutManager.Builder(context);
        builder.setVisibleCount(5);
        builder.setMinScale(1.0f);
        wheelLayout = builder.build();
        wheelView.setLayoutManager(wheelLayout);
        wheelView.setAdapter(adapter);
        wheelLayout.setOnPickListener(this);

        // Dismissing happens before the callback, so the listener receives a handle to a dialog
        // that is already closing.
        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryDismiss();
                if (listener != null) {
                    listener.onManageAddress(getDialog());
                }
            }
        });
    }

    /** Scrolls the wheel to index and highlights it. */
    public AddressPickerDialog setSelectedIndex(int index) {
        // Indexes outside the list are ignored. With three addresses, 3 or -1 leaves both the
        // wheel and the highlight unchanged.
        if (index >= 0 && index < adapter.getItemCount()) {
            wheelView.scrollToPosition(index);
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
        // Called by the wheel's layout manager when a position is picked, which keeps the
        // highlight on the row at the centre.
        adapter.setHighlightPosition(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ui_cancel) {
            tryDismiss();
            if (listener != null) {
                listener.onCancel(getDialog());
            }
        } else if (id == R.id.tv_ui_confirm) {
            tryDismiss();
            // With an empty list the dialog still closes, but no index is reported because there
            // is no address to choose.
            if (listener != null && adapter.getItemCount() > 0) {
                listener.onAddressSelected(getDialog(), wheelLayout.findSnapPosition());
            }
        }
    }
}

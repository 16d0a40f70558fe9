/*
 * Builds a bottom sheet entirely in code: a title, a RecyclerView of vouchers driven by
 * VoucherAdapter, and a row for declining any voucher. Item clicks and that row both tell the
 * VoucherSelectListener and then dismiss. The dialog never changes the list or the selection it
 * was given. The caller learns the outcome only through the listener, and shows a new dialog with
 * the new selection the next time.
 */
package com.misarel.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.VoucherAdapter;
import com.misarel.android.common.okhttp.response.VoucherResponse;

import java.util.List;

/**
 * A bottom sheet listing the vouchers that can be applied. Tapping a voucher selects it; tapping
 * the selected one again, or "不使用优惠券", clears the selection. Either way the sheet closes.
 */
public class VoucherDialog extends Dialog {
    /**
     * The adapter is built from this same list, so an item position from the adapter maps directly
     * to an element here.
     */
    private final List<VoucherResponse.DataBean> vouchers;
    /**
     * Compared by reference in onVoucherClick, so it must be the very object held in vouchers, not
     * an equal copy, or tapping it selects it again instead of clearing it. When it is null, every
     * tap on a non-null item selects.
     */
    private final VoucherResponse.DataBean selectedVoucher;
    private final VoucherSelectListener listener;

    public VoucherDialog(Context context, Activity activity, List<VoucherResponse.DataBean> vouchers,
                         VoucherResponse.DataBean selectedVoucher, VoucherSelectListener listener) {
        super(context);
        this.vouchers = vouchers;
        this.selectedVoucher = selectedVoucher;
        this.listener = listener;
        // Paddings are given in dp and scaled by screen density, e.g. 16 dp at density 2.0 gives
        // 32 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(0, pad, 0, 0);

        TextView title = new TextView(context);
        title.setText("选择优惠券");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        VoucherAdapter adapter = new VoucherAdapter(vouchers, selectedVoucher);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onVoucherClick(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // The list gets a fixed height of 60% of the activity's screen height, whatever the number
        // of vouchers; e.g. 2000 px gives 1200 px, and the decline row sits below it.
        int maxHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));

        TextView noUse = new TextView(context);
        noUse.setText("不使用优惠券");
        noUse.setGravity(Gravity.CENTER);
        noUse.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        noUse.setTextColor(Color.parseColor("#666666"));
        noUse.setPadding(0, pad, 0, pad);
        noUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is tolerated, and the sheet still closes.
                if (VoucherDialog.this.listener != null) {
                    VoucherDialog.this.listener.onVoucherCleared();
                }
                dismiss();
            }
        });
        root.addView(noUse, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Must come before setContentView, since Android refuses window feature changes once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Anchors the sheet to the bottom edge at full screen width, with its height following
            // the content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Selects the voucher at position, or clears the selection when it is the selected one. */
    void onVoucherClick(int position) {
        // A stale or invalid position is ignored, and the sheet stays open.
        if (position < 0 || position >= vouchers.size()) {
            return;
        }
        VoucherResponse.DataBean voucher = vouchers.get(position);
        if (listener != null) {
            // Tapping the voucher that is already selected acts as a toggle and clears it.
            if (voucher == selectedVoucher) {
                listener.onVoucherCleared();
            } else {
                listener.onVoucherSelected(voucher);
            }
        }
        dismiss();
    }

    public interface VoucherSelectListener {
        void onVoucherSelected(VoucherResponse.DataBean voucher);

        void onVoucherCleared();
    }
}

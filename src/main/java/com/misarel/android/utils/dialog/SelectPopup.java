/*
 * Lists strings in a wrap-content popup and, on a tap, reports the chosen string and then closes
 * itself. The listener is optional; without one a tap only dismisses. The popup keeps the caller's
 * list by reference, and the adapter was built with that same list, so tapped positions index it.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.SelectStringAdapter;
import com.misarel.android.utils.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SelectPopup extends PopupWindow {
    private Context context;
    private View contentView;
    private List<String> items = new ArrayList<>();
    private OnSelectItemListener listener;
    private SelectStringAdapter adapter;

    public interface OnSelectItemListener {
        void onItemSelected(String item);
    }

    public SelectPopup(Context context, List<String> items) {
        this.context = context;
        // The caller's list replaces the initial empty one.
        this.items = items;
        contentView = LayoutInflater.from(context).inflate(R.layout.popu_select,null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
        // With a background set and focus and outside touch off, the popup closes on a row tap or
        // a dismiss() call, not on outside taps.
        setBackgroundDrawable(new BitmapDrawable());
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView_content);
        adapter = new SelectStringAdapter(items);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new SelectStringAdapter.OnStringSelectListener() {
            @Override
            public void onSelect(int pos) {
                // With no listener set, the tap still closes the popup.
                if (listener != null) {
                    listener.onItemSelected(items.get(pos));
                }
                // dismiss runs after the callback, so the listener sees the choice before the
                // window closes.
                dismiss();
            }
        });
    }
}

/*
 * Shows a list of strings in a narrow, white, elevated popup that closes on an outside touch. Each
 * tapped row is forwarded to a StringItemClickListener as its string and index. showAt places a
 * given popup next to an anchor view.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.popup.TeacherPopupAdapter;

import java.util.List;

public class StringPopup extends PopupWindow {
    private TeacherPopupAdapter adapter;
    private Context context;
    private List<String> items;
    private StringItemClickListener listener;
    private RecyclerView recyclerView;
    private View contentView;

    public StringPopup(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.contentView = View.inflate(this.context, R.layout.layout_content_string_window, null);
        // Runs before setContentView; it only needs contentView, which is inflated on the line
        // above.
        setupList();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // One fifth of the display width, for example 216 px on a 1080 px wide screen.
        setWidth(this.context.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 5);
        setContentView(this.contentView);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setElevation(10.0f);
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_Translucent);
    }

    private void setupList() {
        this.recyclerView = (RecyclerView) this.contentView.findViewById(R.id.recyclerView_content);
        this.adapter = new TeacherPopupAdapter(this.items);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setListener(new TeacherPopupAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Taps that happen before setListener is called are ignored.
                if (StringPopup.this.listener != null) {
                    StringPopup.this.listener.onItemClick(StringPopup.this.items.get(i), i);
                }
            }
        });
    }

    /**
     * Shows the popupWindow argument, which need not be this instance, at the anchor's screen
     * position shifted by half the anchor's width on both axes. Example: an anchor at (100, 400)
     * with width 60 places it at (130, 430).
     */
    public void showAt(PopupWindow popupWindow, View anchorView) {
        this.contentView.measure(0, 0);
        this.contentView.getMeasuredWidth();
        this.contentView.getMeasuredHeight();
        int[] iArr = new int[2];
        anchorView.getLocationOnScreen(iArr);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, iArr[0] + (anchorView.getWidth() / 2), iArr[1] + (anchorView.getWidth() / 2));
    }

    public void setListener(StringItemClickListener listener) {
        this.listener = listener;
    }

    public interface StringItemClickListener {
        void onItemClick(String selected, int position);
    }
}

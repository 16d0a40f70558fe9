/*
 * Shows classification entries in a half-screen popup list and passes the title of a tapped entry,
 * and the popup's own dismissal, to a screen-supplied listener. The constructor inflates the
 * layout, sizes the window and wires the adapter to the items list. Both the tap path and dismiss
 * call the listener directly, so setOnClassificationSelectListener must run before the popup is
 * shown or tapped.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.ClassificationAdapter;
import com.misarel.android.common.bean.ClassificationResponse;
import com.misarel.android.utils.ScreenUtils;

import java.util.List;

public class ClassificationPopup extends PopupWindow {
    private Context context;
    private View contentView;
    private List<ClassificationResponse> items;
    private ClassificationAdapter adapter;
    private OnClassificationSelectListener listener;

    /**
     * The adapter calls onItemSelected, whose default forwards to onSelect, so a screen can
     * override either name; onDismiss has no default and must be written.
     */
    public interface OnClassificationSelectListener {
        // Screens implement one of the two names.
        default void onItemSelected(String item) {
            onSelect(item);
        }

        default void onSelect(String item) {
        }

        void onDismiss();
    }

    public ClassificationPopup(Context context, List<ClassificationResponse> items) {
        this.context = context;
        this.items = items;

        contentView = LayoutInflater.from(context).inflate(R.layout.popu_list_content,null);
        setContentView(contentView);
        // Height is half the screen height and width half the display width, e.g. a
        // 1080-pixel-wide display gives a 540-pixel-wide popup.
        setHeight(ScreenUtils.getScreenHeight()/ 2);
        int width = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        setWidth(width / 2);
        setFocusable(false);
        setOutsideTouchable(false);
        // With a background set and focus and outside touch turned off, taps outside the popup do
        // not close it; it closes through dismiss().
        setBackgroundDrawable(new BitmapDrawable());
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        adapter = new ClassificationAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ClassificationAdapter.OnClassificationSelectListener() {
            @Override
            public void onClassificationSelected(int pos) {
                // The adapter reports a position, which indexes the same items list given to the
                // constructor.
                listener.onItemSelected(items.get(pos).getTitle());
            }
        });
    }

    public void setOnClassificationSelectListener(OnClassificationSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The window is closed first, then the listener hears onDismiss.
        super.dismiss();
        listener.onDismiss();
    }

}

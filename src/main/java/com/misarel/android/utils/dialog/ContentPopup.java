/*
 * Shows titles in a three-column grid with a confirm button, inside a full-width popup. Each title
 * is wrapped in a new ClassificationResponse. Tapping a cell makes it the only selected one and
 * records its title. Confirm sends that title to the PopupListener and dismisses. notifySelection
 * and clearSelection let the owner report or reset the current choice without confirming.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.ClassificationResponse;
import com.misarel.android.view.home.player.adapter.CategoryAdapter2;

import java.util.ArrayList;
import java.util.List;

public class ContentPopup extends PopupWindow {
    private CategoryAdapter2 gridAdapter;
    private TextView confirmButton;
    private Context context;
    /**
     * Rebuilt from titles by setupAdapter; the selection flags live on these objects.
     */
    private List<ClassificationResponse> items = new ArrayList<>();
    private PopupListener listener;
    private RecyclerView recyclerView;
    /**
     * Stays null until a grid cell is tapped, so onConfirm and onSelectionChanged can receive
     * null.
     */
    private String selectedTitle;
    private View contentView;
    private List<String> titles;

    public ContentPopup(Context context,List<String> titles) {
        this.context = context;
        this.titles = titles;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.popu_content_list, null);
        setContentView(contentView);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        // bindViews must run first because setupAdapter uses confirmButton and recyclerView.
        // bindViews itself calls setupAdapter, so it runs twice during construction.
        bindViews();
        setupAdapter();
    }

    private void setupAdapter() {
        // Clearing first keeps the second run from doubling the items; that run also replaces the
        // adapter and both click listeners.
        items.clear();
        if (titles != null && titles.size() > 0) {
            for (int i = 0; i < titles.size(); i++) {
                ClassificationResponse classificationResponse = new ClassificationResponse();
                classificationResponse.setTitle(titles.get(i));
                items.add(classificationResponse);
            }
        }

        gridAdapter = new CategoryAdapter2(items);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        this.recyclerView.setAdapter(gridAdapter);

        gridAdapter.setClickListener(new CategoryAdapter2.CategoryClickListener() {
            @Override
            public void onItemClick(int position) {
                // Deselects every cell so only the tapped one stays marked.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSeclet(false);
                }
                items.get(position).setSeclet(true);
                gridAdapter.notifyDataSetChanged();
                selectedTitle = items.get(position).getTitle();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(selectedTitle);
                dismiss();
            }
        });
    }

    private void bindViews() {
        confirmButton = contentView.findViewById(R.id.text_draw_determine);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        setupAdapter();
    }

    @Override
    public void dismiss() {
        // The listener is notified after the window closes, so it has to be set before the first
        // dismiss.
        super.dismiss();
        listener.onDismiss();
    }

    public void notifySelection() {
        // Pushes the current title to the listener without closing the popup.
        listener.onSelectionChanged(selectedTitle);
    }

    public void clearSelection() {
        // Clears the highlight only; selectedTitle keeps its last value.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSeclet(false);
        }
        gridAdapter.notifyDataSetChanged();
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public interface PopupListener {
        void onConfirm(String title);
        void onSelectionChanged(String selectedTitle);
        void onDismiss();
    }
}

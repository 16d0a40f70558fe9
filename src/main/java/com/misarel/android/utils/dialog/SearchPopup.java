/*
 * Shows string suggestions as a full-width popup list with dividers and passes the tapped string
 * to a listener. The TextAdapter is built with the same list object the popup holds. setItems
 * copies the new strings, then clears and refills that list in place and notifies the adapter. The
 * listener must be set before any row is tapped.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchPopup extends PopupWindow {
    private Context context;
    private View contentView;
    /**
     * The constructor replaces this with the caller's list, so setItems later edits the caller's
     * list in place.
     */
    private List<String> items = new ArrayList<>();
    private TextAdapter adapter;
    private RecyclerView recyclerView;
    private OnSearchItemSelectListener listener;

    public interface OnSearchItemSelectListener {
        void onItemSelected(String item);
    }

    public SearchPopup(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        contentView = LayoutInflater.from(context).inflate(R.layout.popu_search_content,null);
        setContentView(contentView);
        initRecyclerView();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
    }

    private void initRecyclerView() {
        recyclerView = contentView.findViewById(R.id.recyclerView);
        adapter = new TextAdapter(items);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes items, the list object the adapter was built with.
                listener.onItemSelected(items.get(position));
            }

        });
    }

    public void setItems(List<String> items) {
        // Copying first matters when the argument is the held list itself: clear would otherwise
        // empty the source before addAll. E.g. setItems on the current [a, b] still ends as [a,
        // b].
        List<String> newItems = new ArrayList<>(items);
        this.items.clear();
        this.items.addAll(newItems);
        // A full refresh; every row is rebound.
        adapter.notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnSearchItemSelectListener listener) {
        this.listener = listener;
    }

}

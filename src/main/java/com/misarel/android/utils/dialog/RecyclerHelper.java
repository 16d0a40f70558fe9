/*
 * Base adapter whose rows are ItemViewHolder objects that inflate their own layout and bind
 * themselves by position. The adapter remembers the RecyclerView it is attached to, and holders
 * use that view as the parent when inflating.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose view holders inflate their own layout and bind themselves:
 * onBindViewHolder calls ItemViewHolder.onBindView(position).
 */
public abstract class RecyclerHelper<VH extends RecyclerHelper.ItemViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private RecyclerView recyclerView;

    public RecyclerHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so holders can inflate into this RecyclerView. It is cleared again on detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.onBindView(position);
    }

    /** A holder of one row, inflated from a layout into the adapter's RecyclerView. */
    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * As an inner class, each holder reaches its adapter's context and RecyclerView.
         */
        public ItemViewHolder(int layoutId) {
            // If the adapter is not attached, recyclerView is null and the row is inflated without
            // a parent, so the layout params of its root element are dropped.
            this(LayoutInflater.from(context).inflate(layoutId, recyclerView, false));
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public View getItemView() {
            return itemView;
        }

        public View findViewById(int id) {
            return itemView.findViewById(id);
        }

        public abstract void onBindView(int position);
    }
}

/*
 * Keeps a caller-supplied list as the adapter's data, reports its size as the item count (zero
 * before any list is set) and redraws every row when setData replaces the list.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerHelper<RecyclerHelper.ItemViewHolder> {

    private List<T>data;

    public BaseListAdapter(Context mContext) {
        super(mContext);
    }


    public List<T> getData() {
        return this.data;
    }


    @Override
    public int getItemCount() {
        return this.data == null ? 0 : this.data.size();
    }

    public T getItem(int index) {
        // Requires a list to have been set and index to be in 0..getItemCount()-1.
        return this.data.get(index);
    }

    public void setData(List<T> data) {
        // The caller's list is kept by reference, so later edits to it need another notify to
        // show.
        this.data = data;
        this.notifyDataSetChanged();
    }




}

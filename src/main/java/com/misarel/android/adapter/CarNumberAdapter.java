/*
 * ListView adapter that shows each string in carNumbers as one item_adapter row, reusing row views
 * through a ViewHolder stored as the view's tag. Only the count and the views come from the list:
 * getItem returns null and getItemId returns 0 for every position.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misarel.android.R;

import java.util.List;

public class CarNumberAdapter extends BaseAdapter {
    private Context context;
    private List<String> carNumbers;

    public CarNumberAdapter(Context context, List<String> carNumbers) {
        this.context = context;
        // The caller's list reference is kept, so changes the caller makes appear after
        // notifyDataSetChanged.
        this.carNumbers = carNumbers;
    }

    @Override
    public int getCount() {
        return carNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // TextView cached in a new holder. Otherwise the tag gives back the cached holder without
        // another findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_adapter, null);
            holder.carNumText = convertView.findViewById(R.id.item_carnum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /**绑定数据*/
        holder.carNumText.setText(carNumbers.get(position));

        return convertView;
    }

    /**
     * 缓存条目中的控件
     */
    class ViewHolder {
        private TextView carNumText;
    }
}

/*
 * Shows strings as tappable text rows, colours the chosen one from a shared boolean array and
 * reports each tap's text to a listener. The array and a Context come from the three-argument
 * constructor. The array is indexed by row position, so it needs at least as many entries as the
 * list. With the one-argument constructor both stay null, and the text keeps the layout's colour.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;

import java.util.List;

/*-----------------------------------------------------------------------
 | Lists text options and highlights the selected one.
 -----------------------------------------------------------------------*/
public class SelectableTextAdapter extends BaseRecyclerAdapter<String> {


    private OnTextSelectListener listener;
    private boolean[] selected;
    private Context context;

    public SelectableTextAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_buttom_comtent;
    }

    @Override

    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView tv_content = (TextView) commonViewHolder.getView(R.id.tv_medicine_money);
        tv_content.setText(mDatas.get(position));
        // The Context is used only here, so it is needed whenever the array is set.
        if (selected != null) {
            if (selected[position]) {
                tv_content.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
            } else {
                tv_content.setTextColor(context.getResources().getColor(R.color.black3));
            }
        }
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear all selection flags, then mark the clicked item
                if (selected != null && selected.length > 0) {
                    for (int i = 0; i < selected.length; i++) {
                        selected[i] = false;
                    }
                    // Tapping row 2 of four leaves the array as false, false, true, false.
                    selected[position] = true;
                }
                // Called even without a selection array; the listener must be set before any tap,
                // since there is no null check.
                listener.onTextSelected(mDatas.get(position));
            }
        });
    }
 /*-
  *---------------------------------------------------------------------
  | Called with the text of the clicked option.
  *--------------------------------------------------------------------*/
    public interface OnTextSelectListener {
        void onTextSelected(String text);
    }

    public void setListener(OnTextSelectListener listener) {
        this.listener = listener;
    }

    public SelectableTextAdapter(List<String> datas, boolean[] selected, Context context) {
        super(datas);
        this.selected = selected;
        this.context = context;
    }
}

/*
 * Groups physicians into a grid with a title row before each initial letter. setData flattens its
 * input into IndexItem rows: type 1 titles and type 2 physician entries. getItemViewType feeds
 * onCreateViewHolder and onBindViewHolder, and onAttachedToRecyclerView makes title rows span the
 * full grid width. positionOfInitial and getInitialAt read the physicians list from the
 * constructor, while setData walks its own argument with the same index, so it relies on the two
 * lists lining up. Tapping a physician sends its copied DataBean to the OnPhysicianClickListener.
 */
package com.misarel.android.view.home.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.PhysicianResponse;

import java.util.ArrayList;
import java.util.List;

public class PhysicianIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flattened rows of titles and physicians; null until setData runs, so getItemCount returns
     * zero.
     */
    private List<IndexItem> list;
    /**
     * Initials of the title rows in order; section_count is their count, so the latest title sits
     * at section_count - 1.
     */
    private List<String> index_datas;
    private int section_count = 0;
    private Context context;
    private List<PhysicianResponse.DataBean> physicians;
    private OnPhysicianClickListener listener;

    public PhysicianIndexAdapter(Context context, List<PhysicianResponse.DataBean> str) {
        this.context = context;
        this.physicians = str;
    }

    public interface OnPhysicianClickListener {
        void onPhysicianClick(PhysicianResponse.DataBean physician);
    }

    /**
     * Returns the first index in physicians whose initial, upper-cased, starts with the given
     * character code, or -1 if none does. Example: initials "a", "B", "b" and index 'B' return 1.
     */
    public int positionOfInitial(int index) {
        for (int i = 0; i < physicians.size(); i++) {
            if (physicians.get(i).getInitial().toUpperCase().charAt(0) == index) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first character of the initial as a code without changing its case; setData
     * upper-cases it before searching.
     */
    public int getInitialAt(int position) {
        return physicians.get(position).getInitial().charAt(0);
    }

    /**
     * One grid row: type 1 rows carry only a title, and type 2 rows carry only a physician with a
     * null title.
     */
    private class IndexItem {
        private int type;
        private String title;
        private PhysicianResponse.DataBean physician;

        public PhysicianResponse.DataBean getPhysician() {
            return physician;
        }

        public int getType() {
            return type;
        }

        public void setPhysician(PhysicianResponse.DataBean physician) {
            this.physician = physician;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public void setListener(OnPhysicianClickListener listener) {
        this.listener = listener;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    public class PhysicianViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;

        public PhysicianViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (list != null && list.size() > 0 && position < list.size() && position >= 0) {
            return list.get(position).getType();
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView must use a GridLayoutManager, or this cast fails when the adapter is
        // attached.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // Title rows span the whole grid width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The title field decides the width: rows with a title take every span, and
                // physician rows take one.
                if (list.get(position).title != null)
                    return layoutManager.getSpanCount();
                else
                    return 1;
            }
        });
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final IndexItem item = list.get(position);
        // The type stored in the item picks the holder cast and must match what getItemViewType
        // reported.
        switch (item.getType()) {
            case 1:
                TitleViewHolder viewHolder1 = (TitleViewHolder) holder;
                viewHolder1.titleView.setText(item.title);
                break;
            case 2:
                PhysicianViewHolder viewHolder2 = (PhysicianViewHolder) holder;
                viewHolder2.contentView.setText(item.getPhysician().getName());
                // The physician captured at bind time is passed on, and the listener must be set
                // before a tap.
                viewHolder2.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPhysicianClick(item.getPhysician());
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the category title layout and type 2 the physician layout; any other
        // type returns null.
        switch (viewType) {
            case 1:
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category_title,parent,false));
            case 2:
                return new PhysicianViewHolder(LayoutInflater.from(context).inflate(R.layout.item_physician,parent,false));
        }
        return null;
    }

    /**
     * Rebuilds the rows from list, which must be non-null. Example: initials "A", "a", "B" give
     * title A, two physicians, title B, one physician. With "A", "B", "a", the last entry is
     * dropped: its group starts at index 0, so no title is added, and the latest title "B" does
     * not match it.
     */
    public void setData(List<PhysicianResponse.DataBean> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
            this.index_datas = new ArrayList<>();
        } else {
            this.list.clear();
            this.index_datas.clear();
        }
        // The count restarts with each call, because index_datas was just cleared.
        section_count = 0;

        // A title row is inserted before the first physician of each initial
        for (int i = 0; i < list.size(); ++i) {
            // A title is added only at the first index holding this initial, ignoring case. The
            // title text is that entry's initial as given.
            if (i == positionOfInitial(Character.toUpperCase(getInitialAt(i)))) {
                section_count++;
                IndexItem index = new IndexItem();
                index.setType(1);
                index.setTitle(list.get(i).getInitial());
                this.list.add(index);
                index_datas.add(list.get(i).getInitial());
            }

            // A physician is added only when its initial equals the most recent title, ignoring
            // case; otherwise it is left out.
            if (index_datas.get(section_count-1).equalsIgnoreCase(list.get(i).getInitial())) {
                IndexItem index = new IndexItem();
                // Only id, initial, introduction, status, name and head path are copied into a new
                // DataBean; any other field is left at its default.
                PhysicianResponse.DataBean dataBean = new PhysicianResponse.DataBean();
                index.setType(2);
                dataBean.setId(list.get(i).getId());
                dataBean.setInitial(list.get(i).getInitial());
                dataBean.setIntroduction(list.get(i).getIntroduction());
                dataBean.setStatus(list.get(i).getStatus());
                dataBean.setName(list.get(i).getName());
                dataBean.setHeadPath(list.get(i).getHeadPath());
                index.setPhysician(dataBean);
                this.list.add(index);
            }
        }

        // A full refresh is sent because the whole row list was rebuilt.
        notifyDataSetChanged();
    }
}

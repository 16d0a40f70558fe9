/*
 * Shows grouped, selectable choices in a grid: each CategoryResponse becomes a full-width title
 * row followed by one single-cell chip per DataBean. Selection lives on each DataBean's selected
 * flag and is mirrored in three string lists, the list being chosen by comparing the row's group
 * title with three fixed strings. Each chip tap flips the flag, restyles the chip at once, updates
 * the matching list and sends all three lists to the SelectionListener. The RecyclerView needs a
 * GridLayoutManager before this adapter is attached.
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
import com.misarel.android.common.bean.CategoryResponse;
import com.misarel.android.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CategoryItem> items;
    private Context context;
    private SelectionListener listener;
    /**
     * Running selections shared by every chip; setData does not clear them, so their entries
     * outlast a data reload.
     */
    private List<String> selectedSexes = new ArrayList<>();
    private List<String> selectedFlavors = new ArrayList<>();
    private List<String> selectedMeridians = new ArrayList<>();

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list, or a list not yet built, fall back to type 0; setData only
        // produces types 1 and 2.
        if (items != null && items.size() > 0 && position < items.size() && position >= 0) {
            return items.get(position).getType();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1 is a group title row and 2 is a chip, matching the tags set in setData.
        switch (viewType) {
            case 1:
                return new CategoryAdapter.CategoryTitleViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_category_title, parent, false));
            case 2:
                return new CategoryAdapter.CategoryContentViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_category_content, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final because the click handlers capture it; each rebind installs new handlers for the
        // item now in this holder.
        final CategoryAdapter.CategoryItem item = items.get(position);
        int type = item.getType();
        switch (type) {
            case 1:
                CategoryAdapter.CategoryTitleViewHolder titleHolder = (CategoryAdapter.CategoryTitleViewHolder) holder;
                titleHolder.titleView.setText(item.title);
                titleHolder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a title only shows that title as a toast.
                        ToastUtils2.show(item.title);
                    }
                });
                break;
            case 2:
                CategoryAdapter.CategoryContentViewHolder contentHolder = (CategoryAdapter.CategoryContentViewHolder) holder;
                contentHolder.contentView.setText(item.getBean().getContent());
                // The chip's colours follow the bean's flag on every bind, so a recycled holder
                // always shows the right state.
                if (item.getBean().isSelcet()) {
                    contentHolder.contentView.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
                    contentHolder.contentView.setBackground(context.getResources().getDrawable(R.drawable.shape_open_prescription_50));
                } else {
                    contentHolder.contentView.setTextColor(context.getResources().getColor(R.color.black3));
                    contentHolder.contentView.setBackground(context.getResources().getDrawable(R.drawable.shape_f5_50));
                }
                contentHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean's flag decides the action: a tap on a selected chip clears it
                        // and removes its content from the group's list, otherwise it sets it and
                        // appends. A group whose title matches none of the three strings only
                        // toggles the flag and colours, and duplicate content in one group adds
                        // two entries, each deselect removing one.
                        if (item.getBean().isSelcet()) {
                            item.getBean().setSelcet(false);
                            contentHolder.contentView.setTextColor(context.getResources().getColor(R.color.black3));
                            contentHolder.contentView.setBackground(context.getResources().getDrawable(R.drawable.shape_f5_50));
                            if ("性".equals(item.title)) {
                                if (selectedSexes != null && selectedSexes.size() > 0) {
                                    selectedSexes.remove(item.getBean().getContent());
                                }
                            } else if ("味".equals(item.title)) {
                                if (selectedFlavors != null && selectedFlavors.size() > 0) {
                                    selectedFlavors.remove(item.getBean().getContent());
                                }
                            } else if ("归经".equals(item.title)) {
                                if (selectedMeridians != null && selectedMeridians.size() > 0) {
                                    selectedMeridians.remove(item.getBean().getContent());
                                }
                            }
                        } else {
                            item.getBean().setSelcet(true);
                            contentHolder.contentView.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
                            contentHolder.contentView.setBackground(context.getResources().getDrawable(R.drawable.shape_open_prescription_50));
                            if ("性".equals(item.title)) {
                                if (selectedSexes != null) {
                                    selectedSexes.add(item.getBean().getContent());
                                }
                            } else if ("味".equals(item.title)) {
                                if (selectedFlavors != null) {
                                    selectedFlavors.add(item.getBean().getContent());
                                }
                            } else if ("归经".equals(item.title)) {
                                if (selectedMeridians != null) {
                                    selectedMeridians.add(item.getBean().getContent());
                                }
                            }
                        }
                        // The listener gets the three field lists themselves after every tap, even
                        // when no list changed.
                        listener.onSelectionChanged(selectedSexes, selectedFlavors, selectedMeridians);
                    }
                });
                break;
        }
    }

    /**
     * Rebuilds rows in input order; for example two groups holding 3 and 0 beans give five rows: a
     * title, three chips, then a title. A group with a null or empty bean list still gets its
     * title row. Each chip also stores its group title, which the click handler uses to pick the
     * selection list. responses is iterated directly, so it needs to be non-null.
     */
    public void setData(List<CategoryResponse> responses) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        for (CategoryResponse response : responses) {
            CategoryAdapter.CategoryItem titleItem = new CategoryAdapter.CategoryItem();
            titleItem.type = 1;
            titleItem.title = response.getTitle();
            items.add(titleItem);

            if (response.getDataBeanList() != null && response.getDataBeanList().size() > 0) {
                for (CategoryResponse.DataBean bean : response.getDataBeanList()) {
                    CategoryAdapter.CategoryItem item = new CategoryAdapter.CategoryItem();
                    item.type = 2;
                    item.title = response.getTitle();
                    item.bean = bean;
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The cast requires the RecyclerView to already hold a GridLayoutManager; with a span
        // count of 4, chips wrap four to a row under each title.
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
        // title rows take the whole row, content items one cell each
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position).type != 2) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
    }

    public class CategoryTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public CategoryTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    public class CategoryContentViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;

        public CategoryContentViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * One flattened row; title is set for both kinds so a chip knows its group, while bean is set
     * only for chips.
     */
    private class CategoryItem {
        private int type;
        private String title;
        private CategoryResponse.DataBean bean;

        public CategoryResponse.DataBean getBean() {
            return bean;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Receives the three selection lists after each chip tap.
     */
    public interface SelectionListener {
        void onSelectionChanged(List<String> selectedSexes, List<String> selectedFlavors, List<String> selectedMeridians);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}

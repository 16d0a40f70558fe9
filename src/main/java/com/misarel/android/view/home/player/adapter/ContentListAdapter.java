/*
 * Lists search results for one category, chosen by the type string given at construction.
 * updateData turns each result into a ListItem tagged with a view type code from 1 to 5, appending
 * pages or clearing on the first page. getItemViewType hands that code to onCreateViewHolder,
 * which inflates the matching layout, and onBindViewHolder fills it and sets the click action.
 * Clicks either open a detail activity through one shared Intent or, for books, go to the
 * OnItemClickListener. The mode string decides whether clicks pass a result's id or its contentId.
 */
package com.misarel.android.view.home.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.PhysicianResponse;
import com.misarel.android.common.bean.SearchListResponse;
import com.misarel.android.im.widget.LabelsView;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.view.home.player.BasisDetailActivity;
import com.misarel.android.view.home.player.HerbsDetailsActivity;
import com.misarel.android.view.home.player.PrescDetailActivity;
import com.misarel.android.view.home.player.ZCYMedicineDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * 搜索内容列表
 */

public class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ListItem> items;
    /**
     * One Intent reused by every click. Each click sets its target class and overwrites the
     * "title" and "id" extras before starting it.
     */
    private Intent intent;

    //类型
    private String type = "";
    /**
     * When equal to "list", clicks pass the result's id; any other value passes its contentId.
     */
    private String mode = "";

    public ContentListAdapter(Context context, String type,String mode) {
        this.context = context;
        this.mode = mode;
        this.type = type;
        intent = new Intent();
    }

    /**
     * Pages results into the list. posision 0 means a new search, so old items are dropped first.
     * count is the total expected; once the list already holds that many, nothing is appended and
     * the rows are only refreshed. For example, with count 25 and 20 items loaded, a page of 5
     * brings the list to 25, and any later call just refreshes. A null or empty page clears the
     * whole list, even after earlier pages.
     */
    public void updateData(List<SearchListResponse.DataBean.Data> data,int count,int posision,String key) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (posision == 0) {
            items.clear();
        }
        // On a new search with count 0, the cleared list already holds 0 items, so this branch
        // only refreshes and shows an empty list.
        if (items.size() == count) {
            notifyDataSetChanged();
        } else {

            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    // Formulas, herbs and patent medicines share view type 1 and differ only in
                    // the activity opened on click. A category matching none of the five branches
                    // adds nothing.
                    if ("方剂".equals(type) || "药材".equals(type) || "中成药".equals(type)) {
                        ListItem item = new ListItem();
                        //添加数据
                        item.type = 1;
                        item.data = data.get(i);
                        items.add(item);
                    } else if ("医书".equals(type)) {
                        ListItem item = new ListItem();
                        //添加数据
                        item.type = 2;
                        item.data = data.get(i);
                        items.add(item);
                    } else if ("医案".equals(type)) {
                        ListItem item = new ListItem();
                        //添加数据
                        item.type = 3;
                        item.data = data.get(i);
                        items.add(item);
                    } else if ("医家".equals(type)) {
                        ListItem item = new ListItem();
                        //添加数据
                        item.type = 4;
                        item.data = data.get(i);
                        items.add(item);
                    }else if ("学生名".equals(type)) {
                        ListItem item = new ListItem();
                        //添加数据
                        item.type = 5;
                        item.data = data.get(i);
                        items.add(item);
                    }
                }
            } else {
                items.clear();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the code stored by updateData, or 0 when the list is empty or the position is
        // out of range.
        if (items != null && items.size() > 0 && position < items.size() && items.size() >= 0) {
            return items.get(position).getType2();
        }
        return 0;
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Pairs one search result with its view type code; getType2 returns that code.
     */
    private class ListItem{
        private int type;
        private SearchListResponse.DataBean.Data data;

        public SearchListResponse.DataBean.Data getData() {
            return data;
        }

        public int getType2() {
            return type;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holde, int position) {
        //获取这一条的数据
        final ListItem item = items.get(position);
        switch (item.getType2()) {
            case 1:
                final ContentViewHolder holder = (ContentViewHolder) holde;
                holder.title.setText(item.getData().getName());
                // Empty fields are set to an empty string rather than skipped, so a recycled row
                // never keeps text from an earlier result.
                if (!TextUtils.isEmpty(item.getData().getProvenance())) {
                    holder.hint.setText(item.getData().getProvenance());
                } else {
                    holder.hint.setText("");
                }
                // Opens the detail activity that matches the category with the result's name and
                // id. Calls that SingleClickListener sends to onFastClick do nothing here.
                holder.layout.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick() {
                        if ("方剂".equals(type)) {
                            intent.setClass(context, PrescDetailActivity.class);
                        } else if ("药材".equals(type)) {
                            intent.setClass(context, HerbsDetailsActivity.class);
                        } else if ("中成药".equals(type)) {
                            intent.setClass(context, ZCYMedicineDetailActivity.class);
                        }
                        intent.putExtra("title", item.getData().getName());
                        if("list".equals(mode)){
                            intent.putExtra("id", item.getData().getId());
                        }else{
                            intent.putExtra("id", item.getData().getContentId());
                        }
                        context.startActivity(intent);
                    }

                    @Override
                    protected void onFastClick() {
                    }
                });
                break;
            case 2:
                final BookViewHolder holder2 = (BookViewHolder) holde;
                // Only the book category assigns view type 2, so this branch handles every book
                // row.
                if ("医书".equals(type)) {
                    if (!TextUtils.isEmpty(item.getData().getName())) {
                        holder2.title.setText(item.getData().getName());
                    } else {
                        holder2.title.setText("");
                    }
                    if (!TextUtils.isEmpty(item.getData().getCover())) {
                        MedicineUtils.loadImageWithPlaceholder(holder2.cover, item.getData().getCover());
                    } else {
                        // Clears the image so a recycled row does not show another book's cover.
                        holder2.cover.setImageDrawable(null);
                    }
                    // Dynasty, author and type are joined with three spaces between them.
                    String subtitle = item.getData().getDynasty() + "   " + item.getData().getAuthor() + "   " + item.getData().getType();
                    holder2.subtitle.setText(subtitle);
                    // The listener is called without a null check, so setOnItemClickListener must
                    // be called before a book row can be clicked. In list mode the content is
                    // passed as an empty string and the id comes from getId.
                    holder2.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if("list".equals(mode)){
                                itemClickListener.onItemClick(item.getData().getName(), "", item.getData().getId());
                            }else{
                                itemClickListener.onItemClick(item.getData().getName(), item.getData().getContent(), item.getData().getContentId());
                            }
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(item.getData().getName())) {
                        holder2.title.setText(item.getData().getName());
                    } else {
                        holder2.title.setText("");
                    }
                    if (!TextUtils.isEmpty(item.getData().getCover())) {
                        MedicineUtils.loadImageWithPlaceholder(holder2.cover, item.getData().getCover());
                    } else {
                        holder2.cover.setImageDrawable(null);
                    }
                    String subtitle = item.getData().getDynasty() + "   " + item.getData().getAuthor() + "   " + item.getData().getType();
                    holder2.subtitle.setText(subtitle);

                    holder2.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                break;
            case 3:
                final BasisViewHolder holder3 = (BasisViewHolder) holde;
                if (!TextUtils.isEmpty(item.getData().getName())) {
                    holder3.title.setText(item.getData().getName());
                } else {
                    holder3.title.setText("");
                }
                if (!TextUtils.isEmpty(item.getData().getAuthor())) {
                    holder3.name.setText(item.getData().getAuthor());
                } else {
                    holder3.name.setText("");
                }

                if (!TextUtils.isEmpty(item.getData().getSimpleContent())) {
                    holder3.hint.setText(item.getData().getSimpleContent());
                } else {
                    holder3.hint.setText("");
                }
                if (!TextUtils.isEmpty(item.getData().getSymptom())) {
                    // The symptom string is split on commas into separate labels, so "a,b" becomes
                    // two labels.
                    holder3.labels.setLabels(Arrays.asList(item.getData().getSymptom().split(",")));
                }else{
                    holder3.labels.setLabels(null);
                }
                // Labels are display only and cannot be selected.
                holder3.labels.setSelectType(LabelsView.SelectType.NONE);

                holder3.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.setClass(context, BasisDetailActivity.class);
                        intent.putExtra("title", item.getData().getName());
                        if("list".equals(mode)){
                            intent.putExtra("id", item.getData().getId());
                        }else{
                            intent.putExtra("id", item.getData().getContentId());
                        }
                        context.startActivity(intent);
                    }
                });
                // The divider is hidden under the last row only. This stays right after a page is
                // appended because updateData re-binds every row, so the old last row gets its
                // divider back.
                if (position == items.size() - 1) {
                    holder3.divider.setVisibility(View.GONE);
                } else {
                    holder3.divider.setVisibility(View.VISIBLE);
                }
                break;

            case 4:
                final PhysicianViewHolder holder4 = (PhysicianViewHolder) holde;
                // Physician rows show name and introduction.
                holder4.title.setText(item.getData().getName());
                holder4.content.setText(item.getData().getIntroduction());
                holder4.layout.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick() {
                        PhysicianResponse.DataBean data = new PhysicianResponse.DataBean();
                    }

                    @Override
                    protected void onFastClick() {
                    }
                });
                break;
            case 5:
                final UseDetailViewHolder holder5 = (UseDetailViewHolder) holde;
                holder5.userName.setText(item.getData().getMemberName());
                holder5.doctorName.setText(item.getData().getDoctorName());
                // The prescription price is truncated to an int, treated as cents and formatted by
                // formatCentsToYuan.
                holder5.prescriptionMoney.setText(MedicineUtils.formatCentsToYuan(item.getData().getPrescriptionPrice().intValue()));
                holder5.prescriptionTime.setText(item.getData().getCreateTime());
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The codes match those set in updateData, each paired with its own layout and holder.
        switch (viewType) {
            case 1:
                return new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show_content, parent, false));
            case 2:
                return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_phsician_books, parent, false));
            case 3:
                return new BasisViewHolder(LayoutInflater.from(context).inflate(R.layout.item_basis, parent, false));
            case 4:
                return new PhysicianViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_physician, parent, false));
            case 5:
                return new UseDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_use_detail, parent, false));
            default:
                return null;
        }
    }

    /**
     * Called when a book row is clicked, with the book's name, its content and its id.
     */
    public interface OnItemClickListener {
        public void onItemClick(String name, String content, int id);
    }


    /**
     * Holds the views for view type 1 rows: the clickable layout, the title and the provenance
     * hint.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private TextView title;
        private TextView hint;

        public ContentViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            hint = (TextView) itemView.findViewById(R.id.tv_hint);

        }
    }

    /**
     * Holds the views for book rows. The subtitle view is found under the tv_name id.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private ImageView cover;
        private TextView title;
        private TextView subtitle;

        public BookViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
            cover = (ImageView) itemView.findViewById(R.id.iv_img);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            subtitle = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Holds the views for case record rows, including the symptom labels and the divider that is
     * hidden on the last row.
     */
    public class BasisViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private TextView title;
        private TextView name;
        private TextView hint;
        private LabelsView labels;
        private View divider;
        public BasisViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            hint = (TextView) itemView.findViewById(R.id.tv_hint);
            labels = itemView.findViewById(R.id.labels);
            hint = (TextView) itemView.findViewById(R.id.tv_hint);
            divider = itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * Holds the views for physician rows: the clickable layout, the name and the introduction.
     */
    public class PhysicianViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout layout;
        private TextView title;
        private TextView content;
        public PhysicianViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Holds the views for view type 5 rows, which show the member, doctor, price and creation
     * time.
     */
    public class UseDetailViewHolder extends RecyclerView.ViewHolder {

        TextView userName, detail, doctorName, prescriptionMoney, prescriptionTime;
        public UseDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            detail = (TextView) itemView.findViewById(R.id.tv_detail);
            doctorName = (TextView) itemView.findViewById(R.id.tv_doctor_name);
            prescriptionMoney = (TextView) itemView.findViewById(R.id.tv_prescription_money);
            prescriptionTime = (TextView) itemView.findViewById(R.id.tv_prescription_time);
        }
    }
}

/*
 * Binds one row per group and builds a chip TextView for each of its options at bind time. A
 * chip's background and text color come from comparing it with the two-element selection. Tapping
 * a chip replaces the selection with that group and option and rebinds every row, which moves the
 * highlight and clears it in any other group. Callers read the choice back through
 * getSelectedItems.
 */
package com.misarel.android.view.home.diagnosis;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.view.home.presentparty.ImageGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Syndrome picker of the assisted diagnosis: one row per group (the main syndrome, e.g. 太阳中风)
 * with its options (the second syndrome, e.g. 水证) as chips. One option in one group is chosen at
 * a time; the choice is kept as [group name, option], the order the callers read it in.
 */
public class DiagnosisAdapter extends RecyclerView.Adapter<DiagnosisAdapter.GroupViewHolder> {
    private final List<ImageGroup> groups;
    private final Context context;
    /**
     * When the caller passes its own list, taps write into that same list object, so the caller
     * sees the choice without asking.
     */
    private final List<String> selected;   // [0] group name, [1] option

    public DiagnosisAdapter(List<ImageGroup> groups, Context context, List<String> selected) {
        // Null lists are replaced by empty ones, so a null groups list shows no rows.
        this.groups = groups == null ? new ArrayList<>() : groups;
        this.context = context;
        this.selected = selected == null ? new ArrayList<>() : selected;
    }

    /** The chosen [group name, option], or null while nothing is chosen. */
    public List<String> getSelectedItems() {
        // Fewer than two entries or a null in either slot counts as no choice; otherwise the live
        // list itself is returned, not a copy.
        if (selected.size() < 2 || selected.get(0) == null || selected.get(1) == null) {
            return null;
        }
        return selected;
    }

    private boolean isSelected(String group, String option) {
        // Both group name and option must match, so the same option text under two groups is
        // highlighted only in the chosen group.
        return selected.size() >= 2 && group != null && group.equals(selected.get(0)) && option != null && option.equals(selected.get(1));
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_diagnosis_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        final ImageGroup group = groups.get(position);
        holder.titleText.setText(group.getName());
        // Holders are reused, so chips from the previous binding are removed first or they would
        // pile up.
        holder.optionLayout.removeAllViews();
        List<String> options = group.getImages();
        if (options == null) {
            return;
        }
        for (final String option : options) {
            TextView chip = new TextView(context);
            // Width 0 with weight 1 splits the row evenly, so a group with four options gives each
            // chip a quarter.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(8, 8, 8, 8);
            chip.setLayoutParams(lp);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(8, 12, 8, 12);
            chip.setText(option);
            if (isSelected(group.getName(), option)) {
                chip.setBackgroundResource(R.drawable.shape_login_btn);
                chip.setTextColor(Color.WHITE);
            } else {
                chip.setBackgroundResource(R.drawable.shape_prescription_gary);
                chip.setTextColor(context.getResources().getColor(R.color.black3));
            }
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing before adding keeps the list at exactly two entries.
                    selected.clear();
                    selected.add(group.getName());
                    selected.add(option);
                    // A full refresh, not a single-item one, because the previously chosen chip
                    // may sit in another row.
                    notifyDataSetChanged();
                }
            });
            holder.optionLayout.addView(chip);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final LinearLayout optionLayout;

        GroupViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_group_title);
            optionLayout = itemView.findViewById(R.id.ll_options);
        }
    }
}

/*
 * Shows one detail record as a RecyclerView list made of a header row, one row per content entry,
 * and a bottom note row. setData flattens a BasisDetailResponse into BasisItem rows tagged with
 * view types 1, 2 and 4, and onCreateViewHolder and onBindViewHolder both dispatch on that same
 * tag. Content and note text arrive as HTML and pass through toLinkedText, which swaps every
 * URLSpan for a ClickableSpan that reports to the BasisListener instead of opening the URL.
 * setListener needs to be called before rows are tapped, because the click handlers call the
 * listener field directly.
 */
package com.misarel.android.view.home.player.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.BasisDetailResponse;
import com.misarel.android.utils.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class BasisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flattened rows built by setData; null until the first setData call, which getItemCount and
     * getItemViewType treat as an empty list.
     */
    private List<BasisAdapter.BasisItem> items;
    private BasisListener listener;
    /**
     * Used to inflate the row layouts and to resolve the link colour in addLinkSpan.
     */
    private Context context;

    public BasisAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list, or a list not yet built, fall back to type 0; setData only
        // ever produces types 1, 2 and 4.
        if (items != null && items.size() > 0 && position < items.size() && position >= 0) {
            return items.get(position).getType();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen by the tag set in setData: 1 for the header, 2 for a content entry,
        // 4 for the bottom note.
        switch (viewType) {
            case 1:
                return new BasisAdapter.HeaderViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_basis_detail_header, parent, false));
            case 2:
                return new BasisAdapter.ContentViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_basis_detail_list, parent, false));
            case 4:
                return new BasisAdapter.BottomViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_basis_detail_bottom, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final because the anonymous click handlers below capture it; each rebind installs new
        // handlers, so a tap always uses the item last bound to this holder.
        final BasisAdapter.BasisItem item = items.get(position);
        int type = item.getType();
        switch (type) {
            case 1:
                BasisAdapter.HeaderViewHolder headerHolder = (BasisAdapter.HeaderViewHolder) holder;
                // Null or empty header fields are shown as an empty string, so a recycled holder
                // never keeps text from an earlier row.
                headerHolder.titleView.setText(TextUtils.isEmpty(item.getName2()) ? "" : item.getName2());
                headerHolder.nameView.setText(TextUtils.isEmpty(item.getAuthor2()) ? "" : item.getAuthor2());
                headerHolder.subjectsView.setText(TextUtils.isEmpty(item.getDept2()) ? "" : item.getDept2());
                headerHolder.symptomsView.setText(TextUtils.isEmpty(item.getSymptom2()) ? "" : item.getSymptom2());
                break;
            case 2:
                BasisAdapter.ContentViewHolder contentHolder = (BasisAdapter.ContentViewHolder) holder;
                if (item.getContent2() != null) {
                    contentHolder.prescriptionView.setText(toLinkedText(TextUtils.isEmpty(item.getContent2().getContent()) ? ""
                            : item.getContent2().getContent()));
                    // LinkMovementMethod is what routes taps on the text to the ClickableSpans
                    // built by toLinkedText; without it the links are drawn but do nothing.
                    contentHolder.prescriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // The divider and hint are shown only when the entry has a non-empty desc; both
                // branches set visibility because holders are recycled between entries.
                if (item.getContent2() != null && !TextUtils.isEmpty(item.getContent2().getDesc())) {
                    contentHolder.lineView.setVisibility(View.VISIBLE);
                    contentHolder.hintView.setVisibility(View.VISIBLE);
                    contentHolder.hintView.setText(toLinkedText(TextUtils.isEmpty(item.getContent2().getDesc()) ? "" : item.getContent2().getDesc()));
                    contentHolder.hintView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    contentHolder.lineView.setVisibility(View.GONE);
                    contentHolder.hintView.setVisibility(View.GONE);
                }
                // Save and add-prescription both send this entry's medicine value to the listener;
                // onFastClick is left empty, so any tap SingleClickListener routes there has no
                // effect.
                contentHolder.saveView.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick() {
                        listener.onSave(item.getContent2().getMedicine());
                    }

                    @Override
                    protected void onFastClick() {

                    }
                });
                contentHolder.aPrescriptionView.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick() {
                        listener.onAddPrescription(item.getContent2().getMedicine());
                    }

                    @Override
                    protected void onFastClick() {

                    }
                });
                break;
            case 4:
                BasisAdapter.BottomViewHolder bottomHolder = (BasisAdapter.BottomViewHolder) holder;
                // The bottom note is HTML as well, so it gets the same link conversion as the
                // content rows.
                bottomHolder.hintView.setText(toLinkedText(TextUtils.isEmpty(item.getNote2()) ? "" : item.getNote2()));
                bottomHolder.hintView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
        }
    }

    /**
     * Rebuilds the rows from scratch, reusing and clearing the list rather than replacing it. A
     * null response or null data still yields a header row and a bottom row, both with null
     * fields. For example, data with three content entries gives five rows: header at 0, contents
     * at 1 to 3, bottom at 4.
     */
    public void setData(BasisDetailResponse response) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        // Each header field is copied only when non-empty, so empty strings from the response stay
        // null here and are shown as empty text.
        BasisItem headerItem = new BasisItem();
        if (response != null && response.getData() != null) {
            if (!TextUtils.isEmpty(response.getData().getAuthor())) {
                headerItem.author = response.getData().getAuthor();
            }
        }
        if (response != null && response.getData() != null) {
            if (!TextUtils.isEmpty(response.getData().getDept())) {
                headerItem.dept = response.getData().getDept();
            }
        }
        if (response != null && response.getData() != null) {
            if (!TextUtils.isEmpty(response.getData().getName())) {
                headerItem.name = response.getData().getName();
            }
        }
        if (response != null && response.getData() != null) {
            if (!TextUtils.isEmpty(response.getData().getSymptom())) {
                headerItem.symptom = response.getData().getSymptom();
            }
        }
        headerItem.type = 1;
        items.add(headerItem);

        if (response != null && response.getData() != null && response.getData().getContentList() != null
                && response.getData().getContentList().size() > 0) {
            for (int i = 0; i < response.getData().getContentList().size(); i++) {
                BasisItem item = new BasisItem();
                item.type = 2;
                // Only the first content row receives simpleContent, and only when it is
                // non-empty; every later row gets an empty string.
                if (i == 0) {
                    if (response != null && response.getData() != null) {
                        if (!TextUtils.isEmpty(response.getData().getSimpleContent())) {
                            item.simpleContent = response.getData().getSimpleContent();
                        }
                    }
                } else {
                    item.simpleContent = "";
                }
                item.content = response.getData().getContentList().get(i);
                items.add(item);
            }
        }

        BasisItem bottomItem = new BasisItem();
        if (response != null && response.getData() != null) {
            if (!TextUtils.isEmpty(response.getData().getNote())) {
                bottomItem.note = response.getData().getNote();
            }
        }
        bottomItem.type = 4;
        items.add(bottomItem);
        // notifyDataSetChanged is needed because the whole list was rebuilt and no finer change
        // events are sent.
        notifyDataSetChanged();
    }

    public void setListener(BasisListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the four header text views, looked up once at creation and filled in case 1 of
     * onBindViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView nameView;
        private TextView subjectsView;
        private TextView symptomsView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            nameView = itemView.findViewById(R.id.tv_name);
            subjectsView = itemView.findViewById(R.id.tv_subjects_name);
            symptomsView = itemView.findViewById(R.id.tv_symptoms_name);
        }
    }

    /**
     * Holds the views of one content row; lineView is the divider whose visibility always follows
     * hintView.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView conditionsView;
        private TextView prescriptionView;
        private TextView saveView;
        private TextView aPrescriptionView;
        private TextView hintView;
        private View lineView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            conditionsView = itemView.findViewById(R.id.tv_conditions_described);
            prescriptionView = itemView.findViewById(R.id.tv_prescription_content);
            saveView = itemView.findViewById(R.id.tv_save);
            aPrescriptionView = itemView.findViewById(R.id.tv_a_prescription);
            hintView = itemView.findViewById(R.id.tv_hint);
            lineView = itemView.findViewById(R.id.view_line_one);
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {
        private TextView hintView;

        public BottomViewHolder(View itemView) {
            super(itemView);
            hintView = itemView.findViewById(R.id.tv_hint);
        }
    }

    /**
     * One flattened row: type selects the layout, and only the fields setData fills for that type
     * matter, namely the header fields for 1, content and simpleContent for 2, and note for 4.
     */
    private class BasisItem {
        private int type;
        private String author;
        private String dept;
        private String name;
        private String symptom;
        private BasisDetailResponse.ContentBean content;
        private String simpleContent;
        private String note;

        public String getDept2() {
            return dept;
        }

        public int getType() {
            return type;
        }

        public String getName2() {
            return name;
        }

        public String getAuthor2() {
            return author;
        }

        public String getNote2() {
            return note;
        }

        public String getSymptom2() {
            return symptom;
        }

        public BasisDetailResponse.ContentBean getContent2() {
            return content;
        }
    }

    /**
     * Receives link taps and the two button actions; the id given to onAddPrescription and onSave
     * is the tapped entry's medicine value.
     */
    public interface BasisListener {
        void onLinkClick(String type, String name, String id);

        void onAddPrescription(String id);

        void onSave(String id);
    }

    /**
     * Parses with FROM_HTML_MODE_COMPACT on API 24 and later and with the one-argument fromHtml
     * before that, copies the result into a mutable SpannableStringBuilder so spans can be
     * swapped, then replaces every URLSpan found across the whole text. An empty string yields
     * empty text with no spans.
     */
    private CharSequence toLinkedText(String html) {
        Spanned originText;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            originText = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            originText = Html.fromHtml(html);
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(originText);
        URLSpan[] urlss = sb.getSpans(0, originText.length(), URLSpan.class);
        for (URLSpan span : urlss) {
            addLinkSpan(sb, span);
        }
        return sb;
    }

    private void addLinkSpan(SpannableStringBuilder sb, URLSpan span) {
        // A one-element array lets the anonymous span store the link's visible text, which onClick
        // passes as name; it holds an empty string until updateDrawState has run.
        final String[] linkText = {""};
        // Range and flags are read before removeSpan, because a span that is no longer attached
        // reports -1 for its start and end.
        int start = sb.getSpanStart(span);
        int end = sb.getSpanEnd(span);
        int flags = sb.getSpanFlags(span);
        ClickableSpan myClickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Links without a colon are ignored. As a worked case, a URL of a:b/c/7 gives type
                // a and id 7; a URL with no slash gives the whole URL as id, since lastIndexOf
                // returns -1 and adding 1 starts the substring at 0.
                if (!TextUtils.isEmpty(span.getURL()) && span.getURL().contains(":")) {
                    // type is the part before ':', id is the last path segment of the link
                    listener.onLinkClick(span.getURL().substring(0, span.getURL().indexOf(":")), linkText[0]
                            , span.getURL().substring(span.getURL().lastIndexOf("/") + 1));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Captures the text under the span on each draw, using the start and end read
                // before the URLSpan was removed.
                linkText[0] = sb.toString().substring(start, end);
                ds.setColor(context.getResources().getColor(R.color.shape_status_bg));
                ds.setUnderlineText(true);
            }
        };
        // URLSpan is itself a ClickableSpan, so it is removed first to leave only the custom span
        // on that range for LinkMovementMethod to trigger.
        sb.removeSpan(span);
        sb.setSpan(myClickableSpan, start, end, flags);
    }
}

/*
 * Shows OverViewResponse sections in two layouts. setData turns the responses into DetailItem
 * rows: the first two become type 2 rows using item_content_one, and the rest become type 3 rows
 * using item_content_two. getItemViewType returns the stored type, so onCreateViewHolder and
 * onBindViewHolder pick the matching holder. Content of both kinds is HTML whose links are
 * rewritten into clickable spans. Link taps, save-template taps and prescribing taps all go to one
 * OnDetailActionListener.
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
import com.misarel.android.common.bean.OverViewResponse;
import com.misarel.android.utils.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class OverviewDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows built by setData; it is null until the first setData call, and getItemCount reports
     * zero until then.
     */
    private List<DetailItem> list;
    private Context context;
    private OnDetailActionListener listener;

    public OverviewDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * One display row: type selects the layout (2 or 3), a non-empty action shows the two action
     * buttons, and medicine is the value handed to both button callbacks.
     */
    private class DetailItem {
        private int type;
        private String title;
        private String content;
        private String action;
        private String medicine;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        /**
         * Returns the medicine field that setData copies from the second response only; it is null
         * for every other row.
         */
        public String getMedicine2() {
            return medicine;
        }
    }

    /**
     * onDetailLink gets the URL scheme, the link text and the last path segment; onSaveTemplate
     * and onPrescribing get the row's medicine string.
     */
    public interface OnDetailActionListener {
        void onDetailLink(String protocol, String name, String value);

        void onSaveTemplate(String medicine);

        void onPrescribing(String medicine);
    }

    /**
     * Converts HTML content into text whose links are ClickableSpans, using the flags overload on
     * API 24 and later and the one-argument form before that.
     */
    private CharSequence buildLinkText(String content) {
        Spanned text = null;
        if (Build.VERSION.SDK_INT >= 24) {
            text = Html
                    .fromHtml(
                            content,
                            63);
        } else {
            text = Html.fromHtml(content);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Spans are gathered into an array before any are replaced, because addClickableSpan
        // changes the builder's spans.
        URLSpan[] urlSpans = builder.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            addClickableSpan(builder, span);
        }
        return builder;
    }

    private void addClickableSpan(SpannableStringBuilder builder, final URLSpan span) {
        // Holds the link text captured during drawing; onClick reports "" if the span was never
        // drawn.
        final String[] linkText = {""};
        final int start = builder.getSpanStart(span);
        final int end = builder.getSpanEnd(span);
        final int flags = builder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(span.getURL()) && span.getURL().contains(":")) {
                    // Passes the URL scheme, the link text and the last path segment of the URL
                    listener.onDetailLink(span.getURL().substring(0, span.getURL().indexOf(":")), linkText[0], span.getURL().substring(span.getURL().lastIndexOf("/") + 1));
                }
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The visible text for the link is taken from the builder over the range the
                // URLSpan covered.
                linkText[0] = builder.toString().substring(start, end);
                ds.setColor(context.getResources().getColor(R.color.shape_status_bg));
                ds.setUnderlineText(true);
            }
        };
        // The URLSpan is swapped for the ClickableSpan over the same range with the same flags, so
        // only the click and draw behavior changes.
        builder.removeSpan(span);
        builder.setSpan(clickable, start, end, flags);
    }

    public void setListener(OnDetailActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows before setData runs.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position outside the list maps to type 0.
        if (list != null && list.size() > 0 && position < list.size() && position >= 0) {
            return list.get(position).getType();
        }
        return 0;
    }

    /**
     * Holder for type 2 rows: title, hint, content and the two action buttons.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView hint;
        private TextView prescribing;
        private TextView saveTemplate;
        private TextView content;

        public DetailViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            hint = itemView.findViewById(R.id.tv_hint);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            saveTemplate = itemView.findViewById(R.id.tv_save_template);
            prescribing = itemView.findViewById(R.id.tv_prescribing);
            content = itemView.findViewById(R.id.tv_content);
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;

        /**
         * Holder for type 3 rows, which show only a title and link-enabled content.
         */
        public TextViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The item's type is read again here and must match the type that created the holder, or
        // the cast below fails.
        final DetailItem item = list.get(position);
        switch (item.type) {
            case 2:
                final DetailViewHolder viewHolder = (DetailViewHolder) holder;
                viewHolder.title.setText(item.title);
                // The hint shows only when the title equals this fixed label; the else branch
                // resets it because holders are recycled between rows.
                if (!TextUtils.isEmpty(item.title) && item.title.equals("现代剂量")) {
                    viewHolder.hint.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.hint.setVisibility(View.GONE);
                }
                viewHolder.content.setText(buildLinkText(item.getContent()));
                // Needed so that taps on the ClickableSpans in the content reach their onClick.
                viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());

                // Only the second row built by setData has a non-empty action ("text"), so only
                // that row shows the buttons; the first row has "" and hides them.
                if (!TextUtils.isEmpty(item.action)) {
                    viewHolder.prescribing.setVisibility(View.VISIBLE);
                    viewHolder.saveTemplate.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.prescribing.setVisibility(View.GONE);
                    viewHolder.saveTemplate.setVisibility(View.GONE);
                }

                // Taps are handled in onSingleClick, and onFastClick does nothing. The item
                // captured at bind time supplies the medicine, and the listener must be set before
                // a tap.
                viewHolder.prescribing.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick() {
                        listener.onPrescribing(item.getMedicine2());
                    }

                    @Override
                    protected void onFastClick() {

                    }
                });
                viewHolder.saveTemplate.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick() {
                        listener.onSaveTemplate(item.getMedicine2());
                    }

                    @Override
                    protected void onFastClick() {

                    }
                });
                break;
            case 3:
                // Type 3 rows show only the title and link-enabled content; they have no buttons.
                TextViewHolder viewHolder1 = (TextViewHolder) holder;
                viewHolder1.title.setText(item.title);
                viewHolder1.content.setText(buildLinkText(item.content));
                viewHolder1.content.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 inflates item_content_one and type 3 inflates item_content_two; any other type
        // returns null.
        switch (viewType) {
            case 2:
                return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content_one, parent, false));
            case 3:
                return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content_two, parent, false));
        }
        return null;
    }

    /**
     * Rebuilds the rows from data, which must be non-null, reusing the list if one exists.
     * Example: four responses give types 2, 2, 3, 3; only index 1 gets action "text" and a
     * medicine value, so only that row shows the buttons.
     */
    public void setData(List<OverViewResponse> data) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        // The first two entries use the detail layout; only the second one offers the prescription actions
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                DetailItem item = new DetailItem();
                item.type = 2;
                // An empty action keeps the buttons hidden for the first row; its medicine stays
                // null.
                item.action = "";
                item.title = data.get(i).getTitle();
                item.content = data.get(i).getmContent();
                list.add(item);
            } else if (i == 1) {
                DetailItem item = new DetailItem();
                item.type = 2;
                item.title = data.get(i).getTitle();
                item.content = data.get(i).getmContent();
                item.medicine = data.get(i).getMedicine();
                item.action = "text";
                list.add(item);
            } else {
                DetailItem item = new DetailItem();
                item.type = 3;
                item.title = data.get(i).getTitle();
                item.content = data.get(i).getmContent();
                list.add(item);
            }
        }

        // A full refresh is sent because every row may have changed type and content.
        notifyDataSetChanged();
    }
}

/*
 * Turns a herb or patent-medicine response into a list of titled sections, skipping empty fields,
 * and binds each one as a title plus HTML text in an item_content_two row. During binding, every
 * link span produced by Html.fromHtml is swapped for a clickable span. The click goes to onLink,
 * which sorts it into picture preview, web page, or an in-app entry given by type, link text and
 * id.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.HerbsDetailsResponse;
import com.misarel.android.common.bean.ZCYMedicineResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Sections (title + HTML content) of a herb or a patent medicine of the knowledge base. Links of
 * the form "a:.../id" open the detail of another entry (a herb, b formula, c physician, d case,
 * f patent medicine); http links and pictures are handed to the listener as they are.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentHolder> {

    private Context context;
    /**
     * Each entry is {title, content}; only add fills it, so content is never empty.
     */
    private List<String[]> sections = new ArrayList<>();
    private OnContentActionListener listener;

    public ContentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only onLinkClick must be implemented; the rest default to doing nothing, and onSaveTemplate
     * and onUsePrescription are not called from this adapter.
     */
    public interface OnContentActionListener {
        void onLinkClick(String type, String title, String id);

        default void onOpenUrl(String url) {
        }

        default void onPreviewUrl(String url) {
        }

        default void onSaveTemplate(String content) {
        }

        default void onUsePrescription(String content) {
        }
    }

    public void setListener(OnContentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the same field as setListener, so whichever is called last wins.
     */
    public void setOnContentActionListener(OnContentActionListener listener) {
        this.listener = listener;
    }

    /** Shows the herb's sections that have content. */
    public void setHerbsDetails(HerbsDetailsResponse response) {
        // Sections are rebuilt from scratch on each call; a null response or null data leaves the
        // list empty.
        sections.clear();
        if (response != null && response.getData() != null) {
            HerbsDetailsResponse.DataBean d = response.getData();
            add("别名", d.getAlias());
            add("拼音", d.getSpell());
            // Xing "寒" and wei "苦" give "寒，苦"; when one is empty the other is shown alone, and
            // when both are empty add drops the section.
            add("性味", join(d.getXing(), d.getWei()));
            add("归经", d.getMeridian());
            add("功效", d.getFunc());
            add("主治", d.getEffect());
            add("成分", d.getChemical());
            add("加工", d.getProcess());
            add("来源", d.getInfoFrom());
            add("产地", d.getAreaFrom());
            add("研究进展", d.getStudy());
            add("讨论", d.getDiscuss());
        }
        notifyDataSetChanged();
    }

    /** Shows the patent medicine's sections that have content. */
    public void setZcyMedicine(ZCYMedicineResponse response) {
        sections.clear();
        if (response != null && response.getData() != null) {
            ZCYMedicineResponse.DataBean d = response.getData();
            add("名称", d.getName());
            add("用途分类", d.getGroupName());
            add("药品类型", d.getType());
            add("处方来源", d.getResource());
        }
        notifyDataSetChanged();
    }

    private String join(String a, String b) {
        if (TextUtils.isEmpty(a)) return b;
        if (TextUtils.isEmpty(b)) return a;
        return a + "，" + b;
    }

    private void add(String title, String content) {
        if (!TextUtils.isEmpty(content)) {
            sections.add(new String[]{title, content});
        }
    }

    @NonNull
    @Override
    public ContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_content_two, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentHolder holder, int position) {
        holder.title.setText(sections.get(position)[0]);
        holder.content.setText(buildLinkText(sections.get(position)[1]));
        // Needed for the ClickableSpans to receive taps.
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    private CharSequence buildLinkText(String content) {
        Spanned text;
        // Html.FROM_HTML_MODE_COMPACT needs API 24; older systems use the single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            text = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
        } else {
            text = Html.fromHtml(content);
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            final int start = builder.getSpanStart(span);
            final int end = builder.getSpanEnd(span);
            // The visible text is copied before its span is removed, and the click hands it on as
            // the entry title.
            final String linkText = builder.subSequence(start, end).toString();
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    onLink(span.getURL(), linkText);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.shape_status_bg));
                    ds.setUnderlineText(true);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private void onLink(String url, String linkText) {
        // URLs without a colon are ignored, since the entry type is read from the text before the
        // first colon.
        if (listener == null || TextUtils.isEmpty(url) || !url.contains(":")) return;
        String lower = url.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            listener.onPreviewUrl(url);
        } else if (lower.startsWith("http")) {
            listener.onOpenUrl(url);
        } else {
            // For "c:doctor/45" with link text "张某" the listener gets type "c", title "张某" and id
            // "45"; the type keeps its original case.
            listener.onLinkClick(url.substring(0, url.indexOf(":")), linkText, url.substring(url.lastIndexOf("/") + 1));
        }
    }

    static class ContentHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;

        ContentHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
        }
    }
}

/*
 * Shows OverViewResponse entries as a title plus HTML content with tappable links. Each entry's
 * content is parsed from HTML, and every URLSpan in it is swapped for a ClickableSpan. That span
 * draws the link colored and underlined, and on tap reports the URL scheme, the visible link text
 * and the last path segment to the OnLinkClickListener. Entries whose content is null or empty
 * hide their whole row instead of showing a title alone.
 */
package com.misarel.android.view.home.player.adapter;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.OverViewResponse;

import java.util.List;

public class OverviewContentAdapter extends BaseRecyclerAdapter<OverViewResponse> {
    /**
     * Gets link taps; it must be set through setListener before a link is tapped, because onClick
     * calls it directly.
     */
    private OnLinkClickListener listener;

    public OverviewContentAdapter(List<OverViewResponse> mDatas) {
        super(mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_content_two;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {

        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        RelativeLayout rl_layout = (RelativeLayout) commonViewHolder.getView(R.id.rl_layout);
        TextView tv_title = (TextView) commonViewHolder.getView(R.id.tv_title);
        TextView tv_content = (TextView) commonViewHolder.getView(R.id.tv_content);

        // Empty or null content sets rl_layout to GONE so the entry takes no space; the title is
        // not set in that branch.
        if (!TextUtils.isEmpty(mDatas.get(position).getmContent())) {
            rl_layout.setVisibility(View.VISIBLE);
            tv_title.setText(mDatas.get(position).getTitle());
            tv_content.setText(buildLinkText(mDatas.get(position).getmContent()));
            // LinkMovementMethod routes touches on the text to the ClickableSpan objects; without
            // it the links are drawn but never receive taps.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            rl_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Parses content as HTML and replaces every link in the result with a clickable span. On API
     * 24 and later the overload that takes flags is used; older versions have only the
     * one-argument form.
     */
    private CharSequence buildLinkText(String content) {
        Spanned text = null;
        if (Build.VERSION.SDK_INT >= 24) {
            text = Html.fromHtml(content, 63);
        } else {
            text = Html.fromHtml(content);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // All URLSpans are gathered into an array first, so the loop walks a fixed set while
        // addClickableSpan removes and adds spans on the builder.
        URLSpan[] urlSpans = builder.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            addClickableSpan(builder, span);
        }
        return builder;
    }

    private void addClickableSpan(SpannableStringBuilder builder, final URLSpan span) {
        // A one-element array lets the anonymous span store the link text it sees while drawing;
        // onClick reads it, so it stays "" until the span has been drawn once.
        final String[] linkText = {""};
        // Start, end and flags are read before removeSpan, which detaches the URLSpan from the
        // builder.
        final int start = builder.getSpanStart(span);
        final int end = builder.getSpanEnd(span);
        final int flags = builder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(span.getURL()) && span.getURL().contains(":")) {
                    // Passes the URL scheme, the link text and the last path segment of the URL
                    listener.onLinkClick(span.getURL().substring(0, span.getURL().indexOf(":")), linkText[0], span.getURL().substring(span.getURL().lastIndexOf("/") + 1));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The shown link text is cut from the builder using the range captured before the
                // URLSpan was replaced.
                linkText[0] = builder.toString().substring(start, end);
                // Overrides the default link color with the app color; the underline is kept on
                // explicitly.
                ds.setColor(mContext.getResources().getColor(R.color.shape_status_bg));
                ds.setUnderlineText(true);
            }
        };
        // Reuses the URLSpan's start, end and flags and replaces the URLSpan.
        builder.removeSpan(span);
        builder.setSpan(clickable, start, end, flags);
    }

    public void setListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    public interface OnLinkClickListener {
        void onLinkClick(String protocol, String name, String value);
    }
}

/*
 * Shows a list of titled sections whose content is HTML, turning each link in it into an in-app
 * callback. bindData sets the plain title, then passes the content through toLinkedText, which
 * parses the HTML and replaces each URLSpan with a ClickableSpan that reports type, visible text
 * and id to the OverviewClickListener. The link colour is resolved through mContext from
 * BaseRecyclerAdapter.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.OverViewResponse;

import java.util.List;

public class OverviewAdapter extends BaseRecyclerAdapter<OverViewResponse> {
    private OverviewClickListener clickListener;

    public OverviewAdapter(List<OverViewResponse> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_content_two;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolders = (CommonViewHolder) holder;
        TextView title = (TextView) viewHolders.getView(R.id.tv_title);
        TextView content = (TextView) viewHolders.getView(R.id.tv_content);
        // Only positions inside mDatas are bound; LinkMovementMethod is set so taps on the content
        // text reach the ClickableSpans.
        if (mDatas.size() > position) {
            title.setText(mDatas.get(position).getTitle());
            content.setText(toLinkedText(mDatas.get(position).getmContent()));
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public interface OverviewClickListener {
        void onLinkClick(String type, String name, String id);
    }

    public void setClickListener(OverviewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Uses FROM_HTML_MODE_COMPACT from API 24 on and the one-argument fromHtml before; the result
     * is copied into a SpannableStringBuilder so spans can be swapped, and every URLSpan across
     * the whole text is replaced.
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
        // Holds the link's visible text, written by updateDrawState and read by onClick; it stays
        // empty until the span has been drawn once.
        final String[] linkText = {""};
        // Range and flags are read before the URLSpan is removed, since a detached span reports -1
        // for its start and end.
        int start = sb.getSpanStart(span);
        int end = sb.getSpanEnd(span);
        int flags = sb.getSpanFlags(span);
        ClickableSpan myClickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Links without a colon do nothing. For a URL of a:b/c/7 the listener gets type a
                // and id 7; with no slash the id is the whole URL, because lastIndexOf gives -1
                // and the substring starts at 0.
                if (!TextUtils.isEmpty(span.getURL()) && span.getURL().contains(":")) {
                    // type is the part before ':', id is the last path segment of the link
                    clickListener.onLinkClick(span.getURL().substring(0, span.getURL().indexOf(":")), linkText[0]
                            , span.getURL().substring(span.getURL().lastIndexOf("/") + 1));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                linkText[0] = sb.toString().substring(start, end);
                ds.setColor(mContext.getResources().getColor(R.color.shape_status_bg));
                ds.setUnderlineText(true);
            }
        };
        // The new span reuses the URLSpan's range and flags and replaces the URLSpan.
        sb.removeSpan(span);
        sb.setSpan(myClickableSpan, start, end, flags);
    }
}

/*
 * Shows a filled-in question sheet, one row per item, and picks the display from itemType. TEXT,
 * RADIO and CHECKBOXS items join their options with commas. IMG items show the option labels, with
 * clickable spans that open the linked images. updateSelection supplies option strings and
 * matching colour spans; these highlight CHECKBOXS rows, and IMG rows that have no image options,
 * and every row is rebound. Row text size is scaled by a stored preference. The imageOptions map
 * and selectedText are shared fields that each IMG bind overwrites.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.InquiryFormData.QuestionSheetEntity;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.BrowseImageActvity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuestionSheetDetailsAdapter extends BaseRecyclerAdapter<QuestionSheetEntity.ItemBean> {

    /**
     * Used only by ImageLinkSpan to start the image browser.
     */
    private Activity activity;
    /**
     * Selected option i is coloured with colorSpans[i], so the span array has to be at least as
     * long as this list.
     */
    private List<String> selectedOptions = new ArrayList<>();
    private ForegroundColorSpan[] colorSpans;
    /**
     * Rebuilt on every IMG bind and then set as the row's text.
     */
    private SpannableStringBuilder selectedText;
    /**
     * Maps each label to its image URL list for the IMG row being bound. It is cleared at the
     * start of every IMG bind.
     */
    private Map<String, List<String>> imageOptions = new HashMap<>();

    public QuestionSheetDetailsAdapter(Activity activity, List<QuestionSheetEntity.ItemBean> datas) {
        super(datas);
        this.activity = activity;
    }


    /**
     * The adapter copies the caller's strings into its own list, so later changes to the caller's
     * list do not reach the adapter. The span array is kept by reference.
     */
    public void updateSelection(List<String> selectedOptions, ForegroundColorSpan[] colorSpans) {
        this.selectedOptions.clear();
        this.colorSpans = colorSpans;
        this.selectedOptions.addAll(selectedOptions);
        this.notifyDataSetChanged();
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            TextView user_item_tit = (TextView) commonViewHolder.getView(R.id.user_item_tit);
            RecyclerView item_recycler_view = (RecyclerView) commonViewHolder.getView(R.id.item_recycler_view);
            LinearLayout user_text = (LinearLayout) commonViewHolder.getView(R.id.user_text);
            TextView user_text_info = (TextView) commonViewHolder.getView(R.id.user_text_info);
            TextView item_type = (TextView) commonViewHolder.getView(R.id.item_type);
            // Looked up with the same id as user_text_info, so the two names refer to the same
            // text view.
            TextView user_text_info1 = (TextView) commonViewHolder.getView(R.id.user_text_info);
            // The preference factor defaults to 1.0, which gives 15sp; a stored factor of 1.2
            // gives 18sp, because setTextSize(float) works in sp.
            float fontSize = PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1.0f);
            float baseSize = 15;
            float scaledSize = baseSize * fontSize;
            user_item_tit.setTextSize(scaledSize);
            user_text_info.setTextSize(scaledSize);
            item_type.setTextSize(scaledSize);
            user_text_info1.setTextSize(scaledSize);

            // An itemType that matches none of the four branches leaves the row's views as an
            // earlier bind left them.
            if (mDatas.get(position).itemType.equals("TEXT")) {
                user_item_tit.setText(mDatas.get(position).title);
                item_type.setText("");
                // Only in the TEXT branch, an exception while reading the options clears the
                // answer instead of failing the bind.
                try {
                    if (mDatas.get(position).options.size() > 0) {
                        String title = "";
                        // Joins options with commas: ["a","b"] becomes "a,b". An empty leading
                        // option is absorbed, so ["","b"] becomes "b".
                        for (String s : mDatas.get(position).options) {
                            if (title.equals("")) {
                                title = s;
                            } else {
                                title = title + "," + s;
                            }
                        }
                        user_text_info1.setText(title);
                        user_text_info1.setVisibility(View.VISIBLE);
                    } else {
                        user_text_info1.setText("");
                    }
                } catch (Exception e) {
                    user_text_info1.setText("");
                }
            } else if (mDatas.get(position).itemType.equals("RADIO")) {
                user_item_tit.setText(mDatas.get(position).title);
                item_type.setText("");
                // Same join as for TEXT, but without the exception guard.
                if (mDatas.get(position).options.size() > 0) {
                    String title = "";
                    for (String s : mDatas.get(position).options) {
                        if (title.equals("")) {
                            title = s;
                        } else {
                            title = title + "," + s;
                        }
                    }
                    user_text_info1.setText(title);
                    user_text_info1.setVisibility(View.VISIBLE);

                } else {
                    user_text_info1.setText("");
                }

            } else if (mDatas.get(position).itemType.equals("CHECKBOXS")) {
                user_item_tit.setText(mDatas.get(position).title);
                user_text_info1.setVisibility(View.VISIBLE);
                item_type.setText("");
                if (mDatas.get(position).options.size() > 0) {
                    String title = "";
                    for (String s : mDatas.get(position).options) {
                        if (title.equals("")) {
                            title = s;
                        } else {
                            title = title + "," + s;
                        }
                    }
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
                    // Each selected option is coloured at its first occurrence in the joined text.
                    // With title "cough,fever" and selection ["fever"], colorSpans[0] covers
                    // indices 6 to 11. A selection that is a substring of another option matches
                    // inside that option.
                    if (selectedOptions != null && selectedOptions.size() > 0) {
                        for (int i = 0; i < selectedOptions.size(); i++) {
                            if (title.indexOf(selectedOptions.get(i)) != -1) {
                                spannableStringBuilder.setSpan(colorSpans[i], title.indexOf(selectedOptions.get(i)), title.indexOf(selectedOptions.get(i)) + selectedOptions.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    if (selectedOptions != null && selectedOptions.size() > 0) {
                        // CHECKBOXS writes to user_text_info, which is the same view the other
                        // branches use as user_text_info1.
                        user_text_info.setText(spannableStringBuilder);
                    } else {
                        user_text_info.setText(title);
                    }
                } else {
                    user_text_info.setText("");
                }
            } else if (mDatas.get(position).itemType.equals("IMG")) {
                // Clearing here keeps labels from an earlier IMG row from getting spans in this
                // row.
                imageOptions.clear();
                item_type.setText("");
                if (mDatas.get(position).options.size() > 0) {
                    // Image options have the form "label,url1,url2,..."; only the label is shown
                    String title = "";
                    for (String s : mDatas.get(position).options) {
                        if (title.equals("")) {
                            // An option counts as an image entry when it contains ".jpg", ".png"
                            // or "common". "label,x.jpg,y.png" contributes "label"; an entry with
                            // no comma, such as "x.jpg", is its own label.
                            title = s.contains(".jpg") ||
                                    s.contains(".png") || s.contains("common") ? s.split(",")[0] : s;
                        } else {
                            title = title + "," + (s.contains(".jpg") ||
                                    s.contains(".png") || s.contains("common") ? s.split(",")[0] : s);
                        }
                    }
                    // Second pass over the same options: it collects the URLs for each image entry
                    // under its label.
                    for (int j = 0; j < mDatas.get(position).options.size(); j++) {
                        if (mDatas.get(position).options.get(j).contains(".jpg") ||
                                mDatas.get(position).options.get(j).contains(".png") || mDatas.get(position).options.get(j).contains("common")) {
                            List<String> list = new ArrayList<>();
                            String url = mDatas.get(position).options.get(j);
                            // Everything after the first comma, split on commas, becomes the URL
                            // list: "label,x.jpg,y.png" gives [x.jpg, y.png], and "x.jpg" gives
                            // [x.jpg]. A repeated label replaces the earlier entry.
                            list.addAll(Arrays.asList(url.substring(url.indexOf(",") + 1).split(",")));
                            imageOptions.put(mDatas.get(position).options.get(j).split(",")[0],
                                    list);
                        }
                    }

                    selectedText = new SpannableStringBuilder(title);

                    // Each label found in the title gets an ImageLinkSpan at its first occurrence.
                    // LinkMovementMethod passes taps on the span to its onClick. The same builder
                    // is set again after each span, so the final text carries every span.
                    if (imageOptions != null && imageOptions.size() > 0) {
                        Iterator<String> iterator = imageOptions.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (title.contains(key)) {
                                ImageLinkSpan imageLinkSpan = new ImageLinkSpan(key, imageOptions.get(key));
                                selectedText.setSpan(imageLinkSpan, title.indexOf(key), title.indexOf(key) + key.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                user_text_info1.setMovementMethod(LinkMovementMethod.getInstance());
                                user_text_info1.setText(selectedText);
                            }
                        }
                    } else {
                        // With no image options, selected options are highlighted the same way as
                        // in CHECKBOXS rows.
                        if (selectedOptions != null && selectedOptions.size() > 0) {
                            for (int i = 0; i < selectedOptions.size(); i++) {
                                if (title.indexOf(selectedOptions.get(i)) != -1) {
                                    selectedText.setSpan(colorSpans[i], title.indexOf(selectedOptions.get(i)), title.indexOf(selectedOptions.get(i)) + selectedOptions.get(i).length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        if (selectedOptions != null && selectedOptions.size() > 0) {
                            user_text_info1.setText(selectedText);
                        } else {
                            user_text_info1.setText(title);
                        }
                    }
                    // The IMG branch only ever sets this view to visible; nothing here hides it.
                    user_text_info1.setVisibility(View.VISIBLE);
                    user_item_tit.setText(mDatas.get(position).title);
                } else {
                    user_text_info1.setText("");
                    user_item_tit.setText(mDatas.get(position).title);
                }

            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_questions_sheet_details_list1;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    /**
     * Clickable span for one image label. Its click opens BrowseImageActvity with the label's URLs
     * as the drawImgList extra, started from the stored activity.
     */
    public class ImageLinkSpan extends ClickableSpan {
        /**
         * The span keeps its own copy, so clearing imageOptions on a later bind leaves these URLs
         * in place.
         */
        private ArrayList<String> imageUrls = new ArrayList<>();

        public ImageLinkSpan(String title, List<String> imagePaths) {
            imageUrls.addAll(imagePaths);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, BrowseImageActvity.class);
            intent.putStringArrayListExtra("drawImgList", imageUrls);
            activity.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.text_1677FF));
        }
    }
}

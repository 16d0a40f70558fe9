/*
 * Builds a half-screen popup with two lists: categories on the left and contents on the right,
 * each headed by the shared allItem. The constructor copies contentData into contentMap, keyed by
 * category title, and adds a combined list under allItem's title. Tapping a category reloads the
 * right list from contentMap. Tapping a content row sends "category、content" to the
 * SelectionListener and dismisses. Highlighting in both adapters comes from the selection flags on
 * the shared ClassificationResponse objects.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.ClassificationAdapter2;
import com.misarel.android.common.bean.ClassificationResponse;
import com.misarel.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryPopup extends PopupWindow {
    /**
     * Index 0 is always allItem; the remaining entries follow categoryList in its order.
     */
    private List<ClassificationResponse> categories = new ArrayList<>();
    private ClassificationAdapter2 categoryAdapter;
    private ClassificationAdapter2 contentAdapter;
    /**
     * Backs contentAdapter and is cleared and refilled in place, so the adapter keeps pointing at
     * the same list.
     */
    private List<ClassificationResponse> contents = new ArrayList<>();
    /**
     * Maps a category title to its contents; allItem's title maps to every category's contents
     * concatenated in categoryList order. Stays empty when contentData is null or empty.
     */
    private Map<String, List<ClassificationResponse>> contentMap = new HashMap<>();
    private View contentView;
    private Context context;
    private SelectionListener listener;
    /**
     * Title of the last tapped category, used as the prefix of the onSelect string; starts as
     * allItem's title.
     */
    private String selectedCategory = "全部";
    /**
     * One instance heads both lists, so its selection flag is shared between them.
     */
    ClassificationResponse allItem = new ClassificationResponse();

    public CategoryPopup(Context context, List<ClassificationResponse> categoryList, Map<String, List<ClassificationResponse>> contentData) {
        this.context = context;
        allItem.setTitle("全部");
        categories.add(allItem);
        categories.addAll(categoryList);
        // Marks allItem selected so the popup opens on the combined view.
        categories.get(0).setSeclet(true);
        contents.add(allItem);
        if (contentData != null && contentData.size() > 0) {
            List<ClassificationResponse> allContents = new ArrayList<>();

            // Categories absent from contentData get no contentMap entry and add nothing to the
            // combined list. Example: categories A, B with contentData {A:[a1,a2]} gives
            // {A:[a1,a2], allItem title:[a1,a2]}.
            for (int i = 0; i < categoryList.size(); i++) {
                if (contentData.get(categoryList.get(i).getTitle()) != null) {
                    allContents.addAll(contentData.get(categoryList.get(i).getTitle()));
                    contentMap.put(categoryList.get(i).getTitle(), contentData.get(categoryList.get(i).getTitle()));
                }
            }
            contentMap.put("全部", allContents);
        }

        // categories.get(0) is allItem, so this preloads the combined list; it also requires
        // categoryList's first title to be non-empty.
        if (categoryList != null && categoryList.size() > 0 && !TextUtils.isEmpty(categoryList.get(0).getTitle())
                && contentMap.get(categories.get(0).getTitle()) != null){
            contents.addAll(contentMap.get(categories.get(0).getTitle()));
        }

        contentView = LayoutInflater.from(context).inflate(R.layout.popu_classification, null);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtils.getScreenHeight() / 2);
        // Neither focusable nor closed by outside touches, so the popup closes only on a content
        // tap or an explicit dismiss call.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setupLists();
    }

    private void setupLists() {
        RecyclerView categoryRecycler = contentView.findViewById(R.id.recyclerView);
        RecyclerView contentRecycler = contentView.findViewById(R.id.recyclerView_content);

        categoryAdapter = new ClassificationAdapter2(categories, context, "类别");
        categoryRecycler.setLayoutManager(new LinearLayoutManager(context));
        categoryRecycler.setAdapter(categoryAdapter);

        contentAdapter = new ClassificationAdapter2(contents, context, "内容");
        contentRecycler.setLayoutManager(new LinearLayoutManager(context));
        contentRecycler.setAdapter(contentAdapter);

        categoryAdapter.setClickListener(new ClassificationAdapter2.OnClassificationClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clears every category flag before marking the tapped one, so exactly one
                // category stays highlighted.
                for (ClassificationResponse category : categories) {
                    category.setSeclet(false);
                }
                if (!categories.get(position).isSeclet()) {
                    selectedCategory = categories.get(position).getTitle();
                    categories.get(position).setSeclet(true);
                    categoryAdapter.notifyDataSetChanged();
                }

                // Rebuilds the right list as allItem followed by the tapped category's contents. A
                // title with no contentMap entry empties the list, allItem included. While
                // contentMap is empty, the right list is not touched.
                if (contentMap != null && contentMap.size() > 0) {
                    contents.clear();
                    contents.add(allItem);
                    if (contentMap.get(categories.get(position).getTitle()) != null) {
                        contents.addAll(contentMap.get(categories.get(position).getTitle()));
                    }else {
                        contents.clear();
                    }
                    contentAdapter.notifyDataSetChanged();
                }
            }
        });

        contentAdapter.setClickListener(new ClassificationAdapter2.OnClassificationClickListener() {
            @Override
            public void onItemClick(int position) {
                // Single selection on the right list, the same rule as the category handler.
                for (ClassificationResponse content : contents) {
                    content.setSeclet(false);
                }
                if (!contents.get(position).isSeclet()) {
                    contents.get(position).setSeclet(true);
                    contentAdapter.notifyDataSetChanged();
                }

                // Category "A" and content "a1" give "A、a1". Picking the allItem row sends the
                // category title joined to allItem's title.
                listener.onSelect(selectedCategory + "、" + contents.get(position).getTitle());
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Runs before super so the listener hears every dismissal, including the one after a
        // selection.
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * onSelect receives the joined "category、content" string; onDismiss fires on each dismiss
     * call.
     */
    public interface SelectionListener {
        void onSelect(String selectedContent);
        void onDismiss();
    }
}

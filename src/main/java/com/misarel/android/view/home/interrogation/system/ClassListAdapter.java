/*
 * Renders each question of one inquiry section as a numbered title plus a body chosen by the
 * question's itemType. Text questions show the fixed text area and hide the nested list. Radio and
 * checkbox questions fill the nested list with a two-column ChoiceOptionAdapter over that
 * question's options. Image questions fill it with a three-column EditablePictureAdapter. The
 * title number is the row position plus one, and a suffix marks the question type.
 */
package com.misarel.android.view.home.interrogation.system;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetailsRes;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassListAdapter extends BaseRecyclerAdapter<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean> {

    /**
     * Created with the adapter, so it is non-null from the start. Every IMG row bound by this
     * adapter reads this same list.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Holds only the adapter built by the most recent radio or checkbox bind, because each such
     * bind replaces it.
     */
    private ChoiceOptionAdapter choiceAdapter;
    private Activity activity;
    /**
     * Created on the first IMG bind and reused on later ones, so it keeps wrapping the same
     * imageList.
     */
    private EditablePictureAdapter imageAdapter;

    public ClassListAdapter(Activity mContext, List<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean> classListBeans) {
        super(classListBeans);
        // Kept so that binding can build layout managers and child adapters.
        activity = mContext;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_questions_sheet_details_list_s;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {

        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            TextView statedScreenName = (TextView) commonViewHolder.getView(R.id.user_item_tit);
            LinearLayout linearLayout = (LinearLayout) commonViewHolder.getView(R.id.user_text);
            RecyclerView blankcheckList = (RecyclerView) commonViewHolder.getView(R.id.item_recycler_view);


            // Two spellings are accepted per type (three for multi-choice). A null itemType throws
            // here. An unmatched type leaves the row's views as they were last bound.
            if (mDatas.get(position).itemType.equals("TEXT") || mDatas.get(position).itemType.equals("text")) {
                linearLayout.setVisibility(View.VISIBLE);
                blankcheckList.setVisibility(View.GONE);
                // For example, position 0 with itemName "Age" gives "1.Age(问答)".
                String text = (position + 1) + "." + mDatas.get(position).itemName + "(问答)";
                statedScreenName.setText(text);
            } else if (mDatas.get(position).itemType.equals("RADIO") || mDatas.get(position).itemType.equals("radio")) {
                linearLayout.setVisibility(View.GONE);
                String text = (position + 1) + "." + mDatas.get(position).itemName + "(单选)";
                statedScreenName.setText(text);
                blankcheckList.setVisibility(View.VISIBLE);
                // A new child adapter and layout manager are built on every bind. A recycled row
                // therefore shows only the options of the question now at this position.
                choiceAdapter = new ChoiceOptionAdapter(activity, mDatas.get(position).itemOptions);
                blankcheckList.setLayoutManager(new GridLayoutManager(activity, 2));
                blankcheckList.setAdapter(choiceAdapter);
                blankcheckList.setItemAnimator(new DefaultItemAnimator());
            } else if (mDatas.get(position).itemType.equals("CHECKBOXS") || mDatas.get(position).itemType.equals("CHECKBOX") || mDatas.get(position).itemType.equals("checkbox")) {
                linearLayout.setVisibility(View.GONE);
                String text = (position + 1) + "." + mDatas.get(position).itemName + "(多选)";
                statedScreenName.setText(text);
                blankcheckList.setVisibility(View.VISIBLE);
                choiceAdapter = new ChoiceOptionAdapter(activity, mDatas.get(position).itemOptions);
                blankcheckList.setLayoutManager(new GridLayoutManager(activity, 2));
                blankcheckList.setAdapter(choiceAdapter);
                blankcheckList.setItemAnimator(new DefaultItemAnimator());
            } else if (mDatas.get(position).itemType.equals("IMG")) {
                blankcheckList.setVisibility(View.VISIBLE);
                String text = (position + 1) + "." + mDatas.get(position).itemName + "(图片)";
                statedScreenName.setText(text);
                linearLayout.setVisibility(View.GONE);
                // The placeholder entry is added only while the list is empty. The first IMG bind
                // leaves the list with one entry, and later binds add nothing.
                if (imageList != null && imageList.size() == 0) {
                    imageList.add("添加");
                }
                blankcheckList.setLayoutManager(new GridLayoutManager(activity, 3));
                blankcheckList.setItemAnimator(new DefaultItemAnimator());

                if (imageAdapter == null) {
                    imageAdapter = new EditablePictureAdapter(imageList);
                }
                blankcheckList.setAdapter(imageAdapter);
                imageAdapter.setListener(null);
            }
        }


    }

}

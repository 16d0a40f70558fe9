/*
 * Renders the questions of a consultation form as cards: a numbered title, a type tag, and either
 * a text-answer area or a nested grid of options or images. Outside viewMode 1 each card can be
 * deleted after confirmation, moved up or down by swapping with its neighbour, or opened in an
 * editor chosen by question type. Every change acts on the adapter's own list and then calls
 * notifyDataSetChanged, so all rows are rebound with their new positions and numbers.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetailsRes;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.view.home.interrogation.AddQuestionsSubjectActivity;
import com.misarel.android.view.home.interrogation.AddSingleChoiceSubjectActivity;
import com.misarel.android.view.home.interrogation.system.ChoiceOptionAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * 问诊单题目适配器
 */
public class SystemInterrogationAdapter extends BaseRecyclerAdapter<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean> {



    /**
     * viewMode 1 hides the operation area; any other value shows it.
     */
    public SystemInterrogationAdapter(Activity activity, List<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean> datas,int viewMode) {
        super(datas);
        this.activity=activity;
        this.viewMode=viewMode;
    }

    /**
     * Replaced each time a choice question is bound, so it only refers to the most recently bound
     * one.
     */
    private ChoiceOptionAdapter optionsAdapter;
    /**
     * Image questions share one adapter and one path list: the adapter is created on the first
     * image bind and reused after that.
     */
    private EditablePictureAdapter imageAdapter;
    private List<String> imagePaths=new ArrayList<>();
    private Activity activity;
    private int viewMode;

    @Override
    protected int getLayoutId() {
        return R.layout.item_questions_sheet_show_list;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }


    /**
     * 询问是否删除条目
     */
    private void confirmDeleteItem(final int position) {
        DialogUtils.showAlertDialogNoCancel(mContext, "是否删除", "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                // Removes the item at the position captured when the row was bound. The rebind
                // then gives every later row its shifted position and number.
                mDatas.remove(position);
                notifyDataSetChanged();
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }
    
    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder holder1 = (CommonViewHolder) holder;

        // Returns without binding when position is at or past the list size.
        if (mDatas.size() <= position) return;

        //标题
        TextView item_tit=(TextView) holder1.getView(R.id.item_tit);
        //类型
        TextView item_type=(TextView) holder1.getView(R.id.item_type);
        //recyclerView
        RecyclerView recyclerView = (RecyclerView) holder1.getView(R.id.item_recycler_view);

        //操作区域
        LinearLayout item_is_show=(LinearLayout) holder1.getView(R.id.item_is_show);
        //文本作答区域
        LinearLayout user_text=(LinearLayout) holder1.getView(R.id.user_text);
        if(viewMode==1){
            //是否显示
            item_is_show.setVisibility(View.GONE);
        }else{
            //是否显示
            item_is_show.setVisibility(View.VISIBLE);
        }


        // Numbers are one-based, so the item at position 0 shows "1." before its name, and moving
        // an item renumbers it on the next rebind.
        item_tit.setText((position+1)+"."+(mDatas.get(position)).itemName);

        // Branches on itemType by calling equals on it, so itemType must be non-null. Types other
        // than TEXT, RADIO, CHECKBOXS and IMG leave the recycled card's views as they were.
        if(mDatas.get(position).itemType.equals("TEXT")){
            //标签类型
            item_type.setText("(问答)");
            recyclerView.setVisibility(View.GONE);
            user_text.setVisibility(View.VISIBLE);
        }else if(mDatas.get(position).itemType.equals("RADIO")){
            recyclerView.setVisibility(View.VISIBLE);
            user_text.setVisibility(View.GONE);
            item_type.setText("(单选)");
            // RADIO and CHECKBOXS build the same two-column option grid from the item's options;
            // only the type tag differs.
            optionsAdapter = new ChoiceOptionAdapter(activity,(mDatas.get(position)).itemOptions);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            recyclerView.setAdapter(optionsAdapter);
        }else if(mDatas.get(position).itemType.equals("CHECKBOXS")){
            recyclerView.setVisibility(View.VISIBLE);
            item_type.setText("(多选)");
            user_text.setVisibility(View.GONE);
            optionsAdapter = new ChoiceOptionAdapter(activity,(mDatas.get(position)).itemOptions);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            recyclerView.setAdapter(optionsAdapter);
        }else if(mDatas.get(position).itemType.equals("IMG")){
            recyclerView.setVisibility(View.VISIBLE);
            item_type.setText("(图片)");
            user_text.setVisibility(View.GONE);
            // Seeds the shared list with one placeholder entry when it is empty, so the image grid
            // always has one cell to show.
            if(imagePaths!=null){
                if(imagePaths.size()==0){
                    imagePaths.add("添加");
                }
            }

            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            //图片
            if (null == imageAdapter) {
                imageAdapter = new EditablePictureAdapter(imagePaths);
            }
            recyclerView.setAdapter(imageAdapter);
            imageAdapter.setListener(null);
        }

        //删除
        holder1.getView(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteItem(position);
            }
        });

        //编辑
        holder1.getView(R.id.item_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TEXT and IMG questions open the question editor, and every other type opens the
                // choice editor. Both get the item and its position, so the item class must be
                // Serializable or Parcelable.
                if(mDatas.get(position).itemType.equals("TEXT") || mDatas.get(position).itemType.equals("IMG") ){
                    Intent intent = new Intent(mContext, AddQuestionsSubjectActivity.class);
                    intent.putExtra("itemClass",mDatas.get(position));
                    intent.putExtra("itemPosition", position);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, AddSingleChoiceSubjectActivity.class);
                    intent.putExtra("itemClass",mDatas.get(position));
                    intent.putExtra("itemPosition", position);
                    mContext.startActivity(intent);
                }
            }
        });

        //下移
        holder1.getView(R.id.item_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // On the last row position + 1 is past the end, so the swap throws and the
                    // empty catch ignores it; the bottom item stays where it is.
                    Collections.swap(mDatas, position, position + 1);
                    notifyDataSetChanged();
                } catch (Exception e) {
                }

            }
        });

        //上移
        holder1.getView(R.id.item_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // On the first row position - 1 is -1, so the swap throws and is ignored; the
                    // top item cannot move up.
                    Collections.swap(mDatas, position, position - 1);
                    notifyDataSetChanged();
                } catch (Exception e) {
                }

            }
        });



    }






}

/*
 * Binds an editable list of inquiry options, each row showing its text in an input, a delete
 * control and a single-choice mark. A row's text is written back to the option's userShow only
 * when its input loses focus, so the list lags the keyboard until focus moves. Deleting a row and
 * toggling the mark both change the shared list and then rebind every row through
 * notifyDataSetChanged. At most one option is marked "y": choosing one resets all options to "n"
 * first and then notifies the OnMutexChangeListener, while clearing the current choice does not
 * notify.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetailsRes;

import java.util.Iterator;
import java.util.List;

public class OptionListAdapter extends BaseRecyclerAdapter<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean.ItemOptionsBean> {

    /**
     * Called directly when an option becomes the chosen one, so it must be non-null by the time a
     * user taps an unchosen mark.
     */
    private OnMutexChangeListener listener;

    public OptionListAdapter(Activity mContext, List<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean.ItemOptionsBean> mDatas, OnMutexChangeListener listener) {
        super(mDatas);
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Skips binding when the captured position is past the end of the list, leaving the
        // recycled row as it was.
        if (mDatas.size() > position) {
            ImageView item_image = (ImageView) commonViewHolder.getView(R.id.item_image);
            LinearLayout ll_mutex = (LinearLayout) commonViewHolder.getView(R.id.ll_mutex);
            final EditText item_edit_input = (EditText) commonViewHolder.getView(R.id.item_edit_input);

            item_edit_input.setText(mDatas.get(position).userShow);

            // Only the last row asks for focus, so after each full rebind the cursor lands in the
            // bottom input.
            if (position == mDatas.size() -1){
                item_edit_input.requestFocus();
            }

            item_edit_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    String str = item_edit_input.getText().toString().trim();
                    // Acts only on focus loss, and only if the row still exists. Whitespace-only
                    // text is stored as an empty string and the input is cleared; any other text
                    // is stored trimmed.
                    if (!b && mDatas.size() > position){
                        if (TextUtils.isEmpty(str)){
                            mDatas.get(position).userShow = "";
                            item_edit_input.setText("");
                        }else {
                            mDatas.get(position).userShow = str;
                        }
                    }

                }
            });
            commonViewHolder.getView(R.id.item_delete_input).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at bind time; the full refresh then rebinds
                    // every row so later rows pick up their new positions.
                    mDatas.remove(position);
                    notifyDataSetChanged();
                }
            });

            // isCk decides whether the single-choice control is shown at all.
            if (mDatas.get(position).isCk){
                ll_mutex.setVisibility(View.VISIBLE);
            }else {
                ll_mutex.setVisibility(View.GONE);
            }

            // Only the exact value "y" shows the chosen icon; null or any other value shows the
            // unchosen one.
            if (mDatas.get(position).isMutex != null){
                if (mDatas.get(position).isMutex.equals("y")){
                    item_image.setImageResource(R.mipmap.single_choice_in);
                }else {
                    item_image.setImageResource(R.mipmap.single_choice);
                }
            }else {
                item_image.setImageResource(R.mipmap.single_choice);
            }

            ll_mutex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the chosen option sets it to "n" without a callback. Tapping any
                    // other option resets every option to "n", then marks this one, so two marks
                    // never remain. Example: with A=y and B=n, tapping B gives A=n, B=y and one
                    // onMutexChanged call.
                    if ("y".equals(mDatas.get(position).isMutex)){
                       mDatas.get(position).isMutex = "n";
                    }else {
                        Iterator<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean.ItemOptionsBean> iterator = mDatas.iterator();
                        while (iterator.hasNext()){
                            iterator.next().isMutex = "n";
                        }
                        mDatas.get(position).isMutex = "y";
                        listener.onMutexChanged();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_questions_info_list;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    /**
     * Told once each time a tap makes an option the single chosen one.
     */
    public interface OnMutexChangeListener{
        void onMutexChanged();
    }
}

/*
 * Lists inquiry templates by name, with an optional badge from the tag. Taps on each row's go
 * button are routed by the source string given at construction. After the routing step it notifies
 * the OnGoClickListener, if one is set.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.questionInterrogation.MyInterrogationControlRes;
import com.misarel.android.view.home.interrogation.AddInterrogationActivity;
import com.misarel.android.view.home.interrogation.InterrogationDetailsActivity;
import com.misarel.android.view.home.interrogation.system.SystemInterrogationDetailsActivity;

import java.util.List;

public class InterrogationAdapter extends BaseRecyclerAdapter<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> {
    private OnGoClickListener completeListener;
    private OnPositionClickListener positionListener;
    public interface OnGoClickListener {
        void onGoClick();
    }
    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }
    /**
     * Expected values are "im", "home" and "adapter"; any other value skips every route but still
     * reaches the completion callback.
     */
    String source;
    public InterrogationAdapter(Activity activity, List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> datas,String source) {
        super(datas);
        this.source = source;

    }
    public void setCompleteListener(OnGoClickListener completeListener) {
        this.completeListener = completeListener;
    }
    public void setPositionListener(OnPositionClickListener positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {

        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Binding is skipped when position lies past the data, so lookups below stay in range.
        if (mDatas.size() > position) {
            TextView item_my_interrogation=(TextView)commonViewHolder.getView(R.id.item_my_interrogation);
            ImageView iv_item_type=(ImageView)commonViewHolder.getView(R.id.iv_item_type);
            item_my_interrogation.setText(mDatas.get(position).name);
            // An empty or null tag makes the badge INVISIBLE, keeping its space; MALE, FEMALE and
            // CHILD each pick their own icon.
            if (!TextUtils.isEmpty(mDatas.get(position).tag)){
                iv_item_type.setVisibility(View.VISIBLE);
                if ("MALE".equals(mDatas.get(position).tag)){
                    iv_item_type.setImageResource(R.drawable.icon_complete_inquiry_man);
                }else if ("FEMALE".equals(mDatas.get(position).tag)){
                    iv_item_type.setImageResource(R.drawable.icon_complete_inquiry_gril);
                }else if ("CHILD".equals(mDatas.get(position).tag)){
                    iv_item_type.setImageResource(R.drawable.icon_complete_inquiry_children);
                }
            }else {
                iv_item_type.setVisibility(View.INVISIBLE);
            }

            commonViewHolder.getView(R.id.item_my_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This route only reports the row through positionListener, which is called
                    // without a null check and so must be set.
                    if (source.equals("im")){   //im里打开页面的时候
                        positionListener.onPositionClick(position);
                    }  else if (source.equals("home")){
                        // The empty-doctorNo check picks the screen. Both screens get the id as
                        // "detailsId" and the name as "addTit", and only
                        // InterrogationDetailsActivity also gets doctorNo under "isSystem".
                        if (TextUtils.isEmpty(mDatas.get(position).doctorNo)) {   //系统的复诊
                            Intent intent = new Intent(mContext, SystemInterrogationDetailsActivity.class);
                            intent.putExtra("detailsId", mDatas.get(position).id);
                            intent.putExtra("addTit",mDatas.get(position).name);
                            mContext.startActivity(intent);
                        }else {     //自己开的复诊卡
                            Intent intent = new Intent(mContext, InterrogationDetailsActivity.class);
                            intent.putExtra("detailsId", mDatas.get(position).id);
                            intent.putExtra("addTit",mDatas.get(position).name);
                            intent.putExtra("isSystem",mDatas.get(position).doctorNo);
                            mContext.startActivity(intent);
                        }
                    }else if (source.equals("adapter")){
                        // Passes the template's id as "addType" and "isCopy" set to "1".
                        Intent intent=new Intent(mContext, AddInterrogationActivity.class);
                        intent.putExtra("addTit",mDatas.get(position).name);
                        intent.putExtra("addType",mDatas.get(position).id);
                        intent.putExtra("isCopy","1");
                        mContext.startActivity(intent);
                    }
                    // Runs after whichever branch ran, including none.
                    if (completeListener!=null){
                        completeListener.onGoClick();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_interrogation_list;
    }

    /**
     * Supplies item_null as the layout for the no-data case.
     */
    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }
}

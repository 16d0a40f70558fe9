/*
 * Binds supplier product rows: the name with its percent name, a thumbnail, the price, detail
 * texts, an image grid and a cart stepper. The mode string decides which stepper and share
 * controls appear, and hideActions "yes" hides the bottom action layout. Cart counts and the
 * expanded flag live in the shared mDatas items. Minus changes the count in place, while plus only
 * reports onAdd unless it clamps to stock. Every click and text change goes to
 * SupplierActionListener, and only onItemClick is null-checked.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.ImagePreviewAdapter;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 供应商适配器
 */


public class SupplierAdapter extends BaseRecyclerAdapter<SupplierResponse.DataBean> {

    private SupplierActionListener listener;
    private String mode = "";
    /**
     * Only the exact value "yes" has an effect.
     */
    private String  hideActions = "";
    /**
     * Handed to each row's ImagePreviewAdapter.
     */
    private Activity activity;
    public SupplierAdapter(Activity activity,List<SupplierResponse.DataBean> dataBeans,String  mode,String  hideActions) {
        super(dataBeans);
        this.activity=activity;
        this.mode = mode;
        this.hideActions = hideActions;
    }

    @Override
    protected void bindData(final RecyclerView.ViewHolder holder, final int position) {

        final CommonViewHolder viewHolder = (CommonViewHolder) holder;
        LinearLayout llShow= (LinearLayout)viewHolder. getView(R.id.ll_show);
        RelativeLayout rlLLayout =  (RelativeLayout)viewHolder. getView(R.id.rl_layout);
        LinearLayout llShowContent =  (LinearLayout)viewHolder. getView(R.id.ll_show_content);
        final LinearLayout llLayout = (LinearLayout) viewHolder.getView(R.id.ll_layout);
        ImageView ivShow =  (ImageView)viewHolder. getView(R.id.iv_show);
        ImageView ivByMedicinesImg =  (ImageView)viewHolder. getView(R.id.iv_medicine_img);
        TextView tvByMedicinesName =  (TextView)viewHolder. getView(R.id.tv_medicines);
        TextView tvByMedicinesCompany =  (TextView)viewHolder. getView(R.id.tv_company);
        TextView tvByMedicinesPrice = (TextView)viewHolder. getView(R.id.tv_introduce);
        TextView tvByMedicinesSupplier =  (TextView)viewHolder. getView(R.id.tv_supplier_name);
        TextView tvByIntroduceContent =  (TextView)viewHolder. getView(R.id.tv_attending_content);
        TextView tvTaboo =  (TextView)viewHolder. getView(R.id.tv_taboo);
        TextView tvTabooContent =  (TextView)viewHolder. getView(R.id.tv_taboo_content);
        TextView tvUsageContent =  (TextView)viewHolder. getView(R.id.tv_usage_content);
        RecyclerView listView =  (RecyclerView)viewHolder. getView(R.id.zf_home_list_images);
        TextView tvSub =  (TextView)viewHolder. getView(R.id.tv_jia);
        TextView ivJian = (TextView)viewHolder. getView(R.id.tv_jian);
        final EditText etInput = (EditText)viewHolder. getView(R.id.tv_jinput);
        TextView tvShow =  (TextView)viewHolder. getView(R.id.tv_show);
        TextView tvShare =  (TextView)viewHolder. getView(R.id.tv_popupwindow_share);
        // Detached first, so the setText calls in the mode branches below do not reach a watcher
        // from an earlier bind.
        if (etInput.getTag() != null && etInput.getTag() instanceof TextWatcher) {
            etInput.removeTextChangedListener((TextWatcher) etInput.getTag());
        }


        // Rows with an empty name skip this block and keep whatever control visibility their
        // recycled views already have.
        if (!TextUtils.isEmpty(mDatas.get(position).getName())){
            // "liu" hides the stepper and shows share. "commit" shows the stepper without share.
            // Any other non-empty mode shows both. An empty mode only hides share. In the stepper
            // modes, a zero count hides the minus button and the field.
            if (!TextUtils.isEmpty(mode)){
                if ("liu".equals(mode)){
                    tvSub.setVisibility(View.GONE);//加号
                    etInput.setVisibility(View.GONE);
                    ivJian.setVisibility(View.GONE);//减号
                    tvShare.setVisibility(View.VISIBLE);//分享
                }else if ("commit".equals(mode)){
                    if (mDatas.get(position).getShoppingNum() == 0){
                        ivJian.setVisibility(View.GONE);//减号
                        etInput.setVisibility(View.GONE);
                    }else {
                        ivJian.setVisibility(View.VISIBLE);
                        etInput.setVisibility(View.VISIBLE);
                        etInput.setText(String.valueOf(mDatas.get(position).getShoppingNum()));
                    }
                    tvShare.setVisibility(View.GONE);//分享
                }else {
                    if (mDatas.get(position).getShoppingNum() == 0){
                        ivJian.setVisibility(View.GONE);//减号
                        etInput.setVisibility(View.GONE);
                    }else {
                        ivJian.setVisibility(View.VISIBLE);
                        etInput.setVisibility(View.VISIBLE);
                        etInput.setText(String.valueOf(mDatas.get(position).getShoppingNum()));
                    }
                    tvShare.setVisibility(View.VISIBLE);//分享
                }
            }else {
                tvShare.setVisibility(View.GONE);//分享
            }
        }

        // For example, name "X" with percent name "Y" shows "X(Y)".
        if (!TextUtils.isEmpty(mDatas.get(position).getPercentName())){
            tvByMedicinesName.setText( mDatas.get(position).getName()+"("+mDatas.get(position).getPercentName()+")");
        }else {
            tvByMedicinesName.setText( mDatas.get(position).getName());
        }
        //显示商品一级缩略图
        if (!TextUtils.isEmpty( mDatas.get(position).getImage())){
            List<String> imgList= new ArrayList<>();
            imgList.addAll(Arrays.asList(mDatas.get(position).getImage().split(",")));
            if (imgList.size()>0){
                if (!TextUtils.isEmpty(imgList.get(0)) && imgList.get(0).startsWith("http")){
                    MedicineUtils.loadImageNoMemory(ivByMedicinesImg,imgList.get(0));
                }else {
                    MedicineUtils.loadImageWithoutCache(ivByMedicinesImg, ApiUrls.imageBaseUrl+imgList.get(0),10);
                }
            }
        }else {
            MedicineUtils.loadImageWithoutCache(ivByMedicinesImg,"",10);
        }

        //显示商品价格
        if (mDatas.get(position).getSalePrice() != 0){
            tvByMedicinesPrice.setVisibility(View.VISIBLE);
            tvByMedicinesPrice.setText("¥ "+MedicineUtils.formatFloatTwoDecimals( mDatas.get(position).getSalePrice()));
            tvByMedicinesCompany.setText(mDatas.get(position).getUnit()+"  "+mDatas.get(position).getSpecification());
        }else {
            tvByMedicinesPrice.setVisibility(View.GONE);
            tvByMedicinesCompany.setText("");
        }

        //显示忌口
        if (!TextUtils.isEmpty(mDatas.get(position).getDiet())){
            tvTabooContent.setText(mDatas.get(position).getDiet());
        }else {
            tvTabooContent.setText("");
        }

        //显示功能与主治
        if (!TextUtils.isEmpty(mDatas.get(position).getEffect())){
            tvByIntroduceContent.setText(mDatas.get(position).getEffect());
        }else {
            tvByIntroduceContent.setText("");
        }

        //显示用法
        if (!TextUtils.isEmpty(mDatas.get(position).getUsage())){
            tvUsageContent.setText(mDatas.get(position).getUsage());
        }else {
            tvUsageContent.setText("");
        }

        //显示供货方
        if (!TextUtils.isEmpty(mDatas.get(position).getCompany())){
            tvByMedicinesSupplier.setText(mDatas.get(position).getCompany());
        }else {
            tvByMedicinesSupplier.setText("");
        }

        //显示图片集合
       if (!TextUtils.isEmpty( mDatas.get(position).getImage())){
            List<String> imgList= new ArrayList<>();
           try {
               imgList.addAll(Arrays.asList(mDatas.get(position).getImage().split(",")));
           }catch (Exception e){
               imgList.add(mDatas.get(position).getImage());
           }
            listView.setLayoutManager(new GridLayoutManager(mContext,2));
            listView.setItemAnimator(new DefaultItemAnimator());
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new ImagePreviewAdapter(activity,imgList);
            listView.setAdapter(adapter);
           adapter.notifyDataSetChanged();
           listView.setVisibility(View.VISIBLE);
        }else {
           listView.setVisibility(View.GONE);
       }

        //隐藏底部购物车按钮
        if (!TextUtils.isEmpty(hideActions) && hideActions.equals("yes")){
            llLayout.setVisibility(View.GONE);
        }
       final TextView finalTvSub = tvSub;
       // Below stock, the item's count is not changed here; only the background is set and
       // onAdd(position) is reported. At stock, the count is clamped with a toast. For example,
       // count 2 with stock 2 gives 3, which is clamped back to 2.
       tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newNum = mDatas.get(position).getShoppingNum()+1;
                //最多为库存量值
                if (newNum>mDatas.get(position).getStock()){
                    ToastUtils2.show("输入的数量超过库存数量");
                    mDatas.get(position).setShoppingNum(mDatas.get(position).getStock());
                    etInput.setText(String.valueOf(mDatas.get(position).getStock()));
                }else {
                    finalTvSub.setBackground(mContext.getResources().getDrawable(R.drawable.salesman_edit_shape));
                    listener.onAdd(position);
                }
            }
        });

        final TextView finalIvJian = ivJian;
       // Acts only on a positive count and lowers it by one. On reaching 0, the field is cleared
       // and the whole list is rebound so that the row's mode branch hides its minus button and
       // field. onRemove is reported after the model change.
       ivJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDatas.get(position).getShoppingNum() > 0) {
                    finalIvJian.setVisibility(View.VISIBLE);
                    etInput.setVisibility(View.VISIBLE);
                    mDatas.get(position).setShoppingNum(mDatas.get(position).getShoppingNum()-1);
                    if (mDatas.get(position).getShoppingNum() == 0){
                        etInput.setText("");
                        notifyDataSetChanged();
                    }else {
                        etInput.setText(String.valueOf(mDatas.get(position).getShoppingNum()));
                        finalTvSub.setBackground(mContext.getResources().getDrawable(R.drawable.salesman_edit_shape));
                    }
                    listener.onRemove(position);
                }

            }
        });


        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(position);
            }
        });

        // The expanded flag lives in the item, so the state survives recycling. The click handler
        // below flips the flag and updates the views directly, without a rebind.
        if (mDatas.get(position).isShow()){
            llShowContent.setVisibility(View.VISIBLE);
            tvShow.setText("收起详情");
            ivShow.setImageResource(R.mipmap.item_recucle_special_home_donw);
        }else {
            llShowContent.setVisibility(View.GONE);
            tvShow.setText("展开详情");
            ivShow.setImageResource(R.mipmap.item_recucle_special_home_show);
        }
        final TextView finalTvShow = tvShow;
        final LinearLayout finalLlShowContent = llShowContent;
        final ImageView finalIvShow = ivShow;
        llShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDatas.get(position).isShow()){
                    //展开
                    mDatas.get(position).setShow(true);
                    finalLlShowContent.setVisibility(View.VISIBLE);
                    finalTvShow.setText("收起详情");
                    finalIvShow.setImageResource(R.mipmap.item_recucle_special_home_donw);
                }else {
                    //收起
                    mDatas.get(position).setShow(false);
                    finalLlShowContent.setVisibility(View.GONE);
                    finalTvShow.setText("展开详情");
                    finalIvShow.setImageResource(R.mipmap.item_recucle_special_home_show);
                }
            }
        });

        //保证重置数量生效
        if (etInput.getTag() != null && etInput.getTag() instanceof TextWatcher) {
            etInput.removeTextChangedListener((TextWatcher) etInput.getTag());
        }
        // Written while no watcher is attached, so showing the stored count is not reported as
        // input.
        if (mDatas.get(position).getShoppingNum() != 0){
            etInput.setText(mDatas.get(position).getShoppingNum()+"");
            etInput.setSelection(etInput.getText().toString().length());
        }else {
            etInput.setText("");
        }
        rlLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(position);
                }
            }
        });

        // Attached after the initial text is set. Later setText calls from the plus clamp or the
        // minus path do fire it, but an empty field is never reported.
        TextWatcher watcher0 = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputString = s.toString();
                if (!TextUtils.isEmpty(inputString)){
                    listener.onInputChanged(position, etInput);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etInput.addTextChangedListener(watcher0);
        etInput.setTag(watcher0);
    }

    public void setNote(String productId) {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_proprietary_supplier;
    }

    public void setListener(SupplierActionListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback except onInputChanged receives only the row position. onInputChanged also
     * receives the quantity field, so the host can read the typed text.
     */
    public interface SupplierActionListener {

        void onAdd(int position);

        void onRemove(int position);

        void onInputChanged(int position, EditText input);

        void onItemClick(int position);

        void onShareClick(int position);
    }


}

/*
 * Turns a flat list of photos into a grid in which each run of photos with the same createTime is
 * preceded by a full-width title row showing that time. setData flattens the input into ListItem
 * entries of type 1 (title) or 2 (photo), and getItemViewType, onCreateViewHolder,
 * onBindViewHolder and the span lookup all switch on that type. Photo rows toggle a selection flag
 * stored on the data bean itself, while selectedCount caps the selections at maxSelect and only
 * accepted changes reach the listener. Tapping a photo opens it in BrowseImageActvity. The
 * RecyclerView must use a GridLayoutManager, and the span lookup reads items directly.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorNoBindResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.view.home.BrowseImageActvity;

import java.util.ArrayList;
import java.util.List;

public class DateGroupedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Flattened rows in display order, each title entry followed by its photos; null until setData
     * runs.
     */
    private List<ListItem> items;
    /**
     * Counts only selections made by taps in this adapter. setData does not reset it, and photos
     * already flagged in incoming data are not counted.
     */
    private int selectedCount;
    private Context context;
    /**
     * Upper limit that selectedCount is checked against after each tap.
     */
    private int maxSelect;
    private OnImageSelectListener selectListener;

    public interface OnImageSelectListener {
        void onSelectChanged(String imagePath, boolean selected);
    }

    public DateGroupedImageAdapter(Context context, int maxSelect) {
        this.context = context;
        this.maxSelect = maxSelect;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setData has built the list.
        return items==null?0:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position or missing data gives type 0, a value that neither holder type
        // uses.
        if(items!=null&&items.size()>0&&position<items.size()&&position>=0){
            return items.get(position).getType();
        }
        return 0;
    }

    public void setSelectListener(OnImageSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The cast means this adapter only works with a grid. The lookup gives photos one column
        // and every other row the full span count, so with 4 columns a title takes all 4 and
        // starts its own line.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 如果是标题则占用所有列
                return items.get(position).type == 2 ? 1 : layoutManager.getSpanCount();
            }
        });
    }

    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder cast matches because onCreateViewHolder picked the holder class from the same
        // type value.
        final ListItem item = items.get(position);
        switch (item.type) {
            case 1:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleView.setText(item.date);
                break;
            case 2:
                final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
                // The image URL is the bean's relative path appended to ApiUrls.imageBaseUrl.
                MedicineUtils.loadImageWithoutCache(photoHolder.image, ApiUrls.imageBaseUrl.concat(item.data.getImgUrl()),10);
                // The icon is drawn from the flag on the bean, so a recycled holder shows the
                // state of the row it now binds.
                photoHolder.selectIcon.setImageResource(item.data.isSelcet() ? R.drawable.icon_ziyuan : R.drawable.icon_no_select_item);
                photoHolder.selectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped first and validated afterwards: selecting sets it
                        // and increments the count, deselecting does the reverse.
                        if(!item.data.isSelcet()){
                            item.data.setSelcet(true);
                            selectedCount++;
                            photoHolder.selectIcon.setImageResource(R.drawable.icon_ziyuan);
                        }else{
                            item.data.setSelcet(false);
                            selectedCount--;
                            photoHolder.selectIcon.setImageResource(R.drawable.icon_no_select_item);
                        }
                        // Only a new selection can push the count over maxSelect, and it is undone
                        // at once with a toast. For example, with maxSelect 3 and 3 selected, a
                        // fourth tap raises the count to 4, then it falls back to 3, that photo
                        // stays unselected and the listener is not called.
                        if(selectedCount > maxSelect){
                            item.data.setSelcet(false);
                            selectedCount--;
                            photoHolder.selectIcon.setImageResource(R.drawable.icon_no_select_item);
                            ToastUtils2.showToast("最多只能选择"+maxSelect+"张图");

                        } else {
                            // The listener hears only accepted changes, receiving the image path
                            // and the new flag.
                            if (selectListener != null) {
                                selectListener.onSelectChanged(item.data.getImgUrl(), item.data.isSelcet());
                            }
                        }
                    }
                });

                photoHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The browser screen receives a one-element list, under "drawImgList",
                        // holding only this photo's path.
                        ArrayList<String> stringArrayList = new ArrayList<>();
                        stringArrayList.add(item.data.getImgUrl());
                        Intent intent = new Intent(context,BrowseImageActvity.class);
                        intent.putStringArrayListExtra("drawImgList",stringArrayList);
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the title layout, type 2 the photo layout; any other type returns null.
        switch (viewType) {
            case 1:
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show_set_title, parent, false));
            case 2:
                return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_open_photo, parent, false));
        }
        return null;
    }

    /**
     * Rebuilds items from a list in which photos with equal createTime are expected to sit next to
     * each other. canAddTitle is true while the current run already has its title. Tracing times
     * A, A, B gives: title A, photo, photo, title B, photo.
     */
    public void setData(List<SalesManDoctorNoBindResponse.DataBean> list){
        if(items==null){
            this.items = new ArrayList<>();
        }else{
            items.clear();
        }
        boolean canAddTitle = false;
        for (int i = 0; i < list.size(); i++) {
            // The last photo is compared with the one before it: if they match it joins that run
            // without a title, otherwise it gets its own title. A one-item list always takes the
            // title branch.
            if(i==list.size()-1){
                if(list.size() > 1 && list.get(list.size()-1).getCreateTime().equals(list.get(list.size()-2).getCreateTime())){
                    ListItem item2 = new ListItem();
                    item2.type =2;
                    item2.data = list.get(i);
                    items.add(item2);
                } else {
                    ListItem item1 = new ListItem();
                    item1.type = 1;
                    item1.date = list.get(i).getCreateTime();
                    items.add(item1);
                    ListItem item2 = new ListItem();
                    item2.type =2;
                    item2.data = list.get(i);
                    items.add(item2);
                    canAddTitle = true;
                }
            }else {
                // Each other photo is compared with the next one. When they match, a title is
                // added only at the start of the run and the flag is set so later photos in the
                // run skip it.
                if(list.get(i).getCreateTime().equals(list.get(i+1).getCreateTime())) {
                    if(!canAddTitle) {
                        ListItem item1 = new ListItem();
                        item1.type = 1;
                        item1.date = list.get(i).getCreateTime();
                        items.add(item1);
                        canAddTitle = true;
                    }
                    ListItem item2 = new ListItem();
                    item2.type =2;
                    item2.data = list.get(i);
                    items.add(item2);
                }else {
                    // A photo that ends its run gets a title only if the run had none, which
                    // happens when the run is one photo long. The flag is then cleared so the next
                    // run starts with a title.
                    if(!canAddTitle) {
                        ListItem item1 = new ListItem();
                        item1.type = 1;
                        item1.date = list.get(i).getCreateTime();
                        items.add(item1);
                    }
                    ListItem item2 = new ListItem();
                    item2.type =2;
                    item2.data = list.get(i);
                    items.add(item2);
                    canAddTitle = false;
                }
			}
		}
        // A full refresh is used because the set of rows and their types can all change.
        notifyDataSetChanged();
	}
    
    /**
     * image shows the photo and takes browse taps; selectIcon shows the selection state and
     * toggles it.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView image,selectIcon;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView .findViewById(R.id.iv_img);
            selectIcon = (ImageView) itemView .findViewById(R.id.iv_item_right);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView)itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * One flattened row: titles set only date, photos set only data.
     */
    private class ListItem {
        // 1:Date header, 2:photo
        private int type;
        // 若是type为1，则为标题的日期
        private String date;
        // 照片数据
        private SalesManDoctorNoBindResponse.DataBean data;

        public int getType() {
            return type;
        }
    }

}

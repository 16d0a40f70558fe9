/*
 * Shows a popup list of strings in a RecyclerView inside a SmartRefreshLayout. Tapping an item
 * reports the item, its position and the current loadMode to the listener, then dismisses the
 * popup. Pull-to-refresh and load-more ask the listener for data with codes 2 and 1 and close
 * their indicators at once. New rows arrive through updateData, which refills the list shared with
 * the adapter in place. loadMode 2 turns off both gestures. setListener must be called before the
 * user interacts with the popup.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.popup.TeacherPopupAdapter;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

/*
主要作用：显示下拉菜单
 */
public class TeacherPopupWindow extends PopupWindow {

    private Context context;
    private View contentView;
    /**
     * The same list object is shared with the adapter. updateData refills it in place so the
     * adapter sees the new rows after notifyDataSetChanged.
     */
    private List<String> items;
    private RecyclerView recyclerView;
    private TeacherPopupAdapter adapter;
    /**
     * The value 2 disables refresh and load-more. Any other value enables them. The current value
     * is passed back with each item selection.
     */
    private int loadMode;
    private OnTeacherSelectListener listener;
    private SmartRefreshLayout refreshLayout;

    public TeacherPopupWindow(Context context, List<String> items, int loadMode) {
        this.context = context;
        this.items = items;
        this.loadMode = loadMode;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.popu_teacher_window, null,false);
        // initView only needs the inflated contentView, so it can run before setContentView.
        initView();
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both sizes are in pixels. The height is chosen only here: 5 items give 700, and 4 or
        // fewer wrap the content. updateData never changes it.
        setWidth(245);
        if(items.size() > 4)
            setHeight(700);
        else
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView() {
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        refreshLayout = contentView.findViewById(R.id.item_swiperefreshlayout);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        adapter = new TeacherPopupAdapter(items);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new TeacherPopupAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes items, which is the list the adapter displays, so it matches
                // the row that was tapped.
                listener.onItemSelected(items.get(position), position, loadMode);
                dismiss();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Load-more sends code 1 and refresh sends code 2. Each indicator is finished
                // straight away, without waiting for the listener to deliver data.
                listener.onPageRequest(1);
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                listener.onPageRequest(2);
                refreshLayout.finishRefresh();
            }
        });
        // 模式为2时关闭刷新和加载更多
        if(loadMode == 2){
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableRefresh(true);
        }
    }

    /**
     * view is not read. If items is null, no rows change but the loadMode update and gesture
     * toggling still run. Otherwise data must be non-null.
     */
    public void updateData(List<String> data, View view, int loadMode){
        this.loadMode = loadMode;
        if(items!=null) {
            // Clearing and refilling mutates the caller's list passed at construction, rather than
            // swapping in data.
            items.clear();
            items.addAll(data);
            adapter.notifyDataSetChanged();
        }
        // 模式为2时关闭刷新和加载更多
        if(loadMode == 2){
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableRefresh(true);
        }
    }

    public void setListener(OnTeacherSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTeacherSelectListener{
        void onItemSelected(String teacher, int position, int loadMode);
        void onPageRequest(int loadMode);
    }

}

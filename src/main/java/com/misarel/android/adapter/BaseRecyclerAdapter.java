/*
 * Provides a generic RecyclerView adapter that subclasses extend by supplying a row layout and a
 * bindData implementation, while it handles an empty-state row and an optional load-more footer.
 * getItemCount, getItemViewType and onCreateViewHolder agree on one layout: an empty list yields a
 * single NO_DATA row, otherwise one row per element plus a trailing footer while mIsShowFootView
 * is set. Data rows get a CommonViewHolder and are routed by onBindViewHolder to bindData, while
 * the empty row goes to the getNoDataHandleEvents hook. Helper methods set text and load images so
 * subclasses can bind fields without type checks.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.misarel.android.R;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.utils.ClickUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public Context mContext; // public: read by listener classes of subclasses in other packages
  /**
   * Held by reference, not copied, so the add and delete methods below also change the caller's
   * list.
   */
  public List<T> mDatas;

  protected OnItemClickListener onItemClickListener;

  /**
   * View-type codes kept apart from the default type 0 that super.getItemViewType returns for
   * ordinary rows.
   */
  private final int NO_NETWORK = 101;
  private final int NO_DATA = 102;
  private final int LOAD_MORE = 103;

  private boolean mIsShowFootView = false;

  public BaseRecyclerAdapter(List<T> mDatas) {
    this.mDatas = mDatas;
  }

  /**
   * True for the last adapter position; e.g. 3 elements with the footer shown give a count of 4,
   * so position 3 is the footer.
   */
  private boolean isFootPosition(int position) {
    return getItemCount() - 1 == position;
  }

  // 增加item方法
  public void addItem(T t, int position) {
    // Position must lie in 0..size, or the list throws before any notify is sent.
    mDatas.add(position, t);
    notifyItemInserted(position);
  }

  public void addItems(List<T> list) {
    // Appends at the end and announces the range from the old size; e.g. 4 existing plus 2 new
    // notifies 2 inserts starting at position 4.
    int currentCount = mDatas.size();
    mDatas.addAll(currentCount, list);
    notifyItemRangeInserted(currentCount, list.size());
  }

  public void deleteItem(int pos) {
    mDatas.remove(pos);
    notifyItemRemoved(pos);
  }

  // Item的数量
  @Override
  public int getItemCount() {
    int normalItemCount = mDatas.size();
    if (mIsShowFootView) {
      normalItemCount++;
    }

    // An empty list still reports one row so the no-data placeholder can show; the footer only
    // adds to the count when there is data.
    if (mDatas == null || mDatas.size() <= 0) {
      return 1;
    } else {
      return normalItemCount;
    }
  }

  // 判断当前Item到底是哪一种Item（通过ViewType判断）
  @Override
  public int getItemViewType(int position) {
    ClickUtil.check();
    // Emptiness is checked first, so the lone row is NO_DATA even while the footer flag is set.
    if (mDatas.size() <= 0) {
      return NO_DATA;
    }
    if (mIsShowFootView && isFootPosition(position)) {
      return LOAD_MORE;
    }

    return super.getItemViewType(position);
  }

  // 隐藏加载更多
  public void hideFootView() {
    mIsShowFootView = false;
    // The flag is cleared first, so getItemCount now equals the element count, which was the
    // footer's index; e.g. 5 elements remove position 5.
    notifyItemRemoved(getItemCount());
  }

  public boolean ismIsShowFootView() {
    return mIsShowFootView;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // FootViewHolder is not a CommonViewHolder, so the footer row passes through without binding.
    if (mDatas.size() > 0 && getItemViewType(position) != NO_NETWORK) {
      if (holder instanceof BaseRecyclerAdapter.CommonViewHolder) {
        bindData(holder, position);
      }
    } else {
      getNoDataHandleEvents(holder);
    }
  }

  /**
   * Called only for data rows held by a CommonViewHolder, with a position inside mDatas.
   */
  protected abstract void bindData(RecyclerView.ViewHolder holder, int position);

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Captured here because a holder is created before it is bound, so subclasses can use mContext
    // inside bindData.
    mContext = parent.getContext();
    View view;
    if (viewType == NO_DATA) {
      view =
          LayoutInflater.from(parent.getContext())
              .inflate(getNoDataLayoutId(), parent, false);
      return new CommonViewHolder(view);
    } else if (viewType == LOAD_MORE) {
      view =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.footview_recyclerview, parent, false);
      return new FootViewHolder(view);
    } else if (viewType == NO_NETWORK) {
      view =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_no_network, parent, false);
      return new CommonViewHolder(view);
    } else {
      view =
          LayoutInflater.from(parent.getContext())
              .inflate(getLayoutId(), parent, false);
      return new CommonViewHolder(view);
    }
  }

  protected abstract int getLayoutId();

  protected int getNoDataLayoutId() {
    return R.layout.item_no_data;
  }

  /**
   * Empty by default; subclasses override it to wire up the placeholder row.
   */
  public void getNoDataHandleEvents(RecyclerView.ViewHolder holder) {
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  protected void setTextViewValue(View view, String value) {
    // Null or empty values become an empty string so a recycled view does not keep an old value.
    if (TextUtils.isEmpty(value)) {
      value = "";
    }
    if (view instanceof TextView) {
      ((TextView) view).setText(value);
    } else if (view instanceof Button) {
      ((Button) view).setText(value);
    }
  }

  protected void setImageViewValue(View view, String url) {
    if (view instanceof ImageView) {
      RequestOptions requestOptions = new RequestOptions();
      requestOptions.placeholder(R.mipmap.icon_load_error).error(R.mipmap.icon_load_error);
      // Loads through the application context with one drawable as both placeholder and error
      // image; views that are not ImageViews are ignored.
      Glide.with(BaseApplication.getAppContext())
          .load(url)
          .apply(requestOptions)
          .into((ImageView) view);
    }
  }

  protected void setImageViewValue(View view, int drawableId) {
    if (view instanceof ImageView) {
      ((ImageView) view).setImageResource(drawableId);
    }
  }

  protected void setImageViewValue1(View view, String url) {
    if (view instanceof ImageView) {
      RequestOptions requestOptions = new RequestOptions();
      requestOptions
          .placeholder(R.mipmap.picture_load_error)
          .error(R.mipmap.picture_load_error);
      Glide.with(BaseApplication.getAppContext())
          .load(url)
          .apply(requestOptions)
          .into((ImageView) view);
    }
  }

  // 显示加载更多
  public void showFootView() {
    mIsShowFootView = true;
    notifyItemInserted(getItemCount());
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  class FootViewHolder extends RecyclerView.ViewHolder {
    public FootViewHolder(View itemView) {
      super(itemView);
    }
  }

  public static class CommonViewHolder extends RecyclerView.ViewHolder {

    private Map<Integer, View> viewCache = new HashMap<>();

    public CommonViewHolder(View itemView) {
      super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
      // Looks each id up once per holder and reuses the result; an id that is not found stores
      // null and is searched again on the next call.
      View view = viewCache.get(id);
      if (view == null) {
        view = itemView.findViewById(id);
        viewCache.put(id, view);
      }

      return (V) view;
    }
  }
}

/*
 * Shows two groups of inquiry templates, each under a header row, with a select icon per template,
 * and reports taps to a listener. setTemplates flattens both groups into one ItemData list whose
 * type field drives getItemViewType, onCreateViewHolder and onBindViewHolder. selectTemplate and
 * clearSelection change the isSelect flag on the template beans themselves and refresh the whole
 * list, so setTemplates must run before either is called.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.questionInterrogation.MyInterrogationControlRes;
import com.misarel.android.utils.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 问诊设置适配器
 */
public class InquiryTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Null until setTemplates runs; getItemCount treats that as zero rows.
   */
  private List<ItemData> items;
  private Context context;
  private OnTemplateSelectListener listener;

  public InquiryTemplateAdapter(Context context) {
    this.context = context;
  }

  public void setTemplates(List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> introTemplates,
                           List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> closeTemplates) {
    // Reuses the list on later calls so a new load replaces the rows rather than appending to
    // them.
    if (items == null) {
      items = new ArrayList<>();
    } else {
      items.clear();
    }
    // Headers are added even when their group is empty; e.g. 2 intro and 1 close template give
    // header, template, template, header, template, a count of 5.
    ItemData titleItem = new ItemData();
    titleItem.title = "";
    titleItem.type = 1;
    items.add(titleItem);
    if (introTemplates != null && introTemplates.size() > 0) {
      for (MyInterrogationControlRes.DataBean.InquiryTemplatesBean intro : introTemplates) {
        ItemData item = new ItemData();
        item.type = 2;
        // Stores the caller's bean itself, so selection changes made later show up in the caller's
        // lists as well.
        item.template = intro;
        items.add(item);
      }
    }

    ItemData titleClose = new ItemData();
    titleClose.title = "";
    titleClose.type = 1;
    items.add(titleClose);
    if (closeTemplates != null && closeTemplates.size() > 0) {
      for (MyInterrogationControlRes.DataBean.InquiryTemplatesBean close : closeTemplates) {
        ItemData item = new ItemData();
        item.type = 2;
        item.template = close;
        items.add(item);
      }
    }
    notifyDataSetChanged();
  }

  public void selectTemplate(int templateId) {
    // Clears every flag first so only templates with the given id end up selected; an id present
    // in both groups marks both rows, and an unknown id leaves none selected.
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getTemplate() != null) {
        items.get(i).getTemplate().isSelect = false;
      }
    }
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getTemplate() != null) {
        if (templateId == items.get(i).getTemplate().id) {
          items.get(i).getTemplate().isSelect = true;
        }
      }
    }
    notifyDataSetChanged();
  }

  public void clearSelection() {
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getTemplate() != null) {
        items.get(i).getTemplate().isSelect = false;
      }
    }
    notifyDataSetChanged();
  }

  public void setListener(OnTemplateSelectListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // An empty list or a position outside it maps to type 0; otherwise the row's own type, 1 for a
    // header or 2 for a template, is returned.
    if (items == null || items.size() <= 0) {
      return 0;
    }
    if (position < items.size() && position >= 0) {
      return items.get(position).getType();
    } else {
      return 0;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final ItemData item = items.get(position);
    switch (item.type) {
      case 1:
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        titleViewHolder.titleText.setText(item.title);
        break;
      case 2:
        SetContentViewHolder contentViewHolder = (SetContentViewHolder) holder;
        contentViewHolder.nameText.setText(item.template.name);
        // Both icons are set explicitly because holders are recycled between selected and
        // unselected rows.
        if (item.template.isSelect == false) {
          contentViewHolder.selectIcon.setImageResource(R.drawable.icon_no_select_item);
        } else {
          contentViewHolder.selectIcon.setImageResource(R.drawable.icon_select_item);
        }

        contentViewHolder.container.setOnClickListener(new SingleClickListener() {
          @Override
          protected void onSingleClick() {
            // Passes an empty type, the template name and the id as a string; the tap does not
            // change selection, so the caller must call selectTemplate to move the icon, and the
            // listener must be set before a tap.
            listener.onTemplateSelected("", item.template.name, String.valueOf(item.template.id));
          }

          @Override
          protected void onFastClick() {

          }
        });
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 1:
        // Inflates with the context given to the constructor rather than the parent's.
        return new TitleViewHolder(LayoutInflater.from(context).inflate(
            R.layout.item_show_set_title, parent, false));
      case 2:
        return new SetContentViewHolder(LayoutInflater.from(context).inflate(
            R.layout.item_show_set_content, parent, false));
      default:
        return null;
    }
  }

  // 标题
  public class TitleViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;

    public TitleViewHolder(View itemView) {
      super(itemView);
      titleText = (TextView) itemView.findViewById(R.id.tv_title);
    }
  }

  // 模板项
  public class SetContentViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout container;
    private TextView nameText;
    private ImageView selectIcon;

    public SetContentViewHolder(View itemView) {
      super(itemView);
      container = (RelativeLayout) itemView.findViewById(R.id.item_my_go);
      nameText = (TextView) itemView.findViewById(R.id.item_my_interrogation);
      selectIcon = (ImageView) itemView.findViewById(R.id.iv_item_right);
    }
  }

  private class ItemData {
    private int type;// 1,标题 2 模板
    private String title;
    private MyInterrogationControlRes.DataBean.InquiryTemplatesBean template;

    public MyInterrogationControlRes.DataBean.InquiryTemplatesBean getTemplate() {
      return template;
    }

    public int getType() {
      return type;
    }
  }

  public interface OnTemplateSelectListener {
    void onTemplateSelected(String type, String name, String templateId);
  }
}

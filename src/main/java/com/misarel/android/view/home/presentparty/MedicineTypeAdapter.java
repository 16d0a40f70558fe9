/*
 * Binds medicinal types into a list of tappable labels and tracks one of them as selected. Two
 * sources decide the highlight: each item's own select flag, and a preset selectedName that
 * overrides the flags while it is non-empty by matching the type's Chinese name. A tap works only
 * if a listener is set and clickMode is not "no". It moves the flag to the tapped item, clears
 * selectedName so the flags rule again, reports the type and redraws every row.
 */
package com.misarel.android.view.home.presentparty;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.utils.PreferenceHelper;

import java.util.List;

/*-----------------------------------------------------------------------
 | Lists medicinal types and lets the user select one of them.
 -----------------------------------------------------------------------*/
public class MedicineTypeAdapter extends BaseRecyclerAdapter<MedicainalTypeBean> {
    /**
     * Read when a row is bound, and setListener does not refresh the list. Rows bound before it is
     * set get no click handler until they are bound again.
     */
    private OnTypeSelectListener listener;
    private String selectedName;
    /**
     * The value "no" turns taps off; any other non-null value leaves them on.
     */
    private String clickMode;
    private boolean largeText;

    public MedicineTypeAdapter(List<MedicainalTypeBean> types, String selectedName, String clickMode) {
        super(types);
        this.selectedName = selectedName;
        this.clickMode = clickMode;
    }

    public MedicineTypeAdapter(List<MedicainalTypeBean> types, String selectedName, String clickMode, boolean largeText) {
        super(types);
        this.selectedName = selectedName;
        this.clickMode = clickMode;
        this.largeText = largeText;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder commonHolder = (CommonViewHolder) holder;
        TextView tv_type = (TextView) commonHolder.getView(R.id.tv_type);
        // A position beyond the data list leaves the row as it is.
        if (mDatas.size() > position) {
            // Scale the text by the user's stored text size factor
            if (largeText) {
                float textSize = PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1);
                // Base size of 15 times the stored factor, which defaults to 1; a factor of 1.2
                // gives 18 in the TextView's default scaled-pixel unit.
                tv_type.setTextSize(15 * textSize);
            }
            if (mDatas.get(position).getMedicinalType() != null) {
                tv_type.setText(mDatas.get(position).getHandleTypeCN());
            }

            if (mDatas.get(position).isSelect()) {
                tv_type.setBackgroundResource(R.drawable.shape_back1_05);
                tv_type.setTextColor(Color.WHITE);
            } else {
                tv_type.setBackgroundResource(R.drawable.shape_prescription_gary);
                tv_type.setTextColor(mContext.getResources().getColor(R.color.black3));
            }
            // Anything thrown below is printed, and the row keeps the flag-based look set above.
            try {
                if (listener != null && !clickMode.equals("no")) {
                    tv_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checked again at tap time because setSelection can change clickMode
                            // after this handler was attached.
                            if (!clickMode.equals("no")) {
                                for (int i = 0; i < mDatas.size(); i++) {
                                    mDatas.get(i).setSelect(false);
                                }
                                mDatas.get(position).setSelect(true);
                                listener.onTypeSelected(mDatas.get(position).getMedicinalType());
                                // Dropping the preset name lets the new flags decide every row's
                                // highlight after the redraw.
                                selectedName = null;
                                notifyDataSetChanged();
                            }

                        }
                    });
                }
                // A preset selected name overrides the item's own selection state
                if (TextUtils.isEmpty(selectedName)) {
                    return;
                }
                // With a preset name equal to the second item's Chinese name, the first row is
                // greyed and the second highlighted, whatever their flags say.
                if (!mDatas.get(position).getMedicinalType().getChName().equals(selectedName)) {
                    tv_type.setBackgroundResource(R.drawable.shape_prescription_gary);
                    tv_type.setTextColor(mContext.getResources().getColor(R.color.black3));
                } else {
                    tv_type.setBackgroundResource(R.drawable.shape_back1_05);
                    tv_type.setTextColor(Color.WHITE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_medicainal_type;
    }

    /*-
     *---------------------------------------------------------------------
     | Called with the medicinal type of the clicked item.
     *--------------------------------------------------------------------*/
    public interface OnTypeSelectListener {
        void onTypeSelected(MedicinalType type);
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
        // Redraws all rows so the name-based highlight takes effect at once.
        notifyDataSetChanged();
    }

    public void setListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    /** Same as setSelectedName: the editors call it with the Chinese name of the chosen type. */
    public void setSelectedType(String typeName) {
        setSelectedName(typeName);
    }

    /** Same as setListener, under the name the editors use. */
    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        setListener(listener);
    }

    /**
     * Sets the preset name and the click mode together and redraws. Rows rebound with "no" get no
     * new click handler, and handlers already attached ignore taps.
     */
    public void setSelection(String name, String clickMode) {
        this.selectedName = name;
        this.clickMode = clickMode;
        notifyDataSetChanged();
    }
}

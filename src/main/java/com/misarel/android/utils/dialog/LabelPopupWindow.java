/*
 * Shows a full-width, non-focusable popup that holds a single-select list of labels and hands the
 * chosen label to a listener. The constructor inflates the layout and wires the views through
 * initView. Selection changes keep selectedLabel up to date. The confirm button passes
 * selectedLabel to onConfirm, and notifySelected passes it to onSelected. setListener must be
 * called before confirm is tapped or notifySelected runs, because both call the listener directly.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.im.widget.LabelsView;

import java.util.List;

public class LabelPopupWindow extends PopupWindow {
    private Context context;
    private View contentView;
    private LabelsView labelsView;
    private List<String> labels;
    private OnLabelConfirmListener listener;
    /**
     * An empty string means nothing is selected. It starts that way and goes back to it whenever a
     * label is deselected.
     */
    private String selectedLabel= "";

    /**
     * mcurrentIds is not read. labelList is kept by reference, so refreshLabels later shows
     * whatever that same list holds at that time.
     */
    public LabelPopupWindow(Context context, String mcurrentIds, List<String> labelList) {
        this.context = context;
        this.labels=labelList;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_content_circle, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        initView();
    }

    private void initView() {
        labelsView = contentView.findViewById(R.id.labels);
        TextView closeButton = contentView.findViewById(R.id.text_draw_arrow);
        TextView confirmButton = contentView.findViewById(R.id.text_draw_determine);

        labelsView.setLabels(labels);
        labelsView.setSelectType(LabelsView.SelectType.SINGLE);
        // A deselect callback clears selectedLabel whatever label it is about. So the field holds
        // the last selected label only if no deselect callback arrives after that label's select
        // callback.
        labelsView.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                if(isSelect){
                    selectedLabel = label.getText().toString();
                } else {
                    selectedLabel = "";
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(selectedLabel);
            }
        });
    }

    public void notifySelected(){
        listener.onSelected(selectedLabel);
    }

    /**
     * Re-applies the list kept since construction rather than a new one, so changes must be made
     * to that caller-owned list before calling this.
     */
    public void refreshLabels(){
        labelsView.setLabels(labels);
    }

    public void setListener(OnLabelConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnLabelConfirmListener{
        void onSelected(String tag);

        void onConfirm(String tag);
    }

}

/*
 * A bottom dialog in which the user picks or types one value and then confirms it. A grid of
 * entries, a single-select LabelsView and two edit texts all write a shared selectedValue, and the
 * button held in cancelButton hands that value to a DialogResultListener and closes the dialog.
 * Grid and label taps reset each other's selection, so the latest of them decides the value, while
 * either edit text overwrites it on every change. The views exist only after onCreate, which
 * Dialog calls on the first show.
 */
package com.misarel.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.im.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;

public class ServiceSelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private DialogResultListener listener;
    private List<String> labelList;
    private DialogItemAdapter adapter;
    /**
     * The current choice, shared by all input sources. It is null until something writes it, and
     * the result button treats null and empty alike as nothing chosen.
     */
    private String selectedValue;
    private Activity activity;
    private ImageView deleteImage;
    private Button cancelButton;
    private EditText innerEditText;
    private EditText outerEditText;
    private LabelsView labelsView;
    private List<String> labels;
    /**
     * Position of the last tapped label. Zero is also the value it is reset to after a grid tap or
     * a repeated tap on an empty label.
     */
    private int selectedIndex;


    /**
     * Keeps the activity for its layout inflater and display height, and the labels for the
     * LabelsView. Taps outside the window do not close the dialog.
     */
    public ServiceSelectDialog(Activity activity, int num, DialogResultListener listener, List<String> labels,
                               String groupValue,String ThreeValue){
        super(activity, R.style.bottom_dialog);
        this.labelList = new ArrayList<String>();
        this.activity = activity;
        this.listener = listener;
        this.labels = labels;
        this.setCanceledOnTouchOutside(false);
    }

    public interface DialogResultListener {
        public void onValueSelected(final String value);
    }

    /**
     * Must run after setContentView, because every lookup is made on the dialog's content. The
     * adapter wraps labelList itself, so labelList.get(position) in onItemClick matches the tapped
     * cell.
     */
    private void initViews() {

        labelList.add("");
        labelList.add("");
        labelList.add("");
        labelList.add("");
        labelList.add("");
        adapter = new DialogItemAdapter(labelList);

        GridView listView = (GridView) findViewById(R.id.dialog_list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        cancelButton = (Button) findViewById(R.id.mBtn_Cancel);
        innerEditText = (EditText) findViewById(R.id.et_input_dialog_nei);
        outerEditText = (EditText) findViewById(R.id.et_input_dialog_wai);
        deleteImage = (ImageView) findViewById(R.id.iv_del);
        labelsView = (LabelsView) findViewById(R.id.labels);
        labelsView.setLabels(labels);

        // Each change replaces selectedValue with the field's full text, overriding any grid or
        // label choice made before. Clearing the field sets the value to empty.
        innerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    selectedValue = "";
                } else {
                    selectedValue = "" + s.toString();
                }
            }

        });

        // Follows the same rule as the inner field, so whichever field changed last sets the
        // value.
        outerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    selectedValue = "";
                } else {
                    selectedValue = "" + s.toString();
                }
            }

        });


        // Delivers the value and closes only when a listener exists and the value is non-empty. If
        // nothing is chosen, a tap does nothing and the dialog stays open.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !TextUtils.isEmpty(selectedValue) && !selectedValue.equals("")) {
                    listener.onValueSelected(selectedValue);
                    dismiss();
                }
            }
        });
        // Closes without calling the listener, so the caller gets no result.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        labelsView.setSelectType(LabelsView.SelectType.SINGLE);
        // A label tap first clears the value and redraws the grid. The grid highlight disappears
        // because getView highlights nothing while the value is empty.
        labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                selectedValue = "";
                adapter.notifyDataSetChanged();
                // A label with empty text shows the inner edit text, and a second tap on the same
                // label hides it and resets selectedIndex to 0. For example, the first tap on such
                // a label at position 2 sets selectedIndex to 2 and shows the field; the next tap
                // sets it to 0 and hides the field.
                if (label.getText().toString().equals("")) {
                    innerEditText.setVisibility(View.VISIBLE);
                    selectedValue = "";
                    outerEditText.setVisibility(View.GONE);
                    if (selectedIndex == position) {
                        selectedIndex = 0;
                        innerEditText.setVisibility(View.GONE);
                    } else {
                        selectedIndex = position;
                    }
                } else {
                    // A label with text becomes the value directly and hides the inner field.
                    selectedIndex = position;
                    innerEditText.setVisibility(View.GONE);
                    selectedValue = label.getText().toString();
                }
            }
        });
    }

    /**
     * Dismisses the dialog for any view this object is set on as a listener. The buttons in
     * initViews use their own listeners instead.
     */
    public void onClick(View v) {
        dismiss();
    }

    /**
     * The window is stretched to full width with wrap-content height, its x offset set to 0 and
     * its y offset set to the display height. initViews runs last because its view lookups need
     * the content view set above.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.view_dialog_select_sec, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.x = 0;
        p.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(p);
        initViews();
    }

    /**
     * Draws each grid entry and highlights the entries contained in selectedValue.
     */
    private class DialogItemAdapter extends BaseAdapter {
        private List<String> items;
        private LayoutInflater mInflater;
        private SelectDialog.ItemViewHolder h;

        public DialogItemAdapter(List<String> items) {
            this.items = items;
            this.mInflater = activity.getLayoutInflater();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row arrives with its holder stored in the tag, so the three findViewById
         * lookups run only once per row view.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                h = new SelectDialog.ItemViewHolder();
                convertView = mInflater.inflate(R.layout.view_dialog_item, null);
                h.titleText = (TextView) convertView.findViewById(R.id.dialog_item_bt);
                h.topBackground = convertView.findViewById(R.id.v_back1);
                h.bottomBackground = convertView.findViewById(R.id.v_back2);
                convertView.setTag(h);
            } else {
                h = (SelectDialog.ItemViewHolder) convertView.getTag();
            }
            h.titleText.setText(items.get(position));

            // The highlight uses substring containment, not equality. With a selected value of
            // "abc", an entry "ab" would be highlighted too. Nothing is highlighted while the
            // value is null or empty.
            if (!TextUtils.isEmpty(selectedValue)) {
                if (selectedValue.contains(labelList.get(position))) {
                    h.titleText.setBackgroundResource(R.drawable.salesman_backs_shape_05);
                } else {
                    h.titleText.setBackgroundResource(R.drawable.shape_f5f5_15dp);
                }
            } else {
                h.titleText.setBackgroundResource(R.drawable.shape_f5f5_15dp);
            }

            // The two background views show only for entries whose text is empty.
            if ("".equals(items.get(position))) {
                h.topBackground.setVisibility(View.VISIBLE);
                h.bottomBackground.setVisibility(View.VISIBLE);
            } else {
                h.topBackground.setVisibility(View.GONE);
                h.bottomBackground.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilding the labels clears any label selection, and the inner edit text is hidden, so
        // a grid tap replaces whatever a label had chosen.
        labelsView.removeAllViews();
        labelsView.setLabels(labels);
        innerEditText.setVisibility(View.GONE);
        labelsView.setSelectType(LabelsView.SelectType.SINGLE);
        // An entry with empty text shows the outer edit text and clears the value until the user
        // types. An entry with text becomes the value. notifyDataSetChanged then redraws the grid
        // so the highlight follows the new value.
        if (labelList.get(position).equals("")) {
            selectedIndex = 0;
            outerEditText.setVisibility(View.VISIBLE);
            selectedValue = "";
        }else{
            outerEditText.setVisibility(View.GONE);
            selectedValue = labelList.get(position);
        }
        adapter.notifyDataSetChanged();
    }

}

/*
 * Shows a dialog that lists TabooBean entries in a three-column grid through MedicineTagAdapter
 * and reports the chosen names to a listener. The same list object is handed to the adapter and
 * read back on commit, so each bean's isSelect flag is how the grid's state reaches the result.
 * onCreate inflates the layout and sizes the window first, then initViews wires the grid, buttons
 * and title.
 */
package com.misarel.android.widget.addressSelector;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.MedicineTagAdapter;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.view.GridLayoutManagerWrapper;

import java.util.List;

public class TabooSelectDialog extends Dialog {

    private Activity activity;
    private String title;
    private List<TabooBean> tabooList;
    private Button cancelButton;
    private Button commitButton;
    private TextView titleView;
    private OnTabooSelectedListener listener;

    public interface OnTabooSelectedListener {
        void onTabooSelected(String taboo);
    }

    /**
     * Keeps the activity for the grid's adapter, its layout manager and the display height.
     * Outside touches do not close the dialog, so only the buttons or a cancel action end it.
     */
    public TabooSelectDialog(Activity activity, String title, List<TabooBean> tabooList, OnTabooSelectedListener listener) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.tabooList = tabooList;
        this.listener = listener;
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.gv_list);
        MedicineTagAdapter tagAdapter = new MedicineTagAdapter(activity, tabooList);
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(activity,3));
        recyclerView.setAdapter(tagAdapter);
        cancelButton = findViewById(R.id.mBtn_Cancel);
        commitButton = findViewById(R.id.mBtn_commit);
        titleView = findViewById(R.id.mTv_Title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no list there is nothing to report, so the dialog closes without calling
                // the listener.
                if (tabooList == null) {
                    dismiss();
                    return;
                }
                // Names of selected beans are joined with a trailing comma. For example, selected
                // "A" and "C" give "A,C,", and the last character is cut to give "A,C". With
                // nothing selected the buffer stays empty, so the listener receives "".
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < tabooList.size(); i++) {
                    if (tabooList.get(i).isSelect()) {
                        buffer.append(tabooList.get(i).getName()+",");
                    }
                }
                String taboo = buffer.toString();
                if (taboo.length() <=1) {
                    listener.onTabooSelected("");
                }else{
                    listener.onTabooSelected(taboo.substring(0,taboo.length()-1));
                }
                dismiss();
            }

        });
        titleView.setText(title);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.view_dialog_taboo, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 获取window的属性，设置显示的位置和大小
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        // The y offset is set to the full display height before the edited attributes are applied.
        params.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(params);
        // Runs after setContentView because its findViewById calls search the content that was
        // just set.
        initViews();
    }
}

/*
 * Shows a permission title and explanation in a full-width dialog pinned to the top of the screen.
 * onCreate inflates the layout, sets the window attributes and then finds the two text views.
 * setTitleAndContent therefore works only after the dialog has been created, for example after
 * show().
 */
package com.misarel.android.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.misarel.android.R;

public class PermissionDialog extends Dialog {
    private Context context;
    private View rootView;
    private TextView titleText;
    private TextView contentText;

    public PermissionDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initViews() {
        titleText = findViewById(R.id.tv_tv_title);
        contentText = findViewById(R.id.tv_tv_content);
    }

    /**
     * titleText and contentText stay null until onCreate has run initViews, so call this after
     * show().
     */
    public void setTitleAndContent(String title, String content) {
        titleText.setText(title);
        contentText.setText(content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_permission_item, null);
        setContentView(rootView);
        // The back key can cancel this dialog.
        setCancelable(true);
        //获取Dialog所在的窗体
        Window dialogWindow = this.getWindow();
        //设置Dialog从窗体顶部弹出
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // TOP gravity with MATCH_PARENT width and WRAP_CONTENT height gives a banner across the
        // top whose height follows the text.
        params.gravity = Gravity.TOP;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        //将属性设置给窗体
        this.onWindowAttributesChanged(params);
        initViews();
    }


}

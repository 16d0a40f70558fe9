/*
 * Shows one score record, read-only, in a dialog docked to the bottom of the screen: its
 * explanation, a label chosen from its hierarchy value, and its creation time. onCreate inflates
 * comment_layout, sets the window animation, positions the window, then calls bindViews to fill
 * the views from the DataBean given to the constructor. Tapping the outer area or the close icon
 * dismisses it, and nothing is reported back.
 */
package com.misarel.android.view.home.player.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.player.CollegeScoreGetByNo;

/**
 * 用来弹出评论的框框
 */
public class ScoreDetailDialog extends Dialog {


    private Activity activity;
    /**
     * The record to show. It is read only in bindViews, so it must be non-null by the time the
     * dialog is shown.
     */
    private CollegeScoreGetByNo.DataBean data;

    public ScoreDetailDialog(Context context, Activity activity, CollegeScoreGetByNo.DataBean data) {
        super(context, R.style.transparentFrameWindowStyle);
        this.activity = activity;
        this.data = data;

    }

    private void bindViews() {
        RelativeLayout rl = findViewById(R.id.relative_layout);

        ImageView dismiss = findViewById(R.id.image_dismiss);

        TextView good = findViewById(R.id.text_negative_comment);
        TextView content = findViewById(R.id.content);
        TextView time = findViewById(R.id.time);
       
        // A null explanation is shown as empty text rather than passed to setText.
        content.setText(data.getScoreExplain() != null ? data.getScoreExplain() : "");
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreDetailDialog.this.dismiss();
            }
        });
        // Hierarchy 1 and hierarchy 3 each have their own branch; every other value falls through
        // to the last one.
        if (data.getHierarchy() == 1) {
            good.setText("");
        } else if (data.getHierarchy() == 3) {
            good.setText("");
        } else {
            good.setText("");
        }

        // Passed without a check; a TextView shows a null CharSequence as empty text.
        time.setText(data.getCreateTime());

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreDetailDialog.this.dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = getLayoutInflater().inflate(R.layout.comment_layout, null);
        this.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Setting y to the display height docks the full-width window at the bottom.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
        bindViews();
    }

}

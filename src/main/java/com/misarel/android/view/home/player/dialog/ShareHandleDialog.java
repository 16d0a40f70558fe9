/*
 * Shows a poster preview with a course or period name and a details button, in a dialog sized to
 * its content. onCreate inflates dialog_share_handle_details, keeps the default position with zero
 * offsets and calls bindViews. bindViews loads the image from data's screen URL and wires the two
 * buttons. The details button closes the dialog and then calls the OnDetailClickListener; the
 * close image only closes it.
 */
package com.misarel.android.view.home.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.player.ShareHandle;
import com.misarel.android.utils.MedicineUtils;

/**
 * 分享海报的弹框
 */

public class ShareHandleDialog extends Dialog {

    private ShareHandle.DataBean data;

    private OnDetailClickListener listener;

    /**
     * Both data and listener are used without null checks in bindViews and in the details handler,
     * so both must be supplied.
     */
    public ShareHandleDialog(Context context, ShareHandle.DataBean data, OnDetailClickListener listener) {
        super(context, R.style.transparentFrameWindowStyle);
        this.listener = listener;
        this.data = data;
    }

    private void bindViews() {

        ImageView image = findViewById(R.id.image);
        ImageView closs_image = findViewById(R.id.closs_image);

        MedicineUtils.loadAvatar(image, data.getScreenUrl());

        TextView details = findViewById(R.id.details);
        TextView name = findViewById(R.id.name);

        // Falls back to the period name when the course name is null or empty: no course name and
        // a period named "Part 2" shows "Part 2".
        if (data.getCourseName() != null && !"".equals(data.getCourseName())) {
            name.setText(data.getCourseName());
        } else {
            name.setText(data.getPeriodName());
        }


        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so whatever the listener opens appears after this
                // dialog has started closing.
                dismiss();
                listener.onClick();
            }
        });

        closs_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_share_handle_details, null);
        this.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero offsets and a WRAP_CONTENT size leave the window at the style's default gravity,
        // sized to the poster content rather than docked at the bottom.
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
        bindViews();
    }

    public interface OnDetailClickListener {
        void onClick();
    }
}

/*
 * Offers share targets in a bottom-docked dialog and reports the tapped one to an
 * OnShareTypeListener as an int code. onCreate inflates share_dialog_layout, stretches the window
 * across the bottom and calls bindViews. bindViews may hide or reveal entries according to
 * shareStatus, then wires each entry to report its code and dismiss. Cancel and the outer area
 * dismiss without reporting anything.
 */
package com.misarel.android.view.home.player.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.R;

/**
 * 用来弹出分享的框框
 */
public class ShareDialog extends Dialog {


    /**
     * Called from every share entry without a null check, so it must be supplied.
     */
    private OnShareTypeListener listener;

    private Activity activity;

    /**
     * Chooses which optional entries are visible; when null or empty, the layout's own visibility
     * is kept.
     */
    private String shareStatus;

    /**
     * Only stores values; views are looked up in bindViews after onCreate inflates them.
     */
    public ShareDialog(Context context, Activity activity, String shareStatus, OnShareTypeListener listener) {
        super(context, R.style.transparentFrameWindowStyle);
        this.listener = listener;
        this.activity = activity;
        this.shareStatus = shareStatus;
    }

    private void bindViews() {

        LinearLayout ll = findViewById(R.id.ll);

        TextView we_chat_friends = findViewById(R.id.we_chat_friends);

        TextView we_chat_moments = findViewById(R.id.we_chat_moments);

        TextView copy_share_link = findViewById(R.id.copy_share_link);// 复制链接

        TextView we_chat_code = findViewById(R.id.we_chat_code);

        TextView cancel = findViewById(R.id.cancel);

        TextView tv_sharePhoto = findViewById(R.id.copy_share_photo); // 分享海报

        // TextUtils.isEmpty covers both null and empty. Each branch hides copy_share_link. The
        // first branch reveals we_chat_code; the second hides it and reveals the poster entry
        // tv_sharePhoto.
        if (!TextUtils.isEmpty(shareStatus)) {
            if ("".equals(shareStatus)) {
                copy_share_link.setVisibility(View.GONE);
                we_chat_code.setVisibility(View.VISIBLE);
            } else if ("".equals(shareStatus)) {
                copy_share_link.setVisibility(View.GONE);
                we_chat_code.setVisibility(View.GONE);
                tv_sharePhoto.setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.relative_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
            }
        });

        // The empty listener makes ll clickable, so taps on it stop there instead of reaching a
        // view behind it.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //1 微信好友, 2 朋友圈, 3 复制链接, 4 二维码或海报
        final int[] shareType = new int[]{0};

        // Each entry sets its code, notifies the listener and then dismisses, so the listener runs
        // while the dialog is still showing.
        we_chat_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType[0] = 1;
                ShareDialog.this.listener.onShareType(shareType[0]);
                ShareDialog.this.dismiss();
            }
        });

        we_chat_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType[0] = 2;
                ShareDialog.this.listener.onShareType(shareType[0]);
                ShareDialog.this.dismiss();
            }
        });

        copy_share_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType[0] = 3;
                ShareDialog.this.listener.onShareType(shareType[0]);
                ShareDialog.this.dismiss();
            }
        });

        // we_chat_code and the poster entry both report 4, so the listener receives the same code
        // for either one.
        we_chat_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType[0] = 4;
                ShareDialog.this.listener.onShareType(shareType[0]);
                ShareDialog.this.dismiss();
            }
        });

        tv_sharePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType[0] = 4;
                ShareDialog.this.listener.onShareType(shareType[0]);
                ShareDialog.this.dismiss();
            }
        });

        // Cancel closes the dialog without calling the listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = getLayoutInflater().inflate(R.layout.share_dialog_layout, null);
        this.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Offsetting y by the display height docks the window at the bottom, with width
        // MATCH_PARENT across the screen.
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
        bindViews();
    }

    /**
     * When called from this dialog, shareType is always between 1 and 4.
     */
    public interface OnShareTypeListener {
        void onShareType(int shareType);
    }
}

/*
 * Builds and shows the app's modal dialogs through static factory methods: each call inflates its
 * own layout, finds its views by id, wires taps to a caller-supplied listener interface and
 * returns the shown dialog so the caller can dismiss it later. AlertDialog-based methods call
 * show() first and only then replace the window's content, because AlertDialog installs its own
 * layout when first shown; several of them also clear FLAG_ALT_FOCUSABLE_IM so their text fields
 * can raise the keyboard. Plain Dialog methods size and place their window through its
 * LayoutParams, often as bottom sheets. Per-dialog state such as selections lives in
 * single-element arrays captured by the click handlers. Many confirm callbacks leave closing to
 * the listener, and the last methods forward to earlier ones under other names.
 */
package com.misarel.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.misarel.android.R;
import com.misarel.android.adapter.DecimalInputFilter;
import com.misarel.android.adapter.InquiryTemplateAdapter;
import com.misarel.android.adapter.SkillItemAdapter;
import com.misarel.android.adapter.TabooTypeAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.common.bean.SkillItem;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.player.PointsDetail;
import com.misarel.android.common.okhttp.response.questionInterrogation.MyInterrogationControlRes;
import com.misarel.android.im.widget.LabelsView;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.ExcessAdapter;
import com.misarel.android.view.home.diagnosis.DiagnosisAdapter;
import com.misarel.android.view.home.presentparty.ImageGroup;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.misarel.android.view.home.presentparty.adapter.SelectableTextAdapter;
import com.misarel.android.widget.LinearDividerDecoration;
import com.misarel.android.widget.X5WebView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All members are static and every dialog is created fresh per call and handed back, so the caller
 * owns the reference used to dismiss it. Each method inflates views and shows a window, so it must
 * run on the main thread with a context that can host a window.
 */
public class DialogUtils {

    private static Dialog sharedDialog;

    /**
     * Receives the raw field text from showInputDialog's OK button together with the dialog; the
     * OK handler does not close the dialog, so the listener decides whether the text is acceptable
     * and dismisses it itself.
     */
    public interface InputConfirmListener {
        void onInputConfirm(Dialog dialog, String text);
    }

    /**
     * Receives the adapter's current selection list from showFzDialog; it is only called when that
     * list is non-null, and the dialog stays open afterwards.
     */
    public interface ListConfirmListener {
        void onConfirm(AlertDialog dialog, List<String> selected);
    }

    /**
     * Callbacks shared by the title-plus-buttons alerts. onConfirm and onCancel only report the
     * click and never close the dialog themselves; onDismiss is wired to the dialog's dismiss
     * listener, so it runs once for every way the dialog closes, including a dismiss the listener
     * performs inside onConfirm or onCancel.
     */
    public interface AlertListener {
        void onConfirm(AlertDialog dialog);

        void onCancel(AlertDialog dialog);

        void onDismiss();
    }

    /** The AlertListener callbacks under the name some screens use. */
    public interface OnDialogClickListener extends AlertListener {
    }

    /**
     * Used by showEditAlertDialog: onEditConfirm fires only when the trimmed text has at least one
     * character, but it receives the text untrimmed, with any surrounding spaces kept.
     */
    public interface EditListener {
        void onCancel(AlertDialog dialog);

        void onEditConfirm(AlertDialog dialog, String content);
    }

    /**
     * onConfirm fires only for a reason that is not the exact empty string; onReasonDismiss is
     * bound to the dialog's dismiss event rather than to a button, so it also follows a dismiss
     * made inside onConfirm or onCancel.
     */
    public interface ReasonCommitListener {
        void onConfirm(AlertDialog dialog, String content);

        void onReasonDismiss();

        void onCancel(AlertDialog dialog);
    }

    /**
     * Button order matters: onFirstClick belongs to btn1, onSecondClick to btn2 and onCancel to
     * the cancel button; none of them closes the dialog, so every implementation has to dismiss
     * it.
     */
    public interface ThreeButtonListener {
        void onCancel(AlertDialog dialog);

        void onSecondClick(AlertDialog dialog);

        void onFirstClick(AlertDialog dialog);
    }

    /**
     * onConfirm is used for more than a positive button: showWebDialog and showQrCodeDialog route
     * their close icons to it, so implementations there must dismiss the dialog. onDismiss is
     * called explicitly only by showWithdrawalUpgradeDialog's close icon, not from a dismiss
     * listener.
     */
    public interface ConfirmDismissListener {
        void onConfirm(Dialog dialog);

        void onDismiss();
    }

    /**
     * The string in onConfirmSelect means different things per dialog: a chosen row or label text,
     * trimmed input, a template selection id or a seek-bar step count. onItemSelect carries a list
     * position, or 0 for the delete row, and onDismiss is called only by explicit close rows.
     */
    public interface ItemSelectListener {
        void onConfirmSelect(Dialog dialog, String content);

        void onItemSelect(Dialog dialog, int position);

        void onDismiss();
    }

    /**
     * Also reused outside sharing: showShareConsultDialog reports its channel and stock toggles
     * through onShareWeChat and onShareSession, and showCycleButtonDialog reports its comma-joined
     * code list through onShareWeChat.
     */
    public interface ShareListener {
        void onSharePhoto(Dialog dialog, int position);

        void onShareWeChat(Dialog dialog, String content);

        void onShareMoments(Dialog dialog, int position);

        void onShareSession(Dialog dialog, String content);

        void onShareLink(Dialog dialog, String content);
    }

    /**
     * onSelectOne to onSelectFive each report one of the five value slots in showSkillDialog;
     * onCancel belongs to the bottom button and onDismiss to the tv_no_fu row, and neither of
     * those taps closes the dialog.
     */
    public interface SkillSelectListener {
        void onCancel();

        void onSelectOne(String content);

        void onSelectTwo(String content);

        void onSelectThree(String content);

        void onSelectFour(String content);

        void onSelectFive(String content);

        void onDismiss();
    }

    /**
     * Receives the chosen multiple as a double once the dialog's own checks pass; the dialog stays
     * open until the listener dismisses it.
     */
    public interface MedicineAdjustListener {
        void onMedicineConfirm(AlertDialog dialog, double value);
    }

    /**
     * onSmsRequest is never invoked by this class directly; the listener is handed to
     * SendCodeClickListener together with the phone field. onConfirm gets both fields' raw text
     * without any checks here.
     */
    public interface CommitOrderListener {
        void onConfirm(AlertDialog dialog, String phone, String code);

        void onCancel(AlertDialog dialog);

        void onSmsRequest(String phone);

        void onDismiss();
    }

    /**
     * Shows a centred input box titled with type, prefilled with defaultText and capped at 15 or
     * 10 characters depending on the title. Cancel dismisses; OK passes the current text to the
     * listener without closing, so the listener decides whether the input is acceptable. Back and
     * outside taps are ignored because the dialog is not cancelable.
     */
    public static Dialog showInputDialog(Context context, String type, String hintText, String defaultText, InputConfirmListener listener) {
        Dialog dialog = new Dialog(context, R.style.bottom_dialog);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_group, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
        EditText contentEdit = (EditText) contentView.findViewById(R.id.et_text_content);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_cancel);
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
        titleView.setText(type);
        contentEdit.setHint(hintText);
        // setFilters replaces any filters the layout declared, so the LengthFilter chosen here is
        // the only limit on this field.
        if (type.contains("")) {
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        } else {
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        // setSelection puts the cursor after the default text, so typing appends to it instead of
        // inserting at the start.
        if (!TextUtils.isEmpty(defaultText)) {
            contentEdit.setText(defaultText);
            contentEdit.setSelection(defaultText.length());
        }
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The fast-click hook is left empty here, so only onSingleClick acts and a rapid second
        // tap does nothing.
        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSingleClick() {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSingleClick() {
                listener.onInputConfirm(dialog, contentEdit.getText().toString());
            }
        });
        // FLAG_FULLSCREEN keeps screen decorations such as the status bar hidden while this window
        // is in front.
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_VERTICAL;
        // The width comes from ListUtils.dpToPx called with -1; the height wraps the content.
        lp.width = (int) ListUtils.dpToPx(context, -1);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Attributes and content are applied after show(); a plain Dialog has its window from
        // construction, so this order works and the final content is the inflated layout.
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Builds the general alert. With cancelText null the single-button layout is used and no
     * cancel or close handlers exist; otherwise the two-button layout adds a cancel button that
     * reports onCancel and a close icon that only dismisses. Any exception while building or
     * showing, such as a window-token failure when the activity is gone, is swallowed and null is
     * returned, so callers and the wrappers below must null-check.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String confirmText, String cancelText, AlertListener listener) {
        try {
            // The Builder is used only for create(); all visible content comes from the layout set
            // on the window after show().
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(true);
            View contentView;
            // Any non-null cancelText, whatever its value, selects the two-button layout with its
            // cancel button and close icon.
            if (cancelText != null) {
                contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert2, null);
                TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_cancel);
                ImageView closeView = (ImageView) contentView.findViewById(R.id.iv_close);
                cancelButton.setText(cancelText);
                // Only one specific cancel label gets the status colour; any other label keeps the
                // colour from the layout.
                if ("".equals(cancelText)) {
                    cancelButton.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
                }
                if (title.contains("")) {
                    closeView.setVisibility(View.VISIBLE);
                }
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCancel(dialog);
                    }
                });
                // The close icon dismisses without calling onCancel, but onDismiss still runs
                // through the dismiss listener below.
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert, null);
            }
            // The title and confirm views are looked up after the branch because both layouts give
            // them the same ids.
            TextView titleView = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_title);
            TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
            titleView.setText(title);
            okButton.setText(confirmText);
            if ("".equals(confirmText)) {
                okButton.setTextColor(context.getResources().getColor(R.color.tabTextColor));
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirm(dialog);
                }
            });
            // onDismiss covers every close path here: the close icon, a dismiss from inside a
            // callback, and a back press or outside tap, since this dialog is cancelable.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onDismiss();
                }
            });
            // show() must come before setContentView on the window: AlertDialog installs its own
            // layout when first shown, which would replace content set earlier.
            dialog.show();
            dialog.getWindow().setContentView(contentView);
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same flow as showAlertDialog, but the dialog is not cancelable, the two-button case uses
     * dialog_my_alert3 without a close icon, and exceptions propagate instead of becoming a null
     * return. The only ways out are the listener's callbacks dismissing the dialog.
     */
    public static AlertDialog showAlertDialogNoCancel(Context context, String title, String confirmText, String cancelText, AlertListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        View contentView;
        if (cancelText != null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert3, null);
            TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_cancel);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel(dialog);
                }
            });
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert, null);
        }
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_title);
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
        titleView.setText(title);
        okButton.setText(confirmText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(dialog);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Variant of showAlertDialogNoCancel with the Dialog_Common theme, its own single-button
     * layout and a fixed window width written before show(); it is not cancelable and has no try
     * block.
     */
    public static AlertDialog showAlertDialogWide(Context context, String title, String confirmText, String cancelText, AlertListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.Dialog_Common).create();
        dialog.setCancelable(false);
        // The attributes object is fetched before the content is built and written back once
        // before show(), so the width is in place when the window is first laid out.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        View contentView;
        if (cancelText != null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert3, null);
            TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_cancel);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel(dialog);
                }
            });
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert_one, null);
        }
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_title);
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
        titleView.setText(title);
        okButton.setText(confirmText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(dialog);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        lp.gravity = Gravity.CENTER_VERTICAL;
        // The width is 1000 pixels, not dp; on a 1080-pixel-wide screen that leaves 80 pixels of
        // width uncovered.
        lp.width = 1000;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Update prompt. A null cancelText selects the one-button layout and leaves its confirm label
     * as the layout defines it; a non-null cancelText selects the two-button layout, sets both
     * labels and wires cancel to onCancel. The window is transparent and sized to a fraction of
     * the screen after show().
     */
    public static AlertDialog showUpdateDialog(Context context, String title, String confirmText, String cancelText, AlertListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        View contentView;
        if (cancelText == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert_update, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert_update_sec, null);
            TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_cancel);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel(dialog);
                }
            });
        }
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_title);
        RelativeLayout relativeLayout = (RelativeLayout) contentView.findViewById(R.id.relative_alert);
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
        titleView.setText(title);
        // confirmText is applied only in the two-button case; in the one-button layout the button
        // keeps its own label from the layout.
        if (cancelText != null) {
            okButton.setText(confirmText);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(dialog);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        // A transparent window background lets the layout's own shapes show without the default
        // dialog frame behind them.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The size is four fifths of the screen width by two thirds of its height, dividing first:
        // a 1080 x 2400 screen gives 1080 / 5 * 4 = 864 by 2400 / 3 * 2 = 1600 pixels.
        lp.width = (MedicineUtils.getScreenWidth(context) / 5) * 4;
        lp.height = MedicineUtils.getScreenHeight(context) / 3 * 2;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Collects a free-text reason. Cancel reports onCancel; confirm refuses an empty field with a
     * toast and otherwise passes the text to onConfirm without closing. onReasonDismiss fires on
     * every dismissal.
     */
    public static AlertDialog showCommitReasonDialog(Context context, String confirmText, String cancelText, ReasonCommitListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert_commit_reason, null);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(dialog);
            }
        });
        EditText reasonEdit = (EditText) contentView.findViewById(R.id.et_reason);
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
        okButton.setText(confirmText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is refused; a reason made only of spaces passes and
                // reaches the listener unchanged.
                if ("".equals(reasonEdit.getText().toString())) {
                    ToastUtils2.showToast("");
                } else {
                    listener.onConfirm(dialog, reasonEdit.getText().toString());
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onReasonDismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text-input view;
        // clearing it after the custom content is in place lets the soft keyboard open for the
        // reason field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dialog;
    }

    /**
     * Shows a title, a hint line and three labelled buttons, each forwarded to its
     * ThreeButtonListener callback. None of them dismisses and the dialog is not cancelable, so
     * the listener must close it in every callback.
     */
    public static AlertDialog showListDialog(Context context, String title, String subtitle, String button1, String button2, String button3, ThreeButtonListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert_list, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText(title);
        TextView subtitleView = (TextView) contentView.findViewById(R.id.hint);
        subtitleView.setText(subtitle);
        TextView firstButton = (TextView) contentView.findViewById(R.id.btn1);
        firstButton.setText(button1);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFirstClick(dialog);
            }
        });
        TextView secondButton = (TextView) contentView.findViewById(R.id.btn2);
        secondButton.setText(button2);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondClick(dialog);
            }
        });
        TextView cancelButton = (TextView) contentView.findViewById(R.id.cancel);
        cancelButton.setText(button3);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(dialog);
            }
        });
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Centred notice at 80% of the screen width. Cancel dismisses; OK calls onConfirm and leaves
     * closing to the listener, and back presses are ignored.
     */
    public static Dialog showPolicyDialog(Context context, String content, ConfirmDismissListener listener) {
        Dialog dialog = new Dialog(context, R.style.bottom_dialog);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_policy, null);
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
        TextView contentView2 = (TextView) contentView.findViewById(R.id.tv_content);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_cancel);
        contentView2.setText(StoragePaths.privacyNoticeText);
        // The text depends on content: the exact value "CycleTimes" shows the question about
        // stopping a day with booked patients, and any other value, null or empty included, shows
        // the prescription fee sentence followed by content.
        if (TextUtils.isEmpty(content) || !"CycleTimes".equals(content)) {
            contentView2.setText("此功能为患者使用该电子处方去药店诊所购药，您仅收取自主设定的诊金为" + content);
        } else {
            contentView2.setText("该天有患者预约，确定停诊吗？");
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(dialog);
            }
        });
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Shows a fixed tips image with a single button that only dismisses; no listener is taken and
     * the dialog keeps the default cancelable behaviour for back presses and outside taps.
     */
    public static AlertDialog showImageDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_image, null);
        ((ImageView) contentView.findViewById(R.id.iv_my_image_dialog)).setImageResource(R.drawable.apply_show_tips);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_my_image_dialog_cancel);
        cancelButton.setText("");
        cancelButton.setBackgroundResource(R.drawable.shape_open_prescription);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Bottom sheet listing TabooBean items in a divided vertical list. Tapping a row passes its
     * adapter position to onItemSelect and leaves the dialog open; only the close button
     * dismisses, since the dialog is not cancelable.
     */
    public static Dialog showRecoverTypeDialog(Context context, List<TabooBean> data, ItemSelectListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A y offset of 0 keeps the bottom-gravity window flush with the screen edge.
        lp.y = 0;
        window.setAttributes(lp);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_recover_type, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        TextView closeButton = (TextView) contentView.findViewById(R.id.tv_close);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView_title);
        TabooTypeAdapter adapter = new TabooTypeAdapter(data);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        recyclerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSingleClick() {
                dialog.dismiss();
            }
        });
        adapter.setOnTypeClickListener(new TabooTypeAdapter.OnTypeClickListener() {
            @Override
            public void onTypeClick(int position) {
                listener.onItemSelect(dialog, position);
            }
        });
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is a fixed 1450 pixels regardless of item count or screen size; the list
        // scrolls within it.
        params.height = 1450;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Bottom sheet with two toggle pairs: an on/off pair and a WeChat session/timeline pair. Each
     * tap highlights the chosen button, resets its partner and reports the new value at once; the
     * share button then reports both choices through onShareLink and dismisses.
     */
    public static Dialog showShareConsultDialog(Context context, ShareListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share_consiliadetails, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        ImageView closeView = (ImageView) contentView.findViewById(R.id.iv_colse);
        TextView onStockButton = (TextView) contentView.findViewById(R.id.tv_on_ke);
        TextView offStockButton = (TextView) contentView.findViewById(R.id.tv_off_ke);
        TextView wechatButton = (TextView) contentView.findViewById(R.id.tv_wxscenesession);
        TextView timelineButton = (TextView) contentView.findViewById(R.id.tv_wxscenetimeline);
        TextView confirmButton = (TextView) contentView.findViewById(R.id.tv_share);
        RelativeLayout wechatLayout = (RelativeLayout) contentView.findViewById(R.id.rl_wx_session);
        RelativeLayout timelineLayout = (RelativeLayout) contentView.findViewById(R.id.rl_wx_line);
        // Single-element arrays hold the current choices because the anonymous handlers can only
        // capture effectively final locals; the channel starts at the session value, so sharing
        // without a tap uses it.
        String[] stockStatus = {""};
        String[] channel = {"WXSceneSession"};
        onStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stockStatus[0] = "";
                onStockButton.setBackground(context.getResources().getDrawable(R.drawable.shape_back_05));
                offStockButton.setBackground(context.getResources().getDrawable(R.drawable.round));
                listener.onShareSession(dialog, stockStatus[0]);
            }
        });
        offStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stockStatus[0] = "";
                onStockButton.setBackground(context.getResources().getDrawable(R.drawable.round));
                offStockButton.setBackground(context.getResources().getDrawable(R.drawable.shape_back_05));
                listener.onShareSession(dialog, stockStatus[0]);
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channel[0] = "WXSceneSession";
                wechatLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_back_05));
                timelineLayout.setBackground(context.getResources().getDrawable(R.drawable.round));
                listener.onShareWeChat(dialog, channel[0]);
            }
        });
        timelineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channel[0] = "WXSceneTimeline";
                wechatLayout.setBackground(context.getResources().getDrawable(R.drawable.round));
                timelineLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_back_05));
                listener.onShareWeChat(dialog, channel[0]);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the channel and the on/off value with a comma, so the session channel
                // gives "WXSceneSession," followed by that value; the receiver gets both choices
                // in one string.
                listener.onShareLink(dialog, channel[0] + "," + stockStatus[0]);
                dialog.dismiss();
            }
        });
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Bottom, non-cancelable prompt. The upgrade button calls onConfirm without closing; the close
     * icon dismisses and then calls onDismiss. Exceptions during creation are printed and turned
     * into a null return.
     */
    public static Dialog showWithdrawalUpgradeDialog(Context context, ConfirmDismissListener listener) {
        try {
            Dialog dialog = new Dialog(context, R.style.Dialog_Common);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setGravity(Gravity.BOTTOM);
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_withdrawal_upgrade, null);
            Button okButton = (Button) contentView.findViewById(R.id.btn_upgrade);
            ImageView closeView = (ImageView) contentView.findViewById(R.id.iv_cancel);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirm(dialog);
                }
            });
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs before onDismiss, so the listener already sees a closed dialog.
                    dialog.dismiss();
                    listener.onDismiss();
                }
            });
            dialog.show();
            dialog.getWindow().setContentView(contentView);
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Multiplier editor for a medicine price: the field holds a multiple, plus and minus step it,
     * and every change recomputes price x multiple in the result view. Confirm validates the text
     * and passes the multiple, not the amount, to the listener without closing. Cancel dismisses;
     * the dialog is otherwise not cancelable.
     */
    public static AlertDialog showMedicineAdjustDialog(Context context, float price, MedicineAdjustListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_adjustment_medicine, null);
        ((TextView) contentView.findViewById(R.id.current)).setText(String.format("", price) + "");
        TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_cancel);
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
        ImageView plusButton = (ImageView) contentView.findViewById(R.id.increase);
        ImageView minusButton = (ImageView) contentView.findViewById(R.id.reduce);
        TextView resultView = (TextView) contentView.findViewById(R.id.change);
        resultView.setText(String.format("", price) + "");
        EditText multipleEdit = (EditText) contentView.findViewById(R.id.count);
        // Steps by 0.1 below 1 and by 1 from 1 upward: 0.5 becomes 0.6, 1 becomes 2.0 and 3.5
        // becomes 4.5. The sum is stored as a float and written in the float's string form. Text
        // that does not parse throws inside the try and the tap does nothing.
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String currentValue = multipleEdit.getText().toString();
                    double step = Double.parseDouble(currentValue) < 1 ? 0.1 : 1;
                    float result = (float) (Double.parseDouble(currentValue) + step);
                    float amount = price * result;
                    resultView.setText(String.format("", amount) + "");
                    multipleEdit.setText(result + "");
                    multipleEdit.setSelection(multipleEdit.getText().toString().length());
                } catch (Exception e) {
                }
            }
        });
        // Steps by 0.1 up to and including 1 and by 1 above it: 1 becomes 0.9, 3 becomes 2.0 and
        // 0.2 becomes 0.1. A step that would leave less than 0.1 is ignored, so the field never
        // drops below 0.1 through this button.
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String currentValue = multipleEdit.getText().toString();
                    double step = Double.parseDouble(currentValue) <= 1 ? 0.1 : 1;
                    if (Double.parseDouble(currentValue) - step < 0.1) {
                        return;
                    }
                    float amount = price * (float) (Double.parseDouble(currentValue) - step);
                    resultView.setText(String.format("", amount) + "");
                    // Rounding to hundredths removes binary residue from the subtraction: 0.3 -
                    // 0.1 evaluates to 0.19999999999999998 and is written as 0.2.
                    double result = ((double) Math.round((Double.parseDouble(currentValue) - step) * 100)) / 100;
                    // setText also fires the watcher below, which recomputes the same amount from
                    // the new text.
                    multipleEdit.setText(result + "");
                    multipleEdit.setSelection(multipleEdit.getText().toString().length());
                } catch (Exception e) {
                }
            }
        });
        // Recomputes the amount on every edit, whether typed or set by the buttons; an empty field
        // counts as 0, so clearing it shows a zero amount.
        multipleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                double value;
                if (!text.isEmpty()) {
                    value = Double.parseDouble(text);
                } else {
                    value = 0;
                }
                float result = (float) value * price;
                resultView.setText(String.format("", result) + "");
            }
        });
        // Tapping the field moves the cursor to the end so typing continues after the current
        // number.
        multipleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multipleEdit.getText().toString().length() > 0) {
                    multipleEdit.setSelection(multipleEdit.length());
                }
            }
        });
        // The DecimalInputFilter allows two decimal places while the confirm check below accepts
        // only one, so a two-decimal entry can be typed but is refused on confirm.
        InputFilter[] filters = new InputFilter[1];
        DecimalInputFilter decimalFilter = new DecimalInputFilter();
        decimalFilter.setMaxDecimalPlaces(2);
        filters[0] = decimalFilter;
        multipleEdit.setFilters(filters);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: spellings of zero are refused first, then values outside
                // 0.1 to just under 99.9, then any decimal part that is not exactly one digit.
                // "0.00" hits the first toast, "120" the second, "1.25" and "1." the third (the
                // second-to-last character is not a point), and "1.5" passes as 1.5.
                String multipleText = multipleEdit.getText().toString();
                if (multipleText.equals("") || multipleText.equals("0") || multipleText.equals("0.0") || multipleText.equals("0.00") || multipleText.equals("00")) {
                    ToastUtils2.showToast("按倍调量不能设置0倍");
                    return;
                }
                if (Double.parseDouble(multipleText) >= 99.9 || Double.parseDouble(multipleText) < 0.1) {
                    ToastUtils2.showToast("");
                    return;
                }
                if (multipleText.contains(".") && !".".equals(multipleText.substring(multipleText.length() - 2, multipleText.length() - 1))) {
                    ToastUtils2.showToast("仅支持1位小数");
                    return;
                }
                // The multiple is parsed again from the field, so the listener receives the value
                // of exactly the text that passed the checks.
                listener.onMedicineConfirm(dialog, Double.parseDouble(multipleEdit.getText().toString()));
            }
        });
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Offers three fixed options instead of free input. Each option highlights itself, greys the
     * other two, shows a price derived from it with two decimals and records a multiple in
     * multiple[0], which confirm then sends to the listener without closing.
     */
    public static AlertDialog showMedicineStepDialog(Context context, float price, MedicineAdjustListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_adjustment_medicine1, null);
        ((TextView) contentView.findViewById(R.id.current)).setText(String.format("", price) + "");
        TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_cancel);
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
        TextView resultView = (TextView) contentView.findViewById(R.id.change);
        resultView.setText(String.format("", price) + "");
        TextView btn1 = (TextView) contentView.findViewById(R.id.tv_3_1);
        TextView btn2 = (TextView) contentView.findViewById(R.id.tv_2_1);
        TextView btn3 = (TextView) contentView.findViewById(R.id.tv_2);
        // multiple[0] starts at 0, which confirm treats as no option chosen and answers with a
        // toast.
        double[] multiple = {0};
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn1.setBackgroundResource(R.drawable.shape_login_btn);
                btn1.setTextColor(Color.parseColor(""));
                btn2.setBackgroundResource(R.drawable.shape_prescription_gary);
                btn2.setTextColor(Color.parseColor(""));
                btn3.setBackgroundResource(R.drawable.shape_prescription_gary);
                btn3.setTextColor(Color.parseColor(""));
                float result = price / 3;
                // "#.00" keeps two decimals and the float round-trip drops trailing zeros: a price
                // of 10 shows 3.33 here, 5.0 for the second option and 20.0 for the third.
                DecimalFormat df = new DecimalFormat("#.00");
                resultView.setText(Float.parseFloat(df.format(result)) + "");
                multiple[0] = 3;
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn2.setBackgroundResource(R.drawable.shape_login_btn);
                btn2.setTextColor(Color.parseColor(""));
                btn1.setBackgroundResource(R.drawable.shape_prescription_gary);
                btn1.setTextColor(Color.parseColor(""));
                btn3.setBackgroundResource(R.drawable.shape_prescription_gary);
                btn3.setTextColor(Color.parseColor(""));
                float result = price / 2;
                DecimalFormat df = new DecimalFormat("#.00");
                resultView.setText(Float.parseFloat(df.format(result)) + "");
                multiple[0] = 0.5;
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn3.setBackgroundResource(R.drawable.shape_login_btn);
                btn3.setTextColor(Color.parseColor(""));
                btn2.setBackgroundResource(R.drawable.shape_prescription_gary);
                btn2.setTextColor(Color.parseColor(""));
                btn1.setBackgroundResource(R.drawable.shape_prescription_gary);
                btn1.setTextColor(Color.parseColor(""));
                float result = price * 2;
                DecimalFormat df = new DecimalFormat("#.00");
                resultView.setText(Float.parseFloat(df.format(result)) + "");
                multiple[0] = 2;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiple[0] == 0) {
                    ToastUtils2.showToast("");
                } else {
                    listener.onMedicineConfirm(dialog, multiple[0]);
                }
            }
        });
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Same multiplier controls and confirm checks as showMedicineAdjustDialog, but the result view
     * is not preset and edits show the total of every medicine's quantity scaled by the multiple
     * instead of a price. The plus and minus buttons first write price x multiple, then their
     * setText fires the watcher, which overwrites it with the quantity total.
     */
    public static AlertDialog showMedicineExcessDialog(Context context, List<GetAllMedicineResponse.DataBean> medicines, float price, String originalCurrent, MedicineAdjustListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_adjustment_medicine, null);
        TextView currentView = (TextView) contentView.findViewById(R.id.current);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_cancel);
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
        ImageView plusButton = (ImageView) contentView.findViewById(R.id.increase);
        ImageView minusButton = (ImageView) contentView.findViewById(R.id.reduce);
        TextView resultView = (TextView) contentView.findViewById(R.id.change);
        EditText multipleEdit = (EditText) contentView.findViewById(R.id.count);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String currentValue = multipleEdit.getText().toString();
                    double step = Double.parseDouble(currentValue) < 1 ? 0.1 : 1;
                    float result = (float) (Double.parseDouble(currentValue) + step);
                    float amount = price * result;
                    resultView.setText(String.format("", amount) + "");
                    multipleEdit.setText(result + "");
                    multipleEdit.setSelection(multipleEdit.getText().toString().length());
                } catch (Exception e) {
                }
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String currentValue = multipleEdit.getText().toString();
                    double step = Double.parseDouble(currentValue) <= 1 ? 0.1 : 1;
                    if (Double.parseDouble(currentValue) - step < 0.1) {
                        return;
                    }
                    float amount = price * (float) (Double.parseDouble(currentValue) - step);
                    resultView.setText(String.format("", amount) + "");
                    double result = ((double) Math.round((Double.parseDouble(currentValue) - step) * 100)) / 100;
                    multipleEdit.setText(result + "");
                    multipleEdit.setSelection(multipleEdit.getText().toString().length());
                } catch (Exception e) {
                }
            }
        });
        new ArrayList<>();
        multipleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each medicine's quantity times the multiple is rounded to a whole number before
                // summing: quantities 10 and 15 at multiple 1.5 give 15 + 23 (22.5 rounds up) =
                // 38. An empty field gives 0.
                String text = s.toString();
                double value;
                if (!text.isEmpty()) {
                    value = Double.parseDouble(text);
                } else {
                    value = 0;
                }
                float result = 0;
                for (GetAllMedicineResponse.DataBean medicine : medicines) {
                    result += (int) Math.round(medicine.getMedicinalNum() * value);
                }
                resultView.setText(String.format("", result) + "");
            }
        });
        multipleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multipleEdit.getText().toString().length() > 0) {
                    multipleEdit.setSelection(multipleEdit.length());
                }
            }
        });
        InputFilter[] filters = new InputFilter[1];
        DecimalInputFilter decimalFilter = new DecimalInputFilter();
        decimalFilter.setMaxDecimalPlaces(2);
        filters[0] = decimalFilter;
        multipleEdit.setFilters(filters);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same validation and limits as the adjust dialog; changing one set of checks
                // without the other would make the two dialogs accept different values.
                String multipleText = multipleEdit.getText().toString();
                if (multipleText.equals("") || multipleText.equals("0") || multipleText.equals("0.0") || multipleText.equals("0.00") || multipleText.equals("00")) {
                    ToastUtils2.showToast("按倍调量不能设置0倍");
                    return;
                }
                if (Double.parseDouble(multipleText) >= 99.9 || Double.parseDouble(multipleText) < 0.1) {
                    ToastUtils2.showToast("");
                    return;
                }
                if (multipleText.contains(".") && !".".equals(multipleText.substring(multipleText.length() - 2, multipleText.length() - 1))) {
                    ToastUtils2.showToast("仅支持1位小数");
                    return;
                }
                listener.onMedicineConfirm(dialog, Double.parseDouble(multipleEdit.getText().toString()));
            }
        });
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Phone-plus-SMS-code form. The phone field can be prefilled and, with action "noUpdate",
     * locked; a clear icon empties it. The code button is driven by SendCodeClickListener with the
     * phone field, listener, button, a countdown holder and the activity. Confirm passes both raw
     * texts to onConfirm, cancel reports onCancel, and onDismiss follows every dismissal.
     */
    public static AlertDialog showCommitOrderDialog(Context context, String confirmText, String phone, String action, Activity activity, CommitOrderListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_commit_order, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
        TextView codeButton = (TextView) contentView.findViewById(R.id.tv_ssm);
        EditText phoneEdit = (EditText) contentView.findViewById(R.id.et_phone);
        EditText codeEdit = (EditText) contentView.findViewById(R.id.et_ssm);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.image_close);
        if (!TextUtils.isEmpty(confirmText)) {
            titleView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        // "noUpdate" turns off focus and editing, so the prefilled number is what the code button
        // and confirm read; the clear icon can still empty it through setText.
        if ("noUpdate".equals(action)) {
            phoneEdit.setFocusableInTouchMode(false);
            phoneEdit.setFocusable(false);
            phoneEdit.setEnabled(false);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
        // The watcher is added after the initial setText, so it does not run for the prefilled
        // number; the clear icon keeps its layout visibility until the first change.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString())) {
                    closeView.setVisibility(View.GONE);
                } else {
                    closeView.setVisibility(View.VISIBLE);
                }
            }
        });
        // A one-element holder starting at 120, handed to the code button's listener so it can
        // keep and update the value across taps; each new dialog starts again at 120.
        int[] countdown = {120};
        codeButton.setOnClickListener(new SendCodeClickListener(phoneEdit, listener, codeButton, countdown, activity));
        TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(dialog);
            }
        });
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No validation here: empty phone or code strings reach onConfirm unchanged, so
                // the listener must check them.
                listener.onConfirm(dialog, phoneEdit.getText().toString(), codeEdit.getText().toString());
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        // A throwaway EditText set as the dialog view makes AlertDialog treat the dialog as
        // text-capable, so the soft keyboard can appear; the real content replaces it after
        // show().
        dialog.setView(new EditText(context));
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Title, text field and two buttons. Confirm silently ignores a blank or spaces-only field and
     * otherwise passes the untrimmed text; cancel reports onCancel; the close icon only dismisses.
     * No dismiss callback is attached.
     */
    public static AlertDialog showEditAlertDialog(Context context, String title, String confirmText, String cancelText, EditListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_my_alert, null);
        ((TextView) contentView.findViewById(R.id.tv_myalert_dialog_title)).setText(title);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_cancel);
        cancelButton.setText(cancelText);
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
        okButton.setText(confirmText);
        EditText editText = (EditText) contentView.findViewById(R.id.edit_name);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.iv_close);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText().toString().trim().length() > 0) {
                    listener.onEditConfirm(dialog, editText.getText().toString());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(dialog);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Non-cancelable message with an image, a text and a hint; the layout's texts stay unless
     * message2 or message3 is non-empty. No tap handlers are attached, so the caller keeps the
     * returned dialog and dismisses it.
     */
    public static Dialog showAuditMessageDialog(Context context, boolean isAudit, String message1, String message2, String message3) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_msg_audit, null);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_img);
        TextView msgView = (TextView) contentView.findViewById(R.id.tv_msg);
        TextView hintView = (TextView) contentView.findViewById(R.id.tv_hint);
        if (!TextUtils.isEmpty(message2)) {
            msgView.setText(message2);
        }
        if (!TextUtils.isEmpty(message3)) {
            hintView.setText(message3);
        }
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Fixed 1000-pixel width, as in showAlertDialogWide, with wrapped height.
        lp.width = 1000;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Message dialog whose layout depends on type: "one" shows a linked title from the message,
     * "two" shows the plain message in a taller window, and other types also show a tick box. OK
     * optionally stores a preference and then calls onConfirm without closing. Any exception is
     * printed and turned into a null return.
     */
    public static Dialog showMessageDialog(Context context, String type, String message, ConfirmDismissListener listener) {
        try {
            Dialog dialog = new Dialog(context, R.style.Dialog_Common);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_show_meeage, null);
            final boolean[] checked = {false};
            TextView okButton = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_go);
            TextView titleView = (TextView) contentView.findViewById(R.id.tv_myalert_dialog_title);
            TextView checkView = (TextView) contentView.findViewById(R.id.tv_courier);
            TextView contentView2 = (TextView) contentView.findViewById(R.id.tv_courier_name);
            ImageView checkIcon = (ImageView) contentView.findViewById(R.id.iv_select);
            LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.ll_layout);
            checkIcon.setImageResource(R.mipmap.cb_normal_account);
            if (type.equals("one")) {
                // The message is split on '!' and only the first part is shown: "Notice!extra"
                // gives the title "Notice". An empty first part or the literal "null" hides the
                // title instead.
                List<String> list = Arrays.asList(message.split("!"));
                if (list != null) {
                    if (TextUtils.isEmpty(list.get(0)) || "null".equals(list.get(0))) {
                        titleView.setVisibility(View.GONE);
                    } else {
                        titleView.setText(list.get(0));
                        // toLinkText output replaces the plain text set on the previous line, and
                        // LinkMovementMethod makes its spans respond to taps.
                        titleView.setText(SpanUtils.toLinkText(list.get(0)));
                        titleView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                // The tick-box row is hidden for "one", so its preference can never be set from
                // this type.
                linearLayout.setVisibility(View.GONE);
            } else if (type.equals("two")) {
                // For "two" the row is hidden too and the window height is fixed at 70% of the
                // screen further down.
                linearLayout.setVisibility(View.GONE);
                titleView.setText(message);
            } else {
                titleView.setText(message);
            }
            titleView.setMovementMethod(new ScrollingMovementMethod());
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is written only when the box is ticked and the type is not
                    // "two"; because "one" hides the row, only other types can reach it. onConfirm
                    // follows in every case.
                    if (!type.equals("two") && checked[0]) {
                        PreferenceHelper.putPreference(context, PreferenceHelper.isClassisTypeKey, "");
                    }
                    listener.onConfirm(dialog);
                }
            });
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the flag and swaps the tick icon to match.
                    if (!checked[0]) {
                        checkIcon.setImageResource(R.mipmap.cb_selected_account);
                        checked[0] = true;
                    } else {
                        checkIcon.setImageResource(R.mipmap.cb_normal_account);
                        checked[0] = false;
                    }
                }
            });
            lp.gravity = Gravity.CENTER_VERTICAL;
            // The width is 80% of the screen; type "two" also gets 70% of the screen height, while
            // other types wrap their content.
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
            if ("two".equals(type)) {
                lp.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            dialog.getWindow().setAttributes(lp);
            dialog.show();
            dialog.getWindow().setContentView(contentView);
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancelable, bottom-animated dialog hosting one of two X5WebView instances; data decides
     * which view loads url and is shown while the other is hidden. The finish icon calls onConfirm
     * instead of dismissing, so the listener closes it. Exceptions are printed and give a null
     * return.
     */
    public static Dialog showWebDialog(Context context, String data, String url, ConfirmDismissListener listener) {
        try {
            Dialog dialog = new Dialog(context, R.style.Dialog_Common);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.main_menu_animStyle);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_webview, null);
            ImageView finishButton = (ImageView) contentView.findViewById(R.id.iv_finish);
            X5WebView webView1 = (X5WebView) contentView.findViewById(R.id.dialog_webview);
            X5WebView webView2 = (X5WebView) contentView.findViewById(R.id.dialog_webview_type);
            if (data.equals("")) {
                webView2.loadUrl(url);
                webView2.setVisibility(View.VISIBLE);
                webView1.setVisibility(View.GONE);
            } else {
                webView1.loadUrl(url);
                webView2.setVisibility(View.GONE);
                webView1.setVisibility(View.VISIBLE);
            }
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
            dialog.getWindow().setContentView(contentView);
            // The finish listener is attached after show(); taps cannot arrive before this runs
            // because both happen on the main thread.
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirm(dialog);
                }
            });
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Two-button alert with a scrollable title for long text. setCanceledOnTouchOutside(true)
     * comes after setCancelable(false), so an outside tap closes it; onDismiss fires on every
     * close.
     */
    public static AlertDialog showSimpleAlertDialog(Context context, String title, String confirmText, String cancelText, AlertListener listener) {
        AlertDialog openMechanismDialog = new AlertDialog.Builder(context).create();
        openMechanismDialog.setCancelable(false);
        openMechanismDialog.setCanceledOnTouchOutside(true);
        View openMechanismDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_my_medicine_excess, null);
        TextView openMechanismDialogCancel = (TextView) openMechanismDialogView.findViewById(R.id.tv_myalert_dialog_cancel);
        openMechanismDialogCancel.setText(cancelText);
        openMechanismDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(openMechanismDialog);
            }
        });
        TextView openMechanismDialogTitle = (TextView) openMechanismDialogView.findViewById(R.id.tv_myalert_dialog_title);
        TextView openMechanismDialogGo = (TextView) openMechanismDialogView.findViewById(R.id.tv_myalert_dialog_go);
        // ScrollingMovementMethod lets the title scroll within its own bounds when the text is
        // longer than the view.
        openMechanismDialogTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        openMechanismDialogTitle.setText(title);
        openMechanismDialogGo.setText(confirmText);
        openMechanismDialogGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(openMechanismDialog);
            }
        });
        openMechanismDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        openMechanismDialog.show();
        openMechanismDialog.getWindow().setContentView(openMechanismDialogView);
        return openMechanismDialog;
    }

    /**
     * Lists AutographResponse items in a height-capped recycler with confirm and cancel forwarded
     * to the listener; the dialog keeps the default cancelable behaviour and onDismiss runs on
     * every close.
     */
    public static AlertDialog showAutographListDialog(Context context, List<AutographResponse.DataBean> list, AlertListener listener) {
        AlertDialog openMechanismDialog = new AlertDialog.Builder(context).create();
        View openMechanismDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_my_medicine_excess_list, null);
        MaxHeightRecyclerView recyclerView = (MaxHeightRecyclerView) openMechanismDialogView.findViewById(R.id.recyclerView);
        ExcessAdapter adapter = new ExcessAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context));
        recyclerView.setAdapter(adapter);
        TextView openMechanismDialogCancel = (TextView) openMechanismDialogView.findViewById(R.id.tv_myalert_dialog_cancel);
        openMechanismDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(openMechanismDialog);
            }
        });
        TextView openMechanismDialogGo = (TextView) openMechanismDialogView.findViewById(R.id.tv_myalert_dialog_go);
        openMechanismDialogGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(openMechanismDialog);
            }
        });
        openMechanismDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        openMechanismDialog.show();
        openMechanismDialog.getWindow().setContentView(openMechanismDialogView);
        return openMechanismDialog;
    }

    /**
     * Read-only order detail. Type "period" shows the chapter row, any other non-null type hides
     * it, and a null type leaves the title, type and chapter views as the layout defines them.
     * Amounts are formatted by MedicineUtils.formatCentsToYuan, and only the close icon dismisses.
     */
    public static AlertDialog showPointsDetailDialog(Context context, PointsDetail.DataBean dataBean) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_points_details, null);
        LinearLayout chapterHourLayout = (LinearLayout) contentView.findViewById(R.id.class_hour_linear);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.image_dismiss);
        TextView orderNoView = (TextView) contentView.findViewById(R.id.orderNo);
        TextView timeView = (TextView) contentView.findViewById(R.id.time);
        TextView typeView = (TextView) contentView.findViewById(R.id.type);
        TextView titleView = (TextView) contentView.findViewById(R.id.name);
        TextView originalPriceView = (TextView) contentView.findViewById(R.id.curriculum_original_price);
        // Equal fee and orderFee hide the original-price view entirely instead of showing an
        // unstruck copy of the paid amount.
        if (dataBean.getFee() == dataBean.getOrderFee()) {
            originalPriceView.setVisibility(View.GONE);
        } else {
            // setFlags replaces the paint's previous flags, so anti-aliasing is set again next to
            // the strike-through.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originalPriceView.setText(MedicineUtils.formatCentsToYuan(dataBean.getFee()) + "");
        }
        TextView amountView = (TextView) contentView.findViewById(R.id.money);
        TextView chapterHourTitleView = (TextView) contentView.findViewById(R.id.class_hour_name);
        TextView institutionView = (TextView) contentView.findViewById(R.id.mechanism);
        orderNoView.setText(dataBean.getOrderNo());
        timeView.setText(dataBean.getCreateTime());
        if (dataBean.getType() != null) {
            if ("period".equals(dataBean.getType())) {
                titleView.setText(dataBean.getCourseName());
                chapterHourTitleView.setText(dataBean.getPeriodName());
                typeView.setText("");
            } else {
                titleView.setText(dataBean.getCourseName());
                typeView.setText("");
                chapterHourLayout.setVisibility(View.GONE);
            }
        }
        institutionView.setText(dataBean.getInstituteName());
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        amountView.setText(MedicineUtils.formatCentsToYuan(dataBean.getOrderFee()) + "");
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Static rules layout with one dismiss text; the dialog is not cancelable, so that text is the
     * only way to close it.
     */
    public static AlertDialog showPointsRuleDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_points_rule, null);
        TextView dismissView = (TextView) contentView.findViewById(R.id.dismiss);
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Multi-select bottom sheet with an 'all' button (tv1) and three options (tv2 to tv4) standing
     * for the codes "1", "2" and "3". Flags in single-element arrays track each button and the
     * backgrounds mirror them. Confirm turns the flags into a comma-joined code list, reports it
     * through onShareWeChat and dismisses.
     */
    public static Dialog showCycleButtonDialog(Context context, String text, String currentSelection, ShareListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_button_cycle_window, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        TextView tv1 = (TextView) contentView.findViewById(R.id.dialog_msg_bt);
        TextView tv2 = (TextView) contentView.findViewById(R.id.dialog_item_bt);
        TextView tv3 = (TextView) contentView.findViewById(R.id.dialog_item_bt1);
        TextView tv4 = (TextView) contentView.findViewById(R.id.dialog_item_bt2);
        Button okButton = (Button) contentView.findViewById(R.id.mBtn_sure);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.iv_del);
        boolean[] isBt1Clicked = {false};
        boolean[] isBt2Clicked = {false};
        boolean[] isBt3Clicked = {false};
        boolean[] isBt4Clicked = {false};
        String[] selections = {""};
        // The incoming selection is a comma list of codes: exactly three entries, whatever they
        // are, turns everything on including 'all'; otherwise each "1", "2" or "3" entry turns on
        // its button and other entries are ignored, so "1,3" highlights tv2 and tv4.
        if (!TextUtils.isEmpty(currentSelection)) {
            List<String> data = Arrays.asList(currentSelection.split(","));
            if (data != null && data.size() > 0) {
                if (data.size() == 3) {
                    isBt1Clicked[0] = true;
                    isBt2Clicked[0] = true;
                    isBt3Clicked[0] = true;
                    isBt4Clicked[0] = true;
                    tv1.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    tv2.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    tv3.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    tv4.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        if ("1".equals(data.get(i))) {
                            isBt2Clicked[0] = true;
                            tv2.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        } else if ("2".equals(data.get(i))) {
                            isBt3Clicked[0] = true;
                            tv3.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        } else if ("3".equals(data.get(i))) {
                            isBt4Clicked[0] = true;
                            tv4.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        }
                    }
                }
            }
        }
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 'All' sets or clears every flag and background together.
                if (!isBt1Clicked[0]) {
                    isBt1Clicked[0] = true;
                    isBt2Clicked[0] = true;
                    isBt3Clicked[0] = true;
                    isBt4Clicked[0] = true;
                    tv1.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    tv2.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    tv3.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    tv4.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                } else {
                    isBt1Clicked[0] = false;
                    isBt2Clicked[0] = false;
                    isBt3Clicked[0] = false;
                    isBt4Clicked[0] = false;
                    tv1.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                    tv2.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                    tv3.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                    tv4.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting tv2 sets its flag, repaints tv3 and tv4 from their flags and clears
                // tv1's highlight; if tv3 and tv4 are already on, 'all' switches on too.
                // Deselecting tv2 while 'all' is on turns 'all' off and leaves tv3 and tv4
                // selected.
                if (!isBt2Clicked[0]) {
                    isBt2Clicked[0] = true;
                    if (isBt3Clicked[0]) {
                        tv3.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    }
                    if (isBt4Clicked[0]) {
                        tv4.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    }
                    tv1.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                    tv2.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    if (isBt3Clicked[0] && isBt4Clicked[0]) {
                        isBt1Clicked[0] = true;
                        tv1.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv2.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv3.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv4.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    }
                } else {
                    isBt2Clicked[0] = false;
                    if (isBt1Clicked[0]) {
                        isBt1Clicked[0] = false;
                        tv1.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                        tv2.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                        tv3.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv4.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    } else {
                        tv2.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                    }
                }
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules as tv2 with the roles rotated: tv3 completes 'all' when tv2 and tv4
                // are on, and deselecting it under 'all' keeps tv2 and tv4.
                if (!isBt3Clicked[0]) {
                    isBt3Clicked[0] = true;
                    tv1.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                    if (isBt2Clicked[0]) {
                        tv2.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    }
                    if (isBt4Clicked[0]) {
                        tv4.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    }
                    tv3.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    if (isBt2Clicked[0] && isBt4Clicked[0]) {
                        isBt1Clicked[0] = true;
                        tv1.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv2.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv3.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv4.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    }
                } else {
                    isBt3Clicked[0] = false;
                    if (isBt1Clicked[0]) {
                        isBt1Clicked[0] = false;
                        tv1.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                        tv3.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                        tv2.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv4.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    } else {
                        tv3.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                    }
                }
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules again for tv4, completing 'all' with tv2 and tv3 and keeping them
                // when it is deselected under 'all'.
                if (!isBt4Clicked[0]) {
                    isBt4Clicked[0] = true;
                    tv1.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                    if (isBt2Clicked[0]) {
                        tv2.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    }
                    if (isBt3Clicked[0]) {
                        tv3.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    }
                    tv4.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    if (isBt2Clicked[0] && isBt3Clicked[0]) {
                        isBt1Clicked[0] = true;
                        tv1.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv2.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv3.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv4.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                    }
                } else {
                    isBt4Clicked[0] = false;
                    if (isBt1Clicked[0]) {
                        isBt1Clicked[0] = false;
                        tv1.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                        tv2.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv3.setBackground(context.getResources().getDrawable(R.drawable.salesman_backs_shape_05));
                        tv4.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                    } else {
                        tv4.setBackground(context.getResources().getDrawable(R.drawable.shape_f5f5_15dp));
                    }
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the code list from the flags: 'all' gives "1,2,3"; otherwise tv2, tv3 and
                // tv4 contribute "1", "2" and "3" in that order, so tv2 with tv4 gives "1,3" and
                // tv3 alone gives "2".
                if (isBt1Clicked[0]) {
                    selections[0] = "1,2,3";
                } else {
                    if (isBt2Clicked[0]) {
                        selections[0] = "1";
                        if (isBt3Clicked[0]) {
                            selections[0] = "1,2";
                            if (isBt4Clicked[0]) {
                                selections[0] = "1,2,3";
                            }
                        } else if (isBt4Clicked[0]) {
                            selections[0] = "1,3";
                        }
                    } else if (isBt3Clicked[0]) {
                        selections[0] = "2";
                        if (isBt4Clicked[0]) {
                            selections[0] = "2,3";
                        }
                    } else if (isBt4Clicked[0]) {
                        selections[0] = "3";
                    }
                }
                if (!isBt1Clicked[0] && !isBt2Clicked[0] && !isBt3Clicked[0] && !isBt4Clicked[0]) {
                    selections[0] = "";
                }
                listener.onShareWeChat(dialog, selections[0]);
                dialog.dismiss();
            }
        });
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Bottom sheet of inquiry templates. The adapter gets the full list and the current selection;
     * picking a template stores its selection id and asks the adapter to mark that index. Confirm
     * clears the adapter's marks and reports the stored id, which keeps its initial value if
     * nothing was picked; close clears and dismisses. Confirm does not dismiss.
     */
    public static Dialog showInterrogationSetDialog(Context context, String title, List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> templates, List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> currentSelection, ItemSelectListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_interogation_set, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.iv_close);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        TextView confirmButton = (TextView) contentView.findViewById(R.id.tv_commit_prescription);
        InquiryTemplateAdapter adapter = new InquiryTemplateAdapter(context);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setTemplates(templates, currentSelection);
        titleView.setText(title);
        String[] selectedId = {""};
        adapter.setListener(new InquiryTemplateAdapter.OnTemplateSelectListener() {
            @Override
            public void onTemplateSelected(String bottomTemplate, String fileName, String selection) {
                selectedId[0] = selection;
                // Integer.parseInt requires the selection to be a decimal integer string; anything
                // else throws NumberFormatException inside this click.
                adapter.selectTemplate(Integer.parseInt(selection));
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearSelection();
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSingleClick() {
                adapter.clearSelection();
                listener.onConfirmSelect(dialog, selectedId[0]);
            }
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Fixed 1650-pixel height; gravity was set to bottom above and the width comes from the
        // theme.
        params.height = 1650;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Bottom sheet with three alternative sections in one layout, chosen by content: a selectable
     * list, an edit/delete/cancel row, or a label cloud titled with content. Only the chosen
     * section is made visible and wired. The list section turns cancelable; the others keep
     * setCancelable(false).
     */
    public static Dialog showBottomContentDialog(Context context, String content, List<String> data, ItemSelectListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_buttom_comtent, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        if (content.equals("")) {
            dialog.setCancelable(true);
            LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_list);
            TextView emptyView = (TextView) contentView.findViewById(R.id.tv_delete_close);
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL));
            SelectableTextAdapter adapter = new SelectableTextAdapter(data);
            recyclerView.setAdapter(adapter);
            contentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setListener(new SelectableTextAdapter.OnTextSelectListener() {
                @Override
                public void onTextSelected(String selectedText) {
                    // Picking a row reports its text at once and leaves the dialog open.
                    listener.onConfirmSelect(dialog, selectedText);
                }
            });
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Up to six items wrap; seven or more fix the list at 800 pixels inside a 1000-pixel
            // window so it scrolls, e.g. 10 items give an 800-pixel list.
            if (data.size() < 7) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = 800;
                recyclerView.setLayoutParams(layoutParams);
                params.height = 1000;
            }
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else if (content.equals("")) {
            LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_edit_layout);
            TextView editTextView = (TextView) contentView.findViewById(R.id.tv_edit);
            TextView deleteTextView = (TextView) contentView.findViewById(R.id.tv_delete);
            TextView cancelTextView = (TextView) contentView.findViewById(R.id.tv_close);
            contentLayout.setVisibility(View.VISIBLE);
            editTextView.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onFastClick() {
                }

                @Override
                protected void onSingleClick() {
                    // Edit reports through onConfirmSelect and delete through onItemSelect with
                    // position 0, so the listener tells them apart by callback rather than by
                    // value.
                    listener.onConfirmSelect(dialog, "");
                }
            });
            deleteTextView.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onFastClick() {
                }

                @Override
                protected void onSingleClick() {
                    listener.onItemSelect(dialog, 0);
                }
            });
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel notifies the listener before dismissing.
                    listener.onDismiss();
                    dialog.dismiss();
                }
            });
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_layout);
            TextView titleHintView = (TextView) contentView.findViewById(R.id.tv_title_hint);
            LabelsView labelsView = (LabelsView) contentView.findViewById(R.id.labels);
            TextView contentTextView = (TextView) contentView.findViewById(R.id.item_content);
            contentLayout.setVisibility(View.VISIBLE);
            titleHintView.setText("调用处方中的" + content + "");
            contentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the order is reversed: dismiss first, then onDismiss.
                    dialog.dismiss();
                    listener.onDismiss();
                }
            });
            labelsView.setLabels(data);
            // Single-selection mode; each label tap reports that label's text through
            // onConfirmSelect without closing.
            labelsView.setSelectType(com.misarel.android.im.widget.LabelsView.SelectType.SINGLE);
            labelsView.setOnLabelClickListener(new com.misarel.android.im.widget.LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object data, int position) {
                    listener.onConfirmSelect(dialog, label.getText().toString());
                }
            });
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Same three sections as showBottomContentDialog, but the list section holds a pick and needs
     * a confirm tap: rows update the held choice and redraw, and the confirm text reports it. The
     * list title shows selection, and one selection value also reveals a title bar with a cancel
     * button that dismisses.
     */
    public static Dialog showBottomContentEditDialog(Context context, String content, String selection, List<String> data, ItemSelectListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_buttom_comtent, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        if (content.equals("")) {
            // One flag per item, handed to the adapter, which keeps its check marks in it; nothing
            // in this method reads it back.
            boolean[] isCheck = new boolean[data.size()];
            dialog.setCancelable(true);
            LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_list);
            RelativeLayout titleLayout = (RelativeLayout) contentView.findViewById(R.id.rl_title_layout);
            TextView cancelTextView = (TextView) contentView.findViewById(R.id.tv_cancel);
            TextView emptyView = (TextView) contentView.findViewById(R.id.tv_delete_close);
            TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL));
            SelectableTextAdapter adapter = new SelectableTextAdapter(data, isCheck, context);
            recyclerView.setAdapter(adapter);
            contentLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            titleView.setText(selection);
            String[] tempContent = {""};
            if ("".equals(selection)) {
                emptyView.setText("");
                titleLayout.setVisibility(View.VISIBLE);
                cancelTextView.setVisibility(View.VISIBLE);
            }
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A held choice that is null or empty is refused with a toast; otherwise it
                    // goes to onConfirmSelect and the dialog stays open.
                    if (TextUtils.isEmpty(tempContent[0])) {
                        ToastUtils2.showToast("");
                    } else {
                        listener.onConfirmSelect(dialog, tempContent[0]);
                    }
                }
            });
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            adapter.setListener(new SelectableTextAdapter.OnTextSelectListener() {
                @Override
                public void onTextSelected(String selectedText) {
                    tempContent[0] = selectedText;
                    // notifyDataSetChanged redraws every row so the adapter can move the check
                    // mark to the new pick.
                    adapter.notifyDataSetChanged();
                }
            });
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Same height rule as showBottomContentDialog: seven or more items give an 800-pixel
            // list in a 1000-pixel window.
            if (data.size() < 7) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = 800;
                recyclerView.setLayoutParams(layoutParams);
                params.height = 1000;
            }
        } else if (content.equals("")) {
            LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_edit_layout);
            TextView editTextView = (TextView) contentView.findViewById(R.id.tv_edit);
            TextView deleteTextView = (TextView) contentView.findViewById(R.id.tv_delete);
            TextView cancelTextView = (TextView) contentView.findViewById(R.id.tv_close);
            contentLayout.setVisibility(View.VISIBLE);
            editTextView.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onFastClick() {
                }

                @Override
                protected void onSingleClick() {
                    listener.onConfirmSelect(dialog, "");
                }
            });
            deleteTextView.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onFastClick() {
                }

                @Override
                protected void onSingleClick() {
                    listener.onItemSelect(dialog, 0);
                }
            });
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDismiss();
                    dialog.dismiss();
                }
            });
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_layout);
            TextView titleHintView = (TextView) contentView.findViewById(R.id.tv_title_hint);
            LabelsView labelsView = (LabelsView) contentView.findViewById(R.id.labels);
            TextView contentTextView = (TextView) contentView.findViewById(R.id.item_content);
            contentLayout.setVisibility(View.VISIBLE);
            titleHintView.setText("调用处方中的" + content + "");
            contentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onDismiss();
                }
            });
            labelsView.setLabels(data);
            labelsView.setSelectType(com.misarel.android.im.widget.LabelsView.SelectType.SINGLE);
            labelsView.setOnLabelClickListener(new com.misarel.android.im.widget.LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object data, int position) {
                    listener.onConfirmSelect(dialog, label.getText().toString());
                }
            });
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Bottom share sheet: each of the five rows calls its ShareListener method and then dismisses,
     * and the close button only dismisses. Moments and photo pass position 0; the other rows pass
     * a fixed string.
     */
    public static Dialog showShareBottomDialog(Context context, String isShow, String imgUrl, ShareListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_buttoom_share, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        RelativeLayout wechatLayout = (RelativeLayout) contentView.findViewById(R.id.rl_wechat);
        RelativeLayout circleLayout = (RelativeLayout) contentView.findViewById(R.id.rl_moments);
        RelativeLayout gallaryLayout = (RelativeLayout) contentView.findViewById(R.id.rl_photo);
        RelativeLayout inputUrlLayout = (RelativeLayout) contentView.findViewById(R.id.rl_link);
        RelativeLayout changeUrlLayout = (RelativeLayout) contentView.findViewById(R.id.rl_link_timeline);
        Button closeButton = (Button) contentView.findViewById(R.id.btn_colse);
        // The link row is hidden only when both imgUrl and isShow are null or empty; either one
        // having text keeps it.
        if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(isShow)) {
            inputUrlLayout.setVisibility(View.GONE);
        }
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareWeChat(dialog, "");
                dialog.dismiss();
            }
        });
        circleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareMoments(dialog, 0);
                dialog.dismiss();
            }
        });
        gallaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSharePhoto(dialog, 0);
                dialog.dismiss();
            }
        });
        inputUrlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareLink(dialog, "");
                dialog.dismiss();
            }
        });
        changeUrlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareSession(dialog, "");
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Reduced share sheet with only the WeChat and Moments rows plus close; each row reports and
     * then dismisses.
     */
    public static Dialog showSharePageDialog(Context context, ShareListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_button_share_page, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        RelativeLayout wechatLayout = (RelativeLayout) contentView.findViewById(R.id.rl_wechat);
        RelativeLayout circleLayout = (RelativeLayout) contentView.findViewById(R.id.rl_moments);
        Button closeButton = (Button) contentView.findViewById(R.id.btn_colse);
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareWeChat(dialog, "");
                dialog.dismiss();
            }
        });
        circleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareMoments(dialog, 0);
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Centred, non-cancelable dialog showing a 200 x 200 QR code of qrUrl from the ZXing encoding
     * utility. The close icon calls onConfirm, so the listener must dismiss.
     */
    public static Dialog showQrCodeDialog(Context context, String qrUrl, ConfirmDismissListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_button_share_page1, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        ImageView closeView = (ImageView) contentView.findViewById(R.id.iv_close);
        ImageView qrView = (ImageView) contentView.findViewById(R.id.iv_show_img);
        // If encoding throws, the error is printed and the dialog still shows, without an image.
        try {
            qrView.setImageBitmap(com.xys.libzxing.zxing.encoding.EncodingUtils.createQRCode(qrUrl, 200, 200));
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(dialog);
            }
        });
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Full-screen preview of an image with close (dismiss) and confirm (onConfirm, no dismiss)
     * texts. Content is set before show() because a plain Dialog, unlike AlertDialog, keeps
     * content set before its first show.
     */
    public static Dialog showCropPreviewDialog(Context context, String imageUrl, ConfirmDismissListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_CropPreview);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_crop_preview, null);
        dialog.setContentView(contentView);

        ImageView imageView = contentView.findViewById(R.id.iv_crop_image);

        TextView tvClose = contentView.findViewById(R.id.tv_close);

        TextView tvQuery = contentView.findViewById(R.id.tv_query);

        // Glide loads asynchronously, so the dialog appears at once and the image fills in when
        // ready, with the request tied to the context's lifecycle.
        Glide.with(context).load(imageUrl).into(imageView);

        tvClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        tvQuery.setOnClickListener(v -> {
            listener.onConfirm(dialog);
        });

        Window window = dialog.getWindow();
        if (window != null) {
            // Zero decor padding lets MATCH_PARENT reach the screen edges instead of stopping at
            // the theme's insets.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }


    /**
     * Bottom sheet with a seek bar that works in steps of 5: the bar's max and start are maxValue
     * and currentValue divided by 5, and the label shows either a percentage (step x 5) or the
     * options entry at the current step. Confirm reports the step index as a string, not the
     * scaled value; close dismisses.
     */
    public static Dialog showProgressDialog(Context context, String tag, int minValue, int maxValue, int currentValue, String defaultText, List<String> options, ItemSelectListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_progress, null);
        SeekBar seekBar = contentView.findViewById(R.id.customProgressBar);
        TextView textView = contentView.findViewById(R.id.tv_show_index);
        TextView tvClose = contentView.findViewById(R.id.tv_close);
        TextView tvQuery = contentView.findViewById(R.id.tv_query);
        TextView tvMaxValue = contentView.findViewById(R.id.tv_maney);
        // Integer division drops remainders: maxValue 100 gives a bar of 0 to 20, and currentValue
        // 30 starts it at step 6, shown as 30%.
        seekBar.setMax(maxValue / 5);
        // SeekBar.setMin exists only from API 26, so older devices keep the default minimum of 0;
        // minValue is passed without dividing by 5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(minValue);
        }
        seekBar.setProgress(currentValue / 5);

        if (!TextUtils.isEmpty(tag) && tag.equals("")) {
            tvMaxValue.setText("" + currentValue + "%");
        } else {
            tvMaxValue.setText("诊后病程管理费:" + defaultText);
        }
        int[] value = {0};
        String[] lastValue = {""};
        lastValue[0] = defaultText;
        boolean[] isTouch = {false};
        // With maxValue 0 the dialog is returned without listeners and without being shown.
        if (maxValue == 0) {
            return dialog;
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any progress change after registration marks the bar as touched, whether it
                // comes from the user or from setProgress.
                isTouch[0] = true;
                if (progress * 5 % 5 == 0) {
                    value[0] = progress;
                    seekBar.setProgress(value[0]);
                    if (!TextUtils.isEmpty(tag) && tag.equals("")) {
                        tvMaxValue.setText("" + value[0] * 5 + "%");
                    } else {
                        // options is indexed by step: at step 4 the label shows options.get(4); a
                        // step past the list's end leaves the label and lastValue unchanged.
                        if (options != null && options.size() > 0) {
                            for (int i = 0; i < options.size(); i++) {
                                if (i == value[0]) {
                                    lastValue[0] = options.get(i);
                                    tvMaxValue.setText("诊后病程管理费:" + lastValue[0]);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the bar was never moved and the step is still 0, the starting step
                // currentValue / 5 is sent, e.g. "6" for 30; once the bar has moved, the current
                // step is sent even when it is 0.
                if (!isTouch[0]) {
                    if (value[0] == 0) {
                        value[0] = currentValue / 5;
                    }
                }
                listener.onConfirmSelect(dialog, String.valueOf(value[0]));
            }
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Centred, non-cancelable text entry: confirm refuses blank text with a toast and otherwise
     * reports the trimmed text through onConfirmSelect, staying open; the close icon dismisses.
     */
    public static Dialog showEditContentDialog(Context context, String title, ItemSelectListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_content, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        ImageView closeView = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
        TextView editTextView = (TextView) contentView.findViewById(R.id.et_input);
        TextView confirmButton = (TextView) contentView.findViewById(R.id.tv_sumit);
        titleView.setText(title);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(editTextView.getText().toString().trim())) {
                    ToastUtils2.showToast("");
                } else {
                    listener.onConfirmSelect(dialog, editTextView.getText().toString().trim());
                }
            }
        });
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Multi-select list over ImageGroup data. selectedItems is copied into a new list for the
     * adapter, so taps do not change the caller's list, and the copy requires selectedItems to be
     * non-null. Confirm reports the adapter's selection, or toasts when it is null, and does not
     * dismiss; close dismisses.
     */
    public static AlertDialog showFzDialog(Context context, List<ImageGroup> imageGroups, List<String> selectedItems, ListConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        List<String> selected = new ArrayList<>();
        selected.addAll(selectedItems);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_fz, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.fz_rv);
        TextView puaseButton = (TextView) contentView.findViewById(R.id.tv_determine);
        DiagnosisAdapter adapter = new DiagnosisAdapter(imageGroups, context, selected);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.fz_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        puaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getSelectedItems() == null) {
                    ToastUtils2.showToast("");
                } else {
                    listener.onConfirm(dialog, adapter.getSelectedItems());
                }
            }
        });
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    /**
     * Bottom sheet combining a three-column grid of SkillItem toggles with six fixed text buttons;
     * defaultValue picks the title, which fixed buttons show and which grid items exist. Five
     * single-element holders keep each slot's value, and each slot always reports through the same
     * callback: content1 via onSelectTwo, content2 via onSelectOne, content3 via onSelectThree,
     * content4 via onSelectFive and content5 via onSelectFour.
     */
    public static Dialog showSkillDialog(Context context, String title, String defaultValue, SkillSelectListener listener) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Common);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_button_fu_zhen, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tv1 = (TextView) contentView.findViewById(R.id.dialog_msg_bt);
        TextView tv2 = (TextView) contentView.findViewById(R.id.dialog_item_bt);
        TextView tv3 = (TextView) contentView.findViewById(R.id.dialog_item_bt1);
        TextView tv4 = (TextView) contentView.findViewById(R.id.dialog_item_bt2);
        TextView tv5 = (TextView) contentView.findViewById(R.id.dialog_item_bt3);
        TextView tv6 = (TextView) contentView.findViewById(R.id.tv_no_fu);
        Button okButton = (Button) contentView.findViewById(R.id.mBtn_Cancel);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.iv_del);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        String[] content1 = {""};
        String[] content2 = {""};
        String[] content3 = {""};
        String[] content4 = {""};
        String[] content5 = {""};
        // The grid list stays empty unless one of the defaultValue branches fills it; the adapter
        // renders whatever it holds.
        List<SkillItem> list = new ArrayList<>();

        if ("".equals(defaultValue)) {
            tv6.setVisibility(View.GONE);
            titleView.setText("");
            tv1.setVisibility(View.GONE);
            tv4.setVisibility(View.VISIBLE);
            tv5.setVisibility(View.GONE);
            list.add(new SkillItem(true, ""));
            list.add(new SkillItem(true, ""));
            list.add(new SkillItem(true, ""));
            list.add(new SkillItem(false, ""));
            list.add(new SkillItem(false, ""));
        } else if ("".equals(defaultValue)) {
            tv6.setVisibility(View.VISIBLE);
            titleView.setText("是否复制本次看诊处方？");
            tv1.setVisibility(View.GONE);
            tv4.setVisibility(View.VISIBLE);
            tv5.setVisibility(View.GONE);
            list.add(new SkillItem(true, ""));
            list.add(new SkillItem(true, ""));
            list.add(new SkillItem(false, ""));
            list.add(new SkillItem(false, ""));
        } else if ("".equals(defaultValue)) {
            tv6.setVisibility(View.VISIBLE);
            titleView.setText("");
            tv1.setVisibility(View.GONE);
            tv4.setVisibility(View.VISIBLE);
            tv5.setVisibility(View.GONE);
        }

        SkillItemAdapter adapter = new SkillItemAdapter(list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new SkillItemAdapter.OnSkillSelectListener() {
            @Override
            public void onSkillSelected(int top, String bottom) {
                // The grid position alone does not fix the slot: for positions 0 to 3 the item's
                // name chooses between two slots, since the lists built above place different
                // items at the same index. Position 4 always uses content3. The item's checked
                // state follows the reported value, and notifyDataSetChanged below redraws the
                // grid.
                if (top == 0) {
                    if (list.get(top).getName().equals("")) {
                        if (bottom.equals("")) {
                            list.get(top).setChecked(true);
                            content1[0] = "";
                        } else if (bottom.equals("")) {
                            list.get(top).setChecked(false);
                            content1[0] = "";
                        }
                        listener.onSelectTwo(content1[0]);
                    } else {
                        if (bottom.equals("")) {
                            list.get(top).setChecked(true);
                            content4[0] = "";
                        } else if (bottom.equals("")) {
                            list.get(top).setChecked(false);
                            content4[0] = "";
                        }
                        listener.onSelectFive(content4[0]);
                    }

                } else if (top == 1) {
                    if (list.get(top).getName().equals("")) {
                        if (bottom.equals("")) {
                            list.get(top).setChecked(true);
                            content4[0] = "";
                        } else if (bottom.equals("")) {
                            list.get(top).setChecked(false);
                            content4[0] = "";
                        }
                        listener.onSelectFive(content4[0]);
                    } else {
                        if (bottom.equals("")) {
                            list.get(top).setChecked(true);
                            content2[0] = "";
                        } else if (bottom.equals("")) {
                            list.get(top).setChecked(false);
                            content2[0] = "";
                        }
                        listener.onSelectOne(content2[0]);
                    }
                } else if (top == 2) {
                    if (list.get(top).getName().equals("")) {
                        if (bottom.equals("")) {
                            list.get(top).setChecked(true);
                            content2[0] = "";
                        } else if (bottom.equals("")) {
                            list.get(top).setChecked(false);
                            content2[0] = "";
                        }
                        listener.onSelectOne(content2[0]);
                    } else {
                        if (bottom.equals("")) {
                            list.get(top).setChecked(true);
                            content5[0] = "";
                        } else if (bottom.equals("")) {
                            list.get(top).setChecked(false);
                            content5[0] = "";
                        }
                        listener.onSelectFour(content5[0]);
                    }


                } else if (top == 3) {
                    if (list.get(top).getName().equals("")) {
                        if (bottom.equals("")) {
                            list.get(top).setChecked(true);
                            content5[0] = "";
                        } else if (bottom.equals("")) {
                            list.get(top).setChecked(false);
                            content5[0] = "";
                        }
                        listener.onSelectFour(content5[0]);
                    } else {
                        if (bottom.equals("")) {
                            list.get(top).setChecked(true);
                            content3[0] = "";
                        } else if (bottom.equals("")) {
                            list.get(top).setChecked(false);
                            content3[0] = "";
                        }
                        listener.onSelectThree(content3[0]);
                    }

                } else if (top == 4) {
                    if (bottom.equals("")) {
                        list.get(top).setChecked(true);
                        content3[0] = "";
                    } else if (bottom.equals("")) {
                        list.get(top).setChecked(false);
                        content3[0] = "";
                    }
                    listener.onSelectThree(content3[0]);
                }
                adapter.notifyDataSetChanged();
            }
        });


        // Cycles content1 and reports it through onSelectTwo without repainting tv1.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(content1[0])) {
                    content1[0] = "";
                } else if (content1[0].equals("")) {
                    content1[0] = "";
                } else {
                    content1[0] = "";
                }
                listener.onSelectTwo(content1[0]);
            }
        });
        // tv2 to tv5 each step their slot's value and switch their own background between the
        // selected and plain shapes; tv4 and tv5 share content3, so both drive the same slot and
        // the same onSelectThree callback.
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(content2[0])) {
                    content2[0] = "";
                    tv2.setBackgroundResource(R.drawable.salesman_backs_shape_05);
                } else if (content2[0].equals("")) {
                    content2[0] = "";
                    tv2.setBackgroundResource(R.drawable.shape_f5f5_15dp);
                } else {
                    content2[0] = "";
                    tv2.setBackgroundResource(R.drawable.salesman_backs_shape_05);
                }
                listener.onSelectOne(content2[0]);
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(content5[0])) {
                    content5[0] = "";
                    tv3.setBackgroundResource(R.drawable.salesman_backs_shape_05);
                } else if (content5[0].equals("")) {
                    content5[0] = "";
                    tv3.setBackgroundResource(R.drawable.shape_f5f5_15dp);
                } else {
                    content5[0] = "";
                    tv3.setBackgroundResource(R.drawable.salesman_backs_shape_05);
                }
                listener.onSelectFour(content5[0]);
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(content3[0])) {
                    content3[0] = "";
                    tv4.setBackgroundResource(R.drawable.salesman_backs_shape_05);
                } else if (content3[0].equals("")) {
                    content3[0] = "";
                    tv4.setBackgroundResource(R.drawable.shape_f5f5_15dp);
                } else {
                    content3[0] = "";
                    tv4.setBackgroundResource(R.drawable.salesman_backs_shape_05);
                }
                listener.onSelectThree(content3[0]);
            }
        });
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(content3[0])) {
                    content3[0] = "";
                    tv5.setBackgroundResource(R.drawable.salesman_backs_shape_05);
                } else if (content3[0].equals("")) {
                    content3[0] = "";
                    tv5.setBackgroundResource(R.drawable.shape_f5f5_15dp);
                } else {
                    content3[0] = "";
                    tv5.setBackgroundResource(R.drawable.salesman_backs_shape_05);
                }
                listener.onSelectThree(content3[0]);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // tv6 and the bottom button only notify the listener; neither dismisses, and only the
        // close icon does.
        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        // Full width with wrapped height at the bottom edge, applied before show() like the other
        // bottom sheets.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        return dialog;
    }

    // Names some screens use for the dialogs above.

    /** A title with confirm and cancel buttons; see showAlertDialog. */
    public static AlertDialog showConfirmDialog(Context context, String title, String confirmText, String cancelText, AlertListener listener) {
        // Returns null whenever showAlertDialog catches an exception, so callers must null-check.
        return showAlertDialog(context, title, confirmText, cancelText, listener);
    }

    /** A tip with one button when cancelText is null; see showAlertDialog. */
    public static AlertDialog showTipDialog(Context context, String title, String confirmText, String cancelText, AlertListener listener) {
        // Identical to showConfirmDialog; passing a null cancelText is what produces the
        // single-button layout.
        return showAlertDialog(context, title, confirmText, cancelText, listener);
    }

    /** A message dialog of type "one" or another; see showMessageDialog. */
    public static Dialog showTipDialog(Context context, String type, String message, ConfirmDismissListener listener) {
        // Also returns null on failure, like showMessageDialog.
        return showMessageDialog(context, type, message, listener);
    }

    /** Title, subtitle and three buttons; see showListDialog. */
    public static AlertDialog showThreeButtonDialog(Context context, String title, String subtitle, String button1, String button2, String button3, ThreeButtonListener listener) {
        // Pure forwarding; the listener must still dismiss in every callback, as in
        // showListDialog.
        return showListDialog(context, title, subtitle, button1, button2, button3, listener);
    }

    /** The syndrome picker; see showFzDialog. */
    public static AlertDialog showSyndromeDialog(Context context, List<ImageGroup> imageGroups, List<String> selectedItems, ListConfirmListener listener) {
        // selectedItems must be non-null, because showFzDialog copies it into a new list.
        return showFzDialog(context, imageGroups, selectedItems, listener);
    }

    /** Phone and SMS code entry; see showCommitOrderDialog. */
    public static AlertDialog showVerifyCodeDialog(Context context, String confirmText, String phone, String action, Activity activity, CommitOrderListener listener) {
        // Forwards unchanged, so action "noUpdate" still locks the phone field.
        return showCommitOrderDialog(context, confirmText, phone, action, activity, listener);
    }
}

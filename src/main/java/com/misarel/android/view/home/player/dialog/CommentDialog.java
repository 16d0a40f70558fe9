/*
 * Collects a rating and a text comment in a dialog that sits along the bottom of the screen.
 * onCreate inflates the layout, stretches the window across the bottom of the display, then calls
 * bindViews. bindViews wires the close targets, three rating chips, a character counter and the
 * submit button. The chips share one mutable score through a single-element array. Submit checks
 * that a chip was picked and that the text is non-empty, then hands the score and text to the
 * OnCommentSubmitListener.
 */
package com.misarel.android.view.home.player.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.utils.ToastUtils2;

/**
 * 用来弹出评论的框框
 */
public class CommentDialog extends Dialog {

    /**
     * Used only to look up the highlight colour resource for the chosen rating chip.
     */
    private Context context;
    /**
     * Receives the rating and text on submit; when null, a valid submit simply does nothing.
     */
    private OnCommentSubmitListener listener;


    /**
     * Read in onCreate for the display height that positions the window at the bottom.
     */
    private Activity activity;

    /**
     * The constructor only stores values, and no views exist yet. The context builds the dialog
     * with the transparent frame style. The activity supplies the display size later.
     */
    public CommentDialog(Context context, Activity activity, OnCommentSubmitListener listener) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Must run after setContentView, because every findViewById here searches the inflated
     * no_comment_layout; called earlier, the lookups would return null.
     */
    private void bindViews() {
        ImageView dismiss = findViewById(R.id.image_dismiss);
        Button submit = findViewById(R.id.comment);
        EditText content = findViewById(R.id.edit_content);

        TextView good = findViewById(R.id.text_favorable_comments);
        TextView medium = findViewById(R.id.text_medium_evaluation);
        TextView notGood = findViewById(R.id.text_negative_comment);

        TextView count = findViewById(R.id.edit_count);

        RelativeLayout rl = findViewById(R.id.relative_layout);

        // Tapping the outer relative_layout closes the dialog, the same as the close icon below.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialog.this.dismiss();
            }
        });
        // Uses a one-element array because the anonymous listeners can only capture effectively
        // final locals; the array stays final while its slot changes. It starts at 0, meaning no
        // rating has been chosen yet.
        final int[] curScore = {0};
        // Each chip writes its own score: good 5, medium 3, negative 1. It restyles itself with
        // the highlight colour and the brown background, and gives the other two chips the plain
        // background.
        good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curScore[0] = 5;
                good.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
                good.setBackgroundResource(R.drawable.brown_prescription_input_15);

                medium.setTextColor(Color.parseColor(""));
                medium.setBackgroundResource(R.drawable.shape_prescription_input_15);

                notGood.setTextColor(Color.parseColor(""));
                notGood.setBackgroundResource(R.drawable.shape_prescription_input_15);


            }
        });
        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curScore[0] = 3;
                good.setTextColor(Color.parseColor(""));
                good.setBackgroundResource(R.drawable.shape_prescription_input_15);

                medium.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
                medium.setBackgroundResource(R.drawable.brown_prescription_input_15);

                notGood.setTextColor(Color.parseColor(""));
                notGood.setBackgroundResource(R.drawable.shape_prescription_input_15);
            }
        });
        notGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curScore[0] = 1;
                good.setTextColor(Color.parseColor(""));
                good.setBackgroundResource(R.drawable.shape_prescription_input_15);

                medium.setTextColor(Color.parseColor(""));
                medium.setBackgroundResource(R.drawable.shape_prescription_input_15);

                notGood.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
                notGood.setBackgroundResource(R.drawable.brown_prescription_input_15);
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialog.this.dismiss();
            }
        });

        // Only afterTextChanged does any work; the other two callbacks are required by TextWatcher
        // and are left empty.
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length, so leading and trailing spaces are not
                // counted: typing "  hi " shows 2/100. It only reports the length, and nothing in
                // this listener limits the input.
                String trim = content.getText().toString().trim();
                count.setText(trim.length() + "/100");
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A score of 0 means no chip was tapped, so this rejects a submit made before any
                // rating; any of 1, 3 or 5 passes.
                if (curScore[0] != 1 && curScore[0] != 3 && curScore[0] != 5) {
                    ToastUtils2.show("");
                    return;
                }
                // Checks the untrimmed text, so a comment made only of spaces passes here even
                // though the counter shows 0/100.
                if (content.getText().toString().isEmpty()) {
                    ToastUtils2.show("内容不能输入空");
                    return;
                }


                if (listener != null) {
                    // Passes the untrimmed text. The dialog is not dismissed here, so it stays
                    // open after a successful submit unless the listener closes it.
                    listener.onSubmit(curScore[0], content.getText().toString());
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the MATCH_PARENT × WRAP_CONTENT params given to
        // setContentView decide its size.
        View inflate = getLayoutInflater().inflate(R.layout.no_comment_layout, null);
        this.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // wl is the window's own attribute object. Setting y to the full display height pushes the
        // dialog down to the bottom edge, and width MATCH_PARENT stretches it across the screen.
        // onWindowAttributesChanged then hands the updated attributes to the window.
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);

        // Views are bound last, once the content view exists.
        bindViews();
    }

    /**
     * When called from this dialog, curScore is 1, 3 or 5 and comment is never empty.
     */
    public interface OnCommentSubmitListener {
        void onSubmit(int curScore, String comment);
    }
}

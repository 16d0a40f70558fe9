/*
 * Shows a centered consent dialog for the user agreement and privacy policy that the back key
 * cannot close. The hint text carries two clickable spans, each opening its document in
 * PrivacWebyActivity, and a check image toggles the agreed flag. Confirm closes the dialog and
 * calls onAgree only while agreed is set; otherwise it shows a toast. Cancel closes it and calls
 * onRefuse. The agreed flag is the only state shared between the check image and the confirm
 * button, and setOnClickEvent must supply a listener before either button is tapped.
 */
package com.misarel.android.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.PrivacWebyActivity;

public class PrivacyPolicyDialog extends Dialog {
    private Context context;
    private View rootView;
    /**
     * Starts false; each single tap on the check image flips it and swaps the image to match.
     */
    private boolean agreed;
    private PrivacyActionListener listener;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.bottom_dialog);
        this.context = context;
    }

    private void initViews() {
        TextView tv_btn = rootView.findViewById(R.id.tv_btn);
        TextView tv_content = rootView.findViewById(R.id.tv_content);
        TextView tv_hint = rootView.findViewById(R.id.tv_hint);
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        ImageView iv_img = rootView.findViewById(R.id.iv_img);

        // Both span ranges are found by searching this text, so it must contain both labels;
        // lastIndexOf would give -1 otherwise, and setSpan rejects a negative start.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(StoragePaths.agreementCheckText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //点击后要执行的操作
                Intent intent=new Intent();
                // PrivacWebyActivity receives the page title and the url to load as extras.
                intent.putExtra("title","用户协议");
                intent.putExtra("url", ApiUrls.serviceAgreementUrl);
                intent.setClass(context, PrivacWebyActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                // super applies the default link style first; the color is then replaced with
                // text_blue1 and the underline removed.
                ds.setColor(context.getResources().getColor(R.color.text_blue1));
                ds.setUnderlineText(false);       //去掉下划线
            }
        }, StoragePaths.agreementCheckText.lastIndexOf("用户"), StoragePaths.agreementCheckText.lastIndexOf("用户")+4 , SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //点击后要执行的操作
                Intent intent=new Intent();
                intent.putExtra("title","隐私政策");
                intent.putExtra("url",ApiUrls.privacyPolicyUrl);
                intent.setClass(context, PrivacWebyActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_blue1));
                ds.setUnderlineText(false);       //去掉下划线
            }
        },StoragePaths.agreementCheckText.lastIndexOf("隐私"),StoragePaths.agreementCheckText.length()-1, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);

        tv_hint.setText(spannableString);
        // Without LinkMovementMethod the spans would be drawn as links but would not respond to
        // taps.
        tv_hint.setMovementMethod(LinkMovementMethod.getInstance());

        // Taps routed to onFastClick do nothing, so only onSingleClick toggles the flag.
        iv_img.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                if (!agreed) {
                    agreed = true;
                    iv_img.setImageResource(R.mipmap.cb_selected_gray);
                } else {
                    agreed = false;
                    iv_img.setImageResource(R.drawable.null_round);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });

        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss runs before onAgree, so the listener is called while the dialog is
                // already closing.
                if (agreed) {
                    dismiss();
                    listener.onAgree();
                } else {
                    ToastUtils2.showToast("请阅读并同意用户协议和隐私政策");
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onRefuse();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_privacy_policy_dialog, null);
        setContentView(rootView);
        // The back key cannot close it, leaving the two buttons as the only exits.
        setCancelable(false);
        //获取Dialog所在的窗体
        Window dialogWindow = this.getWindow();
        //设置Dialog在窗体中间弹出
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        /**宽高可设置具体大小*/
        params.width = 1100;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.BottomSelectAnimation);     //添加动画
        dialogWindow.setAttributes(params);
        //将属性设置给窗体
        this.onWindowAttributesChanged(params);

        // initViews searches rootView, so it must run after the inflation above.
        initViews();
        initAdditional();
    }

    public void setOnClickEvent(PrivacyActionListener listener) {
        this.listener = listener;
    }


    private void initAdditional() {
    }

    /**
     * Each callback is called only after dismiss.
     */
    public interface PrivacyActionListener {
        void onAgree();

        void onRefuse();
    }
}

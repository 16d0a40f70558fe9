/*
 * Shows a picture and an HTML introduction passed in through the arguments, turning the HTML links
 * into in-app navigation. newInstance stores url and introduction in the arguments bundle, and
 * initView reads them back in fillContent. toSpannedText replaces each URLSpan with a
 * ClickableSpan whose click goes to openLink. openLink starts a detail activity for most link
 * types; for type c it fetches a person record, and onResponseSuccess turns that record into a
 * PhsicianDetailActivity launch. One Intent field is reused for every launch, so extras set
 * earlier stay on it.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.DataResponse;
import com.misarel.android.common.bean.PhysicianResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.BasisDetailActivity;
import com.misarel.android.view.home.player.HerbsDetailsActivity;
import com.misarel.android.view.home.player.PhsicianDetailActivity;
import com.misarel.android.view.home.player.PrescDetailActivity;
import com.misarel.android.view.home.player.ZCYMedicineDetailActivity;
import com.lzy.okgo.model.HttpParams;

public class IntroductionFragment extends BaseLazyFragment {

    private TextView textView;
    private ImageView imageView;
    /**
     * Shared by openLink and onResponseSuccess; the title and id put by openLink are still present
     * when the person detail is launched from the response.
     */
    private Intent intent = new Intent();

    /**
     * 富文本处理
     */
    private CharSequence toSpannedText(String html) {
        Spanned htmlText = null;
        // FROM_HTML_MODE_COMPACT exists only from API 24 (N); older versions fall back to the
        // one-argument fromHtml.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlText = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            htmlText = Html.fromHtml(html);
        }
        SpannableStringBuilder spannedString = new SpannableStringBuilder(htmlText);
        // The spans are collected before the loop because applyClickableSpan removes each URLSpan
        // from the builder while replacing it.
        URLSpan[] urls = spannedString.getSpans(0, htmlText.length(), URLSpan.class);
        for (URLSpan span : urls) {
            applyClickableSpan(spannedString, span);
        }
        return spannedString;
    }

    public static IntroductionFragment newInstance(String url, String introduction) {
        IntroductionFragment fragment = new IntroductionFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("introduction", introduction);
        fragment.setArguments(args);
        return fragment;
    }

    private void openLink(String linkType, String title, String linkId) {
        intent.putExtra("title", title);
        // linkId must be decimal digits or parseInt throws NumberFormatException before any screen
        // opens; an unknown linkType sets the extras but starts nothing.
        intent.putExtra("id", Integer.parseInt(linkId));
        switch (linkType) {
            case "a"://本草
                intent.setClass(getContext(), HerbsDetailsActivity.class);
                startActivity(intent);
                break;
            case "b"://处方
                intent.setClass(getContext(), PrescDetailActivity.class);
                startActivity(intent);
                break;
            case "d"://经典
                intent.setClass(context, BasisDetailActivity.class);
                startActivity(intent);
                break;
            case "f"://中成药
                intent.setClass(getContext(), ZCYMedicineDetailActivity.class);
                startActivity(intent);
                break;
            case "c"://人物
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("id", linkId);
                requestWithResponse("https://app.service.example:8443/api/college/doctor/detail", params, DataResponse.class, false, null);
                break;
        }
    }

    private void fillContent() {
        // getArguments must be non-null here, so the fragment is expected to be built through
        // newInstance.
        if (!TextUtils.isEmpty(getArguments().getString("url"))){
            MedicineUtils.loadImage(imageView,getArguments().getString("url"));
        }
        if (!TextUtils.isEmpty(getArguments().getString("introduction"))) {
            textView.setText(toSpannedText(getArguments().getString("introduction")));
        } else {
            textView.setText("暂无介绍");
        }
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan objects.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void applyClickableSpan(SpannableStringBuilder spannableStringBuilder, final URLSpan span) {
        // A one-element array lets the anonymous span store the link text it later passes to
        // openLink; it stays empty until the span has been drawn once.
        final String[] linkText = {""};
        int start = spannableStringBuilder.getSpanStart(span);
        int end = spannableStringBuilder.getSpanEnd(span);
        int flags = spannableStringBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(span.getURL()) && span.getURL().contains(":")) {
                    openLink(span.getURL().substring(0, span.getURL().indexOf(":")), linkText[0], span.getURL().substring(span.getURL().lastIndexOf("/") + 1));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                linkText[0] = spannableStringBuilder.toString().substring(start, end);
                ds.setColor(context.getResources().getColor(R.color.shape_status_bg));
                ds.setUnderlineText(true);
            }
        };
        spannableStringBuilder.removeSpan(span);
        // The replacement keeps the original start, end and flags, so the clickable region covers
        // exactly the old link text.
        spannableStringBuilder.setSpan(clickable, start, end, flags);
    }

    @Override
    protected void onRequestError(String msg) {
        super.onRequestError(msg);
        ToastUtils2.showToast(msg);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if (response instanceof DataResponse) {
            DataResponse dataResponse = (DataResponse) response;
            if (response instanceof DataResponse) {//相关人物详情
                if (null != dataResponse && null != dataResponse.getDataBean()) {
                    // Copies five fields from the person response into a
                    // PhysicianResponse.DataBean, which is passed to PhsicianDetailActivity as the
                    // bean extra.
                    PhysicianResponse.DataBean bean = new PhysicianResponse.DataBean();
                    bean.setHeadPath(dataResponse.getDataBean().getHeadPath());
                    bean.setName(dataResponse.getDataBean().getName());
                    bean.setIntroduction(dataResponse.getDataBean().getIntroduction());
                    bean.setId(dataResponse.getDataBean().getId());
                    bean.setInitial(dataResponse.getDataBean().getInitial());
                    intent.putExtra("bean", bean);
                    intent.setClass(context, PhsicianDetailActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void initView() {
        imageView = (ImageView) rootView.findViewById(R.id.iv_img);
        textView = (TextView) rootView.findViewById(R.id.tv_introduction);
        fillContent();
    }

    @Override
    protected void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phsician_introduction;
    }
}

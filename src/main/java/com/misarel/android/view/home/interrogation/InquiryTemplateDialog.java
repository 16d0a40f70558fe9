/*
 * Shows the given inquiry templates in a full-width dialog near the bottom of the screen, split
 * into two lists: templates with an empty doctorNo go to the system list and the rest to the
 * doctor's own list. onCreate sets the content view, adjusts the window, then calls setupLists,
 * which must run after setContentView because it looks up views by id. Each list gets its own
 * InterrogationAdapter, and a completion callback from either adapter closes the dialog, as does
 * the close icon.
 */
package com.misarel.android.view.home.interrogation;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.InterrogationAdapter;
import com.misarel.android.common.okhttp.response.questionInterrogation.MyInterrogationControlRes;

import java.util.ArrayList;
import java.util.List;

public class InquiryTemplateDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;
    /**
     * Supplied by the caller and only read in setupLists; it must not be null because it is
     * iterated directly.
     */
    private List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> templates;

    public InquiryTemplateDialog(Activity context, int theme, List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> list) {
        super(context, theme);
        this.activity = context;
        this.templates = list;
        // Tapping outside the window dismisses the dialog.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Both listener callbacks only dismiss the dialog.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = this.getLayoutInflater().inflate(R.layout.view_dialog_copy_interrogation1, null);
        ViewGroup.LayoutParams params;
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(v, params);
        // The window is stretched to the screen width and its y offset set to the full display
        // height, which pushes it down to the lower edge while its height wraps the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp);
        setupLists();
    }

    private void setupLists() {
        final List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> docSysTemplates = new ArrayList<>();
        final List<MyInterrogationControlRes.DataBean.InquiryTemplatesBean> docOwnTemplates = new ArrayList<>();
        for (MyInterrogationControlRes.DataBean.InquiryTemplatesBean bean : templates) {
            // TextUtils.isEmpty treats null and "" alike, so both kinds of doctorNo land in the
            // system list.
            if (TextUtils.isEmpty(bean.doctorNo)) {
                docSysTemplates.add(bean);
            } else {
                docOwnTemplates.add(bean);
            }
        }
        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        InterrogationAdapter doctorOwnAdapter = new InterrogationAdapter(activity, docOwnTemplates, "adapter");
        RecyclerView userInterrogationControl = findViewById(R.id.userInterrogationControl);
        userInterrogationControl.setLayoutManager(new LinearLayoutManager(activity));
        userInterrogationControl.setAdapter(doctorOwnAdapter);
        // Nested scrolling is turned off so the list does not scroll on its own inside the dialog.
        userInterrogationControl.setNestedScrollingEnabled(false);
        userInterrogationControl.setItemAnimator(new DefaultItemAnimator());
        doctorOwnAdapter.notifyDataSetChanged();
        // Choosing a template in either adapter reports through OnGoClickListener, and the dialog
        // closes in response.
        doctorOwnAdapter.setCompleteListener(new InterrogationAdapter.OnGoClickListener() {
            @Override
            public void onGoClick() {
                dismiss();
            }
        });

        InterrogationAdapter doctorSysAdapter = new InterrogationAdapter(activity, docSysTemplates, "adapter");
        RecyclerView systemInterrogationControl = findViewById(R.id.systemInterrogationControl);
        systemInterrogationControl.setLayoutManager(new LinearLayoutManager(activity));
        systemInterrogationControl.setAdapter(doctorSysAdapter);
        systemInterrogationControl.setNestedScrollingEnabled(false);
        systemInterrogationControl.setItemAnimator(new DefaultItemAnimator());
        doctorSysAdapter.notifyDataSetChanged();
        doctorSysAdapter.setCompleteListener(new InterrogationAdapter.OnGoClickListener() {
            @Override
            public void onGoClick() {
                dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
    }
}

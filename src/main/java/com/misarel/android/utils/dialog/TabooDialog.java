/*
 * Shows a bottom sheet two thirds of the given screen height tall, with a list of titles beside a
 * list of content strings. Tapping a title makes it the only selected entry, remembers its name
 * and passes the position to the listener; tapping a content row passes its string. The edit
 * button opens EditRecoverActivity with the remembered title name and closes the dialog, and the
 * result text just closes it. onCreate finds the views, builds the adapters and then attaches
 * listeners, and the action listener must be set before any title or content tap.
 */
package com.misarel.android.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.RecoverContentAdapter;
import com.misarel.android.adapter.TabooTitleAdapter;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.view.home.EditRecoverActivity;

import java.util.ArrayList;
import java.util.List;

public class TabooDialog extends Dialog {
    private Context context;
    private View rootView;
    /**
     * Title entries whose select flags are changed in place by title taps.
     */
    private List<TabooBean> tabooList = new ArrayList<>();
    /**
     * The caller's own list object, so the caller can change it and then call notifyContentChanged
     * to redraw.
     */
    private List<String> contentList = new ArrayList<>();
    private RecyclerView titleRecycler, contentRecycler;
    /**
     * A pixel height from the caller; the sheet uses two thirds of it.
     */
    private int screenHeight;

    private RecoverContentAdapter contentAdapter;
    private TabooTitleAdapter titleAdapter;

    private TextView resultText, editButton;
    private TabooActionListener listener;
    /**
     * Starts as the first entry's name and stays null when there are no entries.
     */
    private String selectedTitle;

    public TabooDialog(Context context, int screenHeight, List<TabooBean> tabooList, List<String> contentList) {
        super(context, R.style.Dialog_Common);
        this.context = context;
        this.screenHeight = screenHeight;
        this.tabooList = tabooList;
        this.contentList = contentList;
    }

    private void initData() {
        // Only the name is taken here; the first entry's select flag is left as the data has it.
        if (tabooList != null && tabooList.size() > 0)
            selectedTitle = tabooList.get(0).getName();
        titleAdapter = new TabooTitleAdapter(tabooList);
        contentAdapter = new RecoverContentAdapter(contentList, "");
        titleRecycler.setLayoutManager(new MyLinearLayoutManager(context));
        titleRecycler.setAdapter(titleAdapter);
        contentRecycler.setLayoutManager(new MyLinearLayoutManager(context));
        contentRecycler.setAdapter(contentAdapter);
    }

    private void setListeners() {
        // Taps routed to onFastClick are ignored, so only onSingleClick acts.
        resultText.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                dismiss();
            }

            @Override
            protected void onFastClick() {

            }
        });

        editButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                Intent intent = new Intent(context, EditRecoverActivity.class);
                // The extra is null when the title list was empty and no title has been tapped.
                intent.putExtra("titleType", selectedTitle);
                context.startActivity(intent);
                dismiss();
            }

            @Override
            protected void onFastClick() {

            }
        });

        titleAdapter.setOnTitleClickListener(new TabooTitleAdapter.OnTitleClickListener() {
            @Override
            public void onTitleClick(int pos) {
                // Clearing every flag before setting pos keeps at most one title selected. E.g.
                // with entry 0 selected, tapping 2 clears 0 and sets 2, and selectedTitle becomes
                // entry 2's name.
                for (int i = 0; i < tabooList.size(); i++) {
                    if (tabooList.get(i).isSelect()) {
                        tabooList.get(i).setSelect(false);
                    }
                }
                selectedTitle = tabooList.get(pos).getName();
                tabooList.get(pos).setSelect(true);
                // A full refresh, so both the old and the new title redraw.
                titleAdapter.notifyDataSetChanged();

                // The listener is called after the local selection has changed, so it sees the new
                // state.
                listener.onTitleClick(pos);
            }
        });

        contentAdapter.setActionListener(new RecoverContentAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int pos) {
                // The string is passed, not the position; the delete and edit callbacks do nothing
                // in this dialog.
                listener.onContentClick(contentList.get(pos));
            }

            @Override
            public void onItemDelete(int pos) {
                
            }

            @Override
            public void onItemEdit(int pos) {
                
            }


        });

    }

    private void initViews() {
        resultText = rootView.findViewById(R.id.tv_result);
        editButton = rootView.findViewById(R.id.tv_edit);
        titleRecycler = rootView.findViewById(R.id.recyclerView_title);
        contentRecycler = rootView.findViewById(R.id.recyclerView_content);
    }

    /**
     * Works only after onCreate has created the adapter; call it after changing the content list
     * given to the constructor.
     */
    public void notifyContentChanged() {
        contentAdapter.notifyDataSetChanged();
    }

    public void setOnTabooActionListener(TabooActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_rescover, null);
        setContentView(rootView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = 0;
        window.setAttributes(params);
        // Back cannot close the sheet; the result text and the edit button are the exits.
        setCancelable(false);//设置不能取消
        //获取Dialog所在的窗体
        Window dialogWindow = getWindow();
        //设置Dialog从窗体底部弹出
        WindowManager.LayoutParams param = dialogWindow.getAttributes();
        param.gravity = Gravity.BOTTOM;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Integer math gives two thirds, e.g. a screenHeight of 2340 gives 4680 / 3 = 1560 pixels.
        param.height = screenHeight * 2 / 3;

        dialogWindow.setAttributes(param);

        // The order matters: initViews finds the views, initData puts adapters on them, and
        // setListeners needs both adapters to exist.
        initViews();
        initData();
        setListeners();
    }

    /**
     * onTitleClick fires after the dialog has already updated its own title selection.
     */
    public interface TabooActionListener {
        void onTitleClick(int pos);

        void onContentClick(String name);
    }

}

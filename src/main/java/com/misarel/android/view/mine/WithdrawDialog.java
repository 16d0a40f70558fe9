/*
 * Bottom dialog that lists the bank names from bankMap and reports the chosen bank back. The
 * constructor stores the map and the listener. onCreate inflates the layout and pins the window
 * full width to the bottom of the screen. It builds the list only after that, because
 * setupBankList looks up views that exist only after setContentView. Picking a name maps it back
 * to its id in bankMap, calls OnBankSelectListener, and dismisses.
 */
package com.misarel.android.view.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.InterrogationAdapter2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WithdrawDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;
    private OnBankSelectListener listener;
    /**
     * Maps bank id to display name. The list shows the names, and the listener gets the keys back.
     */
    private Map<Integer, String> bankMap;


    /**
     * Receives both the id and the name, so callers need not look the name up again.
     */
    public interface OnBankSelectListener {
        void onBankSelected(int bankId, String bankName);
    }

    public WithdrawDialog(Activity context, int themeResId, Map<Integer, String> bankMap, OnBankSelectListener listener) {
        super(context, themeResId);
        activity = context;
        this.listener = listener;
        this.bankMap = bankMap;
        setCanceledOnTouchOutside(true);
    }


    /**
     * Rows appear in the map's iteration order. An empty map gives an empty list, and the dialog
     * can still be closed through iv_close.
     */
    private void setupBankList() {
        List<String> bankList = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : bankMap.entrySet()) {
            bankList.add(entry.getValue());
        }
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        InterrogationAdapter2 adapter = new InterrogationAdapter2(bankList);
        RecyclerView rv = (RecyclerView) findViewById(R.id.bank_rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
        rv.setItemAnimator(new DefaultItemAnimator());
        adapter.notifyDataSetChanged();
        adapter.setListener(new InterrogationAdapter2.OnGoClickListener() {
            @Override
            public void onGoClick(String value) {
                // Matching is by name. A name shared by several ids calls the listener once per
                // id, and a name with no match only dismisses.
                Iterator iterator = bankMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (((String) entry.getValue()).equals(value)) {
                        listener.onBankSelected((Integer) entry.getKey(), (String) entry.getValue());
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Closes the dialog without choosing a bank, as onItemClick does.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getLayoutInflater().inflate(R.layout.view_dialog_withdraw,
                null);
        setContentView(contentView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window win = getWindow();

        win.setWindowAnimations(R.style.main_menu_animstyle);

        // anchor the dialog at the bottom of the screen, full width
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;
        // y is set to the display height so the window sits at the bottom edge.
        // onWindowAttributesChanged then applies the edited attributes.
        params.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(params);
        setupBankList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
    }
}

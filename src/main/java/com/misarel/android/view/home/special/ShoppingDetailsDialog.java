/*
 * Shows a bottom-anchored cart dialog over a list of selected items, lets the user change
 * quantities, clear the cart or confirm, and reports each change back through ShoppingCallback.
 * onCreate picks a layout by list size, positions the window and then calls bindViews, which wires
 * an adapter whose quantity callbacks sync counts across entries with the same zfId, drop entries
 * whose count reaches zero and recompute the total count and price. The list is the caller's own
 * object and is changed in place, so the caller sees every removal or clear. The callback listener
 * may be null, and each call to it is guarded.
 */
package com.misarel.android.view.home.special;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.common.okhttp.response.SpecialDiseaseAllResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.special.adapter.ShoppingCartAdapter;

import java.util.List;

public class ShoppingDetailsDialog extends Dialog implements View.OnClickListener {

    /**
     * Owner activity: it is the dialog's window context, the RecyclerView layout manager's
     * context, and the source of the display height used to place the window.
     */
    private Activity activity;
    /**
     * Used only as the context for the clear-confirmation alert.
     */
    private Context context;
    /**
     * The same list reference the caller passed in; removals and clear() here change the caller's
     * list directly.
     */
    private List<SpecialDiseaseAllResponse> shoppingList;
    private ShoppingCartAdapter adapter;
    private ShoppingCallback listener;

    /**
     * Only stores state; views are looked up later in bindViews, after onCreate has set the
     * content view.
     */
    public ShoppingDetailsDialog(Activity context, Context con, int themeResId, List<SpecialDiseaseAllResponse> list, ShoppingCallback listener) {
        super(context, themeResId);
        this.activity = context;
        this.shoppingList = list;
        this.context = con;
        this.listener = listener;
        setCanceledOnTouchOutside(true);
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    private void bindViews() {
        TextView tv_dialog_shopping_details_item_clear = findViewById(R.id.tv_dialog_shopping_details_clear);
        ImageView image_shopping_cat = findViewById(R.id.image_shopping_cat);
        TextView dialog_tv_shopping_num = findViewById(R.id.dialog_tv_shopping_num);
        TextView dialog_tv_shopping_price = findViewById(R.id.dialog_tv_shopping_price);
        Button bu_dialog_kai = findViewById(R.id.bu_dialog_kai);
        RecyclerView dialog_shopping_details_rv = findViewById(R.id.dialog_shopping_details_rv);
        adapter = new ShoppingCartAdapter(shoppingList, new ShoppingCartAdapter.OnQuantityChangeListener() {
            @Override
            public void onIncrease(int position) {
                // Takes the count already held at position and copies it to every entry with the
                // same zfId, so repeated entries for one item show one count.
                if (shoppingList.size() > 0) {
                    for (SpecialDiseaseAllResponse shopping : shoppingList) {
                        if (shopping.zfId.equals(shoppingList.get(position).zfId)) {
                            shopping.shoppingNum = shoppingList.get(position).shoppingNum;
                        }
                    }
                    // Walks backwards so that removing index i does not shift entries the loop has
                    // not yet visited.
                    for (int i = shoppingList.size() - 1; i >= 0; i--) {
                        if (shoppingList.get(i).shoppingNum == 0) {
                            shoppingList.remove(i);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                if (shoppingList.size() > 0) {
                    image_shopping_cat.setImageResource(R.mipmap.have_expert_selected);
                    dialog_tv_shopping_price.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.FB4D44));
                    // Example: entries priced 12.5 with count 2 and 30 with count 1 give money
                    // 55.0 and num 3.
                    float money = 0;
                    int num = 0;
                    for (SpecialDiseaseAllResponse responses : shoppingList) {
                        money = money + responses.price * responses.shoppingNum;
                        num = num + responses.shoppingNum;
                    }
                    dialog_tv_shopping_num.setText(num + "");
                    dialog_tv_shopping_price.setText("¥" + MedicineUtils.formatFloatCents(money));
                    dialog_tv_shopping_num.setVisibility(View.VISIBLE);
                } else {
                    // Empty cart: the count badge is hidden and the price slot shows the
                    // no-selection text in grey.
                    image_shopping_cat.setImageResource(R.mipmap.no_expert_selected);
                    dialog_tv_shopping_num.setVisibility(View.GONE);
                    dialog_tv_shopping_price.setText("未选择专方");
                    dialog_tv_shopping_price.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.C0C0C0));
                }
                // Tells the caller the list changed so it can refresh its own cart view.
                if (listener != null) {
                    listener.onChanged();
                }
            }

            @Override
            public void onDecrease(int position) {
                // The count is decremented here, before syncing, and entries are removed once they
                // reach zero.
                shoppingList.get(position).shoppingNum--;
                // Same zfId sync as onIncrease, run on the already decremented count.
                if (shoppingList.size() > 0) {
                    for (SpecialDiseaseAllResponse shopping : shoppingList) {
                        if (shopping.zfId.equals(shoppingList.get(position).zfId)) {
                            shopping.shoppingNum = shoppingList.get(position).shoppingNum;
                        }
                    }
                }
                // Runs outside the size check; on an empty list the loop body simply never
                // executes.
                for (int i = shoppingList.size() - 1; i >= 0; i--) {
                    if (shoppingList.get(i).shoppingNum == 0) {
                        shoppingList.remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
                if (shoppingList.size() > 0) {
                    image_shopping_cat.setImageResource(R.mipmap.have_expert_selected);
                    dialog_tv_shopping_price.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.FB4D44));
                    float money = 0;
                    int num = 0;
                    for (SpecialDiseaseAllResponse responses : shoppingList) {
                        money = money + responses.price * responses.shoppingNum;
                        num = num + responses.shoppingNum;
                    }
                    dialog_tv_shopping_num.setText(num + "");
                    dialog_tv_shopping_price.setText("¥" + MedicineUtils.formatFloatCents(money));
                    dialog_tv_shopping_num.setVisibility(View.VISIBLE);
                } else {
                    image_shopping_cat.setImageResource(R.mipmap.no_expert_selected);
                    dialog_tv_shopping_num.setVisibility(View.GONE);
                    dialog_tv_shopping_price.setText("未选择专方");
                    dialog_tv_shopping_price.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.C0C0C0));
                }
                if (listener != null) {
                    listener.onChanged();
                }
                // Closes the dialog once the last entry is gone, after the listener has already
                // been notified.
                if (shoppingList.size() == 0) {
                    dismiss();
                }
            }
        });

        // A tap anywhere on the root layout notifies the listener and closes the dialog.
        LinearLayout ll_all = findViewById(R.id.rl_all);
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChanged();
                }
                dismiss();
            }
        });

        dialog_shopping_details_rv.setLayoutManager(new LinearLayoutManager(activity));
        dialog_shopping_details_rv.setAdapter(adapter);
        // Initial totals set only the count and price text; icon, colour and badge visibility stay
        // as the layout defines them until the first quantity change.
        float money = 0;
        int num = 0;
        for (SpecialDiseaseAllResponse responses : shoppingList) {
            money = money + responses.price * responses.shoppingNum;
            num = num + responses.shoppingNum;
        }
        dialog_tv_shopping_num.setText(num + "");
        dialog_tv_shopping_price.setText("¥" + MedicineUtils.formatFloatCents(money));

        // The confirmation alert is shown only when a listener exists.
        tv_dialog_shopping_details_item_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    DialogUtils.showAlertDialog(context, "是否清空全部专方?", "清空", "不清空", new DialogUtils.AlertListener() {
                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                            // Empties the shared list and refreshes the adapter, but leaves the
                            // dialog open and does not recompute the count or price text.
                            dialog.dismiss();
                            shoppingList.clear();
                            if (listener != null) {
                                listener.clear();
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onDismiss() {

                        }

                    });
                }
            }
        });
        // Only forwards to the listener; the dialog stays open.
        bu_dialog_kai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.confirm();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog for whatever view this listener is attached to.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view;
        // More than six entries selects the alternate layout; for example, seven entries inflate
        // view_dialog_shopping_details1.
        if(shoppingList.size() > 6 ){
            view = getLayoutInflater().inflate(R.layout.view_dialog_shopping_details1, null);
        }else {
            view = getLayoutInflater().inflate(R.layout.view_dialog_shopping_details, null);
        }
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The window is made full width and its y offset is set to the whole display height.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.x = 0;
        //屏幕最底部
        p.y = activity.getWindowManager().getDefaultDisplay().getHeight();


        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the dialog's window.
        onWindowAttributesChanged(p);

        // Views are bound last, once the content view and window size are in place.
        bindViews();
    }

    /**
     * confirm is fired by the action button, onChanged after each quantity change or root tap, and
     * clear after a confirmed clear.
     */
    public interface ShoppingCallback {
        void confirm();

        void onChanged();

        void clear();
    }

}

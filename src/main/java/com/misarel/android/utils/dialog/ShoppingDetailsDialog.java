/*
 * Shows a bottom sheet of cart items grouped under their partner name, with a running item count
 * and price, and relays each count change, the clear action and the confirm tap to a
 * ShoppingDetailsListener. dataList is the caller's list itself, so items removed or cleared here
 * disappear from the caller's list as well. onCreate inflates the layout, finds the views and then
 * calls initList, which groups dataList into supplierList, attaches the adapter and wires the
 * callbacks. After each change, refreshSummary prunes zero-count items, recomputes the totals and
 * closes the dialog once nothing is left.
 */
package com.misarel.android.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.SupplierSectionAdapter;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class ShoppingDetailsDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private TextView clearView;
    private RecyclerView recyclerView;
    private LinearLayout shoppingLayout;
    private SupplierSectionAdapter adapter;
    /**
     * Sections are built from dataList in initList, and each section's content list holds the same
     * DataBean objects as dataList, so a count set through a section is seen through dataList too.
     */
    private List<SupplierResponse.SupplierData> supplierList = new ArrayList<>();
    private String remark = "";
    private ImageView cartIcon;
    private TextView totalNumView;
    private TextView totalPriceView;
    private Button confirmButton;

    private List<SupplierResponse.DataBean> dataList;
    private ShoppingDetailsListener listener;

    public ShoppingDetailsDialog(Activity context, List<SupplierResponse.DataBean> dataList, String remark, ShoppingDetailsListener listener) {
        super(context, R.style.dialogTransparent);
        this.activity = context;
        this.dataList = dataList;
        this.remark = remark;
        this.listener = listener;
        setCanceledOnTouchOutside(true);
    }

    private void initList() {
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the onCancel callback empties the cart; onConfirm just closes the alert.
                DialogUtils.showAlertDialog(activity, "是否清空全部处方药?", "不清空", "清空", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                        // Both lists are cleared before refreshSummary, which then takes its empty
                        // branch, shows the empty-cart state and dismisses this dialog; the
                        // listener is told afterwards.
                        dataList.clear();
                        supplierList.clear();
                        adapter.notifyDataSetChanged();
                        refreshSummary();
                        listener.clear();
                        dialog.dismiss();
                        dismiss();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
        // Groups items by partner name in the order each name first appears: partners A, B, A give
        // section A with items 1 and 3 and section B with item 2. A section's hint is the service
        // zone of its first item.
        for (SupplierResponse.DataBean dataBean : dataList) {
            SupplierResponse.SupplierData data = new SupplierResponse.SupplierData();
            // This local list shadows the field and becomes the content list of a new section.
            List<SupplierResponse.DataBean> dataList = new ArrayList<>();
            if (supplierList != null && supplierList.size() == 0) {
                dataList.add(dataBean);
                data.setTitle(dataBean.getPartnerName());
                data.setHint(dataBean.getServiceZone());
                data.setContentList(dataList);
                supplierList.add(data);
                continue;
            } else {
                boolean hasTitle = false;
                for (SupplierResponse.SupplierData supplierData : supplierList) {
                    if (supplierData.getTitle().equals(dataBean.getPartnerName())) {
                        hasTitle = true;
                    }
                }
                if (hasTitle) {
                    // The item joins the first section whose title matches.
                    for (SupplierResponse.SupplierData supplierData : supplierList) {
                        if (supplierData.getTitle().equals(dataBean.getPartnerName())) {
                            supplierData.getContentList().add(dataBean);
                            break;
                        }
                    }
                    continue;
                } else {
                    dataList.add(dataBean);
                    data.setTitle(dataBean.getPartnerName());
                    data.setHint(dataBean.getServiceZone());
                    data.setContentList(dataList);
                    supplierList.add(data);
                    continue;
                }
            }
        }


        adapter = new SupplierSectionAdapter(supplierList, remark);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // refreshSummary runs only after adapter is assigned, since it ends by notifying the
        // adapter.
        refreshSummary();
        adapter.setOnSectionChangeListener(new SupplierSectionAdapter.OnSectionChangeListener() {
            @Override
            public void onItemMinus(int sectionPosition, int itemPosition) {
                // Passes the item's id and its current count; the count itself is not changed
                // here.
                listener.onDecrease(supplierList.get(sectionPosition).getContentList().get(itemPosition).getId(), supplierList.get(sectionPosition).getContentList().get(itemPosition).getShoppingNum());
                refreshSummary();
            }

            @Override
            public void onItemPlus(int sectionPosition, int itemPosition) {
                listener.onIncrease(supplierList.get(sectionPosition).getContentList().get(itemPosition).getId(), supplierList.get(sectionPosition).getContentList().get(itemPosition).getShoppingNum());
                refreshSummary();
            }

            @Override
            public void onItemInput(int sectionPosition, int itemPosition, EditText inputView) {
                // Text that is not a whole number, and a number above the stock (refused with a
                // toast), leave the stored count as it was.
                int number;
                try {
                    number = Integer.parseInt(inputView.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if (number > supplierList.get(sectionPosition).getContentList().get(itemPosition).getStock()) {
                    ToastUtils2.show("输入的数量超过库存数量");
                } else {
                    supplierList.get(sectionPosition).getContentList().get(itemPosition).setShoppingNum(number);
                    listener.onNumberChanged(supplierList.get(sectionPosition).getContentList().get(itemPosition).getId(), supplierList.get(sectionPosition).getContentList().get(itemPosition).getShoppingNum());
                }
                // This runs on both the accepted and the refused path, so a typed 0 within stock
                // is stored and then removes the item from the cart.
                refreshSummary();
            }
        });
    }


    private void findViews() {
        clearView = rootView.findViewById(R.id.tv_dialog_shopping_details_clear);
        recyclerView = rootView.findViewById(R.id.dialog_shopping_details_rv);
        shoppingLayout = rootView.findViewById(R.id.ll_layout);
        // These views are found through the dialog rather than rootView; both search the same tree
        // once setContentView has run.
        cartIcon = findViewById(R.id.image_shopping_cat);
        totalNumView = findViewById(R.id.dialog_tv_shopping_num);
        totalPriceView = findViewById(R.id.dialog_tv_shopping_price);
        confirmButton = findViewById(R.id.bu_dialog_kai);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_zcy_shopping, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Up to two items get a wrap-content height; more items get a fixed height of 1300 px.
        if (dataList.size() <= 2) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = 1300;
        }
        window.setAttributes(lp);
        onWindowAttributesChanged(lp);

        // findViews must follow setContentView, and initList must follow findViews, because it
        // calls refreshSummary, which writes to the summary views.
        findViews();
        initList();
    }

    private void refreshSummary() {
        if (dataList.size() > 0) {

            // Only the first zero-count item is removed per call; breaking right after remove also
            // keeps the for-each loop from reading a list changed under it.
            for (SupplierResponse.DataBean data : dataList) {
                if (data.getShoppingNum() == 0) {
                    dataList.remove(data);
                    break;
                }
            }
            cartIcon.setImageResource(R.mipmap.have_expert_selected);
            totalPriceView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.FB4D44));
            //计算数量和价格
            int num = 0;
            float price = 0;
            for (SupplierResponse.DataBean data : dataList) {
                // Price is summed at 1000 times the sale price: a price of 2.5 with count 2 adds
                // 5000, and 500 reaches formatFloatCents after the division by 10.
                price += data.getSalePrice() * 1000 * data.getShoppingNum();
                num += data.getShoppingNum();
            }
            totalNumView.setText("" + num);
            totalPriceView.setText("¥".concat(MedicineUtils.formatFloatCents(price / 10)));
            totalNumView.setVisibility(View.VISIBLE);
            // Setting i to -1 restarts the scan from the first section after each removed
            // zero-count item, so every such item goes. A section left empty is removed when the
            // scan reaches it, and the break allows only one empty section to be removed per call.
            for (int i = 0; i < supplierList.size(); i++) {
                if (supplierList.get(i).getContentList() == null || supplierList.get(i).getContentList().size() <= 0) {
                    supplierList.remove(i);
                    break;
                } else {
                    for (int j = 0; j < supplierList.get(i).getContentList().size(); j++) {
                        if (supplierList.get(i).getContentList().get(j).getShoppingNum() == 0) {
                            supplierList.get(i).getContentList().remove(j);
                            i = -1;
                            break;
                        }

                    }
                }
            }
            // Closes the dialog once no section remains.
            if (supplierList.size() == 0) {
                dismiss();
            }
        } else {
            cartIcon.setImageResource(R.mipmap.no_expert_selected);
            totalNumView.setVisibility(View.GONE);
            totalPriceView.setText("未选择专方");
            totalPriceView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.C0C0C0));
            // Empty cart: the summary shows the no-selection state and the dialog closes.
            supplierList.clear();
            dismiss();
        }

        // Runs on both branches, so the list reflects every removal above; each caller runs after
        // initList has assigned adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }


    public interface ShoppingDetailsListener {
        /**
         * Receives the item id and its count at the time of the tap.
         */
        void onIncrease(int id, int number);

        void onDecrease(int id, int number);

        // A typed quantity; screens implement one of the two names.
        default void onNumberChanged(int id, int number) {
            onNumberInput(id, number);
        }

        default void onNumberInput(int id, int number) {
        }

        /**
         * Called after the dialog has emptied both of its lists.
         */
        void clear();

        /**
         * Called on each confirm tap; the dialog does not close itself here.
         */
        void onConfirm();
    }
}

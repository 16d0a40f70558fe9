/*
 * Shows a read-only list of the medicines passed in the intent, with a summary line giving their
 * count, total weight and total price. initView reads the "medicineList" and "isClass" extras and
 * binds the list to MedicinePriceDetailsAdapter. It then walks the list once to total weight and
 * price. When "isClass" is "b", the total is a plain sum of price times quantity and the line
 * counts items. Otherwise it also sums grams and prices each item with BigDecimal, using a
 * ratio-and-tax formula unless the doctor's org type is "self". The loop also writes converted
 * weights back into items of the same list object the adapter was given.
 */
package com.misarel.android.view.home;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.MedicineUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class AddMedicinePriceDetailsActivity extends BaseActivity {
    private MedicinePriceDetailsAdapter adapter;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private RecyclerView recyclerView;
    private TextView totalPriceView;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_medicine_price_details, R.string.title_add_medicine_price_details);
    }

    @Override
    protected void initView() {
        // When the extra is absent the list is null, so nothing is summed and the summary text is
        // never set.
        this.medicineList = (List) getIntent().getSerializableExtra("medicineList");
        this.adapter = new MedicinePriceDetailsAdapter(this.medicineList, getIntent().getStringExtra("isClass"));
        this.totalPriceView = (TextView) findViewById(R.id.tv_all_price);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        this.recyclerView.setAdapter(this.adapter);
        List<GetAllMedicineResponse.DataBean> list = this.medicineList;
        if (list != null) {
            // totalWeight is only added to outside class "b"; bigDecimal holds the exact running
            // price sum for the non-"b" path.
            float totalWeight = 0.0f;
            double totalPrice = 0.0d;
            BigDecimal bigDecimal = new BigDecimal("0.00");
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("isClass")) && "b".equals(getIntent().getStringExtra("isClass"))) {
                    // Class "b" items add price times quantity as a double, and totalWeight stays
                    // 0.
                    totalPrice += this.medicineList.get(i).getPrice() * this.medicineList.get(i).getMedicinalNum();
                } else {
                    // these items are converted to a weight with a fixed factor
                    if (this.medicineList.get(i).getId() == 238) {
                        // For example, quantity 2 of id 238 adds 40 grams and stores 40 as that
                        // item's transformed value.
                        totalWeight += this.medicineList.get(i).getMedicinalNum() * 20.0f;
                        this.medicineList.get(i).setIsTransformation(this.medicineList.get(i).getMedicinalNum() * 20.0f);
                    } else if (this.medicineList.get(i).getId() == 239) {
                        totalWeight += this.medicineList.get(i).getMedicinalNum() * 25.0f;
                        this.medicineList.get(i).setIsTransformation(this.medicineList.get(i).getMedicinalNum() * 25.0f);
                    } else if (this.medicineList.get(i).getId() == 1857) {
                        totalWeight += this.medicineList.get(i).getMedicinalNum() * 15.0f;
                        this.medicineList.get(i).setIsTransformation(this.medicineList.get(i).getMedicinalNum() * 15.0f);
                    } else if (this.medicineList.get(i).getId() == 2527) {
                        totalWeight += this.medicineList.get(i).getMedicinalNum() * 15.0f;
                        this.medicineList.get(i).setIsTransformation(this.medicineList.get(i).getMedicinalNum() * 15.0f);
                    } else if (!this.medicineList.get(i).getUnit().equals("粒")) {
                        totalWeight += this.medicineList.get(i).getMedicinalNum();
                    }
                    DoctorInfResponse.DataBean dataBean = MainActivity.doctorInfo;
                    // If doctorInfo or its org type is missing, no price is added for the item,
                    // and totalPrice stays 0 on this path.
                    if (dataBean != null && !TextUtils.isEmpty(dataBean.getOrgType())) {
                        if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                            // String.valueOf makes BigDecimal take the double's decimal text
                            // rather than its binary expansion; for example, price 1.5 with
                            // quantity 3 adds exactly 4.5.
                            bigDecimal = bigDecimal.add(new BigDecimal(String.valueOf(this.medicineList.get(i).getPrice())).multiply(new BigDecimal(String.valueOf(this.medicineList.get(i).getMedicinalNum()))));
                            // totalPrice is copied from the running sum only at the last index, so
                            // after the loop it holds the full total.
                            if (i == this.medicineList.size() - 1) {
                                totalPrice = Double.parseDouble(String.valueOf(bigDecimal));
                            }
                        } else {
                            BigDecimal bigDecimal2 = new BigDecimal("0.00");
                            BigDecimal bigDecimal3 = new BigDecimal(String.valueOf(this.medicineList.get(i).getPrice()));
                            BigDecimal bigDecimal4 = new BigDecimal(String.valueOf(this.medicineList.get(i).getRatio()));
                            BigDecimal bigDecimal5 = new BigDecimal(String.valueOf(MainActivity.doctorInfo.getTaxRate()));
                            // unit price with ratio and tax; below a ratio of 1.2 the tax is taken on price * 1.2
                            if (this.medicineList.get(i).getRatio() >= 1.2d) {
                                // Example: price 2, ratio 1.5, tax 0.1 gives 2*1.5 + 2*1.5*0.1 =
                                // 3.3 per unit.
                                bigDecimal2 = bigDecimal2.add(bigDecimal3.multiply(bigDecimal4).add(bigDecimal3.multiply(bigDecimal4).multiply(bigDecimal5)));
                            } else {
                                // Example: price 2, ratio 1.0, tax 0.1 gives 2*1.0 + 2*1.2*0.1 =
                                // 2.24 per unit.
                                bigDecimal2 = bigDecimal2.add(bigDecimal3.multiply(bigDecimal4)).add(bigDecimal3.multiply(new BigDecimal("1.2")).multiply(bigDecimal5));
                            }
                            // The unit price is rounded half-up to 4 places, then always up to 3
                            // places, before it is multiplied by quantity; for example, 1.23456
                            // becomes 1.2346 and then 1.235.
                            bigDecimal = bigDecimal.add(bigDecimal2.setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.UP).multiply(new BigDecimal(String.valueOf(this.medicineList.get(i).getMedicinalNum()))));
                            if (i == this.medicineList.size() - 1) {
                                totalPrice = Double.parseDouble(String.valueOf(bigDecimal));
                            }
                        }
                    }
                }
            }
            // Without "b", the line shows item count, weight with two decimals and price; with
            // "b", it shows item count and price only.
            this.totalPriceView.setText(TextUtils.isEmpty(getIntent().getStringExtra("isClass")) || !"b".equals(getIntent().getStringExtra("isClass")) ? "共" + this.medicineList.size() + "味药材，总量" + String.format("%.2f", totalWeight) + "克，总计" + MedicineUtils.formatThreeDecimals(totalPrice) + "元" : "共" + this.medicineList.size() + "个项目，总计" + MedicineUtils.formatThreeDecimals(totalPrice) + "元");
        }
    }
}

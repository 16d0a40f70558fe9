package com.misarel.android.view.home;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PlasterResultBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.JsonUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {

    private TextView bNumView;

    // 展示药材的List
    List<GetAllMedicineResponse.DataBean> selectedMedicines;
    // 中药材的adapter
    MedicineListAdapter4 medicineAdapter;

    String medicinalType;
    private String mode;

    private float extraWeight = 0.0F;
    private TextView helperLabel;
    private TextView countLabel;
    private TextView requirementView;
    private TextView totalInputText;
    private int currentAmount = 0;
    /**
     * This default of 100 grams is the capsule minimum used until mode "e" sets it to 0.
     */
    private int capsuleThreshold = 100;
    /**
     * It starts at 0, so the first non-zero granule weight always refreshes bNumView.
     */
    private int granuleCount = 0;
    private List<String> feeOptions = new ArrayList<>();
    private int minAmount = 0;
    TextView countText;
    private TextView allInputText;
    private TextView allText;
    private String dosageForm;

    /**
     * Merges one medicine into selectedMedicines by id. A duplicate is not added again. It is
     * marked repeat "1" and keeps the smaller of the two doses. Only new ids are recorded in ids.
     */
    private void mergeMedicine(Set ids, GetAllMedicineResponse.DataBean medicine) {
        int medicineId = medicine.getId();
        Optional<GetAllMedicineResponse.DataBean> existing = selectedMedicines.stream()
                .filter(d -> d.getId() == medicineId)
                .findFirst();

        if (existing.isPresent()) {
            existing.get().setRepeat("1");
            float newMedicinalNum = Math.min(existing.get().getMedicinalNum(), medicine.getMedicinalNum());
            existing.get().setMedicinalNum(newMedicinalNum);
        } else {
            selectedMedicines.add(medicine);
            ids.add(medicineId);
        }
    }



    private PlasterResultBean plasterResult;

    /**
     * Recomputes the gram total shown in countLabel and colours it against the minimum for the
     * dosage form named by text.
     */
    private void updateSummary(String text) {
        float totalWeight = 0;
        requirementView.setVisibility(View.VISIBLE);
        countLabel.setVisibility(View.VISIBLE);

        for (int i = 0; i < selectedMedicines.size(); i++) {
            // For these ids, the dose is multiplied into grams, and the converted value is also
            // stored on the item with setIsTransformation.
            if (selectedMedicines.get(i).getId() == 238){
                totalWeight += selectedMedicines.get(i).getMedicinalNum() * 20;
                selectedMedicines.get(i).setIsTransformation(selectedMedicines.get(i).getMedicinalNum() * 20);
            }else if (selectedMedicines.get(i).getId() == 239){
                totalWeight += selectedMedicines.get(i).getMedicinalNum() * 25;
                selectedMedicines.get(i).setIsTransformation(selectedMedicines.get(i).getMedicinalNum() * 25);
            }else if (selectedMedicines.get(i).getId() == 1857){
                totalWeight += selectedMedicines.get(i).getMedicinalNum() * 15;
                selectedMedicines.get(i).setIsTransformation(selectedMedicines.get(i).getMedicinalNum() * 15);
            }else if (selectedMedicines.get(i).getId() == 2527){
                totalWeight += selectedMedicines.get(i).getMedicinalNum() * 15;
                selectedMedicines.get(i).setIsTransformation(selectedMedicines.get(i).getMedicinalNum() * 15);
            }else {
                if(mode != null){
                    if(mode.equals("e")){
                        totalWeight += selectedMedicines.get(i).getMedicinalNum();
                    }else{
                        totalWeight += selectedMedicines.get(i).getMedicinalNum();
                    }
                }else{
                    // With no mode set, items measured in "粒" are left out of the total.
                    if (!"粒".equals(selectedMedicines.get(i).getUnit())) {
                        totalWeight += selectedMedicines.get(i).getMedicinalNum();
                    }
                }
            }

        }


        // Any exception from the refresh is swallowed, so the labels below are still updated.
        try {
            medicineAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
        if (MedicinalType.plaster.getChName().equals(text)) {


            requirementView.setText("膏方" + minAmount + "克起做，当前总量");
            if (totalWeight >= minAmount) {
                countLabel.setTextColor(Color.GREEN);
            } else {
                countLabel.setTextColor(Color.RED);
            }


        } else if (MedicinalType.powder.getChName().equals(text)) {

            requirementView.setText("粉剂" + minAmount + "克起做，当前总量");

            if (totalWeight >= minAmount) {
                countLabel.setTextColor(Color.GREEN);
            } else {
                countLabel.setTextColor(Color.RED);
            }
        } else if (MedicinalType.capsule.getChName().equals(text)) {
            if (mode != null) {
                if (mode.equals("e")) {

                    allText.setText("粒,总计");
                    helperLabel.setVisibility(View.GONE);
                    // Once set to 0, nothing in this method restores capsuleThreshold. Later calls
                    // keep the labels hidden even if mode changes.
                    capsuleThreshold = 0;


                }
            }


            requirementView.setText("胶囊" + minAmount + "克起做，当前总量");
            // The capsule colour is compared with capsuleThreshold (default 100), not with
            // minAmount as the other forms are.
            if (totalWeight >= capsuleThreshold) {
                countLabel.setTextColor(Color.GREEN);
            } else {
                countLabel.setTextColor(Color.RED);
            }
            if (capsuleThreshold == 0) {
                requirementView.setVisibility(View.GONE);
                countLabel.setVisibility(View.GONE);
            } else {
                requirementView.setVisibility(View.VISIBLE);
                countLabel.setVisibility(View.VISIBLE);
            }

        } else {

            requirementView.setText("丸剂" + minAmount + "克起做，当前总量");

            if (totalWeight >= minAmount) {
                countLabel.setTextColor(Color.GREEN);
            } else {
                countLabel.setTextColor(Color.RED);
            }

        }


        // The float is concatenated directly, so a whole total shows as, for example, "150.0克".
        countLabel.setText(totalWeight + "克");

    }

    /**
     * Recomputes weights, price and yield hints from selectedMedicines. It resets extraWeight and
     * currentAmount first, so repeated calls do not accumulate.
     */
    final void calculateTotals() {
        extraWeight = 0;
        currentAmount = 0;
        float totalPrice = 0;
        BigDecimal sum = new BigDecimal("0.00");

        // These bucket totals are ints, so each += of a float dose truncates the running sum. For
        // example, adding 2.5 twice gives 2 and then 4, not 5.
        int e = 0;
        int b = 0;
        int b2 = 0;
        int d = 0;
        int d2 = 0;
        if("a".equals(getIntent().getStringExtra("isClassInput"))){
            double priceFactor = getIntent().getDoubleExtra("priceFactor", 1.0D);//价格系数
            // The cast truncates, so a factor below 1, such as 0.5, also becomes 0 and is replaced
            // by 1.0.
            if ((int)priceFactor == 0) {
                priceFactor = 1.0D;
            }
            // This path converts no special ids, fills no buckets and saves nothing to
            // preferences.
            for(int i = 0 ;i< selectedMedicines.size(); i++){


                // Each line is rounded up to a whole price before summing. For example, 0.35 × 10
                // × 1.0 = 3.5 is counted as 4.
                totalPrice += (float) (int) Math.ceil(selectedMedicines.get(i).getPrice() * selectedMedicines.get(i).getMedicinalNum() * priceFactor);
                extraWeight +=  selectedMedicines.get(i).getMedicinalNum();




            }
        }else {
            for (int i = 0; i < selectedMedicines.size(); i++) {

                if (selectedMedicines.get(i).getId() == 238) {
                    extraWeight += selectedMedicines.get(i).getMedicinalNum() * 20; //变为克
                    b += selectedMedicines.get(i).getMedicinalNum() * 20;

                    selectedMedicines.get(i).setIsTransformation(selectedMedicines.get(i).getMedicinalNum() * 20);
                } else if (selectedMedicines.get(i).getId() == 239) {
                    extraWeight += selectedMedicines.get(i).getMedicinalNum() * 25; //变为克
                    b += selectedMedicines.get(i).getMedicinalNum() * 25;
                    selectedMedicines.get(i).setIsTransformation(selectedMedicines.get(i).getMedicinalNum() * 25);
                } else if (selectedMedicines.get(i).getId() == 1857) {
                    extraWeight += selectedMedicines.get(i).getMedicinalNum() * 15; //变为克
                    b += selectedMedicines.get(i).getMedicinalNum() * 15;
                    selectedMedicines.get(i).setIsTransformation(selectedMedicines.get(i).getMedicinalNum() * 15);
                } else if (selectedMedicines.get(i).getId() == 2527) {
                    extraWeight += selectedMedicines.get(i).getMedicinalNum() * 15; //变为克
                    b += selectedMedicines.get(i).getMedicinalNum() * 15;
                    selectedMedicines.get(i).setIsTransformation(selectedMedicines.get(i).getMedicinalNum() * 15);
                } else {
                    if (mode != null) {
                        if (mode.equals("e")) {
                            extraWeight += selectedMedicines.get(i).getMedicinalNum();
                        } else {
                            // In this dosage form, ids 1542 and 2582 go to d2 instead of
                            // extraWeight. d2 is added back for the displayed total and weighted
                            // 0.85 in the yield estimate.
                            if (MedicinalType.bhoney.getChName().equals(medicinalType)){
                                if (1542 == selectedMedicines.get(i).getId() || 2582 == selectedMedicines.get(i).getId()) {
                                    d2 += selectedMedicines.get(i).getMedicinalNum();
                                } else {
                                    extraWeight += selectedMedicines.get(i).getMedicinalNum();
                                }
                            }else {
                                if (!"粒".equals(selectedMedicines.get(i).getUnit())) {
                                    extraWeight += selectedMedicines.get(i).getMedicinalNum();
                                }
                                // In mode "b", a null kind adds nothing to b. In every other mode,
                                // a null kind counts toward b.
                                if (selectedMedicines.get(i).getKind() == null || "0".equals(selectedMedicines.get(i).getKind()) || "5".equals(selectedMedicines.get(i).getKind())) {
                                    if ("b".equals(mode)) {
                                        if ("0".equals(selectedMedicines.get(i).getKind()) || "5".equals(selectedMedicines.get(i).getKind())) {
                                            b += selectedMedicines.get(i).getMedicinalNum();

                                        }
                                    } else {
                                        b += selectedMedicines.get(i).getMedicinalNum();

                                    }

                                } else {
                                    if ("b".equals(mode) && (selectedMedicines.get(i).getKind().equals("7"))) {

                                        b2 += selectedMedicines.get(i).getMedicinalNum();


                                    } else if ("b".equals(mode) && (selectedMedicines.get(i).getKind().equals("2"))) {

                                        d += selectedMedicines.get(i).getMedicinalNum();


                                    } else if ("b".equals(mode) && (selectedMedicines.get(i).getKind().equals("1"))) {
                                        d2 += selectedMedicines.get(i).getMedicinalNum();
                                    } else {
                                        // Kind "6" is left out of every bucket, although its
                                        // weight may still be in extraWeight.
                                        if (!"6".equals(selectedMedicines.get(i).getKind())) {
                                            e += selectedMedicines.get(i).getMedicinalNum();
                                        }

                                    }
                                }
                            }




                        }

                    } else {
                        if (MedicinalType.bhoney.getChName().equals(medicinalType)) {
                            if (1542 == selectedMedicines.get(i).getId() || 2582 == selectedMedicines.get(i).getId()) {
                                d2 += selectedMedicines.get(i).getMedicinalNum();
                            } else {
                                extraWeight += selectedMedicines.get(i).getMedicinalNum();
                            }
                        } else {

                            // Unlike the branch above, an empty or missing unit is excluded here
                            // as well as "粒".
                            if (!TextUtils.isEmpty(selectedMedicines.get(i).getUnit()) && !selectedMedicines.get(i).getUnit().equals("粒")) {
                                extraWeight += selectedMedicines.get(i).getMedicinalNum();
                            }

                        }
                    }
                }
                //计算出价格总和
                if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                    if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                        //获取价格
                        sum = sum.add(new BigDecimal(String.valueOf(selectedMedicines.get(i).getPrice())).multiply(new BigDecimal(String.valueOf(selectedMedicines.get(i).getMedicinalNum()))));
                        //最后一项时写入总价
                        if (i == selectedMedicines.size() - 1) {
                            // Parsing the sum into a float drops BigDecimal precision beyond float
                            // range.
                            totalPrice = Float.parseFloat(String.valueOf(sum));
                        }
                    } else {
                        BigDecimal bigDecimal = new BigDecimal("0.00");
                        BigDecimal price = new BigDecimal(String.valueOf(selectedMedicines.get(i).getPrice()));
                        BigDecimal ratio = new BigDecimal(String.valueOf(selectedMedicines.get(i).getRatio()));
                        BigDecimal taxRate = new BigDecimal(String.valueOf(MainActivity.doctorInfo.getTaxRate()));
                        // Tax is charged on price times the larger of ratio and 1.2. For example,
                        // price 1, ratio 1.0 and tax 0.06 give 1.0 + 1.2 × 0.06 = 1.072 per unit.
                        if (selectedMedicines.get(i).getRatio() >= 1.2) {
                            bigDecimal = bigDecimal.add(price.multiply(ratio).add(price.multiply(ratio).multiply(taxRate)));
                        } else {
                            bigDecimal = bigDecimal.add(price.multiply(ratio).add(price.multiply(new BigDecimal("1.2")).multiply(taxRate)));
                        }
                        // Each unit price is rounded to 4 places half-up, then up to 3 places,
                        // before it is multiplied by the dose. For example, 0.12345 becomes 0.1235
                        // and then 0.124.
                        sum = sum.add(bigDecimal.setScale(4, RoundingMode.HALF_UP) //保留4位小数
                                .setScale(3, RoundingMode.UP) //向上取整，只保留3位小数，去掉第四位小数
                                .multiply(new BigDecimal(String.valueOf(selectedMedicines.get(i).getMedicinalNum()))));
                        //最后一项时写入总价
                        if (i == selectedMedicines.size() - 1) {
                            totalPrice = Float.parseFloat(String.valueOf(sum));
                        }
                    }
                }

            }

            // An empty list is not saved, so the previously stored list for this uid stays in
            // place.
            if (selectedMedicines != null && selectedMedicines.size() > 0) {
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicinalMaterialsKey, JsonUtils.toJson(selectedMedicines));

            }
        }




        allInputText.setText("" + MedicineUtils.formatFloatThreeDecimals(totalPrice));




        if("大蜜丸".equals(medicinalType)){

            // currentAmount is set only for 大蜜丸. For other types, it stays at the 0 set at the
            // top.
            currentAmount = (int) extraWeight;
            currentAmount = currentAmount + d2;
            totalInputText.setText(String.format("%.2f",extraWeight + d2));
        }else{

            totalInputText.setText(String.format("%.2f",extraWeight));

        }



        if ("膏方".equals(medicinalType)) {
            if ("granules".equals(dosageForm)){
                plasterResult = MedicineUtils.calculatePlasterResult(selectedMedicines, medicinalType, mode);
                // A null result returns before any label is updated, so the previous helper text
                // stays.
                if (plasterResult == null) return;

                String helperText = "";
                String pieceUnit = "片";
                if ("a".equals(mode) || "c".equals(mode)){
                    helperText = "(膏方" + minAmount + "克起做,当前预计出膏量<font color=\"#1677FF\">" + plasterResult.minRealOint + "</font>克~<font color=\"#1677FF\">" + plasterResult.maxRealOint + "</font>克)";
                    helperLabel.setText(Html.fromHtml(helperText));
                }else{
                    feeOptions.clear();
                    int granuleWeight = plasterResult.totalGranuleWeight;
                    if (granuleWeight == 0) {
                        // 无颗粒重量时给出 60~360 片的候选项
                        int temp = 30;
                        // temp is increased before it is added, so the options run from 60 to 360
                        // in steps of 30, which makes 11 entries.
                        while (temp < 360) {
                            temp += 30;
                            feeOptions.add(temp + pieceUnit);
                        }
                    } else {
                        // bNumView is reset only when the granule weight changes. A selection made
                        // for the same weight is not overwritten on every recalculation.
                        if (granuleCount >=0 && granuleCount != granuleWeight) {
                            granuleCount = granuleWeight;
                            bNumView.setText(MedicineUtils.getSessionInterval(plasterResult.totalGranuleWeight) + pieceUnit);
                        }
                        feeOptions.add(MedicineUtils.getSessionInterval(plasterResult.totalGranuleWeight) + pieceUnit);
                        feeOptions.add(MedicineUtils.getSessionInterval(plasterResult.totalGranuleWeight) + 30 + pieceUnit);
                        feeOptions.add(MedicineUtils.getSessionInterval(plasterResult.totalGranuleWeight) + 60 + pieceUnit);
                    }

                    helperText = "(膏方" + minAmount + "克起做)";
                    helperLabel.setText(Html.fromHtml(helperText));
                }
            }else{

                if (!TextUtils.isEmpty(mode)) {
                    if ("e".equals(mode) || "d".equals(mode)){

                    } else {


                        String kc = "";
                        String gc = "";

                        if ("b".equals(mode)) {
                            kc = String.format("%.0f", d*0.7+d2*0.7+b2*0.8);
                            feeOptions.clear();
                            int granuleWeight = b;
                            if (granuleWeight == 0) {
                                int temp = 30;
                                while (temp < 360) {
                                    temp += 30;
                                    feeOptions.add(temp + "片");
                                }
                            } else {
                                if (granuleCount >=0 && granuleCount != granuleWeight) {
                                    granuleCount = granuleWeight;
                                    bNumView.setText(MedicineUtils.getSessionInterval(b) + "片");
                                }
                                feeOptions.add(MedicineUtils.getSessionInterval(b) + "片");
                                feeOptions.add(MedicineUtils.getSessionInterval(b) + 30 + "片");
                                feeOptions.add(MedicineUtils.getSessionInterval(b) + 60 + "片");
                            }
                        } else {
                            // Yield range from b and e. For example, b = 200 and e = 10 give 40 to
                            // 70 grams. %.0f rounds half-up.
                            gc = String.format("%.0f", ((double) b) * 0.15 + e);
                            kc = String.format("%.0f", ((double) b) * 0.3 + e);
                        }


                        String tipsStr;
                        if (!TextUtils.isEmpty(gc)) {
                            tipsStr = "(膏方" + minAmount + "克起做,当前预计出膏量<font color=\"#1677FF\">" + gc + "</font>克~<font color=\"#1677FF\">" + kc + "</font>克)";
                        } else {
                            // gc is always set outside mode "b", so this branch is reached only in
                            // mode "b", whose text is then cleared below.
                            tipsStr = "(膏方" + minAmount + "克起做,当前预计出膏量<font color=\"#1677FF\">" + kc + "</font>克)";
                        }
                        if ("b".equals(mode)) {
                            // In mode "b", the helper label is left blank. kc is computed but not
                            // shown.
                            tipsStr = "";
                        }
                        helperLabel.setText(Html.fromHtml(tipsStr));
                        countText.setText("" + selectedMedicines.size());

                    }
                }
            }

        }else if("大蜜丸".equals(medicinalType)){

            String gc ;
            String kc ;

            BigDecimal kcs = new BigDecimal("0.0");
            BigDecimal gcs = new BigDecimal("0.0");
            BigDecimal m1 = new BigDecimal(String.valueOf(extraWeight));
            BigDecimal m2 = new BigDecimal(String.valueOf(d2));
            // Rounding mode 1 is ROUND_DOWN. For example, extraWeight 300 and d2 100 give 265 and
            // 325 before roundDownToTen.
            kcs = kcs.add(m1.multiply(new BigDecimal("0.6"))).add(m2.multiply(new BigDecimal("0.85"))) .setScale(0, 1);
            gcs = gcs.add(m1.multiply(new BigDecimal("0.8"))).add(m2.multiply(new BigDecimal("0.85"))) .setScale(0, 1);
            kc = MedicineUtils.roundDownToTen((int) Float.parseFloat(String.valueOf(kcs)))+"";
            gc = MedicineUtils.roundDownToTen((int) Float.parseFloat(String.valueOf(gcs)))+"";


            String tipsStr = "(大蜜丸" + minAmount + "克起做,当前预计出丸量<font color=\"#1677FF\">" + kc + "</font>克~<font color=\"#1677FF\">" + gc + "</font>克)";

            helperLabel.setText(Html.fromHtml(tipsStr));
            countText.setText("" + selectedMedicines.size());

        }

    }

}

package com.misarel.android.view.home;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.common.bean.FileFlashBaseResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.JsonUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {

    TextView countText;
    String medicinalType;
    String areaNo = "";
    MedicineListAdapter4 medicineAdapter;
    private String mode;
    private String dosageForm;
    private float ratio;
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    List<GetAllMedicineResponse.DataBean> selectedMedicines;
    List<GetAllMedicineResponse.DataBean> pendingMedicines = new ArrayList<>();
    Map<Integer, GetAllMedicineResponse.DataBean> medicineById = new HashMap<>();// 当前科室的药品信息
    private int currentIndex2 = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getSerializableExtra("medicineList") != null) {
                // Read from this activity's own intent, not from the returned data.
                medicinalType = this.getIntent().getStringExtra("MedicinalType");
                selectedMedicines.clear();
                selectedMedicines.addAll((List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList"));

                if (selectedMedicines != null && selectedMedicines.size() > 0) {
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        // Rounds each quantity to the nearest whole number and lifts zero to 1, so
                        // no entry is left with 0 (0.4 gives 1, 2.6 gives 3).
                        selectedMedicines.get(i).setMedicinalNum(Math.round(selectedMedicines.get(i).getMedicinalNum()) == 0 ? 1 : Math.round(selectedMedicines.get(i).getMedicinalNum()));
                    }
                }

                mergeMedicineInfo();
                countText.setText(selectedMedicines.size() + "");
                medicineAdapter.notifyDataSetChanged();
            }
        } else if(resultCode == 200 && requestCode == 10001) {
            String medicineStr = data.getStringExtra("medicineStr");
            List<FileFlashBaseResponse.DataBean> collect = JsonUtils.parseList(medicineStr, FileFlashBaseResponse.DataBean.class);
            if (collect == null || collect.size() <= 0) {
                return;
            }
            List<GetAllMedicineResponse.DataBean> matchedList = new ArrayList<>();
            for (int i = 0; i < collect.size(); i++) {
                // Only id, name, quantity and unit are copied from each parsed entry.
                GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                dataBean.setId(collect.get(i).getId());
                dataBean.setName(collect.get(i).getMedicineName());
                dataBean.setMedicinalNum(collect.get(i).getMedicineNum());
                dataBean.setUnit(collect.get(i).getUnit());
                matchedList.add(dataBean);
            }
            if (matchedList == null || matchedList.size() <= 0) {
                return;
            }

            if (selectedMedicines.size() > 0) {
                for (GetAllMedicineResponse.DataBean match : matchedList) {
                    boolean flag = false;
                    for (GetAllMedicineResponse.DataBean additional : selectedMedicines) {
                        // A repeated id is flagged with "1" and keeps the smaller of the two
                        // quantities (12 held, 9 incoming leaves 9). New ids are appended.
                        if (additional.getId() == match.getId()) {
                            additional.setRepeat("1");
                            if (additional.getMedicinalNum() > match.getMedicinalNum()) {
                                additional.setMedicinalNum(match.getMedicinalNum());
                            }
                            flag = true;
                        }
                    }
                    if (!flag) {
                        selectedMedicines.add(match);
                    }
                }
            } else {
                selectedMedicines.addAll(matchedList);
            }

            // Streams need API 24. Below it the id map rebuild, re-adding and granule conversion
            // are all skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // The map is rebuilt only when it was already filled once.
                if(!medicineById.isEmpty()) {
                    if(allMedicines != null && allMedicines.size() != 0) {
                        // For duplicate ids the later entry wins, since toMap would otherwise
                        // throw IllegalStateException.
                        medicineById = allMedicines != null
                                ? allMedicines.stream()
                                .collect(
                                        Collectors.toMap(
                                            GetAllMedicineResponse.DataBean::getId,
                                            Function.identity(),
                                            (existing, replacement) -> replacement))
                                : new HashMap<>();
                    } else {
                        // With no loaded list, the local database rows for the current work number
                        // and area are used.
                        medicineById = MedicineUtils.medicinalBeansToMedicines(
                                        MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo))
                                .stream()
                                .collect(Collectors.toMap(
                                        GetAllMedicineResponse.DataBean::getId,
                                        Function.identity(),
                                        (existing, replacement) -> replacement
                                    ));
                    }
                    // Cleared first so that re-adding every selected entry does not stack onto
                    // older pending entries.
                    pendingMedicines.clear();
                    selectedMedicines.forEach((x) -> {
                        addMedicine(x);
                    });
                }

                if ("granules".equals(dosageForm) && TextUtils.isEmpty(mode)) {
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        // Cnum is filled once from the current quantity, truncated, and later
                        // passes reuse it instead of the converted value.
                        if (selectedMedicines.get(i).getCnum() == 0) {
                            selectedMedicines.get(i).setCnum((int) selectedMedicines.get(i).getMedicinalNum());
                        }

                        // Granules with no mode convert the stored Cnum by ratio, rounding up:
                        // Cnum 10 with ratio 0.35 gives 3.5, then 4. String.valueOf keeps the
                        // float's short decimal form, so 0.3f enters as 0.3.
                        BigDecimal bigDecimal =
                                new BigDecimal(selectedMedicines.get(i).getCnum()).
                                        multiply(new BigDecimal(String.valueOf(ratio))).
                                        setScale(0, RoundingMode.CEILING);

                        selectedMedicines.get(i).setMedicinalNum(
                                Integer.parseInt(String.valueOf(bigDecimal)));
                    }
                }
            }
            medicineAdapter.notifyDataSetChanged();
            medicineAdapter.setTextUpdating(false);
            calculateTotals();
            countText.setText(selectedMedicines.size() + "");
            // Resets the index before the similar-id request.
            currentIndex2 = 0;
            requestSimilarIds();
        }
    }
}

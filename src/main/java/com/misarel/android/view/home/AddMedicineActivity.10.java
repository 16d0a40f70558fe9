package com.misarel.android.view.home;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.bean.MedicineIdResponse;
import com.misarel.android.common.bean.MedicineItem;
import com.misarel.android.common.okhttp.response.ADDBaseResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.HerbsHintDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Screen for building a prescription's medicine list. doGetDataSuccess switches on the response
 * type, and each response type updates different lists and views.
 */
public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {
    private Map<String, GetAllMedicineResponse.DataBean> matchedByName;
    List<GetAllMedicineResponse.DataBean> selectedMedicines;
    private List<GetAllMedicineResponse.DataBean> searchResults;
    private MedicineInputAdapter resultAdapter;
    MedicineListAdapter4 medicineAdapter;
    EditText inputEdit;

    RecyclerView recyclerView;
    private boolean flag = false;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private List<GetAllMedicineResponse.DataBean>allMedicines = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean>allMedicines2 = new ArrayList<>();
    Map<Integer,GetAllMedicineResponse.DataBean> medicineById = new HashMap<>();
    TextView countText;
    private boolean inputConfirmed;

    @Override
    protected  <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof ADDBaseResponse) {
            ToastUtils2.showToast("保存成功");
        }else if (response instanceof GetAllMedicineSecResponse){
            GetAllMedicineSecResponse getAllMedicineSecResponse = (GetAllMedicineSecResponse) response;
        List<GetAllMedicineSecResponse.DataBean.ListBean> list = getAllMedicineSecResponse.getData().getList();

        // With a teacher extra, the catalogue comes from the cached teacher_medicine preference,
        // and the server list is not used.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))){

            String teacher_medicine = (String) PreferenceHelper.getPreference(mContext, "teacher_medicine", "");
            if (!TextUtils.isEmpty(teacher_medicine)){
                allMedicines = JsonUtils.parseList(teacher_medicine, GetAllMedicineResponse.DataBean.class);
                if (selectedMedicines!=null&&selectedMedicines.size()>0){
                    for (GetAllMedicineResponse.DataBean dataBean:selectedMedicines){
                        for (GetAllMedicineResponse.DataBean medicine:allMedicines){
                            if (dataBean.getId()==medicine.getId()){
                                dataBean.setKind(medicine.getKind());
                                // Found in the cached catalogue, so the highlight is cleared and
                                // the price is refreshed.
                                dataBean.setSetColor(false);
                                dataBean.setPrice(medicine.getPrice());
                            }
                        }
                    }
                }

            }
        }else {
            if (list != null && list.size() > 0) {
                // The catalogue is built here only when no particlesType extra is given.
                if (TextUtils.isEmpty(getIntent().getStringExtra("particlesType"))){

                    // A list passed through the intent is used as is. It skips the lower-casing,
                    // kind sync, pending check and preference caching that follow.
                    if (getIntent().getSerializableExtra("allMedicineList") != null) {
                        allMedicines = (List<GetAllMedicineResponse.DataBean>) getIntent().getSerializableExtra("allMedicineList");
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getAllAlias() != null) {
                                // Each '#'-separated alias becomes its own entry with the same id.
                                // For example, "A#B" adds two entries, A and B, that share one id.
                                // This is why allMedicines can hold repeated ids and why every
                                // toMap below keeps the first value.
                                if (list.get(i).getAllAlias().contains("#")) {
                                    String[] split = list.get(i).getAllAlias().split("#");
                                    for (int j = 0; j < split.length; j++) {
                                        GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                                        dataBean.setId(list.get(i).getId());
                                        dataBean.setName(split[j]);
                                        dataBean.setPrice(list.get(i).getPrice());
                                        dataBean.setUnit(list.get(i).getUnit());
                                        dataBean.setReverseIds(list.get(i).getReverseIds());
                                        dataBean.setHandle(list.get(i).getHandle());
                                        dataBean.setOverTip(list.get(i).getOverTip());
                                        dataBean.setOverquatity(list.get(i).getOverquatity());
                                        dataBean.setKind(getAllMedicineSecResponse.getData().getList().get(i).getKind());
                                        dataBean.setAllAlias(list.get(i).getAllAlias());
                                        dataBean.setMatch(list.get(i).getMatch());
                                        allMedicines.add(dataBean);
                                    }
                                } else {
                                    GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                                    GetAllMedicineSecResponse.DataBean.ListBean listBean = getAllMedicineSecResponse.getData().getList().get(i);
                                    dataBean.setId(getAllMedicineSecResponse.getData().getList().get(i).getId());
                                    dataBean.setPrice(getAllMedicineSecResponse.getData().getList().get(i).getPrice());
                                    dataBean.setUnit(getAllMedicineSecResponse.getData().getList().get(i).getUnit());
                                    dataBean.setReverseIds(getAllMedicineSecResponse.getData().getList().get(i).getReverseIds());
                                    dataBean.setHandle(getAllMedicineSecResponse.getData().getList().get(i).getHandle());
                                    dataBean.setOverTip(getAllMedicineSecResponse.getData().getList().get(i).getOverTip());
                                    dataBean.setOverquatity(getAllMedicineSecResponse.getData().getList().get(i).getOverquatity());
                                    dataBean.setMatch(getAllMedicineSecResponse.getData().getList().get(i).getMatch());
                                    dataBean.setKind(getAllMedicineSecResponse.getData().getList().get(i).getKind());
                                    dataBean.setAllAlias(getAllMedicineSecResponse.getData().getList().get(i).getAllAlias());
                                    if (listBean.getAllAlias()!=null){
                                        // Without '#', the whole alias string is the name.
                                        dataBean.setName(listBean.getAllAlias());
                                    }else {
                                        dataBean.setName("");
                                    }
                                    allMedicines.add(dataBean);
                                }

                            } else {
                                // getAllAlias is null on this path, so the name is always "".
                                GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                                GetAllMedicineSecResponse.DataBean.ListBean listBean = getAllMedicineSecResponse.getData().getList().get(i);
                                dataBean.setId(getAllMedicineSecResponse.getData().getList().get(i).getId());
                                dataBean.setPrice(getAllMedicineSecResponse.getData().getList().get(i).getPrice());
                                dataBean.setUnit(getAllMedicineSecResponse.getData().getList().get(i).getUnit());
                                dataBean.setReverseIds(getAllMedicineSecResponse.getData().getList().get(i).getReverseIds());
                                dataBean.setHandle(getAllMedicineSecResponse.getData().getList().get(i).getHandle());
                                dataBean.setOverTip(getAllMedicineSecResponse.getData().getList().get(i).getOverTip());
                                dataBean.setOverquatity(getAllMedicineSecResponse.getData().getList().get(i).getOverquatity());
                                dataBean.setMatch(getAllMedicineSecResponse.getData().getList().get(i).getMatch());
                                dataBean.setKind(getAllMedicineSecResponse.getData().getList().get(i).getKind());
                                dataBean.setAllAlias(getAllMedicineSecResponse.getData().getList().get(i).getAllAlias());
                                if (listBean.getAllAlias()!=null){
                                    dataBean.setName(listBean.getAllAlias());
                                }else {
                                    dataBean.setName("");
                                }
                                allMedicines.add(dataBean);

                            }
                        }


                        for (int i = 0; i < allMedicines.size(); i++) {
                            // Stored lower-cased. This needs every entry to have a match value.
                            allMedicines.get(i).setMatch(allMedicines.get(i).getMatch().toLowerCase());
                        }

                        if (selectedMedicines != null) {
                            for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                                for (GetAllMedicineResponse.DataBean dataBean1 : allMedicines) {
                                    if (dataBean.getId() == dataBean1.getId()) {
                                        //获取kind字段
                                        dataBean.setKind(dataBean1.getKind());
                                    }
                                }
                            }
                        }
                        Map<Integer, GetAllMedicineResponse.DataBean> map = new HashMap<>();
                        if (allMedicines != null) {
                            for (int i = 0; i < allMedicines.size(); i++) {
                                map.put(allMedicines.get(i).getId(), allMedicines.get(i));
                            }
                            // Selected items whose id is not in the catalogue go to
                            // pendingMedicines, are highlighted, and are priced at zero.
                            for (int j = 0; j < selectedMedicines.size(); j++) {
                                if (map.get(selectedMedicines.get(j).getId()) == null) {
                                    pendingMedicines.add(selectedMedicines.get(j));
                                    selectedMedicines.get(j).setSetColor(true);
                                    selectedMedicines.get(j).setPrice(0.00f);
                                }
                            }
                        }

                        // Caches the catalogue and its version for later loads.
                        PreferenceHelper.putPreference(mContext, "medicine", JsonUtils.toJson(allMedicines));
                        PreferenceHelper.putPreference(mContext, "medicine_update_time", getAllMedicineSecResponse.getData().getVersion());
                    }
                }
            }
            }
            // Runs for every catalogue response. Merging waits until loaded is true.
            refreshMedicineNames();
            if (loaded) {
                mergeMedicineInfo();
            }
        } else if (response instanceof MedicineIdResponse) {
            MedicineIdResponse medicineIdResponse = (MedicineIdResponse) response;
            if (medicineIdResponse.getData() != null && medicineIdResponse.getData().size() > 0) {
                PreferenceHelper.putPreference(AddMedicineActivity.this, PreferenceHelper.medicinalByBasicsickKey, medicineIdResponse.getData().toString());
                // With no catalogue in memory, the medicines come from the local database for the
                // current work number and area.
                if (allMedicines==null||allMedicines.size()==0){
                    List<Integer> ints = new ArrayList<>();
                    ints.clear();
                    for (Integer i:medicineIdResponse.getData()){
                        ints.add(i);
                    }
                    List<MedicinalBean> medicinalBeans = MedicinalBeanDao.getInstance(this).queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo,ints);

                    displayedMedicines.clear();
                    allMedicines2.clear();
                    if (medicinalBeans != null && medicinalBeans.size() > 0) {
                        for (MedicinalBean medicinalBean : medicinalBeans) {
                            displayedMedicines.add(MedicineUtils.toMedicineData(medicinalBean));
                            allMedicines2.add(MedicineUtils.toMedicineData(medicinalBean));
                        }
                    }
                }else {
                    // Appends without clearing. An id with several alias entries adds each of
                    // them.
                    for (Integer i:medicineIdResponse.getData()){
                        for (GetAllMedicineResponse.DataBean dataBean:allMedicines){
                            if (i==dataBean.getId()){
                                displayedMedicines.add(dataBean);
                                allMedicines2.add(dataBean);
                            }
                        }

                    }
                }



                // The hint dialog keeps showing while the stored flag is "n", and "n" is also the
                // default when nothing is stored.
                String herbsHint = (String) PreferenceHelper.getPreference(this, StoragePaths.herbsHintsKey, "n");
                if (!TextUtils.isEmpty(herbsHint) && herbsHint.equals("n")) {
                    HerbsHintDialog showHintDialog = new HerbsHintDialog(this);
                    showHintDialog.show();
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else if (response instanceof SpecialDiseaseDetailResponse) {
            SpecialDiseaseDetailResponse specialDiseaseDetailResponse = (SpecialDiseaseDetailResponse) response;
            // Any exception here stops the remaining field copies, but the medicine merge below
            // still runs. A non-numeric dose is one example: after it, treatmentNum, take,
            // treatment, remark and the unilateral flag are not set.
            try {
                if (!TextUtils.isEmpty(specialDiseaseDetailResponse.getData().decoctMedicine)) {
                    prescription.setDecoctMedicine(specialDiseaseDetailResponse.getData().decoctMedicine);
                }
                //病方复制
                //处方备注复制
                prescription.setDiet(specialDiseaseDetailResponse.getData().diet);
                prescription.setTreatmentPer(specialDiseaseDetailResponse.getData().treatmentPer);
                prescription.setDose(Integer.parseInt(specialDiseaseDetailResponse.getData().dose));
                prescription.setTreatmentNum(specialDiseaseDetailResponse.getData().treatmentNum);
                prescription.setTake(specialDiseaseDetailResponse.getData().take);
                prescription.setTreatment(specialDiseaseDetailResponse.getData().treatment);
                prescription.setDoctorRemark(specialDiseaseDetailResponse.getData().doctorRemark);
                prescription.setUnilateral(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //子方复制，特殊病复制
            List<GetAllMedicineResponse.DataBean> medicines = new ArrayList<>();
            List<Integer> ids = new ArrayList<>();
            if (specialDiseaseDetailResponse.getData() != null && specialDiseaseDetailResponse.getData().content != null) {

                List<MedicineItem> list = JsonUtils.parseList(specialDiseaseDetailResponse.getData().content, MedicineItem.class);
                // An empty content list returns here, so none of the adapter refresh, input
                // clearing, totals or requestSimilarIds below runs.
                if (list.isEmpty()) return;
                // When the content repeats an id, the first item wins.
                Map<Integer, MedicineItem> medicineItemMap = list.stream().
                        collect(Collectors.toMap(MedicineItem::getId, item -> item, (existing, replacement) -> existing));

                ids.addAll(medicineItemMap.keySet());

                List<GetAllMedicineResponse.DataBean> dataBeans = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, ids));
                Map<Integer, GetAllMedicineResponse.DataBean> medicineDataBeanMap = Optional.ofNullable(dataBeans).orElse(Collections.emptyList())
                        .stream()
                        .collect(Collectors.toMap(GetAllMedicineResponse.DataBean::getId, bean -> bean, (existing, replacement) -> existing));

                medicineItemMap.forEach((id, medicineItem) -> {
                    GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                    GetAllMedicineResponse.DataBean byDB = medicineDataBeanMap.get(id);
                    dataBean.setId(medicineItem.getId());
                    dataBean.setHandle(byDB != null ? byDB.getHandle() : medicineItem.getHandle());
                    dataBean.setOverquatity(byDB != null ? byDB.getOverquatity() : medicineItem.getOverQuatity());
                    dataBean.setMedicinalNum(medicineItem.getMedicineNum());
                    dataBean.setName(byDB != null ? byDB.getName() : medicineItem.getMedicineName());
                    // DB price is used only when it is non-zero, and the content price is used
                    // otherwise. For example, DB 0 and item 1.5 gives 1.5, and both 0 gives 0.
                    dataBean.setPrice(byDB != null && byDB.getPrice() != 0 ? byDB.getPrice() : (medicineItem.getPrice() != 0 ? (float) medicineItem.getPrice() : 0.0f));
                    dataBean.setUnit(byDB != null ? byDB.getUnit() : medicineItem.getUnit());
                    // Kind always comes from the content item, even when a DB row exists.
                    dataBean.setKind(medicineItem.getKind());
                    dataBean.setOverTip(byDB != null ? byDB.getOverTip() : medicineItem.getOverTip());
                    medicines.add(dataBean);
                });


            }
            //判断不为空
            if (selectedMedicines.size() > 0 && medicines.size() > 0) {
                //过滤判断重复数据
                for (GetAllMedicineResponse.DataBean dataMedicine : medicines) {
                    boolean flag = false;
                    for (GetAllMedicineResponse.DataBean selectedMedicine : selectedMedicines) {

                        if (selectedMedicine.getId() == dataMedicine.getId()) {
                            selectedMedicine.setRepeat("1");

                            if (selectedMedicine.getMedicinalNum() > dataMedicine.getMedicinalNum()) {//子方的药量比现有的药量小的话，处方药量用子方的
                                selectedMedicine.setMedicinalNum(dataMedicine.getMedicinalNum());
                            }
                            flag = true;
                        }

                    }
                    if (!flag) {
                        selectedMedicines.add(dataMedicine);
                    }
                }

            } else {
                selectedMedicines.addAll(medicines);
            }
            //获取到子方详情后，赋值
            if (allMedicines != null && allMedicines.size() > 0) {
                // Built only while empty, so entries added to allMedicines afterwards are not
                // found through medicineById.
                if (medicineById.isEmpty()){
                    medicineById = allMedicines.stream()
                            .collect(Collectors.toMap(GetAllMedicineResponse.DataBean::getId, Function.identity(), (existing, replacement) -> existing));
                }
                // The catalogue overrides price, tips, overdose limit, reverse ids, kind and unit.
                // An id missing from it is queued in pendingMedicines, highlighted, and priced at
                // zero.
                for (int j = 0; j < selectedMedicines.size(); j++) {
                    GetAllMedicineResponse.DataBean dataBean = medicineById.get(selectedMedicines.get(j).getId());
                    if (dataBean == null) {
                        pendingMedicines.add(selectedMedicines.get(j));
                        selectedMedicines.get(j).setSetColor(true);
                        selectedMedicines.get(j).setPrice(0.00f);
                    } else {
                        selectedMedicines.get(j).setPrice(dataBean.getPrice());

                        selectedMedicines.get(j).setOverTip(dataBean.getOverTip());
                        selectedMedicines.get(j).setOverquatity(dataBean.getOverquatity());
                        selectedMedicines.get(j).setReverseIds(dataBean.getReverseIds());
                        selectedMedicines.get(j).setKind(dataBean.getKind());
                        selectedMedicines.get(j).setUnit(dataBean.getUnit());

                    }
                }
            }
            // Refresh order: the list, scroll to the last row, clear the search state and input,
            // recompute totals, then ask for similar medicines.
            medicineAdapter.notifyItemChanged(selectedMedicines.size() - 1);
            medicineAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
            searchResults.clear();
            matchedByName.clear();
            inputEdit.setText("");
            calculateTotals();
            resultAdapter.notifyDataSetChanged();
            countText.setText(selectedMedicines.size() + "");
            requestSimilarIds();
        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse baseStringResponse = (BaseStringResponse) response;
            // Rebuilt for each response so that names from an earlier check are not shown again.
            milkMedicineNames.clear();
            // No data means nothing is returned for the current item, so it is removed and the
            // next request is made.
            if(baseStringResponse.getData() == null || TextUtils.isEmpty(baseStringResponse.getData())){
                removeCurrentAndRequest();
                return;
            }
            String returnData = baseStringResponse.getData();
            // This reply carries no id list, so nothing further happens.
            if ("操作成功".equals(returnData)) {
                return;
            } else {
                List<GetAllMedicineResponse.DataBean> similarDataBeans = new ArrayList<>();
                //判断系统版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Comma-separated ids. Empty tokens are dropped, and a non-numeric token
                    // throws NumberFormatException.
                    List<Integer> companyIds = Arrays.stream(returnData.split(","))
                            .filter(s -> !TextUtils.isEmpty(s))
                            .map(Integer::parseInt)
                            .collect(Collectors.toList());
                    //判断allMedicines是否存在
                    Map<Integer, GetAllMedicineResponse.DataBean> medicineByCompanyin;
                    // Looks up ids in the in-memory catalogue, and falls back to every local
                    // medicine for this area.
                    if (allMedicines!=null&&allMedicines.size()!=0){
                        medicineByCompanyin = allMedicines
                                .stream()
                                .collect(Collectors.toMap(GetAllMedicineResponse.DataBean::getId, Function.identity(), (existing, replacement) -> existing));
                    }else {
                        //从本地数据库获取
                         medicineByCompanyin = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo))
                                 .stream()
                                 .collect(Collectors.toMap(GetAllMedicineResponse.DataBean::getId, Function.identity(), (existing, replacement) -> existing));
                    }

                    for (Integer id :companyIds){
                        GetAllMedicineResponse.DataBean dataBean = medicineByCompanyin.get(id);
                        if (dataBean == null) continue;

                        // dataBean is the same object held in allMedicines (the map values come
                        // from Function.identity), so setName also renames the catalogue entry.
                        // The name falls back to allAlias, and an entry with neither is skipped.
                        String displayName = Stream.of(dataBean.getName(), dataBean.getAllAlias())
                                .filter(s -> !TextUtils.isEmpty(s))
                                .findFirst()
                                .orElse("");

                        if (!TextUtils.isEmpty(displayName)){
                            dataBean.setName(displayName);
                            similarDataBeans.add(dataBean);
                            milkMedicineNames.add(displayName);
                        }

                    }
                    // Shows the dialog when at least one similar medicine has a name. Otherwise it
                    // moves on to the next item.
                    if (!milkMedicineNames.isEmpty()) {
                        showMedicineDialog(milkMedicineNames, similarDataBeans);
                    } else {
                        moveToNextSimilar();
                    }
                }

            }
        } else {
            // The flag applies to one response only and is reset as soon as it is read.
            if (inputConfirmed) {
                inputConfirmed = false;
                ToastUtils2.showToast("提交成功");
            } else {
                ToastUtils2.showToast("添加成功");
            }
        }
        }
    /**
     * Selected medicines not found in the catalogue. They are highlighted and priced at zero.
     */
    List<GetAllMedicineResponse.DataBean> pendingMedicines = new ArrayList<>();
    List<GetAllMedicineResponse.DataBean> displayedMedicines  = new ArrayList<>();


    /**
     * mergeMedicineInfo runs after a catalogue response only once this is true.
     */
    private boolean loaded = false;
    private TextView emptyView;

    String areaNo = "";
    private AlertDialog alertDialog;
    /**
     * Names shown in the similar-medicine dialog, in the same order as the beans passed with them.
     */
    private List<String> milkMedicineNames = new ArrayList<>();
}

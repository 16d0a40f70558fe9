package com.misarel.android.view.home.diagnosis;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.ClassicalResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSick;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSickRe;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that builds a classical prescription from diagnosis choices. It fills in each prescribed
 * herb from the local medicine table, then sets the price percentage options for the doctor's
 * organisation.
 */
public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private TextView hintView;
    private TextView loadingView;
    private TextView headerText;
    /**
     * Zero means no inquiry form is attached. The classical-prescription request refuses to run in
     * that case.
     */
    private int inquiryId;
    private String eyeImageUrl = "";
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private RelativeLayout diagnosisLayout;
    private RelativeLayout layoutPercentList;
    private ImageView tongueImageView;
    private RecyclerView exteriorAndCardsRecyclerView;
    private TextView liuBingLabel;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private String defaultPercentText;
    private List<String> doseOptions;     // 百分比选项，如 0%、5%
    /**
     * Sent as the "jinxue" parameter of the classical-prescription request.
     */
    private int dosageLevel = 0;
    private int basePercent;
    /**
     * Rebuilt with one slot per entry in doseOptions whenever that list is refilled, so both have
     * the same length.
     */
    private int[] percentChoices;
    private int selectedIndex;               // 当前选中的六经病类型索引
    private PatientInfEntity patientInfo;
    private String selectedSyndrome;
    private String partnerNo;
    /**
     * Holds the six-meridian choice, the two selected syndromes, the inner/outer side and the
     * checked symptoms. It is sent as the request body when a six-meridian type is set.
     */
    private GetMedicinalByBasicSickRe basicSickInfo = new GetMedicinalByBasicSickRe();
    private List<com.misarel.android.view.home.presentparty.MedicinalTypeItem> lunarItems;
    private List<com.misarel.android.view.home.presentparty.MedicinalTypeItem> yangmingItems;
    private List<com.misarel.android.view.home.presentparty.MedicinalTypeItem> epitopeItems;
    private List<LocalMedia> selectedImages = new ArrayList<>();
    private PrescriptionAdapter2 prescriptionAdapter;
    private TextView addPrescriptionButtonText;     // "获取方干"按钮文本
    private String areaType;                       // 'self'、'direct' 或其他
    private MedicinalTypeAdapter meridianAdapter;   // 六经病证型列表适配器
    private TextView noteHintLabel;
    private List<com.misarel.android.view.home.presentparty.MedicinalTypeItem> liuBingOptions; // 六经病类型列表数据
    private TextView liuBingDetailLabel;

    /**
     * 显示六经证候选择弹窗（根据所选六经病类型展示不同证候）
     *
     * @param index 六经病类型索引
     */
    private void showStageSyndromeDialog(int index) {
        // Stored before the dialog opens, so it keeps the last index tapped even if the dialog is
        // dismissed without confirming.
        selectedIndex = index;
        List<com.misarel.android.view.home.presentparty.ImageGroup> dialogList = new ArrayList<>();
        // The dialog groups depend on the exact name text of the chosen item. A name that matches
        // none of these branches leaves dialogList empty.
        if ("太阳".equals(liuBingOptions.get(index).getName())) {
            //太阳
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo.setTitle("太阳伤寒");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo1 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo1.setTitle("太阳中风");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo2 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo2.setTitle("太阳风寒两感");
            dialogList.add(tySubjectiveInfo);
            dialogList.add(tySubjectiveInfo1);
            dialogList.add(tySubjectiveInfo2);
            for (com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo5 : dialogList) {
                List<String> list = new ArrayList<>();
                list.add("水证");
                list.add("火证");
                list.add("气证");
                list.add("血证");
                tySubjectiveInfo5.setOptions(list);
            }
        } else if ("阳明".equals(liuBingOptions.get(index).getName())) {
            //阳明
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo.setTitle("阳明中风");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo1 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo1.setTitle("阳明本病");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo2 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo2.setTitle("阳明府实");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo3 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo3.setTitle("阳明水热");
            dialogList.add(tySubjectiveInfo);
            dialogList.add(tySubjectiveInfo1);
            dialogList.add(tySubjectiveInfo2);
            dialogList.add(tySubjectiveInfo3);
            for (com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo5 : dialogList) {
                List<String> list = new ArrayList<>();
                list.add("水证");
                list.add("火证");
                list.add("气证");
                list.add("血证");
                tySubjectiveInfo5.setOptions(list);
            }
        } else if ("少阳".equals(liuBingOptions.get(index).getName())) {
            //少阳
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo.setTitle("少阳中风");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo1 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo1.setTitle("少阳本病");
            dialogList.add(tySubjectiveInfo);
            dialogList.add(tySubjectiveInfo1);
            for (com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo5 : dialogList) {
                List<String> list = new ArrayList<>();
                list.add("水证");
                list.add("火证");
                list.add("气证");
                list.add("血证");
                tySubjectiveInfo5.setOptions(list);
            }
        } else if ("太阴".equals(liuBingOptions.get(index).getName())) {
            //太阴
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo.setTitle("太阴中风");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo1 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo1.setTitle("太阴本病");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo2 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo2.setTitle("太阴水病");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo3 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo3.setTitle("太阴血病");
            dialogList.add(tySubjectiveInfo);
            dialogList.add(tySubjectiveInfo1);
            dialogList.add(tySubjectiveInfo2);
            dialogList.add(tySubjectiveInfo3);
            for (com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo4 : dialogList) {
                List<String> list = new ArrayList<>();
                list.add("水证");
                list.add("火证");
                list.add("气证");
                list.add("血证");
                tySubjectiveInfo4.setOptions(list);
            }
        } else if ("少阴".equals(liuBingOptions.get(index).getName())) {
            //少阴
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo.setTitle("少阴伤寒");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo1 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo1.setTitle("少阴中风");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo2 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo2.setTitle("少阴本病");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo3 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo3.setTitle("少阴里病");
            dialogList.add(tySubjectiveInfo);
            dialogList.add(tySubjectiveInfo1);
            dialogList.add(tySubjectiveInfo2);
            dialogList.add(tySubjectiveInfo3);
            for (com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo4 : dialogList) {
                List<String> list = new ArrayList<>();
                list.add("水证");
                list.add("火证");
                list.add("气证");
                list.add("血证");
                tySubjectiveInfo4.setOptions(list);
            }
        } else if ("厥阴".equals(liuBingOptions.get(index).getName())) {
            //厥阴
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo.setTitle("厥阴中风");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo1 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo1.setTitle("厥阴本病");
            dialogList.add(tySubjectiveInfo);
            dialogList.add(tySubjectiveInfo1);
            for (com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo5 : dialogList) {
                List<String> list = new ArrayList<>();
                list.add("水证");
                list.add("火证");
                list.add("气证");
                list.add("血证");
                tySubjectiveInfo5.setOptions(list);
            }

        }
        // Preselects the current main and second syndrome in the dialog. Either value may still be
        // unset on first use.
        List<String> listSelectTag = new ArrayList<>();
        listSelectTag.add(basicSickInfo.getZhuZheng());
        listSelectTag.add(basicSickInfo.getSiZheng());
        DialogUtils.showSyndromeDialog(mContext, dialogList, listSelectTag, new DialogUtils.ListConfirmListener() {

            @Override
            public void onConfirm(androidx.appcompat.app.c_2 alertDialog, List<String> listSelected) {
                // Only one six-meridian type can be checked at a time. All are cleared before the
                // chosen index is checked.
                alertDialog.dismiss();
                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem bean : liuBingOptions) {
                    bean.setChecked(false);
                }
                // Any new syndrome choice resets the button text to its initial label.
                addPrescriptionButtonText.setText("获取方干");
                liuBingOptions.get(index).setChecked(true);
                //刷新六经类型列表
                meridianAdapter.notifyDataSetChanged();
                basicSickInfo.setLiuBing(liuBingOptions.get(index).getName());
                // The listener expects at least two entries: index 0 is the main syndrome and
                // index 1 is the second. A shorter list throws here or at the label update.
                basicSickInfo.setZhuZheng(listSelected.get(0));
                liuBingDetailLabel.setText(listSelected.get(0) + ":" + listSelected.get(1));
                liuBingDetailLabel.setVisibility(View.VISIBLE);
                liuBingLabel.setVisibility(View.VISIBLE);
                basicSickInfo.setSiZheng(listSelected.get(1));
            }
        });
    }

    /**
     * Looks up every herb in the prescriptions by id in the local table, scoped to the current
     * work number and partnerNo. Matched herbs take their price, kind, ratio, limits and name from
     * the table. Unmatched herbs are flagged with setSetColor(true). It then rebuilds the
     * percentage options and recounts prices.
     */
    private void refreshPrescriptionMedicines() {
        List<Integer> ids = new ArrayList<>();
        ids.clear();
        // With no prescriptions, the lookup and start-make steps are skipped, but the adapter
        // refresh and percentage setup below still run.
        if (prescriptions != null && prescriptions.size() > 0) {
            for (int i = 0; i < prescriptions.size(); i++) {
                // Assumes every prescription has a non-null item list here, although the loops
                // below do check for null.
                for (int j = 0; j < prescriptions.get(i).getList().size(); j++) {
                    ids.add(prescriptions.get(i).getList().get(j).getId());
                }
            }
            if (ids.size() > 0) {
                List<String> testNames = new ArrayList<>();
                List<Integer> integers = new ArrayList<>();
                testNames.clear();
                List<GetAllMedicineResponse.DataBean> medicineList = MedicineUtils.toMedicineBeans(MedicinalBeanDao.getInstance(this)
                        .queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo, new ArrayList<>(ids)));

                // The match flag is only ever set to true inside the id search. It has to be
                // cleared after each item is handled, or the next item would reuse the previous
                // match.
                boolean isExit = false;
                GetAllMedicineResponse.DataBean medicine = null;
                if (medicineList != null && medicineList.size() > 0) {
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : prescriptions) {
                        if (prescriptionsBean.getList() == null) {
                            continue;
                        }
                        if (prescriptionsBean.getList().size() == 0) {
                            continue;
                        }
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean prescriptionListBeen : prescriptionsBean.getList()) {
                            integers.clear();
                            integers.add(prescriptionListBeen.getId());
                            for (GetAllMedicineResponse.DataBean medicineBean : medicineList) {
                                // Ids are compared with ==. For an item with no id match, medicine
                                // keeps whatever value an earlier item left in it.
                                if (medicineBean.getId() == prescriptionListBeen.getId()) {
                                    medicine = medicineBean;
                                    isExit = true;
                                    break;
                                }
                            }
                            // 药名未匹配时使用查询结果中的第一个药名
                            if (medicineList != null && medicineList.size() > 0) {
                                boolean isExitNames = false;
                                for (int z = 0; z < medicineList.size(); z++) {
                                    if (!TextUtils.isEmpty(prescriptionListBeen.getMedicineName())) {
                                        if (prescriptionListBeen.getMedicineName().equals(medicineList.get(z).getName())) {
                                            isExitNames = true;
                                            break;
                                        }
                                    } else {
                                        prescriptionListBeen.setMedicineName(medicine.getName());
                                        isExitNames = true;
                                    }
                                }
                                if (!isExitNames) {
                                    if (!TextUtils.isEmpty(medicineList.get(0).getName())) {
                                        prescriptionListBeen.setMedicineName(medicineList.get(0).getName());
                                    }
                                }
                            }
                            // Applies only when this item's id was found. The handling method is
                            // kept if the item already has one, so only missing values come from
                            // the table.
                            if (isExit) {
                                isExit = false;
                                prescriptionListBeen.setOverQuatity(medicine.getOverquatity());
                                prescriptionListBeen.setKind(medicine.getKind());
                                prescriptionListBeen.setPrice(medicine.getPrice());
                                prescriptionListBeen.setOverTip(medicine.getOverTip());
                                prescriptionListBeen.setMedicineName(medicine.getName());
                                prescriptionListBeen.setRatio(medicine.getRatio());
                                if (prescriptionListBeen.getHandle() == null) {
                                    prescriptionListBeen.setHandle(medicine.getHandle());
                                }
                                // false marks a herb as found in the local table. true means it is
                                // missing for this work number and partner.
                                prescriptionListBeen.setSetColor(false);
                                prescriptionListBeen.setReverseIds(medicine.getReverseIds());
                            } else {
                                prescriptionListBeen.setSetColor(true);
                            }
                        }
                    }
                } else {
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : prescriptions) {
                        if (prescriptionsBean.getList() == null) {
                            continue;
                        }
                        if (prescriptionsBean.getList().size() == 0) {
                            continue;
                        }
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean prescriptionListBeen : prescriptionsBean.getList()) {
                            integers.clear();
                            integers.add(prescriptionListBeen.getId());
                            if (medicineList != null && medicineList.size() > 0) {
                                boolean isExitNames = false;
                                for (int z = 0; z < medicineList.size(); z++) {
                                    if (!TextUtils.isEmpty(prescriptionListBeen.getMedicineName())) {
                                        if (prescriptionListBeen.getMedicineName().equals(medicineList.get(z).getName())) {
                                            isExitNames = true;
                                            break;
                                        }
                                    } else {
                                        prescriptionListBeen.setMedicineName(medicine.getName());
                                        isExitNames = true;
                                    }
                                }
                                if (!isExitNames) {
                                    if (!TextUtils.isEmpty(medicineList.get(0).getName())) {
                                        prescriptionListBeen.setMedicineName(medicineList.get(0).getName());
                                    }
                                }
                            }
                            prescriptionListBeen.setSetColor(true);
                        }
                    }
                }
            }
            // Only the first entry of liquid handling type is used. Its start-make value goes to
            // the first prescription alone.
            if (kindsMoneyList != null && kindsMoneyList.size() > 0) {
                for (int i = 0; i < kindsMoneyList.size(); i++) {
                    if (kindsMoneyList.get(i).getHandleType() == MedicinalType.liquid) {
                        prescriptions.get(0).setStartMake(kindsMoneyList.get(i).getStartMake());
                        break;
                    }
                }
            }
        }
        // Runs whether or not any herb was updated, so the list always shows the latest flags.
        prescriptionAdapter.notifyDataSetChanged();
        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
        // The percentage options are built only when the organisation type is "self". Any other
        // non-empty type hides the diagnosis layout and forces the base percent to 0. An empty
        // type leaves both unchanged.
        if (doctorInfo != null && !TextUtils.isEmpty(doctorInfo.getOrgType())) {
            if (!"self".equals(MainActivity.doctorInfo.getOrgType())) {
                diagnosisLayout.setVisibility(View.GONE);
                basePercent = 0;
            } else {
                diagnosisLayout.setVisibility(View.VISIBLE);
                //百分比选项
                doseOptions.clear();
                // areaType picks which pair of doctor fields is used: "self" uses the prescription
                // percent pair, "direct" the direct pair, and anything else, including null, the
                // third pair.
                if (!TextUtils.isEmpty(areaType) && "self".equals(areaType)) {
                    if (doseOptions != null && doseOptions.size() >= 0) {
                        // The label text is set only when the default is 0. A non-zero default
                        // changes basePercent and leaves defaultPercentText as it was.
                        if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                            basePercent = 0;
                            defaultPercentText = "基础药费0%";
                        } else {
                            basePercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                        }

                        // Options run from 0 up to the maximum in steps of 5. A maximum of 20
                        // gives 0%, 5%, 10%, 15%, 20% (5 entries). A maximum of 12 stops at 10% (3
                        // entries). A negative maximum gives an empty list.
                        for (int i = 0; i <= MainActivity.doctorInfo.getPrescriptionPercent(); i = i + 5) {
                            doseOptions.add(i + "%");
                        }
                        percentChoices = new int[doseOptions.size()];
                        // The "self" area shows both the button and the percent list, "direct"
                        // shows only the list, and the remaining case shows only the button.
                        addPrescriptionButtonText.setVisibility(View.VISIBLE);
                        layoutPercentList.setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(areaType) && "direct".equals(areaType)) {
                    if (doseOptions != null && doseOptions.size() == 0) {
                        if (MainActivity.doctorInfo.getDefaultDirectPercent() == 0) {
                            basePercent = 0;
                            defaultPercentText = "基础药费0%";
                        } else {
                            basePercent = MainActivity.doctorInfo.getDefaultDirectPercent();
                        }

                        for (int i = 0; i <= MainActivity.doctorInfo.getDirectPercent(); i = i + 5) {
                            doseOptions.add(i + "%");
                        }
                        percentChoices = new int[doseOptions.size()];
                    }
                    layoutPercentList.setVisibility(View.VISIBLE);
                } else {
                    if (doseOptions != null && doseOptions.size() >= 0) {
                        if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                            basePercent = 0;
                            defaultPercentText = "基础药费0%";
                        } else {
                            basePercent = MainActivity.doctorInfo.getDefaultThirdPercent();
                        }
                        for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i = i + 5) {
                            doseOptions.add(i + "%");
                        }
                        percentChoices = new int[doseOptions.size()];
                    }
                    addPrescriptionButtonText.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs last, after basePercent and the option list have been set for this organisation and
        // area.
        recalculatePrices();
    }

    //请求处方数据
    private void submitPrescriptionRequest() {
        // Checked symptom names are gathered in a fixed order: lunarItems, then yangmingItems,
        // then epitopeItems.
        List<String> listchecked = new ArrayList<String>();
        for (com.misarel.android.view.home.presentparty.MedicinalTypeItem medicinalTypeBean : lunarItems) {
            if (medicinalTypeBean.isChecked()) {
                listchecked.add(medicinalTypeBean.getName());
            }
        }
        for (com.misarel.android.view.home.presentparty.MedicinalTypeItem medicinalTypeBean : yangmingItems) {
            if (medicinalTypeBean.isChecked()) {
                listchecked.add(medicinalTypeBean.getName());
            }
        }
        for (com.misarel.android.view.home.presentparty.MedicinalTypeItem medicinalTypeBean : epitopeItems) {
            if (medicinalTypeBean.isChecked()) {
                listchecked.add(medicinalTypeBean.getName());
            }
        }

        // When nothing is checked, the content list already in basicSickInfo is kept rather than
        // cleared.
        if (listchecked.size() > 0) {
            basicSickInfo.setContentList(listchecked);
        }

        // Once a six-meridian type is chosen, the request goes through the basic-sickness endpoint
        // with basicSickInfo as the body. Otherwise it falls back to the inquiry-based classical
        // endpoint.
        if (!TextUtils.isEmpty(basicSickInfo.getLiuBing())) {
            // The side must be exactly one character. An empty value or more than one character
            // means the user has not made a single inner/outer choice.
            if (TextUtils.isEmpty(basicSickInfo.getInOutSide()) || basicSickInfo.getInOutSide().length() > 1) {
                ToastUtils2.show("请选择表或里");
                return;
            }
            getDataFromServer("https://api.clinic.example:8443/api/doctor/diagnosis/getMedicinalByBasicSick", basicSickInfo, GetMedicinalByBasicSick.class, true, loadingView);
        } else if (inquiryId == 0) {
            ToastUtils2.show("请填写问诊单");
        } else {
            // This path sends the side without the single-character check above. It also sends
            // selectedSyndrome, not the second syndrome stored in basicSickInfo.
            HttpParams params = new HttpParams();
            params.l("token", StoragePaths.authToken);
            params.l("side", basicSickInfo.getInOutSide());
            params.l("sizheng", selectedSyndrome);
            params.e("inquiryID", inquiryId);
            params.e("jinxue", dosageLevel);
            getNetworkData("https://api.clinic.example:8443/api/doctor/diagnosis/classicsPrescriptions",
                    params, ClassicalResponse.class);
        }
    }


}

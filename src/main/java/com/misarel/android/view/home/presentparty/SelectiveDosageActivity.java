/*
 * Shows a list of prescription types fetched from the server and, when the doctor taps one,
 * forwards the current patient or prescription to the matching screen with the extras that screen
 * reads. initData loads the menu, doGetDataSuccess fills the shared menuItems list, and the click
 * listener routes each menu type through onMenuItemSelected. Picking granules for an existing
 * prescription that already has entries starts a chain of four requests in a fixed order. The
 * requests are partner list, handle fee, medicine prices and then the launch. Each step is handled
 * by one branch of doGetDataSuccess and passes shopNo and changeRatio forward in fields. The
 * prescription object received in the launching intent is edited in place before being passed on.
 */
package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.SelectiveResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.event.ClassicalOrderHolder;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.WebActivity;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.interrogation.CompletedInterrogationActivity;
import com.misarel.android.view.home.physiotherapy.PhysiotherapyActivity;
import com.misarel.android.view.home.presentparty.adapter.DosageAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that reads its inputs from intent extras, fetches a menu and then a possible
 * price-refresh chain, and only ends by starting another activity. Many branches call finish after
 * starting the next screen, but some leave this screen on the back stack.
 */
public class SelectiveDosageActivity extends BaseActivity {
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DosageAdapter adapter;
    /**
     * Same list instance handed to DosageAdapter, so every change here must be followed by an
     * adapter notification for the list on screen to match it.
     */
    private List<SelectiveResponse.DataBean.Data> menuItems = new ArrayList();
    /**
     * Existing prescription from the "updatePrescriptionSec" extra, or null when starting fresh;
     * menu handlers change its fields in place before passing it on.
     */
    private ClassicalOrderResponse.DataBean prescriptionOrder;
    /**
     * When non-null, every menu branch takes its patient-specific path first and returns before
     * any prescription handling.
     */
    private PatientInfEntity patientInfo;
    /**
     * Fee data from the handle-fee request, kept only to be forwarded in the final granules
     * intent.
     */
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsMoney;

    /**
     * Partner chosen in the MedicineListBean step, then used as the shopNo request parameter, part
     * of the preference key and a DAO key in later steps; it is never reset, so a value from an
     * earlier run stays in place.
     */
    private String shopNo = null;
    /**
     * Ratio of the chosen partner, saved together with shopNo and forwarded in the final granules
     * intent.
     */
    private float changeRatio;

    /**
     * Provides the layout and the title resource to the base class.
     */
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_seletive_dosage, R.string.activity_selective_dosage);
    }

    /**
     * Binds views before initData because initData configures refreshLayout and recyclerView; the
     * listener is attached last because the adapter only exists once initData has run.
     */
    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_toolbar_title);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.rcv_add_medicine);

        // Creates the adapter and starts the menu request; the list stays empty until the response
        // arrives.
        initData();

        setItemClickListener();
    }

    private void initData() {
        // Both casts give null when the extra is absent, and each later branch checks for that
        // null.
        prescriptionOrder = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
        patientInfo = (PatientInfEntity) getIntent()
                .getSerializableExtra("entity");

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // Pull-to-refresh and load-more are both turned off, so the header and footer are set up
        // but the list only changes when a response arrives.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        adapter = new DosageAdapter(menuItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Only the exact value "ai" picks the first menu endpoint; a missing, empty or any other
        // value uses the second. Both send only the stored auth token and parse into
        // SelectiveResponse.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(
                "dosageType"))
                && "ai".equals(getIntent()
                .getStringExtra("dosageType"))) {
            HttpParams httpParams = new HttpParams();
            httpParams.put("token",
                   StoragePaths.authToken);
            getDataFromServer("https://app.clinic.example:8443/api/doctor/prescription/aiMenu", httpParams,
                    SelectiveResponse.class, true, null);
        } else {
            HttpParams httpParams = new HttpParams();
            httpParams.put("token",
                    StoragePaths.authToken);
            getDataFromServer("https://app.clinic.example:8443/api/doctor/prescription/menu", httpParams,
                    SelectiveResponse.class, true, null);
        }
    }

    /**
     * 过滤菜单数据
     */
    private void filterMenuItems() {

        // Runs only after a menu response, and only when the "noPrescriptions" extra is present or
        // "knowledge" is non-empty. "goods" and "liliao" entries are always removed. "granules" is
        // also removed when the first prescription's handle type is capsule, honey, wbolus or
        // powder.
        if (menuItems != null && menuItems.size() > 0) {

            // For example, with a capsule prescription and the menu [self, goods, granules,
            // liliao], each pass removes goods, then granules, then liliao, which leaves [self].
            for (int i = 0; i < menuItems.size(); i++) {

                if ("goods".equals(menuItems.get(i).getType()) ||
                        "liliao".equals(menuItems.get(i).getType())) {

                    // Removing shifts later items down one slot, so setting i to -1 makes the loop
                    // increment restart the scan at index 0 and no neighbour is skipped.
                    menuItems.remove(i);
                    i = -1;

                } else {

                    // Only the first prescription's handle type decides this; other prescriptions
                    // in the order are not looked at.
                    if (prescriptionOrder != null &&
                            prescriptionOrder.getPrescriptions() != null &&
                            prescriptionOrder.getPrescriptions().size() > 0 &&
                            (MedicinalType.capsule == prescriptionOrder.getPrescriptions().get(0).getHandleType() ||
                                    MedicinalType.honey == prescriptionOrder.getPrescriptions().get(0).getHandleType() ||
                                    MedicinalType.wbolus == prescriptionOrder.getPrescriptions().get(0).getHandleType() ||
                                    MedicinalType.powder == prescriptionOrder.getPrescriptions().get(0).getHandleType())) {

                        // "liliao" is repeated here although the outer check already removes it,
                        // so only "granules" is newly removed by this branch.
                        if ("granules".equals(menuItems.get(i).getType()) ||
                                "liliao".equals(menuItems.get(i).getType())) {

                            menuItems.remove(i);
                            i = -1;
                        }
                    }
                }
            }
        }
    }

    private void setItemClickListener() {
        adapter.setListener(new DosageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against taps that arrive before the menu has loaded or after it was
                // emptied.
                if (menuItems == null || menuItems.size() <= 0) {
                    return;
                }

                onMenuItemSelected(position);
            }
        });
    }

    private void onMenuItemSelected(int position) {
        // Each branch compares the tapped item's type string against a fixed literal; a type that
        // matches no branch does nothing.
        if ("self".equals(menuItems.get(position).getType())) {

            Intent intent = new Intent();
            intent.setClass(mContext, RootpageActivity.class);
            intent.putExtra("kind", "medicine");

            // With a patient, this opens RootpageActivity for result code 200 with kind "medicine"
            // and forwards the patient plus the caller's display flags. This branch does not call
            // finish.
            if (patientInfo != null) {
                intent.putExtra("patientInf", patientInfo);
                intent.putExtra("isShowLocal",
                        getIntent().getStringExtra("isShowLocal"));
                intent.putExtra("tag",
                        getIntent().getStringExtra("tag"));
                // The questionnaire extras are copied only when a non-zero inquiryId came in, so 0
                // means no inquiry and those keys are left out.
                if (getIntent().getIntExtra("inquiryId", 0) != 0) {
                    intent.putExtra("bewrite", getIntent().getStringExtra("bewrite"));
                    intent.putExtra("allergy", getIntent().getStringExtra("allergy"));
                    intent.putExtra("url", getIntent().getStringExtra("url"));
                    intent.putExtra("height", getIntent().getStringExtra("height"));
                    intent.putExtra("weight", getIntent().getStringExtra("weight"));
                    intent.putExtra("answer", getIntent().getStringExtra("answer"));
                    intent.putExtra("pastSick", getIntent().getStringExtra("pastSick"));
                    intent.putExtra("YangmingList", getIntent().getSerializableExtra("YangmingList"));
                    intent.putExtra("epitopeList", getIntent().getSerializableExtra("epitopeList"));
                    intent.putExtra("lunarList", getIntent().getSerializableExtra("lunarList"));
                    intent.putExtra("inquiryId", getIntent().getIntExtra("inquiryId", 0));
                }
                if (getIntent().getSerializableExtra("msg") != null) {
                    intent.putExtra("msg", getIntent().getSerializableExtra("msg"));
                }
                startActivityForResult(intent, 200);
                return;
            }

            // A non-empty "knowledge" extra sends the tap to the prescription chooser even when an
            // order exists.
            if (prescriptionOrder != null
                    && TextUtils.isEmpty(getIntent().getStringExtra("knowledge"))) {

                // An order whose isClassics is "k" loses its partner and classic marker. If its
                // first prescription is granules, that prescription is switched to the liquid type
                // with the matching Chinese label.
                if (prescriptionOrder.getIsClassics().equals("k")) {
                    prescriptionOrder.setPartnerNo("");
                    prescriptionOrder.setPartnerName("");
                    prescriptionOrder.setIsClassics("");

                    // 颗粒剂改为汤剂
                    if (prescriptionOrder.getPrescriptions() != null
                            && prescriptionOrder.getPrescriptions().size() > 0
                            && prescriptionOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.granules) {
                        prescriptionOrder.getPrescriptions().get(0).setHandleType(MedicinalType.liquid);
                        prescriptionOrder.getPrescriptions().get(0).setHandleTypeCN("汤剂");
                    }
                }

                // When the "disanfang" extra equals this literal, the order's handleStatus sets
                // "isShowLocal": "wechat" is passed through, and any other status becomes "Show".
                if ("复制开方".equals(getIntent().getStringExtra("disanfang"))) {
                    if ("wechat".equals(prescriptionOrder.getHandleStatus())) {
                        intent.putExtra("isShowLocal", "wechat");
                    } else {
                        intent.putExtra("isShowLocal", "Show");
                    }
                }
                // These extras are forwarded as received; getStringExtra gives null for absent
                // keys, so the receiver sees the same missing values.
                intent.putExtra("disanfang", getIntent().getStringExtra("disanfang"));
                intent.putExtra("updatePrescriptionSec", prescriptionOrder);
                intent.putExtra("prescription", getIntent().getStringExtra("prescription"));
                intent.putExtra("doctorAdvice", getIntent().getStringExtra("doctorAdvice"));
                // A non-empty "update" extra is forwarded, and the edited order is also posted on
                // the default EventBus tagged "again" for subscribers.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("update"))) {
                    intent.putExtra("update", getIntent().getStringExtra("update"));
                    EventBus.getDefault().post(new ClassicalOrderHolder(prescriptionOrder, "again"));
                }
            } else {

                if (prescriptionOrder != null) {
                    intent.putExtra("updatePrescriptionSec", prescriptionOrder);
                }
                // With no order, or with knowledge set, the chooser is opened; the order is
                // attached only when one exists.
                intent.setClass(mContext, ChoicePrescriptionActivity.class);
            }
            // Both self sub-paths share this start-and-finish, so this screen is closed after
            // either one.
            startActivity(intent);
            finish();

        } else if ("goods".equals(menuItems.get(position).getType())) {

            Intent intent = new Intent();

            // With a patient, the pharmacy list opens with a fixed "tag" value rather than the
            // incoming tag, and this screen closes.
            if (patientInfo != null) {

                intent.putExtra("patientInf", patientInfo);
                intent.putExtra("isShowLocal", getIntent().getStringExtra("isShowLocal"));
                intent.putExtra("tag", "tag");
                intent.putExtra("title", "选择药房");
                intent.putExtra("type", "处方药");
                intent.setClass(mContext, MedicineListActivity.class);
                startActivity(intent);
                finish();
                return;
            }

            if (prescriptionOrder != null) {

                if ("复制开方".equals(getIntent().getStringExtra("disanfang"))) {
                    if ("wechat".equals(prescriptionOrder.getHandleStatus())) {
                        intent.putExtra("isShowLocal", "wechat");
                    } else {
                        intent.putExtra("isShowLocal", "Show");
                    }
                }
                intent.putExtra("typeActivity", "中成药");
                // The goods path sets the order's treatment percent to the doctor's default goods
                // percent before it is serialized into the intent.
                prescriptionOrder.setTreatmentPercent(MainActivity.doctorInfo.getDefaultGoodsPercent());
                intent.putExtra("updatePrescriptionSec", prescriptionOrder);
                intent.putExtra("zcy", "不带处方");
                intent.putExtra("title", "选择药房");
                intent.putExtra("type", "处方药");
                intent.setClass(mContext, MedicineListActivity.class);

            } else {
                // With neither patient nor order, only the title and type extras are sent.
                intent.setClass(this, MedicineListActivity.class);
                intent.putExtra("title", "选择药房");
                intent.putExtra("type", "处方药");
            }

            // The goods paths without a patient keep this screen open.
            startActivity(intent);

        } else if ("granules".equals(menuItems.get(position).getType())) {

            Intent intent = new Intent();
            // Every granules sub-path sends kind "granules", except the network path, which drops
            // this intent.
            intent.putExtra("kind", "granules");

            // With a patient, the extras mirror the self branch but with "isShowLocal" fixed to
            // "old", and this screen finishes right after starting for result.
            if (patientInfo != null) {

                intent.setClass(mContext, RootpageActivity.class);
                intent.putExtra("patientInf", patientInfo);
                intent.putExtra("isShowLocal", "old");
                if (getIntent().getIntExtra("inquiryId", 0) != 0) {
                    intent.putExtra("bewrite", getIntent().getStringExtra("bewrite"));
                    intent.putExtra("allergy", getIntent().getStringExtra("allergy"));
                    intent.putExtra("url", getIntent().getStringExtra("url"));
                    intent.putExtra("height", getIntent().getStringExtra("height"));
                    intent.putExtra("weight", getIntent().getStringExtra("weight"));
                    intent.putExtra("answer", getIntent().getStringExtra("answer"));
                    intent.putExtra("pastSick", getIntent().getStringExtra("pastSick"));
                    intent.putExtra("YangmingList", getIntent().getSerializableExtra("YangmingList"));
                    intent.putExtra("epitopeList", getIntent().getSerializableExtra("epitopeList"));
                    intent.putExtra("lunarList", getIntent().getSerializableExtra("lunarList"));
                    intent.putExtra("inquiryId", getIntent().getIntExtra("inquiryId", 0));
                }
                if (getIntent().getSerializableExtra("msg") != null) {
                    intent.putExtra("msg", getIntent().getSerializableExtra("msg"));
                }
                intent.putExtra("tag", getIntent().getStringExtra("tag"));
                startActivityForResult(intent, 200);
                finish();
                return;
            }

            // Clears the over-sign mark on every prescription before the order goes anywhere, so a
            // stale mark is not carried into the next screen.
            if (prescriptionOrder != null &&
                    prescriptionOrder.getPrescriptions() != null &&
                    prescriptionOrder.getPrescriptions().size() > 0) {

                for (int i = 0; i < prescriptionOrder.getPrescriptions().size(); i++) {
                    prescriptionOrder.getPrescriptions().get(i).setIs_over_sign(null);
                }
            }

            if (prescriptionOrder != null
                    && TextUtils.isEmpty(getIntent().getStringExtra("knowledge"))) {

                // This is the reverse of the self branch: here orders that are not "k" lose their
                // partner and classic marker, and "k" orders keep them.
                if (!prescriptionOrder.getIsClassics().equals("k")) {
                    prescriptionOrder.setPartnerNo("");
                    prescriptionOrder.setPartnerName("");
                    prescriptionOrder.setIsClassics("");
                }

                if ("复制开方".equals(getIntent().getStringExtra("disanfang"))) {

                    if ("wechat".equals(prescriptionOrder.getHandleStatus())) {
                        intent.putExtra("isShowLocal", "wechat");
                    } else {
                        intent.putExtra("isShowLocal", "Show");
                    }
                }
                intent.putExtra("disanfang", getIntent().getStringExtra("disanfang"));
                // An order with no prescriptions goes straight to RootpageActivity with the
                // granules treatment percent and needs no partner or price data.
                if (prescriptionOrder.getPrescriptions() == null || prescriptionOrder.getPrescriptions().size() == 0) {
                    prescriptionOrder.setTreatmentPercent(MainActivity.doctorInfo.getGranulesPercent());

                    intent.setClass(mContext, RootpageActivity.class);
                    intent.putExtra("updatePrescriptionSec", prescriptionOrder);
                    intent.putExtra("anotherSide", getIntent().getStringExtra("anotherSide"));
                    startActivity(intent);

                } else {
                    // An order with prescriptions starts the partner request, whose reply lands in
                    // doGetDataSuccess as MedicineListBean. The intent built so far is not
                    // started; doGetDataSuccess builds a fresh one, so the "isShowLocal" and
                    // "disanfang" values set above do not reach the next screen.
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token",
                            StoragePaths.authToken);
                    httpParams.put("kind",
                            "granules");
                    getDataFromServer("https://app.clinic.example:8443/api/medicinal/partners",
                            httpParams, MedicineListBean.class, true, null);
                }

            } else {
                // With no order, or with knowledge set, the chooser opens in "kl" mode and this
                // screen finishes.
                intent.setClass(mContext, ChoicePrescriptionActivity.class);
                intent.putExtra("type", "kl");
                intent.putExtra("typeActivity", "免煎颗粒");
                if (prescriptionOrder != null) {
                    intent.putExtra("updatePrescriptionSec", prescriptionOrder);
                }

                startActivity(intent);
                finish();
            }

        } else if ("third".equals(menuItems.get(position).getType())) {

            Intent intent = new Intent();
            // The third-party patient path stores the patient under "entity", while the other
            // branches use "patientInf", and it does not finish.
            if (patientInfo != null) {
                intent.setClass(mContext, RootpageActivity.class);
                intent.putExtra("entity", patientInfo);
                intent.putExtra("tag", "tag");
                intent.putExtra("isShowLocal", getIntent().getStringExtra("isShowLocal"));
                startActivityForResult(intent, 200);
                return;
            }

            if (prescriptionOrder != null
                    && prescriptionOrder.getPrescriptions() != null
                    && prescriptionOrder.getPrescriptions().size() > 0) {

                // For orders with prescriptions, the voucher fields and every over-sign mark are
                // cleared before handing off.
                prescriptionOrder.setVoucher(null);
                prescriptionOrder.setVoucherId(0);
                prescriptionOrder.setVoucheType(null);

                for (int i = 0; i < prescriptionOrder.getPrescriptions().size(); i++) {
                    prescriptionOrder.getPrescriptions().get(i).setIs_over_sign(null);
                }
            }

            if (prescriptionOrder != null
                    && TextUtils.isEmpty(getIntent().getStringExtra("knowledge"))) {

                intent.setClass(mContext, RootpageActivity.class);
                // The treatment percent is set on prescriptionOrder, but the extra below re-reads
                // "updatePrescriptionSec" from this activity's own intent instead of passing
                // prescriptionOrder.
                prescriptionOrder.setTreatmentPercent(MainActivity.doctorInfo.getDefaultThirdPercent());
                intent.putExtra("updatePrescriptionSec", getIntent().getSerializableExtra("updatePrescriptionSec"));
                intent.putExtra("disanfang", getIntent().getStringExtra("disanfang"));

            } else {

                // With no order or with knowledge set, the chooser opens in "dsf" mode with the
                // order attached when present.
                intent.putExtra("type", "dsf");
                intent.putExtra("typeActivity", "第三方");
                intent.setClass(mContext, ChoicePrescriptionActivity.class);
                if (prescriptionOrder != null) {
                    intent.putExtra("updatePrescriptionSec", prescriptionOrder);
                }
            }
            startActivity(intent);

        } else if ("liliao".equals(menuItems.get(position).getType())) {

            Intent intent = new Intent();
            // The physiotherapy patient path matches the granules patient path: "isShowLocal" is
            // "old", extras are copied when inquiryId is set, and the screen finishes.
            if (patientInfo != null) {

                intent.setClass(mContext, PhysiotherapyActivity.class);
                intent.putExtra("patientInf", patientInfo);
                intent.putExtra("isShowLocal", "old");
                if (getIntent().getIntExtra("inquiryId", 0) != 0) {
                    intent.putExtra("bewrite", getIntent().getStringExtra("bewrite"));
                    intent.putExtra("allergy", getIntent().getStringExtra("allergy"));
                    intent.putExtra("url", getIntent().getStringExtra("url"));
                    intent.putExtra("height", getIntent().getStringExtra("height"));
                    intent.putExtra("weight", getIntent().getStringExtra("weight"));
                    intent.putExtra("answer", getIntent().getStringExtra("answer"));
                    intent.putExtra("pastSick", getIntent().getStringExtra("pastSick"));
                    intent.putExtra("YangmingList", getIntent().getSerializableExtra("YangmingList"));
                    intent.putExtra("epitopeList", getIntent().getSerializableExtra("epitopeList"));
                    intent.putExtra("lunarList", getIntent().getSerializableExtra("lunarList"));
                    intent.putExtra("inquiryId", getIntent().getIntExtra("inquiryId", 0));
                }
                if (getIntent().getSerializableExtra("msg") != null) {
                    intent.putExtra("msg", getIntent().getSerializableExtra("msg"));
                }
                intent.putExtra("tag", getIntent().getStringExtra("tag"));
                startActivityForResult(intent, 200);
                finish();
                return;
            }

            // For an existing order, the partner fields and classic marker are cleared whatever
            // their value, unlike the granules and self branches.
            if (prescriptionOrder != null && TextUtils.isEmpty(getIntent().getStringExtra("knowledge"))) {

                prescriptionOrder.setPartnerNo("");
                prescriptionOrder.setPartnerName("");
                prescriptionOrder.setIsClassics("");

                if ("复制开方".equals(getIntent().getStringExtra("disanfang"))) {

                    if ("wechat".equals(prescriptionOrder.getHandleStatus())) {
                        intent.putExtra("isShowLocal", "wechat");
                    } else {
                        intent.putExtra("isShowLocal", "Show");
                    }
                }
                // The next screen's "prescription" extra takes the value of the incoming "keliji"
                // extra, not the incoming "prescription".
                intent.putExtra("prescription", getIntent().getStringExtra("keliji"));
                intent.putExtra("updatePrescriptionSec", prescriptionOrder);
                intent.setClass(mContext, PhysiotherapyActivity.class);
            } else {
                intent.putExtra("type", "liliao");
                intent.putExtra("typeActivity", "理疗");
                intent.setClass(mContext, ChoicePrescriptionActivity.class);
            }
            startActivity(intent);

        } else if ("jingdian".equals(menuItems.get(position).getType())) {

            Intent intent = new Intent();
            // These three menu types open the same completed-interrogation list, told apart only
            // by the "type" code fz, fy or fg.
            intent.putExtra("type", "fz");
            intent.setClass(mContext, CompletedInterrogationActivity.class);
            startActivity(intent);

        } else if ("fuyang".equals(menuItems.get(position).getType())) {

            Intent intent = new Intent();
            intent.putExtra("type", "fy");
            intent.setClass(mContext, CompletedInterrogationActivity.class);
            startActivity(intent);

        } else if ("gaofang".equals(menuItems.get(position).getType())) {
            Intent intent = new Intent();
            intent.putExtra("type", "fg");
            intent.setClass(mContext, CompletedInterrogationActivity.class);
            startActivity(intent);

        } else if ("zhenjiu".equals(menuItems.get(position).getType())) {

            // Reads the fourth character of the doctor's flags string; any value other than "1"
            // shows a toast and blocks entry. When flags is null the check is skipped and the page
            // opens.
            if (MainActivity.doctorInfo.getFlags() != null && !"1".equals(MainActivity.doctorInfo.getFlags().substring(3, 4))) {
                ToastUtils2.showToast("内部开放，敬请期待");
                return;
            }
            Intent intent = new Intent();
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("title", "针灸");
            // The acupuncture URL is the constant with the auth token appended directly, with no
            // separator added here.
            intent.putExtra("url", ApiUrls.JINGROLU_ACUPOINT
                    + StoragePaths.authToken);
            startActivity(intent);
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // The base class handles the response first; the branches below then pick work by the
        // response's runtime type, one class per request step.
        super.doGetDataSuccess(response);
        if (response instanceof SelectiveResponse) {
            SelectiveResponse selectiveResponse = (SelectiveResponse) response;
            // selectiveResponse cannot be null after the instanceof check; the data and menuList
            // checks are what stop an empty reply here.
            if (selectiveResponse == null ||
                    selectiveResponse.getData() == null ||
                    selectiveResponse.getData().getMenuList() == null) {
                return;
            }
            // The title is updated even when the menu list is empty.
            titleView.setText(selectiveResponse.getData().getTitle());
            // An empty menu list leaves the previous items and the adapter untouched.
            if (selectiveResponse.getData().getMenuList().size() > 0) {
                menuItems.clear();
                menuItems.addAll(selectiveResponse.getData().getMenuList());

                // Filtering runs after the copy so that it edits menuItems, which the adapter
                // displays.
                if (getIntent().getStringExtra("noPrescriptions") != null
                        || !TextUtils.isEmpty(getIntent().getStringExtra("knowledge"))) {
                    filterMenuItems();
                }

                // Needed because items were changed directly in the list the adapter was built
                // with.
                adapter.notifyDataSetChanged();
            }

        } else if (response instanceof MedicineListBean) {
            MedicineListBean medicineListBean = (MedicineListBean) response;
            new MedicinalPriceDao(this);
            // Partner selection only happens for an existing order; without one shopNo keeps its
            // earlier value, which is null on a first run, and the fee request still goes out.
            if (prescriptionOrder != null) {
                if (medicineListBean != null && medicineListBean.getData() != null && medicineListBean.getData().size() > 0) {

                    // Picks the partner whose number equals the order's partner; for example, with
                    // partners [P1 ratio 1.0, P2 ratio 2.5], an order for P2 gives shopNo P2 and
                    // ratio 2.5.
                    for (int i = 0; i < medicineListBean.getData().size(); i++) {
                        if (prescriptionOrder.getPartnerNo().equals(medicineListBean.getData().get(i).getPartnerNo())) {
                            shopNo = prescriptionOrder.getPartnerNo();
                            changeRatio = medicineListBean.getData().get(i).getChangeRatio();
                            break;
                        }
                    }

                    // If no partner matched, for example an order for P9 against [P1, P2], the
                    // first partner P1 and its ratio 1.0 are used.
                    if (TextUtils.isEmpty(shopNo)) {
                        shopNo = medicineListBean.getData().get(0).getPartnerNo();
                        changeRatio = medicineListBean.getData().get(0).getChangeRatio();
                    }

                }
            }

            // Second step: requests the handle fees for the chosen shop, whose reply arrives as
            // PrescriptionKindsMoneyResponse.
            HttpParams httpParams = new HttpParams();
            httpParams.put("token", StoragePaths.authToken);
            httpParams.put("shopNo", shopNo);
            getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", httpParams, PrescriptionKindsMoneyResponse.class, true, null);
        } else if (response instanceof PrescriptionKindsMoneyResponse) {
            // May be null if the reply had no data; the final intent only attaches it when
            // non-null.
            prescriptionKindsMoney = ((PrescriptionKindsMoneyResponse) response).getData();

            // Stays 0 unless the doctor's status name equals the literal and a version is cached
            // for this work area and shop.
            long version = 0;
            // The cache key joins the fixed prefix, the current work number and shopNo, so each
            // area and shop pair keeps its own version; for example, work number "W1" and shop
            // "P2" give the prefix followed by "W1P2".
            if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null
                    && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())
                    && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo, (long) 0) != null
                    && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo, (long) 0) != "") {

                version = (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo,
                        (long) 0);
            }

            HttpParams httpParams1 = new HttpParams();
            httpParams1.put("token", StoragePaths.authToken);
            httpParams1.put("areaNo", MainActivity.doctorInfo.getCurrenWorkNo());
            httpParams1.put("shopNo", shopNo);
            // Third step: sends the cached version with area and shop; the reply arrives as
            // GetAllMedicinesPesponse.
            httpParams1.put("version", version);
            getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v2/default", httpParams1, GetAllMedicinesPesponse.class, true, null);
        } else if (response instanceof GetAllMedicinesPesponse) {

            GetAllMedicinesPesponse getAllMedicines = (GetAllMedicinesPesponse) response;
            // The local table is rebuilt only when the first data entry has a non-empty medicine
            // list; otherwise the database and the cached version stay as they were, but the
            // launch below still runs.
            if (getAllMedicines != null && getAllMedicines.getData() != null && getAllMedicines.getData().size() > 0 &&
                    getAllMedicines.getData().get(0).getList() != null && getAllMedicines.getData().get(0).getList().size() > 0
            ) {
                // 药材价
                List<MedicinalBean> medicines = new ArrayList<>();
                List<GetAllMedicineSecResponse.DataBean.ListBean> medicineList = getAllMedicines.getData().get(0).getList();
                MedicinalBean medicine;
                // Turns each priced medicine into one or more local rows, one per name listed in
                // its alias string.
                for (GetAllMedicineSecResponse.DataBean.ListBean data : medicineList) {

                    // For example, the alias "A#B" splits into ["A","B"] and gives two rows named
                    // A and B that share the same id, price and full alias; String.split drops
                    // trailing empty parts, so "A#" gives a single row A.
                    if (data.getAllAlias() != null && data.getAllAlias().contains("#")) {
                        String[] enter = data.getAllAlias().split("#");
                        for (int i = 0; i < enter.length; i++) {
                            medicine = new MedicinalBean();
                            medicine.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                            medicine.setShopNo(shopNo);
                            medicine.setId(data.getId());
                            medicine.setAllAlias(data.getAllAlias());
                            medicine.setName(enter[i]);
                            medicine.setPrice(data.getPrice());
                            medicine.setUnit(data.getUnit());
                            medicine.setReverseIds(data.getReverseIds());
                            if (data.getHandle() == null) {
                                medicine.setHandle("");
                            } else {
                                medicine.setHandle(data.getHandle().getChName());
                            }
                            medicine.setOverTip(data.getOverTip());
                            medicine.setOverSign(data.getOverquatity());
                            medicine.setChmatch(data.getMatch());
                            medicine.setKind(data.getKind());
                            medicine.setRatio(data.getRatio());
                            medicine.setChangeRatio(data.getChangeRatio());
                            medicines.add(medicine);
                        }
                    } else {

                        // Without "#", one row is stored whose name is the whole alias string,
                        // which may be null.
                        medicine = new MedicinalBean();
                        medicine.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                        medicine.setShopNo(shopNo);
                        medicine.setId(data.getId());
                        medicine.setAllAlias(data.getAllAlias());
                        medicine.setName(data.getAllAlias());
                        medicine.setPrice(data.getPrice());
                        medicine.setUnit(data.getUnit());
                        medicine.setReverseIds(data.getReverseIds());
                        if (data.getHandle() == null) {
                            medicine.setHandle("");
                        } else {
                            medicine.setHandle(data.getHandle().getChName());
                        }
                        medicine.setOverTip(data.getOverTip());
                        medicine.setOverSign(data.getOverquatity());
                        medicine.setChmatch(data.getMatch());
                        medicine.setKind(data.getKind());
                        medicine.setRatio(data.getRatio());
                        medicine.setChangeRatio(data.getChangeRatio());
                        medicines.add(medicine);
                    }
                }

                MedicinalBeanDao medicinalBeanDao = MedicinalBeanDao.getInstance(this);
                // Replaces the stored rows for this work area and shop with the freshly built
                // list.
                medicinalBeanDao.replaceAll(MainActivity.doctorInfo.getCurrenWorkNo(), shopNo, medicines);

                // The version is saved only for doctors whose status name matches the literal,
                // which is the same condition that allowed a cached version to be sent.
                if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null
                        && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
                    long currentVersion = 0;
                    if (PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo, (long) 0) != null
                            && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo, (long) 0) != "") {

                        currentVersion = (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo,
                                (long) 0);
                    }

                    // Writes the new version only when it differs from the cached one, so the next
                    // request for this area and shop sends the latest version.
                    if (currentVersion != getAllMedicines.getData().get(0).getVersion()) {
                        PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo,
                                getAllMedicines.getData().get(0).getVersion());
                    }
                }
            }

            // Final step: builds the launch intent. It assumes prescriptionOrder and its first
            // prescription exist, which the granules branch checked before starting the chain.
            Intent intent = new Intent();
            prescriptionOrder.setTreatmentPercent(MainActivity.doctorInfo.getGranulesPercent());

            // A first prescription of granules or liquid is turned into granules with the decoct
            // flag "y" and planHandle cleared, then opens AddMedicineActivity. Any other handle
            // type opens RootpageActivity unchanged.
            if (prescriptionOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.granules
                    || prescriptionOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.liquid) {

                prescriptionOrder.getPrescriptions().get(0).setHandleType(MedicinalType.granules);
                prescriptionOrder.getPrescriptions().get(0).setHandleTypeCN(MedicinalType.granules.getChName());
                prescriptionOrder.getPrescriptions().get(0).setDecoctMedicine("y");
                prescriptionOrder.getPrescriptions().get(0).setDecoctMedicineCN("代煎");
                prescriptionOrder.getPrescriptions().get(0).setPlanHandle("");
                intent.setClass(mContext, AddMedicineActivity.class);
            } else {
                intent.setClass(mContext, RootpageActivity.class);
            }

            intent.putExtra("updatePrescriptionSec", prescriptionOrder);
            intent.putExtra("kind", "granules");
            intent.putExtra("anotherSide", getIntent().getStringExtra("anotherSide"));
            intent.putExtra("keliji", getIntent().getStringExtra("keliji"));

            // Defaults to an empty list, so the receiver always gets a "medicineList" extra even
            // when the first prescription has no items.
            List medicineList = new ArrayList<>();

            // A fresh request object typed as granules, sent along with the order rather than
            // taken from it.
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
            prescriptionsBean.setHandleType(MedicinalType.granules);
            prescriptionsBean.setHandleTypeCN(MedicinalType.granules.getChName());

            if (prescriptionOrder.getPrescriptions().get(0).getList() != null && prescriptionOrder.getPrescriptions().get(0).getList().size() > 0) {
                medicineList = MedicineUtils.prescriptionItemsToMedicines(prescriptionOrder.getPrescriptions().get(0).getList());
            }

            // The cast selects the Serializable overload of putExtra for the list.
            intent.putExtra("medicineList", (Serializable) medicineList);
            intent.putExtra("prescriptionRequest", prescriptionsBean);

            // After the conversion above, granules and liquid orders always carry "y" here; other
            // types forward their own value only if it is non-empty.
            if (!TextUtils.isEmpty(prescriptionOrder.getPrescriptions().get(0).getDecoctMedicine())) {
                intent.putExtra("decoctMedicine", prescriptionOrder.getPrescriptions().get(0).getDecoctMedicine());
            }

            intent.putExtra("particlesType", "药材库");
            // The shop number chosen earlier is sent under the key "areaNo".
            intent.putExtra("areaNo", shopNo);
            intent.putExtra("changeRatio", changeRatio);
            intent.putExtra("memberNo", prescriptionOrder.getMemberNo());

            if (prescriptionKindsMoney != null) {
                intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKindsMoney);
            }
            intent.putExtra("disanfang", getIntent().getStringExtra("disanfang"));
            intent.putExtra("isShowLocal", "Show");
            intent.putExtra("granules", "granules");
            // Uses the handle type after any conversion above, so a former liquid order reports
            // the granules name.
            intent.putExtra("MedicinalType", prescriptionOrder.getPrescriptions().get(0).getHandleType().getChName());
            // Closes this screen once the chain has handed off.
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void doGetErrorData(String errMsg) {
        super.doGetErrorData(errMsg);
        // Any failed request in this activity, the menu or a chain step, shows the error message
        // as a toast.
        ToastUtils2.showToast(errMsg);
    }

    /**
     * Adds nothing to the base behaviour, so results from the screens started with request code
     * 200 are not acted on here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}

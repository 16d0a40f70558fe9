package com.misarel.android.view.home;

import android.app.Dialog;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.im.widget.LabelsView;
import com.misarel.android.keyboard.NumberKeyboardHelper;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ScreenUtils;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.lzy.okgo.model.HttpParams;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

/**
 * 添加药物界面
 */
public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {
    /* 软键盘高度 */
    public static int cachedLevel;
    private TextView cancelText;
    private LinearLayout bottomPanel;
    boolean hasPendingChanges;
    /* 已选药材 */
    List<GetAllMedicineResponse.DataBean> selectedMedicines;
    private Map<String, GetAllMedicineResponse.DataBean> matchedByName;
    private boolean fixedBottom;
    private List<GetAllMedicineResponse.DataBean> searchResults;
    MedicineListAdapter4 medicineAdapter;
    EditText inputEdit;
    boolean inputClicked;
    RecyclerView recyclerView;
    private boolean isLocked;
    private RecyclerView resultRecycler;
    private boolean isFiltered;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private boolean addedNew;
    NumberKeyboardHelper keyboard;
    String medicinalType;
    LinearLayout bottomKeyboardLayout;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoney;
    private String recordId;
    private String dosageForm;
    String classical;
    private String templateName;
    private float ratio;
    private TextView countLabel;
    private TextView requirementView;
    private TextView emptyLabel;
    private TextView allInputText;
    private FrameLayout dialogContainer;
    private TextView totalInputText;
    private FrameLayout frameLayout;
    private TextView allText;
    private LinearLayout contentLayout;
    private TextView addTemplateText;
    private LinearLayout bottomLayout;
    private TextView amountLabel;
    LinearLayout doseChooseLayout;
    private TextView noteLabel;
    private RelativeLayout headerLayout;
    private ImageView cancelIcon;
    private RelativeLayout relativeLayout;
    private ImageView keyboardIcon1;
    private ImageView backIcon;
    private LinearLayout chipContainer;
    private ImageView clearIcon;
    LinearLayout chooseLayout;
    private ImageView addIcon;
    private RelativeLayout actionBar;
    private ImageView keyboardIcon;
    private TextView bNumView;
    private Toolbar toolbar;
    private TextView titleText;
    TextView countText;
    private TextView subtitleLabel;
    private TextView choosePrescriptionText;
    LabelsView labelsView;
    private TextView helperLabel;
    private TextView queryText;
    private TextView firstOption;
    private TextView secondOption;
    TextView oneText;
    TextView twoText;
    private String mode;
    TextView summaryText;
    private MedicineInputAdapter resultAdapter;
    TextView fourText;
    private String memberNo;
    TextView fiveText;
    private View resultDivider;
    private TextView emptyView;
    private TextView detailLabel;
    TextView lineView;
    private TextView resultLabel;
    LinearLayout listContainer;
    List<GetAllMedicineResponse.DataBean> displayedMedicines = new ArrayList<>();
    private int currentAmount = 0;
    private int capsuleThreshold = 100;
    int currentIndex = 0;
    private int granuleCount = 0;
    private List<String> feeOptions = new ArrayList<>();
    private String groupName = "";
    private int minAmount = 0;
    private boolean flag = false;

    @Override
    protected void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        messageHandler.sendEmptyMessage(2);

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        queryText = findViewById(R.id.tv_query);
        bNumView = findViewById(R.id.tv_num);
        titleText = findViewById(R.id.tv_title);
        subtitleLabel = findViewById(R.id.tv_total);
        bottomPanel = findViewById(R.id.ll_gone);
        actionBar = findViewById(R.id.rl_layout_b);
        noteLabel = findViewById(R.id.tv_topspeed);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
        resultLabel = findViewById(R.id.tv_toolbar_right);
        cancelText = findViewById(R.id.tv_toolbar_left);
        cancelText.setText("取消");
        memberNo = getIntent().getStringExtra("memberNo");
        templateName = getIntent().getStringExtra("templateName");
        recordId = getIntent().getStringExtra("id");
        classical = getIntent().getStringExtra("classical");
        mode = getIntent().getStringExtra("decoctMedicine");
        dosageForm = getIntent().getStringExtra("kind");//判断剂型
        // The ratio defaults to 1.00 and is passed only to the granule keyboard.
        ratio = (getIntent().getFloatExtra("changeRatio", 1.00f));
        getIntent().getStringExtra("answer");
        groupName = getIntent().getStringExtra("inquiryId");
        // The intent extras are cast without checks. Either one may be null, and null is handled
        // where they are read.
        kindsMoney = (List<PrescriptionKindsMoneyResponse.DataBean>) getIntent().getSerializableExtra("prescriptionKindsMoney");
        prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) getIntent().getSerializableExtra("prescriptionRequest");
        medicinalType = getIntent().getStringExtra("MedicinalType");
        amountLabel = (TextView) findViewById(R.id.tv_hint_msg);
        queryText.setOnClickListener(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("particlesType"))) {
            if (!getIntent().getStringExtra("particlesType").equals("第三方饮片")) {
                amountLabel.setText("注:第三方饮片请按汤剂药量开出,药房将自动转换");
                amountLabel.setText("注:请按颗粒剂剂量开方(即汤剂剂量*0.6)");
            }
        }
        // The query entry is shown only for a real inquiry id, meaning one that is neither empty
        // nor "0".
        if (!TextUtils.isEmpty(groupName) && !"0".equals(groupName)) {
            queryText.setVisibility(View.VISIBLE);
        }
        // Mode "b" adds a service-fee picker. Only a confirmed choice updates the shown value.
        if ("b".equals(mode)) {
            actionBar.setVisibility(View.VISIBLE);
            actionBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideCurrentKeyboard(AddMedicineActivity.this);
                    DialogUtils.showBottomContentDialog(AddMedicineActivity.this,
                            "服务费", feeOptions,
                            new DialogUtils.ItemSelectListener() {
                                @Override
                                public void onItemSelect(Dialog dialog, int position) {
                                }

                                @Override
                                public void onConfirmSelect(Dialog dialog, String selectName) {
                                    bNumView.setText(selectName);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {
                                }
                            }
                    );
                }
            });
            // timeShow is displayed with the "片" suffix. numG defaults to 0 when absent.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("timeShow"))) {
                bNumView.setText(getIntent().getStringExtra("timeShow") + "片");
            }
            granuleCount = getIntent().getIntExtra("numG",0);
        }


        if ("granules".equals(dosageForm)) {
            if ("免煎颗粒".equals(medicinalType)) {
                amountLabel.setText("注：按饮片药量开出，系统将自动转换药量，价格以转换后药量计算。");
            } else {
                amountLabel.setText("注:轻点已选药材可选择煎法，长按可拖动位置");
            }
            keyboard = new NumberKeyboardHelper(this, "granules", ratio);
        } else {
            amountLabel.setText("注:轻点已选药材可选择煎法，长按可拖动位置");
            keyboard = new NumberKeyboardHelper(this);
        }
        // The first entry whose handle type matches medicinalType decides minAmount. For tea bags
        // this is getMaxMake, an upper limit per bag. For every other type it is getStartMake, a
        // starting minimum. If no entry matches, minAmount stays 0. Entries without a handle type
        // are skipped.
        if (kindsMoney!=null && kindsMoney.size() > 0) {
            for (int i = 0; i < kindsMoney.size(); i++) {
                if (kindsMoney.get(i).getHandleType() !=null){
                    if ("茶包".equals(kindsMoney.get(i).getHandleType().getChName())) {
                        if ("茶包".equals(medicinalType)) {
                            minAmount = kindsMoney.get(i).getMaxMake();
                            break;
                        }
                    } else if (kindsMoney.get(i).getHandleType().getChName().equals(medicinalType)) {
                        minAmount = kindsMoney.get(i).getStartMake();
                        break;
                    }
                }
            }
        } else {
            // Without a kinds list, the minimum comes from the "startMake" extra, or 0 if that
            // extra is absent.
            minAmount = getIntent().getIntExtra("startMake", 0);
        }

        frameLayout = findViewById(R.id.fl_connect);
        bottomKeyboardLayout = findViewById(R.id.ll_bottom_keyboard);
        firstOption = findViewById(R.id.add_medicine_state_double);
        secondOption = findViewById(R.id.add_medicine_state_clear);
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        dialogContainer = findViewById(R.id.fl_mongolian_medicine_name);

        contentLayout = findViewById(R.id.ll_medicine_name);
        resultRecycler = findViewById(R.id.rv_search_medicinal);
        LinearLayout bottomLinearLayout = findViewById(R.id.ll_bottom);
        keyboardIcon1 = findViewById(R.id.add_medicine_jianpan1);
        resultDivider = findViewById(R.id.view);

        // An alpha of 100 out of 255 makes the divider background about 39% opaque.
        resultDivider.getBackground().setAlpha(100);
        addIcon = findViewById(R.id.image_gone);
        headerLayout = findViewById(R.id.rl_type);
        keyboardIcon = findViewById(R.id.add_medicine_jianpan);
        keyboardIcon.setOnClickListener(this::onClick);
        backIcon = findViewById(R.id.iv_next);
        clearIcon = findViewById(R.id.iv_know);
        LinearLayout utilsLinearLayout = findViewById(R.id.utlis_ll);//多功能区域
        addTemplateText = findViewById(R.id.add_template);
        totalInputText = findViewById(R.id.tv_total_input);
        allText = findViewById(R.id.tv_all);
        allInputText = findViewById(R.id.tv_all_input);
        inputEdit = findViewById(R.id.et_medicine_input);
        chipContainer = findViewById(R.id.ll_weight);
        requirementView = findViewById(R.id.tv_type);

        countLabel = findViewById(R.id.tv_weight);
        helperLabel = findViewById(R.id.add_medicine_type);
        bottomLayout = findViewById(R.id.ll_tool);
        doseChooseLayout = findViewById(R.id.ll_dose_choose);
        oneText = findViewById(R.id.tv_one);
        twoText = findViewById(R.id.tv_two);
        summaryText = findViewById(R.id.tv_three);
        fourText = findViewById(R.id.tv_four);
        fiveText = findViewById(R.id.tv_five);
        emptyView = findViewById(R.id.tv_meidicinal_herbs);
        relativeLayout = findViewById(R.id.rl_medicine);
        labelsView = findViewById(R.id.labels);
        cancelIcon = findViewById(R.id.iv_cancel);
        chooseLayout = findViewById(R.id.ll_choose);
        lineView = findViewById(R.id.tv_line);
        listContainer = findViewById(R.id.ll_medicine_layout);
        cancelIcon.setOnClickListener(this);
        oneText.setOnClickListener(this::onClick);
        twoText.setOnClickListener(this::onClick);
        summaryText.setOnClickListener(this::onClick);
        fourText.setOnClickListener(this::onClick);
        fiveText.setOnClickListener(this::onClick);
        addTemplateText.setOnClickListener(this::onClick);
        emptyView.setOnClickListener(this);
        keyboardIcon1.setOnClickListener(this);
        detailLabel = findViewById(R.id.tv_determine);
        detailLabel.setOnClickListener(this);
        findViewById(R.id.add_medicine_mode).setOnClickListener(this);
        findViewById(R.id.add_medicine_clear).setOnClickListener(this);
        findViewById(R.id.add_medicine_double).setOnClickListener(this);
        findViewById(R.id.tv_price_details).setOnClickListener(this::onClick);
        addIcon.setOnClickListener(this::onClick);
        emptyLabel = findViewById(R.id.tv_no_medicine);
        emptyLabel.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        matchedByName = new HashMap<>();
        searchResults = new ArrayList<>();
        cancelText.setOnClickListener(this);
        queryText.setOnClickListener(this);
        // setSoftInputMode replaces the whole mode, so this call overrides the ADJUST_PAN mode set
        // at the start of initView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        countText = findViewById(R.id.tv_medicine_sum);
        //初始化选择的药材
        initData();
        choosePrescriptionText = findViewById(R.id.tv_medicine_choose_prescription);
        findViewById(R.id.tv_medicine_save).setOnClickListener(this);
        choosePrescriptionText.setOnClickListener(this);
        setRightTextName("确认").setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManagerWrapper(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        resultRecycler.setLayoutManager(manager);
        resultAdapter = new MedicineInputAdapter(searchResults, new MedicineInputAdapter.MedicineClickListener() {
            @Override
            public void onMedicineClick(GetAllMedicineResponse.DataBean dataBean) {
                // These mixing checks run once for each medicine already selected. When nothing is
                // selected yet, the loop body never runs and the picked entry is added without any
                // of these checks.
                boolean containsGranule = false;
                boolean isDuplicate = false;
                //检测是否存在成品膏
                containsGranule = "4".equals(dataBean.getKind());
                // 检查是否重复
                for (GetAllMedicineResponse.DataBean item : selectedMedicines) {
                    //如果之前选过成品膏,则提示 :成品膏不能跟其他药材混用",
                    if (item.getKind()!=null){
                        if ("4".equals(item.getKind())) {
                            containsGranule = true;
                        }
                    }
                    // The capsule and unit rules apply only to plain medicines. An entry with a
                    // number is a template and is fetched from the server below instead.
                    if (TextUtils.isEmpty(dataBean.getNum())) {
                        // In the capsule form, a "粒" item is refused whenever anything is already
                        // selected. A "克" item is refused only when a "粒" item is already in the
                        // list.
                        if (MedicinalType.capsule.getChName().equals(medicinalType)) {
                            if ("粒".equals(dataBean.getUnit())) {
                                inputEdit.setText("");
                                ToastUtils2.showToast("每方只能选择一种成品胶囊");
                                return;
                            } else if ("克".equals(dataBean.getUnit())) {
                                if (dataBean.getUnit().equals(item.getUnit())) {
                                    capsuleThreshold = 100;
                                } else if ("粒".equals(item.getUnit())) {
                                    inputEdit.setText("");
                                    ToastUtils2.showToast("你选择的" + item.getName() + "是胶囊,不可与其他药材混合制胶囊，请重新提交");
                                    return;
                                }
                            }
                        } else if (!TextUtils.isEmpty(dataBean.getUnit()) && dataBean.getUnit().equals("粒")) {
                            inputEdit.setText("");
                            ToastUtils2.showToast(dataBean.getName() + "是胶囊,请到胶囊剂型里面去开");
                            return;
                        }
                    }

                    //成品膏不可以和其他药材混用
                    if (containsGranule && selectedMedicines.size() >= 1) {
                        inputEdit.setText("");
                        ToastUtils2.showToast("成品膏不能跟其他药材混用");
                        isDuplicate = true;
                        break;
                    }
                    if (item == null) {
                        emptyLabel.setVisibility(View.VISIBLE);
                        ToastUtils2.showToast("没有此药材");
                        return;
                    }
                    //如果选中的药材已经存在，则弹窗提示
                    if (dataBean.getId() == item.getId()) {
                        ToastUtils2.showToast("该药材已经添加");
                        isDuplicate = true;
                        break;
                    }
                }
                if (TextUtils.isEmpty(dataBean.getNum())) {
                    //不在已选列表中则直接加入已选项
                    if (!isDuplicate) {
                        // Passing false lets the newly added row take focus as usual. Scrolling
                        // moves to the last row so the new entry is visible.
                        addedNew = false;
                        KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                        selectedMedicines.add(dataBean);
                        medicineAdapter.setSuppressAutoFocus(addedNew);
                        medicineAdapter.notifyItemChanged(selectedMedicines.size() - 1);
                        medicineAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                        searchResults.clear();
                        matchedByName.clear();
                        // Clearing the text fires afterTextChanged with empty input, which hides
                        // the result list and its divider.
                        inputEdit.setText("");
                        calculateTotals();
                        resultAdapter.notifyDataSetChanged();
                        countText.setText("" + selectedMedicines.size());

                    }
                } else {//有编号则请求模板详情
                    // A numbered entry is not added directly. Its template detail is requested and
                    // read as SpecialDiseaseDetailResponse.
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("id", dataBean.getId());
                    getDataFromServer("https://api.clinic.example:8443/api/template/detail", params, SpecialDiseaseDetailResponse.class, true, null);
                }
            }
        });
        resultRecycler.setAdapter(resultAdapter);
        // The prescription's own handle type overrides the intent's MedicinalType. "免煎颗粒" is then
        // treated as "汤剂" for the summary and for every type check after this point.
        if (prescription != null) {
            if (prescription.getHandleType()!=null){
                medicinalType = prescription.getHandleType().getChName();
            }
            if ("免煎颗粒".equals(medicinalType)) {
                medicinalType = "汤剂";
            }
            updateSummary(medicinalType);
            calculateTotals();
        }
        if (MedicinalType.enriched.getChName().equals(medicinalType) || MedicinalType.liquid.getChName().equals(medicinalType)) {
            chipContainer.setVisibility(View.GONE);
        }
        // Plaster, and any type not listed here, gets no minimum-amount hint.
        if (!MedicinalType.plaster.getChName().equals(medicinalType)) {
            if (MedicinalType.powder.getChName().equals(medicinalType)) {
                helperLabel.setText("(粉剂" + minAmount + "克起做)");
            } else if (MedicinalType.waifu.getChName().equals(medicinalType)) {
                helperLabel.setText("(外敷包" + minAmount + "克起做)");
            } else if (MedicinalType.teabag.getChName().equals(medicinalType)) {
                // A tea-bag limit of 0 means none is known, so no hint is shown.
                if (minAmount == 0) {
                    helperLabel.setText("");
                } else {
                    helperLabel.setText("(单个茶包最大饮片量为" + minAmount + "克)");
                }
            } else if (MedicinalType.capsule.getChName().equals(medicinalType)) {
                helperLabel.setText("(胶囊" + minAmount + "克起做)");
            } else if (MedicinalType.hbolus.getChName().equals(medicinalType) || MedicinalType.honey.getChName().equals(medicinalType) || MedicinalType.wbolus.getChName().equals(medicinalType) || MedicinalType.ebolus.getChName().equals(medicinalType) || MedicinalType.bhoney.getChName().equals(medicinalType)) {
                helperLabel.setText("(丸剂" + minAmount + "克起做)");
            }
        }

        noteLabel.setOnClickListener(this);
        // Every keyboard change hides the search results. When the keyboard shows, the list's
        // bottom margin shrinks so rows stay above it. Displays under 2400 pixels tall get the
        // smaller margin.
        new SoftKeyboardListener(this).setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean visible, int height) {
                resultRecycler.setVisibility(View.GONE);
                keyboardIcon.setVisibility(View.VISIBLE);
                if (visible) {
                    isFiltered = true;
                    relativeLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    if ((MedicineUtils.getDisplayHeight(AddMedicineActivity.this)) < 2400) {
                        params.bottomMargin = 160;
                    } else {
                        params.bottomMargin = 200;
                    }
                    recyclerView.setLayoutParams(params);
                    // cachedLevel is static and keeps only the first non-zero keyboard height, so
                    // it is shared by later instances of this screen.
                    if (cachedLevel == 0) {
                        cachedLevel = height;
                    }
                    // In mode "e", an empty list is prefilled with "胶囊". This starts a search
                    // through the text watcher.
                    if (mode != null && selectedMedicines.size() == 0) {
                        if (mode.equals("e")) {
                            inputEdit.setText("胶囊");
                        }
                    }
                    bottomLayout.setVisibility(View.GONE);
                    if (inputClicked) {
                        recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                    }
                } else {
                    isFiltered = false;
                    // The fixed bottom bar reappears 100 ms after the keyboard hides rather than
                    // at once.
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fixedBottom) {
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);
                    chooseLayout.setVisibility(View.VISIBLE);
                    inputEdit.setHint("点击输入药材");
                    keyboardIcon.setVisibility(View.GONE);
                    resultDivider.setVisibility(View.GONE);
                    emptyLabel.setVisibility(View.GONE);
                    // In classical "b" the bottom tool layout stays hidden, matching the setup at
                    // the end of initView.
                    if (!"b".equals(classical)) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    // With a fixed bottom bar the list needs only a small margin. Otherwise the
                    // margin leaves room for the taller bottom area, and the larger value is used
                    // on displays of 2400 pixels or more.
                    if (fixedBottom) {
                        params.bottomMargin = 30;
                        recyclerView.setLayoutParams(params);
                    } else {
                        if ((MedicineUtils.getDisplayHeight(AddMedicineActivity.this)) < 2400) {
                            params.bottomMargin = 350;
                        } else {
                            params.bottomMargin = 460;
                        }
                        recyclerView.setLayoutParams(params);
                    }
                    recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                }
            }
        });
        medicineAdapter.setOnMedicineNumListener(new MedicineListAdapter4.OnMedicineNumListener() {
            @Override
            public void onNumChanged(int position, int newNum) {
                // 当数量改变时，重新计算总数
                calculateTotals();
                // flag is cleared before submitting, so later amount changes do not submit again.
                if (flag) {
                    flag = false;
                    submitPrescription();
                }
            }

            @Override
            public void onNameClick() {
                inputEdit.requestFocus();
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);


            }

        });
        /**
         * 监听药物名字输入框
         */
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text hides the results and posts no search.
                if (TextUtils.isEmpty(editable.toString())) {
                    resultRecycler.setVisibility(View.GONE);
                    resultDivider.setVisibility(View.GONE);
                    return;
                } else {
                    // Old results are cleared before each new query so stale matches are not shown
                    // while the next one runs.
                    if (searchResults.size() > 0||matchedByName.size() > 0) {
                        searchResults.clear();
                        matchedByName.clear();
                        resultAdapter.notifyDataSetChanged();
                    }
                    // The query is trimmed and lowercased before it is posted to messageHandler
                    // with code 65793.
                    String input = (editable.toString().trim().toLowerCase());
                    Message message = new Message();
                    message.obj = input;
                    message.what = 65793;
                    messageHandler.sendMessage(message);
                }

            }
        });

        /**
         * 点击edittext事件 和焦点获取和丢失 弹起键盘 和隐藏键盘
         */
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            //Edittext焦点发生变化
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the dose chooser and opens the soft keyboard. For the Baidu
                // Huawei input method, the keyboard is hidden first and then shown again.
                try {
                    if (hasFocus) {
                        hasPendingChanges = false;
                        inputEdit.setHint("点击输入药材");
                        doseChooseLayout.setVisibility(View.GONE);
                        lineView.setVisibility(View.GONE);
                        inputEdit.setFocusable(true);
                        inputEdit.setFocusableInTouchMode(true);
                        inputEdit.requestFocus();
                        //当前输入法为百度华为版时
                        if (ScreenUtils.getDefaultInputMethod(mContext).equals("com.baidu.input_huawei")) {
                            KeyboardUtils.hideKeyboardFromView(inputEdit, AddMedicineActivity.this);
                        }
                        //显示键盘
                        KeyboardUtils.showKeyboard(inputEdit, AddMedicineActivity.this);

                    } else {
                        // After losing focus the field cannot take focus again by itself. Only the
                        // click handler below makes it focusable again.
                        inputEdit.setFocusable(false);
                        inputEdit.setFocusableInTouchMode(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // inputClicked makes the next keyboard opening scroll the list to its last
                    // row.
                    inputClicked = true;
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    if (ScreenUtils.getDefaultInputMethod(mContext).equals("com.baidu.input_huawei")) {
                        KeyboardUtils.hideKeyboardFromView(inputEdit, AddMedicineActivity.this);
                    }
                    KeyboardUtils.showKeyboard(inputEdit, AddMedicineActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        medicineAdapter.setOnEditFocusListener(new ItemFocusCallback(this));
        // Any scroll clears isLocked and stops rows from grabbing focus automatically. isLocked is
        // set again 200 ms after each change in scroll state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLocked = true;
                    }
                }, 200);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isLocked = false;
                medicineAdapter.setSuppressAutoFocus(true);
            }
        });

        // When myState is present, the template, mode, double and clear controls are swapped for
        // the two alternative state buttons.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("myState"))) {
            addTemplateText.setVisibility(View.GONE);
            findViewById(R.id.add_medicine_mode).setVisibility(View.GONE);
            secondOption.setVisibility(View.VISIBLE);
            firstOption.setVisibility(View.VISIBLE);
            findViewById(R.id.add_medicine_double).setVisibility(View.INVISIBLE);
            findViewById(R.id.add_medicine_clear).setVisibility(View.INVISIBLE);
        }

        keyboard.setDoneListener(new NumberKeyboardHelper.DoneListener() {
            @Override
            public void onDone() {
                // Done closes the number keyboard panel, returns the container to the top and then
                // applies the entered value.
                bottomKeyboardLayout.setVisibility(View.GONE);
                doseChooseLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                chooseLayout.setVisibility(View.VISIBLE);
                listContainer.scrollTo(0, 0);
                updateAfterKeyboardInput();
            }
        });

        keyboard.setStarListener(new NumberKeyboardHelper.StarListener() {
            @Override
            public void onStar() {
                if ("granules".equals(dosageForm)) {
                    // The star key converts the current row's amount to granule dosage: amount ×
                    // 0.6, rounded up to a whole number. For example, 10 gives 6, 11 gives 6.6 and
                    // becomes 7, and 15 gives 9. Building the factor from String.valueOf(0.6)
                    // makes it exactly 0.6 rather than the nearest binary double. Rows of other
                    // dosage forms are left unchanged, and only the totals are recomputed.
                    // currentIndex must point at an existing entry of selectedMedicines.
                    BigDecimal bMedicinalNum = new BigDecimal(selectedMedicines.get(currentIndex).getMedicinalNum());
                    BigDecimal bConverted = bMedicinalNum
                            .multiply(new BigDecimal(String.valueOf(0.6)))
                            .setScale(0, RoundingMode.CEILING);
                    if (TextUtils.isEmpty(mode)) {
                        // With scale 0 the BigDecimal prints without a decimal point, so parseInt
                        // accepts it. When mode is empty, cnum is kept equal to medicinalNum.
                        // Otherwise only medicinalNum changes.
                        selectedMedicines.get(currentIndex).setMedicinalNum(Integer.parseInt(String.valueOf(bConverted)));
                        selectedMedicines.get(currentIndex).setCnum(Integer.parseInt(String.valueOf(bConverted)));
                    } else {
                        selectedMedicines.get(currentIndex).setMedicinalNum(Integer.parseInt(String.valueOf(bConverted)));
                    }
                    medicineAdapter.notifyItemChanged(currentIndex);
                }
                calculateTotals();
            }
        });

        // isClassInput "a" hides the price details entry.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("isClassInput"))) {
            if ("a".equals(getIntent().getStringExtra("isClassInput"))) {
                findViewById(R.id.tv_price_details).setVisibility(View.GONE);
            }
        }
        // Classical "b" turns the screen into project entry. The totals, tool bar, note and dose
        // chooser are hidden, and the labels are changed.
        if ("b".equals(classical)) {
            bottomPanel.setVisibility(View.GONE);
            titleText.setText("项目");
            subtitleLabel.setVisibility(View.GONE);
            totalInputText.setVisibility(View.GONE);
            allText.setText("，总计");
            bottomLayout.setVisibility(View.GONE);
            noteLabel.setVisibility(View.GONE);
            doseChooseLayout.setVisibility(View.GONE);
            inputEdit.setHint("点击输入理疗项目");
        }

    }

}

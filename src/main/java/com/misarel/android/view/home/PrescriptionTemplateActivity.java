/*
 * Presents a prescription-and-template picker and hands the chosen result back to the screen that
 * opened it. Four top tabs switch between two layouts. The user and history tabs show a
 * PrescriptionHistoryFragment in the myfragment container through switchFragment. The "我的模板" and
 * "系统模板" tabs hide that container and show a ViewPager holding a category fragment and an
 * unclassified fragment; these two tabs differ only in prescriptionScope. One search box is
 * shared: searchMode (set by the top tabs) and currentCategory (set by the pager tabs) pick which
 * fragment gets a query, and onActivityResult forwards a returned medicine list and finishes.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.mine.CommonPrescriptionSelectFragment;
import com.misarel.android.view.mine.PrescriptionHistoryFragment;
import com.misarel.android.view.mine.TemplateSelectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so the four top tabs and the back button all go through
 * the single onClick below.
 */
public class PrescriptionTemplateActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView myPrescriptionTab;
    private TextView systemPrescriptionTab;
    private TemplateSelectFragment unclassifiedFragment;
    private CommonPrescriptionSelectFragment categoryFragment;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private List<Fragment> fragments;
    private String decoctMedicine = "";
    private String prescriptionType;
    private String kind;
    private String system;
    /**
     * Scope passed to the template fragments: "doctor" after the "我的模板" tab is clicked and
     * "public" after the "系统模板" tab is clicked.
     */
    private String prescriptionScope = "doctor";
    /**
     * Shared by both template tabs, so whichever of them is clicked first calls
     * categoryFragment.configure, and every later click of either calls reloadWithParams.
     */
    private boolean hasLoadedScope = false;
    /**
     * Which list the search box targets: 0 user prescriptions, 1 history, 2 my templates, 3 system
     * templates; it starts at 0 to match the user fragment shown first.
     */
    private int searchMode = 0;
    /**
     * Label of the active top tab, compared in onClick to decide whether the search text is
     * cleared when moving to another tab.
     */
    private String currentTabName = "该用户方";
    /**
     * Starts as the prescription's handle-type name and then takes the text of each selected pager
     * tab; the value "未分类" sends searches to unclassifiedFragment.
     */
    private String currentCategory = "";
    /**
     * Counts pager-tab selections since the last template-tab click; onTabSelected stops reloading
     * once it passes 2.
     */
    private int tabSelectCount = 0;
    private String answer = "";
    private String inquiryId = "";
    private PrescriptionHistoryFragment userFragment;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private PrescriptionHistoryFragment historyFragment;
    /**
     * Starts as a fresh Fragment that is never added, so the first switchFragment call takes the
     * add branch and hides this placeholder.
     */
    private Fragment currentFragment = new Fragment();
    private TextView historyTab;
    private TextView userPrescriptionTab;
    private float changeRatio;
    private String handlerType;
    private ImageView clearSearchButton;
    private EditText searchEditText;
    private ImageView searchLeftIcon;
    private TextView searchHint;
    private ImageView backButton;
    private FrameLayout fragmentContainer;

    // Hides the current fragment and adds or shows the target one in the container.
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        // A target that is not yet added is added under its class name as tag; userFragment and
        // historyFragment share a class and so get the same tag, and must be told apart by
        // reference.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.myfragment, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        // The transaction is handed back unfinished, and every caller here chains .commit() onto it.
        return transaction;
    }

    /**
     * Returns a medicine list only when the "type" extra is non-empty and a JSON string is stored
     * under "third_party_medicine" plus the "areaNo" extra; otherwise returns null.
     */
    public List<GetAllMedicineResponse.DataBean> getThirdPartyMedicine() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            String json = (String) PreferenceHelper.getPreference(this, "third_party_medicine" + getIntent().getStringExtra("areaNo"), "");
            if (!TextUtils.isEmpty(json)) {
                return JsonUtils.fromJsonList(json, GetAllMedicineResponse.DataBean.class);
            }
        }
        return null;
    }

    /**
     * Forwards the flag to categoryFragment, which is created in initView, so this must not be
     * called before initView runs.
     */
    public void setSearchEditable(boolean flag) {
        categoryFragment.clearCategoryCache(flag);
    }

    /**
     * Forwards the flag to unclassifiedFragment, which is only set once initView has run.
     */
    public void setUserEditable(boolean flag) {
        unclassifiedFragment.clearUncategorizedCache(flag);
    }

    /**
     * Raising the count from outside can push it past 2 sooner, which stops the reloads in
     * onTabSelected.
     */
    public void incrementTabCount(boolean flag) {
        if (flag) {
            tabSelectCount++;
        }
    }

    public String getDecoctMedicine() {
        return decoctMedicine;
    }

    public String getHandlerType() {
        return handlerType;
    }

    public List<GetAllMedicineResponse.DataBean> getMedicineList() {
        return medicineList;
    }

    /**
     * Chinese name of the dosage form (the "handlerType" extra), handed on to AddMedicineActivity
     * as its "MedicinalType" extra.
     */
    public String getMedicinalType() {
        return handlerType;
    }

    /**
     * Reads the extra again on every call and returns null when it is absent; the same value
     * suffixes the preference key in getThirdPartyMedicine.
     */
    public String getAreaNo() {
        return getIntent().getStringExtra("areaNo");
    }

    /**
     * Reads the launch extras, builds the four fragments and the pager, wires the search box, and
     * opens on the user tab with the pager hidden.
     */
    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_black);
        fragmentContainer = (FrameLayout) findViewById(R.id.myfragment);
        userPrescriptionTab = (TextView) findViewById(R.id.tv_user_prescription);
        historyTab = (TextView) findViewById(R.id.tv_history_prescription);
        myPrescriptionTab = (TextView) findViewById(R.id.tv_my_prescription);
        systemPrescriptionTab = (TextView) findViewById(R.id.tv_system_prescription);
        userPrescriptionTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        myPrescriptionTab.setOnClickListener(this);
        systemPrescriptionTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The "prescriptionRequest" extra must be present, because its handle type is read below
        // without a null check.
        prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) getIntent().getSerializableExtra("prescriptionRequest");
        medicineList = (List<GetAllMedicineResponse.DataBean>) getIntent().getSerializableExtra("medicineList");
        String memberNo = getIntent().getStringExtra("memberNo");
        kind = getIntent().getStringExtra("kind");
        // Falls back to 1.0 when the caller passes no "changeRatio".
        changeRatio = getIntent().getFloatExtra("changeRatio", 1.0f);
        handlerType = getIntent().getStringExtra("handlerType");
        prescriptionType = getIntent().getStringExtra("type");
        system = getIntent().getStringExtra("system");
        answer = getIntent().getStringExtra("answer");
        inquiryId = getIntent().getStringExtra("inquiryId");
        // An empty or missing memberNo is replaced by the literal "abc" before it reaches the
        // fragments.
        if (TextUtils.isEmpty(memberNo)) {
            memberNo = "abc";
        }
        decoctMedicine = getIntent().getStringExtra("decoctMedicine");
        clearSearchButton = findViewById(R.id.image_view_del);
        searchEditText = findViewById(R.id.search_tv);
        searchLeftIcon = findViewById(R.id.shape_left);
        searchHint = findViewById(R.id.shape_center);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_prescription_fg);
        final List<String> tabTitles = new ArrayList<>();

        // Four handle types share the first tab title "汤剂", and any other type uses its own
        // Chinese name; a granules prescription, for example, gets the tabs ["汤剂", "未分类"].
        if (MedicinalType.tgranules == prescription.getHandleType()
                || MedicinalType.granules == prescription.getHandleType()
                || MedicinalType.liquid == prescription.getHandleType()
                || MedicinalType.enriched == prescription.getHandleType()) {
            tabTitles.add("汤剂");
        } else {
            tabTitles.add(prescription.getHandleType().getChName());
        }
        tabTitles.add("未分类");
        // Holds the handle type's name, not the tab title, until a pager tab is selected, so for
        // granules it is the granules name rather than "汤剂".
        currentCategory = prescription.getHandleType().getChName();

        unclassifiedFragment = new TemplateSelectFragment();
        // Built from memberNo, answer, inquiryId and the "startMake" extra (default 0), then given
        // the current trimmed search text, which is normally empty this early.
        unclassifiedFragment = TemplateSelectFragment.newInstance(memberNo, answer, inquiryId, getIntent().getIntExtra("startMake", 0));
        unclassifiedFragment.setTemplateParams(prescriptionType, kind, changeRatio, system, prescriptionScope, searchEditText.getText().toString().trim());
        unclassifiedFragment.setPrescriptionRequest(prescription);
        unclassifiedFragment.setCategory(prescription.getHandleType().getChName());

        categoryFragment = new CommonPrescriptionSelectFragment();
        categoryFragment = CommonPrescriptionSelectFragment.newInstance(memberNo, answer, inquiryId, getIntent().getIntExtra("startMake", 0));
        // Unlike the unclassified fragment, the category fragment is also given handlerType.
        categoryFragment.configure(prescriptionType, kind, changeRatio, system, handlerType, prescriptionScope, searchEditText.getText().toString().trim());
        categoryFragment.setPrescription(prescription);
        categoryFragment.setCategory(prescription.getHandleType().getChName());

        userFragment = PrescriptionHistoryFragment.newInstance(memberNo, getIntent().getIntExtra("startMake", 0), changeRatio, answer, inquiryId);
        userFragment.setPrescription(prescription);
        userFragment.setInquiryInfo(prescriptionType, kind, changeRatio, system, searchEditText.getText().toString().trim());

        // The history list uses the same fragment class as the user list and differs only by the
        // "lishi" suffix added to memberNo.
        historyFragment = PrescriptionHistoryFragment.newInstance(memberNo + "lishi", getIntent().getIntExtra("startMake", 0), changeRatio, answer, inquiryId);
        historyFragment.setPrescription(prescription);
        historyFragment.setInquiryInfo(prescriptionType, kind, changeRatio, system, searchEditText.getText().toString().trim());

        fragments = new ArrayList<>();
        // Only the two template fragments live in the pager, category at index 0 and unclassified
        // at index 1, matching the order of tabTitles.
        fragments.add(categoryFragment);
        fragments.add(unclassifiedFragment);

        // Maps each pager position straight to fragments and tabTitles, so the two lists must stay
        // the same length and in the same order.
        final FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };
        // setupWithViewPager registers for adapter changes, so the tabs are filled from
        // getPageTitle once setAdapter runs on the next line.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // The field is made focusable again on each tap before the keyboard is requested.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                KeyboardUtils.showKeyboard(searchEditText, mContext);
            }
        });
        // With focus the centred hint hides and the left icon shows; losing focus reverses both.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    searchHint.setVisibility(View.GONE);
                    searchLeftIcon.setVisibility(View.VISIBLE);
                } else {
                    searchHint.setVisibility(View.VISIBLE);
                    searchLeftIcon.setVisibility(View.GONE);
                }
            }
        });
        // Only empties the text; no search is re-run and the clear button keeps its visibility.
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });
        // On the keyboard's search action, the clear button's visibility follows whether the
        // trimmed text is empty, and the query is sent according to searchMode.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (textView.getText().toString().trim().isEmpty()) {
                        clearSearchButton.setVisibility(View.GONE);
                    } else {
                        clearSearchButton.setVisibility(View.VISIBLE);
                    }
                    // Modes 0 and 1 pass the text to the user or history fragment as a diagnosis;
                    // modes 2 and 3 both search templates in whichever pager fragment
                    // currentCategory points to.
                    switch (searchMode) {
                        case 0:
                            if (!TextUtils.isEmpty(textView.toString())) {
                                userFragment.setDiagnosis(textView.getText().toString().trim());
                                break;
                            } else {
                                break;
                            }
                        case 1:
                            if (!TextUtils.isEmpty(textView.toString())) {
                                historyFragment.setDiagnosis(textView.getText().toString().trim());
                                break;
                            } else {
                                break;
                            }
                        case 2:
                        case 3:
                            if (currentCategory.equals("未分类")) {
                                unclassifiedFragment.searchTemplates(textView.getText().toString().trim());
                                break;
                            } else {
                                categoryFragment.searchTemplates(textView.getText().toString().trim());
                                break;
                            }
                    }
                }
                // Runs for every editor action, not only search, and returning false lets the
                // default editor handling continue.
                KeyboardUtils.hideKeyboardFromView(searchEditText, mContext);
                return false;
            }
        });
        // The start state is the user tab: its fragment is in the container and the pager and tabs
        // are hidden, matching searchMode 0 and currentTabName "该用户方".
        switchFragment(userFragment).commit();
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tab.getText() as a string becomes the category; "未分类" goes to unclassifiedFragment and
                // anything else to categoryFragment.
                currentCategory = tab.getText().toString();
                switch (tab.getText().toString()) {
                    case "未分类":
                        unclassifiedFragment.setCategory(currentCategory);
                        break;
                    default:
                        categoryFragment.setCategory(currentCategory);
                        break;
                }
                // Example after a template-tab click resets the count to 0 and selects tab 0
                // (already selected, so onTabReselected fires instead): picking "未分类" makes it 1
                // and loads; going back makes it 2 and loads; a third pick makes it 3 and returns
                // without reloading.
                tabSelectCount++;
                if (tabSelectCount > 2) {
                    return;
                }
                switch (tab.getText().toString()) {
                    case "未分类":
                        unclassifiedFragment.loadTemplateType(prescriptionType, prescriptionScope);
                        break;
                    default:
                        categoryFragment.reloadWithParams(prescriptionType, handlerType, prescriptionScope);
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Acts only on RESULT_OK with a non-null "medicineList"; any other result leaves this screen
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without medicineList are ignored and this screen stays
        // open.
        if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("medicineList") != null) {
            // Reuses this activity's own launch intent, so the result carries all of its original
            // extras plus the values copied below.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            // "RowsBean" and "b_num" are copied only when present, while the other fields are
            // copied even when null.
            if (data.getSerializableExtra("RowsBean") != null) {
                bundle.putSerializable("RowsBean", data.getSerializableExtra("RowsBean"));
            }
            bundle.putString("templateName", data.getStringExtra("templateName"));
            bundle.putSerializable("medicineList", data.getSerializableExtra("medicineList"));
            bundle.putString("id", data.getStringExtra("id"));
            bundle.putString("classical", data.getStringExtra("classical"));
            bundle.putSerializable("prescriptionRequest", data.getSerializableExtra("prescriptionRequest"));
            if (!TextUtils.isEmpty(data.getStringExtra("b_num"))) {
                bundle.putString("b_num", data.getStringExtra("b_num"));
            }
            // answer and inquiryId are added only when this screen was opened with a non-empty
            // answer.
            if (!TextUtils.isEmpty(answer)) {
                bundle.putString("answer", answer);
                bundle.putString("inquiryId", String.valueOf(inquiryId));
            }
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Each top tab sets the hint and searchMode, styles itself 17sp black and the other three 14sp
     * black3, and switches between the container and the pager.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_history_prescription:
                searchHint.setHint("请输入诊断名搜索处方");
                searchMode = 1;
                // The history fragment is shown first and then given the current inquiry
                // parameters and search text.
                switchFragment(historyFragment).commit();
                historyFragment.setInquiryInfo(prescriptionType, kind, changeRatio, system, searchEditText.getText().toString().trim());
                historyTab.setTextColor(getResources().getColor(R.color.black));
                historyTab.setTextSize(17.0f);
                userPrescriptionTab.setTextColor(getResources().getColor(R.color.black3));
                userPrescriptionTab.setTextSize(14.0f);
                myPrescriptionTab.setTextColor(getResources().getColor(R.color.black3));
                myPrescriptionTab.setTextSize(14.0f);
                systemPrescriptionTab.setTextColor(getResources().getColor(R.color.black3));
                systemPrescriptionTab.setTextSize(14.0f);
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.VISIBLE);
                // Text is cleared only when arriving from a template tab; moving between the user
                // and history tabs keeps the query.
                if ((currentTabName.equals("我的模板") || currentTabName.equals("系统模板")) && !TextUtils.isEmpty(searchEditText.getText().toString()) && searchEditText.getText().toString().length() > 0) {
                    searchEditText.setText("");
                }
                currentTabName = "历史方";
                break;
            case R.id.tv_my_prescription:
                searchHint.setHint("请输入处方名搜索处方");
                searchMode = 2;
                myPrescriptionTab.setTextColor(getResources().getColor(R.color.black));
                myPrescriptionTab.setTextSize(17.0f);
                userPrescriptionTab.setTextColor(getResources().getColor(R.color.black3));
                userPrescriptionTab.setTextSize(14.0f);
                historyTab.setTextColor(getResources().getColor(R.color.black3));
                historyTab.setTextSize(14.0f);
                systemPrescriptionTab.setTextColor(getResources().getColor(R.color.black3));
                systemPrescriptionTab.setTextSize(14.0f);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.GONE);
                // Resets the pager to its first tab and the reload counter, so the first two
                // pager-tab picks after this click reload.
                prescriptionScope = "doctor";
                tabSelectCount = 0;
                tabLayout.getTabAt(0).select();
                if (!hasLoadedScope) {
                    hasLoadedScope = true;
                    categoryFragment.configure(prescriptionType, kind, changeRatio, system, handlerType, prescriptionScope, searchEditText.getText().toString().trim());
                } else {
                    categoryFragment.reloadWithParams(prescriptionType, handlerType, prescriptionScope);
                }
                // Clears any search text unless "我的模板" was already the active tab.
                if ((currentTabName.equals("该用户方") || currentTabName.equals("历史方") || currentTabName.equals("系统模板"))
                        && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                    searchEditText.setText("");
                }
                currentTabName = "我的模板";
                break;
            case R.id.tv_system_prescription:
                searchHint.setHint("搜索模板名、主治");
                searchMode = 3;
                systemPrescriptionTab.setTextColor(getResources().getColor(R.color.black));
                systemPrescriptionTab.setTextSize(17.0f);
                userPrescriptionTab.setTextColor(getResources().getColor(R.color.black3));
                userPrescriptionTab.setTextSize(14.0f);
                historyTab.setTextColor(getResources().getColor(R.color.black3));
                historyTab.setTextSize(14.0f);
                myPrescriptionTab.setTextColor(getResources().getColor(R.color.black3));
                myPrescriptionTab.setTextSize(14.0f);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.GONE);
                // Same flow as "我的模板" except for the "public" scope, so both tabs reuse the same
                // category fragment with different data.
                prescriptionScope = "public";
                tabSelectCount = 0;
                tabLayout.getTabAt(0).select();
                if (!hasLoadedScope) {
                    hasLoadedScope = true;
                    categoryFragment.configure(prescriptionType, kind, changeRatio, system, handlerType, prescriptionScope, searchEditText.getText().toString().trim());
                } else {
                    categoryFragment.reloadWithParams(prescriptionType, handlerType, prescriptionScope);
                }
                if ((currentTabName.equals("该用户方") || currentTabName.equals("历史方")
                        || currentTabName.equals("我的模板")) && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                    searchEditText.setText("");
                }
                currentTabName = "系统模板";
                break;
            case R.id.tv_user_prescription:
                searchHint.setHint("请输入诊断名搜索处方");
                searchMode = 0;
                // Mirrors the history case, with searchMode 0 and the user fragment.
                switchFragment(userFragment).commit();
                userFragment.setInquiryInfo(prescriptionType, kind, changeRatio, system, searchEditText.getText().toString().trim());
                userPrescriptionTab.setTextColor(getResources().getColor(R.color.black));
                userPrescriptionTab.setTextSize(17.0f);
                historyTab.setTextColor(getResources().getColor(R.color.black3));
                historyTab.setTextSize(14.0f);
                myPrescriptionTab.setTextColor(getResources().getColor(R.color.black3));
                myPrescriptionTab.setTextSize(14.0f);
                systemPrescriptionTab.setTextColor(getResources().getColor(R.color.black3));
                systemPrescriptionTab.setTextSize(14.0f);
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.VISIBLE);
                if ((currentTabName.equals("我的模板") || currentTabName.equals("系统模板"))
                        && !TextUtils.isEmpty(searchEditText.getText().toString()) && searchEditText.getText().toString().length() > 0) {
                    searchEditText.setText("");
                }
                currentTabName = "该用户方";
                break;
            case R.id.iv_black:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_prescription_template);
    }

    /**
     * Hides the soft keyboard first when it is showing, then closes the screen.
     */
    @Override
    protected void titleBackHandle() {
        if (KeyboardUtils.isKeyboardShowing(this)) {
            KeyboardUtils.hideCurrentKeyboard(this);
        }
        finish();
    }
}

/*
 * Hosts a tabbed list of prescription templates: eight category fragments sit in a ViewPager
 * linked to a TabLayout, and a search box plus two scope toggles ("doctor" and "public") decide
 * what they load. The shared templateScope string is passed to every reload call, so a scope
 * change must be stored before any fragment is asked to reload. The tab titles, the fragments
 * list, the indices in selectTab and the casts in the search handler all rely on one common order.
 * Tapping the add action opens another screen for a result, after which the current list is
 * reloaded and the tab named in the returned data is selected.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.Logger;
import com.misarel.android.view.home.special.AddSpecialActivity;

import java.util.ArrayList;
import java.util.List;

public class CommonPrescriptionManagerActivitySec  extends BaseActivity implements View.OnClickListener {
    private ImageView clearSearchButton;
    private TextView myTemplateText;
    private TextView systemTemplateText;
    private ImageView leftBackImage;
    private TextView rightActionText;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Pages in ViewPager order; index i must hold the fragment for tabTitles.get(i), because the
     * search handler casts by index and selectTab selects by index.
     */
    private List<Fragment> fragments;
    private CommonPrescriptionFragment allFragment;
    private ClassicalPrescriptionFragment uncategorizedFragment;
    private LiquidPrescriptionFragment decoctionFragment;
    private PlasterPrescriptionFragment pasteFragment;
    private PowderPrescriptionFragment powderFragment;
    private CapsuleTemplateFragment capsuleFragment;
    private HoneyTemplateFragment honeyPillFragment;
    private WbolusTemplateFragment waterPillFragment;
    /**
     * The fragment of the last tab handled by the selection listener; it stays null until a
     * selection event gets past the tabEnabled check, and onActivityResult uses its class to pick
     * which list to reload.
     */
    private Fragment currentFragment;
    /**
     * Select-mode flag for the first page; it starts true, so the first toggle passes false to
     * setSelectMode.
     */
    private boolean filterShown = true;
    /**
     * While false, tab selections are not acted on and both scope toggles return at once; it is
     * public, so it can be changed from outside this class.
     */
    public boolean tabEnabled = true;

    private EditText searchEditText;
    /**
     * One Intent reused for every add click; putExtra with the same key overwrites the earlier
     * value.
     */
    private Intent addIntent = new Intent();
    /**
     * Scope passed with every reload: "doctor" is set by the my-template toggle and "public" by
     * the system-template toggle; it starts as "doctor" to match the initially visible add action.
     */
    private String templateScope = "doctor";

    /**
     * Defines the page count and the page titles, and the tab text that the selection listener and
     * selectTab match on.
     */
    private List<String> tabTitles = new ArrayList<>();
    private TextView searchHintText;
    private ImageView searchIconLeft;

    /**
     * Reacts to a new tab selection by recording that tab's fragment as currentFragment and
     * reloading it with false under the current scope. The match is on the title text, so a title
     * changed in tabTitles but not here leaves that tab without a reload.
     */
    private void setupTabSelectedListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.errorTagged("qqq","--onTabSelected--"+ tab.getText().toString());
                // The log line runs before this check, so ignored selections are still logged;
                // while disabled, currentFragment is not updated either.
                if (!tabEnabled)return;
                CharSequence text = tab.getText();
                // Some categories reload through setType and others through reloadList, but every
                // case passes the same false and templateScope pair.
                switch (text.toString()) {
                    case "全部":

                        currentFragment = allFragment;
                        allFragment.setType(false, templateScope);
                        break;
                    case "汤剂":

                        currentFragment = decoctionFragment;
                        decoctionFragment.setType(false, templateScope);
                        break;

                    case "膏方":

                        currentFragment = pasteFragment;
                        pasteFragment.reloadList(false, templateScope);
                        break;
                    case "粉剂":

                        currentFragment = powderFragment;
                        powderFragment.reloadList(false, templateScope);
                        break;

                    case "胶囊":

                        currentFragment = capsuleFragment;
                        capsuleFragment.setType(false, templateScope);
                        break;
                    case "蜜丸":

                        currentFragment = honeyPillFragment;
                        honeyPillFragment.setType(false, templateScope);
                        break;
                    case "水丸":

                        currentFragment = waterPillFragment;
                        waterPillFragment.setType(false, templateScope);
                        break;
                    case "未分类":

                        currentFragment = uncategorizedFragment;
                        uncategorizedFragment.reloadList(false, templateScope);
                        break;
                }
            }

            // Leaving a tab needs no action; only the newly selected tab reloads.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Selecting an already selected tab ends up here and does not reload, which is why
            // callers that select tab 0 also reload allFragment themselves.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Selects the tab at the fixed index for a title, which triggers the selection listener; a
     * title not listed here selects nothing.
     */
    public void selectTab(String s) {
        switch (s) {
            case "全部":
                tabLayout.getTabAt(0).select();
                break;
            case "汤剂":

                tabLayout.getTabAt(1).select();
                break;
            case "膏方":

                tabLayout.getTabAt(2).select();
                break;
            case "粉剂":

                tabLayout.getTabAt(3).select();
                break;
            case "胶囊":

                tabLayout.getTabAt(4).select();
                break;
            case "蜜丸":

                tabLayout.getTabAt(5).select();
                break;
            case "水丸":

                tabLayout.getTabAt(6).select();
                break;
            case "未分类":

                tabLayout.getTabAt(7).select();
                break;
        }
    }


    @Override
    protected void initView() {
        clearSearchButton = findViewById(R.id.image_view_del);

        myTemplateText = findViewById(R.id.tv_my_template);
        systemTemplateText = findViewById(R.id.tv_system_template);
        leftBackImage = findViewById(R.id.iv_left_back);
        rightActionText = findViewById(R.id.tv_right_text);
        // Both header actions start visible; the right action stays visible only in the "doctor"
        // scope.
        leftBackImage.setVisibility(View.VISIBLE);
        rightActionText.setVisibility(View.VISIBLE);




        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.vp_prescription_fg);
        // This order fixes the page titles and must match the order of fragments.add below.
        tabTitles.add("全部");
        tabTitles.add("汤剂");
        tabTitles.add("膏方");
        tabTitles.add("粉剂");
        tabTitles.add("胶囊");
        tabTitles.add("蜜丸");
        tabTitles.add("水丸");
        tabTitles.add("未分类");
        fragments = new ArrayList<>();
        allFragment = CommonPrescriptionFragment.newInstance();
        // The uncategorized fragment is created second but added last, so it sits at index 7
        // beside the last title.
        uncategorizedFragment = ClassicalPrescriptionFragment.newInstance();
        decoctionFragment = LiquidPrescriptionFragment.newInstance();
        pasteFragment = PlasterPrescriptionFragment.newInstance();
        powderFragment = PowderPrescriptionFragment.newInstance();
        capsuleFragment = CapsuleTemplateFragment.newInstance();
        honeyPillFragment = HoneyTemplateFragment.newInstance();
        waterPillFragment = WbolusTemplateFragment.newInstance();

        fragments.add(allFragment);
        fragments.add(decoctionFragment);
        fragments.add(pasteFragment);
        fragments.add(powderFragment);
        fragments.add(capsuleFragment);
        fragments.add(honeyPillFragment);
        fragments.add(waterPillFragment);
        fragments.add(uncategorizedFragment);
        // The pager calls getItem when it first creates a page, so each page gets one load flagged
        // true here; later reloads come from tab selection with false.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:

                        allFragment.setType(true, templateScope);
                        break;
                    case 1:

                        decoctionFragment.setType(true, templateScope);
                        break;
                    case 2:

                        pasteFragment.reloadList(true, templateScope);
                        break;
                    case 3:

                        powderFragment.reloadList(true, templateScope);
                        break;
                    case 4:

                        capsuleFragment.setType(true, templateScope);
                        break;
                    case 5:

                        honeyPillFragment.setType(true, templateScope);
                        break;
                    case 6:

                        waterPillFragment.setType(true, templateScope);
                        break;
                    case 7:

                        uncategorizedFragment.reloadList(true, templateScope);
                        break;
                }

                // Returns the prebuilt instance instead of a new one, so the fields above and the
                // pager refer to the same fragments.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // The count comes from tabTitles, so fragments must hold at least as many entries,
                // or fragments.get throws for the last positions.
                return tabTitles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Builds the tabs from getPageTitle, so each tab's text equals its tabTitles entry, which
        // is what the selection listener switches on.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 8 with eight pages keeps every page alive once created, so the fragment
        // fields stay valid for searches and reloads.
        viewPager.setOffscreenPageLimit(8);



        clearSearchButton.setOnClickListener(this);


        searchEditText = (EditText) findViewById(R.id.search_tv);
        searchIconLeft = (ImageView) findViewById(R.id.shape_left);
        searchHintText = (TextView) findViewById(R.id.shape_center);
        // Tapping the box makes it focusable and opens the keyboard, which the focus listener
        // below reacts to.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                KeyboardUtils.showKeyboard(searchEditText, mContext);
            }
        });
        // With focus, the hint text is hidden and the left icon shown; without focus it is the
        // other way round.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchHintText.setVisibility(View.GONE);
                    searchIconLeft.setVisibility(View.VISIBLE);
                } else {
                    searchHintText.setVisibility(View.VISIBLE);
                    searchIconLeft.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 键盘搜索键：在当前分类中按关键字搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The clear button follows the trimmed text, so a query of only spaces counts
                    // as empty and hides it.
                    if (v.getText().toString().trim().isEmpty()) {
                        clearSearchButton.setVisibility(View.GONE);
                    } else {
                        clearSearchButton.setVisibility(View.VISIBLE);
                    }
                    // The casts depend on the fragments order; moving a fragment to another index
                    // makes the matching cast throw ClassCastException. An empty trimmed query is
                    // still passed on.
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            ((CommonPrescriptionFragment) fragments.get(0)).search(v.getText().toString().trim());
                            break;
                        case 1:
                            ((LiquidPrescriptionFragment) fragments.get(1)).search(v.getText().toString().trim());
                            break;
                        case 2:
                            ((PlasterPrescriptionFragment) fragments.get(2)).searchByName(v.getText().toString().trim());
                            break;
                        case 3:
                            ((PowderPrescriptionFragment) fragments.get(3)).searchByName(v.getText().toString().trim());
                            break;
                        case 4:
                            ((CapsuleTemplateFragment) fragments.get(4)).search(v.getText().toString().trim());
                            break;
                        case 5:
                            ((HoneyTemplateFragment) fragments.get(5)).search(v.getText().toString().trim());
                            break;
                        case 6:
                            ((WbolusTemplateFragment) fragments.get(6)).search(v.getText().toString().trim());
                            break;
                        case 7:
                            ((ClassicalPrescriptionFragment) fragments.get(7)).searchByName(v.getText().toString().trim());
                            break;
                    }
                }
                // The keyboard is hidden for every editor action, not only search; returning false
                // leaves the default action handling in place.
                KeyboardUtils.hideKeyboardFromView(searchEditText,mContext);
                return false;
            }
        });


        leftBackImage.setOnClickListener(this);
        rightActionText.setOnClickListener(this);
        myTemplateText.setOnClickListener(this);
        systemTemplateText.setOnClickListener(this);

        setupTabSelectedListener();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs the base handling before the add-result check below.
        super.onActivityResult(requestCode, resultCode, data);
        // 新增模板返回后刷新当前列表并切换到对应分类
        if(requestCode==10000&&resultCode==1020){
            // Looks for the tab whose title equals the "handlerType" extra, reloads the list that
            // was showing before, then selects the matched tab. Example: on the powder tab with
            // handlerType equal to the first title, powderFragment reloads and tab 0 is selected,
            // whose listener reloads allFragment. If currentFragment is still null, only the
            // selection happens.
            for(int i=0;i< tabTitles.size();i++){
                if(data!=null&&data.getStringExtra("handlerType").equals(tabTitles.get(i))){
                    if(currentFragment instanceof CommonPrescriptionFragment){
                        allFragment.setType(false, templateScope);
                    }else if(currentFragment instanceof ClassicalPrescriptionFragment){
                        uncategorizedFragment.reloadList(false, templateScope);
                    }else if(currentFragment instanceof LiquidPrescriptionFragment){
                        decoctionFragment.setType(false, templateScope);
                    }else if(currentFragment instanceof PlasterPrescriptionFragment){
                        pasteFragment.reloadList(false, templateScope);
                    }else if(currentFragment instanceof PowderPrescriptionFragment){
                        powderFragment.reloadList(false, templateScope);
                    }else if(currentFragment instanceof CapsuleTemplateFragment){
                        capsuleFragment.setType(false, templateScope);
                    }else if(currentFragment instanceof HoneyTemplateFragment){
                        honeyPillFragment.setType(false, templateScope);
                    }else if(currentFragment instanceof WbolusTemplateFragment){
                        waterPillFragment.setType(false, templateScope);
                    }

                    // Selecting a tab that is already selected does not fire onTabSelected, so the
                    // explicit reload above is what refreshes that case.
                    tabLayout.getTabAt(i).select();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_del:
                // Clearing the text does not run a new search; the list keeps its last search
                // result.
                searchEditText.setText("");
                clearSearchButton.setVisibility(View.GONE);
                break;

            case R.id.iv_left_back:
                // The keyboard is closed before finishing so it does not stay on screen over the
                // previous activity.
                if (KeyboardUtils.isKeyboardShowing(this)) {
                    KeyboardUtils.hideCurrentKeyboard(this);
                }
                finish();
                break;
            case R.id.tv_right_text:
                // Starts the add screen with request code 10000, the code that onActivityResult
                // checks.
                addIntent.putExtra("prescriptionType", "处方模板");
                addIntent.setClass(mContext, AddSpecialActivity.class);
                startActivityForResult(addIntent,10000);
                break;
            case R.id.tv_my_template:
                if (!tabEnabled)return;
                // The query is cleared only when switching from the other scope; tapping the scope
                // already active keeps the text.
                if (!templateScope.equals("doctor") && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                    searchEditText.setText("");
                }
                myTemplateText.setTextSize(17);
                systemTemplateText.setTextSize(15);
                searchHintText.setText("搜索我的模板");
                // The scope must be stored before selecting tab 0, because that selection may fire
                // the listener, which reloads allFragment with templateScope.
                templateScope = "doctor";
                myTemplateText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                systemTemplateText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // If tab 0 was already selected the listener does not fire, so the setType call
                // below makes sure the first page reloads in every case.
                tabLayout.getTabAt(0).select();
                rightActionText.setVisibility(View.VISIBLE);
                allFragment.setType(false, templateScope);
                break;
            case R.id.tv_system_template:
                if (!tabEnabled)return;
                if (!templateScope.equals("public") && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                    searchEditText.setText("");
                }
                myTemplateText.setTextSize(15);
                systemTemplateText.setTextSize(17);
                searchHintText.setText("搜索模板名、主治");
                templateScope = "public";
                systemTemplateText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                myTemplateText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tabLayout.getTabAt(0).select();
                // INVISIBLE hides the add action in the "public" scope but keeps its space in the
                // header layout.
                rightActionText.setVisibility(View.INVISIBLE);
                allFragment.setType(false, templateScope);

                break;
            case R.id.tv_toolbar_right: {
                // When checkAuth returns true, the toggle is skipped.
                if (AuthUtils.checkAuth(MainActivity.doctorInfo, this))
                    return;
                // Flips filterShown and passes the new value to the first page's select mode.
                if (filterShown) {
                    filterShown = false;
                    ((CommonPrescriptionFragment) fragments.get(0)).setSelectMode(false);
                } else {
                    filterShown = true;
                    ((CommonPrescriptionFragment) fragments.get(0)).setSelectMode(true);
                }
            }
            break;
            default:
                break;

        }

    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_common_prescription_manager_sec);
    }
}

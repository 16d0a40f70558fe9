/*
 * Lets a user build a list of medicines and amounts, checks it and hands it back to the caller.
 * initView reads intent extras, wires views and calls initData, which loads the selection, a
 * catalogue from the intent, preferences or the local medicine table, and an id index of that
 * catalogue. Typed text goes through messageHandler into searchResults; picking a result, a
 * common-medicine label or a template adds to the selection, after which calculateTotals refreshes
 * weight and price. Ids missing from the catalogue queue in pendingMedicines, which
 * requestSimilarIds works through one at a time. Confirming runs submitPrescription, then
 * submitMedicines, which posts an event, starts RootpageActivity or sets a result.
 */
package com.misarel.android.view.home;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.MainActivity;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.database.AddDataItem;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.database.UserChooseUtils;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.bean.PlasterResultBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.im.widget.LabelsView;
import com.misarel.android.keyboard.NumberKeyboardHelper;
import com.misarel.android.utils.CenterLayoutManager;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.TouchHelperCallback;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import org.greenrobot.eventbus.EventBus;
import java.io.Serializable;
import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.misarel.android.R;
import com.misarel.android.utils.ClickUtil;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.DragSwipeTouchHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.ToastUtils;
import com.misarel.android.view.home.presentparty.PresentPartyFragment;
import com.misarel.android.widget.GridDividerDecoration;
import com.misarel.android.widget.LinearDividerDecoration;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.Function;
import java.util.stream.Collectors;
import com.misarel.android.event.ConsiliaRequestHelper;
import com.misarel.android.event.PrescriptionTextHolder;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.presentparty.MedicinalMaterialsDialog;
import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import com.misarel.android.common.bean.MedicineIdResponse;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.lzy.okgo.model.HttpParams;
import android.graphics.Color;
import android.text.Html;
import java.util.Optional;
import java.util.Set;
import android.annotation.SuppressLint;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.common.bean.MedicineItem;
import com.misarel.android.common.okhttp.response.ADDBaseResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.widget.HerbsHintDialog;
import java.util.Arrays;
import java.util.stream.Stream;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.misarel.android.utils.ScreenUtils;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.common.bean.FileFlashBaseResponse;
import com.misarel.android.common.okhttp.request.OpenPrescriptionRequest;
import com.misarel.android.view.home.interrogation.QueryUserQuestionSheetDetailsActivity;
import com.misarel.android.view.mine.CommonPresciptionActivitySec;
import com.misarel.android.view.user.FileFlashRecognizeActivity;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import com.misarel.android.event.MedicineListHolder;
import com.misarel.android.event.PrescriptionDetail;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.MotionEvent;

/**
 * 添加药材
 */



/**
 * 添加药物界面
 */


// Activity that lets the user pick and adjust medicines for a prescription.
public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {

	public static int AddMedicineID;
	// soft keyboard height, measured once by MedicinalMaterialsDialog
	public static int keyboardHeight;

	/**
	 * Cap of 20 on the search hits gathered for one search message. The scan loops in
	 * messageHandler stop as soon as searchResults reaches it, and the top-up step after the scan
	 * uses it to decide how many entries searchMedicines may add or replace.
	 */
	private static final int SEARCH_RESULT_LIMIT = 20;
	/**
	 * What-code that makes messageHandler reload medicineIndex for the current form. initView
	 * sends the literal 2, which equals this value, as its very first step.
	 */
	private static final int MSG_REFRESH_MEDICINE_INDEX = 2;

	private TextView titleText;
	private LinearLayout bottomLayout;
	/**
	 * Set true by ItemFocusCallback when a row's amount field takes focus. It goes back to false
	 * when inputEdit gains focus or when updateAfterKeyboardInput runs after the number pad's done
	 * key.
	 */
	boolean hasPendingChanges;
	// cleared when a row amount takes focus
	boolean updateConfig;

    // 已选中药材列表
    // 展示药材的List
    /* 已选药材 */
    /**
     * The herbs branch allows this to be null or empty, but most other branches call size() on it
     * directly.
     */
    //已选药材列表
    List<GetAllMedicineResponse.DataBean> selectedMedicines;
	/**
	 * False while the list is moving (each onScrolled call) and true again 200 ms after every
	 * scroll-state change, as set by the scroll listener registered in initView.
	 */
	private boolean isLocked;
	/**
	 * Name-to-item map of the current search hits. It is filled next to searchResults in the
	 * search handler and is cleared together with it whenever the input text changes or a hit is
	 * picked.
	 */
	private Map<String,GetAllMedicineResponse.DataBean> matchedByName;
    /**
     * True while the common-medicine label panel is open: set by the tv_meidicinal_herbs click and
     * cleared by iv_cancel. After the system keyboard hides it decides whether the panel comes
     * back and which bottom margin the list gets (30 instead of 350 or 460).
     */
    private boolean fixedBottom;
	/**
	 * Backing list of resultAdapter. It is created in initView before the adapter wraps it, so it
	 * is only cleared and refilled in place; replacing the reference would leave the adapter
	 * showing a stale list.
	 */
	private List<GetAllMedicineResponse.DataBean> searchResults;

    // 是否在添加药材
    /**
     * 是否正在添加药品
     */
    private boolean isAddingMedicines;
	private CenterLayoutManager layoutManager;
    // 中药材的adapter
    MedicineListAdapter4 medicineAdapter;
	/**
	 * Per-form user-choice entries from UserChooseUtils, read only by searchMedicines. It stays
	 * null until messageHandler has handled the refresh message, so a search before that adds
	 * nothing from this source.
	 */
	private ArrayList<AddDataItem> medicineIndex;

    /**
     * 输入
     */
    EditText inputEdit;
    /**
     * 是否在输入
     */
    boolean inputClicked;
	RecyclerView recyclerView;
	/**
	 * Set when the feedback dialog sends a medicine name. The fallback branch of doGetDataSuccess
	 * consumes it to choose the "提交成功" toast over "添加成功", then resets it.
	 */
	private boolean inputConfirmed;
	private RecyclerView resultRecycler;
	private boolean hasStarted;

    /**
     * 处方信息
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
	/**
	 * Passed to medicineAdapter.setSuppressAutoFocus. It is true after a row is removed and false
	 * after a search hit is added, so the adapter can tell the two redraws apart.
	 */
	private boolean addedNew;
	/**
	 * Number pad for row amounts. initView builds it with "granules" and ratio when dosageForm is
	 * "granules", otherwise with the default constructor; ItemFocusCallback attaches it to
	 * whichever amount field gains focus.
	 */
	NumberKeyboardHelper keyboard;

    /***
     * 药品种类
     */
    String medicinalType;
	LinearLayout bottomKeyboardLayout;
	/**
	 * Per-form settings from the intent extra "prescriptionKindsMoney"; initView scans it once to
	 * set minAmount and it is not read afterwards.
	 */
	private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoney;
	private String dosageFormText;
	/**
	 * Intent extra "kind". The value "granules" switches amounts to the cnum × ratio conversion in
	 * initData, recalculateMedicinalNum, the preset buttons, the star key and the multiplier
	 * dialog.
	 */
	private String dosageForm;
	/**
	 * Intent extra "classical". The value "b" hides the preset dose row and the bottom tool bars,
	 * uses a single-column linear list and skips the searchMedicines top-up in the search handler.
	 */
	String classical;
	/**
	 * Intent extra "templateName", passed back unchanged in every result intent and in every
	 * ConsiliaRequestHelper or PrescriptionTextHolder event.
	 */
	private String templateName;
    /**
     * Gram total rebuilt from zero by each calculateTotals call and shown in totalInputText.
     * submitPrescription compares it with minAmount as a start amount for most forms and as a
     * maximum for 茶包.
     */
    private float extraWeight = 0.0F;
	private TextView totalInputText;
	/**
	 * Result of MedicineUtils.calculatePlasterResult, refreshed by calculateTotals for 膏方
	 * granules. It is handed to every MedicinalMaterialsDialog and supplies the totals
	 * checkWeightLimit uses for that form.
	 */
	private PlasterResultBean plasterResult;
	private TextView allInputText;
	private TextView emptyLabel;
	private TextView noteLabel;
	private FrameLayout frameLayout;
	private TextView detailLabel;
	/**
	 * Intent extra "RowsBean". initData reads its handle type to set medicinalType, and every
	 * result intent sends it back under the same key.
	 */
	private OrderListResponse.DataBean.RowsBean orderRow;
	private FrameLayout bottomFrame;
	private TextView secondOption;
	private LinearLayout listContainer;
	private TextView firstOption;
	private LinearLayout contentLayout;
	private TextView requirementView;
	LinearLayout doseChooseLayout;
	private TextView amountLabel;
	private RelativeLayout headerLayout;
	private ImageView backIcon;
	private AlertDialog alertDialog;
	private RelativeLayout relativeLayout;
	private ImageView clearIcon;
	private ImageView keyboardIcon;
	private LinearLayout chipContainer;
	private ImageView addIcon;
	LinearLayout chooseLayout;
	private ImageView cancelIcon;
	private RelativeLayout actionBar;
	private ImageView keyboardIcon2;
	private TextView queryText;
	private Toolbar toolbar;
	private TextView cancelText;
	/**
	 * Shows the number of selected rows; every path that adds or removes rows rewrites it from
	 * selectedMedicines.size().
	 */
	TextView countText;
	private TextView helperLabel;
	private TextView countLabel;
	LabelsView labelsView;
	private TextView titleText2;
	private TextView addTemplateText;
	private TextView allText;

    /**
     * Holds a count followed by a one-character suffix such as "120片". The code strips the last
     * character and parses the rest, so the view must end in exactly one non-digit character or be
     * empty.
     */
    private TextView  bNumView;
	/**
	 * First of the five preset dose buttons (with twoText, summaryText, fourText and fiveText).
	 * Their labels are set per form by messageHandler and by the focus and touch callbacks, and
	 * onClick writes the matching dose into the focused row.
	 */
	TextView oneText;
	TextView twoText;


    //修改方剂标识
    private String mode;
	TextView summaryText;
	/**
	 * Horizontal adapter over searchResults; a tap on a hit runs the checks in its click listener
	 * set up in initView.
	 */
	private MedicineInputAdapter resultAdapter;
	TextView fourText;
	/**
	 * Intent extra "memberNo", forwarded only to the template screen opened by add_template.
	 */
	private String memberNo;
	TextView fiveText;
	private View resultDivider;
	private TextView countText2;
	private boolean alreadySelected;
	private TextView addTemplateText2;
	/**
	 * Time of the last accepted click; onClick ignores any click that comes within 500 ms of it.
	 */
	private long lastClickTime;
	TextView emptyHintView;
	/**
	 * Amount field of the row that last gained focus, recorded by ItemFocusCallback. The preset
	 * buttons write their dose into it through medicineAdapter.setNumText.
	 */
	EditText amountInput;
	private TextView emptyHintView2;
	LinearLayout bottomLayout2;

    // 所有药材列表
    /**
     * 全部药品
     */
    //全部药材列表
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();


    /**
     * 是否已加载
     */
    private boolean loaded = false;

    // 失败项
    List<GetAllMedicineResponse.DataBean> pendingMedicines = new ArrayList<GetAllMedicineResponse.DataBean>();
	/**
	 * Common medicines currently offered as labels. Its indexes must line up with labelNames,
	 * because LabelClickListener reads the tapped index from this list and then removes that index
	 * from both.
	 */
	List<GetAllMedicineResponse.DataBean> displayedMedicines = new ArrayList<>();
    /**
     * Unfiltered copy of the common medicines. Removing a row, clearing the list or opening the
     * label panel rebuilds displayedMedicines from it.
     */
    private List<GetAllMedicineResponse.DataBean> allMedicines2 = new ArrayList<>();
	private float weightOffset = 0f;
	private int offsetCount = 0;
    /**
     * Weight at which the capsule total turns green in updateSummary. It is 100 by default, set to
     * 0 in mode "e" (which also hides the requirement texts), and set back to 100 when a gram item
     * is added beside a gram item.
     */
    private int capsuleThreshold = 100;
	/**
	 * Label texts shown in labelsView, kept index-aligned with displayedMedicines.
	 */
	List<String> labelNames = new ArrayList<>();
    /**
     * Index of the row whose amount is being edited, set by ItemFocusCallback. The preset buttons
     * and the star key write to this row, and the event handlers reset it to 0.
     */
    private int currentIndex = 0;
	private List<String> medicineNames = new ArrayList<>();
    /**
     * Last granule weight used to fill bNumView, seeded from the intent extra "numG" in mode "b".
     * calculateTotals rewrites bNumView only when the weight differs from it, so a manual fee
     * choice stays until the weight changes.
     */
    private int granuleCount = 0;

    // 起始量（茶包时为最大饮片量）
    private int minAmount = 0;
	/**
	 * Choices for the service-fee dialog of mode "b", rebuilt by calculateTotals from the granule
	 * weight.
	 */
	private List<String> feeOptions = new ArrayList<>();
	/**
	 * Pharmacy area used for local medicine table queries and for the "third_party_medicine"
	 * preference key; it stays empty unless particlesType is present in the intent.
	 */
	String areaNo = "";
	/**
	 * Intent extra "inquiryId". When it is set and not "0" the query button shows, and its handler
	 * parses the value as an int for the next screen.
	 */
	private String groupName = "";

    /**
     * Whole-gram total for 大蜜丸 including the honey ids 1542 and 2582, rebuilt by calculateTotals
     * and compared with minAmount before submission.
     */
    private int currentAmount = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * messages and the many postDelayed tasks in this class run on the UI thread in the order they
     * are posted. Message 1 shows the preset row, 2 reloads medicineIndex and 65793 runs a search.
     */
    Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Shows the preset dose row and labels it for the current form; chooseLayout hides
				// in its place.
				case 1:
					// Shows the quick dose buttons for the current dosage form; skipped for unclassified.
					if(!TextUtils.isEmpty(medicinalType)){
						if(medicinalType.equals(MedicinalType.unclassified.getChName())){
							return;
						}
					}
					// The hint line and the preset row are shown together, and only when the row
					// is hidden; in classical "b" the row stays hidden while the hint line still
					// shows.
					if (doseChooseLayout.getVisibility() != View.VISIBLE) {
						emptyHintView.setVisibility(View.VISIBLE);
						if(!"b".equals(classical)){
							doseChooseLayout.setVisibility(View.VISIBLE);
						}
					}
					chooseLayout.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(medicinalType)) {
						// Preset sets per form, for example 汤剂 and 浓缩汤剂 give 6/10/12/15/20 and 膏方
						// gives 60/100/120/150/200. Any other non-empty form, 外敷包 included here,
						// gets the 汤剂 set, while an empty form leaves the previous labels.
						if (medicinalType.equals("汤剂") || medicinalType.equals("浓缩汤剂")) {
							oneText.setText("6");
							twoText.setText("10");
							summaryText.setText("12");
							fourText.setText("15");
							fiveText.setText("20");
						} else if (medicinalType.equals("茶包")) {
							oneText.setText("1");
							twoText.setText("2");
							summaryText.setText("3");
							fourText.setText("4");
							fiveText.setText("5");
						} else if (medicinalType.equals("膏方")) {
							oneText.setText("60");
							twoText.setText("100");
							summaryText.setText("120");
							fourText.setText("150");
							fiveText.setText("200");
						}else if(medicinalType.equals("粉剂") || medicinalType.equals("胶囊")){
							oneText.setText("10");
							twoText.setText("15");
							summaryText.setText("20");
							fourText.setText("30");
							fiveText.setText("60");
						}else if(medicinalType.equals("蜜丸")||medicinalType.equals("水丸") || medicinalType.equals("大蜜丸")){
							oneText.setText("30");
							twoText.setText("50");
							summaryText.setText("80");
							fourText.setText("100");
							fiveText.setText("120");
						} else {
							oneText.setText("6");
							twoText.setText("10");
							summaryText.setText("12");
							fourText.setText("15");
							fiveText.setText("20");
						}
					}
					break;
				case MSG_REFRESH_MEDICINE_INDEX:
					// Queued by initView before medicinalType is read from the intent; because the
					// message waits on the same looper, it runs only after initView has returned
					// and the form is known, which getMedicinalTypeKey needs.
					medicineIndex= UserChooseUtils.findList(AddMedicineActivity.this,getMedicinalTypeKey());
					break;
				case 65793:
					// Keyword search: the loaded list, or for the herb library ("药材库") the area's medicine table.
					String keyName = (String) msg.obj;
					// Without an area or outside the herb library, the search runs over the loaded list.
					// Otherwise it queries the medicine table for the current work number and that area.
					if(TextUtils.isEmpty(areaNo) || !"药材库".equals(getIntent().getStringExtra("particlesType"))) {
						// The key arrives trimmed and lower-cased from the text watcher. The match
						// strings downloaded in doGetDataSuccess are lower-cased too, so for that
						// data the contains tests ignore letter case.
						for (GetAllMedicineResponse.DataBean bean : allMedicines) {
							if (TextUtils.isEmpty(bean.getName())) {
								continue;
							}
							// Entries without a match string are never hits, but they still count
							// toward the limit check below.
							if(bean.getMatch()!=null) {
								// Mode "d" keeps only matches whose match text lacks "胶囊", mode
								// "e" keeps only those that contain it, and any other mode,
								// including none, drops matches containing "胶囊" as in the else
								// branch.
								if(mode!=null && (mode.equals("d")||mode.equals("e"))) {
									if (bean.getMatch().contains(keyName)) {

										if (mode.equals("d")||mode.equals("e")) {
											if (mode.equals("d")) {
												if (!bean.getMatch().contains("胶囊")) {
													searchResults.add(bean);
													matchedByName.put(bean.getName(), bean);
												}
											} else if(mode.equals("e")){
												if (bean.getMatch().contains("胶囊")) {
													searchResults.add(bean);
													matchedByName.put(bean.getName(), bean);
												}
											}
										}
									}
								}else{
									if (bean.getMatch().contains(keyName) && !bean.getMatch().contains("胶囊")) {
										searchResults.add(bean);
										matchedByName.put(bean.getName(), bean);
									}
								}
							}

							// Checked after every entry, skipped ones included, so the scan stops
							// the moment 20 hits are collected.
							if (searchResults.size() >= SEARCH_RESULT_LIMIT) {

								break;
							}
						}
					}else{
						// Rows come from the local table for the doctor's current work number and
						// this area. Each hit is converted with MedicineUtils.toMedicineData and
						// filtered by the same mode rules as the list branch above.
						List<MedicinalBean> list = MedicinalBeanDao.getInstance(AddMedicineActivity.this).findByKeyword(MainActivity.doctorInfo.getCurrenWorkNo(),areaNo,keyName);
						if(list!=null&&list.size()>0) {
							for (MedicinalBean bean : list) {
								if (TextUtils.isEmpty(bean.getName())) {
									continue;
								}
								if(bean.getChmatch()!=null) {
									if(mode!=null && (mode.equals("d")||mode.equals("e"))) {
										if (bean.getChmatch().contains(keyName)) {

											if (mode.equals("d") || mode.equals("e")) {
												if (mode.equals("d")) {
													if (!bean.getChmatch().contains("胶囊")) {
														searchResults.add(MedicineUtils.toMedicineData(bean));
														matchedByName.put(bean.getName(), MedicineUtils.toMedicineData(bean));
													}
												} else if(mode.equals("e")){
													if (bean.getChmatch().contains("胶囊")) {
														searchResults.add(MedicineUtils.toMedicineData(bean));
														matchedByName.put(bean.getName(), MedicineUtils.toMedicineData(bean));
													}
												}
											}

										}
									}else{
										if (bean.getChmatch().contains(keyName) && !bean.getChmatch().contains("胶囊")) {
											searchResults.add(MedicineUtils.toMedicineData(bean));
											matchedByName.put(bean.getName(), MedicineUtils.toMedicineData(bean));
										}
									}
								}

								if (searchResults.size() >= SEARCH_RESULT_LIMIT) {

									break;
								}
							}
						}
					}
					try {
						// Outside mode "b", every hit of kind "7" is removed. After each removal
						// the index is set to -1, so the loop starts again from the first element
						// and two neighbouring kind "7" hits are both caught.
						if(!"b".equals(mode)) {
							if (searchResults != null && searchResults.size() > 0) {
								for (int i = 0; i < searchResults.size(); i++) {
									if ("7".equals(searchResults.get(i).getKind())) {
										searchResults.remove(i);
										i = -1;
									}
								}

							}
						}
					}catch (Exception e){

					}
					// Unless classical is "b", hits from searchMedicines are added. With 20 hits
					// already, searchMedicines(keyName, 0) is asked for up to two; one extra
					// replaces the last hit and two replace the last two. Otherwise the free
					// places are filled, e.g. 17 hits leave 3 for searchMedicines(keyName, 3).
					if(!"b".equals(classical)){
						if ((SEARCH_RESULT_LIMIT - searchResults.size()) == 0) {
							int addCount = searchMedicines(keyName, SEARCH_RESULT_LIMIT - searchResults.size()).size();
							if (addCount == 1) {
								searchResults.remove(SEARCH_RESULT_LIMIT - 1);
								searchResults.addAll(searchMedicines(keyName, 1));
							} else if (addCount == 2) {
								while (searchResults.size() > SEARCH_RESULT_LIMIT - 2) {
									searchResults.remove(searchResults.size() - 1);
								}
								searchResults.addAll(searchMedicines(keyName, 2));
							}
						} else {
							searchResults.addAll(searchMedicines(keyName, SEARCH_RESULT_LIMIT - searchResults.size()));
						}
					}
					// No hits shows emptyLabel, whose click opens the feedback dialog for a
					// missing medicine; otherwise the list is scrolled back to its first hit.
					if (searchResults.size() <= 0) {
						resultRecycler.setVisibility(View.GONE);
						resultDivider.setVisibility(View.GONE);
						emptyLabel.setVisibility(View.VISIBLE);
					}else{
						emptyLabel.setVisibility(View.GONE);
						resultRecycler.setVisibility(View.VISIBLE);
						resultDivider.setVisibility(View.VISIBLE);
						resultRecycler.scrollToPosition(0);
						resultAdapter.notifyDataSetChanged();
					}

					break;

			}

		}
	};

	private boolean dataLoaded = false;
    // 当前科室的药品信息
    Map<Integer, GetAllMedicineResponse.DataBean> medicineById = new HashMap<>();

	/**
	 * Tapping a selected row removes it. The common-medicine labels are then rebuilt from
	 * allMedicines2 minus every name still selected, so the removed medicine can be offered again
	 * as a label.
	 */
	private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			// Both label lists are emptied and rebuilt together so their indexes stay aligned.
			displayedMedicines.clear();
			labelNames.clear();
			if (selectedMedicines.get(position).getKind() != null && !selectedMedicines.get(position).getKind().equals("0")) {
				isAddingMedicines = false;
			}
			// Tells the adapter the coming redraw follows a removal, so it suppresses its
			// automatic focus.
			addedNew = true;
			selectedMedicines.remove(position);
			countText.setText("" + selectedMedicines.size());
			medicineAdapter.setSuppressAutoFocus(addedNew);
			medicineAdapter.notifyDataSetChanged();
			// With the list now empty, focus moves to inputEdit but the system keyboard stays
			// hidden.
			if (selectedMedicines.size() == 0) {
				inputEdit.requestFocus();
				KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
			}
			keyboard.hide();
			chooseLayout.setVisibility(View.VISIBLE);
			doseChooseLayout.setVisibility(View.GONE);
			if (selectedMedicines.size() > 0) {
				// Offer again every medicine that is not among the selected ones.
				boolean isAdd = true;
				// Names are compared, not ids, so a common medicine selected under another alias
				// is still offered.
				for (GetAllMedicineResponse.DataBean bean : allMedicines2) {
					isAdd = true;
					for (GetAllMedicineResponse.DataBean bean2 : selectedMedicines) {
						if (bean.getName().equals(bean2.getName())) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						displayedMedicines.add(bean);
						labelNames.add(bean.getName());
					}
				}
			} else {
				for (GetAllMedicineResponse.DataBean bean : allMedicines2) {
					displayedMedicines.add(bean);
					labelNames.add(bean.getName());
				}
			}
			labelsView.setLabels(labelNames);
			// Forms with a start amount also refresh the requirement text and colour;
			// updateSummary stores the transformed weight of ids 238, 239, 1857 and 2527 as well.
			if (MedicinalType.capsule.getChName().equals(medicinalType)
					|| MedicinalType.honey.getChName().equals(medicinalType)
					|| MedicinalType.plaster.getChName().equals(medicinalType)
					|| MedicinalType.wbolus.getChName().equals(medicinalType)
					|| MedicinalType.ebolus.getChName().equals(medicinalType)
					|| MedicinalType.hbolus.getChName().equals(medicinalType)
					|| MedicinalType.powder.getChName().equals(medicinalType)) {
				updateSummary(medicinalType);
			}
			// Weight, price and the saved draft follow the shorter list.
			calculateTotals();
		}
	};

	/**
	 * Drag reordering of selected rows. A move is done as a chain of adjacent swaps, so every row
	 * between source and target shifts one place; e.g. moving row 0 to row 3 swaps (0,1), (1,2)
	 * and (2,3). The adapter only hears notifyItemMoved during the drag and redraws fully in
	 * clearView.
	 */
	private TouchHelperCallback.TouchActionListener dragCallback = new TouchHelperCallback.TouchActionListener() {
		@Override
		public boolean onMove(int srcPos, int targetPos) {
			if (selectedMedicines == null) {
				return false;
			}
			inputEdit.requestFocus();
			// Swapping one step at a time keeps the list order equal to what the drag shows, which
			// a single swap of the two end rows would not.
			if (srcPos < targetPos) {
				for (int i = srcPos; i < targetPos; i++) {
					Collections.swap(selectedMedicines, i, i + 1);
				}
			} else {
				for (int i = srcPos; i > targetPos; i--) {
					Collections.swap(selectedMedicines, i, i - 1);
				}
			}
			medicineAdapter.notifyItemMoved(srcPos, targetPos);
			return true;
		}

		@Override
		public void onItemSwiped(int pos) {
		}

		@Override
		public void clearView() {
			// A full redraw once the drag ends refreshes row contents that depend on position.
			medicineAdapter.notifyDataSetChanged();
		}
	};
    private String id;

    //请求josn的搜索出的药名，对应到集合的索引值
    private int currentIndex2 = 0;
    private boolean bFlag=false;//标记是大蜜丸处方是否修改过

    /**
     * Checked by onNumChanged: when true, the next amount change resets it and then runs
     * submitPrescription once.
     */
    private boolean flag = false;


    /**
     * 药材替换
     */
    private void replaceMedicine(Dialog dialog, String newMedicineName, List<GetAllMedicineResponse.DataBean> dataList) {
        // Applies a replacement picked in the similar-medicine dialog. The picked name must exist
        // in dataList and its id must not be selected yet; the selected row with the current
        // pending id is then rewritten in place. On Android below N nothing happens and the dialog
        // stays open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GetAllMedicineResponse.DataBean replacement = dataList.stream().filter(it -> newMedicineName.equals(it.getName())).findFirst().orElse(null);
            if (null == replacement) {
                ToastUtils2.show("选择的药材无效");
                return;
            }
            // Any selected row with the replacement's id blocks the swap with a duplicate toast.
            if (selectedMedicines.stream().anyMatch(it -> {
                return replacement.getId() == it.getId();
            })) {
                ToastUtils2.show("处方中有药材重复");
                return;
            }
            // The row to rewrite is found by the id of pendingMedicines at currentIndex2, via
            // isCurrentMedicine.
            GetAllMedicineResponse.DataBean sameSelectedMedicine = selectedMedicines.stream()
                    .filter(it -> isCurrentMedicine(it))
                    .findFirst().orElse(null);
            if (null != sameSelectedMedicine) {
                sameSelectedMedicine.setId(replacement.getId());
                sameSelectedMedicine.setName(replacement.getName());
                sameSelectedMedicine.setHandle(replacement.getHandle());
                sameSelectedMedicine.setOverquatity(replacement.getOverquatity());
                sameSelectedMedicine.setReverseIds(replacement.getReverseIds());
                sameSelectedMedicine.setUnit(replacement.getUnit());
                sameSelectedMedicine.setKind(replacement.getKind());
                sameSelectedMedicine.setOverTip(replacement.getOverTip());
                // Clears the unavailable mark that was set when the medicine entered
                // pendingMedicines.
                sameSelectedMedicine.setSetColor(false);
                sameSelectedMedicine.setPrice(replacement.getPrice());
                sameSelectedMedicine.setRatio(replacement.getRatio());
            }
            //替换成功移除当前药材
            pendingMedicines.remove(currentIndex2);
            //刷新UI
            medicineAdapter.notifyDataSetChanged();
            // The pending entry has been removed without advancing currentIndex2, so the next
            // pending medicine now sits at that same index.
            dialog.dismiss();

            // Asks the server about the medicine that moved into currentIndex2.
            requestSimilarIds();
        }
    }


    /**
     * 提交处方
     */
    private void submitPrescription() {

        // Copies the selection into prescription, then runs the checks chosen by mode and form
        // before calling submitMedicines. Mode "b" needs only checkWeightLimit; an empty selection
        // is returned at once; a zero amount stops with a toast; forms with a start or maximum
        // amount compare extraWeight or currentAmount with minAmount; any other form submits
        // directly.
        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> listTemp = new ArrayList<>();
        // When prescription has no list, rows are collected in listTemp and attached afterwards;
        // otherwise its list is cleared and refilled in place, so anything already holding that
        // list sees the new rows.
        if (prescription.getList() == null) {
        } else {
            prescription.getList().clear();
        }

        // Becomes 1 when any selected row has kind "4"; only the 膏方 branch reads it.
        int existLq = 0;
        // 将已选药材写入处方
        for (int i = 0; i < selectedMedicines.size(); i++) {
            ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
            listBean.setId(selectedMedicines.get(i).getId());
            listBean.setHandle(selectedMedicines.get(i).getHandle());
            listBean.setOverQuatity(selectedMedicines.get(i).getOverquatity());
            listBean.setReverseIds(selectedMedicines.get(i).getReverseIds());
            listBean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
            listBean.setMedicineName(selectedMedicines.get(i).getName());
            listBean.setPrice(selectedMedicines.get(i).getPrice());
            listBean.setUnit(selectedMedicines.get(i).getUnit());
            listBean.setKind(selectedMedicines.get(i).getKind());
            listBean.setOverTip(selectedMedicines.get(i).getOverTip());
            listBean.setCnum(selectedMedicines.get(i).getCnum());
            // Rows are inserted at index i in selection order, so the prescription keeps the
            // on-screen order.
            if (prescription.getList() == null) {
                listTemp.add(i, listBean);
            } else {
                prescription.getList().add(i, listBean);
            }
        }
        if (null == prescription.getList()) {
            prescription.setList(listTemp);
        }

        // 隐藏EditText自带键盘
        View view = getCurrentFocus();
        // Hides the system keyboard of whatever view has focus before leaving or opening a dialog.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Mode "b" returns here whether or not the check passes; on failure checkWeightLimit has
        // opened a dialog whose confirm path calls submitMedicines itself.
        if ("b".equals(mode)) {
            if (checkWeightLimit()) {
                submitMedicines();
            }
            return;
        }

        // 未选药材时直接返回结果
        if (selectedMedicines.size() <= 0) {
            // An addType extra means the caller waits for an event: "openToday" without "system"
            // gets a ConsiliaRequestHelper, any other case a PrescriptionTextHolder. Without
            // addType the list goes back through setResult.
            if (getIntent().getStringExtra("addType") != null) {
                if ("openToday".equals(getIntent().getStringExtra("addType"))
                        && TextUtils.isEmpty(getIntent().getStringExtra("system"))) {
                    if ("b".equals(mode)) {
                        EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName, bFlag, ""));
                    } else {
                        EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName));
                        selectedMedicines.clear();
                        medicineAdapter.notifyDataSetChanged();
                        PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.DRAFT_MEDICINE_SUFFIX, "");
                    }
                } else {
                    EventBus.getDefault().post(new PrescriptionTextHolder(prescription, templateName));
                    selectedMedicines.clear();
                    medicineAdapter.notifyDataSetChanged();
                    PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.DRAFT_MEDICINE_SUFFIX, "");
                }
                finish();
            } else {
                // The incoming intent is reused as the result, so its own extras go back along
                // with the ones added here.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                if ("b".equals(mode)) {
                    intent.putExtra("ismodify", true);
                }
                intent.putExtra("classical", classical);
                intent.putExtra("id", id);
                intent.putExtra("templateName", templateName);
                intent.putExtra("templateNameInput", templateName);
                bundle.putSerializable("medicineList", (Serializable) selectedMedicines);
                bundle.putSerializable("RowsBean", orderRow);
                bundle.putSerializable("prescriptionRequest", prescription);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                // The list is cleared after it was placed in the result, and the draft under uid +
                // DRAFT_MEDICINE_SUFFIX is blanked.
                selectedMedicines.clear();
                medicineAdapter.notifyDataSetChanged();
                PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.DRAFT_MEDICINE_SUFFIX, "");
            }
            return;
        }

        // An amount of exactly 0 stops submission with a toast naming the row; negative amounts
        // pass here and are caught by the ≤ 0 check in submitMedicines.
        if (selectedMedicines.size() > 0) {
            for (GetAllMedicineResponse.DataBean selectedMedicine : selectedMedicines) {
                if (selectedMedicine.getMedicinalNum() == 0) {
                    ToastUtils2.show(selectedMedicine.getName() + "重量不可为空");
                    return;
                }
            }
        }
        // Pill forms need extraWeight to reach minAmount; e.g. minAmount 500 with 480 g selected
        // shows the toast and stays on screen.
        if (MedicinalType.honey.getChName().equals(medicinalType)
                || MedicinalType.wbolus.getChName().equals(medicinalType)
                || MedicinalType.ebolus.getChName().equals(medicinalType)
                || MedicinalType.hbolus.getChName().equals(medicinalType)) {
            // extraWeight here is the value from the last calculateTotals call, not recomputed.
            if (extraWeight < minAmount) {
                // 丸药
                ToastUtils2.show("丸剂起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
            } else {
                submitMedicines();
            }
        } else if (MedicinalType.bhoney.getChName().equals(medicinalType)) {//大蜜丸
            // 判断是否符合添加条件
            if (checkMedicineAmount()) {
                // currentAmount includes the honey ids, unlike extraWeight; checkMedicineAmount
                // must return true first, and on false it has already shown its own dialog or
                // toast.
                if (currentAmount < minAmount) {
                    ToastUtils2.show("大蜜丸起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
                } else {
                    submitMedicines();
                }
            }
        } else if (MedicinalType.teabag.getChName().equals(medicinalType)) {//单个茶包最大量判断
            // For 茶包 minAmount holds the per-bag maximum (maxMake), and 0 turns the limit off;
            // e.g. a maximum of 10 with 12 g selected shows the toast.
            int maxAmount = minAmount;
            if (maxAmount > 0 && extraWeight > maxAmount) {
                ToastUtils2.show("单个茶包最大饮片量为" + minAmount + "克，请调整药材用量");
            } else {
                submitMedicines();
            }
        } else if (MedicinalType.plaster.getChName().equals(medicinalType)) {//膏方
            // Kind "4" rows switch 膏方 to the plain start-amount check; without one,
            // checkWeightLimit must pass first.
            for (GetAllMedicineResponse.DataBean selectedMedicine : selectedMedicines) {
                if ("4".equals(selectedMedicine.getKind())) {
                    existLq = 1;
                }
            }
            if (existLq != 0) {
                if (extraWeight < minAmount) {
                    ToastUtils2.show("膏方起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
                } else {
                    submitMedicines();
                }
            } else {
                if (checkWeightLimit()) {
                    // 判断是否符合添加条件
                    if (extraWeight < minAmount) {
                        ToastUtils2.show("膏方起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
                    } else {
                        submitMedicines();
                    }
                }
            }
        } else if (MedicinalType.capsule.getChName().equals(medicinalType)) {
            // For 胶囊, 粉剂 and 外敷包, any row counted in "料" skips the start-amount check entirely.
            if (hasMaterialUnit()) {
                submitMedicines();
            } else {
                if (extraWeight < minAmount) {
                    ToastUtils2.show("胶囊起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
                } else {
                    submitMedicines();
                }
            }
        } else if (MedicinalType.powder.getChName().equals(medicinalType)) {
            if (hasMaterialUnit()) {
                submitMedicines();
            } else {
                if (extraWeight < minAmount) {
                    ToastUtils2.show("粉剂起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
                } else {
                    submitMedicines();
                }
            }
        } else if (MedicinalType.waifu.getChName().equals(medicinalType)) {
            if (hasMaterialUnit()) {
                submitMedicines();
            } else {
                if (extraWeight < minAmount) {
                    ToastUtils2.show("外敷包起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
                } else {
                    submitMedicines();
                }
            }
        } else {
            // Forms without a rule here, e.g. 汤剂, go straight to submitMedicines.
            submitMedicines();
        }
    }

    /**
     * Returns the name of the first row whose id was already seen, or "" for null, empty or
     * all-distinct input; e.g. ids [5, 9, 5] return the third row's name. Ids are compared rather
     * than names, so two aliases of one medicine count as a duplicate.
     */
    private String findDuplicateName(List<GetAllMedicineResponse.DataBean> names) {
        if (names == null || names.isEmpty())
            return "";

        // Only keys matter; the Boolean values are all true.
        Map<Integer, Boolean> duplicateJudgeMap = new HashMap<>();
        for (GetAllMedicineResponse.DataBean name : names) {
            int cur_name = name.getId();
            if (duplicateJudgeMap.containsKey(cur_name))
                return name.getName();
            else
                duplicateJudgeMap.put(cur_name, true);
        }

        return "";
    }

    /**
     * 将别名和药材匹配
     */
    private void populateMedicineList(GetAllMedicineSecResponse getAllMedicineResponse) {
        // Rebuilds allMedicines from a catalogue response with one entry per alias: allAlias "A#B"
        // gives two entries sharing an id, named A and B. An alias without "#" is used whole as
        // the name and a null alias gives an empty name. The match text is copied as it is, not
        // lower-cased.
        allMedicines.clear();
        for (int j = 0; j < getAllMedicineResponse.getData().getList().size(); j++) {
            if (getAllMedicineResponse.getData().getList().get(j).getAllAlias() != null) {
                if (getAllMedicineResponse.getData().getList().get(j).getAllAlias().contains("#")) {
                    String allAlias = getAllMedicineResponse.getData().getList().get(j).getAllAlias();
                    // Empty pieces from split are kept except trailing ones, so "A##B" gives three
                    // entries, one named "".
                    String[] alias = allAlias.split("#");
                    for (int i = 0; i < alias.length; i++) {
                        GetAllMedicineResponse.DataBean medicineBean = new GetAllMedicineResponse.DataBean();
                        medicineBean.setId(getAllMedicineResponse.getData().getList().get(j).getId());
                        medicineBean.setName(alias[i]);
                        medicineBean.setPrice(getAllMedicineResponse.getData().getList().get(j).getPrice());
                        medicineBean.setUnit(getAllMedicineResponse.getData().getList().get(j).getUnit());
                        medicineBean.setReverseIds(getAllMedicineResponse.getData().getList().get(j).getReverseIds());
                        medicineBean.setHandle(getAllMedicineResponse.getData().getList().get(j).getHandle());
                        medicineBean.setOverTip(getAllMedicineResponse.getData().getList().get(j).getOverTip());
                        medicineBean.setOverquatity(getAllMedicineResponse.getData().getList().get(j).getOverquatity());
                        medicineBean.setMatch(getAllMedicineResponse.getData().getList().get(j).getMatch());
                        medicineBean.setKind(getAllMedicineResponse.getData().getList().get(j).getKind());
                        medicineBean.setAllAlias(getAllMedicineResponse.getData().getList().get(j).getAllAlias());
                        allMedicines.add(medicineBean);
                    }
                } else {
                    GetAllMedicineResponse.DataBean medicineBean = new GetAllMedicineResponse.DataBean();
                    GetAllMedicineSecResponse.DataBean.ListBean itemResponse = getAllMedicineResponse.getData().getList().get(j);
                    medicineBean.setId(getAllMedicineResponse.getData().getList().get(j).getId());
                    medicineBean.setPrice(getAllMedicineResponse.getData().getList().get(j).getPrice());
                    medicineBean.setUnit(getAllMedicineResponse.getData().getList().get(j).getUnit());
                    medicineBean.setReverseIds(getAllMedicineResponse.getData().getList().get(j).getReverseIds());
                    medicineBean.setHandle(getAllMedicineResponse.getData().getList().get(j).getHandle());
                    medicineBean.setOverTip(getAllMedicineResponse.getData().getList().get(j).getOverTip());
                    medicineBean.setOverquatity(getAllMedicineResponse.getData().getList().get(j).getOverquatity());
                    medicineBean.setMatch(getAllMedicineResponse.getData().getList().get(j).getMatch());
                    medicineBean.setKind(getAllMedicineResponse.getData().getList().get(j).getKind());
                    medicineBean.setAllAlias(getAllMedicineResponse.getData().getList().get(j).getAllAlias());
                    // This branch is entered only with a non-null alias, so the "" fallback
                    // applies only in the last branch.
                    if (null != itemResponse.getAllAlias())
                        medicineBean.setName(itemResponse.getAllAlias());
                    else
                        medicineBean.setName("");
                    allMedicines.add(medicineBean);
                }
            } else {
                GetAllMedicineResponse.DataBean medicineBean = new GetAllMedicineResponse.DataBean();
                GetAllMedicineSecResponse.DataBean.ListBean itemResponse = getAllMedicineResponse.getData().getList().get(j);
                medicineBean.setId(getAllMedicineResponse.getData().getList().get(j).getId());
                medicineBean.setPrice(getAllMedicineResponse.getData().getList().get(j).getPrice());
                medicineBean.setUnit(getAllMedicineResponse.getData().getList().get(j).getUnit());
                medicineBean.setReverseIds(getAllMedicineResponse.getData().getList().get(j).getReverseIds());
                medicineBean.setHandle(getAllMedicineResponse.getData().getList().get(j).getHandle());
                medicineBean.setOverTip(getAllMedicineResponse.getData().getList().get(j).getOverTip());
                medicineBean.setOverquatity(getAllMedicineResponse.getData().getList().get(j).getOverquatity());
                medicineBean.setMatch(getAllMedicineResponse.getData().getList().get(j).getMatch());
                medicineBean.setKind(getAllMedicineResponse.getData().getList().get(j).getKind());
                medicineBean.setAllAlias(getAllMedicineResponse.getData().getList().get(j).getAllAlias());
                if (null != itemResponse.getAllAlias())
                    medicineBean.setName(itemResponse.getAllAlias());
                else
                    medicineBean.setName("");
                allMedicines.add(medicineBean);
            }
        }
    }
    public static int selectedPosition;
    /**
     * Conversion factor from the intent extra "changeRatio", default 1.00. Granule amounts become
     * cnum × ratio rounded up; e.g. with ratio 0.6, cnum 10 gives 6 and cnum 7 gives 5 (4.2
     * rounded up).
     */
    private float ratio;
    private boolean isHandled = false;

    /**
     * Called from initView after inputEdit and countText exist and before resultAdapter is built.
     * It loads the selection and normalises its amounts, loads a catalogue from a source picked by
     * intent extras, builds medicineById and pendingMedicines, creates medicineAdapter and finally
     * fills the common-medicine lists from today's cache.
     */
    private void initData() {
        selectedMedicines = (List<GetAllMedicineResponse.DataBean>) getIntent().getSerializableExtra("medicineList");
        orderRow = (OrderListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("RowsBean");
        // Outside classical "b", an empty incoming list is replaced by the draft saved under uid +
        // medicinalMaterialsKey, but only while PresentPartyFragment.isPresentActive;
        // calculateTotals writes that draft whenever the selection is non-empty.
        if (!"b".equals(classical)) {
            if (selectedMedicines != null && selectedMedicines.size() < 1 && PresentPartyFragment.isPresentActive) {
                String medicineInfo = (String) PreferenceHelper.getPreference(mContext,
                        PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicinalMaterialsKey, "");
                if (medicineInfo != null && !medicineInfo.equals("")) {
                    selectedMedicines = JsonUtils.jsonToList(medicineInfo, GetAllMedicineResponse.DataBean.class);
                }
            }

        }

        // A null list starts empty. Any non-null list, even an empty one, sets loaded so catalogue
        // limits are merged in after a download.
        if (selectedMedicines == null) {
            selectedMedicines = new ArrayList<>();
        } else {
            loaded = true;

            if (selectedMedicines.size() > 0) {
                // For granules without a mode, cnum holds the typed dose and the shown amount is
                // cnum × ratio rounded up; a cnum of 0 is first seeded from the current amount.
                // With a mode, or for other forms, a positive cnum simply replaces the amount.
                if ("granules".equals(dosageForm)) {
                    if (TextUtils.isEmpty(mode)) {
                        for (int i = 0; i < selectedMedicines.size(); i++) {
                            if (selectedMedicines.get(i).getCnum() == 0) {
                                selectedMedicines.get(i).setCnum((int) selectedMedicines.get(i).getMedicinalNum());
                            }
                            // String.valueOf(ratio) gives the decimal text of the float, e.g.
                            // "0.6", so the product is not affected by the float's binary error.
                            BigDecimal decimal = new BigDecimal(selectedMedicines.get(i).getCnum());
                            BigDecimal bigDecimal = new BigDecimal(String.valueOf(ratio));
                            BigDecimal multiply = decimal.multiply(bigDecimal);
                            BigDecimal b = multiply.setScale(0, RoundingMode.CEILING);
                            selectedMedicines.get(i).setMedicinalNum(Integer.parseInt((String.valueOf(b))));//向上取整
                        }
                    } else {
                        for (int i = 0; i < selectedMedicines.size(); i++) {
                            if (selectedMedicines.get(i).getCnum() > 0) {
                                selectedMedicines.get(i).setMedicinalNum(selectedMedicines.get(i).getCnum());
                            }
                        }
                    }

                } else {
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        if (selectedMedicines.get(i).getCnum() > 0) {
                            selectedMedicines.get(i).setMedicinalNum(selectedMedicines.get(i).getCnum());
                        }
                    }
                }
            }
        }

        // If orderRow or its handle type is missing the catch leaves medicinalType as read from
        // the intent, and the updateSummary call is skipped.
        try {
            medicinalType = orderRow.getHandleType().getChName();

            updateSummary(medicinalType);
        } catch (Exception e) {
        }

        // Catalogue source order: the teacher list in preferences; then, with particlesType, the
        // local table, the intent JSON or the per-area preference; then a Serializable intent
        // list; otherwise the general "medicine" preference.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))) {//老师的药材列表
            String info = (String) PreferenceHelper.getPreference(mContext, "teacher_medicine", "");
            if (!TextUtils.isEmpty(info)) {
                allMedicines = JsonUtils.jsonToList(info, GetAllMedicineResponse.DataBean.class);

                // Each selected row takes kind and price from every catalogue entry with its id
                // and loses the red mark.
                if (selectedMedicines != null && selectedMedicines.size() > 0) {
                    for (GetAllMedicineResponse.DataBean temp : selectedMedicines) {
                        for (GetAllMedicineResponse.DataBean temp2 : allMedicines) {
                            if (temp.getId() == temp2.getId()) {
                                temp.setKind(temp2.getKind());
                                temp.setSetColor(false);
                                temp.setPrice(temp2.getPrice());
                            }
                        }
                    }
                }
                calculateTotals();
            }

        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("particlesType"))) {//颗粒的名字
            areaNo = getIntent().getStringExtra("areaNo");
            // only the herb library ("药材库") is in the table; the older editors keep their pharmacy's herbs
            // under "third_party_medicine" + areaNo
            if (!TextUtils.isEmpty(areaNo) && "药材库".equals(getIntent().getStringExtra("particlesType"))) {
                // Only when no catalogue is loaded yet: all selected ids are fetched in one query,
                // matching rows take price, limits, conflicts, handles, ratio, kind and unit, and
                // ids the table lacks are marked red.
                try {
                    if (selectedMedicines != null && selectedMedicines.size() > 0 && (allMedicines == null || allMedicines.size() == 0)) {

                        List<Integer> ids = new ArrayList<>();
                        ids.clear();
                        for (GetAllMedicineResponse.DataBean temp : selectedMedicines) {
                            ids.add(temp.getId());
                        }
                        List<MedicinalBean> medicines = MedicinalBeanDao.getInstance(this)
                                .queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, ids);


                        Map<Integer, GetAllMedicineResponse.DataBean> allMedicineMap = new HashMap<>();
                        for (MedicinalBean bean : medicines) {
                            GetAllMedicineResponse.DataBean dataBean = MedicineUtils.toMedicineData(bean);
                            allMedicineMap.put(bean.getId(), dataBean);
                        }

                        for (GetAllMedicineResponse.DataBean temp2 : selectedMedicines) {
                            GetAllMedicineResponse.DataBean selected = allMedicineMap.get(temp2.getId());
                            if (selected == null) {//没找到
                                temp2.setSetColor(true);
                            } else {
                                temp2.setSetColor(false);
                                temp2.setPrice(selected.getPrice());
                                temp2.setOverTip(selected.getOverTip());
                                // The table's over-sign value is stored as overquatity, the limit
                                // submitMedicines compares amounts against.
                                temp2.setOverquatity(selected.getOverSign());
                                temp2.setReverseIds(selected.getReverseIds());
                                temp2.setHandle(selected.getHandle());
                                temp2.setHandles(selected.getHandles());
                                temp2.setRatio(selected.getRatio());
                                temp2.setKind(selected.getKind());
                                temp2.setChangeRatio(selected.getChangeRatio());
                                temp2.setUnit(selected.getUnit());
                            }
                        }


                        // Amounts are rebuilt from cnum now that each row's ratio is known.
                        recalculateMedicinalNum();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (getIntent().getStringExtra("allMedicineList") != null) {
                // The extra is catalogue JSON in the same shape as the server response, expanded
                // one entry per alias.
                String allMedicineList = getIntent().getStringExtra("allMedicineList");
                GetAllMedicineSecResponse medicines = JsonUtils.fromJson(allMedicineList, GetAllMedicineSecResponse.class);
                populateMedicineList(medicines);
            } else {
                // Per-area catalogue cached under "third_party_medicine" + areaNo; an empty
                // preference leaves allMedicines as it is.
                String info = (String) PreferenceHelper.getPreference(this, "third_party_medicine" + areaNo, "");
                if (!TextUtils.isEmpty(info)) {
                    allMedicines = JsonUtils.jsonToList(info, GetAllMedicineResponse.DataBean.class);
                }
            }
            // Rows found in the catalogue get a whole amount with 0 raised to 1, e.g. 0.4 becomes
            // 1 and 2.5 becomes 3, plus kind, price and ratio.
            if (selectedMedicines != null && selectedMedicines.size() > 0) {
                for (GetAllMedicineResponse.DataBean temp : selectedMedicines) {
                    for (GetAllMedicineResponse.DataBean temp2 : allMedicines) {
                        if (temp.getId() == temp2.getId()) {
                            temp.setMedicinalNum(Math.round(temp.getMedicinalNum()) == 0 ? 1 : Math.round(temp.getMedicinalNum()));
                            temp.setKind(temp2.getKind());
                            temp.setSetColor(false);
                            temp.setPrice(temp2.getPrice());
                            temp.setRatio(temp2.getRatio());
                        }
                    }
                }
                calculateTotals();
            }
        } else if (getIntent().getSerializableExtra("allMedicineList") != null) {
            // The caller's list is used as the catalogue directly; nothing is downloaded or merged
            // here.
            allMedicines = (List<GetAllMedicineResponse.DataBean>) getIntent().getSerializableExtra("allMedicineList");
        } else {
            long lastUpdateTime = (long) PreferenceHelper.getPreference(mContext, "medicine_update_time", 0L);
            String info = (String) PreferenceHelper.getPreference(mContext, "medicine", "");

            if (!TextUtils.isEmpty(info)) {
                allMedicines = JsonUtils.jsonToList(info, GetAllMedicineResponse.DataBean.class);

                if (selectedMedicines != null && selectedMedicines.size() > 0) {
                    for (GetAllMedicineResponse.DataBean temp : selectedMedicines) {
                        for (GetAllMedicineResponse.DataBean temp2 : allMedicines) {
                            if (temp.getId() == temp2.getId()) {
                                temp.setKind(temp2.getKind());
                                temp.setSetColor(false);
                                temp.setPrice(temp2.getPrice());
                            }
                        }
                    }
                }
            }

            // Names and totals are refreshed only when ClickUtil.canProceed allows it and a
            // catalogue was read; an empty cache shows the "药材列表为空" toast instead.
            if (ClickUtil.canProceed()) {
                if (!TextUtils.isEmpty(info)) {
                    refreshMedicineNames();
                    calculateTotals();//更新数量和价格
                } else {
                    ToastUtils.show("药材列表为空");
                }
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.rcv_medicine_list);
        // Two-span layout manager; classical "b" replaces it below with a linear one.
        layoutManager = new CenterLayoutManager(mContext, 2);
        recyclerView.addItemDecoration(new GridDividerDecoration(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // With a catalogue the index is built in memory (on Android N and later); without one,
        // every row of this area's local table is loaded into medicineById. Either way each
        // selected row whose id is missing is rounded to at least 1, marked red, priced 0 and
        // queued for the similar-medicine lookup.
        if (allMedicines != null && allMedicines.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Duplicate ids come from alias expansion; the first entry for an id is kept, as
                // the merge lambda shows.
                medicineById = allMedicines.stream()
                        .collect(Collectors.toMap(
                                GetAllMedicineResponse.DataBean::getId, // key 映射函数 (药材id)
                                Function.identity(), // value 映射函数 (保持原值)
                                (first, second) -> first // id 重复时保留先出现的
                        ));
                pendingMedicines.clear();
                // peek applies its action to each row as it reaches forEach, so only the queued
                // rows are changed.
                selectedMedicines.stream()
                        .filter(medicine -> isNotExistingMedicine(medicine))
                        .peek(medicine -> {
                            medicine.setMedicinalNum(Math.round(medicine.getMedicinalNum()) == 0 ? 1 : Math.round(medicine.getMedicinalNum()));
                            medicine.setSetColor(true);
                            medicine.setPrice(0);
                        })
                        .forEach(pendingMedicines::add);
            }

        } else {
            // 以数据库中的药材建立 id 映射
            List<MedicinalBean> medicinalBeans = MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo);
            List<GetAllMedicineResponse.DataBean> medicines = MedicineUtils.medicinalBeansToMedicines(medicinalBeans);
            medicineById = medicines.stream().collect(Collectors.toMap(
                    GetAllMedicineResponse.DataBean::getId,
                    Function.identity(),
                    (first, second) -> first // id 重复时保留先出现的
            ));
            pendingMedicines.clear();
            selectedMedicines.stream()
                    .filter(medicine -> isNotExisting(medicine))
                    .peek(medicine -> {
                        medicine.setMedicinalNum(Math.round(medicine.getMedicinalNum()) == 0 ? 1 : Math.round(medicine.getMedicinalNum()));
                        medicine.setSetColor(true);
                        medicine.setPrice(0);
                    })
                    .forEach(pendingMedicines::add);
        }

        // Rows are dragged after a long press; swipe is turned off.
        DragSwipeTouchHelper touchHelper = new DragSwipeTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        touchHelper.setLongPressDragEnabled(true);
        touchHelper.setItemViewSwipeEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Names are corrected from the catalogue before the adapter first binds the rows.
        fillMissingNames();
        // Adapter constructor by source: with particlesType the form, dosage form and ratio are
        // passed; with an intent catalogue list the classical flag; otherwise only the form.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("particlesType"))) {
            medicineAdapter = new MedicineListAdapter4(selectedMedicines, AddMedicineActivity.this, inputEdit, medicinalType, dosageForm, ratio);
        } else if (getIntent().getSerializableExtra("allMedicineList") != null) {
            medicineAdapter = new MedicineListAdapter4(selectedMedicines, AddMedicineActivity.this, inputEdit, classical);
        } else {
            medicineAdapter = new MedicineListAdapter4(selectedMedicines, AddMedicineActivity.this, inputEdit, medicinalType);
        }
        // Both setups use stable ids and turn off change animations; classical "b" uses a plain
        // linear manager and adds its divider first.
        if (!"b".equals(classical)) {
            medicineAdapter.setPrescriptionsBean(prescription);
            //初始化适配器
            recyclerView.setHasFixedSize(true);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            medicineAdapter.setHasStableIds(true);
            recyclerView.setAdapter(medicineAdapter);
            recyclerView.addItemDecoration(new LinearDividerDecoration(mContext, 1));
        } else {
            recyclerView.setLayoutManager(new MyLinearLayoutManager(AddMedicineActivity.this));
            recyclerView.addItemDecoration(new LinearDividerDecoration(AddMedicineActivity.this, 1));
            //初始化适配器
            recyclerView.setHasFixedSize(true);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            medicineAdapter.setHasStableIds(true);
            recyclerView.setAdapter(medicineAdapter);
        }
        // The adapter and count now reflect the normalised selection.
        countText.setText("" + selectedMedicines.size());
        medicineAdapter.setOnItemClickListener(itemClickListener);
        // Starts scrolled to the last row, where new rows appear.
        recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);

        // For an empty selection when the prescription's decoctMedicine is "e", inputEdit gets
        // focus and the system keyboard at once and the bottom tool bar hides.
        if (selectedMedicines != null && selectedMedicines.size() == 0) {
            if (prescription != null && !TextUtils.isEmpty(prescription.getDecoctMedicine()) && prescription.getDecoctMedicine().equals("e")) {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) inputEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputEdit, 0);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                // Leaves room above the keyboard for the last row.
                lp.bottomMargin = 165;
                recyclerView.setLayoutParams(lp);
                // In mode "e" the box is prefilled with "胶囊", which fires the text watcher and
                // starts a search.
                if (mode != null && selectedMedicines.size() == 0 && mode.equals("e")) {
                    inputEdit.setText("胶囊");
                }
                bottomLayout.setVisibility(View.GONE);
            }
        }
        // Starts the replacement walk for any rows queued in pendingMedicines above.
        requestSimilarIds();
        // DateUtils decides whether the common-medicine request runs; when it has already run
        // today, the ids cached under medicinalByBasicsickKey are loaded from the local table
        // instead.
        DateUtils.runOncePerDay(this, () -> {
            loadCommonMedicines();//加载常用药
        });
        // 今日已执行过时，从数据库载入缓存 id 对应的药材
        if (DateUtils.isExecutedToday(this)) {
            String info = (String) PreferenceHelper.getPreference(AddMedicineActivity.this, PreferenceHelper.medicinalByBasicsickKey, "");
            List<Integer> ids;
            // This return is the last step of the method, so an empty cache only leaves the common
            // lists as they were.
            if (TextUtils.isEmpty(info)) {
                return;
            }
            // The cache holds the List.toString form written in doGetDataSuccess, e.g. "[3, 8]".
            ids = JsonUtils.jsonToIntegerList(info);

            List<MedicinalBean> medicines = MedicinalBeanDao.getInstance(this).queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, ids);

            // Both lists get separate conversions of each row, so filtering displayedMedicines
            // leaves allMedicines2 whole.
            if (medicines != null && medicines.size() > 0) {
                displayedMedicines.clear();
                allMedicines2.clear();
                for (MedicinalBean temp : medicines) {
                    displayedMedicines.add(MedicineUtils.toMedicineData(temp));
                    allMedicines2.add(MedicineUtils.toMedicineData(temp));
                }
            }
        }
    }

    //清空选中药材列表并退出
    private void clearMedicines() {
        // Called from the title back button; unlike the hardware back key, it also blanks the
        // saved draft so the next open does not restore these rows.
        selectedMedicines.clear();
        medicineAdapter.notifyDataSetChanged();
        PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicinalMaterialsKey, "");
        try {
            KeyboardUtils.hideCurrentKeyboard(AddMedicineActivity.this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies reverseIds, overquatity and overTip from the first catalogue entry with each selected
     * id, but only non-empty or positive values, so a 0 or empty catalogue value keeps the row's
     * own.
     */
    private void mergeMedicineInfo() {
        // Used after a download when the intent supplied the selection, and after a common
        // prescription is chosen.
        if (allMedicines != null) {
            for (GetAllMedicineResponse.DataBean selectedItem : selectedMedicines) {
                for (GetAllMedicineResponse.DataBean medicine : allMedicines) {
                    if (medicine.getId() == selectedItem.getId()) {
                        // 合并逻辑：优先使用medicine中的有效值
                        if (!TextUtils.isEmpty(medicine.getReverseIds())) {
                            selectedItem.setReverseIds(medicine.getReverseIds());
                        }
                        // Zero means no limit in submitMedicines, so it must not overwrite a limit
                        // the row already carries.
                        if (medicine.getOverquatity() > 0) {
                            selectedItem.setOverquatity(medicine.getOverquatity());
                        }
                        if (medicine.getOverTip() > 0) {
                            selectedItem.setOverTip(medicine.getOverTip());
                        }
                        break; // 找到匹配项后跳出循环
                    }
                }
            }
        }
    }

    /**
     * Bottom dialog titled with the current pending medicine's name and listing similar names.
     * Confirming a name runs replaceMedicine against commons; closing without choosing keeps the
     * row and moves on to the next pending medicine.
     */
    private void showMedicineDialog(List<String> names, List<GetAllMedicineResponse.DataBean> commons) {
        // 显示药材选择对话框
        DialogUtils.showBottomContentDialog(
                AddMedicineActivity.this,
                pendingMedicines.get(currentIndex2).getName(),
                names,
                new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onConfirmSelect(Dialog dialog, String selectedOption) {
                        // 处理选中的药材替换逻辑
                        replaceMedicine(dialog, selectedOption, commons);
                    }

                    // Dismissing advances currentIndex2, so each pending medicine is asked about
                    // at most once per walk.
                    @Override
                    public void onDismiss() {
                        // 没有点击也直接处理下一个
                        currentIndex2++;
                        requestSimilarIds();
                    }

                    @Override
                    public void onItemSelect(Dialog dialog, int position) {
                    }
                });

    }

    // 刷新选中药材的价格和名称
    private void refreshMedicineNames() {
        // Takes price from the catalogue and keeps the row's name if allAlias contains it;
        // otherwise the name becomes the part of allAlias before the first "#", or the whole
        // allAlias. An empty medicineById is built here; a non-empty one is reused as it is.
        if (allMedicines == null || selectedMedicines == null) return;

        // 1. 构建id到对象的Map以提高查找效率
        if (medicineById.isEmpty()) {
            // The first entry per id wins, so its allAlias is the full alias string every expanded
            // entry shares.
            medicineById = allMedicines.stream()
                    .collect(Collectors.toMap(
                            GetAllMedicineResponse.DataBean::getId,
                            Function.identity(),
                            (first, second) -> first // id 重复时保留先出现的
                    ));
        }

        // 2. 批量更新选中药材名称
        for (int i = 0; i < selectedMedicines.size(); i++) {
            GetAllMedicineResponse.DataBean med = medicineById.get(selectedMedicines.get(i).getId());
            if (med != null) {
                selectedMedicines.get(i).setPrice(med.getPrice());
                // contains is a substring test, so a name that is part of an alias, not only a
                // whole alias, keeps its text.
                if (!TextUtils.isEmpty(selectedMedicines.get(i).getName()) && med.getAllAlias().contains(selectedMedicines.get(i).getName())){
                    //无操作
                }else if (med.getAllAlias().contains("#")) {
                    String[] split = med.getAllAlias().split("#");
                    selectedMedicines.get(i).setName(split[0]);
                }else {
                    // An alias without "#" is a single name, used whole.
                    selectedMedicines.get(i).setName(med.getAllAlias());
                }
            }
        }

        // 3. 通知适配器更新
        if (medicineAdapter != null) {
            // The adapter may not exist yet when this runs from initData, hence the check.
            medicineAdapter.notifyDataSetChanged();
        }
    }
    private String recordId;

    /**
     * Shown when the only warnings are over-tip amounts. "修改" just closes the dialog so the user
     * can edit; "不修改" marks the first row with is_over_sign "2" and returns the list the way
     * submitMedicines does, then blanks the medicinalMaterialsKey draft.
     */
    private void showModifyConfirmDialog(String content) {
        try {
            alertDialog = DialogUtils.showSimpleAlertDialog(mContext, content, "修改", "不修改", new DialogUtils.AlertListener() {

                // The positive button keeps the user on this screen to change the amounts.
                @Override
                public void onConfirm(AlertDialog dialog) {
                    dialog.dismiss();
                }

                // Negative button: submit unchanged.
                @Override
                public void onCancel(AlertDialog dialog) {
                    try {
                        // Only the first row carries the "2" flag for the whole list.
                        selectedMedicines.get(0).setIs_over_sign("2");
                        if(getIntent().getStringExtra("addType")!=null) {
                            if(getIntent().getStringExtra("addType").equals("openToday") &&
                                    TextUtils.isEmpty(getIntent().getStringExtra("system"))
                                    ){
                                if("b".equals(mode)){
                                    EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName,bFlag,""));
                                }else {
                                    EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName));
                                }
                            }else{
                                EventBus.getDefault().post(new PrescriptionTextHolder(prescription,templateName));
                            }
                            finish();
                        }else{
                            Intent intent=getIntent();
                            // With a "granules" extra, the prescription in "updatePrescriptionSec"
                            // gets its first list refilled from the selection and RootpageActivity
                            // is started with it instead of returning a result.
                            if(!TextUtils.isEmpty(getIntent().getStringExtra("granules"))){
                                ClassicalOrderResponse.DataBean dataBean=(ClassicalOrderResponse.DataBean)getIntent().getSerializableExtra("updatePrescriptionSec");
                                intent.setClass(mContext, RootpageActivity.class);
                                // The first prescription's list is cleared and rebuilt, so it ends
                                // up matching the selection exactly.
                                dataBean.getPrescriptions().get(0).getList().clear();
                                for(int i=0;i<selectedMedicines.size();i++){
                                    ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean=new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                                    bean.setId(selectedMedicines.get(i).getId());
                                    bean.setKind(selectedMedicines.get(i).getKind());
                                    bean.setPrice(selectedMedicines.get(i).getPrice());
                                    bean.setMedicineName(selectedMedicines.get(i).getName());
                                    bean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                                    bean.setHandle(selectedMedicines.get(i).getHandle());
                                    bean.setReverseIds(selectedMedicines.get(i).getReverseIds());
                                    bean.setOverTip(selectedMedicines.get(i).getOverTip());
                                    bean.setRatio(selectedMedicines.get(i).getRatio());
                                    bean.setOverQuatity(selectedMedicines.get(i).getOverquatity());
                                    bean.setIs_over_sign(selectedMedicines.get(i).getIs_over_sign());
                                    bean.setUnit(selectedMedicines.get(i).getUnit());
                                    bean.setUsage(selectedMedicines.get(i).getUsage());
                                    bean.setCnum(selectedMedicines.get(i).getCnum());
                                    dataBean.getPrescriptions().get(0).getList().add(bean);
                                }
                                intent.putExtra("updatePrescriptionSec", dataBean);
                                intent.putExtra("anotherSide", getIntent().getStringExtra("anotherSide"));
                                intent.putExtra("keliji", getIntent().getStringExtra("keliji"));
                                startActivity(intent);
                                finish();
                            }else{
                                Bundle bundle= new Bundle();
                                if("b".equals(mode)) {
                                    intent.putExtra("ismodify",true);
                                }
                                intent.putExtra("classical",classical);
                                // recordId is the intent's own "id" extra, sent back unchanged.
                                intent.putExtra("id",recordId);
                                intent.putExtra("templateName",templateName);
                                intent.putExtra("templateNameInput",templateName);
                                bundle.putSerializable("medicineList", (Serializable)selectedMedicines);
                                bundle.putSerializable("RowsBean",orderRow);
                                bundle.putSerializable("prescriptionRequest", prescription);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        // If anything above throws, a reduced result with templateName, the list
                        // and the prescription is still returned.
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        intent.putExtra("templateName",templateName);
                        bundle.putSerializable("medicineList", (Serializable)selectedMedicines);
                        bundle.putSerializable("prescriptionRequest", prescription);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                        dialog.dismiss();
                    }
                    // Runs after the result was handed over on every path, emptying the list and
                    // the saved draft.
                    selectedMedicines.clear();
                    medicineAdapter.notifyDataSetChanged();
                    PreferenceHelper.putPreference(mContext,
                            PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicinalMaterialsKey,
                            "");
                }

                @Override
                public void onDismiss() {
                }
            });
        } catch (Exception e) {
        }
    }

    /**检测大蜜丸处方中蜂蜜类药材（1542、2582）的用量是否在区间内
     */
    private boolean checkMedicineAmount() {

        // Sums the non-honey weight, with ids 238, 239, 1857 and 2527 scaled by 20, 25, 15 and 15,
        // and the honey ids 1542 and 2582 separately. Honey must lie between 0.78 and 1.04 times
        // the rest, each bound cut to a whole number and passed through MedicineUtils.roundDosage.
        // Returns true only inside that range; otherwise it opens a honey dialog or shows a toast
        // and returns false.
        int totalMedicineCount=0;
        int specialMedicineCount=0;
        // Amounts are floats added into ints, so each row's fraction is cut as it is added.
        for (int i=0;i<selectedMedicines.size();i++){
            if(selectedMedicines.get(i).getId()==238){
                totalMedicineCount+=selectedMedicines.get(i).getMedicinalNum()*20;
            }else if(selectedMedicines.get(i).getId()==239){
                totalMedicineCount+=selectedMedicines.get(i).getMedicinalNum()*25;
            }else if(selectedMedicines.get(i).getId()==1857){
                totalMedicineCount+=selectedMedicines.get(i).getMedicinalNum()*15;
            }else if(selectedMedicines.get(i).getId()==2527){
                totalMedicineCount+=selectedMedicines.get(i).getMedicinalNum()*15;
            }else if(selectedMedicines.get(i).getId()==1542 || 2582==selectedMedicines.get(i).getId() ){
                specialMedicineCount+=selectedMedicines.get(i).getMedicinalNum();
            }else {
                totalMedicineCount += selectedMedicines.get(i).getMedicinalNum();
            }
        }
        // Candidate honey entries are JSON round-trip copies of catalogue entries with kind "1"
        // and id 1542 or 2582, so setting their amounts leaves allMedicines untouched; an empty
        // name takes allAlias.
        List<GetAllMedicineResponse.DataBean> limitedMedicines = new ArrayList<>();
        limitedMedicines.clear();
        for (GetAllMedicineResponse.DataBean dataBean : allMedicines) {
            if(dataBean.getKind()!=null) {
                if(dataBean.getKind().equals("1")){
                    if(dataBean.getId()==1542 || dataBean.getId()==2582){
                        GetAllMedicineResponse.DataBean dataBean1 = JsonUtils.fromJson(JsonUtils.toJson(dataBean), GetAllMedicineResponse.DataBean.class);
                        if (dataBean1 != null && TextUtils.isEmpty(dataBean1.getName())){
                            dataBean1.setName(dataBean1.getAllAlias());
                        }
                        limitedMedicines.add(dataBean1);
                    }
                }
            }
        }
        // With no honey entry in the catalogue, the toast at the end is shown instead of a dialog.
        if(limitedMedicines.size()>0) { // 找出 大蜜丸处方中可用的药品
            for (GetAllMedicineResponse.DataBean nn : selectedMedicines) {
                if (nn.getKind() != null) {
                    if (nn.getKind().equals("1")) {
                        //处理 以处方所拥有的药
                        for (GetAllMedicineResponse.DataBean bean : limitedMedicines) {
                            if (bean.getId() == nn.getId()) {
                                bean.setMedicinalNum(nn.getMedicinalNum());
                            }
                        }
                    }
                }
            }
            // Both factors are 0.6 × 1.3 = 0.78 and 0.8 × 1.3 = 1.04 of the non-honey total.
            BigDecimal startAmount=new BigDecimal("0.00");
            BigDecimal endAmount=new BigDecimal("0.00");
            // 0.6*1.3 - 0.8*1.3
            BigDecimal totalAmount = new BigDecimal(String.valueOf(totalMedicineCount));
            // For example 500 g of other medicines gives 500 × 0.78 = 390 and 500 × 1.04 = 520
            // before roundDosage; honey of 400 passes, 300 does not.
            startAmount=totalAmount.multiply(new BigDecimal("0.6").multiply(new BigDecimal("1.3"))).setScale(0, BigDecimal.ROUND_DOWN);
            endAmount=totalAmount.multiply( new BigDecimal("0.8").multiply(new BigDecimal("1.3"))).setScale(0, BigDecimal.ROUND_DOWN);
            int mStartAmount=MedicineUtils.roundDosage((int) Float.parseFloat(String.valueOf(startAmount)));
            int mEndAmount=MedicineUtils.roundDosage((int) Float.parseFloat(String.valueOf(endAmount)));
            // Both bounds are inclusive.
            if(specialMedicineCount>=mStartAmount && specialMedicineCount<=mEndAmount){
                return true;
            }else {
                // The dialog opens with mStartAmount and mEndAmount and the honey candidates
                // carrying the current amounts.
                Dialog dialog = new MedicinalMaterialsDialog(this, "bhoney", mStartAmount, false, false,false,"", plasterResult,mEndAmount, limitedMedicines,
                        null,null,null, new MedicinalMaterialsDialog.OnMaterialsSelectedListener() {
                    // The chosen honey rows replace selected rows with the same ids and are
                    // appended; for 大蜜丸 the modified flags are set and, once currentAmount reaches
                    // minAmount, submission continues from here.
                    @Override
                    public void onMaterialsSelected(List<GetAllMedicineResponse.DataBean> materials, int total) {
                        for (GetAllMedicineResponse.DataBean dataBean : materials) {
                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                if (dataBean.getId() == selectedMedicines.get(i).getId()) {
                                    selectedMedicines.remove(i);
                                }
                            }
                        }
                        // Set before the rows change; the dialog's dismiss callback clears it
                        // again.
                        isAddingMedicines = true;
                        selectedMedicines.addAll(materials);//重新设置数据
                        medicineAdapter.notifyDataSetChanged();
                        calculateTotals();
                        // currentAmount is fresh here because calculateTotals ran just above.
                        if (MedicinalType.bhoney.getChName().equals(medicinalType)) {
                            bFlag=true;
                            prescription.setModify(true);
                            if(currentAmount<minAmount){
                                ToastUtils2.show("大蜜丸起始量为"+minAmount+"克，目前尚未达到，请调整药材用量");
                            }else{
                                submitMedicines();
                            }
                        }
                    }

                    // Dismissing without a choice only clears the adding flag; the selection is
                    // unchanged.
                    @Override
                    public void dismiss() {
                        isAddingMedicines = false;
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }else{
            // The catalogue has no honey entry of kind "1", so there is nothing to offer.
            ToastUtils2.show("请联系客服，药材库暂未上架蜂蜜类药材");
        }
        // Reached on every path except the in-range one.
        return false;
    }

    private void showPartialShortage(String shortageMedicines) {
        ToastUtils2.show("部分药材缺货");
    }

    /**
     * Returns true when no dialog is needed. Outside granules it totals base weight and kind "1"
     * weight; mode "b" checks the kind "1", "2" and "7" totals against the count in bNumView, and
     * modes "a" and "c" pass when kind "1" weight exists. Failing cases open a materials dialog;
     * every mode not named here returns false.
     */
    private boolean checkWeightLimit() {
        float kindOneWeight;
        int totalWeight;
        // Granule forms skip the per-row sums; only 膏方 granules read totals from plasterResult.
        if (!"granules".equals(dosageForm)) {
            totalWeight = 0;
            kindOneWeight = 0.0F;
            for (int i = 0; i < selectedMedicines.size(); i++) {
                GetAllMedicineResponse.DataBean selected = selectedMedicines.get(i);
                // 部分药品按固定倍数计重
                if (selected.getId() == 238) {
                    // The cast cuts the running total to whole grams after each addition.
                    totalWeight = (int) (totalWeight + selected.getMedicinalNum() * 20.0F);
                } else if (selected.getId() == 239) {
                    totalWeight = (int) (totalWeight + selected.getMedicinalNum() * 25.0F);
                } else if (selected.getId() == 1857 || selected.getId() == 2527) {
                    totalWeight = (int) (totalWeight + selected.getMedicinalNum() * 15.0F);
                } else if (mode != null) {
                    // With no mode, only the four fixed-ratio ids reach totalWeight.
                    if (mode.equals("e")) {
                        // Mode "e" adds into the extraWeight field rather than a local sum.
                        extraWeight += selected.getMedicinalNum();
                    } else if (mode.equals("b")) {
                        // Mode "b" counts only kinds "0" and "5" toward totalWeight.
                        if ("0".equals(selected.getKind()) || "5".equals(selected.getKind())) {
                            totalWeight = (int) (totalWeight + selected.getMedicinalNum());
                        }
                    } else if ((selected.getKind() == null || selected.getKind().equals("0")
                            || selected.getKind().equals("5")) && !"6".equals(selected.getKind())) {
                        // Other modes count kinds null, "0" and "5"; kind "6" is left out.
                        totalWeight = (int) (totalWeight + selected.getMedicinalNum());
                    }
                }
                if (selected.getKind() != null) {
                    // Rows marked unavailable never add kind "1" weight.
                    if (!selected.isSetColor() && selected.getKind().equals("1")) {
                        // In mode "b", kind "1" rows with ids 1542, 2582, 1715 and 2560 count at
                        // 0.8 of their amount.
                        if ("b".equals(mode) && (selected.getId() == 1542 || selected.getId() == 2582
                                || selected.getId() == 1715 || selected.getId() == 2560)) {
                            kindOneWeight = (float) (kindOneWeight + selected.getMedicinalNum() * 0.8);
                        } else {
                            if (selected.getId() == 762) {
                                selected.getMedicinalNum();
                            }
                            kindOneWeight += selected.getMedicinalNum();
                        }
                    }
                    if (!selected.isSetColor() && selected.getKind().equals("2")) {
                        selected.getMedicinalNum();
                    }
                    if (!selected.isSetColor() && selected.getKind().equals("7")) {
                        selected.getMedicinalNum();
                    }
                }
            }
        } else if ("膏方".equals(medicinalType)) {
            // Without a plaster result both totals are 0.
            if (plasterResult != null) {
                totalWeight = plasterResult.totalGranuleWeight;
                kindOneWeight = plasterResult.sugarWeight;
            } else {
                kindOneWeight = 0.0F;
                totalWeight = 0;
            }
        } else {
            kindOneWeight = 0.0F;
            totalWeight = 0;
        }

        // Mode "b" builds candidate lists for kinds "1", "2" and "7" and checks the counts against
        // bNumView.
        if ("b".equals(mode)) {
            int gNum = 0;
            int tNum = 0;
            int sNum = 0;
            // Candidates are JSON copies of catalogue entries, or of this area's local rows when
            // no catalogue is loaded, so the dialog can change their amounts without touching the
            // sources.
            List<GetAllMedicineResponse.DataBean> gGranDirection = new ArrayList<>();
            List<GetAllMedicineResponse.DataBean> tGranDirection = new ArrayList<>();
            List<GetAllMedicineResponse.DataBean> sGranDirection = new ArrayList<>();
            gGranDirection.clear();
            tGranDirection.clear();
            sGranDirection.clear();
            if (allMedicines != null && allMedicines.size() != 0) {
                for (GetAllMedicineResponse.DataBean oneMedicine : allMedicines) {
                    if (oneMedicine.getKind() != null) {
                        if (oneMedicine.getKind().equals("1")) {
                            // An empty candidate name takes allAlias so the dialog has something
                            // to show.
                            GetAllMedicineResponse.DataBean dataBean = (JsonUtils.fromJson
                                    (JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                            if (dataBean != null) {
                                if (TextUtils.isEmpty(dataBean.getName())) {
                                    dataBean.setName(dataBean.getAllAlias());
                                }
                            }
                            gGranDirection.add(dataBean);
                        }
                        else if (oneMedicine.getKind().equals("2")) {
                            GetAllMedicineResponse.DataBean dataBean = (JsonUtils.fromJson
                                    (JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                            if (dataBean != null) {
                                if (TextUtils.isEmpty(dataBean.getName())) {
                                    dataBean.setName(dataBean.getAllAlias());
                                }
                            }

                            tGranDirection.add(dataBean);
                        }
                        else if (oneMedicine.getKind().equals("7")) {
                            GetAllMedicineResponse.DataBean dataBean = (JsonUtils.fromJson
                                    (JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                            if (dataBean != null) {
                                if (TextUtils.isEmpty(dataBean.getName())) {
                                    dataBean.setName(dataBean.getAllAlias());
                                }
                            }

                            sGranDirection.add(dataBean);
                        }
                    }

                }
            } else {
                // Three kind-filtered queries on the local table stand in for the catalogue.
                List<MedicinalBean> byAreaShopKind = MedicinalBeanDao.getInstance(this).queryByAreaShopKind(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, "1");
                List<MedicinalBean> byAreaShopKind2 = MedicinalBeanDao.getInstance(this).queryByAreaShopKind(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, "2");
                List<MedicinalBean> byAreaShopKind7 = MedicinalBeanDao.getInstance(this).queryByAreaShopKind(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, "7");
                List<GetAllMedicineResponse.DataBean> gGranDirections = MedicineUtils.medicinalBeansToMedicines(byAreaShopKind);
                List<GetAllMedicineResponse.DataBean> tGranDirections = MedicineUtils.medicinalBeansToMedicines(byAreaShopKind2);
                List<GetAllMedicineResponse.DataBean> sGranDirections = MedicineUtils.medicinalBeansToMedicines(byAreaShopKind7);
                if (gGranDirections != null && gGranDirections.size() > 0) {
                    for (GetAllMedicineResponse.DataBean oneMedicine : gGranDirections) {
                        if (oneMedicine.getKind() != null && oneMedicine.getKind().equals("1")) {
                            gGranDirection.add(JsonUtils.fromJson(JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));

                        }
                    }
                }

                if (tGranDirections != null && tGranDirections.size() > 0) {
                    for (GetAllMedicineResponse.DataBean oneMedicine : tGranDirections) {
                        if (oneMedicine.getKind() != null && oneMedicine.getKind().equals("2")) {
                            tGranDirection.add(JsonUtils.fromJson(JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                        }
                    }
                }

                if (sGranDirections != null && sGranDirections.size() > 0) {
                    for (GetAllMedicineResponse.DataBean oneMedicine : sGranDirections) {
                        if (oneMedicine.getKind() != null && oneMedicine.getKind().equals("7")) {
                            sGranDirection.add(JsonUtils.fromJson(JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                        }
                    }
                }
            }


            // Amounts of selected rows are copied into matching candidates and summed per kind.
            for (GetAllMedicineResponse.DataBean selected : selectedMedicines) {
                if (selected.getKind() != null) {
                    if (selected.getKind().equals("1")) {
                        for (GetAllMedicineResponse.DataBean dataBean : gGranDirection) {
                            if (dataBean.getId() == selected.getId()) {
                                dataBean.setMedicinalNum(selected.getMedicinalNum());
                            }
                        }
                        // Whole grams are summed, each row's fraction cut as it is added.
                        gNum += selected.getMedicinalNum();
                    } else if (selected.getKind().equals("2")) {
                        for (GetAllMedicineResponse.DataBean dataBean : tGranDirection) {
                            if (dataBean.getId() == selected.getId()) {
                                dataBean.setMedicinalNum(selected.getMedicinalNum());
                            }
                        }
                        tNum += selected.getMedicinalNum();

                    } else if (selected.getKind().equals("7")) {
                        for (GetAllMedicineResponse.DataBean dataBean : sGranDirection) {
                            if (dataBean.getId() == selected.getId()) {
                                dataBean.setMedicinalNum(selected.getMedicinalNum());
                            }
                        }
                        sNum += selected.getMedicinalNum();

                    }
                }
            }
            // bNumView holds e.g. "120片"; dropping the last character gives "120". An empty view
            // keeps "0".
            String sb = "0";
            if ("b".equals(mode)) {
                if (!TextUtils.isEmpty(bNumView.getText().toString().trim())) {
                    sb = bNumView.getText().toString().trim().substring(0, bNumView.getText().toString().trim().length() - 1);
                }
            }
            // isPointInArea gets the count and the kind "2", "1" and "7" totals; a false answer
            // opens the three-list dialog whose confirm rewrites the list and submits in mode "b".
            if (MedicineUtils.isPointInArea(Integer.parseInt(sb), tNum, gNum, sNum)) {
                return true;
            } else {
                showMedicineDialog("y", totalWeight, false, false, false,
                        Integer.parseInt(sb), gGranDirection, tGranDirection, sGranDirection,
                        feeOptions1);
            }
        }

        else if ("a".equals(mode) || "c".equals(mode)) {
            // Any kind "1" weight from unmarked rows passes at once.
            if (kindOneWeight > 0.0F) {
                return true;
            }
            // kind "1" candidates, copied by JSON round trip.
            List<GetAllMedicineResponse.DataBean> temp = new ArrayList<>();
            if (allMedicines != null && allMedicines.size() != 0) {
                for (GetAllMedicineResponse.DataBean oneMedicine : allMedicines) {
                    if (oneMedicine.getKind() != null && oneMedicine.getKind().equals("1")) {
                        temp.add(JsonUtils.fromJson(JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                    }
                }
            } else {
                List<MedicinalBean> medicinalBeans = MedicinalBeanDao.getInstance(this).queryByAreaShopKind(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, "1");
                List<GetAllMedicineResponse.DataBean> oneMedicines = MedicineUtils.medicinalBeansToMedicines(medicinalBeans);
                if (oneMedicines != null && oneMedicines.size() > 0) {
                    for (GetAllMedicineResponse.DataBean oneMedicine : oneMedicines) {
                        if (oneMedicine.getKind() != null && oneMedicine.getKind().equals("1")) {
                            temp.add(JsonUtils.fromJson(JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                        }
                    }
                }
            }
            // Candidates start with the amounts already chosen.
            for (GetAllMedicineResponse.DataBean selected : selectedMedicines) {
                if (selected.getKind() != null && selected.getKind().equals("1")) {
                    for (GetAllMedicineResponse.DataBean dataBean : temp) {
                        if (dataBean.getId() == selected.getId()) {
                            dataBean.setMedicinalNum(selected.getMedicinalNum());
                        }
                    }
                }
            }
            // Set when a kind "1" candidate's allAlias equals a selected name.
            boolean isExit = false;
            // Only mode "c" passes on an alias match; mode "a" goes on to the dialog.
            if (mode.equals("c")) { // 已选药品中已有同名药时不再弹窗
                for (GetAllMedicineResponse.DataBean dataBean : temp) {
                    for (GetAllMedicineResponse.DataBean selected : selectedMedicines) {
                        if (dataBean.getAllAlias().equals(selected.getName())) {
                            isExit = true;
                            break;
                        }
                    }
                    if (isExit) {
                        break;
                    }
                }
            }
            if (isExit) {
                return true;
            }
            // The kind "1" dialog gets totalWeight as its last number; its result replaces rows of
            // the same id and recomputes totals but does not submit.
            Dialog dialog = new MedicinalMaterialsDialog(AddMedicineActivity.this, "",
                    0, false, false, false,
                    "1", plasterResult, totalWeight, temp, null,
                    null, null, new MedicinalMaterialsDialog.OnMaterialsSelectedListener
                    () {
                @Override
                public void onMaterialsSelected(List<GetAllMedicineResponse.DataBean> medicines,
                                                int materialType) {


                    for (GetAllMedicineResponse.DataBean medicine : medicines) {
                        for (int i = 0; i < selectedMedicines.size(); i++) {
                            if (medicine.getId() == selectedMedicines.get(i).getId()) {
                                selectedMedicines.remove(i);
                            }
                        }
                    }


                    isAddingMedicines = true;
                    selectedMedicines.addAll(medicines);

                    medicineAdapter.notifyDataSetChanged();
                    calculateTotals();
                }

                @Override
                public void dismiss() {

                    isAddingMedicines = false;

                }
            });

            // Touching outside closes the dialog and runs dismiss, which clears isAddingMedicines.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
        // Mode "b" and modes "a"/"c" without a pass, and every other mode, end here with false.
        return false;

    }

    private List<GetAllMedicineResponse.DataBean> medicineList;
    /**
     * After a preset dose: only when the edited row is the last one and has a positive amount, the
     * pad and presets close and the search bar returns. 300 ms later inputEdit takes focus with
     * the system keyboard, unless that keyboard is already up or the label panel is showing.
     * Otherwise nothing changes.
     */
    private void showInputPanel() {
        if (currentIndex == selectedMedicines.size() - 1 && selectedMedicines.get(selectedMedicines.size() - 1).getMedicinalNum() > 0) {
            bottomKeyboardLayout.setVisibility(View.GONE);
            doseChooseLayout.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.GONE);

            chooseLayout.setVisibility(View.VISIBLE);
            // Scrolls the outer container back to its top.
            listContainer.scrollTo(0, 0);
        } else {
            return;
        }
        // The delay lets the number pad finish hiding before the system keyboard is requested.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isFiltered is true while the system keyboard is visible, so the focus is not
                // requested twice.
                if (!isFiltered && relativeLayout.getVisibility() != View.VISIBLE) {
                    inputClicked = true;
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    KeyboardUtils.showKeyboard(inputEdit, mContext);
                    recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                }
            }
        }, 300);

    }
    /**
     * True while the system keyboard is visible, as reported by the SoftKeyboardListener set up in
     * initView.
     */
    private boolean isFiltered;
    /**
     * Option list handed to the mode "b" materials dialog in checkWeightLimit.
     */
    private List<String> feeOptions1 = new ArrayList<>();
    TextView goText;
    /**
     * Sent back as the "id" extra by the warning dialog and by submitMedicines.
     */
    private String prescriptionId;


    /**
     * Warning dialog listing over-amount, over-tip and conflict texts built by submitMedicines. OK
     * works only with the checkbox ticked; it then marks the first row with is_over_sign "2" and
     * returns the list the same way submitMedicines does, blanking the draft afterwards.
     */
    private void showMedicineDialog(List<AutographResponse.DataBean> autograph) {
        try {
            // Not cancelable, so only the two buttons close it.
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            dialog.setCancelable(false);
            final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
            RecyclerView recyclerView = (MaxHeightRecyclerView) dialogView.findViewById(R.id.recyclerView);
            AutographAdapter autographAdapter = new AutographAdapter(autograph);
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
            recyclerView.setAdapter(autographAdapter);
            CheckBox cbMedicineProtocol = (CheckBox) dialogView.findViewById(R.id.cb_medicine_protocol);
            // The checkbox only recolours the OK button; the click handler checks the box itself.
            cbMedicineProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                    }else{
                        dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                    }
                }
            });
            // Same hand-over as submitMedicines, except that the granules branch does not copy
            // cnum.
            dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!cbMedicineProtocol.isChecked()){
                        ToastUtils2.showToast("请勾选无需修改选择框");
                    }else{
                        // Only the first row carries the "2" flag.
                        selectedMedicines.get(0).setIs_over_sign("2");
                        dialog.dismiss();
                        if(getIntent().getStringExtra("addType")!=null){
                            if(getIntent().getStringExtra("addType").equals("openToday") && TextUtils.isEmpty(getIntent().getStringExtra("system"))){
                                if ("b".equals(mode)) {
                                    EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName, bFlag,""));
                                } else {
                                    EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName));
                                }
                            }else{
                                EventBus.getDefault().post(new PrescriptionTextHolder(prescription,templateName));
                            }
                            finish();
                        }else{
                            Intent intent = getIntent();
                            if(!TextUtils.isEmpty(getIntent().getStringExtra("granules"))){
                                ClassicalOrderResponse.DataBean dataBean= (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
                                intent.setClass(mContext, RootpageActivity.class);
                                dataBean.getPrescriptions().get(0).getList().clear();

                                for (int i = 0; i < selectedMedicines.size(); i++) {
                                    ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean medicine = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                                    medicine.setId(selectedMedicines.get(i).getId());
                                    medicine.setKind(selectedMedicines.get(i).getKind());
                                    medicine.setPrice(selectedMedicines.get(i).getPrice());
                                    medicine.setMedicineName(selectedMedicines.get(i).getName());
                                    medicine.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                                    medicine.setHandle(selectedMedicines.get(i).getHandle());
                                    medicine.setReverseIds(selectedMedicines.get(i).getReverseIds());
                                    medicine.setOverTip(selectedMedicines.get(i).getOverTip());
                                    medicine.setRatio(selectedMedicines.get(i).getRatio());
                                    medicine.setOverQuatity(selectedMedicines.get(i).getOverquatity());
                                    medicine.setIs_over_sign(selectedMedicines.get(i).getIs_over_sign());
                                    medicine.setUnit(selectedMedicines.get(i).getUnit());
                                    medicine.setUsage(selectedMedicines.get(i).getUsage());
                                    dataBean.getPrescriptions().get(0).getList().add(medicine);
                                }

                                intent.putExtra("updatePrescriptionSec",dataBean);
                                intent.putExtra("anotherSide",getIntent().getStringExtra("anotherSide"));
                                intent.putExtra("keliji",getIntent().getStringExtra("keliji"));

                                startActivity(intent);
                                finish();
                            }else{
                                Bundle bundle = new Bundle();
                                if ("b".equals(mode)) {
                                    intent.putExtra("ismodify", true);
                                }
                                intent.putExtra("classical", classical);
                                intent.putExtra("id", prescriptionId);
                                intent.putExtra("templateName",templateName);
                                intent.putExtra("templateNameInput",templateName);
                                bundle.putSerializable("medicineList", (Serializable) selectedMedicines);
                                bundle.putSerializable("RowsBean",orderRow);
                                bundle.putSerializable("prescriptionRequest",prescription);
                                intent.putExtras(bundle);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }

                        // Runs after the result or event was handed over.
                        selectedMedicines.clear();
                        medicineAdapter.notifyDataSetChanged();
                        PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicinalMaterialsKey, "");
                    }
                }
            });
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The layout is installed after show(), once the dialog window exists.
            dialog.show();
            dialog.getWindow().setContentView(dialogView);
        } catch (Exception e) {
        }
    }

    /**
     * Feedback dialog prefilled with the current search text. Sending a non-empty name posts it
     * with the auth token to the add-not-priced endpoint and sets inputConfirmed, so the reply
     * toast reads "提交成功".
     */
    private void showAddMedicineDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_input_dialog_title);
        EditText etArea = (EditText) view.findViewById(R.id.et_input_dialog_name);

        TextView tvDescribe = (TextView) view.findViewById(R.id.tv_describe);

        tvDescribe.setVisibility(View.VISIBLE);
        etArea.setText(inputEdit.getText().toString());
        tvDescribe.setText("您可以反馈没有搜索到的药材\n药房会及时补充");
        tvTitle.setText("温馨提示");

        // hintEdit is the same view as etArea, looked up a second time.
        final EditText hintEdit = (EditText) view.findViewById(R.id.et_input_dialog_name);
        hintEdit.setHint("请输入药材名称");
        view.findViewById(R.id.tv_input_dialog_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the empty check, so an empty submit also leaves it true until the
                // next plain reply.
                inputConfirmed = true;
                String inputString = hintEdit.getText().toString().trim();
                if (TextUtils.isEmpty(inputString)) {
                    ToastUtils2.showToast("药名输入不能为空");
                } else {
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("medicinalName",inputString);
                    getDataFromServer("https://api.clinic.example:8443/api/medicinal/addNotPrice", params, BaseResponse.class, true, null);
                    dialog.dismiss();
                    // The keyboard hides after the dialog closes.
                    KeyboardUtils.hideKeyboardFromView(hintEdit, mContext);
                }
            }
        });
        view.findViewById(R.id.tv_input_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }
    /**
     * Asks for a name and posts it with content, the JSON of ids and amounts built by the save
     * button, to the doctor-prescription add endpoint; an empty name keeps the dialog open with a
     * toast.
     */
    private void showSaveCommonPrescriptionDialog(String content) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);

        final EditText etArea = (EditText) view.findViewById(R.id.et_input_dialog_name);

        view.findViewById(R.id.tv_input_dialog_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etArea.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("name",name);
                    params.put("content",content);
                    getDataFromServer("https://api.clinic.example:8443/api/doctorPrescription/add", params, BaseResponse.class, true, null);
                    dialog.dismiss();
                }else {
                    ToastUtils2.showToast("请输入常用方名称");
                }
            }
        });
        view.findViewById(R.id.tv_input_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Finds names containing s in medicineIndex, skipping entries whose type is set and differs
     * from the form key unless the form is "不分类". With i == 0 it returns at most two hits; with i
     * > 0 at most i hits. Hits carry only id, name and num, and a hit with num set opens a
     * template instead of adding a medicine.
     */
    private List<GetAllMedicineResponse.DataBean> searchMedicines(String s, int i) {
        List<GetAllMedicineResponse.DataBean> medicines = new ArrayList<>();
        // Same mapping as getMedicinalTypeKey plus "不分类", with every unknown form falling to
        // "unclassified".
        String tcmParagraph="";
        if (medicinalType.equals(MedicinalType.liquid.getChName())) {
            tcmParagraph="liquid";
        } else if (medicinalType.equals(MedicinalType.plaster.getChName())) {
            tcmParagraph="plaster";
        } else if (medicinalType.equals(MedicinalType.powder.getChName())) {
            tcmParagraph="powder";
        } else if (medicinalType.equals(MedicinalType.capsule.getChName())) {
            tcmParagraph="capsule";
        } else if (medicinalType.equals(MedicinalType.honey.getChName())) {
            tcmParagraph="honey";
        } else if (medicinalType.equals(MedicinalType.wbolus.getChName())) {
            tcmParagraph="wbolus";
        } else if (medicinalType.equals("不分类")) {
            tcmParagraph="unclassified";
        } else {
            tcmParagraph="unclassified";
        }

        // A null index returns an empty list.
        if(medicineIndex!=null){
            if (i == 0) {
                // take at most two matches
                for (AddDataItem addDataItem : medicineIndex) {
                    if(addDataItem.getType()!=null){
                        if(!medicinalType.equals("不分类")){
                            if(!TextUtils.isEmpty(tcmParagraph)){
                                if(!tcmParagraph.equals(addDataItem.getType())){
                                    continue;
                                }
                            }
                        }
                    }


                    // Plain substring test on the stored name, with no case folding.
                    if (addDataItem.getName().contains(s)) {
                        GetAllMedicineResponse.DataBean medicine = new GetAllMedicineResponse.DataBean();
                        medicine.setId(Integer.parseInt(addDataItem.getId()));
                        medicine.setName(addDataItem.getName());
                        medicine.setNum(addDataItem.getNum());
                        // i counts up from 0 and stops at 2; it is increased before the contains
                        // check, so a hit that check rejects still uses a place.
                        i = i + 1;
                        if (!medicines.contains(medicine)) {
                            medicines.add(medicine);
                        }
                        if (i == 2) {
                            break;
                        }
                    }
                }
            } else {
                // take at most i matches
                for (AddDataItem addDataItem : medicineIndex) {
                    if(addDataItem.getType()!=null){
                        if(!medicinalType.equals("不分类")){
                            if(!TextUtils.isEmpty(tcmParagraph)){
                                if(!tcmParagraph.equals(addDataItem.getType())){
                                    continue;
                                }
                            }
                        }
                    }
                    if (addDataItem.getName().contains(s)) {
                        GetAllMedicineResponse.DataBean medicine = new GetAllMedicineResponse.DataBean();
                        medicine.setId(Integer.parseInt(addDataItem.getId()));
                        medicine.setName(addDataItem.getName());
                        medicine.setNum(addDataItem.getNum());
                        if (!medicines.contains(medicine)) {
                            medicines.add(medicine);
                        }
                        // Here i counts down from the requested number to 0.
                        i = i - 1;
                        if (i == 0) {
                            break;
                        }
                    }
                }
            }
        }


        return medicines;
    }

    /**
     * Compares by id with the pending entry at currentIndex2; callers must keep currentIndex2
     * inside pendingMedicines.
     */
    private boolean isCurrentMedicine(GetAllMedicineResponse.DataBean medicine) {
        return pendingMedicines.get(currentIndex2).getId() == medicine.getId();
    }

    /**
     * True when the id has no entry in medicineById; initData uses it to pick rows for
     * pendingMedicines when the index came from the local table.
     */
    private boolean isNotExisting(GetAllMedicineResponse.DataBean medicine) {
        return !medicineById.containsKey(medicine.getId());
    }

    /**
     * Requests the ids of common medicines; the MedicineIdResponse branch of doGetDataSuccess
     * caches them and fills the label lists.
     */
    private void loadCommonMedicines() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://api.clinic.example:8443/api/medicinal/common", params, MedicineIdResponse.class, true, null);
    }

    /**
     * Same test as isNotExisting, used when the index was built from allMedicines.
     */
    private boolean isNotExistingMedicine(GetAllMedicineResponse.DataBean medicine) {
        return !medicineById.containsKey(medicine.getId());
    }

    /**
     * Normalises one selected row against medicineById. The amount is rounded with 0 raised to 1;
     * an unknown id is queued in pendingMedicines, marked red and priced 0, while a known one
     * takes price, limits, conflicts, kind, unit, ratio and over-sign from the catalogue entry.
     */
    private void addMedicine(GetAllMedicineResponse.DataBean medicine) {
        int round = Math.round(medicine.getMedicinalNum());
        medicine.setMedicinalNum(round==0?1: Math.round(medicine.getMedicinalNum()));
        GetAllMedicineResponse.DataBean originalMedicine = medicineById.get(medicine.getId());
        // The red mark and price 0 are what submitMedicines and calculateTotals read for
        // unavailable rows.
        if (originalMedicine == null) {
            pendingMedicines.add(medicine);
            medicine.setSetColor(true);
            medicine.setPrice(0f);
        } else {
            medicine.setPrice(originalMedicine.getPrice());
            medicine.setOverTip(originalMedicine.getOverTip());
            medicine.setOverquatity(originalMedicine.getOverquatity());
            medicine.setReverseIds(originalMedicine.getReverseIds());
            medicine.setKind(originalMedicine.getKind());
            medicine.setUnit(originalMedicine.getUnit());
            medicine.setRatio(originalMedicine.getRatio());
            medicine.setIs_over_sign(originalMedicine.getIs_over_sign());
        }
    }

    /**
     * Merges one medicine from a MedicineListHolder. If its id is already selected, that row is
     * flagged repeat "1" and keeps the smaller amount, e.g. 10 and 6 give 6; otherwise the
     * medicine is appended and its id added to ids.
     */
    private void mergeMedicine(Set ids, GetAllMedicineResponse.DataBean medicine) {
        int medicineId = medicine.getId();
        Optional<GetAllMedicineResponse.DataBean> existing = selectedMedicines.stream()
                .filter(d -> d.getId() == medicineId)
                .findFirst();

        if (existing.isPresent()) {
            existing.get().setRepeat("1");
            // Only the amount changes; the existing row keeps its name and pricing.
            float newMedicinalNum = Math.min(existing.get().getMedicinalNum(), medicine.getMedicinalNum());
            existing.get().setMedicinalNum(newMedicinalNum);
        } else {
            selectedMedicines.add(medicine);
            ids.add(medicineId);
        }
    }

    /**
     * Computes the gram total of the selection, with fixed-ratio ids scaled and, when there is no
     * mode, "粒" rows left out. It stores the scaled weight on those ids and sets the requirement
     * text and the green or red total for 膏方, 粉剂, 胶囊, or 丸剂 for any other text.
     */
    private void updateSummary(String text) {
        float totalWeight = 0;
        // Both views are shown first; only the capsule branch may hide them again.
        requirementView.setVisibility(View.VISIBLE);
        countLabel.setVisibility(View.VISIBLE);

        for (int i = 0; i < selectedMedicines.size(); i++) {
            // The scaled weight is also stored on the row through setIsTransformation.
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
                    // With no mode, capsule counts in "粒" are not grams and are skipped.
                    if (!"粒".equals(selectedMedicines.get(i).getUnit())) {
                        totalWeight += selectedMedicines.get(i).getMedicinalNum();
                    }
                }
            }

        }


        // initData calls this before medicineAdapter exists; the catch covers that call.
        try {
            medicineAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
        if (MedicinalType.plaster.getChName().equals(text)) {


            // 膏方 turns green once the total reaches minAmount, e.g. 500 g against 500.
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
            // In mode "e" capsules are counted in pieces: the label reads "粒,总计", the helper text
            // hides and capsuleThreshold becomes 0, which hides the requirement and total below.
            if (mode != null) {
                if (mode.equals("e")) {

                    allText.setText("粒,总计");
                    helperLabel.setVisibility(View.GONE);
                    capsuleThreshold = 0;


                }
            }


            requirementView.setText("胶囊" + minAmount + "克起做，当前总量");
            // Capsules are coloured against capsuleThreshold (100 unless changed) while the text
            // shows minAmount.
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

            // Every other text, including the pill forms, uses the 丸剂 wording.
            requirementView.setText("丸剂" + minAmount + "克起做，当前总量");

            if (totalWeight >= minAmount) {
                countLabel.setTextColor(Color.GREEN);
            } else {
                countLabel.setTextColor(Color.RED);
            }

        }


        // The float total is shown as is, e.g. "112.5克".
        countLabel.setText(totalWeight + "克");

    }

    /**
     * Recomputes extraWeight (shown in totalInputText), currentAmount for 大蜜丸 and the total price,
     * then the form's helper text and the mode "b" fee options. It is called after every change to
     * the selection, and outside class input it also saves the draft whenever the selection is
     * non-empty.
     */
    final void calculateTotals() {
        // Both totals restart from zero on every call, so repeated calls do not add up.
        extraWeight = 0;
        currentAmount = 0;
        float totalPrice = 0;
        // Exact running price sum for the non-class path.
        BigDecimal sum = new BigDecimal("0.00");

        // Gram buckets for the 膏方 and mode "b" figures: b holds base kinds and fixed-ratio ids, b2
        // kind "7", d kind "2", d2 kind "1" or the honey ids, and e the remaining kinds except
        // "6".
        int e = 0;
        int b = 0;
        int b2 = 0;
        int d = 0;
        int d2 = 0;
        // The class-input path prices each row as price × amount × priceFactor rounded up to a
        // whole unit and counts every row's amount as weight; it does not save the draft.
        if("a".equals(getIntent().getStringExtra("isClassInput"))){
            double priceFactor = getIntent().getDoubleExtra("priceFactor", 1.0D);//价格系数
            // A factor of 0 is replaced by 1.0.
            if (priceFactor == 0) {
                priceFactor = 1.0D;
            }
            for(int i = 0 ;i< selectedMedicines.size(); i++){


                // For example price 0.35, amount 10 and factor 1.2 give 4.2, rounded up to 5.
                totalPrice += (float) (int) Math.ceil(selectedMedicines.get(i).getPrice() * selectedMedicines.get(i).getMedicinalNum() * priceFactor);
                extraWeight +=  selectedMedicines.get(i).getMedicinalNum();




            }
        }else {
            // Normal path: weight by id, mode and form, then price by the doctor's org type.
            for (int i = 0; i < selectedMedicines.size(); i++) {

                if (selectedMedicines.get(i).getId() == 238) {
                    extraWeight += selectedMedicines.get(i).getMedicinalNum() * 20; //变为克
                    b += selectedMedicines.get(i).getMedicinalNum() * 20;

                    // The converted weight is also stored on the row for display.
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
                    // With a mode, only "粒" rows are left out of the gram total; with no mode,
                    // rows with an empty unit are left out as well.
                    if (mode != null) {
                        if (mode.equals("e")) {
                            extraWeight += selectedMedicines.get(i).getMedicinalNum();
                        } else {
                            // 大蜜丸 keeps honey apart in d2 so it can be added back later.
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
                                // Base kinds (null, "0", "5") feed the b bucket; mode "b" leaves
                                // out null kinds.
                                if (selectedMedicines.get(i).getKind() == null || "0".equals(selectedMedicines.get(i).getKind()) || "5".equals(selectedMedicines.get(i).getKind())) {
                                    if ("b".equals(mode)) {
                                        if ("0".equals(selectedMedicines.get(i).getKind()) || "5".equals(selectedMedicines.get(i).getKind())) {
                                            b += selectedMedicines.get(i).getMedicinalNum();

                                        }
                                    } else {
                                        b += selectedMedicines.get(i).getMedicinalNum();

                                    }

                                } else {
                                    // Mode "b" splits the remaining kinds "7", "2" and "1" into
                                    // their own buckets.
                                    if ("b".equals(mode) && (selectedMedicines.get(i).getKind().equals("7"))) {

                                        b2 += selectedMedicines.get(i).getMedicinalNum();


                                    } else if ("b".equals(mode) && (selectedMedicines.get(i).getKind().equals("2"))) {

                                        d += selectedMedicines.get(i).getMedicinalNum();


                                    } else if ("b".equals(mode) && (selectedMedicines.get(i).getKind().equals("1"))) {
                                        d2 += selectedMedicines.get(i).getMedicinalNum();
                                    } else {
                                        // Kind "6" weighs nothing in the e bucket.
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

                            if (!TextUtils.isEmpty(selectedMedicines.get(i).getUnit()) && !selectedMedicines.get(i).getUnit().equals("粒")) {
                                extraWeight += selectedMedicines.get(i).getMedicinalNum();
                            }

                        }
                    }
                }
                //计算出价格总和
                if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                    // Without doctorInfo or an org type, totalPrice stays 0. For "self" orgs the
                    // total is the exact sum of price × amount, turned into a float only at the
                    // last row, so an empty selection shows 0.
                    if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                        //获取价格
                        sum = sum.add(new BigDecimal(String.valueOf(selectedMedicines.get(i).getPrice())).multiply(new BigDecimal(String.valueOf(selectedMedicines.get(i).getMedicinalNum()))));
                        //最后一项时写入总价
                        if (i == selectedMedicines.size() - 1) {
                            totalPrice = Float.parseFloat(String.valueOf(sum));
                        }
                    } else {
                        // Other orgs pay price × ratio plus tax, where the tax base is price ×
                        // ratio when ratio ≥ 1.2 and price × 1.2 otherwise. The unit cost is
                        // rounded to 4 places half up, then up to 3 places, then multiplied by the
                        // amount.
                        BigDecimal bigDecimal = new BigDecimal("0.00");
                        BigDecimal price = new BigDecimal(String.valueOf(selectedMedicines.get(i).getPrice()));
                        BigDecimal ratio = new BigDecimal(String.valueOf(selectedMedicines.get(i).getRatio()));
                        BigDecimal taxRate = new BigDecimal(String.valueOf(MainActivity.doctorInfo.getTaxRate()));
                        // For example price 0.5, ratio 1.0 and tax 0.06 give 0.5 + 0.5 × 1.2 ×
                        // 0.06 = 0.536 per unit.
                        if (selectedMedicines.get(i).getRatio() >= 1.2) {
                            bigDecimal = bigDecimal.add(price.multiply(ratio).add(price.multiply(ratio).multiply(taxRate)));
                        } else {
                            bigDecimal = bigDecimal.add(price.multiply(ratio).add(price.multiply(new BigDecimal("1.2")).multiply(taxRate)));
                        }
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

            // Saving under uid + medicinalMaterialsKey lets initData restore this selection on the
            // next open; an empty selection leaves the previous draft.
            if (selectedMedicines != null && selectedMedicines.size() > 0) {
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicinalMaterialsKey, JsonUtils.toJson(selectedMedicines));

            }
        }




        // Price is formatted to three decimals by MedicineUtils.
        allInputText.setText("" + MedicineUtils.formatFloatThreeDecimals(totalPrice));




        // 大蜜丸 adds honey back: extraWeight excludes it but currentAmount and the shown total
        // include it, e.g. 300 + 100 shows 400.00.
        if("大蜜丸".equals(medicinalType)){

            // The integer cut happens before d2 is added.
            currentAmount = (int) extraWeight;
            currentAmount = currentAmount + d2;
            totalInputText.setText(String.format("%.2f",extraWeight + d2));
        }else{

            totalInputText.setText(String.format("%.2f",extraWeight));

        }



        // 膏方 granules read their yields from MedicineUtils.calculatePlasterResult; other 膏方 uses
        // the buckets above.
        if ("膏方".equals(medicinalType)) {
            if ("granules".equals(dosageForm)){
                plasterResult = MedicineUtils.calculatePlasterResult(selectedMedicines, medicinalType, mode);
                // A null result returns before any text or fee option changes.
                if (plasterResult == null) return;

                String helperText = "";
                String pieceUnit = "片";
                // Modes "a" and "c" show the predicted yield range; other modes rebuild the fee
                // options and show only the start amount.
                if ("a".equals(mode) || "c".equals(mode)){
                    helperText = "(膏方" + minAmount + "克起做,当前预计出膏量<font color=\"#1677FF\">" + plasterResult.minRealOint + "</font>克~<font color=\"#1677FF\">" + plasterResult.maxRealOint + "</font>克)";
                    helperLabel.setText(Html.fromHtml(helperText));
                }else{
                    feeOptions.clear();
                    int granuleWeight = plasterResult.totalGranuleWeight;
                    if (granuleWeight == 0) {
                        // 无颗粒重量时给出 60~360 片的候选项
                        int temp = 30;
                        while (temp < 360) {
                            temp += 30;
                            feeOptions.add(temp + pieceUnit);
                        }
                    } else {
                        // bNumView is rewritten only when the granule weight differs from the last
                        // one seen, so a manual fee choice survives until the weight changes. The
                        // options are the interval from MedicineUtils.getSessionInterval and that
                        // figure with 30 and 60 added.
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

                // Non-granule 膏方 with no mode, or with mode "d" or "e", leaves the helper text
                // unchanged.
                if (!TextUtils.isEmpty(mode)) {
                    if ("e".equals(mode) || "d".equals(mode)){

                    } else {


                        String kc = "";
                        String gc = "";

                        // Mode "b" yields kc = 0.7 × (d + d2) + 0.8 × b2, shown to whole grams;
                        // the fee options follow bucket b, and the tip text is blanked below.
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
                            // Other modes give a yield range of b × 0.15 + e to b × 0.3 + e, e.g.
                            // b 400 and e 50 give 110 to 170 g.
                            gc = String.format("%.0f", ((double) b) * 0.15 + e);
                            kc = String.format("%.0f", ((double) b) * 0.3 + e);
                        }


                        String tipsStr;
                        if (!TextUtils.isEmpty(gc)) {
                            tipsStr = "(膏方" + minAmount + "克起做,当前预计出膏量<font color=\"#1677FF\">" + gc + "</font>克~<font color=\"#1677FF\">" + kc + "</font>克)";
                        } else {
                            tipsStr = "(膏方" + minAmount + "克起做,当前预计出膏量<font color=\"#1677FF\">" + kc + "</font>克)";
                        }
                        // Mode "b" shows no yield tip.
                        if ("b".equals(mode)) {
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

            // Both yields are summed from zero, cut to whole grams, then rounded down to tens.
            BigDecimal kcs = new BigDecimal("0.0");
            BigDecimal gcs = new BigDecimal("0.0");
            BigDecimal m1 = new BigDecimal(String.valueOf(extraWeight));
            BigDecimal m2 = new BigDecimal(String.valueOf(d2));
            // For example, extraWeight 300 and d2 100 give 265 and
            // 325 before roundDownToTen.
            kcs = kcs.add(m1.multiply(new BigDecimal("0.6"))).add(m2.multiply(new BigDecimal("0.85"))) .setScale(0, BigDecimal.ROUND_DOWN);
            gcs = gcs.add(m1.multiply(new BigDecimal("0.8"))).add(m2.multiply(new BigDecimal("0.85"))) .setScale(0, BigDecimal.ROUND_DOWN);
            // kc becomes the lower and gc the upper figure in the text, e.g. 265 and 325 show as
            // 260 and 320 if roundDownToTen cuts to the ten below.
            kc = MedicineUtils.roundDownToTen((int) Float.parseFloat(String.valueOf(kcs)))+"";
            gc = MedicineUtils.roundDownToTen((int) Float.parseFloat(String.valueOf(gcs)))+"";


            String tipsStr = "(大蜜丸" + minAmount + "克起做,当前预计出丸量<font color=\"#1677FF\">" + kc + "</font>克~<font color=\"#1677FF\">" + gc + "</font>克)";

            helperLabel.setText(Html.fromHtml(tipsStr));
            countText.setText("" + selectedMedicines.size());

        }

    }

    // Submits the selected medicines: rejects duplicates, reports medicines that are not
    // available, warns about over-limit amounts and conflicts, and otherwise hands the
    // prescription back to the caller.
    private void submitMedicines() {
        // Pending rows are dropped first; the catalogue branch below queues them again for this
        // check.
        if (pendingMedicines.size() > 0) {
            pendingMedicines.clear();
        }
        // A duplicate id stops everything with a toast naming the second row.
        if (!TextUtils.isEmpty(findDuplicateName(selectedMedicines))) {
            ToastUtils2.show(findDuplicateName(selectedMedicines) + "药材重复");
        } else {
            // Map of catalogue entries by id, filled only in the catalogue branch.
            Map<Object, GetAllMedicineResponse.DataBean> dataMap = new HashMap<>();
            List<AutographResponse.DataBean> autographDataList = new ArrayList<>();
            // Without a catalogue, rows already marked red block submission with the shortage
            // toast; otherwise the warnings are collected.
            if (allMedicines == null || allMedicines.size() == 0) {
                String generalMedicineNumber = "";
                String medicinal = "";
                for (int i = 0; i < selectedMedicines.size(); i++) {
                    if (selectedMedicines.get(i).isSetColor()) {
                        // generalMedicineNumber holds just the latest marked name, but being
                        // non-empty is enough to block.
                        generalMedicineNumber = selectedMedicines.get(i).getName().concat("、");
                        medicinal = medicinal.concat(generalMedicineNumber);
                    }
                }

                if (!TextUtils.isEmpty(generalMedicineNumber)) {
                    showPartialShortage(medicinal);

                } else {
                    inputEdit.requestFocus();
                    String overQuantityTips = "";
                    String quantityTips = "";
                    String medicines = "";
                    String emptyMedicine = "";
                    // One pass collects three texts: rows above overTip (not checked for the pill,
                    // paste, powder and capsule forms), rows at or above overquatity (any form)
                    // and conflicting pairs. emptyMedicine keeps the last row whose amount is ≤ 0.
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        GetAllMedicineResponse.DataBean medicine = selectedMedicines.get(i);
                        if (medicine.getMedicinalNum() <= 0) {
                            emptyMedicine = medicine.getName();
                        }
                        //丸帖输入框无限制
                        if (
                                MedicinalType.capsule.getChName().equals(medicinalType) ||
                                        MedicinalType.plaster.getChName().equals(medicinalType) ||
                                        MedicinalType.powder.getChName().equals(medicinalType) ||
                                        MedicinalType.honey.getChName().equals(medicinalType) ||
                                        MedicinalType.wbolus.getChName().equals(medicinalType) ||
                                        MedicinalType.ebolus.getChName().equals(medicinalType) ||
                                        MedicinalType.hbolus.getChName().equals(medicinalType) ||
                                        MedicinalType.bhoney.getChName().equals(medicinalType)
                        ) {

                        } else {
                            // overTip 0 means no tip limit; e.g. overTip 30 flags 31 but not 30.
                            if (medicine.getOverTip() > 0) {
                                if (medicine.getMedicinalNum() > medicine.getOverTip()) {
                                    overQuantityTips = overQuantityTips.concat(
                                            medicine.getName().
                                                    concat("     ").concat(String.valueOf(medicine.getMedicinalNum()))
                                                    .concat(medicine.getUnit()).concat("、"));
                                } else {
                                    overQuantityTips = overQuantityTips.concat("");
                                }
                            } else {
                                overQuantityTips = overQuantityTips.concat("");
                            }
                        }

                        // overquatity is inclusive: a limit of 60 flags 60 itself.
                        if (medicine.getOverquatity() > 0) {
                            if (medicine.getMedicinalNum() >= medicine.getOverquatity()) {
                                quantityTips = quantityTips.concat(medicine.getName()
                                        .concat("     ").concat(String.valueOf(medicine.getMedicinalNum()))
                                        .concat(medicine.getUnit()).concat("、"));
                            } else {
                                quantityTips = quantityTips.concat("");
                            }
                        } else {
                            quantityTips = quantityTips.concat("");
                        }

                        if (!TextUtils.isEmpty(medicine.getReverseIds())) {
                            //冲突药材
                            for (int j = i + 1; j < selectedMedicines.size(); j++) {
                                GetAllMedicineResponse.DataBean medicine1 = selectedMedicines.get(j);
                                //s是另一个药材id,前后各拼一个英文逗号
                                String s = ",".concat(String.valueOf(medicine1.getId())).concat(",");
                                // reverseIds holds ids wrapped in commas, e.g. ",12,40,"; wrapping
                                // the other id as ",40," keeps 40 from matching 140. Each pair is
                                // tested once, since j starts after i, and only row i's list is
                                // read.
                                if (medicine.getReverseIds().contains(s)) {
                                    medicines = medicines.concat(medicine.getName()
                                            .concat("和").concat(medicine1.getName()).concat("\n"));
                                } else {
                                    medicines = medicines.concat("");
                                }
                            }
                        } else {
                            medicines = medicines.concat("");
                        }
                    }
                    // A single entry carries all three texts to the warning dialog.
                    AutographResponse.DataBean dataBean = new AutographResponse.DataBean();
                    dataBean.setOverQuantityTip(quantityTips);
                    dataBean.setOverMedicineTip(overQuantityTips);
                    dataBean.setTipContent(medicines);
                    autographDataList.add(dataBean);

                    // The prescription list is refilled here too, so the result always carries the
                    // current rows.
                    List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
                    if (prescription.getList() != null) {
                        prescription.getList().clear();
                    }
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean =
                                new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                        listBean.setId(selectedMedicines.get(i).getId());
                        listBean.setHandle(selectedMedicines.get(i).getHandle());
                        listBean.setOverQuatity(selectedMedicines.get(i).getOverquatity());
                        listBean.setReverseIds(selectedMedicines.get(i).getReverseIds());
                        listBean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                        listBean.setMedicineName(selectedMedicines.get(i).getName());
                        listBean.setPrice(selectedMedicines.get(i).getPrice());
                        listBean.setUnit(selectedMedicines.get(i).getUnit());
                        listBean.setKind(selectedMedicines.get(i).getKind());
                        listBean.setOverTip(selectedMedicines.get(i).getOverTip());
                        listBean.setRatio(selectedMedicines.get(i).getRatio());
                        listBean.setCnum(selectedMedicines.get(i).getCnum());
                        if (prescription.getList() == null) {
                            list.add(i, listBean);
                        } else {
                            prescription.getList().add(i, listBean);
                        }
                    }
                    // An empty selection never attaches the new list.
                    if (selectedMedicines.size() > 0 && prescription.getList() == null) {
                        prescription.setList(list);
                    }


                    // Submission goes through only with no empty row, no conflicts, no overquatity
                    // hits, and an overQuantityTips that TextUtils.isDigitsOnly accepts, which is
                    // true for the empty string.
                    if (TextUtils.isEmpty(emptyMedicine)) {
                        if (TextUtils.isEmpty(medicines) && TextUtils.isEmpty(quantityTips) && TextUtils.isDigitsOnly(overQuantityTips)) {
                            if (getIntent().getStringExtra("addType") != null) {
                                if (getIntent().getStringExtra("addType").equals("openToday")) {
                                    if(TextUtils.isEmpty(getIntent().getStringExtra("system"))) {
                                        // In mode "b" the event also carries bFlag and the count
                                        // from bNumView without its last character.
                                        if ("b".equals(mode)) {
                                            String strNum = "";
                                            if (!TextUtils.isEmpty(bNumView.getText().toString()
                                                    .trim())) {
                                                strNum = bNumView.getText().toString().trim().substring(0,
                                                        bNumView.getText()
                                                                .toString().trim().length() - 1);
                                            }
                                            EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName, bFlag, strNum));
                                        } else {
                                            EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName));
                                        }
                                    }else{
                                        EventBus.getDefault().post(new PrescriptionTextHolder(prescription, templateName));
                                    }
                                } else {
                                    EventBus.getDefault().post(new PrescriptionTextHolder(prescription, templateName));
                                }
                                finish();
                            } else {
                                Intent intent = getIntent();
                                Bundle bundle = new Bundle();
                                // With a "granules" extra, RootpageActivity is started with the
                                // rebuilt prescription and a "Show" flag instead of a result.
                                if(!TextUtils.isEmpty(getIntent()
                                        .getStringExtra("granules"))){
                                    ClassicalOrderResponse.DataBean data =(ClassicalOrderResponse.DataBean)
                                            getIntent().getSerializableExtra("updatePrescriptionSec");
                                    intent.setClass(mContext, RootpageActivity.class);
                                    data.getPrescriptions().get(0).getList().clear();

                                    for (int i1 = 0; i1 < selectedMedicines.size(); i1++){
                                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean list1 =
                                                new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                                        list1.setId(selectedMedicines.get(i1).getId());
                                        list1.setKind(selectedMedicines.get(i1).getKind());
                                        list1.setPrice(selectedMedicines.get(i1).getPrice());
                                        list1.setMedicineName(selectedMedicines.get(i1).getName());
                                        list1.setMedicineNum(selectedMedicines.get(i1).getMedicinalNum());
                                        list1.setHandle(selectedMedicines.get(i1).getHandle());
                                        list1.setReverseIds(selectedMedicines.get(i1).getReverseIds());
                                        list1.setOverTip(selectedMedicines.get(i1).getOverTip());
                                        list1.setRatio(selectedMedicines.get(i1).getRatio());
                                        list1.setOverQuatity(selectedMedicines.get(i1).getOverquatity());
                                        list1.setIs_over_sign(selectedMedicines.get(i1).getIs_over_sign());
                                        list1.setUnit(selectedMedicines.get(i1).getUnit());
                                        list1.setUsage(selectedMedicines.get(i1).getUsage());
                                        list1.setCnum(selectedMedicines.get(i1).getCnum());
                                        data.getPrescriptions().get(0).getList().add(list1);
                                    }

                                    if (!TextUtils.isEmpty(getIntent()
                                            .getStringExtra("disanfang"))) {
                                        intent.putExtra("disanfang", getIntent().getStringExtra("disanfang"));
                                    }

                                    intent.putExtra("updatePrescriptionSec", data);
                                    intent.putExtra("isShowLocal",
                                            "Show");
                                    intent.putExtra("anotherSide", getIntent()
                                            .getStringExtra("anotherSide"));
                                    intent.putExtra("keliji", getIntent()
                                            .getStringExtra("keliji"));

                                    startActivity(intent);
                                    finish();
                                }else {
                                    // Mode "b" also returns the count as "b_num", e.g. "120" from
                                    // "120片".
                                    if ("b".equals(mode)) {
                                        intent.putExtra("ismodify", true);
                                        if (!TextUtils.isEmpty(bNumView.getText().toString().trim())) {
                                            intent.putExtra("b_num", bNumView.getText().toString().trim().substring(0,
                                                    bNumView.getText().toString().trim().length() - 1));
                                        }
                                    }
                                    intent.putExtra("classical", classical);

                                    intent.putExtra("id", prescriptionId);
                                    intent.putExtra("templateName", templateName);
                                    intent.putExtra("templateNameInput", templateName);

                                    bundle.putSerializable("medicineList",
                                            (Serializable) selectedMedicines);
                                    bundle.putSerializable("RowsBean", orderRow);
                                    bundle.putSerializable("prescriptionRequest", prescription);

                                    intent.putExtras(bundle);

                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                            // After handing over, the list is emptied and the draft under uid +
                            // MEDICINE_CACHE_SUFFIX blanked.
                            selectedMedicines.clear();
                            medicineAdapter.notifyDataSetChanged();
                            PreferenceHelper.put(mContext, PreferenceHelper.get(mContext,
                                    "uid", "") + PreferenceHelper.MEDICINE_CACHE_SUFFIX, "");

                        } else {
                            // Only over-tip hits remain: the user may edit or keep. Any conflict
                            // or overquatity hit opens the signed warning dialog instead.
                            if (TextUtils.isEmpty(medicines) && TextUtils.isEmpty(quantityTips) && !TextUtils.isDigitsOnly(overQuantityTips)) {
                                showModifyConfirmDialog(overQuantityTips);
                            } else {
                                showMedicineDialog(autographDataList);
                            }
                        }
                    } else {
                        // Reached when some row has an amount ≤ 0; the toast names the last such
                        // row.
                        ToastUtils2.show(emptyMedicine.concat("药材重量不能为空"));
                    }
                }

            } else {
                // With a catalogue, every selected id is looked up; unknown ids are queued in
                // pendingMedicines, marked red and block submission, while known ones lose the
                // mark. The warnings below repeat the no-catalogue branch.
                if (allMedicines != null && allMedicines.size() > 0) {
                    for (int i = 0; i < allMedicines.size(); i++) {
                        // Later entries with the same id overwrite earlier ones; only presence
                        // matters here.
                        dataMap.put(allMedicines.get(i).getId(), allMedicines.get(i));
                    }
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        GetAllMedicineResponse.DataBean selectedMedicineData = dataMap.get(selectedMedicines.get(i).getId());
                        if (selectedMedicineData == null) {
                            pendingMedicines.add(selectedMedicines.get(i));
                            selectedMedicines.get(i).setSetColor(true);
                        } else {
                            selectedMedicines.get(i).setSetColor(false);
                        }
                    }
                    if (pendingMedicines.size() > 0) {
                        String pendingNames = "";
                        for (int i = 0; i < pendingMedicines.size(); i++) {
                            pendingNames = pendingNames.concat(pendingMedicines.get(i).getName().concat("、"));
                        }
                        showPartialShortage(pendingNames);
                    } else {
                        inputEdit.requestFocus();
                        String overQuantityTips = "";
                        String quantityTips = "";
                        String medicines = "";
                        String emptyMedicine = "";
                        for (int i = 0; i < selectedMedicines.size(); i++) {
                            GetAllMedicineResponse.DataBean medicine = selectedMedicines.get(i);
                            if (medicine.getMedicinalNum() <= 0) {
                                emptyMedicine = medicine.getName();
                            }
                            //丸帖输入框无限制
                            if (
                                    MedicinalType.capsule.getChName().equals(medicinalType) ||
                                            MedicinalType.plaster.getChName().equals(medicinalType) ||
                                            MedicinalType.powder.getChName().equals(medicinalType) ||
                                            MedicinalType.honey.getChName().equals(medicinalType) ||
                                            MedicinalType.wbolus.getChName().equals(medicinalType) ||
                                            MedicinalType.ebolus.getChName().equals(medicinalType) ||
                                            MedicinalType.hbolus.getChName().equals(medicinalType) ||
                                            MedicinalType.bhoney.getChName().equals(medicinalType)
                            ) {

                            } else {
                                if (medicine.getOverTip() > 0) {
                                    if (medicine.getMedicinalNum() > medicine.getOverTip()) {
                                        overQuantityTips = overQuantityTips.concat(
                                                medicine.getName().
                                                        concat("     ").concat(String.valueOf(medicine.getMedicinalNum()))
                                                        .concat(medicine.getUnit()).concat("、"));
                                    } else {
                                        overQuantityTips = overQuantityTips.concat("");
                                    }
                                } else {
                                    overQuantityTips = overQuantityTips.concat("");
                                }
                            }

                            if (medicine.getOverquatity() > 0) {
                                if (medicine.getMedicinalNum() >= medicine.getOverquatity()) {
                                    quantityTips = quantityTips.concat(medicine.getName()
                                            .concat("     ").concat(String.valueOf(medicine.getMedicinalNum()))
                                            .concat(medicine.getUnit()).concat("、"));
                                } else {
                                    quantityTips = quantityTips.concat("");
                                }
                            } else {
                                quantityTips = quantityTips.concat("");
                            }

                            if (!TextUtils.isEmpty(medicine.getReverseIds())) {
                                for (int j = i + 1; j < selectedMedicines.size(); j++) {
                                    GetAllMedicineResponse.DataBean medicine1 = selectedMedicines.get(j);
                                    String s = ",".concat(String.valueOf(medicine1.getId())).concat(",");
                                    if (medicine.getReverseIds().contains(s)) {
                                        medicines = medicines.concat(medicine.getName().concat("和").concat(medicine1.getName()).concat("\n"));
                                    } else {
                                        medicines = medicines.concat("");
                                    }
                                }
                            } else {
                                medicines = medicines.concat("");
                            }
                        }
                        AutographResponse.DataBean dataBean = new AutographResponse.DataBean();
                        dataBean.setOverQuantityTip(quantityTips);
                        dataBean.setOverMedicineTip(overQuantityTips);
                        dataBean.setTipContent(medicines);
                        autographDataList.add(dataBean);

                        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
                        if (prescription.getList() != null) {
                            prescription.getList().clear();
                        }
                        for (int i = 0; i < selectedMedicines.size(); i++) {
                            ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean =
                                    new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                            listBean.setId(selectedMedicines.get(i).getId());
                            listBean.setHandle(selectedMedicines.get(i).getHandle());
                            listBean.setOverQuatity(selectedMedicines.get(i).getOverquatity());
                            listBean.setReverseIds(selectedMedicines.get(i).getReverseIds());
                            listBean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                            listBean.setMedicineName(selectedMedicines.get(i).getName());
                            listBean.setPrice(selectedMedicines.get(i).getPrice());
                            listBean.setUnit(selectedMedicines.get(i).getUnit());
                            listBean.setKind(selectedMedicines.get(i).getKind());
                            listBean.setOverTip(selectedMedicines.get(i).getOverTip());
                            listBean.setRatio(selectedMedicines.get(i).getRatio());
                            listBean.setCnum(selectedMedicines.get(i).getCnum());
                            if (prescription.getList() == null) {
                                list.add(i, listBean);
                            } else {
                                prescription.getList().add(i, listBean);
                            }
                        }
                        if (selectedMedicines.size() > 0 && prescription.getList() == null) {
                            prescription.setList(list);
                        }


                        if (TextUtils.isEmpty(emptyMedicine)) {
                            // Same pass rules as the no-catalogue branch: empty-string tips count
                            // as digits only.
                            if (TextUtils.isEmpty(medicines) && TextUtils.isEmpty(quantityTips) && TextUtils.isDigitsOnly(overQuantityTips)) {
                                if (getIntent().getStringExtra("addType") != null) {
                                    if (getIntent().getStringExtra("addType").equals("openToday")) {
                                        if(TextUtils.isEmpty(getIntent().getStringExtra("system"))) {
                                            if ("b".equals(mode)) {
                                                String strNum = "";
                                                if (!TextUtils.isEmpty(bNumView.getText().toString()
                                                        .trim())) {
                                                    strNum = bNumView.getText().toString().trim().substring(0,
                                                            bNumView.getText()
                                                                    .toString().trim().length() - 1);
                                                }
                                                EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName, bFlag, strNum));
                                            } else {
                                                EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName));
                                            }
                                        }else{
                                            EventBus.getDefault().post(new PrescriptionTextHolder(prescription, templateName));
                                        }
                                    } else {
                                        EventBus.getDefault().post(new PrescriptionTextHolder(prescription, templateName));
                                    }
                                    finish();
                                } else {
                                    Intent intent = getIntent();
                                    Bundle bundle = new Bundle();
                                    if(!TextUtils.isEmpty(getIntent()
                                            .getStringExtra("granules"))){
                                        ClassicalOrderResponse.DataBean data =(ClassicalOrderResponse.DataBean)
                                                getIntent().getSerializableExtra("updatePrescriptionSec");
                                        intent.setClass(mContext, RootpageActivity.class);
                                        data.getPrescriptions().get(0).getList().clear();

                                        for (int i1 = 0; i1 < selectedMedicines.size(); i1++){
                                            ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean list1 =
                                                    new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                                            list1.setId(selectedMedicines.get(i1).getId());
                                            list1.setKind(selectedMedicines.get(i1).getKind());
                                            list1.setPrice(selectedMedicines.get(i1).getPrice());
                                            list1.setMedicineName(selectedMedicines.get(i1).getName());
                                            list1.setMedicineNum(selectedMedicines.get(i1).getMedicinalNum());
                                            list1.setHandle(selectedMedicines.get(i1).getHandle());
                                            list1.setReverseIds(selectedMedicines.get(i1).getReverseIds());
                                            list1.setOverTip(selectedMedicines.get(i1).getOverTip());
                                            list1.setRatio(selectedMedicines.get(i1).getRatio());
                                            list1.setOverQuatity(selectedMedicines.get(i1).getOverquatity());
                                            list1.setIs_over_sign(selectedMedicines.get(i1).getIs_over_sign());
                                            list1.setUnit(selectedMedicines.get(i1).getUnit());
                                            list1.setUsage(selectedMedicines.get(i1).getUsage());
                                            list1.setCnum(selectedMedicines.get(i1).getCnum());
                                            data.getPrescriptions().get(0).getList().add(list1);
                                        }

                                        if (!TextUtils.isEmpty(getIntent()
                                                .getStringExtra("disanfang"))) {
                                            intent.putExtra("disanfang", getIntent().getStringExtra("disanfang"));
                                        }

                                        intent.putExtra("updatePrescriptionSec", data);
                                        intent.putExtra("isShowLocal",
                                                "Show");
                                        intent.putExtra("anotherSide", getIntent()
                                                .getStringExtra("anotherSide"));
                                        intent.putExtra("keliji", getIntent()
                                                .getStringExtra("keliji"));

                                        startActivity(intent);
                                        finish();
                                    }else {
                                        if ("b".equals(mode)) {
                                            intent.putExtra("ismodify", true);
                                            if (!TextUtils.isEmpty(bNumView.getText().toString().trim())) {
                                                intent.putExtra("b_num", bNumView.getText().toString().trim().substring(0,
                                                        bNumView.getText().toString().trim().length() - 1));
                                            }
                                        }
                                        intent.putExtra("classical", classical);
                                        intent.putExtra("id", prescriptionId);
                                        intent.putExtra("templateName", templateName);
                                        intent.putExtra("templateNameInput", templateName);

                                        bundle.putSerializable("medicineList",
                                                (Serializable) selectedMedicines);
                                        bundle.putSerializable("RowsBean", orderRow);
                                        bundle.putSerializable("prescriptionRequest", prescription);

                                        intent.putExtras(bundle);

                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                                selectedMedicines.clear();
                                medicineAdapter.notifyDataSetChanged();
                                PreferenceHelper.put(mContext, PreferenceHelper.get(mContext,
                                        "uid", "") + PreferenceHelper.MEDICINE_CACHE_SUFFIX, "");

                            } else {
                                if (TextUtils.isEmpty(medicines) && TextUtils.isEmpty(quantityTips) && !TextUtils.isDigitsOnly(overQuantityTips)) {
                                    showModifyConfirmDialog(overQuantityTips);
                                } else {
                                    showMedicineDialog(autographDataList);
                                }
                            }
                        } else {
                            ToastUtils2.show(emptyMedicine.concat("药材重量不能为空"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Same normalisation as applyMedicineDefaults, used for rows merged from a MedicineListHolder
     * event: unknown ids are queued, marked and priced 0, and amounts are rounded with 0 raised to
     * 1. Unlike addMedicine, is_over_sign is not copied.
     */
    private void addMedicineToSelection(GetAllMedicineResponse.DataBean bean) {
        GetAllMedicineResponse.DataBean existing = medicineById.get(bean.getId());
        if (existing == null) {
            pendingMedicines.add(bean);
            bean.setSetColor(true);
            bean.setPrice(0f);
        }
        // Runs for known and unknown ids alike, e.g. 0.3 becomes 1.
        bean.setMedicinalNum(Math.round(bean.getMedicinalNum()) == 0 ? 1f : Math.round(bean.getMedicinalNum()));
        if (existing != null) {
            bean.setPrice(existing.getPrice());
            bean.setOverTip(existing.getOverTip());
            bean.setOverquatity(existing.getOverquatity());
            bean.setReverseIds(existing.getReverseIds());
            bean.setRatio(existing.getRatio());
            bean.setKind(existing.getKind());
            bean.setUnit(existing.getUnit());
        }
    }

    private boolean hasMaterialUnit() {
        boolean needCountDialog = false;
        for (int i = 0; i < selectedMedicines.size(); i++) {
            // True when any selected medicine's unit is "料". The loop checks every
            // entry and does not stop at the first match.
            if ("料".equals(selectedMedicines.get(i).getUnit())) {
                needCountDialog = true;
            }
        }
        return needCountDialog;
    }

    /**
     * Converts one prescription row into a selection item; the row's over-sign becomes
     * is_over_sign, and name and amount are taken as they are.
     */
    private GetAllMedicineResponse.DataBean toMedicineBean(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item) {
        GetAllMedicineResponse.DataBean medicine = new GetAllMedicineResponse.DataBean();
        medicine.setId(item.getId());
        medicine.setHandle(item.getHandle());
        medicine.setOverquatity(item.getOverQuatity());
        medicine.setReverseIds(item.getReverseIds());
        medicine.setMedicinalNum(item.getMedicineNum());
        medicine.setName(item.getMedicineName());
        medicine.setPrice(item.getPrice());
        medicine.setUnit(item.getUnit());
        medicine.setKind(item.getKind());
        medicine.setOverTip(item.getOverTip());
        medicine.setRatio(item.getRatio());
        medicine.setIs_over_sign(item.getOverSign());
        return medicine;
    }

    /**
     * Maps the form to the type key used for stored user choices; e.g. the capsule name gives
     * "capsule", and any form outside the six listed, 不分类 included, gives "unclassified".
     * medicinalType must not be null.
     */
    private String getMedicinalTypeKey() {
        if (medicinalType.equals(MedicinalType.liquid.getChName())) {
            return "liquid";
        }
        if (medicinalType.equals(MedicinalType.plaster.getChName())) {
            return "plaster";
        }
        if (medicinalType.equals(MedicinalType.powder.getChName())) {
            return "powder";
        }
        if (medicinalType.equals(MedicinalType.capsule.getChName())) {
            return "capsule";
        }
        if (medicinalType.equals(MedicinalType.honey.getChName())) {
            return "honey";
        }
        if (medicinalType.equals(MedicinalType.wbolus.getChName())) {
            return "wbolus";
        }
        return "unclassified";
    }

    /**
     * Merges one row from a PrescriptionDetail event, like mergeMedicine: an id already selected
     * is flagged repeat "1" and keeps the smaller amount, otherwise the converted row is appended
     * and its id recorded.
     */
    private void addPrescriptionMedicine(Set<Integer> seenIds, ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item) {
        GetAllMedicineResponse.DataBean medicine = toMedicineBean(item);
        int id = medicine.getId();
        Optional<GetAllMedicineResponse.DataBean> found = selectedMedicines.stream().filter(it -> it.getId() == id).findFirst();
        if (found.isPresent()) {
            found.get().setRepeat("1");
            // For example an existing 12 against an incoming 9 keeps 9.
            found.get().setMedicinalNum(Math.min(found.get().getMedicinalNum(), medicine.getMedicinalNum()));
            return;
        }
        selectedMedicines.add(medicine);
        seenIds.add(id);
    }

    /**
     * Rebuilds amounts from cnum. Non-granule forms, and granules with a mode other than "y", copy
     * a positive cnum; granules without a mode or with "y" use cnum × ratio rounded up, seeding
     * cnum from the amount when it is 0. For example cnum 9 and ratio 0.6 give 6 (5.4 rounded up).
     */
    private void recalculateMedicinalNum() {
        if (selectedMedicines.size() <= 0) {
            return;
        }
        if (!"granules".equals(dosageForm)) {
            for (int i = 0; i < selectedMedicines.size(); i++) {
                if (selectedMedicines.get(i).getCnum() > 0) {
                    selectedMedicines.get(i).setMedicinalNum(selectedMedicines.get(i).getCnum());
                }
            }
            return;
        }
        // A non-empty mode other than "y" means amounts are already final.
        if (!TextUtils.isEmpty(mode) && !"y".equals(mode)) {
            for (int i = 0; i < selectedMedicines.size(); i++) {
                if (selectedMedicines.get(i).getCnum() > 0) {
                    selectedMedicines.get(i).setMedicinalNum(selectedMedicines.get(i).getCnum());
                }
            }
            return;
        }
        for (int i = 0; i < selectedMedicines.size(); i++) {
            if (selectedMedicines.get(i).getCnum() > 0) {
                BigDecimal medicinalNum = new BigDecimal(String.valueOf(selectedMedicines.get(i).getCnum()))
                        .multiply(new BigDecimal(String.valueOf(ratio)))
                        .setScale(0, RoundingMode.CEILING);
                selectedMedicines.get(i).setMedicinalNum(Integer.parseInt(String.valueOf(medicinalNum)));
            } else if (selectedMedicines.get(i).getCnum() == 0) {
                // The current amount becomes the typed dose before conversion, so a later call
                // does not convert it twice.
                selectedMedicines.get(i).setCnum((int) selectedMedicines.get(i).getMedicinalNum());
                BigDecimal medicinalNum = new BigDecimal(selectedMedicines.get(i).getCnum())
                        .multiply(new BigDecimal(String.valueOf(ratio)))
                        .setScale(0, RoundingMode.CEILING);
                selectedMedicines.get(i).setMedicinalNum(Integer.parseInt(String.valueOf(medicinalNum)));
            }
        }
    }

    /**
     * Gives each selected row a name its id has in the catalogue: a row whose name is empty or not
     * among those names gets the first non-empty one, or the first name if all are empty. Without
     * a catalogue, or below Android N, the map stays empty and no name changes.
     */
    @SuppressLint("NewApi")
    private void fillMissingNames() {
        if (selectedMedicines == null || selectedMedicines.isEmpty()) {
            return;
        }
        // Collects every alias name per id, in catalogue order.
        Map<Integer, List<String>> namesByMedicineId = new HashMap<>();
        if (allMedicines != null && !allMedicines.isEmpty()) {
            for (GetAllMedicineResponse.DataBean item : allMedicines) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    namesByMedicineId.computeIfAbsent(item.getId(), key -> new ArrayList<>()).add(item.getName());
                }
            }
        }
        for (GetAllMedicineResponse.DataBean item : selectedMedicines) {
            List<String> names = namesByMedicineId.get(item.getId());
            if (names != null && !names.isEmpty()) {
                // A row already named with one of its aliases keeps that alias.
                if (TextUtils.isEmpty(item.getName()) || !names.contains(item.getName())) {
                    item.setName(names.stream()
                            .filter(name -> !TextUtils.isEmpty(name))
                            .findFirst()
                            .orElse(names.get(0)));
                }
            }
        }
    }

    /**
     * Opens the three-list materials dialog used by mode "b". Its result replaces rows with the
     * same ids; in mode "b" it also writes the chosen count with "片" into bNumView, removes all
     * rows of kinds "1", "2" and "3", appends the choice and submits straight away.
     */
    private void showMedicineDialog(String title, int num, boolean isMaterialsDialog, boolean isPctFlag, boolean unsoldFlag, int mOrderBase,
                                    List<GetAllMedicineResponse.DataBean> dataRepeat,
                                    List<GetAllMedicineResponse.DataBean> dataKind,
                                    List<GetAllMedicineResponse.DataBean> dataAll,
                                    List<String> kindList) {
        // The dialog gets the "2" type flag, plasterResult and the three kind lists prepared by
        // checkWeightLimit.
        Dialog dialog = new MedicinalMaterialsDialog(this, title,
                num, isMaterialsDialog, isPctFlag, unsoldFlag, "2", plasterResult, mOrderBase, dataRepeat, dataKind, dataAll, kindList,
                new MedicinalMaterialsDialog.OnMaterialsSelectedListener() {
                    @Override
                    public void onMaterialsSelected(List<GetAllMedicineResponse.DataBean> newSelectedList, int inputNum) {
                        for (GetAllMedicineResponse.DataBean newBean : newSelectedList) {
                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                if (newBean.getId() == selectedMedicines.get(i).getId()) {
                                    selectedMedicines.remove(i);
                                }
                            }
                        }
                        if ("b".equals(mode)) {
                            // The count is written before submitMedicines reads it back from
                            // bNumView.
                            bNumView.setText(inputNum + "片");
                            // 移除种类为1、2、3的药材
                            for (int i = selectedMedicines.size() - 1; i >= 0; i--) {
                                String kind = selectedMedicines.get(i).getKind();
                                if ("2".equals(kind) || "1".equals(kind) || "3".equals(kind)) {
                                    selectedMedicines.remove(i);
                                }
                            }
                        }
                        isAddingMedicines = true; // 设置标志
                        selectedMedicines.addAll(newSelectedList);
                        medicineAdapter.notifyDataSetChanged();
                        calculateTotals();
                        // Only mode "b" submits from here; other modes just update the totals.
                        if ("b".equals(mode)) {
                            bFlag = true;
                            prescription.setModify(true);
                            submitMedicines();
                        }
                    }

                    @Override
                    public void dismiss() {
                        isAddingMedicines = false; // 重置标志
                    }
                });
        //设置点击对话框外取消dialog的标志位
        dialog.setCanceledOnTouchOutside(true);
        //显示对话框
        dialog.show();

    }

    /**
     * Same normalisation as addMedicineToSelection, used for rows merged from a PrescriptionDetail
     * event.
     */
    private void applyMedicineDefaults(GetAllMedicineResponse.DataBean bean) {
        GetAllMedicineResponse.DataBean existing = medicineById.get(bean.getId());
        if (existing == null) {
            pendingMedicines.add(bean);
            bean.setSetColor(true);
            bean.setPrice(0f);
        }
        bean.setMedicinalNum(Math.round(bean.getMedicinalNum()) == 0 ? 1f : Math.round(bean.getMedicinalNum()));
        if (existing != null) {
            bean.setPrice(existing.getPrice());
            bean.setOverTip(existing.getOverTip());
            bean.setOverquatity(existing.getOverquatity());
            bean.setReverseIds(existing.getReverseIds());
            bean.setRatio(existing.getRatio());
            bean.setKind(existing.getKind());
            bean.setUnit(existing.getUnit());
        }
    }

    /*****************************搜索添加中药******************************/

    private void requestSimilarIds() {
        // Asks the server for ids similar to the pending medicine at currentIndex2, hiding the
        // keyboard first. Nothing is sent when the list is empty or the index has run past its
        // end, which ends the walk; the BaseStringResponse branch answers by showing choices or
        // moving on.
        if (pendingMedicines != null && pendingMedicines.size() > 0) {
            KeyboardUtils.hideKeyboard(inputEdit, this);
            if (currentIndex2 < pendingMedicines.size()) {
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                // Only the id is sent; the reply is a comma-separated id list.
                params.put("medicinalId", pendingMedicines.get(currentIndex2).getId());
                getDataFromServer("https://app.clinic.example:8443/api/medicinal/similarIds", params, BaseStringResponse.class, true, null);
            }
        }
    }

    /**
     * Called when the server has no similar ids: the entry is dropped and the index stays, so the
     * next pending medicine is asked about.
     */
    private void removeCurrentAndRequest() {
        pendingMedicines.remove(currentIndex2);
        requestSimilarIds();
    }

    /**
     * Called when none of the returned ids maps to a named medicine: the entry stays and the walk
     * moves on.
     */
    private void moveToNextSimilar() {
        currentIndex2++;
        requestSimilarIds();
    }

    /**
     * Dispatches on response type: a saved template, a catalogue download, common-medicine ids, a
     * template detail to merge, similar ids, and otherwise a plain toast that depends on
     * inputConfirmed.
     */
    @Override
    protected  <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof ADDBaseResponse) {
            ToastUtils2.showToast("保存成功");
        }else if (response instanceof GetAllMedicineSecResponse){
            GetAllMedicineSecResponse getAllMedicineSecResponse = (GetAllMedicineSecResponse) response;
        // The list is read before the teacher check, but only the non-teacher path uses it.
        List<GetAllMedicineSecResponse.DataBean.ListBean> list = getAllMedicineSecResponse.getData().getList();

        // Teacher mode keeps the preference catalogue and ignores the downloaded list.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))){

            String teacher_medicine = (String) PreferenceHelper.getPreference(mContext, "teacher_medicine", "");
            if (!TextUtils.isEmpty(teacher_medicine)){
                allMedicines = JsonUtils.parseList(teacher_medicine, GetAllMedicineResponse.DataBean.class);
                if (selectedMedicines!=null&&selectedMedicines.size()>0){
                    for (GetAllMedicineResponse.DataBean dataBean:selectedMedicines){
                        for (GetAllMedicineResponse.DataBean medicine:allMedicines){
                            if (dataBean.getId()==medicine.getId()){
                                dataBean.setKind(medicine.getKind());
                                dataBean.setSetColor(false);
                                dataBean.setPrice(medicine.getPrice());
                            }
                        }
                    }
                }

            }
        }else {
            if (list != null && list.size() > 0) {
                // Only without particlesType is the download turned into the catalogue.
                if (TextUtils.isEmpty(getIntent().getStringExtra("particlesType"))){

                    // A caller-supplied list still takes priority over the download.
                    if (getIntent().getSerializableExtra("allMedicineList") != null) {
                        allMedicines = (List<GetAllMedicineResponse.DataBean>) getIntent().getSerializableExtra("allMedicineList");
                    } else {
                        // One entry per alias as in populateMedicineList, appended to
                        // allMedicines.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getAllAlias() != null) {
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
                                        dataBean.setName(listBean.getAllAlias());
                                    }else {
                                        dataBean.setName("");
                                    }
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
                                    dataBean.setName(listBean.getAllAlias());
                                }else {
                                    dataBean.setName("");
                                }
                                allMedicines.add(dataBean);

                            }
                        }


                        // Match text is lower-cased because the text watcher lower-cases the
                        // search key.
                        for (int i = 0; i < allMedicines.size(); i++) {
                            allMedicines.get(i).setMatch(allMedicines.get(i).getMatch().toLowerCase());
                        }

                        // Kinds are refreshed on selected rows with a matching id.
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
                            // Selected ids missing from the download are queued, marked red and
                            // priced 0.
                            for (int j = 0; j < selectedMedicines.size(); j++) {
                                if (map.get(selectedMedicines.get(j).getId()) == null) {
                                    pendingMedicines.add(selectedMedicines.get(j));
                                    selectedMedicines.get(j).setSetColor(true);
                                    selectedMedicines.get(j).setPrice(0.00f);
                                }
                            }
                        }

                        // Saved under "medicine" and "medicine_update_time", the keys initData
                        // reads on the next open.
                        PreferenceHelper.putPreference(mContext, "medicine", JsonUtils.toJson(allMedicines));
                        PreferenceHelper.putPreference(mContext, "medicine_update_time", getAllMedicineSecResponse.getData().getVersion());
                    }
                }
            }
            }
            // Runs after every catalogue response, the teacher path included.
            refreshMedicineNames();
            // loaded means the selection came with the intent, so catalogue limits are merged into
            // it.
            if (loaded) {
                mergeMedicineInfo();
            }
        } else if (response instanceof MedicineIdResponse) {
            MedicineIdResponse medicineIdResponse = (MedicineIdResponse) response;
            if (medicineIdResponse.getData() != null && medicineIdResponse.getData().size() > 0) {
                // The List.toString form, e.g. "[3, 8]", is what initData parses back with
                // JsonUtils.jsonToIntegerList.
                PreferenceHelper.putPreference(AddMedicineActivity.this, PreferenceHelper.medicinalByBasicsickKey, medicineIdResponse.getData().toString());
                // Without a catalogue, ids are resolved against this area's local table; with one,
                // each id adds every catalogue entry with that id, so a medicine split into
                // aliases is offered once per alias.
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
                    for (Integer i:medicineIdResponse.getData()){
                        for (GetAllMedicineResponse.DataBean dataBean:allMedicines){
                            if (i==dataBean.getId()){
                                displayedMedicines.add(dataBean);
                                allMedicines2.add(dataBean);
                            }
                        }

                    }
                }



                // The hint dialog appears while herbsHintsKey still holds its default "n".
                String herbsHint = (String) PreferenceHelper.getPreference(this, StoragePaths.herbsHintsKey, "n");
                if (!TextUtils.isEmpty(herbsHint) && herbsHint.equals("n")) {
                    HerbsHintDialog showHintDialog = new HerbsHintDialog(this);
                    showHintDialog.show();
                }
            } else {
                // No common ids: the entry that opens the label panel is hidden.
                emptyView.setVisibility(View.GONE);
            }
        } else if (response instanceof SpecialDiseaseDetailResponse) {
            // Template detail: its decoct, diet, dose, treatment and remark fields are copied into
            // prescription, then its medicines are merged into the selection.
            SpecialDiseaseDetailResponse specialDiseaseDetailResponse = (SpecialDiseaseDetailResponse) response;
            try {
                // The decoct value is copied only when present; the later fields are copied even
                // when null.
                if (!TextUtils.isEmpty(specialDiseaseDetailResponse.getData().decoctMedicine)) {
                    prescription.setDecoctMedicine(specialDiseaseDetailResponse.getData().decoctMedicine);
                }
                //病方复制
                //处方备注复制
                prescription.setDiet(specialDiseaseDetailResponse.getData().diet);
                prescription.setTreatmentPer(specialDiseaseDetailResponse.getData().treatmentPer);
                // A dose that is not an integer throws here, so the later fields are skipped and
                // prescription keeps their old values.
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

                // The content is a JSON list of template rows; an empty list stops here with the
                // selection untouched.
                List<MedicineItem> list = JsonUtils.parseList(specialDiseaseDetailResponse.getData().content, MedicineItem.class);
                if (list.isEmpty()) return;
                // Rows are keyed by id, the first of any duplicate kept.
                Map<Integer, MedicineItem> medicineItemMap = list.stream().
                        collect(Collectors.toMap(MedicineItem::getId, item -> item, (existing, replacement) -> existing));

                ids.addAll(medicineItemMap.keySet());

                // Details come from this area's local table when it has the id, else from the
                // template row itself.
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
                    // Price falls back to the template row's price when the table row is missing
                    // or priced 0.
                    dataBean.setPrice(byDB != null && byDB.getPrice() != 0 ? byDB.getPrice() : (medicineItem.getPrice() != 0 ? (float) medicineItem.getPrice() : 0.0f));
                    dataBean.setUnit(byDB != null ? byDB.getUnit() : medicineItem.getUnit());
                    // Kind always comes from the template row.
                    dataBean.setKind(medicineItem.getKind());
                    dataBean.setOverTip(byDB != null ? byDB.getOverTip() : medicineItem.getOverTip());
                    medicines.add(dataBean);
                });


            }
            //判断不为空
            if (selectedMedicines.size() > 0 && medicines.size() > 0) {
                //过滤判断重复数据
                for (GetAllMedicineResponse.DataBean dataMedicine : medicines) {
                    // Already selected ids are flagged repeat "1" and keep the smaller amount; new
                    // ids are appended.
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
                // An empty selection simply takes every template row.
                selectedMedicines.addAll(medicines);
            }
            //获取到子方详情后，赋值
            if (allMedicines != null && allMedicines.size() > 0) {
                // With a catalogue, all selected rows are priced again and unknown ids queued;
                // without one this step is skipped.
                if (medicineById.isEmpty()){
                    medicineById = allMedicines.stream()
                            .collect(Collectors.toMap(GetAllMedicineResponse.DataBean::getId, Function.identity(), (existing, replacement) -> existing));
                }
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
            // After the merge the search state is reset the same way as a direct pick.
            medicineAdapter.notifyItemChanged(selectedMedicines.size() - 1);
            medicineAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
            searchResults.clear();
            matchedByName.clear();
            inputEdit.setText("");
            calculateTotals();
            resultAdapter.notifyDataSetChanged();
            countText.setText(selectedMedicines.size() + "");
            // Starts the replacement walk for any ids just queued.
            requestSimilarIds();
        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse baseStringResponse = (BaseStringResponse) response;
            // The name list is shared across responses and cleared for each new one.
            milkMedicineNames.clear();
            // No data means no similar medicines for the current entry.
            if(baseStringResponse.getData() == null || TextUtils.isEmpty(baseStringResponse.getData())){
                removeCurrentAndRequest();
                return;
            }
            String returnData = baseStringResponse.getData();
            // The reply "操作成功" stops here without moving on, so the walk pauses until something
            // calls requestSimilarIds again.
            if ("操作成功".equals(returnData)) {
                return;
            } else {
                List<GetAllMedicineResponse.DataBean> similarDataBeans = new ArrayList<>();
                //判断系统版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The data is a comma-separated id list, e.g. "12,40,"; empty pieces are
                    // dropped before parsing, and anything else that is not an integer would
                    // throw.
                    List<Integer> companyIds = Arrays.stream(returnData.split(","))
                            .filter(s -> !TextUtils.isEmpty(s))
                            .map(Integer::parseInt)
                            .collect(Collectors.toList());
                    //判断allMedicines是否存在
                    Map<Integer, GetAllMedicineResponse.DataBean> medicineByCompanyin;
                    // Candidates are looked up in the catalogue, or in the local table for this
                    // area when none is loaded, first entry per id.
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

                        // Display name is the entry's name, else its allAlias; ids with neither
                        // are skipped.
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
                    // At least one named candidate opens the choice dialog; otherwise the walk
                    // moves to the next entry.
                    if (!milkMedicineNames.isEmpty()) {
                        showMedicineDialog(milkMedicineNames, similarDataBeans);
                    } else {
                        moveToNextSimilar();
                    }
                }

            }
        } else {
            // Plain replies from the feedback dialog read "提交成功"; others, such as saving a common
            // prescription, read "添加成功".
            if (inputConfirmed) {
                inputConfirmed = false;
                ToastUtils2.showToast("提交成功");
            } else {
                ToastUtils2.showToast("添加成功");
            }
        }
        }
    /**
     * Entry to the common-medicine label panel; hidden when no common ids come back.
     */
    private TextView emptyView;
    /**
     * Names listed in the similar-medicine dialog, one per candidate id.
     */
    private List<String> milkMedicineNames = new ArrayList<>();
    /* 软键盘高度 */
    public static int cachedLevel;
    private LinearLayout bottomPanel;
    private FrameLayout dialogContainer;
    private ImageView keyboardIcon1;
    private TextView subtitleLabel;
    private TextView choosePrescriptionText;
    TextView lineView;
    private TextView resultLabel;

    /**
     * Reads the intent extras into fields, finds the views, sets minAmount, calls initData, then
     * builds the search adapter, form texts and listeners. countText, inputEdit and the search
     * lists are set up before initData because it uses them, and the adapter listeners after it
     * because initData creates medicineAdapter.
     */
    @Override
    protected void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Queued here and handled only after initView returns, when medicinalType is known.
        messageHandler.sendEmptyMessage(2);

        // Registers for MedicineListHolder and PrescriptionDetail events; onDestroy unregisters.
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
        // The extra "decoctMedicine" becomes mode.
        mode = getIntent().getStringExtra("decoctMedicine");
        dosageForm = getIntent().getStringExtra("kind");//判断剂型
        // 1.00 when the caller sends no ratio, so granule amounts then equal their typed dose.
        ratio = (getIntent().getFloatExtra("changeRatio", 1.00f));
        getIntent().getStringExtra("answer");
        groupName = getIntent().getStringExtra("inquiryId");
        kindsMoney = (List<PrescriptionKindsMoneyResponse.DataBean>) getIntent().getSerializableExtra("prescriptionKindsMoney");
        // The caller's prescription; submitPrescription and submitMedicines rewrite its list.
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
        // The query button needs a numeric inquiry id, since its handler parses it as an int.
        if (!TextUtils.isEmpty(groupName) && !"0".equals(groupName)) {
            queryText.setVisibility(View.VISIBLE);
        }
        // Mode "b" shows the fee bar; tapping it lists feeOptions, and the chosen text, e.g.
        // "120片", replaces bNumView's text.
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
            // A "timeShow" extra seeds the count, e.g. "90" shows as "90片".
            if (!TextUtils.isEmpty(getIntent().getStringExtra("timeShow"))) {
                bNumView.setText(getIntent().getStringExtra("timeShow") + "片");
            }
            granuleCount = getIntent().getIntExtra("numG",0);
        }


        // Granules get a number pad that knows the ratio; other forms get the plain one.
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
        // minAmount comes from the first kindsMoney entry whose handle-type name equals the form,
        // using startMake; for 茶包 the entry's maxMake is taken instead, e.g. 10 means at most 10 g
        // per bag. Without kindsMoney the intent's "startMake" is used, default 0.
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

        resultDivider.getBackground().setAlpha(100);
        addIcon = findViewById(R.id.image_gone);
        headerLayout = findViewById(R.id.rl_type);
        keyboardIcon = findViewById(R.id.add_medicine_jianpan);
        // The keyboard icon and several buttons route to onClick, sharing its 500 ms click guard.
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
        // the line over the dose buttons, shown and hidden with them (the pieces named it twice)
        emptyHintView = lineView;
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
        // Both search containers exist before initData runs and before resultAdapter wraps
        // searchResults.
        matchedByName = new HashMap<>();
        searchResults = new ArrayList<>();
        cancelText.setOnClickListener(this);
        queryText.setOnClickListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // countText must exist before initData, which writes the row count into it.
        countText = findViewById(R.id.tv_medicine_sum);
        //初始化选择的药材
        initData();
        choosePrescriptionText = findViewById(R.id.tv_medicine_choose_prescription);
        findViewById(R.id.tv_medicine_save).setOnClickListener(this);
        choosePrescriptionText.setOnClickListener(this);
        // The toolbar's right text is the confirm action that runs submitPrescription.
        setRightTextName("确认").setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManagerWrapper(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        resultRecycler.setLayoutManager(manager);
        // Checks a tapped hit against every selected row: a finished paste (kind "4") cannot be
        // mixed with others, capsule units ("粒") are limited by form, and an id already selected
        // is refused. A hit with num set is a saved template, fetched by id instead of added.
        resultAdapter = new MedicineInputAdapter(searchResults, new MedicineInputAdapter.MedicineClickListener() {
            @Override
            public void onMedicineClick(GetAllMedicineResponse.DataBean dataBean) {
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
                    // These checks run inside the loop over selected rows, so with nothing
                    // selected any hit is added directly.
                    if (TextUtils.isEmpty(dataBean.getNum())) {
                        if (MedicinalType.capsule.getChName().equals(medicinalType)) {
                            // In the capsule form, a "粒" hit is refused whenever the list already
                            // has rows.
                            if ("粒".equals(dataBean.getUnit())) {
                                inputEdit.setText("");
                                ToastUtils2.showToast("每方只能选择一种成品胶囊");
                                return;
                            } else if ("克".equals(dataBean.getUnit())) {
                                if (dataBean.getUnit().equals(item.getUnit())) {
                                    // A gram item next to a gram item resets capsuleThreshold to
                                    // 100.
                                    capsuleThreshold = 100;
                                } else if ("粒".equals(item.getUnit())) {
                                    inputEdit.setText("");
                                    ToastUtils2.showToast("你选择的" + item.getName() + "是胶囊,不可与其他药材混合制胶囊，请重新提交");
                                    return;
                                }
                            }
                        } else if (!TextUtils.isEmpty(dataBean.getUnit()) && dataBean.getUnit().equals("粒")) {
                            // Outside the capsule form, "粒" items are refused with a toast
                            // pointing to that form.
                            inputEdit.setText("");
                            ToastUtils2.showToast(dataBean.getName() + "是胶囊,请到胶囊剂型里面去开");
                            return;
                        }
                    }

                    //成品膏不可以和其他药材混用
                    if (containsGranule && selectedMedicines.size() >= 1) {
                        // containsGranule is true for a kind "4" hit or for any kind "4" row
                        // already selected.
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
                        // Not a removal, so the adapter may auto-focus the new row.
                        addedNew = false;
                        KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                        selectedMedicines.add(dataBean);
                        medicineAdapter.setSuppressAutoFocus(addedNew);
                        medicineAdapter.notifyItemChanged(selectedMedicines.size() - 1);
                        medicineAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                        searchResults.clear();
                        matchedByName.clear();
                        // Clearing the text also hides the result list through the text watcher.
                        inputEdit.setText("");
                        calculateTotals();
                        resultAdapter.notifyDataSetChanged();
                        countText.setText("" + selectedMedicines.size());

                    }
                } else {//有编号则请求模板详情
                    // Template hits are resolved by the SpecialDiseaseDetailResponse branch of
                    // doGetDataSuccess, which merges their rows.
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("id", dataBean.getId());
                    getDataFromServer("https://api.clinic.example:8443/api/template/detail", params, SpecialDiseaseDetailResponse.class, true, null);
                }
            }
        });
        resultRecycler.setAdapter(resultAdapter);
        // The prescription's handle type overrides the form from the intent; "免煎颗粒" is then
        // treated as "汤剂" for presets and totals.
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
        // The weight row is hidden for the enriched and liquid forms.
        if (MedicinalType.enriched.getChName().equals(medicinalType) || MedicinalType.liquid.getChName().equals(medicinalType)) {
            chipContainer.setVisibility(View.GONE);
        }
        // 膏方 gets its helper text from calculateTotals; the other forms get a fixed start-amount
        // text here.
        if (!MedicinalType.plaster.getChName().equals(medicinalType)) {
            if (MedicinalType.powder.getChName().equals(medicinalType)) {
                helperLabel.setText("(粉剂" + minAmount + "克起做)");
            } else if (MedicinalType.waifu.getChName().equals(medicinalType)) {
                helperLabel.setText("(外敷包" + minAmount + "克起做)");
            } else if (MedicinalType.teabag.getChName().equals(medicinalType)) {
                // A 茶包 maximum of 0 means no limit, so the helper text is cleared.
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
        // Keyboard shown: results and labels hide, the list margin shrinks by display height and
        // the first height seen is cached. Keyboard hidden: 100 ms later the label panel returns
        // if it was open, the tool bar returns outside classical "b", and the list margin depends
        // on fixedBottom.
        new SoftKeyboardListener(this).setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean visible, int height) {
                // Results hide on every keyboard change; the text watcher shows them again on the
                // next keystroke.
                resultRecycler.setVisibility(View.GONE);
                keyboardIcon.setVisibility(View.VISIBLE);
                if (visible) {
                    isFiltered = true;
                    relativeLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    // A display height under 2400 gets the smaller margins, e.g. 160 instead of
                    // 200 while typing.
                    if ((MedicineUtils.getDisplayHeight(AddMedicineActivity.this)) < 2400) {
                        params.bottomMargin = 160;
                    } else {
                        params.bottomMargin = 200;
                    }
                    recyclerView.setLayoutParams(params);
                    // Only the first visible height is kept in cachedLevel.
                    if (cachedLevel == 0) {
                        cachedLevel = height;
                    }
                    // In mode "e" an empty selection prefills "胶囊" as soon as the keyboard opens.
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
                    // The delay lets the keyboard finish closing before the panel reappears.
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
                    if (!"b".equals(classical)) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    // An open label panel needs only a small margin; otherwise room is left for
                    // the bottom bars.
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
        // Amount edits inside rows recompute totals; onNameClick parks focus on inputEdit with the
        // keyboard hidden.
        medicineAdapter.setOnMedicineNumListener(new MedicineListAdapter4.OnMedicineNumListener() {
            @Override
            public void onNumChanged(int position, int newNum) {
                // 当数量改变时，重新计算总数
                calculateTotals();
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
                // Empty text only hides the results; non-empty text clears the old hits and posts
                // a search with the trimmed, lower-cased text, e.g. " Abc " searches "abc".
                if (TextUtils.isEmpty(editable.toString())) {
                    resultRecycler.setVisibility(View.GONE);
                    resultDivider.setVisibility(View.GONE);
                    return;
                } else {
                    if (searchResults.size() > 0||matchedByName.size() > 0) {
                        searchResults.clear();
                        matchedByName.clear();
                        resultAdapter.notifyDataSetChanged();
                    }
                    String input = (editable.toString().trim().toLowerCase());
                    Message message = new Message();
                    message.obj = input;
                    message.what = 65793;
                    // The search runs on the next pass of the looper rather than inside the text
                    // callback.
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
                // Gaining focus clears hasPendingChanges, hides the preset row and shows the
                // system keyboard; for one particular default input method the keyboard is hidden
                // first and then shown again. Losing focus makes the box unfocusable until it is
                // clicked again.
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
                        // Turning focusability off keeps the box from taking focus back by itself,
                        // e.g. during list redraws.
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
                    // A click makes the box focusable again and marks that the user asked to type.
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
        // Row amount focus is handled by ItemFocusCallback, which attaches the number pad.
        medicineAdapter.setOnEditFocusListener(new ItemFocusCallback(this));
        // Any scroll turns off the adapter's auto focus; isLocked is false while scrolling and
        // true 200 ms after each state change.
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

        // A "myState" extra swaps the template, clear and double buttons for the state variants.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("myState"))) {
            addTemplateText.setVisibility(View.GONE);
            findViewById(R.id.add_medicine_mode).setVisibility(View.GONE);
            secondOption.setVisibility(View.VISIBLE);
            firstOption.setVisibility(View.VISIBLE);
            findViewById(R.id.add_medicine_double).setVisibility(View.INVISIBLE);
            findViewById(R.id.add_medicine_clear).setVisibility(View.INVISIBLE);
        }

        // Done on the number pad closes it and the presets, brings back the search bar and
        // refreshes rows and totals.
        keyboard.setDoneListener(new NumberKeyboardHelper.DoneListener() {
            @Override
            public void onDone() {
                bottomKeyboardLayout.setVisibility(View.GONE);
                doseChooseLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                chooseLayout.setVisibility(View.VISIBLE);
                listContainer.scrollTo(0, 0);
                updateAfterKeyboardInput();
            }
        });

        // For granules the star key sets the edited row to 0.6 of its amount rounded up, e.g. 15
        // becomes 9; without a mode cnum gets the same value. Other forms only recompute totals.
        keyboard.setStarListener(new NumberKeyboardHelper.StarListener() {
            @Override
            public void onStar() {
                if ("granules".equals(dosageForm)) {
                    BigDecimal bMedicinalNum = new BigDecimal(selectedMedicines.get(currentIndex).getMedicinalNum());
                    BigDecimal bConverted = bMedicinalNum
                            .multiply(new BigDecimal(String.valueOf(0.6)))
                            .setScale(0, RoundingMode.CEILING);
                    if (TextUtils.isEmpty(mode)) {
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

        // Class input with "a" hides the price-details entry.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("isClassInput"))) {
            if ("a".equals(getIntent().getStringExtra("isClassInput"))) {
                findViewById(R.id.tv_price_details).setVisibility(View.GONE);
            }
        }
        // Classical "b" is a project list: bottom bars, totals, notes and presets are hidden and
        // the hint changes.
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

    /**
     * Any RESULT_OK reply with a "medicineList" replaces the selection, rounds its amounts and
     * merges catalogue limits. Result code 200 for request 10001, the file-recognition screen,
     * merges the recognised medicines, checks their availability again and restarts the
     * similar-medicine walk.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getSerializableExtra("medicineList") != null) {
                // medicinalType goes back to the intent extra, replacing any value taken from the
                // prescription.
                medicinalType = this.getIntent().getStringExtra("MedicinalType");
                selectedMedicines.clear();
                // The list object is refilled rather than replaced, since medicineAdapter holds
                // it.
                selectedMedicines.addAll((List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList"));

                if (selectedMedicines != null && selectedMedicines.size() > 0) {
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        // Whole amounts, with 0 raised to 1, e.g. 0.4 becomes 1.
                        selectedMedicines.get(i).setMedicinalNum(Math.round(selectedMedicines.get(i).getMedicinalNum()) == 0 ? 1 : Math.round(selectedMedicines.get(i).getMedicinalNum()));
                    }
                }

                mergeMedicineInfo();
                countText.setText(selectedMedicines.size() + "");
                medicineAdapter.notifyDataSetChanged();
            }
        } else if(resultCode == 200 && requestCode == 10001) {
            // The recognition screen returns its rows as JSON; an empty or unparseable list
            // changes nothing.
            String medicineStr = data.getStringExtra("medicineStr");
            List<FileFlashBaseResponse.DataBean> collect = JsonUtils.parseList(medicineStr, FileFlashBaseResponse.DataBean.class);
            if (collect == null || collect.size() <= 0) {
                return;
            }
            List<GetAllMedicineResponse.DataBean> matchedList = new ArrayList<>();
            for (int i = 0; i < collect.size(); i++) {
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

            // Ids already selected are flagged repeat "1" and keep the smaller amount, as with
            // templates.
            if (selectedMedicines.size() > 0) {
                for (GetAllMedicineResponse.DataBean match : matchedList) {
                    boolean flag = false;
                    for (GetAllMedicineResponse.DataBean additional : selectedMedicines) {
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

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // Availability is checked again only when medicineById was already built; this
                // rebuild keeps the later entry for a duplicate id.
                if(!medicineById.isEmpty()) {
                    if(allMedicines != null && allMedicines.size() != 0) {
                        medicineById = allMedicines != null
                                ? allMedicines.stream()
                                .collect(
                                        Collectors.toMap(
                                            GetAllMedicineResponse.DataBean::getId,
                                            Function.identity(),
                                            (existing, replacement) -> replacement))
                                : new HashMap<>();
                    } else {
                        medicineById = MedicineUtils.medicinalBeansToMedicines(
                                        MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo))
                                .stream()
                                .collect(Collectors.toMap(
                                        GetAllMedicineResponse.DataBean::getId,
                                        Function.identity(),
                                        (existing, replacement) -> replacement
                                    ));
                    }
                    // addMedicine queues unknown ids again from scratch.
                    pendingMedicines.clear();
                    selectedMedicines.forEach((x) -> {
                        addMedicine(x);
                    });
                }

                // Granules without a mode convert each row from cnum, seeding cnum from the amount
                // when it is 0, e.g. 10 with ratio 0.6 gives 6.
                if ("granules".equals(dosageForm) && TextUtils.isEmpty(mode)) {
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        if (selectedMedicines.get(i).getCnum() == 0) {
                            selectedMedicines.get(i).setCnum((int) selectedMedicines.get(i).getMedicinalNum());
                        }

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
            medicineAdapter.setUpdatingText(false);
            calculateTotals();
            countText.setText(selectedMedicines.size() + "");
            // The walk restarts from the first pending row.
            currentIndex2 = 0;
            requestSimilarIds();
        }
    }
    TextView tvQuery;
    private String extraInfo;

    /**
     * Handles every click routed to this activity; a click within 500 ms of the previous accepted
     * one is ignored.
     */
    @Override
    public void onClick(View v) {
        //做一个同时只能点一个控件的限制
        if (System.currentTimeMillis() - lastClickTime < 500) return;
        lastClickTime = System.currentTimeMillis();

        // Read once for the margin changes made by several cases below.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();

        switch (v.getId()) {
            // Opens the common-medicine labels, leaving out medicines whose id is already selected
            // and using allAlias when a name is empty. displayedMedicines is then cut down to the
            // labelled items so both lists share indexes.
            case R.id.tv_meidicinal_herbs:

                labelNames.clear();
                // Marks the panel as open so keyboard changes keep it.
                fixedBottom = true;
                //给待选项赋值
                if (selectedMedicines != null && selectedMedicines.size() > 0) {

                    for (GetAllMedicineResponse.DataBean allMedicine : displayedMedicines) {
                        alreadySelected = false;
                        for (GetAllMedicineResponse.DataBean selectedMedicine : selectedMedicines) {
                            if (allMedicine.getId() == selectedMedicine.getId()) {
                                alreadySelected = true;
                            }
                        }
                        if (!alreadySelected) {
                            if (!TextUtils.isEmpty(allMedicine.getName())) {
                                labelNames.add(allMedicine.getName());
                            } else {
                                if (!TextUtils.isEmpty(allMedicine.getAllAlias())) {
                                    labelNames.add(allMedicine.getAllAlias());
                                }
                            }
                        }
                    }
                } else {
                    if (displayedMedicines != null && displayedMedicines.size() > 0) {
                        for (GetAllMedicineResponse.DataBean allMedicine : displayedMedicines) {
                            if (!TextUtils.isEmpty(allMedicine.getName())) {
                                labelNames.add(allMedicine.getName());
                            } else {
                                if (!TextUtils.isEmpty(allMedicine.getAllAlias())) {
                                    labelNames.add(allMedicine.getAllAlias());
                                }
                            }

                        }
                    }
                }
                // When some labels were dropped, displayedMedicines is rebuilt from allMedicines2
                // in allMedicines2 order.
                if (labelNames.size() > 0) {
                    //显示的药在allMedicines2里面按待选项过滤一下
                    if (displayedMedicines != null && displayedMedicines.size() > 0 && labelNames.size() != displayedMedicines.size()) {
                        displayedMedicines.clear();
                        for (GetAllMedicineResponse.DataBean a : allMedicines2) {
                            for (String b : labelNames) {
                                if (!TextUtils.isEmpty(a.getName()) || !TextUtils.isEmpty(a.getAllAlias())) {
                                    if (!TextUtils.isEmpty(a.getName())) {
                                        if (b.equals(a.getName())) {
                                            displayedMedicines.add(a);
                                        }
                                    } else {
                                        if (b.equals(a.getAllAlias())) {
                                            displayedMedicines.add(a);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
                labelsView.setLabels(labelNames);
                relativeLayout.setVisibility(View.VISIBLE);
                layoutParams.bottomMargin = 20;
                recyclerView.setLayoutParams(layoutParams);
                // One label at a time; LabelClickListener adds the tapped medicine.
                labelsView.setSelectType(LabelsView.SelectType.SINGLE);

                labelsView.setOnLabelClickListener(new LabelClickListener(this));
                // Names and scroll position are settled 100 ms after the panel opens.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fillMissingNames();
                        recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                    }
                }, 100L);


                break;
            case R.id.iv_know:
                inputEdit.requestFocus();
                frameLayout.setVisibility(View.VISIBLE);
                dialogContainer.setVisibility(View.GONE);
                // Records that the tip was acknowledged.
                PreferenceHelper.putPreference(mContext, "add_medicine_tips", Boolean.TRUE);
                break;
            case R.id.iv_next:
                contentLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.add_medicine_clear:
            case R.id.add_medicine_state_clear:
                // "不清空" arrives as onConfirm and only closes; "清空" arrives as onCancel, empties
                // the selection, resets the walk index and restores every common label.
                DialogUtils.showAlertDialog(mContext, "是否清空药材？", "不清空", "清空", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        currentIndex2 = 0;
                        selectedMedicines.clear();
                        medicineAdapter.notifyDataSetChanged();
                        calculateTotals();
                        countText.setText("0");
                        displayedMedicines.clear();
                        labelNames.clear();

                        for (GetAllMedicineResponse.DataBean a : allMedicines2) {
                            displayedMedicines.add(a);
                            if (!TextUtils.isEmpty(a.getName()) || !TextUtils.isEmpty(a.getAllAlias())) {
                                if (!TextUtils.isEmpty(a.getName())) {
                                    labelNames.add(a.getName());
                                } else {
                                    if (!TextUtils.isEmpty(a.getAllAlias())) {
                                        labelNames.add(a.getAllAlias());
                                    }
                                }
                                // The label view is reset after each label is added.
                                labelsView.setLabels(labelNames);
                            }
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                break;
            // Opens the template screen with the prescription, its handle type, the member, the
            // dosage form and, when present, "system".
            case R.id.add_template:
                Intent intent = new Intent(mContext, PrescriptionTemplateActivity.class);
                intent.putExtra("type", "medicineActivity");
                intent.putExtra("prescriptionRequest", prescription);
                intent.putExtra("handlerType", prescription.getHandleType().toString());
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("kind", dosageForm);
                if (!TextUtils.isEmpty(getIntent().getStringExtra("system"))) {
                    intent.putExtra("system", getIntent().getStringExtra("system"));
                }
                startActivity(intent);
                break;

            // Saves the selection as a template: every row needs an amount above 0, and the first
            // row failing that stops with a toast.
            case R.id.add_medicine_mode:
                inputEdit.requestFocus();
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);

                if (selectedMedicines.size() <= 0) {
                    ToastUtils2.showToast("请添加药材");
                    return;
                } else {
                    String hintStr = "";
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        GetAllMedicineResponse.DataBean item = selectedMedicines.get(i);
                        if (item.getMedicinalNum() <= 0) {
                            hintStr = item.getName();
                        }
                        if (!TextUtils.isEmpty(hintStr)) {
                            ToastUtils2.showToast(hintStr + "药材重量不能为空");
                            return;
                        }
                    }
                }


                // The template content is the JSON of rows with ids, amounts, names, limits and
                // conflicts; the response is an ADDBaseResponse.
                DialogUtils.showEditAlertDialog(mContext, "请输入模板名称", "确定", "取消", new DialogUtils.EditListener() {
                    @Override
                    public void onCancel(AlertDialog dialog) {
                        // Restores resize mode with the keyboard hidden after the dialog closes.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        dialog.dismiss();
                    }

                    @Override
                    public void onEditConfirm(AlertDialog dialog, String content) {
                        // A blank name shows a toast but the dialog still closes below.
                        if (content.trim().length() == 0) {
                            ToastUtils2.showToast("请输入处方名称");
                        } else {
                            SpecialDiseaseDetailResponse.DataBean request = new SpecialDiseaseDetailResponse.DataBean();
                            List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
                            for (GetAllMedicineResponse.DataBean selectedMedicine : selectedMedicines) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean medicine = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                                medicine.setId(selectedMedicine.getId());
                                medicine.setMedicineNum(selectedMedicine.getMedicinalNum());
                                medicine.setMedicineName(selectedMedicine.getName());
                                medicine.setOverTip(selectedMedicine.getOverTip());
                                medicine.setKind(selectedMedicine.getKind());
                                medicine.setPrice(selectedMedicine.getPrice());
                                medicine.setUnit(selectedMedicine.getUnit());
                                medicine.setOverSign(selectedMedicine.getIs_over_sign());
                                medicine.setHandle(selectedMedicine.getHandle());
                                medicine.setReverseIds(selectedMedicine.getReverseIds());
                                list.add(medicine);
                            }
                            if (list.size() > 0) {
                                request.name = content;
                                request.content = JsonUtils.toJson(list);
                                getDataFromServer("https://app.example:8443/api/template/add", request, ADDBaseResponse.class
                                        , true, null);
                            }
                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        dialog.dismiss();
                    }
                });
                break;
            // Preset buttons write a dose into the focused row through setNumText. For 汤剂 granules
            // the row's cnum is set and its amount becomes ratio × dose rounded up, e.g. 15 with
            // ratio 0.6 gives 9; for other forms only the field text is set.
            case R.id.tv_four:
                if (TextUtils.isEmpty(medicinalType)) {
                } else if (medicinalType.equals("汤剂") || medicinalType.equals("浓缩汤剂")) {
                    if ("granules".equals(dosageForm)) {
                        selectedMedicines.get(currentIndex).setCnum(15);
                        selectedMedicines.get(currentIndex).setMedicinalNum((int) Math.ceil(ratio * 15));
                        medicineAdapter.setNumText(amountInput, "15");
                    } else {
                        selectedMedicines.get(currentIndex).setMedicinalNum(15);
                        medicineAdapter.setNumText(amountInput, "15");
                    }
                } else if (medicinalType.equals("茶包")) {
                    medicineAdapter.setNumText(amountInput, "4");
                } else if (medicinalType.equals("膏方")) {
                    medicineAdapter.setNumText(amountInput, "150");
                } else if (medicinalType.equals("粉剂") || medicinalType.equals("胶囊") || medicinalType.equals("外敷包")) {
                    medicineAdapter.setNumText(amountInput, "30");
                } else if (medicinalType.equals("蜜丸") || medicinalType.equals("水丸") || medicinalType.equals("大蜜丸")) {
                    medicineAdapter.setNumText(amountInput, "100");
                } else {
                    medicineAdapter.setNumText(amountInput, "15");
                }
                KeyboardUtils.hideKeyboardFromView(inputEdit, this);
                // With the label panel open, the list margin drops to 40 once the keyboard has
                // hidden.
                if (fixedBottom) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutParams.bottomMargin = 40;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }, 200);
                }
                // Moves on to the search box when this was the last row.
                showInputPanel();
                break;
            // Same flow with the fifth preset value, e.g. 20 for 汤剂 or 120 for the pill forms.
            case R.id.tv_five:
                if (TextUtils.isEmpty(medicinalType)) {
                } else if (medicinalType.equals("汤剂") || medicinalType.equals("浓缩汤剂")) {
                    if ("granules".equals(dosageForm)) {
                        selectedMedicines.get(currentIndex).setCnum(20);
                        selectedMedicines.get(currentIndex).setMedicinalNum((int) Math.ceil(ratio * 20));
                        medicineAdapter.setNumText(amountInput, "20");
                    } else {
                        selectedMedicines.get(currentIndex).setMedicinalNum(20);
                        medicineAdapter.setNumText(amountInput, "20");
                    }
                } else if (medicinalType.equals("茶包")) {
                    medicineAdapter.setNumText(amountInput, "5");
                } else if (medicinalType.equals("膏方")) {
                    medicineAdapter.setNumText(amountInput, "200");
                } else if (medicinalType.equals("粉剂") || medicinalType.equals("胶囊") || medicinalType.equals("外敷包")) {
                    medicineAdapter.setNumText(amountInput, "60");
                } else if (medicinalType.equals("蜜丸") || medicinalType.equals("水丸") || medicinalType.equals("大蜜丸")) {
                    medicineAdapter.setNumText(amountInput, "120");
                } else {
                    medicineAdapter.setNumText(amountInput, "20");
                }
                KeyboardUtils.hideKeyboardFromView(inputEdit, this);
                if (fixedBottom) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutParams.bottomMargin = 40;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }, 200);
                }
                showInputPanel();
                break;
            // Same flow with the first preset value, e.g. 6 for 汤剂 or 60 for 膏方.
            case R.id.tv_one:
                if (TextUtils.isEmpty(medicinalType)) {
                } else if (medicinalType.equals("汤剂") || medicinalType.equals("浓缩汤剂")) {
                    if ("granules".equals(dosageForm)) {
                        selectedMedicines.get(currentIndex).setCnum(6);
                        selectedMedicines.get(currentIndex).setMedicinalNum((int) Math.ceil(ratio * 6));
                        medicineAdapter.setNumText(amountInput, "6");
                    } else {
                        selectedMedicines.get(currentIndex).setMedicinalNum(6);
                        medicineAdapter.setNumText(amountInput, "6");
                    }
                } else if (medicinalType.equals("茶包")) {
                    medicineAdapter.setNumText(amountInput, "1");
                } else if (medicinalType.equals("膏方")) {
                    medicineAdapter.setNumText(amountInput, "60");
                } else if (medicinalType.equals("粉剂") || medicinalType.equals("胶囊") || medicinalType.equals("外敷包")) {
                    medicineAdapter.setNumText(amountInput, "10");
                } else if (medicinalType.equals("蜜丸") || medicinalType.equals("水丸") || medicinalType.equals("大蜜丸")) {
                    medicineAdapter.setNumText(amountInput, "30");
                } else {
                    medicineAdapter.setNumText(amountInput, "6");
                }
                KeyboardUtils.hideKeyboardFromView(inputEdit, this);
                if (fixedBottom) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutParams.bottomMargin = 40;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }, 200);
                }
                showInputPanel();
                break;
            // Same flow with the third preset value, e.g. 12 for 汤剂 or 80 for the pill forms.
            case R.id.tv_three:
                if (TextUtils.isEmpty(medicinalType)) {
                } else if (medicinalType.equals("汤剂") || medicinalType.equals("浓缩汤剂")) {
                    if ("granules".equals(dosageForm)) {
                        selectedMedicines.get(currentIndex).setCnum(12);
                        selectedMedicines.get(currentIndex).setMedicinalNum((int) Math.ceil(ratio * 12));
                        medicineAdapter.setNumText(amountInput, "12");
                    } else {
                        selectedMedicines.get(currentIndex).setMedicinalNum(12);
                        medicineAdapter.setNumText(amountInput, "12");
                    }
                } else if (medicinalType.equals("茶包")) {
                    medicineAdapter.setNumText(amountInput, "3");
                } else if (medicinalType.equals("膏方")) {
                    medicineAdapter.setNumText(amountInput, "120");
                } else if (medicinalType.equals("粉剂") || medicinalType.equals("胶囊") || medicinalType.equals("外敷包")) {
                    medicineAdapter.setNumText(amountInput, "20");
                } else if (medicinalType.equals("蜜丸") || medicinalType.equals("水丸") || medicinalType.equals("大蜜丸")) {
                    medicineAdapter.setNumText(amountInput, "80");
                } else {
                    medicineAdapter.setNumText(amountInput, "12");
                }
                KeyboardUtils.hideKeyboardFromView(inputEdit, this);
                if (fixedBottom) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutParams.bottomMargin = 40;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }, 200);
                }
                showInputPanel();
                break;
            // Same flow with the second preset value, e.g. 10 for 汤剂 or 100 for 膏方.
            case R.id.tv_two:
                if (TextUtils.isEmpty(medicinalType)) {
                } else if (medicinalType.equals("汤剂") || medicinalType.equals("浓缩汤剂")) {
                    if ("granules".equals(dosageForm)) {
                        selectedMedicines.get(currentIndex).setCnum(10);
                        selectedMedicines.get(currentIndex).setMedicinalNum((int) Math.ceil(ratio * 10));
                        medicineAdapter.setNumText(amountInput, "10");
                    } else {
                        selectedMedicines.get(currentIndex).setMedicinalNum(10);
                        medicineAdapter.setNumText(amountInput, "10");
                    }
                } else if (medicinalType.equals("茶包")) {
                    medicineAdapter.setNumText(amountInput, "2");
                } else if (medicinalType.equals("膏方")) {
                    medicineAdapter.setNumText(amountInput, "100");
                } else if (medicinalType.equals("粉剂") || medicinalType.equals("胶囊") || medicinalType.equals("外敷包")) {
                    medicineAdapter.setNumText(amountInput, "15");
                } else if (medicinalType.equals("蜜丸") || medicinalType.equals("水丸") || medicinalType.equals("大蜜丸")) {
                    medicineAdapter.setNumText(amountInput, "50");
                } else {
                    medicineAdapter.setNumText(amountInput, "10");
                }
                KeyboardUtils.hideKeyboardFromView(inputEdit, this);
                if (fixedBottom) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutParams.bottomMargin = 40;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }, 200);
                }
                showInputPanel();
                break;
            // Closes the presets and, 300 ms later, focuses the search box with the system
            // keyboard unless that keyboard or the label panel is already showing.
            case R.id.tv_determine:
                inputEdit.setHint("点击输入药材");
                doseChooseLayout.setVisibility(View.GONE);
                emptyHintView.setVisibility(View.GONE);

                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFiltered && relativeLayout.getVisibility() != View.VISIBLE) {
                            inputClicked = true;
                            chooseLayout.setVisibility(View.VISIBLE);
                            inputEdit.setFocusable(true);
                            inputEdit.setFocusableInTouchMode(true);
                            inputEdit.requestFocus();
                            KeyboardUtils.showKeyboard(inputEdit, mContext);
                            recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                        }
                    }
                }, 300);
                break;
            // Scales every row by the chosen multiplier, rounding to whole numbers, after the same
            // amount checks as saving a template.
            case R.id.add_medicine_double:
            case R.id.add_medicine_state_double:

                inputEdit.requestFocus();
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);

                if (selectedMedicines.size() <= 0) {
                    ToastUtils2.showToast("请添加药材");
                    return;
                } else {
                    String hintStr = "";
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        GetAllMedicineResponse.DataBean item = selectedMedicines.get(i);
                        if (item.getMedicinalNum() <= 0) {
                            hintStr = item.getName();
                        }
                        if (!TextUtils.isEmpty(hintStr)) {
                            ToastUtils2.showToast(hintStr + "药材重量不能为空");
                            return;
                        }
                    }
                }

                DialogUtils.showMedicineExcessDialog(mContext, selectedMedicines, extraWeight, dosageForm, new DialogUtils.MedicineAdjustListener() {
                    @Override
                    public void onMedicineConfirm(AlertDialog dialog, double multiplier) {
                        dialog.dismiss();
                        // 对选中的药材按倍数调整重量
                        for (GetAllMedicineResponse.DataBean item : selectedMedicines) {
                            // Granules without a mode scale cnum and convert again, e.g. cnum 10 ×
                            // 1.5 = 15, then 15 × 0.6 = 9.
                            if ("granules".equals(dosageForm)) {
                                if (TextUtils.isEmpty(mode)) {
                                    int cnum = (int)Math.round(item.getCnum() * multiplier);
                                    item.setCnum(cnum);
                                    item.setMedicinalNum(Integer.parseInt(String.valueOf(new BigDecimal(String.valueOf(cnum))
                                            .multiply(new BigDecimal(String.valueOf(ratio)))
                                            .setScale(0, RoundingMode.CEILING))));
                                } else {
                                    item.setMedicinalNum((int)Math.round(item.getMedicinalNum() * multiplier));
                                }
                            } else {
                                // Other rows scale their amount directly, e.g. 12 × 1.5 = 18.
                                item.setMedicinalNum((int)Math.round(item.getMedicinalNum() * multiplier));
                            }
                        }
                        medicineAdapter.notifyDataSetChanged();
                        calculateTotals();

                    }
                });

                break;
            // Hides the tip bar and records that in preferences.
            case R.id.image_gone:
                PreferenceHelper.putPreference(mContext, PreferenceHelper.isUpMedicineKey, 332);
                findViewById(R.id.ll_gone).setVisibility(View.GONE);
                break;
            case R.id.tv_query:
                Intent intent1 = new Intent();

                intent1.setClass(this, QueryUserQuestionSheetDetailsActivity.class);
                // groupName must be numeric here; initView shows this button only when it is set
                // and not "0".
                if (!TextUtils.isEmpty(groupName)) {
                    intent1.putExtra("userOrderId", Integer.parseInt(groupName));
                }
                intent1.putExtra("openType", "Y");
                startActivity(intent1);
                break;

            case R.id.tv_toolbar_left:
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                finish();
                break;
            case R.id.tv_no_medicine:
                showAddMedicineDialog();
                break;
            // Saves a common prescription from ids and amounts only; a 0 amount stops with a toast
            // naming the row.
            case R.id.tv_medicine_save:
                inputEdit.requestFocus();
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                if (selectedMedicines.size() <= 0) {
                    ToastUtils2.showToast("请添加药材");
                    return;
                }
                List<OpenPrescriptionRequest.MedicineInfBean> list = new ArrayList<>();
                for (GetAllMedicineResponse.DataBean d : selectedMedicines) {
                    if (d.getMedicinalNum() == 0) {
                        ToastUtils2.showToast(d.getName()+"重量不可为空");
                        return;
                    }
                    OpenPrescriptionRequest.MedicineInfBean medicine = new OpenPrescriptionRequest.MedicineInfBean();
                    medicine.setId(d.getId());
                    medicine.setMedicineNum(d.getMedicinalNum());
                    list.add(medicine);
                }
                if (list.size() > 0) {
                    showSaveCommonPrescriptionDialog(JsonUtils.toJson(list));
                }

                break;
            case R.id.tv_topspeed:
                Intent intent2 = new Intent(mContext, FileFlashRecognizeActivity.class);
                // The recognition result comes back in onActivityResult with result code 200.
                startActivityForResult(intent2, 10001);
                break;
            case R.id.tv_price_details:
                Intent intent3 = new Intent(AddMedicineActivity.this, AddMedicinePriceDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("medicineList", (Serializable) selectedMedicines);
                intent3.putExtras(bundle);
                startActivity(intent3);
                break;
            // Confirm: the adapter is redrawn and the selection checked and handed back by
            // submitPrescription.
            case R.id.tv_toolbar_right:
                inputEdit.requestFocus();
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                medicineAdapter.notifyDataSetChanged();
                submitPrescription();
                break;
            // Closes the label panel and restores the list's larger bottom margin.
            case R.id.iv_cancel:
                fixedBottom = false;
                relativeLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams2.bottomMargin = 330;
                recyclerView.setLayoutParams(layoutParams2);
                break;
            case R.id.tv_medicine_choose_prescription:
                // The chosen common prescription returns with RESULT_OK and a "medicineList".
                startActivityForResult(new Intent(mContext, CommonPresciptionActivitySec.class), 100);
                break;
            case R.id.add_medicine_jianpan:
                inputEdit.setHint("点击输入药材");
                doseChooseLayout.setVisibility(View.GONE);
                emptyHintView.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                // falls through
            case R.id.add_medicine_jianpan1:
                inputEdit.setHint("点击输入药材");
                doseChooseLayout.setVisibility(View.GONE);
                emptyHintView.setVisibility(View.GONE);
                chooseLayout.setVisibility(View.VISIBLE);
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                break;
        }
    }
    /**
     * Read by onErrorResponse to decide whether catalogue limits are merged after a fallback load.
     */
    private boolean needMerge = false;
    private FrameLayout medicineListFrame;
    private LinearLayout operationLayout, optionLayout;
    private TextView tipText;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean classicalPrescription;//经典方内容
    EditText searchEdit;
    /**
     * Rows from an event whose ids the local table lacks, refilled on each MedicineListHolder
     * event.
     */
    List<GetAllMedicineResponse.DataBean> missingMedicines = new ArrayList<>();
    String draftId = "";
    /**
     * Formula id from the last event that carried a formula name.
     */
    private String formulaId = "";
    /**
     * Formula price from the last event with a non-zero price.
     */
    private int formulaPrice = 0;
    /**
     * Id map for the event handlers, built once from allMedicines with the first entry kept for a
     * duplicate id.
     */
    Map<Integer, GetAllMedicineResponse.DataBean> medicineMap = new HashMap<>();
    private boolean loading = false;

    /**
     * Uses the add-medicine layout and title.
     */
    @Override protected void setLayout() {
        setLayoutView(R.layout.activity_add_medicine,R.string.title_add_medicine);
    }

    /**
     * The title back button clears the selection and the saved draft before closing.
     */
    @Override
    protected void titleBackHandle() {
        clearMedicines();
    }

    /**
     * The hardware back key closes without clearing the saved draft, unlike the title back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            inputEdit.requestFocus();
            KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
            medicineAdapter.notifyDataSetChanged();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * On a failed request, falls back to a cached catalogue: the teacher list, the caller's list
     * or the "medicine" preference. Only the teacher path refreshes kind and price on selected
     * rows.
     */
    @Override
    protected void onErrorResponse(Exception e) {
        super.onErrorResponse(e);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))) {
            String originalJson = (String) PreferenceHelper.getPreference(mContext, "teacher_medicine", "");
            if (!TextUtils.isEmpty(originalJson)) {
                // 使用工具类进行反序列化
                allMedicines = JsonUtils.parseList(originalJson, GetAllMedicineResponse.DataBean.class);
                if (null == selectedMedicines || selectedMedicines.size() <= 0) {

                } else {
                    for (GetAllMedicineResponse.DataBean bean1 : selectedMedicines) {
                        for (GetAllMedicineResponse.DataBean bean2 : allMedicines) {
                            if (bean1.getId() == bean2.getId()) {
                                bean1.setKind(bean2.getKind());
                                bean1.setSetColor(false);
                                bean1.setPrice(bean2.getPrice());
                            }
                        }
                    }
                }
            }
        } else if (TextUtils.isEmpty(getIntent().getStringExtra("particlesType"))) {
            // Only without particlesType; with it, the catalogue set up by initData stays.
            if (getIntent().getSerializableExtra("allMedicineList") != null) {
                allMedicines = (List<GetAllMedicineResponse.DataBean>) getIntent().getSerializableExtra("allMedicineList");
            } else {
                String originalJson =
                        (String) PreferenceHelper.getPreference(mContext, "medicine", "");
                if (!TextUtils.isEmpty(originalJson)) {
                    // 使用工具类进行反序列化
                    allMedicines = JsonUtils.parseList(originalJson, GetAllMedicineResponse.DataBean.class);
                } else {
                    ToastUtils2.showToast("药材列表为空");
                }
            }
        }
        if (needMerge) {
            mergeMedicineInfo();
        }
    }
    /**
     * Closes any confirm dialog before the window goes away, then unregisters from the event bus.
     */
    @Override
    public void onDestroy() {
        if (null != alertDialog) {
            alertDialog.dismiss();
        }
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            KeyboardUtils.hideCurrentKeyboard(AddMedicineActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges medicines from a MedicineListHolder event: ids already selected keep the smaller
     * amount, new ones are appended. Every row is then normalised against the catalogue or the
     * local table, amounts rebuilt from cnum, names filled, totals redrawn and the
     * similar-medicine walk restarted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MedicineListHolder msg) {
        // A zero price keeps the previous value.
        if (msg.getFormulaPrice() != 0) {
            formulaPrice = msg.getFormulaPrice();
        }
        if (!TextUtils.isEmpty(msg.getFormulaName())) {
            msg.getFormulaName();
        }
        if (!TextUtils.isEmpty(msg.getFormulaName())) {
            formulaId = msg.getFormulaId();
        }

        // The set starts with the selected ids; mergeMedicine adds new ones as it appends.
        if (!selectedMedicines.isEmpty()) {
            // 将已选药品的 Id 转换为 Set 以便于快速查找
            Set<Integer> existingIds = selectedMedicines.stream()
                    .map(GetAllMedicineResponse.DataBean::getId)
                    .collect(Collectors.toSet());

            // 遍历 msg 中的药品列表，使用 mergeMedicine 方法进行合并
            msg.getMedicines().forEach(item -> mergeMedicine(existingIds, item));
        } else {
            // 如果列表为空，直接将药品添加到列表中
            selectedMedicines.addAll(msg.getMedicines());
        }

        // With a loaded catalog, details come from medicineMap. Otherwise they come from the local
        // database, filtered by the doctor's current work number and the pharmacy (areaNo).
        if (null != allMedicines && allMedicines.size() != 0) {
            // With a catalogue each row goes through addMedicineToSelection, which looks its id up
            // in medicineById.
            if (null != allMedicines) {
                if (medicineMap.isEmpty()) {
                    medicineMap = allMedicines.stream().collect(Collectors.toMap(GetAllMedicineResponse.DataBean::getId, Function.identity(), (existing, replacement) -> existing));
                }
                missingMedicines.clear(); // 清空未匹配的药品列表

                selectedMedicines.forEach(item -> addMedicineToSelection(item));
            }
        }
        else {
            // 使用List来存放ID
            List<Integer> draftIds = new ArrayList<>();
            draftIds.clear();
            // 遍历已选药品，将ID添加到draftIds列表中
            for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                draftIds.add(dataBean.getId());
            }
            // Without a catalogue all ids are looked up in one query for this area.
            List<MedicinalBean> medicinalBeans = MedicinalBeanDao.getInstance(this)
                    .queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, draftIds);

            // 构建结果映射
            Map<Integer, MedicinalBean> resultMap = new HashMap<>();
            for (MedicinalBean medicinalBean : medicinalBeans) {
                resultMap.put(medicinalBean.getId(), medicinalBean);
            }

            // 更新已选药品的信息
            missingMedicines.clear();
            for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                MedicinalBean medicinalBean = resultMap.get(dataBean.getId());
                // Found rows take price, limits, conflicts, handles, ratio, kind and unit; the
                // table's over-sign becomes overquatity.
                if (medicinalBean != null) {
                    dataBean.setPrice(medicinalBean.getPrice());
                    dataBean.setOverTip(medicinalBean.getOverTip());
                    dataBean.setOverquatity(medicinalBean.getOverSign());
                    dataBean.setReverseIds(medicinalBean.getReverseIds());
                    dataBean.setHandles(medicinalBean.getHandles());
                    dataBean.setRatio(medicinalBean.getRatio());
                    dataBean.setKind(medicinalBean.getKind());
                    dataBean.setUnit(medicinalBean.getUnit());

                } else {
                    // Ids the table lacks are marked red, priced 0 and listed in missingMedicines.
                    dataBean.setSetColor(true);
                    missingMedicines.add(dataBean);
                    dataBean.setPrice(0);
                }
            }
        }

        // Amounts are converted from cnum once the ratios are known.
        recalculateMedicinalNum();
        fillMissingNames();
        medicineAdapter.notifyDataSetChanged();
        // The new rows may take focus again.
        medicineAdapter.setSuppressAutoFocus(false);
        calculateTotals();
        countText.setText(""+ selectedMedicines.size());

        // Resets the edited-row index, not the walk index.
        currentIndex = 0;
        requestSimilarIds();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Same merge as the MedicineListHolder handler for a whole prescription, which is also kept in
     * classicalPrescription; rows are converted with toMedicineBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrescriptionDetail msg) {
        classicalPrescription = msg.getPrescription();
        if (msg.getFormulaPrice() != 0) {
            formulaPrice = msg.getFormulaPrice();
        }
        if (!TextUtils.isEmpty(msg.getFormulaName())) {
            msg.getFormulaName();
        }
        if (!TextUtils.isEmpty(msg.getFormulaName())) {
            formulaId = msg.getFormulaId();
        }

        if (!selectedMedicines.isEmpty()) {
            // 将已选药品的 Id 转换为 Set 以便于快速查找
            Set<Integer> existingIds = selectedMedicines.stream()
                    .map(GetAllMedicineResponse.DataBean::getId)
                    .collect(Collectors.toSet());

            // 遍历 msg 中的药品列表，使用 addPrescriptionMedicine 方法进行合并
            msg.getPrescription().getList().forEach(item -> addPrescriptionMedicine(existingIds, item));
        } else {
            // 如果列表为空，直接将药品添加到列表中
            msg.getPrescription().getList().stream()
                    .map(this::toMedicineBean)
                    .forEach(selectedMedicines::add);
        }

        // With a catalogue each row goes through applyMedicineDefaults; without one the local
        // table fills the details.
        if (null != allMedicines && allMedicines.size() != 0) {
            if (null != allMedicines) {
                if (medicineMap.isEmpty()) {
                    medicineMap = allMedicines.stream().collect(Collectors.toMap(GetAllMedicineResponse.DataBean::getId, Function.identity(), (existing, replacement) -> existing));
                }
                missingMedicines.clear(); // 清空未匹配的药品列表

                selectedMedicines.forEach(item -> applyMedicineDefaults(item));
            }
        }
        else {
            // 使用List来存放ID
            List<Integer> draftIds = new ArrayList<>();
            draftIds.clear();
            // 遍历已选药品，将ID添加到draftIds列表中
            for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                draftIds.add(dataBean.getId());
            }
            List<MedicinalBean> medicinalBeans = MedicinalBeanDao.getInstance(this)
                    .queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, draftIds);

            // 构建结果映射
            Map<Integer, MedicinalBean> resultMap = new HashMap<>();
            for (MedicinalBean medicinalBean : medicinalBeans) {
                resultMap.put(medicinalBean.getId(), medicinalBean);
            }

            // 更新已选药品的信息
            for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                MedicinalBean medicinalBean = resultMap.get(dataBean.getId());
                if (medicinalBean != null) {
                    dataBean.setPrice(medicinalBean.getPrice());
                    dataBean.setOverTip(medicinalBean.getOverTip());
                    dataBean.setOverquatity(medicinalBean.getOverSign());
                    dataBean.setReverseIds(medicinalBean.getReverseIds());
                    dataBean.setHandles(medicinalBean.getHandles());
                    dataBean.setRatio(medicinalBean.getRatio());
                    dataBean.setKind(medicinalBean.getKind());
                    dataBean.setUnit(medicinalBean.getUnit());

                } else {
                    // Ids the table lacks are marked red but keep their price.
                    dataBean.setSetColor(true);
                }
            }
        }

        // Same finishing steps as the other event handler.
        recalculateMedicinalNum();
        fillMissingNames();
        medicineAdapter.notifyDataSetChanged();
        medicineAdapter.setSuppressAutoFocus(false);
        calculateTotals();
        countText.setText(""+ selectedMedicines.size());

        currentIndex = 0;
        requestSimilarIds();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Applies the amount typed on the number keyboard: the row watcher has already written it into
     * the item, so the rows, totals and count are refreshed.
     */
    private void updateAfterKeyboardInput() {
        hasPendingChanges = false;
        medicineAdapter.notifyDataSetChanged();
        calculateTotals();
        countText.setText(selectedMedicines.size() + "");
    }

    /**
     * Merge step of the id maps built from the catalogue (Collectors.toMap): the bean met first
     * is kept as it is and the later duplicate is dropped.
     */
    static GetAllMedicineResponse.DataBean mergeMedicines(GetAllMedicineResponse.DataBean first, GetAllMedicineResponse.DataBean second) {
        return first;
    }

    /**
     * Delegates to mergeMedicines, so the first bean is kept.
     */
    static GetAllMedicineResponse.DataBean mergeMedicine(GetAllMedicineResponse.DataBean first, GetAllMedicineResponse.DataBean second) {
        return mergeMedicines(first, second);
    }

    /**
     * Delegates to mergeMedicines, so the first bean is kept.
     */
    static GetAllMedicineResponse.DataBean mergeMedicineBean(GetAllMedicineResponse.DataBean first, GetAllMedicineResponse.DataBean second) {
        return mergeMedicines(first, second);
    }

    /**
     * Delegates to mergeMedicines, so the first bean is kept.
     */
    static GetAllMedicineResponse.DataBean combineMedicine(GetAllMedicineResponse.DataBean first, GetAllMedicineResponse.DataBean second) {
        return mergeMedicines(first, second);
    }

    /**
     * Merge step for maps of template rows: the first row met for an id is kept.
     */
    static MedicineItem mergeMedicines(MedicineItem first, MedicineItem second) {
        return first;
    }

    // Value step of the same maps: each bean maps to itself.
    static GetAllMedicineResponse.DataBean mapMedicine(GetAllMedicineResponse.DataBean bean) {
        // Each bean maps to itself.
        return bean;
    }

    /**
     * Each template row maps to itself.
     */
    static MedicineItem mapMedicine(MedicineItem item) {
        return item;
    }

    /**
     * Adapter callback for when a row's amount field gains focus. It records the field and row,
     * attaches the number pad, shows the presets except in classical "b", scrolls the row into
     * view after 100 ms and labels the presets for the form.
     */
    static class ItemFocusCallback implements MedicineListAdapter4.OnEditFocusListener {
        final AddMedicineActivity activity;

        ItemFocusCallback(AddMedicineActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onEditFocusChanged(int position, EditText editText) {
            // The preset buttons write into this field.
            this.activity.amountInput = editText;
            this.activity.hasPendingChanges = true;
            // Clears updateConfig as a row amount takes focus.
            this.activity.updateConfig = false;
            editText.requestFocus();
            // The number pad types into the focused field.
            this.activity.keyboard.attachTo(editText);
            this.activity.bottomKeyboardLayout.setVisibility(View.VISIBLE);
            // The preset buttons and the star key act on this row.
            this.activity.currentIndex = position;
            editText.setFocusable(true);
            this.activity.emptyHintView.setVisibility(View.VISIBLE);
            if (!"b".equals(this.activity.classical)) {
                this.activity.doseChooseLayout.setVisibility(View.VISIBLE);
            }
            this.activity.chooseLayout.setVisibility(View.GONE);
            // The delay lets the number pad appear before the row is scrolled into view.
            this.activity.messageHandler.postDelayed(new ScrollToItemTask(this, position), 100L);
            // An empty form leaves the preset labels as they are but still installs the touch
            // listener.
            if (TextUtils.isEmpty(this.activity.medicinalType)) {
                editText.setOnTouchListener(new EditTextTouchListener(this, editText, position));
                return;
            }
            // preset dose buttons for the selected dosage form
            if (this.activity.medicinalType.equals("汤剂") || this.activity.medicinalType.equals("浓缩汤剂")) {
                this.activity.oneText.setText("6");
                this.activity.twoText.setText("10");
                this.activity.summaryText.setText("12");
                this.activity.fourText.setText("15");
                this.activity.fiveText.setText("20");
            } else if (this.activity.medicinalType.equals("茶包")) {
                this.activity.oneText.setText("1");
                this.activity.twoText.setText("2");
                this.activity.summaryText.setText("3");
                this.activity.fourText.setText("4");
                this.activity.fiveText.setText("5");
            } else if (this.activity.medicinalType.equals("膏方")) {
                this.activity.oneText.setText("60");
                this.activity.twoText.setText("100");
                this.activity.summaryText.setText("120");
                this.activity.fourText.setText("150");
                this.activity.fiveText.setText("200");
            } else if (this.activity.medicinalType.equals("粉剂") || this.activity.medicinalType.equals("胶囊") || this.activity.medicinalType.equals("外敷包")) {
                this.activity.oneText.setText("10");
                this.activity.twoText.setText("15");
                this.activity.summaryText.setText("20");
                this.activity.fourText.setText("30");
                this.activity.fiveText.setText("60");
            } else if (this.activity.medicinalType.equals("蜜丸") || this.activity.medicinalType.equals("水丸") || this.activity.medicinalType.equals("大蜜丸")) {
                this.activity.oneText.setText("30");
                this.activity.twoText.setText("50");
                this.activity.summaryText.setText("80");
                this.activity.fourText.setText("100");
                this.activity.fiveText.setText("120");
            }
            // A field that already has focus gets no new focus callback, so the touch listener
            // repeats the setup on later taps.
            editText.setOnTouchListener(new EditTextTouchListener(this, editText, position));
        }

        /**
         * Rows 0 to 11 scroll inside the list; rows 12 to 15 and beyond scroll the outer container
         * to fixed offsets, e.g. row 14 on a display under 2400 goes to 350 and row 20 to 460.
         */
        static class ScrollToItemTask implements Runnable {
            final ItemFocusCallback callback;
            final int position;

            ScrollToItemTask(ItemFocusCallback callback, int position) {
                this.callback = callback;
                this.position = position;
            }

            @Override
            public void run() {
                int i = this.position;
                // the first items are reached through the list, later ones by scrolling the container
                if (i >= 0 && i < 12) {
                    this.callback.activity.recyclerView.smoothScrollToPosition(this.position);
                } else if (i >= 12 && i < 16) {
                    if (MedicineUtils.getDisplayHeight(this.callback.activity) < 2400) {
                        this.callback.activity.listContainer.scrollTo(0, 350);
                    } else {
                        this.callback.activity.listContainer.scrollTo(0, 400);
                    }
                } else if (MedicineUtils.getDisplayHeight(this.callback.activity) < 2400) {
                    this.callback.activity.listContainer.scrollTo(0, 460);
                } else {
                    this.callback.activity.listContainer.scrollTo(0, 500);
                }
            }
        }

        /**
         * Runs on each touch-down of a row's amount field: hides the system keyboard, shows the
         * presets and number pad, reattaches the pad, schedules a scroll and labels the presets
         * for the form.
         */
        static class EditTextTouchListener implements View.OnTouchListener {
            final ItemFocusCallback callback;
            final EditText editText;
            final int position;

            EditTextTouchListener(ItemFocusCallback callback,
                    EditText editText, int position) {
                this.callback = callback;
                this.editText = editText;
                this.position = position;
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN is handled. Every path returns false, so the EditText still gets
                // its normal touch handling.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                // The system keyboard gives way to the number pad.
                KeyboardUtils.hideKeyboardFromView(this.callback.activity.inputEdit, this.callback.activity.mContext);
                this.callback.activity.emptyHintView.setVisibility(View.VISIBLE);
                if (!"b".equals(this.callback.activity.classical)) {
                    this.callback.activity.doseChooseLayout.setVisibility(View.VISIBLE);
                }
                this.callback.activity.bottomKeyboardLayout.setVisibility(View.VISIBLE);
                this.callback.activity.chooseLayout.setVisibility(View.GONE);
                // Reattaching makes the pad type into this field even if another row used it last.
                this.callback.activity.keyboard.attachTo(this.editText);
                this.callback.activity.messageHandler.postDelayed(
                        new ScrollAfterTouchTask(this), 100L);
                // An empty form keeps the current preset labels.
                if (TextUtils.isEmpty(this.callback.activity.medicinalType)) {
                    return false;
                }
                // preset dose buttons for the selected dosage form
                if (this.callback.activity.medicinalType.equals("汤剂") || this.callback.activity.medicinalType.equals("浓缩汤剂")) {
                    this.callback.activity.oneText.setText("6");
                    this.callback.activity.twoText.setText("10");
                    this.callback.activity.summaryText.setText("12");
                    this.callback.activity.fourText.setText("15");
                    this.callback.activity.fiveText.setText("20");
                    return false;
                }
                if (this.callback.activity.medicinalType.equals("茶包")) {
                    this.callback.activity.oneText.setText("1");
                    this.callback.activity.twoText.setText("2");
                    this.callback.activity.summaryText.setText("3");
                    this.callback.activity.fourText.setText("4");
                    this.callback.activity.fiveText.setText("5");
                    return false;
                }
                if (this.callback.activity.medicinalType.equals("膏方")) {
                    this.callback.activity.oneText.setText("60");
                    this.callback.activity.twoText.setText("100");
                    this.callback.activity.summaryText.setText("120");
                    this.callback.activity.fourText.setText("150");
                    this.callback.activity.fiveText.setText("200");
                    return false;
                }
                if (this.callback.activity.medicinalType.equals("粉剂") || this.callback.activity.medicinalType.equals("胶囊") || this.callback.activity.medicinalType.equals("外敷包")) {
                    this.callback.activity.oneText.setText("10");
                    this.callback.activity.twoText.setText("15");
                    this.callback.activity.summaryText.setText("20");
                    this.callback.activity.fourText.setText("30");
                    this.callback.activity.fiveText.setText("60");
                    return false;
                }
                // Forms outside the listed ones keep the current labels.
                if (!this.callback.activity.medicinalType.equals("蜜丸") && !this.callback.activity.medicinalType.equals("水丸") && !this.callback.activity.medicinalType.equals("大蜜丸")) {
                    return false;
                }
                this.callback.activity.oneText.setText("30");
                this.callback.activity.twoText.setText("50");
                this.callback.activity.summaryText.setText("80");
                this.callback.activity.fourText.setText("100");
                this.callback.activity.fiveText.setText("120");
                return false;
            }

            /**
             * Same row thresholds and offsets as ScrollToItemTask, for the touch path.
             */
            static class ScrollAfterTouchTask implements Runnable {
                final EditTextTouchListener listener;

                ScrollAfterTouchTask(
                        EditTextTouchListener listener) {
                    this.listener = listener;
                }

                @Override
                public void run() {
                    int i = this.listener.position;
                    // Rows 0 to 11 scroll in the list; others move the outer container.
                    if (i >= 0 && i < 12) {
                        this.listener.callback.activity.recyclerView.smoothScrollToPosition(this.listener.position);
                    } else if (i >= 12 && i < 16) {
                        if (MedicineUtils.getDisplayHeight(this.listener.callback.activity) < 2400) {
                            this.listener.callback.activity.listContainer.scrollTo(0, 350);
                        } else {
                            this.listener.callback.activity.listContainer.scrollTo(0, 400);
                        }
                    } else if (MedicineUtils.getDisplayHeight(this.listener.callback.activity) < 2400) {
                        this.listener.callback.activity.listContainer.scrollTo(0, 460);
                    } else {
                        this.listener.callback.activity.listContainer.scrollTo(0, 500);
                    }
                }
            }
        }
    }

    /**
     * Adds the tapped common medicine to the selection unless its id is already there, then
     * removes it at the same index from displayedMedicines and labelNames, keeping both aligned
     * with the label view. A duplicate returns before that removal, so its label stays.
     */
    static class LabelClickListener implements LabelsView.OnLabelClickListener {
        final AddMedicineActivity activity;

        LabelClickListener(AddMedicineActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLabelClick(TextView textView, Object obj, int i) {
            if (this.activity.selectedMedicines != null && this.activity.selectedMedicines.size() > 0) {
                for (GetAllMedicineResponse.DataBean bean : this.activity.selectedMedicines) {
                    // The tapped entry is compared by id with every selected row.
                    if (this.activity.displayedMedicines.size() > 0 && this.activity.displayedMedicines.get(i).getId() == bean.getId()) {
                        ToastUtils2.show("列表中存在该味药材");
                        return;
                    }
                }
            }
            if (this.activity.selectedMedicines != null) {
                // An empty medicineById is first filled from this area's local table.
                if (this.activity.medicineById.isEmpty()) {
                    this.activity.medicineById = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this.activity).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), this.activity.areaNo)).stream()
                            .collect(Collectors.toMap(GetAllMedicineResponse.DataBean::getId, Function.identity(), (first, second) -> first));
                }
                // medicines not available locally are marked and priced at zero
                if (this.activity.medicineById.get(this.activity.displayedMedicines.get(i).getId()) == null) {
                    this.activity.pendingMedicines.add(this.activity.displayedMedicines.get(i));
                    this.activity.displayedMedicines.get(i).setSetColor(true);
                    this.activity.displayedMedicines.get(i).setPrice(0.0f);
                }
                // An empty name takes allAlias so the row shows text.
                if (TextUtils.isEmpty(this.activity.displayedMedicines.get(i).getName())) {
                    this.activity.displayedMedicines.get(i).setName(this.activity.displayedMedicines.get(i).getAllAlias());
                }
                // The label's own item is added, not a copy.
                this.activity.selectedMedicines.add(this.activity.displayedMedicines.get(i));
                this.activity.medicineAdapter.notifyItemChanged(this.activity.selectedMedicines.size() - 1);
                this.activity.medicineAdapter.notifyDataSetChanged();
                this.activity.recyclerView.smoothScrollToPosition(this.activity.medicineAdapter.getItemCount() - 1);
                // A newly added row may take focus.
                this.activity.medicineAdapter.setSuppressAutoFocus(false);
                this.activity.calculateTotals();
                this.activity.countText.setText(this.activity.selectedMedicines.size() + "");
            }
            // Removing at the same index from both lists keeps them aligned; the label view is
            // then reset from labelNames.
            this.activity.displayedMedicines.remove(i);
            this.activity.labelNames.remove(i);
            this.activity.labelsView.setLabels(this.activity.labelNames);
        }
    }
}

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

public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {

	public static int AddMedicineID;

	/**
	 * Upper bound on keyword search results shown at once.
	 */
	private static final int SEARCH_RESULT_LIMIT = 20;
	private static final int MSG_REFRESH_MEDICINE_INDEX = 2;

	private TextView titleText;
	private LinearLayout bottomLayout;
	boolean hasPendingChanges;
	List<GetAllMedicineResponse.DataBean> selectedMedicines;
	private boolean isLocked;
	private Map<String,GetAllMedicineResponse.DataBean> matchedByName;
	private boolean fixedBottom;
	private List<GetAllMedicineResponse.DataBean> searchResults;
	private boolean isAddingMedicines;
	private CenterLayoutManager layoutManager;
	MedicineListAdapter4 medicineAdapter;
	private ArrayList<AddDataItem> medicineIndex;
	EditText inputEdit;
	boolean inputClicked;
	RecyclerView recyclerView;
	private boolean inputConfirmed;
	private RecyclerView resultRecycler;
	private boolean hasStarted;
	private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
	private boolean addedNew;
	NumberKeyboardHelper keyboard;
	String medicinalType;
	LinearLayout bottomKeyboardLayout;
	private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoney;
	private String dosageFormText;
	private String dosageForm;
	String classical;
	private String templateName;
	private float extraWeight;
	private TextView totalInputText;
	private PlasterResultBean plasterResult;
	private TextView allInputText;
	private TextView emptyLabel;
	private TextView noteLabel;
	private FrameLayout frameLayout;
	private TextView detailLabel;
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
	TextView countText;
	private TextView helperLabel;
	private TextView countLabel;
	LabelsView labelsView;
	private TextView titleText2;
	private TextView addTemplateText;
	private TextView allText;
	private TextView bNumView;
	TextView oneText;
	TextView twoText;
	private String mode;
	TextView summaryText;
	private MedicineInputAdapter resultAdapter;
	TextView fourText;
	private String memberNo;
	TextView fiveText;
	private View resultDivider;
	private TextView countText2;
	private boolean alreadySelected;
	private TextView addTemplateText2;
	private long lastClickTime;
	TextView emptyHintView;
	EditText amountInput;
	private TextView emptyHintView2;
	LinearLayout bottomLayout2;
	private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
	private boolean loaded = false;
	List<GetAllMedicineResponse.DataBean> pendingMedicines = new ArrayList<>();
	List<GetAllMedicineResponse.DataBean> displayedMedicines = new ArrayList<>();
	private List<GetAllMedicineResponse.DataBean> allMedicines2 = new ArrayList<>();
	private float weightOffset = 0f;
	private int offsetCount = 0;
	private int capsuleThreshold = 100;
	List<String> labelNames = new ArrayList<>();
	int currentIndex = 0;
	private List<String> medicineNames = new ArrayList<>();
	private int granuleCount = 0;
	private int minAmount = 0;
	private List<String> feeOptions = new ArrayList<>();
	String areaNo = "";
	private String groupName = "";
	private int currentAmount = 0;

    /**
     * This no-argument Handler runs messages on the looper of the thread that builds the activity,
     * which is the main thread, so the cases may update views directly.
     */
    Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Shows the quick dose buttons for the current dosage form; skipped for unclassified.
					if(!TextUtils.isEmpty(medicinalType)){
						if(medicinalType.equals(MedicinalType.unclassified.getChName())){
							return;
						}
					}
					// In classical "b" the hint is shown but the dose buttons stay hidden.
					if (doseChooseLayout.getVisibility() != View.VISIBLE) {
						emptyHintView.setVisibility(View.VISIBLE);
						if(!"b".equals(classical)){
							doseChooseLayout.setVisibility(View.VISIBLE);
						}
					}
					chooseLayout.setVisibility(View.GONE);
					// With no medicinal type set, the button texts keep their previous values.
					// Forms not listed get the same presets as the decoction forms.
					if(!TextUtils.isEmpty(medicinalType)) {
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
					// Reloads the stored medicine index for the current medicinal type key.
					medicineIndex= UserChooseUtils.findList(AddMedicineActivity.this,getMedicinalTypeKey());
					break;
				case 65793:
					// Keyword search: local list without an area, otherwise the area's medicine table.
					String keyName = (String) msg.obj;
					// Without an area, the search runs over the loaded list. With an area, it
					// queries the medicine table for the current work number and that area.
					if(TextUtils.isEmpty(areaNo)) {
						for (GetAllMedicineResponse.DataBean bean : allMedicines) {
							if (TextUtils.isEmpty(bean.getName())) {
								continue;
							}
							if(bean.getMatch()!=null) {
								// Mode "e" keeps only matches whose match text contains "胶囊". Mode
								// "d", and every other mode, excludes them.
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

							// Each pass adds at most one result, so the scan stops at exactly
							// SEARCH_RESULT_LIMIT.
							if (searchResults.size() >= SEARCH_RESULT_LIMIT) {

								break;
							}
						}
					}else{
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
					// Kind "7" entries are dropped except in mode "b". After a removal, i is set
					// to -1 so the loop's i++ restarts the scan at 0; otherwise the element
					// shifted into slot i would be skipped. Any exception here is swallowed and
					// the list is kept as it is.
					try {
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
					// Outside classical "b", the list is topped up from searchMedicines. If the
					// list is already full at 20, the call asks for 0. A result of 1 or 2 then
					// replaces the same number of tail entries, so the total stays at 20. For
					// example, with 20 results and addCount 2, the list is trimmed to 18 and up to
					// 2 entries are appended.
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
							// Asks only for the free slots. For example, 15 results leave room for
							// 5 more.
							searchResults.addAll(searchMedicines(keyName, SEARCH_RESULT_LIMIT - searchResults.size()));
						}
					}
					// When no result is left, the empty label replaces the result list and its
					// divider.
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
	Map<Integer,GetAllMedicineResponse.DataBean> medicineById = new HashMap<>();

	private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			displayedMedicines.clear();
			labelNames.clear();
			// The kind is read before the item is removed at position. Removing any entry whose
			// kind is non-null and not "0" clears isAddingMedicines.
			if (selectedMedicines.get(position).getKind() != null && !selectedMedicines.get(position).getKind().equals("0")) {
				isAddingMedicines = false;
			}
			addedNew = true;
			selectedMedicines.remove(position);
			countText.setText("" + selectedMedicines.size());
			medicineAdapter.setSuppressAutoFocus(addedNew);
			medicineAdapter.notifyDataSetChanged();
			// Once the last selection is gone, focus returns to the search input with the soft
			// keyboard hidden.
			if (selectedMedicines.size() == 0) {
				inputEdit.requestFocus();
				KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
			}
			keyboard.hide();
			chooseLayout.setVisibility(View.VISIBLE);
			doseChooseLayout.setVisibility(View.GONE);
			// Rebuilds the offered medicines from allMedicines2, skipping any whose name matches a
			// selected one. Every name in allMedicines2 must be non-null, or equals throws. The
			// cost is one name comparison per pair of entries.
			if (selectedMedicines.size() > 0) {
				// Offer again every medicine that is not among the selected ones.
				boolean isAdd = true;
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
			// Only these dosage forms refresh the summary; every removal recalculates the totals.
			if (MedicinalType.capsule.getChName().equals(medicinalType)
					|| MedicinalType.honey.getChName().equals(medicinalType)
					|| MedicinalType.plaster.getChName().equals(medicinalType)
					|| MedicinalType.wbolus.getChName().equals(medicinalType)
					|| MedicinalType.ebolus.getChName().equals(medicinalType)
					|| MedicinalType.hbolus.getChName().equals(medicinalType)
					|| MedicinalType.powder.getChName().equals(medicinalType)) {
				updateSummary(medicinalType);
			}
			calculateTotals();
		}
	};

	private TouchHelperCallback.TouchActionListener dragCallback = new TouchHelperCallback.TouchActionListener() {
		@Override
		public boolean onMove(int srcPos, int targetPos) {
			// A drag before the selection list exists is refused.
			if (selectedMedicines == null) {
				return false;
			}
			inputEdit.requestFocus();
			// The item is shifted with adjacent swaps instead of a single swap, so the items
			// between the two positions keep their relative order. This matches the move reported
			// to notifyItemMoved. For example, moving 1 to 3 swaps (1,2) then (2,3).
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
			// A full refresh after the drag ends redraws rows whose position-dependent content
			// changed during the moves.
			medicineAdapter.notifyDataSetChanged();
		}
	};

}

/*
 * Builds a named prescription from catalogue medicines and saves it, creating a new one or
 * updating one whose medicine list arrives in the intent. On start it requests the medicine
 * catalogue with the last cached version, flattens the reply into one entry per alias and caches
 * it in preferences; an empty reply or a request error falls back to that cache. Typed text
 * filters the catalogue into a horizontal result list, and picking a result appends it to
 * selectedMedicines, which backs the drag-reorderable grid. The scale button multiplies every
 * weight by a chosen factor, the toolbar button posts the list as JSON to submitUrl, and
 * doGetDataSuccess tells replies apart by response type and the isSubmitting flag.
 */
package com.misarel.android.view.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.MedicineListAdapter2;
import com.misarel.android.adapter.MedicineListAdapter3;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.request.OpenPrescriptionRequest;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.utils.DensityUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.DragSwipeTouchHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MyGridLayoutManager;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.TouchHelperCallback;
import com.misarel.android.view.GridLayoutManagerWrapper;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.MedicineInputAdapter;
import com.misarel.android.widget.GridDividerDecoration;
import com.misarel.android.widget.LinearDividerDecoration;
import com.misarel.android.widget.TagGroup;
import com.lzy.okgo.model.HttpParams;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 说明：添加药方页面
 */

public class AddMedicineManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Search box whose text drives the catalogue filter; it is cleared after each pick and takes
     * focus before drags and submits.
     */
    private EditText medicineInput;
    private EditText prescriptionNameInput;
    private RecyclerView medicineListView;
    private RecyclerView searchListView;
    private TextView medicineSum;
    private MedicineListAdapter3 medicineAdapter;
    private MedicineListAdapter2 selectedAdapter;
    private TextView noMedicineView;
    private TagGroup tagGroup;
    private LinearLayout toolLayout; //工具布局
    private TextView doubleButton;
    private TextView clearButton;
    private View searchBackground;

    /**
     * Medicines picked so far, shared by medicineAdapter, dragCallback, both pick handlers and the
     * scale and submit actions; each change here is followed by an adapter notify so the grid
     * stays in step.
     */
    private List<GetAllMedicineResponse.DataBean> selectedMedicines;
    /**
     * Starts as the create endpoint; initMedicineList switches it to the update endpoint in edit
     * mode, and doGetDataSuccess compares it with the create address to choose the success toast.
     */
    private String submitUrl = "https://app.clinic.example:8443/api/doctorPrescription/add";
    /**
     * Filled together with searchResults and keyed by display name, so two matches with the same
     * name keep only the later one here while both stay in the list; the tag click handler looks
     * entries up in it by tag text.
     */
    private Map<String, GetAllMedicineResponse.DataBean> searchResultMap;
    /**
     * Null until the first catalogue reply or cache load; holds one entry per alias, so one
     * medicine id can appear several times.
     */
    private List<GetAllMedicineResponse.DataBean> allMedicines; //所有药材
    private ImageView keyboardButton ;
    private MedicineInputAdapter searchAdapter;
    /**
     * Current filter matches; it is cleared and refilled in place and never reassigned after
     * initView.
     */
    private List<GetAllMedicineResponse.DataBean> searchResults;
    /**
     * Sent with the save request only when non-empty.
     */
    private String prescriptionNo; //药方编号
    /**
     * Only the tag click handler uses it, to scroll to the newest entry.
     */
    private GridLayoutManagerWrapper gridLayoutManager;

    /**
     * Starts the catalogue request and sets up the grid of picked medicines, deciding from the
     * intent whether the screen creates or edits a prescription.
     */
    private void initMedicineList() {
        //获取药材列表
        long version = (long)PreferenceHelper.getPreference(mContext, "medicine_update_time", 0L);
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("version", version);
        // The reply reaches doGetDataSuccess as a GetAllMedicinesPesponse, or onErrorResponse on
        // failure.
        getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v2/default", params, GetAllMedicinesPesponse.class, true, null);

        medicineListView = (RecyclerView) findViewById(R.id.rcv_medicine_list);

        // Long press starts a drag whose moves go to dragCallback; swiping is turned off, so
        // onItemSwiped is never driven by a gesture.
        DragSwipeTouchHelper dragSwipeTouchHelper = new DragSwipeTouchHelper(dragCallback);
        dragSwipeTouchHelper.attachToRecyclerView(medicineListView);
        dragSwipeTouchHelper.setLongPressDragEnabled(true); //长按拖曳
        dragSwipeTouchHelper.setItemViewSwipeEnabled(false);
        gridLayoutManager = new GridLayoutManagerWrapper(mContext, 2);
        medicineListView.addItemDecoration(new GridDividerDecoration(mContext));
        //添加动画效果
        medicineListView.setItemAnimator(new DefaultItemAnimator());

        // Presence of the "medicineList" extra selects edit mode; without it the list starts empty
        // and the create endpoint is kept.
        selectedMedicines = (List<GetAllMedicineResponse.DataBean>) getIntent().getSerializableExtra("medicineList");//药方
        if (selectedMedicines == null) {
            selectedMedicines = new ArrayList<>();
        } else {
            submitUrl = "https://app.clinic.example:8443/api/template/update";
            // For the four listed ids, setIsTransformation receives medicinalNum times that id's
            // factor, e.g. id 238 with medicinalNum 3 gets 60; every other entry is left
            // untouched. The scale button uses the same ids and factors.
            for (int i = 0; i < selectedMedicines.size(); i++) {

                if (selectedMedicines.get(i).getId() == 238) {
                    selectedMedicines.get(i).setIsTransformation(selectedMedicines.get(i).getMedicinalNum() * 20);
                } else if (selectedMedicines.get(i).getId() == 239) {
                    selectedMedicines.get(i).setIsTransformation(selectedMedicines.get(i).getMedicinalNum() * 25);
                }else if (selectedMedicines.get(i).getId() == 1857) {
                    selectedMedicines.get(i).setIsTransformation(selectedMedicines.get(i).getMedicinalNum() * 15);
                }else if (selectedMedicines.get(i).getId() == 2527) {
                    selectedMedicines.get(i).setIsTransformation(selectedMedicines.get(i).getMedicinalNum() * 15);
                }

            }
        }
        medicineAdapter = new MedicineListAdapter3(selectedMedicines, this, medicineInput, "");
        medicineListView.setAdapter(medicineAdapter);
        // 145dp converted to pixels for the current screen density is handed to
        // MyGridLayoutManager.
        int bannerWidth = DensityUtils.dp2px(this, 145);
        medicineListView.setLayoutManager(new MyGridLayoutManager(mContext, bannerWidth, LinearLayoutManager.VERTICAL, false));
        medicineListView.setNestedScrollingEnabled(false);
        medicineListView.setItemAnimator(new DefaultItemAnimator());
        medicineListView.addItemDecoration(new LinearDividerDecoration(mContext, LinearLayoutManager.VERTICAL));
        // A tap removes the entry at that adapter position and redraws the whole grid.
        medicineAdapter.setItemClickListener(new MedicineListAdapter3.MedicineItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedMedicines.remove(position);
                medicineAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes the tapped entry, then installs a fresh MedicineListAdapter2 over the same list on
     * medicineListView and re-registers itself on it so the next tap is handled the same way.
     */
    private BaseRecyclerAdapter.OnItemClickListener selectedItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            selectedMedicines.remove(position);
            selectedAdapter = null;
            selectedAdapter = new MedicineListAdapter2(selectedMedicines, AddMedicineManagerActivity.this, medicineInput, "");
            medicineListView.setAdapter(selectedAdapter);
            selectedAdapter.setOnItemClickListener(selectedItemClickListener);
            medicineInput.requestFocus();
        }
    };

    /**
     * onMove moves an item by swapping neighbours one step at a time, so every item between the
     * two positions shifts by one, matching notifyItemMoved; e.g. moving 0 to 2 in [A,B,C] swaps
     * (0,1) then (1,2) to give [B,C,A]. A null list refuses the move by returning false.
     */
    private TouchHelperCallback.TouchActionListener dragCallback = new TouchHelperCallback.TouchActionListener() {
        @Override
        public boolean onMove(int srcPosition, int targetPosition) {
            if (selectedMedicines != null) {
                medicineInput.requestFocus();
                if (srcPosition < targetPosition) {
                    for (int i = srcPosition; i < targetPosition; i++) {
                        Collections.swap(selectedMedicines, i, i + 1);
                    }
                } else {
                    for (int i = srcPosition; i > targetPosition; i--) {
                        Collections.swap(selectedMedicines, i, i - 1);
                    }
                }
                medicineAdapter.notifyItemMoved(srcPosition, targetPosition);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onItemSwiped(int position) {

        }

        @Override
        public void clearView() {
            // Runs once the drag gesture ends; a full refresh redraws every row in its final
            // order.
            medicineAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Asks for confirmation only when at least one medicine is picked; cancelling just closes the
     * dialog and keeps the screen.
     */
    private void confirmExit() {
        if (selectedMedicines.size() > 0) {
            DialogUtils.showAlertDialog(mContext, "已经添加了药材，确认返回吗？", "确认", "取消", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog alertDialog) {
                    alertDialog.dismiss();
                    finish();
                }

                @Override
                public void onCancel(AlertDialog alertDialog) {
                    alertDialog.dismiss();
                }

                @Override
                public void onDismiss() {
                }
            });
        } else {
            finish();
        }
    }

    /**
     * True only while the feedback request from showAddMedicineDialog is pending, so
     * doGetDataSuccess reports that BaseResponse without finishing; the save path resets it to
     * false before posting.
     */
    private boolean isSubmitting = false;


    /**
     * Feedback dialog for a medicine the search did not find, pre-filled with the current search
     * text; it cannot be cancelled from outside, so only its two buttons close it.
     */
    private void showAddMedicineDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        TextView title = (TextView) view.findViewById(R.id.tv_input_dialog_title);
        final EditText input = (EditText) view.findViewById(R.id.et_input_dialog_name);
        TextView describe = (TextView) view.findViewById(R.id.tv_describe);
        describe.setVisibility(View.VISIBLE);
        input.setText(medicineInput.getText().toString());
        describe.setText("您可以反馈没有搜索到的药材\n药房会及时补充");
        title.setText("温馨提示");
        input.setHint("请输入药材名称");
        view.findViewById(R.id.tv_input_dialog_go).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = input.getText().toString().trim();
                        // A blank trimmed name shows a toast and leaves the dialog open.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils2.showToast("药名输入不能为空");
                        } else {
                            // Set before the request so its success is shown as a feedback toast
                            // and the screen stays open.
                            isSubmitting = true;
                            HttpParams paramsAdd = new HttpParams();
                            paramsAdd.put("token", StoragePaths.authToken);
                            paramsAdd.put("medicinalName", name);
                            getDataFromServer( "https://app.clinic.example:8443/api/medicinal/addNotPrice" , paramsAdd, BaseResponse.class, true, null);
                            alertDialog.dismiss();
                            KeyboardUtils.hideKeyboardFromView(input, mContext);
                        }
                    }
                });
        view.findViewById(R.id.tv_input_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.setView(view);
        alertDialog.show();

    }

    /**
     * Handles catalogue replies by rebuilding allMedicines; every other reply is either the
     * feedback request or the save, told apart by isSubmitting.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof GetAllMedicinesPesponse) {
            GetAllMedicinesPesponse result = (GetAllMedicinesPesponse) response;

            // The previous catalogue is dropped first; when the reply has no entries the else
            // branch reloads it from the cache.
            allMedicines = new ArrayList<>();
            // Only the list inside the first data element is read.
            if (result.getData() != null && !result.getData().isEmpty() && result.getData().get(0).getList() != null && result.getData().get(0).getList().size() >0){
                allMedicines = new ArrayList<>();
                for (int j = 0; j < result.getData().get(0).getList().size(); j++) {
                    // An alias string containing "#" is split into one entry per alias, each a
                    // copy of every other field including the id; e.g. "a#b" yields two entries
                    // named "a" and "b" with the same id. String.split drops trailing empty
                    // pieces, so "a#b#" also yields two.
                    if (result.getData().get(0).getList().get(j).getAllAlias() != null && result.getData().get(0).getList().get(j).getAllAlias().contains("#")) {
                                //  使用"#"将别名分裂，每个别名一条
                                String[] all = result.getData().get(0).getList().get(j).getAllAlias().split("#");
                                for (int i = 0; i < all.length; i++) {
                                    GetAllMedicineResponse.DataBean listBean1 = new GetAllMedicineResponse.DataBean();
                                            listBean1.setId(result.getData().get(0).getList().get(j).getId());
                                            listBean1.setName(all[i]);
                                            listBean1.setPrice(result.getData().get(0).getList().get(j).getPrice());
                                            listBean1.setUnit(result.getData().get(0).getList().get(j).getUnit());
                                            listBean1.setReverseIds(result.getData().get(0).getList().get(j).getReverseIds());
                                            listBean1.setHandle(result.getData().get(0).getList().get(j).getHandle());
                                            listBean1.setOverTip(result.getData().get(0).getList().get(j).getOverTip());
                                            listBean1.setOverquatity(result.getData().get(0).getList().get(j).getOverquatity());
                                            listBean1.setMatch(result.getData().get(0).getList().get(j).getMatch());
                                            listBean1.setKind(result.getData().get(0).getList().get(j).getKind());
                                            listBean1.setAllAlias(result.getData().get(0).getList().get(j).getAllAlias());
                                            allMedicines.add(listBean1);
                                    }

                                } else {
                                    // Without "#" one entry is made whose name is the whole alias
                                    // string, or "" when it is null; entries named "" are skipped
                                    // by the search filter.
                                    GetAllMedicineResponse.DataBean listBean1 = new GetAllMedicineResponse.DataBean();
                                    GetAllMedicineSecResponse.DataBean.ListBean ls = result.getData().get(0).getList().get(j);
                                            listBean1.setId(result.getData().get(0).getList().get(j).getId());
                                            listBean1.setPrice(result.getData().get(0).getList().get(j).getPrice());
                                            listBean1.setUnit(result.getData().get(0).getList().get(j).getUnit());
                                            listBean1.setReverseIds(result.getData().get(0).getList().get(j).getReverseIds());
                                            listBean1.setHandle(result.getData().get(0).getList().get(j).getHandle());
                                            listBean1.setOverTip(result.getData().get(0).getList().get(j).getOverTip());
                                            listBean1.setOverquatity(result.getData().get(0).getList().get(j).getOverquatity());
                                            listBean1.setMatch(result.getData().get(0).getList().get(j).getMatch());
                                            listBean1.setKind(result.getData().get(0).getList().get(j).getKind());
                                            listBean1.setAllAlias(result.getData().get(0).getList().get(j).getAllAlias());

                                    if (ls.getAllAlias() != null){
                                        listBean1.setName(ls.getAllAlias());
                                    }else {
                                        listBean1.setName("");
                                    }
                                    allMedicines.add(listBean1);
                                    }
                    }

                // Caches the flattened list and the reply's version, which initMedicineList sends
                // on the next launch.
                PreferenceHelper.putPreference(mContext, "medicine", JsonUtils.toJson(allMedicines));//直接解析得到的数据
                PreferenceHelper.putPreference(mContext, "medicine_update_time", result.getData().get(0).getVersion());
            }
            else {
                // An empty reply falls back to the cached list; with no cache allMedicines stays
                // an empty list and typing shows the "update failed" toast.
                String jsonCache = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
                if (!TextUtils.isEmpty(jsonCache)) {
                    allMedicines = JsonUtils.fromJsonList(jsonCache, GetAllMedicineResponse.DataBean.class);
                } else {
                    ToastUtils2.showToast("药材列表为空");
                }
            }
        } else {
            // Feedback replies only toast and clear the flag; save replies toast "added" or
            // "modified" according to submitUrl and close the screen.
            if (isSubmitting){
                ToastUtils2.showToast("提交成功");
                isSubmitting = false;
            }else{
                if ("https://app.clinic.example:8443/api/doctorPrescription/add".equals(submitUrl)){
                    ToastUtils2.showToast("添加成功");
                }else {
                    ToastUtils2.showToast("修改成功");
                }
                finish();
            }

        }
    }


    /**
     * Looks up views and wires the search, pick, keyboard and button handlers; the search
     * collections are created before initMedicineList and before the search adapter that receives
     * searchResults.
     */
    @Override
    protected void initView() {
        String prescriptionName = getIntent().getStringExtra("medicineListName");//得到的药方名称
        prescriptionNo = getIntent().getStringExtra("prescriptionNo");//得到的药方编号
        searchResultMap = new HashMap<>();
        searchResults = new ArrayList<>();
        initMedicineList();

        keyboardButton=(ImageView)findViewById(R.id.add_medicine_jianpan);
        keyboardButton.setOnClickListener(this);
        toolLayout = (LinearLayout) findViewById(R.id.ll_tool);
        searchListView = (RecyclerView) findViewById(R.id.rv_search_medicinal);
        medicineSum = (TextView) findViewById(R.id.tv_medicine_sum);

        medicineInput = (EditText) findViewById(R.id.et_medicine_input);
        prescriptionNameInput = (EditText) findViewById(R.id.et_add_medicine_name);
        noMedicineView = (TextView) findViewById(R.id.tv_no_medicine);
        doubleButton = (TextView) findViewById(R.id.add_medicine_double);
        doubleButton.setOnClickListener(this);
        clearButton = (TextView) findViewById(R.id.add_medicine_clear);
        clearButton.setOnClickListener(this);
        searchBackground = findViewById(R.id.view);
        // Drawable alpha runs 0 to 255, so 100 leaves the search backdrop partly see-through.
        searchBackground.getBackground().setAlpha(100);
        noMedicineView.setOnClickListener(this);
        if (!TextUtils.isEmpty(prescriptionName)) {
            prescriptionNameInput.setText(prescriptionName);
        }
        ScrollView medicineListContainer = (ScrollView) findViewById(R.id.sv_medicine_list);
        tagGroup = (TagGroup) findViewById(R.id.tg_medicine_item);
        // The toolbar text's clicks go to onClick, where the save is performed.
        setRightTextName("完成").setOnClickListener(this);

        medicineInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides the not-found link; afterTextChanged shows it again if the new
                // text matches nothing.
                noMedicineView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text clears all results and hides the backdrop.
                if (TextUtils.isEmpty(editable.toString())) {
                    searchBackground.setVisibility(View.GONE);
                    searchResults.clear();
                    searchResultMap.clear();
                    searchAdapter.notifyDataSetChanged();
                } else if (allMedicines == null || allMedicines.size() <= 0) {
                    ToastUtils2.showToast("药材库更新失败，无法添加药材");
                } else {
                    // Earlier matches are cleared before refiltering so results never pile up
                    // across keystrokes.
                    if (searchResults.size() > 0 || searchResultMap.size() > 0) {
                        searchResults.clear();
                        searchResultMap.clear();
                        searchAdapter.notifyDataSetChanged();
                    }

                    // The query is trimmed and lower-cased and tested as a substring anywhere in
                    // the match field, not only at its start; e.g. "Gui " becomes "gui" and
                    // matches "danggui".
                    String prefix = editable.toString().trim().toLowerCase();
                    for (GetAllMedicineResponse.DataBean medicine : allMedicines) {
                        if (!TextUtils.isEmpty(medicine.getName()) && medicine.getMatch() !=null && (medicine.getMatch().contains(prefix))) {
                            searchResults.add(medicine);
                            searchResultMap.put(medicine.getName(), medicine);
                        }
                    }

                    // No match shows the not-found link, whose click opens showAddMedicineDialog.
                    if (searchResults.size() <= 0) {
                        noMedicineView.setVisibility(View.VISIBLE);
                        searchBackground.setVisibility(View.GONE);
                    } else {
                        searchListView.setVisibility(View.VISIBLE);
                        searchBackground.setVisibility(View.VISIBLE);
                        searchListView.scrollToPosition(0);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        LinearLayoutManager searchLayoutManager = new LinearLayoutManagerWrapper(this);
        searchLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        searchListView.setLayoutManager(searchLayoutManager);
        // A pick is rejected when an already-picked entry has the same id, so two aliases of one
        // medicine cannot both be added; a null entry met while scanning shows the not-found link
        // and stops.
        searchAdapter = new MedicineInputAdapter(searchResults, new MedicineInputAdapter.MedicineClickListener() {
            @Override
            public void onMedicineClick(GetAllMedicineResponse.DataBean medicine) {
                boolean isExist = false;
                for (GetAllMedicineResponse.DataBean medicineTemp : selectedMedicines) {
                    if (medicineTemp == null) {
                        noMedicineView.setVisibility(View.VISIBLE);
                        ToastUtils2.showToast("没有此药材");
                        return;
                    } else if (medicine.getId() == medicineTemp.getId()) {
                        isExist = true;
                        ToastUtils2.showToast("该药材已经添加");
                        break;
                    }
                }
                // On acceptance the search is reset and its overlays hidden, then the medicine is
                // appended and the grid scrolled to its last row.
                if (!isExist) {
                    searchResults.clear();
                    searchResultMap.clear();
                    medicineInput.setText("");
                    searchAdapter.notifyDataSetChanged();
                    searchListView.setVisibility(View.GONE);
                    searchBackground.setVisibility(View.GONE);
                    toolLayout.setVisibility(View.GONE);

                    selectedMedicines.add(medicine);
                    medicineAdapter.notifyItemChanged(selectedMedicines.size() - 1);
                    medicineAdapter.notifyDataSetChanged();
                    medicineListView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                }
            }
        });
        searchListView.setAdapter(searchAdapter);

        // The tag text is used as the key into searchResultMap to find the entry, then the same
        // id-based duplicate check as for search picks applies.
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tagText,  boolean isFirstTag, TagGroup.TagView itemView) {
                boolean isExist = false;
                for (GetAllMedicineResponse.DataBean medicineTemp : selectedMedicines) {
                    if (searchResultMap.get(tagText).getId() == medicineTemp.getId()) {
                        isExist = true;
                        ToastUtils2.showToast("该药材已经添加");
                        break;
                    }
                }


                if (!isExist) {
                    selectedMedicines.add(searchResultMap.get(tagText));
                    medicineAdapter.notifyItemChanged(selectedMedicines.size() - 1);
                    medicineAdapter.notifyDataSetChanged();
                    // Scrolls the newest entry to the top offset and stacks the layout from the
                    // end.
                    gridLayoutManager.scrollToPositionWithOffset(selectedMedicines.size() - 1, 0); //滑动到定位位置
                    gridLayoutManager.setStackFromEnd(true); //滑动到底部
                    searchResults.clear();
                    searchResultMap.clear();
                    medicineInput.setText("");

                }
            }
        });

        //监听软键盘的收起 或者 显示
        SoftKeyboardListener softKeyboardListener = new SoftKeyboardListener(this);
        // Any keyboard change hides the result list; showing the keyboard hides the tool bar, and
        // hiding it removes the keyboard button, backdrop and not-found link and brings the tool
        // bar back.
        softKeyboardListener.setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isShow, int keyboardHeight) {
                searchListView.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.VISIBLE);
                if (isShow) {
                    toolLayout.setVisibility(View.GONE);
                } else {
                    keyboardButton.setVisibility(View.GONE);
                    searchBackground.setVisibility(View.GONE);
                    noMedicineView.setVisibility(View.GONE);
                    toolLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_medicine_jianpan:
                  // Hides the soft keyboard; the keyboard listener then restores the tool bar.
                  KeyboardUtils.hideKeyboardFromView(medicineInput, mContext);
                 break;
            case R.id.tv_no_medicine:
                showAddMedicineDialog();
                break;
            case R.id.add_medicine_clear:
                // The positive button, labelled "不清空", only closes the dialog; the negative one,
                // labelled "清空", empties the picked list.
                DialogUtils.showAlertDialog(mContext, "是否清空药材？", "不清空", "清空", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog alertDialog) {
                        selectedMedicines.clear();
                        medicineAdapter.notifyDataSetChanged();
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            // Sums a total weight for the scale dialog: the four listed ids count medicinalNum
            // times their factor, "粒" units count 0 and the rest count medicinalNum; e.g. id 239
            // at 2 plus another medicine at 10 gives 60.
            case R.id.add_medicine_double:
                medicineInput.requestFocus();
                KeyboardUtils.hideKeyboardFromView(medicineInput, mContext);
                if (selectedMedicines.size() <= 0) {
                    ToastUtils2.showToast("请添加药材");
                    return;
                } else {
                    float originValue = 0;
                    String nullWeightMedicine = "";
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        GetAllMedicineResponse.DataBean medicine = selectedMedicines.get(i);
                        if (medicine.getId() == 238) {
                            originValue += (medicine.getMedicinalNum() * 20);
                        }else if((medicine.getId() == 239)) {
                            originValue += (medicine.getMedicinalNum() * 25);
                        }else if((medicine.getId() == 1857)) {
                            originValue += (medicine.getMedicinalNum() * 15);
                        }else if(medicine.getId() == 2527){
                            originValue += (medicine.getMedicinalNum() * 15);
                        }else if(medicine.getUnit().equals("粒")){
                            originValue += 0;
                        }  else {
                            originValue += medicine.getMedicinalNum();
                        }
                        // The check runs inside the loop, so the first entry with weight 0 or
                        // below stops the whole action with a toast before any dialog opens.
                        if (medicine.getMedicinalNum() <= 0) {
                            nullWeightMedicine = medicine.getName();
                        }

                        if (!TextUtils.isEmpty(nullWeightMedicine)) {
                            ToastUtils2.showToast(nullWeightMedicine + "药材重量不能为空");
                            return;
                        }
                    }
                    DialogUtils.showMedicineAdjustDialog(mContext, originValue, new DialogUtils.MedicineAdjustListener() {
                        @Override
                        public void onMedicineConfirm(AlertDialog alertDialog, double doubleConfirm) {
                            alertDialog.dismiss();
                            for (GetAllMedicineResponse.DataBean medicine : selectedMedicines) {
                                // Each weight is multiplied by the chosen factor and rounded to
                                // two decimals; US symbols keep "." as the separator so
                                // Float.parseFloat accepts it, e.g. 3 × 1.5 gives "4.50" and then
                                // 4.5.
                                String value=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(medicine.getMedicinalNum() * doubleConfirm);
                                medicine.setMedicinalNum(Float.parseFloat(value));
                            }
                            medicineAdapter.notifyDataSetChanged();
                        }

                    });
                }
                break;
            // Saves the prescription: a name and at least one medicine are required, and any
            // weight exactly 0 blocks the request with a toast naming that medicine.
            case R.id.tv_toolbar_right:
                KeyboardUtils.hideKeyboardFromView(medicineInput, mContext);
                medicineInput.requestFocus();

                String prescriptionName = prescriptionNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(prescriptionName)) {
                    ToastUtils2.showToast("请输入药方名称");
                    return;
                }
                if (selectedMedicines.size() <= 0) {
                    ToastUtils2.showToast("请添加药材");
                } else {
                    if (selectedMedicines.size() > 0) {
                        for (GetAllMedicineResponse.DataBean medicine : selectedMedicines) {
                            if (medicine.getMedicinalNum() == 0) {
                                ToastUtils2.showToast(medicine.getName() + "重量不可为空");
                                return;
                            }
                        }
                    }

                    // Each picked entry becomes a MedicineInfBean with id, weight, name, unit and
                    // handle, and the list is sent as JSON in "content".
                    List<OpenPrescriptionRequest.MedicineInfBean> medicines = new ArrayList<>();
                    for (GetAllMedicineResponse.DataBean medicine : selectedMedicines) {
                        OpenPrescriptionRequest.MedicineInfBean item = new OpenPrescriptionRequest.MedicineInfBean();
                        item.setId(medicine.getId());
                        item.setMedicineNum(medicine.getMedicinalNum());
                        item.setMedicineName(medicine.getName());
                        item.setUnit(medicine.getUnit());
                        item.setHandle(medicine.getHandle());
                        medicines.add(item);
                    }

                    if (medicines.size() > 0) {
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        params.put("name", prescriptionName);
                        // Sent only in edit mode, where the intent supplied a number.
                        if (!TextUtils.isEmpty(prescriptionNo)) {
                            params.put("prescriptionNo", prescriptionNo);
                        }
                        params.put("content", JsonUtils.toJson(medicines));
                        // Cleared so the success reply takes the save branch, which toasts and
                        // closes the screen.
                        isSubmitting = false;
                        getDataFromServer(submitUrl, params, BaseResponse.class, true, null);
                    }

                }
                break;

        }

    }

    /**
     * Any request error, including a failed save or feedback call, reloads the catalogue from the
     * cache; with no cache only a toast is shown.
     */
    @Override
    protected void onErrorResponse(Exception e) {
        super.onErrorResponse(e);
        String jsonCache = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
        if (!TextUtils.isEmpty(jsonCache)) {
            allMedicines = JsonUtils.fromJsonList(jsonCache, GetAllMedicineResponse.DataBean.class);
        } else {
            ToastUtils2.showToast("药材列表为空");
        }
    }

    @Override
    protected void setLayout() {
        // 设置这个Activity界面
        setLayoutView(R.layout.activity_add_medicine_manager, R.string.title_add_medicine);
    }

    /**
     * The toolbar back arrow goes through the same unsaved-list confirmation as the hardware back
     * key.
     */
    @Override
    protected void titleBackHandle() {
        // 左上角的返回，点击事件处理
        confirmExit();
    }

    /**
     * The back key goes through confirmExit; every key, back included, returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }
}

/*
 * Lets the user search every classic prescription by name or pinyin and send one back to the
 * previous screen. initView fills allTemplates from a JSON copy cached in preferences when that
 * cache was written today. Otherwise it fetches the list from the server, which rewrites the cache
 * and its date. Each edit in the search box rebuilds filteredTemplates from allTemplates for the
 * adapter. Picking a row fetches that prescription by id, posts it as a RowsHolder event on
 * EventBus, hides the keyboard and closes the screen.
 */
package com.misarel.android.view.home.diagnosis;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.AllSearchTemplateResponse;
import com.misarel.android.common.okhttp.response.ClassicsUsuallyPrescriptionByIDResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.config.constant.JsonCallback;
import com.misarel.android.event.RowsHolder;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 经典验方 -- 搜索
 */
public class SearchTemplateActivity extends BaseActivity {
  private RecyclerView recyclerView;
  private EditText searchInput;
  private ImageView clearButton;
  /**
   * Every known template; filled once in initView and scanned again on each text change.
   */
  private List<AllSearchTemplateResponse.DataBean> allTemplates = new ArrayList<>();
  /**
   * The templates that match the current query. The adapter holds this same list, so it is cleared
   * and refilled in place rather than replaced.
   */
  private List<AllSearchTemplateResponse.DataBean> filteredTemplates = new ArrayList<>();

  @Override
  protected void setLayout() {
    setLayoutView(R.layout.activity_search_template, R.string.search_template);
  }

  @Override
  protected void initView() {
    //判断是否需要 重新获取  经典验方数据
    if (DateUtils.formatDay(DateUtils.today()).equals(PreferenceHelper.getPreference(mContext, "allClassicsUsuallyPrescriptionsTime", ""))) {
      String allList     = (String) PreferenceHelper.getPreference(mContext, "allClassicsUsuallyPrescriptions", "");
      // An empty cached string has nothing to parse, so allTemplates stays empty.
      if (!TextUtils.isEmpty(allList)) {
        allTemplates.addAll(JsonUtils.parseList(allList, AllSearchTemplateResponse.DataBean.class));
      }
    }
    else {
      com.lzy.okgo.OkGo.get("https://app.herbclinic.example:8443/api/doctor/diagnosis/allClassicsUsuallyPrescriptions").execute(new JsonCallback<AllSearchTemplateResponse>() {
        @Override
        public void onError(Call call, Response response, Exception e) {
          super.onError(call, response, e);
          onErrorResponse(e);
        }

        @Override
        public void onSuccess(AllSearchTemplateResponse baseResponse, Call call, Response response) {
          // The date is saved with the JSON so that a second visit on the same day reads the cache
          // instead of calling the server.
          PreferenceHelper.putPreference(mContext, "allClassicsUsuallyPrescriptionsTime", DateUtils.formatDay(DateUtils.today()));
          // This swaps the list reference, and the search loop reads the field on each edit, so
          // later queries see the new data; results already on screen stay until the next edit.
          allTemplates = baseResponse.getData();
          PreferenceHelper.putPreference(mContext, "allClassicsUsuallyPrescriptions", JsonUtils.toJson(allTemplates));
        }
      });
    }

    MedicinalAdapter adapter = new MedicinalAdapter(filteredTemplates, new MedicinalAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // The position indexes the filtered list, which is the list the adapter displays.
        loadPrescriptionDetail(filteredTemplates.get(position).getId());
      }
    });
    recyclerView = findViewById(R.id.search_template_recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    clearButton = findViewById(R.id.image_view_del);
    // Setting empty text fires afterTextChanged, which clears the results and hides this button.
    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        searchInput.setText("");

      }
    });
    searchInput = findViewById(R.id.search_tv);
    searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Emptied first so each edit starts from no results.
        if (filteredTemplates.size() > 0) {
          filteredTemplates.clear();
        }
        // Only the query and the pinyin are lowercased; the name is compared as it is. For
        // example, the query "gui" matches pinyin "GuiZhiTang" once that is lowercased.
        String query = s.toString().toLowerCase();
        if (query.isEmpty()) {
          clearButton.setVisibility(View.GONE);
        } else {
          clearButton.setVisibility(View.VISIBLE);
          String prescriptionName;
          String pinyin;
          for (AllSearchTemplateResponse.DataBean template : allTemplates) {
            // A null name or pinyin counts as empty text, so the joined string never contains
            // "null".
            prescriptionName = template.getPrescriptionName() == null ? "" : template.getPrescriptionName();
            pinyin = template.getPinyin() == null ? "" : template.getPinyin().toLowerCase();
            // Name and pinyin are joined before matching, so a match may span the point where they
            // meet.
            if ((prescriptionName + pinyin).contains(query)) {
              filteredTemplates.add(template);
            }
          }
        }
        adapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Fetches one prescription's full details, with the id sent as a request parameter.
   */
  private void loadPrescriptionDetail(Integer id) {
    com.lzy.okgo.request.BaseRequest request = com.lzy.okgo.OkGo.get("https://app.herbclinic.example:8443/api/doctor/diagnosis/classicsUsuallyPrescriptionByID");
    request.params("id", id);
    request.execute(new JsonCallback<ClassicsUsuallyPrescriptionByIDResponse>() {
      @Override
      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        onErrorResponse(e);
      }

      @Override
      public void onSuccess(ClassicsUsuallyPrescriptionByIDResponse response, Call call, Response httpResponse) {
        // Wraps the result as a one-item list of RowsBean, the same event type
        // ShowFzPrescriptionActivity posts for its choices; only price factor, id, content and
        // name are copied.
        List<CommonPrescriptionResponse.DataBean.RowsBean> rows = new ArrayList<>();
        CommonPrescriptionResponse.DataBean.RowsBean       rowsBean = new CommonPrescriptionResponse.DataBean.RowsBean();
        rowsBean.setPriceFactor(response.getData().getPriceFactor());
        rowsBean.setId(response.getData().getId());
        rowsBean.setContent(response.getData().getContent());
        rowsBean.setPrescriptionName(response.getData().getPrescriptionName());
        rows.add(rowsBean);
        EventBus.getDefault().post(new RowsHolder(rows));
        // The keyboard is hidden while the search field still exists, just before the activity
        // closes.
        KeyboardUtils.hideKeyboardFromView(searchInput,mContext);
        finish();
      }
    });
  }
}

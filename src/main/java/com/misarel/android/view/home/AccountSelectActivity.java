/*
 * Lists the relatives of the member passed in as memberNo and hands the chosen one back to the
 * caller. initView wires the toolbar add button and the confirm button and builds the RecyclerView
 * over the shared accounts list, then calls initData. Responses land in doGetDataSuccess: a list
 * response refills accounts and pre-checks the entry matching the "name" extra, while any other
 * response removes the entry at removeIndex and resets the header views. A selection returns with
 * result code 4 and the bean under "account". Adding opens AddAccountActivity with request code
 * 10, and the list is fetched again when that screen returns.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.AccountSelectAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户选择界面
 */
public class AccountSelectActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so the code edits it in place and calls
     * notifyDataSetChanged instead of assigning a new list.
     */
    private List<AccountSelectRespone.DataBean> accounts;
    private AccountSelectAdapter accountAdapter;
    private Intent intent;
    private String memberNo;
    private TextPaint relativePaint,namePaint,agePaint,sexPaint;
    /**
     * A value of -1 means no selection; onClick refuses to confirm while it stays -1.
     */
    private int selectedIndex = -1;//选中id
    private int removeIndex;//删除id
    private TextView relativeText,nameText,sexText,ageText;
    private Button confirmButton;
    private ImageView sexImage;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_account_select, R.string.account_seeing);
    }

    @Override
    protected void initView() {
        intent = getIntent();
        memberNo = intent.getStringExtra("memberNo");
        setRightTextName("新增")
              .setOnClickListener(this);
        recyclerView = findViewById(R.id.rl_list);
        // Raises the static shouldReload flag of OpenPrescriptionSecActivity as soon as this
        // screen opens, whether or not an account is chosen.
        OpenPrescriptionSecActivity.shouldReload = true;
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        sexImage = findViewById(R.id.iv_sex);
        relativeText = findViewById(R.id.tv_relative);
        nameText = findViewById(R.id.tv_name);
        sexText = findViewById(R.id.tv_sex);
        ageText = findViewById(R.id.tv_age);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        accounts = new ArrayList<>();

        // The cast holds because accounts was created as an ArrayList just above.
        accountAdapter = new AccountSelectAdapter(mContext, (ArrayList<AccountSelectRespone.DataBean>) accounts);
        accountAdapter.setListener(new AccountSelectAdapter.OnAccountSelectListener() {
            @Override
            public void onSelect(int position) {
                // A row tap returns at once, with the same result code 4 and "account" extra that
                // the confirm button uses.
                Intent in = new Intent();
                in.putExtra("account",(Serializable)accounts.get(position));
                setResult(4,in);
                finish();
            }
        });
        recyclerView.setAdapter(accountAdapter);

        // Called last, so the adapter is attached before any response can arrive.
        initData();
    }

    /**
     * Sends the token and memberNo. The reply comes back through doGetDataSuccess; this runs on
     * open and again after the add screen returns.
     */
    private void initData() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("memberNo", memberNo);
        getDataFromServer("https://service.example:8443/api/member/getMemberRelatives", params, AccountSelectRespone.class,true,null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if(e instanceof AccountSelectRespone){
            // Clearing before addAll makes a reload replace the rows instead of appending
            // duplicates. Null or empty data leaves the list empty.
            if (accounts.size()>0){
                accounts.clear();
            }
            List<AccountSelectRespone.DataBean> data = ((AccountSelectRespone) e).getData();
            if (data!=null&&data.size()>0){
                accounts.addAll(data);
            }
            // Pre-checks only the first account whose name exactly equals the "name" extra; the
            // break leaves later accounts with a duplicate name unchecked.
            if(!TextUtils.isEmpty(getIntent().getStringExtra("name"))){
                for (AccountSelectRespone.DataBean acc : accounts) {
                    if(getIntent().getStringExtra("name").equals(acc.getName())){
                        acc.setCheck(true);
                        break;
                    }
                }
            }
            accountAdapter.notifyDataSetChanged();
        }
        else if(e instanceof BaseResponse){
            // Every response that is not a list response takes this branch. It drops the row at
            // removeIndex, clears the selection, and returns the header to its grey, non-bold
            // placeholder texts and default icon.
            e.getMsg();
            accounts.remove(removeIndex);
            accountAdapter.setDatas(accounts);
            selectedIndex = -1;

            relativeText.setText("用户关系");
            nameText.setText("用户姓名");
            ageText.setText("年龄");
            sexText.setText("性别");

            //设置字体设置为普通未加粗样式
            relativeText.setTextColor(Color.parseColor("#999999"));
            nameText.setTextColor(Color.parseColor("#999999"));
            ageText.setTextColor(Color.parseColor("#999999"));
            sexText.setTextColor(Color.parseColor("#999999"));
            relativePaint = relativeText.getPaint();
            namePaint = nameText.getPaint();
            agePaint = ageText.getPaint();
            sexPaint = sexText.getPaint();

            relativePaint.setFakeBoldText(false);
            namePaint.setFakeBoldText(false);
            agePaint.setFakeBoldText(false);
            sexPaint.setFakeBoldText(false);

            sexImage.setImageResource(R.drawable.account_mi);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                if (selectedIndex == -1){
                    ToastUtils.show("请选择用户");
                    return;
                }
                Intent in = new Intent();
                //选择用户
                in.putExtra("account",accounts.get(selectedIndex));
                setResult(4,in);
                finish();
                break;
            case R.id.tv_toolbar_right:
                //新增
                Intent i = new Intent(this, AddAccountActivity.class);
                i.putExtra("memberNo", memberNo);
                // Request code 10 is the one onActivityResult matches on to reload.
                startActivityForResult(i,10);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //新增用户刷新
        if (requestCode == 10) {
            initData();
        }
    }
}

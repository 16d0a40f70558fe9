/*
 * Shows six preset report reasons for a member. Tapping a row opens ComplaintsActivity for a
 * result, passing that row's reason text and the memberNo this screen was started with. When
 * ComplaintsActivity returns result 200, which it sets only after the server accepts the report,
 * this screen also finishes, so a submitted report closes both screens.
 */
package com.misarel.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

public class ComplaintsListActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rowOne, rowTwo, rowThree, rowFour, rowFive, rowSix;

    /**
     * A single Intent is reused across taps. Each tap overwrites both extras and the target class
     * before starting, so no value from an earlier tap remains.
     */
    private Intent complaintIntent = new Intent();
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_complaints_list,R.string.title_complaints);
    }


    @Override
    protected void initView() {
        rowOne = (RelativeLayout) findViewById(R.id.rl_one);
        rowTwo = (RelativeLayout) findViewById(R.id.rl_two);
        rowThree = (RelativeLayout) findViewById(R.id.rl_three);
        rowFour = (RelativeLayout) findViewById(R.id.rl_four);
        rowFive = (RelativeLayout) findViewById(R.id.rl_five);
        rowSix = (RelativeLayout) findViewById(R.id.rl_six);

        rowOne.setOnClickListener(this);
        rowTwo.setOnClickListener(this);
        rowThree.setOnClickListener(this);
        rowFour.setOnClickListener(this);
        rowFive.setOnClickListener(this);
        rowSix.setOnClickListener(this);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 200. Any other result, such as leaving
        // the report screen without submitting, keeps this list open.
        if (requestCode == 200 && resultCode == 200) {
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        // The cases differ only in the reason string. memberNo is copied from this screen's own
        // Intent on each tap.
        switch (v.getId()) {
            case R.id.rl_one:
                complaintIntent.putExtra("content", "发布不适当内容对我造成骚扰");
                complaintIntent.putExtra("memberNo", getIntent().getStringExtra("memberNo"));
                complaintIntent.setClass(mContext, ComplaintsActivity.class);
                startActivityForResult(complaintIntent, 200);
                break;
            case R.id.rl_two:
                complaintIntent.putExtra("content", "涉嫌诈骗行为");
                complaintIntent.putExtra("memberNo", getIntent().getStringExtra("memberNo"));
                complaintIntent.setClass(mContext, ComplaintsActivity.class);
                startActivityForResult(complaintIntent, 200);
                break;
            case R.id.rl_three:
                complaintIntent.putExtra("content", "发布色情低俗内容");
                complaintIntent.putExtra("memberNo", getIntent().getStringExtra("memberNo"));
                complaintIntent.setClass(mContext, ComplaintsActivity.class);
                startActivityForResult(complaintIntent, 200);
                break;
            case R.id.rl_four:
                complaintIntent.putExtra("content", "垃圾广告、营销消息");
                complaintIntent.putExtra("memberNo", getIntent().getStringExtra("memberNo"));
                complaintIntent.setClass(mContext, ComplaintsActivity.class);
                startActivityForResult(complaintIntent, 200);
                break;
            case R.id.rl_five:
                complaintIntent.putExtra("content", "对方账号可能被盗");
                complaintIntent.putExtra("memberNo", getIntent().getStringExtra("memberNo"));
                complaintIntent.setClass(mContext, ComplaintsActivity.class);
                startActivityForResult(complaintIntent, 200);
                break;
            case R.id.rl_six:
                complaintIntent.putExtra("content", "侵犯未成年人权益");
                complaintIntent.putExtra("memberNo", getIntent().getStringExtra("memberNo"));
                complaintIntent.setClass(mContext, ComplaintsActivity.class);
                startActivityForResult(complaintIntent, 200);
                break;
        }
    }


    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        finish();
    }
}

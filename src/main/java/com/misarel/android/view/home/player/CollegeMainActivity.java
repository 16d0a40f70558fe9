/*
 * Switches between two fragments, KnowledgeFragment on the left toolbar tab and ClassroomFragment
 * on the right, by hiding and showing them in one container instead of replacing them. The last
 * choice is remembered in the "fragment" preference. switchFragment builds each transaction and
 * tracks currentFragment, which must name the visible fragment so the next switch hides the right
 * one. initView first recovers the fragments the manager restored after recreation, then opens the
 * saved tab. onClick updates the toolbar, switches, and saves 0 for left or 1 for right.
 */
package com.misarel.android.view.home.player;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.player.fragment.ClassroomFragment;
import com.misarel.android.view.home.player.fragment.KnowledgeFragment;

public class CollegeMainActivity extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout rightLayout;
    private ImageView backIcon;
    private RelativeLayout leftLayout;
    private TextView leftTitle;
    private TextView leftLine;
    private TextView rightLine;
    private TextView toolbarTitle;
    private ImageView rightIcon;
    /**
     * Starts as a plain Fragment that is never added; initView replaces it with a restored visible
     * fragment when one exists, and each switchFragment call replaces it again.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * Built on construction but kept only when no restored instance is found by tag in initView.
     */
    private ClassroomFragment rightFragment = ClassroomFragment.newInstance();
    private KnowledgeFragment leftFragment = KnowledgeFragment.newInstance();


    /**
     * Returns the transaction unfinished; every caller here completes it with commit().
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }

            // The class-name tag is what initView looks up after recreation; changing it here
            // without changing the lookup loses the restored instances.
            transaction.add(R.id.college_fragment, targetFragment, targetFragment.getClass().getName());

        } else {
            // Already added: the current fragment is hidden and the target shown within this one
            // transaction.
            transaction.hide(currentFragment).show(targetFragment);
        }
        // Set before commit, so a caller must commit the returned transaction, or currentFragment
        // will name a fragment that is not shown.
        currentFragment = targetFragment;
        return transaction;
    }

    @Override
    protected void initView() {
        rightIcon = findViewById(R.id.tv_toolbar_right);
        backIcon=findViewById(R.id.iv_back);
        leftLayout = findViewById(R.id.rl_left);
        rightLayout = findViewById(R.id.rl_right);
        leftTitle = findViewById(R.id.tv_toolbar_left_title);
        leftLine = findViewById(R.id.tv_left_line);
        toolbarTitle=findViewById(R.id.tv_toolbar_title);
        rightLine = findViewById(R.id.tv_right_line);

        backIcon.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        // After recreation the fragment manager has already restored the tabs; reuse them by tag.
        Fragment restoredLeft = getSupportFragmentManager().findFragmentByTag(KnowledgeFragment.class.getName());
        Fragment restoredRight = getSupportFragmentManager().findFragmentByTag(ClassroomFragment.class.getName());
        if (restoredLeft instanceof KnowledgeFragment) {
            leftFragment = (KnowledgeFragment) restoredLeft;
        }
        if (restoredRight instanceof ClassroomFragment) {
            rightFragment = (ClassroomFragment) restoredRight;
        }
        // The visible restored fragment becomes current; if neither is visible, currentFragment
        // stays the unadded placeholder.
        if (restoredLeft != null && !restoredLeft.isHidden()) {
            currentFragment = restoredLeft;
        } else if (restoredRight != null && !restoredRight.isHidden()) {
            currentFragment = restoredRight;
        }
        // A stored 0 opens the left tab and any other stored value opens the right one; the
        // default -1, meaning nothing was saved yet, also opens the right tab.
        if (((int)PreferenceHelper.getPreference(CollegeMainActivity.this, "fragment", -1)) != -1)
        {

            if (((int) PreferenceHelper.getPreference(CollegeMainActivity.this, "fragment", -1)) == 0)
            {
                leftLine.setVisibility(View.VISIBLE);
                leftTitle.setTextColor(getResources().getColor(R.color.shape_status_bg));
                rightLine.setVisibility(View.GONE);
                toolbarTitle.setTextColor(getResources().getColor(R.color.toolbarTextColor));
                // The search icon is shown only with the right tab.
                rightIcon.setVisibility(View.GONE);
                switchFragment(leftFragment).commit();
            }
            else
            {
                leftLine.setVisibility(View.GONE);
                leftTitle.setTextColor(getResources().getColor(R.color.toolbarTextColor));
                rightLine.setVisibility(View.VISIBLE);
                toolbarTitle.setTextColor(getResources().getColor(R.color.shape_status_bg));
                rightIcon.setVisibility(View.VISIBLE);
                switchFragment(rightFragment).commit();
            }
        }
        else
        {
            leftLine.setVisibility(View.GONE);
            leftTitle.setTextColor(getResources().getColor(R.color.toolbarTextColor));
            rightLine.setVisibility(View.VISIBLE);
            toolbarTitle.setTextColor(getResources().getColor(R.color.shape_status_bg));
            rightIcon.setVisibility(View.VISIBLE);
            switchFragment(rightFragment).commit();
        }



    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_college_main);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_left:
                leftLine.setVisibility(View.VISIBLE);
                leftTitle.setTextColor(getResources().getColor(R.color.shape_status_bg));
                rightLine.setVisibility(View.GONE);
                toolbarTitle.setTextColor(getResources().getColor(R.color.toolbarTextColor));
                rightIcon.setVisibility(View.GONE);
                switchFragment(leftFragment).commit();
                // Saved after the switch so that the next launch reopens this tab.
                PreferenceHelper.putPreference(CollegeMainActivity.this, "fragment", 0);
                break;
            case R.id.rl_right:
                leftLine.setVisibility(View.GONE);
                leftTitle.setTextColor(getResources().getColor(R.color.toolbarTextColor));
                rightLine.setVisibility(View.VISIBLE);
                toolbarTitle.setTextColor(getResources().getColor(R.color.shape_status_bg));
                rightIcon.setVisibility(View.VISIBLE);
                switchFragment(rightFragment).commit();
                PreferenceHelper.putPreference(CollegeMainActivity.this, "fragment", 1);
                break;
            case R.id.tv_toolbar_right:
                // Reachable only while the right tab is shown, since the icon is GONE otherwise
                // and cannot be clicked.
                startActivity(new Intent(mContext,SearchPlayerActivity.class));
                break;
        }
    }
}

/*
 * Two-tab screen that swaps a teacher list fragment and a student list fragment inside
 * R.id.rl_fragment, with an underline marking the active tab. Both fragments are created once with
 * the activity and reused. switchFragment adds a fragment the first time it is shown and
 * afterwards only hides and shows it, so each list keeps its state across tab switches.
 * currentFragment tracks the visible one, and initData opens on the teacher tab.
 */
package com.misarel.android.view.home.special;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.view.home.special.person.StudentListFragment;
import com.misarel.android.view.home.special.person.TeacherListFragment;

public class ApprenticeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;
    private RelativeLayout  teacherLayou;
    private RelativeLayout studentLayou;
    private TextView teacherHint;
    private TextView studentHint;
    private View teacherLine;
    private View studentLine;

    /**
     * Starts as a bare placeholder Fragment; the first switchFragment call replaces it with the
     * teacher fragment.
     */
    private Fragment currentFragment = new Fragment();
    private TeacherListFragment teacherFragment = TeacherListFragment.newInstance();
    private StudentListFragment studentFragment = StudentListFragment.newInstance();

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_apprentice);

    }

    @Override
    protected void initView() {

        backImg = (ImageView) findViewById(R.id.iv_left_back);
        teacherLayou = (RelativeLayout) findViewById(R.id.rl_layout_teacher);
        studentLayou = (RelativeLayout) findViewById(R.id.rl_layout_shudent);
        teacherHint = (TextView) findViewById(R.id.tv_teacher_hint);
        studentHint = (TextView) findViewById(R.id.tv_shudent_hint);
        teacherLine = findViewById(R.id.view_teacher_line);
        studentLine = findViewById(R.id.view_shudent_line);

        initData();
        setListenner();
    }


    private void setListenner() {
        teacherLayou.setOnClickListener(this);
        studentLayou.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }

    private void initData() {
        // Commits the first transaction, which adds the teacher fragment; no underline is changed
        // here.
        switchFragment(teacherFragment).commit();
    }

    /**
     * Returns the transaction uncommitted, so every caller must call commit. Example: with the
     * teacher shown, tapping the student tab hides the teacher and adds the student tagged with
     * its class name; tapping the teacher tab then hides the student and shows the teacher.
     */
    private FragmentTransaction switchFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {    // 先判断是否被add过
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment); // 隐藏当前的fragment，add下一个到Activity中
            }
            fragmentTransaction.add(R.id.rl_fragment, fragment, fragment.getClass().getName());
        } else {
            fragmentTransaction.hide(currentFragment);  // 隐藏当前的fragment，显示下一个
            fragmentTransaction.show(fragment);
        }
        // Updated before commit, so the next switch hides the fragment just made current.
        currentFragment = fragment;
        return fragmentTransaction;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_left_back:
                finish();
                break;
            // The underline is updated before the swap. INVISIBLE keeps the other line's space, so
            // the tab row does not shift.
            case R.id.rl_layout_shudent:
                teacherLine.setVisibility(View.INVISIBLE);
                studentLine.setVisibility(View.VISIBLE);
                switchFragment(studentFragment).commit();
                break;
            case R.id.rl_layout_teacher:
                teacherLine.setVisibility(View.VISIBLE);
                studentLine.setVisibility(View.INVISIBLE);
                switchFragment(teacherFragment).commit();
                break;

        }
    }

}

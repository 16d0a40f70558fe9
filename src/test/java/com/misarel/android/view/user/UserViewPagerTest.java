/*
 * Checks that UserViewPager, measured with an exact width and an at-most height, takes the full
 * height its parent allows and lays out its single page at that height. The page is a TextView
 * holding one short line of text. A pager that sized itself to its content would fail both
 * asserts.
 */
package com.misarel.android.view.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user screens' pager: its page gets the room its parent gives. */
@RunWith(RobolectricTestRunner.class)
public class UserViewPagerTest {

    @Test
    public void aPageGetsTheRoomOfItsParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserViewPager pager = new UserViewPager(activity);
        final TextView page = new TextView(activity);
        page.setText("张小红");
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The page view itself is returned as the item key, which is why isViewFromObject
                // matches by identity.
                container.addView(page);
                return page;
            }
        });
        activity.setContentView(pager);
        // AT_MOST 300 is the room on offer. The assertions require exactly 300, so the pager has
        // to fill it.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        pager.layout(0, 0, 400, pager.getMeasuredHeight());
        assertEquals(300, pager.getMeasuredHeight());
        assertEquals(300, page.getHeight());
    }
}

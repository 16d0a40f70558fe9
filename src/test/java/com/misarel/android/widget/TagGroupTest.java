/*
 * Builds a TagGroup with two tags and records each click report together with the TagView it came
 * from. Both tags are tapped on, and the first-tapped one is then unchecked in code. The test
 * checks that no report followed, then taps the other tag again to see it toggle off.
 */
package com.misarel.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The taboo tags of the prescription screens: a tap toggles a tag and reports its new state;
 * the screen unchecks others with setCheckedInOnAppend, which reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TagGroupTest {

    @Test
    public void tapTogglesTheTagAndUncheckingInCodeIsSilent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagGroup group = new TagGroup(activity);
        group.setTags(Arrays.asList("无", "忌辛辣"));
        final List<String> reports = new ArrayList<>();
        final List<TagGroup.TagView> views = new ArrayList<>();
        group.setOnTagClickListener((tag, checked, tagView) -> {
            reports.add(tag + ":" + checked);
            views.add(tagView);
        });

        // Child 1 is tapped first, so views.get(0) below is the second tag's view.
        group.getChildAt(1).performClick();
        group.getChildAt(0).performClick();
        assertEquals(Arrays.asList("忌辛辣:true", "无:true"), reports);

        views.get(0).setCheckedInOnAppend(false);
        assertFalse(views.get(0).isChecked());
        assertTrue(views.get(1).isChecked());
        assertEquals(2, reports.size());

        // This tag is still checked, since only the other one was unchecked in code, so this tap
        // toggles it off.
        group.getChildAt(0).performClick();
        assertEquals("无:false", reports.get(2));
    }
}

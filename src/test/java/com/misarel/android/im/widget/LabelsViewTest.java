/*
 * Builds a LabelsView in a bare Robolectric activity, sets its labels and select type, then taps
 * children with performClick. It records what the select-change and click listeners receive, and
 * the tests treat getChildAt(i) as the label at position i.
 */
package com.misarel.android.im.widget;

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
 * Pickers (service labels, herb labels, label popup) rely on SINGLE selection: one label at a
 * time, a second tap takes it back; NONE labels only report taps.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelsViewTest {

    @Test
    public void singleSelectionKeepsAtMostOneLabelAndASecondTapUnselects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LabelsView labels = new LabelsView(activity);
        labels.setLabels(Arrays.asList("一周", "两周", "一月"));
        labels.setSelectType(LabelsView.SelectType.SINGLE);
        final List<String> changes = new ArrayList<>();
        final List<Integer> clicks = new ArrayList<>();
        // Each change is logged as the label text followed by + for selected or - for unselected.
        labels.setOnLabelSelectChangeListener((label, data, isSelect, position) -> changes.add(data + (isSelect ? "+" : "-")));
        labels.setOnLabelClickListener((label, data, position) -> clicks.add(position));

        // Tapping 一月 while 一周 is selected reports the old label's unselect before the new label's
        // select, giving 一周+, 一周-, 一月+.
        labels.getChildAt(0).performClick();
        labels.getChildAt(2).performClick();
        assertEquals(Arrays.asList("一周+", "一周-", "一月+"), changes);
        assertFalse(labels.getChildAt(0).isSelected());
        assertTrue(labels.getChildAt(2).isSelected());

        // A further tap on the selected label clears it. The click listener fires on every tap
        // whether or not selection changes, so the logged positions are 0, 2, 2.
        labels.getChildAt(2).performClick();
        assertFalse(labels.getChildAt(2).isSelected());
        assertEquals(Arrays.asList(0, 2, 2), clicks);
    }

    @Test
    public void displayOnlyLabelsReportTapsButNeverSelect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LabelsView labels = new LabelsView(activity);
        labels.setLabels(Arrays.asList("头痛", "发热"));
        labels.setSelectType(LabelsView.SelectType.NONE);
        final List<Object> clicked = new ArrayList<>();
        // The click listener receives the label's data object, here the string 发热, while the
        // tapped view stays unselected.
        labels.setOnLabelClickListener((label, data, position) -> clicked.add(data));

        labels.getChildAt(1).performClick();
        assertEquals(Arrays.asList((Object) "发热"), clicked);
        assertFalse(labels.getChildAt(1).isSelected());
    }
}

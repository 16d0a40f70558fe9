/*
 * Feeds synthetic touch events to a 400 by 100 SetTextSizeView and records the stop indices its
 * listener reports. Test positions follow the slider's geometry: the first stop sits 24 dp in from
 * the left, and three equal steps span the rest up to 24 dp from the right. One test releases a
 * drag and then taps past the end; the other cancels a drag and checks where the thumb is drawn.
 */
package com.misarel.android.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The font size screen maps the slider's four stops to scales 0.8, 1, 1.2 and 1.45; a drag is
 * reported once, on release, as the stop nearest to the finger.
 */
@RunWith(RobolectricTestRunner.class)
public class SetTextSizeViewTest {

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Only x varies; y stays at 10 with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A 400 x 100 slider on its second stop that reports each stop released on into the list. */
    private static SetTextSizeView slider(List<Integer> reported) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SetTextSizeView slider = new SetTextSizeView(activity);
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 400, 100);
        // Starting on stop 1 means a report of 2 or 3 can only come from the touches below.
        slider.setCurrent(1);
        slider.setOnPointResultListener(reported::add);
        return slider;
    }

    @Test
    public void releaseReportsTheNearestStop() {
        final List<Integer> reported = new ArrayList<>();
        SetTextSizeView slider = slider(reported);

        float first = 24 * slider.getResources().getDisplayMetrics().density;
        // At density 1, first is 24 and step is (400 - 48) / 3 ≈ 117.3, which puts the stops near
        // 24, 141, 259 and 376.
        float step = (400 - 2 * first) / 3;

        touch(slider, MotionEvent.ACTION_DOWN, first);
        // Two point two steps from the first stop is nearest stop 2. The move itself reports
        // nothing; only the release does.
        touch(slider, MotionEvent.ACTION_MOVE, first + 2.2f * step);
        assertEquals(0, reported.size());
        touch(slider, MotionEvent.ACTION_UP, first + 2.2f * step);

        // An x of 399 lies past the last stop, near 376, so the tap releases on stop 3.
        touch(slider, MotionEvent.ACTION_DOWN, 399);
        touch(slider, MotionEvent.ACTION_UP, 399);
        assertEquals(Arrays.asList(2, 3), reported);
    }

    @Test
    public void cancelledDragKeepsTheThumbOnItsStop() {
        final List<Integer> reported = new ArrayList<>();
        SetTextSizeView slider = slider(reported);

        float first = 24 * slider.getResources().getDisplayMetrics().density;
        float step = (400 - 2 * first) / 3;

        touch(slider, MotionEvent.ACTION_DOWN, first + step);
        touch(slider, MotionEvent.ACTION_MOVE, first + 3 * step);
        touch(slider, MotionEvent.ACTION_CANCEL, first + 3 * step);
        final List<Float> thumbs = new ArrayList<>();
        // Each drawCircle call records its centre x; the assertions expect a single circle, the
        // thumb.
        slider.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                thumbs.add(cx);
            }
        });
        assertEquals(0, reported.size());
        assertEquals(1, thumbs.size());
        // After the cancel the thumb is back on stop 1 within half a pixel, and no stop was
        // reported.
        assertEquals(first + step, thumbs.get(0), 0.5f);
    }
}

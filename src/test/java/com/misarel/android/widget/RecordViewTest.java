package com.misarel.android.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recording wave: loud while the voice is loud, flat again once the recording stops. */
@RunWith(RobolectricTestRunner.class)
public class RecordViewTest {

    /** The height of the wave's front line (the opaque one) in one frame. */
    private static float waveHeight(RecordView wave) {
        final RectF front = new RectF();
        wave.draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                if (paint.getAlpha() == 255) {
                    path.computeBounds(front, true);
                }
            }
        });
        return front.height();
    }

    @Test
    public void stoppingFlattensALoudWave() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordView wave = new RecordView(activity);
        wave.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        wave.layout(0, 0, 600, 600);
        wave.setOnCountDownListener(new RecordView.CountDownListener() {
            @Override
            public void onTick(int remaining) {
            }

            @Override
            public void onFinish() {
            }
        });
        wave.startCountDown();
        float quiet = waveHeight(wave);
        // a loud voice: the wave grows a step per frame (one each 100 ms)
        wave.setVolume(100);
        for (int frame = 0; frame < 4; frame++) {
            Thread.sleep(110);
            waveHeight(wave);
        }
        assertTrue(waveHeight(wave) > 4 * quiet);
        // stopped: the one frame drawn after it shows the wave flat again
        wave.stopCountDown();
        assertTrue(waveHeight(wave) < 2 * quiet);
    }
}

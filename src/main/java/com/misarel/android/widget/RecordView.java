/*
 * Draws an animated voice wave and runs a seconds countdown. setCountDownTime schedules two daemon
 * timer tasks that only post messages to the handler: one every second counts the remaining
 * seconds down and reports them to the listener, the other every 5 ms advances an angle and
 * requests redraws. Each redraw goes through onDraw to drawVoice, which calls setVolume() to step
 * the phase and amplitude and then rebuilds twenty paths as shifted sine curves. setVolume(int)
 * feeds volume levels in as a target amplitude while running is true, and stopWave cancels both
 * tasks and lowers the amplitude.
 */
package com.misarel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.misarel.android.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RecordView extends View {
    private TimerTask countDownTask;
    private RecordView.CountDownListener countDownListener;
    private int waveColor;
    private Paint paint;
    private ArrayList<Path> paths;
    private int defaultMinWidth = 500;
    private int countDownTime = 9;
    private int remainingTime = 9;
    private float angle = 0.0F;
    private Timer countdown = new Timer(true);
    private Timer timer = new Timer(true);
    private long currentTime = 0L;
    private int repaintTime = 100;
    private float fai = 0.0F;
    private float mY = 1.0F;
    private float A = 10.0F;
    private int waveGap = 1;
    private double targetVolume = 1.0;
    private float maxVolume = 100.0F;
    private boolean isUpVolume = false;
    private int quiet = 4;
    private boolean running = true;
    /**
     * Message 1 is the one-second countdown tick and message 2 the 5 ms wave tick; message 1 calls
     * the listener, so one must be set before the countdown starts.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    --remainingTime;
                    // At zero the listener gets a final tick of 0 and then onFinish; running turns
                    // false so later setVolume(int) calls are ignored, and the per-second task is
                    // cancelled.
                    if (remainingTime == 0) {
                        RecordView.this.countDownListener.onTick(0);
                        RecordView.this.countDownListener.onFinish();
                        RecordView.this.running = false;
                        RecordView.this.countDownTask.cancel();
                        RecordView.this.postInvalidate();
                    } else {
                        RecordView.this.countDownListener.onTick(remainingTime);
                    }
                    break;
                case 2:
                    // Each 5 ms tick adds 360 / (countDownTime * 190) degrees; with the default 9
                    // seconds that is 360 / 1710, about 0.21 degrees, so the angle passes 360
                    // after 1711 ticks, roughly 8.6 s.
                    RecordView.this.angle = (float)((double)RecordView.this.angle + 360.0D / ((double)RecordView.this.countDownTime * 950.0D / 5.0D));
                    // Past a full turn the target amplitude drops back to 1, one last redraw is
                    // requested and the wave task is cancelled, so no more redraws come from it.
                    if (RecordView.this.angle > 360.0F) {
                        RecordView.this.targetVolume = 1.0;
                        RecordView.this.postInvalidate();
                        RecordView.this.timerTask.cancel();
                    } else {
                        RecordView.this.postInvalidate();
                    }
            }

        }
    };
    private TypedArray array;
    private TimerTask timerTask;

    /**
     * Resets every path to start at five sixths of the width and three quarters of the height,
     * then walks x right to left in waveGap steps down to one sixth of the width, adding one point
     * per path at each step. Breaking out of the labelled block after stroking lets canvas.restore
     * still run.
     */
    private void drawVoice(Canvas canvas) {
        this.setVolume();
        the:
        {
            this.paint.setColor(this.waveColor);
            this.paint.setAntiAlias(true);
            this.paint.setStrokeWidth(2.0F);
            canvas.save();
            int baseWave = this.getHeight() * 3 / 4;
            int i = 0;

            while (true) {
                if (i >= this.paths.size()) {
                    float width = (float)(this.getWidth() * 5 / 6 - 1);

                    while (true) {
                        if (width < (float)(this.getWidth() / 6)) {
                            i = 0;

                            while (true) {
                                if (i >= this.paths.size()) {
                                    break the;
                                }

                                // The last path is fully opaque; the others fade with index as i *
                                // 130 / 20, so path 0 gets alpha 0 and is skipped below, and path
                                // 18 gets 117.
                                if (i == this.paths.size() - 1) {
                                    this.paint.setAlpha(255);
                                } else {
                                    this.paint.setAlpha(i * 130 / this.paths.size());
                                }

                                if (this.paint.getAlpha() > 0) {
                                    canvas.drawPath(this.paths.get(i), this.paint);
                                }

                                ++i;
                            }
                        }

                        float x = width - (float)(this.getWidth() / 6);
                        // mY is a parabola, 5A(x/W)(1 - 1.5x/W), that is zero at both ends of the
                        // span (x = 0 and x = 2W/3) and peaks at x = W/3; with A = 10 the peak is
                        // 5 * 10 * (1/3) * (1/2), about 8.3 px.
                        this.mY = 5.0F * this.A * x / (float)this.getWidth() - 5.0F * this.A * x / (float)this.getWidth() * x / (float)this.getWidth() * 6.0F / 4.0F;

                        for(i = 1; i <= this.paths.size(); ++i) {
                            // Path i is shifted by 1.22^i degrees on top of the shared phase fai,
                            // so the twenty curves fan out slightly; x itself is used as degrees.
                            float y = this.mY * (float)Math.sin(((double)x - Math.pow(1.22D, (double)i)) * 3.141592653589793D / 180.0D - (double)this.fai);
                            // The vertical factor is (2i - 15) / 20, from -13/20 for the first
                            // path to 25/20 for the last, so early paths are flipped and flatter
                            // around baseWave.
                            this.paths.get(i - 1).lineTo(width, (float)i * 2.0F * y / (float)this.paths.size() - y * 15.0F / (float)this.paths.size() + (float)baseWave);
                        }

                        width -= (float)this.waveGap;
                    }
                }

                this.paths.get(i).reset();
                this.paths.get(i).moveTo((float)(this.getWidth() * 5 / 6), (float)(this.getHeight() * 3 / 4));
                ++i;
            }
        }

        canvas.restore();
    }

    private void init(Context context, AttributeSet attrs) {
        // The attribute array is kept in a field because initDate reads it by index.
        this.array = context.obtainStyledAttributes(attrs, R.styleable.recordView);
        this.initDate();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    private void initDate() {
        int waveNum = this.array.getInt(4, 1);
        String foreground = this.array.getString(0);
        Drawable background = this.array.getDrawable(6);
        if (background == null) {
            background = this.getResources().getDrawable(R.drawable.light_blue);
        } else {
            this.array.getDrawable(6);
        }

        float outsideRoundwidth = this.array.getDimension(1, 15.0F);
        int outsideRoundColor = this.array.getColor(2, this.getResources().getColor(R.color.RoundFillColor));
        // The wave colour comes from the same attribute index as the outer ring colour and falls
        // back to RoundFillColor.
        this.waveColor = this.array.getColor(2, this.getResources().getColor(R.color.RoundFillColor));
        float centerWaveWidth = this.array.getDimension(3, 2.0F);
        int centerWaveColor = this.array.getColor(7, this.getResources().getColor(R.color.TimeTextColor));
        String operateHintText = this.array.getString(8);
        String centerTextString = this.array.getString(5);
        // The twenty paths are allocated once and reset by drawVoice each frame; the alpha and
        // offset formulas there depend on this count.
        this.paths = new ArrayList(20);

        for(int i = 0; i < 20; ++i) {
            this.paths.add(new Path());
        }

    }

    // Advances the wave phase at most once per repaint interval and moves the amplitude towards the target volume
    private void setVolume() {
        // The first call only stamps the time; later calls return early, leaving phase and
        // amplitude unchanged, until more than repaintTime (100 ms) has passed, so both step at
        // most ten times a second whatever the redraw rate.
        if (this.currentTime == 0L) {
            this.currentTime = System.currentTimeMillis();
            this.fai += 5.0F;
        } else {
            if (System.currentTimeMillis() - this.currentTime <= (long)this.repaintTime) {
                return;
            }

            this.currentTime = System.currentTimeMillis();
            this.fai += 5.0F;
        }

        // Once A reaches the target, or no rise is pending, it falls by height/30 (height/60 while
        // below height/30) and is clamped at 10; otherwise it rises by height/30. For a 300 px
        // view the step is 10, so a target of 100 is reached from 10 in 9 steps.
        if ((double)this.A >= this.targetVolume || !this.isUpVolume) {
            this.isUpVolume = false;
            if (this.A <= 10.0F) {
                this.A = 10.0F;
            } else if (this.A < (float)(this.getHeight() / 30)) {
                this.A = (float)((double)this.A - (double)(this.getHeight() / 60));
            } else {
                this.A = (float)((double)this.A - (double)(this.getHeight() / 30));
            }
        } else {
            this.A = (float)((double)this.A + (double)(this.getHeight() / 30));
        }

    }

    /**
     * EXACTLY specs are used as given, AT_MOST caps defaultMinWidth at the offered size, and
     * UNSPECIFIED gets defaultMinWidth.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = this.defaultMinWidth;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }

        return result;
    }

    /**
     * Stops accepting volume, cancels both tasks and drops A to its floor of 10 before one last
     * redraw, leaving a low flat wave.
     */
    public void stopWave() {
        this.running = false;
        this.countDownTask.cancel();
        this.targetVolume = 1.0;
        this.A = 10.0F;
        this.postInvalidate();
        this.timerTask.cancel();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawVoice(canvas);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = this.measureWidth(widthMeasureSpec);
        // Height goes through the same rule, so wrap_content gives a square of defaultMinWidth
        // when space allows.
        int height = this.measureWidth(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
    }

    /**
     * Starts both timers. Each call cancels the tasks of a running countdown before scheduling new
     * ones. Must run before stopWave, which needs both tasks.
     */
    public void setCountDownTime() {
        if (this.countDownTask != null) {
            this.countDownTask.cancel();
            this.timerTask.cancel();
        }
        this.running = true;
        this.angle = 0.0F;
        // The remaining seconds restart from the full count and the angle from zero, so every
        // start begins a fresh cycle.
        this.remainingTime = this.countDownTime;
        // The countdown task first fires after one second and repeats each second; the wave task
        // fires at once and every 5 ms. Both hand work to the handler instead of touching the view
        // from the timer threads.
        this.countdown.schedule(this.countDownTask = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                RecordView.this.handler.sendMessage(message);
            }
        }, 1000L, 1000L);
        this.timer.schedule(this.timerTask = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 2;
                RecordView.this.handler.sendMessage(message);
            }
        }, 0L, 5L);
    }

    /** Same as setCountDownTime(): starts the countdown and the wave. */
    public void startCountDown() {
        setCountDownTime();
    }

    /** Same as setCountDownTime(). */
    public void startCountdown() {
        setCountDownTime();
    }

    /** Same as stopWave(): stops the countdown and flattens the wave. */
    public void stopCountDown() {
        stopWave();
    }

    /**
     * Also changes the wave tick's angle step at once, and a running countdown carries on from the
     * new remaining time.
     */
    public void setCountdownTime(int countDownTime) {
        this.countDownTime = countDownTime;
        this.remainingTime = countDownTime;
        this.postInvalidate();
    }

    public void setDefaultMinWidth(int defaultWidth) {
        this.defaultMinWidth = defaultWidth;
    }

    /**
     * Every model value, listed or not, only requests a redraw.
     */
    public void setModel(int model) {
        switch(model) {
            case 1:
            case 2:
            default:
                this.postInvalidate();
        }
    }

    public void setOnCountDownListener(RecordView.CountDownListener listener) {
        this.countDownListener = listener;
    }

    public void setVolume(int volume) {
        // Values over 100 are divided by 100, then scaled by 2/5 in integer math; for example 4000
        // gives 40, then 16.
        int newVolume = volume > 100 ? volume / 100 : volume;
        newVolume = newVolume * 2 / 5;
        if (this.running) {
            // Only scaled levels above 100 * 4 / 30, about 13.3, raise the target, which is height
            // * level / 3 / 100; a level of 16 on a 300 px view gives a target of 16.
            if (newVolume > this.maxVolume * (float)this.quiet / 30.0F) {
                this.isUpVolume = true;
                this.targetVolume = (double)(this.getHeight() * newVolume / 3 / this.maxVolume);
                Log.e("RecordView", "targetVolume: " + this.targetVolume);
            }

        }
    }

    public RecordView(Context context) {
        this(context, (AttributeSet)null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    /**
     * onTick receives the seconds left, ending with 0 just before onFinish.
     */
    public interface CountDownListener {
        void onTick(int remaining);

        void onFinish();
    }
}

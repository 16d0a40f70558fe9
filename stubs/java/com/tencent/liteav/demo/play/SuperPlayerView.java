/*
 * Stand-in for Tencent's SuperPlayer demo module (com.tencent.liteav.demo.play.SuperPlayerView),
 * which was never published to a package registry. Written for this project from the way the app's
 * code uses it, not from the module's code.
 *
 * A plain view: there is no video player here. playWithModel keeps the model and shows, on a black
 * area, that the video cannot be played; it never reports onPlay or onEnd, the play state stays
 * "not playing" (2) and the time stays 0. The play mode (1 window, 2 full screen, 3 floating
 * window) is real view state: requestPlayMode switches it and tells the callback.
 */
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SuperPlayerView extends FrameLayout {

    /** What the screen that holds the player is told. */
    public interface OnSuperPlayerViewCallback {

        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onPlay();

        void onEnd();
    }

    private static final int MODE_WINDOW = 1;
    private static final int MODE_FULLSCREEN = 2;
    private static final int MODE_FLOAT = 3;
    private static final int STATE_NOT_PLAYING = 2;

    private final TextView messageView;
    private OnSuperPlayerViewCallback callback;
    private SuperPlayerModel model;
    private int playMode = MODE_WINDOW;
    private int playState = STATE_NOT_PLAYING;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(GONE);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    /** Keeps the model; no player exists here, so nothing plays and the view says so. */
    public void playWithModel(SuperPlayerModel model) {
        this.model = model;
        playState = STATE_NOT_PLAYING;
        messageView.setText("无法播放视频：此版本没有视频播放器");
        messageView.setVisibility(VISIBLE);
    }

    /** 1 window, 2 full screen, 3 floating window. */
    public int getPlayMode() {
        return playMode;
    }

    public void requestPlayMode(int mode) {
        if (mode == playMode || mode < MODE_WINDOW || mode > MODE_FLOAT) {
            return;
        }
        int old = playMode;
        playMode = mode;
        if (callback == null) {
            return;
        }
        if (old == MODE_FULLSCREEN) {
            callback.onStopFullScreenPlay();
        }
        if (mode == MODE_FULLSCREEN) {
            callback.onStartFullScreenPlay();
        } else if (mode == MODE_FLOAT) {
            callback.onStartFloatWindowPlay();
        }
    }

    /** 1 playing, 2 paused; never 1 here, as nothing plays. */
    public int getPlayState() {
        return playState;
    }

    public void updatePlayState(int state) {
        playState = state;
    }

    /** Seconds played of the current video: 0, as nothing plays. */
    public int getTime() {
        return 0;
    }

    /** No stream is open, so there is nothing to seek in. */
    public void seekTo(int position) {
    }

    public void onPause() {
        if (playState == 1) {
            playState = STATE_NOT_PLAYING;
        }
    }

    /** Forgets the model and clears the view. */
    public void resetPlayer() {
        model = null;
        playState = STATE_NOT_PLAYING;
        messageView.setVisibility(GONE);
    }

    public void release() {
        resetPlayer();
    }

    /** Stops everything and leaves full screen or the floating window. */
    public void closeAll() {
        resetPlayer();
        requestPlayMode(MODE_WINDOW);
    }
}

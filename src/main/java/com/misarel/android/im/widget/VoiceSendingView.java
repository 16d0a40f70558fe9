/*
 * Shows a microphone image with a running frame animation as soon as the view is inflated: the
 * voice_sending layout is added to this RelativeLayout, then the microphone's background is set to
 * animation_voice, cast to AnimationDrawable and started.
 */
package com.misarel.android.im.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.misarel.android.R;

/**
 * 语音发送中的视图
 */

public class VoiceSendingView extends RelativeLayout {
	
	
	public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.voice_sending, this);
        ImageView ima = (ImageView) findViewById(R.id.microphone);
        ima.setBackgroundResource(R.drawable.animation_voice);
        AnimationDrawable animationDrawable = (AnimationDrawable) ima.getBackground();
        animationDrawable.start();
    }

	
}

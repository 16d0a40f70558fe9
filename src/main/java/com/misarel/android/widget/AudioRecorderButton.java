/*
 * Records voice while the button is long-pressed, shows a dialog with volume feedback, caps takes
 * at 60 seconds and lets a drag outside the button cancel. A long click starts the AudioRecorder.
 * Its onStarted callback posts a message so the Handler shows the dialog and starts a timer
 * thread. The timer adds 0.1 to recordTime every 100 ms and posts volume updates. On release,
 * onTouchEvent discards, finishes or cancels the take by elapsed time and state, and resetState
 * then clears the shared flags.
 */
package com.misarel.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.misarel.android.R;
import com.misarel.android.utils.AudioRecorder;
import com.misarel.android.utils.Logger;
import com.misarel.android.widget.dialog.VoiceRecordDialogManager;

@SuppressLint("AppCompatCustomView")
public class AudioRecorderButton extends Button implements AudioRecorder.RecordStartListener
{

	/**
	 * Pixels a finger may move above the top or below the bottom before a drag counts as cancel;
	 * horizontally, any point outside the width counts.
	 */
	private static final int DISTANCE_Y_CANCEL = 150;
	private static final int MSG_AUDIO_PREPARED = 0X110;
	private static final int MSG_VOICE_CHANGED = 0X111;
	private static final int MSG_DISMISS=0X112;
	private static final int MSG_TIME_FINISH=0X113;
	private static final int MSG_RESET=0X114;

	private static final int STATE_NORMAL = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_WANT_TO_CANCEL = 3;

	private int state = STATE_NORMAL;

	/**
	 * Written on the UI thread and read by the timer thread, hence volatile; the timer loop runs
	 * only while this is true.
	 */
	private volatile boolean recording=false;

	private volatile float recordTime;
	/**
	 * Identity of the live timer: a loop whose thread no longer matches exits, so nulling or
	 * replacing this stops an older timer.
	 */
	private volatile Thread timerThread;
	private boolean longPressed;
	private Runnable timer=new Runnable()
	{
		@Override
		public void run()
		{
			while (recording && Thread.currentThread() == timerThread)
			{
				try
				{
					Thread.sleep(100);
					// Rechecked after the sleep so a reset during the 100 ms wait neither adds
					// time nor posts messages.
					if (!recording || Thread.currentThread() != timerThread)
					{
						break;
					}
					// Ten ticks per second, so recordTime approximates seconds; about 600 ticks
					// reach the 60 cap.
					recordTime+=0.1;
					handler.sendEmptyMessage(MSG_VOICE_CHANGED);
					Logger.errorTagged("www", recordTime + "--------");
					if (recordTime>=60)
					{
						handler.sendEmptyMessage(MSG_TIME_FINISH);
						recording=false;
					}
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	private VoiceRecordDialogManager dialog;
	private AudioRecorder recorder;

	/**
	 * Built with the no-argument constructor, so messages run on the thread that constructs the
	 * button, which lets the timer thread drive dialog changes indirectly.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_AUDIO_PREPARED:

					dialog.show();
					recording=true;
					timerThread=new Thread(timer);
					timerThread.start();
					break;
				case MSG_VOICE_CHANGED:
					dialog.updateVolume(recorder.getVolumeLevel());
					break;

				// Finish at the 60 cap releases and reports the file as a normal release does,
				// then posts MSG_RESET to clear the state.
				case MSG_TIME_FINISH:
					dialog.dismiss();
					recorder.releaseRecorder();
					if (listener!=null)
					{
						listener.onRecordFinished(recordTime,recorder.getOutputPath());
					}
					handler.sendEmptyMessage(MSG_RESET);
					break;
				case MSG_DISMISS:
					dialog.dismiss();
					break;
				case MSG_RESET:
					resetState();
					break;
				default:
					break;
			}
		}

		

	};

	private AudioFinishListener listener;

	public AudioRecorderButton(Context context)
	{
		this(context, null);
	}

	public AudioRecorderButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		dialog=new VoiceRecordDialogManager(getContext());
		String dir= Environment.getExternalStorageDirectory()+"/Android/data/com.misarel.android/recorder_audios";
		recorder=new AudioRecorder(dir);
		recorder.setListener(this);

		setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				longPressed=true;
				recorder.startRecording();
				// Returning false does not consume the long click.
				return false;
			}
		});
	}

	private void updateState(int state)
	{
		// Acts only on a change, so repeated ACTION_MOVE events in one region do not reset the
		// text or dialog.
		if (this.state != state)
		{
			this.state = state;
			switch (state)
			{
				case STATE_NORMAL:
					setText(R.string.str_recorder_normal);
					break;
				case STATE_RECORDING:
					setText(R.string.str_recorder_recording);
					if (recording)
					{
						dialog.showRecording();
					}
					break;
				case STATE_WANT_TO_CANCEL:
					setText(R.string.str_recorder_want_cancel);
					dialog.showCancel();
					break;
			}
		}
	}

	private boolean wantToCancel(int x, int y)
	{
		// Example: with a height of 100, y = 260 exceeds 100 + 150 and returns true, while y =
		// -120 stays inside the band.
		return x < 0 || x > getWidth() || y < -DISTANCE_Y_CANCEL|| y > getHeight() + DISTANCE_Y_CANCEL;
	}

	private void resetState()
	{
		recording = false;
		timerThread=null;
		longPressed=false;
		updateState(STATE_NORMAL);
		recordTime=0;
		// textType 1 replaces the label updateState just set with the reset label.
		if (textType==1)
		{
			setText(R.string.str_recorder_reset_normal);
		}
	}

	@Override
	public void onStarted()
	{
		handler.sendEmptyMessage(MSG_AUDIO_PREPARED);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				recording = true;
				updateState(STATE_RECORDING);
				break;
			case MotionEvent.ACTION_MOVE:
				if (recording)
				{
					if (wantToCancel(x, y))
					{
						updateState(STATE_WANT_TO_CANCEL);
					} else
					{
						updateState(STATE_RECORDING);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Without a long press no recording began, so release only resets and passes the
				// event on.
				if (!longPressed)
				{
					resetState();
					return super.onTouchEvent(event);
				}
				// Takes under 0.6 (about six timer ticks), or ones already ended by the cap, are
				// discarded; the warning stays up for 1300 ms before MSG_DISMISS closes it.
				if (!recording || recordTime < 0.6f)
				{
					dialog.showWarning();
					recorder.cancel();
					handler.sendEmptyMessageDelayed(MSG_DISMISS,1300);
				} else if (state == STATE_RECORDING)
				{
					dialog.dismiss();
					recorder.releaseRecorder();

					if (listener!=null)
					{
						listener.onRecordFinished(recordTime,recorder.getOutputPath());
					}

				} else if (state == STATE_RECORDING)
				{
					dialog.dismiss();
				} else if (state == STATE_WANT_TO_CANCEL)
				{
					dialog.dismiss();
					recorder.cancel();
				}

				resetState();
				break;
			default:
				break;
		}

		return super.onTouchEvent(event);
	}

	public interface AudioFinishListener
	{
		void onRecordFinished(float recordTime, String filePath);
	}

	public void setAudioFinishRecorderListener(AudioFinishListener listener)
	{
		this.listener = listener;
	}



	private int textType;

	public void setTextType(int textType) {
		this.textType = textType;
		if (textType==0){
			setText(R.string.str_recorder_normal);
		}
	}
}

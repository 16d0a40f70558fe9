/*
 * A bottom dialog that records PCM audio to a temp file and sends it to the Tencent Cloud flash
 * recognizer. The record button toggles between starting and stopping. Stopping hands the file to
 * the recognizer, and a 60-second countdown stops recording on its own. The asynchronous callback
 * passes either the first recognized text or an error message to RecognizeResultListener, deletes
 * the file and dismisses the dialog. onCreate creates the views and the recognizer, so the dialog
 * must be shown before any toggle. A result listener must be set before a result can arrive.
 */
package com.misarel.android.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.common.bean.RecognizeResponse;
import com.misarel.android.utils.AudioRecorder2;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.RecordView;
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizer;
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizerListener;
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams;

import java.io.File;
import java.io.IOException;

public class VoiceRecognizeDialog extends Dialog implements View.OnClickListener {

  private Activity activity;
  private View contentView;
  private RecordView recordView;
  private TextView hintText;
  private TextView timeText;
  private Button recognizeButton;
  private ImageView closeButton;
  /**
   * True from a successful recorder start until recognize returns a task id of zero or more, or
   * throws.
   */
  private boolean recording = false;
  //腾讯云相关
  //录音器
  private AudioRecorder2 pcmRecorder;
  /**
   * Temp file for the current recording; it is null when no recording is pending.
   */
  private File audioFile;
  //识别回调动作
  private RecognizeResultListener resultListener;
  //识别器
  private QCloudFlashRecognizer recognizer;

  /**
   * Keeps the activity so onCreate can inflate the content with it.
   */
  public VoiceRecognizeDialog(Activity context) {
    super(context, R.style.Dialog_Common);
    this.activity = context;
  }

  //切换录音状态
  private void toggleRecording() {
    if (!recording) {
      //开始录音
      if (pcmRecorder == null) {
        pcmRecorder = new AudioRecorder2();
      }
      try {
        // Each start creates a new temp file, which is deleted on a failed start, a failed
        // recognize call or in the recognizer callback.
        audioFile = File.createTempFile("pcm_temp", ".pcm");
        // If the recorder fails to start, a toast is shown, the new file is deleted and the state
        // stays not-recording.
        if (!pcmRecorder.start(audioFile)) {
          ToastUtils2.show("\u5f55\u97f3\u5668\u542f\u52a8\u5931\u8d25,\u8bf7\u68c0\u67e5\u6743\u9650");
          audioFile.delete();
          audioFile = null;
          return;
        }
        timeText.setVisibility(View.VISIBLE);
        timeText.setText("00:60");
        // When the countdown finishes, onFinish calls toggleRecording again; recording is then
        // true, so it stops and starts recognition.
        recordView.setCountdownTime(60);
        recordView.setModel(1);
        recordView.startCountDown();
        recordView.setOnCountDownListener(new RecordView.CountDownListener() {
          @Override
          public void onFinish() {
            toggleRecording();
          }

          @Override
          public void onTick(int leavePercentRealTime) {
            // Pads single digits, so 42 shows "00:42" and 7 shows "00:07".
            if (leavePercentRealTime >= 10) {
              timeText.setText("00:" + leavePercentRealTime);
            } else {
              timeText.setText("00:0" + leavePercentRealTime);
            }
          }
        });
        recordView.setVisibility(View.VISIBLE);
        pcmRecorder.setVolumeListener(new AudioRecorder2.VolumeListener() {
          @Override
          public void onVolumeChanged(int radius) {
            Logger.errorTagged("ok","!!!!!!!"+radius);
            recordView.setVolume(radius);
          }
        });
        // Set only after the recorder, the countdown and the listeners are all in place.
        recording = true;
        recognizeButton.setText("\u505c\u6b62\u5f55\u65b9");
      } catch (IOException e) {
        e.printStackTrace();
        // An IOException from createTempFile leaves recording false, so the next tap tries to
        // start again.
        recognizeButton.setEnabled(true);
      }

    } else {
      if (pcmRecorder == null) {
        recognizeButton.setEnabled(true);
        return;
      }
      timeText.setText("00:00");
      timeText.setVisibility(View.GONE);
      recordView.setVisibility(View.GONE);
      recordView.stopCountDown();
      // The recorder is stopped before the file path is passed to the recognizer.
      pcmRecorder.stop();
      //开始识别
      QCloudFlashRecognitionParams recognitionParams =
          (QCloudFlashRecognitionParams) QCloudFlashRecognitionParams.defaultRequestParams();
      recognitionParams.setPath(audioFile.getPath());
      recognitionParams.setVoiceFormat("pcm");
      try {
        // A task id of 0 or more returns the UI to idle, and the callback later handles the file
        // and the dismissal. A negative id leaves recording true, so the next tap goes through
        // this stop branch again.
        long taskId = recognizer.recognize(recognitionParams);
        if (taskId >= 0) {
          //UI恢复等待状态。
          recording = false;
          recognizeButton.setText("\u8bed\u97f3\u5f55\u65b9");
        }
      } catch (Exception e) {
        e.printStackTrace();
        recording = false;
        recognizeButton.setText("\u8bed\u97f3\u5f55\u65b9");
        if (audioFile != null) {
          audioFile.delete();
          audioFile = null;
        }
        resultListener.onRecognized(VoiceRecognizeDialog.this, e.getLocalizedMessage());
      }
    }
  }

  /**
   * 初始化腾讯云相关
   */
  private void initRecognizer() {
    // Created at most once per dialog instance, even if onCreate runs again.
    if (recognizer == null) {
      recognizer = new QCloudFlashRecognizer("YOUR_APP_ID",
          "YOUR_SECRET_ID", "YOUR_SECRET_KEY");
      recognizer.setCallback(new QCloudFlashRecognizerListener() {
        @Override
        public void recognizeResult(QCloudFlashRecognizer recognizer, String response, Exception e) {
          // Text is reported only when the parsed response has a first flash_result entry with
          // non-empty text; otherwise the listener is not called. Either way the temp file is then
          // deleted and the dialog dismissed.
          if (e != null) {
            resultListener.onRecognized(VoiceRecognizeDialog.this, e.getLocalizedMessage());
          } else {
            RecognizeResponse result = JsonUtils.fromJson(response, RecognizeResponse.class);
            if (result != null && result.getFlash_result() != null
                && result.getFlash_result().size() > 0 && !TextUtils.isEmpty(
                result.getFlash_result().get(0).getText())) {
              resultListener.onRecognized(VoiceRecognizeDialog.this, //返回识别的语音文字
                  result.getFlash_result().get(0).getText());
            }
          }
          if (audioFile != null) {
            audioFile.delete();
            audioFile = null;
          }
          dismiss();
        }
      });
    }
  }

  private void bindClickListeners() {
    closeButton.setOnClickListener(this);
    recognizeButton.setOnClickListener(this);
  }

  public void setResultListener(RecognizeResultListener resultListener) {
    this.resultListener = resultListener;
  }

  /**
   * Closing while recording first stops the recording and starts recognition, then dismisses the
   * dialog at once.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.recognize_record:
        toggleRecording();
        break;
      case R.id.iv_close:
        if (recording) {
          toggleRecording();
        }
        dismiss();
        break;

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.DialogAnimation);
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.y = 0;
    window.setAttributes(layoutParams);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Back presses and outside taps do not close the dialog; only the close button or the
    // recognizer callback does.
    setCancelable(false);
    contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_button_record, null);
    hintText = contentView.findViewById(R.id.tv_show_hint);
    recordView = contentView.findViewById(R.id.record_view);
    timeText = contentView.findViewById(R.id.tv_show_time);
    recognizeButton = contentView.findViewById(R.id.recognize_record);
    closeButton = contentView.findViewById(R.id.iv_close);
    // Views are looked up first, so the recognizer and click listeners are set up before the
    // content is attached.
    initRecognizer();
    bindClickListeners();
    setContentView(contentView);
  }

  /**
   * Receives the dialog together with either the recognized text or an exception message.
   */
  public interface RecognizeResultListener {

    void onRecognized(Dialog dialog, String result);
  }
}

/*
 * Lets the user turn message sound and vibration alerts on or off. Each row click flips its switch
 * and stores the new state in preferences under message_notify_voice or message_notify_shake.
 * initView reads the same keys back, with both defaulting to on.
 */
package com.misarel.android.view.mine;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.PreferenceHelper;

/**
 * 消息提醒设置
 */
public class MsgNotifySetActivity extends BaseActivity implements View.OnClickListener {
    private SwitchCompat voiceSwitch, shakeSwitch;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_msg_notify_set, R.string.title_message_notify);
    }

    @Override
    protected void initView() {
        voiceSwitch = findViewById(R.id.switch_setting_voice);
        shakeSwitch = findViewById(R.id.switch_setting_shake);
        findViewById(R.id.rl_setting_msg_voice).setOnClickListener(this);
        findViewById(R.id.rl_setting_msg_shake).setOnClickListener(this);
        // The switch is only ever turned on here, never off; when the stored value is false, the
        // switch keeps whatever state the layout gives it.
        if ((Boolean) PreferenceHelper.getPreference(mContext, "message_notify_voice", Boolean.TRUE)) {
            voiceSwitch.setChecked(true);
        }
        if ((Boolean) PreferenceHelper.getPreference(mContext, "message_notify_shake", Boolean.TRUE)) {
            shakeSwitch.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_msg_voice:
                // The new state is taken from the switch itself, so the switch and the stored
                // preference always change together.
                boolean isChecked = !voiceSwitch.isChecked();
                voiceSwitch.setChecked(isChecked);
                PreferenceHelper.putPreference(mContext, "message_notify_voice", isChecked);
                break;
            case R.id.rl_setting_msg_shake:
                boolean b = !shakeSwitch.isChecked();
                shakeSwitch.setChecked(b);
                PreferenceHelper.putPreference(mContext, "message_notify_shake", b);
                break;
        }
    }

}

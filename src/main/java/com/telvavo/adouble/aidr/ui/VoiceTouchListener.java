package com.telvavo.adouble.aidr.ui;

import android.view.MotionEvent;
import android.view.View;

import com.telvavo.adouble.aidr.utils.LogUtils;

/**
 * 触摸事件，手指离开时停止录音
 */
class VoiceTouchListener implements View.OnTouchListener {
    final TakeVoiceActivity activity;

    VoiceTouchListener(TakeVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Recording stops only on ACTION_UP, and only after a long press has set recording.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.activity.recording) {
                LogUtils.info("TakeVoiceActivity", "onTouch: 开始录制");
                this.activity.recording = false;
                this.activity.voiceRecorder.stop();
                this.activity.recordButtonText.setText("我要录制");
                this.activity.recordAnimation.stop();
                this.activity.recordVoiceImageView.setVisibility(View.GONE);
                // Sent to handler after the recorder has stopped.
                this.activity.handler.sendEmptyMessage(0);
            }
        }
        // Returns false so the click and long-click listeners still receive the touch.
        return false;
    }

}

/*
 * Record listener for the sound-recording screen. Each amplitude report updates the elapsed-time
 * text and swaps the status image by decibel level, and a saved file resets the time shown to
 * zero.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.utils.AudioRecorder;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.TimeFormatter;

// 根据分贝值更新UI
class DecibelUpdateListener implements AudioRecorder.RecordListener {
    final SoundRecordingActivity activity;

    DecibelUpdateListener(SoundRecordingActivity soundRecordingActivity) {
        this.activity = soundRecordingActivity;
    }

    @Override
    public void onAmplitude(double decibel, long length) {
        activity.timeText.setText(TimeFormatter.formatDuration(length));
        // Nine bands pick the image: under 20, then 10-wide bands up to 80, one band from 80 to
        // under 100, and 100 or more. For example, 45 falls in the fourth band. A NaN decibel
        // fails every comparison, so the image stays unchanged.
        if(decibel<20){
            activity.statusImage.setImageResource(2131493007);
        }else if (decibel>=20 && decibel<30){
            activity.statusImage.setImageResource(2131493008);
        }else if (decibel>=30 && decibel<40){
            activity.statusImage.setImageResource(2131493009);
        }else if (decibel>=40 && decibel<50){
            activity.statusImage.setImageResource(2131493010);
        }else if (decibel>=50 && decibel<60){
            activity.statusImage.setImageResource(2131493011);
        }else if (decibel>=60 && decibel<70){
            activity.statusImage.setImageResource(2131493012);
        }else if (decibel>=70 && decibel<80){
            activity.statusImage.setImageResource(2131493013);
        }else if (decibel>=80 && decibel<100){
            activity.statusImage.setImageResource(2131493014);
        }else if (decibel>=100){
            activity.statusImage.setImageResource(2131493015);
        }
        LogUtils.error("----------db",decibel+"");

    }

    @Override
    public void onFileSaved(String path) {
        // The saved path is ignored; only the time display is reset.
        activity.timeText.setText(TimeFormatter.formatDuration(0l));
    }
}

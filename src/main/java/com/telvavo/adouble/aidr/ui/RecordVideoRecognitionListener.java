/*
 * Passes speech recognition events on to RecordVideoActivity. Results and ticks are posted to the
 * UI thread. Success saves the activity's timeBuilder text and runs a task 2 seconds later, errors
 * run a reset task after 2 seconds, and cancel dismisses the loading dialog.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvavo.adouble.aidr.speech.SpeechRecognizer;

class RecordVideoRecognitionListener implements SpeechRecognizer.RecognitionListener {
    final RecordVideoActivity activity;

    RecordVideoRecognitionListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final String result) {
        this.activity.runOnUiThread(new UpdateAnswerTask(this, result));
    }

    @Override
    public void onSuccess() {
        SharedPreferences preferences = this.activity.getSharedPreferences("text", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("text", this.activity.timeBuilder.toString());
        // commit writes synchronously, so the text is stored before the delayed success task runs.
        editor.commit();
        this.activity.uiHandler.postDelayed(new AnswerSuccessTask(this), 2000);
    }

    @Override
    public void onTick(long count) {
        this.activity.runOnUiThread(new EmptyAnswerTask(this));
    }

    @Override
    public void onError(int code, String result) {
        this.activity.uiHandler.postDelayed(new ResetAnswerTask(this), 2000);
    }

    @Override
    public void onCancel() {
        if (this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
        // isRecognizing is static, so clearing it affects every instance.
        RecordVideoActivity.isRecognizing = false;
    }
}

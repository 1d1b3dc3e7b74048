/*
 * Connects speech recognizer callbacks to RecordVideoChildActivity. Each result fragment is
 * matched on the UI thread. On success the collected text is saved to the "text" preferences, and
 * two seconds later mainHandler runs ChildAnswerSuccessTask. An error schedules
 * ChildAnswerFailTask the same way, which listens again. Cancel only hides the loading dialog and
 * clears the static isRecognizing flag.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvavo.adouble.aidr.speech.SpeechRecognizer;

class ChildRecognitionListener implements SpeechRecognizer.RecognitionListener {
  final RecordVideoChildActivity activity;

  ChildRecognitionListener(RecordVideoChildActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(String data) {
    activity.runOnUiThread(new ChildAnswerMatchTask(this, data));
  }

  @Override
  public void onSuccess() {
    SharedPreferences.Editor editor = activity.getSharedPreferences("text", Context.MODE_PRIVATE).edit();
    editor.putString("text", activity.messageBuilder.toString());
    // commit writes synchronously, so the text is stored before the delayed success task clears
    // messageBuilder.
    editor.commit();
    activity.mainHandler.postDelayed(new ChildAnswerSuccessTask(this), 2000L);
  }

  @Override
  public void onTick(long timer) {
    activity.runOnUiThread(new ChildNoopTask(this));
  }

  @Override
  public void onError(int errorCode, String errorMessage) {
    activity.mainHandler.postDelayed(new ChildAnswerFailTask(this), 2000L);
  }

  @Override
  public void onCancel() {
      if (activity.loadingDialog.isShowing()) {
        activity.loadingDialog.dismiss();
      }
      RecordVideoChildActivity.isRecognizing = false;
  }
}

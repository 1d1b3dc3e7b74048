package com.telvavo.adouble.aidr.ui;

import android.util.Log;
import android.view.View;

import com.telvavo.adouble.aidr.R;

/**
 * Checks each recognized fragment against the section's comma-separated prohibited and expected
 * phrases, then stops streaming with result 0 or 1.
 */
class ChildAnswerMatchTask implements Runnable {
  private final ChildRecognitionListener parent;
  private final String text;

  ChildAnswerMatchTask(ChildRecognitionListener parent, String text) {
    this.parent = parent;
    this.text = text;
  }

  @Override
  public void run() {
    // Fragments pile up in messageBuilder for display, but the matching below looks only at this
    // fragment.
    parent.activity.messageBuilder.append(this.text);
    Log.i("run", "run: " + text);
    parent.activity.dialogText.setText(parent.activity.messageBuilder.toString());
    // flag values: 0 means an expected phrase was found, 1 means nothing matched, 2 means a
    // prohibited phrase was found.
    Integer flag = 0;
    String[] splitStr = parent.activity.statement.getBean().get(parent.activity.currentChapter).getSections().get(parent.activity.currentSectionIndex).getApplicantResponse().split(",");
    String[] splitStr2 = parent.activity.statement.getBean().get(parent.activity.currentChapter).getSections().get(parent.activity.currentSectionIndex).getApplicantProhibited().split(",");
    // Prohibited phrases are checked first and win. For example, with prohibited "x,y" and
    // expected "ok", the fragment "ok x" gives 2.
    int length = splitStr2.length;
    int i = 0;
    while (true) {
      if (i >= length) {
        break;
      }
      String str = splitStr2[i];
      // An empty setting splits into one empty phrase, which names no prohibited answer.
      if (!str.isEmpty() && text.contains(str)) {
        parent.activity.dialogText.setText("");
        parent.activity.dialogText.setText(str);
        flag = 2;
        break;
      }
      i++;
    }
    // Starts at 1 and drops to 0 only when an expected phrase is contained in the fragment.
    if (flag != 2) {
      flag = 1;
      String[] strArr = splitStr;
      int length2 = strArr.length;
      int i2 = 0;
      while (true) {
        if (i2 >= length2) {
          break;
        }
        String str2 = strArr[i2];
        if (text.contains(str2)) {
          parent.activity.dialogText.setText("");
          parent.activity.dialogText.setText(str2);
          flag = 0;
          break;
        }
        i2++;
      }
    }
    // With flag 1 streaming keeps running, so a later fragment can still match.
    if (flag==0) {
      parent.activity.dialogIcon.setVisibility(View.GONE);
      parent.activity.dialogCloseIcon.setVisibility(View.VISIBLE);
      parent.activity.dialogCloseIcon.setImageDrawable(parent.activity.getResources().getDrawable(R.mipmap.icon_voice_tip_success));
      Log.i("run", "setImageDrawable:===== 1");
      RecordVideoChildActivity.audioStreamer.stopWithResult(0, "");
    }else if (flag == 2) { // 命中禁答词
      Log.i("run", "flag:===== " + flag);
      parent.activity.dialogIcon.setVisibility(View.GONE);
      parent.activity.dialogCloseIcon.setVisibility(View.VISIBLE);
      parent.activity.dialogCloseIcon.setImageDrawable(parent.activity.getResources().getDrawable(R.mipmap.icon_voice_tip_fail));
      Log.i("run", "setImageDrawable:===== 2");
      RecordVideoChildActivity.audioStreamer.stopWithResult(1, "");
    }
  }
}

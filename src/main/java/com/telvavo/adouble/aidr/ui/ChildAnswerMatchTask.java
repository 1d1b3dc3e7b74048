/*
 * Runs on the UI thread for each recognized fragment. It appends the fragment to the shared
 * messageBuilder and shows the whole collected text, but it matches only this fragment against the
 * current section's phrases. A prohibited phrase hit shows that phrase and the fail icon and stops
 * answerRecognizer with result 1. Otherwise the first expected phrase found shows that phrase and
 * the success icon and stops with result 0.
 */
package com.telvavo.adouble.aidr.ui;

import android.util.Log;
import android.view.View;

import com.telvavo.adouble.aidr.R;

/**
 * Checks each recognized fragment against the section's comma-separated prohibited and expected
 * phrases, then stops recognizing with result 0 or 1.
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
    parent.activity.messageBuilder.append(this.text);
    Log.i("run", "run: " + text);
    parent.activity.dialogText.setText(parent.activity.messageBuilder.toString());
    // Flag values are 0 for an expected phrase found, 1 for no match and 2 for a prohibited phrase
    // found.
    Integer flag = 0;
    // Both lists come from the section at currentChapter and currentSectionIndex. The split does
    // not trim, so a setting like "yes, ok" gives " ok" with its leading space, and the text must
    // contain it that way.
    String[] expectedPhrases = parent.activity.statement.getBean().get(parent.activity.currentChapter).getSections().get(parent.activity.currentSectionIndex).getApplicantResponse().split(",");
    String[] prohibitedPhrases = parent.activity.statement.getBean().get(parent.activity.currentChapter).getSections().get(parent.activity.currentSectionIndex).getApplicantProhibited().split(",");
    int length = prohibitedPhrases.length;
    int i = 0;
    while (true) {
      if (i >= length) {
        break;
      }
      String prohibited = prohibitedPhrases[i];
      // An empty setting splits into one empty phrase, which names no prohibited answer.
      if (!prohibited.isEmpty() && text.contains(prohibited)) {
        // Clearing and then setting replaces the collected text with only the phrase that matched.
        parent.activity.dialogText.setText("");
        parent.activity.dialogText.setText(prohibited);
        flag = 2;
        break;
      }
      i++;
    }
    // Expected phrases are checked only when no prohibited phrase matched, so a fragment that
    // holds both counts as prohibited.
    if (flag != 2) {
      flag = 1;
      int length2 = expectedPhrases.length;
      int j = 0;
      while (true) {
        if (j >= length2) {
          break;
        }
        String expected = expectedPhrases[j];
        if (text.contains(expected)) {
          parent.activity.dialogText.setText("");
          parent.activity.dialogText.setText(expected);
          flag = 0;
          break;
        }
        j++;
      }
    }
    // With flag 1 recognition keeps running, so a later fragment can still match.
    if (flag==0) {
      parent.activity.dialogIcon.setVisibility(View.GONE);
      parent.activity.dialogCloseIcon.setVisibility(View.VISIBLE);
      parent.activity.dialogCloseIcon.setImageDrawable(parent.activity.getResources().getDrawable(R.mipmap.icon_voice_tip_success));
      Log.i("run", "setImageDrawable:===== 1");
      // answerRecognizer is static, so this stops the recognizer shared by every instance of the
      // activity.
      RecordVideoChildActivity.answerRecognizer.stopWithResult(0, "");
    }else if (flag == 2) { // 命中禁答词
      Log.i("run", "flag:===== " + flag);
      parent.activity.dialogIcon.setVisibility(View.GONE);
      parent.activity.dialogCloseIcon.setVisibility(View.VISIBLE);
      parent.activity.dialogCloseIcon.setImageDrawable(parent.activity.getResources().getDrawable(R.mipmap.icon_voice_tip_fail));
      Log.i("run", "setImageDrawable:===== 2");
      RecordVideoChildActivity.answerRecognizer.stopWithResult(1, "");
    }
  }
}

/*
 * Appends a recognized text chunk to the shared transcript and shows it. It then checks only this
 * chunk against the current section's comma-separated prohibited and expected answers, and a
 * prohibited match wins over an expected one. On either match it shows the matched word and a
 * result image and stops the static recognizer with code 2-mapped 1 or code 0. When nothing
 * matches, the transcript stays shown and nothing else changes.
 */
package com.telvavo.adouble.aidr.ui;

import android.util.Log;
import android.view.View;

import com.telvavo.adouble.aidr.R;

class UpdateAnswerTask implements Runnable {
    final RecordVideoRecognitionListener holder;
    final String content;

    UpdateAnswerTask(RecordVideoRecognitionListener recordVideoRecognitionListener, String text) {
        holder = recordVideoRecognitionListener;
        content = text;
    }

    @Override
    public void run() {
        holder.activity.timeBuilder.append(this.content);
        Log.i("run", "run: " + content);
        holder.activity.dialogSubtitle.setText(holder.activity.timeBuilder.toString());
        // The current section comes from chapterIndex and sectionIndex on the statement; both
        // lookups follow the same path.
        String applicantResponse = holder.activity.statement.getBean().get(holder.activity.chapterIndex).getSections().get(holder.activity.sectionIndex).getApplicantResponse();
        String applicantProhibited = holder.activity.statement.getBean().get(holder.activity.chapterIndex).getSections().get(holder.activity.sectionIndex).getApplicantProhibited();
        // Example: responses "yes,ok", prohibited "no", chunk "ok sure": no prohibited word is
        // found, flag becomes 1, then "ok" matches, so flag becomes 0, the subtitle shows "ok" and
        // stopWithResult(0, "") runs.
        String[] responses = applicantResponse.split(",");
        String[] prohibitedWords = applicantProhibited.split(",");
        int length = prohibitedWords.length;
        // 0 = expected answer, 1 = no match, 2 = prohibited answer
        Integer flag = 0;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            String word = prohibitedWords[index];
            // An empty setting splits into one empty word, which names no prohibited answer.
            if (!word.isEmpty() && this.content.contains(word)) {
                holder.activity.dialogSubtitle.setText("");
                holder.activity.dialogSubtitle.setText(word);
                flag = 2;
                break;
            }
            index++;
        }
        if (flag != 2) {
            flag = 1;
            // Responses have no empty check: an empty applicantResponse splits into [""], and
            // contains("") is always true, so any chunk then counts as expected.
            for (String response : responses) {
                if (this.content.contains(response)) {
                    holder.activity.dialogSubtitle.setText("");
                    holder.activity.dialogSubtitle.setText(response);
                    flag = 0;
                    break;
                }
            }
        }
        if (flag == 0) {
            holder.activity.dialogIcon.setVisibility(View.GONE);
            holder.activity.dialogImage.setVisibility(View.VISIBLE);
            holder.activity.dialogImage.setImageDrawable(holder.activity.getResources().getDrawable(R.drawable.successfully_answered));
            Log.i("run", "setImageDrawable:===== 1");
            // Stops the recognizer shared through RecordVideoActivity with code 0; the prohibited
            // case below uses 1.
            RecordVideoActivity.answerRecognizer.stopWithResult(0, "");
            return;
        }
        // Flag 1, meaning no match, passes both branches, leaving the appended transcript on
        // screen with no image change.
        if (flag == 2) {
            Log.i("run", "flag:===== " + flag);
            holder.activity.dialogIcon.setVisibility(View.GONE);
            holder.activity.dialogImage.setVisibility(View.VISIBLE);
            holder.activity.dialogImage.setImageDrawable(holder.activity.getResources().getDrawable(R.drawable.fail_to_answer));
            Log.i("run", "setImageDrawable:===== 2");
            RecordVideoActivity.answerRecognizer.stopWithResult(1, "");
        }
    }
}

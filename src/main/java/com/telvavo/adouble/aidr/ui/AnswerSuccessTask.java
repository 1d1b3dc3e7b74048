/*
 * Clears the recording activity's shared transcript builder and subtitle, shows the input layout
 * again, closes the loading dialog and resets the static recognizing flag. It then shows a short
 * toast and simulates a click on the next button, so that click's handler runs once the screen is
 * restored.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;
import android.widget.Toast;

class AnswerSuccessTask implements Runnable {
    final RecordVideoRecognitionListener holder;

    AnswerSuccessTask(RecordVideoRecognitionListener recordVideoRecognitionListener) {
        holder = recordVideoRecognitionListener;
    }

    @Override
    public void run() {
        // The builder is emptied in place rather than replaced, so other tasks that append to it
        // keep using the same object.
        holder.activity.timeBuilder.delete(0, holder.activity.timeBuilder.toString().length());
        holder.activity.dialogSubtitle.setText(holder.activity.timeBuilder.toString());
        holder.activity.inputLayout.setVisibility(View.VISIBLE);
        holder.activity.loadingDialog.dismiss();
        RecordVideoActivity.isRecognizing = false;
        Toast.makeText(holder.activity, "回答成功", Toast.LENGTH_SHORT).show();
        holder.activity.nextButton.callOnClick();
    }
}

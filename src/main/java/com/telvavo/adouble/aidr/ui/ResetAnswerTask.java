/*
 * Empties the shared transcript builder and subtitle, dismisses the loading dialog and clears the
 * static recognizing flag. It then reopens the loading dialog through showLoadingDialog and shows
 * the icon instead of the result image.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class ResetAnswerTask implements Runnable {
    final RecordVideoRecognitionListener holder;

    ResetAnswerTask(RecordVideoRecognitionListener recordVideoRecognitionListener) {
        holder = recordVideoRecognitionListener;
    }

    @Override
    public void run() {
        holder.activity.timeBuilder.delete(0, holder.activity.timeBuilder.toString().length());
        holder.activity.dialogSubtitle.setText(holder.activity.timeBuilder.toString());
        holder.activity.loadingDialog.dismiss();
        RecordVideoActivity.isRecognizing = false;
        holder.activity.showLoadingDialog();
        holder.activity.dialogIcon.setVisibility(View.VISIBLE);
        holder.activity.dialogImage.setVisibility(View.GONE);
    }
}

/*
 * Runs on the UI thread after voice playback pauses, posted by ChildVoiceCallback.onPause. When
 * the activity's current section has type "instantAnswer", it switches the dialog to its prompt
 * state and starts speech recognition. The section is looked up again on each use from statement's
 * bean list by currentChapter and currentSectionIndex, so both indices must be valid for that
 * list.
 */
package com.telvavo.adouble.aidr.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;

class ChapterSectionRunnable implements Runnable {
    final ChildVoiceCallback owner;

    ChapterSectionRunnable(ChildVoiceCallback childVoiceCallback){
        this.owner= childVoiceCallback;
    }

    @Override
    public void run() {
        // The section is indexed here, before the isDestroyed check, so an out-of-range index
        // throws whether or not the activity is still alive.
        Log.i("run", "getSectionType: " + owner.activity.statement.getBean().get(owner.activity.currentChapter).getSections().get(owner.activity.currentSectionIndex).getSectionType());
        Log.i("run", "chapter ===" + owner.activity.currentChapter + "====indexTemp===" + owner.activity.currentSectionIndex);
        if (!owner.activity.isDestroyed() && !TextUtils.isEmpty(
                owner.activity.statement.getBean().get(owner.activity.currentChapter)
                        .getSections().get(owner.activity.currentSectionIndex).getSectionType()
        ) && owner.activity.statement.getBean().get(owner.activity.currentChapter).getSections().get(owner.activity.currentSectionIndex)
                .getSectionType().equals("instantAnswer")) {
            Glide.with(owner.activity).load(Integer.valueOf(2131165358)).into(owner.activity.dialogIcon);
            // The applicant tip becomes the dialog title, and the close icon is hidden before
            // recognition is started as the last step.
            owner.activity.dialogTitle.setText(owner.activity.statement.getBean().get(owner.activity.currentChapter)
                    .getSections().get(owner.activity.currentSectionIndex).getApplicantTips());
            owner.activity.dialogIcon.setVisibility(View.VISIBLE);
            owner.activity.dialogCloseIcon.setVisibility(View.GONE);
            owner.activity.startSpeechRecognize();
        }
    }
}

/*
 * Runs on the UI thread once the voice sample is saved. When opened from safeSetting it confirms
 * and closes the activity. Otherwise it opens a PatternDialog over the activity, which stays open.
 */
package com.telvavo.adouble.aidr.ui;

import android.widget.Toast;

import com.telvavo.adouble.aidr.ui.view.PatternDialog;

class SaveResultTask implements Runnable {
    final VoiceSaveCallback owner;

    SaveResultTask(VoiceSaveCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if ("safeSetting".equals(owner.activity.from)) {
            Toast.makeText(this.owner.activity, "保存成功", Toast.LENGTH_SHORT).show();
            this.owner.activity.finish();
            return;
        }
        new PatternDialog(this.owner.activity).show();
    }
}

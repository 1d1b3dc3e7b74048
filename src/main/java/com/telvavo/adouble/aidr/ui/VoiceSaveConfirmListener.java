/*
 * Confirm button of the popup that VoiceNextClickListener shows for messageState 1; it saves the
 * unmatched recording and then closes the popup.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.ui.view.PopupDialog;

class VoiceSaveConfirmListener implements View.OnClickListener {
    final VoiceNextClickListener owner;
    final PopupDialog dialog;

    VoiceSaveConfirmListener(VoiceNextClickListener owner, PopupDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        owner.activity.saveAudioRecord();
        dialog.dismiss();
    }
}

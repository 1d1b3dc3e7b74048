package com.telvavo.adouble.aidr.ui;

import android.view.View;
import android.widget.Toast;

import com.telvavo.adouble.aidr.ui.view.PopupDialog;

/**
 * The next button: saves the voice sample once it matched.
 */
class VoiceNextClickListener implements View.OnClickListener {
    final TakeVoiceActivity activity;

    VoiceNextClickListener(TakeVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // State 0 asks the user to finish capture, 2 saves the recording, and 1 shows a popup
        // wired to VoiceSaveConfirmListener. Any other value does nothing.
        switch (this.activity.messageState) {
            case 0:
                Toast.makeText(this.activity, "请完成声纹采集", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                this.activity.saveAudioRecord();
                break;
            case 1:
                PopupDialog popupDialog = new PopupDialog(this.activity);
                popupDialog.getConfirmButton().setOnClickListener(new VoiceSaveConfirmListener(this, popupDialog));
                popupDialog.show();
                break;
        }
    }
}

package com.telvavo.adouble.aidr.ui;

import android.view.View;
import android.widget.Toast;

import com.telvavo.adouble.aidr.ui.view.PopupDialog;

/**
 * 短按事件
 */
class VoiceClickListener implements View.OnClickListener {
    final TakeVoiceActivity activity;

    VoiceClickListener(TakeVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // State 0 asks the user to finish capture, 2 saves the recording, and 1 shows a popup
        // wired to DismissClickListener. Any other value does nothing.
        switch (this.activity.messageState) {
            case 0:
                Toast.makeText(this.activity, "请完成声纹采集", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                this.activity.saveAudioRecord();
                break;
            case 1:
                PopupDialog popupDialog = new PopupDialog(this.activity);
                popupDialog.getConfirmButton().setOnClickListener(new DismissClickListener(this, popupDialog));
                popupDialog.show();
                break;
        }
    }
}

/*
 * Closes the voice announcement dialog given at construction; it is attached to that dialog's
 * confirm button.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    DialogDismissListener(VoiceAnnouncementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    final VoiceAnnouncementDialog dialog;
}

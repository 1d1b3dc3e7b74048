package com.telvavo.adouble.aidr.ui.view;

import android.view.View;

class AgreeClickListener implements View.OnClickListener {
    final PrivacyDialog dialog;

    AgreeClickListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog stays until the server accepts; its response decides which screen comes next.
        dialog.submitAgreement();
    }
}

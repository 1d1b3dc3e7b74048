/*
 * Disagree-button handler for PrivacyDialog. It only shows a short toast asking the user to tap
 * agree, so the dialog stays open.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class AgreementToastListener implements View.OnClickListener {
    final PrivacyDialog dialog;
    final Context context;

    AgreementToastListener(PrivacyDialog dialog, Context context) {
        this.dialog = dialog;
        this.context= context;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(context, "【请点击“同意”后继续使用示例双录APP】", Toast.LENGTH_SHORT).show();
    }
}

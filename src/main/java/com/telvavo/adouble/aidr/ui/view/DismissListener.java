/*
 * Closes the PopupDialog passed at construction on each click of the view it is attached to.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.view.View;

class DismissListener implements View.OnClickListener {
    DismissListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    final PopupDialog dialog;
}

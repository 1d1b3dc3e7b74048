/*
 * Selects PlaySetDialog's second option. It unchecks the first box, checks the second and sets
 * playSet to true, keeping the two boxes mutually exclusive.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.view.View;
import android.widget.CheckBox;

class SelectSecondCheckListener implements View.OnClickListener {
    final PlaySetDialog dialog;
    final CheckBox firstCheckBox;
    final CheckBox secondCheckBox;

    SelectSecondCheckListener(PlaySetDialog cd, CheckBox firstCheck, CheckBox secondCheck) {
        this.dialog = cd;
        this.firstCheckBox = firstCheck;
        this.secondCheckBox = secondCheck;
    }

    @Override
    public void onClick(View v) {
        firstCheckBox.setChecked(false);
        secondCheckBox.setChecked(true);
        dialog.playSet = true;
    }
}

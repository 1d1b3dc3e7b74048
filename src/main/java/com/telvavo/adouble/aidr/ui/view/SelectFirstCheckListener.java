/*
 * Selects PlaySetDialog's first option. It checks the first box, unchecks the second and sets
 * playSet to false, keeping the two boxes mutually exclusive.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.view.View;
import android.widget.CheckBox;

class SelectFirstCheckListener implements View.OnClickListener {
    final PlaySetDialog dialog;
    final CheckBox firstCheckBox;
    final CheckBox secondCheckBox;

    SelectFirstCheckListener(PlaySetDialog cd, CheckBox firstCheck, CheckBox secondCheck) {
        this.dialog = cd;
        this.firstCheckBox = firstCheck;
        this.secondCheckBox = secondCheck;
    }

    @Override
    public void onClick(View v) {
        firstCheckBox.setChecked(true);
        secondCheckBox.setChecked(false);
        dialog.playSet = false;
    }
}

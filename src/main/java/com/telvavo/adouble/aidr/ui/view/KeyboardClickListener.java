/*
 * Calls hidePanel on the keyboard given at construction whenever the view it is attached to is
 * clicked.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.view.View;

class KeyboardClickListener implements View.OnClickListener {
    KeyboardClickListener(MyKeyBoardViewWeb keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View view) {
        keyboard.hidePanel();
    }

    final MyKeyBoardViewWeb keyboard;
}

/*
 * On each global layout, if the edit screen has a keyboard request pending, makes the input view
 * focusable, focuses it and asks for the soft keyboard.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.ViewTreeObserver;

class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final EditVideoActivity activity;
  
  SoftInputLayoutListener(EditVideoActivity activity) {
    this.activity = activity;
  }
  
  public void onGlobalLayout() {
    if (this.activity.keyboardPending) {
      // Cleared first so a layout pass caused by this work does not repeat it; the line below sets
      // it again only when the keyboard request fails.
      this.activity.keyboardPending = false;
      this.activity.inputView.setFocusable(true);
      this.activity.inputView.setFocusableInTouchMode(true);
      this.activity.inputView.requestFocus();
      // 软键盘未能弹出时，下次布局时重试
      this.activity.keyboardPending = !this.activity.inputMethodManager.showSoftInput(this.activity.inputView, 0);
    } 
  }
}

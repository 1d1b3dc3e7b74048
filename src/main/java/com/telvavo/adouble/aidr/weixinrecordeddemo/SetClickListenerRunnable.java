/*
 * Attaches to the playback screen's status text a listener that opens the item dialog; the
 * statement is held here so that dialog can be built from it.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import com.telvavo.adouble.aidr.bean.StatementBean;

class SetClickListenerRunnable implements Runnable {
  final StatementCallback callback;
  
  final StatementBean statement;// 获取到的语音公告
  
  SetClickListenerRunnable(StatementCallback callback, StatementBean statement) {
    this.callback = callback;
    this.statement = statement;
  }
  
  public void run() {
    this.callback.activity.statusText.setOnClickListener(new DialogOpenClickListener(this));
  }
}

/*
 * Runnable whose run does nothing; each recognition tick posts one, so ticks change nothing.
 */
package com.telvavo.adouble.aidr.ui;

class ChildNoopTask implements Runnable {
  private final ChildRecognitionListener parent;

  ChildNoopTask(ChildRecognitionListener parent) {
    this.parent = parent;
  }

  @Override
  public void run() {

  }
}

/*
 * One-method callback for signalling that some work has finished.
 */
package com.telvavo.adouble.aidr.cordova;

public interface DoneListener {
    void onDone();
}

/*
 * Single-method callback that receives one String message per call.
 */
package com.telvavo.adouble.aidr.callback;

public interface MessageCallback {
    void onMessage(String message);
}

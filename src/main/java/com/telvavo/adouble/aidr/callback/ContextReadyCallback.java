/*
 * Single-method callback that receives an Android Context through onReady.
 */
package com.telvavo.adouble.aidr.callback;

import android.content.Context;

public interface ContextReadyCallback {
    void onReady(Context context);
}

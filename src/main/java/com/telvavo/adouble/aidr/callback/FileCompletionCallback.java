/*
 * Single-method callback that receives a Context, a File and a CustomDialog in one onComplete
 * call.
 */
package com.telvavo.adouble.aidr.callback;

import android.content.Context;

import com.telvavo.adouble.aidr.common.CustomDialog;

import java.io.File;

public interface FileCompletionCallback {

    void onComplete(Context context, File file, CustomDialog dialog);
}

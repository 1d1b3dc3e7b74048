/*
 * Shows a fixed short toast through the application context; run reads nothing from the parent
 * callback.
 */
package com.telvavo.adouble.aidr.cordova;

import android.widget.Toast;

import com.telvavo.adouble.aidr.MyApplication;

class ToastRunnable implements Runnable{

    final ValidateResultCallback parent;

    ToastRunnable(ValidateResultCallback parent){
        this.parent = parent;
    }

    @Override
    public void run(){
        Toast.makeText(MyApplication.appContext, "900onResponse", Toast.LENGTH_SHORT).show();
    }

}

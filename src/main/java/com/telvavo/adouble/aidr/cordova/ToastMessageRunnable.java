/*
 * Shows the server's message as a short toast in the activity of the ValidateCallback's plugin; it
 * is posted to the UI thread.
 */
package com.telvavo.adouble.aidr.cordova;

import android.widget.Toast;

class ToastMessageRunnable implements Runnable{

    final ValidateCallback parent;
    final String message;

    ToastMessageRunnable(ValidateCallback parent, String message){
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run(){
        Toast.makeText(parent.plugin.cordova.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

}

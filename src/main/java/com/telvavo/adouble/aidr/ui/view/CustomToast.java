package com.telvavo.adouble.aidr.ui.view;

import android.content.Context;
import android.widget.Toast;

/**
 * ToastUtil's shared toast. ToastUtil gives it the custom_toast view, gravity and duration.
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }
}

package com.telvavo.adouble.aidr.utils;

import android.app.Dialog;
import android.content.Context;

import com.telvavo.adouble.aidr.R;

/**
 * A plain dialog whose content view the caller sets; ViewCloseListener and ViewDismissListener
 * close it.
 */
public class ViewDialog extends Dialog {

    public ViewDialog(Context context) {
        super(context, R.style.MyDialog);
    }
}

package com.telvavo.adouble.aidr.cordova;

import android.app.Dialog;
import android.view.View;

import com.telvavo.adouble.aidr.utils.JsonUtils;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import org.apache.cordova.CallbackContext;

/**
 * Cancel button handler: it stops the identifier, closes the dialog and reports isFingerprint
 * false.
 */
class FingerprintCancelListener implements View.OnClickListener {

    final Pactera plugin;
    final FingerprintIdentify fingerprint;
    final Dialog dialog;
    /** The call that opened the check: it gets the answer, whatever the pages call meanwhile. */
    final CallbackContext context = Pactera.callbackContext;

    /**
     * 取消按钮按键的监听
     *
     * @param finger  指纹识别对象
     * @param dialog  对话框对象
     */
    FingerprintCancelListener(Pactera plugin, FingerprintIdentify finger, Dialog dialog) {
        this.plugin = plugin;
        fingerprint = finger;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fingerprint.cancelIdentify();
        dialog.dismiss();
        plugin.resultMap.put("isFingerprint", false);
        context.success(JsonUtils.toJson(plugin.resultMap));
    }

}

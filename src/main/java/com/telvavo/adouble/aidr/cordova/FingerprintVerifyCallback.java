/*
 * Listener for a fingerprint check run from Pactera. A match answers the opening call with
 * isFingerprint true, stores the flag as the app's fingerprint setting and closes the dialog; a
 * lockout answers false. Every answer goes through the plugin's shared resultMap, serialised as
 * JSON.
 */
package com.telvavo.adouble.aidr.cordova;

import android.app.Dialog;
import android.widget.Toast;

import com.telvavo.adouble.aidr.ui.AppSettings;
import com.telvavo.adouble.aidr.utils.JsonUtils;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import org.apache.cordova.CallbackContext;

class FingerprintVerifyCallback implements BaseFingerprint.IdentifyListener {

    final Pactera plugin;
    final String flagValue;
    final FingerprintIdentify fingerprint;
    final Dialog dialog;
    /** The call that opened the check: it gets the answer, whatever the pages call meanwhile. */
    final CallbackContext context = Pactera.callbackContext;

    /**
     * 是否开启了指纹验证
     *
     * @param flag     是否开启
     * @param finger   指纹识别器
     * @param dialog   提示窗
     */
    FingerprintVerifyCallback(Pactera plugin,String flag,FingerprintIdentify finger,Dialog dialog){
        this.plugin = plugin;
        flagValue = flag;
        fingerprint = finger;
        this.dialog = dialog;
    }

    @Override
    public void onSucceed() {
        // Boolean.valueOf is true only for "true" in any letter case, so null or any other text
        // takes this branch. Both branches answer true and differ only in the setting they store.
        if (!Boolean.valueOf(flagValue)) {
            plugin.resultMap.put("isFingerprint", true);
            LogUtils.info(flagValue, "onSucceed: "+flagValue);
            context.success(JsonUtils.toJson(plugin.resultMap));
            AppSettings.setFingerprintEnabled(false);
        } else {
            plugin.resultMap.put("isFingerprint", true);
            context.success(JsonUtils.toJson(plugin.resultMap));
            AppSettings.setFingerprintEnabled(true);
        }
        // Identification is stopped here only after a match; onFailed below closes the dialog
        // without cancelling.
        fingerprint.cancelIdentify();
        dialog.dismiss();
    }

    @Override
    public void onStartFailedByDeviceLocked() {
    }

    @Override
    public void onNotMatch(int availableTimes) {
        Toast.makeText(plugin.cordova.getActivity(), "请再试一次", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed(boolean isDeviceLocked) {
        Toast.makeText(plugin.cordova.getActivity(), "验证失败指纹暂被锁定", Toast.LENGTH_SHORT).show();
        plugin.resultMap.put("isFingerprint", false);
        context.success(JsonUtils.toJson(plugin.resultMap));
        dialog.dismiss();
    }
}

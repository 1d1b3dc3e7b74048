/*
 * Handles the server's reply to the privacy-agreement request that PrivacyDialog sends. It parses
 * the JSON body. On resCode "0000" it dismisses the dialog and uses the login's judge conditions
 * to pick the next screen. Any other code shows resMsg as a toast. OkHttp runs this callback off
 * the main thread, so the toast and the confirmation dialog are posted through runOnUiThread.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.app.Activity;
import android.content.Intent;

import com.telvavo.adouble.aidr.ui.IsFaceValidateActivity;
import com.telvavo.adouble.aidr.ui.TakeVoiceActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class AgreePrivacyCallback implements Callback {
    final PrivacyDialog dialog;

    AgreePrivacyCallback(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response.body().string());
        } catch (JSONException e) {
            // A body that is not JSON (a server error page) leaves the dialog open to agree again.
            e.printStackTrace();
            return;
        }
        // optString gives "" for a missing key, so a reply without resCode takes the toast branch,
        // and a reply without resMsg shows an empty toast.
        String resCode = jsonObject.optString("resCode");
        String resMsg = jsonObject.optString("resMsg");

        if ("0000".equals(resCode)) {
            // Agreed: the consent dialog has done its job.
            dialog.dismiss();
            // Face validation is checked first. When isFaceValidate is "0", the voice check below
            // is skipped entirely.
            if ("0".equals(dialog.loginBean.getJudgeCondition().getIsFaceValidate())) {
                Intent intent = new Intent(dialog.context, IsFaceValidateActivity.class);
                dialog.context.startActivity(intent);
                return;
            }
            // Reached only when isFaceValidate is not "0". "0" here opens voice capture; any other
            // value shows ConfirmDialog.
            if ("0".equals(dialog.loginBean.getJudgeCondition().getIsSavedVoice())) {
                Intent intent = new Intent(dialog.context, TakeVoiceActivity.class);
                dialog.context.startActivity(intent);
            } else {
                ((Activity) dialog.context).runOnUiThread(new ShowDialogTask(this));
            }
        } else {
            ((Activity) dialog.context).runOnUiThread(new ShowToastTask(this, resMsg));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }
}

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

class LoginResponseCallback implements Callback {
    final PrivacyDialog dialog;

    LoginResponseCallback(PrivacyDialog pd) {
        this.dialog = pd;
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
        String resCode = jsonObject.optString("resCode");
        String resMsg = jsonObject.optString("resMsg");

        // On code 0000: face validation comes first if not done, then voice recording if not
        // saved, otherwise the confirm dialog. Any other code only shows resMsg.
        if ("0000".equals(resCode)) {
            // Agreed: the consent dialog has done its job.
            dialog.dismiss();
            if ("0".equals(dialog.loginBean.getJudgeCondition().getIsFaceValidate())) {
                Intent intent0 = new Intent(dialog.context, IsFaceValidateActivity.class);
                dialog.context.startActivity(intent0);
                return;
            }
            if ("0".equals(dialog.loginBean.getJudgeCondition().getIsSavedVoice())) {
                Intent intent1 = new Intent(dialog.context, TakeVoiceActivity.class);
                dialog.context.startActivity(intent1);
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

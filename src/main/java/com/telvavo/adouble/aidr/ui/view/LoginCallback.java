/*
 * Handles the fingerprint login reply. A body that is not JSON stops processing, and a reply
 * carrying an error code shows the server message as a toast. On success it sets loginDone and, if
 * the UUID reply already arrived, opens TabActivity and dismisses the dialog; otherwise
 * UuidCallback does so later.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.telvavo.adouble.aidr.ui.TabActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback implements Callback {
    LoginCallback(FingerprintLoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    /**
     * A network failure is ignored, so loginDone stays false and the UUID reply alone never opens
     * the main screen.
     */
    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            // A body that is not JSON ends processing here before loginDone is set, so the main
            // screen cannot open from this login.
            e.printStackTrace();
            return;
        }
        // Only a login the server accepted counts; for any other answer its message is shown and
        // the user stays on the check screen.
        if (!"0000".equals(json.optString("resCode"))) {
            final String resMsg = json.optString("resMsg");
            ((Activity) loginDialog.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(loginDialog.context, resMsg, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        loginDialog.loginDone = true;
        // Whichever of the two callbacks runs second sees both flags set and does the navigation.
        if (loginDialog.uuidDone) {
            Intent intent = new Intent(loginDialog.context, TabActivity.class);
            loginDialog.context.startActivity(intent);
            loginDialog.dismiss();

        }

    }

    final FingerprintLoginDialog loginDialog;
}

/*
 * Gives subclasses a toast that can be called from any thread and a single progress dialog,
 * created lazily, that cannot be cancelled and is reused by every show call.
 */
package com.telvavo.adouble.aidr.base;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's plain screens: a toast and one progress dialog.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    public void showToast(final String message) {
        // Posting to the UI thread lets callers on background threads show the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog() {
        showProgressDialog("");
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // With cancelling off, Back cannot close the dialog, so only dismissProgressDialog
            // hides it.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        // The dialog is never shown on a finishing screen and is never shown twice, but the
        // message above is still updated on a dialog already showing.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

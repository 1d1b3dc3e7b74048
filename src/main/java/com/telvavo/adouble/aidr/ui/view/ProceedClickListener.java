/*
 * Handles DetectDialog's continue button. When the result label reads "检测通过", it starts
 * RecordVideoActivity with the cached recording extras. Otherwise it reruns the host's memory,
 * view and network checks and requests the host's permissions again.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.ui.RecordVideoActivity;

class ProceedClickListener implements View.OnClickListener {
    final DetectDialog host;
    final Context context;

    ProceedClickListener(DetectDialog host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // 检测通过后点击继续录制视频，否则再次检测
        if (host.resultText.getText().toString().trim().equals("检测通过")) {
            Intent intent = new Intent(context, RecordVideoActivity.class);
            // The task's recording extras (taskId, oldtaskId, attachId, applicant*, personNum), as
            // the Video plugin cached them.
            intent.putExtras((Intent) MyApplication.getCache().get("RecordVideoInfo"));
            context.startActivity(intent);
        } else {
            // 检测内存，初始化环境和视频,检测网络
            host.checkMemory();
            host.initView(context);
            host.checkNetwork();
            // Permissions are requested last, after the checks have reinitialised the view; the
            // result comes back under DetectDialog's shared request code.
            host.requestPermissions(host.permissions, DetectDialog.requestCode);

        }

    }
}

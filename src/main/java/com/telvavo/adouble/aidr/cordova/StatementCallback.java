package com.telvavo.adouble.aidr.cordova;

import android.widget.Toast;

import com.google.gson.JsonSyntaxException;

import com.telvavo.adouble.aidr.bean.StatementBean;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Carries the recording extras through the speech query, so the dialog can open the recorder with
 * them.
 */
class StatementCallback implements Callback{

    final Video video;

    final String attachId, taskId, oldTaskId, applicantNum, applicantName, applicantAge, personNum;

    StatementCallback(Video video, String attachId, String taskId, String oldTaskId, String applicantNum, String applicantName,
                      String applicantAge, String personNum){
        this.video = video;
        this.attachId = attachId;
        this.taskId = taskId;
        this.oldTaskId = oldTaskId;
        this.applicantNum = applicantNum;
        this.applicantName = applicantName;
        this.applicantAge = applicantAge;
        this.personNum = personNum;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        showFailure("网络异常请稍后再试");
    }
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.info("body", "response=====" + response);
        try {
            // The body is read here on the OkHttp thread. If parsing throws JsonSyntaxException, the error is
            // printed and the user is told instead of the dialog.
            String body = response.body().string();
            LogUtils.info("body", "body=====" + body);
            final StatementBean bean = new com.google.gson.Gson().fromJson(body, StatementBean.class);
            // The dialog has to be built on the UI thread, so it is posted there.
            video.cordova.getActivity().runOnUiThread(new StatementDialogRunnable(this, bean));
        } catch (JsonSyntaxException e1) {
            e1.printStackTrace();
            showFailure("获取话术失败");
        }
    }

    /** Closes the progress dialog on the UI thread and shows why no choice of steps follows. */
    private void showFailure(final String message) {
        video.cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                video.dismissProgress();
                Toast.makeText(video.cordova.getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}

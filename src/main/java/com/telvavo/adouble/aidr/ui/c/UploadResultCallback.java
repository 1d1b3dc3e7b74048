/*
 * Interprets the server's reply to the upload-success report and posts the outcome, with the media
 * attached, to NewFileManageActivity.handler. resCode "0000" gives code 1 and anything else gives
 * code 8. "isupload" is 0 for resCode "1001", which asks the user to log in again, and 10 for
 * network errors and any other code.
 */
package com.telvavo.adouble.aidr.ui.c;

import android.os.Bundle;
import android.os.Message;

import com.telvavo.adouble.aidr.ui.NewFileManageActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 上传成功通知的回调处理
 *
 */

class UploadResultCallback implements Callback {
	final UploadSuccessTask task;

	UploadResultCallback(UploadSuccessTask task) {
		this.task = task;
	}

	@Override
	public void onFailure(Call call, IOException e) {

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("media",task.media);
		bundle.putInt("isupload", 10);
		bundle.putString("msg", "上传失败，请检查网络重新上传");
		msg.setData(bundle);
		msg.what = 8;
		NewFileManageActivity.handler.sendMessage(msg);

	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		String result = response.body().string();
		String resMsg = "";
		String code = "";
		// If parsing fails before resCode is read, code stays "" and the generic failure branch
		// runs with an empty resMsg.
		try {
			JSONObject jo = new JSONObject(result);
			code = jo.getString("resCode");
			// A reply that has resCode but no resMsg throws here, yet code is already set, so the
			// outcome still follows resCode.
			resMsg = jo.getString("resMsg");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 成功后任务提示
		if (code != null && "0000".equals(code)) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("media",task.media);
			bundle.putString("msg","上传成功");
			msg.setData(bundle);
			msg.what = 1;
			NewFileManageActivity.handler.sendMessage(msg);

		} else if ("1001".equals(code)) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("media",task.media);
			bundle.putString("msg", "上传失败，请重新登录");
			msg.setData(bundle);
			// Added after setData but still delivered, because the message keeps the same Bundle
			// instance.
			bundle.putInt("isupload", 0);
			msg.what = 8;
			NewFileManageActivity.handler.sendMessage(msg);
		} else {

			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("media",task.media);
			bundle.putInt("isupload", 10);
			// resMsg is appended directly, so an empty resMsg leaves only the bare failure text.
			bundle.putString("msg", "上传失败" + resMsg);
			msg.setData(bundle);
			msg.what = 8;
			NewFileManageActivity.handler.sendMessage(msg);
		}
	}

}

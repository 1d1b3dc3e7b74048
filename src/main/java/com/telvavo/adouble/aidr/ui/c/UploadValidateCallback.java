/*
 * Handles the pre-upload validation reply. resCode "0000" creates a PublicKeyTask for the same
 * media, stores it on the validating task and requests the key, which starts the
 * encrypt-and-upload chain. Any other code posts failure code 8 with the server's resMsg, and a
 * network error or unparsable body posts code 8 without a message.
 */
package com.telvavo.adouble.aidr.ui.c;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.telvavo.adouble.aidr.ui.NewFileManageActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传前验证回调处理
 *
 */

class UploadValidateCallback implements Callback {
	final UploadValidateTask task;
	final Message message;
	final Bundle bundle;

	UploadValidateCallback(UploadValidateTask task, Message message, Bundle bundle) {
		this.task = task;
		this.message = message;
		this.bundle = bundle;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		message.what = 8;
		bundle.putString("isupload", "0");
		NewFileManageActivity.handler.sendMessage(message);
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		String resp = response.body().string();

		try {
			JSONObject joJson = new JSONObject(resp);
			String resCode = joJson.getString("resCode");
			String resMsg = joJson.getString("resMsg");

			// 验证成功，获取公钥
			if (TextUtils.equals(resCode, "0000")) {

				// The Message built in UploadValidateTask is not sent on this path; PublicKeyTask
				// builds its own.
				task.publicKeyTask = new PublicKeyTask(task.context, task.media);
				task.publicKeyTask.requestPublicKey();
			} else {
				message.what = 8;
				bundle.putString("isupload", "0");
				bundle.putString("msg", resMsg);
				NewFileManageActivity.handler.sendMessage(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			message.what = 8;
			NewFileManageActivity.handler.sendMessage(message);
		}

	}

}

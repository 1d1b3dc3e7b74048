/*
 * Handles the public-key reply. On a network error it posts failure code 8 to
 * NewFileManageActivity.handler. Otherwise it takes the "bean" field, stores it on the task's
 * media as the public key and hands off to PublicKeyTask.startUpload.
 */
package com.telvavo.adouble.aidr.ui.c;

import android.os.Bundle;
import android.os.Message;

import com.telvavo.adouble.aidr.ui.NewFileManageActivity;
import com.telvavo.adouble.aidr.utils.MediaUtils;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公钥回调处理
 *
 */

class PublicKeyCallback implements Callback {
	final PublicKeyTask task;
	final Message message;
	final Bundle bundle;

	PublicKeyCallback(PublicKeyTask task, Message message, Bundle bundle) {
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
		// If the body isn't JSON or has no "bean", this stays "", so startUpload finds an empty
		// public key and posts failure code 8 instead of encrypting.
		String bean = "";
		try {
			JSONObject jo = new JSONObject(resp);
			bean = jo.getString("bean");
		} catch (JSONException e) {

			e.printStackTrace();
		}

		LogUtils.error("GetPublicKeyTask", "公钥bean: "+bean);

		task.media.setPublicKey(bean);

		// 先加密再上传，执行上传操作
		task.startUpload(task.media, bean, MediaUtils.buildMediaPath(task.media, ".mp4"), message);
	}

}

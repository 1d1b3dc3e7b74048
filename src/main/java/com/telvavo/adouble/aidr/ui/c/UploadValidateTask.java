/*
 * First step of an upload: asks the server to validate the task before any key is fetched. execute
 * sends the task id, application number and ".mp4" storage path, signed as "upFileValidate", as a
 * GET on apiQueryUrl. It passes UploadValidateCallback a Message whose bundle already carries the
 * media, so failure outcomes can be reported with it.
 */
package com.telvavo.adouble.aidr.ui.c;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.MediaUtils;
import com.telvavo.adouble.aidr.utils.GatewayClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 上传前验证
 *
 */
public class UploadValidateTask extends OkHttpClient {

	Context context;
	Media media;
	/**
	 * Set by UploadValidateCallback only after validation succeeds; null until then.
	 */
	PublicKeyTask publicKeyTask;
	String url = ServerConfig.ResultUrls.apiQueryUrl;

	public UploadValidateTask(Context context, Media media) {
		this.context = context;
		this.media = media;
	}

	public void execute() {

		Map<String, Object> messageMap = new HashMap<>();
		messageMap.put("taskId", media.getTaskId());
		messageMap.put("applicationNo", media.getApplicantNum());
		messageMap.put("storagePath", MediaUtils.buildMediaPath(media, ".mp4"));
		String jsonStr = JSON.toJSONString(messageMap);
		String sendStr = GatewayClient.buildSignedParams(jsonStr, "upFileValidate");

		url += sendStr;
		Request request = new Request.Builder().url(url).build();

		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("media", media);

		message.setData(bundle);

		newCall(request).enqueue(new UploadValidateCallback(this, message, bundle));

	}

}

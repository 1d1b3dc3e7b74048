/*
 * Reports a finished upload to the server. reportUploadSuccess gathers the media's identifiers,
 * applicant details, ".mp4" storage path, size, timing and stored secret key into a JSON map. It
 * signs the map as "uploadVideoSuccess", appends it to apiQueryUrl and sends it asynchronously on
 * this client; UploadResultCallback turns the reply into a handler message.
 */
package com.telvavo.adouble.aidr.ui.c;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.MediaUtils;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 上传完成后通知服务端
 *
 */
public class UploadSuccessTask extends OkHttpClient  {


	Context context;
	Media media;
	// 加密后的密钥
	SharedPreferences prefs = null;

	String url = ServerConfig.ResultUrls.apiQueryUrl;

	public UploadSuccessTask(Context context, Media media) {
		this.context = context;
		this.media = media;
		// Reads the same secret-key store that PublicKeyTask.startUpload writes to, keyed by
		// attachment id.
		prefs = PrefsUtils.getSecretKeyPrefs(context);
	}
	
	
	public void reportUploadSuccess() {

		Map<String, Object> messageMap = new HashMap<>();

		messageMap.put("attchId", media.getAttachId());
		messageMap.put("taskId", media.getTaskId());
		messageMap.put("applicantName", media.getApplicantName());
		messageMap.put("applicantAge", media.getApplicantAge());
		messageMap.put("applicationNo", media.getApplicantNum());
		messageMap.put("applicantId", media.getApplicantId());
		messageMap.put("storagePath", MediaUtils.buildMediaPath(media, ".mp4"));

		messageMap.put("oldTaskId", media.getOldtaskId());
		messageMap.put("fileSize", media.getFileSize());
		messageMap.put("timeSpan", media.getTimeSpan());
		messageMap.put("startTime", media.getStartTime());

		// Falls back to "" when no secret key was saved for this attachment, so the report is
		// still sent.
		messageMap.put("secretKey", prefs.getString(media.getAttachId(), ""));

		String jsonStr = JSON.toJSONString(messageMap);

		String sendStr = GatewayClient.buildSignedParams(jsonStr, "uploadVideoSuccess");

		url += sendStr;

		Request request = new Request.Builder().url(url).build();

		newCall(request).enqueue(new UploadResultCallback(this));

	}

}

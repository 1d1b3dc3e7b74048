/*
 * Fetches the server's public key for a media item, then encrypts the item and queues it for
 * upload. requestPublicKey sends a signed "publicKey" request carrying the task id;
 * PublicKeyCallback receives the reply, sets it as the media's public key and calls startUpload.
 * startUpload reuses or creates a per-attachment AES key kept hex-encoded in aesKeyPrefs. It
 * passes the temp path, media path, public key and AES key to FileUtils.encryptFile, records the
 * returned secret key in secretKeyPrefs, starts UploadService and posts code 2 to
 * NewFileManageActivity.handler.
 */
package com.telvavo.adouble.aidr.ui.c;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.oss.UploadService;
import com.telvavo.adouble.aidr.ui.NewFileManageActivity;
import com.telvavo.adouble.aidr.utils.FileUtils;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.PrefsUtils;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * 获取公钥
 *
 */
public class PublicKeyTask extends OkHttpClient {

	Context context;
	Media media;
	// 加密后的密钥和客户端AES密钥
	SharedPreferences secretKeyPrefs = null;
	/**
	 * Both stores are keyed by the media's attachment id; the secret-key entry is what
	 * UploadSuccessTask later sends to the server.
	 */
	SharedPreferences aesKeyPrefs = null;
	String url = ServerConfig.ResultUrls.apiQueryUrl;

	public PublicKeyTask(Context context, Media media) {
		this.context = context;
		this.media = media;

		// 获取客户端AES密钥和加密后的密钥
		secretKeyPrefs = PrefsUtils.getSecretKeyPrefs(context);

		aesKeyPrefs = PrefsUtils.getAesKeyPrefs(context);

	}

	public void requestPublicKey() {
		Map<String, Object> messageMap = new HashMap<>();
		messageMap.put("taskId", media.getTaskId());
		String jsonStr = JSON.toJSONString(messageMap);
		String sendStr = GatewayClient.buildSignedParams(jsonStr, "publicKey");

		// The signed query string is appended to apiQueryUrl, so the key is fetched with a plain
		// GET request.
		url += sendStr;
		Request request = new Request.Builder().url(url).build();

		// This one Message travels through PublicKeyCallback into startUpload and is sent once:
		// with code 8 on failure, or with code 2 once the upload service has been started.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("media", media);
		message.setData(bundle);

		newCall(request).enqueue(new PublicKeyCallback(this, message, bundle));

	}

	/**
	 * 加密后再上传
	 *
	 */
	final void startUpload(Media media, String jsonPublicKey, String name, Message message) {
		// 如果公钥为空或没有待加密的文件，通知上传失败
		if (TextUtils.isEmpty(media.getPublicKey()) || media.getTemppath() == null) {
			message.what = 8;
			NewFileManageActivity.handler.sendMessage(message);
			return;
		}
		byte[] aesKey = null;
		// 只有temppath不为null时才加密上传
		if (media.getTemppath() != null) {
			// Reusing a stored key means a retry of the same attachment is encrypted with the same
			// AES key; a new key is generated only on the first attempt and is committed
			// synchronously before encryption.
			if (aesKeyPrefs.getString(media.getAttachId(), null) == null) {
				aesKey = FileUtils.generateAesKey();
				String key = new String(Hex.encodeHex(aesKey));
				LogUtils.error("GetPublicKeyTask", "AESKEY ==null");
				aesKeyPrefs.edit().putString(media.getAttachId(), key).commit();
			} else {
				String key = aesKeyPrefs.getString(media.getAttachId(), null);
				try {
					LogUtils.error("GetPublicKeyTask", "AESKEY !=null");
					aesKey = Hex.decodeHex(key.toCharArray());
				} catch (DecoderException e) {

					e.printStackTrace();
					LogUtils.error("GetPublicKeyTask", "exception:::" + e.getMessage().toString());
				}
			}

			String secretKey = FileUtils.encryptFile(media.getTemppath(), media.getPath(), media.getPublicKey(),
					aesKey);
			media.setSecretKey(secretKey);
			LogUtils.error("GetPublicKeyTask", "secretKey:::::" + secretKey);
			secretKeyPrefs.edit().putString(media.getAttachId(), secretKey).commit();

			Intent uploadIntent = new Intent(context, UploadService.class);

			uploadIntent.setAction("0");
			uploadIntent.putExtra("name", name);
			uploadIntent.putExtra("media", media);
			context.startService(uploadIntent);
			message.what = 2;
			NewFileManageActivity.handler.sendMessage(message);

		}

	}

}

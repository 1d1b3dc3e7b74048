/*
 * Turns upload status codes into UploadCallback calls. Code 1 is success, 2 is start, 8 is failure
 * (reading "isupload" and "msg" from the bundle) and 9 is progress (reading "progress"), while 3
 * and 4 hide and show a non-cancelable progress dialog. The activity is held weakly, and every
 * message is ignored once it has been collected.
 */
package com.telvavo.adouble.aidr.ui.c;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.ui.b.UploadCallback;

import java.lang.ref.WeakReference;

/**
 * 上传消息处理
 *
 */

public class UploadHandler extends Handler {

	private final WeakReference<Activity> mActivity;

	UploadCallback callback;
	private ProgressDialog dialog;

	public UploadHandler(Activity activity) {
		mActivity = new WeakReference<>(activity);
		dialog = new ProgressDialog(mActivity.get());
		dialog.setMessage("上传");
		dialog.setCancelable(false);
	}

	/**
	 * Must be set before any message with code 1, 2, 8 or 9 arrives, since the callback is used
	 * without a null check.
	 */
	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		Activity activity = mActivity.get();
		Bundle bundle = msg.getData();
		Media media = (Media) bundle.getSerializable("media");
		super.handleMessage(msg);
		if (activity != null) {
			switch (msg.what) {
				case 1:
					callback.onUploadSuccess(media);
					break;
				case 2:
					callback.onUploadStart(media);
					break;
				case 3:
					if (dialog.isShowing()){
						dialog.dismiss();
					}
				break;
				case 4:
					dialog.show();
					break;
				case 8:
					int isUpload =msg.getData().getInt("isupload", 0);
					String text = msg.getData().getString("msg", "");
					callback.onUploadFailed(media,isUpload,text);
					break;
				case 9:
					int progress = msg.getData().getInt("progress");
					callback.onProgress(progress, media);
					break;
				default:
					break;
			}
		}
	}

}

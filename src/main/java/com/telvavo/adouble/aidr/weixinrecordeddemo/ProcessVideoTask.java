package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

class ProcessVideoTask extends AsyncTask<Void, Void, String> {
	final MainActivity activity;
	final String path;

	ProcessVideoTask(MainActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Runs on a background thread; onPreExecute and onPostExecute run on the UI thread.
		return activity.processVideo(path);
	}

	@Override
	protected void onPreExecute() {
		activity.showProcessing();
	}

	@Override
	protected void onPostExecute(String newPath) {
		activity.hideProcessing();
		// A null or empty result skips playback; only the processing indicator is hidden.
		if (!TextUtils.isEmpty(newPath)) {
			// The task extras this screen was given go on to the review, which names its files by them.
			Intent intent = new Intent(activity, VideoPlayActivity.class).putExtras(activity.getIntent());
			intent.putExtra("path", newPath);
			activity.startActivityForResult(intent, 100);
			activity.resetRecording();
		}
	}
}

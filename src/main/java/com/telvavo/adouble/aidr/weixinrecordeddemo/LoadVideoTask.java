package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

class LoadVideoTask extends AsyncTask<Void, Void, String> {//加载视频任务，用于处理视频，并在主线程中更新UI界面
  final EditVideoActivity activity;
  
  LoadVideoTask(EditVideoActivity activity) {
    this.activity = activity;
  }
  
  protected String doInBackground(Void... params) {
    return this.activity.processVideo();
  }
  
  protected void onPreExecute() {
    this.activity.showLoading();
  }
  
  /**
   * A null or empty path opens nothing. The task extras this screen was given go on to
   * VideoPlayActivity, with "path" now the edited video.
   */
  protected void onPostExecute(String path) {
    this.activity.hideLoading();
    if (!TextUtils.isEmpty(path)) {
      Intent i = new Intent(this.activity, VideoPlayActivity.class).putExtras(this.activity.getIntent());
      i.putExtra("path", path);
      this.activity.startActivity(i);
    } 
  }
}

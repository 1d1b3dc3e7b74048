/*
 * Reports multipart upload progress as a whole percentage. Each value is saved under the given key
 * in the userprefs preferences and posted as message 9, with the media, to
 * NewFileManageActivity.handler.
 */
package com.telvavo.adouble.aidr.oss;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.ui.NewFileManageActivity;
import com.telvavo.adouble.aidr.utils.LogUtils;

class UploadProgressCallback implements OSSProgressCallback<MultiPartUploadRequest>  {
    final MultiPartUploadManager manager;
    final String key;
    final Media media;

    UploadProgressCallback(MultiPartUploadManager manager, String key, Media media) {
        this.manager = manager;
        this.key = key;
        this.media = media;
    }

    @Override
    public void onProgress(MultiPartUploadRequest request, long currentSize, long totalSize) {
        // Multiplying before dividing keeps integer precision, and long arithmetic avoids overflow
        // for large files: 524288 of 1048576 bytes gives 52428800 / 1048576 = 50.
        int progress = (int) (100 * currentSize / totalSize);
        // commit writes synchronously on the callback's thread, once for every progress event.
        manager.context.getSharedPreferences("userprefs", Context.MODE_PRIVATE).edit().putInt(key, progress).commit();
        LogUtils.error("MultiPartUploadManager", "onProgress: " + progress);

        Message msgMessage = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress); // 进度条的进度
        bundle.putSerializable("media", media);
        msgMessage.setData(bundle);
        msgMessage.what = 9;
        NewFileManageActivity.handler.sendMessage(msgMessage);
    }
}

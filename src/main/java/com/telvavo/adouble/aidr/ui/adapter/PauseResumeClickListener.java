package com.telvavo.adouble.aidr.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.LogUtils;

/**
 * Toggle on a row that is uploading (isUpload "1") or paused ("4").
 */
class PauseResumeClickListener implements View.OnClickListener {
    final MediaListAdapter adapter;
    final Media media;
    final MediaListAdapter.ViewHolder holder;

    PauseResumeClickListener(MediaListAdapter m_adapter, Media m_media, MediaListAdapter.ViewHolder mHolder) {
        this.adapter = m_adapter;
        this.media = m_media;
        this.holder = mHolder;
    }

    @Override
    public void onClick(View view) {
        // The icon is swapped before the callback runs. For "1" it switches to the start icon and
        // calls onPauseUpload. Any other value switches to the stop icon and calls onResumeUpload.
        if ("1".equals(media.getIsUpload())) {
            Bitmap start = BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.file_upload_start);
            holder.uploadIcon.setImageBitmap(start);
            LogUtils.error("NewFileManageAdapter", "onClick: " + "1".equals(media.getIsUpload()));
            adapter.listener.onPauseUpload(media);
        } else {
            Bitmap stop = BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.file_upload_stop);
            holder.uploadIcon.setImageBitmap(stop);
            LogUtils.error("NewFileManageAdapter", "onClick:nnononono ");
            adapter.listener.onResumeUpload(media);
        }
    }
}

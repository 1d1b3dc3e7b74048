package com.telvavo.adouble.aidr.ui.adapter;

import android.view.View;

import com.telvavo.adouble.aidr.model.Media;

/**
 * Delete icon of an uploading or paused row. It forwards the item to onStopUpload.
 */
class StopUploadClickListener implements View.OnClickListener {
    final MediaListAdapter adapter;
    final Media media;

    StopUploadClickListener(MediaListAdapter m_adapter, Media m_media) {
        this.adapter = m_adapter;
        this.media = m_media;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onStopUpload(media);
    }
}

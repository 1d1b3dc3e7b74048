package com.telvavo.adouble.aidr.ui.adapter;

import android.view.View;

import com.telvavo.adouble.aidr.model.Media;

/**
 * Upload icon in the default row state. It forwards the item to onCancel.
 */
class MediaFileClickListener implements View.OnClickListener {
    final MediaListAdapter adapter;
    final Media media;

    MediaFileClickListener(MediaListAdapter m_adapter, Media m_media) {
        this.adapter = m_adapter;
        this.media = m_media;
    }

    @Override
    public void onClick(View v) {
        // listener stays null until setOnItemActionListener has been called.
        adapter.listener.onCancel(media);
    }
}

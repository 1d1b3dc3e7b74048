package com.telvavo.adouble.aidr.ui.adapter;

import android.view.View;

import com.telvavo.adouble.aidr.model.Media;

/**
 * Delete icon of a row with isUpload "0" or "10". It calls onDeleteOrRetract, the same callback
 * DeleteOrRetractClickListener uses.
 */
class PendingDeleteClickListener implements View.OnClickListener {
    final MediaListAdapter adapter;
    final Media media;

    PendingDeleteClickListener(MediaListAdapter m_adapter, Media m_media) {
        this.adapter = m_adapter;
        this.media = m_media;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onDeleteOrRetract(media);
    }
}

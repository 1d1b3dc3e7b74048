package com.telvavo.adouble.aidr.ui.adapter;

import android.view.View;

import com.telvavo.adouble.aidr.model.Media;

/**
 * Upload icon in the default row state. It forwards the item to onDeleteOrRetract.
 */
class DeleteOrRetractClickListener implements View.OnClickListener {
    final MediaListAdapter adapter;
    final Media media;

    DeleteOrRetractClickListener(MediaListAdapter m_adapter, Media m_media) {
        this.adapter = m_adapter;
        this.media = m_media;
    }

    @Override
    public void onClick(View v) {
        // listener stays null until setOnItemActionListener has been called.
        adapter.listener.onDeleteOrRetract(media);
    }
}

/*
 * Opens the tapped media of an UnuploadedListFragment in VideoShowerActivity, passing its file
 * path as the "video" extra.
 */
package com.telvavo.adouble.aidr.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.ui.VideoShowerActivity;

class VideoItemClickListener implements AdapterView.OnItemClickListener {

    final UnuploadedListFragment owner;

    VideoItemClickListener(UnuploadedListFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes the fragment's list directly, the same list its adapter shows.
        Media media = owner.mediaList.get(position);
        // Prefer the temporary copy when one exists
        String videoPath = media.getTemppath() == null ? media.getPath() : media.getTemppath();
        Intent intent = new Intent(owner.activity, VideoShowerActivity.class);
        intent.putExtra("video", videoPath);
        // Started through the fragment, so the new activity comes from the fragment's host.
        owner.startActivity(intent);
    }
}

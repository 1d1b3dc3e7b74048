/*
 * Lists the media records whose upload succeeded, queried through AidrDatabaseHelper, inside a
 * NewFileManageActivity host. onAttach captures the host, and onCreateView inflates the list and
 * fills it; no row click listener is set here. The host can drop an entry afterwards with
 * removeMedia.
 */
package com.telvavo.adouble.aidr.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.common.MyListView;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.ui.NewFileManageActivity;
import com.telvavo.adouble.aidr.ui.adapter.MediaListAdapter;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;

import java.util.ArrayList;

public class UploadedListFragment extends Fragment {

    private ArrayList<Media> mediaList;
    private MyListView listView;
    private MediaListAdapter adapter;
    private NewFileManageActivity activity;
    /**
     * Read from the "tag" argument for the adapter; it stays 0 without arguments or without that
     * key.
     */
    private int tag = 0;

    private void bindViews(View view) {
        listView = view.findViewById(R.id.list_view);
    }

    private void loadMedia() {
        if (getArguments() != null) {
            tag = getArguments().getInt("tag");
        }
        mediaList = new ArrayList<>();
        String where = AidrDatabaseHelper.getSuccessUploadWhere();
        // The returned list replaces the empty one and is the same instance the adapter shows and
        // removeMedia edits.
        mediaList = AidrDatabaseHelper.queryMediaUploads(activity,
                where);
        adapter = new MediaListAdapter(mediaList, activity, tag);
        listView.setAdapter(adapter);
        // Row actions are reported to the host activity.
        adapter.setOnItemActionListener(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a NewFileManageActivity or this cast throws.
        activity = (NewFileManageActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_listview, null);
        bindViews(view);
        // Depends on activity from onAttach, which runs earlier, and on listView bound just
        // before.
        loadMedia();
        return view;
    }

    /**
     * Removes the first entry equal to media, if any, and redraws; call only once onCreateView has
     * run.
     */
    public void removeMedia(Media media) {
        mediaList.remove(media);
        adapter.notifyDataSetChanged();
    }
}

/*
 * Lists the media records currently uploading, queried through AidrDatabaseHelper, in a
 * NewFileManageActivity host. onAttach captures the host, and onCreateView inflates and fills the
 * list. While uploads run, refreshItem pushes progress into the matching row's view. The adapter
 * always gets 0 as its third argument, and no fragment arguments are read.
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

public class UploadingListFragment extends Fragment {

    private ArrayList<Media> mediaList;
    private MyListView listView;
    private MediaListAdapter adapter;
    private NewFileManageActivity activity;

    private void bindViews(View view) {
        listView = view.findViewById(R.id.list_view);
    }

    private void loadMedia() {
        mediaList = new ArrayList<>();
        String where = AidrDatabaseHelper.getUploadingWhere();
        // The query result replaces the list and is the instance refreshItem searches.
        mediaList = AidrDatabaseHelper.queryMediaUploads(activity,
                where);
        adapter = new MediaListAdapter(mediaList, activity, 0);
        listView.setAdapter(adapter);
        // Row actions go to the host activity.
        adapter.setOnItemActionListener(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a NewFileManageActivity or the cast throws.
        activity = (NewFileManageActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_listview, null);
        bindViews(view);
        // Uses activity, set in onAttach earlier, and listView from bindViews.
        loadMedia();
        return view;
    }

    /**
     * Finds the first entry whose attach id equals the media's and has the adapter draw the
     * progress into that row's view. Example: with ids a, b, c and a media with id b, position
     * becomes 1 and child view 1 is updated. It does nothing before the list is loaded or when no
     * id matches. The media's attach id must be non-null, since equals is called on it.
     */
    public void refreshItem(int progress, Media media) {
        if (mediaList != null) {
            int position = -1;
            for (int i = 0; i < mediaList.size(); i++) {
                if (media.getAttachId().equals(mediaList.get(i).getAttachId())) {
                    position = i;
                    break;
                }
            }
            // Only rows that currently have a child view get updated
            if (position != -1) {
                View view = listView.getChildAt(position);
                if (view != null) {
                    adapter.setUploadProgress(view, progress, media);
                }
            }
        }
    }

}

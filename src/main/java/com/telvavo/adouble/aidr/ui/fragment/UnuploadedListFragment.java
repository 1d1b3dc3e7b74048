/*
 * Lists the media records that are pending upload, queried through AidrDatabaseHelper, inside a
 * NewFileManageActivity host. onAttach captures the host, and onCreateView inflates the list,
 * fills it and sets a click listener that opens a row's video. The host can later drop an entry
 * with removeMedia.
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

public class UnuploadedListFragment extends Fragment {

    /**
     * Package-private, like activity, because VideoItemClickListener reads both to open a row.
     */
    ArrayList<Media> mediaList;
    private MyListView listView;
    private MediaListAdapter adapter;
    NewFileManageActivity activity;
    /**
     * Taken from the "tag" argument and passed to the adapter; it stays 0 when there are no
     * arguments or the key is absent.
     */
    private int tag = 0;

    private void loadMedia() {
        if (getArguments() != null) {
            tag = getArguments().getInt("tag");
        }
        mediaList = new ArrayList<>();
        String where = AidrDatabaseHelper.getPendingUploadWhere();
        // The query result replaces the list, and the adapter, removeMedia and the click listener
        // all work on this same instance.
        mediaList = AidrDatabaseHelper.queryMediaUploads(activity,
                where);
        adapter = new MediaListAdapter(mediaList, activity, tag);
        listView.setAdapter(adapter);
        adapter.setOnItemActionListener(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a NewFileManageActivity; any other context makes this cast throw.
        activity = (NewFileManageActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_listview, null);
        bindViews(view);
        // Needs activity from onAttach, which runs earlier, and listView from bindViews just
        // above.
        loadMedia();
        setListeners();
        return view;
    }

    private void setListeners() {
        listView.setOnItemClickListener(new VideoItemClickListener(this));
    }

    /**
     * ArrayList.remove matches by equals and drops only the first equal entry, or nothing; the
     * adapter is then told to redraw. Valid only after onCreateView has built the list and
     * adapter.
     */
    public void removeMedia(Media media) {
        mediaList.remove(media);
        adapter.notifyDataSetChanged();
    }

    private void bindViews(View view) {
        listView = view.findViewById(R.id.list_view);
    }

}

/*
 * Plays, in a full-screen window, the video whose path or URI arrives in the "video" extra, and
 * closes through the collapse button. Playback is started directly from onCreate, with no user
 * step before it.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.BaseActivity;
import com.telvavo.adouble.aidr.utils.FullScreenVideoView;
import com.telvavo.adouble.aidr.utils.LogUtils;

public class VideoShowerActivity extends BaseActivity {
    private FullScreenVideoView videoView;//文件视频控件

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoshower);
        // The full-screen flag hides the status bar for this window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoView = (FullScreenVideoView) findViewById(R.id.activity_videoshower);
        Intent intent = this.getIntent();
        if (intent != null) {
            String path = intent.getStringExtra("video");//视频地址
            // This controller is replaced a few lines below by one that is made invisible, so the
            // player shows no playback controls.
            videoView.setMediaController(new MediaController(this));
            Uri uri = Uri.parse(path);
            LogUtils.error("bbbbb", uri+"");
            videoView.setVideoURI(uri);//设置播放地址

            MediaController mc = new MediaController(this);
            mc.setVisibility(View.INVISIBLE);
            videoView.setMediaController(mc);

            videoView.start();

        }
        // The close button is wired whether or not an intent was present.
        findViewById(R.id.backCollapseImageView).setOnClickListener(new VideoShowerCloseListener(this));
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}

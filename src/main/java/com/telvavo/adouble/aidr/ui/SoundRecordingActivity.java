/*
 * Audio recording screen for one attachment of one task. It reads taskId and attachId from the
 * launching intent, shows a local recording page in a Cordova web view, and prepares an
 * AudioRecorder whose files go under storagePath/taskId/. initViews must run before bindListeners,
 * which sets listeners on the buttons and images that initViews found. The recording flag, elapsed
 * seconds, handler and progress task are package-private and are handed, through this, to the
 * helper classes built here. onDestroy cancels an active recording, stops the progress ticks and
 * destroys the web view.
 */
package com.telvavo.adouble.aidr.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.BaseActivity;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.ui.view.CustomSeekBar;
import com.telvavo.adouble.aidr.utils.AudioRecorder;

import java.io.File;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class SoundRecordingActivity extends BaseActivity {
    CustomSeekBar progressBar;
    TextView timeText;

    RelativeLayout controlBar;
    LinearLayout leftPanel;
    LinearLayout rightPanel;
    ImageButton startButton;
    ImageButton backButton;
    private ImageButton exitButton;
    private ImageButton saveButton;
    LinearLayout container;

    ImageView statusImage;
    ImageView hintImage;
    private ImageView iconImage;
    SystemWebView systemWebView;
    private CordovaWebView cordovaWebView;

    ImageView coverImage;
    AudioRecorder audioRecorder;

    /**
     * Created with the activity on the UI thread, so it runs on the main looper; onDestroy removes
     * progressTask from it.
     */
    Handler handler = new Handler();
    Runnable progressTask = new SoundRecordingProgressRunnable(this);

    /**
     * recording decides whether onDestroy must cancel the recorder; elapsedSeconds starts at 0.
     */
    boolean recording = false;
    int elapsedSeconds = 0;

    String taskId;
    String attachId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_recording);

        Intent intent = getIntent();
        // Either extra is null when missing. Both are used only to build the recorder, and a
        // missing taskId becomes the text null inside its path.
        attachId = intent.getStringExtra("attachId");
        taskId = intent.getStringExtra("taskId");

        initViews();
        bindListeners();
    }

    /**
     * Leaving while a recording runs (the back key) drops it as the exit button does; the progress
     * ticks stop and the page's web view goes with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recording) {
            audioRecorder.cancel();
        }
        handler.removeCallbacks(progressTask);
        // Requires initViews to have run, since cordovaWebView is assigned only there.
        cordovaWebView.handleDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 66 is the request code passed in requestAudioPermissions.
            case 66:
                // 请求被中断时结果为空
                if (grantResults.length > 1 &&
                        (grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                        grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                    // Reached when either of the two requested permissions was refused; only a
                    // toast follows, and nothing here stops recording.
                    Toast.makeText(this, "已拒绝权限！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.title_back_btn);
        setProgressBarIndeterminateVisibility(true);
        timeText = (TextView) findViewById(R.id.timer_tv);
        progressBar = (CustomSeekBar) findViewById(R.id.sound_progress);
        // exitButton is bound to the save_btn view and saveButton to stop_btn. The field names,
        // not the ids, match the listeners set in bindListeners.
        exitButton = (ImageButton) findViewById(R.id.save_btn);
        startButton = (ImageButton) findViewById(R.id.start_btn);
        saveButton = (ImageButton) findViewById(R.id.stop_btn);
        leftPanel = (LinearLayout) findViewById(R.id.space_left);
        rightPanel = (LinearLayout) findViewById(R.id.panel_right);
        container = (LinearLayout) findViewById(R.id.container);
        hintImage = (ImageView) findViewById(R.id.image_guide1);
        hintImage.setVisibility(View.INVISIBLE);
        statusImage = (ImageView) findViewById(R.id.image_reset);
        controlBar = (RelativeLayout) findViewById(R.id.control_bar);
        iconImage = (ImageView) findViewById(R.id.icon_reset);
        systemWebView = (SystemWebView) findViewById(R.id.webView3);
        leftPanel.setBackground(null);
        systemWebView.getSettings().setJavaScriptEnabled(true);
        systemWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        ConfigXmlParser cordovaConfigXmlParser = new ConfigXmlParser();
        cordovaConfigXmlParser.parse(this);
        // The engine gets the preferences now: the client's constructor reads them, before
        // cordovaWebView.init would set them. Client and CordovaWebViewImpl both take the engine.
        SystemWebViewEngine webViewEngine = new SystemWebViewEngine(systemWebView, cordovaConfigXmlParser.getPreferences());
        systemWebView.setWebViewClient(new RecordingWebViewClient(this, webViewEngine));
        cordovaWebView = new CordovaWebViewImpl(webViewEngine);
        cordovaWebView.init(new CordovaInterfaceImpl(this),
                cordovaConfigXmlParser.getPluginEntries(),
                cordovaConfigXmlParser.getPreferences());
        // recording.html is loaded from pactera_other under the ServerConfig.contentDirectory directory.
        cordovaWebView.loadUrl("file:///" + ServerConfig.contentDirectory +
                "pactera_other/recording.html");

        coverImage = (ImageView) findViewById(R.id.cover_img);

        // Files go into a per-task folder: for storagePath /s and taskId t, the directory string
        // is /s/t/ on a / separator, with attachId as the second argument.
        audioRecorder = new AudioRecorder(MyApplication.storagePath + File.separator + taskId + File.separator, attachId);

        audioRecorder.setListener(new DecibelUpdateListener(this));
        // Permissions are requested after the recorder exists; when both are already granted,
        // nothing is asked.
        requestAudioPermissions();
    }

    private void requestAudioPermissions() {
        // Asks for both permissions again if either one is missing, under request code 66.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO}, 66);
        }
    }

    private void bindListeners() {
        exitButton.setOnClickListener(new SoundRecordingExitListener(this));
        startButton.setOnClickListener(new SoundRecordingStartClickListener(this));

        saveButton.setOnClickListener(new SoundRecordingSaveClickListener(this));

        coverImage.setOnClickListener(new SoundRecordingShowRecorderClickListener(this));
        iconImage.setOnClickListener(new SoundRecordingShowPageClickListener(this));
    }
}

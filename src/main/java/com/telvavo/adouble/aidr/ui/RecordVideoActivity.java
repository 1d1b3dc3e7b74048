package com.telvavo.adouble.aidr.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.BaseActivity;
import com.telvavo.adouble.aidr.bean.MessageContent;
import com.telvavo.adouble.aidr.bean.StatementBean;
import com.telvavo.adouble.aidr.bean.StatementBeanTitle;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.model.TableTaskData;
import com.telvavo.adouble.aidr.oss.StsCredentialProvider;
import com.telvavo.adouble.aidr.recorder.AudioSaveThread;
import com.telvavo.adouble.aidr.recorder.MuxerThread;
import com.telvavo.adouble.aidr.speech.SpeechManager;
import com.telvavo.adouble.aidr.speech.SpeechRecognizer;
import com.telvavo.adouble.aidr.ui.view.PlaySetDialog;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.ImageUtils;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;
import com.telvavo.adouble.aidr.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.cordova.ConfigXmlParser;

public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback, AdapterView
        .OnItemClickListener, Camera.PreviewCallback {

    /**
     * Never assigned, so it keeps Java's default of 0; the same value is sent with the permission
     * request and compared in onRequestPermissionsResult, so the two always agree.
     */
    private static int permissionRequestCode;
    /**
     * While false, onItemClick may fill the text box from any chapter, and advanceStep skips all
     * step handling and the reveal of the text-control buttons.
     */
    boolean isRecordStarted = false;
    /**
     * Once true, advanceStep no longer shows the toast asking the user to press the end-recording
     * button after the last chapter.
     */
    boolean isRecordFinished = false;
    /**
     * 录制步骤列表
     */
    ListView stepListView;
    String statusText = "";
    /**
     * Script for the task; getBean() is the ordered list of chapters, each with its sections.
     * advanceStep, saveStepRecord, onItemClick and onPersonRecorded all index into it, so it must
     * be set before any of them run.
     */
    StatementBean statement;
    /**
     * Rows of the step list. showWarning marks a row with setSection(1), which StepTitleAdapter
     * then draws in a different text colour.
     */
    ArrayList<StatementBeanTitle> stepTitles;
    boolean isSurfaceDestroyed = false;
    /**
     * True from surfaceCreated until surfaceDestroyed; onPermissionGranted uses it to open the
     * camera only when a surface already exists, because otherwise surfaceCreated will open it
     * when the surface arrives.
     */
    private boolean hasSurface;
    boolean isPaused = false;
    String taskId = "";
    /**
     * Set by surfaceDestroyed, which removes the timer callback, so that onResume posts the timer
     * again exactly once.
     */
    private boolean needResume = false;
    String oldTaskId = "";
    /**
     * advanceStep increments it when a chapter's last section has been shown; once it reaches the
     * chapter count, further presses only show the end-recording toast.
     */
    int chapter = 0; //当前播报的章节
    /**
     * Number of sections of the current chapter already shown; incremented before each step record
     * is saved and reset to 0 when the chapter completes.
     */
    private int sectionCursor = 0;
    /**
     * Static, so audio producers can post buffers to it without holding this activity; it reads
     * the static recorder and recognizer at the moment each message is handled.
     */
    public static Handler frameHandler = new FrameHandler();
    private boolean isVideoSaving = false;
    private int retryLimit = 5;
    long freeStorageBytes = 0;
    int recordCount = 0;
    /**
     * Set by createTaskDir to MyApplication.storagePath + taskId + separator; startRecording puts
     * the video file directly inside it.
     */
    private String recordDir = "";
    /**
     * Intent for the review screen; launchResultActivity starts it, and onPersonRecorded ends the
     * recording and uploads the timings only once it is non-null.
     */
    Intent resultIntent;
    int torchState = 0;
    /**
     * Checked as a group by hasPermissions; any one missing leads to a request for the missing
     * ones, and any refusal ends the screen in onPermissionDenied.
     */
    String[] requiredPermissions = new String[]{Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.INTERNET};
    /**
     * Chapter and section that advanceStep is currently announcing: for a multi-section chapter
     * the open chapter and the section just reached, for a single-section chapter the chapter just
     * passed and its section 0.
     */
    int chapterIndex;
    int sectionIndex;
    String attachId = "";
    String applicantId = "";
    String applicantNum = "";
    String applicantName = "";
    String applicantAge = "";
    /**
     * 相机
     */
    Camera camera;
    /**
     * Posted to timerHandler by startRecording and onResume, and removed by stopRecording and
     * surfaceDestroyed; elapsedSeconds, which advanceStep stores as each step's start time, is
     * kept in step with it.
     */
    Runnable timerTask = new RecordTimerRunnable(this);
    /**
     * Decides the camera id opened in surfaceCreated: id 0 when true, id 1 otherwise.
     */
    public boolean useFrontCamera = false;
    public int cameraCount = 0;
    String sectionLabel;
    int[] statusColors = {2131034204, 2131034210, 2131034207, 2131034206, 2131034233};
    boolean isSpeechEnabled = false;
    int requestCount = 0;
    /**
     * Full path of the MP4 being written, recordDir + attachId + timestamp + "temp.mp4", set in
     * startRecording.
     */
    String videoPath;

    /**
     * The result is passed on only when the code is RESULT_OK and data is present; a RESULT_OK
     * without data shows the permission toast instead. The screen finishes for every result,
     * including cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("path", data.getStringExtra("path"));
                setResult(RESULT_OK, intent);
            } else {
                Toast.makeText(this, "请检查相机权限", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    int nextFacing = 0;

    /**
     * Reads the orientation from the current resources rather than from newConfig. Portrait gives
     * screenRotation 90, landscape 0, and any other value leaves the previous rotation in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int screenx = getResources().getConfiguration().orientation;
        if (screenx == Configuration.ORIENTATION_PORTRAIT) {
            screenRotation = 90;
        } else if (screenx == Configuration.ORIENTATION_LANDSCAPE) {
            screenRotation = 0;
        }
    }

    /**
     * The order of steps matters: createTaskDir must set recordDir before startRecording can run,
     * initViews must create the views before bindClickListeners attaches to them, and the
     * permission request comes last so the camera can open as soon as both the surface and the
     * permission exist. checkCodecSupport and checkStorageSpace may call finish, yet onCreate
     * still runs to the end.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (intent != null) {
            taskId = intent.getStringExtra("taskId");
            oldTaskId = intent.getStringExtra("oldtaskId");
            attachId = intent.getStringExtra("attachId");
            applicantId = intent.getStringExtra("applicantId");
            applicantNum = intent.getStringExtra("applicantNum");
            applicantName = intent.getStringExtra("applicantName");
            applicantAge = intent.getStringExtra("applicantAge");
            stepNoCheck = intent.getStringExtra("values");
            String personNum1 = intent.getStringExtra("personNum");
            LogUtils.info("personNum", "onCreate: " + personNum1);
            // The personNum extra must hold a decimal integer; Integer.valueOf throws on null or
            // other text. advanceStep later shows one, two or three person icons from this count.
            personNum = Integer.valueOf(personNum1); //到场人数
        }
        mainHandler = new RecordVideoHandler(this);
        answerRecognizer = SpeechRecognizer.getInstance();
        initLoadingDialog();
        checkCodecSupport();
        checkStorageSpace();
        createTaskDir(taskId);
        initViews();
        bindClickListeners();

        checkAndRequestPermissions(requiredPermissions, permissionRequestCode);


    }

    @Override
    protected void onDestroy() {
        // The recognizer is static and shared, so stopping it here also stops recognition for any
        // other instance using it.
        answerRecognizer.stop();
        if (speechPlayer != null) {
            speechPlayer.release();
        }
        LogUtils.info("RecordVideoActivity", "释放资源成功");
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // recorder is static; stopping it and setting it to null makes frameHandler drop any audio
        // buffers still queued.
        if (recorder != null) {
            recorder.stopRecord();
            recorder = null;
        }
        super.onDestroy();

    }

    /**
     * 未在录制时点击左侧某一步，将该步骤的话术填充到文本框
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each section's callText is appended with no separator; null sections and null texts are
        // skipped, so a chapter without text empties the box. The clicked position indexes
        // statement.getBean() directly, so rows must follow chapter order.
        if (!isRecordStarted) {
            List<StatementBean.BeanBean.SectionsBean> sections = statement.getBean().get(position)
                    .getSections();
            StringBuilder printText = new StringBuilder();
            for (StatementBean.BeanBean.SectionsBean section : sections) {
                if (section != null) {
                    if (section.getCallText() != null) {
                        printText.append(section.getCallText());
                    }
                }
            }
            speechEditText.setText(printText);
        }
    }


    /**
     * Leaving the screen ends it, so a recording does not carry over an interruption. The
     * permission prompt, which also pauses the screen, does not count as leaving.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!requestingPermissions) {
            finish();
        }
    }

    boolean requestingPermissions;

    /**
     * camera preview回调
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame bytes are in NV21, the format configureCamera asks for; the same array is both
        // pushed to the muxer and kept as lastFrame.
        MuxerThread.pushFrame(data);
        lastFrame = data;
    }

    byte[] lastFrame;

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared first so a later onPause, after the dialog has gone, finishes the screen again.
        requestingPermissions = false;
        LogUtils.error("RecordVideoActivity", "onRequestPermissionsResult");
        if (requestCode == permissionRequestCode) {

            // Results for any other request code are ignored here.
            if (grantResults == null) {
                LogUtils.error("RecordVideoActivity", "onRequestPermissionsResult: grantResults=null");
                return;
            }
            for (int grantResult : grantResults) {
                LogUtils.error("RecordVideoActivity", "granResults==" + grantResult);
            }
            // A result array with no entries counts as all granted, because allGranted starts from
            // true and finds nothing to refute it.
            if (allGranted(grantResults)) {
                onPermissionGranted(permissionRequestCode);
                LogUtils.error("RecordVideoActivity", "onRequestPermissionsResult:permissionSuccess");
            } else {
                onPermissionDenied(permissionRequestCode);
                LogUtils.error("RecordVideoActivity", "onRequestPermissionsResult:permissionFail");
            }
        }
    }

    @Override
    protected void onResume() {
        // The landscape lock is reapplied on each resume, which keeps the camera's display
        // orientation of 0 and the preview size choice matched to the screen.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Only the timer is restarted here; the camera itself reopens through surfaceCreated when
        // the new surface arrives.
        if (timerHandler != null && needResume) {
            timerHandler.post(timerTask);
            needResume = false;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any speech still playing is stopped when the screen is no longer visible.
        stopSpeech();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.debug("TAG---RecordVideo", "surfaceChanged");

    }

    /**
     * The camera is opened only once per surface. Parameters are applied after setPreviewDisplay
     * and before startPreview, because the preview size cannot be changed while the preview is
     * running. An IOException is only logged, and the camera then stays open without a preview.
     * While the camera permission is still asked for, the camera opens once it is granted.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug("TAG---RecordVideo", "surfaceCreated");
        hasSurface = true;
        // The camera == null check keeps a second call, for example from onPermissionGranted, from
        // opening the camera twice.
        if (camera == null && PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Camera.open throws a RuntimeException when the chosen id does not exist or is
            // already in use, and that exception is not caught here.
            if (useFrontCamera) {
                camera = Camera.open(0);
            } else {
                camera = Camera.open(1);
            }
            try {
                // previewHolder is the holder for the same SurfaceView that delivered this
                // callback.
                camera.setPreviewDisplay(previewHolder); //进行浏览
                configureCamera();
                camera.startPreview(); //立即开始浏览
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 销毁回调
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The muxer is stopped before the camera is released, so no further frames are pushed into
        // a closed recording.
        MuxerThread.stopRecording();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        isSurfaceDestroyed = true;
        hasSurface = false;
        needResume = true;
        // Removing the timer freezes the step clock while there is no preview; needResume lets
        // onResume restart it.
        timerHandler.removeCallbacks(timerTask);
    }

    /**
     * Static fields are shared by every instance of this screen and read by the static
     * FrameHandler.
     */
    static SpeechRecognizer answerRecognizer;
    private static AudioSaveThread recorder;
    /**
     * Time of the last click that isDoubleClick accepted, shared across instances.
     */
    private static long lastClickTime;
    static int textColorIndex;

    /**
     * The review screen answers whoever started this screen (the Video plugin's request 9902).
     */
    final void launchResultActivity() {
        // Message 5 is handled by RecordVideoMessageHandler before the review screen starts.
        timerHandler.sendEmptyMessage(5);
        startActivity(resultIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }

    /**
     * Called in surfaceCreated after setPreviewDisplay and before startPreview. The preview size
     * comes from chooseOptimalPreviewSize with the screen height and width, and every setting is
     * applied through one setParameters call. Any exception is only printed, so the camera then
     * keeps whatever parameters it had.
     */
    final void configureCamera() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            Camera.Size previewSize = chooseOptimalPreviewSize(this,
                    parameters.getSupportedPreviewSizes(), metrics.heightPixels, metrics.widthPixels);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setDisplayOrientation(0);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scans every codec the device lists and looks only at encoders: one must accept "video/avc"
     * (H.264) and one "audio/mp4a-latm" (AAC). If either is missing, the screen finishes and a
     * toast explains why; finish does not stop onCreate from continuing.
     */
    private void checkCodecSupport() {
        boolean supportedAudio = false, supportedVideo = false;
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codec = MediaCodecList.getCodecInfoAt(i);
            if (codec.isEncoder()) {
                String[] type = codec.getSupportedTypes();
                for (int j = 0; j < type.length; j++) {
                    if (type[j].equalsIgnoreCase("video/avc")) {
                        LogUtils.info("tag", "支持视频H.264(avc)编码...");
                        supportedVideo = true;
                    }
                    if (type[j].equalsIgnoreCase("audio/mp4a-latm")) {
                        LogUtils.info("tag", "支持音频aac编码...");
                        supportedAudio = true;
                    }

                }
            }
        }
        if (!supportedAudio || !supportedVideo) {
            finish();
            Toast.makeText(this, "当前手机不支持mp4录制格式，请更换手机", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Among sizes whose width/height ratio is within 0.1 of the target, the size whose height is
     * closest to the smaller screen side wins. Example: target 1.78 and desired 1080 with
     * 1920x1080 and 1280x720: both ratios are about 1.78, and the height differences are 0 and
     * 360, so 1920x1080 is chosen. If no size matches the ratio, the size with the closest height
     * wins regardless of ratio. The comparison is strict, so the first of two equal candidates is
     * kept; an empty list returns null.
     */
    public Camera.Size chooseOptimalPreviewSize(Context context, List<Camera.Size> sizes, int height,
            int width) {
        int displayOrientation = context.getResources().getConfiguration().orientation;
        double aspectRatio = -1;
        if (displayOrientation == Configuration.ORIENTATION_PORTRAIT) {
            aspectRatio = width / (double) height;
        } else if (displayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the target is height/width, so the method expects height and width as
            // passed by configureCamera. Any other orientation leaves the target at -1, which no
            // positive ratio can be within 0.1 of, so only the fallback loop can choose.
            aspectRatio = height / (double) width;
        }
        Camera.Size selectedSize = null;
        double targetAspectRatio = aspectRatio;
        int desiredSize = Math.min(height, width);
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = size.width / (double) size.height;
            if (Math.abs(ratio - targetAspectRatio) <= 0.1) {
                if (Math.abs(size.height - desiredSize) < minDiff) {
                    selectedSize = size;
                    minDiff = Math.abs(size.height - desiredSize);
                }
            }
        }
        if (selectedSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - desiredSize) < minDiff) {
                    selectedSize = size;
                    minDiff = Math.abs(size.height - desiredSize);
                }
            }
        }
        return selectedSize;
    }


    /**
     * Static handler that feeds recorded audio into the static recorder and, only while isRecognizing
     * is true, into answerRecognizer. Buffers that arrive while recorder is null are dropped.
     */
    private static class FrameHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (recorder == null) {
                return;
            }
            // msg.obj must be a byte[]; the same array goes to the recorder and, while
            // recognizing, to the recognizer with its full length.
            byte[] data = (byte[]) msg.obj;

            recorder.pushAudio(data);

            if (RecordVideoActivity.isRecognizing) {
                answerRecognizer.sendAudio(data, data.length);
            }
        }
    }

    /**
     * Uses the default locale and time zone; the result is a 15-character stamp, the date digits,
     * an underscore and the time digits, used in the video file name.
     */
    private String formatFileTimestamp() {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String time = sdf.format(new Date(currentTime));

        return time;
    }

    /**
     * Handles a press of the next button. It first finishes the step that is still waiting (a
     * person count or a picture), then moves sectionCursor and, when a chapter's last section is
     * reached, chapter, saves a step record and logs a start time. After that it sets up the next
     * step by its stepsType. Nothing here happens before recording has started; once chapter
     * reaches the chapter count, only the end-recording toast is shown.
     */
    final void advanceStep() {
        LogUtils.error("wangwu", "获取当前步骤语音播报，界面处理");
        if (isRecordStarted) {
            LogUtils.info("RecordVideoActivity", "OnClickListener：chapter==" + chapter);

            if (chapter < statement.getBean().size()) {

                // A person-count step shown on the previous press is finished now: a snapshot of
                // chapter - 1, the person-count chapter passed by the earlier increment, is saved
                // with no document type, and the normal script panels return.
                if (waitingPersonCount) {
                    saveSnapshotAsync("randowStart" + taskId, "", statement.getBean().get(chapter - 1)
                            .getSections().get(0)
                            .getSectionId());
                    inputLayout.setVisibility(View.VISIBLE);
                    broadcastPanel.setVisibility(View.VISIBLE);
                    speechEditText.setVisibility(View.VISIBLE);
                    personCountLayout.setVisibility(View.GONE);
                    personCountBar.setVisibility(View.GONE);
                    waitingPersonCount = false;
                    personIconOne.setVisibility(View.GONE);
                    personIconTwo.setVisibility(View.GONE);
                    personIconThree.setVisibility(View.GONE);
                    personCountText.setVisibility(View.GONE);
                } else if (waitingWitnessCheck) {
                    waitingWitnessCheck = false;
                    currentChapter = isMultiSection ? chapter : chapter - 1;
                    currentSection = isMultiSection ? sectionCursor - 1 : sectionCursor;
                    saveSnapshotAsync("WitnessCheck" + taskId + currentChapter,
                            statement.getBean().get(currentChapter)
                                    .getSections().get(currentSection).getDocumentType(),
                            statement.getBean().get(currentChapter).getSections()
                                    .get(currentSection).getSectionId()
                    );
                    speechEditText.setVisibility(View.VISIBLE);
                    personCountBar.setVisibility(View.GONE);
                    promptText.setVisibility(View.VISIBLE);
                    personCountLayout.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);

                    // For a multi-section picture chapter, the chapter is closed here on the press
                    // after its last section, not when that section is shown as for ordinary
                    // steps. Example: three sections, sectionCursor 3, so the cursor becomes 0 and
                    // chapter moves on.
                    if (isMultiSection && sectionCursor == statement.getBean().get(
                            currentChapter).getSections().size()) { //多小节的情况
                        sectionCursor = 0;
                        chapter++;
                        isMultiSection = false;
                        // If that was the last chapter, the press stops here and asks the user to
                        // end the recording.
                        if (chapter >= statement.getBean().size()) {
                            if (!isRecordFinished) {
                                showToast("请点击结束录制按钮保存视频");
                                return;
                            }
                        }

                    }
                }

                // Fetched before any increment below, so sections still belongs to the chapter
                // being announced when the single-section path later moves chapter on.
                List<StatementBean.BeanBean.SectionsBean> sections = statement.getBean().get(chapter)
                        .getSections();

                // The cursor is increased first, so saveStepRecord receives the zero-based index
                // of the section now being entered.
                sectionCursor++;
                saveStepRecord(chapter, sectionCursor - 1);

                // Reaching the section count means the chapter's last section has just been
                // entered.
                if (sectionCursor == statement.getBean().get(chapter).getSections().size()) {
                    // For a multi-section chapter only the button label changes here; the chapter
                    // is closed further down in the per-type handling or, for picture steps, on
                    // the next press.
                    if (isMultiSection) {
                        nextButton.setText("下一步");
                    } else {
                        // A single-section chapter is highlighted, its start time is logged, and
                        // chapter moves on straight away. For chapter 2 this gives sectionCursor
                        // 1, then chapter 3 and sectionCursor 0, so chapterIndex is 2 and
                        // sectionIndex 0.
                        stepAdapter.setHighlightIndex(chapter);
                        stepAdapter.notifyDataSetChanged();
                        stepListView.smoothScrollToPosition(chapter);
                        nextButton.setText("下一步");
                        MessageContent messageContent = new MessageContent();
                        messageContent
                                .setStageName(statement.getBean().get(chapter).getStepsName());
                        messageContent.setStageTime(String.valueOf(elapsedSeconds));
                        timeRecords.add(messageContent);
                        LogUtils.info("time",
                                "单小节 time=" + elapsedSeconds + "==" + "messageContent==" + messageContent
                                        .toString());
                        chapter++;

                        LogUtils.info("RecordVideoActivity", "//判断下一步或者下一小节逻辑chapter++");

                        speechEditText.setText(sections.get(sectionCursor - 1).getCallText());
                        sectionCursor = 0;
                    }

                } else {
                    // More sections remain, so the button asks the user to continue within the
                    // chapter.
                    nextButton.setText("继  续");
                    // On the first section of a chapter with more than one section, the chapter
                    // becomes multi-section, is highlighted, and its start time is logged once.
                    if (sectionCursor == 1) {
                        isMultiSection = true;
                        currentCallText = sections.get(sectionCursor - 1).getCallText();

                        speechEditText.setText(sections.get(sectionCursor - 1).getCallText());

                        stepAdapter.setHighlightIndex(chapter);
                        stepAdapter.notifyDataSetChanged();
                        stepListView.smoothScrollToPosition(chapter);
                        MessageContent messageContent = new MessageContent();
                        messageContent
                                .setStageName(statement.getBean().get(chapter).getStepsName());
                        messageContent.setStageTime(String.valueOf(elapsedSeconds));
                        timeRecords.add(messageContent);
                        LogUtils.info("time",
                                "多小节第一步time=" + elapsedSeconds + "==" + "messageContent==" + messageContent
                                        .toString());
                    }
                }

                // Returns before the per-type handling while no chapter has been passed and no
                // multi-section chapter is open.
                if (chapter < 1 && !isMultiSection) {
                    return;
                }

                speechEditText.requestFocus();
                speechEditText.setSelection(0);

                // Example: multi-section chapter 4 after its second press gives chapterIndex 4 and
                // sectionIndex 1; a single-section chapter just passed gives chapter - 1 and
                // section 0.
                chapterIndex = isMultiSection ? chapter : chapter - 1;
                sectionIndex = isMultiSection ? sectionCursor - 1 : sectionCursor;

                // Self-introduction uses only section 0. With broadcasting on, an empty voiceUrl
                // is read by speech synthesis (playMode 3), otherwise the URL is played (playMode
                // 2); with broadcasting off nothing is announced.
                if ("selfIntroduction".equals(statement.getBean().get(chapterIndex).getStepsType())) {
                    String voiceUrl = statement.getBean().get(chapterIndex).getSections().get(0)
                            .getVoiceUrl();
                    currentCallText = statement.getBean().get(chapterIndex).getSections()
                            .get(0).getCallText();
                    if ("Y".equals(statement.getBean().get(chapterIndex).getIsBroadcast())) {
                        if (TextUtils.isEmpty(voiceUrl)) {
                            playMode = 3;
                            lastSpeechStart = -1;
                            playingIndex = -1;
                            LogUtils.error("wangwu", "语音播报开始");
                            speakText(currentCallText);
                        } else {
                            playMode = 2;
                            playingIndex = -1;
                            playVoiceUrl(voiceUrl);
                        }
                    }
                } else if ("personCount".equals(statement.getBean().get(chapterIndex).getStepsType())) {
                    //同框对象人数
                    waitingPersonCount = true;

                    // A person-count step hides the script panels and shows the count panel; the
                    // next press takes the snapshot and restores the panels.
                    inputLayout.setVisibility(View.GONE);
                    broadcastPanel.setVisibility(View.GONE);
                    speechEditText.setVisibility(View.GONE);
                    personCountBar.setVisibility(View.VISIBLE);
                    personCountLayout.setVisibility(View.VISIBLE);

                    String callText = statement.getBean().get(chapterIndex).getSections().get(0)
                            .getCallText();
                    personCountText.setText(callText);

                    if ("Y".equals(statement.getBean().get(chapterIndex).getIsBroadcast())) {
                        playMode = 3;
                        lastSpeechStart = -1;
                        playingIndex = -1;
                        LogUtils.error("wangwu", "语音播报开始");
                        speakText(callText);
                    } else {
                        playMode = 2;
                        playingIndex = -1;
                        LogUtils.info("RecordVideoActivity", "personCount：chapter==" + chapter);
                    }

                    promptText.setVisibility(View.GONE);
                    personCountText.setVisibility(View.VISIBLE);
                    // One icon for personNum 1 and two for 2; any other count, including 0 or more
                    // than 3, shows all three.
                    if (personNum == 1) {
                        personIconOne.setVisibility(View.VISIBLE);
                        personIconTwo.setVisibility(View.GONE);
                        personIconThree.setVisibility(View.GONE);

                    } else if (personNum == 2) {
                        personIconOne.setVisibility(View.VISIBLE);
                        personIconTwo.setVisibility(View.VISIBLE);
                        personIconThree.setVisibility(View.GONE);
                    } else {
                        personIconOne.setVisibility(View.VISIBLE);
                        personIconTwo.setVisibility(View.VISIBLE);
                        personIconThree.setVisibility(View.VISIBLE);
                    }
                } else if ("picture".equals(statement.getBean().get(chapterIndex).getStepsType())) {
                    // A picture step shows its prompt in promptText, and waitingWitnessCheck makes
                    // the next press capture and report the snapshot.
                    inputLayout.setVisibility(View.GONE);
                    speechEditText.setVisibility(View.GONE);
                    personCountLayout.setVisibility(View.VISIBLE);
                    personCountBar.setVisibility(View.VISIBLE);

                    promptText.setVisibility(View.VISIBLE);

                    personCountText.setVisibility(View.GONE);

                    // In the multi-section case the prompt is the section just reached
                    // (sectionCursor - 1); at the last section the chapter is highlighted but
                    // chapter is not moved on until the next press.
                    if (isMultiSection) {
                        currentCallText = sections.get(sectionCursor - 1).getCallText();
                        promptText.setText(currentCallText);
                        if ("Y".equals(statement.getBean().get(chapterIndex).getIsBroadcast())) {
                            playMode = 3;
                            lastSpeechStart = -1;
                            playingIndex = -1;
                            LogUtils.error("wangwu", "语音播报开始");
                            speakText(currentCallText);
                        } else {
                            playMode = 2;
                            playingIndex = -1;
                        }

                        if (sectionCursor == statement.getBean().get(chapterIndex).getSections()
                                .size()) {
                            stepAdapter.setHighlightIndex(chapter);
                            stepAdapter.notifyDataSetChanged();
                            stepListView.smoothScrollToPosition(chapter);

                            nextButton.setText("下一步");
                        }
                    } else {
                        // In the single-section case sectionCursor was reset to 0 and sections
                        // still belongs to the chapter just passed, so this reads its first
                        // section.
                        currentCallText = sections.get(sectionCursor).getCallText();
                        promptText.setText(currentCallText);
                        if ("Y".equals(statement.getBean().get(chapterIndex).getIsBroadcast())) {
                            playMode = 3;
                            lastSpeechStart = -1;
                            playingIndex = -1;
                            LogUtils.error("wangwu", "语音播报开始");
                            speakText(currentCallText);
                        } else {
                            playMode = 2;
                            playingIndex = -1;
                        }
                    }
                    waitingWitnessCheck = true;
                } else {
                    // Ordinary steps with broadcasting on use playMode 3 for chapters 0 and 1 and
                    // playMode 1 from chapter 2 onward; both speak the text by synthesis.
                    if ("Y".equals(statement.getBean().get(chapterIndex).getIsBroadcast())) {
                        if (chapterIndex > 1) {
                            playMode = 1;
                        } else {
                            playMode = 3;
                        }
                        lastSpeechStart = -1;
                        playingIndex = -1;
                        LogUtils.error("wangwu", "语音播报开始");
                        // Here, unlike picture steps, a multi-section chapter is closed as soon as
                        // its last section is announced: sectionCursor goes to 0, chapter moves on
                        // and isMultiSection is cleared.
                        if (isMultiSection) { //多小节
                            currentCallText = sections.get(sectionCursor - 1).getCallText();
                            speechEditText.setText(currentCallText);

                            speakText(currentCallText);

                            if (sectionCursor == statement.getBean().get(chapterIndex).getSections()
                                    .size()) {
                                sectionCursor = 0;
                                stepAdapter.setHighlightIndex(chapterIndex);
                                stepAdapter.notifyDataSetChanged();
                                stepListView.smoothScrollToPosition(chapterIndex);
                                nextButton.setText("下一步");
                                chapter++;
                                LogUtils.info("RecordVideoActivity", " //语音播报 播放多小节话术chapter++");
                                isMultiSection = false;

                            }
                        } else {
                            currentCallText = sections.get(sectionCursor).getCallText();
                            speakText(currentCallText);
                            speechEditText.setText(currentCallText);
                        }

                    } else { //人工播报
                        // With broadcasting off, chapters from index 2 on show the waiting dialog
                        // and use playMode 2; chapters 0 and 1 keep the previous play mode and
                        // show no dialog.
                        if (chapterIndex > 1) {
                            showProgressDialog("请稍后...");
                            playMode = 2;
                            playingIndex = -1;
                        }
                        LogUtils.error("wangwu", "人工播报开始");
                        if (isMultiSection) {
                            speechEditText.setText(sections.get(sectionCursor - 1).getCallText());
                            if (sectionCursor == statement.getBean().get(chapterIndex).getSections()
                                    .size()) {
                                sectionCursor = 0;
                                stepAdapter.setHighlightIndex(chapterIndex);
                                stepAdapter.notifyDataSetChanged();
                                stepListView.smoothScrollToPosition(chapterIndex);
                                nextButton.setText("下一步");
                                chapter++;
                                LogUtils.info("RecordVideoActivity", " //人工播报chapter++");
                                isMultiSection = false;
                            }
                        }
                    }

                }
            } else {
                // All chapters have been passed; the user is asked to save the video unless the
                // session has already ended.
                if (!isRecordFinished) {
                    showToast("请点击结束录制按钮保存视频");
                }
            }
        }

        // The five text and replay controls are revealed on the first press after recording starts
        // and stay visible afterwards.
        if (isRecordStarted && toggleTextButton.getVisibility() == View.GONE) {
            toggleTextButton.setVisibility(View.VISIBLE);
        }

        if (isRecordStarted && increaseTextButton.getVisibility() == View.GONE) {
            increaseTextButton.setVisibility(View.VISIBLE);
        }

        if (isRecordStarted && decreaseTextButton.getVisibility() == View.GONE) {
            decreaseTextButton.setVisibility(View.VISIBLE);
        }
        if (isRecordStarted && textColorButton.getVisibility() == View.GONE) {
            textColorButton.setVisibility(View.VISIBLE);
        }
        if (isRecordStarted && replayButton.getVisibility() == View.GONE) {
            replayButton.setVisibility(View.VISIBLE);
        }
    }

    static boolean isRecognizing = false;

    /**
     * The free-space value is compared with 200, the same figure the toast gives in megabytes;
     * below it the screen finishes, though onCreate still runs on.
     */
    private void checkStorageSpace() {
        freeStorageBytes = StorageUtils.getAvailableStorageMb();
        LogUtils.error("StorageUtil", "获取手机内部剩余存储空间=" + freeStorageBytes);
        if (freeStorageBytes < 200) {
            finish();
            Toast.makeText(this, "存储空间不足200M", Toast.LENGTH_SHORT).show();
        }
    }

    AlertDialog loadingDialog;
    TextView dialogTitle;
    ImageView dialogIcon;
    ImageView dialogImage;
    TextView dialogSubtitle;
    StringBuilder timeBuilder;
    int elapsedSeconds;
    Handler uiHandler;

    /**
     * Must run before showLoadingDialog, which shows this dialog. The dialog cannot be cancelled
     * by the user, so code has to dismiss it; its icon is an animation loaded through Glide.
     */
    private void initLoadingDialog() {
        uiHandler = new Handler(getMainLooper());
        timeBuilder = new StringBuilder();
        View mDialog = LayoutInflater.from(RecordVideoActivity.this)
                .inflate(R.layout.activity_record_save, null);
        dialogTitle = (TextView) mDialog.findViewById(R.id.tx_record_save_title);
        dialogIcon = (ImageView) mDialog.findViewById(R.id.iv_record_save);
        com.bumptech.glide.Glide.with(this).load(Integer.valueOf(R.drawable.animation_record_video)).into(dialogIcon);
        dialogImage = (ImageView) mDialog.findViewById(R.id.iv_record_save_close);

        dialogSubtitle = (TextView) mDialog.findViewById(R.id.tx_record_save_prompt);
        loadingDialog = new AlertDialog.Builder(RecordVideoActivity.this)
                .create();
        loadingDialog.setView(mDialog);
        loadingDialog.setCancelable(false);
    }


    RelativeLayout bottomLayout;
    TextView warningText;
    RecordVideoActivity.StepTitleAdapter stepAdapter;
    SurfaceHolder previewHolder;
    private SurfaceView previewSurface;
    TextView nextButton;
    TextView recordTimeText;
    TextView replayButton;
    TextView toggleTextButton;
    private TextView increaseTextButton;

    ImageView startRecordButton;
    ImageView saveButton;
    private TextView backButton;
    ImageView switchCameraButton;

    ImageView flashButton;

    EditText speechEditText;

    /**
     * Besides finding the views, it registers this activity as the surface callback (so
     * surfaceCreated arrives later), shows the play-settings dialog at once, creates the OSS
     * client used by uploadImage and builds the network-error dialog. previewSurface and the
     * person-count views must be found before anything that uses them.
     */
    private void initViews() {
        RelativeLayout.LayoutParams actionButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        previewSurface = (SurfaceView) findViewById(R.id.sfv_camera);

        stepListView = (ListView) findViewById(R.id.lv_action_list);
        stepListView.setOnItemClickListener(this);


        nextButton = (TextView) findViewById(R.id.tv_save_stage);
        toggleTextButton = ((TextView) findViewById(R.id.tv_pause_stage));
        increaseTextButton = (TextView) findViewById(R.id.tv_stop_stage);
        decreaseTextButton = (TextView) findViewById(R.id.tv_save_stage_info);
        textColorButton = (TextView) findViewById(R.id.tv_replay_stage);
        replayButton = (TextView) findViewById(R.id.tv_reset_stage);

        speechEditText = (EditText) findViewById(R.id.et_stage_info);


        backButton = (TextView) findViewById(R.id.tv_gohome);
        startRecordButton = (ImageView) findViewById(R.id.iv_play_speech);
        saveButton = (ImageView) findViewById(R.id.iv_save_speech);
        recordTimeText = (TextView) findViewById(R.id.tv_step_record_time);

        switchCameraButton = (ImageView) findViewById(R.id.iv_switch_camera);
        flashButton = (ImageView) findViewById(R.id.iv_start_record);
        recordTimeText.setText("00:00");


        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);


        personCountBar = (LinearLayout) findViewById(R.id.personCountBar);
        personCountLayout = (RelativeLayout) findViewById(R.id.personCountLayout);

        promptText = (TextView) findViewById(R.id.promptText);
        personCountText = (TextView) findViewById(R.id.personCountText);
        personIconOne = (ImageView) findViewById(R.id.personIconOne);
        personIconTwo = (ImageView) findViewById(R.id.personIconTwo);
        personIconThree = (ImageView) findViewById(R.id.personIconThree);

        inputLayout = (RelativeLayout) findViewById(R.id.inputLayout);
        broadcastPanel = (RelativeLayout) findViewById(R.id.broadcastPanel);

        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        previewHolder = previewSurface.getHolder();
        // SURFACE_TYPE_PUSH_BUFFERS is required for camera preview on old platform versions and
        // ignored on newer ones; keep-screen-on holds for as long as the surface is shown.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewHolder.setKeepScreenOn(true);
        previewSurface.setFocusable(true);
        previewHolder.addCallback(this);

        warningText = (TextView) findViewById(R.id.tv_warn_info);

        // sessionId is reset to "0" on the application object, so it applies app-wide, not just to
        // this screen.
        MyApplication.sessionId = "0";

        // The confirm button's listener gets both this activity and the dialog, so it can act on
        // the chosen settings and close the dialog.
        final PlaySetDialog playSetDialog = new PlaySetDialog(this);
        playSetDialog.show();
        playSetDialog.getAgreeView().setOnClickListener(new DialogConfirmClickListener(this, playSetDialog));

        // Endpoint and, later, bucket name come from the same preferences; defaults are used when
        // the keys are absent.
        prefs = PrefsUtils.getBdPushPrefs(this);
        String endPoint = prefs.getString("endpoint", " 2");
        String ak = "";
        StsCredentialProvider credentialProvider = new StsCredentialProvider(ak, this);
        // Each OSS request may take up to 30 seconds to connect and to read, at most 5 run at
        // once, and a failed request is retried at most twice.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        ossClient = new OSSClient(this, endPoint, credentialProvider, conf);

        // Not cancellable, so the user must choose retry or exit; both buttons get this activity
        // to act on.
        networkErrorDialog = new AlertDialog.Builder(this)
                .setTitle("系统提示")
                .setMessage("请求数据失败，请重试")
                .setCancelable(false)
                .setPositiveButton("重试", new RetryRecordListener(this))
                .setNegativeButton("退出", new VoiceFailExitListener(this))
                .create();

    }

    /**
     * Asks the server for the script of oldTaskId. The parameters are serialised to JSON, signed
     * by GatewayClient for the "speechInfo" action and appended to apiQueryUrl, then sent as a
     * GET. Connection failures are not retried by OkHttp, and the callback runs on an OkHttp
     * thread, not the main thread. The progress dialog shown here is left for the callback to
     * close.
     */
    final void fetchSpeechInfo() {
        showProgressDialog("加载中");
        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, String> linkedHashMap = new HashMap<>();
        linkedHashMap.put("taskId", oldTaskId);
        linkedHashMap.put("samplingType", String.valueOf(0));
        if (autoSpeak) {
            linkedHashMap.put("autoSpeak", "Y");
        } else {
            linkedHashMap.put("autoSpeak", "N");
        }
        // stepNoCheck is sent only when the intent supplied a non-empty value.
        if (!TextUtils.isEmpty(stepNoCheck)) {
            linkedHashMap.put("stepNoCheck", stepNoCheck);

        }
        LogUtils.info("body", "map=====" + linkedHashMap.toString());

        String delegate = JSON.toJSONString(linkedHashMap);
        String para = GatewayClient.buildSignedParams(delegate, "speechInfo");
        url += para;

        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(false).build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new RecordVideoStatementCallback(this));
    }

    /**
     * The recognizer is started even when the dialog cannot be shown. isRecognizing, which gates audio
     * into the recognizer, is set only when the dialog does show. The dialog window is sized in
     * pixels.
     */
    final void showLoadingDialog() {
        answerRecognizer.start(new RecordVideoRecognitionListener(this));

        if (!isFinishing() && !isDestroyed() && !loadingDialog.isShowing()) {
            isRecognizing = true;
            loadingDialog.show();
            loadingDialog.getWindow().setLayout(1000, 900);
        }
    }

    final void stopSpeech() {
        if (speechPlayer != null) {
            speechPlayer.stop();
        }
    }

    /**
     * Must run after initViews, because every listener is attached to a view found there. The
     * touch listener on speechEditText receives every touch on the text box.
     */
    private void bindClickListeners() {
        nextButton.setOnClickListener(new NextStepClickListener(this)); //下一步按钮
        speechEditText.setOnTouchListener(new RecordVideoTouchBlocker(this));
        toggleTextButton.setOnClickListener(new RecordVideoToggleClickListener(this));
        increaseTextButton.setOnClickListener(new TextSizeIncreaseListener(this));
        decreaseTextButton.setOnClickListener(new TextSizeDecreaseListener(this));
        textColorButton.setOnClickListener(new TextColorCycleListener(this));
        replayButton.setOnClickListener(new ReplayClickListener(this));
        flashButton.setOnClickListener(new RecordVideoFlashToggleListener(this));
        bottomLayout.setOnClickListener(new ToggleVisibilityListener(this));
        saveButton.setOnClickListener(new RecordVideoSaveClickListener(this));
        switchCameraButton.setOnClickListener(new RecordVideoCameraSwitchListener(this));
        backButton.setOnClickListener(new RecordVideoFinishClickListener(this)); //返回
        startRecordButton.setOnClickListener(new RecordVideoRecordClickListener(this));

    }


    private int currentChapter;
    private int currentSection;

    /**
     * Sends the collected step start times for oldTaskId, signed for the "afterRecord" action;
     * timeRecords is serialised as a JSON array of MessageContent objects. As with the script
     * request, OkHttp does not retry on connection failure.
     */
    private void submitAfterRecord() {
        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("taskId", oldTaskId);
        requestParams.put("samplingType", "0");
        requestParams.put("timeList", timeRecords);
        String jsonString = JSON.toJSONString(requestParams);
        LogUtils.info("time", "timeList==" + timeRecords.toString());
        LogUtils.info("body", "afterRecord para: " + jsonString);

        String para = GatewayClient.buildSignedParams(jsonString, "afterRecord");
        url += para;
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(false).build();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new RecordVideoCallback(this));
    }

    /**
     * Needs an open camera, because the video size is read from its current preview size, and a
     * recordDir from createTaskDir. A fresh currentTask is created so the first saveStepRecord has
     * a previous task to close. The new AudioSaveThread is stored in the static recorder, which
     * makes frameHandler start passing audio to it.
     */
    protected void startRecording() {
        String timestamp = formatFileTimestamp();
        recordCount++;
        String fileName = attachId + timestamp + "temp.mp4";
        new File(recordDir + fileName);
        videoPath = recordDir + fileName;
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        LogUtils.info("lisi", "start width:" + previewSize.width + " height: " + previewSize.height);
        MuxerThread.startRecording(previewSize.width, previewSize.height, videoPath, "1");
        currentTask = new TableTaskData();
        currentTask.setSamplingType("0");
        recorder = new AudioSaveThread(this);
        recorder.setListener(new RecordVideoAudioSaveCallback(this));
        recorder.start();
        timerHandler.post(timerTask);
    }

    /**
     * Stops the video muxer and the step timer; the audio recorder keeps running until
     * onPersonRecorded or onDestroy stops it.
     */
    protected void stopRecording() {
        MuxerThread.stopRecording();
        LogUtils.error("handler", "stop");
        timerHandler.removeCallbacks(timerTask);
    }

    /**
     * Closes the current step by marking it isEnd "1" and moving it to previousTask, then builds a
     * new record for the given chapter and section, which must both be in range. currentTask must
     * be non-null, which startRecording ensures. When chapterIndex is past the last chapter, the
     * new record stays empty. The first saveStep argument is false only for chapter 0, section 0,
     * the very first step of the recording.
     */
    void saveStepRecord(int chapterIndex, int sectionIndex) {
        previousTask = currentTask; //上一步已完成的操作
        previousTask.setIsEnd("1");
        currentTask = new TableTaskData();
        if (chapterIndex < statement.getBean().size()) {
            String documentType = statement.getBean().get(chapterIndex).getSections()
                    .get(sectionIndex).getDocumentType();
            currentTask.setDocumentType(documentType);

            String stepNo = statement.getBean().get(chapterIndex).getStepsId(); //当前第几步
            currentTask.setStepNo(stepNo);
            String sectionNo = statement.getBean().get(chapterIndex).getSections().get(sectionIndex)
                    .getSectionId();
            currentTask.setSectionNo(sectionNo);
            String rules = statement.getBean().get(chapterIndex).getSections().get(sectionIndex)
                    .getAuditId();
            currentTask.setRules(rules);
            currentTask.setIsEnd("0");
            currentTask.setSamplingType("0");
            // The "serno" cache entry must exist; toString on a missing entry throws.
            currentTask.setSerno(MyApplication.getCache().get("serno").toString());

            currentTask.setIsPicture("0");
            currentTask.setPictureName(null);
            currentTask.setWavOssObjKey(null);
            currentTask.setChapter(chapterIndex);
            currentTask.setIndex(sectionIndex);
        }
        if (recorder != null) {
            LogUtils.error("wangwu", "数据库存储");
            if (chapterIndex == 0 && sectionIndex == 0) {
                recorder.saveStep(false, previousTask, currentTask, true);
            } else {
                recorder.saveStep(true, previousTask,
                        currentTask, true);
            }
        }
    }

    /**
     * Reports a customer answer for the given step and section of taskId, signed for the
     * "customerResponse" action. The text comes from the "text" key of the "text" preferences and
     * is empty when nothing is stored. Unlike the script request, this client sets 30-second
     * connect, write and read timeouts.
     */
    public void submitCustomerResponse(String documentType, String samplingStatus, String stepNo,
            String sectionNo) {
        String storedText = RecordVideoActivity.this
                .getSharedPreferences("text", Context.MODE_PRIVATE).getString("text", "");
        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, String> linkedHashMap = new HashMap<>();
        linkedHashMap.put("taskId", taskId);
        linkedHashMap.put("stepNo", stepNo);
        linkedHashMap.put("sectionNo", sectionNo);
        linkedHashMap.put("samplingType", String.valueOf(0));
        linkedHashMap.put("serno", MyApplication.getCache().get("serno").toString());
        linkedHashMap.put("storedText", storedText);
        linkedHashMap.put("samplingStatus", samplingStatus);
        String jsonString = JSON.toJSONString(linkedHashMap);
        String para = GatewayClient.buildSignedParams(jsonString, "customerResponse");
        url += para;
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new CustomerResponseCallback(this));
    }

    /**
     * Adapter for the step list. Rows up to and including highlightIndex get the highlight
     * background, so passed steps stay highlighted; -1 means no row is highlighted.
     */
    class StepTitleAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(RecordVideoActivity.this);
        private int highlightIndex = -1;

        public void setHighlightIndex(int index) {
            this.highlightIndex = index;
        }

        @Override
        public int getCount() {
            return stepTitles.size();
        }

        @Override
        public Object getItem(int position) {
            return stepTitles.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            StepViewHolder viewHolder;
            if (view == null) {
                viewHolder = new StepViewHolder();
                view = inflater.inflate(R.layout.item_step_titile, null);
                view.setTag(viewHolder);
            } else {
                viewHolder = (StepViewHolder) view.getTag();
            }
            viewHolder.title = (TextView) view.findViewById(R.id.tv_step_name);
            // Each row reads as stepsOrder + "、" + id, both taken from the StatementBeanTitle.
            viewHolder.title.setText(stepTitles.get(i).getStepsOrder() + "、" + stepTitles.get(i).getId());
            // Example: with highlightIndex 2, rows 0, 1 and 2 are highlighted and row 3 is not;
            // the background is reset explicitly because recycled row views keep their old state.
            if (highlightIndex >= i) {
                viewHolder.title.setBackgroundResource(2131034204);
            } else {
                viewHolder.title.setBackgroundResource(android.R.color.transparent);
            }
            // Rows marked by showWarning (section == 1) use a different text colour; all others
            // are white.
            if (stepTitles.get(i).getSection() == 1) {
                viewHolder.title.setTextColor(getResources().getColor(2131034210));
            } else {
                viewHolder.title.setTextColor(getResources().getColor(R.color.white));
            }

            return view;
        }

        class StepViewHolder {

            TextView title;
        }
    }

    protected Handler mainHandler;

    /**
     * Message 1 selects the first arg1 characters of the script box, for example 0 to 4 of a
     * 10-character text. An end beyond the current length is ignored, because setSelection would
     * otherwise throw.
     */
    protected void handleSelectionMessage(Message message) {
        if (message.what == 1) {
            int length = speechEditText.getText().length();
            int end = message.arg1;
            if (length >= end) {
                speechEditText.setSelection(0, end);
            }
        }
    }

    /**
     * Hours appear only when non-zero. For example 3725 gives h 1, m 2, s 5 and so "1:02:05",
     * while 65 gives "01:05". Digits follow the default locale.
     */
    public String formatSeconds(int seconds) {
        int s = seconds % 60, m = (seconds / 60) % 60, h = seconds / 3600;
        StringBuilder formatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(formatBuilder, Locale.getDefault());

        if (h > 0) {
            return mFormatter.format("%d:%02d:%02d", h, m, s).toString();
        }
        return mFormatter.format("%02d:%02d", m, s).toString();
    }


    SpeechManager speechPlayer;
    private String speechVoice;
    /**
     * 语音播报语速
     */
    static int speechRate = 0;
    /**
     * Static, so the chosen text size is shared by every instance and survives until the process
     * ends.
     */
    static int textSize = 22;

    /**
     * Attaches the playback listeners to the given engine and chooses its voice from the stored
     * "sex" preference: voice 9 when it is 1, otherwise voice 14. speechRate is not changed here.
     */
    void initSpeech(SpeechManager speech) {
        speech.setControlListener(new RecordVideoPlaybackListener(this));
        speech.setControlListener(new RecordVideoSpeechControlListener(this));
        int sex = userPrefs.getInt("sex", 0);
        if (sex == 1) {
            speechVoice = speech.getVoice(9);
        } else {
            speechVoice = speech.getVoice(14);
        }
    }

    /**
     * rule is the 1-based step number, e.g. "3" marks stepTitles.get(2) and names step 3 in the
     * message. Non-numeric rules return without any effect. The warning slides in and out over 3
     * seconds, and the animation-end listener receives stepIndex.
     */
    public void showWarning(final String rule, String sectionIndex, String keyword, final int stepIndex) {
        // The pattern allows zero digits, so an empty rule passes and Integer.parseInt("") then
        // throws, and "0" would index -1.
        Pattern compile = Pattern.compile("[0-9]*");
        boolean isNum = compile.matcher(rule).matches();
        if (!isNum) {
            return;
        }
        int i = Integer.parseInt(rule);
        StatementBeanTitle statementBeanTitle = stepTitles.get(i - 1);
        statementBeanTitle.setSection(1);
        stepAdapter.notifyDataSetChanged();

        warningText.setVisibility(View.VISIBLE);
        warningText.setText("您第" + rule + "步第" + sectionIndex + "小节话述出现不应出现的违规词"
                + keyword
                + ",最多给予三次警告，请知晓！！");
        int height = warningText.getHeight();
        // Five values spaced evenly across 3000 ms give four 750 ms legs: the text slides down
        // from -height in the first 750 ms, stays for 1500 ms and slides back up in the last 750
        // ms. The height is read now, so the view must already be laid out.
        ObjectAnimator animator = ObjectAnimator.ofFloat(warningText, "translationY", -height, 0, 0, 0, -height);
        animator.setDuration(3000);
        animator.start();
        animator.addListener(new RecordVideoAnimationEndListener(this, stepIndex));

    }

    /**
     * Decodes the image at full size, writes a compressed JPEG copy through ImageUtils, then
     * uploads the original file to OSS under the bucket named in prefs. The call blocks the
     * calling thread in waitUntilFinished until the upload task completes, so it belongs on a
     * background thread, as with ImageSaveTask. The result callback gets the file, document type
     * and section id.
     */
    void uploadImage(final File imgFile1, final String documentType, final String sectionId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        Bitmap bm = BitmapFactory.decodeFile(imgFile1.getAbsolutePath(), opts);
        String fileName = imgFile1.getName();

        ImageUtils.saveCompressedJpeg(bm, 100, 100, fileName);

        String bucketName = prefs.getString("bucketName", "1");
        // The object key is the absolute path without its leading slash; for "/a/b.jpg" the key is
        // "a/b.jpg".
        String objectName = imgFile1.getAbsolutePath().substring(1);
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, imgFile1.getAbsolutePath());

        put.setProgressCallback(new PutProgressListener(this));

        OSSAsyncTask ossAsyncTask = ossClient.asyncPutObject(put, new RecordVideoImageUploadCallback(this, imgFile1, documentType, sectionId));

        ossAsyncTask.waitUntilFinished();
    }

    /**
     * The action is chosen from markers in the url: "randowStart" sends it to validatePersonNum,
     * "WitnessCheck" to documentCommit. These are the type prefixes advanceStep gives to
     * saveSnapshotAsync, and a url with neither is dropped without any request. The request uses
     * 30-second connect, write and read timeouts.
     */
    void commitDocument(String url, String documentType, String sectionNo) {
        LogUtils.info("lisi", "后台接口 documentType: " + documentType + " path:" + url);
        String path = null;
        if (url.contains("randowStart")) {
            path = "validatePersonNum";
        } else if (url.contains("WitnessCheck")) {
            path = "documentCommit";
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }

        String localUrl = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, String> linkedHashMap = new HashMap<>();
        linkedHashMap.put("taskId", taskId);
        linkedHashMap.put("url", url);
        linkedHashMap.put("documentType", documentType);
        linkedHashMap.put("samplingType", String.valueOf(0));
        linkedHashMap.put("serno", MyApplication.getCache().get("serno").toString());
        linkedHashMap.put("sectionNo", sectionNo);
        String jsonString = JSON.toJSONString(linkedHashMap);

        String para = GatewayClient.buildSignedParams(jsonString, path);
        localUrl += para;

        Request request = new Request.Builder().url(localUrl).build();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new RecordVideoDocumentCommitCallback(this));
    }

    /**
     * Below Android M, permissions are granted at install time, so the check passes at once.
     * Otherwise it returns false at the first permission that is not granted.
     */
    private boolean hasPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtils.error("RecordVideoActivity", "requestPermission: 5");
            return true;
        }
        for (String permission : permissions) {
            int result = PermissionChecker.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                LogUtils.error("RecordVideoActivity", "requestPermission: 6mmm=" + permission);
                return false;
            }
        }
        //permissions里面的权限都已经授权
        return true;
    }

    /**
     * When everything is granted it continues at once through onPermissionGranted; otherwise it
     * asks only for the permissions that collectDeniedPermissions returns.
     */
    public void checkAndRequestPermissions(String[] permissions, int requestCode) {

        // 已经授权时直接执行onPermissionGranted方法，否则申请未授权的权限
        if (hasPermissions(permissions)) {
            LogUtils.error("RecordVideoActivity", "requestPermission: 1");
            onPermissionGranted(requestCode);
        } else {
            LogUtils.error("RecordVideoActivity", "requestPermission: 2");

            List<String> mPermissionList = collectDeniedPermissions(permissions);
            LogUtils.error("RecordVideoActivity", "requestPermission: 3");

            // Set before the request because the permission dialog pauses the activity, and
            // onPause finishes the screen unless this flag is set.
            requestingPermissions = true;
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), requestCode);
        }

    }

    /**
     * Lists every permission that is not granted, plus any for which the system would show a
     * rationale; an empty input gives an empty list.
     */
    private List<String> collectDeniedPermissions(String[] permissions) {
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            LogUtils.error("RecordVideoActivity", "requestPermission: 4xxx=" + permission);
            if (
                    PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                //已拒绝授权和未同意弹窗前拒绝授权两种情况
                mPermissionList.add(permission);
            }
        }
        return mPermissionList;
    }

    /**
     * Opens the camera through surfaceCreated only when a surface already exists; otherwise
     * surfaceCreated opens it when the surface arrives.
     */
    public void onPermissionGranted(int requestCode) {
        //授权成功
        LogUtils.error("RecordVideoActivity", "获取权限成功=" + requestCode);
        if (hasSurface) {
            surfaceCreated(previewHolder);
        }
    }

    /**
     * Ends the screen; the toast still shows because it is not tied to the activity staying open.
     */
    public void onPermissionDenied(int requestCode) {
        //拒绝授权
        LogUtils.error("RecordVideoActivity", "获取权限失败=" + requestCode);
        finish();
        Toast.makeText(this, "请检查相机录音权限，保持开启状态", Toast.LENGTH_LONG).show();
    }

    /**
     * Stops at the first denied result; an empty array returns true.
     */
    private boolean allGranted(int[] grantResults) {
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    /**
     * Returns true when less than doubleTimes milliseconds have passed since the last accepted
     * click. Only accepted clicks reset the clock, so quick repeated taps keep being rejected
     * until the gap is long enough. Example: accepted at 1000, a tap at 1300 with doubleTimes 500
     * is rejected, and a tap at 1600 is accepted.
     */
    public boolean isDoubleClick(long doubleTimes) {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < doubleTimes) {
            return true;
        } else {
            lastClickTime = curClickTime;
            return false;
        }
    }

    /**
     * Shows a fixed message with the same 3-second slide-in, hold and slide-out as showWarning;
     * the end listener then acts on this activity.
     */
    void showPersonCountError(String errorMsg) {

        warningText.setVisibility(View.VISIBLE);
        warningText.setText("同框人数有误，请重新录制");
        int height = warningText.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(warningText, "translationY", -height, 0, 0, 0, -height);
        animator.setDuration(3000);
        animator.start();
        animator.addListener(new DialogAnimatorListener(this));
    }

    private RelativeLayout broadcastPanel;

    RelativeLayout inputLayout;
    boolean autoSpeak;
    private boolean waitingPersonCount;
    private boolean waitingWitnessCheck;
    private int personNum;

    /**
     * Keys and values are both the index reported to onPersonRecorded, so repeated indices count
     * once.
     */
    SparseIntArray personSlots = new SparseIntArray();

    private TableTaskData previousTask; //上一小节的信息
    private TableTaskData currentTask; //当前小节信息


    /**
     * No separator is put between MyApplication.storagePath and taskId, so storagePath must end
     * with one; for example "/x/" and "T1" give "/x/T1/". The result of mkdirs is only logged, and
     * recordDir is set whether or not the directory could be made.
     */
    public void createTaskDir(String taskId) {
        //根据 taskid 创建本地文件目录
        String storagePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            storagePath = sdDir.toString();
        }

        storagePath = MyApplication.storagePath; //获得 本地文件根路径
        File dirFile = new File(storagePath + taskId + File.separator);
        boolean dirs_v = true;
        if (!dirFile.exists()) {
            dirs_v = dirFile.mkdirs();
            LogUtils.info("FileUtil", "dirs_v..." + dirs_v);
        }
        recordDir = MyApplication.storagePath + taskId + File.separator;
    }

    /**
     * Reads the preview size on the calling thread, so the camera must be open, then runs
     * ImageSaveTask on a new thread with that size and the tags it needs.
     */
    private void saveSnapshotAsync(final String type, final String documentType, final String sectionId) {
        Camera.Parameters parameters = camera.getParameters();//获取相机的Parameters

        final Camera.Size localSize = parameters.getPreviewSize();//相机预览的分辨率
        new Thread(new ImageSaveTask(this, localSize, type, sectionId, documentType)).start();
    }

    int speakCounter = 0;
    private int soundLevel = 0;
    private int screenRotation = 0;
    private SharedPreferences prefs;
    private OSS ossClient;
    int sectionCounter = 0;
    private ArrayList<MessageContent> timeRecords = new ArrayList<>();//各步骤计时记录
    /**
     * Receives numbered messages from this class (3 before audio-URL playback and when recording
     * ends, 5 before the review screen) and runs timerTask.
     */
    Handler timerHandler = new RecordVideoMessageHandler(this);

    AlertDialog networkErrorDialog;

    /**
     * Both are reset to -1 before each announcement in advanceStep.
     */
    int playingIndex = -1;
    int lastSpeechStart = -1;

    /**
     * Set by advanceStep before each announcement: 3 for speech synthesis of intro, person-count
     * and picture texts and of ordinary chapters 0 and 1, 1 for synthesis of later ordinary
     * chapters, and 2 for audio-URL playback or steps that are not announced.
     */
    int playMode = 1;
    /**
     * Last script text chosen for announcement by advanceStep.
     */
    String currentCallText = null;

    /**
     * A new MediaPlayer is created for each call and stored in mediaPlayer, which onDestroy
     * releases. Preparation runs asynchronously, and the listener, registered right after
     * prepareAsync, receives the prepared event on the main thread. An IOException from
     * setDataSource is only printed and nothing plays.
     */
    void playVoiceUrl(String voiceUrl) {
        timerHandler.sendEmptyMessage(3);
        mediaPlayer = new MediaPlayer();//创建一个媒体播放器
        try {
            mediaPlayer.reset();//重置为初始状态
            mediaPlayer.setDataSource(RecordVideoActivity.this, Uri.parse(voiceUrl));//设置音频路径

            mediaPlayer.prepareAsync();//异步准备播放
            mediaPlayer.setOnPreparedListener(new RecordVideoPreparedListener(this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until speechPlayer has been set. Otherwise it shows the waiting dialog, trims
     * the text and speaks it with the chosen voice and the static speechRate; callText must not be
     * null.
     */
    void speakText(String callText) {
        if (speechPlayer == null) {
            return;
        }
        showProgressDialog("请稍后...");
        callText = callText.trim();
        speechPlayer.speak(speechVoice, speechRate, callText);
    }


    private String stepNoCheck;
    private int storageThresholdMb = 200;
    /**
     * True while a chapter with more than one section is open in advanceStep; it decides whether
     * chapterIndex is chapter or chapter - 1.
     */
    boolean isMultiSection = false;
    /**
     * 播放接口返回的音频
     */
    MediaPlayer mediaPlayer;

    /**
     * Set when the field is created, from the application context, so it is ready before onCreate
     * and initSpeech read it.
     */
    private SharedPreferences userPrefs = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());
    private TextView decreaseTextButton;
    private TextView textColorButton;
    private LinearLayout personCountBar;
    /**
     * 同框人数布局
     */
    private RelativeLayout personCountLayout;
    /**
     * 同框对象文字提示
     */

    private TextView personCountText;
    /**
     * 同框对象人数图标
     */
    private ImageView personIconOne;
    private ImageView personIconTwo;
    private ImageView personIconThree;
    private TextView promptText;
    private int lastPlayedSection = -1;

    /**
     * Counts distinct reported indices; when their number reaches the chapter count and the review
     * intent exists, recording ends. Example: with 5 chapters, reports 0 to 4 finish the
     * recording, while a repeated index adds nothing. Then timer message 3 is sent, the static
     * recorder is stopped and cleared, the indices are cleared, and the step timings are uploaded.
     */
    public void onPersonRecorded(int index) {
        personSlots.put(index, index);
        int size = statement.getBean().size();
        if (personSlots.size() >= size && resultIntent != null) {
            timerHandler.sendEmptyMessage(3);
            recorder.stopRecord();
            recorder = null;
            personSlots.clear();

            submitAfterRecord();
        }
    }

}

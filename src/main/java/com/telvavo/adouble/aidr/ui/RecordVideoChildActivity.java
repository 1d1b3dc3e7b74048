/*
 * Runs a supplementary video-recording session. On creation it checks for AVC and AAC encoders,
 * free storage, and camera and audio permissions, then shows the camera preview on a SurfaceView.
 * Once recording starts, preview frames go to MuxerThread and audio goes through the static
 * FrameHandler into AudioSaveThread. advanceStep walks chapterIndex and sectionIndex through the
 * loaded statement: it switches panels between script text, person count and document check,
 * speaks text or plays a voice URL, and saves one TableTaskData per section. Captured frames are
 * uploaded and submitted. When enough steps are reported uploaded and returnIntent is set, the
 * stage timeline is posted with submitAfterRecord.
 */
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

/**
 * The three interfaces cover the camera lifecycle: surface callbacks open and release the camera,
 * item clicks on the step list preview a step's text, and preview frames feed the muxer. Listener,
 * callback and runnable classes receive this instance and call back into its package-private
 * members.
 */
public class RecordVideoChildActivity extends BaseActivity implements SurfaceHolder.Callback
        , AdapterView.OnItemClickListener, Camera.PreviewCallback {

    //权限管理
    private static int permissionRequestCode =0;//动态权限回调码
    /**
     * Static, so this value and the other static fields below carry over to the next instance
     * created in the same process; onCreate does not reset them.
     */
    static int textSize=22;
    static int textColorIndex;
    /**
     * Gates FrameHandler: audio chunks reach answerRecognizer only while this is true.
     * startSpeechRecognize sets it when it shows the dialog.
     */
    static boolean isRecognizing;
    /**
     * Passed as the rate argument to speechPlayer.speak; no value is assigned in this class, so it
     * stays 0 unless other code sets it.
     */
    static int speechRate;
    /**
     * Static so the static FrameHandler can reach it without holding the activity. It is created
     * in startRecordSegment and cleared in onDestroy and onSectionUploaded.
     */
    private static AudioSaveThread recorder;
    /**
     * Shared instance from SpeechRecognizer.getInstance; started in startSpeechRecognize and
     * stopped in onDestroy.
     */
    static SpeechRecognizer answerRecognizer;
    /**
     * Time of the last accepted click for isTooFrequent. Being static, the debounce window spans
     * instances.
     */
    private static long lastClickTime;
    /**
     * Public and static so code outside the activity can post audio chunks (byte[] in msg.obj)
     * without an activity reference.
     */
    public static Handler messageHandler=new FrameHandler();

    private ImageView personIcon2;
    private ImageView personIcon3;
    StepListAdapter stepAdapter;
    String startTime;
    /**
     * Built in initViews from the stored endpoint and StsCredentialProvider; used by uploadImage.
     */
    private OSS ossClient;
    private SharedPreferences prefs;
    /**
     * Must be non-null before returnResult runs, and onSectionUploaded finishes the session only
     * once it is set.
     */
    Intent returnIntent;//返回结果
    /**
     * Backs StepListAdapter; showWarning indexes it with a 1-based chapter number.
     */
    ArrayList<StatementBeanTitle> stepTitles;
    private TextView backButton;
    /**
     * Latest preview buffer from onPreviewFrame, stored by reference as the camera delivers it.
     */
    byte[] lastFrame;
    //是否需要等待上传关键数据
    private boolean waitingPersonCount;
    private ImageView startRecordButton;
    /**
     * Set when a picture step is shown; the next advanceStep captures a frame with the section's
     * document type and clears it.
     */
    private boolean waitingDocumentCheck;
    TextView timerText;
    /**
     * Parsed from the "personNum" extra. 1 shows one icon, 2 shows two, and any other value shows
     * all three.
     */
    private int personNum;
    private RelativeLayout overlayLayout;
    private TextView personCountText;
    private LinearLayout personCountLayout;
    private RelativeLayout personCountPanel;
    private RelativeLayout sectionPanel;
    protected Handler uiHandler;
    SpeechManager speechPlayer;
    private String voiceName;//发音人
    StatementBean statement;
    private ImageView switchCameraButton;
    ImageView flashButton;
    private String stepNoCheckValue;
    private TableTaskData currentTask;
    MediaPlayer mediaPlayer;
    private TableTaskData previousTask;
    /**
     * Chapter and section that advanceStep last presented. They are derived from chapterIndex and
     * sectionIndex after those cursors move.
     */
    int currentChapter;
    int currentSectionIndex;
    AlertDialog loadingDialog;
    TextView dialogTitle;
    StringBuilder messageBuilder;
    Handler mainHandler;
    private RelativeLayout inputPanel;
    String recordFilePath;
    TextView dialogText;
    ImageView dialogIcon;
    ImageView dialogCloseIcon;
    /**
     * Reset by startRecording; advanceStep stores it as the stage time string of each
     * MessageContent.
     */
    int elapsedSeconds;//录制计时
    TextView nextStepButton;
    TextView toggleTextButton;
    private TextView increaseTextButton;
    private TextView decreaseTextButton;
    private TextView textColorButton;
    Camera camera;
    TextView replayButton;
    ListView stepListView;
    EditText callTextEdit;
    AlertDialog errorDialog;
    private SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    private TextView witnessText;//双录话术
    TextView warningText;
    private ImageView personIcon1;
    private ImageView saveButton;
    /**
     * Set only in startRecording. advanceStep and onItemClick switch on it.
     */
    boolean isRecording = false ;
    boolean isTaskDone = false;
    String noticeText="";
    boolean surfaceStopped=false;//绘制是否停止
    /**
     * Tracks whether the preview surface exists, so onPermissionGranted opens the camera only when
     * there is a surface to draw on.
     */
    private boolean hasSurface;
    String taskId="";
    String oldTaskId="";
    String attachId="";//影像件id
    String applicantId="";
    String applicantNum="";
    String applicantName="";
    String applicantAge="";
    int torchState=0;
    public boolean useFrontCamera=false;
    public int cameraCount=0;
    int playCount =0;
    int sectionNo;
    /**
     * Set in surfaceDestroyed so that onResume re-posts timerTask once and then clears it.
     */
    private boolean pendingRestart=false;
    /**
     * Cursor into statement.getBean(). Outside a section loop it already points past the step just
     * presented, which is why several reads use chapterIndex - 1.
     */
    int chapterIndex =0;
    /**
     * Count of sections of the current chapter already entered; advanceStep increments it before
     * saving, so sectionIndex - 1 is the section just entered.
     */
    private int sectionIndex =0;
    private boolean isUploadPending =false;
    private int maxRetries=5;
    long freeStorageMb=0L;
    int segmentCount=0;
    private String recordDir="";
    int[] textColors=new int[]{2131034204, 2131034210, 2131034207, 2131034206, 2131034233};
    boolean isCallEnded =false;
    private SharedPreferences userPrefs = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());
    /**
     * Set to 0 for landscape and 90 for portrait in onConfigurationChanged; other orientations
     * leave it as it was.
     */
    private int previewRotation=0;
    int nextFacing=0;
    /**
     * Stage timeline; advanceStep appends one entry when a step begins and submitAfterRecord sends
     * the list as timeList.
     */
    private ArrayList<MessageContent> messageContents=new ArrayList<>();
    /**
     * Runs timerTask and receives the empty messages 3 and 5 that onSectionUploaded and
     * returnResult send.
     */
    Handler playbackHandler=new RecordVideoChildHandler(this);
    int playRequestId =-1;
    private int lastPlayedId=-1;
    int playingIndex=-1;//播放索引
    /**
     * advanceStep sets 3 when text is spoken for the first two chapters or for special step types,
     * 2 for voice-URL or manual reading, and 1 for spoken steps after chapter 1.
     */
    int broadcastMode=1;
    /**
     * INTERNET is an install-time permission on Android, so only audio and camera can lead to a
     * runtime prompt.
     */
    String[] requiredPermissions = new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,Manifest.permission.INTERNET};
    int retryCount=0;
    private int uploadCount=0;
    String currentCallText =null;//小节话术
    /**
     * Sent to the server as "Y" or "N" by loadSpeechInfo.
     */
    boolean autoSpeak=true;//自动播报
    private int failCount=0;
    /**
     * True while a chapter with more than one section is being stepped through. A chapter with one
     * section is entered and left in the same advanceStep call.
     */
    boolean inSectionLoop=false;
    private int minStorageMb=200;
    /**
     * Keys are step numbers, so repeated reports of the same step count once toward completion.
     */
    SparseIntArray finishedSteps=new SparseIntArray();
    /**
     * Posted on playbackHandler by startRecordSegment and onResume; removed by stopRecording and
     * surfaceDestroyed.
     */
    Runnable timerTask=new ChildRecordTimerTask(this);
    File tempFile=null;

    /**
     * Every result finishes this screen. Only RESULT_OK with data sets a result, forwarding the
     * "path" extra; RESULT_OK without data shows a toast, and other codes finish with no result
     * set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        switch (resultCode) {
            case RESULT_OK:
                if (i != null) {
                    String path = i.getStringExtra("path");
                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    setResult(RESULT_OK, intent);
                }else {
                    Toast.makeText(this,"请检查相机权限",Toast.LENGTH_SHORT).show();
                }
                break;
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources rather than newConfig, which matches it
        // once the change has been applied.
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                previewRotation=0;
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                previewRotation=90;
        }
    }

    /**
     * The order matters. Extras come first because createRecordDir uses taskId; the views must
     * exist before listeners are bound; the permission request comes last so onPermissionGranted
     * can see hasSurface. checkCodecSupport and checkStorage may call finish(), but the rest of
     * onCreate still runs.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video_child);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏

        Intent intent = getIntent();
        if (intent != null) {
            taskId = intent.getStringExtra("taskId");
            oldTaskId = intent.getStringExtra("oldtaskId");
            attachId = intent.getStringExtra("attachId");
            applicantId= intent.getStringExtra("applicantId");
            applicantNum= intent.getStringExtra("applicantNum");
            applicantName = intent.getStringExtra("applicantName");
            applicantAge = intent.getStringExtra("applicantAge");
            // Integer.valueOf throws NumberFormatException if the extra is missing or not a plain
            // integer.
            personNum = Integer.valueOf(intent.getStringExtra("personNum"));
            stepNoCheckValue = intent.getStringExtra("values");
        }
        uiHandler=new ChildActivityHandler(this);
        answerRecognizer=SpeechRecognizer.getInstance();
        initLoadingDialog();
        checkCodecSupport();
        checkStorage();
        createRecordDir(taskId);
        initViews();
        bindClickListeners();
        checkAndRequestPermissions(requiredPermissions, permissionRequestCode);//权限获取
    }

    @Override
    protected void onDestroy() {
        // Stops the shared recognizer, releases the speech player and media player, and stops the
        // static audio recorder. Clearing recorder also makes FrameHandler drop later audio
        // chunks.
        answerRecognizer.stop();
        if (speechPlayer != null) {
            speechPlayer.release();//释放播报资源
        }
        LogUtils.info("RecordVideoChild","释放资源成功");
        MediaPlayer player = mediaPlayer;
        if (player!=null){
            player.release();
        }
        AudioSaveThread audioRecorder = recorder;
        if (audioRecorder!=null){
            audioRecorder.stopRecord();
            recorder =null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While recording, taps are ignored. Otherwise the call text of every non-null section of
        // the tapped step is joined, with no separator, into the script box.
        if (!isRecording) {
            List<StatementBean.BeanBean.SectionsBean> sections = statement.getBean().get(position).getSections();
            StringBuilder textBuilder = new StringBuilder();
            for (StatementBean.BeanBean.SectionsBean section : sections) {
                if (section != null && section.getCallText() != null) {
                    textBuilder.append(section.getCallText());
                }
            }
            callTextEdit.setText(textBuilder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground ends this activity; the permission prompt does not count.
        if (!requestingPermissions) {
            finish();
        }
    }

    /**
     * Set true just before requestPermissions and false in onRequestPermissionsResult, so the
     * pause caused by the system prompt does not finish the activity.
     */
    boolean requestingPermissions;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {//视频预览回调
        // This callback is installed only in startRecording, so frames reach the muxer only after
        // recording starts.
        MuxerThread.pushFrame(data);
        lastFrame=data;
    }

    @Override//申请权限回调
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared before anything else so that later pauses finish the activity again.
        requestingPermissions = false;
        if (requestCode == permissionRequestCode) {
            if (grantResults==null){
                return;
            }
            for (int result:grantResults){
            }
            // An empty grantResults array passes allGranted because its loop has nothing to check,
            // so it is treated as granted.
            if (allGranted(grantResults)) {
                onPermissionGranted(permissionRequestCode);
            } else {
                onPermissionDenied(permissionRequestCode);
            }
        }
    }

    @Override
    protected void onResume() {
        int requestedOrientation = getRequestedOrientation();
        // Landscape is requested on each resume, which matches the fixed display orientation 0
        // used in configureCamera.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Handler handler = playbackHandler;
        if(handler!=null&&pendingRestart){
            // Resumes the recording timer after surfaceDestroyed removed it; the callback is
            // posted once.
            handler.post(timerTask);
            pendingRestart =false;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops speech output whenever the screen is no longer visible.
        stopSpeechPlayer();//停止语音播放
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.debug("TAG---RecordVideo","surfaceChanged");
    }

    @Override//初始化相机 启动预览
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug("TAG---RecordVideo","surfaceCreated");
        // Opens a camera only when none is held: id 0 when useFrontCamera is set, otherwise id 1.
        // If setPreviewDisplay throws, the preview is not started. While the camera permission is
        // still asked for, the camera opens once it is granted.
        hasSurface=true;
        if(camera==null && PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (useFrontCamera) {
                camera = Camera.open(0);
            } else {
                camera = Camera.open(1);
            }
            try {
                camera.setPreviewDisplay(surfaceHolder);
                configureCamera();
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //释放相机,重新显示时由surfaceCreated再次打开
        MuxerThread.stopRecording();
        // The preview callback is detached before stopPreview and release, so onPreviewFrame does
        // not run against a released camera. camera is nulled so surfaceCreated opens a new one.
        Camera currentCamera = camera;
        if (currentCamera != null) {
            currentCamera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // These flags let onResume restart the timer and stop onPermissionGranted from opening the
        // camera without a surface.
        surfaceStopped=true;
        hasSurface=false;
        pendingRestart=true;
        playbackHandler.removeCallbacks(timerTask);
    }

    /**
     * Must run after initViews, because each view field is null until then. Each listener gets
     * this activity and acts through its members.
     */
    private void bindClickListeners() {
        nextStepButton.setOnClickListener(new ChildNextStepClickListener(this));
        toggleTextButton.setOnClickListener(new ToggleViewClickListener(this));
        increaseTextButton.setOnClickListener(new RecordVideoChildIncreaseTextClickListener(this));
        decreaseTextButton.setOnClickListener(new RecordVideoChildDecreaseTextClickListener(this));
        callTextEdit.setOnTouchListener(new RecordVideoChildTouchBlocker(this));
        textColorButton.setOnClickListener(new TextColorCycleChildListener(this));
        replayButton.setOnClickListener(new ChildReplayClickListener(this));
        flashButton.setOnClickListener(new ChildFlashToggleListener(this));
        overlayLayout.setOnClickListener(new VisibilityToggleListener(this));
        saveButton.setOnClickListener(new ChildSaveClickListener(this));
        switchCameraButton.setOnClickListener(new ChildCameraSwitchListener(this));
        backButton.setOnClickListener(new ChildFinishClickListener(this));
        startRecordButton.setOnClickListener(new ChildRecordClickListener(this));
    }

    private void submitAfterRecord(){
        // Sends taskId, video sampling type "1" and the stage timeline as signed parameters in the
        // URL of a GET request; RecordChildCallback handles the response.
        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("taskId",oldTaskId);
        map.put("samplingType", "1");//抽样类型（0：录音抽样；1：录像抽样）
        map.put("timeList", messageContents);
        String para = JSON.toJSONString(map);
        LogUtils.info("body","afterRecord para: "+para);
        String partUrl = GatewayClient.buildSignedParams(para, "afterRecord");
        String jsonLogUrl=url + partUrl;
        Request request = new Request.Builder().url(jsonLogUrl).build();
        okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient.Builder().retryOnConnectionFailure(false).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new RecordChildCallback(this));
    }

    /**
     * Sends message 5, then starts returnIntent and finishes; the review screen answers whoever
     * started this screen. returnIntent must be set.
     */
    final void returnResult(){
        playbackHandler.sendEmptyMessage(5);
        startActivity(returnIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }

    /**
     * Sets NV21 frames, a preview size chosen from the screen size, continuous focus and display
     * orientation 0. setParameters applies all of them together, so if it throws, for example on
     * an unsupported focus mode, none take effect and the camera keeps its defaults.
     */
    final void configureCamera() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int screenHeight = displaymetrics.heightPixels;
            int screenWidth = displaymetrics.widthPixels;
            Camera.Size bestPreviewSize = chooseBestPreviewSize(this,parameters.getSupportedPreviewSizes(), screenHeight,screenWidth);
            parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setDisplayOrientation(0);
            camera.setParameters(parameters);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scans every codec for an encoder of both "video/avc" and "audio/mp4a-latm"; the two may come
     * from different codecs. If either is missing the activity finishes, but onCreate carries on
     * after this call.
     */
    private void  checkCodecSupport(){
        boolean supportVideoAvc=false;
        boolean supportAudioAac =false;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if(codecInfo.isEncoder()){//是否支持编码
                String []types=codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if(types[j].equalsIgnoreCase("video/avc")){
                        LogUtils.info("tag","支持视频H.264(avc)编码...");
                        supportVideoAvc =true;
                    }
                    if(types[j].equalsIgnoreCase("audio/mp4a-latm")){
                        LogUtils.info("tag","支持音频aac编码...");
                        supportAudioAac =true;
                    }
                }
            }
        }
        if(!supportAudioAac ||!supportVideoAvc){
            finish();
            Toast.makeText(this,"当前手机不支持mp4录制格式，请更换手机",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Produces an eight-digit date, an underscore and a six-digit 24-hour time in the device time
     * zone; it is used to make segment file names unique to the second.
     */
    private String formatTimestamp() {
        long timeMillis= System.currentTimeMillis();
        Date date=new Date(timeMillis);
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return formatter.format(date);
    }

    //根据步骤情况进行转场等
    final  void advanceStep() {//next step next section
        // Handles the next-step tap. It first completes a pending person-count or document check,
        // then advances the cursors, saves the section through saveTaskData, and finally presents
        // the step at currentChapter according to its type and broadcast flag.
        LogUtils.error("wanghua", "获取当前步骤语音播报，界面处理");
        // Taps that arrive before startRecording has set isRecording are ignored.
        if (!isRecording) {
            return;
        }
        LogUtils.info("RecordVideoChild","OnClickListener：chapter=="+chapterIndex);
        // Once chapterIndex has passed the last step, a tap only reminds the user to stop
        // recording unless the task is done.
        if(chapterIndex < statement.getBean().size()) {
            if(waitingPersonCount){//人数核对
                    // chapterIndex - 1 is the person-count step: it had one section, so
                    // chapterIndex was already advanced when it was shown. sectionIndex is 0 after
                    // that reset.
                    captureAndSendFrame("randowStart" + taskId, "", statement.getBean().get(chapterIndex -1).getSections().get(sectionIndex).getSectionId());
                    sectionPanel.setVisibility(View.VISIBLE);
                    callTextEdit.setVisibility(View.VISIBLE);
                    personCountPanel.setVisibility(View.GONE);
                    inputPanel.setVisibility(View.VISIBLE);
                    personCountLayout.setVisibility(View.GONE);
                waitingPersonCount =false;
                personIcon1.setVisibility(View.GONE);
                personIcon2.setVisibility(View.GONE);
                personIcon3.setVisibility(View.GONE);
                personCountText.setVisibility(View.GONE);
            }else if(waitingDocumentCheck) {//人证核对
               waitingDocumentCheck =false;
               // In a loop the chapter has not advanced yet and sectionIndex points one past the
               // shown section. Outside a loop the chapter has advanced. For example, a loop at
               // chapter 2 after its first tap (sectionIndex 1) gives step 2, section 0.
               int setpNo=inSectionLoop?chapterIndex:chapterIndex -1;
               int secitionNo=inSectionLoop?sectionIndex -1:sectionIndex;
               captureAndSendFrame("WitnessCheck" + taskId+setpNo,
                       statement.getBean().get(setpNo).getSections().get(secitionNo).getDocumentType(),
                       statement.getBean().get(setpNo).getSections().get(secitionNo).getSectionId());
                callTextEdit.setVisibility(View.VISIBLE);
                personCountLayout.setVisibility(View.GONE);
                witnessText.setVisibility(View.VISIBLE);
                personCountPanel.setVisibility(View.GONE);
                inputPanel.setVisibility(View.VISIBLE);
                // After the last section of a looped picture step has been checked, the cursors
                // move to the next chapter here. If that was the final chapter, the method returns
                // with the stop reminder.
                if (inSectionLoop && sectionIndex == statement.getBean().get(setpNo).getSections().size() ) {
                    sectionIndex =0;
                    chapterIndex++;
                    inSectionLoop = false;
                    if(chapterIndex >= statement.getBean().size() && !isTaskDone) {
                        showToast("请点击结束录制按钮保存视频");
                        return ;
                    }
                }
            }
            List<StatementBean.BeanBean.SectionsBean> sections
                    =statement.getBean().get(chapterIndex).getSections();
            // Incrementing before saving means saveTaskData receives the section now being entered
            // (sectionIndex - 1).
            sectionIndex++;
            saveTaskData(chapterIndex, sectionIndex -1);
            // When the section count is reached, a single-section chapter closes at once. For
            // example, with size 1, sectionIndex becomes 1: the step is highlighted, its stage
            // time logged, chapterIndex advanced and sectionIndex reset to 0. Inside a loop only
            // the button label changes, and the loop is closed further down.
            if (sectionIndex == statement.getBean().get(chapterIndex).getSections().size()) {
                if(inSectionLoop){
                    nextStepButton.setText("下一步");
                }else{
                    stepAdapter.setCurrentStep(chapterIndex);
                    stepAdapter.notifyDataSetChanged();
                    stepListView.smoothScrollToPosition(chapterIndex);
                    nextStepButton.setText("下一步");
                    MessageContent content = new MessageContent();
                    content.setStageName(statement.getBean().get(chapterIndex).getStepsName());
                    content.setStageTime(String.valueOf(elapsedSeconds));
                    messageContents.add(content);
                    chapterIndex++;
                    LogUtils.info("RecordVideoChild","//判断下一步或者下一小节逻辑chapter++");
                    callTextEdit.setText(sections.get(sectionIndex - 1).getCallText());
                    sectionIndex =0;
                }
            }else {
                nextStepButton.setText("继  续");
                // Only the first section of a multi-section chapter starts the loop, highlights
                // the step and logs its stage time, so each step is timed once.
                if(sectionIndex==1){
                    inSectionLoop= true;
                    currentCallText = sections.get(sectionIndex - 1).getCallText();
                    callTextEdit.setText(sections.get(sectionIndex - 1).getCallText());
                    stepAdapter.setCurrentStep(chapterIndex);
                    stepAdapter.notifyDataSetChanged();
                    stepListView.smoothScrollToPosition(chapterIndex);
                    MessageContent content = new MessageContent();
                    content.setStageName(statement.getBean().get(chapterIndex).getStepsName());
                    content.setStageTime(String.valueOf(elapsedSeconds));
                    messageContents.add(content);
                }
            }
            // Keeps currentChapter from becoming -1, which chapterIndex - 1 would give at chapter
            // 0 outside a loop.
            if(chapterIndex < 1 && !inSectionLoop) return;
            callTextEdit.requestFocus();
            callTextEdit.setSelection(0);
            // Maps the cursors back to the step and section just entered, using the same rule as
            // the document-check branch above.
            currentChapter =inSectionLoop ? chapterIndex : chapterIndex -1;
            currentSectionIndex = inSectionLoop ? sectionIndex - 1 : sectionIndex;
            // A self-introduction step uses only its first section. It speaks the text when the
            // step has no voice URL and plays the URL otherwise, and only if the step's broadcast
            // flag is "Y".
            if ("selfIntroduction".equals(statement.getBean().get(currentChapter).getStepsType())) {//个人介绍
                String voiceUrl = statement.getBean().get(currentChapter).getSections().get(0).getVoiceUrl();
                currentCallText = statement.getBean().get(currentChapter).getSections()
                        .get(0).getCallText();
                if("Y".equals(statement.getBean().get(currentChapter).getIsBroadcast())){
                    if(TextUtils.isEmpty(voiceUrl)){
                        broadcastMode =3;
                        playRequestId=-1;
                        playingIndex=-1;
                        LogUtils.error("wanghua", "语音播报开始");
                        speakText(currentCallText);
                    }else{
                        broadcastMode =2;
                        playingIndex =-1;
                        playVoiceUrl(voiceUrl);
                    }
                }
            } else if ("personCount".equals(statement.getBean().get(currentChapter).getStepsType())) {
                // The person-count step hides the script panels and waits for the next tap, which
                // captures a frame and restores them.
                waitingPersonCount = true;
                inputPanel.setVisibility(View.GONE);
                sectionPanel.setVisibility(View.GONE);
                callTextEdit.setVisibility(View.GONE);
                personCountLayout.setVisibility(View.VISIBLE);
                personCountPanel.setVisibility(View.VISIBLE);
                String personCount = statement.getBean().get(currentChapter).getSections().get(0).getCallText();
                personCountText.setText(personCount);
                if("Y".equals(statement.getBean().get(currentChapter).getIsBroadcast())){
                    broadcastMode =3;
                    playRequestId=-1;
                    playingIndex=-1;
                    LogUtils.error("wanghua", "语音播报开始");
                    speakText(personCount);
                }else{
                    broadcastMode =2;
                    playingIndex =-1;
                    LogUtils.info("RecordVideoChild","personCount：chapter=="+chapterIndex);
                }
                witnessText.setVisibility(View.GONE);
                personCountText.setVisibility(View.VISIBLE);
                // 根据人数设置图标显示
                if (personNum == 1) {
                    personIcon1.setVisibility(View.VISIBLE);
                    personIcon2.setVisibility(View.GONE);
                    personIcon3.setVisibility(View.GONE);
                } else if (personNum == 2) {
                    personIcon1.setVisibility(View.VISIBLE);
                    personIcon2.setVisibility(View.VISIBLE);
                    personIcon3.setVisibility(View.GONE);
                } else {
                    personIcon1.setVisibility(View.VISIBLE);
                    personIcon2.setVisibility(View.VISIBLE);
                    personIcon3.setVisibility(View.VISIBLE);
                }
            } else if ("picture".equals(statement.getBean().get(currentChapter).getStepsType())) {
                inputPanel.setVisibility(View.GONE);
                callTextEdit.setVisibility(View.GONE);
                personCountPanel.setVisibility(View.VISIBLE);
                personCountLayout.setVisibility(View.VISIBLE);
                witnessText.setVisibility(View.VISIBLE);
                personCountText.setVisibility(View.GONE);
                if (inSectionLoop) {
                    currentCallText =sections.get(sectionIndex -1).getCallText();
                    witnessText.setText(currentCallText);
                    if("Y".equals(statement.getBean().get(currentChapter).getIsBroadcast())){
                        broadcastMode =3;
                        playRequestId=-1;
                        playingIndex=-1;
                        LogUtils.error("wanghua", "语音播报开始");
                        speakText(currentCallText);
                    }else{
                        broadcastMode =2;
                        playingIndex =-1;
                    }
                    // On the last section the step is only highlighted here. The cursors move at
                    // the document-check branch on the next tap, after the capture.
                    if (sectionIndex == statement.getBean().get(currentChapter).getSections().size()) {
                        stepAdapter.setCurrentStep(chapterIndex);
                        stepAdapter.notifyDataSetChanged();
                        stepListView.smoothScrollToPosition(chapterIndex);
                        nextStepButton.setText("下一步");
                    }
                }else {
                    currentCallText = sections.get(sectionIndex).getCallText();
                    witnessText.setText(currentCallText);
                    if("Y".equals(statement.getBean().get(currentChapter).getIsBroadcast())){
                        broadcastMode =3;
                        playRequestId=-1;
                        playingIndex=-1;
                        LogUtils.error("wanghua", "语音播报开始");
                        speakText(currentCallText);
                    }else{
                        broadcastMode =2;
                        playingIndex =-1;
                    }
                }
                waitingDocumentCheck =true;
            }else  if ("Y".equals(statement.getBean().get(currentChapter).getIsBroadcast())) {//语音播报
                // Chapters 0 and 1 use mode 3 and later chapters use mode 1. The text is spoken in
                // both cases.
                if(currentChapter>1){
                    broadcastMode =1;
                }else{
                    broadcastMode =3;
                }
                playRequestId=-1;
                playingIndex =-1;
                LogUtils.error("wanghua", "语音播报开始");
                if(inSectionLoop){
                    currentCallText =sections.get(sectionIndex -1).getCallText();
                    callTextEdit.setText(currentCallText);
                    speakText(currentCallText);
                    // The loop is closed here because the earlier size check inside a loop only
                    // relabels the button. Here the cursors reset, the step is highlighted and
                    // chapterIndex advances.
                    if (sectionIndex == statement.getBean().get(currentChapter).getSections().size()) {
                        sectionIndex =0;
                        stepAdapter.setCurrentStep(currentChapter);
                        stepAdapter.notifyDataSetChanged();
                        stepListView.smoothScrollToPosition(currentChapter);
                        nextStepButton.setText("下一步");
                        chapterIndex++;
                        LogUtils.info("RecordVideoChild"," //语音播报 播放多小节话述chapter++");
                        inSectionLoop = false;
                    }
                }else {
                    currentCallText = sections.get(sectionIndex).getCallText();
                    speakText(currentCallText);
                    callTextEdit.setText(currentCallText);
                }
            }else {//人工播报
                // Manual reading shows the progress dialog and sets mode 2 only after chapter 1;
                // earlier chapters just update the text.
                if(currentChapter>1){
                    showProgressDialog("请稍后...");
                    broadcastMode =2;
                    playingIndex =-1;
                }
                LogUtils.error("wanghua", "人工播报开始" );
                if(inSectionLoop){
                    callTextEdit.setText(sections.get(sectionIndex -1).getCallText());
                    if (sectionIndex == statement.getBean().get(currentChapter).getSections().size() ) {
                        sectionIndex =0;
                        stepAdapter.setCurrentStep(currentChapter);
                        stepAdapter.notifyDataSetChanged();
                        stepListView.smoothScrollToPosition(currentChapter);
                        nextStepButton.setText("下一步");
                        chapterIndex++;
                        LogUtils.info("RecordVideoChild"," //人工播报chapter++");
                        inSectionLoop = false;
                    }
                }
            }
        }else  if(!isTaskDone) {
            showToast("请点击结束录制按钮保存视频");
        }
        // The text controls stay hidden until the first tap during recording reveals them.
        if (isRecording&&toggleTextButton.getVisibility()==View.GONE){
            toggleTextButton.setVisibility(View.VISIBLE);
        }
        if (isRecording&&increaseTextButton.getVisibility()==View.GONE){
            increaseTextButton.setVisibility(View.VISIBLE);
        }
        if (isRecording&&decreaseTextButton.getVisibility()==View.GONE){
            decreaseTextButton.setVisibility(View.VISIBLE);
        }
        if (isRecording&&textColorButton.getVisibility()==View.GONE){
            textColorButton.setVisibility(View.VISIBLE);
        }
        if (isRecording&&replayButton.getVisibility()==View.GONE){
            replayButton.setVisibility(View.VISIBLE);
        }
    }

    //内部存储
    private void checkStorage() {
        // Reads free internal storage in megabytes; below 200 the activity finishes, although
        // onCreate keeps running.
        freeStorageMb=StorageUtils.getAvailableStorageMb();
        LogUtils.error("StorageUtil", "获取手机内部剩余存储空间="+freeStorageMb);
        if(freeStorageMb<200L){
            finish();
            Toast.makeText(this,"存储空间不足200M",Toast.LENGTH_SHORT).show();
        }
    }

    private void initLoadingDialog() {
        // mainHandler is bound to the main looper, so posts from worker threads run on the UI
        // thread. The loading dialog is created here but shown later by other methods.
        mainHandler=new Handler(getMainLooper());
        messageBuilder=new StringBuilder();
        View dv = LayoutInflater.from(this).inflate(R.layout.dialog_loading_progress, null);
        dialogTitle =  dv.findViewById(R.id.dailog_progress_title);
        dialogIcon = dv.findViewById(R.id.dailog_I_progress_icon);
        com.bumptech.glide.Glide.with(this).load(Integer.valueOf(2131165358)).into(dialogIcon);
        dialogCloseIcon = dv.findViewById(R.id.dailog_I_progress_iconClose);
        dialogText = dv.findViewById(R.id.dailog_progress_text);
        loadingDialog = new AlertDialog.Builder(this).create();
        loadingDialog.setView(dv);
        loadingDialog.setCancelable(false);//为false时按返回键不能取消
    }

    //初始化
    private void initViews() {
        // Each view is bound by id, and the id names do not match the fields' roles, so the layout
        // ids, not the names, show which view each field is. PlaySetDialog is shown before the
        // user can start.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        surfaceView=findViewById(R.id.surface_view);
        stepListView=findViewById(R.id.step_list_view);
        stepListView.setOnItemClickListener(this);
        nextStepButton=findViewById(R.id.next_step_text_view);
        toggleTextButton=findViewById(R.id.continue_button);
        increaseTextButton=findViewById(R.id.refresh_question_text_view);
        decreaseTextButton=findViewById(R.id.skip_text_view);
        textColorButton=findViewById(R.id.record_time_text_view);
        replayButton=findViewById(R.id.finish_button);
        callTextEdit=findViewById(R.id.next_question_text_view);
        backButton=findViewById(R.id.complete_text_view);
        startRecordButton=findViewById(R.id.close_CameraActivity_image_view);
        saveButton=findViewById(R.id.done_image_view);
        timerText=findViewById(R.id.timer_text_view);
        switchCameraButton=findViewById(R.id.play_pause_image_view);
        flashButton=findViewById(R.id.flash_mode_image_view);
        timerText.setText("00:00");
        inputPanel=findViewById(R.id.input_section_layout);
        overlayLayout=findViewById(R.id.tap_to_record_layout);
        personCountLayout=findViewById(R.id.video_controls_top);
        witnessText=findViewById(R.id.witness_statement_text_view);
        personCountText=findViewById(R.id.person_count_text_view);
        personCountPanel=findViewById(R.id.person_count_input_layout);
        personIcon1=findViewById(R.id.person1_icon_image_view);
        personIcon2=findViewById(R.id.person2_icon_image_view);
        personIcon3=findViewById(R.id.person3_icon_image_view);
        sectionPanel=findViewById(R.id.section_switch_layout);
        // Parses the Cordova configuration for plugin use; it is independent of the camera setup
        // that follows.
        ConfigXmlParser parser = new ConfigXmlParser();//为插件提供相关的配置信息
        parser.parse(this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);// 屏幕常亮
        surfaceView.setFocusable(true);
        surfaceHolder.addCallback(this);
        warningText=findViewById(R.id.warning_text_view);
        // The play mode is reset to "1" before PlaySetDialog opens, so each session starts from
        // that mode until the dialog's choice is saved.
        MyApplication.playMode="1";
        PlaySetDialog playSetDialog=new PlaySetDialog(this);
        playSetDialog.show();
        //继续按钮事件
        playSetDialog.getAgreeView().setOnClickListener(new SaveSelectionListener(this,playSetDialog));
        prefs = PrefsUtils.getBdPushPrefs(this);
        // The OSS endpoint comes from the stored "endpoint" preference, with "2" as the fallback
        // value.
        String endpointAddress = prefs.getString("endpoint", "2");
        StsCredentialProvider credentialProvider = new StsCredentialProvider("", this);
        // 30-second connect and socket timeouts, at most five concurrent requests and two retries
        // per failed request apply to every upload through ossClient.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时时间
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        ossClient=new OSSClient(this,endpointAddress,credentialProvider,conf);
        String title="系统提示";
        String message="请求数据失败，请重试";
        // Not cancelable, so the user must choose retry or exit; the two listeners decide what
        // each does.
        errorDialog=new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("重试",new ChildRetryClickListener(this))
                .setNegativeButton("退出",new VoiceFailureDialogListener(this))
                .create();
    }

    /**
     * autoSpeak is sent as "Y" or "N". The signed parameters travel in the URL of a GET request.
     * OkHttp does not retry on connection failure, so ChildStatementCallback sees a failure
     * once.
     */
    final void loadSpeechInfo() {
        showProgressDialog("加载中");
        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", oldTaskId);
        String stepNoCheck=stepNoCheckValue;
        map.put("stepNoCheck",stepNoCheck);
        map.put("samplingType", "1");
        if(autoSpeak){
            map.put("autoSpeak", "Y");
        }else{
            map.put("autoSpeak", "N");
        }
        String para = JSON.toJSONString(map);
        url = url + GatewayClient.buildSignedParams(para, "speechInfo");
        Request request = new Request.Builder().url(url).build();
        okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new ChildStatementCallback(this));
    }

    /**
     * Requires an open camera; camera is null until surfaceCreated has run with the permission
     * granted. Installing the preview callback is what starts frames flowing to MuxerThread.
     */
    final  void startRecording(){
        camera.setPreviewCallback(this);
        nextStepButton.setVisibility(View.VISIBLE);
        isRecording = true;
        elapsedSeconds =0;
        timerText.setVisibility(View.VISIBLE);//设置计时器
        startRecordButton.setVisibility(View.INVISIBLE);
        switchCameraButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.startTime = format.format(new Date());//记录开始时间
        backButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setImageResource(R.mipmap.login_pause);
        // The start runnable is posted rather than run directly, so it executes after the current
        // UI pass on the calling thread's looper.
        new Handler().post(new RecordVideoChildStartRunnable(this));
    }

    //开启语音识别并显示进度对话框
    final void startSpeechRecognize() {
        // The dialog is shown and isRecognizing set only while the activity is alive and the
        // dialog is not already showing; recognition starts either way. setLayout takes pixels.
        answerRecognizer.start(new ChildRecognitionListener(this));
        if (!isFinishing() && !isDestroyed() && !loadingDialog.isShowing()) {
            isRecognizing = true;
            loadingDialog.show();
            loadingDialog.getWindow().setLayout(1000, 900);
        }
    }

    //语音模式停止播放
    final  void stopSpeechPlayer(){
        // Stops speech output if a player was set; it does nothing when none exists.
        SpeechManager player = speechPlayer;
        if(player!=null){
            player.stop();
        }
    }

    /**
     * Stops only video muxing and the timer. The audio recorder keeps running until
     * onSectionUploaded or onDestroy stops it.
     */
    protected void stopRecording(){
        MuxerThread.stopRecording();
        LogUtils.error("handler", "stop");
        playbackHandler.removeCallbacks(timerTask);
    }

    //开始录制新的分段
    protected void startRecordSegment(){
        // Names the segment file from attachId, the timestamp and a fixed suffix inside recordDir,
        // then starts muxing at the current preview size. It creates a new TableTaskData and a new
        // audio recorder, and starts the timer.
        String formattedTime = formatTimestamp();
        segmentCount++;
        String baoxianfilePath = attachId + formattedTime+"tempSupplement"+"(补录)"+".mp4";
        File file =new File( (recordDir+baoxianfilePath));
        recordFilePath= recordDir+baoxianfilePath;
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        MuxerThread.startRecording(previewSize.width, previewSize.height,recordFilePath,"2");
        currentTask = new TableTaskData();
        currentTask.setSamplingType("1");
        recorder = new AudioSaveThread(this);
        recorder.setListener(new RecordVideoChildAudioCallback(this));
        recorder.start() ;
        playbackHandler.post(timerTask);
    }

    /**
     * Does nothing while speechPlayer is null. Otherwise it shows the progress dialog first and
     * speaks the trimmed text with the chosen voice and rate.
     */
    void speakText(String word) {
        if (speechPlayer != null) {
            showProgressDialog("请稍后...");
            String coorText = word.trim();
            speechPlayer.speak(voiceName, speechRate, coorText);
        }
    }

    /**
     * A new MediaPlayer is created and assigned on each call; preparation is asynchronous and
     * RecordVideoChildPreparedListener takes over once it is ready. A bad URL is only logged.
     */
    void playVoiceUrl(String oldaudiourl)  {
        mediaPlayer=new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, Uri.parse(oldaudiourl));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new RecordVideoChildPreparedListener(this));
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion needs as many distinct step keys as the statement has steps, plus a set
     * returnIntent. When both hold it sends message 3, stops and clears the audio recorder, clears
     * the keys and posts the timeline.
     */
    public  void  onSectionUploaded(int sectionNo){
        finishedSteps.put(sectionNo, sectionNo);//下标是步骤号
        int size=statement.getBean().size();
        if(finishedSteps.size()>=size && returnIntent != null) {
            playbackHandler.sendEmptyMessage(3);
            recorder.stopRecord();
            recorder =null;
            finishedSteps.clear();
            submitAfterRecord();
        }
    }

    /**
     * The directory is storagePath + taskId + separator; the mkdirs result is only logged.
     * recordDir is set even if creation failed.
     */
    public void createRecordDir(String taskId) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdIsExist = Environment.getExternalStorageDirectory();
        }
        File dirs_v=new File(MyApplication.storagePath+ taskId +File.separator);
        if(!dirs_v.exists()){
            boolean mkdirs = dirs_v.mkdirs();
            LogUtils.info("FileUtil","dirs_v..."+mkdirs);
        }
        recordDir=MyApplication.storagePath+ taskId +File.separator;
    }

    /**
     * The preview size is read on the calling thread while the camera is open; saving and sending
     * the frame run on a new thread.
     */
    private void captureAndSendFrame(String url, String documentType, String sectionNo) {
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        new Thread(new SaveImageRunnable(this, previewSize,url,sectionNo,documentType)).start();
    }

    /**
     * Any denial finishes the screen with a long toast.
     */
    public void onPermissionDenied(int requestCode) {
        LogUtils.error("RecordVideoChild","获取权限失败="+requestCode);
        finish();
        Toast.makeText(this,"请检查相机录音权限，保持开启状态",Toast.LENGTH_LONG).show();
    }

    /**
     * Collects each permission that is not granted, plus any for which the system asks to show a
     * rationale.
     */
    private List<String> getDeniedPermissions(String []permissions) {
        List<String> deniedPermissions=new ArrayList<>();
        for (String permission : permissions) {
            if(PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * Opens the camera now only if the surface exists; otherwise surfaceCreated opens it when the
     * surface appears.
     */
    public  void  onPermissionGranted(int requestCode) {
        LogUtils.error("RecordVideoChild","获取权限成功="+requestCode);
        if (hasSurface) {
            surfaceCreated(surfaceHolder);
        }
    }

    protected void selectText(Message msg) {
        // 更新文本选中
        if (msg.what == 1) {
            // Message 1 highlights the script from the start up to arg1; an end beyond the current
            // text length is ignored.
            int totalLength = callTextEdit.getText().length();
            int end = msg.arg1;
            if (totalLength >= end) {
                callTextEdit.setSelection(0, end);
            }
        }
    }

    /**
     * For example, 125 seconds gives "02:05" and 3725 gives "1:02:05". Hours appear only when
     * non-zero and are not padded.
     */
    public String formatDuration(int seconds) {
        int secs = seconds % 60;
        int mins = seconds / 60 % 60;
        int hours = seconds / 3600;
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        if (hours > 0) return formatter.format("%d:%02d:%02d", hours, mins, secs).toString();
        return formatter.format("%02d:%02d", mins, secs).toString();
    }

    public void showWarning(String chapter, String section,String word,int rules){
        // Only a digit string continues. The chapter is 1-based, so chapter "3" flags stepTitles
        // index 2.
        if (!Pattern.compile("[0-9]*").matcher(chapter).matches()){
            return;
        }
        // Setting section to 1 is what makes StepListAdapter draw that step in the warning text
        // color.
        stepTitles.get(Integer.parseInt(chapter)-1).setSection(1);//表示该步骤存在话术不规范情况
        stepAdapter.notifyDataSetChanged();
        warningText.setVisibility(View.VISIBLE);
        warningText.setText("您第"+chapter+"步第"+section+"小节话述出现不应出现的违规词"+word+",最多给予三次警告，请知晓！！");
        int height=warningText.getHeight();
        ObjectAnimator animator = new ObjectAnimator();
        // The banner slides down from its own height above, holds, and slides back over 3000 ms in
        // total; the listener receives rules when the animation ends.
        animator = ObjectAnimator.ofFloat(warningText, "translationY", -height, 0, 0,0, -height);
        animator.setDuration(3000);
        animator.start();
        animator.addListener(new VideoChildAnimationListener(this,rules));
    }

    void initSpeech(SpeechManager speechPlayer) {
        speechPlayer.setControlListener(new ChildVoiceCallback(this));
        speechPlayer.setControlListener(new RecordVideoChildSpeechControlListener(this));
        // Stored sex 1 selects voice index 9; any other value, including the default 0, selects
        // index 14.
        int sex = userPrefs.getInt("sex", 0);
        if (1 == sex) {
            voiceName = speechPlayer.getVoice(9);
        } else {
            voiceName = speechPlayer.getVoice(14);
        }
    }

    void uploadImage(File file,String documentType,String sectionNo)  {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //通过设置这个值,可以缩小图片大小(采样率)
        options.inSampleSize = 1;
        // Together with inSampleSize 1 the file is decoded at full resolution before ImageUtils
        // compresses it.
        options.inPurgeable=true;
        options.inInputShareable=true;
        File zipFile =ImageUtils.saveCompressedJpeg(BitmapFactory.decodeFile(file.getAbsolutePath(), options),100,100,file.getName());
        String bucketName = prefs.getString("bucketName", "1");
        // The object key is the file's absolute path without its leading slash. The bucket name
        // comes from preferences, with "1" as the fallback.
        PutObjectRequest put = new PutObjectRequest(bucketName, zipFile.getAbsolutePath().substring(1),
                zipFile.getAbsolutePath() );
        put.setProgressCallback(new UploadProgressListener(this));
        // waitUntilFinished blocks the calling thread until the upload ends, so calling this on
        // the main thread would stall the UI.
        ossClient.asyncPutObject(put, new ChildImageUploadCallback(this, zipFile, documentType, sectionNo)).waitUntilFinished();//阻塞等待上传完成
    }

    //上传人脸、证件
    void submitDocument(String url, String documentType, String sectionNo) {
        // The service is chosen from the capture tag in url: "randowStart" goes to person-count
        // validation and "WitnessCheck" to document commit. Any other url returns without a
        // request.
        LogUtils.info("liming","后台接口 documentType: "+documentType+" sectionNo:"+sectionNo);
        String serviceName;
        if(url.contains("randowStart")){
            serviceName="validatePersonNum";
        } else if (url.contains("WitnessCheck")) {
            serviceName="documentCommit";
        }else {
            serviceName=null;
        }
        if(TextUtils.isEmpty(serviceName)){
            return;
        }
        String apiUrl = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        map.put("url", url);
        map.put("documentType", documentType);
        map.put("samplingType", "1");
        // Reads "serno" from the application cache; the request fails with an exception if no
        // value is stored.
        map.put("serno", MyApplication.getCache().get("serno").toString());
        map.put("sectionNo",sectionNo);
        String para = JSON.toJSONString(map);
        apiUrl = apiUrl + GatewayClient.buildSignedParams(para,serviceName);
        Request request = new Request.Builder().url(apiUrl).build();
        okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new DocumentSubmitCallback(this));
    }

    //查询权限
    @SuppressLint("LongLogTag")
    private boolean hasPermissions(String []permissions) {
        // Runtime permissions start at API 23, so older devices count as granted. Otherwise the
        // first missing permission returns false.
        if (Build.VERSION.SDK_INT < 23) {
            LogUtils.error("RecordVideoChild","requestPermission: 5");
            return  true;
        }
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.error("RecordVideoChild","requestPermission: 6mmm="+permission);
                return false;
            }
        }
        return true;
    }

    //动态申请权限
    public void checkAndRequestPermissions(String []permissions, int  requestCode) {
        // When all are granted the camera path runs at once. Otherwise only the permissions from
        // getDeniedPermissions are requested, with the flag set first so onPause does not finish.
        if (hasPermissions(permissions)) {
            onPermissionGranted(requestCode);
        } else {
            List<String> permissionList = getDeniedPermissions(permissions);
            requestingPermissions = true;
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), requestCode);
        }
    }

    //获取权限结果
    private boolean allGranted(int[] rs) {
        // Returns true for an empty array as well as when every result is granted.
        for (int r : rs) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the other requests this one sends sampling type "0". It includes the text stored
     * under "text" in the "text" preferences, with an empty string if none is stored.
     */
    public void submitCustomerResponse(String content, String samplingStatus, String stepNo, String sectionNo) {
        String storedText = getSharedPreferences("text", Context.MODE_PRIVATE).getString("text", "");
        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        map.put("stepNo", stepNo);
        map.put("sectionNo", sectionNo);
        map.put("samplingType", "0");
        map.put("serno", MyApplication.getCache().get("serno").toString());
        map.put("storedText", storedText);
        map.put("samplingStatus", samplingStatus);//监控状态
        String para = JSON.toJSONString(map);
        url = url + GatewayClient.buildSignedParams(para, "customerResponse");
        Request request = new Request.Builder().url(url).build();
        okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new JsonLogCallback(this));
    }

    /**
     * Orientations other than portrait and landscape leave targetRatio at -1, so the first pass
     * cannot match and the nearest-height pass decides. Heights are compared to the shorter screen
     * side.
     */
    public Camera.Size chooseBestPreviewSize(Context context, List<Camera.Size> sizes, int screenHeight, int screenWidth) {
        double targetRatio = -1;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            targetRatio = (double) screenWidth / screenHeight;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            targetRatio = (double) screenHeight / screenWidth;
        }
        Camera.Size optimalSize = null;
        int targetHeight = Math.min(screenHeight, screenWidth);
        double minHeightDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // The first pass keeps sizes within 0.1 of the target ratio and picks the height
            // closest to targetHeight. The strict less-than keeps the earlier size on a tie.
            if (Math.abs(ratio - targetRatio) <= 0.1 && Math.abs(size.height - targetHeight) < minHeightDiff) {
                optimalSize = size;
                minHeightDiff = Math.abs(size.height - targetHeight);
            }
        }
        // 若未找到符合比例的尺寸，选择最接近的高度
        if (optimalSize == null) {
            // For example, with targetHeight 1080 and heights 720, 1080 and 1200, the 1080 size is
            // chosen. An empty list returns null.
            minHeightDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minHeightDiff) {
                    optimalSize = size;
                    minHeightDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * A rejected click does not move lastClickTime, so the window runs from the last accepted
     * click. With a gap of 1000, a click 600 ms later is rejected and one 1100 ms later is
     * accepted.
     */
    public boolean isTooFrequent(long timeGap){
        long time=System.currentTimeMillis();
        if(time-lastClickTime<timeGap){
            return true;
        }
        lastClickTime=time;
        return false;
    }

    /**
     * The current record is closed with isEnd "1" and becomes previousTask, so currentTask must
     * already exist, which startRecordSegment ensures. A stepNo past the end leaves the new record
     * empty.
     */
    void saveTaskData(int stepNo, int sectionNo) {
        previousTask = currentTask;
        previousTask.setIsEnd("1");
        currentTask = new TableTaskData();
        if (stepNo <statement.getBean().size()) {
            currentTask.setDocumentType(statement.getBean().get(stepNo).getSections().get(sectionNo).getDocumentType());
            currentTask.setStepNo(statement.getBean().get(stepNo).getStepsId());
            currentTask.setSectionNo(statement.getBean().get(stepNo).getSections().get(sectionNo).getSectionId());
            currentTask.setRules(statement.getBean().get(stepNo).getSections().get(sectionNo).getAuditId());
            currentTask.setIsEnd("0");
            currentTask.setSamplingType("1");
            currentTask.setSerno(MyApplication.getCache().get("serno").toString());
            currentTask.setDocumentType(statement.getBean().get(stepNo).getSections().get(sectionNo).getDocumentType());
            currentTask.setIsPicture("0");
            currentTask.setPictureName(null);
            currentTask.setWavOssObjKey(null);
            currentTask.setChapter(stepNo);
            currentTask.setIndex(sectionNo);
        }
        if(recorder !=null) {
            LogUtils.error("wanghua", "数据库存储");
            // The first argument is false only for step 0, section 0, the first section of the
            // session; every later section passes true.
            if (stepNo == 0 && sectionNo == 0) {
                recorder.saveStep(false, previousTask, currentTask, true);
            } else {
                recorder.saveStep(true, previousTask, currentTask, true);
            }
        }
    }

    /**
     * currentStep starts at -1, so no row is highlighted until advanceStep sets it. Rows at or
     * below currentStep get the highlight background.
     */
    class StepListAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(RecordVideoChildActivity.this);
        private int currentStep = -1;

        public void setCurrentStep(int step) {
            currentStep = step;
        }

        @Override
        public int getCount() {
            return RecordVideoChildActivity.this.stepTitles.size();
        }

        @Override
        public Object getItem(int position) {
            return RecordVideoChildActivity.this.stepTitles.get(position);
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new ViewHolder();
                itemView = inflater.inflate(2131361854, null);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            holder.titleText = (TextView) itemView.findViewById(2131231185);
            // Each row shows the step order and id joined by "、". Rows flagged by showWarning
            // (section 1) use a different text color.
            holder.titleText.setText(RecordVideoChildActivity.this.stepTitles.get(position).getStepsOrder() + "、"
                    + RecordVideoChildActivity.this.stepTitles.get(position).getId());
            // 已经走到的步骤高亮
            if (currentStep >= position) {
                holder.titleText.setBackgroundResource(2131034204);
            } else {
                holder.titleText.setBackgroundResource(android.R.color.transparent);
            }
            if (RecordVideoChildActivity.this.stepTitles.get(position).getSection() == 1) {
                holder.titleText.setTextColor(RecordVideoChildActivity.this.getResources().getColor(2131034210));
            } else {
                holder.titleText.setTextColor(RecordVideoChildActivity.this.getResources().getColor(2131034233));
            }
            return itemView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView titleText;
        }
    }

    /**
     * Takes raw audio chunks as byte[] in msg.obj and feeds them to the static recorder. Chunks
     * that arrive while no recorder exists are dropped. Because it reads only static fields, it
     * holds no activity reference. Audio also goes to the recognizer, but only while
     * isRecognizing is set.
     */
    private static class  FrameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(RecordVideoChildActivity.recorder !=null){
                byte[] audios=(byte[])msg.obj;
                RecordVideoChildActivity.recorder.pushAudio(audios);
                if(RecordVideoChildActivity.isRecognizing){
                    RecordVideoChildActivity.answerRecognizer.sendAudio(audios,audios.length);
                }
            }
        }
    }
}

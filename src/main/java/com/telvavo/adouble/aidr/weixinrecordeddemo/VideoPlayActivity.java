/*
 * Plays back a just-recorded video, moves it to its upload location, records it in the local
 * database and offers retake, save, supplement and finish actions. onCreate reads the task extras,
 * loads a Cordova page into the embedded web view, requests the speech statement, moves the file
 * to uploadPath and attaches the player listeners. onResume then points the player at uploadPath,
 * and PlayerPreparedListener starts playback, the one-second ProgressTimerTask and saveMedia.
 * Progress flows from the Timer thread through ProgressHandler to the position text and seek bar.
 * The class also serves as the CordovaInterface for the page, passing activity and permission
 * results on to CordovaInterfaceImpl.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.MVPBaseActivity;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.mvp.view.ActivityMvpView;
import com.telvavo.adouble.aidr.mvp.ActivityPresenter;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.BackDialog;
import com.telvavo.adouble.aidr.utils.BitmapUtils;
import com.telvavo.adouble.aidr.utils.FileSizeUtils;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;

/**
 * The package-private fields are read and written directly by the listener classes in this
 * package, so renaming or changing one means changing those classes too.
 */
public class VideoPlayActivity extends MVPBaseActivity<ActivityMvpView, ActivityPresenter> implements
    ActivityMvpView, CordovaInterface {
    //这个页面上所有控件的定义都在 video_play_activity.xml 这个布局文件

    VideoView videoView;//视频播放控件
    TextView positionText;//当前播放位置
    TextView durationText;//时长文本视图
    TextView statusText;//补录入口文本视图，点击后打开补录项选择对话框
    TextView retakeButton;//重拍文本视图，用于提供重拍功能
    TextView saveButton;//保存文本视图，用于提供保存功能
    SeekBar seekBar;//进度条，用于控制播放进度
    private ImageView fullscreenIcon;//全屏图标，用于设置播放器全屏
    private ImageView exitIcon;//退出图标，用于退出播放或相关界面
    RelativeLayout rootLayout;//根布局，用于放置视频播放控件及其他控制元素

    private String videoPath;//传入的视频文件路径
    int position;//播放位置

    /**
     * Read in loadSpeechInfo for "playSet" and in saveMedia for "userCode".
     */
    private SharedPreferences preferences = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());//用来保存关于APP的所有信息的 SharedPreferences

    //录制视频时需要记录的数据如下：
    String uploadPath;//重命名后待上传的视频路径
    private String taskId;//任务号
    private String oldtaskId;//从全部任务传来的任务号
    String attachId;//拍摄视频对应关联的ID【保存本地】
    private String applicantId;//申请人id
    private String applicantNum;//申请人编号
    private String applicantAge;//申请人年龄
    private String applicantName;//申请人姓名
    /**
     * Taken from the int extra "time", 0 when that extra is missing.
     */
    private int recordedTime;//录制视频的时间（秒），需要格式化到 00:20 或 0:00:20 格式
    /**
     * Integer division drops the millisecond remainder, and minutes are not wrapped at 60: 3725000
     * ms gives {62, 5}, shown as 62:05.
     */
    int[] splitMinutesSeconds(int milliseconds) {
        int totalSeconds = milliseconds / 1000;
        return new int[]{totalSeconds / 60, totalSeconds % 60};
    }
    private String startTime;//在进入本页面之前就需要设置的一个时间
    private String videoWidth, videoHeight;// 视频宽度和 视频高度
    private int orientation;//全屏时使用的屏幕方向
    private final int intervalMillis = 1000;//播放进度刷新间隔
    boolean fullscreen = false;//是否全屏
    /**
     * PlayerPreparedListener schedules progressTask on this timer; onPause cancels that task.
     */
    Timer timer = new Timer();//定时器，用于定期执行某些任务
    /**
     * PlayerPreparedListener creates it when null and schedules it; onPause cancels it and sets it
     * back to null.
     */
    TimerTask progressTask = null;//进度任务，用于更新播放进度
    /**
     * Created during field initialisation on the main thread, so its messages are handled there;
     * it holds the activity only weakly.
     */
    Handler handler = new ProgressHandler(this);//消息句柄，用于在主线程更新播放进度

    //用于 cordovaWebView 的变量
    SystemWebViewEngine webViewEngine;
    SystemWebView webView;
    private CordovaWebView cordovaWebView;
    private CordovaInterfaceImpl cordovaInterface;
    /**
     * Recorded for the CordovaInterface contract; activity results reach plugins through
     * cordovaInterface in onActivityResult.
     */
    protected CordovaPlugin activityResultPlugin = null;
    /**
     * Cached pool handed to Cordova plugins through getThreadPool; threads are created on demand
     * and reused when idle.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultPlugin = plugin;
    }

    /**
     * When a plugin starts an activity, the current value is saved in
     * previousActivityResultEnabled and this flag is turned off.
     */
    protected boolean activityResultEnabled = true;
    protected boolean previousActivityResultEnabled;

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.activityResultPlugin = command;
        this.previousActivityResultEnabled = activityResultEnabled;
        // A null command leaves the flag as it was.
        if (command != null) this.activityResultEnabled = false;
        super.startActivityForResult(intent, requestCode);
    }


    @Override
    public androidx.appcompat.app.AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    /**
     * Compared only with "Supplement"; any other value, including null, means a first recording.
     */
    private String tag;//一个 tag 用于区分，当前是补录还是第一次录制 ，补录—— Supplement
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_activity);

        rootLayout = (RelativeLayout) findViewById(R.id.layoutRoot);
        videoView = (VideoView) findViewById(R.id.video_view_1);

        webView = (SystemWebView) findViewById(R.id.webView);
        // The Cordova page needs JavaScript, and script may open windows without a user gesture.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The config must be parsed first: the engine gets its preferences now, because the
        // client's constructor reads them, and init takes the plugin entries read here.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        webViewEngine = new SystemWebViewEngine(webView, parser.getPreferences());
        webView.setWebViewClient(new CordovaWebViewClient(this, webViewEngine));
        // init needs the engine and client already set up, and the page is loaded only after init.
        cordovaWebView = new CordovaWebViewImpl(webViewEngine);
        cordovaInterface = new CordovaInterfaceImpl(this);
        cordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        // The page comes from the local content directory as a file URL.
        cordovaWebView.loadUrl("file:///" + ServerConfig.contentDirectory + "pactera_other/QualityInspectionResults.html");

        //遍历参数
        Intent intent = getIntent();
        // Missing extras stay null, and "time" falls back to 0.
        if (intent != null) {
            videoPath = intent.getStringExtra("path");
            taskId = intent.getStringExtra("taskId");
            oldtaskId = intent.getStringExtra("oldtaskId");
            attachId = intent.getStringExtra("attachId");
            LogUtils.debug("attchid", "attachId=" + (attachId == null ? "null" : attachId));
            applicantId = intent.getStringExtra("applicantId");
            applicantNum = intent.getStringExtra("applicantNum");
            applicantName = intent.getStringExtra("applicantName");
            applicantAge = intent.getStringExtra("applicantAge");
            startTime = intent.getStringExtra("startTime");
            tag = intent.getStringExtra("tag");
            recordedTime = intent.getIntExtra("time", 0);
        }
        LogUtils.info("intent", "onCreate: " + intent);

        // sessionId is a process-wide flag: "1" while a supplement playback is open, "0"
        // otherwise; onDestroy resets "1" to "0".
        if ("Supplement".equals(tag)) {
            MyApplication.sessionId = "1";
        } else {
            MyApplication.sessionId = "0";
        }

        durationText = (TextView) findViewById(R.id.duration_txt);
        positionText = (TextView) findViewById(R.id.position_txt);
        seekBar = (SeekBar) findViewById(R.id.progress_bar);
        fullscreenIcon = (ImageView) findViewById(R.id.fullscreen_icon);
        exitIcon = (ImageView) findViewById(R.id.exit_icon);
        retakeButton = (TextView) findViewById(R.id.btn_cancel);
        saveButton = (TextView)findViewById(R.id.btn_ok);
        // The finish text opens the finish dialog, whose cancel button leads to file management.
        findViewById(R.id.tv_finish).setOnClickListener(new ShowFinishDialogClickListener(this));
        // Starts the statement request now; the response arrives on an OkHttp thread through
        // StatementCallback.
        loadSpeechInfo();

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        if (new File(videoPath).exists()) {
            metadataRetriever.setDataSource(videoPath);
        }
        // Width and height come back as decimal strings, or null when unavailable;
        // computeOrientation skips both null and zero.
        videoWidth = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        videoHeight = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        computeOrientation();

        // With taskId T1 and attachId A1 this is storagePath + "T1" + separator + "A1_upload.mp4";
        // saveMedia and onResume use the same path.
        uploadPath = MyApplication.storagePath + taskId + File.separator + attachId + "_upload" + ".mp4";//录制的视频保存到这个地址【保存本地】
        File dest = new File(uploadPath);
        File src = new File(videoPath);
        dest.getParentFile().mkdirs(); // the task's folder, when no recording screen made it
        src.renameTo(dest);  //重命名/剪切文件

        // The listeners are set before onResume calls setVideoPath, so the prepare, completion and
        // error events all reach them.
        videoView.setOnPreparedListener(new PlayerPreparedListener(this));//视频准备完成
        videoView.setOnCompletionListener(new PlayerCompletionListener(this));//播放结束
        videoView.setOnErrorListener(new PlayerErrorListener(this));//播放过程中出错
        // statusText gets its click listener later, from SetClickListenerRunnable.
        statusText = findViewById(R.id.tv_bulu_number);
        bindListeners();
        // fullscreen starts false, so this call only locks the screen to portrait.
        adjustLayout(this, rootLayout);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ("1".equals(MyApplication.sessionId)) {
            MyApplication.sessionId = "0";
        }
    }

    /**
     * 监听返回键，弹出返回确认对话框
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and shows the dialog, where confirm only dismisses it and cancel
        // finishes the screen; other keys get the default handling.
        if (keyCode==KeyEvent.KEYCODE_BACK) { //监听返回键
            final BackDialog backDialog = new BackDialog(this);
            TextView confirm = backDialog.getConfirmButton();
            TextView cancel = backDialog.getCancelButton();
            confirm.setOnClickListener(new BackDialogConfirmListener(this, backDialog));
            cancel.setOnClickListener(new BackDialogCancelListener(this));
            backDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The task is cancelled and cleared so the next prepare makes and schedules a fresh one,
        // since a cancelled TimerTask cannot be scheduled again.
        if(progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }

        if(videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the path on every resume reloads the video, so its prepare callback runs again,
        // restarting playback from the start, rescheduling the timer and calling saveMedia once
        // more.
        videoView.setVideoPath(uploadPath);
    }

    //更新播放进度的Handler
    static class ProgressHandler extends Handler {
        /**
         * Weak so that a pending message does not keep a finished activity alive.
         */
        WeakReference<VideoPlayActivity> activity;
        ProgressHandler(VideoPlayActivity activity) {
            this.activity = new WeakReference<>(activity);
        }
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            VideoPlayActivity videoPlayActivity = activity.get();
            // Every message, whatever its what value, reads the current position in milliseconds,
            // the same unit as the seek bar's max, which was set to the duration.
            int position = videoPlayActivity.videoView.getCurrentPosition();
            int[] time = videoPlayActivity.splitMinutesSeconds(position);
            // Example: a position of 65400 ms shows 01:05.
            videoPlayActivity.positionText.setText(String.format("%02d:%02d", time[0], time[1]));
            videoPlayActivity.seekBar.setProgress(position);
        }
    }

    //加载语音播报信息
    private void loadSpeechInfo() {
        showProgressDialog("加载中");
        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, String> params = new HashMap<>();
        // The statement is looked up by oldtaskId, not by taskId.
        params.put("taskId", oldtaskId);
        params.put("samplingType", "1");
        // playSet 1 means manual play, so autoSpeak is "N"; any other value, including the default
        // 0, gives "Y".
        int mPlaySet = preferences.getInt("playSet", 0);  //  1:手动播放
        if (mPlaySet == 1) {
            params.put("autoSpeak", "N");
        } else {
            params.put("autoSpeak", "Y");
        }
        String postBody = JSON.toJSONString(params);
        // The JSON body is signed by GatewayClient and appended to the URL; the request itself is
        // a GET with no body.
        String finalUrl = url+ GatewayClient.buildSignedParams(postBody, "speechInfo");
        // Retries on connection failure are off, so a failed connection goes straight to the
        // callback's failure path.
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(false).build();
        Request request = new Request.Builder().url(finalUrl).build();
        client.newCall(request).enqueue(new StatementCallback(this));
    }

    /*保存视频*/
    final void saveMedia() {
        //截取视频首帧
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Returns before any thumbnail or database write when no file exists at uploadPath.
        File videoFile = new File(uploadPath);
        if (!videoFile.exists()) {
            return;
        }
        retriever.setDataSource(uploadPath);
        Bitmap bitmap = retriever.getFrameAtTime();

        File thumbnailFile = new File(MyApplication.storagePath + taskId + File.separator + attachId +"temp1.jpg");//【保存本地】
        // An old thumbnail is removed first so the new frame replaces it.
        if (thumbnailFile.exists()) {
            thumbnailFile.delete();
        }
        BitmapUtils.saveBitmap(this, MyApplication.storagePath + taskId + File.separator + attachId, bitmap, "temp1.jpg");//【保存本地】
        // The size is read from the same path as uploadPath.
        String fileSize = FileSizeUtils.getFormattedFileSize(MyApplication.storagePath + taskId + File.separator + attachId + "_upload" + ".mp4"); //文件大小   【保存本地】

        Media media = new Media();
        // A supplement gets attachId + "Supplement" as its ID, so it differs from the first
        // recording's ID.
        if ("Supplement".equals(tag)) {
            media.setAttachId(attachId + "Supplement");//设置attachid
        }else {
            media.setAttachId(attachId);//设置attachid
        }
        media.setTaskId(taskId);//任务号
        media.setOldtaskId(oldtaskId);//旧的任务号
        LogUtils.error("YM", "存video:" + "oldtaskId=" + oldtaskId + ",taskId=" + taskId);
        media.setApplicantId(applicantId);//申请人id
        media.setApplicantNum(applicantNum);//申请人编号
        media.setApplicantName(applicantName);//申请人姓名
        // Example: recordedTime 75 gives 01:15, and 3725 gives 1:02:05.
        media.setTimeSpan(formatTime(recordedTime));//录制时长
        media.setApplicantAge(applicantAge);//设置年龄
        // A supplement keeps the original videoPath; a first recording points at attachId + ".mp4"
        // in the task folder.
        if ("Supplement".equals(tag)) { //path
            media.setPath(videoPath);//录制上传路径
            LogUtils.info("123", "run: " + videoPath);
        }else {
            media.setPath(MyApplication.storagePath + taskId + File.separator + attachId +".mp4");  //文件保存地址 【保存本地】
        }
        LogUtils.info("tag", "onClick: " + new File(MyApplication.storagePath + taskId + File.separator + "Supplement/" + attachId +".mp4").exists());

        media.setTemppath(MyApplication.storagePath + taskId + File.separator + attachId + "_upload" + ".mp4");//视频上传路径
        media.setOperator("");//操作人
        media.setIsUpload("0");//是否上传
        media.setSaleStep("录像");//销售环节
        // The creation time is the save time in the device's default time zone.
        media.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));//拍摄时间
        media.setType("2");
        media.setValidFlag("1");//有效标记
        media.setCompressPicture("");//压缩过的图片
        media.setScratchFile(MyApplication.storagePath + taskId + File.separator + attachId + "temp1.jpg");//图片路径
        media.setFileSize(fileSize);//文件大小
        media.setStartTime(startTime);//开始录制时间，是进入本页面之前就有的
        media.setUserCode(preferences.getString("userCode",""));//usercode
        ArrayList<Media> list = new ArrayList<>();
        list.add(media);
        LogUtils.debug("TAG----save",media.toString());

        //保存
        if ("Supplement".equals(tag)) {
            AidrDatabaseHelper.saveMediaUploads(this, list);//补录视频
        }else {
            AidrDatabaseHelper.replaceMediaUploads(this, list);
        }

        // The result carries an empty path, the same result that onBackPressed and
        // PlayerErrorListener set.
        Intent intent = new Intent();
        intent.putExtra("path", "");
        setResult(RESULT_OK, intent);
    }

    /**
     * Called from onCreate after all views are found, since each listener is attached to one of
     * them.
     */
    private void bindListeners() {
        //这里所有的按钮的点击事件都写到这里来
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));//进度条移动
        fullscreenIcon.setOnClickListener(new FullscreenClickListener(this));//全屏切换
        saveButton.setOnClickListener(new SaveClickListener(this));//保存
        retakeButton.setOnClickListener(new RetakeClickListener(this));//重新录制

    }

    //计算视频的方向
    private void computeOrientation() {
        int width;
        int height;
        // Leaves orientation unchanged when either dimension is missing or zero.
        if (videoWidth == null || videoHeight == null) {
            return;
        }else {
            width = Integer.parseInt(videoWidth);
            height = Integer.parseInt(videoHeight);
        }
        if (width == 0 || height == 0) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // A wider-than-tall video follows the screen's current shape, while a tall or square one
        // gets the opposite: a 1920x1080 video on a 1080x2340 screen gives PORTRAIT, and a
        // 1080x1920 video on that screen gives LANDSCAPE.
        if (width > height) {
            if (screenHeight < screenWidth) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//屏幕横向
            }else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//屏幕竖屏

            }
        } else {
            if (screenHeight < screenWidth) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }

    }

    /**
     * Hours appear only when nonzero and are not padded: 59 gives 00:59, and 3600 gives 1:00:00.
     */
    public String formatTime(int seconds) {
        int remainingSeconds = seconds % 60;
        int minutes = (seconds / 60) % 60;
        int hours = seconds / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, remainingSeconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, remainingSeconds).toString();
        }
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return new ActivityPresenter();
    }

    /**
     * In fullscreen it applies the computed orientation and pins the fullscreen icon bottom-right
     * and the exit icon top-right, 20 dp from the edges; otherwise it only forces portrait and
     * leaves the icons' layout alone.
     */
    public void adjustLayout(Activity activity, View rootView) {
        if (fullscreen) {
            activity.setRequestedOrientation(orientation);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(0, 0, dpToPx(this, 20), dpToPx(this, 20));
            fullscreenIcon.setLayoutParams(layoutParams);

            // A new params object is made for the exit icon, since sharing one would tie both
            // icons to the same rules.
            layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.setMargins(0, dpToPx(this, 20), dpToPx(this, 20), 0);
            exitIcon.setLayoutParams(layoutParams);

        }else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Adding 0.5 before truncation rounds to nearest: 20 dp at density 2.625 is 52.5, and plus 0.5
     * truncates to 53.
     */
    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Plugin permission requests do nothing here, and hasPermission reports false for every
     * permission.
     */
    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {}

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {}

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    /**
     * Results of activities that the page's plugins started go back to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cordovaInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A JSONException from a plugin's permission handling is printed and not rethrown.
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Deletes the moved video at uploadPath, returns an empty path with RESULT_OK and closes
        // the screen.
        Toast.makeText(getApplicationContext(), "请重新录制", Toast.LENGTH_LONG).show();
        new File(uploadPath).delete();
        Intent intent = new Intent();
        intent.putExtra("path", "");
        setResult(RESULT_OK, intent); // 通过Intent传递参数
        this.finish();
    }


}

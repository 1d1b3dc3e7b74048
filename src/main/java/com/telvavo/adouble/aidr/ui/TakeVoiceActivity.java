/*
 * Records a spoken sample, plays it back and sends it off for checking. The record panel takes
 * long-click, touch and click listeners, and a stopped recording goes through onRecordStopped to
 * playVoice. uploadToOss puts the file into an OSS bucket and stores its object key in objectKey.
 * uploadVoice and saveAudioRecord then send that key with the user code as signed GET requests, so
 * they carry the right key only when run after uploadToOss for the same file. Recording and
 * storage permissions are asked for on creation, and a denial closes the screen.
 */
package com.telvavo.adouble.aidr.ui;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import android.widget.ImageView;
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
import com.telvavo.adouble.aidr.audio.AppPaths;
import com.telvavo.adouble.aidr.audio.VoiceRecorder;
import com.telvavo.adouble.aidr.base.BaseActivity;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.oss.StsCredentialProvider;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeVoiceActivity extends BaseActivity {

    private RelativeLayout recordPanel;
    TextView holdHintTextView;
    ImageView recordVoiceImageView;

    RelativeLayout playVoicePanel;
    TextView recordButtonText;
    TextView tipView;
    /** Shows the text the server recognised in the last sample. */
    TextView messageText;
    /** 0 no sample checked yet, 1 the last sample matched poorly, 2 it matched. */
    int messageState = 0;

    ImageView playVoiceImageView;
    TextView voiceTimeTextView;
    VoiceRecorder voiceRecorder;
    MediaPlayer mediaPlayer;
    boolean recording = false;
    TextView titleTextView;
    AnimationDrawable recordAnimation;
    AnimationDrawable playAnimation;
    int recordTime = 0;
    /**
     * Rebuilt on every uploadToOss call from the endpoint, bucket and credentials read at that
     * moment.
     */
    private OSS oss;
    private SharedPreferences ossPrefs;
    /**
     * OSS key of the latest upload. It is null until uploadToOss first runs, and it is set before
     * the upload completes, so it holds the key even when that upload fails.
     */
    private String objectKey;
    String from;
    Handler handler = new VoiceRecordHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_voice);
        // The caller's "from" extra, or null when the intent carries none.
        from = getIntent().getStringExtra("from");
        // Asked for before the views are set up. If both are already granted this only logs; a
        // later denial reported to onRequestPermissionsResult closes the screen.
        requestAppPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

        this.recordPanel = (RelativeLayout) findViewById(R.id.recordVoicePanel);
        this.holdHintTextView = (TextView) findViewById(R.id.holdHintTextView);
        this.recordButtonText = (TextView) findViewById(R.id.recordTextView);
        this.tipView = (TextView) findViewById(R.id.tipTextView);
        this.messageText = (TextView) findViewById(R.id.messageTextView);

        this.recordVoiceImageView = (ImageView) findViewById(R.id.recordVoiceImageView);
        this.playVoicePanel = (RelativeLayout) findViewById(R.id.playVoicePanel);

        this.playVoiceImageView = (ImageView) findViewById(R.id.playVoiceImageView);

        this.voiceTimeTextView = (TextView) findViewById(R.id.voiceTimeTextView);

        this.titleTextView = (TextView) findViewById(R.id.titleTextView);
        //截取字符串 区域 市名 说你好
        TextView tvIntro = (TextView) findViewById(R.id.tv_intro);
        // userInfo is JSON text kept in the app cache. optString gives an empty string for a
        // missing key, so a missing field leaves a gap in the intro instead of failing.
        String userInfo = MyApplication.getCache().get("userInfo").toString();
        try {
            JSONObject json = new JSONObject(userInfo);

            String areaName = json.optString("areaName");
            String channelName = json.optString("channelName");
            String userName = json.optString("userName");
            String bankName = json.optString("bankName");
            // The intro names the bank for this one channel and the area for every other one; if
            // parsing fails, the layout's own text stays.
            if ("EA门店".equals(channelName)){
                tvIntro.setText("我是示例公司"+bankName+"的销售人员"+userName+"，这是我的证件，请您核对，下面将由我的智能语音助手协助您完成双录任务。");
            }else {
                tvIntro.setText("我是"+areaName+"的销售人员"+userName+"。这是我的证件，请您核对。下面将由我的智能语音助手协助您完成双录任务。");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The recorder comes from getInstance, while the player is created for this screen and
        // released in onDestroy.
        this.voiceRecorder = VoiceRecorder.getInstance();
        this.mediaPlayer = new MediaPlayer();
        setupListeners();

        initAnimations();

        findViewById(R.id.backImageView).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.nextButton).setOnClickListener(new VoiceNextClickListener(this));
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // release frees the player's native resources; the field is then cleared so the
            // released object is not kept.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playAnimation != null) {
            playAnimation = null;
        }
        if (recordAnimation != null) {
            recordAnimation = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "onRequestPermissionsResult");

        // Only request code 0, the one onCreate uses, is handled; any other code is ignored.
        switch (requestCode) {
            case 0:
                // An empty array (the request was cancelled) is handled as denied. A null array is
                // skipped.
                if (grantResults == null) {
                    LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "onRequestPermissionsResult: grantResults=null");
                    break;
                }

                for (int grantResult : grantResults) {
                    LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "granResults==" + grantResult);
                }

                // allGranted by itself returns true for an empty array, which is why the length
                // check comes first.
                if (grantResults.length > 0 && allGranted(grantResults)) {
                    onPermissionGranted(0);
                    LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "onRequestPermissionsResult:permissionSuccess");
                } else {
                    onPermissionDenied(0);
                    LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "onRequestPermissionsResult:permissionFail");
                }
                break;
        }
    }

    private void initAnimations() {

        // Record animation: six frames, chat_icon_voice1 to chat_icon_voice6, at 100 ms each, so
        // one loop lasts 600 ms and repeats because one-shot is off.
        this.recordAnimation = new AnimationDrawable();
        this.recordAnimation.setOneShot(false);
        int numberOfFrames = 6;

        for (int i = 1; i <= numberOfFrames; i++) {
            // getIdentifier looks each frame up by name at run time and returns 0 for a name that
            // does not exist, and getDrawable then throws.
            int resID = getResources().getIdentifier("chat_icon_voice" + i, "drawable", getPackageName());
            Drawable frame = getResources().getDrawable(resID);
            this.recordAnimation.addFrame(frame, 100);
        }
        // Only the record animation is placed on an image view here; the play animation is only
        // built.
        this.recordVoiceImageView.setImageDrawable(this.recordAnimation);


        this.playAnimation = new AnimationDrawable();
        this.playAnimation.setOneShot(false);

        // Play animation: four frames, voice_right1 to voice_right4, at 400 ms each, giving a 1600
        // ms loop.
        numberOfFrames = 4;
        for (int i = 1; i <= numberOfFrames; i++) {
            int resID = getResources().getIdentifier("voice_right" + i, "drawable", getPackageName());
            Drawable frame = getResources().getDrawable(resID);
            playAnimation.addFrame(frame, 400);
        }

    }

    /**
     * Called once a recording has stopped, before its upload: prepares its playback, which shows
     * the play row with the sample's length.
     */
    final void onRecordStopped() {
        playVoice();
    }

    final void playVoice() {
        // reset returns the player to idle so a new data source can be set on the same player
        // after earlier playbacks.
        this.mediaPlayer.reset();
        try {
            this.mediaPlayer.setDataSource(AppPaths.getVoiceFilePath());
            // prepareAsync returns at once; VoicePreparedListener takes over when preparing
            // finishes, and VoiceCompletionListener receives the end of playback.
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnPreparedListener(new VoicePreparedListener(this));
            this.mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends userCode and objectKey as signed "audioSave" parameters appended to apiQueryUrl as a
     * GET. VoiceSaveCallback runs on an OkHttp background thread, not the UI thread.
     */
    final void saveAudioRecord() {
        String userCode = PrefsUtils.getAppInfoPrefs(this).getString("userCode", "");
        String url = ServerConfig.ResultUrls.apiQueryUrl;

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("userCode", userCode);
        dataMap.put("url", this.objectKey);

        String data = JSON.toJSONString(dataMap);
        // Same request shape as uploadVoice; only the operation name passed to the signer differs.
        String content = GatewayClient.buildSignedParams(data, "audioSave");
        url += content;
        // A new OkHttpClient is built for each request.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new VoiceSaveCallback(this));
    }

    /**
     * Picks the permissions to request: each one that is not granted, plus any for which the
     * system says a rationale should be shown.
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> perms = new ArrayList<>();

        for (String permission : permissions) {
            LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "requestPermission: 4xxx=" + permission);
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                perms.add(permission);
            }
        }

        return perms;
    }

    private void setupListeners() {

        // Whether the click and long-click listeners fire depends on what VoiceTouchListener
        // returns for each touch.
        this.recordPanel.setOnLongClickListener(new VoiceLongClickListener(this));

        this.recordPanel.setOnTouchListener(new VoiceTouchListener(this));
        this.recordPanel.setOnClickListener(new VoiceHintClickListener(this));
        this.playVoicePanel.setOnClickListener(new PlaybackToggleListener(this));
    }

    /**
     * Builds an OSS client from the endpoint and bucket kept in preferences ("2" and "1" when
     * unset), with credentials from StsCredentialProvider, then starts an asynchronous upload of
     * file.
     */
    void uploadToOss(Context context, File file) {
        ossPrefs = PrefsUtils.getBdPushPrefs(context);
        String endpoint = ossPrefs.getString("endpoint", "2");
        StsCredentialProvider credentialProvider = new StsCredentialProvider("", context);
        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts of 30 s, at most 5 requests at once, and up to 2 retries
        // after a failed attempt.
        conf.setConnectionTimeout(30000);
        conf.setSocketTimeout(30000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        oss = new OSSClient(context, endpoint, credentialProvider, conf);

        final String bucketName = ossPrefs.getString("bucketName", "1");
        LogUtils.info(TakeVoiceActivity.class.getSimpleName(), "oss: bu" + bucketName);

        // A UUID without its hyphens is a 32-character hex name, so each upload gets its own file
        // name even for one user on one day.
        String fileId = UUID.randomUUID().toString().replaceAll("-", "");

        String userCode = PrefsUtils.getAppInfoPrefs(this).getString("userCode", "");

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf.format(date);
        // 构造上传请求

        LogUtils.info(TakeVoiceActivity.class.getSimpleName(), "oss: start");
        // Example: userCode u1 gives agentAudioSampling/u1/<yyyyMMdd>/<32 hex>.wav, with the date
        // taken in the device's local time zone.
        String key = "agentAudioSampling/" + userCode + "/" + dateStr + "/" + fileId + ".wav";
        objectKey = key;
        PutObjectRequest put = new PutObjectRequest(bucketName, key, file.getAbsolutePath());

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new UploadProgressCallback(this));

        // Runs on the UI thread, so it does not wait for the upload: VoiceUploadCallback goes on.
        oss.asyncPutObject(put, new VoiceUploadCallback(this, file));
    }

    // Successfully granted
    public void onPermissionGranted(int requestCode) {
        LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "获取权限成功=" + requestCode);
    }

    // If permission is not granted
    public void onPermissionDenied(int requestCode) {
        LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "获取权限失败=" + requestCode);
        // Closing the screen on denial means no recording can start unless both permissions are
        // granted.
        finish();
        Toast.makeText(TakeVoiceActivity.this, "请检查录音权限，保持开启状态", Toast.LENGTH_LONG).show();
    }

    /**
     * Asks the server to check the sample at objectKey. It returns silently when the local file no
     * longer exists; otherwise it sends userCode and objectKey as signed "agentAudioSampling"
     * parameters on apiQueryUrl. The file's bytes are not sent here, only its OSS key, so this
     * must follow uploadToOss. VoiceSampleCheckCallback gets the answer on an OkHttp background
     * thread.
     */
    void uploadVoice(File file) {
        if (!file.exists())
            return;
        String userCode = PrefsUtils.getAppInfoPrefs(this).getString("userCode", "");
        String url = ServerConfig.ResultUrls.apiQueryUrl;

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("userCode", userCode);
        dataMap.put("url", objectKey);

        String data = JSON.toJSONString(dataMap);
        LogUtils.info(TakeVoiceActivity.class.getSimpleName(), "uploadVoice: 开始" + data);
        String content = GatewayClient.buildSignedParams(data, "agentAudioSampling");
        url += content;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new VoiceSampleCheckCallback(this));

    }

    /**
     * Returns true for an empty array, since there is nothing in it that is denied.
     */
    private boolean allGranted(int[] grantResults) {
        boolean granted = true;

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        return granted;
    }

    /**
     * Below Android 6.0, permissions are granted at install, so hasPermissions reports them as
     * held and no dialog appears. Otherwise only the subset from getDeniedPermissions is
     * requested, under the same request code.
     */
    public void requestAppPermissions(final String[] permissions, int requestCode) {
        if (hasPermissions(permissions)) {
            LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "requestPermission: 1");
            onPermissionGranted(requestCode);
        } else {
            LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "requestPermission: 2");
            List<String> dPermissions = getDeniedPermissions(permissions);
            LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "requestPermission: 3");
            ActivityCompat.requestPermissions(this, dPermissions.toArray(new String[dPermissions.size()]), requestCode);
        }

    }

    private boolean hasPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "requestPermission: 5");
            return true;
        }
        // Stops at the first permission that is not granted.
        for (String perm : permissions) {
            if (PermissionChecker.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.error(TakeVoiceActivity.class.getSimpleName(), "requestPermission: 6mmm=" + perm);
                return false;
            }
        }
        return true;
    }

}

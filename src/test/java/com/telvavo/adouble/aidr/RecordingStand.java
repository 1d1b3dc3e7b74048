package com.telvavo.adouble.aidr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.BatteryManager;
import android.os.Environment;
import android.speech.RecognitionService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.model.TableTaskData;
import com.telvavo.adouble.aidr.ui.LoginActivity;
import com.telvavo.adouble.aidr.ui.NewHaveTitleCordovaWebView;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the recording screens need around them in a test: a device with camera, microphone,
 * encoders, storage, battery and a speech recognition service (Robolectric shadows), a web login
 * of agent04 through the app's login host, the task page (task_info.html's host) with its
 * plugins, and the gateway stand-in's records.
 */
public class RecordingStand {

    /** 16-bit mono PCM at 16 kHz: bytes per second. */
    private static final int PCM_BYTES_PER_SECOND = 32000;

    public final Application app = RuntimeEnvironment.getApplication();
    public NewHaveTitleCordovaWebView taskPage;
    private final long startedAt = System.currentTimeMillis();

    /**
     * Permissions granted; 400 MB free; H.264 and AAC encoders (Robolectric's codec passes the
     * input through); a microphone that delivers a tone in real time; a full battery; traffic on
     * the network; a speech recognition service installed.
     */
    public RecordingStand prepareDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, 1 << 20);
        addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, 8192);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
                try {
                    Thread.sleep(length * 1000L / PCM_BYTES_PER_SECOND);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i + 1 < length; i += 2, sample++) {
                    short value = (short) (8000 * Math.sin(sample * 2 * Math.PI * 440 / 16000));
                    buffer[offset + i] = (byte) value;
                    buffer[offset + i + 1] = (byte) (value >> 8);
                }
                return length;
            }
        });
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowTrafficStats.setTotalRxBytes(5 << 20);
        ComponentName recognizer = new ComponentName("com.example.asr", "com.example.asr.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        return this;
    }

    private static void addEncoder(String mime, int bufferSize) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(format).setIsEncoder(true);
        if (mime.startsWith("video/")) {
            capabilities.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test." + mime)
                .setIsEncoder(true).setCapabilities(capabilities.build()).build());
        ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(bufferSize, bufferSize,
                (in, out) -> out.put(in)));
    }

    /**
     * agent04 logs in on the login page: the app's login host fetches the OSS bucket, the page
     * sends its login to the gateway and hands the reply to Pactera saveH5Data "userInfo". The
     * session of the app starts empty.
     */
    public RecordingStand signIn() throws Exception {
        MyApplication.uuid = null;
        MyApplication.token = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil("OSS bucket of the login host", () ->
                PrefsUtils.getBdPushPrefs(app).getString("endpoint", "").startsWith("http://127.0.0.1"));
        JSONObject para = new JSONObject();
        para.put("userCode", "agent04");
        para.put("password", "Agent04pass");
        String reply = get(ServerConfig.ResultUrls.apiQueryUrl
                + GatewayClient.buildSignedParams(para.toJSONString(), "login"));
        JSONObject values = new JSONObject();
        values.put("name", "userInfo");
        values.put("values", JSON.parseObject(reply).getJSONObject("bean").toJSONString());
        exec(plugin(login, "webView", "Pactera"), "saveH5Data", values);
        return this;
    }

    /** The task page of task 2001 (script 1001), as goToH5 opens it, with its serno saved. */
    public RecordingStand openTaskPage() throws Exception {
        JSONObject page = new JSONObject();
        page.put("title", "任务详情");
        page.put("url", "pactera_other/task_info.html");
        page.put("urlType", "01");
        page.put("menuArray", new com.alibaba.fastjson.JSONArray());
        taskPage = Robolectric.buildActivity(NewHaveTitleCordovaWebView.class,
                new Intent(app, NewHaveTitleCordovaWebView.class).putExtra("json", page.toJSONString())).setup().get();
        JSONObject serno = new JSONObject();
        serno.put("name", "saveSerno");
        serno.put("values", "{\"serno\":\"SN20240001\"}");
        exec(pagePlugin("Pactera"), "saveH5Data", serno);
        return this;
    }

    public CordovaPlugin pagePlugin(String name) {
        return plugin(taskPage, "appView", name);
    }

    /** The page's record button: Video takeVideo for task 2001 (old task 1001, two people). */
    public Reply takeVideo(String isBuLu) throws Exception {
        JSONObject args = new JSONObject();
        args.put("attachId", "att" + System.nanoTime());
        args.put("taskId", "2001.1001");
        args.put("applicationNo", "AP20240001");
        args.put("policyHolder", "测试投保人甲");
        args.put("insuredPersonAge", "45");
        args.put("personNum", "2");
        args.put("isBuLu", isBuLu);
        return exec(pagePlugin("Video"), "takeVideo", args);
    }

    private static CordovaPlugin plugin(Activity host, String webViewField, String name) {
        CordovaWebView webView = ReflectionHelpers.getField(host, webViewField);
        return webView.getPluginManager().getPlugin(name);
    }

    public static Reply exec(CordovaPlugin plugin, String action, JSONObject args) throws Exception {
        Reply reply = new Reply();
        plugin.execute(action, new JSONArray("[" + args.toJSONString() + "]"), reply);
        return reply;
    }

    /** The answer a plugin gives the page. */
    public static class Reply extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<PluginResult>();

        Reply() {
            super("test-callback", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }
    }

    private static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** Runs the main looper (and lets other threads work) until the condition holds, at most 15 s. */
    public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            assertTrue("waited for: " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * Runs the main looper until the WAV piece of the section that the screen records holds at
     * least a second of sound, the least the gateway takes. The microphone delivers by the real
     * clock, which the looper's clock does not move, so a section is ended only after this. A
     * screen with no section begun has nothing to wait for.
     */
    public static void awaitSectionAudio(Activity screen) throws Exception {
        TableTaskData section = ReflectionHelpers.getField(screen, "currentTask");
        if (section.getSectionNo() == null) {
            return;
        }
        final String name = section.getSamplingType() + "_" + section.getStepNo() + "_" + section.getSectionNo() + "_";
        final File folder = new File(MyApplication.storagePath + screen.getIntent().getStringExtra("taskId"));
        idleUntil("a second of sound in section " + section.getSectionNo(), () -> {
            File[] pieces = folder.listFiles();
            for (File piece : pieces == null ? new File[0] : pieces) {
                if (piece.getName().startsWith(name) && piece.length() >= 44 + PCM_BYTES_PER_SECOND && !isClosed(piece)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** AudioSaveThread writes a piece's RIFF header when it closes the piece. */
    private static boolean isClosed(File piece) throws Exception {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(piece)) {
            return in.read(head) == 4 && "RIFF".equals(new String(head, StandardCharsets.US_ASCII));
        }
    }

    /**
     * The gateway's record lines of an operation written since this stand was made. One that names
     * a file (a snapshot's url, a piece's audioPath) is taken only when the file is in this test's
     * storage, as a screen's uploads may still be reported after its test has ended.
     */
    public List<JSONObject> records(String operation) throws Exception {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath().substring(1);
        List<JSONObject> lines = new ArrayList<JSONObject>();
        for (JSONObject record : LocalGateway.records(operation)) {
            String file = record.containsKey("url") ? record.getString("url") : record.getString("audioPath");
            if (record.getLongValue("time") >= startedAt && (file == null || file.startsWith(storage))) {
                lines.add(record);
            }
        }
        return lines;
    }
}

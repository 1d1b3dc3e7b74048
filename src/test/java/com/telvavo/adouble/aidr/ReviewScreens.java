package com.telvavo.adouble.aidr;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.db.DatabaseOpenHelper;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * What the review, supplement, viewer and demo tests share: an agent signed in to the gateway
 * stand-in with the recordings under a storage folder of their own, screens started and left as
 * the system does, the gateway's records, and bounded waiting. end() puts back what begin() set.
 */
public final class ReviewScreens {
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private static String savedStoragePath;
    private static String savedUuid;
    private static final Map<String, String> savedPrefs = new HashMap<String, String>();

    private ReviewScreens() {
    }

    /**
     * Agent agent04 with a gateway session (MyApplication.uuid, the UUID the app sends), a
     * fresh storage folder, and the object-storage bucket and endpoint that getAliyunBucket hands
     * out.
     */
    public static void begin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        savedStoragePath = MyApplication.storagePath;
        savedUuid = MyApplication.uuid;
        MyApplication.storagePath = Files.createTempDirectory("review").toFile().getPath() + File.separator;
        setPref(PrefsUtils.getAppInfoPrefs(app), "userCode", "agent04");
        setPref(PrefsUtils.getBdPushPrefs(app), "endpoint", LocalGateway.start().origin());
        setPref(PrefsUtils.getBdPushPrefs(app), "bucketName", "aidr-media");
        openSession();
    }

    /** Leaves the screens, drops this run's rows and puts the settings back. */
    public static void end() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        Context app = RuntimeEnvironment.getApplication();
        String mine = MyApplication.storagePath + "%";
        DatabaseOpenHelper.getDatabase(app).delete("media_upload", "temp_path like ?", new String[]{mine});
        DatabaseOpenHelper.getDatabase(app).delete("table_task_data", "wavFileName like ?", new String[]{mine});
        restorePref(PrefsUtils.getAppInfoPrefs(app), "userCode");
        restorePref(PrefsUtils.getBdPushPrefs(app), "endpoint");
        restorePref(PrefsUtils.getBdPushPrefs(app), "bucketName");
        savedPrefs.clear();
        MyApplication.storagePath = savedStoragePath;
        MyApplication.uuid = savedUuid;
    }

    private static void setPref(SharedPreferences prefs, String key, String value) {
        savedPrefs.put(key, prefs.getString(key, null));
        prefs.edit().putString(key, value).commit();
    }

    private static void restorePref(SharedPreferences prefs, String key) {
        String old = savedPrefs.get(key);
        if (old == null) {
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().putString(key, old).commit();
        }
    }

    private static void openSession() throws Exception {
        final CompletableFuture<String> reply = new CompletableFuture<String>();
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("deviceId", MyApplication.deviceId);
        GatewayClient.sendRequest(ServerConfig.ResultUrls.apiQueryUrl, para, "getUUID", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                reply.complete(response.body().string());
            }
        });
        JSONObject json = JSON.parseObject(reply.get(10, TimeUnit.SECONDS));
        MyApplication.uuid = json.getString("bean");
    }

    /** Starts the screen as the system does (create, start, resume); end() leaves it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The entries the gateway stand-in recorded for an operation (its records/<op>.jsonl). */
    public static List<JSONObject> gatewayRecords(String op) throws Exception {
        return LocalGateway.records(op);
    }

    /** A file of size bytes, as a recorder leaves it. */
    public static File writeFile(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(new byte[size]);
        } finally {
            out.close();
        }
        return file;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }
}

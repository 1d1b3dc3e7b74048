/*
 * On process start, it stores the application context and the external storage path in static
 * fields, loads the server configuration, and can rebase all six server URLs onto an origin given
 * by a system property. It then points the content and unzip directories at the app directory,
 * sets up the upload tasks, reads the device id and starts push. Other classes read these statics,
 * so their values are filled only once onCreate has run.
 */
package com.telvavo.adouble.aidr;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import cn.jpush.android.api.JPushInterface;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.oss.UploadTaskRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up what the whole app reads: the server addresses, the web-content directory, the upload
 * registry, the shared cache and the device id.
 */
public class MyApplication extends Application {
    /** Name of a system property with a server origin (e.g. http://127.0.0.1:8080) that replaces the configured hosts. */
    public static final String GATEWAY_PROPERTY = "aidr.gateway";

    public static Context appContext;
    public static Context context;
    public static String deviceId;
    public static String uuid;
    public static String userId;
    public static String sessionId;
    public static String token;
    public static String playMode;
    public static String samplingType;
    public static String storagePath;
    public static String playSetKey = "playSet";

    private static MyApplication instance;
    /**
     * One process-wide map handed out by getCache with no synchronisation, so callers on different
     * threads share it as it is.
     */
    private static final Map<String, Object> cache = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        context = appContext;
        // The trailing slash lets callers append relative paths directly, as AppPaths does with
        // "voice/voice.wav".
        storagePath = Environment.getExternalStorageDirectory() + "/aidr/";
        // The gateway rewrite below works on the URLs as they stand after this call, so the order
        // matters.
        ServerConfig.configureEnvironment();
        String gateway = System.getProperty(GATEWAY_PROPERTY);
        if (gateway != null) {
            // Only the path of each configured URL survives: its scheme, host, port and query are
            // dropped. A URL whose path is /api becomes the gateway text followed by /api.
            ServerConfig.baseUrl = gateway + Uri.parse(ServerConfig.baseUrl).getPath();
            ServerConfig.imageUrl = gateway + Uri.parse(ServerConfig.imageUrl).getPath();
            ServerConfig.apiUrl = gateway + Uri.parse(ServerConfig.apiUrl).getPath();
            ServerConfig.uploadUrl = gateway + Uri.parse(ServerConfig.uploadUrl).getPath();
            ServerConfig.resultUrl = gateway + Uri.parse(ServerConfig.resultUrl).getPath();
            ServerConfig.fileUploadUrl = gateway + Uri.parse(ServerConfig.fileUploadUrl).getPath();
        }
        // After this, both directories equal appDirectory.
        ServerConfig.contentDirectory = ServerConfig.appDirectory;
        ServerConfig.unzipDirectory = ServerConfig.appDirectory;
        UploadTaskRegistry.initTasks();
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        JPushInterface.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Map<String, Object> getCache() {
        return cache;
    }
}

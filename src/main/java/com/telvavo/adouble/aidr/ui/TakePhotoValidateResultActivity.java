/*
 * Shows a local review page in a Cordova-backed SystemWebView and completes a face liveness check.
 * Once camera permission for request 10 is granted, it starts LivenessManager's liveness activity.
 * The returned extras must carry a JSON "result" whose inner "result" equals the success text, or
 * a failure toast is shown. On success, the "image_env" bytes are written under the app's files
 * directory and posted as a multipart form to the record gateway's fileUpload path, and
 * ValidateResultCallback gets the reply along with the request code.
 */
package com.telvavo.adouble.aidr.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.MVPBaseActivity;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.mvp.ActivityPresenter;
import com.telvavo.adouble.aidr.mvp.view.ActivityMvpView;
import com.telvavo.adouble.aidr.utils.LivenessManager;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotoValidateResultActivity extends MVPBaseActivity<ActivityMvpView, ActivityPresenter>
        implements ActivityMvpView, CordovaInterface {
    private CordovaWebView webView;

    private RelativeLayout rootLayout;
    private SharedPreferences preferences = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());

    protected CordovaPlugin activityResultPlugin = null;
    protected boolean cordovaActive = true;
    protected boolean previousCordovaActive;

    SystemWebView systemWebView;
    SystemWebViewEngine webViewEngine;
    /**
     * Handed to Cordova plugins through getThreadPool.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private ImageView backButton;

    /**
     * Posts the saved image with the stored userCode (empty if none) and the service name
     * "agentIdentityVerification" to apiUrl plus "/record_gateway/fileUpload". The request runs
     * asynchronously and passes requestCode on to ValidateResultCallback.
     */
    private void uploadVerifyImage(File file, int requestCode) {

        SharedPreferences preferences = PrefsUtils.getAppInfoPrefs(TakePhotoValidateResultActivity.this);
        String userCode = preferences.getString("userCode", "");
        String url = ServerConfig.apiUrl + "/record_gateway/fileUpload";
        OkHttpClient client = new OkHttpClient();

        //创建RequestBody
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody requestBody = builder
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .addFormDataPart("userCode", userCode)
                .addFormDataPart("ServiceName", "agentIdentityVerification")
                .build();
        final Request request = new Request.Builder().url(url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new ValidateResultCallback(this, requestCode));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10 is LivenessManager's camera request: once it is granted the liveness check starts.
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new LivenessManager(this).startLivenessActivity();
        }
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every request code is handled the same way; only the returned data decides the outcome.
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent counts as a failed check.
        if (intent == null) {
            showToast("活脸验证失败");
            return;
        }
        Bundle bundle = intent.getExtras();
        // The "result" extra is itself JSON; its inner "result" must equal the success text
        // exactly, and a missing field gives "" from optString, which fails.
        String result = bundle.getString("result");
        try {
            JSONObject object = new JSONObject(result);
            String results = object.optString("result");
            if(!(results.equals("验证成功"))){
                showToast("活脸验证失败");
                return;
            }
        } catch (JSONException e) {
            // Malformed JSON also shows the failure toast, and returns before any file is written.
            e.printStackTrace();
            showToast("活脸验证失败");
            return;
        }
        // The images extra maps names to raw bytes; only "image_env" is used.
        Map<String, byte[]> map = (Map<String, byte[]>) bundle.getSerializable("images");
        byte[] bytes = map.get("image_env");

        // The face image stays in the app's own storage, out of other apps' reach.
        File filepath = new File(getFilesDir(), "aaaa");
        if (!filepath.exists())
            filepath.mkdirs();
        // Each check overwrites the same file under files/aaaa.
        File file = new File(filepath, "renxiangrenzzheng.png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Closing in finally flushes the buffer and releases the file even if the write fails.
            try {
                bos.write(bytes);
            } finally {
                bos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The exceptions above are only printed, so the upload is requested either way.
        uploadVerifyImage(file, requestCode);
        LogUtils.info("data", map.toString());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (webView.canGoBack()) {
            webView.getEngine().goBack();
        } else {
            finish();
        }
    }


    /**
     * Builds the Cordova stack in a fixed order: parse config.xml, create the engine with its
     * preferences, install ResultWebViewClient, wrap the engine in CordovaWebViewImpl, init it
     * with the plugin entries, then load inReview.html from the local content directory.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inreview);
        systemWebView = (SystemWebView) findViewById(R.id.systemWebView);
        systemWebView.getSettings().setJavaScriptEnabled(true);
        systemWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        backButton = (ImageView) findViewById(R.id.backButton);
        // The on-screen back button has its own listener, because onKeyDown consumes the hardware
        // back key.
        backButton.setOnClickListener(new ValidateResultCloseListener(this));
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        // The engine gets the preferences now: the client's constructor reads them, before
        // init would set them.
        webViewEngine = new SystemWebViewEngine(systemWebView, parser.getPreferences());

        systemWebView.setWebViewClient(new ResultWebViewClient(this, webViewEngine));


        webView = new CordovaWebViewImpl(webViewEngine);
        webView.init(new CordovaInterfaceImpl(TakePhotoValidateResultActivity.this), parser.getPluginEntries(), parser.getPreferences());
        webView.loadUrl("file:///" + ServerConfig.contentDirectory + "pactera_other/inReview.html");
    }

    @Override
    public androidx.appcompat.app.AppCompatActivity getActivity() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web engine after the base class has torn down.
        webViewEngine.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back key-down; repeats reach super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return (true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultPlugin = plugin;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Records the requesting plugin and, for a non-null plugin, marks Cordova inactive while
        // keeping the previous state before starting the intent.
        this.activityResultPlugin = command;
        this.previousCordovaActive = this.cordovaActive;
        if (command != null) {
            this.cordovaActive = false;
        }

        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    @Override
    public boolean hasPermission(String permission) {
        // Reports every permission as not granted; the two request methods around it are empty.
        return false;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    }

    @Override
    public Object onMessage(String id, Object data) {

        return null;
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return new ActivityPresenter();
    }
}
